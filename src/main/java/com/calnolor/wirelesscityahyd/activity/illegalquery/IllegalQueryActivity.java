/*
 * Shows a list of traffic-violation service entries fetched from a server and sends each tap to
 * the matching screen. onCreate reads the saved login flag, sends a usage report, then builds
 * views, loads the list and attaches listeners. The list load fills itemList, and the click
 * handler indexes that same list by position. A tap is routed by weiZhangType: "1" goes through
 * JumpUtil, "2" fetches a URL and opens it in the web browser screen, and anything else goes to
 * openItem, which may ask for login first and otherwise switches on linkMode. onResume rereads the
 * login flag so the next tap sees any change made while another screen was open.
 */
package com.calnolor.wirelesscityahyd.activity.illegalquery;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.JumpUtil;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 违章查询
 */
public class IllegalQueryActivity extends BaseActivity
{
	private ListView queryListView;
	/**
	 * Filled by loadIllegalList and read by position in the item-click handler; the adapter is
	 * given this same list object, so rows and taps share one order.
	 */
	private ArrayList<IllegalQueryItem> itemList;
	private RelativeLayout backLoginLayout;
	private Dialog loginDialog;
	private SharedPreferences sharedPrefs;
	/**
	 * Cached copy of the "havelogin" preference, refreshed in onResume; openItem tests it to
	 * decide whether to show the login prompt.
	 */
	private String loginState;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.illegalqueryxml);
		// Login state is read here as the string "havelogin", defaulting to "false"; it is read
		// again in onResume after returning from login.
		sharedPrefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
		loginState = sharedPrefs.getString("havelogin", "false");
		itemList = new ArrayList<IllegalQueryItem>();
		// Reports the visit to this page; every callback is empty, so the report's outcome changes
		// nothing on screen.
		UserApi.getInstance(IllegalQueryActivity.this).reportClient("违章查缴", "", new ApiCallback()
		{
			@Override
			public void onSuccess(JSONObject json)
			{
				
			}
			
			@Override
			public void onFail(int code, String message)
			{
				
			}
			
			@Override
			public void onError(String message)
			{
				
			}
		});
		// initViews must run before initListeners, which attaches to queryListView and
		// backLoginLayout found there.
		initViews();
		initData();
		initListeners();
	}

	private void initViews()
	{
		queryListView = (ListView) findViewById(R.id.illegal_query);
		backLoginLayout = (RelativeLayout) findViewById(R.id.back_login);

		ImageView shareButton = (ImageView) findViewById(R.id.iv_share);
		shareButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (NetUtils.isNetAvailable(MyApplication.getContext()) == false)
				{
					Toast.makeText(MyApplication.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Intent intent = new Intent();
					intent.setClass(IllegalQueryActivity.this, ShareSelectPopupWindow.class);
					intent.putExtra("appInfo", "违章查缴");
					startActivity(intent);
				}
			}
		});
	}

	private void initData()
	{
		loadIllegalList();
	}

	private void initListeners()
	{
		queryListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// position indexes itemList directly, which matches because the adapter renders
				// that same list in order.
				final IllegalQueryItem item = itemList.get(position);
				// Reports which entry was tapped, keyed by its name; the result is ignored.
				UserApi.getInstance(IllegalQueryActivity.this).reportClient("违章查缴_" + item.appName, "", new ApiCallback()
				{
					@Override
					public void onSuccess(JSONObject json)
					{
						
					}
					
					@Override
					public void onFail(int code, String message)
					{
						
					}
					
					@Override
					public void onError(String message)
					{
						
					}
				});
				// weiZhangType picks the route: "1" and "2" are handled here, and any other value
				// falls through to openItem, including "" when the field was missing.
				if ("1".equals(item.weiZhangType))
				{
					JumpUtil.jumpIllegal_(IllegalQueryActivity.this, item.webTitle);
				}
				else if ("2".equals(item.weiZhangType))
				{
					IllegalQueryService.getInstance(IllegalQueryActivity.this).getTrafficUrl(new ApiCallback()
					{
						@Override
						public void onSuccess(JSONObject json)
						{
							try
							{
								// sessioncode "2" is checked before retcode and shows the session
								// dialog with retmsg instead of opening a page. Otherwise only
								// retcode "0" opens retdata as a URL, and any other code does
								// nothing.
								if ("2".equals(json.optString("sessioncode")))
								{
									String sessionMsg = json.optString("retmsg");
									AppUtils.getInstance().showSessionDialog(IllegalQueryActivity.this, sessionMsg);
								}
								else if (json.getString("retcode").equals("0"))
								{
									String url = json.getString("retdata");
									Intent intent = new Intent(IllegalQueryActivity.this, WebBrowserActivity.class);
									Bundle bundle = new Bundle();
									bundle.putString("title", item.webTitle);
									// isShare is passed empty here, while openItem's web route
									// forwards the entry's own flag.
									bundle.putString("isShare", "");
									bundle.putString("url", url);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							}
							catch (Exception e)
							{
								// A missing retcode or retdata makes getString throw and lands
								// here, leaving the screen unchanged.
								e.printStackTrace();
							}
						}

						// Fail and error outcomes are ignored, so the tap then has no visible
						// effect.
						@Override
						public void onFail(int code, String message)
						{
						}

						@Override
						public void onError(String message)
						{

						}
					});
				}
				else
				{
					openItem(item);
				}
			}
		});

		backLoginLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
	}

	/**
	 * Handles entries that take neither weiZhangType route. When the login check holds, it only
	 * shows a confirm dialog and returns, so the entry is not opened after logging in and must be
	 * tapped again. Otherwise it dispatches on linkMode.
	 */
	private void openItem(IllegalQueryItem item)
	{
		String linkApp = null;
		String linkUrl = null;
		// 是否调用第三方登录
		final String isSSOLogin = item.isSsoLogin;
		// 获取SSO-登录链接
		final String SSOLoginUrl = item.ssoLoginUrl;
		final String ssoId = item.ssoId;
		String isNeedLogin = item.isNeedLogin; // "1"需要登录
		if ("1".equals(isNeedLogin) && "false".endsWith(loginState))
		{
			loginDialog = new Dialog(this, R.style.DialogConfrim);
			loginDialog.setContentView(R.layout.dialog_yesno);

			WindowManager.LayoutParams params = loginDialog.getWindow().getAttributes();
			// The dialog is 82% of screen width, e.g. (int)(1080 * 0.82) = 885 px on a 1080 px
			// wide screen.
			params.width = (int) (AppUtils.getScreenWidth(this) * 0.82);
			params.gravity = Gravity.CENTER;
			loginDialog.setCanceledOnTouchOutside(false);

			loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// Consuming the back key means the prompt closes only through its two buttons.
					if (keyCode == KeyEvent.KEYCODE_BACK)
						return true;
					else
						return false;
				}
			});
			TextView dialog_message_label = (TextView) loginDialog.findViewById(R.id.dialog_message_label);
			dialog_message_label.setText("您还未登录，确定登录吗？");
			Button confirmButton = (Button) loginDialog.findViewById(R.id.confirm_button);
			confirmButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(IllegalQueryActivity.this, LoginActivity.class);
					startActivity(intent);
					loginDialog.dismiss();
				}
			});
			Button cancelButton = (Button) loginDialog.findViewById(R.id.cancel_button);
			cancelButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					loginDialog.dismiss();
				}
			});

			// The dialog is shown only while the activity is not finishing, since its window would
			// otherwise have nothing to attach to.
			if (!this.isFinishing())
			{
				loginDialog.show();
			}
		}
		else
		{
			if (item != null)
			{
				// linkMode 3 opens a web app with the entry's login, SSO and share settings, 1
				// launches another app, 4 hands links to the system viewer, 2 opens banner detail,
				// and 8 does nothing. Any other value, including 0 from a missing field, shows an
				// upgrade prompt.
				switch (item.linkMode)
				{
					case 3:
					{
						AppUtils.getInstance().gotoWebViewApp(IllegalQueryActivity.this, isNeedLogin, isSSOLogin,
								SSOLoginUrl, ssoId, item.isShare, item.webTitle, item.links);
					}
						break;
					case 1:
					{
						linkApp = item.linkApp;
						AppUtils.getInstance().gotoLinkApp(IllegalQueryActivity.this, linkApp);
					}
						break;
					case 4:
					{
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri content_url = Uri.parse(item.links);
						intent.setData(content_url);
						startActivity(intent);
					}
						break;
					case 2:// banner
					{
						// Expects bannerUrl in the form "base?c=id", e.g. "a/b?c=42" gives url
						// "a/b" and c "42"; without "?c=" the entry is not opened.
						String[] url = item.bannerUrl.split("\\?c=");
						if (url.length < 2)
							break;
						linkUrl = url[0];
						String resId = url[1];
						Intent bannerIntent = new Intent(IllegalQueryActivity.this, BannerDetailActivity.class);
						bannerIntent.putExtra("c", resId);
						bannerIntent.putExtra("url", linkUrl);
						startActivity(bannerIntent);
					}
						break;
					case 8:
					{

					}
						break;
					default:
						Toast.makeText(IllegalQueryActivity.this, "请升级至最新版本体验本应用", Toast.LENGTH_SHORT).show();
						break;
				}
			}
		}
	}

	public void loadIllegalList()
	{
		// Shows a progress dialog, fetches the entry list and rebuilds itemList from appList. The
		// dialog is dismissed on success, fail and error alike.
		final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取信息...");
		if (!isFinishing())
			dialog.show();
		IllegalQueryService.getInstance(IllegalQueryActivity.this).getBannerList(new ApiCallback()
		{

			@Override
			public void onSuccess(JSONObject json)
			{
				LogUtil.d("%s", "驾车助理成功》》" + json.toString());
				dialog.dismiss();
				try
				{
					// Only result "0" replaces the list. Any other result leaves the previous
					// items and adapter as they were.
					if (json.getString("result").equals("0"))
					{
						JSONArray appList = json.getJSONArray("appList");
						// Clearing before the loop keeps a reload from appending duplicates.
						itemList.clear();
						for (int i = 0; i < appList.length(); i++)
						{
							JSONObject obj = appList.getJSONObject(i);
							// optString and optInt give "" and 0 for absent fields, so a sparse
							// entry still becomes an item. A missing linkMode then reaches
							// openItem's default branch.
							String appName = obj.optString("appName");
							String imageUrl = obj.optString("imageUrl");
							int linkMode = obj.optInt("linkMode");
							String links = obj.optString("links");
							String isSsoLogin = obj.optString("isSSOLogin");
							String isNeedLogin = obj.optString("isNeedLogin");
							String ssoLoginUrl = obj.optString("SSOLoginUrl");
							String ssoId = obj.optString("ssoId");
							String bannerUrl = obj.optString("bannerUrl");
							String webTitle = obj.optString("webTitle");
							String isShare = obj.optString("isShare");
							String linkApp = obj.optString("linkApp");
							String contId = obj.optString("contId");
							String weiZhangType = obj.optString("weiZhangType");
							String description = obj.optString("description");
							
							IllegalQueryItem qItem = new IllegalQueryItem(appName, imageUrl, linkMode, links,
									isSsoLogin, isNeedLogin, ssoLoginUrl, ssoId, bannerUrl, webTitle, isShare,
									linkApp, contId, weiZhangType, description);
							itemList.add(qItem);
						}
						// With no entries no adapter is set, so on the first load the list stays
						// blank.
						if (itemList.size() > 0)
						{
							ItemAdapter adapter = new ItemAdapter(itemList);
							queryListView.setAdapter(adapter);
						}
					}
				}
				catch (Exception e)
				{
					// A missing result or appList, or an array element that is not an object,
					// throws here. Items added before the throw stay in itemList.
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int status, String error)
			{
				dialog.dismiss();
			}

			@Override
			public void onError(String exception)
			{
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Rereads the flag each time the screen returns, for instance after LoginActivity, started
		// from the prompt, closes.
		loginState = sharedPrefs.getString("havelogin", "false");
	}

	/**
	 * Renders each entry as an icon and its name from the list it is given, reusing recycled rows
	 * through ItemHolder.
	 */
	public class ItemAdapter extends BaseAdapter
	{
		private ArrayList<IllegalQueryItem> items;

		public ItemAdapter(ArrayList<IllegalQueryItem> itemsList)
		{
			this.items = itemsList;
		}

		@Override
		public int getCount()
		{
			return items.size();
		}

		@Override
		public Object getItem(int position)
		{

			return null;
		}

		@Override
		public long getItemId(int position)
		{

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ItemHolder holder = null;
			// A row is inflated only when no recycled view is offered. The holder stored as its
			// tag spares repeated findViewById calls on reuse.
			if (convertView == null)
			{
				holder = new ItemHolder();
				convertView = View.inflate(IllegalQueryActivity.this, R.layout.illegalquery_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.illegal_image);
				holder.title = (TextView) convertView.findViewById(R.id.illegal_text);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ItemHolder) convertView.getTag();
			}
			// Each bind reloads the icon through Glide, with the wzcxtb drawable as the fallback
			// when loading fails.
			IllegalQueryItem item = items.get(position);

			// 加载图片
			Glide.with(IllegalQueryActivity.this).load(item.imageUrl).error(R.drawable.wzcxtb).into(holder.icon);
			// 加载文字
			holder.title.setText(item.appName);
			return convertView;
		}

	}

	/**
	 * Holds one row's icon and title views, stored as that row's tag.
	 */
	public class ItemHolder
	{
		public ImageView icon;
		public TextView title;
	}

}
