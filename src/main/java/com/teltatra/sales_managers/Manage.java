/*
 * Hosts a management screen with three tabs: an overview pager of four fragments, a pager of two
 * movement fragments that is built only on first use, and a report panel of seven sections that
 * open and close like an accordion. A period chosen from a popup menu, or from a two-step custom
 * date dialog, is kept in periodKey and selectedDates. Every report handler copies these, a report
 * kind string and four column labels onto the application object, then starts Report. Some
 * handlers first ask for a customer, supplier or item name and start Report only when that name is
 * in a list loaded from DatabaseHelper. Section heights are measured the first time the report tab
 * is shown, and the section toggles reuse them, so that switch must come before any section click.
 */
package com.teltatra.sales_managers;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Manage extends AppCompatActivity {

    Button overViewButton, movingButton, reportsButton;
    LinearLayout overViewLayout, movingLayout;
    /**
     * Scratch holder shared by collapseLayout and setLayoutHeight; each call overwrites it with
     * the params of the view it is changing.
     */
    ViewGroup.LayoutParams layoutParams;

    /**
     * The seven report sections; the same seven are also collected in subLayouts so
     * toggleSubLayout can walk them.
     */
    LinearLayout sellsLayout, profitsLayout, customersLayout, tagersLayout, buysLayout, storeLayout, cashsLayout;
    /**
     * Natural heights of the sections, captured once in showTab(2) and later passed to
     * toggleSubLayout to reopen a section; they stay 0 until that capture runs.
     */
    int sellsHeight, profitsHeight, customersHeight, tagersHeight, buysHeight, storeHeight, cashsHeight;
    /**
     * Height of the section being toggled, read at the start of toggleSubLayout; a value of 1
     * marks it as collapsed.
     */
    int savedHeight;
    /**
     * 0 until showTab(2) has measured and collapsed the sections, then 1 for the rest of the
     * activity's life, so the measuring happens once.
     */
    int heightsCaptured;

    /**
     * Holds the seven sections in the order added in onCreate; toggleSubLayout collapses every
     * entry except the one being opened.
     */
    ArrayList<LinearLayout> subLayouts = new ArrayList<>();

    Button datePopupButton;
    /**
     * Period selector handed to reports: one of "today", "yesterday", "last7Day", "thisMo",
     * "last30Day", "lastMo", "lifeTime" or "custom".
     */
    String periodKey;
    TextView dateTextView;

    SimpleDateFormat dateFormat;
    Global_Varible globalVariable;
    /**
     * Dates collected by the custom picker: index 0 is the start after the first OK, index 1 the
     * end after the second.
     */
    ArrayList<Calendar> pickedDates = new ArrayList<>();
    /**
     * Range handed to reports. It is emptied when a preset period is chosen and holds start and
     * end after a custom range is confirmed.
     */
    ArrayList<Calendar> selectedDates = new ArrayList<>();
    /**
     * 0 while the custom dialog waits for the start date, 1 while it waits for the end date.
     */
    int pickStep = 0;
    Dialog datePickerDialog;
    /**
     * Created during field initialization with this activity as its context; it is used to copy
     * the database and to load the name lists for the lookup dialogs.
     */
    DatabaseHelper dataHelper = new DatabaseHelper(this);

    private TabLayout topTabLayout;
    private ViewPager topViewPager;
    private SectionPagerAdapter topAdapter;
    private TabLayout movingTabLayout;
    private ViewPager movingViewPager;
    private SectionPagerAdapter movingAdapter;
    /**
     * 0 until the moving tab is first opened, then 1; the moving pager gets its adapter only at
     * that point.
     */
    int movingLoaded = 0;
    RelativeLayout reportLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manage);

        // force English locale for numbers and dates
        Locale locale = new Locale("en");
        // The default locale is changed before dateFormat is built further down, so the dates
        // shown for a custom range use English digits.
        Locale.setDefault(locale);
        Configuration configuration = new Configuration();
        configuration.locale = locale;
        getBaseContext().getResources().updateConfiguration(configuration, getBaseContext().getResources().getDisplayMetrics());

        topTabLayout = findViewById(R.id.tabLayout_id);
        topViewPager = findViewById(R.id.viewPager_id);
        // Both pagers share the activity's support fragment manager, each through its own
        // SectionPagerAdapter.
        topAdapter = new SectionPagerAdapter(getSupportFragmentManager());
        movingTabLayout = findViewById(R.id.tabLayout_moving_id);
        movingViewPager = findViewById(R.id.viewPager_moving_id);
        movingAdapter = new SectionPagerAdapter(getSupportFragmentManager());

        overViewLayout = findViewById(R.id.overView_lay_id);
        movingLayout = findViewById(R.id.moving_lay_id);
        reportLayout = findViewById(R.id.report_lay_id);
        overViewButton = findViewById(R.id.overView_bt_id);
        movingButton = findViewById(R.id.moving_bt_id);
        reportsButton = findViewById(R.id.reports_bt_id);

        sellsLayout = findViewById(R.id.sells_subLay_id);
        profitsLayout = findViewById(R.id.profits_subLay_id);
        customersLayout = findViewById(R.id.customers_subLay_id);
        tagersLayout = findViewById(R.id.tagers_subLay_id);
        buysLayout = findViewById(R.id.buys_subLay_id);
        storeLayout = findViewById(R.id.store_subLay_id);
        cashsLayout = findViewById(R.id.cashs_subLay_id);

        datePopupButton = findViewById(R.id.datePubMenu_id);
        dateTextView = findViewById(R.id.dateView_id);

        // The order here matches the order of the heights captured in showTab(2), but
        // toggleSubLayout compares views, not positions, so the order does not affect which
        // section opens.
        subLayouts.add(sellsLayout);
        subLayouts.add(profitsLayout);
        subLayouts.add(customersLayout);
        subLayouts.add(tagersLayout);
        subLayouts.add(buysLayout);
        subLayouts.add(storeLayout);
        subLayouts.add(cashsLayout);

        // The flag is reset before the first showTab call so that the first switch to the report
        // tab measures the sections. showTab(0) also runs copyDatabase once at startup.
        heightsCaptured = 0;
        showTab(0);

        // Tab order in each pager follows the order of addFragment calls; the titles are fixed
        // Arabic strings rather than resources.
        topAdapter.addFragment(new SellsFragment(), "المبيعات");
        topAdapter.addFragment(new ProfitsFragment(), "الارباح");
        topAdapter.addFragment(new TopSellingItemsFragment(), "المنتجات الاكثر مبيعا");
        topAdapter.addFragment(new TopProfitItemsFragment(), "المنتجات الاكثر ربحا");
        movingAdapter.addFragment(new SellsMovingFragment(), "المبيعات");
        movingAdapter.addFragment(new BuysMovingFragment(), "المشتريات");

        // Only the overview pager is attached here; the moving pager waits for onClick_moving so
        // its fragments are not created until that tab is used.
        topViewPager.setAdapter(topAdapter);
        topTabLayout.setupWithViewPager(topViewPager);

        // Uses the default locale as set above, so formatted dates come out as yyyy-MM-dd in
        // English digits.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // The screen starts on the "today" period with its label, which matches what the popup
        // menu's today item sets.
        periodKey = "today";
        dateTextView.setText(getString(R.string.today));
        setupDateMenu();

        // The application object is the shared channel to Report. It must be cast before any
        // report handler runs, and onCreate does that before the user can tap anything.
        globalVariable = (Global_Varible) getApplicationContext();
        // On a fresh activity the list is always empty here, so it gets the current moment as both
        // start and end. Both entries are the same Calendar object.
        if (selectedDates.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            selectedDates.add(calendar);
            selectedDates.add(calendar);
        }
        getSupportActionBar().setElevation(0.0F);
    }

    /**
     * Sets the height to 1 pixel rather than 0. toggleSubLayout treats exactly 1 as the collapsed
     * state, so this value must stay in step with that check.
     */
    public void collapseLayout(LinearLayout l) {
        layoutParams = l.getLayoutParams();
        layoutParams.height = 1;
        l.setLayoutParams(layoutParams);
    }

    /**
     * Attaches a click listener that builds a new popup menu on each tap. Choosing a preset sets
     * periodKey and the label and clears selectedDates, so preset periods reach reports with an
     * empty range. The custom item opens the two-step picker instead, and periodKey stays
     * unchanged until that picker is confirmed.
     */
    public void setupDateMenu() {
        datePopupButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                // The popup uses the application context rather than the activity as its context.
                PopupMenu popupMenu = new PopupMenu(getApplicationContext(), v);
                popupMenu.getMenuInflater().inflate(R.menu.popub_date_moving_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // The branches are separate ifs, not else-ifs; since an item has one id,
                        // only one of them matches per click.
                        if (id == R.id.today_id) {
                            periodKey = "today";
                            dateTextView.setText(getString(R.string.today));
                            selectedDates.clear();
                        }
                        if (id == R.id.yesterday_id) {
                            dateTextView.setText(getString(R.string.yesterday));
                            periodKey = "yesterday";
                            selectedDates.clear();
                        }
                        if (id == R.id.last7Day_id) {
                            dateTextView.setText(getString(R.string.last7Days));
                            periodKey = "last7Day";
                            selectedDates.clear();
                        }
                        if (id == R.id.thisMo_id) {
                            dateTextView.setText(getString(R.string.this_mo));
                            periodKey = "thisMo";
                            selectedDates.clear();
                        }
                        if (id == R.id.last30Day_id) {
                            dateTextView.setText(getString(R.string.last30Days));
                            periodKey = "last30Day";
                            selectedDates.clear();
                        }
                        if (id == R.id.lastMo_id) {

                            dateTextView.setText(getString(R.string.last_mo));
                            periodKey = "lastMo";
                            selectedDates.clear();
                        }
                        if (id == R.id.lifeTime_id) {
                            dateTextView.setText(getString(R.string.life_time));
                            periodKey = "lifeTime";
                            selectedDates.clear();
                        }
                        // No label or key is set here; showCustomDatePicker changes both only
                        // after the end date is confirmed, so cancelling keeps the previous
                        // period.
                        if (id == R.id.custom_id) {
                            showCustomDatePicker();
                        }
                        // Returning false reports the click as not consumed; the menu still closes
                        // after an item is chosen.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    /**
     * The counterpart of collapseLayout, used by toggleSubLayout to restore a section to its
     * captured height.
     */
    public void setLayoutHeight(LinearLayout l, int h) {
        layoutParams = l.getLayoutParams();
        layoutParams.height = h;
        l.setLayoutParams(layoutParams);

    }

    /**
     * Switches among the three panels by visibility and highlights the matching button. Hidden
     * panels are set INVISIBLE, not GONE, so they are still laid out and keep measurable heights.
     */
    public void showTab(int tab) {
        switch (tab) {
            case 0:
                overViewButton.setTextColor(getResources().getColor(R.color.report_title));
                movingButton.setTextColor(getResources().getColor(R.color.text_color_wihte));
                reportsButton.setTextColor(getResources().getColor(R.color.text_color_wihte));
                overViewLayout.setVisibility(View.VISIBLE);
                movingLayout.setVisibility(View.INVISIBLE);
                reportLayout.setVisibility(View.INVISIBLE);
                // Runs on every switch to the overview, including the one from onCreate, not just
                // the first.
                dataHelper.copyDatabase(this.getPackageName());
                break;

            case 1:
                overViewButton.setTextColor(getResources().getColor(R.color.text_color_wihte));
                movingButton.setTextColor(getResources().getColor(R.color.report_title));
                reportsButton.setTextColor(getResources().getColor(R.color.text_color_wihte));
                overViewLayout.setVisibility(View.INVISIBLE);
                movingLayout.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.INVISIBLE);
                break;
            case 2:
                overViewButton.setTextColor(getResources().getColor(R.color.text_color_wihte));
                movingButton.setTextColor(getResources().getColor(R.color.text_color_wihte));
                reportsButton.setTextColor(getResources().getColor(R.color.report_title));
                overViewLayout.setVisibility(View.INVISIBLE);
                movingLayout.setVisibility(View.INVISIBLE);
                reportLayout.setVisibility(View.VISIBLE);

                // On the first visit the report sections still have their laid-out heights,
                // because the panel was INVISIBLE rather than GONE. Those heights are stored, then
                // every section is shrunk to 1 pixel so all start closed. For example, a sells
                // section laid out at 300 px stores sellsHeight = 300 and is set to 1.
                if (heightsCaptured == 0) {
                    sellsHeight = sellsLayout.getHeight();
                    profitsHeight = profitsLayout.getHeight();
                    customersHeight = customersLayout.getHeight();
                    tagersHeight = tagersLayout.getHeight();
                    buysHeight = buysLayout.getHeight();
                    storeHeight = storeLayout.getHeight();
                    cashsHeight = cashsLayout.getHeight();

                    collapseLayout(profitsLayout);
                    collapseLayout(sellsLayout);
                    collapseLayout(customersLayout);
                    collapseLayout(tagersLayout);
                    collapseLayout(buysLayout);
                    collapseLayout(storeLayout);
                    collapseLayout(cashsLayout);

                    heightsCaptured = 1;
                }
                break;
        }
    }

    public void onClick_overView(View v) {
        showTab(0);
    }

    /**
     * On the first click the moving pager gets its adapter and tab strip; later clicks only switch
     * panels.
     */
    public void onClick_moving(View v) {
        if (movingLoaded == 0) {
            movingViewPager.setAdapter(movingAdapter);
            movingTabLayout.setupWithViewPager(movingViewPager);
            movingLoaded = 1;
        }
        showTab(1);
    }

    public void onClick_report(View v) {
        showTab(2);
    }

    /**
     * Opens or closes one section in accordion style. If its current height is not 1, it is open
     * and is collapsed. If it is 1, the loop gives it height h and collapses every other section,
     * so at most one stays open. For example, with sells at 1 and sellsHeight 300, a click sets
     * sells to 300 and all others to 1, and a second click takes sells back to 1. getHeight
     * reflects the last layout pass, not params set since then.
     */
    public void toggleSubLayout(LinearLayout l, int h) {
        savedHeight = l.getHeight();
        if (savedHeight != 1) {
            collapseLayout(l);
        } else {
            for (int i = 0; i < subLayouts.size(); i++) {
                // Views are matched with equals, which for views is identity, so exactly one entry
                // in subLayouts is expanded.
                if (subLayouts.get(i).equals(l)) {
                    setLayoutHeight(l, h);
                } else {
                    collapseLayout(subLayouts.get(i));
                }
            }
        }
    }

    /**
     * Each section header passes its own view and the height captured for it; these heights are 0
     * until the report tab has been shown once.
     */
    public void onClickSells(View v) {
        toggleSubLayout(sellsLayout, sellsHeight);
    }

    public void onClickProfits(View v) {
        toggleSubLayout(profitsLayout, profitsHeight);
    }

    public void onClickCustomers(View v) {
        toggleSubLayout(customersLayout, customersHeight);
    }

    public void onClickTagers(View v) {
        toggleSubLayout(tagersLayout, tagersHeight);
    }

    public void onClickBuys(View v) {
        toggleSubLayout(buysLayout, buysHeight);
    }

    public void onClickCashs(View v) {
        toggleSubLayout(cashsLayout, cashsHeight);
    }

    public void onClickStore(View v) {
        toggleSubLayout(storeLayout, storeHeight);
    }

    /**
     * Two-step picker that reuses one dialog. The first OK stores the start date and reopens the
     * dialog titled for the end date; the second OK stores the end date and commits the range.
     * pickStep and pickedDates are activity fields, so they carry across the two steps; each call
     * starts again at the start date.
     */
    public void showCustomDatePicker() {
        // Resets the step state on every open, so an earlier half-finished pick cannot leak into
        // this one.
        pickStep = 0;
        pickedDates.clear();
        datePickerDialog = new Dialog(this);
        datePickerDialog.setContentView(R.layout.date_picker_dialog_startend);
        DatePicker datePicker = datePickerDialog.findViewById(R.id.datePicker);
        Button ok = datePickerDialog.findViewById(R.id.bOk);
        Button cancel = datePickerDialog.findViewById(R.id.bClose);
        TextView dateTitle = datePickerDialog.findViewById(R.id.dateTitle_id);

        Calendar calendar = Calendar.getInstance();
        // The latest selectable date is 24 months after today; no earliest date is set.
        calendar.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(calendar.getTimeInMillis());

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getInstance supplies the current time of day, and set overwrites only year,
                // month and day. So the stored start and end carry the time of the click, not
                // midnight. DatePicker months are 0-based, which matches Calendar.
                Calendar c = Calendar.getInstance();
                c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                pickedDates.add(c);
                // Dismissing and showing the same dialog again keeps the picker's current
                // selection, so the end date starts from the chosen start date.
                datePickerDialog.dismiss();

                if (pickStep == 0) {
                    datePickerDialog.show();
                    // The title changes only on the second showing; the first showing keeps the
                    // layout's own title text.
                    dateTitle.setText(getString(R.string.endDate));
                    pickStep++;
                } else if (pickStep == 1) {
                    // Builds the label from the two picks, for example "yyyy-MM-dd  :
                    // yyyy-MM-dd". The end is not checked against the start, so a reversed range
                    // is shown and stored as picked.
                    String datePeriod = dateFormat.format(pickedDates.get(0).getTime()) + "  :   " + dateFormat.format(pickedDates.get(1).getTime());
                    dateTextView.setText(datePeriod);

                    // The list is empty after any preset choice, so it is filled by adding;
                    // otherwise the two existing slots are replaced. Either way, index 0 is the
                    // start and index 1 the end.
                    if (selectedDates.isEmpty()) {
                        selectedDates.add(pickedDates.get(0));
                        selectedDates.add(pickedDates.get(1));
                    } else {
                        selectedDates.set(0, pickedDates.get(0));
                        selectedDates.set(1, pickedDates.get(1));
                    }

                    periodKey = "custom";
                    // Clearing the working list does not affect selectedDates, which keeps
                    // references to the two Calendar objects.
                    pickedDates.clear();
                    pickStep = 0;

                }
            }
        });

        // Cancel at the end-date step drops the stored start date. At the start-date step nothing
        // has been collected. In both cases the label, periodKey and selectedDates keep their
        // earlier values.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pickStep == 1) {
                    pickStep = 0;
                    pickedDates.clear();
                }
                datePickerDialog.dismiss();
            }
        });
        datePickerDialog.show();
    }

    /**
     * Report handlers follow one pattern: set the report kind string, the current period key and
     * range, and four labels for the report's columns, then start Report. Report receives these
     * values only through the application object, so they must all be set before startActivity.
     */
    public void sellsAll(View v) {
        globalVariable.setSecondaryId("sellsAll");
        globalVariable.setParentId(periodKey);
        // Passes the selectedDates list, which is empty for preset periods and holds start and end
        // for a custom range.
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.item));
        globalVariable.setItemCode(getString(R.string.quantity));
        globalVariable.setItemCategory(getString(R.string.cost));
        globalVariable.setExtraInfo(getString(R.string.inter_item_name));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    public void sellsDetals(View v) {
        globalVariable.setSecondaryId("sellsDetals");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.item));
        globalVariable.setItemCode(getString(R.string.quantity));
        globalVariable.setItemCategory(getString(R.string.cost));
        globalVariable.setExtraInfo(getString(R.string.inter_item_name));

        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    /**
     * The kind string here is "sellsitem" in lower case, unlike the other handlers; Report
     * receives exactly this text.
     */
    public void sellsItem(View v) {
        globalVariable.setSecondaryId("sellsitem");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.type));
        globalVariable.setItemCode(getString(R.string.totalCost));
        globalVariable.setItemCategory(getString(R.string.quantity));
        globalVariable.setExtraInfo(getString(R.string.interTypeName));

        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    public void sellsInvoices(View v) {
        globalVariable.setSecondaryId("sellsInvoices");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.invoiceDetails));
        globalVariable.setItemCode(getString(R.string.total_invoice));
        // An empty string is passed where this report has no third label.
        globalVariable.setItemCategory("");
        globalVariable.setExtraInfo(getString(R.string.interInvoiceNo));

        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    public void sellsRemainInvoice(View v) {
        globalVariable.setSecondaryId("sellsRemainInvoice");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.customer_name_t));
        globalVariable.setItemCode(getString(R.string.total_invoice));
        globalVariable.setItemCategory(getString(R.string.cost_paid));
        globalVariable.setExtraInfo(getString(R.string.inter_customer_name));

        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    /**
     * All four labels are empty strings; only the kind, period and range are set for this report.
     */
    public void profitsAll(View v) {
        globalVariable.setSecondaryId("profitsAll");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName("");
        globalVariable.setItemCode("");
        globalVariable.setItemCategory("");
        globalVariable.setExtraInfo("");
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    public void profitsDetals(View v) {
        globalVariable.setSecondaryId("profitsDetals");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.item_name));
        globalVariable.setItemCode(getString(R.string.totalSells));
        globalVariable.setItemCategory(getString(R.string.totalBuy1));
        globalVariable.setExtraInfo(getString(R.string.inter_item_name));

        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    public void profitsItems(View v) {
        globalVariable.setSecondaryId("profitsItems");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.item_name));
        globalVariable.setItemCode(getString(R.string.totalSells));
        globalVariable.setItemCategory(getString(R.string.totalProfit));
        globalVariable.setExtraInfo(getString(R.string.inter_item_name));

        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    /**
     * Opens a lookup dialog instead of going straight to Report. The kind, period and labels are
     * written first, so they stay on the application object even if the dialog is closed without
     * choosing a name.
     */
    public void customersItems(View v) {

        globalVariable.setSecondaryId("customersItems");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.item_name));
        globalVariable.setItemCode(getString(R.string.totalSells));
        globalVariable.setItemCategory(getString(R.string.quantity));
        globalVariable.setExtraInfo(getString(R.string.inter_item_name));

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_inter_name);
        Button ok = dialog.findViewById(R.id.bOk);
        Button close = dialog.findViewById(R.id.bClose);
        final AutoCompleteTextView name = dialog.findViewById(R.id.interName_id);
        name.setSelectAllOnFocus(true);
        name.setHint("ادخل اسم العميل");

        // The customer names are loaded once when the dialog opens and serve both as suggestions
        // and as the list of accepted values.
        final ArrayList<String> names = dataHelper.getCustomerNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,names);
        name.setAdapter(adapter);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String custom_name = name.getText().toString();
                // Report starts only for a non-empty name that exactly matches an entry.
                // ArrayList.contains uses String.equals, so case, spacing and extra characters
                // must match. Typing part of a name, for example, shows the not-found toast.
                if (!custom_name.isEmpty() && names.contains(custom_name)) {
                    // The chosen name is stored as the selected id before Report starts; the
                    // dialog is dismissed first so it is not left behind this activity.
                    globalVariable.setSelectedId(custom_name);
                    dialog.dismiss();
                    Intent intent = new Intent(Manage.this, Report.class);
                    startActivity(intent);
                }else{
                    // Failures give a toast and leave the dialog open so the user can correct the
                    // name.
                    if (custom_name.isEmpty()){
                        Toast.makeText(Manage.this,"ادخل اسم العميل",Toast.LENGTH_SHORT).show();
                    }else {
                        if (names.contains(custom_name)){

                        }else{
                            Toast.makeText(Manage.this,"لا يوجد عميل بهذا الاسم",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    public void customersRemain(View v) {
        globalVariable.setSecondaryId("customersRemain");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.customer_name_t));
        globalVariable.setItemCode("");
        globalVariable.setItemCategory(getString(R.string.cost_remain));
        globalVariable.setExtraInfo(getString(R.string.inter_customer_name));

        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    /**
     * Same name-lookup flow as customersItems, over customer names, but with invoice labels and no
     * third label.
     */
    public void customersInvoices(View v) {
        globalVariable.setSecondaryId("customersInvoices");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.invoiceDetails));
        globalVariable.setItemCode(getString(R.string.total_invoice));
        globalVariable.setItemCategory("");
        globalVariable.setExtraInfo(getString(R.string.interInvoiceNo));

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_inter_name);
        Button ok = dialog.findViewById(R.id.bOk);
        Button close = dialog.findViewById(R.id.bClose);
        final AutoCompleteTextView name = dialog.findViewById(R.id.interName_id);
        name.setSelectAllOnFocus(true);
        name.setHint("ادخل اسم العميل");

        // Reloaded from the database each time this dialog opens, so newly added customers appear.
        final ArrayList<String> names = dataHelper.getCustomerNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,names);
        name.setAdapter(adapter);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String custom_name = name.getText().toString();
                // Only an exact match from the loaded list reaches Report; empty or unknown input
                // shows a toast and keeps the dialog open.
                if (!custom_name.isEmpty() && names.contains(custom_name)) {
                    globalVariable.setSelectedId(custom_name);
                    dialog.dismiss();
                    Intent intent = new Intent(Manage.this, Report.class);
                    startActivity(intent);
                }else{
                    if (custom_name.isEmpty()){
                        Toast.makeText(Manage.this,"ادخل اسم العميل",Toast.LENGTH_SHORT).show();
                    }else {
                        if (names.contains(custom_name)){

                        }else{
                            Toast.makeText(Manage.this,"لا يوجد عميل بهذا الاسم",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        dialog.show();

    }

    /**
     * Same lookup flow, but over supplier names, with invoice labels and the supplier hints and
     * messages.
     */
    public void tagersInvoices(View v) {
        globalVariable.setSecondaryId("tagersInvoices");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.invoiceDetails));
        globalVariable.setItemCode(getString(R.string.total_invoice));
        globalVariable.setItemCategory("");
        globalVariable.setExtraInfo(getString(R.string.interInvoiceNo));

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_inter_name);
        Button ok = dialog.findViewById(R.id.bOk);
        Button close = dialog.findViewById(R.id.bClose);
        final AutoCompleteTextView name = dialog.findViewById(R.id.interName_id);
        name.setSelectAllOnFocus(true);
        name.setHint("ادخل اسم المورد");

        // Supplier names come from a separate DatabaseHelper query, distinct from the customer
        // list used above.
        final ArrayList<String> names = dataHelper.getSupplierNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,names);
        name.setAdapter(adapter);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String custom_name = name.getText().toString();
                // The matched supplier name becomes the selected id; any other input shows a toast
                // and leaves the dialog open.
                if (!custom_name.isEmpty() && names.contains(custom_name)) {
                    globalVariable.setSelectedId(custom_name);
                    dialog.dismiss();
                    Intent intent = new Intent(Manage.this, Report.class);
                    startActivity(intent);
                }else{
                    if (custom_name.isEmpty()){
                        Toast.makeText(Manage.this,"ادخل اسم المورد",Toast.LENGTH_SHORT).show();
                    }else {
                        if (names.contains(custom_name)){

                        }else{
                            Toast.makeText(Manage.this,"لا يوجد مورد بهذا الاسم",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Supplier lookup again, this time with item-level labels: item name, total purchases and
     * quantity.
     */
    public void tagersItems(View v) {
        globalVariable.setSecondaryId("tagersItems");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.item_name));
        globalVariable.setItemCode(getString(R.string.totalBuy));
        globalVariable.setItemCategory(getString(R.string.quantity));
        globalVariable.setExtraInfo(getString(R.string.inter_item_name));

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_inter_name);
        Button ok = dialog.findViewById(R.id.bOk);
        Button close = dialog.findViewById(R.id.bClose);
        final AutoCompleteTextView name = dialog.findViewById(R.id.interName_id);
        name.setSelectAllOnFocus(true);
        name.setHint("ادخل اسم المورد");

        final ArrayList<String> names = dataHelper.getSupplierNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,names);
        name.setAdapter(adapter);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String custom_name = name.getText().toString();
                // Report starts only after an exact match against the supplier list loaded when
                // this dialog opened.
                if (!custom_name.isEmpty() && names.contains(custom_name)) {
                    globalVariable.setSelectedId(custom_name);
                    dialog.dismiss();
                    Intent intent = new Intent(Manage.this, Report.class);
                    startActivity(intent);
                }else{
                    if (custom_name.isEmpty()){
                        Toast.makeText(Manage.this,"ادخل اسم المورد",Toast.LENGTH_SHORT).show();
                    }else {
                        if (names.contains(custom_name)) {

                        } else {
                            Toast.makeText(Manage.this, "لا يوجد مورد بهذا الاسم", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        dialog.show();
    }

    /**
     * Starts Report directly with no lookup; the second label is empty and the fourth refers to a
     * supplier name.
     */
    public void tagersRemain(View v) {
        globalVariable.setSecondaryId("tagersRemain");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.tager_name_t));
        globalVariable.setItemCode("");
        globalVariable.setItemCategory(getString(R.string.cost_remain));
        globalVariable.setExtraInfo(getString(R.string.inter_tager_name));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    /**
     * The purchase handlers go straight to Report with no name dialog. This one labels the third
     * column with the current cost rather than the cost used by buysDetals.
     */
    public void buysAll(View v) {
        globalVariable.setSecondaryId("buysAll");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.item));
        globalVariable.setItemCode(getString(R.string.quantity));
        globalVariable.setItemCategory(getString(R.string.costNow));
        globalVariable.setExtraInfo(getString(R.string.inter_item_name));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    public void buysDetals(View v) {
        globalVariable.setSecondaryId("buysDetals");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.item));
        globalVariable.setItemCode(getString(R.string.quantity));
        globalVariable.setItemCategory(getString(R.string.cost));
        globalVariable.setExtraInfo(getString(R.string.inter_item_name));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    /**
     * Grouped by type, as in sellsItem, with total purchases as the second label.
     */
    public void buysitem(View v) {
        globalVariable.setSecondaryId("buysitem");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.type));
        globalVariable.setItemCode(getString(R.string.totalBuy));
        globalVariable.setItemCategory(getString(R.string.quantity));
        globalVariable.setExtraInfo(getString(R.string.interTypeName));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    /**
     * Same labels as sellsInvoices; only the kind string differs.
     */
    public void buysInvoices(View v) {
        globalVariable.setSecondaryId("buysInvoices");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.invoiceDetails));
        globalVariable.setItemCode(getString(R.string.total_invoice));
        globalVariable.setItemCategory("");
        globalVariable.setExtraInfo(getString(R.string.interInvoiceNo));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    /**
     * Same labels as sellsRemainInvoice, but with a supplier name in the first and fourth
     * positions.
     */
    public void buysRemainInvoice(View v) {
        globalVariable.setSecondaryId("buysRemainInvoice");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.tager_name_t));
        globalVariable.setItemCode(getString(R.string.total_invoice));
        globalVariable.setItemCategory(getString(R.string.cost_paid));
        globalVariable.setExtraInfo(getString(R.string.inter_tager_name));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    /**
     * cashsAll and cashsDetals set identical labels; only the kind string tells Report which view
     * to build.
     */
    public void cashsAll(View v) {
        globalVariable.setSecondaryId("cashsAll");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.cashType));
        globalVariable.setItemCode(getString(R.string.cashCost));
        globalVariable.setItemCategory("");
        globalVariable.setExtraInfo(getString(R.string.inter_cashType));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    public void cashsDetals(View v) {
        globalVariable.setSecondaryId("cashsDetals");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.cashType));
        globalVariable.setItemCode(getString(R.string.cashCost));
        globalVariable.setItemCategory("");
        globalVariable.setExtraInfo(getString(R.string.inter_cashType));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    /**
     * Stock view with item name, stored quantity and purchase cost labels, started without a
     * lookup.
     */
    public void storeAll(View v) {
        globalVariable.setSecondaryId("storeAll");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.item_name));
        globalVariable.setItemCode(getString(R.string.storeQu));
        globalVariable.setItemCategory(getString(R.string.buy_cost));
        globalVariable.setExtraInfo(getString(R.string.inter_item_name));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    /**
     * Item lookup dialog. The labels describe a purchase date and a purchase cost, and the second
     * label is empty.
     */
    public void storeChangeCost(View v) {
        globalVariable.setSecondaryId("storeChangeCost");
        globalVariable.setParentId(periodKey);
        globalVariable.setCalendars(selectedDates);
        globalVariable.setItemName(getString(R.string.buyDate));
        globalVariable.setItemCode("");
        globalVariable.setItemCategory(getString(R.string.buy_cost));
        globalVariable.setExtraInfo(getString(R.string.interBuyDate));

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_inter_name);
        Button ok = dialog.findViewById(R.id.bOk);
        Button close = dialog.findViewById(R.id.bClose);
        final AutoCompleteTextView name = dialog.findViewById(R.id.interName_id);
        name.setSelectAllOnFocus(true);
        name.setHint("ادخل اسم الصنف");

        // Item names, loaded when the dialog opens, are both the suggestions and the list of
        // accepted values.
        final ArrayList<String> names = dataHelper.getItemNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1,names);
        name.setAdapter(adapter);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String custom_name = name.getText().toString();
                // An exact item name is stored as the selected id before Report starts. Empty or
                // unknown input shows the product toasts and leaves the dialog open.
                if (!custom_name.isEmpty() && names.contains(custom_name)) {
                    globalVariable.setSelectedId(custom_name);
                    dialog.dismiss();
                    Intent intent = new Intent(Manage.this, Report.class);
                    startActivity(intent);
                }else{
                    if (custom_name.isEmpty()){
                        Toast.makeText(Manage.this,"ادخل اسم المنتج",Toast.LENGTH_SHORT).show();
                    }else {
                        if (names.contains(custom_name)) {

                        } else {
                            Toast.makeText(Manage.this, "لا يوجد منتج بهذا الاسم", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
        dialog.show();
    }


}
