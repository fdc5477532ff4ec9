/*
 * Robolectric tests for purchase invoices, run through the real activities. Buy_items creates
 * them, ShowBuy_invoices lists, searches, prints and deletes them, and EditBuy_invoices changes
 * them. setUp seeds one item, and the buy helper walks the whole item-and-payment dialog sequence.
 * Assertions read StoreDatabase back: the item's stock quantity, its '#'-separated lot string (six
 * fields per lot, one lot appended per purchase), the supplier's debt and the invoice count. The
 * last test chains create, edit, swipe-restore, delete by menu and delete by swipe on the same two
 * invoices, so each step's expected numbers depend on the ones before it.
 */
package com.teltatra.sales_managers.Activities.Buys;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatra.sales_managers.R;
import com.teltatra.sales_managers.Classes.Global_Varible;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import app.database.StoreDatabase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BuysTest {
    /**
     * Opened on the application context, the same store the activities under test write to.
     */
    StoreDatabase db;
    // longer than a receipt line, with no space to break it at
    static final String TEA = "شاي_اخضر_بالنعناع_والليمون";

    @Before
    public void setUp() {
        // Gives every MediaPlayer data source a 10 ms duration and no preparation delay, so sounds
        // played by the screens can be prepared under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10, 0));
        db = new StoreDatabase(RuntimeEnvironment.getApplication());
        // Seeds the item with stock 4 and one lot "4#5#7#0#0#0#", which the later lot-string
        // assertions start from.
        db.insertItem("سكر", "111", "", "", "4", "5", "7", "4#5#7#0#0#0#", "0#0#0#0#0#0#");
    }

    static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    static void click(Dialog d, int id) {
        ((Button) d.findViewById(id)).performClick();
    }

    // drags a row of the list sideways across the list's width, as a finger swipes it away
    static void swipe(ListView list, int row) {
        View child = list.getChildAt(row);
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        // Starts one pixel inside the row's top-left corner in screen coordinates and ends a full
        // list width to the right, so any swipe distance threshold is crossed.
        float x = at[0] + child.getLeft() + 1, y = at[1] + child.getTop() + 1, to = x + list.getWidth();
        // Feeds the list's own touch listener directly, so DOWN, MOVE and UP reach the swipe
        // handler in order with event times 0, 1 and 2.
        View.OnTouchListener touch = shadowOf(list).getOnTouchListener();
        touch.onTouch(list, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        touch.onTouch(list, MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, to, y, 0));
        touch.onTouch(list, MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, to, y, 0));
    }

    // a new name by the name box, "سكر" by its typed barcode, then save with supplier and paid
    static Buy_items buy(String supplier, String paid, String qty) {
        Buy_items a = Robolectric.buildActivity(Buy_items.class).setup().get();
        a.itemAutoComplete.setText(TEA);
        // Adds the new item with quantity 2, buy price 10 and sale price 15, which is why its lot
        // starts "2#10#15#".
        a.add(null);
        type(a.itemDialog, R.id.input_total_id, "2");
        type(a.itemDialog, R.id.input_paid_id, "10");
        type(a.itemDialog, R.id.input_remain_id, "15");
        click(a.itemDialog, R.id.bOk);
        a.barcodeInput.setText("111");
        // A typed barcode "111" finds the seeded item, added here with quantity 1.
        a.addBarcodeKeyboard(null);
        type(a.itemDialog, R.id.input_total_id, "1");
        click(a.itemDialog, R.id.bOk);
        // Row 0 reopens the item added last, the barcode one, and its quantity is replaced by qty;
        // with qty 3, stock becomes 4 + 3 = 7 in the first test.
        a.itemListView.performItemClick(null, 0, 0);
        type(a.itemDialog, R.id.input_total_id, qty);
        click(a.itemDialog, R.id.bOk);
        a.saveOnClick(null);
        type(a.invoiceDialog, R.id.input_tagerName_id, supplier);
        a.paidInput.setText(paid);
        // The supplier name and paid amount must be set before OK, because OK checks and saves the
        // invoice.
        click(a.invoiceDialog, R.id.bOk);
        return a;
    }

    @Test
    public void newInvoiceOfTwoItemsWithNewSupplier() {
        Buy_items a = buy("مورد جديد", "20", "3");
        assertEquals("تم حفظ فاتورة الشراء رقم: 1", ShadowToast.getTextOfLatestToast());
        assertEquals(2, db.getBuysSummary2("1").size());
        // Seeded stock 4 plus the 3 bought gives 7.
        assertEquals(7, Double.parseDouble(db.getItemLines("سكر").get(0).quantity), 1e-9);
        assertEquals("4#5#7#0#0#0#3#5#7#1#1#1#", db.findItemDetails("سكر").get(0).value);
        assertEquals("2#10#15#1#1#1#", db.findItemDetails(TEA).get(0).value);
        // Invoice total 2 × 10 + 3 × 5 = 35, paid 20, so 15 is left on the new supplier's account.
        assertEquals(15, Double.parseDouble(db.getTagerDebtTotal(db.findTagerIdByName("مورد جديد"))), 1e-9);
        assertEquals("0", db.getSpare2Setting());
        assertEquals(ShowBuy_invoices.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The cart is emptied after a successful save.
        assertTrue(a.cartItems.isEmpty());
    }

    @Test
    public void itemAndPaymentChecks() {
        Buy_items a = Robolectric.buildActivity(Buy_items.class).setup().get();
        a.itemAutoComplete.setText(TEA);
        a.add(null);
        type(a.itemDialog, R.id.input_total_id, "2");
        type(a.itemDialog, R.id.input_paid_id, "0");
        click(a.itemDialog, R.id.bOk);
        // A buy price of 0 is refused and nothing enters the cart.
        assertEquals("ادخل سعر الشراء", ShadowToast.getTextOfLatestToast());
        assertTrue(a.cartItems.isEmpty());
        type(a.itemDialog, R.id.input_paid_id, "10");
        type(a.itemDialog, R.id.input_remain_id, "12");
        click(a.itemDialog, R.id.bOk);
        a.saveOnClick(null);
        // With "." as the paid amount the whole 20 stays unpaid, and with no supplier named the
        // save is refused.
        a.paidInput.setText(".");
        click(a.invoiceDialog, R.id.bOk);
        assertEquals("ادخل اسم المورد لحفظ المبلغ المتبقى لحسابه", ShadowToast.getTextOfLatestToast());
        // Paying 5 still leaves 15 unpaid, so the same refusal follows and no invoice is stored.
        a.paidInput.setText("5");
        click(a.invoiceDialog, R.id.bOk);
        assertEquals("ادخل اسم المورد لحفظ المبلغ المتبقى لحسابه", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.countSupplierInvoices());
    }

    @Test
    public void listSearchEditAndDeleteRollsBack() throws Exception {
        // Invoice 1 has a supplier, 20 paid and 3 of the seeded item; invoice 2 has neither
        // supplier nor payment and 1 of it, so stock reaches 4 + 3 + 1 = 8.
        buy("مورد جديد", "20", "3");
        buy("", "", "1");
        ShowBuy_invoices s = Robolectric.buildActivity(ShowBuy_invoices.class).setup().get();
        assertEquals(2, s.invoiceList.getAdapter().getCount());
        s.searchTager(null);
        // A supplier search on a part of the name keeps only invoice 1.
        s.searchInput.setText("مورد");
        s.add(null);
        assertEquals(1, s.invoices.size());
        assertEquals("فاتورة رقم: 1", s.invoices.get(0).first);
        s.searchDate(null);
        Calendar now = Calendar.getInstance();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        click(ShadowDialog.getLatestDialog(), R.id.bOk);
        s.add(null);
        assertEquals(2, s.invoices.size());
        s.searchId(null);
        s.searchInput.setText("2");
        s.add(null);
        assertEquals("فاتورة رقم: 2", s.invoices.get(0).first);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        db.setDetailSpare2("0");
        // Bluetooth permission and an enabled adapter are set up first so the print path runs; the
        // failure message shows the latest toast, and the printed text is read back from
        // printer/printed.txt.
        new InvoiceMenuClickListener(new InvoiceItemClickListener(s), 0).onMenuItemClick(new RoboMenuItem(R.id.print_id));
        // printed to its end, the long name too
        assertTrue(ShadowToast.getTextOfLatestToast(), new String(Files.readAllBytes(new File(s.getFilesDir(), "printer/printed.txt").toPath())).endsWith("[L]   \n"));

        // edit invoice 2: one "سكر" becomes 4
        new InvoiceMenuClickListener(new InvoiceItemClickListener(s), 0).onMenuItemClick(new RoboMenuItem(R.id.edit_id));
        // The edit menu stores the invoice number on the application, and EditBuy_invoices reads
        // it during setup.
        assertEquals("2", ((Global_Varible) s.getApplication()).getInvoiceNumber());
        EditBuy_invoices e = Robolectric.buildActivity(EditBuy_invoices.class).setup().get();
        // The edit list's row order is not assumed, so the seeded item's row is found by name.
        int row = e.data.get(0).name.equals("سكر") ? 0 : 1;
        e.mainStore_Data.performItemClick(null, row, 0);
        type(e.amount_quantity_Dialog, R.id.amount_box, "4");
        click(e.amount_quantity_Dialog, R.id.right_btn);
        e.saveOnClick(null);
        click(e.paid_Dialog, R.id.right_btn);
        // Raising invoice 2's quantity from 1 to 4 adds 3: 8 + 3 = 11, and its lot becomes
        // "4#5#7#2#2#2#".
        assertEquals(11, Double.parseDouble(db.getItemLines("سكر").get(0).quantity), 1e-9);
        assertEquals("4#5#7#0#0#0#3#5#7#1#1#1#4#5#7#2#2#2#", db.findItemDetails("سكر").get(0).value);
        assertEquals("4", db.getBuysSummary2("2").get(row).quantity);
        assertEquals("5", db.getBuysSummary2("2").get(row).price);
        // a row swiped away and then brought back by restore is still in the invoice after saving
        e = Robolectric.buildActivity(EditBuy_invoices.class).setup().get();
        // The swipe removes row 0 from data, leaving one row, and clearOnClick puts it back before
        // saving.
        swipe(e.mainStore_Data, 0);
        assertEquals(1, e.data.size());
        e.clearOnClick(null);
        e.saveOnClick(null);
        click(e.paid_Dialog, R.id.right_btn);
        assertEquals(2, db.getBuysSummary2("2").size());
        // The restored row is saved unchanged, so stock stays at 11.
        assertEquals(11, Double.parseDouble(db.getItemLines("سكر").get(0).quantity), 1e-9);
        // invoice 1 is on credit: it opens for editing with what was paid
        ((Global_Varible) s.getApplication()).setInvoiceNumber("1");
        assertEquals("20", Robolectric.buildActivity(EditBuy_invoices.class).setup().get().paid_box_Two.getText().toString());

        // delete invoice 1 from the row menu: its stock and lots go back
        s.searchId(null);
        s.searchInput.setText("1");
        s.add(null);
        // Filtering to invoice 1 first makes position 0 in the menu listener refer to it.
        new InvoiceMenuClickListener(new InvoiceItemClickListener(s), 0).onMenuItemClick(new RoboMenuItem(R.id.delete_id));
        click(ShadowDialog.getLatestDialog(), R.id.bOk);
        assertEquals("تم حذف فاتورة رقم: 1", ShadowToast.getTextOfLatestToast());
        assertEquals(1, db.countSupplierInvoices());
        // Deleting invoice 1 removes its 3 from stock (11 − 3 = 8) and drops its lots from both
        // items, leaving only those of invoice 2.
        assertEquals(8, Double.parseDouble(db.getItemLines("سكر").get(0).quantity), 1e-9);
        assertEquals("4#5#7#0#0#0#4#5#7#2#2#2#", db.findItemDetails("سكر").get(0).value);
        assertEquals("2#10#15#2#2#2#", db.findItemDetails(TEA).get(0).value);
        // The 15 left owing on invoice 1 is gone from the supplier's balance.
        assertEquals(0, db.getTagerOpeningBalance(db.findTagerIdByName("مورد جديد")), 1e-9);

        // invoice 2 swiped away while tea's only lot holds more than it bought: the rest stays as a lot
        db.setItemSpareValues(db.getItemLines(TEA).get(0).first, "5#10#15#2#2#2#", "1000#0#0#0#0#0#");
        s.searchId(null);
        s.searchInput.setText("2");
        s.add(null);
        // Idles the main looper so the list lays out its rows before swipe reads them with
        // getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        swipe(s.invoiceList, 0);
        click(ShadowDialog.getLatestDialog(), R.id.bOk);
        assertEquals("تم حذف فاتورة رقم: 2", ShadowToast.getTextOfLatestToast());
        assertEquals("3#10#15#0#0#0#", db.findItemDetails(TEA).get(0).value);
    }
}
