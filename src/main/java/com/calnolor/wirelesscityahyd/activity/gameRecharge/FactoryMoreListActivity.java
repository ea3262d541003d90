/*
 * Shows the merchant list returned by GameService.getHotMerchantList and opens
 * FactoryGameListActivity for the tapped merchant. The merchant's name and id are passed as the
 * "name" and "merchantID" extras that screen reads. initView sets a fixed header, binds
 * merchantList to a HotFactoryAdapter and calls loadMerchants once. Because of that single call,
 * the list is filled but never cleared.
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
import com.calnolor.wirelesscityahyd.activity.gameRecharge.bean.HotFactoryInfo;
import com.calnolor.wirelesscityahyd.adapter.HotFactoryAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GameService;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FactoryMoreListActivity extends BaseActivity {

    private RecyclerView merchantRecyclerView;
    private List<HotFactoryInfo> merchantList;
    private HotFactoryAdapter merchantAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_more);

        initView();
    }

    /**
     * The adapter and its list are created before loadMerchants runs, since the success callback
     * adds to merchantList and notifies merchantAdapter.
     */
    public void initView() {
        TextView title_text = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout head_back_linear = (LinearLayout) findViewById(R.id.layout_header_back);
        head_back_linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_text.setText("厂商列表");

        merchantRecyclerView = (RecyclerView) findViewById(R.id.factory_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        merchantRecyclerView.setLayoutManager(linearLayoutManager);

        merchantList = new ArrayList<>();

        merchantAdapter = new HotFactoryAdapter(FactoryMoreListActivity.this, merchantList);
        // position indexes merchantList. The name becomes the next screen's header title, and the
        // merchant id scopes its catalogue requests.
        merchantAdapter.setListener(new OnSelectListener() {
            @Override
            public void onChanged(int position) {
                Intent intent = new Intent(FactoryMoreListActivity.this, FactoryGameListActivity.class);
                intent.putExtra("name", merchantList.get(position).getName());
                intent.putExtra("merchantID", merchantList.get(position).getMerchantID());
                startActivity(intent);

            }
        });
        merchantRecyclerView.setAdapter(merchantAdapter);

        loadMerchants();
    }

    /**
     * Rows are appended without clearing first, so this call relies on running once per activity
     * instance.
     */
    public void loadMerchants() {
        final Dialog searchDialog = DialogUtils.creatRequestDialog(FactoryMoreListActivity.this, "正在获取厂商列表...");
        if (!isFinishing()) {
            searchDialog.show();
        }
        GameService.getInstance(FactoryMoreListActivity.this).getHotMerchantList(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                searchDialog.dismiss();
                try {
                    Log.i("厂商列表response", response.toString());
                    // A missing or non-numeric "retcode" reads as 0 through optInt and is handled
                    // as success.
                    if (response.optInt("retcode") == 0) {
                        //根据code 处理返回内容显示
                        JSONArray jsonArray = response.optJSONArray("retdata");
                        // A missing or empty "retdata" silently leaves the list empty; no dialog
                        // is shown, unlike the game list screen.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            jsonArray = response.getJSONArray("retdata");
                            Gson gson = new Gson();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                HotFactoryInfo bean = gson.fromJson(jsonArray.get(i).toString(), HotFactoryInfo.class);
                                merchantList.add(bean);
                                // The adapter is refreshed after each merchant is added rather
                                // than once after the loop.
                                merchantAdapter.notifyDataSetChanged();
                            }
                        }
                    } else {
                        Log.i("getMerchants$$$", "获取厂商列表失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int ret_code, String msg) {
                searchDialog.dismiss();
            }

            @Override
            public void onError(String errMsg) {
                searchDialog.dismiss();
            }
        });
    }
}
