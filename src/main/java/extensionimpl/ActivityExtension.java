/*
 * Reads the settings through ActivityHelper and puts the fresh copy into the statusInfo field of
 * the Global_Varible application object. Each call builds a new StatusInfo, so references to the
 * earlier object keep the old values.
 */
package extensionimpl;

import android.app.Activity;

import com.teltatra.sales_managers.Classes.Global_Varible;

import extension.ExtensionApi;
import helper.ActivityHelper;

// Reloads the stored general settings into the application object.
public class ActivityExtension implements ExtensionApi {
    private final Activity activity;

    public ActivityExtension(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void refresh() {
        ((Global_Varible) activity.getApplicationContext()).statusInfo = new ActivityHelper(activity).getState();
    }
}
