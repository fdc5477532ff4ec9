/*
 * Tests the cash wallet screen and its movements screen, working them through their handlers and
 * reading the totals they show. Adding, and deducting after minBt, both go through saveBt with an
 * amount and an account. balance() waits for the shown total to finish loading before reading it.
 * The movements test filters the list, deletes a row through its popup menu and checks the
 * exported PDF for the summary figures.
 */
package com.teltatra.sales_managers.Activities.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltatra.sales_managers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

import app.database.StoreDatabase;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    @org.junit.Rule public tests.FreshRoots roots = new tests.FreshRoots();

    static String balance(Wallet w) throws Exception {
        // Waits while the progress bar is visible, at most 50 times 50 ms, idling the main looper
        // so the posted result can hide it; the text is read even if it never hides.
        for (int i = 0; i < 50 && w.findViewById(R.id.curProgress).getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return ((TextView) w.findViewById(R.id.walletSumTxt)).getText().toString();
    }

    static void entry(Wallet w, String amount, String account) {
        ((EditText) w.findViewById(R.id.floatInput)).setText(amount);
        ((EditText) w.findViewById(R.id.curInput)).setText(account);
        // saveBt reads both fields, so an empty amount is refused with a toast and the balance is
        // unchanged.
        w.saveBt(null);
    }

    @Test
    public void addAndDeductFollowTheBalance() throws Exception {
        Wallet w = Robolectric.buildActivity(Wallet.class).setup().get();
        // A new wallet shows 0.00; every total below carries two decimals.
        assertEquals("0.00", balance(w));
        entry(w, "", "صاحب المحل");
        assertEquals("ادخل المبلغ", ShadowToast.getTextOfLatestToast());
        entry(w, "100", "صاحب المحل");
        assertEquals("100.00", balance(w));
        // minBt switches the next save to a deduction, so 30 taken from 100 leaves 70.00.
        w.minBt(null);
        entry(w, "30", "ايجار");
        assertEquals("تم خصم المبلغ", ShadowToast.getTextOfLatestToast());
        assertEquals("70.00", balance(w));
        // The deduction's account text is kept in the stored wallet details.
        assertTrue(new StoreDatabase(w).getWalletDetails().contains("ايجار"));
        w.onOptionsItemSelected(new RoboMenuItem(R.id.action_manage));
        assertEquals(WalletMove.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void movementsAreFilteredAndDeleted() throws Exception {
        Wallet w = Robolectric.buildActivity(Wallet.class).setup().get();
        entry(w, "100", "صاحب المحل");
        w.minBt(null);
        entry(w, "30", "ايجار");
        w.onOptionsItemSelected(new RoboMenuItem(R.id.action_manage));
        // Built directly, because Robolectric only records the intent from the wallet and does not
        // launch it.
        WalletMove m = Robolectric.buildActivity(WalletMove.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = m.findViewById(R.id.moves_list_01c0);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("100", ((TextView) m.findViewById(R.id.amount_text_0387)).getText().toString());
        // After one add of 100 and one deduction of 30, the two summary fields read 100 and 30.
        assertEquals("30", ((TextView) m.findViewById(R.id.balance_text_0175)).getText().toString());
        Spinner filter = m.findViewById(R.id.filter_spinner_030f);
        filter.setSelection(1);
        ShadowLooper.idleMainLooper();
        // Filter position 1 hides both movements made just now, while position 7 shows both again.
        assertEquals(0, list.getAdapter().getCount());
        filter.setSelection(7);
        ShadowLooper.idleMainLooper();
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Clicking a row opens a popup whose id_0105 item deletes that movement, leaving one row.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.id_0105));
        assertEquals(1, list.getAdapter().getCount());
        m.onOptionsItemSelected(new RoboMenuItem(R.id.id_0255));
        File pdf = new File(m.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), m.getString(R.string.localDirectoryName)
                + "/Reports/حركة الخزينة " + new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()) + ".pdf");
        String text = com.itextpdf.text.pdf.parser.PdfTextExtractor.getTextFromPage(new com.itextpdf.text.pdf.PdfReader(pdf.getPath()), 1);
        // Only page 1 is read; it must hold the amount and balance texts as shown after the
        // deletion.
        assertTrue(text, text.contains(((TextView) m.findViewById(R.id.amount_text_0387)).getText()) && text.contains(((TextView) m.findViewById(R.id.balance_text_0175)).getText()));
    }
}
