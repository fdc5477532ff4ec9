/*
 * Clears locally stored sales data in one call and reports the outcome as a ResultHolder. It
 * deletes every row of the cache and temp tables, but only those rows of the record and entry
 * tables whose flag column holds the string '0'. On success the holder carries Boolean.TRUE. If
 * any step throws, the holder carries the exception's message instead.
 */
package cache2;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import app.database.StoreDatabase;
import app.report.ResultHolder;
import salesinvoices.SalesInvoiceClearer;

import schema.Tables;

import tables.TableDef;

public class CacheClearer implements SalesInvoiceClearer {
    final StoreDatabase dbHelper;

    public CacheClearer(Activity activity) {
        this.dbHelper = new StoreDatabase(activity);
    }

    @Override
    public ResultHolder clear() {
        // The deletions run one by one with no transaction, so a failure partway through leaves
        // the tables already processed cleared.
        try {
            SQLiteDatabase writableDatabase = this.dbHelper.getWritableDatabase();
            writableDatabase.delete(Tables.cacheTable.name, null, null);
            TableDef recordTable = Tables.recordTable;
            // The flag is compared as the quoted text '0', so rows with any other flag value are
            // kept.
            writableDatabase.delete(recordTable.name, recordTable.flagColumn + " = '0'", null);
            writableDatabase.delete(Tables.tempTable.name, null, null);
            TableDef entryTable = Tables.entryTable;
            writableDatabase.delete(entryTable.name, entryTable.flagColumn + " = '0'", null);
            return new ResultHolder(Boolean.TRUE);
        } catch (Exception e) {
            return new ResultHolder(e.getMessage());
        }
    }
}
