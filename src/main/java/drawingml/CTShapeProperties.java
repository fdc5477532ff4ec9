/*
 * Read-only view of shape properties. Rotation, bw mode, height and min width come back as plain
 * ints. Most of them have a paired isSet method that reports whether the value is present.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface CTShapeProperties extends XmlObject {
    int getRot();

    boolean isSetFlipH();

    boolean isSetFlipV();

    int getBwMode();

    ShapeGeometryType.Enum getGeometryChoice();

    int getMinWidth();

    boolean isSetGeometry();

    boolean isSetXfrm();

    AnchorType.Enum getAnchor();

    boolean isSetBwMode();

    int getHeight();

    boolean isSetHeight();

    boolean isSetLine();

    boolean isSetRot();

}
