/*
 * Stand-in for the Pangle ad SDK's manager (an ad service, not to be had here): it keeps the app's
 * settings and makes the TTAdNative that loads ads.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    String appId;
    String name;
    int[] directDownloadNetworkTypes;

    public TTAdManager setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public TTAdManager setName(String name) {
        this.name = name;
        return this;
    }

    /** The stand-in needs no permission beyond the manifest's, so it asks for none. */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdManager setDirectDownloadNetworkType(int... networkTypes) {
        this.directDownloadNetworkTypes = networkTypes;
        return this;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
