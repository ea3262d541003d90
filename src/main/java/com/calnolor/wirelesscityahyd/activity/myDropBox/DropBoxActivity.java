/*
 * Shows a list of banner entries fetched from the server and routes taps on them to either a
 * cloud-folder screen or an in-app web browser. The `onCreate` method reads the login flag and
 * username from shared preferences once, prompts for login if needed, then starts `loadBanners`,
 * whose callback fills `items` and installs `ItemAdapter`. The click listener and the adapter both
 * index `items` by row position, so list order is row order. The first title goes through
 * `openMyFiles`, which may fall back to `register`. The second title opens the browser either
 * directly or after an SSO post in `openSharedItem`.
 */
package com.calnolor.wirelesscityahyd.activity.myDropBox;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.mySkyDrive.MyFolder2;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CloudApi;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.ConfigUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NoDoubleItemClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DropBoxActivity extends Activity{

	private ListView listView;
	/**
	 * Filled only by the `loadBanners` success callback; the click listener and `ItemAdapter` both
	 * read it by position, so entries must not be reordered or removed without refreshing the
	 * adapter.
	 */
	private List<DropBoxItem> items;
	/**
	 * Holds "false" when the preference is missing; `checkLogin` compares against that exact
	 * string.
	 */
	private String loginState;
	private SharedPreferences preferences;
	/**
	 * Defaults to an empty string and is passed unchanged to `queryAccount` and `openAccount`.
	 */
	private String username;
	private LinearLayout headerLayout;

	private TextView tipsView;
	/**
	 * Set to true only in the `openMyFiles` and `register` success paths, immediately before
	 * opening the folder screen.
	 */
	private boolean folderReady = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drop_box);
		// Both values are cached in fields here, so a login completed in `LoginActivity` is not
		// seen by this instance until it is recreated.
		preferences = getSharedPreferences("HshConfigData", MODE_PRIVATE);
		loginState = preferences.getString("havelogin", "false");
		username = preferences.getString("username", "");
		// Only shows a dialog and touches no list state, so it may run before the views are bound;
		// the network calls below still run even when the user is not logged in.
		checkLogin();
		listView = (ListView) findViewById(R.id.list);
		tipsView = (TextView) findViewById(R.id.tips);
		headerLayout = (LinearLayout) findViewById(R.id.layout_header_back);
		items = new ArrayList<DropBoxItem>();
		listView.setOnItemClickListener(new NoDoubleItemClickListener() {
			@Override
			public void onNoDoubleItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position maps one to one onto `items` because the adapter's `getCount` is
				// `items.size()`. Titles other than the two handled below do nothing on tap.
				DropBoxItem item = items.get(position);
				String title = item.title;
				if("我的文件".equals(title)){
					openMyFiles();
				}else if("和家相册".equals(title)){
					// A flag of "1" requests an SSO exchange first; any other value, including the
					// empty string from a missing field, opens the stored link directly.
					if("1".equals(item.isSSOLogin)){
						String ssoLoginUrl=item.ssoLoginUrl;
						String ssoId=item.ssoId;
						String link = item.link;
						String mytitle = item.title;
						String isShare=item.isShare;
						openSharedItem(ssoLoginUrl,ssoId,link,mytitle,isShare);
					}else{
						Intent intent = new Intent(DropBoxActivity.this,WebBrowserActivity.class);
						intent.putExtra("title", item.title);
						intent.putExtra("url", item.link);
						intent.putExtra("isShare",item.isShare);
						startActivity(intent);
					}
				}
			}
		});
		headerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Appends to `items`, so the list must already exist; it is created above.
		loadBanners();
		// The report result is ignored, since every callback is empty.
		UserApi.getInstance(this).reportClient("我的网盘", "", new ApiCallback() {
			@Override
			public void onSuccess(JSONObject data) {
			}
			@Override
			public void onFail(int errorCode, String errorText) {

			}
			@Override
			public void onError(String e) {
			}
		});

		CloudApi.getInstance(this).getPortalNotice(new ApiCallback() {
			@Override
			public void onSuccess(JSONObject data) {
				// Only the first element of "contents" is used; a missing or empty array returns
				// early and leaves the tips text as laid out. The description is treated as HTML
				// markup.
				JSONArray ja = data.optJSONArray("contents");
				JSONObject json = ja == null ? null : ja.optJSONObject(0);
				if (json == null) {
					return;
				}
				String description = json.optString("description");
				tipsView.setText(Html.fromHtml(description));
			}

			@Override
			public void onFail(int errorCode, String errorText) {
			}

			@Override
			public void onError(String e) {
			}
		});
	}

	/**
	 * Asks the server about the account. Success requires both retcode "0" and status "1". Any
	 * other answer asks whether to register: confirm calls `register`, cancel finishes this
	 * activity.
	 */
	private void openMyFiles(){
		final Dialog progressDialog = DialogUtils.creatRequestDialog(this,"正在加载...");
		progressDialog.show();
		CloudApi.getInstance(this).queryAccount(username, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				progressDialog.dismiss();
				try {
					// `getString` throws if either key is absent; the catch below only logs, and
					// since the progress dialog is already dismissed, nothing is shown.
					if (json.getString("retcode").equals("0") && json.getString("status").equals("1")) {
						folderReady = true;
						if (folderReady) {
							Intent intent = new Intent(DropBoxActivity.this, MyFolder2.class);
							intent.putExtra("catalogID","00019700101000000001" );
							intent.putExtra("title", "我的文件");
							startActivity(intent);
						}
					} else {
						final Dialog dialog = new Dialog(DropBoxActivity.this, R.style.DialogConfrim);
						dialog.setContentView(R.layout.dialog_ok_cancel);
						dialog.setCanceledOnTouchOutside(false);
						// Consuming the back key, together with disabling outside touches, forces
						// the user to answer with one of the two buttons.
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									return true;
								}
								return false;
							}
						});
						TextView tv_content = (TextView) dialog.findViewById(R.id.city_text);
						TextView tv_confirm = (TextView) dialog.findViewById(R.id.queren);
						tv_content.setText("您还未注册和彩云，确定注册吗？");
						tv_confirm.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								register();
								dialog.dismiss();
							}
						});
						TextView tv_cancel = (TextView) dialog.findViewById(R.id.cancel);
						tv_cancel.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
								dialog.dismiss();
							}
						});
						// The response can arrive after the activity has started finishing;
						// showing a dialog on a finishing activity can throw, so it is skipped
						// then.
						if(!isFinishing())
							dialog.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(int errorCode, String errorText) {
				progressDialog.dismiss();
				// Only `onFail` tells the user anything; `onError` just closes the progress
				// dialog.
				Toast.makeText(DropBoxActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onError(String e) {
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * Checks only retcode "0", unlike `openMyFiles`, which also needs status "1". On success it
	 * opens the same folder screen with the same fixed catalog ID and title.
	 */
	private void register() {
		final Dialog progressDialog = DialogUtils.creatRequestDialog(this,"正在加载...");
		progressDialog.show();
		CloudApi.getInstance(this).openAccount(username, new ApiCallback() {
			@Override
			public void onSuccess(JSONObject json) {
				Log.d("log--","=="+json);
				progressDialog.dismiss();
				try {
					if (json.getString("retcode").equals("0")) {
						folderReady = true;
						if (folderReady) {
							Intent intent = new Intent(DropBoxActivity.this, MyFolder2.class);
							intent.putExtra("catalogID", "00019700101000000001");
							intent.putExtra("title", "我的文件");
							startActivity(intent);
						}
					} else {
						Toast.makeText(DropBoxActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(int errorCode, String errorText) {
				progressDialog.dismiss();
			}
			@Override
			public void onError(String e) {
				progressDialog.dismiss();
			}
		});
	}

	/**
	 * 打开sso登陆分享
	 * @param ssoUrl
	 * @param ssoId
	 * @param url
	 * @param title
	 * @param isShare
	 */
	private void openSharedItem(String ssoUrl,String ssoId,final String url,final String title,final String isShare) {
		// Posts the `ssoId` to the item's SSO URL. Every failure path (error, fail, parse
		// exception, or an exception from the post call itself) falls back to opening the item's
		// own link and title in the browser.
		final Dialog progressDialog = DialogUtils.creatRequestDialog(this,	"正在加载...");
		progressDialog.show();

		try {
			Map<String, String> param = new HashMap<String, String>();
			param.put("ssoId", ssoId);
			HttpHelper.post(ssoUrl, param,new ApiCallback() {
				@Override
				public void onError(String arg0) {
					progressDialog.dismiss();
					Intent intent = new Intent(DropBoxActivity.this,WebBrowserActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("url", url);
					intent.putExtra("isShare",isShare);
					startActivity(intent);				}

				@Override
				public void onFail(int arg0, String arg1) {
					progressDialog.dismiss();
					Intent intent = new Intent(DropBoxActivity.this,WebBrowserActivity.class);
					intent.putExtra("title", title);
					intent.putExtra("url", url);
					intent.putExtra("isShare",isShare);
					startActivity(intent);
				}

				@Override
				public void onSuccess(JSONObject json) {
					progressDialog.dismiss();
					try{
						LogUtil.d("%s","我的网盘成功》》"+json.toString());
						String result = json.optString("result");
						String contentUrl = "";
						String contentName = "";
						// The loop overwrites on each pass, so the last entry wins: with entries A
						// and B, B's "SSOUrl" and "name" are opened. An empty array opens the
						// browser with empty title and URL. A result other than "0" only closes
						// the dialog and opens nothing. A missing "content" array throws and lands
						// in the fallback below.
						if("0".equals(result)){
							JSONArray content = json.optJSONArray("content");
							for(int index = 0 ; index < content.length(); index++){
								JSONObject contentJson = content.optJSONObject(index);
								String tempcontentUrl = contentJson.optString("SSOUrl");
								String tempcontentName = contentJson.optString("name");
								contentUrl=tempcontentUrl;
								contentName=tempcontentName;
							}
							Intent intent = new Intent(DropBoxActivity.this,WebBrowserActivity.class);
							intent.putExtra("title", contentName);
							intent.putExtra("url", contentUrl);
							intent.putExtra("isShare",isShare);
							startActivity(intent);
						}
					}catch(Exception e){
						progressDialog.dismiss();
						e.printStackTrace();
						Intent intent = new Intent(DropBoxActivity.this,WebBrowserActivity.class);
						intent.putExtra("title", title);
						intent.putExtra("url", url);
						intent.putExtra("isShare",isShare);
						startActivity(intent);
					}
				}
			});
		} catch (Exception e) {
			progressDialog.dismiss();
			LogUtil.d("%s","我的网盘异常》》"+e.toString());
			e.printStackTrace();
			Intent intent = new Intent(DropBoxActivity.this,WebBrowserActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("url", url);
			intent.putExtra("isShare",isShare);
			startActivity(intent);
		}
	}


	/**
	 * Requests the banner list for the fixed appId from a path appended to the configured "URL"
	 * attribute. Failures only dismiss the dialog and log, leaving the list empty.
	 */
	private void loadBanners(){
		final Dialog progressDialog = DialogUtils.creatRequestDialog(this,"正在加载...");
		progressDialog.show();
		try {
			Map param = new HashMap();
			param.put("appId", "mySkyDrive");
			String URL = ConfigUtils.getInstance(DropBoxActivity.this).getAttrValue("URL")+"/publish/clt/resource/portal/v1/bannerList.jsp";
			HttpHelper.post(URL, param,new ApiCallback() {
				@Override
				public void onError(String message) {
					progressDialog.dismiss();
					LogUtil.d("%s","我的网盘错误》》"+message.toString());
				}

				@Override
				public void onFail(int code, String message) {
					progressDialog.dismiss();
					LogUtil.d("%s","我的网盘失败》》"+message.toString());
				}

				@Override
				public void onSuccess(JSONObject json) {
					progressDialog.dismiss();
					try{
						LogUtil.d("%s","我的网盘成功》》"+json.toString());
						String result = json.optString("result");
						if("0".equals(result)){
							JSONArray list = json.optJSONArray("appList");
							// Each "appList" entry becomes one `DropBoxItem`; missing fields
							// become empty strings through `optString`. A missing "appList" throws
							// and is swallowed by the catch, leaving no rows.
							for(int index = 0 ; index < list.length(); index++){
								JSONObject apa = list.optJSONObject(index);
								String appName = apa.optString("appName");
								String imageUrl = apa.optString("imageUrl");
								String link = apa.optString("links");
								String isSSOLogin = apa.optString("isSSOLogin");
								String SSOLoginUrl = apa.optString("SSOLoginUrl");
								String ssoId = apa.optString("ssoId");
								String isShare = apa.optString("isShare");
								DropBoxItem item = new DropBoxItem(appName,imageUrl,link,isSSOLogin,SSOLoginUrl,ssoId,isShare);
								items.add(item);
							}
							// With zero entries no adapter is set, so the list stays blank rather
							// than showing an empty adapter.
							if(items.size()>0){
								ItemAdapter adapter = new ItemAdapter();
								listView.setAdapter(adapter);
							}
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			progressDialog.dismiss();
			LogUtil.d("%s","我的网盘异常》》"+e.toString());
			e.printStackTrace();
		}
	}

	// Holds the image view of a recycled list row
	public class ViewHolder{
		public ImageView image;
	}

	/**
	 * Rows show only the banner image. The click listener reads `items` directly, so the
	 * placeholder `getItem` and `getItemId` values are not relied on there.
	 */
	public class ItemAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return items.size();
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
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder item;
			// A new row gets its holder stored as the view tag; recycled rows reuse that tag,
			// which avoids repeated `findViewById` calls.
			if(convertView == null){
				item = new ViewHolder();
				convertView = View.inflate(DropBoxActivity.this, R.layout.item_myspace, null);
				item.image = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(item);
			}else{
				item = (ViewHolder) convertView.getTag();
			}
			DropBoxItem bi = items.get(position);
			// The same default drawable serves as both the loading placeholder and the failure
			// image.
			Glide.with(DropBoxActivity.this).load(bi.imageUrl).placeholder(R.drawable.icon_news_default).error(R.drawable.icon_news_default).into(item.image);
			return convertView;
		}
	}

	/**
	 * Runs only when the cached flag is exactly "false", which includes a missing preference.
	 * Confirm opens `LoginActivity` without finishing this screen. Cancel finishes it.
	 */
	private void checkLogin() {
		if ("false".equals(loginState)) {
			final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
			dialog.setContentView(R.layout.dialog_ok_cancel);
			dialog.setCanceledOnTouchOutside(false);
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
									 KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
			TextView tv_content = (TextView) dialog.findViewById(R.id.city_text);
			TextView tv_confirm = (TextView) dialog.findViewById(R.id.queren);
			tv_content.setText("您还未登录，确定登录吗？");
			tv_confirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DropBoxActivity.this,LoginActivity.class);
					startActivity(intent);
					dialog.dismiss();
				}
			});
			TextView tv_cancel = (TextView) dialog.findViewById(R.id.cancel);
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					dialog.dismiss();
				}
			});
			if(!isFinishing())
				dialog.show();
		}
	}
}
