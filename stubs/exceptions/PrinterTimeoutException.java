// Stand-in for an ESC/POS printer library exception (PrinterTimeoutException).
package exceptions;

public class PrinterTimeoutException extends PrinterException {
    public PrinterTimeoutException(String message) {
        super(message);
    }
}
