/*
 * Holds one page function as the bridge name plus its queue index, and calls it by loading a
 * javascript: URL into the WebView. Each game method makes one GameApi request and passes it
 * answer(). All three outcomes of that callback end in reply, which calls apply with a single JSON
 * string. If apply fails, the exception is printed and dropped, so the page then gets no answer.
 */
package com.calnolor.wirelesscityahyd.activity.GamePlay.bridge;

import android.webkit.WebView;

import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GameApi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A function that the page's script handed to a bridge call: apply() calls it back in the page.
 * The game calls make their request to the game service and give the page its answer, as JSON
 * text (on failure {"retcode":"-1","retmsg":...}).
 */
public class JsCallback {

    private final WebView webView;
    private final String bridgeName;
    private final int index;

    public JsCallback(WebView webView, String bridgeName, int index) {
        this.webView = webView;
        this.bridgeName = bridgeName;
        this.index = index;
    }

    /** Calls the page's function with the given arguments, each as a JavaScript string. */
    public void apply(Object... args) throws JsCallbackException {
        if (webView == null) {
            throw new JsCallbackException("the page is gone");
        }
        // With bridge name b and index 2 this builds javascript:b.callback(2,"..."), and the
        // page's callback function then calls q[2] with the remaining arguments.
        StringBuilder call = new StringBuilder("javascript:").append(bridgeName).append(".callback(").append(index);
        for (Object arg : args) {
            // Each argument passes through String.valueOf and is then quoted, so the page always
            // receives strings; a null argument arrives as "null".
            call.append(',').append(JSONObject.quote(String.valueOf(arg)));
        }
        webView.loadUrl(call.append(");").toString());
    }

    /** 获得WEB游戏初始化数据. */
    public void loadGame(WebView view, String activityCode) throws JsCallbackException {
        GameApi.getInstance(view.getContext()).getWebGameInitData(activityCode, answer());
    }

    /** 获得游戏活动结果. */
    public void getReward(WebView view, String activityCode) throws JsCallbackException {
        GameApi.getInstance(view.getContext()).getActivityResult(activityCode, answer());
    }

    /** 通用接口调用, for the logged-in user. */
    public void clientCommonMethod(WebView view, String mobile, String userName, String type, String param2,
            String param3) throws JsCallbackException {
        // The arguments go on in the order type, userName, mobile, param2, param3, which differs
        // from the order of this method's parameters.
        GameApi.getInstance(view.getContext()).callCommonMethod(type, userName, mobile, param2, param3, answer());
    }

    /** 查询奖品. */
    public void queryResult(WebView view, String id) throws JsCallbackException {
        GameApi.getInstance(view.getContext()).queryGameResult(id, answer());
    }

    /** 兑换奖品. */
    public void giftAward(WebView view, String awardId, String activityCode) throws JsCallbackException {
        GameApi.getInstance(view.getContext()).giftAward(awardId, activityCode, answer());
    }

    /** 通用接口调用 without a user. */
    public void commonMethod(WebView view, String type, String param1, String param2, String param3)
            throws JsCallbackException {
        GameApi.getInstance(view.getContext()).callCommonMethodWithoutUser(type, param1, param2, param3, answer());
    }

    /**
     * Each call returns a fresh callback bound to this page function. Success sends the response's
     * JSON text, and a fail or an error sends failure(msg).
     */
    private ApiCallback answer() {
        return new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                reply(response.toString());
            }

            @Override
            public void onFail(int code, String msg) {
                reply(failure(msg));
            }

            @Override
            public void onError(String msg) {
                reply(failure(msg));
            }
        };
    }

    private static String failure(String msg) {
        try {
            // A null message becomes an empty retmsg; the "{}" fallback only covers the checked
            // JSONException that put declares.
            return new JSONObject().put("retcode", "-1").put("retmsg", msg == null ? "" : msg).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private void reply(String json) {
        try {
            apply(json);
        } catch (JsCallbackException e) {
            e.printStackTrace();
        }
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String message) {
            super(message);
        }
    }
}
