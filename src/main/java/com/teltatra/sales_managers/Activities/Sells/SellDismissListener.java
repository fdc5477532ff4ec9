/*
 * Closes the sell-invoice delete confirmation dialog and changes nothing in the database or in the
 * invoice list.
 */
package com.teltatra.sales_managers.Activities.Sells;

import android.app.Dialog;
import android.view.View;

class SellDismissListener implements View.OnClickListener {
    final SellMenuListener listener;
    final Dialog dialog;

    SellDismissListener(SellMenuListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
