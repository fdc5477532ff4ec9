/*
 * Drives the main screen under Robolectric through its seven module buttons and the drawer's
 * backup, restore, send-items and receive-items entries. Backups and sent items reach a file in
 * the cache directory through the Media provider and an output stream that store() registers.
 * Restores read a file handed back through pick() as the document picker's result. Each test gets
 * a fresh activity and a StoreDatabase helper on it. Restore and receive are refused until the
 * helper sets the status to "active".
 */
package com.teltatra.sales_managers.Activities.Main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.teltatra.sales_managers.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.database.StoreDatabase;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity act;
    StoreDatabase db;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its views and navigation
        // drawer exist before any test touches them.
        act = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tests write rows through this helper and expect the screen to see them, as the
        // backed-up customer shows below.
        db = new StoreDatabase(act);
    }

    /**
     * Collects every Button under v depth-first in child order, so the list order follows the
     * layout tree; the same list passed in is filled and returned.
     */
    static List<Button> buttons(View v, List<Button> out) {
        if (v instanceof Button) out.add((Button) v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) buttons(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    void nav(int id) {
        // Looks the item up in the drawer menu and hands it straight to the selection handler, so
        // no drawer has to be opened or tapped.
        act.onNavigationItemSelected(((NavigationView) act.findViewById(R.id.nav_view)).getMenu().findItem(id));
    }

    // the phone's shared storage: a MediaStore insert answers .../901, whose stream is written to this file
    public static class Media extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        /**
         * Every insert answers the given uri with /901 appended, whatever the values, and that is
         * the uri store() binds its stream to; query and getType answer null, and delete and
         * update change nothing.
         */
        public Uri insert(Uri u, ContentValues v) { return Uri.withAppendedPath(u, "901"); }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    File store(String name) throws Exception {
        // Registers the provider under the media authority, so MediaStore inserts made by the
        // activity reach Media.insert.
        ShadowContentResolver.registerProviderInternal("media", new Media());
        File f = new File(act.getCacheDir(), name);
        // Binds the external Files collection uri plus /901 to a stream into f, so what the
        // activity writes after its insert lands in this file; FileOutputStream truncates f on
        // each call.
        shadowOf(act.getContentResolver()).registerOutputStream(Uri.parse(MediaStore.Files.getContentUri("external") + "/901"), new FileOutputStream(f));
        return f;
    }

    static List<String> names(File f, String sql) {
        // Opens the file read-only as SQLite, so it must already be a complete database; the first
        // column of each row is collected in query order.
        SQLiteDatabase c = SQLiteDatabase.openDatabase(f.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        List<String> out = new ArrayList<>();
        Cursor k = c.rawQuery(sql, null);
        while (k.moveToNext()) out.add(k.getString(0));
        k.close();
        c.close();
        return out;
    }

    // picks the file in the document picker the screen opened
    void pick(File f) {
        // The most recent start-for-result must be the document picker; it is answered with f's
        // file uri as if the user had chosen it.
        Intent req = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, req.getAction());
        shadowOf(act).receiveResult(req, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
    }

    String dialogTitle() {
        // Reads the title view of the dialog shown last, so call it right after the step that
        // opened the dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title_tv)).getText().toString();
    }

    @Test
    public void sevenModuleButtonsOpenTheirScreens() {
        String[] to = {"Sells.Sell_items2", "Buys.Buy_items", "Customers.Show_customers", "Tagers.Show_tagers",
                "Store.Show_allStoreItems", "Cashes.Cash", "ManageAccounts.Manage"};
        List<String> texts = new ArrayList<>();
        List<Button> bs = buttons(act.findViewById(R.id.drawer_layout), new ArrayList<>());
        for (Button b : bs) texts.add(b.getText().toString());
        // Exactly these seven labels in this order, so an extra or moved button anywhere under the
        // drawer layout fails here before any click.
        assertEquals(List.of("البيع", "الشراء", "العملاء", "الموردين", "المخزن", "المصروفات", "التقارير"), texts);
        for (int i = 0; i < 7; i++) {
            bs.get(i).performClick();
            // to[i] pairs with the i-th button, e.g. the first button must start
            // Activities.Sells.Sell_items2.
            assertEquals("com.teltatra.sales_managers.Activities." + to[i], shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backupWritesACopyOfTheDatabase() throws Exception {
        db.addCustomer("عميل النسخة", "0100", "", "", "", "");
        File out = store("backup.db");
        // The drawer item opens a dialog whose local button writes the backup through the media
        // provider into out.
        nav(R.id.nav_restore1);
        ShadowDialog.getLatestDialog().findViewById(R.id.local).performClick();
        assertTrue(names(out, "SELECT name FROM customers").contains("عميل النسخة"));
        assertTrue(dialogTitle().contains("backup"));
    }

    @Test
    public void restoreFromABackupBringsTheDataBack() throws Exception {
        nav(R.id.nav_reset_menu);
        // Before activation, the restore entry only shows this message and no picker is started.
        assertEquals("لاسترجاع البيانات من نسخة محفوظة قم بتفعيل التطبيق", dialogTitle());
        db.addCustomer("عميل محفوظ", "0100", "", "", "", "");
        File saved = store("saved.db");
        nav(R.id.nav_restore1);
        ShadowDialog.getLatestDialog().findViewById(R.id.local).performClick();
        // Clearing the table after the backup, then closing the helper's connection, leaves the
        // backup file as the only source of the customer.
        db.getWritableDatabase().delete("customers", null, null);
        db.updateSpareOne("active");
        db.close();
        nav(R.id.nav_reset_menu);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        pick(saved);
        StoreDatabase after = new StoreDatabase(act);
        assertTrue(after.getCustomerNames().contains("عميل محفوظ"));
        // The status was set only after the backup was written, yet it reads active after the
        // restore.
        assertEquals("active", after.getDetailsStatus());
    }

    @Test
    public void sendItemsWritesSpareDbAndReceiveReadsIt() throws Exception {
        db.insertItem("قلم", "111", "", "", "5", "2", "3", "5#2#3#0#0#0#", "0#0#0#0#0#0#");
        File sent = store("items.db");
        nav(R.id.nav_save2);
        // Sending writes a database holding table1 into the media stream, then offers it through a
        // chooser intent.
        assertEquals(List.of("قلم"), names(sent, "SELECT itemsNameDb FROM table1"));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(act).getNextStartedActivity().getAction());
        db.getWritableDatabase().delete("table1", null, null);
        nav(R.id.nav_restore2);
        // Without activation, receiving is refused with this message; the second try, after
        // updateSpareOne, goes through.
        assertEquals("لاستلام المنتجات قم بتفعيل التطبيق", dialogTitle());
        db.updateSpareOne("active");
        nav(R.id.nav_restore2);
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        pick(sent);
        // Checked on the app's database file itself rather than through the helper, so the
        // received rows must be in salesManagerDb.db.
        assertEquals(List.of("قلم"), names(act.getDatabasePath("salesManagerDb.db"), "SELECT itemsNameDb FROM table1"));
    }
}
