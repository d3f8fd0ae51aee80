/*
 * Tests the game detail screen opened with a gid string extra: its tabs, brief rows, video rows,
 * paging, cache, timeout layer and replies without data. tapRow finds the fragment on the pager's
 * current page through the tag FragmentPagerAdapter gives its fragments, clicks a row's clickable
 * view and returns whatever the game started. Several tests switch the server address in
 * CMGeneralDepot or stop YKServer to steer where the screen's request goes.
 */
package com.evlerio.common.scene.activity.youki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.data.db.youki.YKDistDownloadTable;
import com.evlerio.common.data.depot.CMGeneralDepot;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.YKServer;

public class YKGameActivityTest extends AppTestCase {

    /** Opens a game as message 1002 does: the gid as a string extra. */
    private YKGameActivity open(String gid) {
        Intent it = new Intent(app, YKGameActivity.class).putExtra("gid", gid);
        return Robolectric.buildActivity(YKGameActivity.class, it).setup().get();
    }

    private static ViewPager pager(YKGameActivity game) {
        return (ViewPager) game.findViewById(R.id.view_tab_pager);
    }

    private static String text(YKGameActivity game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    /** Taps a row of a list on the current page and returns the screen it starts, if any. */
    private Intent tapRow(YKGameActivity game, int list, int row, int clickable) {
        // The tag combines the pager id with the current position, so the current page's list is
        // searched rather than a neighbouring page's.
        ViewGroup page = (ViewGroup) game.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_tab_pager + ":" + pager(game).getCurrentItem()).getView();
        ((ListView) page.findViewById(list)).getChildAt(row).findViewById(clickable).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the tap starts nothing at once, which callers use to tell a row
        // without a target from one that opens later.
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void gameBriefShowsItsTabsRowsAndOpensPicks() {
        YKGameActivity game = open("1001");
        idleUntil(() -> pager(game).getAdapter() != null);
        assertEquals("游戏简介", text(game, R.id.txt_nav_title));
        assertEquals("简介", text(game, R.id.button_tab_0));
        // Tab 0's count badge is hidden, while tabs 1 and 2 show their counts.
        assertEquals(View.GONE, game.findViewById(R.id.numview_tab_0).getVisibility());
        assertEquals("1", text(game, R.id.numview_tab_1));
        assertEquals("2", text(game, R.id.numview_tab_2));
        ViewGroup title = (ViewGroup) ((ViewGroup) game.findViewById(R.id.view_titile)).getChildAt(1);
        assertEquals("星际远征", ((TextView) title.getChildAt(0)).getText().toString());
        assertEquals(6, ((ListView) game.findViewById(R.id.list_brief)).getChildCount());
        assertEquals("驾驶飞船穿越星海，结识伙伴，揭开远古文明的秘密。", text(game, R.id.txt_summary));
        assertEquals(2, ((ListView) game.findViewById(R.id.list_video)).getChildCount());
        assertEquals(3, ((ViewGroup) game.findViewById(R.id.view_images)).getChildCount());
        // genre, developer and publisher rows open the pick list with their type and id
        int[][] rows = { { 1, 12, 2 }, { 3, 13, 1 }, { 4, 14, 4 } };
        for (int[] r : rows) {
            Intent pick = tapRow(game, R.id.list_brief, r[0], R.id.layout_cm_brief);
            assertEquals(YKPickActivity.class.getName(), pick.getComponent().getClassName());
            assertEquals(r[1], pick.getIntExtra("type", 0));
            assertEquals(r[2], pick.getIntExtra("id", 0));
        }
        // Row 0 starts nothing, so it is not one of the pick rows.
        assertNull(tapRow(game, R.id.list_brief, 0, R.id.layout_cm_brief));
    }

    @Test
    public void videoRowPlaysItsMp4OrTheSourceItsPageNames() {
        YKGameActivity game = open("1001");
        idleUntil(() -> pager(game).getAdapter() != null);
        // video 1 has an mp4 url: it is viewed as video/mp4
        Intent play = tapRow(game, R.id.list_video, 0, R.id.layout_cm_brief);
        // If the tap started nothing yet, the screen is still fetching before it plays, so the
        // test waits for the start.
        if (play == null) {
            idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
            play = shadowOf(game).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        // The data URI uses the test server's port, so the mp4 comes from the video's own url.
        assertEquals("http://127.0.0.1:" + port + "/media/1.mp4", play.getDataString());
        // video 2 has only a page url: the source the page names is played
        play = tapRow(game, R.id.list_video, 1, R.id.layout_cm_brief);
        if (play == null) {
            idleUntil(() -> shadowOf(game).peekNextStartedActivity() != null);
            play = shadowOf(game).getNextStartedActivity();
        }
        assertEquals("video/mp4", play.getType());
        // Video 2's mp4 is the one named by its page, so that source has to be fetched before
        // playing.
        assertEquals("http://127.0.0.1:" + port + "/media/2.mp4", play.getDataString());
    }

    @Test
    public void gameTabsSwitchByTapAndSwipeAndTheirRowsOpen() {
        YKGameActivity game = open("1001");
        idleUntil(() -> pager(game).getAdapter() != null);
        ViewPager pager = pager(game);
        // a swipe to the left turns to the dist page
        drag(pager, 300, 200, 20, 200);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("配信信息", text(game, R.id.txt_nav_title));
        Intent dist = tapRow(game, R.id.listview, 0, R.id.layout_main);
        assertEquals(YKDistActivity.class.getName(), dist.getComponent().getClassName());
        assertEquals("100001", dist.getStringExtra("did"));

        game.findViewById(R.id.layout_tab_2).performClick();
        // One second of looper time lets the tab tap's page change finish before the page and
        // title are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, pager.getCurrentItem());
        assertEquals("竞品列表", text(game, R.id.txt_nav_title));
        Intent rival = tapRow(game, R.id.listview, 1, R.id.layout_main);
        assertEquals(YKGameActivity.class.getName(), rival.getComponent().getClassName());
        assertEquals("1007", rival.getStringExtra("gid"));
    }

    @Test
    public void gameShowsItsCachedReplyOnASecondVisit() {
        YKGameActivity first = open("1004");
        idleUntil(() -> pager(first).getAdapter() != null);
        // with no server to answer, what shows is the reply cached on the first visit
        YKServer.stop();
        YKGameActivity second = open("1004");
        idleUntil(() -> pager(second).getAdapter() != null);
        assertEquals("2", text(second, R.id.numview_tab_2));
    }

    @Test
    public void gameTimeoutShowsTheRetryLayerWhoseTapReloads() throws Exception {
        // Port 0 gets a free port. The socket accepts connections but never answers, so the
        // request runs into its timeout.
        try (ServerSocket silent = new ServerSocket(0)) {
            CMGeneralDepot.getInstance(app).setValue(CMGeneralDepot.SVRIP, "127.0.0.1:" + silent.getLocalPort());
            YKGameActivity game = open("1001");
            // Eleven seconds of looper time let the request time out and the retry layer appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            View layer = game.findViewById(R.id.layout_refresh);
            assertEquals(View.VISIBLE, layer.getVisibility());
            assertNull(pager(game).getAdapter());
            // The real port is restored before the retry tap, so the reload reaches the server.
            CMGeneralDepot.getInstance(app).setValue(CMGeneralDepot.SVRIP, "127.0.0.1:" + port);
            game.findViewById(R.id.icon_web_invalid_refresh).performClick();
            idleUntil(() -> pager(game).getAdapter() != null);
            assertEquals(View.INVISIBLE, layer.getVisibility());
        }
    }

    @Test
    public void repliesWithoutDataLeaveTheGameAsItIs() {
        nextReplyWithoutData();
        YKGameActivity empty = open("1001");
        idleUntil(AppTestCase::answered);
        assertNull(pager(empty).getAdapter());

        YKGameActivity game = open("1001");
        idleUntil(() -> pager(game).getAdapter() != null);
        nextReplyWithoutData();
        // The nav action asks for a download. Its reply without data shows no toast and adds no
        // table row for dist 100001.
        game.findViewById(R.id.txt_nav_action).performClick();
        idleUntil(AppTestCase::answered);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(YKDistDownloadTable.getInstance(app).getDistByDid(100001));
    }
}
