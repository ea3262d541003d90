/*
 * Builds the financial products screen from a single server response. onCreate reads a login flag
 * from shared preferences, binds the views, starts the data load and, if the user is not logged
 * in, shows a login prompt that cannot be dismissed with the back key. loadData fills the banner,
 * grid and list collections, and concatenates current and regular products into combinedList; that
 * list's adapter uses currentPosition and regularPosition to place two section headers. Taps on
 * banners, grid cells and list rows are routed by a link mode to a light app, an in-app web page,
 * an SSO-resolved page or the system browser.
 */
package com.calnolor.wirelesscityahyd.activity.financial;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.appwidget.ImageCycleView;
import com.calnolor.wirelesscityahyd.bean.ADInfo;
import com.calnolor.wirelesscityahyd.fragment.MyGridview;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NoDoubleItemClickListener;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.fragment.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**  理财产品  **/

public class FinancialingProductActivity extends BaseActivity{

	/**
	 * Made visible only when combinedList ends up with at least one product.
	 */
	private TextView loadFinishText;

	private Context context;

	/**
	 * appList backs the grid. currentList and regularList are parsed separately and then joined,
	 * current items first, into combinedList, which backs the list view.
	 */
	private ArrayList<FinancialProduct> appList;
	private ArrayList<FinancialProduct> currentList;
	private ArrayList<FinancialProduct> regularList;

	private ArrayList<FinancialProduct> combinedList;
	private MyListView currentListView;

	private MyGridview appGridView;

	private RelativeLayout backLoginLayout;

	private SharedPreferences preferences;

	private String loginState;

	private ArrayList<ADInfo> bannerList;

	private ImageCycleView bannerView;

	/**
	 * Scratch reference that every parse loop, getView call and item click reassigns, so it has no
	 * stable meaning between calls.
	 */
	private FinancialProduct financialProduct;

	//活期数据位置
	private int currentPosition = -1;

	//定期数据位置
	private int regularPosition = -1;

