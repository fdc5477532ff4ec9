/*
 * Reacts to the popup menu shown for one price-offer row. Each menu id is tested in its own if
 * block, so at most the matching block runs. That block opens Show_invoice, opens
 * EditSellReturn_invoices in plain or convert mode, prints, or asks for delete confirmation. Where
 * a number is needed, it comes from stripping the label prefix from the row name at the captured
 * position. The number goes to the started activities through the shared globals object, not
 * through the Intent.
 */
package com.teltatra.sales_managers.Activities.Sells;

import app.model.InvoiceRow;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.teltatra.sales_managers.Activities.Main.PrintSettings;
import com.teltatra.sales_managers.Activities.Show_invoice;
import com.teltatra.sales_managers.R;

class PriceOfferMenuListener implements PopupMenu.OnMenuItemClickListener {
    final ShowSell_invoices invoices;
    /**
     * Index into invoices.invoices, captured when the popup was opened; it must still point at the
     * same row when an item is clicked.
     */
    final int position;

    PriceOfferMenuListener(ShowSell_invoices invoices, int position) {
        this.invoices = invoices;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == R.id.text1) {
            invoices.globals.setInvoiceNumber(
                    ((InvoiceRow) invoices.invoices.get(position)).name.replace("عرض سعر رقم: ", ""));
            Intent showIntent = new Intent(invoices, Show_invoice.class);
            // The Intent carries only this table extra; the offer number was stored in globals
            // just above.
            showIntent.putExtra("table", "showCostSells");
            invoices.startActivity(showIntent);
        }

        if (itemId == R.id.text4) {
            invoices.globals.setInvoiceNumber(
                    ((InvoiceRow) invoices.invoices.get(position)).name.replace("عرض سعر رقم: ", ""));
            // The edit mode is reset to an empty string so that a convert value left by an earlier
            // text5 click is not carried into a plain edit.
            invoices.globals.setEditMode("");
            Intent editIntent = new Intent(invoices, EditSellReturn_invoices.class);
            invoices.startActivity(editIntent);
        }

        if (itemId == R.id.text2) {
            String printType = invoices.database.getDetailsSpare2();
            // The paper width is stored on the activity so that both print paths read the same
            // value: 80 when the getDetailsSpare3 setting is empty, 58 otherwise.
            invoices.pendingPosition = position;
            if (invoices.database.getDetailsSpare3().isEmpty()) {
                invoices.paperWidth = 80;
            } else {
                invoices.paperWidth = 58;
            }
            // Print type "0" prints only when checkBluetooth returns true. A false result means it
            // showed a message or started a permission or enable request, and nothing prints on
            // this click. Type "1" prints without that check, and any other value opens
            // PrintSettings instead.
            if (printType.equals("0")) {
                if (invoices.checkBluetooth()) {
                    String num = ((InvoiceRow) invoices.invoices.get(position)).name
                            .replace("عرض سعر رقم: ", "");
                    invoices.printViaUsb(invoices.typeSpinner.getSelectedItemPosition(),
                            null, num, invoices.paperWidth, null, null);
                }
            } else if (printType.equals("1")) {
                String num = ((InvoiceRow) invoices.invoices.get(position)).name
                        .replace("عرض سعر رقم: ", "");
                invoices.printViaNetwork(invoices.typeSpinner.getSelectedItemPosition(),
                        null, num, invoices.paperWidth);
            } else {
                Intent printIntent = new Intent(invoices, PrintSettings.class);
                invoices.startActivity(printIntent);
            }
        }

        if (itemId == R.id.text7) {
            // Only builds and shows the confirmation dialog from dialog_cla; the deletion itself
            // runs in PriceOfferDeleteListener when yes is pressed.
            final Dialog dialog = new Dialog(invoices);
            dialog.setContentView(R.layout.dialog_cla);
            TextView dialogText = (TextView) dialog.findViewById(R.id.textDialog);
            Button yesButton = (Button) dialog.findViewById(R.id.yes_bt);
            Button noButton = (Button) dialog.findViewById(R.id.cansel_btn);

            dialogText.setText("سيتم حذف  ( " + ((InvoiceRow) invoices.invoices.get(position)).name +
                    " ) ولن يتم استرجاعه مرة اخرى");

            noButton.setOnClickListener(new PriceOfferDismissListener(this, dialog));
            yesButton.setOnClickListener(new PriceOfferDeleteListener(this, dialog));
            dialog.show();
        }

        if (itemId == R.id.text5) {
            invoices.globals.setInvoiceNumber(
                    ((InvoiceRow) invoices.invoices.get(position)).name.replace("عرض سعر رقم: ", ""));
            // Same flow as the plain edit above, except that globals carries "convert" as the edit
            // mode.
            invoices.globals.setEditMode("convert");
            Intent editIntent = new Intent(invoices, EditSellReturn_invoices.class);
            invoices.startActivity(editIntent);
        }
        // Every branch falls through to false, which reports the click as not handled.
        return false;
    }
}
