package qr;

import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * The tax-invoice QR text: the fields' TLV bytes in the given order, Base64 encoded.
 */
public class QrPayload {
    final String text;

    QrPayload(String text) {
        this.text = text;
    }

    public static QrPayload create(QrField... fields) {
        ByteArrayOutputStream tlv = new ByteArrayOutputStream();
        for (QrField field : fields) {
            tlv.write(field.tag);
            tlv.write(field.value.length);
            tlv.write(field.value, 0, field.value.length);
        }
        return new QrPayload(Base64.encodeToString(tlv.toByteArray(), Base64.NO_WRAP));
    }

    @Override
    public String toString() {
        return text;
    }
}
