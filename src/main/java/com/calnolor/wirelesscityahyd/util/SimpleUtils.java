package com.calnolor.wirelesscityahyd.util;

import android.app.Activity;
import android.view.WindowManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers the screens share: text of a value, a JSON array as a list, the window's dimming.
 */
public class SimpleUtils {

    /** The value as text; null gives "". */
    public static String objectToString(Object value) {
        return value == null ? "" : value.toString();
    }

    /** The array's objects in order; entries that are no object are left out. */
    public static List<JSONObject> jsonArrayToList(JSONArray array) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        // A null array gives an empty list that can be modified, never null.
        if (array == null) return list;
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for strings, numbers or nested arrays, so those are skipped
            // and later entries move up.
            JSONObject item = array.optJSONObject(i);
            if (item != null) list.add(item);
        }
        return list;
    }

    /** Dims the activity's window behind a popup: 1.0 is clear, 0.5 half dark. */
    public static void backgroundAlpha(Activity activity, float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // The attributes are read, changed and written back. The popup must set 1.0 again when it
        // closes, or the page stays dimmed.
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }
}
