package com.teltatra.sales_managers.Activities.Sells;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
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
import base.BaseActivity;
import com.teltatra.sales_managers.Activities.Main.TaxSettings;
import com.teltatra.sales_managers.R;
import app.database.StoreDatabase;
import models.ItemRecord;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import t2.n_2;

public class Sell_items2 extends BaseActivity implements ZXingScannerView.b_2 {
    StoreDatabase database = new StoreDatabase(this);
    int dialogState = 0;

    String userType;
    int pendingCount;
    TextView labelView;
    Switch taxSwitch;
    String discountMode;

    // Quotation
    ArrayList bundleItems = new ArrayList<>();

    private ZXingScannerView activeScanner2;
    private ZXingScannerView scannerView;
    ImageView barcodeIcon;
    ImageView cameraIcon;
    /**
     * 0 means scannerView is the scanner in use; any other value means activeScanner2.
     */
    int activeScanner;
    int saleMode;
    /**
     * 0 adds the scanned item, 1 changes its quantity and 2 changes its price. Any other value
     * ignores the scan.
     */
    int scanMode = 0;
    String barcodeText;
    MediaPlayer beepPlayer;

    // Widgets
    LinearLayout extraLayout;
    RelativeLayout cashRow;
    RelativeLayout cardRow;
    RelativeLayout bottomLayout;
    RelativeLayout contentLayout;
    TextView netTotalLabel;
    TextView totalLabel;
    TextView countLabel;
    TextView discountLabel;
    EditText discountInput;
    AutoCompleteTextView itemSearch;
    EditText changeInput;
    Button addButton;
    Button cancelButton;

    LinearLayout itemsLayout2;
    Handler handler = new Handler();
    String customerCode;
    boolean firstRun = true;
    Dialog dialog;
    SimpleDateFormat dateFormat;
    RelativeLayout extraRow;
    RelativeLayout extraRow2;
    RelativeLayout discountRow;
    RelativeLayout discountRow2;
    TextView taxLabel;
    String note;
    TextView dueLabel;
    TextView changeLabel;

    ArrayList taxRates = new ArrayList<>();
    DecimalFormat priceFormat2;
    Button dateButton2;
    DecimalFormat priceFormat;
    DecimalFormat amountFormat;
    ArrayList itemList = new ArrayList<>();
    ArrayList paymentItems = new ArrayList<>();
    double subtotal;
    double grandTotal;
    String currency;
    String invoiceNumber;

    // Dates
    Button dateButton;
    String totalLabel2 = "اجمالى الفاتورة";
    String dateMillis;
    String dateString;



    // Return invoice

    public void showReturnDialog() {
        // This dialog rebinds the shared fields changeInput, changeLabel, totalLabel,
        // discountInput, taxSwitch and the row fields to its own views. Any later code using those
        // fields acts on this dialog.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.return_dialog);

        TextView labelText = dialog.findViewById(R.id.tv_custymer);
        TextView labelText2 = dialog.findViewById(R.id.dialog_label);
        AutoCompleteTextView tagerName = dialog.findViewById(R.id.tager_name_auto);
        changeInput = dialog.findViewById(R.id.ed_change);
        changeLabel = dialog.findViewById(R.id.tv_change);
        totalLabel = dialog.findViewById(R.id.tv_total);
        TextView totalLabel2 = dialog.findViewById(R.id.tv_total2);
        TextView changeLabel2 = dialog.findViewById(R.id.tv_change2);
        discountInput = dialog.findViewById(R.id.ed_discount);
        dateButton = dialog.findViewById(R.id.date_pop_btn);
        Button addBtn = dialog.findViewById(R.id.add_btn);
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        taxSwitch = dialog.findViewById(R.id.tax_switch);
        dueLabel = dialog.findViewById(R.id.tv_due);
        discountRow = dialog.findViewById(R.id.discount_row);
        discountRow2 = dialog.findViewById(R.id.dis_row2);
        extraRow = dialog.findViewById(R.id.extra_row);
        extraRow2 = dialog.findViewById(R.id.extra_row_2);
        netTotalLabel = dialog.findViewById(R.id.tv_subtotal);
        taxLabel = dialog.findViewById(R.id.tax_label);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        changeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        discountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // Select All
        changeInput.setSelectAllOnFocus(true);
        tagerName.setSelectAllOnFocus(true);
        // The refund field is read-only. Its text comes only from the discount watcher and the tax
        // switch.
        changeInput.setEnabled(false);
        changeLabel2.setText("المبلغ المسترد");
        double value = Double.parseDouble(database.getSpare3Setting()) * 0.0;
        changeLabel.setText(amountFormat.format(value));
        discountInput.setText("");
        labelText.setText("اسم العميل");
        tagerName.setHint("ادخل اسم العميل");
        labelText2.setText("فاتورة مرتجع");
        totalLabel2.setText("");
        refreshTotals();
        // Get customer names
        database.checkDetailsKey(getPackageName());
        // Customer names are read once when the dialog opens. The add handler checks the typed
        // name against this snapshot to decide whether to create a customer.
        final ArrayList customerNames = database.getCustomerNames();
        tagerName.setAdapter(
                new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_list_item_1,
                        customerNames)
        );
        // Get Current Date
        Calendar calendar = Calendar.getInstance();
        // The formatted date goes to note and the button. currency gets the epoch milliseconds,
        // which are stored with the return and each of its items.
        note = dateFormat.format(calendar.getTime());
        currency = calendar.getTimeInMillis() + "";
        dateButton.setText(note);


