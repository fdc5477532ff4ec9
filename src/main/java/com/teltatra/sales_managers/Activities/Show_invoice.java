/*
 * Displays one stored purchase, sale, return or price quote, and exports it as a right-to-left
 * Arabic PDF that is then opened in an external viewer. onCreate reads the "table" extra to choose
 * which database queries fill the item list, the header rows and the tax rows, and sets
 * invoiceType from 0 to 3, which later decides the labels and which summary rows appear. The share
 * menu item goes through checkStoragePermission, sometimes by way of the permission result
 * callback, to exportInvoice, which picks titles and calls generatePdf. generatePdf builds the
 * item table and the summary rows below it, optionally with a QR image from buildQrBitmap and
 * balance lines from buildBalanceRows, all read from the fields set up in onCreate.
 */
package com.teltatra.sales_managers.Activities;

import app.model.InvoiceItem;
import app.model.InvoiceRow;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.adapter.ParsedAmountAdapter;
import app.database.StoreDatabase;
import app.report.InvoicePdfWriter;

import base.BaseActivity;

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Classes.Global_Varible;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.html.WebColors;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import qr.QrDateField;
import qr.QrPayload;
import qr.QrTaxNumberField;
import qr.QrTextField;
import qr.QrTotalField;
import qr.QrVatField;

import qrcode.QrCodeBuilder;

/**
 * Fields are filled in onCreate and read later by the export path, so exporting depends on
 * onCreate having run to the end without an exception.
 */
