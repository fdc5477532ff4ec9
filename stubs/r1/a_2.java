// Stand-in for the ESC/POS printer library: obfuscated exception (a kind of exceptions.PrinterTimeoutException).
package r1;

public class a_2 extends exceptions.PrinterTimeoutException {
    public a_2(String message) {
        super(message);
    }
}
