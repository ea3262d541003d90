/*
 * Unit checks of static rules the service screens use: the address screen's phone and name checks,
 * amounts shown in yuan, pay modes mapped to pay types, the home search's keyword store and the
 * centre crop for images. Robolectric supplies the application context and Bitmap.
 */
package com.calnolor.wirelesscityahyd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.calnolor.wirelesscityahyd.activity.gameRecharge.PayActivity;
import com.calnolor.wirelesscityahyd.activity.homeSearch.SearchHistoryStore;
import com.calnolor.wirelesscityahyd.activity.setting.adressManage.AddAddressActivity;
import com.calnolor.wirelesscityahyd.activity.setting.dealImager.ImagerCropActivityActivity;
import com.calnolor.wirelesscityahyd.activity.transportation.RailTransportationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The rules the service screens rest on: phone and name checks, amounts, the search history, crops. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {

    @Test
    public void phoneNumbersAndNamesOfAnAddressAreChecked() {
        // A number starting 13 passes, and so does one behind an 86 prefix. Numbers starting 12,
        // or with only ten digits, fail.
        assertTrue(AddAddressActivity.isValidPhone("13812345678"));
        assertTrue(AddAddressActivity.isValidPhone("8618912345678"));
        assertFalse(AddAddressActivity.isValidPhone("12812345678"));
        assertFalse(AddAddressActivity.isValidPhone("1381234567"));
        // A name with no illegal character gives 't'. Otherwise the result is the offending
        // character, here '#'.
        assertEquals('t', AddAddressActivity.findIllegalChar("张三"));
        assertEquals('#', AddAddressActivity.findIllegalChar("张#三"));
    }

    @Test
    public void amountsAreShownInYuanAndPayModesBecomeTheServicesPayTypes() {
        // The amount is divided by 100 and shown with two decimals, so 1250 becomes 12.50 and 5
        // becomes 0.05. Non-numeric text gives an empty string.
        assertEquals("12.50", RailTransportationActivity.yuan("1250"));
        assertEquals("0.05", RailTransportationActivity.yuan("5"));
        assertEquals("", RailTransportationActivity.yuan("无"));
        // Each pay type is the part after the liaction_ prefix.
        assertEquals("safe", PayActivity.payTypeOf("liaction_safe"));
        assertEquals("wap", PayActivity.payTypeOf("liaction_wap"));
        assertEquals("sms", PayActivity.payTypeOf("liaction_sms"));
    }

    @Test
    public void theSearchHistoryKeepsTheTenNewestWordsWithTheLastUsedFirst() throws Exception {
        SearchHistoryStore history = SearchHistoryStore.getInstance(RuntimeEnvironment.getApplication());
        history.clearKeywords();
        for (int i = 0; i < 12; i++) {
            history.addKeyword("词" + i);
            // Twelve words go in, so the two oldest, 词0 and 词1, must drop out of the ten kept.
            Thread.sleep(2);
        }
        assertEquals(10, history.getKeywords().size());
        assertEquals("词11", history.getKeywords().get(0));
        // Touching an older word moves it to the front, ahead of 词11.
        history.touchKeyword("词5");
        assertEquals(Arrays.asList("词5", "词11"), history.getKeywords().subList(0, 2));
        // Removing that word brings 词11 back to the front.
        history.removeKeyword("词5");
        assertEquals("词11", history.getKeywords().get(0));
    }

    @Test
    public void aCropTakesTheCentreAtTheAskedRatioAndSize() {
        Bitmap wide = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        // An 800x400 source at ratio 1:1 gives a 216x216 result.
        Bitmap square = ImagerCropActivityActivity.crop(wide, 1f, 1f, 216, 216);
        assertEquals(216, square.getWidth());
        assertEquals(216, square.getHeight());
        // A 100x300 source is narrower than 216, so the 1:1 centre square is 100x100 and is not
        // scaled up to the asked size.
        Bitmap small = ImagerCropActivityActivity.crop(Bitmap.createBitmap(100, 300, Bitmap.Config.ARGB_8888), 1f, 1f, 216, 216);
        assertEquals(100, small.getWidth());
        assertEquals(100, small.getHeight());
    }
}
