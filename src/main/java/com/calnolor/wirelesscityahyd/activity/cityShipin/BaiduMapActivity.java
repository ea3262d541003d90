/*
 * Shows one location on a Baidu map with a labelled marker. onCreate reads the coordinates, name
 * and marker type from the launching Intent, then centres the map there at zoom 16 and adds a
 * marker whose icon is a laid-out view drawn into a bitmap. readIntentExtras must run before
 * position is built, and addMarker must run after baiduMap exists. The activity's onResume,
 * onPause and onDestroy are forwarded to the MapView.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;

/**
 * 实现地图
 */
public class BaiduMapActivity extends BaseActivity {
	BaiduMap baiduMap;
	MapView mapView;
	private double latitude;
	private double longitude;
	private String deviceName = "合肥";
	private LatLng position;
	private TextView titleView4;
	View markerView;
	/**
	 * Marker type from the Intent: 1 (typeOne) and 2 (typeTwo) swap the icon image, and any other
	 * value, including the default 0, keeps the layout's own image.
	 */
	private int flag = 0;
	private int typeOne = 1;
	private int typeTwo = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The SDK is initialized before setContentView inflates the layout that holds the MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.shipin_baidumap);
		// Fills latitude and longitude, which the next line turns into position, so this call must
		// come first.
		readIntentExtras();
		// 初始化地图
		position = new LatLng(latitude, longitude);
		mapView = (MapView) this.findViewById(R.id.bmapView);
		baiduMap = mapView.getMap();
		baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		// 绑定数据到地图显示控件中
		MapStatusUpdate statusUpdate = MapStatusUpdateFactory
				.newLatLng(position);
		// The centre and the zoom are applied as two separate status updates, one after the other.
		baiduMap.setMapStatus(statusUpdate);
		// 缩放地图(16为缩放级别)
		MapStatusUpdate statusUpdate2 = MapStatusUpdateFactory.zoomTo(16.0f);
		baiduMap.setMapStatus(statusUpdate2);
		addMarker();
	}

	/**
	 * 读取从前个页面传的图标位置和名称
	 */
	private void readIntentExtras() {
		try {
			// getDoubleExtra returns the fallback coordinate when the extra is absent.
			latitude = (double) getIntent().getDoubleExtra("dev_dimension",
					31.791871);
			longitude = getIntent().getDoubleExtra("dev_longitude",
					117.23465);
			// getStringExtra gives null when the extra is absent; the isEmpty check below turns
			// that into the default name.
			deviceName = getIntent().getStringExtra("device_name");
			flag = getIntent().getIntExtra("flag", 0);
			// A NaN double prints as "NaN", so if either coordinate is NaN, both are reset to the
			// fallback pair.
			if (String.valueOf(latitude).equals("NaN")
					|| String.valueOf(longitude).equals("NaN")) {
				latitude = 31.791871;
				longitude = 117.23465;
			}
			if (TextUtils.isEmpty(deviceName)) {
				deviceName = "合肥";
			}
		} catch (Exception e) {
			// Only the coordinates are reset here; deviceName and flag keep whatever was assigned
			// before the failure.
			e.printStackTrace();
			latitude = 31.791871;
			longitude = 117.23465;
		}
	}

	/**
	 * 添加图标
	 */
	private void addMarker() {
		// 添加描点
		MarkerOptions markerOptions = new MarkerOptions();
		markerOptions.position(position);
		markerOptions.title(deviceName);
		// Inflated without a parent, so the view is never attached to a window and must be
		// measured and drawn by hand.
		markerView = View.inflate(this, R.layout.pop_mark01, null);
		titleView4 = (TextView) markerView.findViewById(R.id.title);
		ImageView imageMap = (ImageView) markerView.findViewById(R.id.image_map);
		titleView4.setText(deviceName);
		if (flag == typeOne) {
			imageMap.setImageResource(R.drawable.lssxttb);
		} else if(flag == typeTwo) {
			imageMap.setImageResource(R.drawable.lksxt);
		}
		// The inflated title-and-image view is drawn into a bitmap, which becomes the marker icon.
		Bitmap descripter = captureViewBitmap(markerView);
		BitmapDescriptor bdImageForBack = BitmapDescriptorFactory
				.fromBitmap(descripter);
		markerOptions.icon(bdImageForBack);
		baiduMap.addOverlay(markerOptions);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mapView.onPause();
	}

	/**
	 * view截图
	 */
	private Bitmap captureViewBitmap(View view) {
		view.setDrawingCacheEnabled(true);
		// UNSPECIFIED specs let the view take its natural size, and layout then gives it those
		// bounds, so the drawing cache has that size.
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return Bitmap.createBitmap(view.getDrawingCache());
	}
}
