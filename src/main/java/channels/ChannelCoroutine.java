/*
 * Base for coroutines that own a channel. Every send, receive, close, iterator and poll call
 * passes straight to the delegate channel given at construction. Cancellation is the one place
 * where both sides are touched. cancelInternal first cancels the delegate channel and then cancels
 * this coroutine with the same CancellationException, so channel users and the job observe the
 * same cause. All three cancel overloads end in cancelInternal.
 */
package channels;

import coroutines.BaseCoroutine;
import coroutines.JobBase;
import coroutines.JobCancelledException;

import java.util.concurrent.CancellationException;

import execution.Continuation;
import execution.ExecutionContext;
import functions.Handler;

/**
 * 这是通道协程的基类，通道操作都委托给内部通道。
 */
public abstract class ChannelCoroutine extends BaseCoroutine implements Channel {
    /**
     * Set once in the constructor and never replaced, so all forwarded calls reach the same
     * channel.
     */
    private final Channel delegate;
    public ChannelCoroutine(ExecutionContext context, Channel _channel, boolean attach, boolean active) {
        super(context, attach, active);
        this.delegate = _channel;
    }

    @Override
    public void cancelInternal(Throwable cause) {
        CancellationException cancellationException = JobBase.toCancellationException(this, cause, null, 1, null);
        // The channel is cancelled before the job itself, so pending senders and receivers are
        // released with this exception.
        delegate.cancel(cancellationException);
        cancelWithCause(cancellationException);
    }

    protected final Channel getDelegate() {
        return this.delegate;
    }

    @Override
    public final void cancel(CancellationException exception) {
        // An already-cancelled coroutine returns at once, so repeated calls do not cancel the
        // delegate again.
        if (isCancelled()) {
            return;
        }
        // A null exception is replaced by a JobCancelledException built from the job's cancel
        // message and this job.
        Object cause = exception == null ? new JobCancelledException(JobBase.cancelMessage(this), null, this) : exception;
        this.cancelInternal((Throwable) cause);
    }

    @Override
    public Object send(Object value, Continuation continuation) {
        return this.delegate.send(value, continuation);
    }

    @Override
    public Object trySend(Object value) {
        return this.delegate.trySend(value);
    }

    @Override
    public boolean close(Throwable cause) {
        return this.delegate.close(cause);
    }

    @Override
    public boolean isClosedForSend() {
        return this.delegate.isClosedForSend();
    }

    @Override
    public void invokeOnClose(Handler handler) {
        this.delegate.invokeOnClose(handler);
    }

    @Override
    public void cancel() {
        cancelInternal(new JobCancelledException(JobBase.cancelMessage(this), null, this));
    }

    @Override
    public final boolean cancel(Throwable cause) {
        cancelInternal(new JobCancelledException(JobBase.cancelMessage(this), null, this));
        return true;
    }

    @Override
    public ChannelIterator iterator() {
        return this.delegate.iterator();
    }

    @Override
    public Object poll() {
        return this.delegate.poll();
    }

    @Override
    public Object receive(Continuation continuation) {
        return this.delegate.receive(continuation);
    }


}
