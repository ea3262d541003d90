/*
 * Fetches the task list by posting a state value to the portal through HttpHelper.post. The
 * singleton reads baseUrl once from the config key "URL" and keeps the application context for the
 * connectivity check, which calls onFail with 401 and returns when offline.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class TaskCenterManager {
    private final String tag = "TaskCenterManager";
    private static TaskCenterManager instance = null;

    private Context context;

    private String baseUrl;

    private TaskCenterManager(Context context) {
        try {
            this.context = context;

            // On IOException only the trace is printed, leaving baseUrl null.
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static TaskCenterManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskCenterManager(context.getApplicationContext());
        }

        return instance;
    }
    /**
     * 获取任务列表
     *
     * */
    public void getTaskList(String state, ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }

        Map<String, String> params = new HashMap<>();
        // state is passed through unchanged as the only form field.
        params.put("state",state);

        HttpHelper.post(baseUrl + "/clt/task_getTaskList.msp", params, callback);

    }

}
