/*
 * Declares an XmlBeans document type and a factory that parses one from a stream through POI's
 * type loader, passing no options.
 */
package drawingml;

import java.io.InputStream;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface TableStyleList extends XmlObject
{
    SchemaType TABLE_STYLE_LIST_TYPE = (SchemaType)
            XmlBeans.typeSystemForClassLoader(TableStyleList.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("tblstylelst4997doctype");

    public static abstract class TableStyleListFactory
    {
        public static TableStyleList parse(InputStream is)
        {
            // The loader reads the stream, and this method does not close it.
            return (TableStyleList) POIXMLTypeLoader.parse(is, TABLE_STYLE_LIST_TYPE, null);
        }
    }

}
