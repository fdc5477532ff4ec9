/*
 * Runs on the worker thread started by ActivateClickListener. After a three-second wait, it either
 * starts the asynchronous purchase query through checkPurchase or, if dialogBillingClient is still
 * not ready, marks the payment as unconfirmed on the UI thread. Either way it then posts
 * UiUpdateRunnable to bring the button back.
 */
package com.teltatra.sales_managers.Activities.Active;

import android.view.View;
import android.view.ViewGroup;

import com.teltatra.sales_managers.R;

class DelayedCheckRunnable implements Runnable {

    final ActivateClickListener listener;

    DelayedCheckRunnable(ActivateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // The pause gives reconnectDialogBilling time to finish before isReady is read. An
            // interruption skips both branches and the restore.
            Thread.sleep(3000);

            if (listener.activity.dialogBillingClient.isReady()) {
                listener.activity.checkPurchase(listener.button, listener.statusView);
            } else {
                // views may only be changed on the UI thread
                listener.activity.runOnUiThread(() -> {
                    listener.button.setText("لم يتاكد الدفع");
                    listener.button.setBackground(listener.activity.getResources().getDrawable(R.color.button_shap2));
                    listener.button.setTextColor(listener.activity.getResources().getColor(R.color.warning_text_color2));
                    listener.button.setClickable(false);
                    listener.statusView.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams params = listener.statusView.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    listener.statusView.setLayoutParams(params);
                    listener.activity.activationState = 1;
                });
            }
            // Posted right after checkPurchase returns, so the button can reappear before
            // PurchaseQueryCallback has updated it.
            listener.activity.runOnUiThread(new UiUpdateRunnable(DelayedCheckRunnable.this));
        } catch (InterruptedException e) {
            e.printStackTrace();
            listener.activity.showToast(e.getMessage());
        }
    }
}
