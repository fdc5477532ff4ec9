// Stand-in for the ESC/POS printer library (older obfuscation): exception, a kind of r1.d_2.
package c.c.a.g;

public class d_2 extends r1.d_2 {
    public d_2(String message) {
        super(message);
    }
}
