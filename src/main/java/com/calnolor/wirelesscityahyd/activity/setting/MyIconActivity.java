/*
 * Lets the user pick an avatar from server-supplied categories and save it. The flow runs onCreate
 * → initViews → loadAvatar, which fetches the current avatar. Only when that returns retcode 0
 * does loadIconList run, which builds one grid section per category through addCategory. The
 * selection lives in selectedAvatar plus the single-element lists categoryTypes and
 * selectedPositions. Those two lists are handed to every IconGridAdapter, so a tap clears them and
 * refills them in place, and every grid redraws from the same state. saveAvatar sends
 * selectedAvatar with categoryTypes.get(0).
 */
package com.calnolor.wirelesscityahyd.activity.setting;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.IconGridAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FeedbackManager;
import com.calnolor.wirelesscityahyd.bean.UserIconInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 我的头像设置界面 
 *
 */
public class MyIconActivity extends BaseActivity 
{
	private SharedPreferences preferences;
	private String selectedAvatar = "";
	private IconGridAdapter iconAdapter;
	/**
	 * One adapter per category, in the order the sections were added. All of them are notified
	 * after each tap so the old highlight disappears.
	 */
	private ArrayList<IconGridAdapter> categoryAdapters;
	private List<UserIconInfo> iconInfos;
	/**
	 * Always exactly one element: the position of the selected icon within its category, or "-1"
	 * when nothing is selected.
	 */
	private ArrayList<String> selectedPositions;
	/**
	 * Always exactly one element: the type of the selected icon's category. It is compared with
	 * each category's type to decide which grid shows the selection.
	 */
	private ArrayList<String> categoryTypes;
	/**
	 * titleViews, moreTexts, moreIcons and expandStates are parallel lists with one entry per
	 * category, in the order addCategory was called. In expandStates, "0" means collapsed and "1"
	 * means expanded.
	 */
	private ArrayList<TextView> titleViews;
	private ArrayList<TextView> moreTexts;
	private ArrayList<ImageView> moreIcons;
	private ArrayList<String> expandStates;
	private LinearLayout container;
	/**
	 * Shared scratch value used by every section when it resizes its grid.
	 */
	private int gridHeight ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myicon_main);
		preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);
		initViews();
	}

	public void initViews() {
		LinearLayout backButon = (LinearLayout) findViewById(R.id.layout_header_back);
		backButon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView titleText = (TextView) findViewById(R.id.layout_header_text);
		titleText.setText("头像设置");
		TextView editText = (TextView) findViewById(R.id.tv_edit);
		editText.setText("保存");
		editText.setVisibility(View.VISIBLE);
		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveAvatar();
			}
		});

		selectedPositions = new ArrayList<String>();
		categoryTypes = new ArrayList<String>();
		categoryAdapters = new ArrayList<IconGridAdapter>();
		titleViews = new ArrayList<TextView>();
		moreTexts = new ArrayList<TextView>();
		moreIcons = new ArrayList<ImageView>();
		expandStates = new ArrayList<String>();
		// Seeds both selection lists so get(0) always works before any selection. "-1" matches no
		// real grid position.
		categoryTypes.add("");
		selectedPositions.add("-1");

		container = (LinearLayout) findViewById(R.id.myicon_add_layout);

		loadAvatar();
	}

	public void loadIconList() 
	{
		final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在加载...");
		if (!isFinishing())
		{
			dialog.show();
		}
		FeedbackManager.getInstance(this).getUserImages(new ApiCallback() {
			public void onSuccess(JSONObject retdata) {
				dialog.dismiss();
				AppUtils.Trace("获取用户头像列表" + retdata.toString());

				try	{
					if (retdata.optInt("result")== 0) 
					{						
						// Each element becomes one section. A null array throws and is caught
						// below, leaving no sections.
						JSONArray categoryArray = retdata.optJSONArray("userImageList");
						for(int i=0; i<categoryArray.length(); i++)
						{
							JSONObject category = categoryArray.optJSONObject(i);
							addCategory(category);
						}
					} 
					else
					{
						AppUtils.Trace("获取用户头像列表失败");
						Toast.makeText(MyIconActivity.this, retdata.optString("message"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int erroCode, String message) {
				dialog.dismiss();
			}

			@Override
			public void onError(String message) {
				dialog.dismiss();
			}
		});

	}

	/**
	 * Inflates one section for a category, fills its grid, and registers its views in the parallel
	 * lists. It restores the highlight when this category holds the saved avatar. The section is
	 * added to the container even if parsing fails partway.
	 */
	public void addCategory(final JSONObject category)
	{
		iconInfos =  new ArrayList<UserIconInfo>();
		View view = inflater.inflate(R.layout.layout_myicon_add, container, false);
		final TextView titleView = (TextView) view.findViewById(R.id.myicon_text);
		final GridView gridView = (GridView) view.findViewById(R.id.myicon_gridview);
		LinearLayout moreButon = (LinearLayout) view.findViewById(R.id.myicon_btn_layout);
		final TextView moreText = (TextView) view.findViewById(R.id.myicon_btn_text);
		final ImageView moreIcon = (ImageView) view.findViewById(R.id.myicon_btn_img);
		titleView.setText(category.optString("name"));
		titleViews.add(titleView);
		moreTexts.add(moreText);
		moreIcons.add(moreIcon);
		expandStates.add("0");
		try 
		{
			final JSONArray images = category.optJSONArray("images");
			Gson gson=new Gson();
			for(int j=0; j<images.length(); j++) 
			{
				iconInfos.add(gson.fromJson(images.get(j).toString(), UserIconInfo.class));
			}
			// Only the category whose type matches the saved avatar's is scanned. If no image URL
			// matches, the selection stays "-1". For example, a match at the third image sets
			// selectedPositions to ["2"].
			if(categoryTypes.get(0).equals(category.optString("type")))
			{
				for(int k=0; k<category.optJSONArray("images").length(); k++)
				{
					if(category.optJSONArray("images").optJSONObject(k).optString("ImgUrl").equals(selectedAvatar))
					{
						selectedPositions.clear();
						selectedPositions.add("" + k);
					}
				}
			}
			iconAdapter = new IconGridAdapter(images, selectedPositions, category.optString("type"), categoryTypes, this);
			gridView.setAdapter(iconAdapter);
			categoryAdapters.add(iconAdapter);
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
			{ 
	             @Override  
	             public void onItemClick(AdapterView<?> parent, View v, int position, long id)             
	             {  
	            	 // Rewrites the shared selection in place rather than replacing the lists,
	            	 // because every adapter holds references to them.
	            	 selectedAvatar = images.optJSONObject(position).optString("ImgUrl");
	            	 categoryTypes.clear();
	        	     categoryTypes.add(category.optString("type"));
	        	     selectedPositions.clear();
	        	     selectedPositions.add("" + position);
	        	     for(int i=0; i<categoryAdapters.size(); i++)
	        	     {
	        	    	 IconGridAdapter adapter = categoryAdapters.get(i);
	        	    	 adapter.notifyDataSetChanged();
	        	     }
	             }  
	        });
			
			// More than 4 images means the collapsed single row hides some, so the toggle is
			// shown.
			if(images.length() > 4)
			{
				moreButon.setVisibility(View.VISIBLE);
			} 
			else 
			{
				moreButon.setVisibility(View.GONE);
			}
			
			// Measures the first cell with unspecified size constraints and uses its height as one
			// row. Collapsed, the grid shows exactly one row.
			View listItem = iconAdapter.getView(0, null, gridView);
			listItem.measure(0, 0);  
			gridHeight = listItem.getMeasuredHeight();
			ViewGroup.LayoutParams gridParams = gridView.getLayoutParams();
			gridParams.height = gridHeight;
			gridView.setLayoutParams(gridParams);
			moreText.setText("更多");
			moreIcon.setImageResource(R.drawable.arrow_down);

			final View lItem = listItem;
			moreButon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Finds this section's index in the parallel lists by comparing title text.
					for(int i=0; i<titleViews.size(); i++)
					{
						TextView title = titleViews.get(i);
						if(title.getText().toString().equals(titleView.getText().toString())){
							if(expandStates.get(i).equals("0"))
							{
								moreTexts.get(i).setText("收起");
								moreIcons.get(i).setImageResource(R.drawable.arrow_up);
								// Expanded height is the number of rows of 4, rounded up. For
								// example, 10 images give 10 / 4 = 2 plus 1 = 3 rows, while 8
								// images give exactly 2 rows.
								if(images.length() % 4 != 0)
								{
									gridHeight = ((images.length() / 4) + 1) * lItem.getMeasuredHeight();
								}
								else
								{
									gridHeight = (images.length() / 4) * lItem.getMeasuredHeight();
								}
								expandStates.set(i, "1");
							}
							else
							{
								moreTexts.get(i).setText("更多");
								moreIcons.get(i).setImageResource(R.drawable.arrow_down);
								gridHeight = lItem.getMeasuredHeight();
								expandStates.set(i, "0");
							}

							ViewGroup.LayoutParams gridParams = gridView.getLayoutParams();
							gridParams.height = gridHeight;
							gridView.setLayoutParams(gridParams);
						}
					}
				}
			});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		container.addView(view);
	}
	
	public void loadAvatar()
	{
		FeedbackManager.getInstance(this).getAvatar(preferences.getString("username", ""),  new ApiCallback() {
			@Override
			public void onSuccess(JSONObject data) {
				AppUtils.Trace("获取用户头像"+ data.toString());
				try {
					// Only retcode 0 continues to loadIconList, so a failed avatar lookup leaves
					// the screen without grids. The failure callbacks do nothing.
					if(data.optInt("retcode")== 0) 
					{
						JSONArray retdata = data.optJSONArray("retdata");
						if(retdata != null && retdata.length()>0)
						{
							// The first entry's avatar URL and its remark become the starting
							// selection, with the remark serving as the category type.
							selectedAvatar = retdata.optJSONObject(0).optString("avatar");
							categoryTypes.clear();
							categoryTypes.add(retdata.optJSONObject(0).optString("remark"));
						}
						loadIconList();
					} 
					else
					{
						AppUtils.Trace("获取用户头像失败");
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorCode, String message) {
				
			}

			@Override
			public void onError(String message) {
			}
		});
	}
	
	public void saveAvatar()
	{
		// Nothing is sent until an avatar has been loaded or tapped.
		if(TextUtils.isEmpty(selectedAvatar))
		{
			Toast.makeText(this, "请先选择头像", Toast.LENGTH_SHORT).show();
		}
		else 
		{
			final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在保存头像...");
			if (!isFinishing()) 
			{
				dialog.show();
			}
			FeedbackManager.getInstance(this).putAvatar(selectedAvatar, categoryTypes.get(0),  new ApiCallback() 
			{
				@Override
				public void onSuccess(JSONObject data) {
					dialog.dismiss();
					AppUtils.Trace("保存用户头像"+ data.toString());
					try {
						// A sessioncode of "2" shows the session dialog instead of a toast.
						// Otherwise retmsg is shown whether the save worked or not.
						if("2".equals(data.optString("sessioncode"))) {
							final String message = data.optString("retmsg");
							AppUtils.getInstance().showSessionDialog(MyIconActivity.this, message);
						} else {
							if(data.optInt("retcode")== 0) 
							{
								Toast.makeText(MyIconActivity.this, data.optString("retmsg"), Toast.LENGTH_SHORT).show();

							} 
							else
							{
								AppUtils.Trace("保存用户头像失败");
								Toast.makeText(MyIconActivity.this, data.optString("retmsg"), Toast.LENGTH_SHORT).show();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(int errorCode, String message) {
					dialog.dismiss();
				}

				@Override
				public void onError(String message) {
					dialog.dismiss();
				}
			});
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// MainActivity.instance may be null, so this only pauses music when that activity exists.
		if(MainActivity.instance!=null){
			MainActivity.instance.pauseMusic();
		}
	}

}
