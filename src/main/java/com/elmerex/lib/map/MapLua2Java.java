/*
 * Routes Lua calls to a map: execute compares an action string against fixed names, forwards
 * arguments to the GDMapManager singleton and returns a LuaResult or null. Callback ids for
 * GeoCode and SetMapListen are kept in static fields for a later reply. setConext has to run
 * before initView or any lifecycle callback, because it is the only place mapManager is set. Pause
 * stops the map, resume starts it and destroy tears it down.
 */
package com.elmerex.lib.map;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.elmerex.lib.luatojava.base.LuaContent;
import com.elmerex.lib.luatojava.base.LuaResult;
import com.elmerex.lib.luatojava.base.OnLuaReturn;
import com.elmerex.lib.map.gdmap.GDMapManager;
import com.elmerex.video.Util;

import org.json.JSONArray;
import org.json.JSONException;

public class MapLua2Java extends LuaContent {
	
	private static final String TAG = "MapLua2Java";
	private static final String ACTION_SETMAPZOOM = "SetMapZoom";
	private static final String ACTION_FROMGCJTOBAIDU = "FromGcjToBaidu";
	private static final String ACTION_GETMAPZOOM = "GetMapZoom";
	private static final String ACTION_GetMapScreenShot = "GetMapScreenShot";
	private static final String ACTION_GETCURMAPRECTLATLNG = "GetCurMapRectLatlng";
	private static final String ACTION_GEOCODE = "GeoCode";
	private static final String ACTION_SHOWTOAST = "ShowToast";
	private static final String ACTION_OPENPANORAMA = "OpenPanorama";
	private static final String ACTION_SETMAPLISTEN = "SetMapListen";
	private static final String ACTION_RemoveAllOverlays = "RemoveAllOverlays";
	
	
	/**
	 * Static copy of the handler passed to setLuaReturn, shared by every instance.
	 */
	public static OnLuaReturn mLuareturn = null;
	public static MapPluginMgr mapManager = null;
	private static MapLua2Java instance = null;
	private static Context mContext= null;
	
	
	/**
	 * Each GeoCode call overwrites this, so only the most recent caller's id is kept.
	 */
	public static String GeoCode_CallbackId = null;
	/**
	 * Filled by SetMapListen, not by GetMapScreenShot.
	 */
	public static String ScreenShot_CallbackId = null;
	
	@Override
	public View initView() {
		return mapManager.getMapView();
	}
	
	
	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static MapLua2Java getInstance() {
		if (instance == null) {
			instance = new MapLua2Java();
		}
		return instance;
	}
	
	@Override
	public void setConext(Context ctx) {
		super.setConext(ctx);
		mContext = ctx;
		// Replaced on every setConext call, using the newest context.
		mapManager = MapPluginMgr.getInstance(mContext);
		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
	public void onPause() {		
		super.onPause();
		mapManager.stop();
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		mapManager.start();
	}
	
	@Override
	public void onStop() {		
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();	
		mapManager.destroyMap();
	}
	
	
	
	@Override
	public void setLuaReturn(OnLuaReturn luareturn) {
		super.setLuaReturn(luareturn);	
		mLuareturn = luareturn;
	}
	
	@Override
	public LuaResult execute(String action, JSONArray args, String callbackId) {
		
		// Branches that return this before the end hand back null; the others build an OK result
		// carrying message.
		LuaResult result = null;
		Util.Trace("[MapLuatoJava]..."+"action=="+action+"...callbackId=="+callbackId+"...args=="+args);
		
		LuaResult.Status status = LuaResult.Status.OK;
		String message = "";
		try {
			if (action.equals(ACTION_SETMAPZOOM)) {
				
				GDMapManager mgr = GDMapManager.getInstance(mContext);
				mgr.setMapZoom(args.getInt(0));
				return result;
			} else if (action.equals(ACTION_FROMGCJTOBAIDU)) {
				
				return result;
			} else  if (action.equals(ACTION_GEOCODE)) {
				GeoCode_CallbackId = callbackId;
				Util.Trace("[MapLuatoJava]..."+"GeoCode_CallbackId=="+GeoCode_CallbackId);
				GDMapManager mgr = GDMapManager.getInstance(mContext);
				// Takes two string arguments from indexes 0 and 1; a missing entry throws
				// JSONException.
				mgr.geoCode(args.getString(0), args.getString(1));
				return result;
			} else if (action.equals(ACTION_GETMAPZOOM)) {
				GDMapManager mgr = GDMapManager.getInstance(mContext);
				float zoom = mgr.getMapZoom();
				// Appending the float turns it into text, for example 15.0f becomes "15.0".
				message +=zoom;
				
			} else if (action.equals(ACTION_GetMapScreenShot)) {
				GDMapManager mgr = GDMapManager.getInstance(mContext);
				mgr.getMapScreenShot();
				return result;
			} else if (action.equals(ACTION_GETCURMAPRECTLATLNG)) {
			} else if (action.equals(ACTION_SHOWTOAST)) {
				GDMapManager mgr = GDMapManager.getInstance(mContext);
				mgr.showToast(args.getString(0));
				return result;
			} else if (action.equals(ACTION_OPENPANORAMA)) {
			}
			
			else if (action.equals(ACTION_SETMAPLISTEN)) {
				Log.d("MapLua2Java"," @@@ACTION_SETMAPLISTEN: ");
				// Only records the id; nothing else happens for this action.
				ScreenShot_CallbackId = callbackId;
				Util.Trace("[MAPluatojava]..."+"ACTION_SETMAPLISTEN..."+"ScreenShot_CallbackId=="+ScreenShot_CallbackId);
				
			}else if (action.equals(ACTION_RemoveAllOverlays)) {
				Log.d("MapLua2Java"," @@@ACTION_RemoveAllOverlays: ");
				GDMapManager mgr = GDMapManager.getInstance(mContext);
				mgr.removeAllOverlays();
				// Clears pop-up views as well as overlays.
				GDMapManager.getInstance(mContext).removeAllPopViews();
			}
			
			else {
				// Any unrecognised name ends here without building the OK result.
				return new LuaResult(LuaResult.Status.INVALID_ACTION);
			}
			result = new LuaResult(status, message);
		} catch (JSONException e) {
			// Covers a missing or wrongly typed entry in args for any branch.
			result = new LuaResult(LuaResult.Status.JSON_EXCEPTION);
		}
		return result;
	}
	
	
	@Override
	public boolean isSynch(String action) {
		//GeoCode异步，其余同步
		boolean isAsyn = !(action.equals(ACTION_GEOCODE));
		
		return isAsyn;
	}
	
}
