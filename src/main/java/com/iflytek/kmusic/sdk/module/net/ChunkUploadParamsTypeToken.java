/*
 * TypeToken that gives Gson the Map<String, String> type ChunkUploadFilter uses to read upload
 * parameters from a POST body.
 */
package com.iflytek.kmusic.sdk.module.net;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * 分片上传过滤器使用的请求参数 Map 类型
 */
final class ChunkUploadParamsTypeToken extends TypeToken<Map<String, String>> {

    final ChunkUploadFilter owner;

    ChunkUploadParamsTypeToken(ChunkUploadFilter owner) {
        this.owner = owner;
    }
}
