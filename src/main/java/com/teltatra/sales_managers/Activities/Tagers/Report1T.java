/*
 * Shows one account's statement for a chosen period and exports it, or a single voucher from it,
 * as a PDF. onCreate reads the period, custom dates and account from the shared application object
 * and calls loadReport. loadReport fetches rows from StoreDatabase, shows the first row as the
 * opening line and the last as the totals line, and lists the rows between them. The period popup
 * and the two-step date dialog both call loadReport again. The export menu passes through the
 * storage permission check to generateAccountPdf, which writes from reportRows; tapping a list row
 * either opens the invoice screen or offers a voucher that generateVoucherPdf prints from entries.
 */
package com.teltatra.sales_managers.Activities.Tagers;

import app.model.BalanceRow;

import android.icu.text.RuleBasedNumberFormat;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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

import java.util.Locale;

import com.teltatra.sales_managers.Activities.Show_invoice;
import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;
import com.itextpdf.text.BaseColor;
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

import app.adapter.QuadAmountAdapter;
import app.database.StoreDatabase;
import app.report.InvoicePdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Screen state lives in fields: the views bound in onCreate, the period now shown, and two row
 * lists that loadReport refills on every reload and the PDF writers read later.
 */
public class Report1T extends base.BaseActivity {
    /**
     * Created while the activity's fields are initialised, with the activity as context; every
     * statement query, date-range lookup and company-detail lookup in this class goes through it.
     */
    StoreDatabase dataSource = new StoreDatabase(this);
    Button filterButton;
    TextView periodText;
    LinearLayout contentLayout;
    Dialog dateDialog;
    Global_Varible globals;
    /**
     * Holds 0 while the dialog waits for the start date and 1 while it waits for the end date; the
     * OK handler advances it and sets it back to 0 once the range is complete, and Cancel also
     * resets it.
     */
    int dateSelectionStep;
    /**
     * Dates picked in the dialog, in pick order: index 0 is the start and index 1 the end. It is
     * emptied after each load, so the next dialog fills it again from index 0.
     */
    ArrayList<Calendar> selectedDates = new ArrayList<>();
    /**
     * Copy of the last custom range that outlives the clearing of selectedDates;
     * generateAccountPdf passes it to getDateRange to print the period line.
     */
    ArrayList<Calendar> savedDates = new ArrayList<>();
    /**
     * Both PDF writers set this on every call. On API levels above Q it sits under the app's own
     * Documents folder; otherwise it sits under the root of external storage.
     */
    File reportDir;
    String period;
    String currency;
    String companyName;
    String companyAddress;
    String companyPhone;
    /**
     * Chooses what to export once storage access is settled; 0, the account statement, is the only
     * value that tryExport and onRequestPermissionsResult act on.
     */
    int pendingAction;

    SimpleDateFormat dateFormat;
    SimpleDateFormat displayDateFormat;
    TextView headerText;
    TextView debitText;
    TextView creditText;
    TextView titleText;
    TextView dateText;
    RelativeLayout headerLayout;
    TextView creditTotal;
    TextView debitTotal;
    TextView netBalanceText;
    /**
     * The pattern 0.## prints at most two decimals and drops trailing zeros, so 1250.50 becomes
     * 1250.5 and 3.0 becomes 3. numberToArabicWords parses this output back into a number.
     */
    DecimalFormat amountFormat;
    ListView reportList;
    /**
     * Rows shown in the list. loadReport removes the opening and totals rows, so a list position
     * indexes straight into this list.
     */
    ArrayList<BalanceRow> entries = new ArrayList<>();
    /**
     * Full copy of the fetched rows, with the opening row at index 0 and the totals row last; only
     * the account PDF reads it.
     */
    ArrayList<BalanceRow> reportRows = new ArrayList<>();
    /**
     * Account key taken from the globals; every getTagerStatement call is filtered by it.
     */
    String accountKey;
    /**
     * Account name taken from the globals. It appears in the action bar, the statement file name
     * and title, and the name cell of a voucher.
     */
    String supplierName;
    String fontPath = "assets/DejaVuSans.ttf"; // The font located in the assets directory

