/*
 * Shows the living-pay home screen. It has a header with back and share buttons, shortcuts to the
 * water, electricity, gas and TV fee screens, a city label, a scrolling notice and a tabbed pager
 * with one LivingPayFragment per household record. onCreate wires the views and sends the notice,
 * share-entry and usage-report requests. onResume then either shows a login prompt or loads the
 * discount label and, when the application flag asks for it, fetches the household list. Household
 * records come from the MyApplication list, or from the lifePayData cache when its stored username
 * matches the logged-in one. selectedTabIndex and the MyApplication flags decide which tab is
 * shown and which pages are replaced when the pager is rebuilt.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.AccountApi2;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.MarqueeTextView;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.SimpleUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivingPayMainActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout fxylLayout;
    private View waterFeeLayout, electricFeeLayout, gasFeeLayout, tvFeeLayout;
    private TabLayout tabLayout;
    private TextView cityNameLabel;
    private TextView hotLabel,hotLabel2;
    private LinearLayout noticeLayout;
    private MarqueeTextView noticeText;
    private ImageView noticeCloseImage;
    private RelativeLayout addImageView;


    /**
     * Pages are built from familyList, and fragments and familyNames run in parallel with it:
     * index i of each belongs to familyList entry i.
     */
    private ViewPager viewPager;
    private List<Fragment> fragments;
    private List<JSONObject> familyList;
    private FamilyPagerAdapter pagerAdapter;
    private String[] familyNames;

    private MyApplication myApplication;
    private SharedPreferences lifePayPrefs;
    private SharedPreferences.Editor lifePayEditor;
    private SharedPreferences configPrefs;
    /**
     * Tab position saved in onStop; setupFamilyPages restores it, and the adapter only replaces
     * pages at or after it.
     */
    private int selectedTabIndex = 0;
    private FrameLayout defaultFragmentContainer,familyFragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_livingpay);
        // configPrefs supplies the city, the username and the "havelogin" flag. lifePayPrefs
        // caches the household list together with the username it was fetched for.
        configPrefs = getSharedPreferences("HshConfigData", 0);
        lifePayPrefs = getSharedPreferences("lifePayData", 0);
        lifePayEditor = lifePayPrefs.edit();
        myApplication = (MyApplication) getApplication();

        TextView title = (TextView)findViewById(R.id.layout_header_text);
		RelativeLayout fx = (RelativeLayout)findViewById(R.id.layout_header_fx);
		fx.setVisibility(View.VISIBLE);
		this.fxylLayout = (LinearLayout)this.findViewById(R.id.linear_fxyl);
		LinearLayout goBack = (LinearLayout)findViewById(R.id.layout_header_back);
		title.setText("生活缴费");
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

                // When the screen was opened with openFrom "1", going back resets the BackupData
                // values and opens MainActivity. openFrom is set back to "0" so later exits just
                // finish. onKeyDown repeats this branch for the hardware back key.
                if(myApplication.getOpenFrom().equals("1")){
                    SharedPreferences prefsdata = getSharedPreferences("BackupData", MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefsdata.edit();
                    editor.putString("dayTime", "0");
                    editor.putString("isFirst", "false");
                    editor.commit();
                    final Intent intent = new Intent(LivingPayMainActivity.this, MainActivity.class);
                    startActivity(intent);
                    myApplication.setOpenFrom("0");
                    LivingPayMainActivity.this.finish();
                }else{
                    LivingPayMainActivity.this.finish();
                }
			}
		});
		fx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share picker opens only when the network is available; otherwise only a
				// toast is shown.
				if (!NetUtils.isNetAvailable(MyApplication.getContext())) {
					Toast.makeText(MyApplication.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(LivingPayMainActivity.this, ShareSelectPopupWindow.class);
					intent.putExtra("appInfo", "生活缴费");
					startActivity(intent);
				}
			}
		});

        initViews();
        loadServiceInfo();
        // The notice views must be looked up before the notice request below, because its callback
        // writes to noticeLayout and noticeText.
        noticeLayout=(LinearLayout)this.findViewById(R.id.notice);
        noticeText=(MarqueeTextView)this.findViewById(R.id.noticeText);
        noticeText.setHorizontallyScrolling(true);
        noticeCloseImage=(ImageView)this.findViewById(R.id.gbnotice);
        noticeCloseImage.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0) {
                noticeLayout.setVisibility(View.GONE);
            }});
        //公告部分
        FamilyPayApi.getInstance(LivingPayMainActivity.this).getShieldBusiness(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                Log.d("log--","公告内容=="+response);
                try {
                    // The notice is shown only for retcode "0" with non-empty retdata. getString
                    // throws when either key is missing, and the catch then leaves the notice as
                    // it was.
                    if(response.getString("retcode").equals("0")&&response.getString("retdata").length()>0){
                        noticeLayout.setVisibility(View.VISIBLE);
                        noticeText.setText(response.getString("retdata"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int errorCode, String message) {

            }

            @Override
            public void onError(String error) {

            }
        });

    }

    /**
     * Binds the views and shows the stored city, or 合肥 by default. It builds the pages from
     * whatever household data is already held, then resets the MyApplication flags.
     * needRefreshFamily is set to true so the first onResume fetches the list from the server.
     */
    public void initViews() {
        defaultFragmentContainer = (FrameLayout) findViewById(R.id.fragment_living_pay_default);
        familyFragmentContainer = (FrameLayout) findViewById(R.id.fragment_living_pay_family);
        cityNameLabel = (TextView) findViewById(R.id.city_name_label);
        waterFeeLayout = findViewById(R.id.water_fee_layout);
        electricFeeLayout = findViewById(R.id.electric_fee_layout);
        gasFeeLayout = findViewById(R.id.gas_fee_layout);
        tvFeeLayout = findViewById(R.id.tv_fee_layout);
        hotLabel = (TextView) findViewById(R.id.hot_label);
        waterFeeLayout.setOnClickListener(this);
        electricFeeLayout.setOnClickListener(this);
        gasFeeLayout.setOnClickListener(this);
        tvFeeLayout.setOnClickListener(this);
        cityNameLabel.setText(configPrefs.getString("city", "合肥"));
        cityNameLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LivingPayMainActivity.this, FamilyCityActivity.class);
                intent.putExtra("city", cityNameLabel.getText().toString());
                // Request code 1222 is the one onActivityResult matches to read the chosen city.
                startActivityForResult(intent, 1222);
            }
        });

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        addImageView = (RelativeLayout) findViewById(R.id.add_imgview);
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LivingPayMainActivity.this, AddFamilyActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            }
        });
        hotLabel2=(TextView) findViewById(R.id.hot_label2);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // 设置viewpager的页面列表内容
        setupFamilyPages();
        // 为tablayout设置viewpager
        tabLayout.setupWithViewPager(viewPager);
        // Unselected tabs use black text and the selected tab uses the theme colour.
        tabLayout.setTabTextColors(getResources().getColor(R.color.black), getResources().getColor(R.color.themeColor));
        myApplication.setNeedRefreshFamily(true);
        myApplication.setFamilyEdited(false);
        myApplication.setFamilyAdded(false);
        myApplication.setUpdateFragment(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Any "havelogin" value other than "true" counts as logged out. The dialog then consumes
        // the back key and ignores outside touches, so only its two buttons close it. Both buttons
        // finish this activity.
        if (!configPrefs.getString("havelogin","").equals("true")) {
            final Dialog alertDialog = new Dialog(this, R.style.DialogConfrim);
            alertDialog.setContentView(R.layout.dialog_yesno);
            Window dialogWindow = alertDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Dialog width is 82% of the screen, truncated to int; for a 1080 px screen, 885.6
            // becomes 885.
            lp.width = (int) (AppUtils.getScreenWidth(this) * 0.82);
            lp.gravity = Gravity.CENTER;
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });

            TextView contentText = ((TextView) alertDialog.findViewById(R.id.dialog_message_label));
            contentText.setText("您还未登录，确定登录吗？");
            Button confirmButton = (Button) alertDialog.findViewById(R.id.confirm_button);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(LivingPayMainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    alertDialog.dismiss();
                    LivingPayMainActivity.this.finish();
                }
            });
            Button cancelButton = (Button) alertDialog.findViewById(R.id.cancel_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    LivingPayMainActivity.this.finish();
                }
            });

            // The dialog is shown only while the activity is not finishing, so it is never
            // attached to a window that is closing.
            if (!this.isFinishing()) {
                alertDialog.show();
            }
        } else {
            loadHotInfo();
            // The flag is cleared as soon as the request is started, not when it succeeds. A
            // failed fetch is therefore not repeated on the next resume unless something sets the
            // flag again.
            if(myApplication.isNeedRefreshFamily()){
                loadFamilyList();
                myApplication.setNeedRefreshFamily(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the label changes. loadFamilyList still reads the city from configPrefs, while the
        // fee screens receive the label's text.
        if (requestCode == 1222 && resultCode == RESULT_OK) {
            cityNameLabel.setText(data.getStringExtra("CITY"));
        }
    }

    @Override
    public void onClick(View view) {
        // feeEntry "1" is set before every fee screen is launched. Each screen gets FORWARD_ADD,
        // the family name 我家 and the city currently in the label.
        myApplication.setFeeEntry("1");
        Intent intent = null;
        switch (view.getId()) {
            case R.id.water_fee_layout:
                intent = new Intent(LivingPayMainActivity.this, WaterFeeActivity.class);
                break;
            case R.id.electric_fee_layout:
                intent = new Intent(LivingPayMainActivity.this, ElectricFeeActivity.class);
                break;
            case R.id.gas_fee_layout:
                intent = new Intent(LivingPayMainActivity.this, GasFeeActivity.class);
                break;
            case R.id.tv_fee_layout:
                intent = new Intent(LivingPayMainActivity.this, TVFeeActivity.class);
                break;
            default:
                break;
        }
        intent.putExtra("FORWARD_PAGE", "FORWARD_ADD");
        intent.putExtra("FAMILY_NAME", "我家");
        intent.putExtra("FAMILY_CITY", cityNameLabel.getText().toString());
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
    }

    @Override
	protected void onStop() {
		super.onStop();
        // The tab in view is remembered when the screen leaves, so setupFamilyPages can return to
        // it after a rebuild.
        selectedTabIndex = tabLayout.getSelectedTabPosition();
    }

    /**
     * Records come from the MyApplication list first, then from the cache if it belongs to the
     * logged-in username. If neither source applies, familyList keeps its earlier value. On a
     * first call that value is null, familyNames stays null and the adapter reports zero pages.
     */
    private void setupFamilyPages() {
        fragments = new ArrayList<Fragment>();
        if (myApplication.getFamilyList() != null) {
            familyList = myApplication.getFamilyList();
            familyNames = new String[familyList.size()];
        } else if (lifePayPrefs.getString("username", "").equals(configPrefs.getString("username", ""))) {
            familyList = new ArrayList<JSONObject>();
            String familyListString = lifePayPrefs.getString("familyList", "");
            // The cached string is the List.toString form of the records, which reads back as a
            // JSON array. If it fails to parse, only the records read before the failure are kept.
            try {
                JSONArray jsonObjectArray = new JSONArray(familyListString);
                for (int i = 0; i < jsonObjectArray.length(); i++) {
                    familyList.add(jsonObjectArray.getJSONObject(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            familyNames = new String[familyList.size()];
        }
        if (familyList != null) {
            for (int i = 0; i < familyList.size(); i++) {
                JSONObject familyRecord = familyList.get(i);

                LivingPayFragment livingPayFragment = new LivingPayFragment();
                Bundle bundle = new Bundle();
                // Each fragment receives its record as a string under "FALIMY_RECORD". The tab
                // title is the record's familyName, or "" when that key is missing.
                bundle.putString("FALIMY_RECORD", SimpleUtils.objectToString(familyRecord));
                Log.i("familyRecord=", SimpleUtils.objectToString(familyRecord));
                livingPayFragment.setArguments(bundle);

                fragments.add(livingPayFragment);
                String jiatingmingcheng = familyRecord.optString("familyName");
                familyNames[i] = jiatingmingcheng;
            }
        }



        // A new adapter is created on every rebuild. The FragmentManager may still hold fragments
        // from the previous list, which is why instantiateItem can replace them.
        pagerAdapter = new FamilyPagerAdapter(fragments, familyNames, getSupportFragmentManager(), LivingPayMainActivity.this);
        viewPager.setAdapter(pagerAdapter);
        // After a household is added, the pager jumps to the last record; with 3 records that is
        // item 2. The flag is then cleared so later rebuilds return to the saved tab.
        if (myApplication.isFamilyAdded()) {
            viewPager.setCurrentItem(familyList.size()-1);
            tabLayout.setScrollPosition(selectedTabIndex, familyList.size(),false);
            myApplication.setFamilyAdded(false);
        } else {
            tabLayout.setScrollPosition(selectedTabIndex, selectedTabIndex,false);
            viewPager.setCurrentItem(selectedTabIndex);
        }
    }

    /**
     * Supplies pages by index from the fragment list and takes the page count from the titles
     * array, so both must have the same length.
     */
    public class FamilyPagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        private Context context;
        private final String[] titles;// 标题

        public FamilyPagerAdapter(List<Fragment> fragments, String[] matches, FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
            this.fragments = fragments;
            this.titles = matches;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.i("instantiateItem", "" + position);
            Fragment f = (Fragment) super.instantiateItem(container, position);
            if (myApplication.isUpdateFragment() && selectedTabIndex<=position) {
                Log.i("updatefragment", "");
                String tag = f.getTag();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(f);
                f = getItem(position);
                ft.add(container.getId(), f, tag);
                ft.attach(f);
                ft.commit();
                if (position == familyList.size() -1) {
                    myApplication.setUpdateFragment(false);
                }
            }
            return f;
        }

        @Override
        public Fragment getItem(int pos) {
            return fragments.get(pos);
        }

        @Override
        public int getCount() {
            // A null titles array, as when no household data exists, gives zero pages.
            return titles != null ? titles.length : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    public void loadHotInfo() {
        // Only result 0 with a non-empty content array updates the two discount labels, both from
        // the first item's markedInfo. Any other reply leaves them unchanged. A failure shows the
        // server message as a toast.
        FamilyPayApi.getInstance(this).getAppDiscount("lifePay", "", "0", "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                int resultCode = response.optInt("result");
                if (resultCode == 0) {
                    JSONArray contentArray = response.optJSONArray("content");
                    if (contentArray != null && contentArray.length() > 0) {
                        try {
                            hotLabel.setText(contentArray.getJSONObject(0).optString("markedInfo"));
                            hotLabel2.setText(contentArray.getJSONObject(0).optString("markedInfo"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                Toast.makeText(LivingPayMainActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void loadFamilyList() {
        // The loading dialog is created in every case, but shown only while the activity is alive.
        // Each of the three callbacks dismisses it.
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取家庭分类...");
        if (!LivingPayMainActivity.this.isFinishing()) {
            dialog.show();
        }

        FamilyPayApi.getInstance(LivingPayMainActivity.this).getFamilyRecord(configPrefs.getString("username", ""), configPrefs.getString("city", "合肥"), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.dismiss();
                Log.i("家庭分类response$$$", response.toString());
                String sessionCode = response.optString("sessioncode");
                // sessioncode "2" means the session is no longer valid. The session dialog is
                // shown and the household data is not touched.
                if ("2".equals(sessionCode)) {
                    String retmsg = response.optString("retmsg");
                    AppUtils.getInstance().showSessionDialog(LivingPayMainActivity.this, retmsg);
                } else {
                    // optInt returns 0 when retcode is missing, so such a reply is handled as
                    // success.
                    int retcode = response.optInt("retcode");
                    String retmsg = response.optString("retmsg");
                    if (retcode == 0) {
                        JSONArray jsonArray = response.optJSONArray("retdata");
                        // The server list replaces both the in-memory and the cached copy. The
                        // cache is stored with List.toString, which setupFamilyPages reads back as
                        // a JSON array. An empty list shows the default container instead
                        // of the household tabs.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            myApplication.setFamilyList(SimpleUtils.jsonArrayToList(jsonArray));
                            lifePayEditor.putString("username", configPrefs.getString("username", ""));
                            lifePayEditor.putString("familyList", SimpleUtils.jsonArrayToList(jsonArray).toString());
                            lifePayEditor.commit();
                            // setupFamilyPages now picks up the MyApplication list that was just
                            // set, so the pages show the server data.
                            setupFamilyPages();
                            familyFragmentContainer.setVisibility(View.VISIBLE);
                            defaultFragmentContainer.setVisibility(View.GONE);
                        } else {
                            familyFragmentContainer.setVisibility(View.GONE);
                            defaultFragmentContainer.setVisibility(View.VISIBLE);
                        }
                    } else {
                        Toast.makeText(LivingPayMainActivity.this, retmsg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                dialog.dismiss();
                Toast.makeText(LivingPayMainActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String error) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Back follows the same openFrom branch as the header button. Every key, including back, is
     * still passed on to super.onKeyDown.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
            if(myApplication.getOpenFrom().equals("1")){
                SharedPreferences prefsdata = getSharedPreferences("BackupData", MODE_PRIVATE);
                SharedPreferences.Editor editor = prefsdata.edit();
                editor.putString("dayTime", "0");
                editor.putString("isFirst", "false");
                editor.commit();
                final Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                myApplication.setOpenFrom("0");
                LivingPayMainActivity.this.finish();
            }else{
                finish();
            }

			break;

		default:
			break;

		}
		return super.onKeyDown(keyCode, event);
	}
    // 服务信息
    private void loadServiceInfo() {
        // "生活缴费" is passed as the first argument of checkFxylEntry and the second is empty. The
        // usage report that follows ignores all of its outcomes.
        checkFxylEntry("生活缴费", "");
        String servcieId = "生活缴费";
        UserApi.getInstance(LivingPayMainActivity.this).reportClient(servcieId, "", new ApiCallback() {

            @Override
            public void onError(String error) {

            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
            }

            @Override
            public void onSuccess(JSONObject response) {
            }

        });
    }

    /**
     * The share entry is only ever made visible here, when retdata is "1". Any other reply or a
     * failure leaves it as laid out.
     */
    private void checkFxylEntry(String cityName, String appName) {
        AccountApi2.getInstance(LivingPayMainActivity.this).getShareActiveIn(cityName, appName, new ApiCallback() {
           @Override
            public void onSuccess(JSONObject response) {
                try {
                    String result = response.optString("retdata");
                    if ("1".equals(result)) {
                        fxylLayout.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
			@Override
			public void onFail(int errorCode, String message) {
			}
			@Override
			public void onError(String error) {
			}
		});
    }
}
