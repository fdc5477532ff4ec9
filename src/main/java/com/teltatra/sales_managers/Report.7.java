/*
 * Shows one report screen, picked by values stored on the application object, and can export its
 * rows to a PDF table. onCreate reads the report key, the period and the chosen dates from
 * Global_Varible, sets the title and period text, calls loadReport, and only then sets storageDir,
 * which both PDF builders need. The builders read the shared rows list and unit string at export
 * time and turn them into a seven-column table. buildDetailedPdf also adds total, discount and net
 * rows. A menu choice stores exportType before asking for permission, and
 * onRequestPermissionsResult uses that stored value to pick the export path.
 */
package com.teltatra.sales_managers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Holds the state that onCreate, the menu callbacks and both PDF builders share. Most fields are
 * set once in onCreate, so the builders depend on onCreate having finished.
 */
public class Report extends androidx.appcompat.app.e_2 {
    SalesDatabase dataHelper = new SalesDatabase(this);
    String unit;
    Global_Varible globals;
    /**
     * Each InvoiceItem becomes one table row, in list order. An empty list still produces a PDF
     * with the header rows and, in the detailed form, the total rows.
     */
    ArrayList<InvoiceItem> rows = new ArrayList<>();
    Button dateButton;
    ListView listView;
    RelativeLayout dateLayout;
    LinearLayout emptyStateLayout;
    RelativeLayout rootLayout;
    TextView summaryText;
    TextView dateRangeView;
    TextView itemTitleView;
    TextView countLabel;
    TextView costTitleView;
    /**
     * Set to 0 by the pdf menu item and 1 by the excel item. It survives the permission round
     * trip, so the result callback knows which export was asked for.
     */
    int exportType;
    Double total;
    ArrayList<Calendar> selectedDates = new ArrayList<>();
    ArrayList<Calendar> dateRange = new ArrayList<>();
    AutoCompleteTextView searchInput;
    /**
     * Compared against the keys "custom", "today", "yesterday", "last7Day", "thisMo", "last30Day",
     * "lastMo" and "lifeTime" in onCreate, and against "lifeTime" in both PDF builders.
     */
    String period;
    SimpleDateFormat dateFormat;
    SimpleDateFormat dateFormat2;
    SimpleDateFormat dateFormat3;
    /**
     * Keeps up to two decimals and drops trailing zeros, so 3.50 formats as "3.5" and 2.0 as "2".
     */
    DecimalFormat decimalFormat;
    /**
     * Stays null until the end of onCreate. Calling either PDF builder before then fails at the
     * first mkdirs call.
     */
    File storageDir;
    String reportType;
    /**
     * onCreate replaces this array with a key/title pair array of 46 entries: keys at even
     * indexes, each followed by its localized title.
     */
    String[] reportTitles = new String[23];

