/*
 * Builds a report screen: a string report key is mapped to one of twenty-three numeric cases, and
 * the matching rows are pulled from the SalesDatabase helper for a period and a list of calendars.
 * The rows are bound to a single ListView through one of two adapters, and some cases also sum the
 * rows' amount strings into a summary line and toggle an empty-state layout. A two-step date
 * dialog collects a start and an end Calendar in selectedDates, sets period to "custom" and
 * reloads the current reportType with them. The fields unit, decimalFormat, dateFormat, globals,
 * reportType and the views are read here but never assigned here, so they must be set before
 * loadReport or the dialog runs.
 */
package com.teltatra.sales_managers;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Report extends AppCompatActivity {
    /**
     * Created during field initialisation with this activity, and used for every query the report
     * cases run.
     */
    SalesDatabase dataHelper = new SalesDatabase(this);
    /**
     * Holds the InvoiceItem list of the latest list-style report; each such case replaces it.
     */
    ArrayList<InvoiceItem> rows = new ArrayList<>();
    /**
     * Only the summing cases and storeAll touch it: VISIBLE when their rows are non-empty,
     * INVISIBLE otherwise.
     */
    LinearLayout emptyStateLayout;
    RelativeLayout rootLayout;
    TextView summaryText;
    ListView listView;
    String period;
    /**
     * Holds the net amount as text (total minus discounts) in cases 0, 5 and 10, not a date.
     */
    String fromDate;
    AutoCompleteTextView   searchInput;

    DecimalFormat decimalFormat ;
    /**
     * Text returned by a discounts query; it is parsed with Double.parseDouble, so non-numeric
     * text throws NumberFormatException.
     */
    String discounts;

    SimpleDateFormat dateFormat;
    /**
     * Amounts arrive with " " + unit appended; the summing loops strip exactly that suffix before
     * parsing.
     */
    String unit;
    /**
     * Set to 3 by cases 8 and 11 and to 33 by case 20; loadReport never sets it back.
     */
    int viewMode = 1;
    /**
     * BatchStock rows for cases 8, 11 and 20, which are shown through showSummaryItems instead of
     * showItems.
     */
    ArrayList<BatchStock> entries = new ArrayList<>();
    ViewGroup.LayoutParams layoutParams;
    /**
     * Reset to 0D before each summing loop; case 19 instead reads it from the last row.
     */
    Double total;
    TextView dateRangeView;
    Dialog datePickerDialog;
    /**
     * Filled by the dialog: index 0 is the start date and index 1 is the end date.
     */
    ArrayList<Calendar> selectedDates = new ArrayList<Calendar>();
    ArrayList<Calendar> dateRange = new ArrayList<>();
    /**
     * 0 while the dialog waits for the start date, 1 while it waits for the end date.
     */
    int pickerStep = 0;
    Global_Varible globals;
    /**
     * The report key the dialog passes back to loadReport after a custom range is picked.
     */
    String reportType;

    /**
     * Runs in two passes: the first switch turns the key into a code, and the second runs that
     * code's query and display. An unknown key leaves the code at -1, which matches no case, so
     * the list and summary stay as they were.
     */
    public void loadReport(String period, ArrayList<Calendar> order, String report) {
        int reportCode = -1;

        // Assign unique numbers based on the report type
        switch (report) {
            case "sellsDetals":       reportCode = 0; break;
            case "sellsAll":          reportCode = 1; break;
            case "sellsitem":         reportCode = 2; break;

            case "sellsRemainInvoice": reportCode = 3; break;

            case "sellsInvoices":     reportCode = 4; break;
            case "profitsDetals":     reportCode = 5; break;
            case "profitsAll":        reportCode = 6; break;
            case "profitsItems":      reportCode = 7; break;
            case "customersRemain":   reportCode = 8; break;
            case "customersInvoices": reportCode = 9; break;
            case "customersItems":    reportCode = 10; break;
            case "tagersRemain":      reportCode = 11; break;
            case "tagersInvoices":    reportCode = 12; break;
            case "tagersItems":       reportCode = 13; break;
            case "buysDetals":        reportCode = 14;break;
            case "buysAll":           reportCode = 15;break;
            case "buysitem":          reportCode = 16;break;
            case "buysRemainInvoice": reportCode = 17; break;
            case "buysInvoices":      reportCode = 18;break;
            case "storeAll":          reportCode = 19;break;
            case "storeChangeCost":   reportCode = 20;break;
            case "cashsDetals":       reportCode = 21;break;
            case "cashsAll":          reportCode = 22;break;
        }

        // Handle each report type using switch(reportCode)
        switch (reportCode) {
            // Example with unit "X": amounts "120.5 X" and "79.5 X" sum to 200.0, discounts "20"
            // gives fromDate "180.0", and all three are shown through decimalFormat.
            case 0:// "sellsDetals":
                rows = dataHelper.sellsDetails(period, order, unit);
                // showItems runs before the emptiness check, so an empty result still replaces the
                // previous adapter.
                showItems(rows);
                if ( !rows.isEmpty()) {

                    emptyStateLayout.setVisibility(View.VISIBLE);
                    total = 0D;
                    for (int i = 0; i < rows.size(); i++)
                        total += Double.parseDouble(rows.get(i).amount.replace(" " + unit, ""));
                    discounts = dataHelper.sellsDiscounts(period, order );
                    // The net is stored as a string and then parsed again only to format it.
                    fromDate = "" + ( total - Double.parseDouble(discounts));
                        summaryText.setText("الاجمالى =    " + decimalFormat.format(total) + " - خصومات "
                                + decimalFormat.format(Double.parseDouble(discounts)) + " = "
                                + decimalFormat.format(Double.parseDouble(fromDate)));
                }else emptyStateLayout.setVisibility(View.INVISIBLE);
                break;

            case 1://  "sellsAll":
                rows = dataHelper.sellsAll(period, order, unit);
                showItems(rows);
                break;

            case 2://   "sellsitem":
                rows = dataHelper.sellsItems(period, order, unit);
                showItems(rows);
                break;

            case 3://   "sellsRemainInvoice":
                showToast("فواتير المبيعات الغير مسددة");

                rows = dataHelper. unpaidSellsInvoices(period, order, unit);
                showItems(rows);
                break;

            case 4://   "sellsInvoices":
                rows = dataHelper.sellsInvoices(period, order, unit);
                showItems(rows);
                // Row click handling is attached only after the new adapter is set; cases 4, 8, 9,
                // 11, 12 and 18 do this.
                bindItemClicks();
                break;

            case 5://   "profitsDetals":
                rows = dataHelper.profitsDetails(period, order, unit);
                showItems(rows);
                // Uses the same sells discounts query as case 0, so the net here is the profit sum
                // minus the sales discounts.
                if (!rows.isEmpty()) {
                    emptyStateLayout.setVisibility(View.VISIBLE);
                    total = 0D;
                    for (int i = 0; i < rows.size(); i++)
                        total += Double.parseDouble(rows.get(i).amount.replace(" " + unit, ""));
                    discounts = dataHelper.sellsDiscounts(period, order);
                    fromDate = "" + (total - Double.parseDouble(discounts));
                    summaryText.setText("الاجمالى =    " + decimalFormat.format(total) + " - خصومات "
                            + decimalFormat.format(Double.parseDouble(discounts)) + " = "
                            + decimalFormat.format(Double.parseDouble(fromDate)));
                } else emptyStateLayout.setVisibility(View.INVISIBLE);
                break;

            case 6://   "profitsAll":


                // Hides rootLayout before the query; loadReport sets no other visibility on it.
                rootLayout.setVisibility(View.INVISIBLE);
                rows = dataHelper.profitsAll(period, order, unit);
                showItems(rows);
                break;

            case 7://   "profitsItems":
                rows = dataHelper.profitsItems(period, order, unit);
                showItems(rows);
                break;

            case 8://   "customersRemain":
                showToast("المبالغ المتبقية عند العملاء");
                viewMode = 3;
                entries = dataHelper.customersRemain(period, order, unit);
                showSummaryItems(entries);
                bindItemClicks();
                break;

            case 9://   "customersInvoices":
                // searchId is declared in this case and reused by cases 10, 12, 13 and 20, because
                // all switch cases share one scope.
                String searchId = globals.getSelectedId();
                showToast("فواتير العميل: "+searchId);
                rows = dataHelper. customerInvoices(period, order, unit,searchId);
                showItems(rows);
                bindItemClicks();
                break;

            case 10://   "customersItems":
                 searchId = globals.getSelectedId();
                 showToast("المنتجات المباعة ل: "+searchId );
                rows = dataHelper. customerItems(period, order, unit,searchId);
                showItems(rows);
                if (!rows.isEmpty()) {
                    emptyStateLayout.setVisibility(View.VISIBLE);
                    total = 0D;
                    for (int i = 0; i < rows.size(); i++)
                        total += Double.parseDouble(rows.get(i).amount.replace(" " + unit, ""));
                    // Discounts here are filtered by the selected id, not only by period.
                    discounts = dataHelper.customerDiscounts(period, order, searchId );
                    fromDate = "" + (total - Double.parseDouble(discounts));
                    // Unlike cases 0 and 5, the values are concatenated raw, so a total shows as
                    // Double.toString output such as "200.0".
                    summaryText.setText("الاجمالى =    " + total + " - خصومات "
                            + discounts + " = "
                            + fromDate);
                } else emptyStateLayout.setVisibility(View.INVISIBLE);
                break;

            case 11://   "tagersRemain":

                viewMode = 3;
                entries = dataHelper.tradersRemain(period, order, unit);
                showSummaryItems(entries);
                bindItemClicks();
                break;

            case 12://   "tagersInvoices":
                 searchId = globals.getSelectedId();
                showToast("فواتير المورد: "+searchId);
                rows = dataHelper.traderInvoices(period, order, unit,searchId );
                showItems(rows);
                bindItemClicks();
                break;

            case 13://   "tagersItems":
                 searchId = globals.getSelectedId();
                showToast("المنتجات المشتراه من: "+searchId);
                rows = dataHelper. traderItems(period, order, unit,searchId);
                showItems(rows);
                if (!rows.isEmpty()) {
                    emptyStateLayout.setVisibility(View.VISIBLE);
                    total = 0D;
                    for (int i = 0; i < rows.size(); i++)
                        total += Double.parseDouble(rows.get(i).amount.replace(" " + unit, ""));
                    // Only the gross total with the unit is shown; no discounts query runs for
                    // this case.
                    summaryText.setText("الاجمالى =    " + total  + " "+ unit);
                } else emptyStateLayout.setVisibility(View.INVISIBLE);
               break;

            case 14://   "buysDetals":
                rows = dataHelper.buysDetails(period, order, unit);
                showItems(rows);
                if (!rows.isEmpty()) {
                    emptyStateLayout.setVisibility(View.VISIBLE);
                    total = 0D;
                    for (int i = 0; i < rows.size(); i++)
                        total += Double.parseDouble(rows.get(i).amount.replace(" " + unit, ""));
                    summaryText.setText("الاجمالى =    " + decimalFormat.format(total)  + " "+ unit);
                }else emptyStateLayout.setVisibility(View.INVISIBLE);
                break;

            case 15://   "buysAll":
                rows = dataHelper.buysAll(period, order, unit);
                showItems(rows);
                break;

            case 16://   "buysitem":
                rows = dataHelper.buysItem(period, order, unit);
                showItems(rows);
                break;

            case 17://   "buysRemainInvoice":
                showToast("فواتير المشتريات الغير مسددة");

                rows = dataHelper. unpaidBuysInvoices(period, order, unit);
                showItems(rows);
                break;

            case 18://   "buysInvoices":
                rows = dataHelper.buysInvoices(period, order, unit);
                showItems(rows);
                bindItemClicks();
                break;

            case 19://   "storeAll":
                // storeAll takes only the unit, so the period and the calendars play no part in
                // this report.
                adjustHeaderHeight();
                rows = dataHelper.storeAll(unit);

                // the last row holds the total store cost
                total = Double.parseDouble(rows.get(rows.size()-1).amount);
                String totalText  = "تكلفة المنتجات بالمخزن = "+ decimalFormat.format(total) +" "+ unit;
                rows.remove(rows.size()-1);

                showItems(rows);

                // The summary appears only when rows remain after the total row is removed.
                if (!rows.isEmpty()) {
                    emptyStateLayout.setVisibility(View.VISIBLE);
                    summaryText.setText(totalText);
                }else emptyStateLayout.setVisibility(View.INVISIBLE);
                break;

            case 20://   "storeChangeCost":
                // Uses BatchStock rows like the remain cases, but sets viewMode to 33 instead of
                // 3.
                viewMode = 33;
                 searchId = globals.getSelectedId();
                showToast("حركة تغيير اسعار: "+searchId);
            entries = dataHelper.storeChangeCost(period, order, unit,searchId);
            showSummaryItems(entries);
                break;

            case 21://   "cashsDetals":
                rows = dataHelper.cashsDetails(period, order, unit);
                showItems(rows);
                if (!rows.isEmpty()) {
                    emptyStateLayout.setVisibility(View.VISIBLE);
                    total = 0D;
                    for (int i = 0; i < rows.size(); i++)
                        total += Double.parseDouble(rows.get(i).amount.replace(" " + unit, ""));
                    // The total is printed without decimalFormat, followed by the unit.
                    summaryText.setText("الاجمالى = "+total  + " "+unit);
                }else emptyStateLayout.setVisibility(View.INVISIBLE);
                break;

            case 22://   "cashsAll":
                rows = dataHelper.cashsAll(period, order, unit);
                showItems(rows);
                if (!rows.isEmpty()) {
                    emptyStateLayout.setVisibility(View.VISIBLE);
                    total = 0D;
                    for (int i = 0; i < rows.size(); i++)
                        total += Double.parseDouble(rows.get(i).amount.replace(" " + unit, ""));
                    summaryText.setText("الاجمالى = "+total  + " "+unit);
                }else emptyStateLayout.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * A new adapter with the row_items6_report layout is built on every call, replacing whatever
     * the list showed before.
     */
    public void showItems(ArrayList<InvoiceItem> row) {
        InvoiceAdapter2 rowAdapter = new InvoiceAdapter2(this, R.layout.row_items6_report, row);
        listView.setAdapter(rowAdapter);
    }

    /**
     * Same as showItems, but for BatchStock rows with the row_items3 layout.
     */
    public void showSummaryItems(ArrayList<BatchStock> row) {
        PrinterListAdapter rowAdapter = new PrinterListAdapter(this, R.layout.row_items3, row);
        listView.setAdapter(rowAdapter);
    }

    public void showToast(String text) {
        C().w(text);
    }

    /**
     * Builds a new Dialog on each call; that one Dialog is shown twice, first for the start date
     * and then for the end date.
     */
    public void showDatePicker() {
        final DatePicker datePicker;
        final TextView dateTitle;
        datePickerDialog = new Dialog(this);
        datePickerDialog.setContentView(R.layout.date_picker_dialog_startend);
        datePicker = (DatePicker) datePickerDialog.findViewById(R.id.datePicker);
        Button bDone = (Button) datePickerDialog.findViewById(R.id.bOk);
        Button bClose = (Button) datePickerDialog.findViewById(R.id.bClose);
        dateTitle = (TextView) datePickerDialog.findViewById(R.id.dateTitle_id);

        Calendar maxDate = Calendar.getInstance();
        // Limits picking to at most 24 months after the current moment.
        maxDate.add(Calendar.MONTH, 24);
        long maxDatelong = maxDate.getTimeInMillis();
        datePicker.setMaxDate(maxDatelong);


        bDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getInstance keeps the current time of day; only the year, month and day come
                // from the picker.
                Calendar selectedDate = Calendar.getInstance();
                selectedDate.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                selectedDates.add(selectedDate);
                // The dialog is dismissed and, on the first step, shown again with the end-date
                // title, so both picks reuse the same DatePicker.
                datePickerDialog.dismiss();
                if (pickerStep == 0) {
                    datePickerDialog.show();
                    dateTitle.setText(getString(R.string.endDate));
                    pickerStep++;
                }
                else if (pickerStep == 1) {
                    // Both entries exist here because step 1 is reached only after the start pick
                    // was added and then the end pick was added.
                    String startDate = dateFormat.format(selectedDates.get(0).getTime());
                    String endDate = dateFormat.format(selectedDates.get(1).getTime());
                    String dateRangeText = startDate + "  :   " + endDate;
                    dateRangeView.setText(dateRangeText);
                    period = "custom";
                    // The range is stored in globals and read back into dateRange before the
                    // report reloads with it.
                    globals.setCalendars(selectedDates);
                    dateRange = globals.getCalendars();
                    loadReport(period, selectedDates,reportType);
                    // A new list is assigned rather than clearing the old one, so the list passed
                    // to globals and loadReport keeps both dates while the next run starts empty.
                    selectedDates = new ArrayList<Calendar>();
                    pickerStep = 0;
                }
            }
        });

        bClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing during the end step drops the start date and resets to step 0, so the
                // next open asks for a start date again.
                if (pickerStep == 1) {
                    pickerStep = 0;
                    selectedDates = new ArrayList<Calendar>();
                }
                datePickerDialog.dismiss();
            }
        });

        // The first show uses the title from the layout; the end-date title is set only after the
        // first pick.
        datePickerDialog.show();
    }

}
