/*
 * Tests the pick grid screen. It covers paging the latest games, listing a platform's dists and
 * one device's installed and removed games, opening a game from a cell, and pulls answered without
 * data. open() sends the title, type and id extras, adds a grid extra only when grid is positive,
 * and waits for the cell count. tap() clicks a cell's icon and returns the gid of the game screen
 * that the click starts.
 */
package com.evlerio.common.scene.activity.youki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.lib.PullToRefresh.ILoadingLayout;
import com.evlerio.common.lib.PullToRefresh.LoadingLayout;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.YKServer;

public class YKPickGridActivityTest extends AppTestCase {

    /** Opens the pick grid with the extras a home section's "more" link gives (grid 0: none given). */
    private PullToRefreshGridView open(String title, int type, String id, int grid, int cells) {
        Intent it = new Intent(app, YKPickGridActivity.class).putExtra("title", title).putExtra("type", type).putExtra("id", id);
        // A grid of zero leaves the extra absent, which exercises how the screen handles a missing
        // grid value.
        if (grid > 0)
            it.putExtra("grid", grid);
        YKPickGridActivity pick = Robolectric.buildActivity(YKPickGridActivity.class, it).setup().get();
        assertEquals(title, ((TextView) pick.findViewById(R.id.txt_nav_title)).getText().toString());
        PullToRefreshGridView view = (PullToRefreshGridView) pick.findViewById(R.id.gridview);
        idleUntil(() -> view.getRefreshableView().getCount() == cells);
        return view;
    }

    /** Taps a cell and returns the gid of the game screen it opens. */
    private String tap(PullToRefreshGridView grid, int cell) {
        grid.getRefreshableView().getChildAt(cell).findViewById(R.id.img_cm_grid_icon).performClick();
        // Idling runs the posted click so that the started activity can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent game = shadowOf((YKPickGridActivity) grid.getContext()).getNextStartedActivity();
        assertEquals(YKGameActivity.class.getName(), game.getComponent().getClassName());
        return game.getStringExtra("gid");
    }

    @Test
    public void pickGridPagesTheLatestGamesAndItsCellsOpenThem() {
        // With grid 21 the first load shows ten cells; two pull-ups add ten and then four, for 24
        // in all, and after that loading more stops.
        PullToRefreshGridView grid = open("新游上架", 31, "latest", 21, 10);
        GridView cells = grid.getRefreshableView();
        pull(grid, true);
        idleUntil(() -> cells.getCount() == 20);
        pull(grid, true);
        idleUntil(() -> cells.getCount() == 24);
        assertFalse(grid.isPullLoadEnabled());
        // A pull down resets the grid to the first page of ten cells.
        pull(grid, false);
        idleUntil(() -> cells.getCount() == 10);
        assertEquals("1001", tap(grid, 0));
    }

    @Test
    public void pickGridListsPlatformDistsAndTheDevicesGames() {
        assertEquals("1001", tap(open("推荐游戏", 11, "421", 0, 10), 0));
        // the seed's first device has one game installed and one removed that have dists
        CMGeneralDepot.getInstance(app).setUUID("seed-device-0001");
        // The device is chosen by its UUID, so the ids inst and remv give that device's two
        // installed games and one removed game.
        assertEquals("1001", tap(open("已安装游戏", 22, "inst", 0, 2), 0));
        assertEquals("1005", tap(open("已卸载游戏", 22, "remv", 0, 1), 0));
    }

    @Test
    public void pullsAnsweredWithoutDataEndAndTheNextLoadAsksTheSamePage() {
        PullToRefreshGridView grid = open("新游上架", 31, "latest", 21, 10);
        GridView cells = grid.getRefreshableView();
        // The grid's first child is the header loading layout, and its state follows the pull-down
        // refresh.
        LoadingLayout header = (LoadingLayout) grid.getChildAt(0);
        nextReplyWithoutData();
        // Holding the server keeps the refresh pending, so the header can be seen in REFRESHING
        // before any reply arrives.
        synchronized (YKServer.class) {
            pull(grid, false);
            assertEquals(ILoadingLayout.State.REFRESHING, header.getState());
        }
        // After the reply without data, the header must return to RESET and the grid must keep its
        // ten cells.
        idleUntil(() -> header.getState() == ILoadingLayout.State.RESET);
        assertEquals(10, cells.getCount());

        // A load-more without data must not move the page forward, so the next pull up still
        // brings the grid to twenty cells.
        nextReplyWithoutData();
        pull(grid, true);
        idleUntil(AppTestCase::answered);
        pull(grid, true);
        idleUntil(() -> cells.getCount() == 20);
    }
}
