/*
 * Declares an XmlObject type whose only added member is a SignatureValue getter.
 */
package app.xml.signature;

import app.xml.dsig.SignatureValue;

import org.apache.xmlbeans.XmlObject;

public interface SignatureInfo extends XmlObject {

    SignatureValue getSignatureValue();
}
