/*
 * Collects log fields into an insertion-ordered map and renders them as "key:value;" pairs.
 * Subclasses supply the log type and may add fields after fillCommonParams. The common getters
 * prefer BlcParams values and fall back to AppEnvironment's config, or to the Context package
 * name, when those are empty.
 */
package com.iflytek.log.blc.internal.entities;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.log.blc.internal.BlcParams;
import com.iflytek.log.enviroment.AppEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 日志实体基类
 */
public abstract class BaseLogEntity {

    protected Context context;
    protected AppEnvironment environment;
    /**
     * A LinkedHashMap keeps fields in the order they were first put, and putting an existing key
     * again replaces its value but keeps its place.
     */
    private Map<String, Object> params;

    public BaseLogEntity(Context context) {
        super();
        this.context = context;
        environment = AppEnvironment.getInstance(context);
        params = new LinkedHashMap<String, Object>();
    }

    // ~ 获取参数
    protected String getAppVersion() {
        return TextUtils.isEmpty(BlcParams.getVersionName()) ? environment.getAppConfig().getVersion() : BlcParams
                .getVersionName();
    }

    protected String getApnType() {
        return environment.getAppConfig().getApnType().toString();
    }

    protected String getDownloadFrom() {
        return TextUtils.isEmpty(BlcParams.getChannel()) ? environment.getAppConfig().getDownloadFromId() : BlcParams
                .getChannel();
    }

    // 使用包名
    protected String getUsedApp() {
        return TextUtils.isEmpty(BlcParams.getPackageName()) ? context.getPackageName() : BlcParams.getPackageName();
    }

    // ~ 格式化时间，输出格式为2012-11-22 11:50:00.000
    private SimpleDateFormat fomat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

    public final String formatTime(long time) {
        String str = "";
        try {
            // Any exception leaves the empty string as the result.
            str = fomat.format(new Date(time));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    public final void putParam(String key, Object value) {
        // Null keys or values are skipped, so a getter that returns null simply leaves its field
        // out of the output.
        if (key == null || value == null) {
            return;
        }
        params.put(key, value);
    }

    // ~ 填充通用参数
    public void fillCommonParams() {
        // These fields come before any subclass fields, so for OpLogEntity the output starts with
        // "type:oplog;".
        putParam("type", getLogType());
        putParam("usedapp", getUsedApp());
        putParam("apcode", getApnType());
        putParam("version", getAppVersion());
        putParam("df", getDownloadFrom());
    }

    @Override
    public final String toString() {
        // For example, fields type=oplog and version=1.0 give "type:oplog;version:1.0;", and no
        // fields give "".
        StringBuilder builder = new StringBuilder();
        for (String key : params.keySet()) {
            Object value = params.get(key);
            builder.append(key);
            builder.append(":");
            builder.append(value);
            builder.append(";");
        }
        return builder.toString();
    }

    /**
     * 获取日志类型。
     */
    protected abstract String getLogType();

}
