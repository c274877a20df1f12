/*
 * Runs the host game's call sequence once through payment and both ad managers. After each step it
 * advances the main looper's clock, so that posted SDK answers and delayed callbacks run before
 * the next call.
 */
package com.ixberia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.android.android2unity.AiBieIAP.AiBieIAP;
import com.ixberia.gdtad.GDT_AD;
import com.ixberia.toutiaoad.TT_AD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.Base64;

/**
 * The start: does the Unity game's part and no more, under Robolectric, and prints every log line,
 * the messages that reach Unity (tag "Unity") among them. It asserts nothing and is not a test.
 * Run it with: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        // Sending ShadowLog to System.out is what prints every log line, the Unity messages among
        // them, to the console.
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair keys = generator.generateKeyPair();

        AiBieIAP.init(activity, "sample-app-id", Base64.getEncoder().encodeToString(keys.getPrivate().getEncoded()),
                Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()), "");
        AiBieIAP.startPay(1);
        // The looper clock moves only when idled. One second is enough for the posted pay answer
        // to run.
        runLooper(1);

        GDT_AD.init(activity, "sample-app-id", "sample-banner-id", "sample-cube-id", "sample-interstitial-id");
        GDT_AD.loadBannerAd();
        runLooper(1);
        GDT_AD.showBannerAd();
        runLooper(1);
        GDT_AD.hideBannerAd();
        // hideBannerAd is not idled on its own, so any work it posts runs in the next runLooper,
        // together with the interstitial load.
        GDT_AD.loadInterteristalAd();
        runLooper(1);
        GDT_AD.showInterteristalAd();
        GDT_AD.loadCubeAd();
        runLooper(1);
        GDT_AD.showCubeAd();
        runLooper(1);
        GDT_AD.hideCubeAd();
        runLooper(1);

        TT_AD.init(activity, "sample-app-id", "sample-code-id", "Sample");
        // Two seconds, because Unity is told InitCallBack two seconds after TT_AD.init, as
        // TT_ADTest checks.
        runLooper(2);
        TT_AD.loadRewardAd();
        runLooper(1);
        TT_AD.showRewardAd();
        runLooper(1);
    }

    /**
     * idleFor advances the fake clock by the span and runs every task that falls due within it,
     * delayed posts included.
     */
    private static void runLooper(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }
}
