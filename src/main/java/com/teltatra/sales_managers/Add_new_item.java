/*
 * Form for adding a new stock item to the sales database. The item and sub-item fields
 * autocomplete from names already stored. A barcode can be typed into a dialog or scanned in
 * Barcode_Activity, and save validates the fields before inserting the item with its opening flow
 * strings. A scan result comes back through the application object: scanBarcode sets
 * scanRequested, and only then does onPostResume read and clear the shared barcode. The chosen
 * barcode is kept as the text of barcodeButton, which save reads back.
 */
package com.teltatra.sales_managers;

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

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Locale;

public class Add_new_item extends AppCompatActivity {
    SalesDatabase database;
    AutoCompleteTextView itemName, subItems;
    Button barcodeButton;
    EditText buyQuantity, buyCost, sellCost, description;
    Button barcodeLinkButton;
    ArrayList<String> itemNames, subItemNames;
    String barcode;
    /**
     * Holds 1 while a scan launched from this screen is pending and 0 otherwise. This keeps
     * ordinary resumes from consuming a shared barcode.
     */
    int scanRequested;
    Global_Varible app;
    Dialog barcodeDialog;

    public Add_new_item() {
        database = new SalesDatabase(Add_new_item.this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_new_items);

        // show en
        Locale locale2 = new Locale("en");
        Locale.setDefault(locale2);
        Configuration config2 = new Configuration();
        config2.locale = locale2;
        getBaseContext().getResources().updateConfiguration(config2,
                getBaseContext().getResources().getDisplayMetrics());


        //get appliction interface
        app = (Global_Varible) getApplicationContext();
        itemName = (AutoCompleteTextView) findViewById(R.id.itemName_id);
        barcodeButton = (Button) findViewById(R.id.barcode_id);
        buyQuantity = (EditText) findViewById(R.id.buy_Qu_id);
        buyCost = (EditText) findViewById(R.id.buy_cost_id);
        sellCost = (EditText) findViewById(R.id.sell_cost_id);
        description = (EditText) findViewById(R.id.discribtion_id);
        subItems = (AutoCompleteTextView) findViewById(R.id.subItems_id);
        barcodeLinkButton = (Button) findViewById(R.id.barcodeId);
        // Adds the underline flag to the existing paint flags instead of replacing them.
        barcodeLinkButton.setPaintFlags(barcodeLinkButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        loadSuggestions();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }


    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Handles a barcode only when this screen started the scanner. The flag is reset
        // afterwards, so the next resume is ignored.
        if (scanRequested == 1) {
            applyScannedBarcode();
            scanRequested = 0;
        }
    }

    /**
     * Takes the barcode the scanner left in the application object. A code already stored for an
     * item is rejected with a toast naming that item; otherwise it becomes the button text. The
     * shared value is cleared on every path, so a stale scan is not reused later.
     */
    public void applyScannedBarcode() {
        barcode = app.getBarcode();
        if (barcode != null) {
            if (database.getAllBarcodes().contains(barcode)) {
                String item = database.getItemNameByBarcode(barcode);
                Toast.makeText(Add_new_item.this, "تم ادخال هذا الباركود مسبقا للمنتج:" + " " + item, Toast.LENGTH_SHORT).show();
            } else {
                barcodeButton.setText(barcode);
                app.setBarcode(null);
            }
        }
        app.setBarcode(null);
    }

    /**
     * Reloads both suggestion lists from the database. It is called again after saving, so the new
     * name is included.
     */
    public void loadSuggestions() {
        itemNames = database.getAllItemNames();
        ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>
                (this,
                        android.R.layout.simple_list_item_1, itemNames);
        itemName.setAdapter(itemsAdapter);

        subItemNames = database.getAllSubItemNames();
        ArrayAdapter<String> subItemsAdapter = new ArrayAdapter<String>
                (this,
                        android.R.layout.simple_list_item_1, subItemNames);
        subItems.setAdapter(subItemsAdapter);

    }

