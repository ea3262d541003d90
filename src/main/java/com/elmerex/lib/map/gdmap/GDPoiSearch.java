/*
 * Runs keyword POI searches through the AMap services SDK, either by city code or inside a circle
 * around a point, and draws the returned page of results on the shared map held by GDMapManager. A
 * search call resets paging, shows a spinner and starts an asynchronous query. The listener hides
 * the spinner, keeps the result in poiResult, replaces the map's overlays and reports to
 * GDMapManager's handler with message code 4097 when a page is drawn, or 65535 in the failure
 * branches. nextPage and lastPage reuse the same query and PoiSearch, so a search call must come
 * first, and getPoiSearchData reads whatever result the listener stored last.
 */
package com.elmerex.lib.map.gdmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.List;
import java.util.Stack;

public class GDPoiSearch {

	//Poi查询条件类
	private PoiSearch.Query query;
	// POI搜索
	private PoiSearch poiSearch;
	// Poi查询结果类
	private PoiResult result;
	// poi返回的结果
	private PoiResult poiResult;
	/**
	 * Filled only by getPoiSearchData; the listener works on its own local list.
	 */
	private List<PoiItem> poiItems;

	// 用于显示当前的页面列表索引
	private int currentPage = 0;
	// POI浏览页面子项的对象，如果没有可忽略
	private Marker detailMarker;
	// 用于显示poi的overlay
	private PoiOverlay poiOverlay;

	private ProgressDialog progDialog = null;
	
	/**
	 * POI覆盖物栈
	 */
	private Stack<PoiOverlay> poiOverlays = new Stack<PoiOverlay>();
	private static final String TAG = "GDPoiSearch";

	private static GDPoiSearch instance = null;

	/**
	 * The arguments matter only on the first call; later calls return the existing instance
	 * without looking at them.
	 */
	public static GDPoiSearch getInstance(
			Context context, MapView mapView, Bundle savedInstanceState) {
		if (instance == null) {
			instance = new GDPoiSearch(context, mapView, savedInstanceState);
		}

		return instance;
	}
	
	private GDPoiSearch(Context context, MapView mapView, Bundle savedInstanceState) {
		progDialog = new ProgressDialog(context);
		this.context = context;
		this.mMapView = mapView;
		this.savedInstanceState = savedInstanceState;
		
	}
	
	public void search(String key, String category, String cityCode) {
		showProgressDialog();
		currentPage=0;
		query = new PoiSearch.Query(key, category, cityCode);
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页
		
		poiSearch = new PoiSearch(context, query);
		poiSearch.setOnPoiSearchListener(mPoiSearchListener);
		poiSearch.searchPOIAsyn();
	}


