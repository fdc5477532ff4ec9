/*
 * Runs a point-of-sale screen with three modes kept in saleMode: a sell cart (cartItems2 with its
 * parallel cartRows strings), a return list (paymentItems) and a price-offer list (bundleItems).
 * Items come in from the name autocomplete, a typed barcode, or two ZXing camera views. Each add
 * method updates its list, draws quantities from '#'-joined lot strings, and ends in a refresh
 * method that rebuilds the shared ListView and the totals. Saving opens a dialog per mode that
 * binds the shared total, discount and tax fields to its own views, then writes the document and
 * its lines through StoreDatabase; a saved sale may be printed over Bluetooth or USB. The English
 * default locale set in onCreate keeps formatted numbers parseable by Double.parseDouble, which
 * the totals code relies on throughout.
 */
package com.teltatra.sales_managers.Activities.Sells;

import base.BaseActivity;
import app.database.StoreDatabase;
import b5.GuideView;
import modes.DismissType;
import modes.Gravity;
import d5.GuideListener;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.Spannable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.adapter.ParsedAmountAdapter;
import app.adapter.TextRowAdapter;
import app.items.ItemRecord;
import app.model.InvoiceItem;
import app.model.InvoiceRow;
import app.report.ListSwipeTouch;
import app.report.ReceiptPrinter;
import com.google.zxing.Result;
import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Activities.Active.Active_app;
import com.teltatra.sales_managers.Activities.Buys.Buy_items;
import com.teltatra.sales_managers.Activities.Main.TaxSettings;
import com.teltatra.sales_managers.Classes.Global_Varible;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import m1.EscPosPrinter;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class Sell_items2 extends BaseActivity implements ZXingScannerView.ResultHandler {
    /**
     * saleMode picks the active list: 0 sell, 1 return, 2 offer. activeScanner is 0 while the
     * small scanner view is in use and 1 after scaleBarcode switches to the large one.
     * collapsedHeight is a raw pixel height for the closed scanner panel, and barcode() compares
     * the panel's measured height to it. pageSize is the open height in dp. dialogState becomes 1
     * once a sale invoice exists or the help dialog was shown, and that stops the automatic help
     * in refreshInvoiceList.
     */
    int discountValue = 0, saleMode = 0, cartSize, collapsedHeight = 1, pageSize = 200, pendingCount, activeScanner, dialogState = 0, itemIndex;
    /**
     * subtotal is the return-list total from refreshPaymentTotals and grandTotal the offer total
     * from refreshBundleTotals; the sell total lives in subtotal2 instead.
     */
    double subtotal, grandTotal;
    /**
     * firstRun turns false when the help guide is dismissed, so refreshInvoiceList stops
     * scheduling it. busy marks the first of two back presses and is cleared by clearBusyRunnable
     * 500 ms later.
     */
    boolean firstRun = true, busy;
    /**
     * customerCode holds the sale time as epoch milliseconds in text: it is set when the sale
     * dialog opens, by its date picker, and again at save, and updateBalanceRow passes it as the
     * balance cut-off. dateMillis plays the same part for returns and offers. barcodeText is the
     * stored tag that refreshCartTotals multiplies every sell line by.
     */
    String customerCode, barcodeText, dateString, dateMillis, invoiceNumber, invoiceNumber2, currentInvoiceId, discountMode, note;
    /**
     * Labels written into taxLabel: the first when tax is turned off, the second when all tax rows
     * are shown.
     */
    String invoiceTotalText = "اجمالى الفاتورة", taxedTotalText = "الاجمالى بالضريبة";
    String customerName, currency;
    /**
     * Created in a field initializer with the activity as context, so it already exists when
     * onCreate and the field-level code use it.
     */
    StoreDatabase database = new StoreDatabase(this);
    /**
     * Reloaded by refreshTotals and refreshTotalsWithTax whenever all tax rows are shown, which is
     * also when the tax switch ends up on. The watchers and save handlers that read it with tax on
     * therefore find it filled.
     */
    ArrayList currentDetails = new ArrayList();
    /**
     * The sell cart. Entry k here pairs with entries 6k to 6k+5 of cartRows, so the two lists have
     * to grow, shrink and clear together or every index into cartRows drifts.
     */
    ArrayList<InvoiceRow> cartItems2 = new ArrayList<>();
    /**
     * cartItems holds every item name from getItemNames2 and backs the autocomplete and the
     * in-store checks of the add methods; paymentItems is the return list of ItemRecord rows.
     */
    ArrayList cartItems = new ArrayList(), paymentItems = new ArrayList();
    /**
     * bundleItems is the offer list. discountItems only receives the two stock strings of each
     * newly added return item in addSellItem.
     */
    ArrayList discountItems = new ArrayList(), bundleItems = new ArrayList(), itemList = new ArrayList();
    /**
     * Six strings per sell cart entry: the item key, the remaining lot values, the lot dates or
     * keys, then the names, counts and ids of the lots the sale draws from. A key found at index i
     * belongs to cartItems2 entry i / 6.
     */
    ArrayList<String> cartRows = new ArrayList<>();
    /**
     * Sell cart total, rebuilt by refreshCartTotals and rounded through quantityFormat when a sale
     * is saved.
     */
    Double subtotal2 = 0.0;
    /**
     * Only used for the double-back timer; onDestroy removes its pending callback.
     */
    Handler handler = new Handler();
    /**
     * priceFormat2 ("0.##") shows at most two decimals; balances and the offer edit price use it,
     * so 12.0 shows as 12 and 3.456 as 3.46.
     */
    DecimalFormat priceFormat2;
    /**
     * quantityFormat keeps up to four decimals and drops trailing zeros, so 2.50 prints as 2.5;
     * priceFormat keeps none, so 10.6 prints as 11. Both are assigned in onCreate after the
     * English locale is set, so they write a dot decimal point that parses back.
     */
    DecimalFormat priceFormat, quantityFormat;
    /**
     * Set when the sale dialog opens and moved by showInvoiceDatePicker; the save handler reads
     * its time into customerCode.
     */
    Calendar calendar;
    SimpleDateFormat dateFormat;
    Dialog datePickerDialog, dialog, confirmDialog;
    /**
     * Clears busy; onBackPressed posts it with a 500 ms delay and onDestroy removes it if still
     * pending.
     */
    private final Runnable clearBusyRunnable = new Runnable() {
        @Override
        public void run() {
            busy = false;
        }
    };
    /**
     * changeInput and discountInput, like totalLabel, taxSwitch and the tax rows below, are
     * rebound to the views of whichever save dialog opened last, so the totals helpers and
     * watchers act on that dialog's views.
     */
    EditText discountInput, barcodeInput, changeInput;
    AutoCompleteTextView itemSearch;
    /**
     * The help guide built by showConfirmDialog; firstRun changes only when it is dismissed.
     */
    GuideView activeDialog;
    TextView summaryLabel, labelView, countLabel, totalLabel, discountLabel, taxLabel, netTotalLabel, priceLabel, dueLabel;
    TextView changeLabel, summaryView;
    Button cancelButton2, dateButton2, addButton, cancelButton, actionButton;
    LinearLayout itemsLayout2, itemsLayout, cartLayout, cartLayout2, paymentLayout, barcodeLayout;
    RelativeLayout discountLayout, discountRow, discountRow2, extraRow, extraRow2, cashRow, cardRow, bottomLayout;
    Switch taxSwitch;
    ImageView cameraIcon, barcodeIcon, logoImage;
    Global_Varible globalVars;
    /**
     * scannerView is the small camera in the panel under the list; activeScanner2, declared below,
     * is the large one that scaleBarcode brings to the front.
     */
    private ZXingScannerView scannerView, scannerView2;
    /**
     * Disconnected in onBackPressed, and only while discountValue is not 0.
     */
    EscPosPrinter itemSelectionListener;
    /**
     * Created in onCreate and released in onDestroy; every successful add from a scan or a typed
     * barcode in return and offer mode starts it.
     */
    MediaPlayer beepPlayer;
    ListView itemList2;
    /**
     * The scanner panel's layout params, kept so barcode() and startScanner can resize the panel
     * between collapsedHeight pixels and pageSize dp.
     */
    ViewGroup.LayoutParams scannerLayoutParams;
    private ZXingScannerView activeScanner2;
    LinearLayout summaryLayout;
    /**
     * 0 until the first onResume after onCreate, which only flips it to 1 and does nothing else.
     */
    int resumeState;
    Button dateButton;
    Dialog dialogDate;
    /**
     * onResume recomputes totals only while this sale dialog is showing.
     */
    Dialog invoiceDialog;
    TextView invoiceTitleTextView, invoiceStatusTextView;
    /**
     * paperWidth is 80 when getDetailsSpare3 is empty and 58 otherwise, set just before each print
     * attempt.
     */
    int scannerHeight, paperWidth;
    /**
     * From getDetailsSpare1 after each sale: empty skips printing, "1" prints at once, any other
     * value asks first, and "2" also skips the invoices-screen check.
     */
    String printOption;
    /**
     * A copy of the cart rows taken at save time, since the cart is cleared right after; both
     * print paths read it.
     */
    ArrayList printItems = new ArrayList();

    /**
     * Shows a GuideView pointing at anchor with a title and an HTML-coloured message, dismissable
     * by tapping anywhere. The listener is added before the final build at the end, so the view
     * that is shown carries it; the build chained to setTargetView produces a view that is not
     * kept.
     */
    private void showConfirmDialog(String title, String message, View anchor) {
        GuideView.Builder builder = new GuideView.Builder(this);
        builder.setTitle(title);
        builder.setContentText(message);
        builder.setGravity(Gravity.center);
        builder.setDismissType(DismissType.anywhere);
        // The message is wrapped in a font tag for its colour, and the "<br>" breaks that showHelp
        // puts in it render as line breaks.
        builder.setContentSpan((Spannable) Html.fromHtml("<font color='#3700B3'>" + message + "</p>"));
        builder.setTargetView(anchor).build();
        builder.setGuideListener(new GuideListener() {
            @Override
            public void onDismiss(View view) {
                firstRun = false;
            }
        });
        activeDialog = builder.build();
        activeDialog.show();
    }

    /**
     * Called once per saved sale with the new invoice number and the amount taken. When flag 0 of
     * getDetailFlags is true, it marks the invoice with "1" and adds the amount to the running
     * figure from getSpare2Setting, so "150" plus "50" stores "200"; otherwise it marks the
     * invoice with "". Any exception, such as a non-numeric stored figure, is caught and the
     * update is dropped.
     */
    private void addToTotal(String invoiceId, String amount) {
        try {
            boolean hasCurrency = (Boolean) database.getDetailFlags().get(0);
            if (hasCurrency) {
                database.updateCustomerInvoiceSpare(invoiceId, "1");
                double total = Double.parseDouble(database.getSpare2Setting());
                double added = Double.parseDouble(amount);
                String newTotal = quantityFormat.format(total + added);
                database.setDetailsSpare2(newTotal);
            } else {
                database.updateCustomerInvoiceSpare(invoiceId, "");
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * The return counterpart of addToTotal: it marks the return and subtracts its amount, so "200"
     * less "30" stores "170". Failures are caught and dropped the same way.
     */
    private void subtractFromTotal(String invoiceId, String amount) {
        try {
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
        // The row's own LayoutParams object is changed and set back, which makes the next layout
        // pass use the new height.
        ViewGroup.LayoutParams lp = row.getLayoutParams();
        if (height == 0) {
            lp.height = 0;
            row.setLayoutParams(lp);
        } else if (height == -1) {
            lp.height = -2;
            row.setLayoutParams(lp);
        } else if (height > 0) {
            lp.height = dpToPx(height);
            row.setLayoutParams(lp);
        }
    }

    /**
     * Lays out the tax rows of the return dialog and shows its totals from subtotal. getPound7
     * chooses: empty hides every tax row, "1" shows only the first row and turns tax off, and any
     * other value shows all rows, turns tax on and multiplies by one plus the stored rate.
     * taxSwitch, the rows and the labels must already point at the return dialog's views.
     */
    private void refreshTotals() {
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

            // Unchecking fires the switch listener only when one is attached and the switch was
            // on; showReturnDialog calls this before attaching it.
            taxSwitch.setChecked(false);
            totalLabel.setText(quantityFormat.format(subtotal));
            changeInput.setHint("" + quantityFormat.format(subtotal));

        } else {
            setRowHeight(-1, discountRow);
            setRowHeight(-1, discountRow2);
            setRowHeight(-1, extraRow);
            // extraRow2 gets a height of 1 converted by dpToPx, not wrap-content like the other
            // rows.
            setRowHeight(1, extraRow2);

            // With subtotal 100 and a stored rate of 0.14, total and the cash hint below show 114
            // while the due and net labels keep 100.
            taxSwitch.setChecked(true);
            dueLabel.setText(quantityFormat.format(subtotal));
            netTotalLabel.setText(quantityFormat.format(subtotal));
            taxLabel.setText(taxedTotalText);

            // Re-read on every call so a rate changed in TaxSettings is picked up; index 1 has to
            // parse as a number.
            currentDetails = database.getCurrentDetailSpares();
            double taxRate = Double.parseDouble((String) currentDetails.get(1));

            totalLabel.setText(quantityFormat.format(subtotal * (1 + taxRate)));
            changeInput.setHint(quantityFormat.format(subtotal * (1 + taxRate)));
            // Setting the discount text to itself fires the discount watcher, when one is
            // attached, so the shown totals take the typed discount into account again.
            discountInput.setText(discountInput.getText().toString());
        }
    }

    /**
     * The sale-dialog twin of refreshTotals, working from subtotal2. showInvoiceDialog calls it
     * before its switch listener and watchers are attached. onResume calls it again while the
     * dialog is open, and only then do the switch listener and the discount watcher react to the
     * changes it makes.
     */
    private void refreshTotalsWithTax() {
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

            // If the switch was on, this fires the listener's off branch, which hides the other
            // rows again, resets the totals and clears the discount.
            taxSwitch.setChecked(false);
            totalLabel.setText(quantityFormat.format(subtotal2));
            changeInput.setHint("" + quantityFormat.format(subtotal2));

        } else {
            setRowHeight(-1, discountRow);
            setRowHeight(-1, discountRow2);
            setRowHeight(-1, extraRow);
            setRowHeight(1, extraRow2);

            // When the switch was off, checking it here re-enters this method through the
            // listener's on branch; the second call finds it already on, so it goes no deeper.
            taxSwitch.setChecked(true);
            dueLabel.setText(quantityFormat.format(subtotal2));
            netTotalLabel.setText(quantityFormat.format(subtotal2));
            taxLabel.setText(taxedTotalText);

            currentDetails = database.getCurrentDetailSpares();
            double taxRate = Double.parseDouble((String) currentDetails.get(1));

            // Example: subtotal2 80 and rate 0.05 give 84 for the total and the cash hint.
            totalLabel.setText(quantityFormat.format(subtotal2 * (1 + taxRate)));
            changeInput.setHint(quantityFormat.format(subtotal2 * (1 + taxRate)));
            discountInput.setText(discountInput.getText().toString());
        }
    }

    /**
     * Date picker of the offer dialog. It caps the pick at 24 months ahead, and OK stores the date
     * text in dateString and its epoch millis in dateMillis and shows it on dateButton2. The offer
     * is saved with that dateMillis.
     */
    public void showDatePicker() {
        Dialog pickerDialog = new Dialog(this);
        // The layout and its views are looked up by literal resource ids.
        pickerDialog.setContentView(2131492914);

        DatePicker datePicker = pickerDialog.findViewById(2131296505);
        Button okButton = pickerDialog.findViewById(2131296375);
        Button cancelPicker = pickerDialog.findViewById(2131296374);

        Calendar maxDate = Calendar.getInstance();
        maxDate.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(maxDate.getTimeInMillis());

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getInstance keeps the current time of day, so dateMillis is the chosen date at
                // the moment OK was pressed.
                Calendar selected = Calendar.getInstance();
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

    /**
     * Sets the English default locale, binds the views, builds the formats, loads the item names
     * and wires the search, list and autocomplete listeners. An exception anywhere in the try
     * shows its message as a toast and skips the rest of the setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_items);
          	try
        {
			// The English locale fixes the decimal point of every DecimalFormat built later in
			// this method, so formatted totals parse back with Double.parseDouble.
			Locale locale=new Locale("en");
			Locale.setDefault(locale);
			Configuration conf= new Configuration();
			conf.locale = locale;
			getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
	
		globalVars = (Global_Varible) getApplicationContext();

		scannerView= findViewById(R.id.qrdecoderview2);
		activeScanner2= findViewById(R.id.qrdecoderview3);
		discountLayout= findViewById(R.id.spare7);
		cancelButton= findViewById(R.id.delete_btn2);
		itemSearch= findViewById(R.id.ad_add_product);
		labelView= findViewById(R.id.textView_data2);
		itemList2= findViewById(R.id.invoice_list);
		summaryLabel= findViewById(R.id.label2);
		barcodeInput= findViewById(R.id.barcode_textview);
		addButton= findViewById(R.id.buy_button);
		itemsLayout2= findViewById(R.id.itemsLayout2);
		cartLayout= findViewById(R.id.cartlayout);
		summaryLayout= findViewById(R.id.summaryrow);
		bottomLayout= findViewById(R.id.spare5);
		logoImage= findViewById(R.id.logoimage);
		cardRow= findViewById(R.id.qrdecoderview4);
		cashRow= findViewById(R.id.cashrow);
		
		cameraIcon= findViewById(R.id.cameraicon);
		barcodeIcon= findViewById(R.id.barcodeicon);		
		cartLayout2= findViewById(R.id.listview11);
		discountLabel= findViewById(R.id.note_label_invoice);
		summaryView= findViewById(R.id.paid_buy);			

		// Currency text appended to every list total in the summary label.
		currency=database.getSpare1();	
		quantityFormat= new DecimalFormat("#.####");
		priceFormat2=new DecimalFormat("0.##");	
		Buy_items.fitListHeight(itemList2);			
		addButton.setPaintFlags(addButton.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
		
		//set initial state
		scannerLayoutParams = discountLayout.getLayoutParams();
		// The scanner panel starts at collapsedHeight pixels; barcode() treats exactly that
		// measured height as closed.
		scannerLayoutParams.height = collapsedHeight;
		discountLayout.setLayoutParams(scannerLayoutParams);
		// The list, cart and summary views start hidden; the refresh methods show them once the
		// current list has lines.
		itemsLayout2.setVisibility(View.INVISIBLE);	
		cartLayout.setVisibility(View.INVISIBLE);
		summaryLayout.setVisibility(View.INVISIBLE);
		cardRow.setVisibility(View.INVISIBLE);
		barcodeInput.setSelectAllOnFocus(true);
		itemSearch.setSelectAllOnFocus(true);
		dateFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		priceFormat = new DecimalFormat("0");	
		beepPlayer=MediaPlayer.create(this.getApplicationContext(), R.raw.premedia_beep_click_ta);
		// Every item name, used for the autocomplete and the existence checks of the add methods.
		cartItems = database.getItemNames2();
		discountMode = database.getPound7();
				
		// setupItemSearch first parses the global numeric setting through loadGlobalSetting; a
		// value that is not a number throws here and ends onCreate in the catch below.
		setupItemSearch();
	
			  
		// Loads barcodeText, the factor refreshCartTotals multiplies each sell line by, and
		// attaches the tap and long-press handlers of the list.
		setupItemListeners();
		
		
		
	
	  setupItemClick();

	// With at least one stored sale, refreshInvoiceList does not schedule the automatic help
	// guide.
	if (database.hasAnyCustomerInvoice())
	{
	dialogState=1;
	} 
	else
	{
	dialogState=0;
	}
	// Keeps the keyboard closed when the screen opens.
	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

// Lets onResume skip the resume call that follows this onCreate.
resumeState=0;
											
}

		catch (Exception ex)
        {
            showToast(ex.getMessage());
        }		
    }



    /**
     * Inflates the options menu whose Allinvoices and help0 items onOptionsItemSelected handles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.creditor_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	  @Override
	  protected void onDestroy() {
      super.onDestroy();
      // the cameras and the beep player are held until the screen goes
      scannerView.stopCamera();
      activeScanner2.stopCamera();
      if (beepPlayer != null) beepPlayer.release();
      if (handler != null) {
          // Removes a pending busy reset so it cannot run after the activity is gone; the
          // one-second help post in refreshInvoiceList uses its own Handler and is not covered
          // here.
          handler.removeCallbacks(clearBusyRunnable);
      }
  }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Allinvoices opens the saved invoice list and help0 the swipe and tap help dialog; the
        // superclass still receives the item afterwards.
        int itemid = item.getItemId();
		if (itemid==R.id.Allinvoices)
		{    startActivity(new Intent(Sell_items2.this,ShowSell_invoices.class));}
    
		if (itemid==R.id.help0)
		{	
	showDeleteHelp();		  		
	}

return super.onOptionsItemSelected(item);

   }
   


    /**
     * Code 200 is the camera request from checkCameraPermission and 250 each Bluetooth request
     * from checkBluetoothPermissions.
     */
    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// grantResults can be empty when the request is interrupted, hence the length check before
		// reading index 0.
		if (requestCode==200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			startScanner();
			return;
		}

		if (requestCode==250 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			// Asking again requests the next missing Bluetooth permission, so grants arrive one at
			// a time along the chain. The boolean it returns is dropped here, so a grant does not
			// by itself start printing.
			checkBluetoothPermissions();

		} else {
			// Every other outcome lands here, a refused camera request (200) included, and the
			// toast points the user to printing from the invoices screen.
			showToast("قم بطباعة الفاتورة من صفحة عرض الفواتير");
		}

	}
	
	
    /**
     * While the sale dialog is open, coming back from another screen, such as TaxSettings opened
     * by the tax switch, recomputes its rows and totals with the tax mode read again.
     */
    @Override
	protected void onResume() {

		super.onResume();
		
		// the first resume after onCreate is skipped
		if(resumeState!=0)
		{

		if(invoiceDialog!=null&&invoiceDialog.isShowing())
        {

	refreshTotalsWithTax();
		}

		}
		
		else resumeState=1;

	}


    /**
     * Rebuilds the list from bundleItems newest first and recomputes the offer total. Row p on
     * screen is bundleItems index size - p - 1, so with three lines a tap on row 0 means index 2;
     * the swipe, tap and long-press handlers all rely on this.
     */
    public void refreshQuoteList()
    {
        ArrayList<InvoiceItem> invoices = new ArrayList<>();
        for (int i = 0; i < bundleItems.size(); i++)
        {
            // Each row shows name, quantity and cost, cost being the offer price of the line.
            invoices.add(new InvoiceItem(((ItemRecord) bundleItems.get(bundleItems.size() - i - 1)).name,
            		 ((ItemRecord) bundleItems.get(bundleItems.size() - i - 1)).quantity,
                     ((ItemRecord) bundleItems.get(bundleItems.size() - i - 1)).cost));

        }

        ParsedAmountAdapter listAdapter = new ParsedAmountAdapter(this, R.layout.sell_invouces_list, invoices);
        itemList2.setAdapter(listAdapter);
        // Also switches the list, summary and empty views by whether the offer list has lines.
        refreshBundleTotals();
    }


    /**
     * Shown from refreshInvoiceList one second after the first sell line; the guide points at the
     * list and explains swipe to delete, one tap to add a unit and long press to edit.
     */
    public void showHelp()
    {

        String Title="مساعدة";
        String Message=
        "* لحذف المنتج قم بالازاحة لليمين او اليسار" + "<br>" + "<br>" +
        "* لزيادة الكمية بمقدار واحد اضغط ضغطة واحدة على المنتج" + "<br>" + "<br>" +
        "* لتعديل الكمية او السعر قم بالضغط ضغطة طويلة على المنتج";

        showConfirmDialog( Title ,Message,itemList2);

    }

    /**
     * Installs the swipe-to-delete handler for the return list, replacing whatever touch listener
     * the list had. Positions arrive in descending order and go through size - p - 1 at each step:
     * with five lines and rows 3 and 1 swiped, index 1 goes first, then index 4 - 1 - 1 = 2, the
     * line that sat at 3 before the first removal.
     */
    public void enableReturnSwipe()
	{
			
		ListSwipeTouch touchListener = new ListSwipeTouch(itemList2, new ListSwipeTouch.SwipeCallback() {
			@Override
			public void onDismiss(ListView listView, int[] reverseSortedPositions) {
				for (int position : reverseSortedPositions) 
				{

														paymentItems.remove(paymentItems.size()-position-1);
						
                // Each removal rebuilds the adapter and the totals; the touch listener stays on
                // the list.
                refreshSellList();
                }
			}

			@Override
			public boolean canDismiss(int position) {
				return true;
			}

		});

		itemList2.setOnTouchListener(touchListener);
	}
	
	
		/**
		 * The same swipe handling for bundleItems, installed when offer mode is entered.
		 */
		public void enableQuoteSwipe()
	{
			
		ListSwipeTouch touchListener = new ListSwipeTouch(itemList2, new ListSwipeTouch.SwipeCallback() {
			@Override
			public void onDismiss(ListView listView, int[] reverseSortedPositions) {
				for (int position : reverseSortedPositions) 
				{

																		bundleItems.remove(bundleItems.size()-position-1);
						
                refreshQuoteList();
                }
			}

			@Override
			public boolean canDismiss(int position) {
				return true;
			}

		});

		itemList2.setOnTouchListener(touchListener);
	}
	
	
	 public void saveOnClick(View view)
{
	// the activation status is read but not used: the unlimited path always runs
	boolean activated=true;
		
			database.getDetailsStatus().equals("active");
			
	// The limited path allows fewer than five saved documents per kind before asking for
	// activation; offers count with countCustomerReturns too, since they are written through
	// insertCustomerReturn.
	if(!activated)
	{
	if(saleMode==0) 
	{
	if(database.countCustomerInvoices()<5)	{
	showInvoiceDialog();
	}
	else
	{
		showActivationPrompt();
	}
	}
	else if(saleMode==1){
	if(database.countCustomerReturns()<5)	{
	showReturnDialog();
	}
	else
	{
		showActivationPrompt();
	}
	}
	else if(saleMode==2){
					
					if(database.countCustomerReturns()<5)	{
					showOfferDialog();
					}
					else
					{
						showActivationPrompt();
					}
					}
	}
	else
	{
		if(saleMode==0) 
		{
		showInvoiceDialog();
		}
		else if(saleMode==1){
		showReturnDialog();
		}
		else if(saleMode==2){
			showOfferDialog();
		}	
	}
	
	}

	public void scaleBarcode(View view) {
		// Acts only while activeScanner is 0, then sets it to 1. Further taps do nothing until the
		// flag is reset.
		if (activeScanner == 0) {

			activeScanner = 1;

			//get default flash state
			boolean flashState = scannerView.getFlash();

			// The small panel and its row are hidden and the large scanner row brought to the
			// front. The small camera stops before the large one starts, so only one of them holds
			// the camera.
			bottomLayout.setVisibility(View.INVISIBLE);
			cashRow.setVisibility(View.INVISIBLE);
			cardRow.setVisibility(View.VISIBLE);
			cardRow.bringToFront();
			scannerView.stopCamera();
			scannerView.removeAllViews();
			// The result handler is set before startCamera so codes read by the large view reach
			// handleResult.
			activeScanner2.setResultHandler(this);
			activeScanner2.startCamera();

			if (flashState == true) {//keep the flash on in the large scanner
				activeScanner2.setFlash(true);
				cameraIcon.setBackgroundResource(R.drawable.icon_flash_off);
			} else {//turn off flash
				activeScanner2.setFlash(false);
				cameraIcon.setBackgroundResource(R.drawable.flash_icon);
			}

		}
	}



	/**
	 * Returns from the large scanner to the small one; showScanner does the work.
	 */
	public void scaleBarcodeSmall(View view) {
		showScanner();
	}



    /**
     * Builds the mode popup from popup_menu2, setting the titles of its first three items by the
     * current saleMode, then switches mode or opens the invoices screen on selection.
     */
    public void showMenu(View anchor)
    {
		
		 PopupMenu popup = new PopupMenu(this.getApplicationContext(), anchor);
        popup.getMenuInflater().inflate(R.menu.popup_menu2, popup.getMenu());
		
		Menu popupMenu=popup.getMenu();
		
		
		if (saleMode==0)
		{popupMenu.getItem(0).setTitle(R.string.invoicecap);	
		 popupMenu.getItem(1).setTitle(R.string.returncap);
		 popupMenu.getItem(2).setTitle(R.string.offercap);
		}
		
		
			else if (saleMode==1){popupMenu.getItem(0).setTitle(R.string.invoicecap);
		 popupMenu.getItem(1).setTitle(R.string.salecap);
		 popupMenu.getItem(2).setTitle(R.string.offercap);}
		
			
		else if (saleMode==2){popupMenu.getItem(0).setTitle(R.string.salecap);
		 popupMenu.getItem(1).setTitle(R.string.returncap);
		 popupMenu.getItem(2).setTitle(R.string.offercap);}

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {

				if (item.getItemId() == R.id.all_invoices2)
                {
                    Intent myIntent = new Intent(Sell_items2.this, ShowSell_invoices.class);
                    startActivity(myIntent);
                }


           // Toggles toward return mode: modes 0 and 2 go to 1, and mode 1 goes back to 0.
           // Entering a mode clears its list, shows it and installs its swipe handler.
           if (item.getItemId() == R.id.sale_mode3)
                {
					if(saleMode==0)
					{saleMode=1;
						
						// Entering return mode empties the return list and swaps the swipe handler
						// to paymentItems; the sell cart keeps its lines until sell mode is
						// entered again.
						paymentItems.clear();
						refreshSellList();
						
						enableReturnSwipe();
						
						setActionBarTitle(getString(R.string.returncap));
						discountLabel.setText("فاتورة مرتجع");
						itemSearch.setHint(getResources().getString(R.string.enter_product_name));
						
					}
					else if(saleMode==1)
					{saleMode=0; 
					// Coming back to sell mode clears the cart together with cartRows, and
					// refreshInvoiceList reinstalls the cart swipe handler.
					cartItems2.clear();	
					cartRows.clear();
					refreshInvoiceList();
					setActionBarTitle(getString(R.string.salecap));	
					discountLabel.setText("فاتورة بيع");
					itemSearch.setHint(getResources().getString(R.string.enter_product_name));
					}
					
					else if(saleMode==2)
					{saleMode=1;
						
						paymentItems.clear();
						refreshSellList();
						
						enableReturnSwipe();
						
						setActionBarTitle(getString(R.string.returncap));
						discountLabel.setText("فاتورة مرتجع");
						itemSearch.setHint(getResources().getString(R.string.enter_product_name));
					}

				}
				
	// Toggles toward offer mode: modes 0 and 1 go to 2, and mode 2 goes back to 0. The target list
	// is cleared and its swipe handler installed, and going back to 0 clears the cart as the
	// return toggle does.
	if (item.getItemId() == R.id.sale_mode)
                {
             if(saleMode==0)
					{saleMode=2; 
					bundleItems.clear();
					refreshQuoteList();
					enableQuoteSwipe();
					setActionBarTitle(getString(R.string.invoicecap));	
					discountLabel.setText("عرض سعر");
					itemSearch.setHint("ادخل اسم منتج او صنف");
					
					}
					
					else if(saleMode==1)
					{saleMode=2; 
						
						bundleItems.clear();
						refreshQuoteList();
						
						enableQuoteSwipe();
						
						setActionBarTitle(getString(R.string.invoicecap));
						discountLabel.setText("عرض سعر");
						itemSearch.setHint("ادخل اسم منتج او صنف");
						
					}
					
					else if(saleMode==2)
					{saleMode=0; 
					cartItems2.clear();	
					cartRows.clear();
					refreshInvoiceList();
					setActionBarTitle(getString(R.string.salecap));	
					discountLabel.setText("فاتورة بيع");
					itemSearch.setHint(getResources().getString(R.string.enter_product_name));
					}
					
				}


                // Returning false reports the click as not consumed; the mode change has already
                // been made by then.
                return false;
            }
        });

        popup.show();
    }

	

    /**
     * Uses the title bar that BaseActivity provides.
     */
    public void setActionBarTitle(String title)
    {
        this.getTitleBar().setTitleText(title);
    }

    /**
     * Short toast on the application context; onCreate's catch and addBundleItem use it for
     * exception messages.
     */
    public void showToast(String toastString)
    {
        Toast.makeText(this.getApplicationContext(), toastString, Toast.LENGTH_SHORT).show();
    }


	/**
	 * Returns true only when an adapter exists, the needed permissions are held and Bluetooth is
	 * on. Otherwise it shows a toast for a missing adapter, asks for the first missing permission
	 * with code 250, or asks to enable Bluetooth with code 20, and returns false; printInvoiceList
	 * prints only on true.
	 */
	public boolean checkBluetoothPermissions()
	{
		boolean isSupport = false;
		try {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter == null) {
				Toast.makeText(this.getApplicationContext(), "لا يوجد بلوتوث بجهازك", Toast.LENGTH_SHORT).show();
			} else {

				// Each check requests a single permission and stops there. BLUETOOTH_CONNECT and
				// BLUETOOTH_SCAN exist from Android 12 (API S), so older versions skip those two
				// checks.
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(Sell_items2.this, new String[]{Manifest.permission.BLUETOOTH}, 250);
				} 
				
								else if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(Sell_items2.this, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 250);
				} 
				
				else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                	
					ActivityCompat.requestPermissions(Sell_items2.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, 250);
				} 
				
				else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(Sell_items2.this, new String[]{Manifest.permission.BLUETOOTH_SCAN}, 250);
				} 
				else {

					// Returns false while the enable prompt is shown, so the print that called
					// this does not run on this attempt.
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent, 20);
					} else {
						isSupport = true;
					}

				}

			}

		} catch (Exception ex) {
			// Any error is printed and shown as a toast, and false is returned.
			ex.printStackTrace();
			Toast.makeText(this.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return isSupport;
	}
	
	/**
	 * Date picker of the sale dialog, capped at 24 months ahead. OK stores the millis in
	 * customerCode and in the calendar field that save reads, updates dateButton, and refreshes
	 * the balance row when a customer name is typed, since the balance is taken up to that date.
	 */
	public void showInvoiceDatePicker(AutoCompleteTextView customerNameTextview,TextView balanceLabel,RelativeLayout balanceRow)
	{
		dialogDate= new Dialog(Sell_items2.this);
		dialogDate.setContentView(R.layout.date_picker_dialog);
		DatePicker datePicker= dialogDate.findViewById(R.id.datePicker1);
		
		final Button okButton= dialogDate.findViewById(R.id.btn_ok_date_picker);
		final Button cancelButton= dialogDate.findViewById(R.id.btn_cancel_date_picker);
		
		Calendar minCal= Calendar.getInstance();
		
		minCal.add(Calendar.MONTH,24);
		
		long minDate=minCal.getTimeInMillis();
		
		datePicker.setMaxDate(minDate);
		okButton.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			Calendar cal = Calendar.getInstance();
			// Passing the current hour, minute and second keeps the time of day of the moment OK
			// is pressed.
			cal.set(datePicker.getYear(),
			datePicker.getMonth(),
			datePicker.getDayOfMonth(),
			cal.get(Calendar.HOUR_OF_DAY),
			cal.get(Calendar.MINUTE),
			cal.get(Calendar.SECOND));
			
			String d=dateFormat.format(cal.getTime());
			long cMillis = cal.getTimeInMillis();
			customerCode=cMillis+"";
				
			// The save handler reads calendar again, so this is the time the invoice will carry.
			calendar.setTimeInMillis(cal.getTimeInMillis());
			
		dateButton.setText(d);
				
				String customerName=customerNameTextview.getText().toString();
				
				if(!customerName.isEmpty())
				{
				updateBalanceRow(customerName,balanceLabel,balanceRow);  
				}
			dialogDate.dismiss();
				
		}
		});
		cancelButton.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			dialogDate.dismiss();
		}
		});
		dialogDate.show();
		
	}
	
	
	  /**
	   * Date picker of the return dialog, with the same 24-month cap; OK sets dateString,
	   * dateMillis and dateButton. The return is stored with dateMillis, so the picked date
	   * replaces the one set when the dialog opened.
	   */
	  public void showDueDatePicker()
    {
        final Dialog dialogDate = new Dialog(this);
        dialogDate.setContentView(R.layout.date_picker_dialog);
        DatePicker datePicker = (DatePicker) dialogDate.findViewById(R.id.datePicker1);

        final Button okButton = (Button) dialogDate.findViewById(R.id.btn_ok_date_picker);
        final Button cancelButton = (Button) dialogDate.findViewById(R.id.btn_cancel_date_picker);

        final Calendar minCal = Calendar.getInstance();

        minCal.add(Calendar.MONTH, 24);

        long minDate = minCal.getTimeInMillis();

        datePicker.setMaxDate(minDate);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Calendar cal = Calendar.getInstance();
                cal.set(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth());


                dateString = dateFormat.format(cal.getTime());
                long cMillis = cal.getTimeInMillis();
                dateMillis = cMillis + "";
                dateButton.setText(dateString);
                dialogDate.dismiss();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialogDate.dismiss();
            }
        });
        dialogDate.show();
    }

    // Adds amount to the last count of a "#"-joined counts string: "0.25#0.5#" and 0.25 give
    // "0.25#0.75#".
    String addToLastCount(String counts, double amount) {
        // split drops the trailing empty piece, so the last part is the last real count. An empty
        // counts string gives one empty part, which parseDouble refuses with an exception.
        String[] parts = counts.split("#");
        parts[parts.length - 1] = quantityFormat.format(Double.parseDouble(parts[parts.length - 1]) + amount);
        return android.text.TextUtils.join("#", parts) + "#";
    }

    /**
     * Adds one unit of the scanned item to the sell cart; handleResult takes this path in mode 0.
     * The lot data comes from the cart block when the item is already in the cart, else from
     * findItemDetails. One unit is drawn from an undated first lot or else from the lot with the
     * smallest date, a shortfall spills into the next oldest lot, and the names, counts and ids of
     * the lots used are recorded. The rebuilt strings and the highest drawn lot price then create
     * or replace the cart entry.
     */
    public void addItem(String barcode){
        // Row 0 supplies the item id, the fallback price and the stock quantity used further down.
        ArrayList<InvoiceRow> itemLines = database.getItemLines(barcode);

        String variantNames = "";
        String variantPrices = "";
        String variantKeys = "";
        String variantCounts = "";
        String variantIds = "";
        String highestPrice = "";
        int cartItemIndex = -1;
        String itemQuantity = "";
        // batch strings to store; they stay empty when nothing is rebuilt
        String names = "";
        String prices = "";

        // Reusing the cart's copy means each scan draws from what earlier scans left, not from the
        // stored stock again.
        if (cartRows.contains(barcode)) {
            cartItemIndex = cartRows.indexOf(barcode);
            variantNames = cartRows.get(cartItemIndex + 1);
            variantPrices = cartRows.get(cartItemIndex + 2);
            variantKeys = cartRows.get(cartItemIndex + 3);
            variantCounts = cartRows.get(cartItemIndex + 4);
            variantIds = cartRows.get(cartItemIndex + 5);
            // The cart row keeps the highest lot price seen so far; a new draw can only raise it.
            highestPrice = ((InvoiceRow) cartItems2.get(cartItemIndex / 6)).unitPrice;
        } else {
            ArrayList<InvoiceItem> details = database.findItemDetails(barcode);

            // A new item starts with empty key, count and id strings, so its first draw appends a
            // new slot.
            variantNames = details.get(0).batches;
            variantPrices = details.get(0).batchDates;
        }

        if (!variantNames.isEmpty()) {

            // each batch takes six entries: quantity, name, price, id and two more
            String[] namesArr = variantNames.split("#");
            String[] pricesArr = variantPrices.split("#");

            ArrayList<String> namesList = new ArrayList<>();
            ArrayList<String> pricesList = new ArrayList<>();

            // The two strings are read position by position, so they need the same number of '#'
            // parts.
            for (int x = 0; x < namesArr.length; x++) {
                namesList.add(namesArr[x]);
                pricesList.add(pricesArr[x]);
            }

            // A first date of "0" marks an undated lot at index 0, which is drawn from before any
            // dated lot.
            if (pricesList.get(0).equals("0")) {

                // Looks for the lot's id (offset 3) among the ids already drawn from, so the count
                // goes to that slot rather than a new one.
                String[] idsArr = variantIds.split("#");

                int stuff = -1;
                for(int x=0 ; x<idsArr.length ; x++){
                    if(namesList.get(3).equals(idsArr[x])){

                        stuff = x;
                        break;
                    }
                }
                // New slot: the lot name at offset 1, a count of 1 and the lot id at offset 3.
                if(stuff == -1){
                    variantKeys = variantKeys + namesList.get(1) + "#";

                    variantCounts = variantCounts + "1" + "#";

                    variantIds = variantIds + namesList.get(3) + "#";
                }else {
                    // Existing slot: counts are rebuilt with that slot raised by one, so "2#1#"
                    // with the slot at 1 gives "2#2#".
                    String[] stuff4 = variantCounts.split("#");
                    String newCount = quantityFormat.format(Double.parseDouble(stuff4[stuff]) + 1.0);

                    String stuff5 = "";
                    for( int b = 0; b<stuff4.length ; b++){

                        if (b == stuff){
                            stuff5 = stuff5 + newCount + "#";
                        }else {
                            stuff5 = stuff5 + stuff4[b] + "#";
                        }
                    }

                    variantCounts = stuff5;
                }

                // The cart row's price is the highest price, at offset 2, of any lot drawn from.
                if(highestPrice.isEmpty()){

                    highestPrice = namesList.get(2);
                }else {

                    if(Double.parseDouble(namesList.get(2)) > Double.parseDouble(highestPrice)){

                        highestPrice = namesList.get(2);
                    }
                }

                Double addedAmount = 0.0;

                // One unit less in the first lot; 0 or below means it is used up.
                Double newItemCount = Double.parseDouble(namesList.get(0)) - (1.0 );

                if(newItemCount <= 0.0){
                    // drop used-up batches and take the shortfall from the oldest remaining one
                    int getIndex = 0;
                    int steps = 6;
                    int removeCount = 1 ;

                    // The loop runs removeCount times, and raising removeCount inside keeps it
                    // going while each next lot also runs out. Example: an undated lot of 0.5 and
                    // a dated lot of 3, one unit: the first is removed, then the 0.5 shortfall
                    // comes off the oldest remaining lot, leaving 2.5.
                    for (int countGiven = 0 ; countGiven<removeCount ; countGiven++ ) {

                        for (int y = 0; y < steps; y++) {

                            namesList.remove(getIndex);
                            pricesList.remove(getIndex);
                        }
                        // No lot is left; the first slot already counts the whole unit.
                        if (namesList.isEmpty()) {
                            break;
                        }

                        if(newItemCount != 0.0){

                            // Finds the remaining lot with the smallest date, checked at every
                            // sixth entry; -1 turned into 0 means the first lot is the oldest.
                            Long oldestDate = Long.parseLong(pricesList.get(0));
                            int oldestItemIndex = -1;

                            for (int x = 6; x < pricesList.size(); x += 6) {

                                if (oldestItemIndex == -1) {
                                    oldestItemIndex = 0;
                                }

                                if (oldestDate > Long.parseLong(pricesList.get(x))) {

                                    oldestDate = Long.parseLong(pricesList.get(x));

                                    oldestItemIndex = x;
                                }
                            }
                            if (oldestItemIndex == -1) {
                                oldestItemIndex = 0;
                            }
                            if(Double.parseDouble(namesList.get(oldestItemIndex+2)) > Double.parseDouble(highestPrice)){
                                highestPrice =namesList.get(oldestItemIndex+2);
                            }

                            // addedAmount is the shortfall as a positive number, taken off the
                            // chosen lot next.
                            addedAmount = newItemCount * -1D;
                            newItemCount = Double.parseDouble(namesList.get(oldestItemIndex)) - (addedAmount);

                            // Quantities are written back with Double's own text, such as "2.5" or
                            // "4.0", not through quantityFormat.
                            namesList.set(oldestItemIndex, newItemCount + "");

                            if(newItemCount<= 0.0){

                                // That lot ran out as well, so another pass removes it, starting
                                // at its index.
                                removeCount++;
                                getIndex = oldestItemIndex;
                            }
                        }
                    }

                }else {
                    // The lot still has stock, so only its quantity is lowered.
                    namesList.set(0, newItemCount + "");
                }

                // Rejoins both lists into '#'-terminated strings for cartRows; when every lot was
                // removed they stay empty.
                for (int x = 0; x < namesList.size(); x++) {
                    names = names + namesList.get(x) + "#";

                    prices = prices + pricesList.get(x) + "#";
                }

            } else {

                // find the oldest batch by its date
                Long oldestDate = Long.parseLong(pricesList.get(0));
                int oldestItemIndex = -1;

                for (int x = 6; x < pricesList.size(); x += 6) {

                    if (oldestItemIndex == -1) {
                        oldestItemIndex = 0;
                    }

                    if (oldestDate > Long.parseLong(pricesList.get(x))) {

                        oldestDate = Long.parseLong(pricesList.get(x));

                        oldestItemIndex = x;
                    }
                }

                // Only one dated lot: it is drawn from directly, with the same slot update as the
                // undated case.
                if (oldestItemIndex == -1) {

                    String[] idsArr = variantIds.split("#");

                    int stuff = -1;
                    for(int x=0 ; x<idsArr.length ; x++){
                        if(namesList.get(3).equals(idsArr[x])){

                            stuff = x;
                            break;
                        }
                    }
                    if(stuff == -1){
                        variantKeys = variantKeys + namesList.get(1) + "#";

                        variantCounts = variantCounts + "1" + "#";

                        variantIds = variantIds + namesList.get(3) + "#";
                    }else {
                        String[] stuff4 = variantCounts.split("#");
                        String newCount = quantityFormat.format(Double.parseDouble(stuff4[stuff]) + 1.0);

                        String stuff5 = "";
                        for( int b = 0; b<stuff4.length ; b++){

                            if (b == stuff){
                                stuff5 = stuff5 + newCount + "#";
                            }else {
                                stuff5 = stuff5 + stuff4[b] + "#";
                            }
                        }

                        variantCounts = stuff5;
                    }

                    Double newItemCount = Double.parseDouble(namesList.get(0)) - (1.0 );

                    if(newItemCount <= 0.0){
                        // the only batch is used up, so no batch is kept
                        prices = "";

                    }else {
                        namesList.set(0, newItemCount + "");

                        for (int x = 0; x < namesList.size(); x++) {
                            names = names + namesList.get(x) + "#";

                            prices = prices + pricesList.get(x) + "#";
                        }
                    }

                    if(highestPrice.isEmpty()){

                        highestPrice = namesList.get(2);
                    }else {

                        if(Double.parseDouble(namesList.get(2)) > Double.parseDouble(highestPrice)){

                            highestPrice = namesList.get(2);
                        }
                    }
                }else {

                    // Several dated lots: the oldest, at oldestItemIndex, is drawn from, and its
                    // price at offset 2 may raise highestPrice.
                    if(highestPrice.isEmpty()){

                        highestPrice = namesList.get(oldestItemIndex + 2);
                    }else {

                        if(Double.parseDouble(namesList.get(oldestItemIndex + 2)) > Double.parseDouble(highestPrice)){

                            highestPrice = namesList.get(oldestItemIndex + 2);
                        }
                    }

                    Double addedAmount = 0.0;

                    // Example: lots dated 900 and 400 holding 2 and 5; the lot dated 400 sits at
                    // index 6 and goes from 5 to 4, and its slot gains one unit.
                    Double newItemCount = Double.parseDouble(namesList.get(oldestItemIndex)) - (1.0 );

                    // The oldest lot had one unit or less: its whole remaining quantity is
                    // credited to its slot, and whatever is still missing comes from the next
                    // oldest lot in the loop below.
                    if(newItemCount <= 0.0){

                        String[] idsArr = variantIds.split("#");

                        int stuff = -1;
                        for(int x=0 ; x<idsArr.length ; x++){
                            if(namesList.get(oldestItemIndex+3).equals(idsArr[x])){

                                stuff = x;
                                break;
                            }
                        }
                        if(stuff == -1){
                            variantKeys = variantKeys + namesList.get(oldestItemIndex+1) + "#";

                            // A new slot is credited the lot's whole quantity, for example 0.5,
                            // not 1.
                            variantCounts = variantCounts + namesList.get(oldestItemIndex) + "#";

                            variantIds = variantIds + namesList.get(oldestItemIndex+3) + "#";
                        }else {
                            String[] stuff4 = variantCounts.split("#");
                            String newCount = quantityFormat.format(Double.parseDouble(stuff4[stuff]) + Double.parseDouble(namesList.get(oldestItemIndex)));

                            String stuff5 = "";
                            for( int b = 0; b<stuff4.length ; b++){

                                if (b == stuff){
                                    stuff5 = stuff5 + newCount + "#";
                                }else {
                                    stuff5 = stuff5 + stuff4[b] + "#";
                                }
                            }

                            variantCounts = stuff5;
                        }

                        // drop used-up batches and take the shortfall from the oldest remaining one
                        int getIndex = oldestItemIndex;
                        int steps = 6;
                        int removeCount = 1 ;

                        for (int countGiven = 0 ; countGiven<removeCount ; countGiven++ ) {

                            for (int y = 0; y < steps; y++) {

                                namesList.remove(getIndex);
                                pricesList.remove(getIndex);
                            }
                            // No lot is left: the shortfall goes to the last slot, so the counts still
                            // sum to the cart quantity.
                            if (namesList.isEmpty()) {
                                variantCounts = addToLastCount(variantCounts, -newItemCount);
                                break;
                            }

                            if(newItemCount != 0.0){

                                 oldestDate = Long.parseLong(pricesList.get(0));
                                 oldestItemIndex = -1;

                                for (int x = 6; x < pricesList.size(); x += 6) {

                                    if (oldestItemIndex == -1) {
                                        oldestItemIndex = 0;
                                    }

                                    if (oldestDate > Long.parseLong(pricesList.get(x))) {

                                        oldestDate = Long.parseLong(pricesList.get(x));

                                        oldestItemIndex = x;
                                    }
                                }
                                if (oldestItemIndex == -1) {
                                    oldestItemIndex = 0;
                                }

                                addedAmount = newItemCount * -1D;
                                newItemCount = Double.parseDouble(namesList.get(oldestItemIndex)) - (addedAmount);
                                // batchQuantity is the lot's quantity before the shortfall is
                                // taken, used to credit its slot.
                                double batchQuantity = Double.parseDouble(namesList.get(oldestItemIndex));

                                namesList.set(oldestItemIndex, newItemCount + "");

                                idsArr = variantIds.split("#");

                                stuff = -1;
                                for(int x=0 ; x<idsArr.length ; x++){
                                    if(namesList.get(oldestItemIndex+3).equals(idsArr[x])){

                                        stuff = x;
                                        break;
                                    }
                                }
                                if(stuff == -1){
                                    variantKeys = variantKeys + namesList.get(oldestItemIndex+1) + "#";

                                    // A lot that also fell short is credited all it had; otherwise
                                    // it is credited what it gave, so a lot of 3 left at 2.5 is
                                    // credited 0.5.
                                    if(newItemCount < 0.0){
                                        variantCounts = variantCounts + quantityFormat.format(batchQuantity) + "#";
                                    }else {

                                        variantCounts = variantCounts + quantityFormat.format(batchQuantity - newItemCount) + "#";
                                    }

                                    variantIds = variantIds + namesList.get(oldestItemIndex+3) + "#";
                                }else {
                                    String[] stuff4 = variantCounts.split("#");
                                    String newCount = quantityFormat.format(Double.parseDouble(stuff4[stuff]) + 1.0);

                                    String stuff5 = "";
                                    for( int b = 0; b<stuff4.length ; b++){

                                        if (b == stuff){
                                            stuff5 = stuff5 + newCount + "#";
                                        }else {
                                            stuff5 = stuff5 + stuff4[b] + "#";
                                        }
                                    }

                                    variantCounts = stuff5;
                                }

                                if(newItemCount<= 0.0){

                                    removeCount++;
                                    getIndex = oldestItemIndex;
                                }
                                if(Double.parseDouble(namesList.get(oldestItemIndex+2)) > Double.parseDouble(highestPrice)){
                                    highestPrice =namesList.get(oldestItemIndex+2);
                                }
                            }
                        }

                    }else {

                        // Enough stock: the oldest lot loses one unit and its slot gains one.
                        namesList.set(oldestItemIndex, newItemCount + "");

                        String[] idsArr = variantIds.split("#");

                        int stuff = -1;
                        for(int x=0 ; x<idsArr.length ; x++){
                            if(namesList.get(oldestItemIndex+3).equals(idsArr[x])){

                                stuff = x;
                                break;
                            }
                        }
                        if(stuff == -1){
                            variantKeys = variantKeys + namesList.get(oldestItemIndex+1) + "#";

                            variantCounts = variantCounts + "1" + "#";

                            variantIds = variantIds + namesList.get(oldestItemIndex+3) + "#";
                        }else {
                            String[] stuff4 = variantCounts.split("#");
                            String newCount = quantityFormat.format(Double.parseDouble(stuff4[stuff]) + 1.0);

                            String stuff5 = "";
                            for( int b = 0; b<stuff4.length ; b++){

                                if (b == stuff){
                                    stuff5 = stuff5 + newCount + "#";
                                }else {
                                    stuff5 = stuff5 + stuff4[b] + "#";
                                }
                            }

                            variantCounts = stuff5;
                        }
                    }

                    for (int x = 0; x < namesList.size(); x++) {
                        names = names + namesList.get(x) + "#";

                        prices = prices + pricesList.get(x) + "#";
                    }
                }
            }

        } else {

            // No lot data: "".split("#") gives one empty part, so the first scan opens a slot
            // named after the item with id "0", and later scans add one to the last count.
            String[] idsArr = variantIds.split("#");

            if(idsArr[0].isEmpty()){
                variantKeys = variantKeys + itemLines.get(0).name + "#";

                variantCounts = variantCounts + "1" + "#";

                variantIds = variantIds + "0" + "#";
            }else {
                String[] stuff4 = variantCounts.split("#");
                String newCount = quantityFormat.format(Double.parseDouble(stuff4[stuff4.length-1]) + 1.0);

                String stuff5 = "";
                for( int b = 0; b<stuff4.length ; b++){

                    if (b == stuff4.length-1){
                        stuff5 = stuff5 + newCount + "#";
                    }else {
                        stuff5 = stuff5 + stuff4[b] + "#";
                    }
                }

                variantCounts = stuff5;
            }
        }

        // Without any lot price, the item's own unit price from getItemLines is used.
        if (highestPrice.isEmpty()) {

            highestPrice = itemLines.get(0).unitPrice;
        }
        String itemId = itemLines.get(0).id;

        // A new item appends its six strings and a row with quantity 1, keeping the i / 6 pairing
        // with cartItems2.
        if (cartItemIndex == -1) {

            cartRows.add(barcode);
            cartRows.add(names);
            cartRows.add(prices);
            cartRows.add(variantKeys);
            cartRows.add(variantCounts);
            cartRows.add(variantIds);


            cartItems2.add(new InvoiceRow(itemId,barcode,"1",highestPrice,variantKeys,variantCounts));

            itemQuantity = "1";

        } else {

            // An existing item overwrites its five strings in place, and its row is replaced with
            // the quantity raised by one.
            cartRows.set(cartItemIndex + 1, names);
            cartRows.set(cartItemIndex + 2, prices);
            cartRows.set(cartItemIndex + 3, variantKeys);
            cartRows.set(cartItemIndex + 4, variantCounts);
            cartRows.set(cartItemIndex + 5, variantIds);

            itemQuantity = quantityFormat.format(Double.parseDouble(((InvoiceRow) cartItems2.get(cartItemIndex / 6)).quantity) + 1.0);
            cartItems2.set(cartItemIndex / 6, new InvoiceRow(itemId,barcode,itemQuantity,highestPrice,variantKeys,variantCounts));

        }

        /* Verify stock limit after adding the new item */
        String maxStock = itemLines.get(0).quantity;
        // Adding beyond the stored stock still goes ahead; a toast only warns, with one message
        // when the stock is zero and another that names the available quantity.
        if (Double.parseDouble(itemQuantity) > Double.parseDouble(maxStock)) {
            if (Double.parseDouble(maxStock) == 0.0) {
                Toast.makeText(getApplicationContext(),
                        "\u062a\u0646\u0628\u064a\u0647: \u0644\u0627\u064a\u0648\u062c\u062f \u0631\u0635\u064a\u062f \u0628\u0627\u0644\u0645\u062e\u0632\u0646 \u0644\u0647\u0630\u0627 \u0627\u0644\u0635\u0646\u0641",
                        Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(
                        getApplicationContext(),
                        "\u062a\u0646\u0628\u064a\u0647: \u0627\u0644\u0643\u0645\u064a\u0629 \u0627\u0644\u0645\u062a\u0627\u062d\u0629 \u0628\u0627\u0644\u0645\u062e\u0632\u0646 "
                                + quantityFormat.format(Double.parseDouble(maxStock)) + " \u0641\u0642\u0637",
                        Toast.LENGTH_LONG
                ).show();
            }
        }

        // The beep plays and the camera that read the code is started again so the next code can
        // be read.
        beepPlayer.start();
        if (activeScanner==0){

            scannerView.setResultHandler(this);
            scannerView.startCamera();
        }else {

            activeScanner2.setResultHandler(this);
            activeScanner2.startCamera();
        }

        refreshInvoiceList();
        // The confirmation toast is shown only while the large scanner covers the list.
        if (activeScanner!=0)

            Toast.makeText(this, "\u062a\u0645 \u0627\u0636\u0627\u0641\u0629 ( "+ barcode +" )", Toast.LENGTH_SHORT).show();
    }


    /**
     * beepPlayer and quantityFormat are fields with no initializer here, so they must be assigned before
     * the first scan or this throws.
     */
    public void addScannedItem(String scannedValue) {

        beepPlayer.start();

        // The same one-unit draw as addItem, used for barcodes typed in sell mode. It reads
        // listValues and costs from findItemDetails for a new item and takes the row id from
        // itemId.
        ArrayList<InvoiceRow> foundItems = database.getItemLines(scannedValue);

        // Each cart entry takes six consecutive rows: barcode, lot values, lot costs, names, counts, slots
        int cartIndex = cartRows.contains(scannedValue) ? cartRows.indexOf(scannedValue) : -1;

        String updatedListValues = "";
        String existingListValues = "";
        String existingCosts = "";
        String existingNames = "";
        String existingCounts = "";
        String existingSlots = "";
        String existingMaxPrice = "";

        // An item already in the cart takes its remaining lots and drawn slots from its cartRows
        // block and its price from its row.
        if (cartIndex != -1) {
            existingListValues = (String) cartRows.get(cartIndex + 1);
            existingCosts = (String) cartRows.get(cartIndex + 2);
            existingNames = (String) cartRows.get(cartIndex + 3);
            existingCounts = (String) cartRows.get(cartIndex + 4);
            existingSlots = (String) cartRows.get(cartIndex + 5);
            existingMaxPrice = cartItems2.get(cartIndex / 6).unitPrice;
        } else {
            ArrayList<InvoiceItem> details = database.findItemDetails(scannedValue);

            existingListValues = details.get(0).listValues;
            existingCosts = details.get(0).costs;
        }

        String updatedCosts;
        String maxPriceLocal = existingMaxPrice;

        // With lot data the lists are rebuilt, one unit is drawn and the strings joined again;
        // without it the else at the end only adjusts a slot count.
        if (!existingListValues.isEmpty()) {
            String[] values = existingListValues.split("#");
            String[] costs = existingCosts.split("#");

            ArrayList<String> list_values = new ArrayList<>();
            ArrayList<String> costs_list = new ArrayList<>();

            // Each lot takes six consecutive entries in both lists
            for (int k = 0; k < values.length; k++) {
                list_values.add(values[k]);
                costs_list.add(costs[k]);
            }

            // An undated first lot (date "0") is drawn from first.
            if (costs_list.get(0).equals("0")) {
                String[] slotValues = existingSlots.split("#");

                int slotIndex = -1;
                for (int i = 0; i < slotValues.length; i++) {
                    if (list_values.get(3).equals(slotValues[i])) {
                        slotIndex = i;
                        break;
                    }
                }

                // First draw from this lot: a new slot with the lot name, a count of 1 and the lot
                // id.
                if (slotIndex == -1) {
                    existingNames += list_values.get(1) + "#";
                    existingCounts += "1#";
                    existingSlots += list_values.get(3) + "#";

                } else {
                    // Known slot: its count rises by one and the counts string is rebuilt, so
                    // "1#3#" with slot 1 gives "1#4#".
                    String[] countValues = existingCounts.split("#");

                    double parsedCount = Double.parseDouble(countValues[slotIndex]) + 1.0;

                    String updatedCount = quantityFormat.format(parsedCount);

                    existingCounts = "";

                    for (int j = 0; j < countValues.length; j++) {
                        if (j == slotIndex) {
                            existingCounts += updatedCount + "#";
                        } else {
                            existingCounts += countValues[j] + "#";
                        }
                    }
                }

                if (maxPriceLocal.isEmpty()) {
                    maxPriceLocal = list_values.get(2);
                } else {
                    if (Double.parseDouble(list_values.get(2)) > Double.parseDouble(maxPriceLocal)) {
                        maxPriceLocal = list_values.get(2);
                    }
                }

                // Quantity of the undated lot after taking one unit.
                Double quantity = Double.parseDouble(list_values.get(0)) - 1;

                if (quantity <= 0.0) {

                    int removeIndex = 0;

                    // A one-pass loop that p-- repeats; each pass removes a used-up lot starting
                    // at removeIndex.
                    for (int p = 0; p < 1; p++) {

                        for (int p2 = 0; p2 < 6; p2++) {
                            list_values.remove(removeIndex);
                            costs_list.remove(removeIndex);
                        }
                        // No lot is left; the first slot already counts the whole unit.
                        if (list_values.isEmpty()) {
                            break;
                        }

                        if (quantity != 0) {
                            // Smallest date among the remaining lots, checked at every sixth
                            // entry.
                            Long amount_needed = Long.parseLong(costs_list.get(0));

                            int index = -1;

                            for (int m = 6; m < costs_list.size(); m += 6) {

                                if (index == -1) {
                                    index = 0;
                                }

                                if (amount_needed > Long.parseLong(costs_list.get(m))) {
                                    amount_needed = Long.parseLong(costs_list.get(m));
                                    index = m;
                                }
                            }

                            if (index == -1) {
                                index = 0;
                            }

                            if (Double.parseDouble(list_values.get(index + 2)) > Double.parseDouble(maxPriceLocal)) {
                                maxPriceLocal = list_values.get(index + 2);
                            }

                            // quantity is negative here, so this lowers the lot by the shortfall:
                            // a lot of 3 with quantity -0.5 becomes 2.5.
                            double newAmount = Double.parseDouble(list_values.get(index));
                            newAmount -= quantity * -1;
                            quantity = newAmount;

                            list_values.set(index, "" + quantity);

                            // Still short: drop this lot as well on the next pass
                            if (quantity <= 0.0) {
                                p--;
                                removeIndex = index;
                            }
                        }
                    }

                } else {
                    // The lot still has stock; its new quantity goes back as Double text, such as
                    // "4.0".
                    list_values.set(0, "" + quantity);
                }

                // Joins the remaining lots; when every lot was removed both strings stay empty.
                updatedCosts = "";
                for (int g = 0; g < list_values.size(); g++) {
                    updatedListValues += list_values.get(g) + "#";
                    updatedCosts += costs_list.get(g) + "#";
                }

            } else {
                // Dated first lot: look for the oldest lot; index stays -1 when there is only one.
                Long amount_needed = Long.parseLong(costs_list.get(0));

                int index = -1;

                for (int m = 6; m < costs_list.size(); m += 6) {

                    if (index == -1) {
                        index = 0;
                    }

                    if (amount_needed > Long.parseLong(costs_list.get(m))) {
                        amount_needed = Long.parseLong(costs_list.get(m));
                        index = m;
                    }
                }

                // A single lot is drawn from directly.
                if (index == -1) {

                    String[] slotsAll = existingSlots.split("#");

                    int slotIndex = -1;
                    for (int i = 0; i < slotsAll.length; i++) {
                        if (list_values.get(3).equals(slotsAll[i])) {
                            slotIndex = i;
                            break;
                        }
                    }

                    if (slotIndex == -1) {
                        existingNames += list_values.get(1) + "#";
                        existingCounts += "1#";
                        existingSlots += list_values.get(3) + "#";
                    } else {
                        String[] countValues = existingCounts.split("#");

                        double parsedCount = Double.parseDouble(countValues[slotIndex]) + 1.0;

                        String updatedCount = quantityFormat.format(parsedCount);

                        existingCounts = "";

                        for (int j = 0; j < countValues.length; j++) {
                            if (j == slotIndex) {
                                existingCounts += updatedCount + "#";
                            } else {
                                existingCounts += countValues[j] + "#";
                            }
                        }
                    }

                    Double quantity = Double.parseDouble(list_values.get(0)) - 1;

                    // The only lot ran out, so no lot string is kept for this item.
                    if (quantity <= 0.0) {
                        updatedCosts = "";
                    } else {
                        list_values.set(0, "" + quantity);

                        updatedCosts = "";
                        for (int g = 0; g < list_values.size(); g++) {
                            updatedListValues += list_values.get(g) + "#";
                            updatedCosts += costs_list.get(g) + "#";

                        }
                    }

                    if (maxPriceLocal.isEmpty()) {
                        maxPriceLocal = list_values.get(2);
                    } else {
                        if (Double.parseDouble(list_values.get(2)) > Double.parseDouble(maxPriceLocal)) {
                            maxPriceLocal = list_values.get(2);
                        }
                    }

                } else {

                    if (maxPriceLocal.isEmpty()) {
                        maxPriceLocal = list_values.get(index + 2);
                    } else {
                        if (Double.parseDouble(list_values.get(index + 2)) > Double.parseDouble(maxPriceLocal)) {
                            maxPriceLocal = list_values.get(index + 2);
                        }
                    }

                    // Several lots: one unit comes off the oldest.
                    Double quantity = Double.parseDouble(list_values.get(index)) - 1;

                    if (quantity <= 0.0) {

                        String[] slotsAll2 = existingSlots.split("#");

                        int slotIndex = -1;
                        for (int i = 0; i < slotsAll2.length; i++) {
                            if (list_values.get(index + 3).equals(slotsAll2[i])) {
                                slotIndex = i;
                                break;
                            }
                        }

                        // The slot is credited the lot's whole remaining quantity, since the lot
                        // gives all it has.
                        if (slotIndex == -1) {
                            existingNames += list_values.get(index + 1) + "#";
                            existingCounts += list_values.get(index) + "#";
                            existingSlots += list_values.get(index + 3) + "#";
                        } else {
                            String[] countValues = existingCounts.split("#");

                            double parsedCount = Double.parseDouble(countValues[slotIndex]) + Double.parseDouble(list_values.get(index));

                            String updatedCount = quantityFormat.format(parsedCount);

                            existingCounts = "";

                            for (int j = 0; j < countValues.length; j++) {
                                if (j == slotIndex) {
                                    existingCounts += updatedCount + "#";
                                } else {
                                    existingCounts += countValues[j] + "#";
                                }
                            }
                        }

                        // Removes the used-up lot at index and, while quantity stays at or below
                        // zero, keeps drawing from the next oldest lot.
                        for (int p = 0; p < 1; p++) {

                            for (int p2 = 0; p2 < 6; p2++) {
                                list_values.remove(index);
                                costs_list.remove(index);
                            }
                            // No lot is left: the shortfall goes to the last slot, so the counts still
                            // sum to the cart quantity.
                            if (list_values.isEmpty()) {
                                existingCounts = addToLastCount(existingCounts, -quantity);
                                break;
                            }

                            if (quantity != 0) {

                                Long amount_needed2 = Long.parseLong(costs_list.get(0));

                                index = -1;

                                for (int m = 6; m < costs_list.size(); m += 6) {

                                    if (index == -1) {
                                        index = 0;
                                    }

                                    if (amount_needed2 > Long.parseLong(costs_list.get(m))) {
                                        amount_needed2 = Long.parseLong(costs_list.get(m));
                                        index = m;
                                    }
                                }

                                if (index == -1) {
                                    index = 0;
                                }

                                // Worked case: the oldest lot held 0.5, so quantity is -0.5; the
                                // next lot of 3 becomes 2.5, and its new slot is credited 3 - 2.5
                                // = 0.5, so the counts add up to one unit.
                                double newAmount = Double.parseDouble(list_values.get(index));
                                newAmount -= quantity * -1;
                                quantity = newAmount;

                                double previousAmount = Double.parseDouble(list_values.get(index));
                                list_values.set(index, "" + quantity);

                                String[] slotsAll3 = existingSlots.split("#");

                                int slotIndex2 = -1;
                                for (int i = 0; i < slotsAll3.length; i++) {
                                    if (list_values.get(index + 3).equals(slotsAll3[i])) {
                                        slotIndex2 = i;
                                        break;
                                    }
                                }

                                if (slotIndex2 == -1) {
                                    existingNames += list_values.get(index + 1) + "#";

                                    // A lot that also fell short is credited all it had.
                                    if (quantity < 0) {
                                        existingCounts += quantityFormat.format(previousAmount) + "#";
                                    } else {
                                        existingCounts += quantityFormat.format(previousAmount - newAmount) + "#";
                                    }

                                    existingSlots += list_values.get(index + 3) + "#";
                                } else {

                                    String[] countValues = existingCounts.split("#");

                                    double parsedCount = Double.parseDouble(countValues[slotIndex2]) + 1.0;

                                    String updatedCount = quantityFormat.format(parsedCount);

                                    existingCounts = "";

                                    for (int j = 0; j < countValues.length; j++) {
                                        if (j == slotIndex2) {
                                            existingCounts += updatedCount + "#";
                                        } else {
                                            existingCounts += countValues[j] + "#";
                                        }
                                    }
                                }

                                // Still short: drop this lot as well on the next pass
                                if (quantity <= 0.0) {
                                    // The next pass removes at index, which now points at this
                                    // lot.
                                    p--;
                                }

                                if (Double.parseDouble(list_values.get(index + 2)) > Double.parseDouble(maxPriceLocal)) {
                                    maxPriceLocal = list_values.get(index + 2);
                                }
                            }
                        }

                    } else {
                        // Enough stock in the oldest lot: one unit off the lot and one unit onto
                        // its slot.
                        list_values.set(index, "" + quantity);

                        String[] slotsAll3 = existingSlots.split("#");

                        int slotIndex2 = -1;
                        for (int i = 0; i < slotsAll3.length; i++) {
                            if (list_values.get(index + 3).equals(slotsAll3[i])) {
                                slotIndex2 = i;
                                break;
                            }
                        }

                        if (slotIndex2 == -1) {
                            existingNames += list_values.get(index + 1) + "#";
                            existingCounts += 1 + "#";
                            existingSlots += list_values.get(index + 3) + "#";
                        } else {
                            String[] countValues3 = existingCounts.split("#");

                            double parsedCount = Double.parseDouble(countValues3[slotIndex2]) + 1.0;

                            String updatedCount = quantityFormat.format(parsedCount);

                            existingCounts = "";

                            for (int j = 0; j < countValues3.length; j++) {
                                if (j == slotIndex2) {
                                    existingCounts += updatedCount + "#";
                                } else {
                                    existingCounts += countValues3[j] + "#";
                                }
                            }
                        }
                    }

                    updatedCosts = "";
                    for (int g = 0; g < list_values.size(); g++) {
                        updatedListValues += list_values.get(g) + "#";
                        updatedCosts += costs_list.get(g) + "#";
                    }
                }
            }

        } else {
            // No lot data: the first add opens a slot with the item name and id "0"; later adds
            // raise the last count by one.
            String lastSlot = existingSlots.split("#")[0];
            if (lastSlot.isEmpty()) {
                existingNames += foundItems.get(0).name + "#";
                existingCounts += "1#";
                existingSlots += "0#";
                updatedCosts = "";
            } else {
                String[] countValues4 = existingCounts.split("#");

                double parsedCount = Double.parseDouble(countValues4[countValues4.length - 1]) + 1.0;

                String updatedCount = quantityFormat.format(parsedCount);

                existingCounts = "";

                for (int p = 0; p < countValues4.length; p++) {
                    if (p == countValues4.length - 1) {
                        existingCounts += updatedCount + "#";
                    } else {
                        existingCounts += countValues4[p] + "#";
                    }
                }
                updatedCosts = "";
            }
        }

        // Without a drawn lot price the item's unit price is used.
        String finalMaxPrice = maxPriceLocal.isEmpty() ? foundItems.get(0).unitPrice : maxPriceLocal;
        String selectedItemId = foundItems.get(0).itemId;

        String finalCount;
        // New item: six strings appended and a row with quantity 1. Existing item: strings
        // replaced in place and the quantity raised by one.
        if (cartIndex == -1) {
            cartRows.add(scannedValue);
            cartRows.add(updatedListValues);
            cartRows.add(updatedCosts);
            cartRows.add(existingNames);
            cartRows.add(existingCounts);
            cartRows.add(existingSlots);
            cartItems2.add(new InvoiceRow(selectedItemId, scannedValue, "1", finalMaxPrice, existingNames, existingCounts));
            finalCount = "1";
        } else {
            cartRows.set(cartIndex + 1, updatedListValues);
            cartRows.set(cartIndex + 2, updatedCosts);
            cartRows.set(cartIndex + 3, existingNames);
            cartRows.set(cartIndex + 4, existingCounts);
            cartRows.set(cartIndex + 5, existingSlots);
            finalCount = quantityFormat.format(Double.parseDouble(cartItems2.get(cartIndex / 6).quantity) + 1.0);
            cartItems2.set(cartIndex / 6, new InvoiceRow(selectedItemId, scannedValue, finalCount, finalMaxPrice, existingNames, existingCounts));
        }

        String availableQty = foundItems.get(0).quantity;
        // The add is kept even beyond the stored stock; the toast only warns.
        if (Double.parseDouble(finalCount) > Double.parseDouble(availableQty)) {
            if (Double.parseDouble(availableQty) == 0.0) {
                Toast.makeText(getApplicationContext(), "تنبيه: لايوجد رصيد بالمخزن لهذا الصنف", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getApplicationContext(), "تنبيه: الكمية المتاحة بالمخزن " + quantityFormat.format(Double.parseDouble(availableQty)) + " فقط", Toast.LENGTH_LONG).show();
            }
        }

        refreshInvoiceList();
    }


    /**
     * Adds one unit of the item named in the search field to the sell cart; the autocomplete pick
     * and the add button use it in mode 0. It follows the scheme of addItem, but starts from
     * findItemDetails quantities and costs, picks the lot with the lowest second-list value, and
     * writes some quantities through quantityFormat.
     */
    public void addsell_item() {

        String item = itemSearch.getText().toString();
        if (item.isEmpty()) {
            Toast.makeText(Sell_items2.this, "ادخل اسم الصنف", Toast.LENGTH_SHORT).show();
        } else {
            // Only names loaded from getItemNames2 are accepted.
            if (!cartItems.contains(item)) {
                Toast.makeText(Sell_items2.this, "هذا الصنف غير موجود بالمخزن", Toast.LENGTH_SHORT).show();
            } else {
                // Row 0 gives the party name for items without lots, the row id, the fallback
                // price and the stock quantity.
                ArrayList<InvoiceRow> halfTransactionRow = database.getItemLines(item);

                boolean exist = cartRows.contains(item);
                String existerquantitiesneworder = "";
                String existerqty;
                String existerprice2;
                String existercategoriesids;
                String existercategoriesideach;
                String existercategoriesidss;
                String existerprice1;
                int rowlocation;

                // if exist that means row exist
                if (exist) {
                    //row location=place in the cart
                    rowlocation = cartRows.indexOf(item);
                    existerqty = cartRows.get(rowlocation + 1);
                    existerprice2 = cartRows.get(rowlocation + 2);
                    existercategoriesids = cartRows.get(rowlocation + 3);
                    existercategoriesideach = cartRows.get(rowlocation + 4);
                    existercategoriesidss = cartRows.get(rowlocation + 5);
                    // existerprice1 carries the highest lot price already charged for this cart
                    // line.
                    existerprice1 = cartItems2.get(rowlocation / 6).unitPrice;
                } else {
                    ArrayList<InvoiceItem> existerinfo = database.findItemDetails(item);
                    existerqty = existerinfo.get(0).quantities;
                    existerprice2 = existerinfo.get(0).costs;
                    existercategoriesids = "";
                    existercategoriesideach = "";
                    existercategoriesidss = "";
                    existerprice1 = "";
                    rowlocation = -1;
                }

                String existerpricesneworder;
                String existereachneworder;

                // Empty quantities mean the item has no lots; the last else below handles that.
                if (!existerqty.isEmpty()) {
                    String[] Shontar2 = existerqty.split("#");
                    String[] prices2 = existerprice2.split("#");
                    ArrayList<String> first2 = new ArrayList<>();
                    ArrayList<String> second = new ArrayList<>();
                    for (int i = 0; i < Shontar2.length; i++) {
                        first2.add(Shontar2[i]);
                        second.add(prices2[i]);
                    }
                    //A condition is here to check if the prices not zero
                    if (!second.get(0).equals("0")) {

                        // every batch takes 6 entries; pick the batch with the lowest cost
                        Long lowestprice = Long.parseLong(second.get(0));
                        int locationbyde = -1;
                        for (int i = 6; i < second.size(); i = i + 6) {
                            if (locationbyde == -1) locationbyde = 0;
                            if (lowestprice > Long.parseLong(second.get(i))) {
                                lowestprice = Long.parseLong(second.get(i));
                                locationbyde = i;
                            }
                        }

                        // A single lot is drawn from directly.
                        if (locationbyde == -1) {
                            // check if the category that in sell exists inside array of categories exsisted at cart
                            String[] itemsexsistedatcart = existercategoriesidss.split("#");
                            int location12 = -1;
                            for (int i = 0; i < itemsexsistedatcart.length; i++) {
                                if (first2.get(3).equals(itemsexsistedatcart[i])) {
                                    location12 = i;
                                    break;
                                }
                            }
                            if (location12 == -1) {
                                existercategoriesids = existercategoriesids + first2.get(1) + "#";
                                existereachneworder = existercategoriesideach + "1#";
                                existercategoriesidss = existercategoriesidss + first2.get(3) + "#";
                            } else {
                                String[] splararray = existercategoriesideach.split("#");
                                String valueofarray = quantityFormat.format(Double.parseDouble(splararray[location12]) + 1);
                                existereachneworder = "";
                                for (int i = 0; i < splararray.length; i++) {
                                    if (i == location12) {
                                        existereachneworder = existereachneworder + valueofarray + "#";
                                    } else {
                                        existereachneworder = existereachneworder + splararray[i] + "#";
                                    }
                                }
                            }

                            // Once the only lot is used up, both lot strings become empty for this
                            // item.
                            double remaining = Double.parseDouble(first2.get(0)) - 1;
                            if (remaining <= 0) {
                                existerpricesneworder = "";
                            } else {
                                first2.set(0, "" + remaining);
                                existerpricesneworder = "";
                                for (int i = 0; i < first2.size(); i++) {
                                    existerquantitiesneworder = existerquantitiesneworder + first2.get(i) + "#";
                                    existerpricesneworder = existerpricesneworder + second.get(i) + "#";
                                }
                            }

                            if (existerprice1.isEmpty()) {
                                existerprice1 = first2.get(2);
                            } else if (Double.parseDouble(first2.get(2)) > Double.parseDouble(existerprice1)) {
                                existerprice1 = first2.get(2);
                            }

                        } else {

                            // Several lots: the chosen lot's price at offset 2 may raise the line
                            // price.
                            if (existerprice1.isEmpty()) {
                                existerprice1 = first2.get(locationbyde + 2);
                            } else {
                                if (Double.parseDouble(first2.get(locationbyde + 2)) > Double.parseDouble(existerprice1)) {
                                    existerprice1 = first2.get(locationbyde + 2);
                                }
                            }
                            double remaining = Double.parseDouble(first2.get(locationbyde)) - 1;

                            if (remaining <= 0) {
                                // check if the category that in sell exists inside array of categories exsisted at cart
                                String[] itemsexsistedatcart = existercategoriesidss.split("#");
                                int location12 = -1;
                                for (int i = 0; i < itemsexsistedatcart.length; i++) {
                                    if (first2.get(locationbyde + 3).equals(itemsexsistedatcart[i])) {
                                        location12 = i;
                                        break;
                                    }
                                }
                                if (location12 == -1) {
                                    existercategoriesids = existercategoriesids + first2.get(locationbyde + 1) + "#";
                                    existereachneworder = existercategoriesideach
                                            + quantityFormat.format(Double.parseDouble(first2.get(locationbyde))) + "#";
                                    existercategoriesidss = existercategoriesidss + first2.get(locationbyde + 3) + "#";
                                } else {
                                    String[] splararray = existercategoriesideach.split("#");
                                    String valueofarray = quantityFormat.format(Double.parseDouble(splararray[location12])
                                            + Double.parseDouble(first2.get(locationbyde)));
                                    existereachneworder = "";
                                    for (int i = 0; i < splararray.length; i++) {
                                        if (i == location12) {
                                            existereachneworder = existereachneworder + valueofarray + "#";
                                        } else {
                                            existereachneworder = existereachneworder + splararray[i] + "#";
                                        }
                                    }
                                }

                                // drop the used up batch and take what is still missing from the next cheapest one
                                int again = 0;
                                // again < 1 allows one pass; setting again to -1 before again++
                                // repeats it while each next lot also runs out.
                                while (again < 1) {
                                    for (int i = 0; i < 6; i++) {
                                        first2.remove(locationbyde);
                                        second.remove(locationbyde);
                                    }

                                    //to check if the first2 array not empty
                                    if (!first2.isEmpty()) {
                                        // A zero remainder means the lot ran out exactly, and
                                        // nothing more is drawn.
                                        if (remaining != 0) {
                                            lowestprice = Long.parseLong(second.get(0));
                                            locationbyde = -1;
                                            for (int i1 = 6; i1 < second.size(); i1 = i1 + 6) {
                                                if (locationbyde == -1) locationbyde = 0;
                                                if (lowestprice > Long.parseLong(second.get(i1))) {
                                                    lowestprice = Long.parseLong(second.get(i1));
                                                    locationbyde = i1;
                                                }
                                            }
                                            if (locationbyde == -1) locationbyde = 0;

                                            double batchquantity = Double.parseDouble(first2.get(locationbyde));
                                            // remaining is the negative shortfall: a batch of 2
                                            // with remaining -0.75 becomes 1.25, and its new slot
                                            // is credited 2 - 1.25 = 0.75, which with the 0.25
                                            // from the first lot makes one unit.
                                            remaining = batchquantity - remaining * -1;
                                            first2.set(locationbyde, "" + quantityFormat.format(remaining));

                                            String[] categoryitemscheck = existercategoriesidss.split("#");
                                            int LocationVal = -1;
                                            for (int x = 0; x < categoryitemscheck.length; x++) {
                                                if (first2.get(locationbyde + 3).equals(categoryitemscheck[x])) {
                                                    LocationVal = x;
                                                    break;
                                                }
                                            }
                                            if (LocationVal == -1) {
                                                existercategoriesids = existercategoriesids + first2.get(locationbyde + 1) + "#";
                                                // A lot that also falls short is credited its whole
                                                // quantity.
                                                if (remaining < 0) {
                                                    existereachneworder = existereachneworder + batchquantity + "#";
                                                } else {
                                                    existereachneworder = existereachneworder
                                                            + quantityFormat.format(batchquantity - remaining) + "#";
                                                }
                                                existercategoriesidss = existercategoriesidss + first2.get(locationbyde + 3) + "#";
                                            } else {
                                                String[] splarary = existereachneworder.split("#");
                                                String valuearray = quantityFormat.format(Double.parseDouble(splarary[LocationVal]) + 1);
                                                existereachneworder = "";
                                                for (int j = 0; j < splarary.length; j++) {
                                                    if (j == LocationVal) {
                                                        existereachneworder = existereachneworder + valuearray + "#";
                                                    } else {
                                                        existereachneworder = existereachneworder + splarary[j] + "#";
                                                    }
                                                }
                                            }
                                            if (remaining <= 0) {
                                                again = -1;
                                            }
                                            if (Double.parseDouble(first2.get(locationbyde + 2)) > Double.parseDouble(existerprice1)) {
                                                existerprice1 = first2.get(locationbyde + 2);
                                            }
                                        }
                                        again++;
                                        continue;
                                    }

                                    // no batch left: the missing quantity goes to the last category
                                    String[] splarary = existereachneworder.split("#");
                                    String valuearray = quantityFormat.format(Double.parseDouble(splarary[splarary.length - 1]) + remaining * -1);
                                    existereachneworder = "";
                                    for (int j = 0; j < splarary.length; j++) {
                                        if (j == splarary.length - 1) {
                                            existereachneworder = existereachneworder + valuearray + "#";
                                        } else {
                                            existereachneworder = existereachneworder + splarary[j] + "#";
                                        }
                                    }
                                    break;
                                }
                                // Both lot strings are rebuilt below from the lots that remain.
                                existerpricesneworder = "";
                            } else {
                                //when the count of items in the invoices remain greater than zero
                                String ThereIsExistinRow = quantityFormat.format(remaining);
                                existerpricesneworder = "";
                                first2.set(locationbyde, "" + ThereIsExistinRow);
                                String[] categoryitems = existercategoriesidss.split("#");
                                int na3 = -1;
                                for (int a = 0; a < categoryitems.length; a++) {
                                    if (first2.get(locationbyde + 3).equals(categoryitems[a])) {
                                        na3 = a;
                                        break;
                                    }
                                }
                                if (na3 == -1) {
                                    existercategoriesids = existercategoriesids + first2.get(locationbyde + 1) + "#";
                                    existereachneworder = existercategoriesideach + "1#";
                                    existercategoriesidss = existercategoriesidss + first2.get(locationbyde + 3) + "#";
                                } else {
                                    String[] array1 = existercategoriesideach.split("#");
                                    String value = quantityFormat.format(Double.parseDouble(array1[na3]) + 1);
                                    existereachneworder = "";
                                    for (int i = 0; i < array1.length; i++) {
                                        if (i == na3) {
                                            existereachneworder = existereachneworder + value + "#";
                                        } else {
                                            existereachneworder = existereachneworder + array1[i] + "#";
                                        }
                                    }
                                }
                            }

                            // Resets and rebuilds both lot strings from the lists.
                            existerquantitiesneworder = "";
                            for (int i1 = 0; i1 < first2.size(); i1++) {
                                existerquantitiesneworder = existerquantitiesneworder + first2.get(i1) + "#";
                                existerpricesneworder = existerpricesneworder + second.get(i1) + "#";
                            }
                        }
                    } else {
                        // Undated first lot (key "0"): drawn from first.
                        existerpricesneworder = "";
                        double remaining = Double.parseDouble(first2.get(0)) - 1;
                        if (existerprice1.isEmpty()) {
                            existerprice1 = first2.get(2);
                        } else if (Double.parseDouble(first2.get(2)) > Double.parseDouble(existerprice1)) {
                            existerprice1 = first2.get(2);
                        }

                        if (remaining <= 0) {
                            // check if the category that in sell exists inside array of categories exsisted at cart
                            String[] itemsexsistedatcart = existercategoriesidss.split("#");
                            int location12 = -1;
                            for (int i = 0; i < itemsexsistedatcart.length; i++) {
                                if (first2.get(3).equals(itemsexsistedatcart[i])) {
                                    location12 = i;
                                    break;
                                }
                            }
                            if (location12 == -1) {
                                existercategoriesids = existercategoriesids + first2.get(1) + "#";
                                existereachneworder = existercategoriesideach
                                        + quantityFormat.format(Double.parseDouble(first2.get(0))) + "#";
                                existercategoriesidss = existercategoriesidss + first2.get(3) + "#";
                            } else {
                                String[] splararray = existercategoriesideach.split("#");
                                String valueofarray = quantityFormat.format(Double.parseDouble(splararray[location12])
                                        + Double.parseDouble(first2.get(0)));
                                existereachneworder = "";
                                for (int i = 0; i < splararray.length; i++) {
                                    if (i == location12) {
                                        existereachneworder = existereachneworder + valueofarray + "#";
                                    } else {
                                        existereachneworder = existereachneworder + splararray[i] + "#";
                                    }
                                }
                            }

                            // drop the used up batch and take what is still missing from the next cheapest one
                            int again = 0;
                            // Removal starts at the first lot, the undated one, and moves to
                            // removeat when a later lot runs out.
                            int removeat = 0;
                            while (again < 1) {
                                for (int i = 0; i < 6; i++) {
                                    first2.remove(removeat);
                                    second.remove(removeat);
                                }

                                if (!first2.isEmpty()) {
                                    if (remaining != 0) {
                                        Long lowestprice = Long.parseLong(second.get(0));
                                        int locationbyde = -1;
                                        for (int i1 = 6; i1 < second.size(); i1 = i1 + 6) {
                                            if (locationbyde == -1) locationbyde = 0;
                                            if (lowestprice > Long.parseLong(second.get(i1))) {
                                                lowestprice = Long.parseLong(second.get(i1));
                                                locationbyde = i1;
                                            }
                                        }
                                        if (locationbyde == -1) locationbyde = 0;

                                        if (Double.parseDouble(first2.get(locationbyde + 2)) > Double.parseDouble(existerprice1)) {
                                            existerprice1 = first2.get(locationbyde + 2);
                                        }
                                        double batchquantity = Double.parseDouble(first2.get(locationbyde));
                                        remaining = batchquantity - remaining * -1;
                                        first2.set(locationbyde, "" + quantityFormat.format(remaining));

                                        String[] categoryitemscheck = existercategoriesidss.split("#");
                                        int LocationVal = -1;
                                        for (int x = 0; x < categoryitemscheck.length; x++) {
                                            if (first2.get(locationbyde + 3).equals(categoryitemscheck[x])) {
                                                LocationVal = x;
                                                break;
                                            }
                                        }
                                        if (LocationVal == -1) {
                                            existercategoriesids = existercategoriesids + first2.get(locationbyde + 1) + "#";
                                            if (remaining < 0) {
                                                existereachneworder = existereachneworder + batchquantity + "#";
                                            } else {
                                                existereachneworder = existereachneworder
                                                        + quantityFormat.format(batchquantity - remaining) + "#";
                                            }
                                            existercategoriesidss = existercategoriesidss + first2.get(locationbyde + 3) + "#";
                                        } else {
                                            String[] splarary = existereachneworder.split("#");
                                            String valuearray = quantityFormat.format(Double.parseDouble(splarary[LocationVal]) + 1);
                                            existereachneworder = "";
                                            for (int j = 0; j < splarary.length; j++) {
                                                if (j == LocationVal) {
                                                    existereachneworder = existereachneworder + valuearray + "#";
                                                } else {
                                                    existereachneworder = existereachneworder + splarary[j] + "#";
                                                }
                                            }
                                        }
                                        if (remaining <= 0) {
                                            removeat = locationbyde;
                                            again = -1;
                                        }
                                    }
                                    again++;
                                    continue;
                                }

                                // no batch left: the missing quantity goes to the last category
                                String[] splarary = existereachneworder.split("#");
                                String valuearray = quantityFormat.format(Double.parseDouble(splarary[splarary.length - 1]) + remaining * -1);
                                existereachneworder = "";
                                for (int j = 0; j < splarary.length; j++) {
                                    if (j == splarary.length - 1) {
                                        existereachneworder = existereachneworder + valuearray + "#";
                                    } else {
                                        existereachneworder = existereachneworder + splarary[j] + "#";
                                    }
                                }
                                break;
                            }
                        } else {
                            // Enough stock: the undated lot is lowered through quantityFormat, so
                            // 3 becomes "2".
                            first2.set(0, "" + quantityFormat.format(remaining));
                            String[] itemsexsistedatcart = existercategoriesidss.split("#");
                            int location12 = -1;
                            for (int i = 0; i < itemsexsistedatcart.length; i++) {
                                if (first2.get(3).equals(itemsexsistedatcart[i])) {
                                    location12 = i;
                                    break;
                                }
                            }
                            if (location12 == -1) {
                                existercategoriesids = existercategoriesids + first2.get(1) + "#";
                                existereachneworder = existercategoriesideach + "1#";
                                existercategoriesidss = existercategoriesidss + first2.get(3) + "#";
                            } else {
                                String[] splararray = existercategoriesideach.split("#");
                                String valueofarray = quantityFormat.format(Double.parseDouble(splararray[location12]) + 1);
                                existereachneworder = "";
                                for (int i = 0; i < splararray.length; i++) {
                                    if (i == location12) {
                                        existereachneworder = existereachneworder + valueofarray + "#";
                                    } else {
                                        existereachneworder = existereachneworder + splararray[i] + "#";
                                    }
                                }
                            }
                        }

                        existerquantitiesneworder = "";
                        for (int i = 0; i < first2.size(); i++) {
                            existerquantitiesneworder = existerquantitiesneworder + first2.get(i) + "#";
                            existerpricesneworder = existerpricesneworder + second.get(i) + "#";
                        }
                    }
                } else {
                    existerpricesneworder = "";
                    // No lots: the first add opens a slot with the party name and id "0"; later
                    // adds raise the last count by one.
                    if (existercategoriesidss.split("#")[0].isEmpty()) {
                        existercategoriesids = existercategoriesids + halfTransactionRow.get(0).party + "#";
                        existereachneworder = existercategoriesideach + "1#";
                        existercategoriesidss = existercategoriesidss + "0#";
                        existerquantitiesneworder = "";
                    } else {
                        String[] split = existercategoriesideach.split("#");
                        String value = quantityFormat.format(Double.parseDouble(split[split.length - 1]) + 1);
                        existereachneworder = "";
                        for (int l = 0; l < split.length; l++) {
                            if (l == split.length - 1) existereachneworder = existereachneworder + value + "#";
                            else existereachneworder = existereachneworder + split[l] + "#";
                        }
                        existerquantitiesneworder = "";
                    }
                }

                if (existerprice1.isEmpty()) {
                    existerprice1 = halfTransactionRow.get(0).unitPrice;
                }
                // The row id of a cart line comes from the invoiceNumber field of row 0.
                String existerinvoice = halfTransactionRow.get(0).invoiceNumber;
                // New line: six cartRows strings and a row with quantity 1. Existing line: strings
                // replaced and the quantity raised by one, kept at rowlocation / 6.
                if (rowlocation == -1) {
                    cartRows.add(item);
                    cartRows.add(existerquantitiesneworder);
                    cartRows.add(existerpricesneworder);
                    cartRows.add(existercategoriesids);
                    cartRows.add(existereachneworder);
                    cartRows.add(existercategoriesidss);
                    cartItems2.add(new InvoiceRow(existerinvoice, item, "1", existerprice1, existercategoriesids, existereachneworder));
                    existerqty = "1";
                } else {

                    cartRows.set(rowlocation + 1, existerquantitiesneworder);
                    cartRows.set(rowlocation + 2, existerpricesneworder);
                    cartRows.set(rowlocation + 3, existercategoriesids);
                    cartRows.set(rowlocation + 4, existereachneworder);
                    cartRows.set(rowlocation + 5, existercategoriesidss);
                    existerqty = quantityFormat.format((Double.parseDouble(cartItems2.get(rowlocation / 6).quantity) + 1));
                    cartItems2.set(rowlocation / 6, new InvoiceRow(existerinvoice, item, existerqty, existerprice1, existercategoriesids, existereachneworder));

                }
                String existerqty1 = halfTransactionRow.get(0).quantity;
                // Going over the stored quantity only warns.
                if (Double.parseDouble(existerqty) > Double.parseDouble(existerqty1)) {
                    if (Double.parseDouble(existerqty1) == 0) {
                        Toast.makeText(getApplicationContext(), "تنبيه: لايوجد رصيد بالمخزن لهذا الصنف", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getApplicationContext(), "تنبيه: الكمية المتاحة بالمخزن " + quantityFormat.format(Double.parseDouble(existerqty1)) + " فقط", Toast.LENGTH_LONG).show();
                    }
                }
                refreshInvoiceList();
            }
        }
    }



    /**
     * Adds one unit to the return list (mode 1). position -1 means look the item up by name, from
     * the search field or, when scannedBarcode is set, from the scanned name; a position from a
     * list tap skips the name checks and uses that line. A new line takes its details from
     * getItemDetails and folds one unit into its stock strings through allocateStock; an existing
     * line folds one more unit into its own strings.
     */
    public void addSellItem(int position, String scannedBarcode) {
        String itemName;
        if (scannedBarcode.isEmpty()) {
            itemName = this.itemSearch.getText().toString();
        } else {
            itemName = scannedBarcode;
        }
        boolean nameEmpty = itemName.isEmpty();
        boolean notInStore = !this.cartItems.contains(itemName);
        // A tapped list line is accepted without the name checks.
        if (position != -1) {
            nameEmpty = false;
            notInStore = false;
        }
        if (nameEmpty) {
            Toast.makeText(this, "ادخل اسم الصنف", 0).show();
        } else if (notInStore) {
            Toast.makeText(this, "هذا الصنف غير موجود بالمخزن", 0).show();
        } else {
            // Linear search by name, so an item already on the list gets its quantity raised
            // instead of a second line.
            if (position == -1) {
                int index = 0;
                while (true) {
                    if (index >= this.paymentItems.size()) {
                        position = -1;
                        break;
                    } else if (itemName.equals(((ItemRecord) this.paymentItems.get(index)).name)) {
                        position = index;
                        break;
                    } else {
                        index++;
                    }
                }
            } else {
                itemName = ((ItemRecord) this.paymentItems.get(position)).name;
            }
            if (position == -1) {
                ArrayList itemDetails = this.database.getItemDetails(itemName);
                String itemCode = (String) itemDetails.get(0);
                String itemBarcode = (String) itemDetails.get(1);
                String sellPrice = (String) itemDetails.get(2);
                String buyPrice = (String) itemDetails.get(3);
                String custom1 = (String) itemDetails.get(4);
                String custom2 = (String) itemDetails.get(5);
                this.discountItems.add(custom1);
                this.discountItems.add(custom2);
                // allocateStock gets the item's stock strings plus the sell and buy price for a
                // prepended lot. Example: stock "5#12#9#0#0#0#" with dates "0#0#0#0#0#0#" gives
                // "6#12#9#0#0#0#", since an undated first lot simply grows.
                ArrayList allocatedStock = allocateStock(1.0d, custom1, custom2, sellPrice, buyPrice);
                String newQuantity;
                String stockText;
                String datesText;
                // An empty result means the item had no stock string, so one lot of 1 at the
                // item's prices is built with zero dates.
                if (!allocatedStock.isEmpty()) {
                    sellPrice = (String) allocatedStock.get(0);
                    buyPrice = (String) allocatedStock.get(1);
                    newQuantity = (String) allocatedStock.get(2);
                    stockText = (String) allocatedStock.get(3);
                    datesText = (String) allocatedStock.get(4);
                } else {
                    stockText = "1#" + sellPrice + "#" + buyPrice + "#0#0#0#";
                    datesText = "0#0#0#0#0#0#";
                    newQuantity = "0";
                }
                this.paymentItems.add(new ItemRecord(itemCode, itemName, "1", sellPrice, buyPrice, newQuantity, stockText, datesText, custom1, custom2));
                refreshSellList();
            } else {
                ItemRecord itemRecord = (ItemRecord) paymentItems.get(position);
                // Folds one more unit into the line's own stock strings; this expects them to be
                // non-empty, since indexes 3 and 4 of the result are read next.
                ArrayList allocationResults = allocateStock(1.0d, itemRecord.stockQuantities, itemRecord.stockDates, "", "");
                String itemCode = ((ItemRecord) paymentItems.get(position)).id;
                String item_price = ((ItemRecord) paymentItems.get(position)).cost;
                String unit_price = ((ItemRecord) paymentItems.get(position)).unitPrice;
                String amount = ((ItemRecord) paymentItems.get(position)).amount;
                String stockText = (String) allocationResults.get(3);
                String datesText = (String) allocationResults.get(4);
                // Quantity text through quantityFormat, so "2" plus one gives "3".
                String newQuantity = quantityFormat.format(Double.parseDouble(((ItemRecord) paymentItems.get(position)).quantity) + 1.0d);
                String discountid = ((ItemRecord) paymentItems.get(position)).purchasePrice;
                String discountnote = ((ItemRecord) paymentItems.get(position)).salePrice;
                paymentItems.set(position, new ItemRecord(itemCode, itemName, newQuantity, item_price, unit_price, amount, stockText, datesText, discountid, discountnote));
                refreshSellList();
            }
            // Scanned adds beep and restart the active camera, as in the sell path.
            if (!scannedBarcode.isEmpty()) {
                this.beepPlayer.start();
                if (this.activeScanner == 0) {
                    this.scannerView.setResultHandler(this);
                    this.scannerView.startCamera();
                } else {
                    this.activeScanner2.setResultHandler(this);
                    this.activeScanner2.startCamera();
                }
                if (this.activeScanner != 0) {
                    Toast.makeText(this, "تم اضافة ( " + itemName + " )", 0).show();
                }
            }
        }
    }

    /**
     * Adds one unit to the offer list (mode 2) by name, scanned name or tapped position, like
     * addSellItem. Prices come from allocateStockLots, which walks the stock lots oldest first
     * without changing them, so offers leave stored stock as it is. Any exception is shown as a
     * toast.
     */
    public void addBundleItem(int position, String scannedBarcode) {
        try {
            String itemName;
            if (scannedBarcode.isEmpty()) {
                itemName = this.itemSearch.getText().toString();
            } else {
                itemName = scannedBarcode;
            }
            boolean nameEmpty = itemName.isEmpty();
            boolean notInStore = !this.cartItems.contains(itemName);
            if (position != -1) {
                nameEmpty = false;
                notInStore = false;
            }
            if (nameEmpty) {
                Toast.makeText(this, "ادخل اسم الصنف", 0).show();
            } else if (notInStore) {
                Toast.makeText(this, "هذا الصنف غير موجود بالمخزن", 0).show();
            } else {
                if (position == -1) {
                    int index = 0;
                    while (true) {
                        if (index >= this.bundleItems.size()) {
                            position = -1;
                            break;
                        } else if (itemName.equals(((ItemRecord) this.bundleItems.get(index)).name)) {
                            position = index;
                            break;
                        } else {
                            index++;
                        }
                    }
                } else {
                    itemName = ((ItemRecord) this.bundleItems.get(position)).name;
                }
                if (position == -1) {
                    // This path reads getItemDetails at indexes 0 and 2 to 5.
                    ArrayList itemDetails = this.database.getItemDetails(itemName);
                    String itemCode = (String) itemDetails.get(0);
                    String itemBarcode = (String) itemDetails.get(2);
                    String sellPrice = (String) itemDetails.get(3);
                    String buyPrice = (String) itemDetails.get(4);
                    String custom1 = (String) itemDetails.get(5);
                    // Called with the index-4 value as the lot string, index 5 as the dates, and
                    // indexes 2 and 3 as the fallback cost and price; the result's first is the
                    // highest lot price for one unit.
                    ArrayList allocatedStock = allocateStockLots(1.0d, buyPrice, custom1, itemBarcode, sellPrice);
                    String lotPrice = ((InvoiceItem) allocatedStock.get(0)).first;
                    String lotCosts = ((InvoiceItem) allocatedStock.get(0)).cost;
                    String lotQuantities = ((InvoiceItem) allocatedStock.get(0)).third;
                    // The last four constructor arguments are the inputs given to
                    // allocateStockLots, and later adds pass the record's four stock fields back
                    // into it.
                    this.bundleItems.add(new ItemRecord(itemCode, itemName, "1", lotPrice, lotCosts, lotQuantities, buyPrice, custom1, itemBarcode, sellPrice));
                } else {
                    // The new quantity is stored as Double text, such as "2.0", and the price
                    // becomes the highest lot price needed for that quantity.
                    double parseDouble = Double.parseDouble(((ItemRecord) this.bundleItems.get(position)).quantity) + 1.0d;
                    String stockQuantities = ((ItemRecord) this.bundleItems.get(position)).stockQuantities;
                    String stockDates = ((ItemRecord) this.bundleItems.get(position)).stockDates;
                    String purchasePrice = ((ItemRecord) this.bundleItems.get(position)).purchasePrice;
                    String salePrice = ((ItemRecord) this.bundleItems.get(position)).salePrice;
                    ArrayList allocatedStock2 = allocateStockLots(parseDouble, stockQuantities, stockDates, purchasePrice, salePrice);

                    String newPrice = ((InvoiceItem) allocatedStock2.get(0)).first;
                    ItemRecord itemRecord = (ItemRecord) this.bundleItems.get(position);
                    itemRecord.quantity = "" + parseDouble;
                    itemRecord.cost = "" + newPrice;
                    bundleItems.set(position, itemRecord);
                }
                refreshQuoteList();
                if (!scannedBarcode.isEmpty()) {
                    this.beepPlayer.start();
                    if (this.activeScanner == 0) {
                        this.scannerView.setResultHandler(this);
                        this.scannerView.startCamera();
                    } else {
                        this.activeScanner2.setResultHandler(this);
                        this.activeScanner2.startCamera();
                    }
                    if (this.activeScanner != 0) {
                        Toast.makeText(this, "تم اضافة ( " + itemName + " )", 0).show();
                    }
                }
            }
        } catch (Exception e) {
            showToast(e.getMessage());
        }
    }

    /**
     * Fills the autocomplete with the item names and labels the search as unknown while no name
     * starts with the typed text.
     */
    public void setupItemSearch() {
        // Parses the global numeric setting; a setting that is not a number throws here, before
        // any listener is attached.
        loadGlobalSetting();
        ArrayAdapter arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, this.cartItems);
        this.itemSearch.setAdapter(arrayAdapter);
        this.database.checkDetailsKey(getPackageName());
        this.itemSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            // Example: names Apple and Bread and typed "Br": Apple sets noMatch, Bread matches and
            // clears it, so the label empties. An empty name list leaves noMatch false.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String searchText = Sell_items2.this.itemSearch.getText().toString();
                // set when no item name starts with the typed text
                boolean noMatch = false;
                for (int index = 0; index < cartItems.size(); index++) {
                    if (((String) cartItems.get(index)).startsWith(searchText)) {
                        noMatch = false;
                        break;
                    }
                    noMatch = true;
                }
                if (!noMatch) {
                    labelView.setText("");
                } else {
                    Sell_items2.this.labelView.setText("هذا الصنف غير موجود");
                }
            }
        });
        // Focus swaps the background between two drawables given by literal ids.
        this.itemSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Sell_items2.this.itemSearch.setBackground(Sell_items2.this.getResources().getDrawable(2131165348));
                } else {
                    Sell_items2.this.itemSearch.setBackground(Sell_items2.this.getResources().getDrawable(2131034856));
                }
            }
        });
    }

    public void refreshCartTotals() {
        double parseDouble;
        if (!this.cartItems2.isEmpty()) {
            this.itemsLayout2.setVisibility(0);
            this.cartLayout.setVisibility(0);
            this.summaryLayout.setVisibility(0);
            this.cartLayout2.setVisibility(4);
            this.subtotal2 = Double.valueOf(0.0d);
            for (int i = 0; i < this.cartItems2.size(); i++) {
                // barcodeText has to parse as a number, or every refresh of a non-empty cart
                // throws.
                parseDouble = Double.parseDouble(((InvoiceRow) cartItems2.get(i)).quantity) * Double.parseDouble(((InvoiceRow) cartItems2.get(i)).unitPrice) * Double.parseDouble(barcodeText);
                subtotal2 = Double.valueOf(subtotal2 + parseDouble);
            }
            this.summaryLabel.setText("الاجمالى :    " + priceFormat.format(subtotal2) + " " + currency);
            // Both entry fields are cleared after each add or change.
            itemSearch.setText("");
            barcodeInput.setText("");
        } else {
            this.itemsLayout2.setVisibility(4);
            this.cartLayout.setVisibility(4);
            this.summaryLayout.setVisibility(4);
            this.cartLayout2.setVisibility(0);
        }
    }

    /**
     * The same view switch for the return list; subtotal sums quantity times unitPrice over its
     * lines.
     */
    public void refreshPaymentTotals() {
        double parseDouble;
        if (!this.paymentItems.isEmpty()) {
            this.itemsLayout2.setVisibility(0);
            this.cartLayout.setVisibility(0);
            this.summaryLayout.setVisibility(0);
            this.cartLayout2.setVisibility(4);
            this.subtotal = 0.0d;
            for (int i = 0; i < this.paymentItems.size(); i++) {
                parseDouble = Double.parseDouble(((ItemRecord) this.paymentItems.get(i)).quantity)
                        * Double.parseDouble(((ItemRecord) this.paymentItems.get(i)).unitPrice);
                subtotal += parseDouble;
            }
            this.summaryLabel.setText("الاجمالى :    " + priceFormat.format(subtotal) + " " + currency);
            itemSearch.setText("");
            barcodeInput.setText("");
        } else {
            this.itemsLayout2.setVisibility(4);
            this.cartLayout.setVisibility(4);
            this.summaryLayout.setVisibility(4);
            this.cartLayout2.setVisibility(0);
        }
    }

    /**
     * The same for the offer list; grandTotal sums quantity times cost, the offer price set by
     * addBundleItem or the offer edit dialog.
     */
    public void refreshBundleTotals() {
        if (!this.bundleItems.isEmpty()) {
            this.itemsLayout2.setVisibility(0);
            this.cartLayout.setVisibility(0);
            this.summaryLayout.setVisibility(0);
            this.cartLayout2.setVisibility(4);
            this.grandTotal = 0.0d;
            for (int i = 0; i < this.bundleItems.size(); i++) {
                double parseDouble = Double.parseDouble(((ItemRecord) this.bundleItems.get(i)).quantity)
                        * Double.parseDouble(((ItemRecord) this.bundleItems.get(i)).cost);
                this.grandTotal += parseDouble;
            }
            this.summaryLabel.setText("الاجمالى :    " + this.priceFormat.format(this.grandTotal) + " " + this.currency);
            this.itemSearch.setText("");
            this.barcodeInput.setText("");
        } else {
            this.itemsLayout2.setVisibility(4);
            this.cartLayout.setVisibility(4);
            this.summaryLayout.setVisibility(4);
            this.cartLayout2.setVisibility(0);
        }
    }

    /**
     * Shown when the limited path of saveOnClick reaches its count. It clears spare 3 of the
     * details and words the message by saleMode; the activate button opens Active_app and records
     * the page as "active".
     */
    public void showActivationPrompt() {
        final Dialog appDialog = new Dialog(this);
        // Layout and views are looked up by literal ids.
        appDialog.setContentView(2131492939);
        TextView dialogMessage = appDialog.findViewById(2131296527);
        Button activateButton = appDialog.findViewById(2131296375);
        Button cancelButton = appDialog.findViewById(2131296374);
        database.clearDetailsSpare3();
        int mode = this.saleMode;
        dialogMessage.setText(mode == 0
                ? "لحفظ فاتورة بيع جديدة قم بتفعيل التطبيق لتضيف عدد لا نهائى من فواتير البيع"
                : mode == 1
                ? "لحفظ فاتورة مرتجع جديدة قم بتفعيل التطبيق لتضيف عدد لا نهائى من الفواتير"
                : "لحفظ عرض سعر جديد قم بتفعيل التطبيق لتضيف عدد لا نهائى من عروض الاسعار");
        activateButton.setText("تفعيل التطبيق");
        cancelButton.setText("رجوع");
        activateButton.setTextColor(getResources().getColor(2131034229));

        cancelButton.setOnClickListener(v -> appDialog.dismiss());
        activateButton.setOnClickListener(v -> {
            Intent intent = new Intent(Sell_items2.this, Active_app.class);
            startActivity(intent);
            globalVars.setPage("active");

            appDialog.dismiss();
        });

        appDialog.show();
    }

    /**
     * Converts dp to pixels with the screen density, rounded: at density 2.0, 102 dp gives 204 px
     * and pageSize 200 gives 400.
     */
    public int dpToPx(int dp) {
        float f = (float) dp;
        return Math.round(f * getResources().getDisplayMetrics().density);
    }

    // Stock strings hold '#'-separated lots of six fields: quantity, two prices and three more values.
    public ArrayList allocateStock(double qty, String alter_stock, String values_stocks, String spercode, String spered) {
        // Adds qty back into a stock string for returns. An undated first lot (date "0") grows by
        // qty; otherwise a new undated lot [qty, spercode, spered, 0, 0, 0] goes in front. The
        // result is fields 1, 2 and 3 of the first lot, then the joined lot and date strings;
        // empty input gives an empty result.
        ArrayList result = new ArrayList();
        if (!alter_stock.isEmpty()) {
            String[] quantityParts = alter_stock.split("#");
            String[] dateParts = values_stocks.split("#");
            ArrayList quantities = new ArrayList();
            ArrayList dates = new ArrayList();
            for (int i = 0; i < quantityParts.length; i++) {
                quantities.add(quantityParts[i]);
                dates.add(dateParts[i]);
            }
            // Example: "5#12#9#0#0#0#" with first date "0" and qty 1 becomes "6#12#9#0#0#0#".
            if (((String) dates.get(0)).equals("0")) {
                quantities.set(0, quantityFormat.format(Double.parseDouble((String) quantities.get(0)) + qty));
            } else {
                // The inserts at 0 run in reverse, so the new lot reads qty, spercode, spered, 0,
                // 0, 0.
                quantities.add(0, "0");
                quantities.add(0, "0");
                quantities.add(0, "0");
                quantities.add(0, spered);
                quantities.add(0, spercode);
                quantities.add(0, quantityFormat.format(qty));
                dates.add(0, "0");
                dates.add(0, "0");
                dates.add(0, "0");
                dates.add(0, "0");
                dates.add(0, "0");
                dates.add(0, "0");
            }
            String no = "";
            String no2 = "";
            for (int i2 = 0; i2 < quantities.size(); i2++) {
                no = no + ((String) quantities.get(i2)) + "#";
                no2 = no2 + ((String) dates.get(i2)) + "#";
            }
            // These three fields come from whichever lot is now first.
            result.add((String) quantities.get(1));
            result.add((String) quantities.get(2));
            result.add((String) quantities.get(3));
            result.add(no);
            result.add(no2);
        }
        return result;
    }

    /**
     * Parses the global numeric setting; a value that is not a number throws to the caller.
     */
    public void loadGlobalSetting() {
        Double.parseDouble(globalVars.getNumericSetting());
    }

    // Takes the quantity from the lots with the oldest dates first.
    public ArrayList allocateStockLots(double qty, String alterstock, String values_stocks, String spercode, String spered) {
        // Prices qty against the lots without changing the caller's strings. It returns one
        // InvoiceItem whose first is the highest offset-2 price of the lots used, cost the joined
        // offset-1 values and third the joined quantities taken. Example: lots
        // "2#7#10#0#0#0#5#8#12#0#0#0#" dated 300 and 100 with qty 6: the lot dated 100 gives 5 and
        // the other 1, giving "12.0", "8#7#", "5#1#".
        ArrayList lots = new ArrayList();
        if (!alterstock.isEmpty()) {
            String[] quantityParts = alterstock.split("#");
            String[] dateParts = values_stocks.split("#");
            ArrayList quantities = new ArrayList();
            ArrayList dates = new ArrayList();
            for (int i = 0; i < quantityParts.length; i++) {
                quantities.add(quantityParts[i]);
                dates.add(dateParts[i]);
            }
            boolean isEnd = false;
            // Each pass takes the oldest remaining lot; marker still -1 after the scan means the
            // first lot is the oldest.
            while (!isEnd) {
                long min_unsold_date = Long.parseLong((String) dates.get(0));
                int marker = -1;
                for (int i2 = 6; i2 < dates.size(); i2 += 6) {
                    if (min_unsold_date > Long.parseLong((String) dates.get(i2))) {
                        min_unsold_date = Long.parseLong((String) dates.get(i2));
                        marker = i2;
                    }
                }
                if (marker == -1) {
                    marker = 0;
                }
                double qtpp = Double.parseDouble((String) quantities.get(marker)) - qty;
                // The lot covers what is left: take exactly qty and stop.
                if (qtpp >= 0.0d) {
                    lots.add(new InvoiceItem(
                            (String) quantities.get(marker + 2),
                            (String) quantities.get(marker + 1),
                            "" + qty));
                    isEnd = true;
                } else {
                    lots.add(new InvoiceItem(
                            (String) quantities.get(marker + 2),
                            (String) quantities.get(marker + 1),
                            (String) quantities.get(marker)));
                    // Six removals at the same index drop the whole lot from both lists.
                    quantities.remove(marker);
                    quantities.remove(marker);
                    quantities.remove(marker);
                    quantities.remove(marker);
                    quantities.remove(marker);
                    quantities.remove(marker);
                    dates.remove(marker);
                    dates.remove(marker);
                    dates.remove(marker);
                    dates.remove(marker);
                    dates.remove(marker);
                    dates.remove(marker);
                    // No lots left: the last lot is charged the whole amount still asked for, so
                    // one lot of 2 with qty 3 records 3.
                    if (quantities.isEmpty()) {
                        InvoiceItem lastLot = (InvoiceItem) lots.get(lots.size() - 1);
                        lastLot.third = "" + qty;
                        lots.set(lots.size() - 1, lastLot);
                        isEnd = true;
                    }
                    // qtpp is negative here, so qty becomes the shortfall for the next pass.
                    qty = qtpp * -1.0d;
                }
            }

            // The first lot's price is replaced with the highest price among all used lots.
            double mainlot = Double.parseDouble(((InvoiceItem) lots.get(0)).first);
            for (int i4 = 1; i4 < lots.size(); i4++) {
                if (mainlot < Double.parseDouble(((InvoiceItem) lots.get(i4)).first)) {
                    mainlot = Double.parseDouble(((InvoiceItem) lots.get(i4)).first);
                }
            }
            lots.set(0, new InvoiceItem("" + mainlot, ((InvoiceItem) lots.get(0)).cost,
                    ((InvoiceItem) lots.get(0)).third));
        } else {
            // Without lot data the given price and value cover the whole qty.
            lots.add(new InvoiceItem(spered, spercode, "" + qty));
        }

        String newstock = ((InvoiceItem) lots.get(0)).first;

        String values_stocks2 = "";
        String sum_buy_price2 = "";
        for (int i5 = 0; i5 < lots.size(); i5++) {
            // The cost fields are parsed as numbers and formatted again, so they have to be
            // numeric.
            values_stocks2 = values_stocks2 + quantityFormat.format(Double.parseDouble(((InvoiceItem) lots.get(i5)).cost)) + "#";
            sum_buy_price2 = sum_buy_price2 + quantityFormat.format(Double.parseDouble(((InvoiceItem) lots.get(i5)).third)) + "#";
        }
        // Collapses the per-lot list into a single summary item.
        lots.clear();
        lots.add(new InvoiceItem(newstock, values_stocks2, sum_buy_price2));
        return lots;
    }

    /** ربط النقر والنقر المطول على عناصر القائمة */
    public void setupItemListeners(){
        // The factor that refreshCartTotals multiplies every sell line by.
        barcodeText=database.getStoredPackageTag();
        itemList2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap adds one unit to the tapped line; positions are turned into list indexes
                // with size - position - 1, as the lists are shown newest first.
                switch (saleMode) {
                    case 1: addSellItem(paymentItems.size() - position - 1, ""); break;
                    case 2: addBundleItem(bundleItems.size() - position - 1, ""); break;
                    case 0:
                        // Sell mode: the same one-unit draw as addItem for a line already in the
                        // cart, so the lot strings come from its cartRows block.
                        int position2 =cartItems2.size()-position-1;
                        String item_code =((InvoiceRow) cartItems2.get(position2)).code;
                        ArrayList itemLines = database.getItemLines(item_code);
                        int item_index =cartRows.indexOf(item_code);
                        String prices_items =(String) cartRows.get(item_index+1);
                        String new_prices_items ="";
                        String keys ="";
                        String keys2 =(String) cartRows.get(item_index+2);
                        String items =(String) cartRows.get(item_index+3);
                        String prices =(String) cartRows.get(item_index+4);
                        String keys3 =(String) cartRows.get(item_index+5);
                        // The line's key field seeds the highest-price tracking here.
                        String max_index =((InvoiceRow) cartItems2.get(item_index/6)).key;
                        if(!prices_items.isEmpty()){
                            String[] arr2 =prices_items.split("#");
                            String[] arr22 =keys2.split("#");
                            ArrayList<String> processArray2 = new ArrayList<>();
                            ArrayList<String> keysprocessArray2 = new ArrayList<>();
                            for (int i=0; i<arr2.length; i++){
                                processArray2.add(arr2[i]);
                                keysprocessArray2.add(arr22[i]);
                            }
                            if(!keysprocessArray2.get(0).equals("0")) {
                                // البحث عن الدفعة ذات المفتاح الأصغر (كل دفعة ست خانات)
                                Long index_max = Long.parseLong(keysprocessArray2.get(0));
                                int index_min = -1;
                                for (int j =6; j<keysprocessArray2.size();j+=6){
                                    if(index_min==-1){
                                        index_min=0;
                                    }
                                    if(index_max>Long.parseLong(keysprocessArray2.get(j))){
                                        index_min=j;
                                        index_max=Long.parseLong(keysprocessArray2.get(j));
                                    }
                                }
                                // Only one keyed lot: it is drawn from directly.
                                if(index_min==-1){
                                    int item_index_db=-1;
                                    String[] path_list =keys3.split("#");
                                    for(int i=0;i<path_list.length;i++) {
                                        if(processArray2.get(3).equals(path_list[i])){
                                            item_index_db=i;
                                            break;
                                        }
                                    }
                                    if(item_index_db==-1){
                                        items+=processArray2.get(1)+"#";
                                        prices+="1#";
                                        keys3+=processArray2.get(3)+"#";
                                    }else{
                                        String[] item_index_after = prices.split("#");
                                        String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_db])+1.0);
                                        prices="";
                                        for(int i=0;i<item_index_after.length;i++){
                                            if(i==item_index_db){
                                                prices+=itemMediaVal+"#";
                                            }else{
                                                prices+=item_index_after[i]+"#";
                                            }
                                        }
                                    }
                                    Double item_index_val =Double.parseDouble(processArray2.get(0))-1;
                                    // A lot left with nothing is dropped by leaving both lot
                                    // strings empty.
                                    if(item_index_val>0){
                                        processArray2.set(0,""+item_index_val);
                                        for (int i=0; i<processArray2.size(); i++){
                                            new_prices_items+=processArray2.get(i)+"#";
                                            keys+=keysprocessArray2.get(i)+"#";
                                        }
                                    }
                                    if(max_index.isEmpty()){
                                        max_index=processArray2.get(2);
                                    }else if(Double.parseDouble(processArray2.get(2))>Double.parseDouble(max_index)){
                                        max_index=processArray2.get(2);
                                    }
                                }else{
                                    if(max_index.isEmpty()){
                                        max_index=processArray2.get(index_min+2);
                                    }else if(Double.parseDouble(processArray2.get(index_min+2))>Double.parseDouble(max_index)){
                                        max_index=processArray2.get(index_min+2);
                                    }
                                    // Several lots: one unit comes off the lot with the smallest
                                    // key.
                                    Double item_index_val =Double.parseDouble(processArray2.get(index_min))-1;
                                    if(item_index_val<=0) {
                                        int item_index_db=-1;
                                        String[] path_list =keys3.split("#");
                                        for(int i=0;i<path_list.length;i++) {
                                            if(processArray2.get(index_min+3).equals(path_list[i])){
                                                item_index_db=i;
                                                break;
                                            }
                                        }
                                        if(item_index_db==-1){
                                            items+=processArray2.get(index_min+1)+"#";
                                            prices+=quantityFormat.format(Double.parseDouble(processArray2.get(index_min)))+"#";
                                            keys3+=processArray2.get(index_min+3)+"#";
                                        }else{
                                            String[] item_index_after = prices.split("#");
                                            String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_db])+Double.parseDouble(processArray2.get(index_min)));
                                            prices="";
                                            for(int i=0;i<item_index_after.length;i++){
                                                if(i==item_index_db){
                                                    prices+=itemMediaVal+"#";
                                                }else{
                                                    prices+=item_index_after[i]+"#";
                                                }
                                            }
                                        }

                                        // حذف الدفعة المستنفدة والسحب من الدفعة الأقدم التالية ما دام النقص قائماً
                                        boolean exit =true;
                                        // exit is reset on each pass and set again only when the
                                        // next lot also runs out, which repeats the removal at
                                        // index_min.
                                        while(exit){
                                            for(int i=0;i<6;i++){
                                                processArray2.remove(index_min);
                                                keysprocessArray2.remove(index_min);
                                            }
                                            exit=false;
                                            if(!processArray2.isEmpty()) {
                                                if (item_index_val != 0) {//في حالة ان يوجد قيمة
                                                    Long index_max2 = Long.parseLong(keysprocessArray2.get(0));
                                                    index_min=-1;
                                                    for (int j =6; j<keysprocessArray2.size();j+=6){
                                                        if(index_min==-1){
                                                            index_min=0;
                                                        }
                                                        if(index_max2>Long.parseLong(keysprocessArray2.get(j))){
                                                            index_min=j;
                                                            index_max2=Long.parseLong(keysprocessArray2.get(j));
                                                        }
                                                    }
                                                    if(index_min==-1){
                                                        index_min=0;
                                                    }
                                                    // item_index_val is the negative shortfall, so a lot
                                                    // of 3 with -0.5 becomes 2.5, and a new slot gets 3
                                                    // - 2.5 = 0.5.
                                                    Double item_index_val2 =Double.parseDouble(processArray2.get(index_min))-(item_index_val*-1);
                                                    item_index_val=item_index_val2;
                                                    Double temp_index=Double.parseDouble(processArray2.get(index_min));
                                                    processArray2.set(index_min,""+quantityFormat.format(item_index_val2));

                                                    String [] path_list2 =keys3.split("#");
                                                    int item_index_db2=-1;
                                                    for(int i=0;i<path_list2.length;i++) {
                                                        if(processArray2.get(index_min+3).equals(path_list2[i])){
                                                            item_index_db2=i;
                                                            break;
                                                        }
                                                    }
                                                    if(item_index_db2==-1){
                                                        items+=processArray2.get(index_min+1)+"#";
                                                        if(item_index_val2<0){
                                                            prices+=quantityFormat.format(temp_index)+"#";
                                                        }else{
                                                            prices+=quantityFormat.format(temp_index-item_index_val2)+"#";
                                                        }
                                                        keys3+=processArray2.get(index_min+3)+"#";
                                                    }else{
                                                        String[] item_index_after = prices.split("#");
                                                        String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_db2])+1);
                                                        prices="";
                                                        for(int i=0;i<item_index_after.length;i++){
                                                            if(i==item_index_db2){
                                                                prices+=itemMediaVal+"#";
                                                            }else{
                                                                prices+=item_index_after[i]+"#";
                                                            }
                                                        }
                                                    }
                                                    if(item_index_val2<=0){
                                                        exit=true;
                                                    }
                                                    if(Double.parseDouble(processArray2.get(index_min+2))>Double.parseDouble(max_index)){
                                                        max_index=processArray2.get(index_min+2);
                                                    }
                                                }
                                            }else{
                                                // No lot left: the shortfall is added to the last
                                                // count so the counts still sum to the line
                                                // quantity.
                                                String[] item_index_after = prices.split("#");
                                                String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_after.length-1])+(item_index_val*-1));
                                                prices="";
                                                for(int i=0;i<item_index_after.length;i++){
                                                    if(i==item_index_after.length-1){
                                                        prices+=itemMediaVal+"#";
                                                    }else{
                                                        prices+=item_index_after[i]+"#";
                                                    }
                                                }
                                            }
                                        }
                                    }else {
                                        processArray2.set(index_min,""+quantityFormat.format(item_index_val));
                                        String [] path_list =keys3.split("#");
                                        int item_index_db=-1;
                                        for(int i=0;i<path_list.length;i++) {
                                            if(processArray2.get(index_min+3).equals(path_list[i])){
                                                item_index_db=i;
                                                break;
                                            }
                                        }
                                        if(item_index_db==-1){
                                            items+=processArray2.get(index_min+1)+"#";
                                            prices+="1"+"#";
                                            keys3+=processArray2.get(index_min+3)+"#";
                                        }else{
                                            String[] item_index_after = prices.split("#");
                                            String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_db])+1);
                                            prices="";
                                            for(int i=0;i<item_index_after.length;i++){
                                                if(i==item_index_db){
                                                    prices+=itemMediaVal+"#";
                                                }else{
                                                    prices+=item_index_after[i]+"#";
                                                }
                                            }
                                        }
                                    }
                                    for (int i=0; i<processArray2.size(); i++){
                                        new_prices_items+=processArray2.get(i)+"#";
                                        keys+=keysprocessArray2.get(i)+"#";
                                    }
                                }
                            }else{
                                // Undated first lot (key "0"): drawn from first.
                                if(max_index.isEmpty()){
                                    max_index=processArray2.get(2);
                                }else if(Double.parseDouble(processArray2.get(2))>Double.parseDouble(max_index)){
                                    max_index=processArray2.get(2);
                                }
                                Double item_index_val =Double.parseDouble(processArray2.get(0))-1;
                                if(item_index_val<=0) {
                                    int item_index_db=-1;
                                    String[] path_list =keys3.split("#");
                                    for(int i=0;i<path_list.length;i++) {
                                        if(processArray2.get(3).equals(path_list[i])){
                                            item_index_db=i;
                                            break;
                                        }
                                    }
                                    if(item_index_db==-1){
                                        items+=processArray2.get(1)+"#";
                                        prices+=quantityFormat.format(Double.parseDouble(processArray2.get(0)))+"#";
                                        keys3+=processArray2.get(3)+"#";
                                    }else{
                                        String[] item_index_after = prices.split("#");
                                        String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_db])+Double.parseDouble(processArray2.get(0)));
                                        prices="";
                                        for(int i=0;i<item_index_after.length;i++){
                                            if(i==item_index_db){
                                                prices+=itemMediaVal+"#";
                                            }else{
                                                prices+=item_index_after[i]+"#";
                                            }
                                        }
                                    }

                                    // حذف الدفعة المستنفدة والسحب من الدفعة الأقدم التالية ما دام النقص قائماً
                                    int remove_index=0;
                                    // Removal starts at the first lot and moves to remove_index
                                    // when a later lot runs out.
                                    boolean exit =true;
                                    while(exit){
                                        for(int i=0;i<6;i++){
                                            processArray2.remove(remove_index);
                                            keysprocessArray2.remove(remove_index);
                                        }
                                        exit=false;
                                        if(!processArray2.isEmpty()) {
                                            if (item_index_val != 0) {//في حالة ان يوجد قيمة
                                                Long index_max2 = Long.parseLong(keysprocessArray2.get(0));
                                                int index_min2=-1;
                                                for (int j =6; j<keysprocessArray2.size();j+=6){
                                                    if(index_min2==-1){
                                                        index_min2=0;
                                                    }
                                                    if(index_max2>Long.parseLong(keysprocessArray2.get(j))){
                                                        index_min2=j;
                                                        index_max2=Long.parseLong(keysprocessArray2.get(j));
                                                    }
                                                }
                                                if(index_min2==-1){
                                                    index_min2=0;
                                                }
                                                if(Double.parseDouble(processArray2.get(index_min2+2))>Double.parseDouble(max_index)){
                                                    max_index=processArray2.get(index_min2+2);
                                                }
                                                Double item_index_val2 =Double.parseDouble(processArray2.get(index_min2))-(item_index_val*-1);
                                                item_index_val=item_index_val2;
                                                Double temp_index=Double.parseDouble(processArray2.get(index_min2));
                                                processArray2.set(index_min2,""+quantityFormat.format(item_index_val2));

                                                String [] path_list2 =keys3.split("#");
                                                int item_index_db2=-1;
                                                for(int i=0;i<path_list2.length;i++) {
                                                    if(processArray2.get(index_min2+3).equals(path_list2[i])){
                                                        item_index_db2=i;
                                                        break;
                                                    }
                                                }
                                                if(item_index_db2==-1){
                                                    items+=processArray2.get(index_min2+1)+"#";
                                                    if(item_index_val2<0){
                                                        prices+=quantityFormat.format(temp_index)+"#";
                                                    }else{
                                                        prices+=quantityFormat.format(temp_index-item_index_val2)+"#";
                                                    }
                                                    keys3+=processArray2.get(index_min2+3)+"#";
                                                }else{
                                                    String[] item_index_after = prices.split("#");
                                                    String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_db2])+1);
                                                    prices="";
                                                    for(int i=0;i<item_index_after.length;i++){
                                                        if(i==item_index_db2){
                                                            prices+=itemMediaVal+"#";
                                                        }else{
                                                            prices+=item_index_after[i]+"#";
                                                        }
                                                    }
                                                }
                                                if(item_index_val2<=0){
                                                    remove_index=index_min2;
                                                    exit=true;
                                                }
                                            }
                                        }else{
                                            String[] item_index_after = prices.split("#");
                                            String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_after.length-1])+(item_index_val*-1));
                                            prices="";
                                            for(int i=0;i<item_index_after.length;i++){
                                                if(i==item_index_after.length-1){
                                                    prices+=itemMediaVal+"#";
                                                }else{
                                                    prices+=item_index_after[i]+"#";
                                                }
                                            }
                                        }
                                    }
                                }else {
                                    processArray2.set(0,""+quantityFormat.format(item_index_val));
                                    String [] path_list =keys3.split("#");
                                    int item_index_db=-1;
                                    for(int i=0;i<path_list.length;i++) {
                                        if(processArray2.get(3).equals(path_list[i])){
                                            item_index_db=i;
                                            break;
                                        }
                                    }
                                    if(item_index_db==-1){
                                        items+=processArray2.get(1)+"#";
                                        prices+="1"+"#";
                                        keys3+=processArray2.get(3)+"#";
                                    }else{
                                        String[] item_index_after = prices.split("#");
                                        String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_db])+1);
                                        prices="";
                                        for(int i=0;i<item_index_after.length;i++){
                                            if(i==item_index_db){
                                                prices+=itemMediaVal+"#";
                                            }else{
                                                prices+=item_index_after[i]+"#";
                                            }
                                        }
                                    }
                                }
                                for (int i=0; i<processArray2.size(); i++){
                                    new_prices_items+=processArray2.get(i)+"#";
                                    keys+=keysprocessArray2.get(i)+"#";
                                }
                            }
                        }else{
                            // No lots: the first tap opens a slot with the item's ids value and id
                            // "0"; later taps raise the last count.
                            String[] temp_keys =keys3.split("#");
                            if(temp_keys[0].isEmpty()){
                                items+=((InvoiceRow) itemLines.get(0)).ids+"#";
                                prices+="1#";
                                keys3+="0#";
                            }else{
                                String[] item_index_after = prices.split("#");
                                String itemMediaVal=quantityFormat.format(Double.parseDouble(item_index_after[item_index_after.length-1])+1);
                                prices="";
                                for(int i=0;i<item_index_after.length;i++){
                                    if(i==item_index_after.length-1){
                                        prices+=itemMediaVal+"#";
                                    }else{
                                        prices+=item_index_after[i]+"#";
                                    }
                                }
                            }
                        }
                        // The rebuilt strings go back into the block, and the row is replaced with
                        // its count raised by one.
                        String item_name=((InvoiceRow) itemLines.get(0)).id;
                        cartRows.set(item_index+1,new_prices_items);
                        cartRows.set(item_index+2,keys);
                        cartRows.set(item_index+3,items);
                        cartRows.set(item_index+4,prices);
                        cartRows.set(item_index+5,keys3);
                        String quant_val=quantityFormat.format(Double.parseDouble(((InvoiceRow)cartItems2.get(item_index/6)).count)+1);
                        cartItems2.set(item_index/6,new InvoiceRow(item_name,item_code,quant_val,max_index,items,prices));
                        String max_val=((InvoiceRow) itemLines.get(0)).count;
                        // Going over the stored quantity only warns; the tap still counts.
                        if(Double.parseDouble(quant_val)>Double.parseDouble(max_val)){
                            if(Double.parseDouble(max_val)==0) {
                                Toast.makeText(getApplicationContext(), "تنبيه: لايوجد رصيد بالمخزن لهذا الصنف", Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(getApplicationContext(), "تنبيه: الكمية المتاحة بالمخزن " + quantityFormat.format(Double.parseDouble(max_val)) + " فقط", Toast.LENGTH_LONG).show();
                            }
                        }
                        refreshInvoiceList();
                        break;
                }
            }
        });
        //تضغط مطولاً
        itemList2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press opens the edit dialog of the current mode's line; in sell mode the
                // line's code is kept in customerName, which showEditDialog reads.
                switch (saleMode) {
                    case 1: showEditOrderItem(paymentItems.size() - position - 1);  break;
                    case 2: showEditReturnItem(bundleItems.size() - position - 1);  break;
                    case 0:
                        int position2=cartItems2.size()-position-1;
                        customerName=((InvoiceRow) cartItems2.get(position2)).code;
                        showEditDialog(cartItems2.size()-position-1);
                        break;
                }
                // Returning true consumes the long press so no tap follows it.
                return true;
            }
        });
    }


    /**
     * saleMode picks the target list: 0 sell, 1 return, 2 offer. Other values ignore the
     * selection.
     */
    public void setupItemClick() {
        itemSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (saleMode) {
                    case 0:
                        addsell_item();
                        break;
                    case 1:
                        addSellItem(-1, "");
                        break;
                    case 2:
                        addBundleItem(-1, "");
                        break;
                }
            }
        });
    }

    /**
     * Starts the small camera and opens the panel to pageSize dp.
     */
    public void startScanner() {
        scannerView.setResultHandler(this);
        scannerView.startCamera();
        scannerLayoutParams.height = dpToPx(pageSize);
        discountLayout.setLayoutParams(scannerLayoutParams);
    }

    /**
     * startScanner runs whether or not the permission is already held; a grant that arrives later
     * runs it again from onRequestPermissionsResult.
     */
    public void checkCameraPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 200);
        }
        startScanner();
    }

    /**
     * Sets paperWidth, then prints by the method in getDetailsSpare2: "0" prints items on a
     * ReceiptPrinter thread over Bluetooth once checkBluetoothPermissions returns true, "1" goes
     * to the USB path, and any other value prints nothing.
     */
    public void printInvoiceList(ArrayList items, String invoiceNo) {
        String pm = database.getDetailsSpare2();
        if (database.getDetailsSpare3().isEmpty()) {
            paperWidth = 80;
        } else {
            paperWidth = 58;
        }

        if (pm.equals("0")) {
            if (checkBluetoothPermissions()) {
                try {
                    new ReceiptPrinter(this, this).startPrintThread(-1, items, invoiceNo, null, null);
                } catch (Exception x) {
                    showToast(x.getMessage());
                }
            }

        } else if (pm.equals("1")) {
            // The USB path prints the printItems and invoiceNumber fields rather than the
            // arguments.
            printSellInvoice();
        }
    }

    /**
     * This dispatches by saleMode the same way the autocomplete selection does.
     */
    public void add(View view) {
        switch (saleMode) {
            case 0:
                addsell_item();
                break;
            case 1:
                addSellItem(-1, "");
                break;
            case 2:
                addBundleItem(-1, "");
                break;
        }
    }

    /**
     * Adds the item whose barcode is typed, by mode: sell uses addScannedItem, while returns and
     * offers pass the found name as if scanned, which also beeps and restarts the active camera.
     */
    public void addBarcodeKeyboard(View view) {
        String barcode = barcodeInput.getText().toString();
        if (barcode.isEmpty()) {
            Toast.makeText(this, "ادخل رقم الباركود", Toast.LENGTH_SHORT).show();
        } else {

            String itemName = database.getItemNameByBarcode(barcode); // Retrieve item name based on barcode

            // A null name means no item has this barcode.
            if (itemName == null) {
                Toast.makeText(this, "هذا الباركود غير موجود", Toast.LENGTH_SHORT).show();
            } else {
                switch (saleMode) {
                    case 0:
                        addScannedItem(itemName);
                        break;
                    case 1:
                        addSellItem(-1, itemName);
                        break;
                    case 2:
                        addBundleItem(-1, itemName);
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
        scannerHeight = discountLayout.getHeight();
        if (scannerHeight == collapsedHeight) {
            // Opening depends on the measured height equalling collapsedHeight exactly; the button
            // then becomes a red close button.
            checkCameraPermission();
            addButton.setText(getString(R.string.CLOSE));
            addButton.setTextColor(getResources().getColor(R.color.Red));
        } else {
            // Closing shrinks the panel, stops the small camera and restores the add-by-barcode
            // label.
            scannerLayoutParams.height = collapsedHeight;
            discountLayout.setLayoutParams(scannerLayoutParams);
            scannerView.stopCamera();
            addButton.setText(getString(R.string.ADD_ITEM_BY_BARCODE));
            addButton.setTextColor(getResources().getColor(R.color.colorAccent));
        }
    }

    /**
     * Attaches the discount and cash watchers of the sale dialog. showInvoiceDialog calls it once
     * per dialog on fresh views, so watchers do not pile up on the same fields.
     */
    public void addTextWatchers() {
        discountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                double x;
                String dis = discountInput.getText().toString();
                // A bare "." counts as zero so parseDouble never sees it.
                if (dis.isEmpty() | dis.equals(".")) {
                    dis = "0";
                }
                // Net amount: subtotal2 less the typed discount, so 100 - 10 = 90.
                x = subtotal2 - Double.parseDouble(dis);
                String U = "";
                if (!taxSwitch.isChecked()) {
                    U = quantityFormat.format(x); //taxable excluded
                } else {
                    // With tax on, the shown total is the discounted amount times (1 + rate). With
                    // 100 after discount and rate 0.14, it shows 114. Index 1 of currentDetails holds
                    // the rate and index 0 the code.
                    U = quantityFormat.format(x * (Double.parseDouble((String) currentDetails.get(1)) + 1)); //taxable included
                }

                netTotalLabel.setText(quantityFormat.format(x));
                totalLabel.setText(U);
                // An empty cash field falls back to the hint, which refreshTotalsWithTax set to
                // the total before any discount: with hint 100 and total 90 the change shows 10
                // and the invoice is marked paid.
                String cashPaid = changeInput.getText().toString();
                if (cashPaid.isEmpty()) {
                    cashPaid = changeInput.getHint().toString();
                }
                if (cashPaid.equals(".")) {
                    cashPaid = "0";
                }


                String d = "" + quantityFormat.format(Double.parseDouble(cashPaid) - Double.parseDouble(U));
                changeLabel.setText(d);

                // Cash below the total marks the invoice as on credit, otherwise as paid.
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

        changeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Works from the shown total text, written by quantityFormat, so it parses back.
                String total = totalLabel.getText().toString();
                String cashPaid = changeInput.getText().toString();
                if (cashPaid.isEmpty()) {
                    cashPaid = changeInput.getHint().toString();
                }
                if (cashPaid.equals(".")) {
                    cashPaid = "0";
                }
                // Change is cash minus total; a negative value is the amount left owing.
                String d = "" + quantityFormat.format(Double.parseDouble(cashPaid) - Double.parseDouble(total));
                changeLabel.setText(d);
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
     * Only the list of the current mode is cleared. Sell mode also clears cartRows so the two
     * stay aligned.
     */
    public void clearOnClick(View view) {

        switch (saleMode) {
            case 0:
                cartItems2.clear();
                cartRows.clear();
                refreshInvoiceList();
                break;
            case 1:
                paymentItems.clear();
                refreshSellList();
                break;
            case 2:
                bundleItems.clear();
                refreshQuoteList();
                break;
        }
    }

    /**
     * Opens the sale save dialog when the cart has lines. It rebinds the shared total, cash,
     * discount and tax fields to the dialog's views, shows the totals, and sets the date and the
     * customer list. On save it writes the invoice, lowers stock, records each drawn lot slot as a
     * sale line, may print, and empties the cart.
     */
    public void showInvoiceDialog() {

        if (!cartItems2.isEmpty()) {
            invoiceDialog = new Dialog(this);
            invoiceDialog.setContentView(R.layout.sell_invoice);
            TextView codesTextView = invoiceDialog.findViewById(R.id.customerTypesTextView);
            dateButton = invoiceDialog.findViewById(R.id.DateButton);

            changeInput = invoiceDialog.findViewById(R.id.CashPaid_editText);
            changeLabel = invoiceDialog.findViewById(R.id.RestTextView);
            totalLabel = invoiceDialog.findViewById(R.id.totalTextView);
            invoiceStatusTextView = invoiceDialog.findViewById(R.id.TypeTextView);
            discountInput = invoiceDialog.findViewById(R.id.Discount_editText);
            invoiceTitleTextView = invoiceDialog.findViewById(R.id.typetextView);
            TextView balanceTextView = invoiceDialog.findViewById(R.id.BalanceTextView); // Reference the balance TextView
            RelativeLayout balanceLayout = invoiceDialog.findViewById(R.id.balancetypeLayout);
            AutoCompleteTextView customerAutoCompleteTextView = invoiceDialog.findViewById(R.id.customer_autoCompleteTextView);
            Button addCustomer = invoiceDialog.findViewById(R.id.AddButton);
            Button cancelCustomer = invoiceDialog.findViewById(R.id.CancelButton);
            taxSwitch = invoiceDialog.findViewById(R.id.isTaxable);
            dueLabel = invoiceDialog.findViewById(R.id.taxRateValue);
            discountRow = invoiceDialog.findViewById(R.id.TaxLayout);
            discountRow2 = invoiceDialog.findViewById(R.id.IncludeLayout);
            extraRow = invoiceDialog.findViewById(R.id.ExcludeLayout);
            extraRow2 = invoiceDialog.findViewById(R.id.TotalTaxLayout);
            netTotalLabel = invoiceDialog.findViewById(R.id.totalAfterdiscountTextView);
            taxLabel = invoiceDialog.findViewById(R.id.taxAmountTextView);

            invoiceDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            changeInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            discountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

            changeInput.setSelectAllOnFocus(true);
            discountInput.setSelectAllOnFocus(true);
            customerAutoCompleteTextView.setSelectAllOnFocus(true);
            balanceTextView.setText(""); //initial

            codesTextView.setText("اسم العميل");
            customerAutoCompleteTextView.setHint("ادخل اسم العميل");
            invoiceTitleTextView.setText("فاتورة البيع");
            invoiceStatusTextView.setText("فاتورة مسددة");
            // Spare setting 3 times zero, so the change label starts at "0"; the setting still has
            // to parse as a number.
            changeLabel.setText(quantityFormat.format(Double.parseDouble(database.getSpare3Setting()) * 0.0));
            discountInput.setText("");

            // Runs before the watchers and the switch listener exist, so its setChecked and
            // setText calls trigger nothing yet.
            refreshTotalsWithTax();


            calendar = Calendar.getInstance();
            // The sale time starts at now; the date picker can move it.
            customerCode = "" + calendar.getTimeInMillis();

            database.checkDetailsKey(getPackageName());


            // Loaded once at opening; the save handler checks a typed name against this list to
            // decide whether to add a customer.
            ArrayList<String> customerNames = database.getCustomerNames();
            ArrayAdapter<String> adapter = new ArrayAdapter<>(Sell_items2.this,
                    android.R.layout.simple_list_item_1, customerNames);

            customerAutoCompleteTextView.setAdapter(adapter);


            // Set OnItemClickListener for AutoCompleteTextView selection to display the balance
            customerAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    String customerName = customerAutoCompleteTextView.getText().toString();

                    // A chosen customer shows their balance up to the sale date.
                    updateBalanceRow(customerName, balanceTextView, balanceLayout);

                }
            });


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

            taxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // With discountMode "1", switching tax on opens TaxSettings instead of
                        // recalculating totals here.
                        if (discountMode.equals("1")) {
                            Intent intent = new Intent(Sell_items2.this, TaxSettings.class);
                            startActivity(intent);
                        } else {
                            refreshTotalsWithTax();
                        }
                    } else {
                        // Turning tax off hides the tax rows and resets totals and the cash hint
                        // to the untaxed subtotal2. Clearing the discount fires the discount
                        // watcher, which recomputes with a zero discount.
                        setRowHeight(0, discountRow2);
                        setRowHeight(0, extraRow);
                        setRowHeight(0, extraRow2);
                        taxLabel.setText(invoiceTotalText);
                        totalLabel.setText("" + quantityFormat.format(subtotal2));
                        changeInput.setHint("" + quantityFormat.format(subtotal2));
                        changeLabel.setText("0");
                        discountInput.setText("");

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


                    // The total as shown, with tax and discount applied.
                    String total = totalLabel.getText().toString();
                    String cashPaid = changeInput.getText().toString();
                    String customerName = customerAutoCompleteTextView.getText().toString();


                    String dis = discountInput.getText().toString();

                    // The total is rounded through quantityFormat before saving. This relies on the
                    // formatted text parsing back as a double.
                    subtotal2 = Double.parseDouble(quantityFormat.format(subtotal2));


                    String TaxCodeValue = "";
                    String TaxRateValue = "";
                    String TaxTotalValue = "";
                    if (taxSwitch.isChecked()) {


                        TaxRateValue = (String) currentDetails.get(1); //rate
                        TaxCodeValue = (String) currentDetails.get(0); //code

                        double s1 = Double.parseDouble(TaxRateValue);
                        double s6 = (s1);
                        double s2 = (Double.parseDouble(total));
                        // Tax part of a tax-inclusive total, rate x total / (rate + 1): 114 at
                        // 0.14 gives 14.
                        double K = (s6 * s2) / (s6 + 1);

                        String s3 = quantityFormat.format(K);
                        TaxTotalValue = s3;
                    } else {
                        TaxCodeValue = "";
                        TaxRateValue = "";
                        TaxTotalValue = "0";
                    }


                    if (dis.isEmpty() | dis.equals(".")) {
                        dis = "0";
                    }

                    // The time is read again from calendar at save, so any change made to
                    // that calendar while the dialog is open is what gets stored.
                    customerCode = "" + calendar.getTimeInMillis();

                    if (cashPaid.isEmpty()) {
                        cashPaid = quantityFormat.format(Double.parseDouble(changeInput.getHint().toString()));

                    }
                    if (cashPaid.equals(".")) {
                        cashPaid = "0";
                    }

                    // An amount left owing is accepted only with a customer name.
                    if (!customerName.isEmpty() || Double.parseDouble(cashPaid) >= Double.parseDouble(total)) {

                        if (customerName.isEmpty()) {
                            // Walk-in sale: stored with an empty customer id and the full total.
                            database.insertCustomerInvoice("", customerCode, "" + subtotal2, total, dis, total, TaxTotalValue, TaxCodeValue, TaxRateValue);
                        } else if (customerNames.contains(customerName)) {// Customer exists
                            String customerId = database.getCustomerIdByName(customerName);

                            // Over-payment stores the total. Otherwise cashPaid goes into both
                            // amount positions and replaces total, so addToTotal adds what was
                            // paid, such as 100 of 114.
                            if (Double.parseDouble(cashPaid) > Double.parseDouble(total)) {
                                database.insertCustomerInvoice(customerId, customerCode, "" + subtotal2, total, dis, total, TaxTotalValue, TaxCodeValue, TaxRateValue);
                            } else {
                                database.insertCustomerInvoice(customerId, customerCode, "" + subtotal2, cashPaid, dis, cashPaid, TaxTotalValue, TaxCodeValue, TaxRateValue);
                                total = cashPaid;

                            }

                        } else {
                            // A typed name not in the list: the customer is created first, then
                            // its id is looked up by name.
                            database.addCustomer(customerName, "", "", "", "", "");
                            String customerId = database.getCustomerIdByName(customerName);


                            if (Double.parseDouble(cashPaid) > Double.parseDouble(total)) {
                                database.insertCustomerInvoice(customerId, customerCode, "" + subtotal2, total, dis, total, TaxTotalValue, TaxCodeValue, TaxRateValue);
                            } else {
                                database.insertCustomerInvoice(customerId, customerCode, "" + subtotal2, cashPaid, dis, cashPaid, TaxTotalValue, TaxCodeValue, TaxRateValue);
                                total = cashPaid;

                            }
                        }


                        // The invoice just inserted is taken as the last one; its lines and the
                        // running total use this number.
                        String invNum = database.getLastInvoiceNumber();
                        addToTotal(invNum, total);


                        // cartItems2 index x pairs with cartRows 6x to 6x+5, so both lists must
                        // still be aligned here.
                        for (int x = 0; x < cartItems2.size(); x++) {
                            String barcode = cartItems2.get(x).barcode;
                            String itemId = cartItems2.get(x).name;
                            String unitPrice = cartItems2.get(x).unitPrice;
                            String itemName = cartItems2.get(x).itemName;
                            String saleQuantity = cartItems2.get(x).quantity;
                            String quantity = ((InvoiceRow) database.getItemLines(cartItems2.get(x).name).get(0)).quantity;
                            // New stock is stock less sold, floored at 0: 5 less 2 stores "3.0",
                            // and 5 less 7 stores "0".
                            String test = "" + (Double.parseDouble(quantity) - Double.parseDouble(saleQuantity));
                            if (Double.parseDouble(saleQuantity) > Double.parseDouble(quantity)) {
                                test = "0";
                            }
                            database.updateItemQuantity(barcode, test);

                            // Each item keeps six entries in cartRows
                            database.setItemSpareValues(barcode, (String) cartRows.get(x * 6 + 1), (String) cartRows.get(x * 6 + 2));

                            // One insertSell per drawn slot, taking the same position from the
                            // counts (+4), names (+3) and ids (+5) strings.
                            String[] serials = ((String) cartRows.get(x * 6 + 4)).split("#");
                            String[] site_ids = ((String) cartRows.get(x * 6 + 3)).split("#");
                            String[] sizes = ((String) cartRows.get(x * 6 + 5)).split("#");
                            for (int y = 0; y < serials.length; y++) {

                                String serial = serials[y];
                                String site_id = site_ids[y];
                                String size = sizes[y];


                                database.insertSell(itemId, serial, itemName, invNum, site_id, customerCode, size);


                            }
                        }

                        invoiceDialog.dismiss();
                        customerAutoCompleteTextView.setText("");
                        // Read after the inserts, for the toast and for printing.
                        invoiceNumber = database.getLastInvoiceNumber();
                        printOption = database.getDetailsSpare1();
                        if (!printOption.isEmpty()) {

                            // The rows are copied for printing before cartItems2 is cleared a
                            // few lines down. Printing from the cleared list would print nothing.
                            printItems = new ArrayList(cartItems2);
                            if (printOption.equals("1")) {
                                printInvoiceList(printItems, invoiceNumber);
                            } else {
                                showPrintInvoiceDialog();
                            }
                        }
                        // Clears the cart and cartRows together, then shows the empty list.
                        cartItems2.clear();
                        cartRows.clear();
                        refreshInvoiceList();
                        changeInput.setText("");
                        String message = "تم حفظ فاتورة البيع رقم: " + invoiceNumber;
                        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                        if (!printOption.equals("2")) {

                            // The status is read, but the invoices screen stays closed either way
                            boolean fullScreen = true;
                            if (database.getDetailsStatus().equals("active")) {
                                fullScreen = true;
                            }

                            if (fullScreen == false) {
                                Intent intent = new Intent(Sell_items2.this, ShowSell_invoices.class);
                                startActivity(intent);
                            }
                        }

                    } else {
                        // Credit without a customer name is refused, and the dialog stays open.
                        Toast.makeText(Sell_items2.this, "ادخل اسم العميل لحفظ المبلغ المتبقى لحسابه", Toast.LENGTH_LONG).show();
                    }


                }


            });

            invoiceDialog.show();
        }
    }



    // Return invoice

    public void showReturnDialog() {
        // Opens the return save dialog over paymentItems. It rebinds the shared fields and shows
        // the totals from subtotal. On save it stores the return, subtracts it from the running
        // total, adds each line's quantity back to stock with its updated lot strings, and clears
        // the list.
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.return_dialog);

        TextView labelText = dialog.findViewById(R.id.tv_custymer);
        TextView labelText2 = dialog.findViewById(R.id.dialog_label);
        AutoCompleteTextView tagerName = dialog.findViewById(R.id.tager_name_auto);
        changeInput = dialog.findViewById(R.id.ed_change);
        changeLabel = dialog.findViewById(R.id.tv_change);
        totalLabel = dialog.findViewById(R.id.tv_total);
        TextView invoiceTotalText = dialog.findViewById(R.id.tv_total2);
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
        // The cash field is disabled; the discount watcher fills it with the refund amount.
        changeInput.setEnabled(false);
        changeLabel2.setText("المبلغ المسترد");
        double value = Double.parseDouble(database.getSpare3Setting()) * 0.0;
        changeLabel.setText(priceFormat.format(value));
        discountInput.setText("");
        labelText.setText("اسم العميل");
        tagerName.setHint("ادخل اسم العميل");
        labelText2.setText("فاتورة مرتجع");
        invoiceTotalText.setText("");
        // Runs before the switch listener and the discount watcher are attached.
        refreshTotals();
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
        // The formatted date goes to note and the button. dateMillis gets the epoch milliseconds,
        // which are stored with the return and each of its items.
        note = dateFormat.format(calendar.getTime());
        dateMillis = calendar.getTimeInMillis() + "";
        dateButton.setText(note);


        // Tax Listener
        taxSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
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

                        // The class field holding the tax-off label, since a local TextView of the
                        // same name hides it in this method.
                        taxLabel.setText(Sell_items2.this.invoiceTotalText);
                        totalLabel.setText(priceFormat.format(subtotal));
                        changeInput.setHint(priceFormat.format(subtotal));
                        changeLabel.setText("0");
                        discountInput.setText("");
                    } catch (Exception e) {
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
                if (discValue.isEmpty() | discValue.equals(".")) discValue = "0";
                // Net refund: subtotal less discount, so 200 - 20 = 180.
                double result = subtotal - Double.parseDouble(discValue);
                String totalresult;
                if (!taxSwitch.isChecked()) {
                    totalresult = priceFormat.format(result);
                } else {
                    // currentDetails holds the tax number at index 0 and the rate at index 1, as a
                    // fraction. With tax on, total = (rate + 1) × discounted amount, e.g. rate
                    // 0.14 and 90 after discount gives 102.6.
                    totalresult = priceFormat.format((Double.parseDouble((String) currentDetails.get(1)) + 1.0) * result);
                    dueLabel.setText(priceFormat.format(subtotal));
                }
                netTotalLabel.setText(priceFormat.format(result));
                totalLabel.setText(totalresult);
                // The refund paid out is set equal to the total.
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
                    taxRate = (String) currentDetails.get(1);
                    taxNo = (String) currentDetails.get(0);
                    double rate = Double.parseDouble(taxRate);
                    double totalVal = Double.parseDouble(total);
                    // Tax part of the inclusive total, so 114 at rate 0.14 gives 14, rounded to
                    // whole units by priceFormat.
                    taxAmount = priceFormat.format(totalVal * rate / (rate + 1.0));
                }

                // Insert return invoice
                if (discount.isEmpty() | discount.equals("."))
                    discount = "0";
                // The "0" in the sixth position is where the offer dialog passes "1" for its own
                // records.
                if (tagName.isEmpty()) {
                    database.insertCustomerReturn(
                            "",
                            dateMillis,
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
                            dateMillis,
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
                            dateMillis,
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

                // Updates the running figure kept by addToTotal, when that flag is on.
                subtractFromTotal(invoice, total);

                // Save Invoice Items and Update Quantities
                for (int i = 0; i < paymentItems.size(); i++) {
                    // The variable named quantity holds the line's itemName value and goes to
                    // insertSellReturn and getItemSpare.
                    String item = ((ItemRecord) paymentItems.get(i)).itemId;
                    String quantity = ((ItemRecord) paymentItems.get(i)).itemName;
                    String returnQty = ((ItemRecord) paymentItems.get(i)).quantity;
                    String price = ((ItemRecord) paymentItems.get(i)).cost;
                    String expiryDate = ((ItemRecord) paymentItems.get(i)).expiryDate;
                    String quantityLimit = ((ItemRecord) paymentItems.get(i)).quantityLimit;
                    database.insertSellReturn(quantity, returnQty, expiryDate, invoice, price, dateMillis, quantityLimit, "0");
                    // Add the returned quantity back to the stock
                    double qty = Double.parseDouble(database.getItemSpare(quantity));
                    double qty2 = Double.parseDouble(returnQty);
                    String count = (qty + qty2) + "";
                    database.updateItemQuantity(item, count);
                    // The line's lot strings, with the returned units already folded in by
                    // allocateStock, replace the stored ones.
                    database.setItemSpareValues(
                            item,
                            ((ItemRecord) paymentItems.get(i)).stockQuantities,
                            ((ItemRecord) paymentItems.get(i)).stockDates
                    );
                }

                // Finish
                dialog.dismiss();

                String returnedInvoice = database.getLastReturnInvoiceId();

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
        // Opens the offer save dialog. Its total label and discount field are locals that hide the
        // class fields, so the shared sale and return views stay untouched. Saving writes the
        // offer through insertCustomerReturn with type "1" and each line through insertSellReturn
        // with flag "1", without changing stock.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.offer_dialog);

        TextView labelText = dialog.findViewById(R.id.tv_custymer);
        TextView labelText2 = dialog.findViewById(R.id.dialog_label);
        AutoCompleteTextView tagerName = dialog.findViewById(R.id.tager_name_auto);
        final TextView changeInput = dialog.findViewById(R.id.tv_total);
        TextView changeLabel2 = dialog.findViewById(R.id.tv_total2);
        EditText discountInput = dialog.findViewById(R.id.ed_discount);
        dateButton2 = dialog.findViewById(R.id.date_pop_btn);
        Button addBtn = dialog.findViewById(R.id.add_btn);
        Button cancelBtn = dialog.findViewById(R.id.cancel_btn);
        // Set Input Type
        discountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        tagerName.setSelectAllOnFocus(true);
        // The opening total multiplies grandTotal by spare setting 3; the discount watcher later
        // shows grandTotal less the discount.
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
        dateString = dateFormat.format(calendar.getTime());
        // dateMillis starts at now; showDatePicker can replace it before save.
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
                // For example 250 - 20 = 230.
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
                    // Each line stores itemName, quantity and cost, the offer price, with the
                    // offer number and date.
                    String item = ((ItemRecord) bundleItems.get(i)).itemName;
                    String quantity = ((ItemRecord) bundleItems.get(i)).quantity;
                    String itemPrice = ((ItemRecord) bundleItems.get(i)).cost;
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
     * Toggles the large camera's flash and its icon.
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

    /**
     * Toggles the small camera's flash and its icon.
     */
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
    public void handleResult(Result rawResult) {
        // Looks up the item name of the read code. Unknown codes beep, warn and restart scanning;
        // known ones are added by mode, sell mode using addItem.
        String barcode = rawResult.getText();
        String itemCode;
        itemCode = database.getItemNameByBarcode(barcode);
        if (itemCode == null) {
            beepPlayer.start();
            Toast.makeText(this,
                    "هذا الباركود غير موجود",
                    Toast.LENGTH_SHORT)
                    .show();
            // Scan again with the scanner in use
            if (activeScanner == 0) {
                scannerView.setResultHandler(Sell_items2.this);
                scannerView.startCamera();
            } else {
                activeScanner2.setResultHandler(Sell_items2.this);
                activeScanner2.startCamera();
            }
        } else {
            switch (saleMode) {
                case 1:
                    addSellItem(-1, itemCode);
                    break;
                case 2:
                    addBundleItem(-1, itemCode);
                    break;
                case 0:
                    addItem(itemCode);
                    break;
            }
        }
    }

    public void showScanner() {
        // Setting 0 makes handleResult restart scannerView rather than activeScanner2 after an unknown
        // barcode.
        activeScanner = 0;
        // The flash state carries over from the large camera to the small one.
        boolean cameraFlash = activeScanner2.getFlash();
        bottomLayout.setVisibility(View.VISIBLE);
        cashRow.setVisibility(View.VISIBLE);
        cardRow.setVisibility(View.INVISIBLE);
        bottomLayout.bringToFront();
        cashRow.bringToFront();
        // Stop Large View
        activeScanner2.stopCamera();
        activeScanner2.removeAllViews();
        // Show Regular View
        scannerView.setResultHandler(this);
        scannerView.startCamera();
        if (cameraFlash) {
            scannerView.setFlash(true);
            barcodeIcon.setBackgroundResource(R.drawable.flash_icon_on);
        } else {
            scannerView.setFlash(false);
            barcodeIcon.setBackgroundResource(R.drawable.flash_icon);
        }
    }

    /**
     * The parameter named customerCode is the customer's name, used to find the id, while
     * this.customerCode, the sale time in millis, is the balance cut-off. Nothing changes when no
     * id is found.
     */
    public void updateBalanceRow(String customerCode, TextView balanceLabel, RelativeLayout balanceRow) {
        String cusId = (String) database.findCustomerIdAndCredit(customerCode).get(0);
        if (cusId != null) {
            double balance = database.getTagerBalanceBefore(this.customerCode, cusId);
            String text;
            // Negative balances show their absolute value with one suffix in green, positive ones
            // the other suffix in red, zero with none: -250 shows "250  (له)".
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
            // The balance row opens to 102 dp.
            layoutParams.height = dpToPx(102);
            balanceRow.setLayoutParams(layoutParams);
        }


    }


    /**
     * Help dialog from the options menu. It also sets dialogState to 1, so refreshInvoiceList
     * stops posting the guide.
     */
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



    public void interBarcode(View view) {
        // Shows the barcode entry row and hides the items row.
        barcodeLayout.setVisibility(View.VISIBLE);
        itemsLayout.setVisibility(View.INVISIBLE);
    }
    /**
     * Edit dialog of a sell line: shows its lots, stock and price, starting behind a lock layer.
     * Typing a quantity re-allocates that quantity from the item's stored lots into ls. Confirming
     * writes ls into the line's cartRows block when the quantity changed, and sets the new price.
     */
    public void showEditDialog(int itemIndex){
        // customerName holds the line's code, set by the long-press handler just before this call.
        String label = customerName;
        confirmDialog=new Dialog(Sell_items2.this);
        confirmDialog.setContentView(R.layout.activity_start);
        TextView itemFullNameText = confirmDialog.findViewById(R.id.item_full_name);
        EditText itemQuantityInput = confirmDialog.findViewById(R.id.item_qty);
        EditText itemPriceInput = confirmDialog.findViewById(R.id.item_price);
        TextView qtyText = confirmDialog.findViewById(R.id.qty_text);
        TextView invoiceItemsNameText = confirmDialog.findViewById(R.id.invoice_items_name);
        TextView invoiceItemsQuantityText = confirmDialog.findViewById(R.id.invoice_items_quantity);
        RelativeLayout confirmLayout = confirmDialog.findViewById(R.id.confirm_layout);
        RelativeLayout lockDialogLayout = confirmDialog.findViewById(R.id.lock_dialog_layout);
        Button confirmButton = confirmDialog.findViewById(R.id.confirm_button);
        Button confirmCancelButton = confirmDialog.findViewById(R.id.confirm_cancel_button);
        //تحميل واجهة المستخدم
        lockDialogLayout.setVisibility(View.VISIBLE);
        final ViewGroup.LayoutParams layoutParams = confirmLayout.getLayoutParams();
        layoutParams.height=0;
        confirmLayout.setLayoutParams(layoutParams);
        itemQuantityInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        itemPriceInput.setInputType(android.text.InputType.TYPE_CLASS_NUMBER | android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL);
        itemQuantityInput.setHint(cartItems2.get(itemIndex).quantity);
        itemQuantityInput.setText("");
        itemPriceInput.setText(cartItems2.get(itemIndex).unitPrice);
        itemPriceInput.setSelectAllOnFocus(true);
        itemQuantityInput.setSelectAllOnFocus(true);

        //البحث عن آخر كميه في المخزن
        ArrayList<String> ls = new ArrayList<>();
        // ls holds the six strings the watcher builds: name, remaining lots, lot keys, slot names,
        // counts and ids. They stay empty until a quantity is typed.
        ls.add("");
        ls.add("");
        ls.add("");
        ls.add("");
        ls.add("");
        ls.add("");
        ArrayList<InvoiceRow> sp = database.getItemLines(label);
        String val = sp.get(0).quantity;
        // The stored stock, shown for reference.
        qtyText.setText(quantityFormat.format(Double.parseDouble(val)));
        String itemsData="";
        // Slot names of the line's block, one per row; counts are listed only when there is more
        // than one slot.
        String itemNames[] = cartRows.get(itemIndex*6+3).split("#");
        for(int a=0;a<itemNames.length;a++)
        {
            if(itemsData.isEmpty())
                itemsData += itemNames[a]+"";
            else itemsData +="\n"+itemNames[a]+"";

        }
        invoiceItemsNameText.setText(itemsData);
        if(itemNames.length>1){
            itemsData ="";
            String itemQuantity1[] = cartRows.get(itemIndex*6+4).split("#");
            for(int a=0;a<itemQuantity1.length;a++)
            {
                if(itemsData.isEmpty())
                    itemsData += "* كمية "+itemQuantity1[a];
                else itemsData +="\n* كمية "+itemQuantity1[a];

            }
            invoiceItemsQuantityText.setText(itemsData);
        }
        else
        invoiceItemsQuantityText.setText("");
        //حذف خلفيه الدايلوج
        confirmDialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(Color.TRANSPARENT));
        itemFullNameText.setText(label);
        confirmCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        lockDialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //إرجاع الواجهة الرئيسيه لمكانها الصحيح
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                confirmLayout.setLayoutParams(layoutParams);
                lockDialogLayout.setVisibility(View.INVISIBLE);
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String itemQuantityValue = itemQuantityInput.getText().toString();
                String itemPriceValue = itemPriceInput.getText().toString();
                if(itemQuantityValue.isEmpty())itemQuantityValue = itemQuantityInput.getHint().toString();
                if(itemQuantityValue.equals("."))itemQuantityValue = "0";
                if(itemPriceValue.equals("."))itemPriceValue = "0";
                // A zero quantity, or an empty or zero price, is refused.
                if(Double.parseDouble(itemQuantityValue)==0)
                Toast.makeText(Sell_items2.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();
                else if(itemPriceValue.isEmpty())
                Toast.makeText(Sell_items2.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                else if(Double.parseDouble(itemPriceValue)==0)
                        Toast.makeText(Sell_items2.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();
                    else {
                    InvoiceRow invoiceRow = cartItems2.get(itemIndex);
                    // Only a changed quantity copies ls into the line; typing into the quantity
                    // field is what ran the watcher that filled ls.
                    if(Double.parseDouble(cartItems2.get(itemIndex).quantity)!=Double.parseDouble(itemQuantityValue)) {
                        invoiceRow.quantity = itemQuantityValue;
                        invoiceRow.fifth = ls.get(3);
                        invoiceRow.quantities = ls.get(4);
                        cartRows.set(6*itemIndex + 1, ls.get(1));
                        cartRows.set(6*itemIndex + 2, ls.get(2));
                        cartRows.set(6*itemIndex + 3, ls.get(3));
                        cartRows.set(6*itemIndex + 4, ls.get(4));
                        cartRows.set(6*itemIndex + 5, ls.get(5));
                    }
                    // The price is set in every case.
                    invoiceRow.unitPrice = itemPriceValue;
                    // A fresh row with the edited values is set at the same index, so list order and
                    // indexes into cartRows stay unchanged.
                    cartItems2.set(itemIndex,new InvoiceRow(invoiceRow.id,invoiceRow.name,invoiceRow.quantity,invoiceRow.unitPrice,invoiceRow.fifth,invoiceRow.quantities));
                    refreshInvoiceList();
                    confirmDialog.dismiss();
                    }

                }
        });
        // Recalculate which stock batches cover the entered quantity, lowest batch key first
        itemQuantityInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String itemQuantityValue = itemQuantityInput.getText().toString();
                    if(itemQuantityValue.isEmpty()) itemQuantityValue = itemQuantityInput.getHint().toString();
                    if(itemQuantityValue.equals(".")) itemQuantityValue = itemQuantityInput.getHint().toString();

                    // Each keystroke rereads the item from the database, so the whole quantity is
                    // drawn from the stored lots, not from what the cart line had left.
                    ArrayList<InvoiceRow> sp1 = database.getItemLines(customerName);
                    String quantityInStock = sp1.get(0).quantity;
                    if (Double.parseDouble(itemQuantityValue) > Double.parseDouble(quantityInStock)) {
                        Toast.makeText(getApplicationContext(), "تنبيه: الكمية المتاحة بالمخزن " + quantityFormat.format(Double.parseDouble(quantityInStock)) + " فقط", Toast.LENGTH_SHORT).show();
                    }
                    ArrayList<InvoiceItem> sp2 = database.findItemDetails(customerName);
                    String originalItemID = sp2.get(0).batches;
                    String originalItemQuantity = sp2.get(0).batchKeys;

                    String itemData;
                    String itemID;
                    String itemDataQty;
                    String remainingStock;
                    String remainingKeys;
                    String itemPrice;

                    if (!originalItemID.isEmpty()) {
                        String[] itemDetails = originalItemID.split("#");
                        String[] itemQtyDetails = originalItemQuantity.split("#");
                        ArrayList<String> items = new ArrayList<>();
                        ArrayList<String> itemQuantity = new ArrayList<>();
                        for (int i = 0; i < itemDetails.length; i++) {
                            items.add(itemDetails[i]);
                            itemQuantity.add(itemQtyDetails[i]);
                        }
                        // Keyed lots: the lot with the smallest key is drawn from first.
                        if (!itemQuantity.get(0).equals("0")) {
                            long minimum = Long.parseLong(itemQuantity.get(0));
                            int y = -1;
                            for (int k = 6; k < itemQuantity.size(); k += 6) {
                                if (y == -1) y = 0;
                                if (minimum > Long.parseLong(itemQuantity.get(k))) {
                                    minimum = Long.parseLong(itemQuantity.get(k));
                                    y = k;
                                }
                            }

                            // One lot: all of the typed quantity is charged to it, and the lot is
                            // dropped if that uses it up.
                            if (y == -1) {
                                itemData = items.get(1) + "#";//اسم الصنف الاول
                                itemID = quantityFormat.format(Double.parseDouble(itemQuantityValue)) + "#";
                                itemDataQty = items.get(3) + "#";
                                double difference = Double.parseDouble(items.get(0)) - Double.parseDouble(itemQuantityValue);
                                Double differenceQuantity = difference;
                                if (difference <= 0) {
                                    remainingStock = "";
                                    remainingKeys = "";
                                } else {
                                    items.set(0, "" + differenceQuantity);
                                    remainingStock = "";
                                    remainingKeys = "";
                                    for (int k = 0; k < items.size(); k++) {
                                        remainingStock += items.get(k) + "#";
                                        remainingKeys += itemQuantity.get(k) + "#";
                                    }
                                }
                                itemPrice = items.get(2);
                            } else {
                                itemPrice = items.get(y + 2);
                                // Several lots: the typed quantity comes off the lowest-key lot;
                                // at or below zero that lot is taken whole and the rest comes from
                                // the next lowest.
                                double difference = Double.parseDouble(items.get(y)) - Double.parseDouble(itemQuantityValue);
                                Double differenceQuantity = difference;
                                if (difference <= 0) {
                                    itemData = items.get(y + 1) + "#";//اسم الصنف الاول
                                    itemID = quantityFormat.format(Double.parseDouble(items.get(y))) + "#";
                                    itemDataQty = items.get(y + 3) + "#";
                                    int v2 = 0;
                                    while (v2 < 1) {
                                        for (int k = 0; k < 6; k++) {
                                            items.remove(y);
                                            itemQuantity.remove(y);
                                        }
                                        if (!items.isEmpty()) {
                                            if (differenceQuantity.doubleValue() != 0.0) {
                                                minimum = Long.parseLong(itemQuantity.get(0));
                                                y = -1;
                                                for (int k = 6; k < itemQuantity.size(); k += 6) {
                                                    if (y == -1) y = 0;
                                                    if (minimum > Long.parseLong(itemQuantity.get(k))) {
                                                        minimum = Long.parseLong(itemQuantity.get(k));
                                                        y = k;
                                                    }
                                                }
                                                if (y == -1) y = 0;
                                                // differenceQuantity is the negative shortfall, so a
                                                // lot of 3 with -1.5 leaves 1.5, and its new slot is
                                                // charged 1.5.
                                                double batchRemainder = Double.parseDouble(items.get(y)) - differenceQuantity * -1.0;
                                                differenceQuantity = batchRemainder;
                                                double batchQuantity = Double.parseDouble(items.get(y));
                                                items.set(y, "" + quantityFormat.format(differenceQuantity));
                                                String[] newItemIDs = itemDataQty.split("#");
                                                int indexOfItemID = -1;
                                                for (int k = 0; k < newItemIDs.length; k++) {
                                                    if (items.get(y + 3).equals(newItemIDs[k])) {
                                                        indexOfItemID = k;
                                                        break;
                                                    }
                                                }
                                                if (indexOfItemID == -1) {
                                                    itemData += items.get(y + 1) + "#";
                                                    if (batchRemainder < 0) {
                                                        itemID += quantityFormat.format(batchQuantity) + "#";
                                                    } else {
                                                        itemID += quantityFormat.format(batchQuantity - batchRemainder) + "#";
                                                    }
                                                    itemDataQty += items.get(y + 3) + "#";
                                                } else {
                                                    String[] itemQuantityID = itemID.split("#");
                                                    double newBuyingQuantity = Double.parseDouble(itemQuantityID[indexOfItemID]) + Double.parseDouble(itemQuantityValue);
                                                    String newQuantity = quantityFormat.format(newBuyingQuantity);
                                                    itemID = "";
                                                    for (int v = 0; v < itemQuantityID.length; v++) {
                                                        if (v == indexOfItemID)
                                                            itemID += newQuantity + "#";
                                                        else
                                                            itemID += itemQuantityID[v] + "#";
                                                    }
                                                }
                                                // Another lot ran out, so one more pass runs.
                                                if (batchRemainder <= 0) {
                                                    v2 = -1;
                                                }
                                                if (Double.parseDouble(items.get(y + 2)) > Double.parseDouble(itemPrice)) {
                                                    itemPrice = items.get(y + 2);
                                                }
                                            }
                                            v2++;
                                            continue;
                                        }
                                        // No batches left: the shortfall goes on the last quantity
                                        String[] itemQuantityID = itemID.split("#");
                                        String lastQuantity = quantityFormat.format(Double.parseDouble(itemQuantityID[itemQuantityID.length - 1]) + differenceQuantity * -1.0);
                                        itemID = "";
                                        for (int v = 0; v < itemQuantityID.length; v++) {
                                            if (v == itemQuantityID.length - 1)
                                                itemID += lastQuantity + "#";
                                            else
                                                itemID += itemQuantityID[v] + "#";
                                        }
                                        break;
                                    }
                                } else {
                                    // Enough in the chosen lot: it is lowered and all of the
                                    // quantity is charged to it.
                                    items.set(y, "" + quantityFormat.format(differenceQuantity));

                                    itemData = items.get(y + 1) + "#";//اسم الصنف الاول
                                    itemID = quantityFormat.format(Double.parseDouble(itemQuantityValue)) + "#";
                                    itemDataQty = items.get(y + 3) + "#";
                                }
                                remainingStock = "";
                                remainingKeys = "";
                                for (int k = 0; k < items.size(); k++) {
                                    remainingStock += items.get(k) + "#";
                                    remainingKeys += itemQuantity.get(k) + "#";
                                }
                            }
                        } else {
                            // Undated first lot: drawn from first.
                            double difference = Double.parseDouble(items.get(0)) - Double.parseDouble(itemQuantityValue);
                            Double differenceQuantity = difference;
                            itemPrice = items.get(2);
                            if (difference <= 0) {
                                itemData = items.get(1) + "#";//اسم الصنف الاول
                                itemID = quantityFormat.format(Double.parseDouble(items.get(0))) + "#";
                                itemDataQty = items.get(3) + "#";
                                int v2 = 0;
                                int removeIndex = 0;
                                while (v2 < 1) {
                                    for (int k = 0; k < 6; k++) {
                                        items.remove(removeIndex);
                                        itemQuantity.remove(removeIndex);
                                    }
                                    if (!items.isEmpty()) {
                                        if (differenceQuantity.doubleValue() != 0.0) {
                                            long minimum = Long.parseLong(itemQuantity.get(0));
                                            int y = -1;
                                            for (int k = 6; k < itemQuantity.size(); k += 6) {
                                                if (y == -1) y = 0;
                                                if (minimum > Long.parseLong(itemQuantity.get(k))) {
                                                    minimum = Long.parseLong(itemQuantity.get(k));
                                                    y = k;
                                                }
                                            }
                                            if (y == -1) y = 0;
                                            if (Double.parseDouble(items.get(y + 2)) > Double.parseDouble(itemPrice)) {
                                                itemPrice = items.get(y + 2);
                                            }
                                            double batchRemainder = Double.parseDouble(items.get(y)) - differenceQuantity * -1.0;
                                            differenceQuantity = batchRemainder;
                                            double batchQuantity = Double.parseDouble(items.get(y));
                                            items.set(y, "" + quantityFormat.format(differenceQuantity));
                                            String[] newItemIDs = itemDataQty.split("#");
                                            int indexOfItemID = -1;
                                            for (int k = 0; k < newItemIDs.length; k++) {
                                                if (items.get(y + 3).equals(newItemIDs[k])) {
                                                    indexOfItemID = k;
                                                    break;
                                                }
                                            }
                                            if (indexOfItemID == -1) {
                                                itemData += items.get(y + 1) + "#";
                                                if (batchRemainder < 0) {
                                                    itemID += quantityFormat.format(batchQuantity) + "#";
                                                } else {
                                                    itemID += quantityFormat.format(batchQuantity - batchRemainder) + "#";
                                                }
                                                itemDataQty += items.get(y + 3) + "#";
                                            } else {
                                                String[] itemQuantityID = itemID.split("#");
                                                double newBuyingQuantity = Double.parseDouble(itemQuantityID[indexOfItemID]) + Double.parseDouble(itemQuantityValue);
                                                String newQuantity = quantityFormat.format(newBuyingQuantity);
                                                itemID = "";
                                                for (int v = 0; v < itemQuantityID.length; v++) {
                                                    if (v == indexOfItemID)
                                                        itemID += newQuantity + "#";
                                                    else
                                                        itemID += itemQuantityID[v] + "#";
                                                }
                                            }
                                            if (batchRemainder <= 0) {
                                                removeIndex = y;
                                                v2 = -1;
                                            }
                                        }
                                        v2++;
                                        continue;
                                    }
                                    // No batches left: the shortfall goes on the last quantity
                                    String[] itemQuantityID = itemID.split("#");
                                    String lastQuantity = quantityFormat.format(Double.parseDouble(itemQuantityID[itemQuantityID.length - 1]) + differenceQuantity * -1.0);
                                    itemID = "";
                                    for (int v = 0; v < itemQuantityID.length; v++) {
                                        if (v == itemQuantityID.length - 1)
                                            itemID += lastQuantity + "#";
                                        else
                                            itemID += itemQuantityID[v] + "#";
                                    }
                                    break;
                                }
                            } else {
                                items.set(0, "" + quantityFormat.format(differenceQuantity));

                                itemData = items.get(1) + "#";//اسم الصنف الاول
                                itemID = quantityFormat.format(Double.parseDouble(itemQuantityValue)) + "#";
                                itemDataQty = items.get(3) + "#";
                            }
                            remainingStock = "";
                            remainingKeys = "";
                            for (int k = 0; k < items.size(); k++) {
                                remainingStock += items.get(k) + "#";
                                remainingKeys += itemQuantity.get(k) + "#";
                            }
                        }
                }
                else {
                    // No lots: one slot named after the item with id "0" takes all of the
                    // quantity.
                    itemData = sp1.get(0).name+"#";//اسم الصنف الاول
                    itemID = quantityFormat.format(Double.parseDouble(itemQuantityValue)) + "#";
                    itemDataQty = "0#";
                    itemPrice = "";
                    remainingStock = "";
                    remainingKeys = "";
                }

                // Without a lot price, the item's unit price fills the price field.
                if(itemPrice.isEmpty())itemPrice = sp1.get(0).unitPrice;
                ls.set(0, customerName);
                ls.set(1, remainingStock);
                ls.set(2, remainingKeys);
                ls.set(3, itemData);
                ls.set(4, itemID);
                ls.set(5, itemDataQty);
                String itemsData="";
                String itemNames[] = itemData.split("#");
                for(int a=0;a<itemNames.length;a++)
                {
                    if(itemsData.isEmpty())
                        itemsData += itemNames[a]+"";
                    else itemsData +="\n"+itemNames[a]+"";
                }
                invoiceItemsNameText.setText(itemsData);
                if(itemNames.length>1){
                itemsData ="";
                String itemQuantity1[] = itemID.split("#");
                for(int a=0;a<itemQuantity1.length;a++)
                {
                    if(itemsData.isEmpty())
                        itemsData += "* كمية "+itemQuantity1[a];
                    else itemsData +="\n* كمية "+itemQuantity1[a];
                }
                invoiceItemsQuantityText.setText(itemsData);
                }
                else invoiceItemsQuantityText.setText("");
                // The price field follows the highest lot price for the typed quantity.
                itemPriceInput.setText(itemPrice);

                    }
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

                @Override
                public void afterTextChanged(Editable s) {

        }
    });

        confirmDialog.show();
    }

    /**
     * Edit dialog of a return line: quantity and price, with a collapsible list of earlier sale
     * prices of the item that fill the price when tapped. Confirm rebuilds the line's lot strings
     * for the new quantity through allocateStock.
     */
    public void showEditOrderItem(final int i) {
        final Dialog dialog = new Dialog(Sell_items2.this);
        dialog.setContentView(R.layout.dialog_sell_item_2);

        final TextView  nameText = dialog.findViewById(R.id.item_name);
        final RelativeLayout expand = dialog.findViewById(R.id.expand_button);
        final ListView list = dialog.findViewById(R.id.recyclerView);
        View confirm = dialog.findViewById(R.id.confirm);
        View cancel = dialog.findViewById(R.id.cancel);
        final   RelativeLayout extra = dialog.findViewById(R.id.extra_layout);
        final EditText quantity, price;

        quantity = dialog.findViewById(R.id.quantity);
        price = dialog.findViewById(R.id.price);


        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        expand.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams extraParams = extra.getLayoutParams();

        extraParams.height = 0;
        extra.setLayoutParams(extraParams);
        final String name = ((ItemRecord) paymentItems.get(i)).name;

        quantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        quantity.setHint(((ItemRecord) paymentItems.get(i)).quantity);
        quantity.setText("");
        price.setText(((ItemRecord) paymentItems.get(i)).sellPrice);
        nameText.setText(name);
        price.setSelectAllOnFocus(true);
        quantity.setSelectAllOnFocus(true);

        // Recent sale lines of this item; the expand button opens only when there are some.
        final ArrayList prices = database.getRecentSellsByItem(name);

        list.setAdapter(new TextRowAdapter(this, R.layout.regular_field_2, prices));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int j, long l) {
                price.setText(((InvoiceItem) prices.get(j)).price);
            }
        });

        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (prices.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "لا يوجد اسعار بيع سابقة من هذا المنتج للعرض", Toast.LENGTH_SHORT).show();
                } else {


                    ViewGroup.LayoutParams params = extra.getLayoutParams();
                    params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;


                    extra.setLayoutParams(params);



                    expand.setVisibility(View.INVISIBLE);
                }
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tempQuantity = quantity.getText().toString();
                String tempPrice = price.getText().toString();


                if (tempQuantity.isEmpty()) {
                    tempQuantity = quantity.getHint().toString();
                }
                if(tempQuantity.equals(".")){
                    tempQuantity = "0";
                }
                if(tempPrice.equals(".")){
                    tempPrice = "0";
                }
                // A zero quantity, or an empty or zero price, is refused.
                if (Double.parseDouble(tempQuantity) == 0) {
                    Toast.makeText(Sell_items2.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();

                } else if (tempPrice.isEmpty()) {
                    Toast.makeText(Sell_items2.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();

                } else if (Double.parseDouble(tempPrice) == 0) {
                    Toast.makeText(Sell_items2.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();

                } else {
                    String min, max;
                    // The new quantity is folded into the line's tier strings, with cost and
                    // sellPrice for a prepended lot.
                    ArrayList outX = allocateStock(Double.parseDouble(tempQuantity), ((ItemRecord) paymentItems.get(i)).tierQuantities, ((ItemRecord) paymentItems.get(i)).tierPrices, ((ItemRecord) paymentItems.get(i)).cost, ((ItemRecord) paymentItems.get(i)).sellPrice);

                    // No stock string: one lot of the quantity at the line's cost with the stored
                    // quantity, and zero dates.
                    if(outX.isEmpty()){
                        min = tempQuantity+"#"+((ItemRecord) paymentItems.get(i)).cost+"#"+database.getItemQuantity(name)+"#0#0#0#";
                        max = "0#0#0#0#0#0#";
                    }else{
                        // Indexes 3 and 4 of the allocateStock result hold the detail and totals
                        // strings.
                        min = (String)outX.get(3);
                        max = (String)outX.get(4);

                    }

                    ItemRecord outItem = ((ItemRecord) paymentItems.get(i));
                    outItem.quantity = tempQuantity;
                    outItem.sellPrice = tempPrice;
                    outItem.lineDetails = min;
                    outItem.lineTotals = max;
                    // A new record replaces the line at the same index, so list positions stay
                    // unchanged.
                    paymentItems.set(i, new ItemRecord(outItem.id, outItem.name, outItem.quantity, outItem.cost, outItem.sellPrice, outItem.amount, outItem.lineDetails, outItem.lineTotals, outItem.tierQuantities, outItem.tierPrices));

                    refreshSellList();
                    dialog.dismiss();
                }


            }
        });
        dialog.show();
    }


    /**
     * Edit dialog of an offer line (mode 2): shows the lots that would cover the quantity and,
     * while a quantity is typed, their breakdown and the highest lot price. Confirm stores the
     * quantity and the price on the line.
     */
    public void showEditReturnItem(final int i) {
        final Dialog dialog = new Dialog(Sell_items2.this);
        dialog.setContentView(R.layout.dialog_return_item_2);

        final TextView cost = dialog.findViewById(R.id.cost), priceLines = dialog.findViewById(2131296639), quantityLines = dialog.findViewById(2131296638), nameText = dialog.findViewById(R.id.item_name);
        final RelativeLayout expand = dialog.findViewById(R.id.expand_button);
        View confirm = dialog.findViewById(R.id.confirm);
        View cancel = dialog.findViewById(R.id.cancel);
        final   RelativeLayout extra = dialog.findViewById(R.id.extra_layout);
        final EditText quantity, price;

        quantity = dialog.findViewById(R.id.quantity);
        price = dialog.findViewById(R.id.price);

                expand.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams extraParams = extra.getLayoutParams();

                extraParams.height = 0;
                extra.setLayoutParams(extraParams);


        quantity.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        quantity.setHint(((ItemRecord) bundleItems.get(i)).quantity);
        quantity.setText("");
        price.setText(((ItemRecord) bundleItems.get(i)).cost);
        price.setSelectAllOnFocus(true);
        quantity.setSelectAllOnFocus(true);


        final String name = ((ItemRecord) bundleItems.get(i)).name;
        // Stock shown in the cost view; 0 when the item has no row.
        ArrayList bData = database.getItemLines(name);
        String cmp = "0";
        if(!bData.isEmpty()){
            cmp = ((InvoiceRow) bData.get(0)).quantity;
        }


        cost.setText(quantityFormat.format(Double.parseDouble(cmp)));
        double tPrice = Double.parseDouble(((ItemRecord) bundleItems.get(i)).quantity);
        String min = ((ItemRecord) bundleItems.get(i)).lineDetails;
        String max = ((ItemRecord) bundleItems.get(i)).lineTotals;
        String amnt = ((ItemRecord) bundleItems.get(i)).tierQuantities;
        String pr = ((ItemRecord) bundleItems.get(i)).tierPrices;

        // Lots for the line's current quantity, from its stored strings.
        ArrayList outX = allocateStockLots(tPrice, min, max, amnt, pr);
        String[]names = ((InvoiceItem) outX.get(0)).cost.split("#");
        String splitted = "";

        for(int j=0;j<names.length;j++){
            if(splitted.isEmpty()){
                splitted+=names[j];
            }else{
                splitted+="\n"+names[j];
            }
        }

        priceLines.setText(splitted);

        // Per-lot quantities are listed only when more than one lot is used.
        if(names.length>1){


            String[] qty = ((InvoiceItem) outX.get(0)).third.split("#");


            splitted = "";
            for(int j=0;j<qty.length;j++){
                if(splitted.isEmpty()){
                    splitted= splitted+ "* كمية "+qty[j];
                }else{
                    splitted=splitted+"\n* كمية "+qty[j];
                }

            }

            quantityLines.setText(splitted);
        }else{
            quantityLines.setText("");
        }




        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        nameText.setText(name);


        expand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup.LayoutParams params = extra.getLayoutParams();
                                params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;


                extra.setLayoutParams(params);


                expand.setVisibility(View.INVISIBLE);
            }
        });


        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tempQuantity = quantity.getText().toString();
                String tempPrice = price.getText().toString();


                if (tempQuantity.isEmpty()) {
                    tempQuantity = quantity.getHint().toString();
                }
                if(tempQuantity.equals(".")){
                    tempQuantity = "0";
                }
                if(tempPrice.equals(".")){
                    tempPrice = "0";
                }
                if (Double.parseDouble(tempQuantity) == 0) {
                    Toast.makeText(Sell_items2.this, "ادخل الكمية", Toast.LENGTH_SHORT).show();

                } else if (tempPrice.isEmpty()) {
                    Toast.makeText(Sell_items2.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();

                } else if (Double.parseDouble(tempPrice) == 0) {
                    Toast.makeText(Sell_items2.this, "ادخل سعر البيع", Toast.LENGTH_SHORT).show();

                } else {
                    // The record is changed in place and set back at the same index.
                    ItemRecord outItem = ((ItemRecord) bundleItems.get(i));
                    outItem.quantity = tempQuantity;
                    outItem.cost = tempPrice;
                    bundleItems.set(i, outItem);

                    refreshQuoteList();
                    dialog.dismiss();
                }


            }
        });
        dialog.show();

        // Added after show; each change recomputes the lots for the typed quantity, or for the
        // hint when the field is empty or a bare ".".
        quantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = quantity.getText().toString();


                double out = 0;
                if (temp.isEmpty()) {
                    temp = quantity.getHint().toString();
                }
                if(temp.equals(".")){
                    temp = quantity.getHint().toString();
                }
                out = Double.parseDouble(temp);




                ArrayList outArray = allocateStockLots(out,((ItemRecord) bundleItems.get(i)).lineDetails,((ItemRecord) bundleItems.get(i)).lineTotals,((ItemRecord) bundleItems.get(i)).tierQuantities,((ItemRecord) bundleItems.get(i)).tierPrices);

