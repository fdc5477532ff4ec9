/*
 * Fill element view: scRGB dimensions and blip data getters, per-choice isSet checks, and unset
 * methods that remove a child.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface SolidFill extends XmlObject {

    Dimensions getScrgbClr();

    BinaryData getBlip();

    BlipFill getBlipFill();


    boolean isSetHsl();

    boolean isSetSysClr();

    boolean isSetScheme();

    boolean isSetSrgbClr();

    boolean isSetBlip();

    boolean isSetTile();

    /**
     * These are removal counterparts to several isSet checks above; unsetGrad and unsetPrstClr
     * have no matching isSet here.
     */
    void unsetPrstClr();

    void unsetSrgbClr();

    void unsetHsl();

    void unsetScheme();

    void unsetGrad();

    void unsetBlip();
}
