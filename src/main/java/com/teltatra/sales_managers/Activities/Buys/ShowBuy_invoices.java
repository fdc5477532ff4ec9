/*
 * Runs a screen that lists purchase invoices for the key returned by database.getSpare1(). The
 * user can filter them by invoice number, supplier name or date, delete one by swiping it away, or
 * print one as a series of bitmaps. searchMode, set by the three radio handlers, decides which
 * query add() runs, while the text watcher and onResume reload the full list. Swipe deletion rolls
 * back stock and batch fields the same way DeleteConfirmClickListener does, and row taps go to
 * InvoiceItemClickListener. printInvoice creates the printer object once and keeps it, flagged by
 * printerReady, and USB printing first waits for a permission broadcast.
 */
package com.teltatra.sales_managers.Activities.Buys;

import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Classes.Global_Varible;

import app.adapter.SixFieldAdapter;
import app.database.StoreDatabase;
import app.model.InvoiceItem;
import app.model.InvoiceRow;
import app.report.ListSwipeTouch;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * invoices is the list behind invoiceAdapter, so any code that removes a row must also call
 * invoiceAdapter.notifyDataSetChanged().
 */
public class ShowBuy_invoices extends AppCompatActivity {
    ListView invoiceList;

    RadioButton searchIdRadio;
    RadioButton searchTagRadio;
    RadioButton searchDateRadio;
    TextView searchIdLabel;
    TextView searchTagLabel;
    TextView searchDateLabel;
    AutoCompleteTextView searchInput;
    RelativeLayout scannerLayout;
    RelativeLayout titleLayout;
    Button barcodeButton;
    Global_Varible appGlobals;
    SixFieldAdapter invoiceAdapter;

    ViewGroup.LayoutParams barcodeLayoutParams;
    ViewGroup.LayoutParams titleLayoutParams;

    String selectedDateMillis;
    String ownerKey;
    SimpleDateFormat dateFormat;

    ImageView emptyStateImage;

    /**
     * Created during field initialization with the activity as its context, so it is ready before
     * onCreate runs.
     */
    StoreDatabase database = new StoreDatabase(this);
    /**
     * Reloads and searches replace this list rather than edit it. Deletion removes from it
     * directly, which relies on it being the same object the current adapter was given.
     */
    ArrayList<InvoiceRow> invoices = new ArrayList<>();

    int barcodeLayoutHeight;
    /**
     * Height in pixels of the scanner area when collapsed; barcode() treats a layout of exactly
     * this height as hidden.
     */
    int hiddenHeight = 1;
    /**
     * Expanded scanner height in dp, converted to pixels by toPixels.
     */
    int scannerHeightDp = 120;
    /**
     * 0 searches by invoice number, 1 by supplier name and 2 by date; set by searchId, searchTager
     * and searchDate.
     */
    int searchMode = 0;

    /**
     * Stays 0 until the first onResume, then becomes 1. The text watcher and onResume reload only
     * once it is 1, so the list loaded in onCreate is not fetched twice on start.
     */
    int resumeState;
    c.c.a.b_2 printer;
    /**
     * Row index whose invoice the USB permission receiver prints.
     */
    int selectedInvoiceIndex;
    /**
     * Set to 1 once printInvoice has built the printer object; later prints reuse that object, and
     * onBackPressed checks this flag before touching it.
     */
    int printerReady = 0;
    /**
     * Paper width the receiver passes to printInvoice; 80 selects the wide layout, and any other
     * value selects the narrow one.
     */
    int paperWidth;

