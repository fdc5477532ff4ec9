package qr;

/** Tag 4: total with tax. */
public class QrTotalField extends QrField {
    public QrTotalField(String value) {
        super(4, value);
    }
}
