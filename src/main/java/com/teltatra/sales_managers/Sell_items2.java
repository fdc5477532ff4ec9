/*
 * Runs a point-of-sale screen that builds a sell invoice from items picked by name, by typed
 * barcode, by camera scan or by tapping a list row, then saves the invoice and can print a
 * receipt. Each add path takes one unit from the item's stock batches, earliest date first, and
 * keeps the result in two parallel lists: cartItems holds one InvoiceItem per product, and
 * cartKeys holds six strings per product at six times that position. refreshList redraws the list
 * with the newest product first and calls updateTotals, which recomputes the grand total.
 * saveOnClick leads to showSaveDialog, which writes the invoice, its per-batch item rows and the
 * remaining batch strings through SalesDatabase. It then hands a copy of the saved lines to
 * printReceipt, which prints over Bluetooth or, after a permission broadcast, over USB.
 */
package com.teltatra.sales_managers;

import android.app.Dialog;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
 * Implements ZXingScannerView.ResultHandler so that both scanner views deliver decoded codes to
 * handleResult. The cart state in cartItems and cartKeys lives only in this activity's fields
 * until the save handler writes it to the database.
 */
public class Sell_items2 extends AppCompatActivity implements ZXingScannerView.ResultHandler
{
    /**
     * Built with the activity as its context during field initialisation, before onCreate runs.
     * The item, batch, invoice, customer and settings reads and writes in this class all go
     * through this one instance.
     */
    SalesDatabase db=new SalesDatabase(this);
    Global_Varible globalVariable;
    /**
     * Height in pixels of the closed scanner layout. onCreate and barcode() set the layout to this
     * value, and barcode() compares the layout's measured height with it to tell the closed state
     * from the open one.
     */
    int hiddenHeight=1;
    /**
     * Set from the layout's measured height at the start of each barcode() call. Despite its name
     * it holds whatever height the layout had at that moment, open or closed.
     */
    int collapsedHeight;
    /**
     * Created in printReceiptToDevice when printerConnected is 0 and reused while the flag stays
     * 1. onBackPressed calls g() on it and resets the flag, so the next print creates a new
     * object.
     */
    private c.c.a.b_2 printer;//object to print
    /**
     * Open height of the small scanner layout in dp. initScanner converts it with dpToPx, so 200
     * dp at density 2.0 becomes 400 pixels.
     */
    int expandedHeightDp=200;
    //infrmation invoice table
    ArrayList<InvoiceItem> printItems=new ArrayList<InvoiceItem>();
    /**
     * One InvoiceItem per distinct product, in the order products were first added. Entry i
     * matches cartKeys entries i*6 through i*6+5. The add, edit, swipe and clear paths each update
     * both lists so that this pairing holds.
     */
    ArrayList<InvoiceItem>cartItems=new ArrayList<InvoiceItem>();
    /**
     * Sum of quantity times price over cartItems, recomputed by updateTotals. The save dialog
     * shows it, the discount watcher subtracts from it, and the save handler rounds it through
     * decimalFormat before storing it.
     */
    Double total=0.0;
    // for every cart item six entries: name, stock, dates, costs, counts, batch ids
    ArrayList<String>cartKeys=new ArrayList<String>();
    /**
     * Becomes 1 once help has been seen. onCreate loads it from db.isHelpShown(), and
     * showHelpDialog sets it. While it is 0, refreshList schedules the help dialog when the cart
     * holds its first product.
     */
    int helpShown=0;
    /**
     * 0 means printReceiptToDevice must create a printer connection before drawing. 1 means the
     * existing printer object is reused and the usbManager and usbDevice arguments are ignored.
     */
    int printerConnected=0;
    //invoice info
    String invoiceDate;
    /**
     * Id of the last saved sell invoice, read back after saving. usbReceiver prints with this
     * field because the permission broadcast carries no invoice data of its own.
     */
    String invoiceNumber;
    /**
     * 80 or 58, chosen in printReceipt from db.getPrinterSize(). usbReceiver reads it back later,
     * so it must be set before requestUsbPermission is called, which printReceipt does.
     */
    int paperWidth;
    /**
     * Action string shared by the PendingIntent built in requestUsbPermission and the IntentFilter
     * that registers usbReceiver. Both must use the same value for the permission reply to reach
     * the receiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
    /**
     * Read from db.getPrintMode() after a save. Empty skips printing, "1" prints at once, and any
     * other value shows the print prompt. "2" also skips the jump to the invoices screen that
     * otherwise follows a save in an app that is not active.
     */
    String printMode;
    //dialog
    Dialog itemEditDialog;
    /**
     * Built once in onCreate. Its payment views are looked up there and kept in fields, so
     * setupPaymentWatchers and the save handler work on the same view instances each time the
     * dialog opens.
     */
    Dialog saveDialog;
    /**
     * Rebuilt on every showDatePicker call; kept in a field so that the OK and close listeners can
     * dismiss it.
     */
    Dialog datePickerDialog;//dialog to show date picker
    /**
     * Uses the pattern yyyy-MM-dd. It is created after the default locale is forced to English, so
     * the date button shows Latin digits.
     */
    SimpleDateFormat dateFormat;
    /**
     * Reset to the current time each time the save dialog opens, and moved by the date picker. The
     * save handler reads its milliseconds as the invoice date.
     */
    Calendar invoiceCalendar;
    /**
     * Paid amount in the save dialog. When it is left empty, its hint is used as the payment; the
     * hint is the total before any discount.
     */
    EditText paidInput;
    /**
     * Shows paid minus the discounted total. Both payment watchers update it.
     */
    TextView remainText;
    /**
     * Shows the total after discount. The save handler reads its text as the invoice's all value,
     * and the paid watcher reads it as the amount due.
     */
    TextView totalField;
    TextView invoiceTypeText;
    EditText discountInput;
    TextView saveItemNameText;
    /**
     * Appended to the total line in updateTotals; read once in onCreate from db.getCurrency().
     */
    String currencySuffix;
    TextView grandTotalText;
    /**
     * The #.#### pattern drops trailing zeros and keeps at most four decimals, so 2.0 prints as 2
     * and 1.333333 as 1.3333. Quantities, counts and most stock values pass through it so that
     * Double.parseDouble can read them back later.
     */
    DecimalFormat decimalFormat;
    Button dateButton;
    //variable used from xml
    AutoCompleteTextView itemAutoComplete;        //auto complete item names
    TextView noteText;
    ListView itemList;
    EditText barcodeInput;//text view where user enter barcode
    Button barcodeButton;
    /**
     * Played for an unknown scanned barcode, for each scanned barcode that is added, and for a
     * typed barcode that is found.
     */
    MediaPlayer barcodeSound;
    LinearLayout totalLayout;       //تخطيط اجمالى فاتورة البيع
    LinearLayout totalBarLayout;    //تخطيط اجمالى فاتورة البيع
    LinearLayout titleBar;         //  تخطيط شريط العنوان الخاص بالقائمة
    LinearLayout saveLayout;        //  تخطيط الحفظ
    LinearLayout barcodeScanLayout;
    LinearLayout keyboardLayout;    //تخطيط الكيبورد
    RelativeLayout mainLayout;      //  تخطيط الرئيسى فى المنتصف
    LinearLayout smallScannerLayout;
    RelativeLayout totalSaveLayout;     //   الاجمالى مع زر الحفظ
    ScrollView scrollView;        //تخطيط التمرير
    RelativeLayout scrollSubLayout;
    Button addButton;
    ImageView arrowButton;
    ImageView flashButtonSmall;
    ImageView flashButtonLarge;
    RelativeLayout largeScannerLayout;
    private ZXingScannerView smallScanner;    //تخطيط يحتوى على سكانر الباركود الصغير
    private ZXingScannerView largeScanner;    //تخطيط يحتوى على سكانر الباركود الكبير
    RelativeLayout scannerLayout;    //تخطيط يحتوى على السكانر
    /**
     * The LayoutParams object of scannerLayout, kept so it can be reused. onCreate, initScanner
     * and barcode() change its height and set it back on the layout, which is how the small
     * scanner area is shown and hidden.
     */
    ViewGroup.LayoutParams scannerLayoutParams;
    /**
     * Name of the long-clicked cart line. showEditItemDialog and its quantity watcher use it to
     * reload that item's info and batches from the database.
     */
    String selectedItemName;
    /**
     * 0 while the small scanner is in use and 1 while the large scanner is shown. handleResult
     * restarts whichever scanner this value selects, and onBackPressed in mode 1 returns to the
     * small scanner instead of leaving the screen.
     */
    int scannerMode;    //التحقق من وضع الماسح
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_items2);
        // The default locale is forced to English before decimalFormat and dateFormat are built.
        // Formatted numbers therefore use a '.' separator that Double.parseDouble accepts. Under a
        // locale with a comma separator, the round trips between formatted strings and parsed
        // doubles in the cart code would throw.
        Locale myLocale = new Locale("en"); //Set Selected Locale
        Locale.setDefault(myLocale);    //set new locale as default
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        itemEditDialog=new Dialog(this);//new dialog
        itemEditDialog.setContentView(R.layout.dialog_sell_sell_modified); //set dialog file
        saveDialog=new Dialog(this);//new dialog
        saveDialog.setContentView(R.layout.dialog_sell_save); //set dialog file
        // The save dialog's views are bound once and stored in fields. setupPaymentWatchers and
        // the save handler reach them after the dialog has been shown, without looking them up
        // again.
        dateButton=(Button) saveDialog.findViewById(R.id.invoice_date_id);
        paidInput=(EditText) saveDialog.findViewById(R.id.input_paid_id);
        remainText=(TextView) saveDialog.findViewById(R.id.input_remain_id);
        totalField=(TextView) saveDialog.findViewById(R.id.input_total_id);
        invoiceTypeText=(TextView) saveDialog.findViewById(R.id.invoice_type_id);
        discountInput=(EditText) saveDialog.findViewById(R.id.input_dis_id);
        // The application object is cast to Global_Varible. The cast throws ClassCastException if
        // the app runs with another Application class.
        globalVariable=(Global_Varible) getApplicationContext();
        smallScanner =(ZXingScannerView) findViewById(R.id.zxing_buy_id);
        largeScanner =(ZXingScannerView) findViewById(R.id.zxing_large_buy_id);
        scannerLayout=(RelativeLayout)findViewById(R.id.zxing_lay_id);
        addButton=(Button)findViewById(R.id.add_id);
        itemAutoComplete=(AutoCompleteTextView)findViewById(R.id.item_auto_id);
        noteText=(TextView)findViewById(R.id.note_id);
        itemList =(ListView)findViewById(R.id.list_buy_id);
        totalLayout=(LinearLayout) findViewById(R.id.totalLay_buy_id);
        grandTotalText=(TextView)findViewById(R.id.total_buy_id);
        barcodeInput=(EditText)findViewById(R.id.editBarcode_id);
        barcodeButton=(Button)findViewById(R.id.barcodeId);
        totalBarLayout=(LinearLayout) findViewById(R.id.totalLay_buy_id);
        titleBar=(LinearLayout) findViewById(R.id.title_bar_id);
        saveLayout=(LinearLayout) findViewById(R.id.save_lay_id);
        mainLayout=(RelativeLayout) findViewById(R.id.main_lay_id);
        smallScannerLayout=(LinearLayout) findViewById(R.id.zxing_small_lay_id);
        totalSaveLayout=(RelativeLayout) findViewById(R.id.total_save_id);
        scrollView=(ScrollView) findViewById(R.id.scroll_id);
        arrowButton=(ImageView) findViewById(R.id.arrowBt_id);
        largeScannerLayout=(RelativeLayout) findViewById(R.id.zxing_large_lay_id);
        scrollSubLayout=(RelativeLayout)findViewById(R.id.scrolSubLay);
        flashButtonLarge=(ImageView) findViewById(R.id.flashBtLarge_id);
        flashButtonSmall=(ImageView) findViewById(R.id.flashBtSmall_id);
        currencySuffix=db.getCurrency();
        decimalFormat=new DecimalFormat("#.####");//use to form number
        Buy_items.setListHeightToContent(itemList);
        barcodeButton.setPaintFlags(barcodeButton.getPaintFlags() |     Paint.UNDERLINE_TEXT_FLAG);//underline text
        //main layout of scanner so we can change his size
        scannerLayoutParams=scannerLayout.getLayoutParams();
        // The scanner area starts closed at hiddenHeight, so the first barcode() call sees that
        // height and opens it.
        scannerLayoutParams.height=hiddenHeight;
        scannerLayout.setLayoutParams(scannerLayoutParams);
        // The total bar, the list header and the save row stay hidden until updateTotals finds a
        // non-empty cart.
        totalBarLayout.setVisibility(View.INVISIBLE);
        titleBar.setVisibility(View.INVISIBLE);
        saveLayout.setVisibility(View.INVISIBLE);
        largeScannerLayout.setVisibility(View.INVISIBLE);//make large scannner insible
        //set you want to select all in edit text
        barcodeInput.setSelectAllOnFocus(true);
        itemAutoComplete.setSelectAllOnFocus(true);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        DecimalFormat decimalFormat2 = new DecimalFormat("0");
        barcodeSound=MediaPlayer.create(getApplicationContext(), R.raw.barcode_sound);//get sound from rav
        // Wires the item suggestions, the row click and long-click handlers, and the suggestion
        // pick handler. setupItemAutoComplete reads the item name list only once, here.
        setupItemAutoComplete();
        setupListListeners();
        setupAutoCompleteListener();
        // When db.isHelpShown() returns true, helpShown is 1 and refreshList never schedules the
        // help dialog.
        if (db.isHelpShown())
        {
            helpShown=1;
        }
        else
        {
            helpShown=0;
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//close keyboard when activity run
    }
    // inter action barcode
    public void interBarcode(View v)
    {
        barcodeScanLayout.setVisibility(View.VISIBLE);//make tool to enter barcode visible
        keyboardLayout.setVisibility(View.INVISIBLE);//make keboard inviisble
    }
    //نحدد الية البحث والاختيار عند الدخول لصفحة شراء الاصناف
    public void setupItemAutoComplete()
    {
        // The same name list backs the dropdown adapter and the prefix check in the watcher below,
        // which captures it. Names added to the store later are not seen by either until this
        // method runs again.
        ArrayList<String> items=db.getItemNames();
        ArrayAdapter<String>adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,items);
        itemAutoComplete.setAdapter(adapter);
        db.checkPackageName(this.getPackageName());

        // Only onTextChanged does work; the other two callbacks are empty.
        itemAutoComplete.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s,int start,int count,int after){}
            @Override
            public void afterTextChanged(Editable s){}
            //to make action when text changed
            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count){
                // Shows the note when no item name starts with the typed text. startsWith is case
                // sensitive. An empty query matches every name, so clearing the box also clears
                // the note.
                String query=itemAutoComplete.getText().toString();//get value user entered
                //we need loop to check if there any item matches the value user euters
                boolean noItemFound=false;
                // The flag ends false as soon as one name matches, and ends true only when no name
                // matches. For example, with names Tea and Sugar and the query "Su", i = 0 sets
                // true, then i = 1 matches, sets false and breaks. With an empty name list the
                // loop never runs and the note is cleared.
                for(int i=0;i<items.size();i++)
                {
                    if(items.get(i).startsWith(query))   //if one in user entered is found in item list then exiot from loop
                    {
                        noItemFound=false;
                        break;
                    }
                    else //in the other hand change boolean to true which mean not found
                    {
                        noItemFound=true;
                    }
                }
                if(!noItemFound)
                {
                    noteText.setText("");
                }
                else
                {
                    noteText.setText("هذا الصنف غير موجود");
                }
            }
        });
        // The rounded border drawable marks the focused field, and losing focus swaps it for the
        // no_color background.
        itemAutoComplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus)
                {
                    itemAutoComplete.setBackground(getResources().getDrawable(R.drawable.corner_2round_left_border));
                }
                else
                {
                    itemAutoComplete.setBackground(getResources().getDrawable(R.color.no_color));
                }
            }
        });
    }
    //method used to update regard newest item has added to list
    public void updateTotals()
    {
        // Runs from refreshList after every cart change and from each swipe delete. It is the only
        // place where total is recomputed.
        if(!cartItems.isEmpty())
        {
            totalBarLayout.setVisibility(View.VISIBLE);//make layout to show total visible
            titleBar.setVisibility(View.VISIBLE);//it's header for items could add
            saveLayout.setVisibility(View.VISIBLE);// the layout contains button save
            total=0.0;
            // Each line adds quantity times price, both parsed from strings, so quantity 2.5 at
            // price 4 adds 10. A string that is not a number throws NumberFormatException here.
            for(int i=0; i<cartItems.size(); i++)
            {
                Double itemTotal=Double.parseDouble(cartItems.get(i).quantity)*Double.parseDouble(cartItems.get(i).price);//total = quantity * cost
                total+=itemTotal;
            }
            // decimalFormat trims the sum, so 12.50 is shown as 12.5, followed by the currency
            // suffix.
            String totalText="الاجمالى :"+"    "+decimalFormat.format(total)+" "+currencySuffix;
            grandTotalText.setText(totalText);
            // Both inputs are emptied on each recount so the next typed name or barcode starts
            // from a blank field. This also happens after edits and deletes.
            itemAutoComplete.setText("");
            barcodeInput.setText("");
        }
        else
        {
            // With no lines left, the total bar, header and save row are hidden. The total field
            // itself is not reset in this branch.
            totalBarLayout.setVisibility(View.INVISIBLE);//make layout to show total invisible
            titleBar.setVisibility(View.INVISIBLE);//it's header for list
            saveLayout.setVisibility(View.INVISIBLE);// the layout contains button save
        }
    }
    //concert dp to px
    public int dpToPx(int dp)
    {
        // Scales by the display density and rounds to the nearest pixel, so 200 dp at density
        // 2.625 gives 525.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
    //click adds one more unit of the item, long click opens the edit dialog
    public void setupListListeners()
    {
        // A tap adds one more unit of the tapped product, using the product's own cart copy of the
        // batch strings rather than a fresh database read.
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // refreshList lists the cart newest first, so list position p maps to cartItems
                // index size - p - 1. With three products, tapping the top row (p = 0) picks index
                // 2, the last product added.
                String name = cartItems.get(cartItems.size() - position - 1).name;
                // itemInfo supplies the fallback cost, the item code and the store quantity used
                // for the stock warning at the end.
                ArrayList<InvoiceItem> itemInfo = db.getItemInfo(name);
                // The product's six strings start at keyIndex. The stock and dates strings hold
                // what is left of the batches after earlier units were taken.
                int keyIndex = cartKeys.indexOf(name);
                String stock = cartKeys.get(keyIndex + 1);
                String dates = cartKeys.get(keyIndex + 2);
                String costs = cartKeys.get(keyIndex + 3);
                String counts = cartKeys.get(keyIndex + 4);
                String batchIds = cartKeys.get(keyIndex + 5);
                // Each product owns six cartKeys slots, so keyIndex 12 gives cart position 2.
                // sellPrice starts from that line's current price, so taps can only keep or raise
                // it.
                int itemPosition = keyIndex / 6;
                String sellPrice = cartItems.get(itemPosition).price;
                String newStock = "";
                String newDates = "";
                String newCounts;
                // A non-empty stock string means batches remain in the cart copy. Each batch
                // occupies six '#'-separated fields: the code reads the quantity at j, the cost at
                // j+1, the sell price at j+2 and the batch id at j+3. The dates string runs field
                // for field in parallel.
                if (!stock.isEmpty()) {
                    String[] stockArray = stock.split("#");
                    String[] dateArray = dates.split("#");
                    ArrayList<String> stockList = new ArrayList<>();
                    ArrayList<String> dateList = new ArrayList<>();
                    // dateList gets an entry for every stock field, so the dates string needs at
                    // least as many '#' fields as the stock string. Otherwise dateArray[q] throws
                    // ArrayIndexOutOfBoundsException.
                    for (int q = 0; q < stockArray.length; q++) {
                        stockList.add(stockArray[q]);
                        dateList.add(dateArray[q]);
                    }
                    // A first date other than "0" starts a search for the earliest-dated batch. A
                    // first date of "0" goes to the branch further down that uses the first batch
                    // directly.
                    if (!dateList.get(0).equals("0")) {
                        Long min = Long.parseLong(dateList.get(0));
                        // j stays -1 only when there is a single batch, that is six fields or
                        // fewer. With more, j becomes 0 and then moves to each later group start
                        // whose date is strictly smaller, so ties keep the earlier batch. For
                        // example, dates by group of 300, 100 and 200 give j = 6.
                        int j = -1;
                        for (int k = 6; k < dateList.size(); k = k + 6) {
                            if (j == -1) {
                                j = 0;
                            }
                            if (min > Long.parseLong(dateList.get(k))) {
                                min = Long.parseLong(dateList.get(k));
                                j = k;
                            }
                        }
                        // Single batch: one unit is booked against it. If its id is not yet in
                        // batchIds, a new slot is appended with its cost, count 1 and id.
                        // Otherwise that slot's count goes up by 1, so counts 2#3# with the id at
                        // slot 1 become 2#4#.
                        if (j == -1) {
                            String[] tmpList = batchIds.split("#");
                            int index = -1;
                            for (int l = 0; l < tmpList.length; l++) {
                                if (stockList.get(3).equals(tmpList[l])) {
                                    index = l;
                                    break;
                                }
                            }
                            if (index == -1) {
                                costs = costs + stockList.get(1) + "#";
                                newCounts = counts + "1#";
                                batchIds = batchIds + stockList.get(3) + "#";
                            } else {
                                String[] listCount = counts.split("#");
                                String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + 1);
                                newCounts = "";
                                for (int p = 0; p < listCount.length; p++) {
                                    if (p == index) {
                                        newCounts = newCounts + ss;
                                    } else {
                                        newCounts = newCounts + listCount[p];
                                    }
                                    newCounts = newCounts + "#";
                                }
                            }
                            // If one unit leaves the batch above zero, the batch is written back
                            // with the lower quantity. At zero or below, newStock and newDates
                            // stay empty, which removes the batch from the cart copy.
                            Double dif = Double.parseDouble(stockList.get(0)) - 1;
                            if (dif > 0) {
                                stockList.set(0, "" + dif);
                                for (int p = 0; p < stockList.size(); p++) {
                                    newStock = newStock + stockList.get(p) + "#";
                                    newDates = newDates + dateList.get(p) + "#";
                                }
                            }
                            // The price only rises. The batch price is taken when no price is set
                            // yet or when it is higher, so 12 replaces a current 10 but 8 does
                            // not.
                            if (sellPrice.isEmpty() || Double.parseDouble(stockList.get(2)) > Double.parseDouble(sellPrice)) {
                                sellPrice = stockList.get(2);
                            }
                        } else {
                            // Several batches: the earliest-dated batch at j supplies the unit,
                            // and its price can set or raise the line's price.
                            if (sellPrice.isEmpty()) {
                                sellPrice = stockList.get(j + 2);
                            } else if (Double.parseDouble(stockList.get(j + 2)) > Double.parseDouble(sellPrice)) {
                                sellPrice = stockList.get(j + 2);
                            }
                            // dif is what batch j keeps after giving one unit. A batch holding
                            // 0.25 gives dif -0.75, meaning 0.75 of the unit must come from other
                            // batches.
                            Double dif = Double.parseDouble(stockList.get(j)) - 1;
                            // At dif <= 0 the batch's whole remainder is booked, for example 0.25
                            // as a new slot or added to its existing slot. The loop below then
                            // removes the batch and takes the shortfall from the next earliest
                            // ones.
                            if (dif <= 0) {
                                String[] tmpList = batchIds.split("#");
                                int index = -1;
                                for (int l = 0; l < tmpList.length; l++) {
                                    if (stockList.get(j + 3).equals(tmpList[l])) {
                                        index = l;
                                        break;
                                    }
                                }
                                if (index == -1) {
                                    costs = costs + stockList.get(j + 1) + "#";
                                    newCounts = counts + decimalFormat.format(Double.parseDouble(stockList.get(j))) + "#";
                                    batchIds = batchIds + stockList.get(j + 3) + "#";
                                } else {
                                    String[] listCount = counts.split("#");
                                    String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + Double.parseDouble(stockList.get(j)));
                                    newCounts = "";
                                    for (int p = 0; p < listCount.length; p++) {
                                        if (p == index) {
                                            newCounts = newCounts + ss;
                                        } else {
                                            newCounts = newCounts + listCount[p];
                                        }
                                        newCounts = newCounts + "#";
                                    }
                                }
                                // take the rest of the unit from the next oldest batches
                                int pass = 0;
                                // exhausted is true when the batches ran out before the whole unit
                                // was covered.
                                boolean exhausted;
                                // pass acts as a restart flag. Setting it to -1 before pass++
                                // makes the next check see 0, so the loop runs again. Otherwise
                                // pass reaches 1 and the loop stops with exhausted false. Each run
                                // begins by deleting the six fields of batch j from both lists.
                                while (true) {
                                    if (pass >= 1) {
                                        exhausted = false;
                                        break;
                                    }
                                    for (int s1 = 0; s1 < 6; s1++) {
                                        stockList.remove(j);
                                        dateList.remove(j);
                                    }
                                    // If that was the last batch, the loop stops with exhausted
                                    // set, and the unfilled part of the unit is added to the last
                                    // count after the loop.
                                    if (stockList.isEmpty()) {
                                        exhausted = true;
                                        break;
                                    }
                                    // dif is exactly 0 when the batch held one unit. Nothing more
                                    // is needed then, and pass++ ends the loop.
                                    if (dif != 0) {
                                        // The earliest date is searched again among the remaining
                                        // batches. A single remaining batch leaves j at -1, which
                                        // is then set to 0.
                                        Long min2 = Long.parseLong(dateList.get(0));
                                        j = -1;
                                        for (int r = 6; r < dateList.size(); r = r + 6) {
                                            if (j == -1) {
                                                j = 0;
                                            }
                                            if (min2 > Long.parseLong(dateList.get(r))) {
                                                min2 = Long.parseLong(dateList.get(r));
                                                j = r;
                                            }
                                        }
                                        if (j == -1) {
                                            j = 0;
                                        }
                                        // Adding the negative dif to the next batch's quantity
                                        // gives what that batch keeps after covering the
                                        // shortfall. Quantity 5 with dif -0.75 gives 4.25, while a
                                        // negative result means this batch is used up as well.
                                        dif = Double.parseDouble(stockList.get(j)) - (dif * -1);
                                        Double oldQuantity = Double.parseDouble(stockList.get(j));
                                        stockList.set(j, "" + decimalFormat.format(dif));
                                        String[] tmpList2 = batchIds.split("#");
                                        int index2 = -1;
                                        for (int e = 0; e < tmpList2.length; e++) {
                                            if (stockList.get(j + 3).equals(tmpList2[e])) {
                                                index2 = e;
                                                break;
                                            }
                                        }
                                        // For a new slot, the whole old quantity is booked when
                                        // dif < 0; otherwise the part taken is booked, oldQuantity
                                        // - dif. For example, 5 - 4.25 gives 0.75.
                                        if (index2 == -1) {
                                            costs = costs + stockList.get(j + 1) + "#";
                                            if (dif < 0) {
                                                newCounts = newCounts + decimalFormat.format(oldQuantity) + "#";
                                            } else {
                                                newCounts = newCounts + decimalFormat.format(oldQuantity - dif) + "#";
                                            }
                                            batchIds = batchIds + stockList.get(j + 3) + "#";
                                        } else {
                                            // When this batch already has a slot, its count is
                                            // raised by 1.
                                            String[] listCount2 = newCounts.split("#");
                                            String ss2 = decimalFormat.format(Double.parseDouble(listCount2[index2]) + 1);
                                            String ss3 = "";
                                            for (int y = 0; y < listCount2.length; y++) {
                                                if (y == index2) {
                                                    ss3 = ss3 + ss2;
                                                } else {
                                                    ss3 = ss3 + listCount2[y];
                                                }
                                                ss3 = ss3 + "#";
                                            }
                                            newCounts = ss3;
                                        }
                                        // A result at or below zero restarts the loop. The emptied
                                        // batch j is removed, and the remainder is taken from the
                                        // next earliest batch.
                                        if (dif <= 0) {
                                            pass = -1;
                                        }
                                        // Each batch drawn from can raise the price, so the line
                                        // ends at the highest price among the batches touched.
                                        if (Double.parseDouble(stockList.get(j + 2)) > Double.parseDouble(sellPrice)) {
                                            sellPrice = stockList.get(j + 2);
                                        }
                                    }
                                    pass++;
                                }
                                // After the batches run out, -dif is added to the last count so
                                // the slots still add up to the units taken. For example, a last
                                // count of 0.25 plus 0.75 becomes 1.
                                if (exhausted) {
                                    String[] list25 = newCounts.split("#");
                                    String myY = decimalFormat.format(Double.parseDouble(list25[list25.length - 1]) + (dif * -1));
                                    String myResult = "";
                                    for (int y = 0; y < list25.length; y++) {
                                        if (y == list25.length - 1) {
                                            myResult = myResult + myY;
                                        } else {
                                            myResult = myResult + list25[y];
                                        }
                                        myResult = myResult + "#";
                                    }
                                    newCounts = myResult;
                                }
                            } else {
                                // Batch j covers the unit and keeps dif. Its slot count rises by
                                // 1, or a new slot with count 1 is appended.
                                stockList.set(j, "" + decimalFormat.format(dif));
                                String[] tmpList = batchIds.split("#");
                                int index = -1;
                                for (int l = 0; l < tmpList.length; l++) {
                                    if (stockList.get(j + 3).equals(tmpList[l])) {
                                        index = l;
                                        break;
                                    }
                                }
                                if (index == -1) {
                                    costs = costs + stockList.get(j + 1) + "#";
                                    newCounts = counts + "1#";
                                    batchIds = batchIds + stockList.get(j + 3) + "#";
                                } else {
                                    String[] listCount = counts.split("#");
                                    String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + 1);
                                    newCounts = "";
                                    for (int p = 0; p < listCount.length; p++) {
                                        if (p == index) {
                                            newCounts = newCounts + ss;
                                        } else {
                                            newCounts = newCounts + listCount[p];
                                        }
                                        newCounts = newCounts + "#";
                                    }
                                }
                            }
                            // newStock and newDates are rebuilt from what remains, so the next tap
                            // continues from this state.
                            for (int p = 0; p < stockList.size(); p++) {
                                newStock = newStock + stockList.get(p) + "#";
                                newDates = newDates + dateList.get(p) + "#";
                            }
                        }
                    } else {
                        // First date "0": batch 0 is used before any date comparison. The price
                        // rule is the same rising rule as above.
                        if (sellPrice.isEmpty() || Double.parseDouble(stockList.get(2)) > Double.parseDouble(sellPrice)) {
                            sellPrice = stockList.get(2);
                        }
                        // dif is what batch 0 keeps after one unit. For example, 3 becomes 2,
                        // while 0.5 gives dif -0.5 and moves on to other batches.
                        Double dif = Double.parseDouble(stockList.get(0)) - 1;
                        // When batch 0 is used up, its remainder is booked, and the loop below
                        // walks the earliest-dated remaining batches for the shortfall.
                        if (dif <= 0) {
                            String[] tmpList = batchIds.split("#");
                            int index = -1;
                            for (int l = 0; l < tmpList.length; l++) {
                                if (stockList.get(3).equals(tmpList[l])) {
                                    index = l;
                                    break;
                                }
                            }
                            if (index == -1) {
                                costs = costs + stockList.get(1) + "#";
                                newCounts = counts + decimalFormat.format(Double.parseDouble(stockList.get(0))) + "#";
                                batchIds = batchIds + stockList.get(3) + "#";
                            } else {
                                String[] listCount = counts.split("#");
                                String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + Double.parseDouble(stockList.get(0)));
                                newCounts = "";
                                for (int p = 0; p < listCount.length; p++) {
                                    if (p == index) {
                                        newCounts = newCounts + ss;
                                    } else {
                                        newCounts = newCounts + listCount[p];
                                    }
                                    newCounts = newCounts + "#";
                                }
                            }
                            int pass = 0;
                            // removeIndex starts at 0 for the first batch. Before each restart it
                            // is set to the batch just emptied, since in this branch the chosen
                            // batch is held in oldest rather than j.
                            int removeIndex = 0;
                            boolean exhausted;
                            while (true) {
                                if (pass >= 1) {
                                    exhausted = false;
                                    break;
                                }
                                for (int s1 = 0; s1 < 6; s1++) {
                                    stockList.remove(removeIndex);
                                    dateList.remove(removeIndex);
                                }
                                if (stockList.isEmpty()) {
                                    exhausted = true;
                                    break;
                                }
                                // dif of 0 means the first batch held exactly one unit, so the
                                // loop only removes that batch and ends.
                                if (dif != 0) {
                                    Long min2 = Long.parseLong(dateList.get(0));
                                    int oldest = -1;
                                    for (int r = 6; r < dateList.size(); r = r + 6) {
                                        if (oldest == -1) {
                                            oldest = 0;
                                        }
                                        if (min2 > Long.parseLong(dateList.get(r))) {
                                            min2 = Long.parseLong(dateList.get(r));
                                            oldest = r;
                                        }
                                    }
                                    if (oldest == -1) {
                                        oldest = 0;
                                    }
                                    if (Double.parseDouble(stockList.get(oldest + 2)) > Double.parseDouble(sellPrice)) {
                                        sellPrice = stockList.get(oldest + 2);
                                    }
                                    // For example, a next batch of 4 with a shortfall of 0.5 keeps
                                    // 3.5. The shortfall slot records 0.5, or the whole 4 if the
                                    // result goes negative.
                                    dif = Double.parseDouble(stockList.get(oldest)) - (dif * -1);
                                    Double oldQuantity = Double.parseDouble(stockList.get(oldest));
                                    stockList.set(oldest, "" + decimalFormat.format(dif));
                                    String[] tmpList2 = batchIds.split("#");
                                    int index2 = -1;
                                    for (int e = 0; e < tmpList2.length; e++) {
                                        if (stockList.get(oldest + 3).equals(tmpList2[e])) {
                                            index2 = e;
                                            break;
                                        }
                                    }
                                    if (index2 == -1) {
                                        costs = costs + stockList.get(oldest + 1) + "#";
                                        if (dif < 0) {
                                            newCounts = newCounts + decimalFormat.format(oldQuantity) + "#";
                                        } else {
                                            newCounts = newCounts + decimalFormat.format(oldQuantity - dif) + "#";
                                        }
                                        batchIds = batchIds + stockList.get(oldest + 3) + "#";
                                    } else {
                                        String[] listCount2 = newCounts.split("#");
                                        String ss2 = decimalFormat.format(Double.parseDouble(listCount2[index2]) + 1);
                                        String ss3 = "";
                                        for (int y = 0; y < listCount2.length; y++) {
                                            if (y == index2) {
                                                ss3 = ss3 + ss2;
                                            } else {
                                                ss3 = ss3 + listCount2[y];
                                            }
                                            ss3 = ss3 + "#";
                                        }
                                        newCounts = ss3;
                                    }
                                    // When the chosen batch is also used up, it becomes
                                    // removeIndex and the loop restarts to delete it and continue
                                    // with the next earliest.
                                    if (dif <= 0) {
                                        removeIndex = oldest;
                                        pass = -1;
                                    }
                                }
                                pass++;
                            }
                            // Same closing step as above: the part no batch could cover is added
                            // to the last count.
                            if (exhausted) {
                                String[] list25 = newCounts.split("#");
                                String myY = decimalFormat.format(Double.parseDouble(list25[list25.length - 1]) + (dif * -1));
                                String myResult = "";
                                for (int y = 0; y < list25.length; y++) {
                                    if (y == list25.length - 1) {
                                        myResult = myResult + myY;
                                    } else {
                                        myResult = myResult + list25[y];
                                    }
                                    myResult = myResult + "#";
                                }
                                newCounts = myResult;
                            }
                        } else {
                            // Batch 0 keeps dif and its slot count rises by 1, or a slot with
                            // count 1 is added.
                            stockList.set(0, "" + decimalFormat.format(dif));
                            String[] tmpList = batchIds.split("#");
                            int index = -1;
                            for (int l = 0; l < tmpList.length; l++) {
                                if (stockList.get(3).equals(tmpList[l])) {
                                    index = l;
                                    break;
                                }
                            }
                            if (index == -1) {
                                costs = costs + stockList.get(1) + "#";
                                newCounts = counts + "1#";
                                batchIds = batchIds + stockList.get(3) + "#";
                            } else {
                                String[] listCount = counts.split("#");
                                String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + 1);
                                newCounts = "";
                                for (int p = 0; p < listCount.length; p++) {
                                    if (p == index) {
                                        newCounts = newCounts + ss;
                                    } else {
                                        newCounts = newCounts + listCount[p];
                                    }
                                    newCounts = newCounts + "#";
                                }
                            }
                        }
                        // The remaining batches become the cart's new stock and dates strings.
                        for (int p = 0; p < stockList.size(); p++) {
                            newStock = newStock + stockList.get(p) + "#";
                            newDates = newDates + dateList.get(p) + "#";
                        }
                    }
                } else if (batchIds.split("#")[0].isEmpty()) {
                    // No batches remain, and nothing is booked yet because "".split("#") yields
                    // one empty part. One unit is booked at the item's stored cost under batch id
                    // 0.
                    costs = costs + itemInfo.get(0).cost + "#";
                    newCounts = counts + "1#";
                    batchIds = batchIds + "0#";
                } else {
                    // Batches are gone but slots exist, so the unit is added to the last slot. For
                    // example, counts 3#1# become 3#2#.
                    String[] listCount = counts.split("#");
                    String ss = decimalFormat.format(Double.parseDouble(listCount[listCount.length - 1]) + 1);
                    newCounts = "";
                    for (int p = 0; p < listCount.length; p++) {
                        if (p == listCount.length - 1) {
                            newCounts = newCounts + ss;
                        } else {
                            newCounts = newCounts + listCount[p];
                        }
                        newCounts = newCounts + "#";
                    }
                }
                // The code for the rebuilt line comes from the item record, not from the old cart
                // line.
                String code = itemInfo.get(0).code;
                // The five data slots are overwritten in place; the name slot at keyIndex stays as
                // it is.
                cartKeys.set(keyIndex + 1, newStock);
                cartKeys.set(keyIndex + 2, newDates);
                cartKeys.set(keyIndex + 3, costs);
                cartKeys.set(keyIndex + 4, newCounts);
                cartKeys.set(keyIndex + 5, batchIds);
                // The new quantity is the old one plus 1, formatted so that 2.5 becomes 3.5. The
                // line is replaced with a new InvoiceItem carrying the possibly raised price and
                // the updated costs and counts.
                String quantity = decimalFormat.format(Double.parseDouble(cartItems.get(itemPosition).quantity) + 1);
                cartItems.set(itemPosition, new InvoiceItem(code, name, quantity, sellPrice, costs, newCounts));
                String quantityMag = itemInfo.get(0).quantity;
                // Compares the cart quantity with the store quantity from itemInfo. The check only
                // warns, and the unit stays in the cart. A store quantity of 0 gets its own
                // message.
                if (Double.parseDouble(quantity) > Double.parseDouble(quantityMag))
                {
                    if (Double.parseDouble(quantityMag) == 0.0)
                    {
                        Toast.makeText(getApplicationContext(), "تنبيه: لايوجد رصيد بالمخزن لهذا الصنف", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "تنبيه: الكمية المتاحة بالمخزن " + decimalFormat.format(Double.parseDouble(quantityMag)) + " فقط", Toast.LENGTH_LONG).show();
                    }
                }
                // Rebuilds the adapter and recomputes the total with the changed line.
                refreshList();
            }
        });
        // Returning true marks the long click as handled, so the tap handler does not also add a
        // unit.
        itemList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same reversed mapping as a tap. The edit dialog receives the cartItems
                // index, not the list position.
                selectedItemName =cartItems.get(cartItems.size()-position-1).name;//get selected item name
                showEditItemDialog(cartItems.size()-position-1);//show dialog to edit quantity and cost
                return true;// not to apply short click
            }
        });
    }
    //add the item when user picks it from the auto complete list
    public void setupAutoCompleteListener()
    {
        // Picking a suggestion adds one unit immediately, the same as pressing the add button.
        itemAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                addItemFromInput();
            }
        });
    }
    //method to initialize barcode scanner
    public void initScanner()
    {
        // Registers this activity for results, calls c() on the small scanner, and opens the
        // scanner layout to expandedHeightDp. checkCameraPermission calls it before any permission
        // reply arrives, and onRequestPermissionsResult calls it again once permission is granted.
        smallScanner.setResultHandler(this); // Register ourselves as a handler for scan results.
        smallScanner.c();
        scannerLayoutParams.height = dpToPx(expandedHeightDp);
        scannerLayout.setLayoutParams(scannerLayoutParams);
    }
    //create text paint
    public Paint createTextPaint(int textSize, Paint.Align alignment)
    {
        // Every receipt text style is black, anti-aliased and fake-bold. The alignment decides
        // whether the x passed to drawText is the left edge, the centre or the right edge of the
        // text.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(getResources().getColor(R.color.colorBlack));
        paint.setTextAlign(alignment);
        paint.setFakeBoldText(true);
        return paint;
    }
    //method to check permission of camera
    public void checkCameraPermission()
    {
        // Asks for the camera with request code 200 only when it is not granted and the API level
        // is 23 or higher. initScanner runs either way, and onRequestPermissionsResult checks for
        // the same code 200.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            this.requestPermissions(new String[]{"android.permission.CAMERA"}, 200);
        }
        initScanner();
    }
    //method to print receipt
    public void printReceipt(ArrayList<InvoiceItem> list, String recieptData)
    {
        // Printer type "0" prints over Bluetooth at once when the adapter is on. Type "1" starts a
        // USB permission request, and the print then happens in usbReceiver. Any other value
        // prints nothing.
        String printerType=db.getPrinterType();
        // An empty printer size setting gives width 80, and any stored value gives 58. The result
        // goes into the paperWidth field because the USB path reads it later.
        if(db.getPrinterSize().isEmpty())
        {
            paperWidth=80;
        }
        else
        {
            paperWidth = 58;
        }
        if(printerType.equals("0"))
        {
            if(isBluetoothEnabled())
            {
                // Passes null for usbManager and usbDevice, which makes printReceiptToDevice take
                // the connection branch that does not use USB.
                printReceiptToDevice(list, recieptData, paperWidth,null,null);
            }
        }
        else
        {
            if(printerType.equals("1"))
            {
                requestUsbPermission();
            }
        }
    }
    /**
     * Handles the reply to requestUsbPermission. On a grant with both the manager and the device
     * present, it prints printItems and invoiceNumber at paperWidth, all read from fields, so
     * these must hold the saved invoice before the request is made. A denied request does nothing.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action))
            {
                synchronized (this)
                {
                    UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
                    // The device comes from the broadcast extras. A missing device, or a missing
                    // manager, skips printing without a message.
                    UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                    {
                        if (usbManager != null && usbDevice != null)
                        {
                            printReceiptToDevice(printItems,invoiceNumber,paperWidth,usbManager,usbDevice);
                        }
                    }
                }
            }
        }
    };
    /**
     * Builds the receipt as a sequence of white bitmaps drawn with Canvas text. Each bitmap is
     * turned into a string by c.c.a.h.e_2.b, wrapped in [L]<img> tags and passed to printer.j. The
     * order is store name, title, invoice number with date and customer, column header, one bitmap
     * per line, then the totals block. The list argument supplies only the lines; the summary
     * values come from db.getSellInvoice.
     */
    public void printReceiptToDevice(ArrayList<InvoiceItem> list, String recieptData, int width,UsbManager usbManager,UsbDevice usbDevice)
    {
        // The first summary row is read under other field names: code as all, cost as add, name as
        // paid, quantity as the customer name and price as the date. The totals block prints them
        // with matching labels.
        ArrayList<InvoiceItem> invoiceInfo=db.getSellInvoice(recieptData);
        String all,add,paid,name,date;
        all=invoiceInfo.get(0).code;
        add=invoiceInfo.get(0).cost;
        paid=invoiceInfo.get(0).name;
        name=invoiceInfo.get(0).quantity;
        date=invoiceInfo.get(0).price;
        int length;String s;
        // Width 80 subtracts 6 from printer.e() and draws a longer dashed rule. Any other width
        // subtracts 172 and draws a shorter rule.
        if(width==80)
        {
            length=6;
            s = "------------------------------------------------------------------------";
        }
        else
        {
            length=172;
            s = "----------------------------------------------------";
        }
        // gap is the vertical pixel distance between the two rule lines drawn under the header.
        int gap=5;
        String storeName=db.getStoreName();
        Paint tp = createTextPaint(30, Paint.Align.LEFT);
        // Line metrics for size-30 text. realHeight is the baseline offset minus 5. addUp, the
        // height of one row, adds the descent, 0.5 for rounding and 10 pixels of padding, then
        // truncates to int.
        float realHeight = -tp.ascent() - 5f;// تحديد المسافة بين الأسطر
        int addUp = (int) (realHeight + tp.descent() + 0.5f + 10);// تحديد المسافة بين الأسطر
        Paint tpRight = createTextPaint(30, Paint.Align.RIGHT);
        Paint tpRight2 = createTextPaint(25, Paint.Align.RIGHT);
        Paint tpLeft2 = createTextPaint(25, Paint.Align.LEFT);
        // A connection is made on the first print and after Back has closed it. Until then the same
        // printer object is reused and usbManager and usbDevice are not read.
        if (printerConnected == 0)
        { //  في حال عدم الاتصال بالطابعة
            try
            {
                // A null usbDevice takes the connection returned by c.c.a.f.b.c_2.b(). Otherwise a
                // connection is built from the manager and device. In both cases the printer is
                // created with the same numeric arguments.
                if (usbDevice == null)
                {
                    final c.c.a.f.b.a_2 connection = c.c.a.f.b.c_2.b();// نحاول الوصول إلى اتصال بلوتوث
                    printer = new c.c.a.b_2(connection, 203, 72f, 50);// إنشاء كائن طباعة جديد
                }
                else {
                    final c.c.a.f.c.a_2 connection = new c.c.a.f.c.a_2(usbManager, usbDevice);
                    printer = new c.c.a.b_2(connection, 203, 72f, 50);// إنشاء كائن طباعة جديد
                }
                // The flag is set only after the printer object exists. A thrown c.c.a.g.b_2
                // leaves it at 0 after the toast, so the next print attempts a connection again.
                printerConnected = 1;// تحديث حالة الطابعة المتصلة
            } catch (c.c.a.g.b_2 e)
            {
                e.printStackTrace();// طباعة رسالة الخطأ
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();// عرض رسالة توست تحتوي على سبب الخطأ
                return;
            }
        }
        // whiteSpace, which is printer.e() minus length, is the width of every bitmap. It is also
        // the x used for right-aligned text, so those labels end at the right edge of each image.
        int whiteSpace=printer.e()-length;//printable width minus margin
        DecimalFormat df = new DecimalFormat("#.####");
        // Item names longer than wrapLength characters are drawn on two rows: 20 characters on
        // width 80, 16 on 58.
        int wrapLength;
        if(width==80)
        {
            wrapLength=20;
        }
        else
        {
            wrapLength=16;
        }
        try
        {
            // The centred size-40 paint is used for the store name and the title. addUp2 is its
            // full text height, ascent plus descent, rounded.
            Paint tpCenter = createTextPaint(40, Paint.Align.CENTER);// ضبط نمط النص الأوسط
            float realHeight2 = -tpCenter.ascent();// حساب ارتفاع النص الجديد
            int addUp2 = (int) (realHeight2 + tpCenter.descent() + 0.5f);  // حساب ارتفاع النص الجديد
            // The store name row is printed only when a name is stored. The text is centred at
            // whiteSpace / 2.
            if (!storeName.isEmpty())  //طباعة اسم المحل في حالة وجوده
            {
                Bitmap storeBitmap = Bitmap.createBitmap(whiteSpace, addUp2, Bitmap.Config.ARGB_8888);
                Canvas storeCanvas = new Canvas(storeBitmap);
                storeCanvas.drawColor(getResources().getColor(R.color.colorWhite));
                storeCanvas.drawText(storeName, whiteSpace / 2f, realHeight2, tpCenter);
                String storeResult = "[L]<img>" + c.c.a.h.e_2.b(printer, storeBitmap) + "</img>";
                printer.j(storeResult, 0);
            }
            // The title bitmap has the same height as the store name bitmap, addUp2.
            int imageHeight2 = addUp2;
            Bitmap myBitmap2 = Bitmap.createBitmap(whiteSpace, imageHeight2, Bitmap.Config.ARGB_8888);//create new object from class bitmap and set his size
            Canvas myCanvas2 = new Canvas(myBitmap2);// create canvas and draw inside on it
            myCanvas2.drawColor(getResources().getColor(R.color.colorWhite)); // set background color to canvas
            myCanvas2.drawText("فاتورة بيع", whiteSpace / 2f, realHeight2, tpCenter);
            String result2 = "[L]<img>" + c.c.a.h.e_2.b(printer, myBitmap2) + "</img>";
            printer.j(result2, 0);
            // The number and date bitmap is two rows tall. The number line sits at realHeight and
            // the date at 3 * realHeight, both right-aligned, and the customer name is drawn
            // left-aligned on the first line.
            int imageHeight23 = 2 * addUp;
            Bitmap myBitmap23 = Bitmap.createBitmap(whiteSpace, imageHeight23, Bitmap.Config.ARGB_8888);
            Canvas myCanvas23 = new Canvas(myBitmap23);
            myCanvas23.drawColor(getResources().getColor(R.color.colorWhite));
            myCanvas23.drawText("فاتورة رقم: "+recieptData , whiteSpace, realHeight, tpRight2);///text number
            myCanvas23.drawText("التاريخ: "+date, whiteSpace, 3 * realHeight, tpRight2);
            // An empty customer name leaves the left side blank. Otherwise the labelled name is
            // cut to maxLength - 1 characters when it is longer than maxLength: 36 on width 80 and
            // 25 on 58. A 40-character label at width 80 prints 35 characters.
            if(!name.isEmpty())
            {///work on customer cut name
                int maxLength;
                if(width==80)
                {
                    maxLength=36;
                }
                else
                {
                    maxLength=25;
                }
                String namee;
                if(("العميل: "+name).length()>maxLength)
                {
                    namee=("العميل: "+name).substring(0,maxLength-1);
                }
                else
                {
                    namee="العميل: "+name;
                }
                myCanvas23.drawText(namee, 0, realHeight, tpLeft2);///costumer name
            }
            String result23 = "[L]<img>" + c.c.a.h.e_2.b(printer, myBitmap23) + "</img>";
            printer.j(result23, 0);
            // Header row: the product label is right-aligned, the other column labels are
            // positioned by leading spaces from x 0, and two rule lines are drawn gap pixels apart
            // at addUp.
            int imageHeight4=addUp;
            Bitmap myBitmap4=Bitmap.createBitmap(whiteSpace,imageHeight4, Bitmap.Config.ARGB_8888);
            Canvas myCanvas4=new Canvas(myBitmap4);
            myCanvas4.drawColor(getResources().getColor(R.color.colorWhite));
            myCanvas4.drawText("المنتج",whiteSpace,realHeight,tpRight);
            myCanvas4.drawText(s, 0, addUp, tp);
            myCanvas4.drawText(s, 0, addUp + gap, tp);
            // Width 80 also draws a total column label. Width 58 has only quantity and price
            // columns.
            if(width==80)
            {
                myCanvas4.drawText("               " + "الكمية" + "                                    ", 0, realHeight, tp);
                myCanvas4.drawText("السعر" + "                   ", 0, realHeight, tp);
                myCanvas4.drawText("الاجمالي", 0, realHeight, tp);
            }
            else
            {
                myCanvas4.drawText("               " + "الكمية" + "                 ", 0, realHeight, tp);
                myCanvas4.drawText("السعر", 0, realHeight, tp);
            }
            String result4 = "[L]<img>" + c.c.a.h.e_2.b(printer, myBitmap4) + "</img>";
            printer.j(result4, 0);
            // Rows follow the list's order. printItems is a copy of cartItems, so the receipt
            // lists the earliest-added product first, unlike the on-screen list.
            for (int a = 0; a < list.size(); a++)
            {
                String item=list.get(a).name;
                Canvas myCanvas5;
                Bitmap myBitmap5;
                // A long name gets a taller bitmap of 2 * addUp - 10 and is drawn on two
                // right-aligned rows 30 pixels apart.
                if(item.length()>wrapLength)
                {
                    int imageHeight5 = imageHeight23 - 10;
                    myBitmap5 = Bitmap.createBitmap(whiteSpace, imageHeight5, Bitmap.Config.ARGB_8888);
                    myCanvas5 = new Canvas(myBitmap5);
                    myCanvas5.drawColor(getResources().getColor(R.color.colorWhite));
                    // The split falls at the last space within the first wrapLength characters, or
                    // exactly at wrapLength when there is none, and the second part is cut to
                    // wrapLength. With 16, "Fresh Orange Juice 1L" finds the space at 12 and gives
                    // "Fresh Orange" and "Juice 1L".
                    int lastSpaceIndex=item.substring(0,wrapLength).lastIndexOf(" ");
                    String item1;
                    String item2;
                    if(lastSpaceIndex==-1)
                    {
                        item1=item.substring(0,wrapLength);
                        item2=item.substring(wrapLength);
                    }
                    else
                    {
                        item1=item.substring(0,lastSpaceIndex);
                        item2=item.substring(lastSpaceIndex+1);
                    }
                    if(item2.length()>wrapLength)
                    {
                        item2=item2.substring(0,wrapLength);
                    }
                    myCanvas5.drawText(item1, whiteSpace, realHeight, tpRight);
                    myCanvas5.drawText(item2, whiteSpace, 30 + realHeight, tpRight);
                    myCanvas5.drawText(s, 0, imageHeight5, tp);
                    if(a == list.size()-1)
                    {
                        imageHeight5 += gap;
                        myCanvas5.drawText(s, 0, imageHeight5, tp);
                    }
                }
                else
                {
                    myBitmap5 = Bitmap.createBitmap(whiteSpace, addUp, Bitmap.Config.ARGB_8888);
                    myCanvas5 = new Canvas(myBitmap5);
                    myCanvas5.drawColor(getResources().getColor(R.color.colorWhite));
                    myCanvas5.drawText(list.get(a).name, whiteSpace, realHeight, tpRight);
                    myCanvas5.drawText(s, 0, addUp, tp);
                    if(a == list.size()-1)
                    {
                        myCanvas5.drawText(s, 0, addUp+gap, tp);
                    }
                }
                // Width 80 draws quantity and price shifted right by leading spaces and a line
                // total at x 0. Width 58 prints only quantity and price.
                if(width==80)
                {
                    myCanvas5.drawText("                                    " + list.get(a).quantity + "               ", 0, realHeight, tp);
                    myCanvas5.drawText("                   " + list.get(a).price, 0, realHeight, tp);
                    // The line total is price times quantity in #.#### form, so 2.5 times 4 prints
                    // 10.
                    String value = df.format(Double.parseDouble(list.get(a).price) * Double.parseDouble(list.get(a).quantity));
                    myCanvas5.drawText(value, 0, realHeight, tp);
                }
                else
                {
                    myCanvas5.drawText("                 " + list.get(a).quantity + "               ", 0, realHeight, tp);
                    myCanvas5.drawText(list.get(a).price, 0, realHeight, tp);
                }
                String result5 = "[L]<img>" + c.c.a.h.e_2.b(printer, myBitmap5) + "</img>";
                printer.j(result5, 0);
            }
            // value1 is the total after discount, all minus add, so 100 - 10 = 90. dfNEW prints it
            // with two decimals as 90.00.
            Double value1=Double.parseDouble(all)-Double.parseDouble(add);
            DecimalFormat dfNEW = new DecimalFormat("0.00");
            int totalGap;
            // totalGap and extraHeight size the totals bitmap by which rows appear. No discount
            // and full payment give 40 and 10. A discount alone gives 120 and 90, an underpayment
            // alone gives 40 + 80 = 120 and also 90, and both together give 200 and 185.
            if(Double.parseDouble(add)!=0.0)
            {
                totalGap=120;
            }
            else
            {
                totalGap=40;
            }
            if(Double.parseDouble(paid)<value1)
            {
                totalGap=totalGap+80;
            }
            int extraHeight;
            if(totalGap==40)
            {
                extraHeight=10;
            }
            else if(totalGap==120)
            {
                extraHeight=90;
            }
            else
            {
                extraHeight=totalGap-15;
            }
            int imageHeight6 = (int) realHeight + extraHeight;
            Bitmap myBitmap6 = Bitmap.createBitmap(whiteSpace, imageHeight6, Bitmap.Config.ARGB_8888);
            Canvas myCanvas6 = new Canvas(myBitmap6);
            myCanvas6.drawColor(getResources().getColor(R.color.colorWhite));
            myCanvas6.drawText("الاجمالي", whiteSpace, realHeight, tpRight);
            myCanvas6.drawText(all, 0, realHeight, tp);///total
            int offset;
            // offset puts the paid and remaining rows below the discount rows when a discount is
            // shown (140), or just under the total (40) when it is not.
            if(Double.parseDouble(add)!=0.0)
            {
                myCanvas6.drawText("الخصم", whiteSpace, realHeight + 40, tpRight);
                myCanvas6.drawText(add, 0, realHeight + 40, tp);///discount
                myCanvas6.drawText("الاجمالي بعد الخصم", whiteSpace, realHeight + 80, tpRight);
                myCanvas6.drawText(dfNEW.format(value1), 0, realHeight + 80, tp);///total after discount
                offset=140;
            }
            else
            {
                offset=40;
            }
            // The paid and remaining rows appear only when paid is below the discounted total.
            // Paid 50 against 90 prints a remainder of 40.00.
            if(Double.parseDouble(paid)<value1)
            {
                myCanvas6.drawText("المبلغ المدفوع", whiteSpace, realHeight + offset, tpRight);
                myCanvas6.drawText(paid, 0, realHeight + offset, tp);///paid amount
                myCanvas6.drawText("المبلغ المتبقى", whiteSpace, realHeight + (offset + 40), tpRight);
                myCanvas6.drawText(dfNEW.format(Double.valueOf(value1-Double.parseDouble(paid))), 0, realHeight + (offset + 40), tp);///remaining amount
            }
            // The last printer.j call also appends three [L] lines of spaces after the totals
            // image.
            String result6 = "[L]<img>" + c.c.a.h.e_2.b(printer, myBitmap6) + "</img>"+"\n[L]   \n[L]   \n[L]   \n";
            printer.j(result6, 0);
        }
        catch (c.c.a.g.b_2 | c.c.a.g.d_2 | c.c.a.g.c_2 | c.c.a.g.a_2 e)
        {
            // Printer exceptions of the c.c.a.g types are logged and shown in a toast. A failure
            // partway through leaves the rows already passed to printer.j in place.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        catch (Exception e)
        {
            // Any other exception, such as a summary value that fails to parse, shows only its
            // message.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Starts the USB route. The print itself happens in usbReceiver when the system broadcasts
     * ACTION_USB_PERMISSION.
     */
    public void requestUsbPermission()
    {
        // Gets a USB connection from c.c.a.f.c.e_2.b(this). When it or the UsbManager is null,
        // nothing happens and no message is shown.
        final c.c.a.f.c.a_2 connection = c.c.a.f.c.e_2.b(this);
        UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
        if (connection != null && usbManager != null)
        {
            // The PendingIntent broadcasts ACTION_USB_PERMISSION, which the receiver registered on
            // the next lines catches. Registration happens before the request so the reply is not
            // missed.
            PendingIntent permissionIntent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_USB_PERMISSION), 0);
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            registerReceiver(usbReceiver, filter);
            usbManager.requestPermission(connection.i(), permissionIntent);
        }
    }
    // Adds amount to the last count of a "#"-joined counts string: "0.25#0.5#" and 0.25 give
    // "0.25#0.75#".
    String addToLastCount(String counts, double amount) {
        // counts must end with a number. split drops the trailing empty field, the last part is
        // replaced with the sum, and join plus the added "#" restore the format. An empty string
        // throws NumberFormatException, because split returns one empty part.
        String[] parts = counts.split("#");
        parts[parts.length - 1] = decimalFormat.format(Double.parseDouble(parts[parts.length - 1]) + amount);
        return android.text.TextUtils.join("#", parts) + "#";
    }

    //call when scaner del job
    @Override
    public void handleResult(Result rawResult) {
        // Called with each decoded code. It adds one unit of the matching product, new or already
        // in the cart, with the same batch walk as the other add paths.
        String barcode = rawResult.getText();
        // A null name means the code is not in the store.
        String itemName = db.getItemNameByBarcode(barcode);
        // An unknown code plays the sound and shows a toast. setResultHandler and c() are then
        // called again on the scanner selected by scannerMode, the same pair used after a
        // successful scan.
        if (itemName == null)
        {
            barcodeSound.start();//make sound for barcode
            Toast.makeText(this, "هذا الباركود غير موجود", Toast.LENGTH_SHORT).show();//show message
            if (scannerMode==0)
            {
                smallScanner.setResultHandler(this);
                smallScanner.c();
            }
            else
            {
                largeScanner.setResultHandler(this);
                largeScanner.c();
            }
        }
        else
        {
            // The item record supplies the code, the fallback cost and price, and the store
            // quantity for the warning.
            ArrayList<InvoiceItem> itemInfo = db.getItemInfo(itemName);//get item information
            String newStock = "";
            String stock;
            String dates;
            String costs;
            String counts;
            String batchIds;
            String sellPrice;
            int keyIndex;
            // A product already in the cart continues from its six stored strings. A new product
            // starts from db.getItemBatches with empty costs, counts and ids, and keyIndex -1
            // marks it to be appended.
            if (cartKeys.contains(itemName)) {
                keyIndex = cartKeys.indexOf(itemName);
                stock = cartKeys.get(keyIndex + 1);
                dates = cartKeys.get(keyIndex + 2);
                costs = cartKeys.get(keyIndex + 3);
                counts = cartKeys.get(keyIndex + 4);
                batchIds = cartKeys.get(keyIndex + 5);
                sellPrice = cartItems.get(keyIndex / 6).price;
            } else {
                // Only the first BatchStock is read, for its stock and dates strings.
                ArrayList<BatchStock> buyInfo = db.getItemBatches(itemName);
                stock = buyInfo.get(0).stock;
                dates = buyInfo.get(0).dates;
                costs = "";
                counts = "";
                batchIds = "";
                sellPrice = "";
                keyIndex = -1;
            }
            String newDates;
            String newCounts;
            // A non-empty stock string means batches are available. Fields are read in groups of
            // six as quantity, cost, price and batch id at offsets 0 to 3.
            if (!stock.isEmpty()) {
                String[] stockArray = stock.split("#");
                String[] dateArray = dates.split("#");
                ArrayList<String> stockList = new ArrayList<>();
                ArrayList<String> dateList = new ArrayList<>();
                for (int i = 0; i < stockArray.length; i++) {
                    stockList.add(stockArray[i]);
                    dateList.add(dateArray[i]);
                }
                // This path tests for a first date of "0" before the earliest-date search. It is
                // the same split as in the tap handler, written the other way round.
                if (dateList.get(0).equals("0")) {
                    String[] tmpList = batchIds.split("#");
                    int index = -1;
                    for (int l = 0; l < tmpList.length; l++) {
                        if (stockList.get(3).equals(tmpList[l])) {
                            index = l;
                            break;
                        }
                    }
                    if (index == -1) {
                        costs = costs + stockList.get(1) + "#";
                        newCounts = counts + "1#";
                        batchIds = batchIds + stockList.get(3) + "#";
                    } else {
                        String[] listCount = counts.split("#");
                        String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + 1);
                        newCounts = "";
                        for (int p = 0; p < listCount.length; p++) {
                            if (p == index) {
                                newCounts = newCounts + ss;
                            } else {
                                newCounts = newCounts + listCount[p];
                            }
                            newCounts = newCounts + "#";
                        }
                    }
                    if (sellPrice.isEmpty() || Double.parseDouble(stockList.get(2)) > Double.parseDouble(sellPrice)) {
                        sellPrice = stockList.get(2);
                    }
                    // dif is what batch 0 keeps after one unit. Here stock values are stored with
                    // plain concatenation, so 4 - 1 is stored as "3.0".
                    Double dif = Double.parseDouble(stockList.get(0)) - 1;
                    // When batch 0 is used up, the loop removes it and lowers the earliest-dated
                    // remaining batch by the shortfall. Only stockList changes in this loop;
                    // costs, counts and ids keep the slot booked above.
                    if (dif <= 0) {
                        int removeIndex = 0;
                        // Setting pass to -1 is the restart: pass++ brings it to 0 and the body
                        // runs again to remove the next emptied batch.
                        for (int pass = 0; pass < 1; pass++) {
                            for (int s1 = 0; s1 < 6; s1++) {
                                stockList.remove(removeIndex);
                                dateList.remove(removeIndex);
                            }
                            // No group is left; the first slot already counts the whole unit.
                            if (stockList.isEmpty()) {
                                break;
                            }
                            // dif of 0 means batch 0 held exactly one unit, so removing it was
                            // enough.
                            if (dif != 0) {
                                Long min2 = Long.parseLong(dateList.get(0));
                                int oldest = -1;
                                for (int r = 6; r < dateList.size(); r = r + 6) {
                                    if (oldest == -1) {
                                        oldest = 0;
                                    }
                                    if (min2 > Long.parseLong(dateList.get(r))) {
                                        min2 = Long.parseLong(dateList.get(r));
                                        oldest = r;
                                    }
                                }
                                if (oldest == -1) {
                                    oldest = 0;
                                }
                                if (Double.parseDouble(stockList.get(oldest + 2)) > Double.parseDouble(sellPrice)) {
                                    sellPrice = stockList.get(oldest + 2);
                                }
                                // A shortfall of 0.5 against a batch of 3 leaves 2.5, stored as
                                // "2.5". A result at or below zero makes that batch the next
                                // removeIndex and restarts the loop.
                                dif = Double.parseDouble(stockList.get(oldest)) - (dif * -1);
                                stockList.set(oldest, "" + dif);
                                if (dif <= 0) {
                                    removeIndex = oldest;
                                    pass = -1;
                                }
                            }
                        }
                    } else {
                        // Batch 0 still has stock and just keeps one unit less.
                        stockList.set(0, "" + dif);
                    }
                    // newDates is rebuilt together with newStock so the two strings keep the same
                    // number of fields.
                    newDates = "";
                    for (int p = 0; p < stockList.size(); p++) {
                        newStock = newStock + stockList.get(p) + "#";
                        newDates = newDates + dateList.get(p) + "#";
                    }
                } else {
                    // The earliest-date search: a single batch leaves j at -1, and several batches
                    // give the group start with the smallest date.
                    Long min = Long.parseLong(dateList.get(0));
                    int j = -1;
                    for (int k = 6; k < dateList.size(); k = k + 6) {
                        if (j == -1) {
                            j = 0;
                        }
                        if (min > Long.parseLong(dateList.get(k))) {
                            min = Long.parseLong(dateList.get(k));
                            j = k;
                        }
                    }
                    // Single batch: the unit is booked to it by the slot rule (a new slot with
                    // count 1, or plus 1 on its slot).
                    if (j == -1) {
                        String[] tmpList = batchIds.split("#");
                        int index = -1;
                        for (int l = 0; l < tmpList.length; l++) {
                            if (stockList.get(3).equals(tmpList[l])) {
                                index = l;
                                break;
                            }
                        }
                        if (index == -1) {
                            costs = costs + stockList.get(1) + "#";
                            newCounts = counts + "1#";
                            batchIds = batchIds + stockList.get(3) + "#";
                        } else {
                            String[] listCount = counts.split("#");
                            String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + 1);
                            newCounts = "";
                            for (int p = 0; p < listCount.length; p++) {
                                if (p == index) {
                                    newCounts = newCounts + ss;
                                } else {
                                    newCounts = newCounts + listCount[p];
                                }
                                newCounts = newCounts + "#";
                            }
                        }
                        // newDates is reset before the write-back. At dif <= 0 both strings stay
                        // empty, and the batch leaves the cart copy.
                        Double dif = Double.parseDouble(stockList.get(0)) - 1;
                        newDates = "";
                        if (dif > 0) {
                            stockList.set(0, "" + dif);
                            for (int p = 0; p < stockList.size(); p++) {
                                newStock = newStock + stockList.get(p) + "#";
                                newDates = newDates + dateList.get(p) + "#";
                            }
                        }
                        if (sellPrice.isEmpty() || Double.parseDouble(stockList.get(2)) > Double.parseDouble(sellPrice)) {
                            sellPrice = stockList.get(2);
                        }
                    } else {
                        // The earliest batch sets the price when none exists, or raises it when
                        // its price is higher.
                        if (sellPrice.isEmpty()) {
                            sellPrice = stockList.get(j + 2);
                        } else if (Double.parseDouble(stockList.get(j + 2)) > Double.parseDouble(sellPrice)) {
                            sellPrice = stockList.get(j + 2);
                        }
                        // dif is what batch j keeps after one unit. A batch of 0.25 gives -0.75.
                        Double dif = Double.parseDouble(stockList.get(j)) - 1;
                        // The whole remainder of batch j is booked, and the loop below takes the
                        // rest of the unit from the next earliest batches.
                        if (dif <= 0) {
                            String[] tmpList = batchIds.split("#");
                            int index = -1;
                            for (int l = 0; l < tmpList.length; l++) {
                                if (stockList.get(j + 3).equals(tmpList[l])) {
                                    index = l;
                                    break;
                                }
                            }
                            if (index == -1) {
                                costs = costs + stockList.get(j + 1) + "#";
                                // A new slot records the batch's remaining quantity as its raw
                                // field text, for example "0.25".
                                newCounts = counts + stockList.get(j) + "#";
                                batchIds = batchIds + stockList.get(j + 3) + "#";
                            } else {
                                String[] listCount = counts.split("#");
                                String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + Double.parseDouble(stockList.get(j)));
                                newCounts = "";
                                for (int p = 0; p < listCount.length; p++) {
                                    if (p == index) {
                                        newCounts = newCounts + ss;
                                    } else {
                                        newCounts = newCounts + listCount[p];
                                    }
                                    newCounts = newCounts + "#";
                                }
                            }
                            // The pass counter restarts the loop through pass = -1 whenever a
                            // batch is used up.
                            for (int pass = 0; pass < 1; pass++) {
                                for (int s1 = 0; s1 < 6; s1++) {
                                    stockList.remove(j);
                                    dateList.remove(j);
                                }
                                // No batch is left: the shortage goes to the last slot, so the counts
                                // still sum to the cart quantity.
                                if (stockList.isEmpty()) {
                                    newCounts = addToLastCount(newCounts, -dif);
                                    break;
                                }
                                // Skipped when batch j held exactly one unit.
                                if (dif != 0) {
                                    Long min2 = Long.parseLong(dateList.get(0));
                                    j = -1;
                                    for (int r = 6; r < dateList.size(); r = r + 6) {
                                        if (j == -1) {
                                            j = 0;
                                        }
                                        if (min2 > Long.parseLong(dateList.get(r))) {
                                            min2 = Long.parseLong(dateList.get(r));
                                            j = r;
                                        }
                                    }
                                    if (j == -1) {
                                        j = 0;
                                    }
                                    // The next batch absorbs the shortfall: 3 with dif -0.75 keeps
                                    // 2.25, and the new slot records 0.75.
                                    dif = Double.parseDouble(stockList.get(j)) - (dif * -1);
                                    Double oldQuantity = Double.parseDouble(stockList.get(j));
                                    stockList.set(j, "" + dif);
                                    String[] tmpList2 = batchIds.split("#");
                                    int index2 = -1;
                                    for (int e = 0; e < tmpList2.length; e++) {
                                        if (stockList.get(j + 3).equals(tmpList2[e])) {
                                            index2 = e;
                                            break;
                                        }
                                    }
                                    // A new slot books the whole old quantity if this batch is
                                    // also used up, otherwise only the part taken.
                                    if (index2 == -1) {
                                        costs = costs + stockList.get(j + 1) + "#";
                                        if (dif < 0) {
                                            newCounts = newCounts + decimalFormat.format(oldQuantity) + "#";
                                        } else {
                                            newCounts = newCounts + decimalFormat.format(oldQuantity - dif) + "#";
                                        }
                                        batchIds = batchIds + stockList.get(j + 3) + "#";
                                    } else {
                                        // An existing slot for this batch gets 1 added.
                                        String[] listCount2 = newCounts.split("#");
                                        String ss2 = decimalFormat.format(Double.parseDouble(listCount2[index2]) + 1);
                                        String ss3 = "";
                                        for (int y = 0; y < listCount2.length; y++) {
                                            if (y == index2) {
                                                ss3 = ss3 + ss2;
                                            } else {
                                                ss3 = ss3 + listCount2[y];
                                            }
                                            ss3 = ss3 + "#";
                                        }
                                        newCounts = ss3;
                                    }
                                    // Restart to remove this batch and keep walking when it is
                                    // used up.
                                    if (dif <= 0) {
                                        pass = -1;
                                    }
                                    if (Double.parseDouble(stockList.get(j + 2)) > Double.parseDouble(sellPrice)) {
                                        sellPrice = stockList.get(j + 2);
                                    }
                                }
                            }
                        } else {
                            // Batch j covers the unit and keeps dif, stored as concatenated text
                            // such as "4.0".
                            stockList.set(j, "" + dif);
                            String[] tmpList = batchIds.split("#");
                            int index = -1;
                            for (int l = 0; l < tmpList.length; l++) {
                                if (stockList.get(j + 3).equals(tmpList[l])) {
                                    index = l;
                                    break;
                                }
                            }
                            if (index == -1) {
                                costs = costs + stockList.get(j + 1) + "#";
                                newCounts = counts + "1#";
                                batchIds = batchIds + stockList.get(j + 3) + "#";
                            } else {
                                String[] listCount = counts.split("#");
                                String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + 1);
                                newCounts = "";
                                for (int p = 0; p < listCount.length; p++) {
                                    if (p == index) {
                                        newCounts = newCounts + ss;
                                    } else {
                                        newCounts = newCounts + listCount[p];
                                    }
                                    newCounts = newCounts + "#";
                                }
                            }
                        }
                        // The remaining batches become the cart's stock and dates strings.
                        newDates = "";
                        for (int p = 0; p < stockList.size(); p++) {
                            newStock = newStock + stockList.get(p) + "#";
                            newDates = newDates + dateList.get(p) + "#";
                        }
                    }
                }
            } else if (batchIds.split("#")[0].isEmpty()) {
                // No batches and nothing booked yet: one unit at the item's cost under batch id 0.
                costs = costs + itemInfo.get(0).cost + "#";
                newCounts = counts + "1#";
                batchIds = batchIds + "0#";
                newDates = "";
            } else {
                // No batches left but slots already exist: the last slot grows by 1, so 2#1#
                // becomes 2#2#.
                String[] listCount = counts.split("#");
                String ss = decimalFormat.format(Double.parseDouble(listCount[listCount.length - 1]) + 1);
                newCounts = "";
                for (int p = 0; p < listCount.length; p++) {
                    if (p == listCount.length - 1) {
                        newCounts = newCounts + ss;
                    } else {
                        newCounts = newCounts + listCount[p];
                    }
                    newCounts = newCounts + "#";
                }
                newDates = "";
            }
            // With no batch price found, the item's stored sell price is used. A new product with
            // no batches always takes this price.
            if (sellPrice.isEmpty())
            {
                sellPrice = itemInfo.get(0).price;
            }
            // The line's code always comes from the item record.
            String code = itemInfo.get(0).code;
            String quantityCount;
            // A new product appends its six strings and a line with quantity "1". An existing
            // product overwrites its five data slots and adds 1 to its quantity.
            if (keyIndex == -1)
            {
                cartKeys.add(itemName);
                cartKeys.add(newStock);
                cartKeys.add(newDates);
                cartKeys.add(costs);
                cartKeys.add(newCounts);
                cartKeys.add(batchIds);
                cartItems.add(new InvoiceItem(code, itemName, "1", sellPrice, costs, newCounts));
                quantityCount = "1";
            }
            else
            {
                cartKeys.set(keyIndex + 1, newStock);
                cartKeys.set(keyIndex + 2, newDates);
                cartKeys.set(keyIndex + 3, costs);
                cartKeys.set(keyIndex + 4, newCounts);
                cartKeys.set(keyIndex + 5, batchIds);
                // keyIndex / 6 locates the line. Its quantity goes up by 1, formatted so that 1.5
                // becomes 2.5.
                quantityCount = decimalFormat.format(Double.parseDouble(cartItems.get(keyIndex / 6).quantity) + 1);
                cartItems.set(keyIndex / 6, new InvoiceItem(code, itemName, quantityCount, sellPrice, costs, newCounts));
            }
            // Warns when the cart quantity exceeds the store quantity, without removing anything;
            // a store quantity of 0 gets its own message.
            String quantityMag=itemInfo.get(0).quantity;
            if(Double.parseDouble(quantityCount)>Double.parseDouble(quantityMag))
            {
                if(Double.parseDouble(quantityMag)==0.0)
                {
                    Toast.makeText(getApplicationContext(), "تنبيه: لايوجد رصيد بالمخزن لهذا الصنف", Toast.LENGTH_LONG).show();
                }
                else
                {
                    Toast.makeText(getApplicationContext(), "تنبيه: الكمية المتاحة بالمخزن "+decimalFormat.format(Double.parseDouble(quantityMag))+" فقط", Toast.LENGTH_LONG).show();
                }
            }
            // The sound plays, then the same setResultHandler and c() pair as for an unknown code
            // is called on the scanner named by scannerMode.
            barcodeSound.start();
            if (scannerMode==0)
            {
                smallScanner.setResultHandler(this);
                smallScanner.c();
            }
            else
            {
                largeScanner.setResultHandler(this);
                largeScanner.c();
            }
            refreshList();
            // Only the large scanner, which hides the total and list layouts, shows a toast naming
            // the added product.
            if (scannerMode!=0)
            {
                Toast.makeText(this, "تم اضافة ( " + itemName + " )", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //set contenu menu from res file
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.show_sell_invoices_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //set action when item in menu was clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The two ids are checked independently, and the event goes on to the superclass either
        // way.
        int id=item.getItemId();
        if(id==R.id.showInvoices)
        {
            startActivity(new Intent(Sell_items2.this, ShowSell_invoices.class));
        }
        if(id== R.id.help)
        {
            showHelpDialog();
        }
        return super.onOptionsItemSelected(item);
    }
    //استجابة أذونات الكاميرا
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 200 with a granted first result calls initScanner again. A denial
        // leaves whatever the earlier initScanner call in checkCameraPermission did.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)//إذا تم استجابة إذن الكاميرا
        {
            initScanner();
        }
    }
    // to close screen when push back button
    @Override
    public void onBackPressed()
    {
        // In large-scanner mode, Back returns to the small scanner and the activity stays open.
        // Otherwise the default Back handling runs.
        if(scannerMode==1)
        {
            showSmallScanner();
        }
        else
        {
            super.onBackPressed();
        }
        // printer.g() runs on a Back press once a print connected, including one that only
        // leaves large-scanner mode; the next print then connects again.
        if(printerConnected!=0) // لو الطابعة متصلة
        {
            printer.g();
            printerConnected=0;
        }
    }
    // to show help dialog
    public void showHelpDialog()
    {
        // A new dialog is built on each call from the menu or from refreshList's delayed runnable.
        Dialog dialog = new Dialog(this);//new Dialog
        dialog.setContentView(R.layout.dialog_comment);//set dialog contenu
        TextView txt = (TextView) dialog.findViewById(R.id.comment_id);
        Button bOk=(Button)dialog.findViewById(R.id.bOk);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //set text for message
        txt.setText("- لحذف المنتج قم بالازاحة لليمين او اليسار\n\n- لتعديل السعر او الكمية اضغط ضغطة مطولة على المنتج\n\n"+"- لزيادة الكمية بمقدار واحد اضغط ضغطة واحدة على المنتج");
        // helpShown is set here without any database write, so it stops refreshList from
        // scheduling help only for this activity instance.
        helpShown=1;
        //make action when click ok button
        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //to call add button when it was clicked
    public void add(View v)
    {
        // Layout click handler for the add button; it follows the same path as picking a
        // suggestion.
        addItemFromInput();
    }
    //call add item method in keyboard layout
    public void addBarcodeKeyboard(View v)
    {
        // Adds one unit of the product whose barcode is typed, with the same batch walk as
        // handleResult but without touching a scanner. An empty field or an unknown code only
        // shows a toast.
        String barcode=barcodeInput.getText().toString();
        if (barcode.isEmpty())
        {
            Toast.makeText(this,"ادخل رقم الباركود",Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Looks up the product name for the typed code; null means unknown.
            String itemName=db.getItemNameByBarcode(barcode);
            if(itemName==null)
            {
                Toast.makeText(this,"هذا الباركود غير موجود",Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The sound plays before the cart is changed.
                barcodeSound.start();
                ArrayList<InvoiceItem> itemInfo = db.getItemInfo(itemName);//get item information
                String newStock = "";
                String stock;
                String dates;
                String costs;
                String counts;
                String batchIds;
                String sellPrice;
                int keyIndex;
                // Continues from the cart copy of an existing product, or starts from the database
                // batches with empty costs, counts and ids for a new one.
                if (cartKeys.contains(itemName)) {
                    keyIndex = cartKeys.indexOf(itemName);
                    stock = cartKeys.get(keyIndex + 1);
                    dates = cartKeys.get(keyIndex + 2);
                    costs = cartKeys.get(keyIndex + 3);
                    counts = cartKeys.get(keyIndex + 4);
                    batchIds = cartKeys.get(keyIndex + 5);
                    sellPrice = cartItems.get(keyIndex / 6).price;
                } else {
                    // Only the first BatchStock row is used.
                    ArrayList<BatchStock> buyInfo = db.getItemBatches(itemName);
                    stock = buyInfo.get(0).stock;
                    dates = buyInfo.get(0).dates;
                    costs = "";
                    counts = "";
                    batchIds = "";
                    sellPrice = "";
                    keyIndex = -1;
                }
                String newDates;
                String newCounts;
                if (!stock.isEmpty()) {
                    String[] stockArray = stock.split("#");
                    String[] dateArray = dates.split("#");
                    ArrayList<String> stockList = new ArrayList<>();
                    ArrayList<String> dateList = new ArrayList<>();
                    for (int i = 0; i < stockArray.length; i++) {
                        stockList.add(stockArray[i]);
                        dateList.add(dateArray[i]);
                    }
                    // First date "0": batch 0 gives the unit without a date search.
                    if (dateList.get(0).equals("0")) {
                        String[] tmpList = batchIds.split("#");
                        int index = -1;
                        for (int l = 0; l < tmpList.length; l++) {
                            if (stockList.get(3).equals(tmpList[l])) {
                                index = l;
                                break;
                            }
                        }
                        if (index == -1) {
                            costs = costs + stockList.get(1) + "#";
                            newCounts = counts + "1#";
                            batchIds = batchIds + stockList.get(3) + "#";
                        } else {
                            String[] listCount = counts.split("#");
                            String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + 1);
                            newCounts = "";
                            for (int p = 0; p < listCount.length; p++) {
                                if (p == index) {
                                    newCounts = newCounts + ss;
                                } else {
                                    newCounts = newCounts + listCount[p];
                                }
                                newCounts = newCounts + "#";
                            }
                        }
                        if (sellPrice.isEmpty() || Double.parseDouble(stockList.get(2)) > Double.parseDouble(sellPrice)) {
                            sellPrice = stockList.get(2);
                        }
                        // dif is what batch 0 keeps after the unit. 2 becomes "1.0" through
                        // concatenation.
                        Double dif = Double.parseDouble(stockList.get(0)) - 1;
                        if (dif <= 0) {
                            int removeIndex = 0;
                            // Restart loop: pass = -1 makes pass++ land on 0, so the next emptied
                            // batch is removed too.
                            for (int pass = 0; pass < 1; pass++) {
                                for (int s1 = 0; s1 < 6; s1++) {
                                    stockList.remove(removeIndex);
                                    dateList.remove(removeIndex);
                                }
                                // No group is left; the first slot already counts the whole unit.
                                if (stockList.isEmpty()) {
                                    break;
                                }
                                if (dif != 0) {
                                    Long min2 = Long.parseLong(dateList.get(0));
                                    int oldest = -1;
                                    for (int r = 6; r < dateList.size(); r = r + 6) {
                                        if (oldest == -1) {
                                            oldest = 0;
                                        }
                                        if (min2 > Long.parseLong(dateList.get(r))) {
                                            min2 = Long.parseLong(dateList.get(r));
                                            oldest = r;
                                        }
                                    }
                                    if (oldest == -1) {
                                        oldest = 0;
                                    }
                                    if (Double.parseDouble(stockList.get(oldest + 2)) > Double.parseDouble(sellPrice)) {
                                        sellPrice = stockList.get(oldest + 2);
                                    }
                                    dif = Double.parseDouble(stockList.get(oldest)) - (dif * -1);
                                    // The earliest remaining batch absorbs the shortfall. 3 with
                                    // dif -0.25 keeps 2.75.
                                    stockList.set(oldest, "" + dif);
                                    if (dif <= 0) {
                                        removeIndex = oldest;
                                        pass = -1;
                                    }
                                }
                            }
                        } else {
                            // Batch 0 still has stock left after the unit.
                            stockList.set(0, "" + dif);
                        }
                        newDates = "";
                        for (int p = 0; p < stockList.size(); p++) {
                            newStock = newStock + stockList.get(p) + "#";
                            newDates = newDates + dateList.get(p) + "#";
                        }
                    } else {
                        Long min = Long.parseLong(dateList.get(0));
                        int j = -1;
                        for (int k = 6; k < dateList.size(); k = k + 6) {
                            if (j == -1) {
                                j = 0;
                            }
                            if (min > Long.parseLong(dateList.get(k))) {
                                min = Long.parseLong(dateList.get(k));
                                j = k;
                            }
                        }
                        // Single batch: the slot gets count 1, or its existing count rises by 1.
                        if (j == -1) {
                            String[] tmpList = batchIds.split("#");
                            int index = -1;
                            for (int l = 0; l < tmpList.length; l++) {
                                if (stockList.get(3).equals(tmpList[l])) {
                                    index = l;
                                    break;
                                }
                            }
                            if (index == -1) {
                                costs = costs + stockList.get(1) + "#";
                                newCounts = counts + "1#";
                                batchIds = batchIds + stockList.get(3) + "#";
                            } else {
                                String[] listCount = counts.split("#");
                                String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + 1);
                                newCounts = "";
                                for (int p = 0; p < listCount.length; p++) {
                                    if (p == index) {
                                        newCounts = newCounts + ss;
                                    } else {
                                        newCounts = newCounts + listCount[p];
                                    }
                                    newCounts = newCounts + "#";
                                }
                            }
                            // If the single batch drops to zero or below, newStock and newDates
                            // stay empty and the batch leaves the cart copy.
                            Double dif = Double.parseDouble(stockList.get(0)) - 1;
                            newDates = "";
                            if (dif > 0) {
                                stockList.set(0, "" + dif);
                                for (int p = 0; p < stockList.size(); p++) {
                                    newStock = newStock + stockList.get(p) + "#";
                                    newDates = newDates + dateList.get(p) + "#";
                                }
                            }
                            if (sellPrice.isEmpty() || Double.parseDouble(stockList.get(2)) > Double.parseDouble(sellPrice)) {
                                sellPrice = stockList.get(2);
                            }
                        } else {
                            if (sellPrice.isEmpty()) {
                                sellPrice = stockList.get(j + 2);
                            } else if (Double.parseDouble(stockList.get(j + 2)) > Double.parseDouble(sellPrice)) {
                                sellPrice = stockList.get(j + 2);
                            }
                            // Several batches: dif is what the earliest batch keeps after the
                            // unit.
                            Double dif = Double.parseDouble(stockList.get(j)) - 1;
                            if (dif <= 0) {
                                String[] tmpList = batchIds.split("#");
                                int index = -1;
                                for (int l = 0; l < tmpList.length; l++) {
                                    if (stockList.get(j + 3).equals(tmpList[l])) {
                                        index = l;
                                        break;
                                    }
                                }
                                if (index == -1) {
                                    costs = costs + stockList.get(j + 1) + "#";
                                    // A new slot books the remaining quantity as its raw field
                                    // text.
                                    newCounts = counts + stockList.get(j) + "#";
                                    batchIds = batchIds + stockList.get(j + 3) + "#";
                                } else {
                                    String[] listCount = counts.split("#");
                                    String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + Double.parseDouble(stockList.get(j)));
                                    newCounts = "";
                                    for (int p = 0; p < listCount.length; p++) {
                                        if (p == index) {
                                            newCounts = newCounts + ss;
                                        } else {
                                            newCounts = newCounts + listCount[p];
                                        }
                                        newCounts = newCounts + "#";
                                    }
                                }
                                // Walks the next earliest batches until the shortfall is covered
                                // or the batches run out.
                                for (int pass = 0; pass < 1; pass++) {
                                    for (int s1 = 0; s1 < 6; s1++) {
                                        stockList.remove(j);
                                        dateList.remove(j);
                                    }
                                    // No batch is left: the shortage goes to the last slot, so the counts
                                    // still sum to the cart quantity.
                                    if (stockList.isEmpty()) {
                                        newCounts = addToLastCount(newCounts, -dif);
                                        break;
                                    }
                                    if (dif != 0) {
                                        Long min2 = Long.parseLong(dateList.get(0));
                                        j = -1;
                                        for (int r = 6; r < dateList.size(); r = r + 6) {
                                            if (j == -1) {
                                                j = 0;
                                            }
                                            if (min2 > Long.parseLong(dateList.get(r))) {
                                                min2 = Long.parseLong(dateList.get(r));
                                                j = r;
                                            }
                                        }
                                        if (j == -1) {
                                            j = 0;
                                        }
                                        // A batch of 5 with dif -0.5 keeps 4.5, and the new slot
                                        // records 0.5.
                                        dif = Double.parseDouble(stockList.get(j)) - (dif * -1);
                                        Double oldQuantity = Double.parseDouble(stockList.get(j));
                                        stockList.set(j, "" + dif);
                                        String[] tmpList2 = batchIds.split("#");
                                        int index2 = -1;
                                        for (int e = 0; e < tmpList2.length; e++) {
                                            if (stockList.get(j + 3).equals(tmpList2[e])) {
                                                index2 = e;
                                                break;
                                            }
                                        }
                                        if (index2 == -1) {
                                            costs = costs + stockList.get(j + 1) + "#";
                                            if (dif < 0) {
                                                newCounts = newCounts + decimalFormat.format(oldQuantity) + "#";
                                            } else {
                                                newCounts = newCounts + decimalFormat.format(oldQuantity - dif) + "#";
                                            }
                                            batchIds = batchIds + stockList.get(j + 3) + "#";
                                        } else {
                                            String[] listCount2 = newCounts.split("#");
                                            String ss2 = decimalFormat.format(Double.parseDouble(listCount2[index2]) + 1);
                                            String ss3 = "";
                                            for (int y = 0; y < listCount2.length; y++) {
                                                if (y == index2) {
                                                    ss3 = ss3 + ss2;
                                                } else {
                                                    ss3 = ss3 + listCount2[y];
                                                }
                                                ss3 = ss3 + "#";
                                            }
                                            newCounts = ss3;
                                        }
                                        if (dif <= 0) {
                                            pass = -1;
                                        }
                                        if (Double.parseDouble(stockList.get(j + 2)) > Double.parseDouble(sellPrice)) {
                                            sellPrice = stockList.get(j + 2);
                                        }
                                    }
                                }
                            } else {
                                // Batch j keeps dif and its slot rises by 1, or a slot with count
                                // 1 is added.
                                stockList.set(j, "" + dif);
                                String[] tmpList = batchIds.split("#");
                                int index = -1;
                                for (int l = 0; l < tmpList.length; l++) {
                                    if (stockList.get(j + 3).equals(tmpList[l])) {
                                        index = l;
                                        break;
                                    }
                                }
                                if (index == -1) {
                                    costs = costs + stockList.get(j + 1) + "#";
                                    newCounts = counts + "1#";
                                    batchIds = batchIds + stockList.get(j + 3) + "#";
                                } else {
                                    String[] listCount = counts.split("#");
                                    String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + 1);
                                    newCounts = "";
                                    for (int p = 0; p < listCount.length; p++) {
                                        if (p == index) {
                                            newCounts = newCounts + ss;
                                        } else {
                                            newCounts = newCounts + listCount[p];
                                        }
                                        newCounts = newCounts + "#";
                                    }
                                }
                            }
                            newDates = "";
                            for (int p = 0; p < stockList.size(); p++) {
                                newStock = newStock + stockList.get(p) + "#";
                                newDates = newDates + dateList.get(p) + "#";
                            }
                        }
                    }
                } else if (batchIds.split("#")[0].isEmpty()) {
                    // No batches and no slots: one unit at the item's cost under batch id 0.
                    costs = costs + itemInfo.get(0).cost + "#";
                    newCounts = counts + "1#";
                    batchIds = batchIds + "0#";
                    newDates = "";
                } else {
                    // No batches but slots exist: the last slot is raised by 1.
                    String[] listCount = counts.split("#");
                    String ss = decimalFormat.format(Double.parseDouble(listCount[listCount.length - 1]) + 1);
                    newCounts = "";
                    for (int p = 0; p < listCount.length; p++) {
                        if (p == listCount.length - 1) {
                            newCounts = newCounts + ss;
                        } else {
                            newCounts = newCounts + listCount[p];
                        }
                        newCounts = newCounts + "#";
                    }
                    newDates = "";
                }
                // Falls back to the item's stored price when no batch gave one.
                if(sellPrice.isEmpty())
                {
                    sellPrice = itemInfo.get(0).price;
                }
                String code=itemInfo.get(0).code;
                String quantity;
                // Append for a new product, or overwrite the slots and add 1 for an existing one.
                if(keyIndex==-1)
                {
                    cartKeys.add(itemName);
                    cartKeys.add(newStock);
                    cartKeys.add(newDates);
                    cartKeys.add(costs);
                    cartKeys.add(newCounts);
                    cartKeys.add(batchIds);
                    cartItems.add(new InvoiceItem(code,itemName,"1", sellPrice ,costs,newCounts));
                    quantity = "1";
                }
                else
                {
                    cartKeys.set(keyIndex+1,newStock);
                    cartKeys.set(keyIndex+2,newDates);
                    cartKeys.set(keyIndex+3,costs);
                    cartKeys.set(keyIndex+4,newCounts);
                    cartKeys.set(keyIndex+5,batchIds);
                    quantity = decimalFormat.format(Double.parseDouble(cartItems.get(keyIndex / 6).quantity) + 1);
                    cartItems.set(keyIndex / 6, new InvoiceItem(code, itemName, quantity, sellPrice, costs, newCounts));
                }
                // Stock warning only; the unit is added regardless.
                String quantityMag=itemInfo.get(0).quantity;
                if(Double.parseDouble(quantity)>Double.parseDouble(quantityMag))
                {
                    if(Double.parseDouble(quantityMag)==0.0)
                    {
                        Toast.makeText(getApplicationContext(), "تنبيه: لايوجد رصيد بالمخزن لهذا الصنف", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "تنبيه: الكمية المتاحة بالمخزن "+decimalFormat.format(Double.parseDouble(quantityMag))+" فقط", Toast.LENGTH_LONG).show();
                    }
                }
                refreshList();
            }
        }
    }
    //method to add item typed in the auto complete text
    public void addItemFromInput()
    {
        // Adds one unit of the product whose exact name is in the auto-complete box. The name list
        // is read again from the database on each call, and the name must match exactly, including
        // case.
        String itemName = itemAutoComplete.getText().toString();//get item name
        //check if the item is found or not
        ArrayList<String>items=db.getItemNames();
        // Empty input only shows a toast. A name not in the list shows a different toast and
        // leaves the cart unchanged.
        if(itemName.isEmpty())						//We want to check for empty input
        {
            Toast.makeText(this, "ادخل اسم الصنف", Toast.LENGTH_SHORT).show();
        }
        else
        {
            if(!items.contains(itemName))//to check if the tiem there or not
            {
                Toast.makeText(this, "هذا الصنف غير موجود بالمخزن", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Item record for the code, the fallback cost and price, and the stock warning.
                ArrayList<InvoiceItem> itemInfo = db.getItemInfo(itemName);
                String newStock = "";
                String stock;
                String dates;
                String costs;
                String counts;
                String batchIds;
                String sellPrice;
                int keyIndex;
                // An existing product continues from its six cart strings, and a new one starts
                // from its database batches.
                if (cartKeys.contains(itemName)) {
                    keyIndex = cartKeys.indexOf(itemName);
                    stock = cartKeys.get(keyIndex + 1);
                    dates = cartKeys.get(keyIndex + 2);
                    costs = cartKeys.get(keyIndex + 3);
                    counts = cartKeys.get(keyIndex + 4);
                    batchIds = cartKeys.get(keyIndex + 5);
                    sellPrice = cartItems.get(keyIndex / 6).price;
                } else {
                    // Only the first BatchStock row is used.
                    ArrayList<BatchStock> buyInfo = db.getItemBatches(itemName);
                    stock = buyInfo.get(0).stock;
                    dates = buyInfo.get(0).dates;
                    costs = "";
                    counts = "";
                    batchIds = "";
                    sellPrice = "";
                    keyIndex = -1;
                }
                // newDates starts empty here, so branches that drop the last batch leave it empty
                // without resetting it.
                String newDates = "";
                String newCounts;
                if (!stock.isEmpty()) {
                    String[] stockArray = stock.split("#");
                    String[] dateArray = dates.split("#");
                    ArrayList<String> stockList = new ArrayList<>();
                    ArrayList<String> dateList = new ArrayList<>();
                    for (int i = 0; i < stockArray.length; i++) {
                        stockList.add(stockArray[i]);
                        dateList.add(dateArray[i]);
                    }
                    // Earliest-date search unless the first date is "0".
                    if (!dateList.get(0).equals("0")) {
                        Long min = Long.parseLong(dateList.get(0));
                        int j = -1;
                        for (int k = 6; k < dateList.size(); k = k + 6) {
                            if (j == -1) {
                                j = 0;
                            }
                            if (min > Long.parseLong(dateList.get(k))) {
                                min = Long.parseLong(dateList.get(k));
                                j = k;
                            }
                        }
                        // Single batch: the slot gets count 1, or its existing count rises by 1.
                        if (j == -1) {
                            String[] tmpList = batchIds.split("#");
                            int index = -1;
                            for (int l = 0; l < tmpList.length; l++) {
                                if (stockList.get(3).equals(tmpList[l])) {
                                    index = l;
                                    break;
                                }
                            }
                            if (index == -1) {
                                costs = costs + stockList.get(1) + "#";
                                newCounts = counts + "1#";
                                batchIds = batchIds + stockList.get(3) + "#";
                            } else {
                                String[] listCount = counts.split("#");
                                String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + 1);
                                newCounts = "";
                                for (int p = 0; p < listCount.length; p++) {
                                    if (p == index) {
                                        newCounts = newCounts + ss;
                                    } else {
                                        newCounts = newCounts + listCount[p];
                                    }
                                    newCounts = newCounts + "#";
                                }
                            }
                            // If one unit leaves stock, the batch is written back lowered, stored
                            // as concatenated text. At zero or below, the cart copy has no stock
                            // left.
                            Double dif = Double.parseDouble(stockList.get(0)) - 1;
                            if (dif > 0) {
                                stockList.set(0, "" + dif);
                                for (int p = 0; p < stockList.size(); p++) {
                                    newStock = newStock + stockList.get(p) + "#";
                                    newDates = newDates + dateList.get(p) + "#";
                                }
                            }
                            if (sellPrice.isEmpty() || Double.parseDouble(stockList.get(2)) > Double.parseDouble(sellPrice)) {
                                sellPrice = stockList.get(2);
                            }
                        } else {
                            // The earliest batch sets the price when none exists, or raises it.
                            if (sellPrice.isEmpty()) {
                                sellPrice = stockList.get(j + 2);
                            } else if (Double.parseDouble(stockList.get(j + 2)) > Double.parseDouble(sellPrice)) {
                                sellPrice = stockList.get(j + 2);
                            }
                            // dif is what batch j keeps. A batch of 0.5 gives dif -0.5.
                            Double dif = Double.parseDouble(stockList.get(j)) - 1;
                            // The remainder of batch j is booked, and the loop takes the rest of
                            // the unit from the next earliest batches.
                            if (dif <= 0) {
                                String[] tmpList = batchIds.split("#");
                                int index = -1;
                                for (int l = 0; l < tmpList.length; l++) {
                                    if (stockList.get(j + 3).equals(tmpList[l])) {
                                        index = l;
                                        break;
                                    }
                                }
                                if (index == -1) {
                                    costs = costs + stockList.get(j + 1) + "#";
                                    newCounts = counts + decimalFormat.format(Double.parseDouble(stockList.get(j))) + "#";
                                    batchIds = batchIds + stockList.get(j + 3) + "#";
                                } else {
                                    String[] listCount = counts.split("#");
                                    String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + Double.parseDouble(stockList.get(j)));
                                    newCounts = "";
                                    for (int p = 0; p < listCount.length; p++) {
                                        if (p == index) {
                                            newCounts = newCounts + ss;
                                        } else {
                                            newCounts = newCounts + listCount[p];
                                        }
                                        newCounts = newCounts + "#";
                                    }
                                }
                                // take the rest of the unit from the next oldest batches
                                int pass = 0;
                                // exhausted is true when the batches ran out before the whole unit
                                // was covered.
                                boolean exhausted;
                                while (true) {
                                    if (pass >= 1) {
                                        exhausted = false;
                                        break;
                                    }
                                    for (int s1 = 0; s1 < 6; s1++) {
                                        stockList.remove(j);
                                        dateList.remove(j);
                                    }
                                    // Stops with exhausted set when the last batch was just
                                    // removed.
                                    if (stockList.isEmpty()) {
                                        exhausted = true;
                                        break;
                                    }
                                    if (dif != 0) {
                                        Long min2 = Long.parseLong(dateList.get(0));
                                        j = -1;
                                        for (int r = 6; r < dateList.size(); r = r + 6) {
                                            if (j == -1) {
                                                j = 0;
                                            }
                                            if (min2 > Long.parseLong(dateList.get(r))) {
                                                min2 = Long.parseLong(dateList.get(r));
                                                j = r;
                                            }
                                        }
                                        if (j == -1) {
                                            j = 0;
                                        }
                                        // A batch of 6 with dif -0.5 keeps 5.5.
                                        dif = Double.parseDouble(stockList.get(j)) - (dif * -1);
                                        Double oldQuantity = Double.parseDouble(stockList.get(j));
                                        stockList.set(j, "" + decimalFormat.format(dif));
                                        String[] tmpList2 = batchIds.split("#");
                                        int index2 = -1;
                                        for (int e = 0; e < tmpList2.length; e++) {
                                            if (stockList.get(j + 3).equals(tmpList2[e])) {
                                                index2 = e;
                                                break;
                                            }
                                        }
                                        if (index2 == -1) {
                                            costs = costs + stockList.get(j + 1) + "#";
                                            // When this batch is also used up, its whole old
                                            // quantity is booked, written as Double text such as
                                            // "2.0".
                                            if (dif < 0) {
                                                newCounts = newCounts + oldQuantity + "#";
                                            } else {
                                                newCounts = newCounts + decimalFormat.format(oldQuantity - dif) + "#";
                                            }
                                            batchIds = batchIds + stockList.get(j + 3) + "#";
                                        } else {
                                            String[] listCount2 = newCounts.split("#");
                                            String ss2 = decimalFormat.format(Double.parseDouble(listCount2[index2]) + 1);
                                            String ss3 = "";
                                            for (int y = 0; y < listCount2.length; y++) {
                                                if (y == index2) {
                                                    ss3 = ss3 + ss2;
                                                } else {
                                                    ss3 = ss3 + listCount2[y];
                                                }
                                                ss3 = ss3 + "#";
                                            }
                                            newCounts = ss3;
                                        }
                                        if (dif <= 0) {
                                            pass = -1;
                                        }
                                        if (Double.parseDouble(stockList.get(j + 2)) > Double.parseDouble(sellPrice)) {
                                            sellPrice = stockList.get(j + 2);
                                        }
                                    }
                                    pass++;
                                }
                                // The part no batch covered is added to the last slot, so a last
                                // count of 0.5 plus 0.5 becomes 1.
                                if (exhausted) {
                                    String[] list25 = newCounts.split("#");
                                    String myY = decimalFormat.format(Double.parseDouble(list25[list25.length - 1]) + (dif * -1));
                                    String myResult = "";
                                    for (int y = 0; y < list25.length; y++) {
                                        if (y == list25.length - 1) {
                                            myResult = myResult + myY;
                                        } else {
                                            myResult = myResult + list25[y];
                                        }
                                        myResult = myResult + "#";
                                    }
                                    newCounts = myResult;
                                }
                            } else {
                                // Batch j covers the unit and keeps the formatted dif.
                                stockList.set(j, "" + decimalFormat.format(dif));
                                String[] tmpList = batchIds.split("#");
                                int index = -1;
                                for (int l = 0; l < tmpList.length; l++) {
                                    if (stockList.get(j + 3).equals(tmpList[l])) {
                                        index = l;
                                        break;
                                    }
                                }
                                if (index == -1) {
                                    costs = costs + stockList.get(j + 1) + "#";
                                    newCounts = counts + "1#";
                                    batchIds = batchIds + stockList.get(j + 3) + "#";
                                } else {
                                    String[] listCount = counts.split("#");
                                    String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + 1);
                                    newCounts = "";
                                    for (int p = 0; p < listCount.length; p++) {
                                        if (p == index) {
                                            newCounts = newCounts + ss;
                                        } else {
                                            newCounts = newCounts + listCount[p];
                                        }
                                        newCounts = newCounts + "#";
                                    }
                                }
                            }
                            // The remaining batches are written back as the cart's stock and dates
                            // strings.
                            for (int p = 0; p < stockList.size(); p++) {
                                newStock = newStock + stockList.get(p) + "#";
                                newDates = newDates + dateList.get(p) + "#";
                            }
                        }
                    } else {
                        // First date "0": dif is what batch 0 keeps after the unit.
                        Double dif = Double.parseDouble(stockList.get(0)) - 1;
                        if (sellPrice.isEmpty() || Double.parseDouble(stockList.get(2)) > Double.parseDouble(sellPrice)) {
                            sellPrice = stockList.get(2);
                        }
                        // When batch 0 is used up, its remainder is booked and the loop walks the
                        // earliest remaining batches.
                        if (dif <= 0) {
                            String[] tmpList = batchIds.split("#");
                            int index = -1;
                            for (int l = 0; l < tmpList.length; l++) {
                                if (stockList.get(3).equals(tmpList[l])) {
                                    index = l;
                                    break;
                                }
                            }
                            if (index == -1) {
                                costs = costs + stockList.get(1) + "#";
                                newCounts = counts + decimalFormat.format(Double.parseDouble(stockList.get(0))) + "#";
                                batchIds = batchIds + stockList.get(3) + "#";
                            } else {
                                String[] listCount = counts.split("#");
                                String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + Double.parseDouble(stockList.get(0)));
                                newCounts = "";
                                for (int p = 0; p < listCount.length; p++) {
                                    if (p == index) {
                                        newCounts = newCounts + ss;
                                    } else {
                                        newCounts = newCounts + listCount[p];
                                    }
                                    newCounts = newCounts + "#";
                                }
                            }
                            int pass = 0;
                            // removeIndex starts at the first batch and then follows each emptied
                            // batch.
                            int removeIndex = 0;
                            boolean exhausted;
                            while (true) {
                                if (pass >= 1) {
                                    exhausted = false;
                                    break;
                                }
                                for (int s1 = 0; s1 < 6; s1++) {
                                    stockList.remove(removeIndex);
                                    dateList.remove(removeIndex);
                                }
                                if (stockList.isEmpty()) {
                                    exhausted = true;
                                    break;
                                }
                                if (dif != 0) {
                                    Long min2 = Long.parseLong(dateList.get(0));
                                    int oldest = -1;
                                    for (int r = 6; r < dateList.size(); r = r + 6) {
                                        if (oldest == -1) {
                                            oldest = 0;
                                        }
                                        if (min2 > Long.parseLong(dateList.get(r))) {
                                            min2 = Long.parseLong(dateList.get(r));
                                            oldest = r;
                                        }
                                    }
                                    if (oldest == -1) {
                                        oldest = 0;
                                    }
                                    if (Double.parseDouble(stockList.get(oldest + 2)) > Double.parseDouble(sellPrice)) {
                                        sellPrice = stockList.get(oldest + 2);
                                    }
                                    // The earliest remaining batch absorbs the shortfall. 4 with
                                    // dif -0.25 keeps 3.75.
                                    dif = Double.parseDouble(stockList.get(oldest)) - (dif * -1);
                                    Double oldQuantity = Double.parseDouble(stockList.get(oldest));
                                    stockList.set(oldest, "" + decimalFormat.format(dif));
                                    String[] tmpList2 = batchIds.split("#");
                                    int index2 = -1;
                                    for (int e = 0; e < tmpList2.length; e++) {
                                        if (stockList.get(oldest + 3).equals(tmpList2[e])) {
                                            index2 = e;
                                            break;
                                        }
                                    }
                                    if (index2 == -1) {
                                        costs = costs + stockList.get(oldest + 1) + "#";
                                        // When this batch is also used up, its whole old quantity
                                        // is booked as Double text.
                                        if (dif < 0) {
                                            newCounts = newCounts + oldQuantity + "#";
                                        } else {
                                            newCounts = newCounts + decimalFormat.format(oldQuantity - dif) + "#";
                                        }
                                        batchIds = batchIds + stockList.get(oldest + 3) + "#";
                                    } else {
                                        String[] listCount2 = newCounts.split("#");
                                        String ss2 = decimalFormat.format(Double.parseDouble(listCount2[index2]) + 1);
                                        String ss3 = "";
                                        for (int y = 0; y < listCount2.length; y++) {
                                            if (y == index2) {
                                                ss3 = ss3 + ss2;
                                            } else {
                                                ss3 = ss3 + listCount2[y];
                                            }
                                            ss3 = ss3 + "#";
                                        }
                                        newCounts = ss3;
                                    }
                                    if (dif <= 0) {
                                        removeIndex = oldest;
                                        pass = -1;
                                    }
                                }
                                pass++;
                            }
                            // Covers the shortfall left after the last batch by adding it to the
                            // last count.
                            if (exhausted) {
                                String[] list25 = newCounts.split("#");
                                String myY = decimalFormat.format(Double.parseDouble(list25[list25.length - 1]) + (dif * -1));
                                String myResult = "";
                                for (int y = 0; y < list25.length; y++) {
                                    if (y == list25.length - 1) {
                                        myResult = myResult + myY;
                                    } else {
                                        myResult = myResult + list25[y];
                                    }
                                    myResult = myResult + "#";
                                }
                                newCounts = myResult;
                            }
                        } else {
                            // Batch 0 keeps the formatted dif and its slot rises by 1, or a slot
                            // with count 1 is added.
                            stockList.set(0, "" + decimalFormat.format(dif));
                            String[] tmpList = batchIds.split("#");
                            int index = -1;
                            for (int l = 0; l < tmpList.length; l++) {
                                if (stockList.get(3).equals(tmpList[l])) {
                                    index = l;
                                    break;
                                }
                            }
                            if (index == -1) {
                                costs = costs + stockList.get(1) + "#";
                                newCounts = counts + "1#";
                                batchIds = batchIds + stockList.get(3) + "#";
                            } else {
                                String[] listCount = counts.split("#");
                                String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + 1);
                                newCounts = "";
                                for (int p = 0; p < listCount.length; p++) {
                                    if (p == index) {
                                        newCounts = newCounts + ss;
                                    } else {
                                        newCounts = newCounts + listCount[p];
                                    }
                                    newCounts = newCounts + "#";
                                }
                            }
                        }
                        // The remaining batches become the cart's strings.
                        for (int p = 0; p < stockList.size(); p++) {
                            newStock = newStock + stockList.get(p) + "#";
                            newDates = newDates + dateList.get(p) + "#";
                        }
                    }
                } else if (batchIds.split("#")[0].isEmpty()) {
                    // No batches and no slots: one unit at the item's cost under batch id 0.
                    costs = costs + itemInfo.get(0).cost + "#";
                    newCounts = counts + "1#";
                    batchIds = batchIds + "0#";
                } else {
                    // No batches but slots exist: the last slot grows by 1.
                    String[] listCount = counts.split("#");
                    String ss = decimalFormat.format(Double.parseDouble(listCount[listCount.length - 1]) + 1);
                    newCounts = "";
                    for (int p = 0; p < listCount.length; p++) {
                        if (p == listCount.length - 1) {
                            newCounts = newCounts + ss;
                        } else {
                            newCounts = newCounts + listCount[p];
                        }
                        newCounts = newCounts + "#";
                    }
                }
                // Falls back to the item's stored price when no batch gave one.
                if(sellPrice.isEmpty())
                {
                    sellPrice = itemInfo.get(0).price;
                }
                String code=itemInfo.get(0).code;
                String quantity;
                // Append for a new product, or overwrite the slots and add 1 for an existing one.
                if(keyIndex==-1)
                {
                    cartKeys.add(itemName);
                    cartKeys.add(newStock);
                    cartKeys.add(newDates);
                    cartKeys.add(costs);
                    cartKeys.add(newCounts);
                    cartKeys.add(batchIds);
                    cartItems.add(new InvoiceItem(code,itemName,"1", sellPrice ,costs,newCounts));
                    quantity = "1";
                }
                else
                {
                    cartKeys.set(keyIndex+1,newStock);
                    cartKeys.set(keyIndex+2,newDates);
                    cartKeys.set(keyIndex+3,costs);
                    cartKeys.set(keyIndex+4,newCounts);
                    cartKeys.set(keyIndex+5,batchIds);
                    quantity = decimalFormat.format(Double.parseDouble(cartItems.get(keyIndex/6).quantity) + 1);
                    cartItems.set(keyIndex/6, new InvoiceItem(code,itemName,quantity, sellPrice ,costs,newCounts));
                }
                // Warns when the cart quantity exceeds the store quantity; the unit stays in the
                // cart.
                String quantityMag=itemInfo.get(0).quantity;
                if(Double.parseDouble(quantity)>Double.parseDouble(quantityMag))
                {
                    if(Double.parseDouble(quantityMag)==0.0)
                    {
                        Toast.makeText(getApplicationContext(), "تنبيه: لايوجد رصيد بالمخزن لهذا الصنف", Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "تنبيه: الكمية المتاحة بالمخزن "+decimalFormat.format(Double.parseDouble(quantityMag))+" فقط", Toast.LENGTH_LONG).show();
                    }
                }
                refreshList();
            }
        }
    }
    //dialog to edit quantity and sell price of a cart item
    public void showEditItemDialog(int position)
    {
        // Opens the edit dialog for cartItems index position. On each keystroke, the quantity
        // watcher recomputes the whole allocation from a fresh db.getItemBatches read into
        // newValues. OK copies newValues into cartKeys and the InvoiceItem only when the quantity
        // changed, and it applies the price in any case.
        String name = selectedItemName;
        TextView nameText = (TextView) itemEditDialog.findViewById(R.id.showItemName_id);
        EditText quantityInput = (EditText) itemEditDialog.findViewById(R.id.input_qu_id);
        EditText priceInput = (EditText) itemEditDialog.findViewById(R.id.input_sellCost_id);
        TextView storeQuantityText = (TextView) itemEditDialog.findViewById(R.id.input_quStore_id);
        TextView buyCostText = (TextView) itemEditDialog.findViewById(R.id.input_buyCost_id);
        TextView buyCostCountText = (TextView) itemEditDialog.findViewById(R.id.input_buyCostQu_id);
        RelativeLayout newDataLayout = (RelativeLayout) itemEditDialog.findViewById(R.id.newDataLay_id);
        RelativeLayout showDataLayout = (RelativeLayout) itemEditDialog.findViewById(R.id.showDataLay_id);
        Button okButton = (Button) itemEditDialog.findViewById(R.id.bOk);
        Button closeButton = (Button) itemEditDialog.findViewById(R.id.bClose);
        showDataLayout.setVisibility(View.VISIBLE);
        // newDataLayout starts at height 0. A tap on showDataLayout sets it to wrap content and
        // hides showDataLayout.
        ViewGroup.LayoutParams params = newDataLayout.getLayoutParams();
        params.height = 0;
        newDataLayout.setLayoutParams(params);
        // Both inputs accept decimal numbers only.
        quantityInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        priceInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The current quantity becomes the hint and the box is emptied. An untouched box therefore
        // means keep the current quantity.
        quantityInput.setHint(cartItems.get(position).quantity);
        String countsText = "";
        quantityInput.setText("");
        // The price box starts with the line's current price.
        priceInput.setText(cartItems.get(position).price);
        priceInput.setSelectAllOnFocus(true);
        quantityInput.setSelectAllOnFocus(true);
        // recalculated cart entries: name, stock, dates, costs, counts, batch ids
        ArrayList<String> newValues = new ArrayList<>();
        // Six empty placeholders let the watcher set indices 0 to 5. OK copies slots 1 to 5; slot
        // 0 holds the name and is not copied.
        newValues.add("");
        newValues.add("");
        newValues.add("");
        newValues.add("");
        newValues.add("");
        newValues.add("");
        // Fresh item record, used here for the store quantity shown in the dialog.
        ArrayList<InvoiceItem> itemInfo = db.getItemInfo(name);
        storeQuantityText.setText(decimalFormat.format(Double.parseDouble(itemInfo.get(0).quantity)));
        // Shows the costs of the current allocation, one per line. The count lines appear only
        // with more than one cost: costs 5#6# and counts 2#1# show two cost lines and two count
        // lines.
        String[] costArray = cartKeys.get(position * 6 + 3).split("#");
        String costsText = "";
        for (int i = 0; i < costArray.length; i++)
        {
            if (costsText.isEmpty())
            {
                costsText = costsText + costArray[i];
            }
            else
            {
                costsText = costsText + "\n" + costArray[i];
            }
        }
        buyCostText.setText(costsText);
        // A single cost shows no count lines, since that one slot holds the whole quantity.
        if (costArray.length > 1)
        {
            String[] countArray = cartKeys.get(position * 6 + 4).split("#");
            for (int i = 0; i < countArray.length; i++)
            {
                if (countsText.isEmpty())
                {
                    countsText = countsText + "* كمية " + countArray[i];
                }
                else
                {
                    countsText = countsText + "\n* كمية " + countArray[i];
                }
            }
        }
        buyCostCountText.setText(countsText);
        itemEditDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        nameText.setText(name);
        // Closing discards any recalculation held in newValues.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemEditDialog.dismiss();
            }
        });
        showDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                newDataLayout.setLayoutParams(params);
                showDataLayout.setVisibility(View.INVISIBLE);
            }
        });
        // OK validates, applies and dismisses. A failed check shows a toast and keeps the dialog
        // open.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty quantity falls back to the hint, the current quantity. A lone '.' means
                // 0 in both fields.
                String quantity = quantityInput.getText().toString();
                String price = priceInput.getText().toString();
                if (quantity.isEmpty())
                {
                    quantity = quantityInput.getHint().toString();
                }
                if (quantity.equals("."))
                {
                    quantity = "0";
                }
                if (price.equals("."))
                {
                    price = "0";
                }
                // A zero quantity, and an empty or zero price, each block saving with a toast.
                if (Double.parseDouble(quantity) == 0.0)
                {
                    Toast.makeText(Sell_items2.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                }
                else if (!price.isEmpty() && Double.parseDouble(price) != 0.0)
                {
                    InvoiceItem item = cartItems.get(position);
                    // The recalculated strings are copied only when the quantity changed.
                    // Comparing as numbers treats 2 and 2.0 as equal.
                    if (Double.parseDouble(cartItems.get(position).quantity) != Double.parseDouble(quantity))
                    {
                        item.quantity = quantity;
                        item.cost = newValues.get(3);
                        item.counts = newValues.get(4);
                        cartKeys.set(position * 6 + 1, newValues.get(1));
                        cartKeys.set(position * 6 + 2, newValues.get(2));
                        cartKeys.set(position * 6 + 3, newValues.get(3));
                        cartKeys.set(position * 6 + 4, newValues.get(4));
                        cartKeys.set(position * 6 + 5, newValues.get(5));
                    }
                    // item is the object held in cartItems, so its fields change in place. The set
                    // call stores it back at the same index before the list is refreshed.
                    item.price = price;
                    cartItems.set(position, item);
                    refreshList();
                    itemEditDialog.dismiss();
                }
                else
                {
                    Toast.makeText(Sell_items2.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Recomputes the allocation and the suggested price each time the quantity text changes.
        quantityInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void afterTextChanged(Editable s) {}
            //recalculate which batches the new quantity is taken from
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty box or a lone '.' uses the hint, so clearing the box recomputes for the
                // current quantity.
                String quantity = quantityInput.getText().toString();
                if (quantity.isEmpty()) {
                    quantity = quantityInput.getHint().toString();
                }
                if (quantity.equals(".")) {
                    quantity = quantityInput.getHint().toString();
                }
                // Warns, without blocking, when the typed quantity is more than the store holds.
                ArrayList<InvoiceItem> info = db.getItemInfo(selectedItemName);
                String available = info.get(0).quantity;
                if (Double.parseDouble(quantity) > Double.parseDouble(available)) {
                    Toast.makeText(getApplicationContext(), "تنبيه: الكمية المتاحة بالمخزن " + decimalFormat.format(Double.parseDouble(available)) + " فقط", Toast.LENGTH_SHORT).show();
                }
                // Starts from the database batches, not the cart copy, so the whole new quantity
                // is allocated from scratch on each keystroke.
                ArrayList<BatchStock> batches = db.getItemBatches(selectedItemName);
                String stock = batches.get(0).stock;
                String dates = batches.get(0).dates;
                String newCountsText = "";
                String costs;
                String counts;
                String batchIds;
                String newStock;
                String newDates;
                String price;
                // With batches, each group of six fields is read as quantity, cost, price and
                // batch id.
                if (!stock.isEmpty()) {
                    String[] stockArray = stock.split("#");
                    String[] dateArray = dates.split("#");
                    ArrayList<String> stockList = new ArrayList<>();
                    ArrayList<String> dateList = new ArrayList<>();
                    for (int i = 0; i < stockArray.length; i++) {
                        stockList.add(stockArray[i]);
                        dateList.add(dateArray[i]);
                    }
                    // Earliest-date search unless the first date is "0".
                    if (!dateList.get(0).equals("0")) {
                        Long min = Long.parseLong(dateList.get(0));
                        int j = -1;
                        for (int k = 6; k < dateList.size(); k = k + 6) {
                            if (j == -1) {
                                j = 0;
                            }
                            if (min > Long.parseLong(dateList.get(k))) {
                                min = Long.parseLong(dateList.get(k));
                                j = k;
                            }
                        }
                        // Single batch: the whole quantity is booked to it as one slot. A batch of
                        // 3 with quantity 5 gives counts 5# and no stock left.
                        if (j == -1) {
                            costs = stockList.get(1) + "#";
                            counts = decimalFormat.format(Double.parseDouble(quantity)) + "#";
                            batchIds = stockList.get(3) + "#";
                            // dif is what the batch keeps. Only a positive dif writes the batch
                            // back.
                            Double dif = Double.parseDouble(stockList.get(0)) - Double.parseDouble(quantity);
                            newStock = "";
                            newDates = "";
                            if (dif > 0) {
                                stockList.set(0, "" + dif);
                                for (int p = 0; p < stockList.size(); p++) {
                                    newStock = newStock + stockList.get(p) + "#";
                                    newDates = newDates + dateList.get(p) + "#";
                                }
                            }
                            // The single batch's price is suggested.
                            price = stockList.get(2);
                        } else {
                            // Several batches: the earliest batch pays first and sets the starting
                            // price.
                            price = stockList.get(j + 2);
                            // A batch of 2 and a quantity of 5 give dif -3. The 2 are booked, and
                            // the loop takes 3 from the next earliest batch.
                            Double dif = Double.parseDouble(stockList.get(j)) - Double.parseDouble(quantity);
                            if (dif <= 0) {
                                costs = stockList.get(j + 1) + "#";
                                counts = decimalFormat.format(Double.parseDouble(stockList.get(j))) + "#";
                                batchIds = stockList.get(j + 3) + "#";
                                // pass = -1 restarts the loop to remove each used-up batch. pass
                                // reaching 1 ends it with exhausted false.
                                int pass = 0;
                                boolean exhausted;
                                while (true) {
                                    if (pass >= 1) {
                                        exhausted = false;
                                        break;
                                    }
                                    for (int s1 = 0; s1 < 6; s1++) {
                                        stockList.remove(j);
                                        dateList.remove(j);
                                    }
                                    if (stockList.isEmpty()) {
                                        exhausted = true;
                                        break;
                                    }
                                    if (dif != 0) {
                                        Long min2 = Long.parseLong(dateList.get(0));
                                        j = -1;
                                        for (int r = 6; r < dateList.size(); r = r + 6) {
                                            if (j == -1) {
                                                j = 0;
                                            }
                                            if (min2 > Long.parseLong(dateList.get(r))) {
                                                min2 = Long.parseLong(dateList.get(r));
                                                j = r;
                                            }
                                        }
                                        if (j == -1) {
                                            j = 0;
                                        }
                                        // The next batch absorbs the shortfall. 10 with dif -3
                                        // keeps 7, and the new slot records 3.
                                        dif = Double.parseDouble(stockList.get(j)) - (dif * -1);
                                        Double oldQuantity = Double.parseDouble(stockList.get(j));
                                        stockList.set(j, "" + decimalFormat.format(dif));
                                        String[] tmpList = batchIds.split("#");
                                        int index = -1;
                                        for (int e = 0; e < tmpList.length; e++) {
                                            if (stockList.get(j + 3).equals(tmpList[e])) {
                                                index = e;
                                                break;
                                            }
                                        }
                                        if (index == -1) {
                                            costs = costs + stockList.get(j + 1) + "#";
                                            if (dif < 0) {
                                                counts = counts + decimalFormat.format(oldQuantity) + "#";
                                            } else {
                                                counts = counts + decimalFormat.format(oldQuantity - dif) + "#";
                                            }
                                            batchIds = batchIds + stockList.get(j + 3) + "#";
                                        } else {
                                            // An id that is already booked gets the full typed
                                            // quantity added to its count.
                                            String[] listCount = counts.split("#");
                                            String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + Double.parseDouble(quantity));
                                            counts = "";
                                            for (int y = 0; y < listCount.length; y++) {
                                                if (y == index) {
                                                    counts = counts + ss;
                                                } else {
                                                    counts = counts + listCount[y];
                                                }
                                                counts = counts + "#";
                                            }
                                        }
                                        // The loop restarts when this batch is also used up.
                                        if (dif <= 0) {
                                            pass = -1;
                                        }
                                        if (Double.parseDouble(stockList.get(j + 2)) > Double.parseDouble(price)) {
                                            price = stockList.get(j + 2);
                                        }
                                    }
                                    pass++;
                                }
                                // A shortfall left after the last batch is added to the last
                                // count, so 2 with dif -3 becomes 5.
                                if (exhausted) {
                                    String[] list25 = counts.split("#");
                                    String myY = decimalFormat.format(Double.parseDouble(list25[list25.length - 1]) + (dif * -1));
                                    String myResult = "";
                                    for (int y = 0; y < list25.length; y++) {
                                        if (y == list25.length - 1) {
                                            myResult = myResult + myY;
                                        } else {
                                            myResult = myResult + list25[y];
                                        }
                                        myResult = myResult + "#";
                                    }
                                    counts = myResult;
                                }
                            } else {
                                // The earliest batch covers everything: it keeps dif, and one slot
                                // holds the whole quantity. 10 on hand with 4 sold leaves 6 and
                                // counts 4#.
                                stockList.set(j, "" + decimalFormat.format(dif));
                                costs = stockList.get(j + 1) + "#";
                                counts = decimalFormat.format(Double.parseDouble(quantity)) + "#";
                                batchIds = stockList.get(j + 3) + "#";
                            }
                            newStock = "";
                            newDates = "";
                            for (int p = 0; p < stockList.size(); p++) {
                                newStock = newStock + stockList.get(p) + "#";
                                newDates = newDates + dateList.get(p) + "#";
                            }
                        }
                    } else {
                        // First date "0": batch 0 pays first and gives the starting price.
                        Double dif = Double.parseDouble(stockList.get(0)) - Double.parseDouble(quantity);
                        price = stockList.get(2);
                        // When batch 0 cannot cover the quantity, its stock is booked and the loop
                        // walks the earliest remaining batches.
                        if (dif <= 0) {
                            costs = stockList.get(1) + "#";
                            counts = decimalFormat.format(Double.parseDouble(stockList.get(0))) + "#";
                            batchIds = stockList.get(3) + "#";
                            int pass = 0;
                            int removeIndex = 0;
                            boolean exhausted;
                            while (true) {
                                if (pass >= 1) {
                                    exhausted = false;
                                    break;
                                }
                                for (int s1 = 0; s1 < 6; s1++) {
                                    stockList.remove(removeIndex);
                                    dateList.remove(removeIndex);
                                }
                                if (stockList.isEmpty()) {
                                    exhausted = true;
                                    break;
                                }
                                if (dif != 0) {
                                    Long min2 = Long.parseLong(dateList.get(0));
                                    int oldest = -1;
                                    for (int r = 6; r < dateList.size(); r = r + 6) {
                                        if (oldest == -1) {
                                            oldest = 0;
                                        }
                                        if (min2 > Long.parseLong(dateList.get(r))) {
                                            min2 = Long.parseLong(dateList.get(r));
                                            oldest = r;
                                        }
                                    }
                                    if (oldest == -1) {
                                        oldest = 0;
                                    }
                                    if (Double.parseDouble(stockList.get(oldest + 2)) > Double.parseDouble(price)) {
                                        price = stockList.get(oldest + 2);
                                    }
                                    // The earliest remaining batch absorbs the shortfall and may
                                    // raise the price above.
                                    dif = Double.parseDouble(stockList.get(oldest)) - (dif * -1);
                                    Double oldQuantity = Double.parseDouble(stockList.get(oldest));
                                    stockList.set(oldest, "" + decimalFormat.format(dif));
                                    String[] tmpList = batchIds.split("#");
                                    int index = -1;
                                    for (int e = 0; e < tmpList.length; e++) {
                                        if (stockList.get(oldest + 3).equals(tmpList[e])) {
                                            index = e;
                                            break;
                                        }
                                    }
                                    if (index == -1) {
                                        costs = costs + stockList.get(oldest + 1) + "#";
                                        if (dif < 0) {
                                            counts = counts + decimalFormat.format(oldQuantity) + "#";
                                        } else {
                                            counts = counts + decimalFormat.format(oldQuantity - dif) + "#";
                                        }
                                        batchIds = batchIds + stockList.get(oldest + 3) + "#";
                                    } else {
                                        String[] listCount = counts.split("#");
                                        // An id that is already booked gets the full typed
                                        // quantity added.
                                        String ss = decimalFormat.format(Double.parseDouble(listCount[index]) + Double.parseDouble(quantity));
                                        counts = "";
                                        for (int y = 0; y < listCount.length; y++) {
                                            if (y == index) {
                                                counts = counts + ss;
                                            } else {
                                                counts = counts + listCount[y];
                                            }
                                            counts = counts + "#";
                                        }
                                    }
                                    if (dif <= 0) {
                                        removeIndex = oldest;
                                        pass = -1;
                                    }
                                }
                                pass++;
                            }
                            // Any uncovered shortfall goes to the last count.
                            if (exhausted) {
                                String[] list25 = counts.split("#");
                                String myY = decimalFormat.format(Double.parseDouble(list25[list25.length - 1]) + (dif * -1));
                                String myResult = "";
                                for (int y = 0; y < list25.length; y++) {
                                    if (y == list25.length - 1) {
                                        myResult = myResult + myY;
                                    } else {
                                        myResult = myResult + list25[y];
                                    }
                                    myResult = myResult + "#";
                                }
                                counts = myResult;
                            }
                        } else {
                            // Batch 0 covers everything and keeps dif, and one slot holds the
                            // whole quantity.
                            stockList.set(0, "" + decimalFormat.format(dif));
                            costs = stockList.get(1) + "#";
                            counts = decimalFormat.format(Double.parseDouble(quantity)) + "#";
                            batchIds = stockList.get(3) + "#";
                        }
                        newStock = "";
                        newDates = "";
                        for (int p = 0; p < stockList.size(); p++) {
                            newStock = newStock + stockList.get(p) + "#";
                            newDates = newDates + dateList.get(p) + "#";
                        }
                    }
                } else {
                    // Without batches, the item's stored cost is used with batch id 0, and the
                    // price is left empty so the stored price fills it below.
                    costs = info.get(0).cost + "#";
                    counts = decimalFormat.format(Double.parseDouble(quantity)) + "#";
                    batchIds = "0#";
                    price = "";
                    newStock = "";
                    newDates = "";
                }
                // Falls back to the item's stored sell price when no batch gave one.
                if (price.isEmpty()) {
                    price = info.get(0).price;
                }
                // newValues keeps the latest computation for OK to apply.
                newValues.set(0, selectedItemName);
                newValues.set(1, newStock);
                newValues.set(2, newDates);
                newValues.set(3, costs);
                newValues.set(4, counts);
                newValues.set(5, batchIds);
                // The shown cost and count lines switch to the new allocation. Count lines appear
                // only with more than one cost.
                String[] newCostArray = costs.split("#");
                String newCostsText = "";
                for (int i = 0; i < newCostArray.length; i++) {
                    if (newCostsText.isEmpty()) {
                        newCostsText = newCostsText + newCostArray[i];
                    } else {
                        newCostsText = newCostsText + "\n" + newCostArray[i];
                    }
                }
                buyCostText.setText(newCostsText);
                if (newCostArray.length > 1) {
                    String[] newCountArray = counts.split("#");
                    for (int i = 0; i < newCountArray.length; i++) {
                        if (newCountsText.isEmpty()) {
                            newCountsText = newCountsText + "* كمية " + newCountArray[i];
                        } else {
                            newCountsText = newCountsText + "\n* كمية " + newCountArray[i];
                        }
                    }
                }
                buyCostCountText.setText(newCountsText);
                // The price box is overwritten with the computed price on every quantity change,
                // so a price typed before the quantity is replaced.
                priceInput.setText(price);
            }
        });
        // Shows the dialog after all its views and listeners are set for this line.
        itemEditDialog.show();
    }
    //to handel action when tap barcode button
    // if scanner layout not opened open it and if opened close it
    public void barcode(View v)
    {
        // Reads the layout's actual height. At hiddenHeight, the scanner is opened through
        // checkCameraPermission and the button text and colour switch. At any other height, it is
        // closed back to hiddenHeight and e() is called on the small scanner.
        collapsedHeight=scannerLayout.getHeight();
        if (collapsedHeight==hiddenHeight)
        {
            checkCameraPermission();//check if there permission camera or not
            barcodeButton.setText(getString(R.string.hide_barcode));
            barcodeButton.setTextColor(getResources().getColor(R.color.attention));//change text color to alart color
        }
        else
        {
            scannerLayoutParams.height=hiddenHeight;
            scannerLayout.setLayoutParams(scannerLayoutParams);
            smallScanner.e();
            barcodeButton.setText(getString(R.string.use_barcode));
            barcodeButton.setTextColor(getResources().getColor(R.color.text_color_button));
        }
    }
    //show saved dialog
    public void showSaveDialog()
    {
        // Does nothing for an empty cart. Otherwise it fills the dialog with the total, sets the
        // paid hint to that total, resets the date to today and invoiceCalendar to now, and loads
        // customer names for suggestions.
        if (!cartItems.isEmpty())
        {
            TextView tagerName=(TextView) saveDialog.findViewById(R.id.tager_name_id);
            saveItemNameText=(TextView) saveDialog.findViewById(R.id.showItemName_id);
            AutoCompleteTextView input=(AutoCompleteTextView) saveDialog.findViewById(R.id.input_tagerName_id);
            Button saveButton=(Button) saveDialog.findViewById(R.id.bOk);
            Button closeButton=(Button) saveDialog.findViewById(R.id.bClose);
            // The paid and discount inputs accept decimal numbers only.
            paidInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);//make edittext to accept just number
            discountInput.setInputType(InputType.TYPE_CLASS_NUMBER|InputType.TYPE_NUMBER_FLAG_DECIMAL);//  make edit text to accept just number
            paidInput.setSelectAllOnFocus(true);//make text be selected all when focuse on editText
            input.setSelectAllOnFocus(true);
            // totalField starts at the full total, and the discount watcher replaces it with total
            // minus discount. The save handler reads this text as all.
            totalField.setText(""+decimalFormat.format(total));
            // The hint is the total before discount. An empty paid box is later taken to mean this
            // amount was paid.
            paidInput.setHint(""+decimalFormat.format(total));//set hint in edit text
            remainText.setText("0");
            discountInput.setText("");
            tagerName.setText("اسم العميل");
            input.setHint("ادخل اسم العميل");
            saveItemNameText.setText("فاتورة البيع");
            invoiceTypeText.setText("فاتورة مسددة");
            saveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The date starts at the moment the dialog opens, unless the picker moves it.
            invoiceCalendar=Calendar.getInstance();
            db.checkPackageName(this.getPackageName());
            // Customer names for the name field's suggestions, read afresh each time the dialog
            // opens.
            ArrayList<String> customerNames=db.getCustomerNames();
            ArrayAdapter<String>adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,customerNames);
            input.setAdapter(adapter);
            // Attaches the watchers that keep totalField, remainText and the invoice type text in
            // step with the discount and paid inputs.
            setupPaymentWatchers();
            Calendar calendars=Calendar.getInstance();
            String currentDate = dateFormat.format(calendars.getTime());
            dateButton.setText(currentDate);
            // The date button opens the picker, which writes back both the button text and
            // invoiceCalendar.
            dateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showDatePicker();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveDialog.dismiss();
                }
            });
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // all is the discounted total shown in totalField, not the total field.
                    String all=totalField.getText().toString();//       get total
                    String paid=paidInput.getText().toString();//get paid
                    String name=input.getText().toString();//customer name
                    String add=discountInput.getText().toString();//get discount
                    // total is rounded through #.#### so the stored value matches what was shown;
                    // 10.123456 becomes 10.1235.
                    total=Double.parseDouble(decimalFormat.format(total));//round total to the used format
                    // An empty discount or a lone '.' counts as 0.
                    if (add.isEmpty()|add.equals("."))//check if user entered any discount
                    {
                        add="0";
                    }
                    // The invoice date comes from invoiceCalendar at save time, so a date picked
                    // in showDatePicker is used.
                    invoiceDate=""+invoiceCalendar.getTimeInMillis();
                    // An empty paid box means the hint, the total before discount, was paid,
                    // formatted with #.####.
                    if (paid.isEmpty())//check if paid is empty and user did not enter a number
                    {
                        paid=decimalFormat.format(Double.parseDouble(paidInput.getHint().toString()));//take hint to be paid user not enter value
                    }
                    if (paid.equals("."))//check if paid has dot
                    {
                        paid="0";//replace it with zero
                    }
                    // A short payment needs a customer name to carry the remainder. With all at 90
                    // and paid at 50 and no name, the save is blocked with a toast and the dialog
                    // stays open.
                    if (name.isEmpty()&&Double.parseDouble(paid)<Double.parseDouble(all))//check if user enter customer name
                    {
                        Toast.makeText(Sell_items2.this, "ادخل اسم العميل لحفظ المبلغ المتبقى لحسابه", Toast.LENGTH_LONG).show();//if didn't enter give him a message
                    }
                    else
                    {
                        // Without a name, the payment here is at least all, and the invoice is
                        // written with all as the fourth argument.
                        if (name.isEmpty())//check if name is empty
                        {
                            db.addSellInvoice("",invoiceDate,""+total,all, add,"");
                        }
                        else//if user enter name exist
                        {
                            // A known customer's id is reused. The fourth argument is paid capped
                            // at all, so paid 100 against all 90 records 90.
                            if(db.getCustomerNames().contains(name))//check if cuatoumer name has entered
                            {
                                String customerID=db.getCustomerId(name);//get his id
                                if(Double.parseDouble(paid)<=Double.parseDouble(all))//check if user paid value is less than total value
                                {
                                    db.addSellInvoice(customerID, invoiceDate, "" + total, paid, add,"");
                                }
                                else
                                {
                                    db.addSellInvoice(customerID, invoiceDate, "" + total, all, add,"");
                                }
                            }
                            else
                            {
                                // An unknown name is first added as a new customer. Its id is then
                                // read back and the same cap is applied.
                                db.addCustomer(name, "","", "","","");// add the new customer
                                String customerID=db.getCustomerId(name);
                                if(Double.parseDouble(paid)<=Double.parseDouble(all))//check if user paid value is less than total value
                                {
                                    db.addSellInvoice(customerID, invoiceDate, "" + total, paid, add,"");
                                }
                                else
                                {
                                    db.addSellInvoice(customerID, invoiceDate, "" + total, all, add,"");
                                }
                            }
                        }
                        // The id just created is read back so that each item row links to this
                        // invoice.
                        String newInvoiceNumber=db.getLastSellInvoiceId();//get new invoice number
                        for(int i=0; i< cartItems.size(); i++)//adds information items to the system
                        {
                            String code=cartItems.get(i).code;//get code
                            String name2=cartItems.get(i).name;//get name
                            String sellPrice = cartItems.get(i).price;//get cost
                            String quantity=cartItems.get(i).quantity;//get quantity
                            // Each line reloads its item record for the current store quantity.
                            ArrayList<InvoiceItem>info=db.getItemInfo(cartItems.get(i).name);
                            String currentQuantity = info.get(0).quantity;
                            // The store quantity is lowered by the quantity sold and clamped at 0
                            // when the sale exceeds it. 3 on hand with 5 sold stores "0".
                            String newQuantity=""+(Double.parseDouble(currentQuantity)-Double.parseDouble(quantity));
                            if(Double.parseDouble(quantity)>Double.parseDouble(currentQuantity))
                            {
                                newQuantity="0";
                            }
                            db.updateItemQuantity(code,newQuantity);
                            // The remaining batch strings from cartKeys replace the stored ones,
                            // so the allocation made while adding is what gets saved.
                            db.updateItemStock(code,cartKeys.get((i*6)+1),cartKeys.get((i*6)+2));
                            // Costs, counts and ids are parallel '#' lists. One item row is
                            // written per slot, each with the line's sell price, so counts
                            // 0.25#0.75# give two rows for one product.
                            String[]listCount=cartKeys.get((i*6)+4).split("#");
                            String[]listCost=cartKeys.get((i*6)+3).split("#");
                            String[]ids=cartKeys.get((i*6)+5).split("#");
                            for (int s=0;s<listCount.length;s++)
                            {
                                String count2=listCount[s];
                                String cost2=listCost[s];
                                String id2=ids[s];
                                db.addSellInvoiceItem(name2,count2,sellPrice,newInvoiceNumber,cost2,invoiceDate,id2);
                            }
                        }
                        // The dialog closes only after every row is written.
                        saveDialog.dismiss();
                        input.setText("");
                        // invoiceNumber is the same id. It is kept in the field so the print
                        // prompt and the USB receiver can use it after the dialog closes.
                        invoiceNumber=db.getLastSellInvoiceId();// set invoice number
                        // The print mode is read once per save.
                        printMode=db.getPrintMode();
                        if(!printMode.isEmpty())
                        {
                            // printItems is a separate list holding the cart's lines, taken before
                            // the cart is cleared below, so a print from the prompt or the USB
                            // receiver still has the saved lines.
                            printItems=new ArrayList<InvoiceItem>(cartItems);
                            if(printMode.equals("1"))
                            {
                                printReceipt(printItems,invoiceNumber);
                            }
                            else
                            {
                                showPrintDialog();
                            }
                        }
                        // The cart is cleared after printReceipt returns. Later USB printing and
                        // the print prompt rely on printItems instead.
                        cartItems.clear();//remove all item from cart
                        cartKeys.clear();
                        refreshList();
                        paidInput.setText("");
                        String message = "تم حفظ فاتورة البيع رقم: " + invoiceNumber;
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();//show the number of created invoice
                        // Unless the print mode is "2", an app whose activation state is not
                        // "active" moves to the invoices screen after saving.
                        if(!(printMode.equals("2")))
                        {
                            if(!db.getActivationState().equals("active"))// check is there active or not
                            {
                                Intent i=new Intent(Sell_items2.this, ShowSell_invoices.class);
                                startActivity(i);
                            }
                        }
                    }
                }
            });
            saveDialog.show();
        }
    }
    //show print dialog when user registerd to print just after save invoice
    public void showPrintDialog()
    {
        // Asks whether to print the invoice just saved. The print button uses printItems and
        // invoiceNumber as set by the save.
        Dialog printDialog = new Dialog(this);//new Dialog
        printDialog.setContentView(R.layout.dialog_conferm);//set dialog contenu
        TextView txt = (TextView) printDialog.findViewById(R.id.details_id);
        Button printButton=(Button)printDialog.findViewById(R.id.bOk);
        Button closeButton=(Button)printDialog.findViewById(R.id.bClose);
        printButton.setText("طباعة");
        txt.setText("تم حفظ الفاتورة هل تود طباعتها");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printDialog.dismiss();
            }
        });
        // Starts printing with the saved copy and closes the prompt.
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                printReceipt(printItems, invoiceNumber);
                printDialog.dismiss();
            }
        });
        printDialog.show();
    }
    //method to clear all items from list
    public void clearOnClick(View v) {
        // Both lists are cleared together to keep the six-per-product pairing, and refreshList
        // then hides the total bar.
        cartItems.clear();
        cartKeys.clear();
        refreshList();
    }
    //method to show items has entered in list view
    public void refreshList()
    {
        // Rows are built in reverse, newest first. Each list handler converts a row position back
        // with size - position - 1.
        ArrayList<BatchStock> rows=new ArrayList<>();
        for(int i=0;i<cartItems.size();i++) {
            rows.add(new BatchStock(cartItems.get(cartItems.size()-i-1).name,cartItems.get(cartItems.size()-i-1).quantity, cartItems.get(cartItems.size()-i-1).price));
        }
        InvoiceItemAdapter adapter=new InvoiceItemAdapter(this, R.layout.row_items3, rows);
        itemList.setAdapter(adapter);
        // The help dialog is shown after 2 seconds, and only when the first product enters the
        // cart while helpShown is 0.
        if(helpShown==0&&(cartItems.size()==1))//shows help dialog if user has not seen it
        {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showHelpDialog();
                }
            }, 2000);
        }
        // swiping an item to the side deletes it
        SwipeDeleteListener touchListener = new SwipeDeleteListener(itemList, new SwipeDeleteListener.SwipeCallback() {
            @Override
            public boolean canDismiss(int position) {
                // Every row can be swiped away.
                return true;
            }

            @Override
            public void onDismiss(ListView listView, int[] reverseSortedPositions) {
                // Positions arrive in descending order, so removing higher rows first keeps the
                // lower positions valid.
                for(int pos:reverseSortedPositions)
                {
                    // The row position is converted to the cartItems index to find the product
                    // name.
                    String name=cartItems.get(cartItems.size()-pos-1).name;
                    int index2=cartKeys.indexOf(name);
                    for(int i=0;i<6;i++)
                    {
                        // Six removals at the name's index delete the product's name, stock,
                        // dates, costs, counts and ids, since each removal shifts the next entry
                        // into that index.
                        cartKeys.remove(index2);
                    }
                    // The row, the cart line and the total are updated before the adapter is
                    // notified.
                    rows.remove(pos);
                    cartItems.remove(cartItems.size()-pos-1);
                    updateTotals();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Each refresh attaches a new swipe listener bound to the new rows and adapter.
        itemList.setOnTouchListener(touchListener);
        // Recomputes the total and shows or hides the total bar for the new cart.
        updateTotals();
    }
    //check if bluetooth enabled or not
    public boolean isBluetoothEnabled()
    {
        // Returns true only when an adapter exists and reports enabled. A missing adapter or an
        // exception shows a toast and returns false. A disabled adapter returns false without a
        // message, and printReceipt then prints nothing.
        boolean isEnabled=false;
        try
        {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null)
            {
                // Device doesn't support Bluetooth
                Toast.makeText(getApplicationContext(), "لا يوجد بلوتوث بجهازك", Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Only an enabled adapter sets the result to true.
                if (bluetoothAdapter.isEnabled())
                {
                    isEnabled=true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        return isEnabled;
    }
    //method to show and handel date picker
    public void showDatePicker()
    {
        //create new dialog
        datePickerDialog = new Dialog(this);
        // set dialog contenu from layout file
        datePickerDialog.setContentView(R.layout.date_picker_dialog);
        DatePicker datePicker = (DatePicker) datePickerDialog.findViewById(R.id.datePicker);
        Button okButton = (Button) datePickerDialog.findViewById(R.id.bOk);
        Button closeButton = (Button) datePickerDialog.findViewById(R.id.bClose);
        // The picker allows dates up to 24 months ahead of today.
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(newCalendar.getTimeInMillis());
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Calendar calendars=Calendar.getInstance();
                // The picked day keeps the current time of day, since calendars starts at now and
                // only the year, month and day are set.
                calendars.set(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth());
                String currentDate = dateFormat.format(calendars.getTime());
                // Both invoiceDate and invoiceCalendar are set. The save handler recomputes
                // invoiceDate from invoiceCalendar.
                invoiceDate=""+calendars.getTimeInMillis();
                invoiceCalendar.setTimeInMillis(calendars.getTimeInMillis());
                dateButton.setText(currentDate);
                datePickerDialog.dismiss();
            }
        });
        //make close buuton to close dialog
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.show();
    }
    //change state of flash
    public void flashInLarge(View v)
    {
        // Toggles the large scanner's flash. The button shows flash_on while the flash is off and
        // flash_off while it is on.
        if(largeScanner.getFlash())
        {
            largeScanner.setFlash(false);
            flashButtonLarge.setBackgroundResource(R.drawable.flash_on);
        }
        else
        {
            largeScanner.setFlash(true);
            flashButtonLarge.setBackgroundResource(R.drawable.flash_off);
        }
    }
    //change state of flash
    public void flashInSmall(View v)
    {
        // Same toggle for the small scanner and its button.
        if(smallScanner.getFlash())
        {
            smallScanner.setFlash(false);
            flashButtonSmall.setBackgroundResource(R.drawable.flash_on);
        }
        else
        {
            smallScanner.setFlash(true);
            flashButtonSmall.setBackgroundResource(R.drawable.flash_off);
        }
    }
    //method to show small scanner layout
    public void scaleBarcodeSmall(View v)
    {
        showSmallScanner();//just show small scanner layout
    }
    public void scaleBarcode(View v)
    {
        // Acts only in small mode. It hides the total and list layouts and calls e() and
        // removeAllViews on the small scanner. It then registers the large scanner and calls c()
        // on it.
        if(scannerMode==0)
        {
            scannerMode=1;
            // flag is the negation of the small scanner's flash, so a lit small scanner gives a
            // lit large one.
            boolean flag = !smallScanner.getFlash();
            totalSaveLayout.setVisibility(View.INVISIBLE);//make total layout invisible
            scrollSubLayout.setVisibility(View.INVISIBLE);
            largeScannerLayout.setVisibility(View.VISIBLE);//make large scanner visible
            largeScannerLayout.bringToFront();
            //first stop the small scanner and clear its views
            smallScanner.e();
            // The small scanner's child views are removed before the large scanner is started.
            smallScanner.removeAllViews();
            //then start the large scanner
            largeScanner.setResultHandler(this);//set result hangler to this activity
            largeScanner.c();
            // The large button icon is set to match the flash state just applied.
            if(!flag)
            {
                largeScanner.setFlash(true);
                flashButtonLarge.setBackgroundResource(R.drawable.flash_off);
            }
            else
            {
                largeScanner.setFlash(false);
                flashButtonLarge.setBackgroundResource(R.drawable.flash_on);
            }
        }
    }
    public void showSmallScanner()
    {
        // Returns to mode 0, shows the total and list layouts again, and calls e() and
        // removeAllViews on the large scanner. It then registers and starts the small scanner with
        // the large scanner's flash state.
        scannerMode=0;
        // flag is the negation of the large scanner's flash, used to carry the flash state over to
        // the small scanner.
        boolean flag=!largeScanner.getFlash();
        totalSaveLayout.setVisibility(View.VISIBLE);
        scrollSubLayout.setVisibility(View.VISIBLE);
        largeScannerLayout.setVisibility(View.INVISIBLE);
        totalSaveLayout.bringToFront();
        scrollSubLayout.bringToFront();
        // The large scanner is handled first, before the small one is registered and c() is called
        // on it.
        largeScanner.e();
        largeScanner.removeAllViews();
        //then start the small scanner
        smallScanner.setResultHandler(this);//set result hangler to this activity
        smallScanner.c();
        // The small scanner's flash and its icon follow the large scanner's last state.
        if(!flag)
        {
            smallScanner.setFlash(true);
            flashButtonSmall.setBackgroundResource(R.drawable.flash_off);
        }
        else
        {
            smallScanner.setFlash(false);
            flashButtonSmall.setBackgroundResource(R.drawable.flash_on);
        }
    }
    //save button: an inactive app may save only a limited number of sell invoices
    public void saveOnClick(View v)
    {
        // An app whose activation state is not "active" and that already has 5 or more sell
        // invoices gets the activation prompt instead of the save dialog. With 5 saved, the sixth
        // save is blocked.
        if (!db.getActivationState().equals("active") && db.getSellInvoicesCount() >= 5)
        {
            Dialog activateDialog = new Dialog(this);
            activateDialog.setContentView(R.layout.dialog_conferm);
            TextView txt = (TextView) activateDialog.findViewById(R.id.details_id);
            Button activateButton = (Button) activateDialog.findViewById(R.id.bOk);
            Button backButton = (Button) activateDialog.findViewById(R.id.bClose);
            txt.setText("لحفظ فاتورة بيع جديدة قم بتفعيل التطبيق لتضيف عدد لا نهائى من فواتير البيع");
            activateButton.setText("تفعيل التطبيق");
            backButton.setText("رجوع");
            activateButton.setTextColor(getResources().getColor(R.color.green));
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    activateDialog.dismiss();
                }
            });
            // The activate button opens Active_app and closes the prompt.
            activateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Sell_items2.this, Active_app.class);
                    startActivity(intent);
                    activateDialog.dismiss();
                }
            });
            activateDialog.show();
        }
        else
        {
            showSaveDialog();
        }
    }
    //to recognize actions when user write anything in paid edit text and discount text
    public void setupPaymentWatchers()
    {
        // On each change, the discount watcher recomputes the discounted total, the remainder and
        // the invoice type.
        discountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // totalCost is built from the raw total, and the subtraction is formatted. A total
                // of 100 and a discount of 12.5 give 87.5.
                String totalCost=""+total;
                String disCount=discountInput.getText().toString();
                if (disCount.isEmpty() | disCount.equals("."))
                {
                    disCount = "0";
                }
                String cost=""+decimalFormat.format(Double.parseDouble(totalCost)-Double.parseDouble(disCount));
                totalField.setText(cost);//update totla
                // paid falls back to the hint, the total before discount. With an empty paid box
                // and a discount, the remainder shows as positive: 100 - 87.5 = 12.5.
                String paid=paidInput.getText().toString();
                if(paid.isEmpty())
                {
                    paid=paidInput.getHint().toString();
                }
                if(paid.equals("."))
                {
                    paid="0";
                }
                // The remainder is paid minus the discounted total, negative when underpaid.
                String remain=""+decimalFormat.format(Double.parseDouble(paid)-Double.parseDouble(cost));
                remainText.setText(remain);//update toreamin
                // The type text switches to the credit invoice text when paid is below the
                // discounted total, and to the paid invoice text otherwise.
                if(Double.parseDouble(paid)<Double.parseDouble(cost))
                {
                    invoiceTypeText.setText("فاتورة بالاجل");
                }
                else
                {
                    invoiceTypeText.setText("فاتورة مسددة");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // On each change, the paid watcher recomputes only the remainder and the type.
        paidInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the discounted total back from totalField rather than recomputing it, so
                // it relies on the discount watcher having updated that text.
                String cost=totalField.getText().toString();
                String paid=paidInput.getText().toString();
                if(paid.isEmpty())
                {
                    paid=paidInput.getHint().toString();
                }
                if(paid.equals("."))
                {
                    paid="0";
                }
                // Paid 50 against 90 shows -40, and the credit invoice text appears.
                String remain=""+decimalFormat.format(Double.parseDouble(paid)-Double.parseDouble(cost));
                remainText.setText(remain);//update toreamin
                if(Double.parseDouble(paid)<Double.parseDouble(cost))
                {
                    invoiceTypeText.setText("فاتورة بالاجل");
                }
                else
                {
                    invoiceTypeText.setText("فاتورة مسددة");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
}
