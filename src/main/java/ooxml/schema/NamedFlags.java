/*
 * Declares an XmlBeans type with a name and hidden, locked, visible and protected flags.
 */
package ooxml.schema;

import org.apache.xmlbeans.XmlObject;

public interface NamedFlags extends XmlObject {
   boolean isHidden();

   boolean isLocked();

   String getName();

   boolean isVisible();

   boolean isProtected();
}
