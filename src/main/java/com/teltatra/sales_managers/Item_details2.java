/*
 * Shows one stock item's details (name, description, sub-items, barcode and its purchase rows) and
 * lets the user edit them in memory before writing them back to the database. onCreate loads the
 * item and splits its '#'-joined purchase and date strings into ItemRow entries in items. The
 * dialogs (row edit, add quantity, bulk sell price, barcode, info) change items or the header
 * views and raise infoChanged or itemsChanged, which reveals the save bar. save rebuilds the
 * '#'-joined strings from items and writes only the parts whose flag is set. A camera scan is read
 * back in onPostResume through the cameraPending flag and the application object.
 */
package com.teltatra.sales_managers;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Row meaning in items: first is the invoice label, second the vendor, third the quantity, fourth
 * the sell cost, fifth the buy cost and sixth the formatted date. Row 0 of originalItems uses the
 * same slots differently: id, description, sub-items, barcode, purchase string and date string.
 */
public class Item_details2 extends AppCompatActivity {
    /**
     * Application object, read for the selected item and for a barcode left by the scan screen.
     */
    Global_Varible app;
    DatabaseHelper database = new DatabaseHelper(this);
    /**
     * Holds the database row for the item; only index 0 is read, and editItemInfo replaces it with
     * the edited description and sub-items.
     */
    ArrayList<ItemRow> originalItems = new ArrayList<>();
    /**
     * Rows shown in the list and the source that save rebuilds the purchase string from; every
     * edit goes here first and nothing reaches the database until save.
     */
    ArrayList<ItemRow> items = new ArrayList<>();
    /**
     * Split date string kept from onCreate; save looks up each invoice row's date in it by invoice
     * id, so it must stay aligned with the loaded data.
     */
    String[] purchaseDates;
    String itemName;
    DecimalFormat moneyFormat;
    SimpleDateFormat dateFormat;
    DecimalFormat quantityFormat;
    Dialog dialog;
    String itemCode, barcode;
    /**
     * Set to 1 when name, description, sub-items or barcode differ; nothing here resets it, and
     * save checks it to decide whether to call updateItemInfo.
     */
    int infoChanged = 0;
    /**
     * Set to 1 when any quantity or price in items changes; save checks it to decide whether to
     * rewrite the purchase records.
     */
    int itemsChanged = 0;
    /**
     * Set to 1 just before the scan screen starts, so onPostResume knows a scanned barcode may be
     * waiting.
     */
    int cameraPending;
    /**
     * Label that marks a row with no purchase invoice; add, save and the row click handler all
     * find such rows by comparing first to this exact string.
     */
    String noInvoiceLabel = "بدون فاتورة شراء";
    /**
     * Prefix put in front of an invoice id to build a row label; save strips it with replace to
     * get the id back.
     */
    String invoicePrefix = "فاتورة شراء : ";
    LinearLayout saveLayout;
    /**
     * Sum of all row quantities, recomputed by refreshItems and written by save.
     */
    Double total;
    TextView nameView, descriptionView, subItemsView, totalView;
    Button barcodeButton;
    ListView itemList;

    /**
     * Applies a barcode that the scan screen stored in the application object, and runs only after
     * returning from that screen.
     */
    public void applyScannedBarcode() {
        barcode = app.getScannedBarcode();
        // Button text before the scan, used to tell whether the barcode actually changed.
        String previousBarcode = barcodeButton.getText().toString();

        // A null barcode means the scan gave nothing; the method then only clears the slot.
        if (barcode != null) {
            boolean isExisted = database.getAllBarcodes().contains(barcode);
            if (isExisted) {
                // A barcode already in the database is accepted only when it equals this item's
                // stored barcode; otherwise it belongs to another item and a toast names that
                // item.
                if (barcode.equals(originalItems.get(0).fourth)) {
                    barcodeButton.setText(barcode);
                    app.setScannedBarcode(null);

                    // Scanning the barcode the button already shows sets no flag, so the save bar
                    // stays hidden.
                    boolean isChanged = !previousBarcode.equals(barcode);
                    if (isChanged)
                        infoChanged = 1;
                } else {
                    String existedItemName = database.getItemNameByBarcode(barcode);
                    Toast.makeText(this, "تم ادخال هذا الباركود مسبقا للمنتج: " + existedItemName, Toast.LENGTH_LONG).show();
                }
            } else {
                // A barcode unknown to the database is free, so it is taken without further
                // checks.
                barcodeButton.setText(barcode);
                app.setScannedBarcode(null);
                boolean isChanged = !previousBarcode.equals(barcode);
                if (isChanged)
                    infoChanged = 1;
            }
        }
        // Cleared on every path, including the rejected one, so a stale scan is never applied on a
        // later resume.
        app.setScannedBarcode(null);
        if (infoChanged == 1)
            expandSaveLayout();
    }

