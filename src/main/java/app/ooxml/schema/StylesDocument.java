/*
 * Creates or parses a styles XML part as a typed XMLBeans document; both factory methods hand
 * SCHEMA_TYPE, resolved by handle from the bundled type system, to POI's loader.
 */
package app.ooxml.schema;

import java.io.InputStream;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public interface StylesDocument extends XmlObject {

    abstract class Factory {

        /**
         * New empty document of SCHEMA_TYPE, for building styles from scratch.
         */
        public static StylesDocument newInstance() {
            return (StylesDocument) POIXMLTypeLoader.newInstance(StylesDocument.SCHEMA_TYPE, null);
        }

        /**
         * Reads the stream as a document of SCHEMA_TYPE, with the caller's options handed to POI's
         * loader.
         */
        public static StylesDocument parse(InputStream inputStream, XmlOptions xmlOptions) {
            return (StylesDocument) POIXMLTypeLoader.parse(inputStream, StylesDocument.SCHEMA_TYPE, xmlOptions);
        }
    }
    SchemaType SCHEMA_TYPE = (SchemaType) XmlBeans.typeSystemForClassLoader(StylesDocument.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("styles2732doctype");
}
