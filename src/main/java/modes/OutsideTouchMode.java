package modes;

/**
 * The enumeration lists the supported outside touch processing modes
 */
public enum OutsideTouchMode {
    outside,
    anywhere,
    targetView,
}
