/*
 * Shows the cash-box movements for a chosen period and movement type, lets the user reverse one,
 * and exports the rows as a PDF report. onCreate reads the starting period key and dates from the
 * application object, labels the period, and wires the period menu, the type spinner and the row
 * menu. It never loads rows itself, so rows are loaded only through those listeners. Each reload
 * queries the database with periodKey, selectedDates and the spinner position, puts the totals
 * into two text views and keeps the remaining rows in movements. The list adapter, the row menu
 * and the export all read that same list.
 */
package com.teltatra.sales_managers.Activities.Main;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.teltatra.sales_managers.Classes.Global_Varible;

import app.adapter.QuadAmountDetailAdapter;
import base.BaseActivity;
import app.database.StoreDatabase;
import app.model.ReportRow;
import app.report.ReceiptPrinter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Listeners share this activity's state: periodKey and selectedDates pick the period, movements
 * holds the rows without the totals row, and pickerStep tracks which end of a custom range the
 * dialog is collecting.
 */
public class WalletMove extends BaseActivity {
    LinearLayout contentLayout;
    RelativeLayout headerLayout;
    Spinner filterSpinner;
    TextView titleText;
    TextView headingText;
    TextView labelText;
    TextView periodText;
    TextView summaryText;
    TextView amountText;
    TextView balanceText;
    TextView footerText;
    Button periodButton;
    SimpleDateFormat dateFormat;
    SimpleDateFormat displayDateFormat;
    DecimalFormat amountFormat;
    StoreDatabase dataSource;
    Global_Varible globalVariable;
    ListView movesList;
    ArrayList<Calendar> selectedDates;
    String periodKey;
    ArrayList<ReportRow> movements;
    Dialog datePickerDialog;
    /**
     * 0 while the date dialog waits for a start date, 1 while it waits for the end date.
     */
    int pickerStep;
    /**
     * Export runs only while this is 0, and the export menu item sets it to 0 before asking.
     */
    int pendingFlag;

    /**
     * The database helper gets the activity as its context before onCreate runs. movements starts
     * as an empty list, so an export before the first reload has no rows.
     */
    public WalletMove() {
        this.dataSource = new StoreDatabase(this);
        this.movements = new ArrayList<ReportRow>();
        this.pickerStep = 0;
        this.pendingFlag = 0;
    }

    /**
     * Any exception from the export is caught and shown as a short toast with its message, so it
     * does not escape the menu handler.
     */
    private void exportIfAllowed() {
        try {
            if (this.pendingFlag == 0) {
                this.exportPdf();
            }
        }
        catch (Exception ex) {
            Toast.makeText(this.getApplicationContext(), ex.getMessage(), 0).show();
        }
    }

