/*
 * Holds one city's id, display name and an integer state as public fields, with a toString that
 * prints all three for logging.
 */
package com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin;

public class CityListBean {
	public String cityId;
	public String cityName;
	public int state;
	
	public CityListBean(String cityId, String cityName, int state) {
		super();
		this.cityId = cityId;
		this.cityName = cityName;
		this.state = state;
	}

	@Override
	public String toString() {
		return "CityListBean{" +
				"cityId='" + cityId + '\'' +
				", cityName='" + cityName + '\'' +
				", state=" + state +
				'}';
	}
}
