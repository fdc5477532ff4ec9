/*
 * Lists supplier balances and filters them as the user types. The suppliers field holds
 * InvoiceItem rows and is replaced by each load or search, after which refreshList binds a new
 * adapter. When a row is tapped, its name is turned into an id and stored in the Global_Varible
 * application object before Tagers_remain_invoices is opened.
 */
package com.teltatra.sales_managers.Activities.Tagers;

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

import app.adapter.PlainTextRowAdapter;
import base.BaseActivity;
import app.database.StoreDatabase;
import app.model.InvoiceItem;

import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;

import java.util.ArrayList;
import java.util.Locale;

public class Tagers_remain extends BaseActivity {

    StoreDatabase database = new StoreDatabase(this);
    Global_Varible globalState;
    /**
     * Rows currently shown in the list. Item positions from the click listener index into it, so
     * it must stay in step with the adapter's data.
     */
    ArrayList suppliers = new ArrayList();

    AutoCompleteTextView searchInput;
    ListView resultsList;

    public void setupSearch() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = searchInput.getText().toString();
                // Any non-empty keyword, even whitespace, goes to filterSupplierBalances; clearing
                // the box reloads the full list.
                if (!keyword.isEmpty()) {
                    suppliers = database.filterSupplierBalances(keyword);
                    refreshList();
                } else {
                    suppliers = database.getSupplierBalances();
                    refreshList();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setupResultClick() {
        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The value stored globally is the id looked up from the tapped row's name, not
                // the name itself.
                String supplierId = database.findTagerIdByName(((InvoiceItem) suppliers.get(position)).name);
                globalState.setSelectedTager(supplierId);
                Intent intent = new Intent(Tagers_remain.this, Tagers_remain_invoices.class);
                startActivity(intent);

            }
        });
    }

    public void refreshList() {
        // A new adapter is built on every refresh instead of notifying the old one.
        PlainTextRowAdapter plainTextRowAdapter = new PlainTextRowAdapter(Tagers_remain.this, R.layout.one_column_list_item, suppliers);
        resultsList.setAdapter(plainTextRowAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tagers_remain);

        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration conf = new Configuration();
        conf.locale = locale;
        getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());

        globalState = (Global_Varible) getApplicationContext();

        searchInput = findViewById(R.id.search_edit);
        resultsList = findViewById(R.id.results_list);

        // Initial full load. setupSearch is attached only after it, so the first list shows every
        // supplier.
        suppliers = database.getSupplierBalances();
        refreshList();

        setupSearch();
        setupResultClick();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloads the full balance list each time this screen comes back, so changes made
        // elsewhere appear; any text left in the search box is not applied again.
        suppliers = database.getSupplierBalances();
        refreshList();
    }
}
