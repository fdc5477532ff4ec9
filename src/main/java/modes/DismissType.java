package modes;

/**
 * The enumeration lists the supported outside touch processing modes
 */
public enum DismissType {
    outside,
    anywhere,
    targetView,
}
