/*
 * Shows five full-screen guide images in a ViewPager, each page a prebuilt view kept in pageViews
 * and attached or detached by the adapter. Tapping the last page closes the guide. If the
 * launching intent carries welcome=true, it first records that the first run is over and opens
 * MainActivity.
 */
package com.calnolor.wirelesscityahyd.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.calnolor.wirelesscityahyd.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager viewPager;
	/**
	 * Holds the five page views for the whole activity lifetime; the adapter reuses these
	 * instances and never inflates new ones.
	 */
	private List<View> pageViews = new ArrayList<View>();
	private PagerAdapter pagerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both the title bar and the status bar are hidden; requestWindowFeature has to come
		// before setContentView.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.guide);
		initViews();
		addListeners();
	}

	private void addListeners() {
		viewPager.addOnPageChangeListener(this);
	}

	private void initViews() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		LayoutInflater inflater = getLayoutInflater();
		View pageViewa = inflater.inflate(R.layout.guide_item1, null);
		View pageViewb = inflater.inflate(R.layout.guide_item2, null);
		View pageViewc = inflater.inflate(R.layout.guide_item3, null);
		View pageViewd = inflater.inflate(R.layout.guide_item4, null);
		View pageViewe = inflater.inflate(R.layout.guide_item5, null);
        // 引导图片资源
        ImageView guide_itema = (ImageView) pageViewa.findViewById(R.id.guide_itema);
        guide_itema.setImageResource(R.drawable.guidea);
        ImageView guide_itemb = (ImageView) pageViewb.findViewById(R.id.guide_itemb);
        guide_itemb.setImageResource(R.drawable.guideb);
        ImageView guide_itemc = (ImageView) pageViewc.findViewById(R.id.guide_itemc);
        guide_itemc.setImageResource(R.drawable.guidec);
        ImageView guide_itemd = (ImageView) pageViewd.findViewById(R.id.guide_itemd);
        guide_itemd.setImageResource(R.drawable.guided);
        ImageView guide_iteme = (ImageView) pageViewe.findViewById(R.id.guide_iteme);
        guide_iteme.setImageResource(R.drawable.guidee);
		pageViews.add(pageViewa);
		pageViews.add(pageViewb);
		pageViews.add(pageViewc);
		pageViews.add(pageViewd);
		pageViews.add(pageViewe);

		// 创建适配器
		pagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				// The page count comes from the list, so adding a view to pageViews adds a page.
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Identity comparison works because instantiateItem returns the page view itself
				// as the key object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				View pageView = pageViews.get(position);
				// The click listener is set again each time a page is instantiated; only the page
				// at index 4 acts on it.
				pageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Index 4 is the fifth and last page, so inserting or removing a guide
						// page changes which page ends the guide.
						if (position == 4) {
							// Without the welcome extra, tapping the last page just finishes and
							// returns to the previous screen, leaving the preference as it was.
							if (getIntent().getBooleanExtra("welcome", false)) {
					            SharedPreferences preferences = getSharedPreferences("is_first_in", MODE_PRIVATE);
					            SharedPreferences.Editor editor = preferences.edit();
					            editor.putBoolean("isFirstIn", false);
					            // commit writes the flag synchronously, so it is on disk before
					            // MainActivity starts.
					            editor.commit();

								Intent intent = new Intent(GuideActivity.this, MainActivity.class);
								startActivity(intent);
							}
							finish();
						}
					}
				});
				container.addView(pageView);
				return pageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The view is taken from the list by position rather than from the object
				// argument; the two refer to the same view.
				container.removeView(pageViews.get(position));
			}
		};
		// 绑定适配器
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
}
