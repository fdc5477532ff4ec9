/*
 * Undoes a purchase invoice once the user confirms the delete dialog. It deletes each purchase
 * line, subtracts the bought quantity from the item's stock, and edits the item's '#'-joined batch
 * fields. It then deletes the invoice header and drops the row from the owner's list. All data and
 * views are reached through menuListener.itemListener.owner, and the chosen row comes from
 * menuListener.position. The batch edit keeps two parallel lists, values and names, in step, so
 * both strings are written back with the same number of fields.
 */
package com.teltatra.sales_managers.Activities.Buys;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import app.model.InvoiceItem;
import app.model.InvoiceRow;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Click handler for the confirm button; it holds the menu listener that knows which invoice row
 * was chosen.
 */
class DeleteConfirmClickListener implements View.OnClickListener {
    /**
     * Supplies the selected row position and, through itemListener.owner, the list, adapter,
     * database and views that this handler changes.
     */
    final InvoiceMenuClickListener menuListener;
    /**
     * Dismissed first in onClick, before any database work starts.
     */
    final Dialog dialog;

    DeleteConfirmClickListener(InvoiceMenuClickListener invoiceMenuClickListener, Dialog dialog) {
        this.menuListener = invoiceMenuClickListener;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
        // Strips the display prefix from the row's first field to get the bare invoice number,
        // then fetches that invoice's purchase lines. Below, first is used as the line id, second
        // selects the item and third is the bought quantity.
        ArrayList<InvoiceRow> buyItems = this.menuListener.itemListener.owner.database.getBuysSummary2(((InvoiceRow) this.menuListener.itemListener.owner.invoices.get(this.menuListener.position)).first.replace("فاتورة رقم: ", ""));
        String invoiceNo = ((InvoiceRow) this.menuListener.itemListener.owner.invoices.get(this.menuListener.position)).first.replace("فاتورة رقم: ", "");
        DecimalFormat formatter = new DecimalFormat("0.####");
        int k = 0;
        // Each purchase line is deleted before its stock is rolled back; the rollback still works
        // because it reads fields already held in buyItems.
        while (k < buyItems.size()) {
            String buyID = ((InvoiceRow) buyItems.get(k)).first;
            this.menuListener.itemListener.owner.database.deleteBuy(buyID);
            ArrayList<InvoiceRow> products = this.menuListener.itemListener.owner.database.getItemLines(((InvoiceRow) buyItems.get(k)).second);
            // A line whose item is not found is only deleted, and no stock or batch change is
            // made.
            if (!products.isEmpty()) {
                // Only the first entry is read: value holds the batch fields and detail holds the
                // parallel names, both separated by '#'.
                ArrayList<InvoiceItem> batches = this.menuListener.itemListener.owner.database.findItemDetails(((InvoiceRow) buyItems.get(k)).second);
                String specifications = ((InvoiceItem) batches.get(0)).value;
                String specificationNames = ((InvoiceItem) batches.get(0)).detail;
                // With no batch data, the stock count for this line is left unchanged.
                if (!specifications.isEmpty()) {
                    // This is the negative of the bought quantity, so adding it subtracts; for
                    // example, a line of 4 gives -4.
                    Double quantityToRemove = Double.valueOf(0.0d - Double.parseDouble(((InvoiceRow) buyItems.get(k)).third));
                    String[] specParts = specifications.split("#");
                    String[] specNameParts = specificationNames.split("#");
                    ArrayList<String> values = new ArrayList();
                    ArrayList<String> names = new ArrayList();
                    // names is filled by the same index as values, so specificationNames must
                    // split into at least as many parts as specifications.
                    for (int n = 0; n < specParts.length; n++) {
                        values.add(specParts[n]);
                        names.add(specNameParts[n]);
                    }
                    // Batches are stored in groups of six fields; the invoice number is the fourth field of a group.
                    int foundIndex = -1;
                    int index = 3;
                    while (true) {
                        if (index >= values.size()) {
                            break;
                        } else if (((String) values.get(index)).equals(invoiceNo)) {
                            foundIndex = index;
                            break;
                        } else {
                            index += 6;
                        }
                    }
                    if (foundIndex != -1) {
                        // The group starts three fields before the invoice number, and its first
                        // field is the batch quantity.
                        int quantityIndex = foundIndex - 3;
                        // Example: a group quantity of 10 with 4 bought leaves 6, which takes the
                        // branch below; buying 10 leaves 0, which takes the else branch.
                        Double remaining = Double.valueOf(quantityToRemove.doubleValue() + Double.parseDouble((String) values.get(quantityIndex)));
                        String stockValue;
                        // With a positive leftover, the group is removed. If names[1] is "0" and another
                        // group remains, the leftover is added to the first group's quantity. Otherwise a new group
                        // [remaining, fifth, fourth, 0, 0, 0] goes to the front. Stock then drops
                        // by the quantity bought.
                        if (remaining.doubleValue() > 0.0d) {
                            int x;
                            if (((String) names.get(1)).equals("0") && values.size() > 6) {
                                // Six removals at the same index drop the whole group, because
                                // each removal shifts the next field into that slot.
                                for (x = 0; x < 6; x++) {
                                    values.remove(quantityIndex);
                                    names.remove(quantityIndex);
                                }
                                values.set(0, formatter.format(remaining.doubleValue() + Double.parseDouble((String) values.get(0))));
                            } else {
                                for (x = 0; x < 6; x++) {
                                    values.remove(quantityIndex);
                                    names.remove(quantityIndex);
                                }
                                values.add(0, "0");
                                values.add(0, "0");
                                values.add(0, "0");
                                values.add(0, ((InvoiceRow) products.get(0)).fourth);
                                values.add(0, ((InvoiceRow) products.get(0)).fifth);
                                values.add(0, formatter.format(remaining));
                                names.add(0, "0");
                                names.add(0, "0");
                                names.add(0, "0");
                                names.add(0, "0");
                                names.add(0, "0");
                                names.add(0, "0");
                            }
                            // Stock is floored at 0 and written as the double's string form; for
                            // example, stock 20 with 4 bought becomes "16.0".
                            stockValue = "" + (quantityToRemove.doubleValue() + Double.parseDouble(((InvoiceRow) products.get(0)).third));
                            if (Double.parseDouble(stockValue) < 0.0d) {
                                stockValue = "0";
                            }
                            this.menuListener.itemListener.owner.database.updateItemQuantity(((InvoiceRow) products.get(0)).first, stockValue);
                        } else {
                            // When nothing is left, stock drops by the group's stored quantity
                            // instead, again floored at 0; stock 20 with a group of 10 gives
                            // "10.0".
                            stockValue = "" + (Double.parseDouble(((InvoiceRow) products.get(0)).third) - Double.parseDouble((String) values.get(quantityIndex)));
                            if (Double.parseDouble(stockValue) < 0.0d) {
                                stockValue = "0";
                            }
                            this.menuListener.itemListener.owner.database.updateItemQuantity(((InvoiceRow) products.get(0)).first, stockValue);
                            for (int x2 = 0; x2 < 6; x2++) {
                                values.remove(quantityIndex);
                                names.remove(quantityIndex);
                            }
                        }
                        String newSpecValue = "";
                        String newSpecName = "";
                        // Each field is followed by '#', which leaves a trailing '#'. String.split
                        // drops the trailing empty part, so the next split reads back the same
                        // fields. An emptied list writes empty strings.
                        for (int p = 0; p < values.size(); p++) {
                            newSpecValue = newSpecValue + ((String) values.get(p)) + "#";
                            newSpecName = newSpecName + ((String) names.get(p)) + "#";
                        }
                        this.menuListener.itemListener.owner.database.setItemSpareValues(((InvoiceRow) products.get(0)).first, newSpecValue, newSpecName);
                    }
                }
            }
            k++;
        }
        // Only a result of 1 counts as deleted. The toast reads the row label before the row is
        // removed, because afterwards the position points at the next row.
        if (this.menuListener.itemListener.owner.database.deleteBuyInvoice(invoiceNo) == 1) {
            Toast.makeText(this.menuListener.itemListener.owner.getApplicationContext(), "تم حذف " + ((InvoiceRow) this.menuListener.itemListener.owner.invoices.get(this.menuListener.position)).first, 0).show();
            this.menuListener.itemListener.owner.invoices.remove(this.menuListener.position);
            this.menuListener.itemListener.owner.invoiceAdapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this.menuListener.itemListener.owner.getApplicationContext(), "لم يتم حذف الفاتورة", 0).show();
        }
        // When the list runs empty, the button shows the no-invoices message and the image is
        // hidden (4 is View.INVISIBLE).
        if (this.menuListener.itemListener.owner.invoices.isEmpty()) {
            this.menuListener.itemListener.owner.barcodeButton.setText("لا يوجد فواتير للعرض");
            this.menuListener.itemListener.owner.emptyStateImage.setVisibility(4);
        }
    }
}
