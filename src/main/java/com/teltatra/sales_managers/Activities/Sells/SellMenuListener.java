/*
 * Reacts to the popup menu shown for one sell-invoice row. The matching if block shows the
 * invoice, opens EditSell_invoices, prints, or asks for delete confirmation with a text that
 * depends on whether the invoice is paid. The invoice number comes from stripping the label prefix
 * from the row name at the captured position. It is handed to started activities through globals,
 * while the Intent carries at most the table extra.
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

class SellMenuListener implements PopupMenu.OnMenuItemClickListener {
    final ShowSell_invoices invoices;
    /**
     * Row index from the list click; it is read from invoices.invoices at click time, so the list
     * must not have shifted in between.
     */
    final int position;

    SellMenuListener(ShowSell_invoices invoices, int position) {
        this.invoices = invoices;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        final int itemId = item.getItemId();

        if (itemId == R.id.text1) {
            invoices.globals.setInvoiceNumber(
                    ((InvoiceRow) invoices.invoices.get(position)).name.replace("فاتورة رقم: ", ""));
            Intent showIntent = new Intent(invoices, Show_invoice.class);
            // sells is the table extra for sell invoices; the return and offer menus pass their
            // own table names here.
            showIntent.putExtra("table", "sells");
            invoices.startActivity(showIntent);
        }

        if (itemId == R.id.text4) {
            invoices.globals.setInvoiceNumber(
                    ((InvoiceRow) invoices.invoices.get(position)).name.replace("فاتورة رقم: ", ""));
            // Unlike the return and offer menus, this branch does not touch the globals edit mode,
            // so whatever value was last set stays there.
            Intent editIntent = new Intent(invoices, EditSell_invoices.class);
            invoices.startActivity(editIntent);
        }

        if (itemId == R.id.text2) {
            String printType = invoices.database.getDetailsSpare2();
            // 80 is chosen when getDetailsSpare3 is empty and 58 otherwise, and the value is
            // stored on the activity before either print call reads it.
            invoices.pendingPosition = position;
            if (invoices.database.getDetailsSpare3().isEmpty()) {
                invoices.paperWidth = 80;
            } else {
                invoices.paperWidth = 58;
            }
            // "0" prints only after checkBluetooth returns true; a false result means a message or
            // a permission or enable request was shown instead. "1" prints without the check, and
            // other values open PrintSettings.
            if (printType.equals("0")) {
                if (invoices.checkBluetooth()) {
                    String num = ((InvoiceRow) invoices.invoices.get(position)).name
                            .replace("فاتورة رقم: ", "");
                    invoices.printViaUsb(invoices.typeSpinner.getSelectedItemPosition(),
                            null, num, invoices.paperWidth, null, null);
                }
            } else if (printType.equals("1")) {
                String num = ((InvoiceRow) invoices.invoices.get(position)).name
                        .replace("فاتورة رقم: ", "");
                invoices.printViaNetwork(invoices.typeSpinner.getSelectedItemPosition(),
                        null, num, invoices.paperWidth);
            } else {
                Intent printIntent = new Intent(invoices, PrintSettings.class);
                invoices.startActivity(printIntent);
            }
        }

        if (itemId == R.id.text7) {
            final Dialog dialog = new Dialog(invoices);
            dialog.setContentView(R.layout.dialog_cla);
            TextView dialogText = (TextView) dialog.findViewById(R.id.textDialog);
            Button yesButton = (Button) dialog.findViewById(R.id.yes_bt);
            Button noButton = (Button) dialog.findViewById(R.id.cansel_btn);

            // isCustomerInvoicePaid picks the dialog text. Unpaid invoices get a second warning
            // line about the customer's account.
            if (invoices.database.isCustomerInvoicePaid(
                    ((InvoiceRow) invoices.invoices.get(position)).name.replace("فاتورة رقم: ", ""))) {
                dialogText.setText("سيتم حذف  ( " + ((InvoiceRow) invoices.invoices.get(position)).name +
                        " ) ولن يتم استرجاعها مرة اخرى");
            } else {
                dialogText.setText("- سيتم حذف  ( " + ((InvoiceRow) invoices.invoices.get(position)).name +
                        " ) ولن يتم استرجاعها مرة اخرى\n- هذه الفاتورة بالاجل سيتم حذف المبلغ المتبقى من حساب العميل");
            }

            noButton.setOnClickListener(new SellDismissListener(this, dialog));
            // The dialog only confirms; SellDeleteListener performs the stock, balance and row
            // updates on yes.
            yesButton.setOnClickListener(new SellDeleteListener(this, dialog));
            dialog.show();
        }
        // Every branch returns false, so the click is reported as not handled.
        return false;
    }
}
