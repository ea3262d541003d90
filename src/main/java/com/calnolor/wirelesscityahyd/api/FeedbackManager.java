/*
 * Sends user feedback, red-dot checks, feedback history and avatar requests to the portal as form
 * posts through HttpHelper.post. The singleton reads baseUrl from the config key "URL" once and
 * keeps the application context for the connectivity check. The four feedback methods read the app
 * uuid from MyApplication and add it with the isTest field. The avatar methods send only their own
 * fields. When the network is unavailable, each method reports 401 to the callback and posts
 * nothing.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FeedbackManager {
    private static FeedbackManager instance = null;

    private Context context;

    private String baseUrl;
    
    private FeedbackManager(Context context) {
        try {
            this.context = context;

            // Either caught exception only prints its trace, leaving baseUrl null when the read
            // fails.
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static FeedbackManager getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackManager(context.getApplicationContext());
        }

        return instance;
    }
    /**
     * 提交反馈信息
     *
     * */
    public void submitFeedback( String mobile, String content, ApiCallback callback) {
        // The uuid is read before the offline check, so MyApplication is consulted even when the
        // call ends in onFail.
        String uuid = MyApplication.getInstance().getUuid();
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("content", content);
        params.put("uuid", uuid);
        // Every feedback request carries the fixed marker isTest=calnolor.
        params.put("isTest", "calnolor");

        HttpHelper.post(baseUrl + "/clt/feedback_feedBack.msp", params, callback);

    }
    /**
     * 判断红点
     *
     * */
    public void checkRedDot(String mobile, ApiCallback callback) {
        String uuid = MyApplication.getInstance().getUuid();
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("uuid", uuid);
        params.put("isTest", "calnolor");

        HttpHelper.post(baseUrl + "/clt/feedback_judgeRedDot.msp", params, callback);

    }
    /**
     * 获取我的反馈
     *
     * */
    public void getMyQuestions(String mobile, int page, String pagesize, ApiCallback callback) {
        String uuid = MyApplication.getInstance().getUuid();
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("uuid", uuid);
        params.put("isTest", "calnolor");
        // page is turned into text by concatenation, so 2 becomes "2"; pagesize is already a
        // String and is sent unchanged.
        params.put("page",page+"");
        params.put("pagesize",pagesize);
        HttpHelper.post(baseUrl + "/clt/feedback_getMyQuestionsList.msp", params, callback);

    }
    /**
     * 更新状态
     *
     * */
    public void updateQuestionState(String questionId, ApiCallback callback) {
        String uuid = MyApplication.getInstance().getUuid();
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }
        Map<String, String> params = new HashMap<>();
        params.put("uuid", uuid);
        params.put("isTest", "calnolor");
        // The question id is sent under the key id, next to uuid and isTest; no mobile is
        // included.
        params.put("id",questionId);
        HttpHelper.post(baseUrl + "/clt/feedback_updateQuestionsState.msp", params, callback);

    }
    /**
     * 获取用户头像列表
     *
     * */
    public void getUserImages(ApiCallback callback) {
        if(!NetUtils.isNetAvailable(context)){
       	 callback.onFail(401, "请检查网络是否可用");
			return;
		 }
        // No form fields are added, so the avatar list request is an empty post.
        Map<String, String> params = new HashMap<>();

        HttpHelper.post(baseUrl + "/publish/clt/resource/portal/v1/userImageList.jsp", params, callback);

    }
    /**
     * 查询用户头像
     *
     * */
    public void getAvatar(String userName, ApiCallback callback) {
    	if(!NetUtils.isNetAvailable(context)){
    		callback.onFail(401, "请检查网络是否可用");
    		return;
    	}
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);

        HttpHelper.post(baseUrl + "/clt/userAdditional_getAvatar.msp", params, callback);

    }
    /**
     * 用户上传头像接口
     *
     * */
    public void putAvatar(String userName,String userCode, ApiCallback callback) {
    	if(!NetUtils.isNetAvailable(context)){
    		callback.onFail(401, "请检查网络是否可用");
    		return;
    	}
        Map<String, String> params = new HashMap<>();
        // The userName argument is sent as the avatar field and userCode as remark.
        params.put("avatar", userName);
        params.put("remark", userCode);

        HttpHelper.post(baseUrl + "/clt/userAdditional_puttAvatar.msp", params, callback);

    }
    /**
     * 用户上传头像接口
     *
     * */
    public void uploadAvatarFile(String fileStream,String remark, ApiCallback callback) {
    	if(!NetUtils.isNetAvailable(context)){
    		callback.onFail(401, "请检查网络是否可用");
    		return;
    	}
        Map<String, String> params = new HashMap<>();
        params.put("fileStream", fileStream);
        params.put("remark", remark);

        // Posts to the same puttAvatar path as putAvatar, but with fileStream and remark fields;
        // the file content travels as a String in fileStream.
        HttpHelper.post(baseUrl + "/clt/userAdditional_puttAvatar.msp", params, callback);

    }
}
