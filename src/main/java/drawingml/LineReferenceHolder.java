/*
 * Holder offering line properties directly or by reference, with an isSetLn presence check.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface LineReferenceHolder extends XmlObject {
    boolean isSetLn();

    LineProperties getLn();

    LineProperties getLnRef();
}