String pr = ((InvoiceItem)outArray.get(0)).first;
// Price with at most two decimals, so 12.0 shows as 12.
price.setText(priceFormat2.format(Double.parseDouble(pr)));


                String[] names = ((InvoiceItem) outArray.get(0)).cost.split("#");
                String splitted = "";


                for(int j=0;j<names.length;j++){
                    if(splitted.isEmpty()){
                        splitted+=names[j];
                    }else{
                        splitted+="\n"+names[j];
                    }
                }
                priceLines.setText(splitted);

                if(names.length>1){


                    String[] qty = ((InvoiceItem) outArray.get(0)).third.split("#");


                    splitted = "";
                    for(int j=0;j<qty.length;j++){
                        if(splitted.isEmpty()){
                            splitted= splitted+ "* كمية "+qty[j];
                        }else{
                            splitted=splitted+"\n* كمية "+qty[j];
                        }

                    }

                    quantityLines.setText(splitted);
                }else{
                    quantityLines.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


    }

    /**
     * Prints printItems, the saved lines, together with invoiceNumber. The local list built in
     * refreshInvoiceList is a separate list.
     */
    public void showPrintInvoiceDialog() {
        final Dialog dialog = new Dialog(Sell_items2.this);
        dialog.setContentView(R.layout.dialog_swipe_delete_options);

        TextView info = dialog.findViewById(R.id.min_price);
        Button confirm = dialog.findViewById(R.id.confirm), cancel = dialog.findViewById(R.id.cancel);
        // Confirm prints and then closes; cancel closes without printing.
        confirm.setText("طباعة");
        info.setText("تم حفظ الفاتورة هل تود طباعتها");



        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              printInvoiceList(printItems,invoiceNumber);
                dialog.dismiss();

            }
        });


        dialog.show();
    }

    /**
     * Rebuilds the list from the sell cart newest first, installs the cart swipe handler and
     * updates the totals. It also posts the help guide one second after the first line is added,
     * while no sale exists yet and the guide was never dismissed.
     */
    public void refreshInvoiceList() {
        final ArrayList itemList = new ArrayList();
        for (int i = 0; i < cartItems2.size(); i++) {

            itemList.add(new InvoiceItem(((InvoiceRow) cartItems2.get(cartItems2.size() - i - 1)).name, ((InvoiceRow) cartItems2.get(cartItems2.size() - i - 1)).quantity, ((InvoiceRow) cartItems2.get(cartItems2.size() - i - 1)).unitPrice));
        }

        final ParsedAmountAdapter invoiceListAdapter = new ParsedAmountAdapter(this, R.layout.amount_field_2, itemList);
        itemList2.setAdapter(invoiceListAdapter);

        if (dialogState == 0 && cartItems2.size() == 1) {
            if (firstRun) {
                // This local Handler is separate from the field, so onDestroy does not remove its
                // post.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showHelp();

                    }
                }, 1000);
            }


        }


        ListSwipeTouch touch = new ListSwipeTouch(itemList2, new ListSwipeTouch.SwipeCallback() {
            @Override
            public void onDismiss(ListView listView, int[] point) {
                for (int i = 0; i < point.length; i++) {
                    // Each swiped row is turned back into a cart index; its name value locates the
                    // six-entry block in cartRows, which is removed with the row so the i / 6
                    // pairing holds.
                    String tempx = ((InvoiceRow) cartItems2.get(cartItems2.size() - point[i] - 1)).name;
                    int oldPos = cartRows.indexOf(tempx);

                    // each cart entry takes six consecutive slots in cartRows
                    for (int j = 0; j < 6; j++) {
                        cartRows.remove(oldPos);
                    }


                    // The adapter's own list loses the row at its display position as well.
                    itemList.remove(point[i]);
                    cartItems2.remove(cartItems2.size() - point[i] - 1);
                    refreshCartTotals();

                    invoiceListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public boolean canDismiss(int position) {
                return true;
            }
        });

        itemList2.setOnTouchListener(touch);

        refreshCartTotals();
    }

    /**
     * Return list shown newest first with each line's sellPrice, then the totals.
     */
    public void refreshSellList() {
        ArrayList itemList = new ArrayList();
        for (int i = 0; i < paymentItems.size(); i++) {

            itemList.add(new InvoiceItem(((ItemRecord) paymentItems.get(paymentItems.size() - i - 1)).name, ((ItemRecord) paymentItems.get(paymentItems.size() - i - 1)).quantity, ((ItemRecord) paymentItems.get(paymentItems.size() - i - 1)).sellPrice));
        }

        final ParsedAmountAdapter invoiceListAdapter = new ParsedAmountAdapter(this, R.layout.amount_field_2, itemList);
        itemList2.setAdapter(invoiceListAdapter);


        refreshPaymentTotals();
    }


    /**
     * Back first leaves the large scanner; with lines in the current mode's list it takes two
     * presses within 500 ms; otherwise it leaves at once.
     */
    @Override
    public void onBackPressed() {
if(activeScanner==1) {
    showScanner();
}
        else if ((saleMode == 0 && !cartItems2.isEmpty()) | (saleMode == 1 && !paymentItems.isEmpty()) |  (saleMode == 2 && !bundleItems.isEmpty())) {



            if (busy) {

                // The printer link is disconnected only while discountValue is not 0.
                if(discountValue!=0){
                    itemSelectionListener.disconnect();
                }

super.onBackPressed();


            } else {
                // a second press within the delay leaves without saving
                busy = true;


                Toast t1 = Toast.makeText(Sell_items2.this, "اضغط مرة اخرى للخروج بدون حفظ الفاتوة", Toast.LENGTH_SHORT);
                t1.show();
                handler.postDelayed(clearBusyRunnable, 500);
            }
        } else {
            if(discountValue!=0){
                itemSelectionListener.disconnect();
            }
            super.onBackPressed();
        }


    }
}
