/*
 * Lets the user pick one of sixteen fixed city names for the hospital list. The current city
 * arrives as the city extra, is shown at the top and is passed to the adapter as the selection.
 * Picking a row, the back label or the system back key starts HospitalListActivity with a city
 * extra and finishes this screen. The picked name is sent for a row, and the incoming city
 * otherwise. The text view, preferences, activity and current city are kept in public static
 * fields that any class can reach.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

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
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.SimpleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HosCityActivity extends BaseActivity {
    private ListView cityList = null;
    private CityListAdapter adapter;
    /**
     * Static references to this view and to the activity outlive this instance; they are
     * reassigned on each onCreate.
     */
    public static TextView curCityView =null;
    public static SharedPreferences preferences;
 // 当前地市
    private String city ;
    public static String currentCity = "";
    String[] cityNames = {"合肥", "芜湖", "马鞍山", "安庆", "阜阳", "黄山", "铜陵", "蚌埠", "淮南", "宿州", "亳州", "滁州", "淮北", "宣城", "六安", "池州"};
    private List<Map<String, Object>> cityData = null; // 保存所有的城市名称列表
    private Map<String, Object> cityItem = null; // 保存一个城市信息
    public static Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.city_listview);
        curCityView = (TextView) findViewById(R.id.cur_city);
        activity = this;
        Bundle extras = getIntent().getExtras();
        // getExtras() returns null when the intent has no extras, so callers must always put a
        // city extra.
        city = extras.getString("city");
        preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        TextView back = (TextView) findViewById(R.id.cityBtn_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HosCityActivity.this, HospitalListActivity.class);
                intent.putExtra("city",city);
                startActivity(intent);
                finish();
            }
        });

        curCityView.setText(city);
        // Mirrors the incoming city into the static field so it can be read without this instance.
        currentCity = city;
        // 获取显示城市列表的ListView
        cityList = (ListView) findViewById(R.id.city_list);
        // 无滚动条，FastScroller将不显示
        cityList.setVerticalScrollBarEnabled(false);
        // 不允许快速滚动，FastScroller不显示
        cityList.setFastScrollEnabled(false);

        // 获取城市列表数据
        cityData = buildCityList();

        // 构建ListView适配器，并显示在主屏幕上
        adapter = new CityListAdapter(this, cityData,city);
        cityList.setAdapter(adapter);
        cityList.setOnItemClickListener(itemClickListener);

        // Started after the list and adapter are ready, using this activity as the context.
        CityLocator.getInstance(this).startLocation();
    }

    /**
     * 构建城市列表数据
     *
     * @return 返回城市列表数据对象
     */

    public List<Map<String, Object>> buildCityList() {
        List<Map<String, Object>> tcityData = new ArrayList<Map<String, Object>>();
        // The bound 16 matches the length of cityNames; adding a name without raising it would
        // leave that name off the list.
        for (int i = 0; i < 16; i++) {
            Map<String, Object> cityItem = new HashMap<String, Object>();
            cityItem.put("city_title", cityNames[i]);
            tcityData.add(cityItem);
        }
        return tcityData;
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes cityData directly, which works because the list has no header
            // rows and keeps the order of cityNames.
            Map<String, Object> item = cityData.get(position);
            final String cityName = SimpleUtils.objectToString(item.get("city_title"));
            // Marks the chosen name in the adapter before leaving, so the row selection changes
            // before the next screen starts.
            adapter.setSelectedCity(cityName);
            Intent intent = new Intent(HosCityActivity.this,HospitalListActivity.class);
            intent.putExtra("city",cityName);
            AppUtils.Trace("lg-- ====11"+cityName);
            startActivity(intent);
            finish();
        }
    };
    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes this activity, and the hospital list is still started with
        // the original city so the previous choice is kept.
        super.onBackPressed();
        Intent intent = new Intent(HosCityActivity.this,HospitalListActivity.class);
        intent.putExtra("city",city);
        startActivity(intent);
        finish();
    }
}
