/*
 * Runs the smart-lock keypad. Digit keys build a password in a read-only field, and the open key
 * checks it and asks SmartGatewayApi to open the device named by the deviceId extra. The reply
 * switches the screen between a success panel and a failure tip, and resetHandler restores the
 * prompt a few seconds after each attempt. A shared touch listener recolors keys while they are
 * pressed, and CursorToEndWatcher keeps the cursor after the last digit as the keys rewrite the
 * field.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import org.json.JSONObject;

/**
 * 智能门锁
 */
public class SmartLockActivity extends SmartHomeBaseActivity {
    private RelativeLayout backLayout;
    private TextView zeroButton, oneButton, twoButton, threeButton, fourButton,
            fiveButton, sixButton, sevenButton, eightButton, nineButton;
    private EditText passwordInput;
    private TextView openLockButton;
    private TextView deleteButton;
    private LinearLayout successLayout;

    private TextView lockTipText;
    private LinearLayout moreLayout;
    private String deviceId;

    /**
     * Any message restores the prompt: the tip is shown, the success panel hidden and the field
     * emptied. openLock queues it 5 s after success and 3 s after failure.
     */
    private Handler resetHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            lockTipText.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
            lockTipText.setText("请输入六位密码");
            passwordInput.setText("");
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_lock;
    }

    @Override
    public void initViews() {
        passwordInput = (EditText) findViewById(R.id.input_pws);
        // Disabled so the soft keyboard cannot edit it; all input goes through the keypad via
        // setText.
        passwordInput.setEnabled(false);
        zeroButton = (TextView) findViewById(R.id.btn_0);
        oneButton = (TextView) findViewById(R.id.btn_1);
        twoButton = (TextView) findViewById(R.id.btn_2);
        threeButton = (TextView) findViewById(R.id.btn_3);
        fourButton = (TextView) findViewById(R.id.btn_4);
        fiveButton = (TextView) findViewById(R.id.btn_5);
        sixButton = (TextView) findViewById(R.id.btn_6);
        sevenButton = (TextView) findViewById(R.id.btn_7);
        eightButton = (TextView) findViewById(R.id.btn_8);
        nineButton = (TextView) findViewById(R.id.btn_9);
        openLockButton = (TextView) findViewById(R.id.btn_open_lock);
        deleteButton = (TextView) findViewById(R.id.btn_delete);
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        successLayout = (LinearLayout) findViewById(R.id.success_open);
        lockTipText = (TextView) findView(R.id.tv_lock_tip);
        moreLayout = (LinearLayout) findView(R.id.lock_more);
    }

    @Override
    protected void initData() {
        deviceId = getIntent().getStringExtra("deviceId");
        // Every keypad edit replaces the whole text, so this watcher moves the cursor back to the
        // end each time.
        passwordInput.addTextChangedListener(new CursorToEndWatcher(passwordInput, null));
        TextView[] tv = new TextView[10];
        for (int i = 0; i < 10; i++) {
            // Looks up btn_0 to btn_9 by name, reaching the same views as the digit fields above,
            // and gives each the shared click and touch listeners.
            String name = String.format("btn_%d", Integer.valueOf(i));
            int id = getResources().getIdentifier(name, "id", getPackageName());
            tv[i] = ((TextView) findViewById(id));
            tv[i].setOnClickListener(clickListener);
            tv[i].setOnTouchListener(touchListener);
        }
    }

    @Override
    protected void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        deleteButton.setOnClickListener(clickListener);
        openLockButton.setOnClickListener(clickListener);
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,SmartDeviceMoreActivity.class);
                intent.putExtra("deviceId",deviceId);
                startActivity(intent);
            }
        });
        openLockButton.setOnTouchListener(touchListener);
        deleteButton.setOnTouchListener(touchListener);
    }

    /**
     * Last view touched; set on every touch event before its colors change.
     */
    private TextView pressedButton = null;
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            pressedButton = (TextView) view;
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressedButton.setTextColor(Color.parseColor("#1497ea"));
                    pressedButton.setBackgroundResource(R.drawable.bg_smart_black);
                    break;
                case MotionEvent.ACTION_UP:
                    pressedButton.setTextColor(Color.parseColor("#a8a8a8"));
                    pressedButton.setBackgroundResource(R.color.transparent_web);
                    break;
                default:
                    break;
            }
            // Returning false leaves the event unconsumed, so the click listener still fires after
            // the highlight.
            return false;
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_1 || id == R.id.btn_2 || id == R.id.btn_3
                    || id == R.id.btn_4 || id == R.id.btn_5
                    || id == R.id.btn_6 || id == R.id.btn_7
                    || id == R.id.btn_8 || id == R.id.btn_9 || id == R.id.btn_0) {
                // Appends the key's label to the current text, e.g. "12" plus "3" gives "123". No
                // upper length limit is applied.
                String numString = ((TextView) view).getText().toString();
                if (numString == null) {
                    passwordInput.setText(numString);
                } else {
                    if (numString != null) {
                        String current = passwordInput.getText().toString();
                        String tempString = (current + numString);
                        passwordInput.setText(tempString);
                    }
                }
            } else if (id == R.id.btn_open_lock) {
                String pwd = passwordInput.getText().toString();
                if (TextUtils.isEmpty(pwd)){
                    Toast.makeText(context,"密码不能为空",Toast.LENGTH_SHORT).show();
                }else if (pwd.length()<6){
                    Toast.makeText(context,"密码不能小于6位",Toast.LENGTH_SHORT).show();
                }else {
                    lockTipText.setText("开锁中，请稍候...");
                    openLock(pwd);
                }
            } else if (id == R.id.btn_delete) {
                // Drops the last character, e.g. "1234" becomes "123". On an empty field it just
                // sets empty text again.
                if (passwordInput.getText().length() > 0) {
                    String content = passwordInput.getText().toString();
                    String numString = content.substring(0,
                            content.length() - 1);
                    passwordInput.setText(numString);
                } else {
                    passwordInput.setText("");
                }
            }
        }
    };

    private void openLock(String pwd){
        // Sends the "open" command with the entered password for this screen's deviceId and the
        // userName.
        SmartGatewayApi.getInstance(this).controlDevice(userName,deviceId, "open",pwd,new ApiCallback(){
            @Override
            public void onSuccess(JSONObject mapInfo) {
                LogUtil.d("%s","开锁请求成功》》"+mapInfo.toString());
                String code = mapInfo.optString("retcode");
                String msg = mapInfo.optString("retmsg");
                // Only retcode "0" counts as opened; any other code, or none, shows the failure
                // tip.
                if ("0".equals(code)){
                    lockTipText.setVisibility(View.GONE);
                    lockTipText.setText("请输入六位密码");
                    successLayout.setVisibility(View.VISIBLE);
                    resetHandler.sendEmptyMessageDelayed(8888,5000);
                }else {
                    lockTipText.setText("开锁失败！");
                    resetHandler.sendEmptyMessageDelayed(8888,3000);
                }
                // The server's retmsg is toasted for both outcomes, and the field is cleared at
                // once rather than waiting for the reset.
                Toast.makeText(app,msg,Toast.LENGTH_SHORT).show();
                passwordInput.setText("");
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                lockTipText.setText("开锁失败！");
                resetHandler.sendEmptyMessageDelayed(8888,3000);
            }

            @Override
            public void onError(String errorMsg) {
                lockTipText.setText("开锁失败！");
                resetHandler.sendEmptyMessageDelayed(8888,3000);
            }
        });
    }

    /**
     * Pins the selection to the end of the text after every change. setSelection does not modify
     * the text, so it does not trigger this callback again.
     */
    public static class CursorToEndWatcher implements TextWatcher {

        private EditText editText;

        public CursorToEndWatcher(EditText editText, TextView r) {
            super();
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = editText.getText().length();
            editText.setSelection(length);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    }
}
