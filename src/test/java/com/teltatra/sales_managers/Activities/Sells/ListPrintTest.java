package com.teltatra.sales_managers.Activities.Sells;

import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.teltatra.sales_managers.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import app.database.StoreDatabase;
import app.report.PrintingTest;

// A return printed from the invoice list's popup over Bluetooth (print type "0").
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PrintingTest.TextCanvas.class)
public class ListPrintTest {
    @Test
    public void returnPrintedFromTheInvoiceList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        StoreDatabase db = new StoreDatabase(app);
        db.setDetailSpare2("0");
        db.addCustomer("Ali", "", "", "", "", "");
        String now = "" + System.currentTimeMillis();
        db.insertCustomerReturn(db.getCustomerIdByName("Ali"), now, "60", "60", "0", "0", "", "", "");
        db.insertSellReturn("Tea", "2", "30", db.getLastReturnInvoiceId(), "20", now, "1", "0");

        ShowSell_invoices list = Robolectric.buildActivity(ShowSell_invoices.class).setup().get();
        list.typeSpinner.setSelection(1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        PrintingTest.TextCanvas.drawn.clear();
        new ReturnMenuListener(list, 0).onMenuItemClick(new RoboMenuItem(R.id.text2));
        File printed = new File(app.getFilesDir(), "printer/printed.txt");
        for (int i = 0; i < 100 && !(printed.exists() && new String(Files.readAllBytes(printed.toPath())).endsWith("</img>\n")); i++)
            Thread.sleep(100);

        List<String> d = PrintingTest.TextCanvas.drawn;
        for (String s : new String[]{"فاتورة مرتجع", "فاتورة رقم: 1", "العميل: Ali", "Tea", "2", "30", "60", "الاجمالي"})
            assertTrue(s + " in " + d, d.contains(s));
    }
}
