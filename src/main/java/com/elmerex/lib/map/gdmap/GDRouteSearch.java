/*
 * Plans a driving, bus or walking route between two points with the AMap route service and draws
 * the first returned path on GDMapManager's shared map. routeSearch maps an integer route type to
 * a travel kind and mode, stores the mode in a field, makes sure the RouteSearch client exists
 * with the listener attached, and starts an asynchronous request. The listener hides the spinner,
 * clears the map and draws the path's overlay, or posts message code 65535 to GDMapManager's
 * handler when the code is not 1000 or no path came back. Only the first path of each result is
 * drawn.
 */
package com.elmerex.lib.map.gdmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.overlay.BusRouteOverlay;
import com.amap.api.maps2d.overlay.DrivingRouteOverlay;
import com.amap.api.maps2d.overlay.WalkRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.elmerex.video.Util;

public class GDRouteSearch {

	private static final String TAG = "GDRouteSearch";
	
	private static GDRouteSearch instance = null;

	/**
	 * As with the POI search, only the first call's arguments are used, and the map view is not
	 * stored.
	 */
	public static GDRouteSearch getInstance(
			Context context, MapView mapView, Bundle savedInstanceState) {
		if (instance == null) {
			instance = new GDRouteSearch(context, mapView, savedInstanceState);
		}

		return instance;
	}
	
	private GDRouteSearch(Context context, MapView mapView, Bundle savedInstanceState) {
		Log.d(TAG, ">>>GDRouteSearch<<<");
		this.context = context;
		this.savedInstanceState = savedInstanceState;
	}

	private Context context;
	private Bundle savedInstanceState;
	private RouteSearch routeSearch;
	private DriveRouteResult driveRouteResult;
	private BusRouteResult busRouteResult;
	private WalkRouteResult walkRouteResult;
	private ProgressDialog progDialog = null;// 搜索时进度条
	/**
	 * Each mode field is set by routeSearch right before the matching search method reads it into
	 * its query; calling a search method directly uses the last mode set, initially 0.
	 */
	private int busMode = 0;// 公交模式
	private int drivingMode = 0;// 驾车模式
	private int walkMode = 0;// 步行模式
	
	
	/**
	 * 路线规划
	 */
	public boolean routeSearch(int routeType, LatLonPoint startPoint, LatLonPoint endPoint, String city) {
		
		// True only means both points were given and a request was started; the route itself
		// arrives later through the listener.
		boolean result = true;
		if (startPoint == null || endPoint == null) {
			result = false;
		} else {
			
			showProgressDialog();
			// Must run before the switch, because the search methods use routeSearch without a
			// null check and it is created only here.
			registerListener();
			// Types 0 to 3 are driving with modes 0, 2, 6 and 1, types 4 to 9 are bus with modes
			// 0, 2, 3, 4, 1 and 5, type 10 is walking, and any other value, negative ones
			// included, falls back to bus mode 0.
			switch (routeType) {
			case 0:// 驾车
				drivingMode = 0;
				searchRouteDriveResult(startPoint, endPoint);
				break;
			case 1:// 驾车
				drivingMode = 2;
				searchRouteDriveResult(startPoint, endPoint);
				break;
			case 2:// 驾车
				drivingMode = 6;
				searchRouteDriveResult(startPoint, endPoint);
				break;
			case 3:// 驾车
				drivingMode = 1;
				searchRouteDriveResult(startPoint, endPoint);
				break;
			case 4:// 公交
				busMode = 0;
				searchRouteBusResult(startPoint, endPoint, city, 0);
				break;
			case 5:// 公交
				busMode = 2;
				searchRouteBusResult(startPoint, endPoint, city, 0);
				break;
			case 6:// 公交
				busMode = 3;
				searchRouteBusResult(startPoint, endPoint, city, 0);
				break;
			case 7:// 公交
				busMode = 4;
				searchRouteBusResult(startPoint, endPoint, city, 0);
				break;
			case 8:// 公交
				busMode = 1;
				searchRouteBusResult(startPoint, endPoint, city, 0);
				break;
			case 9:// 公交
				busMode = 5;
				searchRouteBusResult(startPoint, endPoint, city, 0);
				break;
			case 10:// 步行
				walkMode = 0;
				searchRouteWalkResult(startPoint, endPoint);
				break;
			default:// 其他类型按公交处理
				busMode = 0;
				searchRouteBusResult(startPoint, endPoint, city, 0);
				break;
			}
		}
		return result;
	}

	/**
	 * One RouteSearch client is kept for all requests and the same listener is attached again on
	 * each call, so repeated searches do not create new clients.
	 */
	private void registerListener() {
		if (routeSearch == null) {
			routeSearch = new RouteSearch(context);
		}
		
		routeSearch.setRouteSearchListener(mRouteSearchListener);
	}

	/**
	 * 开始搜索公交路径规划方案
	 */
	public void searchRouteBusResult(LatLonPoint startPoint, LatLonPoint endPoint, String city, int nNightFlag) {
		
		// city is used only by bus queries; the drive and walk methods do not take it.
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);

		RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(
				fromAndTo, busMode, city, nNightFlag);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交查询模式，第三个参数表示公交查询城市//nNightFlag=0表示不计算夜班车，1为包含夜班车
	
