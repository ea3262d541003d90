/*
 * Full game list: the hot-game endpoint is queried once when the screen is created, and every
 * returned entry is shown in a vertical RecyclerView. Tapping a row opens GameRechargeActivity
 * with that game's name and catalog id. initViews sets up the adapter and click listener before
 * calling loadGames, which appends parsed entries to the same gameList the adapter and listener
 * read.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.GameListAdapter;
import com.calnolor.wirelesscityahyd.bean.GameListInfo;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GameService;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏更多列表
 */
public class GameMoreListActivity extends BaseActivity {
    private RecyclerView gameRecyclerView;
    private GameListAdapter gameAdapter;
    /**
     * Shared by the adapter and the click listener; a click position indexes straight into it.
     */
    private List<GameListInfo> gameList;


    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_more);
        // initViews also starts the network load, so this screen fetches once per onCreate.
        initViews();

    }


    public void initViews() {
        TextView textHeader = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout btBack = (LinearLayout) findViewById(R.id.layout_header_back);
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        textHeader.setText("游戏列表");

        gameRecyclerView = (RecyclerView) findViewById(R.id.game_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        gameRecyclerView.setLayoutManager(layoutManager);
        gameList = new ArrayList();
        gameAdapter = new GameListAdapter(this, gameList);
        gameAdapter.setListener(new OnSelectListener() {
            // The position is used as a direct index into gameList, so it must match the adapter's
            // item order.
            @Override public void onChanged(int position) {
                Intent intent = new Intent(GameMoreListActivity.this, GameRechargeActivity.class);
                intent.putExtra("gameName", gameList.get(position).getGameName());
                intent.putExtra("gameCatalogID", gameList.get(position).getCatalogid());
                startActivity(intent);
            }
        });
        gameRecyclerView.setAdapter(gameAdapter);

        // Runs after setAdapter, so the callback's notifyDataSetChanged refreshes a RecyclerView
        // that already has its adapter.
        loadGames();
    }


    public void loadGames() {
        // Not shown if the activity is already finishing, because showing a dialog on a closing
        // window can fail.
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取游戏列表...");
        if (!this.isFinishing()) {
            dialog.show();
        }
        GameService.getInstance(this).getHotGameList(new ApiCallback() {
            @Override public void onSuccess(JSONObject response) {
                dialog.dismiss();
                try {
                    Log.i("热门游戏response", response.toString());
                    // optInt yields 0 when "retcode" is absent, which takes the success branch.
                    if (response.optInt("retcode") == 0) {
                        JSONArray jsonArray = response.optJSONArray("retdata");
                        // An empty or missing retdata leaves the list unchanged, with no message
                        // beyond the dismissed dialog.
                        if (jsonArray != null && jsonArray.length() > 0) {

                            JSONArray array = response.getJSONArray("retdata");
                            Gson gson = new Gson();

                            // gameList is not cleared first; this works because loadGames runs
                            // only once, from initViews.
                            for (int i = 0; i < array.length(); i++) {
                                gameList.add(gson.fromJson(array.get(i).toString(), GameListInfo.class));

                                // Called once per appended entry, so 30 games produce 30 full
                                // refreshes.
                                gameAdapter.notifyDataSetChanged();

                            }


                        }

                    } else {
                        Log.i("hotMerchantList$$$", "获取热门游戏列表失败");

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // Failures only close the dialog and leave the list empty, with no message to the
            // user.
            @Override public void onFail(int errorNo, String errorData) {
                dialog.dismiss();

            }


            @Override public void onError(String errorData) {
                dialog.dismiss();

            }
        });

    }
}
