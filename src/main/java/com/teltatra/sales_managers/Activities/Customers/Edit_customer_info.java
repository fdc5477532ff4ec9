/*
 * Shows one customer's stored record, lets the user edit it and writes it back, or deletes it
 * after confirmation. In onCreate the record is read once from StoreDatabase into customerInfo,
 * which fills a number label and four text fields. Save and delete both take the id from position
 * 0 of that list, so onCreate must run before either button handler. Both paths close the screen
 * when done. clearOnClick and saveOnClick take a View, the form Android requires for handlers
 * named in a layout's onClick attribute.
 */
package com.teltatra.sales_managers.Activities.Customers;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.database.StoreDatabase;

import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Edits or deletes the customer whose id is the selected id in Global_Varible.
 */
public class Edit_customer_info extends AppCompatActivity {
	/**
	 * Built with the activity object, before onCreate runs.
	 */
	StoreDatabase database = new StoreDatabase ( this ) ;
	Global_Varible globalVar ;
	EditText nameText, adressText , phoneText ,
			commentText ;
	TextView tagerNoText ;
	Dialog deleteDialog ;
	/**
	 * From the way onCreate fills the views, positions 0 to 4 hold number, name, address, phone
	 * and comment.
	 */
	ArrayList < String > customerInfo = new ArrayList < > ( ) ;
	String customerId ;
	public void clearOnClick(View view ) {
		// Despite the handler's name, this opens the delete confirmation rather than clearing the
		// fields.
		showDeleteConfirm ( ) ;
	}
	
	public void saveOnClick ( View view ) {
		saveChanges ( ) ;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_customer_info);
		//_________________forced english arabic
		Locale myLocale = new Locale("en");
		// English default locale, as on the other screens, so digits are shown in English.
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
			getBaseContext().getResources().getDisplayMetrics());
		tagerNoText = findViewById(R.id.tagerNo_id);
		nameText = (EditText) findViewById(R.id.input_tagerName_id);
		adressText = (EditText) findViewById(R.id.input_tagerAdress_id);
		phoneText = (EditText) findViewById(R.id.input_tagerPhone_id);
		commentText = (EditText) findViewById(R.id.input_tagerComment_id);
		//_______________________________________
		globalVar = (Global_Varible) getApplicationContext ( ) ;
		// Read only once, so this screen keeps working on this id even if the global selection
		// changes later.
		customerId = globalVar.getSelectedId();
		getSupportActionBar ( ).setTitle ( "بيانات العميل: "+customerId ) ;
		//______________FILL DATA
		customerInfo = database.getCustomerInfo ( customerId ) ;
		tagerNoText.setText ( "رقم العميل: " + customerInfo.get(0) );
		nameText.setText ( customerInfo.get(1 ) ) ;
		adressText.setText ( customerInfo.get(2 ) ) ;
		phoneText.setText ( customerInfo.get(3 ) ) ;
		commentText.setText ( customerInfo.get(4 ));

		//hide_keyboard_edittext
		getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	public void showDeleteConfirm (  ) {
		deleteDialog = new Dialog( this ) ;
		deleteDialog.setContentView(R.layout.dialog_conferm);
		TextView detailsView = deleteDialog.findViewById( R.id.details_id ) ;
		Button bOk = deleteDialog.findViewById(R.id.bOk);
		Button bClose = deleteDialog.findViewById(R.id.bClose);
		// The dialog shows the selected id, while deletion uses the id read back from the
		// database.
		String title = "سيتم حذف العميل ("+ customerId + ") ولن يتم استرجاعه مرة اخرى";
		detailsView.setText(title);
		bClose.setOnClickListener( new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		} );
		bOk.setOnClickListener( new View.OnClickListener( ) {
			@Override
			public void onClick(View v) {
				String tagerId = customerInfo.get(0).toString() ;
				// The customer's data is removed first, then the customer row. Both calls use the
				// same id.
				database.deleteCustomerData( tagerId ) ;
				database.deleteCustomer(tagerId);
				deleteDialog.dismiss();
				finish() ;
			}
		} );
		deleteDialog.show();
	}
	public void saveChanges (  ) {
		// The id is taken from the loaded row and is not editable on this screen.
		String tagerId = customerInfo.get(0) ;
		String tagerName = nameText.getText ( ).toString ( ) ;
		String tagerAdress = adressText.getText ( ).toString ( ) ;
		String tagerPhone = phoneText.getText ( ).toString ( ) ;
		String tagerComment = commentText.getText ( ).toString ( ) ;
		// The last two fields are always passed as empty strings on save.
		database.updateCustomer(tagerId , tagerName , tagerPhone , tagerAdress , tagerComment ,
			"" , "" ) ;
		// The toast is given the application context, so it stays visible after finish closes this
		// activity.
		Toast.makeText( getApplicationContext( ) ,
			"تم حفظ التعديل", Toast.LENGTH_SHORT).show();
		finish() ;
		
	}
}
