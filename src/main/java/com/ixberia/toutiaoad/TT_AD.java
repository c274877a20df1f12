/*
 * Bridges Unity scripts to a rewarded-video ad SDK through one lazily created instance. Unity
 * calls the static init with the app and slot ids, which stores them and runs Init on the UI
 * thread. Init sets up the SDK and two UI-thread handlers, then notifies the Unity object TTAdsMgr
 * after a delay. The static loadRewardAd and showRewardAd calls only post message codes to
 * sHandler, so loading and showing run on the UI thread. A loaded ad is held in mttRewardVideoAd
 * until it is shown, and reloads are scheduled after each load error and after each show.
 */
package com.ixberia.toutiaoad;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdManagerFactory;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.unity3d.player.UnityPlayer;

public class TT_AD {
    private static String         TAG = "===============穿山甲_AD===================";
    private static Activity       unityActivity;
    private static TT_AD          instance;
    private static String APPId   = null;
    private static String APPName = null;
    private static String CodeID  = null;
    /**
     * Set by the first Init, so later Init calls keep the existing handlers and SDK objects and
     * only log.
     */
    private boolean b_TTAdInit = false;
    private TTAdManager m_TTAdManager;
    private TTAdNative  mTTAdNative;
    /**
     * Holds the ad from onRewardVideoAdLoad until ShowReward clears it; a non-null value is what
     * IsRewardAdReady reports as ready.
     */
    public TTRewardVideoAd mttRewardVideoAd;

    private Handler timeHandler  = null;

    /**
     * One runnable reused for every delayed reload, posted by onError and by ShowReward.
     */
    private Runnable timeRunnable_Reward = null;


    /**
     * Message codes dispatched by doModel; any other value is ignored.
     */
    private static final int LOAD_Reward_AD = 101;
    private static final int SHOW_Reward_AD = 102;
    /**
     * Static and null until Init runs; before that, sendMsgToHandler drops requests with only a
     * log line.
     */
    private static Handler sHandler = null;

    //单例
    public static synchronized TT_AD getInstance() {
        if (instance == null) {
            // Synchronized: init's runOnUiThread and the static entry points called from Unity's
            // thread must share one instance.
            instance = new TT_AD();
        }
        return instance;
    }

