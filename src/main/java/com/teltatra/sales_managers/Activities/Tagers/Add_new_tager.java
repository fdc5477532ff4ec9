/*
 * Lets the user enter a new supplier (tager) record: on create it reserves or reuses a database
 * row and shows its id, and on save it writes the inputs into that row and closes the screen.
 * showSupplierNumber sets supplierId, and saveSupplier later writes to that id, so
 * showSupplierNumber must run before any save.
 */
package com.teltatra.sales_managers.Activities.Tagers;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import app.database.StoreDatabase;

import com.teltatra.sales_managers.R;

import java.util.ArrayList;
import java.util.Locale;

public class Add_new_tager extends BaseActivity {

    /**
     * Database helper bound to this activity; every read and write in the class goes through it.
     */
    StoreDatabase database = new StoreDatabase(this);
    ArrayList currentRow = new ArrayList();
    /**
     * Id of the row that the save will update. showSupplierNumber overwrites it in onCreate, so
     * the initial "1" only holds until then.
     */
    String supplierId = "1";

    TextView supplierNumberText;
    EditText nameInput, phoneInput, addressInput, notesInput;

    // Reuses the last tager row if its name is still empty, otherwise inserts a new empty row
    public void showSupplierNumber() {
        // Column 0 is read as the row id and column 1 as the name. An empty name marks a row that
        // was reserved earlier but never saved, which is why that row is reused instead of
        // inserting another one.
        currentRow = database.getAllTagers();
        if (database.getLastTagerName() != null) {
            if (((String) currentRow.get(1)).isEmpty()) supplierId = (String) currentRow.get(0);
            else {
                database.insertEmptyTager();
                currentRow = database.getAllTagers();
                supplierId = (String) currentRow.get(0);
            }
        } else {
            database.insertEmptyTager();
            currentRow = database.getAllTagers();
            supplierId = (String) currentRow.get(0);
        }
        supplierNumberText.setText("رقم المورد:  " + supplierId);
    }

    public void saveOnClick(View v) {
        saveSupplier();
    }

    public void saveSupplier() {
        String name = nameInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String address = addressInput.getText().toString();
        String extra = notesInput.getText().toString();

        if (name.isEmpty()) {
            Toast.makeText(this, "ادخل اسم المورد", Toast.LENGTH_SHORT).show();
            return;
        }

        // The duplicate test is an exact, case-sensitive String match against every stored name,
        // so "Ali" is accepted even when "ali" already exists.
        ArrayList<String> suppliers = database.getTagerNames();
        if (suppliers.contains(name)) {
            Toast.makeText(this, "هذا المورد موجود بالفعل", Toast.LENGTH_SHORT).show();
            return;
        }

        database.updateTagerDetails(supplierId, name, phone, address, extra, "", "");
        nameInput.setText("");
        phoneInput.setText("");
        addressInput.setText("");
        notesInput.setText("");
        Toast.makeText(getApplicationContext(), "تم حفظ بيانات المورد", Toast.LENGTH_SHORT).show();
        showSupplierNumber();
        finish();
    }

    public void clearOnClick(View v) {
        nameInput.setText("");
        phoneInput.setText("");
        addressInput.setText("");
        notesInput.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_tager);

        // Forces an English default locale and resource configuration for the app process, so
        // locale-sensitive formatting from this point on follows English rules whatever the device
        // setting is.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration conf = new Configuration();
        conf.locale = locale;
        getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());

        supplierNumberText = findViewById(R.id.supplier_number);
        nameInput = findViewById(R.id.supplier_name_edit);
        phoneInput = findViewById(R.id.supplier_phone_edit);
        addressInput = findViewById(R.id.supplier_address_edit);
        notesInput = findViewById(R.id.supplier_notes_edit);

        showSupplierNumber();
    }
}
