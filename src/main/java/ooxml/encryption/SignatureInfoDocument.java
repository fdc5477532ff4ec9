/*
 * Marker XML-bean type with no members of its own, returned by
 * EncryptionDocument.getSignatureInfo.
 */
package ooxml.encryption;

import org.apache.xmlbeans.XmlObject;

public interface SignatureInfoDocument extends XmlObject {
}
