// Stand-in for the ESC/POS printer library (older obfuscation): first USB printer lookup, b(context).
package c.c.a.f.c;

import android.content.Context;

public class e_2 {
    public static a_2 b(Context context) {
        q1.a_2 found = q1.e_2.b(context);
        return found == null ? null : new a_2(null, found.i());
    }
}
