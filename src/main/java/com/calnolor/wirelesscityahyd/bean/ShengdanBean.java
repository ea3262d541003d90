/*
 * Holds one activity or banner entry: display text, an image link, an outbound link and a set of
 * flag strings. The flags start at "0" and the title, links and SSO id start as empty strings, so
 * their getters return those values instead of null until set. str, imageurl, linkApp, appCorner
 * and SSOLoginUrl start null.
 */
package com.calnolor.wirelesscityahyd.bean;

import java.io.Serializable;

public class ShengdanBean implements Serializable {
	private String str;
	private String imageurl;
	private String linkApp;//外部跳转链接
	private String appCorner;//角标
	
	/**
	 * Flags are Strings, not booleans, so callers compare text such as "0". Any other string a
	 * setter receives is stored as is.
	 */
	private String isShowHoliday = "0"; 	//系统节日图片是否显示
	private String isNeedLogin = "0";		//活动页面连接后是否需要登陆
	private String isSSOLogin = "0";	//是否是SSOUrl
	private String SSOLoginUrl; //免登陆URL
	
	private String ssoId = ""; //单点登录
	private String isShare = "0";//分享
	private String webTitle = "";//标题
	private String links = "";
	
	
	public String getStr() {
		return str;
	}
	public void setStr(String str) {
		this.str = str;
	}
	public String getImageurl() {
		return imageurl;
	}
	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}
	
	/**
	 * Accessor names keep the field's lowercase letter after get and set, so code must call
	 * getlinkApp rather than getLinkApp.
	 */
	public String getlinkApp() {
		return linkApp;
	}
	public void setlinkApp(String linkApp) {
		this.linkApp = linkApp;
	}
	
	public String getappCorner() {
		return appCorner;
	}
	public void setappCorner(String appCorner) {
		this.appCorner = appCorner;
	}	
	
	public String getisShowHoliday() {
		return isShowHoliday;
	}
	public void setisShowHoliday(String isShowHoliday) {
		this.isShowHoliday = isShowHoliday;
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
	public void setSSOLoginUrl(String SSOLoginUrl) {
		this.SSOLoginUrl = SSOLoginUrl;
	}
	

	public String getssoId() {
		return ssoId;
	}
	public void setssoId(String ssoId) {
		this.ssoId = ssoId;
	}	
	
	
	public String getisShare() {
		return isShare;
	}
	public void setisShare(String isShare) {
		this.isShare = isShare;
	}
	
	public String getwebTitle() {
		return webTitle;
	}
	public void setwebTitle(String webTitle) {
		this.webTitle = webTitle;
	}	
	
	public String getlinks() {
		return links;
	}
	public void setlinks(String links) {
		this.links = links;
	}

}
