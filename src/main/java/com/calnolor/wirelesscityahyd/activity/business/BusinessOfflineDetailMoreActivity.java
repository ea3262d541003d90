package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.BusinessOfflineAdapter;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.BaseActivity;
import com.calnolor.wirelesscityahyd.bean.BusinessOfflineInfo;
import com.calnolor.wirelesscityahyd.service.ApiClient;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists all stores of the merchant in the passed shop; a chosen store is sent back to the caller.
 */
public class BusinessOfflineDetailMoreActivity extends BaseActivity {

	private ListView listView;
	BusinessOfflineAdapter adapter;

	List<BusinessOfflineInfo> offlineList ;
	
	BusinessOfflineInfo offlineInfo;
	
	String lat="";
	String lon="";
	String city="";
	
	private SharedPreferences configPrefs;

	String flag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_business_offline_detail_more);

		configPrefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);

		initView();
	}

	public void initView() {
		offlineList = new ArrayList<BusinessOfflineInfo>();
		offlineInfo = getIntent().getParcelableExtra("offlineInfos");
		flag = getIntent().getStringExtra("flag");
		city = getIntent().getStringExtra("city");
		// lat and lon are read only when flag is "fromMain"; a null flag throws here.
		if(flag.equals("fromMain")){
			
			lat = getIntent().getStringExtra("lat");
			lon = getIntent().getStringExtra("lon");
		}
		
		TextView headerText = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.layout_header_back);
		backBtn.setOnClickListener(new MoreBackClickListener(this));
		headerText.setText("全部门店");

		listView = (ListView) findViewById(R.id.business_offline_detail_more_listview);
		// The adapter is bound to offlineList, so callbacks fill that same list to update the
		// view.
		adapter = new BusinessOfflineAdapter(BusinessOfflineDetailMoreActivity.this, offlineList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ShopItemClickListener(this));

		loadMerchantShops();
		
	}

	/**
	 * Loads shops by city id.
	 */
	public void loadShops(String cityId) {
		ApiClient.getInstance(this).getShops(cityId, new ShopListCallback(this));
	}
	
	public void loadMerchantShops(){
		

		Dialog dialog = DialogUtils.creatRequestDialog(BusinessOfflineDetailMoreActivity.this, "正在获取门店列表...");
		if(!isFinishing()) dialog.show();
				
			
		// city and MER_ID narrow the list; the dialog is handed to the callback so it can close it
		// when the request ends.
		ApiClient.getInstance(this).getMerchantShops(city, offlineInfo.getMER_ID(), new MerchantShopsCallback(this, dialog));
		
	}

}
