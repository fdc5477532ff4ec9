/*
 * Turns theme attributes resolved through Features into colors. A TypedValue with a nonzero
 * resourceId is looked up as a resource; otherwise its data field is the color. The remaining
 * methods scale alpha and blend two colors using ColorUtils.
 */
package app.theme;

import app.theme.resources.Features;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

public abstract class ThemeColors {
    public static int withAlpha(int color, int alpha) {
        // The new alpha is the requested alpha scaled by the color's own. For example, 128 on an
        // opaque color gives 128 * 255 / 255 = 128, and on a color with alpha 128 it gives 64.
        return androidx.core.graphics.ColorUtils.k(color, (alpha * Color.alpha(color)) / 255);
    }

    public static int resolveColor(Context context, int attrId, int fallback) {
        TypedValue typedValue = Features.resolve(context, attrId);
        return typedValue != null ? getColorFromTypedValue(context, typedValue) : fallback;
    }

    public static int resolveColorByName(Context context, int themeRes, String attrName) {
        return getColorFromTypedValue(context, Features.resolveOrThrow(context, themeRes, attrName));
    }

    public static int resolveViewColor(View view, int attrId) {
        return getColorFromTypedValue(view.getContext(), Features.resolveForView(view, attrId));
    }

    public static int resolveViewColorOr(View view, int attrId, int fallback) {
        // Unlike resolveViewColor, this resolves through the view's context only and returns the
        // fallback when nothing resolves.
        return resolveColor(view.getContext(), attrId, fallback);
    }

    private static int getColorFromTypedValue(Context context, TypedValue typedValue) {
        if (typedValue.resourceId != 0) {
            return androidx.core.content.ContextCompat.d(context, typedValue.resourceId);
        }
        return typedValue.data;
    }

    public static ColorStateList resolveColorStateList(Context context, int attrId) {
        TypedValue typedValue = Features.resolve(context, attrId);
        // Returns null both when the attribute does not resolve and when its data is 0.
        if (typedValue == null) return null;
        if (typedValue.resourceId != 0) {
            return androidx.core.content.ContextCompat.e(context, typedValue.resourceId);
        }
        int data = typedValue.data;
        if (data != 0) {
            return ColorStateList.valueOf(data);
        }
        return null;
    }

    public static boolean isLightColor(int color) {
        // A color value of 0 is treated as not light before any luminance is computed; only
        // luminance strictly above 0.5 counts as light.
        return color != 0 && androidx.core.graphics.ColorUtils.calculateLuminance(color) > 0.5d;
    }

    public static int compositeColor(int foreground, int background) {
        // The arguments are passed to ColorUtils.g in reversed order, background first.
        return androidx.core.graphics.ColorUtils.g(background, foreground);
    }

    public static int blendColors(int topColor, int bottomColor, float fraction) {
        // The bottom color's alpha is scaled by fraction before compositing; fraction 0.5 on an
        // opaque bottom gives round(127.5) = 128.
        return compositeColor(topColor, androidx.core.graphics.ColorUtils.k(bottomColor, Math.round(Color.alpha(bottomColor) * fraction)));
    }

    public static int blendViewColors(View view, int topAttr, int bottomAttr, float fraction) {
        return blendColors(resolveViewColor(view, topAttr), resolveViewColor(view, bottomAttr), fraction);
    }
}
