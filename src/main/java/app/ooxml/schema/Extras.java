/*
 * Marker interface over XmlObject with no members of its own.
 */
package app.ooxml.schema;

import org.apache.xmlbeans.XmlObject;

public interface Extras extends XmlObject {
}
