/*
 * Holder view that returns text character properties through getRPr.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface ShapeGeometryHolder extends XmlObject {
    TextCharacterProperties getRPr();
}
