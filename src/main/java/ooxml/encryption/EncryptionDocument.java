/*
 * XMLBeans binding for an encryption document whose one accessor returns its signature-info child.
 * The schema type is resolved once, when the interface is initialised. All three Factory methods
 * pass that type to POIXMLTypeLoader and cast the result, either a new empty document or one
 * parsed from a stream or from text.
 */
package ooxml.encryption;

import java.io.InputStream;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public interface EncryptionDocument extends XmlObject {
    /**
     * It is looked up by handle in the type system that the interface's own class loader can
     * reach, so the compiled schema classes must be on that loader's path.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(EncryptionDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s8C3F193EE11A2F798ACF65489B9E6078").resolveHandle("encryptione8b3doctype");

    SignatureInfoDocument getSignatureInfo();

    abstract class Factory {
        public static EncryptionDocument newInstance() {
            return (EncryptionDocument) POIXMLTypeLoader.newInstance(EncryptionDocument.type, null);
        }

        public static EncryptionDocument parse(InputStream stream, XmlOptions options) {
            return (EncryptionDocument) POIXMLTypeLoader.parse(stream, EncryptionDocument.type, options);
        }

        /**
         * Only the text overload declares XmlException, so callers parsing strings must handle it.
         */
        public static EncryptionDocument parse(String xmlText, XmlOptions options) throws XmlException {
            return (EncryptionDocument) POIXMLTypeLoader.parse(xmlText, EncryptionDocument.type, options);
        }
    }
}
