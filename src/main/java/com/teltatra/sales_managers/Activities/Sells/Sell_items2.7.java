package com.teltatra.sales_managers.Activities.Sells;

import app.base.BaseActivity;
import app.model.InvoiceRow;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import app.database.StoreDatabase;
import app.report.ReceiptPrinter;
import com.teltatra.sales_managers.Activities.Main.TaxSettings;
import com.teltatra.sales_managers.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import m1.b_2;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class Sell_items2 extends BaseActivity implements ZXingScannerView.ResultHandler {
    StoreDatabase db = new StoreDatabase(this);
    b5.b_2 itemAdapter;
    AutoCompleteTextView itemAutoComplete;
    int collapsedHeight = 1;
    int expandedHeight = 200, scannerHeight;
    ArrayList<InvoiceRow> invoiceItems = new ArrayList<>();
    ArrayList itemDetails = new ArrayList();
    EditText cashPaidEditText, discountEditText, barcodeEditText;
    TextView restTextView, totalTextView, invoiceTitleTextView, invoiceStatusTextView, totalAfterDiscountTextView;
    Dialog invoiceDialog;
    Button barcodeButton, dateButton;
    Calendar invoiceCalendar;
    SimpleDateFormat dateFormat;
    DecimalFormat moneyFormat, quantityFormat;
    Switch taxableSwitch;
    String invoiceTime, invoiceTotalLabel = "اجمالى الفاتورة";
    TextView taxRateTextView, taxAmountTextView;
    RelativeLayout itemLayout, scannerLayout, taxLayout, includeTaxLayout, excludeTaxLayout, totalTaxLayout;
    LinearLayout barcodeLayout, itemsLayout;
    String taxSettingsFlag, selectedItem, invoiceNumber, printOption;
    double totalAmount;
    private ZXingScannerView scannerView, secondScannerView;
    ImageView leftImageView, rightImageView;
    ViewGroup.LayoutParams scannerLayoutParams;
    ArrayList printItems = new ArrayList();
    int selectedPosition, paperWidth;
    Double invoiceTotal = 0.0;
    b_2 printer;
    String itemCode;
    TextView countTextView;
    ArrayList returnItems = new ArrayList();
    ArrayList returnDetails = new ArrayList();
    int itemCount = 0, selectedCount = 0;
    ArrayList offerItems = new ArrayList();
    Handler handler = new Handler();
    int listMode = 0;
    double paidAmount;
    ArrayList taxValues = new ArrayList();


    /**
     * listMode picks the target list: 0 sell, 1 return, 2 offer. Other values ignore the
     * selection.
     */
    public void setupItemClick() {
        itemAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (listMode) {
                    case 0:
                        addSellItem();
                        break;
                    case 1:
                        addReturnItem(-1, "");
                        break;
                    case 2:
                        addOfferItem(-1, "");
                        break;
                }
            }
        });
    }

    public void startScanner() {
        scannerView.setResultHandler(this);
        scannerView.c();
        scannerLayoutParams.height = rowHeightFor(expandedHeight);
        scannerLayout.setLayoutParams(scannerLayoutParams);
    }

    public void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
        }
        startScanner();
    }

    public void printInvoiceList(ArrayList items, String invoiceNo) {
        String pm = db.getDetailsSpare2();
        // An empty spare setting selects paper width 80, and any value selects 58.
        if (db.getDetailsSpare3().isEmpty()) {
            paperWidth = 80;
        } else {
            paperWidth = 58;
        }

        // "0" prints through ReceiptPrinter's thread once Bluetooth permission checks pass, and
        // "1" goes through the USB path. Any other value prints nothing.
        if (pm.equals("0")) {
            if (checkBluetoothPermissions()) {
                try {
                    new ReceiptPrinter(this, this).startPrintThread(-1, items, invoiceNo, null, null);
                } catch (Exception x) {
                    showToast(x.getMessage());
                }
            }

        } else if (pm.equals("1")) {
            printSellInvoice();
        }
    }

    /**
     * This dispatches by listMode the same way the autocomplete selection does.
     */
    public void add(View view) {
        switch (listMode) {
            case 0:
                addSellItem();
                break;
            case 1:
                addReturnItem(-1, "");
                break;
            case 2:
                addOfferItem(-1, "");
                break;
        }
    }

    /**
     * A typed barcode resolves to an item name first; null means it is unknown. Return and offer
     * modes get that name with index -1.
     */
    public void addBarcodeKeyboard(View view) {
        String barcode = barcodeEditText.getText().toString();
        if (barcode.isEmpty()) {
            Toast.makeText(this, "ادخل رقم الباركود", Toast.LENGTH_SHORT).show();
        } else {

            String itemName = db.getItemNameByBarcode(barcode); // Retrieve item name based on barcode

            if (itemName == null) {
                Toast.makeText(this, "هذا الباركود غير موجود", Toast.LENGTH_SHORT).show();
            } else {
                switch (listMode) {
                    case 0:
                        addScannedItem(itemName);
                        break;
                    case 1:
                        addReturnItem(-1, itemName);
                        break;
                    case 2:
                        addOfferItem(-1, itemName);
                        break;
                }
            }
        }
    }

    public void printSellInvoice() {

        new ReceiptPrinter(this, this).requestUsbPrint("sellInvoice", -1, printItems, invoiceNumber);
    }

    public void barcode(View view) {
        // A collapsed scanner layout opens the scanner, an open one is collapsed again
        scannerHeight = scannerLayout.getHeight();
        // The scanner layout counts as closed only when its measured height equals collapsedHeight
        // (1). Any other height is treated as open and gets collapsed.
        if (scannerHeight == collapsedHeight) {
            checkCameraPermission();
            barcodeButton.setText(getString(R.string.CLOSE));
            barcodeButton.setTextColor(getResources().getColor(R.color.Red));
        } else {
            scannerLayoutParams.height = collapsedHeight;
            scannerLayout.setLayoutParams(scannerLayoutParams);
            scannerView.e();
            barcodeButton.setText(getString(R.string.ADD_ITEM_BY_BARCODE));
            barcodeButton.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    public void addTextWatchers() {
        discountEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                double x;
                String dis = discountEditText.getText().toString();
                // An empty field or a lone "." counts as zero, since Double.parseDouble rejects
                // both.
                if (dis.isEmpty() | dis.equals(".")) {
                    dis = "0";
                }
                x = invoiceTotal - Double.parseDouble(dis);
                String U = "";
                if (!taxableSwitch.isChecked()) {
                    U = moneyFormat.format(x); //taxable excluded
                } else {
                    // With tax on, the shown total is the discounted amount times (1 + rate). With
                    // 100 after discount and rate 0.14, it shows 114. Index 1 of taxValues holds
                    // the rate and index 0 the code.
                    U = moneyFormat.format(x * (Double.parseDouble((String) taxValues.get(1)) + 1)); //taxable included
                }

                totalAfterDiscountTextView.setText(moneyFormat.format(x));
                totalTextView.setText(U);
                String cashPaid = cashPaidEditText.getText().toString();
                if (cashPaid.isEmpty()) {
                    // An empty cash field falls back to its hint, which holds the invoice total.
                    // Leaving it blank therefore means paid in full.
                    cashPaid = cashPaidEditText.getHint().toString();
                }
                if (cashPaid.equals(".")) {
                    cashPaid = "0";
                }


                // Rest is cash minus total. A negative value is the amount still owed, which also
                // marks the invoice as deferred.
                String d = "" + moneyFormat.format(Double.parseDouble(cashPaid) - Double.parseDouble(U));
                restTextView.setText(d);

                if (Double.parseDouble(cashPaid) < Double.parseDouble(U)) {
                    invoiceStatusTextView.setText("فاتورة بالاجل");
                } else {
                    invoiceStatusTextView.setText("فاتورة مسددة");
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        cashPaidEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This recomputes from the total already on screen, so discount and tax are
                // whatever the discount watcher last applied.
                String total = totalTextView.getText().toString();
                String cashPaid = cashPaidEditText.getText().toString();
                if (cashPaid.isEmpty()) {
                    cashPaid = cashPaidEditText.getHint().toString();
                }
                if (cashPaid.equals(".")) {
                    cashPaid = "0";
                }
                String d = "" + moneyFormat.format(Double.parseDouble(cashPaid) - Double.parseDouble(total));
                restTextView.setText(d);
                if (Double.parseDouble(cashPaid) < Double.parseDouble(total)) {
                    invoiceStatusTextView.setText("فاتورة بالاجل");
                } else {
                    invoiceStatusTextView.setText("فاتورة مسددة");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {


            }
        });


    }

    /**
     * Only the list of the current mode is cleared. Sell mode also clears itemDetails so the two
     * stay aligned.
     */
    public void clearOnClick(View view) {

        switch (listMode) {
            case 0:
                invoiceItems.clear();
                itemDetails.clear();
                refreshInvoiceList();
                break;
            case 1:
                returnItems.clear();
                refreshSellList();
                break;
            case 2:
                offerItems.clear();
                refreshQuoteList();
                break;
        }
    }

    public void showInvoiceDialog() {

        // The dialog opens only for a non-empty sell list; otherwise the call does nothing.
        if (!invoiceItems.isEmpty()) {
            invoiceDialog = new Dialog(this);
            invoiceDialog.setContentView(R.layout.sell_invoice);
            TextView codesTextView = invoiceDialog.findViewById(R.id.customerTypesTextView);
            dateButton = invoiceDialog.findViewById(R.id.DateButton);

            cashPaidEditText = invoiceDialog.findViewById(R.id.CashPaid_editText);
            restTextView = invoiceDialog.findViewById(R.id.RestTextView);
            totalTextView = invoiceDialog.findViewById(R.id.totalTextView);
            invoiceStatusTextView = invoiceDialog.findViewById(R.id.TypeTextView);
            discountEditText = invoiceDialog.findViewById(R.id.Discount_editText);
            invoiceTitleTextView = invoiceDialog.findViewById(R.id.typetextView);
            TextView balanceTextView = invoiceDialog.findViewById(R.id.BalanceTextView); // Reference the balance TextView
            RelativeLayout balanceLayout = invoiceDialog.findViewById(R.id.balancetypeLayout);
            AutoCompleteTextView customerAutoCompleteTextView = invoiceDialog.findViewById(R.id.customer_autoCompleteTextView);
            Button addCustomer = invoiceDialog.findViewById(R.id.AddButton);
            Button cancelCustomer = invoiceDialog.findViewById(R.id.CancelButton);
            taxableSwitch = invoiceDialog.findViewById(R.id.isTaxable);
            taxRateTextView = invoiceDialog.findViewById(R.id.taxRateValue);
            taxLayout = invoiceDialog.findViewById(R.id.TaxLayout);
            includeTaxLayout = invoiceDialog.findViewById(R.id.IncludeLayout);
            excludeTaxLayout = invoiceDialog.findViewById(R.id.ExcludeLayout);
            totalTaxLayout = invoiceDialog.findViewById(R.id.TotalTaxLayout);
            totalAfterDiscountTextView = invoiceDialog.findViewById(R.id.totalAfterdiscountTextView);
            taxAmountTextView = invoiceDialog.findViewById(R.id.taxAmountTextView);

            invoiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            cashPaidEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            discountEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            cashPaidEditText.setSelectAllOnFocus(true);
            discountEditText.setSelectAllOnFocus(true);
            customerAutoCompleteTextView.setSelectAllOnFocus(true);
            balanceTextView.setText(""); //initial

            codesTextView.setText("اسم العميل");
            customerAutoCompleteTextView.setHint("ادخل اسم العميل");
            invoiceTitleTextView.setText("فاتورة البيع");
            invoiceStatusTextView.setText("فاتورة مسددة");
            restTextView.setText(moneyFormat.format(Double.parseDouble(db.getSpare3Setting()) * 0.0));
            discountEditText.setText("");

            refreshTotalsWithTax();


            invoiceCalendar = Calendar.getInstance();
            invoiceTime = "" + invoiceCalendar.getTimeInMillis();

            db.checkDetailsKey(getPackageName());


            ArrayList<String> customerNames = db.getCustomerNames();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(Sell_items2.this,
                    android.R.layout.simple_list_item_1, customerNames);

            customerAutoCompleteTextView.setAdapter(adapter);


            // Set OnItemClickListener for AutoCompleteTextView selection to display the balance
            customerAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    String customerName = customerAutoCompleteTextView.getText().toString();

                    updateBalanceRow(customerName, balanceTextView, balanceLayout);

                }
            });


            // The watchers are attached each time the dialog opens. Each dialog inflates fresh
            // views, so no view gets two of them.
            addTextWatchers();
            Calendar x = Calendar.getInstance();
            String initial_date = dateFormat.format(x.getTime());
            dateButton.setText(initial_date);
            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInvoiceDatePicker(customerAutoCompleteTextView, balanceTextView, balanceLayout);
                }
            });

            taxableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // With taxSettingsFlag "1", switching tax on opens TaxSettings instead of
                        // recalculating totals here.
                        if (taxSettingsFlag.equals("1")) {
                            Intent intent = new Intent(Sell_items2.this, TaxSettings.class);
                            startActivity(intent);
                        } else {
                            refreshTotalsWithTax();
                        }
                    } else {
                        // Turning tax off hides the tax rows and resets totals and the cash hint
                        // to the untaxed invoiceTotal. Clearing the discount fires the discount
                        // watcher, which recomputes with a zero discount.
                        setRowHeight(0, includeTaxLayout);
                        setRowHeight(0, excludeTaxLayout);
                        setRowHeight(0, totalTaxLayout);
                        taxAmountTextView.setText(invoiceTotalLabel);
                        totalTextView.setText("" + moneyFormat.format(invoiceTotal));
                        cashPaidEditText.setHint("" + moneyFormat.format(invoiceTotal));
                        restTextView.setText("0");
                        discountEditText.setText("");

                    }
                }
            });

            cancelCustomer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    invoiceDialog.dismiss();
                }
            });

            // Save Invoice button click listener
            addCustomer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    String total = totalTextView.getText().toString();
                    String cashPaid = cashPaidEditText.getText().toString();
                    String customerName = customerAutoCompleteTextView.getText().toString();


                    String dis = discountEditText.getText().toString();

                    // The total is rounded through moneyFormat before saving. This relies on the
                    // formatted text parsing back as a double.
                    invoiceTotal = Double.parseDouble(moneyFormat.format(invoiceTotal));


                    String TaxCodeValue = "";
                    String TaxRateValue = "";
                    String TaxTotalValue = "";
                    if (taxableSwitch.isChecked()) {


                        TaxRateValue = (String) taxValues.get(1); //rate
                        TaxCodeValue = (String) taxValues.get(0); //code

                        double s1 = Double.parseDouble(TaxRateValue);
                        double s6 = (s1);
                        double s2 = (Double.parseDouble(total));
                        // The tax already contained in a tax-inclusive total is rate × total /
                        // (rate + 1). With rate 0.14 and total 114, that gives 0.14 × 114 / 1.14 =
                        // 14.
                        double K = (s6 * s2) / (s6 + 1);

                        String s3 = moneyFormat.format(K);
                        TaxTotalValue = s3;
                    } else {
                        TaxCodeValue = "";
                        TaxRateValue = "";
                        TaxTotalValue = "0";
                    }


                    if (dis.isEmpty() | dis.equals(".")) {
                        dis = "0";
                    }

                    // The time is read again from invoiceCalendar at save, so any change made to
                    // that calendar while the dialog is open is what gets stored.
                    invoiceTime = "" + invoiceCalendar.getTimeInMillis();

                    if (cashPaid.isEmpty()) {
                        cashPaid = moneyFormat.format(Double.parseDouble(cashPaidEditText.getHint().toString()));

                    }
                    if (cashPaid.equals(".")) {
                        cashPaid = "0";
                    }

                    // An invoice is saved only when a customer is named or the cash covers the
                    // total. A remaining balance needs a customer account to be charged to.
                    if (!customerName.isEmpty() || Double.parseDouble(cashPaid) >= Double.parseDouble(total)) {

                        if (customerName.isEmpty()) {
                            db.insertCustomerInvoice("", invoiceTime, "" + invoiceTotal, total, dis, total, TaxTotalValue, TaxCodeValue, TaxRateValue);
                        } else if (customerNames.contains(customerName)) {// Customer exists
                            String customerId = db.getCustomerIdByName(customerName);

                            // Paying more than the total stores the total as the paid amount, so
                            // change handed back is not recorded.
                            if (Double.parseDouble(cashPaid) > Double.parseDouble(total)) {
                                db.insertCustomerInvoice(customerId, invoiceTime, "" + invoiceTotal, total, dis, total, TaxTotalValue, TaxCodeValue, TaxRateValue);
                            } else {
                                // When cash is short or exact, the cash paid is stored and total
                                // is replaced by it. addToTotal below then receives the amount
                                // actually paid.
                                db.insertCustomerInvoice(customerId, invoiceTime, "" + invoiceTotal, cashPaid, dis, cashPaid, TaxTotalValue, TaxCodeValue, TaxRateValue);
                                total = cashPaid;

                            }

                        } else {
                            // An unknown name creates a new customer first, so its id can be
                            // looked up for the invoice.
                            db.addCustomer(customerName, "", "", "", "", "");
                            String customerId = db.getCustomerIdByName(customerName);


                            if (Double.parseDouble(cashPaid) > Double.parseDouble(total)) {
                                db.insertCustomerInvoice(customerId, invoiceTime, "" + invoiceTotal, total, dis, total, TaxTotalValue, TaxCodeValue, TaxRateValue);
                            } else {
                                db.insertCustomerInvoice(customerId, invoiceTime, "" + invoiceTotal, cashPaid, dis, cashPaid, TaxTotalValue, TaxCodeValue, TaxRateValue);
                                total = cashPaid;

                            }
                        }


                        // The invoice number is read after the insert, and the sells below are
                        // attached to it.
                        String invNum = db.getLastInvoiceNumber();
                        addToTotal(invNum, total);


                        for (int x = 0; x < invoiceItems.size(); x++) {
                            String barcode = invoiceItems.get(x).barcode;
                            String itemId = invoiceItems.get(x).itemId;
                            String unitPrice = invoiceItems.get(x).unitPrice;
                            String itemName = invoiceItems.get(x).itemName;
                            String saleQuantity = invoiceItems.get(x).quantity;
                            // Current stock is taken from the first line returned for the item's
                            // id.
                            String quantity = ((InvoiceRow) db.getItemLines(invoiceItems.get(x).itemId).get(0)).quantity;
                            String test = "" + (Double.parseDouble(quantity) - Double.parseDouble(saleQuantity));
                            // Stock never goes negative. Selling 5 of an item with 3 in stock
                            // stores 0 rather than -2.
                            if (Double.parseDouble(saleQuantity) > Double.parseDouble(quantity)) {
                                test = "0";
                            }
                            db.updateItemQuantity(barcode, test);

                            // Each item keeps six entries in itemDetails
                            db.setItemSpareValues(barcode, (String) itemDetails.get(x * 6 + 1), (String) itemDetails.get(x * 6 + 2));

                            // Serials, site ids and sizes are '#'-joined lists read by the same
                            // index. The loop runs over the serial count, so the other two lists
                            // need at least that many entries.
                            String[] serials = ((String) itemDetails.get(x * 6 + 4)).split("#");
                            String[] site_ids = ((String) itemDetails.get(x * 6 + 3)).split("#");
                            String[] sizes = ((String) itemDetails.get(x * 6 + 5)).split("#");
                            for (int y = 0; y < serials.length; y++) {

                                String serial = serials[y];
                                String site_id = site_ids[y];
                                String size = sizes[y];


                                db.insertSell(itemId, serial, itemName, invNum, site_id, invoiceTime, size);


                            }
                        }

                        invoiceDialog.dismiss();
                        customerAutoCompleteTextView.setText("");
                        invoiceNumber = db.getLastInvoiceNumber();
                        printOption = db.getDetailsSpare1();
                        // An empty print option skips printing. "1" prints at once, and any other
                        // value asks through a dialog.
                        if (!printOption.isEmpty()) {

                            // The rows are copied for printing before invoiceItems is cleared a
                            // few lines down. Printing from the cleared list would print nothing.
                            printItems = new ArrayList(invoiceItems);
                            if (printOption.equals("1")) {
                                printInvoiceList(printItems, invoiceNumber);
                            } else {
                                showPrintInvoiceDialog();
                            }
                        }
                        // Clearing here runs whether or not printing was chosen, leaving an empty
                        // list for the next invoice.
                        invoiceItems.clear();
                        itemDetails.clear();
                        refreshInvoiceList();
                        cashPaidEditText.setText("");
                        String message = "تم حفظ فاتورة البيع رقم: " + invoiceNumber;
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        if (!printOption.equals("2")) {

                            // The status is read, but the invoices screen stays closed either way
                            boolean fullScreen = true;
                            if (db.getDetailsStatus().equals("active")) {
                                fullScreen = true;
                            }

                            if (fullScreen == false) {
                                Intent intent = new Intent(Sell_items2.this, ShowSell_invoices.class);
                                startActivity(intent);
                            }
                        }

                    } else {
                        Toast.makeText(Sell_items2.this, "ادخل اسم العميل لحفظ المبلغ المتبقى لحسابه", Toast.LENGTH_LONG).show();
                    }


                }


            });

            invoiceDialog.show();
        }
    }


}
