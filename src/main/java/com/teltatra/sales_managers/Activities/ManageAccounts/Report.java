/*
 * Shows one of many business reports for a chosen period, lets the user narrow the list by text or
 * change the period, and exports the report as a PDF that is opened in an external viewer.
 * onCreate reads the report key, period and dates from the application object and calls
 * loadReportData. That method fills either items (shown by SixFieldAdapter) or storeItems
 * (PlainTextRowAdapter) and sets total, discount, tax and netTotal. The mode field tells the
 * search watcher and the click handler which list to read. Exporting goes through
 * ensureStoragePermission to exportCurrentReport, which picks an export method by key; each method
 * writes an A4 table under outputDir/Reports.
 */
package com.teltatra.sales_managers.Activities.ManageAccounts;

import app.model.InvoiceRow;
import app.model.InvoiceItem;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Activities.Customers.Customers_remain_invoices;
import com.teltatra.sales_managers.Activities.Show_invoice;
import com.teltatra.sales_managers.Activities.Tagers.Tagers_remain_invoices;
import com.teltatra.sales_managers.Classes.Global_Varible;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import app.adapter.PlainTextRowAdapter;
import app.adapter.SixFieldAdapter;
import base.BaseActivity;
import app.database.StoreDatabase;

/**
 * Activity whose state lives in fields: the report key and period chosen on another screen, the
 * loaded rows, the computed totals and the search results. loadReportData writes them, and the
 * search watcher, click handler and PDF exports read them later. An export therefore reflects the
 * last load instead of querying again; only the period caption dates are fetched anew through
 * dataProvider.
 */
public class Report extends BaseActivity {

    /**
     * Built with this activity as context when the instance is created. Every report query, the
     * date range printed on PDFs and the name-to-id lookups in the click handler go through it.
     */
    StoreDatabase dataProvider = new StoreDatabase(this);
    /**
     * Assigned in onCreate by casting the application context. Carries the shop header, report
     * key, period, dates and the selected name across screens, and receives the selected id or
     * supplier before a detail screen is started.
     */
    Global_Varible appState;
    TextView totalLabel;
    /**
     * Period key such as today, yesterday, last7Day, thisMo, last30Day, lastMo, lifeTime or
     * custom. It is set in onCreate, by the filter menu and by the custom-date dialog. Every
     * export passes the current value to getDateRange, so the PDF caption follows the latest
     * filter.
     */
    String period;
    /**
     * InvoiceRow rows for the reports read in mode 1, also used by the footer totals. Exports read
     * this full list, not the search result, so a PDF holds every row even while the screen shows
     * a filtered subset.
     */
    ArrayList items = new ArrayList();
    /**
     * InvoiceItem rows for the reports that switch mode to 3 or 33. exportBalancePdf and
     * exportSalesItemsPdf read this list instead of items.
     */
    ArrayList storeItems = new ArrayList();
    /**
     * Current search hits from items. The click handler treats a non-empty list as the list on
     * screen and indexes into it with the clicked position, so it has to be cleared whenever the
     * full list is shown again.
     */
    ArrayList filteredItems = new ArrayList();
    /**
     * Search hits from storeItems, used the same way as filteredItems for mode 3 clicks.
     */
    ArrayList filteredStoreItems = new ArrayList();
    AutoCompleteTextView searchField;
    ListView listView;
    LinearLayout footerLayout;
    Button filterButton;
    TextView periodLabel;
    RelativeLayout bannerLayout;
    ViewGroup.LayoutParams layoutParams;
    /**
     * Selects which list search and clicks work on: 1 for items, 3 for storeItems matched by
     * title, 33 for storeItems matched after a date prefix is stripped. Only loadReportData
     * changes it. Because reportType is assigned only in onCreate, the value set by the first load
     * stays for the life of the screen.
     */
    int mode = 1;
    String reportType;
    /**
     * Export runs only while this is 0. The options menu sets it to 0 just before asking for
     * permission, and no shown code sets any other value.
     */
    int exportPending;
    /**
     * Calendar objects. It starts as a copy of the application's dates for the first load and is
     * then cleared. Afterwards it collects the custom dialog's picks in order: the start date at
     * index 0, then the end date at index 1.
     */
    ArrayList selectedDates = new ArrayList();
    /**
     * Dates passed with period to getDateRange when a PDF prints its period caption. It is a
     * separate copy, so clearing selectedDates after the first load does not empty it. The custom
     * dialog replaces it with the newly chosen range.
     */
    ArrayList baseDates = new ArrayList();
    Dialog dateDialog;
    TextView nameLabel;
    TextView phoneLabel;
    TextView addressLabel;
    RelativeLayout summaryLayout;
    /**
     * Custom-date dialog progress: 0 while waiting for the start date, 1 while waiting for the end
     * date. It goes back to 0 after the end date is used, or when cancel is pressed on the second
     * pick.
     */
    int dialogStep = 0;
    /**
     * Currency text read from the database. Row amounts carry it as a trailing space plus this
     * text, so every parse and every PDF cell first removes " " + currency.
     */
    String currency;
    /**
     * Tax summed for the sellsDetals and customersItems footers. A PDF adds a tax row only when
     * this value is non-zero.
     */
    Double tax = 0.0d;
    /**
     * Net figure as text. For sellsDetals and customersItems it is produced by decimalFormat; for
     * profitsDetals it is a raw double string. The exports that print it parse it again, so it
     * must stay a plain number without currency text.
     */
    String netTotal = "0";
    /**
     * Discount total as text from the database. PDFs print it as given; the footer arithmetic
     * parses it.
     */
    String discount = "0";
    /**
     * Sum used by the footers and by export totals. It is recomputed on each load only for the
     * report types that show a footer or a store total.
     */
    Double total = 0.0d;
    int selectionIndex = 0;
    String[] reportTitles = new String[24]; // Replaced in onCreate() with key/title pairs
    DecimalFormat decimalFormat;
    /**
     * Base folder for exports; each PDF goes into its Reports subfolder. onCreate chooses it by
     * API level.
     */
    File outputDir;
    SimpleDateFormat dateFormat;
    /**
     * Time stamp used in export file names; the dot between hours and minutes keeps colons out of
     * the name.
     */
    SimpleDateFormat dateTimeDotFormat;
    /**
     * Day-first format for the period caption printed on PDFs, unlike the year-first format shown
     * on screen.
     */
    SimpleDateFormat displayDateFormat;
    /**
     * Font file handed to every FontFactory.getFont call. It is paired with the IDENTITY_H
     * encoding so that Arabic text in titles and cells can be drawn.
     */
    String fontPath = "assets/DejaVuSans.ttf";

