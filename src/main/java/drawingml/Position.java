/*
 * Position element view that reads integer x, y and z coordinates.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface Position extends XmlObject {
    int getX();

    int getY();

    int getZ();
}
