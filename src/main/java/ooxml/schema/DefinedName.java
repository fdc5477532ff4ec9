/*
 * Declares an XmlBeans-backed type that adds getName to DefinedNameBase, plus its schema type and
 * a factory for empty instances.
 */
package ooxml.schema;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;

public interface DefinedName extends DefinedNameBase {
   /**
    * This is resolved by handle when the interface initializes, from the type system that this
    * interface's class loader provides.
    */
   SchemaType schemaType = (SchemaType)XmlBeans.typeSystemForClassLoader(DefinedName.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("ctdefinedname9413type");

   String getName();

   public abstract static class DefinedNameFactory {
      public static DefinedName newInstance() {
         return (DefinedName)POIXMLTypeLoader.newInstance(DefinedName.schemaType, null);
      }
   }
}
