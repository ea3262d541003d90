/*
 * Joins the top candidate word of each speech recognition segment into one string. It parses the
 * input as JSON and descends into a "cnt" object when one exists, otherwise it uses the whole
 * object. It then walks the "ws" array. A failure returns an empty string if the outer parse
 * fails, or the words gathered before the failure.
 */
package com.iflytek.viafly.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 识别结果工具类
 */
public class ResultsUtil {

    public static String getAsrResult(String results) {
        String json = "";

        JSONTokener tokener = new JSONTokener(results);
        JSONObject jObject = null;
        try {
            jObject = new JSONObject(tokener);
        } catch (JSONException e) {
        }

        if (jObject != null) {
            try {
                try {
                    jObject = jObject.getJSONObject("cnt");
                } catch (Exception e) {
                    // 没有cnt节点时直接解析整个结果
                    tokener = new JSONTokener(results);
                    jObject = new JSONObject(tokener);
                }
                JSONArray arrays = jObject.getJSONArray("ws");
                // Segments with an empty cw array add nothing. For ws
                // [{cw:[{w:"ni"}]},{cw:[{w:"hao"}]}] the result is "nihao".
                for (int i = 0; i < arrays.length(); i++) {
                    JSONArray as = arrays.getJSONObject(i).getJSONArray("cw");
                    if (as.length() > 0)
                        json += as.getJSONObject(0).getString("w");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
