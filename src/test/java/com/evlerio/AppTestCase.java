package com.evlerio;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import cn.fentanex.framework.protocal.Connectivity;
import cn.fentanex.framework.protocal.SceneDataManager;

import com.evlerio.common.data.db.youki.YKGeneralDatabase;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;
import com.evlerio.common.data.manager.common.CMUser;
import com.evlerio.common.lib.PullToRefresh.PullToRefreshBase;
import com.evlerio.youki.app.R;
import com.evlerio.youki.app.scene.activity.YKHomeActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.YKServer;

/**
 * Base of the app's tests: the backend replacement runs in-process on a free port with its seed data,
 * the app's {@code svrip} setting points at it, and the statics the code keeps across screens start clean.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    protected int port;
    /** A server of the test's own, for replies that the backend replacement never gives. */
    private HttpServer own;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        port = YKServer.start(0);
        clearStatics();
        app.getSharedPreferences(CMGeneralDepot.PREFNAME, 0).edit()
                .putString(CMGeneralDepot.SVRIP, "127.0.0.1:" + port).commit();
    }

    @After
    public void stopServer() {
        YKServer.stop();
        if (own != null)
            own.stop(0);
        // The image loader keeps the first app's caches: the next app's onCreate sets it up anew.
        ImageLoader.getInstance().destroy();
    }

    /**
     * Points svrip at a server of the test's own that answers every request with reply; gives the
     * count of the requests it has answered.
     */
    protected AtomicInteger serve(String reply) throws IOException {
        if (own != null)
            own.stop(0);
        AtomicInteger asked = new AtomicInteger();
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            asked.incrementAndGet();
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        own.start();
        CMGeneralDepot.getInstance(app).setValue(CMGeneralDepot.SVRIP, "127.0.0.1:" + own.getAddress().getPort());
        return asked;
    }

    /**
     * The next request's reply reaches the screen as a success without its data array: a reader put
     * first in the request pool drops the array before handing the reply on.
     */
    protected static void nextReplyWithoutData() {
        if (CMSceneDataManager.mDataReaders == null)
            CMSceneDataManager.mDataReaders = new ArrayList<CMDataReader>();
        CMSceneDataManager.mDataReaders.add(0, new CMDataReader() {
            private boolean used;

            @Override
            public void setMixedSuccessListener(MixedSuccessListener l) {
                super.setMixedSuccessListener(used || l == null ? l : (sign, reply) -> {
                    reply.remove("data");
                    l.onSuccess(sign, reply);
                });
                used |= l != null;
            }
        });
    }

    /** True once no request is waiting for its reply. */
    protected static boolean answered() {
        return CMSceneDataManager.mDataReaders.stream().noneMatch(CMDataReader::isInUse);
    }

    /** Runs the main looper until done holds, failing after ten seconds. */
    protected void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                fail("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** A finger dragged dy pixels down the view (up when dy is negative) and lifted. */
    protected static void drag(View view, float dy) {
        float y = dy > 0 ? 10 : 10 - dy;
        drag(view, 10, y, 10, y + dy);
    }

    /** A finger dragged across a view in 14 steps (swipes, pull-down, pull-up), then a second of the main looper. */
    protected static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 14; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 14, y0 + (y1 - y0) * i / 14, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, x1, y1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Scrolls a pull list or grid to its last row (up) or its first, and drags it on past that end. */
    protected static void pull(PullToRefreshBase<? extends AbsListView> view, boolean up) {
        AbsListView rows = view.getRefreshableView();
        rows.setSelection(up ? rows.getCount() - 1 : 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(view, 160, up ? 400 : 50, 160, up ? 50 : 400);
    }

    /** Starts the app from its launcher at Home and runs until Home's first grid has loaded. */
    protected YKHomeActivity startHome() {
        YKHomeActivity home = Robolectric.buildActivity(YKHomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        GridView come = (GridView) home.findViewById(R.id.grid_come);
        idleUntil(() -> come.getAdapter() != null && come.getAdapter().getCount() > 0);
        return home;
    }

    /** Logs in as the stored account does at start (a null username: the device's own user). */
    protected void login(String username, String password) {
        CMGeneralDepot.getInstance(app).setValue(CMGeneralDepot.USERNAME, username);
        CMGeneralDepot.getInstance(app).setValue(CMGeneralDepot.PASSWORD, password);
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        CMUser.getInstance(act, act).login(null);
        idleUntil(CMUser::isLogin);
    }

    /** Taps the first view under v that has a click listener (a list row's own layout). */
    protected static boolean tap(View v) {
        if (v.hasOnClickListeners())
            return v.performClick();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (tap(((ViewGroup) v).getChildAt(i)))
                return true;
        return false;
    }

    /** The texts shown under v, one per line. */
    protected static String text(View v) {
        if (v instanceof TextView)
            return ((TextView) v).getText() + "\n";
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            s.append(text(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    private void clearStatics() throws Exception {
        CMGeneralDepot depot = CMGeneralDepot.getInstance(app);
        set(depot, CMGeneralDepot.class, "mSharedPref", null);
        set(depot, CMGeneralDepot.class, "mPrefEditor", null);
        CMUser.setLogin(false);
        CMSceneDataManager.mDataReaders = null;
        // Each manager is a singleton whose loading dialog belongs to the first activity it saw.
        set(null, CMSceneDataManager.class, "sActivity", Robolectric.buildActivity(Activity.class).get());
        for (String manager : new String[] { "common.CMUser", "common.CMGeneral", "common.CMMarket", "common.CMBranch",
                "gadget.GGGeneral", "youki.YKGeneral", "youki.YKTVGeneral" }) {
            Field instance = Class.forName("com.evlerio.common.data.manager." + manager + "$SingletonHolder")
                    .getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            set(instance.get(null), CMSceneDataManager.class, "mRequestDecorator", null);
        }
        SQLiteOpenHelper db = YKGeneralDatabase.getInstance(app);
        db.close();
        set(db, SQLiteOpenHelper.class, "mContext", app);
        set(null, Class.forName("cn.fentanex.framework.dao.cache.CacheTable"), "sInstance", null);
        set(null, Class.forName("cn.fentanex.framework.dao.cache.CommonDB"), "sInstance", null);
        // The framework's request pool and its network singleton (which keeps the first app's manager).
        SceneDataManager.dataManagerPool = null;
        set(null, Connectivity.class, "sInstance", null);
        // The download stand-in keeps its table for the life of the process: each test starts with none.
        Field downloads = com.mozillaonline.providers.DownloadManager.class.getDeclaredField("sDownloads");
        downloads.setAccessible(true);
        ((java.util.Map<?, ?>) downloads.get(null)).clear();
    }

    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        f.set(target, value);
    }
}
