// Stand-in for the ESC/POS printer library (older obfuscation): exception, a kind of r1.a_2.
package c.c.a.g;

public class a_2 extends r1.a_2 {
    public a_2(String message) {
        super(message);
    }
}
