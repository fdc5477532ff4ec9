package com.teltatra.sales_managers.Activities.Sells;

import base.BaseActivity;
import app.database.StoreDatabase;
import model.InvoiceItem;
import model.InvoiceRow;
import android.media.MediaPlayer;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scanner-driven sale screen. Each scanned barcode adds one unit to the cart and takes that unit
 * out of the item's stock lots, keeping per-slot counts and the highest lot price seen for the
 * invoice line.
 */
public class Sell_items2 extends BaseActivity implements ZXingScannerView.ResultHandler {

    int x;
    DecimalFormat df;
    DecimalFormat quantityFormat;
    MediaPlayer mp2;
    double subtotal;
    /**
     * Builds the store from this activity during field setup, before any lifecycle callback has
     * run.
     */
    StoreDatabase database=new StoreDatabase(this);
    ArrayList <InvoiceRow>cartItems2=new ArrayList<>();
    /**
     * Untyped flat list. Every cart entry adds exactly six rows in the order appended below, and
     * reads always cast to String. Entry n starts at row 6*n and matches cartItems2 index n.
     */
    ArrayList cartRows=new ArrayList<>();

    /**
     * mp2 and quantityFormat are fields with no initializer here, so they must be assigned before
     * the first scan or this throws.
     */
    public void addScannedItem(String scannedValue) {

        mp2.start();

        ArrayList<InvoiceRow> foundItems = database.getItemLines(scannedValue);

        // Each cart entry takes six consecutive rows: barcode, lot values, lot costs, names, counts, slots
        int cartIndex = cartRows.contains(scannedValue) ? cartRows.indexOf(scannedValue) : -1;

        String updatedListValues = "";
        String existingListValues = "";
        String existingCosts = "";
        String existingNames = "";
        String existingCounts = "";
        String existingSlots = "";
        String existingMaxPrice = "";

        if (cartIndex != -1) {
            existingListValues = (String) cartRows.get(cartIndex + 1);
            existingCosts = (String) cartRows.get(cartIndex + 2);
            existingNames = (String) cartRows.get(cartIndex + 3);
            existingCounts = (String) cartRows.get(cartIndex + 4);
            existingSlots = (String) cartRows.get(cartIndex + 5);
            // Row index divided by six gives the cart line. For example, a barcode found at row 12
            // maps to cartItems2 index 2.
            existingMaxPrice = cartItems2.get(cartIndex / 6).price;
        } else {
            // The item is not in the cart yet, so its lots start from the stored record. At least
            // one match is expected, since get(0) throws on an empty list.
            ArrayList<InvoiceItem> details = database.findItemDetails(scannedValue);

            existingListValues = details.get(0).listValues;
            existingCosts = details.get(0).costs;
        }

        String updatedCosts;
        String maxPriceLocal = existingMaxPrice;

        // Empty lot data means the item has no lots or they were used up earlier. Only the slot
        // counts are bumped in that case.
        if (!existingListValues.isEmpty()) {
            String[] values = existingListValues.split("#");
            String[] costs = existingCosts.split("#");

            ArrayList<String> list_values = new ArrayList<>();
            ArrayList<String> costs_list = new ArrayList<>();

            // Each lot takes six consecutive entries in both lists
            for (int k = 0; k < values.length; k++) {
                list_values.add(values[k]);
                costs_list.add(costs[k]);
            }

            // A "0" cost on the first lot means lots are taken in stored order from the front.
            // Otherwise the lot with the smallest cost entry is used.
            if (costs_list.get(0).equals("0")) {
                String[] slotValues = existingSlots.split("#");

                int slotIndex = -1;
                for (int i = 0; i < slotValues.length; i++) {
                    // Position 3 of a lot holds its slot, and position 1 holds its name.
                    if (list_values.get(3).equals(slotValues[i])) {
                        slotIndex = i;
                        break;
                    }
                }

                if (slotIndex == -1) {
                    existingNames += list_values.get(1) + "#";
                    existingCounts += "1#";
                    existingSlots += list_values.get(3) + "#";

                } else {
                    String[] countValues = existingCounts.split("#");

                    double parsedCount = Double.parseDouble(countValues[slotIndex]) + 1.0;

                    String updatedCount = quantityFormat.format(parsedCount);

                    existingCounts = "";

                    // Rebuilds the counts string and replaces only the matched slot's entry, so
                    // the names, counts and slots strings stay parallel.
                    for (int j = 0; j < countValues.length; j++) {
                        if (j == slotIndex) {
                            existingCounts += updatedCount + "#";
                        } else {
                            existingCounts += countValues[j] + "#";
                        }
                    }
                }

                // The highest lot price among the consumed lots becomes the invoice line's price.
                if (maxPriceLocal.isEmpty()) {
                    maxPriceLocal = list_values.get(2);
                } else {
                    if (Double.parseDouble(list_values.get(2)) > Double.parseDouble(maxPriceLocal)) {
                        maxPriceLocal = list_values.get(2);
                    }
                }

                // Position 0 of a lot is its remaining amount. One unit comes off per scan.
                Double quantity = Double.parseDouble(list_values.get(0)) - 1;

                if (quantity <= 0.0) {

                    int removeIndex = 0;

                    // Single-pass loop that p-- turns into a repeat. Each pass drops six entries,
                    // one whole lot, starting at removeIndex.
                    for (int p = 0; p < 1; p++) {

                        for (int p2 = 0; p2 < 6; p2++) {
                            list_values.remove(removeIndex);
                            costs_list.remove(removeIndex);
                        }

                        // A negative quantity is the shortfall the dropped lot could not cover. It
                        // is taken from the next lot. For example, a lot with 0.5 goes to -0.5, so
                        // a lot with 3 drops to 2.5.
                        if (quantity != 0) {
                            Long amount_needed = Long.parseLong(costs_list.get(0));

                            int index = -1;

                            // Picks the lowest cost among the lot headers at 0, 6, 12 and so on.
                            // The comparison is strict, so a tie keeps the earlier lot.
                            for (int m = 6; m < costs_list.size(); m += 6) {

                                if (index == -1) {
                                    index = 0;
                                }

                                if (amount_needed > Long.parseLong(costs_list.get(m))) {
                                    amount_needed = Long.parseLong(costs_list.get(m));
                                    index = m;
                                }
                            }

                            // No loop pass means only one lot remains, so that lot is used.
                            if (index == -1) {
                                index = 0;
                            }

                            if (Double.parseDouble(list_values.get(index + 2)) > Double.parseDouble(maxPriceLocal)) {
                                maxPriceLocal = list_values.get(index + 2);
                            }

                            double newAmount = Double.parseDouble(list_values.get(index));
                            // Subtracting a negated shortfall is the same as adding a negative
                            // one.
                            newAmount -= quantity * -1;
                            quantity = newAmount;

                            list_values.set(index, "" + quantity);

                            // Still short: drop this lot as well on the next pass
                            if (quantity <= 0.0) {
                                p--;
                                removeIndex = index;
                            }
                        }
                    }

                } else {
                    // String concatenation stores the double form. For example, 5 minus 1 is
                    // stored as "4.0".
                    list_values.set(0, "" + quantity);
                }

                updatedCosts = "";
                // Every entry is followed by "#". String.split drops trailing empty strings, so
                // the next split gives back the same entries.
                for (int g = 0; g < list_values.size(); g++) {
                    updatedListValues += list_values.get(g) + "#";
                    updatedCosts += costs_list.get(g) + "#";
                }

            } else {
                Long amount_needed = Long.parseLong(costs_list.get(0));

                int index = -1;

                for (int m = 6; m < costs_list.size(); m += 6) {

                    if (index == -1) {
                        index = 0;
                    }

                    if (amount_needed > Long.parseLong(costs_list.get(m))) {
                        amount_needed = Long.parseLong(costs_list.get(m));
                        index = m;
                    }
                }

                // Still -1 only when there is a single lot, and that lot is the one used.
                if (index == -1) {

                    String[] slotsAll = existingSlots.split("#");

                    int slotIndex = -1;
                    for (int i = 0; i < slotsAll.length; i++) {
                        if (list_values.get(3).equals(slotsAll[i])) {
                            slotIndex = i;
                            break;
                        }
                    }

                    if (slotIndex == -1) {
                        existingNames += list_values.get(1) + "#";
                        existingCounts += "1#";
                        existingSlots += list_values.get(3) + "#";
                    } else {
                        String[] countValues = existingCounts.split("#");

                        double parsedCount = Double.parseDouble(countValues[slotIndex]) + 1.0;

                        String updatedCount = quantityFormat.format(parsedCount);

                        existingCounts = "";

                        for (int j = 0; j < countValues.length; j++) {
                            if (j == slotIndex) {
                                existingCounts += updatedCount + "#";
                            } else {
                                existingCounts += countValues[j] + "#";
                            }
                        }
                    }

                    // When this last lot reaches zero, both lot strings are left empty. Later
                    // scans then take the no-lots branch.
                    Double quantity = Double.parseDouble(list_values.get(0)) - 1;

                    if (quantity <= 0.0) {
                        updatedCosts = "";
                    } else {
                        list_values.set(0, "" + quantity);

                        updatedCosts = "";
                        for (int g = 0; g < list_values.size(); g++) {
                            updatedListValues += list_values.get(g) + "#";
                            updatedCosts += costs_list.get(g) + "#";

                        }
                    }

                    if (maxPriceLocal.isEmpty()) {
                        maxPriceLocal = list_values.get(2);
                    } else {
                        if (Double.parseDouble(list_values.get(2)) > Double.parseDouble(maxPriceLocal)) {
                            maxPriceLocal = list_values.get(2);
                        }
                    }

                } else {

                    if (maxPriceLocal.isEmpty()) {
                        maxPriceLocal = list_values.get(index + 2);
                    } else {
                        if (Double.parseDouble(list_values.get(index + 2)) > Double.parseDouble(maxPriceLocal)) {
                            maxPriceLocal = list_values.get(index + 2);
                        }
                    }

                    // Takes the unit from the cheapest lot found above.
                    Double quantity = Double.parseDouble(list_values.get(index)) - 1;

                    if (quantity <= 0.0) {

                        String[] slotsAll2 = existingSlots.split("#");

                        int slotIndex = -1;
                        for (int i = 0; i < slotsAll2.length; i++) {
                            if (list_values.get(index + 3).equals(slotsAll2[i])) {
                                slotIndex = i;
                                break;
                            }
                        }

                        if (slotIndex == -1) {
                            existingNames += list_values.get(index + 1) + "#";
                            // When that lot runs out, the slot's count is what remained in the
                            // lot, not 1.
                            existingCounts += list_values.get(index) + "#";
                            existingSlots += list_values.get(index + 3) + "#";
                        } else {
                            String[] countValues = existingCounts.split("#");

                            double parsedCount = Double.parseDouble(countValues[slotIndex]) + 1.0;

                            String updatedCount = quantityFormat.format(parsedCount);

                            existingCounts = "";

                            for (int j = 0; j < countValues.length; j++) {
                                if (j == slotIndex) {
                                    existingCounts += updatedCount + "#";
                                } else {
                                    existingCounts += countValues[j] + "#";
                                }
                            }
                        }

                        // The same repeat pattern as the front-order path. Removal stays at index,
                        // so a lot driven to or below zero on one pass is dropped on the next.
                        for (int p = 0; p < 1; p++) {

                            for (int p2 = 0; p2 < 6; p2++) {
                                list_values.remove(index);
                                costs_list.remove(index);
                            }

                            if (quantity != 0) {

                                Long amount_needed2 = Long.parseLong(costs_list.get(0));

                                // Reset so that the minimum search restarts over the lots that
                                // remain.
                                index = -1;

                                for (int m = 6; m < costs_list.size(); m += 6) {

                                    if (index == -1) {
                                        index = 0;
                                    }

                                    if (amount_needed2 > Long.parseLong(costs_list.get(m))) {
                                        amount_needed2 = Long.parseLong(costs_list.get(m));
                                        index = m;
                                    }
                                }

                                if (index == -1) {
                                    index = 0;
                                }

                                double newAmount = Double.parseDouble(list_values.get(index));
                                newAmount -= quantity * -1;
                                quantity = newAmount;

                                // Read before the set below, so this is the amount before the
                                // shortfall was taken.
                                double previousAmount = Double.parseDouble(list_values.get(index));
                                list_values.set(index, "" + quantity);

                                String[] slotsAll3 = existingSlots.split("#");

                                int slotIndex2 = -1;
                                for (int i = 0; i < slotsAll3.length; i++) {
                                    if (list_values.get(index + 3).equals(slotsAll3[i])) {
                                        slotIndex2 = i;
                                        break;
                                    }
                                }

                                if (slotIndex2 == -1) {
                                    existingNames += list_values.get(index + 1) + "#";

                                    // If this lot also fell short, its whole previous amount
                                    // counts toward the slot. Otherwise only the part taken
                                    // counts. For example, 3 reduced to 2.5 counts 0.5.
                                    if (quantity < 0) {
                                        existingCounts += quantityFormat.format(previousAmount) + "#";
                                    } else {
                                        existingCounts += quantityFormat.format(previousAmount - newAmount) + "#";
                                    }

                                    existingSlots += list_values.get(index + 3) + "#";
                                } else {

                                    String[] countValues = existingCounts.split("#");

                                    double parsedCount = Double.parseDouble(countValues[slotIndex2]) + 1.0;

                                    String updatedCount = quantityFormat.format(parsedCount);

                                    existingCounts = "";

                                    for (int j = 0; j < countValues.length; j++) {
                                        if (j == slotIndex2) {
                                            existingCounts += updatedCount + "#";
                                        } else {
                                            existingCounts += countValues[j] + "#";
                                        }
                                    }
                                }

                                // Still short: drop this lot as well on the next pass
                                if (quantity <= 0.0) {
                                    p--;
                                }

                                if (Double.parseDouble(list_values.get(index + 2)) > Double.parseDouble(maxPriceLocal)) {
                                    maxPriceLocal = list_values.get(index + 2);
                                }
                            }
                        }

                    } else {
                        list_values.set(index, "" + quantity);

                        String[] slotsAll3 = existingSlots.split("#");

                        int slotIndex2 = -1;
                        for (int i = 0; i < slotsAll3.length; i++) {
                            if (list_values.get(index + 3).equals(slotsAll3[i])) {
                                slotIndex2 = i;
                                break;
                            }
                        }

                        if (slotIndex2 == -1) {
                            existingNames += list_values.get(index + 1) + "#";
                            existingCounts += 1 + "#";
                            existingSlots += list_values.get(index + 3) + "#";
                        } else {
                            String[] countValues3 = existingCounts.split("#");

                            double parsedCount = Double.parseDouble(countValues3[slotIndex2]) + 1.0;

                            String updatedCount = quantityFormat.format(parsedCount);

                            existingCounts = "";

                            for (int j = 0; j < countValues3.length; j++) {
                                if (j == slotIndex2) {
                                    existingCounts += updatedCount + "#";
                                } else {
                                    existingCounts += countValues3[j] + "#";
                                }
                            }
                        }
                    }

                    updatedCosts = "";
                    for (int g = 0; g < list_values.size(); g++) {
                        updatedListValues += list_values.get(g) + "#";
                        updatedCosts += costs_list.get(g) + "#";
                    }
                }
            }

        } else {
            // Splitting an empty string yields one empty element, so an item with no slots yet
            // reads as empty here.
            String lastSlot = existingSlots.split("#")[0];
            if (lastSlot.isEmpty()) {
                existingNames += foundItems.get(0).name + "#";
                existingCounts += "1#";
                // Items without lots go into a single slot named "0".
                existingSlots += "0#";
                updatedCosts = "";
            } else {
                String[] countValues4 = existingCounts.split("#");

                // Without lot data, only the last slot's count is incremented.
                double parsedCount = Double.parseDouble(countValues4[countValues4.length - 1]) + 1.0;

                String updatedCount = quantityFormat.format(parsedCount);

                existingCounts = "";

                for (int p = 0; p < countValues4.length; p++) {
                    if (p == countValues4.length - 1) {
                        existingCounts += updatedCount + "#";
                    } else {
                        existingCounts += countValues4[p] + "#";
                    }
                }
                updatedCosts = "";
            }
        }

        // If no lot set a price, the stored item price is used.
        String finalMaxPrice = maxPriceLocal.isEmpty() ? foundItems.get(0).price : maxPriceLocal;
        String selectedItemId = foundItems.get(0).itemId;

        String finalCount;
        // The six rows must be appended in the same order they are read back at cartIndex + 1 to +
        // 5.
        if (cartIndex == -1) {
            cartRows.add(scannedValue);
            cartRows.add(updatedListValues);
            cartRows.add(updatedCosts);
            cartRows.add(existingNames);
            cartRows.add(existingCounts);
            cartRows.add(existingSlots);
            cartItems2.add(new InvoiceRow(selectedItemId, scannedValue, "1", finalMaxPrice, existingNames, existingCounts));
            finalCount = "1";
        } else {
            cartRows.set(cartIndex + 1, updatedListValues);
            cartRows.set(cartIndex + 2, updatedCosts);
            cartRows.set(cartIndex + 3, existingNames);
            cartRows.set(cartIndex + 4, existingCounts);
            cartRows.set(cartIndex + 5, existingSlots);
            // The line quantity is incremented from the previous cart row rather than from the lot
            // counts.
            finalCount = quantityFormat.format(Double.parseDouble(cartItems2.get(cartIndex / 6).quantity) + 1.0);
            cartItems2.set(cartIndex / 6, new InvoiceRow(selectedItemId, scannedValue, finalCount, finalMaxPrice, existingNames, existingCounts));
        }

        String availableQty = foundItems.get(0).quantity;
        // This only warns. The unit stays in the cart even when the cart count exceeds stock. Zero
        // stock and limited stock get different messages.
        if (Double.parseDouble(finalCount) > Double.parseDouble(availableQty)) {
            if (Double.parseDouble(availableQty) == 0.0) {
                Toast.makeText(getApplicationContext(), "تنبيه: لايوجد رصيد بالمخزن لهذا الصنف", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "تنبيه: الكمية المتاحة بالمخزن " + quantityFormat.format(Double.parseDouble(availableQty)) + " فقط", Toast.LENGTH_LONG).show();
            }
        }

        refreshInvoiceList();
    }

}
