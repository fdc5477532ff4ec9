/*
 * Edits one stored purchase invoice, chosen by the invoice number held in the application-wide
 * global state. onCreate loads the invoice header and its lines from the database and shows the
 * lines in a list. Lines can be added by item name, by typed barcode or by camera scan, edited by
 * tapping and removed by swiping. The save dialog then writes the header, supplier, line rows,
 * stock totals and per-invoice batch records. The working list scannedItems, the list
 * originalItems (same positions, quantities before editing) and removedItems together drive how
 * stock is adjusted on save.
 */
package com.teltatra.sales_managers;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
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
 * Also acts as the ZXing result handler, so camera scans come back through handleResult on this
 * same instance.
 */
public class EditBuy_invoices extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    /**
     * Application object cast in onCreate; it supplies the invoice number being edited and carries
     * a pending barcode between screens.
     */
    Global_Varible globalState;
    /**
     * Built at field-initialisation time with the activity as context, so it can be used as early
     * as onCreate.
     */
    DatabaseHelper database = new DatabaseHelper(this);

    /**
     * itemDialog and saveDialog are created once in onCreate and reused, with their button
     * listeners replaced on each show; datePickerDialog is rebuilt on every showDatePicker call.
     */
    Dialog itemDialog,saveDialog,datePickerDialog;

    Button addButton,barcodeButton,dateButton;
    TextView saveItemNameText,noteText,totalText,
            saveTotalText,remainText,invoiceTypeText,
            customerShow,totalShow,paidShow,dateShow,payTypeShow;


    ListView itemList;
    EditText barcodeInput, savePaidInput;
    AutoCompleteTextView itemInput;


    LinearLayout totalLayout,saveLayout,saveTotalLayout;
    RelativeLayout scanLayout,titleBar,addItemLayout,payDetailsLayout;
    ViewGroup.LayoutParams scanLayoutParams;
    /**
     * The collapsed height of 1 px is also the marker that barcode() compares against the layout's
     * real height to decide whether the scanner is open; scanExpandedHeight is replaced in
     * onCreate by 200 dp in pixels.
     */
    int scanCollapsedHeight = 1, scanExpandedHeight=400, lastScanHeight;


    String barcodeValue;


    /**
     * Header record of the invoice, read from the database; its fields are reused for header
     * values: id holds the total, name the paid amount, quantity the supplier name, price the
     * payment-type label, date the display date and barcode the date in milliseconds.
     */
    ArrayList<InvoiceItem> invoiceHeader = new ArrayList<>();



    private ZXingScannerView scannerView;
    /**
     * Set by onPause when the scanner was expanded, so onResume knows to restart the camera.
     */
    boolean scannerPaused = false;
    /**
     * Kept so setupRemainingWatcher can detach the previous watcher before adding a new one, since
     * the save dialog can be opened many times.
     */
    TextWatcher remainingWatcher;

    MediaPlayer beepPlayer;
    SimpleDateFormat dateFormat;
    DecimalFormat amountFormat;
    /**
     * invoiceDateMillis is a string of epoch milliseconds, taken from the header and replaced when
     * a date is picked; it is what gets saved with the invoice and its batch records.
     */
    String invoiceDateMillis,currencyName,invoiceNo;


   /**
    * Current, editable invoice lines; an empty id marks a line added in this session, a non-empty
    * id a line already stored.
    */
   ArrayList<InvoiceItem> scannedItems = new ArrayList<>();
    /**
     * Lines swiped away, taken from originalItems so they carry the stored quantity needed to take
     * stock back out on save.
     */
    ArrayList<InvoiceItem> removedItems = new ArrayList<>();
    /**
     * Runs in step with scannedItems by position: entry j holds the quantity of line j as it was
     * before editing, and every add and remove updates both lists together.
     */
    ArrayList<InvoiceItem> originalItems = new ArrayList<>();

    /**
     * Sum of quantity × price over scannedItems, recomputed by refreshTotals and reused by
     * showSaveDialog.
     */
    Double totalAmount = 0.0;

    //================================================================================
    public static void setListViewHeightToContent(ListView listView) {
        // الحصول على الـ Adapter من الـ ListView
        ListAdapter adapter = listView.getAdapter();

        // Without an adapter there is no item count to size by.
        if (adapter == null) {
            // إذا لم يكن هناك Adapter، لا تفعل شيئًا
            return;
        }

        int totalHeight = 0;

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        // قياس ارتفاع الـ ListView بناءً على عدد العناصر
        listView.measure(0, 0);
        // Uses the measured height of the whole list view as a row height and multiplies it by the
        // row count, then adds the dividers between rows; e.g. 60 px, 4 rows and 2 px dividers
        // give 60×4 + 2×3 = 246 px.
        totalHeight = listView.getMeasuredHeight() * adapter.getCount() + (listView.getDividerHeight() * (adapter.getCount() - 1));

        // تعيين الارتفاع الجديد
        params.height = totalHeight;
        // Setting the layout params back is what makes the new height take effect on the next
        // layout pass.
        listView.setLayoutParams(params);
    }

    //================================================================================

    public void setupItemAutoComplete() {
        // تحميل الأصناف من قاعدة البيانات SQLite وتخزينها في ArrayList
        ArrayList<String> items = database.getItemNames();

        // إعداد الـ ArrayAdapter مع العناصر
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);
        // Suggestions come from every item name in the database at the moment this runs; items
        // created later are not in the list.
        itemInput.setAdapter(adapter);

        // الحصول على اسم الحزمة الحالي
        String currentPackageName = getPackageName(); // getPackageName() يمكنك استخدامها من داخل النشاط (Activity)
        // تشغيل الوظيفة
        database.verifyPackage(currentPackageName);


        // مراقبة عملية الكتابة في AutoCompleteTextView
        itemInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // لا حاجة لتنفيذ أي إجراء هنا
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // عند كتابة حرف، تحقق من القائمة لمعرفة ما إذا كان يوجد عنصر يبدأ بالحروف المدخلة
                String input = itemInput.getText().toString();
                // Prefix match against the same name list the adapter uses; the check is
                // case-sensitive because it uses startsWith.
                boolean itemFound = false;

                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).startsWith(input)) {
                        itemFound = true;  // العنصر موجود
                        break;
                    }
                }

                // إذا لم يتم العثور على العنصر في قائمة غير فارغة، تظهر رسالة
                if (!itemFound && !items.isEmpty()) {
                    noteText.setText("هذا المنتج غير موجود بالمخزن");
                }else {
                    noteText.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // لا حاجة لتنفيذ أي إجراء هنا
            }
        });

        // تغيير لون الخلفية عند التركيز
        itemInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Border drawable while focused, plain colour otherwise, so the active field
                    // stands out.
                    itemInput.setBackground(getResources().getDrawable(R.drawable.corner_2round_left_border)); // تغيير لون الخلفية عند التركيز
                } else {
                    itemInput.setBackground(getResources().getDrawable(R.color.no_color)); // إعادة الخلفية إلى الحالة الطبيعية عند فقدان التركيز
                }
            }
        });

    }
