/*
 * Shows online-mall banner images in a grid and, on tap, opens the tapped item in
 * WebBrowserActivity. Items whose linkApp starts with "SSOLogin" go through loginAndOpen, which
 * checks the stored login flag against the item's isNeedLogin and isSSOLogin values. Single
 * sign-on items then go to ssoLoginAndOpen, which asks ActivityApi for a sign-in result and turns
 * it into the page URL. Other items report the tap and open their links directly. The loginDialog
 * field is shared between a request and its callbacks so that any outcome can dismiss it.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ActivityApi;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.api.TextCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.bean.BusinessOnlineInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 在线商城适配器
 */
public class BusinessOnlineAdapter extends BaseAdapter{

	private ArrayList<BusinessOnlineInfo> businessList;
	private Context context;
	/**
	 * Progress dialog for the current single sign-on request; it is reassigned on each request, so
	 * the callbacks dismiss the latest one.
	 */
	private Dialog loginDialog;
	

	public BusinessOnlineAdapter(ArrayList<BusinessOnlineInfo> businessList, Context context) {
		this.context = context;
		this.businessList = businessList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return businessList==null?0:businessList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return businessList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		
		//判断是否为空，如果为空则重新加载布局
		final BusinessImageViewHolder holder;
		if (convertView==null) {
			holder = new BusinessImageViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_business_online_item_layout, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image_bac);
			
			convertView.setTag(holder);
		}else {
			holder=(BusinessImageViewHolder) convertView.getTag();
		}
		
