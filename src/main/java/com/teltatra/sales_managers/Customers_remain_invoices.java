/*
 * Lists a customer's invoices that still have money owing and records payments against them.
 * onCreate takes the customer id from the application-wide Global_Varible, loads the open invoices
 * into `invoices` and hands them to showInvoices. showInvoices also records the displayed list in
 * `shownInvoices`, so row taps find the right item. The search box narrows the list by
 * invoice-number prefix. Tapping a row opens a dialog that pays one invoice, while saveOnClick
 * opens a dialog that spreads one payment across all loaded invoices in list order; after either
 * payment the list is reloaded from the database.
 */
package com.teltatra.sales_managers;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class Customers_remain_invoices extends androidx.appcompat.app.e_2 {
	AutoCompleteTextView searchInput ;
	ListView invoiceList;
	TextView commentText;
	Dialog payDialog ;
	SalesDatabase database = new SalesDatabase ( this ) ;
	/**
	 * Full set of open invoices for the customer, as last loaded from the database; the
	 * total-payment dialog sums and pays from this list, never the filtered one.
	 */
	ArrayList<InvoiceItem> invoices = new ArrayList<> () ;
	/**
	 * Whatever list the adapter currently displays, which may be a search-filtered subset; row
	 * positions from clicks index into this list.
	 */
	ArrayList<InvoiceItem> shownInvoices = new ArrayList<> () ;
	String customerId , customerName , remainTotal ;
	Global_Varible globalState ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.customers_remain_invoices);
		//_________________forced english arabic
		Locale myLocale = new Locale("en");
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		
		searchInput = (AutoCompleteTextView) findViewById( R.id.search_auto_id ) ;
		invoiceList = findViewById( R.id.list_id ) ;
		commentText = findViewById(R.id.comment_id) ;

		globalState = (Global_Varible) getApplicationContext ( ) ;
		customerId = globalState.getSelectedId () ;
		customerName = database.getCustomerName(customerId) ;
		commentText.setText("الفواتير المطلوب من العميل:  " + customerName);
		invoices = database.getRemainInvoices ( customerId ) ;
		showInvoices( invoices );
		setupSearchFilter();
		setupInvoiceClick();
		//hide_keyboard_edittext
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	public void setupSearchFilter ( ) {
		searchInput.addTextChangedListener ( new TextWatcher( ) {
			@Override
			public void beforeTextChanged ( CharSequence s , int start , int count , int after ) {
				
			}
			
			@Override
			public void onTextChanged ( CharSequence s , int start , int before , int count ) {
				// Reads the whole current text of the field rather than using the changed fragment
				// in `s`.
				String text = searchInput.getText ( ).toString ( );
				ArrayList<InvoiceItem> filterList = new ArrayList<> ( );
				// An empty query reloads the open invoices from the database instead of reusing
				// the cached list, so the full list shown matches the stored state.
				if ( text.isEmpty ( ) ) {
					invoices = database.getRemainInvoices ( customerId );
					filterList = invoices;
				} else {
					for ( int i = 0; i < invoices.size ( ); i++ ) {
						// Case-sensitive prefix match on the invoice number, so typing "12" keeps
						// "123" and "1200" but drops "312".
						if ( invoices.get ( i ).invoiceNo.startsWith ( text ) ) {
							filterList.add ( invoices.get ( i ) );
						}
						
					}
					
				}
				showInvoices ( filterList );
			}
			
			@Override
			public void afterTextChanged ( Editable s ) {
			
			}
		} );
	}
	public void setupInvoiceClick ( ) {
		invoiceList.setOnItemClickListener ( (parent , view , position , id ) -> {
			// Indexes `shownInvoices` rather than `invoices`, because while a search is active the
			// tapped position refers to the filtered list.
			InvoiceItem selected = shownInvoices.get(position);
			payDialog = new Dialog(Customers_remain_invoices.this);
			payDialog.setContentView(R.layout.dialog_pay_tager_each);
			TextView titleTager = payDialog.findViewById(R.id.titleTager_id);
			TextView remain = payDialog.findViewById(R.id.remain_id);
			EditText paid = payDialog.findViewById(R.id.paid_id);
			Button showInvoce = payDialog.findViewById(R.id.showInvoice_id);
			Button bOk = payDialog.findViewById(R.id.bOk);
			Button bClose = payDialog.findViewById(R.id.bClose);
			//_______________________
			//ای للدخول بالارقام العشرية
			paid.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			//تحديد النص عند الاهتمام
			paid.setSelectAllOnFocus(true);
			titleTager.setText("سداد المبلغ المتبقي او جزء منه للعميل: " + customerName+ "  فاتورة رقم: "+selected.invoiceNo);
			remainTotal = "0";
			remain.setText(selected.remainAmount);
			bOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String paidString = paid.getText().toString();
					// Rejects a blank field and a lone ".", which the decimal input type allows
					// but Double.parseDouble cannot read.
					if (paidString.isEmpty() || paidString.equals(".")) {
						Toast.makeText(getApplicationContext(), "ادخل المبلغ المدفوع", Toast.LENGTH_SHORT).show();
					} else if (Double.parseDouble(paidString) > Double.parseDouble(selected.remainAmount)) {
						Toast.makeText(getApplicationContext(), "المبلغ المدفوع اكبر من المبلغ المتبقى", Toast.LENGTH_LONG).show();
					} else {
						// Adds the entered amount to what the invoice already had paid and stores
						// the sum as text. For example, 30 entered on an invoice with paidAmount
						// "50" stores "80.0".
						String newPaid = "" + (Double.parseDouble(paidString) + Double.parseDouble(selected.paidAmount));
						database.updateInvoicePaid(selected.invoiceNo,
							newPaid);
						// Reloads from the database and shows the full list, so a fully paid
						// invoice drops out and any search filter on the list is cleared.
						invoices = database.getRemainInvoices ( customerId );
						showInvoices ( invoices );
						payDialog.dismiss();
					} }
			});
			bClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					payDialog.dismiss(); }
			});
			showInvoce.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the invoice number through the same global selected-id slot that
					// onCreate read the customer id from; Show_invoice also gets the "sells" table
					// name as an extra.
					globalState.setSelectedId(selected.invoiceNo);
					Intent intent = new Intent(
						Customers_remain_invoices.this,
						Show_invoice.class);
					intent.putExtra("table","sells");
					startActivity(intent); } });
			paid.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					paid.selectAll();
				}
			});
			payDialog.show();
		} );
	}
	public void saveOnClick ( View view ) {
		payRemaining ( );
	}
	public void payRemaining ( ) {
		payDialog = new Dialog(Customers_remain_invoices.this);
		payDialog.setContentView(R.layout.dialog_pay_tager);
		TextView titleTager = payDialog.findViewById(R.id.titleTager_id);
		TextView remain = payDialog.findViewById(R.id.remain_id);
		EditText paid = payDialog.findViewById(R.id.paid_id);
		Button bOk = payDialog.findViewById(R.id.bOk);
		Button bClose = payDialog.findViewById(R.id.bClose);
		//_______________________
		//ای للدخول بالارقام العشرية
		paid.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		//تحديد النص عند الاهتمام
		paid.setSelectAllOnFocus(true);
		titleTager.setText("سداد المبلغ المتبقي او جزء منه للعميل\n" + customerName);
		remainTotal = "0" ;
		//________calculate the remain total tager
		for ( int i = 0 ; i<invoices.size( ) ; i ++ ) {
			double az = Double.parseDouble(invoices.get(i).remainAmount) ;
			double t = Double.parseDouble(remainTotal) ;
			double h = az + t ;
			remainTotal = "" + h ;
		}
		remain.setText(remainTotal);
		bOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String paidString = paid.getText().toString();
				// Only an empty field is rejected here, and the amount is then checked against the
				// summed total rather than any single invoice.
				if (paidString.isEmpty()) {
					Toast.makeText(getApplicationContext(), "ادخل المبلغ المدفوع", Toast.LENGTH_SHORT).show();
				} else if (Double.parseDouble(paidString) > Double.parseDouble(remainTotal)) {
					Toast.makeText(getApplicationContext(), "المبلغ المدفوع اكبر من المبلغ المتبقى", Toast.LENGTH_LONG).show();
				} else {
					// Walks the invoices in list order and stops once the money left reaches zero
					// or the list ends.
					for (int i = 0 ; i<invoices.size() && (Double.parseDouble(paidString) > 0) ; i++ ) {
						//مقارنة المبلغ المتبقي في الفاتورة مع قيمة المبلغ المدفوع
						Double remainOfInvoice = Double.parseDouble(invoices.get(i).remainAmount) ;
						double paidLocal = Double.parseDouble(paidString) ;
						// If the money left covers this invoice's remainder, the invoice is marked
						// fully paid by setting its paid amount to totalAmount. Otherwise the
						// whole amount left is added to what it had paid.
						if ( remainOfInvoice <= paidLocal) {
							database.updateInvoicePaid(invoices.get(i).invoiceNo,
								invoices.get(i).totalAmount);
						} else {
							String newPaid = "" + (Double.parseDouble(paidString) + Double.parseDouble(invoices.get(i).paidAmount));
							database.updateInvoicePaid(invoices.get(i).invoiceNo,
								newPaid);
						}
						// Carries the leftover forward. For example, remains 100 and 60 with 130
						// entered: the first invoice is fully paid, leaving 30. The second invoice
						// gets 30 added, the leftover becomes -30, and the loop ends.
						paidLocal = paidLocal - remainOfInvoice ;
						paidString = "" +paidLocal ;
					}
					invoices = database.getRemainInvoices ( customerId );
					showInvoices ( invoices );
					payDialog.dismiss();
				} }
		});
		bClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss(); }
		});
		paid.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				paid.selectAll();
			}
		});
		payDialog.show();
	}
	
	
	
	
	
	
	//______________list
	public void showInvoices ( ArrayList<InvoiceItem> new_invoices ) {
		// Kept in step with the adapter so the click handler's position lookups stay valid.
		shownInvoices = new_invoices ;
		InvoiceAdapter invoiceAdapter = new InvoiceAdapter ( this , R.layout.row_items6 , new_invoices ) ;
		invoiceList.setAdapter ( invoiceAdapter );
	}








}
