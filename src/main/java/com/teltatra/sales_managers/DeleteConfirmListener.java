/*
 * Carries out the confirmed delete for one cash entry chosen through the row popup menu, reaching
 * the Show_cashes activity through the MenuClickListener and CashItemClickListener chain. On
 * success it drops the same position from both cashes and cashItems so the two lists and the
 * adapter stay aligned.
 */
package com.teltatra.sales_managers;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

class DeleteConfirmListener implements View.OnClickListener {
    final Dialog dialog;
    final MenuClickListener menuListener;


    DeleteConfirmListener(MenuClickListener l, Dialog d){
        this.menuListener=l;
        this.dialog=d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // A return value of 1 is taken as success; anything else leaves both lists untouched.
        int done=menuListener.listener.cashes.db.deleteCash(menuListener.listener.cashes.cashes.get(menuListener.position).id);
        if(done==1){
            // The name is read for the message before the entry is removed, since afterwards the
            // position would point at the next item.
            Toast.makeText(menuListener.listener.cashes.getApplicationContext(), "تم حذف "+menuListener.listener.cashes.cashes.get(menuListener.position).name, Toast.LENGTH_SHORT).show();
            menuListener.listener.cashes.cashes.remove(menuListener.position);
            menuListener.listener.cashes.cashItems.remove(menuListener.position);
            menuListener.listener.cashes.adapter.notifyDataSetChanged();
        }else {
            Toast.makeText(menuListener.listener.cashes.getApplicationContext(), "لم يتم حذف المصروف", Toast.LENGTH_SHORT).show();
        }

        // Checked after either outcome, so the empty-state text appears once the last entry is
        // gone.
        if(menuListener.listener.cashes.cashes.isEmpty()){
            menuListener.listener.cashes.barcodeButton.setText("لا يوجد فواتير للعرض");
        }
    }
}
