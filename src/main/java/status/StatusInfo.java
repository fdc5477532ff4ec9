package status;

// General settings: whether the app was switched on, and whether a new sell price applies to all lots.
public class StatusInfo {
    public boolean active;
    public boolean sellPriceEnabled;
}
