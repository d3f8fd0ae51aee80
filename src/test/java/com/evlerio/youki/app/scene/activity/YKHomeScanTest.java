/*
 * Simulates the scanner's answer on Home: scanned taps the scan tile, answers the started scanner
 * with a barcode and returns whatever Home starts next. Game links are looked up on the server and
 * open the scan screen. Role and offer links open their screens directly, and any other code shows
 * the invalid-code toast.
 */
package com.evlerio.youki.app.scene.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.evlerio.AppTestCase;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.scene.activity.common.store.CMSTOfferActivity;
import com.evlerio.common.scene.activity.youki.YKRecordActivity;
import com.evlerio.common.scene.activity.youki.YKScanActivity;
import com.evlerio.youki.app.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Home's scan tile: the scanner's barcode is handed to YKURLManager.parse. */
public class YKHomeScanTest extends AppTestCase {

    private YKHomeActivity home;

    /** Taps the scan tile and returns what the scanner would: the code and a newline. */
    private Intent scanned(String code) {
        // The tap queues the scanner's intent, which is taken off the queue and answered with
        // RESULT_OK, as the scanner would answer.
        home.findViewById(R.id.list_1).performClick();
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("barcode", code + "\n"));
        // Returns null when Home started nothing at once, as with game links and invalid codes.
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void scannedLinksOpenTheirScreens() throws Exception {
        // Stored credentials let Home log in as a named user, so the tile starts the scanner
        // rather than phone binding.
        app.getSharedPreferences(CMGeneralDepot.PREFNAME, 0).edit().putString("username", "alice")
                .putString("password", "123456").commit();
        home = startHome();

        // A game link starts nothing at once; the scan screen follows a server call and is started
        // from the application context.
        assertNull(scanned("fntyk://gs/1001"));
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(YKScanActivity.class.getName(), started[0].getComponent().getClassName());
        // The data extra holds the server's JSON reply; the first entry of its data array is game
        // 1001.
        JSONObject game = new JSONObject(started[0].getStringExtra("data")).getJSONArray("data").getJSONObject(0);
        assertEquals(1001, game.getInt("gid"));

        Intent role = scanned("fntyk://role/5002");
        assertEquals(YKRecordActivity.class.getName(), role.getComponent().getClassName());
        assertEquals("5002", role.getStringExtra("orid"));

        Intent offer = scanned("fntyk://offer/2");
        assertEquals(CMSTOfferActivity.class.getName(), offer.getComponent().getClassName());
        // The fntyk scheme is passed on as subset 10.
        assertEquals("10", offer.getStringExtra("subset"));
        assertEquals("2", offer.getStringExtra("ofrid"));

        String invalid = home.getString(com.evlerio.common.R.string.hint_invalid_qrcode);
        // Plain text, an equip link with a non-numeric param and a link with no param all count as
        // invalid.
        for (String code : new String[] { "hello", "fntyk://equip/abc", "fntyk://gs" }) {
            // The reset makes the toast read below come from this code alone.
            ShadowToast.reset();
            assertNull(scanned(code));
            assertEquals(code, invalid, ShadowToast.getTextOfLatestToast());
        }
    }
}
