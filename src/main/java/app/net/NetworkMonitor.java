/*
 * Reports whether the device has a connected active network, using the ConnectivityManager
 * obtained from the held Context on each call.
 */
package app.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor{

    public Context context;

    public NetworkMonitor(Context context) {
        this.context = context;
    }

    public boolean isNetworkAvailable(){

        NetworkInfo activeNetworkInfo = null;

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getSystemService can return null; the method then reports false instead of throwing.
        if (connectivityManager != null) {
            activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        }

        // A null result, meaning no active network, also yields false; otherwise the answer is
        // isConnected().
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
