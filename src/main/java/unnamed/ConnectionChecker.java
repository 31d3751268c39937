/*
 * Reads the active network once, in the constructor, through ConnectivityManager and keeps the
 * answer in the public status field.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connection state read once, when the checker is made: status is 1 while a network is connected,
 * 0 otherwise.
 */
public class ConnectionChecker {
    public int status;

    public ConnectionChecker(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, and then the device counts as offline.
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        status = (info != null && info.isConnected()) ? 1 : 0;
    }
}
