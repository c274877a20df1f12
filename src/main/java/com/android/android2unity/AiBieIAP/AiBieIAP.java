/*
 * Connects a Unity game to the iapppay payment SDK. init stores the app id and keys in static
 * fields, initializes the SDK and marks the shared singleton as ready; startPay refuses to run
 * until that flag is set. startPay gets a per-install user id from the default SharedPreferences
 * and builds a signed order string with getTransdata. It passes that string to the SDK together
 * with the callback field. The callback checks the result against the stored public key and sends
 * the outcome to the Unity object "AiBeiIAP" by method name.
 */
package com.android.android2unity.AiBieIAP;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;
import com.unity3d.player.UnityPlayer;

import java.util.UUID;

public class AiBieIAP {	
	private static String TAG = "============爱贝支付============"; 
	public Context context;
	private static AiBieIAP instance;
	private boolean b_AiBieIAPInit = false;
	private static String m_APP_ID;
	private static String m_privateKey;
	private static String m_publicKey;

	//单例模式 防止多次调用
	public static AiBieIAP getInstance(){
		if(instance == null){
			instance = new AiBieIAP();
		}
		return instance;
	}
	
	//初始化
    public static void init(Context pContext,String APP_ID,String privateKey,String publicKey,String acid){
        // The context must be an Activity, since it is cast here and again in startPay; the cast
        // happens before the APP_ID check.
        Activity activity = (Activity)pContext;
        getInstance().context = pContext;
        m_APP_ID = APP_ID;
        m_privateKey = privateKey;
        m_publicKey = publicKey;
        if (TextUtils.isEmpty(APP_ID)) {
        	Log.e(TAG, "爱贝支付APPID为空");
        }else{
        	// acid is passed to the SDK only when it is non-empty.
        	if (TextUtils.isEmpty(acid)) {
        		IAppPay.init(activity, 6, APP_ID);
    		} else{
    			IAppPay.init(activity, 6, APP_ID,acid);
    		}
        	// Set only for a non-empty APP_ID, so an empty id keeps startPay disabled.
        	getInstance().b_AiBieIAPInit = true;
        }
    }
	
	//发起支付，首次调用时生成并保存 UUID 作为用户ID
	public static void startPay(int WARES_ID)
	{
		if (!getInstance().b_AiBieIAPInit)
		{
			Log.e(TAG, "爱贝支付未初始化,不能发起支付");
			return;
		}
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getInstance().context);
		String uuidStr = sharedPreferences.getString("UUID", ""); 
		// The id is created once and reused for every later payment on this install.
		if(uuidStr == null || uuidStr.equals(""))
		{
			uuidStr = UUID.randomUUID().toString().replace("-", "");
			SharedPreferences.Editor edit = sharedPreferences.edit();
			edit.putString("UUID", uuidStr);
			edit.apply();
		}
		// The order id is the millisecond time followed by characters 2 to 8 of the 32-character
		// user id, so it has seven extra characters.
		String cporderid = System.currentTimeMillis() + uuidStr.substring(2, 9);
		String param = getInstance().getTransdata(uuidStr, WARES_ID,cporderid);
		Log.i(TAG, param);
		IAppPay.startPay((Activity)getInstance().context, param, getInstance().iPayResultCallback);
	}
	
	//获取计费参数
	private String getTransdata(String appuserid,int WARES_ID,String cporderid) {
		IAppPayOrderUtils  orderUtils = new IAppPayOrderUtils();
		orderUtils.setAppid(m_APP_ID);
		orderUtils.setWaresid(WARES_ID);//商品ID
		orderUtils.setCporderid(cporderid);//订单流水号
		orderUtils.setAppuserid(appuserid);//用户ID
        // The private key signs the order fields set above.
        return orderUtils.getTransdata(m_privateKey);
    }
	
	//支付结果回调，验签后通知 Unity
    IPayResultCallback iPayResultCallback = new IPayResultCallback()
    {
    	@Override
		public void onPayResult(int requestCode, String signvalue,String resultInfo)
    	{
			// Only code 0 has its signature checked; any other code goes straight to
			// onPayResultFail with resultInfo.
			switch (requestCode) {
			case 0:
				boolean payState = IAppPayOrderUtils.checkPayResult(signvalue, m_publicKey);
				if(payState){
					Log.i(TAG, "支付成功");
					UnityPlayer.UnitySendMessage("AiBeiIAP", "onPayResultSuccess",resultInfo);
				}else{
					Log.i(TAG, "支付成功但验签失败");
					UnityPlayer.UnitySendMessage("AiBeiIAP", "onPayResultFail",resultInfo);
				}
				break;
			default:
				Log.e(TAG, resultInfo);
				UnityPlayer.UnitySendMessage("AiBeiIAP", "onPayResultFail",resultInfo);
				break;
			}
			Log.d(TAG, "requestCode:" + requestCode + ",signvalue:" + signvalue+ ",resultInfo:" + resultInfo);
    	}
	};
}
