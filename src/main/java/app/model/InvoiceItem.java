package app.model;

// One row of three strings, kept under each name the screens read it by (p1..p3).
public class InvoiceItem {
    public String first, name, value, label, title, batches, batchValues, batchQtys, listValues, quantities;
    public String second, quantity, amount, batchDates, batchKeys, costs, cost, detail;
    public String third, price, timeMillis, subtitle;

    public InvoiceItem(String p1, String p2, String p3) {
        first = name = value = label = title = batches = batchValues = batchQtys = listValues = quantities = p1;
        second = quantity = amount = batchDates = batchKeys = costs = cost = detail = p2;
        third = price = timeMillis = subtitle = p3;
    }
}
