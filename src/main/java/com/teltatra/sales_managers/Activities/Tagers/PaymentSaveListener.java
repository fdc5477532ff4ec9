/*
 * Records a partial or full payment against one supplier invoice from the payment dialog. It
 * validates the amount, raises the invoice's paid total, inserts a payment ledger row dated with
 * accounts.payTime, moves the cash balance through adjustCashBalance and reloads the due-invoice
 * list. Any exception along the way ends in a toast with the dialog left open.
 */
package com.teltatra.sales_managers.Activities.Tagers;

import util.StringUtils;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.text.DecimalFormat;

class PaymentSaveListener implements View.OnClickListener {
    final PaymentMenuListener menuListener;
    final EditText amountField;
    final EditText notesField;
    final String invoiceNumber;
    final Dialog dialog;

    PaymentSaveListener(PaymentMenuListener menuListener, EditText amountField, EditText notesField, String invoiceNumber, Dialog dialog) {
        this.menuListener = menuListener;
        this.amountField = amountField;
        this.notesField = notesField;
        this.invoiceNumber = invoiceNumber;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            String amountWithSeparator = StringUtils.normalizeNumber(amountField.getText().toString());
            // Empty input or a lone "." counts as zero and is rejected below; any other text that
            // does not parse throws and ends in the catch toast.
            double payment = Double.parseDouble((amountWithSeparator.isEmpty() | amountWithSeparator.equals(".")) ? "0" : amountWithSeparator);
            // Zero is refused, and so is a payment larger than the invoice's remaining amount;
            // paying exactly the remaining amount is allowed.
            if (payment == 0) {
                Toast.makeText(menuListener.accounts.getApplicationContext(), "ادخل المبلغ المدفوع", Toast.LENGTH_SHORT).show();
            } else if (payment > Double.parseDouble(menuListener.accounts.invoiceItems.get(menuListener.position).amount)) {
                Toast.makeText(menuListener.accounts.getApplicationContext(), "المبلغ المدفوع اكبر من المبلغ المتبقى", Toast.LENGTH_LONG).show();
            } else {
                // Amounts are stored with at most two decimals, so 12.3456 becomes "12.35", and an
                // old paid total of 30 plus a payment of 20.5 is written as "50.5".
                DecimalFormat formatter2 = new DecimalFormat("0.##");
                String notes = notesField.getText().toString();
                double oldPaidValue = menuListener.accounts.database.getTagerInvoicePaid(invoiceNumber);
// Set the new paid value for the invoice
                menuListener.accounts.database.setSupplierPaidCost(invoiceNumber, formatter2.format(oldPaidValue + payment));
// Insert the new payment
                menuListener.accounts.database.insertItemSale(menuListener.accounts.supplierId, "", formatter2.format(payment), "0", menuListener.accounts.payTime, notes);
                // The new row's id is read back as the last inserted row, so the insert must come
                // directly before. Direction 1 makes adjustCashBalance subtract the payment from
                // cash.
                String returnedId = menuListener.accounts.database.getLastTable3Tager();
                menuListener.accounts.adjustCashBalance(returnedId, formatter2.format(payment), 1);
// success feedback ->
                Toast.makeText(menuListener.accounts.getApplicationContext(), "تم حفظ سند الصرف: " + returnedId, Toast.LENGTH_SHORT).show();
                // Reloading also restores the scroll position that was saved when the dialog
                // opened.
                menuListener.accounts.refreshInvoiceView();
                dialog.dismiss();
            }
        } catch (Exception ex) {
            Toast.makeText(menuListener.accounts.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
