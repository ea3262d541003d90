/*
 * Runs a search screen made of a text box, a list of recent keywords and a grid of hot search
 * entries loaded from the server. A keyword searched by pressing Enter, by tapping a history row,
 * or sent back from the result screen goes to the front of the in-memory historyKeywords list and
 * is mirrored to the persistent SearchHistoryStore. New searches open HomeSearchResultNewActivity.
 * A tapped hot entry is routed by its dataObjectType and linkMode to an in-app link, a banner
 * page, a web view, a trading-area page or the external browser, with a login prompt first when
 * the entry requires it. onCreate must build the view fields before initData and setListeners run,
 * because both use them, and one shared lastClickTime throttles three of the handlers.
 */
package com.calnolor.wirelesscityahyd.activity.homeSearch;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.fragment.MyGridview;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.fragment.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeSearchActivity extends BaseActivity {

	private AutoCompleteTextView searchEdit;
	private TextView searchButton;
	private LinearLayout historyLayout;
	private MyListView historyListView;
	private HistoryAdapter historyAdapter;
	/**
	 * Most-recent-first keywords shown by HistoryAdapter. initData and onActivityResult point this
	 * field at the list returned by searchHistory.getKeywords(). The adapter always reads the
	 * field, so it shows whichever list is current.
	 */
	private List<String> historyKeywords = new ArrayList<String>();
	private SearchHistoryStore searchHistory;
	private LinearLayout deleteAllLayout;
	private ImageView deleteWordsButton;
	private String searchHint;
	private String searchContent;
	private String hintText;
	/**
	 * Holds the last item built while parsing the server response and, later, the last hot entry
	 * the user tapped.
	 */
	private HotSearchItem selectedHotItem;
	private ScrollView scrollView;
	/**
	 * Shared by the history-row, Enter-key and hot-grid handlers, so an event accepted by one of
	 * them also blocks the other two for 500 ms.
	 */
	private long lastClickTime;
	private HomeSearchActivity activity;
	private Context context;
	private MyGridview hotGridView;
	private TextView hotSearchTag;
	/**
	 * Filled by loadHotSearch. The same instance is given to HotSearchAdapter, and grid taps index
	 * into it by position.
	 */
	private ArrayList<HotSearchItem> hotSearchItems = new ArrayList<HotSearchItem>();
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_search);
		context = this;
		// The store must exist before initData, which reads the saved keywords from it.
		searchHistory = SearchHistoryStore.getInstance(this);
		context = this;
		activity=this;
		// Views first, then data, then listeners. Clearing or deleting history uses
		// historyAdapter, which initData creates.
		initViews();
		initData();
		setListeners();
	}
	
	private void setListeners(){
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> adapter, View parent, int position, long id){
				// Drops any tap within 500 ms of the last accepted event. For example, accepted at
				// 1000, ignored at 1300 (300 < 500), accepted at 1600.
				long currentTime=System.currentTimeMillis();
				 if (currentTime-lastClickTime<500) {
					 return;
			        }
				lastClickTime=currentTime;
				searchContent=historyKeywords.get(position);
				
				// An existing keyword is removed and re-inserted at index 0 so it moves to the
				// top, and the store is notified through touchKeyword. A new keyword is added to
				// the store instead.
				if(!historyKeywords.contains(searchContent)){
					searchHistory.addKeyword(searchContent);
				}else{
					historyKeywords.remove(searchContent);
					searchHistory.touchKeyword(searchContent);
				}
				historyKeywords.add(0,searchContent);
				historyAdapter.notifyDataSetChanged();
				searchEdit.setText(searchContent);
				startResultActivity(searchContent);
			    // updateHistoryVisibility only ever hides the section, so every search path shows
			    // it again here.
			    historyLayout.setVisibility(View.VISIBLE);
			}
		});
		
		// Tapping this view closes the screen; it does not run a search.
		searchButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v){
				HomeSearchActivity.this.finish();
			}
			
		});
		deleteWordsButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				searchEdit.setText("");
			}
			
		});
		deleteAllLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				// Clears the memory list, the on-screen rows and the store in turn, then hides the
				// now-empty section.
				historyKeywords.clear();
				historyAdapter.notifyDataSetChanged();
				searchHistory.clearKeywords();
				updateHistoryVisibility();
			}
			
		});
		
		searchEdit.setOnKeyListener(new View.OnKeyListener(){

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event){
				// The throttle runs before the key code is checked, so any key, not only Enter,
				// updates lastClickTime. Key listeners receive both the down and the up event, and
				// the second one within 500 ms is dropped.
				long currentTime=System.currentTimeMillis();
				if (currentTime-lastClickTime<500) {
					 return false;
			        }
				lastClickTime=currentTime;
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					LogUtil.d("%s", "点击键盘搜索");
					hideKeyboard();
					searchEdit.dismissDropDown();
					searchContent=searchEdit.getText().toString();
					hintText=searchEdit.getHint().toString();
					// Non-empty text is searched as typed. Empty text falls back to the hint when
					// the hint is neither empty nor the fixed placeholder. For example, a hint
					// passed in through the deSearchKeys extra is copied into the box and
					// searched.
					if(!TextUtils.isEmpty(searchContent)){
						if(!historyKeywords.contains(searchContent)){
							searchHistory.addKeyword(searchContent);
						}else{
							historyKeywords.remove(searchContent);
							searchHistory.touchKeyword(searchContent);
						}
					historyKeywords.add(0,searchContent);
					historyAdapter.notifyDataSetChanged();
					startResultActivity(searchContent);
					historyLayout.setVisibility(View.VISIBLE);
					}else if(!TextUtils.isEmpty(hintText) && !"搜索名称".equals(hintText)){
						searchEdit.setText(hintText);
						searchContent=hintText;
						if(!historyKeywords.contains(searchContent)){
							searchHistory.addKeyword(searchContent);
						}else{
							historyKeywords.remove(searchContent);
							searchHistory.touchKeyword(searchContent);
						}
					historyKeywords.add(0,searchContent);
					historyAdapter.notifyDataSetChanged();
					startResultActivity(searchContent);
					historyLayout.setVisibility(View.VISIBLE);
					}
			        }
				// Returning false lets the text box still handle the key normally.
				return false;
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher(){

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count){
				// The clear icon is visible only while the box holds at least one character.
				if(s.length()==0){
					deleteWordsButton.setVisibility(View.GONE);
				}else{
					deleteWordsButton.setVisibility(View.VISIBLE);
				}
				
			}

			@Override
			public void afterTextChanged(Editable s){
				
			}
			
		});
		
		hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapter, View parent, int position, long id){
				 long currentTime=System.currentTimeMillis();
				 // The check is reversed compared with the other handlers. A gap of exactly 500 ms
				 // is accepted there (500 < 500 is false) but rejected here (500 > 500 is false).
				 if (currentTime-lastClickTime>500) {
					 lastClickTime=currentTime;
					 selectedHotItem = hotSearchItems.get(position);
					 handleHotSearchItem(selectedHotItem);
				 }
			}
		});
	}
	
	/**
	 * The search result screen is started with request code 88. onActivityResult checks only the
	 * result code 99, not this request code.
	 */
	private void startResultActivity(String searchContent){
		Intent intent = new Intent(context, HomeSearchResultNewActivity.class);
		intent.putExtra("searchContent", searchContent);
		startActivityForResult(intent, 88);
	}
	
	private void initData(){
		// If the extra is absent or empty, the layout's own hint stays.
		searchHint=getIntent().getStringExtra("deSearchKeys");
		if(!TextUtils.isEmpty(searchHint)){
			searchEdit.setHint(searchHint);
		}
		// The hot-search request is asynchronous, so the history list below is loaded and shown
		// while it is pending.
		loadHotSearch();
		// The field is replaced before the adapter is created, so the first draw already uses the
		// stored keywords.
		historyKeywords = searchHistory.getKeywords();
		updateHistoryVisibility();
		historyAdapter = new HistoryAdapter();
		historyListView.setAdapter(historyAdapter);
	}

	/**
	 * Only hides the section when there are no keywords. Showing it again is left to the search
	 * handlers.
	 */
	private void updateHistoryVisibility()
	{
		if(historyKeywords.size() == 0){
			historyLayout.setVisibility(View.GONE);
		}
	}
	
	private void initViews(){
		hotGridView=(MyGridview) findViewById(R.id.myGridviewHot);
		scrollView=(ScrollView) findViewById(R.id.scrollView);
		searchEdit = (AutoCompleteTextView) findViewById(R.id.edit_search);
		searchButton = (TextView) findViewById(R.id.tv_search);
		hotSearchTag = (TextView) findViewById(R.id.hot_search_tag);
		historyListView = (MyListView) findViewById(R.id.listView);
		deleteAllLayout = (LinearLayout) findViewById(R.id.iv_delete_all);
		deleteWordsButton = (ImageView) findViewById(R.id.delete_words);
		historyLayout = (LinearLayout) findViewById(R.id.ll_serach);
	}
	
	/**
	 * 结果码为99时重新加载搜索记录
	 */
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		// The old list is emptied, then the field is pointed at a fresh list from the store.
		// notifyDataSetChanged is enough because the adapter reads the field. A returned keyword
		// is placed in the box without starting a new search.
		if (result == 99) {
			historyKeywords.clear();
			historyKeywords = searchHistory.getKeywords();
			if(null == historyAdapter){
				historyAdapter = new HistoryAdapter();
				historyListView.setAdapter(historyAdapter);
			}else{
				historyAdapter.notifyDataSetChanged();
			}
			if(data!=null){
				searchContent=data.getStringExtra("searchContent");
				searchEdit.setText(searchContent);
			}
		}
	}
	
	private void loadHotSearch(){
		// The dialog is shown only while this activity is not finishing. Each of the three
		// callbacks dismisses it.
		final Dialog dialog = DialogUtils.creatRequestDialog(context, "正在加载中");
		if(!isFinishing()){
			dialog.show();
		}
		SearchApi.getInstance(this).getHotSearchKeys(new ApiCallback(){

			@Override
			public void onSuccess(JSONObject response){
				dialog.dismiss();
				try{
					String resultCode=response.optString("resultCode");
					// Only resultCode "1" fills the grid; any other code leaves the tag's
					// visibility as it was. A missing hotKeysList makes optJSONArray return null,
					// so length() throws, and the catch hides the tag.
					if("1".equals(resultCode)){
						hotSearchTag.setVisibility(View.VISIBLE);
						JSONArray hotKeysList = response.optJSONArray("hotKeysList");
						// Cleared before refilling so a repeated load does not duplicate entries.
						hotSearchItems.clear();
						for (int i = 0; i < hotKeysList.length(); i++) {
							JSONObject hotObjectItem = hotKeysList.optJSONObject(i);
							String keyName = hotObjectItem.optString("keyName");
							int linkMode=hotObjectItem.optInt("linkMode");
							String links=hotObjectItem.optString("links");
							String isSSOLogin=hotObjectItem.optString("isSSOLogin");
							String isNeedLogin=hotObjectItem.optString("isNeedLogin");
							String ssoLoginUrl=hotObjectItem.optString("SSOLoginUrl");
							String ssoId=hotObjectItem.optString("ssoId");
							String bannerUrl=hotObjectItem.optString("bannerUrl");
							String webTitle=hotObjectItem.optString("webTitle");
							String isShare=hotObjectItem.optString("isShare");
							String linkApp=hotObjectItem.optString("linkApp");
							String contentId=hotObjectItem.optString("contentId");
							String contentName=hotObjectItem.optString("contentName");
							String dataObjectType=hotObjectItem.optString("dataObjectType");
							String dataType=hotObjectItem.optString("dataType");
							String imgUrl=hotObjectItem.optString("imgUrl");
							int imgWidth=hotObjectItem.optInt("imgWidth");
							int imgHeight=hotObjectItem.optInt("imgHeight");
							int mode=hotObjectItem.optInt("mode");
							String elecCouponID=hotObjectItem.optString("elecCouponID");
							hotObjectItem.optString("clientType");
							// Each parsed item also overwrites selectedHotItem, so after the loop
							// it holds the last item until a tap replaces it.
							selectedHotItem = new HotSearchItem(keyName, linkMode, links, isSSOLogin, isNeedLogin, ssoLoginUrl, ssoId, bannerUrl, webTitle, isShare, linkApp, contentId, contentName, dataObjectType, dataType, imgUrl, imgWidth, imgHeight, mode, elecCouponID);
							hotSearchItems.add(selectedHotItem);
						}
						// The adapter wraps the same hotSearchItems list that grid taps index
						// into.
						hotGridView.setAdapter(new HotSearchAdapter(hotSearchItems));
					}
				}catch(Exception e){
					e.printStackTrace();
					hotSearchTag.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFail(int errorNo, String errorMsg){
				dialog.dismiss();
				hotSearchTag.setVisibility(View.GONE);
			}

			@Override
			public void onError(String error){
				dialog.dismiss();
				hotSearchTag.setVisibility(View.GONE);
			}	
		});
	}
	
	public class HotSearchViewHolder {
		private TextView hotSearchText;
	}
	
	/**
	 * getItem returns null and every id is 0, so item clicks look up hotSearchItems by position
	 * instead.
	 */
	public class HotSearchAdapter extends BaseAdapter {
		private ArrayList<HotSearchItem> items;
		
		public HotSearchAdapter(ArrayList<HotSearchItem> hotSearchNames) {
			this.items = hotSearchNames;
		}

		@Override
		public int getCount() {
			return items.size() ;   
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
		public View getView(int position,View convertView, ViewGroup parent) {
			HotSearchViewHolder holder;
			// The holder is reused through the view tag, but the text view is still looked up
			// again on every bind.
			if (convertView == null) {
				holder = new HotSearchViewHolder();
				convertView = View.inflate(HomeSearchActivity.this.context,R.layout.item_hot_search_name, null);
				convertView.setTag(holder);
			} else {
				holder = (HotSearchViewHolder) convertView.getTag();
			}
			holder.hotSearchText = (TextView) convertView.findViewById(R.id.tv_hot_search);
			HotSearchItem hotItem = items.get(position);
			holder.hotSearchText.setText(hotItem.keyName);
			return convertView;
		}
	}
	
	/**
	 * Routes one hot entry. If isNeedLogin is "1" and no user is logged in, only a login prompt is
	 * shown. Otherwise dataObjectType decides. For "app" and "favourite", linkMode 1 to 4 opens a
	 * linked app, banner page, web view or browser. For "banner", linkMode 1 to 4 opens the banner
	 * page, 5 a linked app, 6 a web view and 7 the browser. "tradingArea" ignores linkMode. Other
	 * types or modes do nothing. For example, "banner" with linkMode 6 opens a web view.
	 */
	private void handleHotSearchItem(HotSearchItem hotItem)
	{
		try
		{
			String app_a = hotItem.linkApp;
			String app_b = hotItem.links;
			String app_c = hotItem.bannerUrl;
			String app_d = hotItem.isShare;
			String app_e = hotItem.webTitle;
			int app_w = hotItem.mode;
			
			int webLinkModle = hotItem.linkMode;
			String wisSSOLogin = hotItem.isSSOLogin;
			String wssoLoginUrl = hotItem.ssoLoginUrl;
			String wssoId = hotItem.ssoId;
			String wisNeedLogin = hotItem.isNeedLogin;
			String elecCouponID = hotItem.elecCouponId;
			
			String index_type = hotItem.dataObjectType;
			
			// Login state is read from the static MainActivity.instance, not from this activity.
			if(("1").equals(wisNeedLogin)){  //需要登陆,强制登陆
				if(MainActivity.instance.isLoggedIn()
						== false){
					final Dialog confimDialoug = new Dialog(context,R.style.DialogConfrim);
					confimDialoug.setContentView(R.layout.dialog_yesno);
					
					Window dialogWindow = confimDialoug.getWindow();
					WindowManager.LayoutParams lp = dialogWindow.getAttributes();
					
					int width = AppUtils.getScreenWidth(context);
					
					// The dialog width is 82% of the screen, truncated; a 1080 px screen gives 885
					// (1080 × 0.82 = 885.6).
					int dialogWidth = (int)(width * 0.82);
					
					lp.width = dialogWidth;
					lp.gravity = Gravity.CENTER;
					
					confimDialoug.setCanceledOnTouchOutside(false);
					// The Back key is consumed and outside touches are disabled, so the dialog
					// closes only through its two buttons.
					confimDialoug.setOnKeyListener(new DialogInterface.OnKeyListener(){
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
						{
							if(keyCode == KeyEvent.KEYCODE_BACK){
								return true;
							}
							return false;
						}
					});
					
					TextView dialogTitle = (TextView)confimDialoug.findViewById(R.id.dialog_message_label);
					
					dialogTitle.setText("您还未登录，确定登录吗？");

					Button button1 = (Button)confimDialoug.findViewById(R.id.confirm_button);
					button1.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v)
						{
							// After login the hot entry is not reopened automatically; the user
							// has to tap it again.
							Intent intent = new Intent(context,LoginActivity.class);
							startActivity(intent);
							confimDialoug.dismiss();
						}
					});

					Button button2 = (Button)confimDialoug.findViewById(R.id.cancel_button);
					button2.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v)
						{
							confimDialoug.dismiss();
						}
					});
					// Showing the dialog depends on MainActivity's finishing state, not on this
					// activity's.
					if (!MainActivity.instance.isFinishing()) {
						confimDialoug.show();
					}
				}else{
					// A logged-in user gets the same routing as the no-login branch below.
					if( "app".equals(index_type) )
					{
						switch(webLinkModle)
						{
							case 1 : //客户端内部外链
								openLinkApp(app_a);
								break;
								
							case 2 : //CMS下的外链，跳转到Banner样式的内嵌页面
								openBannerDetail(app_c);
								break;
								
							case 3 : //SP流量内容
								openWebViewApp(wisNeedLogin,app_b,app_d,app_e,app_w,wisSSOLogin,wssoLoginUrl,wssoId,elecCouponID);
								break;
								
							case 4 : //独立站点
								openBrowser(app_b);
								break;
						}
					}
					else if( "banner".equals(index_type) )
					{
						switch(webLinkModle)
						{
							case 1 :
							case 2 : 
							case 3 : 
							case 4 :
							{
								openBannerDetail(app_c);
								break;								
							}
							case 5 :
							{
								openLinkApp(app_a);	
								break;
							}
							case 6 : 
							{
								openWebViewApp(wisNeedLogin,app_b,app_d,app_e,app_w,wisSSOLogin,wssoLoginUrl,wssoId,elecCouponID);
								break;	
							}
							case 7 : //独立站点
							{
								openBrowser(app_b);
								break;
							}
						}
					}
					else if( "tradingArea".equals(index_type) )
					{
						openTradingArea(wisNeedLogin,app_b,app_d,app_e,app_w,wisSSOLogin,wssoLoginUrl,wssoId,elecCouponID);
					}
                        else if("favourite".equals(index_type)){//我的足迹
                            switch (webLinkModle)
                            {
                                case 1:
                                    openLinkApp(app_a);
                                    break;
                                case 2:
                                    openBannerDetail(app_c);
                                    break;
                                case 3:
                                    openWebViewApp(wisNeedLogin,app_b,app_d,app_e,app_w,wisSSOLogin,wssoLoginUrl,wssoId,elecCouponID);
                                    break;
                                case 4:
                                    openBrowser(app_b);
                                    break;
                            }
                        }
				}
			}else{//不用登陆可以访问
				if( "app".equals(index_type) )
				{
					switch(webLinkModle)
					{
						case 1 : //客户端内部外链
							openLinkApp(app_a);
							break;
							
						case 2 : //CMS下的外链，跳转到Banner样式的内嵌页面
							openBannerDetail(app_c);
							break;
							
						case 3 : //SP流量内容
							openWebViewApp(wisNeedLogin,app_b,app_d,app_e,app_w,wisSSOLogin,wssoLoginUrl,wssoId,elecCouponID);
							break;
							
						case 4 : //独立站点
							openBrowser(app_b);
							break;
					}
				}
				else if( "banner".equals(index_type) )
				{
					switch(webLinkModle)
					{
						case 1 :
						case 2 : 
						case 3 : 
						case 4 :
						{
							openBannerDetail(app_c);
							break;			
						}
						case 5 :
						{
							openLinkApp(app_a);
							break;
						}
						case 6 : 
						{
							openWebViewApp(wisNeedLogin,app_b,app_d,app_e,app_w,wisSSOLogin,wssoLoginUrl,wssoId,elecCouponID);
							break;	
						}
						case 7 : //独立站点
						{
							openBrowser(app_b);
							break;				
						}
						
					}
				}
				else if( "tradingArea".equals(index_type) )
				{
					openTradingArea(wisNeedLogin,app_b,app_d,app_e,app_w,wisSSOLogin,wssoLoginUrl,wssoId,elecCouponID);
				}
                    else if("favourite".equals(index_type)){//我的足迹
                        switch (webLinkModle)
                        {
                            case 1:
                                openLinkApp(app_a);
                                break;
                            case 2:
                                openBannerDetail(app_c);
                                break;
                            case 3:
                                openWebViewApp(wisNeedLogin,app_b,app_d,app_e,app_w,wisSSOLogin,wssoLoginUrl,wssoId,elecCouponID);
                                break;
                            case 4:
                                openBrowser(app_b);
                                break;
                        }
                    }
			}
			
		}catch (Exception e)
		{
			e.printStackTrace();	
		}
	}
	/**
	 * Reused by openBrowser and openBannerDetail; each call overwrites it before starting the
	 * activity.
	 */
	private Intent intent;
	/**
	 * Sends an ACTION_VIEW intent for the links value. If no app can handle it, startActivity
	 * throws, and the exception reaches the catch in handleHotSearchItem.
	 */
	private void openBrowser(String app_b)
	{
		intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri uri = Uri.parse(app_b);
		intent.setData(uri);
		startActivity(intent);
	}

	private void openWebViewApp(String isNeedLogin, String links, String isShare, String webTitle, int mode, String isSSOLogin, String ssoLoginUrl, String ssoId, String elecCouponID)
	{
		// Forwards the login, single-sign-on, share and title values together with the links URL
		// to the shared web-view launcher in AppUtils.
		AppUtils.getInstance().gotoWebViewApp(this, isNeedLogin, isSSOLogin, ssoLoginUrl, ssoId, isShare, webTitle, links);
	}
	
	private void openTradingArea(String isNeedLogin, String links, String isShare, String webTitle, int mode, String isSSOLogin, String ssoLoginUrl, String ssoId, String elecCouponID)
	{
		// Mode 2 opens a normal web view. Any other mode goes through tradingAreaSSO with the mode
		// as text; for example, mode 3 is passed as "3".
		if(mode == 2)
		{
			AppUtils.getInstance().gotoWebViewApp(this, isNeedLogin, isSSOLogin, ssoLoginUrl, ssoId, isShare, webTitle, links);
		}
		else 
		{
			AppUtils.getInstance().tradingAreaSSO(this, ssoId, String.valueOf(mode), elecCouponID, webTitle, isShare);
		}
	}
	
	private void openBannerDetail(String app_c)
	{
		// Splits the banner URL at the literal "?c=". For example, "page?c=42" gives url "page"
		// and c "42". With no "?c=", only one part exists and str[1] throws, which the caller
		// catches.
		String str[] = app_c.split("\\?c=");
		
		String url = str[0];
		String c = str[1];
		
		intent = new Intent(context,BannerDetailActivity.class);
		intent.putExtra("c", c);
		intent.putExtra("url", url);
		startActivity(intent);
	}
	
	private void openLinkApp(String app_a)
	{
		AppUtils.getInstance().gotoLinkApp(context, app_a);
	}
	
	/**
	 *  搜索历史列表
	 *
	 */
	private class HistoryAdapter extends BaseAdapter {


		/**
		 * Shows at most 10 rows. With 14 stored keywords, rows 0 to 9 map directly to the first
		 * ten entries of historyKeywords.
		 */
		@Override
		public int getCount(){
			return historyKeywords.size() <= 10 ? historyKeywords.size() : 10;
		}

		@Override
		public Object getItem(int position){
			return null;
		}

		@Override
		public long getItemId(int position){
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent){
			HistoryViewHolder holder;
			if(convertView == null){
				holder = new HistoryViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_home_search_content, null);
				convertView.setTag(holder);
			} else{
				holder = (HistoryViewHolder) convertView.getTag();
			}
			holder.deleteButton = (LinearLayout) convertView.findViewById(R.id.img_delete);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_search_content);
			
			final String keyword = historyKeywords.get(position);
			holder.contentText.setText(keyword);
			// The listener is reattached on every bind so it captures the keyword of the row's
			// current position.
			holder.deleteButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v){
					searchHistory.removeKeyword(keyword);
					// remove(Object) deletes the first equal entry in memory, matching the keyword
					// just removed from the store.
					historyKeywords.remove(keyword);
					historyAdapter.notifyDataSetChanged();
					// Deleting the last keyword hides the whole history section.
					updateHistoryVisibility();
				}
			});
			return convertView;
		}
		
		
		
	}
	
	private class HistoryViewHolder{
		public LinearLayout deleteButton;
		public TextView contentText;
	}
	
	public void hideKeyboard() {  
		// Does nothing when no view has focus. Otherwise it closes the keyboard using the focused
		// view's window token.
		if (activity.getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}	
	}

	/**
	 * On message code 1, shows a short toast with the "msg" string from the message's Bundle.
	 * Other codes are ignored.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case 1:
				String message = msg.getData().getString("msg");
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
