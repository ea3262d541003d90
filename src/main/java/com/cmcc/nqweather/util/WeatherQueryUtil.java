/*
 * Sends a weather-trend query for a region and reports the outcome through
 * OnUpdateWeatherListener. The constructor stores the package name and token in static fields and
 * initialises RequestHeader. updateWeather builds a WeatherParser.MyRequestBody and posts it with
 * HttpRequest through a fresh AQueryUtil. It then turns the JSON reply into either onSuccess with
 * the weather list or onFailure with a message. Because the token is static, every instance shares
 * it, and the last one constructed sets it.
 */
package com.cmcc.nqweather.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cmcc.nqweather.http.HttpRequest;
import com.cmcc.nqweather.http.RequestHeader;
import com.cmcc.nqweather.model.WeatherEntity;
import com.cmcc.nqweather.parser.WeatherParser;

import java.util.List;

import org.json.JSONObject;

/**
 * 
 * @ClassName WeatherQueryUtil
 * @Description 天气查询工具
 */

public class WeatherQueryUtil {

    private Context mContext = null;
    public static String pkName = null;
    public static String mToken = null;

    /**
     * @param token 不能为空，否则抛出异常
     * @throws Exception
     */
    public WeatherQueryUtil(Context context, String token) throws Exception {
        mContext = context;
        pkName = mContext.getPackageName();
        // Runs before the token check, so RequestHeader is initialised even when the constructor
        // then throws.
        RequestHeader.init(context);
        if (!TextUtils.isEmpty(token)) {
            mToken = token;
        } else {
            throw new Exception("token不能为空！");
        }
    }

    // 更新天气
    public void updateWeather(String regionName, String channel, String phoneNumber, OnUpdateWeatherListener listener) throws Exception {
        if (TextUtils.isEmpty(mToken))
            throw new Exception("token不能为空！");
        HttpRequest httpRequest = new HttpRequest();
        WeatherParser.MyRequestBody requestBody = new WeatherParser.MyRequestBody();
        WeatherParser.MyRequestBody.Parameter parameter = requestBody.new Parameter();

        // Every capital L is removed from the region name. A null regionName throws here.
        parameter.regionName = regionName.replace("L", "");
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // When no number is given, the device's own line number from TelephonyManager is used.
        if(TextUtils.isEmpty(phoneNumber)){
            parameter.phoneNumber = tm.getLine1Number();
        }else{
            parameter.phoneNumber = phoneNumber;
        }
        parameter.channel = channel;

        requestBody.setParameter(parameter);
        String url = "http://openapi.weather.example:11081/service";

        // A new AQueryUtil per call gives each request its own 20-second timer. On timeout the
        // callback below gets a null response and so reports the data-empty failure.
        httpRequest.excuteJson(url, requestBody, new AQueryUtil(mContext), new AjaxCallback<JSONObject>() {

            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {

                LogUtil.d("WeatherQueryUtil", "[请求天气数据]response=" + response);

                if (response != null) {
                    WeatherParser weatherParser = new WeatherParser(response);

                    // Success needs code 2000 and a non-empty weather list. Any other code passes
                    // the header's respDesc, as parsed, to onFailure.
                    if ("2000".equals(weatherParser.getResponse().mHeader.respCode)) {
                        if (weatherParser.getResponse().mBody == null
                                || weatherParser.getResponse().mBody.weatherDatas == null
                                || weatherParser.getResponse().mBody.weatherDatas.isEmpty()) {
                            if (listener != null)
                                listener.onFailure("数据为空，请重试");
                        } else {
                            if (listener != null)
                                listener.onSuccess(weatherParser.getResponse().mBody.weatherDatas);
                        }
                    } else {
                        if (listener != null)
                            listener.onFailure(weatherParser.getResponse().mHeader.respDesc);
                    }
                } else {
                    if (listener != null)
                        listener.onFailure("数据为空，请重试");
                }
            }
        }, parameter.phoneNumber);
    }

    public interface OnUpdateWeatherListener {
        public void onSuccess(List<WeatherEntity> weatherDatas);

        public void onFailure(String message);
    }
}
