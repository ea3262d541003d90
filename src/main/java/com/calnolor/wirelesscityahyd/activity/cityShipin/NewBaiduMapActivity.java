/*
 * Hosts a three-page video screen with tab labels and a sliding indicator beneath them. onCreate
 * restores the saved city from shared preferences, builds the fragments, then fetches the city
 * list; when the list arrives, the chosen city name is matched to an id, stored in the static
 * cityId and passed to fragments on refresh. Tab clicks and page swipes both switch pages, and
 * onPageSelected adjusts the header controls and edit mode. The city is written back to
 * preferences on destroy, and each resume shows a login prompt while the stored login flag reads
 * "false".
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.cityShipin.cityvideo.BaseShipinFragment;
import com.calnolor.wirelesscityahyd.activity.cityShipin.cityvideo.CityShipinFragment;
import com.calnolor.wirelesscityahyd.activity.cityShipin.cityvideo.KeyboardLayoutHelper;
import com.calnolor.wirelesscityahyd.activity.cityShipin.cityvideo.ScenicVideoFragment;
import com.calnolor.wirelesscityahyd.activity.cityShipin.cityvideo.ShipinCollectFragment;
import com.calnolor.wirelesscityahyd.activity.cityShipin.widget.ShipincityActivity;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.CityListBean;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadDataParser;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CityVideoManager;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class NewBaiduMapActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so the last chosen id outlives this instance; it is what fragments receive in
	 * onRefreshRequested and is overwritten by loadSavedCity and by the name lookup in
	 * showCityItems.
	 */
	public static String cityId = "551";
	
	private TextView headerText;
	private LinearLayout headerBack;
	private ImageView shareButton;

	private LinearLayout layout2;
	private LinearLayout cityLayout;
	private MyViewPage viewPager;
	private ImageView tabIndicator;
	/**
	 * Fixed order: CityShipinFragment at 0, ScenicVideoFragment at 1, ShipinCollectFragment at 2.
	 * The click and page handlers address pages by these indices, so the order must match the
	 * tabs.
	 */
	private ArrayList<BaseShipinFragment> fragments = new ArrayList<BaseShipinFragment>();
	private TextView allTab;
	private TextView jingqueTab;
	private TextView collectTab;
	private View jingqueLine;
	private View collectLine;
	/**
	 * Left margin that centres the indicator under the first tab; it is computed once after layout
	 * and serves as the base for every scroll position.
	 */
	private int indicatorOffset;
	/**
	 * Width of the tab row's parent, used as the distance the indicator moves per page.
	 */
	private int pageWidth;

	private CityPagerAdapter pagerAdapter;

	/**
	 * Stays true until the first successful city list load; while it is set, showCityItems only
	 * resolves the id and does not refresh page 0.
	 */
	private boolean pendingFirstLoad = true;

	/**
	 * Guards the global layout listener so the indicator is positioned only on the first layout
	 * pass.
	 */
	private boolean layoutPending = true;

	private LinearLayout otherLayout;
	/**
	 * Page last selected; onPageScrolled reads it to choose which formula to apply.
	 */
	private int currentPage;
	private TextView editText;
	/**
	 * True means the edit button shows its enter-edit label; each toggle flips this and sets the
	 * adapter's checkbox flag to match.
	 */
	private boolean editMode = true;

	private LinearLayout loadingLayout;
	private TextView otherNameText;

	private String loginState;

	private List<CityListBean> cityList;
	private String cityName;
	private Context context;
	private SharedPreferences prefs;
	private Dialog loadingDialog;


	/**
	 * Checked whenever a tab is shown; when set, the matching fragment is asked to refresh with
	 * the current cityId.
	 */
	public static boolean refreshAllTab = false;
	public static boolean refreshJingqueTab = false;

	public static boolean refreshCollectTab = false;

	/**
	 * Stays true until a city list load succeeds; after that, a city returned by the chooser is
	 * resolved against the cached list instead of being fetched again.
	 */
	public boolean needsReload = true;

	/**
	 * Chooses the result code newMap returns: 101 when true, 102 otherwise.
	 */
	public boolean returnToMap = false;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.city_view);
		KeyboardLayoutHelper.assist(this);
		context = this;
		prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
		loginState = prefs.getString("havelogin", "false");
		loadingDialog = DialogUtils.creatRequestDialog(this, "\u6b63\u5728\u83b7\u53d6...");
		initViews();

		// Widths and positions read as zero before layout, so the indicator offset is computed in
		// a global layout listener rather than directly here.
		allTab.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						if (layoutPending) {
							LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabIndicator
									.getLayoutParams();

							int allTabWidth = allTab.getWidth();
							int indicatorWidth = tabIndicator.getWidth();
							int allTabLeft = allTab.getLeft();

							// Centres the indicator under the first tab; for example, tab left 0,
							// tab width 200 and indicator width 60 give 0 + 100 - 30 = 70.
							indicatorOffset = allTabLeft + allTabWidth / 2
									- indicatorWidth / 2;
							layoutParams.leftMargin = indicatorOffset;
							tabIndicator.setLayoutParams(layoutParams);
							ViewGroup ll = (ViewGroup) allTab.getParent();
							pageWidth = ll.getWidth();
							// Cleared so that later layout passes, which also fire this listener,
							// do not snap the indicator back to the first tab.
							layoutPending = false;

						}
					}
				});

		initData();
		setListeners();
		// All three callback bodies are empty, so the outcome of this report is ignored.
		UserApi.getInstance(this).reportClient("\u57ce\u5e02\u5b9e\u666f", "",
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                    }

                    @Override
                    public void onFail(int code, String msg) {
                    }

                    @Override
                    public void onError(String msg) {
                    }

                });
	}

	private void initViews() {
		layout2 = (LinearLayout) findViewById(R.id.layout2);
		viewPager = (MyViewPage) findViewById(R.id.main_viewpager);
		// A limit of 2 keeps all three pages alive, so switching tabs does not recreate the other
		// fragments' views.
		viewPager.setOffscreenPageLimit(2);
		viewPager.addOnPageChangeListener(new PageChangeListener());
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					hideKeyboard();
				}

				// Returning false leaves the event to the pager's own handling; this listener only
				// hides the keyboard on touch down.
				return false;
			}
		});
		headerText = (TextView) findViewById(R.id.layout_header_text);
		headerBack = (LinearLayout) findViewById(R.id.layout_header_back);

		shareButton = (ImageView) findViewById(R.id.iv_share);
		shareButton.setVisibility(View.VISIBLE);

		editText = (TextView) findViewById(R.id.tv_edit);
		cityLayout = (LinearLayout) findViewById(R.id.ll_city);
		otherLayout = (LinearLayout) findViewById(R.id.ll_other);
		otherNameText = (TextView) findViewById(R.id.tv_other_name);

		allTab = (TextView) findViewById(R.id.allshipin);
		jingqueTab = (TextView) findViewById(R.id.jingqueshipin);
		collectTab = (TextView) findViewById(R.id.colshipin);
		jingqueLine = findViewById(R.id.jingqueshipin_line);
		collectLine = findViewById(R.id.ccshipin_line);
		tabIndicator = (ImageView) findViewById(R.id.allshipin_line);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
	}

	private void initData() {
		cityList = new ArrayList<CityListBean>();

		// loadSavedCity must set cityId before setupFragments copies it into the first fragment's
		// arguments.
		loadSavedCity();
		setupFragments();

		loadCityList();

	}
	
	public void showLoading(){
	    // Showing a dialog on a finishing activity is skipped.
	    if(!isFinishing()){
	        loadingDialog.show();
        }
	}
	
	public void hideLoading(){
	    loadingDialog.dismiss();
	}

	private void setupFragments() {
		// Clearing first keeps the list at exactly three entries if this method runs again.
		fragments.clear();
		Bundle args1 = new Bundle();
		args1.putString("cityId", cityId);
		BaseShipinFragment fragment = new CityShipinFragment();
		fragment.setArguments(args1);
		fragments.add(fragment);

        BaseShipinFragment fragment2 = new ScenicVideoFragment();
		fragments.add(fragment2);
		
        BaseShipinFragment fragment3 = new ShipinCollectFragment();
        fragments.add(fragment3);

		// The adapter reads the shared list, so on later calls a change notification is enough and
		// no new adapter is built.
		if (pagerAdapter == null) {
			pagerAdapter = new CityPagerAdapter(getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
		} else {
			pagerAdapter.notifyDataSetChanged();
		}
	}

	private void setListeners() {
		headerBack.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		allTab.setOnClickListener(this);
		jingqueTab.setOnClickListener(this);
		collectTab.setOnClickListener(this);
		editText.setOnClickListener(this);

		shareButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		Intent intent;
		switch (arg0.getId()) {
		case R.id.layout_header_back:
			// Uses the same result code, 103, as onBackPressed, so both exits report to the caller
			// the same way.
			setResult(103, new Intent(this, shipinActivity.class));
			finish();
			break;

		case R.id.iv_share:
			if (!NetUtils.isNetAvailable(context)) {
				Toast.makeText(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u53ef\u7528", 0).show();
				return;
			}
			intent = new Intent();
			intent.setClass(this, ShareSelectPopupWindow.class);
			intent.putExtra("appInfo","\u57ce\u5e02\u5b9e\u666f");
			startActivity(intent);
			break;
		case R.id.ll_city:
			if (!NetUtils.isNetAvailable(context)) {
				Toast.makeText(context, "\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u53ef\u7528", 0).show();
				return;
			}
			intent = new Intent(this, ShipincityActivity.class);
			intent.putExtra("city", headerText.getText().toString());
			// Request code 66 is matched in onActivityResult to read back the chosen city name.
			startActivityForResult(intent, 66);
			break;

		case R.id.tv_edit:
			if (editMode) {
				editText.setText("\u5b8c\u6210");
				ExpandableShipinAdapter.checkboxVisible = true;
			} else {
				editText.setText("\u7f16\u8f91");
				ExpandableShipinAdapter.checkboxVisible = false;
			}
			editMode = !editMode;
			// Page 2 is rebuilt so its rows pick up the new checkbox flag.
			fragments.get(2).refreshData();
			break;
		case R.id.jingqueshipin:
            hideKeyboard();

            // setCurrentItem fires onPageSelected only when the page actually changes, so the
            // visibility calls below also cover a click on the tab already shown.
            viewPager.setCurrentItem(1);
            if (refreshJingqueTab) {
                fragments.get(1).onRefreshRequested(cityId);
            }
            shareButton.setVisibility(View.VISIBLE);
            editText.setVisibility(View.GONE);
            break;
		case R.id.colshipin:
			hideKeyboard();

			viewPager.setCurrentItem(2);
			if (refreshCollectTab) {
				fragments.get(2).onRefreshRequested(cityId);
			}

			shareButton.setVisibility(View.GONE);
			editText.setVisibility(View.VISIBLE);
			break;

		case R.id.allshipin:
			// Unlike the other tabs, page 0 is refreshed before the switch.
			if (refreshAllTab) {
				fragments.get(0).onRefreshRequested(cityId);
			}

			viewPager.setCurrentItem(0);

			shareButton.setVisibility(View.VISIBLE);
			editText.setVisibility(View.GONE);

			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent leaves the current city untouched.
		if (data != null && requestCode == 66) {
			cityName = data.getStringExtra("city");
			headerText.setText(cityName);
			// Before the first successful load the cached list is empty, so a new request is made;
			// after that, the cached list is searched.
			if (needsReload) {
				loadCityList();
			} else {
				showCityItems(cityList);
			}
		}
	}

	private void loadSavedCity() {
		try {
			String name = prefs.getString("cityShipinName", "");
			// This default id also serves as the fallback in the catch block.
			cityId = prefs.getString("cityShipinId", "551");
			// Name priority: the saved name first, then the launching intent's "city" extra, then
			// a fixed default.
			if (TextUtils.isEmpty(name)) {
				cityName = getIntent().getStringExtra("city");
				if (TextUtils.isEmpty(cityName)) {
					cityName = "\u5408\u80a5";
				}
			} else {
				cityName = name;
			}

		} catch (Exception e) {
			e.printStackTrace();
			cityName = "\u5408\u80a5";
			cityId = "551";
		}
		headerText.setText(cityName);

	}

	public void loadCityList() {
		CityVideoManager.getInstance(this).getCityList(
				new ApiCallback() {

					@Override
					public void onSuccess(JSONObject response) {
						cityList.clear();
						// Replaces the list object with the newly parsed one, then resolves the id
						// for cityName.
						cityList = RoadDataParser.parseCityList(response);
						showCityItems(cityList);
						// The flags are cleared only after showCityItems runs, so on the first
						// load it still sees pendingFirstLoad as true and skips refreshing page 0.
						needsReload = false;
						pendingFirstLoad = false;
					}

					@Override
					public void onFail(int code, String msg) {
						// Failures only show a toast; needsReload stays true, so the next city
						// choice tries again.
						Toast.makeText(NewBaiduMapActivity.this, msg, 0).show();
					}

					@Override
					public void onError(String msg) {
						Toast.makeText(NewBaiduMapActivity.this, msg, 0).show();
					}
				});
	}

	private void showCityItems(List<CityListBean> citys) {
		// The first exact name match wins; when nothing matches, cityId keeps its previous value.
		for (int i = 0; i < citys.size(); i++) {
			CityListBean item = citys.get(i);
			if (cityName.equals(item.cityName)) {
				cityId = item.cityId;
				break;
			}
		}

		// Jumps back to page 0 and refreshes it with the resolved id; skipped during the first
		// load.
		if (!pendingFirstLoad) {
			viewPager.setCurrentItem(0);
			fragments.get(0).onRefreshRequested(cityId);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		checkLogin();
	}

	private void checkLogin() {
		// loginState is read again on every resume, so the prompt stops appearing once the user
		// has logged in.
		loginState = prefs.getString("havelogin", "false");
		if ("false".equals(loginState)) {
			final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
			dialog.setContentView(R.layout.dialog_ok_cancel);
			dialog.setCanceledOnTouchOutside(false);
			// Swallow the back key so the prompt cannot be dismissed with it
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface arg0, int arg1,
						KeyEvent arg2) {
					if (arg1 == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
			((TextView) dialog.findViewById(R.id.city_text)).setText("\u60a8\u8fd8\u672a\u767b\u5f55\uff0c\u786e\u5b9a\u767b\u5f55\u5417\uff1f");
			((TextView) dialog.findViewById(R.id.queren))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									LoginActivity.class);
							startActivity(intent);
							// If login still has not happened on return, the next onResume shows
							// the prompt again.
							dialog.dismiss();
						}
					});

			((TextView) dialog.findViewById(R.id.cancel))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Declining closes the whole screen, not just the dialog.
							finish();
							dialog.dismiss();
						}
					});
			if(!isFinishing()){
            	dialog.show();
            }
		}
	}

	private void resetTabColors() {
		// Resets all three tabs to the neutral colour so onPageSelected can then highlight only
		// the selected one.
		collectTab.setTextColor(getResources().getColor(R.color.deepengray));
		jingqueTab.setTextColor(getResources().getColor(R.color.deepengray));
		allTab.setTextColor(getResources().getColor(R.color.deepengray));

	}

	/**
	 * Serves the prebuilt instances from the shared fragments list instead of creating fragments
	 * in getItem.
	 */
	public class CityPagerAdapter extends FragmentPagerAdapter {

		public CityPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {
				hideKeyboard();
			}
		}

		// Move the tab indicator along with the scroll offset between neighbouring pages
		@SuppressWarnings("deprecation")
		@Override
		public void onPageScrolled(int position, float offset, int marginScreen) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabIndicator
					.getLayoutParams();
			// position is the left page of the pair being scrolled, and offset runs from 0 to 1
			// toward the right page. For example, with currentPage 0, position 0, offset 0.5 and
			// pageWidth 600, the margin becomes indicatorOffset + 300.
			if (currentPage == 0 && position == 0)
			{
				layoutParams.leftMargin = (int) (indicatorOffset + pageWidth
						* offset);
			} else if (currentPage == 1 && position == 0)
			{
				// Scrolling from page 1 toward page 0: as offset falls from 1 to 0, the margin
				// moves from indicatorOffset + pageWidth back to indicatorOffset.
				layoutParams.leftMargin = (int) (indicatorOffset + pageWidth
						- (1 - offset) * pageWidth);
			} else if (currentPage == 1 && position == 1)
			{
				// Scrolling from page 1 toward page 2: starts at indicatorOffset + pageWidth and
				// adds pageWidth * offset.
				layoutParams.leftMargin = (int) (indicatorOffset + currentPage
						* pageWidth + pageWidth * offset);
			} else if (currentPage == 2 && position == 1)
			{
				// Scrolling from page 2 toward page 1: indicatorOffset + 2 * pageWidth, minus (1 -
				// offset) * pageWidth.
				layoutParams.leftMargin = (int) (indicatorOffset + currentPage
						* pageWidth - (1 - offset) * pageWidth);
			}
			// Any other combination leaves the margin unchanged, though the params are still
			// reapplied.
			tabIndicator.setLayoutParams(layoutParams);

		}

		@Override
		public void onPageSelected(int position) {
			resetTabColors();
			switch (position) {
			case 0:
				allTab.setTextColor(getResources().getColor(R.color.themeColor));
				shareButton.setVisibility(View.VISIBLE);

				editText.setVisibility(View.GONE);
				cityLayout.setVisibility(View.VISIBLE);
				otherLayout.setVisibility(View.GONE);
				// Leaving for page 0 ends edit mode: it restores the label and checkbox flag and
				// redraws page 2.
				if (!editMode) {
					editText.setText("\u7f16\u8f91");
					ExpandableShipinAdapter.checkboxVisible = false;
					editMode = !editMode;
					fragments.get(2).refreshData();

				}
				if (refreshAllTab) {
					fragments.get(0).onRefreshRequested(cityId);
				}
				fragments.get(0).onPageShown();
				break;
			case 1:
				jingqueTab
						.setTextColor(getResources().getColor(R.color.themeColor));
				shareButton.setVisibility(View.VISIBLE);

				editText.setVisibility(View.GONE);
				cityLayout.setVisibility(View.GONE);
				otherLayout.setVisibility(View.VISIBLE);
				otherNameText.setText("\u666f\u533a\u89c6\u9891");
				boolean flag = false;
				// The flag records whether edit mode was on, so page 2 is redrawn only when the
				// checkbox state actually changed.
				if (!editMode) {
					editText.setText("\u7f16\u8f91");
					ExpandableShipinAdapter.checkboxVisible = false;
					editMode = !editMode;
					flag = true;
				}
				if (flag) {
					fragments.get(2).refreshData();

				}
				hideKeyboard();
				if (refreshJingqueTab) {
					fragments.get(1).onRefreshRequested(cityId);
				}else{
                    // When no refresh is flagged, page 1 receives onPageHidden instead.
                    fragments.get(1).onPageHidden();
                }
				break;
			case 2:
				collectTab.setTextColor(getResources().getColor(
						R.color.themeColor));
				shareButton.setVisibility(View.GONE);

				editText.setVisibility(View.VISIBLE);
				cityLayout.setVisibility(View.GONE);
				otherLayout.setVisibility(View.VISIBLE);
				otherNameText.setText("\u6211\u7684\u6536\u85cf");
				hideKeyboard();
				if (refreshCollectTab) {
					fragments.get(2).onRefreshRequested(cityId);
				}

				break;
			}
			// Stored last so the next scroll uses the newly selected page as its base.
			currentPage = position;
		}

	}

	public void hideKeyboard() {
		// A focused view is needed for its window token; with no focus, nothing happens.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is static, so it is reset here to keep edit mode from carrying over to the next
		// instance.
		ExpandableShipinAdapter.checkboxVisible = false;
		// Saving both name and id lets loadSavedCity restore the same city next time.
		prefs.edit().putString("cityShipinName", cityName).commit();
		prefs.edit().putString("cityShipinId", cityId).commit();
	}

	@Override
	public void onBackPressed() {
		setResult(103, new Intent(this, shipinActivity.class));
		finish();

	}

	/**
	 * Its signature fits a layout onClick handler; it returns 101 or 102 to the caller and
	 * finishes with a custom transition.
	 */
	public void newMap(View v) {
		Intent intent = new Intent(this, shipinActivity.class);
		if (returnToMap) {
			setResult(101, intent);
		} else {
			setResult(102, intent);
		}
		finish();
		this.overridePendingTransition(R.anim.map_imager_in,
				R.anim.map_imager_out);

	}

}
