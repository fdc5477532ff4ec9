/*
 * Read-only view of paragraph properties: margins, indent, level, alignment, spacing, bullets and
 * tab stops. The int getters return plain numbers, so the isSet methods are the way to learn
 * whether a value is actually present.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface TextParagraphProperties extends XmlObject {
    boolean isSetDefTabSz();

    LineProperty getLnSpc();

    int getIndent();

    BulletFont getBuFontNamed();

    TextAlignType getAlgn();

    int getLvl();

    TextBulletProperty getBuFont();

    int getMarL();

    int getMarR();

    LineProperties getLineProps();


    /**
     * Presence checks for getMarL, getIndent and getLvl; getMarR's check is isSetMarR, further
     * down.
     */
    boolean isSetMarL();

    boolean isSetIndent();

    boolean isSetLvl();


    boolean isSetRtl();

    boolean isSetAlgn();

    boolean isSetBuBlip();

    boolean isSetEaLnBrk();

    boolean isSetKern();

    boolean isSetLatinLnBrk();

    boolean isSetSpcAft();

    boolean isSetHangingPunct();

    boolean isSetSpcBef();

    boolean isSetMarR();

    TextBody getBodyPr();

    boolean isSetEaBrk();

    boolean isSetLatinBrk();

    TextCharacterSpacing getSpc();

    boolean isSetUnderlineFill();

    ShapeStyleRef getRPrStyle();

    BulletColor getBuClr();

    /**
     * Pairs with getTabLst, the last method in the interface.
     */
    boolean isSetTabLst();

    TextBulletProperty getBuClrTx();

    TextFontAlignment getFontAlgn();

    TextBulletProperty getBuFontTx();

    TabStopList getTabLst();
}
