/*
 * Turns JSON responses from the refuel endpoints into lists of RecordBean, CardNumberDataBean and
 * AppEntry objects. Each parse method starts a fresh list in a static field, fills it, and returns
 * it. Malformed data is either skipped or ends the loop early. A call therefore never returns
 * null, but it replaces the list kept from the previous call of that method. History card numbers
 * are regrouped for display before being stored.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefuelParser {
    /**
     * Each static list is reassigned on every call of its parse method, and callers receive that
     * same list object.
     */
    private static List<RecordBean> gasCardRecords;
    private static char[] chars;
    private static List<CardNumberDataBean> productList;
    private static List<AppEntry> appEntries;

    /**
     * Keeps only records whose gasCardType equals cardType. A missing retdata or gasCardInfo
     * gives an empty list.
     */
    public static List<RecordBean> parseGasCardRecords(JSONObject jsonObject, String cardType) {
        gasCardRecords = new ArrayList<RecordBean>();
        JSONObject retData = jsonObject.optJSONObject("retdata");
        JSONArray list = retData == null ? null : retData.optJSONArray("gasCardInfo");
        if (list == null) {
            return gasCardRecords;
        }
        for (int i = 0; i < list.length(); i++) {
            try {
                // getJSONObject throws for an element that is not an object. The catch below skips
                // only that element, and the loop continues.
                JSONObject object = list.getJSONObject(i);
                String time = object.optString("time");
                String gasCardNo = object.optString("gasCardNo");
                String gasCardNoEdit = formatCardNo(gasCardNo);
                String gasCardType = object.optString("gasCardType");
                String money = object.optString("money");
                // cardType must be non-null, because equals is called on it. A record without
                // gasCardType gets "" from optString, so it matches only an empty cardType.
                if (cardType.equals(gasCardType)) {
                    RecordBean gasCardRecord = new RecordBean(time, gasCardNoEdit, gasCardType, money);
                    gasCardRecords.add(gasCardRecord);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return gasCardRecords;
    }


    // 卡号每 4 位后加一个空格
    private static String formatCardNo(String sss) {
        // A space follows every fourth character. "1234567890" gives "1234 5678 90", and
        // "12345678" gives "1234 5678 " with a trailing space. "" gives "".
        chars = sss.toCharArray();

        String result = "";
        for (int i = 0; i < chars.length; i++) {
            if ((i + 1) % 4 == 0) {
                result += (chars[i] + " ");
            } else {
                result += (chars[i] + "");
            }
        }
        return result;
    }


    public static List<CardNumberDataBean> parseProducts(JSONObject jsonObject) {
        CardNumberDataBean object1 = null;
        productList = new ArrayList<CardNumberDataBean>();
        try {
            JSONObject retData = jsonObject.optJSONObject("retdata");
            // A missing retdata or list throws NullPointerException inside the try, and the catch
            // then returns whatever was added so far, which here is the empty list.
            JSONArray list = retData.optJSONArray("list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = list.optJSONObject(i);
                double productDiscount = object.optDouble("productDiscount");
                String productId = object.optString("productId");
                String productPrice = object.optString("productPrice");
                String productType = object.optString("productType");
                CardNumberDataBean numberDataBean = new CardNumberDataBean(productDiscount, productId, productPrice, productType);
                // Only the last type "2" product is kept, since each one overwrites object1. It is
                // inserted at index 0 after the loop, so products of types 1, 2, 3 come out in the
                // order 2, 1, 3.
                if (!"2".equals(productType)) {

                    productList.add(numberDataBean);

                } else {
                    object1 = numberDataBean;
                }
            }
            //类型为"2"的产品放到列表的第一个位置
            if (object1 != null) {
                productList.add(0, object1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return productList;
    }

    public static List<AppEntry> parseAppList(JSONObject jsonObject) {
        appEntries = new ArrayList<AppEntry>();
        try {
            // appList is read from the top level, not from retdata. If it is missing, or an
            // element is not an object, the exception is caught and the entries gathered up to
            // that point are returned.
            JSONArray list = jsonObject.optJSONArray("appList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject object = list.optJSONObject(i);
                String appCorner = object.optString("appCorner");
                String appCornerUrl = object.optString("appCornerUrl");
                String linkApp = object.optString("linkApp");
                String appName = object.optString("appName");
                String imageUrl = object.optString("imageUrl");
                String links = object.optString("links");
                int linkMode = object.optInt("linkMode");
                AppEntry appEntry = new AppEntry(appCorner, appCornerUrl, linkApp, appName, imageUrl, links, linkMode);
                appEntries.add(appEntry);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return appEntries;
    }

}
