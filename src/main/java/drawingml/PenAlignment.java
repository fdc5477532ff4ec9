/*
 * Fixed string enumeration of pen alignment values, backed by an XMLBeans lookup table.
 */
package drawingml;

import org.apache.xmlbeans.StringEnumAbstractBase;

public final class PenAlignment extends StringEnumAbstractBase {
    /**
     * forInt(1) returns the "rnd" instance, 2 returns "sq" and 3 returns "flat"; 0 maps to no
     * entry.
     */
    public static final StringEnumAbstractBase.Table TABLE = new StringEnumAbstractBase.Table(new PenAlignment[]{
            new PenAlignment("rnd", 1),
            new PenAlignment("sq", 2),
            new PenAlignment("flat", 3)});

    /**
     * Private, so these three entries are the only instances.
     */
    private PenAlignment(String s, int i) {
        super(s, i);
    }

    public static PenAlignment forInt(int i) {
        return (PenAlignment) TABLE.forInt(i);
    }

}
