/*
 * Color element with a settable string value and line properties, read directly or by reference.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface SchemeColor extends XmlObject {

    LineProperties getLn();

    LineProperties getLnRef();

    String getVal();


    boolean isSetLn();

    void setVal(String val);
}
