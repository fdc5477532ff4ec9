/*
 * Binds one XmlBeans document type, resolved by handle from a compiled schema type system, and
 * offers Factory methods that create or parse instances of it through POIXMLTypeLoader.
 */
package app.xml.signature;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Node;

/** Mirrors the structure of the XAdES QualifyingProperties element. */
public interface QualifyingProperties extends XmlObject {

    /**
     * Resolved once, when the interface is initialised, using this interface's class loader; both
     * Factory methods depend on it. Every type in this package that declares a SchemaType uses the
     * same type system name.
     */
    SchemaType QUALIFYING_PROPERTIES_TYPE = (SchemaType) XmlBeans.typeSystemForClassLoader(QualifyingProperties.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s8C3F193EE11A2F798ACF65489B9E6078").resolveHandle("qualifyingproperties53ccdoctype");

    abstract class Factory {
        public static QualifyingProperties newInstance() {
            // Passing null means no XmlOptions are applied to the new instance.
            return (QualifyingProperties) POIXMLTypeLoader.newInstance(QUALIFYING_PROPERTIES_TYPE, null);
        }

        public static QualifyingProperties parse(Node node, XmlOptions options) {
            // Parses from an existing DOM node rather than from text, with the caller's options.
            return (QualifyingProperties) POIXMLTypeLoader.parse(node, QUALIFYING_PROPERTIES_TYPE, options);
        }
    }
}
