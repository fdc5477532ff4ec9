/*
 * Re-exports R.id.score as one public static int constant.
 */
package app.res2;

public abstract class ResourceIds {

    public static final int ID = R.id.score;
}
