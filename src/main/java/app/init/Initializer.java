/*
 * Contract for a component that builds an object from a Context and lists its dependencies.
 */
package app.init;

import android.content.Context;

import java.util.List;

public interface Initializer {
   Object initialize(Context context);

   List dependencies();
}
