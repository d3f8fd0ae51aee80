/*
 * Tests the play-record list. It covers the logged-in user's scans paged ten at a time, a row that
 * opens its game, a pull down on an empty list, and records filtered by role (orid) or by device
 * (cdid). open() builds the screen from the given intent, checks its fixed title and waits for the
 * row count. The first test logs in by storing credentials in CMGeneralDepot, calling CMUser.login
 * and waiting for isLogin before it opens the screen.
 */
package com.evlerio.common.scene.activity.youki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMUser;
import com.evlerio.common.lib.PullToRefresh.ILoadingLayout;
import com.evlerio.common.lib.PullToRefresh.LoadingLayout;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.YKServer;

public class YKRecordActivityTest extends AppTestCase {

    private PullToRefreshListView open(Intent it, int rows) {
        YKRecordActivity records = Robolectric.buildActivity(YKRecordActivity.class, it).setup().get();
        assertEquals("游玩记录", ((TextView) records.findViewById(R.id.txt_nav_title)).getText().toString());
        PullToRefreshListView list = (PullToRefreshListView) records.findViewById(R.id.listview);
        idleUntil(() -> list.getRefreshableView().getCount() == rows);
        return list;
    }

    @Test
    public void recordsListMyLatestScansPagedAndRowsOpenTheirGames() {
        CMGeneralDepot.getInstance(app).setValue("username", "alice");
        CMGeneralDepot.getInstance(app).setValue("password", "123456");
        CMUser.getInstance(app, Robolectric.buildActivity(Activity.class).setup().get()).login(null);
        idleUntil(CMUser::isLogin);
        // the home record tile passes no extra: alice's twelve scans, newest first, ten a page
        PullToRefreshListView list = open(new Intent(app, YKRecordActivity.class), 10);
        ListView rows = list.getRefreshableView();
        // a load more answered without a data array ends, and the next one asks for the same page
        nextReplyWithoutData();
        pull(list, true);
        idleUntil(AppTestCase::answered);
        // The second pull asks for the second page again and brings the list to twelve rows; with
        // every scan loaded, loading more is switched off.
        pull(list, true);
        idleUntil(() -> rows.getCount() == 12);
        assertFalse(list.isPullLoadEnabled());
        // Scrolls back to the top and lets layout run, so that child 0 is the first row again
        // after the list has grown.
        rows.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // each row shows its scan time
        ViewGroup extra = (ViewGroup) rows.getChildAt(0).findViewById(R.id.layout_extra);
        // Only the length of the scan time is checked, 19 characters, so the test does not depend
        // on the time stored in the seed.
        assertEquals(19, ((TextView) extra.getChildAt(0)).getText().length());

        rows.getChildAt(0).findViewById(R.id.layout_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent game = shadowOf((Activity) list.getContext()).getNextStartedActivity();
        assertEquals(YKGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("1001", game.getStringExtra("gid"));
    }

    @Test
    public void aPullDownOnNoRecordsEnds() {
        login(null, null); // the device's own new user, who has scanned nothing
        PullToRefreshListView list = open(new Intent(app, YKRecordActivity.class), 0);
        // Waits until no data reader is in use, so the first load has ended and the pull below
        // starts a new refresh.
        idleUntil(() -> CMSceneDataManager.mDataReaders.stream().noneMatch(CMDataReader::isInUse));
        LoadingLayout header = (LoadingLayout) list.getChildAt(0);
        // Holding the server keeps that refresh pending, so the header can be caught in
        // REFRESHING.
        synchronized (YKServer.class) {
            pull(list, false);
            assertEquals(ILoadingLayout.State.REFRESHING, header.getState());
        }
        // Even with nothing to load, the header must still return to RESET.
        idleUntil(() -> header.getState() == ILoadingLayout.State.RESET);
    }

    @Test
    public void recordsOfARoleAndOfADevice() {
        // the role QR of 游客3 (rid 5003) passes orid; a branch's scan row passes the device's cdid
        open(new Intent(app, YKRecordActivity.class).putExtra("orid", "5003"), 1);
        // Device 2 has one scan, while device 1 has at least ten, and its first page shows ten.
        open(new Intent(app, YKRecordActivity.class).putExtra("cdid", "2"), 1);
        open(new Intent(app, YKRecordActivity.class).putExtra("cdid", "1"), 10);
    }
}