    /**
     * Sets up the screen once: forces an English locale, builds the title table, binds views,
     * loads the first report, then installs the filter menu and the search watcher. The order
     * matters. The formatters are created after the locale change so they use Latin digits. The
     * search watcher is added after the first load, so the setText call inside loadReportData does
     * not trigger it at that point.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_prepare_report);
        
        // Any exception during setup shows its message as a toast and closes the screen. This
        // covers a failed cast of the application object and an empty first-load result for the
        // key that reads the last row.
        try {
            // Force the English locale
            java.util.Locale locale = new java.util.Locale("en");
            // Locale.getDefault() is read below by the three SimpleDateFormat objects and
            // implicitly by DecimalFormat, so the default must change first. Updating the base
            // context configuration also applies the locale to resources fetched afterwards.
            java.util.Locale.setDefault(locale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = locale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

            // Flat list of 24 key/title pairs, 48 entries. Even positions hold report keys, and
            // the entry right after each key holds its display title. Lookups scan for the key and
            // take the next entry, so each pair must stay adjacent.
            reportTitles = new String[]{
                "sellsDetals", getString(R.string.sells_details),
                "sellsAll",    getString(R.string.sells_summary),
                "sellsitem",   getString(R.string.sells_items_report),
                "sellsRemainInvoice", getString(R.string.unpaid_sell_tickets),
                "sellsInvoices",      getString(R.string.sell_all_tickets),
                "profitsDetals", getString(R.string.profits_details),
                "profitsAll",    getString(R.string.profits_summary_label),
                "profitsItems",  getString(R.string.item_profit_report),
                "customersRemain",    getString(R.string.customer_remaining_balance),
                "customersInvoices",  getString(R.string.customer_invoices),
                "customersItems",     getString(R.string.customer_items_summary),
                "tagersRemain",     getString(R.string.suppliers_remaining_report),
                "tagersInvoices",   getString(R.string.suppliers_tickets),
                "tagersItems",      getString(R.string.supplier_items_report),
                "buysDetals",  getString(R.string.buys_details),
                "buysAll",     getString(R.string.buys_summary),
                "buysitem",    getString(R.string.buys_items_report),
                "buysRemainInvoice",     getString(R.string.unpaid_buy_tickets),
                "buysInvoices",           getString(R.string.buy_all_tickets),
                "storeAll",       getString(R.string.store_purchase_total),
                "storeAll2",       getString(R.string.store_totals),
                "storeChangeCost",   getString(R.string.price_change_movements),
                "cashsDetals",   getString(R.string.cash_details_report_label),
                "cashsAll",  getString(R.string.cash_summary_report_label)
        };

            searchField = findViewById(R.id.search_autoComplete);
            listView = findViewById(R.id.layout_listView);
            filterButton = findViewById(R.id.btn_filter);
            periodLabel = findViewById(R.id.text_today);
            footerLayout = findViewById(R.id.layout_footer);
            totalLabel = findViewById(R.id.text_total);
            bannerLayout = findViewById(R.id.backShowReportLayout);
            nameLabel = findViewById(R.id.text_name);
            phoneLabel = findViewById(R.id.text_phone);
            addressLabel = findViewById(R.id.text_address);
            summaryLayout = findViewById(R.id.layout_summary);
            // The application class must be Global_Varible for this cast to succeed; a failure
            // lands in the catch below.
            appState = (Global_Varible) getApplicationContext();

            // The footer stays hidden until a report that totals its rows finds at least one row.
            footerLayout.setVisibility(View.INVISIBLE);
            summaryLayout.setVisibility(View.VISIBLE);
            // Shop name, phone and address from the application object fill the header block above
            // the list.
            nameLabel.setText(appState.getShopName());
            phoneLabel.setText(appState.getShopPhone());
            addressLabel.setText(appState.getShopAddress());
            searchField.setHint(appState.getSearchHint());

            // Year-first date used in the on-screen label for a custom range.
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            dateTimeDotFormat = new SimpleDateFormat("yyyy-MM-dd (HH.mm)", Locale.getDefault());
            displayDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());

            // Keeps at most two decimals and drops trailing zeros: 12.50 prints 12.5, 3.456 prints
            // 3.46 and 7.0 prints 7.
            decimalFormat = new DecimalFormat("0.##");
            currency = dataProvider.getSpare1();
            period = appState.getPeriod();
            // Copied, so later changes to this list leave the application's own list untouched.
            selectedDates = new ArrayList(appState.getDates());
            // Second copy kept for the PDF period caption, because selectedDates is cleared right
            // after the first load.
            baseDates = new ArrayList(selectedDates);
            reportType = appState.getReportType();
            String title = "التقارير";
            // Scans the pairs for the report key; on a match, the following entry is the title. If
            // nothing matches, the default caption set just above stays.
            for (int i = 0; i < 48; i++) {
                if (reportTitles[i].equals(reportType)) {
                    title = reportTitles[i + 1];
                    break;
                }
            }
            setActionBarTitle(title);
            // For custom, both dates are shown as yyyy-MM-dd separated by a colon, which needs at
            // least two entries in selectedDates. Every other known key shows a fixed string
            // resource. An unknown key leaves the layout's own text.
            if (period.equals("custom")) {
                periodLabel.setText(dateFormat.format(((Calendar) selectedDates.get(0)).getTime()) + "  :   " + dateFormat.format(((Calendar) selectedDates.get(1)).getTime()));
            } else if (period.equals("today")) {
                periodLabel.setText(getString(R.string.today_label));
            } else if (period.equals("yesterday")) {
                periodLabel.setText(getString(R.string.yesterday_label));
            } else if (period.equals("last7Day")) {
                periodLabel.setText(getString(R.string.last7_days_label));
            } else if (period.equals("thisMo")) {
                periodLabel.setText(getString(R.string.this_month_label));
            } else if (period.equals("last30Day")) {
                periodLabel.setText(getString(R.string.last30_days_label));
            } else if (period.equals("lastMo")) {
                periodLabel.setText(getString(R.string.last_month_label));
            } else if (period.equals("lifeTime")) {
                periodLabel.setText(getString(R.string.lifetime_label));
            }
            // The first load uses the dates from the application object; later loads come from the
            // filter menu or the date dialog.
            loadReportData(period, selectedDates, reportType);
            // Emptied so the custom-date dialog appends its start pick at index 0 and its end pick
            // at index 1.
            if (selectedDates != null) {
                selectedDates.clear();
            }
            setupFilterMenu();
            setupSearchFilter();
            // Above API 29 the folder is the app's own Documents directory, which needs no storage
            // permission. On older versions it is an app-named folder at the root of shared
            // external storage, and WRITE_EXTERNAL_STORAGE must be granted before writing there.
            if (Build.VERSION.SDK_INT > 29) {
                outputDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), getString(R.string.app_name));
            } else {
                outputDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
            }
            // Keeps the soft keyboard closed on entry even though the search field can take focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Inflates the menu that holds the export action.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_image, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The export action resets the pending flag and then checks storage access. The PDF is written
     * only after that check succeeds, possibly later in the permission callback. Other items fall
     * through to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.export_button) {
            exportPending = 0;
            ensureStoragePermission();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the answer to the storage request made with code 200. The export runs only when the
     * first result is a grant. A denial, an empty result array from a cancelled request, or any
     * other request code does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 200: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (exportPending == 0) {
                        exportCurrentReport();
                    }
                }
            }
            break;
        }
    }

    /**
     * Entry point for every export. Both the immediate path and the permission-callback path check
     * exportPending before calling exportCurrentReport, so neither one exports on its own.
     */
    public void ensureStoragePermission() {
        // On API 30 and above no storage permission is requested before exporting.
        if (Build.VERSION.SDK_INT > 29) {
            if (exportPending == 0) {
                exportCurrentReport();
            }
        } else {
            // requestPermissions returns at once; the grant or denial arrives later in
            // onRequestPermissionsResult with request code 200.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            } else {
                if (exportPending == 0) {
                    exportCurrentReport();
                }
            }
        }
    }

    /**
     * Writes a seven-column invoice-line table for sellsDetals and buysDetals, adds summary rows,
     * then opens the file. Columns left to right: line total (amount), price (extra), quantity
     * (status), item name (subtitle), invoice number (title without its prefix), date, running
     * index. Header strings and summary values come from exportCurrentReport; the rows come from
     * items. Unlike the other exporters, it shows a toast on file or document errors.
     */
    public void exportDetailedSalesPdf(String filename, String title, String index, String date, String invoiceNum, String itemName, String quantity, String price, String totalHeader, String totalVal, String discountVal, String netVal) {
        // A4 page with 20-point left and right margins and 50-point top and bottom margins.
        Document document = new Document(PageSize.A4, 20, 20, 50, 50);
        // Creates the base folder and the Reports subfolder on demand; mkdirs on an existing
        // folder simply returns false.
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        File dir = new File(outputDir.getPath(), "Reports");
        dir.mkdirs();
        // The caller's file name carries a minute stamp. Exporting twice in the same minute
        // therefore targets the same path, and FileOutputStream overwrites the earlier file.
        File outputFile = new File(dir.getPath(), filename);
        try {
            // Binds the writer to the document. open must follow this call and must happen before
            // anything is added.
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            document.open();

            // 13-point cell font and 16-point bold title font, both using IDENTITY_H so Arabic
            // glyphs can be placed.
            Font cellFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13);
            Font titleFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 16, Font.BOLD);

            // Asks the database to turn the period key and baseDates into a range; the first two
            // Calendar entries are printed as start and end. For lifeTime the dates are still
            // computed but replaced by a fixed caption.
            ArrayList dates = dataProvider.getDateRange(period, baseDates);
            String startDate = displayDateFormat.format(((Calendar) dates.get(0)).getTime());
            String endDate = displayDateFormat.format(((Calendar) dates.get(1)).getTime());
            String timeRange = "فى الفترة :" + (period.equals("lifeTime") ? "مدي العمل" : startDate + " : " + endDate);

            // One-column title block. The cell is added once before any phrase is set, giving an
            // empty first row, then again after the title and after the period caption are set.
            // The 25-point spacing separates this block from the data table.
            PdfPTable pdfPTable = new PdfPTable(1);
            PdfPCell pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(pdfPCell);
            pdfPTable.setSpacingAfter(25);
            pdfPCell.setPhrase(new Phrase(title, titleFont));
            pdfPTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase(timeRange, titleFont));
            pdfPTable.addCell(pdfPCell);
            document.add(pdfPTable);

            // Seven columns share the page width in the proportion 6:5:4:7:3:4:2, 31 parts in
            // total. The item-name column gets 7/31 of the width, about 23 percent, and the index
            // column 2/31, about 6 percent.
            PdfPTable dataTable = new PdfPTable(7);
            dataTable.setWidths(new int[]{6, 5, 4, 7, 3, 4, 2});
            dataTable.setWidthPercentage(100);
            // The default cell styles every value added as a plain string below. Only the
            // item-name column, which can hold Arabic text, gets an explicit cell with cellFont.
            dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            dataTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            // Headers are added in the same order as each row's cells, total first and index last.
            // With the table laid out left to right, the index ends up in the rightmost column,
            // which suits right-to-left reading.
            ArrayList headerRow = new ArrayList();
            headerRow.add(totalHeader);
            headerRow.add(price);
            headerRow.add(quantity);
            headerRow.add(itemName);
            headerRow.add(invoiceNum);
            headerRow.add(date);
            headerRow.add(index);
            for (int h = 0; h < headerRow.size(); h++) {
                pdfPCell = new PdfPCell(new Phrase(headerRow.get(h).toString(), cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                pdfPCell.setFixedHeight(25);
                dataTable.addCell(pdfPCell);
            }

            // i is incremented before the index cell is added, so numbering starts at 1: the first
            // row gets 1, the tenth gets 10.
            int i = 0;
            while (i < items.size()) {
                pdfPCell = new PdfPCell(new Phrase(((InvoiceRow) items.get(i)).subtitle, cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setFixedHeight(20);
                // amount ends with a space and the currency text. Removing that suffix leaves the
                // bare number, so an amount of "150 " + currency prints 150.
                dataTable.addCell(((InvoiceRow) items.get(i)).amount.replace(" " + currency, ""));
                dataTable.addCell(((InvoiceRow) items.get(i)).extra);
                dataTable.addCell(((InvoiceRow) items.get(i)).status);
                dataTable.addCell(pdfPCell);
                // Strips the fixed invoice-number prefix from title, leaving only the number in
                // this column.
                dataTable.addCell(((InvoiceRow) items.get(i)).title.replace("فاتورة رقم: ", ""));
                dataTable.addCell(((InvoiceRow) items.get(i)).date);
                i++;
                dataTable.addCell("" + i);
            }

            // Summary rows: value cell followed by its label and empty filler cells
            pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPCell.setFixedHeight(20);
            // Value cells use the default font, which is enough for the numeric text passed in;
            // the labels next to them use cellFont.
            pdfPCell.setPhrase(new Phrase(totalVal));
            pdfPCell.setBorder(Rectangle.BOX);
            dataTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase("الاجمالى", cellFont));
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            dataTable.addCell(pdfPCell);
            // One value cell, one label cell and five blanks make seven cells, exactly one row of
            // the seven-column table. Changing the filler count would shift every following
            // summary cell into the wrong column.
            for (int j = 0; j < 5; j++) {
                pdfPCell.setPhrase(new Phrase(""));
                pdfPCell.setBorder(Rectangle.NO_BORDER);
                dataTable.addCell(pdfPCell);
            }

            // Purchase details end after the total row. Other reports also get a discount row, an
            // optional tax row and the net amount.
            if (!reportType.equals("buysDetals")) {
                pdfPCell.setPhrase(new Phrase(discountVal));
                pdfPCell.setBorder(Rectangle.BOX);
                dataTable.addCell(pdfPCell);
                pdfPCell.setPhrase(new Phrase("الخصومات", cellFont));
                pdfPCell.setBorder(Rectangle.NO_BORDER);
                dataTable.addCell(pdfPCell);
                for (int j = 0; j < 5; j++) {
                    pdfPCell.setPhrase(new Phrase(""));
                    pdfPCell.setBorder(Rectangle.NO_BORDER);
                    dataTable.addCell(pdfPCell);
                }

                // tax is a boxed Double, and comparing it with 0 unboxes it. The tax row therefore
                // appears only when the last load set a non-zero tax, as sellsDetals does when the
                // database reports tax.
                if (tax != 0) {
                    pdfPCell.setPhrase(new Phrase(decimalFormat.format(tax)));
                    pdfPCell.setBorder(Rectangle.BOX);
                    dataTable.addCell(pdfPCell);
                    pdfPCell.setPhrase(new Phrase("الضريبة", cellFont));
                    pdfPCell.setBorder(Rectangle.NO_BORDER);
                    dataTable.addCell(pdfPCell);
                    for (int j = 0; j < 5; j++) {
                        pdfPCell.setPhrase(new Phrase(""));
                        pdfPCell.setBorder(Rectangle.NO_BORDER);
                        dataTable.addCell(pdfPCell);
                    }
                }

                pdfPCell.setPhrase(new Phrase(netVal));
                pdfPCell.setBorder(Rectangle.BOX);
                dataTable.addCell(pdfPCell);
                pdfPCell.setPhrase(new Phrase("الصافي", cellFont));
                pdfPCell.setBorder(Rectangle.NO_BORDER);
                dataTable.addCell(pdfPCell);
                for (int j = 0; j < 5; j++) {
                    pdfPCell.setPhrase(new Phrase(""));
                    pdfPCell.setBorder(Rectangle.NO_BORDER);
                    dataTable.addCell(pdfPCell);
                }
            }

            // Left-to-right placement lays out each row's cells in the order they were added, so
            // the first value added is leftmost and the index is rightmost.
            dataTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(dataTable);
            // Closing finishes and flushes the file. The viewer is started only after this, so it
            // never opens a partial document.
            document.addCreationDate();
            document.close();
            // getUriForFile needs a FileProvider registered in the manifest under this exact
            // authority, with a path entry covering the Reports folder. Otherwise it throws
            // IllegalArgumentException.
            Uri pdfUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(outputFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, "application/pdf");
            // The read grant lets the external viewer open the content URI without any storage
            // permission of its own.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (com.itextpdf.text.DocumentException e) {
            System.err.println(e.getMessage());
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes a five-column invoice list for sellsInvoices and buysInvoices, with no summary rows.
     * Columns left to right: invoice total (amount), party name (subtitle), invoice number (title
     * without its prefix), date, index. Page setup, folder, title block and viewer hand-off match
     * the detailed export, but file and document errors are only logged here.
     */
    public void exportInvoicesSummaryPdf(String filename, String title, String index, String date, String invoiceNum, String customerName, String total) {
        Document document = new Document(PageSize.A4, 20, 20, 50, 50);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        File dir = new File(outputDir.getPath(), "Reports");
        dir.mkdirs();
        File outputFile = new File(dir.getPath(), filename);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            document.open();

            Font cellFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13);
            Font titleFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 16, Font.BOLD);

            ArrayList dates = dataProvider.getDateRange(period, baseDates);
            String startDate = displayDateFormat.format(((Calendar) dates.get(0)).getTime());
            String endDate = displayDateFormat.format(((Calendar) dates.get(1)).getTime());
            String timeRange = "فى الفترة :" + (period.equals("lifeTime") ? "مدي العمل" : startDate + " : " + endDate);

            PdfPTable pdfPTable = new PdfPTable(1);
            PdfPCell pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(pdfPCell);
            pdfPTable.setSpacingAfter(25);
            pdfPCell.setPhrase(new Phrase(title, titleFont));
            pdfPTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase(timeRange, titleFont));
            pdfPTable.addCell(pdfPCell);
            document.add(pdfPTable);

            // Proportions 6:7:4:4:2 of 23 parts; the name column gets 7/23 of the width, about 30
            // percent.
            PdfPTable dataTable = new PdfPTable(5);
            dataTable.setWidths(new int[]{6, 7, 4, 4, 2});
            dataTable.setWidthPercentage(100);
            dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            dataTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            ArrayList headerRow = new ArrayList();
            headerRow.add(total);
            headerRow.add(customerName);
            headerRow.add(invoiceNum);
            headerRow.add(date);
            headerRow.add(index);
            for (int h = 0; h < headerRow.size(); h++) {
                pdfPCell = new PdfPCell(new Phrase(headerRow.get(h).toString(), cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                pdfPCell.setFixedHeight(25);
                dataTable.addCell(pdfPCell);
            }

            // Each row adds five cells in header order. The name goes into an explicit cell so it
            // uses the Arabic-capable font; the other values use the default cell.
            int i = 0;
            while (i < items.size()) {
                pdfPCell = new PdfPCell(new Phrase(((InvoiceRow) items.get(i)).subtitle, cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setFixedHeight(20);
                dataTable.addCell(((InvoiceRow) items.get(i)).amount.replace(" " + currency, ""));
                dataTable.addCell(pdfPCell);
                dataTable.addCell(((InvoiceRow) items.get(i)).title.replace("فاتورة رقم: ", ""));
                dataTable.addCell(((InvoiceRow) items.get(i)).date);
                i++;
                dataTable.addCell("" + i);
            }

            dataTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(dataTable);
            document.addCreationDate();
            document.close();
            Uri pdfUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(outputFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (com.itextpdf.text.DocumentException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Writes a six-column per-item profit table for profitsDetals, followed by total, discount and
     * net rows, with no tax row. Columns left to right: profit (amount), cost (extra), sales
     * (status), quantity (title without its sold-quantity prefix), item name (subtitle), index.
     * Errors are only logged.
     */
    public void exportProfitsDetailedPdf(String filename, String title, String index, String itemName, String quantity, String salesTotal, String costTotal, String profitTotal, String totalVal, String discountVal, String netVal) {
        Document document = new Document(PageSize.A4, 20, 20, 50, 50);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        File dir = new File(outputDir.getPath(), "Reports");
        dir.mkdirs();
        File outputFile = new File(dir.getPath(), filename);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            document.open();

            Font cellFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13);
            Font titleFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 16, Font.BOLD);

            ArrayList dates = dataProvider.getDateRange(period, baseDates);
            String startDate = displayDateFormat.format(((Calendar) dates.get(0)).getTime());
            String endDate = displayDateFormat.format(((Calendar) dates.get(1)).getTime());
            String timeRange = "فى الفترة :" + (period.equals("lifeTime") ? "مدي العمل" : startDate + " : " + endDate);

            PdfPTable pdfPTable = new PdfPTable(1);
            PdfPCell pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(pdfPCell);
            pdfPTable.setSpacingAfter(25);
            pdfPCell.setPhrase(new Phrase(title, titleFont));
            pdfPTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase(timeRange, titleFont));
            pdfPTable.addCell(pdfPCell);
            document.add(pdfPTable);

            // Six columns in the proportion 6:5:5:5:7:2, 30 parts in all, so the item-name column
            // takes 7/30 of the width.
            PdfPTable dataTable = new PdfPTable(6);
            dataTable.setWidths(new int[]{6, 5, 5, 5, 7, 2});
            dataTable.setWidthPercentage(100);
            dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            dataTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            ArrayList headerRow = new ArrayList();
            headerRow.add(profitTotal);
            headerRow.add(costTotal);
            headerRow.add(salesTotal);
            headerRow.add(quantity);
            headerRow.add(itemName);
            headerRow.add(index);
            for (int h = 0; h < headerRow.size(); h++) {
                pdfPCell = new PdfPCell(new Phrase(headerRow.get(h).toString(), cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                pdfPCell.setFixedHeight(25);
                dataTable.addCell(pdfPCell);
            }

            int i = 0;
            while (i < items.size()) {
                pdfPCell = new PdfPCell(new Phrase(((InvoiceRow) items.get(i)).subtitle, cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setFixedHeight(20);
                dataTable.addCell(((InvoiceRow) items.get(i)).amount.replace(" " + currency, ""));
                dataTable.addCell(((InvoiceRow) items.get(i)).extra);
                dataTable.addCell(((InvoiceRow) items.get(i)).status);
                // title holds a fixed quantity prefix followed by the number; removing the prefix
                // leaves the bare quantity.
                dataTable.addCell(((InvoiceRow) items.get(i)).title.replace("الكمية المباعة: ", ""));
                dataTable.addCell(pdfPCell);
                i++;
                dataTable.addCell("" + i);
            }

            pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPCell.setFixedHeight(20);
            pdfPCell.setPhrase(new Phrase(totalVal));
            pdfPCell.setBorder(Rectangle.BOX);
            dataTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase("الاجمالى", cellFont));
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            dataTable.addCell(pdfPCell);
            // Value, label and four blanks give six cells, one full row of this table. The
            // discount and net rows below use the same count.
            for (int j = 0; j < 4; j++) {
                pdfPCell.setPhrase(new Phrase(""));
                pdfPCell.setBorder(Rectangle.NO_BORDER);
                dataTable.addCell(pdfPCell);
            }

            // The discount and net rows are always added here, even when the discount is zero.
            pdfPCell.setPhrase(new Phrase(discountVal));
            pdfPCell.setBorder(Rectangle.BOX);
            dataTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase("الخصومات", cellFont));
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            dataTable.addCell(pdfPCell);
            for (int j = 0; j < 4; j++) {
                pdfPCell.setPhrase(new Phrase(""));
                pdfPCell.setBorder(Rectangle.NO_BORDER);
                dataTable.addCell(pdfPCell);
            }

            pdfPCell.setPhrase(new Phrase(netVal));
            pdfPCell.setBorder(Rectangle.BOX);
            dataTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase("الصافي", cellFont));
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            dataTable.addCell(pdfPCell);
            for (int j = 0; j < 4; j++) {
                pdfPCell.setPhrase(new Phrase(""));
                pdfPCell.setBorder(Rectangle.NO_BORDER);
                dataTable.addCell(pdfPCell);
            }

            dataTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(dataTable);
            document.addCreationDate();
            document.close();
            Uri pdfUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(outputFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (com.itextpdf.text.DocumentException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Writes a three-column profit summary for profitsAll in a large 20-point font: a row of the
     * three labels, then the values from items. It has no index column and no summary rows. Every
     * three elements of items fill one table row.
     */
    public void exportProfitSummaryPdf(String filename, String title, String purchases, String sells, String profits) {
        Document document = new Document(PageSize.A4, 20, 20, 50, 50);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        File dir = new File(outputDir.getPath(), "Reports");
        dir.mkdirs();
        File outputFile = new File(dir.getPath(), filename);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            document.open();

            FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13);
            Font titleFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 16, Font.BOLD);
            // 20-point font used for both the headers and the values in this report.
            Font largeFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 20);

            ArrayList dates = dataProvider.getDateRange(period, baseDates);
            String startDate = displayDateFormat.format(((Calendar) dates.get(0)).getTime());
            String endDate = displayDateFormat.format(((Calendar) dates.get(1)).getTime());
            String timeRange = "فى الفترة :" + (period.equals("lifeTime") ? "مدي العمل" : startDate + " : " + endDate);

            PdfPTable pdfPTable = new PdfPTable(1);
            PdfPCell pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(pdfPCell);
            pdfPTable.setSpacingAfter(25);
            pdfPCell.setPhrase(new Phrase(title, titleFont));
            pdfPTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase(timeRange, titleFont));
            pdfPTable.addCell(pdfPCell);
            document.add(pdfPTable);

            PdfPTable dataTable = new PdfPTable(3);
            // Equal 1:1:1 weights give each column a third of the page width.
            dataTable.setWidths(new int[]{1, 1, 1});
            dataTable.setWidthPercentage(100);
            dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            dataTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            ArrayList headerRow = new ArrayList();
            headerRow.add(profits);
            headerRow.add(sells);
            headerRow.add(purchases);
            for (int h = 0; h < headerRow.size(); h++) {
                pdfPCell = new PdfPCell(new Phrase(headerRow.get(h).toString(), largeFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                pdfPCell.setFixedHeight(30);
                dataTable.addCell(pdfPCell);
            }

            // Values are added in reverse list order
            for (int i = items.size() - 1; i >= 0; i--) {
                // Walking backwards places the last element of items under the first header
                // (profits) and the first element under the last header (purchases). With three
                // elements, exactly one row is filled.
                pdfPCell = new PdfPCell(new Phrase(((InvoiceRow) items.get(i)).amount.replace(" " + currency, ""), largeFont));
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                // Value cells are 40 points tall, taller than the 30-point headers, and have no
                // right-to-left setting.
                pdfPCell.setFixedHeight(40);
                dataTable.addCell(pdfPCell);
            }

            dataTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(dataTable);
            document.addCreationDate();
            document.close();
            Uri pdfUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(outputFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (com.itextpdf.text.DocumentException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Writes a five-column per-item table used for profitsItems, buysAll, storeAll and storeAll2,
     * with a closing total row only for the two store reports. Columns left to right: amount
     * without currency, extra, status, subtitle, index. The header meanings differ per caller: for
     * example, purchase price for storeAll and sale price for storeAll2.
     */
    public void exportStockValuePdf(String filename, String title, String index, String itemName, String qty, String unitCost, String subtotal, String totalVal) {
        Document document = new Document(PageSize.A4, 20, 20, 50, 50);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        File dir = new File(outputDir.getPath(), "Reports");
        dir.mkdirs();
        File outputFile = new File(dir.getPath(), filename);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            document.open();

            Font cellFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13);
            Font titleFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 16, Font.BOLD);

            ArrayList dates = dataProvider.getDateRange(period, baseDates);
            String startDate = displayDateFormat.format(((Calendar) dates.get(0)).getTime());
            String endDate = displayDateFormat.format(((Calendar) dates.get(1)).getTime());
            String timeRange = "فى الفترة :" + (period.equals("lifeTime") ? "مدي العمل" : startDate + " : " + endDate);

            PdfPTable pdfPTable = new PdfPTable(1);
            PdfPCell pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(pdfPCell);
            pdfPTable.setSpacingAfter(25);
            pdfPCell.setPhrase(new Phrase(title, titleFont));
            pdfPTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase(timeRange, titleFont));
            pdfPTable.addCell(pdfPCell);
            document.add(pdfPTable);

            // Proportions 6:5:4:7:2 of 24 parts; the subtitle column takes 7/24 of the width.
            PdfPTable dataTable = new PdfPTable(5);
            dataTable.setWidths(new int[]{6, 5, 4, 7, 2});
            dataTable.setWidthPercentage(100);
            dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            dataTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            ArrayList headerRow = new ArrayList();
            headerRow.add(subtotal);
            headerRow.add(unitCost);
            headerRow.add(qty);
            headerRow.add(itemName);
            headerRow.add(index);
            for (int h = 0; h < headerRow.size(); h++) {
                pdfPCell = new PdfPCell(new Phrase(headerRow.get(h).toString(), cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                pdfPCell.setFixedHeight(25);
                dataTable.addCell(pdfPCell);
            }

            // One cell object is reused for every row value and has no fixed height, so rows can
            // grow with their text. Only the subtitle phrase gets the Arabic-capable font.
            PdfPCell rowCell = new PdfPCell();
            rowCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            rowCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            rowCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            int i = 0;
            while (i < items.size()) {
                rowCell.setPhrase(new Phrase(((InvoiceRow) items.get(i)).amount.replace(" " + currency, "")));
                dataTable.addCell(rowCell);
                rowCell.setPhrase(new Phrase(((InvoiceRow) items.get(i)).extra));
                dataTable.addCell(rowCell);
                rowCell.setPhrase(new Phrase(((InvoiceRow) items.get(i)).status));
                dataTable.addCell(rowCell);
                rowCell.setPhrase(new Phrase(((InvoiceRow) items.get(i)).subtitle, cellFont));
                dataTable.addCell(rowCell);
                // The pre-increment both advances the loop and makes the first row's index 1.
                rowCell.setPhrase(new Phrase("" + ++i));
                dataTable.addCell(rowCell);
            }

            // The single | evaluates both comparisons, and either match adds the total row.
            // profitsItems and buysAll pass an empty total and end without this row.
            if (reportType.equals("storeAll") | reportType.equals("storeAll2")) {
                PdfPCell totalCell = new PdfPCell();
                totalCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalCell.setFixedHeight(20);
                totalCell.setPhrase(new Phrase(totalVal));
                totalCell.setBorder(Rectangle.BOX);
                dataTable.addCell(totalCell);
                // The label is chosen by key: stock purchase cost for storeAll, stock sale value
                // for storeAll2.
                String totalText = reportType.equals("storeAll")
                        ? "تكلفة المنتجات بالمخزن"
                        : "اجمالى بيع المنتجات بالمخزن";
                totalCell.setPhrase(new Phrase(totalText, cellFont));
                totalCell.setBorder(Rectangle.NO_BORDER);
                dataTable.addCell(totalCell);
                // Value, label and three blanks make the five cells of one row.
                for (int j = 0; j < 3; j++) {
                    totalCell.setPhrase(new Phrase(""));
                    totalCell.setBorder(Rectangle.NO_BORDER);
                    dataTable.addCell(totalCell);
                }
            }

            dataTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(dataTable);
            document.addCreationDate();
            document.close();
            Uri pdfUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(outputFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (com.itextpdf.text.DocumentException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Writes a four-column table of items bought from the selected supplier for tagersItems, plus
     * one total row. Columns left to right: amount without currency, quantity (extra), item name
     * (subtitle), index. totalVal must be numeric text because it is parsed before printing.
     */
    public void exportTagerItemsPdf(String filename, String title, String index, String itemName, String qty, String totalHeader, String totalVal) {
        Document document = new Document(PageSize.A4, 20, 20, 50, 50);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        File dir = new File(outputDir.getPath(), "Reports");
        dir.mkdirs();
        File outputFile = new File(dir.getPath(), filename);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            document.open();

            // This report embeds the font
            Font cellFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true);
            // The cell font is requested without a size, so the library's default size applies;
            // the title font is 16-point bold.
            Font titleFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, true, 16, Font.BOLD);

            ArrayList dates = dataProvider.getDateRange(period, baseDates);
            String startDate = displayDateFormat.format(((Calendar) dates.get(0)).getTime());
            String endDate = displayDateFormat.format(((Calendar) dates.get(1)).getTime());
            String timeRange = "فى الفترة :" + (period.equals("lifeTime") ? "مدي العمل" : startDate + " : " + endDate);

            PdfPTable pdfPTable = new PdfPTable(1);
            PdfPCell pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(pdfPCell);
            pdfPTable.setSpacingAfter(25);
            pdfPCell.setPhrase(new Phrase(title, titleFont));
            pdfPTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase(timeRange, titleFont));
            pdfPTable.addCell(pdfPCell);
            document.add(pdfPTable);

            // Proportions 6:5:7:2 of 20 parts: the item name gets 35 percent of the width and the
            // index 10 percent.
            PdfPTable dataTable = new PdfPTable(4);
            dataTable.setWidths(new int[]{6, 5, 7, 2});
            dataTable.setWidthPercentage(100);
            dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            dataTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            ArrayList headerRow = new ArrayList();
            headerRow.add(totalHeader);
            headerRow.add(qty);
            headerRow.add(itemName);
            headerRow.add(index);
            for (int h = 0; h < headerRow.size(); h++) {
                pdfPCell = new PdfPCell(new Phrase(headerRow.get(h).toString(), cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                pdfPCell.setFixedHeight(25);
                dataTable.addCell(pdfPCell);
            }

            int i = 0;
            while (i < items.size()) {
                pdfPCell = new PdfPCell(new Phrase(((InvoiceRow) items.get(i)).subtitle, cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setFixedHeight(20);
                dataTable.addCell(((InvoiceRow) items.get(i)).amount.replace(" " + currency, ""));
                dataTable.addCell(((InvoiceRow) items.get(i)).extra);
                dataTable.addCell(pdfPCell);
                i++;
                dataTable.addCell("" + i);
            }

            pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPCell.setFixedHeight(20);
            // The caller passes the raw double as text, and parsing then reformatting trims it:
            // "1234.567" prints 1234.57 and "80.0" prints 80.
            pdfPCell.setPhrase(new Phrase(decimalFormat.format(Double.parseDouble(totalVal))));
            pdfPCell.setBorder(Rectangle.BOX);
            dataTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase("الاجمالى", cellFont));
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            dataTable.addCell(pdfPCell);
            // Value, label and two blanks fill one four-column row.
            for (int j = 0; j < 2; j++) {
                pdfPCell.setPhrase(new Phrase(""));
                pdfPCell.setBorder(Rectangle.NO_BORDER);
                dataTable.addCell(pdfPCell);
            }

            dataTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(dataTable);
            document.addCreationDate();
            document.close();
            Uri pdfUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(outputFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (com.itextpdf.text.DocumentException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Writes a seven-column unpaid-invoice table for sellsRemainInvoice and buysRemainInvoice,
     * with no summary rows. Columns left to right: remaining (amount), paid (extra), invoice total
     * (status), party name (subtitle), invoice number (title without its prefix), date, index.
     */
    public void exportRemainInvoicesPdf(String filename, String title, String index, String date, String invoiceNum, String name, String total, String paid, String remaining) {
        Document document = new Document(PageSize.A4, 20, 20, 50, 50);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        File dir = new File(outputDir.getPath(), "Reports");
        dir.mkdirs();
        File outputFile = new File(dir.getPath(), filename);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            document.open();

            Font cellFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13);
            Font titleFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 16, Font.BOLD);

            ArrayList dates = dataProvider.getDateRange(period, baseDates);
            String startDate = displayDateFormat.format(((Calendar) dates.get(0)).getTime());
            String endDate = displayDateFormat.format(((Calendar) dates.get(1)).getTime());
            String timeRange = "فى الفترة :" + (period.equals("lifeTime") ? "مدي العمل" : startDate + " : " + endDate);

            PdfPTable pdfPTable = new PdfPTable(1);
            PdfPCell pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(pdfPCell);
            pdfPTable.setSpacingAfter(25);
            pdfPCell.setPhrase(new Phrase(title, titleFont));
            pdfPTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase(timeRange, titleFont));
            pdfPTable.addCell(pdfPCell);
            document.add(pdfPTable);

            PdfPTable dataTable = new PdfPTable(7);
            // Proportions 5:5:5:7:3:4:2 of 31 parts; the three money columns are equal at 5/31
            // each.
            dataTable.setWidths(new int[]{5, 5, 5, 7, 3, 4, 2});
            dataTable.setWidthPercentage(100);
            dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            dataTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            ArrayList headerRow = new ArrayList();
            headerRow.add(remaining);
            headerRow.add(paid);
            headerRow.add(total);
            headerRow.add(name);
            headerRow.add(invoiceNum);
            headerRow.add(date);
            headerRow.add(index);
            for (int h = 0; h < headerRow.size(); h++) {
                pdfPCell = new PdfPCell(new Phrase(headerRow.get(h).toString(), cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                pdfPCell.setFixedHeight(25);
                dataTable.addCell(pdfPCell);
            }

            int i = 0;
            while (i < items.size()) {
                pdfPCell = new PdfPCell(new Phrase(((InvoiceRow) items.get(i)).subtitle, cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setFixedHeight(20);
                dataTable.addCell(((InvoiceRow) items.get(i)).amount.replace(" " + currency, ""));
                dataTable.addCell(((InvoiceRow) items.get(i)).extra);
                dataTable.addCell(((InvoiceRow) items.get(i)).status);
                dataTable.addCell(pdfPCell);
                dataTable.addCell(((InvoiceRow) items.get(i)).title.replace("فاتورة رقم: ", ""));
                dataTable.addCell(((InvoiceRow) items.get(i)).date);
                i++;
                dataTable.addCell("" + i);
            }

            dataTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(dataTable);
            document.addCreationDate();
            document.close();
            Uri pdfUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(outputFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (com.itextpdf.text.DocumentException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Writes a four-column table of items sold to the selected customer for customersItems,
     * followed by total, discount, optional tax and net rows. Columns left to right: amount
     * without currency, quantity (extra), item name (subtitle), index. totalVal and netVal are
     * both parsed, so both must be plain numbers.
     */
    public void exportCustomerItemsPdf(String filename, String title, String index, String itemName, String quantity, String totalHeader, String totalVal, String discountVal, String netVal) {
        Document document = new Document(PageSize.A4, 20, 20, 50, 50);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        File dir = new File(outputDir.getPath(), "Reports");
        dir.mkdirs();
        File outputFile = new File(dir.getPath(), filename);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            document.open();

            Font cellFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13);
            Font titleFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 16, Font.BOLD);

            ArrayList dates = dataProvider.getDateRange(period, baseDates);
            String startDate = displayDateFormat.format(((Calendar) dates.get(0)).getTime());
            String endDate = displayDateFormat.format(((Calendar) dates.get(1)).getTime());
            String timeRange = "فى الفترة :" + (period.equals("lifeTime") ? "مدي العمل" : startDate + " : " + endDate);

            PdfPTable pdfPTable = new PdfPTable(1);
            PdfPCell pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(pdfPCell);
            pdfPTable.setSpacingAfter(25);
            pdfPCell.setPhrase(new Phrase(title, titleFont));
            pdfPTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase(timeRange, titleFont));
            pdfPTable.addCell(pdfPCell);
            document.add(pdfPTable);

            PdfPTable dataTable = new PdfPTable(4);
            dataTable.setWidths(new int[]{6, 5, 7, 2});
            dataTable.setWidthPercentage(100);
            dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            dataTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            ArrayList headerRow = new ArrayList();
            headerRow.add(totalHeader);
            headerRow.add(quantity);
            headerRow.add(itemName);
            headerRow.add(index);
            for (int h = 0; h < headerRow.size(); h++) {
                pdfPCell = new PdfPCell(new Phrase(headerRow.get(h).toString(), cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                pdfPCell.setFixedHeight(25);
                dataTable.addCell(pdfPCell);
            }

            int i = 0;
            while (i < items.size()) {
                pdfPCell = new PdfPCell(new Phrase(((InvoiceRow) items.get(i)).subtitle, cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setFixedHeight(20);
                dataTable.addCell(((InvoiceRow) items.get(i)).amount.replace(" " + currency, ""));
                dataTable.addCell(((InvoiceRow) items.get(i)).extra);
                dataTable.addCell(pdfPCell);
                i++;
                dataTable.addCell("" + i);
            }

            pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPCell.setFixedHeight(20);

            // total arrives as raw double text and is reformatted here. netVal already went
            // through decimalFormat in loadReportData, and parsing and formatting it again gives
            // the same text.
            pdfPCell.setPhrase(new Phrase(decimalFormat.format(Double.parseDouble(totalVal))));
            pdfPCell.setBorder(Rectangle.BOX);
            dataTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase("الاجمالى", cellFont));
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            dataTable.addCell(pdfPCell);
            for (int j = 0; j < 2; j++) {
                pdfPCell.setPhrase(new Phrase(""));
                pdfPCell.setBorder(Rectangle.NO_BORDER);
                dataTable.addCell(pdfPCell);
            }

            pdfPCell.setPhrase(new Phrase(discountVal));
            pdfPCell.setBorder(Rectangle.BOX);
            dataTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase("الخصومات", cellFont));
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            dataTable.addCell(pdfPCell);
            for (int j = 0; j < 2; j++) {
                pdfPCell.setPhrase(new Phrase(""));
                pdfPCell.setBorder(Rectangle.NO_BORDER);
                dataTable.addCell(pdfPCell);
            }

            // Same tax rule as the detailed sales export; the amount comes from the customer
            // totals set by loadReportData.
            if (tax != 0) {
                pdfPCell.setPhrase(new Phrase(decimalFormat.format(tax)));
                pdfPCell.setBorder(Rectangle.BOX);
                dataTable.addCell(pdfPCell);
                pdfPCell.setPhrase(new Phrase("الضريبة", cellFont));
                pdfPCell.setBorder(Rectangle.NO_BORDER);
                dataTable.addCell(pdfPCell);
                for (int j = 0; j < 2; j++) {
                    pdfPCell.setPhrase(new Phrase(""));
                    pdfPCell.setBorder(Rectangle.NO_BORDER);
                    dataTable.addCell(pdfPCell);
                }
            }

            pdfPCell.setPhrase(new Phrase(decimalFormat.format(Double.parseDouble(netVal))));
            pdfPCell.setBorder(Rectangle.BOX);
            dataTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase("الصافي", cellFont));
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            dataTable.addCell(pdfPCell);
            // Each summary row is a value, a label and two blanks, four cells, matching the column
            // count.
            for (int j = 0; j < 2; j++) {
                pdfPCell.setPhrase(new Phrase(""));
                pdfPCell.setBorder(Rectangle.NO_BORDER);
                dataTable.addCell(pdfPCell);
            }

            dataTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(dataTable);
            document.addCreationDate();
            document.close();
            Uri pdfUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(outputFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (com.itextpdf.text.DocumentException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Writes a three-column table from storeItems rather than items. It is used by
     * customersRemain, tagersRemain and storeChangeCost, which are the keys that load storeItems.
     * Columns left to right: amount as stored, title, index.
     */
    public void exportBalancePdf(String filename, String title, String index, String entityName, String remaining) {
        Document document = new Document(PageSize.A4, 20, 20, 50, 50);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        File dir = new File(outputDir.getPath(), "Reports");
        dir.mkdirs();
        File outputFile = new File(dir.getPath(), filename);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            document.open();

            Font cellFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13);
            Font titleFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 16, Font.BOLD);

            ArrayList dates = dataProvider.getDateRange(period, baseDates);
            String startDate = displayDateFormat.format(((Calendar) dates.get(0)).getTime());
            String endDate = displayDateFormat.format(((Calendar) dates.get(1)).getTime());
            String timeRange = "فى الفترة :" + (period.equals("lifeTime") ? "مدي العمل" : startDate + " : " + endDate);

            PdfPTable pdfPTable = new PdfPTable(1);
            PdfPCell pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(pdfPCell);
            pdfPTable.setSpacingAfter(25);
            pdfPCell.setPhrase(new Phrase(title, titleFont));
            pdfPTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase(timeRange, titleFont));
            pdfPTable.addCell(pdfPCell);
            document.add(pdfPTable);

            PdfPTable dataTable = new PdfPTable(3);
            // Proportions 6:7:2 of 15 parts; the name column takes 7/15 of the width, just under
            // half.
            dataTable.setWidths(new int[]{6, 7, 2});
            dataTable.setWidthPercentage(100);
            dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            dataTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            ArrayList headerRow = new ArrayList();
            headerRow.add(remaining);
            headerRow.add(entityName);
            headerRow.add(index);
            for (int h = 0; h < headerRow.size(); h++) {
                pdfPCell = new PdfPCell(new Phrase(headerRow.get(h).toString(), cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                pdfPCell.setFixedHeight(25);
                dataTable.addCell(pdfPCell);
            }

            int i = 0;
            while (i < storeItems.size()) {
                pdfPCell = new PdfPCell(new Phrase(((InvoiceItem) storeItems.get(i)).title, cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setFixedHeight(20);
                // InvoiceItem amounts are printed as they are; no currency text is removed here.
                dataTable.addCell(((InvoiceItem) storeItems.get(i)).amount);
                dataTable.addCell(pdfPCell);
                i++;
                dataTable.addCell("" + i);
            }

            dataTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(dataTable);
            document.addCreationDate();
            document.close();
            Uri pdfUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(outputFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (com.itextpdf.text.DocumentException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Writes a four-column table for sellsAll built from storeItems, with no summary rows. Columns
     * left to right: amount as stored, subtitle without currency, title in the Arabic-capable
     * cell, index.
     */
    public void exportSalesItemsPdf(String filename, String title, String index, String itemName, String quantity, String totalNet) {
        Document document = new Document(PageSize.A4, 20, 20, 50, 50);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        File dir = new File(outputDir.getPath(), "Reports");
        dir.mkdirs();
        File outputFile = new File(dir.getPath(), filename);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            document.open();

            Font cellFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13);
            Font titleFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 16, Font.BOLD);

            ArrayList dates = dataProvider.getDateRange(period, baseDates);
            String startDate = displayDateFormat.format(((Calendar) dates.get(0)).getTime());
            String endDate = displayDateFormat.format(((Calendar) dates.get(1)).getTime());
            String timeRange = "فى الفترة :" + (period.equals("lifeTime") ? "مدي العمل" : startDate + " : " + endDate);

            PdfPTable pdfPTable = new PdfPTable(1);
            PdfPCell pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(pdfPCell);
            pdfPTable.setSpacingAfter(25);
            pdfPCell.setPhrase(new Phrase(title, titleFont));
            pdfPTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase(timeRange, titleFont));
            pdfPTable.addCell(pdfPCell);
            document.add(pdfPTable);

            PdfPTable dataTable = new PdfPTable(4);
            dataTable.setWidths(new int[]{6, 4, 7, 2});
            dataTable.setWidthPercentage(100);
            dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            dataTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            ArrayList headerRow = new ArrayList();
            headerRow.add(totalNet);
            headerRow.add(quantity);
            headerRow.add(itemName);
            headerRow.add(index);
            for (int h = 0; h < headerRow.size(); h++) {
                pdfPCell = new PdfPCell(new Phrase(headerRow.get(h).toString(), cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                pdfPCell.setFixedHeight(25);
                dataTable.addCell(pdfPCell);
            }

            int i = 0;
            while (i < storeItems.size()) {
                pdfPCell = new PdfPCell(new Phrase(((InvoiceItem) storeItems.get(i)).title, cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setFixedHeight(20);
                dataTable.addCell(((InvoiceItem) storeItems.get(i)).amount);
                // In this layout the currency is removed from subtitle, not from amount.
                dataTable.addCell(((InvoiceItem) storeItems.get(i)).subtitle.replace(" " + currency, ""));
                dataTable.addCell(pdfPCell);
                i++;
                dataTable.addCell("" + i);
            }

            dataTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(dataTable);
            document.addCreationDate();
            document.close();
            Uri pdfUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(outputFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (com.itextpdf.text.DocumentException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Writes a four-column per-item table for sellsitem and buysitem from items, with no summary
     * rows. Columns left to right: amount without currency, extra, subtitle, index.
     */
    public void exportItemTotalsPdf(String filename, String title, String index, String itemName, String quantity, String totalHeader) {
        Document document = new Document(PageSize.A4, 20, 20, 50, 50);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        File dir = new File(outputDir.getPath(), "Reports");
        dir.mkdirs();
        File outputFile = new File(dir.getPath(), filename);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            document.open();

            Font cellFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13);
            Font titleFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 16, Font.BOLD);

            ArrayList dates = dataProvider.getDateRange(period, baseDates);
            String startDate = displayDateFormat.format(((Calendar) dates.get(0)).getTime());
            String endDate = displayDateFormat.format(((Calendar) dates.get(1)).getTime());
            String timeRange = "فى الفترة :" + (period.equals("lifeTime") ? "مدي العمل" : startDate + " : " + endDate);

            PdfPTable pdfPTable = new PdfPTable(1);
            PdfPCell pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(pdfPCell);
            pdfPTable.setSpacingAfter(25);
            pdfPCell.setPhrase(new Phrase(title, titleFont));
            pdfPTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase(timeRange, titleFont));
            pdfPTable.addCell(pdfPCell);
            document.add(pdfPTable);

            PdfPTable dataTable = new PdfPTable(4);
            dataTable.setWidths(new int[]{6, 4, 7, 2});
            dataTable.setWidthPercentage(100);
            dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            dataTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            ArrayList headerRow = new ArrayList();
            headerRow.add(totalHeader);
            headerRow.add(quantity);
            headerRow.add(itemName);
            headerRow.add(index);
            for (int h = 0; h < headerRow.size(); h++) {
                pdfPCell = new PdfPCell(new Phrase(headerRow.get(h).toString(), cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                pdfPCell.setFixedHeight(25);
                dataTable.addCell(pdfPCell);
            }

            int i = 0;
            while (i < items.size()) {
                pdfPCell = new PdfPCell(new Phrase(((InvoiceRow) items.get(i)).subtitle, cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setFixedHeight(20);
                dataTable.addCell(((InvoiceRow) items.get(i)).amount.replace(" " + currency, ""));
                dataTable.addCell(((InvoiceRow) items.get(i)).extra);
                dataTable.addCell(pdfPCell);
                i++;
                dataTable.addCell("" + i);
            }

            dataTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(dataTable);
            document.addCreationDate();
            document.close();
            Uri pdfUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(outputFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (com.itextpdf.text.DocumentException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Writes a four-column list for customersInvoices, tagersInvoices, cashsDetals and cashsAll.
     * Columns left to right: amount without currency, subtitle without the invoice-number prefix,
     * title, index. The header labels passed in name these columns differently for invoice lists
     * and for cash lists.
     */
    public void exportInvoiceListPdf(String filename, String title, String index, String date, String invoiceNum, String total) {
        Document document = new Document(PageSize.A4, 20, 20, 50, 50);
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        File dir = new File(outputDir.getPath(), "Reports");
        dir.mkdirs();
        File outputFile = new File(dir.getPath(), filename);
        try {
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            document.open();

            Font cellFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13);
            Font titleFont = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 16, Font.BOLD);

            ArrayList dates = dataProvider.getDateRange(period, baseDates);
            String startDate = displayDateFormat.format(((Calendar) dates.get(0)).getTime());
            String endDate = displayDateFormat.format(((Calendar) dates.get(1)).getTime());
            String timeRange = "فى الفترة :" + (period.equals("lifeTime") ? "مدي العمل" : startDate + " : " + endDate);

            PdfPTable pdfPTable = new PdfPTable(1);
            PdfPCell pdfPCell = new PdfPCell();
            pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            pdfPCell.setBorder(Rectangle.NO_BORDER);
            pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            pdfPTable.addCell(pdfPCell);
            pdfPTable.setSpacingAfter(25);
            pdfPCell.setPhrase(new Phrase(title, titleFont));
            pdfPTable.addCell(pdfPCell);
            pdfPCell.setPhrase(new Phrase(timeRange, titleFont));
            pdfPTable.addCell(pdfPCell);
            document.add(pdfPTable);

            PdfPTable dataTable = new PdfPTable(4);
            // Proportions 6:4:6:2 of 18 parts, giving the amount and title columns a third of the
            // width each.
            dataTable.setWidths(new int[]{6, 4, 6, 2});
            dataTable.setWidthPercentage(100);
            dataTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            dataTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            ArrayList headerRow = new ArrayList();
            headerRow.add(total);
            headerRow.add(invoiceNum);
            headerRow.add(date);
            headerRow.add(index);
            for (int h = 0; h < headerRow.size(); h++) {
                pdfPCell = new PdfPCell(new Phrase(headerRow.get(h).toString(), cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                pdfPCell.setFixedHeight(25);
                dataTable.addCell(pdfPCell);
            }

            int i = 0;
            while (i < items.size()) {
                // The invoice-number prefix is removed from subtitle here. That is the same field
                // the click handler reads for customer and supplier invoice lists.
                pdfPCell = new PdfPCell(new Phrase(((InvoiceRow) items.get(i)).subtitle.replace("فاتورة رقم: ", ""), cellFont));
                pdfPCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                pdfPCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                pdfPCell.setFixedHeight(20);
                dataTable.addCell(((InvoiceRow) items.get(i)).amount.replace(" " + currency, ""));
                dataTable.addCell(pdfPCell);
                dataTable.addCell(((InvoiceRow) items.get(i)).title);
                i++;
                dataTable.addCell("" + i);
            }

            dataTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(dataTable);
            document.addCreationDate();
            document.close();
            Uri pdfUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(outputFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(pdfUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (com.itextpdf.text.DocumentException e) {
            System.err.println(e.getMessage());
        }
    }

    /**
     * Picks the export layout and header texts for the current report type. The file name is the
     * report title plus a "yyyy-MM-dd (HH.mm)" stamp, so each export gets its own file down to the
     * minute.
     */
    public void exportCurrentReport() {
        // Same pair lookup as in onCreate, but bounded by the array length. The found title names
        // the file for most keys; the customer, supplier and price-change reports build their own
        // names from the selected name.
        String title = "التقارير";
        for (int i = 0; i < reportTitles.length; i++) {
            if (reportTitles[i].equals(reportType)) {
                title = reportTitles[i + 1];
                break;
            }
        }
        Calendar calendar = Calendar.getInstance();
        String dateStamp = dateTimeDotFormat.format(calendar.getTime());
        // Only this branch skips exporting when there are no rows. Every other key writes a PDF
        // even if its table holds just the headers.
        if (reportType.equals("sellsDetals")) {
            if (!items.isEmpty()) {
                // total is formatted, discount is passed as loaded, and netTotal is parsed and
                // reformatted. With total 1000, tax 140 and discount 50, loadReportData stored
                // netTotal as 1090, which prints unchanged.
                exportDetailedSalesPdf(title + " " + dateStamp + ".pdf", getString(R.string.sells_details),
                        "م", "تاريخ الفاتورة", "فاتورة", "اسم المنتج", "الكمية المباعة",
                        "السعر", "الاجمالى",
                        "" + decimalFormat.format(total), discount, decimalFormat.format(Double.parseDouble(netTotal)));
            }
        } else if (reportType.equals("sellsAll")) {
            // sellsAll keeps its rows in storeItems, so it goes to the layout that reads that
            // list.
            exportSalesItemsPdf(title + " " + dateStamp + ".pdf", getString(R.string.sells_summary), "م",
                    "اسم المنتج", "الكمية المباعة",
                    "الاجمالى");
        } else if (reportType.equals("sellsitem")) {
            exportItemTotalsPdf(title + " " + dateStamp + ".pdf", getString(R.string.sells_items_report), "م",
                    "اسم التصنيف", "الكمية المباعة", "الاجمالى");
        } else if (reportType.equals("sellsRemainInvoice")) {
            exportRemainInvoicesPdf(title + " " + dateStamp + ".pdf", getString(R.string.unpaid_sell_tickets), "م",
                    "تاريخ الفاتورة", "فاتورة", "اسم العميل", "اجمالى الفاتورة",
                    "المبلغ المدفوع",
                    "المبلغ المتبقى");
        } else if (reportType.equals("sellsInvoices")) {
            exportInvoicesSummaryPdf(title + " " + dateStamp + ".pdf", getString(R.string.sell_all_tickets), "م",
                    "تاريخ الفاتورة", "رقم فاتورة", "اسم العميل", "اجمالى الفاتورة");
        } else if (reportType.equals("profitsDetals")) {
            exportProfitsDetailedPdf(title + " " + dateStamp + ".pdf", getString(R.string.profits_details), "م",
                    "اسم المنتج", "الكمية المباعة", "اجمالى المبيعات",
                    "اجمالى التكلفة", "اجمالى الارباح", "" + decimalFormat.format(total),
                    discount,
                    decimalFormat.format(Double.parseDouble(netTotal)));
        } else if (reportType.equals("profitsAll")) {
            // Passes the three labels that head the three equal columns; the values come from
            // items inside exportProfitSummaryPdf.
            exportProfitSummaryPdf(title + " " + dateStamp + ".pdf", getString(R.string.profits_summary_label), "اجمالى المشتريات",
                    "اجمالى المبيعات", "اجمالى الارباح");
        } else if (reportType.equals("profitsItems")) {
            // The empty total means exportStockValuePdf adds no total row, since this key is not
            // one of the store keys.
            exportStockValuePdf(title + " " + dateStamp + ".pdf", getString(R.string.item_profit_report), "م",
                    "اسم المنتج", "اجمالى المبيعات",
                    "اجمالى الارباح", "نسبة الربح", "");
        } else if (reportType.equals("customersRemain")) {
            // customersRemain keeps its rows in storeItems, which is why it goes through
            // exportBalancePdf.
            exportBalancePdf(title + " " + dateStamp + ".pdf", getString(R.string.customer_remaining_balance), "م", "اسم العميل", "المبلغ المتبقى");
        } else if (reportType.equals("customersInvoices")) {
            // The selected customer name goes into both the PDF title and the file name.
            String customerTitle = "فواتير العميل: " + appState.getSelectedName();
            exportInvoiceListPdf(customerTitle + " " + dateStamp + ".pdf", customerTitle, "م", "تاريخ الفاتورة", "رقم الفاتورة", "اجمالى الفاتورة");
        } else if (reportType.equals("customersItems")) {
            String customerTitle = "المنتجات المباعة ل: " + appState.getSelectedName();
            // total is passed as raw double text and netTotal as already formatted text;
            // exportCustomerItemsPdf parses both.
            exportCustomerItemsPdf(customerTitle + " " + dateStamp + ".pdf", customerTitle, "م", "اسم المنتج", "الكمية المباعة", "اجمالى المبيعات", "" + total, discount, netTotal);
        } else if (reportType.equals("tagersRemain")) {
            exportBalancePdf(title + " " + dateStamp + ".pdf", getString(R.string.suppliers_remaining_report), "م", "اسم المورد", "المبلغ المتبقى");
        } else if (reportType.equals("tagersInvoices")) {
            String supplierTitle = "فواتير المورد: " + appState.getSelectedName();
            exportInvoiceListPdf(supplierTitle + " " + dateStamp + ".pdf", supplierTitle, "م", "تاريخ الفاتورة", "رقم الفاتورة", "اجمالى الفاتورة");
        } else if (reportType.equals("tagersItems")) {
            String supplierTitle = "المنتجات المشتراه من: " + appState.getSelectedName();
            exportTagerItemsPdf(supplierTitle + " " + dateStamp + ".pdf", supplierTitle, "م", "اسم المنتج", "الكمية المشتراه", "اجمالى المشتريات", "" + total);
        } else if (reportType.equals("buysDetals")) {
            // Purchase details pass discount and netTotal too, but for this key the export stops
            // after the total row.
            exportDetailedSalesPdf(title + " " + dateStamp + ".pdf", getString(R.string.buys_details), "م", "تاريخ الفاتورة", "فاتورة", "اسم المنتج", "الكمية المشتراه", "السعر", "الاجمالى", "" + decimalFormat.format(total), discount, netTotal);
        } else if (reportType.equals("buysAll")) {
            exportStockValuePdf(title + " " + dateStamp + ".pdf", getString(R.string.buys_summary), "م", "اسم المنتج", "الكمية المشتراه", "السعر", "الاجمالى", "");
        } else if (reportType.equals("buysitem")) {
            exportItemTotalsPdf(title + " " + dateStamp + ".pdf", getString(R.string.buys_items_report), "م", "اسم المنتج", "الكمية المشتراه", "الاجمالى");
        } else if (reportType.equals("buysRemainInvoice")) {
            exportRemainInvoicesPdf(title + " " + dateStamp + ".pdf", getString(R.string.unpaid_buy_tickets), "م", "تاريخ الفاتورة", "فاتورة", "اسم المورد", "اجمالى الفاتورة", "المبلغ المدفوع", "المبلغ المتبقى");
        } else if (reportType.equals("buysInvoices")) {
            exportInvoicesSummaryPdf(title + " " + dateStamp + ".pdf", getString(R.string.buy_all_tickets), "م", "تاريخ الفاتورة", "رقم فاتورة", "اسم المورد", "اجمالى الفاتورة");
        } else if (reportType.equals("storeAll")) {
            // The store total comes from the last database row read in loadReportData and is
            // formatted here, so the PDF shows at most two decimals.
            exportStockValuePdf(title + " " + dateStamp + ".pdf", getString(R.string.store_purchase_total), "م", "اسم المنتج", "رصيد المخزن", "سعر الشراء", "الاجمالى", "" + decimalFormat.format(total));
        } else if (reportType.equals("storeAll2")) {
            exportStockValuePdf(title + " " + dateStamp + ".pdf", getString(R.string.store_totals), "م", "اسم المنتج", "رصيد المخزن", "سعر البيع", "الاجمالى", "" + decimalFormat.format(total));
        } else if (reportType.equals("storeChangeCost")) {
            String itemTitle = "حركة تغيير اسعار: " + appState.getSelectedName();
            // Price-change history is printed as purchase dates and prices from storeItems,
            // reusing the balance layout.
            exportBalancePdf(itemTitle + " " + dateStamp + ".pdf", "تقرير ب" + itemTitle, "م", "تاريخ الشراء", "سعر الشراء");
        } else if (reportType.equals("cashsDetals")) {
            // Both cash reports use the invoice-list layout, each with its own three column
            // labels.
            exportInvoiceListPdf(title + " " + dateStamp + ".pdf", getString(R.string.cash_details_report_label), "م", "تاريخ الصرف", "جهة الصرف", "المبلغ المصروف");
        } else if (reportType.equals("cashsAll")) {
            exportInvoiceListPdf(title + " " + dateStamp + ".pdf", getString(R.string.cash_summary_report_label), "م", "تاريخ الصرف", "جهة الصرف", "المبلغ المصروف");
        }
    }

    /**
     * Fills the list for the current key and, for some keys, computes the footer totals. dates
     * holds the chosen range on the first load and for custom ranges. It is null when the filter
     * menu picks a named period, so in that case the database methods work from the period key
     * alone. Each case sets items or storeItems and binds the matching adapter; some cases also
     * set mode, the action bar title, the banner height or the click listener.
     */
    public void loadReportData(String period, ArrayList dates, String reportType) {
        // Clearing the search box means the freshly loaded list is shown without a leftover query
        // in the field.
        searchField.setText("");
        // There is no default case: an unknown key leaves the previous list and totals in place.
        switch (reportType) {
            case "sellsDetals":
                // The query result must hold at least one row, because the next step reads its
                // last element.
                items = dataProvider.getSalesReport(period, dates, currency);
                items.remove(items.get(items.size() - 1)); // drop the last row
                showItemsAdapter(items);
                if (!items.isEmpty()) {
                    footerLayout.setVisibility(View.VISIBLE);
                    // Three text values, read in order: gross total, discount, tax.
                    ArrayList sums = dataProvider.sumInvoiceTotals(period, dates);
                    total = Double.parseDouble((String) sums.get(0));
                    discount = (String) sums.get(1);
                    tax = Double.parseDouble((String) sums.get(2));
                    String taxSuffix = tax > 0 ? " + ضريبة " + decimalFormat.format(tax) : "";
                    // Net is total plus tax minus discount. With total 1000, tax 140 and discount
                    // 50 it is 1090, which ends the footer text after the equals sign.
                    netTotal = decimalFormat.format(total + tax - Double.parseDouble(discount));
                    totalLabel.setText("الاجمالى =    " + decimalFormat.format(total) + taxSuffix + " - خصومات " + decimalFormat.format(Double.parseDouble(discount)) + " = " + netTotal);
                } else {
                    footerLayout.setVisibility(View.INVISIBLE);
                }
                break;

            case "sellsAll":
                // Mode 3 makes search and clicks use storeItems, which this key fills.
                mode = 3;
                storeItems = dataProvider.getItemSalesSummary(period, dates, currency);
                showStoreAdapter(storeItems);
                break;

            case "sellsitem":
                items = dataProvider.buildSubItemsReport(period, dates, currency);
                showItemsAdapter(items);
                break;

            case "sellsRemainInvoice":
                // Replaces the title set in onCreate from the pairs table.
                setActionBarTitle("فواتير المبيعات الغير مسددة");
                items = dataProvider.getUnpaidInvoices(period, dates, currency);
                showItemsAdapter(items);
                break;

            case "sellsInvoices":
                items = dataProvider.getCustomerInvoicesInRange(period, dates, currency);
                showItemsAdapter(items);
                // Only the invoice lists get a click listener; tapping a row opens that invoice.
                setupItemClickListener();
                break;

            case "profitsDetals":
                items = dataProvider.buildSalesSummaryReport(period, dates, currency);
                showItemsAdapter(items);
                if (!items.isEmpty()) {
                    footerLayout.setVisibility(View.VISIBLE);
                    total = 0.0;
                    for (int i = 0; i < items.size(); i++) {
                        // Row amounts are summed after the currency is stripped: rows of "120.5 "
                        // + currency and "79.5 " + currency give 200.
                        double lineTotal = Double.parseDouble(((InvoiceRow) items.get(i)).amount.replace(" " + currency, ""));
                        total += lineTotal;
                    }
                    // The value returned by getNetSalesTotal is used as the discount figure for
                    // this report.
                    discount = dataProvider.getNetSalesTotal(period, dates);
                    // Stored as raw double text: 200 minus 30 gives "170.0". The footer and the
                    // export both parse and format it, printing 170.
                    netTotal = total - Double.parseDouble(discount) + "";
                    totalLabel.setText("الاجمالى =    " + decimalFormat.format(total) + " - خصومات " + decimalFormat.format(Double.parseDouble(discount)) + " = " + decimalFormat.format(Double.parseDouble(netTotal)));
                } else {
                    footerLayout.setVisibility(View.INVISIBLE);
                }
                break;

            case "profitsAll":
                // The shop header block is hidden for this report.
                summaryLayout.setVisibility(View.INVISIBLE);
                items = dataProvider.getProfitReport(period, dates, currency);
                showItemsAdapter(items);
                break;

            case "profitsItems":
                items = dataProvider.buildProfitPercentReport(period, dates, currency);
                showItemsAdapter(items);
                break;

            case "customersRemain":
                setActionBarTitle("المبالغ المتبقية عند العملاء");
                mode = 3;
                storeItems = dataProvider.getDebtorsInRange(period, dates, currency);
                showStoreAdapter(storeItems);
                setupItemClickListener();
                break;

            case "customersInvoices":
                // customerName, declared here, stays in scope in the next case, which only assigns
                // it.
                String customerName = appState.getSelectedName();
                setActionBarTitle("فواتير العميل: " + customerName);
                items = dataProvider.getCustomerInvoices(period, dates, currency, customerName);
                showItemsAdapter(items);
                setupItemClickListener();
                break;

            case "customersItems":
                customerName = appState.getSelectedName();
                setActionBarTitle("المنتجات المباعة ل: " + customerName);
                items = dataProvider.getItemSummaryForTager(period, dates, currency, customerName);
                showItemsAdapter(items);
                if (!items.isEmpty()) {
                    footerLayout.setVisibility(View.VISIBLE);
                    // Totals for the selected customer, in the same total, discount, tax order and
                    // with the same net formula as sellsDetals.
                    ArrayList totals = dataProvider.sumTagerTotals(period, dates, customerName);
                    total    = Double.parseDouble((String) totals.get(0));
                    discount = (String) totals.get(1);
                    String taxPart = "";
                    tax = Double.parseDouble((String) totals.get(2));
                    if (tax > 0) taxPart = " + ضريبة " + decimalFormat.format(tax);
                    netTotal = decimalFormat.format(total + tax - Double.parseDouble(discount));
                    totalLabel.setText("الاجمالى =    " + decimalFormat.format(total) + taxPart + " - خصومات " + decimalFormat.format(Double.parseDouble(discount)) + " = " + netTotal);
                } else {
                    footerLayout.setVisibility(View.INVISIBLE);
                }
                break;

            case "tagersRemain":
                mode = 3;
                // Supplier balances go into storeItems, like customer balances. Mode 3 and the
                // click listener turn the tapped title into a supplier id.
                storeItems = dataProvider.getCustomerSales(period, dates, currency);
                showStoreAdapter(storeItems);
                setupItemClickListener();
                break;

            case "tagersItems":
                String supplierName = appState.getSelectedName();
                setActionBarTitle("المنتجات المشتراه من: " + supplierName);
                items = dataProvider.listBuysReport(period, dates, currency, supplierName);
                showItemsAdapter(items);
                if (!items.isEmpty()) {
                    footerLayout.setVisibility(View.VISIBLE);
                    total = 0.0;
                    for (int i = 0; i < items.size(); i++) {
                        double lineTotal = Double.parseDouble(((InvoiceRow) items.get(i)).amount.replace(" " + currency, ""));
                        total += lineTotal;
                    }
                    // Shows only the gross total plus currency; there is no discount or tax line
                    // for supplier items.
                    totalLabel.setText("الاجمالى =    " + decimalFormat.format(total) + " " + currency);
                } else {
                    footerLayout.setVisibility(View.INVISIBLE);
                }
                break;

            case "tagersInvoices":
                supplierName = appState.getSelectedName();
                setActionBarTitle("فواتير المورد: " + supplierName);
                items = dataProvider.getTagerInvoicesInPeriod(period, dates, currency, supplierName);
                showItemsAdapter(items);
                setupItemClickListener();
                break;

            case "buysDetals":
                // discount, tax and netTotal are not recomputed here; the export for this key
                // prints only the total.
                items = dataProvider.buildBuysDetail(period, dates, currency);
                showItemsAdapter(items);
                if (!items.isEmpty()) {
                    footerLayout.setVisibility(View.VISIBLE);
                    total = 0.0;
                    for (int i = 0; i < items.size(); i++) {
                        double lineTotal = Double.parseDouble(((InvoiceRow) items.get(i)).amount.replace(" " + currency, ""));
                        total += lineTotal;
                    }
                    totalLabel.setText("الاجمالى =    " + decimalFormat.format(total) + " " + currency);
                } else {
                    footerLayout.setVisibility(View.INVISIBLE);
                }
                break;

            case "buysitem":
                items = dataProvider.getBuysSummary(period, dates, currency);
                showItemsAdapter(items);
                break;

            case "buysAll":
                items = dataProvider.buildBuysReport(period, dates, currency);
                showItemsAdapter(items);
                break;

            case "buysRemainInvoice":
                setActionBarTitle("فواتير المشتريات الغير مسددة");
                items = dataProvider.getTagerDebts(period, dates, currency);
                showItemsAdapter(items);
                break;

            case "buysInvoices":
                items = dataProvider.buildTagerReport(period, dates, currency);
                showItemsAdapter(items);
                setupItemClickListener();
                break;

            case "storeAll": {
                // Sets the banner to 40 dp before the stock list is loaded.
                adjustBannerHeight();
                // The stock queries take only the currency, so the chosen period does not change
                // their rows.
                items = dataProvider.buildItemPurchaseReport(currency);
                // The last row carries the overall total
                total = Double.parseDouble(((InvoiceRow) items.get(items.size() - 1)).amount);
                String storeTotalText = "تكلفة المنتجات بالمخزن = " + decimalFormat.format(total) + " " + currency;
                // Removed after reading, so the total row is neither listed nor exported: with
                // rows A, B and a total row, only A and B are shown. That row's amount is parsed
                // without removing any currency, so it must be a bare number.
                items.remove(items.size() - 1);
                showItemsAdapter(items);
                if (!items.isEmpty()) {
                    footerLayout.setVisibility(View.VISIBLE);
                    totalLabel.setText(storeTotalText);
                } else {
                    footerLayout.setVisibility(View.INVISIBLE);
                }
                break;
            }

            case "storeAll2": {
                adjustBannerHeight();
                items = dataProvider.buildItemsReport(currency);
                // The last row carries the overall total
                total = Double.parseDouble(((InvoiceRow) items.get(items.size() - 1)).amount);
                // Same layout as storeAll, but the label describes the stock sale value.
                String storeTotalText = "اجمالى بيع المنتجات بالمخزن = " + decimalFormat.format(total) + " " + currency;
                items.remove(items.size() - 1);
                showItemsAdapter(items);
                if (!items.isEmpty()) {
                    footerLayout.setVisibility(View.VISIBLE);
                    totalLabel.setText(storeTotalText);
                } else {
                    footerLayout.setVisibility(View.INVISIBLE);
                }
                break;
            }

            case "storeChangeCost":
                // Mode 33 makes search ignore the date prefix in each title.
                mode = 33;
                String itemName = appState.getSelectedName();
                setActionBarTitle("حركة تغيير اسعار: " + itemName);
                storeItems = dataProvider.getBuysBetween(period, dates, currency, itemName);
                showStoreAdapter(storeItems);
                break;

            case "cashsDetals":
                items = dataProvider.getCashEntriesBetween(period, dates, currency);
                showItemsAdapter(items);
                if (!items.isEmpty()) {
                    footerLayout.setVisibility(View.VISIBLE);
                    total = 0.0;
                    for (int i = 0; i < items.size(); i++) {
                        double lineTotal = Double.parseDouble(((InvoiceRow) items.get(i)).amount.replace(" " + currency, ""));
                        total += lineTotal;
                    }
                    // The total is printed as a raw double here, so 250 shows as 250.0.
                    totalLabel.setText("الاجمالى = " + total + " " + currency);
                } else {
                    footerLayout.setVisibility(View.INVISIBLE);
                }
                break;

            case "cashsAll":
                items = dataProvider.getCashSummary(period, dates, currency);
                showItemsAdapter(items);
                if (!items.isEmpty()) {
                    footerLayout.setVisibility(View.VISIBLE);
                    total = 0.0;
                    for (int i = 0; i < items.size(); i++) {
                        double lineTotal = Double.parseDouble(((InvoiceRow) items.get(i)).amount.replace(" " + currency, ""));
                        total += lineTotal;
                    }
                    totalLabel.setText("الاجمالى = " + total + " " + currency);
                } else {
                    footerLayout.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Each named period updates the period field and the label, then reloads with null dates.
     * baseDates is left as it is, and later exports pair it with the new period key. The custom
     * entry only opens the date dialog, which sets period itself once both dates are picked.
     */
    public void setupFilterMenu() {
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View anchor) {
                PopupMenu popup = new PopupMenu(Report.this.getApplicationContext(), anchor);
                popup.getMenuInflater().inflate(R.menu.menu_fillter, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        int periodIndex = menuItem.getItemId();
                        if (periodIndex == R.id.fillter_today) {
                            period = "today";
                            periodLabel.setText(getString(R.string.today_label));
                            loadReportData(period, null, reportType);
                        }
                        if (periodIndex == R.id.fillter_yesterday) {
                            periodLabel.setText(getString(R.string.yesterday_label));
                            period = "yesterday";
                            loadReportData("yesterday", null, reportType);
                        }
                        if (periodIndex == R.id.fillter_last7_day) {
                            periodLabel.setText(getString(R.string.last7_days_label));
                            period = "last7Day";
                            loadReportData("last7Day", null, reportType);
                        }
                        if (periodIndex == R.id.fillter_this_mo) {
                            periodLabel.setText(getString(R.string.this_month_label));
                            period = "thisMo";
                            loadReportData("thisMo", null, reportType);
                        }
                        if (periodIndex == R.id.fillter_last30_day) {
                            periodLabel.setText(getString(R.string.last30_days_label));
                            period = "last30Day";
                            loadReportData("last30Day", null, reportType);
                        }
                        if (periodIndex == R.id.fillter_last_mo) {
                            periodLabel.setText(getString(R.string.last_month_label));
                            period = "lastMo";
                            loadReportData("lastMo", null, reportType);
                        }
                        if (periodIndex == R.id.fillter_life_time) {
                            periodLabel.setText(getString(R.string.lifetime_label));
                            period = "lifeTime";
                            loadReportData("lifeTime", null, reportType);
                        }
                        if (periodIndex == R.id.fillter_custom) {
                            showCustomDateDialog();
                        }
                        // Returning false marks the click as not consumed; each branch has already
                        // done its work.
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * On every change, the query is matched as a case-sensitive substring. The hits go to a
     * filtered list shown in place of the full one, and the footer is hidden because its totals
     * cover every row. An empty query restores the full list and re-shows the footer through
     * hasFooter. In modes 1 and 3 it also clears the filtered list, so clicks index the full list
     * again.
     */
    public void setupSearchFilter() {
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mode == 1) {
                    String query = searchField.getText().toString();
                    if (query.isEmpty()) {
                        showItemsAdapter(items);
                        footerLayout.setVisibility(hasFooter() ? View.VISIBLE : View.INVISIBLE);
                        filteredItems.clear();
                    } else {
                        // Invoice lists are searched by title; other mode 1 lists are searched by
                        // subtitle.
                        if (reportType.equals("sellsInvoices") | reportType.equals("buysInvoices")) {
                            filteredItems.clear();
                            for (int i = 0; i < items.size(); i++) {
                                if (((InvoiceRow) items.get(i)).title.contains(query)) {
                                    filteredItems.add((InvoiceRow) items.get(i));
                                }
                            }
                            showItemsAdapter(filteredItems);
                            footerLayout.setVisibility(View.INVISIBLE);
                        } else {
                            filteredItems.clear();
                            for (int i = 0; i < items.size(); i++) {
                                if (((InvoiceRow) items.get(i)).subtitle.contains(query)) {
                                    filteredItems.add((InvoiceRow) items.get(i));
                                }
                            }
                            showItemsAdapter(filteredItems);
                            footerLayout.setVisibility(View.INVISIBLE);
                        }
                    }
                } else if (mode == 3) {
                    String query = searchField.getText().toString();
                    if (query.isEmpty()) {
                        showStoreAdapter(storeItems);
                        footerLayout.setVisibility(hasFooter() ? View.VISIBLE : View.INVISIBLE);
                        filteredStoreItems.clear();
                    } else {
                        filteredStoreItems.clear();
                        for (int i = 0; i < storeItems.size(); i++) {
                            if (((InvoiceItem) storeItems.get(i)).title.contains(query)) {
                                filteredStoreItems.add((InvoiceItem) storeItems.get(i));
                            }
                        }
                        showStoreAdapter(filteredStoreItems);
                        footerLayout.setVisibility(View.INVISIBLE);
                    }
                } else if (mode == 33) {
                    String query = searchField.getText().toString();
                    if (query.isEmpty()) {
                        showStoreAdapter(storeItems);
                        footerLayout.setVisibility(hasFooter() ? View.VISIBLE : View.INVISIBLE);
                    } else {
                        filteredStoreItems.clear();
                        for (int i = 0; i < storeItems.size(); i++) {
                            // Titles carry a date prefix, which is removed so only the rest of the
                            // title is matched.
                            if (((InvoiceItem) storeItems.get(i)).title.replace("بتاريخ: ", "").contains(query)) {
                                filteredStoreItems.add((InvoiceItem) storeItems.get(i));
                            }
                        }
                        showStoreAdapter(filteredStoreItems);
                        footerLayout.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * A new adapter is created on each call, so switching between the full and filtered lists just
     * swaps what the ListView shows.
     */
    public void showItemsAdapter(ArrayList items) {
        SixFieldAdapter adapter = new SixFieldAdapter(this, R.layout.items_list_content, items);
        listView.setAdapter(adapter);
    }

    /**
     * Adapter for the InvoiceItem lists used in modes 3 and 33.
     */
    public void showStoreAdapter(ArrayList list) {
        PlainTextRowAdapter adapter = new PlainTextRowAdapter(this, R.layout.plain_list_content, list);
        listView.setAdapter(adapter);
    }

    /**
     * True when the current report shows a total footer and has rows to total.
     */
    private boolean hasFooter() {
        // Only items is checked; every key in the list keeps its rows in items.
        return !items.isEmpty() && Arrays.asList("sellsDetals", "profitsDetals", "customersItems", "tagersItems",
                "buysDetals", "storeAll", "storeAll2", "cashsDetals", "cashsAll").contains(reportType);
    }

    /**
     * Opens the record behind a tapped row. position indexes the filtered list while a search has
     * hits and the full list otherwise, matching what the search watcher shows. The chosen id is
     * stored in the application object before the next screen starts.
     */
    public void setupItemClickListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mode == 1) {
                    // Tested in order. Customer and supplier invoice lists keep the invoice number
                    // in subtitle; sells and buys invoice lists keep it in title. All of them
                    // strip the same prefix. A key like customersInvoices matches customer before
                    // any later test.
                    if (reportType.contains("customer")) {
                        if (filteredItems.isEmpty()) {
                            appState.setSelectedId(((InvoiceRow) items.get(position)).subtitle.replace("فاتورة رقم: ", ""));
                        } else
                            appState.setSelectedId(((InvoiceRow) filteredItems.get(position)).subtitle.replace("فاتورة رقم: ", ""));
                        Intent intent = new Intent(Report.this, Show_invoice.class);
                        intent.putExtra("table", "sells");
                        startActivity(intent);
                    } else if (reportType.contains("tager")) {
                        if (filteredItems.isEmpty()) {
                            appState.setSelectedId(((InvoiceRow) items.get(position)).subtitle.replace("فاتورة رقم: ", ""));
                        } else
                            appState.setSelectedId(((InvoiceRow) filteredItems.get(position)).subtitle.replace("فاتورة رقم: ", ""));
                        Intent intent = new Intent(Report.this, Show_invoice.class);
                        intent.putExtra("table", "buys");
                        startActivity(intent);
                    } else if (reportType.contains("sell")) {
                        if (filteredItems.isEmpty()) {
                            appState.setSelectedId(((InvoiceRow) items.get(position)).title.replace("فاتورة رقم: ", ""));
                        } else
                            appState.setSelectedId(((InvoiceRow) filteredItems.get(position)).title.replace("فاتورة رقم: ", ""));
                        Intent intent = new Intent(Report.this, Show_invoice.class);
                        intent.putExtra("table", "sells");
                        startActivity(intent);
                    } else if (reportType.contains("buy")) {
                        if (filteredItems.isEmpty()) {
                            appState.setSelectedId(((InvoiceRow) items.get(position)).title.replace("فاتورة رقم: ", ""));
                        } else
                            appState.setSelectedId(((InvoiceRow) filteredItems.get(position)).title.replace("فاتورة رقم: ", ""));
                        Intent intent = new Intent(Report.this, Show_invoice.class);
                        intent.putExtra("table", "buys");
                        startActivity(intent);
                    }
                } else if (mode == 3) {
                    // customersRemain maps the tapped name to a customer id. The other mode 3 key
                    // with this listener, tagersRemain, maps it to a supplier id instead.
                    if (reportType.contains("customer")) {
                        String customerId = "";
                        if (filteredStoreItems.isEmpty()) {
                            customerId = dataProvider.getCustomerIdByName(((InvoiceItem) storeItems.get(position)).title);
                        } else
                            customerId = dataProvider.getCustomerIdByName(((InvoiceItem) filteredStoreItems.get(position)).title);
                        appState.setSelectedId(customerId);
                        Intent customersIntent = new Intent(Report.this, Customers_remain_invoices.class);
                        startActivity(customersIntent);
                    } else {
                        String tagerId = "";
                        if (filteredStoreItems.isEmpty()) {
                            tagerId = dataProvider.findTagerIdByName(((InvoiceItem) storeItems.get(position)).title);
                        } else
                            tagerId = dataProvider.findTagerIdByName(((InvoiceItem) filteredStoreItems.get(position)).title);
                        appState.setSelectedTager(tagerId);
                        Intent tagersIntent = new Intent(Report.this, Tagers_remain_invoices.class);
                        startActivity(tagersIntent);

                    }
                }
            }
        });
    }

    /**
     * Scales dp by display density and rounds: 40 dp at density 2.75 gives 110 pixels.
     */
    public int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Used by the two stock reports to set the banner to 40 dp.
     */
    public void adjustBannerHeight() {
        layoutParams = bannerLayout.getLayoutParams();
        layoutParams.height = dpToPx(40);
        bannerLayout.setLayoutParams(layoutParams);
    }

    /**
     * loadReportData calls this for keys whose title includes the selected name or a fixed
     * caption.
     */
    public void setActionBarTitle(String text) {
        getSupportActionBar().setTitle(text);
    }

    /**
     * Collects a start date and an end date by showing the same dialog twice. Picks go into
     * selectedDates. After the second pick, the range is saved to the application object,
     * baseDates is refreshed from it and the report reloads. Nothing checks that the start comes
     * before the end. Each call builds a new dialog, so the hint returns to the layout's own text.
     */
    public void showCustomDateDialog() {
        dateDialog = new Dialog(this);
        dateDialog.setContentView(R.layout.custom_date_layout);
        DatePicker datePicker = dateDialog.findViewById(R.id.date_picker);
        Button okButton = dateDialog.findViewById(R.id.ok_btn);
        Button cancelButton = dateDialog.findViewById(R.id.cancel_btn);
        TextView hint = dateDialog.findViewById(R.id.text_hint);
        Calendar tempCal2 = Calendar.getInstance();
        // The latest selectable date is 24 months after today.
        tempCal2.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(tempCal2.getTimeInMillis());
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar newCal = Calendar.getInstance();
                // Only year, month and day are set; the time of day stays at the moment OK was
                // pressed.
                newCal.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                selectedDates.add(newCal);
                dateDialog.dismiss();
                // First pick is the start date, second pick is the end date
                if (dialogStep == 0) {
                    // Shown again for the end date; dialogStep moving to 1 sends the next OK to
                    // the range branch.
                    dateDialog.show();
                    hint.setText(getString(R.string.select_to_date));
                    dialogStep++;
                } else if (dialogStep == 1) {
                    // Needs the start at index 0 and the end at index 1. This holds because
                    // selectedDates was emptied before the first pick.
                    String rangeText = dateFormat.format(((Calendar) selectedDates.get(0)).getTime()) + "  :   " + dateFormat.format(((Calendar) selectedDates.get(1)).getTime());
                    periodLabel.setText(rangeText);
                    period = "custom";
                    appState.setDates(selectedDates);
                    baseDates = appState.getDates();
                    loadReportData(period, selectedDates, reportType);
                    // A new list is assigned instead of clearing the old one, so the list just
                    // given to setDates and loadReportData keeps both dates.
                    selectedDates = new ArrayList();
                    dialogStep = 0;
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            // Cancelling the end pick also discards the start pick. Cancelling the start pick only
            // closes the dialog, since nothing was added yet.
            @Override
            public void onClick(View v) {
                if (dialogStep == 1) {
                    dialogStep = 0;
                    selectedDates.clear();
                }
                dateDialog.dismiss();
            }
        });
        dateDialog.show();
    }
}
