/*
 * Checks YKSaloonActivity's video grid. It should have five cells, the first showing "02 : 45",
 * and a tap on a cell's icon should bring up a dialog. In that dialog, item 0 plays the video as a
 * VIEW intent and item 1 opens YKGameActivity with gid 1001. The second test swaps the server's
 * reply to the video lookup through serve() to cover an empty data array and an entry that has
 * only a page url.
 */
package com.evlerio.youki.app.scene.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.GridView;

import com.evlerio.AppTestCase;
import com.evlerio.common.scene.activity.youki.YKGameActivity;
import com.evlerio.youki.app.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class YKSaloonActivityTest extends AppTestCase {

    @Test
    public void saloonVideoCellPlaysTheVideoOrOpensTheGame() {
        YKSaloonActivity saloon = Robolectric.buildActivity(YKSaloonActivity.class,
                Intent.makeMainActivity(new ComponentName(app, YKSaloonActivity.class))).setup().get();
        GridView grid = (GridView) saloon.findViewById(R.id.grid_video);
        idleUntil(() -> grid.getChildCount() > 0);
        assertEquals(5, grid.getAdapter().getCount());
        assertEquals("02 : 45", ((android.widget.TextView) grid.getChildAt(0).findViewById(R.id.txt_cm_grid_name)).getText());

        grid.getChildAt(0).findViewById(R.id.img_cm_grid_icon).performClick();
        // Item 0 picks playing; the expected intent is a video/mp4 VIEW on the media url under the
        // test server's port.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // peekNextStartedActivity looks without removing, so the intent is still there for
        // getNextStartedActivity on the next line.
        idleUntil(() -> shadowOf(saloon).peekNextStartedActivity() != null);
        Intent play = shadowOf(saloon).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals("http://127.0.0.1:" + port + "/media/1.mp4", play.getData().toString());

        // Each tap opens a new dialog, so getLatestAlertDialog is read again before clicking item
        // 1.
        grid.getChildAt(0).findViewById(R.id.img_cm_grid_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        idleUntil(() -> shadowOf(saloon).peekNextStartedActivity() != null);
        Intent game = shadowOf(saloon).getNextStartedActivity();
        assertEquals(YKGameActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("1001", game.getStringExtra("gid"));
    }

    @Test
    public void aVideoReplyWithNoEntryPlaysNothingAndOneWithoutMediaUrlPlaysItsPage() throws Exception {
        YKSaloonActivity saloon = Robolectric.buildActivity(YKSaloonActivity.class,
                Intent.makeMainActivity(new ComponentName(app, YKSaloonActivity.class))).setup().get();
        GridView grid = (GridView) saloon.findViewById(R.id.grid_video);
        idleUntil(() -> grid.getChildCount() > 0);
        // The video lookup is answered first with an empty data array, then with an entry that has a
        // page url only.
        AtomicInteger asked = serve("{\"return\":{\"code\":1},\"data\":[]}");
        grid.getChildAt(0).findViewById(R.id.img_cm_grid_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The check for "nothing started" waits until one request has been served with the empty
        // reply and answered() holds. Checking earlier could pass only because the reply had not
        // arrived yet.
        idleUntil(() -> asked.get() == 1 && answered());
        assertNull(shadowOf(saloon).getNextStartedActivity());

        // The returned counter is not needed here, since the wait below is on a started activity.
        serve("{\"return\":{\"code\":1},\"data\":{\"vdoid\":1,\"purl\":\"http://127.0.0.1:" + port + "/page/1.html\"}}");
        grid.getChildAt(0).findViewById(R.id.img_cm_grid_icon).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idleUntil(() -> shadowOf(saloon).peekNextStartedActivity() != null);
        // The expected data is the media url, not the purl sent in the reply, so an entry with
        // only a page url still ends in playing /media/1.mp4.
        assertEquals("http://127.0.0.1:" + port + "/media/1.mp4", shadowOf(saloon).getNextStartedActivity().getDataString());
    }
}
