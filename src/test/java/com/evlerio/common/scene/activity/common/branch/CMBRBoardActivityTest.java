/*
 * Walks the branch screens reached from the lobby's left button: the board with its pay and pre
 * grids, the join form for becoming an agent, and the agent screen with its brief, roles, QR and
 * tiles. Each helper builds the next activity from the intent the previous screen started. It then
 * polls the main looper until a list or grid has rows, because the backend replies arrive
 * asynchronously. The device UUID picks the seed user: a fresh device's guest has no agent record,
 * and the agent device's user has one.
 */
package com.evlerio.common.scene.activity.common.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.scene.activity.youki.YKSpreadActivity;
import com.evlerio.youki.app.scene.activity.YKLobbyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CMBRBoardActivityTest extends AppTestCase {

    /** Seed device whose user (小明) is an agent with a phone; null for a fresh device's guest. */
    static final String AGENT_DEVICE = "seed-device-0001";

    /** Lobby's left button (推广) tapped on the given device: the board it opens, loaded. */
    private CMBRBoardActivity board(String uuid) {
        // ctp is stored before the lobby starts, because the lobby reads it on resume before its
        // own login finishes.
        CMGeneralDepot depot = CMGeneralDepot.getInstance(app);
        depot.setValue("ctp", "11"); // as an earlier login stored it: Lobby reads it on resume, before its own login
        // A null uuid leaves the device id unset, which gives the fresh guest with no agent
        // record.
        if (uuid != null)
            depot.setUUID(uuid);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, YKLobbyActivity.class.getName());
        YKLobbyActivity lobby = Robolectric.buildActivity(YKLobbyActivity.class, launcher).setup().get();
        // The left button's text is only checked after the lobby's grid adapter has been set.
        idleUntil(() -> ((GridView) lobby.findViewById(R.id.grid_inst)).getAdapter() != null);
        assertEquals("推广", lobby.getLeftButton().getText().toString());
        lobby.getLeftButton().performClick();
        // The click only records the started intent, so the board is built from that same intent
        // to keep any extras the lobby put on it.
        Intent intent = shadowOf(lobby).getNextStartedActivity();
        assertEquals(CMBRBoardActivity.class.getName(), intent.getComponent().getClassName());
        CMBRBoardActivity board = Robolectric.buildActivity(CMBRBoardActivity.class, intent).setup().get();
        GridView pays = (GridView) board.findViewById(R.id.grid_pay);
        // The board is treated as loaded once the pay grid has drawn a row.
        idleUntil(() -> pays.getChildCount() > 0);
        return board;
    }

    /**
     * Reads the text of a view under a list row or grid cell, found by id.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The join screen opened with the board's intent, loaded, its fields filled and the menu's create tapped. */
    private CMBRJoinActivity apply(Intent intent, String rname, String alipay) {
        CMBRJoinActivity form = Robolectric.buildActivity(CMBRJoinActivity.class, intent).setup().get();
        ListView menu = (ListView) form.findViewById(R.id.list_menu);
        // The create entry is the first row of the menu, so the menu must have children before it
        // can be tapped.
        idleUntil(() -> menu.getChildCount() > 0);
        ((TextView) form.findViewById(R.id.txt_rname)).setText(rname);
        ((TextView) form.findViewById(R.id.txt_alipay)).setText(alipay);
        // The toast is reset first, so that waiting for a toast sees only the reply to this
        // submit.
        ShadowToast.reset();
        menu.getChildAt(0).findViewById(R.id.layout_cm_menu).performClick();
        // Both the local field checks and the server's answer end in a toast, so the wait covers
        // either outcome.
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        return form;
    }

    @Test
    public void boardCellOpensSpreadAndJoinResultReloadsToTheAgentButton() {
        // Passing null means a fresh guest, so the right button leads to the join form rather than
        // to an agent screen.
        CMBRBoardActivity board = board(null);
        GridView pays = (GridView) board.findViewById(R.id.grid_pay), pres = (GridView) board.findViewById(R.id.grid_pre);
        assertEquals(6, pays.getAdapter().getCount());
        assertEquals(4, pres.getAdapter().getCount());
        assertEquals("糖果消消乐", text(pres.getChildAt(0), R.id.txt_cm_grid_name));
        // Tapping a pre cell's icon opens the spread screen for that game, here gid 1002 passed as
        // a string extra.
        pres.getChildAt(0).findViewById(R.id.img_cm_grid_icon).performClick();
        idleUntil(() -> shadowOf(board).peekNextStartedActivity() != null);
        Intent spread = shadowOf(board).getNextStartedActivity();
        assertEquals(YKSpreadActivity.class.getName(), spread.getComponent().getClassName());
        assertEquals("1002", spread.getStringExtra("gid"));

        // For a user without an agent record, the right button starts the join form for a result
        // with request code 21.
        board.getRightButton().performClick();
        ShadowActivity.IntentForResult join = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(CMBRJoinActivity.class.getName(), join.intent.getComponent().getClassName());
        assertEquals(21, join.requestCode);
        CMBRJoinActivity form = apply(join.intent, "李雷", "lilei@pay.example");
        assertEquals(app.getString(R.string.hint_cm_agnt_create_success), ShadowToast.getTextOfLatestToast());
        // A successful create returns RESULT_OK and finishes the form.
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(form.isFinishing());

        // The join result reloads the board, whose user now has a daid: the button opens the own agent.
        shadowOf(board).receiveResult(join.intent, Activity.RESULT_OK, new Intent());
        // Handing the result back reloads the board. The wait ends when the right button shows the
        // presentation drawable, which marks a user who now has an agent id.
        idleUntil(() -> shadowOf(board.getRightButton().getBackground()).getCreatedFromResId() == R.drawable.nbn_presentation);
        board.getRightButton().performClick();
        Intent agent = shadowOf(board).getNextStartedActivity();
        assertEquals(CMBRAgentActivity.class.getName(), agent.getComponent().getClassName());
        // The own agent is opened without EX_DAID; only another agent's screen would carry one.
        assertNull(agent.getStringExtra(CMBRAgentActivity.EX_DAID));
    }

    @Test
    public void ownAgentShowsItsBriefRolesAndQRAndItsTilesOpenStatsByAgent() throws Exception {
        // The agent device's user already has an agent record, so the right button opens the agent
        // screen directly.
        CMBRBoardActivity board = board(AGENT_DEVICE);
        board.getRightButton().performClick();
        Intent intent = shadowOf(board).getNextStartedActivity();
        assertEquals(CMBRAgentActivity.class.getName(), intent.getComponent().getClassName());
        CMBRAgentActivity agent = Robolectric.buildActivity(CMBRAgentActivity.class, intent).setup().get();
        ListView brief = (ListView) agent.findViewById(R.id.list_brief), roles = (ListView) agent.findViewById(R.id.list_role);
        // The brief has six rows: four fixed seed values followed by two amounts.
        idleUntil(() -> brief.getChildCount() == 6);
        // The last two entries are patterns for amounts with two decimal places.
        String[] shown = { "小明推广", "北京", "王小明", "13800000002", "\\d+\\.\\d\\d", "\\d+\\.\\d\\d" };
        for (int i = 0; i < shown.length; i++)
            assertTrue(text(brief.getChildAt(i), R.id.txt_cm_brief_content).matches(shown[i]));
        assertEquals("13800000001", text(roles.getChildAt(0), R.id.txt_cm_brief_content));
        assertEquals(2, roles.getChildCount());

        // Tapping the QR offers to save it: a 512-pixel image goes to the gallery.
        ImageView qrcode = (ImageView) agent.findViewById(R.id.img_qrcode);
        // The QR is shown at 256 pixels wide, while the saved copy is twice that, 512.
        assertEquals(256, ((BitmapDrawable) qrcode.getDrawable()).getBitmap().getWidth());
        qrcode.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        String saved = ShadowToast.getTextOfLatestToast();
        assertTrue(saved, saved.startsWith("图片已保存至 "));
        // The toast's fixed prefix is seven characters long, so the saved file's path starts at
        // index 7.
        assertEquals(512, BitmapFactory.decodeFile(saved.substring(7)).getWidth());

        Class<?>[] screens = { CMBRScanActivity.class, CMBRSaleActivity.class, CMBRSPaidActivity.class };
        int[] tiles = { R.id.list_1, R.id.list_2, R.id.list_3 };
        // Each of the three tiles opens its stats screen with category "agent". The list that is
        // waited on, and its row count, come from parallel arrays indexed by i.
        for (int i = 0; i < 3; i++) {
            agent.findViewById(tiles[i]).performClick();
            Intent tile = shadowOf(agent).getNextStartedActivity();
            assertEquals(screens[i].getName(), tile.getComponent().getClassName());
            assertEquals("agent", tile.getStringExtra("category"));
            // Each shows the agent's own: its scans, its gadget orders waiting, its app orders paid.
            ListView list = (ListView) Robolectric.buildActivity(screens[i].asSubclass(Activity.class), tile).setup().get()
                    .findViewById(new int[] { R.id.list_scan, R.id.list_wait, R.id.list_paid }[i]);
            // The seed gives five scans, one waiting order and one paid order; the values are
            // copied into effectively final locals for the lambda.
            int rows = new int[] { 5, 1, 1 }[i];
            idleUntil(() -> list.getChildCount() == rows);
        }
        agent.findViewById(R.id.list_4).performClick(); // the blank tile does nothing
        // The fourth tile starts no activity, so nothing is left in the started queue.
        assertNull(shadowOf(agent).getNextStartedActivity());
    }

    @Test
    public void joinShowsThePhoneAndTipsAndRefusesShortFieldsAndASecondApplication() {
        board(AGENT_DEVICE);
        // No extras are added, as with the board's own intent, so the form must look up the phone
        // and tips itself.
        Intent intent = new Intent(app, CMBRJoinActivity.class); // as the board passes it: no extras
        // The spaced name is refused by the form's own name check before any request is sent.
        CMBRJoinActivity form = apply(intent, " 王 ", "xiaoming@pay.example");
        assertEquals("13800000002", ((TextView) form.findViewById(R.id.txt_phone)).getText().toString());
        // The tip layout holds three entries.
        assertEquals(3, ((LinearLayout) form.findViewById(R.id.layout_tip)).getChildCount());
        assertEquals(app.getString(R.string.hint_cm_agnt_invalid_rname), ShadowToast.getTextOfLatestToast());

        // An alipay value this short is refused with the alipay hint.
        form = apply(intent, "王小明", "xm@p");
        assertEquals(app.getString(R.string.hint_cm_agnt_invalid_alipay), ShadowToast.getTextOfLatestToast());

        // Valid fields reach the server, which refuses the application because this user already
        // has an agent record.
        form = apply(intent, "王小明", "xiaoming@pay.example"); // 小明 joined before
        assertEquals("您已经是推广员", ShadowToast.getTextOfLatestToast());
        // A refused application leaves the form open.
        assertFalse(form.isFinishing());
    }
}
