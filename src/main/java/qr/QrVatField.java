package qr;

/** Tag 5: tax amount. */
public class QrVatField extends QrField {
    public QrVatField(String value) {
        super(5, value);
    }
}
