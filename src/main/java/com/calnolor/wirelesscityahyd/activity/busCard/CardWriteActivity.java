/*
 * Runs one NFC bus-card top-up. A tap prepares a load on the card, and a confirm page either
 * collects an SMS code or starts a wallet payment. The server then authorises the charge, the
 * returned bytes are written to the card, and a second read confirms the charge with the server.
 * The card Map passes from InitCardTask through showConfirmPage to doRecharge, which fills
 * reversalParams and starts WriteCardTask; that task ends in reverseCharge or ConfirmChargeTask.
 * Before each server step a record typed 1, 2 or 3 is committed to recordPrefs and cleared on
 * success, so uploadPendingRecords can report an unfinished step.
 */
package com.calnolor.wirelesscityahyd.activity.busCard;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hisun.b2c.api.core.IPOSUtils;
import com.hisun.b2c.api.util.IPOSID;
import com.torritro.f.nfc.pboc.CityPboc;
import com.torritro.f.util.Util;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.busCard.base.LiactionBaseActivity;
import com.calnolor.wirelesscityahyd.activity.busCard.widget.GifMovieView;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.BusCardApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one top-up across its asynchronous steps. Fields such as tagParcel, cityPboc,
 * orderId, rechargeAmount and reversalParams are written by one step and read by a later one, so
 * the steps have to run in the order the card flow gives them.
 */
public class CardWriteActivity extends LiactionBaseActivity {
    /**
     * Made visible by doRecharge and not hidden on success. While it is visible, onNewIntent drops
     * card taps unless awaitingConfirmTap is set. The charge request's failure callbacks and its
     * nonzero retcode branch hide it again.
     */
    private View rechargeLayout;
    /**
     * continueLayout is the confirm page shown by showConfirmPage; while it is visible the header
     * back button does nothing. phoneView is shown only when the showPhone extra is true.
     */
    private View continueLayout, phoneView;
    private TextView timeText, writeTip, phoneText, cardNoText, balanceText, amountText;
    private IPOSUtils iposUtils;
    private GifMovieView gifView;
    private GifMovieView liactionGif;
    /**
     * ATC read off the card before the write. confirmCharge sends it as the original serial number
     * next to the ATC of the second read, and doRecharge copies it into reversalParams as
     * ySerialNumber.
     */
    private String originalSerialNumber;
    /**
     * Tag from the most recent tap. WriteCardTask and the following confirm read reuse it without
     * asking for a new tap.
     */
    private Parcelable tagParcel;
    /**
     * Reader bound to the IsoDep of the current tag. It is replaced on every accepted tap and
     * again before the confirm read, and the tasks call it from their background threads.
     */
    private CityPboc cityPboc;
    private String connectErrorMsg = "与服务器连接异常，请稍后重试!";
    /**
     * Shown on the error page after the third failed read, as counted by readFailCount.
     */
    private String readFailMsg = "三次读卡失败，请重新操作!";
    private String cancelMsg = "操作取消,继续充值请返回重新操作";
    /**
     * recordPrefs holds a single pending exception record: its keys are overwritten by each step,
     * so a newer step replaces an older record. configPrefs supplies the logged-in user name,
     * which is used as the mobile and token values.
     */
    private SharedPreferences recordPrefs, configPrefs;
    private SharedPreferences.Editor recordEditor;
    /**
     * Charge payload sent with the request. doRecharge builds it by appending the card's AC value,
     * fixed fields and the card's PDATA value.
     */
    private StringBuffer rechargeData = new StringBuffer();
    /**
     * Balance read off the card, truncated to an int and sent as a string with the charge request.
     * The same source value is divided by 100 for display, so it is held in the smallest unit.
     */
    private int cardBalance;//卡内余额
    /**
     * paySerialNo and payOrderNo travel with the charge request. On the sms path they are the SMS
     * code and an empty string; on the wap path they are the wallet serial and the bill order
     * number.
     */
    private String paySerialNo = "";
    private String payOrderNo = "";
    /**
     * Set only when the charge request returns a well-formed reply. While it is empty, the type 2
     * and type 3 records store smsCode as their order number instead.
     */
    private String orderId;//服务端生成订单号
    private String rechargeAmount;//充值金额
    private View confirmButton, cancelButton, identifyLayout;//identifyLayout:获取验证码布局
    private EditText identifyEdit;
    private String smsCode;//短信验证码
    private String cardNo;//卡号
    private Button getCodeButton;
    /**
     * Seconds left before the code button is clickable again. It is reset to 60 on each request
     * and decremented once a second by countdownRunnable.
     */
    private int countdown = 60;
    private String userToken;

