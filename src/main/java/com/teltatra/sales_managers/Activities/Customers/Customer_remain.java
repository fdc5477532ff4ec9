/*
 * Shows customer balances from the store database in a searchable list. Each keystroke re-queries
 * either filtered or full balances, and tapping a row stores that customer's id in the application
 * object and opens Customers_remain_invoices. The customers field is shared by the adapter and the
 * click listener. Each assignment to it is followed by refreshList, so a tapped position indexes
 * the same list that is shown. The list is reloaded on every resume.
 */
package com.teltatra.sales_managers.Activities.Customers;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.PlainTextRowAdapter;
import app.database.StoreDatabase;
import app.model.InvoiceItem;

import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;

import java.util.ArrayList;
import java.util.Locale;

public class Customer_remain extends AppCompatActivity {
    AutoCompleteTextView searchInput;
    ArrayList<InvoiceItem> customers;
    StoreDatabase database;
    Global_Varible app;
    ListView customerList;

    /**
     * The database helper is created with the activity as its context before onCreate runs. The
     * list starts empty until onCreate loads the balances.
     */
    public Customer_remain() {
        database = new StoreDatabase(Customer_remain.this);
        customers = new ArrayList<InvoiceItem>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_remain);


        // show en
        Locale locale2 = new Locale("en");
        // Makes English the process default and updates the base resources, so later formatting
        // and resource lookups in this screen use English.
        Locale.setDefault(locale2);
        Configuration config2 = new Configuration();
        config2.locale = locale2;
        getBaseContext().getResources().updateConfiguration(config2,
                getBaseContext().getResources().getDisplayMetrics());


        app = (Global_Varible) getApplicationContext();
        searchInput = (AutoCompleteTextView) findViewById(R.id.search_auto_id);
        customerList = (ListView) findViewById(R.id.list_id);
        customers = database.getCustomerBalances();
        refreshList();
        addSearchWatcher();
        setItemClickListener();
        // Keeps the soft keyboard hidden when the screen opens, even though the search box can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    public void addSearchWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field instead of s; both hold the same text at this point.
                String key = searchInput.getText().toString();
                // Clearing the box reloads all balances rather than running the filter query.
                if (!key.isEmpty()) {
                    customers = database.filterCustomerBalances(key);
                } else {
                    customers = database.getCustomerBalances();
                }
                refreshList();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    public void setItemClickListener() {
        customerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                                    long arg3) {
                // Resolves the id from the row's name. The row item is used only for its name
                // here.
                String id = database.getCustomerIdByName(customers.get(position).name);
                //save customer id in app interface
                app.setSelectedId(id);
                // No extras are attached, so the selected id travels only through the application
                // object set just above.
                Intent intent = new Intent(Customer_remain.this, Customers_remain_invoices.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a new adapter over the current list instead of notifying an old one, so any
     * reassignment of customers needs this call to show up.
     */
    public void refreshList() {
        PlainTextRowAdapter adapter = new PlainTextRowAdapter(this, R.layout.row_items3, customers);
        customerList.setAdapter(adapter);

    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloads the unfiltered balances on every resume, for example after returning from the
        // invoices screen. Any text left in the search box is not reapplied.
        customers = database.getCustomerBalances();
        refreshList();
    }

}
