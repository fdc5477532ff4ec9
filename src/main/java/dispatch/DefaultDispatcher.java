/*
 * Singleton BaseDispatcher whose scheduler is configured entirely from DispatcherDefaults. close
 * always throws, so this shared instance can never be shut down.
 */
package dispatch;

import e4.K_2;

import j4.l_2;

public final class DefaultDispatcher extends BaseDispatcher {

    public static final DefaultDispatcher INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(DispatcherDefaults.CORE_POOL_SIZE, DispatcherDefaults.MAX_POOL_SIZE, DispatcherDefaults.IDLE_WORKER_KEEP_ALIVE_NS, DispatcherDefaults.SCHEDULER_NAME);
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public K_2 n(int parallelism, String name) {
        l_2.a(parallelism);
        // The cutoff here is CORE_POOL_SIZE, not the MAX_POOL_SIZE that BlockingIoDispatcher uses;
        // anything below it goes to the inherited n.
        if (parallelism >= DispatcherDefaults.CORE_POOL_SIZE) return l_2.b(this, name);
        return super.n(parallelism, name);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
