/*
 * Changes rows of the items table through a StoreDatabase opened with the given Activity. One
 * method deletes the rows whose ids are listed; the other sets their flag column to "0".
 */
package app.store;

import app.util.StringJoiner;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.database.StoreDatabase;
import app.schema.Tables;
import app.schema.model.SettingsTable;

public class ItemStore {
    final StoreDatabase helper;

    public ItemStore(Activity activity) {
        helper = new StoreDatabase(activity);
    }

    public boolean removeItems(ArrayList ids) {
        SQLiteDatabase db = helper.getWritableDatabase();
        SettingsTable table = Tables.items;
        // The where clause is the id column followed by an in-list built by StringJoiner.join from
        // ids and ","; no bind arguments are passed. Returns true only when at least one row was
        // deleted.
        return db.delete(table.name, table.idColumn + " in (" + StringJoiner.join(ids, ",") + ')', null) > 0;
    }

    public boolean resetItems(ArrayList ids) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        SettingsTable table = Tables.items;
        // Each listed row gets the flag value "0"; the result is true only when at least one row
        // changed.
        values.put(table.flagColumn, "0");
        return db.update(table.name, values, table.idColumn + " in (" + StringJoiner.join(ids, ",") + ')', null) > 0;
    }
}
