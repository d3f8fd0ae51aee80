/*
 * Encodes text with the zxing QRCodeWriter into a bit matrix and copies it row by row into an
 * ARGB_8888 bitmap. A set module becomes black and an unset one becomes the given background
 * colour.
 */
package com.evlerio.common.scene.helper.common;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws text as a square QR code bitmap: dark modules black, the rest in a background colour.
 */
public class CMQRCodeManager {
    /**
     * Tag used when logging encoding failures.
     */
    public static final String TAG = "CMQRCodeManager";

    /**
     * Default edge length in pixels for the one-argument call.
     */
    public static final int DEFAULT_SIZE = 512;

    public static Bitmap createImage(String content) {
        // Uses a 512 x 512 image on white.
        return createImage(content, DEFAULT_SIZE, Color.WHITE);
    }

    /**
     * @return a size x size bitmap, or null when the text cannot be encoded
     */
    public static Bitmap createImage(String content, int size, int bgColor) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // The text is encoded as UTF-8, so non-ASCII text keeps its characters.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // Sets the quiet zone around the code to 1 module wide.
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            // The bitmap's size is read from the matrix rather than taken from size.
            int width = matrix.getWidth();
            int height = matrix.getHeight();
            // One int per pixel. Example: 512 x 512 needs 262144 ints.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row, so (x, y) goes to index y * width + x, the
                    // layout that setPixels reads with a stride of width.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : bgColor;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            Log.e(TAG, "createImage", e);
            // Returns null after logging, so callers must check the result before drawing it.
            return null;
        }
    }
}
