package com.iflytek.viafly.webapp.translate;

/**
 * 权限弹框协议常量
 */
public class PermissionConstants {
	//等待用户反馈广播
	public final static String BROADCAST_ACTION_PERMISSION_RESULT = "com.iflytek.lingxi.webapp.permission.notify.result";
	//反馈结果键值
	public final static String EXTRA_RESULT = "result";
}
