/*
 * String-valued XMLBeans simple type whose values are six on/off spellings. OnOffEnum keeps one
 * instance per spelling in a lookup table, and the interface constants fetch those same instances
 * by string, so code can compare values with ==.
 */
package app.ooxml.schema;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.StringEnumAbstractBase;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlString;

public interface OnOffValue extends XmlString {

    static final class OnOffEnum extends StringEnumAbstractBase {
        /**
         * Integer codes 1 to 6 follow table order, so "0" is code 5 and "1" is code 6; lookup by
         * string is exact.
         */
        public static final Table TABLE = new Table(new OnOffEnum[]{
            new OnOffEnum("true", 1),
            new OnOffEnum("false", 2),
            new OnOffEnum("on", 3),
            new OnOffEnum("off", 4),
            new OnOffEnum("0", 5),
            new OnOffEnum("1", 6),});

        private OnOffEnum(String str, int i) {
            super(str, i);
        }
        /**
         * A spelling not in TABLE gives null rather than a new instance.
         */
        public static OnOffEnum fromString(String str) {
            return (OnOffEnum) TABLE.forString(str);
        }
    }
    SchemaType SCHEMA_TYPE = (SchemaType) XmlBeans.typeSystemForClassLoader(OnOffValue.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2").resolveHandle("stonofffcd2type");
    /**
     * Each constant is the table's own instance, so it is identical to what fromString returns for
     * the same spelling.
     */
    OnOffEnum TRUE = OnOffEnum.fromString("true");
    OnOffEnum FALSE = OnOffEnum.fromString("false");
    OnOffEnum ON = OnOffEnum.fromString("on");
    OnOffEnum OFF = OnOffEnum.fromString("off");
    OnOffEnum ZERO = OnOffEnum.fromString("0");
    OnOffEnum ONE = OnOffEnum.fromString("1");
}
