/*
 * Deletes every row of table1, the items table named in SettingsTable, and returns a ResultHolder
 * holding TRUE or the exception message.
 */
package materialsimpl;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import app.database.StoreDatabase;
import app.report.ResultHolder;
import materials.MaterialClearer;

public class MaterialDataClearer implements MaterialClearer {
    final StoreDatabase dbHelper;

    public MaterialDataClearer(Activity activity) {
        this.dbHelper = new StoreDatabase(activity);
    }

    @Override
    public ResultHolder clear() {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Null where arguments delete all rows but keep the table.
            db.delete("table1", null, null);
            return new ResultHolder(Boolean.TRUE);
        } catch (Exception e) {
            return new ResultHolder(e.getMessage());
        }
    }
}