    /**
     * Prints the invoice at selectedInvoiceIndex once the user grants USB permission; a denied
     * request or a missing device or service does nothing. selectedInvoiceIndex and paperWidth are
     * read when the broadcast arrives, so they must already hold the chosen row and width.
     */
    private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.android.example.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    UsbManager usbManager = (UsbManager) ShowBuy_invoices.this.getSystemService(Context.USB_SERVICE);
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra("device");
                    if (intent.getBooleanExtra("permission", false) && usbManager != null && usbDevice != null) {
                        InvoiceRow invoiceItem = ShowBuy_invoices.this.invoices.get(ShowBuy_invoices.this.selectedInvoiceIndex);
                        String invoiceNumber = invoiceItem.first.replace("فاتورة رقم: ", "");
                        ShowBuy_invoices.this.printInvoice(invoiceNumber, ShowBuy_invoices.this.paperWidth, usbManager, usbDevice);
                    }
                }
            }
        }
    };


    /**
     * Clearing the box after the first resume reloads every invoice for ownerKey. Gaining focus
     * gives the box a bordered background, and losing focus sets it back to no color.
     */
    public void setupSearchInput() {

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This fires for any change that leaves the box empty, including setText("") from
                // searchId, searchTager and onResume. Non-empty text never filters here; filtering
                // happens only in add().
                if (ShowBuy_invoices.this.searchInput.getText().toString().isEmpty() && ShowBuy_invoices.this.resumeState != 0) {
                    ShowBuy_invoices showBuyInvoices = ShowBuy_invoices.this;
                    showBuyInvoices.invoices = showBuyInvoices.database.getBuyInvoices(ShowBuy_invoices.this.ownerKey);
                    ShowBuy_invoices.this.showInvoiceList(showBuyInvoices.invoices);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchInput.setBackground(getResources().getDrawable(R.drawable.corner_2round_left_border));
                } else {
                    searchInput.setBackground(getResources().getDrawable(R.color.no_color));
                }
            }
        });
    }


    /**
     * Multiplies dp by the screen density and rounds; at density 2.0, 120 dp gives 240 px.
     */
    public int toPixels(int dp) {
        return Math.round((getResources().getDisplayMetrics().density * dp));
    }

    public void setupItemClick() {
        // A fresh InvoiceItemClickListener is given this activity, and row taps are handled there.
        invoiceList.setOnItemClickListener(new InvoiceItemClickListener(this));
    }

    public Paint createTextPaint(int textSize, Paint.Align align) {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; the text is black, fake-bold and sized in pixels.
        Paint paint = new Paint(1);
        paint.setTextSize(textSize);
        paint.setColor(getResources().getColor(R.color.colorBlack));
        paint.setTextAlign(align);
        paint.setFakeBoldText(true);
        return paint;
    }

    // Each section of the invoice is drawn into a bitmap and sent to the printer as an image line.
    public void printInvoice(String invoiceNo, int paperWidth, UsbManager usbManager, UsbDevice usbDevice) {
        // Header row 0 supplies the total, paid amount, supplier and date in its first to fourth
        // fields, so at least one header row must exist for this invoice.
        ArrayList<InvoiceItem> items = database.getInvoiceLinesForPrint(invoiceNo);
        ArrayList<InvoiceRow> invoiceHeaders = database.getBuyInvoiceHeader(invoiceNo);
        String totalValue = invoiceHeaders.get(0).first;
        String paidValue = invoiceHeaders.get(0).second;
        String supplierName = invoiceHeaders.get(0).third;
        String invoiceDate = invoiceHeaders.get(0).fourth;
        int widthOffset;
        String separator;
        // 80 selects the wide layout: a small width offset, a longer separator, 20-character name
        // lines, a 36-character supplier line and a third column with line totals. Any other width
        // subtracts 200 from the width, uses 14 and 25 characters, and prints two columns.
        if (paperWidth == 80) {
            widthOffset = 6;
            separator = "------------------------------------------------------------------------";
        } else {
            widthOffset = 200;
            separator = "----------------------------------------------------";
        }
        String shopName = database.getDetailsValue();
        Paint columnPaint = createTextPaint(30, Paint.Align.LEFT);
        // The baseline sits 5 px above the font's ascent. rowHeight adds the descent, 0.5 for
        // rounding and 10 px of spacing; for example, ascent -28 and descent 7 give baseline 23
        // and rowHeight 40.
        float baseline = -columnPaint.ascent() - 5.0f;
        int rowHeight = (int) (baseline + columnPaint.descent() + 0.5f + 10);
        Paint normalPaint = createTextPaint(30, Paint.Align.RIGHT);
        Paint rightPaint = createTextPaint(25, Paint.Align.RIGHT);
        Paint leftPaint = createTextPaint(25, Paint.Align.LEFT);
        String tagSymbol = "[L]<img>";
        String endSymbol = "\n[L]   \n[L]   \n[L]   \n";
        // The printer object is built only on the first call and reused afterwards, and a null
        // usbDevice takes the c.c.a.f.b.c_2.b() connection instead. If construction throws, a
        // toast shows the message and nothing is printed; printerReady stays 0, so the next call
        // tries again.
        if (printerReady == 0) {
            try {
                if (usbDevice == null) {
                    printer = new c.c.a.b_2(c.c.a.f.b.c_2.b(), 203, 72.0f, 50);
                } else {
                    printer = new c.c.a.b_2(new c.c.a.f.c.a_2(usbManager, usbDevice), 203, 72.0f, 50);
                }
                printerReady = 1;
            } catch (c.c.a.g.b_2 connectionError) {
                connectionError.printStackTrace();
                Toast.makeText(getApplicationContext(), connectionError.getMessage(), 0).show();
                return;
            }
        }
        // Every bitmap below shares this width: printer.e() minus the paper-dependent offset.
        int width = printer.e() - widthOffset;
        DecimalFormat priceFormat = new DecimalFormat("#.####");
        int textLimit = paperWidth == 80 ? 20 : 14;
        try {
            Paint titlePaint = createTextPaint(40, Paint.Align.CENTER);
            float titleAscent = -titlePaint.ascent();
            int titleHeight = (int) (titleAscent + titlePaint.descent() + 0.5f);
            // The shop name line is skipped when the stored details value is empty.
            if (!shopName.isEmpty()) {
                Bitmap shopBitmap = Bitmap.createBitmap(width, titleHeight, Bitmap.Config.ARGB_8888);
                Canvas shopCanvas = new Canvas(shopBitmap);
                shopCanvas.drawColor(getResources().getColor(R.color.colorWhite));
                shopCanvas.drawText(shopName, width / 2.0f, titleAscent, titlePaint);
                // Each bitmap is converted to a string by c.c.a.h.e_2.b, wrapped in the
                // [L]<img>…</img> tag, and passed to printer.j.
                String shopTag = tagSymbol + c.c.a.h.e_2.b(printer, shopBitmap) + "</img>";
                printer.j(shopTag, 0);
            }
            Bitmap titleBitmap = Bitmap.createBitmap(width, titleHeight, Bitmap.Config.ARGB_8888);
            Canvas titleCanvas = new Canvas(titleBitmap);
            titleCanvas.drawColor(getResources().getColor(R.color.colorWhite));
            float right = width;
            titleCanvas.drawText("فاتورة شراء", right / 2.0f, titleAscent, titlePaint);
            String titleTag = tagSymbol + c.c.a.h.e_2.b(printer, titleBitmap) + "</img>";
            printer.j(titleTag, 0);
            // The info block is two rows tall: the number and supplier share the first line, and
            // the date sits three baselines down.
            int infoHeight = rowHeight * 2;
            Bitmap infoBitmap = Bitmap.createBitmap(width, infoHeight, Bitmap.Config.ARGB_8888);
            Canvas infoCanvas = new Canvas(infoBitmap);
            infoCanvas.drawColor(getResources().getColor(R.color.colorWhite));
            String invoicePart = "فاتورة رقم: " + invoiceNo;
            float textY = baseline + 0;
            // Right-aligned text drawn at x = width ends at the right edge; left-aligned text
            // drawn at 0 starts at the left edge.
            infoCanvas.drawText(invoicePart, right, textY, rightPaint);
            String datePart = "التاريخ: " + invoiceDate;
            infoCanvas.drawText(datePart, right, 3.0f * baseline + 0, rightPaint);
            String cleanSupplier = supplierName;
            if (!cleanSupplier.isEmpty()) {
                int paperLimit = paperWidth == 80 ? 36 : 25;
                String supplierText = "المورد: " + cleanSupplier;
                // Longer text is cut to one less than the limit; for example, a 40-character line
                // on 80 mm paper keeps 35 characters.
                if (supplierText.length() > paperLimit) {
                    supplierText = supplierText.substring(0, paperLimit - 1);
                }
                infoCanvas.drawText(supplierText, 0.0f, textY, leftPaint);
            }
            String infoTag = tagSymbol + c.c.a.h.e_2.b(printer, infoBitmap) + "</img>";
            printer.j(infoTag, 0);
            Bitmap headerBitmap = Bitmap.createBitmap(width, rowHeight, Bitmap.Config.ARGB_8888);
            Canvas headerCanvas = new Canvas(headerBitmap);
            headerCanvas.drawColor(getResources().getColor(R.color.colorWhite));
            headerCanvas.drawText("المنتج", right, textY, normalPaint);
            float separatorY = rowHeight;
            // Two separators 5 px apart under the headings form a double rule.
            headerCanvas.drawText(separator, 0.0f, separatorY, columnPaint);
            float lastSeparatorY = rowHeight + 5;
            headerCanvas.drawText(separator, 0.0f, lastSeparatorY, columnPaint);
            // All column headings are drawn from x = 0; the padding spaces inside each string push
            // the words to their column positions.
            if (paperWidth == 80) {
                headerCanvas.drawText("               الكمية                                    ", 0.0f, textY, columnPaint);
                headerCanvas.drawText("السعر                   ", 0.0f, textY, columnPaint);
                headerCanvas.drawText("الاجمالي", 0.0f, textY, columnPaint);
            } else {
                headerCanvas.drawText("               الكمية                 ", 0.0f, textY, columnPaint);
                headerCanvas.drawText("السعر", 0.0f, textY, columnPaint);
            }
            String headerTag = tagSymbol + c.c.a.h.e_2.b(printer, headerBitmap) + "</img>";
            printer.j(headerTag, 0);
            // Each line item gets one bitmap. The last item gets a second separator 5 px below the
            // first, which closes the table.
            for (int i = 0; i < items.size(); i++) {
                String itemName = items.get(i).first;
                Canvas itemCanvas;
                Bitmap itemBitmap;
                // A name longer than textLimit gets a two-line bitmap of 2 × rowHeight − 10 px,
                // with the second line drawn 30 px lower.
                if (itemName.length() > textLimit) {
                    int twoLineHeight = infoHeight - 10;
                    itemBitmap = Bitmap.createBitmap(width, twoLineHeight, Bitmap.Config.ARGB_8888);
                    itemCanvas = new Canvas(itemBitmap);
                    itemCanvas.drawColor(getResources().getColor(R.color.colorWhite));
                    // The break falls at the last space within the first textLimit characters, or
                    // at textLimit when there is none. The remainder is cut to textLimit characters.
                    int breakIndex = itemName.substring(0, textLimit).lastIndexOf(" ");
                    // Example with textLimit 14: "Red apple juice box large" breaks at the space
                    // at index 9, giving "Red apple" and "juice box large", and the second part is
                    // cut to "juice box larg".
                    String firstPart = breakIndex < 0 ? itemName.substring(0, textLimit) : itemName.substring(0, breakIndex);
                    String secondPart = itemName.substring(breakIndex < 0 ? textLimit : breakIndex + 1);
                    if (secondPart.length() > textLimit) {
                        secondPart = secondPart.substring(0, textLimit);
                    }
                    itemCanvas.drawText(firstPart, right, textY, normalPaint);
                    itemCanvas.drawText(secondPart, right, 30.0f + textY, normalPaint);
                    itemCanvas.drawText(separator, 0.0f, twoLineHeight, columnPaint);
                    if (i == items.size() - 1) {
                        twoLineHeight += 5;
                        itemCanvas.drawText(separator, 0.0f, twoLineHeight, columnPaint);
                    }
                } else {
                    itemBitmap = Bitmap.createBitmap(width, rowHeight, Bitmap.Config.ARGB_8888);
                    itemCanvas = new Canvas(itemBitmap);
                    itemCanvas.drawColor(getResources().getColor(R.color.colorWhite));
                    itemCanvas.drawText(items.get(i).first, right, textY, normalPaint);
                    itemCanvas.drawText(separator, 0.0f, separatorY, columnPaint);
                    if (i == items.size() - 1) {
                        itemCanvas.drawText(separator, 0.0f, lastSeparatorY, columnPaint);
                    }
                }
                // The second field prints under the quantity heading and the third under price.
                // Only the wide layout adds their product, formatted with up to four decimals.
                if (paperWidth == 80) {
                    itemCanvas.drawText("                                    " + items.get(i).second + "               ", 0.0f, textY, columnPaint);
                    itemCanvas.drawText("                   " + items.get(i).third, 0.0f, textY, columnPaint);
                    double lineTotal = Double.parseDouble(items.get(i).third) * Double.parseDouble(items.get(i).second);
                    itemCanvas.drawText(priceFormat.format(lineTotal), 0.0f, textY, columnPaint);
                } else {
                    itemCanvas.drawText("                 " + items.get(i).second + "               ", 0.0f, textY, columnPaint);
                    itemCanvas.drawText(items.get(i).third, 0.0f, textY, columnPaint);
                }
                String itemTag = tagSymbol + c.c.a.h.e_2.b(printer, itemBitmap) + "</img>";
                printer.j(itemTag, 0);
            }
            // When the paid amount is below the total, the block height goes from 40 to 120,
            // leaving 90 px below the baseline for the paid and remaining lines; otherwise it
            // leaves 10 px.
            Double totalDouble = Double.parseDouble(totalValue) - Double.parseDouble("0");
            DecimalFormat totalFormat = new DecimalFormat("0.00");
            int totalBlockHeight;
            if (Double.parseDouble("0") != 0.0d) {
                totalBlockHeight = 120;
            } else {
                totalBlockHeight = 40;
            }
            if (Double.parseDouble(paidValue) < totalDouble) {
                totalBlockHeight += 80;
            }
            int extraHeight;
            if (totalBlockHeight == 40) {
                extraHeight = 10;
            } else {
                extraHeight = totalBlockHeight == 120 ? 90 : totalBlockHeight - 15;
            }
            Bitmap totalBitmap = Bitmap.createBitmap(width, (int) baseline + 0 + extraHeight, Bitmap.Config.ARGB_8888);
            Canvas totalCanvas = new Canvas(totalBitmap);
            totalCanvas.drawColor(getResources().getColor(R.color.colorWhite));
            totalCanvas.drawText("الاجمالي", right, textY, normalPaint);
            totalCanvas.drawText(totalValue, 0.0f, textY, columnPaint);
            int paidOffset;
            if (Double.parseDouble("0") != 0.0d) {
                float discountY = 40 + textY;
                totalCanvas.drawText("الخصم", right, discountY, normalPaint);
                totalCanvas.drawText("0", 0.0f, discountY, columnPaint);
                float netY = 80 + textY;
                totalCanvas.drawText("الاجمالي بعد الخصم", right, netY, normalPaint);
                totalCanvas.drawText(totalFormat.format(totalDouble), 0.0f, netY, columnPaint);
                paidOffset = 140;
            } else {
                paidOffset = 40;
            }
            // The remaining amount is total minus paid, with two decimals; for example, a total of
            // 150 with 100 paid prints 50.00.
            if (Double.parseDouble(paidValue) < totalDouble) {
                float paidY = paidOffset + textY;
                totalCanvas.drawText("المبلغ المدفوع", right, paidY, normalPaint);
                totalCanvas.drawText(paidValue, 0.0f, paidY, columnPaint);
                float remainY = textY + (paidOffset + 40);
                totalCanvas.drawText("المبلغ المتبقى", right, remainY, normalPaint);
                totalCanvas.drawText(totalFormat.format(Double.valueOf(totalDouble.doubleValue() - Double.parseDouble(paidValue))), 0.0f, remainY, columnPaint);
            }
            // endSymbol appends blank [L] lines after the totals bitmap.
            String totalTag = tagSymbol + c.c.a.h.e_2.b(printer, totalBitmap) + "</img>" + endSymbol;
            printer.j(totalTag, 0);
            return;
        } catch (c.c.a.g.b_2 | c.c.a.g.d_2 | c.c.a.g.c_2 | c.c.a.g.a_2 printError) {
            printError.printStackTrace();
            Toast.makeText(getApplicationContext(), printError.getMessage(), 0).show();
        } catch (Exception printError) {
            Toast.makeText(getApplicationContext(), printError.getMessage(), 0).show();
        }
    }

    public void requestUsbPermission() {
        // If c.c.a.f.c.e_2.b finds no connection, or there is no USB service, nothing happens.
        c.c.a.f.c.a_2 connection = c.c.a.f.c.e_2.b(this);
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (connection != null && usbManager != null) {
            // The pending intent and the filter use the same action string, which is how the reply
            // reaches usbPermissionReceiver; the print itself happens there.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
            IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
            registerReceiver(usbPermissionReceiver, filter);
            // Permission is asked for the UsbDevice returned by connection.i().
            usbManager.requestPermission(connection.i(), pendingIntent);
        }
    }

    /**
     * Builds a fresh adapter over items and stores it in invoiceAdapter, which the delete paths
     * notify after removing a row, so items must be the list held in invoices. Each call also
     * replaces the list's touch listener with a new swipe handler.
     */
    public void showInvoiceList(ArrayList<InvoiceRow> items) {
        SixFieldAdapter adapter = new SixFieldAdapter(this, R.layout.row_items6_show_invoice, items);
        invoiceAdapter = adapter;
        invoiceList.setAdapter(adapter);

        ListSwipeTouch swipeDeleteListener = new ListSwipeTouch(invoiceList, new ListSwipeTouch.SwipeCallback() {
            @Override
            public boolean canDismiss(int position) {
                // Any row can be swiped, but it is removed only after the user confirms in the
                // dialog and the database delete succeeds.
                return true;
            }

            @Override
            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                for (int position : reverseSortedPositions) {
                    Dialog dialog = new Dialog(ShowBuy_invoices.this);
                    dialog.setContentView(R.layout.dialog_conferm);

                    TextView tvDetails = dialog.findViewById(R.id.details_id);
                    Button btnOk = dialog.findViewById(R.id.bOk);
                    Button btnClose = dialog.findViewById(R.id.bClose);

                    // Unpaid invoices get a second message line about the remaining amount on the
                    // supplier's account.
                    if (database.isInvoicePaid(invoices.get(position).first.replace("فاتورة رقم: ", ""))) {
                        tvDetails.setText("سيتم حذف  ( " + invoices.get(position).first + " ) ولن يتم استرجاعها مرة اخرى");
                    } else {
                        tvDetails.setText("- سيتم حذف  ( " + invoices.get(position).first + " ) ولن يتم استرجاعها مرة اخرى" +
                                "\n- هذه الفاتورة بالاجل سيتم حذف المبلغ المتبقى من حساب المورد");
                    }

                    btnClose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    btnOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                            // Applies the same rollback as DeleteConfirmClickListener.onClick for
                            // the swiped position: it deletes each purchase line, undoes its
                            // quantity in stock and in the batch fields, then deletes the invoice.
                            ArrayList<InvoiceRow> buyItems = database.getBuysSummary2(invoices.get(position).first.replace("فاتورة رقم: ", ""));
                            String invoiceNo = invoices.get(position).first.replace("فاتورة رقم: ", "");
                            DecimalFormat formatter = new DecimalFormat("0.####");

                            for (int m = 0; m < buyItems.size(); m++) {
                                String buyID = buyItems.get(m).first;
                                database.deleteBuy(buyID);

                                ArrayList<InvoiceRow> products = database.getItemLines(buyItems.get(m).second);
                                if (!products.isEmpty()) {
                                    ArrayList<InvoiceItem> batches = database.findItemDetails(buyItems.get(m).second);
                                    String specifications = batches.get(0).value;
                                    String specificationNames = batches.get(0).detail;

                                    if (!specifications.isEmpty()) {
                                        // This is the negative of the bought quantity; for
                                        // example, 4 bought gives -4.
                                        Double quantityToRemove = 0 - Double.parseDouble(buyItems.get(m).third);

                                        String[] specParts = specifications.split("#");
                                        String[] specNameParts = specificationNames.split("#");

                                        ArrayList<String> values = new ArrayList<>();
                                        ArrayList<String> names = new ArrayList<>();

                                        for (int n = 0; n < specParts.length; n++) {
                                            values.add(specParts[n]);
                                            names.add(specNameParts[n]);
                                        }

                                        // Batches are stored in groups of six fields; the invoice number is the fourth field of a group.
                                        int foundIndex = -1;
                                        // Checks every sixth field starting at 3 and stops at the
                                        // first group that carries this invoice number.
                                        for (int index = 3; index < values.size(); index += 6) {
                                            if (values.get(index).equals(invoiceNo)) {
                                                foundIndex = index;
                                                break;
                                            }
                                        }

                                        if (foundIndex != -1) {
                                            // Example: a group [10, a, b, invoice, x, y] with 4
                                            // bought leaves 6; with 10 bought it leaves 0 and
                                            // takes the else branch.
                                            int quantityIndex = foundIndex - 3;
                                            Double remaining = quantityToRemove + Double.parseDouble(values.get(quantityIndex));

                                            // The group is always removed. If names[1] is "0" and
                                            // another group remains, the leftover is merged into
                                            // the first group's quantity, so 5 becomes 11.
                                            // Otherwise a new group [remaining, fifth, fourth, 0,
                                            // 0, 0] is put at the front.
                                            if (remaining > 0) {
                                                if (names.get(1).equals("0") && values.size() > 6) {
                                                    // Removing at the same index six times drops the
                                                    // group, because the list shifts left after each
                                                    // removal.
                                                    for (int x = 0; x < 6; x++) {
                                                        values.remove(quantityIndex);
                                                        names.remove(quantityIndex);
                                                    }

                                                    double updatedQuantity = remaining + Double.parseDouble(values.get(0));
                                                    values.set(0, formatter.format(updatedQuantity));
                                                } else {
                                                    for (int x = 0; x < 6; x++) {
                                                        values.remove(quantityIndex);
                                                        names.remove(quantityIndex);
                                                    }

                                                    // Inserting at index 0 in reverse order puts the new
                                                    // group at the front in its final order, with six
                                                    // "0" names to keep both lists the same length.
                                                    values.add(0, "0");
                                                    values.add(0, "0");
                                                    values.add(0, "0");
                                                    values.add(0, products.get(0).fourth);
                                                    values.add(0, products.get(0).fifth);
                                                    values.add(0, formatter.format(remaining));

                                                    names.add(0, "0");
                                                    names.add(0, "0");
                                                    names.add(0, "0");
                                                    names.add(0, "0");
                                                    names.add(0, "0");
                                                    names.add(0, "0");
                                                }

                                                // Stock drops by the bought quantity and is floored
                                                // at 0; stock 20 with 4 bought is written as "16.0".
                                                String stockValue = "" + (quantityToRemove + Double.parseDouble(products.get(0).third));
                                                if (Double.parseDouble(stockValue) < 0) {
                                                    stockValue = "0";
                                                }
                                                database.updateItemQuantity(products.get(0).first, stockValue);
                                            } else {
                                                // With nothing left over, stock drops by the group's
                                                // stored quantity instead, again floored at 0.
                                                String stockValue = "" + (Double.parseDouble(products.get(0).third) - Double.parseDouble(values.get(quantityIndex)));
                                                if (Double.parseDouble(stockValue) < 0) {
                                                    stockValue = "0";
                                                }
                                                database.updateItemQuantity(products.get(0).first, stockValue);

                                                for (int x = 0; x < 6; x++) {
                                                    values.remove(quantityIndex);
                                                    names.remove(quantityIndex);
                                                }
                                            }

                                            String newSpecValue = "";
                                            String newSpecName = "";
                                            // Rejoins the fields with a '#' after each one; the
                                            // next split drops the trailing empty part, so the
                                            // strings read back unchanged.
                                            for (int p = 0; p < values.size(); p++) {
                                                newSpecValue += values.get(p) + "#";
                                                newSpecName += names.get(p) + "#";
                                            }

                                            database.setItemSpareValues(products.get(0).first, newSpecValue, newSpecName);
                                        }
                                    }
                                }
                            }

                            // Only a return of 1 counts as success. The toast reads the row label
                            // before invoices.remove shifts the positions.
                            if (database.deleteBuyInvoice(invoiceNo) == 1) {
                                Toast.makeText(getApplicationContext(), "تم حذف " + invoices.get(position).first, Toast.LENGTH_SHORT).show();
                                invoices.remove(position);
                                invoiceAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getApplicationContext(), "لم يتم حذف الفاتورة", Toast.LENGTH_SHORT).show();
                            }

                            // An emptied list switches the button text to the no-invoices message
                            // and hides the image.
                            if (invoices.isEmpty()) {
                                barcodeButton.setText("لا يوجد فواتير للعرض");
                                emptyStateImage.setVisibility(View.INVISIBLE);
                            }
                        }
                    });

                    dialog.show();
                }
            }
        });
        invoiceList.setOnTouchListener(swipeDeleteListener);
    }

    /**
     * Returns true only when a Bluetooth adapter exists and is on. When it is off, the system
     * enable prompt starts with request code 20 and false is returned without waiting for the
     * answer.
     */
    public boolean ensureBluetoothEnabled() {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

            if (adapter == null) {
                Toast.makeText(getApplicationContext(), "لا يوجد بلوتوث بجهازك", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                if (!adapter.isEnabled()) {
                    Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intent, 20);
                    return false;
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    public void showDatePicker() {
        Dialog datePickerDialog = new Dialog(this);
        datePickerDialog.setContentView(R.layout.date_picker_dialog);

        final DatePicker datePicker = datePickerDialog.findViewById(R.id.datePicker);
        Button btnOk = datePickerDialog.findViewById(R.id.bOk);
        Button btnClose = datePickerDialog.findViewById(R.id.bClose);

        Calendar maxDate = Calendar.getInstance();
        // Dates up to 24 months ahead can be picked.
        maxDate.add(Calendar.MONTH, 24);
        long maxDateInMillis = maxDate.getTimeInMillis();
        datePicker.setMaxDate(maxDateInMillis);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar selectedDate = Calendar.getInstance();
                // Only year, month and day are replaced, so the stored millis keep the current
                // time of day. add() passes these millis to getBuyInvoicesByDate, while the box
                // shows the yyyy-MM-dd text.
                selectedDate.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                String startDateFormatted = dateFormat.format(selectedDate.getTime());
                selectedDateMillis = "" + selectedDate.getTimeInMillis();

                // Non-empty text leaves the list as it is; the search runs only when add() is
                // called.
                searchInput.setText(startDateFormatted);

                datePickerDialog.dismiss();

            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.show();

    }

    /**
     * Runs the query for the current searchMode and replaces invoices with the result; empty text
     * does nothing in every mode.
     */
    public void add(View view) {
        ArrayList<InvoiceRow> filteredInvoices;
        String searchInputText = this.searchInput.getText().toString();
        int currentSearchMode = searchMode;
        if (currentSearchMode != 0) {
            // Mode 1 (supplier): a non-null result is shown first, and a null or empty result
            // shows the no-invoices-for-supplier toast.
            if (currentSearchMode == 1) {
                if (!searchInputText.isEmpty()) {
                    this.invoices = this.database.getBuyInvoicesBySupplier(searchInputText, this.ownerKey);
                    filteredInvoices = this.invoices;
                    if (filteredInvoices != null) {
                        showInvoiceList(filteredInvoices);
                        if (!this.invoices.isEmpty()) {
                            return;
                        }
                    }
                    Toast.makeText(getApplicationContext(), "لا يوجد فواتير لهذا المورد", 0).show();
                    return;
                }
                return;
            } else if (currentSearchMode == 2 && !searchInputText.isEmpty()) {
                this.invoices = this.database.getBuyInvoicesByDate(this.selectedDateMillis, this.ownerKey);
                filteredInvoices = this.invoices;
                showInvoiceList(filteredInvoices);
            } else {
                return;
            }
        } else if (!searchInputText.isEmpty()) {
            this.invoices = this.database.getBuyInvoicesByNumber(searchInputText, this.ownerKey);
            filteredInvoices = this.invoices;
            if (filteredInvoices != null) {
                showInvoiceList(filteredInvoices);
                return;
            } else {
                Toast.makeText(getApplicationContext(), "لا يوجد فاتورة بهذا الرقم", 0).show();
                return;
            }
        } else {
            return;
        }
        // Reached only from mode 2; a date with no invoices gets its own toast.
        if (filteredInvoices.isEmpty()) {
            Toast.makeText(getApplicationContext(), "لا يوجد فواتير في هذا التاريخ", 0).show();
        }
    }

    /**
     * Expands the scanner area only while it is exactly hiddenHeight pixels tall. It then grows to
     * scannerHeightDp in pixels, and the title area shrinks to hiddenHeight.
     */
    public void barcode(View view) {
        this.barcodeLayoutHeight = this.scannerLayout.getHeight();
        if (this.barcodeLayoutHeight == this.hiddenHeight) {
            this.barcodeLayoutParams.height = toPixels(this.scannerHeightDp);
            this.scannerLayout.setLayoutParams(this.barcodeLayoutParams);
            this.barcodeButton.setText("");
            this.titleLayoutParams.height = this.hiddenHeight;
            this.titleLayout.setLayoutParams(this.titleLayoutParams);
        }
    }

    @Override
    public void onBackPressed() {
        if (printerReady != 0) {
            // Reached only after printInvoice has built the printer; printer.g() runs before the
            // activity goes back.
            printer.g();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_buy_invoices);

        // Forces the English locale for the app's resources and for Locale.getDefault(), which
        // dateFormat later uses.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Marks the first start, so the text watcher and onResume skip reloading until onResume
        // has run once.
        resumeState = 0;

        invoiceList = findViewById(R.id.list_buy_id);
        scannerLayout = findViewById(R.id.zxing_lay_id);
        barcodeButton = findViewById(R.id.barcodeId);

        searchIdRadio = findViewById(R.id.searchId_r_id);
        searchTagRadio = findViewById(R.id.searchTager_r_id);
        searchDateRadio = findViewById(R.id.searchDate_r_id);

        searchInput = findViewById(R.id.item_auto_id);
        searchIdLabel = findViewById(R.id.searchId_t_id);
        searchTagLabel = findViewById(R.id.searchTager_t_id);
        searchDateLabel = findViewById(R.id.searchDate_t_id);

        titleLayout = findViewById(R.id.top_title_id);
        emptyStateImage = findViewById(R.id.imageSearch_id);

        // Starts in invoice-number mode, which matches searchMode 0 and the number input type set
        // at the end.
        searchIdRadio.setChecked(true);
        searchTagRadio.setChecked(false);
        searchDateRadio.setChecked(false);
        searchIdLabel.setTextColor(getResources().getColor(R.color.text_color_dark));
        searchTagLabel.setTextColor(getResources().getColor(R.color.gray));
        searchDateLabel.setTextColor(getResources().getColor(R.color.gray));

        appGlobals = (Global_Varible) this.getApplicationContext();

        // The scanner area starts collapsed to hiddenHeight, so barcode() can recognise it and
        // expand it.
        barcodeLayoutParams = scannerLayout.getLayoutParams();
        barcodeLayoutParams.height = hiddenHeight;
        scannerLayout.setLayoutParams(barcodeLayoutParams);
        titleLayoutParams = titleLayout.getLayoutParams();

        // ownerKey is passed to every invoice query on this screen.
        ownerKey = database.getSpare1();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        invoices = database.getBuyInvoices(ownerKey);
        showInvoiceList(invoices);
        setupItemClick();
        
        setupSearchInput();

        // When nothing was loaded, the button shows the no-invoices message and the image is
        // hidden.
        if (invoices.isEmpty()) {
            barcodeButton.setText("لا يوجد فواتير للعرض");
            emptyStateImage.setVisibility(View.INVISIBLE);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);

    }

    @Override
    protected void onResume() {
        // The first resume only sets resumeState; every later resume reloads all invoices and
        // clears the search text.
        if (resumeState != 0) {
            invoices = database.getBuyInvoices(ownerKey);
            showInvoiceList(invoices);
            searchInput.setText("");
        }
        resumeState = 1;
        super.onResume();
    }

    public void searchDate(View view) {
        // The box becomes non-focusable, so the date can only come from the picker; searchId and
        // searchTager make it focusable again.
        searchInput.setFocusable(false);

        showDatePicker();

        searchIdRadio.setChecked(false);
        searchTagRadio.setChecked(false);
        searchDateRadio.setChecked(true);

        searchInput.setHint(getText(R.string.interBuyDate));
        searchIdLabel.setTextColor(getResources().getColor(R.color.gray));
        searchTagLabel.setTextColor(getResources().getColor(R.color.gray));
        searchDateLabel.setTextColor(getResources().getColor(R.color.text_color_dark));

        searchMode = 2;
    }

    public void searchId(View view) {
        // Returns to invoice-number mode: drops the supplier suggestions, restores focus and
        // numeric input, and clears the text, which reloads the full list once resumeState is 1.
        searchInput.setAdapter(null);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setFocusable(true);

        searchIdRadio.setChecked(true);
        searchTagRadio.setChecked(false);
        searchDateRadio.setChecked(false);

        searchInput.setHint(getText(R.string.interInvoiceNo));
        searchInput.clearFocus();
        searchInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        searchInput.setText("");

        searchIdLabel.setTextColor(getResources().getColor(R.color.text_color_dark));
        searchTagLabel.setTextColor(getResources().getColor(R.color.gray));
        searchDateLabel.setTextColor(getResources().getColor(R.color.gray));

        searchMode = 0;
    }

    public void searchTager(View view) {
        // Supplier mode offers the getTagerNames results as suggestions, switches to text input
        // and clears the box.
        ArrayList<String> items = database.getTagerNames();;
        ArrayAdapter<String> arrayAdapter = new
                ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        searchInput.setAdapter(arrayAdapter);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setFocusable(true);

        searchIdRadio.setChecked(false);
        searchTagRadio.setChecked(true);
        searchDateRadio.setChecked(false);

        searchInput.setHint(getText(R.string.inter_tager_name));
        searchInput.clearFocus();
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.setText("");

        searchIdLabel.setTextColor(getResources().getColor(R.color.gray));
        searchTagLabel.setTextColor(getResources().getColor(R.color.text_color_dark));
        searchDateLabel.setTextColor(getResources().getColor(R.color.gray));

        searchMode = 1;
    }

}
