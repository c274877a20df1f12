/*
 * Stand-in for the GDT ad SDK's interstitial (an ad service, not to be had here). loadAD answers
 * later on the main looper: an ad while the device has a network, onNoAD when it has none. show puts
 * up a plain Dialog, an orange block with the word Interstitial and a Close button that reports
 * onADClosed.
 */
package com.qq.e.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class InterstitialAD {
    private final Activity activity;
    private AbstractInterstitialADListener listener;
    private Dialog dialog;

    public InterstitialAD(Activity activity, String appId, String posId) {
        this.activity = activity;
    }

    public void setADListener(AbstractInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdError error = AdError.noNetwork(activity);
                if (error == null) {
                    listener.onADReceive();
                } else {
                    listener.onNoAD(error);
                }
            }
        });
    }

    public void show() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.rgb(239, 108, 0));
        TextView word = new TextView(activity);
        word.setText("Interstitial");
        word.setTextColor(Color.BLACK);
        word.setGravity(Gravity.CENTER);
        word.setMinHeight(400);
        content.addView(word);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destroy();
                listener.onADClosed();
            }
        });
        content.addView(close);
        dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.show();
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
