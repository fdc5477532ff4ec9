/*
 * Loads one purchase invoice by the number held in the application object and shows its rows with
 * a running total. The user can change a row's amount and price, swipe rows out, or add stock
 * items by name, typed barcode or camera scan; all of these go through one shared amount dialog.
 * Three lists carry the state: data holds the edited rows, data_old holds matching copies by index
 * (rows as loaded, plus twins for added rows), and Deleted_data holds the data_old copies of
 * swiped rows. Confirming the paid dialog first writes the invoice header and supplier balances
 * and adjusts the stored balance. It then walks data to insert or update buy lines, stock
 * quantities and each item's '#'-joined spare records, reverses each deleted row, and finishes the
 * activity.
 */
package com.teltatra.sales_managers.Activities.Buys;

import app.model.InvoiceRow;
import app.model.InvoiceItem;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Editable;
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

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Activities.Active.Active_app;
import com.teltatra.sales_managers.Classes.Global_Varible;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.adapter.ParsedAmountAdapter;
import base.BaseActivity;
import app.database.StoreDatabase;
import app.report.ListSwipeTouch;
import com.google.zxing.Result;
import androidx.core.content.ContextCompat;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Edits a saved purchase invoice. Rows can be changed, swiped away, or added by name, typed
 * barcode or camera scan. Confirming the paid dialog then writes the invoice header, supplier
 * balances, stock quantities and each item's "#"-joined spare records before the screen closes.
 * handleResult receives the camera scan results.
 */
