/*
 * TypeToken that gives Gson the Map<String, Object> type with which IChangAPI.onConvertResponse
 * reads the response wrapper.
 */
package com.iflytek.kmusic.sdk.module.net;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 响应体 Map 类型
 */
final class ObjectMapTypeToken extends TypeToken<Map<String, Object>> {

    final IChangAPI api;

    ObjectMapTypeToken(IChangAPI api) {
        this.api = api;
    }

}
