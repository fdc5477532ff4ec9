/*
 * Robolectric tests that drive the four activation screens with no reachable server and check that
 * each refused step leaves the screen's labels and the stored status as they were. Each test
 * builds its activity with setup(), fills fields through type, and calls the click handler
 * directly with a null view. It then asserts on button text, the latest toast or StoreDatabase.
 * The first test polls the main looper because the payment check finishes asynchronously.
 */
package com.teltatra.sales_managers.Activities.Active;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.teltatra.sales_managers.Classes.Global_Varible;
import com.teltatra.sales_managers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.database.StoreDatabase;

@RunWith(RobolectricTestRunner.class)
public class ActiveTest {

    /**
     * Casts the view found by id to EditText, so an id that names another kind of view throws
     * ClassCastException.
     */
    static void type(android.app.Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    @Test
    public void activeAppShowsNoAccountAndThePaymentCheckFindsNothing() throws Exception {
        Active_app a = Robolectric.buildActivity(Active_app.class).setup().get();
        assertEquals(a.getString(R.string.not_sign_in), ((TextView) a.findViewById(R.id.emailText)).getText().toString());
        a.signUp(null);
        Dialog d = ShadowDialog.getLatestDialog();
        Button check = d.findViewById(R.id.signIn);
        check.performClick();
        // Polls at most 60 times with a 100 ms sleep, about six seconds, idling the main looper
        // each time so results posted back to it run; it stops once activationState leaves 0.
        for (int i = 0; i < 60 && a.activationState == 0; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("لم يتاكد الدفع", check.getText().toString());
        // Pressing this button before the payment check succeeds should only raise a toast.
        d.findViewById(R.id.spareActBut2).performClick();
        assertEquals("يجب تاكيد الدفع اولا", ShadowToast.getTextOfLatestToast());
        // Checked through the intent the shadow recorded, not by actually starting Active_app4.
        a.pastActiveBt(null);
        assertEquals(Active_app4.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activationByCodeIsRefusedByTheServer() {
        ((Global_Varible) RuntimeEnvironment.getApplication()).setActivationCode("###");
        Active_app2 a = Robolectric.buildActivity(Active_app2.class).setup().get();
        assertFalse(((TextView) a.findViewById(R.id.codeView)).getText().toString().isEmpty());
        type(a, R.id.entryField, "123456");
        a.activeBt(null);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals("تفعيل التطبيق", ((Button) a.findViewById(R.id.activeBt)).getText().toString());
        // An empty status shows the refused activation wrote nothing.
        assertEquals("", new StoreDatabase(a).getDetailsStatus());
    }

    @Test
    public void creatingTheAccountIsRefused() {
        Active_app3 a = Robolectric.buildActivity(Active_app3.class).setup().get();
        a.connect(null);
        assertEquals("ادخل الايميل", ShadowToast.getTextOfLatestToast());
        type(a, R.id.email, "shop@example.com");
        type(a, R.id.password, "secret1");
        type(a, R.id.passwordinp2, "secret1");
        a.connect(null);
        // The submit button reads its idle label once the refused request returns.
        assertEquals("تسجيل", ((Button) a.findViewById(R.id.submitting2)).getText().toString());
        assertEquals("", new StoreDatabase(a).getDetailsSpare4());
    }

    @Test
    public void movingTheActivationSignInIsRefused() {
        Active_app4 a = Robolectric.buildActivity(Active_app4.class).setup().get();
        type(a, R.id.email_layout, "shop@example.com");
        type(a, R.id.pass_layout, "secret1");
        a.confermClick(null);
        // As with the other screens, the button label and the stored status are both checked after
        // the refusal.
        assertEquals("تجديد التفعيل", ((Button) a.findViewById(R.id.conferm_btn)).getText().toString());
        assertEquals("", new StoreDatabase(a).getDetailsStatus());
    }
}
