/*
 * Base class for API requests built on ApiTask. The fields marked ReflectUtils.IncludeField hold
 * client, device, network and session values, set when the class loads or an instance is built.
 * getParams adds the service and version from the subclass's ApiInfo annotation, plus the current
 * time. Requests run through FILTERS_DEF, where EncryptFilter sits between the cache interceptor
 * and the gzip and HTTP stages. onConvertResponse parses the JSON wrapper into a typed Response2,
 * and callbacks receive results through CallbackAdapter and handleCallbackResult.
 */
package com.iflytek.kmusic.sdk.module.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.module.PropertiesConfig;
import com.iflytek.kmusic.sdk.module.ServerConfig2;
import com.iflytek.kmusic.sdk.module.UserSession;
import com.iflytek.module.net.ApiTask;
import com.iflytek.utils.AppUtils2;
import com.iflytek.utils.FilterChain;
import com.iflytek.utils.LogUtils;
import com.iflytek.utils.Md5Utils;
import com.iflytek.utils.ReflectUtils;
import com.iflytek.utils.ToastUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 网络请求基类
 */
public class IChangAPI<T> extends ApiTask<IChangAPI.Response2<T>> {

    private static final String TAG = IChangAPI.class.getSimpleName();

    @ReflectUtils.IncludeField
    protected static final String clientName = "03";
    @ReflectUtils.IncludeField
    protected static final String channel = SdkViewHelper.getChannel();
    @ReflectUtils.IncludeField
    protected static final String clientVersion = PropertiesConfig.INSTANCE.getString("version");
    @ReflectUtils.IncludeField
    protected static final String mobileType = Build.MODEL;
    @ReflectUtils.IncludeField
    protected static final String imei = AppUtils2.getDeviceId2(AppUtils2.getApplication());
    @ReflectUtils.IncludeField
    protected static final String imsi = AppUtils2.getSubscriberId2(AppUtils2.getApplication());
    @ReflectUtils.IncludeField
    protected static final String os = "android_phone";
    @ReflectUtils.IncludeField
    protected static final String ua = "ac_android";
    /**
     * Set once in the static block from the phone type: CDMA, GSM or SIP, or empty for any other
     * type or when there is no application context.
     */
    @ReflectUtils.IncludeField
    protected static final String netStandard;
    @ReflectUtils.IncludeField
    protected static final String serverType = "WLAN";
    /**
     * Read from UserSession in the constructor, so a login change affects only requests created
     * afterwards.
     */
    @ReflectUtils.IncludeField
    protected final int selfUid;
    @ReflectUtils.IncludeField
    protected final String uToken;
    /**
     * wifi, 2G, 3G or 4G, taken from the active network in the constructor. It is null when there
     * is no active network, and empty for other connection types or subtypes.
     */
    @ReflectUtils.IncludeField
    protected final String netType;


    static {
        String _netStandard = "";
        Context context = AppUtils2.getApplication();

        if (context != null) {

            // Runs once when the class loads. The application context must exist by then;
            // otherwise netStandard stays empty for the life of the process.
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            int phoneType = manager.getPhoneType();

            switch (phoneType) {
                case TelephonyManager.PHONE_TYPE_CDMA:
                    _netStandard = "CDMA";
                    break;

                case TelephonyManager.PHONE_TYPE_GSM:
                    _netStandard = "GSM";
                    break;
                case TelephonyManager.PHONE_TYPE_SIP:
                    _netStandard = "SIP";
                    break;
                default:
                    break;
            }

        }

        netStandard = _netStandard;
    }

    /**
     * 统一处理请求回调函数
     *
     * @param callback 回调接口
     * @param result   响应对象
     */
    static <T> void handleCallbackResult(Callback2<T> callback, @NonNull Response2<T> result, Integer flag, Exception error) {


        // The caller's callback runs first. Afterwards, statuses -1099 and -1098 show a non-empty
        // server message as a toast, even when no callback was given.
        if (callback != null) {
            callback.onResult(result, flag, error);
        }

        // result must not be null, because its status is read after the callback.
        switch (result.status) {

            case -1099:
            case -1098:
                if (!AppUtils2.isEmpty(result.message)) {
                    ToastUtils.showText(result.message);
                }
                break;

        }

    }


    //=================以下映射 ApiTask =================

    private static final List<Class<? extends FilterChain.Filter>> FILTERS_DEF = Arrays.asList(
        com.iflytek.module.net.cache.EntryFilter.class,
        com.iflytek.module.net.cache.CommonFilter.class,
        com.iflytek.module.net.cache.CacheInterceptor.class,
        EncryptFilter.class,
        com.iflytek.module.net.cache.GzipInterceptor.class,
        com.iflytek.module.net.cache.HttpExecutor.class
    );

    /**
     * Chain for chunked upload. After the entry and common stages, ChunkUploadFilter posts the
     * pieces itself and encrypts through EncryptFilter's static methods, so the cache,
     * EncryptFilter, gzip and HttpExecutor stages are absent.
     */
    static final List<Class<? extends FilterChain.Filter>> FILTERS_MULTI_UPLOAD = Arrays.asList(
        com.iflytek.module.net.cache.EntryFilter.class,
        com.iflytek.module.net.cache.CommonFilter.class,
        ChunkUploadFilter.class
    );

