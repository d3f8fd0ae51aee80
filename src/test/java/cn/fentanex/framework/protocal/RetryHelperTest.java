/*
 * Checks that RetryHelper reruns its registered blocks, in the order they were registered, when
 * the network comes back and on each minute tick. It also checks that the blocks stop after
 * unRegistRetryBlock or onDestroy. The test removes and restores the shadowed active network so
 * that it can send connectivity broadcasts for both states.
 */
package cn.fentanex.framework.protocal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.evlerio.AppTestCase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class RetryHelperTest extends AppTestCase {

    /**
     * Receivers run on the main looper, so idling it makes each broadcast's blocks run before the
     * next assertion reads the list.
     */
    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void blocksRunAgainOnTheMinuteTickAndWhenTheNetworkComesBack() {
        final List<String> runs = new ArrayList<String>();
        RetryHelper retry = new RetryHelper(app);
        SceneDataManager.RequestBlock block = () -> runs.add("run");
        retry.registRetryBlock(block);
        retry.registRetryBlock(() -> runs.add("other"));
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = manager.getActiveNetworkInfo();

        // With no active network, a connectivity broadcast must run nothing.
        shadowOf(manager).setActiveNetworkInfo(null);
        send(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals(0, runs.size());
        // Restoring the network makes the same broadcast run both blocks once, in the order they
        // were registered.
        shadowOf(manager).setActiveNetworkInfo(network);
        send(ConnectivityManager.CONNECTIVITY_ACTION);
        assertEquals("[run, other]", runs.toString());
        send(Intent.ACTION_TIME_TICK);
        assertEquals("[run, other, run, other]", runs.toString());

        // Only the first block is removed, so the next tick adds a single "other", which makes
        // five runs in all.
        retry.unRegistRetryBlock(block);
        send(Intent.ACTION_TIME_TICK);
        assertEquals("[run, other, run, other, other]", runs.toString());
        // After onDestroy the tick reaches no block, and the count stays at five.
        retry.onDestroy();
        send(Intent.ACTION_TIME_TICK);
        assertEquals(5, runs.size());
    }
}
