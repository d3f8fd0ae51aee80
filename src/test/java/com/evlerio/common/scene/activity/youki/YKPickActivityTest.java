/*
 * Tests the pick list screen. It covers paging by pulling up, resetting by pulling down, opening a
 * game from a row, filtering by genre, developer and publisher through the type and id extras, and
 * a load-more reply that carries no data. open() builds the screen from title, type and id extras,
 * checks the title bar and waits for the given row count.
 */
package com.evlerio.common.scene.activity.youki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.data.bean.youki.YKGameListBean;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshListView;
import com.evlerio.common.scene.adapter.youki.YKGameListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

public class YKPickActivityTest extends AppTestCase {

    /** Opens the pick list as the recent tiles and the game brief rows do: title, type and an int id. */
    private PullToRefreshListView open(String title, int type, int id, int rows) {
        Intent it = new Intent(app, YKPickActivity.class).putExtra("title", title).putExtra("type", type).putExtra("id", id);
        YKPickActivity pick = Robolectric.buildActivity(YKPickActivity.class, it).setup().get();
        assertEquals(title, ((TextView) pick.findViewById(R.id.txt_nav_title)).getText().toString());
        PullToRefreshListView list = (PullToRefreshListView) pick.findViewById(R.id.listview);
        idleUntil(() -> list.getRefreshableView().getCount() == rows);
        return list;
    }

    @Test
    public void pickListPagesByPullUpAndResetsByPullDownAndRowsOpenGames() {
        // mobile: the twelve games on the platforms of group 400, ten a page
        PullToRefreshListView list = open("手机游戏", 11, 400, 10);
        ListView rows = list.getRefreshableView();
        // Pulling up loads the second page; twelve games leave only two rows for it, which gives
        // 12 rows, and after that loading more is switched off.
        pull(list, true);
        idleUntil(() -> rows.getCount() == 12);
        assertFalse(list.isPullLoadEnabled());
        // A pull down reloads from the first page, so the list drops back to ten rows.
        pull(list, false);
        idleUntil(() -> rows.getCount() == 10);

        rows.getChildAt(0).findViewById(R.id.layout_main).performClick();
        // The click is posted to the main looper; idling the looper lets the game screen start
        // before its intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent game = shadowOf((YKPickActivity) list.getContext()).getNextStartedActivity();
        assertEquals(YKGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("1001", game.getStringExtra("gid"));
    }

    @Test
    public void pickListFiltersByGenreDeveloperAndPublisher() {
        ListView genre = open("角色扮演", 12, 2, 5).getRefreshableView();
        // Every loaded row must carry the filter's genre, not just make up the right count.
        for (YKGameListBean game : ((YKGameListAdapter) genre.getAdapter()).getDataList())
            assertEquals("角色扮演", game.getGenre());
        // The developer and publisher filters are checked only by row count.
        open("开发厂商", 13, 1, 5);
        open("发行厂商", 14, 4, 10);
    }

    @Test
    public void aLoadMoreAnsweredWithoutDataEndsAndTheNextAsksTheSamePage() {
        PullToRefreshListView list = open("手机游戏", 11, 400, 10);
        ListView rows = list.getRefreshableView();
        // The first load-more gets a reply without data and the list keeps its ten rows; the next
        // pull must ask for the same page again and reach twelve.
        nextReplyWithoutData();
        pull(list, true);
        idleUntil(AppTestCase::answered);
        assertEquals(10, rows.getCount());
        pull(list, true);
        idleUntil(() -> rows.getCount() == 12);
    }
}
