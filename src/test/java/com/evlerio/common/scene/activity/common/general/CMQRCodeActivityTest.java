/*
 * Logs in, taps Home's gift tile, builds the QR screen it starts, and checks the title, the prompt
 * and the image. The image is read back as pixels and decoded with the ZXing QR reader, so the
 * test checks the text the code encodes rather than exact pixels.
 */
package com.evlerio.common.scene.activity.common.general;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlerio.AppTestCase;
import com.evlerio.common.R;
import com.evlerio.youki.app.scene.activity.YKHomeActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CMQRCodeActivityTest extends AppTestCase {

    @Test
    public void homeGiftTileShowsTheRoleQr() throws Exception {
        login("alice", "123456");
        YKHomeActivity home = Robolectric.buildActivity(YKHomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        tap(home.findViewById(R.id.list_2));
        Intent gift = shadowOf(home).getNextStartedActivity();
        CMQRCodeActivity qr = Robolectric.buildActivity(CMQRCodeActivity.class, gift).setup().get();

        assertEquals("礼品二维码", ((TextView) qr.findViewById(R.id.txt_nav_title)).getText().toString());
        assertEquals("请好友扫描此二维码领取礼品", ((TextView) qr.findViewById(R.id.txt_qrcode_prompt)).getText().toString());
        Bitmap image = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
        // getPixels fills a row-major ARGB array, with the row stride equal to the width, which is
        // the layout RGBLuminanceSource expects.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        BinaryBitmap scanned = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)));
        // decode throws when it finds no readable QR code, which is why the test declares throws
        // Exception.
        assertEquals("fntyk://role/5001", new QRCodeReader().decode(scanned).getText());
    }
}
