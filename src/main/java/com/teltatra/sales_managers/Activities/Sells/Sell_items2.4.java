package com.teltatra.sales_managers.Activities.Sells;

import base.BaseActivity;
import models.InvoiceItem;
import models.InvoiceRow;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import app.database.StoreDatabase;

import java.text.DecimalFormat;
import java.util.ArrayList;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Sales screen whose cart lives in two structures that must change together: cartRows with six
 * strings per item, and cartItems2 with one InvoiceRow per item.
 */
public class Sell_items2 extends BaseActivity implements ZXingScannerView.ResultHandler {
    String customerCode;


    StoreDatabase database = new StoreDatabase(Sell_items2.this);
    ArrayList<InvoiceRow> cartItems2 = new ArrayList<>();
    /**
     * A flat list with six entries per cart item, where an item's name sits at a multiple of 6.
     */
    ArrayList<String> cartRows = new ArrayList<>();
    ArrayList<String> cartItems = new ArrayList<>();
    int pendingCount;
    AutoCompleteTextView itemSearch;
    DecimalFormat qtyFormat;
    double subtotal;


    /**
     * Adds one unit of the typed item to the cart. The unit is drawn from the item's stock
     * batches, cheapest cost first, and the method records how much came from each category. A
     * batch is six consecutive "#" entries; the quantity, price and category entries sit at
     * offsets 0 to 3.
     */
    public void addsell_item() {

        String item = itemSearch.getText().toString();
        if (item.isEmpty()) {
            Toast.makeText(Sell_items2.this, "ادخل اسم الصنف", Toast.LENGTH_SHORT).show();
        } else {
            // Only names present in cartItems can be sold.
            if (!cartItems.contains(item)) {
                Toast.makeText(Sell_items2.this, "هذا الصنف غير موجود بالمخزن", Toast.LENGTH_SHORT).show();
            } else {
                // At least one line must come back, since its fields are read below without a size
                // check.
                ArrayList<InvoiceRow> halfTransactionRow = database.getItemLines(item);

                boolean exist = cartRows.contains(item);
                String existerquantitiesneworder = "";
                String existerqty;
                String existerprice2;
                String existercategoriesids;
                String existercategoriesideach;
                String existercategoriesidss;
                String existerprice1;
                int rowlocation;

                // if exist that means row exist
                if (exist) {
                    //row location=place in the cart
                    rowlocation = cartRows.indexOf(item);
                    // Each cart row takes six consecutive entries: name, quantities, costs,
                    // category ids, per-category counts and category keys.
                    existerqty = cartRows.get(rowlocation + 1);
                    existerprice2 = cartRows.get(rowlocation + 2);
                    existercategoriesids = cartRows.get(rowlocation + 3);
                    existercategoriesideach = cartRows.get(rowlocation + 4);
                    existercategoriesidss = cartRows.get(rowlocation + 5);
                    // cartItems2 holds one entry per six-entry row, so the name's index divided by
                    // 6 finds it.
                    existerprice1 = cartItems2.get(rowlocation / 6).price;
                } else {
                    // For an item not yet in the cart, the work starts from its stored batch
                    // strings. The list must not be empty.
                    ArrayList<InvoiceItem> existerinfo = database.findItemDetails(item);
                    existerqty = existerinfo.get(0).quantities;
                    existerprice2 = existerinfo.get(0).costs;
                    existercategoriesids = "";
                    existercategoriesideach = "";
                    existercategoriesidss = "";
                    existerprice1 = "";
                    rowlocation = -1;
                }

                String existerpricesneworder;
                String existereachneworder;

                // An empty quantities string means no batch is left to draw from.
                if (!existerqty.isEmpty()) {
                    String[] Shontar2 = existerqty.split("#");
                    String[] prices2 = existerprice2.split("#");
                    ArrayList<String> first2 = new ArrayList<>();
                    ArrayList<String> second = new ArrayList<>();
                    // The costs string must have at least as many entries as the quantities
                    // string, or this loop throws.
                    for (int i = 0; i < Shontar2.length; i++) {
                        first2.add(Shontar2[i]);
                        second.add(prices2[i]);
                    }
                    //A condition is here to check if the prices not zero
                    if (!second.get(0).equals("0")) {

                        // every batch takes 6 entries; pick the batch with the lowest cost
                        Long lowestprice = Long.parseLong(second.get(0));
                        int locationbyde = -1;
                        // Finds the cheapest batch by comparing the cost at every sixth entry; a
                        // tie keeps the earlier batch. locationbyde stays -1 only when there is a
                        // single batch, which is what the branch below tests. With two or more
                        // batches it ends at 0 or at the offset of the cheapest one.
                        for (int i = 6; i < second.size(); i = i + 6) {
                            if (locationbyde == -1) locationbyde = 0;
                            if (lowestprice > Long.parseLong(second.get(i))) {
                                lowestprice = Long.parseLong(second.get(i));
                                locationbyde = i;
                            }
                        }

                        // Single batch: one unit is taken from it.
                        if (locationbyde == -1) {
                            // check if the category that in sell exists inside array of categories exsisted at cart
                            String[] itemsexsistedatcart = existercategoriesidss.split("#");
                            int location12 = -1;
                            for (int i = 0; i < itemsexsistedatcart.length; i++) {
                                // Categories are matched on the fourth entry of a batch. The three
                                // category strings are parallel "#" lists, so the index found here
                                // also addresses the matching count.
                                if (first2.get(3).equals(itemsexsistedatcart[i])) {
                                    location12 = i;
                                    break;
                                }
                            }
                            if (location12 == -1) {
                                // New category: its id, a count of 1 and its key are appended to
                                // the three lists together, keeping them the same length.
                                existercategoriesids = existercategoriesids + first2.get(1) + "#";
                                existereachneworder = existercategoriesideach + "1#";
                                existercategoriesidss = existercategoriesidss + first2.get(3) + "#";
                            } else {
                                String[] splararray = existercategoriesideach.split("#");
                                String valueofarray = qtyFormat.format(Double.parseDouble(splararray[location12]) + 1);
                                existereachneworder = "";
                                for (int i = 0; i < splararray.length; i++) {
                                    if (i == location12) {
                                        existereachneworder = existereachneworder + valueofarray + "#";
                                    } else {
                                        existereachneworder = existereachneworder + splararray[i] + "#";
                                    }
                                }
                            }

                            // At or below zero the batch is spent and both batch strings stay
                            // empty, which sends the next call for this item to the no-stock
                            // branch. Otherwise the reduced quantity is written back unformatted,
                            // e.g. "5" becomes "4.0".
                            double remaining = Double.parseDouble(first2.get(0)) - 1;
                            if (remaining <= 0) {
                                existerpricesneworder = "";
                            } else {
                                first2.set(0, "" + remaining);
                                existerpricesneworder = "";
                                for (int i = 0; i < first2.size(); i++) {
                                    existerquantitiesneworder = existerquantitiesneworder + first2.get(i) + "#";
                                    existerpricesneworder = existerpricesneworder + second.get(i) + "#";
                                }
                            }

                            // existerprice1 keeps the highest price among the batches drawn from
                            // for this row.
                            if (existerprice1.isEmpty()) {
                                existerprice1 = first2.get(2);
                            } else if (Double.parseDouble(first2.get(2)) > Double.parseDouble(existerprice1)) {
                                existerprice1 = first2.get(2);
                            }

                        } else {

                            // The same highest-price rule, applied to the cheapest batch before
                            // its quantity is used.
                            if (existerprice1.isEmpty()) {
                                existerprice1 = first2.get(locationbyde + 2);
                            } else {
                                if (Double.parseDouble(first2.get(locationbyde + 2)) > Double.parseDouble(existerprice1)) {
                                    existerprice1 = first2.get(locationbyde + 2);
                                }
                            }
                            // A remaining at or below zero means this sale empties the cheapest
                            // batch. Its negative is what must still come from other batches: a
                            // batch of 0.5 gives -0.5.
                            double remaining = Double.parseDouble(first2.get(locationbyde)) - 1;

                            if (remaining <= 0) {
                                // check if the category that in sell exists inside array of categories exsisted at cart
                                String[] itemsexsistedatcart = existercategoriesidss.split("#");
                                int location12 = -1;
                                for (int i = 0; i < itemsexsistedatcart.length; i++) {
                                    if (first2.get(locationbyde + 3).equals(itemsexsistedatcart[i])) {
                                        location12 = i;
                                        break;
                                    }
                                }
                                if (location12 == -1) {
                                    existercategoriesids = existercategoriesids + first2.get(locationbyde + 1) + "#";
                                    // Only the batch's own quantity, not a full unit, is credited
                                    // to its category here. The shortfall is credited further
                                    // down.
                                    existereachneworder = existercategoriesideach
                                            + qtyFormat.format(Double.parseDouble(first2.get(locationbyde))) + "#";
                                    existercategoriesidss = existercategoriesidss + first2.get(locationbyde + 3) + "#";
                                } else {
                                    String[] splararray = existercategoriesideach.split("#");
                                    String valueofarray = qtyFormat.format(Double.parseDouble(splararray[location12])
                                            + Double.parseDouble(first2.get(locationbyde)));
                                    existereachneworder = "";
                                    for (int i = 0; i < splararray.length; i++) {
                                        if (i == location12) {
                                            existereachneworder = existereachneworder + valueofarray + "#";
                                        } else {
                                            existereachneworder = existereachneworder + splararray[i] + "#";
                                        }
                                    }
                                }

                                // drop the used up batch and take what is still missing from the next cheapest one
                                int again = 0;
                                // Each pass removes the six entries of the spent batch at
                                // locationbyde, then draws the shortfall (the negative of
                                // remaining) from the cheapest batch left. Setting again to -1
                                // before the increment forces one more pass, so a batch emptied by
                                // the shortfall is removed too. The loop ends once remaining is
                                // positive or nothing is missing.
                                while (again < 1) {
                                    for (int i = 0; i < 6; i++) {
                                        // Removing six times at the same index drops one whole
                                        // batch, since each removal shifts the next entry down.
                                        first2.remove(locationbyde);
                                        second.remove(locationbyde);
                                    }

                                    //to check if the first2 array not empty
                                    if (!first2.isEmpty()) {
                                        if (remaining != 0) {
                                            lowestprice = Long.parseLong(second.get(0));
                                            locationbyde = -1;
                                            for (int i1 = 6; i1 < second.size(); i1 = i1 + 6) {
                                                if (locationbyde == -1) locationbyde = 0;
                                                if (lowestprice > Long.parseLong(second.get(i1))) {
                                                    lowestprice = Long.parseLong(second.get(i1));
                                                    locationbyde = i1;
                                                }
                                            }
                                            // With one batch left the search loop never runs, so
                                            // the only batch, at offset 0, is used.
                                            if (locationbyde == -1) locationbyde = 0;

                                            double batchquantity = Double.parseDouble(first2.get(locationbyde));
                                            // Takes the shortfall out of this batch. With 0.5
                                            // still missing and a batch of 3, remaining becomes
                                            // 2.5 and is written back. A negative result means
                                            // this batch was too small as well, and the shortfall
                                            // carries on to the next pass.
                                            remaining = batchquantity - remaining * -1;
                                            first2.set(locationbyde, "" + qtyFormat.format(remaining));

                                            String[] categoryitemscheck = existercategoriesidss.split("#");
                                            int LocationVal = -1;
                                            for (int x = 0; x < categoryitemscheck.length; x++) {
                                                if (first2.get(locationbyde + 3).equals(categoryitemscheck[x])) {
                                                    LocationVal = x;
                                                    break;
                                                }
                                            }
                                            if (LocationVal == -1) {
                                                existercategoriesids = existercategoriesids + first2.get(locationbyde + 1) + "#";
                                                if (remaining < 0) {
                                                    // This batch is used up as well, so its full
                                                    // quantity is credited. Plain concatenation writes
                                                    // the double unformatted, e.g. "2.0".
                                                    existereachneworder = existereachneworder + batchquantity + "#";
                                                } else {
                                                    // Otherwise only the shortfall was taken: a batch of
                                                    // 3 that keeps 2.5 credits 0.5.
                                                    existereachneworder = existereachneworder
                                                            + qtyFormat.format(batchquantity - remaining) + "#";
                                                }
                                                existercategoriesidss = existercategoriesidss + first2.get(locationbyde + 3) + "#";
                                            } else {
                                                String[] splarary = existereachneworder.split("#");
                                                String valuearray = qtyFormat.format(Double.parseDouble(splarary[LocationVal]) + 1);
                                                existereachneworder = "";
                                                for (int j = 0; j < splarary.length; j++) {
                                                    if (j == LocationVal) {
                                                        existereachneworder = existereachneworder + valuearray + "#";
                                                    } else {
                                                        existereachneworder = existereachneworder + splarary[j] + "#";
                                                    }
                                                }
                                            }
                                            if (remaining <= 0) {
                                                again = -1;
                                            }
                                            if (Double.parseDouble(first2.get(locationbyde + 2)) > Double.parseDouble(existerprice1)) {
                                                existerprice1 = first2.get(locationbyde + 2);
                                            }
                                        }
                                        again++;
                                        continue;
                                    }

                                    // no batch left: the missing quantity goes to the last category
                                    String[] splarary = existereachneworder.split("#");
                                    String valuearray = qtyFormat.format(Double.parseDouble(splarary[splarary.length - 1]) + remaining * -1);
                                    existereachneworder = "";
                                    for (int j = 0; j < splarary.length; j++) {
                                        if (j == splarary.length - 1) {
                                            existereachneworder = existereachneworder + valuearray + "#";
                                        } else {
                                            existereachneworder = existereachneworder + splarary[j] + "#";
                                        }
                                    }
                                    break;
                                }
                                // Rebuilt below from the batches that are left.
                                existerpricesneworder = "";
                            } else {
                                //when the count of items in the invoices remain greater than zero
                                String ThereIsExistinRow = qtyFormat.format(remaining);
                                existerpricesneworder = "";
                                first2.set(locationbyde, "" + ThereIsExistinRow);
                                String[] categoryitems = existercategoriesidss.split("#");
                                int na3 = -1;
                                for (int a = 0; a < categoryitems.length; a++) {
                                    if (first2.get(locationbyde + 3).equals(categoryitems[a])) {
                                        na3 = a;
                                        break;
                                    }
                                }
                                if (na3 == -1) {
                                    existercategoriesids = existercategoriesids + first2.get(locationbyde + 1) + "#";
                                    existereachneworder = existercategoriesideach + "1#";
                                    existercategoriesidss = existercategoriesidss + first2.get(locationbyde + 3) + "#";
                                } else {
                                    String[] array1 = existercategoriesideach.split("#");
                                    String value = qtyFormat.format(Double.parseDouble(array1[na3]) + 1);
                                    existereachneworder = "";
                                    for (int i = 0; i < array1.length; i++) {
                                        if (i == na3) {
                                            existereachneworder = existereachneworder + value + "#";
                                        } else {
                                            existereachneworder = existereachneworder + array1[i] + "#";
                                        }
                                    }
                                }
                            }

                            // Both strings are rewritten from the surviving batches so their
                            // six-entry layouts stay aligned entry for entry.
                            existerquantitiesneworder = "";
                            for (int i1 = 0; i1 < first2.size(); i1++) {
                                existerquantitiesneworder = existerquantitiesneworder + first2.get(i1) + "#";
                                existerpricesneworder = existerpricesneworder + second.get(i1) + "#";
                            }
                        }
                    } else {
                        // Zero-cost path: the same steps as above, but always on the first batch.
                        existerpricesneworder = "";
                        double remaining = Double.parseDouble(first2.get(0)) - 1;
                        if (existerprice1.isEmpty()) {
                            existerprice1 = first2.get(2);
                        } else if (Double.parseDouble(first2.get(2)) > Double.parseDouble(existerprice1)) {
                            existerprice1 = first2.get(2);
                        }

                        if (remaining <= 0) {
                            // check if the category that in sell exists inside array of categories exsisted at cart
                            String[] itemsexsistedatcart = existercategoriesidss.split("#");
                            int location12 = -1;
                            for (int i = 0; i < itemsexsistedatcart.length; i++) {
                                if (first2.get(3).equals(itemsexsistedatcart[i])) {
                                    location12 = i;
                                    break;
                                }
                            }
                            if (location12 == -1) {
                                existercategoriesids = existercategoriesids + first2.get(1) + "#";
                                existereachneworder = existercategoriesideach
                                        + qtyFormat.format(Double.parseDouble(first2.get(0))) + "#";
                                existercategoriesidss = existercategoriesidss + first2.get(3) + "#";
                            } else {
                                String[] splararray = existercategoriesideach.split("#");
                                String valueofarray = qtyFormat.format(Double.parseDouble(splararray[location12])
                                        + Double.parseDouble(first2.get(0)));
                                existereachneworder = "";
                                for (int i = 0; i < splararray.length; i++) {
                                    if (i == location12) {
                                        existereachneworder = existereachneworder + valueofarray + "#";
                                    } else {
                                        existereachneworder = existereachneworder + splararray[i] + "#";
                                    }
                                }
                            }

                            // drop the used up batch and take what is still missing from the next cheapest one
                            int again = 0;
                            // removeat points at the batch to drop on the next pass. First that is
                            // the spent first batch, then whichever batch the shortfall emptied.
                            int removeat = 0;
                            while (again < 1) {
                                for (int i = 0; i < 6; i++) {
                                    first2.remove(removeat);
                                    second.remove(removeat);
                                }

                                if (!first2.isEmpty()) {
                                    if (remaining != 0) {
                                        Long lowestprice = Long.parseLong(second.get(0));
                                        int locationbyde = -1;
                                        for (int i1 = 6; i1 < second.size(); i1 = i1 + 6) {
                                            if (locationbyde == -1) locationbyde = 0;
                                            if (lowestprice > Long.parseLong(second.get(i1))) {
                                                lowestprice = Long.parseLong(second.get(i1));
                                                locationbyde = i1;
                                            }
                                        }
                                        if (locationbyde == -1) locationbyde = 0;

                                        if (Double.parseDouble(first2.get(locationbyde + 2)) > Double.parseDouble(existerprice1)) {
                                            existerprice1 = first2.get(locationbyde + 2);
                                        }
                                        double batchquantity = Double.parseDouble(first2.get(locationbyde));
                                        // Same shortfall arithmetic as above: 0.5 missing from a
                                        // batch of 3 leaves 2.5.
                                        remaining = batchquantity - remaining * -1;
                                        first2.set(locationbyde, "" + qtyFormat.format(remaining));

                                        String[] categoryitemscheck = existercategoriesidss.split("#");
                                        int LocationVal = -1;
                                        for (int x = 0; x < categoryitemscheck.length; x++) {
                                            if (first2.get(locationbyde + 3).equals(categoryitemscheck[x])) {
                                                LocationVal = x;
                                                break;
                                            }
                                        }
                                        if (LocationVal == -1) {
                                            existercategoriesids = existercategoriesids + first2.get(locationbyde + 1) + "#";
                                            if (remaining < 0) {
                                                existereachneworder = existereachneworder + batchquantity + "#";
                                            } else {
                                                existereachneworder = existereachneworder
                                                        + qtyFormat.format(batchquantity - remaining) + "#";
                                            }
                                            existercategoriesidss = existercategoriesidss + first2.get(locationbyde + 3) + "#";
                                        } else {
                                            String[] splarary = existereachneworder.split("#");
                                            String valuearray = qtyFormat.format(Double.parseDouble(splarary[LocationVal]) + 1);
                                            existereachneworder = "";
                                            for (int j = 0; j < splarary.length; j++) {
                                                if (j == LocationVal) {
                                                    existereachneworder = existereachneworder + valuearray + "#";
                                                } else {
                                                    existereachneworder = existereachneworder + splarary[j] + "#";
                                                }
                                            }
                                        }
                                        if (remaining <= 0) {
                                            removeat = locationbyde;
                                            again = -1;
                                        }
                                    }
                                    again++;
                                    continue;
                                }

                                // no batch left: the missing quantity goes to the last category
                                String[] splarary = existereachneworder.split("#");
                                String valuearray = qtyFormat.format(Double.parseDouble(splarary[splarary.length - 1]) + remaining * -1);
                                existereachneworder = "";
                                for (int j = 0; j < splarary.length; j++) {
                                    if (j == splarary.length - 1) {
                                        existereachneworder = existereachneworder + valuearray + "#";
                                    } else {
                                        existereachneworder = existereachneworder + splarary[j] + "#";
                                    }
                                }
                                break;
                            }
                        } else {
                            first2.set(0, "" + qtyFormat.format(remaining));
                            String[] itemsexsistedatcart = existercategoriesidss.split("#");
                            int location12 = -1;
                            for (int i = 0; i < itemsexsistedatcart.length; i++) {
                                if (first2.get(3).equals(itemsexsistedatcart[i])) {
                                    location12 = i;
                                    break;
                                }
                            }
                            if (location12 == -1) {
                                existercategoriesids = existercategoriesids + first2.get(1) + "#";
                                existereachneworder = existercategoriesideach + "1#";
                                existercategoriesidss = existercategoriesidss + first2.get(3) + "#";
                            } else {
                                String[] splararray = existercategoriesideach.split("#");
                                String valueofarray = qtyFormat.format(Double.parseDouble(splararray[location12]) + 1);
                                existereachneworder = "";
                                for (int i = 0; i < splararray.length; i++) {
                                    if (i == location12) {
                                        existereachneworder = existereachneworder + valueofarray + "#";
                                    } else {
                                        existereachneworder = existereachneworder + splararray[i] + "#";
                                    }
                                }
                            }
                        }

                        existerquantitiesneworder = "";
                        for (int i = 0; i < first2.size(); i++) {
                            existerquantitiesneworder = existerquantitiesneworder + first2.get(i) + "#";
                            existerpricesneworder = existerpricesneworder + second.get(i) + "#";
                        }
                    }
                } else {
                    // With no batch data left, the sale is still recorded. The first time, the
                    // category id comes from the first item line with "0" as its key; after that
                    // the last category's count grows by one. Both batch strings stay empty.
                    existerpricesneworder = "";
                    // True while this row has no category key recorded yet.
                    if (existercategoriesidss.split("#")[0].isEmpty()) {
                        existercategoriesids = existercategoriesids + halfTransactionRow.get(0).party + "#";
                        existereachneworder = existercategoriesideach + "1#";
                        existercategoriesidss = existercategoriesidss + "0#";
                        existerquantitiesneworder = "";
                    } else {
                        String[] split = existercategoriesideach.split("#");
                        String value = qtyFormat.format(Double.parseDouble(split[split.length - 1]) + 1);
                        existereachneworder = "";
                        for (int l = 0; l < split.length; l++) {
                            if (l == split.length - 1) existereachneworder = existereachneworder + value + "#";
                            else existereachneworder = existereachneworder + split[l] + "#";
                        }
                        existerquantitiesneworder = "";
                    }
                }

                // Only the no-stock path can leave the price unset, and the first item line
                // supplies it then.
                if (existerprice1.isEmpty()) {
                    existerprice1 = halfTransactionRow.get(0).price;
                }
                String existerinvoice = halfTransactionRow.get(0).invoiceNumber;
                // A new row appends six entries in this fixed order, which the offsets +1 to +5
                // read above depend on. cartItems2 gets exactly one InvoiceRow per row so that
                // rowlocation / 6 finds it.
                if (rowlocation == -1) {
                    cartRows.add(item);
                    cartRows.add(existerquantitiesneworder);
                    cartRows.add(existerpricesneworder);
                    cartRows.add(existercategoriesids);
                    cartRows.add(existereachneworder);
                    cartRows.add(existercategoriesidss);
                    cartItems2.add(new InvoiceRow(existerinvoice, item, "1", existerprice1, existercategoriesids, existereachneworder));
                    existerqty = "1";
                } else {

                    cartRows.set(rowlocation + 1, existerquantitiesneworder);
                    cartRows.set(rowlocation + 2, existerpricesneworder);
                    cartRows.set(rowlocation + 3, existercategoriesids);
                    cartRows.set(rowlocation + 4, existereachneworder);
                    cartRows.set(rowlocation + 5, existercategoriesidss);
                    // Each call adds one unit to the row's quantity.
                    existerqty = qtyFormat.format((Double.parseDouble(cartItems2.get(rowlocation / 6).quantity) + 1));
                    cartItems2.set(rowlocation / 6, new InvoiceRow(existerinvoice, item, existerqty, existerprice1, existercategoriesids, existereachneworder));

                }
                String existerqty1 = halfTransactionRow.get(0).quantity;
                // This is a warning only: the unit stays in the cart even when the cart quantity
                // exceeds the stock quantity on the first item line. A stock of zero gets its own
                // message; otherwise the message quotes the available quantity.
                if (Double.parseDouble(existerqty) > Double.parseDouble(existerqty1)) {
                    if (Double.parseDouble(existerqty1) == 0) {
                        Toast.makeText(getApplicationContext(), "تنبيه: لايوجد رصيد بالمخزن لهذا الصنف", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "تنبيه: الكمية المتاحة بالمخزن " + qtyFormat.format(Double.parseDouble(existerqty1)) + " فقط", Toast.LENGTH_LONG).show();
                    }
                }
                refreshInvoiceList();
            }
        }
    }


}
