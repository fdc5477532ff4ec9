/*
 * Declares an XmlBeans-backed type with no accessors of its own, holding its resolved schema type
 * and a factory for empty instances.
 */
package ooxml.schema;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface SingleXmlCells extends XmlObject {
   SchemaType schemaType = (SchemaType)XmlBeans.typeSystemForClassLoader(SingleXmlCells.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("ctsinglexmlcells5a6btype");

   public abstract static class SingleXmlCellsFactory {
      /**
       * Creates a new instance typed against schemaType and passes no options to the type loader.
       */
      public static SingleXmlCells newInstance() {
         return (SingleXmlCells)POIXMLTypeLoader.newInstance(SingleXmlCells.schemaType, null);
      }
   }
}
