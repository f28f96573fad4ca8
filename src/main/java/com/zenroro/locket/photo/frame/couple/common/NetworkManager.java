/*
 * Answers one yes-or-no question about connectivity, using the system ConnectivityManager.
 */
package com.zenroro.locket.photo.frame.couple.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkManager {

    /**
     * True while the active network is connected. Needs ACCESS_NETWORK_STATE.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service counts as offline instead of throwing.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network also gives false; true means a link is up, not that any server
        // answers.
        return networkInfo != null && networkInfo.isConnected();
    }
}
