/*
 * Channel combines the send and receive sides, and it holds the shared default buffer size used
 * for channels created with capacity -2.
 */
package channels;

import props.SystemProps;

/**
 * Channel 是一种通信原语，允许在协程之间交换数据。
 */
public interface Channel extends SendChannel, ReceiveChannel {
    Channel.ChannelDefaults defaults = Channel.ChannelDefaults.INSTANCE;

    final class ChannelDefaults {
        static final ChannelDefaults INSTANCE = new ChannelDefaults();
        /**
         * The value is read once when the class loads, from the named system property. It defaults
         * to 64, with 1 to 2147483646 as the allowed range.
         */
        private static final int defaultBuffer = SystemProps.getInt("kotlinx.coroutines.channels.defaultBuffer", 64, 1, 2147483646);

        private ChannelDefaults() {
        }

        public final int getDefaultBuffer() {
            return defaultBuffer;
        }
    }
}
