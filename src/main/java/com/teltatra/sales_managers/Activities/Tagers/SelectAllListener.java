/*
 * Click handler for the payment amount field. It selects the whole text on every tap, so typing
 * replaces the current value instead of appending to it.
 */
package com.teltatra.sales_managers.Activities.Tagers;

import android.view.View;
import android.widget.EditText;

class SelectAllListener implements View.OnClickListener {
    final PaymentMenuListener menuListener;
    final EditText amountField;

    SelectAllListener(PaymentMenuListener menuListener, EditText amountField) {
        this.menuListener = menuListener;
        this.amountField = amountField;
    }

    @Override
    public void onClick(View v) {
        amountField.selectAll();
    }
}
