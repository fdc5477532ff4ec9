/*
 * Records an expense: the user types a type and an amount, picks a date in a dialog, and save
 * inserts the three values into the sales database. The date is kept in two forms. dateButton
 * shows it as yyyy-MM-dd, while dateMillis holds the same moment as epoch milliseconds in a
 * string, and that string is what gets stored. The options menu opens Show_cashes.
 */
package com.teltatra.sales_managers;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Cash extends AppCompatActivity {
    SalesDatabase database;
    EditText cashType, cashCost;
    SimpleDateFormat dateFormat;
    Button dateButton;
    /**
     * Epoch milliseconds as text. It starts at the moment the screen opened and changes only when
     * a date is confirmed in the picker.
     */
    String dateMillis;
    Dialog dateDialog;

    public Cash() {
        database = new SalesDatabase(Cash.this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cash);

        // show en
        Locale locale2 = new Locale("en");
        Locale.setDefault(locale2);
        Configuration config2 = new Configuration();
        config2.locale = locale2;
        getBaseContext().getResources().updateConfiguration(config2,
                getBaseContext().getResources().getDisplayMetrics());

        cashType = (EditText) findViewById(R.id.in_cashType_id);
        cashCost = (EditText) findViewById(R.id.in_cashCost_id);
        dateButton = (Button) findViewById(R.id.date_id);
        // Created after the default locale was set to English above, so the pattern is formatted
        // with that locale.
        dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());
        final Calendar calendar = Calendar.getInstance();
        // Includes the current time of day; for example, opening the screen at 14:30 stores that
        // time with today's date.
        dateMillis = calendar.getTimeInMillis() + "";
        String dateText = dateFormat.format(calendar.getTime());
        // Passes this app's package name to the database; any result is not used here.
        database.checkPackageName(this.getPackageName());
        dateButton.setText(dateText);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.show_cashs_menu, menu);
        return super.onCreateOptionsMenu(menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The item with id tager_remain opens Show_cashes. The call to super still runs
            // afterwards.
            case R.id.tager_remain:
                Intent intent = new Intent(Cash.this, Show_cashes.class);
                startActivity(intent);
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * The amount is checked only for emptiness and is stored as typed, together with the current
     * dateMillis. The date is not reset after saving, so several entries in a row share the same
     * picked date.
     */
    public void save(View view) {
        String cashTypeValue = cashType.getText().toString();
        String cashCostValue = cashCost.getText().toString();
        if (cashTypeValue.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.inter_cashType), Toast.LENGTH_SHORT).show();
        } else if (cashCostValue.isEmpty()) {
            Toast.makeText(getApplicationContext(), getString(R.string.inter_cashCost), Toast.LENGTH_SHORT).show();

        } else {
            database.insertCash(cashTypeValue, cashCostValue, dateMillis);
            cashType.setText("");
            cashCost.setText("");
            Toast.makeText(getApplicationContext(),
                    "تم حفظ المصروف", Toast.LENGTH_SHORT).show();

        }
    }

    public void showDate(View view) {
        showDatePicker();

    }

    public void showDatePicker() {
        dateDialog = new Dialog(Cash.this);
        dateDialog.setContentView(R.layout.date_picker_dialog);
        DatePicker datePicker = (DatePicker) dateDialog.findViewById(R.id.datePicker);
        Button okButton = (Button) dateDialog.findViewById(R.id.bOk);
        Button closeButton = (Button) dateDialog.findViewById(R.id.bClose);
        // The latest selectable date is 24 months from now, and no minimum is set.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 24);  // number of months to add
        datePicker.setMaxDate(cal.getTimeInMillis());
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // set changes only year, month and day, so the hour, minute and second at which Ok
                // is pressed stay in dateMillis. DatePicker months are 0-based, as Calendar
                // expects.
                calendar.set(datePicker.getYear(), datePicker.getMonth(),
                        datePicker.getDayOfMonth());
                String dateText = dateFormat.format(calendar.getTime());
                dateMillis = calendar.getTimeInMillis() + "";
                dateButton.setText(dateText);
                dateDialog.dismiss();

            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog leaves dateMillis and the button text unchanged.
                dateDialog.dismiss();
            }
        });
        dateDialog.show();
    }
}
