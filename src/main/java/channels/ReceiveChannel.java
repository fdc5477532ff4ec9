/*
 * Receiving side of a channel: receive and iterator.hasNext take a continuation, poll takes none,
 * and cancel accepts a null cause.
 */
package channels;

import java.util.concurrent.CancellationException;

import execution.Continuation;

/**
 * 从通道接收元素的接口。
 */
public interface ReceiveChannel {
    void cancel(CancellationException cancellationException);

    ChannelIterator iterator();

    Object poll();

    Object receive(Continuation continuation);
}
