/*
 * Shows the message as a toast on the given activity, with the long duration when longDuration is
 * true and the short one otherwise.
 */
package messagesimpl;

import android.app.Activity;
import android.widget.Toast;

import messages.MessageDisplay;

// Shows a message as a toast.
public class ToastMessageDisplay implements MessageDisplay {
    private final Activity activity;

    public ToastMessageDisplay(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void show(String message, boolean longDuration) {
        Toast.makeText(activity, message, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
