/*
 * Runs on the UI thread when the purchase query fails or returns no purchases. It shows the
 * unconfirmed state and expands statusView to WRAP_CONTENT so its message shows. It then sets
 * activationState to 1, which enables the dialog's long-press and contact actions.
 */
package com.teltatra.sales_managers.Activities.Active;

import android.view.View;
import android.view.ViewGroup;

import com.teltatra.sales_managers.R;

class PendingPaymentErrorRunnable implements Runnable {

    final PurchaseQueryCallback callback;

    PendingPaymentErrorRunnable(PurchaseQueryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.button.setText("لم يتاكد الدفع");
        callback.button.setBackground(callback.activity.getResources().getDrawable(R.color.button_shap2));
        callback.button.setTextColor(callback.activity.getResources().getColor(R.color.warning_text_color2));
        callback.button.setClickable(false);

        callback.statusView.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = callback.statusView.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        callback.statusView.setLayoutParams(params);
        callback.activity.activationState = 1;
    }
}
