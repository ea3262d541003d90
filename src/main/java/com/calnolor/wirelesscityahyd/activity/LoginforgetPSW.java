/*
 * Password-reset screen: the user types an 11-character phone number, requests an SMS code and
 * enters a new password twice, all through a custom KeyboardView instead of the system keyboard.
 * Tapping the get-code button calls checkPhoneNumber. On retcode "0", startCountdown requests the
 * code and runs a 60-second relabel loop that sets codeSent, which the phone-field watcher reads
 * to keep the button disabled. Submit is enabled only when both passwords have 6 characters, the
 * code is non-empty and the phone has 11 characters. press() then sends both passwords through
 * encrypt, and on success clears the stored login preferences and opens LoginActivity.
 */
package com.calnolor.wirelesscityahyd.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.keyboard.KeyboardView;
import com.calnolor.wirelesscityahyd.adapter.keyboard.KeyboardInputHandler;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.MyLifecycleHandler;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginforgetPSW extends BaseActivity {
    private Button submitButton;
    private RelativeLayout backLayout;
    private EditText phoneEditText,codeEditText,newPasswordEditText,repeatPasswordEditText;
    private TextView getCodeButton;
    private InputMethodManager inputMethodManager;

    private KeyboardView keyboardView;
    private KeyboardInputHandler keyboardHelper;
    private Activity activity;

    /**
     * Seconds left. startCountdown sets it to 60 and its runnable decrements it once per tick; the
     * tick that finds 0 restores the button.
     */
    private int countdown; // 倒计时时间
    /**
     * Set true on every countdown tick and false when the countdown ends. The phone watcher reads
     * it so editing the number cannot re-enable the button mid-countdown.
     */
    private boolean codeSent = false; // 标记倒计时是否进行中

    private SharedPreferences prefs;

    /**
     * Its UTF-8 bytes are subtracted from the password bytes in encrypt, so changing it changes
     * every encoded password sent to forgetPSW.
     */
    private static String salt = "PLACEHOLDER_SALT";

    /**
     * Lookup table for toHex: a nibble value 0–15 indexes its uppercase hex digit.
     */
    private static String hexChars = "0123456789ABCDEF";

    /**
     * 密码混淆
     * <p>
     * 将密码转为utf-8格式的byte数组，每位加上下标的值
     * <p>
     * salt的utf-8格式的byte数组每位减去下标的值，再从密码数组的对应位中减去，截止到位数最小的数组结束
     * <p>
     * 处理后的byte数组转为16进制字符串并输出
     *
     * @param password 原密码
     * @return 处理后密码
     */
    public static String encrypt(String password) {
        String result = null;
        try {
            // Byte arithmetic below wraps around: 127 + 1 becomes -128, which toHex prints as 80.
            byte[] b = password.getBytes("utf-8");
            byte[] s = salt.getBytes("utf-8");

            // 为原数组加上下标的值
            for (int j = 0; j < b.length; j++) {
                // Example: bytes {0x61, 0x62, 0x63} become {0x61, 0x63, 0x65}.
                b[j] += j;
            }

            // 减去salt的值
            for (int j = 0; j < s.length; j++) {
                s[j] -= j;
                // Only the first min(b.length, s.length) password bytes get a salt subtraction.
                // Extra password bytes keep just the index offset, and extra salt bytes are
                // adjusted but never used.
                if (j < b.length) {
                    b[j] -= s[j];
                }
            }

            result = toHex(b);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // This is null only if the UTF-8 charset lookup threw; press passes the value straight to
        // forgetPSW.
        return result;
    }

    private static String toHex(byte[] b) {   //字节数组转16进制字符串
        String r = "";
        for (int i = 0; i < b.length; i++) {
            // Example: byte -1 is 0xFF. Masking with 0xf0 gives 0xF0 and shifting gives 15 ('F'),
            // and the low nibble is also 15, so "FF" is appended. Masking keeps sign extension out
            // of the index, and each byte yields exactly two characters.
            r += String.valueOf(hexChars.charAt((b[i] & 0xf0) >> 4)) + String.valueOf(hexChars.charAt(b[i] & 0xf));
        }
        return r;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_forget_psw);

        activity = this;
        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        phoneEditText = findViewById(R.id.login_forget_number);
        codeEditText = findViewById(R.id.login_forget_yanzh_edit);
        newPasswordEditText = findViewById(R.id.login_forget_newpsw);
        repeatPasswordEditText = findViewById(R.id.login_forge_repeatpsw);

        getCodeButton = findViewById(R.id.login_forget_getyanzh);
        submitButton = findViewById(R.id.login_forget_press);
        backLayout = findViewById(R.id.back_login);

        // This is the same preferences file that press() overwrites after a successful reset.
        prefs = getSharedPreferences(
                "HshConfigData", Context.MODE_PRIVATE);

        // 复用键盘
        keyboardView = findViewById(R.id.keyboard_view);
        // One handler is shared by all four fields. Each touch listener repoints it with
        // setEditText before showing or refreshing the keyboard.
        keyboardHelper = new KeyboardInputHandler(activity, phoneEditText, keyboardView); // 保存实例
        keyboardHelper.disableSystemKeyboard(phoneEditText);
        keyboardHelper.disableSystemKeyboard(codeEditText);
        keyboardHelper.disableSystemKeyboard(newPasswordEditText);
        keyboardHelper.disableSystemKeyboard(repeatPasswordEditText);

        phoneEditText.setOnTouchListener(new View.OnTouchListener() {
            // Counts every MotionEvent this field receives; the keyboard is targeted only on even
            // counts (the 2nd, 4th and so on). The other three listeners keep their own counters.
            int i=0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                i++;
                if (i%2==0) {
                    keyboardHelper.setEditText(phoneEditText);
                    if (!keyboardView.isShowing()) {
                        // show and refreshData get false for the phone field, while the other
                        // three fields pass true.
                        keyboardView.show(false);
                    } else {
                        keyboardView.refreshData(false);
                    }
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it,
                // for example taking focus and placing the cursor.
                return false;
            }
        });
        codeEditText.setOnTouchListener(new View.OnTouchListener() {
            int i=0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                i++;
                if (i%2==0) {
                    keyboardHelper.setEditText(codeEditText);

                    if (!keyboardView.isShowing()) {
                        keyboardView.show(true);
                    } else {
                        keyboardView.refreshData(true);
                    }
                }
                return false;
            }
        });
        newPasswordEditText.setOnTouchListener(new View.OnTouchListener() {
            int i=0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                i++;
                if (i%2==0) {
                    keyboardHelper.setEditText(newPasswordEditText);

                    if (!keyboardView.isShowing()) {
                        keyboardView.show(true);
                    } else {
                        keyboardView.refreshData(true);
                    }
                }
                return false;
            }
        });
        repeatPasswordEditText.setOnTouchListener(new View.OnTouchListener() {
            int i=0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                i++;
                if (i%2==0) {
                    keyboardHelper.setEditText(repeatPasswordEditText);

                    if (!keyboardView.isShowing()) {
                        keyboardView.show(true);
                    } else {
                        keyboardView.refreshData(true);
                    }
                }
                return false;
            }
        });

        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Enables the button at exactly 11 characters and only while no countdown runs.
                // With 10 or 12 characters it stays gray and disabled.
                if (phoneEditText.getText().toString().length()==11 && !codeSent){
                    getCodeButton.setBackgroundResource(R.drawable.button_blue_bg);
                    getCodeButton.setEnabled(true);
                }else{
                    getCodeButton.setBackgroundResource(R.drawable.button_gray_bg);
                    getCodeButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This check accepts 11 or more characters, while the watcher enables the button
                // only at exactly 11.
                if (phoneEditText.getText().toString().length()>=11){
                    UserApi.getInstance(LoginforgetPSW.this).checkPhoneNumber(phoneEditText.getText().toString(), new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                // Only retcode "0" proceeds to startCountdown; any other value
                                // shows the server's retmsg.
                                if (response.getString("retcode").equals("0")){
                                    getCodeButton.setBackgroundResource(R.drawable.button_gray_bg);
                                    startCountdown();
                                    getCodeButton.setEnabled(false);
                                } else {
                                    Toast.makeText(LoginforgetPSW.this, response.getString("retmsg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // A failed or erroring check changes nothing, so the button stays enabled
                        // for another try.
                        @Override
                        public void onFail(int errorCode, String errorMessage) {

                        }

                        @Override
                        public void onError(String error) {

                        }
                    });
                }
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: phone, then passwords, then code. The first one that fails
                // shows its toast, and press() runs only when all pass.
                if (phoneEditText.getText().toString().length() !=11)
                Toast.makeText(LoginforgetPSW.this, "请输入正确的手机号", Toast.LENGTH_LONG).show();
                else {
                    if (repeatPasswordEditText.getText().toString().equals("")||newPasswordEditText.getText().toString().equals("")){
                        Toast.makeText(LoginforgetPSW.this, "请输入密码", Toast.LENGTH_LONG).show();
                    }else{
                        if (codeEditText.getText().toString().equals("")||newPasswordEditText.getText().toString().equals("")){
                            Toast.makeText(LoginforgetPSW.this, "请输入验证码", Toast.LENGTH_LONG).show();
                        }else {
                            press();
                        }
                    }
                }
            }
        });


        // The button's text changes when the countdown relabels it each second, so the submit
        // state is also re-evaluated on every tick, not just on password edits.
        getCodeButton.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: an 11-digit phone, code "1234", and passwords "123456" and "123456"
                // enable submit; a 5-character repeat password disables it. The two passwords are
                // not compared here; both go to forgetPSW.
                if (repeatPasswordEditText.getText().length()==6 && newPasswordEditText.getText().length()==6 && !codeEditText.getText().toString().equals("") && phoneEditText.getText().toString().length()==11){
                    submitButton.setBackgroundResource(R.drawable.button_blue_bg);
                    submitButton.setEnabled(true);
                }else {
                    submitButton.setBackgroundResource(R.drawable.button_gray_bg);
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        repeatPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same condition as the other watchers, rerun whenever the repeat password
                // changes.
                if (repeatPasswordEditText.getText().length()==6 && newPasswordEditText.getText().length()==6 && !codeEditText.getText().toString().equals("") && phoneEditText.getText().toString().length()==11){
                    submitButton.setBackgroundResource(R.drawable.button_blue_bg);
                    submitButton.setEnabled(true);
                }else {
                    submitButton.setBackgroundResource(R.drawable.button_gray_bg);
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        newPasswordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same condition again, rerun whenever the new password changes.
                if (repeatPasswordEditText.getText().length()==6 && newPasswordEditText.getText().length()==6 && !codeEditText.getText().toString().equals("") && phoneEditText.getText().toString().length()==11){
                    submitButton.setBackgroundResource(R.drawable.button_blue_bg);
                    submitButton.setEnabled(true);
                }else {
                    submitButton.setBackgroundResource(R.drawable.button_gray_bg);
                    submitButton.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    /**
     * 点击空白处隐藏键盘*/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so this runs for taps
        // outside the fields. It hides the system soft input, not keyboardView.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                //隐藏软键盘
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Trace: the first tick runs 1 s later, shows "60s…" and decrements. Ticks 1 to 60 show 60
        // down to 1, and the 61st tick, about 61 s after the start, finds 0 and restores the
        // button.
        countdown = 60; // 设置倒计时时间（秒）
        // A new Handler on each call; the runnable reposts itself to it every second until
        // countdown reaches 0.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countdown == 0) {
                    // Clearing codeSent lets the phone watcher enable the button again on the next
                    // edit.
                    codeSent = false;
                    getCodeButton.setBackgroundResource(R.drawable.button_blue_bg);
                    getCodeButton.setEnabled(true);
                    getCodeButton.setText("获取验证码");
                    // 重置按钮状态
                    handler.removeCallbacks(this);
                } else if (countdown > 0) {
                    codeSent = true;
                    getCodeButton.setText(countdown + "s后重新获取");
                    handler.postDelayed(this, 1000);
                    countdown--; // 每秒递减
                }
            }
        }, 1000);
        // The code request goes out immediately, before the first tick, and its outcome does not
        // affect the countdown.
        UserApi.getInstance(this).getLoginCode(phoneEditText.getText().toString(), "2", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Toast.makeText(LoginforgetPSW.this, "验证码发送成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                Toast.makeText(LoginforgetPSW.this, "验证码发送失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private void press() {
        // Both password fields are encoded with encrypt; a 6-character password made of ASCII
        // digits becomes a 12-character hex string.
        UserApi.getInstance(this).forgetPSW(phoneEditText.getText().toString(), codeEditText.getText().toString(),
                encrypt(newPasswordEditText.getText().toString()), encrypt(repeatPasswordEditText.getText().toString()), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    if (response.getString("retcode").equals("0")) {
                        Toast.makeText(LoginforgetPSW.this, "修改成功", Toast.LENGTH_LONG).show();
                        // Success logs the user out locally. These keys are overwritten with
                        // logged-out defaults, and commit writes them synchronously before
                        // LoginActivity starts.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("havelogin", "false");
                        editor.putString("username", "");
                        editor.putString("city", "合肥");
                        editor.putString("nickname", "");
                        editor.putString("channelId", "");
                        editor.putString("uuid", "");
                        editor.putString("jobcard", "0");
                        editor.putString("cityId", "2002151");
                        editor.commit();
                        Intent gotoMain = new Intent(LoginforgetPSW.this, LoginActivity.class);
                        startActivity(gotoMain);
                        finish();
                    } else
                        Toast.makeText(LoginforgetPSW.this, response.getString("retmsg"), Toast.LENGTH_LONG).show();

                } catch (JSONException e) {
                    e.printStackTrace();
                    // If retcode is missing, retmsg is tried as a fallback; if that is missing
                    // too, only the stack trace is printed.
                    try {
                        Toast.makeText(LoginforgetPSW.this, response.getString("retmsg"), Toast.LENGTH_LONG).show();
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            @Override
            public void onFail(int errorCode, String errorMessage) {
                Toast.makeText(LoginforgetPSW.this, "网络链接失败", Toast.LENGTH_LONG).show();
            }
            @Override
            public void onError(String error) {
            }
        });
    }

    /**
     * Created on the activity's thread. A message with what 4, posted by onPause, shows a toast
     * only if MyLifecycleHandler reports the app is not in the foreground when it arrives.
     */
    private  Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 4) {
                if (!MyLifecycleHandler.isApplicationInForeground())
                Toast.makeText(LoginforgetPSW.this, "和生活进入后台运行", Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // 设置一个Msg
        Message msg = new Message();
        msg.what = 4;
        // 延迟检查应用是否已进入后台
        handler.sendMessageDelayed(msg, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending what-4 message so it cannot show a toast against this destroyed
        // activity.
        handler.removeCallbacksAndMessages(null);
    }
}
