/*
 * Drives a reports dashboard with three switchable sections: an overview of tabbed fragments, a
 * movements pager built on first visit, and a report menu of eight collapsible button groups. The
 * current period is kept on the activity as a preset key, or as a custom two-date range picked in
 * a dialog, and is chosen from a popup menu. Every report button copies that period, a report key,
 * column headers and a title into the application-wide Global_Varible object, then starts a report
 * screen with a bare Intent. Some buttons first open a name-picking dialog backed by StoreDatabase
 * lists and continue only on an exact match. onCreate must run before any handler, because it
 * finds every view, fills the layouts list, sets the period and obtains globals.
 */
package com.teltatra.sales_managers.Activities.ManageAccounts;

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

import androidx.viewpager.widget.ViewPager;

import app.database.StoreDatabase;
import app.report2.ProfitsFragment;
import app.report2.PurchasesFragment;
import app.report2.ReportFragment;
import app.report2.SummaryFragment;
import app.report2.TopProfitProductsFragment;
import app.report2.TopSellingProductsFragment;

import base.BaseActivity;
import adapters.TabsPagerAdapter;

import com.teltatra.sales_managers.Activities.Customers.Report1;
import com.teltatra.sales_managers.Activities.Main.WalletMove;
import com.teltatra.sales_managers.Activities.Tagers.Report1T;
import com.teltatra.sales_managers.Classes.Global_Varible;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Manage extends BaseActivity {
    private TabLayout topTabs;
    private ViewPager topPager;
    private TabsPagerAdapter topAdapter;
    private TabLayout bottomTabs;
    private ViewPager bottomPager;
    private TabsPagerAdapter bottomAdapter;
    /**
     * Eight of these are the collapsible report groups; overViewLayout and movingLayout are
     * section containers switched by showSection.
     */
    LinearLayout buysLayout, cashsLayout, customersLayout, profitsLayout, sellsLayout, tagersLayout, storeLayout, walletLayout, overViewLayout, movingLayout;
    RelativeLayout reportLayout;
    Button overViewButton, movingButton, reportButton, periodButton;

    ViewGroup.LayoutParams layoutParams;
    /**
     * heightsSaved is a 0/1 flag. The per-group height fields hold each group's natural height,
     * captured the first time the report section opens, and toggleLayout restores them when a
     * group expands.
     */
    int heightsSaved, sellsHeight, profitsHeight, customersHeight, tagersHeight, buysHeight, storeHeight;
    /**
     * currentHeight is only scratch space for toggleLayout.
     */
    int cashsHeight, walletHeight, currentHeight;
    TextView periodLabel;
    /**
     * Raw list of the eight report groups, in the order onCreate adds them; toggleLayout walks it
     * to collapse every group except the one being opened.
     */
    ArrayList layouts = new ArrayList();
    /**
     * Holds the one or two dates picked in the current custom-range dialog; it is cleared when a
     * range completes or is cancelled at the second step.
     */
    ArrayList<Calendar> selectedDates = new ArrayList<>();
    /**
     * Start and end of the custom range handed to reports through globals.setCustomDates. Preset
     * menu items clear it, so with a preset period reports receive an empty list; onCreate seeds
     * it with two entries.
     */
    ArrayList<Calendar> rangeDates = new ArrayList<>();
    /**
     * Which date the range dialog is waiting for: 0 for the start, 1 for the end.
     */
    int dateStep = 0;
    /**
     * Key of the selected period ("today", "yesterday", "last7Day", "thisMo", "last30Day",
     * "lastMo", "lifeTime" or "custom"), passed unchanged to every report.
     */
    String period;
    Dialog rangeDialog;
    SimpleDateFormat dateFormat;
    Global_Varible globals;
    /**
     * Sets a height of 1 rather than 0 so there is a fixed marker: toggleLayout treats a reported
     * height of exactly 1 as collapsed.
     */
    public void collapseLayout(LinearLayout layout2) {
        layoutParams = layout2.getLayoutParams();
        layoutParams.height = 1;
        layout2.setLayoutParams(layoutParams);
    }
    /**
     * Built during field initialisation with the activity as its context, before onCreate runs.
     */
    StoreDatabase database = new StoreDatabase(this);
    /**
     * Stays 0 until onClick_moving first attaches the bottom pager's adapter, then becomes 1 so
     * the attach happens only once.
     */
    int bottomTabsReady = 0;
    /**
     * Needs periodButton and periodLabel already found in onCreate; it only installs the click
     * listener, and the menu is built later on each tap.
     */
    public void setupPeriodMenu() {
        periodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh popup is inflated on every tap, so no menu state carries over between
                // openings.
                PopupMenu popup = new PopupMenu(getApplicationContext(), v);
                popup.getMenuInflater().inflate(2131623943, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // Each preset item writes its key to period, shows its label and empties
                        // rangeDates so an old custom range is not sent with a preset. Example:
                        // choosing the seven-day item leaves period "last7Day" and rangeDates with
                        // size 0.
                        if (id == 2131297161) {
                            period = "today";
                            periodLabel.setText(getString(2131886530));
                            rangeDates.clear();
                        }

                        if (id == 2131297230) {
                            periodLabel.setText(getString(2131886556));
                            period = "yesterday";
                            rangeDates.clear();
                        }

                        if (id == 2131296681) {
                            periodLabel.setText(getString(2131886297));
                            period = "last7Day";
                            rangeDates.clear();
                        }

                        if (id == 2131297139) {
                            periodLabel.setText(getString(2131886527));
                            period = "thisMo";
                            rangeDates.clear();
                        }

                        if (id == 2131296680) {
                            periodLabel.setText(getString(2131886296));
                            period = "last30Day";
                            rangeDates.clear();
                        }

                        if (id == 2131296683) {
                            periodLabel.setText(getString(2131886298));
                            period = "lastMo";
                            rangeDates.clear();
                        }

                        if (id == 2131296691) {
                            periodLabel.setText(getString(2131886299));
                            period = "lifeTime";
                            rangeDates.clear();
                        }

                        // The custom item changes neither period nor the label here. Both change
                        // only after the dialog's second confirm, so cancelling keeps the previous
                        // period.
                        if (id == 2131296495) {
                            showCustomRangeDialog();
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Counterpart of collapseLayout; h is meant to be one of the heights saved by showSection.
     */
    public void setLayoutHeight(LinearLayout layout2, int h) {
        layoutParams = layout2.getLayoutParams();
        layoutParams.height = h;
        layout2.setLayoutParams(layoutParams);
    }

    /**
     * n picks the section: 0 overview, 1 movements, 2 report, and any other value does nothing.
     * The chosen button gets one text colour, the other two get another, and only the chosen
     * container is visible.
     */
    public void showSection(int n) {
        switch (n) {
            case 0: {
                overViewButton.setTextColor(getResources().getColor(2131034872));
                movingButton.setTextColor(getResources().getColor(2131034890));
                reportButton.setTextColor(getResources().getColor(2131034890));
                overViewLayout.setVisibility(View.VISIBLE);
                movingLayout.setVisibility(View.INVISIBLE);
                // INVISIBLE rather than GONE keeps hidden sections laid out, so the report groups
                // already have real heights when case 2 reads them.
                reportLayout.setVisibility(View.INVISIBLE);
                // Runs each time the overview is shown, including the first call from onCreate,
                // and passes the app's package name.
                database.checkDetailsKey(getPackageName());
                break;
            }
            case 1: {
                overViewButton.setTextColor(getResources().getColor(2131034890));
                movingButton.setTextColor(getResources().getColor(2131034872));
                reportButton.setTextColor(getResources().getColor(2131034890));
                overViewLayout.setVisibility(View.INVISIBLE);
                movingLayout.setVisibility(View.VISIBLE);
                reportLayout.setVisibility(View.INVISIBLE);
                break;
            }
            case 2: {
                overViewButton.setTextColor(getResources().getColor(2131034890));
                movingButton.setTextColor(getResources().getColor(2131034890));
                reportButton.setTextColor(getResources().getColor(2131034872));
                overViewLayout.setVisibility(View.INVISIBLE);
                movingLayout.setVisibility(View.INVISIBLE);
                reportLayout.setVisibility(View.VISIBLE);

                // Remember the expanded heights once, then collapse every section
                if (heightsSaved == 0) {
                    // This block runs only while heightsSaved is 0, so each group's height is read
                    // once from its natural layout, and later collapses never overwrite it with 1.
                    sellsHeight = sellsLayout.getHeight();
                    profitsHeight = profitsLayout.getHeight();
                    customersHeight = customersLayout.getHeight();
                    tagersHeight = tagersLayout.getHeight();
                    buysHeight = buysLayout.getHeight();
                    storeHeight = storeLayout.getHeight();
                    cashsHeight = cashsLayout.getHeight();
                    walletHeight = walletLayout.getHeight();
                    // All eight groups collapse together, so the report section first appears with
                    // every group shut; the first tap on a header then sees height 1 and expands
                    // that group.
                    collapseLayout(profitsLayout);
                    collapseLayout(sellsLayout);
                    collapseLayout(customersLayout);
                    collapseLayout(tagersLayout);
                    collapseLayout(buysLayout);
                    collapseLayout(storeLayout);
                    collapseLayout(cashsLayout);
                    collapseLayout(walletLayout);
                    heightsSaved = 1;
                }
                break;
            }
        }
    }

    // A height of 1 marks a collapsed section; expanding one collapses the others
    public void toggleLayout(LinearLayout layout2, int hi) {
        currentHeight = layout2.getHeight();
        // Any height other than 1 counts as open, so tapping an open group just collapses it.
        if (currentHeight != 1) {
            collapseLayout(layout2);
        } else {
            // Example: with sells open and profits shut, tapping profits sets profits to
            // profitsHeight and sets sells and the other six groups to 1, leaving one group open
            // at a time. Matching uses equals against the list, so layout2 must be one of the
            // eight groups added in onCreate.
            for (int i = 0; i < layouts.size(); i++) {
                if (layouts.get(i).equals(layout2)) {
                    setLayoutHeight(layout2, hi);
                } else {
                    collapseLayout((LinearLayout) layouts.get(i));
                }
            }
        }
    }

    public void showCustomRangeDialog() {
        // Each choice of the custom item builds a new dialog and new listeners. dateStep and
        // selectedDates live on the activity and are reset for each new dialog.
        dateStep = 0;
        selectedDates.clear();
        // rangeDialog is replaced on each call; the confirm and cancel listeners read the field,
        // so they act on the dialog that is currently showing.
        rangeDialog = new Dialog(this);
        rangeDialog.setContentView(2131492915);
        DatePicker datePicker = rangeDialog.findViewById(2131296505);
        Button confirmButton = rangeDialog.findViewById(2131296375);
        Button cancelButton = rangeDialog.findViewById(2131296374);
        TextView text = rangeDialog.findViewById(2131296508);
        Calendar calendar = Calendar.getInstance();
         // Caps the picker at 24 months after the current moment; no minimum date is set.
         calendar.add(calendar.MONTH, +24);
         long desiredMaxDateInMillis = calendar.getTimeInMillis();
        datePicker.setMaxDate(desiredMaxDateInMillis);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calendar.getInstance gives the current moment and set(year, month, day) replaces
                // only the date fields, so the stored calendar keeps the current time of day.
                // DatePicker months are zero-based, like Calendar's.
                Calendar calender = Calendar.getInstance();
                calender.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                selectedDates.add(calender);
                // The same dialog is dismissed and, after the first date, shown again, so its
                // picker, prompt text and listeners are reused for the end date.
                rangeDialog.dismiss();
                // Step 0 records the start date and switches the prompt to ask for the end date;
                // step 1 completes the range.
                if (dateStep == 0) {
                    rangeDialog.show();
                    text.setText(getString(2131886247));
                    dateStep++;
                } else if (dateStep == 1) {
                    String format1 = dateFormat.format(selectedDates.get(0).getTime());
                    // The label is the start date, two spaces, a colon, three spaces, then the end
                    // date, each formatted by dateFormat as yyyy-MM-dd.
                    String format2 = format1 + "  :   " + dateFormat.format(selectedDates.get(1).getTime());
                    periodLabel.setText(format2);
                    // rangeDates is empty after a preset choice and holds two entries after
                    // onCreate or an earlier custom range. It is either filled or overwritten in
                    // place, ending with exactly two entries either way.
                    if (rangeDates.isEmpty()) {
                        rangeDates.add(selectedDates.get(0));
                        rangeDates.add(selectedDates.get(1));
                    } else {
                        rangeDates.set(0, selectedDates.get(0));
                        rangeDates.set(1, selectedDates.get(1));
                    }
                    // Only here does period become "custom". selectedDates and dateStep are reset
                    // so the next dialog starts again from the start date.
                    period = "custom";
                    selectedDates.clear();
                    dateStep = 0;
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At step 1 the start date is already recorded, so it is dropped; at step 0
                // nothing has been stored yet. In both cases period and rangeDates keep their
                // earlier values.
                if (dateStep == 1) {
                    dateStep = 0;
                    selectedDates.clear();
                }
                rangeDialog.dismiss();
            }
        });
        rangeDialog.show();
    }

    /**
     * Direct report buttons like this one write the whole report setup into globals and start
     * Report with no extras, so Report relies on globals holding these values when it starts. The
     * same period string and rangeDates list are passed on every call.
     */
    public void buysAll(View view) {
        globals.setReportName("buysAll");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886290));
        globals.setSecondColumn(getString(2131886437));
        globals.setThirdColumn(getString(2131886207));
        globals.setReportTitle(getString(2131886283));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }
    
    /**
     * Differs from buysAll only in its report key and third column header.
     */
    public void buysDetals(View view) {
        globals.setReportName("buysDetals");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886290));
        globals.setSecondColumn(getString(2131886437));
        globals.setThirdColumn(getString(2131886206));
        globals.setReportTitle(getString(2131886283));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }
    
    
    public void buysInvoices(View view) {
        globals.setReportName("buysInvoices");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886288));
        globals.setSecondColumn(getString(2131886540));
        // An empty string stands in for the unused third column.
        globals.setThirdColumn("");
        globals.setReportTitle(getString(2131886275));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }
    
    
    /**
     * The remaining-invoice report uses its own first and third headers and title but shares the
     * second header with buysInvoices.
     */
    public void buysRemainInvoice(View view) {
        globals.setReportName("buysRemainInvoice");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886517));
        globals.setSecondColumn(getString(2131886540));
        globals.setThirdColumn(getString(2131886208));
        globals.setReportTitle(getString(2131886287));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }
    
    
    /**
     * Report key is "buysitem" exactly as written here.
     */
    public void buysitem(View view) {
        globals.setReportName("buysitem");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886542));
        globals.setSecondColumn(getString(2131886533));
        globals.setThirdColumn(getString(2131886437));
        globals.setReportTitle(getString(2131886277));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    
    /**
     * cashsAll and cashsDetals send identical headers and title; only the report key differs.
     */
    public void cashsAll(View view) {
        globals.setReportName("cashsAll");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886167));
        globals.setSecondColumn(getString(2131886162));
        globals.setThirdColumn("");
        globals.setReportTitle(getString(2131886280));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }
    
    public void cashsDetals(View view) {
        globals.setReportName("cashsDetals");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886167));
        globals.setSecondColumn(getString(2131886162));
        globals.setThirdColumn("");
        globals.setReportTitle(getString(2131886280));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }


    /**
     * This writes the report setup first and only then asks for a customer name. Cancelling the
     * dialog leaves those globals set but starts nothing.
     */
    public void customersInvoices(View view) {
        globals.setReportName("customersInvoices");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886288));
        globals.setSecondColumn(getString(2131886540));
        globals.setThirdColumn("");
        globals.setReportTitle(getString(2131886275));
        Dialog d = new Dialog(this);
        d.setContentView(2131492947);
        Button addButton = (Button) d.findViewById(2131296375);
        Button cancel = (Button) d.findViewById(2131296374);
        AutoCompleteTextView ed = (AutoCompleteTextView) d.findViewById(2131296656);
        ed.setSelectAllOnFocus(true);
        ed.setHint("ادخل اسم العميل");
        // The suggestions and the later contains check use the same list, read once when the
        // dialog opens.
        ArrayList names = database.getCustomerNames();
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, names);
        ed.setAdapter(adapter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String enteredName = ed.getText().toString();
                // The name must equal a listed entry exactly, because ArrayList.contains uses
                // equals, so a partial or differently cased name shows the not-found toast. An
                // empty name shows the enter-name toast instead, and the dialog stays open in both
                // cases.
                if (!enteredName.isEmpty() && names.contains(enteredName)) {
                    globals.setSelectedName(enteredName);
                    d.dismiss();
                   Intent intent = new Intent(Manage.this, Report.class);
                    startActivity(intent);
                } else if (enteredName.isEmpty()) {
                    Toast.makeText(Manage.this, "ادخل اسم العميل", Toast.LENGTH_SHORT).show();
                } else if (!names.contains(enteredName)) {
                    Toast.makeText(Manage.this, "لا يوجد عميل بهذا الاسم", Toast.LENGTH_SHORT).show();
                }
            }
        });
        d.show();
    }


    /**
     * Same name-picking flow as customersInvoices, but with item-report headers and the
     * customersItems key.
     */
    public void customersItems(View view) {
        globals.setReportName("customersItems");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886293));
        globals.setSecondColumn(getString(2131886538));
        globals.setThirdColumn(getString(2131886437));
        globals.setReportTitle(getString(2131886283));
        Dialog d = new Dialog(this);
        d.setContentView(2131492947);
        Button addButton = (Button) d.findViewById(2131296375);
        Button cancel = (Button) d.findViewById(2131296374);
        AutoCompleteTextView ed = (AutoCompleteTextView) d.findViewById(2131296656);
        ed.setSelectAllOnFocus(true);
        ed.setHint("ادخل اسم العميل");
        ArrayList names = database.getCustomerNames();
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, names);
        ed.setAdapter(adapter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String enteredName = ed.getText().toString();
                if (!enteredName.isEmpty() && names.contains(enteredName)) {
                    globals.setSelectedName(enteredName);
                    d.dismiss();
                    Intent intent = new Intent(Manage.this, Report.class);
                    startActivity(intent);
                } else if (enteredName.isEmpty()) {
                    Toast.makeText(Manage.this, "ادخل اسم العميل", Toast.LENGTH_SHORT).show();
                } else if (!names.contains(enteredName)) {
                    Toast.makeText(Manage.this, "لا يوجد عميل بهذا الاسم", Toast.LENGTH_SHORT).show();
                }
            }
        });
        d.show();
    }


    
    /**
     * The second header is left empty; the report still gets the current period and range.
     */
    public void customersRemain(View view) {
        globals.setReportName("customersRemain");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886219));
        globals.setSecondColumn("");
        globals.setThirdColumn(getString(2131886210));
        globals.setReportTitle(getString(2131886282));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }
    
    /**
     * Nothing is written to globals until a valid name is confirmed. Then the customer's id from
     * the database, the name as title, and the current period and range are set, and Report1 is
     * started.
     */
    public void customersStatement(View view) {
        Dialog d = new Dialog(this);
        d.setContentView(2131492947);
        Button addButton = (Button) d.findViewById(2131296375);
        Button cancel = (Button) d.findViewById(2131296374);
        AutoCompleteTextView ed = (AutoCompleteTextView) d.findViewById(2131296656);
        ed.setSelectAllOnFocus(true);
        ed.setHint("ادخل اسم العميل");

        ArrayList names = database.getCustomerNames();
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, names);
        ed.setAdapter(adapter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String enteredName = ed.getText().toString();
                    if (!enteredName.isEmpty() && names.contains(enteredName)) {
                        // This runs inside the try block, so if the id lookup throws, the dialog
                        // stays open and the exception message is shown as a toast.
                        String customerId = database.getCustomerIdByName(enteredName);
                        globals.setSelectedId(customerId);
                        globals.setReportTitle(enteredName);
                        globals.setPeriod(period);
                        globals.setCustomDates(rangeDates);
                        d.dismiss();
                        Intent intent = new Intent(Manage.this, Report1.class);
                        startActivity(intent);
                    } else if (enteredName.isEmpty()) {
                        Toast.makeText(Manage.this, "ادخل اسم العميل", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Manage.this, "لا يوجد عميل بهذا الاسم", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        d.show();
    }

    
    /**
     * Each header handler passes its group and saved height to toggleLayout; until the report
     * section has been shown once, those saved heights are still 0.
     */
    public void onClickBuys(View view) {
        toggleLayout(buysLayout, buysHeight);
    }
    
    public void onClickCashs(View view) {
        toggleLayout(cashsLayout, cashsHeight);
    }
    
    public void onClickCustomers(View view) {
        toggleLayout(customersLayout, customersHeight);
    }
    
    public void onClickProfits(View view) {
        toggleLayout(profitsLayout, profitsHeight);
    }
    
    public void onClickSells(View view) {
        toggleLayout(sellsLayout, sellsHeight);
    }
    
    public void onClickStore(View view) {
        toggleLayout(storeLayout, storeHeight);
    }
    
    public void onClickTagers(View view) {
        toggleLayout(tagersLayout, tagersHeight);
    }
    
    public void onClickWallet(View view) {
        toggleLayout(walletLayout, walletHeight);
    }
    
    /**
     * The bottom pager gets its adapter and tab binding only on the first visit to the movements
     * section; later visits just switch visibility.
     */
    public void onClick_moving(View view) {
        if (bottomTabsReady == 0) {
            bottomPager.setAdapter(bottomAdapter);
            bottomTabs.setupWithViewPager(bottomPager);
            bottomTabsReady = 1;
        }
        showSection(1);
    }
    
    public void onClick_overView(View view) {
        showSection(0);
    }

    /**
     * The first visit also captures and collapses the report groups inside showSection.
     */
    public void onClick_report(View view) {
        showSection(2);
    }

    /**
     * Sets up the whole screen; every handler here depends on the fields it assigns, globals above
     * all.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492993);

        // The default locale is set to English before dateFormat is built further down, so
        // Locale.getDefault() there returns English and range labels use ASCII digits. The base
        // context's resource configuration is updated to match.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);

        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        topTabs = findViewById(2131297076);
        topPager = findViewById(2131297203);
        // Both pager adapters are built over the same support fragment manager.
        topAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        bottomTabs = findViewById(2131297077);
        bottomPager = findViewById(2131297204);
        bottomAdapter = new TabsPagerAdapter(getSupportFragmentManager());

        overViewLayout = findViewById(2131296826);
        movingLayout = findViewById(2131296767);
        reportLayout = findViewById(2131296926);
        overViewButton = findViewById(2131296825);
        movingButton = findViewById(2131296766);
        reportButton = findViewById(2131296927);

        sellsLayout = findViewById(2131297000);
        profitsLayout = findViewById(2131296890);
        customersLayout = findViewById(2131296500);
        tagersLayout = findViewById(2131297098);
        buysLayout = findViewById(2131296417);
        storeLayout = findViewById(2131297066);
        cashsLayout = findViewById(2131296431);
        walletLayout = findViewById(2131297215);

        periodButton = findViewById(2131296506);
        periodLabel = findViewById(2131296509);

        // This order only sets the order in which toggleLayout walks the groups; every group other
        // than the target is collapsed whatever the order.
        layouts.add(sellsLayout);
        layouts.add(profitsLayout);
        layouts.add(customersLayout);
        layouts.add(tagersLayout);
        layouts.add(buysLayout);
        layouts.add(storeLayout);
        layouts.add(cashsLayout);
        layouts.add(walletLayout);

        heightsSaved = 0;

        // Runs before globals is assigned; case 0 does not touch globals.
        showSection(0);
        topAdapter.addFragment(new SummaryFragment(), "المبيعات");
        topAdapter.addFragment(new ProfitsFragment(), "الارباح");
        topAdapter.addFragment(new TopSellingProductsFragment(), "المنتجات الاكثر مبيعا");
        topAdapter.addFragment(new TopProfitProductsFragment(), "المنتجات الاكثر ربحا");
        bottomAdapter.addFragment(new ReportFragment(), "المبيعات");
        bottomAdapter.addFragment(new PurchasesFragment(), "المشتريات");

        // Only the top pager is wired here; the bottom one waits for onClick_moving.
        topPager.setAdapter(topAdapter);
        topTabs.setupWithViewPager(topPager);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

        // The starting period and label match the pair produced by the popup's today item.
        period = "today";
        periodLabel.setText(getString(2131886530));

        setupPeriodMenu();

        // The cast works only if the app's Application class is Global_Varible; otherwise it
        // throws ClassCastException.
        globals = (Global_Varible) getApplicationContext();
        // rangeDates is a fresh field at this point, so it is seeded with two references to one
        // Calendar holding the current moment, giving reports a start and an end before any
        // choice.
        if (rangeDates.isEmpty()) {
            Calendar dateCalendar = Calendar.getInstance();
            rangeDates.add(dateCalendar);
            rangeDates.add(dateCalendar);
        }

        // Zero elevation removes the action bar's shadow.
        getSupportActionBar().setElevation(0.0F);
    }

    /**
     * Sends empty headers and an empty title, so only the report key, period and range carry
     * information.
     */
    public void profitsAll(View view) {
        globals.setReportName("profitsAll");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn("");
        globals.setSecondColumn("");
        globals.setThirdColumn("");
        globals.setReportTitle("");
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    public void profitsDetals(View view) {
        globals.setReportName("profitsDetals");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886293));
        globals.setSecondColumn(getString(2131886538));
        globals.setThirdColumn(getString(2131886534));
        globals.setReportTitle(getString(2131886283));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    public void profitsItems(View view) {
        globals.setReportName("profitsItems");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886293));
        globals.setSecondColumn(getString(2131886538));
        globals.setThirdColumn(getString(2131886537));
        globals.setReportTitle(getString(2131886283));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }


    /**
     * Same title as the other item-level reports; the headers differ only in the second and third
     * columns.
     */
    public void sellsAll(View view) {
        globals.setReportName("sellsAll");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886293));
        globals.setThirdColumn(getString(2131886538));
        globals.setSecondColumn(getString(2131886437));
        globals.setReportTitle(getString(2131886283));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }

    public void sellsDetals(View view) {
        globals.setReportName("sellsDetals");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886290));
        globals.setSecondColumn(getString(2131886437));
        globals.setThirdColumn(getString(2131886206));
        globals.setReportTitle(getString(2131886283));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }
    
    public void sellsInvoices(View view) {
        globals.setReportName("sellsInvoices");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886288));
        globals.setSecondColumn(getString(2131886540));
        globals.setThirdColumn("");
        globals.setReportTitle(getString(2131886275));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }
    
    /**
     * Report key is "sellsitem" in lower case, not the method's spelling.
     */
    public void sellsItem(View view) {
        globals.setReportName("sellsitem");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886542));
        globals.setSecondColumn(getString(2131886535));
        globals.setThirdColumn(getString(2131886437));
        globals.setReportTitle(getString(2131886277));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }
    
    
    /**
     * Shares its first header and title with customersRemain but adds invoice and third-column
     * headers.
     */
    public void sellsRemainInvoice(View view) {
        globals.setReportName("sellsRemainInvoice");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886219));
        globals.setSecondColumn(getString(2131886540));
        globals.setThirdColumn(getString(2131886208));
        globals.setReportTitle(getString(2131886282));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }
    
    
    public void storeAll(View view) {
        globals.setReportName("storeAll");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886293));
        globals.setSecondColumn(getString(2131886509));
        globals.setThirdColumn(getString(2131886153));
        globals.setReportTitle(getString(2131886283));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }
    
    /**
     * Differs from storeAll only in its report key and third header.
     */
    public void storeAll2(View view) {
        globals.setReportName("storeAll2");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886293));
        globals.setSecondColumn(getString(2131886509));
        globals.setThirdColumn(getString(2131886478));
        globals.setReportTitle(getString(2131886283));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }
    
    /**
     * Asks for an item name from database.getItemNames2 rather than a person's name; otherwise the
     * flow matches customersInvoices, including globals being written before the dialog opens.
     */
    public void storeChangeCost(View view) {
        globals.setReportName("storeChangeCost");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886150));
        globals.setSecondColumn("");
        globals.setThirdColumn(getString(2131886153));
        globals.setReportTitle(getString(2131886273));

        Dialog d = new Dialog(this);
        d.setContentView(2131492947);
        Button addButton = (Button) d.findViewById(2131296375);
        Button cancel = (Button) d.findViewById(2131296374);
        AutoCompleteTextView ed = (AutoCompleteTextView) d.findViewById(2131296656);
        ed.setSelectAllOnFocus(true);
        ed.setHint("ادخل اسم الصنف");

        ArrayList names = database.getItemNames2();
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, names);
        ed.setAdapter(adapter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String enteredName = ed.getText().toString();
                if (!enteredName.isEmpty() && names.contains(enteredName)) {
                    globals.setSelectedName(enteredName);
                    d.dismiss();
                    Intent intent = new Intent(Manage.this, Report.class);
                    startActivity(intent);
                } else if (enteredName.isEmpty()) {
                    Toast.makeText(Manage.this, "ادخل اسم المنتج", Toast.LENGTH_SHORT).show();
                } else if (!names.contains(enteredName)) {
                    Toast.makeText(Manage.this, "لا يوجد منتج بهذا الاسم", Toast.LENGTH_SHORT).show();
                }

            }
        });
        d.show();
    }



    /**
     * Supplier version of customersInvoices, with names from getTagerNames and supplier prompts.
     */
    public void tagersInvoices(View view) {
        globals.setReportName("tagersInvoices");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886288));
        globals.setSecondColumn(getString(2131886540));
        globals.setThirdColumn("");
        globals.setReportTitle(getString(2131886275));

        Dialog d = new Dialog(this);
        d.setContentView(2131492947);
        Button addButton = (Button) d.findViewById(2131296375);
        Button cancel = (Button) d.findViewById(2131296374);
        AutoCompleteTextView ed = (AutoCompleteTextView) d.findViewById(2131296656);
        ed.setSelectAllOnFocus(true);
        ed.setHint("ادخل اسم المورد");

        ArrayList names = database.getTagerNames();
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, names);
        ed.setAdapter(adapter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String enteredName = ed.getText().toString();
                if (!enteredName.isEmpty() && names.contains(enteredName)) {
                    globals.setSelectedName(enteredName);
                    d.dismiss();
                    Intent intent = new Intent(Manage.this, Report.class);
                    startActivity(intent);
                } else if (enteredName.isEmpty()) {
                    Toast.makeText(Manage.this, "ادخل اسم المورد", Toast.LENGTH_SHORT).show();
                } else if (!names.contains(enteredName)) {
                    Toast.makeText(Manage.this, "لا يوجد مورد بهذا الاسم", Toast.LENGTH_SHORT).show();
                }
            }
        });
        d.show();
    }


    /**
     * Same supplier-name flow as tagersInvoices, with item-report headers and the tagersItems key.
     */
    public void tagersItems(View view) {
        globals.setReportName("tagersItems");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886293));
        globals.setSecondColumn(getString(2131886533));
        globals.setThirdColumn(getString(2131886437));
        globals.setReportTitle(getString(2131886283));

        Dialog d = new Dialog(this);
        d.setContentView(2131492947);
        Button addButton = (Button) d.findViewById(2131296375);
        Button cancel = (Button) d.findViewById(2131296374);
        AutoCompleteTextView ed = (AutoCompleteTextView) d.findViewById(2131296656);
        ed.setSelectAllOnFocus(true);
        ed.setHint("ادخل اسم المورد");

        ArrayList names = database.getTagerNames();
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, names);
        ed.setAdapter(adapter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String enteredName = ed.getText().toString();
                if (!enteredName.isEmpty() && names.contains(enteredName)) {
                    globals.setSelectedName(enteredName);
                    d.dismiss();
                    Intent intent = new Intent(Manage.this, Report.class);
                    startActivity(intent);
                } else if (enteredName.isEmpty()) {
                    Toast.makeText(Manage.this, "ادخل اسم المورد", Toast.LENGTH_SHORT).show();
                } else if (!names.contains(enteredName)) {
                    Toast.makeText(Manage.this, "لا يوجد مورد بهذا الاسم", Toast.LENGTH_SHORT).show();
                }
            }
        });
        d.show();
    }

    

    /**
     * Shares its first header and title with buysRemainInvoice; the second header is empty.
     */
    public void tagersRemain(View view) {
        globals.setReportName("tagersRemain");
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        globals.setFirstColumn(getString(2131886517));
        globals.setSecondColumn("");
        globals.setThirdColumn(getString(2131886210));
        globals.setReportTitle(getString(2131886287));
        Intent intent = new Intent(this, Report.class);
        startActivity(intent);
    }
    
    
    /**
     * Follows customersStatement but resolves the id with findTagerIdByName and opens Report1T;
     * globals change only after a valid name is confirmed.
     */
    public void tagersStatement(View view) {
        Dialog d = new Dialog(this);
        d.setContentView(2131492947);
        Button addButton = (Button) d.findViewById(2131296375);
        Button cancel = (Button) d.findViewById(2131296374);
        AutoCompleteTextView ed = (AutoCompleteTextView) d.findViewById(2131296656);
        ed.setSelectAllOnFocus(true);
        ed.setHint("ادخل اسم المورد");

        ArrayList names = database.getTagerNames();
        ArrayAdapter<String> adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, names);
        ed.setAdapter(adapter);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    String enteredName = ed.getText().toString();
                    if (!enteredName.isEmpty() && names.contains(enteredName)) {
                        String customerID = database.findTagerIdByName(enteredName);
                        globals.setSelectedId(customerID);
                        globals.setReportTitle(enteredName);
                        globals.setPeriod(period);
                        globals.setCustomDates(rangeDates);
                        d.dismiss();
                        Intent intent = new Intent(Manage.this, Report1T.class);
                        startActivity(intent);
                    } else if (enteredName.isEmpty()) {
                        Toast.makeText(Manage.this, "ادخل اسم المورد", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(Manage.this, "لا يوجد مورد بهذا الاسم", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        d.show();
    }

    
    /**
     * Only the period and range go to globals; no report key or headers are written, so any values
     * left by an earlier report remain there.
     */
    public void walletMoveBt(View view) {
        globals.setPeriod(period);
        globals.setCustomDates(rangeDates);
        Intent intent = new Intent(this, WalletMove.class);
        startActivity(intent);
    }

}
