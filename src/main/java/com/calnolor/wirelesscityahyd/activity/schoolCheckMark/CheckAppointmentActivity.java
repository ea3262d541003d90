/*
 * Lets the user book a notification for exam scores by admission number: it pre-fills the number,
 * loads a banner, checks the input and submits it with the stored username. The banner callback
 * fills the text fields, and `keyword` is later forwarded to the result screen. Every outcome of
 * the booking request, whether success, failure, error or exception, opens
 * AppointmentSuccessOrDefeatedActivity with the phone number, admission number and a result flag.
 */
package com.calnolor.wirelesscityahyd.activity.schoolCheckMark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 中考准考证号预约查询
 */
public class CheckAppointmentActivity extends Activity {

    private TextView markText;
    private Button billButton;
    private EditText etNumber;
    private SharedPreferences prefs;
    /**
     * Initial admission number, taken from the launching intent, or else from the number saved by
     * the last submit.
     */
    private String number;
    /**
     * Stored username, passed to the booking request as the phone number; it is an empty string
     * when nothing is stored.
     */
    private String username;
    private ImageView bannerImage;
    private String imageUrl;
    private String abstractText;
    private String contents;
    private String description;
    private String url;
    /**
     * Set only by the banner callback, so it stays null if a booking finishes before the banner
     * loads or if the banner request fails.
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_appointment);
        prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        number = getIntent().getStringExtra("number");
        // An intent extra takes priority, so a caller can override the saved number; an empty
        // extra counts the same as a missing one.
        if (TextUtils.isEmpty(number)) {
            number = prefs.getString("appointmentMarkNumber", "");
        }

        username = prefs.getString("username", "");
        markText = (TextView) findViewById(R.id.tv_mark_text);
        bannerImage = (ImageView) findViewById(R.id.iv_banner);

        etNumber = (EditText) findViewById(R.id.et_number);

        etNumber.setText(number);
        billButton = (Button) findViewById(R.id.bill_press);

        // The banner request runs in parallel with user input, so the submit button does not wait
        // for it.
        loadBanner();

        findViewById(R.id.back_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        billButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                // This shadows the `number` field and reads the live field text, trimmed, so edits
                // after pre-fill are what get submitted.
                String number = etNumber.getText().toString().trim();

                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(CheckAppointmentActivity.this, "准考证号不能为空", Toast.LENGTH_SHORT).show();
                } else if (number.length() < 12) {
                    Toast.makeText(CheckAppointmentActivity.this, "准考证号不能小于12位", Toast.LENGTH_SHORT).show();
                } else {
                    submitAppointment(username, number);
                }
            }
        });
    }

    /**
     * 获取Banner
     */
    private void loadBanner() {
        ExamQueryApi.getInstance(CheckAppointmentActivity.this).getBanner(new ApiCallback() {
            @Override
            public void onSuccess(org.json.JSONObject o) {
                try {
                    LogUtil.d("%s", "banner请求成功》》" + o.toString());
                    String result = o.optString("result");
                    // Any `result` other than "0" is ignored silently, leaving the
                    // placeholder-free banner and text unchanged.
                    if ("0".equals(result)) {
                        JSONArray jsonArray = o.optJSONArray("contents");
                        // If `contents` or `images` is missing, `optJSONArray` returns null and
                        // `length()` throws, which the catch below swallows, so earlier entries
                        // stay applied.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            org.json.JSONObject jsonObject = jsonArray.optJSONObject(i);
                            JSONArray jsonArray_inside = jsonObject.optJSONArray("images");
                            for (int j = 0; j < jsonArray_inside.length(); j++) {
                                org.json.JSONObject jsonObject_inside = jsonArray_inside.optJSONObject(j);
                                // Each image is loaded into the same ImageView, so with several
                                // images or entries the last one loaded is what remains shown.
                                imageUrl = jsonObject_inside.optString("imageUrl");
                                Glide.with(CheckAppointmentActivity.this).load(imageUrl).placeholder(R.drawable.cfxct).error(R.drawable.cfxct).into(bannerImage);
                            }
                            // These fields are overwritten per entry, so with two entries the
                            // second entry's `keyword` is the one later sent to the result screen.
                            abstractText = jsonObject.optString("abstract");
                            contents = jsonObject.optString("contents");
                            description = jsonObject.optString("description");
                            url = jsonObject.optString("url");
                            keyword = jsonObject.optString("keyword");
                            LogUtil.d("%s", "banner>imageUrl》》" + imageUrl);
                            // The text view shows the entry's `url` value parsed as HTML, not the
                            // `contents` or `description` values.
                            markText.setText(Html.fromHtml(url));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String message) {
                LogUtil.d("%s", "中考banner请求失败》》" + message);
                // Only `onFail` shows a network toast; `onError` below just logs.
                Toast.makeText(CheckAppointmentActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String e) {
                LogUtil.d("%s", "中考banner请求error》》" + e);
            }
        });
    }

    /**
     * 获取预约查询信息
     *
     * @param phoneNumber 手机号
     * @param number      准考证号
     */
    private void submitAppointment(final String phoneNumber, final String number) {
        // Both values are saved synchronously before the request is sent, so the next launch
        // pre-fills this number even if the booking fails.
        prefs.edit().putString("appointmentMarkPhoneNumber", phoneNumber).commit();
        prefs.edit().putString("appointmentMarkNumber", number).commit();
        ExamQueryApi.getInstance(CheckAppointmentActivity.this).orderScore(phoneNumber, number, new ApiCallback() {
            @Override
            public void onSuccess(org.json.JSONObject o) {
                try {
                    // Only a `retcode` of "0" counts as success; a missing code reads as an empty
                    // string and falls into the failure branch.
                    String retcode = o.optString("retcode");
                    String retmsg = o.optString("retmsg");
                    Intent intent = new Intent(CheckAppointmentActivity.this, AppointmentSuccessOrDefeatedActivity.class);
                    intent.putExtra("appointmentFinishText", keyword);
                    intent.putExtra("phoneNumber",phoneNumber);
                    intent.putExtra("number",number);
                    if ("0".equals(retcode)) {
                        if (TextUtils.isEmpty(retmsg)) {
                            // This default applies only when the server sends no message; a
                            // non-empty `retmsg` is passed through unchanged in either branch.
                            retmsg = "我们将在收到成绩第一时间通知您，<br>如不在此范围内将无法提供查询";
                        }
                        // The flag is sent as the string "true" or "false", not as a boolean
                        // extra.
                        intent.putExtra("isSuccess", "true");
                    } else {
                        if (TextUtils.isEmpty(retmsg)) {
                            retmsg = "您的预约查询提交失败，<br>请检查输入信息是否正确或稍后重试。";
                        }
                        intent.putExtra("isSuccess", "false");
                    }
                    intent.putExtra("retmsg", retmsg);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent(CheckAppointmentActivity.this, AppointmentSuccessOrDefeatedActivity.class);
                    intent.putExtra("appointmentFinishText", keyword);
                    intent.putExtra("retmsg", "您的预约查询提交失败，<br>请检查输入信息是否正确或稍后重试。");
                    intent.putExtra("isSuccess", "false");
                    intent.putExtra("phoneNumber",phoneNumber);
                    intent.putExtra("number",number);
                    startActivity(intent);
                }
            }

            @Override
            public void onFail(int code, String message) {
                // `onFail` and `onError` build the same failure intent and ignore the code and
                // message they receive.
                Intent intent = new Intent(CheckAppointmentActivity.this, AppointmentSuccessOrDefeatedActivity.class);
                intent.putExtra("appointmentFinishText", keyword);
                intent.putExtra("retmsg", "您的预约查询提交失败，<br>请检查输入信息是否正确或稍后重试。");
                intent.putExtra("isSuccess", "false");
                intent.putExtra("phoneNumber",phoneNumber);
                intent.putExtra("number",number);
                startActivity(intent);
            }

            @Override
            public void onError(String e) {
                Intent intent = new Intent(CheckAppointmentActivity.this, AppointmentSuccessOrDefeatedActivity.class);
                intent.putExtra("appointmentFinishText", keyword);
                intent.putExtra("retmsg", "您的预约查询提交失败，<br>请检查输入信息是否正确或稍后重试。");
                intent.putExtra("isSuccess", "false");
                intent.putExtra("phoneNumber",phoneNumber);
                intent.putExtra("number",number);
                startActivity(intent);
            }
        });
    }
}
