/*
 * Lists the cities returned by OneCardApi.queryCity and lets the user pick one. The starting
 * intent must carry extras: "city", the current choice to highlight, and "type". When type is
 * "card", the choice goes back to the caller as a RESULT_OK result with the extra "city".
 * Otherwise the city and its id are saved in "HshConfigData", the backup day data is reset and
 * MainActivity is started. In both cases the screen then finishes.
 */
package com.calnolor.wirelesscityahyd.activity.OneCard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.cityLocation.CityListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.OneCardApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.GetCityId;
import com.calnolor.wirelesscityahyd.util.SimpleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OneCardcityActivity extends BaseActivity {
	/**
	 * The static fields keep the latest instance and its views until that activity is
	 * destroyed.
	 */
	public static Activity activity;
	public static SharedPreferences prefs;
	private CityListAdapter cityAdapter;
	public static TextView curCityText;
	public static TextView locationCityText;
	public static TextView hiddenCityText;
	public static TextView hiddenCity2Text;
	
	private ListView cityListView = null;

	/**
	 * Null until the city query succeeds; the click listener is attached only after that, so a
	 * click always finds the list filled.
	 */
	private List<Map<String, Object>> cityItems = null;
	private Map<String, Object> cityItem = null;
	private String listType = "";
	public static String selectedCity = "";
	/**
	 * Starts as an empty array, so buildCityItems yields an empty list until a response replaces
	 * it.
	 */
	JSONArray cityArray = new JSONArray();
	private Dialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_listview);
		curCityText = (TextView)findViewById(R.id.cur_city);
		locationCityText = (TextView)findViewById(R.id.loction_city);
		hiddenCityText = (TextView)findViewById(R.id.city_huise0);
		hiddenCity2Text = (TextView)findViewById(R.id.city_huise);
		
		// The current, location and grey city labels of the layout are hidden on this screen.
		curCityText.setVisibility(View.GONE);
		locationCityText.setVisibility(View.GONE);
		hiddenCityText.setVisibility(View.GONE);
		hiddenCity2Text.setVisibility(View.GONE);
		activity = this;

		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so every caller has to pass them.
		final String city = extras.getString("city");
		listType = extras.getString("type");

		prefs = this.getSharedPreferences("HshConfigData",
				Context.MODE_PRIVATE);

		((TextView) findViewById(R.id.cityBtn_back))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		curCityText.setText(city);
		selectedCity = city;
		cityListView = (ListView) findViewById(R.id.city_list);
		cityListView.setVerticalScrollBarEnabled(false);
		cityListView.setFastScrollEnabled(false);
		
		loadingDialog = DialogUtils.creatRequestDialog(OneCardcityActivity.this, "正在加载...");
		if (!OneCardcityActivity.this.isFinishing()) {
			loadingDialog.show();
		}
		
		OneCardApi.getInstance(this).queryCity(new ApiCallback(){

			@Override
			public void onSuccess(JSONObject response) {
				loadingDialog.dismiss();
				try {
					if(response.getString("retcode").equals("0")){
						// Only a "0" retcode builds the list; any other code, a failure or an
						// error just closes the loading dialog and leaves the list empty.
						cityArray = response.getJSONArray("retdata");
						cityItems = buildCityItems();
				
						cityAdapter = new CityListAdapter(OneCardcityActivity.this,
								cityItems,city);
						cityListView.setAdapter(cityAdapter);
						cityListView.setOnItemClickListener(itemClickListener);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int retcode, String retdata) {
				loadingDialog.dismiss();
				
			}

			@Override
			public void onError(String retdata) {
				loadingDialog.dismiss();
				
			}});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the instance still recorded in the static field clears the statics, so a newer
		// instance's views are not wiped when an older one is destroyed.
		if (activity == this) {
			activity = null;
			curCityText = null;
			locationCityText = null;
			hiddenCityText = null;
			hiddenCity2Text = null;
		}
	}

	OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Map<String, Object> item = cityItems.get(position);
			String selectCity = SimpleUtils
					.objectToString(item.get("city_title"));

			if (listType != null && listType.equals("card")) {
				// The starting intent is reused as the result data, so it carries the original
				// extras plus the new "city".
				Intent mIntent = getIntent();
				cityAdapter.setSelectedCity(selectCity);
				mIntent.putExtra("city", selectCity);
				OneCardcityActivity.this.setResult(RESULT_OK, mIntent);

			} else {
				final Editor editor = prefs.edit();
				editor.putString("city", selectCity);
				// The city id is looked up by name through GetCityId.
				editor.putString("cityId",
						GetCityId.getInstance(activity).getCityId(selectCity));
				AppUtils.Trace("$$$selectCity==" + selectCity);
				AppUtils.Trace("$$$cityId==" + GetCityId.getInstance(activity).getCityId(selectCity));
				editor.commit();
				cityAdapter.setSelectedCity(selectCity);
				// After a city change, "dayTime" is reset to "0" and "isFirst" to "false" in the
				// "BackupData" preferences.
				SharedPreferences datePreferences = getSharedPreferences("BackupData",MODE_PRIVATE);
				Editor dataEditor = datePreferences.edit();
				dataEditor.putString("dayTime", "0");
				dataEditor.putString("isFirst", "false");
				dataEditor.commit();
				Intent intent = new Intent(OneCardcityActivity.this,
						MainActivity.class);
				intent.putExtra("city", selectCity);
				OneCardcityActivity.this.startActivity(intent);
			}
			OneCardcityActivity.this.finish();
		}
	};
	
	/**
	 * 生成城市列表项目
	 */
	
	public List<Map<String, Object>> buildCityItems() {
		// Builds one map per array entry, with the entry's string under "city_title"; a two-entry
		// array gives two maps in the same order. If reading an entry throws, an empty map is
		// still added, so list positions stay aligned with the array.
		List<Map<String, Object>> cityItems = new ArrayList<Map<String, Object>>();
		Map<String, Object> item = null;

		for (int i = 0; i < cityArray.length(); i++) {
			item = new HashMap<String, Object>();
			try {
				item.put("city_title", cityArray.get(i).toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			cityItems.add(item);
		}
		return cityItems;
	}
}
