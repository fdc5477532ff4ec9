/*
 * Element view that reads three integer coordinates: x, y and z.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface Dimensions extends XmlObject {
    int getX();

    int getY();

    int getZ();
}
