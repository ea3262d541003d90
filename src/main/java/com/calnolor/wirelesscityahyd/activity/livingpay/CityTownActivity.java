/*
 * Lets the user pick one district from a list passed in the launching intent under "townList". The
 * adapter marks the entry that equals the "FAMILY_NAME" extra with a checked image. Tapping any
 * row returns that name under "town" with RESULT_OK and finishes the screen. The keyboard-hiding
 * touch dispatch matches the one in the family-account form.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;

import java.util.ArrayList;

/*
 * Description：选择区县
 */
public class CityTownActivity extends BaseActivity{

	private ListView listView;
	private LayoutInflater inflater;
	private ArrayList<String> townList;
	/**
	 * Name of the district already chosen; the row with an equal name gets the checked image.
	 */
	private String familyName = "";
	/**
	 * Reassigned in every getView call to the holder of the row being bound.
	 */
	private TownViewHolder holder = null;
	private TownAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_city);
		//区县列表
		townList = new ArrayList<String>();
		townList = getIntent().getStringArrayListExtra("townList");
		inflater = this.getLayoutInflater();
		
		TextView titleText = (TextView)findViewById(R.id.layout_header_text);
		LinearLayout layout = (LinearLayout)findViewById(R.id.layout_header_back);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CityTownActivity.this.finish();
			}
		});
		titleText.setText("选择区县");
		//已选择的地区
		familyName = getIntent().getStringExtra("FAMILY_NAME");
		
		listView = (ListView)findViewById(R.id.family_city_listview);
		adapter = new TownAdapter();
		listView.setAdapter(adapter);
	}
	
	/**
	 * Rows map one-to-one to townList positions, and the position doubles as the item id.
	 */
	public class TownAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return townList.size();
		}
		@Override
		public Object getItem(int position) {
			return townList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the holder stored in the view tag, so the three lookups run only
			// when a row view is inflated.
			if (convertView == null) {
				holder = new TownViewHolder();
				convertView = inflater.inflate(R.layout.layout_family_name_item,
						parent, false);
				holder.nameText = (TextView) convertView
						.findViewById(R.id.family_name_text);
				holder.checkImage = (ImageView) convertView
						.findViewById(R.id.family_name_img);
				holder.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.family_name_item_layout);
				convertView.setTag(holder);
			} else {
				holder = (TownViewHolder) convertView.getTag();
			}
			holder.nameText.setText(townList.get(position));
			// Exact string comparison, so a preselected name that differs in any character shows
			// no checked row.
			if (townList.get(position).equals(familyName)) {
				holder.checkImage.setImageResource(R.drawable.game_listitem_check2);
			} else {
				holder.checkImage.setImageResource(R.drawable.game_listitem_check1);
			}
			// The listener captures the final position, so the result is the tapped row's name
			// even when the row view is recycled.
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.checkImage
							.setImageResource(R.drawable.game_listitem_check2);
					// 选中区县
					Intent intent = new Intent();
					intent.putExtra("town", townList.get(position));
					CityTownActivity.this.setResult(RESULT_OK, intent);
					CityTownActivity.this.finish();
				}
			});
			return convertView;
		}
		
	}
	
	private class TownViewHolder {
		TextView nameText;
		ImageView checkImage;
		LinearLayout itemLayout;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On ACTION_DOWN it hides the keyboard when the touch falls outside the focused edit text,
		// then uses the normal dispatch. Other events go to the window's views first, with
		// onTouchEvent as the fallback.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {// 点击非输入框时则关闭键盘
			View v  = getCurrentFocus();
			if (isTouchOutsideEditText(v, ev)) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);  
				if (imm!=null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Must manually dispatch touch events to subviews
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
	
}
