/*
 * Show-invoice button of the payment dialog. It passes the invoice number through globals and
 * starts Show_invoice with the table extra "buys", while the payment dialog stays open underneath.
 */
package com.teltatra.sales_managers.Activities.Tagers;

import android.content.Intent;
import android.view.View;

import com.teltatra.sales_managers.Activities.Show_invoice;

class ShowInvoiceListener implements View.OnClickListener {
    final PaymentMenuListener menuListener;
    final String invoiceNumber;

    ShowInvoiceListener(PaymentMenuListener menuListener, String invoiceNumber) {
        this.menuListener = menuListener;
        this.invoiceNumber = invoiceNumber;
    }

    @Override
    public void onClick(View v) {
        menuListener.accounts.globals.setInvoiceNumber(invoiceNumber);
        Intent showInvoiceActivity = new Intent(menuListener.accounts, Show_invoice.class);
        showInvoiceActivity.putExtra("table", "buys");
        menuListener.accounts.startActivity(showInvoiceActivity);
    }
}
