/*
 * Stand-in for the GDT ad SDK's error (an ad service, not to be had here). noNetwork tells the
 * stand-in's loads whether the device can fetch an ad.
 */
package com.qq.e.comm.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdError {
    private static final int NO_NETWORK = 3001;
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** A "no network" error when the device has no connected network, else null: an ad can be had. */
    public static AdError noNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected() ? null : new AdError(NO_NETWORK, "no network");
    }
}
