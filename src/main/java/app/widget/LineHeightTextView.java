/*
 * TextView that applies the line height of a text appearance style. On construction it reads the
 * textAppearance resource from the view's attributes and applies that appearance's line height. It
 * skips this when the feature check is off or when the view's own attributes already set a line
 * height. setTextAppearance applies the line height of the appearance passed in. Each lookup tries
 * a primary attribute, then a fallback. The context is wrapped by ThemeWrapper before the super
 * constructor runs, so every later lookup uses the wrapped theme.
 */
package app.widget;

import app.attrs.Features;
import app.attrs.TypedArrays;
import app.res.AttrIds;
import app.res.StyleableAttrs;
import app.theming.ThemeWrapper;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class LineHeightTextView extends AppCompatTextView {
    private void applyLineHeight(Resources.Theme theme, int styleId) {
        TypedArray a = theme.obtainStyledAttributes(styleId, StyleableAttrs.textAppearance);
        int lineHeight = findLineHeight(getContext(), a, StyleableAttrs.textAppearanceLineHeight, StyleableAttrs.textAppearanceLineHeightFallback);
        a.recycle();
        // A negative result means neither attribute gave a value, so the current line height is
        // kept.
        if (lineHeight >= 0) {
            setLineHeight(lineHeight);
        }
    }

    private static boolean isLineHeightEnabled(Context context) {
        // Passes true as the default for when the attribute gives no value.
        return Features.resolveBoolean(context, AttrIds.lineHeightEnabled, true);
    }

    private static int readLineHeightAttr(Resources.Theme theme, AttributeSet set, int defStyleAttr, int defStyleRes) {
        TypedArray a = theme.obtainStyledAttributes(set, StyleableAttrs.textView, defStyleAttr, defStyleRes);
        int res = a.getResourceId(StyleableAttrs.textViewTextAppearance, -1);
        a.recycle();
        return res;
    }

    private void applyLineHeightFromAttrs(AttributeSet set, int defStyleAttr, int defStyleRes) {
        Context context = getContext();
        if (!isLineHeightEnabled(context)) {
            return;
        }
        Resources.Theme theme = context.getTheme();
        // A line height set directly on the view wins, so the appearance's line height is not
        // applied over it.
        if (hasLineHeightAttr(context, theme, set, defStyleAttr, defStyleRes)) {
            return;
        }
        int lineHeightRes = readLineHeightAttr(theme, set, defStyleAttr, defStyleRes);
        // -1 is the default returned when the view's attributes name no textAppearance.
        if (lineHeightRes != -1) {
            applyLineHeight(theme, lineHeightRes);
        }
    }

    // Returns the first non-negative value among the given indices, or -1.
    private static int findLineHeight(Context context, TypedArray a, int... ids) {
        int lineHeight = -1;
        for (int i = 0; i < ids.length && lineHeight < 0; i++) {
            lineHeight = TypedArrays.readDimension(context, a, ids[i], -1);
        }
        return lineHeight;
    }

    private static boolean hasLineHeightAttr(Context context, Resources.Theme theme, AttributeSet set, int defStyleAttr, int defStyleRes) {
        TypedArray a = theme.obtainStyledAttributes(set, StyleableAttrs.textView, defStyleAttr, defStyleRes);
        int lineHeight = findLineHeight(context, a, StyleableAttrs.textViewLineHeight, StyleableAttrs.textViewLineHeightFallback);
        a.recycle();
        return lineHeight != -1;
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        // The superclass applies the appearance first, and the line height set afterward replaces
        // the one it left.
        super.setTextAppearance(context, resid);
        if (isLineHeightEnabled(context)) {
            applyLineHeight(context.getTheme(), resid);
        }
    }

    public LineHeightTextView(Context context, AttributeSet attrs) {
        // Uses the platform textViewStyle as the default style attribute.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public LineHeightTextView(Context context, AttributeSet attrs, int attr) {
        super(ThemeWrapper.wrap(context, attrs, attr, 0), attrs, attr);
        // Runs after super, so getContext returns the wrapped context used for the attribute
        // lookups.
        applyLineHeightFromAttrs(attrs, attr, 0);
    }
}
