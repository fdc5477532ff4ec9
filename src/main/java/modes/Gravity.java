/*
 * Lists two placement modes: automatic and centered.
 */
package modes;

public enum Gravity {
    auto,
    center,
}
