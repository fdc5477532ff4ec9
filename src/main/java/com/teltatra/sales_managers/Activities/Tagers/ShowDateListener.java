/*
 * Date button handler of the payment dialog. It opens showDueDatePicker, which writes the picked
 * day into payTime and into the dialog's date button.
 */
package com.teltatra.sales_managers.Activities.Tagers;

import android.view.View;

class ShowDateListener implements View.OnClickListener {
    final PaymentMenuListener menuListener;

    ShowDateListener(PaymentMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onClick(View v) {
        menuListener.accounts.showDueDatePicker();
    }
}
