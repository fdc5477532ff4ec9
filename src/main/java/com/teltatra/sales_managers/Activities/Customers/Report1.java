/*
 * Shows one customer's account statement for a chosen period and exports it, or a single voucher
 * from it, as PDF files. onCreate reads the customer, the period key and any custom dates from the
 * shared application object. loadBalances then fetches rows from StoreDatabase, where the first
 * row is the opening balance and the last row holds the totals; allRows keeps that full list for
 * the PDF, while rows keeps only the movements shown in the list. The period popup, the two-step
 * date dialog and the options popup each change the period or a filter flag and call loadBalances
 * again. The export menu passes through the storage-permission check to exportStatement and
 * buildStatementPdf, and tapping a non-invoice row can build a receipt PDF; both files go under a
 * Reports folder and are then opened in a viewer.
 */
package com.teltatra.sales_managers.Activities.Customers;

import app.model.BalanceRow;

import android.icu.text.RuleBasedNumberFormat;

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
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuInflater;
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
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import app.adapter.QuadAmountAdapter;
import app.database.StoreDatabase;
import app.report.InvoicePdfWriter;

import base.BaseActivity;

/**
 * Its fields hold the state shared by the list, the popups and the PDF builders. rows, allRows,
 * Period and savedDates have to change together so that the screen and the exported file describe
 * the same period.
 */
public class Report1 extends BaseActivity {
    /**
     * Built when the fields are initialised, with this activity as context; every query for
     * balances, date ranges and the filter flags goes through it.
     */
    StoreDatabase sdb=new StoreDatabase(this);
    TextView nameView,dateView,debitView,creditView,netView,periodView
            ,openingDebitView,openingCreditView,headerView;
    /**
     * Base output folder, reassigned on every PDF build according to the SDK level.
     */
    File dir;
    /**
     * Period holds a key such as "today", "lifeTime" or "custom". The three detail strings are
     * filter flags that are either "1" or empty; they are read in onCreate and toggled in option.
     */
    String customerId,customerName,Period,detailExpense1,detailExpense2,detailPound5;
    Button periodButton;
    RelativeLayout relativeLayout;
    ListView listView;
    DecimalFormat df;
    /**
     * Filled from the database at the start of buildReceiptPdf; chec is written after each amount
     * on the receipt.
     */
    String txt1,txt2,textVal,chec;
    LinearLayout linearLayout;
    SimpleDateFormat sdf;
    SimpleDateFormat sdf1;
    /**
     * Movement rows only. loadBalances strips the opening and totals rows, so list positions index
     * this list directly.
     */
    ArrayList<BalanceRow> rows=new ArrayList<>();
     /**
      * Full query result, with the opening row at index 0 and the totals row at the end; only the
      * statement PDF reads it.
      */
     ArrayList<BalanceRow> allRows=new ArrayList<>();
    /**
     * Passed as the font path for every PDF font; with the Identity-H encoding, Arabic glyphs can
     * be embedded.
     */
    String fontPath = "assets/DejaVuSans.ttf";

    Global_Varible g;
    /**
     * Collects the picks of the date dialog: index 0 is the start date and index 1 the end date.
     */
    ArrayList<Calendar> dates=new ArrayList<>();
    /**
     * Last custom range committed through the shared object. The PDF header and the filter reloads
     * use this list rather than dates, which is emptied after each load.
     */
    ArrayList<Calendar> savedDates=new ArrayList<>();
    /**
     * i counts how many dates the dialog has taken so far (0 or 1). t gates tryExport and is set
     * to 0 by the export menu item.
     */
    int i=0,t;

