/*
 * Covers the dist detail screen reached from the Mall. openFromMall launches the Mall as the
 * launcher does, waits for the given grid to fill, taps the cell whose dist id matches, and builds
 * the requested activity type from the intent the Mall started. It is static and takes idleUntil
 * as a parameter so it can be called without this test's instance. The first test reads the brief
 * rows and note, opens a game and an offer, then completes an order and checks that the offer list
 * reloads. The second checks a dist without a price.
 */
package com.evlerio.common.scene.activity.youki;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.scene.activity.common.store.CMSTOfferActivity;
import com.evlerio.common.scene.adapter.youki.YKGameGridAdapter;
import com.evlerio.youki.app.scene.activity.YKMallActivity;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class YKDistActivityTest extends AppTestCase {

    /** Opens a dist or promo from its Mall cell, as the user does. */
    static <T extends Activity> T openFromMall(Context app, Consumer<BooleanSupplier> idleUntil, int gridId, int did, Class<T> type) {
        YKMallActivity mall = Robolectric.buildActivity(YKMallActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, YKMallActivity.class)).setup().get();
        GridView grid = (GridView) mall.findViewById(gridId);
        // The adapter is set before any cell is laid out, so both conditions are needed before
        // indices can be read.
        idleUntil.accept(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (((YKGameGridAdapter) grid.getAdapter()).getDataList().get(i).getDid() == did)
                tap(grid.getChildAt(i));
        idleUntil.accept(() -> shadowOf(mall).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(type, shadowOf(mall).getNextStartedActivity()).setup().get();
    }

    @Test
    public void distBriefShowsItsRowsGamesOffersAndOrderMenu() {
        login("alice", "123456");
        YKDistActivity dist = openFromMall(app, this::idleUntil, R.id.grid_buy, 100013, YKDistActivity.class);
        ListView brief = (ListView) dist.findViewById(R.id.list_brief);
        // Six brief rows are laid out once the dist reply is bound. The text below runs through
        // all six as label and value pairs.
        idleUntil(() -> brief.getChildCount() == 6);

        assertEquals("平台\nWindows\n发售日期\n2014-12-12\n语言\n简体中文\n标题\n荒原求生 标准版\n版本\n标准版\n价格\n¥ 98.00（已含运费）\n",
                text(brief));
        assertEquals(View.VISIBLE, dist.findViewById(R.id.txt_note).getVisibility());
        assertEquals("实体光盘，附赠地图海报\n", text(dist.findViewById(R.id.txt_note)));
        ShadowActivity shadow = shadowOf(dist);

        ListView games = (ListView) dist.findViewById(R.id.list_game);
        tap(games.getChildAt(0));
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        // The game row passes its game id, 1013 for dist 100013, as a string extra.
        assertEquals("1013", shadow.getNextStartedActivity().getStringExtra("gid"));

        ListView offers = (ListView) dist.findViewById(R.id.list_offer);
        assertEquals(1, offers.getChildCount());
        tap(offers.getChildAt(0));
        idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent offer = shadow.getNextStartedActivity();
        assertEquals(CMSTOfferActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("1", offer.getStringExtra("ofrid"));

        // 下单 opens the order for result; the order made there shows once RESULT_OK reloads.
        tap(((ListView) dist.findViewById(R.id.list_menu)).getChildAt(0));
        ShadowActivity.IntentForResult order = shadow.getNextStartedActivityForResult();
        // Here the request code is compared unmasked, unlike the gadget screen's.
        assertEquals(12, order.requestCode);
        assertEquals("100013", order.intent.getStringExtra("did"));
        YKOrderActivity form = Robolectric.buildActivity(YKOrderActivity.class, order.intent).setup().get();
        ListView addrs = (ListView) form.findViewById(R.id.list_addr);
        idleUntil(() -> addrs.getChildCount() == 2);
        tap(addrs.getChildAt(0));
        tap(((ListView) form.findViewById(R.id.list_menu)).getChildAt(1));
        idleUntil(form::isFinishing);
        // RESULT_OK is passed directly because the form's result code is not what this test
        // checks.
        shadow.receiveResult(order.intent, Activity.RESULT_OK, null);
        // After reloading, the order placed in the form appears as a second offer row.
        idleUntil(() -> offers.getChildCount() == 2);
    }

    @Test
    public void distWithoutPriceShowsNoneHidesTheNoteAndHasNoOrderMenu() {
        login("alice", "123456");
        YKDistActivity dist = openFromMall(app, this::idleUntil, R.id.grid_new, 100001, YKDistActivity.class);
        ListView brief = (ListView) dist.findViewById(R.id.list_brief);
        idleUntil(() -> brief.getChildCount() == 6);
        // Row 5 is the price row. With no price it shows the placeholder text.
        assertEquals("价格\n暂无\n", text(brief.getChildAt(5)));
        assertEquals(View.GONE, dist.findViewById(R.id.txt_note).getVisibility());
        assertEquals(View.GONE, dist.findViewById(R.id.txt_note_header).getVisibility());
        // With no price the order menu has no rows at all.
        assertEquals(0, ((ListView) dist.findViewById(R.id.list_menu)).getChildCount());
    }
}
