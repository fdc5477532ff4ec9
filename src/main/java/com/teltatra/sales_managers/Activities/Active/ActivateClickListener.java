/*
 * Handles a tap on the activation dialog's payment-confirmation button. It swaps the button for a
 * progress bar and makes sure dialogBillingClient is connecting. The wait and the purchase check
 * then run in DelayedCheckRunnable on a new thread, so the UI thread is not blocked.
 */
package com.teltatra.sales_managers.Activities.Active;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

class ActivateClickListener implements View.OnClickListener {

    final Active_app activity;
    final ProgressBar bar;
    final Button button;
    final TextView statusView;

    ActivateClickListener(Active_app activity, ProgressBar bar, Button button, TextView statusView) {
        this.activity = activity;
        this.bar = bar;
        this.button = button;
        this.statusView = statusView;
    }

    @Override
    public void onClick(View view) {
        try {
            bar.setVisibility(View.VISIBLE);
            button.setVisibility(View.INVISIBLE);
            // Reconnecting starts an asynchronous setup, and the three-second sleep in
            // DelayedCheckRunnable gives it time to finish before isReady is read again.
            if (!activity.dialogBillingClient.isReady()) {
                activity.reconnectDialogBilling();
            }
            new Thread(new DelayedCheckRunnable(this)).start();
        } catch (Exception e) {
            activity.showToast(e.getMessage());
        }
    }
}
