/*
 * Collects TextLine entries, word-wraps each by character count, draws them onto one white bitmap
 * as wide as the printer metrics report, and returns that bitmap as image tags. render measures
 * total height in a first pass and draws in a second pass; both call wrapText the same way, so
 * they agree on the row count. toImageTags slices the bitmap into strips of at most 256 rows, each
 * encoded by ImageTagEncoder into its own "[C]<img>…</img>" line.
 */
package app.textimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

import imaging.ImageTagEncoder;

public class  TextImageBuilder
{
    printer.PrinterMetrics metrics;
    /**
     * Passed to TextLine.getTextX to place centered and right-aligned text; it is separate from
     * the bitmap width taken from metrics.
     */
    final int lineWidth;
    /**
     * Raw list of TextLine objects in the order added; render casts each element back.
     */
    ArrayList lines = new ArrayList();
    public TextImageBuilder(printer.PrinterMetrics metrics,int lineWidth)
    {
        this.lineWidth = lineWidth;
        this.metrics = metrics;
    }
    private String toImageTags(Bitmap bitmap)
    {
        int w=bitmap.getWidth();
        int h=bitmap.getHeight();
        StringBuilder sb=new StringBuilder();
        // Example: h=600 gives strips starting at rows 0, 256 and 512 with heights 256, 256 and
        // 88.
        int chunkSize=256;
        for(int n=0;n<h;n+=chunkSize)
        {
            int height=chunkSize;
            if(n+height>h)
            {
                height=h-n;
            }
            Bitmap chunk= Bitmap.createBitmap(bitmap,0,n,w,height);
            sb.append("[C]<img>"+ ImageTagEncoder.encode(metrics,chunk)+"</img>\n");
        }
        return sb.toString();
    }
    private String[] wrapText(String text, int maxWidth)
    {
        //check if text is <= maxwidth
        //if so, create single array
        String[] wrappedText=new String[]{text};
       if(text.length()<=maxWidth)
           return wrappedText;
        StringBuilder sb = new StringBuilder();
        String[] word =text.split(" ");
        // the limit counts over the whole text and grows by maxWidth with each new line
        int limit=maxWidth;
        // Trace for "aaa bbb ccc", maxWidth 7: "aaa" fits, giving " aaa"; " aaabbb" has length 7,
        // not below 7, so "\nbbb" starts a new line and limit becomes max(7, 4)+7 = 14; "
        // aaa\nbbbccc" has length 11 < 14, giving rows "aaa" and "bbb ccc".
        for(String s:word)
        {
            // The length test leaves out the space that gets appended, and the first word gets a
            // leading space that trim later removes.
            if((sb.toString()+s).length()<limit)
            {
                sb.append(" ").append(s);
            }
            else
            {
                sb.append("\n").append(s);
                // sb.length()-s.length()-1 is the index of the newline just added, so the new
                // line's limit is measured from where it starts.
                limit=Math.max(limit,sb.length()-s.length()-1)+maxWidth;
            }
        }
        wrappedText=sb.toString().trim().split("\n");
        return wrappedText;
    }
    public void addSpacer(Paint paint)
    {
        // Empty text wraps to a single row, so the spacer adds one line height from the paint; 100
        // is only its wrap width.
        lines.add(new TextLine("",paint, 100));
    }
    public void addLine(TextLine line)
    {
        lines.add(line);
    }
    public String render()
    {
        if(lines.isEmpty())
            return "";
        // The total height must be known before the bitmap can be created, so this pass only
        // counts wrapped rows times line height.
        int renderedHeight=0;
        for (int n = 0; n < lines.size(); n++)
        {
            TextLine line= (TextLine) lines.get(n);
            String[] wrappedText= wrapText(line.text,line.maxWidth);
            for (int i = 0; i < wrappedText.length; i++)
            {
                renderedHeight+=line.getLineHeight();
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(metrics.getWidthPx(), renderedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        // Fills the bitmap white so undrawn areas are not transparent.
        canvas.drawColor(Color.WHITE);
        int h=0;
        for (int n = 0; n < lines.size(); n++)
        {
            TextLine line= (TextLine) lines.get(n);
            String[] wrappedText= wrapText(line.text,line.maxWidth);
            for (int i = 0; i < wrappedText.length; i++)
            {
                // drawText takes y as the baseline, so h advances before drawing and the first
                // row's baseline sits one full line height down.
                h+=line.getLineHeight();
                canvas.drawText(wrappedText[i], line.getTextX(lineWidth), h, line.paint);
            }
        }

        return toImageTags(bitmap);
    }
    public String toHtml()
    {
        return render();
    }
    public String toHtml(Bitmap bitmap)
    {
        String imgTags= toImageTags(bitmap);
        // The given bitmap's tags come first; with no lines added, render returns "" and only the
        // bitmap's tags remain.
        String html= imgTags+ render();
        return html;
    }
}
