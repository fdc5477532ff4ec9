/*
 * Cancels a receive channel after its consumer finished or failed, and converts the failure into a
 * CancellationException first.
 */
package channels;

import coroutines.Cancellations;

import java.util.concurrent.CancellationException;

abstract class ChannelExtensionsKt {
    public static final void cancelConsumed(ReceiveChannel receiveChannel, Throwable cause) {
        CancellationException cancellationException = null;
        // A null cause cancels with null. A CancellationException is reused as is. Any other
        // throwable is wrapped with a message that names the consumer's failure.
        if (cause != null) {
            if (cause instanceof CancellationException) {
                cancellationException = (CancellationException) cause;
            }
            if (cancellationException == null) {
                cancellationException = Cancellations.create("Channel was consumed, consumer had failed", cause);
            }
        }
        receiveChannel.cancel(cancellationException);
    }
}
