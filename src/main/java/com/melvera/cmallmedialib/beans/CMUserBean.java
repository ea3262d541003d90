/*
 * Holds one agent's account and connection settings as plain strings: credentials, app key,
 * feature flags, robot binding, user status, and host/port pairs for the msync, REST, SIP and XMPP
 * services. Each getter and setter returns or stores the value as given, with no parsing, trimming
 * or checks, so ports and yes/no flags stay strings and may be null. The fields enableVideo,
 * sipPort and sipUrl each have a second getter/setter pair in lower-case spelling that reads and
 * writes the same field, so a value set through either name is seen through both. An instance
 * travels inside CMUserInfo as its bean, where CMEventUtil reads the app key from it.
 */
package com.melvera.cmallmedialib.beans;

import java.io.Serializable;

/**
 * Serializable without a declared serialVersionUID, so Java derives the id from the class shape,
 * and adding or removing members changes it.
 */
@SuppressWarnings("ALL")
public class CMUserBean implements Serializable {

	/** 坐席工号 **/
	private String agentNo;

	/**
	 * 坐席密码
	 */
	private String agentPassword;

	/**
	 * appKey
	 */
	private String appKey;

	/**
	 * 是否支持视频功能
	 */
	private String enableVideo;

	/**
	 * 是否已转人工
	 */
	private String isArtificial;

	/**
	 * 智能应答服务开关
	 */
	private String isIntellResp;
	/**
	 * msync服务端口号
	 */
	private String msyncServPort;
	/**
	 * msync服务地址
	 */
	private String msyncServUrl;
	/**
	 * 坐席的服务密码
	 */
	private String password;
	/**
	 * rest服务的服务端口号
	 */
	private String restServPort;
	/**
	 * rest服务的服务地址
	 */
	private String restServUrl;
	/**
	 * 机器人所绑定的区域
	 */
	private String robotArea;
	/**
	 * 机器人编号
	 */
	private String robotCode;
	/**
	 * sip服务端口
	 */
	private String sipPort;
	/**
	 * sip服务地址
	 */
	private String sipUrl;
	/**
	 * 用户状态
	 */
	private String status;

	/**
	 * 各模块开关 默认全开
	 */
	private String switchFlag="111111111111";

	/**
	 * 坐席用户名称
	 */
	private String userName;

	/**
	 * 坐席呼叫号码
	 */
	private String voipCallNo;

	/**
	 * xmpp服务端口号
	 */
	private String xmppServPort;

	/**
	 * xmpp服务地址
	 */
	private String xmppServUrl;

	public String getAgentNo() {
		return this.agentNo;
	}

	public String getAgentPassword() {
		return this.agentPassword;
	}

	public String getAppKey() {
		return this.appKey;
	}

	public String getEnableVideo() {
		return this.enableVideo;
	}

	/**
	 * Alias of getEnableVideo over the same field, so mappers that expect the lower-case
	 * "enablevideo" property name see the same value.
	 */
	public String getEnablevideo() {
		return this.enableVideo;
	}

	public String getIsArtificial() {
		return this.isArtificial;
	}

	public String getIsIntellResp() {
		return this.isIntellResp;
	}

	public String getMsyncServPort() {
		return this.msyncServPort;
	}

	public String getMsyncServUrl() {
		return this.msyncServUrl;
	}

	public String getPassword() {
		return this.password;
	}

	public String getRestServPort() {
		return this.restServPort;
	}

	public String getRestServUrl() {
		return this.restServUrl;
	}

	public String getRobotArea() {
		return this.robotArea;
	}

	public String getRobotCode() {
		return this.robotCode;
	}

	public String getSipPort() {
		return this.sipPort;
	}

	public String getSipUrl() {
		return this.sipUrl;
	}

	/**
	 * Alias of getSipPort; both read the single sipPort field.
	 */
	public String getSipport() {
		return this.sipPort;
	}

	/**
	 * Alias of getSipUrl; both read the single sipUrl field.
	 */
	public String getSipurl() {
		return this.sipUrl;
	}

	public String getStatus() {
		return this.status;
	}

