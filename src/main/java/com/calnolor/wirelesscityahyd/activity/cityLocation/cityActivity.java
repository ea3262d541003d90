/*
 * Lets the user pick one of sixteen fixed cities while a location lookup runs in the background.
 * onCreate reads the "city" and "type" extras, marks the passed city in the list and starts
 * CityLocator, which later calls getCurCityView and getCurrentCity on this activity. A tap with
 * type "card" returns the city to the caller as a result. Any other tap saves the city and its id
 * to preferences, resets two BackupData values and opens MainActivity. Both paths finish this
 * screen.
 */
package com.calnolor.wirelesscityahyd.activity.cityLocation;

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
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.GetCityId;
import com.calnolor.wirelesscityahyd.util.SimpleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class cityActivity extends BaseActivity {
	
	
	 public  TextView curCityView;
	public Activity activity;
	public SharedPreferences prefs;
 	public TextView getCurCityView() {
		return curCityView;
	}

	public String getCurrentCity() {
		return currentCity;
	}
	public String currentCity = "";
	private String type="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_listview);
        curCityView = (TextView) findViewById(R.id.cur_city);
        activity =this;
         
        // Callers must start this screen with extras: "city" sets the label and the checked row,
        // and "type" chooses what a tap does.
        Bundle extras = this.getIntent().getExtras();
        String name = extras.getString("city");
        type = extras.getString("type");
        prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        TextView BtnBack = (TextView) findViewById(R.id.cityBtn_back);
		BtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
            	finish();
			}
		});
   	 
		curCityView.setText(name);
		currentCity = name;
		cityList = (ListView) findViewById(R.id.city_list);

        cityList.setVerticalScrollBarEnabled(false);
        cityList.setFastScrollEnabled(false);
        cityData = loadCityData();
		
		adapter = new CityListAdapter(cityActivity.this, cityData,name);

		cityList.setAdapter(adapter);

		cityList.setOnItemClickListener(itemClickListener);
		
		// Started last, so the label and list already exist before the locator writes to the
		// label.
		CityLocator.getInstance(this).startLocation();
	}


    String[] cityNames = {"合肥","芜湖","马鞍山","安庆","阜阳","黄山","铜陵","蚌埠","淮南","宿州","亳州","滁州","淮北","宣城","六安","池州"};
    
    private ListView cityList = null;
    private CityListAdapter adapter = null;
    private List<Map<String, Object>> cityData = null;
    private Map<String, Object> cityMap = null;
    
    public List<Map<String, Object>> loadCityData(){
        List<Map<String,Object>> cityList = new ArrayList<Map<String,Object>>();     
        // Each name goes into its own map under "city_title", the key the adapter and the click
        // handler read.
        for(int i = 0;i<cityNames.length;i++){
        	Map<String, Object> cityMap = new HashMap<String, Object>();
            cityMap.put("city_title", cityNames[i]);
            cityList.add(cityMap);
        }
        return cityList;
    } 

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener(){

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			String city  = SimpleUtils.objectToString(cityData.get(position).get("city_title"));
			// A null type, or any type other than "card", takes the preferences path below.
			if(type !=null &&  type.equals("card")){
				adapter.setCurrentCity(city);
				Intent data = getIntent();
				data.putExtra("city",city);
				 // The launching intent is reused as the result, so the extras it came with go
				 // back along with the chosen city.
				 setResult(Activity.RESULT_OK, data);  
			}else{
				SharedPreferences.Editor edit = prefs.edit(); 
				edit.putString("city", city);
				edit.putString("cityId", GetCityId.getInstance(activity).getCityId(city));
				
				AppUtils.Trace("$$$selectCity=="+city);
				AppUtils.Trace("$$$cityId=="+GetCityId.getInstance(activity).getCityId(city));
				
				edit.commit();
				adapter.setCurrentCity(city);
				
				// Every city change made on this path resets dayTime to "0" and isFirst to "false"
				// in BackupData.
				SharedPreferences.Editor ed=cityActivity.this.getSharedPreferences("BackupData", MODE_PRIVATE).edit();
				ed.putString("dayTime", "0");
				ed.putString("isFirst", "false");
				ed.commit();
				
				Intent intent  = new Intent(cityActivity.this, MainActivity.class);
	            intent.putExtra("city", city);
	            cityActivity.this.startActivity(intent);
			} 
            finish();
		}
    	
    };
    
}
