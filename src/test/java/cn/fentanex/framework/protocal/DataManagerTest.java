/*
 * Drives DataManager through SceneDataManager against the test server. Each test calls submit,
 * which queues a request block that takes a manager from the scene's shared pool, wires every
 * listener to append a short string to events, and sends the request. expect then runs the main
 * looper until events reads exactly as given, and clears it. The tests cover splitting a reply
 * between listeners behind a loading dialog, how the pool grows and is reused, each cache mode
 * with fresh, stale and missing entries, offline behaviour, and cancelling a request that never
 * gets a reply.
 */
package cn.fentanex.framework.protocal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import cn.fentanex.framework.MyDataSeprator;
import cn.fentanex.framework.cache.JsonUtil;
import cn.fentanex.framework.dao.cache.CacheModel;
import cn.fentanex.framework.dao.cache.CacheTable;

import com.evlerio.AppTestCase;
import com.evlerio.common.lib.OrderJSON.OrderJSONObject;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class DataManagerTest extends AppTestCase {

    private Activity activity;
    private SceneDataManager scene;
    private String url;
    private Context context;
    /**
     * Callbacks append here in the order the main looper delivers them; expect compares the list's
     * whole string form, so the order matters.
     */
    private final List<String> events = new ArrayList<String>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The same activity serves as both arguments the scene takes.
        scene = new SceneDataManager(activity, activity);
        url = "http://127.0.0.1:" + port + "/app.json";
        context = activity;
    }

    /** The TV's game list: the one request the server takes by GET and unsigned. */
    private OrderJSONObject show() throws Exception {
        OrderJSONObject param = new OrderJSONObject();
        param.put("action", "get");
        param.put("subset", "10");
        param.put("category", "equip");
        param.put("outcome", "show");
        return param;
    }

    /**
     * opr and overTime choose the cache mode and its age limit in hours, type chooses GET or POST,
     * and to is the URL the request goes to.
     */
    private void submit(final OrderJSONObject param, final DataManager.CACHEOPR opr, final int overTime,
            final DataManager.SUB_TYPE type, final String to) {
        scene.addRequestBlock(new SceneDataManager.RequestBlock() {
            @Override
            public void onRequestBlock() {
                DataManager manager = scene.getDataManager();
                // context is a field, so a test can set it to null before submitting.
                manager.setContext("show", context, scene.getmRequestDecorator());
                scene.setOnRequestSuccessListener(() -> events.add("success"));
                scene.setOnRequestFailListener(new DataManager.OnRequestFailListener() {
                    @Override
                    public void onFail() {
                        events.add("fail");
                    }

                    @Override
                    public void onFail(JSONObject failedObject) {
                        events.add("fail " + failedObject.optString("desc"));
                    }
                });
                scene.setOnRequestTimeOutListener(() -> events.add("timeout"));
                // Writes the source, desc and data length, for example "1 ok 8". In these tests 1
                // marks a server reply and 0 a cached one, as the cache checks below show.
                manager.setOnCompoundRequestSuccessListener(
                        (from, data) -> events.add(from + " " + data.optString("desc") + " " + data.optJSONArray("data").length()));
                manager.setNoDataToShowListener(() -> events.add("no data"));
                manager.setWebConnectionInvalidaListener(() -> events.add("offline"));
                // Overriding getUrl sends each request to the given URL, which lets one test use a
                // server that never answers.
                manager.submitFormRequest(param, true, opr, overTime, new MyDataSeprator() {
                    @Override
                    public String getUrl() {
                        return to;
                    }
                }, type);
            }
        });
    }

    /**
     * Waiting for an exact match means an extra or missing callback fails the test after
     * idleUntil's ten seconds; clearing leaves each check only the events since the previous one.
     */
    private void expect(String expected) {
        idleUntil(() -> events.toString().equals(expected));
        events.clear();
    }

    @Test
    public void requestBlockSplitsTheReplyForItsListenersBehindTheLoadingDialog() throws Exception {
        submit(show(), DataManager.CACHEOPR.NONE, 0, DataManager.SUB_TYPE.GET, url);
        // The latest dialog is the loading indicator, shown while the block runs and closed once
        // the reply is handled.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof TransProgressBar && loading.isShowing());
        expect("[success, 1 ok 8]");
        assertFalse(loading.isShowing());

        // Sent by POST the request lacks its sign, which the server refuses.
        submit(show(), DataManager.CACHEOPR.NONE, 0, DataManager.SUB_TYPE.POST, url);
        // A refused reply calls both onFail forms: first the plain one, then the one given the
        // reply, whose desc here is "failed".
        expect("[fail, fail failed]");
        // Requests made one after another reuse a single pool entry.
        assertEquals(1, SceneDataManager.dataManagerPool.size());

        // Two requests at once take two entries; a later request claims just one of them, and frees it again.
        submit(show(), DataManager.CACHEOPR.NONE, 0, DataManager.SUB_TYPE.GET, url);
        submit(show(), DataManager.CACHEOPR.NONE, 0, DataManager.SUB_TYPE.GET, url);
        expect("[success, 1 ok 8, success, 1 ok 8]");
        submit(show(), DataManager.CACHEOPR.NONE, 0, DataManager.SUB_TYPE.GET, url);
        expect("[success, 1 ok 8]");
        // The pool keeps both entries from the concurrent pair, and neither is marked in use once
        // all replies are in.
        assertEquals(2, SceneDataManager.dataManagerPool.size());
        assertFalse(SceneDataManager.dataManagerPool.get(0).isInUse() || SceneDataManager.dataManagerPool.get(1).isInUse());
    }

    @Test
    public void eachCacheModeAnswersFromTheCacheOrTheServer() throws Exception {
        // With nothing cached, PAIR yields only the server reply; once that reply is cached, the
        // next PAIR request gives the cached copy first and then the server's.
        submit(show(), DataManager.CACHEOPR.PAIR, 0, DataManager.SUB_TYPE.GET, url);
        expect("[success, 1 ok 8]");
        submit(show(), DataManager.CACHEOPR.PAIR, 0, DataManager.SUB_TYPE.GET, url);
        expect("[success, 0 ok 8, success, 1 ok 8]");
        // Local priority with a cached entry under one hour old answers from the cache alone.
        submit(show(), DataManager.CACHEOPR.PAIR_ONELISTEN_LOCAL_PRIORITY, 1, DataManager.SUB_TYPE.GET, url);
        expect("[success, 0 ok 8]");
        // Web priority answers from the server alone while the network is up.
        submit(show(), DataManager.CACHEOPR.PAIR_ONELISTEN_WEB_PRIORITY, 0, DataManager.SUB_TYPE.GET, url);
        expect("[success, 1 ok 8]");

        // A reply cached two hours ago is past an overtime of one hour: it goes and the server answers.
        String key = JsonUtil.getJsonFileName(url, show());
        CacheModel old = new CacheModel();
        old.setKey(key);
        old.setValue(new JSONObject("{\"return\":{\"code\":1,\"desc\":\"old\"},\"data\":[]}").toString());
        // The creation time is stored as a string of epoch milliseconds, two hours back.
        old.setCreateTime("" + (System.currentTimeMillis() - 2 * 3600 * 1000));
        CacheTable.getInstance(app).removeRecordByKey(key);
        CacheTable.getInstance(app).add(old);
        submit(show(), DataManager.CACHEOPR.PAIR_ONELISTEN_LOCAL_PRIORITY, 1, DataManager.SUB_TYPE.GET, url);
        expect("[success, 1 ok 8]");

        // With no active network, requests report offline before anything else happens.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        submit(show(), DataManager.CACHEOPR.PAIR_ONELISTEN_WEB_PRIORITY, 0, DataManager.SUB_TYPE.GET, url);
        // Offline, web priority falls back to the cached reply.
        expect("[offline, success, 0 ok 8]");
        submit(show(), DataManager.CACHEOPR.NONE, 0, DataManager.SUB_TYPE.GET, url);
        // NONE has no cache to fall back on, so an offline request ends with no data.
        expect("[offline, no data]");
    }

    @Test
    public void cancelClosesTheConnectionAndTheTimeoutStillEndsTheRequest() throws Exception {
        // A socket on a free port that accepts the connection but never replies.
        try (ServerSocket silent = new ServerSocket(0)) {
            submit(show(), DataManager.CACHEOPR.NONE, 0, DataManager.SUB_TYPE.GET,
                    "http://127.0.0.1:" + silent.getLocalPort() + "/app.json");
            Dialog loading = ShadowDialog.getLatestDialog();
            // accept returns only once the request has connected, so the cancel below hits a
            // request already in flight.
            Socket request = silent.accept();
            // The five-second read limit makes the drain loop fail rather than hang if the
            // connection is never closed.
            request.setSoTimeout(5000);
            scene.cancelAllRequest();
            InputStream in = request.getInputStream();
            // Reading until end of stream shows the client closed its connection on cancel.
            while (in.read() != -1) {
            }
            // Advancing the main looper past DEFAULT_TIMEOUT lets the timeout fire; it is the only
            // event, and the loading dialog is closed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DataManager.DEFAULT_TIMEOUT + 1000));
            assertEquals("[timeout]", events.toString());
            assertFalse(loading.isShowing());

            // A request sent without a context is cancelled too.
            context = null;
            // Here the manager's context is null.
            submit(show(), DataManager.CACHEOPR.NONE, 0, DataManager.SUB_TYPE.GET,
                    "http://127.0.0.1:" + silent.getLocalPort() + "/app.json");
            // As before, accept first, then cancel, then read until the client closes the
            // connection.
            Socket second = silent.accept();
            second.setSoTimeout(5000);
            scene.cancelAllRequest();
            InputStream secondIn = second.getInputStream();
            while (secondIn.read() != -1) {
            }
        }
    }
}
