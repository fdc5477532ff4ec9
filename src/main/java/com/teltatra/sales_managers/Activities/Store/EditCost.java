/*
 * Raises or lowers the sell or buy price of every stored product, or of one category, by a
 * percentage or by a fixed amount. Radio handlers set priceType (0 sell, 1 buy) and changeType (0
 * increase, 1 decrease). The unit spinner gives percent at position 0 and amount at position 1.
 * The target spinner gives all products at position 0 and a category name elsewhere. saveBt checks
 * the value, and for a fixed-amount decrease it asks the database for a product that blocks the
 * change. showConfirmDialog then describes the change, and on acceptance applyChange runs
 * adjustSellCosts or adjustBuyCosts on a background thread, after which the activity finishes.
 * setupSpinners, called from onCreate, must run before saveBt or either dialog path reads the
 * spinners.
 */
package com.teltatra.sales_managers.Activities.Store;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import base.BaseActivity;
import app.database.StoreDatabase;

import com.teltatra.sales_managers.R;

import java.util.ArrayList;
import java.util.Locale;

public class EditCost extends BaseActivity {

    RadioButton sellRadio;
    RadioButton buyRadio;
    RadioButton plusRadio;
    RadioButton minusRadio;
    TextView sellLabel;
    TextView buyLabel;
    TextView plusLabel;
    TextView minusLabel;

    EditText valueInput;

    Spinner unitSpinner;
    Spinner targetSpinner;

    /**
     * 0 means the sell price and 1 the buy price; set by sellBt and buyBt.
     */
    int priceType = 0;
    /**
     * 0 means increase and 1 decrease; set by plusBt and minBt and passed to the database
     * unchanged.
     */
    int changeType = 0;

    StoreDatabase database = new StoreDatabase(this);

    /**
     * Items of the target spinner. Index 0 is the all-items label and the rest are names from
     * getSubItemNames, so a spinner position maps directly to an index in this list.
     */
    ArrayList categoryNames = new ArrayList();

    /**
     * Builds a sentence from the current selections and shows it with yes and no buttons. For
     * example, the selections sell price, increase, percent, value 10 and all products are each
     * turned into a phrase and joined in that order.
     */
    public void showConfirmDialog() {
        // define dialog to open when you click in this button

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_save_adjust_price);
        final TextView messageTextView = dialog.findViewById(R.id.tv_alert);
        final Button yesButton = dialog.findViewById(R.id.bt_done1);
        Button noButton = dialog.findViewById(R.id.bt_cancle);
        final RelativeLayout progressLayout = dialog.findViewById(R.id.progress_layout);

        yesButton.setText("تعديل");
        yesButton.setTextColor(getResources().getColor(R.color.button_color));

