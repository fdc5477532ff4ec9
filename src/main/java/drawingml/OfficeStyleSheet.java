/*
 * Declares an XmlBeans object type and a factory that builds blank instances of it through POI's
 * type loader, using a schema type resolved from a compiled type system.
 */
package drawingml;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface OfficeStyleSheet extends XmlObject
{

    /**
     * Resolved once, when the interface is initialized, and shared by every factory call.
     */
    static final SchemaType OFFICE_STYLE_SHEET_TYPE = (SchemaType)
            XmlBeans.typeSystemForClassLoader(OfficeStyleSheet.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("ctofficestylesheetce25type");


    /**
     * A factory class with static methods for creating instances
     * of this type.
     */

    public static abstract class OfficeStyleSheetFactory
    {
        public static OfficeStyleSheet newInstance()
        {
            return (OfficeStyleSheet) POIXMLTypeLoader.newInstance(OFFICE_STYLE_SHEET_TYPE, null);
        }
    }
}
