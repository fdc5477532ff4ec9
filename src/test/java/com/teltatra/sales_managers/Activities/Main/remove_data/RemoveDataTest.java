/*
 * Checks that each remove button on the data-clearing screen, once its confirm dialog is accepted,
 * empties exactly its own tables among the thirteen in TABLES. All seven runs in the test share
 * one database, so emptied() resets every table to a single row before each button press.
 */
package com.teltatra.sales_managers.Activities.Main.remove_data;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.teltatra.sales_managers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import app.database.StoreDatabase;

@RunWith(RobolectricTestRunner.class)
public class RemoveDataTest {
    /**
     * emptied() reports empty tables in this order, and the expected lists follow it.
     */
    static final String[] TABLES = {"table1", "customers", "tagers", "table2", "table3", "sellInvoices", "sells",
            "returnInvoices", "sellReturns", "buyInvoices", "buys", "cash", "wallet"};

    // one row in every table, then the button and its confirm; answers the tables left empty
    static List<String> emptied(Consumer<RemoveData> button) {
        RemoveData r = Robolectric.buildActivity(RemoveData.class).setup().get();
        SQLiteDatabase db = new StoreDatabase(r).getWritableDatabase();
        for (String t : TABLES) {
            // Clearing first removes what the previous run left, so each table then holds exactly
            // the one row with id 1.
            db.delete(t, null, null);
            ContentValues v = new ContentValues();
            v.put("id", 1);
            if (t.startsWith("return") || t.equals("sellReturns")) v.put("kind", "0");
            db.insert(t, null, v);
        }
        button.accept(r);
        // The button only asks; removal runs on the positive button, and idling the looper lets
        // anything posted after the confirm run before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(r.getString(R.string.successfully_removed), ShadowToast.getTextOfLatestToast());
        List<String> out = new ArrayList<>();
        // Tables that still hold their row are left out, so the result names only what the button
        // removed.
        for (String t : TABLES) if (DatabaseUtils.queryNumEntries(db, t) == 0) out.add(t);
        return out;
    }

    @Test
    public void eachButtonRemovesJustItsData() {
        assertEquals(List.of("table1"), emptied(r -> r.onPressRemoveAllMaterials(null)));
        // The customers and suppliers buttons each empty a second table as well: table2 for
        // customers, table3 for suppliers.
        assertEquals(List.of("customers", "table2"), emptied(r -> r.onPressRemoveAllCustomers(null)));
        assertEquals(List.of("tagers", "table3"), emptied(r -> r.onPressRemoveAllSuppliers(null)));
        assertEquals(List.of("cash"), emptied(r -> r.onPressRemoveAllCash(null)));
        // Removing sales invoices also empties both return tables.
        assertEquals(List.of("sellInvoices", "sells", "returnInvoices", "sellReturns"), emptied(r -> r.onPressRemoveSalesInvoices(null)));
        assertEquals(List.of("buyInvoices", "buys"), emptied(r -> r.onPressRemoveBuyInvoices(null)));
        // The app-data button empties all thirteen tables.
        assertEquals(Arrays.asList(TABLES), emptied(r -> r.onPressRemoveAllAppData(null)));
    }
}
