/*
 * Describes one friend entry with avatar URL, phone, nickname, remark, user name, level and
 * validity times, all kept as nullable strings. It is carried across Android components as a
 * Parcelable. Data enters through the setters or through the private Parcel constructor that
 * CREATOR calls. writeToParcel and that constructor share one fixed order of nine strings, which
 * is the only layout the parcel has. Flag and time values such as isStolen and effectiveTime are
 * stored as raw strings, so any parsing or comparison happens outside this class.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 我的好友信息
 */
public class GrowthMyFriendInfo implements Parcelable {
    private String avatar;//头像Url
    private String effectiveTime;//生效时间
    private String friendPhone;//好友号码
    private String invalidTime;//失效时间
    private String isStolen;//是否能被窃取
    private String nickName;//昵称
    private String remark;//自定义
    private String userName;//用户名
    private String growUpLevel;//金豆等级

    /**
     * Every field starts null.
     */
    public GrowthMyFriendInfo() {//无参构造方法
    }

    /**
     * Reads nine strings in the order avatar, effectiveTime, friendPhone, invalidTime, isStolen,
     * nickName, remark, userName, growUpLevel, matching writeToParcel one for one. Adding a field
     * means adding it at the same position in both methods.
     */
    private GrowthMyFriendInfo(Parcel source) {
        avatar = source.readString();
        effectiveTime = source.readString();
        friendPhone = source.readString();
        invalidTime = source.readString();
        isStolen = source.readString();
        nickName = source.readString();
        remark = source.readString();
        userName = source.readString();
        growUpLevel = source.readString();
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(String effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    public String getFriendPhone() {
        return friendPhone;
    }

    public void setFriendPhone(String friendPhone) {
        this.friendPhone = friendPhone;
    }

    public String getIsStolen() {
        return isStolen;
    }

    public void setIsStolen(String isStolen) {
        this.isStolen = isStolen;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGrowUpLevel() {
        return growUpLevel;
    }

    public void setGrowUpLevel(String growUpLevel) {
        this.growUpLevel = growUpLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Null fields are written as null markers, so readString gives null back rather than an empty
     * string.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(avatar);
        dest.writeString(effectiveTime);
        dest.writeString(friendPhone);
        dest.writeString(invalidTime);
        dest.writeString(isStolen);
        dest.writeString(nickName);
        dest.writeString(remark);
        dest.writeString(userName);
        dest.writeString(growUpLevel);
    }

    /**
     * Android finds this field by name to unparcel instances; newArray only sizes an array for the
     * framework.
     */
    public static final Creator<GrowthMyFriendInfo> CREATOR = new Creator<GrowthMyFriendInfo>() {

        public GrowthMyFriendInfo createFromParcel(Parcel source) {
            return new GrowthMyFriendInfo(source);
        }

        public GrowthMyFriendInfo[] newArray(int size) {
            return new GrowthMyFriendInfo[size];
        }
    };

    /**
     * Used for logging; every field appears, with null ones shown as the text null.
     */
    @Override
    public String toString() {
        return "GrowthMyFriendInfo{" +
                ", avatar='" + avatar + '\'' +
                ", effectiveTime='" + effectiveTime + '\'' +
                ", friendPhone='" + friendPhone + '\'' +
                ", invalidTime='" + invalidTime + '\'' +
                ", isStolen='" + isStolen + '\'' +
                ", nickName='" + nickName + '\'' +
                ", remark='" + remark + '\'' +
                ", userName='" + userName + '\'' +
                ", growUpLevel='" + growUpLevel + '\'' +
                '}';
    }
}
