/*
 * Runs a purchase-invoice screen: the user builds a cart of items by typing a name, typing a
 * barcode or scanning one with either of two camera scanners, then saves the cart as one invoice.
 * Each add or edit goes through the shared item dialog, then Z rebuilds the newest-first list and
 * N recomputes the total. W opens the save dialog, writes the invoice, each item's stock and
 * history, and one buy row per item through StoreDatabase, then empties the cart. Scanner state
 * lives in scanMode and in the layout params object shared by the small scanner's container, and
 * the lifecycle callbacks restart whichever scanner was showing.
 */
package com.teltatra.sales_managers.Activities.Buys;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.zxing.Result;
import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Activities.Active.Active_app;
import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.Other.Barcode_Activity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.adapter.ParsedAmountAdapter;
import app.database.StoreDatabase;
import app.model.InvoiceItem;
import app.model.InvoiceRow;
import app.report.ListSwipeTouch;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class Buy_items extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    /**
     * Beep played on every scan result and on a successful typed-barcode lookup; released in
     * onDestroy.
     */
    MediaPlayer mediaPlayer;
    /**
     * Invoice date as epoch milliseconds in string form, set to now when the save dialog opens and
     * replaced by a0 when the user picks a date.
     */
    String invoiceDate;
    /**
     * Cart in insertion order; the list view shows it reversed, so list position p maps to index
     * size - p - 1.
     */
    ArrayList<InvoiceRow> cartItems;
    StoreDatabase database;
    ListView itemListView;
    Dialog itemDialog, datePickerDialog, invoiceDialog;
    TextView totalText, noteText;
    AutoCompleteTextView itemAutoComplete;
    /**
     * Sum of quantity times price over the cart, recomputed by N and shown in the save dialog.
     */
    Double totalAmount;
    /**
     * Height in pixels that marks the small scanner area as collapsed; barcode() compares the live
     * height against it to decide whether to open or close the scanner.
     */
    int collapsedHeight;
    int savedHeight;
    /**
     * 0 while the small inline scanner is in use, 1 while the full-screen scanner is shown; back
     * press, onResume and handleResult all branch on it.
     */
    int scanMode;
    /**
     * Expanded height of the small scanner area, 200dp converted to pixels in onCreate.
     */
    int barcodeHeight;
    LinearLayout totalLayout, totalsContainer, saveLayout, smallScannerLayout;
    Button addButton, invoiceDateButton, barcodeButton, barcodeToggleButton;
    RelativeLayout titleBar, scannerLayout, mainLayout, totalSaveLayout, largeScannerLayout;
    String barcodeValue, currencySymbol;
    SimpleDateFormat dateFormat;
    TextView remainText, totalInvoiceText, invoiceTypeText, invoiceNameText;
    Global_Varible globalVariable;
    EditText paidInput, barcodeInput;
    ScrollView scrollView;
    ImageView arrowButton, flashLargeButton, flashSmallButton;
    /**
     * Layout params of the scanner container, kept so that expand and collapse change the height
     * on one shared object and then reapply it.
     */
    ViewGroup.LayoutParams barcodeLayoutParams;
    DecimalFormat decimalFormat;
    RelativeLayout scrollContent;
    private ZXingScannerView smallScanner, largeScanner;

    /**
     * Only the database handle, the collapsed height and an empty cart are set here; views,
     * dialogs and formats are all created in onCreate.
     */
    public Buy_items() {
        this.database = new StoreDatabase(this);
        this.collapsedHeight = 1;
        this.cartItems = new ArrayList<>();
        this.totalAmount = 0.0;
    }

    /**
     * Sets the list's height so that it does not need to scroll: it measures the list once with
     * unspecified specs, adds that measured height once per adapter entry, then adds a divider
     * between each pair. With 3 entries, a measured height of 50 and a divider of 2, the height
     * becomes 3*50 + 2*2 = 154. If there is no adapter it returns early and leaves the layout
     * unchanged.
     */
    public static void fitListHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        int i = 0;
        listView.measure(0, 0);
        int measuredHeight = 0;
        while (i < listAdapter.getCount()) {
            measuredHeight += listView.getMeasuredHeight();
            i++;
        }
        layoutParams.height = (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + measuredHeight;
        listView.setLayoutParams(layoutParams);
    }

    /**
     * Opens the item dialog for the name typed or picked in the autocomplete field and adds the
     * result to the cart. The isEmpty flag also works as a stop flag: an empty name skips
     * everything, and a name already in the cart shows a toast and ends the loop, so no dialog
     * opens.
     */
    public void L() {
        final String itemName = this.itemAutoComplete.getText().toString();
        boolean isEmpty = itemName.isEmpty();
        int i = 0;
        while (i < this.cartItems.size() && !isEmpty) {
            if (this.cartItems.get(i).name.equals(itemName)) {
                Toast.makeText(this, "تم اضافة هذا المنتج مسبقا", 0).show();
                isEmpty = true;
            }
            i++;
        }
        if (!isEmpty) {
            // The three inputs and both buttons belong to the single itemDialog created in
            // onCreate, which R and Y also reuse; each call replaces their listeners.
            final TextView textView = (TextView) this.itemDialog.findViewById(R.id.showItemName_id);
            final EditText quantityInput = (EditText) this.itemDialog.findViewById(R.id.input_total_id);
            final EditText buyPriceInput = (EditText) this.itemDialog.findViewById(R.id.input_paid_id);
            final EditText sellPriceInput = (EditText) this.itemDialog.findViewById(R.id.input_remain_id);
            Button okButton = (Button) this.itemDialog.findViewById(R.id.bOk);
            Button closeButton = (Button) this.itemDialog.findViewById(R.id.bClose);
            // Decimal number input
            quantityInput.setInputType(8194);
            buyPriceInput.setInputType(8194);
            sellPriceInput.setInputType(8194);
            quantityInput.setText("");
            quantityInput.setHint("0");
            quantityInput.setHintTextColor(getResources().getColor(R.color.text_color_dark));
            // Select-all on focus lets the user overwrite a prefilled value such as a stored price
            // with one tap.
            quantityInput.setSelectAllOnFocus(true);
            buyPriceInput.setSelectAllOnFocus(true);
            sellPriceInput.setSelectAllOnFocus(true);
            textView.setText(itemName);
            // For an item already in stock, the first stored line supplies the buy price, sell
            // price and barcode; a new item starts at 0 and 0 with the default barcode label.
            if (!this.database.getItemLines(itemName).isEmpty()) {
                buyPriceInput.setText(((InvoiceRow) this.database.getItemLines(itemName).get(0)).price);
                sellPriceInput.setText(((InvoiceRow) this.database.getItemLines(itemName).get(0)).detail);
                this.barcodeButton.setText(((InvoiceRow) this.database.getItemLines(itemName).get(0)).extra);
                // Deliberately crashes when the app runs under another package name
                if (getPackageName().compareTo("com.teltatra.sales_managers") != 0) {
                    ((String) null).getBytes();
                }
            } else {
                buyPriceInput.setText("0");
                sellPriceInput.setText("0");
                this.barcodeButton.setText(getString(R.string.barcode_button));
            }
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Buy_items.this.itemDialog.dismiss();
                }
            });
            // The scanner activity opens only for a new item or when no barcode has been set yet,
            // so a stored barcode cannot be replaced from here.
            this.barcodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Buy_items.this.database.getItemLines(itemName).isEmpty() | Buy_items.this.barcodeButton.getText().equals(Buy_items.this.getString(R.string.barcode_button))) {
                        Buy_items.this.startActivity(new Intent(Buy_items.this, Barcode_Activity.class));
                    }
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // dotAsZero turns a lone "." into "0", so that input fails the non-zero checks
                    // below instead of making parseDouble throw.
                    String quantity = dotAsZero(quantityInput.getText().toString());
                    String buyPrice = dotAsZero(buyPriceInput.getText().toString());
                    String sellPrice = dotAsZero(sellPriceInput.getText().toString());
                    // The barcode is whatever the button shows, which may still be the default
                    // label if nothing was scanned.
                    String barcode = Buy_items.this.barcodeButton.getText().toString();
                    // Unlike R and Y, this path rejects a zero quantity, zero buy price or zero
                    // sell price, showing one toast per missing value in that order.
                    if (!quantity.isEmpty() && Double.parseDouble(quantity) != 0.0d) {
                        if (buyPrice.isEmpty() || Double.parseDouble(buyPrice) == 0.0d) {
                            Toast.makeText(Buy_items.this, "ادخل سعر الشراء", 0).show();
                        } else if (!sellPrice.isEmpty() && Double.parseDouble(sellPrice) != 0.0d) {
                            // A null id marks an item that is not stored yet, so the save step
                            // inserts it; an existing item carries its stored id so the save step
                            // updates its stock.
                            if (Buy_items.this.database.getItemLines(itemName).isEmpty()) {
                                Buy_items.this.cartItems.add(new InvoiceRow(null, itemName, quantity, sellPrice, buyPrice, barcode));
                            } else {
                                Buy_items.this.cartItems.add(new InvoiceRow(((InvoiceRow) Buy_items.this.database.getItemLines(itemName).get(0)).id, itemName, quantity, sellPrice, buyPrice, barcode));
                            }
                            // Z redraws the list and totals before the dialog closes; clearing the
                            // autocomplete field makes room for the next entry.
                            Buy_items.this.Z();
                            Buy_items.this.itemDialog.dismiss();
                            Buy_items.this.itemAutoComplete.setText("");
                        } else {
                            Toast.makeText(Buy_items.this, "ادخل سعر البيع", 0).show();
                        }
                    } else {
                        Toast.makeText(Buy_items.this, "ادخل الكمية", 0).show();
                    }
                }
            });
            this.itemDialog.show();
        }
    }

    /**
     * Loads stored item names into the autocomplete suggestions and attaches the new-item note and
     * the focus styling. W calls it again after saving so items added by that invoice appear in
     * the suggestions.
     */
    public void M() {
        final ArrayList<String> itemNames = this.database.getItemNames2();
        this.itemAutoComplete.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, itemNames));
        this.database.checkDetailsKey(getPackageName());
        this.itemAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            // Shows the note only when no stored name starts with the typed text. With stored
            // names "Tea" and "Tomato", typing "To" clears the note and typing "X" shows it; empty
            // text matches every name, so the note is cleared.
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String typedName = Buy_items.this.itemAutoComplete.getText().toString();
                boolean found = false;
                for (int i = 0; i < itemNames.size(); i++) {
                    if (itemNames.get(i).startsWith(typedName)) {
                        found = true;
                        break;
                    }
                }
                // No note is shown while there are no stored item names
                Buy_items.this.noteText.setText(found || itemNames.isEmpty() ? "" : "منتج جديد سيتم اضافته للمخزن تلقائيا بعد الحفظ");
            }
        });
        this.itemAutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The field gets a bordered background while it has focus and a plain one
                // otherwise.
                if (hasFocus) {
                    Buy_items.this.itemAutoComplete.setBackground(Buy_items.this.getResources().getDrawable(R.drawable.corner_2round_left_border));
                    return;
                }
                Buy_items.this.itemAutoComplete.setBackground(Buy_items.this.getResources().getDrawable(R.color.no_color));
            }
        });
    }

    /**
     * With a non-empty cart this shows the totals, title and save areas and rewrites the total;
     * with an empty cart it only hides them (4 is INVISIBLE, so they keep their space).
     */
    public void N() {
        if (!this.cartItems.isEmpty()) {
            this.totalsContainer.setVisibility(0);
            this.titleBar.setVisibility(0);
            this.saveLayout.setVisibility(0);
            this.totalAmount = Double.valueOf(0.0d);
            for (int i = 0; i < this.cartItems.size(); i++) {
                // Each row adds quantity times its price field, which W treats as the buy price.
                // Rows of 2 x 3.5 and 1 x 10 give 17, shown as "17" by the "0.####" format
                // followed by the currency symbol.
                this.totalAmount = Double.valueOf(this.totalAmount + (Double.parseDouble(this.cartItems.get(i).quantity) * Double.parseDouble(this.cartItems.get(i).price)));
            }
            this.totalText.setText("الاجمالى :    " + this.decimalFormat.format(this.totalAmount) + " " + this.currencySymbol);
            this.itemAutoComplete.setText("");
            this.barcodeInput.setText("");
            return;
        }
        this.totalsContainer.setVisibility(4);
        this.titleBar.setVisibility(4);
        this.saveLayout.setVisibility(4);
    }

    /**
     * Called on every post-resume to pick up a barcode left in the shared application object by
     * another screen, and to put it on the item dialog's barcode button unless it is already in
     * use.
     */
    public void O() {
        this.barcodeValue = this.globalVariable.getBarcode();
        if (this.barcodeValue != null) {
            String itemName = "";
            int i = 0;
            while (true) {
                // Looks for a cart row that already carries this barcode; if one is found, its
                // name goes into the toast.
                if (i >= this.cartItems.size()) {
                    break;
                } else if (this.barcodeValue.equals(this.cartItems.get(i).extra)) {
                    itemName = this.cartItems.get(i).name;
                    break;
                } else {
                    i++;
                }
            }
            // A barcode found either in the stored list or in the cart is refused with a toast
            // naming its item; the name from the cart takes priority over the name looked up in
            // the database.
            if (this.database.getItemNames().contains(this.barcodeValue) | !itemName.isEmpty()) {
                String itemNameByBarcode = this.database.getItemNameByCode(this.barcodeValue);
                StringBuilder sb = new StringBuilder();
                sb.append("تم ادخال هذا الباركود مسبقا للمنتج: ");
                if (itemName.isEmpty()) {
                    itemName = itemNameByBarcode;
                }
                sb.append(itemName);
                Toast.makeText(this, sb.toString(), 1).show();
            } else {
                this.barcodeButton.setText(this.barcodeValue);
            }
        }
        // The shared value is always cleared, so the same barcode is not applied again on the next
        // resume.
        this.globalVariable.setBarcode(null);
    }

    /**
     * Converts dp to pixels with the screen density, for example 200dp at density 2.0 gives 400
     * px.
     */
    public int P(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Makes a tap on a list row open the item dialog prefilled from that cart row. Because the
     * list is reversed, the row at position 0 with three items in the cart is cart index 2.
     */
    public void R() {
        this.itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                TextView textView = (TextView) Buy_items.this.itemDialog.findViewById(R.id.showItemName_id);
                final EditText quantityInput = (EditText) Buy_items.this.itemDialog.findViewById(R.id.input_total_id);
                final EditText buyPriceInput = (EditText) Buy_items.this.itemDialog.findViewById(R.id.input_paid_id);
                final EditText sellPriceInput = (EditText) Buy_items.this.itemDialog.findViewById(R.id.input_remain_id);
                Button okButton = (Button) Buy_items.this.itemDialog.findViewById(R.id.bOk);
                Button closeButton = (Button) Buy_items.this.itemDialog.findViewById(R.id.bClose);
                quantityInput.setInputType(8194);
                buyPriceInput.setInputType(8194);
                sellPriceInput.setInputType(8194);
                textView.setText(Buy_items.this.cartItems.get((Buy_items.this.cartItems.size() - position) - 1).name);
                buyPriceInput.setText(Buy_items.this.cartItems.get((Buy_items.this.cartItems.size() - position) - 1).price);
                sellPriceInput.setText(Buy_items.this.cartItems.get((Buy_items.this.cartItems.size() - position) - 1).detail);
                Buy_items.this.barcodeButton.setText(Buy_items.this.cartItems.get((Buy_items.this.cartItems.size() - position) - 1).extra);
                quantityInput.setText(Buy_items.this.cartItems.get((Buy_items.this.cartItems.size() - position) - 1).quantity);
                quantityInput.setHint("0");
                quantityInput.setHintTextColor(Buy_items.this.getResources().getColor(R.color.text_color_dark));
                quantityInput.setSelectAllOnFocus(true);
                buyPriceInput.setSelectAllOnFocus(true);
                sellPriceInput.setSelectAllOnFocus(true);
                Buy_items.this.itemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                final String itemName = Buy_items.this.cartItems.get((Buy_items.this.cartItems.size() - position) - 1).name;
                closeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Buy_items.this.itemDialog.dismiss();
                    }
                });
                // For an item that is already stored, the scanner opens only while the button
                // still shows the default label; for a new item it always opens.
                Buy_items.this.barcodeButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!Buy_items.this.database.getItemLines(itemName).isEmpty()) {
                            if (Buy_items.this.barcodeButton.getText().equals(Buy_items.this.getString(R.string.barcode_button))) {
                                Buy_items.this.startActivity(new Intent(Buy_items.this, Barcode_Activity.class));
                            }
                            return;
                        }
                        Buy_items.this.startActivity(new Intent(Buy_items.this, Barcode_Activity.class));
                    }
                });
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String quantity = dotAsZero(quantityInput.getText().toString());
                        String buyPrice = dotAsZero(buyPriceInput.getText().toString());
                        String sellPrice = dotAsZero(sellPriceInput.getText().toString());
                        String barcode = Buy_items.this.barcodeButton.getText().toString();
                        // Only empty fields are rejected here, so zero values are accepted when
                        // editing.
                        if (quantity.isEmpty()) {
                            Toast.makeText(Buy_items.this, "ادخل الكمية", 0).show();
                        } else if (buyPrice.isEmpty()) {
                            Toast.makeText(Buy_items.this, "ادخل سعر الشراء", 0).show();
                        } else if (sellPrice.isEmpty()) {
                            Toast.makeText(Buy_items.this, "ادخل سعر البيع", 0).show();
                        } else {
                            ArrayList<InvoiceRow> items = Buy_items.this.cartItems;
                            // The row is replaced in place, keeping its id and name, so its cart
                            // position and whether it is new or stored do not change.
                            InvoiceRow updated = new InvoiceRow(items.get((items.size() - position) - 1).id, items.get((items.size() - position) - 1).name, quantity, sellPrice, buyPrice, barcode);
                            items.set((items.size() - position) - 1, updated);
                            Buy_items.this.Z();
                            Buy_items.this.itemDialog.dismiss();
                            Buy_items.this.itemAutoComplete.setText("");
                        }
                    }
                });
                Buy_items.this.itemDialog.show();
            }
        });
    }

    /**
     * Picking a suggestion opens the item dialog at once, with the same duplicate check as the add
     * button.
     */
    public void S() {
        this.itemAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Buy_items.this.L();
            }
        });
    }

    /**
     * Expands the small scanner area to barcodeHeight and starts its camera with this activity as
     * the result handler.
     */
    public void T() {
        this.smallScanner.setResultHandler(this);
        this.smallScanner.startCamera();
        this.barcodeLayoutParams.height = this.barcodeHeight;
        this.scannerLayout.setLayoutParams(this.barcodeLayoutParams);
        this.barcodeToggleButton.setText(getString(R.string.hide_barcode));
        this.barcodeToggleButton.setTextColor(getResources().getColor(R.color.attention));
    }

    /**
     * Asks for camera permission when it is not granted (0 means granted) on API 23 and above,
     * then calls T without waiting; onRequestPermissionsResult calls T again once the request with
     * code 200 is granted.
     */
    public void U() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0 && Build.VERSION.SDK_INT >= 23) {
            requestPermissions(new String[]{"android.permission.CAMERA"}, 200);
        }
        T();
    }

    /**
     * Keeps the remaining amount and invoice type in step with the paid field. An empty paid field
     * falls back to its hint, which W sets to the total. With a total of 100 and a paid amount of
     * 40 the remainder shows -60 and the credit-invoice label; a paid amount of 100 or more shows
     * the paid-invoice label.
     */
    public void V() {
        this.paidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                String total = Buy_items.this.totalInvoiceText.getText().toString();
                String paid = dotAsZero(Buy_items.this.paidInput.getText().toString());
                if (paid.isEmpty()) {
                    paid = Buy_items.this.paidInput.getHint().toString();
                }
                Buy_items.this.remainText.setText("" + Buy_items.this.decimalFormat.format(Double.parseDouble(paid) - Double.parseDouble(total)));
                if (Double.parseDouble(paid) < Double.parseDouble(total)) {
                    Buy_items.this.invoiceTypeText.setText("فاتورة بالاجل");
                } else {
                    Buy_items.this.invoiceTypeText.setText("فاتورة مسددة");
                }
            }
        });
    }

    /**
     * Does nothing for an empty cart; otherwise it prefills the save dialog with the total, a paid
     * hint equal to the total, today's date and the supplier suggestions, then shows it.
     */
    public void W() {
        if (!this.cartItems.isEmpty()) {
            final AutoCompleteTextView supplierInput = (AutoCompleteTextView) this.invoiceDialog.findViewById(R.id.input_tagerName_id);
            this.invoiceNameText = (TextView) this.invoiceDialog.findViewById(R.id.showItemName_id);
            Button okButton = (Button) this.invoiceDialog.findViewById(R.id.bOk);
            Button closeButton = (Button) this.invoiceDialog.findViewById(R.id.bClose);
            // paidInput and the other dialog views were looked up once in onCreate, so V is
            // attached again on each call and the text is reset each time.
            this.paidInput.setInputType(8194);
            this.paidInput.setSelectAllOnFocus(true);
            supplierInput.setSelectAllOnFocus(true);
            this.totalInvoiceText.setText("" + this.decimalFormat.format(this.totalAmount));
            EditText editText = this.paidInput;
            editText.setHint("" + this.decimalFormat.format(this.totalAmount));
            this.paidInput.setText("");
            this.remainText.setText("0");
            supplierInput.setHint("ادخل اسم المورد");
            this.invoiceNameText.setText("فاتورة الشراء");
            this.invoiceTypeText.setText("فاتورة مسددة");
            this.invoiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            supplierInput.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, this.database.getTagerNames()));
            V();
            Calendar instance = Calendar.getInstance();
            this.invoiceDateButton.setText(this.dateFormat.format(instance.getTime()));
            // Defaults to the current moment; a0 replaces it if the user picks another date.
            this.invoiceDate = "" + instance.getTimeInMillis();
            this.database.checkDetailsKey(getPackageName());
            this.invoiceDateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Buy_items.this.a0();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Buy_items.this.invoiceDialog.dismiss();
                }
            });
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String total = Buy_items.this.totalInvoiceText.getText().toString();
                    String paid = dotAsZero(Buy_items.this.paidInput.getText().toString());
                    String supplierName = supplierInput.getText().toString();
                    Buy_items buy_items = Buy_items.this;
                    // Rounds the running total to at most four decimals by formatting and
                    // reparsing, which depends on the English default locale set in onCreate
                    // giving a "." decimal separator.
                    buy_items.totalAmount = Double.valueOf(Double.parseDouble(buy_items.decimalFormat.format(Buy_items.this.totalAmount)));
                    if (paid.isEmpty()) {
                        paid = Buy_items.this.decimalFormat.format(Double.parseDouble(Buy_items.this.paidInput.getHint().toString()));
                    }
                    // A partly paid invoice needs a supplier to carry the debt, so it is refused
                    // without a name; with no supplier and full payment, the total is stored as
                    // both the amount and the amount paid.
                    if (supplierName.isEmpty() && Double.parseDouble(paid) < Double.parseDouble(total)) {
                        Toast.makeText(Buy_items.this, "ادخل اسم المورد لحفظ المبلغ المتبقى لحسابه", 1).show();
                        return;
                    }
                    if (supplierName.isEmpty()) {
                        Buy_items.this.database.insertInvoice("", Buy_items.this.invoiceDate, total, total, "", "");
                    } else {
                        // An unknown supplier is inserted first and its id then looked up by name.
                        // In both branches an overpayment is stored as the total, for example 120
                        // paid on 100 becomes 100 paid, while 40 paid stays 40.
                        if (Buy_items.this.database.getTagerNames().contains(supplierName)) {
                            String supplierId = Buy_items.this.database.findTagerIdByName(supplierName);
                            if (Double.parseDouble(paid) > Double.parseDouble(total)) {
                                Buy_items.this.database.insertInvoice(supplierId, Buy_items.this.invoiceDate, total, total, "", "");
                            } else {
                                Buy_items.this.database.insertInvoice(supplierId, Buy_items.this.invoiceDate, total, paid, "", "");
                            }
                        } else {
                            Buy_items.this.database.insertTager(supplierName, "", "", "", "", "");
                            String supplierId = Buy_items.this.database.findTagerIdByName(supplierName);
                            if (Double.parseDouble(paid) > Double.parseDouble(total)) {
                                Buy_items.this.database.insertInvoice(supplierId, Buy_items.this.invoiceDate, total, total, "", "");
                            } else {
                                Buy_items.this.database.insertInvoice(supplierId, Buy_items.this.invoiceDate, total, paid, "", "");
                            }
                        }
                    }
                    // Every item row below is tagged with the invoice id that was just inserted,
                    // so the invoice must be written before this loop.
                    String lastInvoiceId = Buy_items.this.database.getLastInvoiceId();
                    for (int i = 0; i < Buy_items.this.cartItems.size(); i++) {
                        String productId = Buy_items.this.cartItems.get(i).id;
                        String name = Buy_items.this.cartItems.get(i).name;
                        String barcode = Buy_items.this.cartItems.get(i).extra;
                        String buyPrice = Buy_items.this.cartItems.get(i).price;
                        String sellPrice = Buy_items.this.cartItems.get(i).detail;
                        String quantity = Buy_items.this.cartItems.get(i).quantity;
                        ArrayList<InvoiceRow> storedItems = Buy_items.this.database.getItemLines(Buy_items.this.cartItems.get(i).name);
                        // Builds the per-invoice history entry "quantity#buy#sell#id#id#id#", and
                        // the time entry below as the date followed by the id five times, each
                        // field ending in "#", so entries can be appended to earlier ones.
                        StringBuilder sb = new StringBuilder();
                        sb.append(quantity);
                        sb.append("#");
                        sb.append(buyPrice);
                        sb.append("#");
                        sb.append(sellPrice);
                        sb.append("#");
                        sb.append(lastInvoiceId);
                        sb.append("#");
                        sb.append(lastInvoiceId);
                        sb.append("#");
                        sb.append(lastInvoiceId);
                        sb.append("#");
                        String saleRecord = sb.toString();
                        String timeRecord = Buy_items.this.invoiceDate + "#" + lastInvoiceId + "#" + lastInvoiceId + "#" + lastInvoiceId + "#" + lastInvoiceId + "#" + lastInvoiceId + "#";
                        // A cart row without an id is a new item and is inserted with its history;
                        // a stored item has its quantity added to the stock and its history
                        // appended. For example 5 bought plus 12 in stock is saved as "17.0".
                        if (Buy_items.this.cartItems.get(i).id == null) {
                            Buy_items.this.database.insertItem(name, barcode, "", "", quantity, buyPrice, sellPrice, saleRecord, timeRecord);
                        } else {
                            String newQuantity = "" + (Double.parseDouble(quantity) + Double.parseDouble(storedItems.get(0).quantity));
                            Buy_items.this.database.updateBatchStock(productId, sellPrice, buyPrice, newQuantity, barcode);
                            String previousSaleIds = Buy_items.this.database.findItemDetails(Buy_items.this.cartItems.get(i).name).get(0).value;
                            String previousTimes = Buy_items.this.database.findItemDetails(Buy_items.this.cartItems.get(i).name).get(0).detail;
                            String saleIds = previousSaleIds + saleRecord;
                            String times = previousTimes + timeRecord;
                            Buy_items.this.database.setItemSpareValues(storedItems.get(0).id, saleIds, times);
                        }
                        // One buy row per cart item is recorded whether the item was new or
                        // already stored.
                        Buy_items.this.database.insertBuy(name, quantity, buyPrice, lastInvoiceId, "", Buy_items.this.invoiceDate);
                    }
                    Buy_items.this.invoiceDialog.dismiss();
                    supplierInput.setText("");
                    // After saving, the cart is emptied, the suggestions are reloaded so new items
                    // appear, and Z redraws the empty list and hides the totals.
                    Buy_items.this.cartItems.clear();
                    Buy_items.this.M();
                    Buy_items.this.Z();
                    Toast.makeText(Buy_items.this.getApplicationContext(), "تم حفظ فاتورة الشراء رقم: " + Buy_items.this.database.getLastInvoiceId(), 1).show();
                    // When the status is not "active", the invoice list opens after each save.
                    if (!Buy_items.this.database.getDetailsStatus().equals("active")) {
                        Buy_items.this.startActivity(new Intent(Buy_items.this, ShowBuy_invoices.class));
                    }
                }
            });
            this.invoiceDialog.show();
        }
    }

    // A lone "." is treated as zero so that parsing the field does not fail on it.
    static String dotAsZero(String text) {
        return text.equals(".") ? "0" : text;
    }

    /**
     * Leaves the full-screen scanner: it shows the cart again, stops the large camera, starts the
     * small one and copies the flash state across, so flash that was on stays on with the matching
     * button icon.
     */
    public void X() {
        this.scanMode = 0;
        boolean flash = !this.largeScanner.getFlash();
        this.totalSaveLayout.setVisibility(0);
        this.scrollContent.setVisibility(0);
        this.largeScannerLayout.setVisibility(4);
        this.totalSaveLayout.bringToFront();
        this.scrollContent.bringToFront();
        this.largeScanner.stopCamera();
        this.largeScanner.removeAllViews();
        this.smallScanner.setResultHandler(this);
        this.smallScanner.startCamera();
        if (!flash) {
            this.smallScanner.setFlash(true);
            this.flashSmallButton.setBackgroundResource(R.drawable.flash_off);
            return;
        }
        this.smallScanner.setFlash(false);
        this.flashSmallButton.setBackgroundResource(R.drawable.flash_on);
    }

    /**
     * Opens the item dialog for a name found by barcode. It works like L but without the duplicate
     * check, which its callers do themselves, and it accepts zero values as long as the fields are
     * not empty.
     */
    public void Y(final String itemName) {
        TextView textView = (TextView) this.itemDialog.findViewById(R.id.showItemName_id);
        final EditText quantityInput = (EditText) this.itemDialog.findViewById(R.id.input_total_id);
        final EditText buyPriceInput = (EditText) this.itemDialog.findViewById(R.id.input_paid_id);
        final EditText sellPriceInput = (EditText) this.itemDialog.findViewById(R.id.input_remain_id);
        Button okButton = (Button) this.itemDialog.findViewById(R.id.bOk);
        Button closeButton = (Button) this.itemDialog.findViewById(R.id.bClose);
        quantityInput.setInputType(8194);
        buyPriceInput.setInputType(8194);
        sellPriceInput.setInputType(8194);
        quantityInput.setHint("0");
        quantityInput.setText("");
        quantityInput.setSelectAllOnFocus(true);
        buyPriceInput.setSelectAllOnFocus(true);
        sellPriceInput.setSelectAllOnFocus(true);
        textView.setText(itemName);
        if (!this.database.getItemLines(itemName).isEmpty()) {
            buyPriceInput.setText(((InvoiceRow) this.database.getItemLines(itemName).get(0)).price);
            sellPriceInput.setText(((InvoiceRow) this.database.getItemLines(itemName).get(0)).detail);
            this.barcodeButton.setText(((InvoiceRow) this.database.getItemLines(itemName).get(0)).extra);
        } else {
            buyPriceInput.setText("0");
            sellPriceInput.setText("0");
            this.barcodeButton.setText("اضف باركود");
        }
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Buy_items.this.itemDialog.dismiss();
            }
        });
        // The barcode scanner activity opens only for items that are not stored yet.
        this.barcodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Buy_items.this.database.getItemLines(itemName).isEmpty()) {
                    Buy_items.this.startActivity(new Intent(Buy_items.this, Barcode_Activity.class));
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String quantity = dotAsZero(quantityInput.getText().toString());
                String buyPrice = dotAsZero(buyPriceInput.getText().toString());
                String sellPrice = dotAsZero(sellPriceInput.getText().toString());
                String barcode = Buy_items.this.barcodeButton.getText().toString();
                if (quantity.isEmpty()) {
                    Toast.makeText(Buy_items.this, "ادخل الكمية", 0).show();
                } else if (buyPrice.isEmpty()) {
                    Toast.makeText(Buy_items.this, "ادخل سعر الشراء", 0).show();
                } else if (sellPrice.isEmpty()) {
                    Toast.makeText(Buy_items.this, "ادخل سعر البيع", 0).show();
                } else {
                    if (Buy_items.this.database.getItemLines(itemName).isEmpty()) {
                        Buy_items.this.cartItems.add(new InvoiceRow(null, itemName, quantity, sellPrice, buyPrice, barcode));
                    } else {
                        Buy_items.this.cartItems.add(new InvoiceRow(((InvoiceRow) Buy_items.this.database.getItemLines(itemName).get(0)).id, itemName, quantity, sellPrice, buyPrice, barcode));
                    }
                    Buy_items.this.Z();
                    Buy_items.this.itemDialog.dismiss();
                    Buy_items.this.itemAutoComplete.setText("");
                }
            }
        });
        this.itemDialog.show();
    }

    /**
     * Rebuilds the list from the cart newest first and installs a swipe listener that removes a
     * row from both the display list and the cart. With cart [A, B, C] the rows are C, B, A, and
     * swiping position 0 removes cart index 2, which is C.
     */
    public void Z() {
        final ArrayList<InvoiceItem> rows = new ArrayList<>();
        for (int i = 0; i < this.cartItems.size(); i++) {
            rows.add(new InvoiceItem(this.cartItems.get((this.cartItems.size() - i) - 1).name, this.cartItems.get((this.cartItems.size() - i) - 1).quantity, this.cartItems.get((this.cartItems.size() - i) - 1).price));
        }
        final ParsedAmountAdapter adapter = new ParsedAmountAdapter(this, R.layout.row_items3, rows);
        this.itemListView.setAdapter(adapter);
        // A new adapter and touch listener are created on every call, so every cart change must go
        // through Z or N to keep the list and the total in step.
        ListSwipeTouch touchListener = new ListSwipeTouch(this.itemListView, new ListSwipeTouch.SwipeCallback() {
            @Override
            public boolean canDismiss(int position) {
                return true;
            }

            @Override
            public void onDismiss(ListView listView, int[] positions) {
                for (int position : positions) {
                    rows.remove(position);
                    Buy_items.this.cartItems.remove((Buy_items.this.cartItems.size() - position) - 1);
                    Buy_items.this.N();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        this.itemListView.setOnTouchListener(touchListener);
        // Refreshes totals and visibility, including the hidden state when the cart is empty.
        N();
    }

    /**
     * Shows a date picker whose latest allowed date is 24 months ahead (field 2 is MONTH);
     * confirming it updates both the label and invoiceDate.
     */
    public void a0() {
        Dialog dialog = new Dialog(this);
        this.datePickerDialog = dialog;
        dialog.setContentView(R.layout.date_picker_dialog);
        final DatePicker datePicker = (DatePicker) this.datePickerDialog.findViewById(R.id.datePicker);
        Button okButton = (Button) this.datePickerDialog.findViewById(R.id.bOk);
        Button closeButton = (Button) this.datePickerDialog.findViewById(R.id.bClose);
        Calendar instance = Calendar.getInstance();
        instance.add(2, 24);
        datePicker.setMaxDate(instance.getTimeInMillis());
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar selected = Calendar.getInstance();
                // Only the year, month and day are set, so the stored milliseconds keep the
                // current time of day.
                selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                String format = Buy_items.this.dateFormat.format(selected.getTime());
                Buy_items.this.invoiceDate = "" + selected.getTimeInMillis();
                Buy_items.this.invoiceDateButton.setText(format);
                Buy_items.this.datePickerDialog.dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Buy_items.this.datePickerDialog.dismiss();
            }
        });
        this.datePickerDialog.show();
    }

    /**
     * Add-button handler; same path as picking a suggestion.
     */
    public void add(View view) {
        L();
    }

    /**
     * Looks up a barcode typed by hand. An empty entry, an unknown code or an item already in the
     * cart each shows a toast; otherwise it beeps, collapses the scanner area and opens the item
     * dialog for the matching name.
     */
    public void addBarcodeKeyboard(View view) {
        String enteredBarcode = this.barcodeInput.getText().toString();
        if (enteredBarcode.isEmpty()) {
            Toast.makeText(this, "ادخل رقم الباركود", 0).show();
            return;
        }
        String itemName = this.database.getItemNameByBarcode(enteredBarcode);
        if (itemName != null) {
            int i = 0;
            boolean alreadyAdded = false;
            while (i < this.cartItems.size()) {
                if (this.cartItems.get(i).name.equals(itemName)) {
                    Toast.makeText(this, "تم اضافة هذا المنتج مسبقا", 0).show();
                    alreadyAdded = true;
                    break;
                }
                i++;
            }
            if (!alreadyAdded) {
                this.mediaPlayer.start();
                this.barcodeLayoutParams.height = this.collapsedHeight;
                this.scannerLayout.setLayoutParams(this.barcodeLayoutParams);
                this.barcodeToggleButton.setText(getString(R.string.use_barcode));
                this.barcodeToggleButton.setTextColor(getResources().getColor(R.color.text_color_button));
                Y(itemName);
                return;
            }
            return;
        }
        Toast.makeText(this, "هذا الباركود غير موجود", 0).show();
    }

    /**
     * Toggles the small scanner by its current height. When the height equals collapsedHeight it
     * asks for permission and expands; otherwise it collapses to collapsedHeight and stops the
     * camera.
     */
    public void barcode(View view) {
        this.savedHeight = this.scannerLayout.getHeight();
        if (this.savedHeight == this.collapsedHeight) {
            U();
            this.barcodeToggleButton.setText(getString(R.string.hide_barcode));
            this.barcodeToggleButton.setTextColor(getResources().getColor(R.color.attention));
            return;
        }
        this.barcodeLayoutParams.height = this.collapsedHeight;
        this.scannerLayout.setLayoutParams(this.barcodeLayoutParams);
        this.smallScanner.stopCamera();
        this.barcodeToggleButton.setText(getString(R.string.use_barcode));
        this.barcodeToggleButton.setTextColor(getResources().getColor(R.color.text_color_button));
    }

    /**
     * Empties the cart; Z then shows an empty list and hides the totals.
     */
    public void clearOnClick(View view) {
        this.cartItems.clear();
        Z();
    }

    /**
     * Toggles the large scanner's flash; the icon shows the action the next tap will take.
     */
    public void flashInLarge(View view) {
        if (this.largeScanner.getFlash()) {
            this.largeScanner.setFlash(false);
            this.flashLargeButton.setBackgroundResource(R.drawable.flash_on);
            return;
        }
        this.largeScanner.setFlash(true);
        this.flashLargeButton.setBackgroundResource(R.drawable.flash_off);
    }

    public void flashInSmall(View view) {
        if (this.smallScanner.getFlash()) {
            this.smallScanner.setFlash(false);
            this.flashSmallButton.setBackgroundResource(R.drawable.flash_on);
            return;
        }
        this.smallScanner.setFlash(true);
        this.flashSmallButton.setBackgroundResource(R.drawable.flash_off);
    }

    /**
     * Receives each decoded barcode from whichever scanner is running and beeps. For a stored item
     * not yet in the cart it collapses both scanners, returns to the cart view with scanMode 0 and
     * opens the item dialog. For a duplicate or an unknown code it shows a toast and restarts the
     * active scanner, so scanning can go on.
     */
    @Override
    public void handleResult(Result result) {
        String scannedText = result.getText();
        String itemName = this.database.getItemNameByBarcode(scannedText);
        this.mediaPlayer.start();
        if (itemName != null) {
            int i = 0;
            while (true) {
                if (i >= this.cartItems.size()) {
                    break;
                } else if (!this.cartItems.get(i).name.equals(itemName)) {
                    i++;
                } else {
                    Toast.makeText(this, "تم اضافة هذا المنتج مسبقا", 0).show();
                    if (this.scanMode == 0) {
                        this.smallScanner.setResultHandler(this);
                        this.smallScanner.startCamera();
                        return;
                    }
                    this.largeScanner.setResultHandler(this);
                    this.largeScanner.startCamera();
                    return;
                }
            }
            this.barcodeLayoutParams.height = this.collapsedHeight;
            this.scannerLayout.setLayoutParams(this.barcodeLayoutParams);
            this.barcodeToggleButton.setText(getString(R.string.use_barcode));
            this.barcodeToggleButton.setTextColor(getResources().getColor(R.color.text_color_button));
            Y(itemName);
            this.totalSaveLayout.setVisibility(0);
            this.scrollContent.setVisibility(0);
            this.largeScannerLayout.setVisibility(4);
            this.scanMode = 0;
            this.largeScanner.stopCamera();
        } else {
            Toast.makeText(this, "هذا الباركود غير موجود", 0).show();
            if (this.scanMode == 0) {
                this.smallScanner.setResultHandler(this);
                this.smallScanner.startCamera();
                return;
            }
            this.largeScanner.setResultHandler(this);
            this.largeScanner.startCamera();
        }
    }

    /**
     * While the full-screen scanner is shown, back returns to the small scanner instead of leaving
     * the screen.
     */
    @Override
    public void onBackPressed() {
        if (this.scanMode == 1) {
            X();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.buy_items);
        // Forces an English default locale before the date and number formats are created below,
        // so dates use Latin digits and decimals use "." and can be read back by
        // Double.parseDouble.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        // Each dialog is inflated once here, and its views are kept in fields that L, R, Y and W
        // fill in on every opening.
        this.barcodeHeight = P(200);
        this.scanMode = 0;
        Dialog detailsDialog = new Dialog(this);
        this.itemDialog = detailsDialog;
        detailsDialog.setContentView(R.layout.dialog_item_details);
        this.barcodeButton = (Button) this.itemDialog.findViewById(R.id.add_barcode_id);
        this.itemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Dialog saveDialog = new Dialog(this);
        this.invoiceDialog = saveDialog;
        saveDialog.setContentView(R.layout.dialog_buy_save);
        this.invoiceDateButton = (Button) this.invoiceDialog.findViewById(R.id.invoice_date_id);
        this.paidInput = (EditText) this.invoiceDialog.findViewById(R.id.input_paid_id);
        this.remainText = (TextView) this.invoiceDialog.findViewById(R.id.input_remain_id);
        this.totalInvoiceText = (TextView) this.invoiceDialog.findViewById(R.id.input_total_id);
        this.invoiceTypeText = (TextView) this.invoiceDialog.findViewById(R.id.invoice_type_id);
        this.globalVariable = (Global_Varible) getApplicationContext();
        this.smallScanner = (ZXingScannerView) findViewById(R.id.zxing_buy_id);
        this.largeScanner = (ZXingScannerView) findViewById(R.id.zxing_large_buy_id);
        this.scannerLayout = (RelativeLayout) findViewById(R.id.zxing_lay_id);
        this.addButton = (Button) findViewById(R.id.add_id);
        this.itemAutoComplete = (AutoCompleteTextView) findViewById(R.id.item_auto_id);
        this.noteText = (TextView) findViewById(R.id.note_id);
        this.itemListView = (ListView) findViewById(R.id.list_buy_id);
        this.totalLayout = (LinearLayout) findViewById(R.id.totalLay_buy_id);
        this.totalText = (TextView) findViewById(R.id.total_buy_id);
        this.barcodeInput = (EditText) findViewById(R.id.editBarcode_id);
        this.barcodeToggleButton = (Button) findViewById(R.id.barcodeId);
        this.totalsContainer = (LinearLayout) findViewById(R.id.totalLay_buy_id);
        this.titleBar = (RelativeLayout) findViewById(R.id.title_bar_id);
        this.saveLayout = (LinearLayout) findViewById(R.id.save_lay_id);
        this.mainLayout = (RelativeLayout) findViewById(R.id.main_lay_id);
        this.smallScannerLayout = (LinearLayout) findViewById(R.id.zxing_small_lay_id);
        this.totalSaveLayout = (RelativeLayout) findViewById(R.id.total_save_id);
        this.scrollView = (ScrollView) findViewById(R.id.scroll_id);
        this.arrowButton = (ImageView) findViewById(R.id.arrowBt_id);
        this.largeScannerLayout = (RelativeLayout) findViewById(R.id.zxing_large_lay_id);
        this.scrollContent = (RelativeLayout) findViewById(R.id.scrolSubLay);
        this.flashLargeButton = (ImageView) findViewById(R.id.flashBtLarge_id);
        this.flashSmallButton = (ImageView) findViewById(R.id.flashBtSmall_id);
        // Currency symbol appended to the displayed total.
        this.currencySymbol = this.database.getDetailPound();
        fitListHeight(this.itemListView);
        Button button = this.barcodeToggleButton;
        // Underline the toggle text
        button.setPaintFlags(button.getPaintFlags() | 8);
        // The scanner area starts collapsed, and the totals, save area and large scanner start
        // hidden until the cart has items.
        ViewGroup.LayoutParams layoutParams = this.scannerLayout.getLayoutParams();
        this.barcodeLayoutParams = layoutParams;
        layoutParams.height = this.collapsedHeight;
        this.scannerLayout.setLayoutParams(layoutParams);
        this.totalsContainer.setVisibility(4);
        this.titleBar.setVisibility(4);
        this.saveLayout.setVisibility(4);
        this.largeScannerLayout.setVisibility(4);
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        this.decimalFormat = new DecimalFormat("0.####");
        this.mediaPlayer = MediaPlayer.create(getApplicationContext(), R.raw.beep);
        // Wires up the autocomplete suggestions, taps on list rows and picks of suggestions; input
        // mode 3 keeps the soft keyboard hidden when the screen opens.
        M();
        R();
        S();
        getWindow().setSoftInputMode(3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.show_buy_invoices_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.showInvoices) {
            startActivity(new Intent(this, ShowBuy_invoices.class));
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Runs after every resume, including the return from the barcode scanner activity, so a newly
     * scanned barcode is applied then.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        O();
    }

    /**
     * Both cameras are released when the screen leaves the foreground; onResume restarts only the
     * one that was in use.
     */
    @Override
    protected void onPause() {
        super.onPause();
        this.smallScanner.stopCamera();
        this.largeScanner.stopCamera();
    }

    /**
     * Restarts the large scanner in full-screen mode, or the small one only if its area is
     * expanded to barcodeHeight.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.scanMode == 1) {
            this.largeScanner.setResultHandler(this);
            this.largeScanner.startCamera();
        } else if (this.barcodeLayoutParams.height == this.barcodeHeight) {
            this.smallScanner.setResultHandler(this);
            this.smallScanner.startCamera();
        }
    }

    @Override
    protected void onDestroy() {
        this.mediaPlayer.release();
        super.onDestroy();
    }

    /**
     * 200 is the code used by U; 0 in grantResults means granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == 0) {
            T();
        }
    }

    /**
     * Opens the save dialog when the status is "active" or fewer than 5 supplier invoices exist;
     * otherwise it shows a dialog offering activation.
     */
    public void saveOnClick(View view) {
        if (this.database.getDetailsStatus().equals("active") || this.database.countSupplierInvoices() < 5) {
            W();
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_conferm);
        TextView textView = (TextView) dialog.findViewById(R.id.details_id);
        Button okButton = (Button) dialog.findViewById(R.id.bOk);
        Button closeButton = (Button) dialog.findViewById(R.id.bClose);
        textView.setText("لحفظ فاتورة شراء جديدة قم بتفعيل التطبيق لتضيف عدد لا نهائى من فواتير الشراء");
        okButton.setText("تفعيل التطبيق");
        closeButton.setText("رجوع");
        okButton.setTextColor(getResources().getColor(R.color.green));
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Buy_items.this.startActivity(new Intent(Buy_items.this, Active_app.class));
                Buy_items.this.globalVariable.setStatus("active");
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Switches to the full-screen scanner only from scanMode 0: it hides the cart views, stops the
     * small camera, starts the large one and copies the flash state across.
     */
    public void scaleBarcode(View view) {
        if (this.scanMode == 0) {
            this.scanMode = 1;
            boolean flash = !this.smallScanner.getFlash();
            this.totalSaveLayout.setVisibility(4);
            this.scrollContent.setVisibility(4);
            this.largeScannerLayout.setVisibility(0);
            this.largeScannerLayout.bringToFront();
            this.smallScanner.stopCamera();
            this.smallScanner.removeAllViews();
            this.largeScanner.setResultHandler(this);
            this.largeScanner.startCamera();
            if (!flash) {
                this.largeScanner.setFlash(true);
                this.flashLargeButton.setBackgroundResource(R.drawable.flash_off);
                return;
            }
            this.largeScanner.setFlash(false);
            this.flashLargeButton.setBackgroundResource(R.drawable.flash_on);
        }
    }

    /**
     * Button handler for returning from the full-screen scanner to the small one.
     */
    public void scaleBarcodeSmall(View view) {
        X();
    }
}
