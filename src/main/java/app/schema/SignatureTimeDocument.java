/*
 * XMLBeans interface for a signature-time XML document. schemaType resolves its type by handle
 * from a compiled type system, which is loaded with this interface's class loader. Factory.create
 * builds an empty instance of that type through POI's POIXMLTypeLoader.
 */
package app.schema;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface SignatureTimeDocument extends XmlObject {
   SchemaType schemaType = (SchemaType)XmlBeans.typeSystemForClassLoader(SignatureTimeDocument.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.s8C3F193EE11A2F798ACF65489B9E6078").resolveHandle("signaturetime9c91doctype");

   public static abstract class Factory {
      public static SignatureTimeDocument create() {
         return (SignatureTimeDocument)POIXMLTypeLoader.newInstance(SignatureTimeDocument.schemaType, null);
      }
   }
}
