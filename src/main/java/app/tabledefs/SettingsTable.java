package app.tabledefs;

// The items table: quantity, buy and sell price, and the packed stock lots with their sources.
public class SettingsTable {
    public final String name = "table1", id = "id", first = "itemQuDb", second = "buyCostDb", third = "sellCostDb",
            packedValues = "spare1Db", packedExtras = "spare2Db";
}
