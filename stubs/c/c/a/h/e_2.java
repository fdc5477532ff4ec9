// Stand-in for the ESC/POS printer library (older obfuscation): bitmap-to-<img>-tag encoder, b(printer, bitmap).
package c.c.a.h;

public class e_2 extends s1.e_2 {
}
