/*
 * Reports whether the device has no connected active network, using the application context kept
 * by MyApplication, so callers need no Context; a missing service counts as offline.
 */
package com.solsavan.phototranslator.admanager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solsavan.phototranslator.utilities.MyApplication;

public class ConnectionDetector {

    public static boolean isNotConnectedToInternet() {
        ConnectivityManager cm = (ConnectivityManager) MyApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info == null || !info.isConnected();
    }
}
