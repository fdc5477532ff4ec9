/*
 * Lists a store's sell invoices from SalesDatabase, lets the user search them by id, customer or
 * date, and offers view, edit, print and delete actions from a popup menu, plus delete by swipe.
 * Deleting an invoice first adds each sold quantity back into the item's '#'-joined batch strings,
 * then deletes the invoice row. Printing draws each receipt section as text on a white Canvas
 * bitmap and passes it to one printer object. That object is built on the first print, over
 * Bluetooth or, after a USB permission broadcast, over USB. All handlers share the invoices list
 * and index into it with ListView positions, and the resumed flag keeps reloads off until the
 * first onResume has run.
 */
package com.teltatra.sales_managers;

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
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ShowSell_invoices extends AppCompatActivity {

	RelativeLayout barcodeLayout,topTitleLayout;
	ViewGroup.LayoutParams barcodeLayoutParams, topTitleLayoutParams;
	/**
	 * hiddenHeight is the 1 px collapsed height that barcode() compares against. searchMode is 0
	 * for id, 1 for customer and 2 for date. printerReady stays 0 until printReceipt builds the
	 * printer. resumed stays 0 until the first onResume. paperWidth is 80 or 58, chosen from the
	 * print style.
	 */
	int hiddenHeight = 1, barcodeHeightDp = 120, searchMode = 0, barcodeLayoutHeight, printerReady = 0, resumed,paperWidth;
	Button barcodeButton;
	RadioButton searchIdRadio, searchCustomerRadio, searchDateRadio;
	TextView searchIdText, searchCustomerText, searchDateText;
	AutoCompleteTextView searchField;
	ListView invoiceList;
	SalesDatabase database = new SalesDatabase(this);
	/**
	 * The list currently shown; each search or reload replaces it, and menu, swipe and USB
	 * handlers read it by list position, so it must match what the adapter displays.
	 */
	ArrayList<InvoiceItem> invoices = new ArrayList<>();
	InvoiceAdapter2 invoiceAdapter;
	Global_Varible globalState;
	/**
	 * Epoch milliseconds of the picked day as a string, set by showDatePicker and used by the date
	 * search instead of the field's text.
	 */
	String selectedDate;
	SimpleDateFormat dateFormat;
	ImageView searchImage;
	/**
	 * Position of the invoice chosen for printing, kept because the USB permission result arrives
	 * later in usbPermissionReceiver.
	 */
	int selectedIndex;
	/**
	 * Built once by printReceipt and reused by every later print while printerReady is 1.
	 */
	c.c.a.b_2 printer;
	String storeId;
	/**
	 * Receives the USB permission result requested by requestUsbPermission and, if granted with a
	 * device present, prints the invoice at selectedIndex using the paperWidth chosen when the
	 * print menu item was tapped.
	 */
	private final BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.android.example.USB_PERMISSION".equals(action)) {
				synchronized (this) {
					UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
					UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {//the user granted permission for this usb device
						if (null != usbManager && null != device) {
							// Invoice titles carry the same label prefix that printReceipt draws
							// before the id; removing it leaves the bare id that database lookups
							// expect.
							InvoiceItem selectedItem = invoices.get(selectedIndex);
							String selectedId = selectedItem.first.replace("فاتورة رقم: ",
									"");
							printReceipt(selectedId,paperWidth ,usbManager, device);
						}
					}
				}
			}
		}
	};

	/**
	 * Wires the search field: clearing it restores the full invoice list, and focus toggles a
	 * bordered background.
	 */
	public void setupSearchListeners() {
		searchField.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only a fully emptied field reloads; any typed text waits for add() to run the
				// search. searchId, searchTager and onResume clear the field with setText(""),
				// which also lands here.
				if(searchField.getText().toString().isEmpty()){
					// Skips the reload before the first onResume, since onCreate already loaded
					// the list.
					if(resumed!=0) {
						invoices = database.getSellInvoices(storeId);
						showInvoices(invoices);
					}
				}
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean b) {
				if (b) {
					searchField.setBackground(getResources().getDrawable(R.drawable.corner_2round_left_border));
				} else {
					searchField.setBackground(getResources().getDrawable(R.color.no_color));
				}
			}
		});

	}

	/**
	 * Scales dp by the screen density and rounds, e.g. 120 dp at density 2.0 gives 240 px and at
	 * 1.5 gives 180 px.
	 */
	public int dpToPx(int dp) {
		float density = getResources().getDisplayMetrics().density;
		return Math.round((float) dp * density);
	}
	/**
	 * Each tapped row opens a themed popup menu whose actions work on the invoice at that row's
	 * position.
	 */
	public void setupItemClickListener() {
		invoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				ContextThemeWrapper dark = new ContextThemeWrapper(ShowSell_invoices.this, R.style.PopupMenu);
				PopupMenu popupMenu = new PopupMenu(dark, view);
				popupMenu.getMenuInflater().inflate(R.menu.popub_edit_invoice_menu, popupMenu.getMenu());
				popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					@Override
					public boolean onMenuItemClick(MenuItem menuItem) {
						int menu_id =menuItem.getItemId();
						if(menu_id == R.id.show_id){
							// The id goes through the shared application object rather than the
							// intent; only the table name travels as an extra.
							globalState.setSelectedId(invoices.get(position).first.replace(
									"فاتورة رقم: ", ""));
							Intent intent = new Intent(ShowSell_invoices.this , Show_invoice.class);
							intent.putExtra("table","sells");
							startActivity(intent);
						}
						if(menu_id == R.id.edit_id){
							globalState.setSelectedId(
									invoices.get(position).first.replace(
											"فاتورة رقم: ", ""));
							Intent intent = new Intent(ShowSell_invoices.this , EditSell_invoices.class);
							startActivity(intent);
						}
						// The print style picks the paper width: an empty style means 80, any
						// other value means 58.
						if(menu_id == R.id.print_id){
							String printerType = database.getPrinterType();
							// Saved before the USB branch because the permission receiver reads it
							// once the user answers.
							selectedIndex = position;
							String mStyle = database.getPrintStyle();
							if (mStyle.isEmpty()) {
								paperWidth = 80;
							}else{
								paperWidth = 58;
							}
							// Type "0" checks Bluetooth and prints at once with no USB device.
							// Type "1" asks for USB permission and prints later from
							// usbPermissionReceiver. Any other value opens PrintSettings.
							if(printerType.equals("0")){
								// If Bluetooth is off, this tap only asks to enable it and prints
								// nothing; the user has to tap print again.
								if(checkBluetoothEnabled()){
									InvoiceItem selectedItem = invoices.get(position);
									String selectedId = selectedItem.first.replace("فاتورة رقم: ",
											"");
									printReceipt(selectedId,paperWidth ,null, null);
								}
							}else if(printerType.equals("1")){
								requestUsbPermission();
							}else{
								Intent intent = new Intent(ShowSell_invoices.this, PrintSettings.class);
								startActivity(intent);
							}
						}
						if(menu_id == R.id.delete_id){

							final Dialog dialog2 = new Dialog(ShowSell_invoices.this);
							dialog2.setContentView(R.layout.dialog_conferm);
							final TextView details = (TextView) dialog2.findViewById(R.id.details_id) ;
							final Button okBtn = (Button) dialog2.findViewById(R.id.bOk);
							final Button cancelBtn = (Button) dialog2.findViewById(R.id.bClose);
							String txt;
							// Paid invoices get the one-line warning; unpaid ones get a second
							// line about the remaining amount.
							if(database.isInvoicePaid(invoices.get(position).first.replace(
									"فاتورة رقم: ", ""))) {
								txt = "سيتم حذف " + " ( " + invoices.get(position).first +
										" ) " + "ولن يتم استرجاعها مرة اخرى";
							}else{
								txt = "- سيتم حذف " + " ( " + invoices.get(position).first +
										" ) " + "ولن يتم استرجاعها مرة اخرى"
										+ "\n- هذه الفاتورة بالاجل سيتم حذف المبلغ المتبقى من حساب المورد";
							}
							details.setText(txt);
							cancelBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog2.dismiss();
								}
							});
							okBtn.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Batch data is two parallel '#'-joined strings per item,
									// amounts and ids, where each batch takes six entries: amount
									// at offset 0, date at 1, the invoice line's fifth value at 2
									// and unit at 3.
									dialog2.dismiss();
									// return the sold quantities to the item batches, then delete the invoice
									String invoiceId = invoices.get(position).first.replace(
											"فاتورة رقم: ", "");
									// An invoice with no lines skips the restore and goes straight
									// to deletion.
									ArrayList<InvoiceItem> items = database.getInvoiceItems(invoiceId);

									if(items.size()!=0){
										for(int i=0;i< items.size();i++){
											String targetItemName = items.get(i).second;
											ArrayList<InvoiceItem> possibleItems =
													database.findItemsByName(targetItemName);
											// Lines whose item name no longer matches an item are
											// left out of the restore.
											if(! possibleItems.isEmpty()){
												ArrayList<BatchStock> tommpItems =
														database.getItemBatches(items.get(i).second);
												String singleBatchesTommp = tommpItems.get(0).second;
												String batchesIdTommp = tommpItems.get(0).third;

												// update the single batches amount
												String delQuantity = "" + (0.0-Double.parseDouble(items.get(i).third));
												String delDate = items.get(i).fourth;
												String delUnit = items.get(i).sixth;

												String[] singleBatchesAmount = singleBatchesTommp.split("#");
												String[] singleBatchesId = batchesIdTommp.split("#");
												ArrayList<String> singAmount = new ArrayList<>();
												ArrayList<String> singId = new ArrayList<>();

												// Copies the split arrays into growable lists; the
												// id string is assumed to have at least as many
												// entries as the amount string.
												for(int i1=0;i1< singleBatchesAmount.length;i1++){
													singAmount.add(singleBatchesAmount[i1]);
													singId.add(singleBatchesId[i1]);
												}
												// In Java, "".split("#") yields one empty string
												// rather than an empty array, so an item with no
												// batches has its lists cleared here.
												if(singleBatchesTommp.isEmpty()){
													singAmount.clear();
													singId.clear();
												}

												// every batch takes six entries, its unit sits at offset 3
												String isExist = "-1";
												// Checks the unit slot of each batch, offsets 3, 9,
												// 15 and so on; the first batch whose unit equals
												// the sold unit wins, and its amount sits three
												// entries earlier.
												for(int i1 = 3;i1< singAmount.size();i1+=6){
													if(delUnit.equals(singAmount.get(i1))){
														isExist = "" + i1;
														break;
													}
												}


												// No batch has the sold unit. Three cases follow. If
												// the unit is not "0" and has main batches, a new
												// six-entry batch goes at the end. Otherwise, if the
												// first batch's unit is "0", the quantity joins that
												// batch. Otherwise a new unit-"0" batch is inserted
												// at the front.
												if(isExist.equals("-1")){

													String mainBatchesTommp = "";
													// Unit "0" never looks up main batches, so it always
													// falls to the branch below.
													if(delUnit.equals("0")){
														mainBatchesTommp="";
													}else{
														mainBatchesTommp= database.getMainBatches(
																items.get(i).sixth);
													}
														if(!mainBatchesTommp.isEmpty()){
															singAmount.add(""+Double.parseDouble(delQuantity)*-1.0);
															singAmount.add(delDate);
															singAmount.add(items.get(i).fifth);
															singAmount.add(items.get(i).sixth);
															singAmount.add(items.get(i).sixth);
															singAmount.add(items.get(i).sixth);
															singId.add(mainBatchesTommp);
															singId.add(items.get(i).sixth);
															singId.add(items.get(i).sixth);
															singId.add(items.get(i).sixth);
															singId.add(items.get(i).sixth);
															singId.add(items.get(i).sixth);
														} else {
														if(!singleBatchesTommp.isEmpty()){
															// Here the sold unit has no batch and no main
															// batches, so the quantity merges into the leading
															// unit-"0" batch when one exists.
															if(singAmount.get(3).equals("0")){
																singAmount.set(0, "" + (Double.parseDouble(
																		singAmount.get(0)) +
																		Double.parseDouble(delQuantity)*-1.0));
															}else {
																int itemIndex = 0;
																// Increasing indexes from 0 insert the six entries
																// in order ahead of every existing batch, keeping
																// the six-entry alignment for later scans.
																singAmount.add(itemIndex++, "" +
																		Double.parseDouble(
																		delQuantity)*-1.0);
																singAmount.add(itemIndex++, delDate);
																singAmount.add(itemIndex++, items.get(
																		i).fifth);
																singAmount.add(itemIndex++, "0");
																singAmount.add(itemIndex++, "0");
																singAmount.add(itemIndex++, "0");

																itemIndex = 0;
																singId.add(itemIndex++,"0");
																singId.add(itemIndex++,items.get(i).sixth);
																singId.add(itemIndex++,items.get(i).sixth);
																singId.add(itemIndex++,items.get(i).sixth);
																singId.add(itemIndex++,items.get(i).sixth);
																singId.add(itemIndex++,items.get(i).sixth);
															}
														}else{
															int itemIndex = 0;
															singAmount.add(itemIndex++,"" +
																	Double.parseDouble(delQuantity)*-1.0);
															singAmount.add(itemIndex++,delDate);
															singAmount.add(itemIndex++,items.get(i).fifth);
															singAmount.add(itemIndex++,"0");
															singAmount.add(itemIndex++,"0");
															singAmount.add(itemIndex++,"0");

															itemIndex = 0;
															singId.add(itemIndex++,"0");
															singId.add(itemIndex++,items.get(i).sixth);
															singId.add(itemIndex++,items.get(i).sixth);
															singId.add(itemIndex++,items.get(i).sixth);
															singId.add(itemIndex++,items.get(i).sixth);
															singId.add(itemIndex++,items.get(i).sixth);
														}
													}
												}else{
													// Adds the quantity to the matching batch's amount,
													// e.g. unit found at index 9 updates amount index 6
													// from "5.0" to "8.0" for 3 returned.
													singAmount.set( Integer.parseInt(isExist) - 3,
															"" + (Double.parseDouble(
																	singAmount.get(
																			Integer.parseInt(
																					isExist) - 3)) +
															Double.parseDouble(delQuantity)*-1.0));
												}
												// Rejoins both lists with a trailing '#', e.g.
												// ["8.0","d"] becomes "8.0#d#"; split drops trailing
												// empty strings, so the next split reads the same
												// entries.
												singleBatchesTommp="";
												batchesIdTommp="";
												for(int i1=0;i1< singAmount.size();i1++){
													singleBatchesTommp+= singAmount.get(i1) + "#";
													batchesIdTommp+= singId.get(i1) + "#";
												}


												// Writes back under the first item whose name
												// matched; both lists have the same length, so the
												// joined strings stay aligned.
												database.updateItemBatches(possibleItems.get(0).first,singleBatchesTommp,
														batchesIdTommp);

											}
										}
									}
									// A result of 1 counts as deleted, and only then is the row
									// removed from the list and the adapter refreshed.
									if(database.deleteInvoice(invoiceId)==1){
										Toast.makeText(getApplicationContext(), "تم حذف " + invoices.get(position).first , Toast.LENGTH_SHORT).show();
										invoices.remove(position);
										invoiceAdapter.notifyDataSetChanged();
									}else{
										Toast.makeText(getApplicationContext(), "لم يتم حذف الفاتورة", Toast.LENGTH_SHORT).show();
									}
									// With no invoices left, the barcode button shows the
									// empty-list message and the search icon is hidden, as in
									// onCreate.
									if(invoices.isEmpty()){
										barcodeButton.setText("لا يوجد فواتير للعرض");
										searchImage.setVisibility(View.INVISIBLE);
									}
								}
							});
							dialog2.show();
						}
						return false;
					}
				});
				popupMenu.show();
			}
		});
	}
	/**
	 * Returns a bold, anti-aliased black paint at size pixels. The alignment sets which edge the x
	 * coordinate anchors, so RIGHT at fullWidth right-aligns text and LEFT at 0 left-aligns it.
	 */
	public Paint createPaint(int size, Paint.Align n){
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(size);
		paint.setColor(getResources().getColor(R.color.colorBlack));
		paint.setTextAlign(n);
		paint.setFakeBoldText(true);
		return paint;
	}
	/**
	 * Prints one invoice. Product rows come from getInvoiceProducts: first is the name, second the
	 * quantity, third the price. The totals come from the first row of getInvoiceTotals: first
	 * total, second paid, third customer, fourth date, fifth discount. The header, title,
	 * id/date/customer, column titles, one row per product and the totals each become their own
	 * bitmap sent in turn.
	 */
	public void printReceipt(String id, int paperWidth, UsbManager usbManager, UsbDevice device) {
		int delatDst;
		String line;
		int defSize = 30;
		ArrayList<BatchStock> sellArray = database.getInvoiceProducts(id);
		ArrayList<InvoiceItem> items =
				database.getInvoiceTotals(id);
		String totalPrice = items.get(0).first;
		String discount = items.get(0).fifth;
		String totalUserPaid = items.get(0).second;
		String customerName = items.get(0).third;
		String invoiceDate = items.get(0).fourth;

		// Any width other than 80 takes the 58 settings: 200 is subtracted from the bitmap width
		// instead of 6, and the dashed line is shorter.
		if (paperWidth==80)
		{
			delatDst=6;
			line="------------------------------------------------------------------------";
		}else{
			delatDst=200;
			line="----------------------------------------------------";
		}

		String shopeName = database.getShopName();

		Paint leftPaint = createPaint(defSize, Paint.Align.LEFT);
		// ascent() is negative, so -ascent() is the baseline offset for one line; subtracting 5
		// moves text up. singleHight adds descent, 0.5 for rounding and 10 of padding.
		float dst1 = -leftPaint.ascent() - 5;
		int singleHight = (int) (dst1 + leftPaint.descent() + 0.5f + 10);
		Paint materialsTitle = createPaint(defSize, Paint.Align.RIGHT);
		Paint invoiceId = createPaint(25, Paint.Align.RIGHT);
		Paint customerNamePaint = createPaint(25, Paint.Align.LEFT);

		// The printer is built only on the first call; later calls reuse it whatever device is
		// passed. If building fails, the message is shown and nothing prints.
		if(printerReady==0){
			try {
				if (device == null) {
					c.c.a.f.b.a_2 connection = c.c.a.f.b.c_2.b();
					printer = new c.c.a.b_2(connection, 203, 72f, 50);
				}else{
					c.c.a.f.c.a_2 connection = new c.c.a.f.c.a_2(usbManager, device);
					printer = new c.c.a.b_2(connection, 203, 72f, 50);
				}
				printerReady=1;
			}catch (c.c.a.g.b_2 e){
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
				return;
			}
		}
		int fullWidth = printer.e()-delatDst;
		DecimalFormat oneDigit = new DecimalFormat("#.####");

		// Number of name characters that fit on one product line before wrapping: 14 on 58 paper,
		// 20 on 80.
		int witdhDst = 14;
		if(paperWidth==80){
			witdhDst = 20;
		}

try{
		// Title paint is 10 px larger than the body paint and centred, so text is drawn at
		// fullWidth/2.
		Paint shoperNameSize = createPaint(defSize+10, Paint.Align.CENTER);
		float line1pixel1 = -shoperNameSize.ascent();
		int textHeight1 = (int) (line1pixel1 + shoperNameSize.descent() + 0.5f); // Round up
		Bitmap zxingBM;
		Canvas canvas;
		String tImg2;

		// The shop-name line is printed only when a name is stored.
		if(!shopeName.isEmpty()) {
			zxingBM = Bitmap.createBitmap(fullWidth, textHeight1, Bitmap.Config.ARGB_8888);
			canvas = new Canvas(zxingBM);
			canvas.drawColor(getResources().getColor(R.color.colorWhite));
			canvas.drawText(shopeName, fullWidth / 2f, line1pixel1, shoperNameSize);
			// Every section follows the same pattern: the bitmap is passed with printer to
			// c.c.a.h.e_2.b, and the result is wrapped in an [L]<img> tag and sent with printer.j.
			tImg2 = "[L]<img>" + c.c.a.h.e_2.b(printer, zxingBM) + "</img>";
			printer.j(tImg2, 0);
		}

		//--------invoice name-------
		zxingBM = Bitmap.createBitmap(fullWidth, textHeight1 , Bitmap.Config.ARGB_8888);
		canvas = new Canvas(zxingBM);
		canvas.drawColor(getResources().getColor(R.color.colorWhite));
		canvas.drawText("فاتورة بيع", fullWidth/2f, line1pixel1, shoperNameSize);
		tImg2 = "[L]<img>" + c.c.a.h.e_2.b(printer, zxingBM) + "</img>";
		printer.j(tImg2, 0);


		//------row for invoice Id and date and customer
		int doubleHight = singleHight*2;
		zxingBM = Bitmap.createBitmap(fullWidth, doubleHight , Bitmap.Config.ARGB_8888);
		canvas = new Canvas(zxingBM);
		canvas.drawColor(getResources().getColor(R.color.colorWhite));
		// Id and date are right-aligned on the first and third baselines of a two-line bitmap; the
		// customer shares the first baseline on the left.
		canvas.drawText("فاتورة رقم: " + id, fullWidth , dst1, invoiceId);

		canvas.drawText("التاريخ: " + invoiceDate, fullWidth , 3*dst1, invoiceId);
		if(! customerName.isEmpty()) {
			String nameWithOutWrap;
			int maximumWidth =  25;
			if(paperWidth==80){
				maximumWidth =  36;
			}
			// The customer label is cut to one less than the limit, e.g. a 40-character label on
			// 58 paper (limit 25) prints its first 24 characters.
			if(("العميل: " + customerName).length()>maximumWidth){
				nameWithOutWrap = ("العميل: " + customerName).substring(0, maximumWidth-1);

			}else{
				nameWithOutWrap = "العميل: " + customerName;
			}
			canvas.drawText(nameWithOutWrap, 0 , dst1, customerNamePaint);
		}
		tImg2 = "[L]<img>" + c.c.a.h.e_2.b(printer, zxingBM) + "</img>";
		printer.j(tImg2, 0);

		//----------row for materials----------
		zxingBM = Bitmap.createBitmap(fullWidth, singleHight , Bitmap.Config.ARGB_8888);
		canvas = new Canvas(zxingBM);
		canvas.drawColor(getResources().getColor(R.color.colorWhite));

		canvas.drawText("المنتج" , fullWidth , dst1, materialsTitle);
		canvas.drawText(line , 0 , singleHight, leftPaint);
		canvas.drawText(line , 0 , singleHight+5, leftPaint);
		if(paperWidth==80) {
			canvas.drawText("               الكمية                                    ", 0, dst1,  leftPaint);
			canvas.drawText("السعر                   ", 0, dst1,  leftPaint);
			canvas.drawText("الاجمالي", 0 , dst1, leftPaint);
		}else{
			canvas.drawText("               الكمية                 ", 0, dst1,  leftPaint);
			canvas.drawText("السعر", 0 , dst1, leftPaint);
		}

		tImg2 = "[L]<img>" + c.c.a.h.e_2.b(printer, zxingBM) + "</img>";
		printer.j(tImg2, 0);

		//----------row for every product--------
		for (int i=0;i<sellArray.size();i++){
			// A long name splits at the last space within its first witdhDst characters. With 14,
			// "Green Tea Large Pack" cuts to "Green Tea Larg"; the space at index 9 gives "Green
			// Tea" and "Large Pack". The second part is capped at witdhDst.
			if(sellArray.get(i).first.length()>witdhDst) {
				zxingBM = Bitmap.createBitmap(fullWidth, doubleHight-10 , Bitmap.Config.ARGB_8888);
				canvas = new Canvas(zxingBM);
				canvas.drawColor(getResources().getColor(R.color.colorWhite));
				int target = witdhDst;
				String firstPart = sellArray.get(i).first.substring(0, target);
				int index = firstPart.lastIndexOf(" ");
				// a name with no space in its first part is cut at target
				String s0 = index < 0 ? firstPart : sellArray.get(i).first.substring(0, index);
				String s1 = sellArray.get(i).first.substring(index < 0 ? target : index + 1);

				if (s1.length() > target) {
					s1 = s1.substring(0, target);
				}
				canvas.drawText(s0, fullWidth, dst1, materialsTitle);
				// The second name line sits 30 px below the first, inside a bitmap 10 px shorter
				// than two rows.
				canvas.drawText(s1, fullWidth, 30 + dst1, materialsTitle);
				canvas.drawText(line, 0, doubleHight-10, leftPaint);
				if(i==sellArray.size()-1)
					canvas.drawText(line, 0, doubleHight-5, leftPaint);
			}else {
				zxingBM = Bitmap.createBitmap(fullWidth, singleHight , Bitmap.Config.ARGB_8888);
				canvas = new Canvas(zxingBM);
				canvas.drawColor(getResources().getColor(R.color.colorWhite));
				canvas.drawText(sellArray.get(i).first, fullWidth, dst1, materialsTitle);
				canvas.drawText(line, 0, singleHight, leftPaint);
				if(i==sellArray.size()-1)
					canvas.drawText(line, 0, singleHight+5, leftPaint);

			}
			// On 80 paper each row shows quantity, price and quantity times price formatted with
			// up to four decimals, e.g. 3 × 2.5 prints "7.5"; on 58 paper only quantity and price.
			if(paperWidth==80) {
				canvas.drawText("                                    " + sellArray.get(i).second + "               ", 0, dst1,  leftPaint);
				canvas.drawText("                   " + sellArray.get(i).third, 0, dst1,  leftPaint);
				double sale_sPrice = Double.parseDouble(sellArray.get(i).third) * Double.parseDouble(
						sellArray.get(i).second);
				String oneNumber = "" + oneDigit.format(sale_sPrice);
				canvas.drawText(oneNumber, 0 , dst1, leftPaint);
			}else{
				canvas.drawText("                 " + sellArray.get(i).second+ "               ", 0, dst1,  leftPaint);
				canvas.drawText(sellArray.get(i).third, 0 , dst1, leftPaint);
			}
			tImg2 = "[L]<img>" + c.c.a.h.e_2.b(printer, zxingBM) + "</img>";
			printer.j(tImg2, 0);
		}

		//----------row for total----------
		Double netTotal = Double.parseDouble(totalPrice) - Double.parseDouble(discount);
		DecimalFormat onDig = new DecimalFormat("0.00");
		int hightLevel = 40;

		if(Double.parseDouble(discount)!=0)
			hightLevel += 80;

		if(Double.parseDouble(totalUserPaid)<netTotal)
			hightLevel += 80;

		// Maps hightLevel to extra bitmap height: 40 gives 10, 120 gives 90, 200 gives 185, added
		// to dst1.
		int parsetHire = hightLevel - 15;
		if(hightLevel==40)
			parsetHire = 10;
		else if(hightLevel==120)
			parsetHire = 90;

		int additionalHeight2 = (int) dst1 + parsetHire;

		zxingBM = Bitmap.createBitmap(fullWidth, additionalHeight2, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(zxingBM);
		canvas.drawColor(getResources().getColor(R.color.colorWhite));
		canvas.drawText("الاجمالي",  fullWidth, dst1, materialsTitle);
		canvas.drawText(totalPrice,  0, dst1, leftPaint);
		// Y offset of the paid/remaining rows: 40 with no discount, 140 after the two discount
		// rows.
		int additionalHeight = 40;

		if(Double.parseDouble(discount)!=0) {
			canvas.drawText("الخصم",  fullWidth, 40 + dst1, materialsTitle);
			canvas.drawText(discount,  0, 40 + dst1, leftPaint);

			canvas.drawText("الاجمالي بعد الخصم",  fullWidth, 80 + dst1, materialsTitle);
			canvas.drawText(onDig.format(netTotal),  0, 80 + dst1, leftPaint);
			additionalHeight = 140;
		}

		if(Double.parseDouble(totalUserPaid)<netTotal) {
			canvas.drawText("المبلغ المدفوع",  fullWidth, additionalHeight + dst1, materialsTitle);
			canvas.drawText(totalUserPaid,  0, additionalHeight + dst1, leftPaint);

			canvas.drawText("المبلغ المتبقى",  fullWidth, dst1 + (additionalHeight + 40), materialsTitle);
			// Remaining is net minus paid in "0.00", e.g. net 95 and paid 50 prints "45.00".
			canvas.drawText(onDig.format(netTotal - Double.parseDouble(totalUserPaid)),  0, dst1 + (additionalHeight + 40), leftPaint);
		}

		tImg2 = "[L]<img>" + c.c.a.h.e_2.b(printer, zxingBM) + "</img>\n";
		// Three padded blank lines follow the totals image.
		tImg2 += "[L]   \n[L]   \n[L]   \n";
		printer.j(tImg2, 0);
	}catch (c.c.a.g.b_2 | c.c.a.g.d_2 | c.c.a.g.c_2 | c.c.a.g.a_2 e) {
		e.printStackTrace();
		Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
	}catch (Exception e) {
		Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
	}
}
	/**
	 * Proceeds only when c.c.a.f.c.e_2.b returns a connection and the USB service exists. It
	 * registers usbPermissionReceiver for the permission action, then requests permission. The
	 * answer arrives as a broadcast handled by the receiver, which prints.
	 */
	public void requestUsbPermission() {
		c.c.a.f.c.a_2 connection = c.c.a.f.c.e_2.b(this);
		UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
		if ((null != connection) && (null != usbManager)) {
			PendingIntent permissionIntent = PendingIntent
					.getBroadcast(this, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
			IntentFilter filter = new IntentFilter("com.android.example.USB_PERMISSION");
			registerReceiver(usbPermissionReceiver, filter);
			usbManager.requestPermission(connection.i(),permissionIntent);
		}
	}
	/**
	 * Builds a new adapter over the given list and a new swipe listener on every call, replacing
	 * the previous ones.
	 */
	public void showInvoices(ArrayList<InvoiceItem> sellinv) {
		invoiceAdapter = new InvoiceAdapter2( this, R.layout.row_items6_show_invoice, sellinv);
		invoiceList.setAdapter(invoiceAdapter);
		SwipeDeleteListener swipeTouchListener =
				new SwipeDeleteListener(
						invoiceList,
						new SwipeDeleteListener.SwipeCallback() {
							@Override
							public void onDismiss(ListView listView, int[] reverseSortedPositions) {
								for (int position : reverseSortedPositions) {


									final Dialog dialog2 = new Dialog(ShowSell_invoices.this);
									dialog2.setContentView(R.layout.dialog_conferm);
									final TextView details = (TextView) dialog2.findViewById(R.id.details_id) ;
									final Button okBtn = (Button) dialog2.findViewById(R.id.bOk);
									final Button cancelBtn = (Button) dialog2.findViewById(R.id.bClose);
									String txt;
									if(database.isInvoicePaid(invoices.get(position).first.replace(
									"فاتورة رقم: ", ""))) {
										txt = "سيتم حذف " + " ( " + invoices.get(position).first +
										" ) " + "ولن يتم استرجاعها مرة اخرى";
									}else{
										txt = "- سيتم حذف " + " ( " + invoices.get(position).first +
												" ) " + "ولن يتم استرجاعها مرة اخرى"
												+ "\n- هذه الفاتورة بالاجل سيتم حذف المبلغ المتبقى من حساب المورد";
									}
									details.setText(txt);
										cancelBtn.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												dialog2.dismiss();
											}
										});
										okBtn.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Runs the same batch restore as the menu delete,
												// with the same six-entry layout, unit search and
												// three insertion cases, then deletes the invoice.
												dialog2.dismiss();
												// return the sold quantities to the item batches, then delete the invoice
												String invoiceId = invoices.get(position).first.replace(
														"فاتورة رقم: ", "");
												ArrayList<InvoiceItem> items = database.getInvoiceItems(invoiceId);

												if(items.size()!=0){
													for(int i=0;i< items.size();i++){
														String targetItemName = items.get(i).second;
														ArrayList<InvoiceItem> possibleItems =
																database.findItemsByName(targetItemName);
														if(! possibleItems.isEmpty()){
															ArrayList<BatchStock> tommpItems =
																	database.getItemBatches(items.get(i).second);
															String singleBatchesTommp = tommpItems.get(0).second;
															String batchesIdTommp = tommpItems.get(0).third;

															// update the single batches amount
															String delQuantity = "" + (0.0-Double.parseDouble(items.get(i).third));
															String delDate = items.get(i).fourth;
															String delUnit = items.get(i).sixth;

															String[] singleBatchesAmount = singleBatchesTommp.split("#");
															String[] singleBatchesId = batchesIdTommp.split("#");
															ArrayList<String> singAmount = new ArrayList<>();
															ArrayList<String> singId = new ArrayList<>();

															for(int i1=0;i1< singleBatchesAmount.length;i1++){
																singAmount.add(singleBatchesAmount[i1]);
																singId.add(singleBatchesId[i1]);
															}
															if(singleBatchesTommp.isEmpty()){
																singAmount.clear();
																singId.clear();
															}

															// every batch takes six entries, its unit sits at offset 3
															String isExist = "-1";
															for(int i1 = 3;i1< singAmount.size();i1+=6){
																if(delUnit.equals(singAmount.get(i1))){
																	isExist = "" + i1;
																	break;
																}
															}


															if(isExist.equals("-1")){

																String mainBatchesTommp = "";
																if(delUnit.equals("0")){
																	mainBatchesTommp="";
																}else{
																	mainBatchesTommp= database.getMainBatches(
																			items.get(i).sixth);
																}
																if(!mainBatchesTommp.isEmpty()){
																	singAmount.add(""+Double.parseDouble(delQuantity)*-1.0);
																	singAmount.add(delDate);
																	singAmount.add(items.get(i).fifth);
																	singAmount.add(items.get(i).sixth);
																	singAmount.add(items.get(i).sixth);
																	singAmount.add(items.get(i).sixth);
																	singId.add(mainBatchesTommp);
																	singId.add(items.get(i).sixth);
																	singId.add(items.get(i).sixth);
																	singId.add(items.get(i).sixth);
																	singId.add(items.get(i).sixth);
																	singId.add(items.get(i).sixth);
																} else {
																	if(!singleBatchesTommp.isEmpty()){
																		if(singAmount.get(3).equals("0")){
																			singAmount.set(0, "" + (Double.parseDouble(
																					singAmount.get(0)) +
																					Double.parseDouble(delQuantity)*-1.0));
																		}else {
																			int itemIndex = 0;
																			singAmount.add(itemIndex++, "" +
																					Double.parseDouble(
																							delQuantity)*-1.0);
																			singAmount.add(itemIndex++, delDate);
																			singAmount.add(itemIndex++, items.get(
																					i).fifth);
																			singAmount.add(itemIndex++, "0");
																			singAmount.add(itemIndex++, "0");
																			singAmount.add(itemIndex++, "0");

																			itemIndex = 0;
																			singId.add(itemIndex++,"0");
																			singId.add(itemIndex++,items.get(i).sixth);
																			singId.add(itemIndex++,items.get(i).sixth);
																			singId.add(itemIndex++,items.get(i).sixth);
																			singId.add(itemIndex++,items.get(i).sixth);
																			singId.add(itemIndex++,items.get(i).sixth);
																		}
																	}else{
																		int itemIndex = 0;
																		singAmount.add(itemIndex++,"" +
																				Double.parseDouble(delQuantity)*-1.0);
																		singAmount.add(itemIndex++,delDate);
																		singAmount.add(itemIndex++,items.get(i).fifth);
																		singAmount.add(itemIndex++,"0");
																		singAmount.add(itemIndex++,"0");
																		singAmount.add(itemIndex++,"0");

																		itemIndex = 0;
																		singId.add(itemIndex++,"0");
																		singId.add(itemIndex++,items.get(i).sixth);
																		singId.add(itemIndex++,items.get(i).sixth);
																		singId.add(itemIndex++,items.get(i).sixth);
																		singId.add(itemIndex++,items.get(i).sixth);
																		singId.add(itemIndex++,items.get(i).sixth);
																	}
																}
															}else{
																singAmount.set( Integer.parseInt(isExist) - 3,
																		"" + (Double.parseDouble(
																				singAmount.get(
																						Integer.parseInt(
																								isExist) - 3)) +
																				Double.parseDouble(delQuantity)*-1.0));
															}
															singleBatchesTommp="";
															batchesIdTommp="";
															for(int i1=0;i1< singAmount.size();i1++){
																singleBatchesTommp+= singAmount.get(i1) + "#";
																batchesIdTommp+= singId.get(i1) + "#";
															}


															database.updateItemBatches(possibleItems.get(0).first,singleBatchesTommp,
																	batchesIdTommp);

														}
													}
												}
												if(database.deleteInvoice(invoiceId)==1){
													Toast.makeText(getApplicationContext(), "تم حذف " + invoices.get(position).first , Toast.LENGTH_SHORT).show();
													invoices.remove(position);
													invoiceAdapter.notifyDataSetChanged();
												}else{
													Toast.makeText(getApplicationContext(), "لم يتم حذف الفاتورة", Toast.LENGTH_SHORT).show();
												}
												if(invoices.isEmpty()){
													barcodeButton.setText("لا يوجد فواتير للعرض");
													searchImage.setVisibility(View.INVISIBLE);
												}
											}
									});
									dialog2.show();
								}
								}

							@Override
							public boolean canDismiss(int position) {
								return true;
							}
						});
		invoiceList.setOnTouchListener(swipeTouchListener);
	}
	/**
	 * Returns true only when a Bluetooth adapter exists and is on. A missing adapter shows a
	 * toast. A disabled one starts the enable request with code 20 and returns false, so the
	 * caller does not print on that tap.
	 */
	public boolean checkBluetoothEnabled(){
		boolean result = false;
			try {
				BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
				if (mAdapter == null) {
					Toast.makeText(getApplicationContext(), "لا يوجد بلوتوث بجهازك", Toast.LENGTH_SHORT).show();
				} else {
					if (!mAdapter.isEnabled()) {
						Intent ab = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(ab , 20);
					}else{
						result = true;
					}
				}
			}catch(Exception e){
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		return result;
	}
	/**
	 * Date picker limited to 24 months ahead. OK formats the day as yyyy-MM-dd into the search
	 * field and stores its epoch milliseconds in selectedDate.
	 */
	public void showDatePicker() {
		final Dialog dialog2 = new Dialog(this);
		dialog2.setContentView(R.layout.date_picker_dialog);
		final DatePicker datePicker = (DatePicker) dialog2.findViewById(R.id.datePicker) ;
		final Button okBtn = (Button) dialog2.findViewById(R.id.bOk);
		final Button cancelBtn = (Button) dialog2.findViewById(R.id.bClose);

		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, 24);
		long ttt = calendar.getTimeInMillis();
		datePicker.setMaxDate(ttt);
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				// set(year, month, day) leaves the current time of day in the calendar, so
				// selectedDate carries today's clock time on the chosen date.
				calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				String selectedDateString = dateFormat.format(calendar.getTime());
				selectedDate = "" + calendar.getTimeInMillis();

				searchField.setText(selectedDateString);
				dialog2.dismiss();
			}
		});
		dialog2.show();
	}

	/**
	 * Runs the search chosen by searchMode; an empty field returns without searching in every
	 * mode.
	 */
	public void add(View view) {
		String searchedFor = searchField.getText().toString();
		switch (searchMode) {
			case 0:
				if(searchedFor.isEmpty())
					return;
				// Id search treats a null result as not found; a non-null list is shown even if
				// empty.
				invoices = database.findInvoicesById(searchedFor,storeId);
				if(invoices!=null) {
					showInvoices(invoices);
					return;
				}
				Toast.makeText(getApplicationContext(), "لا يوجد فاتورة بهذا الرقم", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				if( searchedFor.isEmpty())
					return;
				// Customer search shows any non-null result but also toasts when it is null or
				// empty.
				invoices = database.findInvoicesByCustomer(searchedFor,storeId);
				if(invoices!=null) {
					showInvoices(invoices);
					if (!invoices.isEmpty())
						return;
				}
				Toast.makeText(getApplicationContext(), "لا يوجد فواتير لهذا العميل", Toast.LENGTH_SHORT).show();
				break;

			case 2:
				if(searchedFor.isEmpty())
					return;
				// Date search queries with selectedDate, not the field text; the text only has to
				// be non-empty.
				invoices = database.findInvoicesByDate(selectedDate,storeId);
				showInvoices(invoices);
				if(!invoices.isEmpty())
					return;
				Toast.makeText(getApplicationContext(), "لا يوجد فواتير في هذا التاريخ", Toast.LENGTH_SHORT).show();
				break;
		}
	}

	/**
	 * Expands the barcode layout to 120 dp and collapses the title bar to 1 px, but only while the
	 * layout's measured height is still the collapsed 1 px.
	 */
	public void barcode(View view) {
		barcodeLayoutHeight = barcodeLayout.getHeight();
		if(barcodeLayoutHeight==hiddenHeight) {
			barcodeLayoutParams.height = dpToPx(barcodeHeightDp);
			barcodeLayout.setLayoutParams(barcodeLayoutParams);
			barcodeButton.setText("");
			topTitleLayoutParams.height = hiddenHeight;
			topTitleLayout.setLayoutParams(topTitleLayoutParams);

		}
	}
	@Override
	public void onBackPressed() {
		// printer.g() is called only when the printer was built; otherwise printer is null.
		if(printerReady!=0)
			printer.g();
		super.onBackPressed();
	}
	/**
	 * Setup order: default locale set to English, views looked up, id search selected, barcode
	 * layout collapsed, store id loaded before the first invoice load, then list listeners
	 * attached.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_sell_invoices);
		Locale newLocale = new Locale("en"); // "en" is the language code for English

		Locale.setDefault(newLocale);
		Configuration config = new Configuration();
		config.locale = newLocale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		resumed=0;
		invoiceList = (ListView) findViewById(R.id.list_buy_id);

		barcodeLayout = (RelativeLayout) findViewById(R.id.zxing_lay_id);
		barcodeButton= (Button) findViewById(R.id.barcodeId);
		searchIdRadio= (RadioButton) findViewById(R.id.searchId_r_id);
		searchCustomerRadio= (RadioButton) findViewById(R.id.searchTager_r_id);
		searchDateRadio= (RadioButton) findViewById(R.id.searchDate_r_id);
		searchField = (AutoCompleteTextView) findViewById(R.id.item_auto_id);
		searchIdText= (TextView) findViewById(R.id.searchId_t_id);
		searchCustomerText= (TextView) findViewById(R.id.searchTager_t_id);
		searchDateText= (TextView) findViewById(R.id.searchDate_t_id);
		topTitleLayout = (RelativeLayout) findViewById(R.id.top_title_id);
		searchImage = (ImageView) findViewById(R.id.imageSearch_id);

		searchIdRadio.setChecked(true);
		searchCustomerRadio.setChecked(false);
		searchDateRadio.setChecked(false);
		searchIdText.setTextColor(getResources().getColor(R.color.text_color_dark));
		searchCustomerText.setTextColor(getResources().getColor(R.color.gray));
		searchDateText.setTextColor(getResources().getColor(R.color.gray));
		globalState = ((Global_Varible) this.getApplicationContext());
		// collapse the barcodeLayout
		barcodeLayoutParams = barcodeLayout.getLayoutParams();
		// Collapses to 1 px; barcode() later measures exactly this height to decide whether to
		// expand.
		barcodeLayoutParams.height = hiddenHeight;
		barcodeLayout.setLayoutParams(barcodeLayoutParams);
		topTitleLayoutParams = topTitleLayout.getLayoutParams();
		// Every invoice query and search in this screen is scoped to this store id.
		storeId= database.getStoreId();

		dateFormat = new SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault());
		invoices = database.getSellInvoices(storeId);
		showInvoices(invoices);

		setupItemClickListener();
		setupSearchListeners();
		if (invoices.isEmpty()) {
			barcodeButton.setText("لا يوجد فواتير للعرض");
			searchImage.setVisibility(View.INVISIBLE);
		}
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Starts with numeric input because id search is the default mode.
		searchField.setInputType(InputType.TYPE_CLASS_NUMBER);
	}

	@Override
	protected void onResume() {
		// The first onResume only sets the flag; later ones reload the list and clear the search
		// field after returning from another screen.
		if(resumed!=0) {
			invoices = database.getSellInvoices(storeId);
			showInvoices(invoices);
			searchField.setText("");
		}
		resumed=1;
		super.onResume();
	}
	public void searchDate(View view) {
		// Date mode blocks typing, so the field is filled only by the picker; searchId and
		// searchTager restore focusability.
		searchField.setFocusable(false);
		showDatePicker();

		searchIdRadio.setChecked(false);
		searchCustomerRadio.setChecked(false);
		searchDateRadio.setChecked(true);

		searchField.setHint(getText(R.string.interBuyDate));
		searchIdText.setTextColor(getResources().getColor(R.color.gray));
		searchCustomerText.setTextColor(getResources().getColor(R.color.gray));
		searchDateText.setTextColor(getResources().getColor(R.color.text_color_dark));
		searchMode =2;
	}

	public void searchId(View view) {
		// Switches to id search: no suggestions, numeric keyboard, empty field (which reloads the
		// full list once resumed), mode 0.
		searchField.setAdapter(null);
		searchField.setFocusableInTouchMode(true);
		searchField.setFocusable(true);

		searchIdRadio.setChecked(true);
		searchCustomerRadio.setChecked(false);
		searchDateRadio.setChecked(false);

		searchField.setHint(getText(R.string.interInvoiceNo));
		searchField.clearFocus();
		searchField.setInputType(InputType.TYPE_CLASS_NUMBER);
		searchField.setText("");
		searchIdText.setTextColor(getResources().getColor(R.color.text_color_dark));
		searchCustomerText.setTextColor(getResources().getColor(R.color.gray));
		searchDateText.setTextColor(getResources().getColor(R.color.gray));
		searchMode=0;
	}

	public void searchTager(View view) {
		// Switches to customer search with customer names as autocomplete suggestions, text input,
		// an empty field and mode 1.
		ArrayList<String> customerNames = database.getCustomerNames();
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, customerNames);
		searchField.setAdapter(adapter);
		searchField.setFocusableInTouchMode(true);
		searchField.setFocusable(true);

		searchIdRadio.setChecked(false);
		searchCustomerRadio.setChecked(true);
		searchDateRadio.setChecked(false);

		searchField.setHint(getText(R.string.inter_customer_name));
		searchField.clearFocus();
		searchField.setInputType(InputType.TYPE_CLASS_TEXT);
		searchField.setText("");
		searchIdText.setTextColor(getResources().getColor(R.color.gray));
		searchCustomerText.setTextColor(getResources().getColor(R.color.text_color_dark));
		searchDateText.setTextColor(getResources().getColor(R.color.gray));
		searchMode =1;
	}

}
