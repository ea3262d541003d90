/*
 * Holds compile-time settings for the web app: the debug-log switch, package name, web platform
 * app id and storage-card folder name.
 */
package com.iflytek.viafly.webapp;

public class CustomConstant {
    public static final boolean DEBUG_LOG_FLAG = false;                    // 是否打开debug日志
    public static final String PACKAGE_NAME = "com.iflytek.lingxiwebapp"; // 打包包名
    public static final String WEB_APPID = "108ViaFlyWeb";                // web平台注册的APPId
    public static final String STORAGE_CARD_NAME = "ViaFlyWeb";           // 存储卡上的文件夹名字
}
