/*
 * Shows the stored tagers in a list whose rows are rebuilt from the database at start, on each
 * change to the search text and on every resume. Tapping a row puts that row's name into the
 * shared application state and opens Edit_tager_info. The menu opens Tagers_remain. The add action
 * opens Add_new_tager directly unless the details status is something other than "active" and the
 * tager count has reached the limit, in which case a dialog offers to open Active_app instead.
 */
package com.teltatra.sales_managers.Activities.Tagers;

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

public class Show_tagers extends AppCompatActivity
{
    StoreDatabase db=new StoreDatabase(this);
    Global_Varible appState;
    /**
     * Rows are always built from this list. Item clicks index into it by position, so it may only
     * be replaced when refreshList is called right after.
     */
    ArrayList<InvoiceItem> tagers=new ArrayList<>();
    AutoCompleteTextView searchField;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_tagers);

        // This sets the process-wide default Locale and this context's resource configuration to
        // English. Any later locale-sensitive formatting in the app is affected.
        String myLanguage = "en";
        Locale locale = new Locale(myLanguage);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,getBaseContext()
                .getResources().getDisplayMetrics());

        searchField=findViewById(R.id.search_auto_id);
        listView=findViewById(R.id.list_id);
        // The cast throws ClassCastException if the application object is not a Global_Varible.
        appState=((Global_Varible)this.getApplicationContext());
        tagers=db.listTagers();

        // The view fields and the tagers list must be assigned first, because these three calls
        // use them right away.
        refreshList();
        setupSearch();
        setupItemClick();

        // The keyboard stays hidden when the screen opens, even if the search field gets focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.tager_remain_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the tager_remain item is handled here. Every item is still passed to super, and
        // super's result is what gets returned.
        if(item.getItemId()==R.id.tager_remain)
            startActivity(new Intent(Show_tagers.this,Tagers_remain.class));
        return super.onOptionsItemSelected(item);
    }

    public void setupSearch()
    {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Each keystroke runs a fresh database query. Once the field is cleared, the empty
                // text loads the full list again, so all rows come back.
                String item=searchField.getText().toString();
                if(!item.isEmpty())
                    tagers=db.searchTagers(item);
                else
                    tagers=db.listTagers();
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
                // The row's name itself is stored as the selected tager, and the edit screen reads it
                // back from the shared application state.
                String kay=tagers.get(position).name;
                appState.setSelectedTager(kay);
                Intent intent=new Intent(Show_tagers.this,Edit_tager_info.class);
                startActivity(intent);
            }
        });
    }

    public void refreshList()
    {
        // A new adapter is built on each call, so list positions always match the tagers list
        // assigned just before.
        PlainTextRowAdapter myList=new PlainTextRowAdapter(Show_tagers.this
                ,R.layout.row_items3,tagers);
        listView.setAdapter(myList);
        // checkDetailsKey runs with the package name on every refresh, including each keystroke in
        // the search field.
        db.checkDetailsKey(getPackageName());
    }

    /**
     * The View parameter matches the signature Android uses for click handlers. Example: if the
     * status is not "active" and the count is 6, the dialog appears. With a count of 5, or with
     * status "active", Add_new_tager opens.
     */
    public void addNewTager(View view)
    {
        // without activation only a limited number of suppliers can be added
        if(!db.getDetailsStatus().equals("active"))
            if(db.getTagersCount()>=6)
            {
                Dialog dialog=new Dialog(Show_tagers.this);
                dialog.setContentView(R.layout.dialog_conferm);

                TextView message=dialog.findViewById(R.id.details_id);
                Button ok=dialog.findViewById(R.id.bOk);
                Button close=dialog.findViewById(R.id.bClose);

                message.setText("لاضافة مورد جديد قم بتفعيل التطبيق لتضيف عدد لا نهائى من الموردين");
                ok.setText("تفعيل التطبيق");
                close.setText("رجوع");
                // getColor reads the color resource through the activity's Resources.
                ok.setTextColor(getResources().getColor(R.color.green));

                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Active_app is started and the shared placeholder is set to "active"
                        // before the dialog is dismissed.
                        Intent intent=new Intent(Show_tagers.this,Active_app.class);
                        startActivity(intent);
                        appState.setPlaceholder("active");
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            else
                startActivity(new Intent(Show_tagers.this,Add_new_tager.class));
        else
            startActivity(new Intent(Show_tagers.this,Add_new_tager.class));
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();

        // The full list is reloaded on every resume, so rows added or edited on other screens
        // appear. Any search text left in the field is not applied again until it changes.
        tagers=db.listTagers();
        refreshList();
    }
}
