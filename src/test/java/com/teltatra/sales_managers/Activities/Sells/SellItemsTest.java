/*
 * Drives the Sell_items2 screen with two seeded items and checks what saving writes. That covers
 * sale lines with lot and cost, stock and lot strings, the customer balance and the cash box.
 * Items are added by name, by a typed barcode or by a camera scan result. save() fills the open
 * mode's dialog, and mode() switches between sale, return and price offer through the mode popup.
 * The tests cover a sale followed by a return and an offer, a quantity above stock, mode
 * switching, and lots holding less than one unit.
 */
package com.teltatra.sales_managers.Activities.Sells;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.teltatra.sales_managers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;

import app.database.StoreDatabase;
import app.model.InvoiceRow;

@RunWith(RobolectricTestRunner.class)
public class SellItemsTest {
    StoreDatabase db = new StoreDatabase(RuntimeEnvironment.getApplication());
    Sell_items2 a;

    @Before
    public void open() {
        // Media info for the beep resource lets ShadowMediaPlayer prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.teltatra.sales_managers/" + R.raw.premedia_beep_click_ta), new ShadowMediaPlayer.MediaInfo(10, 0));
        db.setDetailsFlags(true, false, false, false, false); // cash box on
        // tea: lot "2" (3 at cost 12, price 16, bought at 2000) listed before the older lot "1" (2 at cost 10, price 15, at 1000)
        db.insertItem("شاي", "111", "", "", "5", "10", "15", "3#12#16#2#0#0#2#10#15#1#0#0#", "2000#0#0#0#0#0#1000#0#0#0#0#0#");
        // Second item: one lot "3" of 4 at cost 5 and price 7.
        db.insertItem("سكر", "222", "", "", "4", "5", "7", "4#5#7#3#0#0#", "3000#0#0#0#0#0#");
        a = Robolectric.buildActivity(Sell_items2.class).setup().get();
    }

    void type(int id, String s) { ((TextView) a.findViewById(id)).setText(s); }

    void click(int id) {
        a.findViewById(id).performClick();
        // Each click is followed by idling the main looper, so queued work finishes before the
        // next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void addByName(String name, int times) {
        for (int i = 0; i < times; i++) { type(R.id.ad_add_product, name); click(R.id.add_item_sell1); }
    }

