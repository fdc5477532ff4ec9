/*
 * Element view that reports which EffectType it holds.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface EffectContainer extends XmlObject {
    EffectType getEffectType();
}
