/*
 * Declares an XmlObject subtype that adds no members of its own.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface XmlObjectMarker extends XmlObject
{
}
