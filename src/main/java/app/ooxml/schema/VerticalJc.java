/*
 * Fixed string enumeration of four alignment values, each paired with an integer code from 1 to 4
 * in table order.
 */
package app.ooxml.schema;

import org.apache.xmlbeans.StringEnumAbstractBase;

public final class VerticalJc extends StringEnumAbstractBase {

    public static final Table TABLE = new Table(new VerticalJc[]{
        new VerticalJc("top", 1),
        new VerticalJc("center", 2),
        new VerticalJc("both", 3),
        new VerticalJc("bottom", 4),
    });

    private VerticalJc(String str, int i) {
        super(str, i);
    }

    /**
     * Maps a code back to the table's shared instance, e.g. 2 gives "center".
     */
    public static VerticalJc fromInt(int i) {
        return (VerticalJc) TABLE.forInt(i);
    }
}
