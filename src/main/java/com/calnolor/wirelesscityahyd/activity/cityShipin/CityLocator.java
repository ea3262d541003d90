/*
 * Finds the user's city with the Baidu location SDK and offers to switch the city shown by
 * ShipincityActivity to it. startLocating registers locationListener and starts the shared
 * LocationHelper. Each fix goes to onCityResolved, which drops the trailing "市" and shows either a
 * failure message or a confirm dialog. Both paths then call stopLocating, which unregisters the
 * listener and stops the client. Confirming saves the city and its id to
 * ShipincityActivity.preferences, sets result 100 and finishes that activity, so the code relies
 * on ShipincityActivity's static fields being set first.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.cityLocation.CityConfirmDialog;
import com.calnolor.wirelesscityahyd.activity.cityLocation.LocationHelper;
import com.calnolor.wirelesscityahyd.activity.cityShipin.widget.ShipincityActivity;
import com.calnolor.wirelesscityahyd.util.GetCityId;

public class CityLocator {
	/**
	 * Static, so every instance shares it; the constructor and each getInstance call overwrite it,
	 * and both the dialog and startLocating use whatever was stored last.
	 */
	private static Context appContext = null;
	private static CityLocator instance = null;
	private CityConfirmDialog cityPicker = null;
	/**
	 * Filled from MyApplication.locationHelper only inside startLocating; stopLocating does
	 * nothing while it is still null.
	 */
	public static LocationHelper locationService;
	
	public CityLocator(Context c) {
		appContext = c;
	}
	
	/**
	 * Not synchronized; the latest caller's context is kept, and a dialog needs an activity
	 * context.
	 */
	public static CityLocator getInstance(Context c) {
		if(instance == null) {
			instance = new CityLocator(c);
		}
		appContext = c;
		return instance;
	}
	
	/**
	 * 初始化并启动定位客户端
	 */
	public void startLocating() {
		MyApplication app = (MyApplication)appContext.getApplicationContext();
		locationService = MyApplication.locationHelper;
		// The listener is registered before start so the first fix reaches it, and stopLocating
		// removes this same object.
		locationService.addListener(locationListener);
		//注册监听
		locationService.setOption(locationService.getOption());
		
		locationService.start();
	}
	
	/**
	 * 成功定位到城市的回调函数。
	 * @param city 成功定位的城市名。失败了，则为空字符串。
	 */
	public void onCityResolved(String city) {
		// Spaces are stripped from both names, so "Hefei " and "Hefei" count as the same city in
		// the check below.
		String nowCity = city.replace(" ", "");
		ShipincityActivity.currentCity = ShipincityActivity.currentCity.replace(" ", "");
		// Reached when the listener passes "" after a failed fix; the label shows a manual-pick
		// prompt and locating stops.
		if ("".equals(nowCity) || nowCity == null) {
			ShipincityActivity.curCityView.setText("未能获取到您的位置,请手动选择城市");
			stopLocating();
		} else {
			// The dialog appears only when the located name differs from the current city;
			// otherwise the code goes straight to stopLocating.
			if (!city.equals(ShipincityActivity.currentCity)) {
				ShipincityActivity.curCityView.setText(city);
				final String cityshi = nowCity;
				final Dialog dialog = new Dialog(appContext, R.style.DialogConfrim);
				dialog.setContentView(R.layout.dialog_city);
				dialog.setCanceledOnTouchOutside(false);
				final Button btnPhone = (Button) dialog
						.findViewById(R.id.city_queren);
				TextView phone = (TextView) dialog
						.findViewById(R.id.city_text);
				phone.setText("定位您在" + cityshi + "，是否切换？");
				btnPhone.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						ShipincityActivity.curCityView.setText(cityshi);
						Intent data = new Intent();
						data.putExtra("CITY",cityshi);
						dialog.dismiss();
						SharedPreferences.Editor editor = ShipincityActivity.preferences.edit();
						editor.putString("city", cityshi);
						// The stored cityId is looked up by city name through GetCityId, so "city"
						// and "cityId" are always saved together.
						editor.putString("cityId",GetCityId.getInstance(ShipincityActivity.activity).getCityId(cityshi));
						editor.commit();
						Intent intent = new Intent();
						intent.putExtra("city", cityshi);
						// Result code 100, with the city under the "city" extra, is what the
						// calling activity receives.
						ShipincityActivity.activity.setResult(100, intent);
						ShipincityActivity.activity.finish();
					}
				});

				final Button btnConfirm = (Button) dialog
						.findViewById(R.id.city_quxiao);
				btnConfirm.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel only closes the dialog; label text already set to the located
						// city stays.
						dialog.dismiss();
					}
				});
				dialog.show();

			}
			stopLocating();

		}
		
	}

	/**
	 * 注销监听并停止定位客户端
	 */
	public void stopLocating() {
		if(locationService != null) {
			locationService.removeListener(locationListener);
			locationService.stop();
		} 
	}
	
	/**
	 * 百度定位服务的回调接口
	 */
	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location, a TypeServerError result or a null city name all end in
			// onCityResolved(""), so the failure branch covers each of them.
			if (location != null && location.getLocType() != BDLocation.TypeServerError
					&& location.getCity() != null) {
				StringBuffer sb = new StringBuffer(256);
				// Receive http location call back
				//LocType类型，61: GPS定位结果；161:表示网路定位结果；66：离线定位结果；167:服务端网络定位失败；0:定位失败；
				sb.append(location.getCity().replace("市", ""));
				// The suffix "市" is removed first, so "X市" arrives as "X" and can match city names
				// stored without it.
				onCityResolved(sb.toString());
			} else {
				onCityResolved("");
			}
		}
	};
}
