/*
 * Groups the SDK status codes as int constants: 0 for success, -1 for an unknown error, codes from
 * 0x1001 upward for failures detected on the client, and larger codes for errors reported in
 * server responses. The private constructor keeps it a pure constant holder.
 */
package com.arcsoft.closeli;

/**
 * SDK状态码定义
 *
 */
public final class ErrorDef 
{
	private ErrorDef()
	{}
	
	/**
	 * 成功
	 */
	public static final int Success = 0;
	
	/**
	 * 未知错误
	 */
	public static final int Unknown = -1;
	
	//********** local requst error ************
	/**
	 * 参数不合法
	 */
	public static final int InvalidParams = 0x00001001;
	/**
	 * 联网失败，网络不可连接
	 */
	public static final int NetworkError = 0x00001002;
	/**
	 * 联网超时
	 */
	public static final int Timeout =0x00001003;
	/**
	 * 客户端SDK正在初始化
	 */
	public static final int Initialing = 0x00001005;
	/**
	 * SDK未初始化
	 */
	public static final int NotInited = 0x00001004;
	/**
	 * 客户端已经离开登陆状态
	 */
	public static final int NotLogin = 0x00001006;
	/**
	 * 用户密码错误
	 */
	public static final int PasswordError = 0x00001007;
	
	/**
	 * 空密码
	 */
	public static final int NoPassword = 0x00001008;
	
	
	/**
	 * 账号已经在其他用户名下登陆或注册
	 */
	public static final int UnderOtherAccount = 0x0000100A;
	
	/**
	 * 添加好友失败
	 */
	public static final int AddFriendFailed = 0x00001009;

	/**
	 * 生成二维码失败
	 */
	public static final int GenerateQrcodeFailed = 0x0000100B;
	
	//更新相关错误定义
	public static final int NoUpdateInfo = 0x0000100C;
	public static final int NoAvailableUpdate = 0x0000100D;
	public static final int CameraOffline = 0x0000100E;
	
	public static final int AlreadyLoggedIn = 0x0000100F;
	
	
	/*********** response error **************/
	
	/**
	 * 非法令牌
	 */
	public static final int InvalidToken = 0x00003E87;


	/**
	 * 开始时间非法
	 */
	public static final int InvalidStartTime = 0x00007542;
	/**
	 * 结束时间非法
	 */
	public static final int InvalidEndTime = 0x0000754D;
	
	/**
	 * Hex literals from 0x80000000 up do not fit a positive int, so these constants are negative:
	 * 0x8FFFFFFF is -1879048193 and 0xC0000100 is -1073741568, and a check such as code > 0 treats
	 * them as non-positive.
	 */
	public static final int Response_Timeout               			= 0x8FFFFFFE;
	public static final int Response_Unknown               			= 0x8FFFFFFF;
	public static final int Response_InvalidParams         			= 0xC0000100;
	public static final int Response_NotSupport         			= 0xC0000101;
	public static final int Response_SubNotSupport		   			= 0xC0000101;
	public static final int Response_Authentication					= 0xC0000103;
	public static final int Response_AlreadyUpgrading				= 0xC0000102;
	public static final int Response_AlreadyUpToDate				= 0xC0000104;
	public static final int Response_CameraIsResting				= 0xC0000105;

}
