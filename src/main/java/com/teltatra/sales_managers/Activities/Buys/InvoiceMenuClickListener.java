/*
 * Carries out the chosen popup-menu action for one invoice row on the owning activity. Show and
 * edit put the bare invoice number into appGlobals and then start the next screen. Print first
 * stores the row index and paper width on the activity, then sends the job to Bluetooth, USB or
 * print settings. Delete opens a confirm dialog and hands its OK button to
 * DeleteConfirmClickListener, which reads the same position to roll the invoice back.
 */
package com.teltatra.sales_managers.Activities.Buys;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Activities.Show_invoice;
import com.teltatra.sales_managers.Activities.Main.PrintSettings;

class InvoiceMenuClickListener implements PopupMenu.OnMenuItemClickListener {
    final InvoiceItemClickListener itemListener;
    /**
     * Index into owner.invoices, captured when the row was tapped. It is read again by every
     * branch and by the delete confirm listener.
     */
    final int position;

    InvoiceMenuClickListener(InvoiceItemClickListener itemClickListener, int position) {
        this.itemListener = itemClickListener;
        this.position = position;
    }

    /**
     * Handles show, edit, print and delete for invoices[position]. Returns false for every item.
     */
    public boolean onMenuItemClick(MenuItem item) {
        int which = item.getItemId();
        if (which == R.id.show_id) {
            // The bare invoice number is handed to the next screen through appGlobals.
            this.itemListener.owner.appGlobals.setInvoiceNumber(this.itemListener.owner.invoices.get(this.position).first.replace("فاتورة رقم: ", ""));
            Intent intent = new Intent(this.itemListener.owner, Show_invoice.class);
            intent.putExtra("table", "buys");
            this.itemListener.owner.startActivity(intent);
        }
        // Edit hands over the number only through appGlobals. Unlike show, it puts no table extra
        // on the intent.
        if (which == R.id.edit_id) {
            this.itemListener.owner.appGlobals.setInvoiceNumber(this.itemListener.owner.invoices.get(this.position).first.replace("فاتورة رقم: ", ""));
            Intent intent = new Intent(this.itemListener.owner, EditBuy_invoices.class);
            this.itemListener.owner.startActivity(intent);
        }
        if (which == R.id.print_id) {
            String printerType = this.itemListener.owner.database.getDetailsSpare2();
            // Set before printing, because the USB path prints later from the receiver using this
            // index.
            this.itemListener.owner.selectedInvoiceIndex = this.position;
            // Paper is 80 mm when no paper size is stored, otherwise 58.
            if (this.itemListener.owner.database.getDetailsSpare3().isEmpty()) {
                this.itemListener.owner.paperWidth = 80;
            } else {
                this.itemListener.owner.paperWidth = 58;
            }
            // "0" prints over Bluetooth now. "1" asks for USB permission first. Any other value
            // opens print settings.
            if (printerType.equals("0")) {
                if (this.itemListener.owner.ensureBluetoothEnabled()) {
                    this.itemListener.owner.printInvoice(this.itemListener.owner.invoices.get(this.position).first.replace("فاتورة رقم: ", ""), this.itemListener.owner.paperWidth, null, null);
                }
            } else if (printerType.equals("1")) {
                // Nothing prints here. The activity's permission receiver prints later, using the
                // index and width stored above.
                this.itemListener.owner.requestUsbPermission();
            } else {
                Intent intent = new Intent(this.itemListener.owner, PrintSettings.class);
                this.itemListener.owner.startActivity(intent);
            }
        }
        if (which == R.id.delete_id) {
            final Dialog dialog = new Dialog(this.itemListener.owner);
            dialog.setContentView(R.layout.dialog_conferm);
            TextView tvDetails = (TextView) dialog.findViewById(R.id.details_id);
            Button btnOk = (Button) dialog.findViewById(R.id.bOk);
            Button btnClose = (Button) dialog.findViewById(R.id.bClose);
            // The paid check chooses the message. Paid invoices get one line, and unpaid ones get
            // a second line saying the remaining amount is taken off the supplier's account.
            if (this.itemListener.owner.database.isInvoicePaid(this.itemListener.owner.invoices.get(this.position).first.replace("فاتورة رقم: ", ""))) {
                tvDetails.setText("سيتم حذف  ( " + this.itemListener.owner.invoices.get(this.position).first + " ) ولن يتم استرجاعها مرة اخرى");
            } else {
                tvDetails.setText("- سيتم حذف  ( " + this.itemListener.owner.invoices.get(this.position).first + " ) ولن يتم استرجاعها مرة اخرى\n- هذه الفاتورة بالاجل سيتم حذف المبلغ المتبقى من حساب المورد");
            }
            // Close only dismisses the dialog, and nothing is deleted.
            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // The confirm listener gets this listener and the dialog, so it can read the position
            // and dismiss the dialog before deleting.
            btnOk.setOnClickListener(new DeleteConfirmClickListener(this, dialog));
            dialog.show();
        }
        return false;
    }
}
