/*
 * Singleton Executor that sends every task to one static K_2, built by K_2.o over
 * BlockingIoDispatcher. execute and g both reach that static instance, while n skips it and calls
 * BlockingIoDispatcher directly. p returns this object, and close always throws.
 */
package dispatch;

import a4.g_2;

import e4.K_2;
import e4.q0_2;

import j4.E_2;

import java.util.concurrent.Executor;

public final class IoDispatcher extends q0_2 implements Executor {
    public static final IoDispatcher INSTANCE = new IoDispatcher();
    private static final K_2 dispatcher = K_2.o(BlockingIoDispatcher.INSTANCE, E_2.g("kotlinx.coroutines.io.parallelism", g_2.b(64, E_2.a()), 0, 0, 12, null), null, 2, null);

    private IoDispatcher() {}

    @Override
    public void close() {
        throw new IllegalStateException("Cannot be invoked on Dispatchers.IO");
    }

    @Override
    public void execute(Runnable runnable) {
        // Executor callers supply no context, so the fixed O3.h_2.a is passed in its place.
        g(O3.h_2.a, runnable);
    }

    @Override
    public void g(O3.g_2 context, Runnable runnable) {
        dispatcher.g(context, runnable);
    }

    @Override
    public K_2 n(int parallelism, String name) {
        return BlockingIoDispatcher.INSTANCE.n(parallelism, name);
    }

    @Override
    public Executor p() {
        return this;
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
