package modes;

public enum PositionMode {
    auto,
    center,
}
