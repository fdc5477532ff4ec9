/*
 * Holds one wait handle in a final field, and toString prints it inside a WaiterEB( ) label.
 */
package channels;

import coroutines.WaitHandle;

final class Waiter {
    public final WaitHandle waiter;

    public Waiter(WaitHandle waiter) {
        this.waiter = waiter;
    }

    @Override
    public String toString() {
        return "WaiterEB(" + this.waiter + ')';
    }
}
