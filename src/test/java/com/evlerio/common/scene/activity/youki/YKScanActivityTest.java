/*
 * Tests the scan flow that starts from the home screen. A scanned game link opens the scan screen,
 * which shows the game's name and the recent-record header and queues the game's download. Opening
 * the same link a second time reports the download as running. Credentials are written to the
 * shared preferences before the home screen starts.
 */
package com.evlerio.common.scene.activity.youki;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.data.db.youki.YKDistDownloadTable;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.youki.app.scene.activity.YKHomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.YKServer;

public class YKScanActivityTest extends AppTestCase {

    @Test
    public void scanResultShowsTheGameAndQueuesItsDownload() {
        app.getSharedPreferences(CMGeneralDepot.PREFNAME, 0).edit().putString("username", "alice")
                .putString("password", "123456").commit();
        YKHomeActivity home = startHome();
        // Clicking the first home entry starts an activity, and its result is given back as
        // RESULT_OK with a barcode extra that holds a game link.
        home.findViewById(com.evlerio.youki.app.R.id.list_1).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("barcode", "fntyk://gs/1001\n"));
        Intent[] data = new Intent[1];
        // The one-element array lets the lambda keep the intent that the home screen starts in
        // answer to the barcode.
        idleUntil(() -> (data[0] = shadowOf(app).getNextStartedActivity()) != null);

        YKDistDownloadTable table = YKDistDownloadTable.getInstance(app);
        // The server answers nothing while the test holds it, so the download stays running.
        synchronized (YKServer.class) {
            YKScanActivity scan = Robolectric.buildActivity(YKScanActivity.class, data[0]).setup().get();
            ListView list = (ListView) scan.findViewById(R.id.listview);
            // Views are built straight from the adapter, so the checks do not wait for the list to
            // lay out.
            TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_name);
            assertEquals("星际远征", name.getText().toString());
            TextView header = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txt_header);
            assertEquals(scan.getString(R.string.prompt_cm_recent_record), header.getText().toString());
            assertEquals(scan.getString(R.string.hint_download_in_queue), ShadowToast.getTextOfLatestToast());
            // The first scan leaves the dist row in state 21 and raises the in-queue toast.
            assertEquals(21, table.getDistByDid(100001).getState());

            // A second scan screen for the same link, opened while the server is still held,
            // raises the running toast instead.
            Robolectric.buildActivity(YKScanActivity.class, data[0]).setup();
            assertEquals(scan.getString(R.string.hint_download_running), ShadowToast.getTextOfLatestToast());
        }
        // Once the server is released, the download must run to state 22.
        idleUntil(() -> table.getDistByDid(100001).getState() == 22);
    }
}
