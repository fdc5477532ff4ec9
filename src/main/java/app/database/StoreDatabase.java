/*
 * Keeps the shop's records in one SQLite database: items with their stock lots, customers and
 * suppliers with running balances, sale, return and purchase invoices with their lines, vouchers,
 * expenses, cash-box entries and key/value settings. Every value is TEXT, so amounts pass through
 * d() to parse and f() to format, and SQL casts before comparing or summing. Small helpers (rows,
 * one, ins, upd, del, ex) carry the queries, and the public methods turn results into positional
 * InvoiceRow, InvoiceItem and list rows. Several invoice writers also move the party's balance,
 * and report ranges come from getDateRange through rg.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import app.items.ItemRecord;
import app.model.BalanceRow;
import app.model.InvoiceItem;
import app.model.InvoiceRow;
import app.model.ItemTotal;
import app.model.ReportRow;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class StoreDatabase extends SQLiteOpenHelper {
    static final String APP = "com.teltatra.sales_managers";
    /**
     * Names used when SQL is built; table2, table3, wallet and details are written out literally
     * instead, and onCreate spells most table names by hand, so renaming a constant does not
     * rename its table.
     */
    static final String ITEM = "table1", CUS = "customers", TAG = "tagers", SINV = "sellInvoices", SELL = "sells",
            RINV = "returnInvoices", RET = "sellReturns", BINV = "buyInvoices", BUY = "buys", CASH = "cash";
    /**
     * At most four decimals, no grouping and a '.' separator whatever the device locale, so every
     * amount written back can be parsed again by d(); 2.0 becomes "2" and 1.23456 becomes
     * "1.2346".
     */
    final DecimalFormat nf = new DecimalFormat("0.####", new java.text.DecimalFormatSymbols(Locale.ENGLISH));
    /**
     * Used only to read the localized all-items and no-name-customer strings.
     */
    final Context ctx;

    public StoreDatabase(Context context) {
        // The schema exists at version 1; changing onCreate does not alter an installed database,
        // because SQLiteOpenHelper runs onCreate only when the file is first created.
        super(context, "salesManagerDb.db", null, 1);
        ctx = context;
    }

    public void onCreate(SQLiteDatabase db) {
        // Every table gets the same autoincrement id prefix and every other column is TEXT,
        // millisecond dates included, which is why the queries cast before comparing or summing.
        String k = "id INTEGER PRIMARY KEY AUTOINCREMENT,";
        db.execSQL("CREATE TABLE table1 (" + k + "itemsNameDb TEXT, barcodeDb TEXT, subItemsDb TEXT, discribDb TEXT, itemQuDb TEXT, buyCostDb TEXT, sellCostDb TEXT, spare1Db TEXT, spare2Db TEXT)");
        // Customers and suppliers share one layout; balance defaults to '0'.
        for (String t : new String[]{CUS, TAG})
            db.execSQL("CREATE TABLE " + t + " (" + k + "name TEXT, phone TEXT, address TEXT, note TEXT, taxNo TEXT, registNo TEXT, balance TEXT DEFAULT '0')");
        // table2 holds customer vouchers and table3 supplier vouchers in one shared layout; spare
        // carries the cash-box flag that MOVES tests for '1'.
        for (String t : new String[]{"table2", "table3"})
            db.execSQL("CREATE TABLE " + t + " (" + k + "personId TEXT, extra TEXT, paidOut TEXT, paidIn TEXT, time TEXT, note TEXT, spare TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE sellInvoices (" + k + "customerId TEXT, date TEXT, total TEXT, paid TEXT, discount TEXT, paidCash TEXT, taxValue TEXT, taxNo TEXT, taxRate TEXT, spare TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE sells (" + k + "item TEXT, quantity TEXT, price TEXT, invoiceId TEXT, cost TEXT, date TEXT, lotId TEXT)");
        db.execSQL("CREATE TABLE returnInvoices (" + k + "customerId TEXT, date TEXT, subtotal TEXT, total TEXT, discount TEXT, kind TEXT, taxValue TEXT, taxNo TEXT, taxRate TEXT, spare TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE sellReturns (" + k + "item TEXT, quantity TEXT, price TEXT, invoiceId TEXT, cost TEXT, date TEXT, lotId TEXT, kind TEXT, spare2 TEXT)");
        db.execSQL("CREATE TABLE buyInvoices (" + k + "tagerId TEXT, date TEXT, total TEXT, paid TEXT, paidBalance TEXT, extra TEXT, spare TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE buys (" + k + "item TEXT, quantity TEXT, price TEXT, invoiceId TEXT, extra TEXT, date TEXT)");
        db.execSQL("CREATE TABLE cash (" + k + "name TEXT, amount TEXT, time TEXT, spare2 TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE wallet (" + k + "account TEXT, amountOut TEXT, amountIn TEXT, date TEXT)");
        // key is the primary key, so put() can replace a setting with a single
        // insertWithOnConflict call.
        db.execSQL("CREATE TABLE details (key TEXT PRIMARY KEY, value TEXT)");
    }

    public void onUpgrade(SQLiteDatabase db, int o, int n) {
    }

    // ---- query helpers
    ArrayList<String[]> rows(String sql, String... a) {
        // Runs the query on the readable database and copies every cell as a string, turning SQL
        // NULL into "", so callers never meet a null cell; an aggregate such as max or sum over no
        // rows therefore comes back as one row holding "".
        ArrayList<String[]> out = new ArrayList<>();
        Cursor c = getReadableDatabase().rawQuery(sql, a);
        while (c.moveToNext()) {
            String[] r = new String[c.getColumnCount()];
            for (int i = 0; i < r.length; i++) r[i] = c.isNull(i) ? "" : c.getString(i);
            out.add(r);
        }
        // The cursor is closed once every row is copied; the returned list does not depend on it.
        c.close();
        return out;
    }

    String[] row(String sql, String... a) {
        ArrayList<String[]> r = rows(sql, a);
        // null only when the query returned no row at all.
        return r.isEmpty() ? null : r.get(0);
    }

    String one(String sql, String... a) {
        String[] r = row(sql, a);
        // null when there is no row; a NULL value in an existing row comes back as "", so last()
        // and several callers test for empty as well.
        return r == null ? null : r[0];
    }

    ArrayList<String> col(String sql, String... a) {
        ArrayList<String> out = new ArrayList<>();
        for (String[] r : rows(sql, a)) out.add(r[0]);
        return out;
    }

    ArrayList<String> list(String[] r) {
        ArrayList<String> out = new ArrayList<>();
        // A null row gives an empty list, so lookups of missing records return empty lists rather
        // than null.
        if (r != null) for (String s : r) out.add(s);
        return out;
    }

    void ex(String sql, Object... a) {
        getWritableDatabase().execSQL(sql, a);
    }

    long ins(String table, String cols, String... v) {
        ContentValues cv = new ContentValues();
        // Column names come from splitting on commas only, so the list must hold no spaces; values
        // bind by position, fewer values than columns throws ArrayIndexOutOfBoundsException, and
        // extra values are ignored.
        String[] c = cols.split(",");
        for (int i = 0; i < c.length; i++) cv.put(c[i], v[i]);
        // Returns the new row id, or -1 when SQLite refuses the insert.
        return getWritableDatabase().insert(table, null, cv);
    }

    int upd(String table, String cols, String id, String... v) {
        ContentValues cv = new ContentValues();
        String[] c = cols.split(",");
        for (int i = 0; i < c.length; i++) cv.put(c[i], v[i]);
        // Always keyed on the id column; returns how many rows changed, 0 for an unknown id.
        return getWritableDatabase().update(table, cv, "id=?", new String[]{id});
    }

    int del(String table, String where, String... a) {
        // A null where deletes every row of the table, which replaceItems and replaceItemsLimited
        // use to empty table1.
        return getWritableDatabase().delete(table, where, a);
    }

    static double d(String s) {
        try {
            // Any failure yields 0: null (the NullPointerException from trim is caught), "" and
            // "abc" all give 0, while " 12.5 " gives 12.5. Missing amounts therefore count as zero
            // in every sum.
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    String f(double v) {
        return nf.format(v);
    }

    String last(String table) {
        // max(id) over an empty table is one NULL cell, which rows() turns into "", so an empty
        // table returns null here.
        String v = one("SELECT max(id) FROM " + table);
        return v == null || v.isEmpty() ? null : v;
    }

    int count(String table, String where, String... a) {
        // count(*) always yields a row, so parseInt never sees null; callers pass "1" as where to
        // count every row, and the where text is concatenated rather than bound.
        return Integer.parseInt(one("SELECT count(*) FROM " + table + " WHERE " + where, a));
    }

    static String day(String millis) {
        // Millisecond text becomes yyyy-MM-dd in the device time zone; a fraction is truncated and
        // unparsable text becomes epoch 0.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format((long) d(millis));
    }

    // ---- row models (positional)
    static InvoiceRow ir(String a, String b, String c, String d, String e, String f) {
        // Positional builders: the meaning of each slot is set by the caller, as the layout
        // comments above the list builders record.
        return new InvoiceRow(a, b, c, d, e, f);
    }

    static InvoiceItem ii(String a, String b, String c) {
        return new InvoiceItem(a, b, c);
    }

    static InvoiceRow taxRow(String name, String rate) {
        // Tax rows put the name in the second slot and the rate in the third, the rest empty.
        return ir("", name, rate, "", "", "");
    }

    static String[] rec(ItemRecord r) {
        // The ten ItemRecord fields are read in declaration order, and their names do not match
        // their contents: getAllItems fills them as id, name, barcode, category, description,
        // quantity, buy, sell, lots, lot sources, while import rows put the name in the first
        // slot. Callers index this array by position only.
        return new String[]{r.id, r.name, r.quantity, r.cost, r.price, r.spare, r.remaining, r.positions, r.storeRemaining, r.storePositions};
    }

    // ---- settings (details: key/value)
    String get(String key, String def) {
        // def is returned only when the key has no row; a stored "" comes back as "" because
        // rows() keeps it.
        String v = one("SELECT value FROM details WHERE key=?", key);
        return v == null ? def : v;
    }

    void put(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        // null is stored as "", so has() still sees the key afterwards; CONFLICT_REPLACE
        // overwrites an existing key in place.
        cv.put("value", value == null ? "" : value);
        getWritableDatabase().insertWithOnConflict("details", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    boolean has(String key) {
        // True for any stored row, an empty value included.
        return one("SELECT key FROM details WHERE key=?", key) != null;
    }

    /**
     * Several getters read one key under different names (getSpare1, getCurrency and
     * getDetailPound all read currency); the second argument of get is what a never-stored key
     * yields, "" unless another default is given.
     */
    public String getSpare1() { return get("currency", ""); }
    public String getCurrency() { return get("currency", ""); }
    public String getDetailPound() { return get("currency", ""); }
    public String getDetailsValue() { return get("shopName", ""); }
    public String getCompanyName() { return get("shopName", ""); }
    public String getDetailText() { return get("shopAddress", ""); }
    public String getCompanyAddress() { return get("shopAddress", ""); }
    public String getDetailsText4() { return get("shopPhone", ""); }
    public String getCompanyPhone() { return get("shopPhone", ""); }
    public String getPound9() { return get("taxNumber", ""); }
    public String getPound7() { return get("taxMode", ""); }
    public String getPound8() { return get("qrFlag", ""); }
    public String getDetailsSpare1() { return get("printMode", ""); }
    public String getDetailsSpare2() { return get("printerType", ""); }
    public String getDetailsSpare3() { return get("paperWidth", ""); }
    public String getPound() { return get("autoPrint", ""); }
    public String getDetailSpare1() { return get("receiptComment", ""); }
    public String getDetailsSpare() { return get("savedPrinter", ""); }
    public String getPound10() { return get("hideCustomer", ""); }
    /**
     * cashBox is the running cash-box balance, moved by insertWalletEntry and resetSpareByKind and
     * set directly by setDetailsSpare2; it reads "0" before any write.
     */
    public String getSpare2Setting() { return get("cashBox", "0"); }
    public String getSpare3Setting() { return get("spare3Setting", "1"); }
    public String getDetailPound2() { return get("statement1", ""); }
    public String getDetailSpare1Row5() { return get("statement2", ""); }
    public String getDetailSpare2() { return get("statement3", ""); }
    public String getDetailsStatus() { return get("activation", ""); }
    public String getSpare4() { return get("deviceCode", ""); }
    public String getDetailSpare4() { return get("lastCheck", ""); }
    public String getDetailsSpare4() { return get("trialState", ""); }
    public String getTrialFlag() { return get("trialEnabled", "1"); }
    public String getDetailPound6() { return get("trialGranted", ""); }
    public String getPound2() { return get("versionBackedUp", "0"); }
    public String getDetailsSpare4Value() { return get("autoSaveSlot", "1"); }
    public String getDetailSpare42() { return get("lotsSwitched", ""); }
    public String getSecondDetailsValue() { return get("migration1", ""); }
    public String getItemDetailsValue() { return get("migration2", ""); }
    public String getDetailsRow3Value() { return get("migration3", ""); }
    public String getStoredPackageTag() { return get("packageTag", "1"); }

    /**
     * Setters use the same keys as the getters, and some pairs write one key, for example
     * updateSpareOne and saveActivationCode both store activation, so either name has the same
     * effect.
     */
    public void updateDetailPound(String v) { put("currency", v); }
    public void setDetailsSpare1(String v) { put("shopName", v); }
    public void setDetailsSpare22(String v) { put("shopAddress", v); }
    public void updateSpare3(String v) { put("shopPhone", v); }
    public void updatePound(String v) { put("taxNumber", v); }
    public void updatePound2(String v) { put("taxMode", v); }
    public void updateDetailPoundRow8(String v) { put("qrFlag", v); }
    public void setDetailPound(String v) { put("printMode", v); }
    public void setDetailSpare2(String v) { put("printerType", v); }
    public void setDetailSpare3(String v) { put("paperWidth", v); }
    public void setPound12(String v) { put("autoPrint", v); }
    public void updateDetailSpare1Row10(String v) { put("receiptComment", v); }
    public void setDetailsSpare2(String v) { put("cashBox", v); }
    public void updateDetailPound2(String v) { put("statement1", v); }
    public void updateDetailSpare1Row5(String v) { put("statement2", v); }
    public void updateDetailSpare2(String v) { put("statement3", v); }
    public void updateSpareOne(String v) { put("activation", v); }
    public void saveActivationCode(String v) { put("activation", v); }
    public void updateDetailSpare3(String v) { put("deviceCode", v); }
    public void setDeviceCode(String v) { put("deviceCode", v); }
    public void setDetailsSpare4(String v) { put("lastCheck", v); }
    public void setLastTime(String v) { put("lastCheck", v); }
    public void setSpare4(String v) { put("trialState", v); }
    public void setRegistrationState(String v) { put("trialState", v); }
    public void setDetailsPound2(String v) { put("trialGranted", v); }
    public void setDetailsPound(String v) { put("versionBackedUp", v); }
    public void addDetail(String v) { put("installId", v); }
    public void resetPound(String v) { put("installId", v); }
    public void updateDetailSpare4(String v) { put("lotsSwitched", v); }

    /**
     * Stores "" rather than removing the key, so has("paperWidth") stays true.
     */
    public void clearDetailsSpare3() { put("paperWidth", ""); }
    public void switchDetailPound() { put("migration2", "done"); }
    public void switchDetailSpare4() { put("migration1", "done"); }
    public void setDetailSpare2Flag() { put("migration3", "done"); }
    /**
     * These test presence only: a key stored with "" still counts as present.
     */
    public boolean hasDetailsValue() { return has("init"); }
    public boolean hasDetailsRow1() { return has("installId"); }
    public boolean hasDetailsRow2() { return has("defaults"); }

    // fresh install: nothing to migrate
    public void initDetailsValue(String v) {
        // Marks lotsSwitched and migrations 1 and 3 as done in one go; migration2 is not marked
        // here.
        put("init", v);
        put("lotsSwitched", "switched");
        put("migration1", "done");
        put("migration3", "done");
    }

    public void resetDetails() {
        String[] keys = {"cashBox", "0", "tax0name", "", "tax0rate", "", "tax1name", "", "tax1rate", "", "tax2name", "", "tax2rate", "", "flags", "00000", "defaults", "1"};
        // keys holds key/value pairs flattened, so i steps by two; only missing keys are written,
        // so existing values survive and a second call changes nothing, and defaults is written
        // last, after which hasDetailsRow2 is true.
        for (int i = 0; i < keys.length; i += 2) if (!has(keys[i])) put(keys[i], keys[i + 1]);
    }

    /**
     * Cycles the slot through 1 to 5: a stored 5 gives 5 % 5 + 1 = 1, a stored 2 gives 3, and a
     * missing key reads "0" and gives 1. parseInt throws NumberFormatException on a non-numeric
     * stored value.
     */
    public void prepareAutoSave() { put("autoSaveSlot", "" + (Integer.parseInt(get("autoSaveSlot", "0")) % 5 + 1)); }

    public ArrayList<Boolean> getDetailFlags() {
        ArrayList<Boolean> out = new ArrayList<>();
        String v = get("flags", "00000");
        // Position i is true only for the character '1'; a shorter string leaves the rest false,
        // so "101" gives true, false, true, false, false.
        for (int i = 0; i < 5; i++) out.add(i < v.length() && v.charAt(i) == '1');
        return out;
    }

    public void setDetailsFlags(boolean a, boolean b, boolean c, boolean e, boolean g) {
        boolean[] v = {a, b, c, e, g};
        String s = "";
        // One character per flag in argument order: (true, false, true, false, false) stores
        // "10100", the form getDetailFlags reads back.
        for (boolean x : v) s += x ? "1" : "0";
        put("flags", s);
    }

    /**
     * Order matters: getDetailValues returns these keys' values in this order and
     * updateDetailsSpares writes a list back by the same positions.
     */
    static final String[] KEEP = {"activation", "deviceCode", "lastCheck", "trialState", "trialGranted"};

    public ArrayList getDetailValues() {
        ArrayList<String> out = new ArrayList<>();
        for (String k : KEEP) out.add(get(k, ""));
        return out;
    }

    public void updateDetailsSpares(ArrayList saved) {
        // Stops at the shorter of KEEP and the list, so a short list leaves the remaining keys as
        // they are; each entry must be a String or the cast throws ClassCastException.
        for (int i = 0; i < KEEP.length && i < saved.size(); i++) put(KEEP[i], (String) saved.get(i));
    }

    // tax slots 0..2: name and rate (fraction)
    public ArrayList getDetailsSummary() {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        // Always three rows, one per slot, built by taxRow so the name sits in the second slot and
        // the rate in the third; unset slots give empty strings.
        for (int i = 0; i < 3; i++) out.add(taxRow(get("tax" + i + "name", ""), get("tax" + i + "rate", "")));
        return out;
    }

    public void updateDetailSparesByIndex(int i, String name, String rate) {
        put("tax" + i + "name", name);
        put("tax" + i + "rate", rate);
    }

    public void resetDetailRow(int i) { updateDetailSparesByIndex(i, "", ""); }

    public void fillEmptyDetailSpare(String name, String rate) {
        // Fills the first slot whose name is empty and returns at once; when all three slots are
        // named nothing is stored.
        for (int i = 0; i < 3; i++) if (get("tax" + i + "name", "").isEmpty()) { updateDetailSparesByIndex(i, name, rate); return; }
    }

    public ArrayList<String> getCurrentDetailSpares() {
        String m = getPound7();
        // taxMode "22" picks slot 1, "33" slot 2, and anything else, an unset "" included, slot 0.
        int i = m.equals("22") ? 1 : m.equals("33") ? 2 : 0;
        String rate = get("tax" + i + "rate", "");
        // An empty rate is reported as "0" so callers can parse it; the name is returned as
        // stored.
        return list(new String[]{get("tax" + i + "name", ""), rate.isEmpty() ? "0" : rate});
    }

    public ArrayList<String> getSpare1Rows() { return getCurrentDetailSpares(); }

    // licence: the app runs only under its own package name
    public void checkDetailsKey(String packageName) {
        if (!APP.equals(packageName)) throw new IllegalStateException("package " + packageName);
    }

    public String computeWeightedSum(String code) {
        long sum = 0;
        // Each digit is multiplied by its 1-based position in the whole string, and other
        // characters only use up a position: "a1b2" gives 1×2 + 2×4 = 10. The sum is a long
        // returned as text.
        for (int i = 0; i < code.length(); i++) if (Character.isDigit(code.charAt(i))) sum += (long) (code.charAt(i) - '0') * (i + 1);
        return "" + sum;
    }

    /**
     * A where of "1" counts every row of the table.
     */
    public int countCustomerInvoices() { return count(SINV, "1"); }
    public int countCustomerReturns() { return count(RINV, "1"); }
    public int countSupplierInvoices() { return count(BINV, "1"); }

    // ---- items (table1) and their stock lots: spare1Db "qty#buy#sell#inv#inv#inv#" per lot, spare2Db "date#inv#inv#inv#inv#inv#"
    static final String ICOLS = "itemsNameDb,barcodeDb,subItemsDb,discribDb,itemQuDb,buyCostDb,sellCostDb,spare1Db,spare2Db";

    // item id for an id, a name or a barcode
    String itemId(String key) {
        // Lookup order decides ties: a name match wins over a barcode match, and both win over an
        // id, so key "12" finds an item named "12" before the item with id 12. The barcode test
        // skips empty barcodes. Returns null when nothing matches.
        String id = one("SELECT id FROM table1 WHERE itemsNameDb=?", key);
        if (id == null) id = one("SELECT id FROM table1 WHERE barcodeDb=? AND barcodeDb<>''", key);
        if (id == null) id = one("SELECT id FROM table1 WHERE id=?", key);
        return id;
    }

    String[] item(String key) {
        String id = itemId(key);
        // The returned array is indexed throughout: 0 id, 1 itemsNameDb, 2 barcodeDb, 3
        // subItemsDb, 4 discribDb, 5 itemQuDb, 6 buyCostDb, 7 sellCostDb, 8 spare1Db (lots), 9
        // spare2Db (lot sources); null for an unknown key.
        return id == null ? null : row("SELECT id," + ICOLS + " FROM table1 WHERE id=?", id);
    }

    void itemSet(String key, String cols, String... v) {
        String id = itemId(key);
        // An unknown key changes nothing and reports nothing.
        if (id != null) upd(ITEM, cols, id, v);
    }

    // takes qty off the lots, the undated ("0") lot first and then the oldest; returns [qty, buy cost, lot id] per lot drawn
    ArrayList<String[]> draw(String name, double qty) {
        ArrayList<String[]> used = new ArrayList<>();
        String[] it = item(name);
        // An unknown item draws nothing and returns an empty list, leaving every stock value
        // untouched.
        if (it == null) return used;
        // Each lot takes six fields in both strings, and the loops ignore a trailing partial
        // group; an item with no lots splits to a single "" and so has no group at all.
        String[] l1 = it[8].split("#"), l2 = it[9].split("#");
        ArrayList<Integer> order = new ArrayList<>();
        // Insertion sort of the lot start offsets by date: undated lots (date "0", or no date
        // field) count as -1 and come first, and the <= test places a lot after every earlier lot
        // of equal date, so equal dates keep stored order.
        for (int g = 0; g + 5 < l1.length; g += 6) {
            int k = 0;
            while (k < order.size() && lotDate(l2, order.get(k)) <= lotDate(l2, g)) k++;
            order.add(k, g);
        }
        double[] left = new double[l1.length];
        // Draws lot by lot in that order, taking min(left, qty). Example: lots
        // "5#10#15#1#0#0#3#12#15#2#0#0#" with source dates 1000 and 0; drawing 4 takes 3 from the
        // undated second lot (cost 12, lot 2), then 1 from the first (cost 10, lot 1).
        for (int g : order) {
            left[g] = d(l1[g]);
            double take = Math.min(left[g], qty);
            qty -= take;
            left[g] -= take;
            if (take > 0) used.add(new String[]{f(take), l1[g + 1], l1[g + 3]});
        }
        // Rebuilds both strings in stored order, dropping emptied lots: the example leaves
        // "4#10#15#1#0#0#" and "1000#0#0#0#0#0#". join pads missing source fields with "0".
        String n1 = "", n2 = "";
        for (int g = 0; g + 5 < l1.length; g += 6)
            if (left[g] > 0) {
                n1 += f(left[g]) + "#" + join(l1, g + 1, 5);
                n2 += join(l2, g, 6);
            }
        // Quantity no lot could cover is still returned, at the item's buy cost and lot id "0";
        // for an item without lots the whole quantity comes out this way and the lots stay "".
        if (qty > 0) used.add(new String[]{f(qty), it[6], "0"});
        // The item quantity drops by the whole drawn amount, overflow included, and is floored at
        // 0: a stored 8 less 4 gives 4 in the example.
        upd(ITEM, "itemQuDb,spare1Db,spare2Db", it[0], f(Math.max(0, d(it[5]) - total(used))), n1, n2);
        return used;
    }

    static double lotDate(String[] l2, int g) {
        // Returns -1 both for "0" and for an offset past the end of the sources string, so such
        // lots sort before dated ones.
        return g < l2.length ? (l2[g].equals("0") ? -1 : d(l2[g])) : -1;
    }

    static String join(String[] a, int from, int n) {
        String s = "";
        // Writes n fields starting at from, each followed by "#", with "0" past the end:
        // join(["a","b"], 1, 3) gives "b#0#0#".
        for (int i = from; i < from + n; i++) s += (i < a.length ? a[i] : "0") + "#";
        return s;
    }

    static double total(ArrayList<String[]> used) {
        double t = 0;
        for (String[] u : used) t += d(u[0]);
        return t;
    }

    public ArrayList<InvoiceItem> deductItemStock(double qty, String name) {
        ArrayList<InvoiceItem> out = new ArrayList<>();
        // Each entry becomes an InvoiceItem built from drawn quantity, lot buy cost and lot id in
        // that order; the stock change is already stored when this returns.
        for (String[] u : draw(name, qty)) out.add(ii(u[0], u[1], u[2]));
        return out;
    }

    /**
     * Same stock change as deductItemStock, with the lot breakdown discarded.
     */
    public void consumeItemStock(double qty, String name) { draw(name, qty); }

    // goods coming back go into the undated ("0") lot at the front, made at the item prices when missing
    public void addStockToItem(double qty, String name) {
        String[] it = item(name);
        if (it == null) return;
        String[] l1 = it[8].split("#");
        String n1, n2;
        // Field 3 of the first lot is its lot id; "0" marks the undated lot this method creates,
        // so the quantity is added to that lot rather than a second one being made.
        if (l1.length >= 6 && l1[3].equals("0")) {
            // Rejoins every field after the first, keeping the other lots; split drops the
            // trailing empty field after the last "#", and join restores that final "#".
            n1 = f(d(l1[0]) + qty) + "#" + join(l1, 1, l1.length - 1);
            n2 = it[9];
        } else {
            // Otherwise a new lot qty#buy#sell#0#0#0# goes in front with an all-"0" source group:
            // 2 units of an item costing 10 and selling at 15, with no lots, gives
            // "2#10#15#0#0#0#".
            n1 = f(qty) + "#" + it[6] + "#" + it[7] + "#0#0#0#" + it[8];
            n2 = "0#0#0#0#0#0#" + it[9];
        }
        // The item quantity rises by qty in both branches; an unknown name has already returned
        // without any write.
        upd(ITEM, "itemQuDb,spare1Db,spare2Db", it[0], f(d(it[5]) + qty), n1, n2);
    }

    public void insertItem(String name, String barcode, String sub, String desc, String qty, String buy, String sell, String lots, String lotSources) {
        ins(ITEM, ICOLS, name, barcode, sub, desc, qty, buy, sell, lots, lotSources);
    }

    /**
     * Deletes only the item row; sale, return and purchase lines keep its name.
     */
    public void deleteTable1Row(String id) { del(ITEM, "id=?", id); }
    // the item's stock is the sum of its lots, so rewriting the lots (a sale or return deleted) also sets the quantity
    public void setItemSpareValues(String id, String lots, String lotSources) {
        // Only full six-field groups count: "2#10#15#1#0#0#3#12#15#2#0#0#" sets quantity 5. The id
        // argument goes through itemId, so a name or barcode works as well.
        double q = 0;
        String[] l = lots.split("#");
        for (int i = 0; i + 5 < l.length; i += 6) q += d(l[i]);
        itemSet(id, "spare1Db,spare2Db,itemQuDb", lots, lotSources, f(q));
    }
    public void updateItemQuantity(String id, String qty) { itemSet(id, "itemQuDb", qty); }
    public void updateItemSellCostAndQuantity(String id, String qty, String sell) { itemSet(id, "itemQuDb,sellCostDb", qty, sell); }
    public void updateItemInfo(String id, String name, String barcode, String sub, String desc) { itemSet(id, "itemsNameDb,barcodeDb,subItemsDb,discribDb", name, barcode, sub, desc); }

    // [id, name, quantity, sell price, buy cost, barcode]
    public ArrayList<InvoiceRow> getItemLines(String key) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        String[] it = item(key);
        // An empty list when the key matches nothing, as for the other item lookups that follow.
        if (it != null) out.add(ir(it[0], it[1], it[5], it[7], it[6], it[2]));
        return out;
    }

    // [lots, lot sources, quantity]
    public ArrayList<InvoiceItem> findItemDetails(String key) {
        ArrayList<InvoiceItem> out = new ArrayList<>();
        String[] it = item(key);
        if (it != null) out.add(ii(it[8], it[9], it[5]));
        return out;
    }

    // [id, description, category, barcode, lots, lot sources]
    public ArrayList<InvoiceRow> getItemByName(String name) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        String[] it = item(name);
        if (it != null) out.add(ir(it[0], it[4], it[3], it[2], it[8], it[9]));
        return out;
    }

    // [id, quantity, buy cost, sell price, lots, lot sources]
    public ArrayList<String> getItemDetails(String name) {
        String[] it = item(name);
        return it == null ? new ArrayList<String>() : list(new String[]{it[0], it[5], it[6], it[7], it[8], it[9]});
    }

    public String getItemQuantity(String name) {
        String[] it = item(name);
        // An unknown item reads as "0" rather than null.
        return it == null ? "0" : it[5];
    }

    public String getItemSpare(String name) { return getItemQuantity(name); }
    /**
     * Exact name only, unlike itemId.
     */
    public String findItemCodeByName(String name) { return one("SELECT id FROM table1 WHERE itemsNameDb=?", name); }
    /**
     * The barcodeDb<>'' test keeps an empty barcode from matching items that have none.
     */
    public String getItemNameByBarcode(String barcode) { return one("SELECT itemsNameDb FROM table1 WHERE barcodeDb=? AND barcodeDb<>''", barcode); }
    public String findItemByBarcode(String barcode) { return getItemNameByBarcode(barcode); }
    public String getItemByBarcode(String barcode) { return getItemNameByBarcode(barcode); }
    public String getItemNameByCode(String barcode) { return getItemNameByBarcode(barcode); }
    /**
     * Lists the non-empty barcodes; getItemNames2 lists every name and getItemNames3 the distinct
     * non-empty subItemsDb values.
     */
    public ArrayList<String> getItemNames() { return col("SELECT barcodeDb FROM table1 WHERE barcodeDb<>''"); }
    public ArrayList getBarcodes() { return getItemNames(); }
    public ArrayList<String> getItemNames2() { return col("SELECT itemsNameDb FROM table1"); }
    public ArrayList<String> getItemNames3() { return col("SELECT DISTINCT subItemsDb FROM table1 WHERE subItemsDb<>''"); }
    public ArrayList getDistinctItemNames() { return getItemNames3(); }
    public ArrayList getSubItemNames() { return getItemNames3(); }

    // name of an item of the category (or of all items) whose price would drop to 0 or below, "" when none
    public String findItemBySellCost(String amount, String category) { return cheapest("sellCostDb", amount, category); }
    public String findItemByBuyCost(String amount, String category) { return cheapest("buyCostDb", amount, category); }

    String cheapest(String column, String amount, String category) {
        // Matching the localized all-items string turns the category filter off.
        boolean all = category.equals(ctx.getString(com.teltatra.sales_managers.R.string.all_items));
        // Picks the item with the lowest price not above amount, which is parsed first, so "abc"
        // searches for prices up to 0. Example: amount 5 with prices 3 and 7 returns the item
        // priced 3.
        String sql = "SELECT itemsNameDb FROM table1 WHERE CAST(" + column + " AS REAL)<=?" + (all ? "" : " AND subItemsDb=?") + " ORDER BY CAST(" + column + " AS REAL) LIMIT 1";
        return nz(all ? one(sql, "" + d(amount)) : one(sql, "" + d(amount), category));
    }

    static String nz(String s) { return s == null ? "" : s; }

    public void adjustSellCosts(String amount, int changeType, int unit, String category) { adjust(2, amount, changeType, unit, category); }
    public void adjustBuyCosts(String amount, int changeType, int unit, String category) { adjust(1, amount, changeType, unit, category); }

    // changeType 0 raises, 1 lowers; unit 0 percent, 1 amount; the item price and the price in every lot change alike
    void adjust(int field, String amount, int changeType, int unit, String category) {
        boolean all = category.equals(ctx.getString(com.teltatra.sales_managers.R.string.all_items));
        // changeType 0 keeps the amount positive and any other value negates it; field 1 means buy
        // and 2 means sell, used both as the lot field index and to pick buyCostDb (it[6]) or
        // sellCostDb (it[7]).
        double a = d(amount) * (changeType == 0 ? 1 : -1);
        for (String[] it : rows("SELECT id," + ICOLS + " FROM table1" + (all ? "" : " WHERE subItemsDb=?"), all ? new String[0] : new String[]{category})) {
            String[] l1 = it[8].split("#");
            String n1 = "";
            // full is the length covered by whole six-field groups; only their field-th entries
            // change, and leftover fields are copied as they are.
            int full = l1.length / 6 * 6;
            for (int g = 0; g < l1.length; g++) n1 += (g < full && g % 6 == field ? f(change(d(l1[g]), a, unit)) : l1[g]) + "#";
            // An item with no lots keeps "", because splitting "" yields one empty field that
            // would otherwise be written back as "#".
            upd(ITEM, (field == 2 ? "sellCostDb" : "buyCostDb") + ",spare1Db", it[0], f(change(d(it[field == 2 ? 7 : 6]), a, unit)), it[8].isEmpty() ? "" : n1);
        }
    }

    /**
     * Percent: 20 lowered by 10 gives 20 + 20 × (-10) / 100 = 18; amount: 20 raised by 3 gives 23.
     * No lower bound is applied to the result.
     */
    static double change(double v, double a, int unit) { return unit == 0 ? v + v * a / 100 : v + a; }

    // last sale prices of an item: [date, price, qty]
    public ArrayList getRecentSellsByItem(String name) {
        ArrayList<InvoiceItem> out = new ArrayList<>();
        // The newest 20 sale lines by id, whatever the invoice date.
        for (String[] r : rows("SELECT date,price,quantity FROM sells WHERE item=? ORDER BY id DESC LIMIT 20", name)) out.add(ii(day(r[0]), r[1], r[2]));
        return out;
    }

    // ItemRecord by position as ItemsDbHelper writes it: id, name, barcode, category, description, qty, buy, sell, lots, lot sources
    public ArrayList getAllItems() {
        ArrayList<ItemRecord> out = new ArrayList<>();
        for (String[] r : rows("SELECT id," + ICOLS + " FROM table1")) out.add(new ItemRecord(r[0], r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9]));
        return out;
    }

    public void replaceItems(ArrayList records) {
        // Empties table1, then inserts each record from positions 1 to 9; the position 0 id is not
        // passed, so AUTOINCREMENT hands out new ids above any used before.
        del(ITEM, null);
        for (Object o : records) {
            String[] r = rec((ItemRecord) o);
            insertItem(r[1], r[2], r[3], r[4], r[5], r[6], r[7], r[8], r[9]);
        }
    }

    // Excel rows: name, qty, buy, sell, category, description, barcode, lots, lot sources
    public boolean importItems(ArrayList<ItemRecord> items, ArrayList<String> names, ArrayList<String> codes, boolean update) {
        for (ItemRecord o : items) {
            String[] r = rec(o);
            // Matches an existing item by exact name first, then by barcode when the row has one;
            // a match is overwritten in every column, quantity and lots included, otherwise a new
            // item is inserted.
            String id = findItemCodeByName(r[0]);
            if (id == null && !r[6].isEmpty()) id = one("SELECT id FROM table1 WHERE barcodeDb=?", r[6]);
            // Row positions map to columns as 0 name, 6 barcode, 4 subItemsDb, 5 discribDb, 1
            // quantity, 2 buy, 3 sell, 7 lots, 8 lot sources.
            if (id == null) insertItem(r[0], r[6], r[4], r[5], r[1], r[2], r[3], r[7], r[8]);
            else upd(ITEM, ICOLS, id, r[0], r[6], r[4], r[5], r[1], r[2], r[3], r[7], r[8]);
        }
        // Every path ends here, so the result is always true.
        return true;
    }

    public boolean replaceItemsLimited(ArrayList<ItemRecord> items, boolean update) {
        // After the wipe every row is inserted, except that a later row with the same name or
        // barcode as an earlier one overwrites it.
        del(ITEM, null);
        return importItems(items, null, null, update);
    }

    // one-time conversions of old data
    public void refreshItemSpares() { ex("UPDATE table1 SET spare1Db=itemQuDb||'#'||buyCostDb||'#'||sellCostDb||'#0#0#0#', spare2Db='0#0#0#0#0#0#' WHERE spare1Db IS NULL OR spare1Db=''"); }
    /**
     * Each of these conversions matches only rows still missing a value or rewrites the same
     * value, so running one again changes nothing further.
     */
    public void fillZeroBuyCosts() { ex("UPDATE table1 SET buyCostDb='0' WHERE buyCostDb IS NULL OR buyCostDb=''"); }
    public void fillMissingSellCosts() { ex("UPDATE table1 SET sellCostDb=buyCostDb WHERE sellCostDb IS NULL OR sellCostDb=''"); }
    /**
     * Items at or below zero quantity lose their lots, so the next addStockToItem starts a fresh
     * undated lot for them.
     */
    public void syncZeroBalanceItems() { ex("UPDATE table1 SET spare1Db='', spare2Db='' WHERE CAST(itemQuDb AS REAL)<=0"); }
    public void normalizeItemFlags() { ex("UPDATE table1 SET itemQuDb='0' WHERE itemQuDb IS NULL OR itemQuDb=''"); }

    // ---- customers and suppliers (tagers): balance = what the party owes us (customers) / we owe him (suppliers), unpaid
    // invoices included; the account screens show apart the voucher part (credit), unpaid invoices less the balance
    String partyId(String t, String key) {
        // Name first, then id, so a party named "5" is found before the one with id 5; null when
        // neither matches.
        String id = one("SELECT id FROM " + t + " WHERE name=?", key);
        return id != null ? id : one("SELECT id FROM " + t + " WHERE id=?", key);
    }

    void addBalance(String t, String id, double v) {
        // Read, add, write on the stored text: a missing or non-numeric balance counts as 0, and a
        // null or empty id does nothing. Example: balance "120" with v = -20 stores "100".
        if (id != null && !id.isEmpty()) ex("UPDATE " + t + " SET balance=? WHERE id=?", f(d(nz(one("SELECT balance FROM " + t + " WHERE id=?", id))) + v), id);
    }

    /**
     * 0 for an unknown party, through nz and d.
     */
    double balance(String t, String id) { return d(nz(one("SELECT balance FROM " + t + " WHERE id=?", id))); }

    ArrayList<InvoiceItem> parties(String t, String where, String... a) {
        ArrayList<InvoiceItem> out = new ArrayList<>();
        // Rows with an empty name, such as those from addBlankCustomer, are left out; the where
        // suffix is appended after that test and must start with AND.
        for (String[] r : rows("SELECT name,phone,balance FROM " + t + " WHERE name<>''" + where + " ORDER BY name", a)) out.add(ii(r[0], r[1], r[2]));
        return out;
    }

    public void addCustomer(String name, String phone, String address, String note, String x1, String x2) { ins(CUS, "name,phone,address,note,taxNo,registNo,balance", name, phone, address, note, x1, x2, "0"); }
    public void insertTager(String name, String phone, String address, String note, String x1, String x2) { ins(TAG, "name,phone,address,note,taxNo,registNo,balance", name, phone, address, note, x1, x2, "0"); }
    public void addBlankCustomer() { addCustomer("", "", "", "", "", ""); }
    public void insertEmptyTager() { insertTager("", "", "", "", "", ""); }
    public void updateCustomer(String id, String name, String phone, String address, String note, String x1, String x2) { upd(CUS, "name,phone,address,note,taxNo,registNo", id, name, phone, address, note, x1, x2); }
    public void updateTagerDetails(String id, String name, String phone, String address, String note, String x1, String x2) { upd(TAG, "name,phone,address,note,taxNo,registNo", id, name, phone, address, note, x1, x2); }
    public void updateSupplier(String id, String name, String phone, String address, String note) { upd(TAG, "name,phone,address,note", id, name, phone, address, note); }
    /**
     * Only the newest customer's [id, name], or an empty list when there is none; getAllTagers
     * does the same for suppliers.
     */
    public ArrayList getAllCustomers() { return list(row("SELECT id,name FROM customers ORDER BY id DESC LIMIT 1")); }
    public ArrayList getAllTagers() { return list(row("SELECT id,name FROM tagers ORDER BY id DESC LIMIT 1")); }
    public String getLastCustomerId() { return last(CUS); }
    public String getLastTagerName() { return one("SELECT name FROM tagers ORDER BY id DESC LIMIT 1"); }
    public ArrayList<String> getCustomerNames() { return col("SELECT name FROM customers WHERE name<>'' ORDER BY id"); }
    public ArrayList<String> getTagerNames() { return col("SELECT name FROM tagers WHERE name<>'' ORDER BY id"); }
    public String getCustomerIdByName(String name) { return one("SELECT id FROM customers WHERE name=?", name); }
    public String getCustomerByTagerName(String name) { return getCustomerIdByName(name); }
    public String findTagerIdByName(String name) { return one("SELECT id FROM tagers WHERE name=?", name); }
    public String findCustomerNameById(String id) { return one("SELECT name FROM customers WHERE id=?", id); }
    public String getTagerNameById(String id) { return one("SELECT name FROM tagers WHERE id=?", id); }
    /**
     * The id slot is null for an unknown name, and the credit is then "0".
     */
    public ArrayList<String> findCustomerIdAndCredit(String name) { String id = getCustomerIdByName(name); return list(new String[]{id, id == null ? "0" : f(getCustomerBalance2(id))}); }
    public ArrayList getCustomerCreditInfo(String name) { return findCustomerIdAndCredit(name); }
    public String getCustomerBalance(String id) { return getCustomerTotalDue(id); }
    /**
     * Unpaid invoice remainder less the stored balance: remainders of 150 against a balance of 100
     * give 50.
     */
    public double getCustomerBalance2(String id) { return d(getCustomerTotalDue(id)) - balance(CUS, id); }
    public double getTagerBalance2(String customerId) { return balance(CUS, customerId); }
    /**
     * Stored supplier balance less getTagerDebtTotal: a balance of 300 and a debt total of 200
     * give 100.
     */
    public double getTagerOpeningBalance(String id) { return balance(TAG, id) - d(getTagerDebtTotal(id)); }
    /**
     * Lowers the balance by amount, then applyCredit marks unpaid invoices paid out of the
     * resulting credit; creditCustomerBalance makes the same balance move without that step.
     */
    public void addCustomerBalance(String id, String amount) { addBalance(CUS, id, -d(amount)); applyCredit(CUS, id); }
    public void applyCustomerPayment(String id, String amount) { addBalance(CUS, id, d(amount)); }
    public void creditCustomerBalance(String id, String amount) { addBalance(CUS, id, -d(amount)); }
    /**
     * For suppliers addToTagerCost raises the stored balance, both payment methods lower it, and
     * only the WithCarry form then calls applyCredit.
     */
    public void addToTagerCost(String id, String amount) { addBalance(TAG, id, d(amount)); }
    public void applyTagerPayment(String id, String amount) { addBalance(TAG, id, -d(amount)); }
    public void applyTagerPaymentWithCarry(String id, String amount) { addBalance(TAG, id, -d(amount)); applyCredit(TAG, id); }

    // pays the unpaid invoices, oldest first, out of the credit; the balance stays, the vouchers already moved it
    void applyCredit(String t, String id) {
        boolean c = t.equals(CUS);
        // left is the credit computed as in getCustomerBalance2, with getTagerDebtTotal in place
        // of the customer total for suppliers; a balance at or above the unpaid total leaves
        // nothing to apply.
        double left = d(c ? getCustomerTotalDue(id) : getTagerDebtTotal(id)) - balance(t, id);
        // The unpaid list comes oldest first by id and is fetched once, before any update.
        for (Object o : c ? getCustomerUnpaidInvoices(id) : getInvoicesForTager(id)) {
            InvoiceRow r = (InvoiceRow) o;
            // Example: credit 80 and remainders 50 and 60 pay 50 on the first and 30 on the
            // second; the method returns at the first invoice on which nothing can be paid.
            double p = Math.min(left, d(r.remaining));
            if (p <= 0) return;
            // Only the invoice's paid column moves; the balance is left as it is.
            upd(c ? SINV : BINV, "paid", r.id, f(d(r.paid) + p));
            left -= p;
        }
    }
    // [id, name, address, phone, note]
    public ArrayList<String> getCustomerInfo(String key) { return list(row("SELECT id,name,address,phone,note FROM customers WHERE id=?", nz(partyId(CUS, key)))); }
    // [id, name, phone, address, note]
    public ArrayList findTagerByName(String key) { return list(row("SELECT id,name,phone,address,note FROM tagers WHERE id=?", nz(partyId(TAG, key)))); }
    /**
     * Removes only the customer row; deleteCustomerData removes his table2 vouchers, and
     * deleteTager removes a supplier together with his table3 vouchers. Invoices of either party
     * stay.
     */
    public void deleteCustomer(String id) { del(CUS, "id=?", id); }
    public void deleteCustomerData(String id) { del("table2", "personId=?", id); }
    public void deleteTager(String id) { del(TAG, "id=?", id); del("table3", "personId=?", id); }
    public boolean hasSupplierInvoice(String id) { return count(BINV, "tagerId=?", id) > 0; }
    /**
     * Blank-named rows are not counted.
     */
    public int getCustomerCount() { return count(CUS, "name<>''"); }
    public int getTagersCount() { return count(TAG, "name<>''"); }
    // [name, phone, balance]
    public ArrayList<InvoiceItem> listCustomers() { return parties(CUS, ""); }
    public ArrayList<InvoiceItem> searchCustomers(String q) { return parties(CUS, " AND name LIKE ?", q + "%"); }
    public ArrayList<InvoiceItem> listTagers() { return parties(TAG, ""); }
    public ArrayList<InvoiceItem> searchTagers(String q) { return parties(TAG, " AND name LIKE ?", q + "%"); }
    // parties with a balance: [name, balance, phone]
    ArrayList<InvoiceItem> balances(String t, String q) {
        ArrayList<InvoiceItem> out = new ArrayList<>();
        // q is a name prefix, "" matching every name; only balances that cast to a non-zero number
        // are listed.
        for (String[] r : rows("SELECT name,balance,phone FROM " + t + " WHERE name<>'' AND CAST(balance AS REAL)<>0 AND name LIKE ? ORDER BY name", q + "%")) out.add(ii(r[0], r[1], r[2]));
        return out;
    }

    public ArrayList<InvoiceItem> getCustomerBalances() { return balances(CUS, ""); }
    public ArrayList<InvoiceItem> filterCustomerBalances(String q) { return balances(CUS, q); }
    public ArrayList getSupplierBalances() { return balances(TAG, ""); }
    public ArrayList filterSupplierBalances(String q) { return balances(TAG, q); }

    // customer balance before a date: the current balance less what invoices and vouchers from that date on added
    public double getTagerBalanceBefore(String date, String customerId) {
        // Undoes, for each invoice from the date on, its due less its paidCash column, which is
        // what insertCustomerInvoice added, and for each voucher its paidOut less paidIn. Example:
        // balance 500, a later invoice due 200 with 50 paidCash and a later receipt of 100 give
        // 500 − 150 + 100 = 450. The date bound is inclusive.
        double b = balance(CUS, customerId);
        for (String[] r : rows("SELECT total,discount,taxValue,paidCash FROM sellInvoices WHERE customerId=? AND CAST(date AS INTEGER)>=?", customerId, "" + (long) d(date))) b -= due(r) - d(r[3]);
        for (String[] r : rows("SELECT paidOut,paidIn FROM table2 WHERE personId=? AND CAST(time AS INTEGER)>=?", customerId, "" + (long) d(date))) b -= d(r[0]) - d(r[1]);
        return b;
    }

    // invoice due = total - discount + tax
    static double due(String[] r) { return d(r[0]) - d(r[1]) + d(r[2]); }

    // ---- customer receipts / payments (table2) and supplier payments / receipts (table3): paidOut = money to the party, paidIn = money from him
    static final String VCOLS = "personId,extra,paidOut,paidIn,time,note";

    /**
     * Writes a customer voucher into table2, and insertItemSale a supplier voucher into table3,
     * both in VCOLS order; neither moves a balance.
     */
    public void addSaleRecord(String id, String x, String out, String in, String time, String note) { ins("table2", VCOLS, id, x, out, in, time, note); }
    public void insertItemSale(String id, String x, String out, String in, String time, String note) { ins("table3", VCOLS, id, x, out, in, time, note); }
    /**
     * null when the table is empty.
     */
    public String getLastTable2Id() { return last("table2"); }
    public String getLastTable3Tager() { return last("table3"); }
    // [cash-box flag, paidIn, paidOut]
    public ArrayList getSellRecord(String id) { return list(row("SELECT spare,paidIn,paidOut FROM table2 WHERE id=?", id)); }
    public ArrayList<String> getTable3Record(String id) { return list(row("SELECT spare,paidIn,paidOut FROM table3 WHERE id=?", id)); }
    public void updateTable2Row(String id, String out, String in, String time, String note) { upd("table2", "paidOut,paidIn,time,note", id, out, in, time, note); }
    public void updateTagerRecord(String id, String out, String in, String time, String note) { upd("table3", "paidOut,paidIn,time,note", id, out, in, time, note); }
    public void updateTable2Spare(String id, String flag) { upd("table2", "spare", id, flag); }
    public void updateTagerTable3Spare(String id, String flag) { upd("table3", "spare", id, flag); }
    public void deleteTable2Row(String id) { del("table2", "id=?", id); }
    public void deleteTagerTable3Row(String id) { del("table3", "id=?", id); }

    // voucher rows: ["سند قبض: N" / "سند صرف: N", direction "0" receipt / "1" payment, amount, date, direction, time millis], note apart
    ArrayList<InvoiceRow> ledger(String t, String id) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        // Newest first by time, then by id for equal times.
        for (String[] r : rows("SELECT id,paidOut,paidIn,time,note FROM " + t + " WHERE personId=? ORDER BY CAST(time AS INTEGER) DESC, id DESC", id)) {
            // A positive paidIn makes the row a receipt ("0") with paidIn as its amount; anything
            // else is a payment ("1") with paidOut.
            String dir = d(r[2]) > 0 ? "0" : "1";
            InvoiceRow v = ir((dir.equals("0") ? "سند قبض: " : "سند صرف: ") + r[0], dir, dir.equals("0") ? r[2] : r[1], day(r[3]), dir, r[3]);
            v.note = v.notes = r[4];
            out.add(v);
        }
        return out;
    }

    public ArrayList getItemLedger(String customerId) { return ledger("table2", customerId); }
    public ArrayList<InvoiceRow> getTagerLedger(String supplierId) { return ledger("table3", supplierId); }

    // ---- sale invoices (sellInvoices + sells); paid is what the invoice counts as paid, due = total - discount + tax
    static final String SCOLS = "customerId,date,total,paid,discount,paidCash,taxValue,taxNo,taxRate";

    /**
     * Slot order used below: 0 total, 1 discount, 2 taxValue, 3 paid, 4 customerId, 5 date, 6
     * taxRate, 7 spare, 8 paidCash; due() reads slots 0 to 2 as total − discount + tax.
     */
    String[] sinv(String no) { return row("SELECT total,discount,taxValue,paid,customerId,date,taxRate,spare,paidCash FROM sellInvoices WHERE id=?", no); }

    // the part not paid (the 4th argument) goes on the customer's account
    public void insertCustomerInvoice(String customerId, String date, String total, String paid, String discount, String paidCash, String taxValue, String taxNo, String taxRate) {
        // Values bind by SCOLS position, so the paidCash argument lands in the paid column and the
        // paid argument in paidCash.
        ins(SINV, SCOLS, customerId, date, total, paidCash, discount, paid, taxValue, taxNo, taxRate);
        // The balance rises by due less the paid argument: total 100, discount 10, tax 5 and paid
        // 40 add 55.
        addBalance(CUS, customerId, d(total) - d(discount) + d(taxValue) - d(paid));
    }

    public void updateCustomerInvoice(String customerId, String date, String total, String paid, String discount, String paidCash, String no) {
        String[] r = sinv(no);
        // Same crossed binding as the insert; taxValue, taxNo and taxRate are left unchanged here.
        upd(SINV, "customerId,date,total,paid,discount,paidCash", no, customerId, date, total, paidCash, discount, paid);
        // Adds the new due, with the stored tax (0 if the invoice is missing), less paid onto the
        // current balance of the customerId passed in; nothing here takes off what the stored
        // invoice had added before.
        addBalance(CUS, customerId, d(total) - d(discount) + (r == null ? 0 : d(r[2])) - d(paid));
    }

    public void updateInvoiceTax(String no, String taxValue) {
        String[] r = sinv(no);
        upd(SINV, "taxValue", no, taxValue);
        // Moves the stored customer's balance by the tax difference: 5 changed to 8 adds 3.
        if (r != null) addBalance(CUS, r[4], d(taxValue) - d(r[2]));
    }

    public void updateCustomerInvoiceSpare(String no, String flag) { upd(SINV, "spare", no, flag); }
    // paying an invoice takes the payment off the customer's account; paidCash keeps what the sale counted
    public void setInvoicePaidCost(String no, String paid) {
        String[] r = sinv(no);
        upd(SINV, "paid", no, paid);
        // The balance moves by old paid less new paid: raising paid from 40 to 100 lowers it by
        // 60.
        if (r != null) addBalance(CUS, r[4], d(r[3]) - d(paid));
    }

    public String getLastInvoiceNumber() { return last(SINV); }
    public boolean hasAnyCustomerInvoice() { return countCustomerInvoices() > 0; }
    public double getCustomerInvoicePaid(String no) { String[] r = sinv(no); return r == null ? 0 : d(r[3]); }
    /**
     * A missing invoice counts as paid; the 0.0001 margin absorbs rounding in the parsed amounts.
     */
    public boolean isCustomerInvoicePaid(String no) { String[] r = sinv(no); return r == null || d(r[3]) >= due(r) - 0.0001; }
    // [customer id, what the invoice put on his account]
    public ArrayList getInvoiceDueBalance(String no) { String[] r = sinv(no); return r == null ? new ArrayList() : list(new String[]{r[4], f(due(r) - d(r[8]))}); }
    // [cash-box flag, paid at the sale]
    public ArrayList getInvoiceSpare(String no) { String[] r = sinv(no); return r == null ? new ArrayList() : list(new String[]{r[7], r[8]}); }
    // [tax value, tax name, rate in percent]; empty when the invoice has no tax
    public ArrayList<String> getInvoiceTax(String no) { return tax(row("SELECT taxValue,taxNo,taxRate FROM sellInvoices WHERE id=?", no)); }

    ArrayList<String> tax(String[] r) {
        // No rate means no tax data; the stored rate is a fraction shown as a percent, "0.15"
        // becoming "15".
        if (r == null || r[2].isEmpty()) return new ArrayList<>();
        return list(new String[]{r[0], r[1], f(d(r[2]) * 100)});
    }

    public int deleteCustomerInvoice(String no) {
        // Lines go first, then the header; the count returned is of header rows, 0 for an unknown
        // number. Neither the customer balance nor item stock changes here.
        del(SELL, "invoiceId=?", no);
        return del(SINV, "id=?", no);
    }

    /**
     * Lines refer to items by name, which is how the reports join them to table1.
     */
    public void insertSell(String item, String qty, String price, String no, String cost, String date, String lotId) { ins(SELL, "item,quantity,price,invoiceId,cost,date,lotId", item, qty, price, no, cost, date, lotId); }
    public void updateSell(String id, String price, String qty, String date) { upd(SELL, "price,quantity,date", id, price, qty, date); }
    public void deleteSell(String id) { del(SELL, "id=?", id); }

    String cname(String id) { return nz(one("SELECT name FROM customers WHERE id=?", id)); }

    /**
     * The 0.0001 margin treats a paid amount a hair below due as settled.
     */
    String status(double paid, double due) { return paid >= due - 0.0001 ? "فاتورة مسددة" : "فاتورة بالاجل"; }

    // edit screen: row0 [net, paid, customer, date, discount, date millis], row1 [paid, customer id, total, tax rate, status, cash-box flag]
    public ArrayList getInvoiceHeader(String no) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        String[] r = sinv(no);
        if (r == null) return out;
        // Net in row 0 is total less discount with tax left out, while the status in row 1
        // compares paid with due, tax included.
        String c = cname(r[4]);
        out.add(ir(f(d(r[0]) - d(r[1])), r[3], c.isEmpty() ? "بدون عميل" : c, day(r[5]), r[1], r[5]));
        out.add(ir(r[3], r[4], r[0], r[6], status(d(r[3]), due(r)), r[7]));
        return out;
    }

    // header for the receipt: [date millis, paid, customer, date, total, discount]
    public ArrayList<InvoiceRow> getCustomerInvoice(String no) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        String[] r = sinv(no);
        if (r != null) out.add(ir(r[5], r[3], cname(r[4]), day(r[5]), r[0], r[1]));
        return out;
    }

    // header for Show_invoice: [date millis, paid, customer, date, net before tax, discount]
    public ArrayList getInvoice(String no) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        String[] r = sinv(no);
        if (r == null) return out;
        String c = cname(r[4]);
        out.add(ir(r[5], r[3], c.isEmpty() ? ctx.getString(com.teltatra.sales_managers.R.string.find_no_name_customer) : c, day(r[5]), f(d(r[0]) - d(r[1])), r[1]));
        return out;
    }

    // [line id, item, qty, cost, price, lot id]
    public ArrayList getInvoiceItems(String no) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        for (String[] r : rows("SELECT id,item,quantity,cost,price,lotId FROM sells WHERE invoiceId=? ORDER BY id", no)) out.add(ir(r[0], r[1], r[2], r[3], r[4], r[5]));
        return out;
    }

    // for putting lots back: [item, line id, qty, sale price, lot cost, lot id]
    public ArrayList getSellsByInvoice2(String no) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        for (String[] r : rows("SELECT item,id,quantity,price,cost,lotId FROM sells WHERE invoiceId=? ORDER BY id", no)) out.add(ir(r[0], r[1], r[2], r[3], r[4], r[5]));
        return out;
    }

    // [item, qty, price] per item
    ArrayList<InvoiceItem> lines(String t, String no) {
        ArrayList<InvoiceItem> out = new ArrayList<>();
        // Groups by item and price, so one item sold at two prices gives two rows; quantities are
        // summed as numbers and reformatted, and rows follow first appearance.
        for (String[] r : rows("SELECT item,sum(CAST(quantity AS REAL)),price FROM " + t + " WHERE invoiceId=? GROUP BY item,price ORDER BY min(id)", no)) out.add(ii(r[0], f(d(r[1])), r[2]));
        return out;
    }

    public ArrayList getSellsByInvoice(String no) { return lines(SELL, no); }
    public ArrayList<InvoiceItem> getInvoiceSalesItems(String no) { return lines(SELL, no); }

    // list rows: [customer, "فاتورة رقم: N", amount currency, date, status, ""]
    ArrayList<InvoiceRow> sales(String where, String cur, String... a) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        // The amount shown is due, tax included; the where text and its arguments come from the
        // callers below.
        for (String[] r : rows("SELECT total,discount,taxValue,paid,customerId,date,id FROM sellInvoices WHERE " + where + " ORDER BY id DESC", a)) {
            String c = cname(r[4]);
            out.add(ir(c.isEmpty() ? "بدون عميل" : c, "فاتورة رقم: " + r[6], f(due(r)) + " " + cur, day(r[5]), status(d(r[3]), due(r)), ""));
        }
        return out;
    }

    /**
     * Half-open: from the first bound up to, but not including, the second.
     */
    String dayWhere(String col) { return "CAST(" + col + " AS INTEGER)>=? AND CAST(" + col + " AS INTEGER)<?"; }

    String[] dayArgs(String millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis((long) d(millis));
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Midnight of the given instant's day in the device time zone and 24 hours later, so any
        // moment of that day selects the whole day.
        return new String[]{"" + c.getTimeInMillis(), "" + (c.getTimeInMillis() + 86400000L)};
    }

    /**
     * At most the newest hundred ids: with max id 250 the test is id > 150; an empty table gives a
     * NULL bound and no rows.
     */
    public ArrayList getRecentCustomerInvoices(String cur) { return sales("id>(SELECT max(id) FROM sellInvoices)-100", cur); }
    /**
     * Matches by number prefix: "12" finds 12, 120 to 129, 1200 and so on.
     */
    public ArrayList getInvoiceRow(String no, String cur) { return sales("CAST(id AS TEXT) LIKE ?", cur, no + "%"); }
    public ArrayList getCustomerInvoiceRows(String name, String cur) { return sales("customerId IN (SELECT id FROM customers WHERE name LIKE ?)", cur, name + "%"); }
    public ArrayList getDailyInvoices(String millis, String cur) { return sales(dayWhere("date"), cur, dayArgs(millis)); }

    // unpaid invoices of a customer: [no, paid, remaining, date millis, due, ""]
    public ArrayList<InvoiceRow> getCustomerUnpaidInvoices(String id) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        // Oldest first by id, the order applyCredit pays in; remaining is due less paid, skipping
        // invoices within 0.0001 of settled.
        for (String[] r : rows("SELECT total,discount,taxValue,paid,id,date FROM sellInvoices WHERE customerId=? ORDER BY id", id))
            if (d(r[3]) < due(r) - 0.0001) out.add(ir(r[4], r[3], f(due(r) - d(r[3])), r[5], f(due(r)), ""));
        return out;
    }

    public String getCustomerTotalDue(String id) {
        double t = 0;
        // Sum of the remainders, "0" for a customer with no unpaid invoice.
        for (InvoiceRow r : getCustomerUnpaidInvoices(id)) t += d(r.remaining);
        return f(t);
    }

    // invoices of a customer: ["فاتورة رقم: N", amount, date]
    public ArrayList getRecentTagerStatement(String customerId) {
        ArrayList<InvoiceItem> out = new ArrayList<>();
        for (String[] r : rows("SELECT total,discount,taxValue,id,date FROM sellInvoices WHERE customerId=? ORDER BY id DESC", customerId)) out.add(ii("فاتورة رقم: " + r[3], f(due(r)), day(r[4])));
        return out;
    }

    // unpaid invoices of a customer, last row the total: ["فاتورة رقم: N", remaining, date]
    public ArrayList getTagerStatement(String customerId) {
        ArrayList<InvoiceItem> out = new ArrayList<>();
        double t = 0;
        for (InvoiceRow r : getCustomerUnpaidInvoices(customerId)) {
            out.add(ii("فاتورة رقم: " + r.id, r.remaining, day(r.date)));
            t += d(r.remaining);
        }
        // The total row is appended even when nothing is unpaid, holding 0.
        out.add(ii("الاجمالى", f(t), ""));
        return out;
    }

    // ---- returns (kind "0") and price offers (kind "1")
    static final String RCOLS = "customerId,date,subtotal,total,discount,kind,taxValue,taxNo,taxRate";

    /**
     * Slot order: 0 subtotal, 1 discount, 2 taxValue, 3 total, 4 customerId, 5 date, 6 taxRate, 7
     * spare, 8 kind.
     */
    String[] rinv(String no) { return row("SELECT subtotal,discount,taxValue,total,customerId,date,taxRate,spare,kind FROM returnInvoices WHERE id=?", no); }

    /**
     * Returns and price offers share returnInvoices and its id sequence, told apart only by kind;
     * no balance or stock moves here.
     */
    public void insertCustomerReturn(String customerId, String date, String subtotal, String total, String discount, String kind, String taxValue, String taxNo, String taxRate) { ins(RINV, RCOLS, customerId, date, subtotal, total, discount, kind, taxValue, taxNo, taxRate); }
    public void updateCustomerReturn(String customerId, String date, String subtotal, String total, String discount, String no) { upd(RINV, "customerId,date,subtotal,total,discount", no, customerId, date, subtotal, total, discount); }
    public void updateInvoiceTax2(String no, String taxValue) { upd(RINV, "taxValue", no, taxValue); }
    public void updateCustomerReturnSpare(String no, String flag) { upd(RINV, "spare", no, flag); }
    public String getLastReturnInvoiceId() { return last(RINV); }
    public ArrayList getReturnSpare(String no) { String[] r = rinv(no); return r == null ? new ArrayList() : list(new String[]{r[7], r[3]}); }
    public ArrayList<String> getReturnInvoiceTax(String no) { return tax(row("SELECT taxValue,taxNo,taxRate FROM returnInvoices WHERE id=?", no)); }

    int delReturn(String no, String kind) {
        // Both deletes also require the kind, so a number that belongs to the other kind deletes
        // nothing and returns 0.
        del(RET, "invoiceId=? AND kind=?", no, kind);
        return del(RINV, "id=? AND kind=?", no, kind);
    }

    public int deleteReturnInvoice(String no) { return delReturn(no, "0"); }
    public int deleteCustomerReturn(String no) { return delReturn(no, "1"); }
    /**
     * spare2 starts out holding the line's date.
     */
    public void insertSellReturn(String item, String qty, String price, String no, String cost, String date, String lotId, String kind) { ins(RET, "item,quantity,price,invoiceId,cost,date,lotId,kind,spare2", item, qty, price, no, cost, date, lotId, kind, date); }
    public void updateSellReturn(String id, String price, String qty, String date) { upd(RET, "price,quantity,date", id, price, qty, date); }
    public void updateSellCostAndSpare2(String id, String price, String date) { upd(RET, "price,spare2", id, price, date); }
    public void setSellReturnSpare2(String id, String date) { upd(RET, "spare2", id, date); }
    public void deleteSellReturn(String id) { del(RET, "id=?", id); }

    // receipt header: [date millis, paid back, customer, date, total, discount]
    public ArrayList<InvoiceRow> getCustomerReturn(String no) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        String[] r = rinv(no);
        if (r != null) out.add(ir(r[5], r[3], cname(r[4]), day(r[5]), r[0], r[1]));
        return out;
    }

    // Show_invoice header: [date millis, paid back, customer, date, net, discount]
    public ArrayList getReturnInvoiceDetails(String no) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        String[] r = rinv(no);
        if (r == null) return out;
        String c = cname(r[4]);
        out.add(ir(r[5], r[3], c.isEmpty() ? ctx.getString(com.teltatra.sales_managers.R.string.find_no_name_customer) : c, day(r[5]), f(d(r[0]) - d(r[1])), r[1]));
        return out;
    }

    // edit screen: row0 [subtotal, discount, customer, date, paid back, date millis], row1 [kind, customer id, discount rate, tax rate, tax value, cash-box flag]
    public ArrayList<InvoiceRow> getReturnInvoice(String no) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        String[] r = rinv(no);
        if (r == null) return out;
        out.add(ir(r[0], r[3], cname(r[4]), day(r[5]), r[1], r[5]));
        // The discount rate is discount over subtotal, 0 when the subtotal is 0: 20 off 200 gives
        // 0.1.
        out.add(ir(r[8], r[4], f(d(r[0]) == 0 ? 0 : d(r[1]) / d(r[0])), r[6], r[2], r[7]));
        return out;
    }

    // stored lines: id, item, qty, cost, price, lot id, "#" (stored), "#", cost, lot id
    public ArrayList<ItemRecord> getSellReturnRows(String no) {
        ArrayList<ItemRecord> out = new ArrayList<>();
        for (String[] r : rows("SELECT id,item,quantity,cost,price,lotId FROM sellReturns WHERE invoiceId=? ORDER BY id", no)) out.add(new ItemRecord(r[0], r[1], r[2], r[3], r[4], r[5], "#", "#", r[3], r[5]));
        return out;
    }

    // for taking lots back: [item, line id, qty, price, cost, lot id]
    public ArrayList getSellReturnsByInvoice(String no) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        for (String[] r : rows("SELECT item,id,quantity,price,cost,lotId FROM sellReturns WHERE invoiceId=? ORDER BY id", no)) out.add(ir(r[0], r[1], r[2], r[3], r[4], r[5]));
        return out;
    }

    public ArrayList getReturnsByInvoice(String no) { return lines(RET, no); }
    public ArrayList<InvoiceItem> getInvoiceReturnItems(String no) { return lines(RET, no); }

    // list rows: [customer, "فاتورة رقم: N" / "عرض سعر رقم: N", amount currency, date, status, ""]
    ArrayList<InvoiceRow> returns(String kind, String where, String cur, String... a) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        // kind is bound first because the SQL tests kind=? before the caller's where.
        String[] args = new String[a.length + 1];
        args[0] = kind;
        System.arraycopy(a, 0, args, 1, a.length);
        for (String[] r : rows("SELECT subtotal,discount,taxValue,total,customerId,date,id FROM returnInvoices WHERE kind=? AND " + where + " ORDER BY id DESC", args)) {
            String c = cname(r[4]);
            // The amount shown is subtotal less discount plus tax.
            out.add(ir(c.isEmpty() ? "بدون عميل" : c, (kind.equals("1") ? "عرض سعر رقم: " : "فاتورة رقم: ") + r[6], f(due(r)) + " " + cur, day(r[5]), kind.equals("1") ? "عرض سعر" : "فاتورة مرتجع", ""));
        }
        return out;
    }

    /**
     * A where of "1" keeps every row of the kind.
     */
    public ArrayList getRecentReturns(String cur) { return returns("0", "1", cur); }
    public ArrayList getCustomerReturnInvoices(String cur) { return returns("1", "1", cur); }
    public ArrayList getReturnRow(String no, String cur) { return returns("0", "CAST(id AS TEXT) LIKE ?", cur, no + "%"); }
    public ArrayList getReturnInvoices(String no, String cur) { return returns("1", "CAST(id AS TEXT) LIKE ?", cur, no + "%"); }
    public ArrayList getCustomerReturnInvoicesUnpaid(String name, String cur) { return returns("0", "customerId IN (SELECT id FROM customers WHERE name LIKE ?)", cur, name + "%"); }
    public ArrayList listCustomerReturns(String name, String cur) { return returns("1", "customerId IN (SELECT id FROM customers WHERE name LIKE ?)", cur, name + "%"); }
    public ArrayList getDailyReturns(String millis, String cur) { return returns("0", dayWhere("date"), cur, dayArgs(millis)); }
    public ArrayList getCustomerReturnsForDay(String millis, String cur) { return returns("1", dayWhere("date"), cur, dayArgs(millis)); }

    // ---- purchase invoices (buyInvoices + buys); the 4th argument is what counts as paid towards the supplier, paid is what the invoice shows
    String[] binv(String no) { return row("SELECT total,paid,tagerId,date,spare,paidBalance FROM buyInvoices WHERE id=?", no); }

    /**
     * binv slot order: 0 total, 1 paid, 2 tagerId, 3 date, 4 spare, 5 paidBalance. tname gives ""
     * for an unknown supplier.
     */
    String tname(String id) { return nz(one("SELECT name FROM tagers WHERE id=?", id)); }

    public void insertInvoice(String supplierId, String date, String total, String paid, String paidBalance, String flag) {
        // The paid argument is stored in both paid and paidBalance, and the balance rises by total
        // less paid: 300 with 100 paid adds 200.
        ins(BINV, "tagerId,date,total,paid,paidBalance,spare", supplierId, date, total, paid, paid, flag);
        addBalance(TAG, supplierId, d(total) - d(paid));
    }

    public void updateTagerInvoice(String supplierId, String date, String total, String paid, String paidShown, String no) {
        // paidShown goes into paid and paid into paidBalance; the balance gains total less paid on
        // top of its current value, with nothing taken off for the stored version.
        upd(BINV, "tagerId,date,total,paid,paidBalance", no, supplierId, date, total, paidShown, paid);
        addBalance(TAG, supplierId, d(total) - d(paid));
    }

    public String getLastInvoiceId() { return last(BINV); }
    public void setSupplierPaidCost(String no, String paid) {
        String[] r = binv(no);
        upd(BINV, "paid", no, paid);
        // The balance moves by old paid less new paid, as for sales.
        if (r != null) addBalance(TAG, r[2], d(r[1]) - d(paid));
    }

    public double getTagerInvoicePaid(String no) { String[] r = binv(no); return r == null ? 0 : d(r[1]); }
    /**
     * Purchases carry no tax, so paid is compared with the total, within 0.0001.
     */
    public boolean isInvoicePaid(String no) { String[] r = binv(no); return r == null || d(r[1]) >= d(r[0]) - 0.0001; }
    public String getTagerInvoiceField(String no) { return nz(one("SELECT date FROM buyInvoices WHERE id=?", no)); }
    /**
     * null when the invoice or its supplier is missing.
     */
    public String getInvoiceTagerName(String no) { return one("SELECT t.name FROM buyInvoices b JOIN tagers t ON t.id=b.tagerId WHERE b.id=?", no); }

    // a deleted purchase takes what it put on the supplier's account off it
    public int deleteBuyInvoice(String no) {
        String[] r = binv(no);
        // Adds paidBalance less total, the negative of what insertInvoice added: total 300 with
        // paidBalance 100 takes 200 off. Lines go before the header, and the count returned is of
        // header rows.
        if (r != null) addBalance(TAG, r[2], d(r[5]) - d(r[0]));
        del(BUY, "invoiceId=?", no);
        return del(BINV, "id=?", no);
    }

    public void insertBuy(String item, String qty, String price, String no, String x, String date) { ins(BUY, "item,quantity,price,invoiceId,extra,date", item, qty, price, no, x, date); }
    public void updateBuy(String id, String price, String qty) { upd(BUY, "quantity,price", id, qty, price); }
    public void deleteBuy(String id) { del(BUY, "id=?", id); }
    /**
     * The argument order sell, buy, quantity, barcode matches the column list; the id may also be
     * a name or barcode.
     */
    public void updateBatchStock(String id, String sell, String buy, String qty, String barcode) { itemSet(id, "sellCostDb,buyCostDb,itemQuDb,barcodeDb", sell, buy, qty, barcode); }

    // edit screen: row0 [total, paid, supplier name, date, status, date millis], row1 [paid, supplier id, total, "", status, cash-box flag]
    public ArrayList<InvoiceRow> getBuysByInvoice(String no) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        String[] r = binv(no);
        if (r == null) return out;
        // The status compares paid with total.
        String st = status(d(r[1]), d(r[0]));
        out.add(ir(r[0], r[1], tname(r[2]), day(r[3]), st, r[3]));
        out.add(ir(r[1], r[2], r[0], "", st, r[4]));
        return out;
    }

    public ArrayList<InvoiceRow> reloadBuysByInvoice(String no) { return getBuysByInvoice(no); }

    // [line id, item, qty, line total, price, barcode]
    public ArrayList<InvoiceRow> getBuysSummary2(String no) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        // The barcode comes through a LEFT JOIN on the item name, so a line whose item is gone
        // still appears, with an empty barcode.
        for (String[] r : rows("SELECT b.id,b.item,b.quantity,b.price,t.barcodeDb FROM buys b LEFT JOIN table1 t ON t.itemsNameDb=b.item WHERE b.invoiceId=? ORDER BY b.id", no))
            out.add(ir(r[0], r[1], r[2], f(d(r[2]) * d(r[3])), r[3], r[4]));
        return out;
    }

    public ArrayList<InvoiceRow> reloadBuysSummary(String no) { return getBuysSummary2(no); }
    public ArrayList findBuys2(String no) { return lines(BUY, no); }
    public ArrayList<InvoiceItem> getInvoiceLinesForPrint(String no) { return lines(BUY, no); }

    // Show_invoice header: [date millis, paid, supplier, date, total, "0"]
    public ArrayList getSupplierInvoice(String no) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        String[] r = binv(no);
        if (r != null) out.add(ir(r[3], r[1], tname(r[2]).isEmpty() ? "بدون مورد" : tname(r[2]), day(r[3]), r[0], "0"));
        return out;
    }

    // receipt header: [total, paid, supplier, date]
    public ArrayList<InvoiceRow> getBuyInvoiceHeader(String no) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        String[] r = binv(no);
        if (r != null) out.add(ir(r[0], r[1], tname(r[2]), day(r[3]), "", ""));
        return out;
    }

    // list rows: ["فاتورة رقم: N", supplier, total currency, date, status, ""]
    ArrayList<InvoiceRow> buyList(String where, String cur, String... a) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        // The amount is the raw total text followed by the currency, not reformatted.
        for (String[] r : rows("SELECT total,paid,tagerId,date,id FROM buyInvoices WHERE " + where + " ORDER BY id DESC", a))
            out.add(ir("فاتورة رقم: " + r[4], tname(r[2]).isEmpty() ? "بدون مورد" : tname(r[2]), r[0] + " " + cur, day(r[3]), status(d(r[1]), d(r[0])), ""));
        return out;
    }

    /**
     * Same newest-hundred-ids window as the sales list.
     */
    public ArrayList<InvoiceRow> getBuyInvoices(String cur) { return buyList("id>(SELECT max(id) FROM buyInvoices)-100", cur); }
    public ArrayList<InvoiceRow> getBuyInvoicesByNumber(String no, String cur) { return buyList("CAST(id AS TEXT) LIKE ?", cur, no + "%"); }
    public ArrayList<InvoiceRow> getBuyInvoicesBySupplier(String name, String cur) { return buyList("tagerId IN (SELECT id FROM tagers WHERE name LIKE ?)", cur, name + "%"); }
    public ArrayList<InvoiceRow> getBuyInvoicesByDate(String millis, String cur) { return buyList(dayWhere("date"), cur, dayArgs(millis)); }

    // unpaid purchases of a supplier: [no, paid, remaining, date millis, total, ""]
    public ArrayList getInvoicesForTager(String id) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        // Unpaid means paid casts below total; oldest first, the order applyCredit pays in.
        for (String[] r : rows("SELECT total,paid,id,date FROM buyInvoices WHERE tagerId=? AND CAST(paid AS REAL)<CAST(total AS REAL) ORDER BY id", id))
            out.add(ir(r[2], r[1], f(d(r[0]) - d(r[1])), r[3], r[0], ""));
        return out;
    }

    // purchases of a supplier: ["فاتورة رقم: N", total, date]
    public ArrayList<InvoiceItem> listTagerInvoices(String id) {
        ArrayList<InvoiceItem> out = new ArrayList<>();
        for (String[] r : rows("SELECT id,total,date FROM buyInvoices WHERE tagerId=? ORDER BY id DESC", id)) out.add(ii("فاتورة رقم: " + r[0], r[1], day(r[2])));
        return out;
    }

    // unpaid purchases of a supplier, last row the total: ["فاتورة رقم: N", remaining, date]
    public ArrayList<InvoiceItem> getTagerDueRows(String id) {
        ArrayList<InvoiceItem> out = new ArrayList<>();
        double t = 0;
        for (Object o : getInvoicesForTager(id)) {
            InvoiceRow r = (InvoiceRow) o;
            out.add(ii("فاتورة رقم: " + r.id, r.remaining, day(r.date)));
            t += d(r.remaining);
        }
        // The total row always ends the list, so getTagerDebtTotal can take the last element even
        // when nothing is owed.
        out.add(ii("الاجمالى", f(t), ""));
        return out;
    }

    public String getTagerDebtTotal(String id) {
        ArrayList<InvoiceItem> r = getTagerDueRows(id);
        return r.get(r.size() - 1).amount;
    }

    // ---- store list (Show_allStoreItems)
    public ArrayList<ItemTotal> listItems() { return totals("", ""); }
    /**
     * Name containing key or barcode starting with key: "ab" finds the name "Tab" and the barcode
     * "ab12".
     */
    public ArrayList<ItemTotal> searchItems(String key) { return totals(" WHERE lower(itemsNameDb) LIKE ? OR barcodeDb LIKE ?", key); }
    public int getItemsCount() { return count(ITEM, "1"); }
    public String getSortMode() { return get("sortMode", ""); }
    public void setSortMode(String mode) { put("sortMode", mode); }

    ArrayList<ItemTotal> totals(String where, String key) {
        ArrayList<ItemTotal> out = new ArrayList<>();
        // The argument array is built only when a where is given, in the order of its two ? marks.
        for (String[] r : rows("SELECT itemsNameDb,itemQuDb,sellCostDb FROM table1" + where + " ORDER BY id", where.isEmpty() ? new String[0] : new String[]{"%" + key + "%", key + "%"})) out.add(new ItemTotal(r[0], d(r[1]), d(r[2])));
        return out;
    }

    // ---- cash expenses
    public void addCash(String name, String amount, String time) { ins(CASH, "name,amount,time", name, amount, time); }
    public void updateCash(String id, String name, String amount, String time) { upd(CASH, "name,amount,time", id, name, amount, time); }
    public int deleteCash(String id) { return del(CASH, "id=?", id); }
    /**
     * spare2 = "1" is what lists an expense among the cash-box movements, kind 6 in MOVES.
     */
    public void setCashSpare2(String id, String flag) { upd(CASH, "spare2", id, flag); }
    public String getLastCashInvoiceId() { return last(CASH); }
    public ArrayList<String> getCashNames() { return col("SELECT DISTINCT name FROM cash WHERE name<>''"); }

    // [name, amount, time millis], [cash-box flag, "", ""]
    public ArrayList<InvoiceItem> getCashRecord(String id) {
        ArrayList<InvoiceItem> out = new ArrayList<>();
        // Two rows when found: the data, then the cash-box flag alone; an empty list when the id
        // is unknown.
        String[] r = row("SELECT name,amount,time,spare2 FROM cash WHERE id=?", id);
        if (r != null) {
            out.add(ii(r[0], r[1], r[2]));
            out.add(ii(r[3], "", ""));
        }
        return out;
    }

    // list rows: [id, name, amount currency, date, cash-box flag, time millis]
    ArrayList<InvoiceRow> cashList(String where, String cur, String... a) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        for (String[] r : rows("SELECT id,name,amount,time,spare2 FROM cash WHERE " + where + " ORDER BY id DESC", a)) out.add(ir(r[0], r[1], r[2] + " " + cur, day(r[3]), r[4], r[3]));
        return out;
    }

    public ArrayList<InvoiceRow> getRecentCashEntries(String cur) { return cashList("id>(SELECT max(id) FROM cash)-100", cur); }
    public ArrayList<InvoiceRow> getCashForDay(String millis, String cur) { return cashList(dayWhere("time"), cur, dayArgs(millis)); }
    /**
     * No match gives null rather than an empty list, so callers must test for null.
     */
    public ArrayList<InvoiceRow> searchCashByName(String name, String cur) { ArrayList<InvoiceRow> r = cashList("name LIKE ?", cur, name + "%"); return r.isEmpty() ? null : r; }

    // ---- cash box: movements flagged "1" in their own tables plus direct wallet entries
    public void insertWalletEntry(String account, String out, String in, String date) {
        ins("wallet", "account,amountOut,amountIn,date", account, out, in, date);
        // The cash box moves by in less out: 100 with 50 in and 0 out becomes 150.
        put("cashBox", f(d(getSpare2Setting()) + d(in) - d(out)));
    }

    public ArrayList getWalletDetails() { return col("SELECT DISTINCT account FROM wallet WHERE account<>''"); }

    // kinds: 1 sale, 2 return, 3 purchase, 4 customer voucher, 5 supplier voucher, 6 expense, 7 direct entry
    static final String[] MOVES = {
            "SELECT 'فاتورة بيع رقم: '||id,date,paid,'0',id FROM sellInvoices WHERE spare='1'",
            "SELECT 'فاتورة مرتجع رقم: '||id,date,'0',total,id FROM returnInvoices WHERE spare='1' AND kind='0'",
            "SELECT 'فاتورة شراء رقم: '||id,date,'0',paid,id FROM buyInvoices WHERE spare='1'",
            "SELECT (CASE WHEN CAST(paidIn AS REAL)>0 THEN 'سند قبض رقم: ' ELSE 'سند صرف رقم: ' END)||id,time,paidIn,paidOut,id FROM table2 WHERE spare='1'",
            "SELECT (CASE WHEN CAST(paidIn AS REAL)>0 THEN 'سند قبض مورد رقم: ' ELSE 'سند صرف مورد رقم: ' END)||id,time,paidIn,paidOut,id FROM table3 WHERE spare='1'",
            "SELECT 'مصروف: '||name,time,'0',amount,id FROM cash WHERE spare2='1'",
            "SELECT 'الخزينة: '||account,date,amountIn,amountOut,id FROM wallet"};
    /**
     * Each MOVES query yields label, time, money in, money out and row id; sales count paid as in,
     * returns their total and purchases paid as out. FLAGS holds the table and flag column for
     * kinds 1 to 6, indexed by kind less 1; wallet rows, kind 7, carry no flag and all count.
     */
    static final String[][] FLAGS = {{SINV, "spare"}, {RINV, "spare"}, {BINV, "spare"}, {"table2", "spare"}, {"table3", "spare"}, {CASH, "spare2"}};

    // movements in the range, oldest first; the last row holds the totals in / out
    public ArrayList<ReportRow> getStatementEntries(String period, ArrayList dates, int filter) {
        // filter 0 takes every kind, any other value only the kind with that number.
        long[] rg = range(period, dates);
        ArrayList<ReportRow> out = new ArrayList<>();
        ArrayList<String[]> all = new ArrayList<>();
        // All flagged rows are loaded and the date range is applied in Java, inclusive at both
        // ends; each kept row carries its kind number and row id.
        for (int k = 0; k < MOVES.length; k++)
            if (filter == 0 || filter == k + 1)
                for (String[] r : rows(MOVES[k])) if (d(r[1]) >= rg[0] && d(r[1]) <= rg[1]) all.add(new String[]{r[0], r[1], r[2], r[3], "" + (k + 1), r[4]});
        // Sorted by time only; Collections.sort is stable, so equal times keep kind order.
        java.util.Collections.sort(all, (a, b) -> Double.compare(d(a[1]), d(b[1])));
        double in = 0, o = 0;
        for (String[] r : all) {
            out.add(new ReportRow(r[0], day(r[1]), d(r[2]), d(r[3]), r[4], r[5]));
            in += d(r[2]);
            o += d(r[3]);
        }
        // The totals row is added even when nothing matched.
        out.add(new ReportRow("الاجمالى", "", in, o, "", ""));
        return out;
    }

    // takes a movement out of the cash box: clears its flag (deletes a direct entry) and moves the balance by amount
    public void resetSpareByKind(String kind, String entryId, double amount) {
        // parseInt throws on a non-numeric kind, and a kind outside 1 to 7 indexes outside FLAGS.
        // Kinds 1 to 6 get their flag set to "", which no longer matches ='1'.
        int k = Integer.parseInt(kind);
        if (k == 7) del("wallet", "id=?", entryId);
        else upd(FLAGS[k - 1][0], FLAGS[k - 1][1], entryId, "");
        // amount is added exactly as given, so the caller supplies its sign.
        put("cashBox", f(d(getSpare2Setting()) + amount));
    }

    // ---- periods: [start, end] of "today", "yesterday", "last7Day", "thisMo", "last30Day", "lastMo", "lifeTime", "custom" (dates 0..1)
    public ArrayList<Calendar> getDateRange(String period, ArrayList dates) {
        // Both ends start at now; "today" and any unknown period keep them, and "custom" with
        // fewer than two dates falls through to the same. last7Day starts six days back so today
        // is the seventh day, and last30Day goes back 29.
        Calendar a = Calendar.getInstance(), b = Calendar.getInstance();
        if (period.equals("custom") && dates != null && dates.size() > 1) {
            a = cal(dates.get(0));
            b = cal(dates.get(1));
        } else if (period.equals("yesterday")) {
            a.add(Calendar.DAY_OF_MONTH, -1);
            b.add(Calendar.DAY_OF_MONTH, -1);
        } else if (period.equals("last7Day")) a.add(Calendar.DAY_OF_MONTH, -6);
        else if (period.equals("last30Day")) a.add(Calendar.DAY_OF_MONTH, -29);
        else if (period.equals("thisMo")) a.set(Calendar.DAY_OF_MONTH, 1);
        else if (period.equals("lastMo")) {
            // lastMo on 31 March: the start moves to 28 or 29 February and then to day 1, 1
            // February; the end goes to 1 March and back one day, the last day of February.
            a.add(Calendar.MONTH, -1);
            a.set(Calendar.DAY_OF_MONTH, 1);
            b.set(Calendar.DAY_OF_MONTH, 1);
            b.add(Calendar.DAY_OF_MONTH, -1);
        } else if (period.equals("lifeTime")) a.setTimeInMillis(0);
        // Bounds are widened to 00:00:00.000 and 23:59:59.999 so whole days are covered; the
        // lifeTime start becomes midnight of epoch 0's day in the local zone.
        edge(a, 0, 0, 0, 0);
        edge(b, 23, 59, 59, 999);
        ArrayList<Calendar> out = new ArrayList<>();
        out.add(a);
        out.add(b);
        return out;
    }

    static Calendar cal(Object o) {
        // A Calendar is cloned, so edge() does not move the caller's dates; anything else is read
        // as millisecond text.
        if (o instanceof Calendar) return (Calendar) ((Calendar) o).clone();
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis((long) d("" + o));
        return c;
    }

    static void edge(Calendar c, int h, int m, int s, int ms) {
        c.set(Calendar.HOUR_OF_DAY, h);
        c.set(Calendar.MINUTE, m);
        c.set(Calendar.SECOND, s);
        c.set(Calendar.MILLISECOND, ms);
    }

    long[] range(String period, ArrayList dates) {
        ArrayList<Calendar> r = getDateRange(period, dates);
        return new long[]{r.get(0).getTimeInMillis(), r.get(1).getTimeInMillis()};
    }

    String[] rg(String period, ArrayList dates, String... more) {
        long[] r = range(period, dates);
        // The two bounds come first because every report query places its BETWEEN before any extra
        // ? that more fills.
        String[] out = new String[2 + more.length];
        out[0] = "" + r[0];
        out[1] = "" + r[1];
        System.arraycopy(more, 0, out, 2, more.length);
        return out;
    }

    /**
     * The leading and trailing spaces let it sit between "WHERE" and a following "AND" or "ORDER
     * BY" without extra spacing; BETWEEN includes both bounds.
     */
    static String in(String col) { return " CAST(" + col + " AS INTEGER) BETWEEN ? AND ? "; }

    // ---- reports (amounts carry " " + currency where a currency is given)
    static final String SALE = "SELECT s.item,s.quantity,s.price,s.cost,s.invoiceId,s.date,i.customerId FROM sells s JOIN sellInvoices i ON i.id=s.invoiceId WHERE" + in("i.date");
    /**
     * SALE yields item, quantity, price, cost, invoiceId, line date, customerId and PURCHASE
     * yields item, quantity, price, invoiceId, line date, tagerId; both filter on the invoice
     * date, and lines without an invoice drop out through the JOIN.
     */
    static final String PURCHASE = "SELECT b.item,b.quantity,b.price,b.invoiceId,b.date,i.tagerId FROM buys b JOIN buyInvoices i ON i.id=b.invoiceId WHERE" + in("i.date");
    static final String SINVS = "SELECT total,discount,taxValue,paid,customerId,date,id FROM sellInvoices WHERE" + in("date");
    static final String BINVS = "SELECT total,paid,tagerId,date,id FROM buyInvoices WHERE" + in("date");

    // sale lines: ["فاتورة رقم: N", item, total, date, qty, price]; last row the totals
    public ArrayList getSalesReport(String period, ArrayList dates, String cur) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        double t = 0;
        // The line value is quantity times price with no discount or tax applied; the total row
        // sums those values.
        for (String[] r : rows(SALE + "ORDER BY s.id", rg(period, dates))) {
            double v = d(r[1]) * d(r[2]);
            t += v;
            out.add(ir("فاتورة رقم: " + r[4], r[0], f(v) + " " + cur, day(r[5]), r[1], r[2]));
        }
        out.add(ir("", "الاجمالى", f(t) + " " + cur, "", "", ""));
        return out;
    }

    // [total, discount, tax] of the sale invoices in the range (of one customer when given)
    ArrayList sums(String period, ArrayList dates, String customer) {
        double[] v = new double[3];
        // The customer is matched by exact name, so customers sharing a name are summed together.
        String w = customer == null ? "" : "AND customerId IN (SELECT id FROM customers WHERE name=?) ";
        for (String[] r : rows(SINVS + w, customer == null ? rg(period, dates) : rg(period, dates, customer)))
            for (int i = 0; i < 3; i++) v[i] += d(r[i]);
        return list(new String[]{f(v[0]), f(v[1]), f(v[2])});
    }

    public ArrayList sumInvoiceTotals(String period, ArrayList dates) { return sums(period, dates, null); }
    public ArrayList sumTagerTotals(String period, ArrayList dates, String customerName) { return sums(period, dates, customerName); }
    /**
     * Returns slot 1 of sums, the summed discount column.
     */
    public String getNetSalesTotal(String period, ArrayList dates) { return (String) sums(period, dates, null).get(1); }

    // grouped sums: key column index, qty index, value = qty * price index
    ArrayList<String[]> group(ArrayList<String[]> src, int key, int qty, int price) {
        // LinkedHashMap keeps keys in first-seen order.
        java.util.LinkedHashMap<String, double[]> m = new java.util.LinkedHashMap<>();
        for (String[] r : src) {
            double[] v = m.get(r[key]);
            if (v == null) m.put(r[key], v = new double[2]);
            // A negative qty counts each row as 1, so the value is the plain sum of the price
            // column: rows rent 100 and rent 50 give [rent, 2, 150].
            v[0] += qty < 0 ? 1 : d(r[qty]);
            v[1] += (qty < 0 ? 1 : d(r[qty])) * d(r[price]);
        }
        ArrayList<String[]> out = new ArrayList<>();
        for (String k : m.keySet()) out.add(new String[]{k, f(m.get(k)[0]), f(m.get(k)[1])});
        return out;
    }

    // per item: [item, qty, total currency]
    public ArrayList getItemSalesSummary(String period, ArrayList dates, String cur) {
        ArrayList<InvoiceItem> out = new ArrayList<>();
        for (String[] g : group(rows(SALE + "ORDER BY s.id", rg(period, dates)), 0, 1, 2)) out.add(ii(g[0], g[1], g[2] + " " + cur));
        return out;
    }

    // per category: ["", category, total, "", "", qty]
    public ArrayList buildSubItemsReport(String period, ArrayList dates, String cur) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        // Lines whose item has left table1 group under the category "".
        ArrayList<String[]> src = rows("SELECT COALESCE(t.subItemsDb,''),s.quantity,s.price FROM sells s JOIN sellInvoices i ON i.id=s.invoiceId LEFT JOIN table1 t ON t.itemsNameDb=s.item WHERE" + in("i.date"), rg(period, dates));
        for (String[] g : group(src, 0, 1, 2)) out.add(ir("", g[0], g[2] + " " + cur, "", "", g[1]));
        return out;
    }

    // sale invoices: label at p1 (sells reports) or p2 after the date (customer reports); unpaid ones [.., rest, date, total, paid]
    ArrayList<InvoiceRow> saleRows(String period, ArrayList dates, String cur, String customer, boolean unpaidOnly, boolean labelFirst) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        String w = customer == null ? "" : "AND customerId IN (SELECT id FROM customers WHERE name=?) ";
        for (String[] r : rows(SINVS + w + "ORDER BY id", customer == null ? rg(period, dates) : rg(period, dates, customer))) {
            double due = due(r), paid = d(r[3]);
            // Unpaid mode skips settled invoices with the same 0.0001 margin and shows the
            // remainder as amount, the due in slot 4 and paid in slot 5.
            if (unpaidOnly && paid >= due - 0.0001) continue;
            String label = "فاتورة رقم: " + r[6], c = cname(r[4]).isEmpty() ? "بدون عميل" : cname(r[4]);
            String amount = f(unpaidOnly ? due - paid : due) + " " + cur, st = unpaidOnly ? f(due) : status(paid, due);
            // labelFirst puts label then customer; otherwise the date takes slot 0 and the label
            // slot 1.
            out.add(labelFirst ? ir(label, c, amount, day(r[5]), st, unpaidOnly ? r[3] : "") : ir(day(r[5]), label, amount, day(r[5]), st, ""));
        }
        return out;
    }

    public ArrayList getUnpaidInvoices(String period, ArrayList dates, String cur) { return saleRows(period, dates, cur, null, true, true); }
    public ArrayList getCustomerInvoicesInRange(String period, ArrayList dates, String cur) { return saleRows(period, dates, cur, null, false, true); }
    public ArrayList getCustomerInvoices(String period, ArrayList dates, String cur, String customerName) { return saleRows(period, dates, cur, customerName, false, false); }

    // purchases: label at p1 (buys reports) or p2 after the date (supplier reports); unpaid ones [.., rest, date, total, paid]
    ArrayList<InvoiceRow> buyRows(String period, ArrayList dates, String cur, String supplier, boolean unpaidOnly, boolean labelFirst) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        String w = supplier == null ? "" : "AND tagerId IN (SELECT id FROM tagers WHERE name=?) ";
        for (String[] r : rows(BINVS + w + "ORDER BY id", supplier == null ? rg(period, dates) : rg(period, dates, supplier))) {
            double total = d(r[0]), paid = d(r[1]);
            if (unpaidOnly && paid >= total - 0.0001) continue;
            String label = "فاتورة رقم: " + r[4], t = tname(r[2]).isEmpty() ? "بدون مورد" : tname(r[2]);
            // Unpaid mode shows the remainder as amount, the raw total text in slot 4 and paid in
            // slot 5.
            String amount = f(unpaidOnly ? total - paid : total) + " " + cur, st = unpaidOnly ? r[0] : status(paid, total);
            out.add(labelFirst ? ir(label, t, amount, day(r[3]), st, unpaidOnly ? r[1] : "") : ir(day(r[3]), label, amount, day(r[3]), st, ""));
        }
        return out;
    }

    public ArrayList getTagerDebts(String period, ArrayList dates, String cur) { return buyRows(period, dates, cur, null, true, true); }
    public ArrayList buildTagerReport(String period, ArrayList dates, String cur) { return buyRows(period, dates, cur, null, false, true); }
    public ArrayList getTagerInvoicesInPeriod(String period, ArrayList dates, String cur, String supplierName) { return buyRows(period, dates, cur, supplierName, false, false); }

    // [qty, sales, cost] sold per item
    java.util.LinkedHashMap<String, double[]> soldPerItem(String period, ArrayList dates) {
        java.util.LinkedHashMap<String, double[]> m = new java.util.LinkedHashMap<>();
        // Cost uses each line's stored cost column, multiplied by its quantity.
        for (String[] r : rows(SALE + "ORDER BY s.id", rg(period, dates))) {
            double[] v = m.get(r[0]);
            if (v == null) m.put(r[0], v = new double[3]);
            v[0] += d(r[1]);
            v[1] += d(r[1]) * d(r[2]);
            v[2] += d(r[1]) * d(r[3]);
        }
        return m;
    }

    // profit per item: ["الكمية المباعة: qty", item, profit currency, "", sales, cost]
    public ArrayList buildSalesSummaryReport(String period, ArrayList dates, String cur) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        java.util.LinkedHashMap<String, double[]> m = soldPerItem(period, dates);
        for (String k : m.keySet()) out.add(ir("الكمية المباعة: " + f(m.get(k)[0]), k, f(m.get(k)[1] - m.get(k)[2]) + " " + cur, "", f(m.get(k)[1]), f(m.get(k)[2])));
        return out;
    }

    // profit percent per item: [qty, item, percent, "", sales, profit]
    public ArrayList buildProfitPercentReport(String period, ArrayList dates, String cur) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        java.util.LinkedHashMap<String, double[]> m = soldPerItem(period, dates);
        for (String k : m.keySet()) {
            double[] v = m.get(k);
            // Profit as a percent of cost: sales 150 on cost 100 gives 50 %; a zero cost shows
            // "0".
            out.add(ir(f(v[0]), k, (v[2] == 0 ? "0" : f((v[1] - v[2]) * 100 / v[2])) + " %", "", f(v[1]), f(v[1] - v[2])));
        }
        return out;
    }

    // the profit summary: cost of the goods kept, sales less returns paid back, net profit (less discounts and expenses)
    public ArrayList getProfitReport(String period, ArrayList dates, String cur) {
        ArrayList<String> t = getTotalsSummary(period, dates), r = getReturnTotals(period, dates);
        double cash = d(sumCashBetween(period, dates));
        // net = (sales − cash paid back) − (cost sold − cost returned) − (discounts − return
        // discounts) − expenses. Example: sales 1000, cost 600, discounts 20, returns of 100 with
        // cost 70 and discount 5, expenses 50 give 900 − 530 − 15 − 50 = 305.
        double net = d(t.get(0)) - d(r.get(0)) - (d(t.get(1)) - d(r.get(1))) - (d(t.get(2)) - d(r.get(2))) - cash;
        String[] labels = {"اجمالى المشتريات", "اجمالى المبيعات", "اجمالى الارباح"};
        // The values are net cost of goods, net sales and net profit, each paired with the label
        // at the same index.
        double[] v = {d(t.get(1)) - d(r.get(1)), d(t.get(0)) - d(r.get(0)), net};
        ArrayList<InvoiceRow> out = new ArrayList<>();
        for (int i = 0; i < labels.length; i++) out.add(ir("", labels[i], f(v[i]) + " " + cur, "", "", ""));
        return out;
    }

    // parties with a balance: [name, balance currency, ""]
    public ArrayList getDebtorsInRange(String period, ArrayList dates, String cur) { return withCur(getCustomerBalances(), cur); }
    /**
     * Lists the tagers table balances in the same form.
     */
    public ArrayList getCustomerSales(String period, ArrayList dates, String cur) { return withCur(balances(TAG, ""), cur); }

    ArrayList<InvoiceItem> withCur(ArrayList<InvoiceItem> src, String cur) {
        ArrayList<InvoiceItem> out = new ArrayList<>();
        // The balance sits in the second slot of balances() rows, read here as quantity.
        for (InvoiceItem i : src) out.add(ii(i.name, i.quantity + " " + cur, ""));
        return out;
    }

    // items sold to a customer / bought from a supplier: ["", item, total currency, "", "", qty]
    public ArrayList getItemSummaryForTager(String period, ArrayList dates, String cur, String customerName) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        // The customer is matched by exact name; the range binds first and the name last.
        for (String[] g : group(rows(SALE + "AND i.customerId IN (SELECT id FROM customers WHERE name=?) ORDER BY s.id", rg(period, dates, customerName)), 0, 1, 2)) out.add(ir("", g[0], g[2] + " " + cur, "", "", g[1]));
        return out;
    }

    public ArrayList listBuysReport(String period, ArrayList dates, String cur, String supplierName) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        for (String[] g : group(rows(PURCHASE + "AND i.tagerId IN (SELECT id FROM tagers WHERE name=?) ORDER BY b.id", rg(period, dates, supplierName)), 0, 1, 2)) out.add(ir("", g[0], g[2] + " " + cur, "", "", g[1]));
        return out;
    }

    // purchase lines: ["فاتورة رقم: N", item, total currency, date, qty, price]
    public ArrayList buildBuysDetail(String period, ArrayList dates, String cur) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        for (String[] r : rows(PURCHASE + "ORDER BY b.id", rg(period, dates))) out.add(ir("فاتورة رقم: " + r[3], r[0], f(d(r[1]) * d(r[2])) + " " + cur, day(r[4]), r[1], r[2]));
        return out;
    }

    // purchases per item ["", item, total, "", "", qty] / per item and price ["", item, total, "", qty, price]
    public ArrayList getBuysSummary(String period, ArrayList dates, String cur) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        for (String[] g : group(rows(PURCHASE + "ORDER BY b.id", rg(period, dates)), 0, 1, 2)) out.add(ir("", g[0], g[2] + " " + cur, "", "", g[1]));
        return out;
    }

    public ArrayList buildBuysReport(String period, ArrayList dates, String cur) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        // Grouped in SQL by item and price, so each price paid shows as its own row with its
        // summed quantity and value.
        for (String[] r : rows("SELECT b.item,sum(CAST(b.quantity AS REAL)),b.price,sum(CAST(b.quantity AS REAL)*CAST(b.price AS REAL)) FROM buys b JOIN buyInvoices i ON i.id=b.invoiceId WHERE" + in("i.date") + "GROUP BY b.item,b.price ORDER BY min(b.id)", rg(period, dates)))
            out.add(ir("", r[0], f(d(r[3])) + " " + cur, "", f(d(r[1])), r[2]));
        return out;
    }

    // purchase price history of an item: ["بتاريخ: date", price currency, ""]
    public ArrayList getBuysBetween(String period, ArrayList dates, String cur, String itemName) {
        ArrayList<InvoiceItem> out = new ArrayList<>();
        for (String[] r : rows(PURCHASE + "AND b.item=? ORDER BY b.id", rg(period, dates, itemName))) out.add(ii("بتاريخ: " + day(r[4]), r[2] + " " + cur, ""));
        return out;
    }

    // stock value per item: ["", item, value currency, "", qty, price]; the last row's amount is the plain total
    ArrayList<InvoiceRow> stock(String cur, int price) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        double t = 0;
        for (String[] r : rows("SELECT itemsNameDb,itemQuDb,buyCostDb,sellCostDb FROM table1 ORDER BY id")) {
            // price is a column index in this SELECT: 2 the buy cost, 3 the sell price.
            double v = d(r[1]) * d(r[price]);
            t += v;
            out.add(ir("", r[0], f(v) + " " + cur, "", r[1], r[price]));
        }
        // The total row has no currency appended.
        out.add(ir("", "الاجمالى", f(t), "", "", ""));
        return out;
    }

    public ArrayList buildItemPurchaseReport(String cur) { return stock(cur, 2); }
    public ArrayList buildItemsReport(String cur) { return stock(cur, 3); }

    // expenses: [date, name, amount currency, date, "", ""] / grouped by name
    public ArrayList getCashEntriesBetween(String period, ArrayList dates, String cur) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        for (String[] r : rows("SELECT id,name,amount,time FROM cash WHERE" + in("time") + "ORDER BY id", rg(period, dates))) out.add(ir(day(r[3]), r[1], r[2] + " " + cur, day(r[3]), "", ""));
        return out;
    }

    public ArrayList getCashSummary(String period, ArrayList dates, String cur) {
        ArrayList<InvoiceRow> out = new ArrayList<>();
        // group with qty -1 gives, per name, the entry count and the summed amount.
        for (String[] g : group(rows("SELECT name,amount FROM cash WHERE" + in("time"), rg(period, dates)), 0, -1, 1)) out.add(ir("", g[0], g[2] + " " + cur, "", g[1], ""));
        return out;
    }

    /**
     * An empty range sums to NULL, which becomes "" and then 0.
     */
    public String sumCashBetween(String key, ArrayList dates) { return f(d(nz(one("SELECT sum(CAST(amount AS REAL)) FROM cash WHERE" + in("time"), rg(key, dates))))); }

    // [sales value, cost of the goods sold, discounts]
    public ArrayList<String> getTotalsSummary(String key, ArrayList dates) {
        double v = 0, c = 0;
        // Sales value is quantity times price per line and cost is quantity times the stored cost;
        // the third slot is the summed discount of the sales invoices in the range.
        for (String[] r : rows(SALE, rg(key, dates))) {
            v += d(r[1]) * d(r[2]);
            c += d(r[1]) * d(r[3]);
        }
        return list(new String[]{f(v), f(c), (String) sums(key, dates, null).get(1)});
    }

    // [cash paid back, cost of the goods returned, return discounts]
    public ArrayList<String> getReturnTotals(String key, ArrayList dates) {
        double cash = 0, cost = 0, dis = 0;
        String[] a = rg(key, dates);
        // Only kind "0" rows count, so price offers are left out.
        for (String[] r : rows("SELECT total,discount FROM returnInvoices WHERE kind='0' AND" + in("date"), a)) {
            cash += d(r[0]);
            dis += d(r[1]);
        }
        for (String[] r : rows("SELECT s.quantity,s.cost FROM sellReturns s JOIN returnInvoices i ON i.id=s.invoiceId WHERE i.kind='0' AND" + in("i.date"), a)) cost += d(r[0]) * d(r[1]);
        return list(new String[]{f(cash), f(cost), f(dis)});
    }

    /**
     * Returns slot 1 of getTotalsSummary, the cost of goods sold.
     */
    public double getProfitInRange(String key, ArrayList dates) { return d(getTotalsSummary(key, dates).get(1)); }
    /**
     * Sales tax less the tax on returns in the range; empty sums read as 0.
     */
    public String getNetTax(String key, ArrayList dates) { return f(d(nz(one("SELECT sum(CAST(taxValue AS REAL)) FROM sellInvoices WHERE" + in("date"), rg(key, dates)))) - d(nz(one("SELECT sum(CAST(taxValue AS REAL)) FROM returnInvoices WHERE kind='0' AND" + in("date"), rg(key, dates))))); }
    public String getSalesTotalInRange(String key, ArrayList dates) { return getTotalsSummary(key, dates).get(0); }
    public String getSalesReturnTotal(String key, ArrayList dates) { return f(d(nz(one("SELECT sum(CAST(s.quantity AS REAL)*CAST(s.price AS REAL)) FROM sellReturns s JOIN returnInvoices i ON i.id=s.invoiceId WHERE i.kind='0' AND" + in("i.date"), rg(key, dates))))); }

    // [today's sales, this month's sales, cash box, customers owe, owed to suppliers]
    // the overview tab's five sales totals: today, yesterday, this month, last month, all time
    public ArrayList getSalesSummary() {
        // Each period key in the array is overwritten by that period's summed total column, so the
        // result keeps the order today, yesterday, thisMo, lastMo, lifeTime; dates stay null since
        // no custom period is asked for.
        String[] out = {"today", "yesterday", "thisMo", "lastMo", "lifeTime"};
        for (int i = 0; i < out.length; i++) out[i] = (String) sums(out[i], null, null).get(0);
        return list(out);
    }

    // statements: row 0 the opening balance, then the movements, the last row the totals in / out
    ArrayList<BalanceRow> statement(String title, long[] rg, double opening, ArrayList<String[]> moves) {
        // Moves are [label, time, in, out, note]; sorting by time puts the moves that form the
        // opening balance first.
        java.util.Collections.sort(moves, (a, b) -> Double.compare(d(a[1]), d(b[1])));
        ArrayList<BalanceRow> out = new ArrayList<>();
        double in = 0, o = 0;
        for (String[] m : moves)
            if (d(m[1]) < rg[0]) opening += d(m[2]) - d(m[3]);
        // Moves before the start fold into the opening balance, shown in the in column when
        // positive and in out when negative: 300 in and 100 out earlier give an opening row of 200
        // in. Moves after the end are dropped.
        out.add(new BalanceRow(title, day("" + rg[0]), "رصيد سابق", Math.max(opening, 0), Math.max(-opening, 0)));
        for (String[] m : moves)
            if (d(m[1]) >= rg[0] && d(m[1]) <= rg[1]) {
                out.add(new BalanceRow(m[0], day(m[1]), m[4], d(m[2]), d(m[3])));
                in += d(m[2]);
                o += d(m[3]);
            }
        // The totals include the opening row.
        out.add(new BalanceRow("الاجمالى", "", "", in + Math.max(opening, 0), o + Math.max(-opening, 0)));
        return out;
    }

    // supplier statement: in = purchases (what we owe), out = what we paid
    public ArrayList<BalanceRow> getTagerStatement(String period, ArrayList<Calendar> dates, String supplierId) {
        ArrayList<String[]> m = new ArrayList<>();
        // Purchases enter at their total with paidBalance as paid out; supplier vouchers add
        // paidIn as in and paidOut as out.
        for (String[] r : rows("SELECT id,date,total,paidBalance FROM buyInvoices WHERE tagerId=?", supplierId)) m.add(new String[]{"فاتورة رقم: " + r[0], r[1], r[2], r[3], ""});
        for (String[] r : rows("SELECT id,time,paidIn,paidOut,note FROM table3 WHERE personId=?", supplierId)) m.add(new String[]{"سند رقم: " + r[0], r[1], r[2], r[3], r[4]});
        return statement(nz(tname(supplierId)), range(period, dates), 0, m);
    }

    // customer statement: in = what he paid or returned, out = sales (what he owes); opt1 leaves out paid invoices, opt2 the vouchers, opt3 the returns
    public ArrayList<BalanceRow> getTagerStatementDetailed(String period, ArrayList<Calendar> dates, String customerId, String opt1, String opt2, String opt3) {
        ArrayList<String[]> m = new ArrayList<>();
        // Invoices show paidCash as in and due as out; returns show their due (subtotal less
        // discount plus tax) as in and total as out. An option takes effect only when it is
        // exactly "1".
        for (String[] r : rows("SELECT total,discount,taxValue,paid,id,date,paidCash FROM sellInvoices WHERE customerId=?", customerId)) {
            if (opt1.equals("1") && d(r[3]) >= due(r) - 0.0001) continue;
            m.add(new String[]{"فاتورة رقم: " + r[4], r[5], r[6], f(due(r)), ""});
        }
        if (!opt2.equals("1"))
            for (String[] r : rows("SELECT id,time,paidIn,paidOut,note FROM table2 WHERE personId=?", customerId)) m.add(new String[]{"سند رقم: " + r[0], r[1], r[2], r[3], r[4]});
        if (!opt3.equals("1"))
            for (String[] r : rows("SELECT subtotal,discount,taxValue,total,id,date FROM returnInvoices WHERE customerId=? AND kind='0'", customerId))
                m.add(new String[]{"مرتجع رقم: " + r[4], r[5], f(due(r)), r[3], ""});
        return statement(cname(customerId), range(period, dates), 0, m);
    }

    // ---- old-data migrations
    public void loadCustomerInvoices() { ex("UPDATE sellInvoices SET paidCash=paid WHERE paidCash IS NULL OR paidCash=''"); }
    /**
     * These copies fill a column only where it is NULL or empty, so repeated runs leave filled
     * rows alone; copyPaidCostToSpare2 turns a NULL spare into "".
     */
    public void loadTagerInvoices() { ex("UPDATE buyInvoices SET paidBalance=paid WHERE paidBalance IS NULL OR paidBalance=''"); }
    public void copyPaidCostToSpare2() { ex("UPDATE sellInvoices SET spare='' WHERE spare IS NULL"); }

    // purchases in the range: [total, paid, rest]
    public ArrayList<String> getBuyTotals(String key, ArrayList dates) {
        // An aggregate without GROUP BY always returns one row, so r is never null; empty sums
        // become "" and read as 0.
        String[] r = row("SELECT sum(CAST(total AS REAL)),sum(CAST(paid AS REAL)) FROM buyInvoices WHERE" + in("date"), rg(key, dates));
        return list(new String[]{f(d(r[0])), f(d(r[1])), f(d(r[0]) - d(r[1]))});
    }

    // the ten items sold most: [item, quantity], or byProfit [item, sales less cost]
    public ArrayList<String[]> getTopItems(boolean byProfit) {
        // Profit is quantity times price less stored cost per line; lines without an invoice drop
        // out through the JOIN, and no date range applies.
        String v = byProfit ? "sum(CAST(s.quantity AS REAL)*(CAST(s.price AS REAL)-CAST(s.cost AS REAL)))" : "sum(CAST(s.quantity AS REAL))";
        ArrayList<String[]> out = rows("SELECT s.item," + v + " AS v FROM sells s JOIN sellInvoices i ON i.id=s.invoiceId GROUP BY s.item ORDER BY v DESC LIMIT 10");
        // Values are reformatted in place in the returned rows.
        for (String[] r : out) r[1] = f(d(r[1]));
        return out;
    }
}
