/*
 * Encodes text into a QR code and scales it into a BitMatrix at least as large as requested.
 * encode checks its inputs and applies defaults that hints may override. It then hands the
 * Encoder's QrCode to renderResult, which centres the code inside a quiet zone.
 */
package app.qrcode;

import app.barcode.common.BitMatrix;
import app.barcode.qr.decoder.ErrorCorrectionLevel;
import app.barcode.qr.encoder.ByteMatrix;
import app.barcode.qr.encoder.Encoder;
import app.barcode.qr.encoder.QrCode;

import java.util.Map;

import app.barcode.BarcodeFormat;
import app.barcode.BarcodeWriter;
import app.barcode.EncodeException;
import app.barcode.EncodeHint;

public final class QrCodeWriter implements BarcodeWriter {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map hints) throws EncodeException {
        // Defaults are error correction level L and a quiet zone of four modules.
        ErrorCorrectionLevel errorCorrectionLevel = ErrorCorrectionLevel.L;
        int quietZone = 4;
        // Checks run in this order: empty contents, then format, then negative size. A zero width
        // or height passes and is grown later.
        if (!contents.isEmpty()) {
            if (format != BarcodeFormat.QR_CODE) {
                throw new IllegalArgumentException("Can only encode QR_CODE, but got ".concat(String.valueOf(format)));
            }
            if (width >= 0 && height >= 0) {
                if (hints != null) {
                    EncodeHint hintErrorCorrectionLevel = EncodeHint.ERROR_CORRECTION;
                    if (hints.containsKey(hintErrorCorrectionLevel)) {
                        // Hint values are read through toString, so either an enum or its name
                        // works. An unknown name makes valueOf throw IllegalArgumentException, and
                        // a non-numeric margin makes parseInt throw NumberFormatException.
                        errorCorrectionLevel = ErrorCorrectionLevel.valueOf(hints.get(hintErrorCorrectionLevel).toString());
                    }
                    EncodeHint hintQuietZone = EncodeHint.MARGIN;
                    if (hints.containsKey(hintQuietZone)) {
                        quietZone = Integer.parseInt(hints.get(hintQuietZone).toString());
                    }
                }
                return renderResult(Encoder.encode(contents, errorCorrectionLevel, hints), width, height, quietZone);
            }
            throw new IllegalArgumentException("Requested dimensions are too small: " + width + "x" + height);
        }
        throw new IllegalArgumentException("Found empty contents");
    }

    private static BitMatrix renderResult(QrCode code, int width, int height, int quietZone) {
        ByteMatrix input = code.getMatrix();
        if (input == null) {
            throw new IllegalStateException();
        }
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        int qrWidth = inputWidth + (quietZone << 1);
        int qrHeight = inputHeight + (quietZone << 1);
        // The output is never smaller than the code plus its quiet zone. A 21-module code with
        // margin 4 needs 29, so a requested 200 x 200 gives multiple min(200 / 29, 200 / 29) = 6.
        int outputWidth = Math.max(width, qrWidth);
        int outputHeight = Math.max(height, qrHeight);
        int multiple = Math.min(outputWidth / qrWidth, outputHeight / qrHeight);
        // Padding centres the scaled code without its margin: (200 - 21 * 6) / 2 = 37 pixels per
        // side, more than the 24 pixels of four modules, so leftover space widens the quiet zone.
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        int outputY = topPadding;
        int inputY = 0;
        while (inputY < inputHeight) {
            int outputX = leftPadding;
            int inputX = 0;
            while (inputX < inputWidth) {
                // Each set module becomes a multiple-by-multiple square; unset modules stay clear.
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, multiple, multiple);
                }
                inputX++;
                outputX += multiple;
            }
            inputY++;
            outputY += multiple;
        }
        return output;
    }
}
