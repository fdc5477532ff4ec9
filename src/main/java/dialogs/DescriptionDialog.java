/*
 * Shows an alert with the given title and text and a single button that only closes it.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.Context;

// Shows a title and an explanation.
public class DescriptionDialog {
    private final Context context;

    public DescriptionDialog(Context context) {
        this.context = context;
    }

    public void show(String title, String text) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(text).setPositiveButton("حسنا", null).show();
    }
}
