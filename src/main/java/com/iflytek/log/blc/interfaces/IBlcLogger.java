package com.iflytek.log.blc.interfaces;

/**
* 业务日志操作接口
* 
* 
*/
public interface IBlcLogger {

	/**
	 * 添加业务日志项
	 * 
	 * @param code
	 * @param startTime
	 * @param auditKey
	 */
	public void appendOperationLog(String code, long startTime, String auditKey);
	
	/**
	 * 设置appid
	 * 
	 * @param appid
	 */
	public void setAppId(String appid);
	
	/**
	 * 触发日志上传
	 */
	public void triggerUpload();

	/**
	 * 上报包名
	 * 
	 * @param pkgName
	 */
	public void setPackageName(String pkgName);

	/**
	 * 上报API版本
	 * 
	 * @param versionName
	 * @param versionCode
	 */
	public void setVersion(String versionName, String versionCode);

	/**
	 * 上报设备Uid
	 * 
	 * @param uid
	 */
	public void setBlcUid(String uid);

	/**
	 * 设置渠道
	 * 
	 * @param channel
	 */
	public void setChannel(String channel);
}
