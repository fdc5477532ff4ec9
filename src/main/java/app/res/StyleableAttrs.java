/*
 * Holds small index constants for three modes and two states, plus seven int arrays of attribute
 * ids.
 */
package app.res;

public abstract class StyleableAttrs {
    public static final int MODE_START = 0;
    public static final int MODE_MIDDLE = 1;
    public static final int MODE_END = 2;
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_ALT = 1;

    /**
     * Each array lists its ids in ascending order, and some arrays share ids. Inserting an id at
     * its sorted place shifts the index of every later entry in that array.
     */
    public static final int[] ATTRS_FIRST = {16843173, 16843551, 16844359, 2130903085, 2130903646};

    public static final int[] ATTRS_SECOND = {2130903543, 2130903544, 2130903545, 2130903546, 2130903547, 2130903548, 2130903549};

    public static final int[] ATTRS_THIRD = {16844082, 16844083, 16844095, 16844143, 16844144, 2130903541, 2130903550, 2130903551, 2130903552, 2130904238};

    public static final int[] ATTRS_FOURTH = {16842755, 16842960, 16842961};

    public static final int[] ATTRS_FIFTH = {16842755, 16842961};

    public static final int[] ATTRS_SIXTH = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};

    public static final int[] ATTRS_SEVENTH = {16843173, 16844052};

}
