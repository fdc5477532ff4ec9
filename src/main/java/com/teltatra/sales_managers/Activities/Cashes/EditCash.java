/*
 * Edits one saved cash expense, picked by an id kept on the application object. onCreate loads the
 * record, fills the name, amount and date, and keeps the original amount and a type value for
 * later. save() writes the edited values back and then calls adjustBalance. That method moves the
 * stored balance by the difference between the new and original amounts, but only for type "1".
 * The date dialog sets timeMilles, and save() stores that value.
 */
package com.teltatra.sales_managers.Activities.Cashes;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;

import base.BaseActivity;
import app.database.StoreDatabase;
import app.model.InvoiceItem;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EditCash extends BaseActivity {
    Dialog dialog;
    StoreDatabase database = new StoreDatabase(this);
    EditText cashName_editText;
    EditText cashValue_editText;
    Button cashDate_editText;
    SimpleDateFormat dateFormat;
    String timeMilles;
    /**
     * Filled from getCashRecord; entry 0 holds the name, amount and timestamp, and entry 1 holds
     * the type read into matrialType.
     */
    ArrayList<InvoiceItem> records = new ArrayList<>();
    String invoiceId;
    String matrialType;
    /**
     * The amount as loaded, kept so adjustBalance can work out the change after updateCash has
     * overwritten the row.
     */
    String orginalValue;
    Global_Varible globalVariable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_cash);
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
        // The cast only works if the app's Application class is Global_Varible; otherwise it
        // throws ClassCastException.
        globalVariable = (Global_Varible) getApplicationContext();
        invoiceId= globalVariable.getSelectedId();
        records=database.getCashRecord(invoiceId);
        // Needs at least two entries, because get(1) is read below; a shorter list throws
        // IndexOutOfBoundsException.
        cashName_editText.setText(records.get(0).value);
        cashValue_editText.setText(records.get(0).amount);

        Calendar newCalendar = Calendar.getInstance();
        timeMilles= records.get(0).timeMillis;
        matrialType= records.get(1).value;
        orginalValue= records.get(0).amount;
        // The saved timestamp must parse as a long, or onCreate throws NumberFormatException.
        newCalendar.setTimeInMillis(Long.parseLong(timeMilles));
        String day2 =dateFormat.format(newCalendar.getTime());
        database.checkDetailsKey(getPackageName());
        cashDate_editText.setText(day2);
    }


    private void adjustBalance(String newValue) {
        // Any other type leaves the balance unchanged, even if the amount was edited.
        if (matrialType.equals("1")) {
            double newAmount = Double.parseDouble(newValue);
            double oldAmount = Double.parseDouble(orginalValue);
            // Compares the numbers, not the strings, so "50" and "50.0" are treated as no change.
            if (newAmount != oldAmount) {
                // Original 50 edited to 80 gives 30, so a balance of 200 becomes 170; editing 80
                // down to 50 gives −30 and the balance goes up by 30.
                double balanceAdjustment = newAmount - oldAmount;
                NumberFormat numberFormat = new DecimalFormat("0.####");
                double spare2Balance = Double.parseDouble(database.getSpare2Setting());
                database.setDetailsSpare2(numberFormat.format(spare2Balance - balanceAdjustment));
             }
        }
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
        maxDate.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(maxDate.getTimeInMillis());
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(datePicker.getYear(),datePicker.getMonth() ,datePicker.getDayOfMonth());
                String selectedDate = dateFormat.format(calendar.getTime());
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

    public void save(View view) {

        String dialog_name=cashName_editText.getText().toString();
        String dialog_value=cashValue_editText.getText().toString();
        if(dialog_name.isEmpty()){
            // An empty field falls back to its hint text instead of being rejected.
            dialog_name=cashName_editText.getHint().toString();
        }
        if(dialog_value.isEmpty()){
            dialog_value=cashValue_editText.getHint().toString();
        }
        // Checked after the hint fallback, so a lone "." becomes 0 before adjustBalance parses it.
        if(dialog_value.equals(".")) dialog_value="0";
        // Writes the row first; adjustBalance then compares against orginalValue, which was
        // captured at load time.
        database.updateCash(invoiceId,dialog_name,dialog_value,timeMilles);
        adjustBalance(dialog_value);
        Toast.makeText(getApplicationContext(), "تم تعديل المصروف", Toast.LENGTH_SHORT).show();
        // Closes the screen after each save, so orginalValue is never reused for a second edit.
        finish();
    }

}
