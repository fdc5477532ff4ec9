/*
 * Runs collection over a Flow by handing its iterator to the subclass's collectIterator. It passes
 * the returned value through only when it equals P3.b_2.e(), and otherwise returns t_2.a.
 */
package collect;

import L3.t_2;

import java.util.Iterator;

public abstract class CollectorBase {
    public abstract Object emit(Object value, O3.d_2 frame);

    public abstract Object collectIterator(Iterator iterator, O3.d_2 frame);

    public final Object collect(Flow flow, O3.d_2 frame) {
        Object collectStopIterator =
            this.collectIterator(flow.iterator(),frame);
        // The result is compared by reference, so only that exact object is passed through; any
        // other value, null included, becomes t_2.a.
        return collectStopIterator ==
            P3.b_2.e() ?
            collectStopIterator :
            t_2.a;
    }
}
