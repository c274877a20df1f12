/*
 * Checks GDT_AD's banner, interstitial and cube ads under Robolectric, with the GDT classes
 * answering on the main looper. Each test clears GDT_AD's static instance and sHandler, builds an
 * activity and calls init. It then loads and shows ads and idles the looper by a chosen span, so
 * posted and delayed work runs. Results are read from the ready flags GDT_AD reports, the views
 * added to the activity's window manager, and the messages logged under the Unity tag.
 */
package com.ixberia.gdtad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.qq.e.ads.banner.BannerView;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class GDT_ADTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Both statics are cleared so that no instance or handler from an earlier test survives,
        // and each test starts before any init.
        for (String name : new String[] {"instance", "sHandler"}) {
            Field field = GDT_AD.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init() {
        GDT_AD.init(activity, "app-1", "banner-1", "cube-1", "interstitial-1");
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private <T extends View> List<T> inWindow(Class<T> type) {
        // Ad views are looked up through the Robolectric shadow of the window manager, the place
        // the banner and cube are expected to be added.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE));
        return windowManager.getViews().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    private static int gravity(View view) {
        // Views added to a window manager carry WindowManager.LayoutParams, and their gravity says
        // where on screen the view sits.
        return ((WindowManager.LayoutParams) view.getLayoutParams()).gravity;
    }

    private static void clickClose(View ad) {
        ArrayList<View> close = new ArrayList<View>();
        // The interstitial dialog and the cube are both expected to label their close button
        // Close. The first view found with that text is clicked.
        ad.findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
    }

    private void setNetwork(NetworkInfo network) {
        // Null makes the device report no active network, and the ad classes then answer onNoAD.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }

    @Test
    public void bannerIsAddedAtTheBottomHiddenThenShownAndHidden() {
        init();
        GDT_AD.loadBannerAd();
        // idleFor(0) runs the posted load answer without moving the clock.
        idleFor(0);

        assertTrue(GDT_AD.IsBannerLoadReady());
        BannerView banner = inWindow(BannerView.class).get(0);
        // The banner is expected at the bottom centre and stays GONE until showBannerAd.
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, gravity(banner));
        assertEquals(View.GONE, banner.getVisibility());
        GDT_AD.showBannerAd();
        idleFor(0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        GDT_AD.hideBannerAd();
        idleFor(0);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void interstitialShowsAndClosingTellsUnityAndLoadsANewOne() {
        init();
        GDT_AD.loadInterteristalAd();
        idleFor(0);
        assertTrue(GDT_AD.IsInterstitialLoadReady());
        GDT_AD.showInterteristalAd();
        idleFor(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Closing must dismiss the dialog, tell Unity once and clear the ready flag. A fresh load
        // is then expected to be ready within 1000 ms, not at once.
        clickClose(dialog.getWindow().getDecorView());
        assertFalse(dialog.isShowing());
        assertEquals(List.of("GDTAdsMgr.InterstitialClose()"), unityMessages());
        assertFalse(GDT_AD.IsInterstitialLoadReady());
        idleFor(1000);
        assertTrue(GDT_AD.IsInterstitialLoadReady());
    }

    @Test
    public void cubeIsRenderedInTheCentreAndHidingRemovesItAndReloads() {
        init();
        GDT_AD.loadCubeAd();
        idleFor(0);
        assertTrue(GDT_AD.IsCubeAdLoadReady());
        GDT_AD.showCubeAd();
        idleFor(0);
        NativeExpressADView cube = inWindow(NativeExpressADView.class).get(0);
        assertEquals(Gravity.CENTER, gravity(cube));
        // One child: the rendered cube content inside the express view.
        assertEquals(1, cube.getChildCount());

        GDT_AD.hideCubeAd();
        idleFor(0);
        assertEquals(List.of(), inWindow(NativeExpressADView.class));
        // 3000 ms is enough for the reload that follows hiding. The next show must put up a new
        // view, not the one that was removed.
        idleFor(3000);
        GDT_AD.showCubeAd();
        idleFor(0);
        assertNotSame(cube, inWindow(NativeExpressADView.class).get(0));
    }

    @Test
    public void closingTheCubeTellsUnityAndRemovesIt() {
        init();
        GDT_AD.loadCubeAd();
        idleFor(0);
        GDT_AD.showCubeAd();
        idleFor(0);
        clickClose(inWindow(NativeExpressADView.class).get(0));
        assertEquals(List.of("GDTAdsMgr.CubeAdClose()"), unityMessages());
        assertEquals(List.of(), inWindow(NativeExpressADView.class));
    }

    @Test
    public void withNoNetworkCubeAndInterstitialRetryAfterFiveAndSixSeconds() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The network is cleared before init and restored only after both loads have failed, so
        // only their retries can succeed.
        setNetwork(null);
        init();
        GDT_AD.loadCubeAd();
        GDT_AD.loadInterteristalAd();
        idleFor(0);
        assertFalse(GDT_AD.IsCubeAdLoadReady());
        assertFalse(GDT_AD.IsInterstitialLoadReady());

        setNetwork(network);
        // The two idles tell the retry delays apart. After 5000 ms only the cube is ready; after
        // 1000 ms more the interstitial is ready too.
        idleFor(5000);
        assertTrue(GDT_AD.IsCubeAdLoadReady());
        assertFalse(GDT_AD.IsInterstitialLoadReady());
        idleFor(1000);
        assertTrue(GDT_AD.IsInterstitialLoadReady());
    }

    @Test
    public void callsBeforeInitAreDroppedAndEmptyIdsSkipTheirLoads() {
        // A load before init must be dropped, so the interstitial stays unready even once init has
        // run.
        GDT_AD.loadInterteristalAd();
        idleFor(0);
        // Empty banner and cube ids make their loads be skipped, and no banner view is added. The
        // interstitial, which has an id, still loads.
        GDT_AD.init(activity, "app-1", "", "", "interstitial-1");
        idleFor(0);
        assertFalse(GDT_AD.IsInterstitialLoadReady());

        GDT_AD.loadBannerAd();
        GDT_AD.loadCubeAd();
        GDT_AD.loadInterteristalAd();
        idleFor(0);
        assertFalse(GDT_AD.IsBannerLoadReady());
        assertFalse(GDT_AD.IsCubeAdLoadReady());
        assertEquals(List.of(), inWindow(BannerView.class));
        assertTrue(GDT_AD.IsInterstitialLoadReady());
    }
}
