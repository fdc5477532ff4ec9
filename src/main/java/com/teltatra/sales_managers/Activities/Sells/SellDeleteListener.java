/*
 * Deletes a sell invoice after confirmation, first putting each sold quantity back into the item's
 * stock. Stock for an item is kept as two paired '#'-separated strings in groups of six entries.
 * The quantity is added to the group whose id slot matches the line's tagerId, or a new group is
 * added. The customer's due balance is then credited and the getSpare2Setting amount adjusted.
 * Finally the invoice is deleted and the row removed from the shared list on screen.
 */
package com.teltatra.sales_managers.Activities.Sells;

import app.model.InvoiceItem;
import app.model.InvoiceRow;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

class SellDeleteListener implements View.OnClickListener {
    final SellMenuListener listener;
    final Dialog dialog;

    SellDeleteListener(SellMenuListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        final String invoiceNum = ((InvoiceRow) listener.invoices.invoices.get(listener.position))
                .name.replace("فاتورة رقم: ", "");
        // One row per sold line of the invoice, each carrying itemId, quantity, price, cost and
        // tagerId.
        ArrayList invoiceRows = listener.invoices.database.getSellsByInvoice2(invoiceNum);

        // إرجاع المخزون
        for (int i = 0; i < invoiceRows.size(); i++) {
            // Lines whose item id has no item lines are skipped and leave stock unchanged.
            ArrayList itemIds = listener.invoices.database.getItemLines(((InvoiceRow) invoiceRows.get(i)).itemId);
            if (!itemIds.isEmpty()) {
                ArrayList itemDetails = listener.invoices.database.findItemDetails(((InvoiceRow) invoiceRows.get(i)).itemId);
                String barcodes = ((InvoiceItem) itemDetails.get(0)).batchValues;
                String tagers = ((InvoiceItem) itemDetails.get(0)).batchDates;
                // qty holds the negated quantity as text, so "2" becomes "-2.0". Every use below
                // multiplies it by -1 again, so the amount put back is the sold quantity.
                String qty = "" + (0.0 - Double.parseDouble(((InvoiceRow) invoiceRows.get(i)).quantity));
                String[] barcodesArr = barcodes.split("#");
                String[] tagersArr = tagers.split("#");
                ArrayList barcodesList = new ArrayList();
                ArrayList tagersList = new ArrayList();
                for (int j = 0; j < barcodesArr.length; j++) {
                    barcodesList.add(barcodesArr[j]);
                    tagersList.add(tagersArr[j]);
                }
                // "".split("#") yields one empty element, so an empty batch string must clear the
                // lists to leave zero groups.
                if (barcodes.isEmpty()) {
                    barcodesList.clear();
                    tagersList.clear();
                }
                String price = ((InvoiceRow) invoiceRows.get(i)).price;
                String tagerId = ((InvoiceRow) invoiceRows.get(i)).tagerId;
                int found = -1;
                // Looks for a group whose fourth barcodes entry (indexes 3, 9, 15, ...) equals the
                // line's tagerId; found holds that index, or -1 if there is none.
                for (int k = 3; k < barcodesList.size(); k += 6) {
                    if (tagerId.equals(barcodesList.get(k))) {
                        found = k;
                        break;
                    }
                }
                // With no matching group, a tagerId of "0" skips the lookup. Any other tagerId
                // asks getTagerInvoiceField for the first tagers entry of a new group.
                if (found == -1) {
                    String tagerType;
                    if (tagerId.equals("0")) {
                        tagerType = "";
                    } else {
                        tagerType = listener.invoices.database.getTagerInvoiceField(tagerId);
                    }
                    // A non-empty tagerType appends a group at the end. The barcodes group is
                    // quantity, price, cost and tagerId three times. The tagers group is tagerType
                    // followed by tagerId five times.
                    if (!tagerType.isEmpty()) {
                        barcodesList.add("" + Double.parseDouble(qty) * -1.0);
                        barcodesList.add(price);
                        barcodesList.add(((InvoiceRow) invoiceRows.get(i)).cost);
                        barcodesList.add(tagerId);
                        barcodesList.add(tagerId);
                        barcodesList.add(tagerId);
                        tagersList.add(tagerType);
                        tagersList.add(tagerId);
                        tagersList.add(tagerId);
                        tagersList.add(tagerId);
                        tagersList.add(tagerId);
                        tagersList.add(tagerId);
                    } else if (barcodes.isEmpty()) {
                        barcodesList.add("" + Double.parseDouble(qty) * -1.0);
                        barcodesList.add(price);
                        barcodesList.add(((InvoiceRow) invoiceRows.get(i)).cost);
                        barcodesList.add("0");
                        barcodesList.add("0");
                        barcodesList.add("0");
                        tagersList.add("0");
                        tagersList.add(tagerId);
                        tagersList.add(tagerId);
                        tagersList.add(tagerId);
                        tagersList.add(tagerId);
                        tagersList.add(tagerId);
                    } else {
                        // Otherwise the quantity goes into the first group when its id slot is
                        // "0". If it is not, a "0"-id group is put in front. Because add(0, ...)
                        // pushes earlier inserts right, the six inserts are written in reverse and
                        // end up as quantity, price, cost, 0, 0, 0.
                        if (((String) barcodesList.get(3)).equals("0")) {
                            double currentQty = Double.parseDouble((String) barcodesList.get(0));
                            barcodesList.set(0, "" + (currentQty + Double.parseDouble(qty) * -1.0));
                        } else {
                            barcodesList.add(0, "0");
                            barcodesList.add(0, "0");
                            barcodesList.add(0, "0");
                            barcodesList.add(0, ((InvoiceRow) invoiceRows.get(i)).cost);
                            barcodesList.add(0, price);
                            barcodesList.add(0, "" + Double.parseDouble(qty) * -1.0);
                            tagersList.add(0, tagerId);
                            tagersList.add(0, tagerId);
                            tagersList.add(0, tagerId);
                            tagersList.add(0, tagerId);
                            tagersList.add(0, tagerId);
                            tagersList.add(0, "0");
                        }
                    }
                } else {
                    // The quantity sits three places before the matched id slot. Example:
                    // "4#12#9#3#3#3#" with tagerId "3" and a sold quantity of 2 matches at index
                    // 3, so index 0 becomes "6.0".
                    int barcodeIndex = found - 3;
                    double currentQty = Double.parseDouble((String) barcodesList.get(barcodeIndex));
                    barcodesList.set(barcodeIndex, "" + (currentQty + Double.parseDouble(qty) * -1.0));
                }
                String newBarcodes = "";
                String newTagers = "";
                // Both strings are rebuilt with a trailing '#', the same form the split above
                // reads.
                for (int j = 0; j < barcodesList.size(); j++) {
                    newBarcodes += (String) barcodesList.get(j) + "#";
                    newTagers += (String) tagersList.get(j) + "#";
                }
                listener.invoices.database.setItemSpareValues(((InvoiceRow) itemIds.get(0)).name, newBarcodes, newTagers);
            }
        }

        // إرجاع الرصيد المتبقي للعميل
        ArrayList balanceInfo = listener.invoices.database.getInvoiceDueBalance(invoiceNum);
        // When getInvoiceDueBalance returns anything, its first two values are passed on to
        // creditCustomerBalance in that order.
        if (!balanceInfo.isEmpty()) {
            listener.invoices.database.creditCustomerBalance(
                    (String) balanceInfo.get(0),
                    (String) balanceInfo.get(1));
        }

        ArrayList spareInfo = listener.invoices.database.getInvoiceSpare(invoiceNum);
        // A spare flag of "1" subtracts the second spare value from getSpare2Setting. For example,
        // 100 - 25.5 saves "74.5". The return path adds at this step instead.
        if (((String) spareInfo.get(0)).equals("1")) {
            double dueAmount = Double.parseDouble(listener.invoices.database.getSpare2Setting())
                    - Double.parseDouble((String) spareInfo.get(1));
            listener.invoices.database.setDetailsSpare2(listener.invoices.amountFormat.format(dueAmount));
        }

        // The stock and balance writes above are already done whatever this returns. Only a result
        // of 1 removes the row, reading its name for the toast before the removal.
        if (listener.invoices.database.deleteCustomerInvoice(invoiceNum) == 1) {
            Toast.makeText(listener.invoices.getApplicationContext(),
                    "تم حذف " + ((InvoiceRow) listener.invoices.invoices.get(listener.position)).name,
                    Toast.LENGTH_SHORT).show();
            listener.invoices.invoices.remove(listener.position);
            listener.invoices.invoiceAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(listener.invoices.getApplicationContext(),
                    "لم يتم حذف الفاتورة", Toast.LENGTH_SHORT).show();
        }
        // Runs whether or not the delete succeeded, whenever the list has no rows left.
        if (listener.invoices.invoices.isEmpty()) {
            listener.invoices.emptyButton.setText("لا يوجد فواتير للعرض");
            listener.invoices.emptyIcon.setVisibility(View.INVISIBLE);
        }
    }
}
