/*
 * Deletes one ledger entry after the user confirms and undoes what saving it did. It restores the
 * cash balance if the entry was linked to cash, removes the database row, reverses the supplier
 * account change, refreshes the summary figures and drops the row from the list. The row is found
 * through the menu listener's position in invoiceRows, so that list must not change between
 * opening the menu and confirming.
 */
package com.teltatra.sales_managers.Activities.Tagers;

import app.model.InvoiceRow;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.ArrayList;

class ConfirmDeleteListener implements View.OnClickListener {
    final EntryMenuListener menuListener;
    final String invoiceNumber;
    final Dialog dialog;

    ConfirmDeleteListener(EntryMenuListener menuListener, String invoiceNumber, Dialog dialog) {
        this.menuListener = menuListener;
        this.invoiceNumber = invoiceNumber;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The database key is the row title with either voucher prefix stripped, so a title made
        // of a prefix followed by "15" yields "15".
        String code = invoiceNumber.replace("سند قبض: ", "").replace("سند صرف: ", "");
        DecimalFormat formatter2 = new DecimalFormat("0.####");
        InvoiceRow type = menuListener.accounts.invoiceRows.get(menuListener.position);
        String paymentAmount = type.amount;
        ArrayList<String> details = menuListener.accounts.database.getTable3Record(code);
        // details.get(0) is "1" only for rows that adjustCashBalance marked as cash-linked. Saving
        // a type "0" row added it to cash, so deleting it subtracts it, and the other type works
        // the other way round. For example, a cash balance of 500 with a 120 type "0" entry
        // becomes 380.
        if (details.get(0).equals("1")) {
            double newBalance = (menuListener.accounts.invoiceRows.get(menuListener.position).type.equals("0")) ?
                    Double.parseDouble(menuListener.accounts.database.getSpare2Setting()) - Double.parseDouble(paymentAmount) :
                    Double.parseDouble(menuListener.accounts.database.getSpare2Setting()) + Double.parseDouble(paymentAmount);
            menuListener.accounts.database.setDetailsSpare2(formatter2.format(newBalance));
        }
        menuListener.accounts.database.deleteTagerTable3Row(code);
        type = menuListener.accounts.invoiceRows.get(menuListener.position);
        // Type "0" rows were saved with addToTagerCost, so they are reversed with
        // applyTagerPaymentWithCarry, and the other type the opposite way; only this branch
        // refreshes the debt total.
        if (type.type.equals("0")) {
            menuListener.accounts.database.applyTagerPaymentWithCarry(menuListener.accounts.supplierId, paymentAmount);
            menuListener.accounts.refreshOutstanding();
            menuListener.accounts.refreshBalance();
            menuListener.accounts.updateTotal();
        } else {
            menuListener.accounts.database.addToTagerCost(menuListener.accounts.supplierId, paymentAmount);
            menuListener.accounts.refreshOutstanding();
            menuListener.accounts.updateTotal();
        }
        // The row is removed by position only after the database work, which keeps the adapter's
        // list in step with the database; the adapter is then told to redraw.
        menuListener.accounts.invoiceRows.remove(menuListener.position);
        menuListener.accounts.ledgerAdapter.notifyDataSetChanged();
        Toast.makeText(menuListener.accounts.getApplicationContext(), "تم حذف " + invoiceNumber, Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
