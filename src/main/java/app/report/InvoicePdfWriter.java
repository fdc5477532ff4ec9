/*
 * Draws a repeating header and a "Page N of M" footer on each page of an iText PDF by acting as
 * the writer's page-event listener. Company details and the logo file are read once, in the
 * constructor. onOpenDocument creates a small template, onEndPage stamps the footer and then the
 * header as each page finishes, and onCloseDocument writes the final page number into that
 * template. Every footer embeds the same template, so each page shows the total even though it is
 * only known at close.
 */
package app.report;

import android.app.Activity;

import app.database.StoreDatabase;
import app.files.FileAccess;
import app.storage.ActivityFileStorage;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.ExceptionConverter;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.IOException;

public class InvoicePdfWriter extends PdfPageEventHelper {
    Activity activity;
   StoreDatabase settings ;
   FileAccess logoStore;
   String companyName,companyAddress,companyPhone, taxNumber;
    File logoFile;
    private PdfTemplate pageTemplate;
    /**
     * The Identity-H encoding with the bundled DejaVu Sans font lets Unicode text, such as the
     * Arabic tax label, be embedded.
     */
    private final Font titleFont= FontFactory.getFont("assets/DejaVuSans.ttf", "Identity-H",22,Font.BOLD);
    private final Font bodyFont=FontFactory.getFont("assets/DejaVuSans.ttf","Identity-H");

    public InvoicePdfWriter(Activity activity) {
        this.activity=activity;
        settings=new StoreDatabase(activity);
        logoStore =new ActivityFileStorage(activity);
        companyName=settings.getDetailsValue();
        companyAddress=settings.getDetailText();
        companyPhone=settings.getDetailsText4();
        taxNumber=settings.getPound9();
        logoFile=logoStore.findFile("logo","logo");
    }
    private void writeFooter(PdfWriter writer) throws DocumentException {
        PdfPTable table = new PdfPTable(2);
        // The equal 24:24 weights over the locked 527-point width give two columns of 263.5 points
        // each: the right-aligned "Page N of" text sits in the left one and the total template in
        // the right.
        table.setWidths(new int[]{24, 24});
        table.setTotalWidth(527);
        table.setLockedWidth(true);
        table.getDefaultCell().setFixedHeight(20);
        table.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        table.getDefaultCell().setHorizontalAlignment(Element.ALIGN_RIGHT);
        table.addCell(String.format("Page %d of",writer.getPageNumber()));
        PdfPCell cell = new PdfPCell(Image.getInstance(pageTemplate));
        cell.setBorder(Rectangle.NO_BORDER);
        table.addCell(cell);
        // The table goes straight onto the page canvas, with its left edge at x=34 and its top at
        // y=30.
        table.writeSelectedRows(0, -1, 34, 30, writer.getDirectContent());
    }

    private void writeHeader(PdfWriter writer) throws DocumentException {

        Image image = null;
        // If the logo file is missing or fails to load, image stays null and the header falls back
        // to a single full-width column.
        if (logoFile != null) {
            try {
                image = Image.getInstance(logoFile.getAbsolutePath());
            } catch (IOException ignored) {

            }
        }
        PdfPTable table = new PdfPTable(image == null ? 1 : 2);
        table.setTotalWidth(527);
        // With a logo, the 80:15 weights split the 527 points into about 443.8 and 83.2 points.
        table.setWidths(image == null ? new int[]{100} : new int[]{80, 15});
        table.setLockedWidth(true);
        PdfPTable header = new PdfPTable(1);
        header.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        header.getDefaultCell().setVerticalAlignment(1);
        header.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        header.addCell(createCell(companyName,titleFont,false,0));
        // This is checked each time a page ends, so the tax line, which has 5 points of top
        // padding, follows the current value of getPound8.
        if (!settings.getPound8().isEmpty())
            header.addCell(createCell("الرقم الضريبي: " + taxNumber,bodyFont,false,5));
        header.addCell(createCell(companyAddress,bodyFont,false,0));
        PdfPCell phoneCell=new PdfPCell(new Phrase(companyPhone,bodyFont));
        phoneCell.setRunDirection(PdfWriter.RUN_DIRECTION_RTL);
        phoneCell.setBorder(0);
        header.addCell(phoneCell);
        PdfPCell cell = new PdfPCell(header);
        cell.setBorder(Rectangle.BOTTOM);
        table.addCell(cell);
        if (image != null) {

            image.scaleAbsolute(60, 60);
            PdfPCell imageCell = new PdfPCell(image);
            imageCell.setBorder(Rectangle.BOTTOM);
            imageCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            imageCell.setVerticalAlignment(Element.ALIGN_BOTTOM);
            imageCell.setPaddingBottom(5);
            table.addCell(imageCell);
        }
        table.writeSelectedRows(0, -1, 34, 803, writer.getDirectContent());
    }

    /**
     * Run direction 3 is PdfWriter.RUN_DIRECTION_RTL. Border 15 is all four sides added together
     * (1+2+4+8), so true draws a full box and false draws none.
     */
    private PdfPCell createCell(String content,Font font, boolean border, float paddingTop){
        PdfPCell cell=new PdfPCell(new Phrase(content,font));
        cell.setRunDirection(3);
        cell.setBorder(border ? 15 : 0);
        cell.setPaddingTop(paddingTop);
        return cell;
    }
    @Override
    public void onOpenDocument(PdfWriter writer, Document document) {
        // The 30 by 16 point template must exist before the first page ends, because every footer
        // wraps it; it stays empty until close.
        pageTemplate = writer.getDirectContent().createTemplate(30, 16);
    }

    @Override
    public void onEndPage(PdfWriter writer, Document document) {
        // A DocumentException is rethrown unchecked as ExceptionConverter, because this event
        // method cannot declare checked exceptions.
        try {
            writeFooter(writer);
            writeHeader(writer);
        } catch (DocumentException e) {
            throw new ExceptionConverter(e);
        }
    }

    @Override
    public void onCloseDocument(PdfWriter writer, Document document) {
        // At close, the page number is that of the last page.
        ColumnText.showTextAligned(pageTemplate, Element.ALIGN_LEFT,
                new Phrase(String.valueOf(writer.getPageNumber())),
                2, 2, 0);
    }
 }
