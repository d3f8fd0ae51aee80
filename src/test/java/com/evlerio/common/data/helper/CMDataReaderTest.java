/*
 * Drives YKGeneral's data reader against the backend started by AppTestCase and checks where each
 * kind of reply lands. Each request is a RequestBlock that sets the reader's success and failure
 * listeners and then calls fetchData. Both listeners append to the test's lists, which idleUntil
 * polls while the main looper runs. The cases cover a success with data, a failure with its toast,
 * the PAIR cache answering before the network, a cache miss, and a retried block that runs while
 * another request is out.
 */
package com.evlerio.common.data.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evlerio.AppTestCase;
import com.evlerio.common.data.cache.CMCacheLoader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.youki.YKGeneral;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class CMDataReaderTest extends AppTestCase {

    private Activity activity;
    private YKGeneral general;
    /**
     * Only success replies add a flag, while both success and failure replies add to replies, so
     * the two sizes differ after a failure.
     */
    private final List<Integer> flags = new ArrayList<Integer>();
    private final List<JSONObject> replies = new ArrayList<JSONObject>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        general = YKGeneral.getInstance(activity, activity);
    }

    private void fetchGame(final int gid, final CMDataReader.CACHE cache) {
        general.addRequestBlock(gameBlock(gid, cache));
    }

    /**
     * The listeners are set when the manager runs the block, just before fetchData, so they attach
     * to the reader that getDataReader gives at that moment.
     */
    private CMSceneDataManager.RequestBlock gameBlock(final int gid, final CMDataReader.CACHE cache) {
        return new CMSceneDataManager.RequestBlock() {
            @Override
            public void onRequestBlock() {
                general.getDataReader().setMixedSuccessListener(new CMDataReader.MixedSuccessListener() {
                    @Override
                    public void onSuccess(int flag, JSONObject response) {
                        flags.add(flag);
                        replies.add(response);
                    }
                });
                general.getDataReader().setFailedListener(new CMDataReader.FailedListener() {
                    @Override
                    public void onFailed() {
                    }

                    @Override
                    public void onFailed(JSONObject response) {
                        replies.add(response);
                    }
                });
                Bundle info = new Bundle();
                info.putInt("gid", gid);
                general.fetchData(activity, "game", info, cache);
            }
        };
    }

    @Test
    public void successReplyReachesTheSuccessListenerWithItsData() {
        fetchGame(1001, CMDataReader.CACHE.NONE);
        // The reply's first data entry carries the gid that was asked for.
        idleUntil(() -> replies.size() == 1);
        assertEquals(1, (int) flags.get(0));
        assertEquals(1001, replies.get(0).optJSONArray("data").optJSONObject(0).optInt("gid"));
    }

    @Test
    public void failedReplyReachesTheFailedListenerAndShowsItsMesg() {
        fetchGame(999999, CMDataReader.CACHE.NONE);
        // The unknown gid fails on the server, so the wait ends on the failure listener's entry.
        idleUntil(() -> replies.size() == 1);
        assertEquals(0, flags.size());
        // No success flag was added, and the server's message is shown as the latest toast.
        assertEquals("游戏不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pairCacheGivesTheCachedReplyFirstThenTheNetworks() {
        fetchGame(1001, CMDataReader.CACHE.PAIR);
        idleUntil(() -> replies.size() == 1);
        // The second PAIR fetch answers twice, first from the cache filled by the first fetch and
        // then from the network, which makes three replies in all.
        fetchGame(1001, CMDataReader.CACHE.PAIR);
        idleUntil(() -> replies.size() == 3);
        // The flags run 1, 0, 1: the cached answer of the second fetch carries 0 between the
        // network answers. That cached reply matches the first network reply text for text.
        assertEquals("[1, 0, 1]", flags.toString());
        assertEquals(replies.get(0).toString(), replies.get(1).toString());
    }

    @Test
    public void aCacheMissLoadsNothingAndCountsAsTimedOut() throws Exception {
        CMCacheLoader cache = new CMCacheLoader(app);
        JSONObject param = new JSONObject().put("gid", 1001);
        // A fresh loader holds nothing for this URL and parameters, so load gives null and
        // isTimeout treats the missing entry as expired.
        assertNull(cache.load("http://127.0.0.1:" + port + "/app.json", param));
        assertTrue(cache.isTimeout("http://127.0.0.1:" + port + "/app.json", param, 1));
    }

    @Test
    public void aRetriedBlockRunsOutsideAddRequestBlockWhileAnotherRequestIsOut() {
        CMDataRetryer retryer = new CMDataRetryer(app);
        retryer.regRetryBlock(gameBlock(1002, CMDataReader.CACHE.NONE));
        fetchGame(1001, CMDataReader.CACHE.NONE);
        // The minute tick makes the retryer run its 1002 block while the 1001 request is still
        // out, not through addRequestBlock.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        idleUntil(() -> replies.size() == 2);
        retryer.onDestroy();
        // Replies may arrive in either order, so their gids are summed: 1001 + 1002 = 2003.
        assertEquals(2003, replies.get(0).optJSONArray("data").optJSONObject(0).optInt("gid")
                + replies.get(1).optJSONArray("data").optJSONObject(0).optInt("gid"));
    }
}
