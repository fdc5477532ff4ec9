/*
 * Checks StoreDatabase stock lots on one item whose lots are packed into '#'-separated strings of
 * six fields per lot. It checks which lots a deduction draws from, and how stock put back and then
 * consumed changes the packed strings and the quantity.
 */
package app.database;

import static org.junit.Assert.assertEquals;

import app.model.InvoiceItem;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreDatabaseTest {
    // lots are drawn undated first, then oldest first; goods coming back go into an undated lot in front
    @Test
    public void lotsDrawnOldestFirstAndPutBack() {
        StoreDatabase db = new StoreDatabase(RuntimeEnvironment.getApplication());
        // The first packed string holds two lots whose first fields, 2 and 3, add up to the item
        // quantity 5.
        db.insertItem("tea", "11", "", "", "5", "2", "6", "2#4#6#7#7#7#3#2#6#8#8#8#", "500#7#7#7#7#7#100#8#8#8#8#8#");
        ArrayList<InvoiceItem> used = db.deductItemStock(4, "tea");
        assertEquals("3 2 8", used.get(0).first + " " + used.get(0).second + " " + used.get(0).third);
        // Drawing 4 takes all 3 of one lot and then 1 from the other, which is left holding 1.
        assertEquals("1 4 7", used.get(1).first + " " + used.get(1).second + " " + used.get(1).third);
        assertEquals("1#4#6#7#7#7#", db.findItemDetails("tea").get(0).first);
        db.addStockToItem(2, "tea");
        assertEquals("2#2#6#0#0#0#1#4#6#7#7#7#", db.findItemDetails("tea").get(0).first);
        // 1 left plus 2 put back gives 3.
        assertEquals("3", db.getItemQuantity("tea"));
        db.consumeItemStock(2, "tea");
        // Consuming 2 takes exactly the front lot, so both packed strings are back to the single
        // remaining lot.
        assertEquals("1#4#6#7#7#7#", db.findItemDetails("tea").get(0).first);
        assertEquals("500#7#7#7#7#7#", db.findItemDetails("tea").get(0).second);
    }
}
