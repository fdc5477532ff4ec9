/*
 * Tests the sale invoice list and the edit and show screens against data written straight into
 * StoreDatabase. The data follows the shape the sale screen writes. Helpers seed a sale or a
 * return or offer with one shared timestamp, read an item's lot string, count list rows and pick a
 * row's popup item. The tests check listing, search and type filtering, and that deleting a sale
 * or a return restores stock, lots and balance. They also check that an offer converts into a new
 * sale, that edits to taxed, partly paid and return invoices store the right totals, and that an
 * invoice PDF is exported.
 */
package com.teltatra.sales_managers.Activities.Sells;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.teltatra.sales_managers.Activities.Show_invoice;
import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import app.database.StoreDatabase;
import app.model.InvoiceItem;
import app.model.InvoiceRow;

@RunWith(RobolectricTestRunner.class)
public class SellInvoicesTest {
    @org.junit.Rule public tests.FreshRoots roots = new tests.FreshRoots();
    StoreDatabase db = new StoreDatabase(RuntimeEnvironment.getApplication());
    /**
     * One timestamp for every row, so the date search for today finds each seeded invoice.
     */
    String t = "" + System.currentTimeMillis();

    // a sale as the sale screen stores it: 3 tea at 8 and 2 coffee at 10 = 44, 20 paid, from the undated lots
    String sale(String customer) {
        // Only the first call seeds both items and the customer; later calls add another invoice
        // against the same stock.
        if (db.getItemLines("شاي").isEmpty()) {
            db.insertItem("شاي", "111", "", "", "10", "5", "8", "10#5#8#0#0#0#", "0#0#0#0#0#0#");
            db.insertItem("قهوة", "222", "", "", "6", "7", "10", "6#7#10#0#0#0#", "0#0#0#0#0#0#");
            db.addCustomer("علي", "", "", "", "", "");
        }
        // 44 total with 20 paid, which leaves a named customer owing 24.
        db.insertCustomerInvoice(customer.isEmpty() ? "" : db.getCustomerIdByName(customer), t, "44", "20", "0", "20", "", "", "");
        String no = db.getLastInvoiceNumber();
        // Stock and lot strings are lowered by hand, tea from 10 to 7 and coffee from 6 to 4,
        // because these database calls do not go through the sale screen.
        db.updateItemQuantity("شاي", "7");
        db.setItemSpareValues("شاي", "7#5#8#0#0#0#", "0#0#0#0#0#0#");
        db.insertSell("شاي", "3", "8", no, "5", t, "0");
        db.updateItemQuantity("قهوة", "4");
        db.setItemSpareValues("قهوة", "4#7#10#0#0#0#", "0#0#0#0#0#0#");
        db.insertSell("قهوة", "2", "10", no, "7", t, "0");
        return no;
    }

    // a return ("0") or price offer ("1") of 2 tea at 8
    String returnOf(String kind) {
        sale("علي");
        // An offer stores 0 where a return stores 16, the 2 tea at 8.
        db.insertCustomerReturn(db.getCustomerIdByName("علي"), t, "16", kind.equals("1") ? "0" : "16", "0", kind, "", "", "");
        String no = db.getLastReturnInvoiceId();
        db.insertSellReturn("شاي", "2", "8", no, "5", t, "0", kind);
        return no;
    }

    // the item's lot string with whole quantities written without ".0"
    String lots(String item) {
        // Lot string of the item's first details row; replacing ".0#" lets "10.0#5#8#..." compare
        // as "10#5#8#...".
        return ((InvoiceItem) db.findItemDetails(item).get(0)).batchValues.replace(".0#", "#");
    }

    static int rows(ShowSell_invoices a) {
        return ((ListView) a.findViewById(R.id.sellList)).getAdapter().getCount();
    }

    static void menu(ShowSell_invoices a, int item) {
        // A click on row 0 opens that row's popup, whose listener is then called with the chosen
        // item.
        shadowOf((ListView) a.findViewById(R.id.sellList)).performItemClick(0);
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
    }

    static Global_Varible app() {
        return (Global_Varible) RuntimeEnvironment.getApplication();
    }

