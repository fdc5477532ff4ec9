/*
 * Shows and edits one store item and its stock entries, then writes the changes back to
 * StoreDatabase when the user saves. onCreate loads the item selected in the app object and
 * unpacks two '#'-separated strings into `rows`, one InvoiceRow per stock entry. The dialogs
 * opened from buttons and list taps change `rows` or the item's name, detail and barcode. They
 * also set the `infoChanged` and `rowsChanged` flags and expand the action panel. save reads those
 * flags to decide what to write, and repacks `rows` into the same six-per-group layout that
 * onCreate parses.
 */
package com.teltatra.sales_managers.Activities.Store;

import app.model.InvoiceRow;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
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

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.Other.Barcode_Activity;

import base.BaseActivity;
import app.database.StoreDatabase;
import util.StringUtils;
import app.adapter.SixFieldAltAdapter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Item_details2 extends BaseActivity {

    /**
     * Application object: supplies the selected item key, and carries the scanned barcode from
     * Barcode_Activity back to applyScannedBarcode.
     */
    Global_Varible app;
    StoreDatabase database = new StoreDatabase(this);
    /**
     * Name the screen was opened with. It stays the lookup key for every database call even after
     * a rename, because the edited name is kept separately in `newName`.
     */
    String itemKey;
    /**
     * Only index 0 is used. Its first field is the key passed to delete, second the detail, third
     * the text shown in extraText, fourth the barcode, and fifth and sixth the packed stock and
     * invoice strings.
     */
    ArrayList<InvoiceRow> items = new ArrayList<InvoiceRow>();
    /**
     * One row per stock entry. first is noInvoiceLabel or invoicePrefix plus an invoice number,
     * second the invoicer name, third the quantity, fourth the sell price, fifth the cost and
     * sixth a yyyy-MM-dd date. The numbers are stored as priceFormat strings.
     */
    ArrayList<InvoiceRow> rows = new ArrayList<InvoiceRow>();
    String barcode, newName;
    TextView nameText, detailText,extraText, totalText;
    Button barcodeButton;
    ListView itemList;
    /**
     * Split of the item's sixth field, in groups of six: a millisecond timestamp first, then the
     * invoice number repeated. It stays null when the item's fifth field is empty, and save reads
     * it to recover invoice dates.
     */
    String[] invoiceParts;
    /**
     * Each flag is 0 or 1. infoChanged makes save write name, barcode and detail, and rowsChanged
     * makes it rewrite the packed strings. scanPending tells onPostResume that the scanner was
     * launched. infoChanged and rowsChanged are never reset to 0 in this class.
     */
    int infoChanged = 0, rowsChanged = 0, scanPending = 0;
    /**
     * noInvoiceLabel doubles as a marker: rows whose first field equals it get the full edit
     * dialog and are packed with zero invoice fields. invoicePrefix is stripped in save to recover
     * the invoice number.
     */
    String noInvoiceLabel = "بدون فاتورة شراء", invoicePrefix = "فاتورة شراء : ";
    /**
     * priceFormat keeps two or three decimals (2.5 gives "2.50", 3.14159 gives "3.142").
     * quantityFormat keeps up to three decimals with no trailing zeros (5.00 gives "5", 2.50 gives
     * "2.5").
     */
    DecimalFormat priceFormat, quantityFormat;
    SimpleDateFormat dateFormat;
    LinearLayout panel;
    /**
     * Sum of the third field over all rows, recomputed by refreshItems; save stores it as the
     * item's quantity.
     */
    Double total;
    Dialog editDialog;

    /**
     * Adds a typed amount to the single entry that has no invoice, creating that entry when none
     * exists.
     */
    public void add(View view) {

        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.number_dialog);

        TextView title = (TextView) dialog.findViewById(R.id.tv_title);

        final EditText value = (EditText) dialog.findViewById(R.id.text_value);
        TextView legend = (TextView) dialog.findViewById(R.id.legend_value);
        Button confirm =(Button) dialog.findViewById(R.id.button_confirm);
        Button cancel =(Button) dialog.findViewById(R.id.button_cancel);

        value.setInputType( InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER  );

        title.setText("اضافة كمية للمخزن");
        legend.setText("الكمية");
        value.setHint("الكمية");
        confirm.setText("اضف");

        value.setSelectAllOnFocus(true);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String net = value.getText().toString();

                // An empty field or a lone "." is read as 0. Both operands of `|` are evaluated,
                // which is harmless here.
                if (net.isEmpty() | net.equals(".")) {

                    net = "0";
                }

                double x =  Double.parseDouble(net);
                // A zero amount changes nothing and just closes the dialog.
                if (x != 0) {

                    rowsChanged = 1;

                    int target = -1;

                    // Takes the first no-invoice row, so repeated adds merge into one entry
                    // instead of creating new ones.
                    for (int i = 0; i < rows.size(); i++) {

                        if (rows.get(i).first.equals(noInvoiceLabel)) {

                            target = i;
                            break;
                        }
                    }

                    if (target != -1) {

                        // Example: third "3.00" plus x = 2 gives "5.00", while the prices in
                        // fourth and fifth are kept.
                        String newNet = priceFormat.format(Double.parseDouble(rows.get(target).third) + x);
                        rows.set(target, new InvoiceRow(rows.get(target).first, rows.get(target).second, newNet, rows.get(target).fourth, rows.get(target).fifth, rows.get(target).sixth));
                    }
                    else {

                        String newS = "";
                        String newP = "";

                        // With no rows at all, the prices come from the first line
                        // database.getItemLines returns for this item.
                        if (rows.isEmpty()) {

                            newS = database.getItemLines(itemKey).get(0).fourth;
                            newP = database.getItemLines(itemKey).get(0).fifth;
                        }
                        else {

                            // Otherwise the new entry copies sell price and cost from the last
                            // row, the same row save uses for the item's sell price.
                            newS = rows.get(rows.size()-1).fourth;
                            newP = rows.get(rows.size()-1).fifth;
                        }

                        // Inserted at index 0, so the new no-invoice entry appears at the top of
                        // the list.
                        rows.add(0, new InvoiceRow(noInvoiceLabel, "", priceFormat.format(x), newS, newP, ""));

                    }
                    refreshItems();

                    if (rowsChanged == 1) expandPanel();

                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Lets the user type a barcode, or open Barcode_Activity through the underlined label.
     */
    public void barcode(final View view) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.invoice_dialog3);

        final EditText find = (EditText) dialog.findViewById(R.id.text_code);
        TextView scan = (TextView) dialog.findViewById(R.id.textView_1);
        Button confirm =(Button) dialog.findViewById(R.id.button_confirm);
        Button cancel =(Button) dialog.findViewById(R.id.button_cancel);

        scan.setPaintFlags(scan.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // underline text

        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View _view) {

                String code = find.getText().toString();

                if (code.isEmpty()) {

                    Toast.makeText(Item_details2.this, "ادخل الباركود", Toast.LENGTH_SHORT).show();
                }
                else {

                    ArrayList<String> list = database.getItemNames();

                    // The typed code is checked against database.getItemNames(), and any match is
                    // resolved to its owning item with getItemNameByCode.
                    if (list.contains(code)) {

                        String target = database.getItemNameByCode(code);

                        // If the code already belongs to this item, it is shown without setting
                        // infoChanged, so the panel is not expanded for it.
                        if (target.equals(itemKey)) {

                            barcodeButton.setText(code);
                            dialog.dismiss();
                        }
                        else {

                            Toast.makeText(Item_details2.this, "تم ادخال هذا الباركود مسبقا للمنتج: " + target, Toast.LENGTH_SHORT).show();
                        }

                    }
                    else {
                        // A code not found in the list is accepted as a change and the save panel
                        // is expanded.
                        infoChanged = 1;
                        barcodeButton.setText(code);
                        expandPanel();
                        dialog.dismiss();
                    }

                }
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View _view) {

                dialog.dismiss();
            }
        });

        scan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is set before launching the scanner so onPostResume picks up the result
                // when this activity resumes.
                scanPending = 1;
                Intent d = new Intent(Item_details2.this, Barcode_Activity.class);
                startActivity(d);
                dialog.dismiss();
            }
        });

        dialog.show();

    }

    /**
     * Applies the barcode left in the app object by the scanner, using the same acceptance rules
     * as the typed-code dialog.
     */
    public void applyScannedBarcode() {

        barcode = app.getScannedBarcode();
        String oldBarcode =	barcodeButton.getText().toString();

        if (barcode != null) {

            ArrayList<String> list = database.getItemNames();

            if (list.contains(barcode)) {

                // A known code is accepted only if it equals items.get(0).fourth, the barcode
                // loaded in onCreate, not the current button text.
                if (barcode.equals(items.get(0).fourth)) {

                    barcodeButton.setText(barcode);
                    app.setScannedBarcode(null);
                    // The change counts only when the code differs from what the button already
                    // shows.
                    if (!oldBarcode.equals(barcode)) infoChanged = 1;

                }
                else {

                    // A rejected code leaves the button unchanged; the stored value is still
                    // cleared below.
                    Toast.makeText(Item_details2.this, "تم ادخال هذا الباركود مسبقا للمنتج: "+database.getItemNameByCode(barcode), Toast.LENGTH_LONG).show();
                }

            }
            else {
                barcodeButton.setText(barcode);
                app.setScannedBarcode(null);
                if (!oldBarcode.equals(barcode)) infoChanged = 1;
            }

        }
        // Cleared on every path, so a later resume does not apply the same scan again.
        app.setScannedBarcode(null);

        // infoChanged may already be 1 from an earlier edit, which also re-expands the panel here.
        if (infoChanged == 1) expandPanel();
    }

    /**
     * Shrinks the action panel to 1 dp instead of hiding it. At density 2.0 that is 2 px.
     */
    public void collapsePanel() {

        ViewGroup.LayoutParams params = panel.getLayoutParams();
        params.height = dpToPx(1);
        panel.setLayoutParams(params);

    }

    /**
     * Rounds dp times screen density: 60 dp at density 1.5 gives 90 px.
     */
    public int dpToPx(int dp) {

        DisplayMetrics displayMetrics = Item_details2.this.getResources().getDisplayMetrics();
        int px = Math.round(dp * displayMetrics.density);
        return px;

    }

    /**
     * Confirming removes the item row keyed by items.get(0).first and closes the screen without
     * calling save, so unsaved edits are dropped.
     */
    public void delete(View v) {

        final Dialog dialog = new Dialog(this);

        dialog.setContentView(R.layout.confirm_dialog);

        TextView txt = (TextView) dialog.findViewById(R.id.tv_message);
        Button confirm =(Button) dialog.findViewById(R.id.button_confirm);
        Button cancel =(Button) dialog.findViewById(R.id.button_cancel);

        txt.setText("سيتم حذف "+getString(R.string.item)+" ( "+StringUtils.shorten(itemKey, 100)+ " ) ولن يتم استرجاعه مرة اخرى");

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dialog.dismiss();

            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                database.deleteTable1Row(items.get(0).first);
                dialog.dismiss();

                finish();
            }
        });

        dialog.show();

    }

    /**
     * Edits name, detail and the extraText value in one dialog. The results go to the views,
     * `newName` and items[0]; nothing is written until save.
     */
    public void editItemInfo(View view) {

        editDialog = new Dialog(this);

        editDialog.setContentView(R.layout.item_add_dialog);

        final AutoCompleteTextView name = (AutoCompleteTextView) editDialog.findViewById(R.id.text_item_name);
        final EditText detail = (EditText) editDialog.findViewById(R.id.text_item_detail);
        final AutoCompleteTextView barcode = (AutoCompleteTextView) editDialog.findViewById(R.id.text_barcode);

        Button confirm =(Button) editDialog.findViewById(R.id.button_confirm);
        Button cancel =(Button) editDialog.findViewById(R.id.button_cancel);

        // Prefilled from newName rather than nameText, because nameText may hold a name shortened
        // to 100 characters.
        name.setText(newName);
        detail.setText(detailText.getText());
        barcode.setText(extraText.getText());

        name.setSelectAllOnFocus(true);
        detail.setSelectAllOnFocus(true);
        barcode.setSelectAllOnFocus(true);

        editDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ArrayList<String> nameList = database.getItemNames2();
        ArrayAdapter<String> nameAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, nameList);
        name.setAdapter(nameAdapter);

        ArrayList<String> barcodeList = database.getItemNames3();
        ArrayAdapter<String> barcodeAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, barcodeList);
        barcode.setAdapter(barcodeAdapter);

        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                editDialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String itemName = name.getText().toString();
                String itemDetail = detail.getText().toString();
                String itemBarcode = barcode.getText().toString();

                // Any differing field sets infoChanged. Because `|` is used, all three comparisons
                // always run.
                if (!itemName.equals(nameText.getText())| !itemDetail.equals(detailText.getText())| !itemBarcode.equals(extraText.getText()))

                    infoChanged = 1;

                // An empty name keeps the current name instead of clearing it.
                if (itemName.isEmpty()) itemName = newName;

                // A name already in getItemNames2 is rejected, and the dialog stays open. The
                // itemKey exemption lets the user keep the original name.
                if (database.getItemNames2().contains(itemName)&& !itemName.equals(itemKey))
                    Toast.makeText(Item_details2.this, "هذا المنتج موجود مسبقا", Toast.LENGTH_SHORT).show();

                else {

                    newName = itemName;
                    nameText.setText(itemName);
                    // The dialog's barcode field maps to the third field, the one extraText shows,
                    // not the barcode on barcodeButton.
                    items.set(0, new InvoiceRow(items.get(0).first, itemDetail, itemBarcode, items.get(0).fourth, items.get(0).fifth, items.get(0).sixth));
                    detailText.setText(itemDetail);
                    extraText.setText(itemBarcode);

                    if (infoChanged == 1) expandPanel();

                    editDialog.dismiss();

                }

            }
        });
        editDialog.show();

    }

    /**
     * Sets one sell price on every stock entry. It does nothing when rows is empty.
     */
    public void editSellCost(View view) {

        if (!rows.isEmpty()) {

            final Dialog dialog = new Dialog(this);

            dialog.setContentView(R.layout.number_dialog);

            TextView title = (TextView) dialog.findViewById(R.id.tv_title);

            final EditText value = (EditText) dialog.findViewById(R.id.text_value);
            TextView legend = (TextView) dialog.findViewById(R.id.legend_value);
            Button confirm =(Button) dialog.findViewById(R.id.button_confirm);
            Button cancel =(Button) dialog.findViewById(R.id.button_cancel);

            value.setInputType( InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER  );

            title.setText("تعديل سعر البيع لجميع الكميات");
            legend.setText("سعر البيع");
            value.setHint("سعر البيع");
            confirm.setText("تعديل");

            // Prefilled with the last row's price, the value save stores as the item's sell price.
            value.setText(rows.get(rows.size()-1).fourth);

            value.setSelectAllOnFocus(true);

            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    String newSell = value.getText().toString();

                    // An empty field or a lone "." only shows a toast, and the dialog stays open
                    // for another try.
                    if (newSell.isEmpty() | newSell.equals("."))
                        Toast.makeText(Item_details2.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();

                    else {

                        for (int i = 0; i < rows.size(); i++) {

                            // Example: entering "4.5" sets the fourth field of every row to
                            // "4.50", leaving quantity and cost as they are.
                            rows.set(i, new InvoiceRow(rows.get(i).first, rows.get(i).second, rows.get(i).third, priceFormat.format(Double.parseDouble(newSell)), rows.get(i).fifth, rows.get(i).sixth));
                        }

                        refreshItems();

                        rowsChanged = 1;
                        expandPanel();

                        dialog.dismiss();
                    }
                }


            });

            dialog.show();

        }

    }

    /**
     * Opens the panel to 60 dp so its controls show once there is something to save.
     */
    public void expandPanel() {

        ViewGroup.LayoutParams params = panel.getLayoutParams();
        params.height = dpToPx(60);
        panel.setLayoutParams(params);

    }

    /**
     * Rebuilds the list adapter from rows on each call, then recomputes the total.
     */
    public void refreshItems() {

        SixFieldAltAdapter adapter =new SixFieldAltAdapter(Item_details2.this,R.layout.sales_details2,rows);
        itemList.setAdapter(adapter);

        total = 0d;
        for (int i = 0; i < rows.size(); i++) {

            // Example: quantities "5.00" and "10.00" give a total of 15, shown as "15.00". Parsing
            // relies on the '.' separator that the locale forced in onCreate produces.
            total = total + Double.parseDouble(rows.get(i).third);
        }
        totalText.setText(priceFormat.format(total));

    }

    /**
     * A tapped row opens one of two dialogs. No-invoice rows may change quantity, sell price and
     * cost; invoice rows may change only quantity and sell price.
     */
    public void setListClickListener() {

        itemList.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, final int position, long id) {

                if (rows.get(position).first.equals(noInvoiceLabel)) {

                    final Dialog dialog = new Dialog(Item_details2.this);

                    dialog.setContentView(R.layout.invoiceitem_data);

                    TextView title = (TextView) dialog.findViewById(R.id.tv_title);

                    final EditText spareNet = (EditText) dialog.findViewById(R.id.text_net);
                    final EditText price = (EditText) dialog.findViewById(R.id.text_price);
                    final EditText cost = (EditText) dialog.findViewById(R.id.text_cost);

                    Button confirm =(Button) dialog.findViewById(R.id.button_confirm);
                    Button cancel =(Button) dialog.findViewById(R.id.button_cancel);

                    price.setInputType( InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER  );
                    spareNet.setInputType( InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER  );
                    cost.setInputType( InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER  );

                    // Current values are shown in quantityFormat and also set as hints, so an
                    // emptied field can fall back to its original value.
                    String p = quantityFormat.format(Double.parseDouble((rows.get(position).fourth)));
                    String n = quantityFormat.format(Double.parseDouble(rows.get(position).third));
                    String c = quantityFormat.format(Double.parseDouble((rows.get(position).fifth)));

                    title.setText("تعديل السعر او الكمية");

                    price.setText(p);
                    cost.setText(c);
                    spareNet.setText(n);

                    price.setHint(p);
                    cost.setHint(c);
                    spareNet.setHint(n);

                    price.setSelectAllOnFocus(true);
                    spareNet.setSelectAllOnFocus(true);
                    cost.setSelectAllOnFocus(true);

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });

                    confirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            String p = price.getText().toString();
                            String n = spareNet.getText().toString();
                            String c = cost.getText().toString();

                            // An empty field or a lone "." falls back to its hint, which is the
                            // value before editing.
                            if (n.isEmpty() | n.equals(".")) n =  spareNet.getHint().toString();

                            if (p.isEmpty() | p.equals(".")) p =  price.getHint().toString();

                            if (c.isEmpty() | c.equals(".")) c =  cost.getHint().toString();

                            // Values are compared as numbers, so typing "3" for a stored "3.00" is
                            // not a change and does not set rowsChanged.
                            boolean x = Double.parseDouble(p) != Double.parseDouble(rows.get(position).fourth)| Double.parseDouble(n) != Double.parseDouble(rows.get(position).third)| Double.parseDouble(c) != Double.parseDouble(rows.get(position).fifth);

                            if (x) rowsChanged = 1;

                            // The row is replaced even when nothing changed, with every number
                            // reformatted through priceFormat.
                            rows.set(position, new InvoiceRow(rows.get(position).first, rows.get(position).second, priceFormat.format(Double.parseDouble(n)), priceFormat.format(Double.parseDouble(p)), priceFormat.format(Double.parseDouble(c)), rows.get(position).sixth));

                            refreshItems();

                            if (rowsChanged == 1) expandPanel();

                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                }
                else {

                    // Rows from an invoice use the short layout, which has no cost field.
                    final Dialog dialog = new Dialog(Item_details2.this);

                    dialog.setContentView(R.layout.invoiceitem_data_short);

                    TextView title = (TextView) dialog.findViewById(R.id.tv_title);

                    final EditText spareNet = (EditText) dialog.findViewById(R.id.text_net);
                    final EditText price = (EditText) dialog.findViewById(R.id.text_price);

                    Button confirm =(Button) dialog.findViewById(R.id.button_confirm);
                    Button cancel =(Button) dialog.findViewById(R.id.button_cancel);

                    price.setInputType( InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER  );
                    spareNet.setInputType( InputType.TYPE_NUMBER_FLAG_DECIMAL|InputType.TYPE_CLASS_NUMBER  );

                    String p = quantityFormat.format(Double.parseDouble(rows.get(position).fourth));
                    String n = quantityFormat.format(Double.parseDouble(rows.get(position).third));

                    title.setText("تعديل سعر البيع او الكمية");

                    price.setText(p);
                    spareNet.setText(n);

                    price.setHint(p);
                    spareNet.setHint(n);

                    price.setSelectAllOnFocus(true);
                    spareNet.setSelectAllOnFocus(true);

                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    cancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dialog.dismiss();
                        }
                    });

                    confirm.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            String p = price.getText().toString();
                            String n = spareNet.getText().toString();

                            if (n.isEmpty() | n.equals(".")) n =  spareNet.getHint().toString();

                            if (p.isEmpty() | p.equals(".")) p =  price.getHint().toString();

                            boolean x = Double.parseDouble(p) != Double.parseDouble(rows.get(position).fourth)| Double.parseDouble(n) != Double.parseDouble(rows.get(position).third);

                            if (x) rowsChanged = 1;

                            // The cost in the fifth field is carried over unchanged for invoice
                            // rows.
                            rows.set(position, new InvoiceRow(rows.get(position).first, rows.get(position).second, priceFormat.format(Double.parseDouble(n)), priceFormat.format(Double.parseDouble(p)), rows.get(position).fifth, rows.get(position).sixth));

                            refreshItems();

                            if (rowsChanged == 1) expandPanel();

                            dialog.dismiss();
                        }
                    });

                    dialog.show();

                }

            }
        });

    }

    /**
     * Loads the selected item, turns its packed strings into rows and shows them with the panel
     * collapsed. Any exception closes the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_details2);


        try {

            // The English locale is set as the default before the formats are created, so
            // DecimalFormat writes '.' as the decimal mark. Double.parseDouble elsewhere in this
            // class needs that mark.
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            nameText = (TextView) findViewById(R.id.tv_item_name);
            detailText = (TextView) findViewById(R.id.tv_item_detail);
            extraText = (TextView) findViewById(R.id.tv_barcode);
            barcodeButton = (Button) findViewById(R.id.button_barcode);
            itemList = (ListView) findViewById(R.id.list);
            totalText = (TextView) findViewById(R.id.tv_total);
            panel = (LinearLayout) findViewById(R.id.action_controller);

            app = (Global_Varible) this.getApplicationContext();
            itemKey = app.getSelectedItem();
            newName = itemKey;

            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            priceFormat = new DecimalFormat("0.00#");
            quantityFormat = new DecimalFormat("0.###");

            // items.get(0) needs at least one record; an empty result throws, and the catch below
            // closes the screen.
            items = database.getItemByName(itemKey);
            nameText.setText(StringUtils.shorten(itemKey, 100));
            detailText.setText(items.get(0).second);
            extraText.setText(items.get(0).third);
            barcodeButton.setText(items.get(0).fourth);

            String s= items.get(0).fifth;
            String invoicer = items.get(0).sixth;

            // An empty fifth field gives one placeholder no-invoice row with quantity "0.00".
            if (!s.isEmpty()) {

                // both strings hold groups of six '#'-separated values per stock entry
                String[] parts = s.split("#");
                invoiceParts = invoicer.split("#");

                Calendar myc = Calendar.getInstance();

                // Example: "5#2#3#0#0#0#10#2.5#4#17#17#17#" gives two groups. The first is a
                // no-invoice row with quantity 5.00, sell 3.00 and cost 2.00; the second is
                // invoice 17 with quantity 10.00, sell 4.00 and cost 2.50.
                for (int i = 0; i < parts.length; i = i+6) {

                    String invoices = "";
                    String invoicers = "";
                    String d = "";

                    // An invoice number of "0" marks an entry without an invoice.
                    if (!parts[i+3].equals("0")) {

                        // The timestamp is read at the same index i as parts, so both packed
                        // strings must hold the same number of groups.
                        myc.setTimeInMillis(Long.parseLong(invoiceParts[i]));
                        d = d + dateFormat.format(myc.getTime());

                        invoices = invoicePrefix + parts[i+3];
                        // A missing invoicer name is shown as an empty string.
                        invoicers = database.getInvoiceTagerName(parts[i+3]);

                        if (invoicers == null) invoicers = "";
                    }
                    else {

                        invoices = noInvoiceLabel;
                    }

                    // In the packed order, slot i is quantity, i+1 cost and i+2 sell price; they
                    // map to the third, fifth and fourth fields of the row.
                    rows.add(new InvoiceRow(invoices, invoicers, priceFormat.format(Double.parseDouble(parts[i])), priceFormat.format(Double.parseDouble(parts[i + 2])), priceFormat.format(Double.parseDouble(parts[i + 1])),  d ));
                }
            }
            else {

                // With no stored entries, the placeholder row's prices come from the item's first
                // line.
                ArrayList<InvoiceRow> lines =database.getItemLines(itemKey);
                String a = lines.get(0).fourth;
                String b = lines.get(0).fifth;

                rows.add(new InvoiceRow(noInvoiceLabel, "", "0.00", priceFormat.format(Double.parseDouble(a)), priceFormat.format(Double.parseDouble(b)), ""));
            }
            refreshItems();
            setListClickListener();

            // The panel starts collapsed, and the edit handlers expand it after a change.
            collapsePanel();
            barcodeButton.setPaintFlags(barcodeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG); // underline text

            barcodeButton.setTextColor(getResources().getColor(R.color.blue));

            // abort when running under a different package name
            if (getPackageName().compareTo("com.teltatra.sales_managers")!=0) throw null;
        }
        catch (Exception e) {

            // Any failure while loading shows the exception message and closes the screen.
            Toast.makeText(this.getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();

        }
    }

    @Override
    protected void onPostResume() {

        super.onPostResume();

        // Runs only after the scanner was launched from the barcode dialog, then clears the flag
        // so later resumes skip it.
        if (scanPending == 1) {

            applyScannedBarcode();
            scanPending = 0;

        }
    }

    /**
     * Writes only the parts whose flags are set, then closes the screen.
     */
    public void save(View v) {

        // The id is looked up by itemKey, the original name, so saving works after a rename.
        String id = database.findItemCodeByName(itemKey);

        if (infoChanged == 1) database.updateItemInfo(id, newName, barcodeButton.getText().toString(), extraText.getText().toString(), detailText.getText().toString());

        if (rowsChanged == 1) {

            String s = "";
            String invoicersReport = "";

            for (int i = 0; i < rows.size(); i++) {

                // Rows with a zero quantity are left out of both packed strings.
                if (rows.get(i).first.equals(noInvoiceLabel)) {

                    boolean x = Double.parseDouble(rows.get(i).third) != 0;

                    if (x) {

                        // No-invoice rows are packed as quantity#cost#sell#0#0#0#, and their
                        // invoice group is six zeros.
                        s = s + quantityFormat.format(Double.parseDouble(rows.get(i).third)) + "#" + quantityFormat.format(Double.parseDouble(rows.get(i).fifth)) + "#" + quantityFormat.format(Double.parseDouble(rows.get(i).fourth)) + "#" + 0 + "#" + 0 + "#" + 0 + "#";
                        invoicersReport = invoicersReport +0+"#"+0+"#"+0+"#"+0+"#"+0+"#"+0+"#";

                    }
                }
                else {

                    boolean x = Double.parseDouble(rows.get(i).third) != 0;

                    if (x) {

                        // Invoice rows repeat the invoice number in the last three slots, matching
                        // the layout onCreate parses.
                        s = s + quantityFormat.format(Double.parseDouble(rows.get(i).third)) + "#" + quantityFormat.format(Double.parseDouble(rows.get(i).fifth)) + "#" + quantityFormat.format(Double.parseDouble(rows.get(i).fourth)) + "#" + rows.get(i).first.replace(invoicePrefix,"") + "#" + rows.get(i).first.replace(invoicePrefix,"")+ "#" + rows.get(i).first.replace(invoicePrefix,"")+"#";

                        // look up the stored timestamp of this invoice
                        String invoiceDate = null;

                        // Finds the stored timestamp by matching the invoice number in the second
                        // slot of each group. If no group matches, invoiceDate stays null and is
                        // concatenated as the text "null".
                        for (int j =0;j<invoiceParts.length;j = j+6) {

                            if (rows.get(i).first.replace(invoicePrefix,"").equals(invoiceParts[j+1])) {

                                invoiceDate = invoiceParts[j];
                                break;
                            }

                        }

                        invoicersReport = invoicersReport + invoiceDate + "#" + rows.get(i).first.replace(invoicePrefix,"") + "#" + rows.get(i).first.replace(invoicePrefix,"") + "#" + rows.get(i).first.replace(invoicePrefix,"") + "#" + rows.get(i).first.replace(invoicePrefix,"")+ "#" + rows.get(i).first.replace(invoicePrefix,"")+"#";
                    }
                }
            }


            database.setItemSpareValues(id, s, invoicersReport);
            // Stores total as the quantity and the last row's fourth field as the sell price;
            // total is the value from the most recent refreshItems.
            database.updateItemSellCostAndQuantity(id, quantityFormat.format(total), quantityFormat.format(Double.parseDouble(rows.get(rows.size()-1).fourth))) ;

        }

        // The confirmation toast and finish run even when neither flag is set and nothing was
        // written.
        Toast.makeText(getApplicationContext(), "تم حفظ التعديلات", Toast.LENGTH_SHORT).show();
        finish();

    }
}
