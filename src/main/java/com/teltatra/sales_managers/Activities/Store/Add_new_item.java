/*
 * Collects a new store product's name, barcode, quantity, buy and sell prices, notes and category,
 * checks them, inserts one row through StoreDatabase and closes the screen. A barcode comes from
 * one of two places. The scanner activity leaves it in the shared Global_Varible application
 * object, which onPostResume reads back when scanPending is 1. Otherwise the user types it into a
 * dialog. In both paths, a code the database already holds is refused with a toast naming the
 * product that owns it. The name and category fields get autocomplete suggestions loaded from the
 * database by refreshSuggestions. onCreate must run first, because it binds every view and the
 * global state that the other methods use.
 */
package com.teltatra.sales_managers.Activities.Store;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import base.BaseActivity;
import app.database.StoreDatabase;

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.Other.Barcode_Activity;

import java.util.ArrayList;
import java.util.Locale;

public class Add_new_item extends BaseActivity {

    /**
     * The flag is set before the scanner is launched. On return, onPostResume sees it and picks up
     * the barcode that the scanner stored in globalState.
     */
    public void scanBarcode(View v) {
        scanPending = 1;
        Intent intent = new Intent(this, Barcode_Activity.class);
        startActivity(intent);
    }

    AutoCompleteTextView nameInput;
    Button barcodeButton;
    EditText quantityInput;
    EditText buyPriceInput;
    EditText sellPriceInput;
    EditText notesInput;
    AutoCompleteTextView categoryInput;
    Button linkButton;
    // set to 1 while the barcode scanner is open
    int scanPending;
    String barcode;
    Global_Varible globalState;
    /**
     * Raw lists filled by refreshSuggestions and handed to the two autocomplete adapters.
     */
    ArrayList productNames;
    ArrayList categoryNames;
    /**
     * Created with this activity as context when the instance is constructed.
     */
    StoreDatabase database = new StoreDatabase(this);

