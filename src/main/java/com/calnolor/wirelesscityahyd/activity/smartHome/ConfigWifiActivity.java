/*
 * Turns the gateway's Wi-Fi scan, passed in as a JSON string, into a list of unique names; tapping
 * one fills the name field, which the user may also edit. Send checks both fields, wraps them as a
 * JSON object with "ssid" and "password", and publishes it through the shared GatewayClient, which
 * must already be connected for the chosen gateway. Only a successful publish closes the screen.
 * In the first-setup flow it first opens the bind screen for the same gateway id.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the gateway on the home Wi-Fi: lists the networks the gateway sees ("allWifiList", a JSON
 * array of names or of objects with "ssid"), and sends the picked one with its password to the
 * gateway. In the first-setup flow ("showHintStep" "true") binding the gateway follows.
 */
public class ConfigWifiActivity extends SmartHomeBaseActivity {

    private ListView wifiList;
    private EditText ssidEdit;
    private EditText passwordEdit;
    private TextView sendText;
    private String showHintStep;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_config_wifi;
    }

    @Override
    public void initViews() {
        wifiList = (ListView) findViewById(R.id.wifi_list);
        ssidEdit = (EditText) findViewById(R.id.wifi_ssid);
        passwordEdit = (EditText) findViewById(R.id.wifi_pwd);
        sendText = (TextView) findViewById(R.id.config_send);
    }

    @Override
    protected void initData() {
        showHintStep = getIntent().getStringExtra("showHintStep");
        // The list is final because the click listener reads it by position; the adapter shows the
        // same entries in the same order.
        final List<String> names = parseWifiNames(getIntent().getStringExtra("allWifiList"));
        wifiList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        wifiList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ssidEdit.setText(names.get(position));
            }
        });
    }

    /**
     * Example: ["Home",{"ssid":"Office"},"Home",{"x":1}] gives [Home, Office]. The repeated name
     * is dropped, and the object without "ssid" gives "", which is skipped. Null or empty input,
     * or text that is not a JSON array, gives an empty list, because the array constructor throws
     * before any name is added.
     */
    static List<String> parseWifiNames(String allWifi) {
        List<String> names = new ArrayList<String>();
        if (TextUtils.isEmpty(allWifi)) {
            return names;
        }
        try {
            JSONArray array = new JSONArray(allWifi);
            for (int i = 0; i < array.length(); i++) {
                JSONObject wifi = array.optJSONObject(i);
                String name = wifi != null ? wifi.optString("ssid") : array.optString(i);
                if (!TextUtils.isEmpty(name) && !names.contains(name)) {
                    names.add(name);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return names;
    }

    @Override
    protected void bindListeners() {
        ((RelativeLayout) findViewById(R.id.back_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ssid = ssidEdit.getText().toString().trim();
                // Unlike the name, the password is not trimmed, so spaces typed around it are sent
                // as they are.
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(password)) {
                    Toast.makeText(context, "请选择wifi并输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The first-setup flow targets lastDeviceId, otherwise currentDeviceId. If the
                // client is held for any other id, getInstance releases it and returns a new
                // unconnected one, whose publish returns false.
                String deviceId = "true".equals(showHintStep) ? lastDeviceId : currentDeviceId;
                JSONObject config = new JSONObject();
                try {
                    config.put("ssid", ssid).put("password", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!GatewayClient.getInstance(context, deviceId).publish(config.toString())) {
                    Toast.makeText(context, "网关连接失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(context, "wifi配置已发送，请等待网关重启", Toast.LENGTH_SHORT).show();
                if ("true".equals(showHintStep)) {
                    Intent intent = new Intent(context, SmartBindMiniWifiActivity.class);
                    intent.putExtra("deviceID", deviceId);
                    startActivity(intent);
                }
                finish();
            }
        });
    }
}
