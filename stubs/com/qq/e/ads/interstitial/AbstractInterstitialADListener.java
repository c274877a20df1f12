/*
 * Stand-in for the GDT ad SDK's interstitial listener (an ad service, not to be had here).
 */
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

public abstract class AbstractInterstitialADListener {
    public abstract void onADReceive();

    public abstract void onNoAD(AdError adError);

    public void onADClosed() {
    }
}