    private Handler countdownHandler = new Handler();
    /**
     * Ticks every 1000 ms and rewrites the button label. Once the count drops below 1, the label
     * resets and the button becomes clickable; otherwise the runnable posts itself again. Example:
     * starting from 60, the sixtieth tick leaves 0 and ends the loop.
     */
    private Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdown--;
            if (null != getCodeButton) {
                getCodeButton.setText("(" + countdown + "秒)后重新获取");
            }
            if (countdown < 1) {
                getCodeButton.setText("获取验证码");
                getCodeButton.setClickable(true);
            } else {
                countdownHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Card map saved by startPayment, so that payHandler can pass it to doRecharge after the
     * wallet reports back.
     */
    private Map<String, Object> cardInfo;
    /**
     * wapSerialNo and wapOrderNo come from the first and third '$'-separated fields of the wallet
     * order reply. doRecharge's wap path sends them as the payment serial and order.
     */
    private String wapSerialNo;
    private String wapOrderNo = "";
    /**
     * Counts reads that gave no usable map. InitCardTask and ConfirmChargeTask share it, so
     * failures from both reads add up.
     */
    private int readFailCount;
    /**
     * Set only by ConfirmChargeTask when its read fails and may be retried. The next tap then
     * reruns the confirm read instead of a fresh InitCardTask.
     */
    private boolean awaitingConfirmTap;
    /**
     * Reversal request fields, filled in stages. initViews adds mobile, imei and city; doRecharge
     * adds the card, serials, time, amount and pay mode; orderId is added once the charge reply is
     * well formed.
     */
    private Map<String,String> reversalParams = new HashMap();
    /**
     * 支付结果回调
     */
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            try {
                String strRet = (String) message.obj;
                AppUtils.Trace("$$$strRet==" + strRet);
                switch (message.what) {
                    case IPOSID.PAY_REQUEST:

                        Log.i("======== 获得支付状态码为; ", strRet);
                        if (strRet.startsWith("URL")) {//以URL开头时发起充值

                            // The wallet bill order number is passed as both orderNo and desc. It
                            // becomes the type 1 record's order number and the payOrderNo of the
                            // charge request.
                            doRecharge(cardInfo, "wap", wapOrderNo, wapOrderNo);
                        } else {//否则显示错误信息

                            // Takes the text after the first '[' up to, but not including, the
                            // last character. Example: "E[no funds]" gives "no funds". With no
                            // '[', indexOf returns -1, so start is 0 and the whole string minus
                            // its last character is used.
                            int start = strRet.indexOf("[") + 1;
                            int end = strRet.length() - 1;
                            String info = strRet.substring(start, end);
                            showErrorPage(info);
                        }

                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                showErrorPage("充值失败");
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the content view. onActivityResult forwards to it and onDestroy releases
        // it.
        iposUtils = new IPOSUtils(this);
        setContentView(R.layout.layout_card_write_activity);
        // Both preference files are opened once. recordEditor is replaced before each record is
        // written.
        recordPrefs = getSharedPreferences("recorder_recharge_result", Context.MODE_APPEND);
        configPrefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        recordEditor = recordPrefs.edit();
        // Later steps add orderTime, balance and cardID to this bundle, and RightActivity receives
        // it at the end, so it carries shared state between the steps.
        extras = getIntent().getExtras();

        // The stored user name is reused as the token wrapped into the wallet session XML in
        // startPayment.
        userToken = configPrefs.getString("username", "");
        // A failure while binding the views goes to handleError instead of propagating.
        try {
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
            handleError(CardWriteActivity.this);
        }

        // Fetches the server time used as orderTime. Until it arrives, init_write is given a null
        // orderTime and throws inside the task. The read then yields a null map and counts as a
        // failed read.
        BusCardApi.getInstance(this).getTime(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Log.i("获取时间response",response.toString());
                    int RetCode = response.optInt("retcode");
                    // A nonzero retcode is only logged and orderTime stays unset; onFail and
                    // onError below do nothing at all.
                    if (RetCode != 0) {
                        Log.i("getTime$$$", "获取时间失败");
                    } else {
                        // showConfirmPage parses this value as yyyyMMddHHmmss. The card calls and
                        // the confirm and reversal requests drop its first two characters.
                        extras.putString("orderTime", response.optString("retdata"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handleError(CardWriteActivity.this);
                }
            }

            @Override
            public void onFail(int code, String message) {

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 退出该充值流程
     */
    public void dismissContinueClick(View view) {
        // Acts only while the confirm page is visible. It hides the page and ends the flow on the
        // error page with cancelMsg; otherwise a click does nothing.
        if (null != continueLayout && continueLayout.getVisibility() == View.VISIBLE) {
            continueLayout.setVisibility(View.INVISIBLE);
            showErrorPage(cancelMsg);
        }
    }

    /**
     * Reads extras, so onCreate has to assign extras before calling it.
     */
    private void initViews() {

        // Stores the fixed part of any later reversal request before a card is read.
        reversalParams.put("mobile",extras.getString("mobile"));
        reversalParams.put("imei", MyApplication.getInstance().getImei());
        reversalParams.put("city", "合肥");
        TextView header_name = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout header_back = (LinearLayout) findViewById(R.id.layout_header_back);
        header_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back is ignored while the confirm page is showing, so the user leaves through
                // its cancel button or dismissContinueClick.
                if (continueLayout.getVisibility() != View.VISIBLE) {
                    finish();
                }
            }
        });
        header_name.setText("充值确认");
        rechargeLayout = findViewById(R.id.liaction_dialog_recharge_layout);
        continueLayout = findViewById(R.id.liaction_dialog_recharge_continue_layout);
        phoneView = findViewById(R.id.liaction_dialog_recharge_phone_view);
        // showPhone selects the SMS-code path. When it is false, the confirm button starts a
        // wallet payment instead.
        if (extras.getBoolean("showPhone")) {
            phoneView.setVisibility(View.VISIBLE);
        } else {
            phoneView.setVisibility(View.GONE);
        }
        writeTip = (TextView) findViewById(R.id.tv_write_tip);
        gifView = (GifMovieView) findViewById(R.id.mygifView);
        liactionGif = (GifMovieView) findViewById(R.id.liaction_gif);
        gifView.setMovieResource(R.raw.liaction);
        liactionGif.setMovieResource(R.raw.liaction_gif);
    }

    @Override
    public void onNewIntent(Intent intent) {
        Util.showTestLog("识别到nfc......");
        // A tap is ignored while a recharge is in progress, unless the card must be tapped again
        // to confirm the charge, so one charge is never overlapped by a second read.
        if (rechargeLayout.getVisibility() == View.VISIBLE && !awaitingConfirmTap) {
            return;
        }
        Util.showTestLog("开始获取parcelable...");
        // The tag is kept in a field because WriteCardTask and the confirm read reuse it later
        // without a new tap.
        this.tagParcel = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        Util.showTestLog("获取parcelable结束...");
        Tag tag = (Tag) this.tagParcel;
        if (tag == null) {
            Util.showTestLog("tag为空...");
            return;
        } else {
            Util.showTestLog("进行读卡...");
            IsoDep mProvider = IsoDep.get(tag);
            // A fresh reader is bound to this tag's IsoDep, replacing the one earlier tasks used.
            cityPboc = new CityPboc(mProvider);
            try {
                // The flag is cleared before the task starts; ConfirmChargeTask sets it again if
                // this read also fails.
                if (awaitingConfirmTap) {
                    awaitingConfirmTap = false;
                    new ConfirmChargeTask().execute(tag);
                } else {
                    new InitCardTask().execute(tag);
                }
            } catch (Exception e) {
                e.printStackTrace();
                handleError(CardWriteActivity.this);
            }
        }
    }

    /**
     * Sends the charge request for the read card and, on a reply that splits into three parts,
     * starts WriteCardTask. stype is "sms" or "wap". For sms, orderNo carries the SMS code and
     * desc is empty; for wap, both carry the wallet order number.
     */
    private void doRecharge(final Map<String, Object> map, String stype,
                            final String orderNo, final String desc) {
        rechargeLayout.setVisibility(View.VISIBLE);
        // AMOUNT is parsed as an int in the smallest unit, so a non-numeric value throws here.
        // Example: 5000 is sent as "5000".
        int iamount = Integer.parseInt(String.valueOf(extras.get("AMOUNT")));
        String amount = iamount + "";
        rechargeAmount = amount;
        // A type 1 record is committed before the request, so a charge that never returns can be
        // reported by uploadPendingRecords. It is cleared only when the reply splits into three
        // parts.
        recordEditor = recordPrefs.edit();
        recordEditor.putBoolean("recorder_recharge_result", true);
        // With an empty desc, as on the sms path, the record's order number is orderNo, which is
        // the SMS code.
        if (TextUtils.isEmpty(desc)) {
            recordEditor.putString("orderNo", orderNo);
        } else {
            recordEditor.putString("orderNo", desc);
        }
        recordEditor.putString("panId", map.get("FLAG_CARD_ID").toString());
        recordEditor.putString("amout", rechargeAmount);
        recordEditor.putString("type", "1");
        recordEditor.putString("desc", "充值请求超时");
        recordEditor.putString("rechargeTime", extras.getString("orderTime"));
        recordEditor.putString("mobile", configPrefs.getString("username", ""));
        recordEditor.commit();
        // Parses the balance as a float and truncates it. Example: "1050" gives 1050.
        cardBalance = (int) (Float.valueOf(map.get("FLAG_CARD_BANCLE").toString()) * 1.0f);
        // Payload order matters: the card's AC value, then the fixed fields, then the card's PDATA
        // value.
        rechargeData.append(map.get("AC").toString()).append("11223344").append("7C00").append("13").append(map.get("PDATA").toString());
        // The ATC from the first read is kept so ConfirmChargeTask can send it beside the ATC of
        // its own read.
        originalSerialNumber = map.get("ATC").toString();

        // sms sends the SMS code as the serial with an empty order; wap sends the wallet serial
        // and desc as the order.
        if (TextUtils.equals(stype, "sms")) {
            paySerialNo = smsCode;
            payOrderNo = "";
        } else {
            paySerialNo = wapSerialNo;
            payOrderNo = desc;
        }
        // serialNumber and ySerialNumber both receive this read's ATC. yRechargeTime drops the
        // first two characters, turning a 14-character yyyyMMddHHmmss time into 12-character
        // yyMMddHHmmss.
        reversalParams.put("serialNumber",map.get("ATC").toString());
        reversalParams.put("ySerialNumber",originalSerialNumber);
        reversalParams.put("yRechargeTime",extras.getString("orderTime").substring(2));
        reversalParams.put("panId",map.get("FLAG_CARD_ID").toString());
        reversalParams.put("rechargeMoney",amount);
        reversalParams.put("payMode", stype);
       // One dialog covers the request; each callback dismisses it first.
       final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在充值...");
        if (!this.isFinishing()) {
            dialog.show();
        }
        // The wap path waits 3000 ms before sending the charge request, while the sms path sends
        // it at once. Both handle the reply the same way.
        if(stype.equals("wap")){
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    BusCardApi.getInstance(CardWriteActivity.this).requestCharge(extras.getString("mobile"), map.get("FLAG_CARD_ID").toString(),
                            extras.getString("userName"), rechargeAmount, String.valueOf(cardBalance), rechargeData.toString(),"wap",
                            map.get("ATC").toString(), extras.getString("orderTime"), paySerialNo, payOrderNo, "合肥", new ApiCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {

                                    dialog.dismiss();
                                    Log.i("充值接口response", response.toString());
                                    int retcode = response.optInt("retcode");
                                    if (retcode != 0) {
                                        Log.i("chargeRequest$$$", "充值接口失败");
                                        showErrorPage(response.optString("retmsg"));
                                        rechargeLayout.setVisibility(View.INVISIBLE);
                                    } else {
                                        String retdata = response.optString("retdata");
                                        // retdata has to split on '$' into exactly three parts:
                                        // the write data, the TAC check data and the server order
                                        // id. Any other count sends a reversal instead of writing
                                        // the card.
                                        String[] infos = retdata.split("\\$");
                                        if (null != infos && infos.length == 3) {
                                            // The reply is usable, so the type 1 record is dropped
                                            // before the card write begins.
                                            recordPrefs.edit().clear().commit();
                                            Log.i("retdata", response.optString("retdata"));
                                            String init = infos[0];
                                            String TAC_VALIDATION_check = infos[1];
                                            orderId = infos[2];
                                            reversalParams.put("orderId",infos[2]);
                                            Util.showTestLog(Arrays.toString(infos));

                                            // Both hex strings are upper-cased and converted to
                                            // bytes for the write.
                                            byte[] initBytes = Util.toByteArray(init.toUpperCase());
                                            byte[] tacBytes = Util.toByteArray(TAC_VALIDATION_check.toUpperCase());
                                            Tag tag = (Tag) tagParcel;
                                            // The tag fills the first task parameter;
                                            // WriteCardTask reads only the two byte arrays and
                                            // writes through the current cityPboc.
                                            new WriteCardTask().execute(tag, initBytes, tacBytes);
                                        } else {
                                            reverseCharge(reversalParams);
                                        }
                                    }

                                }

                                @Override
                                public void onFail(int code, String message) {
                                    dialog.dismiss();
                                    reverseCharge(reversalParams);
                                    rechargeLayout.setVisibility(View.INVISIBLE);
                                    uploadPendingRecords();
                                }

                                @Override
                                public void onError(String error) {
                                    dialog.dismiss();
                                    reverseCharge(reversalParams);
                                    rechargeLayout.setVisibility(View.INVISIBLE);
                                    uploadPendingRecords();
                                }
                            });
                }
            }, 3000);

        }else{
            // Same request and reply handling as the delayed wap branch, with no delay; amount
            // holds the same value as rechargeAmount.
            BusCardApi.getInstance(this).requestCharge(extras.getString("mobile"), map.get("FLAG_CARD_ID").toString(),
                    extras.getString("userName"), amount, String.valueOf(cardBalance), rechargeData.toString(),stype,
                    map.get("ATC").toString(), extras.getString("orderTime"), paySerialNo, payOrderNo, "合肥", new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {

                            dialog.dismiss();
                            Log.i("充值接口response", response.toString());
                            int retcode = response.optInt("retcode");
                            if (retcode != 0) {
                                Log.i("chargeRequest$$$", "充值接口失败");
                                showErrorPage(response.optString("retmsg"));
                                rechargeLayout.setVisibility(View.INVISIBLE);
                            } else {
                                String retdata = response.optString("retdata");
                                String[] infos = retdata.split("\\$");
                                if (null != infos && infos.length == 3) {
                                    recordPrefs.edit().clear().commit();
                                    Log.i("retdata", response.optString("retdata"));
                                    String init = infos[0];
                                    String TAC_VALIDATION_check = infos[1];
                                    orderId = infos[2];
                                    reversalParams.put("orderId",infos[2]);
                                    Util.showTestLog(Arrays.toString(infos));

                                    byte[] initBytes = Util.toByteArray(init.toUpperCase());
                                    byte[] tacBytes = Util.toByteArray(TAC_VALIDATION_check.toUpperCase());
                                    Tag tag = (Tag) tagParcel;
                                    new WriteCardTask().execute(tag, initBytes, tacBytes);
                                } else {
                                    reverseCharge(reversalParams);
                                }
                            }

                        }

                        @Override
                        public void onFail(int code, String message) {
                            dialog.dismiss();
                            reverseCharge(reversalParams);
                            rechargeLayout.setVisibility(View.INVISIBLE);
                            uploadPendingRecords();
                        }

                        @Override
                        public void onError(String error) {
                            dialog.dismiss();
                            reverseCharge(reversalParams);
                            rechargeLayout.setVisibility(View.INVISIBLE);
                            uploadPendingRecords();
                        }
                    });
        }

    }

    /**
     * Requests an SMS code and starts the 60 second countdown before the server replies, so the
     * button stays locked even if the request fails. cardNo is set by showConfirmPage, so it is
     * null before a card has been read.
     */
    public void getLiactionIdentify(View v) {
        countdown = 60;
        getCodeButton.setClickable(false);
        countdownHandler.postDelayed(countdownRunnable, 1000);
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取验证码...");
        if (!this.isFinishing()){
            dialog.show();
        }
        // The amount sent here is the rechargeMoney extra, not the AMOUNT extra used for the card
        // and the charge.
        BusCardApi.getInstance(this).getVerifyCode(extras.getString("mobile"), extras.getString("rechargeMoney"),
                "合肥", cardNo, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        dialog.dismiss();
                        Log.i("获取验证码response", response.toString());
                        try {
                            int retcode = response.optInt("retcode");
                            // Only a nonzero retcode is shown to the user. A missing retmsg makes
                            // getString throw, which ends in handleError.
                            if (retcode != 0) {
                                Log.i("getSMSCode$$$", "获取验证码失败");
                                Toast.makeText(CardWriteActivity.this, response.getString("retmsg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handleError(CardWriteActivity.this);
                        }

                    }

                    @Override
                    public void onFail(int code, String message) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String error) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Fills the confirm page from the card map and wires its buttons. Confirm goes to doRecharge
     * on the SMS path or to startPayment on the wallet path; cancel ends the flow.
     */
    private void showConfirmPage(final Map<String, Object> map, int event) {
        continueLayout.setVisibility(View.VISIBLE);
        identifyLayout = findViewById(R.id.liaction_layout_get_identify);
        phoneText = (TextView) findViewById(R.id.tv_balance_phone);
        timeText = (TextView) findViewById(R.id.tv_time_);
        String str = extras.getString("orderTime");
        // orderTime is expected as yyyyMMddHHmmss. On a ParseException the time text keeps its
        // previous content.
        SimpleDateFormat inSDF = new SimpleDateFormat("yyyyMMddHHmmss");
        SimpleDateFormat outSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date date = inSDF.parse(str);
            timeText.setText(outSDF.format(date));
        } catch (ParseException e) {
        }
        getCodeButton = (Button) findViewById(R.id.liaction_dialog_recharge_continue_daojis);
        // The code input and the phone text are bound only when the identify layout is visible.
        if (identifyLayout.getVisibility() == View.VISIBLE) {
            identifyEdit = (EditText) findViewById(R.id.identify);
            phoneText.setText(extras.getString("mobile"));
        }

        cardNoText = (TextView) findViewById(R.id.tv_cardno);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        amountText = (TextView) findViewById(R.id.tv_balance_);
        // Every 'F' is stripped for display, but the raw card id is kept in cardNo for the SMS
        // code request.
        cardNoText.setText(map.get("FLAG_CARD_ID").toString().replace("F", ""));
        cardNo = map.get("FLAG_CARD_ID").toString();
        // Balance and amount are in the smallest unit. Example: 1050 displays as 10.5元 and 5000 as
        // 50.0元.
        balanceText.setText((Float.parseFloat(map.get("FLAG_CARD_BANCLE").toString()) / 100.0f) + "元");
        amountText.setText((Float.parseFloat(extras.getString("AMOUNT").toString()) / 100.0f) + "元");

        confirmButton = findViewById(R.id.liaction_unsupport_phone_button);
        cancelButton = findViewById(R.id.liaction_support_phone_button);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // On the SMS path the code has to be non-empty, exactly six characters long
                    // and parse as a number. Example: "12a456" fails the parse and shows a format
                    // message.
                    if (extras.getBoolean("showPhone")) {
                        smsCode = identifyEdit.getText().toString();
                        if (TextUtils.isEmpty(smsCode)) {
                            Toast.makeText(CardWriteActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                            return;
                        } else if (smsCode.length() != 6) {
                            Toast.makeText(CardWriteActivity.this, "验证码长度不对", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            try {
                                Float.parseFloat(smsCode);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(CardWriteActivity.this, "验证码格式不对", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        doRecharge(map, "sms", smsCode, "");

                    } else {
                        startPayment(map);
                    }
                    // After a valid confirm, cancel is disabled and the page is hidden, so the
                    // choice cannot be undone from this page.
                    cancelButton.setEnabled(false);
                    continueLayout.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    handleError(CardWriteActivity.this);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling disables confirm and ends the flow on the error page with cancelMsg.
                confirmButton.setEnabled(false);
                continueLayout.setVisibility(View.INVISIBLE);
                showErrorPage(cancelMsg);
            }
        });

    }

    /**
     * Narrow result interface between requestPayOrder and startPayment. onResult receives the raw
     * reply and onFailure the error text from the transport callbacks.
     */
    private interface PayCallback {
        void onResult(JSONObject response);

        void onFailure(String error);
    }

    /**
     * 开始支付
     */
    private void startPayment(Map<String, Object> map) {
        // Stores the card map in cardInfo, asks the server for a wallet order, then hands a
        // session XML to the wallet SDK. payHandler later resumes the flow with doRecharge.
        cardInfo = map;
        try {
            requestPayOrder(new PayCallback() {
                @Override
                public void onResult(JSONObject response) {
                    try {
                        Util.showTestLog("response === " + response);
                        if (TextUtils.isEmpty(response + "")) {
                            showErrorPage("未获取到支付信息");
                            return;
                        }
                        String resultCode = response.getString("retcode");
                        // retcode is read as a string. "2" shows the server's own message; any
                        // other nonzero value shows a generic payment error.
                        if (!TextUtils.equals(resultCode, "0")) {
                            if(resultCode.equals("2")){
                                showErrorPage( response.optString("retmsg"));
                            }else{
                                showErrorPage("支付出错");
                            }
                            return;
                        }
                        String phoneOrderStr = response.getString("retdata");
                        // retdata has to split on '$' into at least three parts: the wallet
                        // serial, the payment session id and the bill order number. Any further
                        // parts are ignored.
                        String[] orderArr = phoneOrderStr.split("\\$");
                        if (null == orderArr || orderArr.length < 3) {
                            showErrorPage("支付出错");
                            return;
                        }
                        String payMethod = orderArr[0];
                        wapSerialNo = payMethod;
                        String payOrderId = orderArr[1];
                        String billOrderId = orderArr[2];
                        wapOrderNo = billOrderId;
                        Util.showTestLog("获取返回结果 =============== " + Arrays.toString(orderArr));

                        // The session id and the user token are wrapped in XML for iPay. The SDK
                        // reports back through payHandler under PAY_REQUEST.
                        String sendStr = "<ORDERSESSIONS><SESSIONID>" + payOrderId + "</SESSIONID><USRTOKEN>" + userToken + "</USRTOKEN></ORDERSESSIONS>";
                        iposUtils.iPay(sendStr, IPOSID.PAY_REQUEST, payHandler);

                    } catch (Exception e) {
                        e.printStackTrace();
                        handleError(CardWriteActivity.this);
                    }
                }

                @Override
                public void onFailure(String error) {
                    showErrorPage("网络异常");
                }
            }, "WapPay");
        } catch (Exception e) {
            e.printStackTrace();
            handleError(CardWriteActivity.this);
        }

    }

    /**
     * Shows a progress dialog, requests a wallet order for the current user and the rechargeMoney
     * extra, and forwards the reply or the error text to callback once the dialog is dismissed.
     */
    private void requestPayOrder(final PayCallback callback, String payApp) {

        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在支付...");
        if (!this.isFinishing()) {
            dialog.show();
        }
        BusCardApi.getInstance(this).wapPay(configPrefs.getString("username", ""), extras.getString("rechargeMoney"), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {

                dialog.dismiss();
                callback.onResult(response);
                Log.i("支付response", response.toString());

            }

            @Override
            public void onFail(int code, String message) {
                dialog.dismiss();
                callback.onFailure(message);
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
                callback.onFailure(error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the wallet SDK object created in onCreate.
        iposUtils.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传本地记录的异常充值信息，失败时最多重试两层
     */
    private void uploadPendingRecords() {
        // Each attempt rereads recordPrefs, so a record replaced in the meantime changes what is
        // sent. In total there are up to three requests: the first, and one nested retry after
        // each transport failure of the first and second. A retcode of 0 clears the file; a
        // nonzero retcode is only logged and is not retried.
        if (recordPrefs.getBoolean("recorder_recharge_result", false)) {
            BusCardApi.getInstance(this).recordException(recordPrefs.getString("orderNo", ""),
                    recordPrefs.getString("amout", ""), recordPrefs.getString("type", ""), recordPrefs.getString("desc", ""),
                    recordPrefs.getString("panId", ""), recordPrefs.getString("mobile", ""), recordPrefs.getString("rechargeTime", ""), new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            Log.i("异常信息response", response.toString());
                            int po1 = response.optInt("retcode");
                            if (po1 != 0) {
                                Log.i("RequestErrorResult$$$", "异常信息上传失败");
                            } else {
                                recordPrefs.edit().clear().commit();
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            // Retries only if the record is still flagged, since another step may
                            // have cleared it.
                            if (recordPrefs.getBoolean("recorder_recharge_result", false)) {
                                BusCardApi.getInstance(CardWriteActivity.this).recordException(recordPrefs.getString("orderNo", ""),
                                        recordPrefs.getString("amout", ""), recordPrefs.getString("type", ""), recordPrefs.getString("desc", ""),
                                        recordPrefs.getString("panId", ""), recordPrefs.getString("mobile", ""), recordPrefs.getString("rechargeTime", ""), new ApiCallback() {
                                            @Override
                                            public void onSuccess(JSONObject response) {
                                                Log.i("异常信息response", response.toString());
                                                int po1 = response.optInt("retcode");
                                                if (po1 != 0) {
                                                    Log.i("RequestErrorResult$$$", "异常信息上传失败");
                                                } else {
                                                    recordPrefs.edit().clear().commit();
                                                }
                                            }

                                            @Override
                                            public void onFail(int code, String message) {
                                                if (recordPrefs.getBoolean("recorder_recharge_result", false)) {
                                                    BusCardApi.getInstance(CardWriteActivity.this).recordException(recordPrefs.getString("orderNo", ""),
                                                            recordPrefs.getString("amout", ""), recordPrefs.getString("type", ""), recordPrefs.getString("desc", ""),
                                                            recordPrefs.getString("panId", ""), recordPrefs.getString("mobile", ""), recordPrefs.getString("rechargeTime", ""), new ApiCallback() {
                                                                @Override
                                                                public void onSuccess(JSONObject response) {
                                                                    Log.i("异常信息response", response.toString());
                                                                    int po1 = response.optInt("retcode");
                                                                    if (po1 != 0) {
                                                                        Log.i("RequestErrorResult$$$", "异常信息上传失败");
                                                                    } else {
                                                                        recordPrefs.edit().clear().commit();
                                                                    }
                                                                }

                                                                // A third transport failure is dropped, and the
                                                                // record stays in recordPrefs.
                                                                @Override
                                                                public void onFail(int code, String message) {
                                                                }

                                                                @Override
                                                                public void onError(String error) {
                                                                }
                                                            });
                                                }
                                            }

                                            @Override
                                            public void onError(String error) {
                                                if (recordPrefs.getBoolean("recorder_recharge_result", false)) {
                                                    BusCardApi.getInstance(CardWriteActivity.this).recordException(recordPrefs.getString("orderNo", ""),
                                                            recordPrefs.getString("amout", ""), recordPrefs.getString("type", ""), recordPrefs.getString("desc", ""),
                                                            recordPrefs.getString("panId", ""), recordPrefs.getString("mobile", ""), recordPrefs.getString("rechargeTime", ""), new ApiCallback() {
                                                                @Override
                                                                public void onSuccess(JSONObject response) {
                                                                    Log.i("异常信息response", response.toString());
                                                                    int po1 = response.optInt("retcode");
                                                                    if (po1 != 0) {
                                                                        Log.i("RequestErrorResult$$$", "异常信息上传失败");
                                                                    } else {
                                                                        recordPrefs.edit().clear().commit();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFail(int code, String message) {
                                                                }

                                                                @Override
                                                                public void onError(String error) {
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }
                        }

                        // onError follows the same path as onFail, with the same two further
                        // attempts.
                        @Override
                        public void onError(String error) {
                            if (recordPrefs.getBoolean("recorder_recharge_result", false)) {
                                BusCardApi.getInstance(CardWriteActivity.this).recordException(recordPrefs.getString("orderNo", ""),
                                        recordPrefs.getString("amout", ""), recordPrefs.getString("type", ""), recordPrefs.getString("desc", ""),
                                        recordPrefs.getString("panId", ""), recordPrefs.getString("mobile", ""), recordPrefs.getString("rechargeTime", ""), new ApiCallback() {
                                            @Override
                                            public void onSuccess(JSONObject response) {
                                                Log.i("异常信息response", response.toString());
                                                int po1 = response.optInt("retcode");
                                                if (po1 != 0) {
                                                    Log.i("RequestErrorResult$$$", "异常信息上传失败");
                                                } else {
                                                    recordPrefs.edit().clear().commit();
                                                }
                                            }

                                            @Override
                                            public void onFail(int code, String message) {
                                                if (recordPrefs.getBoolean("recorder_recharge_result", false)) {
                                                    BusCardApi.getInstance(CardWriteActivity.this).recordException(recordPrefs.getString("orderNo", ""),
                                                            recordPrefs.getString("amout", ""), recordPrefs.getString("type", ""), recordPrefs.getString("desc", ""),
                                                            recordPrefs.getString("panId", ""), recordPrefs.getString("mobile", ""), recordPrefs.getString("rechargeTime", ""), new ApiCallback() {
                                                                @Override
                                                                public void onSuccess(JSONObject response) {
                                                                    Log.i("异常信息response", response.toString());
                                                                    int po1 = response.optInt("retcode");
                                                                    if (po1 != 0) {
                                                                        Log.i("RequestErrorResult$$$", "异常信息上传失败");
                                                                    } else {
                                                                        recordPrefs.edit().clear().commit();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFail(int code, String message) {
                                                                }

                                                                @Override
                                                                public void onError(String error) {
                                                                }
                                                            });
                                                }
                                            }

                                            @Override
                                            public void onError(String error) {
                                                if (recordPrefs.getBoolean("recorder_recharge_result", false)) {
                                                    BusCardApi.getInstance(CardWriteActivity.this).recordException(recordPrefs.getString("orderNo", ""),
                                                            recordPrefs.getString("amout", ""), recordPrefs.getString("type", ""), recordPrefs.getString("desc", ""),
                                                            recordPrefs.getString("panId", ""), recordPrefs.getString("mobile", ""), recordPrefs.getString("rechargeTime", ""), new ApiCallback() {
                                                                @Override
                                                                public void onSuccess(JSONObject response) {
                                                                    Log.i("异常信息response", response.toString());
                                                                    int po1 = response.optInt("retcode");
                                                                    if (po1 != 0) {
                                                                        Log.i("RequestErrorResult$$$", "异常信息上传失败");
                                                                    } else {
                                                                        recordPrefs.edit().clear().commit();
                                                                    }
                                                                }

                                                                @Override
                                                                public void onFail(int code, String message) {
                                                                }

                                                                @Override
                                                                public void onError(String error) {
                                                                }
                                                            });
                                                }
                                            }
                                        });
                            }
                        }
                    });
        }
    }


    @Override
    protected void onDestroy() {
        // The SDK object is released before the activity's own teardown.
        iposUtils.onDestroy();
        super.onDestroy();
    }

    /**
     * 异常处理跳转逻辑
     *
     * @param info 提示语
     */
    private void showErrorPage(String info) {
        // Opens ErrorRequestActivity with info as its message and finishes this activity.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setClass(CardWriteActivity.this, ErrorRequestActivity.class);
        bundle.putString("info", info);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    /**
     * 冲正请求;
     */
    private void reverseCharge(Map<String,String> map) {

        // Commits a type 3 record before sending the reversal. The request fields come from the
        // reversalParams field, filled by initViews and doRecharge.
        recordEditor = recordPrefs.edit();
        recordEditor.putBoolean("recorder_recharge_result", true);
        // Without a server orderId, for example when the charge request failed, the SMS code is
        // stored as the order number.
        if (TextUtils.isEmpty(orderId)) {
            recordEditor.putString("orderNo", smsCode);
        } else {
            recordEditor.putString("orderNo", orderId);
        }
        // panId here comes from the cardID extra that InitCardTask wrote.
        recordEditor.putString("panId", extras.getString("cardID"));
        recordEditor.putString("amout", rechargeAmount);
        recordEditor.putString("type", "3");
        recordEditor.putString("desc", "冲正请求超时");
        recordEditor.putString("rechargeTime", extras.getString("orderTime"));
        recordEditor.putString("mobile", configPrefs.getString("username", ""));
        recordEditor.commit();
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "冲正...");
        if (!this.isFinishing()){
            dialog.show();
        }
        BusCardApi.getInstance(this).reverseCharge(reversalParams.get("mobile"),
                reversalParams.get("panId"), reversalParams.get("yRechargeTime"), reversalParams.get("ySerialNumber"), reversalParams.get("serialNumber"),reversalParams.get("payMode"),reversalParams.get("orderId"),reversalParams.get("rechargeMoney"), new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {

                        dialog.dismiss();
                        Log.i("冲正response", response.toString());
                        int po1 = response.optInt("retcode");
                        // Both results go to ErrorActivity; only a retcode of 0 clears the pending
                        // record.
                        if (po1 != 0) {
                            Log.i("chargeReversal$$$", "冲正失败");
                            chargeIntent.setClass(CardWriteActivity.this, ErrorActivity.class);
                            startActivity(chargeIntent);
                            finish();
                        } else {
                            recordPrefs.edit().clear().commit();
                            chargeIntent.setClass(CardWriteActivity.this, ErrorActivity.class);
                            startActivity(chargeIntent);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // A transport failure keeps the record, tries to upload it, then leaves
                        // for ErrorActivity.
                        dialog.dismiss();
                        Log.i("失败", "冲正超时");
                        uploadPendingRecords();
                        chargeIntent.setClass(CardWriteActivity.this, ErrorActivity.class);
                        startActivity(chargeIntent);
                        finish();
                    }

                    @Override
                    public void onError(String error) {
                        // onError dismisses the dialog and starts the upload, but stays on this
                        // screen.
                        dialog.dismiss();
                        uploadPendingRecords();
                    }
                });

    }

    /**
     * 触摸事件
     *
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a press, hides the keyboard when shouldHideInput returns true for the focused view
        // and the event, then dispatches normally. Other events go to the window first and fall
        // back to onTouchEvent.
        boolean ret = false;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (shouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // The press is always dispatched after the keyboard check, so hiding the keyboard does
            // not consume the touch.
            ret = super.dispatchTouchEvent(ev);
        } else if (getWindow().superDispatchTouchEvent(ev)) {
            ret = true;
        } else {
            ret = onTouchEvent(ev);
        }
        return ret;
    }

    /**
     * First read after a tap. It prepares the load on the card in the background, then on the main
     * thread shows the confirm page or a retry hint.
     */
    public class InitCardTask extends AsyncTask<Tag, Void, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(Tag... params) {
            return runInit(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            showInitResult(map);
        }

        protected void showInitResult(Map<String, Object> map) {
            // A map with ATC opens the confirm page. A map lacking FLAG_CARD_AID shows the
            // unsupported-card hint without counting a failure. A null map, or one with
            // FLAG_CARD_AID but no ATC, counts as a failed read.
            if (null != map && map.containsKey("ATC")) {
                if (extras.getBoolean("showPhone")) {
                    writeTip.setText(getResources().getString(R.string.hft_write_card_tip));
                } else {
                    writeTip.setText(getResources().getString(R.string.hft_write_card_safe_pay_tip));
                }
                writeTip.setTextColor(Color.parseColor("#ff618181"));
                showConfirmPage(map, 23);
            } else if (null != map && !map.containsKey("FLAG_CARD_AID")) {
                CardWriteActivity.this.writeTip.setText("该卡无法识别\n请更换具有闪付功能的合肥通卡片");
                writeTip.setTextColor(Color.RED);
            } else if (readFailCount++ >= 2) {
                readFailCount = 0;
                showErrorPage(readFailMsg);
            } else {
                CardWriteActivity.this.writeTip.setText("贴卡时间太短,请勿移动卡片\n请将卡片再次贴与手机背面NFC感应区");
                writeTip.setTextColor(Color.RED);
            }
        }

        protected Map<String, Object> runInit(Tag... params) {
            return initWrite(params[0]);
        }

        /**
         * Passes the AMOUNT extra and orderTime without its first two characters to init_write,
         * then records balance and cardID in extras. Any exception is swallowed, and the method
         * returns whatever map init_write gave, or null if the call threw.
         */
        private Map<String, Object> initWrite(Tag tag) {
            Map<String, Object> map = null;
            try {
                // extras is written here on the worker thread and read on the main thread
                // afterwards.
                map = cityPboc.init_write(extras.get("AMOUNT").toString(), extras.getString("orderTime").substring(2, extras.getString("orderTime").length()));
                extras.putString("balance", map.get("FLAG_CARD_BANCLE").toString());
                extras.putString("cardID", map.get("FLAG_CARD_ID").toString());
            } catch (Exception e) {
            }
            return map;
        }
    }

    /**
     * Second read, after the write. It prepares the card again to get a new ATC and asks the
     * server to confirm the charge. If the read fails with a retry hint, awaitingConfirmTap makes
     * the next tap repeat only this step.
     */
    public class ConfirmChargeTask extends AsyncTask<Tag, Void, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(Tag... params) {
            return runInit(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            confirmCharge(map);
        }

        protected void confirmCharge(Map<String, Object> map) {
            // A type 2 record is committed before the confirm request and cleared only on retcode
            // 0.
            if (null != map && map.containsKey("ATC")) {
                recordEditor = recordPrefs.edit();
                recordEditor.putBoolean("recorder_recharge_result", true);
                if (TextUtils.isEmpty(orderId)) {
                    recordEditor.putString("orderNo", smsCode);
                } else {
                    recordEditor.putString("orderNo", orderId);
                }
                recordEditor.putString("panId", extras.getString("cardID"));
                recordEditor.putString("amout", rechargeAmount);
                recordEditor.putString("type", "2");
                recordEditor.putString("desc", "充值确认请求超时");
                recordEditor.putString("rechargeTime", extras.getString("orderTime"));
                recordEditor.putString("mobile", configPrefs.getString("username", ""));
                recordEditor.commit();

                final Dialog dialog = DialogUtils.creatRequestDialog(CardWriteActivity.this, "充值确认...");
                if (!CardWriteActivity.this.isFinishing()){
                    dialog.show();
                }
                // Confirm sends the ATC from before the write (originalSerialNumber), the ATC from
                // this read, the server orderId and the shortened orderTime.
                BusCardApi.getInstance(CardWriteActivity.this).confirmCharge(extras.getString("mobile"), extras.getString("cardID"),
                        extras.getString("orderTime").substring(2), originalSerialNumber, (String) map.get("ATC"), orderId, new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject response) {

                                dialog.dismiss();
                                try {
                                    Log.i("充值确认response", response.toString());
                                    int retcode = response.optInt("retcode");
                                    // A nonzero retcode is only logged: the dialog closes, the
                                    // record stays and the screen remains.
                                    if (retcode != 0) {
                                        Log.i("chargeConfirm$$$", "充值确认失败");
                                    } else {
                                        recordPrefs.edit().clear().commit();
                                        String retdata = response.optString("retcode");
                                        // On success the extras bundle, including balance and
                                        // cardID, goes to RightActivity and this activity
                                        // finishes.
                                        chargeIntent.setClass(CardWriteActivity.this, RightActivity.class);
                                        chargeIntent.putExtras(extras);
                                        startActivity(chargeIntent);
                                        finish();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    handleError(CardWriteActivity.this);
                                }

                            }

                            @Override
                            public void onFail(int code, String message) {
                                dialog.dismiss();
                                uploadPendingRecords();
                                chargeIntent.setClass(CardWriteActivity.this, RightActivity.class);
                                chargeIntent.putExtras(extras);
                                startActivity(chargeIntent);
                                finish();
                            }

                            @Override
                            public void onError(String error) {
                                dialog.dismiss();
                                uploadPendingRecords();
                            }
                        });


            } else if (null != map && !map.containsKey("FLAG_CARD_AID")) {
                CardWriteActivity.this.writeTip.setText("该卡无法识别\n请更换具有闪付功能的合肥通卡片");
                writeTip.setTextColor(Color.RED);
            } else if (readFailCount++ >= 2) {
                readFailCount = 0;
                showErrorPage(readFailMsg + "");
            } else {
                // Only this retry branch sets awaitingConfirmTap, which lets the next tap through
                // onNewIntent to rerun this task.
                awaitingConfirmTap = true;
                CardWriteActivity.this.writeTip.setText("贴卡时间太短,请勿移动卡片\n请将卡片再次贴与手机背面NFC感应区");
                writeTip.setTextColor(Color.RED);
            }
        }

        protected Map<String, Object> runInit(Tag... params) {
            return initWrite(params[0]);
        }

        /**
         * Same init_write call as InitCardTask, but it leaves extras alone, so balance and cardID
         * keep their first-read values.
         */
        private Map<String, Object> initWrite(Tag tag) {
            Map<String, Object> map = null;
            try {
                map = cityPboc.init_write(extras.get("AMOUNT").toString(), extras.getString("orderTime").substring(2, extras.getString("orderTime").length()));
            } catch (Exception e) {
            }
            return map;
        }
    }

    /**
     * Writes the server's load data to the card in the background. On a usable result it binds a
     * new reader to the stored tag and runs ConfirmChargeTask.
     */
    public class WriteCardTask extends AsyncTask<Object, Void, Map<String, Object>> {
        @Override
        protected Map<String, Object> doInBackground(Object... params) {
            return runWrite(params);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Map<String, Object> map) {
            handleWriteResult(map);
        }

        protected void handleWriteResult(Map<String, Object> map) {

            // A null map, or one containing the key "23" or "28", is treated as a failed write and
            // sends a reversal.
            if (null == map || map.containsKey("23") || map.containsKey("28")) {
                Util.showMap(map);
                Util.showTestLog("============ 准备冲正 ==============");
                reverseCharge(reversalParams);
                return;
            }

            // A missing TAC is only logged; the flow still continues to the confirm read.
            if (!map.containsKey("TAC")) {
                Util.showTestLog("========================================  GAC2失败  ========================================");
            }

            // tagParcel is the tag from the last tap; if it is null the flow stops here without a
            // message.
            Tag tag = (Tag) tagParcel;
            if (tag == null) {
                Util.showTestLog("tag为空...");
                return;
            } else {
                Util.showTestLog("进行读卡...");
                IsoDep mProvider = IsoDep.get(tag);
                cityPboc = new CityPboc(mProvider);
                try {
                    new ConfirmChargeTask().execute(tag);
                } catch (Exception e) {
                    e.printStackTrace();
                    handleError(CardWriteActivity.this);
                }
            }
        }

        protected Map<String, Object> runWrite(Object... params) {
            // Only the two byte arrays are read from params; the write goes through the reader
            // already bound in cityPboc.
            return writeCard((byte[]) params[1], (byte[]) params[2]);
        }

        private Map<String, Object> writeCard(byte[] init, byte[] tac) {
            Map<String, Object> map = null;
            try {
                // Any exception leaves map null, which handleWriteResult treats as a failed write
                // and reverses.
                map = cityPboc.writeCard(init, tac, extras.get("AMOUNT").toString(), extras.getString("orderTime").substring(2, extras.getString("orderTime").length()));
            } catch (Exception e) {
            }
            return map;
        }
    }
}
