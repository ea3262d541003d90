/*
 * Publishes the static methods of a class to a WebView page and serves the page's calls to them.
 * The constructor builds the page script once, onProgressChanged loads it, and onJsPrompt parses
 * each call and passes it to invoke, which finds the method, fills its arguments and runs it. The
 * script and invoke both filter with isBridged, so the page sees exactly the methods that invoke
 * can reach.
 */
package com.calnolor.wirelesscityahyd.activity.GamePlay.bridge;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Lets a page call the public static methods of a bridge class (each takes the WebView first) as
 * window.{bridgeName}.{method}(...): the script that this client puts in the page sends each call
 * through prompt() as {"method":..,"types":[..],"args":[..]}, and the method's return value is the
 * prompt's answer. A function argument becomes a JsCallback that the page keeps under an index.
 */
public class BridgeWebChromeClient extends WebChromeClient {

    private final String bridgeName;
    private final Class bridgeClass;
    private final String script;

    public BridgeWebChromeClient(String bridgeName, Class bridgeClass) {
        this.bridgeName = bridgeName;
        this.bridgeClass = bridgeClass;
        // The script returns at once when window[b] already exists, so loading it many times
        // leaves one bridge object and one callback queue. Each function argument is pushed onto q
        // and sent as its index; for example foo(5, f) with an empty queue sends types
        // ["number","function"] and args [5,0].
        StringBuilder js = new StringBuilder("javascript:(function(b){if(window[b])return;var q=[];var o={queue:q,")
                .append("callback:function(i){var f=q[i];if(f)f.apply(null,Array.prototype.slice.call(arguments,1));}};")
                .append("function call(m,a){var t=[],v=[];for(var i=0;i<a.length;i++){var x=a[i];")
                .append("if(typeof x=='function'){q.push(x);t.push('function');v.push(q.length-1);}")
                .append("else{t.push(typeof x);v.push(x);}}")
                .append("return prompt(JSON.stringify({method:m,types:t,args:v}));}");
        for (Method method : bridgeClass.getMethods()) {
            if (isBridged(method)) {
                js.append("o['").append(method.getName()).append("']=function(){return call('")
                        .append(method.getName()).append("',arguments);};");
            }
        }
        script = js.append("window[b]=o;})('").append(bridgeName).append("');").toString();
    }

    private static boolean isBridged(Method method) {
        Class<?>[] params = method.getParameterTypes();
        return Modifier.isStatic(method.getModifiers()) && params.length > 0 && params[0] == WebView.class;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Every progress report above 25 reloads the script, and the window[b] guard makes the
        // repeats harmless.
        if (newProgress > 25) {
            view.loadUrl(script);
        }
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            JSONObject call = new JSONObject(message);
            String answer = invoke(view, call.getString("method"), call.getJSONArray("types"), call.getJSONArray("args"));
            result.confirm(answer);
            return true;
        } catch (Exception e) {
            // Any failure, such as a message that is not the JSON of a bridge call or a method
            // name with no match, falls back to the default prompt handling, so ordinary prompt()
            // calls still reach the user.
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    }

    private String invoke(WebView view, String name, JSONArray types, JSONArray args) throws Exception {
        for (Method method : bridgeClass.getMethods()) {
            Class<?>[] params = method.getParameterTypes();
            // A method matches on its name and on having one more parameter than the page sent,
            // for the leading WebView; among same-name methods with that count, the first one
            // getMethods returns is used.
            if (!isBridged(method) || !method.getName().equals(name) || params.length != args.length() + 1) {
                continue;
            }
            Object[] values = new Object[params.length];
            values[0] = view;
            for (int i = 0; i < args.length(); i++) {
                Class<?> type = params[i + 1];
                // The page's type tag wins over the parameter type: a function becomes a
                // JsCallback on its queue index.
                if ("function".equals(types.optString(i))) {
                    values[i + 1] = new JsCallback(view, bridgeName, args.getInt(i));
                } else if (type == int.class || type == Integer.class) {
                    values[i + 1] = args.getInt(i);
                } else if (type == long.class || type == Long.class) {
                    values[i + 1] = args.getLong(i);
                } else if (type == double.class || type == Double.class) {
                    values[i + 1] = args.getDouble(i);
                } else if (type == boolean.class || type == Boolean.class) {
                    values[i + 1] = args.getBoolean(i);
                } else {
                    // Every other parameter type gets the value as text, so a number 3 arrives as
                    // "3", and JSON null becomes null.
                    values[i + 1] = args.isNull(i) ? null : String.valueOf(args.get(i));
                }
            }
            Object returned = method.invoke(null, values);
            // A void or null result answers the prompt with an empty string.
            return returned == null ? "" : String.valueOf(returned);
        }
        throw new NoSuchMethodException(name);
    }
}
