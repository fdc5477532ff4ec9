/*
 * Handles the popup menu on a ledger row. Edit loads the row into the entry form, delete asks for
 * confirmation through a dialog whose buttons get CancelDeleteListener and ConfirmDeleteListener,
 * and export writes the row as a PDF voucher through TagerAccounts.exportPdf. It reads and writes
 * TagerAccounts' package-visible fields directly, and the position it holds indexes
 * accounts.invoiceRows.
 */
package com.teltatra.sales_managers.Activities.Tagers;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.teltatra.sales_managers.R;

import java.text.DecimalFormat;

class EntryMenuListener implements PopupMenu.OnMenuItemClickListener {
    final TagerAccounts accounts;
    final int position;

    EntryMenuListener(TagerAccounts accounts, int position) {
        this.accounts = accounts;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        String invoiceNumber = accounts.invoiceRows.get(position).title;
        if (id == R.id.action_edit_entry) {
// Display editing field
            accounts.showForm();
            String paymentType = accounts.invoiceRows.get(position).type;
            String paymentAmount = accounts.invoiceRows.get(position).amount;
            String notes = accounts.invoiceRows.get(position).notes;
            String paymentDate = accounts.invoiceRows.get(position).date;
            // selectedIndex tells save() which invoiceRows entry the form is editing.
            accounts.selectedIndex = position;
            accounts.formTitle.setText(invoiceNumber);
            accounts.amountInput.setEnabled(true);
            accounts.notesInput.setEnabled(true);
            DecimalFormat formatter2 = new DecimalFormat("0.####");
            // "0.####" shows the four decimals that save() stores, so an unchanged amount saves as it was.
            accounts.amountInput.setText(formatter2.format(Double.parseDouble(paymentAmount)));
            accounts.notesInput.setText(notes);
            accounts.dateButton.setText(paymentDate);
            // Giving the save button a different label from the one showForm sets is what makes
            // TagerAccounts.save treat the form as an edit of invoiceRows[selectedIndex] instead
            // of a new entry.
            accounts.saveButton.setText(accounts.getString(2131886240));
            // showForm cleared paymentTime just before this; restoring the row's stored time means
            // save() keeps it unless a new date is picked.
            accounts.paymentTime = accounts.invoiceRows.get(position).time;
            // Only the radio that matches the row's type stays visible, so an edit cannot switch a
            // row from one type to the other; clearForm makes both visible again.
            if (paymentType.equals("0")) {
                accounts.cashToRadio.setChecked(true);
                accounts.cashInRadio.setChecked(false);
                accounts.cashInRadio.setVisibility(View.INVISIBLE);
                accounts.cashInLabel.setVisibility(View.INVISIBLE);
            } else {
                accounts.cashToRadio.setChecked(false);
                accounts.cashInRadio.setChecked(true);
                accounts.cashToRadio.setVisibility(View.INVISIBLE);
                accounts.cashToLabel.setVisibility(View.INVISIBLE);
            }
        } else if (id == R.id.action_delete_entry) {
            Dialog confirmationDialog = new Dialog(accounts);
            confirmationDialog.setContentView(2131492939);
            TextView alertMessage;
            Button ok, cancel;
            alertMessage = (TextView) confirmationDialog.findViewById(R.id.textContent);
            ok = (Button) confirmationDialog.findViewById(R.id.ok);
            cancel = (Button) confirmationDialog.findViewById(R.id.cancel);
            alertMessage.setText("سيتم حذف  ( " + invoiceNumber + " ) ولن يتم استرجاعه مرة اخرى");
            cancel.setOnClickListener(new CancelDeleteListener(this, confirmationDialog));
            // The confirm handler does the deletion itself and then closes this dialog.
            ok.setOnClickListener(new ConfirmDeleteListener(this, invoiceNumber, confirmationDialog));
            confirmationDialog.show();
        } else if (id == R.id.action_exportEntry) {
            String fileName;
            String paymentType;
            int type;
            // The type and heading are picked from the title. Titles containing the payment
            // voucher prefix become type 1 and all others type 0. The file name is the heading, a
            // space, the title and ".pdf".
            if (invoiceNumber.contains("سند صرف")) {
                type = 1;
                paymentType = "سند صرف لمورد";
                fileName = paymentType + " " + invoiceNumber + ".pdf";
            } else {
                type = 0;
                paymentType = "سند قبض من مورد";
                fileName = paymentType + " " + invoiceNumber + ".pdf";
            }
            accounts.exportPdf(fileName, paymentType, position, type);
        }
        // Returning false reports the item as not consumed to PopupMenu; all work is already done
        // above.
        return false;
    }
}
