/*
 * Turns a server response object into lists of RoadDataBean or CityListBean. Each method acts only
 * when retcode is "0" and reads the retdata array of group objects, each holding an inner array
 * ("devList" for the grouped form, "list" for the flat road and city forms) whose entries each
 * become one bean. Any exception is printed and whatever was parsed up to that point is returned.
 * The results also sit in static fields that each call of the same method replaces.
 */
package com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin;

import android.text.TextUtils;

import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 道路数据解析工具类
 */
public class RoadDataParser {

    private static LinkedHashMap<String, List<RoadDataBean>> groupedRoads;
    private static List<RoadDataBean> roadList;
    private static List<CityListBean> cityList;
    private static List<RoadDataBean> currentGroup;

    /**
     * 解析JSON数据为分组道路列表
     *
     * @param resultJson JSON数据
     * @return LinkedHashMap<分组名称, 道路列表>
     */
    public static LinkedHashMap<String, List<RoadDataBean>> parseGroupedRoads(JSONObject resultJson) {
        AppUtils.Trace("$$$bofanresultJson==" + resultJson.toString());
        // Created before the try, so a non-zero retcode or a failure partway through still returns
        // a non-null map, empty or partly filled.
        groupedRoads = new LinkedHashMap<String, List<RoadDataBean>>();
        try {
            if ("0".equals(resultJson.optString("retcode"))) {
                JSONArray jsonArray = resultJson.optJSONArray("retdata");
                // When retdata is absent, optJSONArray gives null and the length call throws, so
                // the catch returns the map as it stands.
                for (int i = 0; i < jsonArray.length(); i++) {
                    // A fresh list for each group, so every map value is its own list even though
                    // the currentGroup field is static.
                    currentGroup = new ArrayList<RoadDataBean>();
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    JSONArray jsonArray2 = jsonObject.optJSONArray("devList");

                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject jsonObject2 = jsonArray2.optJSONObject(j);
                        // optDouble yields NaN when the key is missing or not numeric, and
                        // optString yields an empty string for a missing key.
                        double dev_dimension = jsonObject2.optDouble("dev_dimension");
                        double dev_longitude = jsonObject2.optDouble("dev_longitude");
                        String device_name = jsonObject2.optString("device_name");
                        String device_no = jsonObject2.optString("device_no");
                        String is_collect = jsonObject2.optString("is_collect");

                        RoadDataBean roadItem = new RoadDataBean(dev_dimension, dev_longitude, device_name, device_no, is_collect);
                        currentGroup.add(roadItem);
                    }

                    // 组名为空时使用默认名称
                    String originalGroupName = jsonObject.optString("araName");
                    if (TextUtils.isEmpty(originalGroupName)) {
                        originalGroupName = "景区";
                    }

                    // Groups that end up with the same name share one key: put replaces the
                    // earlier list, so only the last group's devices remain, while LinkedHashMap
                    // keeps the position of the first insertion. Example: group names "A", "", ""
                    // give two keys, "A" and the default name, the second holding only the third
                    // group's devices.
                    groupedRoads.put(originalGroupName, currentGroup);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return groupedRoads;
    }

    /**
     * 解析JSON数据为平面道路列表
     *
     * @param resultJson JSON数据
     * @return 道路列表
     */
    public static List<RoadDataBean> parseRoadList(JSONObject resultJson) {
        roadList = new ArrayList<RoadDataBean>();
        try {
            if ("0".equals(resultJson.optString("retcode"))) {
                JSONArray japanArray = resultJson.optJSONArray("retdata");
                for (int i = 0; i < japanArray.length(); i++) {
                    JSONObject japanObject = japanArray.optJSONObject(i);
                    JSONArray jsonArray2 = japanObject.optJSONArray("list");
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject jsonObject2 = jsonArray2.optJSONObject(j);
                        double dev_dimension = jsonObject2.optDouble("dev_dimension");
                        double dev_longitude = jsonObject2.optDouble("dev_longitude");
                        String device_name = jsonObject2.optString("device_name");
                        String device_no = jsonObject2.optString("device_no");
                        // This list feeds the collected-roads screen, so every bean is marked "0",
                        // which RoadDataBean documents as collected, and no is_collect key is
                        // read.
                        RoadDataBean roadItem = new RoadDataBean(dev_dimension, dev_longitude, device_name, device_no, "0");
                        roadList.add(roadItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return roadList;
    }

    /**
     * 解析JSON数据为城市数据列表
     *
     * @param resultJson JSON数据
     * @return 城市列表
     */
    public static List<CityListBean> parseCityList(JSONObject resultJson) {
        AppUtils.Trace("$$$bofanresultJson==" + resultJson.toString());
        cityList = new ArrayList<CityListBean>();
        try {
            if ("0".equals(resultJson.optString("retcode"))) {
                JSONArray japanArray = resultJson.optJSONArray("retdata");
                for (int i = 0; i < japanArray.length(); i++) {
                    JSONObject japanObject = japanArray.optJSONObject(i);
                    JSONArray jsonArray2 = japanObject.optJSONArray("list");
                    for (int j = 0; j < jsonArray2.length(); j++) {
                        JSONObject jsonObject2 = jsonArray2.optJSONObject(j);
                        String cityId = jsonObject2.optString("cityId");
                        String cityName = jsonObject2.optString("cityName");
                        // optInt gives 0 when state is missing or not numeric.
                        int state = jsonObject2.optInt("state");
                        CityListBean cityItem = new CityListBean(cityId, cityName, state);
                        cityList.add(cityItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cityList;
    }
}
