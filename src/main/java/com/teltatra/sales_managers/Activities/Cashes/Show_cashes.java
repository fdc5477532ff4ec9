/*
 * Lists cash expense entries from the local store database and lets the user search them by name
 * or by a picked date, edit them, or delete them through a popup menu or a swipe. onCreate loads
 * the recent entries and calls showCashes, which rebuilds the display list cashItems from cashes
 * and attaches a fresh adapter and swipe listener; every later load (search, resume, clearing the
 * search box) goes through the same path. cashes and cashItems are kept index-aligned, so each
 * deletion removes the same position from both. Deleting an entry flagged as paid from balance
 * credits its amount back to the stored balance. searchMode, set by searchId or searchDate,
 * decides which query add runs.
 */
package com.teltatra.sales_managers.Activities.Cashes;

import app.model.InvoiceItem;
import app.model.InvoiceRow;

import base.BaseActivity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.adapter.TextRowAdapter;
import app.database.StoreDatabase;
import app.report.ListSwipeTouch;

public class Show_cashes extends BaseActivity {

    /**
     * Created along with the activity, using the activity itself as its context; every query and
     * deletion below goes through it.
     */
    StoreDatabase database = new StoreDatabase(this);
    ListView cashListView;
    /**
     * Source rows for the list. The field is replaced wholesale by each query, and cashItems is
     * rebuilt from it in the same order.
     */
    ArrayList<InvoiceRow> cashes = new ArrayList<InvoiceRow>();
    /**
     * Read fresh from the container in barcode, so this value is only meaningful right after that
     * read.
     */
    int currentListHeight;
    RelativeLayout listContainer;
    RelativeLayout panelContainer;
    ViewGroup.LayoutParams listLayoutParams;
    ViewGroup.LayoutParams panelLayoutParams;
    /**
     * Used directly as pixels, not converted, so the list starts one pixel tall.
     */
    int collapsedHeight = 1;
    /**
     * In dp, converted by dpToPx when the list is expanded.
     */
    int expandedHeight = 120;
    Button emptyMessageButton;
    RadioButton idSearchRadio;
    RadioButton dateSearchRadio;
    /**
     * Epoch milliseconds as a string, set only by the date picker; it stays null until a date is
     * confirmed, which blocks a date search.
     */
    String selectedDate;
    TextView idSearchLabel;
    TextView dateSearchLabel;
    AutoCompleteTextView searchInput;
    SimpleDateFormat dateFormat;
    Global_Varible globalVars;
    /**
     * Zero until the first onResume, so the initial resume and the text watcher do not reload what
     * onCreate has already loaded.
     */
    int hasResumed;
    TextRowAdapter cashAdapter;
    /**
     * Read once in onCreate; passed to every query and stripped from amounts before they are
     * parsed.
     */
    String currencySymbol;
    int searchMode = 0; //0: by name | 2: by date
    /**
     * Display rows built one per entry of cashes, in the same order, so a position means the same
     * entry in both lists.
     */
    ArrayList<InvoiceItem> cashItems = new ArrayList<InvoiceItem>();

    /**
     * The watcher reloads the recent entries whenever the box becomes empty, which also undoes any
     * search result.
     */
    public void setupSearchListeners() {
        //listener for key press on search bar
        searchInput.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hasResumed check keeps the watcher inert until the activity has resumed
                // once.
                if (searchInput.getText().toString().isEmpty() && hasResumed != 0) {
                    cashes = database.getRecentCashEntries(currencySymbol);
                    showCashes(cashes);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void afterTextChanged(Editable o) { }
        });

