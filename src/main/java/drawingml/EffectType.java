/*
 * Abstract string-enum base for effect kinds; it defines no constants.
 */
package drawingml;

import org.apache.xmlbeans.StringEnumAbstractBase;

public abstract class EffectType extends StringEnumAbstractBase {
    protected EffectType() {
        super((String) null, 0);
    }

}
