/*
 * Handles the yes button of the price-offer delete dialog. It closes the dialog, strips the label
 * prefix from the row name at the listener's position to get the bare offer number, and deletes
 * that offer through deleteCustomerReturn.
 */
package com.teltatra.sales_managers.Activities.Sells;

import app.model.InvoiceRow;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

class PriceOfferDeleteListener implements View.OnClickListener {
    final PriceOfferMenuListener listener;
    final Dialog dialog;

    PriceOfferDeleteListener(PriceOfferMenuListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        final String offerNum = ((InvoiceRow) listener.invoices.invoices.get(listener.position))
                .name.replace("عرض سعر رقم: ", "");
        // Only a return value of 1 counts as success. The name is read for the toast before the
        // row is removed from the shared list, and the adapter is told to redraw afterwards.
        if (listener.invoices.database.deleteCustomerReturn(offerNum) == 1) {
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
