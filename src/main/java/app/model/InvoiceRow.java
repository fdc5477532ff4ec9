/*
 * Carries a six-column row as raw strings, with no parsing or checks. Any conversion to numbers,
 * dates or ids falls to whatever code reads the fields.
 */
package app.model;

// One row of six strings. The screens read the same position under different names, so each
// position is kept under all of them (p1..p6 below).
public class InvoiceRow {
    public String first, id, rowId, itemId, number, invoiceNumber, title, description, barcode, createdAt, timestamp;
    public String second, name, itemCode, code, party, ids, direction, subtitle, paid, paidCost, type;
    public String third, quantity, count, amount, customerName, remaining, partyName, rate;
    public String fourth, detail, key, note, notes, itemName, date, unitPrice, cost, details;
    public String fifth, price, total, totalCost, status, paidFromBalance;
    public String sixth, extra, batchId, quantities, paymentTime, time, discount, tagerId, paymentNote;

    /**
     * Each parameter fills one whole chain, so new InvoiceRow("7", ...) sets first, id, rowId and
     * invoiceNumber all to "7". The chains are independent fields: changing total after
     * construction does not update price or fifth, so code that edits a row must write every name
     * its readers use.
     */
    public InvoiceRow(String p1, String p2, String p3, String p4, String p5, String p6) {
        first = id = rowId = itemId = number = invoiceNumber = title = description = barcode = createdAt = timestamp = p1;
        second = name = itemCode = code = party = ids = direction = subtitle = paid = paidCost = type = p2;
        third = quantity = count = amount = customerName = remaining = partyName = rate = p3;
        fourth = detail = key = note = notes = itemName = date = unitPrice = cost = details = p4;
        fifth = price = total = totalCost = status = paidFromBalance = p5;
        // tagerId is spelled exactly this way, and readers must use that name to get position six.
        sixth = extra = batchId = quantities = paymentTime = time = discount = tagerId = paymentNote = p6;
    }
}
