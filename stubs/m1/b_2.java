// Stand-in for the ESC/POS printer library: obfuscated printer, e() = width in px, i(text) = printFormattedText.
package m1;

public class b_2 extends printer.EscPosPrinter {
    public b_2(p1.a_2 connection, int dpi, float widthMm, int charsPerLine) {
        super(connection, dpi, widthMm, charsPerLine);
    }

    public int e() {
        return getWidthPx();
    }

    public void i(String text) {
        printFormattedText(text);
    }
}
