/*
 * Carries one hot-activity entry as nineteen String fields and lets Android pass it between
 * components as a Parcelable. writeToParcel writes every field in a fixed sequence, and CREATOR
 * hands the incoming Parcel to the private constructor, which reads them back in that same
 * sequence. The two lists must stay in step, because a Parcel keeps no field names, only
 * positions. The no-argument constructor leaves every field null, and the setters fill it one at a
 * time without checks or conversion. toString joins all fields into one readable line.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessHotActivityInfo implements Parcelable {

	private String name;
	private String appName;
	private String contId;
	private String textColor;
	private String appCorner;  //APP图标右上角角标
	private String linkMode;
	/**
	 * Like isPrompt, isNeedLogin and isSSOLogin, this flag is a String with no default in this
	 * class, so it stays null until a setter or the parcel constructor assigns it.
	 */
	private String isShare;
	private String webTitle;
	private String isPrompt;
	private String linkApp;
	private String operateText;
	private String description;
	private String isNeedLogin;
	private String url;
	private String links;
	private String isSSOLogin;
	private String SSOLoginUrl;
	private String ssoId;
	private String imageUrl;

	/**
	 * Reads the strings in exactly the order writeToParcel writes them, which puts contId before
	 * appName even though the fields are declared the other way round; adding, dropping or moving
	 * a read without the matching write shifts every later value into the wrong field.
	 */
	private BusinessHotActivityInfo(Parcel in) {
		name = in.readString();
		contId = in.readString();
		appName = in.readString();
		textColor = in.readString();
		appCorner = in.readString();
		linkMode = in.readString();
		isShare = in.readString();
		webTitle = in.readString();
		isPrompt = in.readString();
		linkApp = in.readString();
		operateText = in.readString();
		description = in.readString();
		isNeedLogin = in.readString();
		url = in.readString();
		links = in.readString();
		isSSOLogin = in.readString();
		SSOLoginUrl = in.readString();
		ssoId = in.readString();
		imageUrl = in.readString();
	}

	/**
	 * Android's Parcelable contract looks up this public static field by name to rebuild
	 * instances; createFromParcel delegates to the private constructor, and newArray returns an
	 * array of the requested size with every slot null.
	 */
	public static final Creator<BusinessHotActivityInfo> CREATOR = new Creator<BusinessHotActivityInfo>() {
		@Override
		public BusinessHotActivityInfo createFromParcel(Parcel source) {
			return new BusinessHotActivityInfo(source);
		}

		@Override
		public BusinessHotActivityInfo[] newArray(int size) {
			return new BusinessHotActivityInfo[size];
		}
	};

	public BusinessHotActivityInfo() {
	}

	/**
	 * Returns 0 because no field holds a file descriptor, the only content kind this method
	 * reports.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The flags argument is ignored; null strings are written as null and come back null on the
	 * reading side, so unset fields survive the round trip unchanged.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(contId);
		dest.writeString(appName);
		dest.writeString(textColor);
		dest.writeString(appCorner);
		dest.writeString(linkMode);
		dest.writeString(isShare);
		dest.writeString(webTitle);
		dest.writeString(isPrompt);
		dest.writeString(linkApp);
		dest.writeString(operateText);
		dest.writeString(description);
		dest.writeString(isNeedLogin);
		dest.writeString(url);
		dest.writeString(links);
		dest.writeString(isSSOLogin);
		dest.writeString(SSOLoginUrl);
		dest.writeString(ssoId);
		dest.writeString(imageUrl);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getContId() {
		return contId;
	}

	public void setContId(String contId) {
		this.contId = contId;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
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

	public String getWebTitle() {
		return webTitle;
	}

	public void setWebTitle(String webTitle) {
		this.webTitle = webTitle;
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

	public String getIsNeedLogin() {
		return isNeedLogin;
	}

	public void setIsNeedLogin(String isNeedLogin) {
		this.isNeedLogin = isNeedLogin;
	}

	public String getLinks() {
		return links;
	}

	public void setLinks(String links) {
		this.links = links;
	}

	public String getIsSSOLogin() {
		return isSSOLogin;
	}

	public void setIsSSOLogin(String isSSOLogin) {
		this.isSSOLogin = isSSOLogin;
	}

	public String getSSOLoginUrl() {
		return SSOLoginUrl;
	}

	public void setSSOLoginUrl(String SSOLoginUrl) {
		this.SSOLoginUrl = SSOLoginUrl;
	}

	public String getSsoId() {
		return ssoId;
	}

	public void setSsoId(String ssoId) {
		this.ssoId = ssoId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAppCorner() {
		return appCorner;
	}

	public void setAppCorner(String appCorner) {
		this.appCorner = appCorner;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Builds a brace-wrapped list of all nineteen fields as key='value', with a null field printed
	 * as the text null.
	 */
	@Override
	public String toString() {
		return "BusinessHotActivityInfo{" +
				", name='" + name + '\'' +
				", contId='" + contId + '\'' +
				", appName='" + appName + '\'' +
				", textColor='" + textColor + '\'' +
				", appCorner='" + appCorner + '\'' +
				", linkMode='" + linkMode + '\'' +
				", isShare='" + isShare + '\'' +
				", webTitle='" + webTitle + '\'' +
				", isPrompt='" + isPrompt + '\'' +
				", linkApp='" + linkApp + '\'' +
				", operateText='" + operateText + '\'' +
				", description='" + description + '\'' +
				", isNeedLogin='" + isNeedLogin + '\'' +
				", url='" + url + '\'' +
				", links='" + links + '\'' +
				", isSSOLogin='" + isSSOLogin + '\'' +
				", SSOLoginUrl='" + SSOLoginUrl + '\'' +
				", ssoId='" + ssoId + '\'' +
				", imageUrl='" + imageUrl + '\'' +
				'}';
	}
}
