/*
 * Parses a settings reply received over XMPP from its JSON msgContent, reading the response code
 * and the request and subrequest it answers. Depending on those codes, it either builds a list of
 * Wi-Fi network entries or Base64-decodes a text message from responseParams. Any parse failure is
 * logged in the constructor and leaves the remaining fields at their defaults.
 */
package com.arcsoft.closeli.xmpp;

import android.text.TextUtils;
import android.util.Base64;

import com.arcsoft.closeli.ErrorDef;
import com.arcsoft.closeli.Log;
import com.arcsoft.closeli.model.WifiAccountInfo;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class XmppSettingsResponse extends XmppResponse {
    /**
     * These defaults, Response_Unknown and -1 codes, stay in place when msgContent is missing or
     * the JSON cannot be parsed.
     */
    private int response = ErrorDef.Response_Unknown;
    private int responseRequest = -1;
    private int responseSubrequest = -1;
    private String message;
    private List<WifiAccountInfo> wifiList;

    public XmppSettingsResponse(String srcId, String json) {
        super(srcId, json);

        try {
            JSONObject jobj = new JSONObject(json);
            JSONObject content = jobj.optJSONObject("msgContent");
            parseResponse(content);
        } catch (Exception e) {
            Log.info("XMPPSETTINGSRESPONSE", e , "XmppSettingsResponse error");
        }
    }

    /**
     * 获取wifi设置信息
     * @param response
     */
    private void parseWifiList(JSONArray response) {
        if (response != null) {
            wifiList = new ArrayList<>();
            // Elements that are not JSON objects are skipped. An empty array gives an empty list,
            // while a missing array leaves wifiList null.
            for (int i=0; i<response.length(); ++i) {
                JSONObject object = response.optJSONObject(i);
                if (object != null) {
                    String bssid = object.optString("bssid");
                    String ssid = object.optString("ssid");
                    int signal = object.optInt("signal");
                    String encryption = object.optString("encryption");
                    int connected = object.optInt("bConnected");
                    WifiAccountInfo wifiAccount = new WifiAccountInfo(bssid, ssid, signal, encryption, connected);
                    wifiList.add(wifiAccount);
                }
            }
        }
    }

    private void parseResponse(JSONObject content) {
        if (content != null) {
            response = content.optInt("response", ErrorDef.Response_Unknown);
            responseRequest = content.optInt("responseRequest", -1);
            responseSubrequest = content.optInt("responseSubRequest", -1);

            Log.d("XMPPSETTINGSRESPONSE", String.format("%s, %s", response, responseRequest));

            // 搜索wifi热点时的响应
            if (responseRequest == XmppDef.Request_Get ||
                    responseSubrequest == XmppDef.Subrequest_WifiList) {
                // Either condition selects Wi-Fi parsing, so a Request_Get reply with any
                // subrequest comes here and never reaches the customized branch. If responseParams
                // is not an array, wifiList stays null.
                parseWifiList(content.optJSONArray("responseParams"));
            }

            // base64 编码的消息文本
            else if (responseRequest == XmppDef.Request_Customized) {
                JSONObject messageJobj = content.optJSONObject("responseParams");
                parseMessage(messageJobj);
            }
        }
    }

    private void parseMessage(JSONObject jsonObject) {
        if (jsonObject != null) {
            String value = jsonObject.optString("value");
            if (!TextUtils.isEmpty(value)) {
                try {
                    // An invalid Base64 string throws IllegalArgumentException. This is not caught
                    // here but by the constructor, so message stays null; an empty or missing
                    // value also leaves it null.
                    this.message = new String(Base64.decode(value, Base64.NO_WRAP), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    Log.info("XMPPSETTINGSRESPONSE", e , "ResponseParams parseFromJsonn() error");
                }
            }
        }
    }

    public String getMessage() {
        return message;
    }

    @Override
    public int getResponse() {
        return response;
    }

    @Override
    public int getResponseRequest() {
        return responseRequest;
    }

    @Override
    public int getResponseSubrequest() {
        return responseSubrequest;
    }

    public List<WifiAccountInfo> getWifiList() {
        // Null unless the reply took the Wi-Fi branch and responseParams held an array.
        return wifiList;
    }
}
