// Stand-in for the ESC/POS printer library's bitmap-to-<img>-tag encoder: hex of a 1-bit raster, first the
// bytes a row and the row count (4 hex digits each), then each row, a bit set for each dark pixel.
package imaging;

import android.graphics.Bitmap;
import android.graphics.Color;

import printer.PrinterMetrics;

public class ImageTagEncoder {
    public static String encode(PrinterMetrics metrics, Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight(), bytes = (w + 7) / 8;
        StringBuilder hex = new StringBuilder(String.format("%04x%04x", bytes, h));
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < bytes * 8; x += 8) {
                int b = 0;
                for (int k = x; k < x + 8; k++) {
                    int c = k < w ? row[k] : 0;
                    b = b << 1 | (Color.alpha(c) > 127 && Color.red(c) + Color.green(c) + Color.blue(c) < 384 ? 1 : 0);
                }
                hex.append(Character.forDigit(b >> 4, 16)).append(Character.forDigit(b & 15, 16));
            }
        }
        return hex.toString();
    }
}
