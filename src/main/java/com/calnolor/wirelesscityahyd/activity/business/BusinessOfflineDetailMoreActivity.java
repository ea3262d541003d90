/*
 * Lists every store of the merchant in the offlineInfo received. A merchant-shops request, sent
 * with city and the merchant id, fills offlineList, which the adapter shows. MerchantShopsCallback
 * closes the waiting dialog and passes the answer to ShopListCallback, which rebuilds the list.
 * Tapping a row returns that store to the caller with RESULT_OK. loadShops fetches shops by city
 * id through the same list callback, without a dialog.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.BusinessOfflineAdapter;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.bean.BusinessOfflineInfo;
import com.calnolor.wirelesscityahyd.service.ApiClient;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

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
		// flag must be present, or equals throws. Only "fromMain" reads lat and lon; otherwise
		// both stay "".
		if(flag.equals("fromMain")){
			
			lat = getIntent().getStringExtra("lat");
			lon = getIntent().getStringExtra("lon");
		}
		
		TextView headerText = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout backBtn = (LinearLayout) findViewById(R.id.layout_header_back);
		backBtn.setOnClickListener(new MoreBackClickListener(this));
		headerText.setText("全部门店");

		listView = (ListView) findViewById(R.id.business_offline_detail_more_listview);
		// The adapter is given offlineList itself. The callbacks change that list and then notify
		// the adapter.
		adapter = new BusinessOfflineAdapter(BusinessOfflineDetailMoreActivity.this, offlineList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ShopItemClickListener(this));

		loadMerchantShops();
		
	}

	public void loadShops(String cityId) {
		ApiClient.getInstance(this).getShops(cityId, new ShopListCallback(this));
	}
	
	public void loadMerchantShops(){
		

		Dialog dialog = DialogUtils.creatRequestDialog(BusinessOfflineDetailMoreActivity.this, "正在获取门店列表...");
		// The dialog is shown only if the activity is not finishing. MerchantShopsCallback
		// dismisses it on every outcome.
		if(!isFinishing()) dialog.show();
				
			
		ApiClient.getInstance(this).getMerchantShops(city, offlineInfo.getMER_ID(), new MerchantShopsCallback(this, dialog));
		
	}

	/** The header's back arrow. */
	static class MoreBackClickListener implements View.OnClickListener {
		private final BusinessOfflineDetailMoreActivity activity;

		MoreBackClickListener(BusinessOfflineDetailMoreActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}

	/** A store picked from the list goes back to the caller, which shows its detail. */
	static class ShopItemClickListener implements AdapterView.OnItemClickListener {
		private final BusinessOfflineDetailMoreActivity activity;

		ShopItemClickListener(BusinessOfflineDetailMoreActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent data = new Intent();
			// position indexes offlineList directly, which is the list the adapter shows.
			data.putExtra("offlineInfos", activity.offlineList.get(position));
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}

	/** Fills the list with the shops of the server's "result" array. */
	static class ShopListCallback extends ApiCallback {
		final BusinessOfflineDetailMoreActivity activity;

		ShopListCallback(BusinessOfflineDetailMoreActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// The list is cleared first, so each answer replaces the rows instead of appending. A
			// missing or empty "result" leaves the list empty.
			activity.offlineList.clear();
			JSONArray shops = response == null ? null : response.optJSONArray("result");
			for (int i = 0; shops != null && i < shops.length(); i++) {
				JSONObject shop = shops.optJSONObject(i);
				// Entries that are not JSON objects are skipped, not turned into blank rows.
				if (shop == null) {
					continue;
				}
				BusinessOfflineInfo info = new BusinessOfflineInfo();
				info.setSHOP_ID(shop.optString("SHOP_ID"));
				info.setMER_ID(shop.optString("MER_ID"));
				info.setSHOP_NAME(shop.optString("SHOP_NAME"));
				info.setADDRESS(shop.optString("ADDRESS"));
				info.setSMALL_PIC(shop.optString("SMALL_PIC"));
				info.setDISTANCE(shop.optString("DISTANCE"));
				info.setLAT(shop.optString("LAT"));
				info.setLON(shop.optString("LON"));
				info.setTYPE(shop.optString("TYPE"));
				activity.offlineList.add(info);
			}
			// The adapter is notified once, after the whole list is rebuilt.
			activity.adapter.notifyDataSetChanged();
		}

		@Override
		public void onFail(int ret, String msg) {
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(String msg) {
		}
	}

	/** The merchant's stores; closes the waiting dialog whatever the answer. */
	static class MerchantShopsCallback extends ShopListCallback {
		private final Dialog dialog;

		MerchantShopsCallback(BusinessOfflineDetailMoreActivity activity, Dialog dialog) {
			super(activity);
			this.dialog = dialog;
		}

		@Override
		public void onSuccess(JSONObject response) {
			// The dialog is closed before the list is rebuilt.
			dialog.dismiss();
			super.onSuccess(response);
		}

		@Override
		public void onFail(int ret, String msg) {
			dialog.dismiss();
			super.onFail(ret, msg);
		}

		@Override
		public void onError(String msg) {
			// Only closes the dialog; the parent's empty onError adds nothing.
			dialog.dismiss();
		}
	}
}
