/*
 * Runs an account-opening screen: the button calls openAccount, which sends the stored username to
 * ServiceApi.openHeBao. A sessioncode of "2" passes retmsg to the session dialog; otherwise a
 * retcode of "0" switches the screen to its opened state, rebinds the same button to the bind-card
 * action and reveals an underlined link to hebaoLookBankActivity, and any other retcode shows a
 * fail dialog whose dismissal closes the activity. An IPOSUtils instance created in onCreate
 * receives this activity's onActivityResult and onDestroy calls. payHandler turns a status string
 * into a launch of the success or failure page.
 */
package com.calnolor.wirelesscityahyd.activity.hebaoNew;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hisun.b2c.api.core.IPOSUtils;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PayFailedAcitivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.PaySuccessActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import org.json.JSONObject;

public class hebaoMainNewActivity extends BaseActivity {
    /**
     * Opened on the "HshConfigData" file; only the "username" key is read, with "" used when it is
     * absent.
     */
    private SharedPreferences prefs;

    private LinearLayout backLayout;
    private TextView titleText;

    private TextView leftArrow;
    private TextView rightArrow;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView text4;
    private TextView lookBankText;

    private ImageView centerImage;
    private Button oneKeyButton;

    /**
     * Created in onCreate before anything else can use it; onActivityResult and onDestroy call it
     * without a null check and rely on that order.
     */
    private IPOSUtils payUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hebao_mainnew);
        prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        payUtils = new IPOSUtils(hebaoMainNewActivity.this);

        initViews();
    }

    public void initViews() {
        //返回
        backLayout = (LinearLayout) findViewById(R.id.layout_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //标题
        titleText = (TextView) findViewById(R.id.layout_header_text);
        titleText.setText("和包开通");

        leftArrow = (TextView) findViewById(R.id.hebao_leftarrow);
        rightArrow = (TextView) findViewById(R.id.hebao_rightarrow);
        text1 = (TextView) findViewById(R.id.hebao_text1);
        text2 = (TextView) findViewById(R.id.hebao_text2);
        text3 = (TextView) findViewById(R.id.hebao_text3);
        text4 = (TextView) findViewById(R.id.hebao_text4);

        centerImage = (ImageView) findViewById(R.id.hebao_centerbg);

        oneKeyButton = (Button) findViewById(R.id.hebao_yikaitong);

        // First binding of the button; a successful opening replaces this listener with the
        // bind-card one.
        oneKeyButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                openAccount();
            }
        });

        // Found here but given no listener until the opening succeeds; its visibility before that
        // comes from the layout.
        lookBankText = (TextView) findViewById(R.id.hebao_lookbank);
    }

    /**
     * 一键开通
     */
    public void openAccount(){
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在开通...");
        if (!this.isFinishing()){
            dialog.show();
        }

        // The username is sent as stored, so an empty string goes out when none was saved.
        ServiceApi.getInstance(this).openHeBao(prefs.getString("username",""), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                dialog.dismiss();
                try {
                    AppUtils.Trace("一键开通和包"+jsonObject.toString());
                    String sessioncode = jsonObject.optString("sessioncode");
                    // The session check comes first: a sessioncode of "2" skips the retcode
                    // handling entirely.
                    if("2".equals(sessioncode)){
                        String sessionMsg = jsonObject.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog(hebaoMainNewActivity.this,sessionMsg);

                    }else {
                        String retcode = jsonObject.optString("retcode");
                        String retmsg = jsonObject.optString("retmsg");
                        if(retcode.equals("0")){
                            //0代表成功
                            AppUtils.Trace("一键开通成功");
                            leftArrow.setBackgroundResource(R.drawable.bzebjt);
                            rightArrow.setBackgroundResource(R.drawable.bzybjt);
                            centerImage.setImageResource(R.drawable.bzect);

                            text1.setText("您已成功开通和包");
                            text2.setText("赶紧去绑定银行卡吧");
                            text3.setVisibility(View.GONE);
                            text4.setVisibility(View.GONE);

                            oneKeyButton.setText("一键绑卡");
                            // setOnClickListener replaces the earlier listener, so after a
                            // successful opening the button no longer calls openAccount.
                            oneKeyButton.setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View view) {
                                    AppUtils.getInstance().getOnekeyBindcardAddresss(hebaoMainNewActivity.this);
                                }
                            });

                            lookBankText.setVisibility(View.VISIBLE);
                            // setFlags overwrites the paint's whole flag set with just the
                            // underline bit instead of adding it to the existing flags.
                            lookBankText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                            lookBankText.setOnClickListener(new NoDoubleClickListener() {
                                @Override
                                public void onNoDoubleClick(View view) {
                                    Intent intent = new Intent(hebaoMainNewActivity.this,hebaoLookBankActivity.class);
                                    startActivity(intent);
                                }
                            });

                        }else{
                            //其他代表开通失败
                            AppUtils.Trace("一键开通失败");
                            final Dialog failDialog = DialogUtils.createHebaoDialog(hebaoMainNewActivity.this, false);
                            // Dismissing the fail dialog finishes this activity, returning the
                            // user to the previous screen.
                            failDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            });

                            failDialog.show();
                        }
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String jsonString) {
                dialog.dismiss();
            }

            @Override
            public void onError(String errMsg) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows the "msg" string from the message's data Bundle as a toast when what is 1; other what
     * values are ignored.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String message = msg.getData().getString("msg");
                    Toast.makeText(hebaoMainNewActivity.this, message, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        };

    };
    /**
     * Expects msg.obj to be a String status, and acts only for the one what code handled below.
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String strRet = (String) msg.obj;
            AppUtils.Trace("$$$strRet=="+strRet);
            switch (msg.what) {
                // 获得支付状态码
                case 622890:

                    Log.i("======== 获得支付状态码为; ", strRet);
                    // A status beginning with "URL" counts as success.
                    if (strRet.startsWith("URL")) {
                        openPaySuccess();

                    } else {
                        // Takes the text between the first "[" and the final character. For
                        // example, "FAIL[card error]" gives indexOf 4, so substring(5, 15) returns
                        // "card error". Without a "[", indexOf is -1, so the start is 0 and only
                        // the last character is dropped.
                        String failedMsg = strRet.substring(strRet.indexOf("[") + 1, strRet.length() - 1);
                        openPayFailed(failedMsg);
                    }
            }
        }
    };
    /**
     * Opens the failure page and passes the extracted text under "failedMsg".
     */
    private void openPayFailed(String failedMsg) {
        Intent intent = new Intent(hebaoMainNewActivity.this, PayFailedAcitivity.class);
        intent.putExtra("failedMsg", failedMsg);
        startActivity(intent);
    }

    /**
     * 打开支付成功页面
     */
    private void openPaySuccess() {
        Intent intent = new Intent(hebaoMainNewActivity.this, PaySuccessActivity.class);
        intent.putExtra("appId", "hebaoBindCard");
        intent.putExtra("title", "");
        intent.putExtra("buttonText", "继续充值");
        startActivity(intent);


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded after super so IPOSUtils can handle results of activities it started from this
        // one.
        payUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {

        // payUtils is released before super.onDestroy tears the activity down.
        payUtils.onDestroy();

        super.onDestroy();
    }
}
