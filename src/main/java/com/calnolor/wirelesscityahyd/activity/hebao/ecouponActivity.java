/*
 * Lists the user's wallet coupons fetched through ServiceApi.queryBalanceAndList, and handles an
 * SMS code step the server can demand. onCreate prepares a countdown timer kept on the
 * application, binds views, makes a first request with an empty code and flag 0, and registers an
 * SMS receiver. If that first request answers retcode "106", showSmsDialog opens. The user asks
 * for a code (requestSms plus the countdown), types it or has it filled from an incoming SMS, and
 * queries again with flag 1, where failures are toasted. A successful response refills coupons,
 * which backs EcouponAdapter, and switches between the list and the empty layout.
 */
package com.calnolor.wirelesscityahyd.activity.hebao;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessEcouponMainActivity;
import com.calnolor.wirelesscityahyd.activity.hebao.bean.EcouponListInfo;
import com.calnolor.wirelesscityahyd.activity.integral.IntegralActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.BusCardApi;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;
import com.calnolor.wirelesscityahyd.util.TimeCount;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 和包-电子券activity
 */
public class ecouponActivity extends BaseActivity {

    private String type = "1";
    private Button useButton;
    /**
     * Backing list read directly by EcouponAdapter. It is cleared in initData and refilled only in
     * a successful loadCoupons callback, and it must be followed by notifyDataSetChanged.
     */
    private List<EcouponListInfo> coupons;
    private EcouponAdapter adapter;
    private ListView listView;
    private Button integralButton;
    private LinearLayout emptyLayout;
    private SharedPreferences preferences;
    /**
     * Countdown for the "get code" button. It is shared through MyApplication, so it keeps running
     * across instances of this activity.
     */
    private TimeCount timeCount;
    /**
     * Last code typed in the SMS dialog, read when the query button is pressed.
     */
    private String code;
    private EditText codeEdit;
    /**
     * Most recent SMS dialog. The SMS listener, smsHandler and the success path all act on it only
     * while it is showing.
     */
    private Dialog smsDialog;
    private LinearLayout headerImgLayout;
    private fadxBroadcastReceiver smsReceiver;
    private IntentFilter smsFilter;

    /**
     * Cleared of callbacks and messages in onDestroy.
     */
    Handler handler = new Handler();

    /**
     * 更新页面 Runnable
     */
    Runnable refreshRunnable = new Runnable() {
        public void run() {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hebao_ecoupon);

        // Source of the "username" value that the SMS dialog shows as the phone number.
        preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);

        coupons = new ArrayList<EcouponListInfo>();
        // The first use creates a TimeCount of 60000 ms with a 1000 ms tick, which is 60
        // one-second ticks, and stores it on the application. A later instance of this activity
        // reuses the same running countdown.
        timeCount = MyApplication.getInstance().getTimeCount();
        if (timeCount == null) {
            timeCount = new TimeCount(60000L, 1000);
            MyApplication.getInstance().setTimeCount(timeCount);
        }
        // initView must run first, because the loadCoupons callback started by initData uses
        // adapter, listView and emptyLayout.
        initView();
        initData();

