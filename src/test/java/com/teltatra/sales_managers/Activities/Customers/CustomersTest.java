/*
 * Robolectric tests of customers. Add_new_customer creates customers and Show_customers finds
 * them; Edit_customer_info edits and deletes them. Customer_remain and Customers_remain_invoices
 * take part payments against unpaid invoices, CustomerAccounts handles vouchers and balances, and
 * Report1 shows the account statement. Helpers insert customers through the real add screen and
 * seed invoices straight into StoreDatabase. Screens pass their selection through the
 * Global_Varible application object, so a value set there before an activity is built decides what
 * that activity loads. Expected amounts follow from the seeded invoices: 100 with 40 paid and 50
 * unpaid leave 60 + 50 = 110 owing.
 */
package com.teltatra.sales_managers.Activities.Customers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import app.database.StoreDatabase;

@RunWith(RobolectricTestRunner.class)
public class CustomersTest {
    @org.junit.Rule public tests.FreshRoots roots = new tests.FreshRoots();
    /**
     * Milliseconds in one day, used to date the seeded invoices one and two days back.
     */
    static final long DAY = 86400000L;

    /**
     * Opens a new StoreDatabase over the application context on each call.
     */
    public static StoreDatabase db() {
        return new StoreDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * The application object doubles as the store for screen selections.
     */
    public static Global_Varible gv() {
        return (Global_Varible) RuntimeEnvironment.getApplication();
    }

    /** Adds a customer through Add_new_customer and returns his id. */
    static String addCustomer(String name) {
        Add_new_customer a = Robolectric.buildActivity(Add_new_customer.class).setup().get();
        ((EditText) a.findViewById(R.id.name_text_field)).setText(name);
        ((EditText) a.findViewById(R.id.phone_text_field)).setText("0100");
        ((EditText) a.findViewById(R.id.address_text_field)).setText("القاهرة");
        a.saveOnClick(null);
        // The id is looked up by name after saving, so it is null-free only when the save
        // succeeded.
        return db().getCustomerIdByName(name);
    }

    /** Two sale invoices (100 paid 40, 50 unpaid) a day and two days ago. */
    static String customerWithInvoices() {
        String id = addCustomer("أحمد");
        long now = System.currentTimeMillis();
        // The older invoice: total 100 with 40 paid, leaving 60; the next line adds 50 with
        // nothing paid.
        db().insertCustomerInvoice(id, "" + (now - 2 * DAY), "100", "40", "0", "40", "0", "", "");
        db().insertCustomerInvoice(id, "" + (now - DAY), "50", "0", "0", "0", "0", "", "");
        return id;
    }

    static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
    }

    @Test
    public void customersAreAddedSearchedEditedAndDeleted() {
        Add_new_customer a = Robolectric.buildActivity(Add_new_customer.class).setup().get();
        // Saving with no name is refused.
        a.saveOnClick(null);
        assertEquals("ادخل اسم العميل", ShadowToast.getTextOfLatestToast());
        addCustomer("أحمد");
        addCustomer("محمود");
        // A second customer with an existing name is refused, so the list below still holds two.
        addCustomer("أحمد");
        assertEquals("هذا العميل موجود بالفعل", ShadowToast.getTextOfLatestToast());
        Show_customers s = Robolectric.buildActivity(Show_customers.class).setup().get();
        ListView list = s.findViewById(R.id.list_id);
        assertEquals(2, list.getAdapter().getCount());
        ((TextView) s.findViewById(R.id.search_auto_id)).setText("مح");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // The list click stores the customer's name, not an id, as the selection
        // Edit_customer_info reads.
        assertEquals("محمود", gv().getSelectedId());
        Edit_customer_info e = Robolectric.buildActivity(Edit_customer_info.class).setup().get();
        assertEquals("القاهرة", ((TextView) e.findViewById(R.id.input_tagerAdress_id)).getText().toString());
        ((EditText) e.findViewById(R.id.input_tagerPhone_id)).setText("0122");
        e.saveOnClick(null);
        // In getCustomerInfo the address is at index 2 and the phone at index 3.
        ArrayList<String> info = db().getCustomerInfo("محمود");
        assertEquals("0122", info.get(3));
        assertEquals("القاهرة", info.get(2));
        e = Robolectric.buildActivity(Edit_customer_info.class).setup().get();
        e.clearOnClick(null);
        // Clearing asks for confirmation, and OK deletes only the selected customer.
        click(ShadowDialog.getLatestDialog(), R.id.bOk);
        assertFalse(db().getCustomerNames().contains("محمود"));
        assertTrue(db().getCustomerNames().contains("أحمد"));
    }

