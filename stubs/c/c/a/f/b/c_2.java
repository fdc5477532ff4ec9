// Stand-in for the ESC/POS printer library (older obfuscation): Bluetooth printer lookup, b() = selectFirstPaired().
package c.c.a.f.b;

public class c_2 extends p1.c_2 {
}
