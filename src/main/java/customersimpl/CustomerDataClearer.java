/*
 * Deletes all rows of the customers and table2 tables through StoreDatabase, returning TRUE or the
 * exception's message in a ResultHolder.
 */
package customersimpl;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import app.database.StoreDatabase;
import app.report.ResultHolder;
import customers.CustomerClearer;

public class CustomerDataClearer implements CustomerClearer {
    final StoreDatabase dbHelper;

    public CustomerDataClearer(Activity activity) {
        this.dbHelper = new StoreDatabase(activity);
    }

    @Override
    public ResultHolder clear() {
        SQLiteDatabase db = null;
        try {
            db = dbHelper.getWritableDatabase();
            db.delete("customers", null, null);
            // If this delete throws after the first one succeeded, the customers rows stay
            // deleted.
            db.delete("table2", null, null);
            return new ResultHolder(Boolean.TRUE);
        } catch (Exception e) {
            return new ResultHolder(e.getMessage());
        } finally {
            // The database is closed on every path, failure included; db stays null if opening
            // itself failed.
            if (db != null) {
                db.close();
            }
        }
    }
}
