/*
 * Checks that YKTVGeneral's init and main requests, sent with a stored UEID and an APK path, both
 * reach the success listener. The init reply describes the seed's TV box, and main's first game
 * carries a QR code built from its gid. The requests run one after another: each loop pass queues
 * a block and waits for its reply before the next one starts.
 */
package com.evlerio.common.data.manager.youki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.evlerio.AppTestCase;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.data.helper.CMDataReader;
import com.evlerio.common.data.manager.base.CMSceneDataManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class YKTVGeneralTest extends AppTestCase {

    /** The seed's active TV box. */
    private static final String UEID = "a1b2c3d4e5f60718293a4b5c6d7e8f9012345678";

    @Test
    public void initAndMainRepliesReachTheListener() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The box is identified by the UEID kept in the depot, so it must be stored before the
        // manager sends its requests.
        CMGeneralDepot.getInstance(app).setUEID(UEID);
        final YKTVGeneral tv = YKTVGeneral.getInstance(activity, activity);
        final List<JSONObject> replies = new ArrayList<JSONObject>();
        // The loop variable is final so the block can read it when it runs later.
        for (final String step : new String[] { "init", "main" }) {
            tv.addRequestBlock(new CMSceneDataManager.RequestBlock() {
                @Override
                public void onRequestBlock() {
                    tv.getDataReader().setMixedSuccessListener((flag, response) -> replies.add(response));
                    Bundle bundle = new Bundle();
                    bundle.putString("path", "/system/app/tv.apk");
                    tv.fetchData(activity, step, bundle, CMDataReader.CACHE.NONE);
                }
            });
            // The wait for main only ends once there are two replies, which keeps replies.get(0)
            // as init's reply.
            idleUntil(() -> replies.size() == (step.equals("init") ? 1 : 2));
        }
        JSONObject box = replies.get(0).optJSONArray("data").optJSONObject(0);
        assertEquals(1, box.optInt("eqptid"));
        // The box's QR code is the equipment scheme followed by the stored UEID.
        assertEquals("fntyk://equip/" + UEID, box.optString("qrcode"));
        JSONObject game = replies.get(1).optJSONArray("data").optJSONObject(0);
        // The game's QR code must embed that game's own gid, so the pattern is built from the gid
        // in the reply.
        assertTrue(game.optString("qrcode").matches("fntyk://gs/" + game.optInt("gid") + "/E1F2A3B4C5D6E7F8"));
    }
}
