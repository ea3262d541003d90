/*
 * Holds one device record, with plain string fields, the collect flag and two double values, all
 * public; toString prints them under snake_case keys.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin;

public class ItemBean {
	public String araCode; 
	public String deviceName; 
	public String deviceNo; 
	public String isCollect; 
	public String city; 
	public double devDimension; 
	public double devLongitude; 
	 
	@Override
	public String toString() {
		return "ItemBean{" +
				"ara_code='" + araCode + '\'' +
				", device_name='" + deviceName + '\'' +
				", device_no='" + deviceNo + '\'' +
				", is_collect='" + isCollect + '\'' +
				", city='" + city + '\'' +
				", dev_dimension=" + devDimension +
				", dev_longitude=" + devLongitude +
				'}';
	}

	/**
	 * All arguments are positional and in field order, so passing the two doubles the other way
	 * round silently swaps them.
	 */
	public ItemBean(String _areacode, String 		_deviceName, String
			_deviceNo, String 		_isCollect, String 		_city, double
			_dev_dimension, double 		_dev_longitude){
		super();
		this.araCode = _areacode;
		this.deviceName = _deviceName;
		this. deviceNo = _deviceNo;
		this.isCollect = _isCollect;
		this.city = _city;
		this.devDimension = _dev_dimension;
		this.devLongitude = _dev_longitude;
	}
}
