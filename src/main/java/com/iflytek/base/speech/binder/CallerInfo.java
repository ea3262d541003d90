/*
 * Holds the identity of an app that calls the speech service, plus string keys for sending it.
 * TtsMscConfig sends the package, app id and version code under these keys.
 */
package com.iflytek.base.speech.binder;

public class CallerInfo {
    public static final String CALLER_PKG_NAME = "caller.pkg";
    public static final String CALLER_NAME = "caller.name";
    public static final String CALLER_APPID = "caller.appid";
    public static final String CALLER_VER_CODE = "caller.ver.code";
    public static final String CALLER_VER_NAME = "caller.ver.name";
    
    public String mPkg;
    public String mName;
    public String mAppId;
    public String mVerCode;
    public String mVerName;
    
    /**
     * Produces a one-line summary for logs, and unset fields print as "null".
     */
    public String toString(){
    	return "pkg="+mPkg+" name="+mName+" appid="+mAppId+" ver="+mVerCode+" vername="+mVerName;
    }
}
