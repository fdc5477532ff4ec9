package app.report2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.database.StoreDatabase;

import com.teltatra.sales_managers.R;

import java.util.ArrayList;

/**
 * The ten items sold most, by quantity, each as "name : quantity".
 */
public class TopSellingProductsFragment extends Fragment{

	View rootView;
	StoreDatabase db;

	public TopSellingProductsFragment(){}

	/** The figure each row shows, and the list is ordered by: false quantity, true profit. */
	boolean byProfit() { return false; }

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.page_top_items, container, false);
		db = new StoreDatabase(getActivity());
		String suffix = byProfit() ? db.getSpare1() : "";

		ArrayList<String> rows = new ArrayList<>();
		for (String[] r : db.getTopItems(byProfit())) rows.add(r[0] + " : " + r[1] + suffix);
		((ListView)rootView.findViewById(R.id.topItemsList)).setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));

		return rootView;
    }
}
