package com.braravel.scancodepay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.braravel.scancodepay.activity.OrderInfoActivity;
import com.braravel.scancodepay.b.StringPairCallback;
import com.braravel.scancodepay.entity.OrderInfoEntity;
import com.braravel.scancodepay.util.CryptoUtil;
import com.braravel.scancodepay.util.JniUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanPayTest {
    private static final String CHANNEL_KEY = "channel-key-of-the-test";

    /** The scan-to-pay server's side: reads the encrypted request and answers under the same key. */
    private static HttpServer server(final AtomicReference<JSONObject> order) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A");
            String body = in.hasNext() ? in.next() : "";
            String answer;
            try {
                if (path.endsWith("fetchSystemTimestamp.htm")) {
                    answer = String.valueOf(System.currentTimeMillis());
                } else if (path.endsWith("validateAppKey.htm")) {
                    JSONObject data = new JSONObject().put("retCode", "000000").put("retData", new JSONObject()
                            .put("currentTime", System.currentTimeMillis()).put("tag", "28").put("timeSeed", "seed")
                            .put("eKey", CHANNEL_KEY).put("channelNo", "20000001"));
                    answer = new JSONObject().put("respData", CryptoUtil.encrypt("YOUR_INIT_KEY", data.toString())).toString();
                } else {
                    order.set(new JSONObject(CryptoUtil.decrypt(CHANNEL_KEY, new JSONObject(body).getString("reqData"))));
                    JSONObject data = new JSONObject().put("retCode", "000000").put("retData", new JSONObject()
                            .put("merName", "Test Shop").put("total", "12.50").put("orderId", "O1")
                            .put("productName", "Coffee").put("createTime", "20240101120000")
                            .put("SESSION_ID", "S1").put("merId", "M001").put("payMobile", "13800000000"));
                    answer = new JSONObject().put("respData", CryptoUtil.encrypt(CHANNEL_KEY, data.toString())).toString();
                }
            } catch (JSONException e) {
                answer = "";
            }
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aMerchantCodeScanBecomesAnOrder() throws Exception {
        AtomicReference<JSONObject> order = new AtomicReference<JSONObject>();
        HttpServer server = server(order);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/cloudPos/mobile/";
        ApiUrls.VALIDATE_URL = base + "AppVersion/validateAppKey.htm";
        ApiUrls.SYNC_TIME_URL = base + "AppVersion/fetchSystemTimestamp.htm";
        ApiUrls.SCAN_ORDER_URL = base + "order/scanOrder.htm";
        ScanCodePayManager manager = ScanCodePayManager.getInstance();
        try {
            Activity home = Robolectric.buildActivity(Activity.class).setup().get();
            final AtomicReference<String> verified = new AtomicReference<String>();
            manager.init(new QrDisplayConfig(home.getApplicationContext()), new StringPairCallback() {
                @Override
                public void onSucceed(String appKey, String packageName) {
                    verified.set(appKey);
                }

                @Override
                public void onFail(String code, String message) {
                    verified.set("failed " + code);
                }
            });
            idleUntil(() -> verified.get() != null);
            assertEquals("YOUR_SCANPAY_APPKEY", verified.get());

            manager.setUserOpenId("13800000000");
            manager.initPlugin(home);
            String scan = "u=" + CryptoUtil.encrypt(JniUtil.getKey(), "M001;MO1") + "&a=" + CryptoUtil.encrypt(JniUtil.getKey(), "1250");
            manager.handleScanResult(scan);
            idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);

            Intent started = shadowOf(home).getNextStartedActivity();
            assertNotNull("order screen opened", started);
            assertEquals(OrderInfoActivity.class.getName(), started.getComponent().getClassName());
            OrderInfoEntity entity = (OrderInfoEntity) started.getSerializableExtra("order");
            assertEquals("O1", entity.getOrderId());
            assertEquals("12.50", entity.getAmount());
            assertEquals("S1", entity.getSessionId());
            assertEquals("M001", order.get().getString("merId"));
            assertEquals("MO1", order.get().getString("openId"));
            assertEquals("1250", order.get().getString("amount"));
            assertEquals(scan, order.get().getString("merCode"));
        } finally {
            manager.stop();
            server.stop(0);
        }
    }

    @Test
    public void encryptedTextsReadBackOnlyUnderTheirKey() throws Exception {
        String sealed = CryptoUtil.encrypt("key-a", "M001;MO1");
        assertTrue(sealed.matches("[0-9A-F]+"));
        assertEquals("M001;MO1", CryptoUtil.decrypt("key-a", sealed));
        try {
            CryptoUtil.decrypt("key-b", sealed);
            fail("read under another key");
        } catch (IllegalArgumentException expected) {
        }
        ApiRequest request = new ApiRequest("key-a", "1");
        request.putParam("amount", "1250");
        String reqData = new JSONObject(request.buildRequest()).getString("reqData");
        assertEquals("1250", new JSONObject(CryptoUtil.decrypt("key-a", reqData)).getString("amount"));
        try {
            request.parseResponse(new JSONObject().put("respData", CryptoUtil.encrypt("key-b", "{}")).toString());
            fail("answer under another key taken");
        } catch (JSONException expected) {
        }
        assertEquals("1250", com.braravel.scancodepay.util.AmountUtil.formatAmount("12.5"));
    }
}
