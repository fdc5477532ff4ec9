/*
 * Shows the line items of one stored buy or sell invoice and exports that invoice as a PDF or an
 * .xls spreadsheet. onCreate reads the invoice id from the application object and the "table"
 * extra, then loads the items and header rows from SalesDatabase. It fills the list and the
 * on-screen total, and stores the party name, discount and company details in fields. The options
 * menu sets check to pick the format and calls exportFile. On API 29 and below that first needs
 * write-storage permission, and the same export resumes in onRequestPermissionsResult. exportPdf
 * and exportExcel build labels and file names; createPdf and createExcel write the file under a
 * Reports folder, and the PDF path adds a page header and footer through PageEvents, then opens
 * the result in a viewer.
 */
package com.teltatra.sales_managers;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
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

import jxl.Workbook;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

public class Show_invoice extends AppCompatActivity {

    /**
     * Built with the activity as context at construction time; every database read in onCreate
     * goes through it.
     */
    SalesDatabase dbHelper = new SalesDatabase(this);

    /**
     * invoiceNumber comes from the application state, partyName from the first invoice row
     * (possibly replaced by a dotted placeholder), and currency is appended to the on-screen
     * total.
     */
    String invoiceNumber,partyName,currency;

    Global_Varible appState;
    /**
     * Line items whose quantity and price are strings; populateList, createExcel and createPdf
     * each parse them with Double.parseDouble, so a non-numeric value throws NumberFormatException
     * there.
     */
    ArrayList<SalesItem> data = new ArrayList<>();
    ListView list;
    TextView title,totalTv;
    /**
     * Sum of quantity times price, recomputed by populateList and used only for the on-screen
     * total.
     */
    Double total;
    SimpleDateFormat sdf;
    /**
     * Pattern "0.####" prints at most four decimals and drops trailing zeros, e.g. 2.50 becomes
     * "2.5" and 3.0 becomes "3".
     */
    DecimalFormat df;
    /**
     * 0 means a buy invoice and 1 a sell invoice; it chooses file names, labels and whether
     * discount rows appear in the PDF.
     */
    int flagib = 0;

    /**
     * 0 selects PDF and 1 selects Excel; it is set before exportFile and read again after the
     * permission dialog, so it must keep its value across that round trip.
     */
    int check;

    /**
     * Invoice header rows; only index 0 is ever read (party name, status, date, total, paid), so
     * an empty list makes onCreate throw IndexOutOfBoundsException.
     */
    ArrayList<InvoiceItem> invoiceRows = new ArrayList<InvoiceItem>();
    /**
     * Company fields feed the PageEvents header; discount is the invoice status with two known
     * status phrases removed, and createPdf parses it as a number.
     */
    String comName,comAdd,comTel,discount;



