/*
 * TypeToken that gives Gson the Map<String, String> type EncryptFilter.process uses to read a POST
 * body before encrypting it.
 */
package com.iflytek.kmusic.sdk.module.net;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 加密过滤器使用的请求参数 Map 类型
 */
final class StringMapTypeToken extends TypeToken<Map<String, String>> {

    final EncryptFilter filter;

    StringMapTypeToken(EncryptFilter filter) {
        this.filter = filter;
    }
}
