/*
 * Fills five labels with each period's profit, each label reading its sums from StoreDatabase
 * through profit and adding the stored currency suffix. Period keys go to the database in the same
 * order as the label ids, so both arrays must stay aligned.
 */
package app.report2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.StoreDatabase;

import com.teltatra.sales_managers.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Profit of the five periods SummaryFragment's page names, worked out as ReportFragment's profit:
 * sales less the cost kept, the cash paid back and the discounts kept.
 */
public class ProfitsFragment extends Fragment{

	View rootView;
	StoreDatabase db;

	public ProfitsFragment(){}

	String profit(String key) {
		// Both lists must hold numeric strings at indexes 0 to 2; parseDouble throws otherwise,
		// and nothing here catches it.
		ArrayList<String> t = db.getTotalsSummary(key, null), r = db.getReturnTotals(key, null);
		// Computes t0 - (t1 - r1) - r0 - (t2 - r2); for example 500 - (300 - 50) - 40 - (20 - 5) =
		// 195.
		double v = Double.parseDouble(t.get(0)) - (Double.parseDouble(t.get(1)) - Double.parseDouble(r.get(1))) - Double.parseDouble(r.get(0))
				- (Double.parseDouble(t.get(2)) - Double.parseDouble(r.get(2)));
		// English symbols keep a dot as the decimal sign whatever the device locale, and "0.##"
		// drops trailing zeros: 195.0 shows as 195 and 195.456 as 195.46.
		return new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.ENGLISH)).format(v);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.page_profits, container, false);
		db = new StoreDatabase(getActivity());
		String currencySuffix = db.getSpare1();

		int[] ids = {R.id.profitToday, R.id.profitYesterday, R.id.profitMonth, R.id.profitLastMonth, R.id.profitLifetime};
		String[] keys = {"today", "yesterday", "thisMo", "lastMo", "lifeTime"};
		for (int i = 0; i < ids.length; i++)
			((TextView)rootView.findViewById(ids[i])).setText(profit(keys[i]) + currencySuffix);

		return rootView;
    }
}
