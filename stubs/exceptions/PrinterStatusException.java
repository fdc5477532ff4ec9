// Stand-in for an ESC/POS printer library exception (PrinterStatusException).
package exceptions;

public class PrinterStatusException extends PrinterException {
    public PrinterStatusException(String message) {
        super(message);
    }
}
