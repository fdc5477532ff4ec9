package app.model;

// A statement line: title, date, note, amount in, amount out (under each name the readers use).
public class BalanceRow {
    public String title, item;
    public String date, cost;
    public String notes, note;
    public double amountIn, credit, sold;
    public double amountOut, debit, returned;

    public BalanceRow(String title, String date, String notes, double amountIn, double amountOut) {
        this.title = item = title;
        this.date = cost = date;
        this.notes = note = notes;
        this.amountIn = credit = sold = amountIn;
        this.amountOut = debit = returned = amountOut;
    }
}