        // Tax Listener
        taxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // When discountMode is "1", checking the switch opens TaxSettings instead of
                    // recomputing. The switch is left checked.
                    if (!discountMode.equals("1")) {
                        refreshTotals();
                    } else {
                        Intent i = new Intent(Sell_items2.this, TaxSettings.class);
                        startActivity(i);
                    }
                } else {
                    // Remove the tax rows and show the totals without tax
                    try {
                        setRowHeight(0, discountRow2);
                        setRowHeight(0, extraRow);
                        setRowHeight(0, extraRow2);

                        taxLabel.setText(Sell_items2.this.totalLabel2);
                        totalLabel.setText(priceFormat.format(subtotal));
                        changeInput.setHint(priceFormat.format(subtotal));
                        changeLabel.setText("0");
                        // Clearing the discount fires the discount watcher below. With the switch
                        // now off, it rewrites netTotalLabel, totalLabel and changeInput from the
                        // subtotal with zero discount.
                        discountInput.setText("");
                    } catch (Exception e) {
                        // Any failure while collapsing the rows is shown as a toast instead of
                        // ending the activity.
                        showToast(e.getMessage());

                    }
                }
            }
        });


        // Discount Changes Listener
        discountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String discValue = discountInput.getText().toString();
                // An empty field or a lone "." counts as zero so parseDouble does not throw while
                // the user is typing.
                if (discValue.isEmpty() | discValue.equals(".")) discValue = "0";
                // The discount is a fixed amount, not a percentage: a subtotal of 100 with a
                // discount of 10 gives 90.
                double result = subtotal - Double.parseDouble(discValue);
                String totalresult;
                if (!taxSwitch.isChecked()) {
                    totalresult = priceFormat.format(result);
                } else {
                    // taxRates holds the tax number at index 0 and the rate at index 1, as a
                    // fraction. With tax on, total = (rate + 1) × discounted amount, e.g. rate
                    // 0.14 and 90 after discount gives 102.6.
                    totalresult = priceFormat.format((Double.parseDouble((String) taxRates.get(1)) + 1.0) * result);
                    dueLabel.setText(priceFormat.format(subtotal));
                }
                // netTotalLabel always shows the pre-tax discounted amount. totalLabel and
                // changeInput show the final amount.
                netTotalLabel.setText(priceFormat.format(result));
                totalLabel.setText(totalresult);
                changeInput.setText(totalresult);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Date Button Click Listener
        dateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDueDatePicker();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String total = totalLabel.getText().toString();
                String tagName = tagerName.getText().toString();
                String discount = discountInput.getText().toString();
                // Round the subtotal to the price format
                subtotal = Double.parseDouble(priceFormat.format(subtotal));
                // Tax part of the total
                String taxRate = "";
                String taxNo = "";
                String taxAmount = "0";
                if (taxSwitch.isChecked()) {
                    taxRate = (String) taxRates.get(1);
                    taxNo = (String) taxRates.get(0);
                    double rate = Double.parseDouble(taxRate);
                    double totalVal = Double.parseDouble(total);
                    // The total read from totalLabel already includes tax, so the tax part is
                    // total × rate / (rate + 1). For example, 114 at rate 0.14 gives 14.
                    taxAmount = priceFormat.format(totalVal * rate / (rate + 1.0));
                }

                // Insert return invoice
                if (discount.isEmpty() | discount.equals("."))
                    discount = "0";
                // With no name the return gets an empty customer code. A listed name uses its
                // looked-up code. A new name is added first and then looked up, so the lookup must
                // find the row just inserted.
                if (tagName.isEmpty()) {
                    database.insertCustomerReturn(
                            "",
                            currency,
                            subtotal + "",
                            total,
                            discount,
                            "0",
                            taxAmount,
                            taxNo,
                            taxRate);
                } else if (customerNames.contains(tagName)) {
                    String customerCode = database.getCustomerByTagerName(tagName);
                    database.insertCustomerReturn(
                            customerCode,
                            currency,
                            subtotal + "",
                            total,
                            discount,
                            "0",
                            taxAmount,
                            taxNo,
                            taxRate
                    );
                } else {
                    // Add Customer
                    database.addCustomer(tagName, "", "", "", "", "");
                    String customerCode = database.getCustomerByTagerName(tagName);
                    database.insertCustomerReturn(
                            customerCode,
                            currency,
                            subtotal + "",
                            total,
                            discount,
                            "0",
                            taxAmount,
                            taxNo,
                            taxRate
                    );
                }
                // Get Invoice Number
                String invoice = database.getLastReturnInvoiceId();

                subtractFromTotal(invoice, total);

                // Save Invoice Items and Update Quantities
                for (int i = 0; i < paymentItems.size(); i++) {
                    String item = ((ItemRecord) paymentItems.get(i)).itemId;
                    String quantity = ((ItemRecord) paymentItems.get(i)).itemName;
                    String returnQty = ((ItemRecord) paymentItems.get(i)).quantity;
                    String price = ((ItemRecord) paymentItems.get(i)).price;
                    String expiryDate = ((ItemRecord) paymentItems.get(i)).expiryDate;
                    String quantityLimit = ((ItemRecord) paymentItems.get(i)).quantityLimit;
                    database.insertSellReturn(quantity, returnQty, expiryDate, invoice, price, currency, quantityLimit, "0");
                    // Add the returned quantity back to the stock
                    double qty = Double.parseDouble(database.getItemSpare(quantity));
                    double qty2 = Double.parseDouble(returnQty);
                    String count = (qty + qty2) + "";
                    database.updateItemQuantity(item, count);
                    database.setItemSpareValues(
                            item,
                            ((ItemRecord) paymentItems.get(i)).spare1,
                            ((ItemRecord) paymentItems.get(i)).spare2
                    );
                }

                // Finish
                dialog.dismiss();

                // The id is read again after the items are saved and shown in the confirmation.
                String returnedInvoice = database.getLastReturnInvoiceId();

                // The list is cleared only after every returned line is saved and stock is
                // updated.
                paymentItems.clear();
                refreshSellList();
                String message = "تم حفظ فاتورة المرتجع رقم: " + returnedInvoice;
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
            }
        });

        dialog.show();
    }
    // Quotation


    public void showOfferDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.offer_dialog);

        TextView labelText = dialog.findViewById(R.id.tv_custymer);
        TextView labelText2 = dialog.findViewById(R.id.dialog_label);
        AutoCompleteTextView tagerName = dialog.findViewById(R.id.tager_name_auto);
        // This local TextView shadows the changeInput field, so a quotation leaves the field from
        // a return dialog untouched.
        final TextView changeInput = dialog.findViewById(R.id.tv_total);
        TextView changeLabel2 = dialog.findViewById(R.id.tv_total2);
        EditText discountInput = dialog.findViewById(R.id.ed_discount);
        dateButton2 = dialog.findViewById(R.id.date_pop_btn);
        Button addBtn = dialog.findViewById(R.id.add_btn);
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        // Set Input Type
        discountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        tagerName.setSelectAllOnFocus(true);
        // The opening total is grandTotal times the spare 3 setting. Once the discount is edited,
        // the watcher below recomputes from grandTotal alone.
        changeInput.setText(
                priceFormat.format(
                        grandTotal *
                                Double.parseDouble(database.getSpare3Setting())));
        discountInput.setText("");
        labelText.setText("اسم العميل");
        tagerName.setHint("ادخل اسم العميل");
        labelText2.setText("عرض سعر");
        changeLabel2.setText("");

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Get customer names
        database.checkDetailsKey(getPackageName());
        final ArrayList customerNames = database.getCustomerNames();
        tagerName.setAdapter(
                new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_list_item_1,
                        customerNames)
        );
        // Get Current Date
        Calendar calendar = Calendar.getInstance();
        // dateString is shown on the button. dateMillis is stored with the quotation and each of
        // its items.
        dateString = dateFormat.format(calendar.getTime());
        dateMillis = calendar.getTimeInMillis() + "";
        dateButton2.setText(dateString);

        // Discount Changes Listener
        discountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String discValue = discountInput.getText().toString();
                if (discValue.isEmpty() | discValue.equals(".")) discValue = "0";
                double result = grandTotal - Double.parseDouble(discValue);
                String totalresult = priceFormat.format(result);
                changeInput.setText(totalresult);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Date Button Click Listener
        dateButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePicker();
            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                changeInput.getText().toString();
                String tagName = tagerName.getText().toString();
                String discount = discountInput.getText().toString();
                // Round the total to the price format
                grandTotal = Double.parseDouble(priceFormat.format(grandTotal));
                // Check Discount
                if (discount.isEmpty() | discount.equals(".")) {
                    discount = "0";
                }
                // A quotation goes through the same insert as a return. Total is "0", the sixth
                // argument is "1", and the tax fields are empty.
                if (tagName.isEmpty()) {
                    database.insertCustomerReturn(
                            "",
                            dateMillis,
                            grandTotal + "",
                            "0",
                            discount,
                            "1",
                            "0",
                            "",
                            "");
                } else if (customerNames.contains(tagName)) {
                    String customerCode = database.getCustomerByTagerName(tagName);
                    database.insertCustomerReturn(
                            customerCode,
                            dateMillis,
                            grandTotal + "",
                            "0",
                            discount,
                            "1",
                            "0",
                            "",
                            "");
                } else {
                    // Add Customer
                    database.addCustomer(tagName, "", "", "", "", "");
                    String customerCode = database.getCustomerByTagerName(tagName);
                    database.insertCustomerReturn(
                            customerCode,
                            dateMillis,
                            grandTotal + "",
                            "0",
                            discount,
                            "1",
                            "0",
                            "",
                            "");
                }
                // Get new invoice number
                String invoice = database.getLastReturnInvoiceId();

                // Save Product Items
                for (int i = 0; i < bundleItems.size(); i++) {
                    String item = ((ItemRecord) bundleItems.get(i)).itemName;
                    String quantity = ((ItemRecord) bundleItems.get(i)).quantity;
                    String itemPrice = ((ItemRecord) bundleItems.get(i)).price;
                    database.insertSellReturn(
                            item,
                            quantity,
                            itemPrice,
                            invoice,
                            "0",
                            dateMillis,
                            "0",
                            "1");
                }
                // Finish
                dialog.dismiss();
                // Clear Quotation Items
                bundleItems.clear();
                refreshQuoteList();
                String message = "تم حفظ عرض السعر رقم: " + invoice;
                Toast
                        .makeText(
                                getApplicationContext(),
                                message,
                                Toast.LENGTH_LONG)
                        .show();

            }
        });

        dialog.show();
    }


    /**
     * The icon drawable is swapped together with the flash so it always matches the flash state.
     * flashInSmall does the same for scannerView.
     */
    public void flashInLarge(View v) {
        if (activeScanner2.getFlash()) {
            activeScanner2.setFlash(false);
            cameraIcon.setBackgroundResource(R.drawable.flash_icon);
        } else {
            activeScanner2.setFlash(true);
            cameraIcon.setBackgroundResource(R.drawable.flash_icon_on);
        }

    }

    public void flashInSmall(View v) {
        if (scannerView.getFlash()) {
            scannerView.setFlash(false);
            barcodeIcon.setBackgroundResource(R.drawable.flash_icon);
        } else {
            scannerView.setFlash(true);
            barcodeIcon.setBackgroundResource(R.drawable.flash_icon_on);
        }
    }

    // Barcode Scanner
    @Override
    public void g(n_2 rawResult) {
        String barcode = rawResult.f();
        String itemCode;
        itemCode = database.getItemNameByBarcode(barcode);
        // A barcode with no matching item beeps, shows a message and re-arms the scanner in use
        // with this activity as its result handler. A matched barcode does not re-arm it here.
        if (itemCode == null) {
            beepPlayer.start();
            Toast.makeText(this,
                    "هذا الباركود غير موجود",
                    Toast.LENGTH_SHORT)
                    .show();
            // Scan again with the scanner in use
            if (activeScanner == 0) {
                scannerView.setResultHandler(Sell_items2.this);
                scannerView.c();
            } else {
                activeScanner2.setResultHandler(Sell_items2.this);
                activeScanner2.c();
            }
        } else {
            switch (scanMode) {
                case 1:
                    changeQuantity(-1, itemCode);
                    break;
                case 2:
                    changePrice(-1, itemCode);
                    break;
                case 0:
                    addItem(itemCode);
                    break;
            }
        }
    }

    public void showScanner() {
        // Setting 0 makes g restart scannerView rather than activeScanner2 after an unknown
        // barcode.
        activeScanner = 0;
        // The flash state of activeScanner2 is read before that view is torn down below, so it can
        // be carried over to scannerView.
        boolean cameraFlash = activeScanner2.getFlash();
        bottomLayout.setVisibility(View.VISIBLE);
        cashRow.setVisibility(View.VISIBLE);
        cardRow.setVisibility(View.INVISIBLE);
        bottomLayout.bringToFront();
        cashRow.bringToFront();
        // Stop Large View
        activeScanner2.e();
        activeScanner2.removeAllViews();
        // Show Regular View
        scannerView.setResultHandler(this);
        scannerView.c();
        if (cameraFlash) {
            scannerView.setFlash(true);
            barcodeIcon.setBackgroundResource(R.drawable.flash_icon_on);
        } else {
            scannerView.setFlash(false);
            barcodeIcon.setBackgroundResource(R.drawable.flash_icon);
        }
    }

    public void updateBalanceRow(String customerCode, TextView balanceLabel, RelativeLayout balanceRow) {
        String cusId = (String) database.findCustomerIdAndCredit(customerCode).get(0);
        // The balance row is resized and filled only when a customer id is found. The balance is
        // queried with the customerCode field, not the parameter.
        if (cusId != null) {
            double balance = database.getTagerBalanceBefore(this.customerCode, cusId);
            String text;
            // A negative balance is shown as its absolute value with the first label in green,
            // e.g. -50 shows as 50. A positive balance gets the second label in red, and zero
            // shows plain in green.
            if (balance < 0.0) {
                text =
                        priceFormat2.format(balance * -1.0) +
                                "  (" +
                                "له" +
                                ")";
                balanceLabel.setTextColor(getResources().getColor(R.color.colorLimeDark));
            } else if (balance > 0.0) {
                text =
                        priceFormat2.format(balance) +
                                "  (" +
                                "عليه" +
                                ")";
                balanceLabel.setTextColor(getResources().getColor(R.color.red1));

            } else {
                text = priceFormat2.format(balance);
                balanceLabel.setTextColor(getResources().getColor(R.color.colorLimeDark));
            }
            balanceLabel.setText(text); // Customer balance
            ViewGroup.LayoutParams layoutParams = balanceRow.getLayoutParams();
            layoutParams.height = toPixels(102);
            balanceRow.setLayoutParams(layoutParams);
        }


    }


    public void showDeleteHelp() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.about_dialog);

        TextView textView = dialog.findViewById(R.id.textView4);
        Button dialogButton = dialog.findViewById(R.id.add_btn);
        // Make pop up as window
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Set help text
        String help = "- لحذف المنتج قم بالازاحة لليمين او اليسار" +
                "\n" +
                "\n" +
                "- لتعديل السعر او الكمية اضغط ضغطة مطولة على المنتج" +
                "\n" +
                "\n" +
                "- لزيادة الكمية بمقدار واحد اضغط ضغطة واحدة على المنتج";
        textView.setText(help);
        // dialogState becomes 1 when help is shown. Dismissing the dialog does not reset it here.
        dialogState = 1;

        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Show Dialog
        dialog.show();

    }


}