	/**
	 * Defaults to twelve '1' characters, one per module switch, all on; the value is returned
	 * exactly as stored, and nothing here checks its length or its characters.
	 */
	public String getSwitchFlag() {
		return switchFlag;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getVoipCallNo() {
		return this.voipCallNo;
	}

	public String getXmppServPort() {
		return this.xmppServPort;
	}

	public String getXmppServUrl() {
		return this.xmppServUrl;
	}

	public void setAgentNo(final String agentNo) {
		this.agentNo = agentNo;
	}

	public void setAgentPassword(final String agentPassword) {
		this.agentPassword = agentPassword;
	}

	public void setAppKey(final String appKey) {
		this.appKey = appKey;
	}

	public void setEnableVideo(final String enableVideo) {
		this.enableVideo = enableVideo;
	}

	/**
	 * Writes the same field as setEnableVideo, so whichever of the two setters runs last decides
	 * the value.
	 */
	public void setEnablevideo(final String enableVideo) {
		this.enableVideo = enableVideo;
	}

	public void setIsArtificial(final String isArtificial) {
		this.isArtificial = isArtificial;
	}

	public void setIsIntellResp(final String isIntellResp) {
		this.isIntellResp = isIntellResp;
	}

	public void setMsyncServPort(final String msyncServPort) {
		this.msyncServPort = msyncServPort;
	}

	public void setMsyncServUrl(final String msyncServUrl) {
		this.msyncServUrl = msyncServUrl;
	}

	public void setPassword(final String password) {
		this.password = password;
	}

	public void setRestServPort(final String restServPort) {
		this.restServPort = restServPort;
	}

	public void setRestServUrl(final String restServUrl) {
		this.restServUrl = restServUrl;
	}

	public void setRobotArea(final String robotArea) {
		this.robotArea = robotArea;
	}

	public void setRobotCode(final String robotCode) {
		this.robotCode = robotCode;
	}

	public void setSipPort(final String sipPort) {
		this.sipPort = sipPort;
	}

	public void setSipUrl(final String sipUrl) {
		this.sipUrl = sipUrl;
	}

	/**
	 * Writes sipPort, the field setSipPort also writes; the last call wins.
	 */
	public void setSipport(final String sipport) {
		this.sipPort = sipport;
	}

	/**
	 * Writes sipUrl, the field setSipUrl also writes; the last call wins.
	 */
	public void setSipurl(final String sipurl) {
		this.sipUrl = sipurl;
	}

	public void setStatus(final String status) {
		this.status = status;
	}

	public void setSwitchFlag(String switchFlag) {
		this.switchFlag = switchFlag;
	}

	public void setUserName(final String userName) {
		this.userName = userName;
	}

	public void setVoipCallNo(final String voipCallNo) {
		this.voipCallNo = voipCallNo;
	}

	public void setXmppServPort(final String xmppServPort) {
		this.xmppServPort = xmppServPort;
	}

	public void setXmppServUrl(final String xmppServUrl) {
		this.xmppServUrl = xmppServUrl;
	}

	@Override
	public String toString() {
		// Prints 15 of the 21 fields under the lower-case names sipport, sipurl and enablevideo;
		// agentPassword, robotArea, robotCode, status, switchFlag and voipCallNo are left out, and
		// unset fields print as null.
		return "CMUserBean{" +
				"sipport='" + sipPort + '\'' +
				", isIntellResp='" + isIntellResp + '\'' +
				", agentNo='" + agentNo + '\'' +
				", msyncServPort='" + msyncServPort + '\'' +
				", userName='" + userName + '\'' +
				", sipurl='" + sipUrl + '\'' +
				", enablevideo='" + enableVideo + '\'' +
				", xmppServUrl='" + xmppServUrl + '\'' +
				", restServPort='" + restServPort + '\'' +
				", password='" + password + '\'' +
				", restServUrl='" + restServUrl + '\'' +
				", xmppServPort='" + xmppServPort + '\'' +
				", isArtificial='" + isArtificial + '\'' +
				", appKey='" + appKey + '\'' +
				", msyncServUrl='" + msyncServUrl + '\'' +
				'}';
	}
}
