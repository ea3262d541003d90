/*
 * Wraps one AMap 2D MapView as a process-wide singleton that implements IMapPlugin. It turns
 * plugin calls into map drawing, location, POI and route search, and geocoding, and turns the
 * results into calls on MapPluginMgr or LuaManager. The SDK listeners here post a Message with a
 * numeric code to the private handler, whose switch forwards the payload, usually a JSON string,
 * to the matching native callback on the thread that created this object. The host drives the map
 * with start, stop and destroyMap, and places or hides the view with setMapViewRect and
 * setMapViewVisible, which share the saved rectangle fields. Location is shared state:
 * setAutoLocationButton, getCurrentPosition and start can each create the single
 * LocationManagerProxy, its fixes flow through mListener, and disableLocationManager or the map's
 * deactivate tears it down. showPoisPopView picks a drawing mode from the showType field of its
 * JSON and installs the listeners and info window adapter that mode needs.
 */
package com.elmerex.lib.map.gdmap;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.core.GeoPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.CircleOptions;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.elmerex.lib.luatojava.base.LuaResult;
import com.elmerex.lib.map.IMapPlugin;
import com.elmerex.lib.map.MapLua2Java;
import com.elmerex.lib.map.MapPluginMgr;
import com.elmerex.video.Util;
import com.elmerex.video.VenusActivity;
import com.elmerex.video.luatojava.LuaManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists per process; the private constructor is reached only through
 * getInstance(Context).
 */
public class GDMapManager implements IMapPlugin{
	
	private static final String TAG = "GDMapManager";

	/**
	 * Context from the first getInstance(Context) call; it is cast to Activity when layouts are
	 * inflated, so it must be an Activity for showTypes 11, 12 and 14.
	 */
	private Context mContext;
	
	public MapView mMapView;
	public AMap aMap;
	private UiSettings mUiSettings;
	private Bundle mSavedInstanceState;

	/**
	 * Last automatic fix as a microdegree GeoPoint, written only by handler case 4100.
	 */
	private GeoPoint currentPoint = null;
	private View locationPopView = null;
	/**
	 * Set only by showType 13; when true, a long press drops and reports a marker and a plain map
	 * click clears every overlay.
	 */
	private boolean isSignPointOnMap = false;//标记地图点获取是否可用
	private boolean isCallBack = false;
	/**
	 * Marker from the last long-press placement; the next map click or long press removes it.
	 */
	private Marker signPointMarker = null;
	private Marker showmarker = null;
	
	//自定义点击事件
	private View locationView = null;
	/**
	 * Popup views last built by the showType 12 and 14 info window adapters, kept so a map click
	 * can hide them.
	 */
	private View popView = null;
	private Drawable gray_star = null;
	private AMap.OnMarkerClickListener mylocationClickListener = null;
	private GeoPoint mLongPressPoint;
	
	private boolean bFirst = true;
	/**
	 * Last rectangle from setMapViewRect, in the parent AbsoluteLayout's pixel coordinates;
	 * setMapViewVisible(true) and showType 12 reuse it, and before any call they are all 0.
	 */
	private int map_x = 0;
	private int map_y = 0;
	private int map_width = 0;
	private int map_height = 0;
	/**
	 * Stays true until the first stop or destroyMap, so start does not reapply the rectangle on
	 * the very first resume.
	 */
	private boolean bFirstStart = true;
	/**
	 * Set by setMapViewVisible, so start restores the full rectangle only when the view was not
	 * hidden.
	 */
	private boolean bMapViewShow = true;
	
	/*
	 * 自动定位需要
	 */
	private boolean bAutoLocationEnable = false;
	/**
	 * At most one proxy is held: every path that creates one first checks it is null, and every
	 * teardown path sets it back to null.
	 */
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Listener the map hands in through mLocationSource.activate; mListener passes each fix to it
	 * so the map's location dot moves.
	 */
	private LocationSource.OnLocationChangedListener locChangedListener;
	
	/*
	 * 迹线回放需要的参数
	 */
	Handler timer = new Handler();
	/**
	 * The runnable only posts one 4104 tick to handler; timer schedules it again during track
	 * playback, and showPoisPopView removes any pending run before drawing.
	 */
	Runnable runnable = null;
	
	/**
	 * Points for track playback; position counts down from its size. It is cleared on every
	 * showPoisPopView call and again when playback finishes.
	 */
	List<GeoPoint> geoPoints = new ArrayList<GeoPoint>(); 
	
	/**
	 * A value of -1 means no playback is prepared, and the replay button starts ticks only while
	 * it is greater than -1.
	 */
	public int position;
	/**
	 * Raw JSON of the last showType 11 call.
	 */
	public String guijiPois;
	Button button;
	/**
	 * 用于存放popview集合
	 */
	public List<View> mPopViewList = new ArrayList<View>();
	
	/**
	 * Set once by getInstance(Context) and never cleared here.
	 */
	private static GDMapManager instance = null;
	
	/**
	 * Builds the MapView off-screen at 1x1 pixels, so it exists before the host gives it a
	 * rectangle. Passing null to onCreate means no saved state is restored.
	 */
	private GDMapManager(Context cxt) {
		Util.Trace(">>>GDMapManager<<<");
		
		mContext = cxt;
		mMapView = new MapView(mContext);
		mMapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mMapView.setLayoutParams(new AbsoluteLayout.LayoutParams(1, 1, 0, 0));
		mMapView.onCreate(null);
		
		// aMap has no initializer, so it is always null here and the UI setup always runs.
		if (aMap == null) {
			aMap = mMapView.getMap();
			
			mUiSettings = aMap.getUiSettings();
			setUI();
			
			CameraUpdateFactory.zoomTo(15);
		}
	}
	
	/**
	 * Creates the singleton on the first call only; later calls ignore cxt and return the same
	 * object, so the first context is kept for the life of the process.
	 */
	public static GDMapManager getInstance(Context cxt) {
		if (instance == null) {
			
			instance = new GDMapManager(cxt);
		}
		return instance;
	}
	
	/**
	 * Returns null until getInstance(Context) has run once.
	 */
	public static GDMapManager getInstance() {
		return instance;
	}
	
    /**
     * Exposes the dispatcher so code outside this class can post codes; 4097, 4099, 4101, 4102 and
     * 4105 have cases in the switch but are not sent by this class.
     */
    public Handler getHandler() {
		return handler;
	}

	@Override
	public View getMapView() {
		return mMapView;
	}
	
	/**
	 * Resumes the map, restores the saved rectangle after an earlier stop if the view was not
	 * hidden, then restarts location only when auto location is on.
	 */
	@Override
	public void start() {
		mMapView.onResume();
		
		if(!bFirstStart && bMapViewShow)
		{
			setMapViewVisible(true);
		}
		
		enableAutoLocation();
	}

	/**
	 * Marks that a first start has passed, pauses the map and releases the location proxy; start
	 * recreates the proxy only if bAutoLocationEnable is set.
	 */
	@Override
	public void stop() {
		bFirstStart = false;
		mMapView.onPause();
		disableLocationManager();
	}

	/**
	 * Destroys the MapView and stops location; mMapView is not recreated anywhere in this class.
	 */
	@Override
	public void destroyMap() {
		bFirstStart = false;
		mMapView.onDestroy();
		disableLocationManager();
	}
	
