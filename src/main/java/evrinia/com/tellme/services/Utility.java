/*
 * Wraps a context to tell whether the active network is up, reading ConnectivityManager's state
 * fresh on every call.
 */
package evrinia.com.tellme.services;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utility {
    private Context context;

    public Utility(Context context) {
        this.context = context;
    }

    /** True when the device has a network that is connected or connecting. */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both count as offline.
        NetworkInfo info = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
