/*
 * Shows five overall sales figures from StoreDatabase.getSalesSummary on the summary page, each
 * followed by the stored currency suffix. Everything happens once in onCreateView: it binds views,
 * forces the English locale, reads the suffix and the summary list, fills the labels and hides the
 * shortcut buttons.
 */
package app.report2;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.database.StoreDatabase;

import com.teltatra.sales_managers.R;

import java.util.ArrayList;
import java.util.Locale;

public class SummaryFragment extends Fragment{
	
	/**
	 * Read from getSpare1 and appended to each figure.
	 */
	String currencySuffix;
	View rootView;
	TextView firstValue;
	TextView secondValue;
	TextView thirdValue;
	TextView fourthValue;
	TextView fifthValue;
	Button shortcutButton1;
	Button shortcutButton2;
	Button shortcutButton3;
	Button shortcutButton4;
	Button shortcutButton5;
	
	StoreDatabase db;
	
	public SummaryFragment(){}
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
          Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.page_summary, container, false);
		
		// Same forced English locale and resource configuration as the reports page.
		Locale locale = new Locale("en"); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
		
		firstValue = (TextView)rootView.findViewById(R.id.firstValue);
		secondValue = (TextView)rootView.findViewById(R.id.secondValue);
		thirdValue = (TextView)rootView.findViewById(R.id.thirdValue);
		fourthValue = (TextView)rootView.findViewById(R.id.fourthValue);
		fifthValue = (TextView)rootView.findViewById(R.id.fifthValue);
		
		shortcutButton1 = (Button)rootView.findViewById(R.id.shortcutButton1);
		shortcutButton2 = (Button)rootView.findViewById(R.id.shortcutButton2);
		shortcutButton3 = (Button)rootView.findViewById(R.id.shortcutButton3);
		shortcutButton4 = (Button)rootView.findViewById(R.id.shortcutButton4);
		shortcutButton5 = (Button)rootView.findViewById(R.id.shortcutButton5);
		
		// Created before the reads below, which all go through it.
		db = new StoreDatabase(getActivity());
		
		currencySuffix = db.getSpare1();
		
		// Entries are read by position 0 to 4 and cast to String. A list shorter than five, or a
		// non-String entry, throws, and nothing here catches it.
		ArrayList returnstr = db.getSalesSummary();
		
		String value = (String) returnstr.get(0);
		firstValue.setText(value + currencySuffix);
		value = (String) returnstr.get(1);
		secondValue.setText(value + currencySuffix);
		value = (String) returnstr.get(2);
		thirdValue.setText(value + currencySuffix);	
		value = (String) returnstr.get(3);
		fourthValue.setText(value + currencySuffix);
		value = (String) returnstr.get(4);
		fifthValue.setText(value + currencySuffix);
		
		// All five shortcut buttons are made invisible; INVISIBLE keeps their layout space, unlike
		// GONE.
		shortcutButton1.setVisibility(View.INVISIBLE);
		shortcutButton2.setVisibility(View.INVISIBLE);
		shortcutButton3.setVisibility(View.INVISIBLE);
		shortcutButton4.setVisibility(View.INVISIBLE);
		shortcutButton5.setVisibility(View.INVISIBLE);
		
		
		return rootView;
    }

}