    /**
     * Manual barcode entry. Ok leaves the dialog open on empty or duplicate input and dismisses it
     * only after accepting a code that is not yet stored.
     */
    public void barcode_keyboard(View view) {
        barcodeDialog = new Dialog(Add_new_item.this);
        barcodeDialog.setContentView(R.layout.keyboard_barcode);
        EditText barcodeInput = (EditText) barcodeDialog.findViewById(R.id.barcodeNum_id);
        Button okButton = (Button) barcodeDialog.findViewById(R.id.bOk);
        Button closeButton = (Button) barcodeDialog.findViewById(R.id.bClose);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String barcode = barcodeInput.getText().toString();
                if (barcode.isEmpty()) {
                    Toast.makeText(Add_new_item.this, "ادخل الباركود", Toast.LENGTH_SHORT).show();
                } else if (database.getAllBarcodes().contains(barcode)) {
                    String item = database.getItemNameByBarcode(barcode);
                    Toast.makeText(Add_new_item.this, "تم ادخال هذا الباركود مسبقا للمنتج:" + " " + item, Toast.LENGTH_SHORT).show();
                } else {
                    barcodeButton.setText(barcode);
                    barcodeDialog.dismiss();
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeDialog.dismiss();
            }
        });
        barcodeDialog.show();
    }

    /**
     * Checks run in order and stop at the first failure: name, quantity, buy cost, sell cost, then
     * duplicate name. A lone "." is rejected alongside empty text because it is not a number.
     */
    public void save(View view) {
        String itemName2 = itemName.getText().toString();
        String barcodeValue = barcodeButton.getText().toString();
        String quantityValue = buyQuantity.getText().toString();
        String costValue = buyCost.getText().toString();
        String sellValue = sellCost.getText().toString();
        String descriptionValue = description.getText().toString();
        String subItem = subItems.getText().toString();

        if (itemName2.isEmpty()) {

            Toast.makeText(Add_new_item.this, "ادخل اسم المنتج", Toast.LENGTH_SHORT).show();
        } else if (quantityValue.isEmpty() | quantityValue.equals(".")) {

            Toast.makeText(Add_new_item.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
        } else if (costValue.isEmpty() | costValue.equals(".")) {

            Toast.makeText(Add_new_item.this, "ادخل سعر الشراء", Toast.LENGTH_SHORT).show();
        } else if (sellValue.isEmpty() | sellValue.equals(".")) {

            Toast.makeText(Add_new_item.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
        } else if (database.getAllItemNames().contains(itemName2)) {
            Toast.makeText(Add_new_item.this, "هذا المنتج موجود مسبقا", Toast.LENGTH_SHORT).show();
        } else {
            //  buy flow
            String buyFlow = "", lastStockFlow = "";
            // Quantity is parsed only to test it for zero. The stored quantity stays the text as
            // typed.
            double quantityValue2 = Double.parseDouble(quantityValue);
            // A zero quantity, such as "0" or "0.0", records no buy entry, so both flow strings
            // stay empty.
            if (quantityValue2 == 0) {
                buyFlow = "";
                lastStockFlow = "";
            } else {
                // Otherwise one '#'-terminated record is built from quantity, buy cost, sell cost
                // and three zero fields. For example, 5, 2.5 and 3 give "5#2.5#3#0#0#0#". The
                // last-stock flow gets six zero fields.
                buyFlow = quantityValue + "#" + costValue + "#" + sellValue + "#0#0#0#";
                lastStockFlow = "0#0#0#0#0#0#";
            }
            // The raw text values are stored. barcodeValue is whatever text the button shows at
            // this moment, whether or not a barcode was chosen.
            database.insertItem(itemName2, barcodeValue, subItem, descriptionValue,
                    quantityValue, costValue, sellValue, buyFlow, lastStockFlow);
            loadSuggestions();
            Toast.makeText(Add_new_item.this, "تم حفظ المنتج", Toast.LENGTH_SHORT).show();
            finish();


        }
    }

    public void scanBarcode(View view) {
        // Set before starting the scanner so that onPostResume reads the shared barcode on return.
        scanRequested = 1;
        Intent barcodeIntent = new Intent(Add_new_item.this, Barcode_Activity.class);
        startActivity(barcodeIntent);
    }

}
