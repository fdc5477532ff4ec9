/*
 * Runs on the UI thread after the activation delay, showing the listener's button again and hiding
 * its progress bar.
 */
package com.teltatra.sales_managers.Activities.Main;

import android.view.View;

class ActivationShowButtonRunnable implements Runnable {

    final ActivationDelayRunnable delay;

    ActivationShowButtonRunnable(ActivationDelayRunnable delay) {
        this.delay = delay;
    }

    @Override
    public void run() {
        delay.listener.button.setVisibility(View.VISIBLE);
        delay.listener.progressBar.setVisibility(View.INVISIBLE);
    }
}
