/*
 * Builds right-to-left Arabic PDF reports with iText and hands each finished file to another app
 * through a content URI. Each of the five public methods runs the same steps: create the Reports
 * folder under storageDir, open a PDF writer on the named file, and write a borderless heading
 * table with the title and period text. It then writes a header row and one table line per item
 * from rows or entries, closes the document, and starts a PDF viewer intent. The methods read
 * shared fields (dateFormat, storageDir, period, unit, dateRange and the two lists) that nothing
 * here assigns, so callers must set them before any report call.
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

public class Report extends AppCompatActivity {
    /**
     * Never assigned in this class; it must hold a formatter before any report method runs,
     * because both ends of the period range are formatted even when period is "lifeTime".
     */
    SimpleDateFormat dateFormat ;
    /**
     * Built at field initialisation with the activity as its argument; the report methods only use
     * it to turn period and dateRange into a start and end date.
     */
    DataBaseHelper dataHelper = new DataBaseHelper(this);
    /**
     * Items for the values, rows, invoices and totals reports, which read amount, title, date and
     * name from each element; no method here adds to or removes from it.
     */
    ArrayList<ReportRow> rows = new ArrayList<>();
    /**
     * Items for createEntriesReport only, which reads name and value from each element.
     */
    ArrayList<ReportEntry> entries = new ArrayList<>();
    /**
     * Passed with period to getPeriodRange, whose result must hold at least two Calendars (start
     * at index 0, end at index 1).
     */
    ArrayList<Calendar> dateRange = new ArrayList<>();
    /**
     * period is compared to "lifeTime" and passed to getPeriodRange, so it must not be null; unit
     * is the suffix stripped from each amount, matched with one leading space.
     */
    String period , unit ;
    /**
     * Parent folder for output; every report goes into its Reports subfolder, so it must be set
     * before any call or mkdirs throws.
     */
    File storageDir ;

    /**
     * Writes a three-column grid of bare amounts from rows, newest last item first, with no serial
     * or title columns; the layout steps are shared with the other report methods.
     */
    public void createValuesReport(String name , String title , String header1 , String header2 , String header3){
        // A4 page with 20pt left and right margins and 50pt top and bottom margins, the same in
        // every report method.
        Document document = new Document(PageSize.A4, 20.0f, 20.0f, 50.0f, 50.0f);
        // mkdirs returns false when the folder already exists or cannot be made; the result is
        // ignored, and a real failure only shows up later as FileNotFoundException.
        storageDir.mkdirs();

        File dir = new File(storageDir.getPath(), "Reports");
        dir.mkdirs();
        // name is used as given, so it must carry its own extension; FileOutputStream overwrites
        // any earlier file of that name.
        File file = new File(dir.getPath(), name);

        try {
            // The writer must be attached before open(); a missing folder or an unwritable path
            // throws FileNotFoundException here, so no PDF is written and no viewer starts.
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H);
            // IDENTITY_H encoding lets the embedded font draw any Unicode glyph, which the Arabic
            // title, period and headers need; the heading font is 16pt bold.
            Font font = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H,16,Font.BOLD);
            // smallFont is 20pt, larger than the 16pt heading font, and it is used for both the
            // header row and the amounts.
            Font smallFont = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H,20);
            // Both ends of the range are read before the "lifeTime" check, so a range shorter than
            // two elements throws IndexOutOfBoundsException even for a lifetime report.
            ArrayList<Calendar> tempRange = dataHelper.getPeriodRange(period,dateRange);
            String dateString = dateFormat.format(tempRange.get(0).getTime()) + " : " + dateFormat.format(tempRange.get(1).getTime());
            // For "lifeTime" a fixed label replaces the date text; otherwise the text is start, "
            // : ", then end, both formatted with dateFormat.
            String periodString = period.equals("lifeTime")?"مدي العمل" : dateString;
            periodString = "فى الفترة :" + periodString;
            PdfPTable outTable = new PdfPTable(1);
            // iText only lays out Arabic letters right to left inside a cell whose run direction
            // is RTL, so the one reused heading cell is set that way.
            PdfPCell cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            // This first addCell runs before any phrase is set, so the heading table begins with
            // an empty borderless line above the title and period lines.
            outTable.addCell(cell);
            // Leaves 25pt between the heading block and the data table.
            outTable.setSpacingAfter(25f);
            cell.setPhrase(new Phrase(title, font));
            outTable.addCell(cell);
            cell.setPhrase(new Phrase(periodString,font));
            outTable.addCell(cell);
            document.add(outTable);

            PdfPTable table = new PdfPTable(3);
            // Equal weights: each of the three columns takes one third of the full page width set
            // on the next lines.
            int[] percentageCell = {1, 1, 1};
            table.setWidths(percentageCell);
            table.setWidthPercentage(100);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_CENTER);
            ArrayList<String> headers = new ArrayList<>();
            // Headers go in reversed so that, with cells placed left to right, header1 lands in
            // the rightmost column and the row reads correctly from right to left.
            headers.add(header3); headers.add(header2); headers.add(header1);
            for (int i = 0; i < headers.size(); i++) {
                PdfPCell smallCell = new PdfPCell(new Phrase(headers.get(i).toString(), smallFont));
                smallCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                smallCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                smallCell.setVerticalAlignment(Element.ALIGN_CENTER);
                // The 30pt fixed height gives the header row the same height whatever its text;
                // text taller than that is cut off.
                smallCell.setFixedHeight(30f);
                table.addCell(smallCell);
            }
            // Cells fill three per line from left to right, so walking the list backwards puts the
            // last row at the top left. PdfPTable does not print a final line with fewer than
            // three cells, so completeRow pads that line with empty default cells.
            for (int i = rows.size() - 1; i >= 0; i--) {
                // Removes the unit suffix with its leading space, so with unit "X" an amount "150
                // X" prints as "150"; an amount without that exact suffix prints unchanged.
                PdfPCell inTableCell = new PdfPCell(new Phrase(rows.get(i).amount.replace(" " + unit,""), smallFont));
                inTableCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                inTableCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                inTableCell.setFixedHeight(40f);
                table.addCell(inTableCell);
            }
            // With five items the amounts at indices 4, 3 and 2 fill the first data line and 1 and
            // 0 the second, so one empty cell is added to finish that line.
            table.completeRow();
            // Cells are placed left to right, the order the reversed headers and data cells
            // assume.
            table.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(table);
            document.addCreationDate();
            // close() finishes the PDF on disk; it must come before the URI is handed to a viewer,
            // or the viewer may see an incomplete file.
            document.close();
            File newFile = new File(file.getPath());
            // The authority must match a FileProvider declared for this app, and the Reports
            // folder must lie under a path that provider exposes.
            Uri path = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", newFile);

            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(path, "application/pdf");
            // setFlags replaces all flags, so the read grant is added afterwards; in the reverse
            // order the grant would be lost and the viewer could not open the content URI.
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Lets the receiving viewer read this one content URI without any storage permission
            // of its own.
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(pdfIntent);
            }
            catch(ActivityNotFoundException e){
                // Reached when no installed app handles ACTION_VIEW for application/pdf; the file
                // stays on disk and a short message is shown instead.
                Toast.makeText(getApplicationContext(),
                        "لم يتم الوصول لملف ال pdf",
                        Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            // The failure is only printed; the caller gets no signal and no viewer starts.
            e.printStackTrace();
        } catch (DocumentException de) {
            // Thrown by document.add or setWidths; only the message is printed, and the already
            // opened document is not closed on this path.
            System.err.println(de.getMessage());
        }
    }

    /**
     * Lists entries as numbered lines with value, name and a serial number, read from left to
     * right, and uses default-size fonts in place of the 20pt font.
     */
    public void createEntriesReport(String name , String title , String header1 , String header2 , String header3){
        Document document = new Document(PageSize.A4, 20.0f, 20.0f, 50.0f, 50.0f);


        storageDir.mkdirs();

        File dir = new File(storageDir.getPath(), "Reports");
        dir.mkdirs();
        File file = new File(dir.getPath(), name);

        try {
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            // Called without a size, so headers and names take the library's default size, smaller
            // than the 16pt heading font.
            Font inTableFont = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H);
            Font largeFont = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H,16,Font.BOLD);

            ArrayList<Calendar> tempRange = dataHelper.getPeriodRange(period,dateRange);
            String dateString = dateFormat.format(tempRange.get(0).getTime()) + " : " + dateFormat.format(tempRange.get(1).getTime());
            // Same period rule as the other methods: the lifetime label, or the formatted start
            // and end joined by " : ".
            String periodString = period.equals("lifeTime")?"مدي العمل" : dateString;
            periodString = "فى الفترة :" + periodString;
            PdfPTable outTable = new PdfPTable(1);
            PdfPCell cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            // As in every report method, this cell has no phrase yet, so the heading opens with an
            // empty line.
            outTable.addCell(cell);
            outTable.setSpacingAfter(25f);
            cell.setPhrase(new Phrase(title, largeFont));
            outTable.addCell(cell);
            cell.setPhrase(new Phrase(periodString,largeFont));
            outTable.addCell(cell);

            document.add(outTable);

            PdfPTable table = new PdfPTable(3);
            // Relative weights over a total of 15: value gets 6/15 (40%), name 7/15 (about 47%)
            // and the serial 2/15 (about 13%) of the page width.
            int percentageCell[] = {6, 7, 2};
            table.setWidths(percentageCell);
            table.setWidthPercentage(100);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_CENTER);


            ArrayList<String> fill = new ArrayList<>();
            fill.add(header3);
            fill.add(header2);
            // Left to right the columns are value, name, serial, so header3 labels values, header2
            // names and header1 the narrow serial column at the far right.
            fill.add(header1);

            for (int i = 0; i < fill.size(); i++) {
                PdfPCell smallCell = new PdfPCell(new Phrase(fill.get(i).toString(), inTableFont));
                smallCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                smallCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                smallCell.setVerticalAlignment(Element.ALIGN_CENTER);
                smallCell.setFixedHeight(25f);
                table.addCell(smallCell);
            }
            // One-based serial counter; it is increased before it is printed, so the first entry
            // shows "1".
            int temp = 0;
            for (int i = 0; i < entries.size(); i++) {
                PdfPCell inTableCell = new PdfPCell(new Phrase(entries.get(i).name, inTableFont));
                inTableCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                inTableCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                inTableCell.setFixedHeight(20f);
                // A plain string goes through the table's default cell, so it takes the centered
                // alignment set above but not the RTL direction or the font of the hand-built
                // cells.
                table.addCell(entries.get(i).value);
                // Added after the value and before the serial, so each entry fills exactly three
                // cells and no line is left short.
                table.addCell(inTableCell);
                temp++;
                // Each entry adds exactly three cells, so every line is complete and, unlike
                // createValuesReport, no completeRow call is needed.
                table.addCell("" + temp);

            }
            table.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(table);
            document.addCreationDate();
            document.close();
            File newFile = new File(file.getPath());
            Uri path = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", newFile);

            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(path, "application/pdf");
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(pdfIntent);
            }
            catch(ActivityNotFoundException e){
                Toast.makeText(getApplicationContext(),
                        "لم يتم الوصول لملف ال pdf",
                        Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException de) {
            System.err.println(de.getMessage());
        }
    }

    /**
     * Like createEntriesReport but from rows, with four columns: amount, date, title and serial
     * number.
     */
    public void createRowsReport(String name , String title , String header1 , String header2 , String header3 , String header4){
        Document document = new Document(PageSize.A4, 20.0f, 20.0f, 50.0f, 50.0f);


        storageDir.mkdirs();

        File dir = new File(storageDir.getPath(), "Reports");
        dir.mkdirs();
        File file = new File(dir.getPath(), name);

        try {
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            Font inTableFont = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H);
            Font largeFont = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H,16,Font.BOLD);

            ArrayList<Calendar> tempRange = dataHelper.getPeriodRange(period,dateRange);
            String dateString = dateFormat.format(tempRange.get(0).getTime()) + " : " + dateFormat.format(tempRange.get(1).getTime());
            String periodString = period.equals("lifeTime")?"مدي العمل" : dateString;
            periodString = "فى الفترة :" + periodString;
            PdfPTable outTable = new PdfPTable(1);
            PdfPCell cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            outTable.addCell(cell);
            outTable.setSpacingAfter(25f);
            cell.setPhrase(new Phrase(title, largeFont));
            outTable.addCell(cell);
            cell.setPhrase(new Phrase(periodString,largeFont));
            outTable.addCell(cell);

            document.add(outTable);

            PdfPTable table = new PdfPTable(4);
            // Weights total 19: amount 6/19 (about 32%), date 4/19 (about 21%), title 7/19 (about
            // 37%) and serial 2/19 (about 11%).
            int percentageCell[] = {6, 4, 7, 2};
            table.setWidths(percentageCell);
            table.setWidthPercentage(100);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_CENTER);


            ArrayList<String> fill = new ArrayList<>();
            fill.add(header4);
            fill.add(header3);
            fill.add(header2);
            // header4 sits over amounts, header3 over dates, header2 over titles and header1 over
            // the serial column at the right edge.
            fill.add(header1);
            for (int i = 0; i < fill.size(); i++) {
                PdfPCell smallCell = new PdfPCell(new Phrase(fill.get(i).toString(), inTableFont));
                smallCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                smallCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                smallCell.setVerticalAlignment(Element.ALIGN_CENTER);
                smallCell.setFixedHeight(25f);
                table.addCell(smallCell);
            }
            int temp = 0;
            for (int i = 0; i < rows.size(); i++) {
                PdfPCell inTableCell = new PdfPCell(new Phrase(rows.get(i).title, inTableFont));
                inTableCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                inTableCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                inTableCell.setFixedHeight(20f);
                // Amount and date are plain strings in default cells; only the title cell gets RTL
                // layout, since only it holds free text.
                table.addCell(rows.get(i).amount.replace(" " + unit,""));
                table.addCell(rows.get(i).date);
                table.addCell(inTableCell);
                temp++;
                // Four cells per item keep every line full in the four-column table.
                table.addCell("" + temp);

            }
            table.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(table);
            document.addCreationDate();
            document.close();
            File newFile = new File(file.getPath());
            Uri path = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", newFile);

            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(path, "application/pdf");
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(pdfIntent);
            }
            catch(ActivityNotFoundException e){
                Toast.makeText(getApplicationContext(),
                        "لم يتم الوصول لملف ال pdf",
                        Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException de) {
            System.err.println(de.getMessage());
        }
    }

    /**
     * Same four-column layout as createRowsReport, but the second column shows each title with a
     * fixed prefix removed and the third shows the row's name in place of the title.
     */
    public void createInvoicesReport(String name , String title , String header1 , String header2 , String header3 , String header4){
        Document document = new Document(PageSize.A4, 20.0f, 20.0f, 50.0f, 50.0f);


        storageDir.mkdirs();

        File dir = new File(storageDir.getPath(), "Reports");
        dir.mkdirs();
        File file = new File(dir.getPath(), name);

        try {
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            Font inTableFont = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H);
            Font largeFont = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H,16,Font.BOLD);

            ArrayList<Calendar> tempRange = dataHelper.getPeriodRange(period,dateRange);
            String dateString = dateFormat.format(tempRange.get(0).getTime()) + " : " + dateFormat.format(tempRange.get(1).getTime());
            String periodString = period.equals("lifeTime")?"مدي العمل" : dateString;
            periodString = "فى الفترة :" + periodString;
            PdfPTable outTable = new PdfPTable(1);
            PdfPCell cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            outTable.addCell(cell);
            outTable.setSpacingAfter(25f);
            cell.setPhrase(new Phrase(title, largeFont));
            outTable.addCell(cell);
            cell.setPhrase(new Phrase(periodString,largeFont));
            outTable.addCell(cell);

            document.add(outTable);

            PdfPTable table = new PdfPTable(4);
            // Weights total 18: amount 6/18, shortened title 4/18, name 6/18 and serial 2/18, that
            // is a third, two ninths, a third and a ninth of the width.
            int percentageCell[] = {6, 4, 6, 2};
            table.setWidths(percentageCell);
            table.setWidthPercentage(100);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_CENTER);


            ArrayList<String> fill = new ArrayList<>();
            fill.add(header4);
            fill.add(header3);
            fill.add(header2);
            // header4 labels amounts, header3 the shortened titles, header2 names and header1 the
            // serial column.
            fill.add(header1);
            for (int i = 0; i < fill.size(); i++) {
                PdfPCell smallCell = new PdfPCell(new Phrase(fill.get(i).toString(), inTableFont));
                smallCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                smallCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                smallCell.setVerticalAlignment(Element.ALIGN_CENTER);
                smallCell.setFixedHeight(25f);
                table.addCell(smallCell);
            }
            int temp = 0;
            for (int i = 0; i < rows.size(); i++) {
                // Only the exact prefix text, with its colon and trailing space, is removed; a
                // title without it is shown whole.
                PdfPCell inTableCell = new PdfPCell(new Phrase(rows.get(i).title.replace("فاتورة رقم: ",""), inTableFont));
                inTableCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                inTableCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                inTableCell.setFixedHeight(20f);
                table.addCell(rows.get(i).amount.replace(" " + unit,""));
                table.addCell(inTableCell);
                // The name goes in as a default cell, so it gets no RTL run direction, unlike the
                // title cell next to it.
                table.addCell(rows.get(i).name);
                temp++;
                table.addCell("" + temp);

            }
            table.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(table);
            document.addCreationDate();
            document.close();
            File newFile = new File(file.getPath());
            Uri path = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", newFile);

            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(path, "application/pdf");
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(pdfIntent);
            }
            catch(ActivityNotFoundException e){
                Toast.makeText(getApplicationContext(),
                        "لم يتم الوصول لملف ال pdf",
                        Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException de) {
            System.err.println(de.getMessage());
        }
    }

    /**
     * Same rows table as createRowsReport, followed by three summary lines that show gTotal,
     * gTaxes and gNet as given; the method does not compute these values.
     */
    public void createRowsReportWithTotals(String name , String title , String header1 , String header2 , String header3 , String header4,String gTotal,String gTaxes,String gNet){
        Document document = new Document(PageSize.A4, 20.0f, 20.0f, 50.0f, 50.0f);


        storageDir.mkdirs();

        File dir = new File(storageDir.getPath(), "Reports");
        dir.mkdirs();
        File file = new File(dir.getPath(), name);

        try {
            PdfWriter.getInstance(document, new FileOutputStream(file));
            document.open();

            Font inTableFont = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H);
            Font largeFont = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H,16,Font.BOLD);

            ArrayList<Calendar> tempRange = dataHelper.getPeriodRange(period,dateRange);
            String dateString = dateFormat.format(tempRange.get(0).getTime()) + " : " + dateFormat.format(tempRange.get(1).getTime());
            String periodString = period.equals("lifeTime")?"مدي العمل" : dateString;
            periodString = "فى الفترة :" + periodString;
            PdfPTable outTable = new PdfPTable(1);
            PdfPCell cell = new PdfPCell();
            cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            outTable.addCell(cell);
            outTable.setSpacingAfter(25f);
            cell.setPhrase(new Phrase(title, largeFont));
            outTable.addCell(cell);
            cell.setPhrase(new Phrase(periodString,largeFont));
            outTable.addCell(cell);

            document.add(outTable);

            PdfPTable table = new PdfPTable(4);
            // Weights total 20: amount 30%, date 25%, title 35% and serial 10% of the page width.
            int percentageCell[] = {6, 5, 7, 2};
            table.setWidths(percentageCell);
            table.setWidthPercentage(100);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_CENTER);


            ArrayList<String> fill = new ArrayList<>();
            fill.add(header4);
            fill.add(header3);
            fill.add(header2);
            fill.add(header1);
            for (int i = 0; i < fill.size(); i++) {
                PdfPCell smallCell = new PdfPCell(new Phrase(fill.get(i).toString(), inTableFont));
                smallCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                smallCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                smallCell.setVerticalAlignment(Element.ALIGN_CENTER);
                smallCell.setFixedHeight(25f);
                table.addCell(smallCell);
            }
            int temp = 0;
            // Each item adds four cells, so the summary lines below start at the leftmost column
            // of a fresh line.
            for (int i = 0; i < rows.size(); i++) {
                PdfPCell inTableCell = new PdfPCell(new Phrase(rows.get(i).title, inTableFont));
                inTableCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                inTableCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                inTableCell.setFixedHeight(20f);
                table.addCell(rows.get(i).amount.replace(" " + unit,""));
                table.addCell(rows.get(i).date);
                table.addCell(inTableCell);
                temp++;
                table.addCell("" + temp);

            }
            // Summary rows: bordered value, label, then two empty cells
            PdfPCell sumCell = new PdfPCell();
            // One cell object is reused for every summary cell; its phrase and border are reset
            // before each add, so settings from one cell do not carry into the next.
            sumCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            sumCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            sumCell.setFixedHeight(20);
            sumCell.setPhrase(new Phrase(gTotal));
            // The boxed value sits in the leftmost column, directly under the amounts it sums.
            sumCell.setBorder(Rectangle.BOX);
            table.addCell(sumCell);
            // The label falls in the date column, to the right of its value.
            sumCell.setPhrase(new Phrase("الاجمالى",inTableFont));
            sumCell.setBorder(Rectangle.NO_BORDER);
            table.addCell(sumCell);
            // Two empty borderless cells fill the title and serial columns, completing the
            // four-cell line so the next summary starts on a new line.
            for(int i = 0;i<2;i++){
                sumCell.setPhrase(new Phrase(""));
                sumCell.setBorder(Rectangle.NO_BORDER);
                table.addCell(sumCell);
            }
            // Second summary line: gTaxes boxed under the amounts, with its own label to its
            // right.
            sumCell.setPhrase(new Phrase(gTaxes));
            sumCell.setBorder(Rectangle.BOX);
            table.addCell(sumCell);
            sumCell.setPhrase(new Phrase("الخصومات",inTableFont));
            sumCell.setBorder(Rectangle.NO_BORDER);
            table.addCell(sumCell);
            for(int i = 0;i<2;i++){
                sumCell.setPhrase(new Phrase(""));
                sumCell.setBorder(Rectangle.NO_BORDER);
                table.addCell(sumCell);
            }
            // Third summary line: gNet, laid out the same way as the two above.
            sumCell.setPhrase(new Phrase(gNet));
            sumCell.setBorder(Rectangle.BOX);
            table.addCell(sumCell);
            sumCell.setPhrase(new Phrase("الصافي",inTableFont));
            sumCell.setBorder(Rectangle.NO_BORDER);
            table.addCell(sumCell);
            // After these two cells the table holds only whole lines, so nothing is dropped when
            // it is added to the document.
            for(int i = 0;i<2;i++){
                sumCell.setPhrase(new Phrase(""));
                sumCell.setBorder(Rectangle.NO_BORDER);
                table.addCell(sumCell);
            }

            // Left-to-right placement keeps the boxed totals in the amount column and the labels
            // in the date column.
            table.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(table);
            document.addCreationDate();
            document.close();
            File newFile = new File(file.getPath());
            Uri path = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", newFile);

            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(path, "application/pdf");
            pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // The viewer opens the file through the content URI; if no app handles PDFs, the
                // toast below is shown and the report stays in the Reports folder.
                startActivity(pdfIntent);
            }
            catch(ActivityNotFoundException e){
                Toast.makeText(getApplicationContext(),
                        "لم يتم الوصول لملف ال pdf",
                        Toast.LENGTH_SHORT).show();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (DocumentException de) {
            System.err.println(de.getMessage());
        }
    }


}
