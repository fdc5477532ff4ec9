// Stand-in for the ESC/POS printer library (older obfuscation): printer, j(text, feed) = print, g() = disconnect.
package c.c.a;

public class b_2 extends m1.b_2 {
    public b_2(p1.a_2 connection, int dpi, float widthMm, int charsPerLine) {
        super(connection, dpi, widthMm, charsPerLine);
    }

    public void j(String text, int feedMm) {
        printFormattedText(text);
    }

    public void g() {
        disconnect();
    }
}
