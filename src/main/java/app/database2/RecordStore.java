package app.database2;

import text.StringJoiner;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.database.StoreDatabase;
import schema.Tables;

public class RecordStore
{
    final StoreDatabase dbHelper; // Wrapped database instance

    // Called to instantiate the database helper
    public RecordStore(Activity activity)
    {
        this.dbHelper = new StoreDatabase(activity);
    }

    // Returns the values from the database table identified by the keys in the list
    public ArrayList queryValues(ArrayList keys)
    {
        // Get a readable database
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();

        // Build an SQL query
        String sql_query = "select " + Tables.records.valueColumn + " from " + Tables.records.tableName +
                " where " + Tables.records.keyColumn +
                " in (" + placeholders(keys) + ")";

        // Execute the query
        Cursor results = db.rawQuery(sql_query, selectionArgs(keys));
        // Rows come back in no set order, not the order of keys, and a repeated key does not
        // repeat its value.
        ArrayList values = new ArrayList();
        // On an empty result isAfterLast is already true, so the loop is skipped and an empty list
        // is returned.
        results.moveToFirst();
        // If the cursor "falls off" the end of the underlying list, then the query is complete.
        while (results.isAfterLast() == false)
        {
            // Add the values found to the list
            values.add(results.getString(0));
            results.moveToNext();
        }
        // Tidy up the results and return
        results.close();
        return values;
    }

    // Deletes the rows from the database table identified by the keys in the list, returns true if exactly one row was deleted
    public boolean deleteValues(ArrayList keys)
    {
        // Get a writeable database
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();

        // Build the where clause and forward to the database
        String where_clause = Tables.records.keyColumn + " in (" + placeholders(keys) + ")";
        int deleted = db.delete(Tables.records.tableName, where_clause, selectionArgs(keys));
        // Two or more matched rows also give false, even though all of them are deleted.
        return deleted == 1;
    }

    // Returns one bind placeholder per key, separated by commas
    private static String placeholders(ArrayList keys)
    {
        // The number of marks must equal the length of selectionArgs; both are counted from
        // keys.size(). With no keys the clause becomes "in ()".
        ArrayList marks = new ArrayList();
        for (int i = 0; i < keys.size(); i++)
        {
            marks.add("?");
        }
        return StringJoiner.join(marks, ",");
    }

    // Returns the keys as bind arguments
    private static String[] selectionArgs(ArrayList keys)
    {
        String[] args = new String[keys.size()];
        for (int i = 0; i < keys.size(); i++)
        {
            // Every key is bound as text, and a null key becomes the string "null" rather than SQL
            // NULL.
            args[i] = String.valueOf(keys.get(i));
        }
        return args;
    }
}
