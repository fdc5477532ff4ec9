/*
 * Edits a stored sales invoice: it loads the invoice header and lines from SalesDatabase, lets the
 * user add items (typed, picked from the autocomplete list, keyed in by barcode or read by the
 * camera scanner), change quantities and sell prices, or swipe lines away, and on save writes the
 * header, the lines and the resulting stock changes back. Stock for an item is kept both as a
 * total on-hand quantity and as a '#'-joined batch string of six-field groups, and every sale
 * takes from the group with the oldest date first. items, originalItems and deletedItems share
 * index-aligned state: originalItems is the snapshot diffed at save time, and deletedItems
 * collects snapshots of removed lines. For each newly added line, a quantity watcher plans which
 * batches it would consume into lastEdit, the dialog's OK button copies that plan into savedRows,
 * and the save step inserts one sale row per planned batch.
 */
package com.teltatra.sales_managers;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Implements the scanner library's ResultHandler so each decoded barcode arrives in handleResult;
 * most screen actions are public methods taking a View, which suggests they are bound as click
 * handlers from the layout, and they all funnel new items into addPendingItem.
 */
public class EditSell_invoices extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView scannerView;
    /**
     * Built in a field initializer with the activity as its context, before onCreate runs; every
     * read and write of stock, batches, invoices and customers in this screen goes through this
     * one instance.
     */
    SalesDatabase database = new SalesDatabase(this);
    /**
     * Cast from the application context in onCreate; supplies the invoice number being edited and
     * the barcode passed in through handleScannedCode.
     */
    Global_Varible appState;
    AutoCompleteTextView itemInput;
    EditText barcodeInput, paidInput, discountInput;
    TextView noteText, totalText, dialogTotalText, remainText, dateShow, totalShow, paidShow, customerShow, payTypeShow, dialogItemName, invoiceTypeText, discountShow;
    LinearLayout saveLayout, itemsTotalLayout, totalLayout;
    RelativeLayout scannerLayout, addItemLayout, payDetailsLayout, titleBar;
    Button barcodeButton, addButton, invoiceDateButton;
    ListView itemsList;
    Dialog itemDialog, datePickerDialog, saveDialog, editItemDialog;
    /**
     * hiddenBarcodeHeight is the 1-pixel height that marks the scanner panel as collapsed;
     * barcode() and onResume compare against it, so it must stay different from barcodeHeight,
     * which onCreate sets to 200 dp in pixels. savedBarcodeHeight holds the panel's laid-out
     * height as read in barcode().
     */
    int hiddenBarcodeHeight = 1, barcodeHeight, savedBarcodeHeight;
    /**
     * items is what the list shows and what is saved; originalItems holds at the same index the
     * line as first loaded, or a twin of a new line whose code is 'new', so save can diff
     * quantities; deletedItems receives the originalItems entry of each swiped line.
     * invoiceHeader's element 0 reuses InvoiceItem fields: id is the total, name the paid amount,
     * quantity the customer, cost the displayed date, code the date value saved back, and price
     * the pay-type label together with the discount.
     */
    ArrayList<InvoiceItem> items = new ArrayList<>(), deletedItems = new ArrayList<>(), originalItems = new ArrayList<>(), invoiceHeader = new ArrayList<>();

    /**
     * numberFormat ('0.####') keeps a leading zero while priceFormat ('#.####') drops it, so 0.5
     * prints as '0.5' and '.5' respectively; both keep at most four decimals, and both outputs are
     * parsed back later with Double.parseDouble.
     */
    DecimalFormat numberFormat, priceFormat;
    /**
     * invoiceDate is the value passed to saveInvoice and insertSellItem: it starts as the header's
     * code field and becomes epoch milliseconds when a date is picked. pendingItem is the name
     * addPendingItem works on, set by add(), both barcode paths and read by the quantity watcher.
     */
    String invoiceNumber, discountLabel, invoiceDate, pendingItem, scannedBarcode, currency;
    /**
     * Sum of quantity times price over items, recomputed by updateTotals; the discount is only
     * subtracted when a net figure is shown and is never folded into this field.
     */
    Double total = 0.0;
    SimpleDateFormat dateFormat;
    ViewGroup.LayoutParams scannerLayoutParams;
    MediaPlayer beepPlayer;
    /**
     * Flat list holding six strings per newly added item: the name, then the remaining batch data,
     * remaining batch dates, per-batch costs, per-batch quantities and batch codes, each
     * '#'-joined, copied from lastEdit. Readers call indexOf(name) and read the next five slots,
     * so each name must appear once, at the start of its own group.
     */
    ArrayList<String> savedRows = new ArrayList<>();
    /**
     * -1 while a new item is being added; otherwise the items index being edited in itemDialog,
     * which tells the quantity watcher whose batches to plan against.
     */
    int editingIndex = -1;
    /**
     * Set to 1 once the quantity watcher is attached; itemDialog is reused, so attaching again on
     * each call would stack watchers and repeat the batch plan once per extra watcher.
     */
    int listenersAttached = 0;
    /**
     * Result of the last quantity-watcher run, as [name, remaining batch data, remaining batch
     * dates, costs, quantities, batch codes]; it stays an empty list until the watcher first runs.
     */
    ArrayList<String> lastEdit = new ArrayList<>();
    /**
     * Gate for the quantity watcher: 0 while a dialog's fields are being filled, so the
     * setText('') calls there do not trigger a batch plan, and 1 once the dialog is ready for the
     * user's typing.
     */
    int editMode = 0;

    /**
     * Sets the list height to its measured height times the adapter's count, plus one divider
     * between each pair of rows: 48 px measured, 3 rows and 2 px dividers give 48 × 3 + 2 × 2 =
     * 148. Returns without touching the layout when no adapter is set.
     */
    public static void fixListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) return;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Both arguments are 0, which as a MeasureSpec means UNSPECIFIED with size 0, so the
        // measured height is the view's own preferred height with no limit from the parent.
        listView.measure(0, 0);
        params.height = listView.getMeasuredHeight() * listAdapter.getCount() +
                (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Opens itemDialog for pendingItem after turning away an empty name, an item already on the
     * invoice and an item with no inventory row. It fills the dialog with the stock on hand and
     * with the buy cost and sell price of the batch that would be sold first, rewires OK to append
     * the line, and on the first call attaches the quantity watcher that plans batch consumption
     * for every later use of the dialog.
     */
    public void addPendingItem() {
        // Back to add mode before any field is touched: editingIndex -1 makes the watcher read
        // pendingItem, and editMode 0 keeps it quiet while the quantity field is cleared below.
        editingIndex = -1;
        editMode = 0;
        String name = pendingItem;
        // An empty name is treated as a duplicate, so the method returns without a toast and the
        // loop does not run.
        boolean duplicate = name.isEmpty();
        for (int i = 0; i < items.size() && !duplicate; i++) {
            if (items.get(i).name.equals(name)) {
                Toast.makeText(this, "تم اضافة هذا المنتج مسبقا", Toast.LENGTH_SHORT).show();
                duplicate = true;
                break;
            }
        }
        if (duplicate) return;
        // Element 0 of the matching inventory rows supplies the on-hand quantity and, when there
        // are no batches, the prices shown below.
        ArrayList<InvoiceItem> inInventory = database.findInventory(name);
        if (inInventory.isEmpty()) {
            Toast.makeText(this, "هذا المنتج غير موجود بالمخزن", Toast.LENGTH_SHORT).show();
        } else {
            TextView itemNameView = itemDialog.findViewById(R.id.showItemName_id);
            EditText quInput = itemDialog.findViewById(R.id.input_qu_id);
            EditText sellCostInput = itemDialog.findViewById(R.id.input_sellCost_id);
            TextView quStoreText = itemDialog.findViewById(R.id.input_quStore_id);
            TextView buyCostText = itemDialog.findViewById(R.id.input_buyCost_id);
            TextView buyCostQuText = itemDialog.findViewById(R.id.input_buyCostQu_id);
            Button itemOkButton = itemDialog.findViewById(R.id.bOk);
            Button itemCloseButton = itemDialog.findViewById(R.id.bClose);
            // Decimal number keyboard; the field can still end up holding a lone '.', which the OK
            // handler maps to 0.
            quInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            sellCostInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            // An empty quantity with hint '0' means an untouched field is rejected on OK, while
            // the watcher treats empty as the hint value.
            quInput.setText("");
            quInput.setHint("0");
            quInput.setHintTextColor(getResources().getColor(R.color.text_color_dark));
            quInput.setSelectAllOnFocus(true);
            sellCostInput.setSelectAllOnFocus(true);
            // On-hand quantity for information only; nothing stops entering more, the watcher
            // merely warns.
            quStoreText.setText(priceFormat.format(Double.parseDouble(inInventory.get(0).quantity)));
            // Element 0's data lists six fields per batch: quantity left, buy cost, sell price,
            // batch code and two more code or '0' slots; dates holds a date compared as a long, or
            // '0' for an undated batch, then five code slots.
            ArrayList<BatchStock> batchRawList = database.getBatches(name);
            String rawBuyCost = batchRawList.get(0).data;
            String rawBuyCostQu = batchRawList.get(0).dates;
            // Six empty slots that the watcher fills and publishes as lastEdit; the watcher keeps
            // a reference to the list created in the call that attached it.
            ArrayList<String> newHeaderParts = new ArrayList<>();
            newHeaderParts.add("");
            newHeaderParts.add("");
            newHeaderParts.add("");
            newHeaderParts.add("");
            newHeaderParts.add("");
            newHeaderParts.add("");
            String buyCostDisplay;
            String sellCostDisplay;
            // An empty batch string means the item has no batch data, so the displayed prices come
            // from the inventory row instead.
            if (!rawBuyCost.isEmpty()) {
                // Both strings are split on '#' and copied in pairs by the data index, so the
                // dates string must have at least as many parts as the data string.
                String[] buyCostArray = rawBuyCost.split("#");
                String[] buyCostQuArray = rawBuyCostQu.split("#");
                ArrayList<String> buyCostList = new ArrayList<>();
                ArrayList<String> buyCostQuList = new ArrayList<>();
                for (int i = 0; i < buyCostArray.length; i++) {
                    buyCostList.add(buyCostArray[i]);
                    buyCostQuList.add(buyCostQuArray[i]);
                }
                // A '0' date in the first group marks an undated batch, which is sold first
                // without searching the dates of the others.
                if (!buyCostQuList.get(0).equals("0")) {
                    // Use the batch with the oldest date
                    Long found = Long.parseLong(buyCostQuList.get(0));
                    int foundIndex = -1;
                    // Checks the date of each later group at indexes 6, 12, ... and keeps the
                    // smallest; foundIndex stays -1 when there is only one group, and becomes 0
                    // once a second group exists so the first group wins ties. Dates 1700, 1500,
                    // 1600 at indexes 0, 6, 12 select index 6.
                    for (int i = 6; i < buyCostQuList.size(); i += 6) {
                        if (foundIndex == -1) foundIndex = 0;
                        if (found > Long.parseLong(buyCostQuList.get(i))) {
                            found = Long.parseLong(buyCostQuList.get(i));
                            foundIndex = i;
                        }
                    }
                    if (foundIndex != -1) {
                        // Offsets +1 and +2 inside a group are the batch's buy cost and sell
                        // price.
                        buyCostDisplay = buyCostList.get(foundIndex + 1);
                        sellCostDisplay = buyCostList.get(foundIndex + 2);
                    } else {
                        buyCostDisplay = buyCostList.get(1);
                        sellCostDisplay = buyCostList.get(2);
                    }
                } else {
                    buyCostDisplay = buyCostList.get(1);
                    sellCostDisplay = buyCostList.get(2);
                }
            } else {
                // With no batches the inventory row's price field fills the buy-cost label and its
                // cost field pre-fills the sell price input.
                buyCostDisplay = inInventory.get(0).price;
                sellCostDisplay = inInventory.get(0).cost;
            }
            buyCostText.setText(buyCostDisplay);
            // The per-batch quantity breakdown stays blank until the watcher has planned a
            // quantity.
            buyCostQuText.setText("");
            sellCostInput.setText(sellCostDisplay);
            itemNameView.setText(name);
            // Deliberately crashes when the app runs under another package name
            if (getPackageName().compareTo("com.teltatra.sales_managers") != 0) {
                ((String) null).getBytes();
            }
            // Both handlers are set again on each call; a view keeps only its last click listener,
            // so they always refer to the current name and fields.
            itemCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemDialog.dismiss();
                }
            });
            // Validates the entry, stores the batch plan for this item in savedRows and appends
            // the new line.
            itemOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String quantityText, sellPriceText;
                    quantityText = quInput.getText().toString();
                    sellPriceText = sellCostInput.getText().toString();
                    // A lone '.' would make parseDouble throw, so it is read as 0 and then
                    // rejected by the checks below.
                    if (quantityText.equals(".")) {
                        quantityText = "0";
                    }
                    if (sellPriceText.equals(".")) {
                        sellPriceText = "0";
                    }
                    // The || short-circuits, so parseDouble is never called on an empty string;
                    // both empty and zero quantities end here with a toast.
                    if (quantityText.isEmpty() || Double.parseDouble(quantityText) == 0.0) {
                        Toast.makeText(EditSell_invoices.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (sellPriceText.isEmpty() || Double.parseDouble(sellPriceText) == 0.0) {
                        Toast.makeText(EditSell_invoices.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // A name already in savedRows is a stale plan, e.g. from a line added, swiped
                    // off and added again; its six slots are removed so indexOf later finds only
                    // the new group.
                    int oldRow = savedRows.indexOf(name);
                    if (oldRow != -1) {
                        savedRows.subList(oldRow, oldRow + 6).clear();
                    }
                    // Copies the watcher's plan; lastEdit must hold this item's plan, which typing
                    // a non-zero quantity produces because editMode is already 1 by then.
                    savedRows.add(name);
                    savedRows.add(lastEdit.get(1));
                    savedRows.add(lastEdit.get(2));
                    savedRows.add(lastEdit.get(3));
                    savedRows.add(lastEdit.get(4));
                    savedRows.add(lastEdit.get(5));
                    // items gets the editable line with an empty id, which marks it as new for
                    // editing and saving; originalItems gets a twin at the same index whose code
                    // is 'new'.
                    items.add(new InvoiceItem("", name, quantityText, "", sellPriceText, ""));
                    originalItems.add(new InvoiceItem("", name, quantityText, "", sellPriceText, "new"));
                    // Rebuilds the list adapter and recalculates the totals before the dialog
                    // closes.
                    refreshItemList();
                    itemDialog.dismiss();
                    itemInput.setText("");
                }
            });
            // Enabled only after the fields above were reset, so the watcher reacts to the user's
            // typing and not to the setup.
            editMode = 1;
            // Attached once for the lifetime of the reused dialog; the watcher reads editingIndex
            // and pendingItem at each keystroke instead of capturing a name.
            if (listenersAttached == 0) {
                listenersAttached = 1;
                quInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        // Changes made while a dialog is being filled are ignored.
                        if (editMode == 1) {
                            String itemName;
                            // When a stored-plan line is being edited its name is used, otherwise
                            // the item being added.
                            if (editingIndex != -1) {
                                itemName = items.get(editingIndex).name;
                            } else {
                                itemName = pendingItem;
                            }
                            // An empty field or a lone '.' falls back to the hint, which is '0'
                            // for a new line and the current quantity when editing one.
                            String qu = quInput.getText().toString();
                            if (qu.isEmpty()) {
                                qu = quInput.getHint().toString();
                            }
                            if (qu.equals(".")) {
                                qu = quInput.getHint().toString();
                            }
                            // Only warns when the quantity exceeds stock; the plan below still
                            // covers the full quantity and pushes any shortfall onto the last
                            // batch charged.
                            ArrayList<InvoiceItem> arrayList = database.findInventory(itemName);
                            String max_qu = arrayList.get(0).quantity;
                            if (Double.parseDouble(qu) > Double.parseDouble(max_qu)) {
                                Toast.makeText(getApplicationContext(), "تنبيه: الكمية المتاحة بالمخزن " + priceFormat.format(Double.parseDouble(max_qu)) + " فقط", Toast.LENGTH_SHORT).show();
                            }
                            // Batches are read from the database on every keystroke, so each plan
                            // starts from the saved stock rather than from a previous keystroke's
                            // plan.
                            ArrayList<BatchStock> batchList = database.getBatches(itemName);
                            String rawCost = batchList.get(0).data;
                            String rawCostQu = batchList.get(0).dates;
                            // saveCost, saveQu and saveBatch list, batch by batch in the order
                            // consumed, the buy cost, the quantity taken and the batch code;
                            // newData and newDates are the batch strings that would remain after
                            // the sale.
                            String quDetails = "";
                            String saveCost;
                            String saveQu;
                            String saveBatch;
                            String newData;
                            String newDates;
                            if (!rawCost.isEmpty()) {
                                String[] buyCostArray = rawCost.split("#");
                                String[] buyCostQuArray = rawCostQu.split("#");
                                ArrayList<String> buyCostList = new ArrayList<String>();
                                ArrayList<String> buyCostQuList = new ArrayList<String>();
                                for (int i3 = 0; i3 < buyCostArray.length; i3++) {
                                    buyCostList.add(buyCostArray[i3]);
                                    buyCostQuList.add(buyCostQuArray[i3]);
                                }
                                // A dated first group leads to the oldest-date search; an undated
                                // first group is consumed first, in the else branch.
                                if (!buyCostQuList.get(0).equals("0")) {
                                    Long dif_qu = Long.parseLong(buyCostQuList.get(0));
                                    int index = -1;
                                    for (int i3 = 6; i3 < buyCostQuList.size(); i3 += 6) {
                                        if (index == -1) {
                                            index = 0;
                                        }
                                        if (dif_qu > Long.parseLong(buyCostQuList.get(i3))) {
                                            dif_qu = Long.parseLong(buyCostQuList.get(i3));
                                            index = i3;
                                        }
                                    }
                                    // Only one group: the whole quantity is charged to it, and the
                                    // batch strings become empty when nothing is left, e.g. 5 in
                                    // stock and 5 sold gives rest 0 and newData ''.
                                    if (index == -1) {
                                        saveCost = buyCostList.get(1) + "#";
                                        saveQu = priceFormat.format(Double.parseDouble(qu)) + "#";
                                        saveBatch = buyCostList.get(3) + "#";
                                        Double rest = Double.parseDouble(buyCostList.get(0)) - Double.parseDouble(qu);
                                        if (rest <= 0.0) {
                                            newData = "";
                                            newDates = "";
                                        } else {
                                            // Stored with plain string concatenation of the
                                            // double, e.g. '2.0', rather than through priceFormat.
                                            buyCostList.set(0, "" + rest);
                                            newData = "";
                                            newDates = "";
                                            for (int i3 = 0; i3 < buyCostList.size(); i3++) {
                                                newData = newData + buyCostList.get(i3) + "#";
                                                newDates = newDates + buyCostQuList.get(i3) + "#";
                                            }
                                        }
                                        String highestPrice = buyCostList.get(2);
                                    } else {
                                        String highestPrice = buyCostList.get(index + 2);
                                        // Shortfall check against the oldest group: 3 in that
                                        // batch and 7 requested gives rest -4.
                                        Double rest = Double.parseDouble(buyCostList.get(index)) - Double.parseDouble(qu);
                                        // The oldest batch cannot cover the sale: all of it is
                                        // charged, its group removed, and the shortfall -rest is
                                        // taken from the next oldest group.
                                        if (rest <= 0.0) {
                                            saveCost = buyCostList.get(index + 1) + "#";
                                            saveQu = priceFormat.format(Double.parseDouble(buyCostList.get(index))) + "#";
                                            saveBatch = buyCostList.get(index + 3) + "#";
                                            boolean exhausted = false;
                                            // Runs once, but setting pass to -1 lets the increment
                                            // bring it back to 0, so the body repeats while each
                                            // newly chosen batch also runs out. Batches of 3 then
                                            // 2 with quantity 7: rest -4, charge 3; next batch
                                            // gives rest -2, charge 2 and repeat; the list then
                                            // empties, so the exhausted step adds 2 to the last
                                            // charge, giving quantities '3#4#'.
                                            for (int pass = 0; pass < 1; pass++) {
                                                // Removing at the same index six times drops one
                                                // whole group, because the later entries shift down
                                                // after each removal.
                                                for (int i3 = 0; i3 < 6; i3++) {
                                                    buyCostList.remove(index);
                                                    buyCostQuList.remove(index);
                                                }
                                                // No batches remain; the unmet shortfall is added to
                                                // the last charge after the loop.
                                                if (buyCostList.isEmpty()) {
                                                    exhausted = true;
                                                    break;
                                                }
                                                // rest 0 means the removed batch matched the
                                                // remaining quantity exactly, so no further batch is
                                                // needed.
                                                if (rest != 0.0) {
                                                    Long dif_qu3 = Long.parseLong(buyCostQuList.get(0));
                                                    index = -1;
                                                    for (int i3 = 6; i3 < buyCostQuList.size(); i3 += 6) {
                                                        if (index == -1) {
                                                            index = 0;
                                                        }
                                                        if (dif_qu3 > Long.parseLong(buyCostQuList.get(i3))) {
                                                            dif_qu3 = Long.parseLong(buyCostQuList.get(i3));
                                                            index = i3;
                                                        }
                                                    }
                                                    if (index == -1) {
                                                        index = 0;
                                                    }
                                                    // rest is negative here, so this is the next batch's
                                                    // quantity minus the shortfall: a batch of 10 with a
                                                    // shortfall of 4 leaves 6.
                                                    rest = Double.parseDouble(buyCostList.get(index)) - rest * -1.0;
                                                    Double valBeforeSaving = Double.parseDouble(buyCostList.get(index));
                                                    // The new value is written even when negative; the
                                                    // repeat then removes that group.
                                                    buyCostList.set(index, "" + priceFormat.format(rest));
                                                    // Looks for this batch's code among the codes
                                                    // already charged in this plan.
                                                    String[] bc = saveBatch.split("#");
                                                    int tt = -1;
                                                    for (int i4 = 0; i4 < bc.length; i4++) {
                                                        if (buyCostList.get(index + 3).equals(bc[i4])) {
                                                            tt = i4;
                                                            break;
                                                        }
                                                    }
                                                    // A new code charges the batch's buy cost and the
                                                    // quantity taken from it: the whole batch when rest
                                                    // went negative, otherwise the part used, e.g. 10 −
                                                    // 6 = 4.
                                                    if (tt == -1) {
                                                        saveCost = saveCost + buyCostList.get(index + 1) + "#";
                                                        if (rest < 0.0) {
                                                            saveQu = saveQu + priceFormat.format(valBeforeSaving) + "#";
                                                        } else {
                                                            saveQu = saveQu + priceFormat.format(valBeforeSaving - rest) + "#";
                                                        }
                                                        saveBatch = saveBatch + buyCostList.get(index + 3) + "#";
                                                    } else {
                                                        String[] quArray = saveQu.split("#");
                                                        String summed = priceFormat.format(Double.parseDouble(quArray[tt]) + Double.parseDouble(qu));
                                                        saveQu = "";
                                                        for (int i4 = 0; i4 < quArray.length; i4++) {
                                                            if (i4 == tt) {
                                                                saveQu = saveQu + summed + "#";
                                                            } else {
                                                                saveQu = saveQu + quArray[i4] + "#";
                                                            }
                                                        }
                                                    }
                                                    // This batch ran out as well, so the loop repeats to
                                                    // remove it and move to the next oldest.
                                                    if (rest <= 0.0) {
                                                        pass = -1;
                                                    }
                                                    if (Double.parseDouble(buyCostList.get(index + 2)) > Double.parseDouble(highestPrice)) {
                                                        highestPrice = buyCostList.get(index + 2);
                                                    }
                                                }
                                            }
                                            // Adds the unmet shortfall to the last charged
                                            // quantity so the charged quantities together equal
                                            // the requested one.
                                            if (exhausted) {
                                                String[] quArray = saveQu.split("#");
                                                String lastQu = priceFormat.format(Double.parseDouble(quArray[quArray.length - 1]) + rest * -1.0);
                                                saveQu = "";
                                                for (int i4 = 0; i4 < quArray.length; i4++) {
                                                    if (i4 == quArray.length - 1) {
                                                        saveQu = saveQu + lastQu + "#";
                                                    } else {
                                                        saveQu = saveQu + quArray[i4] + "#";
                                                    }
                                                }
                                            }
                                        } else {
                                            // The oldest batch covers the whole sale: it is
                                            // reduced in place and is the only batch charged.
                                            buyCostList.set(index, "" + priceFormat.format(rest));
                                            saveCost = buyCostList.get(index + 1) + "#";
                                            saveQu = priceFormat.format(Double.parseDouble(qu)) + "#";
                                            saveBatch = buyCostList.get(index + 3) + "#";
                                        }
                                        // Rejoins the remaining groups with a trailing '#' after
                                        // each part; split drops the trailing empty part on the
                                        // next read.
                                        newData = "";
                                        newDates = "";
                                        for (int i3 = 0; i3 < buyCostList.size(); i3++) {
                                            newData = newData + buyCostList.get(i3) + "#";
                                            newDates = newDates + buyCostQuList.get(i3) + "#";
                                        }
                                    }
                                } else {
                                    // Undated first group: consumption starts at index 0 instead
                                    // of searching dates.
                                    Double rest = Double.parseDouble(buyCostList.get(0)) - Double.parseDouble(qu);
                                    String highestPrice = buyCostList.get(2);
                                    if (rest <= 0.0) {
                                        saveCost = buyCostList.get(1) + "#";
                                        saveQu = priceFormat.format(Double.parseDouble(buyCostList.get(0))) + "#";
                                        saveBatch = buyCostList.get(3) + "#";
                                        // removeIndex starts at the first group and moves to the
                                        // next chosen group whenever that one also runs out.
                                        int removeIndex = 0;
                                        boolean exhausted = false;
                                        for (int pass = 0; pass < 1; pass++) {
                                            for (int i3 = 0; i3 < 6; i3++) {
                                                buyCostList.remove(removeIndex);
                                                buyCostQuList.remove(removeIndex);
                                            }
                                            if (buyCostList.isEmpty()) {
                                                exhausted = true;
                                                break;
                                            }
                                            if (rest != 0.0) {
                                                Long dif_qu3 = Long.parseLong(buyCostQuList.get(0));
                                                int index3 = -1;
                                                for (int i3 = 6; i3 < buyCostQuList.size(); i3 += 6) {
                                                    if (index3 == -1) {
                                                        index3 = 0;
                                                    }
                                                    if (dif_qu3 > Long.parseLong(buyCostQuList.get(i3))) {
                                                        dif_qu3 = Long.parseLong(buyCostQuList.get(i3));
                                                        index3 = i3;
                                                    }
                                                }
                                                if (index3 == -1) {
                                                    index3 = 0;
                                                }
                                                if (Double.parseDouble(buyCostList.get(index3 + 2)) > Double.parseDouble(highestPrice)) {
                                                    highestPrice = buyCostList.get(index3 + 2);
                                                }
                                                rest = Double.parseDouble(buyCostList.get(index3)) - rest * -1.0;
                                                Double valBeforeSaving = Double.parseDouble(buyCostList.get(index3));
                                                buyCostList.set(index3, "" + priceFormat.format(rest));
                                                String[] bc = saveBatch.split("#");
                                                int tt = -1;
                                                for (int i4 = 0; i4 < bc.length; i4++) {
                                                    if (buyCostList.get(index3 + 3).equals(bc[i4])) {
                                                        tt = i4;
                                                        break;
                                                    }
                                                }
                                                if (tt == -1) {
                                                    saveCost = saveCost + buyCostList.get(index3 + 1) + "#";
                                                    if (rest < 0.0) {
                                                        saveQu = saveQu + priceFormat.format(valBeforeSaving) + "#";
                                                    } else {
                                                        saveQu = saveQu + priceFormat.format(valBeforeSaving - rest) + "#";
                                                    }
                                                    saveBatch = saveBatch + buyCostList.get(index3 + 3) + "#";
                                                } else {
                                                    String[] quArray = saveQu.split("#");
                                                    String summed = priceFormat.format(Double.parseDouble(quArray[tt]) + Double.parseDouble(qu));
                                                    saveQu = "";
                                                    for (int i4 = 0; i4 < quArray.length; i4++) {
                                                        if (i4 == tt) {
                                                            saveQu = saveQu + summed + "#";
                                                        } else {
                                                            saveQu = saveQu + quArray[i4] + "#";
                                                        }
                                                    }
                                                }
                                                if (rest <= 0.0) {
                                                    // The next pass removes this exhausted group before
                                                    // choosing another.
                                                    removeIndex = index3;
                                                    pass = -1;
                                                }
                                            }
                                        }
                                        if (exhausted) {
                                            String[] quArray = saveQu.split("#");
                                            String lastQu = priceFormat.format(Double.parseDouble(quArray[quArray.length - 1]) + rest * -1.0);
                                            saveQu = "";
                                            for (int i4 = 0; i4 < quArray.length; i4++) {
                                                if (i4 == quArray.length - 1) {
                                                    saveQu = saveQu + lastQu + "#";
                                                } else {
                                                    saveQu = saveQu + quArray[i4] + "#";
                                                }
                                            }
                                        }
                                    } else {
                                        // The undated first group covers the whole sale alone and
                                        // is reduced in place.
                                        buyCostList.set(0, "" + priceFormat.format(rest));
                                        saveCost = buyCostList.get(1) + "#";
                                        saveQu = priceFormat.format(Double.parseDouble(qu)) + "#";
                                        saveBatch = buyCostList.get(3) + "#";
                                    }
                                    newData = "";
                                    newDates = "";
                                    for (int i3 = 0; i3 < buyCostList.size(); i3++) {
                                        newData = newData + buyCostList.get(i3) + "#";
                                        newDates = newDates + buyCostQuList.get(i3) + "#";
                                    }
                                }
                            } else {
                                // No batches: the sale is charged at the inventory row's price
                                // with batch code '0', and no batch string will be written back.
                                saveCost = arrayList.get(0).price + "#";
                                saveQu = priceFormat.format(Double.parseDouble(qu)) + "#";
                                saveBatch = "0#";
                                newData = "";
                                newDates = "";
                            }
                            // Publishes the plan; the OK handlers copy from lastEdit, so the plan
                            // of the latest keystroke is the one that gets saved.
                            newHeaderParts.set(0, itemName);
                            newHeaderParts.set(1, newData);
                            newHeaderParts.set(2, newDates);
                            newHeaderParts.set(3, saveCost);
                            newHeaderParts.set(4, saveQu);
                            newHeaderParts.set(5, saveBatch);
                            lastEdit = newHeaderParts;

                            // Shows one buy cost per line, in consumption order.
                            String[] bs = saveCost.split("#");
                            String buyCostShow = "";
                            for (int i2b = 0; i2b < bs.length; i2b++) {
                                if (buyCostShow.isEmpty()) {
                                    buyCostShow += bs[i2b];
                                } else {
                                    buyCostShow += "\n" + bs[i2b];
                                }
                            }
                            buyCostText.setText(buyCostShow);

                            // The per-batch quantity breakdown appears only when more than one
                            // batch is charged.
                            if (bs.length > 1) {
                                String[] qs = saveQu.split("#");
                                for (int i2b = 0; i2b < qs.length; i2b++) {
                                    if (quDetails.isEmpty()) {
                                        quDetails += "* كمية " + qs[i2b];
                                    } else {
                                        quDetails += "\n* كمية " + qs[i2b];
                                    }
                                }
                            }
                            buyCostQuText.setText(quDetails);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                    }
                });
            }
            // The dialog shows with editMode already 1, so from here each change to the quantity
            // replans the batches.
            itemDialog.show();
        }
    }

    /**
     * Fills the item autocomplete with every item name and adds a prefix check that shows a
     * not-in-stock note under the field whenever no name starts with the typed text.
     */
    public void setupItemInput() {
        ArrayList<String> names = database.getItemNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, names);

        itemInput.setAdapter(adapter);

        database.openDatabase(getPackageName());

        itemInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String input = itemInput.getText().toString();
                // Starts true only when names exist, so an empty name list never shows the note;
                // any prefix match clears it, and empty input matches every name.
                boolean missing = !names.isEmpty();
                for (String name : names) {
                    if (name.startsWith(input)) {
                        missing = false;
                        break;
                    }
                }
                String note = missing ? "هذا المنتج غير موجود بالمخزن" : "";
                noteText.setText(note);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        // Swaps the field's background between a rounded border while focused and the no-color
        // resource otherwise.
        itemInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) itemInput.setBackground(
                        getResources().getDrawable(R.drawable.corner_2round_left_border));
                else itemInput.setBackground(
                        getResources().getDrawable(R.color.no_color));
            }
        });
    }

    /**
     * Recomputes total as the sum of quantity times price, e.g. 2 × 5.5 + 1 × 3 = 14, and
     * refreshes the item total, net total, paid amount and pay-type label; with no lines it hides
     * the totals, title and save panels instead.
     */
    public void updateTotals() {
        if (!items.isEmpty()) {
            itemsTotalLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            saveLayout.setVisibility(View.VISIBLE);
            total = 0.0;
            for (int i = 0; i < items.size(); i++) {
                Double quProduct = Double.parseDouble(items.get(i).quantity) * Double.parseDouble(items.get(i).price);
                total = total + quProduct;
            }
            String totalGT = "الاجمالى :    " + numberFormat.format(total) + " " + currency;
            totalText.setText(totalGT);
            // Clearing both item inputs after every recalculation leaves the entry fields empty
            // for the next item.
            itemInput.setText("");
            barcodeInput.setText("");
            // Net total is total minus the discount text, which must hold a number for
            // parseDouble.
            totalShow.setText(numberFormat.format(total - Double.parseDouble(discountShow.getText().toString())));
            // A settled invoice keeps its paid amount equal to the new total, so changing its
            // lines does not leave it short.
            if (invoiceHeader.get(0).price.equals("فاتورة مسددة")) {
                paidShow.setText(numberFormat.format(total));
            }
            // Paid below the net total selects the credit label, otherwise the settled label:
            // total 14, discount 2 and paid 10 give 10 < 12, so credit.
            if (Double.parseDouble(paidShow.getText().toString()) < (total - Double.parseDouble(discountShow.getText().toString()))) {
                payTypeShow.setText("فانورة بالاجل");
            } else {
                payTypeShow.setText("فانورة مسددة");
            }
        } else {
            itemsTotalLayout.setVisibility(View.INVISIBLE);
            titleBar.setVisibility(View.INVISIBLE);
            saveLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Adds the item whose barcode was typed in barcodeInput: empty input, an unknown barcode and
     * an item already on the invoice each end with a toast; otherwise it beeps, collapses the
     * scanner panel and hands the name to addPendingItem.
     */
    public void addBarcodeKeyboard(View view) {
        String barcode = barcodeInput.getText().toString();
        String itemName;
        if (barcode.isEmpty()) {
            Toast.makeText(this, "ادخل رقم الباركود", Toast.LENGTH_SHORT).show();
            return;
        }
        // A null name means the barcode is unknown, which the next check relies on.
        itemName = database.findBarcodeItemName(barcode);
        if (itemName == null) {
            Toast.makeText(this, "هذا الباركود غير موجود", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean existsItem = false;
        // The loop stops at the first match because the condition tests existsItem.
        for (int i = 0; i < items.size() && !existsItem; i++) {
            if (items.get(i).name.equals(itemName)) {
                Toast.makeText(this, "تم اضافة هذا المنتج مسبقا", Toast.LENGTH_SHORT).show();
                existsItem = true;
            }
        }
        if (!existsItem) {
            beepPlayer.start();
            // Collapses the scanner panel to the hidden height and resets the button before the
            // item dialog opens.
            scannerLayoutParams.height = hiddenBarcodeHeight;
            scannerLayout.setLayoutParams(scannerLayoutParams);
            barcodeButton.setText(getString(R.string.use_barcode));
            barcodeButton.setTextColor(getResources().getColor(R.color.text_color_button));
            pendingItem = itemName;
            addPendingItem();
        }
    }

    /**
     * Tapping a line opens an edit dialog. A line with an empty id, added during this edit, reuses
     * itemDialog and its quantity watcher so its batch plan in savedRows can be redone; a stored
     * line with an id uses editItemDialog, which shows its stored cost and lets quantity and price
     * change, leaving the stock effect to save time.
     */
    public void setupItemsList() {
        itemsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (items.get(i).id.isEmpty()) {
                    // Points the watcher at this line and keeps it quiet until the fields are
                    // filled.
                    editingIndex = i;
                    editMode = 0;
                    TextView tv = itemDialog.findViewById(R.id.showItemName_id);
                    EditText qu = itemDialog.findViewById(R.id.input_qu_id);
                    EditText sellPrice = itemDialog.findViewById(R.id.input_sellCost_id);
                    TextView Qu = itemDialog.findViewById(R.id.input_quStore_id);
                    TextView price = itemDialog.findViewById(R.id.input_buyCost_id);
                    TextView pricQu = itemDialog.findViewById(R.id.input_buyCostQu_id);
                    Button bOk = itemDialog.findViewById(R.id.bOk);
                    Button bClose = itemDialog.findViewById(R.id.bClose);
                    qu.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    sellPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    qu.setText("");
                    // The hint carries the current quantity: leaving the field empty keeps it, and
                    // the watcher plans for it.
                    qu.setHint(items.get(i).quantity);
                    tv.setText(items.get(i).name);
                    qu.setHintTextColor(getResources().getColor(R.color.text_color_dark));
                    qu.setSelectAllOnFocus(true);
                    sellPrice.setSelectAllOnFocus(true);
                    ArrayList<InvoiceItem> inventoryBatches = database.findInventory(items.get(i).name);
                    // Stock on hand from the first inventory row, shown for information.
                    Qu.setText(priceFormat.format(Double.parseDouble(inventoryBatches.get(0).quantity)));

                    // This line's savedRows group; slots +3 and +4 hold the per-batch costs and
                    // quantities last planned for it.
                    int index = savedRows.indexOf(items.get(i).name);

                    String[] priceSave = savedRows.get(index + 3).split("#");
                    String buyCostPrice = "";
                    for (int i2 = 0; i2 < priceSave.length; i2++) {
                        if (buyCostPrice.isEmpty()) {
                            buyCostPrice += priceSave[i2];
                        } else {
                            buyCostPrice += "\n" + priceSave[i2];
                        }
                    }
                    price.setText(buyCostPrice);

                    // The per-batch quantity breakdown is shown only when the stored plan charges
                    // more than one batch.
                    if (priceSave.length > 1) {
                        String[] quSave = savedRows.get(index + 4).split("#");
                        String buyCostQu = "";
                        for (int i2 = 0; i2 < quSave.length; i2++) {
                            if (buyCostQu.isEmpty()) {
                                buyCostQu += "* كمية " + quSave[i2];
                            } else {
                                buyCostQu += "\n* كمية " + quSave[i2];
                            }
                        }
                        pricQu.setText(buyCostQu);
                    } else {
                        pricQu.setText("");
                    }

                    sellPrice.setText(items.get(i).price);

                    bClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            itemDialog.dismiss();
                        }
                    });
                    // OK for a line added during this edit: validates and replaces the line,
                    // updating its stored plan only when the quantity changed.
                    bOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String quantityText, sellPriceText;
                            quantityText = qu.getText().toString();
                            sellPriceText = sellPrice.getText().toString();
                            if (quantityText.equals(".")) {
                                quantityText = "0";
                            }
                            if (sellPriceText.equals(".")) {
                                sellPriceText = "0";
                            }
                            // Empty quantity falls back to the hint, i.e. keeps the current
                            // quantity.
                            if (quantityText.isEmpty()) {
                                quantityText = qu.getHint().toString();
                            }
                            if (Double.parseDouble(quantityText) == 0.0) {
                                Toast.makeText(EditSell_invoices.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (sellPriceText.isEmpty() || Double.parseDouble(sellPriceText) == 0.0) {
                                Toast.makeText(EditSell_invoices.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Only a changed quantity copies the watcher's new plan into
                            // savedRows; with an unchanged one the watcher may not have run for
                            // this line, so lastEdit could still hold another item's plan.
                            if (Double.parseDouble(quantityText) != Double.parseDouble(items.get(i).quantity)) {
                                savedRows.set(index + 1, lastEdit.get(1));
                                savedRows.set(index + 2, lastEdit.get(2));
                                savedRows.set(index + 3, lastEdit.get(3));
                                savedRows.set(index + 4, lastEdit.get(4));
                                savedRows.set(index + 5, lastEdit.get(5));
                            }
                            // Keeps the line's id, cost and code; only quantity and price change.
                            InvoiceItem newItem = new InvoiceItem(items.get(i).id, items.get(i).name, quantityText, items.get(i).cost, sellPriceText, items.get(i).code);
                            items.set(i, newItem);
                            refreshItemList();
                            itemDialog.dismiss();
                            // Back to add mode so the watcher reads pendingItem again.
                            editingIndex = -1;
                        }
                    });
                    // Enabled after the fields were filled, as in addPendingItem.
                    editMode = 1;
                    itemDialog.show();
                } else {
                    // Stored line: a separate dialog with no quantity watcher, so no batch plan is
                    // computed here.
                    TextView tv = editItemDialog.findViewById(R.id.showItemName_id);
                    EditText qu = editItemDialog.findViewById(R.id.input_qu_id);
                    EditText sellPrice = editItemDialog.findViewById(R.id.input_sellCost_id);
                    TextView Qu = editItemDialog.findViewById(R.id.input_quStore_id);
                    TextView price = editItemDialog.findViewById(R.id.input_buyCost_id);
                    TextView pricQu = editItemDialog.findViewById(R.id.input_buyCostQu_id);
                    Button bOk = editItemDialog.findViewById(R.id.bOk);
                    Button bClose = editItemDialog.findViewById(R.id.bClose);
                    qu.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    sellPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    tv.setText(items.get(i).name);
                    sellPrice.setText(items.get(i).price);
                    qu.setText("");
                    qu.setHint(items.get(i).quantity);
                    qu.setHintTextColor(getResources().getColor(R.color.text_color_dark));
                    qu.setSelectAllOnFocus(true);
                    sellPrice.setSelectAllOnFocus(true);
                    editItemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    ArrayList<InvoiceItem> inInventory = database.findInventory(items.get(i).name);
                    // Shows '0' as stock when the item no longer has an inventory row.
                    String quSell = !inInventory.isEmpty() ? priceFormat.format(Double.parseDouble(inInventory.get(0).quantity)) : "0";
                    Qu.setText(quSell);
                    // Shows the buy cost stored on the line; stored lines get no batch breakdown.
                    price.setText(items.get(i).cost);
                    pricQu.setText("");

                    bClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            editItemDialog.dismiss();
                        }
                    });
                    bOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String quantityText, sellPriceText;
                            quantityText = qu.getText().toString();
                            sellPriceText = sellPrice.getText().toString();
                            // An empty field takes the hint, the current quantity, before the '.'
                            // check.
                            if (quantityText.isEmpty()) {
                                quantityText = qu.getHint().toString();
                            }
                            if (quantityText.equals(".")) {
                                quantityText = "0";
                            }
                            if (sellPriceText.equals(".")) {
                                sellPriceText = "0";
                            }
                            if (Double.parseDouble(quantityText) == 0.0) {
                                Toast.makeText(EditSell_invoices.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (sellPriceText.isEmpty() || Double.parseDouble(sellPriceText) == 0.0) {
                                Toast.makeText(EditSell_invoices.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The line keeps its id, cost and code; the stock difference against
                            // originalItems is applied at save.
                            InvoiceItem newItem = new InvoiceItem(items.get(i).id, items.get(i).name, quantityText, items.get(i).cost, sellPriceText, items.get(i).code);
                            items.set(i, newItem);
                            refreshItemList();
                            editItemDialog.dismiss();
                            // Clears the item search field after the edit.
                            itemInput.setText("");
                        }
                    });
                    editItemDialog.show();
                }
            }
        });
    }

    /**
     * Registers this activity for scan results, calls the scanner view's c(), opens the panel to
     * barcodeHeight and switches the button to the hide label in the attention color.
     */
    public void startScanner() {
        scannerView.setResultHandler(EditSell_invoices.this);
        scannerView.c();
        scannerLayoutParams.height = barcodeHeight;
        scannerLayout.setLayoutParams(scannerLayoutParams);
        barcodeButton.setText(getString(R.string.hide_barcode));
        barcodeButton.setTextColor(getResources().getColor(R.color.attention));
    }

    /**
     * Requests camera permission with request code 200 when it is missing on API 23 (M) or later,
     * then calls startScanner without waiting for the answer; onRequestPermissionsResult calls
     * startScanner again on a grant.
     */
    public void requestCameraAndScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
            }
        }
        startScanner();
    }

    /**
     * Multiplies dp by the screen density and rounds: 200 dp at density 2.75 gives 550 px.
     */
    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return (int) Math.round((float) dp * density);
    }

    /**
     * Keeps the save dialog's remaining amount and pay-type label in step with the paid and
     * discount fields: a paid change compares against the net total already shown, while a
     * discount change first recomputes that net total from the field total.
     */
    public void setupPaymentWatchers() {
        paidInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String total = dialogTotalText.getText().toString();
                String paid = paidInput.getText().toString();
                // Empty paid falls back to its hint, the invoice's current paid amount; a lone '.'
                // counts as 0.
                if (paid.isEmpty()) {
                    paid = paidInput.getHint().toString();
                }
                if (paid.equals(".")) {
                    paid = "0";
                }
                // Remaining is paid minus net total and is negative while money is still owed:
                // paid 50 on a net 80 gives -30.
                String remain = "" + numberFormat.format(Double.parseDouble(paid) - Double.parseDouble(total));
                remainText.setText(remain);
                if (Double.parseDouble(paid) < Double.parseDouble(total)) {
                    invoiceTypeText.setText("فاتورة بالاجل");
                } else {
                    invoiceTypeText.setText("فاتورة مسددة");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        discountInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Starts from the total field, not the dialog text, so each discount edit applies
                // to the undiscounted sum: total 100 with discount 15 gives 85.
                String total = "" + EditSell_invoices.this.total;
                String discount = discountInput.getText().toString();
                // Empty discount falls back to its hint, the current discount; a lone '.' counts
                // as 0.
                if (discount.isEmpty()) {
                    discount = discountInput.getHint().toString();
                }
                if (discount.equals(".")) {
                    discount = "0";
                }
                total = "" + numberFormat.format(Double.parseDouble(total) - Double.parseDouble(discount));
                dialogTotalText.setText(total);
                // The remaining amount is recomputed against the new net total with the same paid
                // fallbacks as the paid watcher.
                String paid = paidInput.getText().toString();
                if (paid.isEmpty()) {
                    paid = paidInput.getHint().toString();
                }
                if (paid.equals(".")) {
                    paid = "0";
                }
                String remain = "" + numberFormat.format(Double.parseDouble(paid) - Double.parseDouble(total));
                remainText.setText(remain);
                if (Double.parseDouble(paid) < Double.parseDouble(total)) {
                    invoiceTypeText.setText("فاتورة بالاجل");
                } else {
                    invoiceTypeText.setText("فاتورة مسددة");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Opens the save dialog when there is at least one line, prefilled from the header panel, and
     * wires OK to write everything back: the invoice header, new and changed lines with their
     * stock and batch effects, and removed lines with their stock returned, after which the
     * activity closes.
     */
    public void showSaveDialog() {
        if (!items.isEmpty()) {
            TextView customerTitle = saveDialog.findViewById(R.id.tager_name_id);
            AutoCompleteTextView customerInput = saveDialog.findViewById(R.id.input_tagerName_id);
            dialogItemName = saveDialog.findViewById(R.id.showItemName_id);
            Button bOk = saveDialog.findViewById(R.id.bOk);
            Button bClose = saveDialog.findViewById(R.id.bClose);
            paidInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            discountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            paidInput.setSelectAllOnFocus(true);
            discountInput.setSelectAllOnFocus(true);
            customerInput.setSelectAllOnFocus(true);
            // Due total is the item total minus the discount shown on the header panel.
            String dueTotal = "" + numberFormat.format(this.total - Double.parseDouble(discountShow.getText().toString()));
            dialogTotalText.setText(dueTotal);
            // The current paid amount and discount become hints over empty fields, so an untouched
            // field keeps the old value; OK and the watchers read the hint when the text is empty.
            String paid = "" + numberFormat.format(Double.parseDouble(paidShow.getText().toString()));
            String discount = "" + numberFormat.format(Double.parseDouble(discountShow.getText().toString()));
            paidInput.setHint(paid);
            paidInput.setText("");
            discountInput.setHint(discount);
            discountInput.setText("");
            // Remaining is the current paid amount minus the due total, so a fully paid invoice
            // shows 0 or more.
            String remain = "" + numberFormat.format(Double.parseDouble(paidShow.getText().toString()) - Double.parseDouble(dueTotal));
            remainText.setText(remain);
            customerInput.setHint("ادخل اسم العميل");
            customerTitle.setText("اسم العميل");
            dialogItemName.setText("فاتورة البيع رقم" + ": " + invoiceNumber);
            invoiceTypeText.setText(payTypeShow.getText());
            // The no-customer label becomes an empty name so it is not saved as a customer.
            String customerText = customerShow.getText().toString();
            if (customerText.equals("بدون عميل")) {
                customerText = "";
            }
            customerInput.setText(customerText);
            saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            ArrayList<String> customerNames = database.getCustomerNames();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                    android.R.layout.simple_list_item_1, customerNames);
            customerInput.setAdapter(adapter);

            // Attaches the paid and discount watchers each time the dialog opens.
            setupPaymentWatchers();
            // The date button starts with the header's displayed date; invoiceDate only changes if
            // a new date is picked.
            invoiceDateButton.setText(invoiceHeader.get(0).cost);
            database.openDatabase(getPackageName());

            invoiceDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePicker();
                }
            });

            bClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveDialog.dismiss();
                }
            });

            // Writes the edit back in order: the invoice header first, then each line in items,
            // then the removed lines.
            bOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Net total as last shown in the dialog, i.e. after any discount edit.
                    String billTotal = dialogTotalText.getText().toString();
                    String billPaid = paidInput.getText().toString();
                    String customer = customerInput.getText().toString();
                    String billDiscount = discountInput.getText().toString();
                    if (billPaid.isEmpty()) {
                        billPaid = paidInput.getHint().toString();
                    }
                    if (billPaid.equals(".")) {
                        billPaid = "0";
                    }
                    if (billDiscount.isEmpty()) {
                        billDiscount = discountInput.getHint().toString();
                    }
                    if (billDiscount.equals(".")) {
                        billDiscount = "0";
                    }
                    // A credit sale needs a named customer to carry the balance; paying the full
                    // net total needs none.
                    if (customer.isEmpty() && Double.parseDouble(billPaid) < Double.parseDouble(billTotal)) {
                        Toast.makeText(EditSell_invoices.this, "ادخل اسم العميل لحفظ المبلغ المتبقى لحسابه", Toast.LENGTH_LONG).show();
                        return;
                    }
                    String customerId;
                    // Without a customer the check above ensures paid is at least the net total,
                    // so the amount stored as paid is the net total.
                    if (customer.isEmpty()) {
                        customerId = "";
                        database.saveInvoice(customerId, invoiceDate, total + "", billTotal, billDiscount, "", invoiceNumber);
                    } else if (!database.getCustomerNames().contains(customer)) {
                        database.insertCustomer(customer, "", "", "", "", "");
                        customerId = database.getCustomerId(customer);
                        // Paid is stored capped at the net total: net 100 with paid 120 stores
                        // 100, while paid 60 stores 60.
                        if (Double.parseDouble(billPaid) > Double.parseDouble(billTotal)) {
                            database.saveInvoice(customerId, invoiceDate, total + "", billTotal, billDiscount, "", invoiceNumber);
                        } else {
                            database.saveInvoice(customerId, invoiceDate, total + "", billPaid, billDiscount, "", invoiceNumber);
                        }
                    } else {
                        customerId = database.getCustomerId(customer);
                        if (Double.parseDouble(billPaid) > Double.parseDouble(billTotal)) {
                            database.saveInvoice(customerId, invoiceDate, total + "", billTotal, billDiscount, "", invoiceNumber);
                        } else {
                            database.saveInvoice(customerId, invoiceDate, total + "", billPaid, billDiscount, "", invoiceNumber);
                        }
                    }
                    // Walks items and originalItems by the same index; swipe deletion and both add
                    // paths keep the two lists aligned.
                    for (int i = 0; i < items.size(); i++) {
                        String itemId = items.get(i).id;
                        String itemName = items.get(i).name;
                        String price = items.get(i).price;
                        String qu = items.get(i).quantity;
                        // The quantity originally stored for this line; for a new line it is the
                        // quantity first entered.
                        String original_qu = originalItems.get(i).quantity;
                        ArrayList<InvoiceItem> inventoryBatches = database.findInventory(items.get(i).name);

                        // Empty id: a line added during this edit, so its whole quantity is taken
                        // from stock and batches and sale rows are inserted for it.
                        if (itemId.isEmpty()) {
                            String inventoryPrice = database.findInventory(itemName).get(0).price;
                            if (!inventoryBatches.isEmpty()) {
                                // On-hand stock drops by the line quantity and is clamped at 0: 3
                                // in stock and 5 sold leaves 0.
                                String newQu = "" + (Double.parseDouble(inventoryBatches.get(0).quantity) - Double.parseDouble(qu));
                                if (Double.parseDouble(newQu) < 0.0) {
                                    newQu = "0";
                                }
                                database.updateInventoryQuantity(inventoryBatches.get(0).id, newQu);
                            }
                            // Batches are consumed with the same oldest-first rule as the quantity
                            // watcher, this time on the saved batch string and without recording
                            // per-batch charges.
                            ArrayList<BatchStock> batches = database.getBatches(items.get(i).name);
                            String rawData = batches.get(0).data;
                            String rawDates = batches.get(0).dates;
                            if (!rawData.isEmpty()) {
                                String[] buyCostArray = rawData.split("#");
                                String[] buyCostQuArray = rawDates.split("#");
                                ArrayList<String> buyCostList = new ArrayList<String>();
                                ArrayList<String> buyCostQuList = new ArrayList<String>();
                                for (int ii = 0; ii < buyCostArray.length; ii++) {
                                    buyCostList.add(buyCostArray[ii]);
                                    buyCostQuList.add(buyCostQuArray[ii]);
                                }
                                String newData;
                                String newDates;
                                if (!buyCostQuList.get(0).equals("0")) {
                                    Long dif_qu = Long.parseLong(buyCostQuList.get(0));
                                    int index2 = -1;
                                    for (int ii = 6; ii < buyCostQuList.size(); ii += 6) {
                                        if (index2 == -1) {
                                            index2 = 0;
                                        }
                                        if (dif_qu > Long.parseLong(buyCostQuList.get(ii))) {
                                            dif_qu = Long.parseLong(buyCostQuList.get(ii));
                                            index2 = ii;
                                        }
                                    }
                                    // Single group: subtracted directly, and an emptied batch
                                    // leaves empty strings.
                                    if (index2 == -1) {
                                        Double rest = Double.parseDouble(buyCostList.get(0)) - Double.parseDouble(qu);
                                        if (rest <= 0.0) {
                                            newData = "";
                                            newDates = "";
                                        } else {
                                            buyCostList.set(0, "" + rest);
                                            newData = "";
                                            newDates = "";
                                            for (int ii = 0; ii < buyCostList.size(); ii++) {
                                                newData = newData + buyCostList.get(ii) + "#";
                                                newDates = newDates + buyCostQuList.get(ii) + "#";
                                            }
                                        }
                                    } else {
                                        Double rest = Double.parseDouble(buyCostList.get(index2)) - Double.parseDouble(qu);
                                        if (rest <= 0.0) {
                                            // Same repeat loop as in the watcher: a batch that
                                            // runs out is removed and the shortfall moves to the
                                            // next oldest until it is covered or no batch remains.
                                            for (int pass = 0; pass < 1; pass++) {
                                                for (int ii2 = 0; ii2 < 6; ii2++) {
                                                    buyCostList.remove(index2);
                                                    buyCostQuList.remove(index2);
                                                }
                                                if (buyCostList.isEmpty()) {
                                                    break;
                                                }
                                                if (rest != 0.0) {
                                                    Long dif_qu3 = Long.parseLong(buyCostQuList.get(0));
                                                    index2 = -1;
                                                    for (int ii2 = 6; ii2 < buyCostQuList.size(); ii2 += 6) {
                                                        if (index2 == -1) {
                                                            index2 = 0;
                                                        }
                                                        if (dif_qu3 > Long.parseLong(buyCostQuList.get(ii2))) {
                                                            dif_qu3 = Long.parseLong(buyCostQuList.get(ii2));
                                                            index2 = ii2;
                                                        }
                                                    }
                                                    if (index2 == -1) {
                                                        index2 = 0;
                                                    }
                                                    // rest is negative, so this subtracts the shortfall
                                                    // from the next oldest batch's quantity.
                                                    rest = Double.parseDouble(buyCostList.get(index2)) - rest * -1.0;
                                                    buyCostList.set(index2, "" + priceFormat.format(rest));
                                                    if (rest <= 0.0) {
                                                        pass = -1;
                                                    }
                                                }
                                            }
                                        } else {
                                            // The oldest batch covers the quantity and is reduced
                                            // in place.
                                            buyCostList.set(index2, "" + priceFormat.format(rest));
                                        }
                                        newData = "";
                                        newDates = "";
                                        for (int ii = 0; ii < buyCostList.size(); ii++) {
                                            newData = newData + buyCostList.get(ii) + "#";
                                            newDates = newDates + buyCostQuList.get(ii) + "#";
                                        }
                                    }
                                } else {
                                    // Undated first group: consumed first from index 0, moving to
                                    // the oldest dated batch once it runs out.
                                    Double rest = Double.parseDouble(buyCostList.get(0)) - Double.parseDouble(qu);
                                    if (rest <= 0.0) {
                                        int removeIndex = 0;
                                        for (int pass = 0; pass < 1; pass++) {
                                            for (int ii2 = 0; ii2 < 6; ii2++) {
                                                buyCostList.remove(removeIndex);
                                                buyCostQuList.remove(removeIndex);
                                            }
                                            if (buyCostList.isEmpty()) {
                                                break;
                                            }
                                            if (rest != 0.0) {
                                                Long dif_qu3 = Long.parseLong(buyCostQuList.get(0));
                                                int index3 = -1;
                                                for (int ii2 = 6; ii2 < buyCostQuList.size(); ii2 += 6) {
                                                    if (index3 == -1) {
                                                        index3 = 0;
                                                    }
                                                    if (dif_qu3 > Long.parseLong(buyCostQuList.get(ii2))) {
                                                        dif_qu3 = Long.parseLong(buyCostQuList.get(ii2));
                                                        index3 = ii2;
                                                    }
                                                }
                                                if (index3 == -1) {
                                                    index3 = 0;
                                                }
                                                rest = Double.parseDouble(buyCostList.get(index3)) - rest * -1.0;
                                                buyCostList.set(index3, "" + priceFormat.format(rest));
                                                if (rest <= 0.0) {
                                                    removeIndex = index3;
                                                    pass = -1;
                                                }
                                            }
                                        }
                                    } else {
                                        buyCostList.set(0, "" + priceFormat.format(rest));
                                    }
                                    newData = "";
                                    newDates = "";
                                    for (int ii = 0; ii < buyCostList.size(); ii++) {
                                        newData = newData + buyCostList.get(ii) + "#";
                                        newDates = newDates + buyCostQuList.get(ii) + "#";
                                    }
                                }
                                // Writes the remaining batch strings to the inventory row found
                                // above.
                                database.updateBatches(inventoryBatches.get(0).id, newData, newDates);
                            }
                            // Inserts one sale row per batch charged, from this line's savedRows
                            // plan: quantities '3#4#', costs '10#12#' and codes 'A#B#' give two
                            // rows, 3 at cost 10 from A and 4 at cost 12 from B, both at the
                            // line's sell price; the name must have a savedRows group.
                            int rowIndex = savedRows.indexOf(itemName);
                            String[] quParts = savedRows.get(rowIndex + 4).split("#");
                            String[] costParts = savedRows.get(rowIndex + 3).split("#");
                            String[] batchParts = savedRows.get(rowIndex + 5).split("#");
                            for (int k = 0; k < quParts.length; k++) {
                                database.insertSellItem(itemName, quParts[k], price, invoiceNumber, costParts[k], invoiceDate, batchParts[k]);
                            }
                        } else {
                            // Stored line: its sell price, quantity and the invoice date are
                            // updated in place.
                            database.updateSellItem(itemId, price, qu, invoiceDate);
                            if (!inventoryBatches.isEmpty()) {
                                // diff is the new minus the original quantity: positive takes more
                                // stock, negative returns some; original 5 and new 3 give -2.
                                String diff = "" + (Double.parseDouble(qu) - Double.parseDouble(original_qu));
                                // An unchanged quantity touches neither stock nor batches.
                                if (Double.parseDouble(diff) != 0.0) {
                                    // On-hand stock moves by -diff, clamped at 0: stock 10 with
                                    // diff -2 gives 12.
                                    String newQu = "" + (Double.parseDouble(inventoryBatches.get(0).quantity) - Double.parseDouble(diff));
                                    if (Double.parseDouble(newQu) < 0.0) {
                                        newQu = "0";
                                    }
                                    database.updateInventoryQuantity(inventoryBatches.get(0).id, newQu);
                                    ArrayList<BatchStock> batches = database.getBatches(items.get(i).name);
                                    String rawData = batches.get(0).data;
                                    String rawDates = batches.get(0).dates;
                                    if (!(Double.parseDouble(diff) > 0.0)) {
                                        // Quantity was reduced: return it to its batch
                                        String[] buyCostArray = rawData.split("#");
                                        String[] buyCostQuArray = rawDates.split("#");
                                        ArrayList<String> buyCostList = new ArrayList<String>();
                                        ArrayList<String> buyCostQuList = new ArrayList<String>();
                                        for (int ii = 0; ii < buyCostArray.length; ii++) {
                                            buyCostList.add(buyCostArray[ii]);
                                            buyCostQuList.add(buyCostQuArray[ii]);
                                        }
                                        // ''.split('#') yields one empty element, so an empty
                                        // batch string would leave a stray entry; clearing both
                                        // lists avoids it.
                                        if (rawData.isEmpty()) {
                                            buyCostList.clear();
                                            buyCostQuList.clear();
                                        }
                                        String cost = items.get(i).cost;
                                        String code = items.get(i).code;
                                        int position = -1;
                                        // Batch codes sit at offsets 3, 9, 15, ... of the data
                                        // list; finding the line's code returns the quantity to
                                        // that batch.
                                        for (int p = 3; p < buyCostList.size(); p += 6) {
                                            if (code.equals(buyCostList.get(p))) {
                                                position = p;
                                                break;
                                            }
                                        }
                                        if (position == -1) {
                                            String batchDate;
                                            // Code '0' marks an undated sale, so there is no batch
                                            // date to look up.
                                            if (code.equals("0")) {
                                                batchDate = "";
                                            } else {
                                                batchDate = database.findBatchDate(code);
                                            }
                                            // The batch date is known: a group is appended for
                                            // that batch with quantity -diff (2 for diff -2), the
                                            // line's cost and price, and its code in the remaining
                                            // slots.
                                            if (!batchDate.isEmpty()) {
                                                buyCostList.add("" + Double.parseDouble(diff) * -1.0);
                                                buyCostList.add(cost);
                                                buyCostList.add(items.get(i).price);
                                                buyCostList.add(code);
                                                buyCostList.add(code);
                                                buyCostList.add(code);
                                                buyCostQuList.add(batchDate);
                                                buyCostQuList.add(code);
                                                buyCostQuList.add(code);
                                                buyCostQuList.add(code);
                                                buyCostQuList.add(code);
                                                buyCostQuList.add(code);
                                            } else if (rawData.isEmpty()) {
                                                buyCostList.add("" + Double.parseDouble(diff) * -1.0);
                                                buyCostList.add(cost);
                                                buyCostList.add(items.get(i).price);
                                                buyCostList.add("0");
                                                buyCostList.add("0");
                                                buyCostList.add("0");
                                                buyCostQuList.add("0");
                                                buyCostQuList.add(code);
                                                buyCostQuList.add(code);
                                                buyCostQuList.add(code);
                                                buyCostQuList.add(code);
                                                buyCostQuList.add(code);
                                            } else if (buyCostList.get(3).equals("0")) {
                                                buyCostList.set(0, "" + (Double.parseDouble(buyCostList.get(0)) + Double.parseDouble(diff) * -1.0));
                                            } else {
                                                // Otherwise a new undated group goes in front;
                                                // inserting at 0 in reverse leaves it as quantity,
                                                // cost, price, '0', '0', '0' with date '0' first, so
                                                // it is consumed first next time.
                                                buyCostList.add(0, "0");
                                                buyCostList.add(0, "0");
                                                buyCostList.add(0, "0");
                                                buyCostList.add(0, items.get(i).price);
                                                buyCostList.add(0, cost);
                                                buyCostList.add(0, "" + Double.parseDouble(diff) * -1.0);
                                                buyCostQuList.add(0, code);
                                                buyCostQuList.add(0, code);
                                                buyCostQuList.add(0, code);
                                                buyCostQuList.add(0, code);
                                                buyCostQuList.add(0, code);
                                                buyCostQuList.add(0, "0");
                                            }
                                        } else {
                                            // position - 3 is the matched group's quantity slot,
                                            // which grows by -diff.
                                            position -= 3;
                                            buyCostList.set(position, "" + (Double.parseDouble(buyCostList.get(position)) + Double.parseDouble(diff) * -1.0));
                                        }
                                        // Rejoins the groups and writes both strings back for this
                                        // item.
                                        String newValues = "";
                                        String newKeys = "";
                                        for (int ii = 0; ii < buyCostList.size(); ii++) {
                                            newValues = newValues + buyCostList.get(ii) + "#";
                                            newKeys = newKeys + buyCostQuList.get(ii) + "#";
                                        }
                                        database.updateBatches(inventoryBatches.get(0).id, newValues, newKeys);
                                    } else if (!rawData.isEmpty()) {
                                        // Quantity was increased: take the difference from the oldest batches
                                        String[] buyCostArray = rawData.split("#");
                                        String[] buyCostQuArray = rawDates.split("#");
                                        ArrayList<String> buyCostList = new ArrayList<String>();
                                        ArrayList<String> buyCostQuList = new ArrayList<String>();
                                        for (int ii = 0; ii < buyCostArray.length; ii++) {
                                            buyCostList.add(buyCostArray[ii]);
                                            buyCostQuList.add(buyCostQuArray[ii]);
                                        }
                                        String newData;
                                        String newDates;
                                        // Same oldest-first consumption as for new lines, but of
                                        // diff only: batches 4 (oldest) and 6 with diff 5 remove
                                        // the first and leave the second at 5.
                                        if (!buyCostQuList.get(0).equals("0")) {
                                            Long dif_qu = Long.parseLong(buyCostQuList.get(0));
                                            int index2 = -1;
                                            for (int ii = 6; ii < buyCostQuList.size(); ii += 6) {
                                                if (index2 == -1) {
                                                    index2 = 0;
                                                }
                                                if (dif_qu > Long.parseLong(buyCostQuList.get(ii))) {
                                                    dif_qu = Long.parseLong(buyCostQuList.get(ii));
                                                    index2 = ii;
                                                }
                                            }
                                            if (index2 == -1) {
                                                Double rest = Double.parseDouble(buyCostList.get(0)) - Double.parseDouble(diff);
                                                if (rest <= 0.0) {
                                                    newData = "";
                                                    newDates = "";
                                                } else {
                                                    buyCostList.set(0, "" + rest);
                                                    newDates = "";
                                                    newData = "";
                                                    for (int ii = 0; ii < buyCostList.size(); ii++) {
                                                        newData = newData + buyCostList.get(ii) + "#";
                                                        newDates = newDates + buyCostQuList.get(ii) + "#";
                                                    }
                                                }
                                            } else {
                                                Double rest = Double.parseDouble(buyCostList.get(index2)) - Double.parseDouble(diff);
                                                if (rest <= 0.0) {
                                                    for (int pass = 0; pass < 1; pass++) {
                                                        for (int ii2 = 0; ii2 < 6; ii2++) {
                                                            buyCostList.remove(index2);
                                                            buyCostQuList.remove(index2);
                                                        }
                                                        if (buyCostList.isEmpty()) {
                                                            break;
                                                        }
                                                        if (rest != 0.0) {
                                                            Long dif_qu3 = Long.parseLong(buyCostQuList.get(0));
                                                            index2 = -1;
                                                            for (int ii2 = 6; ii2 < buyCostQuList.size(); ii2 += 6) {
                                                                if (index2 == -1) {
                                                                    index2 = 0;
                                                                }
                                                                if (dif_qu3 > Long.parseLong(buyCostQuList.get(ii2))) {
                                                                    dif_qu3 = Long.parseLong(buyCostQuList.get(ii2));
                                                                    index2 = ii2;
                                                                }
                                                            }
                                                            if (index2 == -1) {
                                                                index2 = 0;
                                                            }
                                                            rest = Double.parseDouble(buyCostList.get(index2)) - rest * -1.0;
                                                            buyCostList.set(index2, "" + priceFormat.format(rest));
                                                            if (rest <= 0.0) {
                                                                pass = -1;
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    buyCostList.set(index2, "" + priceFormat.format(rest));
                                                }
                                                newDates = "";
                                                newData = "";
                                                for (int ii = 0; ii < buyCostList.size(); ii++) {
                                                    newData = newData + buyCostList.get(ii) + "#";
                                                    newDates = newDates + buyCostQuList.get(ii) + "#";
                                                }
                                            }
                                        } else {
                                            // Undated first group: diff is taken from it first,
                                            // then from the oldest dated batches once it runs out.
                                            Double rest = Double.parseDouble(buyCostList.get(0)) - Double.parseDouble(diff);
                                            if (rest <= 0.0) {
                                                int removeIndex = 0;
                                                for (int pass = 0; pass < 1; pass++) {
                                                    for (int ii2 = 0; ii2 < 6; ii2++) {
                                                        buyCostList.remove(removeIndex);
                                                        buyCostQuList.remove(removeIndex);
                                                    }
                                                    if (buyCostList.isEmpty()) {
                                                        break;
                                                    }
                                                    if (rest != 0.0) {
                                                        Long dif_qu3 = Long.parseLong(buyCostQuList.get(0));
                                                        int index3 = -1;
                                                        for (int ii2 = 6; ii2 < buyCostQuList.size(); ii2 += 6) {
                                                            if (index3 == -1) {
                                                                index3 = 0;
                                                            }
                                                            if (dif_qu3 > Long.parseLong(buyCostQuList.get(ii2))) {
                                                                dif_qu3 = Long.parseLong(buyCostQuList.get(ii2));
                                                                index3 = ii2;
                                                            }
                                                        }
                                                        if (index3 == -1) {
                                                            index3 = 0;
                                                        }
                                                        rest = Double.parseDouble(buyCostList.get(index3)) - rest * -1.0;
                                                        buyCostList.set(index3, "" + priceFormat.format(rest));
                                                        if (rest <= 0.0) {
                                                            removeIndex = index3;
                                                            pass = -1;
                                                        }
                                                    }
                                                }
                                            } else {
                                                buyCostList.set(0, "" + priceFormat.format(rest));
                                            }
                                            newDates = "";
                                            newData = "";
                                            for (int ii = 0; ii < buyCostList.size(); ii++) {
                                                newData = newData + buyCostList.get(ii) + "#";
                                                newDates = newDates + buyCostQuList.get(ii) + "#";
                                            }
                                        }
                                        // Writes the remaining batch strings for the increased
                                        // quantity.
                                        database.updateBatches(inventoryBatches.get(0).id, newData, newDates);
                                    }
                                }
                            }
                        }
                    }
                    // Undoes removed lines that exist in the database: the sale row is deleted and
                    // its original quantity goes back to stock and to its batch; lines added and
                    // removed within this edit have an empty id and are skipped.
                    for (int i2 = 0; i2 < deletedItems.size(); i2++) {
                        String itemId = deletedItems.get(i2).id;
                        if (!itemId.isEmpty()) {
                            ArrayList<InvoiceItem> inventoryBatches = database.findInventory(deletedItems.get(i2).name);
                            database.deleteSellItem(itemId);
                            if (!inventoryBatches.isEmpty()) {
                                ArrayList<BatchStock> batches = database.getBatches(deletedItems.get(i2).name);
                                String theQuantity = batches.get(0).data;
                                String date = batches.get(0).dates;
                                // Negated quantity, so the return code below mirrors the
                                // reduced-quantity path where -delete_qu goes back: quantity 4
                                // gives -4, and 4 is added.
                                String delete_qu = "" + (0.0 - Double.parseDouble(deletedItems.get(i2).quantity));
                                String[] buyCostArray = theQuantity.split("#");
                                String[] buyCostQuArray = date.split("#");
                                ArrayList<String> buyCostList = new ArrayList<String>();
                                ArrayList<String> buyCostQuList = new ArrayList<String>();

                                for (int ii = 0; ii < buyCostArray.length; ii++) {
                                    buyCostList.add(buyCostArray[ii]);
                                    buyCostQuList.add(buyCostQuArray[ii]);
                                }

                                // Same guard against the single empty element produced by
                                // splitting an empty string.
                                if (theQuantity.isEmpty()) {
                                    buyCostList.clear();
                                    buyCostQuList.clear();
                                }
                                String cost = deletedItems.get(i2).cost;
                                String code = deletedItems.get(i2).code;
                                int position = -1;
                                // Looks for the removed line's batch code at the code offsets 3,
                                // 9, 15, ...
                                for (int p = 3; p < buyCostList.size(); p += 6) {
                                    if (code.equals(buyCostList.get(p))) {
                                        position = p;
                                        break;
                                    }
                                }
                                // Unmatched code: the same four cases as a reduced quantity, with
                                // the removed quantity as the amount returned.
                                if (position == -1) {
                                    String batchDate;
                                    if (code.equals("0")) {
                                        batchDate = "";
                                    } else {
                                        batchDate = database.findBatchDate(code);
                                    }
                                    if (!batchDate.isEmpty()) {
                                        buyCostList.add("" + Double.parseDouble(delete_qu) * -1.0);
                                        buyCostList.add(cost);
                                        buyCostList.add(deletedItems.get(i2).price);
                                        buyCostList.add(code);
                                        buyCostList.add(code);
                                        buyCostList.add(code);
                                        buyCostQuList.add(batchDate);
                                        buyCostQuList.add(code);
                                        buyCostQuList.add(code);
                                        buyCostQuList.add(code);
                                        buyCostQuList.add(code);
                                        buyCostQuList.add(code);
                                    } else if (theQuantity.isEmpty()) {
                                        buyCostList.add("" + Double.parseDouble(delete_qu) * -1.0);
                                        buyCostList.add(cost);
                                        buyCostList.add(deletedItems.get(i2).price);
                                        buyCostList.add("0");
                                        buyCostList.add("0");
                                        buyCostList.add("0");
                                        buyCostQuList.add("0");
                                        buyCostQuList.add(code);
                                        buyCostQuList.add(code);
                                        buyCostQuList.add(code);
                                        buyCostQuList.add(code);
                                        buyCostQuList.add(code);
                                    } else if (buyCostList.get(3).equals("0")) {
                                        buyCostList.set(0, "" + (Double.parseDouble(buyCostList.get(0)) + Double.parseDouble(delete_qu) * -1.0));
                                    } else {
                                        buyCostList.add(0, "0");
                                        buyCostList.add(0, "0");
                                        buyCostList.add(0, "0");
                                        buyCostList.add(0, deletedItems.get(i2).price);
                                        buyCostList.add(0, cost);
                                        buyCostList.add(0, "" + Double.parseDouble(delete_qu) * -1.0);
                                        buyCostQuList.add(0, code);
                                        buyCostQuList.add(0, code);
                                        buyCostQuList.add(0, code);
                                        buyCostQuList.add(0, code);
                                        buyCostQuList.add(0, code);
                                        buyCostQuList.add(0, "0");
                                    }
                                } else {
                                    // Matched batch: its quantity slot grows by the removed
                                    // quantity.
                                    position -= 3;
                                    buyCostList.set(position, "" + (Double.parseDouble(buyCostList.get(position)) + Double.parseDouble(delete_qu) * -1.0));
                                }
                                String newValues = "";
                                String newKeys = "";
                                for (int ii = 0; ii < buyCostList.size(); ii++) {
                                    newValues = newValues + buyCostList.get(ii) + "#";
                                    newKeys = newKeys + buyCostQuList.get(ii) + "#";
                                }
                                // On-hand stock grows by the removed quantity and is clamped at 0.
                                String updateQuantity = "" + (Double.parseDouble(inventoryBatches.get(0).quantity) + Double.parseDouble(deletedItems.get(i2).quantity));
                                if (Double.parseDouble(updateQuantity) < 0.0) {
                                    updateQuantity = "0";
                                }
                                database.updateInventoryQuantity(inventoryBatches.get(0).id, updateQuantity);
                                database.updateBatches(inventoryBatches.get(0).id, newValues, newKeys);
                            }
                        }
                    }
                    // Confirms the edit with the invoice number in a long toast.
                    String s = "تم تعديل فاتورة البيع رقم" + ": " + invoiceNumber;
                    Toast.makeText(getApplicationContext(), s,
                            Toast.LENGTH_LONG).show();
                    // Closes the editor once everything is written; the screen is not reloaded.
                    finish();
                }
            });
            saveDialog.show();
        }
    }

    /**
     * Fills itemDialog's total and paid fields as quantity and sell-price entries for name,
     * pre-filling the price from the inventory row's cost or '0', and on OK appends the line to
     * items and to originalItems when both fields are non-empty and the item has an inventory row.
     */
    public void showNewItemDialog(String name) {
        TextView itemNameView = itemDialog.findViewById(R.id.showItemName_id);
        TextView qtyText = itemDialog.findViewById(R.id.paid_id);
        EditText totalInput = itemDialog.findViewById(R.id.input_total_id);
        EditText paidInput = itemDialog.findViewById(R.id.input_paid_id);
        Button okButton = itemDialog.findViewById(R.id.bOk);
        Button closeButton = itemDialog.findViewById(R.id.bClose);
        totalInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        paidInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Relabels the paid field's title as the sell price.
        qtyText.setText("سعر البيع");
        totalInput.setHint("0");
        totalInput.setText("");
        totalInput.setSelectAllOnFocus(true);
        paidInput.setSelectAllOnFocus(true);
        itemNameView.setText(name);
        // The inventory row's cost pre-fills the price; an item without a row starts at '0'.
        if (!database.findInventory(name).isEmpty()) {
            paidInput.setText(database.findInventory(name).get(0).cost);
        } else {
            paidInput.setText("0");
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemDialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String quantityText = totalInput.getText().toString();
                String sellPriceText = paidInput.getText().toString();
                // Only emptiness is checked here; a zero or a lone '.' passes through to the new
                // line.
                if (quantityText.isEmpty()) {
                    Toast.makeText(EditSell_invoices.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (sellPriceText.isEmpty()) {
                    Toast.makeText(EditSell_invoices.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Returns silently, leaving the dialog open, when the item has no inventory row.
                ArrayList<InvoiceItem> inventoryBatches = database.findInventory(name);
                if (inventoryBatches.isEmpty()) {
                    return;
                }
                // New line with an empty id plus its 'new' twin in originalItems, as in
                // addPendingItem.
                InvoiceItem newItem = new InvoiceItem("", name, quantityText, "", sellPriceText, "");
                items.add(newItem);
                InvoiceItem snapshotItem = new InvoiceItem("", name, quantityText, "", sellPriceText, "new");
                originalItems.add(snapshotItem);
                refreshItemList();
                itemDialog.dismiss();
                itemInput.setText("");
                barcodeInput.setText("");
            }
        });
        itemDialog.show();
    }

    /**
     * Rebuilds the list adapter from items, one row of name, quantity and price per line, attaches
     * a swipe-to-delete touch listener bound to that adapter's rows, and recalculates the totals.
     */
    public void refreshItemList() {
        ArrayList<BatchStock> arrayList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            BatchStock batch = new BatchStock(items.get(i).name, items.get(i).quantity, items.get(i).price);
            arrayList.add(batch);
        }
        InvoiceItemAdapter adapter = new InvoiceItemAdapter(this,
                R.layout.row_items3, arrayList);
        itemsList.setAdapter(adapter);
        SwipeDeleteListener swipeDeleteListener = new SwipeDeleteListener(itemsList, new SwipeDeleteListener.SwipeCallback() {
            @Override
            public boolean canSwipe(int position) {
                // Every row may be swiped; the one-line minimum is enforced in onDelete.
                return true;
            }

            @Override
            public void onDelete(ListView listView, int[] dismissPosition) {
                // Each swiped position is dropped from the adapter rows, items and originalItems
                // together, keeping them index-aligned; the last remaining line cannot be removed
                // and gets a toast instead.
                for (int i : dismissPosition) {
                    if (items.size() != 1) {
                        // The snapshot rather than the edited line is kept, so save returns the
                        // quantity recorded in the database.
                        deletedItems.add(originalItems.get(i));
                        arrayList.remove(i);
                        items.remove(i);
                        originalItems.remove(i);
                        updateTotals();
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), "يجب وجود صنف واحد على الاقل بالفاتورة", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // Replaces the list's previous touch listener with one bound to the new adapter rows.
        itemsList.setOnTouchListener(swipeDeleteListener);
        updateTotals();
    }

    /**
     * Reports a barcode handed over in the shared app state: when it matches a line's code or any
     * stored barcode, a toast names the item, preferring the invoice line's name over the stored
     * one.
     */
    public void handleScannedCode() {
        scannedBarcode = appState.getBarcode();
        if (scannedBarcode != null) {
            String itemName = "";
            for (int i = 0; i < items.size(); i++) {
                if (scannedBarcode.equals(items.get(i).code)) {
                    itemName = items.get(i).name;
                    break;
                }
            }
            if (database.getBarcodes().contains(scannedBarcode) || !itemName.isEmpty()) {
                String storedName = database.getItemNameByBarcode(scannedBarcode);
                Toast.makeText(this, "تم ادخال هذا الباركود مسبقا للمنتج: " + (itemName.isEmpty() ? storedName : itemName),
                        Toast.LENGTH_LONG).show();
            }
        }
        // Cleared on every call, set or not, so the same barcode is reported only once.
        appState.setBarcode(null);
    }

    /**
     * Toggles the scanner panel by its laid-out height: at the 1-pixel hidden height it asks for
     * the camera and opens the scanner, otherwise it collapses the panel, calls e() and restores
     * the button's normal label and color.
     */
    public void barcode(View view) {
        savedBarcodeHeight = scannerLayout.getHeight();
        if (savedBarcodeHeight == hiddenBarcodeHeight) {
            requestCameraAndScan();
            barcodeButton.setText(getString(R.string.hide_barcode));
            barcodeButton.setTextColor(getResources().getColor(R.color.attention));
        } else {
            scannerLayoutParams.height = hiddenBarcodeHeight;
            scannerLayout.setLayoutParams(scannerLayoutParams);
            scannerView.e();
            barcodeButton.setText(getString(R.string.use_barcode));
            barcodeButton.setTextColor(getResources().getColor(R.color.text_color_button));
        }
    }

    /**
     * Adds the item typed or picked in the autocomplete field through addPendingItem's checks.
     */
    public void add(View view) {
        pendingItem = itemInput.getText().toString();
        addPendingItem();
    }

    public void saveOnClick(View view) {
        showSaveDialog();
    }

    /**
     * Discards unsaved changes by reloading the header and lines from the database and resetting
     * the header panel; deletedItems is emptied so swiped lines are no longer removed on save.
     */
    public void clearOnClick(View view) {
        invoiceHeader = database.getInvoiceHeader(invoiceNumber);
        items = database.getInvoiceItems(invoiceNumber);
        deletedItems.clear();
        refreshItemList();
        // The snapshot is reloaded by its own query after the list is drawn, as in onCreate, so it
        // lines up with the reloaded items.
        originalItems = database.getInvoiceItems(invoiceNumber);

        // The header's price holds the pay-type label and the discount in one string; removing
        // both labels leaves the discount, and removing the discount leaves the label, e.g. the
        // settled label with '5' splits into '5' and the label.
        discountLabel = invoiceHeader.get(0).price.replace("فاتورة بالاجل", "");
        discountLabel = discountLabel.replace("فاتورة مسددة", "");
        String payType = invoiceHeader.get(0).price.replace(discountLabel, "");
        totalShow.setText(invoiceHeader.get(0).id);
        paidShow.setText(invoiceHeader.get(0).name);
        customerShow.setText(invoiceHeader.get(0).quantity);
        dateShow.setText(invoiceHeader.get(0).cost);
        payTypeShow.setText(payType);
        invoiceDate = invoiceHeader.get(0).code;
    }

    /**
     * Shows the item entry panel in place of the payment details.
     */
    public void showAddItem(View view) {
        payDetailsLayout.setVisibility(View.INVISIBLE);
        addItemLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Collapses the scanner and calls e() before showing the payment details in place of the item
     * entry panel.
     */
    public void showPayDetailsLay(View view) {
        scannerLayoutParams.height = hiddenBarcodeHeight;
        scannerLayout.setLayoutParams(scannerLayoutParams);
        scannerView.e();
        barcodeButton.setText(getString(R.string.use_barcode));
        barcodeButton.setTextColor(getResources().getColor(R.color.text_color_button));
        payDetailsLayout.setVisibility(View.VISIBLE);
        addItemLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds the screen in dependency order: forces an English locale, reads the invoice number
     * from the app state, creates the three reusable dialogs and looks up their fields, binds the
     * layout views, collapses the scanner panel, loads the invoice and fills the header panel,
     * then sets up the item input and the list's tap handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_sell_invoices);
        // The English default is set before the DecimalFormats below are built, so they format
        // with '.' decimals and ASCII digits, which the many Double.parseDouble calls on displayed
        // text rely on.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        appState = ((Global_Varible) getApplicationContext());
        // Open scanner height: 200 dp in pixels.
        barcodeHeight = dpToPx(200);
        // The invoice being edited was chosen on another screen and is handed over through the
        // application object.
        invoiceNumber = appState.getSelectedId();
        getSupportActionBar().w(getString(R.string.editSell_invoiceNo) + invoiceNumber);
        // The item, stored-line and save dialogs are created once and reused, so their views and
        // listeners persist across openings.
        itemDialog = new Dialog(this);
        itemDialog.setContentView(R.layout.dialog_sell_modified);
        itemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        editItemDialog = new Dialog(this);
        editItemDialog.setContentView(R.layout.dialog_sell_modified1);
        editItemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        saveDialog = new Dialog(this);
        saveDialog.setContentView(R.layout.dialog_sell_save);
        // The save dialog's fields are kept as activity fields because the payment watchers read
        // and write them outside showSaveDialog.
        invoiceDateButton = (Button) saveDialog.findViewById(R.id.invoice_date_id);
        paidInput = (EditText) saveDialog.findViewById(R.id.input_paid_id);
        remainText = (TextView) saveDialog.findViewById(R.id.input_remain_id);
        dialogTotalText = (TextView) saveDialog.findViewById(R.id.input_total_id);
        invoiceTypeText = (TextView) saveDialog.findViewById(R.id.invoice_type_id);
        discountInput = (EditText) saveDialog.findViewById(R.id.input_dis_id);
        scannerView = (ZXingScannerView) findViewById(R.id.zxing_buy_id);
        scannerLayout = (RelativeLayout) findViewById(R.id.zxing_lay_id);
        addButton = (Button) findViewById(R.id.add_id);
        itemInput = (AutoCompleteTextView) findViewById(R.id.item_auto_id);
        noteText = (TextView) findViewById(R.id.note_id);
        itemsList = (ListView) findViewById(R.id.list_buy_id);
        totalLayout = (LinearLayout) findViewById(R.id.totalLay_buy_id);
        totalText = (TextView) findViewById(R.id.total_buy_id);
        barcodeInput = (EditText) findViewById(R.id.editBarcode_id);
        barcodeButton = (Button) findViewById(R.id.barcodeId);
        itemsTotalLayout = (LinearLayout) findViewById(R.id.totalLay_buy_id);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar_id);
        saveLayout = (LinearLayout) findViewById(R.id.save_lay_id);
        addItemLayout = (RelativeLayout) findViewById(R.id.addItem_lay_id);
        payDetailsLayout = (RelativeLayout) findViewById(R.id.payDetails_lay_id);
        totalShow = (TextView) findViewById(R.id.totalShow_id);
        paidShow = (TextView) findViewById(R.id.paidShow_id);
        customerShow = (TextView) findViewById(R.id.customerShow_id);
        dateShow = (TextView) findViewById(R.id.dateShow_id);
        payTypeShow = (TextView) findViewById(R.id.payType_id);
        discountShow = (TextView) findViewById(R.id.dis_id);
        currency = database.getCurrency();
        // Runs before any adapter is set on the list.
        EditSell_invoices.fixListViewHeight(itemsList);
        barcodeButton.setPaintFlags(barcodeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The panel starts collapsed at the hidden height; barcode() and onResume read this state.
        scannerLayoutParams = scannerLayout.getLayoutParams();
        scannerLayoutParams.height = hiddenBarcodeHeight;
        scannerLayout.setLayoutParams(scannerLayoutParams);
        addItemLayout.setVisibility(View.INVISIBLE);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        numberFormat = new DecimalFormat("0.####");
        priceFormat = new DecimalFormat("#.####");
        beepPlayer = MediaPlayer.create(getApplicationContext(), R.raw.barcode_sound);
        // Header first: refreshItemList calls updateTotals, which reads invoiceHeader.
        invoiceHeader = database.getInvoiceHeader(invoiceNumber);
        items = database.getInvoiceItems(invoiceNumber);
        refreshItemList();
        // The snapshot is loaded by its own getInvoiceItems call after the list is drawn, giving
        // the index-aligned copy that save diffs against.
        originalItems = database.getInvoiceItems(invoiceNumber);
        // Splits the header's combined label into the discount and the pay type, as clearOnClick
        // does.
        discountLabel = invoiceHeader.get(0).price.replace("فاتورة بالاجل", "");
        discountLabel = discountLabel.replace("فاتورة مسددة", "");
        String payType = invoiceHeader.get(0).price.replace(discountLabel, "");
        totalShow.setText(invoiceHeader.get(0).id);
        paidShow.setText(invoiceHeader.get(0).name);
        customerShow.setText(invoiceHeader.get(0).quantity);
        dateShow.setText(invoiceHeader.get(0).cost);
        payTypeShow.setText(payType);
        discountShow.setText(discountLabel);
        // The header's code field is the date value saved back unless a new date is picked.
        invoiceDate = invoiceHeader.get(0).code;
        setupItemInput();
        setupItemsList();
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume, so a barcode placed in the app state while this screen was away
        // is reported on return.
        handleScannedCode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls e() on the scanner view whenever the activity pauses.
        scannerView.e();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a panel left open, i.e. not at the hidden height, re-registers the handler and
        // calls c() again.
        if (scannerLayoutParams.height != hiddenBarcodeHeight) {
            scannerView.setResultHandler(this);
            scannerView.c();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request 200 with the first result granted (0 is PackageManager.PERMISSION_GRANTED)
        // starts the scanner; a denial, an empty result or any other request code closes the
        // activity.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == 0) {
            startScanner();
        } else {
            finish();
        }
    }

    /**
     * Handles a barcode decoded by the scanner: unknown barcodes and items already on the invoice
     * give a toast and leave the panel open; a new item collapses the panel and goes to
     * addPendingItem.
     */
    @Override
    public void handleResult(Result rawResult) {
        String barcode = rawResult.getText();
        String itemName = database.findBarcodeItemName(barcode);
        boolean existsItem = false;
        // Beeps for every decoded barcode, known or not.
        beepPlayer.start();
        if (itemName == null) {
            Toast.makeText(EditSell_invoices.this,
                    "هذا الباركود غير موجود", Toast.LENGTH_SHORT).show();
            // Re-registers this activity as handler and calls c() before returning, as the
            // duplicate case below also does.
            scannerView.setResultHandler(EditSell_invoices.this);
            scannerView.c();
            return;
        }
        // The loop stops after the first match because the condition tests existsItem.
        for (int i = 0; i < items.size() && !existsItem; i++) {
            if (items.get(i).name.equals(itemName)) {
                Toast.makeText(this, "تم اضافة هذا المنتج مسبقا", Toast.LENGTH_SHORT)
                        .show();
                scannerView.setResultHandler(this);
                scannerView.c();
                existsItem = true;
            }
        }
        if (!existsItem) {
            // A new item collapses the panel, restores the button and calls e() before the dialog
            // opens.
            scannerLayoutParams.height = hiddenBarcodeHeight;
            scannerLayout.setLayoutParams(scannerLayoutParams);
            barcodeButton.setText(getString(R.string.use_barcode));
            barcodeButton.setTextColor(getResources().getColor(R.color.text_color_button));
            scannerView.e();

            pendingItem = itemName;
            addPendingItem();
        }
    }

    /**
     * Builds a new date dialog on each call, limited to 24 months ahead; OK stores the picked day
     * in invoiceDate as epoch milliseconds and shows it as yyyy-MM-dd on the save dialog's date
     * button.
     */
    public void showDatePicker() {
        datePickerDialog = new Dialog(this);
        datePickerDialog.setContentView(R.layout.date_picker_dialog);
        final DatePicker picker = datePickerDialog.findViewById(R.id.datePicker);
        Button bOk = datePickerDialog.findViewById(R.id.bOk);
        Button bClose = datePickerDialog.findViewById(R.id.bClose);
        Calendar calendar = Calendar.getInstance();
        // The latest selectable date is 24 months after now.
        calendar.add(Calendar.MONTH, 24);
        picker.setMaxDate(calendar.getTimeInMillis());
        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar calendar = Calendar.getInstance();
                // Only year, month and day are set, so the current time of day carries into the
                // saved milliseconds.
                calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                String date = dateFormat.format(calendar.getTime());
                invoiceDate = "" + calendar.getTimeInMillis();
                invoiceDateButton.setText(date);
                datePickerDialog.dismiss();
            }
        });
        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.show();
    }
}
