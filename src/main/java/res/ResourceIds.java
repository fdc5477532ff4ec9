/*
 * Holds one compile-time int constant, layoutId, which Java inlines at each use.
 */
package res;

public abstract class ResourceIds {
    public static final int layoutId = 2130903948;
}
