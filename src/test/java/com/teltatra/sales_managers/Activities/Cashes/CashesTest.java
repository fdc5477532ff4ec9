/*
 * Robolectric test of expenses that tracks the wallet balance (read through getSpare2Setting)
 * through each step. Cash saves expenses, Show_cashes lists and searches them, and EditCash
 * changes them, while a row's popup menu opens the edit screen or deletes. The wallet starts at
 * 100 and each assertion follows it: saves subtract, edits move it by the difference, and deletes
 * give the amount back. The steps share one database and run in order, so each expected value
 * depends on the previous ones.
 */
package com.teltatra.sales_managers.Activities.Cashes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.PopupMenu;

import com.teltatra.sales_managers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.database.StoreDatabase;

@RunWith(RobolectricTestRunner.class)
public class CashesTest {

    /**
     * Clicks a row built by the adapter's own getView, then triggers the chosen item on the popup
     * menu the click opened; a row click that opens no PopupMenu makes getLatestPopupMenu return
     * nothing useful.
     */
    static void rowMenu(Show_cashes s, int position, int item) {
        s.cashListView.performItemClick(s.cashListView.getAdapter().getView(position, null, s.cashListView), position, 0);
        PopupMenu p = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(p).getOnMenuItemClickListener().onMenuItemClick(p.getMenu().findItem(item));
    }

    static void expense(Cash c, String name, String amount) {
        c.cashName_editText.setText(name);
        c.cashValue_editText.setText(amount);
        c.save(null);
    }

    @Test
    public void expensesAddListEditDeleteWithWallet() {
        StoreDatabase db = new StoreDatabase(RuntimeEnvironment.getApplication());
        // With the fifth flag set and the wallet at 100, expenses are charged to the wallet: 100 −
        // 30 − 20 = 50 after the two saves below.
        db.setDetailsFlags(false, false, false, false, true);
        db.setDetailsSpare2("100");
        Cash c = Robolectric.buildActivity(Cash.class).setup().get();
        // An empty amount is refused with a toast and nothing is saved.
        expense(c, "كهرباء", "");
        assertEquals("ادخل المبلغ", ShadowToast.getTextOfLatestToast());
        expense(c, "كهرباء", "30");
        assertEquals("تم حفظ المصروف", ShadowToast.getTextOfLatestToast());
        expense(c, "ايجار", "20");
        assertEquals("50", db.getSpare2Setting());
        assertEquals("1", db.getCashRecord("1").get(1).value);

        ActivityController<Show_cashes> sc = Robolectric.buildActivity(Show_cashes.class).setup();
        Show_cashes s = sc.get();
        assertEquals(2, s.cashes.size());
        // A name fragment filters the list to the one matching expense.
        s.searchInput.setText("كه");
        s.add(null);
        assertEquals(1, s.cashes.size());
        s.searchDate(null);
        Calendar now = Calendar.getInstance();
        ((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_picker)).updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        ((Button) ShadowDialog.getLatestDialog().findViewById(R.id.green_dialogue_button)).performClick();
        s.add(null);
        assertEquals(2, s.cashes.size());
        s.searchId(null);
        s.searchInput.setText("كه");
        s.add(null);
        rowMenu(s, 0, R.id.command_edit);
        assertEquals(EditCash.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        EditCash e = Robolectric.buildActivity(EditCash.class).setup().get();
        assertEquals("كهرباء", e.cashName_editText.getText().toString());
        e.cashValue_editText.setText("40");
        e.save(null);
        // Raising the first expense from 30 to 40 takes 10 more from the wallet: 50 − 10 = 40.
        assertEquals("40", db.getCashRecord("1").get(0).amount);
        assertEquals("40", db.getSpare2Setting());
        // a cleared amount is saved as the field's hint, 0, and the wallet gets the 40 back
        e = Robolectric.buildActivity(EditCash.class).setup().get();
        e.cashValue_editText.setText("");
        e.save(null);
        assertEquals("0", db.getCashRecord("1").get(0).amount);
        assertEquals("80", db.getSpare2Setting());

        // Pausing and resuming reloads the list from the database, after which the edited expense
        // sits at index 1.
        sc.pause().resume();
        assertEquals("كهرباء", s.cashes.get(1).name);
        rowMenu(s, 1, R.id.command_delete);
        Dialog d = ShadowDialog.getLatestDialog();
        ((Button) d.findViewById(R.id.green_dialogue_button)).performClick();
        assertEquals("تم حذف كهرباء", ShadowToast.getTextOfLatestToast());
        // The deleted expense had been cut to 0, so deleting it leaves the wallet at 80.
        assertEquals("80", db.getSpare2Setting());
        assertEquals(1, s.cashes.size());
        // The deleted expense's record is gone from the database.
        assertTrue(db.getCashRecord("1").isEmpty());
    }
}
