/*
 * Drives the branch manager's screens the way a user reaches them. branch() stores alice's
 * credentials, launches the lobby, taps its left button and waits for the branch screen to load,
 * and every test starts from it. open() takes the intent the previous screen started, checks its
 * target class and builds that screen from it, so each screen gets the same extras it gets in the
 * app. row, text and idleUntilRows read ListView rows by position once they are laid out. The
 * tests cover list contents and row navigation, scan results, pull-to-refresh on empty replies,
 * the equipment screen and the stats screens' orders.
 */
package com.evlerio.common.scene.activity.common.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.lib.PullToRefresh.ILoadingLayout;
import com.evlerio.common.lib.PullToRefresh.LoadingLayout;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshScrollView;
import com.evlerio.common.scene.activity.common.store.CMSTOfferActivity;
import com.evlerio.common.scene.activity.youki.YKRecordActivity;
import com.evlerio.common.scene.view.zbar.ZBarScanActivity;
import com.evlerio.youki.app.scene.activity.YKLobbyActivity;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class CMBRBranchActivityTest extends AppTestCase {

    /**
     * The first three stat tiles, in the same order as the CMBRScanActivity, CMBRSaleActivity and
     * CMBRSPaidActivity arrays below; list_4 is left out because it starts nothing.
     */
    private static final int[] TILES = { R.id.list_1, R.id.list_2, R.id.list_3 };

    /** Lobby's left button (分店) tapped by alice, who manages a branch: the branch screen it opens, loaded. */
    private CMBRBranchActivity branch() {
        // The depot is filled before the lobby is built, because the lobby reads these values
        // while it starts.
        CMGeneralDepot depot = CMGeneralDepot.getInstance(app);
        depot.setValue("ctp", "11"); // as an earlier login stored it: Lobby reads it on resume, before its own login
        depot.setValue("username", "alice");
        depot.setValue("password", "123456");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, YKLobbyActivity.class.getName());
        YKLobbyActivity lobby = Robolectric.buildActivity(YKLobbyActivity.class, launcher).setup().get();
        // The grid's adapter is set only after the lobby's data has been applied, so the left
        // button is read and tapped after that.
        idleUntil(() -> ((GridView) lobby.findViewById(R.id.grid_inst)).getAdapter() != null);
        assertEquals("分店", lobby.getLeftButton().getText().toString());
        lobby.getLeftButton().performClick();
        CMBRBranchActivity branch = open(lobby, CMBRBranchActivity.class);
        // Six brief rows mark the branch screen's load as done; the tests read the other lists
        // only after this.
        idleUntil(() -> ((ListView) branch.findViewById(R.id.list_brief)).getChildCount() == 6);
        return branch;
    }

    /** The screen the given one started last, checked to be of the given class, set up. */
    private static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each call takes the oldest
        // unchecked start; if nothing was started it returns null and the next line fails the
        // test.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * getChildAt counts only rows that are laid out, so index is a visible position; for these
     * short lists it equals the adapter position.
     */
    private static View row(Activity activity, int list, int index) {
        return ((ListView) activity.findViewById(list)).getChildAt(index);
    }

    private static String text(Activity activity, int list, int index, int id) {
        return ((TextView) row(activity, list, index).findViewById(id)).getText().toString();
    }

    private void idleUntilRows(Activity activity, int list, int count) {
        idleUntil(() -> ((ListView) activity.findViewById(list)).getChildCount() == count);
    }

    @Test
    public void branchShowsItsListsAndItsRowsAndTilesOpenTheirScreens() {
        CMBRBranchActivity branch = branch();
        // Rows are read by position, so reordering the adapter's rows changes which index each
        // value sits at.
        assertEquals("朝阳一店", text(branch, R.id.list_brief, 0, R.id.txt_cm_brief_content));
        assertEquals("北京", text(branch, R.id.list_brief, 1, R.id.txt_cm_brief_content));
        assertEquals("13800000002", text(branch, R.id.list_role, 1, R.id.txt_cm_brief_content));
        assertEquals("一号屏", text(branch, R.id.list_equip, 0, R.id.txt_cm_brief_content));

        // An agent row opens that agent's screen by its daid.
        assertEquals("小明推广", text(branch, R.id.list_agent, 0, R.id.txt_cm_brief_content));
        row(branch, R.id.list_agent, 0).findViewById(R.id.layout_cm_brief).performClick();
        // peek leaves the intent queued, so open() on the next lines can still take it and build
        // the agent screen.
        Intent agentIntent = shadowOf(branch).peekNextStartedActivity();
        assertEquals("D7K2M9Q4X1A8B3C6E5F0", agentIntent.getStringExtra(CMBRAgentActivity.EX_DAID));
        CMBRAgentActivity agent = open(branch, CMBRAgentActivity.class);
        // The agent screen has loaded once six brief rows are shown; row 2 then holds the agent's
        // name.
        idleUntilRows(agent, R.id.list_brief, 6);
        assertEquals("王小明", text(agent, R.id.list_brief, 2, R.id.txt_cm_brief_content));

        row(branch, R.id.list_equip, 0).findViewById(R.id.layout_cm_brief).performClick();
        // The equipment row's intent is taken here and only checked, so the equipment screen is
        // not built in this test.
        assertEquals("1", shadowOf(branch).getNextStartedActivity().getStringExtra(CMBREquipActivity.EX_EQPTID));

        Class<?>[] screens = { CMBRScanActivity.class, CMBRSaleActivity.class, CMBRSPaidActivity.class };
        // Each tile's intent is taken as it is checked, which leaves the queue empty for the next
        // tile and for the null check after the loop.
        for (int i = 0; i < 3; i++) {
            branch.findViewById(TILES[i]).performClick();
            Intent tile = shadowOf(branch).getNextStartedActivity();
            assertEquals(screens[i].getName(), tile.getComponent().getClassName());
            assertEquals("branch", tile.getStringExtra("category"));
        }
        branch.findViewById(R.id.list_4).performClick(); // the blank tile does nothing
        // This passes only because the loop above took every earlier start off the queue.
        assertNull(shadowOf(branch).getNextStartedActivity());
    }

    @Test
    public void branchScanResultBindsAnAgentOrActivatesEquipment() {
        CMBRBranchActivity branch = branch();
        // Both headers start the scanner with request code 1, so only the scanned text decides
        // whether a result binds an agent or activates equipment.
        for (int header : new int[] { R.id.txt_agent_header_bind, R.id.txt_equip_header_activate }) {
            branch.findViewById(header).performClick();
            ShadowActivity.IntentForResult scan = shadowOf(branch).getNextStartedActivityForResult();
            assertEquals(ZBarScanActivity.class.getName(), scan.intent.getComponent().getClassName());
            assertEquals(1, scan.requestCode);
        }
        // Tracing the rows: the same agent code succeeds and then fails, leaving 2 agent rows. The
        // equip-prefixed code adds a row (2), and the bare code with surrounding spaces adds
        // another (3). The last bare code fails and leaves 3.
        String[][] cases = { // scanned text, toast, agent rows and equipment rows after the refresh
                { "fntyk://agent/H3N8P2R6T9V4W7Y1Z5K0", "hint_cm_agnt_bind_success", "2", "1" },
                { "fntyk://agent/H3N8P2R6T9V4W7Y1Z5K0", "hint_cm_agnt_bind_failed", "2", "1" },
                { "fntyk://equip/0123456789abcdef0123456789abcdef01234567", "hint_cm_eqpt_activate_success", "2", "2" },
                { " 89abcdef0123456789abcdef0123456789abcdef ", "hint_cm_eqpt_activate_success", "2", "3" },
                { "a1b2c3d4e5f60718293a4b5c6d7e8f9012345678", "hint_cm_eqpt_activate_failed", "2", "3" } };
        for (String[] c : cases) {
            // Clearing earlier toasts lets the wait below see only this round's toast.
            ShadowToast.reset();
            // The scan comes back as RESULT_OK with the text under "barcode", which is the extra
            // the branch screen reads.
            shadowOf(branch).receiveResult(new Intent(branch, ZBarScanActivity.class), Activity.RESULT_OK,
                    new Intent().putExtra("barcode", c[0]));
            idleUntil(() -> ShadowToast.getLatestToast() != null);
            // The expected text is looked up by resource name, so the assertion follows the app's
            // current wording; the scanned text becomes the assertion's failure message.
            int id = app.getResources().getIdentifier(c[1], "string", app.getPackageName());
            assertEquals(c[0], app.getString(id), ShadowToast.getTextOfLatestToast());
            // Moving the main looper's clock 100 ms ahead lets tasks posted with a delay run
            // before the row counts are awaited.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            idleUntilRows(branch, R.id.list_agent, Integer.parseInt(c[2]));
            idleUntilRows(branch, R.id.list_equip, Integer.parseInt(c[3]));
        }
    }

    @Test
    public void statsEndAPullOnAReplyWithNothingToShow() throws Exception {
        CMBRBranchActivity branch = branch();
        Class<?>[] screens = { CMBRScanActivity.class, CMBRSaleActivity.class, CMBRSPaidActivity.class };
        // Successful replies with an empty data array, and with none.
        for (String reply : new String[] { "{\"return\":{\"code\":1},\"data\":[]}", "{\"return\":{\"code\":1}}" }) {
            // From here on, every request gets this reply; the counter that serve returns is
            // compared before and after each pull to show that a new request went out.
            AtomicInteger asked = serve(reply);
            for (int i = 0; i < 3; i++) {
                branch.findViewById(TILES[i]).performClick();
                // asSubclass turns the Class<?> into the Class<? extends Activity> that open()
                // needs.
                Activity stats = open(branch, screens[i].asSubclass(Activity.class));
                // Waiting for the first load's answer means the pull below starts a fresh request
                // instead of joining one that is already running.
                idleUntil(AppTestCase::answered);
                PullToRefreshScrollView scroll = (PullToRefreshScrollView) stats.findViewById(R.id.scrollview);
                // The pull-to-refresh header is the scroll view's first child, and its state shows
                // whether a refresh is still running.
                LoadingLayout header = (LoadingLayout) scroll.getChildAt(0);
                int before = asked.get();
                // Dragging down from y 50 to y 400 pulls the header out far enough to start a
                // refresh.
                drag(scroll, 160, 50, 160, 400);
                // The test passes once a new request was made and the header is back at RESET,
                // meaning the refresh ended even though the reply had nothing to show.
                idleUntil(() -> asked.get() > before && header.getState() == ILoadingLayout.State.RESET);
            }
        }
    }

    @Test
    public void equipShowsItsStatsAndAScanRowOpensItsRecord() {
        CMBRBranchActivity branch = branch();
        row(branch, R.id.list_equip, 0).findViewById(R.id.layout_cm_brief).performClick();
        CMBREquipActivity equip = open(branch, CMBREquipActivity.class);
        // Thirteen scan rows mark the equipment screen as loaded; the brief and day lists are read
        // after that.
        idleUntilRows(equip, R.id.list_scan, 13);
        assertEquals("朝阳一店", text(equip, R.id.list_brief, 0, R.id.txt_cm_brief_content));
        assertEquals(7, ((ListView) equip.findViewById(R.id.list_day)).getChildCount());
        assertEquals("Xiaomi", text(equip, R.id.list_scan, 12, R.id.txt_brand));
        // The row's main layout carries the click, and the record screen gets that scan's cdid,
        // here "1".
        row(equip, R.id.list_scan, 12).findViewById(R.id.layout_main).performClick();
        Intent record = shadowOf(equip).getNextStartedActivity();
        assertEquals(YKRecordActivity.class.getName(), record.getComponent().getClassName());
        assertEquals("1", record.getStringExtra("cdid"));
    }

    @Test
    public void statsShowTheBranchsScansAndOrdersAndARowOpensItsOffer() {
        CMBRBranchActivity branch = branch();
        branch.findViewById(TILES[0]).performClick();
        CMBRScanActivity scan = open(branch, CMBRScanActivity.class);
        idleUntilRows(scan, R.id.list_scan, 13);
        assertEquals(7, ((ListView) scan.findViewById(R.id.list_day)).getChildCount());
        assertEquals(6, ((ListView) scan.findViewById(R.id.list_month)).getChildCount());

        // The sale screen asks for the gadget subset's orders, the paid screen for the app's own.
        String[][] offers = { { "0", "1", "12", "3" }, { "1", "1", "10", "1" } }; // paid rows, waiting rows, subset, ofrid
        Class<?>[] screens = { CMBRSaleActivity.class, CMBRSPaidActivity.class };
        for (int i = 0; i < 2; i++) {
            branch.findViewById(TILES[i + 1]).performClick();
            Activity sale = open(branch, screens[i].asSubclass(Activity.class));
            // The row that gets tapped is in the waiting list on the sale screen and in the paid
            // list on the paid screen.
            int list = i == 0 ? R.id.list_wait : R.id.list_paid;
            idleUntilRows(sale, list, 1);
            assertEquals(Integer.parseInt(offers[i][0]), ((ListView) sale.findViewById(R.id.list_paid)).getChildCount());
            assertEquals(Integer.parseInt(offers[i][1]), ((ListView) sale.findViewById(R.id.list_wait)).getChildCount());
            row(sale, list, 0).findViewById(R.id.layout_main).performClick();
            // The offer screen is started only after further work on the looper, so the test waits
            // for the start instead of reading it at once.
            idleUntil(() -> shadowOf(sale).peekNextStartedActivity() != null);
            Intent offer = shadowOf(sale).getNextStartedActivity();
            assertEquals(CMSTOfferActivity.class.getName(), offer.getComponent().getClassName());
            assertEquals(offers[i][2], offer.getStringExtra("subset"));
            assertEquals(offers[i][3], offer.getStringExtra("ofrid"));
        }
    }
}
