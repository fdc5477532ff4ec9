/*
 * Lets the user edit or delete a supplier record that was picked on another screen. onCreate reads
 * the selected id from the app-wide Global_Varible object, loads that supplier's fields through
 * DatabaseHelper and fills the form. The save button calls saveChanges, which writes the edited
 * fields back under the loaded supplier number and closes the screen. The delete button opens a
 * confirmation dialog, and confirming it removes the supplier and its transactions, then closes
 * the screen. Both save and delete read index 0 of supplierInfo, so they rely on onCreate having
 * loaded it first.
 */
package com.teltatra.sales_managers;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;

public class Edit_tager_info extends AppCompatActivity {

    TextView tagerNoView;
    EditText nameField;
    EditText addressField;
    EditText phoneField;
    EditText commentField;
    DatabaseHelper database = new DatabaseHelper(this);
    /**
     * The loaded supplier fields by position: 0 is the number, 1 the name, 2 the address, 3 the
     * phone and 4 the comment. onCreate replaces this empty list with the one from the database.
     */
    ArrayList<String> supplierInfo = new ArrayList<>();
    String supplierId;   // receive the supplier id from previous act

    //=== used for transfering data between activities
    Global_Varible globals;                //  object from the global variable

    /**
     * Kept as a field so the button listeners created in showDeleteDialog can dismiss it.
     */
    Dialog deleteDialog;

    public void showDeleteDialog() {
        deleteDialog = new Dialog(Edit_tager_info.this);
        deleteDialog.setContentView(R.layout.dialog_conferm);
        TextView dialogText = deleteDialog.findViewById(R.id.details_id);
        // The message names supplierId from the previous screen, while the delete uses index 0 of
        // the loaded record.
        String message = "سيتم حذف المورد ( " + supplierId + " ) ولن يتم استرجاعه مرة اخرى";
        dialogText.setText(message);
        Button cancelBtn = deleteDialog.findViewById(R.id.bClose);
        Button confirmBtn = deleteDialog.findViewById(R.id.bOk);


        cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });

        // Deletes the supplier row first and then its transactions, both keyed by the loaded
        // supplier number. The dialog is dismissed before finish so its window does not stay open
        // after the activity ends.
        confirmBtn.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // get supplier number
                String supplier_id = supplierInfo.get(0).toString();
                // delete supplier
                database.deleteSupplier(supplier_id);
                // remove all his transactions
                database.deleteSupplierTransactions(supplier_id);
                deleteDialog.dismiss();
                finish();

            }
        });
        deleteDialog.show();
    }

    public void saveChanges() {
        String supplierNo = null;
        String supplierName = null;
        String supplierPhone = null;
        String supplierAdress = null;
        String supplierComment = null;
        // Tax and registration numbers have no fields on this form, so they are always passed as
        // empty strings.
        String supplierTaxNum = "";
        String supplierRegistNum = "";

        // The supplier number comes from the loaded record, not from an input field, so editing
        // the form cannot change which supplier is updated.
        supplierNo = supplierInfo.get(0);
        supplierName = nameField.getText().toString();
        supplierAdress = addressField.getText().toString();
        supplierPhone = phoneField.getText().toString();
        supplierComment = commentField.getText().toString();

        // set supplier new info
        database.updateSupplier(supplierNo, supplierName, supplierAdress, supplierPhone, supplierComment, supplierTaxNum, supplierRegistNum);

        // display msg
        Toast.makeText(getApplicationContext(), "تم حفظ التعديل", Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Nothing is deleted here; removal happens only when the user confirms in the dialog.
     */
    public void clearOnClick(android.view.View v) {
        showDeleteDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_tager_info);

        // system language
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // find view
        tagerNoView = findViewById(R.id.tagerNo_id);
        nameField = findViewById(R.id.input_tagerName_id);
        addressField = findViewById(R.id.input_tagerAdress_id);
        phoneField = findViewById(R.id.input_tagerPhone_id);
        commentField = findViewById(R.id.input_tagerComment_id);

        // The application object must be a Global_Varible, and the screen that opened this one
        // stored the chosen id in it.
        globals = (Global_Varible) getApplicationContext();
        supplierId = globals.getSelectedId();  // استقبال رقم التاجر
        getSupportActionBar().setTitle("بيانات المورد: " + supplierId);

        //get supplier info
        supplierInfo = database.getSupplierInfo(supplierId);

        // display supplier info
        String supplierNo = supplierInfo.get(0) + "";
        // Prefixes the number with the label "supplier number" for display.
        supplierNo = "رقم المورد: " + supplierNo;
        tagerNoView.setText(supplierNo);
        nameField.setText(supplierInfo.get(1));
        addressField.setText(supplierInfo.get(2));
        phoneField.setText(supplierInfo.get(3));
        commentField.setText(supplierInfo.get(4));


        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); //تمنع فتح تلقائي للوحة مفاتيح أجهزة التوشيح
    }

    public void saveOnClick(android.view.View V) {
        saveChanges();
    }


}
