/*
 * Extent element view that exposes only its cx value as an int.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface Extent extends XmlObject {
    int getCx();
}
