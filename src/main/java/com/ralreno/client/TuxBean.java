/*
 * Carries the fields of a registration request and renders them in two forms, both with a fixed
 * key order and null fields turned into "". getJsonStr DES-encrypts each field through DESUtil and
 * writes them as a JSON object with percent-encoded braces and quotes, which AppClient sends as
 * the PIN value. getParamStr writes the same fields unencrypted as a key=value query string.
 */
package com.ralreno.client;

import com.ralreno.common.DESUtil;

public class TuxBean {
	private String version;
	private String seq;
	private String appId;//appID
	private String appPwd;//密码
	private String phoneNo;// 手机号
	private String imisNo;//imis号
	/**
	 * Primitive int, so an unset value is 0 and is sent as "0" rather than as an empty string.
	 */
	private int phoneSysId;
	private String appAccount;//推送账号
	private String otherName;
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getOtherName() {
		return otherName;
	}

	public void setOtherName(String otherName) {
		this.otherName = otherName;
	}

	public String getAppPwd() {
		return appPwd;
	}

	public void setAppPwd(String appPwd) {
		this.appPwd = appPwd;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getImisNo() {
		return imisNo;
	}

	public void setImisNo(String imisNo) {
		this.imisNo = imisNo;
	}

	public int getPhoneSysId() {
		return phoneSysId;
	}

	public void setPhoneSysId(int phoneSysId) {
		this.phoneSysId = phoneSysId;
	}

	public String getAppAccount() {
		return appAccount;
	}

	public void setAppAccount(String appAccount) {
		this.appAccount = appAccount;
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getJsonStr(){
		
		// Keys are written in this fixed order, not declaration order. Every value, including the
		// numeric phoneSysId, is encrypted and placed in quotes as a string.
		StringBuffer sbf = new StringBuffer();
		try {
			sbf.append("%7B%22appAccount%22:%22"+DESUtil.encryptDES(repNull(getAppAccount()))+"%22,");
			sbf.append("%22appId%22:%22"+DESUtil.encryptDES(repNull(getAppId()))+"%22,");
			sbf.append("%22imisNo%22:%22"+DESUtil.encryptDES(repNull(getImisNo()))+"%22,");
			sbf.append("%22phoneSysId%22:%22"+DESUtil.encryptDES(repNull(getPhoneSysId()+""))+"%22,");
			sbf.append("%22phoneNo%22:%22"+DESUtil.encryptDES(repNull(getPhoneNo()))+"%22,");
			sbf.append("%22seq%22:%22"+DESUtil.encryptDES(repNull(getSeq()))+"%22,");
			sbf.append("%22version%22:%22"+DESUtil.encryptDES(repNull(getVersion()))+"%22,");
			sbf.append("%22otherName%22:%22"+DESUtil.encryptDES(repNull(getOtherName()))+"%22%7D");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return sbf.toString();
	}
	
	public String getParamStr(){
		
		StringBuffer sbf = new StringBuffer();
		// Values are appended as they are, with no encryption and no URL-encoding, joined by & in
		// the same key order as getJsonStr.
		sbf.append("appAccount="+repNull(getAppAccount()));
		sbf.append("&appId="+repNull(getAppId()));
		sbf.append("&imisNo="+repNull(getImisNo()));
		sbf.append("&phoneSysId="+repNull(getPhoneSysId()+""));
		sbf.append("&phoneNo="+repNull(getPhoneNo()));
		sbf.append("&seq="+repNull(getSeq()));
		sbf.append("&version="+repNull(getVersion()));
		sbf.append("&otherName="+repNull(getOtherName()));
		
		return sbf.toString();
	}
	
	
	/**
	 * Same null-to-empty rule as AppClient.repNull; getJsonStr and getParamStr rely on it so that
	 * no field ever prints as "null".
	 */
	public static String repNull(String str){
		if(str==null){
			return "";
		}else{
			return str;
		}
	}
	
}
