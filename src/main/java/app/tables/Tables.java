package app.tables;

import app.tabledefs.SettingsTable;
import app.tabledefs.TableColumns;

// The StoreDatabase tables that hold purchase invoices and what refers to them.
public class Tables {
    public static final TableColumns teams = new TableColumns("buyInvoices", null);
    public static final TableColumns groups = new TableColumns("buys", null);
    public static final TableColumns entries = new TableColumns("sells", "lotId");
    public static final SettingsTable settings = new SettingsTable();
}