    /**
     * Writes a one-sheet workbook: headers n1..n5 in row 0, one row per item (serial, name,
     * quantity, price, line amount), and a label plus invoiceTotal in the row after the last item.
     * With two items the rows are 0 for headers, 1 and 2 for items, and 3 for the total.
     */
    public void  createExcel( String fileName,String n1,String n2,String n3,String n4,String n5,String invoiceTotal){

        File mFile = null;
        Label cell;
        try {
            File newDir,newDir2, newDir3;
            // Above API 29 the file goes to the app-specific Documents directory, which needs no
            // storage permission; otherwise it goes to the shared external storage root, which
            // exportFile guards with WRITE_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT > 29) {
                 newDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), getString(R.string.app_name));
                 newDir2 = new File(newDir.getPath(),"Reports");
                 newDir3 = new File(newDir2.getPath(),"Excel");
                 newDir3.mkdirs();
                 mFile = new File(newDir3.getPath(),fileName);

            } else {
                 newDir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
                 newDir2 = new File(newDir.getPath(),"Reports");
                 newDir3 = new File(newDir2.getPath(),"Excel");
                 newDir2.mkdirs();
                 newDir3.mkdirs();
                 mFile = new File(newDir3.getPath(),fileName);
            }

            mFile.setExecutable(true);
            mFile.setReadable(true);
            mFile.setWritable(true);
            MediaScannerConnection.scanFile(Show_invoice.this, new String[]{mFile.toString()}, null, null);


        }
        catch(Exception e)
        {
            // A failure while building the path is only shown as a toast; execution still reaches
            // the write step below.
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        try {

            // The workbook holds cells in memory; the sheet reaches the file only at write() and
            // close() at the end.
            WritableWorkbook workbook = Workbook.createWorkbook(mFile);
            WritableSheet sheet = workbook.createSheet("my sheet", 0);
            // formatCenter right-aligns its text and formatName left-aligns it; both centre
            // vertically and draw thin borders on all sides.
            WritableCellFormat formatCenter = new WritableCellFormat();

            formatCenter.setAlignment(jxl.format.Alignment.RIGHT);
            formatCenter.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
            formatCenter.setBorder(Border.ALL, BorderLineStyle.THIN);

            WritableCellFormat formatName = new WritableCellFormat();

            formatName.setAlignment(jxl.format.Alignment.LEFT);
            formatName.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
            formatName.setBorder(Border.ALL, BorderLineStyle.THIN);

            // Label takes (column, row, text); item i goes to row i+1 so row 0 stays free for the
            // headers, and the serial number is 1-based.
            for (int i = 0; i < data.size(); i++) {
                cell = new Label(0, i+1, (i+1)+"");
                cell.setCellFormat(formatCenter);
                sheet.addCell(cell);

                cell = new Label(1, i+1, data.get(i).name);
                cell.setCellFormat(formatName);
                sheet.addCell(cell);

                // Quantity and price are parsed and re-printed through df, and the line amount is
                // their product, e.g. 3 × 2.5 is written as "7.5".
                cell = new Label(2, i+1, df.format(Double.parseDouble(data.get(i).quantity)));
                cell.setCellFormat(formatCenter);
                sheet.addCell(cell);

                cell = new Label(3, i+1, df.format(Double.parseDouble(data.get(i).price)));
                cell.setCellFormat(formatName);
                sheet.addCell(cell);

                Double val1 = Double.parseDouble(data.get(i).quantity);
                Double val2 = Double.parseDouble(data.get(i).price);

                cell = new Label(4, i+1, df.format(val1*val2));
                cell.setCellFormat(formatCenter);
                sheet.addCell(cell);



            }

            // Headers are added after the item loop; cells are addressed by coordinates, so the
            // order of addCell calls does not change the layout.
            cell = new Label(0, 0, n1);
            cell.setCellFormat(formatCenter);
            sheet.addCell(cell);

            cell = new Label(1, 0, n2);
            cell.setCellFormat(formatCenter);
            sheet.addCell(cell);

            cell = new Label(2, 0, n3);
            cell.setCellFormat(formatCenter);
            sheet.addCell(cell);

            cell = new Label(3, 0, n4);
            cell.setCellFormat(formatCenter);
            sheet.addCell(cell);

            cell = new Label(4, 0, n5);

            cell.setCellFormat(formatCenter);

            sheet.addCell(cell);

            Label label;
            // The total row sits directly below the last item at row data.size()+1; with no items
            // it lands on row 1.
            label = new Label(4, data.size()+1, invoiceTotal);
            label.setCellFormat(formatCenter);
            sheet.addCell(label);

            Label label2;
            label2 = new Label(3, data.size()+1, "الاجمالى");
            label2.setCellFormat(formatName);
            sheet.addCell(label2);



            // Widths are in characters; column 0, the serial number, keeps the default width.
            sheet.setColumnView(1, 20);
            sheet.setColumnView(2, 15);
            sheet.setColumnView(3, 15);

            sheet.setColumnView(4, 15);

            // write() must come before close(); the success toast reports the file name.
            workbook.write();
            workbook.close();

            Toast.makeText(getApplicationContext(), "تم حفظ الملف باسم :  "+fileName, Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            // Each write failure is logged and shown as a toast, and no success message appears.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (RowsExceededException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        } catch (WriteException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the file name from flagib (0 for buy, otherwise sell) and the invoice number, then
     * passes the five column headings and the total stored on the first invoice row, not the sum
     * computed by populateList.
     */
    public void exportExcel(){
        String excelName ;

        if (flagib == 0) { excelName = "فاتورة شراء رقم "+invoiceNumber; }
        else { excelName = "فاتورة بيع رقم "+ invoiceNumber;}
        createExcel( excelName+".xls",

                "م",

                "اسم المنتج",

                "الكمية المباعة",

                "السعر",

                "الاجمالى",invoiceRows.get(0).total
        );


    }





    /**
     * Page-event helper that draws the company header at the top and a "Page n of N" footer on
     * every page. N is unknown until the document closes, so each footer embeds the shared
     * template that onCloseDocument fills in.
     */
    class PageEvents extends PdfPageEventHelper {
            /**
             * A single 30×16 template shared by all pages; writing the page count into it once at
             * close updates every footer that embeds it.
             */
            PdfTemplate total;



            public void setHeader(String header){
            }

            /**
             * Runs once when document.open() is called, before any page ends, so the template
             * exists by the first onEndPage.
             */
            public void onOpenDocument(PdfWriter writer, Document document){
                total = writer.getDirectContent().createTemplate(30,16);

            }

            @Override
            public void onEndPage(PdfWriter writer, Document document){


                PdfPTable tableTop = new PdfPTable(1);
                PdfPTable table = new PdfPTable(2);

                try {
                    int[] widths = {24, 24};
                    table.setWidths(widths);
                    // 507+20 gives 527 points; locking the width lets writeSelectedRows place the
                    // table at absolute coordinates outside the normal page flow.
                    table.setTotalWidth(507+20);
                    table.setLockedWidth(true);
                    table.getDefaultCell().setFixedHeight(20);
                    table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                    // The left cell prints "Page n of" and the right cell holds the template image
                    // that later receives the total page count.
                    table.addCell(String.format("Page %d of", writer.getPageNumber()));
                    PdfPCell cellTotal = new PdfPCell(Image.getInstance(total));
                    cellTotal.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cellTotal);
                    // Rows 0 to -1 mean all rows; the table's top edge is at x=34, y=30 points
                    // from the page bottom, inside the 50-point bottom margin.
                    table.writeSelectedRows(0,-1,14+20,10+20,writer.getDirectContent());


                    // Loads the bundled Arial Unicode font with Identity-H encoding so Arabic
                    // glyphs render; the RTL run direction on the cells lets iText lay out Arabic
                    // text.
                    Font fontText22 = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H,22,Font.BOLD);
                    Font fontText13 = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H);

                    PdfPCell cellTitle = new PdfPCell();
                    cellTitle.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    cellTitle.setPhrase(new Phrase(comName,fontText22));

                    cellTitle.setBorder(Rectangle.NO_BORDER);

                    tableTop.setTotalWidth(507+20);
                    tableTop.setLockedWidth(true);
                    tableTop.getDefaultCell().setFixedHeight(20);
                    tableTop.getDefaultCell().setBorder(Rectangle.NO_BORDER);
                    tableTop.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
                    tableTop.addCell(cellTitle);

                    PdfPCell inner = new PdfPCell();
                    inner.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);

                    inner.setBorder(Rectangle.NO_BORDER);
                    inner.setPhrase(new Phrase(comAdd,fontText13));

                    tableTop.addCell(inner);

                    // Only cells added as plain strings use the default cell, so this bottom
                    // border applies to the phone line and draws a rule under the header; the two
                    // explicit cells above set their own NO_BORDER.
                    tableTop.getDefaultCell().setBorder(Rectangle.BOTTOM);
                    tableTop.addCell(comTel);

                    // y=803 is near the top of an A4 page (842 points tall) and inside the
                    // 120-point top margin, so body content starts below the header.
                    tableTop.writeSelectedRows(0,-1,14+20,803,writer.getDirectContent());







                }
                catch(DocumentException de){
                    // onEndPage cannot declare the checked DocumentException, so it is wrapped in
                    // iText's unchecked ExceptionConverter.
                    throw new ExceptionConverter(de);
                }
            }

        @Override
        public void onCloseDocument(PdfWriter writer, Document document) {
            // By close time the page number has already moved past the last page, so subtracting 1
            // gives the count; for a three-page document this reads 4 and writes "3".
            ColumnText.showTextAligned(total, Element.ALIGN_LEFT,
                    new Phrase(String.valueOf(writer.getPageNumber() - 1)),
                    2, 2, 0);
        }
    }





    /**
     * Builds an A4 invoice: a centred title (n8), a two-column block with n1, n9 and the date,
     * then a five-column item table. Summary rows follow: the total, then discount and grand total
     * for sell invoices with a non-zero discount, and paid and remaining amounts when paid is
     * below the total. The finished file is then opened in a viewer through FileProvider.
     */
    public void  createPdf(String fileName,String n1,String n2,String n3,String n4,String n5,String n6,String invoiceTotal,String n8,String n9){

        // Margins are left 20, right 20, top 120 and bottom 50 points, which keeps body content
        // clear of the header drawn at y=803 and the footer at y=30.
        Document document = new Document(PageSize.A4, 20, 20, 100+20, 20+30);

        File newDir,newDir2,newDir4;

        // Same storage split as createExcel, but the PDF sits directly in the Reports folder.
        if (Build.VERSION.SDK_INT > 29) {
            newDir = new File(this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), getString(R.string.app_name));
            newDir2 = new File(newDir.getPath(),"Reports");
            newDir2.mkdirs();
            newDir4 = new File(newDir2.getPath(),fileName);

        } else {
            newDir = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
            newDir2 = new File(newDir.getPath(),"Reports");
            newDir2.mkdirs();
            newDir4 = new File(newDir2.getPath(),fileName);
        }

        newDir4.setExecutable(true);
        newDir4.setReadable(true);
        newDir4.setWritable(true);
        MediaScannerConnection.scanFile(Show_invoice.this, new String[]{newDir4.toString()}, null, null);


        try {
            // The writer and the page event must be attached before document.open(), so that
            // onOpenDocument creates the footer template.
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(newDir4));


            PageEvents event = new PageEvents();

            writer.setPageEvent(event);
            event.setHeader("Hello!");



            document.open();



            Font fontText = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H);

            Font fontText2 = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H,13,Font.BOLD);

            FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H,16,Font.BOLD);
            Font fontText22 = FontFactory.getFont("assets/ARIALUNI.TTF", BaseFont.IDENTITY_H,22,Font.BOLD);
            // A one-column table holds the centred RTL title in the large bold font.
            PdfPTable table = new PdfPTable(1);

            PdfPCell inner = new PdfPCell();
            inner.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            inner.setBorder(Rectangle.NO_BORDER);
            inner.setHorizontalAlignment(Element.ALIGN_CENTER);

            table.setSpacingAfter(15);

            inner.setPhrase(new Phrase(n8,fontText22));
            table.addCell(inner);

            document.add(table);




            //Invoice table



            table = new PdfPTable(2);
            // Cells fill left to right: an empty string first, so n1 sits in the second column of
            // row one; n9 and the date form row two. The same inner cell is re-phrased and
            // re-aligned for each later cell.
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            table.addCell("");
            inner = new PdfPCell();
            inner.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            inner.setBorder(Rectangle.NO_BORDER);
            inner.setHorizontalAlignment(Element.ALIGN_LEFT);
            inner.setPhrase(new Phrase(n1,fontText2));
            table.addCell(inner);


            inner.setPhrase(new Phrase(n9,fontText2));
            inner.setHorizontalAlignment(4);
            table.addCell(inner);


            inner.setPhrase(new Phrase("تاريخ الفاتورة: "+invoiceRows.get(0).date,fontText2));
            inner.setHorizontalAlignment(Element.ALIGN_LEFT);
            table.addCell(inner);

            table.setSpacingAfter(15);
            table.setWidthPercentage(100);
            document.add(table);



            // Relative widths 4:3:3:10:2 make the name column widest; columns are filled as
            // amount, price, quantity, name, serial, so the serial number ends up at the right
            // edge for right-to-left reading.
            table = new PdfPTable(5);
            table.setWidths(new int[]  {4,3,3,10,2});
            table.setWidthPercentage(100);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            ArrayList<String> listHeader =
                    new ArrayList<String>();
            // Headings are added in reverse (n6 down to n2) to match that column order.
            listHeader.add(n6);
            listHeader.add(n5);
            listHeader.add(n4);
            listHeader.add(n3);
            listHeader.add(n2);

            BaseColor myColor = WebColors.getRGBColor("#8db2ce");
            for (int i = 0; i < listHeader.size(); i++) {

                PdfPCell cell = new PdfPCell(new Phrase(listHeader.get(i).toString(), fontText));
                cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                cell.setFixedHeight(25);
                cell.setBackgroundColor(myColor);

                table.addCell(cell);
            }




            // Each item adds exactly five cells so rows stay aligned; only the name uses an
            // explicit RTL cell with the Arabic font, and the numbers go through the default cell.
            for (int i = 0; i < data.size(); i++) {
                PdfPCell cell = new PdfPCell(new Phrase(data.get(i).name, fontText));
                cell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cell.setHorizontalAlignment(Element.ALIGN_CENTER);
                cell.setFixedHeight(20);



                Double val1 = Double.parseDouble(data.get(i).quantity);
                Double val2 = Double.parseDouble(data.get(i).price);

                String linkCost = df.format(val1*val2);
                table.addCell(linkCost);
                table.addCell(df.format(Double.parseDouble(data.get(i).price)));
                table.addCell(df.format(Double.parseDouble(data.get(i).quantity)));

                table.addCell(cell);

                table.addCell(""+(i+1));






            }



            PdfPCell cellTotal = new PdfPCell();
            cellTotal.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            cellTotal.setHorizontalAlignment(Element.ALIGN_CENTER);
            cellTotal.setFixedHeight(20);
            // Buy invoices force the discount to "0", so fullTotal equals invoiceTotal; for a sell
            // invoice with total 90 and discount 10, this row shows "100", the amount before
            // discount.
            if (flagib==0) {discount = "0";}
            String fullTotal =  df.format(Double.parseDouble(invoiceTotal)+Double.parseDouble(discount));
            cellTotal.setPhrase(new Phrase(fullTotal));
            cellTotal.setBorder(15);
            cellTotal.setBackgroundColor(myColor);

            // Each summary row is an amount cell, a label cell and three empty cells, filling all
            // five columns; the shared cell object is changed after each addCell.
            table.addCell(cellTotal);
            cellTotal.setPhrase(new Phrase("الاجمالى", fontText));

            cellTotal.setBorder(Rectangle.NO_BORDER);
            cellTotal.setBackgroundColor(BaseColor.WHITE);
            table.addCell(cellTotal);

            for (int i = 0; i < 3; i++) {
                cellTotal.setPhrase(new Phrase(""));
                cellTotal.setBorder(Rectangle.NO_BORDER);
                table.addCell(cellTotal);
            }

            // Discount and grand-total rows appear only for sell invoices with a non-zero
            // discount; a discount string that does not parse throws NumberFormatException, which
            // the catch clauses below do not handle.
            if (flagib!=0) {
                if (Double.parseDouble(discount) != 0) {
                    PdfPCell dis = new PdfPCell();
                    dis.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    dis.setHorizontalAlignment(Element.ALIGN_CENTER);
                    dis.setFixedHeight(20);
                    dis.setPhrase(new Phrase(df.format(Double.parseDouble(discount))));
                    dis.setBorder(15);

                    table.addCell(dis);
                    dis.setPhrase(new Phrase("الخصم", fontText));

                    dis.setBorder(Rectangle.NO_BORDER);
                    table.addCell(dis);

                    for (int i = 0; i < 3; i++) {
                        dis.setPhrase(new Phrase(""));
                        dis.setBorder(Rectangle.NO_BORDER);
                        table.addCell(dis);
                    }


                    PdfPCell cellTotal2 = new PdfPCell();
                    cellTotal2.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                    cellTotal2.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cellTotal2.setFixedHeight(20);
                    cellTotal2.setPhrase(new Phrase(df.format(Double.parseDouble(invoiceTotal))));
                    cellTotal2.setBorder(15);
                    cellTotal2.setBackgroundColor(myColor);

                    table.addCell(cellTotal2);
                    cellTotal2.setPhrase(new Phrase("الاجمالى الكلي", fontText));

                    cellTotal2.setBorder(Rectangle.NO_BORDER);
                    cellTotal2.setBackgroundColor(BaseColor.WHITE);
                    table.addCell(cellTotal2);

                    for (int i = 0; i < 3; i++) {
                        cellTotal2.setPhrase(new Phrase(""));
                        cellTotal2.setBorder(Rectangle.NO_BORDER);
                        table.addCell(cellTotal2);
                    }
                }
            }




            // Paid and total come from the first invoice row; paid rows appear only when paid is
            // below total, e.g. total 100 and paid 60 add "60" paid and "40" remaining, while paid
            // ≥ total adds nothing.
            Double itemTotalValue = Double.parseDouble(invoiceRows.get(0).paid);
            Double itemTotalValue2 = Double.parseDouble(invoiceRows.get(0).total);
            if (itemTotalValue < itemTotalValue2) {
                PdfPCell cellTotal4 = new PdfPCell();
                cellTotal4.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cellTotal4.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellTotal4.setFixedHeight(20);
                cellTotal4.setPhrase(new Phrase(df.format(Double.parseDouble(invoiceRows.get(0).paid))));
                cellTotal4.setBorder(15);


                table.addCell(cellTotal4);
                cellTotal4.setPhrase(new Phrase("المدفوع", fontText));

                cellTotal4.setBorder(Rectangle.NO_BORDER);

                table.addCell(cellTotal4);

                for (int i = 0; i < 3; i++) {
                    cellTotal4.setPhrase(new Phrase(""));
                    cellTotal4.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cellTotal4);
                }

                PdfPCell cellTotal3 = new PdfPCell();
                cellTotal3.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                cellTotal3.setHorizontalAlignment(Element.ALIGN_CENTER);
                cellTotal3.setFixedHeight(20);

                Double rest = Double.parseDouble(invoiceRows.get(0).total)-Double.parseDouble(invoiceRows.get(0).paid);
                String restV = df.format(rest);
                cellTotal3.setPhrase(new Phrase(restV));
                cellTotal3.setBorder(15);
                cellTotal3.setBackgroundColor(myColor);

                table.addCell(cellTotal3);
                cellTotal3.setPhrase(new Phrase("المتبقي", fontText));

                cellTotal3.setBorder(Rectangle.NO_BORDER);
                cellTotal3.setBackgroundColor(BaseColor.WHITE);
                table.addCell(cellTotal3);

                for (int i = 0; i < 3; i++) {
                    cellTotal3.setPhrase(new Phrase(""));
                    cellTotal3.setBorder(Rectangle.NO_BORDER);
                    table.addCell(cellTotal3);
                }
            }



            // The table itself runs left to right, so the reversed column order above is what
            // produces the right-to-left layout.
            table.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);

            document.add(table);

            document.addCreationDate();
            // Closing fires onCloseDocument, which writes the page count, and finishes the file;
            // this must happen before the viewer is started.
            document.close();

            // The authority string must match the FileProvider declared for the app; the read
            // grant lets the external viewer open the content URI.
            Uri path = FileProvider.getUriForFile(Show_invoice.this, "com.teltatra.sales_managers.provider",  new File(newDir4.getPath()));
            Intent pdfOpenIntent = new Intent(Intent.ACTION_VIEW);
            pdfOpenIntent.setDataAndType(path,"application/pdf");
            pdfOpenIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pdfOpenIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(pdfOpenIntent);
            }
            catch (ActivityNotFoundException e){
                // Without an app that handles PDFs only a toast is shown; the saved file remains.
                Toast.makeText(getApplicationContext(),"لم يتم الوصول لملف ال pdf",Toast.LENGTH_SHORT).show();
            }



        } catch (FileNotFoundException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (DocumentException e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Chooses the title, file name and party label from flagib, then passes them to createPdf: t1
     * becomes n1, the five headings become n2..n6, t6 becomes the title n8 and t2 becomes n9.
     */
    public void exportPdf() {

        //تاريخ العملية
        Calendar calander = Calendar.getInstance();
        sdf.format(calander.getTime());

        //اعداد عناوين الجداول
        String t1, t2, t6;
        String pdfNameEnding;


        if (flagib==0) {
            t1= "رقم الفاتورة: " + invoiceNumber;
            pdfNameEnding= "فاتورة شراء رقم: " + invoiceNumber;
            t2= "اسم المورد: " + partyName;

            t6="فاتورة شراء";




        }
        else {

            t1= "رقم الفاتورة: " + invoiceNumber;
            pdfNameEnding= "فاتورة بيع رقم: " + invoiceNumber;
            t2= "اسم العميل: " + partyName;

            t6="فاتورة بيع";

        }

        createPdf( pdfNameEnding+".pdf",

                t1,

                "م",

                "اسم المنتج",

                "الكمية",

                "السعر",

                "الاجمالى",invoiceRows.get(0).total,t6,

                t2
        );




    }


    /**
     * On API 29 and below without write permission, it asks for WRITE_EXTERNAL_STORAGE with
     * request code 200 and returns; the export then continues in onRequestPermissionsResult.
     * Otherwise it exports at once according to check.
     */
    public void exportFile() {

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        if (currentapiVersion <= 29 && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Runtime permission requests exist only from API 23 (M) onward; below that, the
            // permission is granted at install time.
            if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission
                        .WRITE_EXTERNAL_STORAGE}, 200);

            }
        } else {

            if (check==0){
                exportPdf();

            }
            else{
                exportExcel();
            }

        }


    }


    /**
     * Binds data to the list through InvoiceItemAdapter and recomputes the on-screen total from
     * the items.
     */
    public void populateList(){

        InvoiceItemAdapter adapter = new
                InvoiceItemAdapter(Show_invoice.this, R.layout.row_items3,data);

        list.setAdapter(adapter);

        // Reset first so repeated calls do not accumulate; items 2×5 and 1×3.5 give 13.5, shown as
        // "13.5" followed by the currency.
        total = 0.0;

        for (int i = 0; i < data.size(); i ++)
        {
            Double val1 = Double.parseDouble(data.get(i).quantity);
            Double val2 = Double.parseDouble(data.get(i).price);
            Double result = val1 * val2;
            total = total + result;

        }

        String value = "الاجمالى :    "+df.format(total) + " "+currency;


        totalTv.setText(value);


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_invoice);
        // Forces the English locale before sdf and df are created below, so dates and decimal
        // separators use English formatting whatever the device language.
        Locale locale2 = new Locale("en");
        Locale.setDefault(locale2);
        Configuration config2 = new Configuration();
        config2.locale = locale2;
        getBaseContext().getResources().updateConfiguration(config2,
                getBaseContext().getResources().getDisplayMetrics());


        list = (ListView) findViewById(R.id.list_buy_id);
        title = (TextView) findViewById(R.id.title_invoice_id);
        totalTv = (TextView) findViewById(R.id.total_buy_id);


        String pattern = "yyyy-MM-dd";
        new SimpleDateFormat(pattern, Locale.getDefault());

        pattern = "yyyy-MM-dd (HH:mm)";
        sdf =new SimpleDateFormat(pattern, Locale.getDefault());

        // The invoice id comes from the shared application object, which must be a Global_Varible,
        // rather than from the intent.
        appState = ((Global_Varible) getApplicationContext());
        invoiceNumber = appState.getSelectedId();



        currency = dbHelper.getCurrency();

        df = new DecimalFormat("0.####");


        // The "table" extra must be present; "buys" loads the buy tables and sets flagib to 0, and
        // any other value is treated as a sell invoice.
        String strValue = getIntent().getExtras().getString("table");
        if (strValue.equals("buys")) {

            getSupportActionBar().setTitle("فاتورة شراء رقم: "+invoiceNumber);

            data = dbHelper.getBuyItems(invoiceNumber);

            invoiceRows = dbHelper.getBuyInvoice(invoiceNumber);
            partyName = invoiceRows.get(0).partyName;
            flagib = 0;

        }
        else {
            getSupportActionBar().setTitle("فاتورة بيع رقم: "+invoiceNumber);

            data = dbHelper.getSellItems(invoiceNumber);

            invoiceRows = dbHelper.getSellInvoice(invoiceNumber);
            partyName = invoiceRows.get(0).partyName;
            flagib = 1;
        }

        // populateList depends on list, totalTv, df, currency and data, all set above.
        populateList();

        // The two placeholder party names are replaced by a dotted line, so the PDF shows a blank
        // field instead.
        if (partyName.equals("بدون عميل") | partyName.equals("بدون مورد")   )
        {
            partyName = "..........................";
        }

        // Both known status phrases are stripped from the status; whatever remains becomes the
        // discount that createPdf parses for sell invoices.
        discount = invoiceRows.get(0).status.replace("فاتورة بالاجل","");

        discount = discount.replace("فاتورة مسددة","");

        // Company details are read once here and later drawn on every PDF page by PageEvents.
        comName = dbHelper.getCompanyName();
        comAdd = dbHelper.getCompanyAddress();
        comTel  = dbHelper.getCompanyPhone();



    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.pdf_excel, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // check is stored before calling exportFile because the permission callback reads it later
        // to resume the same export; other items go to the superclass.
        int itemID = item.getItemId();

        if(itemID == R.id.pdf){
            check = 0;
            exportFile();
        }
        if(itemID == R.id.excel){
            check=1;
            exportFile();

        }




        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 200 with a granted first result resumes the export; a denial does
        // nothing.
        if ( requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            if (check==0){
                exportPdf();

            }
            else{
                exportExcel();
            }

        }

    }


}
