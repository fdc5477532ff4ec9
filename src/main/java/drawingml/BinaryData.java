/*
 * XMLBeans element that hands back its content as raw bytes.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface BinaryData extends XmlObject {

    byte[] getBytes();
}
