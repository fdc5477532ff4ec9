/*
 * Empties every user table of StoreDatabase, found by listing sqlite_master, while keeping the
 * details table and SQLite's own bookkeeping tables. The result holds TRUE on success or the
 * exception message on failure.
 */
package appdataimpl;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.StoreDatabase;
import app.report.ResultHolder;
import appdata.AppClearer;

public class AppDataClearer implements AppClearer {
    final StoreDatabase dbHelper;

    public AppDataClearer(Activity activity) {
        this.dbHelper = new StoreDatabase(activity);
    }

    @Override
    public ResultHolder clear() {
        try {
            // Deletes run one by one with no transaction, so a failure part-way leaves the earlier
            // tables already emptied.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // every data table; the details table (settings, licence and trial state) stays
            Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('details','android_metadata','sqlite_sequence')", null);
            while (c.moveToNext()) db.delete(c.getString(0), null, null);
            c.close();
            return new ResultHolder(Boolean.TRUE);
        } catch (Exception e) {
            return new ResultHolder(e.getMessage());
        }
    }
}
