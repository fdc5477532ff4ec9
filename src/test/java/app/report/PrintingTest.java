package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNativeCanvas;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import app.database.StoreDatabase;
import app.model.ReportRow;

// The receipt goes to the printer as images, so the text drawn into them is recorded by TextCanvas.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PrintingTest.TextCanvas.class)
public class PrintingTest {
    @Implements(value = Canvas.class, callNativeMethodsByDefault = true)
    public static class TextCanvas extends ShadowNativeCanvas {
        static final List<String> drawn = new CopyOnWriteArrayList<>();
        @RealObject Canvas real;

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            drawn.add(text.trim());
            Reflector.reflector(Draw.class, real).drawText(text, x, y, paint);
        }
    }

    @ForType(Canvas.class)
    interface Draw {
        @Direct
        void drawText(String text, float x, float y, Paint paint);
    }

    Activity activity;
    StoreDatabase db;

    @Before
    public void shop() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = new StoreDatabase(activity);
        db.setDetailsSpare1("Nile Shop");
        db.setDetailsSpare22("Tahrir Street");
        db.updateSpare3("0100200300");
    }

    static String pdfText(byte[] pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf);
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= reader.getNumberOfPages(); i++) text.append(PdfTextExtractor.getTextFromPage(reader, i));
        return text.toString();
    }

    @Test
    public void saleReceiptHoldsItemsTotalsAndBalances() throws Exception {
        db.addCustomer("Ali", "", "", "", "", "");
        String customer = db.getCustomerIdByName("Ali");
        db.insertCustomerInvoice(customer, "" + System.currentTimeMillis(), "150", "100", "10", "100", "", "", "");
        String invoice = db.getLastInvoiceNumber();
        db.insertSell("Tea", "2", "50", invoice, "40", "" + System.currentTimeMillis(), "1");
        db.insertSell("Sugar", "1", "50", invoice, "40", "" + System.currentTimeMillis(), "1");
        TextCanvas.drawn.clear();

        new ReceiptPrinter(activity, activity).startPrintThread(0, null, invoice, null, null);
        File printed = new File(activity.getFilesDir(), "printer/printed.txt");
        for (int i = 0; i < 100 && !(printed.exists() && new String(Files.readAllBytes(printed.toPath())).endsWith("</img>\n")); i++) Thread.sleep(100);

        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); System.out.println("TOAST " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        String out = new String(Files.readAllBytes(printed.toPath()), "UTF-8");
        Files.copy(new File(activity.getFilesDir(), "printer/printed-1.png").toPath(), new File("/tmp/receipt.png").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        System.out.println("OUT " + out.replaceAll("[0-9a-f]{40,}", "#"));
        assertTrue(new File(activity.getFilesDir(), "printer/printed-1.png").exists());
        List<String> d = TextCanvas.drawn;
        for (String s : new String[]{"Nile Shop", "فاتورة بيع", "العميل: Ali", "Tea", "Sugar", "100", "150", "الخصم", "10",
                "الاجمالي بعد الخصم", "140.00", "المبلغ المدفوع", "المبلغ المتبقى", "40.00", "0.00", "الرصيد بعد الفاتورة (عليه)"})
            assertTrue(s + " in " + d, d.contains(s));
    }

    @Test
    public void pdfPagesCarryShopHeaderAndPageFooter() throws Exception {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        Document doc = new Document();
        PdfWriter.getInstance(doc, pdf).setPageEvent(new InvoicePdfWriter(activity));
        doc.open();
        doc.add(new Paragraph("row one"));
        doc.newPage();
        doc.add(new Paragraph("row two"));
        doc.close();
        String text = pdfText(pdf.toByteArray()); System.out.println("PDF " + text); Files.write(new File("/tmp/h.pdf").toPath(), pdf.toByteArray());
        for (String s : new String[]{"Nile Shop", "Tahrir Street", "0100200300", "Page 1 of", "Page 2 of", "row one", "row two"})
            assertTrue(s + " in " + text, text.contains(s));
        assertTrue(text, text.matches("(?s).*Page 2 of\\s*2.*"));
    }

    @Test
    public void walletMovementsPdfHoldsRowsAndTotals() throws Exception {
        ArrayList<ReportRow> rows = new ArrayList<>();
        rows.add(new ReportRow("Sale 7", "in", 120, 120, "0", "7"));
        rows.add(new ReportRow("Rent", "out", 50, 70, "1", "3"));
        new ReceiptPrinter(activity, activity).createPdfReport("wallet.pdf", "Wallet", "#", "text", "amount", "balance", "kind",
                rows, "lifeTime", new ArrayList<>(), "170", "70");
        File pdf = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), activity.getString(com.teltatra.sales_managers.R.string.localDirectoryName) + "/Reports/wallet.pdf");
        String text = pdfText(Files.readAllBytes(pdf.toPath()));
        for (String s : new String[]{"Wallet", "Sale 7", "Rent", "120", "50", "170", "70"})
            assertTrue(s + " in " + text, text.contains(s));
    }
}
