/*
 * Runs on the UI thread when the first purchase is PURCHASED but its order id fails the "GPA."
 * check. It disables the button in a warning style, resets the stored status through
 * updateSpareOne and sets activationState to 1.
 */
package com.teltatra.sales_managers.Activities.Active;

import com.teltatra.sales_managers.R;

class InvalidCodeRunnable implements Runnable {

    final PurchaseQueryCallback callback;

    InvalidCodeRunnable(PurchaseQueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.button.setText("تفعيل غير صحيح");
        callback.button.setBackground(callback.activity.getResources().getDrawable(R.color.button_shap2));
        callback.button.setTextColor(callback.activity.getResources().getColor(R.color.warning_text_color2));
        callback.button.setClickable(false);
        callback.button.setEnabled(false);
        callback.activity.activationStore.updateSpareOne("");
        callback.activity.activationState = 1;
    }
}
