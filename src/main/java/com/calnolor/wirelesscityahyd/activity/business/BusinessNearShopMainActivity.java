/*
 * Shows merchants near a location both as markers on a Baidu map and in a slide-up list. onCreate
 * reports the visit and calls initViews, which sets up the map and list and then either starts
 * location or falls back at once to the default coordinates. The location callback, a long press
 * on the map and the locate button all lead into loadShops, which refills shopList (shared with
 * the list adapter) and calls showShopsOnMap to draw the circle, set the zoom and add markers.
 * Every marker icon goes into markerIcons so it can be recycled when the overlays are cleared and
 * in onDestroy.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapLongClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.cityLocation.LocationHelper;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.BusinessNearShopAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.appwidget.ScrollLayout.ScrollLayout;
import com.calnolor.wirelesscityahyd.appwidget.ScrollLayout.ScrollLayout.OnScrollChangedListener;
import com.calnolor.wirelesscityahyd.appwidget.ScrollLayout.ScrollLayout.Status;
import com.calnolor.wirelesscityahyd.bean.BusinessNearShopInfo;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.ScreenUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessNearShopMainActivity extends BaseActivity {
	/**
	 * Assigned only by startLocation, so it stays null when location providers were off; onDestroy
	 * checks for that.
	 */
	public LocationHelper locationService;
	private LinearLayout noShopLayout;
	private ListView shopListView;
	private LinearLayout searchLayout;

	private ScrollLayout scrollLayout;
	private LinearLayout headLayout;
	private TextView headText;
	private ImageView headIcon;
	
	private ImageView locateButton;
	private LinearLayout headLayout2;
	
	/**
	 * The adapter is built with this same list, so loadShops clears and refills it in place and
	 * then calls notifyDataSetChanged; replacing the reference would leave the adapter on the old
	 * list.
	 */
	private ArrayList<BusinessNearShopInfo> shopList;
	/**
	 * Holds at most one entry, the city for queries and launched screens; when empty, the "city"
	 * preference (default "合肥") is used instead.
	 */
	private ArrayList<String> cityNames;

	private SharedPreferences configPrefs;
	private Dialog loadingDialog;
	
	private BusinessNearShopAdapter shopAdapter;
	
	private MapView mapView = null;
	private BaiduMap baiduMap = null;
	
	/**
	 * Collects every BitmapDescriptor added to the map so that clearing the map or destroying the
	 * activity can recycle them.
	 */
	private ArrayList<BitmapDescriptor> markerIcons;
	
	//定位所得到的经纬度
	private String currentLat = "31.845498";
	/**
	 * Default coordinates used before any fix and as the fallback when location fails; kept as
	 * strings and parsed with Double.valueOf whenever a LatLng is built, so they must stay
	 * numeric.
	 */
	private String currentLon = "117.213882";
	/**
	 * Centre of the search when loadShops runs with selected=true: either the long-pressed point
	 * or, after a location failure, the default coordinates.
	 */
	private String selectedLat;
	private String selectedLon;
	
	//搜索的范围(米)
	private String radius = "5000";
	
	//标志定位是否成功
	private boolean locationSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_nearshop_main);
		configPrefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
		//用户操作上报
		UserApi.getInstance(this).reportClient(
				"商圈_附近", "", new ApiCallback() {

					@Override
					public void onSuccess(JSONObject json) {
					}

					@Override
					public void onFail(int retCode, String retDesc) {
					}

					@Override
					public void onError(String errMsg) {
					}
				});
		
		// Runs right after the report request is issued; the report's callbacks do nothing, so its
		// outcome never affects the screen.
		initViews();
	}
	
	public void initViews() {
		// Created before the adapter, because the adapter constructor takes shopList.
		shopList = new ArrayList<BusinessNearShopInfo>();
		markerIcons = new ArrayList<BitmapDescriptor>();
		cityNames = new ArrayList<String>();
		
		TextView headerText = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout back = (LinearLayout) findViewById(R.id.layout_header_back);
		TextView header = (TextView) findViewById(R.id.tv_edit);

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		
		headerText.setText("附近");
		header.setText("全部商家");
		header.setVisibility(View.VISIBLE);
		header.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Uses the located city if one is known, otherwise the saved city preference.
				String cityName = cityNames != null && cityNames.size() > 0 ? cityNames.get(0) : configPrefs.getString("city", "合肥");
				
				Intent intent = new Intent(BusinessNearShopMainActivity.this, BusinessNearShopAllActivity.class);
				intent.putExtra("lat", currentLat);
				intent.putExtra("lon", currentLon);
				intent.putExtra("cityloc", cityName);
				startActivity(intent);
			}
		});
		
		loadingDialog = DialogUtils.creatRequestDialog(this, "正在加载...");
		
		noShopLayout = (LinearLayout) findViewById(R.id.business_nearshop_none_shop);
		locateButton = (ImageView) findViewById(R.id.iv_back_location);
		
		searchLayout = (LinearLayout) findViewById(R.id.business_nearshop_main_search);
		scrollLayout = (ScrollLayout) findViewById(R.id.scroll_down_layout);
		headLayout=(LinearLayout) findViewById(R.id.head_layout);
		headLayout2 = (LinearLayout) findViewById(R.id.head_layout2);
		headText = (TextView) findViewById(R.id.head_text);
		headIcon = (ImageView) findViewById(R.id.head_icon);
		
		shopListView = (ListView) findViewById(R.id.business_nearshop_listview);
		// The adapter receives the coordinate strings as they are now, the defaults; later
		// reassignment of currentLat and currentLon does not change these arguments.
		shopAdapter = new BusinessNearShopAdapter(shopList, this, currentLat, currentLon);
		shopAdapter.setOnItemClickListener(new OnSelectListener() {
			
			@Override
			public void onChanged(int position) {
				String imgFlag;
				String activityName = "";
				// Coupon is checked before discount: imgFlag "1" for a coupon, "2" for a discount,
				// "3" for neither. For a coupon with LIMITPRICE "10000" and PRICE "2000", dividing
				// by 100 gives 100 and 20, so activityName is "满100减20"; DecimalFormat("0") rounds
				// away decimals, so 1550 becomes "16".
				if (!TextUtils.isEmpty(shopList.get(position).getCOUPON_TYPE())) {
					imgFlag = "1";
			
					DecimalFormat df = new DecimalFormat("0");
					if (!TextUtils.isEmpty(shopList.get(position).getLIMITPRICE()) && !TextUtils.isEmpty(shopList.get(position).getPRICE())) {
						Double mj = Double.valueOf(shopList.get(position).getLIMITPRICE()) / 100;
						Double jj = Double.valueOf(shopList.get(position).getPRICE()) / 100;
						activityName = "满" + df.format(mj) + "减" + df.format(jj);
					}
					
				} else if (!TextUtils.isEmpty(shopList.get(position).getDISCOUNT_TYPE())) {
					activityName = shopList.get(position).getDISCOUNT_ACTION_NAME();
					imgFlag = "2";
				} else {
					imgFlag = "3";
				}
				
				Intent intent = new Intent(BusinessNearShopMainActivity.this, BusinessNearShopRouteActivity.class);
				intent.putExtra("merId", shopList.get(position).getMER_ID());
				intent.putExtra("shopName", shopList.get(position).getSHOP_NAME());
				intent.putExtra("latStart", currentLat);
				intent.putExtra("latEnd", shopList.get(position).getLAT());
				intent.putExtra("lonStart", currentLon);
				intent.putExtra("lonEnd", shopList.get(position).getLON());
				// flag is always "1" from both the list and marker paths on this screen.
				intent.putExtra("flag", "1");
				intent.putExtra("imgFlag", imgFlag);
				intent.putExtra("activityName", activityName);
				startActivity(intent);	
			}
		});
		shopListView.setAdapter(shopAdapter);
		
		//百度地图初始化
		mapView = (MapView) findViewById(R.id.map);
		baiduMap = mapView.getMap();
		baiduMap.setOnMapLongClickListener(new MapLongClickHandler());
		//设置覆盖物点击监听
		baiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Only shop markers carry the "nearShopInfo" bundle; if reading it throws, the
				// click is left unconsumed by returning false.
				BusinessNearShopInfo shopInfo = null;
				try {
					Bundle bundle = marker.getExtraInfo();
					shopInfo = bundle.getParcelable("nearShopInfo");
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				
				String imgFlag;
				String activityName = "";
				// Same flag and label rules as the list click, so both entry points open the route
				// screen with matching extras.
				if (!TextUtils.isEmpty(shopInfo.getCOUPON_TYPE())) {
					imgFlag = "1";
					
					DecimalFormat df = new DecimalFormat("0");
					if (!TextUtils.isEmpty(shopInfo.getLIMITPRICE()) && !TextUtils.isEmpty(shopInfo.getPRICE())) {
						Double mj = Double.valueOf(shopInfo.getLIMITPRICE()) / 100;
						Double jj = Double.valueOf(shopInfo.getPRICE()) / 100;
						activityName = "满" + df.format(mj) + "减" + df.format(jj);
					}
					
				} else if (!TextUtils.isEmpty(shopInfo.getDISCOUNT_TYPE())) {
					imgFlag = "2";
					activityName = shopInfo.getDISCOUNT_ACTION_NAME();
				} else {
					imgFlag = "3";
				}
				
				Intent intent = new Intent(BusinessNearShopMainActivity.this, BusinessNearShopRouteActivity.class);
				intent.putExtra("merId", shopInfo.getMER_ID());
				intent.putExtra("shopName", shopInfo.getSHOP_NAME());
				intent.putExtra("latStart", currentLat);
				intent.putExtra("latEnd", shopInfo.getLAT());
				intent.putExtra("lonStart", currentLon);
				intent.putExtra("lonEnd", shopInfo.getLON());
				intent.putExtra("flag", "1");
				intent.putExtra("imgFlag", imgFlag);
				intent.putExtra("activityName", activityName);
				startActivity(intent);
				
				return true;
			}
		});
		// Centres the map on the default coordinates before any location result arrives.
		LatLng ll = new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon));//传入经纬度
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
		baiduMap.setMapStatus(update);
		
		//判断GPS，wifi定位是否已打开,未开启时弹出提示信息
		if (isLocationEnabled(this)) {
			startLocation();
		} else {
			// Fallback path: the city is forced to "合肥" and the default point becomes the selected
			// centre, so loadShops runs with selected=true and draws the selection marker instead
			// of a current-location marker.
			locationSuccess = false;
			LatLng ll2 = new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon));//定位失败后以默认经纬度为中心
			MapStatusUpdate update2 = MapStatusUpdateFactory.newLatLng(ll2);
			baiduMap.setMapStatus(update2);
			cityNames.clear();
			cityNames.add("合肥");
			
			selectedLat = currentLat;
			selectedLon = currentLon;
			loadShops(selectedLat, selectedLon, true);
			Dialog dialog = DialogUtils.createAlertDialog(this, "当前无法定位到准确位置，请打开设置中GPS和WLAN选项，定位更准确", "知道了");
			if (!isFinishing()) {
				dialog.show();
			}
		}
		
		//附近商家列表设置
		scrollLayout.setMinOffset(0);
		// Maximum offset is half of the display height minus 205; for a 1920-pixel display that is
		// (1920 - 205) * 0.5 = 857.
		scrollLayout.setMaxOffset((int) ((ScreenUtil.getDisplayHeight(this) - 205) * 0.5));
		// The exit offset is 50dp converted to pixels through dp2px.
		scrollLayout.setExitOffset(dp2px(this, 50));
		scrollLayout.setIsSupportExit(true);
		scrollLayout.setAllowHorizontalScroll(true);

		scrollLayout.setOnScrollChangedListener(scrollListener);
		// Starting in the exit state makes onStatusChanged hide the list and show the collapsed
		// header headLayout2.
		scrollLayout.scrollToExit();

		headLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// headText is made visible only when the status becomes EXIT, so a click then
				// closes the list; otherwise the list is pushed to exit and replaced by
				// headLayout2.
				if (headText.getVisibility() == View.VISIBLE) {
					scrollLayout.scrollToClose();
				} else {
					scrollLayout.scrollToExit();
					scrollLayout.setVisibility(View.INVISIBLE);
					headLayout2.setVisibility(View.VISIBLE);
				}
			}
		});

		headLayout2.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Records the down position and the latest move position; on release only the
				// vertical distance is compared, with a 15-pixel threshold.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					touchDownX = event.getX();
					touchDownY = event.getY();
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					moveX = event.getX();
					moveY = event.getY();
					break;
				}
				case MotionEvent.ACTION_UP: {
					// A downward swipe of more than 15 pixels is consumed and does nothing.
					if (moveY - touchDownY > 0 && Math.abs(moveY - touchDownY) > 15) {//向下
						
					} else if (moveY - touchDownY < 0 && Math.abs(moveY - touchDownY) > 15) {//向上
						// An upward swipe restores the list and opens it fully, also setting
						// currentStatus to OPENED directly on the instance found by
						// ScrollLayout.from.
						headLayout2.setVisibility(View.GONE);
						scrollLayout.setVisibility(View.VISIBLE);
						ScrollLayout.from(BusinessNearShopMainActivity.this).scrollToOpen();
						ScrollLayout.from(BusinessNearShopMainActivity.this).currentStatus = ScrollLayout.Status.OPENED;
					} else {
						// Any release with 15 pixels or less of vertical travel brings the list
						// back in its closed position.
						headLayout2.setVisibility(View.GONE);
						scrollLayout.setVisibility(View.VISIBLE);
						scrollLayout.scrollToClose();
					}
					break;
				}
				}
				// Returning true keeps this view receiving the MOVE and UP events of the gesture.
				return true;
			}
		});
		
		//搜索商家
		searchLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// The coordinates always start non-empty, so this guard passes unless they are
				// reassigned to empty strings.
				if (!TextUtils.isEmpty(currentLat) && !TextUtils.isEmpty(currentLon)) {
					String cityName = cityNames != null && cityNames.size() > 0 ? cityNames.get(0) : configPrefs.getString("city", "合肥");
					
					Intent searchIntent = new Intent(BusinessNearShopMainActivity.this, BusinessNearShopSearchActivity.class);
					searchIntent.putExtra("lat", currentLat);
					searchIntent.putExtra("lon", currentLon);
					searchIntent.putExtra("city", cityName);
					startActivity(searchIntent);
				}
			}
		});
		
		//返回定位当前位置
		locateButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!TextUtils.isEmpty(currentLat) && !TextUtils.isEmpty(currentLon)) {
					// Removes all overlays and recycles their icons before reloading around the
					// current location with selected=false.
					baiduMap.clear();
					if (markerIcons != null && markerIcons.size() > 0) {
						for (int i = 0; i < markerIcons.size(); i++) {
							markerIcons.get(i).recycle();
						}
					}

					LatLng ll = new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon));
					MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
					baiduMap.setMapStatus(update);
					loadShops(currentLat, currentLon, false);
				}
			}
		});
	}
	
	/**
	 * 判断GPS，wifi定位是否已打开
	 */
	public boolean isLocationEnabled(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// Determine whether the GPS/network location providers are enabled
		boolean gps = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);//GPS定位
		boolean network = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);//WLAN或移动网络定位
		// Location is treated as available when either the GPS provider or the network provider is
		// enabled.
		if (gps || network) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 启动定位
	 */
	public void startLocation() {
		MyApplication application = (MyApplication) getApplicationContext();
		// -----------location config ------------
		locationService = MyApplication.locationHelper;
		// 获取locationservice实例
		locationService.addListener(mListener);
		// The listener is registered before start so the first result reaches mListener.
		locationService.setOption(locationService.getOption());//设置默认定位参数
		locationService.start();//开始定位
	}
	
	public void loadShops(String lat, String lon, final boolean selected) {
		// The dialog is shown only if not already showing; each of the three callbacks dismisses
		// it.
		if (!isFinishing() && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		
		// The city sent with the query follows the same located-city-then-preference order as the
		// click handlers.
		String cityName = cityNames.size() > 0 ? cityNames.get(0) : configPrefs.getString("city", "合肥");
		MallApi.getInstance(this).getShopsNearby(lat, lon, "", "", "", "", cityName, "", "", new ApiCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				AppUtils.Trace("查询门店信息" + json.toString());
				try {
					// Only retcode 0 changes anything; other codes leave shopList and the map as
					// they were, without notifying the adapter.
					if (json.optInt("retcode") == 0) {
						// The list is emptied before parsing, and each array element is converted
						// to a BusinessNearShopInfo with Gson.
						shopList.clear();
						JSONArray dataArray = json.optJSONArray("retdata");
						if (dataArray != null && dataArray.length() > 0) {
							Gson gson = new Gson();
							for (int i = 0; i < dataArray.length(); i++) {
								BusinessNearShopInfo shopInfo = gson.fromJson(dataArray.get(i).toString(), BusinessNearShopInfo.class);
								shopList.add(shopInfo);
							}
							// Called only with a non-empty list, because showShopsOnMap reads
							// element 0 for the radius.
							showShopsOnMap(selected);
						} else {//没有商家的提示 
							// With no shops, only the centre marker and a circle are drawn, using
							// whatever radius the field holds: "5000" initially, or the last value
							// computed by showShopsOnMap.
							Toast.makeText(BusinessNearShopMainActivity.this, "该范围内暂无商家", Toast.LENGTH_SHORT).show();
							if (selected) {
								addCenterMarker(selectedLat, selectedLon, 1);
								LatLng ll = new LatLng(Double.valueOf(selectedLat), Double.valueOf(selectedLon));
								drawRadiusCircle(ll, Integer.valueOf(radius).intValue());
							} else {
								addCenterMarker(currentLat, currentLon, 0);
								LatLng ll = new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon));
								drawRadiusCircle(ll, Integer.valueOf(radius).intValue());
							}
						}
						shopAdapter.notifyDataSetChanged();
					} else {
						AppUtils.Trace("查询门店信息失败");
					}
				} catch (Exception e) {
					// Any exception while parsing or drawing is caught here, and the list is still
					// refreshed with what was added.
					shopAdapter.notifyDataSetChanged();
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int retCode, String retDesc) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				AppUtils.Trace("查询门店信息onFail");
			}

			@Override
			public void onError(String errMsg) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				AppUtils.Trace("查询门店信息onError");
			}
		});
	}
	
	public class MapLongClickHandler implements OnMapLongClickListener {

		@Override
		public void onMapLongClick(LatLng ll) {
			// A long press clears all overlays and recycles their icons, then searches around the
			// pressed point.
			baiduMap.clear();
			if (markerIcons != null && markerIcons.size() > 0) {
				for (int i = 0; i < markerIcons.size(); i++) {
					markerIcons.get(i).recycle();
				}
			}

			//长按的位置作为选中的中心点
			selectedLat = "" + ll.latitude;
			selectedLon = "" + ll.longitude;
			loadShops("" + ll.latitude, "" + ll.longitude, true);
		}
	}
	
	/**
	 * 按照半径绘制圆
	 * 
	 * @param latLng 中心点的位置
	 * @param radius 半径（米）
	 */
	private void drawRadiusCircle(LatLng latLng, int radius) {
		//设置圆形的信息
		CircleOptions circleOptions = new CircleOptions();
		//设置圆形的中心点
		circleOptions.center(latLng);
		//设置圆形的半径 单位米
		circleOptions.radius(radius);
		//设置圆形的填充颜色
		circleOptions.fillColor(0x384D73B3);
		//在地图上画出圆形
		baiduMap.addOverlay(circleOptions);
	}

	public void showShopsOnMap(boolean selected) {
		// The first shop's RADIUS is in kilometres and is converted to metres; "10" becomes
		// "10000", and an empty value gives "5000". A non-numeric value throws, which the try
		// block in loadShops catches.
		radius = shopList.get(0).getRADIUS();
		
		if (TextUtils.isEmpty(radius)) {
			radius = "5000";
		} else {
			radius = "" + Integer.valueOf(radius) * 1000;
		}
		
		
		if (selected) {
			drawRadiusCircle(new LatLng(Double.valueOf(selectedLat).doubleValue(), Double.valueOf(selectedLon).doubleValue()), Integer.valueOf(radius).intValue());
		} else {
			drawRadiusCircle(new LatLng(Double.valueOf(currentLat).doubleValue(), Double.valueOf(currentLon).doubleValue()), Integer.valueOf(radius).intValue());
		}
		
		//根据半径设置地图放大级别
		if (TextUtils.isEmpty(shopList.get(0).getRADIUS())) {
			MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(14);
			baiduMap.setMapStatus(update);
		} else {
			if (shopList.get(0).getRADIUS().equals("5")) {//半径单位为千米
				MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(14);
				baiduMap.setMapStatus(update);
			} else if (shopList.get(0).getRADIUS().equals("10")) {
				MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(13);
				baiduMap.setMapStatus(update);
			} else {
				MapStatusUpdate update = MapStatusUpdateFactory.zoomTo(14);
				baiduMap.setMapStatus(update);
			}
		}
		
		//在地图上画出商家位置
		if (shopList != null) {
			// Each shop gets a marker drawn from a layout with its name; the icon follows the same
			// coupon-then-discount order as imgFlag.
			for (int i = 0; i < shopList.size(); i++) {
				//加载标记的布局
				View customMarkerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_map_marker, null);
				TextView tv = (TextView) customMarkerView.findViewById(R.id.map_marker_text);
				ImageView iv = (ImageView) customMarkerView.findViewById(R.id.map_marker_icon);
				
				tv.setText(shopList.get(i).getSHOP_NAME());
				if (!TextUtils.isEmpty(shopList.get(i).getCOUPON_TYPE())) {
					iv.setImageResource(R.drawable.quantb);
				} else if (!TextUtils.isEmpty(shopList.get(i).getDISCOUNT_TYPE())) {
					iv.setImageResource(R.drawable.zhekoutb);
				} else {
					iv.setImageResource(R.drawable.transport);
				}
				
				//经纬度转位置坐标
				LatLng ll = new LatLng(Double.valueOf(shopList.get(i).getLAT()), Double.valueOf(shopList.get(i).getLON()));
				//将本地view转化为BitmapDescriptor，作为Marker的图标
				BitmapDescriptor bd = BitmapDescriptorFactory.fromView(customMarkerView);
				// Added to markerIcons so the descriptor is recycled on the next clear or in
				// onDestroy.
				markerIcons.add(bd);
				MarkerOptions option = new MarkerOptions().position(ll).icon(bd);
				
				//将必要信息传入Marker覆盖物中
				Bundle bundle = new Bundle();
				// The whole shop object travels with the marker under "nearShopInfo", which the
				// marker click listener reads back.
				bundle.putParcelable("nearShopInfo", shopList.get(i));
				option.extraInfo(bundle);
				
				//覆盖物
				baiduMap.addOverlay(option);
			}
		}
		
		// Centre markers by case: a fix with no selection draws the current-location icon once; a
		// fix with a selection draws both icons; no fix with a selection draws only the selection
		// icon; no fix and no selection draws the current-location icon at the default
		// coordinates.
		if (locationSuccess) {
			addCenterMarker(currentLat, currentLon, 0);
		}
		
		
		if (selected) {
			addCenterMarker(selectedLat, selectedLon, 1);
		} else {
			if (!locationSuccess) {
				addCenterMarker(currentLat, currentLon, 0);
			}
		}
	}
	
	/**
	 * 中间标记
	 */
	public void addCenterMarker(String lat, String lon, int code) {
		LatLng ll = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
		
		BitmapDescriptor bd;
		// Code 1 marks a selected point; code 0 and any other value use the current-location icon.
		if (code == 0) {
			bd = BitmapDescriptorFactory.fromResource(R.drawable.dqwzhdw);
		} else if (code == 1) {
			bd = BitmapDescriptorFactory.fromResource(R.drawable.fcddbs);
		} else {
			bd = BitmapDescriptorFactory.fromResource(R.drawable.dqwzhdw);
		}

		markerIcons.add(bd);
		MarkerOptions option = new MarkerOptions().position(ll).icon(bd);
		
		baiduMap.addOverlay(option);
	}
	
	@Override
	protected void onPause() {
		// The map view is paused and resumed along with the activity, as the map SDK expects.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		
		// Removing the listener before stopping keeps a late result from reaching this activity
		// after it is destroyed.
		if (locationService != null) {
			// 退出时销毁定位
			locationService.removeListener(mListener);
			locationService.stop();
		}
		
		if (markerIcons != null && markerIcons.size() > 0) {
			for (int i = 0; i < markerIcons.size(); i++) {
				markerIcons.get(i).recycle();
			}
		}
		super.onDestroy();
	}
	
	/**定位结果callback**/
	private BDLocationListener mListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Any result other than a server, network or criteria error is taken as a fix, and it
			// replaces the default coordinates.
			if (location != null && location.getLocType() != BDLocation.TypeServerError
					&& location.getLocType() != BDLocation.TypeNetWorkException
					&& location.getLocType() != BDLocation.TypeCriteriaException) {
				locationSuccess = true;
				
				// The buffers only turn the double coordinates into strings.
				StringBuffer sbLat = new StringBuffer(256);
				StringBuffer sbLon = new StringBuffer(256);
				StringBuffer sbCity = new StringBuffer(256);
				
				sbLat.append(location.getLatitude());
				sbLon.append(location.getLongitude());
				
				currentLat = sbLat.toString();
				currentLon = sbLon.toString();
				
				try {
					// The "市" character is removed from the city name; if getCity returns null,
					// replace throws, and the catch uses the saved city preference instead.
					sbCity.append(location.getCity().replace("市", ""));
					
					cityNames.clear();
					cityNames.add(sbCity.toString());
				} catch (Exception e) {
					cityNames.clear();
					cityNames.add(configPrefs.getString("city", "合肥"));
					e.printStackTrace();
				}
				
				AppUtils.Trace("111111lat" + currentLat);
				AppUtils.Trace("1111111111lon" + currentLon);
				
				LatLng ll = new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon));
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.setMapStatus(update);
				
				// A successful fix searches around the device location with selected=false, so no
				// selection marker is drawn.
				loadShops(currentLat, currentLon, false);
			}  else {//提示检查GPS和WLAN是否打开
				AppUtils.Trace("$$$ding error==");
				// The failure path repeats the providers-off branch of initViews: default centre,
				// city "合肥", a search with selected=true and the same alert.
				locationSuccess = false;
				
				LatLng ll = new LatLng(Double.valueOf(currentLat), Double.valueOf(currentLon));
				MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.setMapStatus(update);
				
				cityNames.clear();
				cityNames.add("合肥");
				
				selectedLat = currentLat;
				selectedLon = currentLon;
				
				loadShops(selectedLat, selectedLon, true);
				Dialog dialog = DialogUtils.createAlertDialog(BusinessNearShopMainActivity.this, "当前无法定位到准确位置，请打开设置中GPS和WLAN选项，定位更准确", "知道了");
				if (!isFinishing()) {
					dialog.show();
				}
			}
		}
	};
	
	public static int dp2px(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; 50dp at density 3.0 gives 150.5, which truncates
		// to 150.
		return (int) (dp * scale + 0.5f);
	}
	
	/**
	 * Touch positions tracked by the headLayout2 touch listener across one gesture.
	 */
	private float touchDownY;
	private float touchDownX;
	private float moveY;
	private float moveX;
	private OnScrollChangedListener scrollListener = new OnScrollChangedListener() {
		@Override
		public void onScroll(float scrollProgressPercent) {
			// On every scroll the empty-state layout is shown only when there are no shops.
			if (shopList == null || shopList.size() == 0) {
				noShopLayout.setVisibility(View.VISIBLE);
			} else {
				noShopLayout.setVisibility(View.GONE);
			}
		}

		@Override
		public void onPositionChanged(int position) {
		}

		@Override
		public void onStatusChanged(Status status) {
			// Only CLOSED and EXIT change the header; other statuses leave it as it is.
			if (status.equals(Status.CLOSED)) {
				headText.setVisibility(View.GONE);
				headIcon.setImageResource(R.drawable.lsxlann);
			}
			if (status.equals(Status.EXIT)) {
				headText.setVisibility(View.VISIBLE);
				headIcon.setImageResource(R.drawable.lsslann);
				
				scrollLayout.setVisibility(View.INVISIBLE);
				headLayout2.setVisibility(View.VISIBLE);
			}
		}

	}; 
}
