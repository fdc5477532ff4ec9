/*
 * Like SchemeColor, but it also exposes a type string alongside the value and line accessors.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface SchemeColorValue extends XmlObject {

    LineProperties getLn();

    String getType();

    LineProperties getLnRef();

    boolean isSetLn();

    String getVal();

    void setVal(String val);
}
