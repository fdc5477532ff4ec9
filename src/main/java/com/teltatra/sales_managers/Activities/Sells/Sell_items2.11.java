package com.teltatra.sales_managers.Activities.Sells;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import app.database.StoreDatabase;
import app.report.ListSwipeTouch;
import app.adapter.ParsedAmountAdapter;
import base.BaseActivity;
import dialogs.StartDialog;
import model.ItemRecord;
import model.InvoiceItem;
import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Activities.Buys.Buy_items;
import com.teltatra.sales_managers.Classes.Global_Varible;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class Sell_items2 extends BaseActivity implements ZXingScannerView.ResultHandler
{
    //	initialization
    StoreDatabase database = new StoreDatabase(this);
    int itemIndex,discountValue=0,saleMode=0,customerInvoiceFlag=0,scanOrPrint,resumeState;
    Button cancelButton;
    LinearLayout itemsLayout2,cartLayout,summaryRow,cartLayout2;
    RelativeLayout logoIconLayout,cardRow,cashRow,discountLayout,bottomLayout;
    Button dateButton,dueDateButton,addButton;
    String customerCode,dueDate,invoiceCode,invoiceNumber,currentInvoiceId;
    String  discountMode,dateString,dateMillis,currency;
	private ZXingScannerView scannerView; private ZXingScannerView activeScanner2;
	ArrayList itemList=new ArrayList<>();	ArrayList cartItems=new ArrayList<>(),cartItems2=new ArrayList<>(),paymentItems=new ArrayList<>(),bundleItems=new ArrayList<>(),cartRows=new ArrayList<>();
    EditText barcodeInput;
	AutoCompleteTextView itemSearch;
    ListView itemList2;
    DecimalFormat priceFormat,quantityFormat,priceFormat2;ViewGroup.LayoutParams scannerLayoutParams;Calendar calendar;
    SimpleDateFormat dateFormat;
    TextView discountLabel,summaryView,changeLabel,summaryLabel,labelView;
    Handler handler=new Handler();
    Global_Varible globalVars;
    boolean busy;
    MediaPlayer player;
	int collapsedHeight=1;
    boolean first=true;
    double subtotal,total;
    ImageView cameraIcon,barcodeIcon,logoImage;
    StartDialog dialogStart;
    Dialog dialog,dialogStart2,dialogDate;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sell_items);
          	try
        {
			// Forces the English locale before the formats below are built. dateFormat takes
			// Locale.getDefault(), so it must be created after this so dates use Western digits.
			Locale locale=new Locale("en");
			Locale.setDefault(locale);
			Configuration conf= new Configuration();
			conf.locale = locale;
			getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
	
		dialogStart2=new Dialog(Sell_items2.this);
        dialogStart2.setContentView(R.layout.activity_start);
		// Requires the application object to be a Global_Varible. Otherwise the cast throws into
		// the catch below, and later fields stay unset.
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
		summaryRow= findViewById(R.id.summaryrow);
		bottomLayout= findViewById(R.id.spare5);
		logoImage= findViewById(R.id.logoimage);
		cardRow= findViewById(R.id.qrdecoderview4);
		cashRow= findViewById(R.id.cashrow);
		
		cameraIcon= findViewById(R.id.cameraicon);
		barcodeIcon= findViewById(R.id.barcodeicon);		
		cartLayout2= findViewById(R.id.listview11);
		discountLabel= findViewById(R.id.note_label_invoice);
		summaryView= findViewById(R.id.paid_buy);			

		currentInvoiceId=database.getSpare1();	
		// Up to four decimals with trailing zeros dropped: 2.5 gives "2.5" and 3.12345 gives
		// "3.1235".
		quantityFormat= new DecimalFormat("#.####");
		// Up to two decimals: 3.456 gives "3.46" and 4.0 gives "4".
		priceFormat2=new DecimalFormat("0.##");	
		Buy_items.fitListHeight(itemList2);			
		addButton.setPaintFlags(addButton.getPaintFlags() |Paint.UNDERLINE_TEXT_FLAG);
		
		//set initial state
		scannerLayoutParams = discountLayout.getLayoutParams();
		// Collapses the layout to a height of 1 pixel so it stays hidden until it is expanded.
		scannerLayoutParams.height = collapsedHeight;
		discountLayout.setLayoutParams(scannerLayoutParams);
		itemsLayout2.setVisibility(View.INVISIBLE);	
		cartLayout.setVisibility(View.INVISIBLE);
		summaryRow.setVisibility(View.INVISIBLE);
		cardRow.setVisibility(View.INVISIBLE);
		barcodeInput.setSelectAllOnFocus(true);
		itemSearch.setSelectAllOnFocus(true);
		dateFormat=new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		// Whole numbers only, rounding half-even: 2.5 gives "2" and 3.5 gives "4".
		priceFormat = new DecimalFormat("0");	
		player=MediaPlayer.create(this.getApplicationContext(), R.raw.premedia_beep_click_ta);
		cartItems = database.getItemNames2();
		discountMode = database.getPound7();
				
		setupSearch();
	
			  
		setupLayouts();
		
		
		
	
	  setupItemClick();

	// The flag is 1 when at least one customer invoice is stored, otherwise 0.
	if (database.hasAnyCustomerInvoice())
	{
	customerInvoiceFlag=1;
	} 
	else
	{
	customerInvoiceFlag=0;
	}
	// Keeps the soft keyboard hidden when the screen opens, even though the search fields exist.
	getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

resumeState=0;
											
}

		catch (Exception ex)
        {
            // Any setup failure only shows a toast. Fields assigned after the failing step stay
            // null.
            showToast(ex.getMessage());
        }		
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.creditor_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
	
	  @Override
	  protected void onDestroy() {
      super.onDestroy();
      if (handler != null) {
          // Drops a pending busy-reset so it cannot run after the activity is gone.
          handler.removeCallbacks(runnable);
      }
  }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int itemid = item.getItemId();
		if (itemid==R.id.Allinvoices)
		{    startActivity(new Intent(Sell_items2.this,ShowSell_invoices.class));}
    
		if (itemid==R.id.help0)
		{	
	showDeleteHelp();		  		
	}