    public static void init(Context context, String APP_ID, String codeID, String APP_Name) {
        // The cast requires an Activity; any other Context throws ClassCastException here, before
        // the ids are stored.
        unityActivity = (Activity) context;
        Log.i(TAG, "contextInit");
        APPId = APP_ID;
        APPName = APP_Name;
        CodeID = codeID;
        // Init creates Handlers with the no-argument constructor, which binds them to the calling
        // thread's looper, so it has to run on the UI thread rather than on Unity's thread.
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getInstance().Init();
            }
        });


    }

    public void Init() {
        if (b_TTAdInit == false) {
            Log.i(TAG, "穿山甲初始化");
            b_TTAdInit = true;
            // sHandler exists from here on even when the SDK is skipped below, so load and show
            // messages are accepted and InitReward then returns early on a null mTTAdNative.
            initHandler();

            timeHandler = new Handler();

            timeRunnable_Reward = new Runnable() {
                @Override
                public void run() {
                    InitReward();
                }
            };

            // With an empty or null APPId the SDK is skipped and mTTAdNative stays null, so later
            // loads are skipped while the InitCallBack is still sent.
            if (APPId != null && APPId.length() > 0) {
                //获取TTAdManager对象
                m_TTAdManager = TTAdManagerFactory.getInstance(unityActivity);
                m_TTAdManager.setAppId(APPId);
                m_TTAdManager.setName(APPName);
                m_TTAdManager.requestPermissionIfNecessary(unityActivity);
                m_TTAdManager.setDirectDownloadNetworkType(4, 3);

                mTTAdNative = m_TTAdManager.createAdNative(unityActivity);
            }

            // The 2000 ms callback fires whether or not the SDK was set up; Init itself starts no
            // ad load, so Unity has to call loadRewardAd for the first ad.
            Handler delayInit = new Handler();
            delayInit.postDelayed(new Runnable() {
                public void run() {
                    UnityPlayer.UnitySendMessage("TTAdsMgr", "InitCallBack", "");
                }
            }, 2000);
            Log.i(TAG, "穿山甲初始化 完成");
        } else
            Log.i(TAG, "穿山甲广告已经初始化过了");
    }

    private void InitReward() {
        if (mTTAdNative == null) {
            Log.i(TAG, "APPId 为空 跳过加载");
            return;
        }
        Log.i(TAG, "加载激励广告");
        WindowManager wm       = unityActivity.getWindowManager();
        Display       display  = wm.getDefaultDisplay();
        // The requested image size follows the current orientation: a portrait 1080x1920 screen
        // asks for 1080x1920 with orientation 1.
        int           screenW  = display.getWidth();
        int           screenH  = display.getHeight();
        Configuration config   = unityActivity.getResources().getConfiguration();
        int           ori      = config.orientation;
        int           orientation;
        // 2: 横屏, 1: 竖屏
        if (ori == Configuration.ORIENTATION_LANDSCAPE)
            orientation = 2;
        else
            orientation = 1;

//创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(CodeID)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(screenW, screenH)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(1)   //奖励的数量
                .setUserID("user123")//用户id,必传参数
                .setMediaExtra("media_extra") //附加参数，可选
                .setOrientation(orientation) //必填参数，期望视频的播放方向
                .build();
        //请求广告，调用激励视频异步请求接口
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "onError:" + message);
                // Every failure schedules another load after 5000 ms, so loading keeps retrying
                // for as long as errors continue.
                timeHandler.postDelayed(timeRunnable_Reward, 5000);
            }

            //视频广告加载后，视频资源缓存到本地的回调，在此回调后，播放本地视频，流畅不阻塞。
            @Override
            public void onRewardVideoCached() {
                Log.i(TAG, "onRewardVideoCached");
            }

            //视频广告素材加载到，如titile,视频url等，不包括視頻文件
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.i(TAG, "rewardVideoAd loaded");
                // Storing the ad here is what makes IsRewardAdReady return true; the listener is
                // attached before any show so that onRewardVerify can reach Unity.
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "显示视频广告");
                    }

                    @Override
                    public void onAdVideoBarClick() {

                    }

                    @Override
                    public void onAdClose() {
                        Log.i(TAG, "视频广告关闭");
                    }

                    //视频广告播放完成的回调，暂时没用
                    @Override
                    public void onVideoComplete() {
                        Log.i(TAG, "视频广告播放完成回调");

                    }

                    @Override
                    public void onVideoError() {
                        Log.i(TAG, "rewardVideoAd error");
                    }

                    //视频广告播放完成，验证奖励有效性的回调
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.i(TAG, "视频广告播放完成,奖励验证回调");

                        // Unity receives the verification result as the string "true" or "false";
                        // the other callbacks only log.
                        UnityPlayer.UnitySendMessage("TTAdsMgr", "RewardCallBack", rewardVerify ? "true" : "false");
                    }
                });

            }
        });
    }

    //展示已缓存的激励视频
    private void ShowReward() {

        // With no ad (not loaded yet, or already shown) a show request does nothing and schedules
        // no reload.
        if (mttRewardVideoAd != null) {
            mttRewardVideoAd.showRewardVideoAd(unityActivity);
            // Clearing right after showing stops the same ad from being shown twice and makes
            // IsRewardAdReady false until the next load, which is posted 1000 * 10 = 10000 ms
            // later.
            mttRewardVideoAd = null;

            //10s后重新加载
            timeHandler.postDelayed(timeRunnable_Reward, 1000 * 10);
        }
    }

    private void initHandler() {
        sHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only msg.what is used; the message carries no other data.
                doModel(msg.what);
            }
        };
    }

    private void doModel(int tag) {

        switch (tag) {
            case LOAD_Reward_AD:
                InitReward();
                break;
            case SHOW_Reward_AD:
                ShowReward();
                break;
        }
    }

    public static void loadRewardAd() {
        TT_AD.getInstance().sendMsgToHandler(LOAD_Reward_AD);
    }

    public static void showRewardAd() {
        TT_AD.getInstance().sendMsgToHandler(SHOW_Reward_AD);
    }


    /**
     * Reads the field directly rather than posting to the handler, so it answers at once on the
     * calling thread.
     */
    public static boolean IsRewardAdReady() {
        if (TT_AD.getInstance().mttRewardVideoAd != null)
            return true;
        return false;
    }


    private synchronized void sendMsgToHandler(int type) {
        if (sHandler != null) {
            // obtainMessage ties the message to sHandler, so sendToTarget queues it on the UI
            // thread and returns at once; results arrive later through the Unity callbacks.
            Message msg = sHandler.obtainMessage();
            msg.what = type;
            msg.sendToTarget();
        } else
            Log.i(TAG, "Msg sHandler 为空,等待广告初始化 成功后调用");
    }
}
