/*
 * Shape style element type with no accessors beyond XmlObject.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface ShapeStyle extends XmlObject {
}
