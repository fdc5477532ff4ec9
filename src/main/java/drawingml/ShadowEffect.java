/*
 * Declares an XmlBeans object type with getters for blur radius, distance, direction, color and
 * three flags. Its factory creates blank instances from a schema type resolved once, when the
 * interface is initialized.
 */
package drawingml;

import org.apache.poi.POIXMLTypeLoader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlObject;

public interface ShadowEffect extends XmlObject
{
    SchemaType SHADOW_EFFECT_TYPE = (SchemaType)
            XmlBeans.typeSystemForClassLoader(ShadowEffect.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sF1327CCA741569E70F9CA8C9AF9B44B2")
                    .resolveHandle("ctoutershadoweffect7b5dtype");

    int getBlurRadius();

    boolean isRotateWithShape();

    boolean isAlignmentEnabled();

    ColorChoice getColor();

    long getDistance();

    boolean isFlipped();

    long getDirection();

    public static abstract class ShadowEffectFactory
    {
        /**
         * The returned object starts with no content.
         */
        public static ShadowEffect newInstance()
        {
            return (ShadowEffect) POIXMLTypeLoader.newInstance(SHADOW_EFFECT_TYPE, null);
        }
    }
}
