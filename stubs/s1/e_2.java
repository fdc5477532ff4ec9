// Stand-in for the ESC/POS printer library: obfuscated bitmap-to-<img>-tag encoder, b(printer, bitmap).
package s1;

import android.graphics.Bitmap;

import printer.PrinterMetrics;

public class e_2 {
    public static String b(PrinterMetrics printer, Bitmap bitmap) {
        return imaging.ImageTagEncoder.encode(printer, bitmap);
    }
}
