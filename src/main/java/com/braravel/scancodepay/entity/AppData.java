/*
 * Serializable holder of nine string settings with fluent setters. Each setter stores its argument
 * and returns this, so values can be set in one chained expression. Any field never set stays
 * null.
 */
package com.braravel.scancodepay.entity;

import java.io.Serializable;

public class AppData implements Serializable {

    /**
     * Every field is a String, so the object serializes without needing further Serializable
     * members.
     */
    private String appKey;
    private String packageName;
    private String tag;
    private String timeSeed;
    private String eKey;
    private String channelNo;
    private String merId;
    private String merOpenId;
    private String userOpenId;

    public String getAppKey() {
        return appKey;
    }

    /**
     * Returning this allows new AppData().setAppKey(a).setTag(b). No argument is checked, so null
     * or empty strings are stored exactly as given.
     */
    public AppData setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public String getPackageName() {
        return packageName;
    }

    public AppData setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public AppData setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTimeSeed() {
        return timeSeed;
    }

    public AppData setTimeSeed(String timeSeed) {
        this.timeSeed = timeSeed;
        return this;
    }

    /**
     * The accessor names geteKey and seteKey keep the field's lowercase leading letter as written.
     */
    public String geteKey() {
        return eKey;
    }

    public AppData seteKey(String eKey) {
        this.eKey = eKey;
        return this;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public AppData setChannelNo(String channelNo) {
        this.channelNo = channelNo;
        return this;
    }

    public String getMerId() {
        return merId;
    }

    public AppData setMerId(String merId) {
        this.merId = merId;
        return this;
    }

    public String getMerOpenId() {
        return merOpenId;
    }

    public AppData setMerOpenId(String merOpenId) {
        this.merOpenId = merOpenId;
        return this;
    }

    public String getUserOpenId() {
        return userOpenId;
    }

    public AppData setUserOpenId(String userOpenId) {
        this.userOpenId = userOpenId;

        return this;
    }
}
