/*
 * Drives the game screen's download action and checks the toast that each tap raises against the
 * state stored in the dist download row. The home screen is started first so that a user is logged
 * in. game() opens a game screen and waits for its action to show. tap() clears old toasts, clicks
 * the action and returns the newest toast text. The steps depend on their order: both downloads
 * finish, their rows are removed, and then a held server keeps the next download from completing
 * while repeated taps are checked.
 */
package com.evlerio.common.scene.activity.youki;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.data.db.youki.YKDistDownloadTable;
import com.evlerio.common.data.manager.common.CMUser;
import com.evlerio.common.scene.helper.youki.YKDistDownloadManager;
import com.evlerio.youki.app.scene.activity.YKHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.YKServer;

/** The game screen's download action, by the state of the game's local download row. */
public class YKGameDownloadTest extends AppTestCase {

    private YKGameActivity game(String gid) {
        YKGameActivity game = Robolectric.buildActivity(YKGameActivity.class,
                new Intent(app, YKGameActivity.class).putExtra("gid", gid)).setup().get();
        View action = game.findViewById(R.id.txt_nav_action);
        // The action becomes visible only once the screen has loaded, so waiting for it means no
        // tap happens before the screen is ready.
        idleUntil(() -> action.getVisibility() == View.VISIBLE);
        return game;
    }

    private String tap(YKGameActivity game) {
        // The toast is reset first so that the wait below sees only the toast this click raises,
        // and not one left over from an earlier tap.
        ShadowToast.reset();
        game.findViewById(R.id.txt_nav_action).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void gameDownloadActionFollowsTheDownloadState() {
        Robolectric.buildActivity(YKHomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        idleUntil(CMUser::isLogin);
        YKGameActivity first = game("1001"), second = game("1002");
        YKDistDownloadTable table = YKDistDownloadTable.getInstance(app);
        assertEquals(first.getString(R.string.hint_download_in_queue), tap(first));
        assertEquals(first.getString(R.string.hint_download_in_queue), tap(second));
        idleUntil(() -> table.getDistByDid(100001).getState() == 22 && table.getDistByDid(100002).getState() == 22);
        // Drains the queue of started activities, so that the next one read is the activity
        // launched by the finished-download tap.
        while (shadowOf(app).getNextStartedActivity() != null)
            ;

        assertEquals(first.getString(R.string.hint_download_finished), tap(first));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // Removing both rows leaves both games with no download, so the taps inside the held block
        // start new downloads.
        table.removeDownload(table.getDistByDid(100001));
        table.removeDownload(table.getDistByDid(100002));
        // The server answers nothing while the test holds it, so a started download stays running.
        synchronized (YKServer.class) {
            assertEquals(first.getString(R.string.hint_download_in_queue), tap(first));
            assertEquals(21, table.getDistByDid(100001).getState());
            assertEquals(first.getString(R.string.hint_download_running), tap(first));
            assertEquals(first.getString(R.string.hint_download_in_queue), tap(second));
            assertEquals(first.getString(R.string.hint_download_waiting), tap(second));

            // The pause call sits inside the poll, so it is issued again on each pass until the
            // row reads state 23.
            idleUntil(() -> { // the download thread is connecting
                YKDistDownloadManager.getInstance(app).pause(app, table.getDistByDid(100001));
                return table.getDistByDid(100001).getState() == 23;
            });
            assertEquals(first.getString(R.string.hint_download_resumed), tap(first));
            assertEquals(21, table.getDistByDid(100001).getState());
        }
        // Leaving the synchronized block lets the server answer, and both downloads must then run
        // to state 22.
        idleUntil(() -> table.getDistByDid(100001).getState() == 22 && table.getDistByDid(100002).getState() == 22);
    }
}
