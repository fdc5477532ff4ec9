/*
 * Acts on the popup menu for one cash row, keeping the row position fixed from the tap. Edit
 * stores the entry's id in the shared Global_Varible object and opens EditCash; delete shows a
 * confirmation dialog whose OK button is handled by DeleteConfirmListener, which reads this
 * object's listener and position.
 */
package com.teltatra.sales_managers;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

class MenuClickListener implements PopupMenu.OnMenuItemClickListener{
    final CashItemClickListener listener;
    final int position;
    MenuClickListener(CashItemClickListener l, int position){
        listener=l;
        this.position=position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();

        if(id==R.id.edit_id){
            // The id must be set before EditCash starts, since that screen reads the selection
            // from the shared application object.
            listener.cashes.globalVar.setSelectedId(listener.cashes.cashes.get(position).id);
            Intent i = new Intent(listener.cashes, EditCash.class);
            listener.cashes.startActivity(i);
        }
        // A separate if rather than else-if; an item id can match at most one of the two branches.
        if(id==R.id.delete_id){
            final Dialog dialog=new Dialog(listener.cashes);
            dialog.setContentView(R.layout.dialog_conferm);
            TextView qustion=dialog.findViewById(R.id.details_id);
            Button bOk=dialog.findViewById(R.id.bOk);
            Button bClose=dialog.findViewById(R.id.bClose);
            qustion.setText("سيتم حذف المصروف  ( "+listener.cashes.cashes.get(position).name+" ) ولن يتم استرجاعه مرة اخرى");
            bClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // Passing this lets the delete handler reach both the position and, through listener,
            // the activity.
            bOk.setOnClickListener(new DeleteConfirmListener(this,dialog));
            dialog.show();
        }
        // Returns false for every item, including the two it handles.
        return false;
    }
}
