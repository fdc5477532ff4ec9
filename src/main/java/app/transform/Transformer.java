/*
 * Maps an input object to a result, given a TransformContext.
 */
package app.transform;

import app.context.TransformContext;

public interface Transformer {
   Object apply(Object data, TransformContext context);
}
