/*
 * Handles the activation button click by hiding the button behind a progress bar and starting a
 * billing connection if the client is not ready. It then hands off to ActivationDelayRunnable on a
 * new thread, so the wait for the connection stays off the UI thread.
 */
package com.teltatra.sales_managers.Activities.Main;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

class ProgressActivationClickListener implements View.OnClickListener {

    final MainActivity activity;
    final ProgressBar progressBar;
    final Button button;
    final TextView statusText;

    ProgressActivationClickListener(
            MainActivity activity,
            ProgressBar progressBar,
            Button button,
            TextView statusText
    ) {
        this.activity = activity;
        this.progressBar = progressBar;
        this.button = button;
        this.statusText = statusText;
    }

    @Override
    public void onClick(View view) {
        try {

            progressBar.setVisibility(View.VISIBLE);
            button.setVisibility(View.INVISIBLE);

            if (!activity.billingClient.isReady()) {
                activity.connectBilling();
            }

            new Thread(new ActivationDelayRunnable(this)).start();

        } catch (Exception e) {
            // Any exception thrown during the click is reported through the activity's showToast
            // with its message.
            activity.showToast(e.getMessage());
        }
    }
}
