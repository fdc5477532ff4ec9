/*
 * Shows sales figures on the reports page for a chosen period. onCreateView binds the labels,
 * opens StoreDatabase, loads today and wires the period button. Each popup choice stores a key and
 * calls loadReport, while the custom choice runs a two-step date dialog that passes a start and
 * end Calendar list. loadReport combines totals and return totals into derived figures, rounded to
 * two decimals, each followed by the stored currency suffix.
 */
package app.report2;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.database.StoreDatabase;

import com.teltatra.sales_managers.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ReportFragment extends Fragment{
	
	View rootView;
	TextView balanceLabel;
	TextView incomeLabel;
	TextView expenseLabel;
	TextView savingsLabel;
	TextView transferLabel;
	TextView averageLabel;
	TextView totalLabel;
	TextView netLabel;
	TextView percentLabel;
	Button periodButton;
	TextView periodLabel;
	TextView changeLabel;
	TextView rateLabel;
	TextView detailLabel;
	RelativeLayout detailLayout;

	StoreDatabase db;
	
	/**
	 * This key is handed to every database query in loadReport.
	 */
	String periodKey;
	String currency;
	String reportCurrency;
	
	Dialog dialog;
	/**
	 * Created in onCreateView before setupPeriodMenu, so it exists whenever the dialog can be
	 * opened.
	 */
	SimpleDateFormat sdf;
	/**
	 * Holds the start Calendar and then the end Calendar of a custom range. It is cleared whenever
	 * a range completes or is cancelled.
	 */
	ArrayList datesArray = new ArrayList();
	/**
	 * 0 while the dialog waits for the start date, 1 while it waits for the end date.
	 */
	int tapCount = 0;

	
	public ReportFragment(){}
	
	/**
	 * Each menu item sets the label and key and reloads at once. The custom item only opens the
	 * dialog, so periodKey changes only after both dates are picked.
	 */
	public void setupPeriodMenu() {
		periodButton.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				 
			    PopupMenu popup = new PopupMenu(getActivity(), v);
			    MenuInflater inflater = popup.getMenuInflater();
			    inflater.inflate(R.menu.popup_reports, popup.getMenu());	    
			    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			        public boolean onMenuItemClick(MenuItem item) {

			        	int id = item.getItemId();
			        	
			        	if (id == R.id.today) {
			        			        		
			        		periodKey = "today";
							periodLabel.setText(getString(R.string.title_today));
							loadReport(periodKey, null);
		
						}
						if (id == R.id.yesterday) {
						
							periodLabel.setText(getString(R.string.title_yesterday));
							periodKey = "yesterday";
							loadReport(periodKey, null);
						}
						
						
						if (id == R.id.sevenDays) {
						
							periodLabel.setText(getString(R.string.title_seven_days));
							periodKey = "last7Day";
							loadReport(periodKey, null);
						}
						
						if (id == R.id.thirtyDays) {
							
							periodLabel.setText(getString(R.string.title_this_month));
							periodKey = "thisMo";
							loadReport(periodKey, null);
						}
						
						if (id == R.id.lastThirtyDays) {
							
							periodLabel.setText(getString(R.string.title_last_thirty_days));
							periodKey = "last30Day";
							loadReport(periodKey, null);
						}
						
						if (id == R.id.lastMonth) {
							
							periodLabel.setText(getString(R.string.title_last_month));
							periodKey = "lastMo";
							loadReport(periodKey, null);
						}
						
						if (id == R.id.lifetime) {
							
							periodLabel.setText(getString(R.string.title_lifetime));
							periodKey = "lifeTime";
							loadReport(periodKey, null);
						}
						
						if (id == R.id.custom) {
							
							showDateRangeDialog();
						}
			          
			        	return false;		        	
			        }
			    });
			    popup.show();				
			}
		});	
	}
	
	/**
	 * Hides the layout by setting its height to 0 pixels; its children stay in place.
	 */
	private void collapseLayout(final RelativeLayout topView) {
		
		ViewGroup.LayoutParams params = topView.getLayoutParams();
		params.height = dpToPx(0);
		topView.setLayoutParams(params);
	}
	
	/**
	 * Scales by the screen density and rounds, so 8 dp at density 2.0 gives 16 px.
	 */
	public int dpToPx(int dp) {
	    float density = getResources().getDisplayMetrics().density;
	    return Math.round((float) dp * density);
	}
	
	
	/**
	 * Result lists are read by position. Index 0 of each is shown as is, and indexes 1 and 2 of
	 * the return list are subtracted from those of the totals list.
	 */
	public void loadReport(String key, ArrayList dateRange){
		
		try {
			
			// Formatted strings parse back with Double.parseDouble because the English default
			// locale set in onCreateView gives a '.' separator. Later figures reuse these rounded
			// values.
			DecimalFormat df = new DecimalFormat("0.00"); 
			
			currency = db.getSpare1();
			
			ArrayList<String> rtnList = db.getTotalsSummary(key, dateRange);
			String total = rtnList.get(0);
			balanceLabel.setText(total + currency);
			
			ArrayList<String> returnList = db.getReturnTotals(key, dateRange);
			String returnCash = returnList.get(0);
			changeLabel.setText(returnList.get(0) + currency);
			
			
			String grossString = rtnList.get(1);
			// Net sales are gross minus returned sales, e.g. 150.00 − 20.00 = 130.00.
			String netSales = df.format(Double.parseDouble(grossString) - Double.parseDouble(returnList.get(1)));
			incomeLabel.setText(netSales + currency);
			
			// Subtracts net sales and returned cash from the total, e.g. 500 − 130 − 20 = 350.
			double grossProfit = Double.parseDouble(total) - Double.parseDouble(netSales) - Double.parseDouble(returnCash);		
			expenseLabel.setText(df.format(grossProfit) + currency);

			String discountString = df.format(Double.parseDouble(rtnList.get(2)) - Double.parseDouble(returnList.get(2)));
			savingsLabel.setText(discountString + currency);

			String overallProfit = df.format(Double.parseDouble((df.format(grossProfit))) - Double.parseDouble(discountString));
			transferLabel.setText(overallProfit + currency);

			String costs = df.format(db.getProfitInRange(key, dateRange));
			rateLabel.setText(costs + currency);

			String netTax = db.getNetTax(key, dateRange);		
			detailLabel.setText(netTax + currency);	

			String avgOrder = db.getSalesTotalInRange(key, dateRange);
			// Adds back the returns removed from gross, then subtracts the sales return total from
			// the range's sales total.
			double avg = (Double.parseDouble(avgOrder) - Double.parseDouble(rtnList.get(1))) + Double.parseDouble(returnList.get(1));
			double avgString = avg - Double.parseDouble(db.getSalesReturnTotal(key, dateRange));
			averageLabel.setText(df.format(avgString) + currency);

			String cashExpense = db.sumCashBetween(key, dateRange);
			totalLabel.setText(cashExpense + currency);
			
			double totalDouble = Double.parseDouble(df.format(avgString)) - Double.parseDouble(cashExpense);
			
			netLabel.setText(df.format(totalDouble) + currency);
			
			// Dividing by a zero double yields Infinity or NaN rather than throwing, so the check
			// below only picks the text. For example, 50.00 over 200.00 shows 25.00 %.
			double netGross = (Double.parseDouble(df.format(totalDouble)) / Double.parseDouble(df.format(grossProfit)) ) * 100;
			if (Double.parseDouble(df.format(grossProfit)) == 0) {
				percentLabel.setText("0 %");
			} else {
				percentLabel.setText(df.format(netGross) + " %");
			}
		} catch (Exception e) {
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
	}
	

	/**
	 * Shows one DatePicker dialog twice, first for the start date and then for the end date, after
	 * clearing any half-finished range.
	 */
	public void showDateRangeDialog(){
		
		tapCount = 0;
		datesArray.clear();
		dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.dialog_datepicker);					
		final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker);
		Button okButton = (Button) dialog.findViewById(R.id.btnOk);
		Button cancelButton = (Button) dialog.findViewById(R.id.btnCancel);
		final TextView pickerLabel = (TextView) dialog.findViewById(R.id.pickerLabel);
        
		Calendar future = Calendar.getInstance();
        future.add(Calendar.MONTH, 24);
        long maxDate = future.getTimeInMillis();
	      
        datePicker.setMaxDate(maxDate);
        
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {                
                // Only the year, month and day are set, so the Calendar keeps the current time of
                // day.
                Calendar c = Calendar.getInstance();
                c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                
               datesArray.add(c);
               dialog.dismiss();
                
                // The same dialog is shown again for the end date, so its picker keeps the start
                // selection.
                if (tapCount == 0){               	
                	dialog.show();
                	pickerLabel.setText(getString(R.string.title_end_date));
                	tapCount++;
                	
                } else if (tapCount == 1){           		
                
                	String date1 = sdf.format(((Calendar)datesArray.get(0)).getTime());
                	String date2 = sdf.format(((Calendar)datesArray.get(1)).getTime());
                	String dateString = date1 + "  :   " + date2;
                	periodLabel.setText(dateString);
                	periodKey = "custom";
                	loadReport(periodKey, datesArray);
                	
                	// Clearing after the load lets the next custom range start from an empty list.
                	datesArray.clear();
                	tapCount = 0;
                }	   
                
                
            }
        });
        
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
            	// Cancelling the end-date step drops the stored start date; on the first step
            	// nothing is stored yet.
            	if (tapCount == 1){ 
                	tapCount = 0;
                	datesArray.clear();
                }
            	
                dialog.dismiss();
            }
        });
        
        dialog.show();
		
	}
	

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
          Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.page_reports, container, false);
		
		// Forces English for the default locale and resources, which also fixes the decimal
		// separator that loadReport parses.
		Locale locale = new Locale("en"); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getActivity().getResources().updateConfiguration(config, getActivity().getResources().getDisplayMetrics());
		
		balanceLabel = (TextView)rootView.findViewById(R.id.totalText);
		incomeLabel = (TextView)rootView.findViewById(R.id.netText);	
		expenseLabel = (TextView)rootView.findViewById(R.id.grossText);
		savingsLabel = (TextView)rootView.findViewById(R.id.savingsText);	
		transferLabel = (TextView)rootView.findViewById(R.id.profitText);
		averageLabel = (TextView)rootView.findViewById(R.id.liabilityText);
		totalLabel = (TextView)rootView.findViewById(R.id.expValueText);
		netLabel = (TextView)rootView.findViewById(R.id.netTotlText);
		percentLabel = (TextView)rootView.findViewById(R.id.netPercentText);
		periodButton = (Button)rootView.findViewById(R.id.btnPeriod);
		periodLabel = (TextView)rootView.findViewById(R.id.periodText);		
		changeLabel = (TextView)rootView.findViewById(R.id.changeText);
		rateLabel = (TextView)rootView.findViewById(R.id.rateText);	
		detailLayout = (RelativeLayout)rootView.findViewById(R.id.layoutDetail);	
		detailLabel = (TextView)rootView.findViewById(R.id.netText2);
		
		db = new StoreDatabase(getActivity());
		
		// An empty getPound7 value collapses the detail row holding the net tax label.
		reportCurrency = db.getPound7();
		if (reportCurrency.isEmpty()) collapseLayout(detailLayout);
		periodKey = "today";
		periodLabel.setText(getString(R.string.title_today));
		
		// Runs only after every label and db exist, because loadReport uses all of them.
		loadReport(periodKey, null);
		
		sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
		
		setupPeriodMenu();
		
		return rootView;
    }
}
