/*
 * Drives the sale screen and the invoice list's return and price-offer menus. It then waits for
 * the printer output and checks the text drawn into the receipt images. Setup grants Bluetooth
 * permissions, enables the adapter, stores print type "0" and clears the shared list of drawn
 * strings. printed() polls the output file until it ends with a closed image and then returns that
 * list.
 */
package com.teltatra.sales_managers.Activities.Sells;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.TextView;

import com.teltatra.sales_managers.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.database.StoreDatabase;
import app.report.PrintingTest;

// Receipts printed from the sale screens over Bluetooth (print type "0"); the text drawn into the receipt's
// images is recorded by PrintingTest.TextCanvas.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PrintingTest.TextCanvas.class)
public class PrintJobsTest {
    /**
     * JUnit makes a new instance for each test method, so the application handle and database are
     * built again for each test.
     */
    Application app = RuntimeEnvironment.getApplication();
    StoreDatabase db = new StoreDatabase(app);

    @Before
    public void bluetoothPrinter() {
        // The older Bluetooth permissions and the newer connect and scan permissions are all
        // granted, so any of them that the print code checks is held.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        db.setDetailSpare2("0");
        // drawn is static and collects strings across tests, so each test starts it empty.
        PrintingTest.TextCanvas.drawn.clear();
    }

    List<String> printed() throws Exception {
        File printed = new File(app.getFilesDir(), "printer/printed.txt");
        // Polls up to 100 times at 100 ms, about ten seconds, until the file ends with a closing
        // image tag. On timeout it still returns what was drawn, so the assertions fail with that
        // list in their message.
        for (int i = 0; i < 100 && !(printed.exists() && new String(Files.readAllBytes(printed.toPath())).endsWith("</img>\n")); i++)
            Thread.sleep(100);
        return PrintingTest.TextCanvas.drawn;
    }

    @Test
    public void saleReceiptPrintedAfterSave() throws Exception {
        // ShadowMediaPlayer needs media info for the beep resource, or preparing it fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.teltatra.sales_managers/" + R.raw.premedia_beep_click_ta), new ShadowMediaPlayer.MediaInfo(10, 0));
        db.setDetailPound("1"); // print at once after saving
        // One lot at price 15: two adds make quantity 2 and a line of 30, and with 20 paid the
        // remaining is 10.00.
        db.insertItem("شاي", "111", "", "", "5", "10", "15", "5#10#15#1#0#0#", "1000#0#0#0#0#0#");
        Sell_items2 sale = Robolectric.buildActivity(Sell_items2.class).setup().get();
        for (int i = 0; i < 2; i++) {
            ((TextView) sale.findViewById(R.id.ad_add_product)).setText("شاي");
            sale.findViewById(R.id.add_item_sell1).performClick();
        }
        sale.findViewById(R.id.save_sell1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(R.id.customer_autoCompleteTextView)).setText("كريم");
        ((TextView) d.findViewById(R.id.CashPaid_editText)).setText("20");
        d.findViewById(R.id.AddButton).performClick();
        // Runs queued main-thread work so the save finishes before the output is polled.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        List<String> drawn = printed();
        for (String s : new String[]{"فاتورة بيع", "العميل: كريم", "شاي", "2", "15", "30", "المبلغ المدفوع", "20", "المبلغ المتبقى", "10.00", "الرصيد بعد الفاتورة (عليه)"})
            assertTrue(s + " in " + drawn, drawn.contains(s));
    }

    @Test
    public void returnPrintedFromTheInvoiceList() throws Exception {
        db.addCustomer("Ali", "", "", "", "", "");
        String now = "" + System.currentTimeMillis();
        // Return of 2 Tea at 30 = 60 for the new customer, filed under the return invoice just
        // created.
        db.insertCustomerReturn(db.getCustomerIdByName("Ali"), now, "60", "60", "0", "0", "", "", "");
        db.insertSellReturn("Tea", "2", "30", db.getLastReturnInvoiceId(), "20", now, "1", "0");

        ShowSell_invoices list = Robolectric.buildActivity(ShowSell_invoices.class).setup().get();
        // Spinner item 1 lists returns; idling lets the selection reload the list before row 0 is
        // used.
        list.typeSpinner.setSelection(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Calls row 0's menu listener with item text2 as if it had been chosen from the popup.
        new ReturnMenuListener(list, 0).onMenuItemClick(new RoboMenuItem(R.id.text2));

        List<String> d = printed();
        for (String s : new String[]{"فاتورة مرتجع", "فاتورة رقم: 1", "العميل: Ali", "Tea", "2", "30", "60", "الاجمالي"})
            assertTrue(s + " in " + d, d.contains(s));
    }

    @Test
    public void offerPrintedFromTheInvoiceList() throws Exception {
        db.addCustomer("Ali", "", "", "", "", "");
        String now = "" + System.currentTimeMillis();
        // Kind "1" marks a price offer of 3 Tea at 15 = 45, which spinner item 2 lists.
        db.insertCustomerReturn(db.getCustomerIdByName("Ali"), now, "45", "0", "0", "1", "0", "", "");
        db.insertSellReturn("Tea", "3", "15", db.getLastReturnInvoiceId(), "0", now, "0", "1");

        ShowSell_invoices list = Robolectric.buildActivity(ShowSell_invoices.class).setup().get();
        list.typeSpinner.setSelection(2);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        new PriceOfferMenuListener(list, 0).onMenuItemClick(new RoboMenuItem(R.id.text2));

        List<String> d = printed();
        for (String s : new String[]{"عرض سعر", "فاتورة رقم: 1", "العميل: Ali", "Tea", "3", "15", "45"})
            assertTrue(s + " in " + d, d.contains(s));
    }
}
