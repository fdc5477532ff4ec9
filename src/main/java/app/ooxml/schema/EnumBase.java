/*
 * Abstract string-enumeration base whose constructor gives the XMLBeans superclass a null string
 * and code 0.
 */
package app.ooxml.schema;

import org.apache.xmlbeans.StringEnumAbstractBase;

public abstract class EnumBase extends StringEnumAbstractBase {

    protected EnumBase() {
        super(null, 0);
    }
}
