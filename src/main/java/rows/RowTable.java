/*
 * Keeps parallel lists of value rows and counter rows parsed from two '#'-separated codes. Every
 * add, remove or set touches both lists at the same index, so index i in one pairs with index i in
 * the other. applyKeys uses mergeEntry to fold each row whose key is in a given list into the row
 * keyed "0".
 */
package rows;

import java.util.ArrayList;
import java.util.Iterator;

import numbers.NumberText;

public class RowTable {
    private final ArrayList<CounterRow> counters = new ArrayList<>();
    private final ArrayList<ValueRow> entries = new ArrayList<>();

    // Both codes hold six '#'-separated fields per row.
    public RowTable(String fuelCode, String entryCode) {
        if (!fuelCode.isEmpty()) {
            String[] values = fuelCode.split("#");
            String[] counters = entryCode.split("#");
            // Only whole groups present in both arrays become rows. Because split drops trailing
            // empty strings, "a#b#c#d#e#" yields five fields and no row.
            for (int i = 0; i + 5 < values.length && i + 5 < counters.length; i += 6) {
                this.entries.add(new ValueRow(values[i], values[i + 1], values[i + 2], values[i + 3], values[i + 4], values[i + 5]));
                this.counters.add(new CounterRow(counters[i], counters[i + 1], counters[i + 2], counters[i + 3], counters[i + 4], counters[i + 5]));
            }
        }
    }

    /**
     * Keys are gathered first because mergeEntry removes rows, and that would break the live
     * iterator.
     */
    public void applyKeys(ArrayList<String> allKeys, String unit, String item) {
        ArrayList<String> foundKeys = new ArrayList<>();
        Iterator<ValueRow> it = this.entries.iterator();
        while (it.hasNext()) {
            ValueRow row = it.next();
            for (String str : allKeys) {
                if (row.key.equals(str)) {
                    foundKeys.add(str);
                    break;
                }
            }
        }
        Iterator<String> it2 = foundKeys.iterator();
        while (it2.hasNext()) {
            mergeEntry(it2.next(), unit, item);
        }
    }

    // Moves the amount of the row with the given key into the row keyed "0",
    // or into a new "0" row at the front when there is none.
    public void mergeEntry(String key, String defaultUnit, String defaultItem) {
        // The scan keeps the last index of each kind.
        int matchingRow = -1;
        int unnamedRow = -1;
        for (int i = 0; i < this.entries.size(); i++) {
            if (this.entries.get(i).key.equals(key)) {
                matchingRow = i;
            } else if (this.entries.get(i).key.equals("0")) {
                unnamedRow = i;
            }
        }
        if (matchingRow != -1) {
            String value = this.entries.get(matchingRow).amount;
            this.entries.remove(matchingRow);
            this.counters.remove(matchingRow);
            // Removing a row shifts later rows down by one, so a "0" row at index 3 with the match
            // at index 1 moves to index 2.
            if (unnamedRow > matchingRow) {
                unnamedRow--;
            }
            if (unnamedRow == -1) {
                this.entries.add(0, new ValueRow(value, defaultUnit, defaultItem));
                this.counters.add(0, new CounterRow());
                return;
            }
            // Both amounts must parse as doubles; for example, "2.5" plus "1.5" gives 4.0 before
            // formatting.
            double summedValue = Double.parseDouble(this.entries.get(unnamedRow).amount) + Double.parseDouble(value);
            ValueRow v = this.entries.get(unnamedRow);
            v.amount = NumberText.format(summedValue);
            this.entries.set(unnamedRow, v);
            this.counters.set(unnamedRow, new CounterRow());
        }
    }
}
