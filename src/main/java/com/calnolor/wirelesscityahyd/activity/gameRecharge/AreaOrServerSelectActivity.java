/*
 * Shows a list of game areas or servers fetched through GameService and hands the chosen one back
 * to the caller as an activity result. onCreate reads the game id, area id, display text and title
 * from the launching Intent, binds areaList to a GameAreaAdapter and then calls loadServers.
 * loadServers appends each item of a successful reply's "retdata" array to that same list and
 * refreshes the adapter. Tapping a row puts the row's id and name into a result Intent and
 * finishes.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.GameAreaAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GameService;
import com.calnolor.wirelesscityahyd.bean.GameAreaInfo;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AreaOrServerSelectActivity extends BaseActivity{
    private ListView areaListView;
    private List<GameAreaInfo> areaList;
    private GameAreaAdapter adapter;


    private String gameId = "";

    /**
     * Holds the "area_id" extra. It is sent as the query in loadServers and also picks the result
     * code in the click handler, which calls equals on it, so callers are expected to supply it.
     */
    private String areaId = "";
    private String textName = "";

    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_money_select);
        areaList = new ArrayList<>();


        // getStringExtra returns null for a missing key, and that null replaces the empty default;
        // the catch only prints the stack trace.
        try{
            gameId = getIntent().getStringExtra("game_id");
            areaId = getIntent().getStringExtra("area_id");
            textName = getIntent().getStringExtra("textname");
            title = getIntent().getStringExtra("title");
        }catch (Exception e){
            e.printStackTrace();
        }


        TextView title_text = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout head_back_linear = (LinearLayout) findViewById(R.id.layout_header_back);
        head_back_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_text.setText(title);
        areaListView = (ListView) findViewById(R.id.game_money_select_listview);
        // The adapter is given the areaList reference itself, so loadServers only has to add to
        // that list and call notifyDataSetChanged.
        adapter = new GameAreaAdapter(this, areaList, textName);
        areaListView.setAdapter(adapter);

        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent callback = new Intent(AreaOrServerSelectActivity.this, GameRechargeActivity.class);
                callback.putExtra("area_id", areaList.get(position).getId());
                callback.putExtra("area_name", areaList.get(position).getName());
                // A caller that passed area_id "0" receives result code 200; any other value gives
                // 300. In both cases the extras are "area_id" and "area_name" of the tapped row.
                if (areaId.equals("0")){
                    setResult(200, callback);
                }else {
                    setResult(300, callback);
                }
                finish();
            }
        });

        loadServers();
    }


    /**
     * 获取区服列表
     */
    public void loadServers() {
        final Dialog areaListDialog = DialogUtils.creatRequestDialog(this,"正在获取区服信息...");
        areaListDialog.show();
        // Each of the three callbacks dismisses the progress dialog first, so it closes however
        // the request ends.
        GameService.getInstance(this).getGameServer(areaId, gameId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                areaListDialog.dismiss();
                try {
                    Log.i("区服信息response", response.toString());
                    // optString turns a numeric 0 into "0", so both a number and a string zero
                    // count as success here.
                    if (TextUtils.equals("0", response.optString("retcode"))){
                        // A missing or empty "retdata" shows a "no area info" alert, unless the
                        // activity is already finishing, and leaves the list unchanged.
                        if(response.optJSONArray("retdata") == null || response.optJSONArray("retdata").length() == 0){
                            final Dialog dialog01 = DialogUtils.createAlertDialog(AreaOrServerSelectActivity.this, "暂无区服信息", "确定");

                            if (!isFinishing()){
                                dialog01.show();
                            }
                        }else{
                            JSONArray jsonArray = response.optJSONArray("retdata");
                            Gson gson = new Gson();
                            // Each element is parsed with Gson and appended to whatever areaList
                            // already holds, so the list is not reset before adding.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GameAreaInfo bean = gson.fromJson(jsonArray.get(i).toString(), GameAreaInfo.class);
                                areaList.add(bean);
                            }
                            Log.i("areaList", areaList.toString());
                            adapter.notifyDataSetChanged();
                        }
                    }else{
                        Log.i("getGameServer$$$", "获取区服信息失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int ret_code, String msg) {
                areaListDialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                areaListDialog.dismiss();
                Toast.makeText(AreaOrServerSelectActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
