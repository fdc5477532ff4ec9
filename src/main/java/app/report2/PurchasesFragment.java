/*
 * Shows the purchase total, paid and remaining sums for one period. onCreateView finds the labels,
 * loads today's figures and wires the period button. A popup choice maps the menu item id to a
 * database key and reloads, while the custom item opens a two-step date dialog that reloads with
 * the chosen start and end. Every load goes through loadPurchases, which shows any failure as a
 * toast instead of crashing the page.
 */
package app.report2;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.database.StoreDatabase;

import com.teltatra.sales_managers.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Purchase totals of one period; the period is picked as on ReportFragment (same popup, same keys).
 */
public class PurchasesFragment extends Fragment{

	View rootView;
	TextView totalLabel;
	TextView paidLabel;
	TextView restLabel;
	Button periodButton;
	TextView periodLabel;

	StoreDatabase db;
	/**
	 * Formats the custom range for the period label; the English locale keeps ASCII digits.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);

	public PurchasesFragment(){}

	public void setupPeriodMenu() {
		periodButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popup = new PopupMenu(getActivity(), v);
				popup.getMenuInflater().inflate(R.menu.popup_reports, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
					public boolean onMenuItemClick(MenuItem item) {
						// ids and keys pair up by index, so both arrays must keep the same order
						// and length; thirtyDays, for instance, maps to "thisMo" and
						// lastThirtyDays to "last30Day".
						int[] ids = {R.id.today, R.id.yesterday, R.id.sevenDays, R.id.thirtyDays, R.id.lastThirtyDays, R.id.lastMonth, R.id.lifetime};
						String[] keys = {"today", "yesterday", "last7Day", "thisMo", "last30Day", "lastMo", "lifeTime"};
						// The custom item is not in ids, so the loop below matches nothing for it
						// and only the dialog opens.
						if (item.getItemId() == R.id.custom) showDateRangeDialog();
						for (int i = 0; i < ids.length; i++) {
							if (item.getItemId() == ids[i]) {
								periodLabel.setText(item.getTitle());
								loadPurchases(keys[i], null);
							}
						}
						return false;
					}
				});
				popup.show();
			}
		});
	}

	/**
	 * Preset keys pass a null dateRange; only the custom path passes the two picked Calendars. The
	 * three returned strings are shown as total, paid and rest, in that order, each followed by
	 * the currency suffix.
	 */
	public void loadPurchases(String key, ArrayList dateRange) {
		try {
			String currency = db.getSpare1();
			ArrayList<String> totals = db.getBuyTotals(key, dateRange);
			totalLabel.setText(totals.get(0) + currency);
			paidLabel.setText(totals.get(1) + currency);
			restLabel.setText(totals.get(2) + currency);
		} catch (Exception e) {
			// Any failure, such as a list with fewer than three entries, shows only the exception
			// message and leaves the labels as they were.
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	/** The first OK takes the start date, the second the end date and loads the range. */
	public void showDateRangeDialog() {
		// Collects the picks across both OK clicks; each opening of the dialog makes a new list,
		// so a cancelled pair is not reused.
		final ArrayList<Calendar> dates = new ArrayList<>();
		final Dialog dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.dialog_datepicker);
		final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
		dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Calendar c = Calendar.getInstance();
				// The time of day comes from getInstance, so only the year, month and day reflect
				// the pick.
				c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
				dates.add(c);
				// After the first pick the same dialog stays open and its label changes to ask for
				// the end date.
				if (dates.size() == 1) {
					((TextView) dialog.findViewById(R.id.pickerLabel)).setText(getString(R.string.title_end_date));
					return;
				}
				dialog.dismiss();
				// Both dates are shown as yyyy-MM-dd, joined by a colon with spaces around it.
				periodLabel.setText(sdf.format(dates.get(0).getTime()) + "  :   " + sdf.format(dates.get(1).getTime()));
				loadPurchases("custom", dates);
			}
		});
		dialog.show();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.page_purchases, container, false);
		totalLabel = (TextView)rootView.findViewById(R.id.buysTotalText);
		paidLabel = (TextView)rootView.findViewById(R.id.buysPaidText);
		restLabel = (TextView)rootView.findViewById(R.id.buysRestText);
		periodButton = (Button)rootView.findViewById(R.id.btnBuysPeriod);
		periodLabel = (TextView)rootView.findViewById(R.id.buysPeriodText);

		// db has to exist before the loadPurchases call below.
		db = new StoreDatabase(getActivity());
		periodLabel.setText(getString(R.string.title_today));
		// Today is the starting period, matching the label set just before.
		loadPurchases("today", null);
		setupPeriodMenu();

		return rootView;
    }
}
