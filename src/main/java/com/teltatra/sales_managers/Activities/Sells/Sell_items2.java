package com.teltatra.sales_managers.Activities.Sells;

import C0.BaseActivity;
import D0.StoreDatabase;
import b5.GuideView;
import modes.DismissType;
import modes.Gravity;
import d5.GuideListener;

import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import com.teltatra.sales_managers.Classes.Global_Varible;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import m1.EscPosPrinter;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class Sell_items2 extends BaseActivity implements ZXingScannerView.ResultHandler {
    int discountValue = 0, saleMode = 0, cartSize, collapsedHeight = 1, pageSize = 200, pendingCount, activeScanner, dialogState = 0, itemIndex;
    double subtotal, grandTotal;
    boolean firstRun = true, busy;
    String customerCode, barcodeText, dateString, dateMillis, invoiceNumber, invoiceNumber2, currentInvoiceId, discountMode, note;
    /**
     * taxedTotalText is the caption put in taxLabel when tax mode is active.
     */
    String invoiceTotalText = "اجمالى الفاتورة", taxedTotalText = "الاجمالى بالضريبة";
    String customerName, currency;
    StoreDatabase database = new StoreDatabase(this);
    ArrayList cartItems2 = new ArrayList(), currentDetails = new ArrayList();
    ArrayList cartItems = new ArrayList(), paymentItems = new ArrayList();
    ArrayList discountItems = new ArrayList(), bundleItems = new ArrayList(), itemList = new ArrayList();
    ArrayList cartRows = new ArrayList();
    Double subtotal2 = 0.0;
    Handler handler = new Handler();
    DecimalFormat priceFormat2;
    DecimalFormat priceFormat, quantityFormat;
    Calendar calendar;
    SimpleDateFormat dateFormat;
    Dialog datePickerDialog, dialog, confirmDialog;
    private final Runnable clearBusyRunnable = new Runnable() {
        @Override
        public void run() {
            // When run, this only clears busy and touches no views.
            busy = false;
        }
    };
    EditText discountInput, barcodeInput, changeInput;
    AutoCompleteTextView itemSearch;
    GuideView activeDialog;
    TextView summaryLabel, labelView, countLabel, totalLabel, discountLabel, taxLabel, netTotalLabel, priceLabel, dueLabel;
    TextView changeLabel, summaryView;
    Button cancelButton2, dateButton2, addButton, cancelButton, actionButton;
    LinearLayout itemsLayout2, itemsLayout, cartLayout, cartLayout2, paymentLayout, barcodeLayout;
    RelativeLayout discountLayout, discountRow, discountRow2, extraRow, extraRow2, cashRow, cardRow, bottomLayout;
    Switch taxSwitch;
    ImageView cameraIcon, barcodeIcon, logoImage;
    Global_Varible globalVars;
    private ZXingScannerView scannerView, scannerView2;
    EscPosPrinter itemSelectionListener;
    MediaPlayer beepPlayer;
    ListView itemList2;
    ViewGroup.LayoutParams scannerLayoutParams;

    private void showConfirmDialog(String title, String message, View anchor) {
        GuideView.Builder builder = new GuideView.Builder(this);
        builder.setTitle(title);
        builder.setContentText(message);
        builder.setGravity(Gravity.center);
        builder.setDismissType(DismissType.anywhere);
        // The message is passed both as plain content text and as an HTML-coloured span.
        builder.setContentSpan((Spannable) Html.fromHtml("<font color='#3700B3'>" + message + "</p>"));
        builder.setTargetView(anchor).build();
        builder.setGuideListener(new GuideListener() {
            @Override
            public void onDismiss(View view) {
                // Dismissing the guide anywhere clears firstRun.
                firstRun = false;
            }
        });
        activeDialog = builder.build();
        activeDialog.show();
    }

    private void addToTotal(String invoiceId, String amount) {
        try {
            // Only the first entry of getDetailFlags decides the branch. The invoice is marked
            // before the stored total is parsed, so a parse failure leaves it marked "1" with the
            // total unchanged, and the exception is swallowed.
            boolean hasCurrency = (Boolean) database.getDetailFlags().get(0);
            if (hasCurrency) {
                database.updateCustomerInvoiceSpare(invoiceId, "1");
                double total = Double.parseDouble(database.getSpare2Setting());
                double added = Double.parseDouble(amount);
                // The stored total is rewritten through quantityFormat, so it keeps that pattern's
                // rounding. For example, 10.5 plus "2.25" is stored as format(12.75).
                String newTotal = quantityFormat.format(total + added);
                database.setDetailsSpare2(newTotal);
            } else {
                database.updateCustomerInvoiceSpare(invoiceId, "");
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    private void subtractFromTotal(String invoiceId, String amount) {
        try {
            // This mirrors addToTotal for returns. The amount is subtracted, and the result can go
            // below zero.
            boolean hasCurrency = (Boolean) database.getDetailFlags().get(0);
            if (hasCurrency) {
                database.updateCustomerReturnSpare(invoiceId, "1");
                double total = Double.parseDouble(database.getSpare2Setting());
                double deducted = Double.parseDouble(amount);
                String newTotal = quantityFormat.format(total - deducted);
                database.setDetailsSpare2(newTotal);
            } else {
                database.updateCustomerReturnSpare(invoiceId, "");
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    // 0 collapses the row, -1 wraps its content, a positive value is converted to pixels
    private void setRowHeight(int height, RelativeLayout row) {
        ViewGroup.LayoutParams lp = row.getLayoutParams();
        // Heights below -1 match no branch and leave the row's layout params unchanged. The -2 set
        // for -1 is ViewGroup.LayoutParams.WRAP_CONTENT.
        if (height == 0) {
            lp.height = 0;
            row.setLayoutParams(lp);
        } else if (height == -1) {
            lp.height = -2;
            row.setLayoutParams(lp);
        } else if (height > 0) {
            lp.height = toPixels(height);
            row.setLayoutParams(lp);
        }
    }

    private void refreshTotals() {
        // Empty mode hides all four rows and shows the plain subtotal. "1" shows only discountRow
        // and turns the tax switch off. Any other value shows every row and adds tax.
        discountMode = database.getPound7();

        if (discountMode.isEmpty()) {
            setRowHeight(0, discountRow);
            setRowHeight(0, discountRow2);
            setRowHeight(0, extraRow);
            setRowHeight(0, extraRow2);

            totalLabel.setText(quantityFormat.format(subtotal));
            changeInput.setHint(quantityFormat.format(subtotal));

        } else if (discountMode.equals("1")) {
            setRowHeight(-1, discountRow);
            setRowHeight(0, discountRow2);
            setRowHeight(0, extraRow);
            setRowHeight(0, extraRow2);

            taxSwitch.setChecked(false);
            totalLabel.setText(quantityFormat.format(subtotal));
            changeInput.setHint("" + quantityFormat.format(subtotal));

        } else {
            setRowHeight(-1, discountRow);
            setRowHeight(-1, discountRow2);
            setRowHeight(-1, extraRow);
            // extraRow2 gets a height of 1 converted by toPixels, not wrap-content like the other
            // rows.
            setRowHeight(1, extraRow2);

            taxSwitch.setChecked(true);
            dueLabel.setText(quantityFormat.format(subtotal));
            netTotalLabel.setText(quantityFormat.format(subtotal));
            taxLabel.setText(taxedTotalText);

            currentDetails = database.getCurrentDetailSpares();
            // Index 1 holds the tax rate as a fraction, so 0.14 on a subtotal of 100 gives 114. A
            // rate stored as "14" would give 1500. A non-numeric value throws here uncaught.
            double taxRate = Double.parseDouble((String) currentDetails.get(1));

            totalLabel.setText(quantityFormat.format(subtotal * (1 + taxRate)));
            changeInput.setHint(quantityFormat.format(subtotal * (1 + taxRate)));
            // This re-sets the field to its own text so any text watcher on it runs again against
            // the new totals.
            discountInput.setText(discountInput.getText().toString());
        }
    }

    private void refreshTotalsWithTax() {
        // This is the same layout logic as refreshTotals, driven by the boxed subtotal2 instead of
        // subtotal.
        discountMode = database.getPound7();

        if (discountMode.isEmpty()) {
            setRowHeight(0, discountRow);
            setRowHeight(0, discountRow2);
            setRowHeight(0, extraRow);
            setRowHeight(0, extraRow2);

            totalLabel.setText(quantityFormat.format(subtotal2));
            changeInput.setHint("" + quantityFormat.format(subtotal2));

        } else if (discountMode.equals("1")) {
            setRowHeight(-1, discountRow);
            setRowHeight(0, discountRow2);
            setRowHeight(0, extraRow);
            setRowHeight(0, extraRow2);

            taxSwitch.setChecked(false);
            totalLabel.setText(quantityFormat.format(subtotal2));
            changeInput.setHint("" + quantityFormat.format(subtotal2));

        } else {
            setRowHeight(-1, discountRow);
            setRowHeight(-1, discountRow2);
            setRowHeight(-1, extraRow);
            setRowHeight(1, extraRow2);

            taxSwitch.setChecked(true);
            dueLabel.setText(quantityFormat.format(subtotal2));
            netTotalLabel.setText(quantityFormat.format(subtotal2));
            taxLabel.setText(taxedTotalText);

            currentDetails = database.getCurrentDetailSpares();
            double taxRate = Double.parseDouble((String) currentDetails.get(1));

            totalLabel.setText(quantityFormat.format(subtotal2 * (1 + taxRate)));
            changeInput.setHint(quantityFormat.format(subtotal2 * (1 + taxRate)));
            discountInput.setText(discountInput.getText().toString());
        }
    }

    public void showDatePicker() {
        Dialog pickerDialog = new Dialog(this);
        pickerDialog.setContentView(2131492914);

        DatePicker datePicker = pickerDialog.findViewById(2131296505);
        Button okButton = pickerDialog.findViewById(2131296375);
        Button cancelPicker = pickerDialog.findViewById(2131296374);

        Calendar maxDate = Calendar.getInstance();
        // Dates up to 24 months ahead can be picked. No minimum is set, so past dates are allowed.
        maxDate.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(maxDate.getTimeInMillis());

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selected = Calendar.getInstance();
                // Only year, month and day are replaced, so the current time of day stays in
                // selected. dateMillis therefore carries that time, not midnight.
                selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                dateString = dateFormat.format(selected.getTime());
                dateMillis = "" + selected.getTimeInMillis();
                dateButton2.setText(dateString);
                pickerDialog.dismiss();
            }
        });

        cancelPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });

        pickerDialog.show();
    }
}
