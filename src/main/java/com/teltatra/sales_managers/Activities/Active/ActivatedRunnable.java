/*
 * Runs on the UI thread when the first purchase is PURCHASED and has a valid order id. It locks
 * the button in the confirmed style and sets activationState to 2, the only value that lets the
 * dialog's activate button call checkGpPurchase.
 */
package com.teltatra.sales_managers.Activities.Active;

import com.teltatra.sales_managers.R;

class ActivatedRunnable implements Runnable {

    final PurchaseQueryCallback callback;

    ActivatedRunnable(PurchaseQueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.button.setText("تم تاكيد الدفع");
        callback.button.setBackground(callback.activity.getResources().getDrawable(R.color.button_shap2));
        callback.button.setTextColor(callback.activity.getResources().getColor(R.color.success_text_color2));
        callback.button.setClickable(false);
        callback.button.setEnabled(false);
        callback.activity.activationState = 2;
    }
}
