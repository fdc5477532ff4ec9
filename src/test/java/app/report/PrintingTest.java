/*
 * Runs the receipt path and the printer test-page paths under Robolectric with native graphics,
 * and checks both the printer output and the text drawn. TextCanvas records every drawText string
 * on any Canvas into a shared list before drawing it for real, and each test clears that list just
 * before printing. printed reads printer/printed.txt from the app's files directory. Setup stores
 * shop detail values through StoreDatabase setters before each test.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.util.Base64;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;


import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNativeCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

import app.database.StoreDatabase;
import com.teltatra.sales_managers.Activities.Main.PrintSettings;
import com.teltatra.sales_managers.Classes.Global_Varible;

// The receipt goes to the printer as images, so the text drawn into them is recorded by TextCanvas.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PrintingTest.TextCanvas.class)
public class PrintingTest {
    /**
     * callNativeMethodsByDefault keeps every other Canvas method on the native graphics path; only
     * drawText is intercepted.
     */
    @Implements(value = Canvas.class, callNativeMethodsByDefault = true)
    public static class TextCanvas extends ShadowNativeCanvas {
        /**
         * A CopyOnWriteArrayList, because drawing may run on the print thread while the test
         * thread reads and clears the list.
         */
        public static final List<String> drawn = new CopyOnWriteArrayList<>();
        @RealObject Canvas real;

        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            // Trimmed, so assertions compare text without surrounding padding.
            drawn.add(text.trim());
            // The @Direct call reaches the real Canvas.drawText, so the bitmap still gets the
            // glyphs; calling real.drawText would route back into this shadow.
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
        // A plain Activity serves as the context and is passed twice to ReceiptPrinter.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        db = new StoreDatabase(activity);
        db.setDetailsSpare1("Nile Shop");
        db.setDetailsSpare22("Tahrir Street");
        db.updateSpare3("0100200300");
    }

    String printed() throws Exception {
        File file = new File(activity.getFilesDir(), "printer/printed.txt");
        // A missing file reads as an empty string, so the polling loops keep waiting instead of
        // failing.
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "";
    }

    @Test
    public void saleReceiptHoldsItemsTotalsAndBalances() throws Exception {
        db.addCustomer("Ali", "", "", "", "", "");
        String customer = db.getCustomerIdByName("Ali");
        db.insertCustomerInvoice(customer, "" + System.currentTimeMillis(), "150", "100", "10", "100", "", "", "");
        String invoice = db.getLastInvoiceNumber();
        // Lines of Tea 2 at 50 and Sugar 1 at 50 make 150; less the discount of 10 this gives the
        // 140.00 checked below, and paying 100 leaves 40.00.
        db.insertSell("Tea", "2", "50", invoice, "40", "" + System.currentTimeMillis(), "1");
        db.insertSell("Sugar", "1", "50", invoice, "40", "" + System.currentTimeMillis(), "1");
        // The tax number set here must show up both in the drawn text and in the QR payload.
        db.updatePound("300123456700003");
        db.updateDetailPoundRow8("1");
        TextCanvas.drawn.clear();

        new ReceiptPrinter(activity, activity).startPrintThread(0, null, invoice, null, null);
        // Printing runs on its own thread; this polls up to 100 times at 100 ms, about ten
        // seconds, until the output ends with a closing image tag.
        for (int i = 0; i < 100 && !printed().endsWith("</img>\n"); i++) Thread.sleep(100);

        // The receipt goes out as a [C]-aligned image tag.
        assertTrue(printed().startsWith("[C]<img>"));
        // printed-1.png is the image written beside the text file; its pixels are fed to zxing to
        // read the QR code back.
        byte[] png = Files.readAllBytes(new File(activity.getFilesDir(), "printer/printed-1.png").toPath());
        Bitmap paper = BitmapFactory.decodeByteArray(png, 0, png.length);
        int[] px = new int[paper.getWidth() * paper.getHeight()];
        paper.getPixels(px, 0, paper.getWidth(), 0, 0, paper.getWidth(), paper.getHeight());
        String qr = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(paper.getWidth(), paper.getHeight(), px)))).getText();
        // The QR text is Base64 of TLV bytes; decoding it as UTF-8 leaves the values readable for
        // contains checks, with the tag and length bytes mixed in.
        String tlv = new String(Base64.decode(qr, Base64.DEFAULT), "UTF-8");
        // The seller name, tax number and 140.00 total must all be inside the payload.
        for (String s : new String[]{"Nile Shop", "300123456700003", "140.00"}) assertTrue(tlv, tlv.contains(s));
        List<String> d = TextCanvas.drawn;
        // Each label must appear as one whole drawText string, so changing the wording or
        // splitting a label across draws fails here; the customer is new, so the balance before
        // the invoice is 0.00.
        for (String s : new String[]{"Nile Shop", "الرقم الضريبي: 300123456700003", "فاتورة بيع", "العميل: Ali", "Tea", "Sugar", "100", "150", "الخصم", "10",
                "الاجمالي بعد الخصم", "140.00", "الاجمالي بالضريبة", "المبلغ المدفوع", "المبلغ المتبقى", "40.00", "الرصيد قبل الفاتورة", "0.00", "الرصيد بعد الفاتورة (عليه)"})
            assertTrue(s + " in " + d, d.contains(s));
    }

    @Test
    public void printSettingsTestPrintOverBluetooth() throws Exception {
        // Granted up front, and the shadow adapter switched on, so the Bluetooth path finds an
        // enabled adapter.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PrintSettings settings = Robolectric.buildActivity(PrintSettings.class).setup().get();
        settings.bluetooth(null);
        // Connecting happens in the background; this waits up to five seconds for the application
        // object to hold a printer connection.
        for (int i = 0; i < 50 && ((Global_Varible) settings.getApplication()).getPrinterConnection() == null; i++) Thread.sleep(100);
        // Runs pending main-thread work so the connection's results are handled before the test
        // print.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        TextCanvas.drawn.clear();
        settings.checkPrinting(null);
        // A test page is one [L]-aligned image line of hex digits, and the welcome text is the
        // only string drawn.
        assertTrue(printed().matches("\\[L]<img>\\p{XDigit}+</img>\n"));
        assertEquals(Arrays.asList("اهلا بك فى تطبيق كاشير"), TextCanvas.drawn);
    }

    @Test
    public void printSettingsTestPrintOverUsb() throws Exception {
        // A shadow UsbDevice with only its device path set, registered as attached so
        // PrintSettings can find it.
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/002");
        Shadows.shadowOf((UsbManager) activity.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        PrintSettings settings = Robolectric.buildActivity(PrintSettings.class).setup().get();
        TextCanvas.drawn.clear();
        settings.printUsbTest();
        // Carries a permission-granted reply for the device; idling the main looper delivers it so
        // printing goes ahead before the output is checked.
        settings.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").setPackage(settings.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Same output shape and drawn text as the Bluetooth test.
        assertTrue(printed().matches("\\[L]<img>\\p{XDigit}+</img>\n"));
        assertEquals(Arrays.asList("اهلا بك فى تطبيق كاشير"), TextCanvas.drawn);
    }
}
