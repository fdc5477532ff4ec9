/*
 * Holds one item row as plain strings with no parsing or checks; the constructor is the only code
 * that sets them, so each alias of a position starts with the same value.
 */
package app.items;

// One item line of ten strings, kept under each name the readers use (p1..p10).
public class ItemRecord {
    public String id, itemId;
    public String name, itemName, itemsName;
    public String quantity, barcode;
    public String cost, subItems;
    public String price, unitPrice, sellPrice, description, expiryDate;
    public String spare, amount, quantityLimit, itemQuantity;
    public String remaining, stockQuantities, lineDetails, buyCost;
    public String positions, stockDates, lineTotals, sellCost;
    public String storeRemaining, purchasePrice, tierQuantities, spare1;
    public String storePositions, salePrice, tierPrices, spare2;

    /**
     * Each chained assignment gives every alias of a position the same argument, so position 5 is
     * read as price and expiryDate alike. The aliases are separate fields: writing price later
     * leaves unitPrice unchanged. A null argument leaves all its aliases null.
     */
    public ItemRecord(String p1, String p2, String p3, String p4, String p5, String p6, String p7, String p8, String p9, String p10) {
        id = itemId = p1;
        name = itemName = itemsName = p2;
        quantity = barcode = p3;
        cost = subItems = p4;
        price = unitPrice = sellPrice = description = expiryDate = p5;
        spare = amount = quantityLimit = itemQuantity = p6;
        remaining = stockQuantities = lineDetails = buyCost = p7;
        positions = stockDates = lineTotals = sellCost = p8;
        storeRemaining = purchasePrice = tierQuantities = spare1 = p9;
        storePositions = salePrice = tierPrices = spare2 = p10;
    }
}
