/*
 * Shows a list of offline shops filtered by city, category and sort order, and offers scan-to-pay
 * and payment-code entry points. onCreate calls initViews, which builds the city dialog,
 * configures the QR display, wires the header and filter bars, then starts a first shop load, a
 * category load and location updates. Shop rows live in shopList, shared by loadShops,
 * loadShopList and ShopAdapter, while category and sort choices live in JSON arrays that the three
 * dropdown adapters read. Each location fix records coordinates and a trimmed city name in
 * cityNames and, when the oldest kept name is usable, may change cityId and reloads shops and
 * categories. onResume gates the scan and payment buttons behind the saved login flag, and
 * onDestroy releases the scan manager and detaches from the shared location helper.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.braravel.scancodepay.QrDisplayConfig;
import com.braravel.scancodepay.ScanCodePayManager;
import com.squareup.picasso.Picasso;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.cityLocation.LocationHelper;
import com.calnolor.wirelesscityahyd.activity.introduction.CouponsIntroduction;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.CityAdapter;
import com.calnolor.wirelesscityahyd.bean.BusinessOfflineInfo;
import com.calnolor.wirelesscityahyd.request.ApiClient;
import com.calnolor.wirelesscityahyd.request.AsyncTextResponse;
import com.calnolor.wirelesscityahyd.fragment.MyGridview;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DataUtil;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * @ClassName: BusinessOfflineMainActivity 
 * @Description: 商家列表主activity
 */
public class BusinessOfflineMainActivity extends BaseActivity implements OnClickListener{

	/**
	 * Preferences file read for the login flag "havelogin" and for the username handed to the
	 * scan-pay manager.
	 */
	SharedPreferences sharedPrefs;
	/**
	 * Backing list for ShopAdapter: loadShops appends to it, loadShopList clears and refills it,
	 * and row clicks index into it by list position.
	 */
	ArrayList<BusinessOfflineInfo> shopList;
	private ListView shopListView;
	ListView fenleiListView01, fenleiListView02, paixuListView;
	ShopAdapter shopAdapter;
	CategoryAdapter categoryAdapter;
	SubCategoryAdapter subCategoryAdapter;
	SortAdapter sortAdapter;
	/**
	 * These three arrays come from the last category reply: "parentTypes", the "sonComTypes" of
	 * the parent at categoryIndex, and "sorts". The dropdown adapters read the fields on every
	 * call, so replacing them changes what the next getView shows.
	 */
	JSONArray categoryJson;
	JSONArray subCategoryJson;
	JSONArray sortJson;
	/**
	 * Up to three trimmed city names from recent location fixes, oldest at index 0; an entry can
	 * be null when a fix had no city. The same list is also given to CityAdapter.
	 */
	ArrayList<String> cityNames;
	Dialog loadingDialog;
	Dialog citySelectDialog;
	CityAdapter cityAdapter;
	/**
	 * Picks which parent category's subcategories loadCategories reads; this class reads it but
	 * never assigns it, so here it stays 0.
	 */
	int categoryIndex = 0;
	int subCategoryIndex = 0;
	int sortIndex = 0;
	private Bitmap codeLogoCenter;
	private Bitmap codeLogo;

	private LinearLayout saoyisaoLayout; // 扫一扫布局
	private LinearLayout fukuanmaLayout; // 付款布局

