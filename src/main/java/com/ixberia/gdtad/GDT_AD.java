/*
 * Drives banner, interstitial and native "cube" ads from the ad SDK for a Unity game, showing each
 * in its own window over the Unity activity. The static init stores the activity and ad ids, then
 * runs Init on the UI thread, which builds the message handler, the retry timer, the window
 * layouts and the native-ad listener. Each public static call only posts a message code to that
 * handler, and doRun dispatches it to a private method on the handler's thread, so ad objects and
 * flags are changed there. Load failures and closes reschedule loads through timeHandler with
 * fixed delays. Closes of the interstitial and cube ads are reported back to Unity with
 * UnitySendMessage on the object "GDTAdsMgr".
 */
package com.ixberia.gdtad;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.AbstractBannerADListener;
import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.unity3d.player.UnityPlayer;

import java.util.List;

public class GDT_AD {
    /**
     * Message codes carried in Message.what from the public methods to doRun; a code not listed in
     * doRun's switch is ignored.
     */
    private static final int SHOW_BANNER_AD = 103;
    private static final int HIDE_BANNER_AD = 104;
    private static final int LOAD_INTERTERISTAL_AD = 105;
    private static final int SHOW_INTERTERISTAL_AD = 106;
    private static final int SHOW_CUBE_AD = 107;
    private static final int HIDE_CUBE_AD = 108;
    private static final int LOAD_CUBE_AD = 109;
    private static final int LOAD_BANNER_AD = 110;

    /**
     * Single shared instance created lazily by getInstance; every public static method acts on it.
     */
    private static GDT_AD instance;

    private static String TAG = "===============广点通_AD===================";

    /**
     * bannerAd的wm参数
     */
    private WindowManager.LayoutParams bannerAd_WmParams;
    /**
     * cubeAd的wm参数
     */
    private WindowManager.LayoutParams cubeAd_WmParams;

    /**
     * 窗口管理器
     */
    private WindowManager windowManager;
    /**
     * Banner广告是否加载完成
     */
    private boolean isBannerLoadReady = false;
    /**
     * 插屏广告是否加载完成
     */
    private boolean isInterstitialLoadReady = false;
    /**
     * 原生广告是否加载完成
     */
    private boolean isCubeLoadReady = false;
    /**
     * 横幅广告是否已经隐藏
     */
    private boolean isHidedBannerAD = true;

    /**
     * 横幅广告
     */
    private BannerView bannerAD;
    /**
     * 插屏广告
     */
    private InterstitialAD interstitialAD;

    /**
     * 请求原生广告
     */
    private NativeExpressAD nativeExpressAD;

    /**
     * 原生广告
     */
    private NativeExpressADView nativeExpressADView;

    /**
     * 原生广告 Listener
     */
    private NativeExpressAD.NativeExpressADListener nativeExpressADListener;

    /**
     * 原生广告列表
     */
    List<NativeExpressADView> neAdList;
    /**
     * 原生广告是否显示了
     */
    private boolean nativeAdReadyShow = false;

    /**
     * 原生广告尺寸
     */
    private int CubeAd_Height = 320;

    /**
     * Set once Init has completed, so a second Init call does nothing and the handlers, layouts
     * and listener are built only once.
     */
    private boolean b_GDTAdInit = false;

    /**
     * Static settings written by init before Init runs; the ad loaders read them when building SDK
     * objects, so init must come first.
     */
    private static Activity unityActivity = null;

    private static String APPId = null;
    private static String BannerAdId = null;
    private static String CubeAdId = null;
    private static String InterestitialId = null;

