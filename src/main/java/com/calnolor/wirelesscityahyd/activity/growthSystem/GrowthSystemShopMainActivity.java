/*
 * Runs an exchange shop screen whose goods are fetched by type code and shown as swipeable pages
 * of grids with a row of dots under each pager. onCreate reads the user type from shared
 * preferences and hands off to initViews, which wires the header, the tab switching and the
 * startup requests. requestGoods fetches one type through GrowUpService, parses the first retdata
 * entry's list into one of four goods lists and calls the matching setup method. Each setup method
 * splits its list into pages (3 goods, or 6 for type "5"), installs a new ViewPagerAdapter and
 * builds dots, and its page-change listener keeps one dot highlighted. The loaded flags make types
 * "1" and "5" load only on first tab selection, and dialogShowing lets only one loading dialog
 * show at a time.
 */
package com.calnolor.wirelesscityahyd.activity.growthSystem;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.GrowthBaseActivity;
import com.calnolor.wirelesscityahyd.adapter.ViewPagerAdapter;
import com.calnolor.wirelesscityahyd.adapter.GrowthShopGoodAdapter;
import com.calnolor.wirelesscityahyd.adapter.GrowthShopGoodsAdapter;
import com.calnolor.wirelesscityahyd.bean.GrowthShopGoodInfo;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GrowUpService;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.fragment.MyGridview;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one pager, dot row, adapter, goods list and page-change listener per goods category; the
 * tab listener switches among three scroll views, and daojuPager has no case of its own in that
 * switch.
 */
public class GrowthSystemShopMainActivity extends GrowthBaseActivity {

	private RadioGroup tabGroup;

	private RadioButton tongxinTab;
	private RadioButton zhuangshiTab;
	private RadioButton beijingTab;

	private ScrollView tongxinScroll;
	private ScrollView zhuangshiScroll;
	private ScrollView beijingScroll;

	private ViewPager tongxinPager;
	private ViewPager zhuangshiPager;
	private ViewPager daojuPager;
	private ViewPager beijingPager;
	
	private LinearLayout beijingGridLayout;

	private LinearLayout tongxinDotGroup;
	private LinearLayout zhuangshiDotGroup;
	private LinearLayout daojuDotGroup;
	private LinearLayout beijingDotGroup;

	private ViewPagerAdapter tongxinAdapter;
	private ViewPagerAdapter zhuangshiAdapter;
	private ViewPagerAdapter daojuAdapter;
	private ViewPagerAdapter beijingAdapter;

	private List<View> tongxinViews;
	private List<View> zhuangshiViews;
	private List<View> daojuViews;
	private List<View> beijingPageViews;

	/**
	 * Selected-page index per pager, written by the page-change listeners as position modulo dot
	 * count before any read.
	 */
	private int tongxinPageIndex = 1;
	private int caiyangPageIndex = 1;
	private int zhuangshiPageIndex = 1;
	private int daojuPageIndex = 1;
	private int beijingPageIndex = 1;

	/**
	 * One dot view per page, built by the setup methods only when a pager has two or more pages;
	 * null until then.
	 */
	private ImageView[] tongxinDots = null;
	private ImageView[] caiyangDots = null;
	private ImageView[] zhuangshiDots = null;
	private ImageView[] daojuDots = null;
	private ImageView[] beijingDots = null;

	/**
	 * Last dot created by each setup loop, used only while filling the matching dot array.
	 */
	private ImageView tongxinDotTemp = null;
	private ImageView zhuangshiDotTemp = null;
	private ImageView daojuDotTemp = null;
	private ImageView beijingDotTemp = null;
	//积分兑换
	private ArrayList<GrowthShopGoodInfo> tongxinGoods;
	//装扮兑换
	private ArrayList<GrowthShopGoodInfo> zhuangshiGoods;
	//道具兑换
	private ArrayList<GrowthShopGoodInfo> daojuGoods;
	//背景兑换
	private ArrayList<GrowthShopGoodInfo> beijingGoods;
	
	private SharedPreferences prefs;
	//用户类型
	private String personType;
	
	private boolean shopInitFlag = true;
	