	/**
	 * Coordinates are integers in millionths of a degree: a latitude of 39904200 becomes 39.9042
	 * after the multiply by 1E-6 below, and the empty city code leaves the area to the bound
	 * circle.
	 */
	public void search(
			String key, String category, int latitude, int longitude, int radius) {
		showProgressDialog();
		currentPage=0;
		
		query = new PoiSearch.Query(key, category, "");
		query.setPageSize(10);// 设置每页最多返回多少条poiitem
		query.setPageNum(currentPage);// 设置查第一页
		
		poiSearch = new PoiSearch(context, query);
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(
				latitude * 1E-6, longitude * 1E-6), radius));//设置搜索区域为以(latitude, longitude)点为中心，半径为radius的圆形区域。
		poiSearch.setOnPoiSearchListener(mPoiSearchListener);
		poiSearch.searchPOIAsyn();//异步搜索
	}
	

	/**
	 * 显示进度框
	 */
	private void showProgressDialog() {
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
	

	/**
	 * POI信息查询回调方法
	 */
	private PoiSearch.OnPoiSearchListener mPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
		@Override
		public void onPoiSearched(PoiResult result, int rCode) {
			dissmissProgressDialog();// 隐藏对话框
			Handler handler = GDMapManager.getInstance(context).getHandler();
			// Any other code only posts 65535 without the error toast that the empty branches
			// show.
			if (rCode == 1000) {
				if (result != null && result.getQuery() != null) {// 搜索poi的结果
					// Only results whose query equals the current one are drawn, so a late reply
					// to an earlier search is dropped without any handler message.
					if (result.getQuery().equals(query)) {// 是否是同一条
						poiResult = result;
						List<PoiItem> poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
						List<SuggestionCity> suggestionCities = poiResult
								.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息

						if (poiItems != null && poiItems.size() > 0) {
							// Clearing the whole shared AMap removes every overlay on it,
							// including a route drawn by GDRouteSearch on the same map.
							GDMapManager.getInstance(context).aMap.clear();// 清理之前的图标
							poiOverlay = new PoiOverlay(GDMapManager.getInstance(context).aMap,
									poiItems);
							poiOverlay.removeFromMap();
							poiOverlay.addToMap();
							poiOverlay.zoomToSpan();
							handler.sendMessage(Message.obtain(handler, 4097));
							
						} else if (suggestionCities != null
								&& suggestionCities.size() > 0) {
							// Used when the page has no POIs but the service suggests cities; this
							// branch sends no handler message.
							showSuggestCity(suggestionCities);
						} else {
							mapError();
							handler.sendMessage(Message.obtain(handler, 65535));
						}
					}
				} else {
					mapError();
					handler.sendMessage(Message.obtain(handler, 65535));
				}
			} else {
				handler.sendMessage(Message.obtain(handler, 65535));
			}
		}

		@Override
		public void onPoiItemSearched(PoiItem item, int rCode) {

		}
	};

	/**
	 * poi没有搜索到数据，返回一些推荐城市的信息
	 */
	private void showSuggestCity(List<SuggestionCity> cities) {
		String infomation = "推荐城市\n";
		for (int i = 0; i < cities.size(); i++) {
			infomation += "城市名称:" + cities.get(i).getCityName() + "城市区号:"
					+ cities.get(i).getCityCode() + "城市编码:"
					+ cities.get(i).getAdCode() + "\n";
		}
		Toast.makeText(context, infomation, Toast.LENGTH_LONG).show();

	}
	
	/**
	 * 重新发起当前的POI搜索，poiId未使用
	 */
	public void doSearchPoiDetail(String poiId) {
		if (poiSearch != null) {
			poiSearch.searchPOIAsyn();
		}
	}
	
	public void refreshMapView() {
		Log.d(TAG, ">>>refreshMapView<<<");
		
	}
	
	/**
	 * poi数据获取
	 */
	public String getPoiSearchData() {
		
		// Builds JSON object text from the last stored result: two POIs give
		// {"data":[{...},{...}]}, an empty page gives {} with no data key, and when no search has
		// finished poiResult is null, the call below throws and null is returned.
		StringBuilder pois = new StringBuilder();

		pois.append('{');
		
		try {
			poiItems = poiResult.getPois();// 取得第一页的poiitem数据，页数从数字0开始
			if (poiItems != null && poiItems.size() > 0) {
				pois.append("\"data\":[");
				int poiSize = poiItems.size();
				for (int i = 0; i < poiSize; ++i) {
					PoiItem poiInfo = poiItems.get(i);
					
					pois.append("{\"latitude\":\"" + poiInfo.getLatLonPoint().getLatitude() + "\",");
					pois.append("\"longitude\":\"" + poiInfo.getLatLonPoint().getLongitude() + "\",");
					pois.append("\"name\":\"" + poiInfo.getTitle() + "\",");
					pois.append("\"address\":\"" + poiInfo.getSnippet() + "\",");
					pois.append("\"phoneNum\":\"" + poiInfo.getTel() + "\"}");
					
					// A comma follows every entry except the last, so with poiSize 3 commas follow
					// entries 0 and 1 only.
					if (i < poiSize -1) {
						pois.append(',');
					}
				}
				pois.append(']');
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		
		pois.append('}');
		
		return pois.toString();
		
	}
	
	/**
	 * 清空POI覆盖物栈
	 */
	public void removeAllPOIs() {
		while (!poiOverlays.empty()) {
			PoiOverlay overlay = poiOverlays.pop();
		}
	}
	
	private Context context;
	private MapView mMapView;
	private Bundle savedInstanceState;
	class GDPoiOverlay extends PoiOverlay {
		
		public GDPoiOverlay(AMap amap, List<PoiItem> poiItems) {
			super(amap, poiItems);
		}
		
	}
	
	/**
	 * 地图错误
	 */
	public void mapError() {
		if(progDialog.isShowing()){
			progDialog.dismiss();
		}
		Log.d(TAG, "mapError!");
		// The message is looked up by resource name at run time, so a string named gdmap_error
		// must exist in the app's resources.
		int resId = context.getResources().getIdentifier(
								"gdmap_error", "string", context.getPackageName());
		Toast.makeText(context, 
				context.getResources().getString(resId), Toast.LENGTH_LONG)
				.show();
	}

	public void nextPage() {
		if (query != null && poiSearch != null && poiResult != null) {
			// Pages are zero-based: with getPageCount 3, currentPage 1 moves to 2, and at
			// currentPage 2 the test 2 > 2 fails, so 65535 is posted instead of a request.
			if (poiResult.getPageCount() - 1 > currentPage) {// currentPage从0开始，所以页数要减1
				currentPage++;
				query.setPageNum(currentPage);// 设置查后一页
				// The new page comes back through the same listener, which redraws the map and
				// replaces poiResult.
				poiSearch.searchPOIAsyn();
			} else {
				final Handler handler = GDMapManager.getInstance(context).getHandler();
				handler.sendMessage(Message.obtain(handler, 65535));
			}

		}
	}

	public void lastPage() {
		if (query != null && poiSearch != null && poiResult != null) {
			// At the first page nothing is requested and 65535 is posted; otherwise the previous
			// page is fetched with the same query.
			if (currentPage > 0) {
				currentPage--;
				query.setPageNum(currentPage);// 设置查前一页
				poiSearch.searchPOIAsyn();
			} else {
				final Handler handler = GDMapManager.getInstance(context).getHandler();
				handler.sendMessage(Message.obtain(handler, 65535));
			}

		}
	}
	
}
