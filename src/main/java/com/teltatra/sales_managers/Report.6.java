/*
 * Builds right-to-left Arabic PDF reports from the activity's fields and opens each one in an
 * external viewer. Each of the four writers follows the same path. It creates a Reports folder
 * under storageDir and opens an A4 iText document on a file named by folderName. It then adds a
 * one-column title table with the report name and period, followed by a data table built from rows
 * and any summary rows. Finally it closes the file and sends an ACTION_VIEW intent through a
 * FileProvider URI. The writers differ only in column count, widths, which InvoiceItem fields fill
 * each column, and which summary rows follow, and every one expects storageDir, period,
 * dateFormat, unit and rows to be set before it is called.
 */
package com.teltatra.sales_managers;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Activity whose fields hold the state every writer reads, so the output depends entirely on what
 * was loaded into them before a writer method runs.
 */
public class Report extends AppCompatActivity {
    /**
     * Database helper built with this activity as its context; only getDateRange is used here, to
     * turn period and dateRange into the two dates printed in each heading.
     */
    SalesDatabase dataHelper = new SalesDatabase(this);
    /**
     * Report lines read by all four writers; each item becomes one table row numbered from 1, and
     * an empty list gives a table with only headers and any summary rows.
     */
    ArrayList<InvoiceItem> rows = new ArrayList<>();
    /**
     * Passed together with period to getDateRange, which decides how the two are combined.
     */
    ArrayList<Calendar> dateRange = new ArrayList<>();
    /**
     * Parent of the Reports folder; must be non-null before a writer runs because mkdirs and
     * getPath are called on it directly.
     */
    File storageDir;
    /**
     * A period of "lifeTime" swaps the date span in the heading for a fixed label; reportType is
     * read only by writeStockReportPdf, where "storeAll" adds the cost total row.
     */
    String period, reportType;
    /**
     * Suffix removed from each amount together with its leading space, e.g. unit "kg" turns "12
     * kg" into "12"; with a null unit the searched text becomes " null".
     */
    String unit;
    /**
     * Formats both period dates for the heading; a null formatter makes every writer throw before
     * the title is added.
     */
    SimpleDateFormat dateFormat;



    /**
     * Writes a four-column report (amount, quantity, name, row number) followed by one total row;
     * headers are given in reading order, so head1Col1 ends up in the rightmost column.
     */
    public void writeBasicReportPdf(String folderName, String name, String head1Col1, String head1Col2, String head1Col3, String head1Col4, String total) {
        // A4 page with 20-point left and right margins and 50-point top and bottom margins, the
        // same in every writer.
        Document document = new Document(PageSize.A4,20,20,50,50);

        // The mkdirs results are ignored; an existing folder is fine, and if creation fails, the
        // FileOutputStream below throws FileNotFoundException and no report is written.
        storageDir.mkdirs();
        File myDirectory = new File(storageDir.getPath(), "Reports");
        myDirectory.mkdirs();
        //file object for pdf
        File myPdfFile = new File(myDirectory.getPath(), folderName);
        //create instance for PDF writer
        try {
            // The writer must be bound before open() so iText has an output stream; an existing
            // file with the same name is overwritten.
            PdfWriter.getInstance(document, new FileOutputStream(myPdfFile));

            document.open();

            //need a font to write text in pdf
            Font font = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H, true);
            // Both fonts load the bundled Unicode font with IDENTITY_H encoding so Arabic glyphs
            // can be drawn; this writer passes true to embed it, and the heading font is 16-point
            // bold.
            Font fontHead = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H, true, 16F, Font.BOLD);
            // start and end dates of the report period
            ArrayList<Calendar> timeRange = dataHelper.getDateRange(period, dateRange) ;
            // getDateRange must return at least two entries, start then end, or get(1) throws
            // IndexOutOfBoundsException, which is not caught; both dates are formatted even when
            // period is lifeTime.
            String date1 = dateFormat.format(timeRange.get(0).getTime());
            String date2 = dateFormat.format(timeRange.get(1).getTime());

            // to set report head
            String headTitle;
            // For lifeTime the heading shows the fixed label; otherwise the start and end are
            // joined by " : ", e.g. "01/03/2020 : 31/03/2020" with a day/month/year formatter.
            headTitle= "فى الفترة :"+ ( period.equals("lifeTime")?"مدي العمل":(date1+" : "+date2) );

