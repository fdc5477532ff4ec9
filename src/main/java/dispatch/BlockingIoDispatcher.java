/*
 * Singleton that runs no threads of its own: g queues each block on DefaultDispatcher's scheduler
 * with tailDispatch true and fair false.
 */
package dispatch;

import e4.K_2;

import j4.l_2;

final class BlockingIoDispatcher extends K_2 {
    public static final BlockingIoDispatcher INSTANCE = new BlockingIoDispatcher();

    private BlockingIoDispatcher() {
    }

    @Override
    public void g(O3.g_2 context, Runnable block) {
        DefaultDispatcher.INSTANCE.enqueue(block, true, false);
    }

    @Override
    public K_2 n(int parallelism, String name) {
        l_2.a(parallelism);
        // A request at or above MAX_POOL_SIZE goes to l_2.b with this dispatcher; a smaller one
        // falls through to the inherited n.
        if (parallelism >= DispatcherDefaults.MAX_POOL_SIZE) return l_2.b(this, name);
        return super.n(parallelism, name);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
