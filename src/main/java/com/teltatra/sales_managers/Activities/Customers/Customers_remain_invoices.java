/*
 * Lists one customer's unpaid invoices and records payments against them, either for one tapped
 * invoice or as a lump sum spread over all of them. onCreate takes the customer id from the
 * application-wide Global_Varible, loads invoices and passes them to showInvoices, which keeps
 * shownInvoices in step with the adapter so tap positions map to rows. Both payment paths raise
 * invoices' paid cost, write one receipt through addSaleRecord, hand its id to adjustBalance, and
 * reload the list from the database.
 */
package com.teltatra.sales_managers.Activities.Customers;

import base.BaseActivity;
import app.model.InvoiceRow;
import app.database.StoreDatabase;
import app.adapter.DatedRecordAdapter;
import util.StringUtils;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.sales_managers.Activities.Show_invoice;
import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Customers_remain_invoices extends BaseActivity {
    AutoCompleteTextView customerSearch;
    ListView invoiceList;
    TextView headerText;
    /**
     * Read from the application state in onCreate; every query and receipt on this screen is keyed
     * by it.
     */
    String customerId;
    String customerName;

    Global_Varible appState;
    Dialog paymentDialog; // paid remaining  amount dialog
    /**
     * Decimal text of the amount owed; reset to "0" when either dialog opens, and in the lump-sum
     * dialog it holds the total that the entered amount is checked against.
     */
    String remainingTotal;
    /**
     * Epoch milliseconds as text for the single-invoice dialog; set to the moment the dialog opens
     * and replaced by pickPaymentDate.
     */
    String paymentDate;
    /**
     * Reassigned each time an invoice dialog opens, so pickPaymentDate writes to the button of the
     * most recently opened one.
     */
    Button dateButton;
    SimpleDateFormat dateFormat;
    /**
     * Same role as paymentDate but for the lump-sum dialog, replaced by pickSecondDate.
     */
    String secondPaymentDate;
    Button secondDateButton;

    StoreDatabase salesDatabase = new StoreDatabase(this);
    /**
     * Last list loaded from getCustomerUnpaidInvoices; the search filters this copy instead of
     * querying again, and the lump-sum dialog sums and pays over it.
     */
    ArrayList<InvoiceRow> invoices = new ArrayList<>();
    // Rows currently shown in the list, filtered or not
    ArrayList<InvoiceRow> shownInvoices = new ArrayList<>();

    // Marks the receipt and, when enabled, moves the stored balance by the paid amount
    private void adjustBalance(String invoiceNo, String paidAmount, int operation) {
        // Element 1 of the detail flags turns balance tracking on; when it is false only the
        // receipt's spare column is cleared and no balance changes.
        boolean paymentMode = (Boolean) salesDatabase.getDetailFlags().get(1);

        if (paymentMode) {
            DecimalFormat df = new DecimalFormat("0.####");
            // The receipt row is marked with "1" before the stored balance is moved.
            salesDatabase.updateTable2Spare(invoiceNo, "1");

            double currentSpare = Double.parseDouble(salesDatabase.getSpare2Setting());
            // Operation 0 adds and any other value subtracts; e.g. a stored "100" with paid "25.5"
            // and operation 0 gives 125.5, written back with up to four decimals as "125.5". Both
            // callers here pass 0.
            double updatedSpare = (operation == 0)
                    ? currentSpare + Double.parseDouble(paidAmount)
                    : currentSpare - Double.parseDouble(paidAmount);

            salesDatabase.setDetailsSpare2(df.format(updatedSpare));
        } else {
            salesDatabase.updateTable2Spare(invoiceNo, "");
        }
    }

    public void setupSearch() {
        // Search filter on unpaid invoice list based on invoice number
        customerSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = customerSearch.getText().toString();
                // An empty box reloads from the database so recent payments show; otherwise
                // invoices is filtered by invoice-number prefix, e.g. "12" keeps 12 and 125 but
                // not 312.
                if (keyword.isEmpty()) {
                    invoices = salesDatabase.getCustomerUnpaidInvoices(customerId);
                    showInvoices(invoices);
                } else {
                    ArrayList<InvoiceRow> filteredList = new ArrayList<>();
                    for (int i = 0; i < invoices.size(); i++) {
                        if (invoices.get(i).number.startsWith(keyword)) {
                            filteredList.add(invoices.get(i));
                        }
                    }
                    // Only shownInvoices changes, so invoices keeps the full list for the next
                    // keystroke.
                    showInvoices(filteredList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    public void setupInvoiceClick() {
        // A fresh dialog is built per tap; position indexes shownInvoices, which matches the
        // adapter because showInvoices sets both together, so taps on a filtered list pick the
        // right row.
        invoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // remaining amount dialog
                paymentDialog = new Dialog(Customers_remain_invoices.this);
                paymentDialog.setContentView(R.layout.cusomter_invoice_payment);
                TextView messageText = paymentDialog.findViewById(R.id.message_text_view);
                TextView totalText = paymentDialog.findViewById(R.id.cost_text_value);
                EditText noteEdit = paymentDialog.findViewById(R.id.description_field);
                dateButton = paymentDialog.findViewById(R.id.date_pick_button);
                EditText rateEdit = paymentDialog.findViewById(R.id.transaction_rate_edit);
                Button gotoButton = paymentDialog.findViewById(R.id.goto_button);
                Button okButton = paymentDialog.findViewById(R.id.ok_pay_ck_button);
                Button cancelButton = paymentDialog.findViewById(R.id.cancel_pay_ck_button);

                // Numeric keypad with a decimal point; the text is still normalized and parsed
                // when OK is pressed.
                rateEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                rateEdit.setSelectAllOnFocus(true);
                
                messageText.setText("سداد المبلغ المتبقي او جزء منه للعميل: " + customerName + "  فاتورة رقم: " +
                        shownInvoices.get(position).number);
                remainingTotal = "0";
                Calendar cal = Calendar.getInstance();
                String nowDate = dateFormat.format(cal.getTime());
                dateButton.setText(nowDate);
                // The default payment date is the moment the dialog opens; the button shows only
                // its yyyy-MM-dd form while the millisecond value is what gets stored.
                paymentDate = "" + cal.getTimeInMillis();

                paymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                totalText.setText(shownInvoices.get(position).remaining);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String paidAmountStr = StringUtils.normalizeNumber(rateEdit.getText().toString());
                        // Empty input or a lone "." becomes "0" so parseDouble gets a number, and
                        // the zero check below then asks for an amount instead.
                        if(paidAmountStr.isEmpty() | paidAmountStr.equals(".")) paidAmountStr = "0";

                        double paidAmount = Double.parseDouble(paidAmountStr);
                        if (paidAmount == 0) {
                            Toast.makeText(getApplicationContext(), "ادخل المبلغ المدفوع", Toast.LENGTH_SHORT).show();
                        } else {
                            // The amount may equal but not exceed the row's remaining value; e.g.
                            // with 40 remaining, 40 is accepted and 40.01 refused.
                            if (paidAmount > Double.parseDouble(shownInvoices.get(position).remaining)) {
                                Toast.makeText(getApplicationContext(), "المبلغ المدفوع اكبر من المبلغ المتبقى", Toast.LENGTH_LONG).show();
                            } else {

                                DecimalFormat df = new DecimalFormat("0.##");
                                String note = noteEdit.getText().toString();
                                double invoicePaid = Double.parseDouble(shownInvoices.get(position).paidCost);
                                // New paid cost is the old paid cost plus this payment, rounded by
                                // 0.##; e.g. "60" plus 15.5 is stored as "75.5".
                                salesDatabase.setInvoicePaidCost(shownInvoices.get(position).number, df.format(invoicePaid + paidAmount));
                                // One receipt row per payment, carrying the customer, the amount,
                                // the chosen date and the note; the second and third arguments are
                                // fixed here.
                                salesDatabase.addSaleRecord(customerId, "", "0", df.format(paidAmount), paymentDate, note);
                                // The receipt number is read back as the newest Table2 id right
                                // after the insert, so nothing else may insert into that table in
                                // between.
                                String paymentReceiptNum = salesDatabase.getLastTable2Id();
                                adjustBalance(paymentReceiptNum, df.format(paidAmount), 0);
                                Toast.makeText(getApplicationContext(), "تم حفظ سند القبض: "+paymentReceiptNum, Toast.LENGTH_SHORT).show();
                                // Redisplaying the full reloaded list replaces any filtered rows
                                // while the search text stays as typed.
                                invoices = salesDatabase.getCustomerUnpaidInvoices(customerId);
                                showInvoices(invoices);

                                paymentDialog.dismiss();
                            }
                        }
                    }
                });
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        paymentDialog.dismiss();
                    }
                });
                gotoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // show invoice
                        appState.setInvoiceNumber(shownInvoices.get(position).number);
                        Intent intent = new Intent(Customers_remain_invoices.this, Show_invoice.class);
                        intent.putExtra("table", "sells");
                        startActivity(intent);
                    }
                });

                rateEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        rateEdit.selectAll();
                    }
                });

                dateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pickPaymentDate();
                    }
                });

                paymentDialog.show();

            }
        });
    }

    /**
     * One entered amount is spread over every row of invoices, not just the filtered ones, and a
     * single receipt is written for the whole amount.
     */
    public void showPaymentDialog() {
        // remaining amount dialog
        Dialog dialog = new Dialog(Customers_remain_invoices.this);

        dialog.setContentView(R.layout.dialog_customer_payment);
        TextView messageText = dialog.findViewById(R.id.message_text_view);
        TextView balanceText = dialog.findViewById(R.id.cost_text_value);
        EditText noteEdit = dialog.findViewById(R.id.description_field);
        secondDateButton = dialog.findViewById(R.id.date_pick_button);
        EditText rateEdit = dialog.findViewById(R.id.transaction_rate_edit);
        Button okButton = dialog.findViewById(R.id.ok_pay_ck_button);
        Button cancelButton = dialog.findViewById(R.id.cancel_pay_ck_button);

        rateEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        rateEdit.setSelectAllOnFocus(true);
        messageText.setText("سداد المبلغ المتبقي او جزء منه للعميل\n" + customerName);

        Calendar calendar = Calendar.getInstance();
        String nowDate = dateFormat.format(calendar.getTime());
        secondDateButton.setText(nowDate);
        secondPaymentDate = "" + calendar.getTimeInMillis();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        remainingTotal = "0";
        for (int i = 0; i < invoices.size(); i++) {
            // Running sum of each loaded invoice's remaining value kept as text; e.g. rows with 30
            // and 50 remaining give "80.0".
            remainingTotal = (Double.parseDouble(invoices.get(i).remaining) + Double.parseDouble(remainingTotal))+"";
        }
        balanceText.setText(remainingTotal);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String paidAmountStr = StringUtils.normalizeNumber(rateEdit.getText().toString());
                if(paidAmountStr.isEmpty() | paidAmountStr.equals(".")) paidAmountStr = "0";

                double paidAmount = Double.parseDouble(paidAmountStr);
                if (paidAmount == 0) {
                    Toast.makeText(getApplicationContext(), "ادخل المبلغ المدفوع", Toast.LENGTH_SHORT).show();
                } else {
                    if (paidAmount > Double.parseDouble(remainingTotal)) {
                        Toast.makeText(getApplicationContext(), "المبلغ المدفوع اكبر من المبلغ المتبقى", Toast.LENGTH_LONG).show();
                    } else {

                        DecimalFormat df = new DecimalFormat("0.##");
                        String note = noteEdit.getText().toString();
                        int position = 0;

                        // Spread the payment over the invoices in list order
                        while ((position < invoices.size()) && (paidAmount > 0)) {

                            // A row whose remaining fits in what is left gets paid cost set to its
                            // total cost; otherwise what is left is added to its paid cost. Paying
                            // 60 over rows with 30 and 50 remaining: the first becomes fully paid
                            // leaving 30, the second gets paid cost plus 30, and the amount drops
                            // to -20, ending the loop.
                            if (Double.parseDouble(invoices.get(position).remaining) <=  paidAmount) {
                                salesDatabase.setInvoicePaidCost(invoices.get(position).number,  invoices.get(position).totalCost);
                            } else {
                                double invoicePaid = Double.parseDouble(invoices.get(position).paidCost);
                                salesDatabase.setInvoicePaidCost(invoices.get(position).number, "" + df.format(invoicePaid + paidAmount));
                            }

                            // The row's whole remaining value is subtracted even when only part
                            // was applied, which is what takes the amount to zero or below and
                            // stops the loop.
                            paidAmount -= Double.parseDouble(invoices.get(position).remaining);
                            position++;

                        }

                        // paidAmount has been consumed by the loop, so the receipt amount is
                        // parsed again from paidAmountStr.
                        salesDatabase.addSaleRecord(customerId, "", "0", df.format(Double.parseDouble(paidAmountStr)), secondPaymentDate, note);
                        String paymentReceiptNum = salesDatabase.getLastTable2Id();
                        adjustBalance(paymentReceiptNum, df.format(Double.parseDouble(paidAmountStr)), 0);
                        Toast.makeText(getApplicationContext(), "تم حفظ سند القبض: "+paymentReceiptNum, Toast.LENGTH_SHORT).show();
                        invoices = salesDatabase.getCustomerUnpaidInvoices(customerId);
                        showInvoices(invoices);
                        dialog.dismiss();
                    }
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        rateEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rateEdit.selectAll();
            }
        });

        secondDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickSecondDate();
            }
        });
        dialog.show();

    }

    /**
     * Builds a new adapter on each call and records the same list as shownInvoices; callers pass
     * either the full invoices list or a filtered copy.
     */
    public void showInvoices(ArrayList<InvoiceRow> list) {
        shownInvoices = list;
        DatedRecordAdapter adapter = new DatedRecordAdapter(Customers_remain_invoices.this, R.layout.template_unpaid_invoice, list);
        invoiceList.setAdapter(adapter);
    }

    /**
     * Writes paymentDate and dateButton, so it relies on an invoice dialog having assigned
     * dateButton first.
     */
    public void pickPaymentDate() {
        Dialog dateDialog = new Dialog(Customers_remain_invoices.this);
        dateDialog.setContentView(R.layout.alert_date_picker);

        DatePicker datePicker = dateDialog.findViewById(R.id.alert_dates_picker);
        Button okButton = dateDialog.findViewById(R.id.ok_pay_ck_button);
        Button cancelButton = dateDialog.findViewById(R.id.cancel_pay_ck_button);

        Calendar max = Calendar.getInstance();
        // Dates up to 24 months ahead of today can be picked; no lower limit is set.
        max.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(max.getTimeInMillis());

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                // Only year, month and day are set, so the stored milliseconds keep the current
                // time of day.
                cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                String date = dateFormat.format(cal.getTime());

                paymentDate = cal.getTimeInMillis() + "";
                dateButton.setText(date);
                dateDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateDialog.dismiss();
            }
        });
        dateDialog.show();
    }

    /**
     * Same steps as pickPaymentDate, but it writes secondPaymentDate and secondDateButton for the
     * lump-sum dialog.
     */
    public void pickSecondDate() {
        Dialog dateDialog = new Dialog(Customers_remain_invoices.this);
        dateDialog.setContentView(R.layout.alert_date_picker);

        DatePicker datePicker = dateDialog.findViewById(R.id.alert_dates_picker);
        Button okButton = dateDialog.findViewById(R.id.ok_pay_ck_button);
        Button cancelButton = dateDialog.findViewById(R.id.cancel_pay_ck_button);

        Calendar max = Calendar.getInstance();
        max.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(max.getTimeInMillis());

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                String date = dateFormat.format(cal.getTime());

                secondPaymentDate = cal.getTimeInMillis() + "";
                secondDateButton.setText(date);
                dateDialog.dismiss();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateDialog.dismiss();
            }
        });
        dateDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_remaining_invoices);

        // Set locale to English
        Locale newLocale = new Locale("en");
        // Runs before dateFormat is created, so Locale.getDefault() below returns the English
        // locale and dates are formatted with it.
        Locale.setDefault(newLocale);
        Configuration config = new Configuration();
        config.locale = newLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Initialize views
        customerSearch = findViewById(R.id.customer_name_auto_text_view);
        invoiceList = findViewById(R.id.times_records_list);
        headerText = findViewById(R.id.header_text_view);
        // Initialize date format and variables
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The application object is cast to Global_Varible, and the customer id is read from it.
        appState = ((Global_Varible) getApplicationContext());
        customerId = appState.getCustomerId();
        customerName = salesDatabase.findCustomerNameById(customerId);

        headerText.setText("الفواتير المطلوب من العميل: " + " " + customerName);

        // Load unpaid invoices and set up search and click listeners
        invoices = salesDatabase.getCustomerUnpaidInvoices(customerId);
        showInvoices(invoices);
        // Listeners are attached after the first showInvoices, so invoices and shownInvoices are
        // filled before any keystroke or tap.
        setupSearch();
        setupInvoiceClick();
        // Keeps the keyboard hidden when the screen opens, even though the search box can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }


    /**
     * Opens the lump-sum dialog; the view argument is not used.
     */
    public void saveOnClick(View v){
        showPaymentDialog();
    }
}
