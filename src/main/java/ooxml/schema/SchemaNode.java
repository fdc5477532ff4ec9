/*
 * Names another subtype of XmlObject that adds no members of its own.
 */
package ooxml.schema;

import org.apache.xmlbeans.XmlObject;

public interface SchemaNode extends XmlObject {
}
