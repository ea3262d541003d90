/*
 * Shows a fixed list of eight survey entries; tapping any entry opens InitStaffZoneAskActivity,
 * whatever its position.
 */
package com.calnolor.wirelesscityahyd.activity.staffZone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.fragment.MyListView;

public class StaffZoneActivity extends Activity {
	
	private MyListView subjectList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_staff_zone);
		subjectList = (MyListView) findViewById(R.id.lv_subject);
		subjectList.setAdapter(new SubjectAdapter());
		subjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(StaffZoneActivity.this, InitStaffZoneAskActivity.class);
				startActivity(intent);
			}
		});
	}
	
	
	
	/**
	 * Caches the row's label in the row's tag, so a recycled row skips findViewById.
	 */
	public class ItemHolder{
		public TextView nameView;
	}
	
	public class SubjectAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The row count is fixed at 8. getItem returns null and getItemId returns 0, so rows
			// carry no data, and clicks cannot tell items apart by id.
			return 8;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			// A row is inflated only when none is offered for recycling; otherwise the recycled
			// row and its holder are reused.
			if(convertView == null){
				holder = new ItemHolder();
				convertView = View.inflate(StaffZoneActivity.this, R.layout.item_staff_zone, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.tv_ask_name);
				convertView.setTag(holder);
			}else{
				holder = (ItemHolder) convertView.getTag();
			}
			// The label is a fixed title followed by the position, so position 3 ends in 3.
			holder.nameView.setText("移动客户满意调查问卷" + position);
			return convertView;
		}
		
	}

}
