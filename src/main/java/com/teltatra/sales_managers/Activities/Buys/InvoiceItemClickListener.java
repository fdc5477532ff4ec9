/*
 * Each tap builds a new themed popup anchored to the tapped row's view. A new menu listener
 * captures that row's list index, so each open menu acts on the row that was tapped.
 */
package com.teltatra.sales_managers.Activities.Buys;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

import com.teltatra.sales_managers.R;

/**
 * Opens the invoice popup menu for the tapped row. The row position is handed to
 * InvoiceMenuClickListener.
 */
class InvoiceItemClickListener implements AdapterView.OnItemClickListener {
    final ShowBuy_invoices owner;

    InvoiceItemClickListener(ShowBuy_invoices owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The wrapper applies the PopupMenu style to the popup instead of the activity's own
        // theme.
        Context wrapper = new ContextThemeWrapper(this.owner, R.style.PopupMenu);
        PopupMenu popupMenu = new PopupMenu(wrapper, view);
        popupMenu.getMenuInflater().inflate(R.menu.popub_edit_invoice_menu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new InvoiceMenuClickListener(this, i));
        popupMenu.show();
    }
}
