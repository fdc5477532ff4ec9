/*
 * Sending side of a channel: send takes a continuation, while trySend, close and invokeOnClose
 * return without one.
 */
package channels;

import execution.Continuation;
import functions.Handler;

/**
 * 将元素发送到通道的接口。
 */
public interface SendChannel {

    Object send(Object value, Continuation continuation);

    Object trySend(Object value);

    void invokeOnClose(Handler handler);

    boolean isClosedForSend();

    abstract class SendChannelDefaults {
        /**
         * Supplies default arguments for close. Any non-null marker throws, and mask bit 1
         * replaces the cause with null, as when ActorCoroutine passes mask 1.
         */
        public static boolean close(SendChannel sendChannel, Throwable cause, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: close");
            }
            return sendChannel.close((mask & 1) != 0 ? null : cause);
        }
    }

    boolean close(Throwable cause);
}
