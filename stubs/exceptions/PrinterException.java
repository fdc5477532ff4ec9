// Stand-in for the ESC/POS printer library's base printer exception (unchecked here, so no call must declare it).
package exceptions;

public class PrinterException extends RuntimeException {
    public PrinterException(String message) {
        super(message);
    }
}
