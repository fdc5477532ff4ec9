/*
 * Tints a color to show elevation, but only when the feature is on and the color, made opaque,
 * equals backgroundColor. The color is blended toward surfaceColor by an alpha that grows with
 * elevation relative to display density, may get a faint overlayColor on top, and then gets its
 * own alpha back. All other colors pass through unchanged.
 */
package ui.elevation;

import attrs.Features;
import res.AttrIds;
import app.theme.ThemeColors;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

public class ElevationOverlay {
    private final boolean enabled;
    private final int surfaceColor;
    private final int overlayColor;
    private final int backgroundColor;
    private final float displayDensity;

    /**
     * Rounds to 5, which is used as the alpha (out of 255) given to overlayColor.
     */
    private static final int DEFAULT_ELEVATION_INDEX = (int) Math.round(5.1000000000000005);

    public ElevationOverlay(Context context){
        this(Features.resolveBoolean(context, AttrIds.overlayEnabled, false), ThemeColors.resolveColor(context, AttrIds.surfaceColor, 0), ThemeColors.resolveColor(context, AttrIds.overlayColor, 0), ThemeColors.resolveColor(context, AttrIds.backgroundColor, 0), context.getResources().getDisplayMetrics().density);
    }

    private boolean isSurfaceColor(final int i){
        return ColorUtils.setAlphaComponent(i, 255) == this.backgroundColor;
    }

    // Overlay alpha grows logarithmically with the elevation and is capped at 1
    public float calculateOverlayAlpha(final float n){
        // Zero or negative density or elevation means no overlay, and it also keeps the division
        // below from using such a density.
        if (this.displayDensity <= 0.0f || n <= 0.0f) {
            return 0.0f;
        }
        // For example, elevation 4 at density 2 gives log1p(2) ≈ 1.099, times 4.5 plus 2 ≈ 6.94,
        // divided by 100 ≈ 0.069.
        return Math.min((float) (4.5f * (float) Math.log1p(n / this.displayDensity) + 2.0f) / 100.0f, 1.0f);
    }

    public int compositeOverlay(final int n, final float n2){
        final float overlayAlpha = this.calculateOverlayAlpha(n2);
        final int alpha = Color.alpha(n);
        int alpha2 = ThemeColors.blendColors(ColorUtils.setAlphaComponent(n, 255), this.surfaceColor, overlayAlpha);
        // The extra tint is skipped at zero alpha or when overlayColor is 0.
        if (overlayAlpha > 0.0f && this.overlayColor != 0) {
            alpha2 = ThemeColors.compositeColor(alpha2, ColorUtils.setAlphaComponent(this.overlayColor, ElevationOverlay.DEFAULT_ELEVATION_INDEX));
        }
        // Blending works on an opaque copy, so the input's original alpha is restored here.
        return ColorUtils.setAlphaComponent(alpha2, alpha);
    }

    public int overlayIfNeeded(final int n, final float n2){
        if (this.enabled && this.isSurfaceColor(n)) {
            return this.compositeOverlay(n, n2);
        }
        return n;
    }

    public boolean isEnabled(){
        return this.enabled;
    }

    public ElevationOverlay(final boolean enabled, final int surfaceColor, final int overlayColor, final int backgroundColor, final float displayDensity) {
        this.enabled = enabled;
        this.surfaceColor = surfaceColor;
        this.overlayColor = overlayColor;
        this.backgroundColor = backgroundColor;
        this.displayDensity = displayDensity;
    }
}
