/*
 * Records money added to or taken from a wallet, with an optional account name and a chosen date,
 * and shows the current balance. onCreate forces English locale, sets the date to now, highlights
 * the entry type, starts a background balance load and fills the account suggestions. addBt and
 * minBt set entryMode, the date dialog sets dateMillis, and saveEntry reads both when it writes an
 * entry. The balance is reloaded on a worker thread after every save and on every resume except
 * the first.
 */
package com.teltatra.sales_managers.Activities.Main;

import base.BaseActivity;
import app.database.StoreDatabase;
import app.model.ReportRow;
import app.report.ReceiptPrinter;

import com.teltatra.sales_managers.R;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.sales_managers.Classes.Global_Varible;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Wallet extends BaseActivity {

    TextView balanceView, incomeLabelView, expenseLabelView;
    ProgressBar progressBar;
    RadioButton addRadio, minRadio;
    EditText amountInput;
    AutoCompleteTextView accountInput;
    Global_Varible appState;
    StoreDatabase repository = new StoreDatabase(this);
    Button dateButton;
    SimpleDateFormat dateFormat;
    /**
     * Chosen date as epoch milliseconds in a decimal string; it starts at the moment the screen is
     * created and is what saveEntry stores.
     */
    String dateMillis;
    DecimalFormat moneyFormat;
    /**
     * entryMode 0 adds and 1 subtracts; resumed lets onResume skip its first call, since onCreate
     * has already started a load.
     */
    int entryMode = 0, resumed = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_wallet);

        // force English locale
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(
                config,
                getBaseContext().getResources().getDisplayMetrics()
        );

        balanceView = findViewById(R.id.walletSumTxt);

        progressBar = findViewById(R.id.curProgress);

        incomeLabelView = findViewById(R.id.inTxt);

        expenseLabelView = findViewById(R.id.minlTxt);

        addRadio = findViewById(R.id.addRadio);

        minRadio = findViewById(R.id.minRadio);

        amountInput = findViewById(R.id.floatInput);

        accountInput = findViewById(R.id.curInput);

        dateButton = findViewById(R.id.dateBt);

        appState = ((Global_Varible) this.getApplicationContext());

        // Used only for the button label; the stored date is dateMillis.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // Two to four decimals: 12.5 shows as "12.50" and 3.14159 as "3.1416".
        moneyFormat = new DecimalFormat("0.00##");

        Calendar calendar = Calendar.getInstance();
        dateMillis = "" + calendar.getTimeInMillis();
        dateButton.setText(dateFormat.format(calendar.getTime()));

        updateTypeButtons();

        reloadBalanceAsync();

        populateAccounts();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_manage) {
            // Sets the shared period to "thisMo" with an empty date list on the application object
            // before opening WalletMove.
            appState.setPeriod("thisMo");
            appState.setPeriodDates(new ArrayList());
            Intent intent = new Intent(this, WalletMove.class);
            startActivity(intent);

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on a worker thread and touches views only through runOnUiThread. It asks for statement
     * entries over a custom range and takes the balance as income minus expense of the last row:
     * income 500 and expense 120 give 380, shown as "380.00". An empty result throws on get(-1),
     * and the catch hides the spinner and shows the message.
     */
    private void refreshBalance() {
        try {

            ArrayList dates = new ArrayList<>();

            Calendar calendar = Calendar.getInstance();
            // Wide bounds, 1971 to 2200, so the custom period reaches far into the past and the
            // future.
            calendar.set(1971, 1, 1);
            dates.add(calendar);

            Calendar calendar2 = Calendar.getInstance();
            calendar2.set(2200, 12, 31);
            dates.add(calendar2);

            ArrayList moves = repository.getStatementEntries("custom", dates, 0);
            double curMoney = (((ReportRow) moves.get(moves.size() - 1)).income - ((ReportRow) moves.get(moves.size() - 1)).expense);
            // Final copy so the Runnable below can capture it.
            final double balance = curMoney;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        balanceView.setText(moneyFormat.format(balance));

                        progressBar.setVisibility(View.INVISIBLE);
                        balanceView.setVisibility(View.VISIBLE);
                    }
                });

        } catch (Exception e) {
            final String message = e.getMessage();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.INVISIBLE);
                    showToast(message);
                }
            });
        }
    }

    private void populateAccounts() {
        ArrayList accounts = repository.getWalletDetails();
        // Suggestions for the account field come from getWalletDetails; the field still accepts
        // names that are not in the list.
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, accounts);
        accountInput.setAdapter(adapter);
    }

    /**
     * The amount must be non-empty and parse as a double; the original text, not the parsed value,
     * is what gets stored.
     */
    private void saveEntry() {
        String amountText = amountInput.getText().toString();
        String account = accountInput.getText().toString();

        if (amountText.isEmpty()) {
            showToast("\u0627\u062f\u062e\u0644 \u0627\u0644\u0645\u0628\u0644\u063a");

        } else {
            try {
                Double.parseDouble(amountText);
            } catch (NumberFormatException e) {
                showToast(e.getMessage());
                return;
            }
            // Mode 0 passes the amount as the third argument and mode 1 as the second, with "0" in
            // the other place.
            if (entryMode == 0) {
                repository.insertWalletEntry(account, "0", amountText, dateMillis);
                showToast("\u062a\u0645 \u0627\u0636\u0627\u0641\u0629 \u0627\u0644\u0645\u0628\u0644\u063a");

            } else {
                repository.insertWalletEntry(account, amountText, "0", dateMillis);
                showToast("\u062a\u0645 \u062e\u0635\u0645 \u0627\u0644\u0645\u0628\u0644\u063a");

            }

            // Reloads the balance and clears the amount and account; the chosen date is kept for
            // the next entry.
            reloadBalanceAsync();

            amountInput.setText("");
            accountInput.setText("");
        }

    }

    /**
     * Shows the spinner before the worker thread starts; refreshBalance hides it again on both
     * success and failure.
     */
    private void reloadBalanceAsync() {
        progressBar.setVisibility(View.VISIBLE);
        balanceView.setVisibility(View.INVISIBLE);

        new Thread(new Runnable() {
            @Override
            public void run() {
                refreshBalance();
            }
        }).start();

    }

    /**
     * Checks the radio for the current mode and gives its label the accent colour, and the other
     * label the primary dark colour.
     */
    public void updateTypeButtons() {
        if (entryMode == 0) {
            addRadio.setChecked(true);
            minRadio.setChecked(false);

            incomeLabelView.setTextColor(getResources().getColor(R.color.colorAccent));
            expenseLabelView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        } else {
            addRadio.setChecked(false);
            minRadio.setChecked(true);

            expenseLabelView.setTextColor(getResources().getColor(R.color.colorAccent));
            incomeLabelView.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

        }

    }

    public void showToast(String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onCreate already started a load, so the first resume only sets the flag; later resumes,
        // such as after returning from WalletMove, reload.
        if (resumed != 0)
            reloadBalanceAsync();

        else
            resumed = 1;

    }

    public void showDatePicker() {
        final Dialog dateDialog = new Dialog(this);

        dateDialog.setContentView(R.layout.activity_datepicker);

        final DatePicker datePicker = dateDialog.findViewById(R.id.datePicker);
        Button okButton = dateDialog.findViewById(R.id.okButton);
        Button closeButton = dateDialog.findViewById(R.id.closeButton);

        Calendar cal = Calendar.getInstance();

        // The picker allows dates up to 24 months ahead and sets no lower bound.
        cal.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(cal.getTimeInMillis());

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calendar.getInstance keeps the current time of day, so the stored milliseconds
                // are the chosen date at the time OK was pressed.
                Calendar calendar = Calendar.getInstance();
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                String dateText = dateFormat.format(calendar.getTime());
                dateMillis = "" + calendar.getTimeInMillis();
                dateButton.setText(dateText);

                dateDialog.dismiss();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.dismiss();

            }
        });

        dateDialog.show();
    }

    /**
     * addBt and minBt switch the entry type and refresh the radio highlight; the View parameter
     * fits an android:onClick handler.
     */
    public void addBt(View view) {
        entryMode = 0;
        updateTypeButtons();

    }

    public void minBt(View view) {
        entryMode = 1;
        updateTypeButtons();

    }

    public void saveBt(View view) {
        saveEntry();

    }

    public void showDate(View view) {
        showDatePicker();

    }

    public void walletSettingBt(View view) {
        // Opens the settings dialog of ReceiptPrinter.
        new ReceiptPrinter(this,this).showSettingsDialog();

    }

}
