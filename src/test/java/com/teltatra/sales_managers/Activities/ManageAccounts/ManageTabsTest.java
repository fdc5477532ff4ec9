/*
 * Fills one day's sales and one purchase, then opens the accounts screen and checks its profit
 * figures, purchase totals and two top-item lists. Profit and purchase figures come from the
 * screen's text views. The top items come from the first row of a list inside each report
 * fragment, found by first().
 */
package com.teltatra.sales_managers.Activities.ManageAccounts;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.teltatra.sales_managers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.database.StoreDatabase;
import app.report2.TopProfitProductsFragment;
import app.report2.TopSellingProductsFragment;

@RunWith(RobolectricTestRunner.class)
public class ManageTabsTest {
    static String first(Manage m, Class<?> page) {
        // Matches the exact fragment class and returns the first adapter item of its topItemsList,
        // or null when no attached fragment has that class.
        for (Fragment f : m.getSupportFragmentManager().getFragments())
            if (f.getClass() == page) return (String) ((ListView) f.getView().findViewById(R.id.topItemsList)).getAdapter().getItem(0);
        return null;
    }

    @Test
    public void tabsShowProfitPurchasesAndTopItems() {
        StoreDatabase db = new StoreDatabase(RuntimeEnvironment.getApplication());
        // Every row carries this same time, so all of it counts as today and none as yesterday.
        String now = "" + System.currentTimeMillis();
        db.insertCustomerInvoice("", now, "24", "24", "0", "24", "0", "", "");
        // Reading the second and third sell arguments as quantity and price and the fifth as cost,
        // the three rows give 2×10+4+5×4 = 44 in sales at 2×5+3+5×3 = 28 cost.
        db.insertSell("شاي", "2", "10", "1", "5", now, "");
        db.insertSell("سكر", "1", "4", "1", "3", now, "");
        db.insertCustomerInvoice("", now, "20", "20", "0", "20", "0", "", "");
        db.insertSell("سكر", "5", "4", "2", "3", now, "");
        db.insertTager("الشركة", "", "", "", "", "");
        db.insertInvoice("1", now, "50", "30", "30", "");
        db.insertBuy("شاي", "10", "5", "1", "", now);
        Manage m = Robolectric.buildActivity(Manage.class).setup().get();
        ((ViewPager) m.findViewById(R.id.top_pager_03b3)).setCurrentItem(3);
        m.onClick_moving(null);
        // Moving the pager and idling the looper lets the pages and their lists load before they
        // are read.
        ShadowLooper.idleMainLooper();
        // sales 44 at cost 28: profit 16 today, this month and in all
        assertEquals("16", ((TextView) m.findViewById(R.id.profitToday)).getText().toString());
        // Yesterday's profit is 0 because every row is stamped now.
        assertEquals("0", ((TextView) m.findViewById(R.id.profitYesterday)).getText().toString());
        assertEquals("16", ((TextView) m.findViewById(R.id.profitLifetime)).getText().toString());
        assertEquals("50", ((TextView) m.findViewById(R.id.buysTotalText)).getText().toString());
        // The purchase invoice of 50, with 30 in its next field, leaves the 20 shown as the rest.
        assertEquals("20", ((TextView) m.findViewById(R.id.buysRestText)).getText().toString());
        m.findViewById(R.id.btnBuysPeriod).performClick();
        android.widget.PopupMenu p = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu();
        // Choosing yesterday in the period popup recomputes the purchase total, which is 0 for the
        // same reason.
        org.robolectric.Shadows.shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(R.id.yesterday));
        assertEquals("0", ((TextView) m.findViewById(R.id.buysTotalText)).getText().toString());
        // The item sold in 1 + 5 units leads by quantity with 6, against 2 for the other; by
        // profit the other leads with 2 × (10 − 5) = 10, against 6 × (4 − 3) = 6.
        assertEquals("سكر : 6", first(m, TopSellingProductsFragment.class));
        assertEquals("شاي : 10", first(m, TopProfitProductsFragment.class));
    }
}
