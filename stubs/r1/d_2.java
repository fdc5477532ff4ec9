// Stand-in for the ESC/POS printer library: obfuscated exception (a kind of exceptions.PrinterException).
package r1;

public class d_2 extends exceptions.PrinterException {
    public d_2(String message) {
        super(message);
    }
}
