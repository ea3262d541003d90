/*
 * Shows a fixed list of city names as a single-choice list and returns the tapped name to the
 * calling activity. onCreate reads the current choice from the starting intent's "city" extra into
 * selectedCity, and the adapter compares each row's name against it to draw the checked or
 * unchecked mark. Tapping any row puts that name under the "CITY" extra, sets RESULT_OK and
 * finishes, so the caller gets the choice through its activity result. The incoming key is
 * lowercase and the outgoing key is uppercase.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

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

public class FamilyCityActivity extends BaseActivity{
	private ListView cityListView;
	private LayoutInflater inflater;
	/**
	 * Array order is the display order, and a row's position indexes straight into it.
	 */
	String[] cities={"合肥","芜湖","马鞍山","安庆","阜阳","黄山","铜陵","蚌埠","淮南","宿州","亳州","滁州","淮北","宣城","六安","池州"};
	/**
	 * The "" default is overwritten in onCreate and becomes null when the extra is absent.
	 */
	private String selectedCity="";
	/**
	 * Reassigned on every getView call, so it refers to the holder of whichever row was bound
	 * last.
	 */
	private CityViewHolder holder=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_city);
		
		inflater=this.getLayoutInflater();
		
		TextView headerText=(TextView)findViewById(R.id.layout_header_text);
		LinearLayout backbtn=(LinearLayout)this
				.findViewById(R.id.layout_header_back);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FamilyCityActivity.this.finish();
			}
		});
		headerText.setText("选择城市");
		
		// With no extra this is null, and no row shows as checked, because equals is called on the
		// array element with null as its argument and returns false.
		selectedCity=this.getIntent().getStringExtra("city");
		
		cityListView=(ListView)findViewById(R.id.family_city_listview);
		cityListView.setAdapter(new CityListAdapter());
	}
	public class CityListAdapter extends BaseAdapter{
		
		@Override
		public int getCount() {
			return cities.length;
		}

		@Override
		public Object getItem(int position) {
			return cities[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
				// A recycled row carries its holder as its tag, so the view lookups run only once
				// per inflated row.
				if(convertView==null)
				{
					holder=new CityViewHolder();
					convertView=inflater.inflate(R.layout.layout_family_name_item, parent, false);
					holder.nameText=(TextView)convertView.findViewById(R.id.family_name_text);
					holder.image=(ImageView)convertView.findViewById(R.id.family_name_img);
					holder.itemLayout=(LinearLayout)convertView.findViewById(R.id.family_name_item_layout);
					convertView.setTag(holder);
				}else{
					holder=(CityViewHolder)convertView.getTag();
				}
				holder.nameText.setText(cities[position]);
				// The mark is set again on every bind because a recycled row may still show the
				// previous row's mark.
				if(cities[position].equals(selectedCity)){
					holder.image.setImageResource(R.drawable.game_listitem_check2);
				}else{
					holder.image.setImageResource(R.drawable.game_listitem_check1);
				}
				// The listener is replaced on each bind so that the captured position matches the
				// row's current content.
				holder.itemLayout.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						holder.image.setImageResource(R.drawable.game_listitem_check2);
						Intent intent=new Intent();
						intent.putExtra("CITY", cities[position]);
						// setResult must come before finish for the caller to receive the intent.
						FamilyCityActivity.this.setResult(RESULT_OK, intent);
						FamilyCityActivity.this.finish();
					}
				});
				return convertView;
			}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
        // Only a press start triggers the keyboard check, and it is then handed to the normal
        // Activity dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                /*隐藏键盘*/
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            /*必不可少，否则所有的组件都不会有TouchEvent了*/
            handled = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go to the window's views first and fall back to onTouchEvent only when
            // no view consumed them.
            handled = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
        }				
        return handled;
        
	}
	
	/**
	 * Groups one row's child views so that they can be stored as the row's tag.
	 */
	private class CityViewHolder{
		TextView nameText;
		ImageView image;
		LinearLayout itemLayout;
	}
}
