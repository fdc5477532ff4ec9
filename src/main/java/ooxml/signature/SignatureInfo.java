/*
 * XMLBeans binding for a signature-info document, resolved from the same type system as
 * EncryptionDocument under its own handle.
 */
package ooxml.signature;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface SignatureInfo extends XmlObject {
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(SignatureInfo.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s8C3F193EE11A2F798ACF65489B9E6078").resolveHandle("signatureinfov14a6bdoctype");

    abstract class Factory {
        public static SignatureInfo newInstance() {
            // Creates an empty instance with null load options.
            return (SignatureInfo) POIXMLTypeLoader.newInstance(SignatureInfo.type, null);
        }
    }
}
