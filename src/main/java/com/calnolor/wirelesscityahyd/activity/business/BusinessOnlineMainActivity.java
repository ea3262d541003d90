/*
 * Shows a list of online mall entries fetched from the server and opens the entry the user taps.
 * onCreate builds the list, which starts the fetch, and then reports the visit to this screen;
 * every report call here ignores all of its callbacks. An entry whose link-app value starts with
 * "SSOLogin" goes to AppUtils.gotoWebViewApp with its login and SSO settings. Any other entry is
 * reported by its title and opened in WebBrowserActivity with its title, share flag and URL.
 * Fetched entries go into onlineMallList, which backs the adapter.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.adapter.BusinessDetailAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.bean.BusinessOnlineInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessOnlineMainActivity extends BaseActivity{
    /**
     * A single instance shared with the adapter; loadOnlineMalls clears and refills it in place.
     */
    private ArrayList<BusinessOnlineInfo> onlineMallList;
    private ListView listView;
    private BusinessDetailAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_online);

        initView();
        // This runs after initView, so the mall fetch has already been started before the visit
        // report goes out.
        UserApi.getInstance(this).reportClient("商圈_在线商城更多","", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {

            }

            @Override
            public void onFail(int statusCode, String error_msg) {

            }

            @Override
            public void onError(String error_msg) {

            }
        });
    }
    
    public void initView(){
		onlineMallList = new ArrayList<BusinessOnlineInfo>();

		TextView textview = (TextView)findViewById(R.id.layout_header_text);
		LinearLayout layoutHeaderBack = (LinearLayout)findViewById(R.id.layout_header_back);
		layoutHeaderBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textview.setText("在线商城");

		listView = (ListView) findViewById(R.id.gridview_id);
		adapter = new BusinessDetailAdapter(onlineMallList,BusinessOnlineMainActivity.this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Routing uses the link-app value, while the URL actually opened comes from
                    // getLinks. A null link-app value throws inside this try, so the tap is only
                    // logged.
                    if(!onlineMallList.get(position).getLinkApp().startsWith("SSOLogin")){
                        UserApi.getInstance(BusinessOnlineMainActivity.this).reportClient(onlineMallList.get(position).getWebTitle(),"", new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {

                            }

                            @Override
                            public void onFail(int statusCode, String error_msg) {

                            }

                            @Override
                            public void onError(String error_msg) {

                            }
                        });
                        Intent intent = new Intent(BusinessOnlineMainActivity.this, WebBrowserActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("title", onlineMallList.get(position).getWebTitle());
                        bundle.putString("isShare", onlineMallList.get(position).getIsShare());
                        bundle.putString("url", onlineMallList.get(position).getLinks());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else{
                        // This branch sends no title report.
                        BusinessOnlineInfo onlineMallInfo = onlineMallList.get(position);
                        AppUtils.getInstance().gotoWebViewApp(BusinessOnlineMainActivity.this,
                                onlineMallInfo.getisNeedLogin(),
                                onlineMallInfo.getisSSOLogin(),
                                onlineMallInfo.getSSOLoginUrl(),
                                onlineMallInfo.getssoId(),
                                onlineMallInfo.getIsShare(),
                                onlineMallInfo.getWebTitle(),
                                onlineMallInfo.getLinks()
                        );
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
			}
		});

		loadOnlineMalls();
    }

    /**
     * Fetches the online mall entries and rebuilds onlineMallList from the "onLineMallMore" array
     * of the response.
     */
    public void loadOnlineMalls(){
        MallApi.getInstance(this).getOnLineMall(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                AppUtils.Trace("在线商城更多"+jsonObject.toString());
                try {
                    // The status key here is "result"; a missing key reads as 0 and is handled as
                    // a success.
                    int result = jsonObject.optInt("result");
                    if(result == 0){
                        // The list is cleared before parsing, so an empty or absent onLineMallMore
                        // array leaves the list blank. A parse failure partway through keeps only
                        // the items added before it.
                        onlineMallList.clear();
                        JSONArray jArray = jsonObject.optJSONArray("onLineMallMore");
                        if(jArray != null && jArray.length() > 0){
                            Gson gson = new Gson();
                            for(int i=0;i<jArray.length();i++){
                                BusinessOnlineInfo info = gson.fromJson(jArray.get(i).toString(), BusinessOnlineInfo.class);
                                onlineMallList.add(info);
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }else{
                        AppUtils.Trace("在线商城更多获取失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Notifying after an exception shows whatever entries were parsed before the
                    // failure.
                    adapter.notifyDataSetChanged();
                }
            }

            // Failures and errors leave the current list unchanged and show nothing to the user.
            @Override
            public void onFail(int statusCode, String error_msg) {

            }

            @Override
            public void onError(String error_msg) {

            }
        });
    }
}