    /**
     * Writes an A4 PDF into storageDir/Reports and opens it in a PDF viewer. Unless reportType is
     * "buysDetals", the table ends with three summary rows built from totalAmount, discount and
     * netTotal. Those three arguments are printed as given, with no arithmetic here.
     */
    public void buildDetailedPdf(String reportFileName, String titleText, String unitCol, String qtyCol, String itemCol, String invoiceCol, String dateCol, String partyCol, String statusCol, String totalAmount, String discount, String netTotal) {

        // Margins are 20 points left and right and 50 points top and bottom.
        com.itextpdf.text.Document document = new com.itextpdf.text.Document(com.itextpdf.text.PageSize.A4, 20, 20, 50, 50);
        // Both directories are created on demand. mkdirs returns false without error when a
        // directory already exists, so repeated exports reuse the folder.
        storageDir.mkdirs();
        File reportsDir = new File(storageDir.getPath(), "Reports");
        reportsDir.mkdirs();
        // FileOutputStream replaces an existing file of the same name, so exporting again under
        // the same reportFileName overwrites the earlier PDF.
        File targetFile = new File(reportsDir.getPath(), reportFileName);
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(targetFile);
            // The writer must be bound to the document before open(); content added before that
            // point would not reach the file.
            PdfWriter.getInstance(document, outputStream);
            document.open();

            // Identity-H encoding lets the bundled Unicode font render Arabic glyphs. Arabic text
            // also needs the RTL run direction set on the cells below.
            Font arabicFont = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H);
            Font boldFont = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H, 16, Font.BOLD);

            // The period text is built from elements 0 and 1 even when the period is "lifeTime",
            // so getDateRange must return at least two calendars in every case.
            ArrayList<Calendar> dates = dataHelper.getDateRange(period, dateRange);
            String datePeriodString = dateFormat.format(dates.get(0).getTime()) + " : " + dateFormat.format(dates.get(1).getTime());
            String periodLabel = "فى الفترة :" + (period.equals("lifeTime") ? "مدي العمل" : datePeriodString);

            PdfPTable headerTable = new PdfPTable(1);
            PdfPCell headerCell = new PdfPCell();
            headerCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            headerCell.setBorder(0);
            headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            // This addCell runs before any phrase is set, so the header table starts with a blank
            // row above the title and period lines.
            headerTable.addCell(headerCell);
            headerTable.setSpacingAfter(25);
            headerCell.setPhrase(new com.itextpdf.text.Phrase(titleText, boldFont));
            headerTable.addCell(headerCell);
            headerCell.setPhrase(new com.itextpdf.text.Phrase(periodLabel, boldFont));
            headerTable.addCell(headerCell);
            document.add(headerTable);

            PdfPTable reportTable = new PdfPTable(7);
            // The widths are relative and sum to 31. The first column therefore gets 6/31, about
            // 19% of the page width, and the row-number column gets 2/31.
            reportTable.setWidths(new int[]{6, 5, 4, 7, 3, 4, 2});
            reportTable.setWidthPercentage(100);
            reportTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            reportTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            ArrayList<String> headers = new ArrayList<>();
            headers.add(statusCol);
            headers.add(partyCol);
            headers.add(dateCol);
            headers.add(invoiceCol);
            headers.add(itemCol);
            headers.add(qtyCol);
            headers.add(unitCol);

            // Headers are added in the order passed in and line up by position with the seven
            // cells each data row adds below.
            for (int i = 0; i < headers.size(); i++) {
                PdfPCell cell = new PdfPCell(new com.itextpdf.text.Phrase(headers.get(i).toString(), arabicFont));
                cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_CENTER);
                cell.setFixedHeight(25);
                reportTable.addCell(cell);
            }
            // Only the name cell gets RTL direction and its own font. The other six values go
            // through the default cell, which is centered both ways.
            for (int i = 0; i < rows.size(); i++) {
                PdfPCell cell = new PdfPCell(new com.itextpdf.text.Phrase(rows.get(i).name, arabicFont));
                cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setFixedHeight(20);
                // Strips the unit suffix so only the number remains. If unit were "U", "12.5 U"
                // would print as "12.5".
                reportTable.addCell(rows.get(i).amount.replace(" " + unit, ""));
                reportTable.addCell(rows.get(i).price);
                reportTable.addCell(rows.get(i).quantity);
                reportTable.addCell(cell);
                // Removes the fixed Arabic label prefix, leaving just the invoice number text.
                reportTable.addCell(rows.get(i).invoiceNumber.replace("فاتورة رقم: ", ""));
                reportTable.addCell(rows.get(i).date);
                // A one-based row number, so the first item prints "1".
                reportTable.addCell("" + (i + 1));
            }
            //add totals
            PdfPCell totalCell = new PdfPCell();
            totalCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            totalCell.setFixedHeight(20);

            totalCell.setPhrase(new com.itextpdf.text.Phrase(totalAmount));
            // 15 is the iText mask for all four borders (1 + 2 + 4 + 8). The value cell is boxed,
            // while its label and the fillers have no border.
            totalCell.setBorder(15);
            reportTable.addCell(totalCell);
            totalCell.setPhrase(new com.itextpdf.text.Phrase("الاجمالى", arabicFont));
            totalCell.setBorder(0);
            reportTable.addCell(totalCell);
            // Five empty cells plus the value and the label fill all seven columns, so the next
            // summary row starts on a new line.
            for (int i = 0; i < 5; i++) {
                totalCell.setPhrase(new com.itextpdf.text.Phrase(""));
                totalCell.setBorder(0);
                reportTable.addCell(totalCell);
            }
            // For "buysDetals" only the total row is written, and discount and netTotal are
            // ignored.
            if (!reportType.equals("buysDetals")) {
                totalCell.setPhrase(new com.itextpdf.text.Phrase(discount));
                totalCell.setBorder(15);
                reportTable.addCell(totalCell);
                totalCell.setPhrase(new com.itextpdf.text.Phrase("الخصومات", arabicFont));
                totalCell.setBorder(0);
                reportTable.addCell(totalCell);
                for (int i = 0; i < 5; i++) {
                    totalCell.setPhrase(new com.itextpdf.text.Phrase(""));
                    totalCell.setBorder(0);
                    reportTable.addCell(totalCell);
                }

                totalCell.setPhrase(new com.itextpdf.text.Phrase(netTotal));
                totalCell.setBorder(15);
                reportTable.addCell(totalCell);
                totalCell.setPhrase(new com.itextpdf.text.Phrase("الصافي", arabicFont));
                totalCell.setBorder(0);
                reportTable.addCell(totalCell);
                for (int i = 0; i < 5; i++) {
                    totalCell.setPhrase(new com.itextpdf.text.Phrase(""));
                    totalCell.setBorder(0);
                    reportTable.addCell(totalCell);
                }
            }
            // With a left-to-right table, each row's first cell sits in the leftmost column.
            // Summary values therefore land under the amount column, with their labels beside
            // them.
            reportTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(reportTable);
            // The creation date must be added before close(); after close the document accepts no
            // more changes.
            document.addCreationDate();
            document.close();
            // The authority string must match a FileProvider declared with that authority, or
            // getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(this,
                    "com.example.sales_managers.provider",
                    new File(targetFile.getPath()));
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(uri, "application/pdf");
            // setFlags replaces all flags and addFlags adds to them, so this order keeps the read
            // grant. Swapping the two calls would drop the grant, and the viewer could not open
            // the content URI.
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // Without an installed app that handles application/pdf, startActivity throws
                // ActivityNotFoundException. The file stays on disk and only a toast is shown.
                startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (com.itextpdf.text.DocumentException de) {
            // Both failure paths show the same toast as a missing viewer, so the user cannot tell
            // a write failure from a missing app.
            System.err.println(de.getMessage());
            Toast.makeText(this.getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this.getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
        } finally {
            // Closes the stream even when writing failed part way, and ignores a close error.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Builds the same header and item table as buildDetailedPdf, with slightly different column
     * widths and no summary rows. It takes no total arguments.
     */
    public void buildSummaryPdf(String reportFileName, String titleText, String unitCol, String qtyCol, String itemCol, String invoiceCol, String dateCol, String partyCol, String statusCol) {

        com.itextpdf.text.Document document = new com.itextpdf.text.Document(com.itextpdf.text.PageSize.A4, 20, 20, 50, 50);
        storageDir.mkdirs();
        File reportsDir = new File(storageDir.getPath(), "Reports");
        reportsDir.mkdirs();
        File targetFile = new File(reportsDir.getPath(), reportFileName);
        try {
            // The stream is created inline and never stored in a variable, so nothing in this
            // method closes it directly.
            PdfWriter.getInstance(document, new FileOutputStream(targetFile));
            document.open();

            Font arabicFont = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H);
            Font boldFont = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H, 16, Font.BOLD);

            ArrayList<Calendar> dates = dataHelper.getDateRange(period, dateRange);
            String datePeriodString = dateFormat.format(dates.get(0).getTime()) + " : " + dateFormat.format(dates.get(1).getTime());
            String periodLabel = "فى الفترة :" + (period.equals("lifeTime") ? "مدي العمل" : datePeriodString);

            PdfPTable headerTable = new PdfPTable(1);
            PdfPCell headerCell = new PdfPCell();
            headerCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            headerCell.setBorder(0);
            headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            headerTable.addCell(headerCell);
            headerTable.setSpacingAfter(25);
            headerCell.setPhrase(new com.itextpdf.text.Phrase(titleText, boldFont));
            headerTable.addCell(headerCell);
            headerCell.setPhrase(new com.itextpdf.text.Phrase(periodLabel, boldFont));
            headerTable.addCell(headerCell);
            document.add(headerTable);

            PdfPTable reportTable = new PdfPTable(7);
            // These widths also sum to 31, but the first three columns share them equally at 5/31
            // each.
            reportTable.setWidths(new int[]{5, 5, 5, 7, 3, 4, 2});
            reportTable.setWidthPercentage(100);
            reportTable.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            reportTable.getDefaultCell().setVerticalAlignment(Element.ALIGN_CENTER);

            ArrayList<String> headers = new ArrayList<>();
            headers.add(statusCol);
            headers.add(partyCol);
            headers.add(dateCol);
            headers.add(invoiceCol);
            headers.add(itemCol);
            headers.add(qtyCol);
            headers.add(unitCol);

            for (int i = 0; i < headers.size(); i++) {
                PdfPCell cell = new PdfPCell(new com.itextpdf.text.Phrase(headers.get(i).toString(), arabicFont));
                cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_CENTER);
                cell.setFixedHeight(25);
                reportTable.addCell(cell);
            }
            for (int i = 0; i < rows.size(); i++) {
                PdfPCell cell = new PdfPCell(new com.itextpdf.text.Phrase(rows.get(i).name, arabicFont));
                cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setFixedHeight(20);
                reportTable.addCell(rows.get(i).amount.replace(" " + unit, ""));
                reportTable.addCell(rows.get(i).price);
                reportTable.addCell(rows.get(i).quantity);
                reportTable.addCell(cell);
                reportTable.addCell(rows.get(i).invoiceNumber.replace("فاتورة رقم: ", ""));
                reportTable.addCell(rows.get(i).date);
                reportTable.addCell("" + (i + 1));
            }

            // Same left-to-right layout as the detailed table, so the row number ends up in the
            // rightmost column.
            reportTable.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(reportTable);
            document.addCreationDate();
            document.close();
            Uri uri = FileProvider.getUriForFile(this,
                    "com.example.sales_managers.provider",
                    new File(targetFile.getPath()));
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(uri, "application/pdf");
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            try {
                startActivity(pdfIntent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (com.itextpdf.text.DocumentException de) {
            System.err.println(de.getMessage());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report);
        // Forcing an English default locale here means the SimpleDateFormat objects created later,
        // which use Locale.getDefault(), print Western digits.
        Locale myLocale = new Locale("en");
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        // Pairs of report key and its localized title
        String[] localizedReportTitles = new String[]{
                "sellsDetals", getString(R.string.sellsDetals),
                "sellsAll", getString(R.string.sellsAll),
                "sellsitem", getString(R.string.sellsitem),
                "sellsRemainInvoice", getString(R.string.sellsRemainInvoice),
                "sellsInvoices", getString(R.string.sellsInvoices),
                "profitsDetals", getString(R.string.profitsDetals),
                "profitsAll", getString(R.string.profitsAll),
                "profitsItems", getString(R.string.profitsItems),
                "customersRemain", getString(R.string.customersRemain),
                "customersInvoices", getString(R.string.customersInvoices),
                "customersItems", getString(R.string.customersItems),
                "tagersRemain", getString(R.string.tagersRemain),
                "tagersInvoices", getString(R.string.tagersInvoices),
                "tagersItems", getString(R.string.tagersItems),
                "buysDetals", getString(R.string.buysDetals),
                "buysAll", getString(R.string.buysAll),
                "buysitem", getString(R.string.buysitem),
                "buysRemainInvoice", getString(R.string.buysRemainInvoice),
                "buysInvoices", getString(R.string.buysInvoices),
                "storeAll", getString(R.string.storeAll),
                "storeChangeCost", getString(R.string.storeChangeCost),
                "cashsDetals", getString(R.string.cashsDetals),
                "cashsAll", getString(R.string.cashsAll)
        };
        // Pairs are looked up by key below. A key at index i has its title at i + 1.
        reportTitles = localizedReportTitles;
        searchInput = findViewById(R.id.search_auto_id);
        listView = findViewById(R.id.list_id);
        dateButton = findViewById(R.id.datePubMenu_id);
        dateRangeView = findViewById(R.id.dateView_id);
        emptyStateLayout = findViewById(R.id.totalLay_buy_id);
        summaryText = findViewById(R.id.total_buy_id);
        dateLayout = findViewById(R.id.dateLay_id);
        itemTitleView = findViewById(R.id.item_title_id);
        countLabel = findViewById(R.id.qu_title_id);
        costTitleView = findViewById(R.id.sellCost_title_id);
        rootLayout = findViewById(R.id.topLay_id);
        // The cast requires the manifest to use Global_Varible as the application class, or it
        // throws ClassCastException.
        globals = (Global_Varible) getApplicationContext();
        // The layout with this id starts invisible, and the top layout is shown.
        emptyStateLayout.setVisibility(View.INVISIBLE);
        rootLayout.setVisibility(View.VISIBLE);
        // The four header labels and the search hint come straight from values stored on the
        // application object.
        itemTitleView.setText(globals.getItemName());
        countLabel.setText(globals.getItemCode());
        costTitleView.setText(globals.getItemCategory());
        searchInput.setHint(globals.getExtraInfo());
        // The three patterns share the date part; the second and third add the time, with a colon
        // or a dot between hour and minute.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        dateFormat2 = new SimpleDateFormat("yyyy-MM-dd (HH:mm)", Locale.getDefault());
        dateFormat3 = new SimpleDateFormat("yyyy-MM-dd (HH.mm)", Locale.getDefault());
        decimalFormat = new DecimalFormat("0.##");
        unit = dataHelper.getUnit();
        // Period, chosen dates and report key all come from the application object.
        period = globals.getSecondaryId();
        selectedDates = globals.getCalendars();
        // dateRange keeps its own copy of the chosen dates, so the clear after loadReport empties
        // only selectedDates and the PDF builders still see the chosen dates.
        dateRange = selectedDates == null ? null : new ArrayList<>(selectedDates);
        reportType = globals.getParentId();
        // Used as the screen title when reportType matches no key in the pair array.
        String reportTitle = "التقارير";
        // Scans every element and stops at the first match. For example, "sellsAll" sits at index
        // 2, so the title comes from index 3.
        for (int i = 0; i < reportTitles.length; i++) {
            if (reportTitles[i].equals(reportType)) {
                reportTitle = reportTitles[i + 1];
                break;
            }
        }
        C().w(reportTitle);
        // The "custom" branch reads elements 0 and 1, so a custom period needs at least two chosen
        // calendars.
        if (period.equals("custom")) {
            String rangeText = dateFormat.format(selectedDates.get(0).getTime()) + "  :   " + dateFormat.format(selectedDates.get(1).getTime());
            dateRangeView.setText(rangeText);
        } else if (period.equals("today"))
            dateRangeView.setText(R.string.today);
        else if (period.equals("yesterday"))
            dateRangeView.setText(R.string.yesterday);
        else if (period.equals("last7Day"))
            dateRangeView.setText(R.string.last7Days);
        else if (period.equals("thisMo"))
            dateRangeView.setText(R.string.this_mo);
        else if (period.equals("last30Day"))
            dateRangeView.setText(R.string.last30Days);
        else if (period.equals("lastMo"))
            dateRangeView.setText(R.string.last_mo);
        else if (period.equals("lifeTime"))
            dateRangeView.setText(R.string.life_time);
        // Must run before the clear below, because it receives selectedDates itself, not the copy
        // held in dateRange.
        loadReport(period, selectedDates, reportType);
        if (selectedDates != null)
            selectedDates.clear();
        setupDateMenu();
        setupSearchWatcher();
        // API 30 and above writes under the app's own documents folder. Older versions write under
        // the shared external storage root, in a folder named after the app.
        if (android.os.Build.VERSION.SDK_INT > 29) {
            storageDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                    getString(R.string.app_name));
        } else {
            storageDir = new File(Environment.getExternalStorageDirectory(),
                    getString(R.string.app_name));
        }
        // Keeps the keyboard hidden when the screen opens, even though it contains a text input.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the pdf and excel items that onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.pdf_excel, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The two checks are independent ifs; an id matches at most one of them, and exportType
        // records which one did.
        if (id == R.id.pdf) {
            exportType = 0;
            exportWithPermission();
        }
        if (id == R.id.excel) {
            exportType = 1;
            exportWithPermission();
        }

        // The superclass call still runs after an export is started, and its result is what gets
        // returned.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Acts only on request code 200 with the first permission granted. A denied or empty
        // result does nothing, so no export runs and no message is shown.
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // exportType 0, set by the pdf item, leads to exportReport2; any other value leads to
            // exportReport.
            if (exportType == 0) {
                exportReport2();
            } else {
                exportReport();
            }
        }
    }
}
