/*
 * Runs on the UI thread when a purchased order id fails the format check in PurchaseQueryListener.
 * It disables the activation button with a rejection label and the disabled colour styling.
 */
package com.teltatra.sales_managers.Activities.Main;

import com.teltatra.sales_managers.R;

class InvalidActivationRunnable implements Runnable {

    final PurchaseQueryListener listener;

    InvalidActivationRunnable(PurchaseQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        listener.button.setText("تفعيل غير صحيح");

        listener.button.setBackground(
                listener.activity
                        .getResources()
                        .getDrawable(R.color.button_disabled)
        );

        listener.button.setTextColor(
                listener.activity
                        .getResources()
                        .getColor(R.color.dark)
        );

        listener.button.setClickable(false);
        listener.button.setEnabled(false);

        // Writes an empty string through updateSpareOne and sets billingState to 1, the same value
        // the two payment-failure runnables set.
        listener.activity.database.updateSpareOne("");
        listener.activity.billingState = 1;
    }
}
