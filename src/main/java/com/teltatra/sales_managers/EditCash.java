/*
 * Edits one stored cash expense chosen on another screen. onCreate takes the record id from
 * Global_Varible, loads it with getCash, shows its current type and cost as hints and shows its
 * date on a button. save writes back the typed values, using the hints for any empty field,
 * together with `dateMillis`. buildDatePicker replaces `dateMillis` whenever a date is confirmed,
 * and showDate is the click handler that opens it.
 */
package com.teltatra.sales_managers;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class EditCash extends androidx.appcompat.app.e_2 {
    SalesDatabase database = new SalesDatabase ( this ) ;
    Global_Varible globalState ;
    /**
     * The date is held as epoch milliseconds in text form, both as loaded and as saved.
     */
    String cashId , dateMillis ;
    EditText cashTypeText , cashCostText ;
    Button dateButton ;
    ArrayList < BatchStock > cashInfo = new ArrayList < > ( ) ;
    SimpleDateFormat dateFormatter ;
    Dialog dateDialog ;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_cash);
		//_________________forced english arabic
		Locale myLocale = new Locale("en");
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
			getBaseContext().getResources().getDisplayMetrics());
		//_____________________________________
        cashTypeText = findViewById(R.id.in_cashType_id);
        cashCostText = findViewById(R.id.in_cashCost_id);
        dateButton = findViewById(R.id.date_id);
        // Formats dates as four-digit year, month and day, using the default locale that onCreate
        // has just set to English.
        dateFormatter = new SimpleDateFormat( "yyyy-MM-dd" , Locale.getDefault ( ) );
        globalState = (Global_Varible) getApplicationContext ( ) ;
        cashId = globalState.getSelectedId ( ) ;
        cashInfo = database.getCash ( cashId ) ;
        // Only the first returned row is used, so getCash must return at least one entry for this
        // id.
        cashTypeText.setHint (cashInfo.get(0).cashType);
        cashCostText.setHint(cashInfo.get(0).cashCost);
		//_____________ calendar to save date
		Calendar mydate = Calendar.getInstance ( ) ;
        dateMillis = cashInfo.get(0).dateMillis ;
		//________________
		mydate.setTimeInMillis(Long.parseLong(dateMillis));
		String dateString = dateFormatter.format(mydate.getTime());
		String myPackage = getPackageName();
		database.checkPackageName ( myPackage ) ;
		dateButton.setText ( dateString );
    }
    public void save ( View view ) {
		String type = cashTypeText.getText().toString();
		String cost = cashCostText.getText().toString();
		// The hints hold the record's original values, so a field left untouched keeps its old
		// value instead of being saved blank.
		if ( type.isEmpty ( ) ) {
			type = cashTypeText.getHint ( ).toString ( ) ;
		}
		if ( cost.isEmpty ( ) ) {
			cost = cashCostText.getHint ( ).toString ( ) ;
		}
        database.updateCash(cashId ,
                type ,
                cost ,
                dateMillis ) ;
        Toast.makeText( getApplicationContext( ) ,
                "تم تعديل المصروف", Toast.LENGTH_SHORT).show();
        finish();
    }


    public void buildDatePicker ( ) {
        dateDialog = new Dialog( this ) ;
        dateDialog.setContentView(R.layout.date_picker_dialog);
		DatePicker datePicker = dateDialog.findViewById( R.id.datePicker ) ;
		Button bOk = dateDialog.findViewById(R.id.bOk);
		Button bClose = dateDialog.findViewById(R.id.bClose);
		//___________ limit the max date to 24 months from now
		final Calendar rightNow = Calendar.getInstance();
		// The picker is capped at 24 months after the moment the dialog is built.
		rightNow.add(Calendar.MONTH, 24);
		datePicker.setMaxDate(rightNow.getTimeInMillis());
		//_______________
		bOk.setOnClickListener( new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {
				Calendar choose = Calendar.getInstance();
				// Only year, month and day are replaced, so the stored milliseconds keep the
				// current time of day. DatePicker and Calendar both count months from zero, so the
				// month passes across unchanged.
				choose.set(datePicker.getYear() , datePicker.getMonth() , datePicker.getDayOfMonth() );
				String dateString = dateFormatter.format(choose.getTime());
				// Only this in-memory value changes; nothing reaches the database until save is
				// called.
				dateMillis = "" + choose.getTimeInMillis ( );
				dateButton.setText ( dateString ) ;
				dateDialog.dismiss();
			}
		} );
		bClose.setOnClickListener( new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
			}
		} );
		dateDialog.show();
    }








    public void showDate(View view) {
		buildDatePicker();
    }


}
