/*
 * Fixed string enumeration of compound line kinds, backed by an XMLBeans lookup table.
 */
package drawingml;

import org.apache.xmlbeans.StringEnumAbstractBase;

public final class CompoundLine extends StringEnumAbstractBase {
    /**
     * Each entry pairs an attribute string with an int code from 1 to 5; for example, forInt(3)
     * returns the "thickThin" instance.
     */
    public static final StringEnumAbstractBase.Table TABLE = new StringEnumAbstractBase.Table(new CompoundLine[]{
            new CompoundLine("sng", 1),
            new CompoundLine("dbl", 2),
            new CompoundLine("thickThin", 3),
            new CompoundLine("thinThick", 4),
            new CompoundLine("tri", 5)});

    /**
     * Private, so the five TABLE entries are the only instances and can be compared by reference.
     */
    private CompoundLine(String s, int i) {
        super(s, i);
    }

    public static CompoundLine forInt(int i) {
        return (CompoundLine) TABLE.forInt(i);
    }

}