    /**
     * Synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized GDT_AD getInstance() {
        if (instance == null) {
            instance = new GDT_AD();
        }

        return instance;
    }

    /**
     * The context must be an Activity, since the cast fails otherwise; the ids are stored before
     * Init is posted, so the loaders see them.
     */
    public static void init(Context context, String APP_ID, String bannerAdId, String cubeAdId, String interestitialId) {
        unityActivity = (Activity) context;
        Log.i(TAG, "contextInit");

        APPId = APP_ID;
        BannerAdId = bannerAdId;
        CubeAdId = cubeAdId;
        InterestitialId = interestitialId;

        // Init must run on the UI thread, because the no-argument Handler constructors inside it
        // bind to the current thread's Looper, and the ad windows are added from that thread.
        unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GDT_AD.getInstance().Init();
            }
        });
    }

    public void Init() {
        if (!b_GDTAdInit) {
            Log.i(TAG, "广点通初始化");

            initHandler();

            // Timer for delayed retries; its runnables are fixed objects, so a pending retry can
            // be cancelled with removeCallbacks, as the interstitial listener does.
            timeHandler = new Handler();
            timeRunnable = new Runnable() {
                @Override
                public void run() {
                    internalLoadInterteritalAd();
                }
            };
            timeRunnableBanner = new Runnable() {
                @Override
                public void run() {
                    loadBanner_Ad();
                }
            };
            timeRunnableCube = new Runnable() {
                @Override
                public void run() {
                    internalLoadCubeAD();
                }
            };

            // Ad views go into separate windows of this activity's WindowManager rather than into
            // the Unity view hierarchy.
            windowManager = (WindowManager) unityActivity.getSystemService(Context.WINDOW_SERVICE);
            bannerAd_WmParams = new WindowManager.LayoutParams();
            // Not touch-modal and not focusable, so touches outside the small ad window and key
            // focus stay with the game window.
            bannerAd_WmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            bannerAd_WmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            bannerAd_WmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            bannerAd_WmParams.alpha = 1.0f;
            bannerAd_WmParams.format = PixelFormat.RGBA_8888;
            // The banner window sits at the bottom centre and sizes to its content.
            bannerAd_WmParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;

            cubeAd_WmParams = new WindowManager.LayoutParams();
            cubeAd_WmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            cubeAd_WmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            cubeAd_WmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            cubeAd_WmParams.alpha = 1.0f;
            cubeAd_WmParams.format = PixelFormat.RGBA_8888;
            // The cube window is centred on screen.
            cubeAd_WmParams.gravity = Gravity.CENTER;

            b_GDTAdInit = true;

            // Must run before any cube load, because internalLoadCubeAD passes this listener into
            // the NativeExpressAD constructor.
            cubeAdHanderInit();

            Log.i(TAG, "广点通初始化 完成");
        }
    }

    /**
     * 调用消息机制
     */
    private static Handler sHandler;

    private void initHandler() {
        // handleMessage runs on the thread that called Init, which is the UI thread when started
        // through init.
        sHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                GDT_AD.this.doModel(msg.what);
            }
        };
    }

    private void doModel(int tag) {
        doRun(tag);
    }

    /**
     * Maps a message code to its internal action; the load cases use the same methods as the timer
     * runnables.
     */
    private void doRun(int tag) {
        switch (tag) {
            case SHOW_BANNER_AD:
                internalShowBannerAd();
                break;

            case HIDE_BANNER_AD:
                internalHideBannerAd();
                break;

            case LOAD_INTERTERISTAL_AD:
                internalLoadInterteritalAd();
                break;

            case SHOW_INTERTERISTAL_AD:
                internalShowInterstitialAD();
                break;

            case SHOW_CUBE_AD:
                internalShowCubeAD();
                break;

            case HIDE_CUBE_AD:
                internalHideCubeAD();
                break;

            case LOAD_CUBE_AD:
                internalLoadCubeAD();
                break;
            case LOAD_BANNER_AD:
                loadBanner_Ad();
                break;
        }
    }

    /**
     * True only when both the app id and the given slot id are non-null and non-empty; for
     * example, BannerAdId set to "" makes the banner load log and return.
     */
    private boolean CheckId(String checkId) {
        if ((APPId != null && APPId.length() > 0) && checkId != null && checkId.length() > 0)
            return true;
        return false;
    }

    /**
     * 加载横幅广告
     */
    private void loadBanner_Ad() {
        if (!CheckId(BannerAdId)) {
            Log.i(TAG, "BannerAdId 为空 跳过加载");
            return;
        }

        try {
            Log.i(TAG, "加载Banner广告");

            // Only one banner view is ever built: once a view exists or has loaded, later load
            // calls return here.
            if (isBannerLoadReady || bannerAD != null) {
                return;
            }
            // 1. 初始化BannerView
            bannerAD = new BannerView(unityActivity, ADSize.BANNER, APPId, BannerAdId);
            // 2. 设置刷新时间
            bannerAD.setRefresh(30);

            /*
             * 3. 设置广告监听器
             */
            bannerAD.setADListener(new AbstractBannerADListener() {

                // The banner view is attached to the window before it has an ad, so this callback
                // hides it again unless showBannerAd has already cleared isHidedBannerAD; loading
                // alone never makes the banner visible.
                @Override
                public void onADReceiv() {
                    isBannerLoadReady = true;
                    Log.i(TAG, "加载Banner广告-成功");

                    if (isHidedBannerAD) {
                        bannerAD.setVisibility(View.GONE);
                    }
                }

                // On failure only the flag is cleared; no retry is scheduled here, and the view
                // stays attached.
                @Override
                public void onNoAD(AdError adError) {
                    Log.i(TAG, String.format("BannerView Fail, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
                    isBannerLoadReady = false;
                }
            });

            windowManager.addView(bannerAD, bannerAd_WmParams);

            // 4. 发起广告请求
            bannerAD.loadAD();
        } catch (Exception ex) {
            Log.i(TAG, ex.toString());

            // A thrown exception, such as from addView, retries the whole load after 1000 ms.
            timeHandler.postDelayed(timeRunnableBanner, 1000);
        }
    }

    private Handler timeHandler;
    private Runnable timeRunnable;
    private Runnable timeRunnableBanner;
    private Runnable timeRunnableCube;

    /**
     * 显示横幅广告
     */
    private void internalShowBannerAd() {
        // If the banner has not loaded yet, this starts a load instead of showing it; the caller
        // must ask to show again once IsBannerLoadReady returns true.
        if (isBannerLoadReady) {
            Log.i(TAG, "显示Banner广告");
            bannerAD.setVisibility(View.VISIBLE);
            isHidedBannerAD = false;
        } else {
            loadBanner_Ad();
        }
    }

    /**
     * 隐藏横幅广告
     */
    private void internalHideBannerAd() {
        // Does nothing before the banner has loaded; isHidedBannerAD then keeps its value, so
        // onADReceiv still hides the banner when it arrives if no show has succeeded.
        if (bannerAD != null && isBannerLoadReady) {
            bannerAD.setVisibility(View.GONE);
            isHidedBannerAD = true;

            Log.i(TAG, "隐藏Banner广告");
        }
    }

    /**
     * 加载插屏广告
     */
    private void internalLoadInterteritalAd() {
        if (!CheckId(InterestitialId)) {
            Log.i(TAG, "插页Id 为空 跳过加载");
            return;
        }

        try {
            Log.i(TAG, "加载插页广告");

            // Each load replaces the previous interstitial object and destroys the old one first,
            // so only the latest listener is live.
            if (interstitialAD != null) {
                interstitialAD.destroy();
            }
            // 1. 初始化InterstitialAD
            interstitialAD = new InterstitialAD(unityActivity, APPId,
                    InterestitialId);

            // 2. 为interstitialAD设置广告监听器
            interstitialAD.setADListener(new AbstractInterstitialADListener() {
                @Override
                public void onADReceive() {
                    // Cancels any retry still pending from an earlier failure, so the fresh ad is
                    // not replaced by a redundant reload.
                    timeHandler.removeCallbacks(timeRunnable);

                    isInterstitialLoadReady = true;

                    Log.i(TAG, "加载插页广告-成功");
                }

                @Override
                public void onNoAD(AdError adError) {
                    Log.i(TAG, String.format("插页加载失败, error code: %d, error msg: %s",
                            adError.getErrorCode(), adError.getErrorMsg()));

                    isInterstitialLoadReady = false;

                    // Each failure schedules another load after 6000 ms, so loading repeats until
                    // one succeeds.
                    timeHandler.postDelayed(timeRunnable, 6000);
                }

                @Override
                public void onADClosed() {
                    // A shown interstitial is spent: after it closes, the ready flag is cleared,
                    // Unity receives InterstitialClose on GDTAdsMgr, and a new ad is loaded after
                    // 1000 ms.
                    timeHandler.postDelayed(timeRunnable, 1000);
                    UnityPlayer.UnitySendMessage("GDTAdsMgr", "InterstitialClose", "");
                    isInterstitialLoadReady = false;
                }
            });

            // 3. 请求广告
            interstitialAD.loadAD();
        } catch (Exception ex) {
            Log.i(TAG, ex.toString());
            // Exceptions while building or loading retry after 1000 ms.
            timeHandler.postDelayed(timeRunnable, 1000);
        }
    }

    /**
     * 显示插屏广告
     */
    private void internalShowInterstitialAD() {
        // Ignored when no interstitial is ready; unlike the banner, no load is started here.
        if (isInterstitialLoadReady) {
            Log.i(TAG, "显示插页广告");
            interstitialAD.show();
        }
    }

    /**
     * 方块广告 设置监听回调
     */
    private void cubeAdHanderInit() {
        // Shared by every NativeExpressAD load: a loaded list replaces neAdList and sets the ready
        // flag, and a failure clears the flag and retries after 5000 ms.
        nativeExpressADListener = new NativeExpressAD.NativeExpressADListener() {

            @Override
            public void onADLoaded(List<NativeExpressADView> adList) {
                neAdList = adList;
                isCubeLoadReady = true;
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {
                // Closing through the ad's own close control follows the same path as hideCubeAd,
                // then notifies Unity with CubeAdClose.
                internalHideCubeAD();
                UnityPlayer.UnitySendMessage("GDTAdsMgr", "CubeAdClose", "");
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            }


            @Override
            public void onNoAD(AdError adError) {
                Log.i(TAG, String.format("原生广告加载失败, error code: %d, error msg: %s",
                        adError.getErrorCode(),
                        adError.getErrorMsg()));

                isCubeLoadReady = false;
                timeHandler.postDelayed(timeRunnableCube, 5000);
            }
        };
    }

    /**
     * 显示原生广告
     */
    private void internalShowCubeAD() {
        // nativeAdReadyShow is true while the cube view is attached; it blocks a second addView of
        // a view that is already in the window, which WindowManager rejects.
        if (isCubeLoadReady) {
            Log.i(TAG, "显示方块广告");

            if (neAdList.size() > 0 && !nativeAdReadyShow) {
                // Only the first view of the latest loaded list is shown. For example, after show
                // then hide, nativeExpressADView is null, so the next show finds the head
                // different from it and renders and attaches it again.
                NativeExpressADView tempview = neAdList.get(0);
                if (tempview != nativeExpressADView) {
                    nativeExpressADView = tempview;

                    nativeExpressADView.render();
                    windowManager.addView(nativeExpressADView, cubeAd_WmParams);

                    nativeAdReadyShow = true;
                    Log.i(TAG, "加载方块广告-成功");
                } else {
                    if (!nativeAdReadyShow) {
                        windowManager.addView(nativeExpressADView, cubeAd_WmParams);
                        nativeAdReadyShow = true;

                        Log.i(TAG, "加载方块广告-成功");
                    }
                }
            }
        }
    }

    /**
     * 加载原生广告
     */
    private void internalLoadCubeAD() {
        if (!CheckId(CubeAdId)) {
            Log.i(TAG, "方块广告ID 为空 跳过加载");
            return;
        }

        Log.i(TAG, "加载方块广告");
        // The loader is built once with the shared listener and reused for later loads.
        if (nativeExpressAD != null) {
            nativeExpressAD.loadAD(1);
        } else {
            try {
                // 高度 -2 表示自适应
                nativeExpressAD = new NativeExpressAD(unityActivity, new com.qq.e.ads.nativ.ADSize(CubeAd_Height, -2), APPId, CubeAdId,
                        nativeExpressADListener);
                nativeExpressAD.loadAD(1);
            } catch (Exception e) {
                Log.i(TAG, e.toString());
                // If the constructor throws, nativeExpressAD stays null, so the retry after 1000
                // ms builds it again.
                timeHandler.postDelayed(timeRunnableCube, 1000);
            }
        }
    }

    /**
     * 隐藏原生广告
     */
    private void internalHideCubeAD() {
        // Detaches the current cube view from the window, so a later show must render and attach
        // again.
        if (nativeExpressADView != null) {
            windowManager.removeView(nativeExpressADView);
            nativeExpressADView = null;
        }

        // A reload 3000 ms later is scheduled only if the view was actually shown, so a hide
        // without a prior show starts no load; the new list then replaces neAdList through
        // onADLoaded.
        if (nativeExpressAD != null && nativeAdReadyShow) {
            timeHandler.postDelayed(timeRunnableCube, 3000);
        }

        nativeAdReadyShow = false;

        Log.i(TAG, "隐藏方块广告");
    }

    // --------------开放接口 ----------------------
    public static void showInterteristalAd() {
        // The public entry points only queue a message; the work runs later on the handler's
        // thread, not inside the caller.
        GDT_AD.getInstance().sendMsgToHandler(SHOW_INTERTERISTAL_AD);
    }

    public static void loadInterteristalAd() {
        GDT_AD.getInstance().sendMsgToHandler(LOAD_INTERTERISTAL_AD);
    }

    public static void hideBannerAd() {
        GDT_AD.getInstance().sendMsgToHandler(HIDE_BANNER_AD);
    }

    public static void showBannerAd() {
        GDT_AD.getInstance().sendMsgToHandler(SHOW_BANNER_AD);
    }

    public static void showCubeAd() {
        GDT_AD.getInstance().sendMsgToHandler(SHOW_CUBE_AD);
    }

    public static void hideCubeAd() {
        GDT_AD.getInstance().sendMsgToHandler(HIDE_CUBE_AD);
    }

    public static void loadCubeAd() {
        GDT_AD.getInstance().sendMsgToHandler(LOAD_CUBE_AD);
    }

    public static void loadBannerAd() {
        GDT_AD.getInstance().sendMsgToHandler(LOAD_BANNER_AD);
    }

    /**
     * 返回Banner广告是否准备好
     *
     * @return Banner广告是否准备好
     */
    public static boolean IsBannerLoadReady() {
        // The ready flags are read directly rather than through the handler, so they give the
        // state at the moment of the call.
        return GDT_AD.getInstance().isBannerLoadReady;
    }

    /**
     * 返回插页广告是否准备好
     *
     * @return 插页广告是否准备好
     */
    public static boolean IsInterstitialLoadReady() {
        return GDT_AD.getInstance().isInterstitialLoadReady;
    }

    /**
     * 返回原生广告是否准备好
     *
     * @return 原生广告是否准备好
     */
    public static boolean IsCubeAdLoadReady() {
        return GDT_AD.getInstance().isCubeLoadReady;
    }

    /**
     * 发送消息到Handler
     *
     * @param type 消息类型
     */
    private synchronized void sendMsgToHandler(int type) {
        // Before Init has run, sHandler is null and the request is dropped with a log, not kept
        // for later.
        if (sHandler != null) {
            Message msg = sHandler.obtainMessage();
            msg.what = type;
            msg.sendToTarget();
        } else {
            Log.i(TAG, "Msg sHandler 为空,等待广告初始化 成功后调用");
        }
    }
    // --------------开放接口 ----------------------
}
