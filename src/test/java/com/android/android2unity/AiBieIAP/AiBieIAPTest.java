/*
 * Checks AiBieIAP's payment flow under Robolectric with IAppPay answering on the main looper. Each
 * test clears the static instance and makes a fresh RSA key pair. It then drives init and startPay
 * and reads two log tags: IAppPay for what the SDK was sent, and Unity for what the game was told.
 * A paid answer is queued with answerNextPayPaid before startPay, and that one payment uses it up.
 */
package com.android.android2unity.AiBieIAP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.iapppay.sdk.main.IAppPay;
import com.iapppay.sdk.main.IAppPayOrderUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AiBieIAPTest {
    private Activity activity;
    private KeyPair keys;

    @Before
    public void setUp() throws Exception {
        // AiBieIAP keeps a static instance. Clearing it makes each test start as if init was never
        // called, which the no-init test depends on.
        Field instance = AiBieIAP.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        keys = newKeys();
    }

    private static KeyPair newKeys() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key is enough for SHA256withRSA signing here; UnityHostExample uses 2048.
        generator.initialize(1024);
        return generator.generateKeyPair();
    }

    private static String base64(byte[] key) {
        return Base64.getEncoder().encodeToString(key);
    }

    private void initWithKeys() {
        // Java encodes an RSA private key as PKCS#8 and a public key as X.509, the forms
        // IAppPayOrderUtils decodes. Both go in as base64, and the last argument is left empty.
        AiBieIAP.init(activity, "app-1", base64(keys.getPrivate().getEncoded()), base64(keys.getPublic().getEncoded()), "");
    }

    /**
     * Builds the signvalue a paid answer carries, signed with the given pair. With any pair other
     * than keys, the sign will not verify against the public key handed to init.
     */
    private static String signedWith(KeyPair pair) {
        IAppPayOrderUtils order = new IAppPayOrderUtils();
        order.setAppid("app-1");
        order.setCporderid("order-1");
        return order.getTransdata(base64(pair.getPrivate().getEncoded()));
    }

    private static List<String> logs(String tag) {
        // Pay answers are posted to the main looper, so it is run until empty before the logs are
        // read. Otherwise the Unity list would still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    @Test
    public void signedOrderReachesTheSdkAndAPaidAnswerThatChecksReachesUnity() {
        initWithKeys();
        // Queued before startPay, because startPay takes the queued answer and clears it.
        IAppPay.answerNextPayPaid(signedWith(keys), "paid");
        AiBieIAP.startPay(7);

        assertEquals(List.of("AiBeiIAP.onPayResultSuccess(paid)"), logs("Unity"));
        // Index 0 is the line IAppPay.init logs, so index 1 is the startPay line. What follows its
        // prefix is the transdata AiBieIAP built, and it must verify with the matching public key.
        String order = logs("IAppPay").get(1).substring("startPay ".length());
        assertTrue(IAppPayOrderUtils.checkPayResult(order, base64(keys.getPublic().getEncoded())));
    }

    @Test
    public void unpaidOrForeignSignedAnswersReachUnityAsFail() throws Exception {
        initWithKeys();
        // The first payment gets the default unpaid answer. The second gets a paid answer signed
        // by a foreign key, which must fail the check and reach Unity as a failure carrying its
        // result info.
        AiBieIAP.startPay(7);
        IAppPay.answerNextPayPaid(signedWith(newKeys()), "paid");
        AiBieIAP.startPay(7);

        List<String> messages = logs("Unity");
        assertEquals(2, messages.size());
        assertTrue(messages.get(0), messages.get(0).startsWith("AiBeiIAP.onPayResultFail(unpaid"));
        assertEquals("AiBeiIAP.onPayResultFail(paid)", messages.get(1));
    }

    @Test
    public void startPayWithoutInitOrWithAnEmptyAppIdSendsNothing() {
        AiBieIAP.startPay(7);
        AiBieIAP.init(activity, "", base64(keys.getPrivate().getEncoded()), base64(keys.getPublic().getEncoded()), "");
        AiBieIAP.startPay(7);

        // Nothing reaches IAppPay, not even init, so an empty app id leaves AiBieIAP as if it had
        // not been initialised.
        assertEquals(List.of(), logs("IAppPay"));
        assertEquals(List.of(), logs("Unity"));
    }

    @Test
    public void userIdIsMadeOnceAndKeptForTheNextPayment() {
        initWithKeys();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        AiBieIAP.startPay(7);
        // Read between the payments, to show the id exists after the first and is unchanged after
        // the second.
        String userId = preferences.getString("UUID", "");
        AiBieIAP.startPay(8);

        assertEquals(32, userId.length());
        assertEquals(userId, preferences.getString("UUID", ""));
        List<String> sdkLogs = logs("IAppPay");
        // Both startPay lines carry the stored id, so each order is built with the same user.
        assertTrue(sdkLogs.get(1).contains(userId));
        assertTrue(sdkLogs.get(2).contains(userId));
    }
}
