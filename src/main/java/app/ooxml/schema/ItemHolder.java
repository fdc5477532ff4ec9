/*
 * XMLBeans object type that returns its contained ItemElement children as an array.
 */
package app.ooxml.schema;

import org.apache.xmlbeans.XmlObject;

public interface ItemHolder extends XmlObject {

    ItemElement[] getItems();
}
