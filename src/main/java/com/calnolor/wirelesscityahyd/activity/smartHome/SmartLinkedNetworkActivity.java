/*
 * Walks the user through joining the gateway's Wi-Fi, then reaches the gateway over MQTT to fetch
 * its Wi-Fi list. initData picks a GatewayClient for lastDeviceId or currentDeviceId, depending on
 * the showHintStep extra, and registers the listener that ends the flow. The config button opens
 * the system Wi-Fi settings. On return, onActivityResult shows a progress dialog and starts
 * connectHandler, which polls for Wi-Fi (message 1111), derives the broker address from the DHCP
 * gateway, connects, and runs a timeout (message 2222). The first gateway message seen while
 * linkPending is true cancels the polling and opens ConfigWifiActivity with the list.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;

/**
 * 智能家居配网
 */
public class SmartLinkedNetworkActivity extends SmartHomeBaseActivity {

    private RelativeLayout backLayout;
    private TextView configWifiText;
    private TextView miniProblemText;
    private WifiManager wifiManager;
    private WifiInfo wifiInfo;
    private String gatewayIp;
    private Dialog requestDialog;
    private GatewayClient linkHelper;
    private String mqttPort = "1883";
    private String brokerUrl = "";
    private String mqttClientId = "";
    private String mqttTopic = "";
    private String mqttUser = "aaa";
    private String mqttPassword = "bbb";
    /**
     * Tick counter shared by both polling phases; it is not reset when Wi-Fi is found, so the
     * gateway timeout continues from whatever count the Wi-Fi wait reached.
     */
    private int retryCount = 0;
    private RelativeLayout hintStepLayout;
    private String showHintStep;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_linked_network;
    }

    @Override
    public void initViews() {
        hintStepLayout = (RelativeLayout) findViewById(R.id.hint_step);
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        configWifiText = (TextView) findViewById(R.id.config_wifi);
        miniProblemText = (TextView) findViewById(R.id.mini_problem);
    }

    @Override
    protected void initData() {
        showHintStep = getIntent().getStringExtra("showHintStep");
        if (!TextUtils.isEmpty(showHintStep)) {
            if ("true".equals(showHintStep)) {
                hintStepLayout.setVisibility(View.VISIBLE);
                // Hint-step mode uses the client for the previously selected device; an empty or
                // absent extra falls to the else branch and uses the current device.
                linkHelper = GatewayClient.getInstance(this, lastDeviceId);
            }
        } else {
            linkHelper = GatewayClient.getInstance(this, currentDeviceId);
        }
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Read once here; the handler later checks this snapshot only for null and rereads the
        // DHCP info itself.
        wifiInfo = wifiManager.getConnectionInfo();
        linkHelper.setMessageListener(new GatewayClient.GatewayMessageListener() {
            @Override
            public void onMessage(String allWifi) {
                // The progress dialog is dismissed on every message, but navigation happens only
                // while a connection attempt is pending.
                requestDialog.dismiss();
                if (linkPending) {
                    // Stops both the Wi-Fi poll and the gateway timeout, so no failure toast
                    // follows a reply.
                    connectHandler.removeCallbacksAndMessages(null);
                    if (!TextUtils.isEmpty(showHintStep)) {
                        if ("true".equals(showHintStep)) {
                            Intent intent = new Intent(context, ConfigWifiActivity.class);
                            intent.putExtra("allWifiList", allWifi);
                            intent.putExtra("showHintStep", "true");
                            // In hint-step mode this screen stays on the back stack; the other
                            // mode finishes it after starting ConfigWifiActivity.
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(context, ConfigWifiActivity.class);
                        intent.putExtra("allWifiList", allWifi);
                        startActivity(intent);
                        finish();
                    }
                    // Cleared so that later messages on the same client do not start
                    // ConfigWifiActivity again.
                    linkPending = false;
                }
            }
        });
    }

    @Override
    protected void bindListeners() {
        miniProblemText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showWifiProblemDialog();
            }
        });
        configWifiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 88 is not checked on return; onActivityResult reacts to any result.
                startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS),88);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * True from the moment connectMqtt is called until the listener has handled the first reply.
     */
    private boolean linkPending = false;
    private Handler connectHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1111){
                if (wifiManager.isWifiEnabled()) {
                    // Queues the gateway timeout before connecting, so it ticks once per second
                    // until the listener removes it or the limit is hit.
                    connectHandler.sendEmptyMessageDelayed(2222, 1000);
                    gatewayIp = formatIp(wifiManager.getDhcpInfo().gateway);
                    if (wifiInfo != null) {
                        brokerUrl = gatewayIp + ":1883";
                        mqttUser = "a"+System.currentTimeMillis();
                        mqttPassword = "b";
                        linkPending = true;
                        connectMqtt();
                    }
                } else {
                    retryCount++;
                    // Rescheduled before the limit check, so that removeCallbacksAndMessages below
                    // can cancel this very message when giving up.
                    connectHandler.sendEmptyMessageDelayed(1111, 1000);
                    // Gives up on the eleventh failed check, about eleven seconds after returning
                    // from settings, and resets the counter for the next try.
                    if (retryCount > 10) {
                        retryCount = 0;
                        requestDialog.dismiss();
                        connectHandler.removeCallbacksAndMessages(null);
                        Toast.makeText(SmartLinkedNetworkActivity.this,"wifi未连接",Toast.LENGTH_SHORT).show();
                    }
                }
            }else if (msg.what == 2222){
                // Timeout reached: no further tick is scheduled, so polling stops here.
                if (retryCount > 10) {
                    retryCount = 0;
                    requestDialog.dismiss();
                    Toast.makeText(SmartLinkedNetworkActivity.this,"网关连接失败",Toast.LENGTH_SHORT).show();
                }else {
                    retryCount++;
                    connectHandler.sendEmptyMessageDelayed(2222, 1000);
                }
            }
        }
    };

    private void connectMqtt() {
        linkHelper.connect(mqttUser, mqttPassword, brokerUrl);
        LogUtil.d("%s","智能家居mqtt连接帐号密码》》"+mqttUser+"==***=="+brokerUrl+"=="+wifiManager.getDhcpInfo().gateway);
    }

    /**
     * Turns the DHCP gateway int, whose lowest byte is the first octet, into dotted form. For
     * example, 0x0101A8C0 splits into bytes 1, 1, 168 and 192 and prints as 192.168.1.1. Masking
     * each shift with 0xff keeps every byte correct even when a negative int is widened to long.
     */
    public String formatIp(long ip){
        int[] ints = new int[4];
        ints[0] = (int) (ip >> 24 & 0xff);
        ints[1] = (int) (ip >> 16 & 0xff);
        ints[2] = (int) (ip >> 8 & 0xff);
        ints[3] = (int) (ip & 0xff);
        return Integer.toString(ints[3])+"."+Integer.toString(ints[2])+"."+Integer.toString(ints[1])+"."+Integer.toString(ints[0]);
    }

    private void showWifiProblemDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_smart_pilot_light);
        // Only the know button closes this dialog: outside taps are ignored, and the key listener
        // below swallows the back key.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        TextView titleText = (TextView) dialog.findViewById(R.id.title_text);
        titleText.setText("连接网关wifi遇到问题");
        TextView contentText = (TextView) dialog.findViewById(R.id.content_text);
        contentText.setText(Html.fromHtml("1、确保网关已经启动成功；<br/>2、确保手机终端处于网关WiFi信号覆盖范围内；<br/>3、确认网关WiFi名称是否被修改；<br/>4、将网关断电重启，再试一次； <br/>5、长按set键10s恢复出厂设置再试。"));
        TextView knowText = (TextView) dialog.findViewById(R.id.know_text);
        knowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new dialog is built on each return, and the first Wi-Fi check runs one second later.
        requestDialog = DialogUtils.creatRequestDialog(this, "正在连接网关wifi...");
        if (!isFinishing()) {
            requestDialog.show();
        }
        connectHandler.sendEmptyMessageDelayed(1111, 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the hint-step client, fetched for lastDeviceId, is released here; the
        // currentDeviceId client is left open.
        if (!TextUtils.isEmpty(showHintStep) && "true".equals(showHintStep)) {
            linkHelper.release();
        }
    }
}
