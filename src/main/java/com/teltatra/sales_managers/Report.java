/*
 * Activity that shows report rows in a list, filters them as the user types, lets the user pick a
 * date period from a popup menu, and writes the current rows to spreadsheet files. Invoice-style
 * rows live in rows and batch entries in entries, and list_type decides which of the two the
 * search box filters. Choosing a period stores it in period and passes it, with reportType, to
 * loadReport. Each export method builds the path dir/Reports/Excel/<name>, writes a header row at
 * index 0 and one data row per item below it, and reports success or failure only through a Toast.
 */
package com.teltatra.sales_managers;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.media.MediaScannerConnection;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import e.o.o.r1;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Several fields are set or read only by code outside this document: dir, unit and reportType must
 * be assigned before the search and export methods run.
 */
public class Report extends AppCompatActivity {
    Global_Varible globals;
    /**
     * Built during instance construction with the activity as its argument, before any lifecycle
     * callback has run.
     */
    SalesDatabase db=new SalesDatabase(this);

    // Data
    ArrayList<InvoiceItem> rows = new ArrayList<>();
    /**
     * Source list for list_type 3 and 33; its label and value fields feed both the search filter
     * and exportEntriesSheet.
     */
    ArrayList<BatchStock> entries = new ArrayList<>();
    /**
     * Search results for list_type 1, rebuilt from rows on every keystroke and cleared when the
     * query becomes empty.
     */
    ArrayList<InvoiceItem> filterRows = new ArrayList<>();
    /**
     * Search results for list_type 3 and 33, rebuilt from entries on every non-empty query.
     */
    ArrayList<BatchStock> filterEntries = new ArrayList<>();

    Dialog dialog;
    String[] Reports=new String[23];
    RelativeLayout root;
    RelativeLayout dateBackground;
    TextView title,discount_text,item_container_count_text,total_cost_text,date_range_text;
    LinearLayout empty_layout;
    ListView listView;

    AutoCompleteTextView search_input;
    Button btnDate;

    // State
    int list_type = 1;
    /**
     * Holds the header view's params after adjustHeaderHeight so the same object can be changed
     * and reapplied.
     */
    ViewGroup.LayoutParams layoutParams ;
    ArrayList<Calendar> mySelectedDate=new ArrayList<>();
    ArrayList<Calendar> rangeDate=new ArrayList<>();
    int firstDate;

