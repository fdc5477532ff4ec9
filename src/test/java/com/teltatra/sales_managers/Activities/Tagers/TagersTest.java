/*
 * Robolectric tests for the supplier screens. They cover adding, searching, editing and deleting
 * suppliers; paying unpaid purchases in part; vouchers that move the wallet amount; the owed
 * balance on the account screen and the statement; and the exported statement and voucher PDFs.
 * The database and application accessors come from CustomersTest. Each test builds its suppliers
 * with the helpers here, drives an activity, then checks the stored totals and the views.
 */
package com.teltatra.sales_managers.Activities.Tagers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatra.sales_managers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;


import static com.teltatra.sales_managers.Activities.Customers.CustomersTest.db;
import static com.teltatra.sales_managers.Activities.Customers.CustomersTest.gv;

@RunWith(RobolectricTestRunner.class)
public class TagersTest {
    /**
     * Clears FileProvider's static root cache before each test so PDF exports resolve against this
     * test's folders.
     */
    @org.junit.Rule public tests.FreshRoots roots = new tests.FreshRoots();
    static final long DAY = 86400000L;

    /**
     * Fills the name and a fixed phone, then saves. It returns the id looked up by name, which for
     * a duplicate is the existing supplier's id.
     */
    static String addSupplier(String name) {
        Add_new_tager a = Robolectric.buildActivity(Add_new_tager.class).setup().get();
        ((EditText) a.findViewById(R.id.supplier_name_edit)).setText(name);
        ((EditText) a.findViewById(R.id.supplier_phone_edit)).setText("0100");
        a.saveOnClick(null);
        return db().findTagerIdByName(name);
    }

    /** Two purchases (200 paid 50, 80 unpaid) two days and a day ago. */
    static String supplierWithInvoices() {
        String id = addSupplier("الشركة");
        long now = System.currentTimeMillis();
        // The total and paid amount follow the javadoc above: 200 with 50 paid two days ago, so
        // 150 remains.
        db().insertInvoice(id, "" + (now - 2 * DAY), "200", "50", "50", "");
        db().insertInvoice(id, "" + (now - DAY), "80", "0", "0", "");
        return id;
    }