            //add title
            PdfPTable table = new PdfPTable(1);
            // One cell object serves the three title rows with only its phrase changed, so every
            // row shares the borderless, centered, right-to-left settings made here.
            PdfPCell cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorder(0);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            // Added before any phrase is set, so the single-column title table starts with a blank
            // row above the report name.
            table.addCell(cell);
            // Leaves 25 points between the title block and the data table.
            table.setSpacingAfter(25f);

            // title of document
            cell.setPhrase(new Phrase(name, fontHead));
            table.addCell(cell);
           // head title to define report period
            cell.setPhrase(new Phrase(headTitle, fontHead));
            table.addCell(cell);
            document.add(table);

            // creating array of table headers
            PdfPTable t = new PdfPTable(4);
            // Relative widths from left to right: amount 6, quantity 5, name 7, row number 2, so
            // the number column gets 2/20 of the page width.
            t.setWidths(new int[]{6, 5, 7, 2});//to adjust width
            t.setWidthPercentage(100);
            // These defaults shape the plain-string cells added with addCell(String) in the row
            // loop; the header and name cells set their own alignment.
            t.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);//to center headers horizontally
            t.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);

            // Headers are queued last to first because the table is filled left to right:
            // head1Col4 lands leftmost and head1Col1 rightmost, where a right-to-left reader
            // begins.
            ArrayList<Object> tableHeader = new ArrayList();
            tableHeader.add(head1Col4);
            tableHeader.add(head1Col3);
            tableHeader.add(head1Col2);
            tableHeader.add(head1Col1);
            //add headers to column
            for (int h = 0; h < tableHeader.size(); h++) {
                PdfPCell cell2 = new PdfPCell(new Phrase(tableHeader.get(h).toString(), font));
                cell2.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell2.setVerticalAlignment(Element.ALIGN_MIDDLE);
                // Fixed 25-point header height, so header rows do not grow to fit longer text.
                cell2.setFixedHeight(25f);
                t.addCell(cell2);
            }
            // read from rows and add to columns
            for (int r = 0; r < rows.size(); r++){
                // Only the name is built as an explicit cell with the Unicode font and
                // right-to-left direction; the other values in the row go through the default cell
                // with no font set.
                PdfPCell cell3 = new PdfPCell(new Phrase(rows.get(r).name, font));
                cell3.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell3.setFixedHeight(20f);
                // Four cells per item, left to right, fill exactly one row: amount without its
                // unit, quantity, name, then the 1-based index r+1.
                t.addCell(rows.get(r).amount.replace(" "+unit,""));
                t.addCell(rows.get(r).quantity);
                t.addCell(cell3);
                t.addCell("" +(r+1));
            }

            // total value
            PdfPCell totalCell = new PdfPCell();
            // The summary row needs exactly four cells to match the columns: a boxed total under
            // amount, a borderless label, then two empty borderless cells.
            totalCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            totalCell.setFixedHeight(20f);
            // The total phrase is created without the Unicode font, unlike the label below it.
            totalCell.setPhrase(new Phrase(total));
            totalCell.setBorder(Rectangle.BOX);
            t.addCell(totalCell);
            totalCell.setPhrase(new Phrase("الاجمالى",font));
            totalCell.setBorder(0);
            t.addCell(totalCell);
            for (int i=0; i< 2;i++){
                totalCell.setPhrase(new Phrase(""));
                totalCell.setBorder(0);
                t.addCell(totalCell);
            }
            // The cells were already added in visual order, so the table itself runs left to right
            // while each explicit cell keeps its own right-to-left text direction.
            t.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(t);

            // Closing finishes the file; it must happen before the viewer is asked to open it.
            document.addCreationDate();
            document.close();
            // The authority must match a provider declared by the app, and the file must lie under
            // one of its configured paths, or getUriForFile throws IllegalArgumentException, which
            // is not caught here.
            Uri photoUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(myPdfFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The explicit PDF MIME type limits the chooser to apps that handle PDFs.
            intent.setDataAndType(photoUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Gives the receiving app read access to the content URI; it comes after setFlags
            // because setFlags replaces every flag set before it.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // Reached when no installed app handles PDFs; the file is already written, and the
                // user only sees a short message.
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            // Both handlers only log the problem, and the method returns normally with no viewer
            // started.
            e.printStackTrace();
        } catch (DocumentException de) {
            System.err.println(de.getMessage());
        }
    }

    /**
     * Writes a five-column stock report (amount, quantity, cost, name, row number), with a cost
     * total row only when reportType is "storeAll".
     */
    public void writeStockReportPdf(String folderName, String name, String head1Col1, String head1Col2, String head1Col3, String head1Col4, String head1Col5, String total) {
        Document document = new Document(PageSize.A4,20,20,50,50);
        storageDir.mkdirs();
        File myDirectory = new File(storageDir.getPath(), "Reports");
        myDirectory.mkdirs();
        //file object for pdf
        File myPdfFile = new File(myDirectory.getPath(), folderName);
        //create instance for PDF writer
        try {
            PdfWriter.getInstance(document, new FileOutputStream(myPdfFile));

            document.open();

            //need a font to write text in pdf
            Font font = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H);
            // Unlike writeBasicReportPdf, no embedding flag is passed here, so FontFactory's
            // default embedding setting applies.
            Font fontHead = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H,16F,Font.BOLD);
            // start and end dates of the report period
            ArrayList<Calendar> timeRange = dataHelper.getDateRange(period, dateRange) ;
            String date1 = dateFormat.format(timeRange.get(0).getTime());
            String date2 = dateFormat.format(timeRange.get(1).getTime());

            // to set report head
            String headTitle;
            headTitle= "فى الفترة :"+ ( period.equals("lifeTime")?"مدي العمل":(date1+" : "+date2) );

            //add title
            PdfPTable table = new PdfPTable(1);
            PdfPCell cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorder(0);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);
            table.setSpacingAfter(25f);

            // title of document
            cell.setPhrase(new Phrase(name, fontHead));
            table.addCell(cell);
            // head title to define report period
            cell.setPhrase(new Phrase(headTitle, fontHead));
            table.addCell(cell);
            document.add(table);
            // creating array of table headers
            PdfPTable t = new PdfPTable(5);
            // Widths 6, 5, 4, 7 and 2 out of 24 for amount, quantity, cost, name and number.
            t.setWidths(new int[]{6, 5, 4, 7,2});//to adjust width
            t.setWidthPercentage(100);
            t.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);//to center headers horizontally
            t.getDefaultCell().setVerticalAlignment(Element.ALIGN_CENTER);

            // Queued in reverse for the same reason as in the other writers: head1Col5 lands
            // leftmost and head1Col1 under the row numbers.
            ArrayList<Object> tableHeader = new ArrayList();
            tableHeader.add(head1Col5);
            tableHeader.add(head1Col4);
            tableHeader.add(head1Col3);
            tableHeader.add(head1Col2);
            tableHeader.add(head1Col1);
            //add headers to column
            for (int h = 0; h < tableHeader.size(); h++) {
                PdfPCell cell2 = new PdfPCell(new Phrase(tableHeader.get(h).toString(), font));
                cell2.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell2.setVerticalAlignment(Element.ALIGN_CENTER);
                cell2.setFixedHeight(25f);
                t.addCell(cell2);
            }
            // read from rows and add to columns
            for (int r = 0; r < rows.size(); r++){
                PdfPCell cell3 = new PdfPCell(new Phrase(rows.get(r).name, font));
                cell3.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell3.setFixedHeight(20f);
                // Five cells per item fill one row; only amount has the unit removed, while
                // quantity and cost are added as stored.
                t.addCell(rows.get(r).amount.replace(" "+unit,""));
                t.addCell(rows.get(r).quantity);
                t.addCell(rows.get(r).cost);
                t.addCell(cell3);
                t.addCell("" +(r+1));
            }
            // reportType must be non-null here; any value other than "storeAll" leaves the table
            // with no summary row.
            if (reportType.equals("storeAll")) {
                // total value
                PdfPCell totalCell = new PdfPCell();
                totalCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalCell.setFixedHeight(20f);
                totalCell.setPhrase(new Phrase(total));
                totalCell.setBorder(Rectangle.BOX);
                t.addCell(totalCell);
                totalCell.setPhrase(new Phrase("تكلفة المنتجات بالمخزن", font));
                totalCell.setBorder(0);
                t.addCell(totalCell);
                // Three blanks follow the total and label so the summary supplies five cells, one
                // full row.
                for (int i = 0; i < 3; i++) {
                    totalCell.setPhrase(new Phrase(""));
                    totalCell.setBorder(0);
                    t.addCell(totalCell);
                }
            }
            t.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(t);

            document.addCreationDate();
            document.close();
            Uri photoUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(myPdfFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(photoUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException de) {
            System.err.println(de.getMessage());
        }
    }

    /**
     * Writes a five-column invoice list with no summary row: amount, name, invoice detail, total
     * and row number; it takes no total parameter because nothing is appended after the items.
     */
    public void writeInvoiceReportPdf(String folderName, String name, String head1Col1, String head1Col2, String head1Col3, String head1Col4, String head1Col5) {
        Document document = new Document(PageSize.A4,20,20,50,50);
        storageDir.mkdirs();
        File myDirectory = new File(storageDir.getPath(), "Reports");
        myDirectory.mkdirs();
        //file object for pdf
        File myPdfFile = new File(myDirectory.getPath(), folderName);
        //create instance for PDF writer
        try {
            PdfWriter.getInstance(document, new FileOutputStream(myPdfFile));

            document.open();

            //need a font to write text in pdf
            Font font = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H);
            Font fontHead = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H,16F,Font.BOLD);
            // start and end dates of the report period
            ArrayList<Calendar> timeRange = dataHelper.getDateRange(period, dateRange) ;
            String date1 = dateFormat.format(timeRange.get(0).getTime());
            String date2 = dateFormat.format(timeRange.get(1).getTime());

            // to set report head
            String headTitle;
            headTitle= "فى الفترة :"+ ( period.equals("lifeTime")?"مدي العمل":(date1+" : "+date2) );

            //add title
            PdfPTable table = new PdfPTable(1);
            PdfPCell cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorder(0);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);
            table.setSpacingAfter(25f);

            // title of document
            cell.setPhrase(new Phrase(name, fontHead));
            table.addCell(cell);
            // head title to define report period
            cell.setPhrase(new Phrase(headTitle, fontHead));
            table.addCell(cell);
            document.add(table);
            // creating array of table headers
            PdfPTable t = new PdfPTable(5);
            // Widths 6, 7, 4, 4 and 2, so the name, second from the left, gets the most room.
            t.setWidths(new int[]{6, 7, 4, 4,2});//to adjust width
            t.setWidthPercentage(100);
            t.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);//to center headers horizontally
            t.getDefaultCell().setVerticalAlignment(Element.ALIGN_CENTER);

            ArrayList<Object> tableHeader = new ArrayList();
            tableHeader.add(head1Col5);
            tableHeader.add(head1Col4);
            tableHeader.add(head1Col3);
            tableHeader.add(head1Col2);
            tableHeader.add(head1Col1);
            //add headers to column
            for (int h = 0; h < tableHeader.size(); h++) {
                PdfPCell cell2 = new PdfPCell(new Phrase(tableHeader.get(h).toString(), font));
                cell2.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell2.setVerticalAlignment(Element.ALIGN_CENTER);
                cell2.setFixedHeight(25f);
                t.addCell(cell2);
            }
            // read from rows and add to columns
            for (int r = 0; r < rows.size(); r++){
                PdfPCell cell3 = new PdfPCell(new Phrase(rows.get(r).name, font));
                cell3.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell3.setFixedHeight(20f);
                // The column order differs from the other writers: name comes second and quantity
                // is not shown.
                t.addCell(rows.get(r).amount.replace(" "+unit,""));
                t.addCell(cell3);
                // A fixed prefix is removed from detail, so only the text after it remains; a
                // detail without that prefix passes through unchanged, and a null detail throws
                // NullPointerException.
                t.addCell(rows.get(r).detail.replace("فاتورة رقم: ",""));
                t.addCell(rows.get(r).total);
                t.addCell("" +(r+1));
            }
            t.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(t);

            document.addCreationDate();
            document.close();
            Uri photoUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(myPdfFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(photoUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException de) {
            System.err.println(de.getMessage());
        }
    }

    /**
     * Writes a six-column totals report followed by three summary rows for total, discount and
     * net, each laid out as value, label and four blanks.
     */
    public void writeTotalsReportPdf(String folderName, String name, String head1Col1, String head1Col2, String head1Col3, String head1Col4, String head1Col5, String head1Col6, String total, String discount, String net) {
        Document document = new Document(PageSize.A4,20,20,50,50);
        storageDir.mkdirs();
        File myDirectory = new File(storageDir.getPath(), "Reports");
        myDirectory.mkdirs();
        //file object for pdf
        File myPdfFile = new File(myDirectory.getPath(), folderName);
        //create instance for PDF writer
        try {
            PdfWriter.getInstance(document, new FileOutputStream(myPdfFile));

            document.open();

            //need a font to write text in pdf
            Font font = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H);
            Font fontHead = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H,16F,Font.BOLD);
            // start and end dates of the report period
            ArrayList<Calendar> timeRange = dataHelper.getDateRange(period, dateRange) ;
            String date1 = dateFormat.format(timeRange.get(0).getTime());
            String date2 = dateFormat.format(timeRange.get(1).getTime());

            // to set report head
            String headTitle;
            headTitle= "فى الفترة :"+ ( period.equals("lifeTime")?"مدي العمل":(date1+" : "+date2) );

            //add title
            PdfPTable table = new PdfPTable(1);
            PdfPCell cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorder(0);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            table.addCell(cell);
            table.setSpacingAfter(25f);

            // title of document
            cell.setPhrase(new Phrase(name, fontHead));
            table.addCell(cell);
            // head title to define report period
            cell.setPhrase(new Phrase(headTitle, fontHead));
            table.addCell(cell);
            document.add(table);
            // creating array of table headers
            PdfPTable t = new PdfPTable(6);
            // Widths 6, 5, 5, 5, 7 and 2 sum to 30, giving the row-number column 2/30 of the
            // width.
            t.setWidths(new int[]{6, 5, 5, 5, 7,2});//to adjust width
            t.setWidthPercentage(100);
            t.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);//to center headers horizontally
            t.getDefaultCell().setVerticalAlignment(Element.ALIGN_CENTER);

            // Reverse order again puts head1Col6 leftmost and head1Col1 rightmost.
            ArrayList<Object> tableHeader = new ArrayList();
            tableHeader.add(head1Col6);
            tableHeader.add(head1Col5);
            tableHeader.add(head1Col4);
            tableHeader.add(head1Col3);
            tableHeader.add(head1Col2);
            tableHeader.add(head1Col1);
            //add headers to column
            for (int h = 0; h < tableHeader.size(); h++) {
                PdfPCell cell2 = new PdfPCell(new Phrase(tableHeader.get(h).toString(), font));
                cell2.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell2.setVerticalAlignment(Element.ALIGN_CENTER);
                cell2.setFixedHeight(25f);
                t.addCell(cell2);
            }
            // read from rows and add to columns
            for (int r = 0; r < rows.size(); r++){
                PdfPCell cell3 = new PdfPCell(new Phrase(rows.get(r).name, font));
                cell3.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell3.setFixedHeight(20f);
                t.addCell(rows.get(r).amount.replace(" "+unit,""));
                t.addCell(rows.get(r).quantity);
                t.addCell(rows.get(r).cost);
                // Here detail loses a different fixed prefix than in the invoice report, leaving
                // only the value after it.
                t.addCell(rows.get(r).detail.replace("الكمية المباعة: ",""));
                t.addCell(cell3);
                t.addCell("" +(r+1));
            }
            //total
            PdfPCell totalCell = new PdfPCell();
            // One cell object produces all eighteen summary cells: three rows of value, label and
            // four blanks, which matches the six columns per row.
            totalCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            totalCell.setFixedHeight(20f);
            totalCell.setPhrase(new Phrase(total));
            totalCell.setBorder(Rectangle.BOX);
            t.addCell(totalCell);
            totalCell.setPhrase(new Phrase("الاجمالى", font));
            totalCell.setBorder(0);
            t.addCell(totalCell);
            // Four blanks because six columns minus the value and label cells leaves four.
            for (int i = 0; i < 4; i++) {
                totalCell.setPhrase(new Phrase(""));
                totalCell.setBorder(0);
                t.addCell(totalCell);
            }
            // discount value
            totalCell.setPhrase(new Phrase(discount));
            // The border is set back to a box for each value cell because the label and blank
            // cells before it turned it off.
            totalCell.setBorder(Rectangle.BOX);
            t.addCell(totalCell);
            totalCell.setPhrase(new Phrase("الخصومات", font));
            totalCell.setBorder(0);
            t.addCell(totalCell);
            for (int i = 0; i < 4; i++) {
                totalCell.setPhrase(new Phrase(""));
                totalCell.setBorder(0);
                t.addCell(totalCell);
            }
            //net value
            totalCell.setPhrase(new Phrase(net));
            // Net is printed as passed in; this method does not compute it from total and
            // discount.
            totalCell.setBorder(Rectangle.BOX);
            t.addCell(totalCell);
            totalCell.setPhrase(new Phrase("الصافي", font));
            totalCell.setBorder(0);
            t.addCell(totalCell);
            for (int i = 0; i < 4; i++) {
                totalCell.setPhrase(new Phrase(""));
                totalCell.setBorder(0);
                t.addCell(totalCell);
            }
            t.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(t);

            document.addCreationDate();
            document.close();
            Uri photoUri = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(myPdfFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(photoUri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(getApplicationContext(), "لم يتم الوصول لملف ال pdf", Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException de) {
            // DocumentException can come from setWidths or document.add; only its message is
            // printed, and no viewer is launched.
            System.err.println(de.getMessage());
        }
    }


}
