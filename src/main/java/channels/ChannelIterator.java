/*
 * Iterator over a receive channel; hasNext takes a continuation and returns Object, in the
 * suspending style of send and receive.
 */
package channels;

import execution.Continuation;

/**
 * {@link ReceiveChannel} 的迭代器。
 */
public interface ChannelIterator {
    Object hasNext(Continuation continuation);

    Object next();
}
