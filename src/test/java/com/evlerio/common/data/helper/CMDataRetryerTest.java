/*
 * Checks that CMDataRetryer reruns a registered block when the network comes back and on each
 * minute tick, but not on a connectivity broadcast while there is no network. After onDestroy the
 * tick runs nothing. The test switches the shadowed active network to send connectivity broadcasts
 * for both states.
 */
package com.evlerio.common.data.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evlerio.AppTestCase;
import com.evlerio.common.data.manager.base.CMSceneDataManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CMDataRetryerTest extends AppTestCase {

    /**
     * Idling the main looper makes the receivers run before the count is checked.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blocksRunAgainOnTheMinuteTickAndWhenTheNetworkComesBack() {
        final List<String> runs = new ArrayList<String>();
        CMDataRetryer retryer = new CMDataRetryer(app);
        CMSceneDataManager.RequestBlock block = () -> runs.add("run");
        retryer.regRetryBlock(block);
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager.getActiveNetworkInfo();

        // With no active network the connectivity broadcast must leave the count at zero.
        shadowOf(manager).setActiveNetworkInfo(null);
        send(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(0, runs.size());
        shadowOf(manager).setActiveNetworkInfo(network);
        send(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(1, runs.size());
        // Each minute tick adds one run, so the count goes from one to two.
        send(Intent.ACTION_TIME_TICK);
        assertEquals(2, runs.size());

        // After onDestroy the tick no longer reaches the block, and the count stays at two.
        retryer.onDestroy();
        send(Intent.ACTION_TIME_TICK);
        assertEquals(2, runs.size());
    }
}
