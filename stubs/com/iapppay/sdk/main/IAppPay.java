/*
 * Stand-in for the IAppPay payment SDK (a billing service, not to be had here). No payment is made:
 * startPay answers unpaid, later on the main looper. Only a test's own call to answerNextPayPaid
 * sets a paid answer, for the next payment alone.
 */
package com.iapppay.sdk.main;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iapppay.interfaces.callback.IPayResultCallback;

public class IAppPay {
    private static final String TAG = "IAppPay";
    private static final int PAY_UNPAID = 2;
    private static String paidSignvalue;
    private static String paidResultInfo;

    public static void init(Activity activity, int screenType, String appId) {
        init(activity, screenType, appId, null);
    }

    public static void init(Activity activity, int screenType, String appId, String acid) {
        Log.i(TAG, "init appId " + appId + ", acid " + acid + ", screen type " + screenType);
    }

    public static void startPay(Activity activity, String transdata, final IPayResultCallback callback) {
        Log.i(TAG, "startPay " + transdata);
        final String signvalue = paidSignvalue;
        final String resultInfo = paidResultInfo;
        paidSignvalue = null;
        paidResultInfo = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (signvalue != null) {
                    callback.onPayResult(0, signvalue, resultInfo);
                } else {
                    callback.onPayResult(PAY_UNPAID, null, "unpaid: this stand-in takes no payment");
                }
            }
        });
    }

    /** For a test's own call only: the next startPay answers paid (code 0) with this signvalue. */
    public static void answerNextPayPaid(String signvalue, String resultInfo) {
        paidSignvalue = signvalue;
        paidResultInfo = resultInfo;
    }
}
