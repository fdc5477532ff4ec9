package com.teltatra.sales_managers;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Edits one store item chosen on an earlier screen. That item's name arrives through
 * Global_Varible.getSelectedId().
 */
public class Edit_store_items extends AppCompatActivity {

    DatabaseHelper database = new DatabaseHelper(this);
    EditText buyCostField;
    EditText descriptionField;
    EditText quantityField;
    EditText sellCostField;
    AutoCompleteTextView itemNameField;
    AutoCompleteTextView subItemsField;
    Button barcodeButton;
    ArrayList<String> itemNames;   // all item names
    ArrayList<String> subItemNames;   // all sub item names
    ArrayList<String> itemData;   // بيانات المنتج المحدد
    String currentItem;   //المنتج المحدد
    String itemId;  // item id
    Dialog keyboardDialog;

    String barcode; // تحمل الباركود للمنتج

    //=== those variables are for transfering data between activities
    Global_Varible globals;   //  object from the global variable
    /**
     * Set to 1 only by scanBarcode. onPostResume then reads the scanned code once and sets it back
     * to 0.
     */
    int scanPending = 0;   //indicate if the return is from scan barcode activity
    //===

    //called after return from barcode activity
    public void applyScannedBarcode() {

        barcode = globals.getBarcode(); // تحمل الباركود للمنتج

        if (barcode != null) {
            //تأكد من عدم وجود الباركود مسبقا لصنف آخر
            if (database.getAllBarcodes().contains(barcode) && !barcode.equals(itemData.get(2))) {
                String itemName = database.getItemNameByBarcode(barcode);
                Toast.makeText(this, "تم ادخال هذا الباركود مسبقا للصنف: " + itemName, Toast.LENGTH_LONG).show();
            } else {
                barcodeButton.setText(barcode); // ضع الباركود في الصفحة المستدعية
                globals.setBarcode(null); // clear the stored barcode
            }
        }
        // Runs on every path, so a rejected or applied code is never picked up again on a later
        // resume.
        globals.setBarcode(null);
    }

    /**
     * Rebuilds both suggestion lists from the database. Runs at creation and after a successful
     * save so new names appear.
     */
    public void refreshSuggestions() {

        // اظهار جميع الاصناف في قائمة حسب الارشاد (عند الكتابة في وداخل المربع)
        itemNames = database.getAllItemNames();

        //من خلال والمصفوفة ندخل البيانات في اريا الارشاد لاظهارها
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, itemNames);
        itemNameField.setAdapter(adapter1);

        // اظهار جميع الاصناف الفرعية  حسب الارشاد (عند الكتابة في وداخل المربع)
        subItemNames = database.getAllSubItems();

