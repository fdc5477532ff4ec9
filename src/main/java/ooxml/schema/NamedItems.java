/*
 * Declares an XmlBeans type that pairs a name with an untyped list of items.
 */
package ooxml.schema;

import java.util.List;

import org.apache.xmlbeans.XmlObject;

public interface NamedItems extends XmlObject {
   String getName();
   List getItems();
}
