/*
 * Reserves a blank customer record in StoreDatabase, shows its id, and fills that record with the
 * typed details when the user saves. loadCustomerNumber reads index 0 of the customer list as the
 * id and index 1 as that record's name, and reserves a new blank record whenever none exists or
 * the current one already has a name. saveCustomerToDb rejects an empty name or one already
 * stored, then writes the fields into the reserved id, reserves the next record and closes the
 * screen.
 */
package com.teltatra.sales_managers.Activities.Customers;

import base.BaseActivity;
import app.database.StoreDatabase;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.sales_managers.R;

import java.util.ArrayList;
import java.util.Locale;

public class Add_new_customer extends BaseActivity {
    StoreDatabase salesDatabase = new StoreDatabase(this);

    EditText nameEdit;
    EditText phoneEdit;
    EditText addressEdit;
    EditText noteEdit;
    TextView customerNumberText;
    /**
     * Id of the reserved record that a save fills in; onCreate calls loadCustomerNumber, which
     * replaces the initial "1" before any save can run.
     */
    String customerId = "1";
    /**
     * Raw list from getAllCustomers; element 0 is read as a record id and element 1 as that
     * record's name.
     */
    ArrayList customerRecords = new ArrayList();

    /**
     * A named record at index 1 means the reserved slot is used, so a new blank one is added and
     * the list re-read; an empty name is reused, so reopening this screen without saving adds no
     * extra record.
     */
    public void loadCustomerNumber() {
        customerRecords = salesDatabase.getAllCustomers();

        if (salesDatabase.getLastCustomerId() != null) {
            if (!((String)customerRecords.get(1)).isEmpty()) {
                // The reserved record already has a name, reserve a new blank one
                salesDatabase.addBlankCustomer();
                customerRecords = salesDatabase.getAllCustomers();
                customerId = (String) customerRecords.get(0);
            } else {
                // Reuse the reserved blank record
                customerId = (String) customerRecords.get(0);
            }
        } else {
            // No customer yet, reserve a blank record
            salesDatabase.addBlankCustomer();
            customerRecords = salesDatabase.getAllCustomers();
            customerId = (String) customerRecords.get(0);
        }

        // The label shows whichever id was chosen above; this needs customerNumberText to be
        // assigned already.
        customerNumberText.setText("رقم العميل: " + " " + customerId);
    }

    public void saveCustomerToDb() {
        String enteredName = nameEdit.getText().toString();
        String enteredPhone = phoneEdit.getText().toString();
        String enteredAddress = addressEdit.getText().toString();
        String enteredNote = noteEdit.getText().toString();

        if (enteredName.isEmpty()) {
            Toast.makeText(getApplicationContext(), "ادخل اسم العميل", Toast.LENGTH_SHORT).show();
        } else {
            ArrayList<String> customerNames = salesDatabase.getCustomerNames();
            // ArrayList.contains compares with String.equals, so a name differing only in case or
            // spacing is accepted as new.
            if (customerNames.contains(enteredName)) {
                Toast.makeText(getApplicationContext(), "هذا العميل موجود بالفعل", Toast.LENGTH_SHORT).show();
            } else {
                // The two trailing arguments are always written as empty strings by this screen.
                salesDatabase.updateCustomer(customerId, enteredName, enteredPhone, enteredAddress, enteredNote, "", "");
                // Clear edit fields
                nameEdit.setText("");
                phoneEdit.setText("");
                addressEdit.setText("");
                noteEdit.setText("");
                Toast.makeText(getApplicationContext(), "تم حفظ بيانات العميل", Toast.LENGTH_SHORT).show();

                // Load customer number and finish activity
                loadCustomerNumber();
                finish();
            }
        }
    }


    /**
     * Only empties the inputs; customerId is unchanged, so a later save still fills the same
     * reserved record.
     */
    public void clearOnClick(View v){
        nameEdit.setText("");
        phoneEdit.setText("");
        addressEdit.setText("");
        noteEdit.setText("");
    }

    public void saveOnClick(View v){
        saveCustomerToDb();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_customer);

        // Set the language to English
        Locale newLocale = new Locale("en");
        Locale.setDefault(newLocale);
        Configuration config = new Configuration();
        config.locale = newLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Initialize views
        customerNumberText = findViewById(R.id.customer_id_text);
        nameEdit = findViewById(R.id.name_text_field);
        phoneEdit = findViewById(R.id.phone_text_field);
        addressEdit = findViewById(R.id.address_text_field);
        noteEdit = findViewById(R.id.note_text_field);

        // Must follow the findViewById calls, because loadCustomerNumber writes to
        // customerNumberText.
        loadCustomerNumber();
    }
}
