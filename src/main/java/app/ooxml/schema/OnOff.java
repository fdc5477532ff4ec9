/*
 * XMLBeans element type carrying an on/off value, readable either as a boolean or as an OnOffValue
 * enumeration constant, with a factory for empty instances bound to SCHEMA_TYPE.
 */
package app.ooxml.schema;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface OnOff extends XmlObject {

    abstract class Factory {

        public static OnOff newInstance() {
            return (OnOff) POIXMLTypeLoader.newInstance(OnOff.SCHEMA_TYPE, null);
        }
    }

    /**
     * Boolean view of the value; getValAsEnum instead tells apart which of the six spellings was
     * stored.
     */
    boolean getVal();

    OnOffValue.OnOffEnum getValAsEnum();
    SchemaType SCHEMA_TYPE = (SchemaType) XmlBeans.typeSystemForClassLoader(OnOff.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("ctonoff04c2type");
}
