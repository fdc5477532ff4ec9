/*
 * Binds an XmlBeans complex type, resolved by handle from the same compiled type system as the
 * other types here. Its Factory can only parse instances from a DOM node through POIXMLTypeLoader.
 */
package app.xml.signature;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;
import org.w3c.dom.Node;

/** Mirrors the structure of the XAdES QualifyingPropertiesType complex type. */
public interface QualifyingPropertiesType extends XmlObject {

    /**
     * Resolved once, at interface initialisation, using this interface's class loader; parse fails
     * to work without it.
     */
    SchemaType QUALIFYING_PROPERTIES_TYPE_SCHEMA = (SchemaType) XmlBeans.typeSystemForClassLoader(QualifyingPropertiesType.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s8C3F193EE11A2F798ACF65489B9E6078").resolveHandle("qualifyingpropertiestype9e16type");

    abstract class Factory {
        public static QualifyingPropertiesType parse(Node node, XmlOptions options) {
            return (QualifyingPropertiesType) POIXMLTypeLoader.parse(node, QUALIFYING_PROPERTIES_TYPE_SCHEMA, options);
        }
    }
}
