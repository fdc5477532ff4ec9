/*
 * Keeps a list of ItemRecord objects in table1 of the SQLite file spare.db, with the nine item
 * fields as TEXT columns next to an autoincrement id. saveItems replaces the whole table with the
 * given list inside one transaction. loadItems reads every row back and maps the columns by
 * position.
 */
package app.report;

import app.items.ItemRecord;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class ItemsDbHelper extends SQLiteOpenHelper {


    public ItemsDbHelper(Context context) {
        super(context, "spare.db", null, 1);
        // Context,databaseName,factory , dbVersion
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String queryToCreatSampleTable = "create table table1 (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT , " +
                "itemsNameDb TEXT , barcodeDb TEXT , subItemsDb TEXT , " +
                "discribDb TEXT , itemQuDb TEXT , buyCostDb TEXT , " +
                "sellCostDb TEXT , spare1Db TEXT , spare2Db TEXT)";
        sqLiteDatabase.execSQL(queryToCreatSampleTable);

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any schema version change drops table1 and recreates it empty, so all stored items are
        // lost.
        String queryToDeletTable = "DROP TABLE IF EXISTS table1";
        sqLiteDatabase.execSQL(queryToDeletTable);
        onCreate(sqLiteDatabase);
    }

    public void queryFirstRow() {
        SQLiteDatabase db = this.getReadableDatabase();
        String queryToSelectAllRows = "select * from table1";
        Cursor cursor = db.rawQuery(queryToSelectAllRows, null);
        cursor.moveToFirst();
        cursor.close();
    }

    public void saveItems(ArrayList itemsList) {
        SQLiteDatabase db = this.getWritableDatabase();// دائما تسخدم للتغيير في البيانات سواء حذف او اضافة قيم
        ContentValues values = new ContentValues();

        /************************Delete all rows first******************************/

        db.beginTransaction();
        // An empty list commits an empty table. A null list throws at size() before the
        // transaction is marked successful, so endTransaction rolls back the delete and the old
        // rows survive.
        try {
        db.delete("table1", null, null);

        /************************write list items******************************/
        for (int i = 0; i < itemsList.size(); i++) {

            // Each element must be an ItemRecord, or the cast throws and the delete is rolled back. One
            // ContentValues is reused because all nine columns are overwritten for every row.
            values.put("itemsNameDb", ((ItemRecord) itemsList.get(i)).itemsName);
            values.put("barcodeDb", ((ItemRecord) itemsList.get(i)).barcode);
            values.put("subItemsDb", ((ItemRecord) itemsList.get(i)).subItems);
            values.put("discribDb", ((ItemRecord) itemsList.get(i)).description);
            values.put("itemQuDb", ((ItemRecord) itemsList.get(i)).itemQuantity);

            values.put("buyCostDb", ((ItemRecord) itemsList.get(i)).buyCost);
            values.put("sellCostDb", ((ItemRecord) itemsList.get(i)).sellCost);

            values.put("spare1Db", ((ItemRecord) itemsList.get(i)).spare1);
            values.put("spare2Db", ((ItemRecord) itemsList.get(i)).spare2);

            // insert returns -1 on failure instead of throwing, so a row that fails is skipped and
            // the transaction still commits.
            db.insert("table1", /*nullColumnHack*/null, values);
        }
        db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    public ArrayList loadItems() {
        ArrayList recordList = new ArrayList();
        SQLiteDatabase db = this.getReadableDatabase();

        String queryToSelectAllRows = "select * from table1";

        Cursor cursor = db.rawQuery(queryToSelectAllRows, null);
        // On an empty table, moveToFirst leaves the cursor after the last row, so the loop never
        // runs and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            // Indexes 0 to 9 depend on select * returning columns in the create order: id first,
            // then itemsNameDb through spare2Db. The id is read as text.
            String id = cursor.getString(0); // column 0
            String itemsName = cursor.getString(1); // column 1
            String barcode = cursor.getString(2); // column 2
            String subItems = cursor.getString(3); // column 3
            String dscrib = cursor.getString(4); // column 4
            String itemQut = cursor.getString(5); // column 5
            String buyCost = cursor.getString(6); // column 6
            String sellCost = cursor.getString(7); // column 7
            String spare1 = cursor.getString(8); // column 8
            String spare2 = cursor.getString(9); // column 9


            recordList.add(new ItemRecord(
                    id, itemsName, barcode, subItems, dscrib, itemQut, buyCost, sellCost, spare1, spare2));
            cursor.moveToNext();
        }
        cursor.close();
        return recordList;
    }
}