    @Test
    public void listsAndSearchesSales() {
        String first = sale("علي");
        sale("");
        ShowSell_invoices a = Robolectric.buildActivity(ShowSell_invoices.class).setup().get();
        assertEquals(2, rows(a));
        // Searching by the first invoice's number leaves one row, named after that number.
        a.searchInput.setText(first);
        a.add(null);
        assertEquals(1, rows(a));
        assertEquals("فاتورة رقم: " + first, ((InvoiceRow) a.invoices.get(0)).name);
        // Switches the search to customer name; only the first sale has a customer, so one row
        // remains.
        a.searchTager(null);
        a.searchInput.setText("علي");
        a.add(null);
        assertEquals(1, rows(a));
        // A date search on today matches both sales, since both use t.
        a.searchDate(null);
        Dialog d = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        ((DatePicker) d.findViewById(R.id.datePiker)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.findViewById(R.id.yes_bt).performClick();
        a.add(null);
        assertEquals(2, rows(a));
        // Spinner item 1 lists returns, and none exist here.
        a.typeSpinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        assertEquals(0, rows(a));
    }

    @Test
    public void deletingASalePutsStockAndBalanceBack() {
        String no = sale("علي");
        // 44 less 20 paid.
        assertEquals("24", db.getCustomerBalance(db.getCustomerIdByName("علي")));
        ShowSell_invoices a = Robolectric.buildActivity(ShowSell_invoices.class).setup().get();
        // text7 is the delete entry, confirmed with yes_bt. Afterwards both lot strings, tea's
        // quantity of 10 and the zero balance are back to their seeded values.
        menu(a, R.id.text7);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_bt).performClick();
        assertEquals(0, rows(a));
        assertTrue(db.getInvoiceHeader(no).isEmpty());
        assertEquals("10#5#8#0#0#0#", lots("شاي"));
        assertEquals("6#7#10#0#0#0#", lots("قهوة"));
        assertEquals(10, Double.parseDouble(db.getItemLines("شاي").get(0).quantity), 1e-9);
        assertEquals("0", db.getCustomerBalance(db.getCustomerIdByName("علي")));
    }

