/*
 * Shows a ticket screen built from server data: a top banner, a notice text and three tiles whose
 * icons, names and targets come from the server. onCreate reads the saved login flag, offers a
 * login dialog when it is "false", fills the views from two TicketBillManager requests and reports
 * the visit. loadBanner stores the banner's link fields and builds ticketItems, which onClick
 * indexes by tile; openTicketItem then routes on the item's linkMode to an in-app link, a detail
 * page, a web page (after an SSO lookup in openSsoTicket when asked) or the system browser. A
 * SlideTouchListener on the ll_up_down layout lets the user drag its children vertically and
 * animates them back on release.
 */
package com.calnolor.wirelesscityahyd.activity.ticketBill;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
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
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The click handler serves the back button, the banner and the three tiles; the server responses
 * are kept in fields so that later clicks act on whatever the last parse stored.
 */
public class TicketBillActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	/**
	 * Set from each banner entry, then overwritten again by each appList entry during parsing, so
	 * after loadBanner it holds the last image URL read.
	 */
	private String imageUrl;//banner
	/**返回按钮*/
	private RelativeLayout backLoginLayout;
	private RelativeLayout trainLayout;
	private RelativeLayout planeLayout;
	private RelativeLayout busLayout;
	private ImageView bannerView;
	private TextView contentView;
	private TextView busNameView,trainNameView,planeNameView;
	private ImageView planeIcon,trainIcon,busIcon;
	private SharedPreferences prefs;
	private String loginState;
	private String planeImgUrl;
	private String trainImgUrl;
	private String busImgUrl;
	private String username;
	private String descriptionText;
	private String trainUrl = "http://wx.17u.cn/traincooperators/train/";
	private String busUrl = "https://touch.qunar.com/h5/bus";
	private String planeUrl = "https://touch.qunar.com/h5/flight/";
	private String noticeText1 = "本服务由同城旅游提供，相关服务和责任将由该第三方承担，如有问题请咨询该公司客服";
	private String noticeText2 = "本服务由去哪儿网汽车票提供，相关服务和责任将由该第三方承担，如有问题请咨询该公司客服";
	private String noticeText3 = "本服务由去哪儿网飞机票提供，相关服务和责任将由该第三方承担，如有问题请咨询该公司客服";
	/**
	 * bannerUrl and linkMode come from the last entry of the banner "contents" array; both stay
	 * null until the banner request succeeds, so a banner tap before that does nothing.
	 */
	private String bannerUrl;
	private String linkMode;
	private int trainIndex = 1,busIndex = 2, planeIndex = 3;
	/**
	 * Holds the item last loaded into a tile or last tapped; each click reassigns it before use.
	 */
	private TicketItem currentItem;
	/**
	 * Filled in appList order by loadBanner: index 0 feeds the train tile, 1 the bus tile and 2
	 * the plane tile, and onClick reads the same indexes.
	 */
	private ArrayList<TicketItem> ticketItems = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_bill);
		context = this;
		prefs = this.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
		// Both values default when the keys are absent: the login flag to "false", which triggers
		// the login dialog, and the user name to empty.
		loginState = prefs.getString("havelogin", "false");
		username = prefs.getString("username", "");
		checkLoginState();

		// Views must be looked up before the two loads, because their callbacks write into these
		// fields.
		initViews();
		loadBanner();
		loadTicketInfo();
		bindClickListeners();

		// Reports this screen's visit; all three callbacks are empty, so the outcome has no effect
		// on the page.
		UserApi.getInstance(this).reportClient( "出行订票", "", new ApiCallback() {
			@Override
			public void onSuccess(JSONObject data) {

			}

			@Override
			public void onFail(int errCode, String errMessage) {

			}

			@Override
			public void onError(String errMessage) {

			}
		});
	}


	/**初始化UI控件*/
	private void initViews(){
		MyLinearLayout myLinearLayout = (MyLinearLayout) findViewById(R.id.ll_up_down);
		myLinearLayout.setOnTouchListener(new SlideTouchListener());
		trainNameView = (TextView) findViewById(R.id.name_mode01);
		busNameView = (TextView) findViewById(R.id.name_mode02);
		planeNameView = (TextView) findViewById(R.id.name_mode03);
		contentView = (TextView)findViewById(R.id.tv_content);
		bannerView = (ImageView)findViewById(R.id.iv_banner);
		backLoginLayout = (RelativeLayout)findViewById(R.id.back_login);
		trainLayout = (RelativeLayout)findViewById(R.id.rl_train);
		planeLayout = (RelativeLayout)findViewById(R.id.rl_plane);
		busLayout = (RelativeLayout)findViewById(R.id.rl_bus);
		trainIcon =(ImageView)findViewById(R.id.iv_train);
		busIcon =(ImageView)findViewById(R.id.iv_bus);
		planeIcon =(ImageView)findViewById(R.id.iv_plane);
	}

	/**加载票务说明文字*/
	private void loadTicketInfo(){
		// Only the notice text is updated here; on fail or error the text view keeps its layout
		// content and the event is just logged.
		TicketBillManager.getInstance(context)
				.loadTicketTips(new ApiCallback() {
					@Override
					public void onSuccess(JSONObject data) {
						try {
							LogUtil.d("%s", "票务卡请求成功》》" + data.toString());
							if ("0".equals(data.optString("result"))) {
								JSONArray contentArray = data.optJSONArray("contents");
								// Each entry replaces the text set by the one before, so with
								// several entries the last description is the one left showing;
								// Html.fromHtml renders its markup as styled text.
								for (int i = 0; i < contentArray.length(); i++) {
									JSONObject itemObject = contentArray.optJSONObject(i);
									descriptionText = itemObject.optString("description");
									contentView.setText(Html.fromHtml(descriptionText));
									LogUtil.d("%s", "票务请求imageUrl》》" + descriptionText);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errCode, String errMessage) {
						LogUtil.d("%s", "票务请求失败》》" + errMessage);
					}

					@Override
					public void onError(String errMessage) {
						LogUtil.d("%s", "票务请求error》》" + errMessage);
					}
				});
	}

	/**加载广告条，顶部banner广告*/
	private void loadBanner(){
		TicketBillManager.getInstance(context)
				.loadBannerList(new ApiCallback() {
					@Override
					public void onSuccess(JSONObject data) {
						try {
							LogUtil.d("%s", "banner请求成功》》" + data.toString());
							// Any "result" other than "0" leaves the banner, tiles and ticketItems
							// untouched.
							if ("0".equals(data.optString("result"))) {
								JSONArray contentArray = data.optJSONArray("contents");
								JSONArray appListArray = data.optJSONArray("appList");
								// Each banner entry reloads bannerView, so with several entries
								// the last image and link fields win.
								for (int i = 0; i < contentArray.length(); i++) {
									JSONObject itemObject = contentArray.optJSONObject(i);
									imageUrl = itemObject.optString("imageUrl");
									planeImgUrl = itemObject.optString("airplaneImgSrc");
									busImgUrl = itemObject.optString("busImgSrc");
									trainImgUrl = itemObject.optString("trainImgSrc");
									bannerUrl = itemObject.optString("bannerUrl");
									linkMode = itemObject.optString("linkMode");
									LogUtil.d("%s", "banner>imageUrl》》" + imageUrl);
									// The bnermr drawable shows while loading and stays if the
									// image fails or the URL is empty.
									Glide.with(TicketBillActivity.this).load(imageUrl).placeholder(R.drawable.bnermr).error(R.drawable.bnermr).into(bannerView);
								}
								for (int i = 0; i < appListArray.length(); i++) {
									JSONObject itemObject = appListArray.optJSONObject(i);
									imageUrl = itemObject.optString("imageUrl");
									// This local int shadows the String field; optInt yields 0
									// when the key is absent or not a number, and 0 reaches the
									// default branch of openTicketItem, which shows the upgrade
									// toast.
									int linkMode = itemObject.optInt("linkMode");
									String links = itemObject.optString("links");
									String isSSOLogin = itemObject.optString("isSSOLogin");
									String isNeedLogin = itemObject.optString("isNeedLogin");
									String SSOLoginUrl = itemObject.optString("SSOLoginUrl");
									String ssoId = itemObject.optString("ssoId");
									String webTitle = itemObject.optString("webTitle");
									String isShare = itemObject.optString("isShare");
									String linkApp = itemObject.optString("linkApp");
									String contId = itemObject.optString("contId");
									String name = itemObject.optString("name");
									String operateText = itemObject.optString("operateText");
									currentItem = new TicketItem(imageUrl,linkMode,links,isSSOLogin,isNeedLogin,SSOLoginUrl,
											ssoId,webTitle,isShare,linkApp,contId,name,operateText);
									ticketItems.add(currentItem);
								}
								// Tiles are filled by position only: with two items the plane tile
								// keeps its layout icon and text, and its click is ignored by the
								// size check in onClick.
								if(ticketItems.size()>0){
									currentItem = ticketItems.get(0);
									Glide.with(TicketBillActivity.this).load(currentItem.imageUrl).placeholder(R.drawable.bnermr)
											.error(R.drawable.bnermr).into(trainIcon);
									trainNameView.setText(currentItem.name);
								}
								if(ticketItems.size()>1){
									currentItem = ticketItems.get(1);
									Glide.with(TicketBillActivity.this).load(currentItem.imageUrl).placeholder(R.drawable.bnermr)
											.error(R.drawable.bnermr).into(busIcon);
									busNameView.setText(currentItem.name);
								}
								if(ticketItems.size()>2){
									currentItem = ticketItems.get(2);
									Glide.with(TicketBillActivity.this).load(currentItem.imageUrl).placeholder(R.drawable.bnermr)
											.error(R.drawable.bnermr).into(planeIcon);
									planeNameView.setText(currentItem.name);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errCode, String errMessage) {
						LogUtil.d("%s", "票务banner请求失败》》" + errMessage);
						// Only a failed request shows the network toast; onError below just logs.
						Toast.makeText(TicketBillActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onError(String errMessage) {
						LogUtil.d("%s", "票务banner请求error》》" + errMessage);
					}
				});
	}
	/**点击事件*/
	private void bindClickListeners(){
		backLoginLayout.setOnClickListener(this);
		trainLayout.setOnClickListener(this);
		planeLayout.setOnClickListener(this);
		busLayout.setOnClickListener(this);
		bannerView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		String name,cUrl;
		// A tap on a tile with operateText shows that text in a confirm dialog first; an empty
		// operateText opens the item directly.
		switch (v.getId()) {
			case R.id.back_login:
				this.finish();
				break;
			case R.id.iv_banner://广告
				// Banners with linkMode "8" are not clickable. If bannerUrl has no "?c=", the
				// "c" extra is empty.
				if(!TextUtils.isEmpty(bannerUrl)&&!"8".equals(linkMode)) {
					// The regex escapes "?" so the split is on the literal "?c="; for "page?c=abc"
					// the url extra is "page" and the c extra "abc".
					String[] url_arg = bannerUrl.split("\\?c=");
					cUrl = url_arg[0];
					name = url_arg.length > 1 ? url_arg[1] : "";
					intent = new Intent(TicketBillActivity.this, BannerDetailActivity.class);
					intent.putExtra("c", name);
					intent.putExtra("url", cUrl);
					startActivity(intent);
				}
				break;
			case R.id.rl_train://火车
				// The size guard makes the tile inert until the banner response has supplied at
				// least one item.
				if(ticketItems.size()>0) {
					currentItem = ticketItems.get(0);
					String operateText = currentItem.operateText;
					if(TextUtils.isEmpty(operateText)){
						openTicketItem(currentItem);
					}else{
						showConfirmDialog(currentItem);
					}
				}
			break;
			case R.id.rl_bus://汽车
				if(ticketItems.size()>1) {
					currentItem = ticketItems.get(1);
					if(TextUtils.isEmpty(currentItem.operateText)){
						openTicketItem(currentItem);
					}else{
						showConfirmDialog(currentItem);
					}
				}
				break;
			case R.id.rl_plane://飞机
				if(ticketItems.size()>2) {
				currentItem = ticketItems.get(2);
					if(TextUtils.isEmpty(currentItem.operateText)){
						openTicketItem(currentItem);
					}else{
						showConfirmDialog(currentItem);
					}
			}
			break;
		}
	}

	/**
	 * Shows item.operateText with confirm and cancel; only confirm goes on to openTicketItem with
	 * the same item.
	 */
	private void showConfirmDialog(final TicketItem item){
		final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
		dialog.setContentView(R.layout.dialog_ticket_message);
		android.view.WindowManager.LayoutParams lp =dialog.getWindow().getAttributes();
		// The width is 82% of the screen width, truncated to an int: a 1080-pixel screen gives
		// 0.82 * 1080 = 885.6, so 885.
		lp.width = (int) (0.82 * AppUtils.getScreenWidth(context));
		lp.gravity = Gravity.CENTER;
		dialog.setCanceledOnTouchOutside(false);
		// Back dismisses the dialog without opening the item; outside touches are ignored by the
		// line above.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					flag = true;
				}
				return flag;
			}
		});
		TextView messageView = (TextView)dialog.findViewById(R.id.dialog_message_label);
		messageView.setText(item.operateText);
		TextView confirmText = (TextView)dialog.findViewById(R.id.queren);
		TextView cancelText = (TextView)dialog.findViewById(R.id.cancel);
		confirmText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openTicketItem(item);
			}
		});
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Showing a dialog for an activity that is finishing would fail, so it is skipped then.
		if(!isFinishing()){
			dialog.show();
		}
	}


	/**
	 * Dispatches on item.linkMode: 1 hands linkApp to AppUtils, 2 opens BannerDetailActivity, 3
	 * opens a web page, 4 the system browser, 8 does nothing and any other value shows an upgrade
	 * toast.
	 */
	private void openTicketItem(TicketItem item){
		String isSsoLogin = item.isSSOLogin;
		String ssoLoginUrl = item.ssoLoginUrl;
		String ssoId = item.ssoId;
		String isNeedLogin = item.isNeedLogin;
		if(item!=null) {
			switch (item.linkMode) {
				case 1://app应用内
					AppUtils.getInstance().gotoLinkApp(TicketBillActivity.this,item.linkApp);
					break;
				case 2:
					// The part of links before "?c=" becomes the page url and the part after it
					// becomes the "c" extra, which is empty when links has no "?c=".
					String[] url_arg = item.links.split("\\?c=");
					String cUrl = url_arg[0];
					String name = url_arg.length > 1 ? url_arg[1] : "";
					Intent intent = new Intent(TicketBillActivity.this, BannerDetailActivity.class);
					intent.putExtra("c", name);
					intent.putExtra("url", cUrl);
					startActivity(intent);
					break;
				case 3://h5跳转
					// Only the exact string "1" takes the SSO route; any other value, empty
					// included, opens links directly in WebBrowserActivity.
					if("1".equals(isSsoLogin)){
						openSsoTicket(item.isShare, ssoLoginUrl, ssoId,item.links,item.webTitle);
					}else{
						intent = new Intent(TicketBillActivity.this, WebBrowserActivity.class);
						intent.putExtra("title", item.webTitle);
						intent.putExtra("url", item.links);
						intent.putExtra("isShare", item.isShare);
						startActivity(intent);
					}
					break;
				case 4://系统浏览器
					// Opens links through ACTION_VIEW, so the system picks the handling app;
					// startActivity throws if none can handle the URI.
					intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(item.links);
					intent.setData(content_url);
					startActivity(intent);
					break;
				case 8:
					break;
				default:
					Toast.makeText(TicketBillActivity.this, "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	}

	/**单点登录获取跳转地址，失败时打开默认地址*/
	private void openSsoTicket(String isShare,final String ssoLoginUrl,String ssoId,final String defaultUrl,final String tilte){
		try{
			// The progress dialog is dismissed in each of the three callbacks below, so it never
			// outlives the request.
			final Dialog dialog = DialogUtils.creatRequestDialog(this,"正在获取...");
			dialog.show();
			Map<String,String> params=new HashMap<String,String>();
			params.put("ssoId",ssoId);
			// Posts only ssoId to the item's own SSO URL; the response decides which page the web
			// view opens.
			HttpHelper.post(ssoLoginUrl, params, new ApiCallback() {
				@Override
				public void onSuccess(JSONObject data) {
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					try {
						LogUtil.d("%s", "电子影票成功》》" + data.toString());
						String result = data.optString("result");
						String loginUrl = "";
						// With a "result" other than "0" the dialog closes and no page opens at
						// all, unlike fail and error, which fall back to defaultUrl.
						if ("0".equals(result)) {
							JSONArray contentArray = data.optJSONArray("content");
							// Each entry overwrites loginUrl, so the last entry's SSOUrl is used;
							// an empty array opens the web view with an empty url.
							for (int i = 0; i < contentArray.length(); i++) {
								JSONObject itemObject = contentArray.optJSONObject(i);
								loginUrl = itemObject.optString("SSOUrl");
								final String name = itemObject.optString("name");

							}
							Intent intent = new Intent(TicketBillActivity.this, WebBrowserActivity.class);
							intent.putExtra("title", tilte);
							intent.putExtra("url", loginUrl);
							intent.putExtra("isShare",isShare);
							startActivity(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				// Failure and error both fall back to the item's own links, so the user still
				// reaches a page without the SSO address.
				@Override
				public void onFail(int errCode, String errMessage) {
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					Intent intent = new Intent(TicketBillActivity.this, WebBrowserActivity.class);
					intent.putExtra("title",tilte);
					intent.putExtra("url",defaultUrl);
					intent.putExtra("isShare",isShare);
					startActivity(intent);
				}

				@Override
				public void onError(String errMessage) {
					if(dialog!=null&&dialog.isShowing()){
						dialog.dismiss();
					}
					Intent intent = new Intent(TicketBillActivity.this, WebBrowserActivity.class);
					intent.putExtra("title",tilte);
					intent.putExtra("url",defaultUrl);
					intent.putExtra("isShare",isShare);
					startActivity(intent);
				}
			});
	} catch (Exception e) {
		LogUtil.d("%s", "最爱异常》》" + e.toString());
		e.printStackTrace();
	}
	}

	/**
	 * Runs before the views are set up; when the flag is anything other than "false" nothing is
	 * shown and the page loads normally.
	 */
	private void checkLoginState() {
		if ("false".equals(loginState)) {
			final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
			dialog.setContentView(R.layout.dialog_ok_cancel);
			dialog.setCanceledOnTouchOutside(false);
			// Back is consumed without dismissing, so the dialog can only be left through its two
			// buttons.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean flag = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						flag = true;
					}
					return flag;
				}
			});
			TextView title = (TextView) dialog.findViewById(R.id.city_text);
			title.setText("您还未登录，确定登录吗？");
			TextView sureTxt = (TextView) dialog.findViewById(R.id.queren);
			// Confirm opens the login screen and closes the dialog while this activity stays
			// underneath.
			sureTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
					dialog.dismiss();
				}
			});
			TextView cancelTxt = (TextView) dialog.findViewById(R.id.cancel);
			// Cancel closes this whole screen, since it is not used without a login.
			cancelTxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TicketBillActivity.this.finish();
					dialog.dismiss();
				}
			});
			if(!isFinishing()){
				dialog.show();
			}
		}
	}

	/**
	 * Lets a vertical drag move the touched layout's children by half the finger distance, then
	 * animates them back when the finger lifts.
	 */
	public class SlideTouchListener implements View.OnTouchListener {

		private View touchedView;
		/**
		 * childViews, childTops and childBottoms are captured once on the first touch and are the
		 * positions each release returns to; if v has no children, childViews stays null and v
		 * itself is moved.
		 */
		View[] childViews;
		private float lastY;
		private Rect originalRect = new Rect();
		private int[] childTops,childBottoms;
		/**
		 * Cleared while a return animation runs; onTouch then returns false, so touches during the
		 * 200 ms animation are not consumed.
		 */
		private boolean enabled = true;
		public SlideTouchListener() {
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean consume = false;
			// Child bounds are recorded on the first touch only, before any drag has moved them.
			if (touchedView == null && childViews == null) {

				if (v instanceof ViewGroup) {
					ViewGroup viewGroup = (ViewGroup) v;
					int childCount = viewGroup.getChildCount();
					if (childCount > 0) {
						childViews = new View[childCount];
						childTops = new int[childCount];
						childBottoms = new int[childCount];
						for (int i = 0; i < childCount; i++) {
							childViews[i] = viewGroup.getChildAt(i);
							childTops[i] = childViews[i].getTop();
							childBottoms[i] = childViews[i].getBottom();
						}
					}
				}
				touchedView = v;
			}
			if (enabled && (touchedView != null || childViews != null)) {
				switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						lastY = event.getY();
						consume = true;
						break;
					case MotionEvent.ACTION_UP:
						lastY = 0;
						// Without a move there are no saved bounds, so a plain tap skips the
						// return animation.
						if (hasSavedBounds()) {
							resetPosition();
						}
						touchedView.invalidate();
						consume = true;
						break;
					case MotionEvent.ACTION_MOVE:
						// A lastY of 0 means no earlier sample, so the first move after ACTION_UP
						// uses the current y and moves nothing.
						float startY = lastY == 0 ? event.getY() : lastY;
						float curY = event.getY();
						// The finger moving from y 300 to 260 gives deltaY 40, so each child's top
						// and bottom shift up by 40 / 2 = 20 pixels.
						int deltaY = (int) (startY - curY);
						lastY = curY;
						if (canDrag()) {
							// The bounds are saved on the first move of a gesture; a non-empty
							// rect then tells ACTION_UP that something was dragged.
							if (originalRect.isEmpty()) {
								originalRect.set(touchedView.getLeft(), touchedView.getTop(),
										touchedView.getRight(), touchedView.getBottom());
							}

							if (childViews != null) {
								for (int i = 0; i < childViews.length; i++) {
									View child = childViews[i];
									child.layout(child.getLeft(),
											child.getTop() - deltaY / 2,
											child.getRight(),
											child.getBottom() - deltaY / 2);

								}
							} else {

								touchedView.layout(touchedView.getLeft(),
										touchedView.getTop() - deltaY / 2,
										touchedView.getRight(),
										touchedView.getBottom() - deltaY / 2);
							}

						}
						touchedView.invalidate();
						consume = true;
						break;
					default:
						consume = true;
						break;
				}
			}

			return consume;
		}

		/**
		 * Animates each moved view from where it is now back to its saved top over 200 ms, then
		 * lays it out at the saved bounds once the translation is cleared.
		 */
		public void resetPosition() {
			if (childViews == null) {
				TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0, originalRect.top
						- touchedView.getTop());
				translateAnim.setDuration(200);
				translateAnim.setAnimationListener(new TranslateAnimation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
						enabled = false;
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						touchedView.clearAnimation();
						touchedView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
						originalRect.setEmpty();
						enabled = true;
					}
				});
				touchedView.startAnimation(translateAnim);
			} else {
				for (int i = 0; i < childViews.length; i++) {
					final View chidView = childViews[i];

					// Invisible children were moved too, but are not animated and keep their
					// dragged position.
					if (chidView.getVisibility() != View.VISIBLE) {
						continue;
					}

					// A child now at top 80 with a saved top of 100 animates 100 - 80 = 20 pixels
					// downward before it is laid out at 100.
					TranslateAnimation translateAnim = new TranslateAnimation(0, 0, 0, childTops[i]
							- chidView.getTop());
					translateAnim.setDuration(200);
					final int finalI = i;
					translateAnim.setAnimationListener(new TranslateAnimation.AnimationListener() {

						@Override
						public void onAnimationStart(Animation animation) {
							enabled = false;
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							chidView.clearAnimation();
							// Left and right are kept from the current layout, since drags change
							// only top and bottom.
							chidView.layout(chidView.getLeft(), childTops[finalI], chidView.getRight(), childBottoms[finalI]);
							originalRect.setEmpty();
							enabled = true;
						}
					});
					chidView.startAnimation(translateAnim);
				}
			}

		}

		/**
		 * True once a move in this gesture has saved the touched view's bounds; each animation end
		 * clears them.
		 */
		public boolean hasSavedBounds() {
			return !originalRect.isEmpty();
		}

		/**
		 * Always true, so every move event shifts the views.
		 */
		public boolean canDrag() {
			return true;
		}
	}
}