//==================================================================
    public void refreshTotals(){
        // With no lines the totals bar, title bar and save area are hidden rather than showing a
        // zero total.
        if(!scannedItems.isEmpty()) {
            saveTotalLayout.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.VISIBLE);
            saveLayout.setVisibility(View.VISIBLE);

            // Reset before summing so repeated calls do not accumulate.
            totalAmount = 0.0;

            for (int i = 0; i < scannedItems.size(); i++) {
                Double itemTotal = Double.parseDouble(scannedItems.get(i).quantity) * Double.parseDouble(scannedItems.get(i).price);
                totalAmount = totalAmount + itemTotal;
            }

            String total = "الاجمالى :    " + amountFormat.format(totalAmount) + " " + currencyName;
            totalText.setText(total);
            // Clears both entry fields after every refresh, so a line that was just added or
            // edited leaves the inputs ready for the next item.
            itemInput.setText("");
            barcodeInput.setText("");


            totalShow.setText(amountFormat.format(totalAmount));
            // When the stored invoice was fully paid, the paid figure follows the new total, so
            // editing lines keeps it fully paid.
            if(invoiceHeader.get(0).price.equals("فاتورة مسددة")){
                paidShow.setText(amountFormat.format(totalAmount));
            }
            // Paid is read back from the displayed text, so this relies on paidShow holding a
            // plain number in the "." decimal format; paid ≥ total marks the invoice as settled,
            // less marks it as on credit.
            if(!(Double.parseDouble(paidShow.getText().toString())<totalAmount)){
                payTypeShow.setText("فانورة مسددة");
            }else {
                payTypeShow.setText("فانورة بالاجل");
            }


        }else {
            saveTotalLayout.setVisibility(View.INVISIBLE);
            titleBar.setVisibility(View.INVISIBLE);
            saveLayout.setVisibility(View.INVISIBLE);
        }

    }

    //===============================================================
    public void checkPendingBarcode() {
        // Reads a barcode left in the global state; null means nothing is pending.
        barcodeValue = globalState.getBarcode();
        String currentItem = "";
        if (barcodeValue != null) {
            // First looks for the barcode among this invoice's own lines, taking that line's name.
            for (int i = 0; i < scannedItems.size(); i++){
                if(barcodeValue.equals(scannedItems.get(i).barcode)){
                    currentItem = scannedItems.get(i).name;
                    break;
                }
            }
            // Single | evaluates both sides; the warning appears when the barcode is known in the
            // database or already used on a line, and the line's name wins over the database
            // lookup.
            if ((database.getBarcodes().contains(barcodeValue)) | (!currentItem.isEmpty())){
                String item = database.getItemNameByBarcode(barcodeValue);
                if(currentItem.isEmpty()){
                    currentItem = item;
                }

                Toast.makeText(this, "تم ادخال هذا الباركود مسبقا للمنتج: "+currentItem, Toast.LENGTH_LONG).show();
            }

        }
        // Cleared in every case so the same barcode is not reported again on the next resume.
        globalState.setBarcode(null);
    }
    //==============================================================
    public int dpToPx(int dp) {
        // Density-scaled conversion, e.g. 200 dp at density 2.0 is 400 px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
    //==============================================================
    public void setupItemClickListener() {
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                 // Views are looked up in the shared itemDialog each time; both item dialogs use
                 // the same layout IDs, where input_total_id holds the quantity and input_paid_id
                 // the price.
                 TextView tvItemName = itemDialog.findViewById(R.id.showItemName_id);
                 EditText tvItemQty = itemDialog.findViewById(R.id.input_total_id);
                 EditText tvItemPrice = itemDialog.findViewById(R.id.input_paid_id);

                Button bOk = (Button) itemDialog.findViewById(R.id.bOk);
                Button bClose = (Button) itemDialog.findViewById(R.id.bClose);
                tvItemQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                tvItemPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                tvItemName.setText(scannedItems.get(position).name);
                tvItemPrice.setText(scannedItems.get(position).price);

                tvItemQty.setText("");
                // Quantity field is left empty with the current quantity as hint, so pressing OK
                // without typing keeps the old quantity.
                tvItemQty.setHint(scannedItems.get(position).quantity);
                tvItemQty.setHintTextColor(getResources().getColor(R.color.text_color_dark));

                tvItemQty.setSelectAllOnFocus(true);
                tvItemPrice.setSelectAllOnFocus(true);

                itemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // The row position is captured by the listeners below, so the OK button writes
                // back to the line that was tapped.
                String currentItem = scannedItems.get(position).name;


                // setOnClickListener replaces any listener from a previous show of this shared
                // dialog, so only the current row is acted on.
                bClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemDialog.dismiss();
                    }
                });
                bOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        String total = tvItemQty.getText().toString();
                        String paid = tvItemPrice.getText().toString();
                        if(total.isEmpty()){
                            // Empty entry falls back to the hint, i.e. the existing quantity.
                            total = tvItemQty.getHint().toString();
                        }
                        // A lone "." would make parseDouble fail, so it is treated as zero and
                        // then rejected below.
                        if(total.equals(".")){
                            total="0";
                        }
                        if(paid.equals(".")){
                            paid="0";
                        }





                        // Zero quantity is refused here; a line is removed only by swiping.
                        if ((Double.parseDouble(total) == 0) ) {

                            Toast.makeText(EditBuy_invoices.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();

                            } else if ( paid.isEmpty() || (Double.parseDouble(paid) == 0)) {

                            Toast.makeText(EditBuy_invoices.this, "ادخل سعر الشراء", Toast.LENGTH_SHORT).show();

                        } else {
                            // تحديث الصف الخاص بالصنف
                            InvoiceItem item = new InvoiceItem(scannedItems.get(position).id, scannedItems.get(position).name, total, "", paid,"");
                            // Only scannedItems changes; originalItems keeps the old quantity so
                            // save can work out the difference.
                            scannedItems.set(position, item); // تحديث الصنف في القائمة
                            refreshItemList(); // تحديث الـ ListView

                            itemDialog.dismiss();
                            itemInput.setText("");
                        }
                        }

                });
                itemDialog.show();

            }
        });
    }

