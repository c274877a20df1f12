/*
 * Stand-in for the GDT ad SDK's banner (an ad service, not to be had here): a plain blue block with
 * the word Banner. loadAD answers later on the main looper: an ad while the device has a network,
 * onNoAD when it has none.
 */
package com.qq.e.ads.banner;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class BannerView extends FrameLayout {
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
        TextView word = new TextView(activity);
        word.setText("Banner");
        word.setTextColor(Color.WHITE);
        word.setBackgroundColor(Color.rgb(21, 101, 192));
        word.setGravity(Gravity.CENTER);
        word.setMinWidth(640);
        word.setMinHeight(100);
        addView(word);
    }

    /** Refreshing is not modelled: the stand-in shows one ad. */
    public void setRefresh(int seconds) {
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.noNetwork(getContext());
                if (error == null) {
                    listener.onADReceiv();
                } else {
                    listener.onNoAD(error);
                }
            }
        });
    }
}
