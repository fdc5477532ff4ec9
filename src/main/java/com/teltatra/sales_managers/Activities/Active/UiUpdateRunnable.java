/*
 * Shows the dialog's button again and hides its progress bar. DelayedCheckRunnable posts this to
 * the UI thread at the end of its run.
 */
package com.teltatra.sales_managers.Activities.Active;

import android.view.View;

class UiUpdateRunnable implements Runnable {

    final DelayedCheckRunnable check;

    UiUpdateRunnable(DelayedCheckRunnable check) {
        this.check = check;
    }

    @Override
    public void run() {
        check.listener.button.setVisibility(View.VISIBLE);
        check.listener.bar.setVisibility(View.INVISIBLE);
    }
}
