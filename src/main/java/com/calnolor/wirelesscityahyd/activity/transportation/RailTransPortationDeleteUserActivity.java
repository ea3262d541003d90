/*
 * Screen for cancelling the rail-transit account with an SMS verification code. onCreate finds the
 * views, requests the cancellation notice, registers an SMS receiver and then wires the clicks.
 * Tapping the timeout area asks the server to send a code and starts a 60-second countdown. An
 * incoming SMS that holds six digits is passed through the handler into the code field. The delete
 * button submits the code, and retcode "0" opens the main screen. Every request shows a progress
 * dialog that each callback dismisses, and onDestroy unregisters the receiver and drops pending
 * handler messages.
 */
package com.calnolor.wirelesscityahyd.activity.transportation;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.hebao.fadxBroadcastReceiver;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.TimeCount;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RailTransPortationDeleteUserActivity extends BaseActivity {

    private Context context;
    private RelativeLayout backLayout;
    private TextView deleteTipText;
    private TextView getSmsText;
    private EditText smsEditText;
    private LinearLayout timeoutLayout;
    private Button deleteButton;
    private TimeCount timeCount;
    private ImageView shareButton;

    private fadxBroadcastReceiver smsReceiver;
    private IntentFilter smsFilter;
    /**
     * Created while the activity is constructed, so it handles messages on the main looper.
     * Message what 2 carries the extracted code string.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    try {
                        String content = (String) msg.obj;
                        // The message can arrive after finish() has been called, so the field is
                        // left alone once the activity is finishing.
                        if (!isFinishing()) {
                            smsEditText.setText(content);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rail_trans_portation_delete_user);
        context = this;
        initViews();
        registerSmsReceiver();
        setClickListeners();
    }

    private void initViews() {
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        shareButton = (ImageView)findViewById(R.id.iv_share);
        deleteTipText = (TextView) findViewById(R.id.delete_tip_content);
        getSmsText = (TextView) findViewById(R.id.bus_get_sms);
        smsEditText = (EditText) findViewById(R.id.bus_sms);
        timeoutLayout = (LinearLayout) findViewById(R.id.ll_timeout);
        deleteButton = (Button) findViewById(R.id.mark_delete_user);
        // A countdown of 60000 ms that ticks every 1000 ms, bound to the code text and the resend
        // layout.
        timeCount = new TimeCount(60000L, 1000L);
        timeCount.setView(this, getSmsText, timeoutLayout);
    }

    private void registerSmsReceiver(){
        // The notice request is started here, before the receiver is registered. onCreate only
        // reaches it through this call.
        loadDeleteTips();

        // The receiver and filter are built once and reused if this method runs again.
        if (smsReceiver == null) {
            smsReceiver = new fadxBroadcastReceiver();
            smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // Maximum priority places this receiver as early as possible in the ordered
            // SMS_RECEIVED broadcast.
            smsFilter.setPriority(Integer.MAX_VALUE);
        }
        registerReceiver(smsReceiver, smsFilter);
        smsReceiver.setListener(new com.calnolor.wirelesscityahyd.activity.hebao.SmsListener() {
            @Override
            public void onSmsReceived(String message) {
                AppUtils.Trace("sms message received");
                if (RailTransPortationDeleteUserActivity.this.isFinishing()) {
                    // 页面已结束，不处理
                }else {
                    // 从短信中提取6位验证码
                    Pattern pattern = Pattern.compile("(\\d{6})");
                    // Takes the first run of six digits. For "code 482913, valid 5 min" the result
                    // is "482913". For "12345678" it is "123456", because the pattern has no
                    // boundaries.
                    Matcher matcher = pattern.matcher(message);
                    if (matcher.find()) {
                        String code = matcher.group(0);
                        // Hands the code to the handler as what 2, and the handler writes it into
                        // smsEditText.
                        Message msg = handler.obtainMessage(2, code);
                        handler.sendMessage(msg);
                        AppUtils.Trace("code received");
                    }
                }
            }
        });
    }

    private void setClickListeners(){
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs network; when offline only a toast is shown.
                if (!NetUtils.isNetAvailable(RailTransPortationDeleteUserActivity.this)) {
                    Toast.makeText(RailTransPortationDeleteUserActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent();
                    intent.setClass(RailTransPortationDeleteUserActivity.this, ShareSelectPopupWindow.class);
                    intent.putExtra("appInfo", "合肥地铁快捷通");
                    startActivity(intent);
                }
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        timeoutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request and the countdown start together, so the countdown runs even if
                // sending the SMS fails.
                requestSmsCode();
                timeCount.start();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String smsCode = smsEditText.getText().toString();
                // Only emptiness is checked here; the code's length and format go to the server
                // unvalidated.
                if (TextUtils.isEmpty(smsCode)) {
                    Toast.makeText(RailTransPortationDeleteUserActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                }else {
                    submitDeleteUser(smsCode);

                }
            }
        });
    }

    private void submitDeleteUser(final String smsCode){
        // The dialog is shown only while the activity is alive. Every callback path below
        // dismisses it.
        final Dialog dialog = DialogUtils.creatRequestDialog(context, "提交注销中...");
        if (!isFinishing()) {
            dialog.show();
        }

        SubwayApi.getInstance(this).relieveSubway(smsCode, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                dialog.dismiss();
                LogUtil.d("%s", "轨道交通注销用户》》" + result.toString());
                String msg = null;
                String code = null;
                try {
                    msg = result.optString("retmsg");
                    code = result.optString("retcode");
                    // Whatever retmsg the server returns is toasted, whether or not the
                    // cancellation succeeded.
                    Toast.makeText(RailTransPortationDeleteUserActivity.this, msg, Toast.LENGTH_SHORT).show();
                    // optString yields "" when retcode is absent, so a missing code counts as
                    // failure. On success MainActivity is started, but this activity is not
                    // finished.
                    if ("0".equals(code)) {
                        Intent intent = new Intent(RailTransPortationDeleteUserActivity.this, MainActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                // Failures and errors only close the dialog, and the user sees no message.
                dialog.dismiss();
            }

            @Override
            public void onError(String e) {
                dialog.dismiss();
            }
        });
    }

    private void requestSmsCode(){
        final Dialog dialog = DialogUtils.creatRequestDialog(context, "获取短信中...");
        if (!isFinishing()) {
            dialog.show();
        }

        SubwayApi.getInstance(this).sendSmsCode(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                dialog.dismiss();
                LogUtil.d("%s", "轨道交通短信用户》》" + result.toString());
                String msg = null;
                try {
                    // Only retmsg is read here; the result code of the send is not checked.
                    msg = result.optString("retmsg");
                    Toast.makeText(RailTransPortationDeleteUserActivity.this, msg, Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                dialog.dismiss();
            }

            @Override
            public void onError(String e) {
                dialog.dismiss();
            }
        });
    }

    private void loadDeleteTips(){
        final Dialog dialog = DialogUtils.creatRequestDialog(context, "加载中...");
        if (!isFinishing()) {
            dialog.show();
        }

        SubwayApi.getInstance(this).queryCancelNotice(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                dialog.dismiss();
                LogUtil.d("%s", "轨道交通提醒》》" + result.toString());
                String resultCode = null;
                try {
                    // This endpoint reports its status under "result", not under "retcode" as the
                    // other two do.
                    resultCode = result.optString("result");
                    if ("0".equals(resultCode)) {
                        // A missing contents array, or an empty one, makes the dereferences throw
                        // inside the try. The catch then leaves the tip text unchanged.
                        JSONObject content = result.optJSONArray("contents").optJSONObject(0);
                        String description = content.optString("description");
                        // The description is HTML markup, so it is rendered through Html.fromHtml
                        // rather than set as plain text.
                        deleteTipText.setText(Html.fromHtml(description));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.dismiss();
                }
            }

            @Override
            public void onFail(int code, String msg) {
                dialog.dismiss();
            }

            @Override
            public void onError(String e) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy () {
        super.onDestroy();
        // The receiver is non-null once onCreate has run, so this undoes the registration made in
        // registerSmsReceiver.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        if (handler != null) {
            // A null token removes every pending message and callback, so a late code message is
            // never delivered after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
