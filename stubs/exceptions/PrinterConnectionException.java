// Stand-in for an ESC/POS printer library exception (PrinterConnectionException).
package exceptions;

public class PrinterConnectionException extends PrinterException {
    public PrinterConnectionException(String message) {
        super(message);
    }
}
