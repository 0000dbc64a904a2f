/*
 * Keeps the context and asks the connectivity service again on every call, so nothing is cached
 * and each answer reflects that moment.
 */
package app.dialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Asks the connectivity service whether a network is connected right now.
 */
public class NetworkChecker {
    private final Context context;

    public NetworkChecker(Context context) {
        this.context = context;
    }

    public boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // When there is no active network the info is null, and that counts as not connected.
        return info != null && info.isConnected();
    }
}