    @Test
    public void deletingAReturnTakesItsStockOutAgain() {
        String no = returnOf("0");
        // Stock for the 2 returned tea is added by hand; deleting the return must take it out
        // again, leaving the lot at 7.
        db.addStockToItem(2, "شاي");
        ShowSell_invoices a = Robolectric.buildActivity(ShowSell_invoices.class).setup().get();
        a.typeSpinner.setSelection(1);
        ShadowLooper.idleMainLooper();
        menu(a, R.id.text7);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_bt).performClick();
        assertTrue(db.getReturnInvoice(no).isEmpty());
        assertEquals("7#5#8#0#0#0#", lots("شاي"));
    }

    @Test
    public void convertsAnOfferIntoASale() {
        String offer = returnOf("1");
        String lastSale = db.getLastInvoiceNumber();
        ShowSell_invoices a = Robolectric.buildActivity(ShowSell_invoices.class).setup().get();
        // Spinner item 2 lists offers, and text5 converts the selected one.
        a.typeSpinner.setSelection(2);
        ShadowLooper.idleMainLooper();
        menu(a, R.id.text5);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(EditSellReturn_invoices.class.getName(), next.getComponent().getClassName());
        // The application-wide save mode is set to convert before the edit screen opens.
        assertEquals("convert", app().getSaveMode());
        EditSellReturn_invoices e = Robolectric.buildActivity(EditSellReturn_invoices.class, next).setup().get();
        e.saveOnClick(null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.toatal_paidEt)).setText("16");
        // Paying 16 in full saves the offer as a new sale of one line; tea's lot drops from 7 to 5
        // and the offer itself is kept.
        d.findViewById(R.id.yes).performClick();
        String no = db.getLastInvoiceNumber();
        assertNotEquals(lastSale, no);
        assertEquals(1, db.getSellsByInvoice(no).size());
        assertEquals("5#5#8#0#0#0#", lots("شاي"));
        assertFalse(db.getReturnInvoice(offer).isEmpty());

        // with a tax mode stored the offer goes through the payment dialog, and its cash reaches the cash box too
        db.updatePound2("1");
        db.setDetailsFlags(true, false, false, false, false);
        menu(a, R.id.text5);
        e = Robolectric.buildActivity(EditSellReturn_invoices.class, shadowOf(a).getNextStartedActivity()).setup().get();
        e.saveOnClick(null);
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.toatal_paidEt)).setText("16");
        d.findViewById(R.id.yes).performClick();
        // The 16 paid is read back as the cash box value.
        assertEquals("16", db.getSpare2Setting());
    }

    @Test
    public void editedTaxedSaleTaxesTheNetAfterDiscount() {
        sale("علي");
        // Taxed copy: 44 plus 15% tax of 6.6 is 50.6, stored as paid in full.
        db.insertCustomerInvoice(db.getCustomerIdByName("علي"), t, "44", "50.6", "0", "50.6", "6.6", "123", "0.15");
        String no = db.getLastInvoiceNumber();
        db.insertSell("شاي", "3", "8", no, "5", t, "0");
        db.insertSell("قهوة", "2", "10", no, "7", t, "0");
        app().setInvoiceNumber(no);
        EditSell_invoices e = Robolectric.buildActivity(EditSell_invoices.class).setup().get();
        String before = db.getCustomerBalance(db.getCustomerIdByName("علي"));
        e.saveOnClick(null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.cash_input)).setText("4");
        // A cash discount of 4 leaves 40, and 15% tax on that gives 6, so 46 is due.
        assertEquals("46", ((TextView) d.findViewById(R.id.amount_due_input)).getText().toString());
        ((EditText) d.findViewById(R.id.paid_input)).setText("46");
        d.findViewById(R.id.save_btn).performClick();
        assertEquals("6", db.getInvoiceTax(no).get(0));
        // rowId of header row 1 holds the amount paid, 46 here; paying it in full leaves the
        // balance unchanged.
        assertEquals("46", ((InvoiceRow) db.getInvoiceHeader(no).get(1)).rowId);
        assertEquals(before, db.getCustomerBalance(db.getCustomerIdByName("علي")));
    }

    @Test
    public void editedPartlyPaidSaleKeepsWhatWasPaid() {
        String no = sale("علي");
        app().setInvoiceNumber(no);
        EditSell_invoices e = Robolectric.buildActivity(EditSell_invoices.class).setup().get();
        // Row 0 is tea, whose quantity goes from 3 to 2, dropping the total from 44 to 36.
        shadowOf(e.itemsList).performItemClick(0);
        Dialog q = ShadowDialog.getLatestDialog();
        ((EditText) q.findViewById(R.id.quantity_input)).setText("2");
        q.findViewById(R.id.save_btn).performClick();
        e.saveOnClick(null);
        // Saving without touching the payment dialog keeps the 20 paid, so the balance becomes 36
        // - 20 = 16.
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        assertEquals("20", ((InvoiceRow) db.getInvoiceHeader(no).get(1)).rowId);
        assertEquals("16", db.getCustomerBalance(db.getCustomerIdByName("علي")));

        // an item added by its typed barcode is saved with the sale
        db.insertItem("سكر", "333", "", "", "5", "4", "6", "5#4#6#0#0#0#", "0#0#0#0#0#0#");
        // Every data source gets media info, so any sound the screen loads can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(10, 0));
        e = Robolectric.buildActivity(EditSell_invoices.class).setup().get();
        e.barcodeInput.setText("333");
        // The typed barcode 333 adds the third item through the quantity dialog, giving three sale
        // lines.
        e.addBarcodeKeyboard(null);
        q = ShadowDialog.getLatestDialog();
        ((EditText) q.findViewById(R.id.quantity_input)).setText("1");
        q.findViewById(R.id.save_btn).performClick();
        e.saveOnClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.save_btn).performClick();
        assertEquals(3, db.getSellsByInvoice(no).size());
    }

    @Test
    public void editedReturnIsSaved() {
        String no = returnOf("0");
        app().setInvoiceNumber(no);
        app().setEditMode("");
        EditSellReturn_invoices e = Robolectric.buildActivity(EditSellReturn_invoices.class).setup().get();
        e.saveOnClick(null);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.discountEt)).setText("2");
        // A discount of 2 is stored in sixth and lowers the return total in second from 16 to 14.
        d.findViewById(R.id.yes).performClick();
        assertEquals("2", db.getCustomerReturn(no).get(0).sixth);
        assertEquals("14", db.getCustomerReturn(no).get(0).second);
    }

    @Test
    public void showsAnInvoiceAndExportsItsPdf() {
        String no = sale("علي");
        app().setInvoiceNumber(no);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), Show_invoice.class).putExtra("table", "sells");
        Show_invoice s = Robolectric.buildActivity(Show_invoice.class, i).setup().get();
        assertEquals(2, ((ListView) s.findViewById(R.id.transitemslist)).getAdapter().getCount());
        assertTrue(((TextView) s.findViewById(R.id.totalprice)).getText().toString().contains("44"));
        db.updateDetailPoundRow8("1");
        s.onOptionsItemSelected(new RoboMenuItem(R.id.shareinv));
        // No toast means the share path reported no error.
        assertNull(ShadowToast.getLatestToast());
        // The PDF is named after the invoice number and sits under Cashier/Reports in the app's
        // Documents folder.
        File pdf = new File(s.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Cashier/Reports/فاتورة بيع رقم " + no + ".pdf");
        assertTrue(pdf.length() > 0);
    }
}
