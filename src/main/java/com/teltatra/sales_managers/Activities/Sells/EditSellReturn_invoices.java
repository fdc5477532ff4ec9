package com.teltatra.sales_managers.Activities.Sells;

import base.BaseActivity;
import app.database.StoreDatabase;
import app.model.InvoiceItem;
import app.model.InvoiceRow;
import app.items.ItemRecord;

import app.adapter.ParsedAmountAdapter;
import app.report.ListSwipeTouch;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Activities.Main.TaxSettings;
import com.teltatra.sales_managers.Classes.Global_Varible;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class EditSellReturn_invoices extends BaseActivity implements ZXingScannerView.ResultHandler {

    /**
     * Kept as a field, not a local, so onResume can find the payment dialog and refresh it after
     * the user returns from the tax settings screen.
     */
    Dialog payDialog;
    /**
     * Read from the application object in onCreate. The value "convert" makes a quote save as a
     * new sell invoice instead of updating the quote.
     */
    String saveMode;
    RelativeLayout scannerLayout;
    /**
     * Views of the main layout. onCreate and clearOnClick fill them from the stored header, and
     * refreshTotals later overwrites subtotalView and discountView with the remaining amount
     * including tax.
     */
    TextView subtotalView, discountView, customerView, paymentTermView, noteView, amountPaidView, itemWarningView;
    RelativeLayout totalsLayout, addItemLayout, payDetailsLayout;
    EditText barcodeInput;
    Button saveButton;
    TextView totalView, totalLabel;
    /**
     * Raw list of stock item names. It is the autocomplete source, and addItem and addItemWithLots
     * also use it to check that a typed name exists.
     */
    ArrayList itemNames;
    Button scanButton, dateButton, scanToggleButton;
    AutoCompleteTextView itemInput;
    String invoiceNumber;
    /**
     * Layout params shared by every method that opens or collapses the scanner. A height equal to
     * collapsedHeight means the scanner is hidden, and scannerFullHeight means it is shown.
     */
    ViewGroup.LayoutParams scannerParams;
    LinearLayout addItemForm, totalsBox;
    /**
     * collapsedHeight is a one-pixel height. barcode() compares the scanner layout's measured
     * height with it to decide whether to open or close the scanner, and onResume uses it to
     * decide whether the camera should run again.
     */
    int scannerFullHeight, scannerHeight, collapsedHeight = 1;
    ListView itemList;
    /**
     * Day format used for the date button text. The stored date itself is kept separately as epoch
     * milliseconds in dateValue.
     */
    SimpleDateFormat dateFormat;
    /**
     * Bound only when showPaymentDialog builds its dialog. refreshPaymentState writes into them,
     * so it may only run after that dialog exists.
     */
    EditText cashInput, amountPaidInput;
    /**
     * Invoice date as a string of epoch milliseconds. It starts from the stored header and is
     * replaced by pickDate. The return dialogs parse it with Long.parseLong and compare it with
     * the stored date.
     */
    String dateValue;
    /**
     * Payment dialog views, bound in showPaymentDialog and updated by refreshPaymentState and the
     * dialog's text watchers.
     */
    TextView dueView, taxAmountView, changeView, taxLabelView;
    Switch taxSwitch;
    RelativeLayout taxLayout, creditLayout, changeLayout, vatLayout;
    /**
     * Tax mode read from the database. An empty value means no tax, "1" means the tax switch is
     * shown but off, and any other value means tax is applied at the stored rate.
     */
    String taxMode;
    LinearLayout summaryLayout;
    /**
     * Tax rows loaded by refreshPaymentState. The payment save reads index 0 as the tax number and
     * index 1 as the rate.
     */
    ArrayList<String> taxInfo = new ArrayList<>();
    Global_Varible app;
    /**
     * priceFormat "#.####" formats 0.5 as ".5", while amountFormat "0.####" gives "0.5". Both keep
     * up to four decimals. balanceFormat keeps two decimals and is used only for the customer
     * balance note.
     */
    DecimalFormat priceFormat, amountFormat, balanceFormat;
    /**
     * Created during field initialisation with this activity as its context, so it is available
     * before onCreate runs.
     */
    StoreDatabase db = new StoreDatabase(this);
    /**
     * Labels for the payment dialog's total line: one without tax (used when the switch is turned
     * off) and one with tax.
     */
    String invoiceTotalLabel = "اجمالى الفاتورة", totalWithTaxLabel = "الاجمالى بالضريبة";
    /**
     * items is the editable cart. originalItems holds a separate copy of each row at the same
     * index. removedItems collects snapshots of swiped rows. initialItems is the untouched load
     * used by clearOnClick.
     */
    ArrayList<ItemRecord> items = new ArrayList<>(), removedItems = new ArrayList<>(), originalItems = new ArrayList<>(), initialItems = new ArrayList<>();
    /**
     * Pre-tax invoice total. refreshTotals recomputes it from quantity times price, and the sale
     * and payment dialogs round it to four decimals before saving.
     */
    Double total = 0.0;
    /**
     * Taken from the second header row. "0" routes adds and edits to the lot-based methods and
     * saves as a return; "1" routes to addItem and showEditItemDialog and saves as a quote.
     */
    String mode;
    private ZXingScannerView scannerView;
    MediaPlayer beepPlayer;
    /**
     * Zero until the first onResume, so the payment dialog is only refreshed on later resumes.
     */
    int resumed;
    String currency;
    /**
     * Index 0 holds header values (first to sixth); index 1 holds mode, rates and the cash-balance
     * flag.
     */
    ArrayList<InvoiceRow> settings = new ArrayList<>();
    /**
     * taxRate is a fraction added to 1 before multiplying. It is 0 when the stored rate is empty,
     * which makes the tax formulas leave amounts unchanged.
     */
    double discountRate, taxRate;

    //-------------------------------------
    // when the invoice flag is set, move the cash balance by the change in the refunded amount
    private void adjustCashBalance(String newCash) {
        // Runs only when the second header row's sixth value is "1". Example: stored refund 50,
        // new refund 70, balance 200 → the balance is written as 200 - (70 - 50) = 180. When the
        // two values are equal, nothing is written.
        if (settings.get(1).sixth.equals("1")) {
            double newCashValue = Double.parseDouble(newCash);
            double oldCashValue = Double.parseDouble(settings.get(0).second);
            if (newCashValue != oldCashValue) {
                double currentBalance = Double.parseDouble(db.getSpare2Setting());
                db.setDetailsSpare2(amountFormat.format(currentBalance - (newCashValue - oldCashValue)));
            }
        }
    }

    // --- Layouts height  ---
    // 0 hides the layout, -1 wraps its content, a positive value is a height in dp
    private void setLayoutHeight(int height, RelativeLayout layout) {

        // The layout keeps its existing params object and only its height changes. Any negative
        // value other than -1 leaves the layout untouched.
        ViewGroup.LayoutParams params = layout.getLayoutParams();


        if (height == 0) {
            params.height = 0;
            layout.setLayoutParams(params);
        } else if (height == -1) {
            params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layout.setLayoutParams(params);
        } else if (height > 0) {
            // convert dp to pixels
            params.height = dpToPx(height);
            layout.setLayoutParams(params);
        }
    }

    // show tax return dialog
    private void showTaxReturnDialog() {

        // With an empty cart nothing happens and no dialog opens.
        if ((!items.isEmpty())) {

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.tax_customer_dialog);
            // header elements
            final TextView dialogTitle = dialog.findViewById(R.id.textView1);
            final AutoCompleteTextView customerName = dialog.findViewById(R.id.customernameEt); // customer name textView
            final TextView invoiceNo = dialog.findViewById(R.id.invoice_noTv);
            // The shared dateButton field is pointed at this dialog's button, so pickDate writes
            // the chosen date into the dialog that is currently open.
            dateButton = dialog.findViewById(R.id.button_date); // invoice date button


            //total elements
            final EditText totalPaid = dialog.findViewById(R.id.toatal_paidEt);// refunded amount
            final TextView lastPaid = dialog.findViewById(R.id.textView9);// label of the refunded amount
            final TextView changePaid = dialog.findViewById(R.id.textView12);
            final TextView totalNeedToPay = dialog.findViewById(R.id.toatal_needtopayEt); // text to show total need to pay
            final TextView invoiceStatus = dialog.findViewById(R.id.invoice_statusTv); // invoice status text
            final EditText discountEt = dialog.findViewById(R.id.discountEt); // text to fill the discount to substract from total need to pay
            Button cancelBtn = dialog.findViewById(R.id.cancel);
            Button okBtn = dialog.findViewById(R.id.yes);
            final Switch tax = dialog.findViewById(R.id.switchTax);
            final TextView taxAmount = dialog.findViewById(R.id.textView20);
            final TextView vatAmount = dialog.findViewById(R.id.textView18);

            final TextView toatlNeedPay = dialog.findViewById(R.id.textView37);


            totalPaid.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            discountEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            totalPaid.setSelectAllOnFocus(true);
            discountEt.setSelectAllOnFocus(true);
            customerName.setSelectAllOnFocus(true);

            // the tax is always applied in this dialog
            tax.setChecked(true);
            // The switch still shows as checked but cannot be toggled, so the tax formulas below
            // always apply in this dialog.
            tax.setClickable(false);

            String totalVal = "الاجمالى بالضريبة";
            toatlNeedPay.setText(totalVal);

            // The tax row shows the pre-tax total here, not a tax amount.
            taxAmount.setText(amountFormat.format(total));

            // set total needed
            double tt = (total - Double.parseDouble(amountPaidView.getText().toString()));
            // Example: total 100 and a stored deduction of 10 in amountPaidView give 90.
            String subTotal = amountFormat.format(tt);
            vatAmount.setText(subTotal);

            // total after tax
            String ttAfterDisc = priceFormat.format((taxRate + 1) * Double.parseDouble(subTotal));
            totalNeedToPay.setText(ttAfterDisc);

            // The stored deduction becomes the discount hint, so if the field is left empty the
            // save falls back to that same deduction.
            String paidVal = "" + amountFormat.format(Double.parseDouble(amountPaidView.getText().toString()));

            // The refund field cannot be typed into. It is empty, so its hint is used, until the
            // discount watcher below copies the due amount into it.
            totalPaid.setEnabled(false);
            lastPaid.setText("المبلغ المسترد");

            totalPaid.setHint(ttAfterDisc);
            totalPaid.setText("");

            discountEt.setHint(paidVal);
            discountEt.setText("");

            changePaid.setText("0");


            //set customer name
            customerName.setHint("ادخل اسم العميل");
            dialogTitle.setText("اسم العميل");
            invoiceNo.setText("فاتورة مرتجع رقم: " + invoiceNumber);

            // Copies the note view, which onCreate clears, so the status line normally starts
            // empty.
            invoiceStatus.setText(noteView.getText());

            String customer = customerView.getText().toString();
            // The fixed placeholder text shown when there is no customer is turned into an empty
            // name, so the save treats it as no customer.
            if (customer.equals("بدون عميل"))
                customer = "";
            customerName.setText(customer);

            // Remove the title bar
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // set customer autocompleteTextview options
            ArrayList customersArray = db.getCustomerNames();


            ArrayAdapter<String> customerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, customersArray);
            customerName.setAdapter(customerAdapter);

            // The button shows the header's fourth value, the same value onCreate puts in
            // paymentTermView. dateValue is left as loaded unless pickDate runs.
            dateButton.setText(settings.get(0).fourth);

            db.checkDetailsKey(getPackageName());

            // open pick date alert
            dateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    pickDate();

                }
            });


            cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local total shadows the field and holds the after-tax due text. The
                    // pre-tax field is reached as EditSellReturn_invoices.this.total.
                    String total = totalNeedToPay.getText().toString();
                    String totalPaidVal = totalPaid.getText().toString(); // totalPaidLay
                    String customerVal = customerName.getText().toString(); // customer
                    String discountVal = discountEt.getText().toString(); // discount


                    // An empty field falls back to its hint, and a lone "." becomes "0", because
                    // Double.parseDouble would throw on ".".
                    if (totalPaidVal.isEmpty())
                        totalPaidVal = totalPaid.getHint().toString();

                    if (totalPaidVal.equals("."))
                        totalPaidVal = "0";

                    if (discountVal.isEmpty())
                        discountVal = discountEt.getHint().toString();

                    if (discountVal.equals("."))
                        discountVal = "0";


                    // if the customer is empty but the total paid < total need pay
                    if ((customerVal.isEmpty()) && (Double.parseDouble(totalPaidVal) < Double.parseDouble(total))) {
                        showToast("ادخل اسم العميل لحفظ المبلغ المتبقى لحسابه");

                    } else {
                        String customerID = "";
                        if (customerVal.isEmpty()) // if customer empty
                        {
                            customerID = "";
                        } else // customer have value
                        {
                            // A name already in the customer list is resolved to its id. A new
                            // name is first inserted with empty details and then looked up, so the
                            // id always comes from the database.
                            if (customersArray.contains(customerVal)) {
                                customerID = db.getCustomerIdByName(customerVal);
                            } else {
                                db.addCustomer(customerVal, "", "", "", "", "");
                                customerID = db.getCustomerIdByName(customerVal);
                            }
                        }


                        // update the return
                        db.updateCustomerReturn(customerID, dateValue, "" + EditSellReturn_invoices.this.total, total, discountVal, invoiceNumber);
                        // The after-tax due is compared with the stored refund in the first header
                        // row, and the cash balance moves by the difference.
                        adjustCashBalance(total);


                        // add return items list
                        for (int i = 0; i < items.size(); i++) {
                            // A remaining value of "#" is treated as a row already stored in this
                            // return. Any other value makes the row be inserted as new.
                            String type = items.get(i).remaining;
                            String itemID = items.get(i).id;

                            // return item from selling
                            if (type.equals("#")) {
                                double newQty = Double.parseDouble(items.get(i).quantity);
                                // originalItems is added to and removed from at the same index as
                                // items everywhere in this class, and addItem and addItemWithLots
                                // change only the items entry, so index i still holds the loaded
                                // values.
                                double oldQty = Double.parseDouble(originalItems.get(i).quantity);

                                double newPrice = Double.parseDouble(items.get(i).price);
                                double oldPrice = Double.parseDouble(originalItems.get(i).price);

                                long newDateLong = Long.parseLong(dateValue);
                                // The stored date is the header's sixth value, the same value
                                // onCreate copies into dateValue, so an untouched date compares
                                // equal.
                                long oldDateLong = Long.parseLong(settings.get(0).sixth);


                                // edit return quantity
                                if (newQty != oldQty) {
                                    db.updateSellReturn(itemID, amountFormat.format(newPrice), amountFormat.format(newQty), dateValue);

                                    double qtyChange = (newQty - oldQty);
                                    if (qtyChange > 0) {
                                        db.addStockToItem(qtyChange, items.get(i).name);
                                    } else if (qtyChange < 0) {
                                        db.consumeItemStock((qtyChange * -1), items.get(i).name);
                                    }
                                } // edit return price
                                else if (newPrice != oldPrice) {
                                    // Reached only when the quantity is unchanged. The new date is
                                    // written together with the price, so a date change in the
                                    // same edit is not lost.
                                    db.updateSellCostAndSpare2(itemID, amountFormat.format(newPrice), dateValue);
                                }
                                // edit return date
                                else if (newDateLong != oldDateLong) {
                                    db.setSellReturnSpare2(itemID, dateValue);
                                }

                            } else // add new return item
                            {
                                // insert item to return invoice
                                String itemName = items.get(i).name;
                                String quantity = items.get(i).quantity;
                                String itemCost = items.get(i).cost;
                                String price = items.get(i).price;

                                // The return row is inserted with trailing values "0" and "0". The
                                // quote dialog passes "0" and "1", so the last value tells return
                                // rows from quote rows.
                                db.insertSellReturn(itemName, quantity, price, invoiceNumber, itemCost, dateValue, "0", "0");

                                // add return quantity to stock
                                db.addStockToItem(Double.parseDouble(quantity), items.get(i).name);

                            }

                        }

                        // delete the removed items from return invoice
                        for (int i = 0; i < removedItems.size(); i++) {
                            // Only swiped rows that were stored are deleted. Each takes its loaded
                            // quantity back out of stock, which reverses what the return had
                            // added. Rows added and swiped in the same session were never saved,
                            // so they need nothing.
                            if (removedItems.get(i).remaining.equals("#")) {
                                db.deleteSellReturn(removedItems.get(i).id);
                                db.consumeItemStock(Double.parseDouble(removedItems.get(i).quantity), removedItems.get(i).name);
                            }
                        }


                        // Tax code
                        String tax1 = amountFormat.format(Double.parseDouble(total) * taxRate / (taxRate + 1));
                        db.updateInvoiceTax2(invoiceNumber, tax1);

                        String msg = "تم تعديل فاتورة البيع رقم: " + invoiceNumber;
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                        //finish this activity and open previous page
                        EditSellReturn_invoices.this.finish();
                    }

                }
            });


            // The watcher is attached after the fields were set up, so the setText("") calls above
            // did not trigger a recalculation.
            dialog.show();

            discountEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Here total is the pre-tax field because the watcher has no shadowing local.
                    // Example: total 100 and a typed discount of 10 give 90, then 102.6 with a
                    // rate of 0.14; this value goes into both the due and refund fields.
                    String tt1 = "" + total;

                    String discountEt_hint = discountEt.getText().toString();

                    if (discountEt_hint.isEmpty())
                        discountEt_hint = discountEt.getHint().toString();
                    if (discountEt_hint.equals("."))
                        discountEt_hint = "0";


                    // result
                    double result = Double.parseDouble(tt1) - Double.parseDouble(discountEt_hint);
                    String totalAfterTax = amountFormat.format((taxRate + 1) * result);

                    vatAmount.setText(amountFormat.format(result));
                    totalNeedToPay.setText(totalAfterTax);
                    totalPaid.setText(totalAfterTax);

                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });


        }   // if cart is not empty
    }


    //----------------------
    // update the payment dialog for the current tax mode
    private void refreshPaymentState() {
        // The tax mode is read again on every call, so returning from the tax settings screen
        // picks up a newly saved mode.
        taxMode = db.getPound7();

        if (taxMode.isEmpty()) { // no tax
            // No tax: every tax row is hidden, and both the due amount and the cash hint equal the
            // pre-tax total.
            setLayoutHeight(0, taxLayout);
            setLayoutHeight(0, creditLayout);
            setLayoutHeight(0, changeLayout);
            setLayoutHeight(0, vatLayout);

            dueView.setText(priceFormat.format(total));
            cashInput.setHint("" + priceFormat.format(total));

        } else if (taxMode.equals("1")) { // tax switch shown but off
            // The tax row is shown with its switch off. Turning the switch on then opens the tax
            // settings instead of applying a rate.
            setLayoutHeight(-1, taxLayout);
            setLayoutHeight(0, creditLayout);
            setLayoutHeight(0, changeLayout);
            setLayoutHeight(0, vatLayout);
            taxSwitch.setChecked(false);

            dueView.setText(priceFormat.format(total));
            cashInput.setHint("" + priceFormat.format(total));


        } else { // tax applied with the stored rate

            setLayoutHeight(-1, taxLayout);
            setLayoutHeight(-1, creditLayout);
            setLayoutHeight(-1, changeLayout);
            // The VAT row is set to a height of 1 dp instead of being wrapped.
            setLayoutHeight(1, vatLayout);
            taxSwitch.setChecked(true);


            taxAmountView.setText(priceFormat.format(total));
            changeView.setText(priceFormat.format(total));
            taxLabelView.setText(totalWithTaxLabel);
            // The tax rows are reloaded, and a local taxRate shadows the field. Example: total 200
            // at a rate of 0.14 gives a due amount and cash hint of 228.
            taxInfo = db.getSpare1Rows();
            double taxRate = Double.parseDouble(taxInfo.get(1));
            dueView.setText(priceFormat.format(total * (taxRate + 1)));
            cashInput.setHint(priceFormat.format(total * (taxRate + 1)));

            // Setting the text to itself fires the deduction watcher, which recomputes due, change
            // and status with the tax now applied.
            amountPaidInput.setText(amountPaidInput.getText().toString()); // update paid amount

        }
    }


