// Stand-in for the ESC/POS printer library's printer under the name m1.EscPosPrinter (a field type).
package m1;

public class EscPosPrinter extends printer.EscPosPrinter {
    public EscPosPrinter(p1.a_2 connection, int dpi, float widthMm, int charsPerLine) {
        super(connection, dpi, widthMm, charsPerLine);
    }
}
