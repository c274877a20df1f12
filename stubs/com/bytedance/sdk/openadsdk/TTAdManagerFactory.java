/*
 * Stand-in for the Pangle ad SDK's entry point (an ad service, not to be had here): one TTAdManager
 * for the process.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManagerFactory {
    private static TTAdManager manager;

    public static TTAdManager getInstance(Context context) {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
