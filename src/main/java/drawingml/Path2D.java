/*
 * Declares an XmlBeans object type, whose schema type is resolved by handle from a compiled type
 * system, plus a factory that creates blank instances of it.
 */
package drawingml;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface Path2D extends XmlObject
{
    SchemaType PATH_2D_TYPE = (SchemaType)
            XmlBeans.typeSystemForClassLoader(Path2D.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2")
                    .resolveHandle("ctpath2d73d2type");

    public static abstract class Path2DFactory
    {
        public static Path2D newInstance()
        {
            return (Path2D) POIXMLTypeLoader.newInstance(PATH_2D_TYPE, null);
        }

    }
}
