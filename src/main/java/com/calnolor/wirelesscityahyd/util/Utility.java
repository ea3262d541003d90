package com.calnolor.wirelesscityahyd.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Helpers for lists of server records, sizes and toasts.
 */
public class Utility {

    /** Appends the array's objects to the list; a null array adds nothing. */
    public static void addJSONArray2List(JSONArray array, List<JSONObject> list) {
        // A null list is also ignored, without any error.
        if (array == null || list == null) return;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) list.add(item);
        }
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 rounds to the nearest pixel. For example, 3 dp at density 1.5 is 4.5 + 0.5,
        // which gives 5.
        return (int) (dp * getDisplayMetrics(context).density + 0.5f);
    }

    public static void showToast(Context context, String text) {
        // This needs a thread with a Looper, normally the main thread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
