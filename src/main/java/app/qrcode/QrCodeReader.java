/*
 * Decodes a QR code from a binary image in one of two ways. By default, a Detector finds and
 * samples the symbol from the image's black matrix and reports its corner points. With the
 * PURE_BARCODE hint, the module grid is read straight from the bounding box of set pixels, and no
 * points are reported. Either grid goes to the same Decoder, and its result becomes a
 * BarcodeResult carrying whatever optional metadata the decoder supplied. The reader creates one
 * Decoder and reuses it across calls.
 */
package app.qrcode;

import app.barcode.common.BitMatrix;
import app.barcode.common.DecoderResult;
import app.barcode.common.DetectorResult;
import app.barcode.qr.decoder.Decoder;
import app.barcode.qr.decoder.QrDecoderMetadata;
import app.barcode.qr.detector.Detector;

import java.util.List;
import java.util.Map;

import app.barcode.BarcodeFormat;
import app.barcode.BarcodeReader;
import app.barcode.BarcodeResult;
import app.barcode.BinaryImage;
import app.barcode.DecodeHint;
import app.barcode.FormatException;
import app.barcode.NotFoundException;
import app.barcode.ResultMetadataKey;
import app.barcode.ResultPoint;

public class QrCodeReader implements BarcodeReader {
    /**
     * Shared zero-length array used as the point list for pure-barcode results, so callers get an
     * empty array rather than null.
     */
    private static final ResultPoint[] EMPTY_POINTS = new ResultPoint[0];
    private final Decoder decoder = new Decoder();

    // Samples the module grid directly from an image that holds nothing but the barcode.
    private static BitMatrix extractPureBarcode(BitMatrix image) throws NotFoundException {
        // Despite the names, enclosingRect holds the first set pixel from the top-left and
        // topLeftPoint holds the last set pixel toward the bottom-right; together they bound the
        // symbol as (x, y) pairs.
        int[] enclosingRect = image.getTopLeftOnBit();
        int[] topLeftPoint = image.getBottomRightOnBit();
        if (enclosingRect == null || topLeftPoint == null) {
            throw NotFoundException.getNotFoundInstance();
        }
        float moduleSize = findModuleSize(enclosingRect, image);
        int top = enclosingRect[1];
        int bottom = topLeftPoint[1];
        int left = enclosingRect[0];
        int right = topLeftPoint[0];
        if (left >= right || top >= bottom) {
            throw NotFoundException.getNotFoundInstance();
        }
        int matrixHeight = bottom - top;
        // A non-square box is forced square by moving right to left plus the height; the image is
        // rejected only if that new edge falls outside the image.
        if (matrixHeight != right - left && (right = left + matrixHeight) >= image.getWidth()) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Module counts are the pixel span over the module size. For example, left 10, right 93
        // and module 4 give (83 + 1) / 4 = 21 modules. Differing counts on the two axes mean a
        // non-square grid, which is rejected.
        int matrixWidth = Math.round(((right - left) + 1) / moduleSize);
        int matrixHeight2 = Math.round((matrixHeight + 1) / moduleSize);
        if (matrixWidth <= 0 || matrixHeight2 <= 0) {
            throw NotFoundException.getNotFoundInstance();
        }
        if (matrixHeight2 != matrixWidth) {
            throw NotFoundException.getNotFoundInstance();
        }
        // Samples are taken half a module in, at module centres; with module 4 the nudge is 2, so
        // column c is read at left + 2 + 4c.
        int nudge = (int) (moduleSize / 2.0f);
        int top2 = top + nudge;
        int left2 = left + nudge;
        // Checks whether the last sample column lands past right. In the example, (int)(20 * 4) +
        // 12 - 93 = -1, so nothing moves. An overshoot of up to half a module pulls the start
        // back; a larger one rejects the image.
        int overflowX = (((int) ((matrixWidth - 1) * moduleSize)) + left2) - right;
        if (overflowX > 0) {
            if (overflowX > nudge) {
                throw NotFoundException.getNotFoundInstance();
            }
            left2 -= overflowX;
        }
        // Same correction for rows, measured against bottom.
        int overflowY = (((int) ((matrixHeight2 - 1) * moduleSize)) + top2) - bottom;
        if (overflowY > 0) {
            if (overflowY > nudge) {
                throw NotFoundException.getNotFoundInstance();
            }
            top2 -= overflowY;
        }
        BitMatrix bitMatrix = new BitMatrix(matrixWidth, matrixHeight2);
        for (int row = 0; row < matrixHeight2; row++) {
            // Each position is truncated from its own product, so a fractional module size does
            // not let rounding error pile up from row to row or column to column.
            int sampleY = ((int) (row * moduleSize)) + top2;
            for (int column = 0; column < matrixWidth; column++) {
                if (image.get(left2 + ((int) (column * moduleSize)), sampleY)) {
                    bitMatrix.set(column, row);
                }
            }
        }
        return bitMatrix;
    }

