/*
 * Holds the payload text and a target size, 500 by 500 pixels unless setSize changes it. build
 * encodes the text with zxing's QRCodeWriter and copies each cell of the resulting matrix into an
 * ARGB pixel array for the bitmap.
 */
package qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import qr.QrPayload;

/**
 * Draws a QrPayload as a black-on-white QR code bitmap with zxing.
 */
public class QrCodeBuilder {
    private final String text;
    private int width = 500, height = 500;

    QrCodeBuilder(String text) {
        this.text = text;
    }

    public static QrCodeBuilder create(QrPayload payload) {
        return new QrCodeBuilder(payload.toString());
    }

    public QrCodeBuilder setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public Bitmap build() {
        try {
            // The writer fits the code to the requested size; an encoding failure comes out as an
            // unchecked IllegalArgumentException wrapping the WriterException.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++)
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
