/*
 * Exercises the settings screens by calling their handlers directly with a null view, then working
 * the dialog each one opens. Values are read back through StoreDatabase getters or the bridge
 * state, so each test ties one control to the place it fills: currency, shop details, tax switch
 * and rates, wallet flags, logo file, general and print options, and the support link. dialog()
 * and type() act on the newest dialog, so each step must open its dialog before typing into it.
 */
package com.teltatra.sales_managers.Activities.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.teltatra.sales_managers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.database.StoreDatabase;
import app.model.InvoiceRow;
import app.storage.ActivityFileStorage;
import bridge.ActivityBridge;
import status.StatusInfo;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static Dialog dialog() {
        // Robolectric records the last dialog shown, so this answers the one opened by the most
        // recent handler call.
        return ShadowDialog.getLatestDialog();
    }

    static void type(Dialog d, int id, String s) {
        ((EditText) d.findViewById(id)).setText(s);
    }

    @Test
    public void currencyShopDataTaxSwitchAndReceiptDetailsAreStored() {
        Settings s = Robolectric.buildActivity(Settings.class).setup().get();
        StoreDatabase db = new StoreDatabase(s);
        // Handlers take the clicked view, and the tests pass null for it.
        s.pound(null);
        type(dialog(), R.id.poundEditText, "ج.م");
        dialog().findViewById(R.id.okbutton).performClick();
        assertEquals("ج.م", db.getSpare1());
        // The new currency is stored in spare1 and shown on the screen at once, without reopening
        // the activity.
        assertEquals("ج.م", ((TextView) s.findViewById(R.id.poundtext)).getText().toString());
        s.shopDetails(null);
        type(dialog(), R.id.shopnametext, "متجر النور");
        type(dialog(), R.id.shopaddresstext, "شارع النيل");
        type(dialog(), R.id.shoptelephonetext, "0100");
        dialog().findViewById(R.id.okbutton).performClick();
        // Name, address and phone go to three separate detail columns, read back in that order.
        assertEquals(List.of("متجر النور", "شارع النيل", "0100"), List.of(db.getDetailsValue(), db.getDetailText(), db.getDetailsText4()));
        ((CompoundButton) s.findViewById(R.id.tax_switch)).setChecked(true);
        // Switching on stores "1" and also starts TaxSettings; switching off stores an empty
        // string, not "0".
        assertEquals("1", db.getPound7());
        assertEquals(TaxSettings.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        ((CompoundButton) s.findViewById(R.id.tax_switch)).setChecked(false);
        assertEquals("", db.getPound7());
        s.walletSettingBt(null);
        dialog().findViewById(R.id.checkBox21).performClick();
        dialog().findViewById(R.id.checkBox25).performClick();
        dialog().findViewById(R.id.okButton_dialog_change).performClick();
        // Checkboxes 21 and 25 map to flags 0 and 4 of the list from getDetailFlags.
        assertTrue(db.getDetailFlags().get(0));
        assertTrue(db.getDetailFlags().get(4));
    }

    @Test
    public void logoIsPickedSavedAndDeleted() throws Exception {
        Settings s = Robolectric.buildActivity(Settings.class).setup().get();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 bitmap compressed as PNG gives real image bytes for the picker to return.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri pic = Uri.parse("content://gallery/shop.png");
        // The supplier hands out a fresh stream on each open, so the uri can be read more than
        // once.
        shadowOf(s.getContentResolver()).registerInputStreamSupplier(pic, () -> new ByteArrayInputStream(png.toByteArray()));
        s.showLogoDialog(null);
        Dialog d = dialog();
        d.findViewById(R.id.logoImageView).performClick();
        Intent req = shadowOf(s).getNextStartedActivityForResult().intent;
        // The image view starts a picker for result; answering it gives the dialog its picture,
        // but the file is written only on okbutton.
        shadowOf(s).receiveResult(req, Activity.RESULT_OK, new Intent().setData(pic));
        d.findViewById(R.id.okbutton).performClick();
        File logo = new ActivityFileStorage(s).findFile("logo", "logo");
        assertEquals("logo.png", logo.getName());
        assertEquals(png.size(), logo.length());
        s.showLogoDialog(null);
        // In a second dialog the cancel button deletes the saved logo, so findFile then answers
        // null.
        dialog().findViewById(R.id.CancelButton).performClick();
        assertNull(new ActivityFileStorage(s).findFile("logo", "logo"));
        // a picture that can't be read is reported, not shown as saved
        Uri broken = Uri.parse("content://gallery/broken.png");
        shadowOf(s.getContentResolver()).registerInputStreamSupplier(broken, () -> new InputStream() {
            // Every read throws, so the picture can never be loaded; the test expects the failure
            // toast after okbutton.
            public int read() throws IOException { throw new IOException("unreadable"); }
        });
        s.showLogoDialog(null);
        d = dialog();
        d.findViewById(R.id.logoImageView).performClick();
        shadowOf(s).receiveResult(shadowOf(s).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(broken));
        d.findViewById(R.id.okbutton).performClick();
        assertEquals("لم يتم حفظ الشعار", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void taxesAreAddedChosenEditedAndDeleted() {
        TaxSettings t = Robolectric.buildActivity(TaxSettings.class).setup().get();
        StoreDatabase db = new StoreDatabase(t);
        ((CompoundButton) t.findViewById(R.id.taxSwitch)).setChecked(true);
        assertEquals("1", db.getPound7());
        t.addTaxBt(null);
        // An empty name is refused with a toast, and typing then goes on in the latest dialog.
        dialog().findViewById(R.id.okButton).performClick();
        assertEquals("ادخل اسم الضريبة", ShadowToast.getTextOfLatestToast());
        type(dialog(), R.id.taxNameEdit, "القيمة المضافة");
        type(dialog(), R.id.taxAmountEdit, "14");
        dialog().findViewById(R.id.okButton).performClick();
        // The amount is entered as a percent and stored as a fraction: 14 becomes "0.14", while
        // the screen shows "14%".
        assertEquals("0.14", ((InvoiceRow) db.getDetailsSummary().get(0)).rate);
        assertEquals("14%", ((TextView) t.findViewById(R.id.tax1TxtAmount)).getText().toString());
        ((CompoundButton) t.findViewById(R.id.tax1Radio)).setChecked(true);
        // Choosing the first tax's radio stores "11" in pound7 and copies that tax's name and rate
        // into the current spares.
        assertEquals("11", db.getPound7());
        assertEquals(List.of("القيمة المضافة", "0.14"), db.getCurrentDetailSpares());
        t.taxBt1(null);
        type(dialog(), R.id.taxAmountEdit, "15");
        dialog().findViewById(R.id.okButton).performClick();
        // Editing through taxBt1 keeps row 0 and replaces its rate, so 15 gives "0.15".
        assertEquals("0.15", ((InvoiceRow) db.getDetailsSummary().get(0)).rate);
        t.taxBt1(null);
        dialog().findViewById(R.id.closeButton).performClick();
        // The edit dialog's close button clears the tax, leaving row 0 with an empty name.
        assertEquals("", ((InvoiceRow) db.getDetailsSummary().get(0)).name);
        ((CompoundButton) t.findViewById(R.id.qrSwitch)).setChecked(true);
        // Switching QR on only opens a dialog; pound8 stays empty until that dialog is confirmed.
        assertEquals("", db.getPound8());
        type(dialog(), R.id.taxNameEdit, "متجر النور");
        type(dialog(), R.id.taxNumberEdit, "300123");
        dialog().findViewById(R.id.okButton).performClick();
        // The name typed here is read by getDetailsValue, the same getter that returns the shop
        // name in the first test.
        assertEquals(List.of("1", "300123", "متجر النور"), List.of(db.getPound8(), db.getPound9(), db.getDetailsValue()));
    }

    @Test
    public void generalSettingIsStoredThroughTheBridge() {
        GeneralSetting g = Robolectric.buildActivity(GeneralSetting.class).setup().get();
        ((CompoundButton) g.findViewById(R.id.sellPriceSwitch)).setChecked(true);
        // This switch is stored through ActivityBridge rather than a database getter; its state
        // value is a StatusInfo with sellPriceEnabled set.
        assertTrue(((StatusInfo) new ActivityBridge(g).getState().getValue()).sellPriceEnabled);
        g.onPressIsChangeSellPriceForAllItemQuantityDescription(null);
        // The description handler only has to show some dialog.
        assertNotNull(dialog());
    }

    @Test
    public void printSettingsAreStored() {
        PrintSettings p = Robolectric.buildActivity(PrintSettings.class).setup().get();
        StoreDatabase db = new StoreDatabase(p);
        p.usb(null);
        // Choosing USB stores "1" in detailsSpare2 at once.
        assertEquals("1", db.getDetailsSpare2());
        ((Spinner) p.findViewById(R.id.papersizeSpinner)).setSelection(1);
        ((Spinner) p.findViewById(R.id.printmodeSpinner)).setSelection(2);
        // Spinner selection callbacks are posted, so the main looper is idled to run them before
        // the next steps.
        ShadowLooper.idleMainLooper();
        ((CheckBox) p.findViewById(R.id.auotoPring)).setChecked(false);
        p.addNewComment(null);
        ((EditText) p.findViewById(R.id.printcomment)).setText("شكرا لزيارتكم");
        p.onBackPressed();
        // Read after onBackPressed: paper size index 1 in spare3, print mode 2 in spare1, the
        // unchecked auto print as "no" in pound, and the comment in detailSpare1.
        assertEquals(List.of("1", "2", "no", "شكرا لزيارتكم"), List.of(db.getDetailsSpare3(), db.getDetailsSpare1(), db.getPound(), db.getDetailSpare1()));
    }

    @Test
    public void customerCareOpensWhatsApp() {
        CustomerCare c = Robolectric.buildActivity(CustomerCare.class).setup().get();
        c.whats(null);
        Intent i = shadowOf(c).getNextStartedActivity();
        // The support handler starts an intent bound to one package, whose data is an https send
        // link.
        assertEquals("com.whatsapp", i.getPackage());
        assertTrue(i.getDataString().startsWith("https://api.whatsapp.com/send"));
    }
}
