/*
 * Drives Home against the local test server. It covers the four game grids and their cells and
 * more links, the nav buttons, the download bubble, the header tiles, and the install sync that
 * reports games installed or removed on the device. Tests seed the device id, fake installed
 * packages and depot values, start Home, tap views, idle, and read the next started intent.
 */
package com.evlerio.youki.app.scene.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evlerio.AppTestCase;
import com.evlerio.common.data.bean.youki.YKDistDownloadBean;
import com.evlerio.common.data.db.youki.YKDistDownloadTable;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.scene.activity.common.general.CMQRCodeActivity;
import com.evlerio.common.scene.activity.common.user.CMUSAssignActivity;
import com.evlerio.common.scene.activity.common.user.CMUSPanelActivity;
import com.evlerio.common.scene.activity.youki.YKDistDownloadActivity;
import com.evlerio.common.scene.activity.youki.YKGameActivity;
import com.evlerio.common.scene.activity.youki.YKPickGridActivity;
import com.evlerio.common.scene.activity.youki.YKRecordActivity;
import com.evlerio.common.scene.helper.youki.YKDistDownloadManager;
import com.evlerio.youki.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class YKHomeActivityTest extends AppTestCase {

    /** The seed device: the server lists starvoyage and turborush as installed on it, kungfukid as removed. */
    private static final String SEED_DEVICE = "seed-device-0001";

    /**
     * The Home under test, set by open or directly by a test that needs its own setup.
     */
    private YKHomeActivity home;

    private void open() {
        home = startHome();
    }

    /**
     * The item count of the grid's adapter, or -1 while no adapter is set, so that not loaded
     * differs from loaded but empty.
     */
    private int count(int grid) {
        GridView view = (GridView) home.findViewById(grid);
        return view.getAdapter() == null ? -1 : view.getAdapter().getCount();
    }

    /**
     * Taps the icon inside the grid child at this position; getChildAt counts only laid-out
     * children, so the position must be on screen.
     */
    private void tapCell(int grid, int position) {
        ((GridView) home.findViewById(grid)).getChildAt(position).findViewById(R.id.img_cm_grid_icon).performClick();
        idleUntil(() -> true);
    }

    /** Installs a package with a launcher activity on the device. */
    private void install(String pkg) {
        // The main activity pkg + ".Main" with a MAIN/LAUNCHER filter gives the package a launch
        // intent, which the start-game choice below opens.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    /**
     * Idles first so that clicks that start screens asynchronously have done so; returns null when
     * nothing was started.
     */
    private Intent next() {
        idleUntil(() -> true);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void homeGridsFillAndACellOpensItsGame() {
        // With the seed id the server holds an install history: starvoyage and turborush
        // installed, kungfukid removed.
        CMGeneralDepot.getInstance(app).setUUID(SEED_DEVICE);
        install("org.sample.starvoyage");
        install("org.sample.turborush");
        open();
        // The counts come from the server's seed data: 4 new games, 8 recommended, 2 installed
        // (both faked above) and 1 removed.
        assertEquals(4, count(R.id.grid_come));
        assertEquals(8, count(R.id.grid_rcmd));
        assertEquals(2, count(R.id.grid_inst));
        assertEquals(1, count(R.id.grid_remv));

        tapCell(R.id.grid_come, 0);
        Intent game = next();
        assertEquals(YKGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("1001", game.getStringExtra("gid"));
        tapCell(R.id.grid_remv, 0);
        // The removed game, kungfukid, opens with gid 1005.
        assertEquals("1005", next().getStringExtra("gid"));

        // An installed game's cell offers to start it or to view it.
        tapCell(R.id.grid_inst, 0);
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Item 0 starts the game through its launch intent; item 1 opens its detail screen.
        assertEquals("开始游戏", dialog.getItems()[0].toString());
        dialog.clickOnItem(0);
        // Starting the game opens starvoyage's faked launcher activity.
        assertEquals("org.sample.starvoyage.Main", next().getComponent().getClassName());
        tapCell(R.id.grid_inst, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("1001", next().getStringExtra("gid"));
    }

    @Test
    public void moreLinksOpenThePickGrid() {
        CMGeneralDepot.getInstance(app).setUUID(SEED_DEVICE);
        open();
        // The four more links, in grid order; row i of extras below holds the title, type, id and
        // grid expected for link i.
        int[] links = { R.id.txt_come_header_more, R.id.txt_rcmd_header_more, R.id.txt_inst_header_more,
                R.id.txt_remv_header_more };
        String[][] extras = { { "新游上架", "31", "latest", "21" }, { "推荐游戏", "11", "421", "0" },
                { "已安装游戏", "22", "inst", "0" }, { "已卸载游戏", "22", "remv", "0" } };
        for (int i = 0; i < links.length; i++) {
            home.findViewById(links[i]).performClick();
            Intent pick = next();
            assertEquals(YKPickGridActivity.class.getName(), pick.getComponent().getClassName());
            assertEquals(extras[i][0], pick.getStringExtra("title"));
            assertEquals(extras[i][1], String.valueOf(pick.getIntExtra("type", 0)));
            assertEquals(extras[i][2], pick.getStringExtra("id"));
            // Int extras are read with default 0 and compared as text, so a missing grid extra
            // matches "0".
            assertEquals(extras[i][3], String.valueOf(pick.getIntExtra("grid", 0)));
        }
    }

    @Test
    public void navButtonsOpenPanelAndDownloadsAndPullDownHidesDownloadsInReview() {
        open();
        // The left button opens the user panel; the right one opens the download list.
        home.getLeftButton().performClick();
        assertEquals(CMUSPanelActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(View.VISIBLE, home.getRightButton().getVisibility());
        home.getRightButton().performClick();
        assertEquals(YKDistDownloadActivity.class.getName(), next().getComponent().getClassName());

        // A review user (ctp 21): the reload after a pull-down hides the download button.
        CMGeneralDepot.getInstance(app).setValue("ctp", "21");
        // A 600 px downward drag on the scroll view triggers the pull-down reload, which rereads
        // ctp.
        drag(home.findViewById(R.id.scrollview), 600);
        idleUntil(() -> home.getRightButton().getVisibility() != View.VISIBLE);
    }

    @Test
    public void downloadBubbleShowsWhileAValidDownloadExists() {
        open();
        ViewGroup navbar = (ViewGroup) home.findViewById(R.id.layout_navi_bar_main);
        // The bubble is the nav bar's last child.
        View bubble = navbar.getChildAt(navbar.getChildCount() - 1);
        // No download exists yet, so the bubble starts hidden.
        assertEquals(View.INVISIBLE, bubble.getVisibility());

        YKDistDownloadBean dist = new YKDistDownloadBean();
        dist.setDid(100001);
        // A row with only a did set is enough; the BC_FINISH broadcast makes Home recheck its
        // downloads.
        YKDistDownloadTable.getInstance(app).createDownload(dist);
        app.sendBroadcast(new Intent(YKDistDownloadManager.BC_FINISH));
        idleUntil(() -> bubble.getVisibility() == View.VISIBLE);

        // Removing the row and broadcasting again hides the bubble.
        YKDistDownloadTable.getInstance(app).removeDownload(dist);
        app.sendBroadcast(new Intent(YKDistDownloadManager.BC_FINISH));
        idleUntil(() -> bubble.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void headerTilesOpenGiftRecordAndBindHint() {
        open();
        home.findViewById(R.id.list_2).performClick();
        Intent gift = next();
        assertEquals(CMQRCodeActivity.class.getName(), gift.getComponent().getClassName());
        // The gift code encodes the user's role id as a fntyk role link.
        assertEquals("fntyk://role/" + CMGeneralDepot.getInstance(app).getUserInfo().getRid(), gift.getStringExtra("qrcode"));
        assertEquals("礼品二维码", gift.getStringExtra("title"));

        home.findViewById(R.id.list_4).performClick();
        assertEquals(YKRecordActivity.class.getName(), next().getComponent().getClassName());

        // A new device logs in as a guest (ust 2): scanning first asks to bind a phone.
        home.findViewById(R.id.list_1).performClick();
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        assertEquals(CMUSAssignActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void scanTileBeforeAnyLoginDoesNothing() {
        // No server answers, so no login ever stores ust.
        CMGeneralDepot.getInstance(app).setValue(CMGeneralDepot.SVRIP, "127.0.0.1:1");
        // Built directly instead of through startHome, so no login is awaited.
        home = Robolectric.buildActivity(YKHomeActivity.class,
                Intent.makeMainActivity(new ComponentName(app, YKHomeActivity.class))).setup().get();
        home.findViewById(R.id.list_1).performClick();
        // null means no screen started: neither the scanner nor the binding screen.
        assertNull(next());
    }

    @Test
    public void installSyncSendsTheDifferencesAndTheNextHomeShowsThem() {
        // The server thinks starvoyage and turborush are installed and kungfukid removed; the device
        // has only kungfukid.
        CMGeneralDepot.getInstance(app).setUUID(SEED_DEVICE);
        // Only kungfukid is on the device, against the server's list.
        install("org.sample.kungfukid");
        open();
        // Right after start the grid still shows the server's two installed games.
        assertEquals(2, count(R.id.grid_inst));
        // Waits until no data reader is in use, so the sync that reports the differences has
        // finished before the reload.
        idleUntil(() -> CMSceneDataManager.mDataReaders.stream().noneMatch(CMDataReader::isInUse));

        drag(home.findViewById(R.id.scrollview), 600);
        // After the reload the lists match the device: kungfukid is installed, and starvoyage and
        // turborush are removed.
        idleUntil(() -> count(R.id.grid_remv) == 2);
        assertEquals(1, count(R.id.grid_inst));
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_remv_header).getVisibility());
        tapCell(R.id.grid_inst, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The only installed cell is now kungfukid, gid 1005.
        assertEquals("1005", next().getStringExtra("gid"));
    }
}