    // Walks the diagonal from the top-left corner until the fifth color change; that span covers 7 modules.
    private static float findModuleSize(int[] leftTopOfBarcode, BitMatrix image) throws NotFoundException {
        int height = image.getHeight();
        int width = image.getWidth();
        int x = leftTopOfBarcode[0];
        int y = leftTopOfBarcode[1];
        // The walk starts on a set pixel, so it first expects black; each colour change flips the
        // expectation.
        boolean inBlack = true;
        int transitions = 0;
        while (x < width && y < height) {
            if (inBlack != image.get(x, y)) {
                transitions++;
                if (transitions == 5) {
                    // Breaking before the increment leaves x on the first pixel after the run, so
                    // x minus the start is the run length. With 3-pixel modules the fifth change
                    // is at offset 21, giving 21 / 7 = 3.0.
                    break;
                }
                inBlack = !inBlack;
            }
            x++;
            y++;
        }
        // Reaching the image edge before the fifth change means no full pattern was crossed, so no
        // module size can be derived.
        if (x == width || y == height) {
            throw NotFoundException.getNotFoundInstance();
        }
        return (x - leftTopOfBarcode[0]) / 7.0f;
    }

    @Override
    public final BarcodeResult decode(BinaryImage image, Map hints) throws FormatException, NotFoundException {
        ResultPoint[] points;
        DecoderResult decoderResult;
        // A null hints map and a map without PURE_BARCODE both take the detector path; only the
        // key's presence matters, not its value.
        if (hints == null || !hints.containsKey(DecodeHint.PURE_BARCODE)) {
            DetectorResult detectorResult = new Detector(image.getBlackMatrix()).detect(hints);
            decoderResult = this.decoder.decode(detectorResult.getBits(), hints);
            points = detectorResult.getPoints();
        } else {
            decoderResult = this.decoder.decode(extractPureBarcode(image.getBlackMatrix()), hints);
            points = EMPTY_POINTS;
        }
        // When the decoder attached QrDecoderMetadata, that metadata gets the points to adjust
        // before they go into the result; on the pure path it gets the empty array.
        if (decoderResult.getOther() instanceof QrDecoderMetadata) {
            ((QrDecoderMetadata) decoderResult.getOther()).applyMirroredCorrection(points);
        }
        BarcodeResult result = new BarcodeResult(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.QR_CODE);
        List byteSegments = decoderResult.getByteSegments();
        // Each metadata entry is added only when the decoder supplied it; the structured-append
        // sequence and parity are always added together.
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataKey.BYTE_SEGMENTS, byteSegments);
        }
        String ecLevel = decoderResult.getEcLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataKey.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        if (decoderResult.hasStructuredAppend()) {
            result.putMetadata(ResultMetadataKey.STRUCTURED_APPEND_SEQUENCE, decoderResult.getStructuredAppendSequenceNumber());
            result.putMetadata(ResultMetadataKey.STRUCTURED_APPEND_PARITY, decoderResult.getStructuredAppendParity());
        }
        return result;
    }

    @Override
    public void reset() {
    }
}
