/*
 * Closes the price-offer delete confirmation dialog and changes nothing in the database or in the
 * invoice list.
 */
package com.teltatra.sales_managers.Activities.Sells;

import android.app.Dialog;
import android.view.View;

class PriceOfferDismissListener implements View.OnClickListener {
    final PriceOfferMenuListener listener;
    final Dialog dialog;

    PriceOfferDismissListener(PriceOfferMenuListener listener, Dialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
