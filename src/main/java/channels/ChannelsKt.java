/*
 * Factory that maps a capacity and an overflow policy to a concrete channel. The result is a
 * BufferedChannel when producers should suspend, and a DroppingChannel when elements are to be
 * discarded.
 */
package channels;

import functions.Handler;

public abstract class ChannelsKt {
    public static final Channel createChannel(int capacity, BufferOverflow onBufferOverflow, Handler onUndeliveredElement) {
        BufferedChannel channel;
        // Capacity -2 means the default size: with SUSPEND it gives a BufferedChannel of the
        // default buffer, 64 unless the property changes it, and otherwise a DroppingChannel of
        // one.
        if (capacity == -2) {
            channel = onBufferOverflow == BufferOverflow.SUSPEND ? new BufferedChannel(Channel.defaults.getDefaultBuffer(), onUndeliveredElement) : new DroppingChannel(1, onBufferOverflow, onUndeliveredElement);
        } else {
            // Capacity -1 is conflated and accepts only SUSPEND, which it turns into a one-slot
            // DROP_OLDEST channel.
            if (capacity == -1) {
                if (onBufferOverflow != BufferOverflow.SUSPEND) {
                    throw new IllegalArgumentException("CONFLATED capacity cannot be used with non-default onBufferOverflow");
                }
                channel = new DroppingChannel(1, BufferOverflow.DROP_OLDEST, onUndeliveredElement);
            } else {
                // With 0 and SUSPEND the result is BufferedChannel(0), while 0 with a drop policy
                // gives DroppingChannel(1). Integer.MAX_VALUE is always unbounded buffered. Any
                // other capacity, say 10 with DROP_LATEST, gives DroppingChannel(10, DROP_LATEST).
                channel = capacity == 0 ? onBufferOverflow == BufferOverflow.SUSPEND ? new BufferedChannel(0, onUndeliveredElement): new DroppingChannel(1, onBufferOverflow, onUndeliveredElement) : capacity == Integer.MAX_VALUE ? new BufferedChannel(Integer.MAX_VALUE, onUndeliveredElement): onBufferOverflow == BufferOverflow.SUSPEND ? new BufferedChannel(capacity, onUndeliveredElement) : new DroppingChannel(capacity, onBufferOverflow, onUndeliveredElement);
            }
        }
        return channel;
    }

    /**
     * Mask bit 1 resets capacity to 0, bit 2 resets the policy to SUSPEND, and bit 4 drops the
     * handler. For example, mask 3 yields BufferedChannel(0). The marker is ignored.
     */
    public static Channel createChannel(int capacity, BufferOverflow onBufferOverflow, Handler onUndeliveredElement, int mask, Object marker) {
        return createChannel((mask & 1) != 0 ? 0 : capacity,
                (mask & 2) != 0 ? BufferOverflow.SUSPEND : onBufferOverflow,
                (mask & 4) != 0 ? null : onUndeliveredElement);
    }
}