    @Test
    public void suppliersAreAddedSearchedEditedAndDeleted() {
        Add_new_tager a = Robolectric.buildActivity(Add_new_tager.class).setup().get();
        // Saving with an empty name is refused with the toast checked next.
        a.saveOnClick(null);
        assertEquals("ادخل اسم المورد", ShadowToast.getTextOfLatestToast());
        addSupplier("الشركة");
        addSupplier("المصنع");
        addSupplier("المصنع");
        assertEquals("هذا المورد موجود بالفعل", ShadowToast.getTextOfLatestToast());
        Show_tagers s = Robolectric.buildActivity(Show_tagers.class).setup().get();
        ListView list = s.findViewById(R.id.list_id);
        // The duplicate save was refused, so only two suppliers are listed.
        assertEquals(2, list.getAdapter().getCount());
        ((TextView) s.findViewById(R.id.search_auto_id)).setText("المص");
        assertEquals(1, list.getAdapter().getCount());
        // The tap selects the filtered supplier, so the fresh edit screen shows that supplier's
        // phone 0100.
        shadowOf(list).performItemClick(0);
        Edit_tager_info e = Robolectric.buildActivity(Edit_tager_info.class).setup().get();
        assertEquals("0100", ((TextView) e.findViewById(R.id.supplier_phone_edit)).getText().toString());
        ((EditText) e.findViewById(R.id.supplier_address_edit)).setText("الجيزة");
        e.saveOnClick(null);
        // Index 3 of the stored supplier row holds the address.
        assertEquals("الجيزة", db().findTagerByName("المصنع").get(3));
        e = Robolectric.buildActivity(Edit_tager_info.class).setup().get();
        e.clearOnClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.rightbtn).performClick();
        // Deleting the supplier with no purchases leaves one supplier.
        assertEquals(1, db().getTagersCount());
        // a supplier with purchases is kept
        String id = db().findTagerIdByName("الشركة");
        db().insertInvoice(id, "" + System.currentTimeMillis(), "10", "10", "10", "");
        gv().setSelectedTager("الشركة");
        e = Robolectric.buildActivity(Edit_tager_info.class).setup().get();
        e.clearOnClick(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.rightbtn).performClick();
        // The supplier with a purchase is not deleted, so the count stays at 1.
        assertEquals(1, db().getTagersCount());
    }

    @Test
    public void unpaidPurchasesArePaidInPart() {
        String id = supplierWithInvoices();
        db().setDetailsFlags(false, false, false, true, false);
        // The wallet starts at 500, as the later assertions read it.
        db().setDetailsSpare2("500");
        Tagers_remain b = Robolectric.buildActivity(Tagers_remain.class).setup().get();
        ListView owed = b.findViewById(R.id.results_list);
        shadowOf(owed).performItemClick(0);
        assertEquals(Tagers_remain_invoices.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        assertEquals(id, gv().getTagerId());
        Tagers_remain_invoices r = Robolectric.buildActivity(Tagers_remain_invoices.class).setup().get();
        ListView list = r.findViewById(R.id.productList);
        assertEquals(2, list.getAdapter().getCount());
        // a tap on a searched list opens the invoice shown, not the one at that place in the whole list
        r.searchInput.setText("2");
        shadowOf(list).performItemClick(0);
        // After the search, the dialog shows the second purchase's unpaid 80, not the first row of
        // the full list.
        assertEquals("80", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.totalText)).getText().toString());
        r.searchInput.setText("");
        shadowOf(list).performItemClick(0);
        Dialog d = ShadowDialog.getLatestDialog();
        // The first purchase still owes 200 less the 50 paid, which is 150.
        assertEquals("150", ((TextView) d.findViewById(R.id.totalText)).getText().toString());
        ((EditText) d.findViewById(R.id.payAmountInput)).setText("100");
        d.findViewById(R.id.pay).performClick();
        // A payment of 100 leaves 50 on that purchase, so both purchases stay listed. The debt is
        // 50 plus 80, which is 130; the wallet drops from 500 to 400; and the payment adds one
        // ledger entry.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("130", db().getTagerDebtTotal(id));
        assertEquals("400", db().getSpare2Setting());
        assertEquals(1, db().getTagerLedger(id).size());
    }

    @Test
    public void vouchersMoveTheWalletAndAreEditedAndDeleted() {
        String id = addSupplier("الشركة");
        db().setDetailsFlags(false, false, false, true, false);
        db().setDetailsSpare2("500");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TagerAccounts.class).putExtra("name", "الشركة").putExtra("id", id);
        TagerAccounts t = Robolectric.buildActivity(TagerAccounts.class, i).setup().get();
        t.showForm();
        ((EditText) t.findViewById(R.id.cost)).setText("120");
        t.addCashIn(null);
        t.save(null);
        // The voucher of 120 takes the wallet from 500 to 380 and puts the supplier's opening
        // balance at -120.
        assertEquals("380", db().getSpare2Setting());
        assertEquals(-120, db().getTagerOpeningBalance(id), 0.001);
        new EntryMenuListener(t, 0).onMenuItemClick(new RoboMenuItem(R.id.action_edit_entry));
        ((EditText) t.findViewById(R.id.cost)).setText("100");
        t.save(null);
        // Editing to 100 gives back the old 120 and takes the new 100, so the wallet is at 400 and
        // the balance at -100.
        assertEquals("400", db().getSpare2Setting());
        assertEquals(-100, db().getTagerOpeningBalance(id), 0.001);
        new EntryMenuListener(t, 0).onMenuItemClick(new RoboMenuItem(R.id.action_exportEntry));
        // The PDF file name carries the voucher's type and its number 1.
        assertTrue(new File(t.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS), t.getString(R.string.app_name) + "/Reports/سند صرف لمورد سند صرف: 1.pdf").exists());
        new EntryMenuListener(t, 0).onMenuItemClick(new RoboMenuItem(R.id.action_delete_entry));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("500", db().getSpare2Setting());
        // Deleting the voucher restores the wallet to 500, resets the balance to 0 and empties the
        // ledger.
        assertEquals(0, db().getTagerOpeningBalance(id), 0.001);
        assertEquals(0, db().getTagerLedger(id).size());
    }

    /** What we owe a supplier: unpaid purchases less our vouchers, the same on the account screen and the statement. */
    @Test
    public void balanceFollowsInvoicesVouchersAndDeletes() {
        String id = supplierWithInvoices();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), TagerAccounts.class).putExtra("name", "الشركة").putExtra("id", id);
        TagerAccounts t = Robolectric.buildActivity(TagerAccounts.class, i).setup().get();
        TextView owed = t.findViewById(R.id.currentBalance);
        // The balance owed is the unpaid 150 plus 80, which is 230, shown with two decimals.
        assertEquals("230.00", owed.getText().toString());
        t.showForm();
        ((EditText) t.findViewById(R.id.cost)).setText("100");
        t.addCashIn(null);
        t.save(null);
        t.refreshInvoiceView();
        assertEquals("130.00", owed.getText().toString());
        assertEquals("130", db().getTagerDebtTotal(id)); // the payment went to the older purchase
        t.openReport();
        Report1T r = Robolectric.buildActivity(Report1T.class).setup().get();
        // The statement shows the same net 130, marked in the supplier's favour.
        assertEquals("المبلغ الصافي:  130   (له)", ((TextView) r.findViewById(R.id.netBalanceText)).getText().toString());
        new EntryMenuListener(t, 0).onMenuItemClick(new RoboMenuItem(R.id.action_delete_entry));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        t.refreshInvoiceView();
        // Once the voucher is deleted, the balance owed is back at 230.
        assertEquals("230.00", owed.getText().toString());
    }

    @Test
    public void statementShowsThePeriodAndExportsPdf() {
        String id = supplierWithInvoices();
        db().insertItemSale(id, "", "30", "0", "" + System.currentTimeMillis(), "دفعة");
        gv().setSharedValue(id);
        gv().setReportName("الشركة");
        gv().setReportPeriod("lifeTime");
        gv().setReportList(new ArrayList());
        Report1T r = Robolectric.buildActivity(Report1T.class).setup().get();
        ListView list = r.findViewById(R.id.reportList);
        assertEquals(3, list.getAdapter().getCount()); // two invoices (each with what was paid at the sale) and the voucher
        // The credit side is the purchase totals, 200 plus 80. The debit side is the 50 paid at
        // the sale plus the 30 voucher.
        assertEquals("280", ((TextView) r.findViewById(R.id.creditTotal)).getText().toString());
        assertEquals("80", ((TextView) r.findViewById(R.id.debitTotal)).getText().toString());
        r.exportAccountStatement();
        File dir = new File(r.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS), r.getString(R.string.report_directory) + "/Reports");
        // The exported file name starts with the statement title and the supplier's name.
        assertTrue(dir.list()[0].startsWith("كشف حساب (الشركة)"));
    }
}
