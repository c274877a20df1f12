/*
 * Stand-in for the IAppPay payment SDK's result callback (billing service, not to be had here).
 */
package com.iapppay.interfaces.callback;

public interface IPayResultCallback {
    void onPayResult(int resultCode, String signvalue, String resultInfo);
}