		Glide.with(context).load(businessList.get(position).getImageUrl())
		.placeholder(R.drawable.shopping_img_none_mall).error(R.drawable.shopping_img_none_mall)
		.into(holder.imageView);
		// A new listener is attached on every bind and replaces the one from the view's earlier
		// position, so a recycled cell always acts on the position it now shows.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The "SSOLogin" prefix selects the login-aware path; the cast on the next call
				// needs the constructor's context to be an Activity.
				if (businessList.get(position).getLinkApp().startsWith("SSOLogin")) {
					BusinessOnlineInfo item = businessList.get(position);
				
					loginAndOpen((Activity)context, item.getisNeedLogin(), item.getisSSOLogin(), item.getSSOLoginUrl(), 
							item.getssoId(), item.getIsShare(), item.getWebTitle(), item.getLinks());
				}else{
					//上报行为
					UserApi.getInstance(context).reportClient("商圈_在线商城", businessList.get(position).getWebTitle(), new ApiCallback() {
						
						@Override
						public void onSuccess(JSONObject response) {
						}
						
						@Override
						public void onFail(int retcode, String retmsg) {
						}
						
						@Override
						public void onError(String message) {
						}
					});
					
					// The report call above has empty callbacks, so the page opens whether or not
					// the report succeeds; title, isShare and url are the extras
					// WebBrowserActivity receives.
					Intent intent = new Intent(context, WebBrowserActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("title", businessList.get(position).getWebTitle());
					bundle.putString("isShare", businessList.get(position).getIsShare());
					bundle.putString("url", businessList.get(position).getLinks());
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}
	
	/**
	 * Does nothing for a null activity. Login is read from the "havelogin" entry in the
	 * "HshConfigData" preferences, and only the exact string "true" counts, so the empty default
	 * means logged out. With isNeedLogin "1", a logged-out user gets only the login dialog and
	 * nothing opens; any other isNeedLogin value skips the check.
	 */
	public void loginAndOpen(Activity activity, String isNeedLogin, final String isSSOLogin, final String url, final String ssoId,final String isShare,final String title,final String link){
		if (activity!=null) {
			SharedPreferences sharedPreferences = activity.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
			final String isLogin = sharedPreferences.getString("havelogin", "");
			if ("1".equals(isNeedLogin)) {//需要登录
				if ("true".equals(isLogin)) {//已经登录
					
					//上报行为
					UserApi.getInstance(activity).reportClient(title, "", new ApiCallback() {
						
						@Override
						public void onSuccess(JSONObject response) {
						}
						
						@Override
						public void onFail(int retcode, String retmsg) {
						}
						
						@Override
						public void onError(String message) {
						}
					});
					
					
					// Only "1" selects single sign-on: the item's SSOLoginUrl and ssoId become the
					// request's name and value, and link is kept as the fallback page.
					if ("1".equals(isSSOLogin)) {//单点登录
							
						ssoLoginAndOpen(activity,url,ssoId,title,isShare,link);
					}else{//直接打开详情页
						
						Intent intent = new Intent(activity, WebBrowserActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("title", title);
						bundle.putString("isShare", isShare);
						bundle.putString("url", link);
						intent.putExtras(bundle);
						activity.startActivity(intent);
					}
				}else{//还没有登录
					
					// Nothing here resumes the open after login, so the user has to tap the item
					// again.
					AppUtils.getInstance().showLoginDialog(activity,false);
				}
			}else{//不需要登录，可以直接打开详情
				
				//上报行为
				UserApi.getInstance(activity).reportClient(title, "", new ApiCallback() {
					
					@Override
					public void onSuccess(JSONObject response) {
					}
					
					@Override
					public void onFail(int retcode, String retmsg) {
					}
					
					@Override
					public void onError(String message) {
					}
				});
				
				// The tap is reported before opening, with the item title as the first argument
				// and an empty second one; the grid path instead passes a fixed label and the
				// title.
				Intent intent = new Intent(activity, WebBrowserActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("isShare", isShare);
				bundle.putString("url", link);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			}
		}
	}
	
	/**
	 * 
	 * 单点登录获取链接
	 * 
	 */
	private void ssoLoginAndOpen(final Activity activity,String name,String value,final String title,final String isShare,final String url){
		// The dialog is created before the request but shown only while the activity is not
		// finishing, so a finishing activity still sends the request without a visible dialog.
		loginDialog = DialogUtils.creatRequestDialog(activity, "正在登录...");
		if (!activity.isFinishing()&&loginDialog!=null) {
			loginDialog.show();
		}
		ActivityApi.getInstance(activity).ssoLogin(name, value, new ApiCallback() {
			
			@Override
			public void onSuccess(JSONObject response) {
				// The dialog is dismissed first so it closes whichever branch below runs,
				// including one that throws.
				if (loginDialog!=null&&loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
				try {
					AppUtils.Trace("banner单点登录"+response.toString());
					// Only the first element of the content array is read. A missing array or
					// object throws here and lands in the catch below, which only prints the
					// trace, so nothing opens.
					if (response.optJSONArray("content").optJSONObject(0).optString("tokeType").equals("hebaoSSO")) {
						JSONObject ssoObject = response.optJSONArray("content").optJSONObject(0).optJSONObject("SSOLogin");
						  final String authenUrl = ssoObject.optString("authen_url");
						  final String accessToken  =  ssoObject.optString("ACCESS_TOKEN");
						  final String accessUrl  =  ssoObject.optString("ACCESS_URL");
						  final String mblNo = ssoObject.optString("MBL_NO");
						  final String coopId = ssoObject.optString("COOP_ID");
						  final String sigVal = ssoObject.optString("SIG_VAL");
						  final String reqTm = ssoObject.optString("REQ_TM");
						  final String name = response.optJSONArray("content").optJSONObject(0).optString("name");
						
						 // The signed post is issued from a new background thread, and its success
						 // callback builds the URL and starts the browser activity from within
						 // that callback.
						 Thread thread = new Thread(new Runnable() {
							
							@Override
							public void run() {
								ServiceApi.getInstance(activity).submitSignedPost(authenUrl, accessToken, mblNo, coopId, sigVal, reqTm, new TextCallback() {
									
									@Override
									public void onSuccess(String response) {
										try {
											JSONObject jsonObject = new JSONObject(response);
											String rspdo = jsonObject.getString("RSP_CD");
											// Only RSP_CD "000000" leads to a page. Any other
											// code, a missing key (getString throws) or an error
											// callback ends without feedback to the user.
											if (rspdo!=null&&rspdo.equals("000000")) {
												String SERVICE = jsonObject.getString("SERVICE");
												String VERSION = jsonObject.getString("VERSION");
												String PARTNER = jsonObject.getString("PARTNER");
												String SIGN_TYPE = jsonObject.getString("SIGN_TYPE");
												String CREDTENTIAL = jsonObject.getString("CREDTENTIAL");
												String SIGN_DATA = jsonObject.getString("SIGN_DATA");
												StringBuilder url1 = new StringBuilder(accessUrl);
												// Every space is removed from CREDTENTIAL because
												// the values are appended to the query without
												// encoding.
												CREDTENTIAL = CREDTENTIAL.replaceAll(" ", "");
												// Builds the URL as
												// accessUrl?SERVICE=S&VERSION=V&PARTNER=P&SIGN_TYPE=T&CREDTENTIAL=C&SIGN_DATA=D;
												// for example, with accessUrl "A" and SERVICE "s"
												// the URL starts "A?SERVICE=s&VERSION=".
												url1.append("?"+"SERVICE="+SERVICE)
												.append("&VERSION="+VERSION)
												.append("&PARTNER="+PARTNER)
												.append("&SIGN_TYPE="+SIGN_TYPE)
												.append("&CREDTENTIAL="+CREDTENTIAL)
												.append("&SIGN_DATA="+SIGN_DATA);
												//用浏览器打开
												Intent intent  = new Intent(activity, WebBrowserActivity.class);
												Bundle bundle = new Bundle();
												bundle.putString("title", name);
												bundle.putString("isShare","");
												bundle.putString("url", url1.toString());
												// The page is titled with the response's name rather
												// than the item title and gets an empty isShare; the
												// tokeType extra is added only on this path.
												bundle.putString("tokeType", "hebaoSSO");
												intent.putExtras(bundle);
												activity.startActivity(intent);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									
									@Override
									public void onError(String message) {
									}
								});
							}
						});
						 
						 thread.start();
					}else{
						// For any other tokeType, the returned SSOUrl is opened when it is
						// non-empty; otherwise the url parameter is opened, which loginAndOpen
						// fills with the item's links.
						String ssoUrl = response.optJSONArray("content").optJSONObject(0).optString("SSOUrl");
						if (!TextUtils.isEmpty(ssoUrl)) {
							Intent intent = new Intent(activity, WebBrowserActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("title", title);
							bundle.putString("isShare", isShare);
							bundle.putString("url", ssoUrl);
							intent.putExtras(bundle);
							activity.startActivity(intent);
						}else {
							//如果用链接获取失败，就直接用原先的链接
							Intent intent = new Intent(activity, WebBrowserActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("title", title);
							bundle.putString("isShare", isShare);
							bundle.putString("url", url);
							intent.putExtras(bundle);
							activity.startActivity(intent);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}	
			}
			
			@Override
			public void onFail(int retcode, String retmsg) {
				// Failure and error only close the dialog; nothing opens and no message is shown.
				if (loginDialog!=null&&loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
			}
			
			@Override
			public void onError(String message) {
				if (loginDialog!=null&&loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
			}
		});
	}
	
	public class BusinessImageViewHolder {
		public ImageView imageView;
	}
}