    @Test
    public void unpaidInvoicesArePaidInPart() {
        String id = customerWithInvoices();
        db().setDetailsFlags(false, true, false, false, false);
        Customer_remain b = Robolectric.buildActivity(Customer_remain.class).setup().get();
        ListView debtors = b.findViewById(R.id.list_id);
        assertEquals("أحمد", ((TextView) debtors.getAdapter().getView(0, null, debtors).findViewById(R.id.tv_01a1)).getText().toString());
        shadowOf(debtors).performItemClick(0);
        assertEquals(Customers_remain_invoices.class.getName(), shadowOf(b).getNextStartedActivity().getComponent().getClassName());
        Customers_remain_invoices r = Robolectric.buildActivity(Customers_remain_invoices.class).setup().get();
        ListView list = r.findViewById(R.id.times_records_list);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the invoice with 60 remaining (100 − 40), as the dialog shows.
        shadowOf(list).performItemClick(0);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("60", ((TextView) d.findViewById(R.id.cost_text_value)).getText().toString());
        ((EditText) d.findViewById(R.id.transaction_rate_edit)).setText("70");
        click(d, R.id.ok_pay_ck_button);
        assertEquals("المبلغ المدفوع اكبر من المبلغ المتبقى", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.transaction_rate_edit)).setText("60");
        click(d, R.id.ok_pay_ck_button);
        // Paying the full 60 settles that invoice, leaving the 50 one as the total due; the wallet
        // rises to 60 and one ledger entry is written.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("50", db().getCustomerTotalDue(id));
        assertEquals("60", db().getSpare2Setting());
        assertEquals(1, db().getItemLedger(id).size());
    }

    @Test
    public void vouchersMoveTheWalletAndAreEditedAndDeleted() throws Exception {
        String id = addCustomer("أحمد");
        db().setDetailsFlags(false, true, false, false, false);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CustomerAccounts.class).putExtra("name", "أحمد").putExtra("id", id);
        CustomerAccounts c = Robolectric.buildActivity(CustomerAccounts.class, i).setup().get();
        c.showNewEntryForm();
        ((EditText) c.findViewById(R.id.amount)).setText("80");
        // A receipt of 80 raises both the wallet and the customer's credit to 80; the payment of
        // 30 below brings both to 50.
        c.addCashTo(null);
        c.save(null);
        assertEquals("80", db().getSpare2Setting());
        assertEquals(80, db().getCustomerBalance2(id), 0.001);
        c.showNewEntryForm();
        ((EditText) c.findViewById(R.id.amount)).setText("30");
        c.addCashIn(null);
        c.save(null);
        assertEquals("50", db().getSpare2Setting());
        assertEquals(50, db().getCustomerBalance2(id), 0.001);
        ListView list = c.findViewById(R.id.lvEmp);
        assertEquals(2, list.getAdapter().getCount());
        // edit the receipt 80 -> 100, then delete the payment of 30
        new EntryMenuListener(c, 1).onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.editSN));
        ((EditText) c.findViewById(R.id.amount)).setText("100");
        c.save(null);
        assertEquals("70", db().getSpare2Setting());
        assertEquals(70, db().getCustomerBalance2(id), 0.001);
        // Deleting the 30 payment at position 0 returns it: 70 + 30 = 100, leaving one ledger
        // entry.
        new EntryMenuListener(c, 0).onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.delete));
        click(ShadowDialog.getLatestDialog(), R.id.confirmButton);
        assertEquals("100", db().getSpare2Setting());
        assertEquals(100, db().getCustomerBalance2(id), 0.001);
        assertEquals(1, db().getItemLedger(id).size());
        // The shop name set here is what the printed voucher's header must contain.
        db().setDetailsSpare1("Nile Shop");
        new EntryMenuListener(c, 0).onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.printSN));
        // The PDF path is built from the app name, the Reports folder and the voucher's title and
        // number.
        File pdf = new File(c.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS), c.getString(R.string.app_name) + "/Reports/سند قبض من عميل سند قبض: 1.pdf");
        String text = com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(new com.itextpdf.text.pdf.PdfReader(pdf.getPath()), 1);
        assertTrue(text, text.contains("Nile Shop") && text.matches("(?s).*Page 1 of\\s*1.*")); // the shop header and page footer
        // the pay arrow pays a later invoice out of his credit of 100
        db().insertCustomerInvoice(id, "" + System.currentTimeMillis(), "60", "0", "0", "0", "0", "", "");
        // The new 60 invoice is paid from the credit of 100, so nothing is due and 40 credit
        // remains.
        c.payArrow(null);
        assertEquals("0", db().getCustomerTotalDue(id));
        assertEquals(40, db().getCustomerBalance2(id), 0.001);
    }

    /** What a customer owes: unpaid invoices less his vouchers, the same on the account screen and the statement. */
    @Test
    public void balanceFollowsInvoicesVouchersAndDeletes() {
        String id = customerWithInvoices();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CustomerAccounts.class).putExtra("name", "أحمد").putExtra("id", id);
        CustomerAccounts c = Robolectric.buildActivity(CustomerAccounts.class, i).setup().get();
        // Both views start from the 110 owed on the seeded invoices.
        assertEquals("110", ((TextView) c.findViewById(R.id.limits)).getText().toString());
        assertEquals("110.00", ((TextView) c.findViewById(R.id.difference)).getText().toString());
        c.showNewEntryForm();
        ((EditText) c.findViewById(R.id.amount)).setText("30");
        c.addCashTo(null);
        // A receipt of 30 cuts what is owed to 80, and the figure turns red.
        c.save(null);
        TextView diff = c.findViewById(R.id.difference);
        assertEquals("80.00", diff.getText().toString());
        assertEquals(c.getResources().getColor(R.color.holo_red_dark), diff.getCurrentTextColor());
        c.openReport();
        Report1 r = Robolectric.buildActivity(Report1.class).setup().get();
        // The statement screen shows the same net 80 as the account screen.
        assertEquals("المبلغ الصافي:  80   (عليه)", ((TextView) r.findViewById(R.id.total_net_depit)).getText().toString());
        new EntryMenuListener(c, 0).onMenuItemClick(new org.robolectric.fakes.RoboMenuItem(R.id.delete));
        click(ShadowDialog.getLatestDialog(), R.id.confirmButton);
        // Deleting the receipt restores the full 110.
        assertEquals("110.00", diff.getText().toString());
    }

    @Test
    public void statementShowsThePeriodAndExportsPdf() {
        String id = customerWithInvoices();
        // A 20 voucher against the two invoices: 110 − 20 = 90 owed.
        db().addSaleRecord(id, "", "0", "20", "" + System.currentTimeMillis(), "دفعة");
        gv().setSelectedKey(id);
        gv().setSelectedName("أحمد");
        // A lifetime period puts every record in the list, so the total below is read before the
        // period changes.
        gv().setReportPeriod("lifeTime");
        gv().setSelectedItems(new ArrayList());
        Report1 r = Robolectric.buildActivity(Report1.class).setup().get();
        ListView list = r.findViewById(R.id.lunch_table);
        assertEquals(3, list.getAdapter().getCount()); // two invoices (each with what was paid at the sale) and the voucher
        String owes = ((TextView) r.findViewById(R.id.total_net_depit)).getText().toString();
        // yesterday: the older invoice (100, 40 paid) goes into the opening balance
        r.findViewById(R.id.title3).performClick();
        android.widget.PopupMenu p = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // Choosing yesterday leaves one row in the list, and the older invoice's 60 remaining
        // moves into the opening balance.
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(R.id.yestarday));
        assertEquals(1, list.getAdapter().getCount());
        String opening = ((TextView) r.findViewById(R.id.opening_debit)).getText().toString();
        // Exports the statement, and the file name must start with the statement title and the
        // customer's name.
        r.exportStatement();
        File dir = new File(r.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS), r.getString(R.string.app_name) + "/Reports");
        assertTrue(dir.list()[0].startsWith("كشف حساب (أحمد)"));
        // what he owes stands on his debit side ("عليه")
        assertEquals("المبلغ الصافي:  90   (عليه)", owes);
        assertEquals("60", opening);
    }
}
