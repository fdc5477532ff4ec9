// Stand-in for the ESC/POS printer library's printer under the name printing.EscPosPrinter (a field type).
package printing;

public class EscPosPrinter extends printer.EscPosPrinter {
    public EscPosPrinter(p1.a_2 connection, int dpi, float widthMm, int charsPerLine) {
        super(connection, dpi, widthMm, charsPerLine);
    }
}
