package qr;

/** Tag 2: seller tax number. */
public class QrTaxNumberField extends QrField {
    public QrTaxNumberField(String value) {
        super(2, value);
    }
}
