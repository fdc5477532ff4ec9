/*
 * Exposes one XMLBeans schema type, resolved by handle from the bundled type system, and a factory
 * that creates new empty instances of it through POI's type loader.
 */
package app.ooxml.schema;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface HeaderFooter extends XmlObject {

    abstract class Factory {

        public static HeaderFooter newInstance() {
            return (HeaderFooter) POIXMLTypeLoader.newInstance(HeaderFooter.SCHEMA_TYPE, null);
        }
    }
    /**
     * Resolved once when the interface is initialized; the factory depends on it, so the type
     * system must be visible to this class's loader.
     */
    SchemaType SCHEMA_TYPE = (SchemaType) XmlBeans.typeSystemForClassLoader(HeaderFooter.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("cthdrftr26datype");
}
