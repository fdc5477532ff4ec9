/*
 * Holds three int resource id constants, fixed at compile time and so inlined wherever they are
 * used.
 */
package app.res;

public abstract class ResourceIds {
    public static final int ID_FIRST = 2131296596;
    public static final int ID_SECOND = 2131297036;
    public static final int ID_THIRD = 2131297212;

}
