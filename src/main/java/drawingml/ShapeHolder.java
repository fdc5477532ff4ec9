/*
 * Holder view that returns the shape properties element through getSpPr.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface ShapeHolder extends XmlObject {
    CTShapeProperties getSpPr();

}
