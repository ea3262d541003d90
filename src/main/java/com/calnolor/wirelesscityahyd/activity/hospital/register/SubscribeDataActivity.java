/*
 * Shows the details of one booked registration and lets the user cancel it. onCreate binds the
 * views and fills them from the RegisterDataBean passed in the Intent. The card number and phone
 * are masked, and sex is shown as a placeholder. cancelRegiter opens a modal confirm dialog whose
 * message links to the booking rules. Confirming sends a cancellation for the record's userId and
 * orderId; on success the activity returns result code 100 and closes.
 */
package com.calnolor.wirelesscityahyd.activity.hospital.register;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.hospital.HospitalListActivity;
import com.calnolor.wirelesscityahyd.activity.hospital.MoreServerAgreement;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import org.json.JSONObject;

public class SubscribeDataActivity extends BaseActivity {

    private LinearLayout backLayout;

    private TextView hospitalNameView;
    private TextView hosdeptNameView;
    private TextView departmentNameView;
    private TextView timeView;
    private TextView moneyView;
    private TextView patientNameView;
    private TextView cardNoView;
    private TextView sexView;
    private TextView phoneView;
    private Context context;
    private RegisterDataBean registerData;
    private Dialog cancelDialog;

    private String placeholderCode = "2234";

    private boolean cancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_data);
        context = this;

        initViews();
        bindData();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.back_layout);

        hospitalNameView = (TextView) findViewById(R.id.hospital_name);
        hosdeptNameView = (TextView) findViewById(R.id.hosdept_name);
        departmentNameView = (TextView) findViewById(R.id.department_name);
        timeView = (TextView) findViewById(R.id.time);
        moneyView = (TextView) findViewById(R.id.money);
        patientNameView = (TextView) findViewById(R.id.patient_name);
        cardNoView = (TextView) findViewById(R.id.patiant_CardNo);
        sexView = (TextView) findViewById(R.id.tv_sex);
        phoneView = (TextView) findViewById(R.id.tv_phone_number);
    }

    private void bindData() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without this extra every field keeps its layout default and no masking runs.
        registerData = (RegisterDataBean) getIntent().getSerializableExtra("RegisterDataBean");
        if (registerData != null) {
            hospitalNameView.setText(registerData.hospitalName);
            hosdeptNameView.setText(registerData.hosdeptName);
            departmentNameView.setText(registerData.doctorName);
            // timeid is shown as raw text after two tab characters.
            timeView.setText(registerData.registerDate + "\t\t" + registerData.timeid);
            // numberprice is divided by 100 as a float with no fixed decimals, so 1250 shows as
            // ￥12.5.
            float price = registerData.numberprice * 1.0f / 100;
            moneyView.setText("\uffe5" + price);
            patientNameView.setText(registerData.patientName);

            // 性别变成占位符
            sexView.setText("**");

            // 身份证、手机号脱敏
            maskPersonalInfo(registerData);

        }
    }

    /**
     * 身份证、手机号脱敏
     */
    public void maskPersonalInfo(RegisterDataBean registerData) {
        String patiantCardNo = registerData.patiantCardNo;
        // An empty card number shows twelve asterisks, and one shorter than 9 characters is shown
        // in full. From 9 characters on, only the first 4 and the last 4 remain, so an
        // 18-character number displays as 4 characters, seven asterisks and 4 characters.
        if (TextUtils.isEmpty(patiantCardNo)) {
            cardNoView.setText("************");
        } else if (patiantCardNo.length() < 9) {
            cardNoView.setText(patiantCardNo);
        } else {
            String substringPatiantCardNo = patiantCardNo.substring(0, 4);
            String endPatiantCardNo = patiantCardNo.substring(patiantCardNo.length() - 4, patiantCardNo.length());
            cardNoView.setText(substringPatiantCardNo + "*******" + endPatiantCardNo);
        }

        String patiantTel = registerData.patiantTel;
        // Phones follow the same pattern with 3 characters kept at each end. An empty phone gives
        // five asterisks, one under 7 characters is shown unmasked, and an 11-digit number becomes
        // 3 digits, four asterisks and 3 digits.
        if (TextUtils.isEmpty(patiantTel)) {
            phoneView.setText("*****");
        } else if (patiantTel.length() < 7) {
            phoneView.setText(patiantTel);
        } else {
            String substringPatiantTel = patiantTel.substring(0, 3);
            String endPatiantTel = patiantTel.substring(patiantTel.length() - 3, patiantTel.length());
            phoneView.setText(substringPatiantTel + "****" + endPatiantTel);
        }
    }

    public void cancelRegiter(View view) {
        // 显示提示对话框
        cancelDialog = new Dialog(context, R.style.DialogConfrim);
        cancelDialog.setContentView(R.layout.dialog_yesno_resgist);
        cancelDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Outside touches are disabled and the key listener consumes back, so only the two buttons
        // can close the dialog.
        cancelDialog.setCanceledOnTouchOutside(false);
        cancelDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        TextView messageLabel = (TextView) cancelDialog.findViewById(R.id.dialog_message_label);
        SpannableString spannableString = new SpannableString("【预约挂号用户规则】");
        // The span covers the whole bracketed text; the INCLUSIVE_EXCLUSIVE flag only matters if
        // text is later inserted at its edges.
        spannableString.setSpan(new AgreementSpan("【预约挂号用户规则】", this), 0, "【预约挂号用户规则】".length(),
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        messageLabel.setText("过多的取消预约可能会导致你在一段时间内无法再次预约挂号，可点击");
        messageLabel.append(spannableString);
        messageLabel.append("查看详情");
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        messageLabel.setMovementMethod(LinkMovementMethod.getInstance());

        Button confirmButton = (Button) cancelDialog.findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 给服务器取消预约后台，取消orderId的预约
                HospitalOrderService.getInstance(SubscribeDataActivity.this.context).cancelOrder(registerData.userId, registerData.orderId, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        AppUtils.Trace("$$$log===" + json);
                        String tipString;
                        // Only retcode "0" counts as cancelled, and the toast after this branch
                        // appears in both cases, even while the activity finishes.
                        if ("0".equals(json.optString("retcode"))) {
                            tipString = "取消订单成功！";
                            cancelled = true;

                            Intent intent = new Intent(context, HospitalListActivity.class);
                            // Result code 100 tells the caller that the order was cancelled; the
                            // Intent carries no extras.
                            setResult(100, intent);   //进行传值
                            finish();
                        } else {
                            tipString = "业务繁忙，请稍后重试！";
                        }
                        Toast.makeText(context, tipString, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        String tipString = "业务繁忙，请稍后重试！";
                        Toast.makeText(context, tipString, Toast.LENGTH_SHORT).show();
                    }

                    // Errors produce no message, unlike onFail, which shows the busy toast.
                    @Override
                    public void onError(String message) {
                    }
                });
                // The dialog closes as soon as the request is sent, without waiting for the reply.
                cancelDialog.dismiss();
            }
        });

        Button cancelButton = (Button) cancelDialog.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDialog.dismiss();
            }
        });

        if (!isFinishing()) {
            cancelDialog.show();
        }
    }

    public class AgreementSpan extends ClickableSpan {
        String linkText;
        Context context;

        public AgreementSpan(String linkText, Context context) {
            this.linkText = linkText;
            this.context = context;
        }

        /**
         * 使文字不带下划线
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // Because super is not called, ClickableSpan's default underline and link colour are
            // skipped, and only the blue text colour applies.
            ds.setColor(Color.BLUE);// 设置颜色
        }

        /**
         * 实现点击事件跳转
         */
        @Override
        public void onClick(View widget) {
            // 用户点击文字后的动作
            Intent intent = new Intent(SubscribeDataActivity.this, MoreServerAgreement.class);
            // Starts the agreement screen through the enclosing activity; the span's own context
            // field is not used for this.
            startActivity(intent);
        }
    }

}