public class Show_invoice extends BaseActivity {
    ListView itemsList;
    /**
     * Rows of InvoiceItem whose price and quantity are numeric strings; both the on-screen total
     * and the PDF parse them with Double.parseDouble.
     */
    ArrayList items = new ArrayList<>();
    TextView titleView;
    Double totalAmount;
    TextView totalView;
    /**
     * 0 for "buys", 1 for "sells", 2 for "sellsReturn" and 3 for "showCostSells", set in onCreate
     * from the table extra.
     */
    int invoiceType = 0;
    String currency;
    DecimalFormat amountFormat;
    /**
     * Export only proceeds while this is 0; the share menu item sets it to 0 before the permission
     * check.
     */
    int printRequested;
    SimpleDateFormat dateFormat, dateTimeFormat;
    /**
     * Only the first InvoiceRow of headers is read, for date, timestamp, total, paid and party
     * name. taxRows holds the tax amount, tax name and rate as strings, in that order, and stays
     * empty for purchases.
     */
    ArrayList headers = new ArrayList<>(), taxRows = new ArrayList<>();
    String invoiceNumber;
    /**
     * What remains of the first header's paymentNote after two status phrases are removed;
     * generatePdf parses it as a number, and for purchases it is forced to "0".
     */
    String discount;
    String partyName,companyName,companyPhone,companyAddress,companyTaxId,tableType;
    StoreDatabase database=new StoreDatabase(this);
    Global_Varible globals;
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Parses a string of epoch milliseconds and formats it in the default time zone as date, a
     * literal T, then hours and minutes; a non-numeric string throws NumberFormatException.
     */
    public String formatTimestamp(String milliseconds) {
        SimpleDateFormat isoFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm", Locale.getDefault());
        Calendar timestamp = Calendar.getInstance();
        timestamp.setTimeInMillis(Long.parseLong(milliseconds));
        return isoFormatter.format(timestamp.getTime());
    }
    /**
     * Wraps the five values in their qr field types in seller, tax number, date, total, VAT order,
     * joins them into one payload and renders it as a 500 by 500 bitmap. timestamp must be epoch
     * milliseconds because it passes through formatTimestamp.
     */
    public Bitmap buildQrBitmap(String sellerName, String sellerTaxId, String timestamp, String totalAmount, String taxAmount) {
        QrTextField seller = new QrTextField(sellerName);
        QrTaxNumberField taxId = new QrTaxNumberField(sellerTaxId);
        QrDateField date = new QrDateField(formatTimestamp(timestamp));
        QrTotalField total = new QrTotalField(totalAmount);
        QrVatField vat = new QrVatField(taxAmount);
        QrPayload qrData = QrPayload.create(seller, taxId, date, total, vat);
        QrCodeBuilder qrBuilder = QrCodeBuilder.create(qrData);
        qrBuilder.setSize(500, 500);
        return qrBuilder.build();
    }
    /**
     * Returns four strings that generatePdf reads by index: previous-balance label, previous
     * amount, current-balance label, current amount. The name is resolved to an id through the
     * first element of findCustomerIdAndCredit's result, and both balances are read for that id,
     * the first one as of invoiceDate.
     */
    public ArrayList buildBalanceRows(String invoiceDate,String supplier) {
        DecimalFormat fmt = new DecimalFormat("0.00");
        ArrayList result = new ArrayList<>();
        String supplierId = (String) database.findCustomerIdAndCredit(supplier).get(0);
        double previousBalance = database.getTagerBalanceBefore(invoiceDate, supplierId);
        String previousLabel = getString(R.string.balance_before_invoice);
        // The sign moves into the label: a negative balance prints as its absolute value with the
        // positive_balance suffix, a positive one keeps its value with the negative_balance
        // suffix, and zero gets no suffix. For example, -250.5 prints as "250.50".
        if (previousBalance < 0) {
            previousBalance = previousBalance * -1;
            previousLabel = previousLabel + getString(R.string.positive_balance);
        } else if (previousBalance > 0) {
            previousLabel = previousLabel + getString(R.string.negative_balance);
        }
        result.add(previousLabel);
        result.add(fmt.format(previousBalance));
        double currentBalance = database.getTagerBalance2(supplierId);
        String currentLabel = getString(R.string.total_balance);
        if (currentBalance < 0) {
            currentBalance = currentBalance * -1;
            currentLabel = currentLabel + getString(R.string.positive_balance);
        } else if (currentBalance > 0) {
            currentLabel = currentLabel + getString(R.string.negative_balance);
        }
        result.add(currentLabel);
        result.add(fmt.format(currentBalance));
        return result;
    }
    /**
     * Writes the PDF into a Reports folder, has the media scanner index it and opens it through a
     * FileProvider URI. total is the invoice total after discount, while discount, taxRows,
     * headers and items are read from the fields.
     */
    public void generatePdf(String fileName,String ref,String col1,String col2,String col3,String col4,String col5,String total,String invoiceTitle,String partyName) {
        String header[] = new String[1];
        // A4 page with left, right, top and bottom margins of 20, 20, 120 and 50 points.
        Document document = new Document(PageSize.A4, 20, 20, 120, 50);
        File directory;
        // From API 30 the file goes in the app-specific Documents folder, and below that under the
        // root of shared external storage.
        if (Build.VERSION.SDK_INT > 29) {
            directory = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), getString(R.string.app_folder_name));
        } else {
            directory = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_folder_name));
        }
        directory.mkdirs();
        File reportDir = new File(directory.getPath(), "Reports");
        reportDir.mkdirs();
        File pdfFile = new File(reportDir.getPath(), fileName);
        pdfFile.setExecutable(true);
        pdfFile.setReadable(true);
        pdfFile.setWritable(true);
        // This one-element path array is what MediaScannerConnection.scanFile receives once the
        // document is closed.
        header[0] = pdfFile.toString();
        try {
            // FileOutputStream replaces any earlier file with the same name, so exporting the same
            // invoice again overwrites it. The page event is attached before open so it receives
            // events from the first page.
            PdfWriter writer= PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
            writer.setPageEvent(new InvoicePdfWriter(this));
            document.open();
            // IDENTITY_H embeds the font with Unicode encoding so Arabic glyphs can be drawn;
            // iText only shapes text right to left in cells whose run direction is RTL, which is
            // why nearly every cell sets it.
            Font my_font = FontFactory.getFont("assets/DejaVuSans.ttf", BaseFont.IDENTITY_H, 13);
            Font COLUMN_FONT_BOLD = FontFactory.getFont("assets/DejaVuSans.ttf", BaseFont.IDENTITY_H, 13,Font.BOLD);
            FontFactory.getFont("assets/DejaVuSans.ttf", BaseFont.IDENTITY_H, 16,Font.BOLD);
            Font COLUMN_FONT_BOLD_UNDERLINE = FontFactory.getFont("assets/DejaVuSans.ttf", BaseFont.IDENTITY_H, 22,Font.BOLD);
            PdfPTable titleTable = new PdfPTable(1);
            PdfPCell titleCell = new PdfPCell();
            // iText copies a PdfPCell when it is added to a table, so titleCell and later
            // totalCell are restyled and added again as new cells without altering the ones
            // already placed.
            titleCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            titleCell.setBorder(PdfPCell.NO_BORDER);
            titleCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            titleTable.setSpacingAfter(15);
            titleCell.setPhrase(new Phrase(invoiceTitle,COLUMN_FONT_BOLD_UNDERLINE));
            titleTable.addCell(titleCell);
            document.add(titleTable);
            // Two columns and two rows: an empty cell then the reference, then the party name then
            // the first header's date. For invoiceType 3 the date label uses the quote wording.
            PdfPTable headerTable = new PdfPTable(2);
            headerTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);
            headerTable.addCell("");
            PdfPCell emptyCell = new PdfPCell();
            emptyCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            emptyCell.setBorder(Rectangle.NO_BORDER);
            emptyCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            emptyCell.setPhrase(new Phrase(ref,COLUMN_FONT_BOLD));
            headerTable.addCell(emptyCell);
            titleCell.setPhrase(new Phrase(partyName,COLUMN_FONT_BOLD));
            titleCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            headerTable.addCell(titleCell);
            String typeLabel="تاريخ الفاتورة: ";
            if(invoiceType==3)typeLabel="تاريخ العرض: ";
            titleCell.setPhrase(new Phrase(typeLabel +((InvoiceRow) headers.get(0)).date,COLUMN_FONT_BOLD));
            titleCell.setHorizontalAlignment(Element.ALIGN_LEFT);
            headerTable.addCell(titleCell);
            headerTable.setSpacingAfter(15);
            headerTable.setWidthPercentage(100);
            document.add(headerTable);
            int span = 0;
            PdfPTable table = new PdfPTable(5);
            table.setWidths(new int[]{4, 3, 3, 10, 2});
            table.setWidthPercentage(100);
            table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
            table.getDefaultCell().setVerticalAlignment(Element.ALIGN_MIDDLE);
            // Reversed because the table is laid out left to right, so col1, the row number, ends
            // up in the rightmost column and the text reads right to left.
            ArrayList headerLabels = new ArrayList();
            headerLabels.add(col5);
            headerLabels.add(col4);
            headerLabels.add(col3);
            headerLabels.add(col2);
            headerLabels.add(col1);
            BaseColor headerColor = WebColors.getRGBColor("#8db2ce");
            for (int i = 0; i < headerLabels.size(); i++) {
                PdfPCell headerCell = new PdfPCell(new Phrase(headerLabels.get(i).toString(),my_font));
                headerCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                headerCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
                headerCell.setFixedHeight(25);
                headerCell.setBackgroundColor(headerColor);
                table.addCell(headerCell);
            }
            // Each row follows the header order: line total (price times quantity), price,
            // quantity, name, then a 1-based row number. For price "2.5" and quantity "4", the
            // first cell shows "10".
            for (int i = 0; i < items.size(); i++) {
                InvoiceItem item = (InvoiceItem) items.get(i);
                PdfPCell itemCell = new PdfPCell(new Phrase(item.name,my_font));
                itemCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                itemCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                itemCell.setMinimumHeight(20);
                double Amount=Double.parseDouble(item.price)*Double.parseDouble(item.quantity);
                table.addCell(""+amountFormat.format(Amount));
                table.addCell(""+amountFormat.format(Double.parseDouble(item.price)));
                table.addCell(""+amountFormat.format(Double.parseDouble(item.quantity)));
                table.addCell(itemCell);
                table.addCell(""+(i+1));
            }

            // Each summary row below the items takes five columns: the value in the first, a label
            // spanning the next two, and in the last two either a blank two-column cell or, when
            // the QR code is shown, the QR cell spanning down over several rows.
            PdfPCell totalCell = new PdfPCell();
            totalCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
            totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
            totalCell.setFixedHeight(20);
            if(invoiceType==0)discount="0";
            // Adds the discount back to the final total to show the amount before discount, so
            // total "90" with discount "10" shows "100". Purchases force discount to "0" first, so
            // their total shows unchanged.
            totalCell.setPhrase(new Phrase(amountFormat.format(Double.parseDouble(total)+Double.parseDouble(discount))));
            totalCell.setBorder(PdfPCell.BOX);
            totalCell.setBackgroundColor(headerColor);
            table.addCell(totalCell);
            // After this first add, the same cell becomes the two-column label cell, and that
            // two-column setting is reused by the blank filler in the no-QR case below.
            totalCell.setColspan(2);
            totalCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            totalCell.setPaddingLeft(5);
            totalCell.setPhrase(new Phrase("الاجمالى",my_font));
            totalCell.setBorder(PdfPCell.NO_BORDER);
            totalCell.setBackgroundColor(BaseColor.WHITE);
            table.addCell(totalCell);
            // Stays 0.0 unless a tax amount is read below; the paid and remaining rows add it to
            // the header total.
            double tax_total = 0.0;
            String invoice10 = database.getPound8();
            // True only for sales and sales returns, so quotes and purchases never get a QR code
            // or tax rows, and the balance rows further down need the narrower "sells" value.
            boolean sell = tableType.equals("sells") | tableType.equals("sellsReturn") ;
            // 1 when the QR code occupies the left columns of the summary rows
            int qrShown = 0;
            try {
                // An empty setting, or a document that is not a sale, means no QR. A blank
                // two-column cell then completes the first total row instead.
                if (invoice10.isEmpty() || !sell) {
                    totalCell.setPhrase(new Phrase(""));
                    totalCell.setBorder(PdfPCell.NO_BORDER);
                    table.addCell(totalCell);
                } else {
                    if (sell) {
                        // A missing tax record is replaced by a zero amount with a default name
                        // and an empty rate. Because this changes the field itself, the tax rows
                        // further down are then printed as well, showing 0.
                        if(taxRows.isEmpty()){taxRows.add("0");taxRows.add("الضريبة");taxRows.add("");}
                        qrShown = 1;
                        tax_total = Double.parseDouble((String) taxRows.get(0));
                        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_CENTER);
                        // addCell(Image) takes its layout from the default cell, so these settings
                        // make the QR cell two columns wide, nine rows tall, borderless and padded
                        // by 20. They are reset right after it so no later default-cell addition
                        // inherits the span.
                        table.getDefaultCell().setRowspan(9);
                        table.getDefaultCell().setColspan(2);
                        table.getDefaultCell().setFixedHeight(20);
                        table.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
                        // The QR total is the first header's total plus tax, formatted with
                        // amountFormat, while the VAT is the raw double as text. Total "100" and
                        // tax "15" give "115" and "15.0".
                        double totallComplete = Double.parseDouble(((InvoiceRow) headers.get(0)).total) + tax_total;
                        String totalAfterVat = amountFormat.format(totallComplete);
                        String taxVal = "" + tax_total;
                        Bitmap Qr = buildQrBitmap(companyName, companyTaxId, ((InvoiceRow) headers.get(0)).timestamp, totalAfterVat, taxVal);
                        // iText cannot take an Android Bitmap, so the QR code is encoded to PNG
                        // bytes first.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        Qr.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        Image qrPic2 = Image.getInstance(stream.toByteArray());
                        table.getDefaultCell().setPadding(20);
                        table.addCell(qrPic2);
                        table.getDefaultCell().setRowspan(1);
                        table.getDefaultCell().setColspan(1);
                        table.getDefaultCell().setPadding(0);
                    }

                }
            } catch (IOException e) {
                e.printStackTrace();
                showToast(e.getMessage());
            } catch (Exception e) {
                // Any other failure while building the QR code, such as a tax amount that does not
                // parse, is shown as a toast, and PDF generation goes on.
                showToast(e.getMessage());
            }
            // Discount and grand-total rows appear only for non-purchase documents with a nonzero
            // discount, and the grand total is total as passed in, after discount. span becomes 2
            // here or 1 otherwise, and it sets the number of blank rows added at the end.
            if ((invoiceType != 0) && (Double.parseDouble(discount) != 0)) {
                totalCell = new PdfPCell();
                totalCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalCell.setFixedHeight(20);
                totalCell.setPhrase(new Phrase(amountFormat.format(Double.parseDouble(discount))));
                totalCell.setBorder(PdfPCell.BOX);
                table.addCell(totalCell);
                totalCell.setColspan(2);
                totalCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                totalCell.setPaddingLeft(5);
                totalCell.setPhrase(new Phrase("الخصم", my_font));
                totalCell.setBorder(PdfPCell.NO_BORDER);
                table.addCell(totalCell);
                if (qrShown == 0) {
                    totalCell.setPhrase(new Phrase(""));
                    totalCell.setBorder(PdfPCell.NO_BORDER);
                    table.addCell(totalCell);
                }

                totalCell = new PdfPCell();
                totalCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalCell.setFixedHeight(20);
                totalCell.setPhrase(new Phrase(amountFormat.format(Double.parseDouble(total))));
                totalCell.setBorder(PdfPCell.BOX);
                totalCell.setBackgroundColor(headerColor);
                table.addCell(totalCell);
                totalCell.setColspan(2);
                totalCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                totalCell.setPaddingLeft(5);
                totalCell.setPhrase(new Phrase("الاجمالى الكلي", my_font));
                totalCell.setBorder(PdfPCell.NO_BORDER);
                totalCell.setBackgroundColor(BaseColor.WHITE);
                table.addCell(totalCell);
                if (qrShown == 0) {
                    totalCell.setPhrase(new Phrase(""));
                    totalCell.setBorder(PdfPCell.NO_BORDER);
                    table.addCell(totalCell);
                }
                span = 2;
            } else {
                span = 1;
            }

            // The same list as the field, not a copy, so the zero triple added for the QR code is
            // seen here.
            ArrayList taxRowsBin = taxRows;
            // Prints the tax amount, labelled with the tax name, a space, the rate and "%", then
            // total plus tax; total "100" with tax "15" shows "115" on the second row.
            if ((taxRowsBin.isEmpty()==false)&&(sell)) {
                span++;
                tax_total = Double.parseDouble((String) taxRowsBin.get(0));
                totalCell = new PdfPCell();
                totalCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalCell.setFixedHeight(20);
                totalCell.setPhrase(new Phrase(amountFormat.format(tax_total)));
                totalCell.setBorder(PdfPCell.BOX);
                table.addCell(totalCell);
                totalCell.setColspan(2);
                totalCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                totalCell.setPaddingLeft(5);
                String taxName=(String) taxRowsBin.get(1)+" "+(String) taxRowsBin.get(2)+"%";
                totalCell.setPhrase(new Phrase(taxName, my_font));
                totalCell.setBorder(PdfPCell.NO_BORDER);
                table.addCell(totalCell);
                if (qrShown == 0) {
                    totalCell.setPhrase(new Phrase(""));
                    totalCell.setBorder(PdfPCell.NO_BORDER);
                    table.addCell(totalCell);
                }
                totalCell = new PdfPCell();
                totalCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalCell.setFixedHeight(20);
                totalCell.setPhrase(new Phrase(amountFormat.format(Double.parseDouble(total) + Double.parseDouble((String) taxRowsBin.get(0)))));
                totalCell.setBorder(PdfPCell.BOX);
                totalCell.setBackgroundColor(headerColor);
                table.addCell(totalCell);
                totalCell.setColspan(2);
                totalCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                totalCell.setPaddingLeft(5);
                totalCell.setPhrase(new Phrase("الاجمالى بالضريبة", my_font));
                totalCell.setBorder(PdfPCell.NO_BORDER);
                totalCell.setBackgroundColor(BaseColor.WHITE);
                table.addCell(totalCell);
                if (qrShown == 0) {
                    totalCell.setPhrase(new Phrase(""));
                    totalCell.setBorder(PdfPCell.NO_BORDER);
                    table.addCell(totalCell);
                }
            }
            // Paid and remaining rows appear when the first header's paid amount is below its
            // total plus tax, and never for quotes. Remaining is total plus tax minus paid, so 100
            // + 15 - 50 gives 65.
            if ((Double.parseDouble(((InvoiceRow) headers.get(0)).paid)) < (Double.parseDouble(((InvoiceRow) headers.get(0)).total) + tax_total) && (invoiceType != 3)) {
                span++;
                totalCell = new PdfPCell();
                totalCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalCell.setFixedHeight(20);
                totalCell.setPhrase(new Phrase(amountFormat.format(Double.parseDouble(((InvoiceRow) headers.get(0)).paid))));
                totalCell.setBorder(PdfPCell.BOX);
                table.addCell(totalCell);
                totalCell.setColspan(2);
                totalCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                totalCell.setPaddingLeft(5);
                totalCell.setPhrase(new Phrase("المدفوع", my_font));
                totalCell.setBorder(PdfPCell.NO_BORDER);
                table.addCell(totalCell);
                if (qrShown == 0) {
                    totalCell.setPhrase(new Phrase(""));
                    totalCell.setBorder(PdfPCell.NO_BORDER);
                    table.addCell(totalCell);
                }
                totalCell = new PdfPCell();
                totalCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalCell.setFixedHeight(20);
                totalCell.setPhrase(new Phrase(amountFormat.format(Double.parseDouble(((InvoiceRow) headers.get(0)).total) + tax_total - Double.parseDouble(((InvoiceRow) headers.get(0)).paid))));
                totalCell.setBorder(PdfPCell.BOX);
                totalCell.setBackgroundColor(headerColor);
                table.addCell(totalCell);
                totalCell.setColspan(2);
                totalCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                totalCell.setPaddingLeft(5);
                totalCell.setPhrase(new Phrase("المتبقي", my_font));
                totalCell.setBorder(PdfPCell.NO_BORDER);
                totalCell.setBackgroundColor(BaseColor.WHITE);
                table.addCell(totalCell);
                if (qrShown == 0) {
                    totalCell.setPhrase(new Phrase(""));
                    totalCell.setBorder(PdfPCell.NO_BORDER);
                    table.addCell(totalCell);
                }
            }
            // Balance rows are added only for sales to a named customer, and only while
            // database.getSpare1() is empty. The first header's timestamp is the cut-off and
            // this.partyName is the name that is looked up.
            if (tableType.equals("sells")==true&&(!((InvoiceRow) headers.get(0)).partyName.equals(getString(R.string.find_no_name_customer)))&&database.getSpare1().isEmpty()) {
                ArrayList BalanceRowsBin = buildBalanceRows(((InvoiceRow) headers.get(0)).timestamp,this.partyName);
                span++;
                totalCell = new PdfPCell();
                totalCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
                totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalCell.setFixedHeight(20);
                totalCell.setBorder(PdfPCell.BOX);
                totalCell.setPhrase(new Phrase(BalanceRowsBin.get(1).toString()));
                table.addCell(totalCell);
                totalCell.setColspan(2);
                totalCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                totalCell.setPaddingLeft(5);
                totalCell.setBorder(PdfPCell.NO_BORDER);
                totalCell.setPhrase(new Phrase(BalanceRowsBin.get(0).toString(), my_font));
                table.addCell(totalCell);
                if (qrShown == 0) {
                    totalCell.setPhrase(new Phrase(""));
                    totalCell.setBorder(PdfPCell.NO_BORDER);
                    table.addCell(totalCell);
                }
                // Turns the same cell back into a one-column value cell for the current balance,
                // filled with the header colour like the other totals.
                totalCell.setHorizontalAlignment(Element.ALIGN_CENTER);
                totalCell.setColspan(1);
                totalCell.setPhrase(new Phrase(BalanceRowsBin.get(3).toString()));
                totalCell.setBorder(PdfPCell.BOX);
                totalCell.setBackgroundColor(headerColor);
                table.addCell(totalCell);
                totalCell.setColspan(2);
                totalCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                totalCell.setPaddingLeft(5);
                totalCell.setPhrase(new Phrase(BalanceRowsBin.get(2).toString(), my_font));
                totalCell.setBorder(PdfPCell.NO_BORDER);
                totalCell.setBackgroundColor(BaseColor.WHITE);
                table.addCell(totalCell);
                if (qrShown == 0) {
                    totalCell.setPhrase(new Phrase(""));
                    totalCell.setBorder(PdfPCell.NO_BORDER);
                    table.addCell(totalCell);
                }


            }

            // fill the remaining summary rows with empty cells
            if (qrShown == 1) {
                totalCell = new PdfPCell();
                totalCell.setColspan(3);
                totalCell.setFixedHeight(20);
                totalCell.setPhrase(new Phrase(""));
                totalCell.setBorder(PdfPCell.NO_BORDER);
                // Adds 8 - span blank three-column rows beside the QR cell. With no discount and
                // only the tax rows, span is 2, so six rows follow the three summary rows, which
                // together match the QR's nine-row span.
                for (int i = 0; i < 8 - span; i++) {
                    table.addCell(totalCell);
                }
            }

            // Lays columns out in the order they were added, from left to right, while each cell
            // keeps its own RTL text direction.
            table.setRunDirection(PdfWriter.RUN_DIRECTION_LTR);
            document.add(table);
            document.addCreationDate();
            document.close();
            // Indexing the closed file makes it visible to other apps that browse shared storage.
            MediaScannerConnection.scanFile(this, header, null, null);
            // The authority must match a FileProvider declared in the manifest, and the read-grant
            // flag lets the chosen viewer open the content URI.
            Uri path = FileProvider.getUriForFile(this, "com.example.sales_managers.provider", new File(pdfFile.getPath()));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(path, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.getApplicationContext(),
                        "لم يتم الوصول لملف ال pdf",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (FileNotFoundException e) {
            Toast.makeText(this.getApplicationContext(),
                    e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        } catch (DocumentException de) {
            Toast.makeText(getApplicationContext(),
                    de.getMessage(),
                    Toast.LENGTH_SHORT).show();
        } finally {
            // Closes the document if an exception left it open, which also closes the writer and
            // its file stream.
            if (document.isOpen()) {
                document.close();
            }
        }
    }
    /**
     * Chooses the reference prefix, title, party label and file base name by invoiceType, treating
     * any value other than 0, 1 or 2 as a quote. It passes the column labels in order from row
     * number to line total. The file name is the title plus ".pdf", so it contains the invoice
     * number, and the total passed is the first header's total.
     */
    public void exportInvoice() {

        Calendar c = Calendar.getInstance();
        dateTimeFormat.format(c.getTime());
        String code;
        String name;
        String header;
        String name2;
        String filename;
        if(invoiceType==0){
            code="رقم الفاتورة: ";
            name=invoiceNumber;
            header= "فاتورة شراء رقم "+name;
            name2="اسم المورد: ";
            filename= "فاتورة شراء";
        }else if(invoiceType==1){
            code="رقم الفاتورة: ";
            name=invoiceNumber;
            header= "فاتورة بيع رقم "+name;
            name2="اسم العميل: ";
            filename= "فاتورة بيع";
        }else if(invoiceType==2){
            code="رقم الفاتورة: ";
            name=invoiceNumber;
            header= "فاتورة مرتجع رقم "+name;
            name2="اسم العميل: ";
            filename= "فاتورة مرتجع";
        }else {
            code="رقم عرض السعر: ";
            name=invoiceNumber;
            header= "عرض سعر رقم "+name;
            name2="اسم العميل: ";
            filename= "عرض سعر";
        }
        generatePdf(header+".pdf",code+name,"م","اسم المنتج","الكمية","السعر","الاجمالى",((InvoiceRow) headers.get(0)).total,filename,name2+partyName);
    }
    /**
     * Request code 200 must match the one checked in onRequestPermissionsResult, where export
     * resumes after the user answers.
     */
    public void checkStoragePermission() {
        // From API 30, where the file goes to the app's own folder, no permission is requested.
        // Below that, a missing permission starts a request, and the export continues in
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT > 29) {
            if (printRequested == 0) {
                exportInvoice();

            }
        } else {
            if (ContextCompat.checkSelfPermission(Show_invoice.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 200);
            } else {
                if (printRequested == 0) {
                    exportInvoice();
                }

            }
        }
    }
    /**
     * Rebinds the list adapter to items and sums quantity times price into totalAmount, shown with
     * amountFormat and the currency. Quantities 2 and 1 at prices 3.5 and 4 give 11, shown as
     * "11". Any unparsable value throws NumberFormatException.
     */
    public void refreshTotals() {
        ParsedAmountAdapter adapter = new ParsedAmountAdapter(Show_invoice.this, R.layout.list_invoice_item, items);
        itemsList.setAdapter(adapter);
        totalAmount=0.0;
        for(int i=0;i<items.size();i++){
            double m=Double.parseDouble(((InvoiceItem) items.get(i)).quantity)*Double.parseDouble(((InvoiceItem) items.get(i)).price);
            totalAmount=totalAmount+m;
        }
        String Tex = "الاجمالى :  " + "  " + amountFormat.format(totalAmount)+" "+currency;
        totalView.setText(Tex);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_invoice);
        try {
            // Sets English as the default and resource locale before the date formats and
            // amountFormat are created below, so all of them use that locale.
            Locale myLocale = new Locale("en");
            Locale.setDefault(myLocale);
            android.content.res.Configuration config = new android.content.res.Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            itemsList = (ListView) findViewById(R.id.transitemslist);
            titleView = (TextView) findViewById(R.id.itmestitle);
            totalView = (TextView) findViewById(R.id.totalprice);
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd (HH:mm)", Locale.getDefault());
            globals = (Global_Varible) getApplicationContext();
            invoiceNumber = globals.getInvoiceNumber();
            currency = database.getCurrency();
            // Up to four decimals, with no grouping and no trailing zeros, so 12.50 prints as
            // "12.5" and 3.0 as "3".
            amountFormat = new DecimalFormat("0.####");
            Bundle b = getIntent().getExtras();
            tableType = b.getString("table");




            // Only "sells", "sellsReturn" and "showCostSells" load tax rows. "showCostSells" reads
            // through the same return-invoice queries as "sellsReturn", and only the title and
            // invoiceType differ.
            if (tableType.equals("buys")) {
                getSupportActionBar().setTitle("فاتورة شراء رقم: " + invoiceNumber);
                items = database.findBuys2(invoiceNumber);
                headers = database.getSupplierInvoice(invoiceNumber);
                partyName=((InvoiceRow) headers.get(0)).partyName;
                invoiceType = 0;
            } else if (tableType.equals("sells")) {
                getSupportActionBar().setTitle("فاتورة بيع رقم: " + invoiceNumber);
                items = database.getSellsByInvoice(invoiceNumber);
                headers = database.getInvoice(invoiceNumber);
                partyName=((InvoiceRow) headers.get(0)).partyName;
                taxRows = database.getInvoiceTax(invoiceNumber);
                invoiceType = 1;
            }else if (tableType.equals("sellsReturn")) {
                getSupportActionBar().setTitle("فاتورة مرتجع رقم: " + invoiceNumber);
                items = database.getReturnsByInvoice(invoiceNumber);
                headers = database.getReturnInvoiceDetails(invoiceNumber);
                taxRows = database.getReturnInvoiceTax(invoiceNumber);
                partyName=((InvoiceRow) headers.get(0)).partyName;
                invoiceType = 2;
            }else if (tableType.equals("showCostSells")) {
                getSupportActionBar().setTitle("عرض سعر رقم: " + invoiceNumber);
                items = database.getReturnsByInvoice(invoiceNumber);
                headers = database.getReturnInvoiceDetails(invoiceNumber);
                taxRows = database.getReturnInvoiceTax(invoiceNumber);
                partyName=((InvoiceRow) headers.get(0)).partyName;
                invoiceType = 3;
            }
            refreshTotals();
            // The anonymous customer name and the no-supplier name are replaced by a dotted line,
            // which is what the PDF prints as the party.
            if (partyName.equals(getString(R.string.find_no_name_customer)) | partyName.equals("بدون مورد")) partyName="..........................";
            // Removes the two payment-status phrases from the note, and what is left is read as
            // the discount amount in generatePdf.
            discount=((InvoiceRow) headers.get(0)).paymentNote.replace("فاتورة بالاجل","");
            discount=discount.replace("فاتورة مسددة","");
            // companyName and companyTaxId are the seller fields of the QR code.
            companyName=database.getDetailsValue();companyPhone=database.getDetailText();companyAddress=database.getDetailsText4();companyTaxId=database.getPound9();

        } catch (Exception e) {
            // Any exception in setup, such as a missing extra or an empty header list, ends setup
            // early with only a toast, and every field after the failing line stays unset.
            Toast.makeText(this.getApplicationContext(),
                    e.getMessage(),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_show_invoice, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Only the share item starts an export, and every selection still goes on to the
        // superclass.
        if (id == R.id.shareinv) {
            printRequested = 0;
            checkStoragePermission();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Export runs only if the first result is granted; a denial does nothing.
        if (requestCode == 200) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                if (printRequested == 0) {
                    exportInvoice();
                }

            }
        }
    }
}
