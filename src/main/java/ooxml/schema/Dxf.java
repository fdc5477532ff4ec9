/*
 * Declares an XmlBeans-backed type that exposes bold, italic and underline flags and border, fill,
 * alignment and number-format parts. Its factory either builds an empty instance or parses one
 * from a StAX reader, and both are typed against schemaType.
 */
package ooxml.schema;

import javax.xml.stream.XMLStreamReader;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public interface Dxf extends XmlObject {
   SchemaType schemaType = (SchemaType)XmlBeans.typeSystemForClassLoader(Dxf.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("ctdxfa3b1type");

   boolean isBold();

   Border getBorder();

   boolean isItalic();

   boolean isUnderline();

   Fill getFill();

   Alignment getAlignment();

   boolean hasFill();

   NumFmt getNumFmt();

   public abstract static class DxfFactory {
     public static Dxf newInstance() {
         return (Dxf)POIXMLTypeLoader.newInstance(Dxf.schemaType, (XmlOptions)null);
      }

      /**
       * Reads from the reader's current position with the given options and casts the loader's
       * result to Dxf.
       */
      public static Dxf parse(XMLStreamReader xmlStreamReader, XmlOptions options) {
         return (Dxf)POIXMLTypeLoader.parse(xmlStreamReader, Dxf.schemaType, options);
      }
   }
}
