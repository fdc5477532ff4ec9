/*
 * Holds one text with its Paint and a character-count wrap width that defaults to 1000 when null,
 * deriving row height from the paint's font metrics and x position from its alignment.
 */
package app.textimage;

import android.graphics.Paint;

public class TextLine
{
    Paint paint;
    int maxWidth=1000;
    String text;
    public TextLine(String text, Paint p, Integer maxTextWidth)
    {
        this.text = text;
        paint =p;
        if(maxTextWidth==null)
            maxTextWidth=1000;
       maxWidth=maxTextWidth;
    }
    int getLineHeight()
    {
        return (int) (paint.descent() - paint.ascent());
    }
    int getTextWidth()
    {
        return (int) paint.measureText(text);
    }
    float getTextX(int width)
    {
        if (paint.getTextAlign() == Paint.Align.CENTER) {
           // Integer division, e.g. width 385 gives 192; otherwise left gives 0 and any other
           // alignment the full width.
           return width/2;
        } else if (paint.getTextAlign() == Paint.Align.LEFT) {
          return 0;
        } else {
            return width;
        }
    }
}
