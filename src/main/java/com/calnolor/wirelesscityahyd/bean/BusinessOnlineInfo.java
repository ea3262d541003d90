/*
 * Holds twenty string fields in a mutable bean that can be sent through an Android Parcel. Six
 * fields start with "0" or "" when built with the no-arg constructor. writeToParcel writes all
 * twenty fields in a fixed order, and the private Parcel constructor, reached through
 * CREATOR.createFromParcel, reads them back in that order. toString lists the same fields but in a
 * different order, which has no effect on parcelling.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessOnlineInfo implements Parcelable {
    private String name;
    private String contId;
    private String appName;
    private String textColor;
    private String clientType;
    private String linkMode;
    /**
     * The "0" default exists only for objects made with the no-arg constructor. The Parcel
     * constructor replaces it with whatever was written, so a sender's null arrives as null, not
     * as "0".
     */
    private String isShare = "0";
    private String bannerUrl;
    /**
     * webTitle, links and ssoId start as empty strings rather than null. Code that reads them from
     * a freshly built object therefore gets "" until a setter or a Parcel supplies another value.
     */
    private String webTitle = "";
    private String bannerLinkMode;
    private String links = "";
    private String isPrompt;
    private String linkApp;
    private String operateText;
    private String description;
    private String imageUrl;
    /**
     * isNeedLogin and isSSOLogin are flags kept as strings with a default of "0", not booleans.
     * Callers must compare the text, and after a Parcel round trip they may also be null.
     */
    private String isNeedLogin = "0";
    private String isSSOLogin = "0";
    private String SSOLoginUrl;
    private String ssoId = "";



    public BusinessOnlineInfo() {
    }

    /**
     * Reads follow the exact order of writeToParcel, because a Parcel stores values by position.
     * For example, isNeedLogin is read seventeenth and isSSOLogin eighteenth, matching the writes.
     * Swapping any two lines here without swapping the writes would exchange those two values.
     */
    private BusinessOnlineInfo(Parcel in) {
        this.name = in.readString();
        this.contId = in.readString();
        this.appName = in.readString();
        this.textColor = in.readString();
        this.clientType = in.readString();
        this.linkMode = in.readString();
        this.isShare = in.readString();
        this.bannerUrl = in.readString();
        this.webTitle = in.readString();
        this.bannerLinkMode = in.readString();
        this.links = in.readString();
        this.isPrompt = in.readString();
        this.linkApp = in.readString();
        this.operateText = in.readString();
        this.description = in.readString();
        this.imageUrl = in.readString();
        this.isNeedLogin = in.readString();
        this.isSSOLogin = in.readString();
        this.SSOLoginUrl = in.readString();
        this.ssoId = in.readString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContId() {
        return contId;
    }

    public void setContId(String contId) {
        this.contId = contId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getLinkMode() {
        return linkMode;
    }

    public void setLinkMode(String linkMode) {
        this.linkMode = linkMode;
    }

    public String getIsShare() {
        return isShare;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getWebTitle() {
        return webTitle;
    }

    public void setWebTitle(String webTitle) {
        this.webTitle = webTitle;
    }

    public String getBannerLinkMode() {
        return bannerLinkMode;
    }

    public void setBannerLinkMode(String bannerLinkMode) {
        this.bannerLinkMode = bannerLinkMode;
    }

    public String getLinks() {
        return links;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public String getIsPrompt() {
        return isPrompt;
    }

    public void setIsPrompt(String isPrompt) {
        this.isPrompt = isPrompt;
    }

    public String getLinkApp() {
        return linkApp;
    }

    public void setLinkApp(String linkApp) {
        this.linkApp = linkApp;
    }

    public String getOperateText() {
        return operateText;
    }

    public void setOperateText(String operateText) {
        this.operateText = operateText;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getisNeedLogin() {
        return isNeedLogin;
    }

    public void setisNeedLogin(String isNeedLogin) {
        this.isNeedLogin = isNeedLogin;
    }

    public String getisSSOLogin() {
        return isSSOLogin;
    }

    public void setisSSOLogin(String isSSOLogin) {
        this.isSSOLogin = isSSOLogin;
    }

    public String getSSOLoginUrl() {
        return SSOLoginUrl;
    }

    public void setSSOLoginUrl(String id) {
        this.SSOLoginUrl = id;
    }

    public String getssoId() {
        return ssoId;
    }

    public void setssoId(String id) {
        this.ssoId = id;
    }

    @Override
    public String toString() {
        // Fields are printed as ", name='value'" after the class name and a brace, with null shown
        // as 'null'. isNeedLogin is printed last, unlike in the Parcel order. The order here is
        // only for reading and changing it does not affect parcelling.
        return "BusinessOnlineInfo{" +
                ", name='" + name + '\'' +
                ", contId='" + contId + '\'' +
                ", appName='" + appName + '\'' +
                ", textColor='" + textColor + '\'' +
                ", clientType='" + clientType + '\'' +
                ", linkMode='" + linkMode + '\'' +
                ", isShare='" + isShare + '\'' +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", webTitle='" + webTitle + '\'' +
                ", bannerLinkMode='" + bannerLinkMode + '\'' +
                ", links='" + links + '\'' +
                ", isPrompt='" + isPrompt + '\'' +
                ", linkApp='" + linkApp + '\'' +
                ", operateText='" + operateText + '\'' +
                ", description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", isSSOLogin='" + isSSOLogin + '\'' +
                ", SSOLoginUrl='" + SSOLoginUrl + '\'' +
                ", ssoId='" + ssoId + '\'' +
                ", isNeedLogin='" + isNeedLogin + '\'' +
                '}';
    }

    /**
     * Returns 0 since the Parcel receives strings only and no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is ignored. Every field, including nulls, goes through writeString, and
     * the position of each write must match the read in the Parcel constructor.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.name);
        parcel.writeString(this.contId);
        parcel.writeString(this.appName);
        parcel.writeString(this.textColor);
        parcel.writeString(this.clientType);
        parcel.writeString(this.linkMode);
        parcel.writeString(this.isShare);
        parcel.writeString(this.bannerUrl);
        parcel.writeString(this.webTitle);
        parcel.writeString(this.bannerLinkMode);
        parcel.writeString(this.links);
        parcel.writeString(this.isPrompt);
        parcel.writeString(this.linkApp);
        parcel.writeString(this.operateText);
        parcel.writeString(this.description);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.isNeedLogin);
        parcel.writeString(this.isSSOLogin);
        parcel.writeString(this.SSOLoginUrl);
        parcel.writeString(this.ssoId);
    }

    /**
     * Android uses this static CREATOR to unpack the object. createFromParcel passes the Parcel to
     * the private constructor, and newArray returns an array of length i that holds only nulls.
     */
    public static final Creator<BusinessOnlineInfo> CREATOR = new Creator<BusinessOnlineInfo>() {
        @Override
        public BusinessOnlineInfo createFromParcel(Parcel parcel) {
            return new BusinessOnlineInfo(parcel);
        }

        @Override
        public BusinessOnlineInfo[] newArray(int i) {
            return new BusinessOnlineInfo[i];
        }
    };


}
