// Stand-in for the ESC/POS printer library: obfuscated exception (a kind of exceptions.PrinterStatusException).
package r1;

public class c_2 extends exceptions.PrinterStatusException {
    public c_2(String message) {
        super(message);
    }
}
