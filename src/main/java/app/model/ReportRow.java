package app.model;

// A cash-box movement: text, kind text, amount in, amount out, source kind and its row id.
public class ReportRow {
    public String item, description;
    public String cost, operation;
    public Double amountIn;
    public double sold, income, amount;
    public double amountOut, returned, expense, balance;
    public String kind, entryId;

    public ReportRow(String item, String cost, double amountIn, double amountOut, String kind, String entryId) {
        this.item = description = item;
        this.cost = operation = cost;
        this.amountIn = amountIn;
        sold = income = amount = amountIn;
        this.amountOut = returned = expense = balance = amountOut;
        this.kind = kind;
        this.entryId = entryId;
    }
}
