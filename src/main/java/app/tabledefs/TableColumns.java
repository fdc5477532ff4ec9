package app.tabledefs;

// A StoreDatabase table and the column that links its rows to a purchase.
public class TableColumns {
    public final String name, createdAt;

    public TableColumns(String name, String createdAt) {
        this.name = name;
        this.createdAt = createdAt;
    }
}
