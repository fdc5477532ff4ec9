/*
 * XMLBeans object type exposing a numeric identifier as an arbitrary-precision BigInteger.
 */
package app.ooxml.schema;

import java.math.BigInteger;

import org.apache.xmlbeans.XmlObject;

public interface Identifiable extends XmlObject {

    BigInteger getId();
}
