/*
 * Closes the return-invoice delete confirmation dialog and changes nothing in the database or in
 * the invoice list.
 */
package com.teltatra.sales_managers.Activities.Sells;

import android.app.Dialog;
import android.view.View;

class ReturnDismissListener implements View.OnClickListener {
    final ReturnMenuListener listener;
    final Dialog dialog;

    ReturnDismissListener(ReturnMenuListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
