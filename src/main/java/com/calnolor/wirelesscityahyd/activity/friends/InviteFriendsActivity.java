/*
 * Runs the invite-friends screen: it asks for login when the stored flag says the user is not
 * logged in, and it loads a rule text and a banner from the server. It builds a per-user share
 * link and shares that link to a WeChat chat or to Moments through the WeChat SDK. onCreate must
 * set the share URL before initShareContent and initQrDialog, because both copy it at that moment.
 * When the screen resumes after a share, onResume reports the share once to the server. If the
 * reply qualifies, a delayed handler message opens an image dialog that uses the fields stored
 * from that reply.
 */
package com.calnolor.wirelesscityahyd.activity.friends;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.share.FileNameUtils;
import com.calnolor.wirelesscityahyd.activity.share.ShareContentObj;
import com.calnolor.wirelesscityahyd.ToastUtils;
import com.calnolor.wirelesscityahyd.api.ActivityApi;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.InviteManager;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.bean.ADInfo;
import com.calnolor.wirelesscityahyd.fragment.dialog.QrCodeDialog;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.EasyEncrypt;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.SimpleUtils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on its own views; onClick sends each known view id to a share, navigation or
 * banner action.
 */
public class InviteFriendsActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds the text and URLs for each share channel; it is created once in onCreate and filled
	 * again before every WeChat share.
	 */
	ShareContentObj shareContent;
	/**
	 * Created again and registered again on every shareToWx call, so it keeps no state between
	 * shares.
	 */
	IWXAPI wxApi;

	private TextView backView;
	private ImageView bannerImg;
	private TextView tipText;
	private QrCodeDialog qrCodeDialog;
	private SharedPreferences prefs;

	/**
	 * Base directory for cached share thumbnails; shareToWx adds "share" to it before looking for
	 * a file.
	 */
	public String savePath = AppConfig.getDatabaseDir();
	public String shareText = "水电气轻松缴\n公交地铁即时充\n城市路况随时看";
	public String pyqText = "水电气轻松缴\n公交地铁即时充";
	public String shareTitle = "美好安徽";
	public String emptyText = "";
	/**
	 * Placeholder only; onCreate replaces it before anything reads it.
	 */
	public String shareUrl = "http://h.cityportal.example";
	
	/**
	 * Sent as the share source when reading it from the application object throws.
	 */
	private String defaultValue="0";
	/**
	 * These fields are filled from a successful rebate response. The handler and the activity
	 * dialog read them later.
	 */
	private String openId;
	private String activityImg;
	private String isNeedLogin;
	private String isSSOLogin;
	private String ssoId;
	private String isShare;
	private String webTitle;
	private String links;

	/**
	 * Filled by loadBanner; only the first entry is shown and used on click.
	 */
	private ArrayList<ADInfo> bannerList = new ArrayList<ADInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		// Views are bound first so the rule request started inside initViews has tipText to write
		// into.
		initViews();
		
		prefs = getSharedPreferences("HshConfigData",
				Context.MODE_PRIVATE);
		
		try {
			// A failed config lookup is only logged, and shareUrl keeps its current value.
			shareUrl = ConfigUtils.getInstance(getApplicationContext()).getAttrValue("URL");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		showLoginPrompt();
		// Builds the per-user link from the encrypted stored username and the current time in
		// milliseconds. A missing username is encrypted as an empty string.
		shareUrl = "http://q.cityportal.example:8443/portal-clt/publish/clt/resource/fs/fs.jsp?a="
				+EasyEncrypt.encrypt(prefs.getString("username", ""))+"&time="+new Date().getTime();
		
		AppUtils.Trace("SHARE_URL="+shareUrl);
		
		// shareContent is null on a fresh activity, so the share texts are filled here, after
		// shareUrl is final.
		if (shareContent == null) {
			shareContent = new ShareContentObj();
			initShareContent();
		}
		// Must follow the shareUrl assignment because the dialog arguments capture the URL string
		// as it is now.
		initQrDialog();//init分享二维码
		
		loadBanner();
	}

	private void showLoginPrompt() {
		// Any stored value other than the exact string "false" counts as logged in. A missing key
		// falls back to "false", so the prompt appears.
		boolean isLogin = "false".equals(prefs.getString("havelogin", "false")) ? false : true;
		if (!isLogin) {
			final Dialog dialog = new Dialog(this,
					R.style.DialogConfrim);
			dialog.setContentView(R.layout.dialog_ok_cancel);
			dialog.setCanceledOnTouchOutside(false);

			// Consuming the back key leaves the two buttons as the only way out of the prompt.
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					/**
					 * 按手机返回键, 不自动关闭对话框
					 */
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});

			TextView city_text = (TextView) dialog
					.findViewById(R.id.city_text);
			city_text.setText("您还未登录，确定登录吗？");

			TextView queren = (TextView) dialog
					.findViewById(R.id.queren);

			queren.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Confirm opens the login screen but leaves this screen on the back stack, so
					// the user comes back here after logging in.
					Intent it = new Intent(InviteFriendsActivity.this,
							LoginActivity.class);
					startActivity(it);
					dialog.dismiss();

				}
			});

			TextView cancel = (TextView) dialog
					.findViewById(R.id.cancel);

			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Cancel closes the whole screen, not just the dialog.
					finish();
					dialog.dismiss();
				}
			});
			// Showing a dialog on a finishing activity can fail, so the prompt is skipped in that
			// case.
			if (!InviteFriendsActivity.this.isFinishing()) {
				dialog.show();
			}
		}
	}

	private void initViews() {
		
		bannerImg = (ImageView) findViewById(R.id.invite_friend_banner_img);
		bannerImg.setOnClickListener(this);
		backView = (TextView) findViewById(R.id.back);
		backView.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(R.string.invite_friends);
		
		tipText = (TextView) findViewById(R.id.invite_friend_tip);
		
		loadRuleInfo();//活动规则
	}

	/**
	 * 获取banner ad
	 */
	public void loadBanner() {
		// Requests banners for the "friInvitation" position. Failures and errors are ignored, so
		// the banner image keeps its layout default.
		ServiceApi.getInstance(this).getBannerList("friInvitation", new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				JSONArray array;
				try {
					AppUtils.Trace("好友邀请banner=="+response.toString());
					int result = response.optInt("result");
					// A non-zero result only logs a trace, and bannerList keeps whatever it held
					// before.
					if (result != 0) {
						AppUtils.Trace("getFriendBannerInfo$$$ 活动规则");
					} else {
						array = response.optJSONArray("contents");
						// Clearing first means a repeated load replaces the list instead of
						// appending duplicates.
						bannerList.clear();
						for (int i = 0; i < array.length(); i++) {
							ADInfo adInfo = new ADInfo();
							JSONObject obj = array.getJSONObject(i);
							// getString throws when a key is missing. The outer catch then stops
							// parsing and keeps only the entries added before the bad one.
							String title = obj.getString("linkMode");
							String linkApp = obj.getString("linkApp");
							String links = obj.getString("links");
							String imageUrl = obj.getString("imageUrl");
							String bannerUrl = obj.getString("bannerUrl");
							String type = obj.getString("clientType");
							String webTitle = obj.getString("webTitle");
							adInfo.setContent(bannerUrl);
							adInfo.setImgUrl(imageUrl);
							adInfo.setlinkMode(title);
							adInfo.setlinkApp(linkApp);
							adInfo.setlinks(links);
							adInfo.setType(type);
							adInfo.setWebTitle(webTitle);
							bannerList.add(adInfo);
						}
						
						// Shows only the first banner and falls back to a bundled drawable if the
						// image fails to load. An empty contents array makes get(0) throw, which
						// the catch absorbs.
						Glide.with(InviteFriendsActivity.this)
						.load(bannerList.get(0).getImgUrl()).error(R.drawable.bnermr)
						.into(bannerImg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(int errorCode, String message) {
			}
			@Override
			public void onError(String errorMsg) {
			}
		});
	}

	/**
	 * 获得活动规则相关信息
	 */
	public void loadRuleInfo() {
		// A blocking "loading" dialog stays up until one of the three callbacks dismisses it.
		final Dialog dialog = DialogUtils.creatRequestDialog(InviteFriendsActivity.this,
				"加载中...");
		if (!InviteFriendsActivity.this.isFinishing()) {
			dialog.show();
		}
		
		// Fetches the rule text for the "friInvitation" page under a fixed key.
		ActivityApi.getInstance(this).getCommonData("friInvitation", "好友邀请提示", new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				// Dismissed before parsing so a JSON error cannot leave the dialog on screen.
				dialog.dismiss();
				JSONArray array;
				try {
					AppUtils.Trace("活动规则response=="+response.toString());
					Log.i("活动规则response==", response.toString());
					int result = response.optInt("result");
					if (result != 0) {
						AppUtils.Trace("getRuleInfo$$$ 活动规则");
					} else {
						array = response.getJSONArray("contents");
						if (array != null) {
							// Only the first content entry is used: "keyword" becomes the first
							// line and "description" is HTML.
							String detailedData = array.getJSONObject(0).getString("description");
							String titleData = array.getJSONObject(0).getString("keyword");
							// Concatenation turns the rendered HTML into a plain String, so tags
							// are removed but any styling spans are not kept.
							tipText.setText(titleData + "\n" + Html.fromHtml(detailedData));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(int errorCode, String message) {
				dialog.dismiss();
			}
			@Override
			public void onError(String errorMsg) {
				dialog.dismiss();
			}
		});
	}

	private void initQrDialog() {
		// 初始化分享二维码
		qrCodeDialog = new QrCodeDialog();

		// The dialog gets the share URL through its arguments; later changes to shareUrl do not
		// reach it.
		Bundle args = new Bundle();
		args.putString("url", shareUrl);
		qrCodeDialog.setArguments(args);
	}

	/**
	 * 跳转可邀请好友列表
	 */
	private void openPhoneFriends() {
		Intent intent = new Intent(this, InviteFriendNewActivity.class);
		startActivity(intent);
	}

	/**
	 * 显示二维码界面
	 */
	private void showQrCode() {
		// A null tag is passed, so the dialog is added to the fragment manager without a name.
		qrCodeDialog.show(getFragmentManager(), null);
	}

	/**
	 * 初始化分享用的文字和连接
	 */
	public void initShareContent() {
			// The same title is set once for each channel. Moments gets the shorter pyqText, while
			// the other channels get the full shareText.
			shareContent.setShareTile(shareTitle);
			shareContent.setPyqShareText(pyqText);
			shareContent.setPyqShareUrl(shareUrl);
	
			shareContent.setShareTile(shareTitle);
			shareContent.setSinaShareText(shareText);
			shareContent.setSinaShareUrl(shareUrl + "");
			
			shareContent.setShareTile(shareTitle);
			shareContent.setWxhyShareText(shareText);
			shareContent.setWxhyShareUrl(shareUrl);
		}

	
	/**
	 * 分享到微信好友
	 */
	private void shareToWeixinFriends() {
		// Reports the chosen channel to the server; the response is ignored and does not delay the
		// share.
		UserApi.getInstance(this).reportClient("微信好友", "", new ApiCallback() {
			@Override
			public void onSuccess(JSONObject response) {
			}
			@Override
			public void onFail(int errorCode, String message) {
			}
			@Override
			public void onError(String errorMsg) {
			}
		});

		// Refills the channel texts so each share uses the current shareUrl.
		initShareContent();
		// Sets the shared AppConfig.debugMode value to 2 before the share request; the Moments
		// path sets 3.
		AppConfig.debugMode = 2;
		shareToWx(SendMessageToWX.Req.WXSceneSession);
	}

	/**
	 * 分享到朋友圈
	 */
	private void shareToMoments() {
		UserApi.getInstance(this).reportClient("朋友圈好友", "", new ApiCallback() {
			@Override
			public void onSuccess(JSONObject response) {
			}
			@Override
			public void onFail(int errorCode, String message) {
			}
			@Override
			public void onError(String errorMsg) {
			}
		});
		initShareContent();
		AppConfig.debugMode = 3;
		shareToWx(SendMessageToWX.Req.WXSceneTimeline);
	}
	

	/**
	 * 微信吊起分享的接口
	 */
	public void shareToWx(int scenes) {
		wxApi = WXAPIFactory.createWXAPI(InviteFriendsActivity.this, AppConfig.wechatAppId);
		wxApi.registerApp(AppConfig.wechatAppId);
		// Without the WeChat client installed, only a toast is shown and no request is sent.
		if (!wxApi.isWXAppInstalled()) {
			ToastUtils.showToast(this, "没有安装微信客户端");
		} else {
			WXWebpageObject webpage = new WXWebpageObject();
			if (shareContent != null) {
				// Moments uses the pyq URL and every other scene uses the chat URL. The
				// empty-string prefix turns a null URL into the text "null".
				if (scenes == SendMessageToWX.Req.WXSceneTimeline) {
					webpage.webpageUrl = "" + shareContent.getPyqShareUrl();
				} else {
					webpage.webpageUrl = "" + shareContent.getWxhyShareUrl();
				}
			} else {
				webpage.webpageUrl = "" + shareUrl;
			}
			WXMediaMessage msg = new WXMediaMessage(webpage);
			if (scenes == SendMessageToWX.Req.WXSceneTimeline) {
				if (shareContent != null) {
					// For Moments, both the title and the description take the pyq share text. A
					// chat share uses the share title and the chat text.
					msg.title = "" + shareContent.getPyqShareText();
				} else {
					msg.title = "" + shareTitle;
				}
			} else {
				if (shareContent != null) {
					msg.title = "" + shareContent.getShareTile();
				} else {
					msg.title = "" + shareTitle;
				}
			}
			if (scenes == SendMessageToWX.Req.WXSceneTimeline) {
				if (shareContent != null) {
					msg.description = "" + shareContent.getPyqShareText();
				} else {
					msg.description = "" + shareText;
				}
			} else {
				if (shareContent != null) {
					msg.description = "" + shareContent.getWxhyShareText();
				} else {
					msg.description = "" + shareText;
				}
			}
			if (scenes == SendMessageToWX.Req.WXSceneTimeline) {
				if (shareContent != null) {
					// The thumbnail is looked up by file name only, under savePath plus "share".
					// For example, an image path "a/b/logo.png" becomes "logo", then "logo.dat",
					// which is read from savePath + "share/logo.dat".
					String savePath2 = savePath + "share";
					String fileName = shareContent.getPyqShareImagePath();
					String str[] = fileName.split("/");
					fileName = str[str.length - 1];
					fileName = FileNameUtils.stripExtension(fileName);
					fileName += ".dat";

					Bitmap bmp = BitmapFactory.decodeFile(savePath2 + "/" + fileName);
					// decodeFile returns null when the cached file is missing or unreadable, so
					// the bundled share logo is used.
					if (bmp != null) {
						msg.setThumbImage(bmp);
					} else {
						msg.setThumbImage(BitmapFactory.decodeResource(
								InviteFriendsActivity.this.getResources(),
								R.drawable.fxlogo));
					}
				} else {
					msg.setThumbImage(BitmapFactory.decodeResource(
							InviteFriendsActivity.this.getResources(),
							R.drawable.fxlogo));
				}
			} else {
				if (shareContent != null) {
					String savePath2 = savePath + "share";
					String fileName = shareContent.getWxhyShareImagePath();
					String str[] = fileName.split("/");
					fileName = str[str.length - 1];
					fileName = FileNameUtils.stripExtension(fileName);
					fileName += ".dat";
					Bitmap bmp = BitmapFactory.decodeFile(savePath2 + "/"
							+ fileName);
					if (bmp != null) {
						msg.setThumbImage(bmp);
					} else {
						msg.setThumbImage(BitmapFactory.decodeResource(
								InviteFriendsActivity.this.getResources(),
								R.drawable.fxlogo));
					}
				} else {
					msg.setThumbImage(BitmapFactory.decodeResource(
							InviteFriendsActivity.this.getResources(),
							R.drawable.fxlogo));
				}
			}
			
			// Tags the pending share with this screen's source name before handing off to WeChat.
			MyApplication.getInstance().setShareSource("好友邀请");
			
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds serves as the request's transaction id.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// A chat scene stays a chat; any other value is sent as Moments.
			req.scene = scenes == SendMessageToWX.Req.WXSceneSession ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		}
	}

	/**
	 * 进入邀请记录界面
	 */
	private void openInviteRecord() {
		Intent intent = new Intent(this, InviteRecordActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		boolean netAvailable;

		// Network state is checked on every click, but only the two WeChat share cases use it.
		if (NetUtils.isNetAvailable(MyApplication.getInstance())) {
			netAvailable = true;
		} else {
			netAvailable = false;
		}
		switch (v.getId()) {
		case R.id.ll_invite_record:
			openInviteRecord();
			break;
		case R.id.ll_phone_friends:
			openPhoneFriends();
			break;
		case R.id.ll_my_erweima:
			showQrCode();
			break;
		// This id starts the Moments share, while ll_weixin_friends starts the chat share.
		case R.id.ll_wechat_friends:
			if (netAvailable) {
				shareToMoments();
			} else {
				Toast.makeText(InviteFriendsActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.ll_weixin_friends:
			if (netAvailable) {
				shareToWeixinFriends();
			} else {
				Toast.makeText(InviteFriendsActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.back:
			finish();
			break;
		case R.id.invite_friend_banner_img:
			// Tapping the banner before any banner has loaded does nothing, because the list
			// is empty.
			if (bannerList.isEmpty()) {
				break;
			}
			// Banner behaviour depends on linkMode. Modes 1 to 4 open the in-app detail screen, 5
			// opens a linked app, 6 opens a web view and 7 opens a system viewer.
			String type = bannerList.get(0).getlinkMode();
			if ("1".equals(type) || "2".equals(type) || "3".equals(type) || "4".equals(type)) {
				// 原生
				String content = bannerList.get(0).getContent();
				// Types 1 to 4 expect content of the form "url?c=channel"; without "?c=", the
				// channel is empty.
				String[] str = content.split("\\?c=");
				String url = str[0];
				String channel = str.length > 1 ? str[1] : "";
				Intent intent = new Intent(InviteFriendsActivity.this,
						BannerDetailActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("c", channel);
				startActivity(intent);
			} else if ("5".equals(type)) {
				// native
				AppUtils.getInstance().gotoLinkApp(InviteFriendsActivity.this, bannerList.get(0).getlinkApp());
			} else if ("6".equals(type)) {
				try {
					// The web view options come from the banner entry; loadBanner does not set the
					// share, login or SSO fields.
					String webTitle = bannerList.get(0).getWebTitle();
					String isShare = bannerList.get(0).getIsshare();
					String links = bannerList.get(0).getlinks();
					String isNeedLogin = bannerList.get(0).getIsNeedLogin();
					String isSSOLogin = bannerList.get(0).getIsSSOLogin();
					String ssoId = bannerList.get(0).getSsoId();
					AppUtils.getInstance().gotoWebViewApp(InviteFriendsActivity.this, isNeedLogin, isSSOLogin, "", ssoId, isShare, webTitle, links);
				}catch (Exception e) {
					e.printStackTrace();
				}
			} else if ("7".equals(type)) {
				try {
					// Any exception from parsing or starting the viewer, such as no app to handle
					// the URI, is only logged.
					Uri uri = Uri.parse(bannerList.get(0).getlinks());   
					Intent it = new Intent(Intent.ACTION_VIEW, uri);    
					startActivity(it);
				}catch (Exception e) {
					e.printStackTrace();
				}
			} else if (!"8".equals(type)) {
				Toast.makeText(
						InviteFriendsActivity.this, "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
			}
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A non-empty share marker means a share has finished since the last resume.
		if (!TextUtils.isEmpty(MyApplication.getInstance().getShareFrom())) {
			//上报是哪种分享方式的数据
			requestShareRebate();
			// Cleared only after requestShareRebate has read it, so each share is reported once.
			// Clearing it first would send an empty source.
			MyApplication.getInstance().setShareFrom("");
			
		}
	}

	/**
	 * 上报分享活动,得到活动图片链接
	 */
	private void requestShareRebate() {
		String shareFromString;
		try {
			shareFromString = MyApplication.getInstance().getShareFrom();
		} catch (Exception e) {
			shareFromString = defaultValue;
			e.printStackTrace();
		}
		String userId = MyApplication.getInstance().getShareUserId();
		String token = MyApplication.getInstance().getShareToken();
		
		// Normalises a null userId to an empty string before the precedence rule below.
		if (TextUtils.isEmpty(userId)) {
			userId = "";
		}
		
		// Only one identity is sent, and a token takes precedence. For example, userId "u1" with
		// token "t1" sends ("", "t1"), while "u1" with no token sends ("u1", "").
		if (TextUtils.isEmpty(token)) {
			token = "";
		} else {
			userId = "";
		}
		InviteManager.getInstance(this).saveShareResult(userId, token, shareFromString, new ApiCallback() {

			@Override
			public void onSuccess(JSONObject response) {
				AppUtils.Trace("shareRebate="+response);
				try {
					// Every field is stored on retcode "0", even when no dialog follows, so a
					// later click reads the latest response.
					if (response.optString("retcode").equals("0")) {
						JSONObject obj = response.optJSONObject("retdata");
						openId = obj.optString("openId");
						activityImg = obj.optString("activityImg");
						isNeedLogin = obj.optString("isNeedLogin");
						isSSOLogin = obj.optString("isSSOLogin");
						ssoId = obj.optString("ssoId");
						isShare = obj.optString("isShare");
						webTitle = obj.optString("webTitle");
						links = obj.optString("links");
						// The dialog is queued only when state is "1" and openId is non-empty and
						// not the text "null". The message goes through the handler, so the dialog
						// opens on the main thread about 10 ms later.
						if ("1".equals(obj.optString("state")) && !TextUtils.isEmpty(openId) && !"null".equals(openId))
							handler.sendEmptyMessageDelayed(101, 10);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(int errorCode, String message) {
			}
			@Override
			public void onError(String errorMsg) {
			}
		});
		// Cleared as soon as the request is sent; the values were already read above, so the
		// pending call is unaffected.
		MyApplication.getInstance().setShareSource("");
		MyApplication.getInstance().setShareToken("");
	}

	/**
	 * Reacts to any message, although message 101 is the only one posted to it, by showing the
	 * activity dialog with the stored openId as link.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (!TextUtils.isEmpty(openId) && !TextUtils.isEmpty(openId)) {
				showActivityDialog(openId, activityImg);
			}
		};
	};
	
	
	/**
	 * link decides the click target: a value starting with "SSOLogin" opens a web view built from
	 * the stored rebate fields, and any other value goes to gotoLinkApp.
	 */
	public void showActivityDialog(final String link, String imageUrl) {
		
		final Dialog dialog = new Dialog(this,
				R.style.MoveCarDialog);
		dialog.setContentView(R.layout.popuwindow_dialog);
		
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		
		// The dialog is 82% of the screen width, truncated. For example, a 1080-pixel screen gives
		// (int) 885.6 = 885.
		lp.width = (int) (AppUtils.getScreenWidth(this) * 0.82);
		dialogWindow.setAttributes(lp);
		
		dialog.setCanceledOnTouchOutside(false);
		final ImageView img = (ImageView) dialog.findViewById(R.id.iv_imager);
		ImageView close = (ImageView) dialog.findViewById(R.id.iv_delete);
		
		// The dialog is shown from onResourceReady, so it appears only once the image has been
		// delivered to the view.
		Glide.with(this).load(imageUrl)
		.error(R.drawable.yxmrtx)
		.into(new GlideDrawableImageViewTarget(img){

						@Override
						public void onResourceReady(
								GlideDrawable resource,
								final com.bumptech.glide.request.animation.GlideAnimation transition) {
							super.onResourceReady(resource, transition);
							// Dims the activity behind the dialog; the dismiss listener restores
							// full opacity however the dialog closes.
							SimpleUtils.backgroundAlpha(InviteFriendsActivity.this, 0.5f);
							dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(
												DialogInterface dialog) {
											SimpleUtils.backgroundAlpha(InviteFriendsActivity.this, 1.0f);
										}
							});	
							dialog.show();
						}
						
					});
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Closing goes through dismiss, so the dismiss listener also restores the
				// background.
				dialog.dismiss();
			}
		});
		
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (link.startsWith("SSOLogin")) {
					AppUtils.getInstance().gotoWebViewApp(InviteFriendsActivity.this, isNeedLogin, isSSOLogin, "", ssoId, isShare, webTitle, links);
				} else {
					AppUtils.getInstance().gotoLinkApp(InviteFriendsActivity.this, link);
				}
			}
		});
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler != null){
			// Drops any pending message 101 so the dialog cannot be built after the activity is
			// destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}

}
