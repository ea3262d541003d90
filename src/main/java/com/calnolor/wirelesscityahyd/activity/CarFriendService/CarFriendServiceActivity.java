/*
 * Builds a car-owner services screen from server data. On creation it reports a visit, finds its
 * views, attaches click handlers, then requests a service list and a city list. The service
 * response fills a banner carousel and two two-column grids of IllegalQueryItem entries, then
 * resizes both grids to fit their rows. The city response is matched against the stored city to
 * fetch and append camera video tiles. Grid and banner taps go to dispatchers that pick a target
 * screen from a link app name or a link mode, and every resume prompts for login while the stored
 * havelogin flag is not "true".
 */
package com.calnolor.wirelesscityahyd.activity.CarFriendService;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.cityShipin.IjkPlayActivity;
import com.calnolor.wirelesscityahyd.activity.cityShipin.shipinActivity;
import com.calnolor.wirelesscityahyd.activity.illegalquery.CornerTransform;
import com.calnolor.wirelesscityahyd.activity.illegalquery.IllegalQueryItem;
import com.calnolor.wirelesscityahyd.activity.illegalquery.IllegalQueryService;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.appwidget.ImageCycleView;
import com.calnolor.wirelesscityahyd.bean.ADInfo;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CityVideoManager;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.JumpUtil;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The grids, banner and video row are filled only from network callbacks. An exception inside a
 * success callback stops that callback's remaining steps, and the exception is swallowed or
 * printed.
 */
