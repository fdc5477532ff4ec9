/*
 * Lists each tager together with its remaining amount, using the rows from getTagersWithRemain,
 * and narrows them with a search field. Tapping a row looks up that tager's id from the row's
 * name, stores it as the shared selected id, and opens Tagers_remain_invoices, which reads the id
 * back. The list is rebuilt from the database on every resume.
 */
package com.teltatra.sales_managers;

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

import java.util.ArrayList;
import java.util.Locale;

public class Tagers_remain extends AppCompatActivity
{
    SalesDatabase db=new SalesDatabase(this);
    /**
     * These are the BatchStock rows currently bound to the list. Click positions index into this
     * list, so it is only replaced together with refreshList.
     */
    ArrayList<BatchStock> tagers=new ArrayList<>();
    AutoCompleteTextView searchField;
    Global_Varible appState;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tagers_remain);

        String myLanguage = "en";
        Locale locale = new Locale(myLanguage);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext()
                .getResources().getDisplayMetrics());

        appState=((Global_Varible)this.getApplicationContext());
        searchField=findViewById(R.id.search_auto_id);
        listView=findViewById(R.id.list_id);
        // The first load happens before the listeners are attached, so the screen starts out
        // showing every tager.
        tagers=db.getTagersWithRemain();

        refreshList();
        setupSearch();
        setupItemClick();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public void setupSearch()
    {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each keystroke queries the database again. Once the text is empty, the list
                // falls back to the full set, so clearing the search restores every row.
                String item=searchField.getText().toString();
                if(!item.isEmpty())
                    tagers=db.searchTagersWithRemain(item);
                else
                    tagers=db.getTagersWithRemain();

                refreshList();
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    public void setupItemClick()
    {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A row holds only a name, so the id is found by that name through the database.
                String mak=tagers.get(position).name;
                String kay=db.getTagerId(mak);
                // Tagers_remain_invoices reads this value in its onCreate to pick the tager whose
                // invoices it lists.
                appState.setSelectedId(kay);
                Intent intent=new Intent(Tagers_remain.this,Tagers_remain_invoices.class);
                startActivity(intent);
            }
        });
    }

    public void refreshList()
    {
        // A new adapter is built for each call, so positions stay in step with the tagers list.
        PrinterListAdapter myList=new PrinterListAdapter(Tagers_remain.this
                ,R.layout.row_items3,tagers);
        listView.setAdapter(myList);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();

        // Reloading on resume makes payments recorded in Tagers_remain_invoices show up when the
        // user comes back.
        tagers=db.getTagersWithRemain();
        refreshList();
    }
}
