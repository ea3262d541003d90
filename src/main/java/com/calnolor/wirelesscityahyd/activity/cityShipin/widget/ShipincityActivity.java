/*
 * Shows a fixed list of sixteen city names, highlights the city passed in by the caller and starts
 * location lookup. Tapping a row stores the chosen name and its id from GetCityId in the
 * HshConfigData preferences. It then returns the name to the caller with result code 100 and
 * closes. The screen also publishes itself, its preferences and the current-city view through
 * static fields, which stay set after it finishes.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.cityLocation.CityListAdapter;
import com.calnolor.wirelesscityahyd.activity.cityShipin.CityLocator;
import com.calnolor.wirelesscityahyd.activity.cityShipin.NewBaiduMapActivity;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.GetCityId;
import com.calnolor.wirelesscityahyd.util.SimpleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 城市选择界面
 *
 */
public class ShipincityActivity extends BaseActivity {
	/**
	 * Row order in the list follows this array; buildCityList reads exactly sixteen entries, so
	 * the array length and that loop count must change together.
	 */
	String []cityNames = {"合肥","芜湖","马鞍山","安庆","阜阳","黄山","铜陵","蚌埠","淮南","宿州","亳州","滁州","淮北","宣城","六安","池州"};
	public static String currentCity = "";
	public static TextView curCityView;
	public static SharedPreferences preferences;
	public static Activity activity;
	private CityListAdapter adapter;

	private ListView cityList = null;
	private List<Map<String, Object>> cityData = null;
	private Map<String, Object> cityItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_listview);

		curCityView = (TextView) findViewById(R.id.cur_city);
		activity = this;
		// The launching intent must carry extras with a city string; with no extras at all
		// getExtras returns null and this line throws.
		String locationCity = getIntent().getExtras().getString("city");
		preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);

		TextView textView = (TextView) findViewById(R.id.cityBtn_back);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		curCityView.setText(locationCity);
		currentCity = locationCity;
		// List
		cityList = (ListView) findViewById(R.id.city_list);
		cityList.setVerticalScrollBarEnabled(false);
		cityList.setFastScrollEnabled(false);

		cityData = buildCityList();
		adapter = new CityListAdapter(this, cityData, locationCity);
		cityList.setAdapter(adapter);
		cityList.setOnItemClickListener(itemClickListener);

		// 开始定位
		CityLocator.getInstance(this).startLocating();
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes cityData directly, which lines up because no header views are
			// added to this list here.
			String selectCity = SimpleUtils.objectToString(cityData.get(position).get("city_title"));
			adapter.setCurrentCity(selectCity);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("cityShipinNameLocation", selectCity);
			editor.putString("cityShipinIdLocation", GetCityId.getInstance(activity).getCityId(selectCity));
			AppUtils.Trace("$$$selectCity==" + selectCity);
			AppUtils.Trace("$$$cityId==" + GetCityId.getInstance(activity).getCityId(selectCity));
			// commit writes synchronously, so the saved name and id are in place before the caller
			// receives the result.
			editor.commit();

			Intent intent = new Intent(ShipincityActivity.this, NewBaiduMapActivity.class);
			intent.putExtra("city", selectCity);
			// The intent names NewBaiduMapActivity but serves only as result data; the caller
			// reads the city extra from it.
			setResult(100, intent);
			finish();

		}

	};


	public List<Map<String, Object>> buildCityList() {
		List<Map<String, Object>> cityList = new ArrayList<Map<String, Object>>();
		Map<String, Object> cityItem = null;
		// 组织数据
		for(int i=0;i<16;i++){
			cityItem = new HashMap<String, Object>();
			cityItem.put("city_title", cityNames[i]);
			cityList.add(cityItem);
		}
		return cityList;
	}
}
