/*
 * Declares an XmlBeans-backed type with no accessors of its own, holding its resolved schema type
 * and a factory for empty instances.
 */
package ooxml.schema;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface DialogSheet extends XmlObject {
   /**
    * This is looked up by handle in the type system that this interface's class loader provides,
    * and the factory depends on it.
    */
   SchemaType schemaType = (SchemaType)XmlBeans.typeSystemForClassLoader(DialogSheet.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("ctdialogsheet6f36type");

   public abstract static class DialogSheetFactory {
      public static DialogSheet newInstance() {
         return (DialogSheet)POIXMLTypeLoader.newInstance(DialogSheet.schemaType, null);
      }
   }
}
