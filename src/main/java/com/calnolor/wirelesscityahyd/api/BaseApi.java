/*
 * Abstract base that gives subclasses the context and the server address read from the "URL"
 * config attribute; if that read throws IOException, the trace is printed and baseUrl stays null.
 */
package com.calnolor.wirelesscityahyd.api;

import android.content.Context;

import com.calnolor.wirelesscityahyd.util.ConfigUtils;

import java.io.IOException;

/**
 * 接口基类，读取服务地址
 */

public abstract class BaseApi {


    protected Context context;
    protected String baseUrl;

    protected BaseApi(Context context ){
        try {
            this.context = context;
            baseUrl = ConfigUtils.getInstance(context).getAttrValue("URL");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


}
