/*
 * Fetches the cities for the stored username through CityVisitApi and lists their names. Tapping a
 * row passes that city's CityListBean to GameFuBenActivity as "cityData". Two lists run side by
 * side: cities holds the beans and the adapter holds the names. The tapped row's position indexes
 * into cities, so both lists must be filled and cleared together. A reply that is not a success, a
 * failure or an error only shows a toast and leaves the current list as it was.
 */
package com.calnolor.wirelesscityahyd.activity.gameFuBen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.api.ApiCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cities that the user can visit in the growth game; a city opens its map of missions.
 */
public class GameFuBenCityActivity extends Activity {

    /**
     * Kept in the same order as the adapter's names, so a tapped row's position is the index into
     * this list.
     */
    private final List<CityListBean> cities = new ArrayList<CityListBean>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_fu_ben_city);
        ((TextView) findViewById(R.id.layout_header_text)).setText("城市拜访");
        findViewById(R.id.layout_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView cityListView = (ListView) findViewById(R.id.city_list);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        cityListView.setAdapter(adapter);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(GameFuBenCityActivity.this, GameFuBenActivity.class);
                intent.putExtra("cityData", cities.get(position));
                startActivity(intent);
            }
        });
        // The username is empty when none is stored, and it is sent as is.
        String username = getSharedPreferences("HshConfigData", MODE_PRIVATE).getString("username", "");
        CityVisitApi.getInstance(this).getVisitCityList(username, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray data = response.optJSONArray("retdata");
                // Only retcode "0" together with a retdata array counts as success; otherwise
                // retmsg is toasted and the list on screen stays.
                if (!"0".equals(response.optString("retcode")) || data == null) {
                    Toast.makeText(GameFuBenCityActivity.this, response.optString("retmsg"), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Both lists are cleared together so that row positions keep matching the beans.
                cities.clear();
                adapter.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject city = data.optJSONObject(i);
                    // startXY has the form "x,y". For example "120.5, 300" splits into "120.5" and
                    // " 300", which trim and parse to 120.5f and 300f. A missing key gives "0,0",
                    // which puts the start at the map origin.
                    String[] start = city.optString("startXY", "0,0").split(",");
                    try {
                        // If there is no comma, start[1] throws, and a non-number throws
                        // NumberFormatException. Both happen while the arguments are built, before
                        // cities.add runs, so the skipped city reaches neither list.
                        cities.add(new CityListBean(city.optString("id"), city.optString("cityName"),
                                city.optString("cityMap"), Float.parseFloat(start[0].trim()), Float.parseFloat(start[1].trim())));
                        adapter.add(city.optString("cityName"));
                    } catch (RuntimeException e) {
                        // a city without a start point is not offered
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                Toast.makeText(GameFuBenCityActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message) {
                Toast.makeText(GameFuBenCityActivity.this, "请求失败,请重试!", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
