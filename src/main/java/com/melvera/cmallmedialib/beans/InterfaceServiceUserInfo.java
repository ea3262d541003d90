/*
 * Carries the end user's profile: nickname, province and city codes, phone number, app key,
 * company id and user name, plus a custom message and a CMJsonObject of extra data. Every setter
 * stores its value as given except setCustomArtificialMsg, which caps the length.
 * CMEventUtil.setEvent copies the phone number, nickname, province code and city code into the
 * userInfo attribute of each event message it builds.
 */
package com.melvera.cmallmedialib.beans;

import com.melvera.cmallmedialib.utils.gson.CMJsonObject;

import java.io.Serializable;

@SuppressWarnings("ALL")
public class InterfaceServiceUserInfo implements Serializable{
	/**
	 * A fixed id lets Java serialization read back instances written by any build that declares
	 * the same value, even after fields change.
	 */
	private static final long serialVersionUID = -6412435219990362362L;

	/**
	 * 昵称
	 */
	private String nickName;
	/**
	 * 省级行政区域编码
	 */
	private String provinceCode;
	/**
	 * 市级行政区域编码
	 */
	private String cityCode;

	/**
	 * 手机号
	 */
	private String phoneNum;



	/**
	 * AppKey
	 */
	private String appKey;
	/**
	 * 客户的公司Id
	 */
	private String companyId;

	/**
	 * 客户的用户名
	 */
	private String userName;


	/**
	 * Starts as null and keeps that value until setCustomArtificialMsg runs, so readers must
	 * handle null.
	 */
	private String customArtificialMsg=null;

	/**
	 * Extra data held as a CMJsonObject; toString prints it through that object's own toString.
	 */
	private CMJsonObject ext;

	public String getAppKey() {
		return appKey;
	}

	public String getCityCode() {
		return cityCode;
	}


	public String getCompanyId() {
		return companyId;
	}

	public String getCustomArtificialMsg() {
		return customArtificialMsg;
	}

	public CMJsonObject getExt() {
		return ext;
	}


	public String getNickName() {
		return nickName;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getProvinceCode() {
		return provinceCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setAppKey(final String appKey) {
		this.appKey = appKey;
	}

	public void setCityCode(final String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCompanyId(final String companyId) {
		this.companyId = companyId;
	}
	public void setCustomArtificialMsg(final String customArtificialMsg) {
		// Keeps at most the first 1000 characters; for example, a 1500-character message is stored
		// as characters 0 to 999. The argument must not be null, because length() is called on it
		// directly.
		this.customArtificialMsg = customArtificialMsg.length()>1000?customArtificialMsg.substring(0,1000):customArtificialMsg;
	}
	public void setExt(final CMJsonObject ext) {
		this.ext = ext;
	}

	public void setNickName(final String nickName) {
		this.nickName = nickName;
	}

	public void setPhoneNum(final String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void setProvinceCode(final String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	@Override
	public String toString() {
		return "InterfaceServiceUserInfo{" +
				"nickName='" + nickName + '\'' +
				", provinceCode='" + provinceCode + '\'' +
				", cityCode='" + cityCode + '\'' +
				", phoneNum='" + phoneNum + '\'' +
				", appKey='" + appKey + '\'' +
				", companyId='" + companyId + '\'' +
				", userName='" + userName + '\'' +
				", customArtificialMsg='" + customArtificialMsg + '\'' +
				", ext=" + ext +
				'}';
	}
}
