/*
 * Declares an XmlObject type whose only added member is a SignatureMethod getter.
 */
package app.xml.signature;

import app.xml.dsig.SignatureMethod;

import org.apache.xmlbeans.XmlObject;

public interface SignatureDetails extends XmlObject {
    SignatureMethod getSignatureMethod();
}
