/*
 * Holds one style resource id as a compile-time int constant.
 */
package app.init;

public abstract class ThemeIds {
   public static final int styleRes = 2131886135;
}
