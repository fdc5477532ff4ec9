/*
 * Resets stored data: clear deletes every row of the teams and groups tables, sets createdAt to
 * "0" on every entries row, then rewrites the packed columns of each settings row whose packed
 * values are non-empty. The new packed values are built from that row's first, second and third
 * columns. Success gives a ResultHolder holding TRUE, and any exception gives one holding its
 * message. No transaction wraps these steps, so the steps that finished before a failure stay
 * applied.
 */
package app.database3;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database.StoreDatabase;
import app.report.ResultHolder;
import buyinvoices.Resettable;
import app.tabledefs.SettingsTable;
import app.tabledefs.TableColumns;
import app.tables.Tables;

public class DatabaseResetter implements Resettable {
   final StoreDatabase dbHelper;

   public DatabaseResetter(Activity activity) {
      this.dbHelper = new StoreDatabase(activity);
   }

   private void updateRow(String id, String v1, String v2) {
      SQLiteDatabase db = this.dbHelper.getWritableDatabase();
      ContentValues values = new ContentValues();
      SettingsTable table = Tables.settings;
      values.put(table.packedValues, v1);
      values.put(table.packedExtras, v2);
      // Each call opens the writable database and updates only the row whose id matches.
      db.update(table.name, values, "id=?", new String[]{id});
   }

   // Rewrites the packed columns of every row whose packed values are set.
   private void migrateRows() {
      SQLiteDatabase database = this.dbHelper.getReadableDatabase();
      SettingsTable table = Tables.settings;
      // Rows with a NULL or empty packedValues are skipped and keep their columns as they are.
      Cursor c = database.rawQuery("select * from " + table.name + " where " + table.packedValues + " IS NOT NULL AND " + table.packedValues + " != ''", null);
      c.moveToFirst();

      // On an empty result, isAfterLast is already true after moveToFirst, so the loop body never
      // runs.
      while(!c.isAfterLast()) {
         SettingsTable hstate = Tables.settings;
         String r2 = c.getString(c.getColumnIndexOrThrow(hstate.id));
         SettingsTable hstate2 = Tables.settings;
         // For first "a", second "b" and third "c", this gives "a#b#c#0#0#0#". A NULL column is
         // concatenated as the text "null".
         String p1 = c.getString(c.getColumnIndexOrThrow(hstate2.first)) + "#" + c.getString(c.getColumnIndexOrThrow(hstate2.second)) + "#" + c.getString(c.getColumnIndexOrThrow(hstate2.third)) + "#0#0#0#";
         String p2 = "0#0#0#0#0#0#";
         this.updateRow(r2, p1, p2);
         c.moveToNext();
      }

      c.close();
   }

   @Override
   public ResultHolder clear() {
      try {
         SQLiteDatabase db = this.dbHelper.getWritableDatabase();
         db.delete(Tables.teams.name, null, null);
         db.delete(Tables.groups.name, null, null);
         ContentValues createdAtUnset = new ContentValues();
         TableColumns dstate = Tables.entries;
         createdAtUnset.put(dstate.createdAt, "0");
         // A null where clause applies the update to every row of the entries table.
         db.update(dstate.name, createdAtUnset, null, null);
         this.migrateRows();
         return new ResultHolder(Boolean.TRUE);
      } catch (Exception e) {
         return new ResultHolder(e.getMessage());
      }
   }
}
