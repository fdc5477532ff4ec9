/*
 * Abstract string-enum base for pattern kinds; it defines no constants.
 */
package drawingml;

import org.apache.xmlbeans.StringEnumAbstractBase;

public abstract class PatternType extends StringEnumAbstractBase {
    protected PatternType() {
        super((String) null, 0);
    }
}
