/*
 * Adds no members; it only names IteratorCollectorBase under an abstract subclass.
 */
package collect;

public abstract class IteratorCollector extends IteratorCollectorBase {
}
