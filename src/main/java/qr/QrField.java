package qr;

import java.nio.charset.StandardCharsets;

/**
 * One TLV field of the tax-invoice QR payload: a tag byte, a length byte, then the UTF-8 value.
 */
public class QrField {
    final int tag;
    final byte[] value;

    QrField(int tag, String value) {
        this.tag = tag;
        this.value = value.getBytes(StandardCharsets.UTF_8);
    }
}
