/*
 * Image element: raw embedded bytes plus a compression value checked with isSetCompression.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface Blip extends XmlObject {

    CompressionState getCompression();

    boolean isSetCompression();

    byte[] getEmbedData();
}
