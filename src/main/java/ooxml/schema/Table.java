/*
 * Declares an XmlBeans-backed type with no accessors, holding its resolved schema type and a
 * factory for empty instances.
 */
package ooxml.schema;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface Table extends XmlObject {
   SchemaType schemaType = (SchemaType)XmlBeans.typeSystemForClassLoader(Table.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("cttable736dtype");

   public abstract static class TableFactory {
      public static Table newInstance() {
         // Creates a new instance typed against schemaType, with no options.
         return (Table)POIXMLTypeLoader.newInstance(Table.schemaType, null);
      }
   }
}
