/*
 * Checks the Manage screen and the reports it opens against sales, a return, purchases and
 * expenses that are seeded before each test. Each screen test picks a period by clicking the
 * period button and calling the popup's listener with one menu item. It then reads figures from
 * TextViews or from the Report list adapter. The report test calls every launcher by reflection
 * and answers its name dialog when the table gives a name. It replays the started intent into
 * Report, checks rows, footer and first row, and checks that exporting adds a file. The last test
 * checks the database totals and profit rows without any screen.
 */
package com.teltatra.sales_managers.Activities.ManageAccounts;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.teltatra.sales_managers.Activities.Main.WalletMove;
import com.teltatra.sales_managers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

import app.database.StoreDatabase;
import app.model.InvoiceItem;
import app.model.InvoiceRow;

@RunWith(RobolectricTestRunner.class)
public class ManageTest {
    @org.junit.Rule public tests.FreshRoots roots = new tests.FreshRoots();
    StoreDatabase db;
    /**
     * Formatted with an English locale so the digits are ASCII, and the report test can replace
     * this string with "D" so its expected first rows hold no run date.
     */
    String today = new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(new java.util.Date());
    /**
     * Both are epoch milliseconds as strings; the long literal keeps 40 days (3,456,000,000 ms)
     * from overflowing int arithmetic.
     */
    String now = "" + System.currentTimeMillis(), old = "" + (System.currentTimeMillis() - 40 * 86400000L);

    /** Two sales today and one forty days ago, two purchases, a return and two expenses today. */
    @Before
    public void data() {
        db = new StoreDatabase(RuntimeEnvironment.getApplication());
        db.insertItem("شاي", "111", "مشروبات", "", "10", "5", "8", "", "");
        db.insertItem("سكر", "222", "تموين", "", "20", "3", "4", "", "");
        db.addCustomer("أحمد", "", "", "", "", "");
        // First sale today, for customer id "1": its 20 is 2 tea at 8 plus 1 of the second item at
        // 4.
        db.insertCustomerInvoice("1", now, "20", "18", "2", "18", "0", "", "");
        // The fourth argument matches the invoice number and the fifth the unit cost, so today's
        // sales cost 2*5 + 1*3 + 3*5 = 28.
        db.insertSell("شاي", "2", "8", "1", "5", now, "");
        db.insertSell("سكر", "1", "4", "1", "3", now, "");
        // Walk-in sale of 3 tea at 8 = 24, making today's sales 20 + 24 = 44.
        db.insertCustomerInvoice("", now, "24", "24", "0", "24", "0", "", "");
        db.insertSell("شاي", "3", "8", "2", "5", now, "");
        // Sale dated 40 days back, counted only in lifetime and custom-range figures and listed as
        // unpaid invoice 3.
        db.insertCustomerInvoice("1", old, "8", "0", "0", "0", "0", "", "");
        db.insertSell("شاي", "1", "8", "3", "5", old, "");
        // Return of 1 tea at 8 with cost 5, which takes 8 off sales and 5 off cost.
        db.insertCustomerReturn("", now, "8", "8", "0", "0", "0", "", "");
        db.insertSellReturn("شاي", "1", "8", "1", "5", now, "", "0");
        db.insertTager("الشركة", "", "", "", "", "");
        // Purchases of 10 tea at 5 = 50 paid in full and 10 of the second item at 3 = 30 with 10
        // paid, leaving the 20 owed that the buysRemainInvoice row shows.
        db.insertInvoice("1", now, "50", "50", "50", "");
        db.insertBuy("شاي", "10", "5", "1", "", now);
        db.insertInvoice("1", now, "30", "10", "10", "");
        db.insertBuy("سكر", "10", "3", "2", "", now);
        // The two expenses, 15 and 20, give the 35 shown by the expense figure and the cash
        // reports.
        db.addCash("كهرباء", "15", now);
        db.addCash("ايجار", "20", now);
    }