    /**
     * Same shape for a single-request upload, ending in UploadFilter.
     */
    static final List<Class<? extends FilterChain.Filter>> FILTERS_UPLOAD = Arrays.asList(
        com.iflytek.module.net.cache.EntryFilter.class,
        com.iflytek.module.net.cache.CommonFilter.class,
        UploadFilter.class
    );

    IChangAPI() {
        // The API host is read from the properties config under api.host.
        super(PropertiesConfig.INSTANCE.getString("api.host"));
        String _netType = "";

        Context context = AppUtils2.getApplication();

        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeInfo = cm.getActiveNetworkInfo();
            if (activeInfo == null) {
                _netType = null;
            } else {
                if (activeInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    _netType = "wifi";
                } else if (activeInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    int subType = activeInfo.getSubtype();
                    // Mobile subtypes map to a generation: GPRS, EDGE and CDMA to 2G; UMTS, EVDO
                    // 0, A and B and HSDPA to 3G; LTE to 4G. Any other subtype keeps the empty
                    // string.
                    if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA
                        ) {
                        _netType = "2G";
                    } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_B) {
                        _netType = "3G";
                    } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                        _netType = "4G";
                    }
                }
            }
        }

        netType = _netType;


        selfUid = UserSession.INSTANCE.getUserId();
        uToken = UserSession.INSTANCE.getUserToken();

    }

    @Override
    public String getCacheKey() {
        // time, netType and netStandard are dropped, so the same call with the same other
        // parameters gives the same key, whenever and over whatever network it is made. The key is
        // the MD5 of the domain plus the remaining query string.
        Map<String, String> params = getParams();
        params.remove("time");
        params.remove("netType");
        params.remove("netStandard");
        return Md5Utils.stringMd5(getDomain() + AppUtils2.buildQueryString(params, null));
    }

    @Override
    protected List<Class<? extends FilterChain.Filter>> getFilters() {
        return FILTERS_DEF;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = super.getParams();
        // The concrete class must carry ApiInfo, directly or through @Inherited; otherwise
        // getAnnotation returns null and the next line throws.
        ApiInfo api = getClass().getAnnotation(ApiInfo.class);
        params.put("version", api.version());
        params.put("service", api.service());
        // time is added on every call, which is why getCacheKey removes it.
        params.put("time", "" + ServerConfig2.INSTANCE.getTime());
        return params;
    }

    /**
     * 转换返回体格式
     */
    @Override
    public Response2<T> onConvertResponse(byte[] body) {

        Response2<T> resp = null;

        Gson gson = new GsonBuilder().create();

        String message = null;
        // -998 is the fallback handed to toInt when the status field is missing. A wrapper that
        // cannot be parsed at all gives -999 instead.
        int status = -998;
        T bRet = null;

        try {

            Type type = new ObjectMapTypeToken(this).getType();

            // new String(body) uses the platform default charset. A null or malformed body throws
            // here and lands in the outer catch.
            Map<String, Object> serverResp = gson.fromJson(new String(body), type);

            // A missing message becomes the string "null".
            message = String.valueOf(serverResp.get("message"));

            status = AppUtils2.toInt(serverResp.get("status"), status);

            try {
                // The body value is turned into text with String.valueOf and parsed into T, the
                // type argument ReflectUtils finds on this subclass. A failure here is only
                // logged; body stays null while status and message are kept.
                bRet = gson.fromJson(String.valueOf(serverResp.get("body")),
                    ReflectUtils.getSuperTypeArgument(this));
            } catch (Exception e) {
                LogUtils.error(TAG, getClass().getSimpleName() + " resp [obj] format error: " + e.getMessage());
            }

        } catch (Exception e) {

            LogUtils.error(TAG, getClass().getSimpleName() + " resp [wrapper] format error: " + e.getMessage());

            status = -999;
            message = "response body err !";
            bRet = null;

        } finally {

            // The finally block builds the response on every path, so callers receive a Response2
            // rather than a parse exception.
            resp = new Response2<T>(status, message, bRet);

        }

        return resp;
    }


    public IChangAPI<T> setCallback(Callback2<T> callbackUi) {

        // The callback may be null; handleCallbackResult still shows the toast for the listed
        // statuses.
        this.onComplete(CallbackAdapter.create(callbackUi));

        return this;
    }

    /**
     * The callback gets only the response.
     */
    public IChangAPI<T> setCallback(com.iflytek.utils.function.Consumer<Response2<T>> callbackUi) {
        // The code and error are dropped. callbackUi must not be null, because the lambda calls it
        // unconditionally.
        return setCallback((Callback2<T>) (response, code, e) -> callbackUi.accept(response));
    }

    //===========以下为内部类===========

    @Inherited
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface ApiInfo {
        String service();
        /**
         * Used when a subclass's annotation does not set a version.
         */
        String version() default "2.0";
    }

    /**
     * 网络请求结果封装
     */
    public final static class Response2<T> {
        public final int status;
        public final String message;

        public final T body;

        public Response2(int _status, Object _message, T _body) {
            status = _status;
            // The message is stored as text, so a null message becomes "null".
            message = String.valueOf(_message);
            body = _body;
        }

        /**
         * 响应状态Ok
         */
        public final boolean isOk() {
            return status == 200;
        }

        /**
         * 响应状态为404
         */
        public final boolean isNotFound() {
            return status == 404;
        }

    }


    /**
     * 请求结果回调接口
     */
    public interface Callback2<T> {
        void onResult(@NonNull Response2<T> response, int code, @Nullable Exception e);
    }


}
