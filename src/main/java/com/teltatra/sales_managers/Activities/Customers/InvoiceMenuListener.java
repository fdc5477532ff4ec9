/*
 * Handles the popup for an unpaid invoice row: open the invoice, or record a partial or full
 * payment through a dialog. A payment raises the invoice's paid amount, writes a receipt entry
 * dated by the dialog's picker, moves spare2 through adjustCashBalance, and reloads the unpaid
 * view. The invoice number and remaining amount come from CustomerAccounts.invoices at the tapped
 * position.
 */
package com.teltatra.sales_managers.Activities.Customers;

import app.model.InvoiceItem;

import util.StringUtils;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Activities.Show_invoice;

import java.text.DecimalFormat;
import java.util.Calendar;

class InvoiceMenuListener implements PopupMenu.OnMenuItemClickListener {
    final CustomerAccounts accounts;
    final int position;

    InvoiceMenuListener(CustomerAccounts accounts,int position) {
        this.accounts = accounts;
        this.position=position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        // The invoice number is the label with its fixed prefix removed, the same way the
        // all-invoices click derives it.
        final String invoiceId=((InvoiceItem)accounts.invoices.get(position)).label.replace("فاتورة رقم: ","");
        if(id==R.id.payThis){
            // The first visible row is stored as a string so reloadInvoicesAndPopLast can restore
            // the scroll after the payment. Cancel clears it again.
            accounts.globals.setSelectedKey(""+accounts.listView.getFirstVisiblePosition());
            final Dialog dialog=new Dialog(accounts);
            dialog.setContentView(R.layout.payment_dialog_layout);
            TextView title = (TextView) dialog.findViewById( R.id.title);
            TextView balance = (TextView) dialog.findViewById( R.id.value);
            final EditText amount=(EditText)dialog.findViewById(R.id.paidAmount);
            final EditText notes=(EditText)dialog.findViewById(R.id.paymentNotes);
            // The dialog's date button is stored on the activity so showDatePicker can write the
            // chosen date into it.
            accounts.paymentDateButton = (Button) dialog.findViewById(R.id.date);
            Button openInvoice= (Button) dialog.findViewById(R.id.open_Invoice);
            Button okButton = (Button) dialog.findViewById(R.id.confirmButton);
            Button cancel = (Button) dialog.findViewById(R.id.cancelButton);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            amount.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);
            amount.setSelectAllOnFocus(true);
            title.setText("سداد المبلغ المتبقي او جزء منه للعميل: "+accounts.customerName+"  فاتورة رقم: "+invoiceId);
            Calendar calendar = Calendar.getInstance();
            String currentDate = accounts.dateFormat.format(calendar.getTime());
            accounts.paymentDateButton.setText(currentDate);
            // The payment defaults to today at the current time until the picker replaces
            // dialogPaymentTime.
            accounts.dialogPaymentTime= ""+calendar.getTimeInMillis();
            balance.setText(((InvoiceItem)accounts.invoices.get(position)).amount);
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    String value = StringUtils.normalizeNumber(amount.getText().toString());
                    // An empty or lone "." input becomes 0 and is rejected as no amount. Any
                    // payment above the row's remaining amount is refused, so at most the full
                    // remainder can be paid.
                    boolean defualtZero=value.isEmpty()|value.equals(".");
                    if(defualtZero){
                        value="0";
                    }
                    double payment=Double.parseDouble(value);
                    if(payment==0){
                        Toast.makeText(accounts.getApplicationContext(), "ادخل المبلغ المدفوع", Toast.LENGTH_SHORT).show();
                    }else if(payment>Double.parseDouble(((InvoiceItem)accounts.invoices.get(position)).amount)){
                        Toast.makeText(accounts.getApplicationContext(), "المبلغ المدفوع اكبر من المبلغ المتبقى", Toast.LENGTH_LONG).show();
                    }else{
                        DecimalFormat formatter=new DecimalFormat("0.##");
                        String note = notes.getText().toString();
                        // The new paid total is the previous paid amount plus this payment,
                        // rounded to two decimals. For example, 60 already paid plus 40 stores
                        // "100".
                        double invoiceTotalPaid=accounts.db.getCustomerInvoicePaid(invoiceId);
                        accounts.db.setInvoicePaidCost(invoiceId,formatter.format(invoiceTotalPaid+payment));
                        // The payment is stored in the same shape as a form receipt ("0" first,
                        // amount second). adjustCashBalance with direction 0 then marks it and
                        // adds it to spare2 when that option is on.
                        accounts.db.addSaleRecord(accounts.customerId, "", "0", formatter.format(payment), accounts.dialogPaymentTime, note);
                        String recordNo=accounts.db.getLastTable2Id();
                        accounts.adjustCashBalance(recordNo,formatter.format(payment),0);
                        Toast.makeText(accounts.getApplicationContext(), "تم حفظ سند القبض: "+recordNo, Toast.LENGTH_SHORT).show();
                        // Reloading recomputes the remaining amounts and the difference, and uses
                        // the saved scroll key.
                        accounts.showInvoiceData();
                        dialog.dismiss();
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    accounts.globals.setSelectedKey( null);
                    dialog.dismiss();
                }
            });
            openInvoice.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    accounts.globals.setInvoiceNumber(invoiceId);
                    Intent  intent = new Intent(accounts, Show_invoice.class);
                    intent.putExtra("table", "sells");
                    accounts.startActivity(intent);
                }
            });
            amount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    amount.selectAll();
                }
            });
            accounts.paymentDateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    accounts.showDatePicker();
                }
            });
            dialog.show();
        }else if(id==R.id.openInvoice){
            accounts.globals.setInvoiceNumber(invoiceId);
            Intent  intent = new Intent(accounts, Show_invoice.class);
            intent.putExtra("table", "sells");
            accounts.startActivity(intent);
        }
        return false;
    }
}
