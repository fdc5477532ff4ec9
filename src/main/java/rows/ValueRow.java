/*
 * Holds one row of six text values; a row keyed "0" is the target that RowTable merges amounts
 * into.
 */
package rows;

class ValueRow {
    String amount;
    String extraOne;
    String extraTwo;
    String item;
    String key;
    String unit;

    public ValueRow(String a, String u, String i, String k, String z, String w) {
        this.amount = a;
        this.unit = u;
        this.item = i;
        this.key = k;
        this.extraOne = z;
        this.extraTwo = w;
    }

    /**
     * Builds such a "0" row, with both extras also set to "0".
     */
    public ValueRow(String a, String u, String i) {
        this.amount = a;
        this.unit = u;
        this.item = i;
        this.key = "0";
        this.extraOne = "0";
        this.extraTwo = "0";
    }
}
