/*
 * Binds an XmlBeans complex type from the shared compiled type system, and its Factory creates new
 * empty instances through POIXMLTypeLoader.
 */
package app.xml.signature;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

/** Mirrors the structure of the XAdES TimestampType complex type. */
public interface TimestampType extends XmlObject {

    SchemaType TIMESTAMP_TYPE = (SchemaType) XmlBeans.typeSystemForClassLoader(TimestampType.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.s8C3F193EE11A2F798ACF65489B9E6078").resolveHandle("xadestimestamptypeaedbtype");

    abstract class Factory {
        public static TimestampType newInstance() {
            // Passing null means no XmlOptions are applied to the new instance.
            return (TimestampType) POIXMLTypeLoader.newInstance(TIMESTAMP_TYPE, null);
        }
    }
}
