/*
 * Shadow element view whose one operation sets its name string.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface Shadow extends XmlObject {
	void setName(String name);
}
