/*
 * Reads and writes the two StatusInfo flags under the keys active and sellPriceEnabled in the
 * private general_setting preferences file; both read as false until stored.
 */
package helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import status.StatusInfo;

// Keeps the general settings (StatusInfo) in the app's shared preferences.
public class ActivityHelper {
    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("general_setting", Context.MODE_PRIVATE);
    }

    public boolean setEnabled(boolean allow) {
        // commit writes at once and returns whether the write succeeded; only the active flag
        // changes here.
        return prefs().edit().putBoolean("active", allow).commit();
    }

    public StatusInfo getState() {
        StatusInfo info = new StatusInfo();
        info.active = prefs().getBoolean("active", false);
        info.sellPriceEnabled = prefs().getBoolean("sellPriceEnabled", false);
        return info;
    }

    public boolean setState(StatusInfo status) {
        // Both flags are written in one commit.
        return prefs().edit().putBoolean("active", status.active).putBoolean("sellPriceEnabled", status.sellPriceEnabled).commit();
    }
}
