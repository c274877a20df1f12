/*
 * Checks TT_AD's reward-video flow, with the loader answering on the main looper and the video
 * playing through at once when shown. Each test clears TT_AD's static instance and sHandler, then
 * steps the looper to the millisecond to pin the delays TT_AD is expected to keep. Unity hears
 * InitCallBack 2 s after init, a failed load retries after 5 s, and a shown video is replaced
 * after 10 s.
 */
package com.ixberia.toutiaoad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class TT_ADTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        for (String name : new String[] {"instance", "sHandler"}) {
            Field field = TT_AD.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void init() {
        TT_AD.init(activity, "app-1", "code-1", "Sample");
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> unityMessages() {
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void initTellsUnityTwoSecondsLater() {
        init();
        // Idling 1999 ms and then 1 ms pins the callback to exactly 2000 ms after init.
        idleFor(1999);
        assertEquals(List.of(), unityMessages());
        idleFor(1);
        assertEquals(List.of("TTAdsMgr.InitCallBack()"), unityMessages());
    }

    @Test
    public void loadedRewardVideoPlaysRewardsAndANewOneLoadsTenSecondsLater() {
        init();
        idleFor(2000);
        TT_AD.loadRewardAd();
        idleFor(0);
        assertTrue(TT_AD.IsRewardAdReady());

        TT_AD.showRewardAd();
        idleFor(0);
        // Showing plays the video through, so Unity gets RewardCallBack(true) and the ready flag
        // drops at once.
        assertEquals(List.of("TTAdsMgr.InitCallBack()", "TTAdsMgr.RewardCallBack(true)"), unityMessages());
        assertFalse(TT_AD.IsRewardAdReady());
        // Idling 9999 ms and then 1 ms pins the next load to exactly 10 s after the show.
        idleFor(9999);
        assertFalse(TT_AD.IsRewardAdReady());
        idleFor(1);
        assertTrue(TT_AD.IsRewardAdReady());
    }

    @Test
    public void withNoNetworkTheLoadRetriesAfterFiveSeconds() {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, TTAdNative answers onError, and TT_AD must retry.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        init();
        TT_AD.loadRewardAd();
        idleFor(0);
        assertFalse(TT_AD.IsRewardAdReady());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        idleFor(5000);
        assertTrue(TT_AD.IsRewardAdReady());
    }

    @Test
    public void withNoAppIdALoadAfterInitCallBackIsSkipped() {
        // With an empty app id, init still reports InitCallBack, but the load is skipped and
        // nothing makes the ad ready within 5 s.
        TT_AD.init(activity, "", "code-1", "Sample");
        idleFor(2000);
        TT_AD.loadRewardAd();
        idleFor(5000);

        assertFalse(TT_AD.IsRewardAdReady());
        assertEquals(List.of("TTAdsMgr.InitCallBack()"), unityMessages());
    }

    @Test
    public void callsBeforeInitAreDroppedAndASecondInitChangesNothing() {
        TT_AD.loadRewardAd();
        TT_AD.showRewardAd();
        // The calls before init were dropped, and a second init must add neither a second
        // InitCallBack nor a load.
        init();
        init();
        idleFor(2000);

        assertFalse(TT_AD.IsRewardAdReady());
        assertEquals(List.of("TTAdsMgr.InitCallBack()"), unityMessages());
    }
}
