/*
 * Declares an XmlBeans-backed type with no accessors of its own, holding its resolved schema type
 * and a factory that builds empty instances.
 */
package ooxml.schema;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface DefinedNames extends XmlObject {
   SchemaType schemaType = (SchemaType)XmlBeans.typeSystemForClassLoader(DefinedNames.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("ctdefinednamesce48type");

   public abstract static class DefinedNamesFactory {
      /**
       * Creates a new instance typed against schemaType and passes no options to the type loader.
       */
      public static DefinedNames newInstance() {
         return (DefinedNames)POIXMLTypeLoader.newInstance(DefinedNames.schemaType, null);
      }
   }
}
