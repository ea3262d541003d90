/*
 * Shows a list of hot promotional activities and sends a tap on one to the screen its link mode
 * selects. onCreate builds the views, and initViews binds the adapter to the hotActivities list
 * before calling loadHotActivities. The success callback of that load refills the same list and
 * notifies the adapter. Usage events go out through UserApi when the screen opens and on each item
 * tap, and every result callback is left empty.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.HotMoreAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.bean.BusinessHotMoreInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessHotMainActivity extends BaseActivity{

	private ListView hotListView;
	/**
	 * Shared with HotMoreAdapter, which receives this instance, so it is cleared and refilled in
	 * place rather than replaced; a new list object would leave the adapter showing the old one.
	 */
	private ArrayList<BusinessHotMoreInfo> hotActivities;
	private HotMoreAdapter hotAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_online);
		initViews();
		// Fire-and-forget usage report; success, failure and error results are all ignored.
		UserApi.getInstance(this).reportClient("商圈_热门活动更多", "", new ApiCallback() {
			@Override
			public void onSuccess(JSONObject json) {}
			@Override
			public void onFail(int errorCode, String errorMessage) {}
			@Override
			public void onError(String errorMessage) {}
		});
	}
	
	public void initViews(){
		hotActivities = new ArrayList<BusinessHotMoreInfo>();
		
		TextView titleTv=(TextView) findViewById(R.id.layout_header_text);
		LinearLayout back_iv=(LinearLayout) findViewById(R.id.layout_header_back);
		back_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTv.setText("热门活动");
		
		hotListView = (ListView) findViewById(R.id.gridview_id);
		hotAdapter = new HotMoreAdapter(hotActivities, this);
		hotListView.setAdapter(hotAdapter);
		hotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// An exception from any entry, such as an out-of-range index or a null field, is
				// printed and the tap ends with no navigation.
				try {
					UserApi.getInstance(BusinessHotMainActivity.this).reportClient("热门活动_" + hotActivities.get(position).getWebTitle(),
							hotActivities.get(position).getWebTitle(), new ApiCallback() {
								@Override
								public void onSuccess(JSONObject json) {}
								@Override
								public void onFail(int errorCode, String errorMessage) {}
								@Override
								public void onError(String errorMessage) {}
							});
					
					String linkMode = hotActivities.get(position).getLinkMode();
					if("1".equals(linkMode) || "2".equals(linkMode) || "3".equals(linkMode)|| "4".equals(linkMode)){
						String url = hotActivities.get(position).getUrl();
						String[] split = url.split("\\?c=");
						String baseUrl = split[0];
						String c = split[1];
						Intent intent = new Intent(BusinessHotMainActivity.this,BannerDetailActivity.class);
						intent.putExtra("url", baseUrl);
						intent.putExtra("c", c);
						startActivity(intent);
					}else if("5".equals(linkMode)){//5.应用连接配置
						AppUtils.getInstance().gotoLinkApp(BusinessHotMainActivity.this, hotActivities.get(position).getLinkApp());
					}else if("6".equals(linkMode)){//6.链接配置
						try {
							BusinessHotMoreInfo businessOnlineInfo = hotActivities.get(position);
							String webTitle = businessOnlineInfo.getWebTitle();//标题
							String isShare = businessOnlineInfo.getIsShare();
							String links = businessOnlineInfo.getLinks();
							String isLogin = businessOnlineInfo.getIsNeedLogin();
							String isSSO = businessOnlineInfo.getIsSSOLogin();
							String ssoId = businessOnlineInfo.getSsoId();
							AppUtils.getInstance().gotoWebViewApp(BusinessHotMainActivity.this, isLogin, isSSO, "",ssoId, isShare, webTitle, links);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else if("7".equals(linkMode)){ //7.浏览器打开配置

						try {
							Uri uri = Uri.parse(hotActivities.get(position).getLinks());
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if ("8".equals(linkMode)) { // 模式8不做处理
						
					} else {
						// Reached for a null mode or any value outside 1 to 8; mode 8 alone ends
						// with no action.
						Toast.makeText(BusinessHotMainActivity.this, "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// Loading starts only after the adapter and click listener are attached, so the first
		// response notifies an adapter that is already in place.
		loadHotActivities();
	}
	
	/**
	 * 获取热门活动更多
	 */
	public void loadHotActivities(){
		MallApi.getInstance(this).getHotActivities(new ApiCallback(){
			@Override
			public void onSuccess(JSONObject json) {
				
				AppUtils.Trace("热门活动更多"+json.toString());
				try {
					// optInt returns 0 when "result" is missing, so a response without that key is
					// handled as a success.
					int errCode =json.optInt("result");
					if(errCode==0){
						// The list is cleared only on success, so a failed refresh leaves the
						// previous items on screen.
						hotActivities.clear();
						JSONArray hotArray = json.optJSONArray("hotActivity");
						// A missing or empty "hotActivity" array still leaves the list empty and
						// notifies the adapter, which then shows no rows.
						if(hotArray != null && hotArray.length()>0){
							Gson gson=new Gson();
							for(int i=0;i<hotArray.length();i++){
								// Each array element is turned back into a JSON string and parsed
								// by Gson into a BusinessHotMoreInfo.
								hotActivities.add(gson.fromJson(hotArray.get(i).toString(), BusinessHotMoreInfo.class));
							}
						}
						hotAdapter.notifyDataSetChanged();
					}else{
						AppUtils.Trace("热门活动更多获取失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(int errorCode, String errorMessage) {	
			}
			@Override
			public void onError(String errorMessage) {	
			}		
		});
	}
}
