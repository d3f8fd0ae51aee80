/*
 * Exercises YKRecentActivity's pull-to-refresh list: pull-up paging, the retry of a timed-out
 * page, pull-down reloading, opening a game from a row, and four platform tiles that open
 * YKPickActivity. Each test must call open() first, because it builds the activity and sets the
 * fields recent, pull and list that rows() and next() read. pull(pull, true) pulls up to load
 * more, and pull(pull, false) pulls down to start again.
 */
package com.evlerio.youki.app.scene.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.evlerio.AppTestCase;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshListView;
import com.evlerio.common.scene.activity.youki.YKGameActivity;
import com.evlerio.common.scene.activity.youki.YKPickActivity;
import com.evlerio.youki.app.R;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YKRecentActivityTest extends AppTestCase {

    private YKRecentActivity recent;
    private PullToRefreshListView pull;
    private ListView list;

    private void open() {
        recent = Robolectric.buildActivity(YKRecentActivity.class,
                Intent.makeMainActivity(new ComponentName(app, YKRecentActivity.class))).setup().get();
        pull = (PullToRefreshListView) recent.findViewById(R.id.listview);
        list = pull.getRefreshableView();
        // open() ends with the first page shown, so every test starts from ten rows.
        idleUntil(() -> rows() == 10);
    }

    private int rows() {
        // The adapter count includes header views, so they are subtracted; with one header and ten
        // items, 11 - 1 = 10. A list with no adapter yet counts as 0 instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private Intent next() {
        idleUntil(() -> true);
        return shadowOf(recent).getNextStartedActivity();
    }

    @Test
    public void recentPagesUpToSplitMaxAndPullDownStartsAgain() {
        open();
        // The second page brings the list to 20 rows and the third adds only 4, reaching 24.
        // Pull-up loading must be switched off after that.
        pull(pull, true);
        idleUntil(() -> rows() == 20);
        pull(pull, true);
        idleUntil(() -> rows() == 24);
        assertFalse(pull.isPullLoadEnabled());

        pull(pull, false);
        idleUntil(() -> rows() == 10);
        // getChildAt also counts the header view, so child 1 is used here. The expected name shows
        // the list was filled afresh from the first page.
        assertEquals("星际远征", ((android.widget.TextView) list.getChildAt(1).findViewById(R.id.txt_name)).getText());
    }

    @Test
    public void timedOutPullUpEndsAndTheNextPullUpAsksTheSamePage() throws Exception {
        open();
        // The server address points at a port that accepts connections but never replies. Eleven
        // seconds of main-looper time pass before the socket is closed.
        try (ServerSocket silent = new ServerSocket(0)) {
            CMGeneralDepot.getInstance(app).setValue(CMGeneralDepot.SVRIP, "127.0.0.1:" + silent.getLocalPort());
            pull(pull, true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        }
        // Once the address points back at the test server, one pull-up must bring rows 11 to 20.
        // That shows the timed-out request was not counted as a loaded page.
        CMGeneralDepot.getInstance(app).setValue(CMGeneralDepot.SVRIP, "127.0.0.1:" + port);
        pull(pull, true);
        idleUntil(() -> rows() == 20);
        pull(pull, true);
        idleUntil(() -> rows() == 24);
    }

    @Test
    public void recentRowOpensItsGame() {
        open();
        list.getChildAt(1).findViewById(R.id.layout_main).performClick();
        Intent game = next();
        assertEquals(YKGameActivity.class.getName(), game.getComponent().getClassName());
        // The first row under the header carries gid "1001".
        assertEquals("1001", game.getStringExtra("gid"));
    }

    @Test
    public void platformTilesOpenPickByPlatform() {
        open();
        int[] tiles = { R.id.list_1, R.id.list_2, R.id.list_3, R.id.list_4 };
        // The tiles map in order to platform ids 400, 101, 200, 300, each sent with type 11. For
        // example, list_2 opens YKPickActivity with id 101.
        int[] ids = { 400, 101, 200, 300 };
        for (int i = 0; i < tiles.length; i++) {
            recent.findViewById(tiles[i]).performClick();
            Intent pick = next();
            assertEquals(YKPickActivity.class.getName(), pick.getComponent().getClassName());
            assertEquals(11, pick.getIntExtra("type", 0));
            assertEquals(ids[i], pick.getIntExtra("id", 0));
        }
    }
}
