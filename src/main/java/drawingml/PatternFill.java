/*
 * Pattern fill view that returns the PatternType in use.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface PatternFill extends XmlObject {

    PatternType getPattern();
}
