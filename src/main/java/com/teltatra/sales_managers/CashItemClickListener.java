/*
 * Handles a tap on a cash row in Show_cashes by opening a themed popup menu anchored to that row.
 * The tapped position is handed to MenuClickListener, which later uses it to index the activity's
 * cashes list.
 */
package com.teltatra.sales_managers;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupMenu;

class CashItemClickListener implements AdapterView.OnItemClickListener {
    final Show_cashes cashes;
    CashItemClickListener(Show_cashes s){
        cashes=s;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The theme wrapper applies the PopupMenu style to the popup without changing the
        // activity's own theme.
        Context wrapper = new ContextThemeWrapper(cashes, R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.popub_edit_cashs_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new MenuClickListener(this,position));
        popup.show();
    }
}
