/*
 * Stand-in for the GDT ad SDK's native express ad view (an ad service, not to be had here). render
 * fills it with a plain green block with the word Cube and a Close button that reports onADClosed,
 * then reports onRenderSuccess on the main looper.
 */
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NativeExpressADView extends FrameLayout {
    private final ADSize size;
    private final NativeExpressAD.NativeExpressADListener listener;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.size = size;
        this.listener = listener;
    }

    public void render() {
        // This stub draws fixed local content, unlike the real SDK, which renders the ad it
        // loaded.
        if (getChildCount() == 0) {
            float density = getResources().getDisplayMetrics().density;
            LinearLayout content = new LinearLayout(getContext());
            content.setOrientation(LinearLayout.VERTICAL);
            content.setBackgroundColor(Color.rgb(46, 125, 50));
            TextView word = new TextView(getContext());
            word.setText("Cube");
            word.setTextColor(Color.WHITE);
            word.setGravity(Gravity.CENTER);
            word.setMinWidth((int) (size.width * density));
            word.setMinHeight(size.height > 0 ? (int) (size.height * density) : (int) (size.width * density / 2));
            content.addView(word);
            Button close = new Button(getContext());
            close.setText("Close");
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onADClosed(NativeExpressADView.this);
                }
            });
            content.addView(close);
            addView(content);
        }
        // onRenderFail is never reported here, while the real view reports it when rendering
        // fails.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRenderSuccess(NativeExpressADView.this);
            }
        });
    }
}