    /**
     * Dialog for typing a barcode by hand. It is kept as a field so its click listeners can
     * dismiss it.
     */
    Dialog barcodeDialog;

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The flag is cleared after the barcode is applied, so a later resume without a scan does
        // nothing.
        if (scanPending == 1) {
            applyScannedBarcode();
            scanPending = 0;
        }
    }

    /**
     * Compares both texts as doubles. Each text must parse, or parseDouble throws
     * NumberFormatException. save calls this only after ruling out empty and lone '.' values. For
     * example, sell '12.5' against buy '10' gives true.
     */
    private Boolean isGreaterOrEqual(String Text1, String Text2) {
        return Double.parseDouble(Text1) >= Double.parseDouble(Text2);
    }

    public void applyScannedBarcode() {
        barcode = globalState.getBarcode();
        // A null barcode means nothing was stored by the scanner, and the button text is left as
        // it was.
        if (barcode != null) {
            // The code is looked up in database.getItemNames(). On a match, getItemNameByCode
            // supplies the product named in the toast, and the button keeps its old text.
            if (database.getItemNames().contains(barcode)) {
                String name = database.getItemNameByCode(barcode);
                Toast.makeText(this, "تم ادخال هذا الباركود مسبقا للمنتج: " + name, Toast.LENGTH_SHORT).show();
            } else {
                barcodeButton.setText(barcode);
                globalState.setBarcode(null);
            }
        }
        // Cleared on every path, so an old code is never applied on a later resume.
        globalState.setBarcode(null);
    }

    /**
     * Reads every field as text, then checks in order: name, quantity, buy price, sell price, and
     * that the sell price is at least the buy price. Only the first failure is shown as a toast.
     * The barcode is taken from the button's label, so it is whatever text the button shows at
     * that moment.
     */
    public void save(View v) {
        String name = nameInput.getText().toString();
        String code = barcodeButton.getText().toString();
        String quantity = quantityInput.getText().toString();
        String buyPrice = buyPriceInput.getText().toString();
        String sellPrice = sellPriceInput.getText().toString();
        String notes = notesInput.getText().toString();
        String category = categoryInput.getText().toString();
        if (name.isEmpty()) Toast.makeText(this, "ادخل اسم المنتج", Toast.LENGTH_SHORT).show();
        else if (quantity.isEmpty() | quantity.equals(".")) Toast.makeText(this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
        else if (buyPrice.isEmpty() | buyPrice.equals(".")) Toast.makeText(this, "ادخل سعر الشراء", Toast.LENGTH_SHORT).show();
        else if (sellPrice.isEmpty() | sellPrice.equals(".")) Toast.makeText(this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
        else if (!(isGreaterOrEqual(sellPrice, buyPrice))) Toast.makeText(this, "سعر البيع اقل من سعر الشراء", Toast.LENGTH_SHORT).show();
        else {
            // Duplicate names are checked against getItemNames2, the same list used for name
            // suggestions. A match stops the save with a toast.
            if (database.getItemNames2().contains(name)) {
                Toast.makeText(this, "هذا المنتج موجود مسبقا", Toast.LENGTH_SHORT).show();
            } else {
                String cost;
                String sellQuBuy;
                // A zero quantity (e.g. '0' or '0.00') stores empty cost and sellQuBuy strings.
                // Otherwise cost holds quantity, buy and sell price followed by three zero fields,
                // and sellQuBuy holds six zeros, each field ending in '#'. For quantity 5, buy 10
                // and sell 12, cost is '5#10#12#0#0#0#'.
                if (Double.parseDouble(quantity) == 0) {
                    cost = "";
                    sellQuBuy = "";
                } else {
                    cost = quantity + "#" + buyPrice + "#" + sellPrice + "#0#0#0#";
                    sellQuBuy = "0#0#0#0#0#0#";
                }
                database.insertItem(
                        name,
                        code,
                        category,
                        notes,
                        quantity,
                        buyPrice,
                        sellPrice,
                        cost,
                        sellQuBuy
                );
                // Suggestions are reloaded just before finish() closes the screen.
                refreshSuggestions();
                Toast.makeText(this, "تم حفظ المنتج", Toast.LENGTH_SHORT).show();
                this.finish();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_item);
        // force the English locale for the app
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // The application object serves as shared state, carrying the scanned barcode between this
        // activity and the scanner.
        globalState = (Global_Varible) this.getApplicationContext();
        nameInput = (AutoCompleteTextView) findViewById(R.id.acb_product_name);
        barcodeButton = (Button) findViewById(R.id.add_code_bt);
        quantityInput = (EditText)  findViewById(R.id.item_qu_et);
        buyPriceInput = (EditText) findViewById(R.id.item_price_et);
        sellPriceInput = (EditText) findViewById(R.id.item_sell_price_et);
        notesInput = (EditText) findViewById(R.id.item_note_edt);
        categoryInput = (AutoCompleteTextView) findViewById(R.id.categoryet);
        linkButton = (Button) findViewById(R.id.bt_pick_store);

        // Adds the underline flag while keeping the button's existing paint flags.
        linkButton.setPaintFlags(linkButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        refreshSuggestions();

        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void refreshSuggestions() {
        // set names to autocompletetext views
        productNames = database.getItemNames2();
        // Create an ArrayAdapter using resource
        ArrayAdapter<String> Adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, productNames);
        nameInput.setAdapter(Adapter);
        // Category suggestions come from getDistinctItemNames.
        categoryNames = database.getDistinctItemNames();
        // Create an ArrayAdapter using resource
        ArrayAdapter<String> catAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categoryNames);
        categoryInput.setAdapter(catAdapter);
    }

    /**
     * Opens a dialog for typing a barcode. It stays open on empty input or on a code the database
     * already holds. It closes only after a new code has been placed on the barcode button.
     */
    public void barcode_keyboard (View v) {
        barcodeDialog = new Dialog(this);
        barcodeDialog.setContentView(R.layout.custom_dialog);
        final EditText barcodeInput = barcodeDialog.findViewById(R.id.enter_code_et);
        Button doneButton = barcodeDialog.findViewById(R.id.bt_done1);
        Button cancelButton = barcodeDialog.findViewById(R.id.bt_cancle);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String bar = barcodeInput.getText().toString();
                if (bar.isEmpty()) {
                    Toast.makeText(Add_new_item.this, "ادخل الباركود", Toast.LENGTH_SHORT).show();
                } else if (database.getItemNames().contains(bar)) {
                    String name = database.getItemNameByCode(bar);
                    Toast.makeText(Add_new_item.this, "تم ادخال هذا الباركود مسبقا للمنتج: " + name, Toast.LENGTH_SHORT).show();
                } else {
                    barcodeButton.setText(bar);
                    barcodeDialog.dismiss();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeDialog.dismiss();
            }
        });
        barcodeDialog.show();
    }

}