	/**
	 * Stops updates, destroys the proxy and drops the map's listener, so no further fixes reach
	 * the location dot or the handler. With no proxy it only clears the listener.
	 */
	private void disableLocationManager() {
		Util.Trace("disableLocationManager");
		locChangedListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(mListener);
			mAMapLocationManager.destory();
			mAMapLocationManager = null;
		}
	}
	
	/**
	 * Same setup as setAutoLocationButton(true), but it runs only when the flag is already set and
	 * no proxy exists, so repeated start calls do not stack listeners.
	 */
	private void enableAutoLocation(){
		if (mAMapLocationManager == null && bAutoLocationEnable) {
			setMyLocationStyle(true);
			
			mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
			
			// Coarse accuracy with no altitude, bearing or cost requirement; getBestProvider(cri,
			// true) only considers enabled providers, and when it returns nothing the "lbs"
			// provider name is used instead.
			Criteria cri = new Criteria();
			cri.setAccuracy(Criteria.ACCURACY_COARSE);
	        cri.setAltitudeRequired(false);
	        cri.setBearingRequired(false);
	        cri.setCostAllowed(false);
			String provider = mAMapLocationManager.getBestProvider(cri, true);
			if(provider==null||provider.equals("")){
				provider = "lbs";
			}
			// Fixes are requested with a 5000 ms interval and a 10 m distance threshold, and all
			// of them arrive in mListener.
			mAMapLocationManager.requestLocationUpdates(provider, 5000, 10, mListener);
		}
	}

	/**
	 * Stores the rectangle for later restores and places the view at absolute x, y in the parent.
	 * This call shows the view at full size even after setMapViewVisible(false), though
	 * bMapViewShow stays false.
	 */
	@Override
	public void setMapViewRect(int x, int y, int width, int height) {
		Util.Trace("setMapViewRect: (" + x + ", " + y + ", " + width + ", " + height + ")");
		map_x = x;
		map_y = y;
		map_width = width;
		map_height = height;
		
		mMapView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mMapView.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
		if(mMapView.getVisibility()==View.INVISIBLE)
		{
			mMapView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Hides by shrinking the view to 1x1 at the origin rather than changing its visibility.
	 * Showing restores the rectangle from the last setMapViewRect, which is 0x0 at the origin
	 * before any such call.
	 */
	@Override
	public void setMapViewVisible(boolean bVisible) {
		Util.Trace("setMapViewVisible: " + bVisible);
		if(!bVisible)
		{
			bMapViewShow = false;
			mMapView.setLayoutParams(new AbsoluteLayout.LayoutParams(1, 1, 0, 0));
			// Hiding also stops location, then has the VenusActivity view clear its snapshot and
			// GL context and redraw.
			disableLocationManager();
			VenusActivity venus = VenusActivity.getInstance();
			venus.venusView.cleanSnapshot();
            venus.venusView.eglCleanContext();
            venus.venusView.invalidate();
		}
		else
		{
			bMapViewShow = true;
			mMapView.setLayoutParams(new AbsoluteLayout.LayoutParams(map_width, map_height, map_x, map_y));
		}
	}
	
	/**
	 * Turning on shows the map's own location button and starts updates if none are running;
	 * mListener then reports every fix through 4100. Turning off stops updates but leaves the
	 * location layer and button settings as they were.
	 */
	@Override
	public void setAutoLocationButton(boolean bEnable) {
		Util.Trace("setAutoLocationButton: " + bEnable);
		bAutoLocationEnable = bEnable;
		if(!bEnable)
		{
			disableLocationManager();
		}
		else
		{
			setMyLocationStyle(true);
			
			if(mAMapLocationManager == null)
			{
				mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
				
				Criteria cri = new Criteria();
				cri.setAccuracy(Criteria.ACCURACY_COARSE);
		        cri.setAltitudeRequired(false);
		        cri.setBearingRequired(false);
		        cri.setCostAllowed(false);
				String provider = mAMapLocationManager.getBestProvider(cri, true);
				if(provider==null||provider.equals("")){
					provider = "lbs";
				}
				mAMapLocationManager.requestLocationUpdates(provider, 5000, 10, mListener);
			}
		}
	}
	
	/**
	 * Configures the location dot with a drawable looked up by name at run time, and installs
	 * mLocationSource before enabling the layer; enabling it makes the map call activate, which
	 * gives mListener a map listener to forward fixes to.
	 */
	private void setMyLocationStyle(boolean isShowAutoLocIcon){
		Util.Trace("setMyLocationStyle!");
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(mContext.getResources()
				.getIdentifier("gdmap_iconlocr_nor", "drawable",
						mContext.getPackageName())));
		myLocationStyle.strokeColor(Color.BLUE);// 设置圆形的边框颜色
		myLocationStyle.strokeWidth(5.0f);// 设置圆形的边框粗细

		aMap.setMyLocationStyle(myLocationStyle);
		aMap.getUiSettings().setMyLocationButtonEnabled(isShowAutoLocIcon);// 通过参数控制是否显示默认定位按钮
		aMap.setLocationSource(mLocationSource);// 设置定位监听
		aMap.setMyLocationEnabled(true);// 控制是否显示定位蓝点
	}
	
	/**
	 * Requests a position report: with bAutoLocationEnable false, the next fix becomes a 4096
	 * message whose handler case reports it and then stops the proxy. If a proxy is already
	 * running, no new request is made and its next fix is used; with auto location on, fixes go to
	 * 4100 and no position callback is sent.
	 */
	@Override
	public void getCurrentPosition() {	
		Log.d(TAG, "getCurrentPosition");
		
		setMyLocationStyle(false);
		
		System.out.println("java_class_path:"+System.getProperty("java.class.path"));
		System.out.println("java_class_path2:"+System.getProperty("java.classpath"));
		
		if(mAMapLocationManager == null)
		{
			mAMapLocationManager = LocationManagerProxy.getInstance(mContext);
			
			Criteria cri = new Criteria();
			cri.setAccuracy(Criteria.ACCURACY_COARSE);
	        cri.setAltitudeRequired(false);
	        cri.setBearingRequired(false);
	        cri.setCostAllowed(false);
			String provider = mAMapLocationManager.getBestProvider(cri, true);
			if(provider==null||provider.equals("")){
				provider = "lbs";
			}
			mAMapLocationManager.requestLocationUpdates(provider, 5000, 10, mListener);
		}
		else
		{
			Util.Trace("Location Manager Proxy is Running!");
		}
	}
	
	@Override
	public void signPointOnMap() {
		
	}
	
	/**
	 * Drops a marker at a long-pressed point, opens its info window and reports the point in
	 * decimal degrees as latitude/longitude JSON through 4103, which the handler passes to
	 * nativePoiPopViewPressedCallback.
	 */
	private void signPointOnMap(LatLng latLng){
		aMap.setOnMarkerClickListener(mMarkerClickListener);
		aMap.setInfoWindowAdapter(mInfoWindowAdpter);
		aMap.setOnInfoWindowClickListener(mInfoWindowClickListener);
		MarkerOptions mMarkerOptions = new MarkerOptions();
		mMarkerOptions.position(latLng);
		mMarkerOptions.title("经度：" + latLng.longitude + "，维度：" + latLng.latitude);
		mMarkerOptions.draggable(false);
		mMarkerOptions.visible(true);
		mMarkerOptions.anchor(0.5f, 1.0f);
		signPointMarker = aMap.addMarker(mMarkerOptions);
		aMap.addMarker(mMarkerOptions).showInfoWindow();
		
		String str = String.format("{\"latitude\":\"%s\", \"longitude\":\"%s\"}", 
				latLng.latitude, latLng.longitude);
		handler.sendMessage(Message.obtain(handler, 4103, str));
	}
	
	/**
	 * Centers the camera on one microdegree point at zoom 12 without adding a marker; desc and
	 * bRemoveCover are only traced. Example: latitude 39908000 becomes 39.908 degrees.
	 */
	@Override
	public void showPoiPopView(int latitude, int longitude, String desc, boolean bRemoveCover) {
		Util.Trace("showPoiPopView  latitude: " + latitude +
				"  longitude: " + longitude +
				" desc: " + desc + " RemoveCover: " + bRemoveCover);
		
		new GeoPoint(latitude, longitude);
		CameraUpdateFactory.zoomTo(12.0f);
		aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude*1e-6, longitude*1e-6), 12.0f,0,0)));
	}

	/**
	 * Expects JSON of the form {"showType": ..., "pois": [...]} where each poi holds integer
	 * microdegree latitude and longitude. A missing pois array, or any failing getJSONObject,
	 * throws JSONException, which is caught at the end and only traced, so drawing can stop part
	 * way through.
	 */
	@Override
	public void showPoisPopView(String pois, boolean bRemoveCover) {
		Util.Trace("showPoisPopView  pois: " + pois + " RemoveCover: " + bRemoveCover);
		JSONObject jsObject;
		try {
			jsObject = new JSONObject(pois);
			
			// optString gives an empty string when showType is missing, which matches no branch;
			// the shared reset steps and the final invalidate still run.
			String showType = jsObject.optString("showType");
			JSONArray poisArray = jsObject.getJSONArray("pois");
			
			// bRemoveCover clears every marker, line and circle first; without it, new shapes are
			// added on top of old ones.
			if(bRemoveCover)
			{
				removeAllPopViews();
				removeAllOverlays();
			}
			CameraUpdateFactory.zoomTo(12.0f);
			
			Drawable icon1 = mContext.getResources().getDrawable(mContext.getResources().getIdentifier("gdmap_icon_mis",
					"drawable", mContext.getPackageName()));
			Drawable icon2 = mContext.getResources().getDrawable(mContext.getResources().getIdentifier("gdmap_dingwei",
					"drawable", mContext.getPackageName()));
			Drawable icon3 = mContext.getResources().getDrawable(mContext.getResources().getIdentifier("gdmap_pois_pic1",
					"drawable", mContext.getPackageName()));
			Drawable icon4 = mContext.getResources().getDrawable(mContext.getResources().getIdentifier("gdmap_pois_iconfire",
					"drawable", mContext.getPackageName()));
			Drawable icon5 = mContext.getResources().getDrawable(mContext.getResources().getIdentifier("gdmap_pois_iconcar",
					"drawable", mContext.getPackageName()));
			Drawable icon6 = mContext.getResources().getDrawable(mContext.getResources().getIdentifier("gdmap_pois_person1",
					"drawable", mContext.getPackageName()));
			Drawable icon7 = mContext.getResources().getDrawable(mContext.getResources().getIdentifier("gdmap_pois_person2",
					"drawable", mContext.getPackageName()));
			new ArrayList<GeoPoint>(); 
			geoPoints.clear();
			
			// Any running track playback is reset: position -1 keeps the replay button from
			// starting, and removing the callbacks cancels a scheduled tick.
			position =-1;
			timer.removeCallbacks(runnable);//关闭定时器
			
			// showType 1 adds one default marker of hue 0 per poi. One MarkerOptions is reused,
			// which works because addMarker reads its current values each time; each poi also
			// sends a 4103 message carrying showType and desc.
			if(showType.equals("1"))
			{
				//自己画标签
				aMap.setOnMarkerClickListener(mMarkerClickListener);
				aMap.setInfoWindowAdapter(mInfoWindowAdpter);
				aMap.setOnInfoWindowClickListener(mInfoWindowClickListener);
				
				MarkerOptions mMarkerOptions = new MarkerOptions();
				
				for (int i = 0; i < poisArray.length(); ++i) {
					JSONObject poi = poisArray.getJSONObject(i);
					int latitude = poi.optInt("latitude");
					int longitude = poi.optInt("longitude");
					String snippet = poi.optString("desc");
					String title = poi.optString("title");
					
					mMarkerOptions.position(new LatLng(latitude * 1e-6, longitude * 1e-6));
					mMarkerOptions.title(title);
					mMarkerOptions.snippet(snippet);
					mMarkerOptions.draggable(false);
					mMarkerOptions.visible(true);
					double anchor_x = 0.50d;//这里绘制在指定点 正中下面
					double anchor_y = 1.0d;
					
					mMarkerOptions.anchor((float)anchor_x, (float)anchor_y);
					
					mMarkerOptions.icon(BitmapDescriptorFactory.defaultMarker(0));
					aMap.addMarker(mMarkerOptions);
					
					String str = String.format("{\"showType\":\"%s\", \"desc\":\"%s\"}", showType, snippet);
					handler.sendMessage(Message.obtain(handler, 4103, str));
				}
				
				
			}
			else if(showType.equals("2"))
			{
				
			}
			else if(showType.equals("3"))
			{
				
			}
			else if(showType.equals("4"))
			{
				
			}
			else if(showType.equals("5")){
				// Markers are kept in list in the same order as poisArray, so a marker's index in
				// list is the index of its poi.
				final ArrayList<Marker> list = new ArrayList<Marker>();
				AMap.OnMarkerClickListener mMarkerClickListener_res = new AMap.OnMarkerClickListener(){

					// Finds the clicked marker's index and reports that poi's id with cmd
					// "Resource" through 4103. A marker not in list, such as one left from an
					// earlier call, leaves k at 0 and reports the first poi's id. Returning false
					// lets the map also run its default click handling.
					@Override
					public boolean onMarkerClick(Marker marker) {
						Log.d(TAG, "mMarkerClickListener_res...onMarkerClick=="+marker.getId());
						String str = null;
						if (aMap != null) {
							int k = 0;
					           for(int i = 0; i < poisArray.length(); i++)
					           {
					                if(marker.equals(list.get(i)))
					                {
					                	k = i;
					                	break;
					                }
					           }
					            try {
									str = String.format("{\"PoiId\":\"%s\", \"cmd\":\"%s\"}", 
											poisArray.getJSONObject(k).optString("id"),"Resource");
									Log.d(TAG, "str=="+str);
									handler.sendMessage(Message.obtain(handler, 4103, str));
								} catch (JSONException e) {
									e.printStackTrace();
								}
						
						}	
						return false;
					}
					
				};
				aMap.setOnMarkerClickListener(mMarkerClickListener_res);
				aMap.setInfoWindowAdapter(mInfoWindowAdpter);
				aMap.setOnInfoWindowClickListener(mInfoWindowClickListener);
				MarkerOptions mMarkerOptions = new MarkerOptions();
				
				for (int i = 0; i < poisArray.length(); ++i) {
					JSONObject poi = poisArray.getJSONObject(i);
					
					String poiId = poi.optString("id");
					Log.d(TAG, "callback4"+poiId);
					int latitude = poi.optInt("latitude");
					int longitude = poi.optInt("longitude");
					String snippet = poi.optString("desc");
					String title = poi.optString("title");
					
					mMarkerOptions.position(new LatLng(latitude * 1e-6, longitude * 1e-6));
					mMarkerOptions.title(title);
					mMarkerOptions.snippet(snippet);
					mMarkerOptions.draggable(false);
					mMarkerOptions.visible(true);
					
					mMarkerOptions.anchor(0.5f, 1.0f);
					
					mMarkerOptions.icon(BitmapDescriptorFactory.defaultMarker(0));
					Marker marker = aMap.addMarker(mMarkerOptions);
					list.add(marker);
				}
			}
			else if(showType.equals("6"))
			{
				// Draws one red polyline, 10 pixels wide, through the pois in array order.
				PolylineOptions mPolylineOption = new PolylineOptions();
				
				for (int i = 0; i < poisArray.length(); ++i) {
					JSONObject poi = poisArray.getJSONObject(i);
					int longitude = poi.optInt("longitude");
					int latitude = poi.optInt("latitude");
					mPolylineOption.add(new LatLng(latitude * 1e-6, longitude * 1e-6));
				}
				
				mPolylineOption.color(Color.RED);
				mPolylineOption.width(10);
				aMap.addPolyline(mPolylineOption);
			}
			else if(showType.equals("7"))
			{
				
				// One circle per poi, with the radius in meters read as an integer, 0 when
				// missing; the reused options object is passed to addCircle on each pass.
				CircleOptions mCircleOptions = new CircleOptions();
		
				for (int i = 0; i < poisArray.length(); ++i) {
					JSONObject poi = poisArray.getJSONObject(i);
					int longitude = poi.optInt("longitude");
					int latitude = poi.optInt("latitude");
					int radius = poi.optInt("radius");
					
					mCircleOptions.center(new LatLng(latitude * 1e-6, longitude * 1e-6));
					mCircleOptions.radius(radius);
					mCircleOptions.strokeColor(Color.RED);
					mCircleOptions.fillColor(Color.GREEN);
					mCircleOptions.strokeWidth(3);
					aMap.addCircle(mCircleOptions);
				}
			}
			else if(showType.equals("8"))
			{
				//自己画标签
				aMap.setOnMarkerClickListener(mMarkerClickListener);
				aMap.setInfoWindowAdapter(mInfoWindowAdpter);
				aMap.setOnInfoWindowClickListener(mInfoWindowClickListener);
				// showType 8 works like showType 1 but chooses the icon from each poi's role and
				// sends no 4103 messages.
				MarkerOptions mMarkerOptions = new MarkerOptions();
				
				for (int i = 0; i < poisArray.length(); ++i) {
					JSONObject poi = poisArray.getJSONObject(i);
					int latitude = poi.optInt("latitude");
					int longitude = poi.optInt("longitude");
					String snippet = poi.optString("desc");
					String title = poi.optString("title");
					String role = poi.optString("role");
					mMarkerOptions.position(new LatLng(latitude * 1e-6, longitude * 1e-6));
					mMarkerOptions.title(title);
					mMarkerOptions.snippet(snippet);
					mMarkerOptions.draggable(false);
					mMarkerOptions.visible(true);
					double anchor_x = 0.50d;//这里绘制在指定点 正中下面
					double anchor_y = 1.0d;
					
					mMarkerOptions.anchor((float)anchor_x, (float)anchor_y);
					// Only roles "0" and "1" set an icon; because one MarkerOptions is reused, a
					// poi with any other role keeps the previous poi's icon, or the default marker
					// for the first poi.
					if(role.equals("0")) {
						mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(mContext.getResources()
								.getIdentifier("gdmap_pois_person1", "drawable",
										mContext.getPackageName())));
					}
					else if(role.equals("1"))
					{
						mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(mContext.getResources()
								.getIdentifier("gdmap_pois_person2", "drawable",
										mContext.getPackageName())));
					}
					
					aMap.addMarker(mMarkerOptions);
				}
			}
			else if(showType.equals("9"))
			{
				
			}
			else if(showType.equals("10"))
			{
				
			}
			else if(showType.equals("11"))
			{
				// Prepares track playback: inflates a layout only to reach its button and wires
				// that button to start or stop ticks.
				Util.Trace("@@@轨迹回放初始化: ");
				View view2 = ((Activity) mContext).getLayoutInflater().inflate(mContext.getResources().getIdentifier("gdmap_popview_item_guijihuifang", "layout", mContext.getPackageName()), null);
				button = (Button) view2.findViewById(mContext.getResources().getIdentifier("gdmap_guijihuifang_button", "id", mContext.getPackageName()));
	            // geoPoints was cleared above, so position starts at 0 here.
	            position = geoPoints.size();
	            guijiPois = pois;
				Drawable icon8 = mContext.getResources().getDrawable(mContext.getResources().getIdentifier("gdmap_marker_red",
						"drawable", mContext.getPackageName()));
				icon8.setBounds(0,0,icon8.getIntrinsicWidth(),icon8.getIntrinsicHeight());//设置大小
				// The runnable only posts 4104; starting it on a new thread sends one tick right
				// away, and case 4104 runs on the handler's thread. Example: position 0 becomes -1
				// on that tick, so case 4104 resets it to the list size and sets the button to the
				// replay label.
				runnable=new Runnable() {
		            @Override
		            public void run() {
		                handler.sendMessage(Message.obtain(handler,4104));
		           }
		        };
		        new Thread(runnable).start();
				button.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The button labels carry spaces, so the text is trimmed before comparing.
						// Pressing replay schedules the first tick after 10 ms; any other label
						// cancels pending ticks and restores the replay label.
						if (button.getText().toString().trim().equals("回放")) {//轨迹回放
							if(position>-1)
							{
				                button.setText(" 停止 ");
				                timer.postDelayed(runnable,10);
				            }
						} else {
			                timer.removeCallbacks(runnable);
			                button.setText(" 回放 ");
						}
					}
	            });
				
				
			}
			else if(showType.equals("12"))
			{
				// An empty array returns before any listener changes and before the final
				// invalidate.
				if(poisArray == null || poisArray.length()<=0)
					return;
				
				AMap.InfoWindowAdapter mInfoWindowAdapter = new AMap.InfoWindowAdapter() {

					// Builds a fresh popup from the marker snippet on every call and stores it in
					// popView, so a map click can hide it.
					@Override
					public View getInfoWindow(Marker marker) {
						String str = marker.getSnippet();
						// The snippet was built below as a JSON array of id, title, subtitle, url
						// and starcount. Index 0 is the id and index 4 is the star count.
						String strs[];
						try {
							JSONArray fields = new JSONArray(str);
							strs = new String[fields.length()];
							for (int i = 0; i < fields.length(); i++) {
								strs[i] = fields.getString(i);
							}
						} catch (JSONException e) {
							// A snippet that is not a JSON array is split on semicolons instead
							// and read with the same field order.
							strs = str.split(";");
						}
						int bluestar  = 0;//点亮星星标记为0，即无星亮
						String poiId = strs[0];
						
						
						popView = ((Activity) mContext).getLayoutInflater().inflate(mContext.getResources()
								.getIdentifier("gdmap_popview_site", "layout", mContext.getPackageName()), null);

						// Title and subtitle are set only when the snippet holds those fields;
						// otherwise the layout's own text stays.
						if(strs.length >= 2)
						{
							int id_titletext = mContext.getResources().getIdentifier("tv_title", "id",
								mContext.getPackageName());
							TextView title = (TextView) popView.findViewById(id_titletext);
							title.setText(strs[1]);
						}
						
						if(strs.length >= 3)
						{
							int id_subtitletext = mContext.getResources().getIdentifier("tv_subtitle", "id",
								mContext.getPackageName());
							TextView subtitle = (TextView) popView.findViewById(id_subtitletext);
							subtitle.setText(strs[2]);
						}

						//打开站点详细信息
						popView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Util.Trace(">>>+++++gdmap_btn onclick+++++<<<");
								
								// poiId is captured from this marker's snippet, so each popup
								// reports the id of the marker it was built for.
								String str = String.format("{\"PoiId\":\"%s\"}", poiId);
								handler.sendMessage(Message.obtain(handler, 4103, str));
							    
								
							}
						});
						
						gray_star = mContext.getResources().getDrawable(mContext.getResources()
								.getIdentifier("site_star_gray", "drawable", mContext.getPackageName()));
						
						if(strs.length >= 5)
						{
							bluestar = Integer.parseInt(strs[4]); 
						}
						Log.d(TAG, ">>>>>>bluestar=="+bluestar);
						// The cases have no breaks and fall through: a count of n grays every star
						// from n+1 to 5. Example: bluestar 3 enters at case 3 and grays star4 and
						// star5, leaving three lit; 0, 5 or any other value changes nothing.
						switch(bluestar)
						{
							case 1:
							{
								int id_image2 = mContext.getResources().getIdentifier("star2", "id",mContext.getPackageName());
								ImageView image2 = (ImageView) popView.findViewById(id_image2); 
								image2.setImageDrawable(gray_star);
							}
							
							case 2:
							{
								int id_image3 = mContext.getResources().getIdentifier("star3", "id",mContext.getPackageName());
								ImageView image3 = (ImageView) popView.findViewById(id_image3); 
								image3.setImageDrawable(gray_star);
							}
							
							case 3:
							{
								int id_image4 = mContext.getResources().getIdentifier("star4", "id",mContext.getPackageName());
								ImageView image4 = (ImageView) popView.findViewById(id_image4); 
								image4.setImageDrawable(gray_star);
							}
							
							case 4:
							{
								int id_image5 = mContext.getResources().getIdentifier("star5", "id",mContext.getPackageName());
								ImageView image5 = (ImageView) popView.findViewById(id_image5); 
								image5.setImageDrawable(gray_star);
							}
							
							default:
							{
								break;
							}
						}
						
						
						return popView;
					}

					@Override
					public View getInfoContents(Marker marker) {
						return null;
					}

				};
				
				// A map click hides popView; marker clicks use the default listener, so tapping a
				// marker opens this adapter's window.
				aMap.setOnMapClickListener(mMapClickListener);
				aMap.setInfoWindowAdapter(mInfoWindowAdapter);
				aMap.setOnMarkerClickListener(mMarkerClickListener);
				MarkerOptions mMarkerOptions = new MarkerOptions();
				
				for (int i = 0; i < poisArray.length(); ++i) {
					JSONObject poi = poisArray.getJSONObject(i);
					int latitude = poi.optInt("latitude");
					int longitude = poi.optInt("longitude");
					
					String subtitle = poi.optString("subtitle");
					String title = poi.optString("title");
					String url = poi.optString("url");
					String id = poi.optString("id");
					// starcount is read as an int, 0 when missing, and stored as text in the
					// snippet.
					int starcount = poi.optString("starcount")==null?0:poi.optInt("starcount");
					// Field order must match what getInfoWindow reads. Example: id "7", title "A",
					// subtitle "B", url "" and starcount 3 give ["7","A","B","","3"].
					String snippet = new JSONArray().put(String.valueOf(id)).put(title).put(subtitle).put(url).put(String.valueOf(starcount)).toString();
					mMarkerOptions.position(new LatLng(latitude * 1e-6, longitude * 1e-6));
					mMarkerOptions.title(title);
					mMarkerOptions.snippet(snippet);
					mMarkerOptions.draggable(false);
					mMarkerOptions.visible(true);
					
					double anchor_x = 1.0d;//这里绘制在指定点 popview右下角
					double anchor_y = 1.0d;
					
					mMarkerOptions.anchor((float)anchor_x, (float)anchor_y);
					mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(mContext.getResources()
							.getIdentifier("gdmap_pois", "drawable", mContext.getPackageName())));
					aMap.addMarker(mMarkerOptions);
				}
				
				// Adds the location pop view from GDPopView over the map, sized to the last
				// setMapViewRect and centered horizontally.
				locationPopView = GDPopView.getInstance(mContext).getLocationPopView();
		        Drawable locateDrawable = mContext.getResources().getDrawable(mContext.getResources()
						.getIdentifier("locate", "drawable", mContext.getPackageName()));
		        int id_image = mContext.getResources().getIdentifier("map_location_btn", "id", mContext.getPackageName());
				ImageButton image = (ImageButton) locationPopView.findViewById(id_image);
				image.setImageDrawable(locateDrawable);
				mMapView.addView(locationPopView, new FrameLayout.LayoutParams(map_width, map_height, Gravity.CENTER_HORIZONTAL));	
			}
			else if(showType.equals("13"))
			{
				// Turns on the point-picking listeners. Only the first poi is read:
				// isSignPointOnMap 1 enables long-press placement, 0 disables it and any other
				// value keeps the current setting. An empty array throws JSONException, caught
				// below.
				aMap.setOnMapClickListener(mMapClickListener);
				aMap.setOnMapLongClickListener(mMapLongClickListener);
				aMap.setOnCameraChangeListener(mCameraChangeListener);
				JSONObject poi = poisArray.getJSONObject(0);
				int temp = poi.optInt("isSignPointOnMap");
				if(temp==1){
					isSignPointOnMap =  true;
				}else if(temp==0){
					isSignPointOnMap	= false;
				}
			}	else if(showType.equals("14")){
				// Shows one location marker whose popup lists the first poi's addr, time, type and
				// coordinates.
				if(poisArray == null || poisArray.length()<=0){
					return;
				}
					JSONObject poi = poisArray.getJSONObject(0);
					int latitude = poi.optInt("latitude");
					int longitude = poi.optInt("longitude");
					String addr = poi.optString("addr");
					String time = poi.optString("time");
					String type = poi.optString("type");
					// latlng is longitude first, each with six decimals: longitude 116397000 and
					// latitude 39908000 give "116.397000,39.908000".
					DecimalFormat df=new DecimalFormat("0.000000");
					String latlng =new StringBuffer(df.format(longitude * 1e-6) + "," + df.format(latitude * 1e-6)).toString();
					
				
					mylocationClickListener = new AMap.OnMarkerClickListener(){

						@Override
						public boolean onMarkerClick(Marker marker) {
								
							return false;//false表示执行其他监听
						}
						
					};
					AMap.InfoWindowAdapter myInforWindow = new AMap.InfoWindowAdapter(){

						@Override
						public View getInfoContents(Marker marker) {
							return null;
						}

						@Override
						public View getInfoWindow(Marker marker) {

							// Each TextView keeps its layout text and has the value appended; the
							// first 5 characters, 4 for the coordinates, are then colored black,
							// so the text after appending must be at least that long or setSpan
							// throws.
							locationView = ((Activity) mContext).getLayoutInflater().inflate(mContext.getResources()
									.getIdentifier("gdmap_popview_item_location", "layout", mContext.getPackageName()), null);
							TextView tv_location_addr = (TextView) locationView.findViewById(mContext.getResources().getIdentifier("location_addr", "id",
									mContext.getPackageName()));
							tv_location_addr.append(addr);
							SpannableStringBuilder style_addr=new SpannableStringBuilder(tv_location_addr.getText());
							style_addr.setSpan(new ForegroundColorSpan(Color.BLACK),0,5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv_location_addr.setText(style_addr);
							
							TextView tv_location_time = (TextView) locationView.findViewById(mContext.getResources().getIdentifier("location_time", "id",
									mContext.getPackageName()));
							tv_location_time.append(time);
							SpannableStringBuilder style_time=new SpannableStringBuilder(tv_location_time.getText());
							style_time.setSpan(new ForegroundColorSpan(Color.BLACK),0,5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv_location_time.setText(style_time);
							
							TextView tv_location_type = (TextView) locationView.findViewById(mContext.getResources().getIdentifier("location_type", "id",
									mContext.getPackageName()));
							tv_location_type.append(type);
							SpannableStringBuilder style_type=new SpannableStringBuilder(tv_location_type.getText());
							style_type.setSpan(new ForegroundColorSpan(Color.BLACK),0,5,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv_location_type.setText(style_type);
							
							TextView tv_location_latlng = (TextView) locationView.findViewById(mContext.getResources().getIdentifier("location_latlng", "id",
									mContext.getPackageName()));
							tv_location_latlng.append(latlng);
							SpannableStringBuilder style_latlng=new SpannableStringBuilder(tv_location_latlng.getText());
							style_latlng.setSpan(new ForegroundColorSpan(Color.BLACK),0,4,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv_location_latlng.setText(style_latlng);
							
							
							return locationView;
							}
						
					};
					aMap.setOnMarkerClickListener(mylocationClickListener);
					aMap.setOnMapClickListener(mMapClickListener);
					aMap.setInfoWindowAdapter(myInforWindow);
					MarkerOptions mMarkerOptions = new MarkerOptions();
					mMarkerOptions.position(new LatLng(latitude * 1e-6, longitude * 1e-6));
					mMarkerOptions.title("aaaaaa");
					mMarkerOptions.snippet("bbbbbbb");
					mMarkerOptions.draggable(false);
					mMarkerOptions.visible(true);
					mMarkerOptions.anchor(0.5f, 1.0f);
					mMarkerOptions.icon(BitmapDescriptorFactory.fromResource(mContext.getResources()
							.getIdentifier("gdmap_pois_location", "drawable", mContext.getPackageName())));
					aMap.addMarker(mMarkerOptions);
					
			}
			// Reached by every branch except the early returns in showTypes 12 and 14.
			mMapView.invalidate();
		} catch (JSONException e) {
			Util.Trace("showPoisPopView " + e.getMessage());
		}
	}

	/**
	 * 移除所有的覆盖物
	 */
	public void removeAllOverlays() {
		// Clears everything drawn through aMap, including markers, polylines and circles from
		// every showType.
		if (aMap != null)
			aMap.clear();
	}

	public void removeAllPopViews() {
	}
	
	/**
	 * Clears the map and searches around a microdegree center within radius; a blank keyword only
	 * resets the listeners. The search runs in the GDPoiSearch singleton, and handler case 4097
	 * reads its data back.
	 */
	@Override
	public void poiSearch(String keyword, int latitude, int longitude, int radius) {
		aMap.setOnMarkerClickListener(mMarkerClickListener);
		aMap.setInfoWindowAdapter(mInfoWindowAdpter);
		aMap.setOnInfoWindowClickListener(mInfoWindowClickListener);
		Util.Trace("poiSearch  key: " + keyword +
				" latitude: " + latitude +
				" longitude: " + longitude + " radius: " + radius);
		if (!keyword.trim().equals("")) {
			removeAllOverlays();
			removeAllPopViews();
			GDPoiSearch pois = GDPoiSearch.getInstance(mContext, mMapView, mSavedInstanceState);
			pois.search(keyword, "", latitude, longitude, radius);
		}
	}

	/**
	 * City-scoped variant with the same clearing and blank-keyword rule.
	 */
	@Override
	public void poiSearch(String keyword, String cityName) {
		aMap.setOnMarkerClickListener(mMarkerClickListener);
		aMap.setInfoWindowAdapter(mInfoWindowAdpter);
		aMap.setOnInfoWindowClickListener(mInfoWindowClickListener);
		Util.Trace("poiSearch cityName: " + cityName + " key: " + keyword);
		if (!keyword.trim().equals("")) {
			removeAllOverlays();
			removeAllPopViews();
			GDPoiSearch pois = GDPoiSearch.getInstance(mContext, mMapView, mSavedInstanceState);
			pois.search(keyword, "", cityName);
		}
	}
	
	/**
	 * Created on first use by either geoCode overload and shared by both, so both kinds of result
	 * arrive at geoListener and leave through message 4098.
	 */
	private GeocodeSearch geocoderSearch;
	/**
	 * Forward geocoding runs asynchronously; the answer comes back through onGeocodeSearched.
	 */
	@Override
	public void geoCode(String address, String cityName) {
		if(geocoderSearch==null){
			geocoderSearch = new GeocodeSearch(mContext);
			geocoderSearch.setOnGeocodeSearchListener(geoListener);
		}
		GeocodeQuery query = new GeocodeQuery(address, cityName);
		geocoderSearch.getFromLocationNameAsyn(query);
	}

	/**
	 * Converts microdegrees to degrees and asks for the address within 200 m using the "autonavi"
	 * coordinate type; the answer comes back through onRegeocodeSearched.
	 */
	@Override
	public void geoCode(int latitude, int longitude) {
		double lat = (double)latitude*1e-6;
		double lon = (double)longitude*1e-6;
		LatLonPoint latLonPoint = new LatLonPoint(lat, lon);
		if(geocoderSearch==null){
			geocoderSearch = new GeocodeSearch(mContext);
			geocoderSearch.setOnGeocodeSearchListener(geoListener);
		}
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint,200,"autonavi");
		geocoderSearch.getFromLocationAsyn(query);
	}
	
	/**
	 * Synchronous geocoding: blocks the calling thread on the lookup and returns the first match,
	 * or null when nothing matches or the call throws.
	 */
	private LatLonPoint getGeoPointFromName(String address,String cityName){
		LatLonPoint gp = null;
		try {
			GeocodeSearch geocoder = new GeocodeSearch(mContext);
		    List<GeocodeAddress> result = geocoder.getFromLocationName(new GeocodeQuery(address, cityName));
		    if(result!=null&&result.size()>0){
		    	GeocodeAddress ads = result.get(0);
			    gp = ads.getLatLonPoint();
		    }
		} catch(Exception e) {
		    e.printStackTrace();
		}
		return gp;
	}
	
	/**
	 * Clears the map, tries route searches in the order the comment below gives, and returns the
	 * last routeSearch result. A latitude or longitude of 0 means that point is not given, and a
	 * given point replaces its address. Geocoding here is synchronous, so this call can block
	 * while addresses are resolved.
	 */
	@Override
	public boolean searchRoute(int searchType, String cityName, String startAddress, int startlatitude,
			int startlongitude, String endCityName, String endAddress, int endlatitude, int endlongitude) {
		Util.Trace("RouteSearch Start: { [" + startlatitude * 0.000001 + ", " + startlongitude * 0.000001 + "] " +
				"addr:" + startAddress + " City: " + cityName +"}  " +
				"End: { [" + endlatitude * 0.000001 + ", " + endlongitude * 0.000001 + "] addr: " + endAddress + " City: " + endCityName + "}");
		aMap.setOnMarkerClickListener(mMarkerClickListener);
		aMap.setInfoWindowAdapter(mInfoWindowAdpter);
		aMap.setOnInfoWindowClickListener(mInfoWindowClickListener);
		boolean result = false;
		if (mMapView != null) {
			removeAllPopViews();
			removeAllOverlays();
			
			LatLonPoint start = null;
			LatLonPoint end = null;
			// Example: a start at (39908000, 116397000) with the end given only as an address
			// makes start a point and nulls startAddress, so after the first search with a null
			// end only the geocoded-end step can run.
			if(startlatitude!=0&&startlongitude!=0){
				startAddress = null;
				start = new LatLonPoint(startlatitude*1e-6, startlongitude*1e-6);
			}
			if(endlatitude!=0&&endlongitude!=0){
				endAddress = null;
				end = new LatLonPoint(endlatitude*1e-6, endlongitude*1e-6);
			}
			// Fallback order: both coordinates, then a geocoded start, then a geocoded end, then
			// both geocoded. A step runs only if the previous one failed and its inputs exist. The
			// last step geocodes each address in its own city.
			result = GDRouteSearch.getInstance(mContext,mMapView,mSavedInstanceState).routeSearch(searchType,start,end,cityName);
			if(!result){
				if((startAddress!=null&&!startAddress.trim().equals(""))&&end!=null){
					start = getGeoPointFromName(startAddress,cityName);
					result = GDRouteSearch.getInstance(mContext,mMapView,mSavedInstanceState).routeSearch(searchType,start,end,cityName);
				}else{
					result = false;
				}
			}
			if(!result){ 
				if(start!=null&&(endAddress!=null&&!endAddress.trim().equals(""))){
					end = getGeoPointFromName(endAddress,endCityName);
					// Every search passes cityName, the start city, even after the end was
					// geocoded in endCityName.
					result = GDRouteSearch.getInstance(mContext,mMapView,mSavedInstanceState).routeSearch(searchType,start,end,cityName);
				}else{
					result = false;
				}
			}
			if(!result){
				if((startAddress!=null&&!startAddress.trim().equals(""))&&(endAddress!=null&&!endAddress.trim().equals(""))){
					start = getGeoPointFromName(startAddress,cityName);
					end = getGeoPointFromName(endAddress,endCityName);
					result = GDRouteSearch.getInstance(mContext,mMapView,mSavedInstanceState).routeSearch(searchType,start,end,cityName);
				}else{
					result = false;
				}
			}
		}
		return result;
	}
	
	@Override
	public void drawRoute(int drawRouteid) {
	}
	
	/**
	 * Replaces everything on the map with one marker at the microdegree point and opens its
	 * default info window with title and desc.
	 */
	@Override
	public void showWeather(int nlatitude, int nlongitude, int ntype, String title, String desc) {
		aMap.setOnMarkerClickListener(mMarkerClickListener);
		aMap.setInfoWindowAdapter(mInfoWindowAdpter);
		aMap.setOnInfoWindowClickListener(mInfoWindowClickListener);
		removeAllOverlays();
		removeAllPopViews();
				
		MarkerOptions mMarkerOptions = new MarkerOptions();
		mMarkerOptions.position(new LatLng(nlatitude * 1e-6, nlongitude * 1e-6));
		mMarkerOptions.title(title);
		mMarkerOptions.snippet(desc);
		mMarkerOptions.draggable(false);
		mMarkerOptions.visible(true);
		mMarkerOptions.anchor(0.50f, 1.0f);
		
		aMap.addMarker(mMarkerOptions).showInfoWindow();
	}

	/**
	 * Normal map, no traffic, no on-screen controls and the location layer off, with all gestures
	 * allowed; called once from the constructor.
	 */
	private void setUI() {
		aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		aMap.setTrafficEnabled(false);
		
		mUiSettings.setLogoPosition(0);
		mUiSettings.setScaleControlsEnabled(false);
		mUiSettings.setZoomControlsEnabled(false);
		mUiSettings.setCompassEnabled(false);
		
		mUiSettings.setMyLocationButtonEnabled(false); // 设置默认定位按钮是否显示  
		aMap.setMyLocationEnabled(false);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		
		mUiSettings.setScrollGesturesEnabled(true);
		mUiSettings.setZoomGesturesEnabled(true);
		mUiSettings.setAllGesturesEnabled(true); // 设置所有手势就否可用
	}
	
	/**
	 * Straight-line distance in meters between two points, computed by AMapUtils.
	 */
	public float getLineDistance(LatLng start,LatLng end){
		return AMapUtils.calculateLineDistance(start, end);
	}

	/**
	 * 定位回调接口
	 */
	private AMapLocationListener mListener = new AMapLocationListener() {

		// Passes each fix to the map's location dot first, then reports it. Degrees are scaled by
		// 1e6 and truncated toward zero to ints: latitude 39.9087654 becomes 39908765.
		@Override
		public void onLocationChanged(AMapLocation amapLocation) {
			Util.Trace("onLocationChanged");
			
			if (locChangedListener != null) {
				locChangedListener.onLocationChanged(amapLocation);
			}
			
			int geoLat = (int) (amapLocation.getLatitude() * 1e6);
			int geoLog = (int) (amapLocation.getLongitude() * 1e6);
			String LocationString = "{\"latitude\":\"" + geoLat + "\",\"longitude\":\""+geoLog+"\"}";
			
			Message msg = handler.obtainMessage();
			// With auto location on, the fix becomes a GeoPoint stored by case 4100 and updates
			// continue; otherwise it goes out as JSON with code 4096 and the camera moves to it,
			// and case 4096 then stops the proxy, making this a one-shot report.
			if(bAutoLocationEnable)
			{
				msg.what = 4100;
				msg.obj = new GeoPoint((int) (amapLocation.getLatitude() * 1e6), (int) (amapLocation.getLongitude() * 1e6));
			}
			else
			{
				msg.what = 4096;
				msg.obj = LocationString;
				
				aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())));
			}
			
			handler.sendMessage(msg);
		}

		// Both unavailable states show a toast with a string looked up by name; the proxy keeps
		// running.
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case LocationProvider.OUT_OF_SERVICE:
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				String str = mContext.getResources().getString(
						mContext.getResources().getIdentifier("gdmap_location_error", "string",
								mContext.getPackageName()));
				Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
				break;
			}
		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}
		
	};

	/**
	 * The map calls activate once setMyLocationEnabled(true) takes effect; the listener it gives
	 * is the one mListener forwards fixes to.
	 */
	private LocationSource mLocationSource = new LocationSource() {
		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			locChangedListener = listener;
		}

		// Mirrors disableLocationManager, so the proxy is released when the map turns the location
		// layer off.
		@Override
		public void deactivate() {
			locChangedListener = null;
			if (mAMapLocationManager != null) {
				mAMapLocationManager.removeUpdates(mListener);
				mAMapLocationManager.destory();
			}
			mAMapLocationManager = null;
		}
	};
	
	private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener(){

		// Only rCode 1000 takes the result path. With a result, the first address becomes a
		// two-key JSON object of latitude then longitude in degrees, and an empty result sends {}.
		// Any other code sends 65535, which the handler's default case ignores, followed by {}, so
		// 4098 is sent exactly once per search.
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
			if (rCode == 1000) {
				if (result != null && result.getGeocodeAddressList() != null
						&& result.getGeocodeAddressList().size() > 0) {
					GeocodeAddress address = result.getGeocodeAddressList().get(0);
					
					String stendlati="\"维度\":"+address.getLatLonPoint().getLatitude();
					String stendlongi = ",\"经度\":"+address.getLatLonPoint().getLongitude();
					String str = "{"+stendlati+stendlongi+"}";
					handler.sendMessage(Message.obtain(handler, 4098, ""+str));
				} else {
					Log.d(TAG, "regeocode result is null!");
					handler.sendMessage(Message.obtain(handler, 4098, "{}"));
				}
			}else{
				handler.sendMessage(Message.obtain(handler, 65535));
				handler.sendMessage(Message.obtain(handler, 4098, "{}"));
			}
		}

		// Builds {"address": ..., "city": ...}. The address joins district, township and building
		// with commas, skipping empty parts, so a missing district leaves a leading comma.
		// Example: district "A", no township, building "B" gives "A,B". city falls back to the
		// province when empty.
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			if (rCode == 1000) {
				if (result != null && result.getRegeocodeAddress() != null
						&& result.getRegeocodeAddress().getFormatAddress() != null) {

					RegeocodeAddress address = result.getRegeocodeAddress();
					StringBuilder sb = new StringBuilder();
					sb.append("{\"address\":\"");
					if (address.getDistrict() != null && !address.getDistrict().equals("")) {
						sb.append(address.getDistrict());
					}
					if (address.getTownship() != null && !address.getTownship().equals("")) {
						sb.append(",");
						sb.append(address.getTownship());
					}
					if (address.getBuilding() != null && !address.getBuilding().equals("")) {
						sb.append(",");
						sb.append(address.getBuilding());
					}
					sb.append("\",\"city\":\"");

					if (address.getCity() != null && !address.getCity().equals("")) {
						sb.append(address.getCity());
					} else {
						sb.append(address.getProvince());
					}
					sb.append("\"}");
					handler.sendMessage(Message.obtain(handler, 4098, sb.toString()));
				} else {
					Log.d(TAG, "regeocode result is null!");
					handler.sendMessage(Message.obtain(handler, 4098, "{}"));
				}
			} else{
				handler.sendMessage(Message.obtain(handler, 65535));
				handler.sendMessage(Message.obtain(handler, 4098, "{}"));
			}
		}
	};
	
	/**
	 * 地图截图监听
	 */
    private AMap.OnMapScreenShotListener mMapScreenShotListener = new AMap.OnMapScreenShotListener() {

        // Writes the bitmap as quality-100 JPEG into the app's private data directory, overwriting
        // any earlier shot, then reports "true" or "false" through 4112. A null bitmap still
        // creates the file and reports "false"; if the file cannot be opened, no message is sent
        // and the Lua callback never fires.
        @Override
        public void onMapScreenShot(Bitmap bitmap) {

        	Util.Trace("onMapScreenShot");
            String appPackage = mContext.getApplicationContext().getPackageName();
            String fileLocation = "/data/data/"+appPackage+"/amapScreenShot.jpg";
            
            FileOutputStream fos;
            boolean boo = false;
            try {
                fos = new FileOutputStream(fileLocation );
                if (null == bitmap){
					boo = false;
				}else{
					boo = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos); 
				}                 
                // Flush and close errors are only logged; the result from compress is still
                // reported.
                try {
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                
			    Message msg = handler.obtainMessage();
				msg.what = 4112;
				msg.obj = String.valueOf(boo);
				handler.sendMessage(msg);
                
            } catch (FileNotFoundException e ) {
                e.printStackTrace();
            }
        }
    };
	
	/**
	 * Created while the instance is built, so it runs on that thread's Looper; the result codes
	 * this class sends are all dispatched here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Reports the position and stops location, so each getCurrentPosition request yields
			// one callback.
			case 4096: {//当前位置
				Util.Trace("Current Position: " + msg.obj);
				MapPluginMgr.getInstance().nativeCurrentPositionCallback((String)msg.obj);
				disableLocationManager();
				break;
			}
			case 4097: {//POI搜索结果
				// Calls refreshMapView on the GDPoiSearch singleton, then passes its search data
				// string to nativeSearchCallback.
				GDPoiSearch pois = GDPoiSearch.getInstance(mContext, mMapView, mSavedInstanceState);
				pois.refreshMapView();
				String poi_data = GDPoiSearch.getInstance(mContext, mMapView, mSavedInstanceState).getPoiSearchData();
				
				Util.Trace("PoiSearch Data: " + poi_data);
				MapPluginMgr.getInstance().nativeSearchCallback(poi_data);	
				break;
			}
			case 4098: {//地理编码结果
				Util.Trace("GeoCoder Result: " + (String) msg.obj);
				// Forward and reverse geocoding both land here, so the native side receives either
				// JSON shape, or {}.
				MapPluginMgr.getInstance().nativeReverseCallback((String) msg.obj);
				break;
			}
			case 4099: {//路线搜索
				Util.Trace(">>>RouteSearch Result<<<");
				break;
			}
			case 4100: {//自动定位
				Util.Trace("AutoLocation changed");
				// Only stores the point; nothing is sent to native code.
				currentPoint = (GeoPoint) msg.obj;
				break;
			}
			case 4101: {//地图标点
				Util.Trace("Sing to Map");
				MapPluginMgr.getInstance().nativeSendMapPoint((String) msg.obj);
				break;
			} 
			case 4102:{//POI详情
				Util.Trace("Search Detail");
				MapPluginMgr.getInstance().nativePoiItemDetailCallback((String) msg.obj);
				break;
			} 
			case 4103://POI弹框点击
			{
				Util.Trace("POI PopView Pressed: " + (String) msg.obj);
				// Shared by long-press placement, the showType 12 popup and the showType 1 and 5
				// reports; the payload is whatever JSON the sender formatted.
				MapPluginMgr.getInstance().nativePoiPopViewPressedCallback((String) msg.obj);
				break;
			}	
			case 4104://轨迹回放
			{
				// One playback tick: decrements position; on reaching -1 it resets position to the
				// list size, restores the replay label and clears the points, otherwise it redraws
				// and schedules the next tick 2000 ms later. Starting from n points this gives n
				// redraws, then the reset.
				Util.Trace("@@@GDMAP_GUIJIHUIFANG: " + position);
				position--;
				if(position ==-1){
					position = geoPoints.size();
					button.setText(" 回放 ");
					geoPoints.clear();
				}else{
					mMapView.invalidate();
					timer.postDelayed(runnable, 2000);
				}
				break;
			}
			case 4105://标点完成
			{
				String str = (String)msg.obj;
				Util.Trace("SignMap finish: " + str);
				MapPluginMgr.getInstance().nativePoiPopViewPressedCallback(str);
				break;
			}
			
			case 4112://截屏成功
			{
				Util.Trace("[GDMapManager]...handleMessage...GDMAP_SCREENSHOTFINISHED");
				// Replies only while a Lua callback id is pending; the "true" or "false" text is
				// wrapped in an OK LuaResult either way.
				if(MapLua2Java.getInstance().ScreenShot_CallbackId != null) {
					LuaManager.getInstance().nativeAsyncRet(MapLua2Java.getInstance().ScreenShot_CallbackId,
							new LuaResult(LuaResult.Status.OK, String.valueOf(msg.obj)).getJSONString());
				}
				break;
			}
			
			default:
				break;
			}
		}
	};
	
	/**
	 * Returning null from both methods makes the map draw its default info window with the
	 * marker's title and snippet.
	 */
	private AMap.InfoWindowAdapter mInfoWindowAdpter = new AMap.InfoWindowAdapter() {
		public View getInfoContents(Marker marker) {
			return null;
		}

		@Override
		public View getInfoWindow(Marker marker) {
			return null;
		}
	};

	/**
	 * Returns false, so the map keeps its default marker click behavior.
	 */
	private AMap.OnMarkerClickListener mMarkerClickListener = new AMap.OnMarkerClickListener() {
		@Override
		public boolean onMarkerClick(final Marker marker) {
            if(marker .equals("please replace the code here")){
            }
            return false;
		}
	};
	
	/**
	 * Tapping a default info window shows a toast with the marker title.
	 */
	private AMap.OnInfoWindowClickListener mInfoWindowClickListener = new AMap.OnInfoWindowClickListener() {
		@Override
		public void onInfoWindowClick(Marker marker) {
			Toast.makeText(mContext, "您点击的是" + marker.getTitle(), Toast.LENGTH_LONG).show();
		}
	};
	
	private AMap.OnMapClickListener mMapClickListener = new AMap.OnMapClickListener(){

		// Removes the last long-press marker, clears the whole map when point picking is on, and
		// hides the popups from showTypes 12 and 14.
		@Override
		public void onMapClick(LatLng latLng) {
			if(signPointMarker != null)
			{
				signPointMarker.remove();
			}
			
		if(isSignPointOnMap){
				removeAllOverlays();
			}
		if(locationView != null){
			locationView.setVisibility(View.GONE);
			}
		if(popView != null){
			popView.setVisibility(View.GONE);
			}
		}
		
	};
	
	private AMap.OnMapLongClickListener mMapLongClickListener = new AMap.OnMapLongClickListener(){

		// Always removes the previous marker and clears the map; a new marker is dropped and
		// reported only when showType 13 enabled picking. isCallBack is set just before the check
		// and cleared only after a marker is dropped.
		@Override
		public void onMapLongClick(LatLng latlng) {
			if(signPointMarker != null)
			{
				signPointMarker.remove();
			}
			removeAllOverlays();
			/*利用标志位标记*/
			isCallBack = true;
			/*若标志位标记且允许下节点，则下*/
			if(isCallBack&&isSignPointOnMap) {
				signPointOnMap(latlng);
				isCallBack = false;
			}
		}
		
	};
	
	private AMap.OnCameraChangeListener mCameraChangeListener = new AMap.OnCameraChangeListener() {

		@Override
		public void onCameraChange(CameraPosition cameraPosition) {
		}

		@Override
		public void onCameraChangeFinish(CameraPosition cameraPosition) {
			
		}
	};

	/**
	 * Applies the zoom at once with no animation.
	 */
	public void setMapZoom(float zoom) {
		Log.d(TAG, "setMapZoom"+"...f=="+zoom);
		aMap.moveCamera(CameraUpdateFactory.zoomTo(zoom));
	}

	/**
	 * Reads the zoom from the current camera position.
	 */
	public float getMapZoom() {
		CameraPosition Position = aMap.getCameraPosition();
		return Position.zoom;
	}
	
	/**
	 * The shot arrives asynchronously at mMapScreenShotListener, which writes the file and posts
	 * 4112.
	 */
	public void getMapScreenShot(){
		aMap.getMapScreenShot(mMapScreenShotListener); 
	}
	
	public void showToast(String text){
		Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Reads the default display's size and density through VenusActivity.appActivity and logs
	 * them.
	 */
	private DisplayMetrics getDisplayMetrics() {
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		VenusActivity.appActivity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		Log.d(TAG,"width="+mDisplayMetrics.widthPixels+"...height=="+mDisplayMetrics.heightPixels+"...dpi=="+mDisplayMetrics.densityDpi);
		return mDisplayMetrics;
	}
}
