/*
 * Gradient element whose one accessor returns its stop list.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface GradientStops extends XmlObject {
    GradientStopList getGsLst();
}