public class EditBuy_invoices extends BaseActivity implements ZXingScannerView.ResultHandler {
    //global variable
    DecimalFormat df;
    Global_Varible global_varible;
    /**
     * Database helper used for every read and write on this screen; it is built at field
     * initialisation with this activity as its context.
     */
    StoreDatabase SD = new StoreDatabase(this);
    // أصناف الفاتورة الحالية
    ArrayList<InvoiceRow> data = new ArrayList<>();
    //البيانات الاصلية للفاتورة للمقارنة بيها بعد ما يعدل المستخدم
    ArrayList<InvoiceRow> data_old = new ArrayList<>();
    // بيانات الاصناف المحذوفة من الفاتورة
    ArrayList<InvoiceRow> Deleted_data = new ArrayList<>();
    /**
     * Set once paid_box has its text watcher. paid_Dialog and paid_box are created once in
     * onCreate and reused on every save attempt, so adding the watcher on each opening would stack
     * copies that all run on each keystroke.
     */
    boolean paidWatcherAdded = false;
    // تعريف متغير قادر على حفظ قيمة الاجمالي للفاتورة
    Double Total = 0.0;
    /**
     * Heights of the camera area in pixels. The value 1 marks the area as closed and is what
     * barcode() compares against; the expanded value is replaced in onCreate by 200dp converted to
     * pixels.
     */
    int Collapsed_height=1,Expand_height=400;
    LinearLayout Totals_parent;
    // الدايلوج اللى بيفتح لما تختار منتج من عناصر الفاتورة
    Dialog amount_quantity_Dialog,paid_Dialog;
    // عناصر الاجماليات المبسطة
    TextView Total_box_Two,paid_box_Two,Supplier_box_Two,Date_box_Two,Status_Brief_box_Two,Total_txt,Total_label;
    // عناصر الاجماليات التفصيلية
    TextView Total_box,Status_Bill_txt,different;
    /**
     * Paid amount field inside paid_Dialog. Its hint carries the paid amount shown in the summary
     * when the dialog opens, and that hint is used whenever the field is left empty.
     */
    EditText paid_box;
    /**
     * Invoice state read once in onCreate from the two header rows. Pay_Date starts as the stored
     * value and becomes epoch milliseconds once a date is picked; old_total, old_paid and
     * old_Supplier_name hold pre-edit values the save step compares against; status is the flag
     * applyPaidDifferent tests for "1".
     */
    String Pay_Date,old_total,old_paid,bill_No,old_Supplier_ID,old_Supplier_name,status;
    /**
     * True when the loaded total and paid amounts parse to the same double. It steers which
     * amounts the save step passes to updateTagerInvoice and whether the old unpaid part is handed
     * back to the old supplier.
     */
    boolean equal_old_total_paid;
    ListView mainStore_Data;
    Button Pay_Date_txt,sure_Btn,Barcode_btn;
    RelativeLayout barcode_lay;
    AutoCompleteTextView search_edit;
    /**
     * Camera scanner embedded in barcode_lay; it is started and stopped explicitly as the area
     * opens, closes, pauses and resumes.
     */
    private ZXingScannerView mScannerView;
    TextView notFound_txt;
    MediaPlayer beep;
    String currency1;
    EditText Barcode_edit;
    // define the total and sub total box after turn the keyboard
    LinearLayout totals,total2;
    RelativeLayout total1;
    /**
     * Height read from barcode_lay on each toggle; only equality with Collapsed_height is tested,
     * so any other height counts as open.
     */
    int barcode_lay_height;
    /**
     * Last barcode taken from the application object by handleBarcodePending.
     */
    String barcodeText;
    // كل البيانات اللى موجودة فى فاتورة الشراء
    ArrayList<InvoiceRow> Resources_purchase = new ArrayList<>();
    /**
     * Rebuilt on every showDatePick call, so each pick starts from a new dialog.
     */
    Dialog DatePicker_Dialog;
    /**
     * Shared LayoutParams of barcode_lay, captured in onCreate. Every open or close sets its
     * height and reapplies it, and onResume reads the height to decide whether to restart the
     * camera.
     */
    ViewGroup.LayoutParams params;
    /**
     * Two alternating panes: showAddItem hides old_lay and shows second_lay, and showPayDetailsLay
     * does the reverse.
     */
    RelativeLayout old_lay,second_lay;
    /**
     * Formats a picked date as yyyy-MM-dd for display only; Pay_Date keeps the millisecond value.
     */
    SimpleDateFormat sdf;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_buy_invoices);
        // force the English locale
        Locale locale = new Locale("en");
        // df and sdf are built after this call, so DecimalFormat uses '.' as its decimal
        // separator. That keeps its output readable by Double.parseDouble, which the save step
        // applies to formatted values.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // The application object carries the invoice number to edit and any barcode left pending
        // by another screen.
        global_varible = (Global_Varible) getApplicationContext();
        // Example: at a display density of 2.0, 200dp becomes 400 pixels for the open camera area.
        Expand_height = dpToPx(200);
        bill_No = global_varible.getInvoiceNumber();
        getTitleBar().setTitle(getString(R.string.edit)+bill_No);
        // the dialog which show after click on the item
        amount_quantity_Dialog = new Dialog(EditBuy_invoices.this);
        amount_quantity_Dialog.setContentView(R.layout.amount_layout);
        amount_quantity_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        paid_Dialog = new Dialog(EditBuy_invoices.this);
        paid_Dialog.setContentView(R.layout.layout_pay_details);
        Pay_Date_txt = paid_Dialog.findViewById(R.id.date_box_edit);
        paid_box = paid_Dialog.findViewById(R.id.Quantity_box);
        different = paid_Dialog.findViewById(R.id.different);
        Total_txt = paid_Dialog.findViewById(R.id.amount_box);
        Status_Bill_txt = paid_Dialog.findViewById(R.id.satate_edit);
        mScannerView = findViewById(R.id.zxscan);
        barcode_lay = findViewById(R.id.barcode_lay);
        sure_Btn = findViewById(R.id.sure_btn);
        search_edit = findViewById(R.id.search_edit);
        notFound_txt = findViewById(R.id.not_found);
        mainStore_Data = findViewById(R.id.main_data_list);
        // totals layout which appear under the tall of the items like total and subtotal
        totals = findViewById(R.id.totals);
        Total_label = findViewById(R.id.total_label);
        Barcode_edit = findViewById(R.id.Barcode_edit);
        Barcode_btn = findViewById(R.id.barcode_btn);
        Totals_parent = findViewById(R.id.totals);
        // sub total item
        total1 = findViewById(R.id.total1);
        // total item
        total2 = findViewById(R.id.total2);
        second_lay = findViewById(R.id.secon_lay_Edit);
        old_lay = findViewById(R.id.old_lay_Edit);
        Total_box_Two = findViewById(R.id.Total_val);
        paid_box_Two = findViewById(R.id.paid_val);
        Supplier_box_Two = findViewById(R.id.Supplier_val);
        Date_box_Two = findViewById(R.id.Date_val);
        Status_Brief_box_Two = findViewById(R.id.Status_val);


        //get currencies status
        currency1 =SD.getDetailPound();
        // handelling with the list view height to not allow the scroll view inside it
        setListViewHeight(mainStore_Data);
        Barcode_btn.setPaintFlags(Barcode_btn.getPaintFlags() |
                Paint.UNDERLINE_TEXT_FLAG);
        // Starts the camera area one pixel tall, the closed state that barcode() tests for.
        params = barcode_lay.getLayoutParams();
        params.height=Collapsed_height;
        barcode_lay.setLayoutParams(params);
        second_lay.setVisibility(View.INVISIBLE);
        // define the date format
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        df = new DecimalFormat("0.####");
        // set audio file for barcode scan
        beep = MediaPlayer.create(getApplicationContext(),R.raw.beep);
        //get all data about the bill form db
        // كل البيانات المتعلقة بفاتورة الشراء
        Resources_purchase = SD.getBuysByInvoice(bill_No);
        // Header rows come from getBuysByInvoice just above, and the rows below read fields of
        // entries 0 and 1, so at least two header rows are needed. data is filled and shown first;
        // data_old is filled by a second call for the same invoice, so both lists have the same
        // order.
        data = SD.getBuysSummary2(bill_No);
        // show the data in array adapter inside the list view
        refreshData();
        // Entries here keep the amounts as loaded, because editing a row puts a new InvoiceRow
        // into data with data.set instead of changing the existing one.
        data_old = SD.getBuysSummary2(bill_No);
        // show main details for purchase bill
        Total_box_Two.setText(Resources_purchase.get(0).id);
        // Header row 0 feeds the summary boxes: id holds the total, name the paid amount, quantity
        // the supplier, detail the date text and price the status text. Its extra field is the
        // stored pay date; row 1 supplies old_paid, the old supplier name and the status flag.
        paid_box_Two.setText(Resources_purchase.get(0).name);
        Supplier_box_Two.setText(Resources_purchase.get(0).quantity);
        Date_box_Two.setText(Resources_purchase.get(0).detail);
        Status_Brief_box_Two.setText(Resources_purchase.get(0).price);
        Pay_Date = Resources_purchase.get(0).extra ;
        // old_paid comes from row 1's id and old_total from row 0's name field.
        old_paid = Resources_purchase.get(1).id;
        old_total = Resources_purchase.get(0).name;
        // get the supplier
        old_Supplier_ID = Resources_purchase.get(0).quantity;
        old_Supplier_name = Resources_purchase.get(1).name;
        status = Resources_purchase.get(1).extra;
        // The no-supplier placeholder text becomes an empty id.
        if(old_Supplier_ID.equals("بدون مورد")){
            old_Supplier_ID = "";
        }
        // to see if the total and paid are equal
        if(Double.parseDouble(old_total) == Double.parseDouble(old_paid)){
            // Exact double comparison. Example: total "150" and paid "150.0" both parse to 150 and
            // set the flag; a non-numeric value in either field throws.
            equal_old_total_paid = true;
        }
        // call fun has search view form search the main store data and fill the data from main store
        search();
        // The row-tap handler is attached once. It reads data by position at tap time, so it keeps
        // working after refreshData replaces the adapter.
        setOnBuy_value();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    /**
     * Tapping a row opens the shared amount dialog prefilled from that row. The price box shows
     * the row's price, and the amount box is left empty with the current amount as its hint, so
     * confirming without typing keeps the amount.
     */
    public void setOnBuy_value() {
        mainStore_Data.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView item_name_txt = amount_quantity_Dialog.findViewById(R.id.item_name_txt);
                EditText amount_box = amount_quantity_Dialog.findViewById(R.id.amount_box);
                EditText Quantity_box = amount_quantity_Dialog.findViewById(R.id.Quantity_box);
                // Buttons come from the shared dialog and get new click listeners on every
                // opening. These replace the listeners set by add or showCatDialog_barcode, so the
                // confirm action always matches how the dialog was opened.
                Button sure_Btn = amount_quantity_Dialog.findViewById(R.id.right_btn);
                Button cancel_Btn = amount_quantity_Dialog.findViewById(R.id.left_btn);
                amount_box.setInputType(8194);
                Quantity_box.setInputType(8194);
                item_name_txt.setText(data.get(position).name);
                Quantity_box.setText(data.get(position).price);
                amount_box.setText("");
                amount_box.setHint(data.get(position).quantity);
                amount_box.setHintTextColor(getResources().getColor(R.color.hint_color));
                amount_box.setSelectAllOnFocus(true);
                Quantity_box.setSelectAllOnFocus(true);

                amount_quantity_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                final String item_name = data.get(position).name;
                cancel_Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        amount_quantity_Dialog.dismiss();
                    }
                });
                sure_Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String amount = amount_box.getText().toString();
                        String quantity = Quantity_box.getText().toString();
                        // An empty amount falls back to the hint, which is the row's current
                        // amount. A lone '.' counts as zero and is then refused below.
                        if(amount.isEmpty()){
                            amount = amount_box.getHint().toString();
                        }
                        if (amount.equals(".")){
                            amount = "0" ;
                        }
                        // In this dialog the box named Quantity_box holds the purchase price; a
                        // lone '.' becomes zero and is refused.
                        if (quantity.equals(".")){
                            quantity = "0" ;
                        }
                        // Zero amount, or an empty or zero price, shows a toast and leaves the
                        // dialog open. Any other text that is not a number makes
                        // Double.parseDouble throw.
                        if(Double.parseDouble(amount) == 0) {
                            Toast.makeText(EditBuy_invoices.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                        }
                        else if (quantity.isEmpty() || Double.parseDouble(quantity) == 0) {
                            Toast.makeText(EditBuy_invoices.this, "ادخل سعر الشراء", Toast.LENGTH_SHORT).show();
                        }
                        else {
                            // The new row replaces the old one at the same position and keeps its
                            // id, so the save step updates the existing buy line instead of
                            // inserting. The extra field is set to an empty string.
                            InvoiceRow dt = new InvoiceRow(data.get(position).id,
                                                             data.get(position).name,
                                                             amount,
                                                             "",
                                                             quantity,"");
                            data.set(position, dt);
                            // Rebuilds the adapter and totals; updateTotals also clears the search
                            // and barcode boxes.
                            refreshData();
                            amount_quantity_Dialog.dismiss();
                            search_edit.setText("");
                        }
                    }
                });
                amount_quantity_Dialog.show();
            }
        });
    }

    public void saveOnClick(View view){
        SD.getDetailsStatus().equals("active");
        // the invoice limit branch never runs
        if (1 == 0)
        {
            // Inside the limit branch, fewer than five supplier invoices opens the paid dialog;
            // otherwise an activation prompt offers the activation screen or a way back.
            if (SD.countSupplierInvoices()<5) {
                showPaid_Dialog_edit();
            }
            else {
                final Dialog activeDialog = new Dialog(this);
                activeDialog.setContentView(R.layout.active_warn);
                final TextView massege_txt = activeDialog.findViewById(R.id.massege_txt_id);
                final Button Right_btn = activeDialog.findViewById(R.id.right_btn);
                final Button left_btn = activeDialog.findViewById(R.id.left_btn);
                massege_txt.setText("لحفظ فاتورة شراء جديدة قم بتفعيل التطبيق لتضيف عدد لا نهائى من فواتير الشراء");
                Right_btn.setText("تفعيل التطبيق");
                left_btn.setText("رجوع");
                Right_btn.setTextColor(getResources().getColor(R.color.active_btn_text));
                left_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        activeDialog.dismiss();
                    }
                });
                Right_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent iIntent = new Intent(EditBuy_invoices.this, Active_app.class);
                        startActivity(iIntent);
                        // The global status is set to active as soon as the activation screen is
                        // launched.
                        global_varible.setStatus("active");
                        activeDialog.dismiss();
                    }
                });
                activeDialog.show();

            }
        }
        else {
            showPaid_Dialog_edit();
        }
    }
    /**
     * Nothing happens on an empty row list; swiping cannot empty it, because onDismiss keeps at
     * least one row.
     */
    public void showPaid_Dialog_edit(){
        if(!data.isEmpty()) {
            AutoCompleteTextView Supplier_box_txt = paid_Dialog.findViewById(R.id.Supplier_box_txt);
            Total_box = paid_Dialog.findViewById(R.id.item_name_txt);
            Button right_btn = paid_Dialog.findViewById(R.id.right_btn);
            Button left_btn = paid_Dialog.findViewById(R.id.left_btn);
            paid_box.setInputType(8194);
            paid_box.setSelectAllOnFocus(true);
            Supplier_box_txt.setSelectAllOnFocus(true);

            // The dialog total is Total as last computed by updateTotals. Example: Total 33.5
            // shows "33.5".
            String Totay_txt_value = ""+df.format(Total);
            Total_txt.setText(Totay_txt_value);
            // The hint is the paid amount currently shown in the summary. updateTotals sets that
            // to the new total when the loaded status is the fully-paid text.
            String paid_hint_txt_value = ""+df.format(Double.parseDouble(paid_box_Two.getText().toString()));
            paid_box.setHint(paid_hint_txt_value);
            paid_box.setText("");
            // The opening difference is paid minus total. Example: paid 100 and total 150 give
            // "-50", and it is negative whenever paid is below the total.
            String will_pay = ""+df.format(Double.parseDouble(paid_box_Two.getText().toString()) - Double.parseDouble(Totay_txt_value));
            different.setText(will_pay);
            Supplier_box_txt.setHint("ادخل اسم المورد");
            Total_box.setText("فاتورة الشراء رقم: "+bill_No);
            Status_Bill_txt.setText(Status_Brief_box_Two.getText());

            String check_Sub = Supplier_box_Two.getText().toString();
            // The no-supplier placeholder shows as an empty box, so the supplier check on confirm
            // sees no supplier.
            Supplier_box_txt.setText(!check_Sub.equals("بدون مورد") ? check_Sub : "");
            paid_Dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // search for the supplier in tagers table inside the data base
            ArrayList Tager_names = SD.getTagerNames();
            // Supplier names become suggestions. A fresh call to the same query on confirm decides
            // whether the typed name is an existing supplier or a new one to insert.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>
                    (this, android.R.layout.simple_list_item_1, Tager_names);

            Supplier_box_txt.setAdapter(adapter);
            // watch for the paid box if to change the status; the dialog is reused, so its watcher is added once
            if (!paidWatcherAdded) {
                paidWatcherAdded = true;
                watchPaidBox();
            }

            // Shows the stored date text from the header. Pay_Date itself changes only if a new
            // date is picked.
            Pay_Date_txt.setText(Resources_purchase.get(0).detail);
            SD.checkDetailsKey(getPackageName());
            Pay_Date_txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDatePick();
                }
            });
            left_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    paid_Dialog.dismiss();
                }
            });
            // Confirm runs the whole save in a fixed order. It validates, writes the invoice
            // header and supplier balances through one of three supplier cases, passes the chosen
            // amount to applyPaidDifferent, applies each row in data, reverses each row in
            // Deleted_data, then closes the screen.
            right_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String total = Total_txt.getText().toString();
                    String the_paid = paid_box.getText().toString();
                    String the_old_Supplier_ID = Supplier_box_txt.getText().toString();
                    // An empty paid box means the hint, which is the paid amount shown before the
                    // dialog opened; a lone '.' means zero.
                    if(the_paid.isEmpty()){
                        the_paid = paid_box.getHint().toString();
                    }
                    if (the_paid.equals(".")){
                        the_paid = "0" ;
                    }
                    double total_invoice = Double.parseDouble(total);
                    double paid_txt_value_double = Double.parseDouble(the_paid);
                    // An unpaid balance can only stay open when a supplier is named. Example:
                    // total 150, paid 100 and an empty name stop here with a toast, and the dialog
                    // stays open.
                    if(the_old_Supplier_ID.isEmpty() && paid_txt_value_double < total_invoice){
                        Toast.makeText(EditBuy_invoices.this,"ادخل اسم المورد لحفظ المبلغ المتبقى لحسابه",Toast.LENGTH_LONG).show();
                        return;
                    }
                    // No supplier: every branch writes the header with the new total in all three
                    // amount positions. Only the last branch also hands the old unpaid part back
                    // to the old supplier name.
                    if (the_old_Supplier_ID.isEmpty()) {
                        if (equal_old_total_paid){
                            SD.updateTagerInvoice("", Pay_Date, total, total, total, bill_No);
                        } else if (Double.parseDouble(total) == Double.parseDouble(old_total)) {
                            SD.updateTagerInvoice("", Pay_Date, total, total, total, bill_No);
                        } else {
                            SD.updateTagerInvoice("", Pay_Date, total, total, total, bill_No);
                            // هنخصم القديم ونضيف الجديد فى حالة تغيير المبلغ
                            if (!old_Supplier_name.isEmpty()) {
                                // Old unpaid part. Example: old total 150 and old paid 100 give
                                // "50", passed with the old supplier name.
                                String will_pay = df.format(Double.parseDouble(old_total) - Double.parseDouble(old_paid));
                                SD.applyTagerPayment(old_Supplier_name, will_pay);
                            }
                        }
                    }
                    else if (SD.getTagerNames().contains(the_old_Supplier_ID)){
                        // The typed name matches an existing supplier, and its id is looked up by
                        // that name.
                        String get_id = SD.findTagerIdByName(the_old_Supplier_ID);
                        // Paid covers the total, so the total fills all three amount positions.
                        // The exception is an unchanged total with the id matching
                        // old_Supplier_name: then old_paid is written and becomes the amount
                        // handed to applyPaidDifferent.
                        if (paid_txt_value_double >= total_invoice) {
                            if (equal_old_total_paid){
                                SD.updateTagerInvoice(get_id, Pay_Date, total, total, total, bill_No);
                            } else if (Double.parseDouble(total) == Double.parseDouble(old_total) && get_id.equals(old_Supplier_name)) {
                                SD.updateTagerInvoice(get_id, Pay_Date, total, total, old_paid, bill_No);
                                total = old_paid;
                            } else {
                                SD.updateTagerInvoice(get_id, Pay_Date, total, total, total, bill_No);
                                if(!old_Supplier_name.isEmpty()) {
                                    // get the old paid amount if the supplier changed
                                    String will_pay = df.format(Double.parseDouble(old_total) - Double.parseDouble(old_paid));
                                    SD.applyTagerPayment(old_Supplier_name, will_pay);
                                }
                            }
                        } else {
                            // Paid is below the total, so the typed amount is written and handed
                            // to applyPaidDifferent. The exception is paid equal to the old total
                            // with the id matching old_Supplier_name: then old_paid is kept in
                            // both places.
                            if (equal_old_total_paid){
                                SD.updateTagerInvoice(get_id, Pay_Date, total, the_paid, the_paid, bill_No);
                                // to make the algm catch the paid value
                                total = the_paid;
                            } else if (Double.parseDouble(the_paid) == Double.parseDouble(old_total) && get_id.equals(old_Supplier_name)) {
                                SD.updateTagerInvoice(get_id, Pay_Date, total, the_paid, old_paid, bill_No);
                                total = old_paid;
                            } else {
                                // get the old paid amount if the supplier changed
                                if (!old_Supplier_name.isEmpty()) {
                                    String will_pay = df.format(Double.parseDouble(old_total) - Double.parseDouble(old_paid));
                                    SD.applyTagerPayment(old_Supplier_name, will_pay);
                                }
                                SD.updateTagerInvoice(get_id, Pay_Date, total, the_paid, the_paid, bill_No);
                                total = the_paid;
                            }
                        }
                    }
                    else {
                        // An unknown name is inserted as a new supplier with its other fields
                        // empty. Its id is then read back by name and goes through the same
                        // branching as an existing supplier.
                        SD.insertTager(the_old_Supplier_ID, "", "", "", "", "");
                        // قم بجلب رقم حساب الجديد وقيم واحدة للاجمالى والمدفوع
                        final String get_id = SD.findTagerIdByName(the_old_Supplier_ID);
                        if (paid_txt_value_double >= total_invoice) {
                            if (equal_old_total_paid){
                                SD.updateTagerInvoice(get_id, Pay_Date, total, total, total, bill_No);
                            } else if (Double.parseDouble(total) == Double.parseDouble(old_total) && get_id.equals(old_Supplier_name)) {
                                SD.updateTagerInvoice(get_id, Pay_Date, total, total, old_paid, bill_No);
                                total = old_paid;
                            } else {
                                SD.updateTagerInvoice(get_id, Pay_Date, total, total, total, bill_No);
                                if (!old_Supplier_name.isEmpty()) {
                                    // get the old paid amount if the supplier changed
                                    String will_pay = df.format(Double.parseDouble(old_total) - Double.parseDouble(old_paid));
                                    SD.applyTagerPayment(old_Supplier_name, will_pay);
                                }
                            }
                        } else {
                            if (equal_old_total_paid){
                                SD.updateTagerInvoice(get_id, Pay_Date, total, the_paid, the_paid, bill_No);
                                // to make the algm catch the paid value
                                total = the_paid;
                            } else if (Double.parseDouble(the_paid) == Double.parseDouble(old_total) && get_id.equals(old_Supplier_name)) {
                                SD.updateTagerInvoice(get_id, Pay_Date, total, the_paid, old_paid, bill_No);
                                total = old_paid;
                            } else {
                                SD.updateTagerInvoice(get_id, Pay_Date, total, the_paid, the_paid, bill_No);
                                if (!old_Supplier_name.isEmpty()) {
                                    String will_pay = df.format(Double.parseDouble(old_total) - Double.parseDouble(old_paid));
                                    SD.applyTagerPayment(old_Supplier_name, will_pay);
                                }
                                total = the_paid;
                            }
                        }
                    }
                    // At this point total holds either the invoice total or the paid amount chosen
                    // above, and applyPaidDifferent compares it with old_paid.
                    applyPaidDifferent(total);
                    // item spare values hold records of six fields joined by #, the invoice number sits at index 3 of each record
                    int Step = 6, quantity_pos = 2, invoice_pos = 3;
                    // البداية هنكتب داتا الاصناف فى الجدول العام اللى هيكون من خلاله عمل التحديث
                    for (int i=0; i < data.size(); i++){
                        // قيم البيانات الجديده بعد التعديل
                        String id = data.get(i).id;
                        // cat_id is the item name, the key passed to getItemLines and
                        // findItemDetails.
                        String cat_id = data.get(i).name;
                        // The names are swapped here: the_new_quantity is the row's price and
                        // the_new_amount is its count, matching how the amount dialogs fill them.
                        String the_new_quantity = data.get(i).price;
                        String the_new_amount = data.get(i).quantity;
                        // قيم البيانات الاصلية
                        String the_old_amount = data_old.get(i).quantity;
                        // data_old must stay aligned with data by index. Every add and swipe
                        // changes both lists together, so entry i holds the loaded amount of the
                        // same row, or the first entered amount for a row added here. The item's
                        // first stock line supplies the stock id, quantity and detail; an empty
                        // result skips all stock and spare updates for the row.
                        ArrayList<InvoiceRow> data_item = SD.getItemLines(data.get(i).name);

                        // An empty id marks a row added on this screen, which has no saved buy
                        // line yet, so it is inserted.
                        if(id.isEmpty()) {
                            //هنا بحدد الاصناف الجديدة اللى فى الفاتورة حالتها هتكون جديدة ومفيهاش ايدي
                            //فهقوم بادخالها فى الداتا بيز هنا ونعمل ابديت للخزن والموردين
                            SD.insertBuy(cat_id, the_new_amount, the_new_quantity, bill_No, "", Pay_Date);
                            // تحديث الكميه فى المخزن
                            if (!data_item.isEmpty()) {
                                // Example: a new amount of 3 and stock of 20 give "23.0". The
                                // string comes from concatenating a double, so whole numbers keep
                                // a '.0'.
                                String new_quantity = "" + (Double.parseDouble(the_new_amount) + Double.parseDouble(data_item.get(0).quantity));
                                SD.updateItemQuantity(data_item.get(0).id, new_quantity);
                                // Get Tager Values
                                ArrayList<InvoiceItem> tager_details =  SD.findItemDetails(cat_id);
                                String check_Tager_id = tager_details.get(0).value;
                                String  with_tager_Balance = tager_details.get(0).detail;
                                double with_tager_qunatity = Double.parseDouble(the_new_amount);
                                String invoice_data = "",tager_datail = "";
                                List<String> check_tagr_item = new ArrayList<>();
                                List<String> check_tagr_Balance = new ArrayList<>();
                                //when click on item for the first time it will be null
                                String[] items_in_tagar = check_Tager_id.split("#");
                                // split drops trailing empty parts, so the trailing '#' written by
                                // the join loop adds no empty entry. An empty string still yields
                                // one empty part, which the clear below removes.
                                String[] item_in_Balance = with_tager_Balance.split("#");

                                for (int j = 0; j<items_in_tagar.length;j++){
                                    check_tagr_item.add(items_in_tagar[j]);
                                    // The balance string must split into at least as many parts as
                                    // the value string, because both lists are filled by the same
                                    // index.
                                    check_tagr_Balance.add(item_in_Balance[j]);
                                }
                                if(check_Tager_id.isEmpty()){
                                    check_tagr_item.clear();
                                    check_tagr_Balance.clear();
                                }
                                int pos = -1;
                                // Records are six entries long with the invoice number at offset
                                // 3, so only indexes 3, 9, 15 and so on are checked. Example:
                                // "5#12#d#B7#B7#B7#" for bill B7 matches at 3.
                                for (int x=invoice_pos; x < check_tagr_item.size(); x+=Step){
                                    if(check_tagr_item.get(x).equals(bill_No)){
                                        pos = x;
                                        break;
                                    }
                                }
                                if(pos != -1){
                                    // Record layout: offset 0 is the amount, 1 the price, 2 the
                                    // item detail and 3 the invoice number. Example: a match at 3
                                    // with a new amount of 3 sets entry 1 to the new price and
                                    // entry 0 from "5" to "8".
                                    check_tagr_item.set(pos - quantity_pos, the_new_quantity);
                                    pos -= invoice_pos;
                                    check_tagr_item.set(pos, df.format(Double.parseDouble(check_tagr_item.get(pos)) + with_tager_qunatity));
                                    // This gives the same value as the stock write just above,
                                    // since both add the new amount to the same quantity snapshot
                                    // in data_item.
                                    new_quantity = "" + (with_tager_qunatity + Double.parseDouble(data_item.get(0).quantity));
                                    SD.updateItemQuantity(data_item.get(0).id, new_quantity);

                                }else {
                                    // No record exists for this invoice, so a new six-entry record
                                    // is appended. Its balance twin starts with Pay_Date and is
                                    // padded with the invoice number so both lists keep the same
                                    // length.
                                    check_tagr_item.add(df.format(with_tager_qunatity));
                                    check_tagr_item.add(the_new_quantity);
                                    check_tagr_item.add(data_item.get(0).detail);
                                    check_tagr_item.add(bill_No);
                                    check_tagr_item.add(bill_No);
                                    check_tagr_item.add(bill_No);

                                    check_tagr_Balance.add(Pay_Date);
                                    check_tagr_Balance.add(bill_No);
                                    check_tagr_Balance.add(bill_No);
                                    check_tagr_Balance.add(bill_No);
                                    check_tagr_Balance.add(bill_No);
                                    check_tagr_Balance.add(bill_No);
                                    new_quantity = "" + (with_tager_qunatity + Double.parseDouble(data_item.get(0).quantity));
                                    SD.updateItemQuantity(data_item.get(0).id, new_quantity);

                                }
                                // Joins each list with a '#' after every entry. Example:
                                // ["8","12"] becomes "8#12#".
                                for (int x=0;x<check_tagr_item.size();x++){
                                    invoice_data+=check_tagr_item.get(x)+"#";
                                    tager_datail+=check_tagr_Balance.get(x)+"#";
                                }
                                //update tager details in items spare 4 and 5
                                SD.setItemSpareValues(data_item.get(0).id, invoice_data,tager_datail);

                            }
                        } else {
                            // Existing row: the buy line is updated with the new price and amount,
                            // then stock and spare records are adjusted by the change in amount.
                            SD.updateBuy(id, the_new_quantity, the_new_amount);

                            if(!data_item.isEmpty()) {
                                // Signed change in amount. Example: loaded 4 and edited 6 give 2;
                                // edited 1 gives -3.
                                double avg_quantity = Double.parseDouble(the_new_amount) - Double.parseDouble(the_old_amount);
                                // Get Tager Values
                                ArrayList<InvoiceItem> tager_details =  SD.findItemDetails(cat_id);
                                String check_Tager_id = tager_details.get(0).value;
                                String  with_tager_Balance = tager_details.get(0).detail;
                                String invoice_data = "",tager_datail = "";
                                List<String> check_tagr_item = new ArrayList<>();
                                List<String> check_tagr_Balance = new ArrayList<>();
                                int pos = -1;
                                // when you change the balance
                                if(!(avg_quantity <= 0)) {
                                    // An increase adds to this invoice's record, or appends a new
                                    // one, and adds the change to stock, as for a new row.
                                    String[] items_in_tagar = check_Tager_id.split("#");
                                    String[] item_in_Balance = with_tager_Balance.split("#");
                                    for (int j = 0; j < items_in_tagar.length; j++) {
                                        check_tagr_item.add(items_in_tagar[j]);
                                        check_tagr_Balance.add(item_in_Balance[j]);
                                    }
                                    if (check_Tager_id.isEmpty()) {
                                        check_tagr_item.clear();
                                        check_tagr_Balance.clear();
                                    }
                                    for (int x = invoice_pos; x < check_tagr_item.size(); x += Step) {
                                        if (check_tagr_item.get(x).equals(bill_No)) {
                                            pos = x;
                                            break;
                                        }
                                    }
                                    if(pos != -1){
                                        check_tagr_item.set(pos - quantity_pos, the_new_quantity);
                                        pos -= invoice_pos;
                                        check_tagr_item.set(pos, df.format(Double.parseDouble(check_tagr_item.get(pos)) + avg_quantity));
                                        String new_quantity = "" + (avg_quantity + Double.parseDouble(data_item.get(0).quantity));
                                        SD.updateItemQuantity(data_item.get(0).id, new_quantity);
                                    } else {
                                        check_tagr_item.add(df.format(avg_quantity));
                                        check_tagr_item.add(the_new_quantity);
                                        check_tagr_item.add(data_item.get(0).detail);
                                        check_tagr_item.add(bill_No);
                                        check_tagr_item.add(bill_No);
                                        check_tagr_item.add(bill_No);

                                        check_tagr_Balance.add(Pay_Date);
                                        check_tagr_Balance.add(bill_No);
                                        check_tagr_Balance.add(bill_No);
                                        check_tagr_Balance.add(bill_No);
                                        check_tagr_Balance.add(bill_No);
                                        check_tagr_Balance.add(bill_No);

                                        String new_quantity = "" + (avg_quantity + Double.parseDouble(data_item.get(0).quantity));
                                        SD.updateItemQuantity(data_item.get(0).id, new_quantity);
                                    }
                                    for (int x=0;x<check_tagr_item.size();x++){
                                        invoice_data+=check_tagr_item.get(x)+"#";
                                        tager_datail+=check_tagr_Balance.get(x)+"#";
                                    }
                                    //update tager details in items spare 4 and 5
                                    SD.setItemSpareValues(data_item.get(0).id, invoice_data,tager_datail);
                                } else if (!check_Tager_id.isEmpty()) {
                                    // A decrease or no change is handled only when the spare value
                                    // is not empty; otherwise nothing more is written for this
                                    // row.
                                    String[] items_in_tagar = check_Tager_id.split("#");
                                    String[] item_in_Balance = with_tager_Balance.split("#");
                                    for (int j = 0; j < items_in_tagar.length; j++) {
                                        check_tagr_item.add(items_in_tagar[j]);
                                        check_tagr_Balance.add(item_in_Balance[j]);
                                    }
                                    for (int x = invoice_pos; x < check_tagr_item.size(); x += Step) {
                                        if (check_tagr_item.get(x).equals(bill_No)) {
                                            pos = x;
                                            break;
                                        }
                                    }
                                    if(pos != -1){
                                        int amount_pos = pos - invoice_pos;
                                        // Record amount after the change. Example: record 5 with
                                        // change -3 gives 2, which is kept, and the stock is
                                        // lowered by 3, floored at 0.
                                        double with_tager_qunatity = Double.parseDouble(check_tagr_item.get(amount_pos)) + avg_quantity;
                                        if (with_tager_qunatity > 0) {
                                            check_tagr_item.set(amount_pos, df.format(with_tager_qunatity));
                                            check_tagr_item.set(pos - quantity_pos, the_new_quantity);
                                            // The first balance entry of the record, which holds
                                            // Pay_Date in records appended here, takes the current
                                            // Pay_Date.
                                            check_tagr_Balance.set(amount_pos, Pay_Date);
                                            // With no change in amount the stock is left alone,
                                            // though the price and date entries are still
                                            // rewritten.
                                            if(avg_quantity != 0) {
                                                String new_quantity = "" + (avg_quantity + Double.parseDouble(data_item.get(0).quantity));
                                                if (Double.parseDouble(new_quantity) < 0){
                                                    new_quantity = "0";
                                                }
                                                SD.updateItemQuantity(data_item.get(0).id, new_quantity);
                                            }
                                        } else {
                                            // The record would reach zero or below. Stock loses
                                            // the whole recorded amount, floored at 0, and the
                                            // record's six entries leave both lists. Example:
                                            // record 3 with change -3 gives 0 and removes it.
                                            if(avg_quantity != 0) {
                                                String new_quantity = "" + (Double.parseDouble(data_item.get(0).quantity) - Double.parseDouble(check_tagr_item.get(amount_pos)));
                                                if (Double.parseDouble(new_quantity) < 0){
                                                    new_quantity = "0";
                                                }
                                                SD.updateItemQuantity(data_item.get(0).id, new_quantity);
                                            }
                                            // Removing at the same index six times drops offsets 0
                                            // to 5 of the record, because each removal shifts the
                                            // rest left.
                                            for (int x = 0; x < Step; x++) {
                                                check_tagr_item.remove(amount_pos);
                                                check_tagr_Balance.remove(amount_pos);
                                            }
                                        }
                                        for (int x=0;x<check_tagr_item.size();x++){
                                            invoice_data+=check_tagr_item.get(x)+"#";
                                            tager_datail+=check_tagr_Balance.get(x)+"#";
                                        }
                                        //update tager details in items spare 4 and 5
                                        SD.setItemSpareValues(data_item.get(0).id, invoice_data,tager_datail);
                                    }
                                }
                            }
                        }
                    }
                    // Swiped rows are reversed after all edits. Deleted_data holds data_old
                    // copies, so the amounts taken back out are the loaded ones.
                    for (int i=0; i < Deleted_data.size(); i++){
                        String item_id = Deleted_data.get(i).id;
                        // Rows added and then swiped on this screen have no id and need no
                        // database change.
                        if(!item_id.isEmpty()) {
                            SD.deleteBuy(item_id);
                            // قم بتحديث حساب التاجر وكميه الصنف فى المخزن
                            ArrayList<InvoiceRow> item_lines = SD.getItemLines(Deleted_data.get(i).name);
                            if (!item_lines.isEmpty()) {
                                ArrayList<InvoiceItem> avg_data = SD.findItemDetails(Deleted_data.get(i).name);
                                String  with_tager_spar_1 = avg_data.get(0).value;
                                String  with_tager_spar_2 = avg_data.get(0).detail;
                                if (!with_tager_spar_1.isEmpty()){
                                    // The negated loaded amount (example: loaded 4 gives -4) is
                                    // applied to this invoice's spare record the same way as a
                                    // decrease above.
                                    double avg_Quantity = 0 - Double.parseDouble(Deleted_data.get(i).quantity);
                                    String[] amount_spar = with_tager_spar_1.split("#");
                                    String[] date_spar = with_tager_spar_2.split("#");
                                    List<String> avg_spar1 = new ArrayList<>();
                                    List<String> avg_spar2 = new ArrayList<>();
                                    for (int j = 0; j < amount_spar.length; j++) {
                                        avg_spar1.add(amount_spar[j]);
                                        avg_spar2.add(date_spar[j]);
                                    }
                                    String invoice_data = "",tager_datail = "";
                                    int pos = -1;
                                    // Same six-entry stride as above, checking only the
                                    // invoice-number offsets.
                                    for (int x=invoice_pos; x < avg_spar1.size(); x+=Step){
                                        if(avg_spar1.get(x).equals(bill_No)){
                                            pos = x;
                                            break;
                                        }
                                    }
                                    if(pos != -1){
                                        pos = pos - invoice_pos;
                                        double avg = Double.parseDouble(avg_spar1.get(pos)) + avg_Quantity;
                                        // If part of the record remains, it is kept with the
                                        // reduced amount and stock drops by the deleted amount,
                                        // floored at 0. Otherwise stock loses the record's amount
                                        // and the record's six entries are removed.
                                        if (avg > 0) {
                                            avg_spar1.set(pos, df.format(avg));
                                            avg_spar2.set(pos, Pay_Date);
                                            String new_amount = avg_Quantity + Double.parseDouble(item_lines.get(0).quantity) + "";
                                            if (Double.parseDouble(new_amount) < 0){
                                                new_amount = "0";
                                            }
                                            SD.updateItemQuantity(item_lines.get(0).id, new_amount);
                                        } else {
                                            String new_amount = Double.parseDouble(item_lines.get(0).quantity) - Double.parseDouble(avg_spar1.get(pos)) + "";
                                            if (Double.parseDouble(new_amount) < 0){
                                                new_amount = "0";
                                            }
                                            SD.updateItemQuantity(item_lines.get(0).id, new_amount);
                                            for (int x = 0; x < Step; x++) {
                                                avg_spar1.remove(pos);
                                                avg_spar2.remove(pos);
                                            }
                                        }
                                        for (int x = 0; x < avg_spar1.size(); x++) {
                                            invoice_data += avg_spar1.get(x) + "#";
                                            tager_datail += avg_spar2.get(x) + "#";
                                        }
                                        //update tager details in items spare 4 and 5
                                        SD.setItemSpareValues(item_lines.get(0).id, invoice_data, tager_datail);
                                    }
                                }
                            }
                        }
                    }
                    // The activity finishes right after the writes, so the edited lists are not
                    // used again.
                    String massege = "تم تعديل فاتورة الشراء رقم: "+bill_No;
                    Toast.makeText(getApplicationContext(), massege, Toast.LENGTH_LONG).show();
                    finish();
                }
            });
            paid_Dialog.show();
        }
    }
    // watch for the paid box if to change the status
    public void watchPaidBox() {
        // Runs on each change of paid_box. An empty box falls back to the hint before the
        // difference and status text are updated. Example: total 150 and typed 200 give "50" and
        // the paid-in-full text.
        paid_box.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                String paid_total_txt = Total_txt.getText().toString();
                String paid_box_txt = paid_box.getText().toString();
                if(paid_box_txt.isEmpty()){
                    paid_box_txt = paid_box.getHint().toString();
                }
                if (paid_box_txt.equals(".")){
                    paid_box_txt = "0" ;
                }
                String will_pay = ""+df.format(Double.parseDouble(paid_box_txt) - Double.parseDouble(paid_total_txt));
                different.setText(will_pay);
                // Paid exactly equal to the total counts as fully paid.
                if(Double.parseDouble(paid_box_txt) < Double.parseDouble(paid_total_txt)){
                    Status_Bill_txt.setText("فاتورة بالاجل");
                }else {
                    Status_Bill_txt.setText("فاتورة مسددة");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
    /**
     * Rebuilds the list from data on each call: a fresh adapter and swipe listener replace the old
     * ones, then the totals are recomputed.
     */
    public void refreshData(){
        // results mirrors data one to one with name, amount and price, so a list position is also
        // a position in data and data_old.
        ArrayList<InvoiceItem> results = new ArrayList<>();
        for(int i =0; i<data.size();i++ ){
            InvoiceItem Db = new InvoiceItem(data.get(i).name,
                    data.get(i).quantity,
                    data.get(i).price);
            results.add(Db);
        }

        final ParsedAmountAdapter adapter = new ParsedAmountAdapter(this, R.layout.row_list_buys_summary, results);
        mainStore_Data.setAdapter(adapter);
        ListSwipeTouch touchListener =new ListSwipeTouch(mainStore_Data, new ListSwipeTouch.SwipeCallback() {

            @Override
            public boolean canDismiss(int position) {
                return  true;
            }

            @Override
            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                // Positions arrive in descending order, so removing one does not shift the
                // positions still to be removed.
                for (int position : reverseSortedPositions) {
                    // The last remaining row cannot be swiped away. Example: with two rows swiped
                    // together, the first removal succeeds and the second is refused.
                    if (data.size()!=1){
                        // The data_old copy is kept so the save step can take the loaded amount
                        // back out of stock; all three lists then lose the same index.
                        Deleted_data.add(data_old.get(position));
                        results.remove(position);
                        data.remove(position);
                        data_old.remove(position);
                        updateTotals();
                        adapter.notifyDataSetChanged();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), "يجب وجود صنف واحد على الاقل بالفاتورة", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        mainStore_Data.setOnTouchListener(touchListener);
        updateTotals();
    }
    // create the search view and fill it with data from store db and fill the text box
    public void search() {

        // get names from db to set it inside the search field
        final ArrayList names = SD.getItemNames2();
        // Item names are loaded once and captured by the watcher below, so stock items added later
        // are not suggested until the screen is rebuilt.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>
                (this, android.R.layout.simple_list_item_1, names);

        search_edit.setAdapter(adapter);
        SD.checkDetailsKey(getPackageName());

        // watch the search edit text
        search_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,int before, int count) {
                // Each change is matched as a prefix against every name. Example: typed "Sug"
                // matches "Sugar" and clears the message, while text matching no name shows the
                // not-in-stock message.
                String search_edit_value = search_edit.getText().toString();
                // an empty name list shows no hint
                boolean hint_matched = names.isEmpty();
                // compare the text with names inside the store and print the text hint
                for (int i=0 ; i<names.size() ; i++){
                    if (names.get(i).toString().startsWith(search_edit_value)) {
                        hint_matched = true;
                        break;
                    }
                }
                // add hint to the txt item
                if(hint_matched == false){
                    notFound_txt.setText("هذا المنتج غير موجود بالمخزن");
                }else {
                    notFound_txt.setText("");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // change style of search box when press on it
        search_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The focused style marks the active search box; losing focus restores the plain
                // background.
                if(hasFocus){
                    search_edit.setBackground(getResources().getDrawable(R.drawable.edit_box_style_fo));
                }
                else {
                    search_edit.setBackground(getResources().getDrawable(R.color.edit_box_style));
                }

            }
        });

    }
    // show dialog in order to add item
    public void add(View v){
        // Adds an item by typed name. An empty name or a name already in data stops here, and a
        // name with no stock lines gets a not-in-stock toast.
        String item_name = search_edit.getText().toString();
        boolean stop_process = item_name.isEmpty() ;
        // وبعدين هنكتب كود عشان يمنعك انك تكرر صنف فى الفاتورة
        for(int i=0 ; i< data.size() && !stop_process ; i++){
            if(data.get(i).name.equals(item_name)){
                Toast.makeText(this, "تم اضافة هذا المنتج مسبقا", Toast.LENGTH_SHORT).show();
                stop_process = true;
                break;
            }
        }
        if(!stop_process) {
            if (SD.getItemLines(item_name).isEmpty()) {
                Toast.makeText(this, "هذا المنتج غير موجود بالمخزن", Toast.LENGTH_SHORT).show();
            } else {
                TextView item_name_txt = amount_quantity_Dialog.findViewById(R.id.item_name_txt);
                EditText amount_box = amount_quantity_Dialog.findViewById(R.id.amount_box);
                EditText Quantity_box = amount_quantity_Dialog.findViewById(R.id.Quantity_box);
                Button sure_Btn = amount_quantity_Dialog.findViewById(R.id.right_btn);
                Button cancel_Btn = amount_quantity_Dialog.findViewById(R.id.left_btn);
                amount_box.setInputType(8194);
                Quantity_box.setInputType(8194);
                amount_box.setText("");
                // A new row starts with an empty amount hinted "0", and the price box is prefilled
                // from the item's first stock line.
                amount_box.setHint("0");
                amount_box.setHintTextColor(getResources().getColor(R.color.hint_color));
                amount_box.setSelectAllOnFocus(true);
                Quantity_box.setSelectAllOnFocus(true);
                item_name_txt.setText(item_name);
                if (!SD.getItemLines(item_name).isEmpty()) {
                    // The price comes from the price field of the first stock line returned for
                    // the name.
                    Quantity_box.setText(((InvoiceRow) SD.getItemLines(item_name).get(0)).price);
                    // stop when the app runs under another package name
                    if (getPackageName().compareTo("com.teltatra.sales_managers") != 0) {
                        throw null;
                    }
                }
                else {
                    Quantity_box.setText("0");
                }

                cancel_Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        amount_quantity_Dialog.dismiss();
                    }
                });
                // Confirm checks in order that the amount is given and non-zero, then that the
                // price is given and non-zero; a lone '.' counts as zero. Unlike the row-edit
                // dialog, an empty amount is refused rather than taken from the hint.
                sure_Btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String amount = amount_box.getText().toString();
                        String Quantity = Quantity_box.getText().toString();
                        if (amount.equals(".")) {
                            amount = "0";
                        }
                        if (Quantity.equals(".")) {
                            Quantity = "0";
                        }
                        if (amount.isEmpty()) {
                            Toast.makeText(EditBuy_invoices.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                        } else if (Double.parseDouble(amount) == 0) {
                            Toast.makeText(EditBuy_invoices.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                        } else if (Quantity.isEmpty()) {
                            Toast.makeText(EditBuy_invoices.this, "ادخل سعر الشراء", Toast.LENGTH_SHORT).show();
                        } else if (Double.parseDouble(Quantity) == 0) {
                            Toast.makeText(EditBuy_invoices.this, "ادخل سعر الشراء", Toast.LENGTH_SHORT).show();
                        } else {
                            // An empty id marks the row as new for the save step. Its data_old
                            // twin carries the same values with "new" in its last field and keeps
                            // both lists aligned.
                            InvoiceRow Db = new InvoiceRow("",
                                     item_name,
                                    amount,
                                    "",
                                    Quantity, "");
                            data.add(Db);
                            data_old.add(new InvoiceRow("",
                                      item_name,
                                    amount,
                                    "",
                                    Quantity,
                                    "new"));
                            // The list and totals are rebuilt with the new row at the end.
                            refreshData();
                            amount_quantity_Dialog.dismiss();
                            search_edit.setText("");

                        }
                    }
                });
                amount_quantity_Dialog.show();

            }

        }

    }
    /**
     * Typed-barcode path: empty input asks for a barcode, an unknown code shows a toast, and a
     * code whose item is already in data is refused before the beep.
     */
    public void addBarcodeKeyboard(View v){
        String barcodeText = Barcode_edit.getText().toString();
        if(barcodeText.isEmpty()){
            Toast.makeText(EditBuy_invoices.this,"ادخل رقم الباركود",Toast.LENGTH_SHORT).show();
        }else {
            String itemName = SD.getItemNameByBarcode(barcodeText);
            if (itemName != null) {
                // وبعدين هنكتب كود عشان يمنعك انك تكرر صنف فى الفاتورة
                for(int i=0 ; i< data.size() ; i++){
                    if(data.get(i).name.equals(itemName)){
                        Toast.makeText(this, "تم اضافة هذا المنتج مسبقا", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The camera area is set back to its closed height and the button reset before the
                // amount dialog opens for the matched item.
                beep.start();
                params.height=Collapsed_height;
                barcode_lay.setLayoutParams(params);
                Barcode_btn.setText(getString(R.string.open_camera));
                Barcode_btn.setTextColor(getResources().getColor(R.color.bottom_navigation_item_selected));
                //  open dialog
                showCatDialog_barcode(itemName);
            }
            else {
                Toast.makeText(EditBuy_invoices.this,"هذا الباركود غير موجود",Toast.LENGTH_SHORT).show();
            }
        } 
    }
    /**
     * Toggles the camera area. At the closed height it runs the permission check, which opens the
     * camera only when permission is held; any other height closes the area and stops the camera.
     */
    public void barcode(View v){
        barcode_lay_height = barcode_lay.getHeight();
        if(barcode_lay_height == Collapsed_height ){
            checkCameraPermission();
            // The button shows the close text before permission is answered; a refusal resets it
            // in onRequestPermissionsResult.
            Barcode_btn.setText(getString(R.string.close_camera));
            Barcode_btn.setTextColor(getResources().getColor(R.color.secondary_text));
        }
        else {
            params.height=Collapsed_height;
            barcode_lay.setLayoutParams(params);
            mScannerView.stopCamera();
            Barcode_btn.setText(getString(R.string.open_camera));
            Barcode_btn.setTextColor(getResources().getColor(R.color.bottom_navigation_item_selected));
        }
    }
    /**
     * Called by the scanner with a decoded code. It beeps first, then looks up the item. A
     * duplicate or unknown code re-registers this handler and restarts the camera so scanning can
     * continue; a match closes the area and opens the amount dialog.
     */
    @Override
    public void handleResult(Result rawResult) {
        String scannedText = rawResult.getText();
        String itemName = SD.getItemNameByBarcode(scannedText);
        beep.start();
        if (itemName != null) {
            // وبعدين هنكتب كود عشان يمنعك انك تكرر صنف فى الفاتورة
            for(int i=0 ; i< data.size() ; i++){
                if(data.get(i).name.equals(itemName)){
                    Toast.makeText(this, "تم اضافة هذا المنتج مسبقا", Toast.LENGTH_SHORT).show();
                    mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
                    mScannerView.startCamera(); // restart the camera
                    return;
                }
            }
            params.height=Collapsed_height;
            barcode_lay.setLayoutParams(params);
            Barcode_btn.setText(getString(R.string.open_camera));
            Barcode_btn.setTextColor(getResources().getColor(R.color.bottom_navigation_item_selected));
            //  open dialog
            showCatDialog_barcode(itemName);
        }
        else {
            Toast.makeText(EditBuy_invoices.this,"هذا الباركود غير موجود",Toast.LENGTH_SHORT).show();
            mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
            mScannerView.startCamera(); // restart the camera
        }
    }
    /**
     * Amount dialog for a barcode match; its confirm listener replaces any earlier one on the
     * shared dialog.
     */
    public void showCatDialog_barcode(String Item_name){
        TextView item_name_txt = amount_quantity_Dialog.findViewById(R.id.item_name_txt);
        EditText amount_box = amount_quantity_Dialog.findViewById(R.id.amount_box);
        EditText Quantity_box = amount_quantity_Dialog.findViewById(R.id.Quantity_box);
        Button sure_Btn = amount_quantity_Dialog.findViewById(R.id.right_btn);
        Button cancel_Btn = amount_quantity_Dialog.findViewById(R.id.left_btn);
        amount_box.setInputType(8194);
        Quantity_box.setInputType(8194);
        amount_box.setHint("0");
        amount_box.setText("");
        amount_box.setSelectAllOnFocus(true);
        Quantity_box.setSelectAllOnFocus(true);
        item_name_txt.setText(Item_name);
        if(!SD.getItemLines(Item_name).isEmpty()){
            Quantity_box.setText(((InvoiceRow) SD.getItemLines(Item_name).get(0)).price);
        }else {
            Quantity_box.setText("0");
        }
        cancel_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                amount_quantity_Dialog.dismiss();
            }
        });
        sure_Btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String Quantity_number = amount_box.getText().toString();
                String Durat_txt_value = Quantity_box.getText().toString();
                // Only empty boxes are refused here. The row is added only if the item still has
                // stock lines; otherwise confirm leaves everything unchanged.
                if (Quantity_number.isEmpty()) {
                    Toast.makeText(EditBuy_invoices.this,"ادخل الكمية",Toast.LENGTH_SHORT).show();
                }
                else if(Durat_txt_value.isEmpty()) {
                    Toast.makeText(EditBuy_invoices.this,"ادخل سعر الشراء",Toast.LENGTH_SHORT).show();
                }
                else if (!SD.getItemLines(Item_name).isEmpty()) {
                    InvoiceRow Db = new InvoiceRow("",
                                           Item_name,
                                            Quantity_number,
                                            "",
                                            Durat_txt_value, "");
                    data.add(Db);
                    data_old.add(new InvoiceRow("",
                                              Item_name,
                                            Quantity_number,
                                            "",
                                            Durat_txt_value,
                                            "new"));
                    refreshData();
                    amount_quantity_Dialog.dismiss();
                    search_edit.setText("");
                    // Clears the typed barcode as well as the search box.
                    Barcode_edit.setText("");
                }
            }
        });
        amount_quantity_Dialog.show();
    }
    /**
     * Dates up to 24 months after today can be picked.
     */
    public void showDatePick() {
        DatePicker_Dialog = new Dialog(EditBuy_invoices.this);
        DatePicker_Dialog.setContentView(R.layout.layout_date_pick);
        final DatePicker date_pick = DatePicker_Dialog.findViewById(R.id.date_pick_id);
        Button select_btn = DatePicker_Dialog.findViewById(R.id.right_btn);
        Button cancel_btn = DatePicker_Dialog.findViewById(R.id.left_btn);
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, 24);
        date_pick.setMaxDate(cal.getTimeInMillis());
        select_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Calendar cal = Calendar.getInstance();
                cal.set(date_pick.getYear(), date_pick.getMonth(), date_pick.getDayOfMonth());
                String str = sdf.format(cal.getTime());
                // Pay_Date becomes the chosen day's epoch milliseconds and keeps the current time
                // of day, since only year, month and day are set; the box shows the yyyy-MM-dd
                // form.
                Pay_Date = ""+cal.getTimeInMillis();
                Pay_Date_txt.setText(str);
                DatePicker_Dialog.dismiss();

            }
        });
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePicker_Dialog.dismiss();
            }
        });
        DatePicker_Dialog.show();
    }
    /**
     * Sizes a list so all rows show without its own scrolling: the list's measured height times
     * the row count, plus dividers between rows. Example: 3 rows at 50px with 2px dividers give
     * 154px. A list with no adapter is left unchanged.
     */
    public static  void setListViewHeight(ListView listView){
        ListAdapter listAdapter = listView.getAdapter();
        if(listAdapter == null){
            return;
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        listView.measure(0, 0);
        params.height = listView.getMeasuredHeight()*listAdapter.getCount() + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
    /**
     * Sums amount times price over data. Example: rows 2 × 10 and 3 × 4.5 give 33.5, shown with up
     * to four decimals and the currency text. An empty list hides the totals instead.
     */
    public void updateTotals() {
        if(!data.isEmpty()) {
            Totals_parent.setVisibility(View.VISIBLE);
            total1.setVisibility(View.VISIBLE);
            total2.setVisibility(View.VISIBLE);
            Total = 0.0;
            for (int i = 0; i < data.size(); i++) {
                double number_of_item = Double.parseDouble(data.get(i).quantity);
                double price_for_one = Double.parseDouble(data.get(i).price);
                double each_Item_Total = number_of_item * price_for_one;
                Total += each_Item_Total;
            }
            // دى عشان يطبع الاجمالى بتاع الفاتورة من غير خصم ولا اضافات
            String exp_Total_box = "الاجمالى :    ";
            exp_Total_box += "" + df.format(Total) + " "  + currency1;
            Total_label.setText(exp_Total_box);
            // The search and barcode boxes are cleared on every refresh, including after swipes.
            search_edit.setText("");
            Barcode_edit.setText("");
            // update total box
            Total_box_Two.setText(df.format(Total));
            // When the loaded status is the fully-paid text, the paid display follows the new
            // total, so the invoice stays fully paid after edits.
            if(Resources_purchase.get(0).price.equals("فاتورة مسددة")){
                paid_box_Two.setText(df.format(Total));
            }
            // Status compares the displayed paid amount with the new total; an equal amount counts
            // as paid.
            if(Double.parseDouble(paid_box_Two.getText().toString()) < Total){
                Status_Brief_box_Two.setText("فانورة بالاجل");
            }else {
                Status_Brief_box_Two.setText("فانورة مسددة");
            }
        }else {
            Totals_parent.setVisibility(View.INVISIBLE);
            total1.setVisibility(View.INVISIBLE);
            total2.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Acts only when status is "1": it shifts the stored spare2 balance by the change in paid
     * amount. Example: old paid 100, new 80 and balance 500 give 520; an unchanged amount writes
     * nothing.
     */
    private void applyPaidDifferent( String the_total){
        if(status.equals("1")) {
            double edited_pay = Double.parseDouble(the_total);
            double old_pay = Double.parseDouble(old_paid);
            if (edited_pay != old_pay) {
                double oldBalance_SD = Double.parseDouble(SD.getSpare2Setting());
                SD.setDetailsSpare2(df.format(oldBalance_SD - (edited_pay - old_pay)));
            }
        }
    }

    /**
     * Discards edits by emptying the deleted list and reloading the header and rows through the
     * reload queries. It keeps onCreate's loading order, so data and data_old match by index
     * again.
     */
    public void clearOnClick(View v){
        Deleted_data.clear();
        Resources_purchase = SD.reloadBuysByInvoice(bill_No);
        data = SD.reloadBuysSummary(bill_No);
        // show the data in array adapter inside the list view
        refreshData();
        data_old = SD.reloadBuysSummary(bill_No);
        // show main details for purchase bill
        Total_box_Two.setText(Resources_purchase.get(0).id);
        paid_box_Two.setText(Resources_purchase.get(0).name);
        Supplier_box_Two.setText(Resources_purchase.get(0).quantity);
        Date_box_Two.setText(Resources_purchase.get(0).detail);
        Status_Brief_box_Two.setText(Resources_purchase.get(0).price);
        Pay_Date = Resources_purchase.get(0).extra ;
    }

    @Override
    protected void onPostResume() {
        // Runs after each resume, so a barcode left in the application object by another screen is
        // checked on return.
        super.onPostResume();
        handleBarcodePending();
    }

    /**
     * Looks for the pending barcode in the rows' extra field and, through the database, among item
     * names; a match shows which item already has it. The pending value is cleared whether or not
     * it matched, so the message appears once.
     */
    public void handleBarcodePending() {
        barcodeText = global_varible.getBarcode();
        if(barcodeText!=null){
            String itemName = "";
            for(int i=0;i<data.size();i++){
                if(barcodeText.equals(data.get(i).extra)){
                    itemName = data.get(i).name;
                    break;
                }
            }
            // The non-short-circuit '|' runs the database lookup even when a row has already
            // matched.
            if(SD.getItemNames().contains(barcodeText) | !itemName.isEmpty()){
                String itemNameDB = SD.getItemNameByCode(barcodeText);
                // A row match wins over the name read from the database.
                itemName = (itemName.isEmpty()) ? itemNameDB : itemName;
                Toast.makeText(EditBuy_invoices.this,"تم ادخال هذا الباركود مسبقا للمنتج: "+itemName,Toast.LENGTH_LONG).show();
            }
        }
        global_varible.setBarcode(null);
    }
    // start work with camera
    public void checkCameraPermission() {
        // Request code 200 links the answer to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
            // The camera starts from onRequestPermissionsResult once the user grants it.
            return;
        }
        startCameraInLayout();
    }

    /**
     * The handler is registered before the camera starts so scans reach handleResult. The expanded
     * height set here is what onResume checks.
     */
    public void startCameraInLayout() {
        mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
        mScannerView.startCamera(); // start the camera
        params.height=Expand_height;
        barcode_lay.setLayoutParams(params);

        Barcode_btn.setText(getString(R.string.close_camera));
        Barcode_btn.setTextColor(getResources().getColor(R.color.secondary_text));

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 200 is the request code used in checkCameraPermission. A refusal leaves the camera
        // closed and keeps the edits on screen.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startCameraInLayout();
        } else if (requestCode == 200) {
            Barcode_btn.setText(getString(R.string.open_camera));
            Barcode_btn.setTextColor(getResources().getColor(R.color.bottom_navigation_item_selected));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is stopped whenever the screen leaves the foreground; onResume starts it
        // again if the area is still open.
        mScannerView.stopCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the camera stopped in onPause starts again when its area is open
        if (params.height == Expand_height) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    @Override
    protected void onDestroy() {
        // MediaPlayer.create returns null when the sound cannot be loaded, hence the check before
        // releasing the player.
        if (beep != null) {
            beep.release();
        }
        super.onDestroy();
    }

    /**
     * Shows the pane for adding items in place of the details pane.
     */
    public void showAddItem(View v) {
        old_lay.setVisibility(View.INVISIBLE);
        second_lay.setVisibility(View.VISIBLE);
    }

    /**
     * Switching back to the details pane stops the camera and resets the barcode button, as
     * closing through barcode() does.
     */
    public void showPayDetailsLay(View v) {
        params.height=Collapsed_height;
        barcode_lay.setLayoutParams(params);
        mScannerView.stopCamera();
        Barcode_btn.setText(getString(R.string.open_camera));
        Barcode_btn.setTextColor(getResources().getColor(R.color.bottom_navigation_item_selected));
        old_lay.setVisibility(View.VISIBLE);
        second_lay.setVisibility(View.INVISIBLE);
    }

}
