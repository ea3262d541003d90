/*
 * Registry of the features that Lua can reach. Each entry maps a Lua-side name to the Java class
 * that serves it, plus a boolean flag.
 */
package com.elmerex.video.luatojava;

import com.elmerex.lib.luatojava.base.LuaConfig;

public class Constants {

	/**
	 * Each entry is name, fully qualified class name, flag; the Hefeitong entry names
	 * HefeitObserver's own package and class, and MapLua2Java is the only entry whose flag is
	 * true.
	 */
	public static LuaConfig wapFeatureList[] = { 
		new LuaConfig("Clutter", "com.elmerex.video.luatojava.ClutterLuaContent", false),
		new LuaConfig("MapLua2Java", "com.elmerex.lib.map.MapLua2Java", true),
		new LuaConfig("Util", "com.elmerex.video.luatojava.Utils", false),
		new LuaConfig("VideoRecord", "com.elmerex.video.videorecord.videorecord", false),
		new LuaConfig("ChinanetWifi", "com.elmerex.video.chinanetwifi.ChinanetWifiObserver", false),
		new LuaConfig("Upay", "com.elmerex.video.upay.UpayObserver", false),
		new LuaConfig("Hefeitong", "com.elmerex.video.hefeitong.HefeitObserver", false),
		new LuaConfig("Etc", "com.elmerex.video.etc.ETCObserver", false),
		new LuaConfig("Share", "com.elmerex.video.share.ShareObserver", false),
		new LuaConfig("Cmpay", "com.elmerex.video.cmpay.CmpayObserver", false),
		new LuaConfig("Zxingp", "com.elmerex.video.zxing.ZxingObserver", false),
		new LuaConfig("Shakeplay", "com.elmerex.video.shakeplay.ShakeObserver", false),
		new LuaConfig("Codersa", "com.elmerex.video.codersa.CodersaObserver", false),
		new LuaConfig("Closeli", "com.elmerex.video.closeli.CloseliObserver", false)

} ;


}