        //من خلال والمصفوفة ندخل البيانات في اريا الارشاد لاظهارها
        ArrayAdapter<String> adapter2 = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, subItemNames);
        subItemsField.setAdapter(adapter2);
    }

    /**
     * Lets the barcode be typed by hand. It follows the same duplicate rule as a scan, and an
     * empty entry is refused. The dialog stays open on any error and closes only when the code is
     * accepted.
     */
    public void barcode_keyboard(View view) {
        keyboardDialog = new Dialog(Edit_store_items.this);
        keyboardDialog.setContentView(R.layout.keyboard_barcode);

        EditText barcodeField = keyboardDialog.findViewById(R.id.barcodeNum_id);
        Button bOk = keyboardDialog.findViewById(R.id.bOk);
        Button bClose = keyboardDialog.findViewById(R.id.bClose);

        bOk.setOnClickListener(view13 -> {
            String barcodeValue = barcodeField.getText().toString();
            Toast toast;

            if (barcodeValue.isEmpty()) {
                toast = Toast.makeText(Edit_store_items.this, "ادخل الباركود", Toast.LENGTH_SHORT);
            } else if (database.getAllBarcodes().contains(barcodeValue) && !barcodeValue.equals(itemData.get(2))) {
                String itemName = database.getItemNameByBarcode(barcodeValue);
                toast = Toast.makeText(Edit_store_items.this, "تم ادخال هذا الباركود مسبقا للمنتج: " + itemName, Toast.LENGTH_SHORT);

            } else {
                barcodeButton.setText(barcodeValue);
                keyboardDialog.dismiss();
                // Return early, since no toast was built on this path.
                return;
            }

            toast.show();
        });

        bClose.setOnClickListener(view1 -> keyboardDialog.dismiss());

        keyboardDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_store_items);


        // system language
        Locale locale = new Locale("en");
        // English is the default for all locale categories, so the DecimalFormat built below
        // always writes '.' and ASCII digits. That output matches what Double.parseDouble reads
        // back.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        //=== those variables are for transfering data between activities
        globals = (Global_Varible) getApplicationContext();   //  object from the global variable
        //used in case of modification
        currentItem = globals.getSelectedId();   //استقبال المنتج المحدد
        //===

        // find view
        itemNameField = findViewById(R.id.itemName_id);
        barcodeButton = findViewById(R.id.barcode_id);
        quantityField = findViewById(R.id.buy_Qu_id);
        buyCostField = findViewById(R.id.buy_cost_id);
        sellCostField = findViewById(R.id.sell_cost_id);
        descriptionField = findViewById(R.id.discribtion_id);
        subItemsField = findViewById(R.id.subItems_id);


        // local variables
        String itemCode;
        String itemQu;
        String buyCost;
        String sellCost;
        String description;
        String subitem;
        // Shows up to four decimals and drops trailing zeros. For example, 12.5000 becomes "12.5",
        // 3.0 becomes "3", and 1.23456 becomes "1.2346".
        DecimalFormat formatter = new DecimalFormat("0.####");


        // extract item info
        itemData = database.getItemInfo(currentItem);

        // store extracted info in local var.
        itemId = itemData.get(0);
        // Row layout from getItemInfo: 0 id, 1 name, 2 barcode, 3 sub item, 4 description, 5
        // quantity, 6 buy cost, 7 sell cost.
        itemCode = itemData.get(2);
        subitem = itemData.get(3);
        description = itemData.get(4);
        itemQu = itemData.get(5);
        buyCost = itemData.get(6);
        sellCost = itemData.get(7);

        // fillar with item info
        itemNameField.setText(currentItem);
        barcodeButton.setText(itemCode);
        // The stored cost and quantity must be numeric text. A null or non-numeric value throws
        // here and the screen never opens.
        buyCostField.setText(formatter.format(Double.parseDouble(buyCost)));
        quantityField.setText(formatter.format(Double.parseDouble(itemQu)));
        sellCostField.setText(formatter.format(Double.parseDouble(sellCost)));
        descriptionField.setText(description);
        subItemsField.setText(subitem);


        refreshSuggestions();     // execute first time

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after returning from Barcode_Activity. The flag makes sure only a scan started from
        // this screen is read.
        if (scanPending == 1) {
            applyScannedBarcode();
            scanPending = 0;
        }
    }


    /**
     * Checks run in order, and only the first failing message is shown. Numeric fields are tested
     * only for emptiness. The screen closes only after a successful update.
     */
    public void save(android.view.View V) {
        String itemName;   //اسم المنتج
        String itemCode;   //جلب اسم الباركود المحفوظة بالاعلى
        String itemQu;   //الكمية
        String buyCost;  // تكلفة الشراء
        String sellCost;   //تكلفة البيع
        String description;
        String subItem;
        boolean isSaved = false;
        String msg;


        itemName = itemNameField.getText().toString();
        itemCode = barcodeButton.getText().toString();
        itemQu = quantityField.getText().toString();
        buyCost = buyCostField.getText().toString();
        sellCost = sellCostField.getText().toString();
        description = descriptionField.getText().toString();
        subItem = subItemsField.getText().toString();

        if (itemName.isEmpty()) {
            msg = "ادخل اسم المنتج";
        } else if (itemQu.isEmpty()) {
            msg = "ادخل الكمية";
        } else if (buyCost.isEmpty()) {
            msg = "ادخل سعر الشراء";
        } else if (sellCost.isEmpty()) {
            msg = "ادخل سعر البيع";
        } else if (database.getAllItemNames().contains(itemName) && !itemName.equals(itemData.get(1))) {  // name already used by another item
            msg = "هذا المنتج موجود مسبقا";
        } else {
            // لو لم تكن الحقول فارغة او التكرار اذن سجل جميع المتغيرات الخزينة
            // سجل جميع المتغيرات البيانات الموجودة
            isSaved = true;
            msg = "تم حفظ التعديل";

            // The row is found by itemId from onCreate, so the name itself can be changed.
            database.updateItem(itemId, itemName, itemCode, subItem, description, itemQu, buyCost, sellCost);

            // refresh the suggestion lists
            refreshSuggestions();
        }

        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        if (isSaved) {
            finish();
        }
    }


    public void scanBarcode(android.view.View V) {
        scanPending = 1;
        startActivity(new Intent(Edit_store_items.this, Barcode_Activity.class));
    }


}