	/**
	 * beijingLoaded and tongxinLoaded stay true until the tab listener has issued the type "5" or
	 * type "1" request, so returning to those tabs does not fetch again.
	 */
	private boolean beijingLoaded = true;
	//积分兑换
	private boolean tongxinLoaded = true;

	/**
	 * Replaced in initViews by the "showRight" extra, which is null when absent; only the value
	 * "1" shows the backpack icon.
	 */
	private String showRightFlag = "";

	/**
	 * True while no loading dialog from requestGoods is on screen; cleared when a dialog is shown
	 * and set again only by the callback that dismisses that dialog, so overlapping requests show
	 * at most one dialog.
	 */
	private boolean dialogShowing = true;

	/**
	 * personType must be read before initViews because every goods request sends it; an empty
	 * string is sent when the preference is missing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_growth_system_shop_main);
		prefs = this.getSharedPreferences("HshConfigData",
				Context.MODE_PRIVATE);
		personType = prefs.getString("personType", "");
		initViews();
	}

	public void initViews() {
		tongxinGoods = new ArrayList<GrowthShopGoodInfo>();
		zhuangshiGoods = new ArrayList<GrowthShopGoodInfo>();
		daojuGoods = new ArrayList<GrowthShopGoodInfo>();
		beijingGoods = new ArrayList<GrowthShopGoodInfo>();
		try {
			showRightFlag = getIntent().getStringExtra("showRight");
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView title = (TextView) this.findViewById(R.id.layout_header_text);

		LinearLayout tlBackBtn = (LinearLayout) this
				.findViewById(R.id.layout_header_back);
		tlBackBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				GrowthSystemShopMainActivity.this.finish();
			}
		});
		title.setText("兑换商城");
		ImageView iv_share = (ImageView) this.findViewById(R.id.iv_share);
		iv_share.setImageResource(R.drawable.backpack);
		// "1".equals tolerates a null extra, so the icon is hidden unless the caller passed
		// exactly "1".
		if ("1".equals(showRightFlag)) {
			iv_share.setVisibility(View.VISIBLE);
		} else {
			iv_share.setVisibility(View.GONE);
		}
		// Opens the backpack screen with showRight "0" and finishes this activity, so going back
		// from the backpack does not land on this shop instance.
		iv_share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(GrowthSystemShopMainActivity.this,
						GrowthSystemShopBackpackActivity.class);
				mIntent.putExtra("showRight", "0");
				startActivity(mIntent);
				GrowthSystemShopMainActivity.this.finish();

			}
		});

		tabGroup = (RadioGroup) this
				.findViewById(R.id.growth_system_shop_radiogp);

		tongxinTab = (RadioButton) this.findViewById(R.id.shop_tab_tongxin);
		zhuangshiTab = (RadioButton) this.findViewById(R.id.shop_tab_zhuangshi);
		beijingTab = (RadioButton) this.findViewById(R.id.shop_tab_beijing);

		tongxinScroll = (ScrollView) this
				.findViewById(R.id.growth_system_shop_tongxin_layout);
		zhuangshiScroll = (ScrollView) this
				.findViewById(R.id.growth_system_shop_zhuangshi_layout);
		beijingScroll = (ScrollView) this
				.findViewById(R.id.growth_system_shop_beijing_layout);

		tongxinPager = (ViewPager) this
				.findViewById(R.id.growth_system_shop_liuliang_viewpager);
		zhuangshiPager = (ViewPager) this
				.findViewById(R.id.growth_system_shop_fuzhuang_viewpager);
		daojuPager = (ViewPager) this
				.findViewById(R.id.growth_system_shop_daoju_viewpager);
		beijingPager = (ViewPager) this
				.findViewById(R.id.growth_system_shop_beijing_viewpager);
		beijingGridLayout = (LinearLayout) this.findViewById(R.id.growth_system_shop_beijing_gridview_layout);

		tongxinDotGroup = (LinearLayout) this
				.findViewById(R.id.growth_system_shop_liuliang_viewgroup);
		zhuangshiDotGroup = (LinearLayout) this
				.findViewById(R.id.growth_system_shop_fuzhuang_viewgroup);
		daojuDotGroup = (LinearLayout) this
				.findViewById(R.id.growth_system_shop_daoju_viewgroup);
		beijingDotGroup = (LinearLayout) this
				.findViewById(R.id.growth_system_shop_beijing_viewgroup);

		// Each case draws its own tab with shoptab1 and the others with shoptab2 and leaves only
		// its scroll view visible; the listener runs only when the checked button changes.
		tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.shop_tab_tongxin:
					tongxinTab.setChecked(true);
					tongxinTab.setBackgroundResource(R.drawable.shoptab1);
					zhuangshiTab.setBackgroundResource(R.drawable.shoptab2);
					beijingTab.setBackgroundResource(R.drawable.shoptab2);
					
					tongxinScroll.setVisibility(View.VISIBLE);
					zhuangshiScroll.setVisibility(View.GONE);
					beijingScroll.setVisibility(View.GONE);
					//积分兑换
					if(tongxinLoaded){
						// The flag is cleared right after issuing the call rather than on success,
						// so a failed type "1" request is not retried by reselecting the tab.
						requestGoods("1",personType);
						tongxinLoaded = false;
					}
					break;
				// No request in this case: types "3" and "4" are fetched when the screen is
				// created.
				case R.id.shop_tab_zhuangshi:
					zhuangshiTab.setChecked(true);
					tongxinTab.setBackgroundResource(R.drawable.shoptab2);
					zhuangshiTab.setBackgroundResource(R.drawable.shoptab1);
					beijingTab.setBackgroundResource(R.drawable.shoptab2);
					
					tongxinScroll.setVisibility(View.GONE);
					zhuangshiScroll.setVisibility(View.VISIBLE);
					beijingScroll.setVisibility(View.GONE);
					break;
				case R.id.shop_tab_beijing:
						beijingTab.setChecked(true);
						tongxinTab.setBackgroundResource(R.drawable.shoptab2);
						zhuangshiTab.setBackgroundResource(R.drawable.shoptab2);
						beijingTab.setBackgroundResource(R.drawable.shoptab1);
						
						tongxinScroll.setVisibility(View.GONE);
						zhuangshiScroll.setVisibility(View.GONE);
						beijingScroll.setVisibility(View.VISIBLE);
						if(beijingLoaded){
							// Type "5" is requested once, on the first selection of this tab, with
							// the same no-retry behaviour as type "1".
							requestGoods("5",personType);
							beijingLoaded = false;
						}
					break;
				default:
					break;
				}
			}
		});

		// Reports a visit to the shop screen; all three callbacks ignore the result.
		UserApi.getInstance(GrowthSystemShopMainActivity.this).reportClient("商店", "", new ApiCallback() {
			@Override
			public void onSuccess(JSONObject response) {

			}

			@Override
			public void onFail(int reCode, String error) {

			}

			@Override
			public void onError(String error) {

			}
		});

		// Both calls run at startup; the second finds dialogShowing false, unless the first has
		// already completed, and so keeps its dialog hidden.
		requestGoods("3",personType);
		requestGoods("4",personType);
	}

	/**
	 * 请求 达人商店数据
	 */
	public void requestGoods(final String goodsType, String userType) {
		// A new dialog is built on every call but shown only when the activity is not finishing
		// and no other request's dialog is up; each callback dismisses only its own call's dialog
		// and resets dialogShowing only if that dialog was the one shown.
		final Dialog dialog = DialogUtils.creatRequestDialog(
				GrowthSystemShopMainActivity.this, "正在加载...");
		if (!GrowthSystemShopMainActivity.this.isFinishing() && !dialog.isShowing() && dialogShowing) {
			dialog.show();
			dialogShowing = false;
		} 
		GrowUpService.getInstance(GrowthSystemShopMainActivity.this).findGoodsInfo(
				goodsType, userType, new ApiCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialogShowing = true;
						}
						try {
							AppUtils.Trace("展示商品"+response.toString());
							// A non-zero retcode only logs; the current goods list and pager stay
							// as they were.
							int recode = response.optInt("retcode");
							if (recode != 0) {
								AppUtils.Trace("展示商品获取失败");
							} else {
								// Goods come from the "list" array in the first retdata element;
								// if retdata or list is missing the opt call returns null and the
								// next call throws, which the catch below swallows after the
								// dialog is already dismissed.
								JSONArray jsonRetData = response.optJSONArray("retdata");
								JSONObject jsonRetData1 = jsonRetData.optJSONObject(0);
								JSONArray list = jsonRetData1.optJSONArray("list");
								Gson gson = new Gson();
								//积分兑换
								if (goodsType.equals("1")) {
									// Each branch clears its list before refilling it, so a
									// repeated response replaces instead of appending: "1" fills
									// tongxinGoods, "3" zhuangshiGoods, "4" daojuGoods and "5"
									// beijingGoods, while "2" is accepted and ignored.
									tongxinGoods.clear();
									for (int j = 0; j < list.length(); j++) {
										// Each array element is turned back into JSON text and
										// mapped by Gson onto GrowthShopGoodInfo.
										GrowthShopGoodInfo growthShopGoodInfo = gson
												.fromJson(list.get(j).toString(),
														GrowthShopGoodInfo.class);
										tongxinGoods.add(growthShopGoodInfo);
									}
									setupTongxinPager();
								} else if (goodsType.equals("2")) {

									//装扮兑换
								} else if (goodsType.equals("3")) {
									zhuangshiGoods.clear();
									for (int j = 0; j < list.length(); j++) {
										GrowthShopGoodInfo growthShopGoodInfo = gson
												.fromJson(list.get(j).toString(),
														GrowthShopGoodInfo.class);
										zhuangshiGoods
												.add(growthShopGoodInfo);
									}
									setupZhuangshiPager();
									//道具兑换
								} else if (goodsType.equals("4")) {
									daojuGoods
											.clear();
									for (int j = 0; j < list.length(); j++) {
										GrowthShopGoodInfo growthShopGoodInfo = gson
												.fromJson(list.get(j).toString(),
														GrowthShopGoodInfo.class);
										daojuGoods
												.add(growthShopGoodInfo);
									}
									setupDaojuPager();
									//背景兑换
								} else if (goodsType.equals("5")) {
									beijingGoods
											.clear();
									for (int j = 0; j < list.length(); j++) {
										GrowthShopGoodInfo growthShopGoodInfo = gson
												.fromJson(list.get(j).toString(),
														GrowthShopGoodInfo.class);
										beijingGoods
												.add(growthShopGoodInfo);
									}
									setupBeijingPager();
								}

							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFail(int reCode, String error) {
						// Failures and errors only dismiss the dialog; the goods lists, pagers and
						// loaded flags keep their current state.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialogShowing = true;
						}
					}

					@Override
					public void onError(String error) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialogShowing = true;
						}
					}
				});
	}
	/**
	 * 填充流量兑换dataview 数据
	 */
	public void setupTongxinPager() {
		// A fresh page list is built every time, so the new adapter replaces all earlier pages.
		tongxinViews = new ArrayList<View>();
		// differ adds one page for a partial remainder, making the page count ceil(size / 3); its
		// -1 start is always overwritten because size modulo 3 is never negative. Example: 7 goods
		// give small 1, differ 1 and 7 / 3 + 1 = 3 pages.
		int small = tongxinGoods.size() % 3;
		int differ = -1;
		if (small > 0) {
			differ = 1;
		} else if (small == 0) {
			differ = 0;
		}
		
		for (int j = 0; j < (tongxinGoods.size() / 3 + differ); j++) {
			ArrayList<GrowthShopGoodInfo> datas = new ArrayList<GrowthShopGoodInfo>();
			// The last page takes everything from j * 3 to the end, so with 7 goods page 2 holds
			// only index 6; earlier pages take exactly three goods starting at j * 3.
			if (j == (tongxinGoods.size() / 3 + differ - 1)) {
				for (int h = (j * 3); h < tongxinGoods.size(); h++) {
					datas.add(tongxinGoods.get(h));
				}
			} else {
				for (int h = 0; h < 3; h++) {
					datas.add(tongxinGoods.get((j * 3) + h));
				}
			}
			// Every page inflates the same grid layout; this tongxin pager uses
			// GrowthShopGoodAdapter while the other three use GrowthShopGoodsAdapter.
			View page = LayoutInflater.from(GrowthSystemShopMainActivity.this)
					.inflate(
							R.layout.layout_growth_shop_liuliang_gridview,
							null);
			MyGridview mOpenGridview = (MyGridview) page
					.findViewById(R.id.gridview_id);
			GrowthShopGoodAdapter mAdapter = new GrowthShopGoodAdapter(datas,
					this);
			mOpenGridview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			tongxinViews.add(page);
		}

		tongxinAdapter = new ViewPagerAdapter(tongxinViews);
		tongxinPager.setAdapter(tongxinAdapter);
		// With no goods the loop runs zero times, the pager gets zero pages and the dot row is
		// hidden below.
		tongxinPager.setCurrentItem(0);
		tongxinDotGroup.removeAllViews();

		int count = tongxinViews.size();
		// Dots are built only for two or more pages, each with 3-pixel side margins (setMargins
		// takes pixels); the first starts as circle1 to mark the selected page and the rest as
		// circle2.
		if (count > 1) {
			tongxinDotGroup.setVisibility(View.VISIBLE);
			tongxinDots = new ImageView[count];
			for (int i = 0; i < count; i++) {
				tongxinDotTemp = new ImageView(GrowthSystemShopMainActivity.this);
				LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(3, 0, 3, 0);
				tongxinDotTemp.setLayoutParams(lp);
				tongxinDots[i] = tongxinDotTemp;
				if (i == 0) {
					tongxinDots[i].setBackgroundResource(R.drawable.circle1);
				} else {
					tongxinDots[i].setBackgroundResource(R.drawable.circle2);
				}
				tongxinDots[i].setVisibility(View.VISIBLE);
				tongxinDotGroup.addView(tongxinDots[i]);
			}

			// A new listener is added on each run; tongxinDots is non-null here because the array
			// was just built.
			tongxinPager
					.addOnPageChangeListener(new TongxinPageChangeListener());
		} else {
			tongxinDotGroup.setVisibility(View.GONE);
		}

	}

	/**
	 * 填充装扮兑换dataview 数据
	 */
	public void setupZhuangshiPager() {
        // Same three-per-page split and dot building as setupTongxinPager, fed from
        // zhuangshiGoods.
        zhuangshiViews = new ArrayList<View>();

		int small = zhuangshiGoods.size() % 3;
		int differ = -1;
		if (small > 0) {
			differ = 1;
		} else if (small == 0) {
			differ = 0;
		}

		for (int j = 0; j < (zhuangshiGoods.size() / 3 + differ); j++) {
			ArrayList<GrowthShopGoodInfo> datas = new ArrayList<GrowthShopGoodInfo>();
			if (j == (zhuangshiGoods.size() / 3 + differ - 1)) {
				for (int h = (j * 3); h < zhuangshiGoods.size(); h++) {
					datas.add(zhuangshiGoods.get(h));
				}
			} else {
				for (int h = 0; h < 3; h++) {
					datas.add(zhuangshiGoods.get((j * 3) + h));
				}
			}
			View page = LayoutInflater.from(GrowthSystemShopMainActivity.this)
					.inflate(
							R.layout.layout_growth_shop_liuliang_gridview,
							null);
			MyGridview mOpenGridview = (MyGridview) page
					.findViewById(R.id.gridview_id);
			GrowthShopGoodsAdapter mAdapter = new GrowthShopGoodsAdapter(datas,
					this);
			mOpenGridview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			zhuangshiViews.add(page);
		}

		zhuangshiAdapter = new ViewPagerAdapter(zhuangshiViews);
		zhuangshiPager.setAdapter(zhuangshiAdapter);
		zhuangshiPager.setCurrentItem(0);
		zhuangshiDotGroup.removeAllViews();

		int count = zhuangshiViews.size();
		if (count > 1) {
			zhuangshiDots = new ImageView[count];
			for (int i = 0; i < count; i++) {
				zhuangshiDotTemp = new ImageView(GrowthSystemShopMainActivity.this);
				LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(3, 0, 3, 0);
				zhuangshiDotTemp.setLayoutParams(lp);
				zhuangshiDots[i] = zhuangshiDotTemp;
				if (i == 0) {
					zhuangshiDots[i].setBackgroundResource(R.drawable.circle1);
				} else {
					zhuangshiDots[i].setBackgroundResource(R.drawable.circle2);
				}
				zhuangshiDots[i].setVisibility(View.VISIBLE);
				zhuangshiDotGroup.addView(zhuangshiDots[i]);
			}

			zhuangshiPager
					.addOnPageChangeListener(new ZhuangshiPageChangeListener());
		} else {
			zhuangshiDotGroup.setVisibility(View.GONE);
		}

	}

	/**
	 * 填充道具兑换dataview 数据
	 */
	public void setupDaojuPager() {
		// Same paging as setupTongxinPager over daojuGoods: 5 goods, for example, give pages of 3
		// and 2 and two dots.
		daojuViews = new ArrayList<View>();
		int small = daojuGoods.size() % 3;
		int differ = -1;
		if (small > 0) {
			differ = 1;
		} else if (small == 0) {
			differ = 0;
		}

		for (int j = 0; j < (daojuGoods.size() / 3 + differ); j++) {
		    ArrayList<GrowthShopGoodInfo> datas = new ArrayList<GrowthShopGoodInfo>();
			if (j == (daojuGoods.size() / 3 + differ - 1)) {
				for (int h = (j * 3); h < daojuGoods.size(); h++) {
					datas.add(daojuGoods.get(h));
				}
			} else {
				for (int h = 0; h < 3; h++) {
					datas.add(daojuGoods.get((j * 3)
							+ h));
				}
			}
			View page = LayoutInflater.from(GrowthSystemShopMainActivity.this)
					.inflate(
							R.layout.layout_growth_shop_liuliang_gridview,
							null);
			MyGridview mOpenGridview = (MyGridview) page
					.findViewById(R.id.gridview_id);
			GrowthShopGoodsAdapter mAdapter = new GrowthShopGoodsAdapter(datas,
					this);
			mOpenGridview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			daojuViews.add(page);
		}

		daojuAdapter = new ViewPagerAdapter(daojuViews);
		daojuPager.setAdapter(daojuAdapter);

		daojuPager.setCurrentItem(0);
		daojuDotGroup.removeAllViews();

		int count = daojuViews.size();
		if (count > 1) {
			daojuDots = new ImageView[count];
			for (int i = 0; i < count; i++) {
				daojuDotTemp = new ImageView(GrowthSystemShopMainActivity.this);
				LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(3, 0, 3, 0);
				daojuDotTemp.setLayoutParams(lp);
				daojuDots[i] = daojuDotTemp;
				if (i == 0) {
					daojuDots[i].setBackgroundResource(R.drawable.circle1);
				} else {
					daojuDots[i].setBackgroundResource(R.drawable.circle2);
				}
				daojuDots[i].setVisibility(View.VISIBLE);
				daojuDotGroup.addView(daojuDots[i]);
			}

			daojuPager.addOnPageChangeListener(new DaojuPageChangeListener());
		} else {
			daojuDotGroup.setVisibility(View.GONE);
		}

	}

	/**
	 * 填充背景兑换dataview 数据
	 */
	public void setupBeijingPager() {
	    // Pages here hold six goods: small is size modulo 6, so 13 goods give 13 / 6 + 1 = 3 pages
	    // holding 6, 6 and 1.
	    beijingPageViews = new ArrayList<View>();

		int small = beijingGoods.size() % 6;
		int differ = -1;
		if (small > 0) {
			differ = 1;
		} else if (small == 0) {
			differ = 0;
		}
		
		for (int j = 0; j < (beijingGoods.size() / 6 + differ); j++) {
		    ArrayList<GrowthShopGoodInfo> datas = new ArrayList<GrowthShopGoodInfo>();
			if (j == (beijingGoods.size() / 6 + differ - 1)) {
				for (int h = (j * 6); h < beijingGoods.size(); h++) {
					datas.add(beijingGoods.get(h));
				}
			} else {
				for (int h = 0; h < 6; h++) {
					datas.add(beijingGoods.get((j * 6)
							+ h));
				}
			}
			View page = LayoutInflater.from(GrowthSystemShopMainActivity.this)
					.inflate(
							R.layout.layout_growth_shop_liuliang_gridview,
							null);
			MyGridview mOpenGridview = (MyGridview) page
					.findViewById(R.id.gridview_id);
			GrowthShopGoodsAdapter mAdapter = new GrowthShopGoodsAdapter(datas,
					this);
			mOpenGridview.setAdapter(mAdapter);
			mAdapter.notifyDataSetChanged();
			beijingPageViews.add(page);
		}

		beijingAdapter = new ViewPagerAdapter(beijingPageViews);
		beijingPager.setAdapter(beijingAdapter);

		// Height depends on the total goods count, not on the current page: more than 3 goods
		// gives 400dp, otherwise 200dp, converted to pixels; 4 goods make one page in a 400dp
		// pager.
		int height = beijingGoods.size() > 3 ? dpToPx(200 * 2) : dpToPx(200);
		// New LinearLayout params replace the pager's own, with match-parent width and the fixed
		// height computed above.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.height = height;
		beijingPager.setLayoutParams(lp);
		
		beijingPager.setCurrentItem(0);
		beijingDotGroup.removeAllViews();

		int count = beijingPageViews.size();
		if (count > 1) {
			beijingDots = new ImageView[count];
			for (int i = 0; i < count; i++) {
				beijingDotTemp = new ImageView(GrowthSystemShopMainActivity.this);
				LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp1.setMargins(3, 0, 3, 0);
				beijingDotTemp.setLayoutParams(lp1);
				beijingDots[i] = beijingDotTemp;
				if (i == 0) {
					beijingDots[i].setBackgroundResource(R.drawable.circle1);
				} else {
					beijingDots[i].setBackgroundResource(R.drawable.circle2);
				}
				beijingDots[i].setVisibility(View.VISIBLE);
				beijingDotGroup.addView(beijingDots[i]);
			}

			beijingPager.addOnPageChangeListener(new BeijingPageChangeListener());
		} else {
			beijingDotGroup.setVisibility(View.GONE);
		}

	}

	/**
	 * Keeps the beijing dot row in step with the selected page; attached only when there are at
	 * least two dots.
	 */
	private final class BeijingPageChangeListener implements
			OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			// While the pager has as many pages as dots, position modulo count is the position
			// itself: selecting page 2 of 3 draws circle1 on dot 2 and circle2 on dots 0 and 1.
			int count = beijingDots.length;
			beijingPageIndex = arg0 % count;
			beijingDots[beijingPageIndex].setBackgroundResource(R.drawable.circle1);
			for (int i = 0; i < count; i++) {
				if (beijingPageIndex != i) {
					beijingDots[i].setBackgroundResource(R.drawable.circle2);
				}
			}
		}

	}

	/**
	 * Same dot update as BeijingPageChangeListener, over daojuDots and daojuPageIndex.
	 */
	private final class DaojuPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			int count = daojuDots.length;
			daojuPageIndex = arg0 % count;
			daojuDots[daojuPageIndex].setBackgroundResource(R.drawable.circle1);
			for (int i = 0; i < count; i++) {
				if (daojuPageIndex != i) {
					daojuDots[i].setBackgroundResource(R.drawable.circle2);
				}
			}
		}

	}

	/**
	 * Same dot update as BeijingPageChangeListener, over zhuangshiDots and zhuangshiPageIndex.
	 */
	private final class ZhuangshiPageChangeListener implements
			OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			int count = zhuangshiDots.length;
			zhuangshiPageIndex = arg0 % count;
			zhuangshiDots[zhuangshiPageIndex].setBackgroundResource(R.drawable.circle1);
			for (int i = 0; i < count; i++) {
				if (zhuangshiPageIndex != i) {
					zhuangshiDots[i].setBackgroundResource(R.drawable.circle2);
				}
			}
		}

	}

	/**
	 * Same dot update as BeijingPageChangeListener, over tongxinDots and tongxinPageIndex.
	 */
	private final class TongxinPageChangeListener implements
			OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			int count = tongxinDots.length;
			tongxinPageIndex = arg0 % count;
			tongxinDots[tongxinPageIndex].setBackgroundResource(R.drawable.circle1);
			for (int i = 0; i < count; i++) {
				if (tongxinPageIndex != i) {
					tongxinDots[i].setBackgroundResource(R.drawable.circle2);
				}
			}
		}

	}

	/**
	 * Converts dp to pixels with the screen's display metrics and truncates by the int cast; at
	 * density 2.0, 200dp gives 400 pixels.
	 */
	private int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

}
