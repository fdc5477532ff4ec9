/*
 * Deletes every row of the cash table through StoreDatabase and returns a ResultHolder holding
 * TRUE, or the exception message if opening or deleting fails.
 */
package cashimpl;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import app.database.StoreDatabase;
import app.report.ResultHolder;
import cash.CashClearer;

public class CashDataClearer implements CashClearer {
    final StoreDatabase dbHelper;

    public CashDataClearer(Activity activity) {
        this.dbHelper = new StoreDatabase(activity);
    }

    @Override
    public ResultHolder clear() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Null where arguments delete all rows; the table itself stays.
            db.delete("cash", null, null);
            return new ResultHolder(Boolean.TRUE);
        } catch (Exception e) {
            return new ResultHolder(e.getMessage());
        }
    }
}