		routeSearch.calculateBusRouteAsyn(busRouteQuery);// 异步路径规划公交模式查询
	}
	

	/**
	 * 开始搜索驾车路径规划方案
	 */
	public void searchRouteDriveResult(LatLonPoint startPoint,
			LatLonPoint endPoint) {

		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		
		Log.d(TAG, "searchRouteDriveResult");

		RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, drivingMode, null, null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
	
		routeSearch.calculateDriveRouteAsyn(driveRouteQuery);// 异步路径规划驾车模式查询
	}
	

	/**
	 * 开始步行路径规划方案
	 */
	public void searchRouteWalkResult(LatLonPoint startPoint, LatLonPoint endPoint) {
		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				startPoint, endPoint);
		RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(
				fromAndTo, walkMode);
		routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
	}

	
	
	/**
	 * 路径规划结果回调
	 */
	private RouteSearch.OnRouteSearchListener mRouteSearchListener = new RouteSearch.OnRouteSearchListener() {
		
		@Override
		public void onBusRouteSearched(BusRouteResult result, int rCode) {
			Log.d(TAG, "onBusRouteSearched...result=="+result+"...rCode=="+rCode);
			dissmissProgressDialog();
			// The bus callback, like the drive and walk callbacks, treats 1000 as success.
			if (rCode == 1000) {// 返回成功
				if (result != null && result.getPaths() != null) {
					Log.d(TAG, "onBusRouteSearched...result=="+result.getPaths()+"..."+result.getPaths().size());
				}
				// Success needs at least one path; a null or empty path list is handled like a
				// failed request and posts 65535.
				if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					busRouteResult = result;
					// Only index 0 is drawn, so any other plans stay in busRouteResult but are not
					// shown.
					BusPath busPath = (BusPath) busRouteResult
							.getPaths().get(0);
					// Clearing first removes POI markers and any earlier route, so after this
					// callback the map holds just this route's overlay.
					GDMapManager.getInstance(context).aMap.clear();// 清理地图上的所有覆盖物
					BusRouteOverlay busRouteOverlay = new BusRouteOverlay(
							context, GDMapManager.getInstance(context).aMap, busPath,
							busRouteResult.getStartPos(),
							busRouteResult.getTargetPos());
					busRouteOverlay.removeFromMap();
					busRouteOverlay.addToMap();
					// Unlike the POI listener, a drawn route posts no message to the handler; only
					// the failure branches report through it.
					busRouteOverlay.zoomToSpan();
				} else {
					Handler handler = GDMapManager.getInstance(context).getHandler();
					handler.sendMessage(Message.obtain(handler, 65535));
				}
			} else {
				Handler handler = GDMapManager.getInstance(context).getHandler();
				handler.sendMessage(Message.obtain(handler, 65535));
			}
		}

		@Override
		public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
			dissmissProgressDialog();
			Util.Trace("$$$onDriveRouteSearched rCode == " + rCode);
			if (rCode == 1000) {
				if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					// Same flow as the bus callback: keep the result and draw path 0 between the
					// result's start and target positions.
					driveRouteResult = result;
					DrivePath drivePath = driveRouteResult.getPaths()
							.get(0);
					GDMapManager.getInstance(context).aMap.clear();// 清理地图上的所有覆盖物
					DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
							context, GDMapManager.getInstance(context).aMap, drivePath,
							driveRouteResult.getStartPos(),
							driveRouteResult.getTargetPos());
					drivingRouteOverlay.removeFromMap();
					drivingRouteOverlay.addToMap();
					drivingRouteOverlay.zoomToSpan();
				} else {
					Handler handler = GDMapManager.getInstance(context).getHandler();
					handler.sendMessage(Message.obtain(handler, 65535));
				}
			} else {
				Handler handler = GDMapManager.getInstance(context).getHandler();
				handler.sendMessage(Message.obtain(handler, 65535));
			}
		}

		@Override
		public void onWalkRouteSearched(WalkRouteResult result, int rCode) {
			dissmissProgressDialog();
			// Walk failures are reported as in the other callbacks, by posting 65535 with no
			// toast.
			if (rCode == 1000) {
				if (result != null && result.getPaths() != null
						&& result.getPaths().size() > 0) {
					walkRouteResult = result;
					WalkPath walkPath = walkRouteResult.getPaths()
							.get(0);
					GDMapManager.getInstance(context).aMap.clear();// 清理地图上的所有覆盖物
					WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
							context, GDMapManager.getInstance(context).aMap, walkPath,
							walkRouteResult.getStartPos(),
							walkRouteResult.getTargetPos());
					walkRouteOverlay.removeFromMap();
					walkRouteOverlay.addToMap();
					walkRouteOverlay.zoomToSpan();
				} else {
					Handler handler = GDMapManager.getInstance(context).getHandler();
					handler.sendMessage(Message.obtain(handler, 65535));
				}
			} else {
				Handler handler = GDMapManager.getInstance(context).getHandler();
				handler.sendMessage(Message.obtain(handler, 65535));
			}
		}
	};
	
	
	
	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
		// One dialog is reused per instance and every callback closes it; setCancelable(true) lets
		// the user close it, which does not stop the pending request.
		if (progDialog == null)
			progDialog = new ProgressDialog(context);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在努力搜索中……");
		progDialog.show();
	}

	/**
	 * 隐藏进度框
	 */
	private void dissmissProgressDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
}
