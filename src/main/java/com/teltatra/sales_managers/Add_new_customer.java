/*
 * Adds one customer by filling a placeholder row. loadCustomerNumber makes sure SalesDatabase
 * holds an unused customer row and shows its number, and saveCustomer writes the entered fields
 * into that row after checking the name. The number is taken before saving, so the number shown is
 * the row the data is stored under.
 */
package com.teltatra.sales_managers;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;

public class Add_new_customer extends AppCompatActivity {
    EditText nameInput, addressInput, phoneInput, commentInput;
    TextView customerNumberText;
    SalesDatabase db = new SalesDatabase(this);
    ArrayList<String> customerData = new ArrayList<>();
    String customerNumber = "1";

    /**
     * Field 1 of the row from getNewCustomerRow is tested for emptiness: an empty field means the
     * row is still unused and is reused, so reopening the screen without saving adds no rows. A
     * filled field, or no customers at all, adds an empty customer and reads the row again.
     */
    public void loadCustomerNumber() {
        customerData = db.getNewCustomerRow();
        // Reuse the empty row if there is one, otherwise create a new one
        if (db.getLastCustomer() == null || !customerData.get(1).isEmpty()) {
            db.addEmptyCustomer();
            customerData = db.getNewCustomerRow();
        }
        customerNumber = customerData.get(0);
        customerNumberText.setText("رقم العميل:  " + customerNumber);
    }

    public void saveCustomer() {
        String customerName = nameInput.getText().toString();
        String customerAddress = addressInput.getText().toString();
        String customerPhone = phoneInput.getText().toString();
        String customerComment = commentInput.getText().toString();
        // Checks run in order: empty name, then an exact, case-sensitive match against
        // getCustomerNames; only a new name is written.
        if (customerName.isEmpty()) {
            Toast.makeText(getApplicationContext(), "ادخل اسم العميل", Toast.LENGTH_SHORT).show();
        } else if (db.getCustomerNames().contains(customerName)) {
            Toast.makeText(getApplicationContext(), "هذا العميل موجود بالفعل", Toast.LENGTH_SHORT).show();
        } else {
            // The last two fields are written as empty strings.
            db.updateCustomer(customerNumber, customerName, customerAddress, customerPhone, customerComment, "", "");
            nameInput.setText("");
            addressInput.setText("");
            phoneInput.setText("");
            commentInput.setText("");
            Toast.makeText(getApplicationContext(), "تم حفظ بيانات العميل", Toast.LENGTH_SHORT).show();
            // Prepares the next placeholder row right away, so an empty row already exists after
            // each save before the activity closes.
            loadCustomerNumber();
            finish();
        }
    }

    public void clearOnClick(View view) {
        nameInput.setText("");
        addressInput.setText("");
        phoneInput.setText("");
        commentInput.setText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_customer);

        // Sets the process default locale and this context's resources to English before the views
        // are looked up.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        customerNumberText = this.findViewById(R.id.tagerNo_id);
        nameInput = this.findViewById(R.id.input_tagerName_id);
        addressInput = this.findViewById(R.id.input_tagerAdress_id);
        phoneInput = this.findViewById(R.id.input_tagerPhone_id);
        commentInput = this.findViewById(R.id.input_tagerComment_id);

        loadCustomerNumber();
    }

    public void saveOnClick(View view) {
        saveCustomer();
    }
}
