/*
 * Shows the user's backpack as four paged sections of owned items fetched from the server, and
 * lets the user apply one item. onCreate creates the loading dialog and the preferences handle,
 * then initViews binds the header and the four pagers, and loadBackpack requests the pack. The
 * success callback fills the four goods lists from the fz, dj, bj and fb arrays, then builds pages
 * for each non-empty list or hides that section's layout. Each build method slices its list into
 * grids of up to three items per pager page and adds indicator dots when there is more than one
 * page. Tapping an item whose isuse is "0" calls useItem with the id currently stored in
 * preferences. On success, useItem stores the new id, switches MainActivity to tab 1 and finishes.
 */
package com.calnolor.wirelesscityahyd.activity.growthSystem;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.GrowthBaseActivity;
import com.calnolor.wirelesscityahyd.adapter.BackpackGoodsAdapter;
import com.calnolor.wirelesscityahyd.adapter.BackpackFubenAdapter;
import com.calnolor.wirelesscityahyd.adapter.ViewPagerAdapter;
import com.calnolor.wirelesscityahyd.bean.GrowthShopBackpackGoodInfo;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GrowUpService;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.callback.OnSelectListener;
import com.calnolor.wirelesscityahyd.fragment.MyGridview;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrowthSystemShopBackpackActivity extends GrowthBaseActivity {

	/**
	 * Each of the four sections keeps the same set of fields: a pager, the page views it shows,
	 * the adapter over those views, and the LinearLayout that holds the page dots.
	 */
	private ViewPager fuzhuangPager;
	private List<View> fuzhuangPages;
	private ViewPagerAdapter fuzhuangPagerAdapter;
	private LinearLayout fuzhuangDotGroup;

	private ViewPager daojuPager;
	private List<View> daojuPages;
	private ViewPagerAdapter daojuPagerAdapter;
	private LinearLayout daojuDotGroup;

	private ViewPager beijingPager;
	private List<View> beijingPages;
	private ViewPagerAdapter beijingPagerAdapter;
	private LinearLayout beijingDotGroup;

	private ViewPager fubeiPager;
	private List<View> fubeiPages;
	private ViewPagerAdapter fubeiPagerAdapter;
	private LinearLayout fubeiDotGroup;

	/**
	 * Parsed backpack items per section. loadBackpack clears and refills them, and the build
	 * methods slice them into pages.
	 */
	private ArrayList<GrowthShopBackpackGoodInfo> fuzhuangGoods, daojuGoods,
			beijingGoods, fubeiGoods;

	/**
	 * Outer containers of the sections. loadBackpack hides one when its list comes back empty.
	 */
	private LinearLayout fuzhuangLayout, daojuLayout, beijingLayout,
			fubeiLayout;

	/**
	 * Shared by loadBackpack and useItem. onDestroy sets it to null, so every callback checks for
	 * null before dismissing it.
	 */
	private Dialog loadingDialog;

	/**
	 * Holds the currently applied item ids under "decorate", "prop" and "bgImage". The tap
	 * handlers read them to send as the old id, and useItem writes them after a successful use.
	 */
	private SharedPreferences preferences2;

	/**
	 * Starts empty and is replaced by the "showRight" extra, which can be null. Only the exact
	 * value "1" makes the shop icon visible.
	 */
	private String showRight = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growth_system_shop_backpack);
		// Must exist before loadBackpack runs, because loadBackpack and useItem call isShowing on
		// it without a null check.
		loadingDialog = DialogUtils.creatRequestDialog(this, "正在加载...");
		preferences2 = getSharedPreferences("HshConfigData", 0);
		// initViews must come first: it creates the goods lists and binds the layouts that the
		// loadBackpack callback fills or hides.
		initViews();
		loadBackpack();
	}

	public void initViews() {
		fuzhuangGoods = new ArrayList<GrowthShopBackpackGoodInfo>();
		daojuGoods = new ArrayList<GrowthShopBackpackGoodInfo>();
		beijingGoods = new ArrayList<GrowthShopBackpackGoodInfo>();
		fubeiGoods = new ArrayList<GrowthShopBackpackGoodInfo>();
		try {
			// getStringExtra returns null when the extra is absent, and "1".equals(null) is false,
			// so a missing extra hides the icon.
			showRight = getIntent().getStringExtra("showRight");
		} catch (Exception e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.layout_header_text)).setText("我的背包");
		((LinearLayout) findViewById(R.id.layout_header_back))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GrowthSystemShopBackpackActivity.this.finish();
					}
				});
		ImageView iv_share_img = (ImageView) findViewById(R.id.iv_share);
		iv_share_img.setImageResource(R.drawable.xxshop);
		if ("1".equals(showRight)) {
			iv_share_img.setVisibility(View.VISIBLE);
		} else {
			iv_share_img.setVisibility(View.GONE);
		}
		iv_share_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the shop screen with showRight "0" and finishes this one, so backing out
				// of the shop does not land here again.
				Intent intent = new Intent(GrowthSystemShopBackpackActivity.this, GrowthSystemShopMainNewActivity.class);
				intent.putExtra("showRight", "0");
				startActivity(intent);
				finish();
			}
		});

		fuzhuangLayout = (LinearLayout) findViewById(R.id.growth_system_shop_fuzhuang_layout);
		daojuLayout = (LinearLayout) findViewById(R.id.growth_system_shop_daoju_layout);
		beijingLayout = (LinearLayout) findViewById(R.id.growth_system_shop_beijing_layout);
		fubeiLayout = (LinearLayout) findViewById(R.id.growth_system_shop_fubei_layout);

		fuzhuangPager = (ViewPager) findViewById(R.id.growth_system_shop_fuzhuang_viewpager);
		daojuPager = (ViewPager) findViewById(R.id.growth_system_shop_daoju_viewpager);
		beijingPager = (ViewPager) findViewById(R.id.growth_system_shop_beijing_viewpager);
		fubeiPager = (ViewPager) findViewById(R.id.growth_system_shop_fubei_viewpager);

		fuzhuangDotGroup = (LinearLayout) findViewById(R.id.growth_system_shop_fuzhuang_viewgroup);
		daojuDotGroup = (LinearLayout) findViewById(R.id.growth_system_shop_daoju_viewgroup);
		beijingDotGroup = (LinearLayout) findViewById(R.id.growth_system_shop_beijing_viewgroup);
		fubeiDotGroup = (LinearLayout) findViewById(R.id.growth_system_shop_fubei_viewgroup);

		// Reports a visit to this screen. All three callbacks are empty, so the outcome never
		// changes what is shown.
		UserApi.getInstance(this).reportClient("背包", "",
				new ApiCallback() {
					@Override
					public void onSuccess(JSONObject response) {

					}

					@Override
					public void onFail(int errorCode, String errorMessage) {
					}

					@Override
					public void onError(String errorMessage) {

					}
				});
	}

	/**
	 * Splits fuzhuangGoods into pages of three, each page a grid with its own adapter and tap
	 * handler. Installs the pages in fuzhuangPager at page 0 and draws one dot per page. It is
	 * only called with a non-empty list.
	 */
	public void buildFuzhuangPages() {
		fuzhuangPages = new ArrayList<View>();
		// Adds one extra page for a remainder. For example, 7 items give 7 / 3 + 1 = 3 pages, and
		// 6 items give 6 / 3 + 0 = 2 pages.
		int count = fuzhuangGoods.size() % 3 > 0 ? 1 : fuzhuangGoods.size()
				% 3 == 0 ? 0 : -1;
		for (int i = 0; i < fuzhuangGoods.size() / 3 + count; i++) {
			final ArrayList<GrowthShopBackpackGoodInfo> pageGoods = new ArrayList<GrowthShopBackpackGoodInfo>();
			// The last page takes everything from i * 3 to the end, so it holds one to three
			// items. With 7 items, page 2 holds only index 6, while pages 0 and 1 take indexes 0–2
			// and 3–5.
			if (i == fuzhuangGoods.size() / 3 + count - 1) {
				for (int j = i * 3; j < fuzhuangGoods.size(); j++) {
					pageGoods.add(fuzhuangGoods.get(j));
				}
			} else {
				for (int j = 0; j < 3; j++) {
					pageGoods.add(fuzhuangGoods.get(i * 3 + j));
				}
			}
			// Each page inflates its own copy of the grid layout with no parent, so every page has
			// a separate MyGridview.
			View page = LayoutInflater.from(this).inflate(
					R.layout.layout_growth_shop_liuliang_gridview, null);
			MyGridview gridView = (MyGridview) page
					.findViewById(R.id.gridview_id);
			BackpackGoodsAdapter adapter = new BackpackGoodsAdapter(pageGoods,
					this);
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// pageGoods is captured per page, so position indexes this page's three-item slice,
			// not the whole list.
			adapter.setListener(new OnSelectListener() {
				@Override
				public void onChanged(int position) {
					// Only items whose isuse is "0" are sent to useItem; taps on other items do
					// nothing. The "decorate" id stored in preferences is passed as the id being
					// replaced, or empty when none is stored.
					if (pageGoods.get(position).getIsuse().equals("0")) {
						String goodsId = preferences2.getString("decorate", "");
						useItem(pageGoods.get(position).getGoods_id(), goodsId,
								pageGoods.get(position).getGoods_type());
					}
				}
			});
			fuzhuangPages.add(page);
		}
		fuzhuangPagerAdapter = new ViewPagerAdapter(fuzhuangPages);
		fuzhuangPager.setAdapter(fuzhuangPagerAdapter);
		fuzhuangPager.setCurrentItem(0);
		// Clearing first keeps dots from an earlier build from piling up.
		fuzhuangDotGroup.removeAllViews();
		int pageCount = fuzhuangPages.size();
		// A single page gets no dots, and its dot group is hidden instead.
		if (pageCount > 1) {
			fuzhuangDots = new ImageView[pageCount];
			for (int i = 0; i < pageCount; i++) {
				fuzhuangDot = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(3, 0, 3, 0);
				fuzhuangDot.setLayoutParams(lp);
				fuzhuangDots[i] = fuzhuangDot;
				// The first dot starts highlighted to match setCurrentItem(0) above.
				if (i == 0) {
					fuzhuangDots[i].setBackgroundResource(R.drawable.circle1);// 设置默认显示为第一张
				} else {
					fuzhuangDots[i].setBackgroundResource(R.drawable.circle2);
				}
				fuzhuangDots[i].setVisibility(View.VISIBLE);
				fuzhuangDotGroup.addView(fuzhuangDots[i]);
			}
			// Registered only after fuzhuangDots has been filled, because the listener indexes
			// that array on every page change.
			fuzhuangPager
					.addOnPageChangeListener(new FuzhuangPageChangeListener());
		} else {
			fuzhuangDotGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Dot state for the fuzhuang pager. fuzhuangIndex is overwritten on the first page selection,
	 * and fuzhuangDot only holds the dot being set up while the array keeps them all.
	 */
	private int fuzhuangIndex = 1;
	private ImageView[] fuzhuangDots = null;
	private ImageView fuzhuangDot = null;

	/**
	 * Only onPageSelected does work: it moves the circle1 highlight to the selected page's dot.
	 */
	private final class FuzhuangPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int index, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			int length = fuzhuangDots.length;
			// The dot count equals the page count, so index is already below length and the modulo
			// leaves it unchanged. With 3 pages, selecting page 2 highlights dot 2 and resets dots
			// 0 and 1 to circle2.
			fuzhuangIndex = index % length;
			fuzhuangDots[fuzhuangIndex].setBackgroundResource(R.drawable.circle1);
			for (int i = 0; i < length; i++) {
				if (fuzhuangIndex != i) {
					fuzhuangDots[i].setBackgroundResource(R.drawable.circle2);
				}
			}
		}
	}

	/**
	 * Same slicing, grid and dot handling as buildFuzhuangPages, applied to daojuGoods. Tapping an
	 * item passes the "prop" preference as the old id.
	 */
	public void buildDaojuPages() {
		daojuPages = new ArrayList<View>();
		
		// With 4 items, 4 % 3 = 1 gives count 1, so there are 1 + 1 = 2 pages: three items, then
		// one.
		int count = (daojuGoods.size() % 3 > 0 ? 1 : (daojuGoods.size() % 3 == 0 ? 0 : -1));
		
		for (int i = 0; i < daojuGoods.size() / 3 + count; i++) {
			final ArrayList<GrowthShopBackpackGoodInfo> pageGoods = new ArrayList<GrowthShopBackpackGoodInfo>();
			if (i == daojuGoods.size() / 3 + count - 1) {
				for (int j = i * 3; j < daojuGoods.size(); j++) {
					pageGoods.add(daojuGoods.get(j));
				}
			} else {
				for (int j = 0; j < 3; j++) {
					pageGoods.add(daojuGoods.get(i * 3 + j));
				}
			}
			View page = LayoutInflater.from(this).inflate(
					R.layout.layout_growth_shop_liuliang_gridview, null);
			MyGridview gridView = (MyGridview) page
					.findViewById(R.id.gridview_id);
			BackpackGoodsAdapter adapter = new BackpackGoodsAdapter(pageGoods,
					this);
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			adapter.setListener(new OnSelectListener() {
				@Override
				public void onChanged(int position) {
					if (pageGoods.get(position).getIsuse().equals("0")) {
						String goodsId = preferences2.getString("prop", "");
						useItem(pageGoods.get(position).getGoods_id(), goodsId,
								pageGoods.get(position).getGoods_type());
					}
				}
			});
			daojuPages.add(page);
		}
		daojuPagerAdapter = new ViewPagerAdapter(daojuPages);
		daojuPager.setAdapter(daojuPagerAdapter);
		daojuPager.setCurrentItem(0);
		// Clearing first means rebuilding the section replaces its dots rather than adding to
		// them.
		daojuDotGroup.removeAllViews();
		int pageCount = daojuPages.size();
		if (pageCount > 1) {
			daojuDots = new ImageView[pageCount];
			for (int i = 0; i < pageCount; i++) {
				daojuDot = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(3, 0, 3, 0);
				daojuDot.setLayoutParams(lp);
				daojuDots[i] = daojuDot;
				if (i == 0) {
					daojuDots[i].setBackgroundResource(R.drawable.circle1);// 设置默认显示为第一张
				} else {
					daojuDots[i].setBackgroundResource(R.drawable.circle2);
				}
				daojuDots[i].setVisibility(View.VISIBLE);
				daojuDotGroup.addView(daojuDots[i]);
			}
			daojuPager
					.addOnPageChangeListener(new DaojuPageChangeListener());
		} else {
			daojuDotGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Dot state for the daoju pager, read by DaojuPageChangeListener.
	 */
	private int daojuIndex = 1;
	private ImageView[] daojuDots = null;
	private ImageView daojuDot = null;

	private final class DaojuPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int index, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			int length = daojuDots.length;
			// With 2 pages, selecting page 1 gives 1 % 2 = 1, so dot 1 is highlighted and dot 0 is
			// reset.
			daojuIndex = index % length;
			daojuDots[daojuIndex].setBackgroundResource(R.drawable.circle1);
			for (int i = 0; i < length; i++) {
				if (daojuIndex != i) {
					daojuDots[i].setBackgroundResource(R.drawable.circle2);
				}
			}
		}
	}

	/**
	 * Same slicing, grid and dot handling, applied to beijingGoods. Tapping an item passes the
	 * "bgImage" preference as the old id.
	 */
	public void buildBeijingPages() {
		beijingPages = new ArrayList<View>();

		int count = (beijingGoods.size() % 3 > 0 ? 1 : (beijingGoods.size() % 3 == 0 ? 0 : -1));
		
		for (int i = 0; i < beijingGoods.size() / 3 + count; i++) {
			final ArrayList<GrowthShopBackpackGoodInfo> pageGoods = new ArrayList<GrowthShopBackpackGoodInfo>();
			if (i == beijingGoods.size() / 3 + count - 1) {
				for (int j = i * 3; j < beijingGoods.size(); j++) {
					pageGoods.add(beijingGoods.get(j));
				}
			} else {
				for (int j = 0; j < 3; j++) {
					pageGoods.add(beijingGoods.get(i * 3 + j));
				}
			}
			View page = LayoutInflater.from(this).inflate(
					R.layout.layout_growth_shop_liuliang_gridview, null);
			MyGridview gridView = (MyGridview) page
					.findViewById(R.id.gridview_id);
			BackpackGoodsAdapter adapter = new BackpackGoodsAdapter(pageGoods,
					this);
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			adapter.setListener(new OnSelectListener() {
				@Override
				public void onChanged(int position) {
					if (pageGoods.get(position).getIsuse().equals("0")) {
						// Reads the same key that useItem writes for item type "5".
						String goodsId = preferences2.getString("bgImage", "");
						useItem(pageGoods.get(position).getGoods_id(), goodsId,
								pageGoods.get(position).getGoods_type());
					}
				}
			});
			beijingPages.add(page);
		}
		beijingPagerAdapter = new ViewPagerAdapter(beijingPages);
		beijingPager.setAdapter(beijingPagerAdapter);
		beijingPager.setCurrentItem(0);
		beijingDotGroup.removeAllViews();
		int pageCount = beijingPages.size();
		if (pageCount > 1) {
			beijingDots = new ImageView[pageCount];
			for (int i = 0; i < pageCount; i++) {
				// dot is a field that buildFubeiPages also uses. It only holds the dot currently
				// being set up, while beijingDots keeps every dot.
				dot = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(3, 0, 3, 0);
				dot.setLayoutParams(lp);
				beijingDots[i] = dot;
				if (i == 0) {
					beijingDots[i].setBackgroundResource(R.drawable.circle1);
				} else {
					beijingDots[i]
							.setBackgroundResource(R.drawable.circle2);
				}
				beijingDots[i].setVisibility(View.VISIBLE);
				beijingDotGroup.addView(beijingDots[i]);
			}
			beijingPager
					.addOnPageChangeListener(new BeijingPageChangeListener());
		} else {
			beijingDotGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Dot state for the beijing pager, read by BeijingPageChangeListener.
	 */
	private int beijingIndex = 1;
	private ImageView[] beijingDots = null;
	private ImageView dot = null;

	private final class BeijingPageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int index, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			int length = beijingDots.length;
			beijingIndex = index % length;
			beijingDots[beijingIndex].setBackgroundResource(R.drawable.circle1);
			for (int i = 0; i < length; i++) {
				if (beijingIndex != i) {
					beijingDots[i].setBackgroundResource(R.drawable.circle2);
				}
			}
		}
	}

	/**
	 * Same paging and dot handling, applied to fubeiGoods. These grids use BackpackFubenAdapter
	 * instead of BackpackGoodsAdapter, and tapping an item passes the "bgImage" preference as the
	 * old id.
	 */
	public void buildFubeiPages() {
		fubeiPages = new ArrayList<View>();
		int count = (fubeiGoods.size() % 3 > 0 ? 1 : (fubeiGoods.size() % 3 == 0 ? 0 : -1));
		for (int i = 0; i < fubeiGoods.size() / 3 + count; i++) {
			final ArrayList<GrowthShopBackpackGoodInfo> pageGoods = new ArrayList<GrowthShopBackpackGoodInfo>();
			if (i == fubeiGoods.size() / 3 + count - 1) {
				for (int j = i * 3; j < fubeiGoods.size(); j++) {
					pageGoods.add(fubeiGoods.get(j));
				}
			} else {
				for (int j = 0; j < 3; j++) {
					pageGoods.add(fubeiGoods.get(i * 3 + j));
				}
			}
			View page = LayoutInflater.from(this).inflate(
					R.layout.layout_growth_shop_liuliang_gridview, null);
			MyGridview gridView = (MyGridview) page
					.findViewById(R.id.gridview_id);
			// The only section whose grid uses BackpackFubenAdapter. It gets the same pageGoods
			// slice and the same listener shape as the others.
			BackpackFubenAdapter adapter = new BackpackFubenAdapter(pageGoods,
					this);
			gridView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			adapter.setListener(new OnSelectListener() {
				@Override
				public void onChanged(int position) {
					if (pageGoods.get(position).getIsuse().equals("0")) {
						String goodsId = preferences2.getString("bgImage", "");
						useItem(pageGoods.get(position).getGoods_id(), goodsId,
								pageGoods.get(position).getGoods_type());
					}
				}
			});
			fubeiPages.add(page);
		}
		fubeiPagerAdapter = new ViewPagerAdapter(fubeiPages);
		fubeiPager.setAdapter(fubeiPagerAdapter);
		fubeiPager.setCurrentItem(0);
		fubeiDotGroup.removeAllViews();
		int pageCount = fubeiPages.size();
		if (pageCount > 1) {
			fubeiDots = new ImageView[pageCount];
			for (int i = 0; i < pageCount; i++) {
				dot = new ImageView(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(3, 0, 3, 0);
				dot.setLayoutParams(lp);
				fubeiDots[i] = dot;
				if (i == 0) {
					fubeiDots[i].setBackgroundResource(R.drawable.circle1);
				} else {
					fubeiDots[i].setBackgroundResource(R.drawable.circle2);
				}
				fubeiDots[i].setVisibility(View.VISIBLE);
				fubeiDotGroup.addView(fubeiDots[i]);
			}
			fubeiPager.addOnPageChangeListener(new FubeiPageChangeListener());
		} else {
			fubeiDotGroup.setVisibility(View.GONE);
		}
	}

	/**
	 * Dot state for the fubei pager. The dot being set up goes through the shared dot field
	 * declared with the beijing state.
	 */
	private int fubeiIndex = 1;
	private ImageView[] fubeiDots = null;

	private final class FubeiPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int index) {
		}

		@Override
		public void onPageScrolled(int index, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			int length = fubeiDots.length;
			fubeiIndex = index % length;
			fubeiDots[fubeiIndex].setBackgroundResource(R.drawable.circle1);
			for (int i = 0; i < length; i++) {
				if (fubeiIndex != i) {
					fubeiDots[i].setBackgroundResource(R.drawable.circle2);
				}
			}
		}
	}

	/**
	 * Shows the loading dialog, requests the user's pack and rebuilds all four sections from the
	 * response. It can run again, because each list is cleared and each section's dots are
	 * rebuilt.
	 */
	public void loadBackpack() {
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		GrowUpService.getInstance(this).showUserShopPack(new ApiCallback() {
			@Override
			public void onSuccess(JSONObject response) {
				// Dismissed before parsing, so the dialog closes whatever the retcode is or
				// whatever parsing throws.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				try {
					AppUtils.Trace("我的背包" + response.toString());
					// retcode 0 means the pack came back. Any other value shows retmsg as a toast
					// and leaves the sections as they were.
					if (response.optInt("retcode") == 0) {
						Gson gson = new Gson();
						JSONArray fz = response.optJSONArray("fz");
						JSONArray dj = response.optJSONArray("dj");
						JSONArray bj = response.optJSONArray("bj");
						JSONArray fb = response.optJSONArray("fb");

						// Cleared so a repeated load replaces the earlier items instead of
						// appending to them.
						fuzhuangGoods.clear();
						daojuGoods.clear();
						beijingGoods.clear();
						fubeiGoods.clear();

						for (int i = 0; i < fz.length(); i++) {
							// Each array element is turned back into JSON text and parsed by Gson
							// into one GrowthShopBackpackGoodInfo.
							fuzhuangGoods.add(gson.fromJson(fz.get(i)
									.toString(),
									GrowthShopBackpackGoodInfo.class));
						}
						// A non-empty list builds its pages, and an empty one hides the whole
						// section layout. Sections are handled in the order fz, dj, bj, fb.
						if (fuzhuangGoods != null && fuzhuangGoods.size() > 0) {
							buildFuzhuangPages();
						} else {
							fuzhuangLayout.setVisibility(View.GONE);
						}

						for (int i = 0; i < dj.length(); i++) {
							daojuGoods.add(gson.fromJson(dj.get(i).toString(),
									GrowthShopBackpackGoodInfo.class));
						}
						if (daojuGoods != null && daojuGoods.size() > 0) {
							buildDaojuPages();
						} else {
							daojuLayout.setVisibility(View.GONE);
						}

						for (int i = 0; i < bj.length(); i++) {
							beijingGoods.add(gson.fromJson(bj.get(i).toString(),
									GrowthShopBackpackGoodInfo.class));
						}
						if (beijingGoods != null && beijingGoods.size() > 0) {
							buildBeijingPages();
						} else {
							beijingLayout.setVisibility(View.GONE);
						}

						for (int i = 0; i < fb.length(); i++) {
							fubeiGoods.add(gson.fromJson(fb.get(i).toString(),
									GrowthShopBackpackGoodInfo.class));
						}

						if (fubeiGoods != null && fubeiGoods.size() > 0) {
							buildFubeiPages();
						} else {
							fubeiLayout.setVisibility(View.GONE);
						}
					} else {
						AppUtils.Trace("我的背包获取失败");
						Toast.makeText(GrowthSystemShopBackpackActivity.this,
								response.optString("retmsg"), Toast.LENGTH_SHORT)
								.show();
					}
				} catch (Exception e) {
					// An exception here stops the remaining sections from being processed; it is
					// only printed.
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorCode, String errorMessage) {
				// Failures and errors only close the dialog; no message is shown.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onError(String errorMessage) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Asks the server to apply item id of type itemType in place of oldid. On success it records
	 * id locally, switches MainActivity to tab 1 and closes this screen. On a non-zero retcode it
	 * stays open and shows retmsg.
	 */
	public void useItem(final String id, String oldid, final String itemType) {
		if (!loadingDialog.isShowing()) {
			loadingDialog.show();
		}
		// Both an empty preference and the literal text "null" are sent as an empty old id.
		if (TextUtils.isEmpty(oldid) || oldid.equals("null")) {
			oldid = "";
		}
		String oldId = oldid;
		GrowUpService.getInstance(this).immediateUse(id, oldId, itemType,
				new ApiCallback() {
					@Override
					public void onSuccess(JSONObject response) {
						try {
							AppUtils.Trace("立即使用背包物品" + response.toString());
							// Preferences change only after the server accepts, so a rejected use
							// keeps the previously stored id.
							if (response.optInt("retcode") == 0) {
								SharedPreferences.Editor editor = preferences2.edit();
								// Type "3" is stored under "decorate", "4" under "prop" and "5"
								// under "bgImage", the same keys the tap handlers read back. Any
								// other type commits with no change.
								if (itemType.equals("3")) {
									editor.putString("decorate", id);
								} else if (itemType.equals("4")) {
									editor.putString("prop", id);
								} else if (itemType.equals("5")) {
									editor.putString("bgImage", id);
								}
								// commit writes synchronously, so the new id is saved before this
								// activity finishes.
								editor.commit();
								// MainActivity.instance is checked for null, and tab 1 is selected
								// only when it is set.
								if (MainActivity.instance != null) {
									MainActivity.instance.selectTab(1);
								}
								// The dialog is left showing on this path; onDestroy dismisses it
								// as the activity closes.
								GrowthSystemShopBackpackActivity.this.finish();
							} else {
								if (loadingDialog != null
										&& loadingDialog.isShowing()) {
									loadingDialog.dismiss();
								}
								Toast.makeText(
										GrowthSystemShopBackpackActivity.this,
										response.optString("retmsg"),
										Toast.LENGTH_SHORT).show();
								AppUtils.Trace("立即使用背包物品失败");
							}
						} catch (Exception e) {
							// A parse or handling error closes the dialog and prints the
							// exception, leaving this screen open.
							if (loadingDialog != null
									&& loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errorCode, String errorMessage) {
						// Failures and errors only close the dialog, and the stored ids stay
						// unchanged.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}

					@Override
					public void onError(String errorMessage) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog and nulls it so later callbacks, which all check for null, skip it.
		// Any exception from dismissing is only printed, so super.onDestroy still runs.
		try {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

}
