/*
 * Three-argument callback holding one element and its buffered channel. It hands the cause, value
 * and context to handleUndelivered together with that element, with null as the third argument.
 */
package channels;

import execution.ExecutionContext;
import functions.TriFunction;
import selection.Selector;

public final class ChannelResumeFunction implements TriFunction {
    public final Object element;
    public final BufferedChannel channel;

    public ChannelResumeFunction(Object element, BufferedChannel channel, Selector selector) {
        this.element = element;
        this.channel = channel;
    }

    @Override
    public final Object apply(Object cause, Object value, Object context) {
        // The casts fail with ClassCastException unless cause is a Throwable and context an
        // ExecutionContext or null.
        return BufferedChannel.handleUndelivered(this.element, this.channel, null, (Throwable) cause, value, (ExecutionContext) context);
    }
}
