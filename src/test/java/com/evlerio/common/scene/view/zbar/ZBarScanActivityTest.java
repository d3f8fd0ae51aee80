/*
 * Drives the scanner end to end under Robolectric. A logged-in Home's scan tile starts it, and the
 * test fires the surface callbacks and feeds fake camera preview frames: a blank frame keeps the
 * scanner open, and a frame holding a QR code finishes it with the decoded text. A second instance
 * then checks the back link.
 */
package com.evlerio.common.scene.view.zbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.youki.app.scene.activity.YKHomeActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSurfaceView;

/** The scanner, opened from Home's scan tile; the test plays the camera, feeding preview frames. */
public class ZBarScanActivityTest extends AppTestCase {

    /** An NV21 640x480 preview frame whose luminance plane shows a QR code of text on white. */
    private static byte[] frame(String text) throws Exception {
        // The 300x300 code is centred in the 640x480 frame: (640-300)/2 = 170 and (480-300)/2 =
        // 90, so it covers x 170..469 and y 90..389.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        // NV21 is a full-size Y plane followed by a half-size interleaved chroma plane, so
        // 640*480*3/2 = 460800 bytes; the chroma part stays zero.
        byte[] data = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++)
            for (int x = 0; x < 640; x++)
                data[y * 640 + x] = (byte) (x >= 170 && x < 470 && y >= 90 && y < 390 && qr.get(x - 170, y - 90) ? 0 : 255);
        return data;
    }

    @Test
    public void scannerReturnsTheQrCodeOfAPreviewFrame() throws Exception {
        // Stored credentials make Home log in as a named user rather than a guest, whom the scan
        // tile would send to phone binding instead.
        app.getSharedPreferences(CMGeneralDepot.PREFNAME, 0).edit().putString("username", "alice")
                .putString("password", "123456").commit();
        YKHomeActivity home = startHome();
        home.findViewById(com.evlerio.youki.app.R.id.list_1).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ZBarScanActivity.class.getName(), intent.getComponent().getClassName());

        ZBarScanActivity scan = Robolectric.buildActivity(ZBarScanActivity.class, intent).setup().get();
        FrameLayout layout = (FrameLayout) scan.findViewById(R.id.layout_main);
        // The first child of layout_main is the ZBarSurfaceView. No real surface exists here, so
        // the test calls surfaceCreated on every registered callback itself before any preview
        // frame is fed.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((ZBarSurfaceView) layout.getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        // Frames are decoded on the calling thread, so each is done when the callback returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // An all-zero frame holds no code, so the scanner must stay open.
        shadowOf(scan.mCamera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        // Flushes pending work before the check, so that a finish posted for the blank frame would
        // be seen.
        idleUntil(() -> true);
        assertFalse(scan.isFinishing());

        shadowOf(scan.mCamera).invokePreviewCallback(frame("fntyk://role/5001"));
        idleUntil(scan::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // The result carries the decoded text with a trailing newline, the same form Home's scan
        // handling receives.
        assertEquals("fntyk://role/5001\n", shadowOf(scan).getResultIntent().getStringExtra(ZBarScanActivity.BARCODE));

        // A fresh scanner with no frame fed shows that the back link alone finishes it.
        ZBarScanActivity back = Robolectric.buildActivity(ZBarScanActivity.class, intent).setup().get();
        back.findViewById(R.id.txt_nav_back).performClick();
        assertTrue(back.isFinishing());
    }
}