	/**
	 * Banner link modes are strings. Modes "1" to "4" all open BannerDetailActivity, and these
	 * codes differ from the integer modes that openProduct uses for products.
	 */
	private ImageCycleView.ImageCycleListener bannerListener = new ImageCycleView.ImageCycleListener() {
		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {

			String linkMode = info.getlinkMode();
			if ("1".equals(linkMode) || "2".equals(linkMode) || "3".equals(linkMode) || "4".equals(linkMode)) {
				String content = info.getContent();

				// Splits on the literal "?c=" (the '?' is escaped for the regex); a URL without
				// that marker gives a one-element array and c is then left empty.
				String[] data = content.split("\\?c=");
				String url = data[0];
				String c = data.length > 1 ? data[1] : "";

				Intent intent = new Intent(context, BannerDetailActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("c", c);
				startActivity(intent);
			} else if ("5".equals(linkMode)) {
				//轻应用
				String linkapp = info.getlinkApp();
				// The banner's linkApp value comes from parseBanners.
				AppUtils.getInstance().gotoLinkApp(context, linkapp);
			} else if ("6".equals(linkMode)) {
				try {//webview
					String webtitle = info.getTitle();//网页标题
					String isshare = info.getIsshare();
					String links = info.getlinks();
					String isneedLogin = info.getIsNeedLogin();
					String isssoLogin = info.getIsSSOLogin();
					String ssoid = info.getSsoId();
					AppUtils.getInstance().gotoWebViewApp(FinancialingProductActivity.this,isneedLogin,isssoLogin,"",ssoid, isshare, webtitle, links);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("7".equals(linkMode)) {
				//浏览器
				try {
					String links = info.getlinks();
					// A malformed link or a missing browser makes parsing or startActivity throw;
					// the exception is caught and printed, and nothing opens.
					Uri uri = Uri.parse(links);
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("8".equals(linkMode)) {
				//不处理

			} else{
				// Any mode not listed above, including an empty string, falls through to the
				// upgrade toast.
				Toast.makeText(context, "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void displayImage(String imageURL, ImageView imageView) {
			int defaultPic = R.drawable.bnermr;

			// If the image fails to load, Glide shows the default banner drawable.
			Glide.with(context).load(imageURL).error(defaultPic).into(imageView);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_financialing_product);

		// context must be set before initViews and initLists, because the listeners, the adapters
		// and the request all use it.
		context = this;
		preferences = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
		// A missing key defaults to "false", so a fresh install counts as logged out.
		loginState = preferences.getString("havelogin", "false");

		// initViews must come first because initLists attaches listeners to these views. loadData
		// runs inside initLists, so the request is sent before checkLogin decides whether to
		// prompt.
		initViews();

		initLists();

		checkLogin();
	}

	private void initViews() {
		backLoginLayout = (RelativeLayout) findViewById(R.id.back_login);
		appGridView = (MyGridview)findViewById(R.id.gridview);
		currentListView = (MyListView)findViewById(R.id.current_list);
		loadFinishText = (TextView) findViewById(R.id.load_finish);
		bannerView = (ImageCycleView) findViewById(R.id.sowing_map);

		bannerView.setCity(false,"");
	}

	private void initLists() {
		bannerList = new ArrayList<ADInfo>();
		appList = new ArrayList<FinancialProduct>();
		currentList = new ArrayList<FinancialProduct>();
		regularList = new ArrayList<FinancialProduct>();

		combinedList = new ArrayList<FinancialProduct>();

		appGridView.setOnItemClickListener(new NoDoubleItemClickListener() {
			@Override
			public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes appList directly, which matches the order AppAdapter draws
				// in.
				financialProduct = appList.get(position);
				openProduct(financialProduct);
			}
		});

		currentListView.setOnItemClickListener(new NoDoubleItemClickListener() {
			@Override
			public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Section headers are part of each row's own layout, not separate rows, so list
				// positions map one-to-one onto combinedList.
				financialProduct = combinedList.get(position);
				openProduct(financialProduct);
			}
		});

		backLoginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FinancialingProductActivity.this.finish();
			}
		});

		loadData();
	}

	private void checkLogin() {
		// Only the exact stored value "false" triggers the prompt; any other value counts as
		// logged in. loginState is read once in onCreate and is not refreshed after a login.
		if ("false".equals(loginState)) {
			final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
			dialog.setContentView(R.layout.dialog_ok_cancel);
			dialog.setCanceledOnTouchOutside(false);
			// Returning true consumes the back key. Together with
			// setCanceledOnTouchOutside(false), this means only the two buttons can close the
			// dialog.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});

			TextView showtext = (TextView) dialog.findViewById(R.id.city_text);
			showtext.setText("您还未登录，确定登录吗？");

			TextView confirm_tv = (TextView) dialog.findViewById(R.id.queren);

			confirm_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//登录
					Intent intent1 = new Intent(context, LoginActivity.class);
					// LoginActivity is started on top while this activity stays in the back stack.
					startActivity(intent1);
					dialog.dismiss();
				}
			});

			TextView cancel_tv = (TextView) dialog.findViewById(R.id.cancel);
			cancel_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling closes the whole screen, not just the prompt.
					FinancialingProductActivity.this.finish();
					dialog.dismiss();
				}
			});

			// Showing a dialog for an activity that is already finishing can fail with a window
			// error, so the dialog is only shown while the activity is alive.
			if (!isFinishing()) {
				dialog.show();
			}

		}
	}

	private void loadData() {
		FinancialProductRequest.getInstance(context).requestProducts(new ApiCallback() {
			@Override
			public void onSuccess(JSONObject response) {

				try {
					LogUtil.d("%s", "理财产品成功》》"+response.toString());
					String result = response.optString("result");
					// Only result "0" is processed. Other results, onFail and onError all leave
					// the screen empty, with no message shown.
					if ("0".equals(result)) {
						JSONArray balanceJsonArr = response.optJSONArray("bannerList");
						JSONArray appJsonArr = response.optJSONArray("appList");
						JSONArray curJsonArr = response.optJSONArray("currentManagement");
						JSONArray regJsonArr = response.optJSONArray("regularManagement");

						// A missing array makes the parse call that reads it throw, and the catch
						// below then stops the load, leaving every later list unfilled.
						// parseBanners catches its own errors.
						parseBanners(balanceJsonArr);
						parseAppProducts(appJsonArr);
						parseCurrentProducts(curJsonArr);
						// With 3 current items, currentPosition becomes 0 and regularPosition
						// becomes 3, so the two headers appear at rows 0 and 3. With no current
						// items both stay -1, and no header is shown, not even for regular items.
						if(curJsonArr.length() > 0){
							currentPosition = 0;
							regularPosition = curJsonArr.length();
						}
						// Current items must be appended before regular ones so that
						// regularPosition points at the first regular item in combinedList.
						combinedList.addAll(currentList);

						parseRegularProducts(regJsonArr);
						combinedList.addAll(regularList);

						if(combinedList.size() > 0){
							loadFinishText.setVisibility(View.VISIBLE);
						}

						// A new adapter is created only after combinedList is complete, so no
						// change notification is needed.
						CurrentProductAdapter currentAdapter = new CurrentProductAdapter();
						currentListView.setAdapter(currentAdapter);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFail(int code, String message) {
			}

			@Override
			public void onError(String error) {
			}
		});
	}

	/**
	 * optJSONObject returns null for an element that is not an object, and the optString call that
	 * follows would then throw. The three parse methods read the same fields and differ only in
	 * their target list.
	 */
	private void parseRegularProducts(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.optJSONObject(i);
			String name = obj.optString("name");
			String description = obj.optString("description");
			String imageUrl = obj.optString("imageUrl");
			// A missing or non-numeric linkMode becomes 0, which openProduct sends to its default
			// upgrade-toast branch.
			int linkMode = obj.optInt("linkMode");
			String links = obj.optString("links");
			String isSSOLogin = obj.optString("isSSOLogin");
			String isNeedLogin = obj.optString("isNeedLogin");
			String SSOLoginUrl = obj.optString("SSOLoginUrl");
			String ssoId = obj.optString("ssoId");
			String webTitle = obj.optString("webTitle");
			String isShare = obj.optString("isShare");
			String linkApp = obj.optString("linkApp");
			String contId = obj.optString("contId");

			financialProduct = new FinancialProduct(name, description, imageUrl, linkMode, links, isSSOLogin,
					isNeedLogin, SSOLoginUrl, ssoId, webTitle, isShare, linkApp, contId);

			regularList.add(financialProduct);
		}
	}

	private void parseCurrentProducts(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.optJSONObject(i);
			String name = obj.optString("name");
			String description = obj.optString("description");
			String imageUrl = obj.optString("imageUrl");
			int linkMode = obj.optInt("linkMode");
			String links = obj.optString("links");
			String isSSOLogin = obj.optString("isSSOLogin");
			String isNeedLogin = obj.optString("isNeedLogin");
			String SSOLoginUrl = obj.optString("SSOLoginUrl");
			String ssoId = obj.optString("ssoId");
			String webTitle = obj.optString("webTitle");
			String isShare = obj.optString("isShare");
			String linkApp = obj.optString("linkApp");
			String contId = obj.optString("contId");

			financialProduct = new FinancialProduct(name, description, imageUrl, linkMode, links, isSSOLogin,
					isNeedLogin, SSOLoginUrl, ssoId, webTitle, isShare, linkApp, contId);

			currentList.add(financialProduct);
		}
	}

	private void parseAppProducts(JSONArray jsonArray) {
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject obj = jsonArray.optJSONObject(i);
			String name = obj.optString("name");
			String description = obj.optString("description");
			String imageUrl = obj.optString("imageUrl");
			int linkMode = obj.optInt("linkMode");
			String links = obj.optString("links");
			String isSSOLogin = obj.optString("isSSOLogin");
			String isNeedLogin = obj.optString("isNeedLogin");
			String SSOLoginUrl = obj.optString("SSOLoginUrl");
			String ssoId = obj.optString("ssoId");
			String webTitle = obj.optString("webTitle");
			String isShare = obj.optString("isShare");
			String linkApp = obj.optString("linkApp");
			String contId = obj.optString("contId");

			financialProduct = new FinancialProduct(name, description, imageUrl, linkMode, links, isSSOLogin,
					isNeedLogin, SSOLoginUrl, ssoId, webTitle, isShare, linkApp, contId);

			appList.add(financialProduct);
		}
		// The grid adapter is attached here, once appList is filled, whereas the list adapter is
		// attached in loadData.
		AppAdapter appAdapter = new AppAdapter();
		appGridView.setAdapter(appAdapter);
	}

	private void parseBanners(JSONArray bannerList1) {
		try{
			// An empty banner array leaves bannerList and the banner view unchanged.
			if (bannerList1.length() > 0) {
				int length = bannerList1.length();

				bannerList.clear();

				for (int i = 0; i < length; i++) {
					ADInfo info = new ADInfo();
					JSONObject obj = bannerList1.optJSONObject(i);
					String linkMode = obj.optString("linkMode");
					String linkApp = obj.optString("linkApp");
					String links = obj.optString("links");
					String url = obj.optString("url");
					String imageUrl = obj.optString("imageUrl");
					String isshare = obj.optString("isShare");
					String webtitle = obj.optString("webTitle");
					String name = obj.optString("name");
					String isneedLogin = obj.optString("isNeedLogin");
					String isssoLogin = obj.optString("isSSOLogin");
					String ssoid = obj.optString("ssoId");
					info.setUrl(imageUrl);
					// The banner's "url" field is stored as its content, and its imageUrl as its
					// URL. The click listener later splits that content on "?c=".
					info.setContent(url);
					info.setlinkMode(linkMode);
					info.setlinkApp(linkApp);
					info.setlinks(links);
					info.setIsShare(isshare);
					info.setTitle(webtitle);
					info.setName(name);

					info.setIsNeedLogin(isneedLogin);
					info.setIsSSOLogin(isssoLogin);
					info.setSsoId(ssoid);

					bannerList.add(info);
				}

				// Hands the banners and the click and image-loading listener to the cycling view.
				bannerView.setImageResources(bannerList, bannerListener);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Integer link modes: 1 opens a light app, 2 and 8 do nothing, 3 opens the in-app browser
	 * (through SSO when isSSOLogin is "1"), 4 opens the system browser, and any other value shows
	 * the upgrade toast.
	 */
	private void openProduct(FinancialProduct obj) {
		FinancialProduct pro = obj;
		String isSsoLogin = obj.isSSOLogin;
		String ssoLoginUrl = obj.ssoLoginUrl;
		String ssoId = obj.ssoId;

		if(pro!=null){
			int linkMode = pro.linkMode;
			switch (linkMode) {
				case 1:
					//轻应用
					AppUtils.getInstance().gotoLinkApp(context, pro.linkApp);
					break;
				case 2:
				case 8:
					break;
				case 3:
					//应用内置webView
					if("1".equals(isSsoLogin)){
						// The product's own SSOLoginUrl is asked for a signed URL before the page
						// opens.
						openSsoProduct(pro.isShare, ssoLoginUrl, ssoId, pro.links, pro.webTitle);
					}else{
						Intent webIntent = new Intent(context, WebBrowserActivity.class);
						webIntent.putExtra("title", pro.webTitle);
						webIntent.putExtra("url", pro.links);
						webIntent.putExtra("isShare", pro.isShare);
						startActivity(webIntent);
					}
					break;
				case 4:
					//浏览器
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(pro.links);
					intent.setData(content_url);
					startActivity(intent);
					break;
				default:
					Toast.makeText(context, "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	private void openSsoProduct(final String isShare, String loginUrl, String ssoId,
                                final String url, final String title) {
		try {
			// The progress dialog is dismissed in each of the three callbacks below.
			final Dialog dialog = DialogUtils.creatRequestDialog(context, "正在获取...");
			dialog.show();
			Map<String, String> params = new HashMap<String, String>();
			// Only ssoId is posted; loginUrl is the product's SSOLoginUrl.
			params.put("ssoId", ssoId);

			HttpHelper.post(loginUrl, params, new ApiCallback() {
				@Override
				public void onSuccess(JSONObject response) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					try {
						LogUtil.d("%s", "电子影票成功》》"+response.toString());
						String result = response.optString("result");
						if ("0".equals(result)) {
							JSONArray jsonArray = response.optJSONArray("content");
							String panelurl = "";
							// The loop keeps the last SSOUrl it sees: with two entries, the second
							// one is used. An empty content array leaves panelurl as "", and the
							// page is still opened with that empty URL.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject obj = jsonArray.optJSONObject(i);
								panelurl = obj.optString("SSOUrl");
								obj.optString("name");
							}

							Intent webIntent = new Intent(context, WebBrowserActivity.class);
							webIntent.putExtra("title", title);
							webIntent.putExtra("url", panelurl);
							//分享控制
							webIntent.putExtra("isShare", isShare);
							startActivity(webIntent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFail(int code, String message) {
					// When the SSO request fails, the plain product link is opened instead, so the
					// user still reaches the page without a signed URL.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					Intent webIntent = new Intent(context, WebBrowserActivity.class);
					webIntent.putExtra("title", title);
					webIntent.putExtra("url", url);
					//分享控制
					webIntent.putExtra("isShare", isShare);
					startActivity(webIntent);
				}

				@Override
				public void onError(String error) {
					// Errors take the same fallback as failures and open the unsigned product
					// link.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}

					Intent webIntent = new Intent(context, WebBrowserActivity.class);
					webIntent.putExtra("title", title);
					webIntent.putExtra("url", url);
					//分享控制
					webIntent.putExtra("isShare", isShare);
					startActivity(webIntent);
				}
			});
		} catch (Exception e) {
			// Covers exceptions thrown while creating the dialog or issuing the request; no page
			// opens in that case.
			LogUtil.d("%s", "最爱异常》》"+e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * getItem returns null and getItemId returns 0. The click listener reads combinedList by
	 * position instead of going through the adapter.
	 */
	public class CurrentProductAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return combinedList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ProductViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ProductViewHolder();
				convertView = View.inflate(context, R.layout.item_financia_current, null);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ProductViewHolder) convertView.getTag();
			}

			// The views are looked up again on every bind, so the holder only carries them for the
			// duration of this call.
			viewHolder.appImage = (ImageView) convertView.findViewById(R.id.app_imager);
			viewHolder.typeImage = (ImageView)convertView.findViewById(R.id.img_type);
			viewHolder.typeLayout = (LinearLayout) convertView.findViewById(R.id.ll_type);
			viewHolder.lineLayout = (LinearLayout) convertView.findViewById(R.id.ll_line);
			viewHolder.typeText = (TextView)convertView.findViewById(R.id.tv_type);

			financialProduct = combinedList.get(position);

			Glide.with(context).load(financialProduct.imageUrl)
			.placeholder(R.drawable.default_business_ecoupon)
			.error(R.drawable.default_business_ecoupon)
			.into(viewHolder.appImage);

			// currentPosition is checked first. When both markers are -1, no row position can
			// match, so every header stays hidden.
			if(position==currentPosition){
				viewHolder.typeLayout.setVisibility(View.VISIBLE);
				viewHolder.typeText.setText("活期理财收益排行:");
				viewHolder.typeImage.setImageResource(R.drawable.icon_hq);
			}else if(position==regularPosition){
				viewHolder.typeLayout.setVisibility(View.VISIBLE);
				viewHolder.typeText.setText("定期理财收益排行:");
				viewHolder.typeImage.setImageResource(R.drawable.icon_dq);
			}else{
				viewHolder.typeLayout.setVisibility(View.GONE);
			}

			// With 3 current and 2 regular items, rows 2 and 4 hide the divider. With no current
			// items, currentList.size()-1 is -1, so only the final row hides it.
			if(position == currentList.size()-1){//活期组的最后一项，不显示线
				viewHolder.lineLayout.setVisibility(View.GONE);
			}else if(position == combinedList.size()-1){
				viewHolder.lineLayout.setVisibility(View.GONE);
			}else{
				viewHolder.lineLayout.setVisibility(View.VISIBLE);
			}

			return convertView;
		}
	}

	/**
	 * Feeds the grid with one image and one name per item from appList.
	 */
	public class AppAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return appList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ProductViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ProductViewHolder();
				convertView = View.inflate(context, R.layout.item_financia_app, null);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ProductViewHolder) convertView.getTag();
			}

			viewHolder.appImage = (ImageView) convertView.findViewById(R.id.app_imager);
			viewHolder.titleText = (TextView)convertView.findViewById(R.id.app_txt);

			financialProduct = appList.get(position);

			Glide.with(context).load(financialProduct.imageUrl)
					.placeholder(R.drawable.default_business_ecoupon)
					.error(R.drawable.default_business_ecoupon)
					.into(viewHolder.appImage);
			viewHolder.titleText.setText(financialProduct.name);

			return convertView;
		}
	}

	/**
	 * Shared by both adapters. The list rows use the image, type and line fields, and the grid
	 * cells use appImage and titleText.
	 */
	public class ProductViewHolder{
		ImageView appImage;
		ImageView typeImage;
		TextView typeText;
		TextView titleText;
		LinearLayout typeLayout;
		LinearLayout lineLayout;

	}
}
