/*
 * Exposes an XMLBeans schema type resolved by handle from the bundled type system, plus a factory
 * creating new empty instances of it via POI's type loader.
 */
package app.ooxml.schema;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface PageSetup extends XmlObject {

    abstract class Factory {

        public static PageSetup newInstance() {
            return (PageSetup) POIXMLTypeLoader.newInstance(PageSetup.SCHEMA_TYPE, null);
        }
    }
    SchemaType SCHEMA_TYPE = (SchemaType) XmlBeans.typeSystemForClassLoader(PageSetup.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("ctpa1e2type");
}
