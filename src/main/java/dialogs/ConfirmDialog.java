/*
 * Builds and shows a two-button alert with the given message; the stored Runnable is run from the
 * positive button's listener.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;

// Asks the user to confirm; the action runs only on yes.
public class ConfirmDialog {
    private final Context context;
    private final String message;
    private final Runnable onYes;

    public ConfirmDialog(Context context, String message, Runnable onYes) {
        this.context = context;
        this.message = message;
        this.onYes = onYes;
    }

    public void show() {
        // The negative button has no listener, so it only closes the dialog; both button labels
        // are fixed Arabic text.
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("نعم", (d, w) -> onYes.run())
                .setNegativeButton("إلغاء", null).show();
    }
}
