/*
 * Three-argument callback tied to one buffered channel. It forwards the value and context to the
 * channel's static handleCallback, with null as the second argument.
 */
package channels;

import functions.TriFunction;

public final class ChannelCallback implements TriFunction {
    public final BufferedChannel channel;

    public ChannelCallback(BufferedChannel channel) {
        this.channel = channel;
    }

    @Override
    public final Object apply(Object source, Object value, Object context) {
        BufferedChannel channel = this.channel;
        android.support.v4.media.session.b_2.a(source);
        return BufferedChannel.handleCallback(channel, null, value, context);
    }
}
