/*
 * Converts a server reply listing registrations into RegisterDataBean objects, one for each
 * element of retdata.list, copying each field by its key. Through the opt getters, an absent
 * string key becomes an empty string and an absent numberprice becomes 0.
 */
package com.calnolor.wirelesscityahyd.activity.hospital.register;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegisterDataParser {

    /**
     * Replaced by a new list on every call, so later parses never modify a list that was returned
     * earlier.
     */
    private static List<RegisterDataBean> registerList;

    public static List<RegisterDataBean> parseRegisterList(JSONObject jsonObject){

        registerList = new ArrayList<>();
        try {
            // retcode is compared as text, so a numeric 0 and a string "0" both pass; any other
            // code returns an empty list.
            if ("0".equals(jsonObject.optString("retcode"))) {
                JSONObject retData = jsonObject.optJSONObject("retdata");
                JSONArray registerArray = retData.optJSONArray("list");
                for(int i=0; i < registerArray.length(); i ++){
                    JSONObject registerData = registerArray.optJSONObject(i);
                    String doctorName = registerData.optString("doctorName");
                    String hosdeptName = registerData.optString("hosdeptName");
                    String hospitalName = registerData.optString("hospitalName");
                    String patiantCardNo = registerData.optString("patiantCardNo");
                    int numberprice = registerData.optInt("numberprice");
                    String patientName = registerData.optString("patientName");
                    String registerDate = registerData.optString("registerDate");
                    String timeid = registerData.optString("timeid");
                    String userId = registerData.optString("userId");
                    String thirdPartyOrderId = registerData.optString("thirdPartyOrderId");
                    String orderId = registerData.optString("orderId");
                    String patiantTel = registerData.optString("patiantTel");
                    String state = registerData.optString("state");
                    String orderType = registerData.optString("orderType");

                    RegisterDataBean registerDataBean = new RegisterDataBean(doctorName, hosdeptName,
                            hospitalName, patiantCardNo, numberprice, patientName, registerDate, timeid, userId,
                            thirdPartyOrderId, orderId, patiantTel, state, orderType);

                    registerList.add(registerDataBean);
                }
            }
        } catch (Exception e) {
            // A missing retdata or list, or an element that is not an object, ends up here, and
            // the returned list holds only the records parsed before the failure.
            e.printStackTrace();
        }

        return registerList;
    }
}
