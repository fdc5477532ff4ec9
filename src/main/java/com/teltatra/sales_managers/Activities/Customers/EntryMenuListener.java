/*
 * Handles the popup actions for one ledger entry at a fixed position in CustomerAccounts.entries:
 * print it as a PDF voucher, load it into the form for editing, or delete it after confirmation.
 * Deleting undoes the entry's effect on the customer balance and on spare2 when the stored row is
 * marked.
 */
package com.teltatra.sales_managers.Activities.Customers;

import app.model.InvoiceRow;

import android.app.Dialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.sales_managers.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

class EntryMenuListener implements PopupMenu.OnMenuItemClickListener {
    final CustomerAccounts accounts;
    final int position;

    EntryMenuListener(CustomerAccounts accounts,int position) {
        this.accounts = accounts;
        this.position=position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int id = item.getItemId();
        // The description carries the voucher type and number; it drives the print type, the edit
        // header and the record id for delete.
        final String name=((InvoiceRow)accounts.entries.get(position)).description;
        if(id==R.id.printSN){

            // Entries whose description contains the disbursement marker print as disbursements
            // (entryType 1); all others print as receipts (entryType 0). The file name joins type
            // and description.
            String reportType="سند قبض من عميل";
            boolean sell=true;
            if(name.contains("سند صرف")){
                sell=false;
                reportType="سند صرف لعميل";
            }
            String snNumber=name;
            String fileName=reportType+" "+snNumber+".pdf";

            if(sell){
                accounts.exportPdf(fileName,reportType,position,0);
            }else{
                accounts.exportPdf(fileName,reportType,position,1);
            }

        }else if(id==R.id.editSN){
            // The form is opened first because it clears its fields. Every assignment below must
            // come after it, or the cleared values would overwrite the loaded entry.
            accounts.showNewEntryForm();
            String type = ((InvoiceRow) accounts.entries.get(position)).direction;
            String amount = ((InvoiceRow) accounts.entries.get(position)).amount;
            String note = ((InvoiceRow) accounts.entries.get(position)).note;
            String date = ((InvoiceRow) accounts.entries.get(position)).date;
            accounts.selectedIndex = position;
            accounts.headerView.setText(name);
            accounts.amountInput.setEnabled(true);
            accounts.noteInput.setEnabled(true);
            DecimalFormat formatter = new DecimalFormat("0.####");
            accounts.amountInput.setText(formatter.format(Double.parseDouble(amount)));
            accounts.noteInput.setText(note);
            accounts.dateChooserButton.setText(date);
            accounts.saveButton.setText(accounts.getString(R.string.Edit));
            // The entry's own timestamp is reused, so saving without picking a new date keeps the
            // original time.
            accounts.paymentTime = ((InvoiceRow) accounts.entries.get(position)).paymentTime;
            // Direction "0" is a receipt and selects cashToRadio. The opposite radio and its
            // paired label are hidden so an edit cannot change direction; the Edit caption sends
            // save() down its update path.
            if (type.equals("0")) {
                accounts.cashToRadio.setChecked(true);
                accounts.cashInRadio.setChecked(false);
                accounts.cashInRadio.setVisibility(View.INVISIBLE);
                accounts.cashToLabel.setVisibility(View.INVISIBLE);
            } else {
                accounts.cashToRadio.setChecked(false);
                accounts.cashInRadio.setChecked(true);
                accounts.cashToRadio.setVisibility(View.INVISIBLE);
                accounts.cashInLabel.setVisibility(View.INVISIBLE);
            }
        }else if(id==R.id.delete){
            final Dialog dialog=new Dialog(accounts);
            dialog.setContentView(R.layout.dialog_yes_no);
            TextView text = (TextView) dialog.findViewById(R.id.details);
            Button okButton = (Button) dialog.findViewById(R.id.confirmButton);
            Button cancel = (Button) dialog.findViewById(R.id.cancelButton);
            text.setText("سيتم حذف  ( "+name+" ) ولن يتم استرجاعه مرة اخرى");
            cancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    DecimalFormat formatter=new DecimalFormat("0.####");
                    // The stored record id is the description with either voucher prefix removed,
                    // matching how save() finds it.
                    String snNumber=name.replace("سند قبض: ","").replace("سند صرف: ","");
                    String amount=((InvoiceRow)accounts.entries.get(position)).amount;
                    ArrayList Sdata=accounts.db.getSellRecord(snNumber);

                    // The reversal of spare2 runs only when the row was marked "1" at creation. A
                    // receipt is subtracted back and a disbursement added back.
                    boolean cashLinks=(Sdata.get(0)).equals("1");
                    if(cashLinks){
                        double spareBalance;
                        if(((InvoiceRow)accounts.entries.get(position)).direction.equals("0")){
                            spareBalance=Double.parseDouble(accounts.db.getSpare2Setting())-Double.parseDouble(amount);
                        }else{
                            spareBalance=Double.parseDouble(accounts.db.getSpare2Setting())+Double.parseDouble(amount);
                        }
                        accounts.db.setDetailsSpare2(formatter.format(spareBalance));
                    }
                    accounts.db.deleteTable2Row(snNumber);

                    // The customer balance is reversed the opposite way from creation. A deleted
                    // receipt is charged back through applyCustomerPayment, and a deleted
                    // disbursement is credited through addCustomerBalance.
                    if(((InvoiceRow)accounts.entries.get(position)).direction.equals("0")){
                        accounts.db.applyCustomerPayment(accounts.customerId,amount);
                        accounts.refreshBalance();
                        accounts.refreshDifference();
                    }else{
                        accounts.db.addCustomerBalance(accounts.customerId,amount);
                        accounts.refreshBalance();
                        accounts.refreshTotal();
                        accounts.refreshDifference();
                    }
                    // The row is removed from the shared list, and the adapter that wraps that
                    // list is notified so the view drops it without a reload.
                    accounts.entries.remove(position);
                    accounts.entryAdapter.notifyDataSetChanged();
                    Toast.makeText(accounts.getApplicationContext(), "تم حذف "+name, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
        return false;
    }
}
