/*
 * Declares an XMLBeans type with no factory or accessors, only its SCHEMA_TYPE, resolved from the
 * shared type system by handle.
 */
package app.ooxml.schema;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface Numbering extends XmlObject {
    SchemaType SCHEMA_TYPE = (SchemaType) XmlBeans.typeSystemForClassLoader(Numbering.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("ctnumberingfdf9type");
}
