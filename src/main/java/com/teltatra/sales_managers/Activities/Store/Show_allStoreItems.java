package com.teltatra.sales_managers.Activities.Store;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Activities.Active.Active_app;
import com.teltatra.sales_managers.Classes.Global_Varible;

import app.adapter.AmountAdapter;
import app.database.StoreDatabase;
import app.model.ItemTotal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class Show_allStoreItems extends AppCompatActivity {
    ListView itemList;
    AutoCompleteTextView searchField;
    LinearLayout addNewLayout;
    StoreDatabase database = new StoreDatabase(this);
    Global_Varible appState;
    Calendar calendar;
    ArrayList<ItemTotal> allItems = new ArrayList<>();
    ArrayList<ItemTotal> visibleItems = new ArrayList<>();
    String sortMode; // can take value 1 or 2 or 3 or 4 or 5 or "" or "search"
    ArrayList<ItemTotal> searchResults = new ArrayList<>();
    String pendingScrollPosition;
    int hasResumed;
    private TextWatcher searchWatcher;
    public void setupSearchListener(){

        database.checkDetailsKey(getPackageName());
        // add listener for auto complete searche field
        if (searchWatcher != null) {
            searchField.removeTextChangedListener(searchWatcher);
        }
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // determine the characters writen in the serche field
                String searchKey = searchField.getText().toString();
                // Any non-empty text switches to search mode. Results come unsorted, in the order
                // the database returns them, and the match key is lowercased first.
                if(!searchKey.isEmpty()){
                    // if not empty
                    sortMode="search";
                    // update search results now
                    searchResults = database.searchItems(searchKey.toLowerCase());
                    // show Searched items
                    showItems(new ArrayList<>(searchResults));

                }else{
                    // searchField value is empty
                    sortMode=database.getSortMode();
                    // When the field is cleared, the saved sort mode is restored and the full list
                    // is sorted again.
                    showItems(new ArrayList<>(allItems));
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        searchField.addTextChangedListener(searchWatcher);

    }
    public void setupItemClickListener(){ // clicking to open any row
        // The row position indexes searchResults directly. This works only because searchResults
        // always holds the rows in the order shown: sortItems fills it in that order, and in
        // search mode the adapter gets a copy of it.
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // get selected name
                String name = searchResults.get(position).name;
                // go to item details activity
                // save first visible position
                appState.setNote(""+itemList.getFirstVisiblePosition());
                appState.setSelectedItem(name);
                Intent intent = new Intent(Show_allStoreItems.this,Item_details2.class);
                startActivity(intent);
            }
        });

    }
    public void sortQu(View view) {
        // Tapping repeatedly toggles between mode 2 (largest quantity first) and mode 3 (smallest
        // first). From any other mode the first tap gives 2. The choice is saved in the database
        // so it survives restarts.
        if(sortMode.equals("2")){
            sortMode = "3";
            database.setSortMode("3");
        }
        else{
            sortMode = "2";
            database.setSortMode("2");
        }
        // clear Search results
        searchResults.clear();

        // update current items
        visibleItems = new ArrayList<>(allItems);
        // Sort buttons always show the full list, even if the search field still holds text.
        showItems(visibleItems);

    }
    public void sortCost(View view) {
        // Toggles between mode 4 (highest cost first) and mode 5 (lowest first).
        if(sortMode.equals("4")){
            sortMode = "5";
            database.setSortMode("5");
        }
        else{
            sortMode = "4";
                database.setSortMode("4");
        }
        // clear Search results
        searchResults.clear();

        // update current items
        visibleItems = new ArrayList<>(allItems);

        showItems(visibleItems);
    }
    public void showItems(ArrayList<ItemTotal> items) {
        // show required items
        if (pendingScrollPosition == null) {
            // A null pending position means scroll to the top.
            pendingScrollPosition = "0";
        }
        ArrayList<ItemTotal> itemsToShow;
        if (!sortMode.equals("search")){
        // sortItems removes entries from the list it gets in modes 2 to 5, so it gets a copy to
        // keep the caller's list intact.
        itemsToShow = sortItems(sortMode,new ArrayList<>(items));}
        else {
            itemsToShow =  new ArrayList<>(items);
        }

        // add items to list view
        AmountAdapter adapter = new AmountAdapter(Show_allStoreItems.this,R.layout.row_items3,itemsToShow);
        itemList.setAdapter(adapter);
        // scroll to saved position
        if(!itemsToShow.isEmpty()){
            // The saved position is used only once the list has rows. An empty result keeps it
            // pending for the next non-empty display.
            int num = Integer.parseInt(pendingScrollPosition);
            itemList.setSelection(num);
            pendingScrollPosition=null;
        }
    }

    public void sortAbc(View view) {

        // Toggles between mode 1 (name order) and "" (reverse of the database order).
        if(sortMode.equals("1")){
            sortMode="";
            database.setSortMode("");
        }
        else{
        sortMode="1";
        database.setSortMode("1");
        }
        // clear Search results
        searchResults.clear();

        // update current items
        visibleItems = new ArrayList<>(allItems);

        showItems(visibleItems);
    }


    /**
     * Returns searchResults itself, not a new list, so the adapter shares it. Clearing
     * searchResults empties the shown data until showItems sets a new adapter. A key that matches
     * no case gives an empty list.
     */
    public ArrayList<ItemTotal> sortItems(String key, ArrayList<ItemTotal> allItems){

        searchResults.clear();
        switch (key){
            case "":
                // all items in reverse order
                for(int k=0;k<this.allItems.size();k++){
                    // This case reads the field this.allItems and ignores the parameter.
                    searchResults.add(this.allItems.get(this.allItems.size()-k-1));
                }
               break;
            case "1":
                // The names are sorted, and each one is mapped back to the first item with an
                // equal name. Arrays.sort compares strings by char value, so uppercase letters
                // sort before lowercase ones.
                String sort[] = new String[allItems.size()];
                for(int k=0;k<allItems.size();k++){
                    sort[k] = allItems.get(k).name;
                }
                Arrays.sort(sort);
                // put the items in the order of the sorted names
                for(int l=0;l<sort.length;l++){
                    // find the element in normal array match sort[l] and put it in new array (searchResults)
                    for(int m=0;m<allItems.size();m++){
                        if(sort[l].equals(allItems.get(m).name)){
                            searchResults.add(allItems.get(m));
                            break;
                        }
                    }
                }
                break;
            case "2":
                int i = 0;
                // This is a selection sort. It repeatedly finds an item with no strictly larger
                // quantity, moves it to searchResults, then restarts from index 0. For example,
                // [3,5,5,1] gives 5,5,3,1. Each pass rescans the whole list, so cost grows roughly
                // with the cube of the item count.
                while(i<allItems.size()){
                    // find max quantity then add it to list
                    Double maxQu = allItems.get(i).quantity;
                    boolean larger = false;
                    for(int k=0;k<allItems.size();k++){
                        if(allItems.get(k).quantity>maxQu){
                            larger = true;
                            break;
                        }
                    }
                    // Only a strictly larger value rejects a candidate. Equal values are taken at
                    // the lowest index first, so ties keep their original order.
                    if(!larger){
                        // add the found element to search results
                        searchResults.add(allItems.get(i));
                        // remove the added element from the original list array
                        allItems.remove(i);
                        // Restarting at 0 is needed because the removal shifted the indexes.
                        i = 0;
                        continue;
                    }
                    i++;
                }
                break;
            case "3":
                i = 0;
                while(i<allItems.size()){
                    // find min quantity then add it to list
                    Double maxQu = allItems.get(i).quantity;
                    boolean smaller = false;
                    for(int k=0;k<allItems.size();k++){
                        if(allItems.get(k).quantity<maxQu){
                            smaller = true;
                            break;
                        }
                    }
                    // Same as mode 2 but ascending. An item is taken when nothing is strictly
                    // smaller.
                    if(!smaller){
                        // add the found element to search results
                        searchResults.add(allItems.get(i));
                        // remove the added element from the original list array
                        allItems.remove(i);
                        i = 0;
                        continue;
                    }
                    i++;
                }
                break;
            case "4":
                i = 0;
                while(i<allItems.size()){
                    // find max cost then add it to list
                    Double maxQu = allItems.get(i).price;
                    boolean larger = false;
                    for(int k=0;k<allItems.size();k++){
                        if(allItems.get(k).price>maxQu){
                            larger = true;
                            break;
                        }
                    }
                    if(!larger){
                        // add the found element to search results
                        searchResults.add(allItems.get(i));
                        // remove the added element from the original list array
                        allItems.remove(i);
                        i = 0;
                        continue;
                    }
                    i++;
                }
                break;
            case "5":
                i = 0;
                while(i<allItems.size()){
                    // find min cost then add it to list
                    Double maxQu = allItems.get(i).price;
                    boolean smaller = false;
                    for(int k=0;k<allItems.size();k++){
                        if(allItems.get(k).price<maxQu){
                            smaller = true;
                            break;
                        }
                    }
                    if(!smaller){
                        // add the found element to search results
                        searchResults.add(allItems.get(i));
                        // remove the added element from the original list array
                        allItems.remove(i);
                        i = 0;
                        continue;
                    }
                    i++;
                }
                break;
        }

        return searchResults;
    }

    public void addNewTager(View view) {
        // determine if the app is activated
        if(database.getDetailsStatus().equals("active")){

            // redirect to add new item page
            appState.setNote(""+itemList.getFirstVisiblePosition());
            Intent intent = new Intent(this, Add_new_item.class);
            startActivity(intent);

        }else{
            // check items count
            if(database.getItemsCount()>=5) {

                // show dialog for active app
                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.dialog_conferm);
                TextView details = (TextView) dialog.findViewById(R.id.details_id);
                Button bOk = (Button) dialog.findViewById(R.id.bOk);
                Button closeBu = (Button) dialog.findViewById(R.id.bClose);
                details.setText("لاضافة منتج جديد قم بتفعيل التطبيق" +
                        " لتضيف عدد لا نهائى من المنتجات");
                bOk.setText("تفعيل التطبيق");
                closeBu.setText("رجوع");
                bOk.setTextColor(getResources().getColor(R.color.green));

                closeBu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                bOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // go to activation page
                        Intent tent = new Intent(Show_allStoreItems.this, Active_app.class);
                        startActivity(tent);
                        appState.setStatus("active");
                        dialog.dismiss();
                    }
                });

                dialog.show();
                return;
            }
            appState.setNote(""+itemList.getFirstVisiblePosition());
            Intent intent = new Intent(this, Add_new_item.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onPostResume() {

        super.onPostResume();
        // this method is executed every time the screen is resumed.

        // check if it is not the first time , so updates show
        if (hasResumed != 0) {
            ArrayList<ItemTotal> itemsToShow;
            if (searchField.getText().toString().isEmpty()) {
                // update all items with recent database
                pendingScrollPosition = appState.getNote();
                searchResults.clear();
                // The list is reloaded from the database and the saved scroll position is
                // restored. The current sort mode is kept.
                allItems = database.listItems();
                itemsToShow =  new ArrayList<>(allItems);
                visibleItems = itemsToShow;
            } else {
                // do search in search field for already written characters
                String written = searchField.getText().toString();
                // A search still in the field is rerun so the results reflect any changes.
                sortMode = "search";
                pendingScrollPosition = appState.getNote();
                searchResults = database.searchItems(written.toLowerCase());
                itemsToShow =  new ArrayList<>(searchResults);
            }
            // show the items Array now
            showItems(itemsToShow);
            // set search listener
            setupSearchListener();
        } else {
            // if it is the first time to redirect to this activity
            hasResumed = 1;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_all_store_items);

        // set language to English
        Locale mylocale = new Locale("en");
        // This changes the default locale for the whole process, not just this screen, so later
        // number and date formatting follows English.
        Locale.setDefault(mylocale);
        Configuration conf = new Configuration();
        conf.locale = mylocale;
        getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());

        // initialize views
        appState = ((Global_Varible) this.getApplicationContext());
        searchField = (AutoCompleteTextView) findViewById(R.id.search_auto_id);
        itemList = (ListView) findViewById(R.id.list_id);
        addNewLayout =(LinearLayout)findViewById(R.id.add_newLay_id);

        // initialize calender Variable
        calendar = Calendar.getInstance();

        long time = calendar.getTimeInMillis();

        // get already selected sort method
        sortMode = database.getSortMode();
        // get all items from database
        allItems = database.listItems();
        visibleItems = new ArrayList<>(allItems);

        // show required items
       showItems(visibleItems);
        setupSearchListener();
        setupItemClickListener();
        // 0 marks that the next onPostResume is the first one.
        hasResumed=0;
        // keep the keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

    }
}
