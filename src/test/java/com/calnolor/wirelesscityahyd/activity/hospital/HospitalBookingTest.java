package com.calnolor.wirelesscityahyd.activity.hospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Hospital booking, opened as the patient list opens the new-patient form. */
@RunWith(RobolectricTestRunner.class)
public class HospitalBookingTest {

    @Test
    public void newPatientFormRefusesAMissingNameAShortIdAndAShortPhoneThenSendsIt() throws Exception {
        ServicesPortal portal = ServicesPortal.start().answer("/clt/hospital_addMember.msp", "{\"retcode\":\"0\"}");
        AddPatientVisits form = Robolectric.buildActivity(AddPatientVisits.class,
                new Intent().putExtra("username", "13800000000")).setup().get();
        form.findViewById(R.id.save).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.name)).setText("张三");
        ((EditText) form.findViewById(R.id.cardNumber)).setText("34010219900101123");
        form.findViewById(R.id.save).performClick();
        assertEquals("请输入18位正确身份证号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.cardNumber)).setText("340102199001011234");
        ((EditText) form.findViewById(R.id.phone)).setText("1380000000");
        form.findViewById(R.id.save).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.phone)).setText("13800000000");
        form.findViewById(R.id.save).performClick();
        Map<String, String> sent = portal.form("/clt/hospital_addMember.msp");
        assertEquals("张三", sent.get("patitentName"));
        assertEquals("340102199001011234", sent.get("cardNo"));
        ServicesPortal.waitFor(() -> form.isFinishing());
        assertEquals(ChoosePatientVisits.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theCitysHospitalsAreListedAndOneOpensItsDepartments() throws Exception {
        ServicesPortal portal = ServicesPortal.start().answer("/clt/hospital_getHospitalList.msp", "{\"retcode\":0,\"retdata\":{\"list\":["
                + "{\"hospitalId\":\"h1\",\"hospitalName\":\"省立医院\"},{\"hospitalId\":\"h2\",\"hospitalName\":\"第一人民医院\"}]}}");
        HospitalListActivity hospitals = Robolectric.buildActivity(HospitalListActivity.class).setup().get();
        assertEquals("1", portal.form("/clt/hospital_getHospitalList.msp").get("hospital.pageIndex"));
        android.widget.ListView list = (android.widget.ListView) hospitals.findViewById(R.id.main_page).getRootView().findViewById(R.id.lv_hospital);
        ServicesPortal.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.performItemClick(list.getAdapter().getView(1 + list.getHeaderViewsCount(), null, list), 1 + list.getHeaderViewsCount(), 1);
        Intent departments = shadowOf(hospitals).getNextStartedActivity();
        assertEquals(DepartmentListActivity.class.getName(), departments.getComponent().getClassName());
        assertEquals("h2", departments.getStringExtra("HospitalID"));
    }
}