return super.onOptionsItemSelected(item);

   }
   


    @Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Only a granted request 200 starts the scanner. Any other outcome, including a denied
		// 200, falls through to the 250 check and ends in the toast.
		if (requestCode==200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			startScanner();
			return;
		}

		if (requestCode==250 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

			// Granting one Bluetooth permission re-runs the check, which then requests the next
			// missing one. The permissions are requested one at a time, each under code 250.
			checkBluetoothPermissions();

		} else {
			showToast("قم بطباعة الفاتورة من صفحة عرض الفواتير");
		}

	}
	
	private final Runnable runnable = new Runnable() {

        @Override
        public void run() {
            // Clears the busy flag when the posted delay expires.
            busy=false;

        }
    };
	
    @Override
	protected void onResume() {

		super.onResume();
		
		// the first resume after onCreate is skipped
		if(resumeState!=0)
		{

		if(dialog!=null&&dialog.isShowing())
        {

	refreshTotalsWithTax();
		}

		}
		
		else resumeState=1;

	}


    public void refreshQuoteList()
    {
        ArrayList<InvoiceItem> invoices = new ArrayList<>();
        for (int i = 0; i < bundleItems.size(); i++)
        {
            // Builds the rows in reverse so the most recently added item is on top. With 3 items,
            // row 0 is bundleItems[2] and row 2 is bundleItems[0].
            invoices.add(new InvoiceItem(((ItemRecord) bundleItems.get(bundleItems.size() - i - 1)).name,
            		 ((ItemRecord) bundleItems.get(bundleItems.size() - i - 1)).quantity,
                     ((ItemRecord) bundleItems.get(bundleItems.size() - i - 1)).price));

        }

        ParsedAmountAdapter listAdapter = new ParsedAmountAdapter(this, R.layout.sell_invouces_list, invoices);
        itemList2.setAdapter(listAdapter);
        refreshTotals();
    }


    public void showHelp()
    {

        String Title="مساعدة";
        String Message=
        "* لحذف المنتج قم بالازاحة لليمين او اليسار" + "<br>" + "<br>" +
        "* لزيادة الكمية بمقدار واحد اضغط ضغطة واحدة على المنتج" + "<br>" + "<br>" +
        "* لتعديل الكمية او السعر قم بالضغط ضغطة طويلة على المنتج";

        showConfirmDialog( Title ,Message,itemList2);

    }

    public void enableReturnSwipe()
	{
			
		// Replaces any earlier touch listener on the list, so only the active mode's swipe handler
		// removes rows.
		ListSwipeTouch touchListener = new ListSwipeTouch(itemList2, new ListSwipeTouch.SwipeCallback() {
			@Override
			public void onDismiss(ListView listView, int[] reverseSortedPositions) {
				for (int position : reverseSortedPositions) 
				{

														// The list shows items newest first, so view
														// position p maps back to index size-p-1. The size
														// is read again on every pass, so the descending
														// positions stay correct: with [a,b,c] shown as
														// [c,b,a], positions {2,0} remove a and then c.
														paymentItems.remove(paymentItems.size()-position-1);
						
                refreshSellList();
                }
			}

			@Override
			public boolean canDismiss(int position) {
				// Every row may be swiped away.
				return true;
			}

		});

		itemList2.setOnTouchListener(touchListener);
	}
	
	
		public void enableQuoteSwipe()
	{
			
		ListSwipeTouch touchListener = new ListSwipeTouch(itemList2, new ListSwipeTouch.SwipeCallback() {
			@Override
			public void onDismiss(ListView listView, int[] reverseSortedPositions) {
				for (int position : reverseSortedPositions) 
				{

																		// Same reversed mapping as the return list: view
																		// position p is bundleItems index size-p-1,
																		// recomputed after each removal.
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
			
	if(!activated)
	{
	if(saleMode==0) 
	{
	if(database.countCustomerInvoices()<5)	{
	showInvoiceDialog();
	}
	else
	{
		showLimitDialog();
	}
	}
	else if(saleMode==1){
	if(database.countCustomerReturns()<5)	{
	showReturnDialog();
	}
	else
	{
		showLimitDialog();
	}
	}
	else if(saleMode==2){
					
					if(database.countCustomerReturns()<5)	{
					showOfferDialog();
					}
					else
					{
						showLimitDialog();
					}
					}
	}
	else
	{
		// Mode 0 opens the invoice dialog, mode 1 the return dialog and mode 2 the offer dialog.
		// Any other value does nothing.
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
		// Acts only while scanOrPrint is 0, then sets it to 1. Further taps do nothing until the
		// flag is reset.
		if (scanOrPrint == 0) {

			scanOrPrint = 1;

			//get default flash state
			boolean flashState = scannerView.getFlash();

			bottomLayout.setVisibility(View.INVISIBLE);
			cashRow.setVisibility(View.INVISIBLE);
			cardRow.setVisibility(View.VISIBLE);
			cardRow.bringToFront();
			scannerView.e();
			scannerView.removeAllViews();
			activeScanner2.setResultHandler(this);
			activeScanner2.c();

			if (flashState == true) {//keep the flash on in the large scanner
				activeScanner2.setFlash(true);
				cameraIcon.setBackgroundResource(R.drawable.icon_flash_off);
			} else {//turn off flash
				activeScanner2.setFlash(false);
				cameraIcon.setBackgroundResource(R.drawable.flash_icon);
			}

		}
	}



	public void scaleBarcodeSmall(View view) {
		showScanner();
	}



    public void showMenu(View anchor)
    {
		
		 PopupMenu popup = new PopupMenu(this.getApplicationContext(), anchor);
        popup.getMenuInflater().inflate(R.menu.popup_menu2, popup.getMenu());
		
		Menu popupMenu=popup.getMenu();
		
		
		// Retitles the three popup entries so they name the modes the user can switch to from the
		// current one.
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
           // Entering a mode clears its list and installs its swipe handler.
           if (item.getItemId() == R.id.sale_mode3)
                {
					if(saleMode==0)
					{saleMode=1;
						
						paymentItems.clear();
						
						enableReturnSwipe();
						
						setActionBarTitle(getString(R.string.returncap));
						discountLabel.setText("فاتورة مرتجع");
						itemSearch.setHint(getResources().getString(R.string.enter_product_name));
						
					}
					else if(saleMode==1)
					{saleMode=0; 
					// Returning to mode 0 empties both sale lists before redrawing, so no lines
					// carry over between modes.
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
						
						enableReturnSwipe();
						
						setActionBarTitle(getString(R.string.returncap));
						discountLabel.setText("فاتورة مرتجع");
						itemSearch.setHint(getResources().getString(R.string.enter_product_name));
					}

				}
				
	// Toggles toward offer mode: modes 0 and 1 go to 2, and mode 2 goes back to 0.
	if (item.getItemId() == R.id.sale_mode)
                {
             if(saleMode==0)
					{saleMode=2; 
					bundleItems.clear();
					enableQuoteSwipe();
					setActionBarTitle(getString(R.string.invoicecap));	
					discountLabel.setText("عرض سعر");
					itemSearch.setHint("ادخل اسم منتج او صنف");
					
					}
					
					else if(saleMode==1)
					{saleMode=2; 
						
						bundleItems.clear();
						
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


                // Returning false leaves the click unconsumed, so the popup's default handling
                // still runs.
                return false;
            }
        });

        popup.show();
    }

	

    public void setActionBarTitle(String title)
    {
        this.getTitleBar().setTitleText(title);
    }

    public void showToast(String toastString)
    {
        Toast.makeText(this.getApplicationContext(), toastString, Toast.LENGTH_SHORT).show();
    }


	/**
	 * Requests at most one missing permission per call and returns false while a request or the
	 * enable prompt (code 20) is pending. Returns true only when every permission is granted and
	 * the adapter is on. With no adapter, it shows a toast and returns false.
	 */
	public boolean checkBluetoothPermissions()
	{
		boolean isSupport = false;
		try {
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter == null) {
				Toast.makeText(this.getApplicationContext(), "لا يوجد بلوتوث بجهازك", Toast.LENGTH_SHORT).show();
			} else {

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

					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBtIntent, 20);
					} else {
						isSupport = true;
					}

				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(this.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return isSupport;
	}
	
	public void showInvoiceDatePicker(AutoCompleteTextView customerNameTextview,TextView balanceLabel,RelativeLayout balanceRow)
	{
		dialogDate= new Dialog(Sell_items2.this);
		dialogDate.setContentView(R.layout.date_picker_dialog);
		DatePicker datePicker= dialogDate.findViewById(R.id.datePicker1);
		
		final Button okButton= dialogDate.findViewById(R.id.btn_ok_date_picker);
		final Button cancelButton= dialogDate.findViewById(R.id.btn_cancel_date_picker);
		
		Calendar minCal= Calendar.getInstance();
		
		// Despite the name, this is the latest selectable date: 24 months from now, so the picker
		// allows up to two years ahead.
		minCal.add(Calendar.MONTH,24);
		
		long minDate=minCal.getTimeInMillis();
		
		datePicker.setMaxDate(minDate);
		okButton.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v)
		{
			Calendar cal = Calendar.getInstance();
			// DatePicker months are zero-based like Calendar's, so they pass straight through. The
			// current hour, minute and second are kept, so customerCode is the chosen day's millis
			// at the present clock time.
			cal.set(datePicker.getYear(),
			datePicker.getMonth(),
			datePicker.getDayOfMonth(),
			cal.get(Calendar.HOUR_OF_DAY),
			cal.get(Calendar.MINUTE),
			cal.get(Calendar.SECOND));
			
			String d=dateFormat.format(cal.getTime());
			long cMillis = cal.getTimeInMillis();
			// customerCode holds the chosen date in epoch milliseconds as text.
			customerCode=cMillis+"";
				
			calendar.setTimeInMillis(cal.getTimeInMillis());
			
		dateButton.setText(d);
				
				String customerName=customerNameTextview.getText().toString();
				
				// The balance row is refreshed only when a customer name has been typed.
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
	
	
	  public void showDueDatePicker()
    {
        final Dialog dialogDate = new Dialog(this);
        dialogDate.setContentView(R.layout.date_picker_dialog);
        DatePicker datePicker = (DatePicker) dialogDate.findViewById(R.id.datePicker1);

        final Button okButton = (Button) dialogDate.findViewById(R.id.btn_ok_date_picker);
        final Button cancelButton = (Button) dialogDate.findViewById(R.id.btn_cancel_date_picker);

        final Calendar minCal = Calendar.getInstance();

        // Upper bound for the due date, 24 months from today. No lower bound is set.
        minCal.add(Calendar.MONTH, 24);

        long minDate = minCal.getTimeInMillis();

        datePicker.setMaxDate(minDate);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Calendar cal = Calendar.getInstance();
                // The three-argument set leaves the current time of day in place, so dateMillis
                // includes the present clock time, not midnight.
                cal.set(datePicker.getYear(),
                        datePicker.getMonth(),
                        datePicker.getDayOfMonth());


                dateString = dateFormat.format(cal.getTime());
                long cMillis = cal.getTimeInMillis();
                dateMillis = cMillis + "";
                dueDateButton.setText(dateString);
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
}