        // message to show
        String priceTypeMessage;
        if (priceType == 0) priceTypeMessage = "سعر البيع ";
        else priceTypeMessage = "سعر الشراء ";
        String changeTypeMessage;
        if (changeType == 0) changeTypeMessage = "بالزيادة ";
        else changeTypeMessage = "بالنقصان ";
        String changeUnitMessage;
        String punct = "";
        // Only the percent unit adds the '% ' suffix after the typed value; the amount unit leaves
        // punct empty.
        if (unitSpinner.getSelectedItemPosition() == 0) {
            changeUnitMessage = "بنسبة ";
            punct = "% ";
        } else changeUnitMessage = "بقيمة ";
        String productMessage;
        // Position 0 is the all-items entry. Any other position names the category at the same
        // index in categoryNames.
        if (targetSpinner.getSelectedItemPosition() == 0) productMessage = " لجميع المنتجات بالمخزن";
        else productMessage = " لجميع منتجات التصنيف: " + categoryNames.get(targetSpinner.getSelectedItemPosition());
        String message = "سيتم تعديل " + priceTypeMessage + changeTypeMessage + changeUnitMessage + valueInput.getText().toString() + punct + productMessage;
        messageTextView.setText(message);

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button and swapping the message for the progress layout prevent a
                // second tap from starting another update while the thread runs.
                yesButton.setEnabled(false);
                // show progress
                progressLayout.setVisibility(View.VISIBLE);
                messageTextView.setVisibility(View.INVISIBLE);
                // The price update runs on a new thread. Dismissing the dialog and finishing the
                // activity also happen on that thread after applyChange returns; only the toast is
                // posted to the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        applyChange();
                        dialog.dismiss();
                        finish(); // finish activity
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showShortToast("تم تعديل الاسعار");
                            }
                        });
                    }
                }).start();
            }
        });

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // to show the custom dialog in the app
        dialog.show();

    }

    /**
     * Passes the typed value as an unparsed string, along with changeType, the unit position and
     * the target spinner's text, to the database. For the all-items entry, that text is the
     * resource label added in setupSpinners.
     */
    public void applyChange() {
        String quittyTxt = valueInput.getText().toString();
        if (priceType == 0) database.adjustSellCosts(quittyTxt, changeType, unitSpinner.getSelectedItemPosition(), targetSpinner.getSelectedItem().toString());
        else database.adjustBuyCosts(quittyTxt, changeType, unitSpinner.getSelectedItemPosition(), targetSpinner.getSelectedItem().toString());
    }

    public void setupSpinners() {
        // Position 0 is percent and position 1 is a fixed amount. The hint of the value field
        // follows the selection.
        String[] unit = {"%", "مبلغ"};
        ArrayAdapter arrayAdapterUnit = new ArrayAdapter(this, R.layout.spinner_text, unit);
        unitSpinner.setAdapter(arrayAdapterUnit);
        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) valueInput.setHint("ادخل النسبة");
                else if (position == 1) valueInput.setHint("ادخل المبلغ");
            }
            @Override public void onNothingSelected(AdapterView<?> parent) { }
        });
        // Spinner items list
        categoryNames = database.getSubItemNames();
        // Inserting the label at index 0 shifts every category name down by one. The position-0
        // checks in showConfirmDialog depend on this.
        categoryNames.add(0, this.getString(R.string.all_items));
        // Creating adapter for spinner
        ArrayAdapter arrayAdapterCat = new ArrayAdapter(this, R.layout.spinner_text, categoryNames);
        targetSpinner.setAdapter(arrayAdapterCat);
    }

    // function to display toast message for a long time
    public void showLongToast (String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    // function to display toast message for a short time
    public void showShortToast (String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * buyBt, sellBt, plusBt and minBt each work the same way: check their own radio, uncheck its
     * partner, highlight their own label, grey the other, then set priceType or changeType.
     */
    public void buyBt(View v) {
        buyRadio.setChecked(true);
        sellRadio.setChecked(false);
        buyLabel.setTextColor(getResources().getColor(R.color.button_color));
        sellLabel.setTextColor(getResources().getColor(R.color.grey_200));
        priceType = 1;
    }

    public void minBt(View v) {
        minusRadio.setChecked(true);
        plusRadio.setChecked(false);
        minusLabel.setTextColor(getResources().getColor(R.color.button_color));
        plusLabel.setTextColor(getResources().getColor(R.color.grey_200));
        changeType = 1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_cost);
        // force the English locale for the app
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // start finding views in the layout
        sellRadio = (RadioButton) findViewById(R.id.radioSell);
        buyRadio = (RadioButton) findViewById(R.id.radioBuy);
        plusRadio = (RadioButton) findViewById(R.id.radioPlus);
        minusRadio = (RadioButton) findViewById(R.id.radioMinus);
        sellLabel = (TextView) findViewById(R.id.selltv);
        buyLabel = (TextView) findViewById(R.id.buytv);
        plusLabel = (TextView) findViewById(R.id.plustv);
        minusLabel = (TextView) findViewById(R.id.minustv);
        valueInput = (EditText) findViewById(R.id.changequittyET);
        unitSpinner = (Spinner) findViewById(R.id.changetypesp);
        targetSpinner = (Spinner) findViewById(R.id.changetoSp);

        // These defaults match the initial field values of 0: sell price and increase, both
        // highlighted.
        sellRadio.setChecked(true);
        sellLabel.setTextColor(getResources().getColor(R.color.button_color));
        plusRadio.setChecked(true);
        plusLabel.setTextColor(getResources().getColor(R.color.button_color));
        // set up spinners for listening
        setupSpinners();
    }

    public void plusBt(View v) {
        plusRadio.setChecked(true);
        minusRadio.setChecked(false);
        plusLabel.setTextColor(getResources().getColor(R.color.button_color));
        minusLabel.setTextColor(getResources().getColor(R.color.grey_200));
        changeType = 0;
    }

    public void saveBt(View v) {
        // get changing value
        String changingValue = valueInput.getText().toString();
        if (changingValue.isEmpty()) showShortToast("ادخل قيمة تغيير الاسعار");
        else {
            // Only a fixed-amount decrease is checked in advance. A non-empty name means that
            // product of the chosen target blocks the decrease, so the change is refused and the
            // product is named.
            // Percentage decreases and all increases go straight to confirmation.
            if (unitSpinner.getSelectedItemPosition() == 1 && changeType == 1) {
                // The lookup uses the typed value and the target spinner's text. priceType decides
                // whether sell or buy prices are searched.
                if (priceType == 0) {
                    String name = database.findItemBySellCost(changingValue, targetSpinner.getSelectedItem().toString());
                    if (!name.isEmpty()) {
                        showLongToast("مبلغ النقصان اكبر او يساوي سعر ارخص منتج (" + name + ")");
                        return;
                    }
                } else {
                    String name = database.findItemByBuyCost(changingValue, targetSpinner.getSelectedItem().toString());
                    if (!name.isEmpty()) {
                        showLongToast("مبلغ النقصان اكبر او يساوي سعر ارخص منتج (" + name + ")");
                        return;
                    }
                }
            }
            // Reached for every non-empty value that no blocking product stopped.
            showConfirmDialog();
        }
    }

    public void sellBt(View v) {
        sellRadio.setChecked(true);
        buyRadio.setChecked(false);
        sellLabel.setTextColor(getResources().getColor(R.color.button_color));
        buyLabel.setTextColor(getResources().getColor(R.color.grey_200));
        priceType = 0;
    }

}
