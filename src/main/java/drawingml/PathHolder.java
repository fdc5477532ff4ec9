/*
 * Holder element whose one accessor returns its PathPoints child.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface PathHolder extends XmlObject {

    PathPoints getPath();
}