	TextView fenleiText, paixuText;
	private TextView fenleiTv, paixuTv;
	ImageView fenleiImg, paixuImg;
	LinearLayout selectLayout, selectPaixuLayout, noneLayout;
	private LinearLayout fenleiTitle, paixuTitle;
	/**
	 * One flag covers both the category and the sort dropdown: true while either panel is showing.
	 */
	Boolean dropdownOpen = false;
	/**
	 * categoryId, sortId and rangeId are only read by loadShopList, which sends them as they are,
	 * except that a rangeId of "-1" is turned into an empty string first.
	 */
	String categoryId = "";
	/**
	 * Holds a city name, not a numeric code: it is set from the dialog's list, from a location fix
	 * or from loadCityInfo.
	 */
	String cityId = "";
	String sortId = "";
	String rangeId = "";
	Boolean firstLoad = true;
	LinearLayout shopLayout;
	LinearLayout noLocationLayout;
	private LinearLayout cityLayout;
	TextView cityText;
	/**
	 * Static, and set from the application-wide helper in MyApplication; onDestroy removes this
	 * activity's listener and stops it.
	 */
	public static LocationHelper locationClient; //定位
	private ScanCodePayManager scanPayManager; // 扫码封装类
	private static final String SCAN_PAY_NOT_READY = "扫码支付正在准备，请稍后再试";
	// 最近一次定位的经纬度，商家详情页用来规划步行路线
	private String latitude = "0";
	/**
	 * Both stay "0" until the first location callback, so a shop opened before any fix passes "0"
	 * for lat and lon.
	 */
	private String longitude = "0";
	// 扫码的结果返回
	private Handler scanHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * The scan manager and preferences are assigned before initViews so that the click handlers
	 * and onResume find them set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bussiness_offline);
		//开启扫描功能实例
		scanPayManager = ScanCodePayManager.getInstance();
		//本地信息数据
		sharedPrefs = getSharedPreferences("HshConfigData", 0);
		initViews();
	}
	
	/**
	 * 初始化界面
	 * */
	public void initViews(){
		// Order matters: the city dialog is built first, and the loading dialog exists before
		// loadShops and loadCategories start, since their callbacks dismiss it. The dialog shows
		// at once and stays up until a loadShops reply or failure dismisses it.
		shopList = new ArrayList<BusinessOfflineInfo>();
		cityNames = new ArrayList<String>();
		showCitySelectDialog();
		//加载框
		loadingDialog = DialogUtils.creatRequestDialog(this, "正在加载...");
		if (!isFinishing()) {
			loadingDialog.show();
		}
		TextView headertext = (TextView)findViewById(R.id.layout_header_text);
		ImageView shareImg = (ImageView)findViewById(R.id.iv_share);
		//返回键
		LinearLayout backLayout = (LinearLayout)findViewById(R.id.layout_header_back);
		backLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//返回首页
				finish();
				Intent intent = new Intent(BusinessOfflineMainActivity.this, MainActivity.class);
				startActivity(intent);
			}
		});
		headertext.setText("电子券优惠购");
		shareImg.setVisibility(View.VISIBLE);
		shareImg.setImageResource(R.drawable.wenhao);
		shareImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//操作须知
				Intent intent = new Intent(BusinessOfflineMainActivity.this,
						CouponsIntroduction.class);
				startActivity(intent);
			}
		});
		
		// 获取logo图片，用来设置二维码的样式
		codeLogo = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.logo);
		// The center logo is set on the QR display config at size 200, and the config goes to the
		// shared ScanCodePayManager before any scan or payment-code action can run.
		codeLogoCenter = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.logo);
		//设置扫描属性
		QrDisplayConfig config = new QrDisplayConfig(getApplicationContext());
		config.setLogo(200, codeLogoCenter);
		config.setCodeSize(300, 100, true);
		ScanCodePayManager.getInstance().init(config, null); // 初始化系统参数
		
		//顶部布局
		saoyisaoLayout = (LinearLayout)findViewById(R.id.bussiness_saoyisao_layout);
		fukuanmaLayout = (LinearLayout)findViewById(R.id.bussiness_fukuanma_layout);
		fenleiImg = (ImageView)findViewById(R.id.business_offline_img_fenlei);
		paixuImg = (ImageView)findViewById(R.id.business_offline_img_paixu);
		fenleiText = (TextView)findViewById(R.id.business_offline_text_fenlei);
		paixuText = (TextView)findViewById(R.id.business_offline_text_paixu);
		shopListView = (ListView)findViewById(R.id.business_offline_listview);
		fenleiListView01 = (ListView)findViewById(R.id.business_offline_fenlei_listview01);
		fenleiListView02 = (ListView)findViewById(R.id.business_offline_fenlei_listview02);
		paixuListView = (ListView)findViewById(R.id.business_offline_paixu_listview);
		selectLayout = (LinearLayout)findViewById(R.id.business_offline_select_layout);
		selectPaixuLayout = (LinearLayout)findViewById(R.id.business_offline_select_paixu_layout);
		noneLayout = (LinearLayout)findViewById(R.id.business_offline_none_layout);
		paixuTitle = (LinearLayout)findViewById(R.id.business_offline_paixu_title);
		fenleiTitle = (LinearLayout)findViewById(R.id.business_offline_fenlei_title);
		fenleiTv = (TextView) findViewById(R.id.business_offline_fenlei_tv);
		paixuTv = (TextView) findViewById(R.id.business_offline_paixu_tv);
		shopLayout = (LinearLayout)findViewById(R.id.business_offline_shop_layout);
		noLocationLayout = (LinearLayout)findViewById(R.id.business_offline_no_location_layout);
		cityLayout = (LinearLayout)findViewById(R.id.business_offline_layout_city);
		cityText = (TextView) findViewById(R.id.business_offline_text_city);
		// Sets the background alpha of the two overlay views to 100 out of 255, so they are partly
		// see-through; tapping either one closes any open dropdown.
		fenleiTv.getBackground().setAlpha(100);
		paixuTv.getBackground().setAlpha(100);
		fenleiTitle.setOnClickListener(this);
		paixuTitle.setOnClickListener(this);
		fenleiTv.setOnClickListener(this);
		paixuTv.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		
		//初始商铺列表
		shopAdapter = new ShopAdapter();
		shopListView.setAdapter(shopAdapter);
		// The click position is used directly as an index into shopList, and the shop is passed
		// both by id and through putShopExtras.
		shopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(BusinessOfflineMainActivity.this,
						BusinessOfflineDetailActivity.class);
				intent.putExtra("businessId", shopList.get(position).getSHOP_ID());
				putShopExtras(intent, shopList.get(position));
				startActivity(intent);
			}
		});
		//加载商铺列表
		loadShops(true, "1", "0");
		//加载商店分类
		loadCategories();
		
		//开始定位
		initLocation();

	}
	
	/**
	 * 城市列表选择框
	 * */
	public void showCitySelectDialog(){
		// Builds the city dialog once and keeps it in citySelectDialog; onClick only shows or
		// dismisses it. The width is 82% of the screen, e.g. a 1080 px wide screen gives
		// (int)(0.82 * 1080) = 885.
		citySelectDialog=new Dialog(BusinessOfflineMainActivity.this,R.style.DialogConfrim);
		citySelectDialog.setContentView(R.layout.layout_city_select);
		WindowManager.LayoutParams lp=citySelectDialog.getWindow().getAttributes();
		lp.width=(int)(0.82*AppUtils.getScreenWidth(BusinessOfflineMainActivity.this));
		lp.gravity=Gravity.CENTER;
		citySelectDialog.setCanceledOnTouchOutside(true);
		MyGridview gridView=(MyGridview)citySelectDialog.findViewById(R.id.gridview_id);
		ImageView closeImg = (ImageView)citySelectDialog.findViewById(R.id.city_dialog_close);
		closeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				citySelectDialog.dismiss();
			}
		});
		// The sixteen city names are fixed here; the picked name itself becomes cityId, so the
		// server receives a name.
		final ArrayList<String> cities=new ArrayList<String>();
		cities.add("合肥");
		cities.add("芜湖");
		cities.add("蚌埠");
		cities.add("淮南");
		cities.add("马鞍山");
		cities.add("淮北");
		cities.add("铜陵");
		cities.add("安庆");
		cities.add("黄山");
		cities.add("阜阳");
		cities.add("宿州");
		cities.add("滁州");
		cities.add("六安");
		cities.add("宣城");
		cities.add("池州");
		cities.add("亳州");
		cityAdapter=new CityAdapter(cities, cityNames, this);
		gridView.setAdapter(cityAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// cityText is looked up in initViews after this dialog is built; that works
				// because this handler only runs on a later tap.
				cityText.setText(cities.get(position));
				cityId = cities.get(position);
				citySelectDialog.dismiss();
				// loadShopList skips its own show when the dialog is already showing, so showing
				// it here first does not show it twice.
				loadingDialog.show();
				// Reloads through loadShopList, which sends cityId and rebuilds shopList.
				loadShopList();
				loadCategories();
			}
		});
	}
	
	//判断登陆了
	@Override
	protected void onResume() {
		// Runs on every return to the screen, so the login prompt comes back each time the flag is
		// not "true", e.g. after leaving LoginActivity without logging in. The scan and
		// payment-code listeners are attached only on a resume where the flag is "true"; until
		// then those layouts ignore taps.
		super.onResume();
		if (!sharedPrefs.getString("havelogin", "").equals("true")) {
			final Dialog dialog = new Dialog(BusinessOfflineMainActivity.this,
					R.style.DialogConfrim);
			dialog.setContentView(R.layout.dialog_yesno);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = (int) (AppUtils
					.getScreenWidth(BusinessOfflineMainActivity.this) * 0.82);
			lp.gravity = Gravity.CENTER;
			// Outside taps can't close this prompt, and the key listener consumes only the search
			// key; other keys, back included, get the dialog's default handling.
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					//屏蔽搜索键
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else {
						return false;
					}
				}
			});
			TextView message = (TextView) dialog
					.findViewById(R.id.dialog_message_label);
			message.setText("您还未登录，确定登录吗？");
			//确定
			Button confirm = (Button) dialog.findViewById(R.id.confirm_button);
			confirm.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// This activity stays open under LoginActivity, so onResume checks the flag
					// again when the user returns.
					Intent intent = new Intent(BusinessOfflineMainActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			});
			//取消
			Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// Cancel finishes this screen before starting MainActivity, the same way the
					// header back button does.
					finish();
					Intent intent = new Intent(BusinessOfflineMainActivity.this,
							MainActivity.class);
					startActivity(intent);
				}
			});
			if (!isFinishing()) {
				dialog.show();
			}
		}else{
			saoyisaoLayout.setOnClickListener(this);
			fukuanmaLayout.setOnClickListener(this);
		}
	}
	
	//百度地图定位
	public void initLocation() {
		// Reuses the application's LocationHelper rather than making a client; the listener is
		// added before start() so the first fix reaches locationListener. setOption is called with
		// the helper's own current option.
		MyApplication myApp = (MyApplication)getApplicationContext();
		locationClient = MyApplication.locationHelper;
		locationClient.addListener(locationListener);
		locationClient.setOption(locationClient.getOption());
		locationClient.start();
	}
	
	/**
	 * 加载城市
	 * */
	public void loadCityInfo(String city){
		// Takes the first entry of "regions" as the city: its "name" goes to cityText on the UI
		// thread and into cityId. An error reply or a null result changes nothing, and a failed
		// request is ignored.
		ApiClient.getInstance(this).getCityInfo(city, new AsyncTextResponse() {

			@Override
			public void onSuccess(Object ret) {
				final JSONObject jobj = (JSONObject) ret;
				if (jobj == null
						|| jobj.optString("error").equals("true")) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cityText.setText(jobj.optJSONArray("regions").optJSONObject(0).optString("name"));
					}
				});
				cityId = jobj.optJSONArray("regions").optJSONObject(0).optString("name");
			}

			@Override
			public void onFailure(String responseBody) {
			}
		});
	}
	
	/**
	 * 加载商家
	 * */
	public void loadShops(final Boolean fr, final String pageIndex, final String rows){
		// Only rows is sent to getShops; pageIndex only decides whether an empty result shows the
		// empty layout (page 1 or lower, read through DataUtil.parseInt), and fr is stored in
		// firstLoad. Unlike loadShopList this appends to shopList without clearing it. The loop
		// breaks right after adding index 3, so a reply of ten valid shops adds those at indices 0
		// to 3; if index 3 fails the check the loop carries on past it.
		ApiClient.getInstance(this).getShops(rows, new AsyncTextResponse() {

			@Override
			public void onSuccess(Object ret) {
				firstLoad=fr;
				try {
					final JSONObject jobj = (JSONObject) ret;
					// An error reply shows the empty layout and closes the loading dialog.
					if (jobj.optString("error").equals("true")) {
						runOnUiThread(new Runnable() {
							public void run() {
								loadingDialog.dismiss();
								noneLayout.setVisibility(View.VISIBLE);
							}
						});
						return;
					}
					JSONArray arr = jobj.optJSONArray("result");
					if (arr == null || arr.length() <= 0) {
						// On pages after the first, an empty result returns quietly, leaving the
						// loading dialog and the list as they are.
						if (DataUtil.parseInt(pageIndex) <= 1) {
							runOnUiThread(new Runnable() {
								public void run() {
									loadingDialog.dismiss();
									noneLayout.setVisibility(View.VISIBLE);
								}
							});
						}
						return;
					}
					for (int i = 0; i < arr.length(); i++) {
						if (!AppUtils
								.isJsonObjectGotString(arr.optJSONObject(i)))
							continue;
						BusinessOfflineInfo businessOfflineInfo = new BusinessOfflineInfo();
						businessOfflineInfo.setKEYs(arr.optJSONObject(i).optString("KEYS"));
						businessOfflineInfo.setSHOP_ID(arr.optJSONObject(i).optString("SHOP_ID"));
						businessOfflineInfo.setSHOP_NAME(arr.optJSONObject(i).optString("SHOP_NAME"));
						businessOfflineInfo.setADDRESS(arr.optJSONObject(i).optString("ADDRESS"));
						businessOfflineInfo.setSMALL_PIC(arr.optJSONObject(i).optString("SMALL_PIC"));
						businessOfflineInfo.setTYPE(arr.optJSONObject(i).optString("TYPE"));
						businessOfflineInfo.setDISTANCE(arr.optJSONObject(i).optString("DISTANCE"));
						businessOfflineInfo.setcatId(arr.optJSONObject(i).optString("CATID"));
						shopList.add(businessOfflineInfo);
						if (i == 3)
							break;
					}
					runOnUiThread(new Runnable() {
						public void run() {
							loadingDialog.dismiss();
							noneLayout.setVisibility(View.GONE);
							shopAdapter.notifyDataSetChanged();
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(String responseBody) {
				runOnUiThread(new Runnable() {
					public void run() {
						loadingDialog.dismiss();
					}
				});
			}
	});
}
	
/**
 * 加载商品分类
 * */
public void loadCategories(){
	// Replaces categoryJson, subCategoryJson and sortJson from one reply, then builds fresh
	// adapters with row 0 highlighted. The UI steps stop at the first empty list: with no
	// subcategories neither the subcategory nor the sort adapter is set, so the sort dropdown
	// keeps its previous adapter or none. An error reply, an empty "parentTypes" or a failed
	// request leaves every dropdown as it was.
	ApiClient.getInstance(this).getShopTypes(new AsyncTextResponse() {
		
		@Override
		public void onSuccess(Object ret) {
			final JSONObject jobj=(JSONObject)ret;
			if(jobj==null||jobj.optString("error").equals("true")){
				return;
			}
			categoryJson=jobj.optJSONArray("parentTypes");
			if(categoryJson==null||categoryJson.length()<=0)return;
			subCategoryJson=categoryJson.optJSONObject(categoryIndex).optJSONArray("sonComTypes");
			sortJson=jobj.optJSONArray("sorts");
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					categoryAdapter=new CategoryAdapter(0);
					fenleiListView01.setAdapter(categoryAdapter);
					
					
					if(subCategoryJson==null||subCategoryJson.length()<=0)return;
					subCategoryAdapter=new SubCategoryAdapter(0);
					fenleiListView02.setAdapter(subCategoryAdapter);
					
					
					if(sortJson==null||sortJson.length()<=0)return;
					sortAdapter=new SortAdapter(0);
					paixuListView.setAdapter(sortAdapter);
					
					
				}
			});
			
		}
		
		@Override
		public void onFailure(String responseBody) {
			
		}
});
}
	
/**
 * 加载商家列表
 * */
public void loadShopList(){
	// Sends every current filter plus locatedCityName and replaces shopList wholly, with no
	// four-entry cap. An error reply or a failed request empties the list so no stale shops
	// remain; noneLayout is not touched here.
	if(rangeId.equals("-1"))rangeId="";
	if(!isFinishing()&&!loadingDialog.isShowing()){
		loadingDialog.show();
	}
	// Before the first location fix adds a name, the chosen city stands in for the located one.
	ApiClient.getInstance(this).getShopList(cityId, categoryId, sortId, rangeId, locatedCityName(), new AsyncTextResponse() {
		
		@Override
		public void onSuccess(Object ret) {
			final JSONObject jobj=(JSONObject)ret;
			if(jobj.optString("error").equals("true")){
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
                          loadingDialog.dismiss();
                          shopList.clear();
                          shopAdapter.notifyDataSetChanged();
					}
				});
				return;
			}
			// The rows are parsed inside the UI runnable, so shopList is cleared and refilled on
			// the UI thread just before notifyDataSetChanged.
			final JSONArray arr=jobj.optJSONArray("result");
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
                    loadingDialog.dismiss();
                    shopList.clear();
                	for (int i = 0; i < arr.length(); i++) {
    					if (!AppUtils
    							.isJsonObjectGotString(arr.optJSONObject(i)))
    						continue;
    					BusinessOfflineInfo businessOfflineInfo = new BusinessOfflineInfo();
    					businessOfflineInfo.setKEYs(arr.optJSONObject(i).optString("KEYS"));
    					businessOfflineInfo.setSHOP_ID(arr.optJSONObject(i).optString("SHOP_ID"));
    					businessOfflineInfo.setSHOP_NAME(arr.optJSONObject(i).optString("SHOP_NAME"));
    					businessOfflineInfo.setADDRESS(arr.optJSONObject(i).optString("ADDRESS"));
    					businessOfflineInfo.setSMALL_PIC(arr.optJSONObject(i).optString("SMALL_PIC"));
    					businessOfflineInfo.setTYPE(arr.optJSONObject(i).optString("TYPE"));
    					businessOfflineInfo.setDISTANCE(arr.optJSONObject(i).optString("DISTANCE"));
    					businessOfflineInfo.setcatId(arr.optJSONObject(i).optString("CATID"));
    					shopList.add(businessOfflineInfo);
    				}
                    shopAdapter.notifyDataSetChanged();
				}
			});
			
		}
		
		@Override
		public void onFailure(String responseBody) {
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
                     loadingDialog.dismiss();
                     shopList.clear();
                     shopAdapter.notifyDataSetChanged();
				}
			});
		}
	});
}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The two title bars share dropdownOpen, so a tap while either panel is open closes both:
		// with the category panel open, tapping the sort title hides everything rather than
		// switching to sort. The overlay views fenleiTv and paixuTv always close both panels and
		// reset the colors and arrows.
		switch (v.getId()) {

		//点击分类
		case R.id.business_offline_fenlei_title:
			if(!dropdownOpen){
				fenleiText.setTextColor(getResources().getColor(R.color.bussiness_orange_color));
				paixuText.setTextColor(getResources().getColor(R.color.blacktext));
				fenleiImg.setImageResource(R.drawable.moreh);
				paixuImg.setImageResource(R.drawable.more);
				selectLayout.setVisibility(View.VISIBLE);
				selectPaixuLayout.setVisibility(View.GONE);
				dropdownOpen = true;
			}
			else {
				fenleiText.setTextColor(getResources().getColor(R.color.blacktext));
				paixuText.setTextColor(getResources().getColor(R.color.blacktext));
				fenleiImg.setImageResource(R.drawable.more);
				paixuImg.setImageResource(R.drawable.more);
				selectPaixuLayout.setVisibility(View.GONE);
				selectLayout.setVisibility(View.GONE);
				dropdownOpen = false;
			}
			break;
		//点击排序
		case R.id.business_offline_paixu_title:
			if(!dropdownOpen){
				paixuText.setTextColor(getResources().getColor(R.color.bussiness_orange_color));
				fenleiText.setTextColor(getResources().getColor(R.color.blacktext));
				fenleiImg.setImageResource(R.drawable.more);
				paixuImg.setImageResource(R.drawable.moreh);
				selectPaixuLayout.setVisibility(View.VISIBLE);
				selectLayout.setVisibility(View.GONE);
				dropdownOpen = true;
			}
			else {
				paixuText.setTextColor(getResources().getColor(R.color.blacktext));
				fenleiText.setTextColor(getResources().getColor(R.color.blacktext));
				fenleiImg.setImageResource(R.drawable.more);
				paixuImg.setImageResource(R.drawable.more);
				selectPaixuLayout.setVisibility(View.GONE);
				selectLayout.setVisibility(View.GONE);
				dropdownOpen = false;
			}
			break;
		case R.id.business_offline_fenlei_tv:
			paixuText.setTextColor(getResources().getColor(R.color.blacktext));
			fenleiText.setTextColor(getResources().getColor(R.color.blacktext));
			selectPaixuLayout.setVisibility(View.GONE);
			selectLayout.setVisibility(View.GONE);
			fenleiImg.setImageResource(R.drawable.more);
			paixuImg.setImageResource(R.drawable.more);
			dropdownOpen = false;
			break;
		case R.id.business_offline_paixu_tv:
			paixuText.setTextColor(getResources().getColor(R.color.blacktext));
			fenleiText.setTextColor(getResources().getColor(R.color.blacktext));
			selectPaixuLayout.setVisibility(View.GONE);
			selectLayout.setVisibility(View.GONE);
			fenleiImg.setImageResource(R.drawable.more);
			paixuImg.setImageResource(R.drawable.more);
			dropdownOpen = false;
			break;

		// 点击扫一扫的布局
		case R.id.bussiness_saoyisao_layout:
			// Scanning needs ScanCodePayManager.isVerified(); the capture screen starts with
			// request code 1, which onActivityResult treats as a scan result. When not ready a
			// toast is shown instead.
			try {
				//判断sdk是否准备好
				if (ScanCodePayManager.isVerified()) {
					Intent intent = new Intent();
					intent.setClass(BusinessOfflineMainActivity.this,
							MipcaActivityCapture.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 1);
				} else {
					Toast.makeText(getApplicationContext(),
							SCAN_PAY_NOT_READY, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
			
			//点击付款码
		case R.id.bussiness_fukuanma_layout:
			try {
				// The payment code is opened for the saved username, or for an empty string if
				// none is stored.
				if (ScanCodePayManager.isVerified()) {
						scanPayManager.openPaymentCode(sharedPrefs.getString("username", ""), null);
					} else {
						Toast.makeText(getApplicationContext(),
								SCAN_PAY_NOT_READY, Toast.LENGTH_SHORT).show();
					}
					break;
				} catch (Exception e) {
					e.printStackTrace();
			}
			break;	
			
			//选择城市
		case R.id.business_offline_layout_city:
			// Toggles the city dialog and closes both dropdowns; this case has no break and runs
			// on into default, which only breaks.
			if(!isFinishing()&&!citySelectDialog.isShowing()){
				citySelectDialog.show();
			}
			else {
				citySelectDialog.dismiss();
			}
			paixuText.setTextColor(getResources().getColor(R.color.blacktext));
			fenleiText.setTextColor(getResources().getColor(R.color.blacktext));
			fenleiImg.setImageResource(R.drawable.more);
			paixuImg.setImageResource(R.drawable.more);
			selectPaixuLayout.setVisibility(View.GONE);
			selectLayout.setVisibility(View.GONE);
			dropdownOpen = false;
			
		default:
			break;
		}
	}

	/**
	 * 用于获取扫描结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 with RESULT_OK reads the "result" extra, sets the user id and plugin on the
		// scan manager and then passes the text on; request 1 with any other result code is
		// dropped. Every other request code goes straight to the scan manager.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			// 处理扫描结果
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				AppUtils.Trace("kylin scanresult=====>"+bundle.getString("result"));
				scanPayManager.setUserOpenId(sharedPrefs.getString("username", ""));
				scanPayManager.initPlugin(this);
				scanPayManager.handleScanResult(bundle.getString("result"));
			}
		} else {
			// 将回调转给扫码封装类
			scanPayManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Releases the scan manager, then detaches locationListener from the shared helper and stops
	 * it, so no fix reaches this activity's views after it is gone.
	 */
	@Override
	protected void onDestroy() {
		scanPayManager.release(); // 释放资源
		if (locationClient != null) {
			locationClient.removeListener(locationListener);
			locationClient.stop();
		}
		super.onDestroy();
	}
	
	//分类
	public class CategoryAdapter extends BaseAdapter{
		/**
		 * Reads categoryJson live on each call, so reassigning that field and notifying shows the
		 * new data. The highlighted row is fixed at construction, and loadCategories passes 0; the
		 * selected row gets a light gray background and orange text, the others white and black.
		 */
		private int selectedPosition;

		public  CategoryAdapter(int position){
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			return categoryJson == null ? 0 : categoryJson.length();
		}

		@Override
		public Object getItem(int position) {
			return categoryJson.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LabelHolder labelHolder;
			if(convertView==null){
				labelHolder = new LabelHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_business_offline_select_listitem, null);
				labelHolder.nameView = (TextView)convertView.findViewById(R.id.business_offline_select_listitem_name);
				convertView.setTag(labelHolder);
			}
			else{
				labelHolder = (LabelHolder)convertView.getTag();
			}
			labelHolder.nameView.setText(categoryJson.optJSONObject(position).optString("typeName"));
			if(position == selectedPosition){
				labelHolder.nameView.setBackgroundResource(R.color.lightgray);
				labelHolder.nameView.setTextColor(getResources().getColor(R.color.bussiness_orange_color));
			}
			else {
				labelHolder.nameView.setBackgroundResource(R.color.white);
				labelHolder.nameView.setTextColor(getResources().getColor(R.color.blacktext));
			}
			return convertView;
		}
		
	}
	
	//次级分类
	public class SubCategoryAdapter extends BaseAdapter{
		/**
		 * Same pattern over subCategoryJson, but the selected row only changes text color;
		 * backgrounds are left as the row layout sets them.
		 */
		private int selectedPosition;

		public  SubCategoryAdapter(int position){
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			return subCategoryJson == null ? 0 : subCategoryJson.length();
		}

		@Override
		public Object getItem(int position) {
			return subCategoryJson.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LabelHolder labelHolder;
			if(convertView==null){
				labelHolder = new LabelHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_business_offline_select_listitem, null);
				labelHolder.nameView = (TextView)convertView.findViewById(R.id.business_offline_select_listitem_name);
				convertView.setTag(labelHolder);
			}
			else{
				labelHolder = (LabelHolder)convertView.getTag();
			}
			labelHolder.nameView.setText(subCategoryJson.optJSONObject(position).optString("typeName"));
			if(position == selectedPosition){
				labelHolder.nameView.setTextColor(getResources().getColor(R.color.bussiness_orange_color));
			}
			else {
				labelHolder.nameView.setTextColor(getResources().getColor(R.color.blacktext));
			}
			return convertView;
		}
	}
	
	//排序
	public class SortAdapter extends BaseAdapter{
		/**
		 * Same pattern over sortJson, labelling rows with "SORT_NAME" instead of "typeName".
		 */
		private int selectedPosition;

		public  SortAdapter(int position){
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			return sortJson == null ? 0 : sortJson.length();
		}

		@Override
		public Object getItem(int position) {
			return sortJson.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LabelHolder labelHolder;
			if(convertView==null){
				labelHolder = new LabelHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_business_offline_select_listitem, null);
				labelHolder.nameView = (TextView)convertView.findViewById(R.id.business_offline_select_listitem_name);
				convertView.setTag(labelHolder);
			}
			else{
				labelHolder = (LabelHolder)convertView.getTag();
			}
			labelHolder.nameView.setText(sortJson.optJSONObject(position).optString("SORT_NAME"));
			if(position == selectedPosition){
				labelHolder.nameView.setTextColor(getResources().getColor(R.color.bussiness_orange_color));
			}
			else {
				labelHolder.nameView.setTextColor(getResources().getColor(R.color.blacktext));
			}
			return convertView;
		}
	}
	
	//分类的Holder
	class LabelHolder
{
	/**
	 * Caches a dropdown row's name view in the row's tag so a recycled row skips findViewById; all
	 * three dropdown adapters share it.
	 */
	TextView nameView;
}
	
	/**
	 * Caches the views of one shop row in its tag, the same way LabelHolder does for dropdown
	 * rows.
	 */
	class ShopViewHolder{
		TextView nameView;
		TextView distanceView;
		ImageView iconView;
		ImageView moreView;
	}
	
	/**
	 * Shows shopList in order; getCount treats a null list as empty.
	 */
	public class ShopAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return shopList == null ? 0 : shopList.size();
		}

		@Override
		public Object getItem(int position) {
			return shopList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ShopViewHolder shopViewHolder;
			if(convertView==null){
				shopViewHolder = new ShopViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.layout_business_offline_listitem, null);
				shopViewHolder.nameView = (TextView)convertView.findViewById(R.id.business_offline_listitem_name);
				shopViewHolder.distanceView = (TextView)convertView.findViewById(R.id.business_offline_listitem_long);
				shopViewHolder.iconView = (ImageView)convertView.findViewById(R.id.business_offline_listitem_icon);
				shopViewHolder.moreView = (ImageView)convertView.findViewById(R.id.business_offline_listitem_all);
				convertView.setTag(shopViewHolder);
			}
			else {
				shopViewHolder = (ShopViewHolder)convertView.getTag();
			}
			if (!TextUtils.isEmpty(shopList.get(position).getSHOP_NAME())) {
				shopViewHolder.nameView.setText(shopList.get(position)
						.getSHOP_NAME());
			}
			
			// The distance is shown to two decimals, e.g. DISTANCE "3.5" becomes 距离3.50km; a
			// non-numeric value makes Double.valueOf throw NumberFormatException.
			DecimalFormat myformat = new DecimalFormat("0.00");
			if(!TextUtils.isEmpty(shopList.get(position).getDISTANCE())){
				shopViewHolder.distanceView.setText("距离"+myformat.format(Double.valueOf(shopList.get(position).getDISTANCE()))+"km");
			}
			// A non-empty SMALL_PIC URL loads through Picasso with the default image shown while
			// loading and on error. Otherwise the icon follows TYPE: "1", "2" and "3" get their
			// own drawables and any other value gets the default.
			if (!TextUtils.isEmpty(shopList.get(position).getSMALL_PIC())) {
				Picasso.with(BusinessOfflineMainActivity.this)
						.load(shopList.get(position).getSMALL_PIC())
						.placeholder(R.drawable.offline_default)
						.error(R.drawable.offline_default)
						.into(shopViewHolder.iconView);
			} else {
				if (shopList.get(position).getTYPE().equals("1")) {
					shopViewHolder.iconView.setImageResource(R.drawable.business_offline_food);
				} else if (shopList.get(position).getTYPE().equals("2")) {
					shopViewHolder.iconView.setImageResource(R.drawable.business_offline_jiayou);
				} else if (shopList.get(position).getTYPE().equals("3")) {
					shopViewHolder.iconView.setImageResource(R.drawable.business_offline_market);
				} else {
					shopViewHolder.iconView.setImageResource(R.drawable.offline_default);
				}
			}
			
			// Sets a new listener on every bind, so a recycled row opens the shop at its current
			// position. The city passed is the oldest kept location name, or the chosen city
			// before any fix.
			shopViewHolder.moreView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BusinessOfflineMainActivity.this,
							BusinessOfflineDetailMoreActivity.class);
					intent.putExtra("catId", shopList.get(position).getcatId());
					intent.putExtra("cityName", locatedCityName());
					putShopExtras(intent, shopList.get(position));
					startActivity(intent);
				}
			});
			
			return convertView;
		}
		
	}
	
	/** The oldest kept location name, or the chosen city before any location fix. */
	private String locatedCityName() {
		// Returns null when the oldest kept fix had no city name.
		return cityNames.isEmpty() ? cityId : cityNames.get(0);
	}

	/** What the shop's detail and store pages read: the shop, where the user is and the city. */
	private void putShopExtras(Intent intent, BusinessOfflineInfo shop) {
		// The shop goes as one extra, which compiles only if BusinessOfflineInfo is Serializable
		// or Parcelable. "city" gets cityId, while the store page also receives "cityName" from
		// locatedCityName.
		intent.putExtra("offlineInfos", shop);
		intent.putExtra("flag", "fromMain");
		intent.putExtra("city", cityId);
		intent.putExtra("lat", latitude);
		intent.putExtra("lon", longitude);
	}

	/**
	 * Called for each fix from the shared helper. Every fix updates the coordinates and the name
	 * history, but only a usable oldest name leads to a reload, and that oldest name, not the
	 * newest, is compared and used.
	 */
	private BDLocationListener locationListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			latitude = String.valueOf(location.getLatitude());
			longitude = String.valueOf(location.getLongitude());
			// Strips the last character of the reported city name, e.g. a four-character name
			// becomes three, so it can match the short names used in the city dialog. A failed fix
			// has no city; it is kept as null for the check below.
			String city = location.getCity();
			cityNames.add(city == null ? null : city.substring(0, city.length() - 1));
			// Keeps at most three names, dropping the oldest on a fourth add: [A, A, A] plus B
			// becomes [A, A, B], so a new city B reaches index 0 only on the third B fix.
			if (cityNames.size() > 3) {
				cityNames.remove(0);
			}
			// A null, "null" or empty oldest name stops here, so that fix triggers no reload and
			// no loading dialog.
			if (cityNames.get(0) == null || cityNames.get(0).equals("null")
					|| cityNames.get(0).equals("")) {
				return;
			}
			// cityId follows the located name only when it differs from the city on screen; when
			// they match, cityId keeps its value.
			if (!cityNames.get(0).equals(cityText.getText().toString())) {
				cityId = cityNames.get(0);
			}
			loadingDialog.show();
			// This reload goes through loadShops, which sends only rows, so the new cityId is not
			// part of this request and only later loadShopList calls send it. The shops returned
			// are appended to the existing list.
			loadShops(true, "1", "0");
			loadCategories();

		}

	};
}
