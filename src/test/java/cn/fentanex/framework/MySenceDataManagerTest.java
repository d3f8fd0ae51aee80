package cn.fentanex.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import cn.fentanex.framework.protocal.DataManager;

import com.evlerio.AppTestCase;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MySenceDataManagerTest extends AppTestCase {

    @Test
    public void testStepPacksLocallyAndTvStepGetsTheGameListFromTheDefaultHost() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final MySenceDataManager manager = new MySenceDataManager(activity, activity);
        final List<Object> results = new ArrayList<Object>();
        // The "tv" step always goes to the default host: reach it through the backend replacement as a proxy.
        ProxySelector system = ProxySelector.getDefault();
        ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", port)));
        try {
            manager.addRequestBlock(() -> {
                Bundle condition = new Bundle();
                condition.putString("param", "1");
                results.add(manager.fetchData("test", condition, DataManager.CACHEOPR.NONE));
                manager.getDataManager().setOnCompoundRequestSuccessListener((from, data) -> results.add(data));
                results.add(manager.fetchData("tv", null, DataManager.CACHEOPR.NONE));
                results.add(manager.fetchData("other", null, DataManager.CACHEOPR.NONE));
            });
            assertEquals("[true, true, false]", results.toString());
            idleUntil(() -> results.size() == 4);
        } finally {
            ProxySelector.setDefault(system);
        }
        assertTrue(results.get(3).toString().contains("\"qrcode\":\"fntyk:\\/\\/gs\\/"));
    }
}
