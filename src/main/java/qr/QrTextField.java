package qr;

/** Tag 1: seller name. */
public class QrTextField extends QrField {
    public QrTextField(String value) {
        super(1, value);
    }
}
