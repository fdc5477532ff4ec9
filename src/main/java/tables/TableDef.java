package tables;

// A table of StoreDatabase and the column that tells returns ('0') from price offers.
public class TableDef {
    public final String name, flagColumn;

    public TableDef(String name, String flagColumn) {
        this.name = name;
        this.flagColumn = flagColumn;
    }
}
