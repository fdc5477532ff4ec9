/*
 * Shows the company's cash expense entries in a list with search by cash type name or by date, a
 * row popup for edit or delete, and swipe-to-delete with confirmation. Two parallel lists back the
 * screen: cashes holds the database records and cashItems holds the row objects given to
 * CashAdapter, built index for index in showCashes, so every deletion removes the same index from
 * both. The search button handler add branches on searchMode, which the radio handlers searchId
 * and searchDate set to 0 or 2. The resumed flag keeps onResume and the empty-text watcher from
 * reloading until the first onResume has passed, since onCreate already loaded the list.
 */
package com.teltatra.sales_managers;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Show_cashes extends AppCompatActivity {

    SalesDatabase db=new SalesDatabase(this);
    ViewGroup.LayoutParams barLayoutParams,titleLayoutParams;
    /**
     * 0 until the first onResume completes, 1 afterwards.
     */
    int resumed;
    ListView listView;
    RelativeLayout barLayout,titleLayout;
    Button barcodeButton;
    RadioButton searchIdRadio,searchDateRadio;
    TextView searchIdText,searchDateText;
    Global_Varible globalVar;
    AutoCompleteTextView itemSearch;
    SimpleDateFormat dateFormat;
    ArrayList<InvoiceItem> cashes=new ArrayList<InvoiceItem>();
    CashAdapter adapter;
    int barHeight;
    /**
     * Height in pixels given to barLayout in onCreate; barcode expands the bar only while it still
     * has this height.
     */
    int expandedHeight=1;
    /**
     * Expanded bar height in dp, converted with dpToPx.
     */
    int barHeightDp=120;
    /**
     * selectedDateMillis is the picked date as epoch milliseconds in text form; companyId scopes
     * every cash query.
     */
    String selectedDateMillis,companyId;
    /**
     * 0 searches by cash type name, 2 searches by the date picked in showDatePicker.
     */
    int searchMode=0;
    /**
     * Row objects shown by the adapter, index-aligned with cashes.
     */
    ArrayList<BatchStock> cashItems=new ArrayList<BatchStock>();

    public void setupSearch() {

        // لمراقبة أي تغيير في النص
        itemSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // لو النص فاضي رجع كل الفواتير
                if (itemSearch.getText().toString().isEmpty()) {
                    // Reloads only after the first resume, so a text change during onCreate does
                    // not trigger a second load.
                    if(resumed!=0){
                        cashes=db.getCashes(companyId);
                        showCashes(cashes);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });

        // لمراقبة تغيير التركيز على الحقل
        itemSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus swaps in a bordered background, and losing focus sets it back to
                    // no_color.
                    itemSearch.setBackground(getResources().getDrawable(R.drawable.corner_2round_left_border));
                } else {
                    itemSearch.setBackground(getResources().getDrawable(R.color.no_color));
                }
            }
        });
    }
    public int dpToPx(int dp) {
        // Rounds dp times screen density: 120 dp at density 1.5 gives 180 px, and at 2.0 gives 240
        // px.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
    public void setupItemClick() {
        // Row taps open the edit/delete popup through CashItemClickListener, which keeps a
        // reference to this activity.
        listView.setOnItemClickListener(new CashItemClickListener(this));
    }
    /**
     * The parameter shadows the cashes field; callers pass the field itself, so cashItems is
     * rebuilt from the same list the delete handlers index into.
     */
    public void showCashes(ArrayList<InvoiceItem> cashes) {

        // Clearing first keeps cashItems the same length as cashes; without it old rows would stay
        // ahead of the new ones and indices would drift.
        cashItems.clear();
        for(int i=0;i<cashes.size();i++){
            cashItems.add(new BatchStock(cashes.get(i).name,cashes.get(i).amount,cashes.get(i).date));
        }


        // A fresh adapter replaces the old one because cashes may be a new list object after a
        // search or reload; DeleteConfirmListener notifies this adapter field.
        adapter=new CashAdapter(this, R.layout.row_show_cash,cashItems);

        listView.setAdapter(adapter);




        // A new swipe listener is attached on each call, replacing the previous touch listener on
        // the list.
        SwipeDeleteListener swipeListener = new SwipeDeleteListener(
                listView,
                new SwipeDeleteListener.SwipeCallback() {

                    @Override
                    public boolean isSwipeable(int position) {
                        return true;
                    }

                    @Override
                    public void onDelete(ListView listView, final int[] reverseSortedPositions) {

                        // Each swiped position gets its own confirmation dialog; nothing is
                        // deleted until OK is pressed in that dialog.
                        for (final int position : reverseSortedPositions) {
                            final Dialog dialog=new Dialog(Show_cashes.this);
                            // Capturing the entry object instead of the index keeps the dialog
                            // tied to the right record even if other deletions shift positions
                            // first.
                            final InvoiceItem cash=Show_cashes.this.cashes.get(position);
                            dialog.setContentView(R.layout.dialog_conferm);
                            TextView qustion=(TextView)dialog.findViewById(R.id.details_id);
                            Button bOk=(Button)dialog.findViewById(R.id.bOk);
                            Button bClose=(Button)dialog.findViewById(R.id.bClose);
                            qustion.setText("سيتم حذف المصروف  ( "+Show_cashes.this.cashes.get(position).name+" ) ولن يتم استرجاعه مرة اخرى");
                            bClose.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            bOk.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    int done=db.deleteCash(cash.id);

                                    if(done==1){
                                        Toast.makeText(getApplicationContext(), "تم حذف "+cash.name, Toast.LENGTH_SHORT).show();
                                        // The index is looked up again at confirm time: with
                                        // swiped positions 3 and 1, confirming 1 first moves the
                                        // entry at 3 down to 2, and indexOf finds it there; -1
                                        // means the entry is no longer listed, so nothing is
                                        // removed.
                                        int index=Show_cashes.this.cashes.indexOf(cash);
                                        if(index!=-1){
                                            Show_cashes.this.cashes.remove(index);
                                            cashItems.remove(index);
                                        }
                                        adapter.notifyDataSetChanged();
                                    }else {
                                        Toast.makeText(getApplicationContext(), "لم يتم حذف المصروف", Toast.LENGTH_SHORT).show();
                                    }

                                    // Checked after both success and failure so the empty-state
                                    // text shows once the last entry goes.
                                    if(Show_cashes.this.cashes.isEmpty()){
                                        barcodeButton.setText("لا يوجد فواتير للعرض");
                                    }

                                }
                            });
                            dialog.show();
                        }
                    }

                }
        );
        listView.setOnTouchListener(swipeListener);
    }
    public void showDatePicker() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.date_picker_dialog);

        final DatePicker datePicker = dialog.findViewById(R.id.datePicker);
        Button bOk = dialog.findViewById(R.id.bOk);
        Button bClose = dialog.findViewById(R.id.bClose);

        final Calendar calendar = Calendar.getInstance();
        // Allows dates up to 24 months ahead of today; no minimum date is set.
        calendar.add(Calendar.MONTH, 24); // حد أقصى بعد 24 شهرا
        datePicker.setMaxDate(calendar.getTimeInMillis());

        bOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar cal = Calendar.getInstance();
                // Calendar.getInstance starts at the current moment, so only year, month and day
                // change and selectedDateMillis also carries the current time of day.
                cal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());

                String selectedDate = dateFormat.format(cal.getTime());
                // Stored for add, which queries by these milliseconds rather than by the formatted
                // text.
                selectedDateMillis=cal.getTimeInMillis()+"";

                // The yyyy-MM-dd text goes into the search box so that add sees non-empty text in
                // date mode.
                itemSearch.setText(selectedDate);
                dialog.dismiss();
            }
        });

        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }




    /**
     * Runs the search for the current mode; empty text does nothing in either mode, and any mode
     * other than 0 or 2 does nothing.
     */
    public void add(View v){
        String searchText=itemSearch.getText().toString();
        if(searchMode==0){
            if(searchText.isEmpty()){
                return;
            }else {
                cashes=db.searchCashesByName(searchText,companyId);
                // A null result means no match for the name and leaves the current rows on screen;
                // an empty list would be shown as an empty screen.
                if(cashes!=null){
                    showCashes(cashes);
                }else {
                    Toast.makeText(getApplicationContext(), "لا يوجد مصروف بهذا الاسم", Toast.LENGTH_SHORT).show();
                }
            }
        }else if(searchMode==2){
            if(searchText.isEmpty()){
                return;
            }else {
                // Queries by the milliseconds stored by the picker, so the box text only has to be
                // non-empty; its content is not used here.
                cashes=db.getCashesByDate(selectedDateMillis,companyId);
                showCashes(cashes);
                // Rows are replaced before the check, so an empty result clears the list and then
                // shows the message.
                if(cashes.isEmpty()){
                    Toast.makeText(getApplicationContext(), "لا يوجد مصروفات في هذا التاريخ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public void barcode(View v) {
            // Reads the current laid-out height; the bar expands only when it equals
            // expandedHeight, the 1 px set in onCreate, so once expanded further calls change
            // nothing.
            barHeight=barLayout.getHeight();
        if(barHeight==expandedHeight){

            barLayoutParams.height = dpToPx(barHeightDp);
            barLayout.setLayoutParams(barLayoutParams);
            barcodeButton.setText("");
            // The title row shrinks to expandedHeight while the bar takes its full height.
            titleLayoutParams.height = expandedHeight;
            titleLayout.setLayoutParams(titleLayoutParams);
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_cashes);

        // Forces English as the default locale before dateFormat is built with Locale.getDefault,
        // so picked dates are formatted with English digits.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        // Marks the first pass so the onResume that follows skips its reload.
        resumed=0;

        listView=(ListView)findViewById(R.id.list_buy_id);

        barLayout=findViewById(R.id.zxing_lay_id);
        barcodeButton=findViewById(R.id.barcodeId);

        searchIdRadio=findViewById(R.id.searchId_r_id);
        searchDateRadio=findViewById(R.id.searchDate_r_id);

        itemSearch=findViewById(R.id.item_auto_id);

        searchIdText=findViewById(R.id.searchId_t_id);
        searchDateText=findViewById(R.id.searchDate_t_id);

        titleLayout=findViewById(R.id.top_title_id);

        // Name search is the starting mode, matching searchMode's initial value of 0.
        searchIdRadio.setChecked(true);
        searchDateRadio.setChecked(false);

        searchIdText.setTextColor(getResources().getColor(R.color.text_color_dark));
        searchDateText.setTextColor(getResources().getColor(R.color.gray));

        globalVar=(Global_Varible) getApplicationContext();

        barLayoutParams =barLayout.getLayoutParams();
        // The bar starts collapsed to expandedHeight pixels until barcode expands it.
        barLayoutParams.height = expandedHeight;
        barLayout.setLayoutParams(barLayoutParams);

        titleLayoutParams =titleLayout.getLayoutParams();

        // Must be read before getCashes, which is scoped by company.
        companyId=db.getCompanyId();
        dateFormat=new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault());

        cashes=db.getCashes(companyId);
        showCashes(cashes);

        setupItemClick();
        setupSearch();

        // The empty-state text is shown on barcodeButton when there are no entries.
        if(cashes.isEmpty()){
            barcodeButton.setText("لا يوجد فواتير للعرض");
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


        // Cash type names feed the autocomplete suggestions for name search.
        ArrayList<String> items=db.getCashTypes();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, items);
        itemSearch.setAdapter(adapter);


    }

    @Override
    protected void onResume() {
        // Skips the first resume right after onCreate; later returns, such as from EditCash,
        // reload the list and clear the search box.
        if(resumed!=0){
            cashes=db.getCashes(companyId);
            showCashes(cashes);
            itemSearch.setText("");
        }
        resumed=1;
        super.onResume();
    }

    public void searchDate(View v) {
        // Making the box non-focusable stops typing in date mode, so the date can only come from
        // the picker.
        itemSearch.setFocusable(false);
        showDatePicker();
        searchIdRadio.setChecked(false);
        searchDateRadio.setChecked(true);
        itemSearch.setHint(getText(R.string.interCashDate));

        searchIdText.setTextColor(getResources().getColor(R.color.gray));
        searchDateText.setTextColor(getResources().getColor(R.color.text_color_dark));
        searchMode=2;
    }

    public void searchId(View v) {
        // Restores the cash-type suggestions and focusability that date mode turned off, and
        // clears the text so the old date does not stay in the box.
        ArrayList<String> items=db.getCashTypes();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, items);
        itemSearch.setAdapter(adapter);
        itemSearch.setFocusableInTouchMode(true);
        itemSearch.setFocusable(true);
        searchIdRadio.setChecked(true);
        searchDateRadio.setChecked(false);
        itemSearch.setHint(getText(R.string.inter_cashType));
        itemSearch.clearFocus();
        itemSearch.setText("");
        searchIdText.setTextColor(getResources().getColor(R.color.text_color_dark));
        searchDateText.setTextColor(getResources().getColor(R.color.gray));
        searchMode=0;
    }


}