    /**
     * Builds the screen from the state held in Global_Varible: the period, the custom dates and
     * the account. When the period is custom, the stored range must hold two dates, or get(1)
     * throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report1_t_activity);
        // Force English locale
        Locale locale = new Locale("en");
        // Set before the date and number formats below are built, so they use English symbols:
        // Western digits and a dot as the decimal separator. numberToArabicWords depends on that
        // dot when it parses formatted amounts.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        // Also pushes the locale into the resources, so the getString lookups that follow resolve
        // against the English configuration.
        getBaseContext().getResources().updateConfiguration(
                config, getBaseContext().getResources().getDisplayMetrics());

        reportList = (ListView) this.findViewById(R.id.reportList);
        filterButton = this.findViewById(R.id.filterButton);
        periodText = this.findViewById(R.id.periodText);
        contentLayout = this.findViewById(R.id.contentLayout);
        headerText = this.findViewById(R.id.headerText);
        headerLayout = this.findViewById(R.id.headerLayout);
        creditText = this.findViewById(R.id.creditText);
        debitText = this.findViewById(R.id.debitText);
        dateText = this.findViewById(R.id.dateText);
        titleText = this.findViewById(R.id.titleText);
        debitTotal = this.findViewById(R.id.debitTotal);
        creditTotal = this.findViewById(R.id.creditTotal);
        netBalanceText = this.findViewById(R.id.netBalanceText);



        // The application object is cast to Global_Varible; it carries the period, dates, account
        // and invoice number between screens.
        globals = (Global_Varible) getApplicationContext();

        amountFormat = new DecimalFormat("0.##");

        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Used only for the period line in the statement PDF; a separator character takes the
        // place of hyphens between day, month and year.
        displayDateFormat = new SimpleDateFormat("dd" + "ـ" + "MM" + "ـ" + "yyyy", Locale.getDefault());
        period = globals.getPeriod(); // Date period: custom, today, lifeTime, etc.
        selectedDates = new ArrayList<>(globals.getCustomDates());
        period = globals.getPeriod();
        selectedDates = new ArrayList<>(globals.getCustomDates());
        // Store a copy of the selected dates
        savedDates = new ArrayList<>(selectedDates);

        // Each known period key maps to a localized label, and any other value leaves periodText
        // as the layout set it. The custom branch reads indexes 0 and 1, so it needs both dates.
        if (period.equals("custom")) {
            String dateRange = dateFormat.format(selectedDates.get(0).getTime()) +
                    "  :   " +
                    dateFormat.format(selectedDates.get(1).getTime());
            periodText.setText(dateRange);
        } else if (period.equals("today")) {
            periodText.setText(getString(R.string.today));
        } else if (period.equals("yesterday")) {
            periodText.setText(getString(R.string.yesterday));
        } else if (period.equals("last7Day")) {
            periodText.setText(getString(R.string.last_7_days));
        } else if (period.equals("thisMo")) {
            periodText.setText(getString(R.string.this_month));
        } else if (period.equals("last30Day")) {
            periodText.setText(getString(R.string.last_30_days));
        } else if (period.equals("lastMo")) {
            periodText.setText(getString(R.string.last_month));
        } else if (period.equals("lifeTime")) {
            periodText.setText(getString(R.string.lifetime));
        }
        accountKey = globals.getAccountKey();
        supplierName = globals.getAccountName();
        setActionBarTitle("كشف حساب (" + supplierName + ")");
        // Load the data for the report
        loadReport(period, this.selectedDates);

        // Cleared after the load because the date dialog appends to this list and must start
        // empty; savedDates still holds the range for export.
        if (selectedDates != null) {
            selectedDates.clear();
        }

        // Setup interactions
        setupFilterButton();
        setupListItemClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the export action handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.accounts_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle toolbar menu actions
        if (item.getItemId() == R.id.action_export) {
            // Recorded before the permission check, because the check may finish later in
            // onRequestPermissionsResult, which reads this value.
            pendingAction = 0;
            checkStoragePermission();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs the pending export and turns any exception into a toast showing its message, so a
     * failed write does not end the activity.
     */
    private void tryExport() {
        try {
            if (pendingAction == 0)
                exportAccountStatement();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each predefined period item sets the period key and its label, then reloads with null custom
     * dates. The between-dates item only opens the two-step dialog, which reloads by itself once
     * both dates are chosen.
     */
    public void setupFilterButton() {
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(getApplicationContext(), view);
                popupMenu.getMenuInflater().inflate(R.menu.filter_menu, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int id = item.getItemId();
                        // Handle predefined period selections
                        if (id == R.id.periodToDay) {
                            period = "today";
                            periodText.setText(getString(R.string.today));
                            loadReport(period, null);
                        }
                        if (id == R.id.periodYesterday) {
                            periodText.setText(getString(R.string.yesterday));
                            period = "yesterday";
                            loadReport(period, null);
                        }
                        if (id == R.id.period7Days) {
                            periodText.setText(getString(R.string.last_7_days));
                            period = "last7Day";
                            loadReport(period, null);
                        }
                        if (id == R.id.periodThisMonth) {
                            periodText.setText(getString(R.string.this_month));
                            period = "thisMo";
                            loadReport(period, null);
                        }
                        if (id == R.id.period30Days) {
                            periodText.setText(getString(R.string.last_30_days));
                            period = "last30Day";
                            loadReport(period, null);
                        }
                        if (id == R.id.periodLastMonth) {
                            periodText.setText(getString(R.string.last_month));
                            period = "lastMo";
                            loadReport(period, null);
                        }
                        if (id == R.id.period_life_time) {
                            periodText.setText(getString(R.string.lifetime));
                            period = "lifeTime";
                            loadReport(period, null);
                        }
                        // Show date range picker if custom period chosen
                        if (id == R.id.periodBetweenDates) {
                            showDateRangeDialog();
                        }
                        // Returning false reports the click as not consumed; the matching branch
                        // has already acted by this point.
                        return false;
                    }
                });
                popupMenu.show();
            }
        });
    }

    // Handle item clicks in the report list
    public void setupListItemClick() {
        // Show options for single entry (not invoice rows)
        reportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                              // position indexes entries, which lines up with the
                                              // adapter because loadReport binds exactly that
                                              // list. A row whose title contains the invoice word
                                              // opens Show_invoice: the title minus its prefix
                                              // becomes the invoice number stored in globals, and
                                              // the extra names the buys table. Any other row gets
                                              // the voucher menu.
                                              public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
                                                  String title = entries.get(position).title;
                                                  if (title.contains("فاتورة")) {
                                                      String invoiceNumber = title.replace("فاتورة رقم: ", "");
                                                      globals.setInvoiceNumber(invoiceNumber);
                                                      Intent intent = new Intent(Report1T.this, Show_invoice.class);
                                                      intent.putExtra("table", "buys");
                                                      startActivity(intent);
                                                  } else {
                                                      showEntryMenu(view, position);
                                                  }
                                              }
                                          }
        );
    }

    //context menu
    public void showEntryMenu(View v, final int position) {
        // The themed wrapper gives the popup the app's popup style.
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.MyPopupStyle);
        PopupMenu popupMenu = new PopupMenu(wrapper, v);
        popupMenu.getMenuInflater().inflate(R.menu.buy_context_menu, popupMenu.getMenu());
        // Create and show the popup menu
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // This local hides the field of the same name. Here it holds the voucher number
                // cut from the row title and is used only in the file name; generateVoucherPdf
                // still reads the field, which holds the account name.
                String supplierName = "";
                supplierName = entries.get(position).title;
                supplierName = supplierName.replace("سند رقم: ", "");
                // Handle print or export actions for single entry
                if (id == R.id.menu_print) {
                    String voucherTitle = "";
                    // A row with zero credit is treated as a payment to the supplier and any other
                    // row as a receipt from them. generateVoucherPdf applies the same test to
                    // choose the amount column and the wording.
                    if (entries.get(position).credit==0)
                    {
                        voucherTitle = "سند صرف لمورد";
                    }
                    else {
                        voucherTitle = "سند قبض من مورد";
                    }

                    // The file name is built from the voucher title and number and passed on as
                    // is, so printing a voucher with the same title and number again writes over
                    // the earlier file.
                    String fileName = voucherTitle +" " + supplierName + ".pdf";
                    generateVoucherPdf(fileName, voucherTitle,  position);
                }
                return false;
            }
        });

        popupMenu.show();
    }

    /**
     * Writes the statement in reportRows to a five-column A4 PDF in the Reports folder and opens
     * it in a PDF viewer. The column titles arrive in reading order, col1 to col5, and are laid
     * out reversed: the table is built left to right while the text reads right to left.
     * reportRows must hold at least one row. FileNotFoundException and DocumentException end in a
     * toast.
     */
    public void generateAccountPdf(String fileName, String title, String col1Title, String col2Title, String col3Title, String col4Title , String col5Title) {
        Rectangle pageSize = PageSize.A4;
        // Margins are 20 points left and right, 50 points top and bottom.
        Document document = new Document(pageSize, 20, 20, 50, 50);
        // Determine report directory
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            reportDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), getString(R.string.report_directory));
        } else {
            reportDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.report_directory));
        }
        reportDir.mkdirs();
        String reportDirPath = reportDir.getPath();
        File reportFileDir = new File(reportDirPath, "Reports");
        // Both folders are created if missing, and the PDF always lands in the Reports subfolder.
        reportFileDir.mkdirs();

        // Sanitize the fileName
        String sanitizedFileName = fileName.replaceAll("/", "_"); // Replace '/' with '_'
        sanitizedFileName = sanitizedFileName.replaceAll(":", "_"); // Replace ':' with '_'

        // The name carries the account name and a date, and a slash would split it into folders;
        // for example, "A/B 2:1.pdf" becomes "A_B 2_1.pdf".
        String replanishPathName = reportFileDir.getPath();
        File replanishFile = new File(replanishPathName, sanitizedFileName);
        //creat font for Arabic language supoort
        Font robotoFontOut, robotoFontIn, robotoFontNet, robotoFontTitle;

        try {
            // The writer must be attached before open(). The output stream creates or truncates
            // the file, and an unusable folder shows up as FileNotFoundException.
            PdfWriter.getInstance(document, new FileOutputStream((replanishFile)));
            document.open();
            // Create fonts for Arabic text from the bundled font file
            robotoFontOut = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13);
            // IDENTITY_H lets the embedded font render Arabic glyphs. Credit amounts use the green
            // bold font, debit amounts the red bold font, and the title uses 16-point bold.
            robotoFontIn = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13, Font.BOLD, new BaseColor(62, 142, 65));
            robotoFontNet = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 13, Font.BOLD, new BaseColor(177, 6, 6));
            robotoFontTitle = FontFactory.getFont(fontPath, BaseFont.IDENTITY_H, 16, Font.BOLD);
            // Prepare date range text
            ArrayList<Calendar> range = dataSource.getDateRange(period, savedDates);
            // getDateRange resolves the period key into a start at index 0 and an end at index 1,
            // using savedDates for a custom range. A lifetime period replaces the formatted range
            // with a fixed label.
            Calendar startDate = range.get(0);
            Calendar endDate = range.get(1);
            String dateRangeStart = displayDateFormat.format(startDate.getTime());
            String dateRangeEnd = displayDateFormat.format(endDate.getTime());
            String dateRange = dateRangeStart + " : " + dateRangeEnd;
            if (period.equals("lifeTime"))
                dateRange = "مدي العمل";
            dateRange = "فى الفترة :" + dateRange;

            // Create a table for the report document header
            PdfPTable table = new PdfPTable(1);
            // The cell is added once while still empty, then reused with a new phrase for the
            // title row and the period row. RTL run direction is what makes iText shape Arabic
            // text inside a cell.
            PdfPCell cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);
            table.setSpacingAfter(25);
            // Add report title and date range rows
            cell.setPhrase(new Phrase(title, robotoFontTitle));
            table.addCell(cell);
            cell.setPhrase(new Phrase(dateRange, robotoFontTitle));
            table.addCell(cell);
            document.add(table);
            // Create a table for report body
            PdfPTable invoice_table = new PdfPTable(5);
            // Relative widths total 20 parts: date 3, debit 4, credit 4, statement 8 and row
            // number 1.
            int[] columnWidths = {3, 4, 4,8 , 1};
            invoice_table.setWidths(columnWidths);
            invoice_table.setWidthPercentage(100); // Full width
            // Center-align all cells
            invoice_table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            invoice_table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            // Table headers - Note columns are ordered from right to left
            ArrayList<String> col=new ArrayList<>();
            // Reversed here, so from left to right the columns are date, debit, credit, statement
            // and row number, matching the order in which body cells are added below.
            col.add(col5Title);col.add(col4Title);col.add(col3Title);col.add(col2Title);col.add(col1Title);
            for (int i = 0; i < col.size(); i++) {
                String cellValue = col.get(i);
                PdfPCell cellHeader = new PdfPCell(new Phrase(cellValue, robotoFontOut));
                cellHeader.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cellHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cellHeader.setFixedHeight(25);
                invoice_table.addCell(cellHeader);
            }
            // Table body rows
            PdfPCell cellBody;
            String cellValue="";
            double sum=0;

            // Index 0 (the opening row) and the last index (the totals row) take the else branch.
            // Every row between them gets a date, a debit, a credit, its title with any note, and
            // its index. Because the opening row takes index 0, the first entry is numbered 1.
            for (int i = 0; i < reportRows.size(); i++) {
                if (i != 0 && i != (reportRows.size() - 1)) {
                    // A note is added in brackets only when it is non-empty; a title T with note N
                    // prints as "T (N)".
                    if (reportRows.get(i).note.isEmpty()) {
                        cellValue = reportRows.get(i).title;
                    } else {
                        cellValue = reportRows.get(i).title + " (" + reportRows.get(i).note + ")";
                    }
                    cellBody = new PdfPCell(new Phrase(cellValue, robotoFontOut));
                    cellBody.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    cellBody.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellBody.setFixedHeight(25);
                    // Date column
                    invoice_table.addCell(reportRows.get(i).date);
                    // Debit column
                    cellValue = amountFormat.format(reportRows.get(i).debit);
                    invoice_table.addCell(new Phrase(cellValue, robotoFontNet));
                    // Credit column
                    cellValue = amountFormat.format(reportRows.get(i).credit);
                    invoice_table.addCell(new Phrase(cellValue, robotoFontIn));
                    invoice_table.addCell(cellBody);
                    invoice_table.addCell(i+"");// Add row index
                } else {
                    // For the opening row the date is folded into the label: the title's date word
                    // is stripped, and the date is appended with its hyphens swapped for the
                    // separator used in the period line. The date column stays empty.
                    cellValue = reportRows.get(i).title.replace("تاريخ","")+reportRows.get(i).date.replace("-","ـ");
                    cellBody = new PdfPCell(new Phrase(cellValue, robotoFontOut));
                    cellBody.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    cellBody.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellBody.setFixedHeight(25);
                    // Empty date column
                    invoice_table.addCell("");
                    // Debit column
                    cellValue = amountFormat.format(reportRows.get(i).debit);
                    invoice_table.addCell(new Phrase(cellValue, robotoFontNet));
                    // Credit column
                    cellValue = amountFormat.format(reportRows.get(i).credit);
                    invoice_table.addCell(new Phrase(cellValue, robotoFontIn));
                    // Spanning two columns, the label covers the statement and row-number columns,
                    // so the row still fills five cells.
                    cellBody.setColspan(2);
                    // The totals row replaces the label built above with a fixed total label.
                    if (i == (reportRows.size() - 1))
                    {
                        cellBody= new PdfPCell(new Phrase("الاجمالى", robotoFontOut));
                        cellBody.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                        cellBody.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cellBody.setFixedHeight(25);
                        cellBody.setColspan(2);
                        invoice_table.addCell(cellBody);
                    }
                    else
                        invoice_table.addCell(cellBody);
                }
            }
            // Calculate net balance and add at table footer
            sum = reportRows.get(reportRows.size()-1).credit - reportRows.get(reportRows.size()-1).debit;
               // The net balance is the totals row's credit minus its debit. For example, credit
               // 500 and debit 800 give -300, which prints as 300 in red beside the "owes" label.
               // A zero or positive result prints in green beside the "owed" label.
               if (sum < 0) {
                   sum = (sum * -1);
                   cellValue = amountFormat.format(sum);
                   cellBody = new PdfPCell(new Phrase(cellValue,robotoFontNet));
                   cellBody.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                   cellBody.setHorizontalAlignment(Element.ALIGN_CENTER);
                   cellBody.setFixedHeight(25);
                   // Footer layout: an empty date cell, the amount spanning the debit and credit
                   // columns, then the label spanning the last two columns, five columns in all.
                   invoice_table.addCell("");
                   cellBody.setColspan(2);
                   invoice_table.addCell(cellBody);
                   cellBody = new PdfPCell(new Phrase("المبلغ الصافي:     (عليه)", robotoFontOut));
                   cellBody.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                   cellBody.setHorizontalAlignment(Element.ALIGN_CENTER);
                   cellBody.setFixedHeight(25);
                   cellBody.setColspan(2);

               }
               else {
                   cellValue = amountFormat.format(sum);
                   cellBody = new PdfPCell(new Phrase(cellValue,robotoFontIn));
                   cellBody.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                   cellBody.setHorizontalAlignment(Element.ALIGN_CENTER);
                   cellBody.setFixedHeight(25);
                   invoice_table.addCell("");
                   cellBody.setColspan(2);
                   invoice_table.addCell(cellBody);
                   cellBody = new PdfPCell(new Phrase("المبلغ الصافي:     (له)", robotoFontOut));
                   cellBody.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                   cellBody.setHorizontalAlignment(Element.ALIGN_CENTER);
                   cellBody.setFixedHeight(25);
                   cellBody.setColspan(2);
               }

                // Adds whichever label cell the branch above built.
                invoice_table.addCell(cellBody);
            // LTR keeps the columns in the order they were added, with the date at the left; the
            // Arabic text cells set their own RTL direction.
            invoice_table.setRunDirection(PdfWriter.RUN_DIRECTION_LTR); // Left-to-right run direction for the table
            document.add(invoice_table);
            // Add document creation date and close
            document.addCreationDate();
            // close() finishes the file, and it has to happen before the viewer starts, so the
            // viewer reads a complete document.
            document.close();

            // Open the PDF file after creation
            String targetPdf = replanishFile.getPath();
            // FileProvider turns the file into a content URI under this authority. getUriForFile
            // throws IllegalArgumentException if no provider with this authority is configured for
            // the file's folder.
            Uri uri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(targetPdf));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Grant the viewer temporary read access to the content URI
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If no app can view PDFs, a toast is shown instead of a crash.
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),e.getMessage() , Toast.LENGTH_SHORT).show();
        } catch (DocumentException e) {
            System.err.println(e.getMessage());
            Toast.makeText(getApplicationContext(),e.getMessage() , Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Writes one list entry, chosen by its position in entries, as an A4 voucher PDF and opens it
     * the same way as the statement. The voucher has a title, a details table, a boxed body with
     * the counterparty, the amount in words and the purpose, and a row of signature cells.
     */
    public void generateVoucherPdf(String fileName, String title, int position) {
        // Load the company details and currency
        companyName = dataSource.getDetailsValue();
        companyAddress = dataSource.getDetailText();
        companyPhone = dataSource.getDetailsText4();
        // The currency is appended after each printed amount and after the amount in words.
        currency = dataSource.getSpare1();
        Rectangle pageSize = PageSize.A4;
        // The top margin of 120 points, against 50 in the statement, leaves extra space above the
        // body on each page.
        Document document = new Document(pageSize, 20, 20, 120, 50);
        PdfWriter writer = null;

        // Determine report directory
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            reportDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), getString(R.string.report_directory));
        } else {
            reportDir = new File(Environment.getExternalStorageDirectory(), getString(R.string.report_directory));
        }
        reportDir.mkdirs();
        String reportDirPath = reportDir.getPath();
        File reportFileDir = new File(reportDirPath, "Reports");
        reportFileDir.mkdirs();

        String replanishPathName = reportFileDir.getPath();
        File replanishFile = new File(replanishPathName, fileName);

        //creat font for Arabic language supoort
        Font arabicFont, arabicFontBold, arabicFontTitle;

        try {
            // The writer is kept in a variable because the page event must be registered on it
            // before open(), so the first page gets it too.
            writer = PdfWriter.getInstance(document, new FileOutputStream((replanishFile)));
            // Page event for the page header
            writer.setPageEvent(new InvoicePdfWriter(this));
            document.open();

            // Create fonts for Arabic text from the bundled font file
            arabicFont = FontFactory.getFont(fontPath,BaseFont.IDENTITY_H);
            // The plain font uses iText's default size; the bold font is 13 points and the title
            // 22.
            arabicFontBold = FontFactory.getFont(fontPath,BaseFont.IDENTITY_H, 13, Font.BOLD);
            arabicFontTitle = FontFactory.getFont(fontPath,BaseFont.IDENTITY_H, 22, Font.BOLD);

            // Create a table for the report document header
            PdfPTable table = new PdfPTable(1);
            PdfPCell cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            // Unlike the statement header, this table gets no empty leading cell, so the title is
            // its only row.
            table.setSpacingAfter(15);
            // Add voucher title row
            cell.setPhrase(new Phrase(title, arabicFontTitle));
            table.addCell(cell);
            document.add(table);

            // Two columns and four cells: an empty cell, the entry title, the amount and the date,
            // which make two rows.
            PdfPTable table1 = new PdfPTable(2);
            table1.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table1.addCell("");
            cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            cell.setPhrase(new Phrase(entries.get(position).title, arabicFontBold));
            table1.addCell(cell);

            String moneyString, moneyWriting, reason, notes;
            notes = entries.get(position).note;
            // Same zero-credit test as in showEntryMenu: the debit amount with the paid-to
            // wording, otherwise the credit amount with the received-from wording. The amount is
            // formatted first and then spelled out; a debit of 1250.5 prints as 1250.5 plus the
            // currency, and its words sit between fixed opening and closing words.
            if (entries.get(position).credit==0)
            {
                moneyString = "المبلغ: "  + amountFormat.format(entries.get(position).debit) + " " + currency;
                moneyWriting = "فقط " + numberToArabicWords(amountFormat.format(entries.get(position).debit)) + " " + currency + " لا غير";
                reason = "صرفنا الي السيد/السادة" ;
            }
            else {
                moneyString = "المبلغ: "  + amountFormat.format(entries.get(position).credit) + " " + currency;
                moneyWriting = "فقط " + numberToArabicWords(amountFormat.format(entries.get(position).credit)) + " " + currency + " لا غير";
                reason = "استلمنا من السيد/السادة";
            }

            // An empty note is replaced by a fixed placeholder string, so the purpose cell is not
            // blank.
            if (notes.isEmpty()) {
                notes = "\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640";
            }
            cell.setPhrase(new Phrase(moneyString, arabicFontBold));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(cell);

            cell.setPhrase(new Phrase("تاريخ السند: " + entries.get(position).date, arabicFontBold));
            cell.setHorizontalAlignment(Element.ALIGN_LEFT);
            table1.addCell(cell);
            table1.setSpacingAfter(15);
            table1.setWidthPercentage(100);
            document.add(table1);

            // Value cells take three quarters of the width and label cells one quarter. Each row
            // adds the value cell first, so the label sits on the right.
            PdfPTable invoice_table = new PdfPTable(2);
            int[] columnWidths = {3, 1};
            invoice_table.setWidths(columnWidths);
            invoice_table.setWidthPercentage(100); // Full width
            // Center-align all cells
            invoice_table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            invoice_table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            // Table rows - Note columns are ordered from right to left
            PdfPCell cellHeader = new PdfPCell();
            // One bordered cell, 40 points high with 10 points of top padding, is reused for every
            // row. Alignment is set again before each add because the previous cell changed it.
            cellHeader.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cellHeader.setBorderWidth(2);
            cellHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellHeader.setVerticalAlignment(Element.ALIGN_MIDDLE);
            cellHeader.setPaddingTop(10);
            cellHeader.setFixedHeight(40);

            // supplierName here is the field, the account name, not the voucher number used in the
            // file name.
            cellHeader.setPhrase(new Phrase(supplierName, arabicFontBold));
            invoice_table.addCell(cellHeader);
            cellHeader.setPhrase(new Phrase(reason, arabicFont));
            cellHeader.setHorizontalAlignment(Element.ALIGN_LEFT);
            invoice_table.addCell(cellHeader);
            cellHeader.setPhrase(new Phrase(moneyWriting, arabicFontBold));
            cellHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
            invoice_table.addCell(cellHeader);
            cellHeader.setPhrase(new Phrase("مبلغ وقدره", arabicFont));
            cellHeader.setHorizontalAlignment(Element.ALIGN_LEFT);
            invoice_table.addCell(cellHeader);
            cellHeader.setPhrase(new Phrase(notes, arabicFontBold));
            cellHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
            invoice_table.addCell(cellHeader);
            cellHeader.setPhrase(new Phrase("وذلك مقابل", arabicFont));
            cellHeader.setHorizontalAlignment(Element.ALIGN_LEFT);
            invoice_table.addCell(cellHeader);
            cellHeader.setPhrase(new Phrase("توقيع المدير", arabicFontBold));
            cellHeader.setHorizontalAlignment(Element.ALIGN_RIGHT);
            // The last row drops the borders and pads the manager signature 25 points from the
            // left; the padding goes back to 0 before the receiver cell.
            cellHeader.setBorder(Rectangle.NO_BORDER);
            cellHeader.setPaddingLeft(25);
            invoice_table.addCell(cellHeader);
            cellHeader.setPhrase(new Phrase("توقيع المستلم", arabicFontBold));
            cellHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellHeader.setPaddingLeft(0);
            invoice_table.addCell(cellHeader);

            document.add(invoice_table);

            // Add document creation date and close
            document.addCreationDate();
            document.close();

            // Open the PDF file after creation
            String targetPdf = replanishFile.getPath();
            // Same hand-off to a PDF viewer as in the statement export, using the same provider
            // authority.
            Uri uri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(targetPdf));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Grant the viewer temporary read access to the content URI
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);

            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),e.getMessage() , Toast.LENGTH_SHORT).show();
        } catch (DocumentException e) {
            Toast.makeText(getApplicationContext(),e.getMessage() , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the statement's file name from the account name and today's date in yyyy-MM-dd form.
     * It passes the column titles in reading order: row number, statement, credit, debit, date.
     */
    public void exportAccountStatement() {
        // Prepare file name for PDF
        String fileName = "كشف حساب (" + supplierName + ")";
        Calendar cal = Calendar.getInstance();
        String p = dateFormat.format(cal.getTime());
        fileName += " " + p + ".pdf";

        String title = "كشف حساب المورد: " + supplierName;
        String col1Title = "م";
        String col2Title = "البيان";
        String col3Title = getString(R.string.credit);
        String col4Title = getString(R.string.debit);
        String col5Title = "التاريخ";
        generateAccountPdf(fileName, title,col1Title, col2Title, col3Title, col4Title,col5Title);
    }

    /**
     * From Android 12 (S) on, the export runs at once. Earlier versions need
     * WRITE_EXTERNAL_STORAGE; when it is missing, a request with code 200 is sent and the export
     * waits for onRequestPermissionsResult.
     */
    public void checkStoragePermission() {
        // For Android 12 and above, request logic differs
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            tryExport();
        } else {
            int writePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (writePermission != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
                requestPermissions(permissions, 200);
            } else {
                tryExport();
            }
        }
    }

    /**
     * Continues the export only for request code 200 with the first permission granted; a denial
     * or an empty result does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (pendingAction == 0)
                exportAccountStatement();
        }
    }

    /**
     * Replaces entries and reportRows with a fresh query and refreshes every view. The fetched
     * list must hold at least two rows, the opening row first and the totals row last; with fewer,
     * get throws IndexOutOfBoundsException.
     */
    public void loadReport(String period, ArrayList<Calendar> customDates) {
        // Fetch data from database
        entries = dataSource.getTagerStatement(period, customDates, accountKey);
        // Copied before the removals below, so reportRows keeps both special rows for the PDF.
        reportRows = new ArrayList<>(entries);
        // Set initial balance row
        titleText.setText(entries.get(0).title);
        dateText.setText(entries.get(0).date);
        creditText.setText(amountFormat.format(entries.get(0).credit));
        debitText.setText(amountFormat.format(entries.get(0).debit));
        // Removing the opening row shifts the rest down, so the totals row stays last and supplies
        // the credit and debit totals read next.
        entries.remove(0);
        // Calculate overall totals
        double credit = entries.get(entries.size() - 1).credit;
        double debit = entries.get(entries.size() - 1).debit;
        double netBalance = credit - debit;
        creditTotal.setText(amountFormat.format(credit));
        debitTotal.setText(amountFormat.format(debit));
        String netBalanceString = "";
        // Same rule as the PDF footer: a negative net means debits exceed credits and shows as a
        // positive amount in red with the "owes" label; zero or more shows in green with the
        // "owed" label.
        if (netBalance < 0) {
            netBalance = netBalance * -1;
            netBalanceText.setTextColor(getResources().getColor(R.color.red));
            netBalanceString = "المبلغ الصافي: " + " " + amountFormat.format(netBalance) + "   (عليه)";
        } else {
            netBalanceText.setTextColor(getResources().getColor(R.color.green));
            netBalanceString = "المبلغ الصافي: " + " " + amountFormat.format(netBalance) + "   (له)";
        }
        netBalanceText.setText(netBalanceString);
        // Remove the final summary row from list
        entries.remove(entries.size() - 1);
        // Only the rows between the opening and totals rows reach the list, which keeps adapter
        // positions equal to indexes in entries.
        bindAdapter(entries);
    }

    public void bindAdapter(ArrayList<BalanceRow> reportData) {
        // A new adapter is built on each load, so the list always shows the latest query.
        QuadAmountAdapter dataAdapter = new QuadAmountAdapter(this, R.layout.quad_amount_row, reportData);
        reportList.setAdapter(dataAdapter);
    }

    // Writes an amount out in Arabic words
    public String numberToArabicWords(String numberAsString) {
        // Parses the formatted amount and spells it out with ICU's Arabic spell-out rules; rule
        // set 1 is RuleBasedNumberFormat.SPELLOUT. The input must parse with Double.parseDouble,
        // which holds for amountFormat output under the English default locale set in onCreate.
        Locale locale = new Locale("ar");
        Double num = Double.parseDouble(numberAsString);
        RuleBasedNumberFormat formatter = new RuleBasedNumberFormat(locale, 1);
        return formatter.format(num);
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    // Date selection: first select start date then end date
    public void showDateRangeDialog() {
        // First show dialog to pick start date
        dateDialog = new Dialog(Report1T.this);
        // Each call creates a new dialog, which is reused for both steps: the OK handler dismisses
        // it and shows it again for the end date, so the picker starts from the start date's
        // values.
        dateDialog.setContentView(R.layout.date_picker_dialog);
        final DatePicker datePicker = (DatePicker) dateDialog.findViewById(R.id.datePicker);
        Button okButton = (Button) dateDialog.findViewById(R.id.ok);
        Button cancelButton = (Button) dateDialog.findViewById(R.id.cancel);
        final TextView dateRangeHeader = (TextView) dateDialog.findViewById(R.id.dateRangeHeader);
        Calendar maxCal = Calendar.getInstance();
        // Dates up to 24 months ahead of today can be picked; no minimum is set.
        maxCal.add(Calendar.MONTH, 24);
        datePicker.setMaxDate(maxCal.getTimeInMillis());
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Store selected date and proceed
                Calendar chosenDate = Calendar.getInstance();
                // Calendar.getInstance keeps the current time of day; only the year, month and day
                // come from the picker.
                chosenDate.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
                selectedDates.add(chosenDate);
                dateDialog.dismiss();
                // Step 0 stores the start date and reopens the dialog for the end date; at step 1
                // both dates sit at indexes 0 and 1.
                if (dateSelectionStep == 0) {
                    // Show dialog for selecting end date
                    dateDialog.show();
                    dateRangeHeader.setText(getString(R.string.to1));
                    dateSelectionStep++;
                } else if (dateSelectionStep == 1) {
                    // Both dates chosen; update UI and load report
                    String dateRange = dateFormat.format(selectedDates.get(0).getTime()) + "  :   " + dateFormat.format(selectedDates.get(1).getTime());
                    periodText.setText(dateRange);
                    period = "custom";
                    // The range is stored in globals and read back into savedDates, so a later
                    // export prints this range.
                    globals.setCustomDates(selectedDates);
                    savedDates = globals.getCustomDates();
                    loadReport(period, selectedDates);
                    // A new list is assigned instead of clearing the old one, so the list just
                    // handed to globals and loadReport is left untouched.
                    selectedDates = new ArrayList<>();
                    dateSelectionStep = 0;
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only a half-finished range needs undoing: the stored start date is dropped so
                // the next attempt fills index 0 again.
                if (dateSelectionStep == 1) {
                    dateSelectionStep = 0; // Reset for next attempt
                    selectedDates.clear();
                }
                dateDialog.dismiss();
            }
        });
        dateDialog.show();
    }
}
