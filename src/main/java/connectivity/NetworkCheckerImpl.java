/*
 * Asks the system ConnectivityManager for the active network and answers true only when one exists
 * and reports itself connected.
 */
package connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import network.NetworkChecker;

// Answers whether the device has a connected network.
public class NetworkCheckerImpl implements NetworkChecker {
    private final Context context;

    public NetworkCheckerImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and the lack of an active network both count as not connected.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
