/*
 * Path element view that reports its point count as a long.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface PathPoints extends XmlObject {

    long getPointCount();
}
