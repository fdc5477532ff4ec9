/*
 * Waits on a worker thread for the billing client that ProgressActivationClickListener may have
 * started, runs MainActivity.checkPurchase if it is ready, and then posts
 * ActivationShowButtonRunnable to the UI thread so the progress bar gives way to the button again.
 */
package com.teltatra.sales_managers.Activities.Main;

class ActivationDelayRunnable implements Runnable {

    final ProgressActivationClickListener listener;

    ActivationDelayRunnable(ProgressActivationClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {

            // Give the billing connection time to come up
            Thread.sleep(3000);

            if (listener.activity.billingClient.isReady()) {
                listener.activity.checkPurchase(
                        listener.button,
                        listener.statusText
                );
            }

            listener.activity.runOnUiThread(
                    new ActivationShowButtonRunnable(this)
            );

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
