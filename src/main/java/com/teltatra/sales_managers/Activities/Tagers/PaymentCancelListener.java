/*
 * Cancel button of the invoice payment dialog. It clears the list position that
 * PaymentMenuListener parked in globals, so a later reloadInvoices starts at the top, and then
 * closes the dialog.
 */
package com.teltatra.sales_managers.Activities.Tagers;

import android.app.Dialog;
import android.view.View;

class PaymentCancelListener implements View.OnClickListener {
    final PaymentMenuListener menuListener;
    final Dialog dialog;

    PaymentCancelListener(PaymentMenuListener menuListener, Dialog dialog) {
        this.menuListener = menuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        menuListener.accounts.globals.setSharedValue(null);
        dialog.dismiss();
    }
}
