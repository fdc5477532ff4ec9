/*
 * Deletes a sell-return invoice after confirmation, first taking the returned quantities back out
 * of stock. For each returned line whose item exists, it reads the item's paired '#'-separated
 * batch strings. It subtracts the quantity starting from the batch group with the smallest first
 * tagers key and writes both strings back. It then adjusts the getSpare2Setting amount when the
 * return's spare flag is "1". Finally it deletes the return and drops the row from the list on
 * screen.
 */
package com.teltatra.sales_managers.Activities.Sells;

import app.model.InvoiceItem;
import app.model.InvoiceRow;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

class ReturnDeleteListener implements View.OnClickListener {
    final ReturnMenuListener listener;
    final Dialog dialog;

    ReturnDeleteListener(ReturnMenuListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Return rows are labelled with the same prefix as sell invoices, so the same prefix is
        // stripped here.
        final String invoiceNum = ((InvoiceRow) listener.invoices.invoices.get(listener.position))
                .name.replace("فاتورة رقم: ", "");
        ArrayList returnRows = listener.invoices.database.getSellReturnsByInvoice(invoiceNum);

        for (int i = 0; i < returnRows.size(); i++) {
            // Lines whose item id yields no item lines are skipped, so their stock strings stay
            // untouched.
            ArrayList itemIds = listener.invoices.database.getItemLines(((InvoiceRow) returnRows.get(i)).itemId);
            if (!itemIds.isEmpty()) {
                ArrayList itemDetails = listener.invoices.database.findItemDetails(((InvoiceRow) returnRows.get(i)).itemId);
                String barcodes = ((InvoiceItem) itemDetails.get(0)).batchValues;
                String tagers = ((InvoiceItem) itemDetails.get(0)).batchDates;
                // qty is the amount still to be taken out of stock; it is lowered as batch groups
                // run out.
                double qty = Double.parseDouble(((InvoiceRow) returnRows.get(i)).quantity);

                String newBarcodes;
                String newTagers;

                // An empty batch string leaves nothing to subtract from, so both strings are saved
                // as empty.
                if (!barcodes.isEmpty()) {
                    newBarcodes = "";
                    newTagers = "";
                    boolean allZero = false;
                    // يخصم الكمية من أقدم دفعة أولا
                    while (!allZero) {
                        // Each pass re-splits the strings rebuilt at the end of the previous pass.
                        // split drops the trailing empty piece left by the final '#'. tagers must
                        // have at least as many entries as barcodes, because both arrays are read
                        // with the same index.
                        String[] barcodesArr = barcodes.split("#");
                        String[] tagersArr = tagers.split("#");
                        ArrayList barcodesList = new ArrayList();
                        ArrayList tagersList = new ArrayList();
                        for (int j = 0; j < barcodesArr.length; j++) {
                            barcodesList.add(barcodesArr[j]);
                            tagersList.add(tagersArr[j]);
                        }
                        long minDate = Long.parseLong((String) tagersList.get(0));
                        int lowestIndex = -1;
                        // Compares the first tagers entry of each six-entry group (indexes 0, 6,
                        // 12, ...) as a long and keeps the smallest. Ties keep the earlier group
                        // because the test is strict. With a single group the loop never runs, and
                        // lowestIndex falls back to 0 below.
                        for (int j = 6; j < tagersList.size(); j += 6) {
                            if (lowestIndex == -1) lowestIndex = 0;
                            if (minDate > Long.parseLong((String) tagersList.get(j))) {
                                minDate = Long.parseLong((String) tagersList.get(j));
                                lowestIndex = j;
                            }
                        }
                        if (lowestIndex == -1) lowestIndex = 0;
                        // Example with two groups, quantities 3 and 10 and keys 100 and 200, and a
                        // return of 5. In the first pass, 3 - 5 = -2, so qty becomes 2 and the
                        // first group is removed. In the second pass, 10 - 2 = 8, the group keeps
                        // "8.0" and the loop ends.
                        double remaining = Double.parseDouble((String) barcodesList.get(lowestIndex)) - qty;
                        barcodesList.set(lowestIndex, "" + remaining);
                        // An exact zero removes the group's six entries from both lists and ends
                        // the loop.
                        if (remaining == 0.0) {
                            for (int x = 0; x < 6; x++) barcodesList.remove(lowestIndex);
                            for (int x = 0; x < 6; x++) tagersList.remove(lowestIndex);
                            allZero = true;
                        } else if (remaining < 0.0) {
                            qty = remaining * -1.0;
                            for (int x = 0; x < 6; x++) barcodesList.remove(lowestIndex);
                            for (int x = 0; x < 6; x++) tagersList.remove(lowestIndex);
                            if (barcodesList.isEmpty()) {
                                newBarcodes = "";
                                newTagers = "";
                                break;
                            }
                        } else {
                            barcodesList.set(lowestIndex, "" + remaining);
                            allZero = true;
                        }
                        // Both strings are rebuilt with a '#' after every entry. Quantities are
                        // written with Double's toString, so a remaining 8 is stored as "8.0".
                        barcodes = "";
                        tagers = "";
                        for (int j = 0; j < barcodesList.size(); j++) {
                            barcodes += (String) barcodesList.get(j) + "#";
                            tagers += (String) tagersList.get(j) + "#";
                        }
                        newBarcodes = barcodes;
                        newTagers = tagers;
                    }
                } else {
                    newBarcodes = "";
                    newTagers = "";
                }
                // The write is keyed by the name of the first item line only.
                listener.invoices.database.setItemSpareValues(((InvoiceRow) itemIds.get(0)).name, newBarcodes, newTagers);
            }
        }

        // When the first spare value is "1", the second is added to getSpare2Setting and saved
        // through amountFormat. For example, 100 and 25.5 give "125.5". SellDeleteListener
        // subtracts at the same step.
        ArrayList spareInfo = listener.invoices.database.getReturnSpare(invoiceNum);
        if (((String) spareInfo.get(0)).equals("1")) {
            double dueAmount = Double.parseDouble(listener.invoices.database.getSpare2Setting())
                    + Double.parseDouble((String) spareInfo.get(1));
            listener.invoices.database.setDetailsSpare2(listener.invoices.amountFormat.format(dueAmount));
        }

        // The stock and amount writes above have already happened and do not depend on this
        // result. Only a result of 1 removes the row from the list.
        if (listener.invoices.database.deleteReturnInvoice(invoiceNum) == 1) {
            Toast.makeText(listener.invoices.getApplicationContext(),
                    "تم حذف " + ((InvoiceRow) listener.invoices.invoices.get(listener.position)).name,
                    Toast.LENGTH_SHORT).show();
            listener.invoices.invoices.remove(listener.position);
            listener.invoices.invoiceAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(listener.invoices.getApplicationContext(),
                    "لم يتم حذف الفاتورة", Toast.LENGTH_SHORT).show();
        }
    }
}
