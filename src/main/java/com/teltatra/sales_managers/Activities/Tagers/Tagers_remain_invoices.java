/*
 * Lists a supplier's invoices and records payments against them, either toward one chosen invoice
 * or spread across all of them in list order. onCreate loads the supplier from the shared
 * application object and fills the list, then wires up the search filter and the per-invoice
 * dialog. A saved payment updates each affected invoice's paid amount, inserts a receipt, adjusts
 * a stored balance through adjustBalance, then reloads the list from the database. The two payment
 * dialogs each keep their own date button and millisecond date string, and each has its own date
 * picker that writes back into them.
 */
package com.teltatra.sales_managers.Activities.Tagers;

import app.model.InvoiceRow;
import base.BaseActivity;
import app.database.StoreDatabase;
import app.adapter.DatedRecordAdapter;
import util.StringUtils;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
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

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Activities.Show_invoice;
import com.teltatra.sales_managers.Classes.Global_Varible;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Tagers_remain_invoices extends BaseActivity {

	StoreDatabase dbHelper=new StoreDatabase(this);

	/**
	 * dateButton belongs to the single-invoice dialog and payDateButton to the pay-all dialog, so
	 * each date picker writes to its own button.
	 */
	Button dateButton, payDateButton;

	/**
	 * Epoch milliseconds as strings, set to now when a dialog opens and replaced when a date is
	 * picked; they are saved with the receipt.
	 */
	String dateMillis, payDateMillis;

	SimpleDateFormat dateFormat;
	
	String supplierName;

	String supplierId;

	ListView invoiceList;

	/**
	 * The supplier's invoices as last loaded from the database; search filters and pay-all totals
	 * both read from this list.
	 */
	ArrayList invoices = new ArrayList();

	/**
	 * The list the ListView currently shows, so a clicked position maps to the right row even when
	 * a search filter is active.
	 */
	ArrayList shownInvoices = new ArrayList();

	Global_Varible appState;

	Dialog paymentDialog;

	String remainingTotal;

	TextView titleText;

	/**
	 * If flag 3 is set, marks the receipt with "1" and moves the stored balance by the amount,
	 * adding when adjustType is 0 and subtracting otherwise; if not, the receipt's mark is cleared
	 * to an empty string. Both callers here pass 1. Example: balance "100", amount "25.5", type 1
	 * gives "74.5".
	 */
	private void adjustBalance(String receiptNo, String amountStr, int adjustType) {
		if ((Boolean) dbHelper.getDetailFlags().get(3)) {
			// Up to four decimals, and trailing zeros dropped, so 74.50 is stored as "74.5".
			NumberFormat df = new DecimalFormat("0.####");
			dbHelper.updateTagerTable3Spare(receiptNo, "1");

			// Both strings must parse as numbers, or parseDouble throws.
			double current = Double.parseDouble(dbHelper.getSpare2Setting());
			double payment = Double.parseDouble(amountStr);

			String updated;
			if (adjustType == 0) {
				updated = df.format(current + payment);
			} else {
				updated = df.format(current - payment);
			}
			dbHelper.setDetailsSpare2(updated);
		} else {
			dbHelper.updateTagerTable3Spare(receiptNo, "");
		}
	}

	AutoCompleteTextView searchInput;

	// ===================== بحث =====================
	public void setupSearch() {
		searchInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty query reloads from the database and shows everything; otherwise it
				// keeps rows whose invoice number starts with the query, e.g. "12" matches "120"
				// and "1205" but not "312".
				String query = searchInput.getText().toString();

				if (query.isEmpty()) {
					invoices = dbHelper.getInvoicesForTager(supplierId);
					showInvoices(invoices);
				} else {
					ArrayList filtered = new ArrayList();
					for (int i = 0; i < invoices.size(); i++) {
						if (((InvoiceRow) invoices.get(i)).invoiceNumber.startsWith(query)) {
							filtered.add(((InvoiceRow) invoices.get(i)));
						}
					}
					showInvoices(filtered);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) { }

			@Override
			public void afterTextChanged(Editable arg0) { }
		});
	}

	// ===================== تسديد تدريجي =====================
	public void setupItemClick() {
		// Each click builds a new dialog for the row at that position in shownInvoices, with its
		// own save, cancel, open-invoice and date handlers.
		invoiceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				paymentDialog = new Dialog(Tagers_remain_invoices.this);
				final InvoiceRow row = (InvoiceRow) shownInvoices.get(position);
				paymentDialog.setContentView(R.layout.payment_details_dialog);

				TextView totalText = (TextView) paymentDialog.findViewById(R.id.titleText);
				TextView remainingText = (TextView) paymentDialog.findViewById(R.id.totalText);
				final EditText noteInput = (EditText) paymentDialog.findViewById(R.id.noteInput);
				dateButton = (Button) paymentDialog.findViewById(R.id.dateButton);
				final EditText payAmountInput = (EditText) paymentDialog.findViewById(R.id.payAmountInput);
				Button openInvoiceButton = (Button) paymentDialog.findViewById(R.id.open_store);
				Button paySaveButton = (Button) paymentDialog.findViewById(R.id.pay);
				Button cancelButton = (Button) paymentDialog.findViewById(R.id.c);

				payAmountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
				payAmountInput.setSelectAllOnFocus(true);

				totalText.setText("سداد المبلغ المتبقي او جزء منه للمورد: " + supplierName
						+ "  فاتورة رقم: " + row.invoiceNumber);

				Calendar nowCal = Calendar.getInstance();
				String todayStr = dateFormat.format(nowCal.getTime());
				dateButton.setText(todayStr);
				// Defaults the payment date to now, so saving without picking a date still stores
				// a valid time.
				dateMillis = "" + nowCal.getTimeInMillis();

				paymentDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

				// رصيد الفاتورة
				remainingTotal = "0";
				remainingText.setText(row.remaining);

				paySaveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String paidStr = StringUtils.normalizeNumber(payAmountInput.getText().toString());
						// An empty field or a lone "." becomes "0", so parseDouble does not throw
						// and the zero check below rejects it.
						if (paidStr.isEmpty() | paidStr.equals(".")) paidStr = "0";

						double paid = Double.parseDouble(paidStr);

						if (paid == 0) {
							Toast.makeText(Tagers_remain_invoices.this, "ادخل المبلغ المدفوع", Toast.LENGTH_SHORT).show();
						} else if (paid > Double.parseDouble(row.remaining)) {
							Toast.makeText(Tagers_remain_invoices.this, "المبلغ المدفوع اكبر من المبلغ المتبقى", Toast.LENGTH_LONG).show();
						} else {
							NumberFormat format = new DecimalFormat("0.##");
							String note = noteInput.getText().toString();

							// The new paid total is the old paid value plus this payment, e.g.
							// paid "40" plus 25 is stored as "65.0".
							dbHelper.setSupplierPaidCost(
									row.invoiceNumber,
									Double.parseDouble(row.paid) + paid + "");

							// حفظ سند القبض
							dbHelper.insertItemSale(supplierId, "", format.format(Double.parseDouble(paidStr)), "0", dateMillis, note);

							// Read only after the insert, then passed both to adjustBalance and to
							// the confirmation toast.
							String receipt = dbHelper.getLastTable3Tager();
							adjustBalance(receipt, format.format(paid), 1);

							Toast.makeText(getApplicationContext(), "تم حفظ سند القبض: " + receipt, Toast.LENGTH_SHORT).show();

							// تحديث القائمة
							invoices = dbHelper.getInvoicesForTager(supplierId);
							showInvoices(invoices);

							paymentDialog.dismiss();
						}
					}
				});

				cancelButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						paymentDialog.dismiss();
					}
				});

				openInvoiceButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The invoice number goes into the shared application object before
						// starting Show_invoice, with "buys" passed as the table extra.
						appState.setInvoiceNumber(row.invoiceNumber);

						Intent intent = new Intent(Tagers_remain_invoices.this, Show_invoice.class);
						intent.putExtra("table", "buys");
						startActivity(intent);
					}
				});

				payAmountInput.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						payAmountInput.selectAll();
					}
				});

				dateButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showDatePicker();
					}
				});

				paymentDialog.show();
			}
		});
	}

	/**
	 * Opens a dialog to pay toward the supplier's total balance, building a fresh dialog on each
	 * call.
	 */
	public void showPayAllDialog() {
		final Dialog payAllDialog = new Dialog(this);
		payAllDialog.setContentView(R.layout.payment_details_dialog2);

		TextView titleText = (TextView) payAllDialog.findViewById(R.id.titleText);
		TextView remainingText = (TextView) payAllDialog.findViewById(R.id.totalText);
		final EditText noteInput = (EditText) payAllDialog.findViewById(R.id.noteInput);
		// Kept in a field so showPayAllDatePicker can update its text after a date is chosen.
		payDateButton = (Button) payAllDialog.findViewById(R.id.dateButton);
		final EditText payAmountInput = (EditText) payAllDialog.findViewById(R.id.payAmountInput);
		Button paySaveButton = (Button) payAllDialog.findViewById(R.id.pay);
		Button cancelButton = (Button) payAllDialog.findViewById(R.id.c);

		payAmountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		payAmountInput.setSelectAllOnFocus(true);

		titleText.setText("سداد المبلغ المتبقي او جزء منه للمورد\n" + supplierName);

		Calendar nowCal = Calendar.getInstance();
		String todayStr = dateFormat.format(nowCal.getTime());
		payDateButton.setText(todayStr);
		payDateMillis = "" + nowCal.getTimeInMillis();

		payAllDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

		// حساب الإجمالي المتبقي
		remainingTotal = "0";
		// Sums each invoice's remaining value through a string, e.g. "10" and "5.5" give "15.5";
		// with no invoices the total stays "0".
		for (int i = 0; i < invoices.size(); i++) {
			double currentSum = Double.parseDouble(((InvoiceRow) invoices.get(i)).remaining);
			double total = Double.parseDouble(remainingTotal);
			double newTotal = (total + currentSum);
			remainingTotal = "" + newTotal;
		}
		remainingText.setText(remainingTotal);

		paySaveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String paidStr = StringUtils.normalizeNumber(payAmountInput.getText().toString());
				if (paidStr.isEmpty() | paidStr.equals(".")) paidStr = "0";

				double paid = Double.parseDouble(paidStr);

				if (paid == 0) {
					Toast.makeText(Tagers_remain_invoices.this, "ادخل المبلغ المدفوع", Toast.LENGTH_SHORT).show();
				} else if (paid > Double.parseDouble(remainingTotal)) {
					Toast.makeText(Tagers_remain_invoices.this, "المبلغ المدفوع اكبر من المبلغ المتبقى", Toast.LENGTH_LONG).show();
				} else {
					NumberFormat format = new DecimalFormat("0.##");
					String note = noteInput.getText().toString();

					// يوزع المبلغ على الفواتير بالترتيب حتى ينفد
					for (int i = 0; i < invoices.size() && paid > 0; i++) {
						double due = Double.parseDouble(((InvoiceRow) invoices.get(i)).remaining);

						if (due <= paid) {
							dbHelper.setSupplierPaidCost(
									((InvoiceRow) invoices.get(i)).invoiceNumber,
									((InvoiceRow) invoices.get(i)).total);
						} else {
							dbHelper.setSupplierPaidCost(
									((InvoiceRow) invoices.get(i)).invoiceNumber,
									Double.parseDouble(((InvoiceRow) invoices.get(i)).paid) + paid + "");
						}
						paid = paid - due;
					}

					// حفظ سند القبض
					dbHelper.insertItemSale(supplierId, "", format.format(Double.parseDouble(paidStr)), "0", payDateMillis, note);

					String receipt = dbHelper.getLastTable3Tager();
					// Also uses the full entered amount, not what is left after the loop.
					adjustBalance(receipt, format.format(Double.parseDouble(paidStr)), 1);

					Toast.makeText(getApplicationContext(), "تم حفظ سند القبض: " + receipt, Toast.LENGTH_SHORT).show();

					invoices = dbHelper.getInvoicesForTager(supplierId);
					showInvoices(invoices);

					payAllDialog.dismiss();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payAllDialog.dismiss();
			}
		});

		payAmountInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payAmountInput.selectAll();
			}
		});

		payDateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPayAllDatePicker();
			}
		});

		payAllDialog.show();
	}

	// ===================== عرض الفواتير =====================
	public void showInvoices(ArrayList list) {
		// Remembers the displayed list so item clicks index into what the user sees.
		shownInvoices = list;
		DatedRecordAdapter adapter = new DatedRecordAdapter(this, R.layout.tager_return_invoice_item, list);
		invoiceList.setAdapter(adapter);
	}

	// ===================== أدوات تاريخ =====================
	public void showDatePicker() {
		final Dialog datePickerDialog = new Dialog(this);
		datePickerDialog.setContentView(R.layout.cust_date);
		final DatePicker datePicker = (DatePicker) datePickerDialog.findViewById(R.id.datePicker1);
		Button okButton = (Button) datePickerDialog.findViewById(R.id.pay);
		Button cancelButton = (Button) datePickerDialog.findViewById(R.id.c);
		// Dates up to 24 months ahead can be chosen; there is no lower limit.
		Calendar maxDate = Calendar.getInstance();
		maxDate.add(Calendar.MONTH, 24);
		datePicker.setMaxDate(maxDate.getTimeInMillis());

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar selected = Calendar.getInstance();
				// Only year, month and day are set, so the current time of day is kept in the
				// stored milliseconds.
				selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

				String display = dateFormat.format(selected.getTime());
				// Updates only the single-invoice dialog's date; the pay-all picker below writes
				// payDateMillis instead.
				dateMillis = "" + selected.getTimeInMillis();
				dateButton.setText(display);
				datePickerDialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.show();
	}

	public void showPayAllDatePicker() {
		final Dialog datePickerDialog = new Dialog(this);
		datePickerDialog.setContentView(R.layout.cust_date);
		final DatePicker datePicker = (DatePicker) datePickerDialog.findViewById(R.id.datePicker1);
		Button okButton = (Button) datePickerDialog.findViewById(R.id.pay);
		Button cancelButton = (Button) datePickerDialog.findViewById(R.id.c);
		Calendar maxDate = Calendar.getInstance();
		maxDate.add(Calendar.MONTH, 24);
		datePicker.setMaxDate(maxDate.getTimeInMillis());

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar selected = Calendar.getInstance();
				selected.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

				String display = dateFormat.format(selected.getTime());
				// Same as showDatePicker, but writes to the pay-all dialog's date field and
				// button.
				payDateMillis = "" + selected.getTimeInMillis();
				payDateButton.setText(display);
				datePickerDialog.dismiss();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				datePickerDialog.dismiss();
			}
		});
		datePickerDialog.show();
	}

	// ===================== onCreate =====================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_store);

		// Forces an English default locale before the date and number formats are created, so
		// dates, and the decimal separator that DecimalFormat writes and parseDouble later reads,
		// use Western digits and a dot.
		Locale locale = new Locale("en");
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		searchInput = (AutoCompleteTextView) findViewById(R.id.searchInput);
		invoiceList = (ListView) findViewById(R.id.productList);
		titleText = (TextView) findViewById(R.id.counter);

		// Created after the locale change, so Locale.getDefault() returns the English locale.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		// The supplier to show comes from the application object, so it has to be set before this
		// screen starts.
		appState = (Global_Varible) getApplicationContext();
		supplierId = appState.getTagerId();
		supplierName = dbHelper.getTagerNameById(supplierId);

		titleText.setText("الفواتير المطلوب سدادها للمورد: " + supplierName);

		// The list is filled before the search and click handlers are attached, so both see loaded
		// invoices.
		invoices = dbHelper.getInvoicesForTager(supplierId);
		showInvoices(invoices);
		setupSearch();
		setupItemClick();

		// Keeps the keyboard hidden when the screen opens, even though the search box is on
		// screen.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}

	/**
	 * Takes a View, the form Android uses for click handlers named in a layout, and opens the
	 * pay-all dialog.
	 */
	public void saveOnClick(View v) {
		showPayAllDialog();
	}
}
