/*
 * Edits a saved sale invoice. It loads the invoice header and lines from StoreDatabase and lets
 * the user add products by typed name, typed barcode or camera scan. The user can also change
 * lines or swipe them away, and saving the payment dialog rewrites the invoice, customer balance,
 * stock quantities and per-product batch strings. State is kept in parallel lists: items holds the
 * lines being edited, originalItems holds the same lines at their loaded values in the same order,
 * removedItems collects the originals of swiped lines, and productDetails holds a six-string block
 * for each newly added product. Batch data is stored as two '#'-joined strings read in six-slot
 * groups, and deductions start at the group with the oldest date. onCreate must run first because
 * it builds the reused dialogs and binds the shared view fields; the save dialog is chosen by
 * whether the header carries a tax rate.
 */
package com.teltatra.sales_managers.Activities.Sells;

import app.model.InvoiceItem;
import app.model.InvoiceRow;

import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;
import com.google.zxing.Result;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.adapter.ParsedAmountAdapter;
import app.database.StoreDatabase;
import app.report.ListSwipeTouch;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class EditSell_invoices extends BaseActivity implements ZXingScannerView.ResultHandler {
    /**
     * Date picker dialog; showDatePicker builds a new one on every call and keeps it here so its
     * buttons can dismiss it.
     */
    Dialog dateDialog;
    /**
     * Bound in onCreate to the reused pay dialog, and rebound to each new tax dialog built by
     * showPayDetailsDialog. showDatePicker writes the chosen date into whichever button is bound
     * at that moment.
     */
    Button dateButton;
    /**
     * paidInput, changeText, amountDueText and statusText are shared between the two save dialogs
     * in the same way as dateButton. The text watchers and save handlers read them through these
     * fields, so they act on whichever dialog bound them last.
     */
    EditText paidInput;
    TextView changeText;
    TextView amountDueText;
    EditText barcodeInput;
    TextView titleText;
    TextView statusText;
    /**
     * Sale time as a millisecond string, taken from header row 0 batchId and replaced by
     * showDatePicker. Both save handlers pass it to every customer, sale and stock write.
     */
    String saleDate;
    Button barcodeButton;
    LinearLayout summaryLayout;
    /**
     * Up to four decimals with a leading zero. decimalFormat below also allows four decimals, but
     * its optional integer digit lets a value under one print without the leading zero;
     * Double.parseDouble reads both forms back.
     */
    DecimalFormat priceFormat;
    DecimalFormat decimalFormat;
    String currency;
    RelativeLayout totalsLayout;
    LinearLayout payLayout;
    String invoiceNumber;
    RelativeLayout addItemLayout;
    RelativeLayout payDetailsLayout;
    TextView discountedTotalText;
    TextView paidText;
    TextView customerText;
    TextView dateText;
    TextView paymentStatusText;
    TextView previousBalanceText;
    /**
     * Header row 0 price. It is shown in previousBalanceText, and that text is subtracted from the
     * subtotal before tax in updateTotals and in both save dialogs.
     */
    String previousBalance;
    EditText cashInput;
    private ZXingScannerView scannerView;
    RelativeLayout scannerContainer;
    Button addButton;
    AutoCompleteTextView productSearch;
    TextView productStatusText;
    /**
     * Product code the add dialog works on. add() sets it from the search field and handleResult
     * sets it from a scan; the quantity watcher reads it whenever selectedIndex is -1.
     */
    String pendingProductCode;
    /**
     * The scanner container's own LayoutParams object, changed in place to collapse or expand the
     * scanner area. onResume compares its height with expandedHeight to know whether the camera
     * should run.
     */
    ViewGroup.LayoutParams scannerParams;
    /**
     * Header row 1 rowId. It is compared with invoiceTotal to set isPaidInFull, it is the baseline
     * paid amount in applyPaymentChange, and it is subtracted from invoiceTotal when a previous
     * customer is credited.
     */
    String originalAmount;
    MediaPlayer beepPlayer;
    /**
     * Header row 0 itemCode, the same value onCreate puts in paidText.
     */
    String invoiceTotal;
    String customerName;
    /**
     * Scanner area height while open: 200 dp converted to pixels by dpToPx in onCreate.
     */
    int expandedHeight;
    /**
     * Header row 1 itemCode. The save handlers compare it with the chosen customer's id, and
     * credit it through creditCustomerBalance when it is not empty.
     */
    String originalCustomer;
    int previousHeight;
    /**
     * Header row 1 batchId; only the value "1" lets applyPaymentChange write the stored balance.
     */
    String saleType;
    /**
     * Set once in onCreate when invoiceTotal equals originalAmount and never cleared. When true,
     * the save handlers take their first branch and pass no credit to the previous customer.
     */
    boolean isPaidInFull;
    LinearLayout listLayout;
    double originalTotal;
    ListView itemsList;
    /**
     * Tax as a fraction from header row 1 fourth, or 0 when that field is blank. Amounts are
     * multiplied by (taxRate + 1): a rate of 0.15 turns 100 into 115.
     */
    double taxRate;
    Dialog editItemDialog;
    Dialog editPriceDialog;
    Dialog payDialog;
    /**
     * Last barcode read from the Global_Varible holder by checkScannedBarcode; it is null when
     * none was set.
     */
    String scannedBarcode;
    Global_Varible globals;
    LinearLayout formLayout;
    TextView totalLabel;
    SimpleDateFormat dateFormat;
    /**
     * Created at field initialization with this activity as its context, so it exists before
     * onCreate runs.
     */
    StoreDatabase database = new StoreDatabase(this);
    /**
     * One pixel rather than zero, so the scanner area stays laid out while it looks closed.
     * barcode() compares the container's measured height with this value to decide whether to open
     * or close it.
     */
    int collapsedHeight = 1;
    /**
     * InvoiceRow lines on screen. onCreate and clearOnClick replace the whole list with a database
     * result, and the edit dialogs replace single rows.
     */
    ArrayList items = new ArrayList<>();
    /**
     * Originals of lines swiped away since loading. Only entries with a non-empty rowId are
     * deleted and returned to stock on save.
     */
    ArrayList removedItems = new ArrayList<>();
    /**
     * Same size and order as items, because the save loops read originalItems.get(i) for the old
     * quantity of items.get(i). Every add or swipe therefore changes both lists at the same
     * position.
     */
    ArrayList originalItems = new ArrayList<>();
    /**
     * Sum of quantity × price over items, recomputed by updateTotals; the save handlers pass it as
     * the invoice subtotal.
     */
    Double subtotal = 0.0;
    /**
     * Two rows from getInvoiceHeader. onCreate reads row 0 for the totals, customer, date text,
     * deduction and sale time, and row 1 for status, tax, original amount, customer id and sale
     * type.
     */
    ArrayList invoiceHeader = new ArrayList<>();
    /**
     * Flat list of six-string blocks, one per newly added product: code, remaining batch
     * quantities, remaining batch dates, buy prices, per-batch quantities and batch ids. The last
     * three are '#'-joined with one entry per batch the line draws from, and the save loops turn
     * each entry into one sale row.
     */
    ArrayList productDetails = new ArrayList<>();
    /**
     * -1 while the add dialog is open for pendingProductCode; otherwise the position of an unsaved
     * line being re-edited. The quantity watcher picks its product code from it.
     */
    int selectedIndex = -1;
    /**
     * The edit dialog is reused, and its quantity field keeps every listener ever added to it.
     * This flag makes showAddProductDialog attach the batch watcher only once.
     */
    int listenersAttached = 0;
    /**
     * Same guard for the reused pay dialog's watchers, attached through setupPayWatchers.
     */
    boolean payWatchersAttached = false;
    /**
     * The six-slot block the quantity watcher computed last. The add and edit save handlers copy
     * its slots 1 to 5 into productDetails.
     */
    ArrayList pendingDetails = new ArrayList<>();
    /**
     * 0 while a dialog's fields are being reset, so the quantity watcher returns early on those
     * setText calls; 1 once the dialog is ready for typing.
     */
    int editMode = 0;

    /**
     * Shifts the balance stored through getSpare2Setting and setDetailsSpare2 by the change in
     * paid amount, for sale type "1" only. Example: originalAmount 100, new paid 120 and stored
     * 500 give 500 + (120 − 100) = 520; equal amounts write nothing.
     */
    private void applyPaymentChange(String paidAmount) {
        if (saleType.equals("1")) {
            double newPaid = Double.parseDouble(paidAmount);
            double oldPaid = Double.parseDouble(originalAmount);
            if (newPaid != oldPaid) {
                // The stored setting is read as text and parsed, so it must hold a number for this
                // write to go through.
                double cashierBalance = Double.parseDouble(database.getSpare2Setting());
                database.setDetailsSpare2(priceFormat.format(cashierBalance + (newPaid - oldPaid)));
            }
        }
    }

    /**
     * Sizes a ListView so all its rows show without scrolling: the measured height is multiplied
     * by the row count, and the divider height times one less than the count is added. Example: 48
     * px, 5 rows and 2 px dividers give 48·5 + 2·4 = 248 px. It returns without change when no
     * adapter is set.
     */
    public static void setListViewHeight(ListView listView) {
        Adapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        // Get the layout parameters of the ListView
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Measure the height of the ListView
        listView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Calculate the total height of the ListView
        params.height = listView.getMeasuredHeight() * listAdapter.getCount() + (listView.getDividerHeight() * (listAdapter.getCount() - 1));

        // Set the layout parameters of the ListView
        listView.setLayoutParams(params);
    }

    /**
     * Save dialog for invoices whose header carries a tax rate. It shows the subtotal, the amount
     * after the deduction, and the amount due with tax. Its save handler writes the customer
     * invoice, the tax amount, the paid-balance change, the stock and batch changes of every line,
     * and the removal of swiped lines, then closes the activity.
     */
    private void showPayDetailsDialog() {
        if (items.isEmpty()) {
            // لا يمكن فتح الشاشة إذا لم يكن هناك صنف في الفاتورة
            return;
        }

        // A new dialog is built on every call. The watchers added below are attached to fresh
        // views and do not pile up, unlike the reused payDialog, which needs payWatchersAttached.
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_confirm_sale);

        TextView saleData_text = dialog.findViewById(R.id.sale_data_label);
        // Rebinding the shared fields to this dialog's views means the watchers, showDatePicker
        // and the save handler all act on this dialog from here on.
        dateButton = dialog.findViewById(R.id.sale_date);
        paidInput = dialog.findViewById(R.id.paid_input);
        changeText = dialog.findViewById(R.id.change_input);
        amountDueText = dialog.findViewById(R.id.amount_due_input);
        statusText = dialog.findViewById(R.id.status_input);
        cashInput = dialog.findViewById(R.id.cash_input);
        titleText = dialog.findViewById(R.id.sell_card_head_input);
        TextView customerLabel = dialog.findViewById(R.id.customer_name_input);
        AutoCompleteTextView customerNameInput = dialog.findViewById(R.id.customer_name_article);
        Button saveButton = dialog.findViewById(R.id.save_btn);
        Button cancelButton = dialog.findViewById(R.id.cancel_btn);
        Switch isPaidSwitch = dialog.findViewById(R.id.is_paid);
        TextView totalPrices = dialog.findViewById(R.id.total_sell);
        TextView totalPricesAfterDiscount = dialog.findViewById(R.id.total_sell_fter_dis);
        TextView total_vat_label = dialog.findViewById(R.id.total_vat_label);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        paidInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        cashInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        paidInput.setSelectAllOnFocus(true);
        cashInput.setSelectAllOnFocus(true);
        customerNameInput.setSelectAllOnFocus(true);
        customerLabel.setText("");
        saleData_text.setText("اسم العميل");
        customerNameInput.setHint("ادخل اسم العميل");
        titleText.setText("فاتورة البيع");
        // The switch is shown checked and cannot be toggled; the payment state is shown through
        // statusText instead.
        isPaidSwitch.setChecked(true);
        isPaidSwitch.setClickable(false);
        total_vat_label.setText("الاجمالى بالضريبة");
        totalPrices.setText(priceFormat.format(subtotal));
        // Net amount before tax: subtotal minus the deduction in previousBalanceText. Example: 200
        // − 50 = "150".
        String NetSale = "" + priceFormat.format(subtotal - Double.parseDouble(previousBalanceText.getText().toString()));
        totalPricesAfterDiscount.setText(NetSale);
        // تحويلها لعدد وإضافة الضريبة
        Double tax = taxRate + 1;
        // NetSale is parsed back from its formatted text, so any rounding to four decimals happens
        // before tax. Example: 150 × 1.15 = 172.5.
        String due = decimalFormat.format(Double.parseDouble(NetSale) * tax);
        amountDueText.setText(due);
        // حفظ قيم مبدئية في الحقول
        String paidHint = "" + priceFormat.format(Double.parseDouble(paidText.getText().toString()));
        String cashHint = "" + priceFormat.format(Double.parseDouble(previousBalanceText.getText().toString()));

        paidInput.setHint(paidHint);
        paidInput.setText("");
        cashInput.setHint(cashHint);
        cashInput.setText("");
        // حساب الباقي
        String change = "" + priceFormat.format(Double.parseDouble(paidText.getText().toString()) - Double.parseDouble(due));
        changeText.setText(change);
        // تعبئة بيانات البيع
        customerNameInput.setHint("ادخل اسم العميل");
        saleData_text.setText("اسم العميل");
        titleText.setText("فاتورة البيع رقم: " + invoiceNumber);
        // Copies the main screen's payment label until a watcher recalculates it.
        statusText.setText(paymentStatusText.getText());
        String custName = customerText.getText().toString();
        // The placeholder customer label maps to an empty field, and an empty field is saved as an
        // invoice with no customer.
        customerNameInput.setText(custName.equals("بدون عميل") ? "" : custName);
        // إعداد قيمة التاريخ
        dateButton.setText(((InvoiceRow) invoiceHeader.get(0)).fourth);
        // إعداد الاقتراحات للعملاء
        database.checkDetailsKey(getPackageName());
        ArrayList names = database.getCustomerNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        customerNameInput.setAdapter(adapter);
        dateButton.setOnClickListener(v -> showDatePicker());
        // Recomputes everything that depends on the deduction: net amount, due with tax, change
        // and status.
        cashInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String cashStr = cashInput.getText().toString();
                // Double.parseDouble rejects both an empty string and a lone ".", so both count as
                // a zero deduction.
                if (cashStr.isEmpty() | cashStr.equals(".")) {
                    cashStr = "0";
                }
                // Example: subtotal 200 and deduction 50 give a net of 150; with tax 0.15 the due
                // is 172.5. A paid hint of 200 then leaves change 27.5 and the paid label.
                double cashVal = subtotal - Double.parseDouble(cashStr);
                String fsgfs = priceFormat.format((taxRate + 1) * cashVal);
                totalPricesAfterDiscount.setText(priceFormat.format(cashVal));
                amountDueText.setText(fsgfs);
                String paidStr = paidInput.getText().toString();
                // An empty paid field falls back to the loaded paid amount held in the hint.
                if (paidStr.isEmpty()) {
                    paidStr = paidInput.getHint().toString();
                }
                String chang = "" + decimalFormat.format(Double.parseDouble(paidStr) - Double.parseDouble(fsgfs));
                changeText.setText(chang);
                // The credit label is used when paid is below due, and the paid label otherwise,
                // including an exact match.
                if (Double.parseDouble(paidStr) < Double.parseDouble(fsgfs)) {
                    statusText.setText("فاتورة بالاجل");
                } else {
                    statusText.setText("فاتورة مسددة");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // Reads the due amount from amountDueText, so it uses whatever the deduction watcher or
        // the dialog setup wrote last.
        paidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String due = amountDueText.getText().toString();
                String paidStr = paidInput.getText().toString();
                if (paidStr.isEmpty()) {
                    paidStr = paidInput.getHint().toString();
                }
                // A lone "." typed as the first character counts as 0 rather than failing to
                // parse.
                if (paidStr.equals(".")) {
                    paidStr = "0";
                }
                String change = "" + decimalFormat.format(Double.parseDouble(paidStr) - Double.parseDouble(due));
                changeText.setText(change);
                if (Double.parseDouble(paidStr) < Double.parseDouble(due)) {
                    statusText.setText("فاتورة بالاجل");
                } else {
                    statusText.setText("فاتورة مسددة");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        cancelButton.setOnClickListener(v -> {
            dialog.dismiss();
        });
        // Save handler. Empty paid or deduction fields fall back to the hints, and a lone "."
        // counts as 0, before any comparison is made.
        saveButton.setOnClickListener(v -> {
            String amountDue = amountDueText.getText().toString();
            String paidStr = paidInput.getText().toString();
            String customerName = customerNameInput.getText().toString();
            String beforePaidStr = cashInput.getText().toString();

            if (paidStr.isEmpty()) {
                paidStr = paidInput.getHint().toString();
            }
            if (paidStr.equals(".")) {
                paidStr = "0";
            }
            if (beforePaidStr.isEmpty()) {
                beforePaidStr = cashInput.getHint().toString();
            }
            if (beforePaidStr.equals(".")) {
                beforePaidStr = "0";
            }
            // An unpaid remainder needs a customer account to carry it, so saving with no name and
            // paid below due is refused with a message.
            if (customerName.isEmpty() && (Double.parseDouble(paidStr) < Double.parseDouble(amountDue))) {
                Toast.makeText(this, "ادخل اسم العميل لحفظ المبلغ المتبقى لحسابه", Toast.LENGTH_LONG).show();
            } else {
                // No-customer branch. The due amount is recorded in both amount positions with an
                // empty customer id.
                if (customerName.isEmpty()) {
                    if (isPaidInFull) {
                        database.updateCustomerInvoice("", saleDate, "" + subtotal, amountDue, beforePaidStr, amountDue, invoiceNumber);
                    } else if (Double.parseDouble(amountDue) == Double.parseDouble(invoiceTotal)) {
                        database.updateCustomerInvoice("", saleDate, "" + subtotal, amountDue, beforePaidStr, amountDue, invoiceNumber);
                    } else {
                        database.updateCustomerInvoice("", saleDate, "" + subtotal, amountDue, beforePaidStr, amountDue, invoiceNumber);
                        // When the loaded invoice was not fully paid and the due amount changed,
                        // the earlier customer gets back the unpaid part. Example: invoiceTotal
                        // 500 and originalAmount 300 credit 200.
                        if (!originalCustomer.isEmpty()) {
                            String re = priceFormat.format(Double.parseDouble(invoiceTotal) - Double.parseDouble(originalAmount));
                            database.creditCustomerBalance(originalCustomer, re);
                        }
                    }
                    // The full due amount counts as paid, so applyPaymentChange compares the due
                    // amount with originalAmount.
                    paidStr = amountDue;
                } else if (database.getCustomerNames().contains(customerName)) {
                    // العميل موجود
                    String cus_id = database.getCustomerIdByName(customerName);
                    // Payment covers the due amount, so the due amount is what gets recorded.
                    if (Double.parseDouble(paidStr) >= Double.parseDouble(amountDue)) {
                        if (isPaidInFull) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, amountDue, beforePaidStr, amountDue, invoiceNumber);
                            paidStr = amountDue;
                        } else if (Double.parseDouble(amountDue) == Double.parseDouble(invoiceTotal) && cus_id.equals(originalCustomer)) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, amountDue, beforePaidStr, originalAmount, invoiceNumber);
                            paidStr = originalAmount;
                        } else {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, amountDue, beforePaidStr, amountDue, invoiceNumber);
                            if (!originalCustomer.isEmpty()) {
                                String re = priceFormat.format(Double.parseDouble(invoiceTotal) - Double.parseDouble(originalAmount));
                                database.creditCustomerBalance(originalCustomer, re);
                            }
                            paidStr = amountDue;
                        }
                    } else {
                        // Partial payment: the typed paid amount is recorded instead of the due
                        // amount.
                        if (isPaidInFull) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, paidStr, beforePaidStr, paidStr, invoiceNumber);
                        } else if (Double.parseDouble(paidStr) == Double.parseDouble(invoiceTotal) && cus_id.equals(originalCustomer)) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, paidStr, beforePaidStr, originalAmount, invoiceNumber);
                            paidStr = originalAmount;
                        } else {
                            // In this branch the previous customer is credited before the invoice
                            // row is updated; the other branches update first.
                            if (!originalCustomer.isEmpty()) {
                                String re = priceFormat.format(Double.parseDouble(invoiceTotal) - Double.parseDouble(originalAmount));
                                database.creditCustomerBalance(originalCustomer, re);
                            }
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, paidStr, beforePaidStr, paidStr, invoiceNumber);
                        }
                    }
                } else {
                    // العميل غير موجود — إضافة جديدة
                    database.addCustomer(customerName, "", "", "", "", "");
                    String cus_id = database.getCustomerIdByName(customerName);
                    // The branches for a new customer mirror the existing-customer ones, with the
                    // two payment cases in the opposite order.
                    if (!(Double.parseDouble(paidStr) >= Double.parseDouble(amountDue))) {
                        if (isPaidInFull) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, paidStr, beforePaidStr, paidStr, invoiceNumber);
                        } else if (Double.parseDouble(paidStr) == Double.parseDouble(invoiceTotal) && cus_id.equals(originalCustomer)) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, paidStr, beforePaidStr, originalAmount, invoiceNumber);
                            paidStr = originalAmount;
                        } else {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, paidStr, beforePaidStr, paidStr, invoiceNumber);
                            if (!originalCustomer.isEmpty()) {
                                String re = priceFormat.format(Double.parseDouble(invoiceTotal) - Double.parseDouble(originalAmount));
                                database.creditCustomerBalance(originalCustomer, re);
                            }
                        }
                    } else {
                        if (isPaidInFull) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, amountDue, beforePaidStr, amountDue, invoiceNumber);
                            paidStr = amountDue;
                        } else if (Double.parseDouble(amountDue) == Double.parseDouble(invoiceTotal) && cus_id.equals(originalCustomer)) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, amountDue, beforePaidStr, originalAmount, invoiceNumber);
                            paidStr = originalAmount;
                        } else {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, amountDue, beforePaidStr, amountDue, invoiceNumber);
                            if (!originalCustomer.isEmpty()) {
                                String re = priceFormat.format(Double.parseDouble(invoiceTotal) - Double.parseDouble(originalAmount));
                                database.creditCustomerBalance(originalCustomer, re);
                            }
                            paidStr = amountDue;
                        }
                    }
                }
                // Tax part of a tax-inclusive amount: due × r / (1 + r). Example: 172.5 × 0.15 /
                // 1.15 = 22.5.
                String tax_val = priceFormat.format(Double.parseDouble(amountDue) * taxRate / (taxRate + 1.0));
                database.updateInvoiceTax(invoiceNumber, tax_val);
                // paidStr now holds the amount chosen by the branch above, not necessarily what
                // was typed.
                applyPaymentChange(paidStr);
                // Stock pass over every current line. originalItems.get(i) must be the original of
                // items.get(i), or the old quantity would come from a different line.
                for (int i = 0; i < items.size(); i++) {
                    String itemLineId = ((InvoiceRow) items.get(i)).rowId;
                    String itemCode = ((InvoiceRow) items.get(i)).itemCode;
                    String itemPrice = ((InvoiceRow) items.get(i)).price;
                    String itemQty = ((InvoiceRow) items.get(i)).quantity;
                    String itemOldQty = ((InvoiceRow) originalItems.get(i)).quantity;
                    // Stock lines for the product code; the first one receives all quantity and
                    // batch-string writes below.
                    ArrayList arrayList = database.getItemLines(((InvoiceRow) items.get(i)).itemCode);

                    // A line with no rowId was added in this session and has no sale row yet.
                    if (itemLineId.isEmpty()) {
                        if (!arrayList.isEmpty()) {
                            // Stock minus the sold quantity, clamped at zero. Example: 3 − 5 = −2,
                            // which is stored as "0"; 10 − 3 is stored as "7.0" because it is
                            // built from a double.
                            String newQuantity = "" + (Double.parseDouble(((InvoiceRow) arrayList.get(0)).quantity) - Double.parseDouble(itemQty));
                            if (Double.parseDouble(newQuantity) < 0.0) {
                                newQuantity = "0";
                            }
                            database.updateItemQuantity(((InvoiceRow) arrayList.get(0)).rowId, newQuantity);
                        }
                        // Re-reads the batch strings so the deduction starts from what the
                        // database holds now.
                        ArrayList newItem = database.findItemDetails(((InvoiceRow) items.get(i)).itemCode);
                        String s1_f = ((InvoiceItem) newItem.get(0)).batchQtys;
                        String s1_k = ((InvoiceItem) newItem.get(0)).batchDates;

                        // With no batch string, only the stock quantity above changes.
                        if (!s1_f.isEmpty()) {
                            // split drops trailing empty entries, so the trailing '#' added by the
                            // join loops leaves no blank slot. Both strings must split to the same
                            // count, because xs[d] is read for every d of the quantity string.
                            String[] xk = s1_f.split("#");
                            String[] xs = s1_k.split("#");
                            ArrayList xh = new ArrayList<>();
                            ArrayList xs1 = new ArrayList<>();
                            for (int d = 0; d < xk.length; d++) {
                                xh.add(xk[d]);
                                xs1.add(xs[d]);
                            }
                            String qrrr;
                            String qrrK;
                            // A first date of "0" marks undated batches; any other first date
                            // starts the search for the oldest group.
                            if (!((String) xs1.get(0)).equals("0")) {
                                // الدفعات مؤرخة: يبدأ الخصم من الأقدم
                                Long dat = Long.parseLong((String) xs1.get(0));
                                int indexK = -1;
                                // Scans the date slot of every group after the first, stepping by
                                // six, and keeps the smallest. Example: dates 100 and 50 give
                                // indexK 6. With a single group the loop never runs and indexK
                                // stays -1.
                                for (int k = 6; k < xs1.size(); k += 6) {
                                    if (indexK == -1) {
                                        indexK = 0;
                                    }
                                    if (dat > Long.parseLong((String) xs1.get(k))) {
                                        dat = Long.parseLong((String) xs1.get(k));
                                        indexK = k;
                                    }
                                }
                                // Single group: the whole sale comes out of it.
                                if (indexK == -1) {
                                    Double num = Double.parseDouble((String) xh.get(0)) - Double.parseDouble(itemQty);
                                    // When the sale empties the only group, both strings are
                                    // written empty. Example: 4 in stock − 6 sold gives −2.
                                    if (num <= 0.0) {
                                        qrrr = "";
                                        qrrK = "";
                                    } else {
                                        // This branch stores the raw double text, such as "2.0",
                                        // instead of going through decimalFormat.
                                        xh.set(0, "" + num);
                                        qrrr = "";
                                        qrrK = "";
                                        for (int k = 0; k < xh.size(); k++) {
                                            qrrr = qrrr + (String) xh.get(k) + "#";
                                            qrrK = qrrK + (String) xs1.get(k) + "#";
                                        }
                                    }
                                } else {
                                    // Several groups: the sale is taken from the oldest first.
                                    Double num = Double.parseDouble((String) xh.get(indexK)) - Double.parseDouble(itemQty);
                                    // The oldest group runs out, so it is removed and the
                                    // shortfall moves on to the next oldest.
                                    if (num <= 0.0) {
                                        Double out = num;
                                        // Setting i3 to -1 makes the loop run again; each pass
                                        // removes the group at indexK and draws from the next.
                                        for (int i3 = 0; i3 < 1; i3++) {
                                            for (int i1 = 0; i1 < 6; i1++) {
                                                // Removing at the same index six times deletes one
                                                // whole group, because later entries shift left
                                                // after each removal.
                                                xh.remove(indexK);
                                                xs1.remove(indexK);
                                            }
                                            if (xh.isEmpty()) {
                                                break;
                                            }
                                            // out holds the shortfall still to take, as a negative
                                            // number; zero means the removed group covered the
                                            // sale exactly.
                                            if (out.doubleValue() != 0.0) {
                                                dat = Long.parseLong((String) xs1.get(0));
                                                indexK = -1;
                                                for (int k = 6; k < xs1.size(); k += 6) {
                                                    if (indexK == -1) {
                                                        indexK = 0;
                                                    }
                                                    if (dat > Long.parseLong((String) xs1.get(k))) {
                                                        dat = Long.parseLong((String) xs1.get(k));
                                                        indexK = k;
                                                    }
                                                }
                                                if (indexK == -1) {
                                                    indexK = 0;
                                                }
                                                // The next oldest group's quantity plus the negative
                                                // shortfall. Example: groups B (date 50, 3) and A
                                                // (date 100, 5) with 4 sold: B is removed with out
                                                // −1, then A becomes 5 − 1 = 4.
                                                double rest = Double.parseDouble((String) xh.get(indexK)) - out * -1.0;
                                                out = rest;
                                                Double.parseDouble((String) xh.get(indexK));
                                                xh.set(indexK, "" + decimalFormat.format(out));
                                                // This group ran out too; indexK already points at
                                                // it, so the next pass removes it and carries the
                                                // shortfall on.
                                                if (rest <= 0.0) {
                                                    i3 = -1;
                                                }
                                            }
                                        }
                                    } else {
                                        xh.set(indexK, "" + decimalFormat.format(num));
                                    }
                                    // Rejoins both lists with a '#' after each entry, the form the
                                    // split above reads back.
                                    qrrr = "";
                                    qrrK = "";
                                    for (int k = 0; k < xh.size(); k++) {
                                        qrrr = qrrr + (String) xh.get(k) + "#";
                                        qrrK = qrrK + (String) xs1.get(k) + "#";
                                    }
                                }
                            } else {
                                // لا تاريخ
                                Double num = Double.parseDouble((String) xh.get(0)) - Double.parseDouble(itemQty);
                                if (num <= 0.0) {
                                    Double out = num;
                                    // The first removal is at the front. indexK moves to the
                                    // chosen group only when that group also runs out and must be
                                    // removed on the next pass.
                                    int indexK = 0;
                                    for (int i3 = 0; i3 < 1; i3++) {
                                        for (int i1 = 0; i1 < 6; i1++) {
                                            xh.remove(indexK);
                                            xs1.remove(indexK);
                                        }
                                        if (xh.isEmpty()) {
                                            break;
                                        }
                                        if (out.doubleValue() != 0.0) {
                                            Long dat = Long.parseLong((String) xs1.get(0));
                                            int oldestIndex = -1;
                                            for (int k = 6; k < xs1.size(); k += 6) {
                                                if (oldestIndex == -1) {
                                                    oldestIndex = 0;
                                                }
                                                if (dat > Long.parseLong((String) xs1.get(k))) {
                                                    dat = Long.parseLong((String) xs1.get(k));
                                                    oldestIndex = k;
                                                }
                                            }
                                            if (oldestIndex == -1) {
                                                oldestIndex = 0;
                                            }
                                            double rest = Double.parseDouble((String) xh.get(oldestIndex)) - out * -1.0;
                                            out = rest;
                                            Double.parseDouble((String) xh.get(oldestIndex));
                                            xh.set(oldestIndex, "" + decimalFormat.format(out));
                                            if (rest <= 0.0) {
                                                indexK = oldestIndex;
                                                i3 = -1;
                                            }
                                        }
                                    }
                                } else {
                                    xh.set(0, "" + decimalFormat.format(num));
                                }
                                qrrr = "";
                                qrrK = "";
                                for (int k = 0; k < xh.size(); k++) {
                                    qrrr = qrrr + (String) xh.get(k) + "#";
                                    qrrK = qrrK + (String) xs1.get(k) + "#";
                                }
                            }
                            // "qrrr": الكميات، "qrrK": التواريخ
                            database.setItemSpareValues(((InvoiceRow) arrayList.get(0)).rowId, qrrr, qrrK);
                        }
                        // The block recorded for this code by the add dialogs. dropDetailBlock
                        // keeps at most one block per code, so indexOf finds the one for the
                        // current line.
                        int index = productDetails.indexOf(itemCode);
                        String[] productBatchQty = ((String) productDetails.get(index + 4)).split("#");
                        String[] productBatchDates = ((String) productDetails.get(index + 3)).split("#");
                        String[] productBatchId = ((String) productDetails.get(index + 5)).split("#");
                        // جلب الدُفعات الخاصة بهذا المنتج وإقران كل دُفعة مع قيمتها
                        for (int j = 0; j < productBatchQty.length; j++) {
                            String qty = productBatchQty[j];
                            String date = productBatchDates[j];
                            String batch_id = productBatchId[j];
                            // One sale row for each entry of the block's quantity, price and id
                            // lists (offsets 4, 3 and 5). The line's price is passed unchanged
                            // each time, and the three lists must have the same number of entries.
                            database.insertSell(itemCode, qty, itemPrice, invoiceNumber, date, saleDate, batch_id);
                        }
                    } else {
                        // تم العثور على بند قديم → تحديث
                        database.updateSell(itemLineId, itemPrice, itemQty, saleDate);

                        if (!arrayList.isEmpty()) {
                            // Positive means more was sold than before and negative means some
                            // came back. Example: old 5 and new 3 give −2.0.
                            String qtyDiff = "" + (Double.parseDouble(itemQty) - Double.parseDouble(itemOldQty));
                            if (Double.parseDouble(qtyDiff) != 0.0) {
                                // Stock moves opposite to the difference, clamped at zero.
                                // Example: stock 10 and difference −2 give 12.
                                String xxxx = "" + (Double.parseDouble(((InvoiceRow) arrayList.get(0)).quantity) - Double.parseDouble(qtyDiff));
                                if (Double.parseDouble(xxxx) < 0.0) {
                                    xxxx = "0";
                                }
                                database.updateItemQuantity(((InvoiceRow) arrayList.get(0)).rowId, xxxx);
                                ArrayList newItem = database.findItemDetails(((InvoiceRow) items.get(i)).itemCode);
                                String s1_f = ((InvoiceItem) newItem.get(0)).batchQtys;
                                String s1_k = ((InvoiceItem) newItem.get(0)).batchDates;
                                // A decrease returns the difference to the batch the line was sold
                                // from; an increase is deducted below.
                                if (!(Double.parseDouble(qtyDiff) > 0.0)) {
                                    // النقصان: إرجاع الكمية إلى دفعتها
                                    String[] xk = s1_f.split("#");
                                    String[] xs = s1_k.split("#");
                                    ArrayList xh = new ArrayList<>();
                                    ArrayList xs1 = new ArrayList<>();
                                    for (int d = 0; d < xk.length; d++) {
                                        xh.add(xk[d]);
                                        xs1.add(xs[d]);
                                    }
                                    if (s1_f.isEmpty()) {
                                        xh.clear();
                                        xs1.clear();
                                    }
                                    String remcdata = ((InvoiceRow) items.get(i)).fourth;
                                    String batchId = ((InvoiceRow) items.get(i)).batchId;
                                    // Slot 3 of each group holds its batch id, so the search
                                    // starts there and steps by six to each group's id.
                                    int i22 = 3;
                                    while (true) {
                                        if (i22 >= xh.size()) {
                                            i22 = -1;
                                            break;
                                        }
                                        if (batchId.equals(xh.get(i22))) {
                                            break;
                                        }
                                        i22 += 6;
                                    }
                                    if (i22 == -1) {
                                        String batchDate;
                                        // Batch id "0" means no source record; any other id has
                                        // its date looked up through getTagerInvoiceField.
                                        if (batchId.equals("0")) {
                                            batchDate = "";
                                        } else {
                                            batchDate = database.getTagerInvoiceField(batchId);
                                        }
                                        // A dated source batch no longer listed is appended as a
                                        // new group: the returned quantity, the line's fourth and
                                        // price in the quantity string, and the date followed by
                                        // the id in the date string.
                                        if (!batchDate.isEmpty()) {
                                            xh.add("" + Double.parseDouble(qtyDiff) * -1.0);
                                            xh.add(remcdata);
                                            xh.add(((InvoiceRow) items.get(i)).price);
                                            xh.add(batchId);
                                            xh.add(batchId);
                                            xh.add(batchId);
                                            xs1.add(batchDate);
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                        } else if (s1_f.isEmpty()) {
                                            xh.add("" + Double.parseDouble(qtyDiff) * -1.0);
                                            xh.add(remcdata);
                                            xh.add(((InvoiceRow) items.get(i)).price);
                                            xh.add("0");
                                            xh.add("0");
                                            xh.add("0");
                                            xs1.add("0");
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                        } else if (((String) xh.get(3)).equals("0")) {
                                            xh.set(0, "" + (Double.parseDouble((String) xh.get(0)) + Double.parseDouble(qtyDiff) * -1.0));
                                        } else {
                                            xh.add(0, "0");
                                            xh.add(0, "0");
                                            xh.add(0, "0");
                                            xh.add(0, ((InvoiceRow) items.get(i)).price);
                                            xh.add(0, remcdata);
                                            xh.add(0, "" + Double.parseDouble(qtyDiff) * -1.0);
                                            xs1.add(0, batchId);
                                            xs1.add(0, batchId);
                                            xs1.add(0, batchId);
                                            xs1.add(0, batchId);
                                            xs1.add(0, batchId);
                                            xs1.add(0, "0");
                                        }
                                    } else {
                                        // i22 sits on the matching group's id slot, and three
                                        // slots back is its quantity. Example: a group holding 4
                                        // with a return of 2 becomes 6.0.
                                        i22 -= 3;
                                        xh.set(i22, "" + (Double.parseDouble((String) xh.get(i22)) + Double.parseDouble(qtyDiff) * -1.0));
                                    }
                                    String qrrK = "";
                                    String qrrr = "";
                                    for (int k = 0; k < xh.size(); k++) {
                                        qrrr = qrrr + (String) xh.get(k) + "#";
                                        qrrK = qrrK + (String) xs1.get(k) + "#";
                                    }
                                    database.setItemSpareValues(((InvoiceRow) arrayList.get(0)).rowId, qrrr, qrrK);
                                    // The decrease is finished for this line, so the increase part
                                    // below is skipped.
                                    continue;
                                }
                                // الزيادة
                                if (!s1_f.isEmpty()) {
                                    String[] xk = s1_f.split("#");
                                    String[] xs = s1_k.split("#");
                                    ArrayList xh = new ArrayList<>();
                                    ArrayList xs1 = new ArrayList<>();
                                    for (int d = 0; d < xk.length; d++) {
                                        xh.add(xk[d]);
                                        xs1.add(xs[d]);
                                    }
                                    String qrrr;
                                    String qrrK;
                                    // An increase is taken from the batches by the same
                                    // oldest-first rule as a new line, using qtyDiff instead of
                                    // the full quantity.
                                    if (!((String) xs1.get(0)).equals("0")) {
                                        Long dat = Long.parseLong((String) xs1.get(0));
                                        int indexK = -1;
                                        for (int k = 6; k < xs1.size(); k += 6) {
                                            if (indexK == -1) {
                                                indexK = 0;
                                            }
                                            if (dat > Long.parseLong((String) xs1.get(k))) {
                                                dat = Long.parseLong((String) xs1.get(k));
                                                indexK = k;
                                            }
                                        }
                                        if (indexK == -1) {
                                            // Example: a single group holding 6 and an increase of
                                            // 2 leave 4.0.
                                            Double num = Double.parseDouble((String) xh.get(0)) - Double.parseDouble(qtyDiff);
                                            if (num <= 0.0) {
                                                qrrK = "";
                                                qrrr = "";
                                            } else {
                                                xh.set(0, "" + num);
                                                qrrK = "";
                                                qrrr = "";
                                                for (int k = 0; k < xh.size(); k++) {
                                                    qrrr = qrrr + (String) xh.get(k) + "#";
                                                    qrrK = qrrK + (String) xs1.get(k) + "#";
                                                }
                                            }
                                        } else {
                                            // The oldest group is checked against the extra
                                            // quantity only; what the line took before was
                                            // deducted when it was first saved.
                                            Double num = Double.parseDouble((String) xh.get(indexK)) - Double.parseDouble(qtyDiff);
                                            if (num <= 0.0) {
                                                Double out = num;
                                                for (int i3 = 0; i3 < 1; i3++) {
                                                    for (int i1 = 0; i1 < 6; i1++) {
                                                        xh.remove(indexK);
                                                        xs1.remove(indexK);
                                                    }
                                                    if (xh.isEmpty()) {
                                                        break;
                                                    }
                                                    if (out.doubleValue() != 0.0) {
                                                        dat = Long.parseLong((String) xs1.get(0));
                                                        indexK = -1;
                                                        for (int k = 6; k < xs1.size(); k += 6) {
                                                            if (indexK == -1) {
                                                                indexK = 0;
                                                            }
                                                            if (dat > Long.parseLong((String) xs1.get(k))) {
                                                                dat = Long.parseLong((String) xs1.get(k));
                                                                indexK = k;
                                                            }
                                                        }
                                                        if (indexK == -1) {
                                                            indexK = 0;
                                                        }
                                                        double rest = Double.parseDouble((String) xh.get(indexK)) - out * -1.0;
                                                        out = rest;
                                                        Double.parseDouble((String) xh.get(indexK));
                                                        xh.set(indexK, "" + decimalFormat.format(out));
                                                        if (rest <= 0.0) {
                                                            i3 = -1;
                                                        }
                                                    }
                                                }
                                            } else {
                                                xh.set(indexK, "" + decimalFormat.format(num));
                                            }
                                            qrrK = "";
                                            qrrr = "";
                                            for (int k = 0; k < xh.size(); k++) {
                                                qrrr = qrrr + (String) xh.get(k) + "#";
                                                qrrK = qrrK + (String) xs1.get(k) + "#";
                                            }
                                        }
                                    } else {
                                        // لا تاريخ
                                        Double num = Double.parseDouble((String) xh.get(0)) - Double.parseDouble(qtyDiff);
                                        if (num <= 0.0) {
                                            Double out = num;
                                            int indexK = 0;
                                            for (int i3 = 0; i3 < 1; i3++) {
                                                for (int i1 = 0; i1 < 6; i1++) {
                                                    xh.remove(indexK);
                                                    xs1.remove(indexK);
                                                }
                                                if (xh.isEmpty()) {
                                                    break;
                                                }
                                                if (out.doubleValue() != 0.0) {
                                                    Long dat = Long.parseLong((String) xs1.get(0));
                                                    int oldestIndex = -1;
                                                    for (int k = 6; k < xs1.size(); k += 6) {
                                                        if (oldestIndex == -1) {
                                                            oldestIndex = 0;
                                                        }
                                                        if (dat > Long.parseLong((String) xs1.get(k))) {
                                                            dat = Long.parseLong((String) xs1.get(k));
                                                            oldestIndex = k;
                                                        }
                                                    }
                                                    if (oldestIndex == -1) {
                                                        oldestIndex = 0;
                                                    }
                                                    double rest = Double.parseDouble((String) xh.get(oldestIndex)) - out * -1.0;
                                                    out = rest;
                                                    Double.parseDouble((String) xh.get(oldestIndex));
                                                    xh.set(oldestIndex, "" + decimalFormat.format(out));
                                                    if (rest <= 0.0) {
                                                        indexK = oldestIndex;
                                                        i3 = -1;
                                                    }
                                                }
                                            }
                                        } else {
                                            xh.set(0, "" + decimalFormat.format(num));
                                        }
                                        qrrK = "";
                                        qrrr = "";
                                        for (int k = 0; k < xh.size(); k++) {
                                            qrrr = qrrr + (String) xh.get(k) + "#";
                                            qrrK = qrrK + (String) xs1.get(k) + "#";
                                        }
                                    }
                                    // Skipped when the product had no batch string; the stock
                                    // quantity above was still updated.
                                    database.setItemSpareValues(((InvoiceRow) arrayList.get(0)).rowId, qrrr, qrrK);
                                }
                            }
                        }
                    }
                }

                // Only removed lines with a saved rowId are handled. A line added and swiped away
                // in this session never reached the database.
                for (int i = 0; i < removedItems.size(); i++) {
                    String rowId = ((InvoiceRow) removedItems.get(i)).rowId;
                    if (!rowId.isEmpty()) {
                        ArrayList arrayList2 = database.getItemLines(((InvoiceRow) removedItems.get(i)).itemCode);
                        // صنف تم حذفه
                        database.deleteSell(rowId);
                        if (!arrayList2.isEmpty()) {
                            ArrayList newItem = database.findItemDetails(((InvoiceRow) removedItems.get(i)).itemCode);
                            String s1_f = ((InvoiceItem) newItem.get(0)).batchQtys;
                            String s1_k = ((InvoiceItem) newItem.get(0)).batchDates;
                            // The negated quantity lets the return code below, shaped like the
                            // decrease path, add the full amount back. Example: a removed quantity
                            // of 3 gives −3.0 here and +3 on the batch.
                            String qtyDiff = "" + (0.0 - Double.parseDouble(((InvoiceRow) removedItems.get(i)).quantity));
                            String[] xk = s1_f.split("#");
                            String[] xs = s1_k.split("#");
                            ArrayList xh = new ArrayList<>();
                            ArrayList xs1 = new ArrayList<>();
                            for (int d = 0; d < xk.length; d++) {
                                xh.add(xk[d]);
                                xs1.add(xs[d]);
                            }
                            if (s1_f.isEmpty()) {
                                xh.clear();
                                xs1.clear();
                            }
                            String remcdata = ((InvoiceRow) removedItems.get(i)).fourth;
                            String batchId = ((InvoiceRow) removedItems.get(i)).batchId;
                            int i22 = 3;
                            while (true) {
                                if (i22 >= xh.size()) {
                                    i22 = -1;
                                    break;
                                }
                                if (batchId.equals(xh.get(i22))) {
                                    break;
                                }
                                i22 += 6;
                            }
                            if (i22 == -1) {
                                String batchDate;
                                if (batchId.equals("0")) {
                                    batchDate = "";
                                } else {
                                    batchDate = database.getTagerInvoiceField(batchId);
                                }
                                if (!batchDate.isEmpty()) {
                                    xh.add("" + Double.parseDouble(qtyDiff) * -1.0);
                                    xh.add(remcdata);
                                    xh.add(((InvoiceRow) removedItems.get(i)).price);
                                    xh.add(batchId);
                                    xh.add(batchId);
                                    xh.add(batchId);
                                    xs1.add(batchDate);
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                } else if (s1_f.isEmpty()) {
                                    xh.add("" + Double.parseDouble(qtyDiff) * -1.0);
                                    xh.add(remcdata);
                                    xh.add(((InvoiceRow) removedItems.get(i)).price);
                                    xh.add("0");
                                    xh.add("0");
                                    xh.add("0");
                                    xs1.add("0");
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                } else if (((String) xh.get(3)).equals("0")) {
                                    xh.set(0, "" + (Double.parseDouble((String) xh.get(0)) + Double.parseDouble(qtyDiff) * -1.0));
                                } else {
                                    xh.add(0, "0");
                                    xh.add(0, "0");
                                    xh.add(0, "0");
                                    xh.add(0, ((InvoiceRow) removedItems.get(i)).price);
                                    xh.add(0, remcdata);
                                    xh.add(0, "" + Double.parseDouble(qtyDiff) * -1.0);
                                    xs1.add(0, batchId);
                                    xs1.add(0, batchId);
                                    xs1.add(0, batchId);
                                    xs1.add(0, batchId);
                                    xs1.add(0, batchId);
                                    xs1.add(0, "0");
                                }
                            } else {
                                i22 = i22 - 3;
                                xh.set(i22, "" + (Double.parseDouble((String) xh.get(i22)) + Double.parseDouble(qtyDiff) * -1.0));
                            }
                            String qrrr = "";
                            String qrrK = "";
                            for (int i1 = 0; i1 < xh.size(); i1++) {
                                qrrr = qrrr + (String) xh.get(i1) + "#";
                                qrrK = qrrK + (String) xs1.get(i1) + "#";
                            }
                            // Stock plus the removed quantity. The clamp only applies if the
                            // stored quantity was negative to begin with.
                            String newQuantity = "" + (Double.parseDouble(((InvoiceRow) arrayList2.get(0)).quantity)
                                    + Double.parseDouble(((InvoiceRow) removedItems.get(i)).quantity));
                            if (Double.parseDouble(newQuantity) < 0.0) {
                                newQuantity = "0";
                            }
                            // Quantity and batch strings are written to the same first stock line,
                            // one after the other.
                            database.updateItemQuantity(((InvoiceRow) arrayList2.get(0)).rowId, newQuantity);
                            database.setItemSpareValues(((InvoiceRow) arrayList2.get(0)).rowId, qrrr, qrrK);
                        }
                    }
                }

                Toast.makeText(getApplicationContext(), "تم تعديل فاتورة البيع رقم: " + invoiceNumber, Toast.LENGTH_LONG).show();
                // Closes the activity after the message, once every write has been issued.
                finish();
            }
        });

        dialog.show();
    }

    /**
     * Opens the reused edit dialog for pendingProductCode, filled with stock on hand and prices
     * from the oldest batch. Saving appends a new line and its batch block. The quantity watcher
     * attached here computes the batch split on each keystroke for this dialog and for later edits
     * of unsaved lines.
     */
    public void showAddProductDialog() {
        selectedIndex = -1;
        editMode = 0;
        String productCode = this.pendingProductCode;
        // An empty code opens nothing and shows no message.
        boolean skip = productCode.isEmpty();
        // Each product may appear only once in the invoice; a duplicate is refused with a message.
        for (int i = 0; i < items.size() && !skip; i++) {
            if (((InvoiceRow) items.get(i)).itemCode.equals(productCode)) {
                Toast.makeText(this, "تم اضافة هذا المنتج مسبقا", Toast.LENGTH_SHORT).show();
                skip = true;
                break;
            }
        }
        if (skip) {
            return;
        }
        // The product must have a stock line, since the quantity on hand and prices come from it.
        ArrayList lines = database.getItemLines(productCode);
        if (lines.isEmpty()) {
            Toast.makeText(this, "هذا المنتج غير موجود بالمخزن", Toast.LENGTH_SHORT).show();
            return;
        }
        TextView titleTextView = editItemDialog.findViewById(R.id.sell_card_head_input);
        EditText qtyEditText = editItemDialog.findViewById(R.id.quantity_input);
        EditText priceEditText = editItemDialog.findViewById(R.id.input_price);
        TextView qtyTextView = editItemDialog.findViewById(R.id.quantity_onhend_input);
        TextView priceTextView = editItemDialog.findViewById(R.id.input_priceInInvoice);
        TextView itemCodeTextView = editItemDialog.findViewById(R.id.input_status);
        Button saveBtn = editItemDialog.findViewById(R.id.save_btn);
        Button cancelButton = editItemDialog.findViewById(R.id.cancel_btn);
        qtyEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // These resets run while editMode is 0, so the watcher ignores them.
        qtyEditText.setText("");
        qtyEditText.setHint("0");
        qtyEditText.setHintTextColor(getResources().getColor(2131034889));
        qtyEditText.setSelectAllOnFocus(true);
        priceEditText.setSelectAllOnFocus(true);
        // Quantity on hand from the first stock line, with no more than four decimals.
        qtyTextView.setText(decimalFormat.format(Double.parseDouble(((InvoiceRow) lines.get(0)).quantity)));
        ArrayList details = database.findItemDetails(productCode);
        String batchQtys = ((InvoiceItem) details.get(0)).batchQtys;
        String batchDates = ((InvoiceItem) details.get(0)).batchDates;
        // Six blank slots matching the productDetails block shape; the watcher fills them.
        ArrayList newDetails = new ArrayList<>();
        newDetails.add("");
        newDetails.add("");
        newDetails.add("");
        newDetails.add("");
        newDetails.add("");
        newDetails.add("");
        String lastBuyPrice;
        String sellPrice;
        // Slot one of a group goes to the read-only price text and slot two pre-fills the editable
        // price. Both come from the oldest dated group, or from the first group when dates are
        // "0".
        if (!batchQtys.isEmpty()) {
            String[] xk = batchQtys.split("#");
            String[] xs = batchDates.split("#");
            ArrayList xh = new ArrayList<>();
            ArrayList xs1 = new ArrayList<>();
            for (int d = 0; d < xk.length; d++) {
                xh.add(xk[d]);
                xs1.add(xs[d]);
            }
            if (!((String) xs1.get(0)).equals("0")) {
                // الأسعار من أقدم دفعة
                Long dat = Long.parseLong((String) xs1.get(0));
                int indexK = -1;
                for (int k = 6; k < xs1.size(); k += 6) {
                    if (indexK == -1) {
                        indexK = 0;
                    }
                    if (dat > Long.parseLong((String) xs1.get(k))) {
                        dat = Long.parseLong((String) xs1.get(k));
                        indexK = k;
                    }
                }
                // With a single group the loop left indexK at -1, so its prices are read from
                // slots one and two.
                if (indexK == -1) {
                    lastBuyPrice = (String) xh.get(1);
                    sellPrice = (String) xh.get(2);
                } else {
                    lastBuyPrice = (String) xh.get(indexK + 1);
                    sellPrice = (String) xh.get(indexK + 2);
                }
            } else {
                lastBuyPrice = (String) xh.get(1);
                sellPrice = (String) xh.get(2);
            }
        } else {
            // With no batch string, the stock line's price and fourth field are used instead.
            lastBuyPrice = ((InvoiceRow) lines.get(0)).price;
            sellPrice = ((InvoiceRow) lines.get(0)).fourth;
        }
        priceTextView.setText(lastBuyPrice);
        itemCodeTextView.setText("");
        priceEditText.setText(sellPrice);
        titleTextView.setText(productCode);
        if (getPackageName().compareTo("com.example.sales_managers") != 0) {
            throw null;
        }
        cancelButton.setOnClickListener(v -> editItemDialog.dismiss());
        // setOnClickListener replaces the handler from earlier calls, so only this call's product
        // is saved.
        saveBtn.setOnClickListener(v -> {
            String qty = qtyEditText.getText().toString();
            String price = priceEditText.getText().toString();
            if (qty.equals(".")) {
                qty = "0";
            }
            if (price.equals(".")) {
                price = "0";
            }
            // A "." has already become "0" above, so it is caught by the zero check that follows.
            if (qty.isEmpty()) {
                Toast.makeText(this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
            } else if (Double.parseDouble(qty) == 0.0) {
                Toast.makeText(this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
            } else if (price.isEmpty()) {
                Toast.makeText(this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
            } else if (Double.parseDouble(price) == 0.0) {
                Toast.makeText(this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
            } else {
                // Removes any block left for the same code before adding the new one, so the save
                // loop's indexOf finds this block.
                dropDetailBlock(productCode);
                productDetails.add(productCode);
                // Slots 1 to 5 come from the watcher's last result. A non-empty quantity was
                // needed to get here, and typing it ran the watcher for this product.
                productDetails.add((String) pendingDetails.get(1));
                productDetails.add((String) pendingDetails.get(2));
                productDetails.add((String) pendingDetails.get(3));
                productDetails.add((String) pendingDetails.get(4));
                productDetails.add((String) pendingDetails.get(5));
                // An empty rowId marks the line as unsaved. The copy added to originalItems
                // carries "new" in its last field and keeps both lists the same length.
                items.add(new InvoiceRow("", productCode, qty, "", price, ""));
                originalItems.add(new InvoiceRow("", productCode, qty, "", price, "new"));
                refreshItems();
                editItemDialog.dismiss();
                productSearch.setText("");
            }
        });
        // Set after all resets, so only the user's typing reaches the watcher.
        editMode = 1;
        // Attached once because the dialog and its quantity field are reused on every call.
        if (listenersAttached == 0) {
            listenersAttached = 1;
            // حساب الدفعات التي ستُسحب منها الكمية المدخلة
            qtyEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                    // Ignores the field resets done while a dialog is being prepared.
                    if (editMode != 1) {
                        return;
                    }
                    String code;
                    // A re-edit of an unsaved line uses that line's code; otherwise the code being
                    // added.
                    if (selectedIndex != -1) {
                        code = ((InvoiceRow) items.get(selectedIndex)).itemCode;
                    } else {
                        code = pendingProductCode;
                    }
                    String qty = qtyEditText.getText().toString();
                    // Empty or "." falls back to the hint: "0" for a new product, or the line's
                    // current quantity for a re-edit.
                    if (qty.isEmpty()) {
                        qty = qtyEditText.getHint().toString();
                    }
                    if (qty.equals(".")) {
                        qty = qtyEditText.getHint().toString();
                    }
                    ArrayList itemLines = database.getItemLines(code);
                    String available = ((InvoiceRow) itemLines.get(0)).quantity;
                    // More than the stock on hand only shows a warning; the quantity is still
                    // accepted.
                    if (Double.parseDouble(qty) > Double.parseDouble(available)) {
                        Toast.makeText(getApplicationContext(),
                                "تنبيه: الكمية المتاحة بالمخزن " + decimalFormat.format(Double.parseDouble(available)) + " فقط",
                                Toast.LENGTH_SHORT).show();
                    }
                    // The batch strings are re-read on each keystroke, so the split is always
                    // computed from the stored data and not from an earlier keystroke.
                    ArrayList itemDetails = database.findItemDetails(code);
                    String qtysText = ((InvoiceItem) itemDetails.get(0)).batchQtys;
                    String datesText = ((InvoiceItem) itemDetails.get(0)).batchDates;
                    String priceList;
                    String qtyList;
                    String idList;
                    String qrrr;
                    String qrrK;
                    if (!qtysText.isEmpty()) {
                        String[] xk = qtysText.split("#");
                        String[] xs = datesText.split("#");
                        ArrayList xh = new ArrayList<>();
                        ArrayList xs1 = new ArrayList<>();
                        for (int d = 0; d < xk.length; d++) {
                            xh.add(xk[d]);
                            xs1.add(xs[d]);
                        }
                        // Dated batches: the oldest group supplies first, as in the save loops,
                        // while the lists below record where each part came from.
                        if (!((String) xs1.get(0)).equals("0")) {
                            Long dat = Long.parseLong((String) xs1.get(0));
                            int indexK = -1;
                            for (int k = 6; k < xs1.size(); k += 6) {
                                if (indexK == -1) {
                                    indexK = 0;
                                }
                                if (dat > Long.parseLong((String) xs1.get(k))) {
                                    dat = Long.parseLong((String) xs1.get(k));
                                    indexK = k;
                                }
                            }
                            // Single group: the whole quantity is listed against its buy price and
                            // id, and the remaining strings are built as at save.
                            if (indexK == -1) {
                                priceList = (String) xh.get(1) + "#";
                                qtyList = decimalFormat.format(Double.parseDouble(qty)) + "#";
                                idList = (String) xh.get(3) + "#";
                                Double num = Double.parseDouble((String) xh.get(0)) - Double.parseDouble(qty);
                                if (num <= 0.0) {
                                    qrrr = "";
                                    qrrK = "";
                                } else {
                                    xh.set(0, "" + num);
                                    qrrr = "";
                                    qrrK = "";
                                    for (int k = 0; k < xh.size(); k++) {
                                        qrrr = qrrr + (String) xh.get(k) + "#";
                                        qrrK = qrrK + (String) xs1.get(k) + "#";
                                    }
                                }
                                String highestPrice = (String) xh.get(2);
                            } else {
                                String highestPrice = (String) xh.get(indexK + 2);
                                Double num = Double.parseDouble((String) xh.get(indexK)) - Double.parseDouble(qty);
                                // The oldest group runs out, so its full quantity, price and id
                                // become the first entries and the shortfall moves on.
                                if (num <= 0.0) {
                                    priceList = (String) xh.get(indexK + 1) + "#";
                                    qtyList = decimalFormat.format(Double.parseDouble((String) xh.get(indexK))) + "#";
                                    idList = (String) xh.get(indexK + 3) + "#";
                                    Double out = num;
                                    int pass = 0;
                                    // Setting pass to -1 repeats the loop, which removes the group
                                    // just used and draws from the next oldest.
                                    while (pass < 1) {
                                        for (int step = 0; step < 6; step++) {
                                            xh.remove(indexK);
                                            xs1.remove(indexK);
                                        }
                                        if (!xh.isEmpty()) {
                                            if (out.doubleValue() != 0.0) {
                                                dat = Long.parseLong((String) xs1.get(0));
                                                indexK = -1;
                                                for (int k = 6; k < xs1.size(); k += 6) {
                                                    if (indexK == -1) {
                                                        indexK = 0;
                                                    }
                                                    if (dat > Long.parseLong((String) xs1.get(k))) {
                                                        dat = Long.parseLong((String) xs1.get(k));
                                                        indexK = k;
                                                    }
                                                }
                                                if (indexK == -1) {
                                                    indexK = 0;
                                                }
                                                // Example: out −1 against a group holding 5 gives
                                                // rest 4; taken 5 minus rest 4 records 1 from this
                                                // group.
                                                double rest = Double.parseDouble((String) xh.get(indexK)) - out * -1.0;
                                                out = rest;
                                                double taken = Double.parseDouble((String) xh.get(indexK));
                                                Double takenValue = taken;
                                                xh.set(indexK, "" + decimalFormat.format(out));
                                                // Checks whether this group's id is already in the
                                                // id list before appending.
                                                String[] ids = idList.split("#");
                                                int match = 0;
                                                while (true) {
                                                    if (match >= ids.length) {
                                                        match = -1;
                                                        break;
                                                    }
                                                    if (((String) xh.get(indexK + 3)).equals(ids[match])) {
                                                        break;
                                                    }
                                                    match++;
                                                }
                                                // A new id appends its buy price and the quantity
                                                // taken: the whole group when it also runs out,
                                                // otherwise taken minus rest.
                                                if (match == -1) {
                                                    priceList = priceList + (String) xh.get(indexK + 1) + "#";
                                                    if (rest < 0.0) {
                                                        qtyList = qtyList + decimalFormat.format(takenValue) + "#";
                                                    } else {
                                                        qtyList = qtyList + decimalFormat.format(taken - rest) + "#";
                                                    }
                                                    idList = idList + (String) xh.get(indexK + 3) + "#";
                                                } else {
                                                    String[] parts = qtyList.split("#");
                                                    String merged = decimalFormat.format(Double.parseDouble(parts[match]) + Double.parseDouble(qty));
                                                    qtyList = "";
                                                    for (int p = 0; p < parts.length; p++) {
                                                        if (p == match) {
                                                            qtyList = qtyList + merged + "#";
                                                        } else {
                                                            qtyList = qtyList + parts[p] + "#";
                                                        }
                                                    }
                                                }
                                                // This group ran out as well; the next pass removes
                                                // it and keeps going.
                                                if (rest <= 0.0) {
                                                    pass = -1;
                                                }
                                                int priceIndex = indexK + 2;
                                                if (Double.parseDouble((String) xh.get(priceIndex)) > Double.parseDouble(highestPrice)) {
                                                    highestPrice = (String) xh.get(priceIndex);
                                                }
                                            }
                                            pass++;
                                            continue;
                                        }
                                        // Every group is used up and some quantity is still short.
                                        // The remainder is added to the last entry so the listed
                                        // quantities sum to the request. Example: 3 on hand and 5
                                        // requested give a single entry of 5.
                                        String[] parts = qtyList.split("#");
                                        String last = decimalFormat.format(Double.parseDouble(parts[parts.length - 1]) + out.doubleValue() * -1.0);
                                        qtyList = "";
                                        for (int p = 0; p < parts.length; p++) {
                                            if (p == parts.length - 1) {
                                                qtyList = qtyList + last + "#";
                                            } else {
                                                qtyList = qtyList + parts[p] + "#";
                                            }
                                        }
                                        break;
                                    }
                                } else {
                                    // The oldest group covers the request alone: one entry, and
                                    // that group's quantity is reduced.
                                    xh.set(indexK, "" + decimalFormat.format(num));
                                    priceList = (String) xh.get(indexK + 1) + "#";
                                    qtyList = decimalFormat.format(Double.parseDouble(qty)) + "#";
                                    idList = (String) xh.get(indexK + 3) + "#";
                                }
                                qrrr = "";
                                qrrK = "";
                                for (int k = 0; k < xh.size(); k++) {
                                    qrrr = qrrr + (String) xh.get(k) + "#";
                                    qrrK = qrrK + (String) xs1.get(k) + "#";
                                }
                            }
                        } else {
                            // Undated data takes from the first group, then from the oldest of the
                            // rest.
                            Double num = Double.parseDouble((String) xh.get(0)) - Double.parseDouble(qty);
                            String highestPrice = (String) xh.get(2);
                            if (num <= 0.0) {
                                priceList = (String) xh.get(1) + "#";
                                qtyList = decimalFormat.format(Double.parseDouble((String) xh.get(0))) + "#";
                                idList = (String) xh.get(3) + "#";
                                Double out = num;
                                int pass = 0;
                                int indexK = 0;
                                while (pass < 1) {
                                    for (int step = 0; step < 6; step++) {
                                        xh.remove(indexK);
                                        xs1.remove(indexK);
                                    }
                                    if (!xh.isEmpty()) {
                                        if (out.doubleValue() != 0.0) {
                                            Long dat = Long.parseLong((String) xs1.get(0));
                                            int oldestIndex = -1;
                                            for (int k = 6; k < xs1.size(); k += 6) {
                                                if (oldestIndex == -1) {
                                                    oldestIndex = 0;
                                                }
                                                if (dat > Long.parseLong((String) xs1.get(k))) {
                                                    dat = Long.parseLong((String) xs1.get(k));
                                                    oldestIndex = k;
                                                }
                                            }
                                            if (oldestIndex == -1) {
                                                oldestIndex = 0;
                                            }
                                            int priceIndex = oldestIndex + 2;
                                            if (Double.parseDouble((String) xh.get(priceIndex)) > Double.parseDouble(highestPrice)) {
                                                highestPrice = (String) xh.get(priceIndex);
                                            }
                                            double rest = Double.parseDouble((String) xh.get(oldestIndex)) - out * -1.0;
                                            out = rest;
                                            double taken = Double.parseDouble((String) xh.get(oldestIndex));
                                            Double takenValue = taken;
                                            xh.set(oldestIndex, "" + decimalFormat.format(out));
                                            String[] ids = idList.split("#");
                                            int match = 0;
                                            while (true) {
                                                if (match >= ids.length) {
                                                    match = -1;
                                                    break;
                                                }
                                                if (((String) xh.get(oldestIndex + 3)).equals(ids[match])) {
                                                    break;
                                                }
                                                match++;
                                            }
                                            if (match == -1) {
                                                priceList = priceList + (String) xh.get(oldestIndex + 1) + "#";
                                                if (rest < 0.0) {
                                                    qtyList = qtyList + decimalFormat.format(takenValue) + "#";
                                                } else {
                                                    qtyList = qtyList + decimalFormat.format(taken - rest) + "#";
                                                }
                                                idList = idList + (String) xh.get(oldestIndex + 3) + "#";
                                            } else {
                                                String[] parts = qtyList.split("#");
                                                String merged = decimalFormat.format(Double.parseDouble(parts[match]) + Double.parseDouble(qty));
                                                qtyList = "";
                                                for (int p = 0; p < parts.length; p++) {
                                                    if (p == match) {
                                                        qtyList = qtyList + merged + "#";
                                                    } else {
                                                        qtyList = qtyList + parts[p] + "#";
                                                    }
                                                }
                                            }
                                            if (rest <= 0.0) {
                                                indexK = oldestIndex;
                                                pass = -1;
                                            }
                                        }
                                        pass++;
                                        continue;
                                    }
                                    String[] parts = qtyList.split("#");
                                    String last = decimalFormat.format(Double.parseDouble(parts[parts.length - 1]) + out.doubleValue() * -1.0);
                                    qtyList = "";
                                    for (int p = 0; p < parts.length; p++) {
                                        if (p == parts.length - 1) {
                                            qtyList = qtyList + last + "#";
                                        } else {
                                            qtyList = qtyList + parts[p] + "#";
                                        }
                                    }
                                    break;
                                }
                            } else {
                                xh.set(0, "" + decimalFormat.format(num));
                                priceList = (String) xh.get(1) + "#";
                                qtyList = decimalFormat.format(Double.parseDouble(qty)) + "#";
                                idList = (String) xh.get(3) + "#";
                            }
                            qrrr = "";
                            qrrK = "";
                            for (int k = 0; k < xh.size(); k++) {
                                qrrr = qrrr + (String) xh.get(k) + "#";
                                qrrK = qrrK + (String) xs1.get(k) + "#";
                            }
                        }
                    } else {
                        // No batch string: a single entry with the stock line's price, id "0" and
                        // the full quantity; the remaining-strings slots stay empty.
                        priceList = ((InvoiceRow) itemLines.get(0)).price + "#";
                        qtyList = decimalFormat.format(Double.parseDouble(qty)) + "#";
                        idList = "0#";
                        qrrr = "";
                        qrrK = "";
                    }
                    // Fills the block in productDetails order: code, remaining quantities,
                    // remaining dates, buy prices, quantities and ids.
                    newDetails.set(0, code);
                    newDetails.set(1, qrrr);
                    newDetails.set(2, qrrK);
                    newDetails.set(3, priceList);
                    newDetails.set(4, qtyList);
                    newDetails.set(5, idList);
                    pendingDetails = newDetails;
                    // Shows the buy prices one per line in the read-only price text.
                    String[] prices = priceList.split("#");
                    String pricesText = "";
                    for (int p = 0; p < prices.length; p++) {
                        if (pricesText.isEmpty()) {
                            pricesText = pricesText + prices[p];
                        } else {
                            pricesText = pricesText + "\n" + prices[p];
                        }
                    }
                    priceTextView.setText(pricesText);
                    // Per-batch quantities are listed only when the request spans more than one
                    // batch.
                    if (prices.length > 1) {
                        String[] qtys = qtyList.split("#");
                        String batchesText = "";
                        for (int p = 0; p < qtys.length; p++) {
                            batchesText = batchesText.isEmpty() ? batchesText + "* كمية " + qtys[p]
                                    : batchesText + "\n* كمية " + qtys[p];
                        }
                        itemCodeTextView.setText(batchesText);
                    } else {
                        itemCodeTextView.setText("");
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {}

                @Override
                public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
            });
        }
        editItemDialog.show();
    }

    /**
     * Fills the product autocomplete with stock names and shows a not-found message when no name
     * starts with the typed text.
     */
    public void setupProductSearch() {
        ArrayList names = database.getItemNames();
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        productSearch.setAdapter(adapter);
        database.checkDetailsKey(getPackageName());
        productSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                String typed = productSearch.getText().toString();
                // missing ends as 1 only when the list is not empty and no name starts with the
                // typed text. Empty text matches any name because startsWith("") is true.
                int missing = 0;
                int index = 0;
                int checked = 0;
                while (true) {
                    if (index >= names.size()) {
                        missing = checked;
                        break;
                    }
                    if (((String) names.get(index)).startsWith(typed)) {
                        break;
                    }
                    index++;
                    checked = 1;
                }
                if (missing == 0) {
                    productStatusText.setText("");
                } else {
                    productStatusText.setText("هذا المنتج غير موجود بالمخزن");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
        });
        // Swaps the field's background between two drawables as it gains or loses focus.
        productSearch.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                productSearch.setBackground(getResources().getDrawable(2131165348));
            } else {
                productSearch.setBackground(getResources().getDrawable(2131034856));
            }
        });
    }

    /**
     * Recomputes the subtotal and the total after deduction and tax, and refreshes the payment
     * label, or hides the summary panels when no lines remain. Example: 2×10 + 1×5 = 25, deduction
     * 5 and tax 0.15 give (25 − 5) × 1.15 = 23.
     */
    public void updateTotals() {
        if (!items.isEmpty()) {
            summaryLayout.setVisibility(View.VISIBLE);
            totalsLayout.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.VISIBLE);
            subtotal = 0.0;
            for (int i = 0; i < items.size(); i++) {
                double lineTotal = Double.parseDouble(((InvoiceRow) items.get(i)).quantity) * Double.parseDouble(((InvoiceRow) items.get(i)).price);
                subtotal = subtotal + lineTotal;
            }
            String totalText = "الاجمالى :    " + priceFormat.format(subtotal) + " " + currency;
            totalLabel.setText(totalText);
            // Both entry fields are cleared on every recalculation, which follows each add, edit
            // and swipe.
            productSearch.setText("");
            barcodeInput.setText("");
            String total = priceFormat.format((subtotal.doubleValue() - Double.parseDouble(previousBalanceText.getText().toString())) * (taxRate + 1.0));
            discountedTotalText.setText(total);
            // When the loaded status is the paid label, the paid amount follows the new total, so
            // the check below keeps the invoice marked as paid.
            if (((InvoiceRow) invoiceHeader.get(1)).price.equals("فاتورة مسددة")) {
                paidText.setText(total);
            }
            if (Double.parseDouble(paidText.getText().toString()) < Double.parseDouble(total)) {
                paymentStatusText.setText("فاتورة بالاجل");
            } else {
                paymentStatusText.setText("فاتورة مسددة");
            }
        } else {
            summaryLayout.setVisibility(View.INVISIBLE);
            totalsLayout.setVisibility(View.INVISIBLE);
            payLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Reads a barcode left in the Global_Varible holder. If it already belongs to a product or
     * matches a line's batchId, it names the owner in a message.
     */
    public void checkScannedBarcode() {
        scannedBarcode = globals.getBarcode();
        if (scannedBarcode != null) {
            String itemCode = "";
            for (int i = 0; i < items.size(); i++) {
                if (scannedBarcode.equals(((InvoiceRow) items.get(i)).batchId)) {
                    itemCode = ((InvoiceRow) items.get(i)).itemCode;
                    break;
                }
            }
            // The owner name comes from the matching line when one was found, otherwise from
            // getItemByBarcode.
            if (database.getBarcodes().contains(scannedBarcode) | !itemCode.isEmpty()) {
                String owner = database.getItemByBarcode(scannedBarcode);
                Toast.makeText(this, "تم ادخال هذا الباركود مسبقا للمنتج: " + (itemCode.isEmpty() ? owner : itemCode),
                        Toast.LENGTH_LONG).show();
            }
        }
        // Cleared on every call, so each barcode is reported only once.
        globals.setBarcode(null);
    }

    /**
     * Example: 200 dp at density 2.0 gives 400 px; Math.round handles fractional densities.
     */
    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Tapping a line opens the reused edit dialog for an unsaved line, with batch details from its
     * block. A saved line opens the price dialog instead, and its stock changes are worked out at
     * save.
     */
    public void setupItemClick() {
        itemsList.setOnItemClickListener((parent, view, position, id) -> {
            // An empty rowId marks a line added in this session.
            if (((InvoiceRow) items.get(position)).rowId.isEmpty()) {
                // صنف جديد لم يُحفظ بعد
                selectedIndex = position;
                // Keeps the watcher quiet while the fields below are reset.
                editMode = 0;
                TextView titleTextView = editItemDialog.findViewById(R.id.sell_card_head_input);
                EditText qtyEditText = editItemDialog.findViewById(R.id.quantity_input);
                EditText priceEditText = editItemDialog.findViewById(R.id.input_price);
                TextView qtyTextView = editItemDialog.findViewById(R.id.quantity_onhend_input);
                TextView priceTextView = editItemDialog.findViewById(R.id.input_priceInInvoice);
                TextView batchesTextView = editItemDialog.findViewById(R.id.input_status);
                Button saveBtn = editItemDialog.findViewById(R.id.save_btn);
                Button cancelButton = editItemDialog.findViewById(R.id.cancel_btn);
                qtyEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                priceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                qtyEditText.setText("");
                // The current quantity as hint, so saving an empty field keeps it unchanged.
                qtyEditText.setHint(((InvoiceRow) items.get(position)).quantity);
                titleTextView.setText(((InvoiceRow) items.get(position)).itemCode);
                qtyEditText.setHintTextColor(getResources().getColor(2131034889));
                qtyEditText.setSelectAllOnFocus(true);
                priceEditText.setSelectAllOnFocus(true);
                ArrayList lines = database.getItemLines(((InvoiceRow) items.get(position)).itemCode);
                qtyTextView.setText(decimalFormat.format(Double.parseDouble(((InvoiceRow) lines.get(0)).quantity)));
                // This line's block; offsets 3 and 4 give its buy prices and per-batch quantities.
                int detailsIndex = productDetails.indexOf(((InvoiceRow) items.get(position)).itemCode);
                String[] prices = ((String) productDetails.get(detailsIndex + 3)).split("#");
                String pricesText = "";
                for (int p = 0; p < prices.length; p++) {
                    if (pricesText.isEmpty()) {
                        pricesText = pricesText + prices[p];
                    } else {
                        pricesText = pricesText + "\n" + prices[p];
                    }
                }
                priceTextView.setText(pricesText);
                if (prices.length > 1) {
                    String[] qtys = ((String) productDetails.get(detailsIndex + 4)).split("#");
                    String batchesText = "";
                    for (int p = 0; p < qtys.length; p++) {
                        batchesText = batchesText.isEmpty() ? batchesText + "* كمية " + qtys[p]
                                : batchesText + "\n* كمية " + qtys[p];
                    }
                    batchesTextView.setText(batchesText);
                } else {
                    batchesTextView.setText("");
                }
                priceEditText.setText(((InvoiceRow) items.get(position)).price);
                cancelButton.setOnClickListener(v -> editItemDialog.dismiss());
                saveBtn.setOnClickListener(v -> {
                    String qty = qtyEditText.getText().toString();
                    String price = priceEditText.getText().toString();
                    if (qty.equals(".")) {
                        qty = "0";
                    }
                    if (price.equals(".")) {
                        price = "0";
                    }
                    // An empty field keeps the hinted current quantity.
                    String newQty = qty.isEmpty() ? qtyEditText.getHint().toString() : qty;
                    if (Double.parseDouble(newQty) == 0.0) {
                        Toast.makeText(this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                    } else if (price.isEmpty()) {
                        Toast.makeText(this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                    } else if (Double.parseDouble(price) == 0.0) {
                        Toast.makeText(this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                    } else {
                        // The block is refreshed from the watcher only when the quantity changed.
                        // With an unchanged quantity the stored split still matches.
                        if (Double.parseDouble(newQty) != Double.parseDouble(((InvoiceRow) items.get(position)).quantity)) {
                            productDetails.set(detailsIndex + 1, (String) pendingDetails.get(1));
                            productDetails.set(detailsIndex + 2, (String) pendingDetails.get(2));
                            productDetails.set(detailsIndex + 3, (String) pendingDetails.get(3));
                            productDetails.set(detailsIndex + 4, (String) pendingDetails.get(4));
                            productDetails.set(detailsIndex + 5, (String) pendingDetails.get(5));
                        }
                        // The rebuilt row keeps rowId, fourth and batchId. originalItems is left
                        // alone, since an unsaved line's original quantity is not read at save.
                        InvoiceRow row = new InvoiceRow(((InvoiceRow) items.get(position)).rowId,
                                ((InvoiceRow) items.get(position)).itemCode, newQty,
                                ((InvoiceRow) items.get(position)).fourth, price,
                                ((InvoiceRow) items.get(position)).batchId);
                        items.set(position, row);
                        refreshItems();
                        editItemDialog.dismiss();
                        // Back to -1 so the next watcher run targets pendingProductCode.
                        selectedIndex = -1;
                    }
                });
                // Enabled only after the fields were filled.
                editMode = 1;
                editItemDialog.show();
            } else {
                // صنف محفوظ في الفاتورة
                TextView titleTextView = editPriceDialog.findViewById(R.id.sell_card_head_input);
                EditText qtyEditText = editPriceDialog.findViewById(R.id.quantity_input);
                EditText priceEditText = editPriceDialog.findViewById(R.id.input_price);
                TextView qtyTextView = editPriceDialog.findViewById(R.id.quantity_onhend_input);
                TextView priceTextView = editPriceDialog.findViewById(R.id.input_priceInInvoice);
                TextView batchesTextView = editPriceDialog.findViewById(R.id.input_status);
                Button saveBtn = editPriceDialog.findViewById(R.id.save_btn);
                Button cancelButton = editPriceDialog.findViewById(R.id.cancel_btn);
                qtyEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                priceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                titleTextView.setText(((InvoiceRow) items.get(position)).itemCode);
                priceEditText.setText(((InvoiceRow) items.get(position)).price);
                qtyEditText.setText("");
                qtyEditText.setHint(((InvoiceRow) items.get(position)).quantity);
                qtyEditText.setHintTextColor(getResources().getColor(2131034889));
                qtyEditText.setSelectAllOnFocus(true);
                priceEditText.setSelectAllOnFocus(true);
                editPriceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ArrayList lines = database.getItemLines(((InvoiceRow) items.get(position)).itemCode);
                qtyTextView.setText(!lines.isEmpty()
                        ? decimalFormat.format(Double.parseDouble(((InvoiceRow) lines.get(0)).quantity)) : "0");
                // The line's fourth field is shown in the read-only price text.
                priceTextView.setText(((InvoiceRow) items.get(position)).fourth);
                // Saved lines show no batch breakdown; their batch changes are worked out at save
                // from the quantity difference.
                batchesTextView.setText("");
                cancelButton.setOnClickListener(v -> editPriceDialog.dismiss());
                saveBtn.setOnClickListener(v -> {
                    String qty = qtyEditText.getText().toString();
                    String price = priceEditText.getText().toString();
                    // An empty field keeps the hinted quantity.
                    if (qty.isEmpty()) {
                        qty = qtyEditText.getHint().toString();
                    }
                    if (qty.equals(".")) {
                        qty = "0";
                    }
                    if (price.equals(".")) {
                        price = "0";
                    }
                    if (Double.parseDouble(qty) == 0.0) {
                        Toast.makeText(this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                    } else if (price.isEmpty()) {
                        Toast.makeText(this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                    } else if (Double.parseDouble(price) == 0.0) {
                        Toast.makeText(this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                    } else {
                        // Only items changes here. The save loop compares the new quantity with
                        // originalItems to adjust stock and batches.
                        InvoiceRow row = new InvoiceRow(((InvoiceRow) items.get(position)).rowId,
                                ((InvoiceRow) items.get(position)).itemCode, qty,
                                ((InvoiceRow) items.get(position)).fourth, price,
                                ((InvoiceRow) items.get(position)).batchId);
                        items.set(position, row);
                        refreshItems();
                        editPriceDialog.dismiss();
                        productSearch.setText("");
                    }
                });
                editPriceDialog.show();
            }
        });
    }

    // A block left by a removed line of the same item would be found first at save, so it goes
    // before the item's new block is added.
    void dropDetailBlock(String code) {
        int oldBlock = productDetails.indexOf(code);
        // subList(...).clear() removes the six entries in one step. Example: a block at 6 takes
        // entries 6 to 11 with it, and later blocks shift down by six; lookups go through indexOf,
        // so nothing else needs adjusting.
        if (oldBlock != -1) productDetails.subList(oldBlock, oldBlock + 6).clear();
    }

    /**
     * The result handler is set before the camera starts, so the first scan reaches handleResult.
     * The button takes the label and color that barcode() also uses when opening the scanner.
     */
    public void startScanner() {
        scannerView.setResultHandler(this);
        scannerView.startCamera();
        ViewGroup.LayoutParams params = scannerParams;
        // Opens the scanner area to expandedHeight. onResume checks this height to restart the
        // camera.
        params.height = expandedHeight;
        scannerContainer.setLayoutParams(params);
        barcodeButton.setText(getString(2131886268));
        barcodeButton.setTextColor(getResources().getColor(2131034142));
    }

    public void requestCameraAndScan() {
        // 0 is PackageManager.PERMISSION_GRANTED. Without it, the request is sent with code 200,
        // and onRequestPermissionsResult starts the scanner if permission is granted.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
            requestPermissions(new String[]{"android.permission.CAMERA"}, 200);
            return;
        }
        startScanner();
    }

    /**
     * Watchers for the reused pay dialog, which has no tax: change and status follow the paid
     * amount, and due follows the deduction. showPayDialog calls this only once.
     */
    public void setupPayWatchers() {
        paidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                String due = amountDueText.getText().toString();
                String paidStr = paidInput.getText().toString();
                if (paidStr.isEmpty()) {
                    paidStr = paidInput.getHint().toString();
                }
                if (paidStr.equals(".")) {
                    paidStr = "0";
                }
                // Example: paid 100 and due 90 give change 10 and the paid label.
                String change = "" + priceFormat.format(Double.parseDouble(paidStr) - Double.parseDouble(due));
                changeText.setText(change);
                if (Double.parseDouble(paidStr) < Double.parseDouble(due)) {
                    statusText.setText("فاتورة بالاجل");
                } else {
                    statusText.setText("فاتورة مسددة");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
        });
        cashInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                // Due is the subtotal minus the deduction with no tax factor. Example: 100 − 10 =
                // 90.
                String total = "" + subtotal;
                String cashStr = cashInput.getText().toString();
                if (cashStr.isEmpty()) {
                    cashStr = cashInput.getHint().toString();
                }
                // An empty deduction field has already fallen back to its hint; a lone "." counts
                // as 0.
                String cash = cashStr.equals(".") ? "0" : cashStr;
                String due = "" + priceFormat.format(Double.parseDouble(total) - Double.parseDouble(cash));
                amountDueText.setText(due);
                String paidStr = paidInput.getText().toString();
                if (paidStr.isEmpty()) {
                    paidStr = paidInput.getHint().toString();
                }
                String change = "" + priceFormat.format(Double.parseDouble(paidStr) - Double.parseDouble(due));
                changeText.setText(change);
                if (Double.parseDouble(paidStr) < Double.parseDouble(due)) {
                    statusText.setText("فاتورة بالاجل");
                } else {
                    statusText.setText("فاتورة مسددة");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}
        });
    }

    /**
     * A blank tax field in header row 1 opens the reused tax-free dialog; any value opens the tax
     * dialog.
     */
    public void showSaveDialog() {
        // فاتورة بدون ضريبة أو بضريبة
        if (((InvoiceRow) invoiceHeader.get(1)).fourth.isEmpty()) {
            showPayDialog();
        } else {
            showPayDetailsDialog();
        }
    }

    /**
     * Tax-free save dialog, reusing payDialog and the fields bound in onCreate. Its save handler
     * writes what the tax dialog's does, except for the tax amount.
     */
    public void showPayDialog() {
        if (items.isEmpty()) {
            return;
        }
        TextView saleData_text = payDialog.findViewById(R.id.sale_data_label);
        AutoCompleteTextView customerNameInput = payDialog.findViewById(R.id.customer_name_article);
        // titleText is rebound to this dialog, since showPayDetailsDialog may have pointed it at
        // another dialog.
        titleText = payDialog.findViewById(R.id.sell_card_head_input);
        Button saveButton = payDialog.findViewById(R.id.save_btn);
        Button cancelButton = payDialog.findViewById(R.id.cancel_btn);
        paidInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        cashInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        paidInput.setSelectAllOnFocus(true);
        cashInput.setSelectAllOnFocus(true);
        customerNameInput.setSelectAllOnFocus(true);
        // Due is the subtotal minus the deduction. Example: 120 − 20 = 100.
        String NetSale = priceFormat.format(subtotal.doubleValue() - Double.parseDouble(previousBalanceText.getText().toString()));
        String due = "" + NetSale;
        amountDueText.setText(due);
        String paidHint = "" + priceFormat.format(Double.parseDouble(paidText.getText().toString()));
        String cashHint = "" + priceFormat.format(Double.parseDouble(previousBalanceText.getText().toString()));
        paidInput.setHint(paidHint);
        paidInput.setText("");
        cashInput.setHint(cashHint);
        cashInput.setText("");
        // حساب الباقي
        String change = "" + priceFormat.format(Double.parseDouble(paidText.getText().toString()) - Double.parseDouble(due));
        changeText.setText(change);
        customerNameInput.setHint("ادخل اسم العميل");
        saleData_text.setText("اسم العميل");
        titleText.setText("فاتورة البيع رقم: " + invoiceNumber);
        statusText.setText(paymentStatusText.getText());
        String custName = customerText.getText().toString();
        customerNameInput.setText(!custName.equals("بدون عميل") ? custName : "");
        payDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // إعداد الاقتراحات للعملاء
        ArrayList names = database.getCustomerNames();
        customerNameInput.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        // The dialog's fields keep their listeners across calls, so the watchers are added only on
        // the first call.
        if (!payWatchersAttached) {
            payWatchersAttached = true;
            setupPayWatchers();
        }
        // Shows the header date in the button bound in onCreate; showDatePicker replaces it if the
        // user picks another date.
        dateButton.setText(((InvoiceRow) invoiceHeader.get(0)).fourth);
        database.checkDetailsKey(getPackageName());
        dateButton.setOnClickListener(v -> showDatePicker());
        cancelButton.setOnClickListener(v -> payDialog.dismiss());
        // Same fallbacks and customer branches as the tax dialog. In the existing-customer branch
        // the chosen amount goes through amountDue and reaches paidStr only at the end.
        saveButton.setOnClickListener(v -> {
            String amountDue = amountDueText.getText().toString();
            String paidStr = paidInput.getText().toString();
            String customerName = customerNameInput.getText().toString();
            String beforePaidStr = cashInput.getText().toString();
            if (paidStr.isEmpty()) {
                paidStr = paidInput.getHint().toString();
            }
            if (paidStr.equals(".")) {
                paidStr = "0";
            }
            if (beforePaidStr.isEmpty()) {
                beforePaidStr = cashInput.getHint().toString();
            }
            if (beforePaidStr.equals(".")) {
                beforePaidStr = "0";
            }
            // An unpaid remainder needs a named customer to carry it.
            if (customerName.isEmpty() && Double.parseDouble(paidStr) < Double.parseDouble(amountDue)) {
                Toast.makeText(this, "ادخل اسم العميل لحفظ المبلغ المتبقى لحسابه", Toast.LENGTH_LONG).show();
            } else {
                if (customerName.isEmpty()) {
                    // No customer: the due amount is recorded, and the earlier customer is
                    // credited the old unpaid part when the loaded invoice was not fully paid and
                    // the due amount changed.
                    if (isPaidInFull) {
                        database.updateCustomerInvoice("", saleDate, "" + subtotal, amountDue, beforePaidStr, amountDue, invoiceNumber);
                    } else if (Double.parseDouble(amountDue) == Double.parseDouble(invoiceTotal)) {
                        database.updateCustomerInvoice("", saleDate, "" + subtotal, amountDue, beforePaidStr, amountDue, invoiceNumber);
                    } else {
                        database.updateCustomerInvoice("", saleDate, "" + subtotal, amountDue, beforePaidStr, amountDue, invoiceNumber);
                        if (!originalCustomer.isEmpty()) {
                            String re = priceFormat.format(Double.parseDouble(invoiceTotal) - Double.parseDouble(originalAmount));
                            database.creditCustomerBalance(originalCustomer, re);
                        }
                    }
                    paidStr = amountDue;
                } else if (database.getCustomerNames().contains(customerName)) {
                    // العميل موجود
                    String cus_id = database.getCustomerIdByName(customerName);
                    if (Double.parseDouble(paidStr) >= Double.parseDouble(amountDue)) {
                        if (isPaidInFull) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, amountDue, beforePaidStr, amountDue, invoiceNumber);
                        } else if (Double.parseDouble(amountDue) == Double.parseDouble(invoiceTotal) && cus_id.equals(originalCustomer)) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, amountDue, beforePaidStr, originalAmount, invoiceNumber);
                            // An unchanged due amount for the same customer records
                            // originalAmount, so applyPaymentChange finds no difference.
                            amountDue = originalAmount;
                        } else {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, amountDue, beforePaidStr, amountDue, invoiceNumber);
                            if (!originalCustomer.isEmpty()) {
                                String re = priceFormat.format(Double.parseDouble(invoiceTotal) - Double.parseDouble(originalAmount));
                                database.creditCustomerBalance(originalCustomer, re);
                            }
                        }
                    } else {
                        if (isPaidInFull) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, paidStr, beforePaidStr, paidStr, invoiceNumber);
                            // Partial payment by a fully paid invoice's customer: amountDue takes
                            // the paid amount so paidStr ends up as what was paid.
                            amountDue = paidStr;
                        } else if (Double.parseDouble(paidStr) == Double.parseDouble(invoiceTotal) && cus_id.equals(originalCustomer)) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, paidStr, beforePaidStr, originalAmount, invoiceNumber);
                            amountDue = originalAmount;
                        } else {
                            // Example: invoiceTotal 500 and originalAmount 300 credit 200 to the
                            // earlier customer before the new partial amount is recorded.
                            if (!originalCustomer.isEmpty()) {
                                String re = priceFormat.format(Double.parseDouble(invoiceTotal) - Double.parseDouble(originalAmount));
                                database.creditCustomerBalance(originalCustomer, re);
                            }
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, paidStr, beforePaidStr, paidStr, invoiceNumber);
                            amountDue = paidStr;
                        }
                    }
                    // Whichever amount the branch chose becomes the paid amount passed to
                    // applyPaymentChange.
                    paidStr = amountDue;
                } else {
                    // العميل غير موجود — إضافة جديدة
                    database.addCustomer(customerName, "", "", "", "", "");
                    // The new customer's id is read back by name right after creation.
                    String cus_id = database.getCustomerIdByName(customerName);
                    if (!(Double.parseDouble(paidStr) >= Double.parseDouble(amountDue))) {
                        if (isPaidInFull) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, paidStr, beforePaidStr, paidStr, invoiceNumber);
                        } else if (Double.parseDouble(paidStr) == Double.parseDouble(invoiceTotal) && cus_id.equals(originalCustomer)) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, paidStr, beforePaidStr, originalAmount, invoiceNumber);
                            paidStr = originalAmount;
                        } else {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, paidStr, beforePaidStr, paidStr, invoiceNumber);
                            if (!originalCustomer.isEmpty()) {
                                String re = priceFormat.format(Double.parseDouble(invoiceTotal) - Double.parseDouble(originalAmount));
                                database.creditCustomerBalance(originalCustomer, re);
                            }
                        }
                    } else {
                        if (isPaidInFull) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, amountDue, beforePaidStr, amountDue, invoiceNumber);
                        } else if (Double.parseDouble(amountDue) == Double.parseDouble(invoiceTotal) && cus_id.equals(originalCustomer)) {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, amountDue, beforePaidStr, originalAmount, invoiceNumber);
                            amountDue = originalAmount;
                        } else {
                            database.updateCustomerInvoice(cus_id, saleDate, "" + subtotal, amountDue, beforePaidStr, amountDue, invoiceNumber);
                            if (!originalCustomer.isEmpty()) {
                                String re = priceFormat.format(Double.parseDouble(invoiceTotal) - Double.parseDouble(originalAmount));
                                database.creditCustomerBalance(originalCustomer, re);
                            }
                        }
                        // A new customer who paid in full has the due amount, or originalAmount,
                        // as the paid amount.
                        paidStr = amountDue;
                    }
                }
                // No updateInvoiceTax call here, since this dialog is only used when the header
                // has no tax rate.
                applyPaymentChange(paidStr);
                // Same stock pass as the tax dialog's save; items and originalItems are read at
                // the same index.
                for (int i = 0; i < items.size(); i++) {
                    String itemLineId = ((InvoiceRow) items.get(i)).rowId;
                    String itemCode = ((InvoiceRow) items.get(i)).itemCode;
                    String itemPrice = ((InvoiceRow) items.get(i)).price;
                    String itemQty = ((InvoiceRow) items.get(i)).quantity;
                    String itemOldQty = ((InvoiceRow) originalItems.get(i)).quantity;
                    ArrayList arrayList = database.getItemLines(((InvoiceRow) items.get(i)).itemCode);

                    if (itemLineId.isEmpty()) {
                        if (!arrayList.isEmpty()) {
                            // Example: stock 12 − sold 4 gives "8.0"; a negative result is stored
                            // as "0".
                            String newQuantity = "" + (Double.parseDouble(((InvoiceRow) arrayList.get(0)).quantity) - Double.parseDouble(itemQty));
                            if (Double.parseDouble(newQuantity) < 0.0) {
                                newQuantity = "0";
                            }
                            database.updateItemQuantity(((InvoiceRow) arrayList.get(0)).rowId, newQuantity);
                        }
                        ArrayList newItem = database.findItemDetails(((InvoiceRow) items.get(i)).itemCode);
                        String s1_f = ((InvoiceItem) newItem.get(0)).batchQtys;
                        String s1_k = ((InvoiceItem) newItem.get(0)).batchDates;

                        // Batch strings are rewritten only when the product has any.
                        if (!s1_f.isEmpty()) {
                            String[] xk = s1_f.split("#");
                            String[] xs = s1_k.split("#");
                            ArrayList xh = new ArrayList<>();
                            ArrayList xs1 = new ArrayList<>();
                            for (int d = 0; d < xk.length; d++) {
                                xh.add(xk[d]);
                                xs1.add(xs[d]);
                            }
                            String qrrr;
                            String qrrK;
                            if (!((String) xs1.get(0)).equals("0")) {
                                // الدفعات مؤرخة: يبدأ الخصم من الأقدم
                                Long dat = Long.parseLong((String) xs1.get(0));
                                int indexK = -1;
                                // The oldest group is found by the smallest date in each group's
                                // first slot.
                                for (int k = 6; k < xs1.size(); k += 6) {
                                    if (indexK == -1) {
                                        indexK = 0;
                                    }
                                    if (dat > Long.parseLong((String) xs1.get(k))) {
                                        dat = Long.parseLong((String) xs1.get(k));
                                        indexK = k;
                                    }
                                }
                                if (indexK == -1) {
                                    Double num = Double.parseDouble((String) xh.get(0)) - Double.parseDouble(itemQty);
                                    if (num <= 0.0) {
                                        qrrr = "";
                                        qrrK = "";
                                    } else {
                                        xh.set(0, "" + num);
                                        qrrr = "";
                                        qrrK = "";
                                        for (int k = 0; k < xh.size(); k++) {
                                            qrrr = qrrr + (String) xh.get(k) + "#";
                                            qrrK = qrrK + (String) xs1.get(k) + "#";
                                        }
                                    }
                                } else {
                                    Double num = Double.parseDouble((String) xh.get(indexK)) - Double.parseDouble(itemQty);
                                    // Example: oldest group 2, sold 5, next group 10: the first
                                    // group is removed with shortfall −3, and the next becomes 7.
                                    if (num <= 0.0) {
                                        Double out = num;
                                        for (int i3 = 0; i3 < 1; i3++) {
                                            for (int i1 = 0; i1 < 6; i1++) {
                                                xh.remove(indexK);
                                                xs1.remove(indexK);
                                            }
                                            if (xh.isEmpty()) {
                                                break;
                                            }
                                            if (out.doubleValue() != 0.0) {
                                                dat = Long.parseLong((String) xs1.get(0));
                                                indexK = -1;
                                                for (int k = 6; k < xs1.size(); k += 6) {
                                                    if (indexK == -1) {
                                                        indexK = 0;
                                                    }
                                                    if (dat > Long.parseLong((String) xs1.get(k))) {
                                                        dat = Long.parseLong((String) xs1.get(k));
                                                        indexK = k;
                                                    }
                                                }
                                                if (indexK == -1) {
                                                    indexK = 0;
                                                }
                                                double rest = Double.parseDouble((String) xh.get(indexK)) - out * -1.0;
                                                out = rest;
                                                Double.parseDouble((String) xh.get(indexK));
                                                xh.set(indexK, "" + decimalFormat.format(out));
                                                if (rest <= 0.0) {
                                                    i3 = -1;
                                                }
                                            }
                                        }
                                    } else {
                                        xh.set(indexK, "" + decimalFormat.format(num));
                                    }
                                    qrrr = "";
                                    qrrK = "";
                                    for (int k = 0; k < xh.size(); k++) {
                                        qrrr = qrrr + (String) xh.get(k) + "#";
                                        qrrK = qrrK + (String) xs1.get(k) + "#";
                                    }
                                }
                            } else {
                                // لا تاريخ
                                Double num = Double.parseDouble((String) xh.get(0)) - Double.parseDouble(itemQty);
                                // Undated: the first group supplies first.
                                if (num <= 0.0) {
                                    Double out = num;
                                    int indexK = 0;
                                    for (int i3 = 0; i3 < 1; i3++) {
                                        for (int i1 = 0; i1 < 6; i1++) {
                                            xh.remove(indexK);
                                            xs1.remove(indexK);
                                        }
                                        if (xh.isEmpty()) {
                                            break;
                                        }
                                        if (out.doubleValue() != 0.0) {
                                            Long dat = Long.parseLong((String) xs1.get(0));
                                            int oldestIndex = -1;
                                            for (int k = 6; k < xs1.size(); k += 6) {
                                                if (oldestIndex == -1) {
                                                    oldestIndex = 0;
                                                }
                                                if (dat > Long.parseLong((String) xs1.get(k))) {
                                                    dat = Long.parseLong((String) xs1.get(k));
                                                    oldestIndex = k;
                                                }
                                            }
                                            if (oldestIndex == -1) {
                                                oldestIndex = 0;
                                            }
                                            double rest = Double.parseDouble((String) xh.get(oldestIndex)) - out * -1.0;
                                            out = rest;
                                            Double.parseDouble((String) xh.get(oldestIndex));
                                            xh.set(oldestIndex, "" + decimalFormat.format(out));
                                            if (rest <= 0.0) {
                                                indexK = oldestIndex;
                                                i3 = -1;
                                            }
                                        }
                                    }
                                } else {
                                    xh.set(0, "" + decimalFormat.format(num));
                                }
                                qrrr = "";
                                qrrK = "";
                                for (int k = 0; k < xh.size(); k++) {
                                    qrrr = qrrr + (String) xh.get(k) + "#";
                                    qrrK = qrrK + (String) xs1.get(k) + "#";
                                }
                            }
                            // "qrrr": الكميات، "qrrK": التواريخ
                            database.setItemSpareValues(((InvoiceRow) arrayList.get(0)).rowId, qrrr, qrrK);
                        }
                        // The block from the add dialog gives one sale row per batch entry.
                        int index = productDetails.indexOf(itemCode);
                        String[] productBatchQty = ((String) productDetails.get(index + 4)).split("#");
                        String[] productBatchDates = ((String) productDetails.get(index + 3)).split("#");
                        String[] productBatchId = ((String) productDetails.get(index + 5)).split("#");
                        // جلب الدُفعات الخاصة بهذا المنتج وإقران كل دُفعة مع قيمتها
                        for (int j = 0; j < productBatchQty.length; j++) {
                            String qty = productBatchQty[j];
                            String date = productBatchDates[j];
                            String batch_id = productBatchId[j];
                            // Each insertSell gets the entry's quantity, price-list value and
                            // batch id, and the line's selling price.
                            database.insertSell(itemCode, qty, itemPrice, invoiceNumber, date, saleDate, batch_id);
                        }
                    } else {
                        // تم العثور على بند قديم → تحديث
                        database.updateSell(itemLineId, itemPrice, itemQty, saleDate);

                        if (!arrayList.isEmpty()) {
                            // Example: old 2 and new 6 give an increase of 4.0, taken from the
                            // oldest batches below.
                            String qtyDiff = "" + (Double.parseDouble(itemQty) - Double.parseDouble(itemOldQty));
                            if (Double.parseDouble(qtyDiff) != 0.0) {
                                String xxxx = "" + (Double.parseDouble(((InvoiceRow) arrayList.get(0)).quantity) - Double.parseDouble(qtyDiff));
                                if (Double.parseDouble(xxxx) < 0.0) {
                                    xxxx = "0";
                                }
                                database.updateItemQuantity(((InvoiceRow) arrayList.get(0)).rowId, xxxx);
                                ArrayList newItem = database.findItemDetails(((InvoiceRow) items.get(i)).itemCode);
                                String s1_f = ((InvoiceItem) newItem.get(0)).batchQtys;
                                String s1_k = ((InvoiceItem) newItem.get(0)).batchDates;
                                // A decrease goes back into the batch whose id matches the line's
                                // batchId.
                                if (!(Double.parseDouble(qtyDiff) > 0.0)) {
                                    // النقصان: إرجاع الكمية إلى دفعتها
                                    String[] xk = s1_f.split("#");
                                    String[] xs = s1_k.split("#");
                                    ArrayList xh = new ArrayList<>();
                                    ArrayList xs1 = new ArrayList<>();
                                    for (int d = 0; d < xk.length; d++) {
                                        xh.add(xk[d]);
                                        xs1.add(xs[d]);
                                    }
                                    if (s1_f.isEmpty()) {
                                        xh.clear();
                                        xs1.clear();
                                    }
                                    String remcdata = ((InvoiceRow) items.get(i)).fourth;
                                    String batchId = ((InvoiceRow) items.get(i)).batchId;
                                    int i22 = 3;
                                    while (true) {
                                        if (i22 >= xh.size()) {
                                            i22 = -1;
                                            break;
                                        }
                                        if (batchId.equals(xh.get(i22))) {
                                            break;
                                        }
                                        i22 += 6;
                                    }
                                    // Not listed: a new group is added, dated, undated, or merged
                                    // into an undated first group.
                                    if (i22 == -1) {
                                        String batchDate;
                                        if (batchId.equals("0")) {
                                            batchDate = "";
                                        } else {
                                            batchDate = database.getTagerInvoiceField(batchId);
                                        }
                                        if (!batchDate.isEmpty()) {
                                            xh.add("" + Double.parseDouble(qtyDiff) * -1.0);
                                            xh.add(remcdata);
                                            xh.add(((InvoiceRow) items.get(i)).price);
                                            xh.add(batchId);
                                            xh.add(batchId);
                                            xh.add(batchId);
                                            xs1.add(batchDate);
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                        } else if (s1_f.isEmpty()) {
                                            xh.add("" + Double.parseDouble(qtyDiff) * -1.0);
                                            xh.add(remcdata);
                                            xh.add(((InvoiceRow) items.get(i)).price);
                                            xh.add("0");
                                            xh.add("0");
                                            xh.add("0");
                                            xs1.add("0");
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                            xs1.add(batchId);
                                        } else if (((String) xh.get(3)).equals("0")) {
                                            xh.set(0, "" + (Double.parseDouble((String) xh.get(0)) + Double.parseDouble(qtyDiff) * -1.0));
                                        } else {
                                            xh.add(0, "0");
                                            xh.add(0, "0");
                                            xh.add(0, "0");
                                            xh.add(0, ((InvoiceRow) items.get(i)).price);
                                            xh.add(0, remcdata);
                                            xh.add(0, "" + Double.parseDouble(qtyDiff) * -1.0);
                                            xs1.add(0, batchId);
                                            xs1.add(0, batchId);
                                            xs1.add(0, batchId);
                                            xs1.add(0, batchId);
                                            xs1.add(0, batchId);
                                            xs1.add(0, "0");
                                        }
                                    } else {
                                        // Three slots back from the id is the group's quantity.
                                        // Example: 1 + 3 returned = 4.0.
                                        i22 -= 3;
                                        xh.set(i22, "" + (Double.parseDouble((String) xh.get(i22)) + Double.parseDouble(qtyDiff) * -1.0));
                                    }
                                    String qrrK = "";
                                    String qrrr = "";
                                    for (int k = 0; k < xh.size(); k++) {
                                        qrrr = qrrr + (String) xh.get(k) + "#";
                                        qrrK = qrrK + (String) xs1.get(k) + "#";
                                    }
                                    database.setItemSpareValues(((InvoiceRow) arrayList.get(0)).rowId, qrrr, qrrK);
                                    // Skips the increase part for this line.
                                    continue;
                                }
                                // الزيادة
                                if (!s1_f.isEmpty()) {
                                    String[] xk = s1_f.split("#");
                                    String[] xs = s1_k.split("#");
                                    ArrayList xh = new ArrayList<>();
                                    ArrayList xs1 = new ArrayList<>();
                                    for (int d = 0; d < xk.length; d++) {
                                        xh.add(xk[d]);
                                        xs1.add(xs[d]);
                                    }
                                    String qrrr;
                                    String qrrK;
                                    if (!((String) xs1.get(0)).equals("0")) {
                                        Long dat = Long.parseLong((String) xs1.get(0));
                                        int indexK = -1;
                                        for (int k = 6; k < xs1.size(); k += 6) {
                                            if (indexK == -1) {
                                                indexK = 0;
                                            }
                                            if (dat > Long.parseLong((String) xs1.get(k))) {
                                                dat = Long.parseLong((String) xs1.get(k));
                                                indexK = k;
                                            }
                                        }
                                        if (indexK == -1) {
                                            Double num = Double.parseDouble((String) xh.get(0)) - Double.parseDouble(qtyDiff);
                                            if (num <= 0.0) {
                                                qrrK = "";
                                                qrrr = "";
                                            } else {
                                                xh.set(0, "" + num);
                                                qrrK = "";
                                                qrrr = "";
                                                for (int k = 0; k < xh.size(); k++) {
                                                    qrrr = qrrr + (String) xh.get(k) + "#";
                                                    qrrK = qrrK + (String) xs1.get(k) + "#";
                                                }
                                            }
                                        } else {
                                            Double num = Double.parseDouble((String) xh.get(indexK)) - Double.parseDouble(qtyDiff);
                                            if (num <= 0.0) {
                                                Double out = num;
                                                for (int i3 = 0; i3 < 1; i3++) {
                                                    for (int i1 = 0; i1 < 6; i1++) {
                                                        xh.remove(indexK);
                                                        xs1.remove(indexK);
                                                    }
                                                    if (xh.isEmpty()) {
                                                        break;
                                                    }
                                                    if (out.doubleValue() != 0.0) {
                                                        dat = Long.parseLong((String) xs1.get(0));
                                                        indexK = -1;
                                                        for (int k = 6; k < xs1.size(); k += 6) {
                                                            if (indexK == -1) {
                                                                indexK = 0;
                                                            }
                                                            if (dat > Long.parseLong((String) xs1.get(k))) {
                                                                dat = Long.parseLong((String) xs1.get(k));
                                                                indexK = k;
                                                            }
                                                        }
                                                        if (indexK == -1) {
                                                            indexK = 0;
                                                        }
                                                        double rest = Double.parseDouble((String) xh.get(indexK)) - out * -1.0;
                                                        out = rest;
                                                        Double.parseDouble((String) xh.get(indexK));
                                                        xh.set(indexK, "" + decimalFormat.format(out));
                                                        if (rest <= 0.0) {
                                                            i3 = -1;
                                                        }
                                                    }
                                                }
                                            } else {
                                                xh.set(indexK, "" + decimalFormat.format(num));
                                            }
                                            qrrK = "";
                                            qrrr = "";
                                            for (int k = 0; k < xh.size(); k++) {
                                                qrrr = qrrr + (String) xh.get(k) + "#";
                                                qrrK = qrrK + (String) xs1.get(k) + "#";
                                            }
                                        }
                                    } else {
                                        // لا تاريخ
                                        Double num = Double.parseDouble((String) xh.get(0)) - Double.parseDouble(qtyDiff);
                                        if (num <= 0.0) {
                                            Double out = num;
                                            int indexK = 0;
                                            for (int i3 = 0; i3 < 1; i3++) {
                                                for (int i1 = 0; i1 < 6; i1++) {
                                                    xh.remove(indexK);
                                                    xs1.remove(indexK);
                                                }
                                                if (xh.isEmpty()) {
                                                    break;
                                                }
                                                if (out.doubleValue() != 0.0) {
                                                    Long dat = Long.parseLong((String) xs1.get(0));
                                                    int oldestIndex = -1;
                                                    for (int k = 6; k < xs1.size(); k += 6) {
                                                        if (oldestIndex == -1) {
                                                            oldestIndex = 0;
                                                        }
                                                        if (dat > Long.parseLong((String) xs1.get(k))) {
                                                            dat = Long.parseLong((String) xs1.get(k));
                                                            oldestIndex = k;
                                                        }
                                                    }
                                                    if (oldestIndex == -1) {
                                                        oldestIndex = 0;
                                                    }
                                                    double rest = Double.parseDouble((String) xh.get(oldestIndex)) - out * -1.0;
                                                    out = rest;
                                                    Double.parseDouble((String) xh.get(oldestIndex));
                                                    xh.set(oldestIndex, "" + decimalFormat.format(out));
                                                    if (rest <= 0.0) {
                                                        indexK = oldestIndex;
                                                        i3 = -1;
                                                    }
                                                }
                                            }
                                        } else {
                                            xh.set(0, "" + decimalFormat.format(num));
                                        }
                                        qrrK = "";
                                        qrrr = "";
                                        for (int k = 0; k < xh.size(); k++) {
                                            qrrr = qrrr + (String) xh.get(k) + "#";
                                            qrrK = qrrK + (String) xs1.get(k) + "#";
                                        }
                                    }
                                    database.setItemSpareValues(((InvoiceRow) arrayList.get(0)).rowId, qrrr, qrrK);
                                }
                            }
                        }
                    }
                }

                // Removed lines are deleted and restored to stock and batch as in the tax dialog.
                for (int i = 0; i < removedItems.size(); i++) {
                    String rowId = ((InvoiceRow) removedItems.get(i)).rowId;
                    if (!rowId.isEmpty()) {
                        ArrayList arrayList2 = database.getItemLines(((InvoiceRow) removedItems.get(i)).itemCode);
                        // صنف تم حذفه
                        database.deleteSell(rowId);
                        if (!arrayList2.isEmpty()) {
                            ArrayList newItem = database.findItemDetails(((InvoiceRow) removedItems.get(i)).itemCode);
                            String s1_f = ((InvoiceItem) newItem.get(0)).batchQtys;
                            String s1_k = ((InvoiceItem) newItem.get(0)).batchDates;
                            // Negating the removed quantity lets the return code add it back.
                            // Example: 5 removed gives −5.0 here and +5 on its batch.
                            String qtyDiff = "" + (0.0 - Double.parseDouble(((InvoiceRow) removedItems.get(i)).quantity));
                            String[] xk = s1_f.split("#");
                            String[] xs = s1_k.split("#");
                            ArrayList xh = new ArrayList<>();
                            ArrayList xs1 = new ArrayList<>();
                            for (int d = 0; d < xk.length; d++) {
                                xh.add(xk[d]);
                                xs1.add(xs[d]);
                            }
                            if (s1_f.isEmpty()) {
                                xh.clear();
                                xs1.clear();
                            }
                            String remcdata = ((InvoiceRow) removedItems.get(i)).fourth;
                            String batchId = ((InvoiceRow) removedItems.get(i)).batchId;
                            int i22 = 3;
                            while (true) {
                                if (i22 >= xh.size()) {
                                    i22 = -1;
                                    break;
                                }
                                if (batchId.equals(xh.get(i22))) {
                                    break;
                                }
                                i22 += 6;
                            }
                            if (i22 == -1) {
                                String batchDate;
                                if (batchId.equals("0")) {
                                    batchDate = "";
                                } else {
                                    batchDate = database.getTagerInvoiceField(batchId);
                                }
                                if (!batchDate.isEmpty()) {
                                    xh.add("" + Double.parseDouble(qtyDiff) * -1.0);
                                    xh.add(remcdata);
                                    xh.add(((InvoiceRow) removedItems.get(i)).price);
                                    xh.add(batchId);
                                    xh.add(batchId);
                                    xh.add(batchId);
                                    xs1.add(batchDate);
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                } else if (s1_f.isEmpty()) {
                                    xh.add("" + Double.parseDouble(qtyDiff) * -1.0);
                                    xh.add(remcdata);
                                    xh.add(((InvoiceRow) removedItems.get(i)).price);
                                    xh.add("0");
                                    xh.add("0");
                                    xh.add("0");
                                    xs1.add("0");
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                    xs1.add(batchId);
                                } else if (((String) xh.get(3)).equals("0")) {
                                    xh.set(0, "" + (Double.parseDouble((String) xh.get(0)) + Double.parseDouble(qtyDiff) * -1.0));
                                } else {
                                    xh.add(0, "0");
                                    xh.add(0, "0");
                                    xh.add(0, "0");
                                    xh.add(0, ((InvoiceRow) removedItems.get(i)).price);
                                    xh.add(0, remcdata);
                                    xh.add(0, "" + Double.parseDouble(qtyDiff) * -1.0);
                                    xs1.add(0, batchId);
                                    xs1.add(0, batchId);
                                    xs1.add(0, batchId);
                                    xs1.add(0, batchId);
                                    xs1.add(0, batchId);
                                    xs1.add(0, "0");
                                }
                            } else {
                                i22 = i22 - 3;
                                xh.set(i22, "" + (Double.parseDouble((String) xh.get(i22)) + Double.parseDouble(qtyDiff) * -1.0));
                            }
                            String qrrr = "";
                            String qrrK = "";
                            for (int i1 = 0; i1 < xh.size(); i1++) {
                                qrrr = qrrr + (String) xh.get(i1) + "#";
                                qrrK = qrrK + (String) xs1.get(i1) + "#";
                            }
                            // Stock plus the removed quantity. Example: 7 + 5 = 12.0.
                            String newQuantity = "" + (Double.parseDouble(((InvoiceRow) arrayList2.get(0)).quantity)
                                    + Double.parseDouble(((InvoiceRow) removedItems.get(i)).quantity));
                            if (Double.parseDouble(newQuantity) < 0.0) {
                                newQuantity = "0";
                            }
                            database.updateItemQuantity(((InvoiceRow) arrayList2.get(0)).rowId, newQuantity);
                            database.setItemSpareValues(((InvoiceRow) arrayList2.get(0)).rowId, qrrr, qrrK);
                        }
                    }
                }

                Toast.makeText(getApplicationContext(), "تم تعديل فاتورة البيع رقم: " + invoiceNumber, Toast.LENGTH_LONG).show();
                // Ends the activity after the success message.
                finish();
            }
        });
        payDialog.show();
    }

    /**
     * Edit dialog for a product found by a typed barcode. Unlike showAddProductDialog it builds no
     * batch split: the new line's block holds a single entry.
     */
    public void showBarcodeItemDialog(String itemCode) {
        TextView titleTextView = editItemDialog.findViewById(R.id.sell_card_head_input);
        // The price label is relabeled for this use of the shared dialog.
        TextView priceLabel = editItemDialog.findViewById(2131296832);
        EditText qtyEditText = editItemDialog.findViewById(R.id.quantity_input);
        EditText priceEditText = editItemDialog.findViewById(R.id.input_price);
        Button saveBtn = editItemDialog.findViewById(R.id.save_btn);
        Button cancelButton = editItemDialog.findViewById(R.id.cancel_btn);
        qtyEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceLabel.setText("سعر البيع");
        qtyEditText.setHint("0");
        qtyEditText.setText("");
        qtyEditText.setSelectAllOnFocus(true);
        priceEditText.setSelectAllOnFocus(true);
        titleTextView.setText(itemCode);
        // The selling price is pre-filled from the stock line's fourth field, or "0" with no stock
        // line.
        if (!database.getItemLines(itemCode).isEmpty()) {
            priceEditText.setText(((InvoiceRow) database.getItemLines(itemCode).get(0)).fourth);
        } else {
            priceEditText.setText("0");
        }
        cancelButton.setOnClickListener(v -> editItemDialog.dismiss());
        saveBtn.setOnClickListener(v -> {
            String qty = qtyEditText.getText().toString();
            String price = priceEditText.getText().toString();
            if (qty.isEmpty()) {
                Toast.makeText(this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
            } else if (price.isEmpty()) {
                Toast.makeText(this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
            } else if (!database.getItemLines(itemCode).isEmpty()) {
                dropDetailBlock(itemCode);
                // Block: code, empty remaining strings, the stock price, the typed quantity and id
                // "0". At save this gives one sale row with batch id "0".
                productDetails.add(itemCode);
                productDetails.add("");
                productDetails.add("");
                productDetails.add(((InvoiceRow) database.getItemLines(itemCode).get(0)).price + "#");
                productDetails.add(qty + "#");
                productDetails.add("0#");
                items.add(new InvoiceRow("", itemCode, qty, "", price, ""));
                // Added to both lists at the same position, keeping originalItems parallel to
                // items.
                originalItems.add(new InvoiceRow("", itemCode, qty, "", price, "new"));
                refreshItems();
                editItemDialog.dismiss();
                productSearch.setText("");
                barcodeInput.setText("");
            }
        });
        editItemDialog.show();
    }

    /**
     * Rebuilds the list adapter from items, attaches swipe-to-remove and recomputes the totals.
     */
    public void refreshItems() {
        ArrayList rows = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            // Adapter rows carry only code, quantity and price.
            rows.add(new InvoiceItem(((InvoiceRow) items.get(i)).itemCode, ((InvoiceRow) items.get(i)).quantity,
                    ((InvoiceRow) items.get(i)).price));
        }
        ParsedAmountAdapter adapter = new ParsedAmountAdapter(this, 2131493061, rows);
        itemsList.setAdapter(adapter);
        // السحب لحذف صنف من الفاتورة
        ListSwipeTouch touchListener = new ListSwipeTouch(itemsList, new ListSwipeTouch.DismissCallbacks() {
            @Override
            public void onDismiss(ListView listView, int[] positions) {
                for (int position : positions) {
                    if (items.size() != 1) {
                        // The original copy is recorded so that, at save, a saved line is restored
                        // by its quantity as last saved. Unsaved lines carry an empty rowId and
                        // are skipped.
                        removedItems.add((InvoiceRow) originalItems.get(position));
                        // The same position is removed from the adapter rows, items and
                        // originalItems, keeping them aligned.
                        rows.remove(position);
                        items.remove(position);
                        originalItems.remove(position);
                        updateTotals();
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), "يجب وجود صنف واحد على الاقل بالفاتورة",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public boolean canDismiss(int position) {
                // Every row may be swiped.
                return true;
            }
        });
        itemsList.setOnTouchListener(touchListener);
        updateTotals();
    }

    /**
     * Builds a new date picker dialog on each call, capped at 24 months ahead. Confirming sets
     * saleDate and the bound date button.
     */
    public void showDatePicker() {
        (dateDialog = new Dialog(this)).setContentView(2131492914);
        DatePicker datePicker = dateDialog.findViewById(2131296505);
        Button okButton = dateDialog.findViewById(R.id.save_btn);
        Button cancelButton = dateDialog.findViewById(R.id.cancel_btn);
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(calendar.getTimeInMillis());
        okButton.setOnClickListener(view -> {
            Calendar picked = Calendar.getInstance();
            // Only year, month and day are set, so the current time of day stays in the
            // millisecond value.
            picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            String date = dateFormat.format(picked.getTime());
            // Stored as a millisecond string, the same form as the header value it replaces.
            saleDate = "" + picked.getTimeInMillis();
            dateButton.setText(date);
            dateDialog.dismiss();
        });
        cancelButton.setOnClickListener(view -> dateDialog.dismiss());
        dateDialog.show();
    }

    /**
     * Takes the typed product name as the code and opens the add dialog.
     */
    public void add(View view) {
        pendingProductCode = productSearch.getText().toString();
        showAddProductDialog();
    }

    /**
     * Looks up a typed barcode. A known product not yet on the invoice gets a beep, closes the
     * scanner area and opens the barcode item dialog.
     */
    public void addBarcodeKeyboard(View view) {
        String barcode = barcodeInput.getText().toString();
        if (barcode.isEmpty()) {
            Toast.makeText(this, "ادخل رقم الباركود", Toast.LENGTH_SHORT).show();
        } else {
            String itemCode = database.findItemByBarcode(barcode);
            // A null code means the barcode is unknown, and a message says so.
            if (itemCode != null) {
                for (int i = 0; i < items.size(); i++) {
                    if (((InvoiceRow) items.get(i)).itemCode.equals(itemCode)) {
                        Toast.makeText(this, "تم اضافة هذا المنتج مسبقا", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                beepPlayer.start();
                ViewGroup.LayoutParams params = scannerParams;
                params.height = collapsedHeight;
                scannerContainer.setLayoutParams(params);
                barcodeButton.setText(getString(2131886544));
                barcodeButton.setTextColor(getResources().getColor(2131034888));
                showBarcodeItemDialog(itemCode);
                return;
            }
            Toast.makeText(this, "هذا الباركود غير موجود", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toggles the scanner. A container at the one-pixel collapsed height opens it, asking for
     * camera permission first; any other height collapses it and stops the camera.
     */
    public void barcode(View view) {
        int height = previousHeight = scannerContainer.getHeight();
        int collapsed = collapsedHeight;
        if (height == collapsed) {
            requestCameraAndScan();
            barcodeButton.setText(getString(2131886268));
            barcodeButton.setTextColor(getResources().getColor(2131034142));
        } else {
            ViewGroup.LayoutParams params = scannerParams;
            params.height = collapsed;
            scannerContainer.setLayoutParams(params);
            scannerView.stopCamera();
            barcodeButton.setText(getString(2131886544));
            barcodeButton.setTextColor(getResources().getColor(2131034888));
        }
    }

    /**
     * Discards all edits by reloading header and lines from the database and clearing
     * removedItems. previousBalanceText and productDetails are left as they were.
     */
    public void clearOnClick(View view) {
        invoiceHeader = database.getInvoiceHeader(invoiceNumber);
        items = database.getInvoiceItems(invoiceNumber);
        removedItems.clear();
        // The adapter is rebuilt before originalItems is reloaded; the swipe handler reads
        // originalItems only when a swipe happens.
        refreshItems();
        originalItems = database.getInvoiceItems(invoiceNumber);
        previousBalance = ((InvoiceRow) invoiceHeader.get(0)).price;
        String status = ((InvoiceRow) invoiceHeader.get(1)).price;
        discountedTotalText.setText(((InvoiceRow) invoiceHeader.get(0)).rowId);
        paidText.setText(((InvoiceRow) invoiceHeader.get(0)).itemCode);
        customerText.setText(((InvoiceRow) invoiceHeader.get(0)).quantity);
        dateText.setText(((InvoiceRow) invoiceHeader.get(0)).fourth);
        paymentStatusText.setText(status);
        saleDate = ((InvoiceRow) invoiceHeader.get(0)).batchId;
    }

    /**
     * ZXing result callback. A known product not yet on the invoice closes the scanner and opens
     * the add dialog; otherwise a message is shown and scanning resumes.
     */
    @Override
    public void handleResult(Result result) {
        String barcode = result.getText();
        String itemCode = database.findItemByBarcode(barcode);
        beepPlayer.start();
        if (itemCode != null) {
            for (int i = 0; i < items.size(); i++) {
                if (((InvoiceRow) items.get(i)).itemCode.equals(itemCode)) {
                    Toast.makeText(this, "تم اضافة هذا المنتج مسبقا", Toast.LENGTH_SHORT).show();
                    // The camera is restarted with this handler so later scans are delivered.
                    scannerView.setResultHandler(this);
                    scannerView.startCamera();
                    return;
                }
            }
            // Collapses the scanner area before handing the code to the add dialog.
            ViewGroup.LayoutParams params = scannerParams;
            params.height = collapsedHeight;
            scannerContainer.setLayoutParams(params);
            scannerView.stopCamera();
            barcodeButton.setText(getString(2131886544));
            barcodeButton.setTextColor(getResources().getColor(2131034888));
            pendingProductCode = itemCode;
            showAddProductDialog();
            return;
        }
        Toast.makeText(this, "هذا الباركود غير موجود", Toast.LENGTH_SHORT).show();
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    /**
     * Binds views, builds the three reused dialogs, loads the invoice, derives tax and payment
     * state from the header, and wires search and line taps. Everything else relies on these
     * fields.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131492972);
        // English as the default locale makes DecimalFormat output use '.' and ASCII digits, which
        // the many Double.parseDouble calls need.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources()
                .updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());
        // The application object doubles as the holder for the invoice number and scanned barcode.
        globals = (Global_Varible) getApplicationContext();
        expandedHeight = dpToPx(200);
        invoiceNumber = globals.getInvoiceNumber();
        getTitleBar().setTitle(getString(2131886245) + invoiceNumber);
        (editItemDialog = new Dialog(this)).setContentView(2131492958);
        editItemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        (editPriceDialog = new Dialog(this)).setContentView(2131492959);
        editPriceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        (payDialog = new Dialog(this)).setContentView(2131492961);
        // The shared payment fields start out bound to payDialog; showPayDetailsDialog rebinds
        // them.
        dateButton = payDialog.findViewById(R.id.sale_date);
        paidInput = payDialog.findViewById(R.id.paid_input);
        changeText = payDialog.findViewById(R.id.change_input);
        amountDueText = payDialog.findViewById(R.id.amount_due_input);
        statusText = payDialog.findViewById(R.id.status_input);
        cashInput = payDialog.findViewById(R.id.cash_input);
        scannerView = findViewById(2131297234);
        scannerContainer = findViewById(2131297237);
        addButton = findViewById(2131296344);
        productSearch = findViewById(2131296672);
        productStatusText = findViewById(2131296814);
        itemsList = findViewById(2131296703);
        formLayout = findViewById(2131297173);
        totalLabel = findViewById(2131297180);
        barcodeInput = findViewById(2131296559);
        barcodeButton = findViewById(2131296377);
        summaryLayout = findViewById(2131297173);
        totalsLayout = findViewById(2131297149);
        payLayout = findViewById(2131296945);
        addItemLayout = findViewById(2131296338);
        payDetailsLayout = findViewById(2131296849);
        listLayout = findViewById(2131296700);
        discountedTotalText = findViewById(2131297176);
        paidText = findViewById(2131296829);
        customerText = findViewById(2131296497);
        dateText = findViewById(2131296507);
        paymentStatusText = findViewById(2131296851);
        previousBalanceText = findViewById(2131296534);
        currency = database.getCurrency();
        setListViewHeight(itemsList);
        TextView buttonText = barcodeButton;
        buttonText.setPaintFlags(buttonText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ViewGroup.LayoutParams layoutParams = scannerContainer.getLayoutParams();
        // Kept as the container's own params object, so later height changes only need
        // setLayoutParams.
        scannerParams = layoutParams;
        layoutParams.height = collapsedHeight;
        scannerContainer.setLayoutParams(layoutParams);
        addItemLayout.setVisibility(View.INVISIBLE);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Both formats cut to at most four decimals; see the field comments for how they differ.
        priceFormat = new DecimalFormat("0.####");
        decimalFormat = new DecimalFormat("#.####");
        beepPlayer = MediaPlayer.create(getApplicationContext(), 2131820544);
        invoiceHeader = database.getInvoiceHeader(invoiceNumber);
        items = database.getInvoiceItems(invoiceNumber);
        refreshItems();
        // A second query supplies the reference list. The edit dialogs replace items' rows with
        // new InvoiceRow objects rather than changing them.
        originalItems = database.getInvoiceItems(invoiceNumber);
        previousBalance = ((InvoiceRow) invoiceHeader.get(0)).price;
        String status = ((InvoiceRow) invoiceHeader.get(1)).price;
        discountedTotalText.setText(((InvoiceRow) invoiceHeader.get(0)).rowId);
        paidText.setText(((InvoiceRow) invoiceHeader.get(0)).itemCode);
        customerText.setText(((InvoiceRow) invoiceHeader.get(0)).quantity);
        dateText.setText(((InvoiceRow) invoiceHeader.get(0)).fourth);
        paymentStatusText.setText(status);
        previousBalanceText.setText(previousBalance);
        saleDate = ((InvoiceRow) invoiceHeader.get(0)).batchId;
        originalTotal = Double.parseDouble(((InvoiceRow) invoiceHeader.get(1)).quantity);
        // A blank tax field means no tax, which also sends saving to the tax-free dialog.
        if (((InvoiceRow) invoiceHeader.get(1)).fourth.isEmpty()) {
            taxRate = 0.0;
        } else {
            taxRate = Double.parseDouble(((InvoiceRow) invoiceHeader.get(1)).fourth);
        }
        originalAmount = ((InvoiceRow) invoiceHeader.get(1)).rowId;
        invoiceTotal = ((InvoiceRow) invoiceHeader.get(0)).itemCode;
        customerName = ((InvoiceRow) invoiceHeader.get(0)).quantity;
        originalCustomer = ((InvoiceRow) invoiceHeader.get(1)).itemCode;
        saleType = ((InvoiceRow) invoiceHeader.get(1)).batchId;
        // The placeholder customer label is treated as no customer.
        if (customerName.equals("بدون عميل")) {
            customerName = "";
        }
        // Exact comparison: an invoiceTotal of 500 against an originalAmount of 500 marks it paid
        // in full; 500 against 300 does not.
        if (Double.parseDouble(invoiceTotal) == Double.parseDouble(originalAmount)) {
            isPaidInFull = true;
        }
        setupProductSearch();
        setupItemClick();
        // Keeps the on-screen keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after each return to this screen, so a barcode left in the holder by another screen
        // is checked once.
        checkScannedBarcode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the activity leaves the foreground.
        scannerView.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the camera stopped in onPause starts again when the scanner area is open
        if (scannerParams.height == expandedHeight) {
            scannerView.setResultHandler(this);
            scannerView.startCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the beep player; the null check and reset keep this from running twice on the same
        // player.
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 0 is PackageManager.PERMISSION_GRANTED. A denial only puts the button back in its closed
        // state.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == 0) {
            startScanner();
        } else if (requestCode == 200) {
            barcodeButton.setText(getString(2131886544));
            barcodeButton.setTextColor(getResources().getColor(2131034888));
        }
    }

    /**
     * Layout click hook for the save button.
     */
    public void saveOnClick(View view) {
        showSaveDialog();
    }

    /**
     * Shows the add panel and places the list below it with 10 dp margins; the BELOW rule uses the
     * same view id as addItemLayout.
     */
    public void showAddItem(View view) {
        payDetailsLayout.setVisibility(View.INVISIBLE);
        addItemLayout.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, 2131296338);
        int margin = dpToPx(10);
        params.setMargins(margin, margin, margin, margin);
        listLayout.setLayoutParams(params);
    }

    /**
     * Closes the scanner, shows the payment panel and places the list below it; the BELOW rule
     * uses the same view id as payDetailsLayout.
     */
    public void showPayDetailsLay(View view) {
        ViewGroup.LayoutParams scannerLayoutParams = scannerParams;
        scannerLayoutParams.height = collapsedHeight;
        scannerContainer.setLayoutParams(scannerLayoutParams);
        scannerView.stopCamera();
        barcodeButton.setText(getString(2131886544));
        barcodeButton.setTextColor(getResources().getColor(2131034888));
        payDetailsLayout.setVisibility(View.VISIBLE);
        addItemLayout.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, 2131296849);
        int margin = dpToPx(10);
        params.setMargins(margin, margin, margin, margin);
        listLayout.setLayoutParams(params);
    }
}
