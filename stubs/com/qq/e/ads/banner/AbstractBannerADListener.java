/*
 * Stand-in for the GDT ad SDK's banner listener (an ad service, not to be had here).
 */
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

public abstract class AbstractBannerADListener {
    public abstract void onADReceiv();

    public abstract void onNoAD(AdError adError);
}
