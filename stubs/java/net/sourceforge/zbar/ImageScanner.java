/*
 * Stand-in for the ZBar Android binding (net.sourceforge.zbar), which no Maven registry serves:
 * the scanner, decoding the luminance plane of a frame with zxing core instead of the native ZBar.
 * Configuration is accepted but zxing has no scan density, so it is not applied.
 */
package net.sourceforge.zbar;

import java.util.ArrayList;
import java.util.List;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.GenericMultipleBarcodeReader;

public class ImageScanner {
    private SymbolSet results = new SymbolSet(new ArrayList<Symbol>());

    public void setConfig(int symbology, int config, int value) {
    }

    /** Returns the number of symbols found; getResults() gives them. */
    public int scanImage(Image image) {
        List<Symbol> symbols = new ArrayList<Symbol>();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.getData(), image.getWidth(),
                image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
        try {
            Result[] found = new GenericMultipleBarcodeReader(new MultiFormatReader())
                    .decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)));
            for (Result result : found) {
                symbols.add(new Symbol(typeOf(result.getBarcodeFormat()), result.getText()));
            }
        } catch (NotFoundException e) {
            // nothing in this frame
        }
        results = new SymbolSet(symbols);
        return symbols.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    private static int typeOf(BarcodeFormat format) {
        switch (format) {
        case EAN_8: return Symbol.EAN8;
        case UPC_E: return Symbol.UPCE;
        case UPC_A: return Symbol.UPCA;
        case EAN_13: return Symbol.EAN13;
        case ITF: return Symbol.I25;
        case RSS_14: return Symbol.DATABAR;
        case RSS_EXPANDED: return Symbol.DATABAR_EXP;
        case CODABAR: return Symbol.CODABAR;
        case CODE_39: return Symbol.CODE39;
        case PDF_417: return Symbol.PDF417;
        case QR_CODE: return Symbol.QRCODE;
        case CODE_93: return Symbol.CODE93;
        case CODE_128: return Symbol.CODE128;
        default: return Symbol.NONE;
        }
    }
}