    /**
     * Hides the save bar by setting its height to 1 dp rather than removing it; expandSaveLayout
     * restores 60 dp.
     */
    public void shrinkSaveLayout() {
        ViewGroup.LayoutParams params = saveLayout.getLayoutParams();
        params.height = dpToPx(1);
        saveLayout.setLayoutParams(params);
    }

    /**
     * Converts dp to pixels with the screen density and rounds; at density 2.0, 60 dp gives 120 px
     * and 1 dp gives 2 px.
     */
    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        int px = Math.round(dp * density);
        return px;
    }

    /**
     * Opens an edit dialog when a list row is tapped; the no-invoice row can change quantity, sell
     * and buy cost, and an invoice row only quantity and sell cost.
     */
    public void setupItemClicks() {
        itemList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {

                Dialog dialog;
                // Chooses the dialog by the row label: the no-invoice row owns its buy cost, while
                // an invoice row keeps the buy cost it was loaded with.
                if (items.get(position).first.equals(noInvoiceLabel)) {
                    dialog = new Dialog(Item_details2.this);
                    dialog.setContentView(R.layout.dialog_sell_buy_qu);
                    final Dialog dialogRef = dialog;
                    final TextView nameField = (TextView) dialog
                            .findViewById(R.id.showItemName_id);
                    final EditText quantityInput = (EditText) dialog
                            .findViewById(R.id.input_qu_id);
                    final EditText sellInput = (EditText) dialog
                            .findViewById(R.id.input_sellCost_id);
                    final EditText buyInput = (EditText) dialog
                            .findViewById(R.id.input_buyCost_id);
                    Button okBtn = (Button) dialog
                            .findViewById(R.id.bOk);
                    Button closeBtn = (Button) dialog
                            .findViewById(R.id.bClose);
                    sellInput.setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    buyInput.setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    //set values
                    String sellCost = quantityFormat.format(Double.parseDouble(items.get(position).fourth));
                    // Values are shown through quantityFormat, so a stored "5.00" appears as "5"
                    // and "2.50" as "2.5".
                    String quantity = quantityFormat.format(Double.parseDouble(items.get(position).third));
                    String buyCost = quantityFormat.format(Double.parseDouble(items.get(position).fifth));
                    nameField.setText("تعديل السعر او الكمية");
                    sellInput.setText(sellCost);
                    buyInput.setText(buyCost);
                    quantityInput.setText(quantity);
                    // The hints repeat the current values because the OK handler falls back to a
                    // hint when a field is left empty.
                    sellInput.setHint(sellCost);
                    buyInput.setHint(buyCost);
                    quantityInput.setHint(quantity);

                    sellInput.setSelectAllOnFocus(true);
                    quantityInput.setSelectAllOnFocus(true);
                    buyInput.setSelectAllOnFocus(true);
                    // Transparent window background so only the dialog layout's own shape is
                    // visible.
                    dialogRef.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));

                    closeBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogRef.dismiss();
                        }

                    });

                    okBtn.setOnClickListener(new OnClickListener() {
                        // يسجل الضغط على الزر نعم

                        @Override
                        public void onClick(View v) {
                            String sellCost = sellInput.getText().toString();
                            String quantity = quantityInput.getText().toString();
                            String buyCost = buyInput.getText().toString();

                            // An empty field or a lone "." cannot be parsed, so the old value from
                            // the hint is used instead.
                            if (quantity.isEmpty() | quantity.equals(".")) {
                                quantity = quantityInput.getHint().toString();
                            }
                            if (sellCost.isEmpty() | sellCost.equals(".")) {
                                sellCost = sellInput.getHint().toString();
                            }
                            if (buyCost.isEmpty() | buyCost.equals(".")) {
                                buyCost = buyInput.getHint().toString();
                            }

                            // Change is judged numerically, so typing "5" over a stored "5.00"
                            // does not count as a change.
                            boolean isSellChanged = Double.parseDouble(sellCost) != Double
                                    .parseDouble(items.get(position).fourth);
                            boolean isQuChanged = Double.parseDouble(quantity) != Double
                                    .parseDouble(items.get(position).third);
                            boolean isBuyChanged = Double.parseDouble(buyCost) != Double
                                    .parseDouble(items.get(position).fifth);
                            if (isSellChanged | isQuChanged | isBuyChanged) {
                                itemsChanged = 1;
                            }

                            // The row is replaced even when unchanged, reformatted with
                            // moneyFormat; for example a quantity of 2.5 is stored back as "2.50".
                            items.set(
                                    position,
                                    new ItemRow(
                                            items.get(position).first, items.get(position).second,
                                            moneyFormat.format(Double.parseDouble(quantity)), moneyFormat.format(Double.parseDouble(sellCost)),
                                            moneyFormat.format(Double.parseDouble(buyCost)), items.get(position).sixth

                                    ));

                            // Rebuilds the adapter and the total so the list and total show the
                            // new row.
                            refreshItems();
                            if (itemsChanged == 1)
                                expandSaveLayout();

                            dialogRef.dismiss();
                        }

                    });

                } else {

                    // Invoice-row dialog: only quantity and sell cost are editable, and the buy
                    // cost is copied unchanged in the OK handler.
                    dialog = new Dialog(Item_details2.this);
                    dialog.setContentView(R.layout.dialog_sell_qu);
                    final Dialog dialogRef = dialog;
                    final TextView nameField = (TextView) dialog
                            .findViewById(R.id.showItemName_id);
                    final EditText quantityInput = (EditText) dialog
                            .findViewById(R.id.input_qu_id);
                    final EditText sellInput = (EditText) dialog
                            .findViewById(R.id.input_sellCost_id);
                    Button okBtn = (Button) dialog
                            .findViewById(R.id.bOk);
                    Button closeBtn = (Button) dialog
                            .findViewById(R.id.bClose);
                    sellInput.setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER
                            | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                    //set values
                    String quantity = quantityFormat.format(Double.parseDouble(items.get(position).third));
                    // Same display formatting as the no-invoice dialog, so "12.00" shows as "12".
                    String sellCost = quantityFormat.format(Double.parseDouble(items.get(position).fourth));

                    nameField.setText("تعديل سعر البيع او الكمية");
                    sellInput.setText(sellCost);
                    quantityInput.setText(quantity);
                    sellInput.setHint(sellCost);
                    quantityInput.setHint(quantity);

                    sellInput.setSelectAllOnFocus(true);
                    quantityInput.setSelectAllOnFocus(true);
                    dialogRef.getWindow().setBackgroundDrawable(
                            new ColorDrawable(Color.TRANSPARENT));

                    closeBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogRef.dismiss();
                        }

                    });

                    okBtn.setOnClickListener(new OnClickListener() {
                        // يسجل الضغط على الزر نعم

                        @Override
                        public void onClick(View v) {
                            // Same fallback rules as the no-invoice dialog: empty or "." means
                            // keep the hint value.
                            String sellCost = sellInput.getText().toString();
                            String quantity = quantityInput.getText().toString();

                            if (quantity.isEmpty() | quantity.equals(".")) {
                                quantity = quantityInput.getHint().toString();
                            }
                            if (sellCost.isEmpty() | sellCost.equals(".")) {
                                sellCost = sellInput.getHint().toString();
                            }

                            // Numeric comparison against the current row, so reformatting alone
                            // does not set itemsChanged.
                            boolean isSellChanged = Double.parseDouble(sellCost) != Double
                                    .parseDouble(items.get(position).fourth);
                            boolean isQuChanged = Double.parseDouble(quantity) != Double
                                    .parseDouble(items.get(position).third);
                            if (isSellChanged | isQuChanged) {
                                itemsChanged = 1;
                            }

                            // Replaces the row; the fifth slot, the buy cost, is taken from the
                            // existing row and so stays as loaded.
                            items.set(
                                    position,
                                    new ItemRow(
                                            items.get(position).first, items.get(position).second,
                                            moneyFormat.format(Double.parseDouble(quantity)), moneyFormat.format(Double.parseDouble(sellCost)),
                                            items.get(position).fifth, items.get(position).sixth
                                    ));

                            // Refresh before showing the save bar so the new total is already
                            // visible.
                            refreshItems();
                            if (itemsChanged == 1)
                                expandSaveLayout();

                            dialogRef.dismiss();
                        }

                    });
                }
                // Shows whichever of the two dialogs the branch built.
                dialog.show();
            }
        });
    }

    /**
     * Makes the save bar visible at 60 dp; every edit path that sets a change flag calls this.
     */
    public void expandSaveLayout() {
        ViewGroup.LayoutParams params = saveLayout.getLayoutParams();
        params.height = dpToPx(60);
        saveLayout.setLayoutParams(params);
    }

    /**
     * Rebinds the list to items with a new adapter and recomputes the total from the third slot,
     * the quantity.
     */
    public void refreshItems() {
        ItemStoreAdapter mAdapter = new ItemStoreAdapter(this, R.layout.row_items6_show_item_stores, items);
        itemList.setAdapter(mAdapter);

        // Total is a quantity sum, not a money sum; rows of 3.00 and 2.50 give "5.50".
        total = 0.0;
        for (int i = 0; i < items.size(); i++) {
            total = total + Double.parseDouble(items.get(i).third);
        }
        totalView.setText(moneyFormat.format(total));
    }

    /**
     * Adds stock without an invoice: the quantity goes into the existing no-invoice row, or a new
     * one is put at the top of the list.
     */
    public void add(View v) {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_add_qu);
        final Dialog dialogRef = dialog;
        TextView nameField = (TextView) dialog
                .findViewById(R.id.showItemName_id);
        final EditText quantityInput = (EditText) dialog
                .findViewById(R.id.interPound_id);
        TextView title = (TextView) dialog
                .findViewById(R.id.title_id);
        Button okBtn = (Button) dialog
                .findViewById(R.id.bOk);
        Button closeBtn = (Button) dialog
                .findViewById(R.id.bClose);
        quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER
                | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        nameField.setText("اضافة كمية للمخزن");
        title.setText("الكمية");
        quantityInput.setHint("الكمية");
        okBtn.setText("اضف");
        quantityInput.setSelectAllOnFocus(true);

        dialogRef.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogRef.dismiss();
            }

        });

        okBtn.setOnClickListener(new OnClickListener() {
            // يسجل الضغط على الزر نعم

            @Override
            public void onClick(View v) {
                // position stays -1 when no row carries the no-invoice label.
                String quantity = quantityInput.getText().toString();
                int position = -1;

                // Empty or "." counts as zero, and a zero amount closes the dialog without
                // changing anything.
                if (quantity.isEmpty() | quantity.equals("."))
                    quantity = "0";
                if (Double.parseDouble(quantity) != 0) {
                    itemsChanged = 1;
                    // Only the first no-invoice row is found; the loop stops there.
                    for (int i = 0; i < items.size(); i++) {
                        boolean isSpecialPurchase = items.get(i).first.equals(noInvoiceLabel);
                        if (isSpecialPurchase) {
                            position = i;
                            break;
                        }
                    }
                    String lastVendorPrice, lastBuyPrice;
                    if (position != -1) {
                        // Adds to the existing quantity; 3.00 plus 2 gives "5.00".
                        String newQuantity = moneyFormat.format(Double.parseDouble(items.get(position).third) + Double.parseDouble(quantity));
                        items.set(position, new ItemRow(
                                items.get(position).first, items.get(position).second,
                                newQuantity, items.get(position).fourth,
                                items.get(position).fifth, items.get(position).sixth));
                    } else {
                        // A new no-invoice row needs prices: from the database if the list is
                        // empty, otherwise copied from the last row.
                        if (items.isEmpty()) {
                            lastVendorPrice = database.getItemPrices(itemCode).get(0).fourth;
                            lastBuyPrice = database.getItemPrices(itemCode).get(0).fifth;
                        } else {
                            lastVendorPrice = items.get(items.size() - 1).fourth;
                            lastBuyPrice = items.get(items.size() - 1).fifth;
                        }
                        // Inserted at index 0 so the no-invoice row sits at the top of the list.
                        items.add(0, new ItemRow(noInvoiceLabel, "", moneyFormat.format(Double.parseDouble(quantity)),
                                lastVendorPrice, lastBuyPrice, ""));

                    }
                    refreshItems();
                    if (itemsChanged == 1)
                        expandSaveLayout();
                }
                // Dismissed on every path, including a zero entry.
                dialogRef.dismiss();
            }

        });

        dialog.show();
    }

    /**
     * Lets the user type a barcode or open the scan screen from the same dialog.
     */
    public void barcode(View v) {
        // إنشاء مربع حوار
        Dialog dialog = new Dialog(this);
        // ربط مربع الحوار بملف الشكل الذي كتبة
        dialog.setContentView(R.layout.keyboard_barcode_or_read);
        final Dialog dialogRef = dialog;
        // ربط عناصر مربع الحوار بالاعداد من الملف
        final EditText barcodeInput = (EditText) dialog
                .findViewById(R.id.barcodeNum_id);

        final TextView imageLabel = (TextView) dialog
                .findViewById(R.id.barcodeCamera_id);
        Button okBtn = (Button) dialog
                .findViewById(R.id.bOk);
        final Button closeBtn = (Button) dialog
                .findViewById(R.id.bClose);
        // إضافة خط تحت العنوان
        imageLabel.setPaintFlags(imageLabel.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);

        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Typed barcode; empty input keeps the dialog open with a prompt.
                String barcode = barcodeInput.getText().toString();
                if (!barcode.isEmpty()) {
                    boolean isExsists = database
                            .getAllBarcodes().contains(barcode);
                    // A barcode not in the database is taken at once and marks the item info as
                    // changed.
                    if (!isExsists) {
                        infoChanged = 1;
                        barcodeButton.setText(barcode);
                        expandSaveLayout();
                        dialogRef.dismiss();
                    } else {
                        String itemName = database.getItemNameByBarcode(barcode);
                        // A barcode already in the database is accepted only if its owner name
                        // equals itemCode; that path sets no change flag, so the button text
                        // changes but save only writes it if another info edit set infoChanged.
                        if (itemName.equals(itemCode)) {
                            barcodeButton.setText(barcode);
                            dialogRef.dismiss();
                        } else
                            Toast.makeText(Item_details2.this,
                                    "تم ادخال هذا الباركود مسبقا للمنتج: " + itemName,
                                    Toast.LENGTH_SHORT).show();

                    }
                } else
                    Toast.makeText(Item_details2.this,
                            "ادخل الباركود", Toast.LENGTH_SHORT)
                            .show();

            }

        });

        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogRef.dismiss();

            }

        });

        // Opens the scan screen; its result is read back in onPostResume.
        imageLabel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Must be set before startActivity, because onPostResume checks it when this
                // screen comes back.
                cameraPending = 1;

                Intent i = new Intent(Item_details2.this,
                        Barcode_Activity.class);
                startActivity(i);

                dialogRef.dismiss();

            }
        });

        // عرض مربع الحوار
        dialog.show();
    }

    /**
     * Asks for confirmation, then deletes the item and closes the screen.
     */
    public void delete(View v) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_conferm);
        final Dialog dialogRef = dialog;

        TextView details = (TextView) dialog
                .findViewById(R.id.details_id);
        Button okBtn = (Button) dialog
                .findViewById(R.id.bOk);
        Button closeBtn = (Button) dialog
                .findViewById(R.id.bClose);

        // Confirmation text built with the current itemCode.
        details.setText("سيتم حذف " + getString(R.string.item) + " ( "
                + itemCode + " ) " + "ولن يتم استرجاعه مرة اخرى");

        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogRef.dismiss();

            }
        });

        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes by the id in slot first of the loaded row, so later name edits do not
                // affect which row is removed.
                database.deleteItem(
                        originalItems.get(0).first);

                dialogRef.dismiss();
                // Closes the screen right after deleting, so nothing else on it can act on the
                // removed item.
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Edits name, description and sub-items, with autocomplete from the database; changes go to
     * the views and to originalItems row 0 only.
     */
    public void editItemInfo(View v) {

        // Stored in the shared dialog field; the close and OK handlers dismiss through this field
        // rather than dialogRef.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_item_details_instore1);
        final Dialog dialogRef = dialog;

        final AutoCompleteTextView newNameInput = (AutoCompleteTextView) dialog
                .findViewById(R.id.input_total_id);

        final EditText newDescriptionInput = (EditText) dialog
                .findViewById(R.id.input_paid_id);

        final AutoCompleteTextView newSubItemsInput = (AutoCompleteTextView) dialog
                .findViewById(R.id.input_remain_id);

        Button okBtn = (Button) dialog
                .findViewById(R.id.bOk);
        Button closeBtn = (Button) dialog
                .findViewById(R.id.bClose);

        // Fields start with the values shown on screen.
        newNameInput.setText(nameView.getText());
        newDescriptionInput.setText(descriptionView.getText());
        newSubItemsInput.setText(subItemsView.getText());

        newNameInput.setSelectAllOnFocus(true);
        newDescriptionInput.setSelectAllOnFocus(true);
        newSubItemsInput.setSelectAllOnFocus(true);
        dialogRef.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        // fill autoText
        ArrayList<String> itemNamesList = database.getAllItemNames();
        // Name suggestions come from all item names in the database.
        ArrayAdapter<String> itemNamesAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, itemNamesList);
        newNameInput.setAdapter(itemNamesAdapter);

        // Sub-item suggestions come from all sub-item values in the database.
        ArrayList<String> subNamesList = database
                .getAllSubItems();
        ArrayAdapter<String> subNamesAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, subNamesList);
        newSubItemsInput.setAdapter(subNamesAdapter);

        closeBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }

        });

        okBtn.setOnClickListener(new OnClickListener() {
            // يسجل الضغط على الزر نعم

            @Override
            public void onClick(View v) {
                // Raw texts; the flag below compares them with what the views show now.
                String newName = newNameInput.getText().toString();
                String newDescription = newDescriptionInput.getText()
                        .toString();
                String newSubItems = newSubItemsInput.getText().toString();

                boolean isNameChanged = !newName.equals(nameView
                        .getText());
                boolean isDescriptionChanged = !newDescription.equals(descriptionView
                        .getText());
                boolean isSubItemsChanged = !newSubItems.equals(subItemsView
                        .getText());
                // Any difference sets infoChanged even if the name is later rejected as taken.
                if (isNameChanged | isDescriptionChanged | isSubItemsChanged) {
                    infoChanged = 1;
                }

                // An empty name keeps the current one, so the item is never left unnamed.
                if (newName.isEmpty()) {
                    newName = nameView.getText().toString();
                }
                // A name already in the database is refused unless it is this item's own name,
                // itemCode.
                boolean isExisted = database
                        .getAllItemNames().contains(newName);
                if (!isExisted || newName.equals(itemCode)) {
                    itemName = newName;
                    String subItems = newSubItems;
                    nameView.setText(newName);
                    // Row 0 is rebuilt with the new description and sub-items in slots second and
                    // third, keeping the id, barcode and purchase strings.
                    originalItems.set(
                            0,
                            new ItemRow(
                                    originalItems.get(0).first, newDescription,
                                    subItems, originalItems.get(0).fourth,
                                    originalItems.get(0).fifth, originalItems.get(0).sixth));

                    descriptionView.setText(newDescription);
                    subItemsView.setText(subItems);
                    // The save bar is shown only when a change was seen.
                    if (infoChanged == 1)
                        expandSaveLayout();
                    dialog.dismiss();

                } else {
                    // Taken name: the dialog stays open so the user can choose another.
                    Toast.makeText(Item_details2.this, "هذا المنتج موجود مسبقا",
                            Toast.LENGTH_SHORT).show();
                }
            }

        });

        dialog.show();
    }

    /**
     * Sets one sell cost on every row; does nothing when there are no rows.
     */
    public void editSellCost(View v) {
        if (!items.isEmpty()) {
            Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.dialog_add_qu);
            final Dialog dialogRef = dialog;

            TextView nameField = (TextView) dialog
                    .findViewById(R.id.showItemName_id);

            final EditText sellCostInput = (EditText) dialog
                    .findViewById(R.id.interPound_id);

            TextView title = (TextView) dialog
                    .findViewById(R.id.title_id);
            Button okBtn = (Button) dialog
                    .findViewById(R.id.bOk);
            Button closeBtn = (Button) dialog
                    .findViewById(R.id.bClose);

            sellCostInput.setInputType(InputType.TYPE_CLASS_NUMBER
                    | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            nameField.setText("تعديل سعر البيع لجميع الكميات");
            title.setText("سعر البيع");
            sellCostInput.setHint("سعر البيع");
            okBtn.setText("تعديل");
            // Prefilled with the last row's sell cost, the same value save sends as the item's
            // sell cost.
            sellCostInput.setText(items.get(items.size() - 1).fourth);

            sellCostInput.setSelectAllOnFocus(true);
            dialogRef.getWindow().setBackgroundDrawable(
                    new ColorDrawable(Color.TRANSPARENT));

            closeBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialogRef.dismiss();
                }

            });

            okBtn.setOnClickListener(new OnClickListener() {
                // يسجل الضغط على الزر نعم

                @Override
                public void onClick(View v) {
                    String sellCost = sellCostInput.getText().toString();

                    // Unlike the row dialogs, an empty or "." entry is refused with a toast
                    // instead of falling back to an old value.
                    if (sellCost.isEmpty() | sellCost.equals(".")) {
                        Toast.makeText(Item_details2.this,
                                "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                    } else {
                        // Every row gets the same formatted price; 12 becomes "12.00" on each.
                        for (int i = 0; i < items.size(); i++) {
                            items.set(
                                    i,
                                    new ItemRow(
                                            items.get(i).first, items.get(i).second,
                                            items.get(i).third, moneyFormat.format(Double.parseDouble(sellCost)),
                                            items.get(i).fifth, items.get(i).sixth

                                    ));
                        }

                        refreshItems();
                        // Marked as changed without comparing to the old prices.
                        itemsChanged = 1;
                        expandSaveLayout();

                        dialogRef.dismiss();
                    }
                }
            });

            dialog.show();
        }
    }

    /**
     * Loads the item named by the application object, splits its stored strings into rows and
     * prepares the screen with the save bar hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_details2);

        // Set English locale
        Locale locale = new Locale("en");
        // English default locale so the formatters below produce ASCII digits and a '.' decimal
        // point, which Double.parseDouble expects when the strings are read back.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // Initialize UI components
        nameView = (TextView) findViewById(R.id.itemName_id);
        descriptionView = (TextView) findViewById(R.id.describe_id);
        subItemsView = (TextView) findViewById(R.id.subItems_id);
        barcodeButton = (Button) findViewById(R.id.barcode_id);
        itemList = (ListView) findViewById(R.id.listView_id);
        totalView = (TextView) findViewById(R.id.total_id);
        saveLayout = (LinearLayout) findViewById(R.id.saveLay_id);

        // Get selected item from global application instance
        app = (Global_Varible) getApplicationContext();
        // Item name chosen on an earlier screen; used as the key for every database lookup here.
        itemCode = app.getSelectedItemName();

        // Initialize formatters
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // moneyFormat keeps at least two decimals and at most three: 5 gives "5.00" and 12.345
        // gives "12.345".
        moneyFormat = new DecimalFormat("0.00#");
        // quantityFormat drops trailing zeros: 5.00 gives "5" and 2.5 gives "2.5".
        quantityFormat = new DecimalFormat("0.###");

        // Load item data from database
        originalItems = database.getItemDetails(itemCode);

        nameView.setText(itemCode);
        // Row 0 carries description, sub-items and barcode in slots second to fourth.
        descriptionView.setText(originalItems.get(0).second);
        subItemsView.setText(originalItems.get(0).third);
        barcodeButton.setText(originalItems.get(0).fourth);

        // Purchase data is one '#'-joined string in groups of six: quantity, buy cost, sell cost,
        // invoice id and two more fields; dates come in a parallel string.
        String purchaseOrderIds = originalItems.get(0).fifth;
        String purchaseDates_string = originalItems.get(0).sixth;

        // An empty purchase string means no stock records, handled in the else branch with a
        // single zero row.
        if (!purchaseOrderIds.isEmpty()) {
            // For example "5#10#12#0#0#0#" splits into six parts, since split drops the trailing
            // empty string, giving one group.
            String[] orderIds = purchaseOrderIds.split("#");
            purchaseDates = purchaseDates_string.split("#");

            Calendar calendar = Calendar.getInstance();
            // Walks one group of six at a time; the date array is read at the same index i, so
            // both strings must be aligned.
            for (int i = 0; i < orderIds.length; i += 6) {
                String orderLabel = noInvoiceLabel;
                String dateString = "";
                String vendorName = "";

                // An invoice id of "0" marks a purchase with no invoice; such a row keeps the
                // no-invoice label, an empty date and no vendor.
                if (!orderIds[i + 3].equals("0")) {
                    // The stored date is in epoch milliseconds and is formatted as yyyy-MM-dd.
                    calendar.setTimeInMillis(Long.parseLong(purchaseDates[i]));
                    dateString += dateFormat.format(calendar.getTime());
                    orderLabel = invoicePrefix + orderIds[i + 3];

                    vendorName = database.getVendorNameByInvoice(orderIds[i + 3]);
                    // A vendor lookup that returns null is shown as an empty name.
                    if (vendorName == null) {
                        vendorName = "";
                    }
                }

                // Note the order: sell cost comes from offset 2 and buy cost from offset 1, so the
                // example group gives qty "5.00", sell "12.00", buy "10.00".
                items.add(new ItemRow(
                        orderLabel,
                        vendorName,
                        moneyFormat.format(Double.parseDouble(orderIds[i])),
                        moneyFormat.format(Double.parseDouble(orderIds[i + 2])),
                        moneyFormat.format(Double.parseDouble(orderIds[i + 1])),
                        dateString
                ));
            }
        } else {
            // With no purchase records, prices come from the item's price row and the quantity
            // starts at zero.
            ArrayList<ItemRow> temp = database.getItemPrices(itemCode);
            String vendorPrice = temp.get(0).fourth;
            String buyPrice = temp.get(0).fifth;

            items.add(new ItemRow(
                    noInvoiceLabel,
                    "",
                    "0.00",
                    moneyFormat.format(Double.parseDouble(vendorPrice)),
                    moneyFormat.format(Double.parseDouble(buyPrice)),
                    ""
            ));
        }

        // Fills the list and total before click handlers are attached.
        refreshItems();

        setupItemClicks();

        // The save bar starts hidden; any edit that sets a change flag shows it again.
        shrinkSaveLayout();

        barcodeButton.setPaintFlags(
                barcodeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        barcodeButton.setTextColor(getResources().getColor(R.color.text_color_button));

        // Crash deliberately when running under a different package name
        if (this.getPackageName().compareTo("com.teltatra.sales_managers") != 0)
            ((String) null).getBytes();
    }

    /**
     * onPostResume runs after the scan screen returns; the scan result is applied only if this
     * screen started it.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        if (cameraPending == 1) {
            applyScannedBarcode();
            // Reset after use so a later ordinary resume does not read the slot again.
            cameraPending = 0;
        }
    }

    /**
     * Writes whatever the flags mark as changed, shows a toast and always closes the screen, even
     * when nothing changed.
     */
    public void save(View v) {
        String purchaseId = database
                .getItemId(itemCode);
        // Info fields are written from the views, so they include edits from the info and barcode
        // dialogs.
        if (infoChanged == 1) {
            database
                    .updateItemInfo(purchaseId,
                            nameView.getText().toString(),
                            barcodeButton.getText().toString(),
                            subItemsView.getText().toString(),
                            descriptionView.getText().toString()
                    );
        }
        // Rebuilds both '#'-joined strings from items in list order.
        if (itemsChanged == 1) {
            String orderIds = "";
            String orderDates = "";
            for (int i = 0; i < items.size(); i++) {
                boolean isSpecialOrder = items.get(i).first.equals(noInvoiceLabel);
                if (isSpecialOrder) {
                    // Rows with zero quantity are left out of the string, so a no-invoice row
                    // emptied to zero disappears from the record.
                    if (Double.parseDouble(items.get(i).third) != 0) {
                        // No-invoice group: quantity, buy, sell, then three zeros; qty 5, buy 10,
                        // sell 12 gives "5#10#12#0#0#0#".
                        orderIds += quantityFormat.format(Double
                                .parseDouble(items.get(i).third))
                                + "#"
                                + quantityFormat.format(Double
                                .parseDouble(items.get(i).fifth))
                                + "#"
                                + quantityFormat.format(Double
                                .parseDouble(items.get(i).fourth))
                                + "#" + 0 + "#" + 0 + "#" + 0 + "#";
                        // Matching date group of six zeros, keeping the date string aligned with
                        // the purchase string.
                        orderDates += 0 + "#" + 0 + "#" + 0 + "#" + 0 + "#" + 0
                                + "#" + 0 + "#";
                    }
                } else {
                    if (Double.parseDouble(items.get(i).third) != 0) {
                        // Invoice group: the id from the label fills offsets 3 to 5; qty 2.5, buy
                        // 8, sell 9.5 for invoice 17 gives "2.5#8#9.5#17#17#17#".
                        orderIds += quantityFormat.format(Double
                                .parseDouble(items.get(i).third))
                                + "#"
                                + quantityFormat.format(Double
                                .parseDouble(items.get(i).fifth))
                                + "#"
                                + quantityFormat.format(Double
                                .parseDouble(items.get(i).fourth))
                                + "#"
                                + items.get(i).first.replace(invoicePrefix,
                                "") + "#"
                                + items.get(i).first.replace(invoicePrefix,
                                "") + "#"
                                + items.get(i).first.replace(invoicePrefix,
                                "") + "#";
                        // The date is looked up in the loaded dates, not rebuilt from the
                        // formatted text in the row.
                        String date = null;

                        // Each date group holds the millisecond date at offset 0 and the invoice
                        // id at offset 1; the first group whose id matches gives the date.
                        for (int j = 0; j < purchaseDates.length; j += 6) {
                            if (items
                                    .get(i).first.replace(
                                            invoicePrefix, "")
                                    .equals(purchaseDates[j + 1])) {
                                date = purchaseDates[j];
                                break;
                            }
                        }
                        // Date group: date, then the invoice id five times, for example
                        // "date#17#17#17#17#17#".
                        orderDates += date + "#"
                                + items.get(i).first.replace(invoicePrefix, "")
                                + "#"
                                + items.get(i).first.replace(invoicePrefix, "")
                                + "#"
                                + items.get(i).first.replace(invoicePrefix, "")
                                + "#"
                                + items.get(i).first.replace(invoicePrefix, "")
                                + "#"
                                + items.get(i).first.replace(invoicePrefix, "")
                                + "#";
                    }
                }
            }
            // Replaces the item's purchase and date strings as a whole.
            database.updatePurchaseRecords(purchaseId, orderIds, orderDates);
            // Writes the quantity total and the last row's sell cost; this needs items to be
            // non-empty.
            database.updateTotalAndSellCost(purchaseId, quantityFormat.format(total),
                    quantityFormat.format(Double.parseDouble(items.get(items.size() - 1).fourth)));
        }
        Toast.makeText(getApplicationContext(), "تم حفظ التعديلات",
                Toast.LENGTH_SHORT).show();
        // Closes the screen after saving, so the flags are never reused for a second save.
        finish();
    }
}
