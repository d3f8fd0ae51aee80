package com.evlerio.youki.app.scene.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.GridView;

import com.evlerio.AppTestCase;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.scene.activity.youki.YKGameActivity;
import com.evlerio.youki.app.R;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Deque;
import java.util.concurrent.ConcurrentLinkedDeque;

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
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        idleUntil(() -> shadowOf(saloon).peekNextStartedActivity() != null);
        Intent play = shadowOf(saloon).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        assertEquals("http://127.0.0.1:" + port + "/media/1.mp4", play.getData().toString());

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
        // The video lookup goes to a server that answers first with an empty data array, then with an
        // entry that has a page url only.
        Deque<String> replies = new ConcurrentLinkedDeque<String>(Arrays.asList("{\"return\":{\"code\":1},\"data\":[]}",
                "{\"return\":{\"code\":1},\"data\":{\"vdoid\":1,\"purl\":\"http://127.0.0.1:" + port + "/page/1.html\"}}"));
        HttpServer video = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        video.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            byte[] body = replies.poll().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        video.start();
        try {
            CMGeneralDepot.getInstance(app).setValue(CMGeneralDepot.SVRIP, "127.0.0.1:" + video.getAddress().getPort());
            grid.getChildAt(0).findViewById(R.id.img_cm_grid_icon).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            idleUntil(() -> replies.size() == 1 && CMSceneDataManager.mDataReaders.stream().noneMatch(CMDataReader::isInUse));
            assertNull(shadowOf(saloon).getNextStartedActivity());

            grid.getChildAt(0).findViewById(R.id.img_cm_grid_icon).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            idleUntil(() -> shadowOf(saloon).peekNextStartedActivity() != null);
            assertEquals("http://127.0.0.1:" + port + "/media/1.mp4", shadowOf(saloon).getNextStartedActivity().getDataString());
        } finally {
            video.stop(0);
        }
    }
}
