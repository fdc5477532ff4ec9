/*
 * Lists customers from StoreDatabase in a ListView, filters them live as the search box text
 * changes, and opens an edit screen for a tapped row or an add screen through addNewTager. The
 * customers field is the one list behind both the adapter and the click handler, so each path that
 * reassigns it (onCreate, the search watcher, onPostResume) calls refreshList right after to keep
 * row positions and list indices in step. Adding a customer is gated: unless the database reports
 * the status "active", a dialog pointing to Active_app replaces the add screen once six or more
 * customers exist.
 */
package com.teltatra.sales_managers.Activities.Customers;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.adapter.PlainTextRowAdapter;
import app.database.StoreDatabase;
import app.model.InvoiceItem;

import com.teltatra.sales_managers.Activities.Active.Active_app;
import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;

import java.util.ArrayList;
import java.util.Locale;

public class Show_customers extends AppCompatActivity {
    /**
     * Created with the activity as its context when the activity object is constructed, before
     * onCreate runs.
     */
    StoreDatabase db=new StoreDatabase(this);
    ListView listView;
    /**
     * Holds whatever list the adapter currently shows; item clicks index into it, so it should
     * only be replaced together with a refreshList call.
     */
    ArrayList<InvoiceItem> customers=new ArrayList<InvoiceItem>();
    AutoCompleteTextView searchText;
    Global_Varible globalVar;

    public void setupSearch() {

        // لمراقبة أي تغيير في النص
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field's whole current text rather than the changed slice, so every
                // keystroke reruns a complete query.
                String query = searchText.getText().toString();
                db.checkDetailsKey(getPackageName());

                // An empty query falls back to the full customer list, so clearing the box
                // restores every row.
                if (!query.isEmpty()) {
                    customers= db.searchCustomers(query);
                } else {
                    customers= db.listCustomers();
                }

                refreshList();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });


    }
    public void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The customer's name, not a numeric id, is stored as the selected id that the
                // edit screen reads from the shared application object.
                globalVar.setSelectedId(customers.get(position).name);
                Intent i=new Intent(getApplicationContext(), Edit_customer_info.class);
                startActivity(i);
            }
        });
    }
    public void refreshList(){
        // A new adapter is built on every refresh instead of notifying the old one, because the
        // search replaces the customers list object rather than changing it in place.
        PlainTextRowAdapter adapter=new PlainTextRowAdapter(this, R.layout.row_items3, customers);
        listView.setAdapter(adapter);
        db.checkDetailsKey(getPackageName());
    }
    public void addNewTager(View v){
        Intent i;
        // With the status "active" there is no limit and the add screen opens directly.
        if(db.getDetailsStatus().equals("active")){
            i=new Intent(this, Add_new_customer.class);
        }else {
            int cusCount=db.getCustomerCount();
            // Without activation, a count of 5 still opens the add screen; a count of 6 or more
            // shows the activation dialog instead.
            if(cusCount>=6){
                final Dialog dialog=new Dialog(this);
                dialog.setContentView(R.layout.dialog_conferm);
                TextView qustion=(TextView)dialog.findViewById(R.id.details_id);
                Button bOk=(Button)dialog.findViewById(R.id.bOk);
                Button bClose=(Button)dialog.findViewById(R.id.bClose);
                qustion.setText("لاضافة عميل جديد قم بتفعيل التطبيق لتضيف عدد لا نهائى من العملاء");
                bOk.setText("تفعيل التطبيق");
                bClose.setText("رجوع");
                bOk.setTextColor(getResources().getColor(R.color.green));
                bClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                bOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i=new Intent(Show_customers.this,Active_app.class);
                        startActivity(i);
                        // Marks the shared placeholder as "active" when the user goes on to the
                        // activation screen.
                        globalVar.setPlaceholder("active");
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // Returns so the shared startActivity at the end is skipped when only the dialog
                // was shown.
                return;
            }else{
                i=new Intent(this, Add_new_customer.class);
            }
        }
        startActivity(i);
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_customers);
        // Forces English as the default locale and pushes it into the base context's resources, so
        // text formatted after this point uses English conventions.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        searchText=findViewById(R.id.search_auto_id);
        listView=(ListView)findViewById(R.id.list_id);
        // The application object holds state shared between screens; the cast relies on the
        // application class being Global_Varible.
        globalVar=(Global_Varible) getApplicationContext();

        customers=db.listCustomers();

        // The first list is shown before the search listener is attached, so the first render does
        // not depend on any text change.
        refreshList();
        setupSearch();

        setupItemClick();
        // Keeps the keyboard hidden on entry so the search box does not raise it by default.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.customer_remain_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the tager_remain item is handled here; every item is still passed on to the
        // superclass.
        if (id == R.id.tager_remain) {
            Intent i=new Intent(this, Customer_remain.class);
            startActivity(i);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Reloads from the database each time the screen comes back, so customers added or edited
        // on other screens appear without restarting it.
        customers=db.listCustomers();
        refreshList();
    }
}
