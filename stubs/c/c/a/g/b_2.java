// Stand-in for the ESC/POS printer library (older obfuscation): exception, a kind of r1.b_2.
package c.c.a.g;

public class b_2 extends r1.b_2 {
    public b_2(String message) {
        super(message);
    }
}