        // Only the background changes with focus; it does not start a search.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchInput.setBackground(getResources().getDrawable(R.drawable.mshinvoice_dialogue_bg));
                } else {
                    searchInput.setBackground(getResources().getDrawable(R.color.full_mshinvoice_dialogue_bg));
                }
            }
        });
    }

    /**
     * Converts dp to pixels with the screen density, rounded. For example, 120 dp at density 1.5
     * gives 180 px.
     */
    public int dpToPx(int dp) {
        float density = getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }

    /**
     * The listener is set on the ListView rather than on the adapter, so it survives the adapter
     * being replaced by showCashes.
     */
    public void setupItemClickListener() {
        cashListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                ContextThemeWrapper wrapper = new ContextThemeWrapper(Show_cashes.this, R.style.Theme_AppCompat_DayNight_NoActionBar);
                PopupMenu popup = new PopupMenu(wrapper, view);
                popup.getMenuInflater().inflate(R.menu.menu_cash_row, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();

                        // Both ids are checked separately; a menu item matches at most one of
                        // them.
                        if (id == R.id.command_edit) {
                            // The id is handed over through the application object rather than the
                            // Intent. On return, onResume reloads the list.
                            globalVars.setCashId(cashes.get(position).id);
                            Intent i = new Intent(Show_cashes.this, EditCash.class);
                            startActivity(i);
                        }
                        // The dialog captures the clicked position, and that position is read
                        // again when the user confirms.
                        if (id == R.id.command_delete) {
                            final Dialog dialog = new Dialog(Show_cashes.this);
                            dialog.setContentView(R.layout.dialogue_confirmation);
                            TextView messageDescription = (TextView) dialog.findViewById(R.id.message_description);
                            final Button confirmButton = (Button) dialog.findViewById(R.id.green_dialogue_button);
                            final Button cancelButton = (Button) dialog.findViewById(R.id.red_dialogue_button);

                            messageDescription.setText("سيتم حذف المصروف  ( " + cashes.get(position).name + " ) ولن يتم استرجاعه مرة اخرى");
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            confirmButton.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // A return of exactly 1 counts as success; any other count
                                    // leaves the lists untouched and shows the failure toast.
                                    final boolean deleted = database.deleteCash(cashes.get(position).id) == 1;
                                    if (deleted) {
                                        // Must run before cashes.remove, because it reads the row
                                        // at this position.
                                        creditBalance(cashes.get(position));
                                    }
                                    if (deleted) {
                                        Context context = getApplicationContext();
                                        Toast.makeText(context, "تم حذف " + cashes.get(position).name, Toast.LENGTH_SHORT).show();
                                        // Removing the same index from both lists keeps the
                                        // adapter aligned with cashes.
                                        cashes.remove(position);
                                        cashItems.remove(position);
                                        cashAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(getApplicationContext(), "لم يتم حذف المصروف", Toast.LENGTH_SHORT).show();
                                    }

                                    if (cashes.isEmpty()) {
                                        emptyMessageButton.setText("لا يوجد فواتير للعرض");
                                    }
                                }
                            });
                            dialog.show();
                        }
                        // Returning false reports the click as not consumed.
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Only entries flagged "1" were paid from the stored balance, so deleting one credits its
     * amount back to that balance. Amounts are shown with a trailing space and the currency
     * symbol, which is stripped before parsing. For example, "25.5 $" with symbol "$" gives 25.5;
     * a stored balance of "100" becomes "125.5". "0.####" keeps at most four decimals and drops
     * trailing zeros.
     */
    void creditBalance(InvoiceRow cash) {
        if (cash.paidFromBalance.equals("1")) {
            DecimalFormat decimalFormat = new DecimalFormat("0.####");
            // The stored balance must parse as a double. Double.parseDouble throws on null or
            // non-numeric text, and in that case the balance is not updated.
            double currentBalance = Double.parseDouble(database.getSpare2Setting());
            currentBalance += Double.parseDouble(cash.amount.replace(" " + currencySymbol, ""));
            database.setDetailsSpare2(decimalFormat.format(currentBalance));
        }
    }

    /**
     * Every caller passes the cashes field itself. The swipe callback reads that field through
     * Show_cashes.this, because the parameter shadows it.
     */
    public void showCashes(ArrayList<InvoiceRow> cashes) {
        cashItems.clear();
        for(int i = 0 ; i < cashes.size() ; i ++) {
            cashItems.add(new InvoiceItem(cashes.get(i).name, cashes.get(i).details, cashes.get(i).amount));
        }
        // A new adapter is attached on each call, so cashAdapter always refers to the one backing
        // the current cashItems.
        cashAdapter = new TextRowAdapter(this, R.layout.cash_row_layout, cashItems);
        cashListView.setAdapter(cashAdapter);

        // Create the swipe-touch listener
        ListSwipeTouch ts = new ListSwipeTouch(cashListView, new ListSwipeTouch.SwipeCallback() {
            public void onDismiss(ListView listView, final int[] reverseSortedPositions) {
                // One confirmation dialog is opened per swiped position. Each dialog deletes
                // independently when its own confirm button is pressed.
                for (final int position : reverseSortedPositions) {
                    final Dialog dialog = new Dialog(Show_cashes.this);
                    // The row is taken now: a dialog confirmed earlier may shift the positions.
                    final InvoiceRow cash = Show_cashes.this.cashes.get(position);
                    dialog.setContentView(R.layout.dialogue_confirmation);
                    TextView messageDescription = (TextView) dialog.findViewById(R.id.message_description);
                    final Button confirmButton = (Button) dialog.findViewById(R.id.green_dialogue_button);
                    final Button cancelButton = (Button) dialog.findViewById(R.id.red_dialogue_button);

                    messageDescription.setText("سيتم حذف المصروف  ( " + Show_cashes.this.cashes.get(position).name + " ) ولن يتم استرجاعه مرة اخرى");
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                            // The id comes from the row captured when the dialog opened, not from
                            // a position, so confirming dialogs in any order deletes the intended
                            // entries.
                            if (database.deleteCash(cash.id) == 1) {
                                Toast.makeText(getApplicationContext(), "تم حذف " + cash.name, Toast.LENGTH_SHORT).show();
                                creditBalance(cash);
                                // The current index is looked up at confirm time, because earlier
                                // deletions may have shifted the row.
                                int index = Show_cashes.this.cashes.indexOf(cash);
                                Show_cashes.this.cashes.remove(index);
                                cashItems.remove(index);
                                cashAdapter.notifyDataSetChanged();
                            } else {
                                Toast.makeText(getApplicationContext(), "لم يتم حذف المصروف", Toast.LENGTH_SHORT).show();
                            }

                            if (Show_cashes.this.cashes.isEmpty()) {
                                emptyMessageButton.setText("لا يوجد فواتير للعرض");
                            }
                        }
                    });
                    dialog.show();
                }
            }

            public boolean canDismiss(int position) {
                // every row can be swiped
                return true;
            }
        });

        // Set the swipe-touch listener on the ListView
        cashListView.setOnTouchListener(ts);

    }

    /**
     * Picking a date only fills the search box and selectedDate; the search itself runs when add
     * is called.
     */
    public void showDatePicker() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialogue_choose_date);
        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.date_picker);
        final Button confirmButton = (Button) dialog.findViewById(R.id.green_dialogue_button);
        final Button cancelButton = (Button) dialog.findViewById(R.id.red_dialogue_button);

        Calendar mainCalendar = Calendar.getInstance();
        // Dates can be chosen up to 24 months ahead of today.
        mainCalendar.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(mainCalendar.getTimeInMillis());

        confirmButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // Calendar.set(year, month, day) keeps the current time of day, so selectedDate
                // carries today's clock time on the picked date.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                //get the final date
                String fullDate = dateFormat.format(calendar.getTime());
                // The raw milliseconds go to getCashForDay, while the box shows the date as
                // yyyy-MM-dd.
                selectedDate = calendar.getTimeInMillis() + "";
                searchInput.setText(fullDate);
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Runs the search that matches searchMode. An empty box does nothing in either mode.
     */
    public void add(View view) {
        String SearchContent = searchInput.getText().toString();
        if (searchMode == 0) { //search by name
            if (!SearchContent.isEmpty()) {
                cashes = database.searchCashByName(SearchContent, currencySymbol);
                // For name searches, null means no match: a toast is shown and the previous list
                // stays on screen.
                if (cashes == null) {
                    Toast.makeText(getApplicationContext(), "لا يوجد مصروف بهذا الاسم", Toast.LENGTH_SHORT).show();
                } else {
                    showCashes(cashes);
                }
            }
        } else if (searchMode == 2) { //search by date
            if (!SearchContent.isEmpty() && selectedDate != null) {
                cashes = database.getCashForDay(selectedDate, currencySymbol);
                showCashes(cashes);
                // The date result is displayed before the empty check, so an empty day clears the
                // list and then shows the toast.
                if (cashes.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "لا يوجد مصروفات في هذا التاريخ", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Acts only while the list is still at its collapsed height. It then gives the list the
     * expanded height, clears the empty message and shrinks the panel to the collapsed height.
     */
    public void barcode(View view) {//expand the list and collapse the panel
        currentListHeight = listContainer.getHeight();
        // Compares pixels with the one-pixel collapsed height set in onCreate, so after one
        // expansion later calls do nothing.
        if (currentListHeight == collapsedHeight) {
            listLayoutParams.height = dpToPx(expandedHeight);
            listContainer.setLayoutParams(listLayoutParams);
            emptyMessageButton.setText("");
            panelLayoutParams.height = collapsedHeight;
            panelContainer.setLayoutParams(panelLayoutParams);
        }
    }

    /**
     * Views and the currency symbol must be set before showCashes, which needs cashListView and
     * currencySymbol. The locale is forced before dateFormat is built, so that format uses English
     * digits.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_cashes);

        // The default locale also governs the DecimalFormat in creditBalance, which then writes a
        // '.' separator that Double.parseDouble can read back.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // Set before any load, so the text watcher ignores changes made during setup.
        hasResumed = 0;
        cashListView = (ListView) findViewById(R.id.cash_list);
        listContainer = (RelativeLayout) findViewById(R.id.list_container);
        emptyMessageButton = (Button) findViewById(R.id.empty_message);
        idSearchRadio = (RadioButton) findViewById(R.id.search_by_id_radio);
        dateSearchRadio = (RadioButton) findViewById(R.id.search_by_date_radio);
        searchInput = (AutoCompleteTextView) findViewById(R.id.cash_search_field);
        idSearchLabel = (TextView) findViewById(R.id.search_by_id_label);
        dateSearchLabel = (TextView) findViewById(R.id.search_by_date_label);
        panelContainer = (RelativeLayout) findViewById(R.id.panel_container);
        //default search settings
        idSearchRadio.setChecked(true);
        dateSearchRadio.setChecked(false);
        idSearchLabel.setTextColor(getResources().getColor(R.color.dodgerblue));
        dateSearchLabel.setTextColor(getResources().getColor(R.color.gray_text));

        // The application object must be a Global_Varible; it carries the selected cash id to
        // EditCash.
        globalVars = (Global_Varible) getApplicationContext();
        listLayoutParams = listContainer.getLayoutParams();
        // Starts the list collapsed at one pixel; barcode expands it.
        listLayoutParams.height = collapsedHeight;
        listContainer.setLayoutParams(listLayoutParams);

        panelLayoutParams = panelContainer.getLayoutParams();

        // Must be read before the first query, since every query takes the symbol.
        currencySymbol = database.getSpare1();
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        cashes = database.getRecentCashEntries(currencySymbol);
        showCashes(cashes);
        setupItemClickListener();
        setupSearchListeners();

        if (cashes.isEmpty()) {
            emptyMessageButton.setText("لا يوجد فواتير للعرض");
        }

        //working with hiding keyboard
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Suggestions are the cash names at creation time; searchId refreshes them.
        ArrayList<String> cashList = database.getCashNames();
        ArrayAdapter<String> wordAdapter =
                new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, cashList);
        searchInput.setAdapter(wordAdapter);

    }

    /**
     * The first call after onCreate only sets the flag. Later calls, such as the return from
     * EditCash, reload the recent entries and clear the search box.
     */
    protected void onResume() {
        if (hasResumed != 0) {
            cashes = database.getRecentCashEntries(currencySymbol);
            showCashes(cashes);
            searchInput.setText("");
        }
        hasResumed = 1;
        super.onResume();
    }

    public void searchDate(View view) {
        // With the box unfocusable, typing is blocked; text arrives only from the date picker.
        searchInput.setFocusable(false);
        showDatePicker();
        idSearchRadio.setChecked(false);
        dateSearchRadio.setChecked(true);
        searchInput.setHint(getText(R.string.search_by_date_hint));
        //search by name text
        idSearchLabel.setTextColor(getResources().getColor(R.color.gray_text));
        //search by date text
        dateSearchLabel.setTextColor(getResources().getColor(R.color.dodgerblue));
        searchMode = 2;
    }

    /**
     * Rebuilds the name suggestions, so entries added since onCreate appear, and restores the
     * focusability that searchDate removed.
     */
    public void searchId(View view) {
        ArrayList<String> cashList = database.getCashNames();
        ArrayAdapter<String> wordAdapter =
                new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, cashList);
        searchInput.setAdapter(wordAdapter);
        searchInput.setFocusableInTouchMode(true);
        searchInput.setFocusable(true);
        idSearchRadio.setChecked(true);
        dateSearchRadio.setChecked(false);
        searchInput.setHint(getText(R.string.search_expense_by_name_hint));
        searchInput.clearFocus();
        // Clearing the box fires the text watcher, which reloads the recent entries once the
        // activity has resumed.
        searchInput.setText("");
        //search by name text
        idSearchLabel.setTextColor(getResources().getColor(R.color.dodgerblue));
        //search by date text
        dateSearchLabel.setTextColor(getResources().getColor(R.color.gray_text));
        searchMode = 0;
    }

}
