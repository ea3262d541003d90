/*
 * Shows a walking route on a Baidu map from a start point to a shop; both points arrive as string
 * coordinates in the launching Intent, and an optional coupon or discount bar sits at the bottom.
 * initViews reads the extras, sets up the header and bottom bar, centres the map on the midpoint
 * and starts a walking search. The result arrives in onGetWalkingRouteResult and is drawn by
 * NearShopRouteOverlay. The header button opens a popup that either shares the shop location
 * through a generated Baidu share URL or opens the same walking route in the Baidu Map app. Marker
 * bitmaps are collected for recycling in onDestroy, and sharePending keeps the map view from being
 * paused and resumed around the share screen.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.business.mapapi.overlay.BaseRouteOverlay;
import com.calnolor.wirelesscityahyd.activity.business.mapapi.overlay.RouteOverlay;
import com.calnolor.wirelesscityahyd.activity.share.BaiduShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.util.ArrayList;

public class BusinessNearShopRouteActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener {
	private MapView mapView = null; // 地图View
	private BaiduMap baiduMap = null;
	private TextView titleText;
	private RelativeLayout routeRootLayout;
	private String shopName;
	private LinearLayout bottomLayout;
	private PopupWindow popupWindow;
	private View routeView;
	private ShareUrlSearch shareUrlSearch = null;
	private TextView bottomNameText;
	private ImageView bottomIcon, bottomGoIcon;

	private String startLat;
	private String startLon;
	private String endLat;
	private String endLon;
	private String flag; // 1 有优惠
	private String imgFlag; // 1 优惠券，2 折扣
	private String merchantId; // 商户ID
	private String activityName;

	// 路线相关
	RouteLine routeLine = null;
	BaseRouteOverlay routeOverlay = null;
	RoutePlanSearch routePlanSearch = null;
	boolean routeLoaded = false;
	int selectedRouteIndex = -1;

	private LatLng startLatLng;
	private LatLng endLatLng;
	/**
	 * Holds every start and terminal marker descriptor the overlay creates, so onDestroy can
	 * recycle them.
	 */
	private ArrayList<BitmapDescriptor> markerDescriptors;
	private LocationShareURLOption shareUrlOption;
	private Boolean popupShowing = false;
	/**
	 * Set when the share screen is launched; the next onPause and onResume then skip the map view
	 * calls, and onResume clears it.
	 */
	private boolean sharePending;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_business_nearshop_route);

		initViews();
	}

	public void initViews() {
		markerDescriptors = new ArrayList<BitmapDescriptor>();
		// A missing key yields null rather than an exception; if an exception does occur, only
		// shopName is reset to empty and the other fields keep what was already read.
		try {
			shopName = getIntent().getStringExtra("shopName");
			startLat = getIntent().getStringExtra("latStart");
			endLat = getIntent().getStringExtra("latEnd");
			startLon = getIntent().getStringExtra("lonStart");
			endLon = getIntent().getStringExtra("lonEnd");
			flag = getIntent().getStringExtra("flag");
			imgFlag = getIntent().getStringExtra("imgFlag");
			merchantId = getIntent().getStringExtra("merId");
			activityName = getIntent().getStringExtra("activityName");
		} catch (Exception e) {
			shopName = "";
			e.printStackTrace();
		}
		
		// Created here and destroyed in onDestroy; its result listener is attached only when share
		// is tapped.
		shareUrlSearch = ShareUrlSearch.newInstance();

		titleText = (TextView) findViewById(R.id.layout_header_text);
		ImageView share_iv = (ImageView) findViewById(R.id.iv_share);
		LinearLayout back_iv = (LinearLayout) findViewById(R.id.layout_header_back);
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String title = shopName;
		// Names longer than 12 characters are cut to the first 12 plus "...", so a 15-character
		// name shows 12 characters and the ellipsis; null or shorter names pass unchanged.
		if (!TextUtils.isEmpty(shopName) && shopName.length() > 12) {
			title = shopName.substring(0, 12) + "..."; 
		}
		
		titleText.setText(title);

		share_iv.setVisibility(View.VISIBLE);
		share_iv.setImageResource(R.drawable.pot);
		share_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (popupShowing) {
					hidePopup();
				} else {
					showPopup();
				}
				
			}
		});

		routeView = (View)findViewById(R.id.nearshop_route_view);
		routeRootLayout = (RelativeLayout) findViewById(R.id.nearshop_route_layout);
		bottomLayout = (LinearLayout) findViewById(R.id.nearshop_route_bottom_layout);
		mapView = (MapView) findViewById(R.id.map);
		baiduMap = mapView.getMap();

		// Route results come back through this activity's OnGetRoutePlanResultListener methods,
		// and only the walking result is handled.
		routePlanSearch = RoutePlanSearch.newInstance();
		routePlanSearch.setOnGetRoutePlanResultListener(this);

		bottomNameText = (TextView) this.findViewById(R.id.nearshop_route_bottom_name);
		bottomIcon = (ImageView) this.findViewById(R.id.nearshop_route_bottom_icon);
		bottomGoIcon = (ImageView) this.findViewById(R.id.nearshop_route_bottom_go);
		// flag and imgFlag are dereferenced directly, so both extras are required. flag "1" with
		// imgFlag "1" shows a clickable coupon bar, imgFlag "2" shows a discount bar with no click
		// handler and no arrow, and any other combination hides the bar.
		if (flag.equals("1")) {
			if (imgFlag.equals("1")) {
				// 优惠券底部
				bottomLayout.setVisibility(View.VISIBLE);
				bottomLayout.setBackgroundResource(R.drawable.dhjmqbjt);
				bottomNameText.setText(activityName);
				bottomIcon.setImageResource(R.drawable.quandtb);
				bottomGoIcon.setVisibility(View.VISIBLE);
				bottomLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent byIntent = new Intent(BusinessNearShopRouteActivity.this, BusinessYHQListActivity.class);
						byIntent.putExtra("shopName", shopName);
						// The coupon list receives the start coordinates, not the shop's.
						byIntent.putExtra("lat", startLat);
						byIntent.putExtra("lon", startLon);
						byIntent.putExtra("merId", merchantId);
						startActivity(byIntent);
					}
				});
			} else if (imgFlag.equals("2")) {
				// 折扣底部
				bottomLayout.setBackgroundResource(R.drawable.dhjmqbjt2);
				bottomLayout.setVisibility(View.VISIBLE);
				bottomNameText.setText(activityName);
				bottomIcon.setImageResource(R.drawable.zhekoudtb);
				bottomGoIcon.setVisibility(View.GONE);
			} else {
				bottomLayout.setVisibility(View.GONE);
			}
		} else {
			bottomLayout.setVisibility(View.GONE);
		}

		// 设置起终点
		startLatLng = new LatLng(Double.valueOf(startLat), Double.valueOf(startLon));
		// The four coordinate strings are parsed with Double.valueOf, so a null or non-numeric
		// extra throws here and stops initViews.
		endLatLng = new LatLng(Double.valueOf(endLat), Double.valueOf(endLon));
		PlanNode stNode = PlanNode.withLocation(startLatLng);
		PlanNode enNode = PlanNode.withLocation(endLatLng);

		// Centre is the plain average of the two points; for example, latitudes 31.80 and 31.90
		// give 31.85. This is only the initial view until onMapLoaded fits both points.
		LatLng mapCenterLatLng = new LatLng((Double.valueOf(startLat) + Double.valueOf(endLat)) / 2.0, (Double.valueOf(startLon) + Double.valueOf(endLon)) / 2.0);

		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mapCenterLatLng));

		if (routeOverlay != null) {
			routeOverlay.removeFromMap();
		}
		// Asynchronous; the route is drawn later in onGetWalkingRouteResult.
		routePlanSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));

		// Runs once the map has been laid out, so getWidth and getHeight return real sizes for
		// fitting bounds and placing controls.
		baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				ArrayList<LatLng> realMarkerPointList = new ArrayList<LatLng>();
				realMarkerPointList.add(startLatLng);
				realMarkerPointList.add(endLatLng);

				LatLngBounds.Builder boundBuilder = new LatLngBounds.Builder();
				for (LatLng mPoint : realMarkerPointList) {
					boundBuilder = boundBuilder.include(mPoint);
				}

				// Pans and zooms so both the start and end points fit within the map view's
				// current pixel size.
				MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLngBounds(boundBuilder.build(), mapView.getWidth(), mapView.getHeight());

				baiduMap.animateMapStatus(msUpdate);

				// Same condition that made the bottom bar visible. The scale control moves to 10
				// dp from the left and 105 dp above the bottom, and the zoom controls to 55 dp
				// from the right and 175 dp above the bottom, so both stay clear of the bar.
				if (flag.equals("1") && (imgFlag.equals("1") || imgFlag.equals("2"))) {
					// 如果有优惠券，地图的放大缩小控件居高显示
					Point scalePoint = new Point();
					scalePoint.x = dpToPx(10);
					scalePoint.y = mapView.getHeight() - dpToPx(105);
					mapView.setScaleControlPosition(scalePoint);
					Point zoomPoint = new Point();
					zoomPoint.x = mapView.getWidth() - dpToPx(55); // 左右
					zoomPoint.y = mapView.getHeight() - dpToPx(175); // 上下
					mapView.setZoomControlsPosition(zoomPoint);
				}
			}
		});
		
	}

	/**
	 * Builds a new PopupWindow on each call and wires both menu entries to this activity's
	 * onClick.
	 */
	private void showPopup() {
		
		View view = getLayoutInflater().inflate(R.layout.layout_pop_business_offline_detail, null);
		View shareView = view.findViewById(R.id.pop_business_offline_detail_share);
		View openView = view.findViewById(R.id.pop_business_offline_detail_open);

		shareView.setOnClickListener(this);
		openView.setOnClickListener(this);

		popupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT); 

		popupWindow.setContentView(view);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);  
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
		popupWindow.setFocusable(true);
		// A background drawable combined with outside touch lets a tap outside the popup dismiss
		// it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);

		int statusBarHeight = 0;
		// The status bar height is looked up by resource name; if that dimen is not found, the
		// popup is placed as if the status bar had zero height.
		int statusBarRid = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (statusBarRid > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(statusBarRid);
		}
		// With RIGHT|TOP gravity the x offset counts from the right edge; routeView's height is
		// used as that offset, and the y offset puts the popup just below the status bar and
		// title.
		popupWindow.showAtLocation(routeRootLayout, Gravity.RIGHT | Gravity.TOP, routeView.getHeight(), statusBarHeight + titleText.getHeight());
	}

	private void hidePopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		// The toast shows for a null result or any error, before the ambiguous-address case
		// returns.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(BusinessNearShopRouteActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		}
		// Other errors fall through but draw nothing, since only NO_ERROR builds an overlay.
		if (result == null || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			selectedRouteIndex = -1;
			// Only the first route line is used.
			routeLine = result.getRouteLines().get(0);

			NearShopRouteOverlay overlay = new NearShopRouteOverlay(baiduMap);
			// The overlay itself receives marker clicks.
			baiduMap.setOnMarkerClickListener(overlay);
			routeOverlay = overlay;
			overlay.setData((result.getRouteLines().get(0)));
			overlay.addToMap();
		}
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {
	}

	// 自定义Marker覆盖物
	private class NearShopRouteOverlay extends RouteOverlay {
		/**
		 * Replaces the default start and end markers with an inflated label view, showing a fixed
		 * label at the start and the shop name at the end; each call creates a new descriptor and
		 * stores it in markerDescriptors.
		 */
		public NearShopRouteOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public BitmapDescriptor getStartMarker() {
			// Inflated with the application context and no parent, then rendered to a bitmap by
			// fromView.
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_nearshop_route_marker, null);
			TextView markerText = (TextView) view.findViewById(R.id.nearshop_route_marker_text);
			ImageView markerJiantou = (ImageView) view.findViewById(R.id.nearshop_route_marker_jiantou);
			markerText.setText("我的位置");
			markerText.setBackgroundResource(R.drawable.wdwzdj);
			markerJiantou.setImageResource(R.drawable.wdwzbjjj);
			// 生成BitmapDescriptor
			BitmapDescriptor des = BitmapDescriptorFactory.fromView(view);
			markerDescriptors.add(des);
			return des;
		}

		@Override
		public BitmapDescriptor getTerminalMarker() {
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_nearshop_route_marker, null);
			TextView markerText = (TextView) view.findViewById(R.id.nearshop_route_marker_text);
			ImageView markerJiantou = (ImageView) view.findViewById(R.id.nearshop_route_marker_jiantou);
			markerText.setText(shopName);
			markerText.setBackgroundResource(R.drawable.sjwzdj);
			markerJiantou.setImageResource(R.drawable.sjwzbjjj);
			// 生成BitmapDescriptor
			BitmapDescriptor des = BitmapDescriptorFactory.fromView(view);
			markerDescriptors.add(des);
			return des;
		}
	}

	/*
	 * 生成地图分享信息
	 */
	public void prepareLocationShare() {
		// Rebuilt on every share tap; the shared location is the shop's end point, named with
		// shopName and given an empty snippet.
		shareUrlOption = new LocationShareURLOption();
		LatLng locationLatLng = new LatLng(Double.valueOf(endLat), Double.valueOf(endLon));
		shareUrlOption.location(locationLatLng);
		shareUrlOption.name(shopName);
		shareUrlOption.snippet("");
	}

	private boolean isAppInstalled(String uri) {
		// Treats an app as installed when the package manager knows its package.
		try {
			getPackageManager().getPackageInfo(uri, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public void onClick(View arg0) {
		Intent intent = null;
		switch (arg0.getId()) {
		case R.id.pop_business_offline_detail_share:
			prepareLocationShare();
			// The returned flag only tells whether the request was issued and is used just for
			// tracing.
			boolean locationShareUrlSearchFlag = shareUrlSearch.requestLocationShareUrl(shareUrlOption);
			AppUtils.Trace("分享链接生成"+locationShareUrlSearchFlag);
			// A fresh listener is set on every share tap, replacing the previous one.
			shareUrlSearch.setOnGetShareUrlResultListener(new OnGetShareUrlResultListener() {

				@Override
				public void onGetPoiDetailShareUrlResult(ShareUrlResult arg0) {
					
				}

				@Override
				public void onGetLocationShareUrlResult(ShareUrlResult result) {
					String stringUrl = result.getUrl();
					String shareContent = shopName;
					
					AppUtils.Trace("百度地图分享url"+stringUrl);
					// The network check runs only when the URL result arrives; when offline a
					// toast is shown and no share screen opens.
					if (!NetUtils.isNetAvailable(MyApplication.getInstance())) {
						Toast.makeText(MyApplication.getInstance(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
					} else {
						// Set before the share screen starts, so the pause that follows skips
						// mapView.onPause.
						sharePending = true;
						Intent shareIntent = new Intent();
						shareIntent.setClass(BusinessNearShopRouteActivity.this, BaiduShareSelectPopupWindow.class);
						shareIntent.putExtra("shareContent", shareContent);
						shareIntent.putExtra("shareUrl", stringUrl);
						startActivity(shareIntent);
					}
				}

				@Override
				public void onGetRouteShareUrlResult(ShareUrlResult arg0) {
					
				}
				
			});
			break;
		case R.id.pop_business_offline_detail_open:

			// If the Baidu Map package is present, a baidumap direction URI in walking mode is
			// opened with the raw strings as "lat,lon" pairs, e.g. origin=31.8,117.2.
			if (isAppInstalled("com.baidu.BaiduMap")) {
				intent = new Intent();
				intent.setData(Uri.parse("baidumap://map/direction?origin=" + startLat + "," + startLon + "&destination=" + endLat + "," + endLon + "&mode=walking"));
				startActivity(intent);
			} else {
				Toast.makeText(this, "请先安装百度地图客户端", Toast.LENGTH_SHORT).show();
			}

			break;
		}
	}

	@Override
	protected void onPause() {
		// Skipped while sharePending is set, so the map keeps running under the share screen;
		// onResume then clears the flag.
		if (!sharePending) {
			mapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (!sharePending) {
			mapView.onResume();
		} else {
			sharePending = false;
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		
		// Recycles every marker bitmap the overlay created before the map view is destroyed.
		if (markerDescriptors != null && markerDescriptors.size() > 0) {
			for (int i = 0; i < markerDescriptors.size(); i++) {
				markerDescriptors.get(i).recycle();
			}
		}
		mapView.onDestroy();
		shareUrlSearch.destroy();
		super.onDestroy();
	}

	/**
	 * Converts dp to pixels, rounding to the nearest value; at density 3.0, 10 dp gives (int)(30 +
	 * 0.5) = 30.
	 */
	public int dpToPx(float dps) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dps * scale + 0.5f);
	}

}
