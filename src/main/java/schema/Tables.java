package schema;

import tables.TableDef;

// The StoreDatabase tables that hold sale invoices, their lines, and sale returns.
public class Tables {
    public static final TableDef cacheTable = new TableDef("sellInvoices", null);
    public static final TableDef recordTable = new TableDef("returnInvoices", "kind");
    public static final TableDef tempTable = new TableDef("sells", null);
    public static final TableDef entryTable = new TableDef("sellReturns", "kind");
}
