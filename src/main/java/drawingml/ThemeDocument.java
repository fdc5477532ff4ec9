/*
 * Declares an XmlBeans document type whose factory either creates a blank document or parses one
 * from a stream with caller-supplied XmlOptions. Both paths go through POI's type loader and the
 * schema type resolved when the interface is initialized.
 */
package drawingml;

import java.io.InputStream;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public interface ThemeDocument extends XmlObject
{
    SchemaType THEME_DOCUMENT_TYPE = (SchemaType)
        XmlBeans.typeSystemForClassLoader(ThemeDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("themefd26doctype");

    /**
     * As a member of an interface, this class is implicitly public and static.
     */
    static abstract class ThemeDocumentFactory {
        public static ThemeDocument newInstance(){
            return (ThemeDocument) POIXMLTypeLoader.newInstance(THEME_DOCUMENT_TYPE, null);
        }

        public static ThemeDocument parseWithOptions(InputStream is, XmlOptions options){
            return (ThemeDocument) POIXMLTypeLoader.parse(is, THEME_DOCUMENT_TYPE, options);
        }
    }
}