public class CarFriendServiceActivity extends BaseActivity {
	private GridView illegalServerGrid;
	private GridView carServerGrid;
	/**
	 * These are the backing lists for the two grids, rebuilt on each successful service response.
	 * The grid click handlers index them by position directly, because the adapter's getItem
	 * returns null.
	 */
	private ArrayList<IllegalQueryItem> illegalList;
	private ArrayList<IllegalQueryItem> carList;
	private SharedPreferences prefs;
	/**
	 * Read in onCreate and read again in handleLinkMode just before the login gate.
	 */
	private String loginState;
	private ImageCycleView adView;
	private ArrayList<ADInfo> adInfos = new ArrayList<ADInfo>();
	/**
	 * Starts at 3, but loadBanners replaces it with the banner array length before it bounds the
	 * loop.
	 */
	private int bannerCount = 3;
	/**
	 * Kept in a field so the dialog's own button handlers can dismiss it.
	 */
	private Dialog loginDialog;
	private LinearLayout videoLine;
	private TextView moreVideoText, noVideoText, bottomText;
	private CarFriendItemAdapter illegalAdapter;
	private CarFriendItemAdapter carAdapter;
	/**
	 * Assigned from the service response immediately before loadBanners, which reads it.
	 */
	private JSONArray bannerArray;
	private String userName;
	private RelativeLayout backLoginLayout;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.car_friend_service);
		// The login and city values all come from this private preferences file; the keys
		// havelogin, username and city are read here and later.
		prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
		loginState = prefs.getString("havelogin", "false");
		userName = prefs.getString("username", "");
		// Records a visit to this screen; all three callbacks ignore the outcome.
		UserApi.getInstance(this).reportClient("车友服务", "",
				new ApiCallback() {

					@Override
					public void onSuccess(JSONObject resultData) {
					}

					@Override
					public void onFail(int code, String msg) {
					}

					@Override
					public void onError(String msg) {

					}
				});
		// initViews must run first: bindListeners attaches handlers to the views it looks up, and
		// the load callbacks fill those same grids and banner.
		initViews();
		bindListeners();
		loadData();
	}

	private void initViews() {
		illegalServerGrid = (GridView) findViewById(R.id.illegal_server);
		carServerGrid = (GridView) findViewById(R.id.car_server);
		backLoginLayout = (RelativeLayout) findViewById(R.id.back_login);
		ImageView share = (ImageView) findViewById(R.id.iv_share);
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no network available, sharing is blocked with a toast; otherwise the share
				// picker starts with this screen's name as appInfo.
				if (!NetUtils.isNetAvailable(MyApplication.getContext())) {
					Toast.makeText(MyApplication.getContext(), "请检查网络是否可用",
							Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(CarFriendServiceActivity.this,
							ShareSelectPopupWindow.class);
					intent.putExtra("appInfo", "车友服务");
					startActivity(intent);
				}
			}
		});
		adView = (ImageCycleView) findViewById(R.id.ad_view);
		adView.setCity(false, "合肥");
		videoLine = (LinearLayout) findViewById(R.id.videoLine);
		moreVideoText = (TextView) findViewById(R.id.moreVideo);
		noVideoText = (TextView) findViewById(R.id.no_video);
		bottomText = (TextView) findViewById(R.id.bottom);
	}

	private void loadCityInfo() {
		CityVideoManager.getInstance(this).getCityList(new ApiCallback() {
			@Override
			public void onSuccess(JSONObject resultData) {
				try {
					// Only the first element of retdata is examined. A missing retdata or list
					// throws, and the catch below swallows it, so no videos are shown.
					JSONArray cityArray = resultData.optJSONArray("retdata")
							.optJSONObject(0).optJSONArray("list");
					for (int i = 0; i < cityArray.length(); i++) {
						JSONObject info = cityArray.optJSONObject(i);
						// The stored city defaults to 合肥 when none is saved. Each entry whose
						// cityName matches starts its own video request.
						if (prefs.getString("city", "合肥").equals(
								info.optString("cityName")))
							loadVideoList(info.optString("cityId"));
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFail(int code, String msg) {
			}

			@Override
			public void onError(String msg) {

			}
		});
	}

	private void loadData() {
		// Neither request depends on the other's result.
		loadServiceList();
		loadCityInfo();
	}

	private void bindListeners() {
		illegalServerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Any exception from the list lookup or from openIllegalItem is swallowed here.
				try {
					IllegalQueryItem item = illegalList.get(position);
					openIllegalItem(item);
				} catch (Exception e) {
				}
			}
		});
		carServerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The position maps straight into carList because the adapter was built from that
				// same list.
				IllegalQueryItem item = carList.get(position);
				openIllegalItem(item);
			}
		});
		backLoginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		moreVideoText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(CarFriendServiceActivity.this,
						shipinActivity.class);
				startActivity(intent);
			}
		});
	}

	private void openIllegalItem(final IllegalQueryItem item) {
		// Reports the tap under the screen name joined to the item's appName with an underscore;
		// for appName X this gives 车友服务_X.
		UserApi.getInstance(CarFriendServiceActivity.this).reportClient(
				"车友服务" + "_" + item.appName, "", new ApiCallback() {

					@Override
					public void onSuccess(JSONObject resultData) {
					}

					@Override
					public void onFail(int code, String msg) {
					}

					@Override
					public void onError(String msg) {
					}
				});
		// These two linkApp values are handled before linkMode is looked at, so the login gate in
		// handleLinkMode does not apply to them.
		if ("IllegalProxy".equals(item.linkApp)) {
			JumpUtil.jumpIllegal_(CarFriendServiceActivity.this, item.webTitle);
		} else if ("IllegalPayment".equals(item.linkApp)) {
			IllegalQueryService.getInstance(this).getTrafficUrl(
					new ApiCallback() {
						@Override
						public void onSuccess(JSONObject resultData) {
							try {
								// A sessioncode of "2" shows the session dialog with retmsg and
								// skips the URL. Otherwise only retcode "0" opens the browser, and
								// any other code does nothing.
								if ("2".equals(resultData
										.optString("sessioncode"))) {
									// 会话过期
									String retmsg = resultData
											.optString("retmsg");
									AppUtils.getInstance().showSessionDialog(
											CarFriendServiceActivity.this,
											retmsg);
								} else {
									// getString throws when retcode or retdata is missing; the
									// catch below prints it and no screen opens.
									if (resultData.getString("retcode").equals(
											"0")) {
										String url = resultData
												.getString("retdata");
										Intent intent = new Intent(
												CarFriendServiceActivity.this,
												WebBrowserActivity.class);
										// The browser screen receives the item's title, an empty
										// isShare and the URL taken from retdata.
										Bundle bundle = new Bundle();
										bundle.putString("title", item.webTitle);
										bundle.putString("isShare", "");
										bundle.putString("url", url);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFail(int code, String msg) {
						}

						@Override
						public void onError(String msg) {

						}
					});
		} else {
			handleLinkMode(item);
		}
	}

	private void handleLinkMode(final IllegalQueryItem item) {
		// The SSO and login fields are copied out here because case 3 passes them on to
		// gotoWebViewApp.
		String ssoId = item.ssoId;
		String SSOLoginUrl = item.ssoLoginUrl;
		String isSSOLogin = item.isSsoLogin;
		String isNeedLogin = item.isNeedLogin;
		// This check reloads the loginState field from the stored state before testing it.
		// checkLogin reads its own local copy in onResume and never updates this field. "false".endsWith(...)
		// matches "false" and also any suffix of it, including "".
		loginState = prefs.getString("havelogin", "false");
		if ("1".equals(isNeedLogin) && "false".endsWith(loginState)) {
			loginDialog = new Dialog(CarFriendServiceActivity.this,
					R.style.DialogConfrim);
			loginDialog.setContentView(R.layout.dialog_yesno);
			android.view.WindowManager.LayoutParams dialog_lp = loginDialog
					.getWindow().getAttributes();
			// The dialog is 82% of the screen width, truncated to int; a 1080-pixel-wide screen
			// gives 885.
			dialog_lp.width = (int) (0.82 * AppUtils
					.getScreenWidth(CarFriendServiceActivity.this));
			dialog_lp.gravity = Gravity.CENTER;
			loginDialog.setCanceledOnTouchOutside(false);
			loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// Returning true for the back key consumes it. With outside touches also
					// disabled, only the two buttons can close the dialog.
					return (keyCode == KeyEvent.KEYCODE_BACK);
				}
			});
			((TextView) loginDialog.findViewById(R.id.dialog_message_label))
					.setText("您还未登录，确定登录吗？");
			((Button) loginDialog.findViewById(R.id.confirm_button))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							final Intent intent = new Intent(
									CarFriendServiceActivity.this,
									LoginActivity.class);
							// LoginActivity is started without a request code, so no result comes
							// back here and the tapped item is not reopened after login.
							CarFriendServiceActivity.this.startActivity(intent);
							loginDialog.dismiss();
						}
					});
			((Button) loginDialog.findViewById(R.id.cancel_button))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							loginDialog.dismiss();
						}
					});
			// The dialog is not shown while the activity is finishing, since its window may be
			// going away.
			if (!isFinishing()) {
				loginDialog.show();
			}
		} else {
			if (item != null) {
				// linkMode comes from optInt, so a missing or non-numeric value arrives as 0 and
				// falls through to the default toast.
				switch (item.linkMode) {
					case 1:// 应用之间跳转
						AppUtils.getInstance().gotoLinkApp(this, item.linkApp);
						break;
					case 2:
						String links = item.bannerUrl;
						// For example, "page?c=12" gives url "page" and c "12"; a bannerUrl
						// without "?c=" gives an empty c.
						String[] strs = links.split("\\?c=");
						String url = strs[0];
						String c = strs.length > 1 ? strs[1] : "";
						Intent intent = new Intent(this,
								BannerDetailActivity.class);
						intent.putExtra("c", c);
						intent.putExtra("url", url);
						startActivity(intent);
						break;
					case 3:// 跳到H5页面且可以分享
						// The item's SSO login URL and SSO id are passed through here, whereas the
						// banner path sends an empty SSO login URL.
						AppUtils.getInstance().gotoWebViewApp(this, isNeedLogin,
								isSSOLogin, SSOLoginUrl, ssoId, item.isShare, item.webTitle,
								item.links);
						break;
					case 4:// 打开浏览器
						final Intent intent1 = new Intent();
						intent1.setAction(Intent.ACTION_VIEW);
						// The links string is handed to the system as a view intent without
						// further checks.
						intent1.setData(Uri.parse(item.links));
						this.startActivity(intent1);
						break;
					// Mode 8 is accepted and does nothing, so it skips the upgrade toast.
					case 8:
						break;
					default:
						Toast.makeText(this,
								"请升级至最新版本体验本应用", Toast.LENGTH_SHORT)
								.show();
						break;
				}
			}
		}
	}

	/**
	 * Handles banner taps and image loading for the carousel; loadBanners passes it to
	 * ImageCycleView together with adInfos.
	 */
	private ImageCycleView.ImageCycleListener adListener = new ImageCycleView.ImageCycleListener() {

		@Override
		public void onImageClick(ADInfo info, int position, View imageView) {
			String name = info.getName();
			// Every banner tap is reported under the banner name before its link mode is checked.
			AppUtils.getInstance().report(CarFriendServiceActivity.this,
					"首页banner_" + name, name);
			String linkMode = info.getlinkMode();
			// Banner link modes are strings, unlike the grid's integer modes, and they are
			// numbered differently. Here 1 to 4 all open BannerDetailActivity, 5 is in-app, 6
			// opens an H5 view and 7 the system viewer.
			if ("1".equals(linkMode) || "2".equals(linkMode)
					|| "3".equals(linkMode) || "4".equals(linkMode)) {
				String content = info.getContent();
				String links = content;
				// The same "?c=" split applies to banner content for link modes 1 to 4. Content
				// without "?c=" gives an empty c.
				String[] strs = links.split("\\?c=");
				String url = strs[0];
				String c = strs.length > 1 ? strs[1] : "";
				Intent intent = new Intent(CarFriendServiceActivity.this,
						BannerDetailActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("c", c);
				startActivity(intent);
			} else if ("5".equals(linkMode)) {// 应用内部跳转
				AppUtils.getInstance().gotoLinkApp(
						CarFriendServiceActivity.this, info.getlinkApp());
			} else if ("6".equals(linkMode)) {// 跳转到H5界面
				try {
					String title = info.getTitle();
					String isShare = info.getIsshare();
					String link = info.getlinks();
					String isNeedLogin = info.getIsNeedLogin();
					String isSSOLogin = info.getIsSSOLogin();
					String ssoId = info.getSsoId();
					// The SSO login URL is always empty on this path; the other SSO fields come
					// from the banner JSON.
					AppUtils.getInstance().gotoWebViewApp(
							CarFriendServiceActivity.this, isNeedLogin,
							isSSOLogin, "", ssoId, isShare, title, link);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("7".equals(linkMode)) {// H5直接打开
				// Parse or launch failures are printed and not propagated.
				try {
					Uri uri = Uri.parse(info.getlinks());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else if("8".equals(linkMode)){
				
			}
			else {
				Toast.makeText(CarFriendServiceActivity.this,
						"请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void displayImage(String url, ImageView imageView) {
			// Images that fail to load fall back to the bnermr drawable.
			Glide.with(CarFriendServiceActivity.this).load(url)
					.error(R.drawable.bnermr).into(imageView);
		}

	};

	private void loadBanners() {
		try {
			// The length comes from the array, so a null bannerArray throws here and is printed,
			// leaving the carousel unchanged.
			bannerCount = bannerArray.length();
			// Cleared so that a repeated service response replaces the banners instead of
			// appending to them.
			adInfos.clear();
			for (int i = 0; i < bannerCount; i++) {
				ADInfo info = new ADInfo();
				JSONObject banner = bannerArray.optJSONObject(i);
				String linkMode = banner.optString("linkMode");
				String link = banner.optString("linkApp");
				String links = banner.optString("links");
				// The keys map across: bannerUrl becomes content, which the tap handler splits for
				// modes 1 to 4, and webTitle becomes the title used for mode 6.
				String content = banner.optString("bannerUrl");
				String imgUrl = banner.optString("imageUrl");
				String isShare = banner.optString("isShare");
				String webTitle = banner.optString("webTitle");
				String name = banner.optString("name");
				String isNeedLogin = banner.optString("isNeedLogin");
				String isSSOLogin = banner.optString("isSSOLogin");
				String ssoId = banner.optString("ssoId");
				info.setUrl(imgUrl);
				info.setContent(content);
				info.setlinkMode(linkMode);
				info.setlinkApp(link);
				info.setlinks(links);
				info.setIsShare(isShare);
				info.setTitle(webTitle);
				info.setName(name);
				info.setIsNeedLogin(isNeedLogin);
				info.setIsSSOLogin(isSSOLogin);
				info.setSsoId(ssoId);
				adInfos.add(info);
			}
			// Reached only if every entry parsed. A null entry throws partway through, leaving
			// adInfos partly filled and not shown.
			adView.setImageResources(adInfos, adListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadServiceList() {
		IllegalQueryService.getInstance(this).getCarFriendService(
				new ApiCallback() {
					@Override
					public void onSuccess(JSONObject resultData) {
						try {
							// Any retcode other than "0" leaves the banner and both grids
							// untouched.
							if ("0".equals(resultData.optString("retcode"))) {

								// getJSONArray throws when CarFriendBanner is absent, which aborts
								// the whole block, so the grids depend on this key being present.
								bannerArray = resultData
										.getJSONArray("CarFriendBanner");
								loadBanners();// 获取广告数据

								JSONArray illegalArray = resultData
										.optJSONArray("CarFriendIllegalService");
								JSONArray carServerArray = resultData
										.optJSONArray("CarFriendContent");
								// Fresh lists are assigned before parsing. If either array is
								// missing, the exception stops parsing, leaving the lists empty or
								// partly filled and setting no new adapter.
								illegalList = new ArrayList<IllegalQueryItem>();
								carList = new ArrayList<IllegalQueryItem>();
								for (int i = 0; i < illegalArray.length(); i++) {
									JSONObject jsonObject = illegalArray
											.getJSONObject(i);
									String appName = jsonObject
											.optString("appName");
									String imageUrl = jsonObject
											.optString("imageUrl");
									int linkMode = jsonObject
											.optInt("linkMode");
									String link = jsonObject.optString("links");
									String isSSOLogin = jsonObject
											.optString("isSSOLogin");
									String isNeedLogin = jsonObject
											.optString("isNeedLogin");
									String SSOLoginUrl = jsonObject
											.optString("SSOLoginUrl");
									String ssoId = jsonObject.optString("ssoId");
									String bannerUrl = jsonObject
											.optString("bannerUrl");
									String webTitle = jsonObject
											.optString("webTitle");
									String isShare = jsonObject
											.optString("isShare");
									String linkApp = jsonObject
											.optString("linkApp");
									String contId = jsonObject
											.optString("contId");
									String weiZhangType = jsonObject
											.optString("weiZhangType");
									String description = jsonObject
											.optString("description");
									// Both loops build items from the same fifteen fields, passed
									// to the constructor in the same order.
									IllegalQueryItem item = new IllegalQueryItem(
											appName, imageUrl, linkMode, link,
											isSSOLogin, isNeedLogin, SSOLoginUrl,
											ssoId, bannerUrl, webTitle, isShare,
											linkApp, contId, weiZhangType,
											description);
									illegalList.add(item);
								}
								for (int j = 0; j < carServerArray.length(); j++) {
									JSONObject jsonObject = carServerArray
											.getJSONObject(j);
									String appName = jsonObject
											.optString("appName");
									String imageUrl = jsonObject
											.optString("imageUrl");
									int linkMode = jsonObject
											.optInt("linkMode");
									String link = jsonObject.optString("links");
									String isSSOLogin = jsonObject
											.optString("isSSOLogin");
									String isNeedLogin = jsonObject
											.optString("isNeedLogin");
									String SSOLoginUrl = jsonObject
											.optString("SSOLoginUrl");
									String ssoId = jsonObject.optString("ssoId");
									String bannerUrl = jsonObject
											.optString("bannerUrl");
									String webTitle = jsonObject
											.optString("webTitle");
									String isShare = jsonObject
											.optString("isShare");
									String linkApp = jsonObject
											.optString("linkApp");
									String contId = jsonObject
											.optString("contId");
									String weiZhangType = jsonObject
											.optString("weiZhangType");
									String description = jsonObject
											.optString("description");
									IllegalQueryItem item = new IllegalQueryItem(
											appName, imageUrl, linkMode, link,
											isSSOLogin, isNeedLogin, SSOLoginUrl,
											ssoId, bannerUrl, webTitle, isShare,
											linkApp, contId, weiZhangType,
											description);
									carList.add(item);
								}
								// With an empty list no adapter is set. On a first load the field
								// then stays null, and adjustGridHeights gives that grid a height
								// of 0.
								if (illegalList.size() > 0) {
									illegalAdapter = new CarFriendItemAdapter(
											illegalList);
									illegalServerGrid.setAdapter(illegalAdapter);
								}
								if (carList.size() > 0) {
									carAdapter = new CarFriendItemAdapter(
											carList);
									carServerGrid.setAdapter(carAdapter);
								}
								// Runs after the adapters are set, because it measures views those
								// adapters build.
								adjustGridHeights();
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFail(int code, String msg) {
					}

					@Override
					public void onError(String msg) {

					}
				});
	}

	private void loadVideoList(String cityId) {
		IllegalQueryService.getInstance(this).getIllegalDeviceList(cityId,
				new ApiCallback() {
					@Override
					public void onSuccess(JSONObject resultData) {
						try {
							// Only retcode "0" shows videos. A missing retdata makes showVideos
							// throw, and that is swallowed, so neither tiles nor the no-video text
							// appear.
							if (resultData.optString("retcode").equals("0")) {
								JSONArray videoArray = resultData
										.optJSONArray("retdata");
								showVideos(videoArray);
							}
						} catch (Exception e) {
						}
					}

					@Override
					public void onFail(int code, String msg) {
					}

					@Override
					public void onError(String msg) {

					}
				});
	}

	private void showVideos(final JSONArray videoArray) {
		// An empty array shows the no-video text; the bottom text is shown only when tiles were
		// added.
		if (videoArray.length() < 1)
			noVideoText.setVisibility(View.VISIBLE);
		else {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			for (int i = 0; i < videoArray.length(); i++) {
				// videoObject is final per iteration, so each tile's click handler opens its own
				// device.
				final JSONObject videoObject = videoArray.optJSONObject(i);
				LinearLayout view = (LinearLayout) inflater.inflate(
						R.layout.illegal_video_item, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.vidio);
				// Thumbnails bypass both the memory cache and the disk cache, so every display
				// reloads sreenUrl. The placeholder shows while loading, and CornerTransform is
				// applied with 4.
				Glide.with(this)
						.load(videoObject.optString("sreenUrl")).skipMemoryCache(true)
						.diskCacheStrategy(DiskCacheStrategy.NONE)
						.placeholder(R.drawable.video_loading)
						.error(R.drawable.video_banner)
						.transform(new BitmapTransformation[]{new CornerTransform(this, 4)})
						.into(imageView);
				TextView name = (TextView) view.findViewById(R.id.title);
				name.setText(videoObject.optString("device_name"));
				// Tiles are appended without clearing videoLine, so each matching city or repeated
				// call adds further tiles.
				videoLine.addView(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(CarFriendServiceActivity.this,
								IjkPlayActivity.class);
						// The player gets an empty playPath plus the device number and name, isMap
						// as the string "false", and the two flags as boolean false.
						intent.putExtra("playPath", "");
						intent.putExtra("deviceId",
								videoObject.optString("device_no"));
						intent.putExtra("isMap", "false");
						intent.putExtra("is_collect", false);
						intent.putExtra("ifshow_save", false);
						intent.putExtra("name",
								videoObject.optString("device_name"));
						startActivity(intent);
					}
				});
			}
			bottomText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from LoginActivity, so the prompt repeats
		// until havelogin is "true".
		checkLogin();
	}

	/**
	 * Serves one grid from the list given at construction. The reference is held, not copied, so
	 * changes to that list show on the next getView.
	 */
	public class CarFriendItemAdapter extends BaseAdapter {
		private ArrayList<IllegalQueryItem> list;

		public CarFriendItemAdapter(ArrayList<IllegalQueryItem> list1) {
			list = list1;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public View getView(int pos, View view, ViewGroup parent) {
			CarFriendServiceActivity.ViewHolder holder;
			// Rows are recycled: a view and holder are created only when no convert view is
			// supplied; otherwise the holder stored in the tag is reused.
			if (view == null) {
				holder = new CarFriendServiceActivity.ViewHolder();
				view = View.inflate(CarFriendServiceActivity.this,
						R.layout.illegalquery_item_new, null);
				holder.icon = (ImageView) view
						.findViewById(R.id.illegal_image);
				holder.title = (TextView) view.findViewById(R.id.illegal_text);
				holder.subtitle = (TextView) view
						.findViewById(R.id.illegal_text2);
				holder.info = (TextView) view
						.findViewById(R.id.illegal_text_info);
				view.setTag(holder);
			} else {
				holder = (CarFriendServiceActivity.ViewHolder) view.getTag();
			}

			IllegalQueryItem item = list.get(pos);

			// Glide ties each load to the ImageView, so a recycled row's earlier request is
			// replaced by this one.
			Glide.with(CarFriendServiceActivity.this).load(item.imageUrl)
					.into(holder.icon);
			holder.title.setText(item.appName);
			// Title and subtitle both show appName, and description fills the info line.
			holder.subtitle.setText(item.appName);
			holder.info.setText(item.description);
			return view;
		}

		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId return fixed values; the click handlers read the lists
			// directly instead of using them.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

	}

	public class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView subtitle;
		public TextView info;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only delegates; nothing here reacts to results from the screens this activity starts.
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 两列网格：按每行第一个条目的高度累加，得出网格的总高度
	public void adjustGridHeights() {
		// With a null adapter the count is 0, the loop is skipped, and the grid height is set to
		// 0.
		int sum = 0;
		int count = illegalAdapter == null ? 0 : illegalAdapter.getCount();
		// Steps by two because there are two columns: 5 items give k = 0, 2, 4, so three rows are
		// summed.
		for (int k = 0; k < count; k += 2) {
			// Passing null as the convert view makes getView build a fresh row for each
			// measurement.
			View item = illegalAdapter.getView(k, null, illegalServerGrid);
			// measure(0, 0) passes MeasureSpec UNSPECIFIED for both dimensions, so each row
			// reports its natural height.
			item.measure(0, 0);
			sum += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams lp = illegalServerGrid.getLayoutParams();
		// Setting the summed height makes the grid tall enough for every row inside its parent.
		lp.height = sum;
		illegalServerGrid.setLayoutParams(lp);
		// The same calculation is repeated for the car grid with its own adapter.
		sum = 0;
		count = carAdapter == null ? 0 : carAdapter.getCount();
		for (int j = 0; j < count; j += 2) {
			View item = carAdapter.getView(j, null, carServerGrid);
			item.measure(0, 0);
			sum += item.getMeasuredHeight();
		}
		lp = carServerGrid.getLayoutParams();
		lp.height = sum;
		carServerGrid.setLayoutParams(lp);
	}

	private void checkLogin() {
		String loginState = prefs.getString("havelogin", "false");
		// Any value other than exactly "true" shows the prompt, including a missing key read as
		// "false".
		if (!loginState.equals("true")) {
			final Dialog dialog = new Dialog(
					CarFriendServiceActivity.this, R.style.DialogConfrim);
			dialog.setContentView(R.layout.dialog_ok_cancel);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					// As in the item login dialog, back is consumed, so only the two buttons close
					// it.
					return (keyCode == KeyEvent.KEYCODE_BACK);
				}
			});
			TextView id_content = (TextView) dialog
					.findViewById(R.id.city_text);
			id_content.setText("您还未登录，确定登录吗？");
			TextView queren_btn = (TextView) dialog.findViewById(R.id.queren);
			queren_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final Intent intent = new Intent(
							CarFriendServiceActivity.this,
							LoginActivity.class);
					CarFriendServiceActivity.this.startActivity(intent);
					dialog.dismiss();
				}
			});
			TextView cancel_btn = (TextView) dialog.findViewById(R.id.cancel);
			cancel_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Declining to log in closes this whole screen, not just the dialog.
					finish();
					dialog.dismiss();
				}
			});
			if (!isFinishing()) {
				dialog.show();
			}
		}
	}
}
