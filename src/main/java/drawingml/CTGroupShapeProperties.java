/*
 * Group shape properties: transform, child transform, custom geometry, and 3D scene data, each
 * with presence checks where needed.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface CTGroupShapeProperties extends XmlObject {
	CTTransform2D getXfrm();

	CustomGeometry2D getCustGeom();

	CTTransform2D getChXfrm();

	boolean isSetScene3d();

	Scene3D getScene3dRef();

	Scene3D getScene3d();

	boolean isSetSp3d();
}
