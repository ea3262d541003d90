/*
 * Routes each Weex network request down one of two paths. URLs containing both ".js" and "weex"
 * are served from a local file cache when the "JsTime" preferences mark the local copy as current;
 * otherwise JsDownloader fetches them and writes the cache before calling back. Every other URL
 * has its query string and form-encoded body merged into one parameter map and is sent through
 * HttpHelper.post. Each path fills one WXResponse and passes it to the listener, with "200" on
 * success and "-1" on failure.
 */
package com.calnolor.wirelesscityahyd.weex.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.weex.adapter.DefaultWXHttpAdapter;
import com.taobao.weex.adapter.IWXHttpAdapter;
import com.taobao.weex.common.WXRequest;
import com.taobao.weex.common.WXResponse;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.SharedPreferencesUtil;
import com.calnolor.wirelesscityahyd.util.WeexUtils;
import com.calnolor.wirelesscityahyd.weex.cache.DownloadCallback;
import com.calnolor.wirelesscityahyd.weex.cache.JsDownloader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeexHttpAdapter extends DefaultWXHttpAdapter {

    @SuppressWarnings("all")
    @Override
    public void sendRequest(WXRequest request, IWXHttpAdapter.OnHttpListener listener) {
        if (request.url.contains(".js") && request.url.contains("weex")) {
            final WXResponse response = new WXResponse();
            Context context = MyApplication.getInstance();
            // This store keeps two stamps per script. The file-name key holds the expected
            // version, written elsewhere, and the name plus "loc" holds the version last
            // downloaded.
            final SharedPreferencesUtil prefes = new SharedPreferencesUtil(context, "JsTime");
            String fileName = WeexUtils.getFilenameByUrl(request.url);
            final String cachedTime = prefes.get(fileName, "0");

            // The cached file is served when the local stamp is at least the expected one. With
            // both keys unset, each defaults to "0", so 0 >= 0 and any existing cached file is
            // used. Example: expected "5" with local "3" triggers a download, and after success
            // local becomes "5".
            if (Long.parseLong(prefes.get(fileName + "loc", "0")) >= Long.parseLong(cachedTime) && WeexUtils.isCacheFileExists(context, request.url)) {
                String jsUrl = request.url;
                String jsContent = WeexUtils.loadJsFromCache(context, jsUrl);
                response.statusCode = "200";
                response.originalData = jsContent.getBytes();
                if (listener != null) {
                    try {
                        listener.onHttpFinish(response);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                final String finalFileName = fileName;

                // A new downloader is built for each request, and its cache write finishes before
                // onSuccess runs, so the file exists when the local stamp is recorded.
                new JsDownloader(context).downloadJs(request.url, new DownloadCallback() {
                    @Override
                    public void onSuccess(String content) {
                        response.statusCode = "200";
                        response.originalData = content.getBytes();
                        if (listener != null) {
                            try {
                                listener.onHttpFinish(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Copies the expected stamp, read before the download, into the local
                            // key so the next request hits the cache; this happens only when a
                            // listener was given.
                            prefes.add(finalFileName + "loc", cachedTime);
                        }


                    }

                    @Override
                    public void onFailure() {
                        response.statusCode = "-1";
                        response.originalData = "请求失败".getBytes();
                        if (listener != null) {
                            try {
                                listener.onHttpFinish(response);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            }
        } else {
            // HashMap keeps one value per key, so a repeated name keeps the last value, and body
            // pairs, put after query pairs, override them.
            Map<String, String> paramMap = new HashMap<>();
            String url;
            if (!request.url.contains("?")) {
                url = request.url;
            } else {
                // Only the part between the first and second "?" is parsed; with "a?" nothing
                // follows, and no query parameters are read.
                String[] paramsArray = request.url.split("\\?");
                url = paramsArray[0];
                String[] params = paramsArray.length > 1 ? paramsArray[1].split("&") : new String[0];
                for (int i = 0; i < params.length; i++) {
                    String[] pair = params[i].split("=");
                    // A pair without "=" maps to an empty value, and "k=a=b" keeps only "a".
                    // Example: "a?x=1&y" gives url "a" and {x=1, y=}.
                    paramMap.put(pair[0], pair.length > 1 ? pair[1] : "");
                }
            }

            // A body of "x=2" on that URL turns x into "2"; a null or empty body adds nothing.
            if (!TextUtils.isEmpty(request.body)) {
                String[] params = request.body.split("&");
                for (int i = 0; i < params.length; i++) {
                    String[] pair = params[i].split("=");
                    paramMap.put(pair[0], pair.length > 1 ? pair[1] : "");
                }
            }

            final WXResponse response = new WXResponse();
            // Every non-script request goes out as a POST with these parameters, whatever method
            // the WXRequest names.
            HttpHelper.post(url, paramMap, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject data) {

                    response.statusCode = "200";
                    response.originalData = data.toString().getBytes();
                    if (listener != null) {
                        try {
                            listener.onHttpFinish(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFail(int errCode, String errMsg) {
                    response.statusCode = "-1";
                    // These failures set errorMsg and leave originalData unset, unlike a failed
                    // script download, which puts a fixed message in originalData.
                    response.errorMsg = errMsg;
                    if (listener != null) {
                        try {
                            listener.onHttpFinish(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }

                @Override
                public void onError(String errosMsgInfo) {
                    response.statusCode = "-1";
                    response.errorMsg = errosMsgInfo;
                    if (listener != null) {
                        try {
                            listener.onHttpFinish(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }


                }
            });
        }
    }
}
