// Stand-in for the ESC/POS printer library's bitmap-to-<img>-tag encoder under the name parser.ImageTagEncoder.
package parser;

import android.graphics.Bitmap;

import printer.EscPosPrinter;

public class ImageTagEncoder {
    public static String encodeBitmap(EscPosPrinter printer, Bitmap bitmap) {
        return imaging.ImageTagEncoder.encode(printer, bitmap);
    }
}
