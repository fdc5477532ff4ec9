package app.model;

// A store item with its quantity and price as numbers (store list).
public class ItemTotal {
    public String name;
    public Double quantity, price;

    public ItemTotal(String name, Double quantity, Double price) {
        this.name = name;
        this.quantity = quantity;
        this.price = price;
    }
}
