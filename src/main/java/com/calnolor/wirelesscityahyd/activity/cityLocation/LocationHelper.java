/*
 * Wraps one Baidu LocationClient created in the constructor. Listeners are registered on it and
 * removed from it directly, getOption builds and caches one default LocationClientOption, and
 * setOption stops a running client before applying a new option. start and stop are guarded by a
 * lock and by isStarted, so repeated calls neither restart nor stop the client twice. The methods
 * near the end forward to these under other names.
 */
package com.calnolor.wirelesscityahyd.activity.cityLocation;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度地图定位管理，设置与获取定位参数可使用<code>get/setOption()</code>。
 */
public class LocationHelper {
    private Object lock = new Object();
	/** 地图定位客户端 */
	private LocationClient locationClient = null;
	private LocationClientOption defaultOption;
	private LocationClientOption currentOption;

	public LocationHelper(Context context) {
		super();
		synchronized (lock) {
			if (locationClient == null) {
				locationClient = new LocationClient(context);
				// The default option is applied right away, so a client started without setOption
				// still uses it.
				locationClient.setLocOption(getOption());
			}
		}
	}

	/**
	 * 添加定位事件监听器
	 *
	 * @return listener不为空时返回true
	 */
	public boolean addListener(BDLocationListener listener) {
		if (listener != null) {
			locationClient.registerLocationListener(listener);
			return true;
		}
		// A null listener is ignored and reported with false.
		return false;
	}

	/**
	 * 移除定位事件监听器
	 */
	public void removeListener(BDLocationListener listener) {
		if (listener != null) {
			locationClient.unRegisterLocationListener(listener);
		}
	}

	/**
	 * 设置定位参数，若定位已启动则先停止
	 *
	 * @return 始终为false
	 */
	public boolean setOption(LocationClientOption option) {
		if (option != null) {
			if (locationClient.isStarted()) {
				locationClient.stop();
			}
			// currentOption only records the last option applied; getOption still returns the
			// cached default.
			currentOption = option;
			locationClient.setLocOption(currentOption);
		}
		return false;
	}

	/**
	 * 获取定位配置选项
	 *
	 * @return 默认的定位配置
	 */
	public LocationClientOption getOption() {
		// The default is built on the first call and the same object is returned afterwards, so a
		// caller that edits the returned option changes the shared default.
		if (defaultOption == null) {
			defaultOption = new LocationClientOption();
			// 可选，设置定位模式，默认高精度
			// LocationMode.Hight_Accuracy：高精度；
			// LocationMode. Battery_Saving：低功耗；
			// LocationMode. Device_Sensors：仅使用设备；
			defaultOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
			// 可选，设置返回经纬度坐标类型，默认gcj02
			// gcj02：国测局坐标；
			// bd09ll：百度经纬度坐标；
			// bd09：百度墨卡托坐标；
			// 海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
			defaultOption.setCoorType("bd09ll");

			defaultOption.setIsNeedAddress(true);
			defaultOption.setIsNeedLocationDescribe(true);
			// 设置是否需要设备方向
			defaultOption.setNeedDeviceDirect(false);
			// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
			defaultOption.setLocationNotify(false);
			// 设置是否在stop的时候杀死这个进程，默认不杀死
			defaultOption.setIgnoreKillProcess(true);
			defaultOption.setIsNeedLocationDescribe(true);
			// 设置是否需要POI结果，可以在BDLocation中getPoiList得到
			defaultOption.setIsNeedLocationPoiList(true);
			defaultOption.SetIgnoreCacheException(false);
			defaultOption.setIsNeedAltitude(false);
		}
		return defaultOption;
	}

	/** The names under which the business screens register, set and read the same things. */
	public void registerListener(BDLocationListener listener) {
		addListener(listener);
	}

	public void unregisterListener(BDLocationListener listener) {
		removeListener(listener);
	}

	public void setLocationOption(LocationClientOption option) {
		setOption(option);
	}

	public LocationClientOption getDefaultOption() {
		return getOption();
	}

	public LocationClientOption getDefaultLocationClientOption() {
		return getOption();
	}

	/**
	 * 启动定位服务，如果发现当前定位状态是启动的，会立刻返回
	 */
	public void start() {
		synchronized (lock) {
			// The isStarted check means a second start call leaves the running client alone.
			if (locationClient != null && !locationClient.isStarted()) {
				locationClient.start();
			}
		}
	}

	/**
	 * 停止定位服务
	 */
	public void stop() {
		synchronized (lock) {
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.stop();
			}
		}
	}
}
