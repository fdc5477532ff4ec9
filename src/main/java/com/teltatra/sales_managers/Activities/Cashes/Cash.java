/*
 * Records a new cash expense from a name, an amount and a picked date, and opens a list screen
 * from the menu. onCreate forces an English locale, binds the three inputs and sets the date to
 * today. The date dialog and save() share the timeMilles field: the dialog overwrites it, save()
 * stores it with the new row. After the row is added, updateBalance may subtract the amount from a
 * running balance kept as a string setting in StoreDatabase.
 */
package com.teltatra.sales_managers.Activities.Cashes;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.teltatra.sales_managers.R;

import base.BaseActivity;
import app.database.StoreDatabase;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Cash extends BaseActivity {
    Dialog dialog;
    /**
     * Built at field initialisation with the activity as context, before onCreate runs.
     */
    StoreDatabase database = new StoreDatabase(this);
    EditText cashName_editText;
    EditText cashValue_editText;
    Button cashDate_editText;
    SimpleDateFormat dateFormat;

    String timeMilles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cash);
        // Forcing English makes the default locale write '.' as the decimal sign, so the
        // DecimalFormat output in updateBalance can be read back by Double.parseDouble.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        cashName_editText=findViewById(R.id.dialog_input2);
        cashValue_editText=findViewById(R.id.dialog_input);
        cashDate_editText=findViewById(R.id.dialog_select_date);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar newCalendar = Calendar.getInstance();

        // Defaults the entry's timestamp to the moment the screen opens, as epoch milliseconds in
        // a string, in case the user never opens the date dialog.
        timeMilles=newCalendar.getTimeInMillis()+"";

        String day2 =dateFormat.format(newCalendar.getTime());

        database.checkDetailsKey(getPackageName());

        cashDate_editText.setText(day2);
    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cash, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.cash_id) {
            // The menu item with id cash_id opens the Show_cashes screen; other items fall through
            // to the superclass.
            Intent intent = new Intent(this, Show_cashes.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    // When balance tracking is enabled, marks the cash entry and adds (status 0) or subtracts the amount from the stored balance.
    private void updateBalance(String cash_id, String amount, int status) {
        // Index 4 of the detail flags switches balance tracking on; when it is off, the balance
        // setting is not read or written.
        if (database.getDetailFlags().get(4)) {
                NumberFormat number_format = new DecimalFormat("0.####");
                database.setCashSpare2(cash_id, "1");
                // Throws NumberFormatException if the stored balance is empty or not a number.
                double currentBalance = Double.parseDouble(database.getSpare2Setting());

                // With a balance of 100 and an amount of 12.5, status 1 gives 87.5 and status 0
                // gives 112.5; the pattern drops trailing zeros and keeps at most four decimals.
                String newBalanceStr = status == 0
                        ? number_format.format(currentBalance + Double.parseDouble(amount))
                        : number_format.format(currentBalance - Double.parseDouble(amount));

                database.setDetailsSpare2(newBalanceStr);
            }else{
                // Clears the row's marker so it is not counted against the balance.
                database.setCashSpare2(cash_id, "");
            }

    }

    public void save(View view) {

        String dialog_name=cashName_editText.getText().toString();
        String dialog_value=cashValue_editText.getText().toString();
        // A lone "." would make Double.parseDouble throw in updateBalance, so it is saved as 0.
        if(dialog_value.equals(".")) dialog_value="0";
        if(dialog_name.isEmpty()){
            Toast.makeText(getApplicationContext(), getString(R.string.input_warn2), Toast.LENGTH_SHORT).show();
        }else if(dialog_value.isEmpty()){
            Toast.makeText(getApplicationContext(), getString(R.string.input_warn1), Toast.LENGTH_SHORT).show();
        }
        else{
            // Must run before getLastCashInvoiceId so that the id fetched belongs to this new row.
            database.addCash(dialog_name, dialog_value, timeMilles);
            // Status 1 subtracts, so every saved expense lowers the balance when tracking is on.
            updateBalance(database.getLastCashInvoiceId(), dialog_value, 1);
            // The fields are cleared for the next entry, but timeMilles keeps the last date
            // chosen.
            cashName_editText.setText("");
            cashValue_editText.setText("");
            Toast.makeText(getApplicationContext(), "تم حفظ المصروف", Toast.LENGTH_SHORT).show();}
    }



    public void showDate(View view) {
        showDatePicker();
    }

    public void showDatePicker() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_date_picker_dialog);
        final DatePicker datePicker =  dialog.findViewById(R.id.datePicker);
        Button btnSave =  dialog.findViewById(R.id.btnSave);
        Button btnCancel =  dialog.findViewById(R.id.btnCancel);
        Calendar maxDate = Calendar.getInstance();
        // The user can pick dates up to 24 months ahead; no minimum is set.
        maxDate.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(maxDate.getTimeInMillis());
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // Only the year, month and day change, so the stored time keeps the current time
                // of day.
                calendar.set(datePicker.getYear(),datePicker.getMonth() ,datePicker.getDayOfMonth());
                String selectedDate = dateFormat.format(calendar.getTime());
                // Changes what the next save() stores; cancelling leaves the previous value in
                // place.
                timeMilles=calendar.getTimeInMillis()+"";
                cashDate_editText.setText(selectedDate);
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