    private void setupRowMenu() {
        this.movesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Position n indexes movements directly. This holds because reloadMovements replaces
            // the list and refreshAdapter then builds a new adapter on that same list.
            public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
                final PopupMenu popupMenu = new PopupMenu(WalletMove.this.getApplicationContext(), view);
                popupMenu.getMenuInflater().inflate(2131623938, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(final MenuItem menuItem) {
                        if (menuItem.getItemId() == 2131296517) {
                            // Reverse the movement: outgoing amount if set, otherwise the negated incoming amount
                            double d = WalletMove.this.movements.get(n).amountOut;
                            if (d == 0.0) {
                                d = WalletMove.this.movements.get(n).amountIn.doubleValue() * -1.0;
                            }
                            // Worked example: a row with amountOut 30 passes 30, and a row with
                            // amountOut 0 and amountIn 50 passes -50. The row's kind and entryId
                            // select the stored entry to adjust.
                            WalletMove.this.dataSource.resetSpareByKind(WalletMove.this.movements.get(n).kind, WalletMove.this.movements.get(n).entryId, d);
                            WalletMove.this.showToast("تم حذف الحركة من الخزينة");
                            // Reloading drops the reversed row from the list and reads the totals
                            // again.
                            WalletMove.this.reloadMovements();
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    public void setupPeriodMenu() {
        this.periodButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final PopupMenu popupMenu = new PopupMenu(WalletMove.this.getApplicationContext(), view);
                popupMenu.getMenuInflater().inflate(2131623944, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(final MenuItem menuItem) {
                        final int itemId = menuItem.getItemId();
                        // These are separate ifs, but each tests a different item id, so a tap
                        // runs at most one branch. Each preset sets the label and periodKey, then
                        // reloads.
                        if (itemId == 2131297161) {
                            WalletMove.this.periodKey = "today";
                            WalletMove.this.periodText.setText(WalletMove.this.getString(2131886530));
                            WalletMove.this.reloadMovements();
                        }
                        if (itemId == 2131297230) {
                            WalletMove.this.periodText.setText(WalletMove.this.getString(2131886556));
                            WalletMove.this.periodKey = "yesterday";
                            WalletMove.this.reloadMovements();
                        }
                        if (itemId == 2131296681) {
                            WalletMove.this.periodText.setText(WalletMove.this.getString(2131886297));
                            WalletMove.this.periodKey = "last7Day";
                            WalletMove.this.reloadMovements();
                        }
                        if (itemId == 2131297139) {
                            WalletMove.this.periodText.setText(WalletMove.this.getString(2131886527));
                            WalletMove.this.periodKey = "thisMo";
                            WalletMove.this.reloadMovements();
                        }
                        if (itemId == 2131296680) {
                            WalletMove.this.periodText.setText(WalletMove.this.getString(2131886296));
                            WalletMove.this.periodKey = "last30Day";
                            WalletMove.this.reloadMovements();
                        }
                        if (itemId == 2131296683) {
                            WalletMove.this.periodText.setText(WalletMove.this.getString(2131886298));
                            WalletMove.this.periodKey = "lastMo";
                            WalletMove.this.reloadMovements();
                        }
                        if (itemId == 2131296495) {
                            // The custom entry leaves periodKey as it is here. It becomes custom
                            // only after the dialog has both dates.
                            WalletMove.this.showCustomDatePicker();
                        }
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    public void exportPdf() {
        // The file name ends with today's date in yyyy-MM-dd form, so two exports on the same day
        // produce the same name.
        final String string = "حركة الخزينة " + this.dateFormat.format(Calendar.getInstance().getTime()) + ".pdf";
        final String string2 = this.getString(2131886124);
        final String string3 = this.getString(2131886117);
        // The totals are taken from the two text views, not recomputed, so the PDF carries the
        // figures of the last successful reload beside the current movements. selectedDates is
        // passed whatever the period key is.
        new ReceiptPrinter(this, this).createPdfReport(string, "حركة الخزينة", "م", "البيان", string2, string3, "التاريخ", this.movements, this.periodKey, (ArrayList) this.selectedDates, this.amountText.getText().toString(), this.balanceText.getText().toString());
    }

    public void checkPermissionsAndExport() {
        // From API 30, where the report goes to the app's own folder, the export runs without
        // checking WRITE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT > 29) {
            this.exportIfAllowed();
            return;
        }
        // A result other than 0 (PERMISSION_GRANTED) sends the permission request with code 200
        // and returns without exporting.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            this.requestPermissions(new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 200);
            return;
        }
        this.exportIfAllowed();
    }

    public void reloadMovements() {
        try {
            // The spinner position acts as the type filter, from 0 for all movements up to 7, in
            // the order of the labels built in setupFilterSpinner.
            this.movements = this.dataSource.getStatementEntries(this.periodKey, this.selectedDates, this.filterSpinner.getSelectedItemPosition());
            // The last row holds the totals
            this.amountText.setText(this.amountFormat.format(this.movements.get(this.movements.size() - 1).amountIn));
            this.balanceText.setText(this.amountFormat.format(this.movements.get(this.movements.size() - 1).amountOut));
            // Removing the totals row before building the adapter keeps it out of the visible
            // list, the row-menu indices and the PDF rows.
            this.movements.remove(this.movements.size() - 1);
            this.refreshAdapter();
        }
        catch (Exception ex) {
            this.showToast(ex.getMessage());
        }
    }

    public void refreshAdapter() {
        // A new adapter is made on every call and bound to the current movements list.
        final QuadAmountDetailAdapter listViewQuadtAmount = new QuadAmountDetailAdapter(this, 2131493063, this.movements);
        this.movesList.setAdapter(listViewQuadtAmount);
    }

    public void setupFilterSpinner() {
        // Label order matters, because the selected index goes straight to getStatementEntries as
        // the filter code.
        final String[] array = { "جميع الحركات", "فواتير البيع", "فواتير المرتجع", "فواتير الشراء", "سندات العملاء", "سندات الموردين", "المصروفات", "الخزينة مباشرة" };
        final ArrayAdapter adapter = new ArrayAdapter<>(this, 2131493083, array);
        this.filterSpinner.setAdapter(adapter);
        this.filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
                // Each selection reloads using the current period key and dates.
                WalletMove.this.reloadMovements();
            }

            public void onNothingSelected(final AdapterView<?> adapterView) {
            }
        });
    }

    public void showToast(final String s) {
        Toast.makeText(this.getApplicationContext(), s, 0).show();
    }

    public void showCustomDatePicker() {
        // Each opening starts a new range in its own list. The saved range is replaced only once
        // both dates have been picked.
        this.pickerStep = 0;
        // Both taps of one opening add to this same list, because the confirm listener captures
        // it.
        final ArrayList<Calendar> picks = new ArrayList<Calendar>();
        (this.datePickerDialog = new Dialog(this)).setContentView(2131492915);
        final DatePicker datePicker = (DatePicker)this.datePickerDialog.findViewById(2131296505);
        final Button button = (Button)this.datePickerDialog.findViewById(2131296375);
        final Button button2 = (Button)this.datePickerDialog.findViewById(2131296374);
        final TextView textView = (TextView)this.datePickerDialog.findViewById(2131296508);
        final Calendar instance = Calendar.getInstance();
        // The picker's maximum date is set relative to the current date, so only dates up to that
        // point can be chosen.
        instance.add(2, 24);
        datePicker.setMaxDate(instance.getTimeInMillis());
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                final Calendar instance = Calendar.getInstance();
                // Only year, month and day are set. The time of day stays that of the tap.
                instance.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                Log.println(7, "", WalletMove.this.dateFormat.format(instance.getTime()));
                picks.add(instance);
                WalletMove.this.datePickerDialog.dismiss();
                // First pick is the start date; show the dialog again for the end date
                if (WalletMove.this.pickerStep == 0) {
                    // The same dialog is shown again for the end date. The picks list then
                    // holds the start at index 0 and the end at index 1.
                    WalletMove.this.datePickerDialog.show();
                    textView.setText(WalletMove.this.getString(2131886247));
                    WalletMove.this.pickerStep = 1;
                }
                else if (WalletMove.this.pickerStep == 1) {
                    WalletMove.this.selectedDates = picks;
                    // The label shows start then end, with the same spacer onCreate uses when the
                    // saved period is custom.
                    final String s = WalletMove.this.dateFormat.format(WalletMove.this.selectedDates.get(0).getTime()) + "  :   " + WalletMove.this.dateFormat.format(WalletMove.this.selectedDates.get(1).getTime());
                    WalletMove.this.periodText.setText(s);
                    WalletMove.this.periodKey = "custom";
                    WalletMove.this.reloadMovements();
                    // Resetting last means the next opening begins with a start date again.
                    WalletMove.this.pickerStep = 0;
                }
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View view) {
                // Cancelling during the second pick resets the step, so the next opening starts
                // a fresh range.
                if (WalletMove.this.pickerStep == 1) {
                    WalletMove.this.pickerStep = 0;
                }
                WalletMove.this.datePickerDialog.dismiss();
            }
        });
        this.datePickerDialog.show();
    }

    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(2131493092);
        // English becomes the default locale before the formats below are created, so the date
        // formats that read Locale.getDefault() and the DecimalFormat both use it.
        final Locale locale = new Locale("en");
        Locale.setDefault(locale);
        final Configuration configuration = new Configuration();
        configuration.locale = locale;
        this.getBaseContext().getResources().updateConfiguration(configuration, this.getBaseContext().getResources().getDisplayMetrics());
        this.movesList = (ListView)this.findViewById(2131296704);
        this.periodButton = (Button)this.findViewById(2131296506);
        this.periodText = (TextView)this.findViewById(2131296509);
        this.contentLayout = (LinearLayout)this.findViewById(2131297173);
        this.titleText = (TextView)this.findViewById(2131297180);
        this.headerLayout = (RelativeLayout)this.findViewById(2131296504);
        this.labelText = (TextView)this.findViewById(2131296634);
        this.headingText = (TextView)this.findViewById(2131297160);
        this.footerText = (TextView)this.findViewById(2131296510);
        this.summaryText = (TextView)this.findViewById(2131296669);
        this.balanceText = (TextView)this.findViewById(2131296629);
        this.amountText = (TextView)this.findViewById(2131297159);
        this.filterSpinner = (Spinner)this.findViewById(2131297039);
        this.globalVariable = (Global_Varible)this.getApplicationContext();
        // Worked example: 12.5 prints as 12.5, 7.0 as 7, and 3.456 as 3.46, because at most two
        // decimals are kept and trailing zeros are dropped.
        this.amountFormat = new DecimalFormat("0.##");
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        this.displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        this.periodKey = this.globalVariable.getPeriodKey();
        // The dates are copied into a new list, so this activity's list is a separate object from
        // the one the application holds.
        this.selectedDates = new ArrayList<Calendar>(this.globalVariable.getSelectedDates());
        // A custom key needs at least two stored dates, the start at index 0 and the end at index
        // 1. Otherwise get throws here.
        if (this.periodKey.equals("custom")) {
            final String s = this.dateFormat.format(this.selectedDates.get(0).getTime()) + "  :   " + this.dateFormat.format(this.selectedDates.get(1).getTime());
            this.periodText.setText(s);
        }
        else if (this.periodKey.equals("today")) {
            this.periodText.setText(this.getString(2131886530));
        }
        else if (this.periodKey.equals("yesterday")) {
            this.periodText.setText(this.getString(2131886556));
        }
        else if (this.periodKey.equals("last7Day")) {
            this.periodText.setText(this.getString(2131886297));
        }
        else if (this.periodKey.equals("thisMo")) {
            this.periodText.setText(this.getString(2131886527));
        }
        else if (this.periodKey.equals("last30Day")) {
            this.periodText.setText(this.getString(2131886296));
        }
        else if (this.periodKey.equals("lastMo")) {
            this.periodText.setText(this.getString(2131886298));
        }
        else if (this.periodKey.equals("lifeTime")) {
            this.periodText.setText(this.getString(2131886299));
        }
        // The listeners are wired after the views, formats and saved period are set, because each
        // of them reads those fields.
        this.setupPeriodMenu();
        this.setupFilterSpinner();
        this.setupRowMenu();
    }

    public boolean onCreateOptionsMenu(final Menu menu) {
        this.getMenuInflater().inflate(2131623941, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        if (menuItem.getItemId() == 2131296853) {
            // Clearing the flag first keeps exportIfAllowed from skipping the export.
            this.pendingFlag = 0;
            this.checkPermissionsAndExport();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
