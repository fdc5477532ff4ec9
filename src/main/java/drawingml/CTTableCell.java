/*
 * Typed XMLBeans handle for a table cell element, with a factory for new instances.
 */
package drawingml;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface CTTableCell extends XmlObject {
    /**
     * Resolved once, when the interface initializes, from the class loader's compiled schema type
     * system; Factory depends on it.
     */
    SchemaType TYPE = (SchemaType) XmlBeans.typeSystemForClassLoader(CTTableCell.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("cttablecell3ac1type");

    abstract class Factory {
        /**
         * Builds a new, empty instance of TYPE with null options.
         */
        public static CTTableCell newInstance() {
            return (CTTableCell) POIXMLTypeLoader.newInstance(CTTableCell.TYPE, null);
        }
    }
}
