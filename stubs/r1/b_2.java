// Stand-in for the ESC/POS printer library: obfuscated exception (a kind of exceptions.PrinterConnectionException).
package r1;

public class b_2 extends exceptions.PrinterConnectionException {
    public b_2(String message) {
        super(message);
    }
}
