/*
 * Parses a settings XML part into a typed XMLBeans document; SCHEMA_TYPE, resolved from the
 * bundled type system, tells POI's loader which type to build.
 */
package app.ooxml.schema;

import java.io.InputStream;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public interface SettingsDocument extends XmlObject {

    abstract class Factory {

        /**
         * Reads the stream as a document of SCHEMA_TYPE, with the caller's XmlOptions handed to
         * POI's loader.
         */
        public static SettingsDocument parse(InputStream inputStream, XmlOptions xmlOptions) {
            return (SettingsDocument) POIXMLTypeLoader.parse(inputStream, SettingsDocument.SCHEMA_TYPE, xmlOptions);
        }
    }
    SchemaType SCHEMA_TYPE = (SchemaType) XmlBeans.typeSystemForClassLoader(SettingsDocument.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("settings9dd1doctype");
}
