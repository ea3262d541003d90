/*
 * Lets the user pick a family label from four presets or type a custom one, and returns it to the
 * caller under the "FAMILY_NAME" extra. The incoming "FAMILY_NAME" extra seeds familyName, which
 * the adapter compares against each preset to draw the checked mark. Tapping a preset returns it
 * at once. Focusing the custom field clears familyName, redraws the list so no preset stays
 * checked, and checks the separate "other" image. The save button returns the typed text while the
 * field has focus, refusing empty text with a toast, and otherwise returns whatever familyName
 * currently holds.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;

public class FamilyNameActivity extends BaseActivity {
	private EditText otherEdit;
	private ListView familyListView;
	private Button saveButton;
	private LayoutInflater inflater;
	private NameListAdapter adapter;
	/**
	 * Shared by the adapter, the focus listener and the save button. It is the single record of
	 * which preset counts as selected.
	 */
	private String familyName="";
	private String[] familyNames={"我家","父母","房东","朋友"};
	private NameViewHolder holder=null;
	/**
	 * The check mark belonging to the custom-name field, which sits outside the list.
	 */
	private ImageView otherImage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_family_name);
		inflater=this.getLayoutInflater();
		
		TextView headerText=(TextView)findViewById(R.id.layout_header_text);
		LinearLayout backbtn=(LinearLayout)this.findViewById(R.id.layout_header_back);
		backbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FamilyNameActivity.this.finish();
			}
		});
		headerText.setText("家庭名称");
		
		otherImage=(ImageView)findViewById(R.id.family_name_other_img);
		// If the extra is missing this is null: no preset is checked, and saving without focusing
		// the field passes that null back.
		familyName=this.getIntent().getStringExtra("FAMILY_NAME");
		familyListView=(ListView)findViewById(R.id.family_name_listview);
		adapter=new NameListAdapter();
		familyListView.setAdapter(adapter);
		
		otherEdit=(EditText)findViewById(R.id.other_edit);
		// Acts only when the field gains focus. Losing focus neither restores familyName nor
		// unchecks otherImage.
		otherEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					// Setting this to "" makes every preset comparison in getView false.
					familyName="";
					// Rebinds the visible rows so that the cleared familyName removes any preset's
					// mark.
					adapter.notifyDataSetChanged();
					otherImage.setImageResource(R.drawable.game_listitem_check2);
				}
			}
		});
		
		saveButton=(Button)findViewById(R.id.save_button);
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// Focus, not content, picks the source. Text typed into the field is ignored if
				// focus has moved elsewhere.
				if(otherEdit.isFocused()){
					// Only an exactly empty string is rejected, so text made only of spaces is
					// accepted.
					if(otherEdit.getText().toString().equals("")){
						Toast.makeText(FamilyNameActivity.this, "家庭名称不能为空", Toast.LENGTH_SHORT).show();
						return;
					}
					intent.putExtra("FAMILY_NAME", otherEdit.getText().toString());
				}else{
					// After the field once had focus, this is "". For example, focus the field,
					// tap elsewhere, then save, and the caller gets "".
					intent.putExtra("FAMILY_NAME", familyName);
				}
				FamilyNameActivity.this.setResult(RESULT_OK, intent);
				FamilyNameActivity.this.finish();
			}
		});
	}
	public class NameListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return familyNames.length;
		}

		@Override
		public Object getItem(int position) {
			return familyNames[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled row reuses the holder stored in its tag instead of repeating the view
			// lookups.
			if(convertView==null)
			{
				holder=new NameViewHolder();
				convertView=inflater.inflate(R.layout.layout_family_name_item, parent, false);
				holder.nameText=(TextView)convertView.findViewById(R.id.family_name_text);
				holder.image=(ImageView)convertView.findViewById(R.id.family_name_img);
				holder.itemLayout=(LinearLayout)convertView.findViewById(R.id.family_name_item_layout);
				convertView.setTag(holder);
			}else{
				holder=(NameViewHolder)convertView.getTag();
			}
			holder.nameText.setText(familyNames[position]);
			// This is recomputed on every bind, which is what lets notifyDataSetChanged clear the
			// marks after familyName is emptied.
			if(familyNames[position].equals(familyName)){
				holder.image.setImageResource(R.drawable.game_listitem_check2);
			}else{
				holder.image.setImageResource(R.drawable.game_listitem_check1);
			}
			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					holder.image.setImageResource(R.drawable.game_listitem_check2);
					// Unchecks the custom-name mark so that only the tapped preset appears chosen
					// before the screen closes.
					otherImage.setImageResource(R.drawable.game_listitem_check1);
					Intent intent=new Intent();
					// Uses the same key the screen was started with, so the caller can read its
					// input and output the same way.
					intent.putExtra("FAMILY_NAME", familyNames[position]);
					FamilyNameActivity.this.setResult(RESULT_OK, intent);
					FamilyNameActivity.this.finish();
				}
			});
			return convertView;
		}
		
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
        // On a press start the keyboard check runs before normal dispatch. Other actions try the
        // window's views and fall back to onTouchEvent.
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
            handled = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
        }				
        return handled;
        
	}
	/**
	 * Holds one row's child views, stored as the row's tag for reuse.
	 */
	private class NameViewHolder{
		TextView nameText;
		ImageView image;
		LinearLayout itemLayout;
	}
}
