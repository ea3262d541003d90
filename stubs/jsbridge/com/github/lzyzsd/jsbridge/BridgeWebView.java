/*
 * Stand-in for JsBridge's BridgeWebView (not served): a WebView whose page and native code call
 * each other by handler name. The page gets window.WebViewJavascriptBridge with
 * registerHandler(name, function(data, respond)) and callHandler(name, data, callback); native
 * code has registerHandler and callHandler. Calls from native code made before the page is ready
 * wait for it.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BridgeWebView extends WebView {
    /**
     * Sets up window.WebViewJavascriptBridge but dispatches no WebViewJavascriptBridgeReady event,
     * as JsBridge's own script does, so pages listening for that event are not told.
     */
    static final String SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var handlers={},callbacks={},seq=0;"
            + "window.WebViewJavascriptBridge={"
            + "registerHandler:function(name,fn){handlers[name]=fn;},"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='js_'+(++seq);callbacks[id]=cb;}"
            + "BridgeNative.send(name,data==null?null:String(data),id);},"
            + "_fromNative:function(name,data,id){var fn=handlers[name];"
            + "var respond=function(r){BridgeNative.respond(id,r==null?null:String(r));};"
            + "if(fn){fn(data,respond);}else{respond(null);}},"
            + "_response:function(id,data){var cb=callbacks[id];if(cb){delete callbacks[id];cb(data);}}};})();";

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Map<String, BridgeHandler> handlers = new HashMap<String, BridgeHandler>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<String, CallBackFunction>();
    private final List<String> waiting = new ArrayList<String>();
    private boolean ready;
    private long seq;

    public BridgeWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Messages pass through this JavaScript interface rather than JsBridge's URL-scheme
        // message queue.
        addJavascriptInterface(new Native(), "BridgeNative");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    public void callHandler(String name, String data, CallBackFunction callback) {
        String id = "";
        if (callback != null) {
            id = "native_" + (++seq);
            callbacks.put(id, callback);
        }
        runScript("WebViewJavascriptBridge._fromNative(" + JSONObject.quote(name) + "," + quote(data) + ","
                + JSONObject.quote(id) + ")");
    }

    private static String quote(String text) {
        return text == null ? "null" : JSONObject.quote(text);
    }

    private void runScript(String script) {
        if (ready) {
            evaluateJavascript(script, null);
        } else {
            waiting.add(script);
        }
    }

    void pageStarted() {
        ready = false;
    }

    void pageFinished() {
        evaluateJavascript(SCRIPT, null);
        ready = true;
        List<String> scripts = new ArrayList<String>(waiting);
        waiting.clear();
        for (String script : scripts) {
            evaluateJavascript(script, null);
        }
    }

    /** The page's side of the bridge; its calls arrive off the main thread and are handed to it. */
    private class Native {
        @JavascriptInterface
        public void send(final String name, final String data, final String id) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    BridgeHandler handler = handlers.get(name);
                    // A name with no handler is dropped, and the page's callback is never
                    // answered; JsBridge's BridgeWebView passes such calls to its default handler.
                    if (handler == null) {
                        return;
                    }
                    handler.handler(data, new CallBackFunction() {
                        @Override
                        public void onCallBack(String response) {
                            if (id != null && id.length() > 0) {
                                runScript("WebViewJavascriptBridge._response(" + JSONObject.quote(id) + "," + quote(response) + ")");
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String id, final String data) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callback = callbacks.remove(id);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }
    }
}
