/*
 * Adds a tager by filling in a placeholder row that is reserved in the database before anything is
 * typed. refreshTagerNo makes sure an empty last record exists and shows its number. saveTager
 * then writes the entered details into that record by number. After a successful save, another
 * placeholder is reserved and the screen closes.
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

public class Add_new_tager extends AppCompatActivity {
    SalesDatabase database;
    TextView tagerNoText;
    EditText nameInput, addressInput, phoneInput, commentInput;

    ArrayList<String> tagerInfo;
    String tagerNo;

    public Add_new_tager() {
        database = new SalesDatabase(Add_new_tager.this);
        tagerInfo = new ArrayList<String>();
        // Default number, used until refreshTagerNo reads the last record.
        tagerNo = "1";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_tager);


        // show en
        Locale locale2 = new Locale("en");
        Locale.setDefault(locale2);
        Configuration config2 = new Configuration();
        config2.locale = locale2;
        getBaseContext().getResources().updateConfiguration(config2,
                getBaseContext().getResources().getDisplayMetrics());


        tagerNoText = (TextView) findViewById(R.id.tagerNo_id);
        nameInput = (EditText) findViewById(R.id.input_tagerName_id);
        addressInput = (EditText) findViewById(R.id.input_tagerAdress_id);
        phoneInput = (EditText) findViewById(R.id.input_tagerPhone_id);
        commentInput = (EditText) findViewById(R.id.input_tagerComment_id);
        refreshTagerNo();

    }

    public void refreshTagerNo() {
        tagerInfo = database.getLastTagerRecord();
        // reuse the last record while its name is still empty, otherwise add a new one
        if (database.findLastTager() == null || !tagerInfo.get(1).isEmpty()) {
            database.insertEmptyTager();
            tagerInfo = database.getLastTagerRecord();
        }
        // Records are read by position: index 0 is the number and index 1 is the name checked
        // above.
        tagerNo = tagerInfo.get(0);
        tagerNoText.setText("رقم المورد: " + " " + tagerNo);

    }

    public void clearOnClick(View view) {
        nameInput.setText("");
        addressInput.setText("");
        phoneInput.setText("");
        commentInput.setText("");
    }

    public void saveOnClick(View view) {
        saveTager();

    }

    public void saveTager() {
        String name = nameInput.getText().toString();
        String address = addressInput.getText().toString();
        String phone = phoneInput.getText().toString();
        String comment = commentInput.getText().toString();
        // The name is required and must not exactly match an existing tager name. Address, phone
        // and comment may be empty.
        if (name.isEmpty()) {

            Toast.makeText(Add_new_tager.this, "ادخل اسم المورد", Toast.LENGTH_SHORT).show();
        } else if (database.getAllTagerNames().contains(name)) {
            Toast.makeText(Add_new_tager.this, "هذا المورد موجود بالفعل", Toast.LENGTH_SHORT).show();
        } else {
            // Updates the reserved row by its number instead of inserting a new one. The last two
            // fields are written empty.
            database.updateTager(tagerNo, name, address, phone, comment, "", "");
            nameInput.setText("");
            addressInput.setText("");
            phoneInput.setText("");
            commentInput.setText("");

            Toast.makeText(getApplicationContext(), "تم حفظ بيانات المورد", Toast.LENGTH_SHORT).show();
            // Reserves the next placeholder right after saving, before finish closes the screen.
            refreshTagerNo();
            finish();
        }
    }
}