    // saves the open screen's list through its dialog with a customer (and a paid amount for a sale)
    void save(int customerId, int okId, String customer, int paidId, String paid) {
        click(R.id.save_sell1);
        Dialog d = ShadowDialog.getLatestDialog();
        ((TextView) d.findViewById(customerId)).setText(customer);
        // A paidId of 0 skips the paid field; the return and offer saves pass 0.
        if (paidId != 0) ((TextView) d.findViewById(paidId)).setText(paid);
        d.findViewById(okId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    void mode(int item) {
        // Opens the mode popup and selects an item by calling its listener.
        a.showMenu(a.findViewById(R.id.mode_menu_sell1));
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
    }

    double d(String s) { return Double.parseDouble(s); }

    @Test
    public void saleReturnAndOffer() {
        addByName("شاي", 3);
        type(R.id.barcode_textview, "222");
        click(R.id.add_barcode_sell1);
        // 3 tea at 16 plus 1 of the second item at 7 = 55.
        assertEquals("الاجمالى :    55 ", ((TextView) a.findViewById(R.id.label2)).getText().toString());
        save(R.id.customer_autoCompleteTextView, R.id.AddButton, "كريم", R.id.CashPaid_editText, "30");

        String no = db.getLastInvoiceNumber();
        String customer = db.getCustomerIdByName("كريم");
        assertArrayEquals(new Object[]{customer, "25"}, db.getInvoiceDueBalance(no).toArray()); // 55 less 30 paid
        ArrayList<InvoiceRow> lines = db.getInvoiceItems(no); // [id, item, qty, cost, price, lot]
        assertEquals(3, lines.size());
        // The older lot "1" (date 1000) is drawn first though listed second: its 2 are used up,
        // then 1 comes from lot "2", and all three sell at 16.
        String[][] want = {{"شاي", "2", "10", "16", "1"}, {"شاي", "1", "12", "16", "2"}, {"سكر", "1", "5", "7", "3"}};
        for (int i = 0; i < 3; i++)
            assertArrayEquals(want[i], new String[]{lines.get(i).second, lines.get(i).third, lines.get(i).fourth, lines.get(i).fifth, lines.get(i).sixth});
        assertEquals(2, d(db.getItemQuantity("شاي")), 0);
        assertEquals(2, d(((String) db.getItemDetails("شاي").get(4)).split("#")[0]), 0); // only lot "2" is left, with 2
        assertEquals(3, d(db.getItemQuantity("سكر")), 0);
        assertEquals(25, d(db.getCustomerBalance(customer)), 0.001);
        // The 30 paid reaches the cash box.
        assertEquals(30, d(db.getSpare2Setting()), 0.001);

        mode(R.id.sale_mode3); // return
        addByName("شاي", 1);
        save(R.id.tager_name_auto, R.id.add_btn, "كريم", 0, null);
        // Returning 1 tea raises stock to 3 and takes 15 out of the cash box, 30 to 15, while the
        // balance stays 25.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("تم حفظ فاتورة المرتجع"));
        assertEquals(3, d(db.getItemQuantity("شاي")), 0);
        assertEquals(25, d(db.getCustomerBalance(customer)), 0.001); // the return is refunded in cash
        assertEquals(15, d(db.getSpare2Setting()), 0.001);

        mode(R.id.sale_mode); // price offer
        addByName("سكر", 2);
        save(R.id.tager_name_auto, R.id.add_btn, "كريم", 0, null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("تم حفظ عرض السعر"));
        // An offer of 2 of the second item changes neither stock, balance nor cash box.
        assertEquals(3, d(db.getItemQuantity("سكر")), 0);
        assertEquals(25, d(db.getCustomerBalance(customer)), 0.001);
        assertEquals(15, d(db.getSpare2Setting()), 0.001);
    }

    @Test
    public void quantityAboveStockIsWarnedAndStockStopsAtZero() {
        addByName("سكر", 5);
        // Five adds against 4 in stock: the warning names 4, and after saving with no customer or
        // payment the stock is 0, not -1.
        assertEquals("تنبيه: الكمية المتاحة بالمخزن 4 فقط", ShadowToast.getTextOfLatestToast());
        save(R.id.customer_autoCompleteTextView, R.id.AddButton, "", R.id.CashPaid_editText, "");
        assertEquals(0, d(db.getItemQuantity("سكر")), 0);
    }

    @Test
    public void switchingModeShowsTheNewModesEmptyList() {
        addByName("شاي", 1);
        mode(R.id.sale_mode3); // return
        // Each mode keeps its own list, so the item added before switching is not shown.
        assertEquals(0, ((ListView) a.findViewById(R.id.invoice_list)).getAdapter().getCount());
        addByName("شاي", 1);
        mode(R.id.sale_mode); // price offer
        assertEquals(0, ((ListView) a.findViewById(R.id.invoice_list)).getAdapter().getCount());
    }

    @Test
    public void lotsBelowOneUnitAreCountedWhole() {
        // typed (way 0) and scanned by camera (way 1): rice lots of 1.5 (older) and 5, coffee lots of 0.25 (older)
        // and 0.5, salt one undated lot of 0.5
        for (int way = 0; way < 2; way++) {
            // Names and barcodes carry the way number, so each pass adds new items, scanning 33
            // twice, then 44 and 55.
            db.insertItem("أرز" + way, way + "33", "", "", "6.5", "5", "7", "1.5#5#7#4#0#0#5#5#7#5#0#0#", "1000#0#0#0#0#0#2000#0#0#0#0#0#");
            db.insertItem("بن" + way, way + "44", "", "", "0.75", "5", "7", "0.25#5#7#6#0#0#0.5#5#7#7#0#0#", "1000#0#0#0#0#0#2000#0#0#0#0#0#");
            db.insertItem("ملح" + way, way + "55", "", "", "0.5", "5", "7", "0.5#5#7#8#0#0#", "0#0#0#0#0#0#");
            for (String code : new String[]{"33", "33", "44", "55"}) {
                // Way 0 types the barcode and clicks add; way 1 passes a scan result straight to
                // handleResult.
                if (way == 0) { type(R.id.barcode_textview, way + code); click(R.id.add_barcode_sell1); }
                else a.handleResult(new Result(way + code, null, null, BarcodeFormat.EAN_13));
            }
        }
        save(R.id.customer_autoCompleteTextView, R.id.AddButton, "", R.id.CashPaid_editText, "");
        ArrayList<String> got = new ArrayList<>();
        ArrayList<InvoiceRow> lines = db.getInvoiceItems(db.getLastInvoiceNumber());
        for (InvoiceRow r : lines) got.add(r.second + " " + r.third + " " + r.sixth);
        // Two rice scans take 1.5 from older lot 4, then 0.5 from lot 5. One coffee unit takes
        // 0.25 from lot 6 and the remaining 0.75 from lot 7. Salt's lot of 0.5 gives a line of 1.
        String want = "أرز0 1.5 4, أرز0 0.5 5, بن0 0.25 6, بن0 0.75 7, ملح0 1 8";
        // Way 1's lines are way 0's with names ending in 1; replacing "0 " hits only the name
        // endings, since no quantity or lot here ends in 0.
        assertEquals("[" + want + ", " + want.replace("0 ", "1 ") + "]", got.toString());
    }
}
