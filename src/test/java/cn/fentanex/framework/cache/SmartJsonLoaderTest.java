/*
 * Tests the two JSON reply caches against the test server on port. The file loader saves a reply
 * under a path derived from the URL and parameters, reads it back both directly and through a
 * background fetch with a listener, and drops it by age or on delete. The database loader saves a
 * row and checks it against an age limit in hours.
 */
package cn.fentanex.framework.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.evlerio.AppTestCase;
import com.evlerio.common.lib.OrderJSON.OrderJSONObject;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class SmartJsonLoaderTest extends AppTestCase {

    @Test
    public void replyIsSavedReadExpiredAndRemovedUnderTheDataPath() throws Exception {
        // With external storage mounted, the loader writes under the external storage directory.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartJsonLoader loader = new SmartJsonLoader(activity);
        String url = "http://127.0.0.1:" + port + "/app.json";
        OrderJSONObject param = new OrderJSONObject();
        param.put("category", "game");
        param.put("gid", "1001");
        JSONObject reply = new JSONObject("{\"return\":{\"code\":1,\"desc\":\"ok\"},\"data\":[{\"gid\":1001}]}");

        // Before any save, fetch finds nothing and returns null.
        assertNull(loader.fetch(url, param));
        assertTrue(loader.save(url, param, reply));
        File file = JsonUtil.getCacheFile(activity, url, param);
        // The file name is the URL with its slashes dropped, followed by each key and value joined
        // with no separator, pairs split by a dot: category/game and gid/1001 give
        // "categorygame.gid1001".
        assertEquals(new File(Environment.getExternalStorageDirectory(), "evlerio/data/http127.0.0.1:" + port
                + "app.jsoncategorygame.gid1001"), file);
        assertEquals(file.getPath(), loader.getCacheFileName(url, param));
        assertEquals(reply.toString(), loader.fetch(url, param).toString());
        final AtomicReference<JSONObject> read = new AtomicReference<JSONObject>();
        // fetchInThread hands its result to this listener from another thread; idleUntil keeps the
        // main looper running until it arrives.
        loader.setOnFetchFinishListener(json -> read.set(json));
        loader.fetchInThread(url, param);
        idleUntil(() -> read.get() != null);
        assertEquals(reply.toString(), read.get().toString());

        // Younger than an hour it stays; two hours old it is removed.
        assertTrue(JsonUtil.removeInvaliableFileByHour(activity, 1, url, param));
        file.setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000);
        // The check returns true while the file is within the limit and false once it has deleted
        // it.
        assertFalse(JsonUtil.removeInvaliableFileByHour(activity, 1, url, param));
        assertFalse(loader.isExists(url, param));
        loader.save(url, param, reply);
        file.setLastModified(System.currentTimeMillis() - 2 * 3600 * 1000);
        // The directory sweep uses the same one-hour limit and returns true here, having removed
        // the two-hour-old file.
        assertTrue(loader.deleteUnvaliableFilesInDir(file.getParent(), 1));
        assertFalse(file.exists());

        loader.save(url, param, reply);
        // delete returns true for an existing entry, after which fetch is back to null.
        assertTrue(loader.delete(url, param));
        assertNull(loader.fetch(url, param));
    }

    @Test
    public void dbLoaderFindsNothingAndCountsItExpiredOnceTheRowIsGone() throws Exception {
        SmartJsonDBLoader loader = new SmartJsonDBLoader(app);
        String url = "http://127.0.0.1:" + port + "/app.json";
        OrderJSONObject param = new OrderJSONObject();
        param.put("category", "game");
        assertNull(loader.fetch(url, param));
        assertTrue(loader.save(url, param, new JSONObject("{\"return\":{\"code\":1}}")));
        // A row saved just now is within a one-hour limit.
        assertFalse(loader.isOverTime(url, param, 1));
        // An hour of zero expires the row at once and removes it; a second check finds no row.
        assertTrue(loader.isOverTime(url, param, 0));
        assertTrue(loader.isOverTime(url, param, 0));
        // The row removed by the expired check leaves nothing to fetch.
        assertNull(loader.fetch(url, param));
    }
}