    /**
     * Unit suffix removed from amount strings on export; amounts are expected in the form
     * "<number> <unit>".
     */
    String unit;
    /**
     * Selects the field that list_type 1 searches, and is passed unchanged to loadReport on every
     * period change.
     */
    String reportType;
    Double tt;
    /**
     * period holds the key of the last chosen menu period, such as "today" or "last7Day", and is
     * passed to loadReport.
     */
    String disc,period,fd;
    DecimalFormat df;
    SimpleDateFormat sdf,sdf2,sdf3;
    int flag;
    /**
     * Attaches a listener that refilters on every text change, so call it once after search_input
     * is bound; each further call adds another listener.
     */
    public void setUp_Search(){
        search_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // list_type 1 filters rows, while 3 and 33 filter entries; any other value leaves
                // the list as it is.
                switch (list_type) {
                    case 1:
                        String word = search_input.getText().toString();
                        // An empty query restores the full list and returns early, so the line
                        // that hides empty_layout at the end is skipped for this case.
                        if (word.isEmpty()) {
                            showItems(rows);
                            empty_layout.setVisibility(View.VISIBLE);
                            filterRows.clear();
                            return;
                        }
                        // Invoice report types match on label and every other type matches on
                        // name; reportType must not be null here or equals throws. Both
                        // comparisons run because a single | does not short-circuit.
                        if (reportType.equals("sellsInvoices")|reportType.equals("buysInvoices"))
                        {
                            filterRows.clear();
                            // Matching uses String.contains, so it is case-sensitive and finds the
                            // query anywhere in the field: the query "12" matches the label
                            // "Invoice 112".
                            for (int i = 0; i < rows.size(); i++) {
                                if (rows.get(i).label.contains(word)) {
                                    filterRows.add(rows.get(i));
                                }
                            }
                        }else {
                            filterRows.clear();
                            for (int i = 0; i < rows.size(); i++) {
                                if (rows.get(i).name.contains(word)) {
                                    filterRows.add(rows.get(i));
                                }
                            }
                        }
                        showItems(filterRows);
                        break;
                    // Same flow as case 1, but over entries and always matching on label.
                    case 3:
                        String wordEntries = search_input.getText().toString();
                        if (wordEntries.isEmpty()) {
                            showSummaryItems(entries);
                            empty_layout.setVisibility(View.VISIBLE);
                            filterEntries.clear();
                            return;
                        }
                        filterEntries.clear();
                        for (int i = 0; i < entries.size(); i++) {
                            if (entries.get(i).label.contains(wordEntries)) {

                                filterEntries.add(entries.get(i));
                            }
                        }
                        showSummaryItems(filterEntries);
                        break;
                    // The detailed view matches the same way as case 3, except for how labels are
                    // prepared below; on an empty query it does not clear filterEntries.
                    case 33:
                        String wordEntriesDetailed = search_input.getText().toString();
                        if (wordEntriesDetailed.isEmpty()) {
                            showSummaryItems(entries);
                            empty_layout.setVisibility(View.VISIBLE);
                            return;
                        }
                        filterEntries.clear();
                        for (int i = 0; i < entries.size(); i++) {
                            // A fixed prefix is stripped before matching, so typed text is
                            // compared only with the rest of the label and cannot match the prefix
                            // itself.
                            if (entries.get(i).label.replace("بتاريخ: ","").contains(wordEntriesDetailed)) {
                                filterEntries.add(entries.get(i));
                            }
                        }
                        showSummaryItems(filterEntries);
                        break;
                    // Returning here also skips the visibility change below.
                    default:
                        return;
                }
                // Reached only after a non-empty query has been filtered and shown.
                empty_layout.setVisibility(View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * Reads the view's current params, which must already exist, sets a fixed 40 dp height, and
     * reapplies them so the layout updates.
     */
    public void adjustHeaderHeight() {
        layoutParams = dateBackground.getLayoutParams();

        // With a density of 2.0 this becomes 80 px.
        layoutParams.height = dpToPx(40);
        dateBackground.setLayoutParams(layoutParams);
    }
    /**
     * Builds a new popup menu on each click of btnDate, so no menu state is kept between clicks.
     */
    public void setUpDateMenu(){
        btnDate.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                // The menu is anchored to the clicked view v, which is btnDate.
                PopupMenu popupMenu = new PopupMenu(getApplicationContext(), v);
                MenuInflater inflater = popupMenu.getMenuInflater();
                inflater.inflate(R.menu.popub_date_moving_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The ifs are not chained, so every test runs even after a match; each
                        // preset updates the visible label, stores the key in period and reloads
                        // with a null second argument.
                        int id = item.getItemId();
                        if (id == R.id.today_id) {
                            period="today";date_range_text.setText(getString(R.string.today));
                            loadReport(period,null,reportType);
                        }
                        if (id == R.id.yesterday_id) {
                            date_range_text.setText(getString(R.string.yesterday));
                            period="yesterday";
                            loadReport(period,null,reportType);
                        }
                        if (id == R.id.last7Day_id) {
                            date_range_text.setText(getString(R.string.last7Days));
                            period="last7Day";
                            loadReport(period,null,reportType);
                        }
                        if (id == R.id.thisMo_id) {
                            date_range_text.setText(getString(R.string.this_mo));
                            period="thisMo";
                            loadReport(period,null,reportType);
                        }
                        if (id == R.id.last30Day_id) {
                            date_range_text.setText(getString(R.string.last30Days));
                            period="last30Day";
                            loadReport(period,null,reportType);
                        }
                        if (id == R.id.lastMo_id) {
                            date_range_text.setText(getString(R.string.last_mo));
                            period="lastMo";
                            loadReport(period,null,reportType);
                        }
                        if (id == R.id.lifeTime_id) {
                            date_range_text.setText(getString(R.string.life_time));
                            period="lifeTime";
                            loadReport(period,null,reportType);
                        }
                        // The custom choice only opens the date picker; it does not change period
                        // or date_range_text here.
                        if (id == R.id.custom_id) {showDatePicker();

                        }
                        // Returning false for every item reports the click as not consumed by this
                        // listener.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });

    }


    /**
     * Multiplies by the screen density and rounds to the nearest pixel: 40 dp at density 1.5 gives
     * 60, and 15 dp at 1.5 gives 22.5, which rounds to 23.
     */
    public int dpToPx(int dps) {
        return Math.round(dps * getResources().getDisplayMetrics().density);
    }
    /**
     * Root export folder. It must be set before any export method runs, because each one calls
     * dir.mkdirs() first.
     */
    File dir;
    /**
     * Writes one data column from rows plus three header values: item at index 0, amount at index
     * 1 and quantity at index 2. Only the amounts are written into the data rows.
     */
    public void exportSimpleSheet(String name,String item,String amount,String quantity) {
        // Create a WritableWorkbook object
        File directory = null;
        // Errors while preparing the path are caught and shown as a Toast, and the method carries
        // on with whatever directory holds at that point.
        try {
            dir.mkdirs();
        directory = new File(dir.getPath(), "Reports");
        directory.mkdirs();
            File excelDir = new File(directory.getPath(), "Excel");
            excelDir.mkdirs();
            // directory is reused here to point at the output file, not a folder; mkdirs ignores
            // folders that already exist.
            directory = new File(excelDir.getPath(), name);
            directory.setExecutable(true);
            directory.setReadable(true);
            directory.setWritable(true);
            // Asks the Android media scanner to index the path so other apps can see the file.
            MediaScannerConnection.scanFile(this, new String[]{directory.toString()}, null,
                    null);
        }catch (Exception ex){
            // Shows the exception message itself, which can be null.
            Toast.makeText(
                    getApplicationContext(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
        // Any failure in this block ends in a short Toast and a normal return, so callers cannot
        // tell whether the file was written.
        try {
            e.o.m workbook = e.j.a(directory);

            // Create a sheet
            e.o.l sheet = workbook.b("my sheet", 0);
            e.o.i headerStyle = new e.o.i();
            headerStyle.X(e.m.e_2.l);
            headerStyle.U(e.m.a_2.d);
            headerStyle.Y(e.m.b_2.b, e.m.c_2.e);
            e.o.i dataStyle = new e.o.i();
            dataStyle.X(e.m.e_2.k);
            dataStyle.U(e.m.a_2.d);
            dataStyle.Y(e.m.b_2.b, e.m.c_2.e);
            // Data values use i+1 as their second argument, so they never share an index with the
            // header values created below with 0.
            for (int i = 0; i < rows.size(); i++){
                // Strips the unit suffix: with unit "SR", "250 SR" becomes "250"; an amount
                // without " SR" is left unchanged.
                e.o.o.k cell2 = new e.o.d_2(1, i+1, rows.get(i).amount.replace(" " + unit,""));
                sheet.b(cell2);
                cell2.o(dataStyle);
            }
            // Header values are created after the data loop, but their index 0 keeps them in the
            // first row.
            e.o.o.k cell3 = new e.o.d_2(1, 0, amount);
            e.o.o.k cell1 = new e.o.d_2(0, 0, item);
            e.o.o.k cell4 = new e.o.d_2(2, 0, quantity);
            sheet.b(cell3);
            sheet.b(cell1);
            sheet.b(cell4);
            cell3.o(headerStyle);
            cell1.o(headerStyle);
            cell4.o(headerStyle);
            sheet.e(0, 20);
            sheet.e(1, 20);
            sheet.e(2, 20);

            // Write the workbook and close it
            workbook.c();
            workbook.a();
            Toast.makeText(getApplicationContext(),
                    "تم حفظ الملف باسم :  " + name,
                    Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // Prints the stack trace and shows a short generic message rather than the exception
            // text.
            e.printStackTrace();
            Toast.makeText(
                    getApplicationContext(), "IO Exception",
                    Toast.LENGTH_SHORT).show();
        } catch (r1 e) {
            e.printStackTrace();
            Toast.makeText(
                    getApplicationContext(), "Rows Exceeded Exception",
                    Toast.LENGTH_SHORT).show();

        } catch (e.o.n e) {
            e.printStackTrace();
            Toast.makeText(
                    getApplicationContext(), "Write Exception",
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Writes entries as three columns: a running number starting at 1, the label and the value.
     * Unlike the other export methods, its path setup is outside any try, and the media scan runs
     * only after the write succeeds.
     */
    public void exportEntriesSheet(String name,String nb,String item,String amount) {
        // A null dir throws here, and the exception escapes this method instead of producing a
        // Toast.
        dir.mkdirs();
        File directory = new File(dir.getPath(), "Reports");
        directory.mkdirs();
        File excelDir = new File(directory.getPath(), "Excel");
        excelDir.mkdirs();
        // file points at <dir>/Reports/Excel/<name>; the set* permission calls run before the file
        // is written.
        File file = new File(excelDir.getPath(), name);
        file.setExecutable(true);
        file.setReadable(true);
        file.setWritable(true);
        // Create a WritableWorkbook object
        try {
            e.o.m workbook = e.j.a(file);

            // Create a sheet
            e.o.l sheet = workbook.b("my sheet", 0);
            e.o.i headerStyle = new e.o.i();
            headerStyle.X(e.m.e_2.l);
            headerStyle.U(e.m.a_2.d);
            headerStyle.Y(e.m.b_2.b, e.m.c_2.e);
            e.o.i dataStyle = new e.o.i();
            dataStyle.X(e.m.e_2.k);
            dataStyle.U(e.m.a_2.d);
            dataStyle.Y(e.m.b_2.b, e.m.c_2.e);
            // One row per entry: entries with 3 items fill indices 1 to 3 under the header at 0.
            for (int i = 0; i < entries.size(); i++){
                e.o.o.k value_cell = new e.o.d_2(2, i+1, entries.get(i).value);
                e.o.o.k label_cell = new e.o.d_2(1, i+1, entries.get(i).label);
                // The sequence number is stored as text, built by concatenating with an empty
                // string.
                e.o.o.k num = new e.o.d_2(0, i+1, ""+(i+1));
                sheet.b(value_cell);
                sheet.b(label_cell);
                sheet.b(num);
                // The number and value use headerStyle and the label uses dataStyle.
                value_cell.o(headerStyle);
                label_cell.o(dataStyle);
                num.o(headerStyle);
            }
            e.o.o.k cell0 = new e.o.d_2(0, 0, nb);
            e.o.o.k cell1 = new e.o.d_2(1, 0, item);
            e.o.o.k cell2 = new e.o.d_2(2, 0, amount);

            sheet.b(cell0);
            sheet.b(cell1);
            sheet.b(cell2);

            cell0.o(headerStyle);
            cell1.o(headerStyle);
            cell2.o(headerStyle);

            sheet.e(0, 20);
            sheet.e(1, 20);
            sheet.e(2, 20);

            // Write the workbook and close it
            workbook.c();
            workbook.a();
            // Running the scan after the write means the scanner sees the finished file.
            MediaScannerConnection.scanFile(this, new String[]{file.toString()}, null,
                    null);
            Toast.makeText(getApplicationContext(),
                    "تم حفظ الملف باسم :  " + name,
                    Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(
                    getApplicationContext(), "IO Exception",
                    Toast.LENGTH_SHORT).show();
        } catch (r1 e) {
            e.printStackTrace();
            Toast.makeText(
                    getApplicationContext(), "Rows Exceeded Exception",
                    Toast.LENGTH_SHORT).show();

        } catch (e.o.n e) {
            e.printStackTrace();
            Toast.makeText(
                    getApplicationContext(), "Write Exception",
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Writes rows as four columns: sequence number, name, details and amount without its unit.
     * Headers nb, item, data and amount sit at indices 0, 1, 2 and 3.
     */
    public void exportDetailedSheet(String name,String nb,String item, String data,String amount){
        File directory = null;
        // Same path setup and error handling as exportSimpleSheet, including a scan that runs
        // before the file is written.
        try {
            dir.mkdirs();
            directory = new File(dir.getPath(), "Reports");
            directory.mkdirs();
            File excelDir = new File(directory.getPath(), "Excel");
            excelDir.mkdirs();
            directory = new File(excelDir.getPath(), name);
            directory.setExecutable(true);
            directory.setReadable(true);
            directory.setWritable(true);
            MediaScannerConnection.scanFile(this, new String[]{directory.toString()}, null,
                    null);
        }catch (Exception ex){
            Toast.makeText(
                    getApplicationContext(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
        // Create a WritableWorkbook object
        try {
            e.o.m workbook = e.j.a(directory);

            // Create a sheet
            e.o.l sheet = workbook.b("my sheet", 0);
            e.o.i headerStyle = new e.o.i();
            headerStyle.X(e.m.e_2.l);
            headerStyle.U(e.m.a_2.d);
            headerStyle.Y(e.m.b_2.b, e.m.c_2.e);
            e.o.i dataStyle = new e.o.i();
            dataStyle.X(e.m.e_2.k);
            dataStyle.U(e.m.a_2.d);
            dataStyle.Y(e.m.b_2.b, e.m.c_2.e);
            // Each InvoiceItem adds one row at index i+1; an empty rows list leaves only the
            // header row.
            for (int i = 0; i < rows.size(); i++){
                e.o.o.k num = new e.o.d_2(0, i+1, ""+(i+1));
                e.o.o.k item_cell = new e.o.d_2(1, i+1, rows.get(i).name);
                e.o.o.k data_cell = new e.o.d_2(2, i+1, rows.get(i).details);
                // The unit suffix is removed so only the number remains, as in exportSimpleSheet.
                e.o.o.k price_cell = new e.o.d_2(3, i+1, rows.get(i).amount.replace(" " + unit,""));
                sheet.b(num);
                sheet.b(item_cell);
                sheet.b(data_cell);
                sheet.b(price_cell);
                num.o(headerStyle);
                item_cell.o(dataStyle);
                data_cell.o(headerStyle);
                price_cell.o(dataStyle);
            }
            // The header values are created in a different order from their indices, but each
            // index matches the data column it sits above.
            e.o.o.k cell4 = new e.o.d_2(1, 0, item);
            e.o.o.k cell0 = new e.o.d_2(0, 0, nb);
            e.o.o.k cell2 = new e.o.d_2(3, 0, amount);
            e.o.o.k cell3 = new e.o.d_2(2, 0, data);

            sheet.b(cell4);
            sheet.b(cell0);
            sheet.b(cell2);
            sheet.b(cell3);

            cell4.o(headerStyle);
            cell0.o(headerStyle);
            cell2.o(headerStyle);
            cell3.o(headerStyle);


            sheet.e(1, 20);
            sheet.e(3, 15);

            // Write the workbook and close it
            workbook.c();
            workbook.a();
            Toast.makeText(getApplicationContext(),
                    "تم حفظ الملف باسم :  " + name,
                    Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(
                    getApplicationContext(), "IO Exception",
                    Toast.LENGTH_SHORT).show();
        } catch (r1 e) {
            e.printStackTrace();
            Toast.makeText(
                    getApplicationContext(), "Rows Exceeded Exception",
                    Toast.LENGTH_SHORT).show();

        } catch (e.o.n e) {
            e.printStackTrace();
            Toast.makeText(
                    getApplicationContext(), "Write Exception",
                    Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Writes rows as four columns: sequence number, label, name with a fixed prefix removed, and
     * amount without its unit.
     */
    public void exportPaymentsSheet(String name,String nb,String item, String data,String amount) {
        // Create a WritableWorkbook object
        File directory = null;
        try {
            dir.mkdirs();
            directory = new File(dir.getPath(), "Reports");
            directory.mkdirs();
            File excelDir = new File(directory.getPath(), "Excel");
            excelDir.mkdirs();
            directory = new File(excelDir.getPath(), name);
            directory.setExecutable(true);
            directory.setReadable(true);
            directory.setWritable(true);
            MediaScannerConnection.scanFile(this, new String[]{directory.toString()}, null,
                    null);
        }catch (Exception ex){
            Toast.makeText(
                    getApplicationContext(), ex.getMessage(),
                    Toast.LENGTH_LONG).show();
        }
        try {
            e.o.m workbook = e.j.a(directory);

            // Create a sheet
            e.o.l sheet = workbook.b("my sheet", 0);
            e.o.i headerStyle = new e.o.i();
            headerStyle.X(e.m.e_2.l);
            headerStyle.U(e.m.a_2.d);
            headerStyle.Y(e.m.b_2.b, e.m.c_2.e);
            e.o.i dataStyle = new e.o.i();
            dataStyle.X(e.m.e_2.k);
            dataStyle.U(e.m.a_2.d);
            dataStyle.Y(e.m.b_2.b, e.m.c_2.e);
            // Index 1 holds the label and index 2 the stripped name, while the header parameters
            // below put item at 1 and data at 2.
            for (int i = 0; i < rows.size(); i++){
                e.o.o.k num = new e.o.d_2(0, i+1, ""+(i+1));
                // Removes a fixed prefix from the name, so only the remaining text is written;
                // names without that prefix are written unchanged.
                e.o.o.k item_cell = new e.o.d_2(2, i+1, rows.get(i).name.replace("فاتورة رقم: ",""));
                // The label takes index 1 here, while in exportDetailedSheet index 1 holds the
                // name.
                e.o.o.k data_cell = new e.o.d_2(1, i+1, rows.get(i).label);
                e.o.o.k price_cell = new e.o.d_2(3, i+1, rows.get(i).amount.replace(" " + unit,""));
                sheet.b(num);
                sheet.b(item_cell);
                sheet.b(data_cell);
                sheet.b(price_cell);
                num.o(headerStyle);
                item_cell.o(headerStyle);
                data_cell.o(dataStyle);
                price_cell.o(dataStyle);
            }
            // Same header layout as exportDetailedSheet: nb at 0, item at 1, data at 2 and amount
            // at 3.
            e.o.o.k cell4 = new e.o.d_2(1, 0, item);
            e.o.o.k cell0 = new e.o.d_2(0, 0, nb);
            e.o.o.k cell2 = new e.o.d_2(3, 0, amount);
            e.o.o.k cell3 = new e.o.d_2(2, 0, data);

            sheet.b(cell4);
            sheet.b(cell0);
            sheet.b(cell2);
            sheet.b(cell3);

            cell4.o(headerStyle);
            cell0.o(headerStyle);
            cell2.o(headerStyle);
            cell3.o(headerStyle);


            sheet.e(1, 10);
            sheet.e(3, 15);

            // Write the workbook and close it
            workbook.c();
            workbook.a();
            Toast.makeText(getApplicationContext(),
                    "تم حفظ الملف باسم :  " + name,
                    Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // Failures are reported the same way as in the other export methods: a stack trace and
            // a short Toast, with no value returned to the caller.
            e.printStackTrace();
            Toast.makeText(
                    getApplicationContext(), "IO Exception",
                    Toast.LENGTH_SHORT).show();
        } catch (r1 e) {
            e.printStackTrace();
            Toast.makeText(
                    getApplicationContext(), "Rows Exceeded Exception",
                    Toast.LENGTH_SHORT).show();

        } catch (e.o.n e) {
            e.printStackTrace();
            Toast.makeText(
                    getApplicationContext(), "Write Exception",
                    Toast.LENGTH_SHORT).show();

        }
    }

}
