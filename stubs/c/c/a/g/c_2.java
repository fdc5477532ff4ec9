// Stand-in for the ESC/POS printer library (older obfuscation): exception, a kind of r1.c_2.
package c.c.a.g;

public class c_2 extends r1.c_2 {
    public c_2(String message) {
        super(message);
    }
}
