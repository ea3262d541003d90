/*
 * Holds one friend-growth event as five strings with getters and setters, and gives
 * BaseIndexPinyinBean its creation time as the target string.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

import com.calnolor.wirelesscityahyd.bean.invitefriends.BaseIndexPinyinBean;

/**
 * One event of a friend's growth.
 */
public class GrowthDynamicListInfo extends BaseIndexPinyinBean implements Serializable {
    private String createTime;
    private String dynamicDesc;
    private String dynamicType;
    /**
     * friendPhone and nickName are separate strings, and the target uses neither of them.
     */
    private String friendPhone;
    private String nickName;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDynamicDesc() {
        return dynamicDesc;
    }

    public void setDynamicDesc(String dynamicDesc) {
        this.dynamicDesc = dynamicDesc;
    }

    public String getDynamicType() {
        return dynamicType;
    }

    public void setDynamicType(String dynamicType) {
        this.dynamicType = dynamicType;
    }

    public String getFriendPhone() {
        return friendPhone;
    }

    public void setFriendPhone(String friendPhone) {
        this.friendPhone = friendPhone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * Returns createTime unchanged, or null if it was never set, so the target is the time string
     * rather than the nickname or the phone.
     */
    @Override
    public String getTarget() {
        return createTime;
    }
}
