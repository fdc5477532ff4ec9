/*
 * Follows the trial and activation state kept in detailsSpare4 across repeated MainActivity
 * starts, and checks the activation dialog's payment check. Each start() clears Robolectric's
 * dialog record and builds a fresh activity on the same database, so the string one start writes
 * is what the next start reads.
 */
package com.teltatra.sales_managers.Activities.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;

import com.teltatra.sales_managers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.database.StoreDatabase;

@RunWith(RobolectricTestRunner.class)
public class TrialTest {
    /**
     * One day in milliseconds, used to move the stored trial start back in time.
     */
    static final long DAY = 24L * 60 * 60 * 1000;

    MainActivity start() {
        ShadowDialog.reset();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    boolean activationDialogShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The activation dialog is told apart from other dialogs by its btnCheckPay button.
        return d != null && d.isShowing() && d.findViewById(R.id.btnCheckPay) != null;
    }

    @Test
    public void trialRunsFromTheFirstCheckToNagToBlocked() {
        StoreDatabase db = new StoreDatabase(start());
        // The first start leaves the field empty; the timestamp appears only on the second start.
        assertEquals("", db.getDetailsSpare4());
        start();
        long t0 = Long.parseLong(db.getDetailsSpare4());
        assertTrue(Math.abs(System.currentTimeMillis() - t0) < DAY);
        // the test moves the clock: the stored start lies 31 days back
        db.setSpare4("" + (t0 - 31 * DAY));
        start();
        // With the start 31 days back, a start appends "##0" to the stored time, and the start
        // after that shows the activation dialog and raises the counter to 1.
        assertEquals((t0 - 31 * DAY) + "##0", db.getDetailsSpare4());
        start();
        assertTrue(activationDialogShown());
        assertEquals((t0 - 31 * DAY) + "##1", db.getDetailsSpare4());
        db.setSpare4((t0 - 81 * DAY) + "##5");
        MainActivity blocked = start();
        // With the start 81 days back, the whole field is replaced by "non".
        assertEquals("non", db.getDetailsSpare4());
        db.setSpare4(System.currentTimeMillis() + "##801"); // 800 starts end it too
        start();
        assertEquals("non", db.getDetailsSpare4());
        ShadowDialog.reset();
        blocked.sell(null);
        // Once blocked, a module button starts no screen and shows the activation dialog instead.
        assertNull(shadowOf(blocked).getNextStartedActivity());
        assertTrue(activationDialogShown());
    }

    @Test
    public void activationDialogCheckFindsNoPaymentAndRefusesToContinue() throws Exception {
        MainActivity act = start();
        act.showActivationDialog();
        Dialog d = ShadowDialog.getLatestDialog();
        Button check = d.findViewById(R.id.btnCheckPay);
        check.performClick();
        // The check's result arrives later, so the loop waits up to 60 times 100 ms, idling the
        // main looper each time so posted updates reach the button.
        for (int i = 0; i < 60 && !check.getText().toString().equals("لم يتاكد الدفع"); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("لم يتاكد الدفع", check.getText().toString());
        // billingState 1 goes with the unconfirmed payment shown on the button.
        assertEquals(1, act.billingState);
        d.findViewById(R.id.continuing_activation_btn).performClick();
        assertEquals("يجب تاكيد الدفع اولا", ShadowToast.getTextOfLatestToast());
        // Continuing without a confirmed payment leaves the status empty, so nothing is activated.
        assertEquals("", new StoreDatabase(act).getDetailsStatus());
    }
}
