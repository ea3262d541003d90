package com.calnolor.wirelesscityahyd.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;
import com.calnolor.wirelesscityahyd.activity.setting.adressManage.AddAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Settings' forms: a new delivery address and the feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingFormsTest {

    @Test
    public void aNewAddressRefusesABadNameAndPhoneThenIsSaved() throws Exception {
        ServicesPortal portal = ServicesPortal.start().answer("/clt/addr_dealAddr.msp", "{\"retcode\":\"0\"}");
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent().putExtra("username", "13800000000").putExtra("id", "").putExtra("mode", "save")).setup().get();
        ((EditText) form.findViewById(R.id.name)).setText("张三#");
        form.findViewById(R.id.save).performClick();
        assertEquals("姓名不能包含非法字符", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.name)).setText("张三");
        ((EditText) form.findViewById(R.id.phone)).setText("12800000000");
        form.findViewById(R.id.save).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.phone)).setText("13800000000");
        shadowOf(form).setCurrentFocus(form.findViewById(R.id.name));
        form.findViewById(R.id.choose_diqu).performClick();
        android.app.Dialog picker = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.NumberPicker cities = (android.widget.NumberPicker) picker.findViewById(R.id.id_city);
        int hefei = cities.getValue();
        cities.setValue(1);
        shadowOf(cities).getOnValueChangeListener().onValueChange(cities, hefei, 1);
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("安徽省 芜湖市 镜湖区", ((TextView) form.findViewById(R.id.text_diqu)).getText().toString());
        ((EditText) form.findViewById(R.id.address_dizhi)).setText("徽州大道1号");
        form.findViewById(R.id.save).performClick();
        Map<String, String> sent = portal.form("/clt/addr_dealAddr.msp");
        assertEquals("徽州大道1号", sent.get("address"));
        assertEquals("芜湖市", sent.get("cityCode"));
        ServicesPortal.waitFor(form::isFinishing);
        assertEquals(101, org.robolectric.Shadows.shadowOf(form).getResultCode());
    }

    @Test
    public void emptyFeedbackIsRefusedAndWrittenFeedbackIsSent() throws Exception {
        ServicesPortal portal = ServicesPortal.start().answer("/clt/feedback_feedBack.msp", "{\"retcode\":\"0\"}");
        FeedBack feedback = Robolectric.buildActivity(FeedBack.class).setup().get();
        feedback.findViewById(R.id.press).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.feedback_main)).setText("公交查询很好用");
        feedback.findViewById(R.id.press).performClick();
        assertEquals("公交查询很好用", portal.form("/clt/feedback_feedBack.msp").get("content"));
    }
}
