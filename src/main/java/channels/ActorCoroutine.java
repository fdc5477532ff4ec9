/*
 * Coroutine bound to a channel that closes that channel when it ends. Normal completion closes it
 * with no cause, and cancellation closes it with the failure cause.
 */
package channels;

import coroutines.ExceptionHandling;

import core.Unit;
import execution.ExecutionContext;

final class ActorCoroutine extends ChannelCoroutine implements ActiveScope {
    public ActorCoroutine(ExecutionContext context, Channel _channel) {
        super(context, _channel, true, true);
    }

    @Override
    protected void onCancelled(Throwable cause, boolean handled) {
        // The uncaught-exception handler is used only when close returns false and the cause was
        // not otherwise handled.
        if (getDelegate().close(cause) || handled) {
            return;
        }
        ExceptionHandling.handleUncaught(getContext(), cause);
    }

    @Override
    public void onCompleted(Object value) {
        onReceiveValue((Unit) value);
    }

    protected void onReceiveValue(Unit unit) {
        // Mask 1 makes the default close pass null as the cause.
        SendChannel.SendChannelDefaults.close(getDelegate(), null, 1, null);
    }

    @Override
    public boolean isActive() {
        return super.isActive();
    }
}
