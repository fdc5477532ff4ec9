package qr;

/** Tag 3: invoice time. */
public class QrDateField extends QrField {
    public QrDateField(String value) {
        super(3, value);
    }
}
