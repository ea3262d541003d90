/*
 * Holds metadata for a downloadable update resource: checksum, download URL, version, description,
 * extra JSON text, creation time and kind.
 */
package com.iflytek.kmusic.sdk.entity;

import android.support.annotation.Keep;

import com.iflytek.utils.AppUtils2;

/**
 *
 * 版本更新等资源信息
 */
@Keep
public final class VersionResource {
                /** MD5 校验码 */
    public String        md5CheckSum;
                /** 远程下载地址 */
    public String        url;
                /** 版本号 */
    public String        version;
                /** 描述信息 */
    public String        description;
                /** 附加信息 */
    public String        json;
                /** 创建时间 */
    public long          createAt;
                /** 类型 */
    public String        type;

    /**
     * 判断本地更新资源是否有效
     */
    public final boolean isValid() {
        // Valid only when url, version and md5CheckSum all pass AppUtils2.isEmpty as non-empty;
        // description, json, createAt and type are not checked.
        return !AppUtils2.isEmpty(url) && !AppUtils2.isEmpty(version)
                && !AppUtils2.isEmpty(md5CheckSum);
    }
}
