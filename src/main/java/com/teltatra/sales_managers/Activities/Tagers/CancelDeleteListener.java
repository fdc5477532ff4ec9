/*
 * Cancel button handler for the delete confirmation dialog built by EntryMenuListener: it only
 * dismisses the dialog, leaving the ledger row and the database unchanged.
 */
package com.teltatra.sales_managers.Activities.Tagers;

import android.app.Dialog;
import android.view.View;

class CancelDeleteListener implements View.OnClickListener {
    final EntryMenuListener menuListener;
    final Dialog dialog;

    CancelDeleteListener(EntryMenuListener menuListener, Dialog dialog) {
        this.menuListener = menuListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
