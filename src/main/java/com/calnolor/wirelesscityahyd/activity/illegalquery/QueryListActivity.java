/*
 * Shows one ViewPager page per car with dot indicators, and below them the record list for the car
 * on the current page. Both data sets arrive as JSON strings in intent extras: IllegalList holds
 * cars with licence and standby2, and detailJsarray holds per-licence entries with a tatal summary
 * and a detail array. showCars builds the pages and dots and jumps to the page from the index
 * extra. showDetails refills the shared records list on every page change and stores
 * selectedLicence. An item click uses that licence to find the matching detail entry and passes
 * the clicked record's fields to QueryDetailActivity.
 */
package com.calnolor.wirelesscityahyd.activity.illegalquery;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.ViewPagerAdapter;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryListActivity extends Activity {
	/**
	 * 返回按钮
	 */
	private RelativeLayout backLayout;
	// 列表显示界面
	private ListView listView;
	// 适配器
	private GenericListAdapter<JSONObject> adapter;
	// viewpager,滑动显示ViewPager
	private ViewPager viewPager;
	// viewpager的适配器
	private ViewPagerAdapter viewPagerAdapter;
	// 界面list
	private List<View> pageViews;
	// 需要滑动的view
	private LinearLayout indicatorGroup;
	/**
	 * Backing list of the adapter. showDetails clears and refills this same instance and then
	 * calls notifyDataSetChanged, so it must never be replaced.
	 */
	private List<JSONObject> records = new ArrayList<JSONObject>();
	// 相关参数
	private ImageView[] indicators = null;
	private ImageView indicator = null;
	// 当前界面和上一个界面
	private int currentIndex = 0, lastIndex = 0;

	// 车辆列表
	private JSONArray carList;
	private JSONArray detailList;
	private String selectedLicence;
	private TextView noCarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegarquery_list);
		// Any failure while reading or parsing either extra falls back to two empty arrays, so the
		// screen still builds.
		try {
			String carListJsonString = getIntent()
					.getStringExtra("IllegalList");
			String Jsonstring = getIntent().getStringExtra("detailJsarray");
			carList = new JSONArray(carListJsonString);
			detailList = new JSONArray(Jsonstring);
		} catch (Exception e) {
			e.printStackTrace();
			carList = new JSONArray();
			detailList = new JSONArray();
		}
		// The order matters: the views, the adapter and pageViews must exist before loadData
		// builds the pages and fills records.
		initViews();
		loadData();

	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.back_login);
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.list);
		adapter = new GenericListAdapter<JSONObject>(this, records,
				R.layout.illegarquery_list_item) {
			@Override
			public void convert(CommonViewHolder holder, JSONObject item) {
				// optString returns an empty string for a missing key, so a missing field shows
				// only its prefix or suffix.
				holder.setText(R.id.time, item.optString("time"));
				holder.setText(R.id.point, item.optString("point") + "分");
				holder.setText(R.id.fine, item.optString("fine") + "元");
				holder.setText(R.id.address, "位置：" + item.optString("address"));
				if (item.optString("dealResult").equals("未处理")) {
					holder.setImageResource(R.id.dealResult, R.drawable.wclyztb);
				} else {
					holder.setImageResource(R.id.dealResult, R.drawable.yjfyzt);
				}
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				Intent intent = new Intent(QueryListActivity.this,
						QueryDetailActivity.class);
				// Finds the detail entry whose licence equals selectedLicence and uses the clicked
				// position as the index into its detail array. That is the same array showDetails
				// loaded into records.
				for (int j = 0; j < detailList.length(); j++) {
					if (detailList.optJSONObject(j).optString("licence")
							.equals(selectedLicence)) {
						intent.putExtra("licence", detailList.optJSONObject(j)
								.optString("licence"));
						intent.putExtra(
								"time",
								detailList.optJSONObject(j)
										.optJSONArray("detail")
										.optJSONObject(position).optString("time"));
						intent.putExtra(
								"point",
								detailList.optJSONObject(j)
										.optJSONArray("detail")
										.optJSONObject(position).optString("point"));
						intent.putExtra(
								"fine",
								detailList.optJSONObject(j)
										.optJSONArray("detail")
										.optJSONObject(position).optString("fine"));
						intent.putExtra(
								"address",
								detailList.optJSONObject(j)
										.optJSONArray("detail")
										.optJSONObject(position)
										.optString("address"));
						intent.putExtra(
								"reason",
								detailList.optJSONObject(j)
										.optJSONArray("detail")
										.optJSONObject(position).optString("reason"));
						intent.putExtra(
								"dealResult",
								detailList.optJSONObject(j)
										.optJSONArray("detail")
										.optJSONObject(position)
										.optString("dealResult"));
					}
				}
				// If no entry matches, the activity still starts, but with no extras.
				startActivity(intent);
			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewpager_mycar);
		indicatorGroup = (LinearLayout) findViewById(R.id.viewGroup_home);
		pageViews = new ArrayList<View>();
		noCarView = (TextView) findViewById(R.id.no_car);

	}

	private void loadData() {
		showCars(carList);
	}

	private void showCars(JSONArray carJsonArray) {
		// Builds one page per car, tagged with its index. The count, pointTotal and fineTatal text
		// comes from the tatal object of the detail entry with the same licence. A page with no
		// match keeps the layout's text, and exceptions for an entry are ignored.
		pageViews.clear();
		for (int i = 0; i < carJsonArray.length(); i++) {
			View view = LayoutInflater.from(this).inflate(
					R.layout.illegalquery_caritem, null);
			((TextView) view.findViewById(R.id.licence)).setText(carJsonArray
					.optJSONObject(i).optString("licence"));
			for (int j = 0; j < detailList.length(); j++) {
				try {
					if (detailList.optJSONObject(j).optString("licence")
							.equals(carJsonArray.optJSONObject(i).optString("licence"))) {
						((TextView) view.findViewById(R.id.count)).setText(detailList.optJSONObject(j).optJSONObject("tatal").optString("count")+"次");
						((TextView) view.findViewById(R.id.pointTotal)).setText(detailList.optJSONObject(j).optJSONObject("tatal").optString("pointTotal")+"分");
						((TextView) view.findViewById(R.id.fineTatal)).setText(detailList.optJSONObject(j).optJSONObject("tatal").optString("fineTatal")+"元");
					}
				} catch (Exception e) {
				}
			}

			view.setTag(Integer.valueOf(i));
			pageViews.add(view);
		}
		viewPagerAdapter = new ViewPagerAdapter(pageViews);
		viewPager.setAdapter(viewPagerAdapter);
		viewPager.setCurrentItem(0);
		// 绘制滑动的indicator
		indicatorGroup.removeAllViews();
		int pageCount = pageViews.size();
		indicators = new ImageView[pageCount];
		// Builds one dot per page. The first uses qhly and the rest use qhlwyh, and onPageSelected
		// moves qhly to the current page.
		for (int i = 0; i < pageCount; i++) {
			indicator = new ImageView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(3, 0, 3, 0);
			indicator.setLayoutParams(layoutParams);
			indicators[i] = indicator;
			if (i == 0) {
				indicators[i].setBackgroundResource(R.drawable.qhly);
			} else {
				indicators[i].setBackgroundResource(R.drawable.qhlwyh);
			}
			indicators[i].setVisibility(View.VISIBLE);
			indicatorGroup.addView(indicators[i]);
		}
		viewPager.addOnPageChangeListener(new PageChangeListener());
		viewPager.setScrollBarFadeDuration(500);
		// The index extra must hold a decimal integer that is a valid page and car index;
		// showDetails uses it directly.
		currentIndex = Integer.parseInt(getIntent().getStringExtra("index"));
		viewPager.setCurrentItem(currentIndex);
		showDetails();
	}

	/***
	 * 显示车辆记录
	 */
	private void showDetails() {
		// Requires currentIndex to be within carList, since optJSONObject would otherwise give
		// null here.
		String selected = carList.optJSONObject(currentIndex)
				.optString("licence");
		String status = carList.optJSONObject(currentIndex).optString(
				"standby2");
		Boolean shoudOrNo = false;
		// Every detail entry with the selected licence reloads records, so when licences repeat
		// the last match wins. An empty detail array shows noCarView instead of the list.
		for (int i = 0; i < detailList.length(); i++) {
			if (detailList.optJSONObject(i).optString("licence")
					.equals(selected)) {
				shoudOrNo=true;
				records.clear();
				Utility.addJSONArray2List(detailList.optJSONObject(i)
						.optJSONArray("detail"), records);
				if (records.size()==0) {
					noCarView.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					noCarView.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				selectedLicence = detailList.optJSONObject(i).optString(
						"licence");
			}

		}
		// A standby2 other than "valid" hides the list whatever was found and shows the expired
		// text. Otherwise only the text is set, and it appears only where noCarView was made
		// visible.
		if (!status.equals("valid")) {
			noCarView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			noCarView.setText("会员服务已过期");
		} else {
			noCarView.setText("暂无违章记录");
		}
		// With no matching detail entry, the list is emptied and the message is shown.
		if (!shoudOrNo) {
			records.clear();
			adapter.notifyDataSetChanged();
			noCarView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}

	/***
	 * 页卡切换效果
	 * 
	 *
	 */
	private final class PageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageSelected(int position) {
			// With fewer than nine pages the modulo leaves position unchanged; for example, page 3
			// stays 3.
			currentIndex = position % 9;
			// Exceptions from showDetails are ignored, so the indicator update below still runs.
			try {
				showDetails();
			} catch (Exception e) {
			}
			lastIndex = currentIndex;
			// Highlights the current dot; the loop then resets every other dot.
			indicators[currentIndex].setBackgroundResource(R.drawable.qhly);

			for (int i = 0; i < indicators.length; i++) {
				if (currentIndex == i) {
					continue;
				} else {
					indicators[i].setBackgroundResource(R.drawable.qhlwyh);
				}
			}
		}
	}
}
