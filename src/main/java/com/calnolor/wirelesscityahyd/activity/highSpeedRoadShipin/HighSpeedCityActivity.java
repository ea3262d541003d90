/*
 * Shows a fixed list of sixteen city names and returns the chosen one to the screen that launched
 * it. The launching intent must carry extras with a "city" entry, which is shown as the current
 * city and marks the selected row. A tap saves the city's name and id under the road keys in
 * preferences, returns the name as result 100 with a "city" extra, and finishes. While it is open,
 * it also points ShipincityActivity's static fields at its own views and preferences and starts
 * CityLocator.
 */
package com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin;

import android.app.Activity;
import android.content.Context;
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
import com.calnolor.wirelesscityahyd.activity.cityShipin.widget.ShipincityActivity;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.GetCityId;
import com.calnolor.wirelesscityahyd.util.SimpleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地市列表
 */

public class HighSpeedCityActivity extends BaseActivity {

    private CityListAdapter cityAdapter;
    /**
     * Row order follows this array; buildCityItems reads exactly sixteen entries from it.
     */
    String[] cityNames = new String[]{"合肥", "芜湖", "马鞍山", "安庆", "阜阳",
            "黄山", "铜陵", "蚌埠", "淮南", "宿州", "亳州", "滁州", "淮北", "宣城",
            "六安", "池州"};
    private ListView cityListView = null;
    private List<Map<String, Object>> cityItems = null;
    private Map<String, Object> item = null;

    /**
     * Static fields that are set in onCreate and stay reachable from other code after this screen
     * closes.
     */
    public static SharedPreferences preferences;
    public static Activity cityActivity = null;
    public static String currentCity = "";

    public static TextView curCityText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_listview);
        curCityText = (TextView) findViewById(R.id.cur_city);
        cityActivity = this;
        Bundle bundle = getIntent().getExtras();
        // getExtras() must not be null here, so the screen can only be opened with extras
        // attached.
        String cityName = bundle.getString("city");
        preferences = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        TextView btnBack = (TextView) findViewById(R.id.cityBtn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        curCityText.setText(cityName);
        currentCity = cityName;
        cityListView = (ListView) findViewById(R.id.city_list);
        cityListView.setVerticalScrollBarEnabled(false);
        cityListView.setFastScrollEnabled(false);
        cityItems = buildCityItems();
        // The adapter receives the initial city so it can mark the current row.
        cityAdapter = new CityListAdapter(HighSpeedCityActivity.this, cityItems, cityName);
        cityListView.setAdapter(cityAdapter);
        cityListView.setOnItemClickListener(itemClickListener);
        // The locator writes to the city list screen's views through ShipincityActivity's fields,
        // so this list hands it its own.
        ShipincityActivity.curCityView = curCityText;
        ShipincityActivity.preferences = preferences;
        ShipincityActivity.activity = this;
        ShipincityActivity.currentCity = cityName;
        CityLocator locator = CityLocator.getInstance(this);
        locator.startLocating();

    }

    public List<Map<String, Object>> buildCityItems() {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        // The bound of 16 must match cityNames.length; adding a name without raising it leaves the
        // name off the list, and a shorter array throws an index error.
        for (int i = 0; i < 16; i++) {
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("city_title", cityNames[i]);
            items.add(item);
        }
        return items;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Clicked positions index cityItems directly, because the adapter was built from this
            // same list.
            String selectCity = SimpleUtils.objectToString(cityItems.get(
                    position).get("city_title"));
            cityAdapter.setSelectedCity(selectCity);
            SharedPreferences.Editor editor = preferences.edit();
            // The city name and its 3-digit id are saved under the road keys that HighSpeedActivity
            // reads.
            editor.putString("roadName", selectCity);
            editor.putString("roadId",
                    GetCityId.getInstance(cityActivity).getCityIdForCustomer(selectCity));
            AppUtils.Trace("$$$selectCity==" + selectCity);
            AppUtils.Trace("$$$cityId==" + GetCityId.getInstance(cityActivity).getCityIdForCustomer(selectCity));
            editor.commit();
            Intent intent = new Intent(HighSpeedCityActivity.this,HighSpeedActivity.class);
            intent.putExtra("city",selectCity);
            // Result code 100 with a "city" extra, the form HighSpeedActivity reads when its
            // request code is 100 and data is present.
            setResult(100,intent);
            finish();
        }
    };

}
