/*
 * TypeToken that gives Gson the Map<String, String> type UploadFilter uses to read upload
 * parameters from a POST body.
 */
package com.iflytek.kmusic.sdk.module.net;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 单次上传过滤器使用的请求参数 Map 类型
 */
final class UploadParamsTypeToken extends TypeToken<Map<String, String>> {

    final UploadFilter owner;

    UploadParamsTypeToken(UploadFilter owner) {
        this.owner = owner;
    }
}
