/*
 * Exercises the bus card path under Robolectric with a city card simulated by the Card shadow of
 * IsoDep. A tap on the reading screen opens the recharge screen with the card's number, AID and
 * balance, two card variants are read and prepared for writing, and a full recharge runs against a
 * local PortalServer. The Card shadow answers each command from static strings, which two tests
 * change and restore in finally so later tests see the default card. tap builds the tag intent
 * each step uses, and settle waits for a server request and its callbacks before the screen is
 * read.
 */
package com.calnolor.wirelesscityahyd.activity.busCard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.PortalServer;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.torritro.f.library.LiactionCardUtil;
import com.torritro.f.nfc.pboc.CityPboc;
import com.torritro.f.util.Util;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowIsoDep;

/** The bus card screens as the app reaches them: a card read, and a recharge whose charge the server fails. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BusCardRechargeTest.Card.class)
public class BusCardRechargeTest {

    /** A city card in the field: answers APDUs as the card would. */
    @Implements(IsoDep.class)
    public static class Card extends ShadowIsoDep {
        /**
         * Kept unchanged so that a test which replaces fci can set it back.
         */
        static final String FCI = "6F1B" + "8408A000000333010106" + "A50F" + "9F380C9F66049F02069F03069F1A02";
        static final String RECORD = "7013" + "5A08921000019900017F" + "9F7906000000012345";
        /**
         * Static, so it is shared by every IsoDep shadow and a change lasts across tests until it
         * is restored.
         */
        static String fci = FCI;
        static String afl = "08010100";

        @Override
        @Implementation
        protected byte[] transceive(byte[] apdu) {
            // Each command is matched on its hex text, three by prefix and one only by exact
            // match, and every known answer ends in 9000.
            String c = Util.toHexString(apdu);
            if (c.startsWith("00A40400")) return Util.toByteArray(fci + "9000");
            if (c.equals("00B2010C00")) return Util.toByteArray(RECORD + "9000");
            if (c.startsWith("80A80000")) return Util.toByteArray("800A7C00" + afl + "9000");
            if (c.startsWith("80AE8000")) return Util.toByteArray("801A80" + "0042" + "1122334455667788" + "07010103A00000010A" + "9000");
            // Any command not matched above, including a read of any other record, gets the two
            // bytes 6A83 instead of an answer ending in 9000.
            return new byte[] { 0x6A, (byte) 0x83 };
        }
    }

    /** The intent with which Android hands on a card held to the phone. */
    private static Intent tap() throws Exception {
        // createMockTag is hidden API, so it is reached by reflection; the tag carries the single
        // technology ISO_DEP with one empty extras bundle.
        Tag tag = (Tag) Tag.class.getMethod("createMockTag", byte[].class, int[].class, Bundle[].class, long.class)
                .invoke(null, new byte[] { 1, 2, 3, 4 }, new int[] { TagTechnology.ISO_DEP }, new Bundle[] { new Bundle() }, 0L);
        // ACTION_TECH_DISCOVERED with the tag in EXTRA_TAG is the intent that CardReadActivity is
        // resolved for below.
        return new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
    }

    @Test
    public void aCardTappedOnTheReadingScreenOpensTheRechargeWithItsBalance() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent opening = tap().setPackage(app.getPackageName());
        // Checks that the manifest routes this intent to CardReadActivity before the screen is
        // built.
        assertEquals(CardReadActivity.class.getName(),
                app.getPackageManager().queryIntentActivities(opening, 0).get(0).activityInfo.name);
        ActivityController<CardReadActivity> screen = Robolectric.buildActivity(CardReadActivity.class,
                opening.setClassName(app, CardReadActivity.class.getName())).setup();

        // The tap arrives through newIntent, as it would for a screen that is already open.
        screen.newIntent(tap());
        ShadowActivity.IntentForResult recharge = shadowOf(screen.get()).getNextStartedActivityForResult();
        assertEquals(ReChargeActivity.class.getName(), recharge.intent.getComponent().getClassName());
        // The expected number, AID and balance each appear verbatim inside RECORD or FCI, so the
        // screen passes on exactly what the card returned.
        assertEquals("921000019900017F", recharge.intent.getStringExtra("_cardID"));
        assertEquals("A000000333010106", recharge.intent.getStringExtra("_cardAID"));
        assertEquals("12345", recharge.intent.getStringExtra("_balance"));

        // The result code is AppConfig.versionCode with null data; after this result the reading
        // screen finishes.
        shadowOf(screen.get()).receiveResult(recharge.intent, AppConfig.versionCode, null);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aCardWhoseApplicationListsNoOptionsIsReadToo() throws Exception {
        // The replacement keeps only the part of FCI that carries the AID and drops everything
        // from A50F on.
        Card.fci = "6F0A" + "8408A000000333010106";
        try {
            // startReadCardInfo is given the tap intent directly, with no screen around it.
            assertEquals(12345, LiactionCardUtil.startReadCardInfo(tap()).getBalance());
        } finally {
            // Restored in finally so that a failed assertion does not leave the short FCI for
            // later tests.
            Card.fci = Card.FCI;
        }
    }

    @Test
    public void aCardWhoseFileEndsAtRecordTenIsPreparedForTheCharge() throws Exception {
        // Only the AFL in the 80A8 answer changes; FCI and RECORD keep their defaults, and only
        // the exact record command 00B2010C00 is answered.
        Card.afl = "08010A00";
        try {
            Tag tag = tap().getParcelableExtra(NfcAdapter.EXTRA_TAG);
            // init_write takes the amount 5000 and a time string; the AC it returns is the 16 hex
            // digits that follow 0042 in the 80AE answer.
            assertEquals("1122334455667788", new CityPboc(IsoDep.get(tag)).init_write("5000", "240101120000").get("AC"));
        } finally {
            Card.afl = "08010100";
        }
    }

    /** Waits until the portal got the request and the answers are handed to the main thread. */
    private static void settle(PortalServer portal, String path) throws InterruptedException {
        // Both conditions are polled until they hold, so the idle below runs only after OkHttp has
        // no call left in flight.
        PortalServer.await(() -> portal.request(path) != null
                && OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aChargeThatTheServerFailsIsReversedAndKeptForUpload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // NFC is declared present on the shadow package manager before the recharge screen is
        // built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        // A logged-in user written with commit, which is synchronous, so the values are stored
        // before any screen reads them.
        app.getSharedPreferences("HshConfigData", 0).edit()
                .putString("havelogin", "true").putString("username", "13800000000").commit();
        // try-with-resources closes the portal even when an assertion fails.
        try (PortalServer portal = new PortalServer()
                .answer("appDiscount.jsp", "{\"result\":0,\"content\":[{\"payType\":\"sms\"}]}")
                .answer("busCard_getTime.msp", "{\"retcode\":0,\"retdata\":\"20240101120000\"}")) {
            // The intent comes from AppUtils.openActivity for busPay rather than from the class,
            // so that mapping is exercised too.
            ReChargeActivity recharge = Robolectric.buildActivity(ReChargeActivity.class,
                    AppUtils.getInstance().openActivity(app, "busPay")).setup().get();
            settle(portal, "appDiscount.jsp");
            // The label shown follows the sms payType that appDiscount.jsp answered.
            assertEquals("短信支付", ((TextView) recharge.findViewById(R.id.buscard_main_paymode_text1)).getText().toString());
            recharge.findViewById(R.id.buscard_main_pay_btn).performClick();
            Intent write = shadowOf(recharge).getNextStartedActivity();
            // The same 5000 comes back below as rechargeMoney in the reversal.
            assertEquals("5000", write.getStringExtra("AMOUNT"));

            ActivityController<CardWriteActivity> writer = Robolectric.buildActivity(CardWriteActivity.class, write).setup();
            // busCard_getTime.msp answers 20240101120000; its last twelve digits reappear as
            // yRechargeTime in the reversal.
            settle(portal, "busCard_getTime.msp");
            writer.newIntent(tap());
            View confirm = writer.get().findViewById(R.id.liaction_dialog_recharge_continue_layout);
            // Polled with PortalServer.await instead of being read once.
            PortalServer.await(() -> confirm.getVisibility() == View.VISIBLE);
            // The balance 12345 read from RECORD is shown as 123.45 followed by the currency sign.
            assertEquals("123.45元", ((TextView) writer.get().findViewById(R.id.tv_balance)).getText().toString());
            ((EditText) writer.get().findViewById(R.id.identify)).setText("123456");
            // This click starts the charge with the code typed into identify above.
            writer.get().findViewById(R.id.liaction_unsupport_phone_button).performClick();

            // Only appDiscount.jsp and busCard_getTime.msp were given answers;
            // busCard_recordException.msp is awaited before the charge and reversal requests are
            // read.
            settle(portal, "busCard_recordException.msp");
            String charge = portal.request("busCard_HFTChargeRequest.msp");
            // loanNote joins the AC 1122334455667788, its first eight hex digits again, 7C00 from
            // the 80A8 answer, 13, and the tail 07010103A00000010A of the 80AE answer.
            assertTrue(charge, charge.contains("loanNote=1122334455667788112233447C001307010103A00000010A"));
            String reversal = portal.request("busCard_HFTChargeReversal.msp");
            assertNotNull("the charge is reversed", reversal);
            // Each field traces to the run: panId from RECORD, ySerialNumber from the 80AE answer,
            // the time from busCard_getTime.msp, payMode from appDiscount.jsp and the amount from
            // AMOUNT.
            for (String field : new String[] { "panId=921000019900017F", "ySerialNumber=0042", "yRechargeTime=240101120000",
                    "payMode=sms", "rechargeMoney=5000" }) {
                assertTrue(reversal, reversal.contains(field));
            }
            SharedPreferences record = app.getSharedPreferences("recorder_recharge_result", 0);
            // The failed charge is stored in recorder_recharge_result with type 3 and the code
            // typed into identify as orderNo.
            assertEquals("3", record.getString("type", ""));
            assertEquals("123456", record.getString("orderNo", ""));
        }
    }
}
