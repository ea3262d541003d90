/*
 * Fills a Hyphenate message with the attributes an event needs before it is sent. The app key
 * comes from the CMUserBean inside CMUserInfo. The direction, content and password-verify
 * attributes depend on the event name. The userInfo JSON is built from InterfaceServiceUserInfo
 * plus device details obtained from CMClient. The same message object is changed in place and then
 * returned.
 */
package com.melvera.cmallmedialib.utils;

import android.text.TextUtils;

import com.melvera.cmallmedialib.CMClient;
import com.melvera.cmallmedialib.beans.CMUserBean;
import com.melvera.cmallmedialib.beans.CMUserInfo;
import com.melvera.cmallmedialib.beans.InterfaceServiceUserInfo;
import com.hyphenate.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CMEventUtil {
    /**
     * userInfo and serviceUserInfo must be non-null, since both are dereferenced directly; only
     * the bean inside userInfo may be null.
     */
    public static EMMessage setEvent(EMMessage emMessage, String event, CMUserInfo userInfo, InterfaceServiceUserInfo
            serviceUserInfo, String content) {
        CMUserBean bean = userInfo.getBean();
        String key = bean != null ? bean.getAppKey() : "";
        emMessage.setAttribute("appKey", key);
        // The traffic query, telephone-fare query and satisfaction-submit events get direction
        // "7"; every other event, including a null one, gets "1".
        if ("CMD_QUERY_TRAFFIC".equals(event) || "CMD_QUERY_TELEPHONE_FARE".equals(event) || "SATISFACTION_SUBMIT".equals(event)) {
            emMessage.setAttribute("direction", "7");
        } else {
            emMessage.setAttribute("direction", "1");
        }
        // Only a satisfaction submit carries the caller's content; every other event sends an
        // empty content attribute.
        if ("SATISFACTION_SUBMIT".equals(event)) {
            emMessage.setAttribute("content", content);
        } else {
            emMessage.setAttribute("content", "");
        }

        if ("MEDIA_PWD_VERIFY".equals(event)){//如果是校验密码Event
            // For password verification, the content must be a JSON object string; if parsing
            // fails, the error is printed and the pwdVerifySubmit attribute is left off.
            if (!TextUtils.isEmpty(content)){
                try {
                    CmosLog.d("setEvent","pwdVerifySubmit");
                    emMessage.setAttribute("pwdVerifySubmit",new JSONObject(content));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // A null or empty event leaves the event attribute unset, but the other attributes are
        // still written.
        if (!TextUtils.isEmpty(event)) {
            emMessage.setAttribute("event", event);
        }
        JSONObject user = null;

        try {
            user = new JSONObject();
            user.put("phone", serviceUserInfo.getPhoneNum());
            user.put("nickname", serviceUserInfo.getNickName());
            user.put("provinceCode", serviceUserInfo.getProvinceCode());
            user.put("cityCode", serviceUserInfo.getCityCode());
            JSONObject ext = new JSONObject();
            JSONObject ext_info = new JSONObject();
            ext_info.put("osName", "Android");
            ext_info.put("osVersion", CMClient.getOsVersion());
            ext_info.put("deviceModel", CMClient.getDeviceModel());
            ext_info.put("sdkVersion", CMClient.getLocalVersionName());
            // deviceInfo is stored as a JSON string, not a nested object, so receivers must parse
            // it a second time.
            ext.put("deviceInfo", ext_info.toString());
            user.put("ext", ext);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // user is created before any put, so even if a put fails, the attribute receives whatever
        // fields were added up to that point.
        emMessage.setAttribute("userInfo", user);
        return emMessage;
    }

}