    /**
     * Reads a TextView's text by id from either a Manage or a Report activity.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds Manage, runs queued main-looper work, then opens the period popup and selects the
     * given item by calling the popup's click listener with it.
     */
    Manage manage(int periodItem) {
        Manage m = Robolectric.buildActivity(Manage.class).setup().get();
        ShadowLooper.idleMainLooper();
        m.findViewById(R.id.period_button_00fa).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(periodItem));
        return m;
    }

    @Test
    public void manageShowsTheSummaryAndThePeriodFigures() {
        Manage m = manage(R.id.id_0389);
        assertEquals("اليوم", text(m, R.id.period_label_00fd));
        // 44 is today's sales; 52 adds the 8 from the sale dated 40 days back.
        assertEquals("44", text(m, R.id.firstValue));
        assertEquals("0", text(m, R.id.secondValue));
        assertEquals("44", text(m, R.id.thirdValue));
        assertEquals("52", text(m, R.id.fifthValue));
        // Called with a null view; idling lets queued main-thread work fill the figures before
        // they are read.
        m.onClick_moving(null);
        ShadowLooper.idleMainLooper();
        // sales 44 at cost 28, one returned at 8 (cost 5), discount 2, expenses 35
        assertEquals("44", text(m, R.id.totalText));
        assertEquals("8", text(m, R.id.changeText));
        // Gross 13.00 is sales 44 less returned 8 less net cost 23 (28 less returned 5); profit
        // 11.00 then takes off the discount of 2.
        assertEquals("13.00", text(m, R.id.grossText));
        assertEquals("2.00", text(m, R.id.savingsText));
        assertEquals("11.00", text(m, R.id.profitText));
        assertEquals("35", text(m, R.id.expValueText));
        assertEquals("-22.00", text(m, R.id.netTotlText));
        // Switching this screen's own period to yesterday finds no sales, so the total falls to 0.
        m.findViewById(R.id.btnPeriod).performClick();
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(R.id.yesterday));
        assertEquals("أمس", text(m, R.id.periodText));
        assertEquals("0", text(m, R.id.totalText));
        m.walletMoveBt(null);
        assertEquals(WalletMove.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    /** Each launcher, the name its dialog takes (or null), the rows Report lists, its footer and its first row (date column left out). */
    static final Object[][] KINDS = {
        {"sellsDetals", null, 4, "الاجمالى =    52 - خصومات 2 = 50", "فاتورة رقم: 1|شاي|16 |2|8"}, {"sellsAll", null, 2, null},
        {"sellsItem", null, 2, null, "|مشروبات|48 ||6"}, {"sellsRemainInvoice", null, 1, null, "فاتورة رقم: 3|أحمد|8 |8|0"}, {"sellsInvoices", null, 3, null},
        {"profitsDetals", null, 2, "الاجمالى =    19 - خصومات 2 = 17", "الكمية المباعة: 6|شاي|18 |48|30"},
        {"profitsAll", null, 3, null, "|اجمالى المشتريات|28 ||"}, {"profitsItems", null, 2, null, "6|شاي|60 %|48|18"}, {"customersRemain", null, 1, null},
        {"customersInvoices", "أحمد", 2, null, "D|فاتورة رقم: 1|18 |فاتورة مسددة|"},
        {"customersItems", "أحمد", 2, "الاجمالى =    28 - خصومات 2 = 26", "|شاي|24 ||3"}, {"tagersRemain", null, 1, null},
        {"tagersInvoices", "الشركة", 2, null, "D|فاتورة رقم: 1|50 |فاتورة مسددة|"}, {"tagersItems", "الشركة", 2, "الاجمالى =    80 ", "|شاي|50 ||10"},
        {"buysDetals", null, 2, "الاجمالى =    80 ", "فاتورة رقم: 1|شاي|50 |10|5"}, {"buysAll", null, 2, null, "|شاي|50 |10|5"},
        {"buysitem", null, 2, null, "|شاي|50 ||10"}, {"buysRemainInvoice", null, 1, null, "فاتورة رقم: 2|الشركة|20 |30|10"}, {"buysInvoices", null, 2, null},
        {"storeAll", null, 2, "تكلفة المنتجات بالمخزن = 110 "}, {"storeAll2", null, 2, "اجمالى بيع المنتجات بالمخزن = 160 "},
        {"storeChangeCost", "شاي", 1, null, "بتاريخ: D|5 |"}, {"cashsDetals", null, 2, "الاجمالى = 35.0 ", "D|كهرباء|15 ||"}, {"cashsAll", null, 2, "الاجمالى = 35.0 "}};

    @Test
    public void everyReportKindShowsItsFiguresAndExportsPdf() throws Exception {
        // A wider period: the sellsDetals footer of 52 and invoice 3 in sellsRemainInvoice show
        // the 40-day-old sale is included.
        Manage m = manage(R.id.id_01b3);
        // Running count of exported files, which each export must raise.
        int files = 0;
        for (Object[] k : KINDS) {
            // Each launcher is a public method taking a View, found by name and invoked with null.
            Manage.class.getMethod((String) k[0], View.class).invoke(m, (View) null);
            // Launchers with a name in the table first show a dialog; typing the name and
            // confirming starts Report.
            if (k[1] != null) {
                Dialog d = ShadowDialog.getLatestDialog();
                ((TextView) d.findViewById(R.id.ed_0190)).setText((String) k[1]);
                d.findViewById(R.id.confirm_button_0077).performClick();
            }
            Intent i = shadowOf(m).getNextStartedActivity();
            Report r = Robolectric.buildActivity(Report.class, i).setup().get();
            // Report finishing at setup means it refused the request; the latest toast goes into
            // the message to show why.
            assertFalse(k[0] + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), r.isFinishing());
            assertEquals((String) k[0], (int) (Integer) k[2], ((ListView) r.findViewById(R.id.layout_listView)).getAdapter().getCount());
            if (k[3] != null) assertEquals((String) k[0], k[3], text(r, R.id.text_total));
            // The first row is an InvoiceRow or an InvoiceItem; its fields are joined by "|" and
            // compared with the table's fifth column, with today's date replaced by D.
            Object o = ((ListView) r.findViewById(R.id.layout_listView)).getAdapter().getItem(0);
            String[] f = o instanceof InvoiceRow ? new String[]{((InvoiceRow) o).first, ((InvoiceRow) o).second, ((InvoiceRow) o).third, ((InvoiceRow) o).fifth, ((InvoiceRow) o).sixth}
                    : new String[]{((InvoiceItem) o).first, ((InvoiceItem) o).second, ((InvoiceItem) o).third};
            if (k.length > 4) assertEquals((String) k[0], k[4], String.join("|", f).replace(today, "D"));
            // Export writes under the app name and Reports in the app's Documents folder, so the
            // file count there must grow on every pass.
            r.exportCurrentReport();
            File dir = new File(r.getExternalFilesDir(android.os.Environment.DIRECTORY_DOCUMENTS), r.getString(R.string.app_name) + "/Reports");
            assertTrue((String) k[0], dir.list().length > files);
            files = dir.list().length;
        }
    }

    @Test
    public void periodsKeepTheirInvoicesAndProfitIsSalesLessCostsReturnsAndExpenses() {
        // The same figures as the screen: 44 today, nothing yesterday, 52 lifetime.
        assertEquals("44", db.getTotalsSummary("today", null).get(0));
        assertEquals("0", db.getTotalsSummary("yesterday", null).get(0));
        assertEquals("52", db.getTotalsSummary("lifeTime", null).get(0));
        ArrayList<Calendar> range = new ArrayList<>();
        // A custom range from 41 to 39 days ago holds only the 40-day-old sale of 8.
        for (int days : new int[]{-41, -39}) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, days);
            range.add(c);
        }
        assertEquals("8", db.getTotalsSummary("custom", range).get(0));
        ArrayList<String> r = new ArrayList<>();
        // Amounts are trimmed because report cells carry a trailing space, as in "16 " in KINDS.
        for (Object o : db.getProfitReport("today", null, "")) r.add(((app.model.InvoiceRow) o).amount.trim());
        // cost 28 - returned cost 5, sales 44 - returned 8, net profit = sales 44 - returned 8 - (cost 28 - returned cost 5) - discount 2 - expenses 35
        assertEquals("[23, 36, -24]", r.toString());
    }
}
