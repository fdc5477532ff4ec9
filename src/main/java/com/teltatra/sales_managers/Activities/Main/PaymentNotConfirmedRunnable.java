/*
 * Runs on the UI thread when a purchase is returned but its state is not PURCHASED. It applies the
 * same not-confirmed label, unclickable button and visible status text as
 * PaymentCheckFailedRunnable.
 */
package com.teltatra.sales_managers.Activities.Main;

import android.view.View;
import android.view.ViewGroup;

import com.teltatra.sales_managers.R;

class PaymentNotConfirmedRunnable implements Runnable {

    final PurchaseQueryListener listener;

    PaymentNotConfirmedRunnable(PurchaseQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        listener.button.setText("لم يتاكد الدفع");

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

        listener.statusText.setVisibility(View.VISIBLE);

        ViewGroup.LayoutParams params = listener.statusText.getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        listener.statusText.setLayoutParams(params);

        // Value 1 is shared by all three non-confirmed outcomes; only PurchaseConfirmedRunnable
        // sets 2.
        listener.activity.billingState = 1;
    }
}