        // 动态注册短信广播接收器
        smsReceiver = new fadxBroadcastReceiver();
        smsFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        smsFilter.setPriority(Integer.MAX_VALUE);
        registerReceiver(smsReceiver, smsFilter);
        smsReceiver.setListener(new com.calnolor.wirelesscityahyd.activity.hebao.SmsListener() {
            @Override
            public void onSmsReceived(String message) {
                AppUtils.Trace("sms message = " + message);
                // Messages that arrive while no SMS dialog is showing are ignored.
                if (!isFinishing() && smsDialog != null && smsDialog.isShowing()) {
                    // 正则取数字
                    String regEx = "(\\d{6})";//获取6位数字的正则
                    Matcher matcher = Pattern.compile(regEx).matcher(message);
                    if (matcher.find()) {
                        String code = matcher.group(0);
                        Message msg = smsHandler.obtainMessage(2, code);
                        smsHandler.sendMessage(msg);
                        AppUtils.Trace("code=" + code);
                    }
                }
            }
        });
    }

    /**
     * 初始化控件
     */
    public void initView() {
		/*绑定控件*/
        TextView headerTitleTextView = null;
        TextView editTextView = null;
        headerTitleTextView = (TextView) findViewById(R.id.layout_header_text);
        editTextView = (TextView) findViewById(R.id.tv_edit);
        LinearLayout layout_header_back = (LinearLayout) findViewById(R.id.layout_header_back);
        headerImgLayout = (LinearLayout) findViewById(R.id.layout_header_img);

        /*返回按钮*/
        layout_header_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ecouponActivity.this.finish();
            }
        });

        // 使用规则
        editTextView.setText("使用规则");
        editTextView.setVisibility(View.VISIBLE);
        // Fetches the rules page. Only when result is "0" does it open the first entry of
        // contents, by its url and title, in WebBrowserActivity. Other results, failures and
        // errors do nothing.
        editTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    BusCardApi.getInstance(ecouponActivity.this).queryCommon("和包券介绍", "electronicCoupons", new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            String result = data.optString("result");
                            if ("0".equals(result)) {
                                try {
                                    String url = data.getJSONArray("contents").getJSONObject(0).getString("url");
                                    String upTitle = data.getJSONArray("contents").getJSONObject(0).getString("title");
                                    Intent intent = new Intent(ecouponActivity.this, WebBrowserActivity.class);
                                    intent.putExtra("title", upTitle);
                                    intent.putExtra("url", url);
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFail(int retcode, String retmsg) {

                        }

                        @Override
                        public void onError(String msg) {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        /*设置标题*/
        headerTitleTextView.setText("和包券列表");
        // listview控件
        listView = (ListView) findViewById(R.id.hebao_ecoupon_listview);
        integralButton = (Button) findViewById(R.id.hebao_ecoupon_btn);
        useButton = (Button) findViewById(R.id.hebao_use_btn);
        emptyLayout = (LinearLayout) findViewById(R.id.hebao_ecoupon_none);

        adapter = new EcouponAdapter();
        listView.setAdapter(adapter);

        // 电子券
        useButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ecouponActivity.this, BusinessEcouponMainActivity.class);
                startActivity(intent);
            }
        });
        // 和包券
        integralButton.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(ecouponActivity.this, IntegralActivity.class);
                startActivity(intent);
            }
        });

        // Restarts the SMS step: clearSms asks the server first and only opens the dialog on
        // success.
        headerImgLayout.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                clearSms();
            }
        });

    }

    private void initData() {

        //电子券列表
        coupons.clear();
        // The first load sends an empty code and flag 0. A failure is not toasted then, and
        // retcode "106" opens the SMS dialog instead.
        loadCoupons("", "1", 0);

    }

    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate. smsHandler is not cleared here, but
        // its message handling checks isFinishing and the dialog state.
        if (smsReceiver != null) {
            // 注销广播
            unregisterReceiver(smsReceiver);
        }
        // 释放 handler 资源
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * pscode is the SMS code ("" on first load) and opertype is passed through unchanged. flag 1
     * marks a query the user started, and its failures are toasted. The progress dialog is shown
     * only if the activity is not finishing, and it is dismissed in all three callbacks.
     */
    public void loadCoupons(String pscode, String opertype, final int flag) {
        final Dialog dialog = DialogUtils.creatRequestDialog(ecouponActivity.this, "正在获取和包券列表...");
        if (!isFinishing()) {
            dialog.show();
        }
        ServiceApi.getInstance(this).queryBalanceAndList(pscode, opertype, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject data) {
                dialog.dismiss();
                try {
                    Log.i("电子券列表response", data.toString());
                    String sessionCode;
                    sessionCode = data.optString("sessioncode");
                    // A sessioncode of "2" takes precedence over retcode and only shows the
                    // session dialog.
                    if ("2".equals(sessionCode)) {
                        String content = data.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog(ecouponActivity.this, content);
                    } else if (!"000000".equals(data.optString("retcode"))) {
                        Log.i("getEcouponList$$$", "获取电子券列表失败");
                        String retmsg = data.optString("retmsg");
                        //错误信息toast提示
                        if (1 == flag) {
                            Toast.makeText(ecouponActivity.this, retmsg, Toast.LENGTH_SHORT).show();
                        } else {
                            // Only flag 0 reacts to "106" by opening the SMS dialog. Other
                            // failures with flag 0 are silent. With flag 1, every failure, "106"
                            // included, is only toasted and the SMS dialog stays open.
                            if ("106".equals(data.optString("retcode"))) {
                                showSmsDialog();
                            }
                        }

                    } else {
                        // A successful answer to the flag 1 query closes the SMS dialog.
                        if (smsDialog != null && smsDialog.isShowing()) {
                            smsDialog.dismiss();
                        }
                        coupons.clear();

                        JSONObject jsonRetdata = data.optJSONObject("retdata");
                        // A missing retdata or list leaves coupons empty, so the empty layout is
                        // shown below.
                        JSONArray jsonArray = jsonRetdata != null ? jsonRetdata.optJSONArray("list") : null;

                        if (jsonArray != null && jsonArray.length() > 0) {
                            Gson gson = new Gson();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Each element is turned back into a JSON string and mapped by
                                // Gson onto EcouponListInfo. If get throws JSONException, control
                                // jumps to the catch, skipping the notify and visibility updates.
                                coupons.add(gson.fromJson(jsonArray.get(i).toString(), EcouponListInfo.class));
                            }
                        }
                        // The adapter is notified right after the data changes, including when the
                        // list was cleared.
                        adapter.notifyDataSetChanged();

                        // Exactly one of the list and the empty layout is visible after a success.
                        if (coupons != null && coupons.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int retcode, String retmsg) {
                dialog.dismiss();
            }

            @Override
            public void onError(String msg) {
                //错误信息
                dialog.dismiss();
            }
        });
    }

    /**
     * Asks the server to send an SMS code. It toasts retmsg whenever the response field is not
     * "000000", a missing field included. Failures and errors are only logged, and the countdown
     * has already been started by the caller.
     */
    public void requestSms() {
        ServiceApi.getInstance(this).queryBalanceAndListCode(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                LogUtil.d("%s", "获得荷包短信成功》》" + data.toString());
                try {
                    String response = data.optString("response");
                    String retmsg = data.optString("retmsg");

                    if (!"000000".equals(response)) {
                        Toast.makeText(ecouponActivity.this, retmsg, Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int retcode, String retmsg) {
                LogUtil.d("%s", "获得荷包短信失败》》" + retmsg.toString());
            }

            @Override
            public void onError(String msg) {
                LogUtil.d("%s", "获得荷包短信错误》》" + msg.toString());
            }
        });
    }

    /**
     * Clears the server-side SMS state. Only the success callback opens the SMS dialog; failures
     * are only logged.
     */
    public void clearSms() {
        ServiceApi.getInstance(this).queryBalanceAndListFresh(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                LogUtil.d("%s", "清除荷包短信成功》》" + data.toString());
                showSmsDialog();
            }

            @Override
            public void onFail(int retcode, String retmsg) {
                LogUtil.d("%s", "清除荷包短信失败》》" + retmsg.toString());
            }

            @Override
            public void onError(String msg) {
                LogUtil.d("%s", "清除荷包短信错误》》" + msg.toString());
            }
        });
    }

    /**
     * Each call builds a new Dialog and replaces smsDialog and codeEdit, so the listener and
     * smsHandler fill in the most recent one.
     */
    public void showSmsDialog() {
        smsDialog = new Dialog(ecouponActivity.this, R.style.DialogConfrim);
        smsDialog.setContentView(R.layout.dialog_hebao_sms);
        WindowManager.LayoutParams LayoutParams = smsDialog.getWindow().getAttributes();
        // The width is 82% of the screen, truncated: a 1080-pixel-wide screen gives 885.
        LayoutParams.width = (int) (AppUtils.getScreenWidth(ecouponActivity.this) * 0.82);
        LayoutParams.gravity = Gravity.CENTER;
        // Neither an outside touch nor the back key closes it: the key listener consumes
        // KEYCODE_BACK. Only the close icon or a successful query dismisses it.
        smsDialog.setCanceledOnTouchOutside(false);
        smsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        TextView numberTextView = (TextView) smsDialog.findViewById(R.id.hebao_number);
        // 电话号码
        String phoneNumber = preferences.getString("username", "");
        numberTextView.setText(phoneNumber);
        //验证码
        codeEdit = (EditText) smsDialog.findViewById(R.id.hebao_sms);
        //关闭按钮
        ImageView clearSmsImageView = (ImageView) smsDialog.findViewById(R.id.iv_delete);
        // 获取验证码 layout
        LinearLayout smsLayout = (LinearLayout) smsDialog.findViewById(R.id.ll_timeout);
        //获取验证码textview
        TextView smsTextView = (TextView) smsDialog.findViewById(R.id.hebao_get_sms);
        // Binds the shared countdown to this dialog's views, so a countdown still running from an
        // earlier dialog shows here.
        timeCount.setView(ecouponActivity.this, smsTextView, smsLayout);

        // 获取验证码点击事件
        smsLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                requestSms();
                timeCount.start();
            }
        });
        //关闭验证码dialog
        clearSmsImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                smsDialog.dismiss();
            }
        });
        //点击查询
        Button queryButton = (Button) smsDialog.findViewById(R.id.hebao_query);
        queryButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The typed code is stored in the field. An empty value only shows a toast. Any
                // other value reloads with opertype "1" and flag 1, so failures are toasted.
                code = codeEdit.getText().toString();

                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(ecouponActivity.this, "验证码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    loadCoupons(code, "1", 1);
                }
            }
        });
        smsDialog.show();
    }

    /**
     * 接收广播获取短信内容，并提取验证码的handler
     */
    private Handler smsHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    try {
                        String code = (String) msg.obj;
                        if (!isFinishing() && smsDialog != null && smsDialog.isShowing()) {
                            codeEdit.setText(code);      // 设置验证码到EditText中
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 电子券Adapter
     */
    public class EcouponAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return coupons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row reuses its ViewHolder through the tag, but the holder's views are
            // looked up again on every call.
            if (convertView == null) {
                convertView = LayoutInflater.from(ecouponActivity.this).inflate(R.layout.item_hebao_ecoupon_listview,
                        null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            viewHolder.faceValueView = (TextView) convertView.findViewById(R.id.item_ecoupon_listview_miane);
            viewHolder.balanceView = (TextView) convertView.findViewById(R.id.item_ecoupon_listview_yue);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.item_ecoupon_listview_name);
            viewHolder.validityView = (TextView) convertView.findViewById(R.id.item_ecoupon_listview_time);

            viewHolder.faceValueView.setText("面额  " + coupons.get(position).getBON_AMT() + "元");
            viewHolder.balanceView.setText("余额  " + coupons.get(position).getCUR_AC_BAL() + "元");
            viewHolder.nameView.setText(coupons.get(position).getBON_NM());
            // EFF_DT and EXP_DT are cut as eight-character YYYYMMDD strings into YYYY-MM-DD. A
            // shorter value throws StringIndexOutOfBoundsException and a null throws
            // NullPointerException.
            viewHolder.validityView.setText("有效期：" + coupons.get(position).getEFF_DT().substring(0, 4) + "-"
                    + coupons.get(position).getEFF_DT().substring(4, 6) + "-"
                    + coupons.get(position).getEFF_DT().substring(6, 8) + " ~ "
                    + coupons.get(position).getEXP_DT().substring(0, 4) + "-"
                    + coupons.get(position).getEXP_DT().substring(4, 6) + "-"
                    + coupons.get(position).getEXP_DT().substring(6, 8));

            return convertView;
        }
    }

    /**
     * Static, so a holder keeps no reference to the activity.
     */
    static class ViewHolder {
        TextView faceValueView;
        TextView balanceView;
        TextView nameView;
        TextView validityView;
    }
}
