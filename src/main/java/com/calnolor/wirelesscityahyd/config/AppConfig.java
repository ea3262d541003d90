package com.calnolor.wirelesscityahyd.config;

import android.os.Environment;

import com.calnolor.wirelesscityahyd.MyApplication;

import java.io.File;

/**
 * The app's settings: its version code, the Weex pages' base, the debug mode, the WeChat and Weibo
 * app ids, and the Weibo sharing settings.
 */
public final class AppConfig {

    public static int versionCode = 23;
    public static String weexBaseUrl = "https://resources.example:8445/publish/clt/resource/weex/408"; //weex 基础资源路径


    public static int debugMode = 0;

    public static String wechatAppId = "YOUR_WECHAT_APP_ID";

    public static String weiboAppKey = "YOUR_WEIBO_APP_KEY";
    public static String weiboAppInfoUrl = "http://open.weibo.com/apps/YOUR_APP_ID/info/advanced";

    /**
     * appKey takes weiboAppKey's value once, when the class loads; changing weiboAppKey later
     * leaves appKey as it was.
     */
    public static String appKey = weiboAppKey;

    /** Where Weibo's sign-in returns, the default page that it gives apps. */
    public static String redirectUrl = "https://api.weibo.com/oauth2/default.html";

    /** The app's cache folder, ending in "/". */
    public static String getCacheDir() {
        return MyApplication.getContext().getCacheDir().getAbsolutePath() + "/";
    }

    /**
     * Returns the database folder, ending in "/": on external storage when it is mounted,
     * otherwise under the app's data path. The folder is made if missing, and the path is returned
     * whether or not that succeeds.
     */
    public static String getDatabaseDir(){
        String dbDir = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dbDir = Environment.getExternalStorageDirectory().getAbsolutePath()+"/hlifeDatabase/";
            File folder = new File(dbDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }else{
            dbDir = "/data/data/com.calnolor.wirelesscityahyd/database/hlifeDatabase/";
            File folder = new File(dbDir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
        }

        return dbDir;
    }
}
