/*
 * Shows the accounts the user has paid for before for one utility type, and hands the chosen
 * account back to the screen that opened it. onCreate reads the family index, city and type from
 * the launching intent, then initViews wires the header and list. Each onResume calls loadHistory,
 * which queries the server with the stored username and, on success, replaces the shared records
 * array. The adapter reads that array directly. A row tap sends the row's "remind" value back
 * through setResult and closes the screen.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该页面是输入账户时查询历史需要缴费的账户信息
 */

public class LivingPayHistoryActivity extends BaseActivity{
	private ListView listView;
	private HistoryAdapter adapter;
	/**
	 * Shared between the request callback and the adapter, and null until the first successful
	 * load; only a response with retcode 0 replaces it.
	 */
	private JSONArray records = null;
	private SharedPreferences prefs;
	private String familyIndex;
	private LinearLayout emptyView;
	private String city;
	/**
	 * Must be non-null when a row is tapped, because the click handler calls type.equals on it.
	 */
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_livingpay_history);
		// The "username" entry sent with the history query comes from this file; an empty string
		// is sent if it is missing.
		prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
		familyIndex = getIntent().getStringExtra("familyIndex");
		city = getIntent().getStringExtra("city");
		type = getIntent().getStringExtra("type");
		initViews();
	}
	public void initViews (){
		TextView title = (TextView) findViewById(R.id.layout_header_text);
		LinearLayout back = (LinearLayout) findViewById(R.id.layout_header_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setText("曾经缴费过的账号");
		listView = (ListView) findViewById(R.id.living_pay_history_listview);
		emptyView = (LinearLayout) findViewById(R.id.living_pay_history_none);
		adapter = new HistoryAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The intent is never started; it only carries the extra back to the caller
				// through setResult. Any type other than water, power or gas, for example "tv",
				// selects TVFeeActivity.
				Intent intent;
				if(type.equals("water")){
					intent = new Intent(LivingPayHistoryActivity.this, WaterFeeActivity.class);
				}else if(type.equals("power")){
					intent = new Intent(LivingPayHistoryActivity.this, ElectricFeeActivity.class);
				}else if(type.equals("gas")){
					intent = new Intent(LivingPayHistoryActivity.this, GasFeeActivity.class);
				}else{
					intent = new Intent(LivingPayHistoryActivity.this, TVFeeActivity.class);
				}
				try {
					// If the row has no "remind" field, the exception is caught and the result is
					// still returned as RESULT_OK, just without businessNum.
					intent.putExtra("businessNum" , records.getJSONObject(position).getString("remind"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				setResult(RESULT_OK , intent);
				finish();
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the list each time the screen comes back to the
		// foreground.
		loadHistory();
	}
	public void loadHistory(){
		final Dialog dialog = DialogUtils.creatRequestDialog(LivingPayHistoryActivity.this, "正在获取历史缴费账号...");
		if (!isFinishing()) {
			dialog.show();
		}
		FamilyPayApi.getInstance(this).getFamilyRemindHistoryByType(prefs.getString("username", ""), familyIndex , city , type, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject data) {
				// The callback can arrive after the activity has started finishing; returning
				// early avoids toasts and dialogs on a closing screen.
				if (isFinishing()) {
					return;
				}
				dialog.dismiss();
				Log.i("历史缴费账号response", data.toString());
				String sessioncode = data.optString("sessioncode");
				// A sessioncode of "2" is checked before retcode and only opens the session
				// dialog, so records and the list keep their previous contents.
				if ("2".equals(sessioncode)) {
					String retmsg = data.optString("retmsg");
					AppUtils.getInstance().showSessionDialog(LivingPayHistoryActivity.this,retmsg);
				} else {
					int retcode = data.optInt("retcode");
					String msg = data.optString("retmsg");
					// A nonzero retcode only shows retmsg in a toast, leaving the earlier rows on
					// screen.
					if(retcode == 0){
						records = data.optJSONArray("retdata");
						// On an empty or missing array the adapter is notified as well, so rows from
						// an earlier load are cleared while the empty view is shown.
						if(records == null || records.length() <= 0){
							adapter.notifyDataSetChanged();
							emptyView.setVisibility(View.VISIBLE);
						}else{
							adapter.notifyDataSetChanged();
							emptyView.setVisibility(View.GONE);
						}
					}else{
						Toast.makeText(LivingPayHistoryActivity.this, msg, Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onFail(int statusCode, String err) {
				if (isFinishing()) {
					return;
				}
				dialog.dismiss();
				Log.i("历史缴费账号查询失败", err);
				Toast.makeText(LivingPayHistoryActivity.this, err, Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onError(String error) {
				if (isFinishing()) {
					return;
				}
				// Unlike onFail, an error closes the dialog without telling the user anything.
				dialog.dismiss();
			}
		});
	}
	/**
	 * Rows come straight from the outer records field, so notifyDataSetChanged must follow every
	 * change to that field.
	 */
	public class HistoryAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return records == null ? 0 : records.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so the click handler reads the record from records by position instead
			// of through getItem.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflated rows keep their child views in a ViewHolder tag, so recycled rows skip the
			// findViewById lookups.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.livepay_history_item, parent, false);
				holder.icon = (ImageView) convertView.findViewById(R.id.living_pay_item_icom);
				holder.type = (TextView) convertView.findViewById(R.id.living_pay_item_type);
				holder.city = (TextView) convertView.findViewById(R.id.living_pay_item_city);
				holder.account = (TextView) convertView.findViewById(R.id.living_pay_item_account);
				
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				// A type outside the four listed sets neither icon nor label, so a recycled row
				// keeps the previous row's icon and label.
				if (records.getJSONObject(position).optString("type").equals("power")) {
					holder.icon.setImageResource(R.drawable.ddf);
					holder.type.setText("电费");
				}else if (records.getJSONObject(position).optString("type").equals("water")) {
					holder.icon.setImageResource(R.drawable.ssf);
					holder.type.setText("水费");
				}else if (records.getJSONObject(position).optString("type").equals("gas")) {
					holder.icon.setImageResource(R.drawable.rrqf);
					holder.type.setText("燃气费");
				}else if (records.getJSONObject(position).optString("type").equals("tv")) {
					holder.icon.setImageResource(R.drawable.yyxds);
					holder.type.setText("有线电视");
				}
				// A missing "city" throws before the account is set, so that row keeps the
				// recycled view's city and account text.
				holder.city.setText(records.getJSONObject(position).getString("city"));
				holder.account.setText(records.getJSONObject(position).getString("remind"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			return convertView;
		}
		
	}
	private class ViewHolder {
		ImageView icon;
		TextView type;
		TextView account;
		TextView city;
	}
}
