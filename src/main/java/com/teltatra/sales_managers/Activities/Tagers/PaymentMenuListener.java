/*
 * Handles the popup menu on a due-invoice row. The pay action builds a payment dialog for that
 * invoice and wires its buttons to PaymentSaveListener, PaymentCancelListener,
 * ShowInvoiceListener, SelectAllListener and ShowDateListener. The edit action opens Show_invoice
 * on the purchase table. The dialog shares state with TagerAccounts through the activity's fields:
 * paymentDateButton and payTime are set here and updated by showDueDatePicker, and the list scroll
 * position is parked in globals for reloadInvoices to restore.
 */
package com.teltatra.sales_managers.Activities.Tagers;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Activities.Show_invoice;

import java.util.Calendar;

class PaymentMenuListener implements PopupMenu.OnMenuItemClickListener {
    final TagerAccounts accounts;
    final int position;

    PaymentMenuListener(TagerAccounts accounts, int position) {
        this.accounts = accounts;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // Stripping the invoice title prefix leaves the bare invoice number used for database
        // calls and for Show_invoice.
        String invoiceNumber = accounts.invoiceItems.get(position).title.replace("فاتورة رقم: ", "");
        if (id == R.id.action_payment) {
            // Saves the first visible list row. reloadInvoices scrolls back to it after a payment
            // and then clears it, and the cancel button clears it as well.
            accounts.globals.setSharedValue("" + accounts.listView.getFirstVisiblePosition());
            Dialog paymentDialog = new Dialog(accounts);
            paymentDialog.setContentView(2131492952);
            TextView instruction1, balance;
            EditText paymentAmount, paymentNotes;
            Button showInvoice, savePayment, cancelPayment;
            instruction1 = (TextView) paymentDialog.findViewById(R.id.txtvw1);
            balance = (TextView) paymentDialog.findViewById(R.id.total);
            paymentAmount = (EditText) paymentDialog.findViewById(R.id.amountTxt);
            paymentNotes = (EditText) paymentDialog.findViewById(R.id.notesPayment);
            // This is kept on the activity instead of a local variable because showDueDatePicker
            // writes the chosen date back into this button.
            accounts.paymentDateButton = (Button) paymentDialog.findViewById(R.id.dateButtonPayment);
            showInvoice = (Button) paymentDialog.findViewById(R.id.showInvoice);
            savePayment = (Button) paymentDialog.findViewById(R.id.ok);
            cancelPayment = (Button) paymentDialog.findViewById(R.id.cancel);
            paymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            paymentAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            paymentAmount.setSelectAllOnFocus(true);
            instruction1.setText("سداد المبلغ المتبقي او جزء منه للمورد: " + accounts.supplierName + "  فاتورة رقم: " + invoiceNumber);
            Calendar currentDate = Calendar.getInstance();
            String dateLabel = accounts.dateFormat.format(currentDate.getTime());
            accounts.paymentDateButton.setText(dateLabel);
            // payTime defaults to the current moment; picking a date replaces it with that day's
            // epoch millis.
            accounts.payTime = "" + currentDate.getTimeInMillis();
            // Shows the invoice's remaining amount, which is the cap PaymentSaveListener checks
            // the payment against.
            balance.setText(accounts.invoiceItems.get(position).amount);
            savePayment.setOnClickListener(new PaymentSaveListener(this, paymentAmount, paymentNotes, invoiceNumber, paymentDialog));
            cancelPayment.setOnClickListener(new PaymentCancelListener(this, paymentDialog));
            showInvoice.setOnClickListener(new ShowInvoiceListener(this, invoiceNumber));
            paymentAmount.setOnClickListener(new SelectAllListener(this, paymentAmount));
            accounts.paymentDateButton.setOnClickListener(new ShowDateListener(this));
            paymentDialog.show();
        } else if (id == R.id.action_editInvoice) {
            accounts.globals.setInvoiceNumber(invoiceNumber);
            Intent invoiceViewIntent = new Intent(accounts, Show_invoice.class);
            invoiceViewIntent.putExtra("table", "buys");
            accounts.startActivity(invoiceViewIntent);
        }
        return false;
    }
}