//-----------------

    // store the invoice flag and update the cash balance if enabled
    private void saveCashPayment(String invoiceNo, String cashValue) {
        try {

            // The first detail flag decides whether this invoice is marked "1" and its cash added
            // to the running balance. Example: balance 500 plus cash 120 is written as 620.
            // Otherwise the invoice is marked with an empty value.
            if ((Boolean) db.getDetailFlags().get(0)) { // when enabled, mark the invoice and add the cash to the balance
                db.updateCustomerInvoiceSpare(invoiceNo, "1");

                double currentBalance = Double.parseDouble(db.getSpare2Setting()); // get current cash balance
                double newBalance = currentBalance + Double.parseDouble(cashValue);
                String newBalanceStr = priceFormat.format(newBalance);
                db.setDetailsSpare2(newBalanceStr);
            } else {
                db.updateCustomerInvoiceSpare(invoiceNo, "");
            }

        } catch (Exception ex) {
            // Any exception from parsing or the database is caught here and its message discarded,
            // so the caller goes on to save the item rows.
            String msg = ex.getMessage();
        }

    }

    //-----------------------------
    // add items without lot method
    // packetID is -1 to add the item from the input, otherwise its index in the list
    // itemNo is set when the method is called from the barcode
    public void addItem(int packetID, String itemNo) {   // add Item which in edit text to list view
        try {
            // A name that comes from a barcode takes priority over whatever is typed in the item
            // field.
            String name = itemNo.isEmpty() ? itemInput.getText().toString() : itemNo;
            boolean addItemName = name.isEmpty();
            boolean notExist = !(itemNames.contains(name));

            // A list tap passes the row index. That row already exists, so both name checks are
            // skipped.
            if (packetID != -1) {
                addItemName = false;
                notExist = false;
            }


            if (addItemName) {
                showToast("ادخل اسم الصنف");
            } else if (notExist) {
                showToast("هذا الصنف غير موجود بالمخزن");
            } else {

                int itemFoundIndex = -1;
                // When adding by name, the first cart row with an equal name is reused, so adding
                // an existing item raises its quantity instead of creating a second row.
                if (packetID == -1) {
                    for (int i = 0; i < items.size(); i++) // scan the list
                    {
                        if (name.equals(items.get(i).name)) {
                            itemFoundIndex = i;
                            break;
                        }
                    }
                } else {
                    name = items.get(packetID).name;
                    itemFoundIndex = packetID;

                }


                // if the item not exist in the list
                if (itemFoundIndex == -1) {

                    // get item details from DB
                    ArrayList details = db.getItemDetails(name);
                    // Item details are read by position: 0 id, 2 cost, 3 lot id, 4 remaining lot
                    // string, 5 position string.
                    String itemID = (String) details.get(0), cost = (String) details.get(2), lotID = (String) details.get(3), remaining = (String) details.get(4), pos = (String) details.get(5);


                    // Allocates one unit from the item's lots. allocateStock returns a single
                    // joined entry whose first field becomes the row price.
                    ArrayList<InvoiceItem> result = allocateStock(1, remaining, pos, cost, lotID);
                    String updatedPrice = result.get(0).first;

                    // The same values go into both lists so their indices stay aligned. By the
                    // constructor order used elsewhere, cost and spare are left empty and the
                    // detail cost and lot id land in storeRemaining and storePositions.
                    items.add(new ItemRecord(itemID, name, "1", "", updatedPrice, "", remaining, pos, cost, lotID));
                    originalItems.add(new ItemRecord(itemID, name, "1", "", updatedPrice, "", remaining, pos, cost, lotID));

                    // show the updated list
                    refreshItemList();

                } else // if the item found in the list
                {
                    ItemRecord tmpItem = items.get(itemFoundIndex);

                    double q = Double.parseDouble(items.get(itemFoundIndex).quantity);
                    // Example: a stored quantity "2" becomes 3 and is written back as "3" through
                    // amountFormat.
                    double updatedQuantity = q + 1;

                    String newQuantity = amountFormat.format(updatedQuantity);

                    tmpItem.quantity = newQuantity; // update quantity


                    // Only rows carrying a real lot string are repriced, by allocating the whole
                    // new quantity again. Stored "#" rows and rows with an empty string keep their
                    // price.
                    if (!(items.get(itemFoundIndex).remaining.equals("#")) && !items.get(itemFoundIndex).remaining.isEmpty()) {
                        ArrayList<InvoiceItem> result = allocateStock(Double.parseDouble(newQuantity), items.get(itemFoundIndex).remaining,
                                items.get(itemFoundIndex).positions, "", "");

                        String updatedPrice = result.get(0).first;
                        tmpItem.price = updatedPrice;

                    }

                    items.set(itemFoundIndex, tmpItem);  // update the change values


                    refreshItemList();


                }


                // start the beep and open the scanner if we scan barcode
                if (!itemNo.isEmpty()) {
                    beepPlayer.start();
                    scannerView.setResultHandler(EditSellReturn_invoices.this);
                    scannerView.startCamera();
                }


            }
        } catch (Exception e) {
            // Any exception during lookup, parsing or allocation is shown to the user as a toast,
            // and the cart is left as it was at that point.
            showToast(e.getMessage());
        }

    }

    //--------------------------------
    // -1 to add item form keyboard, otherwise from itemList
    // itemNo if the method called from barcode
    public void addItemWithLots(int packetID, String itemNo) {   // add Item which in edit text to list view

        // Same name resolution and checks as addItem. This variant builds lot strings with
        // computeLotUpdate instead of pricing through allocateStock.
        String name = itemNo.isEmpty() ? itemInput.getText().toString() : itemNo;
        boolean addItemName = name.isEmpty();
        boolean notExist = !(itemNames.contains(name));

        if (packetID != -1) {
            addItemName = false;
            notExist = false;
        }


        if (addItemName) {
            showToast("ادخل اسم الصنف");
        } else if (notExist) {
            showToast("هذا الصنف غير موجود بالمخزن");
        } else {

            int itemFoundIndex = -1;
            if (packetID == -1) {
                for (int i = 0; i < items.size(); i++) // scan the list
                {
                    if (name.equals(items.get(i).name)) {
                        itemFoundIndex = i;
                        break;
                    }
                }
            } else {
                name = items.get(packetID).name;
                itemFoundIndex = packetID;

            }


            // if the item not exist in the list
            if (itemFoundIndex == -1) {

                // get item details from DB
                ArrayList details = db.getItemDetails(name);
                String itemID = (String) details.get(0), cost = (String) details.get(2), lotID = (String) details.get(3), remaining = (String) details.get(4), pos = (String) details.get(5);


                // An empty list comes back when the item has no remaining lot string. The else
                // branch below then builds a single one-unit lot.
                ArrayList results = computeLotUpdate(1, remaining, pos, cost, lotID);

                String updateCost = cost;
                String updateLotID = lotID;
                String updateSpare;
                String updateRem;
                String updatePost;
                if (!results.isEmpty()) {
                    // Result positions: 0 cost, 1 lot id, 2 third segment of the first lot, 3 the
                    // joined lot string, 4 the joined position string.
                    updateCost = (String) results.get(0);
                    updateLotID = (String) results.get(1);
                    updateSpare = (String) results.get(2);
                    updateRem = (String) results.get(3);
                    updatePost = (String) results.get(4);

                } else {
                    updateSpare = "0";
                    // The fallback lot has quantity 1 followed by the cost and the lot id, and is
                    // padded to six segments like every other lot.
                    updateRem = "1#" + cost + "#" + lotID + "#0#0#0#";
                    updatePost = "0#0#0#0#0#0#";

                }


                // The updated strings become the row's remaining and positions. The item's
                // original strings are kept as storeRemaining and storePositions, which
                // showEditPriceDialog later rebuilds from.
                items.add(new ItemRecord(itemID, name, "1", updateCost, updateLotID, updateSpare, updateRem, updatePost, remaining, pos));
                originalItems.add(new ItemRecord(itemID, name, "1", updateCost, updateLotID, updateSpare, updateRem, updatePost, remaining, pos));

                // show the updated list
                refreshItemList();

            } else // if the item found in the list
            {
                ItemRecord tmpItem = items.get(itemFoundIndex);

                double updatedQuantity = 0;

                //check for lots
                if (items.get(itemFoundIndex).remaining.equals("#")) {
                    double q = Double.parseDouble(items.get(itemFoundIndex).quantity);
                    updatedQuantity = q + 1;

                    String newQuantity = amountFormat.format(updatedQuantity);
                    tmpItem.quantity = newQuantity; // update quantity

                } else {

                    // Adds one unit to the row's own lot string: it goes into the first lot when
                    // that lot's position code is "0", otherwise a new lot is put in front.
                    ArrayList results = computeLotUpdate(1, items.get(itemFoundIndex).remaining, items.get(itemFoundIndex).positions, "", "");

                    String updateRem = (String) results.get(3);
                    String updatePost = (String) results.get(4);

                    double q = Double.parseDouble(items.get(itemFoundIndex).quantity);
                    updatedQuantity = q + 1;

                    tmpItem.quantity = amountFormat.format(updatedQuantity); // update quantity
                    tmpItem.remaining = updateRem;
                    tmpItem.positions = updatePost;

                }

                items.set(itemFoundIndex, tmpItem);  // update the change values


                refreshItemList();


            }


            // start the beep and open the scanner if we scan barcode
            if (!itemNo.isEmpty()) {
                beepPlayer.start();
                scannerView.setResultHandler(EditSellReturn_invoices.this);
                scannerView.startCamera();
            }


        }

    }


    //--------------------
    // events for item input
    public void setupItemInput() {
        // The name list is reloaded here even though onCreate loaded it just before, so the
        // adapter and the name checks use the same list.
        itemNames = db.getItemNames2();
        ArrayAdapter<String> itemAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, itemNames);
        itemInput.setAdapter(itemAdapter);
        db.checkDetailsKey(getPackageName());

        itemInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String nameVal = itemInput.getText().toString();
                boolean isFound = false;
                for (int i = 0; i < itemNames.size(); i++) {
                    Object name = itemNames.get(i);
                    // Prefix match. The warning appears only when no stock name starts with the
                    // typed text, and an empty field matches every name, which clears the warning.
                    if ((name.toString()).startsWith(nameVal)) {
                        isFound = true;
                        break;
                    }
                }

                // an empty item list shows no warning
                if (isFound || itemNames.isEmpty())
                    itemWarningView.setText("");
                else
                    itemWarningView.setText("هذا المنتج غير موجود بالمخزن");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Changes the field background with focus: the edit drawable while focused, a plain colour
        // otherwise.
        itemInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    itemInput.setBackground(getResources().getDrawable(R.drawable.custom_edit_text));
                } else {
                    itemInput.setBackground(getResources().getDrawable(R.color.top_curved_edit_text));
                }
            }
        });


        itemInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Picking a suggestion adds the item at once through the method for the current
                // mode. Any other mode value ignores the pick.
                switch (mode) {
                    case "0":
                        addItemWithLots(-1, "");
                        break;
                    case "1":
                        addItem(-1, "");
                        break;

                    default:
                        break;
                }

            }
        });

    }

    // show list data
    public void refreshTotals() {
        // An empty cart hides the totals areas instead of showing zero.
        if (!items.isEmpty()) {
            totalsBox.setVisibility(View.VISIBLE);
            totalsLayout.setVisibility(View.VISIBLE);
            summaryLayout.setVisibility(View.VISIBLE);

            // The total is rebuilt from scratch on each call. Example: 2 × 15 + 3 × 10 = 60.
            total = 0.0;
            for (int i = 0; i < items.size(); i++) {
                double quantity = Double.parseDouble(items.get(i).quantity);
                double price = Double.parseDouble(items.get(i).price);
                double itemTotal = (quantity * price);
                total += itemTotal;
            }


            String str1 = "الاجمالى :    " + amountFormat.format(total) + " " + currency;

            totalView.setText(str1);
            // Both input fields are cleared after each refresh, so the next add starts from empty
            // text.
            itemInput.setText("");
            barcodeInput.setText("");

            // Subtracts the stored deduction, then applies the tax rate. Example: total 60,
            // deduction 10, rate 0.14 → 57. Both summary views show this same value.
            String subtotal = amountFormat.format((total - Double.parseDouble(amountPaidView.getText().toString())) * (taxRate + 1));
            subtotalView.setText(subtotal);
            discountView.setText(subtotal);

        } else {
            totalsBox.setVisibility(View.INVISIBLE);
            totalsLayout.setVisibility(View.INVISIBLE);
            summaryLayout.setVisibility(View.INVISIBLE);
        }
    }
    //------------------------

    public int dpToPx(int dp) {
        // Example: 102 dp at density 2.0 gives 204 px; 200 dp at 1.5 gives 300 px.
        return Math.round(dp * (getResources().getDisplayMetrics().density));
    }


    //------------------------
    // add a quantity to the stored lot strings; returns cost, lot, third segment and both updated strings
    public ArrayList computeLotUpdate(double new_quantity, String storeRemaining, String storePost, String newCost, String newLot) {

        // Lots are stored as '#'-joined strings of six segments per lot, starting with quantity,
        // cost and lot id. A parallel position string holds six segments per lot, and its first
        // segment is the lot's code.
        ArrayList results = new ArrayList();

        // if the string is not empty, we do lots
        if (!storeRemaining.isEmpty()) // if rem not empty
        {

            // split drops trailing empty strings, so the trailing '#' on each string adds no extra
            // segment.
            String remSegments[] = storeRemaining.split("#");// split string
            String lotSegments[] = storePost.split("#"); // split string


            ArrayList newCostSegments = new ArrayList();
            ArrayList newLotSegments = new ArrayList();

            // Loops over the lot string's segments, so the position string needs at least as many
            // segments.
            for (int i = 0; i < remSegments.length; i++) {
                newCostSegments.add(remSegments[i]);
                newLotSegments.add(lotSegments[i]);
            }

            String code = (String) newLotSegments.get(0);

            // first lot is open, increase its quantity
            if (code.equals("0")) {
                // Example: "3#5#7#0#0#0#" with position code "0" and a quantity of 1 becomes
                // "4#5#7#0#0#0#".
                double oldQuantity = Double.parseDouble((String) newCostSegments.get(0));

                oldQuantity += new_quantity;

                newCostSegments.set(0, amountFormat.format(oldQuantity));

            } else {// otherwise add a new lot in front
                // Inserting at index 0 in reverse order leaves the new lot as quantity, cost, lot
                // id, 0, 0, 0. Example: quantity 2, cost 5, lot 9 puts "2#5#9#0#0#0#" in front,
                // and "0#0#0#0#0#0#" in front of the positions.
                newCostSegments.add(0, "0");
                newCostSegments.add(0, "0");
                newCostSegments.add(0, "0");
                newCostSegments.add(0, newLot);
                newCostSegments.add(0, newCost);
                newCostSegments.add(0, amountFormat.format(new_quantity));

                newLotSegments.add(0, "0");
                newLotSegments.add(0, "0");
                newLotSegments.add(0, "0");
                newLotSegments.add(0, "0");
                newLotSegments.add(0, "0");
                newLotSegments.add(0, "0");

            }


            String tempStore1 = "", tempStore2 = "";

            // Both lists are rejoined with a '#' after every segment, matching the stored format.
            for (int i = 0; i < newCostSegments.size(); i++) {
                tempStore1 = (tempStore1 + newCostSegments.get(i) + "#");
                tempStore2 = (tempStore2 + newLotSegments.get(i) + "#");
            }


            // These are segments 1 to 3 of the first lot: its stored values when that lot was
            // increased, or the given cost, lot and "0" when a lot was prepended.
            results.add(newCostSegments.get(1));
            results.add(newCostSegments.get(2));
            results.add(newCostSegments.get(3));
            results.add(tempStore1);
            results.add(tempStore2);

        }

        // Returns an empty list when there is no lot string, so every caller has its own fallback.
        return results;
    }

    // take a quantity from the stored lots, lowest lot id first
    // returns one item: highest price, lot segments and quantity segments joined with #
    public ArrayList allocateStock(double qty, String lotID2, String remaining, String costs, String quantity2) {

        ArrayList<InvoiceItem> allocatedLots = new ArrayList<>();
        // only one quantity not in lot form
        if (lotID2.isEmpty()) {
            // No lot string: one entry holds the fifth argument, the costs argument and the
            // requested quantity, and goes straight to the join step below.
            allocatedLots.add(new InvoiceItem(quantity2, costs, "" + qty));
        } else {
            // The second argument is read as six segments per lot (quantity at +0, then two
            // values), and the third argument holds each lot's id at every sixth segment.
            String quantity_segments[] = lotID2.split("#");// split string
            String id_segments[] = remaining.split("#"); // split string

            ArrayList id_array = new ArrayList();
            ArrayList quantity_array = new ArrayList();
            // Both arrays are copied into lists so fully used lots can be removed while the loop
            // runs.
            for (int i = 0; i < quantity_segments.length; i++) {
                quantity_array.add(quantity_segments[i]);
                id_array.add(id_segments[i]);
            }


            boolean finished = false;
            while (!finished) {
                //1- get the lot with the lowest id, every lot takes 6 segments
                long lowestID = Long.parseLong((String) id_array.get(0));
                int lowestIndex = -1;
                // Scans every sixth id for the smallest one. Ties keep the earlier lot. When the
                // first lot is already the smallest, lowestIndex stays -1 and is set to 0 below.
                for (int i = 6; i < id_array.size(); i += 6) {
                    long tempCost = Long.parseLong((String) id_array.get(i));
                    if (lowestID > tempCost) {
                        lowestID = tempCost;
                        lowestIndex = i;
                    }
                }

                if (lowestIndex == -1)
                    lowestIndex = 0;


                // What is left of the chosen lot after taking the requested quantity. A negative
                // value means this lot alone is not enough.
                double remainingQty = (Double.parseDouble((String) quantity_array.get(lowestIndex)) - qty);

                // the lot covers the quantity
                if (remainingQty >= 0) {
                    // The pre-increment reads the segment at +1 after the one at +2. The entry
                    // records the requested quantity, not the lot's stock.
                    allocatedLots.add(new InvoiceItem((String) quantity_array.get(lowestIndex + 2), (String) quantity_array.get(++lowestIndex), "" + qty));
                    finished = true;

                }

                // the lot does not cover the quantity
                else {
                    // 1- take the whole lot
                    allocatedLots.add(new InvoiceItem((String) quantity_array.get(lowestIndex + 2), (String) quantity_array.get(lowestIndex + 1), (String) quantity_array.get(lowestIndex)));

                    // 2- remove the lot from both arrays
                    quantity_array.remove(lowestIndex);
                    // Each removal shifts the next segment into the same index, so six removals
                    // delete exactly one lot from each list.
                    quantity_array.remove(lowestIndex);
                    quantity_array.remove(lowestIndex);
                    quantity_array.remove(lowestIndex);
                    quantity_array.remove(lowestIndex);
                    quantity_array.remove(lowestIndex);


                    id_array.remove(lowestIndex);
                    id_array.remove(lowestIndex);
                    id_array.remove(lowestIndex);
                    id_array.remove(lowestIndex);
                    id_array.remove(lowestIndex);
                    id_array.remove(lowestIndex);

                    // 3- no lots left: the last lot takes the rest of the quantity
                    if (quantity_array.isEmpty()) {
                        // With no lots left, the last entry's quantity is overwritten with the
                        // whole quantity still requested, so that lot absorbs the shortfall.
                        InvoiceItem lastItem = allocatedLots.get(allocatedLots.size() - 1);

                        lastItem.third = "" + qty;

                        allocatedLots.set(allocatedLots.size() - 1, lastItem);

                        finished = true;
                    }

                    // The next lot has to cover only the shortfall. Example: lots of 3 (id 1) and
                    // 5 (id 2) with a request of 4: 3 - 4 = -1 takes all 3 from the first lot,
                    // then 1 from the second, giving quantities 3 and 1.
                    qty = remainingQty * -1;

                }

            }

            // The highest first field among the entries becomes the first entry's value. It is
            // written with Double's own text form, so 12 becomes "12.0".
            double maxPrice = Double.parseDouble(allocatedLots.get(0).first);
            for (int i = 1; i < allocatedLots.size(); i++) {
                if (maxPrice < Double.parseDouble(allocatedLots.get(i).first))
                    maxPrice = Double.parseDouble(allocatedLots.get(i).first);
            }

            // replace cost value with the max price in all lots
            allocatedLots.set(0, new InvoiceItem("" + maxPrice, allocatedLots.get(0).second, allocatedLots.get(0).third));


        }


        // join all lots in one item


        String final_cost = allocatedLots.get(0).first;
        String lotIDSegment = "";
        String quantitySegment = "";
        for (int i = 0; i < allocatedLots.size(); i++) {

            // The second and third fields of every entry are formatted and '#'-terminated. The
            // example above gives quantities "3#1#". The costs argument must be numeric for the
            // no-lot case to parse here.
            lotIDSegment += amountFormat.format(Double.parseDouble(allocatedLots.get(i).second)) + "#";
            quantitySegment += amountFormat.format(Double.parseDouble(allocatedLots.get(i).third)) + "#";
        }


        allocatedLots.clear();
        // The caller always gets a list with exactly one entry: price, joined second values,
        // joined quantities.
        allocatedLots.add(new InvoiceItem(final_cost, lotIDSegment, quantitySegment));

        return allocatedLots;
    }

    //
    public void setupItemListListeners() {
        // A tap adds one more unit of that row, because the row index goes in as packetID.
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                switch (mode) {
                    case "0":
                        addItemWithLots(position, "");
                        break;
                    case "1":
                        addItem(position, "");
                        break;

                    default:
                        break;
                }

            }
        });


        // A long press opens the edit dialog for the current mode. Returning true consumes the
        // event, so the tap handler does not also fire.
        itemList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                switch (mode) {
                    case "0":
                        showEditPriceDialog(position);
                        break;
                    case "1":
                        showEditItemDialog(position);
                        break;

                    default:
                        break;
                }

                return true;
            }
        });

    }


    public void startScanner() {

        // This activity is set as the handler before the camera starts, so the decoded result
        // reaches handleResult.
        scannerView.setResultHandler(this);
        scannerView.startCamera();

        // Expands the scanner to its full 200 dp height, which is computed in onCreate.
        scannerParams.height = scannerFullHeight;
        scannerLayout.setLayoutParams(scannerParams);

        scanToggleButton.setText(getString(R.string.hide_scan_msg));
        scanToggleButton.setTextColor(getResources().getColor(R.color.burtqalyColor));
    }


    public void checkCameraPermission() {
        // The request uses code 200, which onRequestPermissionsResult checks. startScanner runs
        // right after the request whatever the answer, and the callback starts it again on a grant
        // or finishes the activity on a refusal.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
        }
        startScanner();
    }

    //--------------------
    public void showReturnDialogForMode() {

        // An empty rate in the second header row means no tax. This is the same check that sets
        // taxRate to 0 in onCreate.
        if (settings.get(1).fourth.isEmpty()) { // No tax
            // open normal return dialog
            showReturnDialog();
        } else { // Open tax return dialog

            showTaxReturnDialog();
        }


    }

    /**
     * Used when a quote is converted while the tax mode is empty. It inserts a new sell invoice
     * instead of updating the quote.
     */
    public void showSaleDialog() {

        //check if cart is not empty
        if ((!items.isEmpty())) {

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.customer_dialog);
            final TextView dialogTitle = dialog.findViewById(R.id.textView1);
            final AutoCompleteTextView customerName = dialog.findViewById(R.id.customernameEt); // customer name textView
            final TextView invoiceNo = dialog.findViewById(R.id.invoice_noTv);
            dateButton = dialog.findViewById(R.id.button_date); // invoice date button


            //total elements
            final EditText totalPaid = dialog.findViewById(R.id.toatal_paidEt);// text to show total paid
            final TextView changePaid = dialog.findViewById(R.id.textView12);// paid minus needed
            final TextView totalNeedToPay = dialog.findViewById(R.id.toatal_needtopayEt); // text to show total need to pay
            final TextView invoiceStatus = dialog.findViewById(R.id.invoice_statusTv); // invoice status text
            final EditText discountEt = dialog.findViewById(R.id.discountEt); // text to fill the discount to substract from total need to pay
            final Button cancelBtn = dialog.findViewById(R.id.cancel);
            final Button okBtn = dialog.findViewById(R.id.yes);


            totalPaid.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            discountEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            totalPaid.setSelectAllOnFocus(true);
            discountEt.setSelectAllOnFocus(true);
            customerName.setSelectAllOnFocus(true);

            // set total needed
            double tt = (total - Double.parseDouble(amountPaidView.getText().toString()));
            String subTotal = amountFormat.format(tt);
            totalNeedToPay.setText(subTotal);

            String ttAfterDisc = "" + amountFormat.format(Double.parseDouble(subTotal));
            String paidVal = "" + amountFormat.format(Double.parseDouble(amountPaidView.getText().toString()));

            totalPaid.setHint(ttAfterDisc);
            totalPaid.setText("");

            discountEt.setHint(paidVal);
            discountEt.setText("");

            changePaid.setText("0");


            //set customer name
            customerName.setHint("ادخل اسم العميل");
            dialogTitle.setText("اسم العميل");
            invoiceNo.setText("فاتورة بيع جديدة");
            // The status starts as paid because the paid field falls back to a hint equal to the
            // due amount.
            invoiceStatus.setText("فاتورة مسددة");

            String customer = customerView.getText().toString();
            if (customer.equals("بدون عميل"))
                customer = "";
            customerName.setText(customer);

            // Remove the title bar
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // set customer autocompleteTextview options
            final ArrayList customersArray = db.getCustomerNames();

            ArrayAdapter<String> customerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, customersArray);
            customerName.setAdapter(customerAdapter);

            dateButton.setText(settings.get(0).fourth);
            db.checkDetailsKey(getPackageName());
            dateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    pickDate();

                }
            });


            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local total shadows the field and holds the due text.
                    String total = totalNeedToPay.getText().toString();
                    String totalPaidVal = totalPaid.getText().toString(); // totalPaidLay
                    String customerVal = customerName.getText().toString(); // customer
                    String discountVal = discountEt.getText().toString(); // discount

                    // round the invoice total
                    EditSellReturn_invoices.this.total = Double.parseDouble(priceFormat.format(EditSellReturn_invoices.this.total));


                    if (totalPaidVal.isEmpty())
                        totalPaidVal = totalPaid.getHint().toString();

                    if (totalPaidVal.equals("."))
                        totalPaidVal = "0";

                    if (discountVal.isEmpty())
                        discountVal = discountEt.getHint().toString();

                    if (discountVal.equals("."))
                        discountVal = "0";


                    // if the customer is empty but the total paid < total need pay
                    if ((customerVal.isEmpty()) && (Double.parseDouble(totalPaidVal) < Double.parseDouble(total))) {
                        showToast("ادخل اسم العميل لحفظ المبلغ المتبقى لحسابه");

                    } else {
                        String customerInvoice = "";
                        String customerID = "";
                        if (customerVal.isEmpty()) // if customer empty
                        {
                            customerID = "";
                        } else // customer have value
                        {
                            if (customersArray.contains(customerVal)) {
                                customerID = db.getCustomerIdByName(customerVal);
                            } else {
                                db.addCustomer(customerVal, "", "", "", "", "");
                                customerID = db.getCustomerIdByName(customerVal);
                            }
                        }


                        // the stored paid amount is at most the total need to pay
                        if (!(Double.parseDouble(totalPaidVal) > Double.parseDouble(total))) {
                            total = totalPaidVal;
                        }

                        // The capped amount is passed twice, and the tax amount, tax number and
                        // rate are written as "0", "" and "", because this dialog applies no tax.
                        db.insertCustomerInvoice(customerID, dateValue, "" + EditSellReturn_invoices.this.total, total, discountVal, total, "0", "", "");

                        // The new invoice number is read right after the insert, so nothing else
                        // may insert an invoice between these two calls.
                        customerInvoice = db.getLastInvoiceNumber();
                        saveCashPayment(customerInvoice, total);

                        for (int i = 0; i < items.size(); i++) {

                            // add sell items
                            String itemName = items.get(i).name;
                            double quantity = Double.parseDouble(items.get(i).quantity);
                            double theItemPrice = Double.parseDouble(items.get(i).price);


                            // take the quantity from the stock lots
                            ArrayList<InvoiceItem> remaining_lotsID_CostAndInv = db.deductItemStock(quantity, itemName);
                            for (int j = 0; j < remaining_lotsID_CostAndInv.size(); j++) {

                                db.insertSell(itemName, remaining_lotsID_CostAndInv.get(j).first, "" + theItemPrice, customerInvoice,
                                        remaining_lotsID_CostAndInv.get(j).second, dateValue, remaining_lotsID_CostAndInv.get(j).third);

                            }


                        }

                        String msg = "تم حفظ فاتورة البيع رقم: " + customerInvoice;
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                        //finish this activity and open previous page
                        EditSellReturn_invoices.this.finish();

                    }
                }
            });


            dialog.show();

            discountEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Example: total 100 and a discount of 10 give 90 due. Change is paid minus
                    // due, and a payment below the due amount switches the status to the credit
                    // wording.
                    String tt1 = "" + total;

                    String discountEt_hint = discountEt.getText().toString();

                    if (discountEt_hint.isEmpty())
                        discountEt_hint = discountEt.getHint().toString();
                    if (discountEt_hint.equals("."))
                        discountEt_hint = "0";


                    // result
                    String totalNeed = priceFormat.format(Double.parseDouble(tt1) - Double.parseDouble(discountEt_hint));
                    totalNeedToPay.setText(totalNeed);

                    String totalPaidVal = totalPaid.getText().toString(); // totalPaidLay
                    if (totalPaidVal.isEmpty())
                        totalPaidVal = totalPaid.getHint().toString();

                    if (totalPaidVal.equals("."))
                        totalPaidVal = "0";


                    changePaid.setText(priceFormat.format(Double.parseDouble(totalPaidVal) - Double.parseDouble(totalNeed)));

                    //if netPaid is not enough to cover cost
                    if (Double.parseDouble(totalPaidVal) < Double.parseDouble(totalNeed)) {
                        invoiceStatus.setText("فاتورة بالاجل");

                    } else {
                        invoiceStatus.setText("فاتورة مسددة");

                    }


                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });


            //add invoice paid box
            totalPaid.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // The due amount is read from the view text, which the discount watcher keeps
                    // current, so the two watchers agree.
                    String totalNeed = totalNeedToPay.getText().toString(); // totalPaidLay
                    String totalPaidVal = totalPaid.getText().toString(); // totalPaidLay
                    if (totalPaidVal.isEmpty())
                        totalPaidVal = totalPaid.getHint().toString();

                    if (totalPaidVal.equals("."))
                        totalPaidVal = "0";


                    double totalNeedVal = Double.parseDouble(totalNeed);
                    double totalPaidAmount = Double.parseDouble(totalPaidVal);

                    changePaid.setText(priceFormat.format(totalPaidAmount - totalNeedVal));


                    //if netPaid is not enough to cover cost
                    if (totalPaidAmount < totalNeedVal) {
                        invoiceStatus.setText("فاتورة بالاجل");

                    } else {
                        invoiceStatus.setText("فاتورة مسددة");
                    }


                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

        }   // if cart is not empty
    }


    // show dialog for payment details
    public void showPaymentDialog() {
        if ((!items.isEmpty())) {
            // Stored in the field so onResume can refresh the dialog while it is showing.
            payDialog = new Dialog(this);
            payDialog.setContentView(R.layout.tax_customer_dialog);


            //customer dialog elements
            TextView dialogTitle = payDialog.findViewById(R.id.textView1);
            // The shared view fields are rebound to this dialog before refreshPaymentState runs,
            // because that method writes into them.
            dateButton = payDialog.findViewById(R.id.button_date);


            cashInput = payDialog.findViewById(R.id.toatal_paidEt);
            TextView changePaid = payDialog.findViewById(R.id.textView12);// paid minus needed
            dueView = payDialog.findViewById(R.id.toatal_needtopayEt);
            TextView invoiceStatus = payDialog.findViewById(R.id.invoice_statusTv); // invoice status text
            amountPaidInput = payDialog.findViewById(R.id.discountEt);


            TextView invoiceNo = payDialog.findViewById(R.id.invoice_noTv);
            final TextView invoiceNoteTextView = payDialog.findViewById(R.id.textView13);
            final RelativeLayout totalPaidLay = payDialog.findViewById(R.id.totalPaidLay);

            AutoCompleteTextView customerName = payDialog.findViewById(R.id.customernameEt);
            Button cancelBtn = payDialog.findViewById(R.id.cancel);
            Button okBtn = payDialog.findViewById(R.id.yes);


            //tax dialog elements
            taxSwitch = payDialog.findViewById(R.id.switchTax);
            taxAmountView = payDialog.findViewById(R.id.textView20);
            taxLayout = payDialog.findViewById(R.id.lay1);
            creditLayout = payDialog.findViewById(R.id.director_balanceLayay);
            changeLayout = payDialog.findViewById(R.id.total_billLay);
            vatLayout = payDialog.findViewById(R.id.costLayout);
            changeView = payDialog.findViewById(R.id.textView18);
            taxLabelView = payDialog.findViewById(R.id.textView37);


            // initialize dialog
            payDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            cashInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            amountPaidInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            cashInput.setSelectAllOnFocus(true);
            amountPaidInput.setSelectAllOnFocus(true);
            customerName.setSelectAllOnFocus(true);

            invoiceNoteTextView.setText("");
            dialogTitle.setText("اسم العميل");
            customerName.setHint("ادخل اسم العميل");
            invoiceNo.setText("فاتورة البيع");
            invoiceStatus.setText("فاتورة مسددة");
            changePaid.setText("0");
            // The stored deduction is the hint, so an empty deduction field still subtracts it.
            String totalVal2 = "" + amountFormat.format(Double.parseDouble(amountPaidView.getText().toString()));
            amountPaidInput.setHint(totalVal2);

            // set tax dialog view
            refreshPaymentState();

            db.checkDetailsKey(getPackageName());


            ArrayList customersArray = db.getCustomerNames();

            ArrayAdapter<String> customerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, customersArray);
            customerName.setAdapter(customerAdapter);

            dateButton.setText(settings.get(0).fourth);
            db.checkDetailsKey(getPackageName());

            // open the tax settings when the switch is turned on without a stored rate
            taxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {

                        // With mode "1" there is no usable rate yet, so the tax settings screen is
                        // opened; onResume then refreshes this dialog. Any other mode reapplies
                        // the stored rate.
                        if (taxMode.equals("1")) {
                            Intent i = new Intent(EditSellReturn_invoices.this, TaxSettings.class);
                            startActivity(i);
                        } else {
                            refreshPaymentState();

                        }


                    } else {
                        // Turning tax off hides the tax rows and shows the pre-tax total. Clearing
                        // the deduction field fires its watcher, which recomputes with the switch
                        // off.
                        setLayoutHeight(0, creditLayout);
                        setLayoutHeight(0, changeLayout);
                        setLayoutHeight(0, vatLayout);
                        taxLabelView.setText(invoiceTotalLabel);

                        dueView.setText(priceFormat.format(total));
                        cashInput.setHint(priceFormat.format(total));


                        changePaid.setText("0");
                        amountPaidInput.setText("");

                    }
                }
            });

            amountPaidInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String totalPaidVal = amountPaidInput.getText().toString(); // totalPaidLay
                    if (totalPaidVal.isEmpty())
                        totalPaidVal = amountPaidInput.getHint().toString();

                    if (totalPaidVal.equals("."))
                        totalPaidVal = "0";


                    // Example: total 200 minus a deduction of 20 is 180. With the switch on and a
                    // rate of 0.14 the due amount is 205.2, and the change row shows the pre-tax
                    // 180.
                    double totalPaidAmount = Double.parseDouble(totalPaidVal);

                    double returnQty = total - totalPaidAmount;

                    String newdue = "";

                    // update the total due
                    if (!taxSwitch.isChecked()) {
                        newdue = priceFormat.format(returnQty);
                    } else {
                        newdue = priceFormat.format((Double.parseDouble(taxInfo.get(1)) + 1) * (returnQty));
                    }

                    changeView.setText(amountFormat.format(returnQty));
                    dueView.setText(newdue);
                    cashInput.setHint(newdue);

                    // update the payment method
                    String paidVal = cashInput.getText().toString();
                    if (paidVal.isEmpty())
                        paidVal = cashInput.getHint().toString();
                    if (paidVal.equals("."))
                        paidVal = "0";

                    double newTotalDue = Double.parseDouble(paidVal);
                    double newTotalCost = Double.parseDouble(newdue);


                    double billVal = newTotalDue - newTotalCost;// total bill value
                    String bill = "" + priceFormat.format(billVal);

                    changePaid.setText(bill);


                    // if netPaid is not enough to cover cost
                    if (newTotalDue < newTotalCost) {
                        invoiceStatus.setText("فاتورة بالاجل");

                    } else {
                        invoiceStatus.setText("فاتورة مسددة");

                    }


                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });


            cashInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // This local total shadows the field and holds the due text from the view.
                    final String total = dueView.getText().toString();
                    String totalPaidVal = cashInput.getText().toString(); // totalPaidLay
                    if (totalPaidVal.isEmpty())
                        totalPaidVal = cashInput.getHint().toString();

                    if (totalPaidVal.equals("."))
                        totalPaidVal = "0";


                    double totalBillVal = Double.parseDouble(total);
                    double totalPaidAmount = Double.parseDouble(totalPaidVal);

                    double returnQty = totalPaidAmount - totalBillVal;

                    String bill = "" + priceFormat.format(returnQty);


                    changePaid.setText(bill);

                    //if netPaid is not enough to cover cost
                    if (totalPaidAmount < totalBillVal) {
                        invoiceStatus.setText("فاتورة بالاجل");


                    } else {

                        invoiceStatus.setText("فاتورة مسددة");
                    }


                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });
            // set textView content to empty
            amountPaidInput.setText("");

            // show the balance of the selected customer
            customerName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String customerNameTxt = customerName.getText().toString();
                    // The first value is the customer id, which is null for an unknown name, in
                    // which case nothing is shown.
                    ArrayList customerData = db.getCustomerCreditInfo(customerNameTxt);

                    String customerID = (String) customerData.get(0);
                    if (customerID != null) {

                        double totalBalance = Double.parseDouble((String) customerData.get(1));
                        double currentBalance = Double.parseDouble(db.getCustomerBalance(customerID));
                        // Example: 300 - 450 = -150 is shown as 150 with the red suffix; a
                        // positive difference gets the other suffix; zero gets none.
                        double cost = totalBalance - currentBalance;

                        String msg = "";
                        if (cost < 0) {
                            msg = balanceFormat.format((cost) * -1) + "  (عليه)";
                            invoiceNoteTextView.setTextColor(getResources().getColor(R.color.reddish));

                        } else if (cost > 0) {
                            msg = balanceFormat.format(cost) + "  (له)";
                            invoiceNoteTextView.setTextColor(getResources().getColor(R.color.darkWhiteColor));

                        } else {
                            msg = balanceFormat.format(cost);
                            invoiceNoteTextView.setTextColor(getResources().getColor(R.color.darkWhiteColor));
                        }


                        invoiceNoteTextView.setText(msg);

                        // 102 dp
                        ViewGroup.LayoutParams params = totalPaidLay.getLayoutParams();
                        int height2 = dpToPx(102);
                        params.height = height2;
                        totalPaidLay.setLayoutParams(params);
                    }

                }
            });


            dateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    pickDate();
                }
            });

            cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    payDialog.dismiss();
                }
            });

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String totalNeed = dueView.getText().toString();
                    String cash = cashInput.getText().toString(); // cash
                    String customerVal = customerName.getText().toString(); // customer
                    String newCreditVal = amountPaidInput.getText().toString(); // discount

                    // round the invoice total
                    total = Double.parseDouble(priceFormat.format(total));

                    String taxRateVal = "";
                    String taxNo = "";
                    String taxValForDb = "0";
                    // Tax is stored only while the switch is on. Example: due 228 at a rate of
                    // 0.14 gives 228 × 0.14 / 1.14 = 28, saved with the tax number from index 0.
                    if (taxSwitch.isChecked()) {
                        taxRateVal = taxInfo.get(1);
                        taxNo = taxInfo.get(0);
                        double rate = Double.parseDouble(taxRateVal);
                        taxValForDb = priceFormat.format(Double.parseDouble(totalNeed) * rate / (rate + 1));


                    }


                    if (cash.isEmpty())
                        cash = cashInput.getHint().toString();

                    if (cash.equals("."))
                        cash = "0";


                    if (newCreditVal.isEmpty())
                        newCreditVal = amountPaidInput.getHint().toString();

                    if (newCreditVal.equals("."))
                        newCreditVal = "0";


                    // if the customer is empty but the cash < total need pay
                    if ((customerVal.isEmpty()) && (Double.parseDouble(cash) < Double.parseDouble(totalNeed))) {
                        showToast("ادخل اسم العميل لحفظ المبلغ المتبقى لحسابه");

                    } else {
                        String customerInvoice = "";
                        String customerID = "";
                        if (customerVal.isEmpty()) // if customer empty
                        {
                            customerID = "";
                        } else // customer have value
                        {
                            if (customersArray.contains(customerVal)) {
                                customerID = db.getCustomerIdByName(customerVal);
                            } else {
                                db.addCustomer(customerVal, "", "", "", "", "");
                                customerID = db.getCustomerIdByName(customerVal);
                            }
                        }


                        // the stored cash is at most the total need to pay
                        if (Double.parseDouble(cash) > Double.parseDouble(totalNeed)) {
                            cash = totalNeed;
                        }


                        // Unlike the sale dialog, the tax amount, tax number and rate go into the
                        // invoice here.
                        db.insertCustomerInvoice(customerID, dateValue, "" + total,
                                cash, newCreditVal, cash, taxValForDb, taxNo, taxRateVal);

                        // Must follow the insert directly so the number read belongs to the
                        // invoice just created.
                        customerInvoice = db.getLastInvoiceNumber();
                        saveCashPayment(customerInvoice, cash);


                        // Add items
                        for (int i = 0; i < items.size(); i++) {

                            // add sell items
                            String itemName = items.get(i).name;
                            double quantity = Double.parseDouble(items.get(i).quantity);
                            double cost = Double.parseDouble(items.get(i).price);


                            // take the quantity from the stock lots
                            ArrayList<InvoiceItem> remaining_lotsID_CostAndInv = db.deductItemStock(quantity, itemName);
                            for (int j = 0; j < remaining_lotsID_CostAndInv.size(); j++) {

                                db.insertSell(itemName, remaining_lotsID_CostAndInv.get(j).first, "" + cost, customerInvoice,
                                        remaining_lotsID_CostAndInv.get(j).second, dateValue, remaining_lotsID_CostAndInv.get(j).third);

                            }


                        }

                        String msg = "تم حفظ فاتورة البيع رقم: " + customerInvoice;
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                        //finish this activity and open previous page
                        EditSellReturn_invoices.this.finish();


                    }
                }
            });


            payDialog.show();

        } // check is the cart is not empty
    }

    // show dialog for sell return
    public void showReturnDialog() {
        // Return dialog without tax. It writes rows the same way as the tax version but stores no
        // tax amount.
        if ((!items.isEmpty())) {
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.customer_dialog);
            // header elements
            final TextView dialogTitle = dialog.findViewById(R.id.textView1);
            final AutoCompleteTextView customerName = dialog.findViewById(R.id.customernameEt); // customer name textView
            final TextView invoiceNo = dialog.findViewById(R.id.invoice_noTv);
            dateButton = dialog.findViewById(R.id.button_date); // invoice date button


            //total elements
            final EditText totalPaid = dialog.findViewById(R.id.toatal_paidEt);// refunded amount
            final TextView lastPaid = dialog.findViewById(R.id.textView9);// label of the refunded amount
            final TextView changePaid = dialog.findViewById(R.id.textView12);
            final TextView totalNeedToPay = dialog.findViewById(R.id.toatal_needtopayEt); // text to show total need to pay
            final TextView invoiceStatus = dialog.findViewById(R.id.invoice_statusTv); // invoice status text
            final EditText discountEt = dialog.findViewById(R.id.discountEt); // text to fill the discount to substract from total need to pay
            Button cancelBtn = dialog.findViewById(R.id.cancel);
            Button okBtn = dialog.findViewById(R.id.yes);

            totalPaid.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            discountEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            totalPaid.setSelectAllOnFocus(true);
            discountEt.setSelectAllOnFocus(true);
            customerName.setSelectAllOnFocus(true);

            // set total needed
            double tt = (total - Double.parseDouble(amountPaidView.getText().toString()));
            String subTotal = amountFormat.format(tt);
            totalNeedToPay.setText(subTotal);

            String paidHint = "" + amountFormat.format(Double.parseDouble(subTotal));
            String paidVal = "" + amountFormat.format(Double.parseDouble(amountPaidView.getText().toString()));

            // The refund field cannot be typed into and follows the due amount through the
            // discount watcher.
            totalPaid.setEnabled(false);
            lastPaid.setText("المبلغ المسترد");

            totalPaid.setHint(paidHint);
            totalPaid.setText("");

            discountEt.setHint(paidVal);
            discountEt.setText("");

            changePaid.setText("0");


            //set customer name
            customerName.setHint("ادخل اسم العميل");
            dialogTitle.setText("اسم العميل");
            invoiceNo.setText("فاتورة مرتجع رقم: " + invoiceNumber);


            invoiceStatus.setText(noteView.getText());

            String customer = customerView.getText().toString();
            if (customer.equals("بدون عميل"))
                customer = "";
            customerName.setText(customer);

            // Remove the title bar
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

            // set customer autocompleteTextview options
            ArrayList customersArray = db.getCustomerNames();


            ArrayAdapter<String> customerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, customersArray);
            customerName.setAdapter(customerAdapter);

            dateButton.setText(settings.get(0).fourth);

            db.checkDetailsKey(getPackageName());

            // open pick date alert
            dateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    pickDate();

                }
            });


            cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });


            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local total shadows the field and holds the due text. It is saved as
                    // the refunded amount and passed to adjustCashBalance.
                    String total = totalNeedToPay.getText().toString();
                    String totalPaidVal = totalPaid.getText().toString(); // totalPaidLay
                    String customerVal = customerName.getText().toString(); // customer
                    String discountVal = discountEt.getText().toString(); // discount


                    if (totalPaidVal.isEmpty())
                        totalPaidVal = totalPaid.getHint().toString();

                    if (totalPaidVal.equals("."))
                        totalPaidVal = "0";

                    if (discountVal.isEmpty())
                        discountVal = discountEt.getHint().toString();

                    if (discountVal.equals("."))
                        discountVal = "0";


                    // if the customer is empty but the total paid < total need pay
                    if ((customerVal.isEmpty()) && (Double.parseDouble(totalPaidVal) < Double.parseDouble(total))) {
                        showToast("ادخل اسم العميل لحفظ المبلغ المتبقى لحسابه");

                    } else {
                        String customerID = "";
                        if (customerVal.isEmpty()) // if customer empty
                        {
                            customerID = "";
                        } else // customer have value
                        {
                            if (customersArray.contains(customerVal)) {
                                customerID = db.getCustomerIdByName(customerVal);
                            } else {
                                db.addCustomer(customerVal, "", "", "", "", "");
                                customerID = db.getCustomerIdByName(customerVal);
                            }
                        }


                        // update the return
                        db.updateCustomerReturn(customerID, dateValue, "" + EditSellReturn_invoices.this.total, total, discountVal, invoiceNumber);

                        adjustCashBalance(total);


                        // add return items list
                        for (int i = 0; i < items.size(); i++) {
                            String type = items.get(i).remaining;
                            String itemID = items.get(i).id;

                            // return item from selling
                            if (type.equals("#")) {
                                double newQty = Double.parseDouble(items.get(i).quantity);
                                double oldQty = Double.parseDouble(originalItems.get(i).quantity);

                                double newPrice = Double.parseDouble(items.get(i).price);
                                double oldPrice = Double.parseDouble(originalItems.get(i).price);

                                long newDateLong = Long.parseLong(dateValue);
                                long oldDateLong = Long.parseLong(settings.get(0).sixth);


                                // edit return quantity
                                if (newQty != oldQty) {
                                    db.updateSellReturn(itemID, amountFormat.format(newPrice), amountFormat.format(newQty), dateValue);

                                    double qtyChange = (newQty - oldQty);
                                    if (qtyChange > 0) {
                                        db.addStockToItem(qtyChange, items.get(i).name);
                                    } else if (qtyChange < 0) {
                                        db.consumeItemStock((qtyChange * -1), items.get(i).name);
                                    }
                                }
                                // edit return price
                                else if (newPrice != oldPrice) {
                                    db.updateSellCostAndSpare2(itemID, amountFormat.format(newPrice), dateValue);

                                }
                                // edit return date
                                else if (newDateLong != oldDateLong) {
                                    db.setSellReturnSpare2(itemID, dateValue);
                                }

                            } else // add new return item
                            {
                                // insert item to return invoice
                                String itemName = items.get(i).name;
                                String quantity = items.get(i).quantity;
                                String itemCost = items.get(i).cost;
                                String price = items.get(i).price;

                                db.insertSellReturn(itemName, quantity, price, invoiceNumber, itemCost, dateValue, "0", "0");

                                // add return quantity to stock
                                db.addStockToItem(Double.parseDouble(quantity), items.get(i).name);

                            }

                        }

                        // delete the removed items from return invoice
                        for (int i = 0; i < removedItems.size(); i++) {
                            // Only stored rows are deleted, and their loaded quantity is taken
                            // back out of stock.
                            if (removedItems.get(i).remaining.equals("#")) {
                                db.deleteSellReturn(removedItems.get(i).id);
                                db.consumeItemStock(Double.parseDouble(removedItems.get(i).quantity), removedItems.get(i).name);
                            }

                        }

                        String msg = "تم تعديل فاتورة البيع رقم: " + invoiceNumber;
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                        //finish this activity and open previous page
                        EditSellReturn_invoices.this.finish();
                    }

                }
            });


            dialog.show();

            discountEt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    // Example: total 100 minus a discount of 10 gives 90, copied into both the due
                    // and refund fields.
                    String tt1 = "" + total;
                    String discountEt_hint = discountEt.getText().toString();
                    if (discountEt_hint.isEmpty())
                        discountEt_hint = discountEt.getHint().toString();
                    if (discountEt_hint.equals("."))
                        discountEt_hint = "0";


                    // result
                    double result = Double.parseDouble(tt1) - Double.parseDouble(discountEt_hint);
                    String resultStr = "" + amountFormat.format(result);

                    totalNeedToPay.setText(resultStr);
                    totalPaid.setText(resultStr);


                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });


        }   // if cart is not empty
    }

    //--
    // show dialog for quote
    public void showQuoteDialog() {
        // Saves the quote in place. No customer check, cash balance or stock change happens here.
        if ((!items.isEmpty())) {

            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.quote_customer_dialog);
            final TextView dialogTitle = dialog.findViewById(R.id.textView1);
            TextView invoiceNo = dialog.findViewById(R.id.invoice_noTv);
            AutoCompleteTextView customerName = dialog.findViewById(R.id.customernameEt);

            TextView totalNeedToPay = dialog.findViewById(R.id.toatal_needtopayEt);
            TextView invoiceNote = dialog.findViewById(R.id.invoice_statusTv);
            final EditText discount = dialog.findViewById(R.id.discountEt);


            dateButton = dialog.findViewById(R.id.button_date);
            Button okBtn = dialog.findViewById(R.id.yes);
            Button cancelBtn = dialog.findViewById(R.id.cancel);

            discount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            discount.setSelectAllOnFocus(true);
            customerName.setSelectAllOnFocus(true);

            // The due amount is the pre-tax total minus the stored deduction, and the deduction is
            // also the discount hint.
            totalNeedToPay.setText("" + amountFormat.format(total - Double.parseDouble(amountPaidView.getText().toString())));
            discount.setHint("" + amountFormat.format(Double.parseDouble(amountPaidView.getText().toString())));
            discount.setText("");


            customerName.setHint("ادخل اسم العميل");
            dialogTitle.setText("اسم العميل");

            invoiceNo.setText("عرض سعر رقم: " + invoiceNumber);


            invoiceNote.setText(noteView.getText());


            String customer = customerView.getText().toString();
            if (customer.equals("بدون عميل"))
                customer = "";
            customerName.setText(customer);


            // Remove the title bar
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


            // set customer autocompleteTextview options
            ArrayList customersArray = db.getCustomerNames();


            ArrayAdapter<String> customerAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, customersArray);
            customerName.setAdapter(customerAdapter);

            // set date
            dateButton.setText(settings.get(0).fourth);

            db.checkDetailsKey(getPackageName());

            // open pick date alert
            dateButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    pickDate();

                }
            });


            cancelBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });


            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String customerVal = customerName.getText().toString(); // customer
                    String discountVal = discount.getText().toString(); // discount


                    if (discountVal.isEmpty())
                        discountVal = discount.getHint().toString();

                    if (discountVal.equals("."))
                        discountVal = "0";


                    String customerID = "";
                    if (customerVal.isEmpty()) // if customer empty
                    {
                        customerID = "";
                    } else // customer have value
                    {
                        if (customersArray.contains(customerVal)) {
                            customerID = db.getCustomerIdByName(customerVal);
                        } else {
                            db.addCustomer(customerVal, "", "", "", "", "");
                            customerID = db.getCustomerIdByName(customerVal);
                        }
                    }


                    // update the quote
                    db.updateCustomerReturn(customerID, dateValue, "" + total, "0", discountVal, invoiceNumber);

                    // add quote items list
                    for (int i = 0; i < items.size(); i++) {
                        String type = items.get(i).remaining;
                        String itemID = items.get(i).id;

                        // item already stored
                        if (type.equals("#")) {
                            double newQty = Double.parseDouble(items.get(i).quantity);
                            double newPrice = Double.parseDouble(items.get(i).price);
                            db.updateSellReturn(itemID, amountFormat.format(newPrice), amountFormat.format(newQty), dateValue);
                        } else {
                            // insert item to the quote
                            String itemName = items.get(i).name;
                            String quantity = items.get(i).quantity;
                            String price = items.get(i).price;
                            // New quote rows get cost "0" and a final "1", which sets them apart
                            // from return rows, which get "0".
                            db.insertSellReturn(itemName, quantity, price, invoiceNumber, "0", dateValue, "0", "1");
                        }


                    }

                    // delete the removed items from the quote
                    for (int i = 0; i < removedItems.size(); i++) {
                        // Removed stored rows are deleted without any stock change, because quotes
                        // never moved stock.
                        if (removedItems.get(i).remaining.equals("#"))
                            db.deleteSellReturn(removedItems.get(i).id);
                    }

                    String msg = "تم تعديل عرض السعر رقم: " + invoiceNumber;
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();

                    //finish this activity and open previous page
                    EditSellReturn_invoices.this.finish();


                }
            });


            dialog.show();

            discount.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    String tt1 = "" + total;
                    String discountEt_hint = discount.getText().toString();
                    if (discountEt_hint.isEmpty())
                        discountEt_hint = discount.getHint().toString();
                    if (discountEt_hint.equals("."))
                        discountEt_hint = "0";


                    // result
                    double result = Double.parseDouble(tt1) - Double.parseDouble(discountEt_hint);
                    String resultStr = "" + amountFormat.format(result);

                    totalNeedToPay.setText(resultStr);

                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });

        }   // if cart is not empty
    }


    //-----------------------------
    // show edit item dialog
    public void showEditPriceDialog(final int index) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_edit_item_dialog);

        TextView prodName = dialog.findViewById(R.id.invoice_noTv);
        EditText quantityEt = dialog.findViewById(R.id.quantityEt);
        EditText priceEt = dialog.findViewById(R.id.itemPriceEt);
        TextView existQty = dialog.findViewById(R.id.Quantitytv);
        TextView qty2 = dialog.findViewById(R.id.Quantitytvsecond);
        TextView lotsPrice = dialog.findViewById(R.id.Pricetv);

        Button okButton = dialog.findViewById(R.id.yes);
        Button cancelButton = dialog.findViewById(R.id.cancel);


        quantityEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Remove the title bar
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        prodName.setText(items.get(index).name);
        // The quantity is shown only as a hint, so confirming with the field empty keeps the
        // current quantity.
        priceEt.setText(items.get(index).price);
        quantityEt.setText("");
        quantityEt.setHint(items.get(index).quantity);
        quantityEt.setHintTextColor(getResources().getColor(R.color.grey));
        quantityEt.setSelectAllOnFocus(true);
        priceEt.setSelectAllOnFocus(true);


        // Remove the title bar
        window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        // Shows the third field of the item's first stock line, or "0" when there is none.
        ArrayList itemDetails2 = db.getItemLines(items.get(index).name);
        if (!itemDetails2.isEmpty()) {
            double existQty_value = Double.parseDouble(((InvoiceRow) itemDetails2.get(0)).third);
            existQty.setText(amountFormat.format(existQty_value));
        } else
            existQty.setText("0");

        // The second quantity label shows the row's cost field read as a number.
        double qty_value = Double.parseDouble(items.get(index).cost);
        qty2.setText(amountFormat.format(qty_value));

        lotsPrice.setText("");


        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String quantity = quantityEt.getText().toString();
                String price = priceEt.getText().toString();

                // Empty quantity falls back to the hint, and "." becomes "0". A zero quantity, an
                // empty price, or a zero price (including a lone ".") only shows a toast and keeps
                // the dialog open.
                if (quantity.isEmpty())
                    quantity = quantityEt.getHint().toString();
                if (quantity.equals("."))
                    quantity = "0";

                if (price.equals("."))
                    price = "0";


                if (Double.parseDouble(quantity) == 0)// if quantity==0 Show Toast
                {
                    Toast.makeText(EditSellReturn_invoices.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                } else if (price.isEmpty()) // if price empty Show Toast
                {
                    Toast.makeText(EditSellReturn_invoices.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(price) == 0)// if price==0 Show Toast
                {
                    Toast.makeText(EditSellReturn_invoices.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                } else {


                    // Stored rows only take the new quantity and price. Their lot strings stay
                    // "#".
                    if (items.get(index).remaining.equals("#")) {
                        ItemRecord tmpItem = items.get(index);
                        tmpItem.quantity = quantity;
                        tmpItem.price = price;

                        items.set(index, tmpItem); // update values

                    } else {
                        double quantity2 = Double.parseDouble(quantity);

                        String newLots = "";
                        String newPost = "";

                        // The lot string is rebuilt from the stock's original strings with the
                        // full new quantity, so repeated edits do not add up. Example: first lot 3
                        // with code "0" and a quantity of 5 gives a first lot of 8.
                        ArrayList results = computeLotUpdate(quantity2, items.get(index).storeRemaining, items.get(index).storePositions, items.get(index).cost, items.get(index).price);

                        if (!results.isEmpty()) {
                            newLots = (String) results.get(3);
                            newPost = (String) results.get(4);
                        } else {
                            String tt = items.get(index).cost;
                            String cc = items.get(index).price;
                            // a single lot: quantity#cost#price#0#0#0#
                            newLots = amountFormat.format(quantity2) + "#" + tt + "#" + cc + "#0#0#0#";

                            newPost = "0#0#0#0#0#0#";
                        }


                        ItemRecord tmpItem = items.get(index);
                        tmpItem.quantity = quantity;
                        tmpItem.price = price;
                        tmpItem.remaining = newLots;
                        tmpItem.positions = newPost;

                        items.set(index, tmpItem);


                    }


                    refreshItemList();
                    dialog.dismiss();

                    // Clears the item field so the next add starts empty.
                    itemInput.setText("");

                }

            }
        });


        dialog.show();

    }

    /**
     * Edit dialog for mode "1". It shows which lots a quantity would draw from and reprices as the
     * quantity changes.
     */
    public void showEditItemDialog(final int index) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.activity_edit_item_dialog);

        TextView prodName = dialog.findViewById(R.id.invoice_noTv);
        EditText quantityEt = dialog.findViewById(R.id.quantityEt);
        EditText priceEt = dialog.findViewById(R.id.itemPriceEt);
        TextView existQty = dialog.findViewById(R.id.Quantitytv);
        TextView lotsPrice = dialog.findViewById(R.id.Quantitytvsecond);
        TextView qty2 = dialog.findViewById(R.id.Pricetv);

        Button okButton = dialog.findViewById(R.id.yes);
        Button cancelButton = dialog.findViewById(R.id.cancel);

        quantityEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Remove the title bar
        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        prodName.setText(items.get(index).name);
        double price = Double.parseDouble(items.get(index).price);
        priceEt.setText(amountFormat.format(price));

        quantityEt.setText("");


        double quantity2 = Double.parseDouble(items.get(index).quantity);
        quantityEt.setHint(amountFormat.format(quantity2));

        quantityEt.setHintTextColor(getResources().getColor(R.color.grey));
        quantityEt.setSelectAllOnFocus(true);
        priceEt.setSelectAllOnFocus(true);

        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        // Index 1 of the item details is shown as the stock quantity; "0" is shown when no details
        // come back.
        ArrayList itemDetails = db.getItemDetails(items.get(index).name);
        if (!itemDetails.isEmpty()) {
            double existQty_value = Double.parseDouble((String) itemDetails.get(1));
            existQty.setText(amountFormat.format(existQty_value));
        } else
            existQty.setText("0");


        String customerLots = ""; // to be placed  in 'lotsPrice' label to show selected lots
        String cost = "";
        String newLots = "";
        String newCost = "";
        String quantity = "";
        ArrayList results;


        // Stored "#" rows take their lot strings from item details 2 to 5. Other rows use their
        // own remaining, positions and store strings.
        if (items.get(index).remaining.equals("#")) {
            newLots = (String) itemDetails.get(2);
            newCost = (String) itemDetails.get(3);


            quantity = (String) itemDetails.get(4);
            cost = (String) itemDetails.get(5);


        } else {
            quantity = items.get(index).remaining;
            cost = items.get(index).positions;


            newLots = items.get(index).storeRemaining;
            newCost = items.get(index).storePositions;


        }

        quantity2 = Double.parseDouble(items.get(index).quantity);

        // The quantity and cost strings chosen above go in as allocateStock's lot and id strings.
        // This first run fills the labels before any edit.
        results = allocateStock(quantity2, quantity, cost, newLots, newCost);


        // set the selected lots values
        String[] segments = (((InvoiceItem) results.get(0)).second).split("#");
        for (int i = 0; i < segments.length; i++) {
            if (customerLots.isEmpty())
                customerLots += segments[i];
            else
                customerLots += "\n" + segments[i];

        }
        lotsPrice.setText(customerLots);


        // set the quantity value
        customerLots = "";  // re use variable
        // Per-lot quantities are listed only when more than one lot was used. A single "x#" gives
        // one segment, which leaves the label empty.
        if (segments.length > 1) // if there are more than 1 lot
        {
            segments = (((InvoiceItem) results.get(0)).third).split("#");
            for (int i = 0; i < segments.length; i++) {
                if (customerLots.isEmpty())
                    customerLots += "* كمية " + segments[i];
                else
                    customerLots += "\n" + "* كمية " + segments[i];

            }
            qty2.setText(customerLots);
        } else
            qty2.setText("");

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //store changes
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String qty = quantityEt.getText().toString();
                String price = priceEt.getText().toString();

                // Same checks as the price dialog. Saving writes only quantity and price and
                // leaves the lot strings unchanged.
                if (qty.isEmpty())
                    qty = quantityEt.getHint().toString();
                if (qty.equals("."))
                    qty = "0";

                if (price.equals("."))
                    price = "0";


                if (Double.parseDouble(qty) == 0)// if quantity==0 Show Toast
                {
                    Toast.makeText(EditSellReturn_invoices.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                } else if (price.isEmpty()) // if price empty Show Toast
                {
                    Toast.makeText(EditSellReturn_invoices.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                } else if (Double.parseDouble(price) == 0)// if price==0 Show Toast
                {
                    Toast.makeText(EditSellReturn_invoices.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                } else {

                    ItemRecord tmpItem = items.get(index);
                    tmpItem.quantity = qty;
                    tmpItem.price = price;
                    items.set(index, tmpItem); // update values

                    refreshItemList();
                    dialog.dismiss();

                    itemInput.setText("");

                }

            }
        });


        // change listener for results
        final String finalNewLots = newLots;
        final String finalNewCost = newCost;
        final String finalQuantity = quantity;
        final String finalCost = cost;

        quantityEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty or "." input falls back to the hint. Each change reallocates the quantity
                // and overwrites the price field, which replaces any price typed before it.
                String editedValue = quantityEt.getText().toString();
                if (editedValue.isEmpty())
                    editedValue = quantityEt.getHint().toString();
                if (editedValue.equals("."))
                    editedValue = quantityEt.getHint().toString();


                String qty3 = editedValue;
                ArrayList results = allocateStock(Double.parseDouble(qty3), finalQuantity, finalCost, finalNewLots, finalNewCost);

                // set the price
                String customerLots = "";  // clear the buffer
                String cost = ((InvoiceItem) results.get(0)).first;
                priceEt.setText(amountFormat.format(Double.parseDouble(cost)));


                // set the selected lots values
                String[] segments = (((InvoiceItem) results.get(0)).second).split("#");
                for (int i = 0; i < segments.length; i++) {
                    if (customerLots.isEmpty())
                        customerLots += segments[i];
                    else
                        customerLots += "\n" + segments[i];

                }
                lotsPrice.setText(customerLots);


                // set the quantity value
                customerLots = "";  // re use variable
                if (segments.length > 1) // if there are more than 1 lot
                {
                    segments = (((InvoiceItem) results.get(0)).third).split("#");
                    for (int i = 0; i < segments.length; i++) {
                        if (customerLots.isEmpty())
                            customerLots += "* كمية " + segments[i];
                        else
                            customerLots += "\n" + "* كمية " + segments[i];

                    }
                    qty2.setText(customerLots);
                } else
                    qty2.setText("");


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        dialog.show();

    }

    public void refreshItemList() {

        // The display list holds only name, quantity and price. A new adapter and swipe listener
        // are built on every call.
        ArrayList<InvoiceItem> myItems2 = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            String name = items.get(i).name;
            String quantity = items.get(i).quantity;
            String price = items.get(i).price;
            myItems2.add(new InvoiceItem(name, quantity, price));
        }


        final ParsedAmountAdapter adapter = new ParsedAmountAdapter(this, R.layout.return_list_item2, myItems2);


        itemList.setAdapter(adapter);


        // swipe an item to remove it from the invoice
        ListSwipeTouch listSwipeTouch = new ListSwipeTouch(itemList, new ListSwipeTouch.SwipeCallback() {

            @Override
            public boolean canDismiss(int position) {
                // Every row can be swiped. The size check below is what stops the last row from
                // going.
                return true;
            }

            @Override
            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                // Positions arrive in descending order, so removing a higher index first leaves
                // the lower ones valid.
                for (int position : reverseSortedPositions) {

                    // At least one row must stay in the invoice. Swiping the last one only shows a
                    // toast.
                    if (items.size() != 1) {
                        // The originalItems copy is what gets saved for removal, so a stored row
                        // is later deleted and its loaded quantity, not an edited one, is taken
                        // back out of stock.
                        removedItems.add(new ItemRecord(originalItems.get(position).id, originalItems.get(position).name, originalItems.get(position).quantity, originalItems.get(position).cost, originalItems.get(position).price, originalItems.get(position).spare, originalItems.get(position).remaining, originalItems.get(position).positions, originalItems.get(position).storeRemaining, originalItems.get(position).storePositions));

                        // The row is removed at the same index from the display list, items and
                        // originalItems so all three stay aligned.
                        myItems2.remove(position);
                        items.remove(position);
                        originalItems.remove(position);

                        refreshTotals();   // total

                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), "يجب وجود صنف واحد على الاقل بالفاتورة", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Replaces the previous touch listener, so only the swipe handler for the current adapter
        // is active.
        itemList.setOnTouchListener(listSwipeTouch);

        //------ refresh the totals info

        refreshTotals();   // total
    }
    //-----------------------------

    public void add(View v) {
        // Button handler for adding the typed item through the method for the current mode.
        switch (mode) {
            case "0":
                addItemWithLots(-1, "");
                break;
            case "1":
                addItem(-1, "");

                break;

            default:
                break;
        }
    }

    //-----------------------------
    // add data from barcode keyboard
    public void addBarcodeKeyboard(View v) {
        String bcode = barcodeInput.getText().toString();

        if (bcode.isEmpty())
            showToast("ادخل رقم الباركود");
        else {
            // A null name means the barcode is not in stock and only shows a toast. A found name
            // is added, which also restarts the camera.
            String itemName = db.getItemNameByBarcode(bcode);

            if (itemName == null)
                showToast("هذا الباركود غير موجود");
            else {
                switch (mode) {
                    case "0":
                        addItemWithLots(-1, itemName);
                        break;
                    case "1":
                        addItem(-1, itemName);
                        break;

                    default:
                        break;
                }
            }
        }
    }


    //----------------------------

// custom toast content
    public void showToast(String content) {
        Toast.makeText(getApplicationContext(), content, Toast.LENGTH_SHORT).show();

    }
//----------------------------

    public void barcode(View v) {
        // Uses the laid-out height. Only an exact match with collapsedHeight opens the scanner;
        // any other height collapses it and stops the camera.
        scannerHeight = scannerLayout.getHeight();

        if (scannerHeight == collapsedHeight) // resize layout to view the scanner
        {
            checkCameraPermission();
            scanToggleButton.setText(getString(R.string.hide_scan_msg));
            scanToggleButton.setTextColor(getResources().getColor(R.color.burtqalyColor));

        } else // collapse the scanner layout
        {
            scannerParams.height = collapsedHeight;
            scannerLayout.setLayoutParams(scannerParams);
            scannerView.stopCamera();

            scanToggleButton.setText(getString(R.string.scan_fast_msg));
            scanToggleButton.setTextColor(getResources().getColor(R.color.whiteColor));
        }

    }

    //----------------------------
    // pick invoice date function
    public void pickDate() {
        final Dialog dateDialog = new Dialog(this);
        dateDialog.setContentView(R.layout.date_picker_dialog);

        final DatePicker datePicker = dateDialog.findViewById(R.id.datePicker);
        Button okButton = dateDialog.findViewById(R.id.bOk);
        Button cancelButton = dateDialog.findViewById(R.id.bClose);

        Calendar cal = Calendar.getInstance();
        // Dates up to 24 months ahead can be picked.
        cal.add(Calendar.MONTH, 24);
        long ttMilis = cal.getTimeInMillis();
        datePicker.setMaxDate(ttMilis);


        // set date listener
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // get the picked date and set it in the button
                Calendar cal = Calendar.getInstance();
                // Only year, month and day are set, so the time of day stays at the current time,
                // and the stored milliseconds include it.
                cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                String dmyDate = dateFormat.format(cal.getTime());
                dateValue = "" + cal.getTimeInMillis();

                // Writes into whichever dialog last assigned dateButton.
                dateButton.setText(dmyDate);
                dateDialog.dismiss();
            }
        });


        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dateDialog.dismiss();

            }
        });
        dateDialog.show();
    }


    // reset all values
    public void clearOnClick(View v) {

        originalItems.clear();
        items.clear();
        // Each row is copied into new objects for both lists, so later edits to items never change
        // initialItems and the reset can be repeated.
        for (int i = 0; i < initialItems.size(); i++) {
            originalItems.add(new ItemRecord(initialItems.get(i).id, initialItems.get(i).name, initialItems.get(i).quantity, initialItems.get(i).cost, initialItems.get(i).price, initialItems.get(i).spare, initialItems.get(i).remaining, initialItems.get(i).positions, initialItems.get(i).storeRemaining, initialItems.get(i).storePositions));
            items.add(new ItemRecord(initialItems.get(i).id, initialItems.get(i).name, initialItems.get(i).quantity, initialItems.get(i).cost, initialItems.get(i).price, initialItems.get(i).spare, initialItems.get(i).remaining, initialItems.get(i).positions, initialItems.get(i).storeRemaining, initialItems.get(i).storePositions));

        }
        removedItems.clear();

        refreshItemList();

        subtotalView.setText(settings.get(0).first);
        discountView.setText(settings.get(0).second);
        customerView.setText(settings.get(0).third);
        paymentTermView.setText(settings.get(0).fourth);
        noteView.setText("");
        amountPaidView.setText(settings.get(0).fifth);
        // Restores the loaded date and header texts, undoing pickDate and dialog changes.
        dateValue = settings.get(0).sixth;
    }



    // barcode scanner handler
    @Override
    public void handleResult(Result result) {
        String barcode = result.getText();
        String itemName = db.getItemNameByBarcode(barcode);

        if (itemName == null) {
            // Unknown code: beep, toast, then re-set the handler and restart the camera so
            // scanning continues.
            beepPlayer.start();

            showToast("هذا الباركود غير موجود");
            scannerView.setResultHandler(this);
            scannerView.startCamera();

        } else {
            // Known code: added through the method for the current mode, which itself beeps and
            // restarts the camera.
            switch (mode) {
                case "0":
                    addItemWithLots(-1, itemName);
                    break;
                case "1":
                    addItem(-1, itemName);
                    break;
                default:
                    break;
            }

        }

    }

    //-----------------------------

    // init page
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_sell_return_invoices);


        // set global language to english
        Locale locale = new Locale("en");
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources(). updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics() );

        // The application object supplies the invoice number and the save mode.
        app=(Global_Varible) getApplicationContext();

        scannerFullHeight = dpToPx(200);
        invoiceNumber = app.getInvoiceNumber();
        saveMode = app.getSaveMode();

        // view elements
        scannerView = findViewById(R.id.scannerView);
        scannerLayout = findViewById(R.id.scannerLayout);
        scanButton = findViewById(R.id.button_barcode);
        itemInput = findViewById(R.id.itemInput);
        itemWarningView = findViewById(R.id.itemWarningView);
        itemList = findViewById(R.id.itemList);
        totalView = findViewById(R.id.textView36);
        barcodeInput = findViewById(R.id.barcodeInput);
        scanToggleButton = findViewById(R.id.button_scanner);
        totalsBox = findViewById(R.id.totalsBox);
        totalsLayout = findViewById(R.id.totalsLayout);
        summaryLayout = findViewById(R.id.summaryLayout);
        addItemLayout = findViewById(R.id.addItemLayout);
        payDetailsLayout = findViewById(R.id.payDetailsLayout);

        addItemForm = findViewById(R.id.addItemForm);

        totalLabel = findViewById(R.id.textView35);
        saveButton = findViewById(R.id.saveButton);
        subtotalView = findViewById(R.id.textView34);
        discountView = findViewById(R.id.textView093);

        customerView = findViewById(R.id.customer);
        paymentTermView = findViewById(R.id.sell_method);
        noteView = findViewById(R.id.invoice_status);

        amountPaidView = findViewById(R.id.total_paid);

        // Currency text appended after the total in refreshTotals.
        currency = db.getSpare1();

        scannerParams = scannerLayout.getLayoutParams();
        // The scanner starts collapsed to one pixel, the state barcode() tests for.
        scannerParams.height = collapsedHeight;
        scannerLayout.setLayoutParams(scannerParams);
        addItemLayout.setVisibility(View.INVISIBLE);


        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        amountFormat = new DecimalFormat("0.####");
        priceFormat = new DecimalFormat("#.####");

        balanceFormat = new DecimalFormat("0.##");
        beepPlayer = MediaPlayer.create(getApplicationContext(), R.raw.beep);


        // Header rows: index 0 holds display values, index 1 holds mode, rates and flags.
        settings = db.getReturnInvoice(invoiceNumber);

        items = db.getSellReturnRows(invoiceNumber);
        // Runs before the header texts and taxRate are set, so the first summary uses the layout's
        // own amountPaidView text and a zero rate; the lines after it then overwrite those views
        // with stored values.
        refreshItemList();

        // Two separate copies: one for change tracking, one for resets.
        for (int i = 0; i < items.size(); i++) {
            originalItems.add(new ItemRecord(items.get(i).id, items.get(i).name, items.get(i).quantity, items.get(i).cost, items.get(i).price, items.get(i).spare, items.get(i).remaining, items.get(i).positions, items.get(i).storeRemaining, items.get(i).storePositions));
            initialItems.add(new ItemRecord(items.get(i).id, items.get(i).name, items.get(i).quantity, items.get(i).cost, items.get(i).price, items.get(i).spare, items.get(i).remaining, items.get(i).positions, items.get(i).storeRemaining, items.get(i).storePositions));
        }

        subtotalView.setText(settings.get(0).first);
        discountView.setText(settings.get(0).second);
        customerView.setText(settings.get(0).third);
        paymentTermView.setText(settings.get(0).fourth);
        noteView.setText("");
        amountPaidView.setText(settings.get(0).fifth);
        dateValue = settings.get(0).sixth;


        discountRate = Double.parseDouble(settings.get(1).third);
        // An empty stored rate leaves taxRate at 0, so every (taxRate + 1) factor becomes 1.
        if (settings.get(1).fourth.isEmpty())
            taxRate = 0;
        else
            taxRate = Double.parseDouble(settings.get(1).fourth);


        // Mode "0" edits a return. Any other mode is a quote, titled either for conversion to a
        // sell invoice or for editing.
        mode = settings.get(1).first;
        if (mode.equals("0")) { // edit return
            getSupportActionBar().setTitle("تعديل فاتورة المرتجع رقم: " + invoiceNumber);
        } else {
            if (saveMode.equals("convert")) { // convert to sell invoice
                getSupportActionBar().setTitle("حفظ العرض رقم " + invoiceNumber + " كفاتورة بيع");

                totalLabel.setText("اجمالى العرض: ");
                saveButton.setText("حفظ");

            } else { // edit quote
                getSupportActionBar().setTitle("تعديل عرض السعر رقم: " + invoiceNumber);


                totalLabel.setText("اجمالى العرض: ");
            }
        }


        //--------------------------------------------------------------------
        // autocomplete textview for items
        // get item names from DB
        itemNames = db.getItemNames2();
        setupItemInput();
        setupItemListListeners();


        // The first onResume, which follows onCreate, only sets this flag to 1.
        resumed = 0;

        // keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A denial, an empty result or any other request code finishes the activity.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScanner();
        } else {
            finish();

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // refresh the payment dialog when coming back from the tax settings
        if (resumed != 0) {
            // On later resumes, an open payment dialog is refreshed so tax changes made in the
            // settings screen show up.
            if (payDialog != null && payDialog.isShowing()) {

                refreshPaymentState();
            }
        } else {
            resumed = 1;
        }
        // reopen the camera if the scanner was open when the activity paused
        if (scannerParams.height != collapsedHeight
                && ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            scannerView.stopCamera();
            startScanner();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is released whenever the activity leaves the foreground.
        scannerView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        // The beep player is released and cleared once, before the activity is torn down.
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy();
    }

    // saveOnClick
    public void saveOnClick(View v) {

        // Mode "0" saves the return with or without tax. Mode "1" either converts the quote,
        // picking the sale dialog when the tax mode is empty and the payment dialog otherwise, or
        // saves the quote.
        switch (mode) {
            case "0": { // edit sell return

                showReturnDialogForMode();
                break;


            }
            case "1": { // quote

                if (saveMode.equals("convert")) { // save the quote as a sell invoice
                    taxMode = db.getPound7();
                    if (taxMode.isEmpty())
                        showSaleDialog();
                    else
                        showPaymentDialog();

                } else {
                    showQuoteDialog();
                }

                break;

            }
            default:
                break;

        }

    }


    // shows layout to add manual items without barcode
    // show add item layout
    public void showAddItem(View v) {
        // Shows the add-item area and places the form below it with 10 dp margins.
        payDetailsLayout.setVisibility(View.INVISIBLE);
        addItemLayout.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.addRule(RelativeLayout.BELOW, R.id.addItemLayout);
        int tmpPx = dpToPx(10);
        layoutParams.setMargins(tmpPx, tmpPx, tmpPx, tmpPx);

        addItemForm.setLayoutParams(layoutParams);
    }

    // show pay details layout
    public void showPayDetailsLay(View v) {
        // Collapses the scanner and stops the camera first, so it does not keep running behind the
        // payment details.
        scannerParams.height = collapsedHeight;
        scannerLayout.setLayoutParams(scannerParams);
        scannerView.stopCamera();
        scanToggleButton.setText(getString(R.string.scan_fast_msg));
        scanToggleButton.setTextColor(getResources().getColor(R.color.whiteColor));


        payDetailsLayout.setVisibility(View.VISIBLE);
        addItemLayout.setVisibility(View.INVISIBLE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Places the form below the payment details with the same 10 dp margins.
        layoutParams.addRule(RelativeLayout.BELOW, R.id.payDetailsLayout);
        int tmpPx = dpToPx(10);
        layoutParams.setMargins(tmpPx, tmpPx, tmpPx, tmpPx);

        addItemForm.setLayoutParams(layoutParams);
    }
}
