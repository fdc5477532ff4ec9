/*
 * Element view whose only accessor reports a FillType value.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface BlipFill extends XmlObject {
    FillType getFillType();
}
