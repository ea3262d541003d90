/*
 * Detail screen of one offline shop. It reads the shop and the user's lat, lon and city from the
 * launching intent. showDetail fills name, distance, address and picture, centres the Baidu map
 * between user and shop, and starts a walking-route search. This activity is the route listener,
 * so onGetWalkingRouteResult draws the first route with RouteMarkerOverlay. The header menu pops
 * up share and open-in-map choices. The "more" link opens the store list for a result, and a
 * picked store replaces offlineInfo and reruns showDetail. Map lifecycle calls are forwarded to
 * mapView, and both searches are destroyed with the activity.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;
import com.squareup.picasso.Picasso;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.business.mapapi.overlay.RouteOverlay;
import com.calnolor.wirelesscityahyd.activity.business.mapapi.overlay.WalkingRouteOverlay;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.share.BaiduShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.bean.BusinessOfflineInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.text.DecimalFormat;

public class BusinessOfflineDetailActivity extends BaseActivity implements View.OnClickListener, OnGetRoutePlanResultListener{

    private MapView mapView = null; // 地图View
    private BaiduMap baiduMap = null;
    RouteLine routeLine = null;
	private TextView headerText;
	private SharedPreferences configPrefs;

    private PopupWindow morePopup;

    private ImageView iconView;
    private TextView nameText;
    private TextView distanceText;
    private TextView addressText;
    private TextView moreText;
    
    private LinearLayout detailLayout;
    private View detailView;
    
    private ShareUrlSearch shareSearch = null;
    private LocationShareURLOption shareOption;
    /**
     * While false, the route overlay gets null start and end icons.
     */
    boolean showIcons = false;
    private String lat = "";
    private String lon = "";
    private String city = "";
    RoutePlanSearch routePlanSearch = null;  //路线规划搜索
    int routeIndex = -1;
    
    /**
     * When true, the distance line is hidden. It is set when the intent flag is "fromAll" and
     * after a store is picked from the list.
     */
    private Boolean fromAll=false;

	BusinessOfflineInfo offlineInfo;
	Boolean flag=false;
	
	/**
	 * Walking-route overlay whose start and end icons depend on showIcons.
	 */
	private class RouteMarkerOverlay extends WalkingRouteOverlay {
		

        public RouteMarkerOverlay(BaiduMap baiduMap) {
            super(baiduMap);
        }

       @Override
       public BitmapDescriptor getStartIcon() {
            if (showIcons == true) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
            } else {
                return null;
            }
        }

        @Override
        public BitmapDescriptor getEndIcon() {
            if (showIcons == true) {
                return BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
            } else {
                return null;
            }
        }
    }
	RouteOverlay routeOverlay = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_business_offline_detail);

		configPrefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);

		initView();
	}

	public void initView() {
		
		// The intent reads share one try block. lat, lon and city are read before the flag, so a
		// missing "flag" extra throws at equals only after they are set, and fromAll stays false.
		try{
			offlineInfo = getIntent().getParcelableExtra("offlineInfos");
			lat = getIntent().getStringExtra("lat");
			lon = getIntent().getStringExtra("lon");
			city = getIntent().getStringExtra("city");
			if(getIntent().getStringExtra("flag").equals("fromAll")){
				fromAll = true;
			}else{
				fromAll = false;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		headerText = (TextView) findViewById(R.id.layout_header_text);
		ImageView shareView = (ImageView) findViewById(R.id.iv_share);
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.layout_header_back);
		backBtn.setOnClickListener(new DetailBackClickListener(this));
		headerText.setText("电子券优惠购");
		shareView.setVisibility(View.VISIBLE);
		shareView.setImageResource(R.drawable.pot);
		shareView.setOnClickListener(new DetailMoreClickListener(this));

		mapView = (MapView) findViewById(R.id.map);
		baiduMap = mapView.getMap();
		
		routePlanSearch = RoutePlanSearch.newInstance();    //创建路线规划对象
		routePlanSearch.setOnGetRoutePlanResultListener(this);

		shareSearch = ShareUrlSearch.newInstance();
		
		iconView = (ImageView) findViewById(R.id.business_offline_detail_icon);
		nameText = (TextView) findViewById(R.id.business_offline_detail_name);
		distanceText = (TextView) findViewById(R.id.business_offline_detail_distance);
		addressText = (TextView) findViewById(R.id.business_offline_detail_address);
		moreText =  (TextView) findViewById(R.id.business_offline_detail_more);
		detailLayout = (LinearLayout) findViewById(R.id.business_offline_detail_layout);
		detailView = (View) findViewById(R.id.business_offline_detail_view);

		moreText.setOnClickListener(this);
		
		showDetail();
		
	}
	
	public void showDetail(){
		
		// An empty name leaves the layout's default text in place.
		if(!TextUtils.isEmpty(offlineInfo.getSHOP_NAME())){
			
			nameText.setText(offlineInfo.getSHOP_NAME());
			
		}
		
		// Distance shows only when not fromAll and DISTANCE is non-empty. For example, "1.5" is
		// shown as "距离1.50km".
		if(!fromAll){
			distanceText.setVisibility(View.VISIBLE);
			DecimalFormat df = new DecimalFormat("0.00");
			if(!TextUtils.isEmpty(offlineInfo.getDISTANCE())){
				distanceText.setText("距离"+df.format(Double.valueOf(offlineInfo.getDISTANCE()))+"km");
			}else{
				distanceText.setVisibility(View.GONE);
			}
		}else{
			distanceText.setVisibility(View.GONE);
		}
		
		if(!TextUtils.isEmpty(offlineInfo.getADDRESS())){
			addressText.setText(offlineInfo.getADDRESS());
		}
		
		// The default picture is shown while loading and also when the load fails.
		Picasso.with(this)
		.load(offlineInfo.getSMALL_PIC())
		.placeholder(R.drawable.offline_default)
		.error(R.drawable.offline_default)
		.into(iconView);
		
		// lat, lon and the shop's LAT and LON must be numeric strings here, since Double.valueOf
		// throws on anything else.
		LatLng locLatLng = new LatLng(Double.valueOf(lat), Double.valueOf(lon));
		LatLng shopLatLng = new LatLng(Double.valueOf(offlineInfo.getLAT()), Double.valueOf(offlineInfo.getLON()));
		PlanNode stNode = PlanNode.withLocation(locLatLng);
		PlanNode enNode = PlanNode.withLocation(shopLatLng);
		// The centre is the plain average of both points. For example, lat 31.0 and shop 31.2 give
		// 31.1.
		LatLng centerLatLng = new LatLng((Double.valueOf(lat)+Double.valueOf(offlineInfo.getLAT())) / 2, (Double.valueOf(lon)+Double.valueOf(offlineInfo.getLON())) / 2);
		baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(centerLatLng));
        // When showDetail reruns after a store pick, the previous route is taken off the map
        // before the new search.
        if (routeOverlay != null) {
            routeOverlay.removeFromMap();
        }
		// The search answers asynchronously through onGetWalkingRouteResult, because this activity
		// was set as the listener in initView.
		routePlanSearch.walkingSearch((new WalkingRoutePlanOption()).from(stNode).to(enNode));
		
		
	}

	// 显示更多选项
	final void showPopup() {

		// 获取自定义布局的视图
		View popupView = (View) getLayoutInflater().inflate(
				R.layout.layout_pop_business_offline_detail, null);
		// Both popup items route their clicks to this activity's onClick, which tells them apart
		// by view id.
		View shareView = popupView.findViewById(R.id.pop_business_offline_detail_share);
		View openView = popupView.findViewById(R.id.pop_business_offline_detail_open);
		// 设置按钮的点击事件
		shareView.setOnClickListener(this);
		openView.setOnClickListener(this);
		morePopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		morePopup.setContentView(popupView);
		// 如果外面没有加 dismiss 的监听事件，加上这个就可以让点击外面的区域
		// 或者按返回键的时候，popupwindow 消失。
		morePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		morePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		morePopup.setFocusable(true);
		morePopup.setBackgroundDrawable(new BitmapDrawable());
		morePopup.setOutsideTouchable(true);
		morePopup.setAnimationStyle(R.style.PopupAnimation);
		// Looks up the platform's status-bar height by resource name. If it is not found, the
		// offset stays 0.
		int statusBarHeight = 0;
		int resId = getResources().getIdentifier("status_bar_height", "dimen",
				"android");
		if (resId > 0) {
			statusBarHeight = getResources().getDimensionPixelSize(resId);
		}
		// 在右上角、标题栏下方弹出
		morePopup.showAtLocation(detailLayout, Gravity.TOP
										| Gravity.RIGHT,
				detailView.getHeight(),
				headerText.getHeight() + statusBarHeight);
	}

	// 隐藏更多选项
	final void dismissPopup() {
		// Does nothing when the popup was never built or is already closed.
		if (morePopup != null && morePopup.isShowing()) {
			morePopup.dismiss();
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
		// A failed or empty search only shows a toast and returns; otherwise the route is drawn.
		if ((walkingRouteResult == null) || (walkingRouteResult.error != SearchResult.ERRORNO.NO_ERROR)) {
            Toast.makeText(BusinessOfflineDetailActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
            return;
        }
        if ((walkingRouteResult.error == SearchResult.ERRORNO.NO_ERROR)) {
            routeIndex = -1;
            // Only the first route line is used, both here and for the overlay.
            routeLine = walkingRouteResult.getRouteLines().get(0);
            WalkingRouteOverlay overlay = new RouteMarkerOverlay(baiduMap);
            // The overlay becomes the map's marker listener and is kept, so the next showDetail
            // can remove it.
            baiduMap.setOnMarkerClickListener(overlay);
            routeOverlay = overlay;
            overlay.setData((WalkingRouteLine) walkingRouteResult.getRouteLines().get(0));
            overlay.addToMap();
            overlay.zoomToSpan();
        }
	}
	
	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
	}
	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
	}
	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
	}
	
	public void buildShareOption() {
		shareOption = new LocationShareURLOption();
		// The shared location is the shop's coordinates with its name and an empty snippet.
		LatLng ptCenter = new LatLng(Double.valueOf(offlineInfo.getLAT()), Double.valueOf(offlineInfo.getLON()));
		shareOption.location(ptCenter);
		shareOption.name(offlineInfo.getSHOP_NAME());
		shareOption.snippet("");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.business_offline_detail_more:
				Intent intent = new Intent(BusinessOfflineDetailActivity.this, BusinessOfflineDetailMoreActivity.class);
				intent.putExtra("offlineInfos", offlineInfo);
				intent.putExtra("flag","fromDetail");
				intent.putExtra("city",city);
				// Request code 1000 is matched in onActivityResult. Because the flag is
				// "fromDetail" and not "fromMain", the list page does not read lat and lon.
				startActivityForResult(intent,1000);
				break;
			case R.id.pop_business_offline_detail_share:
				buildShareOption();
				// The request's return value is only traced. Each click registers a fresh
				// listener, which opens the share chooser once the link arrives.
				AppUtils.Trace("分享链接生成"+shareSearch.requestLocationShareUrl(shareOption));
				shareSearch.setOnGetShareUrlResultListener(new ShareUrlResultListener(this));
				break;
			case R.id.pop_business_offline_detail_open:
				if(isAppInstalled("com.baidu.BaiduMap")){
					Intent i = new Intent();  
					// Asks the installed Baidu Map app for walking directions from the user's
					// position to the shop.
					i.setData(Uri.parse("baidumap://map/direction?origin="+lat+","+lon+"&destination="+offlineInfo.getLAT()+","+offlineInfo.getLON()+"&mode=walking"));
					startActivity(i);
				}else{
					Toast.makeText(BusinessOfflineDetailActivity.this, "请先安装百度地图客户端", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
		}
	}
	
    private boolean isAppInstalled(String pkgName){
    	// Installed-ness is judged by asking the package manager for the package.
		try {
			// NameNotFoundException means the package is absent. Flag 0 asks for no extra package
			// details.
			getPackageManager().getPackageInfo(pkgName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only a store picked in the list (RESULT_OK) changes the page. Back from the list leaves
    	// it as it was.
    	if(requestCode == 1000){
    		if(resultCode == RESULT_OK){
    			offlineInfo = (BusinessOfflineInfo) data.getParcelableExtra("offlineInfos");
    			// After a pick the distance is hidden, the same as for a "fromAll" entry.
    			fromAll = true;
    			showDetail();
    		}
    	}
    	
    	
    }

	@Override
	protected void onPause() {
		// The map view follows the activity's pause, resume and destroy.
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
		// Both searches and the map are released before the activity's own teardown.
		routePlanSearch.destroy();
		shareSearch.destroy();
		mapView.onDestroy();
		super.onDestroy();
	}

	/** The header's back arrow: leaves the detail page. */
	static class DetailBackClickListener implements View.OnClickListener {
		private final BusinessOfflineDetailActivity activity;

		DetailBackClickListener(BusinessOfflineDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** The header's menu icon: opens the share and open-in-map choices. */
	static class DetailMoreClickListener implements View.OnClickListener {
		private final BusinessOfflineDetailActivity activity;

		DetailMoreClickListener(BusinessOfflineDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.showPopup();
		}
	}

	/** Hands the shop's share link to the share chooser, as the route page does. */
	static class ShareUrlResultListener implements OnGetShareUrlResultListener {
		private final BusinessOfflineDetailActivity activity;

		ShareUrlResultListener(BusinessOfflineDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onGetPoiDetailShareUrlResult(ShareUrlResult result) {
		}

		@Override
		public void onGetLocationShareUrlResult(ShareUrlResult result) {
			activity.dismissPopup();
			// Without a network, only a toast is shown and the share chooser is not opened.
			if (!NetUtils.isNetAvailable(MyApplication.getInstance())) {
				Toast.makeText(MyApplication.getInstance(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
			} else {
				Intent shareIntent = new Intent(activity, BaiduShareSelectPopupWindow.class);
				shareIntent.putExtra("shareContent", activity.offlineInfo.getSHOP_NAME());
				shareIntent.putExtra("shareUrl", result.getUrl());
				activity.startActivity(shareIntent);
			}
		}

		@Override
		public void onGetRouteShareUrlResult(ShareUrlResult result) {
		}
	}
	
}
