/*
 * Exercises the scan-to-pay module from the home screen against a local PortalServer. server()
 * answers the timestamp, key-validation and order calls. The validation answer is sealed under the
 * initial key and hands out CHANNEL_KEY, and the order answer is sealed under that channel key.
 * Each test opens MainActivity, starts the home scan, feeds a scanner result back, then inspects
 * started activities, toasts or the requests the portal logged. The manager is a singleton, so
 * every test stops it in finally.
 */
package com.braravel.scancodepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;

import com.braravel.scancodepay.activity.OrderInfoActivity;
import com.braravel.scancodepay.b.StringPairCallback;
import com.braravel.scancodepay.entity.OrderInfoEntity;
import com.braravel.scancodepay.util.CryptoUtil;
import com.braravel.scancodepay.util.JniUtil;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.activity.business.MipcaActivityCapture;
import com.calnolor.wirelesscityahyd.fragment.HomeFragment;


import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {
    /**
     * Comes back as eKey from validation. The test also decrypts the module's order request with
     * it.
     */
    private static final String CHANNEL_KEY = "channel-key-of-the-test";

    /** The scan-to-pay server's side, on the portal: its answers are sealed under the keys it hands out. */
    private static PortalServer server() throws Exception {
        // The "000000" code and these fields form the validation answer the module takes apart;
        // the order answer below uses the same envelope.
        JSONObject validated = new JSONObject().put("retCode", "000000").put("retData", new JSONObject()
                .put("currentTime", System.currentTimeMillis()).put("tag", "28").put("timeSeed", "seed")
                .put("eKey", CHANNEL_KEY).put("channelNo", "20000001"));
        JSONObject ordered = new JSONObject().put("retCode", "000000").put("retData", new JSONObject()
                .put("merName", "Test Shop").put("total", "12.50").put("orderId", "O1")
                .put("productName", "Coffee").put("createTime", "20240101120000")
                .put("SESSION_ID", "S1").put("merId", "M001").put("payMobile", "13800000000"));
        // Requests are matched by the end of their path. Each body is a JSON object whose respData
        // holds the sealed payload.
        return new PortalServer()
                .answer("fetchSystemTimestamp.htm", String.valueOf(System.currentTimeMillis()))
                .answer("validateAppKey.htm", new JSONObject().put("respData",
                        CryptoUtil.encrypt("YOUR_INIT_KEY", validated.toString())).toString())
                .answer("scanOrder.htm", new JSONObject().put("respData",
                        CryptoUtil.encrypt(CHANNEL_KEY, ordered.toString())).toString());
    }

    /**
     * Polls up to 200 times, every 20 ms, for about 4 s. Idling the main looper each round runs
     * callbacks that background work posted there, which is how the module's results reach the
     * screen.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The home screen's scan: the module verified, the scanner opened, and a merchant's code become an order. */
    @Test
    public void aMerchantCodeScanFromTheHomeScreenBecomesAnOrder() throws Exception {
        ScanCodePayManager manager = ScanCodePayManager.getInstance();
        try (PortalServer portal = server()) {
            // Marks a user as logged in before the activity is built, so MainActivity reads it at
            // creation.
            RuntimeEnvironment.getApplication().getSharedPreferences("HshConfigData", Context.MODE_PRIVATE).edit()
                    .putString("havelogin", "true").putString("username", "13800000000").commit();
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            HomeFragment home = homeOf(main);
            // the home screen's scan button, once the camera may be used
            home.initScanPay();
            // Waits for the scan button's background work to start an activity.
            idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            assertEquals(MipcaActivityCapture.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(ScanCodePayManager.isVerified());

            // The u part seals "M001;MO1", which the request below carries as merId M001 and
            // openId MO1; the a part seals the amount 1250.
            String scan = "u=" + CryptoUtil.encrypt(JniUtil.getKey(), "M001;MO1") + "&a=" + CryptoUtil.encrypt(JniUtil.getKey(), "1250");
            // Stands in for the scanner returning its text to the home screen.
            home.onActivityResult(HomeFragment.REQ_SCAN_CODE, Activity.RESULT_OK, new Intent().putExtra("result", scan));
            idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

            Intent started = shadowOf(main).getNextStartedActivity();
            assertNotNull("order screen opened", started);
            assertEquals(OrderInfoActivity.class.getName(), started.getComponent().getClassName());
            // The entity carries the server's order fields, so its amount is the answer's total,
            // 12.50, not the scanned 1250.
            OrderInfoEntity entity = (OrderInfoEntity) started.getSerializableExtra("order");
            assertEquals("O1", entity.getOrderId());
            assertEquals("12.50", entity.getAmount());
            assertEquals("S1", entity.getSessionId());
            String sent = portal.request("scanOrder.htm");
            // The query after the '?' is a JSON object; its reqData decrypts under the channel key
            // to the fields that were sent.
            JSONObject order = new JSONObject(CryptoUtil.decrypt(CHANNEL_KEY,
                    new JSONObject(sent.substring(sent.indexOf('?') + 1)).getString("reqData")));
            assertEquals("M001", order.getString("merId"));
            assertEquals("MO1", order.getString("openId"));
            assertEquals("1250", order.getString("amount"));
            // The whole scanned text is forwarded as merCode.
            assertEquals(scan, order.getString("merCode"));
        } finally {
            manager.stop();
        }
    }

    /** The app points the module at another server after it has loaded: the scan's requests go there. */
    @Test
    public void theScanGoesToTheServerTheAppSetsLater() throws Exception {
        ScanCodePayManager manager = ScanCodePayManager.getInstance();
        // Kept so the static can be restored in finally; otherwise later tests would reach the
        // changed server.
        String before = ApiUrls.SERVER;
        try (PortalServer portal = server()) {
            // Set after the module's classes have loaded. ApiUrls concatenates SERVER on every
            // call, so later requests pick it up.
            ApiUrls.SERVER = "http://pay.example/scanPay/mobile/";
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            HomeFragment home = homeOf(main);
            home.initScanPay();
            idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
            shadowOf(main).getNextStartedActivity();
            String scan = "u=" + CryptoUtil.encrypt(JniUtil.getKey(), "M001;MO1") + "&a=" + CryptoUtil.encrypt(JniUtil.getKey(), "1250");
            home.onActivityResult(HomeFragment.REQ_SCAN_CODE, Activity.RESULT_OK, new Intent().putExtra("result", scan));
            // The order request shows the scan got as far as sending; the path check below then
            // shows where it went.
            idleUntil(() -> portal.request("scanOrder.htm") != null);
            String sent = portal.request("scanOrder.htm");
            // No logged request at all may have used the default path.
            assertTrue(sent, sent.startsWith("/scanPay/mobile/order/scanOrder.htm?")
                    && !portal.requests.toString().contains("/cloudPos/"));
        } finally {
            ApiUrls.SERVER = before;
            manager.stop();
        }
    }

    /** A merchant-prefixed code that is not this product's, or does not decrypt, is refused with a notice. */
    @Test
    public void aForeignMerchantCodeIsRefusedWithANotice() throws Exception {
        ScanCodePayManager manager = ScanCodePayManager.getInstance();
        try (PortalServer portal = server()) {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            HomeFragment home = homeOf(main);
            home.initScanPay();
            idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);

            // The first text decrypts but has no second part after a ';', and the second is sealed
            // under a different key. Both must give the same notice.
            for (String scan : new String[] {"u=" + CryptoUtil.encrypt(JniUtil.getKey(), "M001"),
                    "u=" + CryptoUtil.encrypt("another-key", "M001;MO1")}) {
                // Cleared each round so the toast read below comes from this scan.
                ShadowToast.reset();
                home.onActivityResult(HomeFragment.REQ_SCAN_CODE, Activity.RESULT_OK, new Intent().putExtra("result", scan));
                shadowOf(Looper.getMainLooper()).idle();
                // The scan text serves as the failure message, naming which of the two failed.
                assertEquals(scan, "非本产品适用的二维码", ShadowToast.getTextOfLatestToast());
            }
        } finally {
            manager.stop();
        }
    }

    @Test
    public void encryptedTextsReadBackOnlyUnderTheirKey() throws Exception {
        String sealed = CryptoUtil.encrypt("key-a", "M001;MO1");
        // Sealed text is uppercase hexadecimal.
        assertTrue(sealed.matches("[0-9A-F]+"));
        assertEquals("M001;MO1", CryptoUtil.decrypt("key-a", sealed));
        try {
            // A wrong key must throw IllegalArgumentException instead of returning some text.
            CryptoUtil.decrypt("key-b", sealed);
            fail("read under another key");
        } catch (IllegalArgumentException expected) {
        }
        ApiRequest request = new ApiRequest("key-a", "1");
        request.putParam("amount", "1250");
        // buildRequest gives JSON whose reqData holds the params sealed under the request's key.
        String reqData = new JSONObject(request.buildRequest()).getString("reqData");
        assertEquals("1250", new JSONObject(CryptoUtil.decrypt("key-a", reqData)).getString("amount"));
        try {
            // An answer sealed under another key must fail with JSONException.
            request.parseResponse(new JSONObject().put("respData", CryptoUtil.encrypt("key-b", "{}")).toString());
            fail("answer under another key taken");
        } catch (JSONException expected) {
        }
        // "12.5" becomes hundredths: 12.5 × 100 = 1250.
        assertEquals("1250", com.braravel.scancodepay.util.AmountUtil.formatAmount("12.5"));
    }

    /**
     * Returns the last HomeFragment among the activity's fragments, or null if there is none.
     */
    private static HomeFragment homeOf(MainActivity main) {
        HomeFragment home = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            home = fragment instanceof HomeFragment ? (HomeFragment) fragment : home;
        }
        return home;
    }

}
