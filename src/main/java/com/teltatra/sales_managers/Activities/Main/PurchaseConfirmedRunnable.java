/*
 * Runs on the UI thread when the first purchase is PURCHASED and its order id passes the format
 * check. It locks the button with a confirmation label in white text and sets billingState to 2.
 */
package com.teltatra.sales_managers.Activities.Main;

import com.teltatra.sales_managers.R;

class PurchaseConfirmedRunnable implements Runnable {

    final PurchaseQueryListener listener;

    PurchaseConfirmedRunnable(PurchaseQueryListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {

        listener.button.setText("تم تاكيد الدفع");

        listener.button.setBackground(
                listener.activity
                        .getResources()
                        .getDrawable(R.color.button_disabled)
        );

        listener.button.setTextColor(
                listener.activity
                        .getResources()
                        .getColor(R.color.white)
        );

        listener.button.setClickable(false);

        listener.activity.billingState = 2;
    }
}
