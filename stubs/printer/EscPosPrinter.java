// Stand-in for the ESC/POS printer library's printer: printFormattedText sends the text to its connection
// (p1.a_2, which writes it to files/printer/printed.txt).
package printer;

public class EscPosPrinter extends PrinterMetrics {
    private p1.a_2 connection;

    public EscPosPrinter(p1.a_2 connection, int dpi, float widthMm, int charsPerLine) {
        super(dpi, widthMm, charsPerLine);
        if (connection == null) throw new c.c.a.g.b_2("Printer not connected");
        this.connection = connection;
    }

    public EscPosPrinter printFormattedText(String text) {
        if (connection == null) throw new c.c.a.g.b_2("Printer not connected");
        connection.send(text);
        return this;
    }

    public void disconnect() {
        connection = null;
    }
}
