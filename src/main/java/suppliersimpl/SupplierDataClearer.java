/*
 * Deletes all rows of the tagers and table3 tables through StoreDatabase and returns TRUE, or the
 * exception message, in a ResultHolder.
 */
package suppliersimpl;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import app.database.StoreDatabase;
import app.report.ResultHolder;
import suppliers.SupplierClearer;

public class SupplierDataClearer implements SupplierClearer {
    final StoreDatabase dbHelper;

    public SupplierDataClearer(Activity activity) {
        this.dbHelper = new StoreDatabase(activity);
    }

    @Override
    public ResultHolder clear() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("tagers", null, null);
            // Runs only if the first delete succeeded; a failure here leaves tagers already
            // emptied.
            db.delete("table3", null, null);
            return new ResultHolder(Boolean.TRUE);
        } catch (Exception e) {
            return new ResultHolder(e.getMessage());
        }
    }
}
