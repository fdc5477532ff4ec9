/*
 * Declares an XmlObject type that adds no members of its own.
 */
package app.xml.signature;

import org.apache.xmlbeans.XmlObject;

public interface SignatureProperties extends XmlObject {
}