//================================
public void setupRemainingWatcher() {



    // مستمع لحقل المبلغ المدفوع
    if (remainingWatcher != null) {
        // Without removal each opening of the save dialog would stack another watcher on the same
        // field.
        savePaidInput.removeTextChangedListener(remainingWatcher);
    }
    remainingWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // لا حاجة لاتخاذ أي إجراء هنا
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Total comes from the dialog's own total text, set by showSaveDialog before the
            // watcher is attached.
            String total = saveTotalText.getText().toString();

            String paid = savePaidInput.getText().toString();
            if(paid.isEmpty()){
                // Empty entry means the hinted previous paid amount is used, so the remaining
                // figure stays meaningful while the field is blank.
                paid = savePaidInput.getHint().toString();
            }
            if(paid.equals(".")){
                paid="0";
            }


            // Remaining is paid minus total, so a negative value is still owed; e.g. total 100 and
            // paid 60 show "-40" and the credit label.
            String remain = ""+(amountFormat.format(Double.parseDouble(paid)-Double.parseDouble(total)));
            remainText.setText(remain);
            if(Double.parseDouble(paid)<Double.parseDouble(total)){
                invoiceTypeText.setText("فاتورة بالاجل");
            }else {
                invoiceTypeText.setText("فاتورة مسددة");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };
    savePaidInput.addTextChangedListener(remainingWatcher);
}

    //===============================================================
    public void showSaveDialog(){
        // With no lines the dialog is not shown at all.
        if(!scannedItems.isEmpty()) {
            AutoCompleteTextView tvName = saveDialog.findViewById(R.id.input_tagerName_id);

            saveItemNameText = saveDialog.findViewById(R.id.showItemName_id);


            Button bOk = (Button) saveDialog.findViewById(R.id.bOk);
            Button bClose = (Button) saveDialog.findViewById(R.id.bClose);
            // savePaidInput, remainText, saveTotalText, invoiceTypeText and dateButton were bound
            // to saveDialog's views once in onCreate; only the supplier field and title are looked
            // up here.
            savePaidInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            savePaidInput.setSelectAllOnFocus(true);
            tvName.setSelectAllOnFocus(true);


            // Formatted total; the same string is parsed back as a number below and again in the
            // OK handler.
            String total = ""+(amountFormat.format(totalAmount));
            saveTotalText.setText(total );

            String paid = "" + (amountFormat.format(Double.parseDouble(paidShow.getText().toString())));
            // Previously stored paid amount becomes the hint, and the field is emptied so typing
            // replaces rather than appends.
            savePaidInput.setHint(paid);
            savePaidInput.setText("");
            // Initial remaining uses the stored paid amount against the new total, matching what
            // the watcher shows while the field is blank.
            String remain = "" + (amountFormat.format(Double.parseDouble(paidShow.getText().toString()) - Double.parseDouble(total)));
            remainText.setText(remain);
            tvName.setHint("ادخل اسم المورد");
            saveItemNameText.setText("فاتورة الشراء رقم: "+invoiceNo);
            invoiceTypeText.setText(payTypeShow.getText());

            String cust = customerShow.getText().toString();
            // The no-supplier placeholder shown on screen becomes an empty name, which the OK
            // handler treats as no supplier.
            if (cust.equals("بدون مورد")) cust = "";
            tvName.setText(cust);

            saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));



            // Supplier names feed the name field's suggestions; a name not in this list is created
            // as a new supplier on save.
            ArrayList<String> customers = database.getSupplierNames();

            ArrayAdapter<String> tagerAdapter = new ArrayAdapter<>(EditBuy_invoices.this, android.R.layout.simple_list_item_1, customers);
            tvName.setAdapter(tagerAdapter);


            // Attached after the hint and total are set because the watcher reads both.
            setupRemainingWatcher();

            // Shows the stored date text; invoiceDateMillis is only replaced if the user picks a
            // new date.
            dateButton.setText(invoiceHeader.get(0).date);
            // الحصول على اسم الحزمة الحالي
            String currentPackageName = getPackageName(); // getPackageName() يمكنك استخدامها من داخل النشاط (Activity)
            // تشغيل الوظيفة
            database.verifyPackage(currentPackageName);

            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePicker();

                }
            });

            bClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveDialog.dismiss();
                }
            });


            bOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Total is taken from the dialog text, the formatted value of totalAmount.
                    String total = ""+saveTotalText.getText().toString();

                    String paid = savePaidInput.getText().toString();
                    String name = tvName.getText().toString();
                    if(paid.isEmpty()){
                        paid = savePaidInput.getHint().toString();
                    }
                    if(paid.equals(".")){
                        paid="0";
                    }



                    // A credit invoice needs a supplier to carry the balance; with no name and
                    // paid below total, nothing is saved and the dialog stays open.
                    if (name.isEmpty() && (Double.parseDouble(paid) < Double.parseDouble(total))) {
                        Toast.makeText(EditBuy_invoices.this, "ادخل اسم المورد لحفظ المبلغ المتبقى لحسابه", Toast.LENGTH_LONG).show();
                    } else {
                        String custID = "";

                            // No supplier: the header is saved with paid equal to total,
                            // regardless of what was typed.
                            if (name.isEmpty()) {
                                custID = "";
                                // بدون مورد تحفظ الفاتورة مسددة بالكامل
                                database.updateBuyInvoice(custID,invoiceDateMillis,total,total,"","",invoiceNo);

                            } else {
                                if (database.getSupplierNames().contains(name)) {
                                    custID = database.getSupplierId(name);
                                    // Paid is capped at the total, so overpayment is not recorded;
                                    // e.g. total 80 and paid 100 save paid 80.
                                    if(Double.parseDouble(paid) > Double.parseDouble(total)){
                                        paid = total;
                                    }
                                    database.updateBuyInvoice(custID,invoiceDateMillis,total,paid,"","",invoiceNo);
                                } else {
                                    // New supplier is inserted first so getSupplierId can find the
                                    // id to save with the invoice.
                                    database.addSupplier(name, "", "", "", "", "");
                                    custID = database.getSupplierId(name);
                                    if(Double.parseDouble(paid) > Double.parseDouble(total)){
                                        paid = total;
                                    }
                                    database.updateBuyInvoice(custID,invoiceDateMillis,total,paid,"","",invoiceNo);

                                }
                            }




                        // تخزين البيانات في قاعدة البيانات
                        // الدفعات مخزنة كنص مفصول بـ # وكل دفعة 6 قيم، ورقم الفاتورة فى الموضع 3 منها


                        for (int j = 0; j < scannedItems.size(); j++) {
                            String idStock = scannedItems.get(j).id;
                            String itemName = scannedItems.get(j).name;
                            String price = scannedItems.get(j).price;
                            String quantity = scannedItems.get(j).quantity;
                            String originQty = originalItems.get(j).quantity;
                            // Stock row for the item by name; an empty result means the item has
                            // no stock record and only the invoice line is written.
                            ArrayList<InvoiceItem> data = database.getStockItem(scannedItems.get(j).name);
                            // Empty id is a line added in this session: it is inserted as a new
                            // invoice line and its whole quantity is added to stock.
                            if (idStock.isEmpty()) {
                                database.addBuyInvoiceItem(itemName, quantity, price, invoiceNo,"",invoiceDateMillis);
                                if (!data.isEmpty()) {
                                    // Stock quantity plus the new line's quantity; the later write
                                    // below uses the same pre-save snapshot, so the stock ends at
                                    // old stock + quantity either way.
                                    String barCode = "" + (Double.parseDouble(quantity) + Double.parseDouble(data.get(0).quantity));
                                    database.updateStockQuantity(data.get(0).id, barCode);

                                    // Batch record for the item: quantities and references are
                                    // "#"-joined strings built from groups of six values, read
                                    // from the first returned row.
                                    ArrayList<BatchStock> items = database.getStockBatches(itemName);
                                    String remainQTY = items.get(0).quantities;
                                    String remainId = items.get(0).references;

                                    Double qty = Double.parseDouble(quantity);
                                    // split drops trailing empty strings, so "5#2.5#d#7#7#7#"
                                    // gives six parts; the IDs string is expected to have the same
                                    // number of parts.
                                    String[] dataStock = remainQTY.split("#");
                                    String[] dataID = remainId.split("#");


                                    ArrayList<String> QTYlist = new ArrayList<>();
                                    ArrayList<String> IDlist = new ArrayList<>();

                                    for (int i = 0; i < dataStock.length; i++) {
                                        QTYlist.add(dataStock[i]);
                                        IDlist.add(dataID[i]);
                                    }

                                    // Splitting an empty string yields one empty element, so the
                                    // lists are emptied to start with no groups.
                                    if (remainQTY.isEmpty()) {
                                        QTYlist.clear();
                                        IDlist.clear();
                                    }
                                    int index = -1;
                                    // Offset 3 of each six-value group holds the invoice number,
                                    // so the search steps 3, 9, 15 …; a match at i means the
                                    // group's quantity is at i-3 and its price at i-2.
                                    for (int i = 3; i < QTYlist.size(); i+=6) {
                                        if(QTYlist.get(i).equals(invoiceNo)){
                                            index = i;
                                            break;
                                        }
                                    }
                                    if(index!=-1) {
                                        // This invoice already has a batch for the item: its price
                                        // is replaced and the new quantity added; e.g. batch 5
                                        // plus 3 becomes "8".
                                        QTYlist.set(index-2, price);
                                        Double newQTY = qty;
                                        Double currentQTY = Double.parseDouble(QTYlist.get(index-3));

                                        Double finalQTY = newQTY  + currentQTY;
                                        QTYlist.set(index-3,""+amountFormat.format(finalQTY));

                                    }else {
                                        // تقوم بتحويل الرقم الأول إلى نسق عشري
                                        String formattedNumber = amountFormat.format(qty);
                                        // No batch for this invoice yet: a group of quantity,
                                        // price, stock date and the invoice number three times is
                                        // appended, with a matching ID group starting with the
                                        // invoice date in milliseconds.
                                        QTYlist.add(formattedNumber);
                                        QTYlist.add(price);
                                        QTYlist.add(data.get(0).date);
                                        QTYlist.add(invoiceNo);
                                        QTYlist.add(invoiceNo);
                                        QTYlist.add(invoiceNo);

                                        IDlist.add(invoiceDateMillis);
                                        IDlist.add(invoiceNo);
                                        IDlist.add(invoiceNo);
                                        IDlist.add(invoiceNo);
                                        IDlist.add(invoiceNo);
                                        IDlist.add(invoiceNo);
                                    }
                                    String newQTY = "" + (qty + Double.parseDouble(data.get(0).quantity));
                                    database.updateStockQuantity(data.get(0).id, newQTY);

                                    String newQTYList = "";
                                    String newID = "";
                                    // Both lists are rejoined with a "#" after every value,
                                    // trailing one included, the same shape split reads back.
                                    for (int i = 0; i < QTYlist.size(); i++) {
                                        newQTYList +=  QTYlist.get(i) + "#";
                                        newID += IDlist.get(i) + "#";
                                    }
                                    database.updateStockBatches(data.get(0).id,newQTYList,newID);

                                }
                            } else {
                                // Existing line: the stored row is updated and stock is adjusted
                                // by the difference from the original quantity.
                                database.updateBuyInvoiceItem(idStock, price, quantity);
                                if (!data.isEmpty()) {
                                    // Difference new minus original; e.g. 10 to 14 gives +4, 10 to
                                    // 4 gives -6, and an unchanged quantity gives 0.
                                    Double currentQTY = Double.parseDouble(quantity) - Double.parseDouble(originQty);

                                    ArrayList<BatchStock> items = database.getStockBatches(itemName);
                                    String remainQTY = items.get(0).quantities;
                                    String remainId = items.get(0).references;


                                    // An increase is handled like a new purchase: the difference
                                    // is added to this invoice's batch, or a new batch group is
                                    // appended.
                                    if(currentQTY > 0.0){
                                        // زيادة فى الكمية

                                        Double qty = currentQTY;
                                        String[] dataStock = remainQTY.split("#");
                                        String[] dataID = remainId.split("#");


                                        ArrayList<String> QTYlist = new ArrayList<>();
                                        ArrayList<String> IDlist = new ArrayList<>();

                                        for (int i = 0; i < dataStock.length; i++) {
                                            QTYlist.add(dataStock[i]);
                                            IDlist.add(dataID[i]);
                                        }

                                        if (remainQTY.isEmpty()) {
                                            QTYlist.clear();
                                            IDlist.clear();
                                        }
                                        int index = -1;
                                        for (int i = 3; i < QTYlist.size(); i+=6) {
                                            if(QTYlist.get(i).equals(invoiceNo)){
                                                index = i;
                                                break;
                                            }
                                        }
                                        if(index!=-1) {
                                            QTYlist.set(index-2, price);
                                            Double newQTY = qty;
                                            Double oldQTY = Double.parseDouble(QTYlist.get(index-3));

                                            Double finalQTY = newQTY  + oldQTY;
                                            QTYlist.set(index-3,""+amountFormat.format(finalQTY));

                                        }else {
                                            // تقوم بتحويل الرقم الأول إلى نسق عشري
                                            String formattedNumber = amountFormat.format(qty);
                                            QTYlist.add(formattedNumber);
                                            QTYlist.add(price);
                                            QTYlist.add(data.get(0).date);
                                            QTYlist.add(invoiceNo);
                                            QTYlist.add(invoiceNo);
                                            QTYlist.add(invoiceNo);

                                            IDlist.add(invoiceDateMillis);
                                            IDlist.add(invoiceNo);
                                            IDlist.add(invoiceNo);
                                            IDlist.add(invoiceNo);
                                            IDlist.add(invoiceNo);
                                            IDlist.add(invoiceNo);
                                        }
                                        // Stock gets only the difference, e.g. stock 50 with +4
                                        // becomes 54.
                                        String newQTY = "" + (qty + Double.parseDouble(data.get(0).quantity));
                                        database.updateStockQuantity(data.get(0).id, newQTY);

                                        String newQTYList = "";
                                        String newID = "";
                                        for (int i = 0; i < QTYlist.size(); i++) {
                                            newQTYList +=  QTYlist.get(i) + "#";
                                            newID += IDlist.get(i) + "#";
                                        }
                                        database.updateStockBatches(data.get(0).id,newQTYList,newID);
                                    }else if(!remainQTY.isEmpty()) {
                                        // كمية سالبة حذف بمقدار الكمية
                                        Double qty = currentQTY;
                                        String[] dataStock = remainQTY.split("#");
                                        String[] dataID = remainId.split("#");


                                        ArrayList<String> QTYlist = new ArrayList<>();
                                        ArrayList<String> IDlist = new ArrayList<>();

                                        for (int i = 0; i < dataStock.length; i++) {
                                            QTYlist.add(dataStock[i]);
                                            IDlist.add(dataID[i]);
                                        }

                                        int index = -1;
                                        for (int i = 3; i < QTYlist.size(); i+=6) {
                                            if(QTYlist.get(i).equals(invoiceNo)){
                                                index = i;
                                                break;
                                            }
                                        }
                                        // If this invoice has no batch group, stock and batches
                                        // are left untouched.
                                        if(index!=-1){
                                            Double newQTY = qty;
                                            Double oldQTY = Double.parseDouble(QTYlist.get(index-3));

                                            // Difference is negative or zero, so this is the batch
                                            // quantity after the reduction; e.g. batch 10 with -6
                                            // gives 4.
                                            Double finalQTY = newQTY  + oldQTY;
                                            // مهمة النظام لابد ان لايتم فيها تعديل الكمية الى اكبر من سالب
                                            if(finalQTY>0){
                                                QTYlist.set(index-3,""+amountFormat.format(finalQTY));
                                                QTYlist.set(index-2, price);
                                                IDlist.set(index-3,invoiceDateMillis);
                                                // With a zero difference the stock total is not
                                                // rewritten, though the batch group's price and date
                                                // are still refreshed.
                                                if(currentQTY!=0.0) {
                                                    String barCode = ""+(currentQTY + Double.parseDouble(data.get(0).quantity));
                                                    // كمية صحيحة

                                                    if(Double.parseDouble(barCode)<0){
                                                        // Stock is clamped at zero rather than stored
                                                        // negative.
                                                        barCode = "0";
                                                    }
                                                    database.updateStockQuantity(data.get(0).id, barCode);
                                                }
                                            }else {
                                                if(currentQTY!=0.0) {
                                                    // The reduction would empty the batch, so stock
                                                    // drops by the batch's remaining quantity instead of
                                                    // the full difference; e.g. stock 7 with batch 3
                                                    // gives 4.
                                                    String barCode = "" + (Double.parseDouble(data.get(0).quantity) - Double.parseDouble(QTYlist.get(index-3)));
                                                    // كمية صحيحة

                                                    if(Double.parseDouble(barCode)<0){
                                                        barCode = "0";
                                                    }
                                                    database.updateStockQuantity(data.get(0).id, barCode);
                                                }
                                                // Removing at the same index six times deletes the
                                                // whole group, because each removal shifts the next
                                                // value into that slot.
                                                for (int i = 0; i < 6; i++) {
                                                    QTYlist.remove(index-3);
                                                    IDlist.remove(index-3);
                                                }
                                            }
                                            String newQTYList = "";
                                            String newID = "";
                                            for (int i = 0; i < QTYlist.size(); i++) {
                                                newQTYList +=  QTYlist.get(i) + "#";
                                                newID +=  IDlist.get(i) + "#";

                                            }
                                            database.updateStockBatches(data.get(0).id,newQTYList,newID);
                                        }
                                    }

                                }
                            }
                        }
                        // Swiped-away lines: only those with a stored id exist in the database, so
                        // lines added and removed in the same session are skipped.
                        for (int j=0; j<removedItems.size(); j++){
                            String idStock = removedItems.get(j).id;
                            if(!idStock.isEmpty()){
                                database.deleteBuyInvoiceItem(idStock);
                                ArrayList<InvoiceItem> data = database.getStockItem(removedItems.get(j).name);
                                if(!data.isEmpty()) {
                                    // كمية سالبة حذف بمقدار الكمية

                                    ArrayList<BatchStock> items = database.getStockBatches(removedItems.get(j).name);
                                    String remainQTY = items.get(0).quantities;
                                    String remainId = items.get(0).references;
                                    if(!remainQTY.isEmpty()) {

                                        Double qty = 0.0;
                                        // Starts from zero and subtracts, giving the negative of
                                        // the line's stored quantity.
                                        qty -= Double.parseDouble(removedItems.get(j).quantity);

                                        String[] dataStock = remainQTY.split("#");
                                        String[] dataID = remainId.split("#");


                                        ArrayList<String> QTYlist = new ArrayList<>();
                                        ArrayList<String> IDlist = new ArrayList<>();

                                        for (int i = 0; i < dataStock.length; i++) {
                                            QTYlist.add(dataStock[i]);
                                            IDlist.add(dataID[i]);
                                        }

                                        int index = -1;
                                        for (int i = 3; i < QTYlist.size(); i+=6) {
                                            if(QTYlist.get(i).equals(invoiceNo)){
                                                index = i;
                                                break;
                                            }
                                        }
                                        // Same reduction rules as an edited line: shrink the batch
                                        // if it stays positive, otherwise drop its group; stock is
                                        // clamped at zero in both cases.
                                        if(index!=-1){
                                            Double newQTY = qty;
                                            Double oldQTY = Double.parseDouble(QTYlist.get(index-3));

                                            Double finalQTY = newQTY  + oldQTY;
                                            if(finalQTY>0){
                                                QTYlist.set(index-3,amountFormat.format(finalQTY));
                                                IDlist.set(index-3,invoiceDateMillis);
                                                // e.g. removed quantity 5 and stock 12 give 7.
                                                String barCode = ""+(qty + Double.parseDouble(data.get(0).quantity));

                                                if(Double.parseDouble(barCode)<0){
                                                    barCode = "0";
                                                }
                                                database.updateStockQuantity(data.get(0).id, barCode);

                                            }else {
                                                String barCode = ""+(Double.parseDouble(data.get(0).quantity) - Double.parseDouble(QTYlist.get(index-3)));

                                                if(Double.parseDouble(barCode)<0){
                                                    barCode = "0";
                                                }
                                                database.updateStockQuantity(data.get(0).id, barCode);
                                                for (int i = 0; i < 6; i++) {
                                                    QTYlist.remove(index-3);
                                                    IDlist.remove(index-3);
                                                }
                                            }

                                            String newQTYList = "";
                                            String newID = "";
                                            for (int i = 0; i < QTYlist.size(); i++) {
                                                newQTYList +=  QTYlist.get(i) + "#";
                                                newID +=  IDlist.get(i) + "#";

                                            }
                                            database.updateStockBatches(data.get(0).id,newQTYList,newID);
                                        }
                                    }
                                }
                            }
                        }
                        String message = "تم تعديل فاتورة الشراء رقم: "+invoiceNo;
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        // Closing the activity ends the edit; returning would need a fresh load.
                        finish();
                    }
                }
            });


            saveDialog.show();
        }
    }
    //===============================================================

    public void showItemDialog(String currentItem) {
        TextView tvItemName = itemDialog.findViewById(R.id.showItemName_id);
        EditText tvItemQty = itemDialog.findViewById(R.id.input_total_id);
        EditText tvItemPrice = itemDialog.findViewById(R.id.input_paid_id);

        Button bOk = (Button) itemDialog.findViewById(R.id.bOk);
        Button bClose = (Button) itemDialog.findViewById(R.id.bClose);
        tvItemQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        tvItemPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        // Hint "0" rather than an existing quantity, since this is always a new line.
        tvItemQty.setHint("0");
        tvItemQty.setText("");
        tvItemQty.setSelectAllOnFocus(true);
        tvItemPrice.setSelectAllOnFocus(true);

        tvItemName.setText(currentItem);
        // Price defaults to the stock item's price, or "0" when the item has no stock row.
        if(!database.getStockItem(currentItem).isEmpty()){
            tvItemPrice.setText(database.getStockItem(currentItem).get(0).price );
        }else {
            tvItemPrice.setText("0");
        }

        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemDialog.dismiss();
            }
        });
        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                String total = tvItemQty.getText().toString();
                String paid = tvItemPrice.getText().toString();


                // Only empty fields are rejected here; the value is not parsed.
                if (total.isEmpty() ) {
                    Toast.makeText(EditBuy_invoices.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                } else if (paid.isEmpty()) {
                    Toast.makeText(EditBuy_invoices.this, "ادخل سعر الشراء", Toast.LENGTH_SHORT).show();

                } else {
                    // A line is added only when a stock row exists for the name; otherwise OK does
                    // nothing and the dialog stays open.
                    if(!database.getStockItem(currentItem).isEmpty()) {
                        // Added to both lists together to keep positions aligned; the empty id
                        // makes save insert it as a new line.
                        scannedItems.add(new InvoiceItem("",currentItem, total, "", paid,""));
                        originalItems.add(new InvoiceItem("",currentItem, total, "", paid,"new"));

                        refreshItemList();
                        itemDialog.dismiss();
                        itemInput.setText("");
                        barcodeInput.setText("");
                    }
                }
            }
        });
        itemDialog.show();
    }
    //===============================================================

    public void refreshItemList(){
       // Row data is rebuilt from scannedItems on every call, using BatchStock objects holding
       // name, quantity and price.
       ArrayList<BatchStock> tags = new ArrayList<>();

        for (int i=0; i<scannedItems.size(); i++) {
            tags.add(new BatchStock(scannedItems.get(i).name,scannedItems.get(i).quantity,scannedItems.get(i).price));
        }

        InvoiceItemAdapter adapter = new InvoiceItemAdapter(this,R.layout.row_items3,tags);
        itemList.setAdapter(adapter);

        // A new swipe listener is created on each refresh and replaces the previous touch
        // listener.
        SwipeDeleteListener swipeDeleteListener = new SwipeDeleteListener(itemList, new SwipeDeleteListener.SwipeCallback() {
            @Override
            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                // Positions arrive in reverse order, so removing one does not shift the positions
                // still to be removed.
                for (int position : reverseSortedPositions) {
                    // An invoice keeps at least one line; the last line cannot be swiped away.
                    if(scannedItems.size() !=1) {
                        // يتم الحذف فقط عند وجود اكتر من صنف

                        removedItems.add(originalItems.get(position));
                        // tags, scannedItems and originalItems are removed at the same position to
                        // stay aligned with the adapter.
                        tags.remove(position);
                        scannedItems.remove(position);
                        originalItems.remove(position);
                        refreshTotals();
                        adapter.notifyDataSetChanged();
                    }else {
                        Toast.makeText(getApplicationContext(),"يجب وجود صنف واحد على الاقل بالفاتورة",Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public boolean canDismiss(int position) {
                return true;
            }
        });

        itemList.setOnTouchListener(swipeDeleteListener);
        // Totals and visibility are recomputed after every rebuild, which also clears the entry
        // fields.
        refreshTotals();

    }

    //===============================================================

    public void showDatePicker() {
        // Built fresh each time, so no date selection or listener carries over between openings.
        datePickerDialog = new Dialog(EditBuy_invoices.this);
        datePickerDialog.setContentView(R.layout.date_picker_dialog);

        DatePicker datePicker = datePickerDialog.findViewById(R.id.datePicker);
        Button bOk = (Button) datePickerDialog.findViewById(R.id.bOk);
        Button bClose = (Button) datePickerDialog.findViewById(R.id.bClose);

        Calendar maxDate = Calendar.getInstance();
        // Dates can be picked up to 24 months ahead of today; no minimum is set.
        maxDate.add(Calendar.MONTH, 24); // إضافة 24 شهر
        datePicker.setMaxDate(maxDate.getTimeInMillis());


        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // جلب التاريخ من الـ DatePicker
                Calendar calendar = Calendar.getInstance();
                // Calendar starts at now, so only the date changes and the time of day stays the
                // current time in the stored milliseconds.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                // تحويل التاريخ إلى تنسيق مناسب
                String selectedDate = dateFormat.format(calendar.getTime());
                // The saved invoice date; the button shows the same day in "yyyy-MM-dd" form.
                invoiceDateMillis = calendar.getTimeInMillis()+"";
                // تعيين التاريخ في الـ Button
                dateButton.setText(selectedDate);

                // إغلاق الديالوج
                datePickerDialog.dismiss();
            }
        });

        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // إغلاق الديالوج عند الضغط على زر الإلغاء
                datePickerDialog.dismiss();
            }
        });

        datePickerDialog.show();
    }

    //===============================================================

    public void add(View view){
        String currentItem = itemInput.getText().toString();
        // An empty name starts as "exists", which skips both the duplicate loop and the dialog, so
        // nothing happens.
        boolean existItem = currentItem.isEmpty();
        for(int i=0;i<scannedItems.size() && !existItem;i++){
            // Duplicates are detected by exact item name.
            if (scannedItems.get(i).name.equals(currentItem)){
                // تم ادخال العنصر مسبقا
                Toast.makeText(this, "تم اضافة هذا المنتج مسبقا", Toast.LENGTH_SHORT).show();
                existItem = true;
                break;
            }
        }

        if(!existItem){
            // Only names with a stock row can be added.
            if(database.getStockItem(currentItem).isEmpty()){
                Toast.makeText(this, "هذا المنتج غير موجود بالمخزن", Toast.LENGTH_SHORT).show();
            }else {

                TextView tvItemName = itemDialog.findViewById(R.id.showItemName_id);
                EditText tvItemQty = itemDialog.findViewById(R.id.input_total_id);
                EditText tvItemPrice = itemDialog.findViewById(R.id.input_paid_id);

                Button bOk = (Button) itemDialog.findViewById(R.id.bOk);
                Button bClose = (Button) itemDialog.findViewById(R.id.bClose);
                tvItemQty.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                tvItemPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                tvItemQty.setText("");
                // Hint "0" because this is a new line with no earlier quantity.
                tvItemQty.setHint("0");
                tvItemQty.setHintTextColor(getResources().getColor(R.color.text_color_dark));

                tvItemQty.setSelectAllOnFocus(true);
                tvItemPrice.setSelectAllOnFocus(true);

                tvItemName.setText(currentItem);
                if (!database.getStockItem(currentItem).isEmpty()) {
                    tvItemPrice.setText(database.getStockItem(currentItem).get(0).price);
                    if (getPackageName().compareTo("com.example.sales_managers") != 0) {
                        ((String) null).getBytes();
                    }
                } else {
                    tvItemPrice.setText("0");
                }

                bClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemDialog.dismiss();
                    }
                });
                bOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        String total = tvItemQty.getText().toString();
                        String paid = tvItemPrice.getText().toString();
                        // A lone "." becomes zero so parseDouble does not fail, and the zero
                        // checks below then reject it.
                        if(total.equals(".")){
                            total="0";
                        }
                        if(paid.equals(".")){
                            paid="0";
                        }


                        // Empty or zero quantity and empty or zero price are refused, keeping the
                        // dialog open.
                        if (total.isEmpty() || (Double.parseDouble(total) == 0)) {
                            Toast.makeText(EditBuy_invoices.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                        } else if (paid.isEmpty() ||  (Double.parseDouble(paid) == 0)) {
                            Toast.makeText(EditBuy_invoices.this, "ادخل سعر الشراء", Toast.LENGTH_SHORT).show();

                        } else {
                            // New line goes into both parallel lists; the empty id makes save
                            // insert it.
                            scannedItems.add(new InvoiceItem("", currentItem, total, "", paid, ""));
                            originalItems.add(new InvoiceItem("", currentItem, total, "", paid,"new"));

                            refreshItemList();
                            itemDialog.dismiss();
                            itemInput.setText("");
                        }
                    }
                });
                itemDialog.show();
            }
        }
    }

    //===============================================================
    public void addBarcodeKeyboard(View view){

        String item = barcodeInput.getText().toString();
        boolean existItem = false;
        String currentItem = "";

        // Empty field only shows a prompt.
        if ((item.isEmpty())) {
            Toast.makeText(this, "ادخل رقم الباركود", Toast.LENGTH_SHORT).show();
        }else {
            // A null result means the barcode matches no item.
            currentItem =  database.findItemByBarcode(item);
            if (currentItem != null) {
                for (int i = 0; i < scannedItems.size(); i++) {
                    if (scannedItems.get(i).name.equals(currentItem)) {
                        Toast.makeText(this, "تم اضافة هذا المنتج مسبقا", Toast.LENGTH_SHORT).show();
                        existItem = true;
                        break;
                    }

                }
                if (!existItem) {
                    // The beep only plays for a barcode that leads to a new line.
                    beepPlayer.start();
                    // Collapses the scanner area and resets the button text before opening the
                    // dialog.
                    scanLayoutParams.height = scanCollapsedHeight; // تأكد من أن الحقل "scanLayoutParams" تم تعريفه جيدًا
                    scanLayout.setLayoutParams(scanLayoutParams);

                    barcodeButton.setText(getString(R.string.use_barcode));
                    barcodeButton.setTextColor(getResources().getColor(R.color.text_color_button));

                    showItemDialog(currentItem);
                }

            } else {
                Toast.makeText(this, "هذا الباركود غير موجود", Toast.LENGTH_SHORT).show();
            }

        }
    }
    //===============================================================
    public void barcode(View view){

        // Compares the actual drawn height with the 1 px collapsed height, so any other height
        // counts as open and closes it.
        lastScanHeight = scanLayout.getHeight();
        if (lastScanHeight == scanCollapsedHeight) {
            // عند فتح الباركود
            requestCameraAndScan();  // طلب الإذن وتشغيل الكاميرا
            barcodeButton.setText(getString(R.string.hide_barcode));
            barcodeButton.setTextColor(getResources().getColor(R.color.attention));
        } else {
            // عند إخفاء الباركود
            scanLayoutParams.height = scanCollapsedHeight;
            scanLayout.setLayoutParams(scanLayoutParams);
            scannerView.stopCamera();

            barcodeButton.setText(getString(R.string.use_barcode));
            barcodeButton.setTextColor(getResources().getColor(R.color.text_color_button));

        }
    }
    public void clearOnClick(View view){
        // Discards all pending removals; every edit is dropped by reloading the invoice from the
        // database.
        removedItems.clear();

        invoiceHeader = database.getBuyInvoice(invoiceNo);
        // scannedItems and originalItems are loaded by separate calls so editing one list never
        // changes the other's objects.
        scannedItems = database.getBuyInvoiceItems(invoiceNo);
        refreshItemList();
        originalItems = database.getBuyInvoiceItems(invoiceNo);

        // Header fields are reused for display values: id is the total, name the paid amount,
        // quantity the supplier, price the payment type.
        totalShow.setText(invoiceHeader.get(0).id);
        paidShow.setText(invoiceHeader.get(0).name);
        customerShow.setText(invoiceHeader.get(0).quantity);
        dateShow.setText(invoiceHeader.get(0).date);
        payTypeShow.setText(invoiceHeader.get(0).price);
        // barcode holds the stored date in milliseconds, restoring the date that save will use.
        invoiceDateMillis = invoiceHeader.get(0).barcode;
    }
