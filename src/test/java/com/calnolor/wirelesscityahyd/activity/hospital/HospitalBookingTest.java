/*
 * Drives the hospital booking screens in Robolectric against ServicesPortal, which answers each
 * request path with canned JSON and lets the test read the fields a screen posted. The tests cover
 * the new-patient form's checks, the hospital list, a doctor's schedule and number pick, and the
 * order submit with a stored or a default patient. They also cover the more-services order at full
 * and discounted price, and the city picker when a location has no address. Screens share state
 * through ScheduleListActivity's static numberSn and commendTime and through HshConfigData, so
 * tests that start mid-flow set those directly. stopPortal ends the portal after every test.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Hospital booking, opened as the patient list opens the new-patient form. */
@RunWith(RobolectricTestRunner.class)
public class HospitalBookingTest {

    /**
     * Runs after each test, so no answer from one test is left for the next.
     */
    @After
    public void stopPortal() {
        ServicesPortal.stop();
    }

    @Test
    public void newPatientFormRefusesAMissingNameAShortIdAndAShortPhoneThenSendsIt() throws Exception {
        // Only the add-member call is answered, with retcode 0.
        ServicesPortal portal = ServicesPortal.start().answer("/clt/hospital_addMember.msp", "{\"retcode\":\"0\"}");
        AddPatientVisits form = Robolectric.buildActivity(AddPatientVisits.class,
                new Intent().putExtra("username", "13800000000")).setup().get();
        // Each save is pressed with one more field put right, so each toast tests the next check
        // in turn: name, then ID, then phone.
        form.findViewById(R.id.save).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.name)).setText("张三");
        ((EditText) form.findViewById(R.id.cardNumber)).setText("34010219900101123");
        // The ID has 17 digits, one short of the 18 the message asks for.
        form.findViewById(R.id.save).performClick();
        assertEquals("请输入18位正确身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.cardNumber)).setText("340102199001011234");
        ((EditText) form.findViewById(R.id.phone)).setText("1380000000");
        // The ID now has 18 digits but the phone only 10, so the phone check refuses the save.
        form.findViewById(R.id.save).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.phone)).setText("13800000000");
        // With an 11-digit phone the member is sent; the name goes out under the field name
        // patitentName as it stands.
        form.findViewById(R.id.save).performClick();
        Map<String, String> sent = portal.form("/clt/hospital_addMember.msp");
        assertEquals("张三", sent.get("patitentName"));
        assertEquals("340102199001011234", sent.get("cardNo"));
        // On retcode 0 the form finishes and starts ChoosePatientVisits; the reply is
        // asynchronous, so the test waits for finishing first.
        ServicesPortal.waitFor(() -> form.isFinishing());
        assertEquals(ChoosePatientVisits.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCitysHospitalsAreListedAndOneOpensItsDepartments() throws Exception {
        // Two hospitals, h1 then h2, in one page of results.
        ServicesPortal portal = ServicesPortal.start().answer("/clt/hospital_getHospitalList.msp", "{\"retcode\":0,\"retdata\":{\"list\":["
                + "{\"hospitalId\":\"h1\",\"hospitalName\":\"省立医院\"},{\"hospitalId\":\"h2\",\"hospitalName\":\"第一人民医院\"}]}}");
        HospitalListActivity hospitals = Robolectric.buildActivity(HospitalListActivity.class).setup().get();
        // The first list request asks for page 1.
        assertEquals("1", portal.form("/clt/hospital_getHospitalList.msp").get("hospital.pageIndex"));
        // lv_hospital is looked up from the root view that holds main_page.
        android.widget.ListView list = (android.widget.ListView) hospitals.findViewById(R.id.main_page).getRootView().findViewById(R.id.lv_hospital);
        ServicesPortal.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        // Measuring and laying out gives the list a size before an item click is dispatched to it.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // Data position 1 is the second hospital; header views come first in a ListView, so their
        // count is added, and h2 must reach DepartmentListActivity as HospitalID.
        list.performItemClick(list.getAdapter().getView(1 + list.getHeaderViewsCount(), null, list), 1 + list.getHeaderViewsCount(), 1);
        Intent departments = shadowOf(hospitals).getNextStartedActivity();
        assertEquals(DepartmentListActivity.class.getName(), departments.getComponent().getClassName());
        assertEquals("h2", departments.getStringExtra("HospitalID"));
    }

    @Test
    public void aDoctorsScheduleShowsPricesInYuanAndBookingASlotPicksItsNumberForTheOrder() throws Exception {
        // Two slots on one day, both priced 2550: timeId 1 has numberStatus 1 and is open, timeId
        // 2 has numberStatus 0 and is full.
        ServicesPortal portal = ServicesPortal.start()
                .answer("/clt/hospital_ghtArrangeWater.msp", "{\"retcode\":0,\"retdata\":{\"list\":["
                        + "{\"registerDate\":\"2024-05-01\",\"timeId\":1,\"typeName\":\"专家号\",\"specialPrice\":2550,"
                        + "\"numberStatus\":1,\"arrangeStatus\":1,\"modeId\":\"0\",\"arrangeID\":\"a1\"},"
                        + "{\"registerDate\":\"2024-05-01\",\"timeId\":2,\"typeName\":\"专家号\",\"specialPrice\":2550,"
                        + "\"numberStatus\":0,\"arrangeStatus\":1,\"modeId\":\"0\",\"arrangeID\":\"a2\"}]}}")
                .answer("/clt/hospital_queryNumbers.msp", "{\"retcode\":0,\"retdata\":{\"list\":["
                        + "{\"numberSN\":\"7\",\"store\":\"\",\"commendTime\":\"08:30\",\"commendScope\":\"\"}]}}");
        ScheduleListActivity schedule = Robolectric.buildActivity(ScheduleListActivity.class, new Intent()
                .putExtra("HospitalID", "h1").putExtra("DepartmentID", "d1").putExtra("DoctorSn", "s1")).setup().get();
        // The schedule request sends the doctor as hospital.doctorSn.
        assertEquals("s1", portal.form("/clt/hospital_ghtArrangeWater.msp").get("hospital.doctorSn"));
        android.widget.ListView list = (android.widget.ListView) schedule.findViewById(R.id.lv_schedule);
        ServicesPortal.waitFor(() -> list.getAdapter().getCount() == 2);
        android.view.View open = list.getAdapter().getView(0, null, list);
        android.view.View full = list.getAdapter().getView(1, null, list);
        // The date text carries the weekday and, for timeId 1, 上午.
        assertEquals("2024-05-01  星期三  上午", ((android.widget.TextView) open.findViewById(R.id.schedule_date)).getText().toString());
        // specialPrice is in fen: 2550 / 100 = 25.50元.
        assertEquals("专家号  25.50元", ((android.widget.TextView) open.findViewById(R.id.type_name)).getText().toString());
        // The full slot's register button is disabled.
        assertEquals(false, full.findViewById(R.id.btn_register).isEnabled());
        // Booking the open slot asks for numbers with its arrangeID a1 and shows them in a popup.
        open.findViewById(R.id.btn_register).performClick();
        assertEquals("a1", portal.form("/clt/hospital_queryNumbers.msp").get("hospital.arrangeID"));
        ServicesPortal.waitFor(() -> shadowOf(schedule.getApplication()).getLatestPopupWindow() != null);
        // The number list is the second child of the popup's content view.
        android.widget.ListView numbers = (android.widget.ListView) ((android.view.ViewGroup) shadowOf(schedule.getApplication())
                .getLatestPopupWindow().getContentView()).getChildAt(1);
        numbers.performItemClick(null, 0, 0);
        // Picking number 7 stores its number and time in ScheduleListActivity's static fields, the
        // same fields the next test sets before opening the order screen.
        assertEquals("7", ScheduleListActivity.numberSn);
        assertEquals("08:30", ScheduleListActivity.commendTime);
        assertEquals(RegisterInfoCommitActivity.class.getName(), shadowOf(schedule).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOrderNeedsAPatientThenGoesOutWithTheChosenNumberAndItsResultIsShown() throws Exception {
        ServicesPortal portal = ServicesPortal.start().answer("/clt/hospital_regOrderForOpen.msp", "{\"retcode\":\"0\"}");
        // Sets the number and time as a pick on the schedule would leave them.
        ScheduleListActivity.numberSn = "7";
        ScheduleListActivity.commendTime = "08:30";
        org.robolectric.android.controller.ActivityController<RegisterInfoCommitActivity> screen = Robolectric.buildActivity(RegisterInfoCommitActivity.class).setup();
        RegisterInfoCommitActivity order = screen.get();
        // null is passed as the View; no patient is stored yet, so submit gives the toast 请选择就诊人.
        order.submit(null);
        assertEquals("请选择就诊人", ShadowToast.getTextOfLatestToast());

        // Stores a patient in HshConfigData; the pause and resume then bring the screen back
        // before the second submit.
        order.getSharedPreferences("HshConfigData", 0).edit().putString("patientName", "张三").putString("patientTel", "13800000000")
                .putString("patientCardNo", "340104199001011234").putString("membSex", "1").commit();
        screen.pause().resume();
        order.submit(null);
        // The order goes out with the stored name and the number 7 set above.
        Map<String, String> form = portal.form("/clt/hospital_regOrderForOpen.msp");
        assertEquals("张三", form.get("regOrder.patientName"));
        assertEquals("7", form.get("regOrder.numberSn"));
        // The reply is asynchronous; retcode 0 opens HosRegistResult with flag 0.
        ServicesPortal.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent result = shadowOf(order).getNextStartedActivity();
        assertEquals(HosRegistResult.class.getName(), result.getComponent().getClassName());
        assertEquals("0", result.getStringExtra("flag"));
    }

    @Test
    public void aMoreServicesProductIsOrderedAtItsPriceThroughTheCheckout() throws Exception {
        // expiryDay 6 is shown in the order list as 订单有效期：6个月.
        ServicesPortal portal = ServicesPortal.start().answer("/publish/clt/resource/portal/v1/content.jsp",
                "{\"result\":\"0\",\"content\":{\"name\":\"陪诊服务\",\"expiryDate\":\"2024-12-31\",\"expiryDay\":\"6\","
                        + "\"productPrice\":\"30\",\"content\":[]}}");
        MoreServerOrder order = Robolectric.buildActivity(MoreServerOrder.class,
                new Intent().putExtra("contId", "c9").putExtra("url", "")).setup().get();
        // The content id is sent as field c.
        assertEquals("c9", portal.form("/publish/clt/resource/portal/v1/content.jsp").get("c"));
        android.widget.TextView title = (android.widget.TextView) order.findViewById(R.id.title_label);
        ServicesPortal.waitFor(() -> "陪诊服务".equals(title.getText().toString()));
        // Confirm starts the checkout with appId appointNum and the full price 30 as payMoney.
        order.findViewById(R.id.billconfirm_press).performClick();
        Intent checkout = shadowOf(order).getNextStartedActivity();
        assertEquals("appointNum", checkout.getStringExtra("appId"));
        assertEquals("30", checkout.getStringExtra("payMoney"));
        // Index 1 of orderList holds the validity line.
        assertEquals("订单有效期：6个月", checkout.getStringArrayListExtra("orderList").get(1));
    }

    @Test
    public void theDefaultPatientsSexGoesOutWithTheOrder() throws Exception {
        // The default-member answer carries membSex 2.
        ServicesPortal portal = ServicesPortal.start().answer("/clt/hospital_regOrderForOpen.msp", "{\"retcode\":\"0\"}")
                .answer("/clt/hospital_getDefMember.msp", "{\"retcode\":\"0\",\"retdata\":{\"list\":[{\"membName\":\"李四\","
                        + "\"phoneNo\":\"13900000000\",\"cardNo\":\"340104199001011234\",\"membId\":\"m1\",\"membSex\":\"2\"}]}}");
        RegisterInfoCommitActivity order = Robolectric.buildActivity(RegisterInfoCommitActivity.class).setup().get();
        android.widget.TextView patient = (android.widget.TextView) order.findViewById(R.id.patient_name);
        // The name showing means the default member was loaded before submit.
        ServicesPortal.waitFor(() -> "李四".equals(patient.getText().toString()));
        order.submit(null);
        // The sex goes out as regOrder.sex, unchanged from membSex.
        assertEquals("2", portal.form("/clt/hospital_regOrderForOpen.msp").get("regOrder.sex"));
    }

    @Test
    public void aMoreServicesProductIsPaidAtItsDiscountedAmount() throws Exception {
        // appDiscount 90 scales the price: 30 × 90 / 100 = 27, shown as ￥27.00元.
        ServicesPortal.start().answer("/publish/clt/resource/portal/v1/content.jsp",
                "{\"result\":\"0\",\"content\":{\"name\":\"陪诊服务\",\"expiryDate\":\"2024-12-31\",\"expiryDay\":\"\","
                        + "\"productPrice\":\"30\",\"content\":[]}}")
                .answer("/publish/clt/resource/portal/v1/appDiscount.jsp",
                        "{\"result\":0,\"content\":[{\"selectType\":\"1\",\"appDiscount\":\"90\"}]}");
        MoreServerOrder order = Robolectric.buildActivity(MoreServerOrder.class,
                new Intent().putExtra("contId", "c9").putExtra("url", "")).setup().get();
        android.widget.TextView pay = (android.widget.TextView) order.findViewById(R.id.payMoney);
        ServicesPortal.waitFor(() -> "￥27.00元".equals(pay.getText().toString()));
        order.findViewById(R.id.billconfirm_press).performClick();
        // The checkout gets the discounted amount to two places, 27.00.
        assertEquals("27.00", shadowOf(order).getNextStartedActivity().getStringExtra("payMoney"));
    }

    @Test
    public void theCityPickerAsksForAManualChoiceWhenAFixHasNoCity() throws Exception {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Grants both location permissions and enables the network provider so the screen can get
        // a position.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        android.location.LocationManager locations = (android.location.LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        android.location.Location here = new android.location.Location(android.location.LocationManager.NETWORK_PROVIDER);
        here.setLatitude(31.86);
        here.setLongitude(117.28);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER, true);
        // Hands the position to the location manager as a network reading.
        shadowOf(locations).simulateLocation(here);
        // a fix, but no address for it
        Robolectric.buildActivity(HosCityActivity.class, new Intent().putExtra("city", "合肥")).setup();
        // curCityView is a static field of HosCityActivity, so the test reads it without holding
        // the activity; the text must end as the manual-choice prompt.
        ServicesPortal.waitFor(() -> "未能获取到您的位置,请手动选择城市".equals(HosCityActivity.curCityView.getText().toString()));
        assertEquals("未能获取到您的位置,请手动选择城市", HosCityActivity.curCityView.getText().toString());
    }
}
