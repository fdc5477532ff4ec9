/*
 * Names a subtype of XmlObject that declares nothing beyond XmlObject.
 */
package ooxml.schema;

import org.apache.xmlbeans.XmlObject;

public interface SchemaPart extends XmlObject {
}
