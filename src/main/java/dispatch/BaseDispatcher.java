/*
 * Owns one CoroutineScheduler built from the four constructor settings and sends all work to it. g
 * submits a block through CoroutineScheduler.h, enqueue passes its tail-dispatch and fairness
 * flags to the scheduler's g, and p returns the scheduler itself as the Executor.
 */
package dispatch;

import e4.q0_2;

import java.util.concurrent.Executor;

public abstract class BaseDispatcher extends q0_2 {

    private final int corePoolSize;

    private final int maxPoolSize;

    private final long idleWorkerKeepAliveNs;

    private final String schedulerName;

    private CoroutineScheduler scheduler;

    public BaseDispatcher(int corePoolSize, int maxPoolSize, long idleWorkerKeepAliveNs, String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleWorkerKeepAliveNs = idleWorkerKeepAliveNs;
        this.schedulerName = schedulerName;
        // This must come last, because createScheduler reads the four fields assigned above;
        // called earlier, it would see zero or null.
        this.scheduler = this.createScheduler();
    }

    @Override
    public void g(O3.g_2 context, Runnable block) {
        CoroutineScheduler.h(this.scheduler, block, false, false, 6, (Object) null);
    }

    public final void enqueue(Runnable command, boolean tailDispatch, boolean fair) {
        this.scheduler.g(command, tailDispatch, fair);
    }

    @Override
    public Executor p() {
        return this.scheduler;
    }

    private final CoroutineScheduler createScheduler() {
        return new CoroutineScheduler(this.corePoolSize, this.maxPoolSize, this.idleWorkerKeepAliveNs, this.schedulerName);
    }
}