//===============================================================


    @Override
    public void handleResult(Result rawResult) {

        String item = rawResult.getText();

        // A null name means the scanned code is not a known barcode.
        String currentItem =  database.findItemByBarcode(item);

        // Beeps for every scan, known or not.
        beepPlayer.start();

        boolean existItem = false;
        if(currentItem != null){
            for (int i = 0; i < scannedItems.size(); i++){
                if (scannedItems.get(i).name.equals(currentItem)){
                    Toast.makeText(this, "تم اضافة هذا المنتج مسبقا", Toast.LENGTH_SHORT).show();
                    existItem = true;
                    // The scanner stops after delivering a result, so it is re-registered and
                    // restarted to keep scanning after a duplicate.
                    scannerView.setResultHandler(this);
                    scannerView.startCamera();

                    break;
                }

            }
            if(!existItem) {
                // أعد ضبط الارتفاع الى الحالة المطوية
                scanLayoutParams.height = scanCollapsedHeight;
                scanLayout.setLayoutParams(scanLayoutParams);

                barcodeButton.setText(getString(R.string.use_barcode));
                barcodeButton.setTextColor(getResources().getColor(R.color.text_color_button));

                showItemDialog(currentItem);
            }
        }else {
            Toast.makeText(this,"هذا الباركود غير موجود",Toast.LENGTH_SHORT).show();
            scannerView.setResultHandler(this);
            // Unknown barcode: scanning resumes the same way as for a duplicate.
            scannerView.startCamera(); // Resume camera scanning
        }

    }
    //===============================================================

    @Override
    protected void onCreate(Bundle savedInstanceState)

    { super.onCreate(savedInstanceState);
        // Layout is set first so every findViewById below can succeed.
        setContentView(R.layout.edit_buy_invoices);
        // English default locale makes the DecimalFormat created below use "." for decimals, which
        // is what the Double.parseDouble calls throughout expect.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        globalState = (Global_Varible) getApplicationContext();
        // The expanded height becomes 200 dp in pixels, replacing the field's initial value.
        scanExpandedHeight = dpToPx(200);


        // The invoice to edit comes from global state, so that state must be set before this
        // activity starts.
        invoiceNo = globalState.getSelectedId();
        getSupportActionBar().setTitle(getResources().getString(R.string.editBuy_invoiceNo)+invoiceNo);
        itemDialog = new Dialog(EditBuy_invoices.this);
        itemDialog.setContentView(R.layout.dialog_edit_item_details);
        itemDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        saveDialog = new Dialog(EditBuy_invoices.this);
        saveDialog.setContentView(R.layout.dialog_buy_save);
        // Save-dialog views are bound once here and reused by showSaveDialog and
        // setupRemainingWatcher.
        dateButton = (Button) saveDialog.findViewById(R.id.invoice_date_id);

        savePaidInput = (EditText) saveDialog.findViewById(R.id.input_paid_id);
        remainText = (TextView) saveDialog.findViewById(R.id.input_remain_id);
        saveTotalText = (TextView) saveDialog.findViewById(R.id.input_total_id);
        invoiceTypeText = (TextView) saveDialog.findViewById(R.id.invoice_type_id);



        scannerView = (ZXingScannerView) findViewById(R.id.zxing_buy_id);
        scanLayout = (RelativeLayout) findViewById(R.id.zxing_lay_id);
        addButton = (Button) findViewById(R.id.add_id);
        itemInput = (AutoCompleteTextView) findViewById(R.id.item_auto_id);
        noteText = (TextView) findViewById(R.id.note_id);
        itemList = (ListView) findViewById(R.id.list_buy_id);
        totalLayout = (LinearLayout) findViewById(R.id.totalLay_buy_id);
        totalText = (TextView) findViewById(R.id.total_buy_id);
        barcodeInput = (EditText) findViewById(R.id.editBarcode_id);
        barcodeButton = (Button) findViewById(R.id.barcodeId);
        // Both totalLayout and saveTotalLayout bind the same view id, so they refer to one layout.
        saveTotalLayout = (LinearLayout) findViewById(R.id.totalLay_buy_id);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar_id);
        saveLayout = (LinearLayout) findViewById(R.id.save_lay_id);

        addItemLayout = (RelativeLayout) findViewById(R.id.addItem_lay_id);
        payDetailsLayout = (RelativeLayout) findViewById(R.id.payDetails_lay_id);


        totalShow = (TextView) findViewById(R.id.totalShow_id);
        paidShow = (TextView) findViewById(R.id.paidShow_id);
        customerShow = (TextView) findViewById(R.id.customerShow_id);
        dateShow = (TextView) findViewById(R.id.dateShow_id);
        payTypeShow = (TextView) findViewById(R.id.payType_id);


        currencyName = database.getCurrency();

        // At this point no adapter is set yet, so this call returns without resizing.
        setListViewHeightToContent(itemList);

        barcodeButton.setPaintFlags(barcodeButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // احصل على المعلمات الحالية للحقل
        scanLayoutParams = scanLayout.getLayoutParams();
        scanLayoutParams.height = scanCollapsedHeight;
        scanLayout.setLayoutParams(scanLayoutParams);

        // The add-item panel starts hidden; showAddItem reveals it.
        addItemLayout.setVisibility(View.INVISIBLE);


        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Up to four decimals with no trailing zeros, e.g. 8.0 shows "8" and 2.50 shows "2.5".
        amountFormat = new DecimalFormat("0.####");
        beepPlayer = MediaPlayer.create(getApplicationContext(), R.raw.barcode_sound);


        // Header and lines must be loaded before the header views are filled; refreshItemList runs
        // before originalItems is set, and its refreshTotals reads invoiceHeader.
        invoiceHeader = database.getBuyInvoice(invoiceNo);
        scannedItems = database.getBuyInvoiceItems(invoiceNo);
        refreshItemList();
        // Loaded separately from scannedItems so the two lists start in step with independent
        // objects.
        originalItems = database.getBuyInvoiceItems(invoiceNo);

        totalShow.setText(invoiceHeader.get(0).id);
        paidShow.setText(invoiceHeader.get(0).name);
        customerShow.setText(invoiceHeader.get(0).quantity);
        dateShow.setText(invoiceHeader.get(0).date);
        payTypeShow.setText(invoiceHeader.get(0).price);

        invoiceDateMillis = invoiceHeader.get(0).barcode;


        setupItemAutoComplete();
        setupItemClickListener();

        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


    }
    //===============================================================

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume, so a barcode set in global state while away is checked on
        // return.
        checkPendingBarcode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the camera only if it was expanded when the activity paused.
        if (scannerPaused) {
            scannerPaused = false;
            scannerView.setResultHandler(this);
            scannerView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Guarded because the params may not be set yet; only the expanded height sets the flag.
        if (scanLayoutParams != null && scanLayoutParams.height == scanExpandedHeight) {
            scannerPaused = true;
        }
        // The camera is released on every pause, whether or not the scanner was shown.
        scannerView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        // Releases the beep player and nulls it so it is not released twice.
        if (beepPlayer != null) {
            beepPlayer.release();
            beepPlayer = null;
        }
        super.onDestroy();
    }

    //===============================================================

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 200 is the request code used by requestCameraAndScan; a denial or empty result just
        // resets the button.
        if(requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScanning();
        }else {
            barcodeButton.setText(getString(R.string.use_barcode));
            barcodeButton.setTextColor(getResources().getColor(R.color.text_color_button));
        }
    }

    //===============================================================

    public void startScanning() {
        // The handler must be registered before starting so results reach handleResult.
        scannerView.setResultHandler(this); // Register this activity as the handler
        scannerView.startCamera(); // Start the scanner preview
        // The area is expanded only after the camera starts, so barcode() sees a non-collapsed
        // height only while scanning.
        scanLayoutParams.height = scanExpandedHeight;
        scanLayout.setLayoutParams(scanLayoutParams);

        barcodeButton.setText(getString(R.string.hide_barcode));
        barcodeButton.setTextColor(getResources().getColor(R.color.attention));

    }

    //===============================================================

    public void requestCameraAndScan(){
        // Check if the camera permission is already granted
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Request permission from the user
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
        }else {
            startScanning();
        }

    }

    public void saveOnClick(View view){
        // The save dialog opens when the activation status is "active" or fewer than five purchase
        // invoices are stored; otherwise an activation prompt is shown.
        if((database.getActivationStatus().equals("active")) || (database.getBuyInvoiceCount()<5)) {
            showSaveDialog();
        }else{

            Dialog dialog = new Dialog(EditBuy_invoices.this);
            dialog.setContentView(R.layout.dialog_conferm);
            TextView text = (TextView) dialog.findViewById(R.id.details_id);
            Button bOk = (Button) dialog.findViewById(R.id.bOk);
            Button bClose = (Button) dialog.findViewById(R.id.bClose);

            text.setText("لحفظ فاتورة شراء جديدة قم بتفعيل التطبيق لتضيف عدد لا نهائى من فواتير الشراء");
            bOk.setText("تفعيل التطبيق");
            bClose.setText("رجوع");
            bOk.setTextColor(getResources().getColor(R.color.green));

            bClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            bOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the activation screen and records the activation state in the global
                    // state before closing the prompt.
                    Intent intent = new Intent(EditBuy_invoices.this, Active_app.class);
                    startActivity(intent);
                    globalState.setActivationState("active");
                    dialog.dismiss();
                }
            });
            dialog.show();

        }
    }
    //===============================================================


    public void showAddItem(View view){


        // The add-item and pay-details panels share space and are shown one at a time.
        payDetailsLayout.setVisibility(View.INVISIBLE);
        addItemLayout.setVisibility(View.VISIBLE);


    }
    //===============================================================
    public void showPayDetailsLay(View view){

        // Switching to pay details also collapses the scanner and stops the camera, and resets the
        // button so a later tap reopens it.
        scanLayoutParams.height = scanCollapsedHeight; // تأكد من أن الحقل "scanLayoutParams" تم تعريفه جيدًا
        scanLayout.setLayoutParams(scanLayoutParams);
        scannerView.stopCamera();
        barcodeButton.setText(getString(R.string.use_barcode));
        barcodeButton.setTextColor(getResources().getColor(R.color.text_color_button));

        payDetailsLayout.setVisibility(View.VISIBLE);
        addItemLayout.setVisibility(View.INVISIBLE);


    }
}
