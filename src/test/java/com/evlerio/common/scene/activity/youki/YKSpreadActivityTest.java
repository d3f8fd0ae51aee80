/*
 * Tests the spread screen for a game. It checks that the screen draws a QR code, lists the game
 * and its promo notes, and saves the QR code when the matching item is picked in a dialog.
 * decode() feeds a bitmap's pixels to ZXing's QR reader, so both the shown image and the saved
 * image are checked by their content rather than pixel by pixel. The test logs in with the seeded
 * device's UUID before opening the screen with a string gid.
 */
package com.evlerio.common.scene.activity.youki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.common.data.depot.CMGeneralDepot;
import com.evlerio.common.data.manager.common.CMUser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

public class YKSpreadActivityTest extends AppTestCase {

    /**
     * Copies the pixels into an int array in ARGB form, which RGBLuminanceSource takes as input;
     * HybridBinarizer turns it into black and white, and QRCodeReader throws if it finds no code.
     */
    private static String decode(Bitmap qr) throws Exception {
        int w = qr.getWidth(), h = qr.getHeight();
        int[] pixels = new int[w * h];
        qr.getPixels(pixels, 0, w, 0, 0, w, h);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    @Test
    public void spreadDrawsTheQRCodeListsGamesAndNotesAndSavesTheQRCode() throws Exception {
        // the seed's first device logs in as the agent 小明
        CMGeneralDepot.getInstance(app).setUUID("seed-device-0001");
        CMUser.getInstance(app, Robolectric.buildActivity(Activity.class).setup().get()).login(null);
        idleUntil(CMUser::isLogin);
        // message 1003 from the board passes the gid as a string
        Intent it = new Intent(app, YKSpreadActivity.class).putExtra("gid", "1001");
        YKSpreadActivity spread = Robolectric.buildActivity(YKSpreadActivity.class, it).setup().get();
        ImageView qr = (ImageView) spread.findViewById(R.id.img_qrcode);
        // The QR image is set only after the screen's data arrives, so the wait is for the
        // drawable to become a bitmap.
        idleUntil(() -> qr.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // The shown code is 256 pixels wide and the saved file is 512, yet both must decode to the
        // same text.
        assertEquals(256, shown.getWidth());
        assertEquals("fntyk://gs/1001/D7K2M9Q4X1A8B3C6E5F0", decode(shown));
        assertEquals(1, ((ListView) spread.findViewById(R.id.list_game)).getAdapter().getCount());
        ViewGroup notes = (ViewGroup) spread.findViewById(R.id.layout_promo);
        assertEquals(2, notes.getChildCount());
        assertEquals("扫码下载即送100积分", ((TextView) notes.getChildAt(0)).getText().toString());

        qr.performClick();
        // The first item of the image's dialog saves the image; idling then runs the save and its
        // toast.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("图片已保存至 "));
        // The toast ends with the file path, and that path must be one the media scanner was
        // given.
        String path = toast.substring("图片已保存至 ".length());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(512, saved.getWidth());
        assertEquals("fntyk://gs/1001/D7K2M9Q4X1A8B3C6E5F0", decode(saved));
    }
}
