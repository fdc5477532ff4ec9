/*
 * Copies the first ten columns of a database cursor's current row into public string fields. A new
 * row starts with every field set to the empty string.
 */
package rows;

import android.database.Cursor;

public class CursorRow {
    public String column0 = "";
    public String column1 = "";
    public String column2 = "";
    public String column3 = "";
    public String column4 = "";
    public String column5 = "";
    public String column6 = "";
    public String column7 = "";
    public String column8 = "";
    public String column9 = "";

    /**
     * Reads whichever row the cursor is on, so the caller must move the cursor to a row first. The
     * cursor needs at least ten columns, and this method neither moves nor closes it.
     */
    public static CursorRow fromCursor(Cursor cursor) {
        CursorRow row = new CursorRow();
        row.column0 = cursor.getString(0);
        row.column1 = cursor.getString(1);
        row.column2 = cursor.getString(2);
        row.column3 = cursor.getString(3);
        row.column4 = cursor.getString(4);
        row.column5 = cursor.getString(5);
        row.column6 = cursor.getString(6);
        row.column7 = cursor.getString(7);
        row.column8 = cursor.getString(8);
        row.column9 = cursor.getString(9);
        return row;
    }
}