    /**
     * Runs the export only while t is 0, and shows any exception from building the PDF as a short
     * toast instead of letting it reach the activity.
     */
    private void tryExport() {
        try {
            if (t == 0)
                exportStatement();
        } catch (Exception x) {
            Toast.makeText(getApplicationContext(), x.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each preset item updates the label and Period, then reloads with null dates, so the database
     * works out the range from the key alone. The custom item only opens the date dialog, which
     * sets Period itself once both dates are picked.
     */
    public void setupPeriodButton() {
        periodButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(getApplicationContext(), v);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.period_menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        int id = item.getItemId();
                        if (id == R.id.Today){
                            Period = "today";
                            periodView.setText(getString(R.string.today));
                            loadBalances(Period,null);
                        }
                        if (id == R.id.yestarday){
                            periodView.setText(getString(R.string.yestarday));
                            Period = "yesterday";
                            loadBalances("yesterday" , null);
                        }
                        if (id == R.id.Last7Day){
                            periodView.setText(getString(R.string.last7Day));
                            Period = "last7Day";
                            loadBalances("last7Day",null);
                        }
                        if (id == R.id.ThisMo){
                            periodView.setText(getString(R.string.ThisMo));
                            Period = "thisMo";
                            loadBalances("thisMo",null);
                        }
                        if (id == R.id.last30Day){
                            periodView.setText(getString(R.string.last30Day));
                            Period = "last30Day";
                            loadBalances( "last30Day",null);
                        }
                        if (id == R.id.lastMo){
                            periodView.setText(getString(R.string.lastMo));
                            Period = "lastMo";
                            loadBalances("lastMo",null);
                        }
                        if (id == R.id.lifeTime){
                            periodView.setText(getString(R.string.lifeTime));
                            Period = "lifeTime";
                            loadBalances( "lifeTime",null);
                        }
                        // Nothing reloads here; the second OK press in showDatePicker does the
                        // reload.
                        if (id == R.id.solet) {
                            showDatePicker();
                        }
                        return false;
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Titles that contain the invoice word open the invoice viewer; every other row opens the
     * voucher menu.
     */
    public void setupRowClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes rows, the same list handed to the adapter in showRows, so the
                // lookup matches the tapped line as long as loadBalances replaces both together.
                String title = rows.get(position).title;

                if (title.contains("فاتورة")) {
                    // Removing the prefix leaves the invoice number. It goes through the shared
                    // application object; only the table name travels as an intent extra.
                    String invoiceNum = title.replace("فاتورة رقم: ", "");
                    g.setInvoiceNumber(invoiceNum);
                    Intent i = new Intent(Report1.this , Show_invoice.class);
                    i.putExtra("table" , "sells");
                    startActivity(i);
                } else {
                    showRowMenu(view, position);
                }
            }
        });
    }

