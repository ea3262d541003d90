/*
 * Checks the violation-query screens against ServicesPortal, which replies with fixed JSON per
 * request path and records the forms sent to each path. IllegalQueryActivity lists the portal's
 * service entries. Tapping the entry with weiZhangType "1" opens IllegalQueryActivityNew, which
 * shows the user's cars in a pager and passes the chosen car's violations on to QueryListActivity.
 * AddNewCarActivity is checked twice: once for its default one-year validity text and refusal of
 * an empty plate, and once for a quick save that posts the car type code matching the type name it
 * was opened with.
 */
package com.calnolor.wirelesscityahyd.activity.illegalquery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 违章查询: the services list, and the user's cars with their violations that one of them opens. */
@RunWith(RobolectricTestRunner.class)
public class IllegalQueryTest {

    @After
    public void stopPortal() {
        ServicesPortal.stop();
    }

    @Test
    public void theViolationServiceOpensTheCarsScreenUnderItsTitle() throws Exception {
        // Two appList entries give two rows. The first, with weiZhangType "1", is the one tapped
        // below. Its webTitle becomes the next screen's title.
        ServicesPortal.start().answer("/publish/clt/resource/portal/v1/bannerList.jsp",
                "{\"result\":\"0\",\"appList\":[{\"appName\":\"违法代办\",\"weiZhangType\":\"1\",\"webTitle\":\"违法代办\"},"
                        + "{\"appName\":\"驾照查分\",\"linkMode\":4,\"links\":\"http://127.0.0.1:8443/score\"}]}");
        IllegalQueryActivity screen = Robolectric.buildActivity(IllegalQueryActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.illegal_query);
        ServicesPortal.waitFor(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(IllegalQueryActivityNew.class.getName(), next.getComponent().getClassName());
        // The title extra is copied from the entry's webTitle.
        assertEquals("违法代办", next.getStringExtra("title"));
    }

    @Test
    public void theUsersCarsShowTheirTotalsAndOpenTheirViolations() throws Exception {
        // One car in IllegalList and one matching totals block in detailJsarray. The keys "tatal"
        // and "fineTatal" are spelled as the screen reads them.
        ServicesPortal portal = ServicesPortal.start().answer("/clt/Traffic_queryDutiIllegal.msp",
                "{\"retcode\":\"0\",\"retdata\":{\"IllegalList\":[{\"licence\":\"皖A12345\",\"frameNumber\":\"123456\",\"type\":\"小型汽车\",\"standby2\":\"valid\"}],"
                        + "\"detailJsarray\":[{\"licence\":\"皖A12345\",\"tatal\":{\"count\":\"2\",\"pointTotal\":\"6\",\"fineTatal\":\"400\"},\"detail\":[]}]}}");
        IllegalQueryActivityNew screen = Robolectric.buildActivity(IllegalQueryActivityNew.class,
                new Intent().putExtra("title", "违法代办")).setup().get();
        assertEquals("违法代办", ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
        // The query has already been posted during setup(), so its form fields can be read right
        // away through portal.form.
        assertEquals("13800000000", portal.form("/clt/Traffic_queryDutiIllegal.msp").get("userName"));
        ViewPager cars = (ViewPager) screen.findViewById(R.id.viewpager_mycar);
        // One IllegalList entry gives one pager page. The test waits for the adapter to be set and
        // to report that single page.
        ServicesPortal.waitFor(() -> cars.getAdapter() != null && cars.getAdapter().getCount() == 1);
        // The no-car placeholder is hidden once a car is shown.
        assertEquals(View.GONE, screen.findViewById(R.id.no_car).getVisibility());
        screen.findViewById(R.id.query_illegal).performClick();
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(QueryListActivity.class.getName(), list.getComponent().getClassName());
        // index is the position of the current car page, sent as the string "0", not as an int.
        assertEquals("0", list.getStringExtra("index"));
        // The IllegalList extra is the array's JSON text, so it parses back into the same car
        // entry.
        assertEquals("皖A12345", new org.json.JSONArray(list.getStringExtra("IllegalList")).getJSONObject(0).getString("licence"));
    }

    @Test
    public void aNewCarRunsForAYearAndIsRefusedWithoutItsPlate() throws Exception {
        ServicesPortal.start();
        AddNewCarActivity form = Robolectric.buildActivity(AddNewCarActivity.class,
                new Intent().putExtra("username", "13800000000").putExtra("type", "")).setup().get();
        // The expected text is built from the same yyyy-MM-dd format. The year is the first four
        // characters, which are incremented, and the month and day are kept unchanged.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        String nextYear = (Integer.parseInt(today.substring(0, 4)) + 1) + today.substring(4);
        assertEquals(today + "至" + nextYear, ((TextView) form.findViewById(R.id.time)).getText().toString());
        // The save button becomes visible only after the form's startup requests have completed.
        ServicesPortal.waitFor(() -> form.findViewById(R.id.save).getVisibility() == View.VISIBLE);
        form.findViewById(R.id.save).performClick();
        // Opened with an empty type and no plate, the save is refused with the plate prompt.
        assertEquals("请输入车牌号", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBannerEntryWithoutItsResourceIdOpensNothing() throws Exception {
        // A linkMode 2 entry whose bannerUrl is empty.
        ServicesPortal.start().answer("/publish/clt/resource/portal/v1/bannerList.jsp",
                "{\"result\":\"0\",\"appList\":[{\"appName\":\"违章须知\",\"linkMode\":2,\"bannerUrl\":\"\"}]}");
        IllegalQueryActivity screen = Robolectric.buildActivity(IllegalQueryActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.illegal_query);
        ServicesPortal.waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 0, 0);
        // The tap starts no activity at all.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aQuickSaveBindsTheCarWithTheTypeItWasOpenedWith() throws Exception {
        // The portal answers four paths in the order the form uses them. Traffic_queryTypeCars
        // gives name-to-code pairs, where 大型汽车 maps to 01. The VIP count is 2. Licence
        // verification returns the car, and the membership creation succeeds.
        ServicesPortal portal = ServicesPortal.start()
                .answer("/clt/Traffic_queryTypeCars.msp", "{\"retcode\":\"0\",\"retdata\":[{\"name\":\"大型汽车\",\"type\":\"01\"},"
                        + "{\"name\":\"小型汽车\",\"type\":\"02\"},{\"name\":\"挂车\",\"type\":\"15\"}]}")
                .answer("/clt/helifeVip_getVipPowerCount.msp", "{\"retcode\":\"0\",\"retdata\":2}")
                .answer("/clt/Traffic_verifyLicence.msp", "{\"retcode\":\"0\",\"retdata\":{\"licence\":\"皖A12345\",\"type\":\"01\","
                        + "\"frameNumber\":\"123456\",\"effDate\":\"2024-01-01\",\"expDate\":\"2025-01-01\"}}")
                .answer("/clt/Traffic_membershipCreate.msp", "{\"retcode\":\"0\"}");
        // The extras pre-fill the type name, plate and frame number, which lets vip_save act
        // without further input.
        AddNewCarActivity form = Robolectric.buildActivity(AddNewCarActivity.class, new Intent().putExtra("username", "13800000000")
                .putExtra("type", "大型汽车").putExtra("car_number", "A12345").putExtra("frame_number", "123456")).setup().get();
        TextView type = (TextView) form.findViewById(R.id.text_type);
        // Both conditions are needed: vip_save must be visible, and the type text must show the
        // name passed in, before the click can post the right code.
        ServicesPortal.waitFor(() -> form.findViewById(R.id.vip_save).getVisibility() == View.VISIBLE && "大型汽车".equals(type.getText().toString()));
        form.findViewById(R.id.vip_save).performClick();
        // The type name 大型汽车 from the extra is posted as its code 01, taken from the
        // Traffic_queryTypeCars list.
        assertEquals("01", portal.form("/clt/Traffic_membershipCreate.msp").get("type"));
        ServicesPortal.waitFor(form::isFinishing);
        // After a successful creation, the form finishes with AddNewCarActivity.resultCode set as
        // its result.
        assertEquals(AddNewCarActivity.resultCode, shadowOf(form).getResultCode());
    }
}
