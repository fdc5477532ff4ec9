// Stand-in for the ESC/POS printer library's printer size (dpi, paper width, characters a line, width in px).
package printer;

public class PrinterMetrics {
    private final int widthPx;

    public PrinterMetrics(int dpi, float widthMm, int charsPerLine) {
        widthPx = (int) (widthMm * dpi / 25.4f);
    }

    public int getWidthPx() {
        return widthPx;
    }
}