    /**
     * The popup is built on a ContextThemeWrapper because PopupMenu takes its style from the
     * context it is given.
     */
    public void showRowMenu(View anchor, int position) {
        ContextThemeWrapper wrapper =
                new ContextThemeWrapper(this,
                        R.style.MyPopupMenu);
        PopupMenu popup = new PopupMenu(wrapper, anchor);
        popup.getMenuInflater().inflate(R.menu.menu_balance_row, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int itemId = item.getItemId();
                // Removing the voucher prefix leaves the voucher number used in the file name.
                String s = rows.get(position).title.replace("سند رقم: ","");
                if (itemId == R.id.pay) {
                    String title;
                    // A row with no incoming amount is treated as money paid out, and any other
                    // row as money received. buildReceiptPdf uses the same test to pick its
                    // wording.
                    if (rows.get(position).amountIn == 0.0) {
                        title = "سند صرف لعميل";
                    } else {
                        title = "سند قبض من عميل";
                    }
                    // Example: voucher 15 on a received row gives the receipt title, a space, "15"
                    // and ".pdf".
                    String name = title + " " + s + ".pdf";
                    buildReceiptPdf(name , title , position);
                }
                return false;
            }
        });

        popup.show();
    }

    /**
     * Writes allRows as an A4 table and opens the result. The column labels arrive as parameters:
     * date, dept and credit head the first three columns, notes heads the description column and
     * ser the serial column.
     */
    public void buildStatementPdf(String filename , String title ,
                                  String ser , String notes ,
                                  String credit , String dept , String date) {
        Rectangle rectangle23 = PageSize.A4;

        Document document =
                new Document(rectangle23, 20, 20, 50, 50);
        // From API 30 the file goes to the app's own Documents folder. Older releases write under
        // the external storage root, which is why checkStoragePermission asks for write access
        // there.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            dir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) , this.getString(R.string.app_name));
        } else {
            dir = new File(Environment.getExternalStorageDirectory() , this.getString(R.string.app_name));
        }

        // mkdirs runs for both folder levels and its result is ignored; for an existing folder it
        // returns false and the write carries on.
        dir.mkdirs();
        File dir1=new File(dir.getPath(),"Reports");
        dir1.mkdirs();
        // Slashes would be read as folder separators, so slashes and colons both become
        // underscores; "a/b:c.pdf" becomes "a_b_c.pdf".
        String fileN = filename.replaceAll("/", "_").replaceAll(":", "_");
        File pdfFile = new File(dir1.getPath(), fileN);
        try {
            PdfWriter.getInstance(document,
                    new FileOutputStream(pdfFile));
            document.open();
            // All four fonts use the same TTF with Identity-H so that Arabic text is embedded as
            // Unicode glyphs. Green marks incoming amounts and red marks outgoing amounts.
            Font font = FontFactory.getFont(fontPath , "Identity-H" , 13);
            Font fontGreen = FontFactory.getFont(fontPath, "Identity-H", 13, Font.BOLD, new BaseColor(62, 142, 65));
            Font fontRed = FontFactory.getFont(fontPath, "Identity-H", 13, Font.BOLD, new BaseColor(177, 6, 6));
            Font fontHead = FontFactory.getFont(fontPath , "Identity-H" , 16 , Font.BOLD);
            // Uses savedDates rather than dates, because dates is emptied after every load. The
            // database returns the start at index 0 and the end at index 1, formatted here day
            // first.
            ArrayList<Calendar> calculatedDates = sdb.getDateRange(Period , savedDates);
            String periodText = sdf1.format(calculatedDates.get(0).getTime()) + " : " + sdf1.format(calculatedDates.get(1).getTime());
            String percent = "";
            // For the lifetime key the header shows a fixed phrase instead of the computed range.
            if (Period.equals("lifeTime"))
                percent = "مدي العمل";
            else
                percent = periodText;
            // The labelled block only groups the header code; nothing breaks out of it.
            previusTypeOfFontUsing:{
                // Header
                PdfPTable tableHead = new PdfPTable(1);
                PdfPCell HeadRow = new PdfPCell();
                // This right-to-left, borderless cell is reused for each header line with a new
                // phrase.
                HeadRow.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

                HeadRow.setBorder(Rectangle.NO_BORDER); //this line ensures that the cells will have no border
                HeadRow.setHorizontalAlignment(Element.ALIGN_CENTER);
                tableHead.addCell(HeadRow);
                tableHead.setSpacingAfter(25f);
                HeadRow.setPhrase(new Phrase(title, fontHead));
                tableHead.addCell(HeadRow);
                HeadRow.setPhrase(new Phrase("فى الفترة :" + percent, fontHead));
                tableHead.addCell(HeadRow);
                document.add(tableHead);
            }
            {
                PdfPTable table = new PdfPTable(5);
                // The relative widths sum to 20: date 15%, out 20%, in 20%, description 40% and
                // serial 5% of the full page width set on the next line.
                int[] widths = {3, 4, 4, 8, 1};
                table.setWidths(widths);
                table.setWidthPercentage(100);
                table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

                // This order fixes the column order that every data row below follows: date,
                // outgoing, incoming, description, serial.
                ArrayList<String> headrs = new ArrayList<>();
                headrs.add(date);
                headrs.add(dept);
                headrs.add(credit);
                headrs.add(notes);
                headrs.add(ser);

                for (int k = 0; k < headrs.size(); k++) {
                    Phrase phrasehead = new Phrase(headrs.get(k), font);
                    PdfPCell cellH = new PdfPCell(phrasehead);
                    cellH.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    cellH.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellH.setVerticalAlignment(Element.ALIGN_MIDDLE);
                    cellH.setFixedHeight(25f);
                    table.addCell(cellH);
                }

                for (int j = 0; j < allRows.size(); j++) {
                    // The first row of allRows is the opening balance and the last is the totals
                    // row. Both fill the five columns as an empty date cell, out, in and one cell
                    // spanning description and serial.
                    if (j == 0 || j == allRows.size() - 1) {
                        // For the opening row the date word is removed from the title and the date
                        // is appended, so the label and its date share the spanned cell.
                        String txt = allRows.get(j).title.replace("تاريخ", "") + allRows.get(j).date;
                        Phrase curre = new Phrase(txt, font);
                        PdfPCell cell2 = new PdfPCell(curre);
                        cell2.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                        cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                        cell2.setFixedHeight(25f);
                        table.addCell("");
                        String cred = df.format(allRows.get(j).amountOut);
                        curre = new Phrase(cred, fontRed);
                        table.addCell(curre);
                        String debt = df.format(allRows.get(j).amountIn);
                        curre = new Phrase(debt, fontGreen);
                        table.addCell(curre);
                        cell2.setColspan(2);
                        // The totals row shows a fixed total label in place of the title and date.
                        if (j == allRows.size() - 1) {
                            Phrase regPhrase = new Phrase("الاجمالى", font);
                            PdfPCell regCell = new PdfPCell(regPhrase);
                            regCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                            regCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                            regCell.setFixedHeight(25f);
                            regCell.setColspan(2);
                            table.addCell(regCell);
                        } else {
                            table.addCell(cell2);
                        }
                    } else {
                        // Movement rows add their notes in brackets after the title when notes are
                        // present; notes is dereferenced here, so it has to be non-null.
                        String txt = allRows.get(j).title;
                        if (!allRows.get(j).notes.isEmpty())
                            txt = allRows.get(j).title + " (" + allRows.get(j).notes + ")";
                        Phrase regPhrase = new Phrase(txt, font);
                        PdfPCell regCell = new PdfPCell(regPhrase);
                        regCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                        regCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                        regCell.setFixedHeight(25f);
                        table.addCell(allRows.get(j).date);
                        String cred = df.format(allRows.get(j).amountOut);
                        regPhrase = new Phrase(cred, fontRed);
                        table.addCell(regPhrase);
                        String debt = df.format(allRows.get(j).amountIn);
                        regPhrase = new Phrase(debt, fontGreen);
                        table.addCell(regPhrase);
                        table.addCell(regCell);
                        // The serial is the index into allRows, so numbering starts at 1, since
                        // index 0 is the opening row.
                        table.addCell(j + "");
                    }
                }

                // Net equals total in minus total out, both taken from the last row; for example,
                // in 500 and out 750 give -250.
                double netDept = allRows.get(allRows.size() - 1).amountIn - allRows.get(allRows.size() - 1).amountOut;
                // A negative net is printed as its positive value in red with the "owes" wording,
                // so -250 prints as "250". A net of zero or more is printed in green with the "in
                // his favour" wording.
                if (netDept < 0.0) {
                    String netSt = netDept * -1 + "";
                    netSt = df.format(Double.parseDouble(netSt));
                    Phrase regPhrase = new Phrase(netSt, fontRed);
                    PdfPCell regCell = new PdfPCell(regPhrase);
                    regCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    regCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    regCell.setFixedHeight(25f);
                    // The net row fills the five columns as an empty cell, the amount spanning two
                    // columns and the label spanning two.
                    table.addCell("");
                    regCell.setColspan(2);
                    table.addCell(regCell);
                    regPhrase = new Phrase("المبلغ الصافي:     (عليه)", font);
                    regCell = new PdfPCell(regPhrase);
                    regCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    regCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    regCell.setFixedHeight(25f);
                    regCell.setColspan(2);
                    table.addCell(regCell);
                } else {
                    String netSt = netDept + "";
                    netSt = df.format(Double.parseDouble(netSt));
                    Phrase regPhrase = new Phrase(netSt, fontGreen);
                    PdfPCell regCell = new PdfPCell(regPhrase);
                    regCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    regCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    regCell.setFixedHeight(25f);
                    table.addCell("");
                    regCell.setColspan(2);
                    table.addCell(regCell);
                    regPhrase = new Phrase("المبلغ الصافي:     (له)", font);
                    regCell = new PdfPCell(regPhrase);
                    regCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    regCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                    regCell.setFixedHeight(25f);
                    regCell.setColspan(2);
                    table.addCell(regCell);
                }
                // The table itself runs left to right while each text cell sets right-to-left on
                // its own, so the columns keep the order in which they were added.
                table.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
                document.add(table);
                // Closing here finishes the file before the viewer starts. The finally block
                // closes the document again only if an exception left it open.
                document.addCreationDate();
                document.close();
            }
            //----------------------------------------------------------------------------
            // opening the created file :)
            //----------------------------------------------------------------------------
                String path = pdfFile.getPath();
                // FileProvider turns the file into a content URI, and the read-grant flag lets the
                // external PDF viewer open it. The authority string has to match the provider
                // declared for the app.
                Uri uri = FileProvider.getUriForFile(Report1.this,"com.example.sales_managers.provider", new File(path));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
                }
                //----------------------------------------------------------------------------
                // closing the opening code :D
                //----------------------------------------------------------------------------
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        } catch (DocumentException ex) {
            System.err.println(ex.getMessage());
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        } finally {
            // Keeps an exception thrown after open from leaving the document and its stream open.
            if (document.isOpen())
                document.close();
        }
    }
    /**
     * Builds a voucher for rows[pos]: a title, a two-column amount and date block, a bordered
     * table holding the name, the amount in words and the notes, and a signature row. The file is
     * then opened the same way as the statement. The labels are read fresh from the database on
     * every call.
     */
    public void buildReceiptPdf(String filename,String title,int pos) {
        textVal = sdb.getDetailsValue();
        txt1 = sdb.getDetailText();
        txt2 = sdb.getDetailsText4();
        chec = sdb.getSpare1();
        Rectangle rectangle23 = PageSize.A4;
        Document document =
                new Document(rectangle23, 20, 20, 120, 50);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            dir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) , this.getString(R.string.app_name));
        } else {
            dir = new File(Environment.getExternalStorageDirectory() , this.getString(R.string.app_name));
        }
        dir.mkdirs();
        File dir1=new File(dir.getPath(),"Reports");
        dir1.mkdirs();

        // Unlike the statement, this method uses filename exactly as given.
        File pdfFile = new File(dir1.getPath(), filename);
        try {
            PdfWriter writer = PdfWriter.getInstance(document,
                    new FileOutputStream(pdfFile));
            InvoicePdfWriter event = new InvoicePdfWriter(Report1.this);
            writer.setPageEvent(event);
            document.open();
            Font font = FontFactory.getFont(fontPath , "Identity-H" , 13);
            Font fontHead = FontFactory.getFont(fontPath, "Identity-H", 13, Font.BOLD);
            Font fontSpacial = FontFactory.getFont(fontPath, "Identity-H", 22, Font.BOLD);
            // Header
            PdfPTable tableHead = new PdfPTable(1);
            PdfPCell HeadRow = new PdfPCell();
            HeadRow.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

            HeadRow.setBorder(Rectangle.NO_BORDER); //this line ensures that the cells will have no border
            HeadRow.setHorizontalAlignment(Element.ALIGN_CENTER);
            tableHead.setSpacingAfter(15f);
            HeadRow.setPhrase(new Phrase(title, fontSpacial));
            tableHead.addCell(HeadRow);
            document.add(tableHead);
            //-------------------------------------------------------------------------------------------------------------------------------------
            // الجزء الخاص بالمبلغ وتاريخ السداد(مقبوضات..مصروفات)
            //-------------------------------------------------------------------------------------------------------------------------------------

                PdfPTable table = new PdfPTable(2);
                // The empty first cell uses the default cell with border 0, which pushes the
                // voucher title into the second column.
                table.getDefaultCell().setBorder(0);
                table.addCell("");
                PdfPCell cellOne = new PdfPCell();
                cellOne.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cellOne.setBorder(Rectangle.NO_BORDER); //this line ensures that the cells will have no border
                cellOne.setHorizontalAlignment(Element.ALIGN_LEFT);
                Phrase regPhrase = new Phrase(rows.get(pos).title, fontHead);
                cellOne.setPhrase(regPhrase);
                table.addCell(cellOne);
                // Filler text printed in the notes cell when the row has no notes, so the cell is
                // not left blank.
                String fasl = "\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640\u0640";
                String notes = rows.get(pos).notes;

                String nataej = "", tasdid = "", sharh = "";
                // Same test as in showRowMenu: zero incoming means money paid out, so the out
                // amount and the paid-to wording are used; otherwise the in amount and the
                // received-from wording.
                if (rows.get(pos).amountIn == 0.0) {
                    nataej = "المبلغ: " + df.format(rows.get(pos).amountOut) + " " + chec;
                    // The formatted amount is spelled out in Arabic words, with fixed words before
                    // and after it and the chec label.
                    tasdid = "فقط " + amountInWords(df.format(rows.get(pos).amountOut)) + " " + chec + " لا غير";
                    sharh = "صرفنا الي السيد/السادة";
                } else {
                    nataej = "المبلغ: " + df.format(rows.get(pos).amountIn) + " " + chec;
                    tasdid = "فقط " + amountInWords(df.format(rows.get(pos).amountIn)) + " " + chec + " لا غير";
                    sharh = "استلمنا من السيد/السادة";
                }
                if (notes.isEmpty())
                    notes = fasl;
                //-------------------------------------------------------------------------------------------------------------------------------
                // المبلغ
                //--------------------------------------------------------------------------------------------------------------------------------
                HeadRow.setPhrase(new Phrase(nataej, fontHead));
                HeadRow.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(HeadRow);
                HeadRow.setPhrase(new Phrase("تاريخ السند: " + rows.get(pos).date, fontHead));
                HeadRow.setHorizontalAlignment(Element.ALIGN_LEFT);
                table.addCell(HeadRow);
                table.setSpacingAfter(15f);
                table.setWidthPercentage(100);
                document.add(table);
            //-------------------------------------------------------------------------------------------------------------------------------------
            // اسم المستلم وصافي المبلغ فقط لاغير
            //-------------------------------------------------------------------------------------------------------------------------------------
            {
                PdfPTable table1 = new PdfPTable(2);
                // The value column is three times the width of the label column, so 75% and 25% of
                // the page.
                int[] widths1 = {3, 1};
                table1.setWidths(widths1);
                table1.setWidthPercentage(100);
                table1.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                table1.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);


                // One cell object is restyled and added for every position, so any setting that is
                // not reset carries into the next cell. That is why the padding goes back to 0
                // after the first signature.
                PdfPCell r3c1 = new PdfPCell();
                r3c1.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                r3c1.setBorderWidth(2f);
                r3c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                r3c1.setVerticalAlignment(Element.ALIGN_MIDDLE);
                r3c1.setPaddingTop(10f);
                r3c1.setFixedHeight(40f);
                // Each row adds its value first, in bold, and then its label in the plain font.
                r3c1.setPhrase(new Phrase(customerName, fontHead));
                table1.addCell(r3c1);
                r3c1.setPhrase(new Phrase(sharh, font));
                r3c1.setHorizontalAlignment(Element.ALIGN_LEFT);
                table1.addCell(r3c1);

                r3c1.setPhrase(new Phrase(tasdid, fontHead));
                r3c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                table1.addCell(r3c1);
                r3c1.setPhrase(new Phrase("مبلغ وقدره", font));
                r3c1.setHorizontalAlignment(Element.ALIGN_LEFT);
                table1.addCell(r3c1);

                r3c1.setPhrase(new Phrase(notes, fontHead));
                r3c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                table1.addCell(r3c1);
                r3c1.setPhrase(new Phrase("وذلك مقابل", font));
                r3c1.setHorizontalAlignment(Element.ALIGN_LEFT);
                table1.addCell(r3c1);

                r3c1.setPhrase(new Phrase("توقيع المدير", fontHead));
                r3c1.setHorizontalAlignment(Element.ALIGN_RIGHT);
                // Border 0 applies only to the signature row. It is the last row, so the rows
                // above keep their borders.
                r3c1.setBorder(0);
                r3c1.setPaddingLeft(25f);
                table1.addCell(r3c1);
                r3c1.setPhrase(new Phrase("توقيع المستلم", fontHead));
                r3c1.setHorizontalAlignment(Element.ALIGN_CENTER);
                r3c1.setPaddingLeft(0f);
                table1.addCell(r3c1);
                document.add(table1);
                document.addCreationDate();
            }
            // Closed before the viewer starts so the file is complete on disk.
            document.close();
            //----------------------------------------------------------------------------
            // opening the created file :)
            //----------------------------------------------------------------------------
            {
                String path = pdfFile.getPath();
                Uri uri = FileProvider.getUriForFile(Report1.this,"com.example.sales_managers.provider",new File(path));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
                }
            }
            //----------------------------------------------------------------------------
            // closing the opening code :D
            //----------------------------------------------------------------------------
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        } catch (DocumentException ex) {
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The file name is the customer name plus today's date in yyyy-MM-dd form. The column labels
     * are fixed Arabic words, except the in and out labels, which come from string resources.
     */
    public void exportStatement() {
        String name = "كشف حساب (" + customerName + ")";
        Calendar c = Calendar.getInstance();
        String nameReport = name +  " " + sdf.format(c.getTime()) + ".pdf";
        String tText = "كشف حساب العميل: " + customerName;
        String serial = "م";
        String clause = "البيان";
        String dept = getString(R.string.out);
        String totel = getString(R.string.in);
        String date = "التاريخ";
        // The argument order passes totel as credit and dept as dept, so the in label heads the
        // incoming column and the out label heads the outgoing one.
        buildStatementPdf(nameReport , tText , serial , clause , totel , dept , date);
    }

    /**
     * From API 31 the export runs straight away. Below that, a missing write permission is
     * requested with code 200, and the export continues in onRequestPermissionsResult once it is
     * granted.
     */
    public void checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            tryExport();// وظيفة التصدير *
        } else {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            } else {
                tryExport();
            }
        }
    }

    /**
     * Fetches the statement for Period and the given dates (null for preset keys) using the three
     * filter flags. It fills the header views from the first row and the totals from the last row
     * before stripping both. Any failure, such as an empty result making get(0) throw, shows its
     * message as a toast.
     */
    public void loadBalances(String Period,ArrayList<Calendar> dates) {
        try {
            rows = sdb.getTagerStatementDetailed(Period ,dates ,
                    customerId ,detailExpense1 ,detailExpense2,detailPound5);

            // The copy is taken before the removals below, so the PDF still has the opening and
            // totals rows.
            allRows = new ArrayList<BalanceRow>(rows);
            nameView.setText(rows.get(0).title);
            dateView.setText(rows.get(0).date);
            openingDebitView.setText(df.format(rows.get(0).amountIn));
            openingCreditView.setText(df.format(rows.get(0).amountOut));
            // After the opening row is removed, the totals row is last; its amountIn and amountOut
            // are the period totals.
            rows.remove(0);
            double totelCerdit = rows.get(rows.size() - 1).amountIn;
            double totelDepit = rows.get(rows.size() - 1).amountOut;
            // Example: in 1200 and out 800 give a net of 400, shown in green with the "in his
            // favour" wording. In 800 and out 1200 give -400, shown as 400 in red with the "owes"
            // wording.
            double netDept = totelCerdit - totelDepit;
            debitView.setText(df.format(totelCerdit));
            creditView.setText(df.format(totelDepit));
            if (netDept < 0) {
                netView.setTextColor(getResources().getColor(R.color.shir_red));
                netView.setText("المبلغ الصافي:  " + df.format(netDept * -1) + "   (" + "عليه" + ")");
            } else {
                netView.setTextColor(getResources().getColor(R.color.Geen));
                netView.setText("المبلغ الصافي:  " + df.format(netDept) + "   (" + "له" + ")");
            }
            // Removing the totals row leaves only movements, which the list and the row clicks
            // index.
            rows.remove(rows.size() - 1);
            showRows(rows);
        }catch (Exception ex){
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * A new adapter on each call replaces whatever the list showed before.
     */
    public void showRows(ArrayList<BalanceRow> rows) {
        QuadAmountAdapter customerArrayAdapter = new QuadAmountAdapter(Report1.this, R.layout.balance_row, rows);
        listView.setAdapter(customerArrayAdapter);
    }

    /**
     * Parses the formatted amount back to a number, which depends on df writing a dot decimal
     * point; the English default locale set in onCreate gives that. Rule set 1 is ICU's spell-out
     * rules, so a number such as 1250 becomes Arabic words.
     */
    public String amountInWords(String amount) {
        Locale arabic = new Locale("ar");
        Double d = Double.parseDouble(amount);
        RuleBasedNumberFormat nf = new RuleBasedNumberFormat(arabic, 1);
        String word = nf.format(d);
        return word;
    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);

    }
    Dialog dialog;
    /**
     * The same dialog serves both picks. The first OK stores the start date and reopens the dialog
     * retitled for the end date; the second OK stores the end date, commits the range and reloads.
     * The picker's maximum is 24 months ahead of now.
     */
    public void showDatePicker() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.datepickerdialog);
        final DatePicker datePicker = dialog.findViewById(R.id.DatePicker);
        Button okBtn = dialog.findViewById(R.id.okBtn);
        Button cancelButton = dialog.findViewById(R.id.cancelBtn);
        final TextView title = dialog.findViewById(R.id.textView94);
        Calendar calendar=Calendar.getInstance();
        //تحديد الحد الاقصي للتاريخ
        calendar.add(Calendar.MONTH,24);
        // تحويله الي ملى ثانية
        long mil=calendar.getTimeInMillis();
        datePicker.setMaxDate(mil);
        //عند ضغط الموافق
        okBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar calendar=Calendar.getInstance();
                // Only the date is set; the time of day stays at the moment of the press.
                calendar.set(datePicker.getYear(),datePicker.getMonth(),datePicker.getDayOfMonth());
                dates.add(calendar);
                dialog.dismiss();
                // i is 0 on the first pick and 1 on the second. The dialog is dismissed and shown
                // again so that the end date is chosen in the same picker.
                if (i == 0) {
                    dialog.show();
                    title.setText(getString(R.string.dateTO));
                    i++;
                } else if (i == 1) {
                    // The label reads start then end, both in yyyy-MM-dd form and separated by a
                    // colon.
                    String s = sdf.format(dates.get(0).getTime()) + "  :   " +sdf.format(dates.get(1).getTime()) ;
                    periodView.setText(s);
                    Period = "custom";
                    // The range goes into the shared object first and savedDates is read back from
                    // it, so later reloads and the PDF header use this range.
                    g.setDates(dates);
                    savedDates = g.getDates();
                    loadBalances(Period , dates);
                    // Assigning a new list leaves the list just passed to setDates and
                    // loadBalances untouched, and i goes back to 0 for the next range.
                    dates = new ArrayList<>();
                    i = 0;

                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling at the end step drops the stored start date and returns to step 0.
                // Cancelling at the first step needs no reset, since nothing was added.
                if (i==1) {
                    i--;
                    dates.clear();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sets an English default locale before any formatter is made, binds the views, then restores
     * the period and custom dates from the shared application object and loads the statement.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report1);
        // Locale.setDefault and updateConfiguration make df, sdf and sdf1 use ASCII digits and a
        // dot decimal point, which Double.parseDouble in amountInWords relies on.
        Locale locale = new Locale("en");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());


        listView=(ListView)findViewById(R.id.lunch_table);
        periodButton=(Button)findViewById(R.id.title3);
        periodView=(TextView)findViewById(R.id.periodView);
        linearLayout=(LinearLayout) findViewById(R.id.linerLayout);
        headerView=(TextView)findViewById(R.id.header_view);
        relativeLayout=(RelativeLayout) findViewById(R.id.linerLayout1);
        openingCreditView=(TextView)findViewById(R.id.opening_debit);
        openingDebitView=(TextView)findViewById(R.id.opening_credit);
        dateView=(TextView)findViewById(R.id.date_view);
        nameView=(TextView)findViewById(R.id.name_view);
        debitView=(TextView)findViewById(R.id.totel_depit);
        creditView=(TextView)findViewById(R.id.totel_credit);
        netView=(TextView)findViewById(R.id.total_net_depit);
        g=(Global_Varible) getApplicationContext();

        // "0.##" prints at most two decimals and no grouping: 1500.0 prints "1500", 2.5 prints
        // "2.5" and 10.126 prints "10.13".
        df = new DecimalFormat("0.##");
        // sdf (year first) is used for labels and file names, and sdf1 (day first) for the PDF
        // header.
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Period = g.getPeriod();
        // Copies are made so that clearing dates below does not empty the list held by savedDates.
        dates = new ArrayList<>(g.getDates());
        savedDates = new ArrayList<>(dates);
        // The custom key needs at least two stored dates. The other keys map to fixed string
        // resources, and an unknown key leaves the label unchanged.
        if(Period.equals("custom")){
            String s = sdf.format(dates.get(0).getTime()) + "  :   " +sdf.format(dates.get(1).getTime()) ;
            periodView.setText(s);
        }else  if(Period.equals("today")) {
            periodView.setText(getString(R.string.today));
        }else if(Period.equals("yesterday")){
            periodView.setText(getString(R.string.yestarday));
        }else if(Period.equals("last7Day")){
            periodView.setText(getString(R.string.last7Day));
        }else if(Period.equals("thisMo")){
            periodView.setText(getString(R.string.ThisMo));
        }else if(Period.equals("last30Day")){
            periodView.setText(getString(R.string.last30Day));
        }else if(Period.equals("lastMo")){
            periodView.setText(getString(R.string.lastMo));
        }else if(Period.equals("lifeTime")){
            periodView.setText(getString(R.string.lifeTime));
        }

        //Initializations
        detailExpense1=sdb.getDetailPound2();
        detailExpense2=sdb.getDetailSpare1Row5();
        detailPound5 = sdb.getDetailSpare2();
        customerId=g.getCustomerId();
        customerName=g.getCustomerName();
        setActionBarTitle("كشف حساب (" + customerName + ")");
        // Loads first, then clears dates so the date dialog starts from an empty list, where
        // indexes 0 and 1 are the new picks.
        loadBalances(Period , dates);
        if (dates != null) {
            dates.clear();
        }

        setupPeriodButton();
        setupRowClick();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.saving,menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        // Only the export item is handled; t is reset to 0 so that tryExport goes ahead.
        if(id==R.id.menu_export){
            t=0;
            checkStoragePermission();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 200 matches the one used in checkStoragePermission; a denial does nothing
        // further.
        if (requestCode == 200) {
            // an interrupted request delivers empty results
            boolean readAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            if (readAccepted) {
                tryExport();
            }
        }
    }
    /**
     * The first three items' titles switch to their alternate text when the matching flag is set,
     * so those items have to stay at indexes 0, 1 and 2 of the menu.
     */
    public void option(View view){
        try {
            PopupMenu popup = new PopupMenu(getApplicationContext(), view);
            MenuInflater inflater = popup.getMenuInflater();
            inflater.inflate(R.menu.report2_options, popup.getMenu());
            Menu menu = popup.getMenu();
            if (!detailExpense1.isEmpty()){
                menu.getItem(0).setTitle(R.string.Hide_Expenses);
            }
            if (!detailExpense2.isEmpty()){
                menu.getItem(1).setTitle(R.string.Hide_Income);
            }
            if (!detailPound5.isEmpty()){
                menu.getItem(2).setTitle(R.string.Show_paying_func);
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {

                    int id=item.getItemId();
                    // Each item toggles its flag between "1" and empty, in both the database and
                    // the field.
                    if(id==R.id.hide_expenses){
                        if (detailExpense1.isEmpty()){
                            sdb.updateDetailPound2("1");
                            detailExpense1 = "1";
                        } else {
                            sdb.updateDetailPound2("");
                            detailExpense1 = "";
                        }

                    } else if(id == R.id.hide_income){
                        if (detailExpense2.isEmpty()){
                            sdb.updateDetailSpare1Row5("1");
                            detailExpense2 = "1";
                        } else {
                            sdb.updateDetailSpare1Row5("");
                            detailExpense2 = "";
                        }
                    } else if(id == R.id.show_paying_func) {
                        if (detailPound5.isEmpty()) {
                            sdb.updateDetailSpare2("1");
                            detailPound5 = "1";
                        } else {
                            sdb.updateDetailSpare2("");
                            detailPound5 = "";
                        }
                    }
                    // Every branch ends with a reload using the current Period and savedDates, so
                    // the list keeps the same range with the new filters.
                    loadBalances(Period , savedDates);
                    return false;
                }
            });
            popup.show();}
        catch (Exception ex){
            Toast.makeText(getApplicationContext(),ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
