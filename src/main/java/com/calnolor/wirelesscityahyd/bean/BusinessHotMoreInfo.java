/*
 * Holds one entry of the hot-more list as nineteen strings and moves it between Android components
 * as a Parcelable. Several fields start with defaults, an empty string or "0", which only the
 * no-argument constructor keeps; the parcel constructor overwrites each of them with whatever was
 * written, nulls included. writeToParcel and the private constructor must list the fields in the
 * same order, because Parcel matches values by position alone. toString renders every field on one
 * line.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessHotMoreInfo implements Parcelable {
	private String name;
	private String contId;
	private String appName;
	private String textColor;
	/**
	 * Starts as an empty string rather than null, as do webTitle, links and ssoId, so a freshly
	 * built object gives a non-null value here until a setter or the parcel constructor replaces
	 * it.
	 */
	private String srcContId = "";
	private String linkMode;
	/**
	 * Defaults to the text "0", as do isNeedLogin and isSSOLogin; the value is a String, so
	 * callers compare it as text, not as a number.
	 */
	private String isShare = "0";
	private String url;
	private String webTitle = "";
	private String links = "";
	private String isPrompt;
	private String linkApp;
	private String operateText;
	private String description;
	private String imageUrl;

	private String isNeedLogin = "0";
	private String isSSOLogin = "0";
	private String SSOLoginUrl;
	private String ssoId = "";

	/**
	 * Reads in the same order writeToParcel writes, srcContId fifth and isNeedLogin right after
	 * imageUrl; the field defaults run first but are each overwritten here, so a null that was
	 * written comes back as null.
	 */
	private BusinessHotMoreInfo(Parcel in) {
		name = in.readString();
		contId = in.readString();
		appName = in.readString();
		textColor = in.readString();
		srcContId = in.readString();
		linkMode = in.readString();
		isShare = in.readString();
		url = in.readString();
		webTitle = in.readString();
		links = in.readString();
		isPrompt = in.readString();
		linkApp = in.readString();
		operateText = in.readString();
		description = in.readString();
		imageUrl = in.readString();
		isNeedLogin = in.readString();
		isSSOLogin = in.readString();
		SSOLoginUrl = in.readString();
		ssoId = in.readString();
	}

	/**
	 * Android looks up this exact public static name to unmarshal instances; createFromParcel
	 * hands the Parcel to the private constructor and newArray returns an array of nulls of the
	 * requested length.
	 */
	public static final Creator<BusinessHotMoreInfo> CREATOR = new Creator<BusinessHotMoreInfo>() {
		@Override
		public BusinessHotMoreInfo createFromParcel(Parcel source) {
			return new BusinessHotMoreInfo(source);
		}

		@Override
		public BusinessHotMoreInfo[] newArray(int size) {
			return new BusinessHotMoreInfo[size];
		}
	};

	public BusinessHotMoreInfo() {
	}

	/**
	 * 0 means none of the flattened values is a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Ignores flags and writes the nineteen strings in declaration order, which is also the order
	 * the constructor reads; keep the two in step when adding a field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(contId);
		dest.writeString(appName);
		dest.writeString(textColor);
		dest.writeString(srcContId);
		dest.writeString(linkMode);
		dest.writeString(isShare);
		dest.writeString(url);
		dest.writeString(webTitle);
		dest.writeString(links);
		dest.writeString(isPrompt);
		dest.writeString(linkApp);
		dest.writeString(operateText);
		dest.writeString(description);
		dest.writeString(imageUrl);
		dest.writeString(isNeedLogin);
		dest.writeString(isSSOLogin);
		dest.writeString(SSOLoginUrl);
		dest.writeString(ssoId);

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

	public String getLinkMode() {
		return linkMode;
	}

	public void setLinkMode(String linkMode) {
		this.linkMode = linkMode;
	}

	public String getLinks() {
		return links;
	}

	public void setLinks(String links) {
		this.links = links;
	}


	public String getSrcContId() {
		return srcContId;
	}

	public void setSrcContId(String srcContId) {
		this.srcContId = srcContId;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getIsNeedLogin() {
		return isNeedLogin;
	}

	public void setIsNeedLogin(String isNeedLogin) {
		this.isNeedLogin = isNeedLogin;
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

	/**
	 * Lists every field as key='value'; the order differs from the parcel order, with isNeedLogin
	 * last, which has no effect on parcelling.
	 */
	@Override
	public String toString() {
		return "BusinessHotMoreInfo{" +
				", name='" + name + '\'' +
				", contId='" + contId + '\'' +
				", appName='" + appName + '\'' +
				", textColor='" + textColor + '\'' +
				", srcContId='" + srcContId + '\'' +
				", linkMode='" + linkMode + '\'' +
				", isShare='" + isShare + '\'' +
				", url='" + url + '\'' +
				", webTitle='" + webTitle + '\'' +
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
}
