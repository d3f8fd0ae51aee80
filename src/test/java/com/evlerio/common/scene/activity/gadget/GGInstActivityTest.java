/*
 * Drives the gadget detail screen end to end through Robolectric, starting where a user would.
 * open() logs in, launches the Lobby as the app launcher does, taps the first gadget cell and
 * builds GGInstActivity from the intent the Lobby started, then waits for its brief list to fill.
 * The tests read the rendered views, tap rows and check the intents each tap starts. The order
 * test builds GGOrderActivity from the intent the detail screen started for a result, completes
 * it, and hands its result code back so the detail screen reloads.
 */
package com.evlerio.common.scene.activity.gadget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.scene.activity.common.general.CMImagePagerActivity;
import com.evlerio.common.scene.activity.common.store.CMSTOfferActivity;
import com.evlerio.youki.app.scene.activity.YKLobbyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class GGInstActivityTest extends AppTestCase {

    /** Opens gadget 2001 from its Lobby cell, as the user does. */
    private GGInstActivity open() {
        login("alice", "123456");
        YKLobbyActivity lobby = Robolectric.buildActivity(YKLobbyActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, YKLobbyActivity.class)).setup().get();
        GridView grid = (GridView) lobby.findViewById(R.id.grid_inst);
        // The grid fills asynchronously, so the test idles until at least one cell exists before
        // tapping cell 0.
        idleUntil(() -> grid.getChildCount() > 0);
        tap(grid.getChildAt(0));
        idleUntil(() -> shadowOf(lobby).peekNextStartedActivity() != null);
        // The detail screen is built from the exact intent the Lobby started, so it receives the
        // same extras a real tap would pass.
        GGInstActivity inst = Robolectric.buildActivity(GGInstActivity.class, shadowOf(lobby).getNextStartedActivity()).setup().get();
        // Waiting for exactly two brief rows means the gadget reply has arrived and been bound,
        // not just that the layout is inflated.
        idleUntil(() -> inst.findViewById(R.id.list_brief) != null && ((ListView) inst.findViewById(R.id.list_brief)).getChildCount() == 2);
        return inst;
    }

    @Test
    public void instBriefShowsTitleRowsSummaryVideosAndThumbnails() {
        GGInstActivity inst = open();
        ShadowActivity shadow = shadowOf(inst);
        assertEquals("无线手柄 X1\nGamepad X1\n2014\n手柄×1，数据线×1，说明书×1\n¥ 149.00\n", text(inst.findViewById(R.id.view_title)));
        assertEquals("类别\n游戏手柄\n品牌\n极光\n", text(inst.findViewById(R.id.list_brief)));
        assertEquals("蓝牙无线连接，支持安卓电视与手机。\n", text(inst.findViewById(R.id.txt_summary)));
        // The offer header stays hidden while the gadget has no offers. The order test later
        // checks that it becomes visible.
        assertEquals(View.GONE, inst.findViewById(R.id.txt_offer_header).getVisibility());

        tap(((ListView) inst.findViewById(R.id.list_video)).getChildAt(0));
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent video = shadow.getNextStartedActivity();
        assertEquals("video/mp4", video.getType());
        assertTrue(video.getDataString().endsWith(".mp4"));

        ViewGroup images = (ViewGroup) inst.findViewById(R.id.view_images);
        assertEquals(2, images.getChildCount());
        tap(images.getChildAt(1));
        Intent pager = shadow.getNextStartedActivity();
        assertEquals(CMImagePagerActivity.class.getName(), pager.getComponent().getClassName());
        // Index 1 is the second thumbnail tapped just above, so the pager opens on that image out
        // of the two.
        assertEquals(1, pager.getIntExtra("image_index", -1));
        assertEquals(2, pager.getStringArrayExtra("images").length);

        // a message the screens share, here the QR code, is reported handled
        Message qr = Message.obtain();
        qr.what = 103;
        qr.setData(new Bundle());
        // An empty Bundle is attached so the handler has data to read even though this message
        // needs no fields.
        assertTrue(inst.onHandleMessage(qr));
    }

    @Test
    public void instReplyWithoutDataLeavesThePagerEmpty() {
        login("alice", "123456");
        nextReplyWithoutData();
        GGInstActivity inst = Robolectric.buildActivity(GGInstActivity.class, new Intent().putExtra("iid", "2001")).setup().get();
        idleUntil(AppTestCase::answered);
        assertNull(((ViewPager) inst.findViewById(R.id.view_tab_pager)).getAdapter());
    }

    @Test
    public void orderMenuOrdersAndTheNewOfferOpensItsDetail() {
        GGInstActivity inst = open();
        ShadowActivity shadow = shadowOf(inst);
        tap(((ListView) inst.findViewById(R.id.list_menu)).getChildAt(0));
        ShadowActivity.IntentForResult order = shadow.getNextStartedActivityForResult();
        // Only the low 16 bits are compared because the support library stores a fragment's index
        // above them when a fragment starts the screen.
        assertEquals(12, order.requestCode & 0xffff);
        assertEquals("2001", order.intent.getStringExtra("iid"));
        // The queue is cleared here so the later peek sees only the offer detail screen, not this
        // order intent again.
        shadow.clearNextStartedActivities();

        GGOrderActivity form = Robolectric.buildActivity(GGOrderActivity.class, order.intent).setup().get();
        ListView models = (ListView) form.findViewById(R.id.list_model);
        ListView addrs = (ListView) form.findViewById(R.id.list_addr);
        idleUntil(() -> models.getChildCount() == 2 && addrs.getChildCount() == 2);
        tap(models.getChildAt(0));
        tap(addrs.getChildAt(1));
        tap(((ListView) form.findViewById(R.id.list_menu)).getChildAt(1));
        idleUntil(form::isFinishing);
        // The form's own result code is handed back with the original intent, just as Android
        // returns to the detail screen after the form finishes.
        shadow.receiveResult(order.intent, shadowOf(form).getResultCode(), null);

        // The offer list appears only after the detail screen reloads with the new order, so the
        // test waits for its single row.
        idleUntil(() -> inst.findViewById(R.id.list_offer) != null && ((ListView) inst.findViewById(R.id.list_offer)).getChildCount() == 1);
        assertEquals(View.VISIBLE, inst.findViewById(R.id.txt_offer_header).getVisibility());
        tap(((ListView) inst.findViewById(R.id.list_offer)).getChildAt(0));
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent offer = shadow.getNextStartedActivity();
        assertEquals(CMSTOfferActivity.class.getName(), offer.getComponent().getClassName());
        // Offer "4" is the order just made. The order tests build their QR code from the same id.
        assertEquals("12", offer.getStringExtra("subset"));
        assertEquals("4", offer.getStringExtra("ofrid"));
    }
}
