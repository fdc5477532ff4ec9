/*
 * Holds one row of six string counters, filled either from parsed text or with "0" in every field.
 */
package rows;

class CounterRow {
    String itemCount;
    String keyCount;
    String quantity;
    String unitCount;
    String extraOneCount;
    String extraTwoCount;

    /**
     * Parameters run quantity, unit, item, key and then the two extras, matching the field order
     * of each six-field group.
     */
    public CounterRow(String q, String u, String i, String k, String z, String w) {
        this.quantity = q;
        this.unitCount = u;
        this.itemCount = i;
        this.keyCount = k;
        this.extraOneCount = z;
        this.extraTwoCount = w;
    }

    public CounterRow() {
        this.quantity = "0";
        this.unitCount = "0";
        this.itemCount = "0";
        this.keyCount = "0";
        this.extraOneCount = "0";
        this.extraTwoCount = "0";
    }
}
