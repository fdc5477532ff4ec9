/*
 * Read-only view of line settings, with addNewSolidFill as its one mutator. Joins, ends and dashes
 * come back as LineProperty or enum objects, while width, cap and join are raw ints. The isSet
 * methods report which parts are present.
 */
package drawingml;

import org.apache.xmlbeans.XmlObject;

public interface LineProperties extends XmlObject {

    LineProperty getBevel();

    LineProperty getMiter();

    LineProperty getRound();

    LineProperty getHeadEnd();

    LineProperty getTailEnd();

    DashStyleType.Enum getDashStyle();

    SolidFill getSolidFill();

    /**
     * Adds a new solid fill child, unlike getSolidFill, which reads the existing one.
     */
    SolidFill addNewSolidFill();

    LineProperty getCustDash();

    FillPropertiesType.Enum getFillProperties();

    LineProperty getEndCap();

    LineDashType getPresetDash();

    LineProperty getTailEndChoice();


    boolean isSetBevel();

    boolean isSetMiter();

    boolean isSetRound();

    boolean isSetHeadEnd();

    boolean isSetCmpd();

    boolean isSetPrstDash();

    boolean isSetTailEnd();

    boolean isSetAlignment();

    boolean isSetSolidFill();

    boolean isSetAlgn();

    boolean isSetCap();

    boolean isSetWidth();


    /**
     * Raw values; pair each with its isSet check, since a bare int cannot show absence.
     */
    int getWidthEmu();

    int getCapVal();

    int getJoinVal();
}
