/*
 * Reflection effect element with no accessors beyond XmlObject.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface Reflection extends XmlObject {
}
