/*
 * Runs a keyword search on the server and lists the hits page by page, with a loading/no-more
 * footer row below the last hit. onCreate wires the views and adapter, starts the first search
 * from the "searchContent" extra, and asks for help-page details. Enter in the box records the
 * keyword in the stored history and searches page 1; scrolling to the footer fetches the next
 * page. currentPage, pageCount and loading are shared by search() and the scroll listener to
 * control paging. Tapping a hit either asks the user to log in or routes by the hit's
 * dataObjectType and linkMode to an app, banner, web, URI or trading-area screen. Cancel, clear
 * and Back all hand the typed text back with result code 99.
 */
package com.calnolor.wirelesscityahyd.activity.homeSearch;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BannerDetailActivity;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.BusCardApi;
import com.calnolor.wirelesscityahyd.api.HttpHelper;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeSearchResultActivity extends BaseActivity {

    private AutoCompleteTextView searchEdit;
    private ImageView clearButton;
    private TextView searchButton;
    private RecyclerView recyclerView;
    /**
     * Persisted keyword history; new keywords are added to it and repeated ones are passed to
     * touchKeyword.
     */
    private SearchHistoryStore searchHistory;
    /**
     * The full list the adapter shows, shared by reference with the adapter, so addAll plus
     * notifyDataSetChanged is enough to refresh the screen.
     */
    private List<SearchItem> searchResults;
    /**
     * Scratch list holding only the latest page's parsed hits before they are appended to
     * searchResults.
     */
    private List<SearchItem> pageResults;

    /**
     * The last searched text; the scroll listener reuses it to fetch later pages of the same
     * query.
     */
    private String keyword;
    private String hint;

    private Context context;
    /**
     * Shared 500 ms tap/key gate for the search box and the result rows, so one timestamp
     * throttles both.
     */
    private long lastClickTime;

    private SearchResultAdapter adapter;
    /**
     * Scratch slot for the item being built, bound or opened; search(), the adapter and the click
     * handler all overwrite it.
     */
    private SearchItem selectedItem;

    private List<String> recentWords = new ArrayList<>();
    /**
     * In-memory copy of the stored keywords, kept most-recent-first so it matches the order of the
     * history store.
     */
    private List<String> historyWords = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Updated on every scroll; the idle check compares it with the adapter's count to tell when
     * the footer row is on screen.
     */
    private int lastVisiblePosition;
    /**
     * Written by getItemViewType as a scratch value for the row's dataObjectType.
     */
    private String itemType;
    private LinearLayout helpLayout;
    private Intent intent;
    private String helpUrl;
    private String helpTitle;
    //adapter的FooterView需要的type;
    private int footerViewType = 5;
    /**
     * Page last requested; reset to 1 by each page-1 search and rolled back by one when a later
     * page fails.
     */
    private int currentPage=1;//初始的
    /**
     * Total pages reported by the server as "pageMax"; starts at 1 so nothing pages before the
     * first reply.
     */
    private int pageCount = 1;
    private LinearLayout dataLayout;
    private LinearLayout emptyLayout;
    /**
     * Set before a next-page request so repeated idle events at the footer do not start a second
     * fetch.
     */
    boolean loading = false;
    //收到what为1的消息时弹出msg提示
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String message = msg.getData().getString("msg");
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The adapter must exist before initSearchFromIntent runs, because search() calls
     * adapter.setFooterState on page 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search_result);
        context = this;
        searchHistory = SearchHistoryStore.getInstance(this);
        searchResults = new ArrayList<>();
        pageResults = new ArrayList<>();
        initViews();
        adapter = new SearchResultAdapter(context, searchResults);
        recyclerView.setAdapter(adapter);
        initSearchFromIntent();
        bindListeners();
        requestHelpInfo();
    }

    /**
     * Attaches the handlers for cancel, clear, the Enter key, text changes, paging on scroll and
     * the help row.
     */
    private void bindListeners() {
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnResult();
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
                returnResult();
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key event that passes the gate resets lastClickTime, so an Enter within 500
                // ms of the previous key event is ignored.
                long curClick = System.currentTimeMillis();
                if ((curClick - lastClickTime) >= 500L) {
                    lastClickTime = curClick;
                    if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        hideKeyboard();
                        searchEdit.dismissDropDown();
                        keyword = searchEdit.getText().toString();
                        hint = searchEdit.getHint().toString();
                        // Typed text wins; when the box is empty, a hint other than the fixed
                        // default hint is used as the keyword instead.
                        if (!TextUtils.isEmpty(keyword)) {
                            // A new keyword is stored; a repeated one is removed locally and
                            // touched in the store, so the add below never duplicates it.
                            if (!historyWords.contains(keyword)) {
                                searchHistory.addKeyword(keyword);
                            } else {
                                historyWords.remove(keyword);
                                searchHistory.touchKeyword(keyword);
                            }
                            // Putting the keyword at index 0 keeps the local list
                            // most-recent-first.
                            historyWords.add(0, keyword);
                            search(keyword, 1);
                        } else if (!TextUtils.isEmpty(hint) && !"搜索名称".equals(hint)) {
                            searchEdit.setText(hint);
                            keyword = hint;
                            if (!historyWords.contains(keyword)) {
                                searchHistory.addKeyword(keyword);
                            } else {
                                historyWords.remove(keyword);
                                searchHistory.touchKeyword(keyword);
                            }
                            historyWords.add(0, keyword);
                            search(keyword, 1);
                        }
                    }
                }
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Clearing the box leaves the screen at once with the empty text as the result.
                if (charSequence.length() == 0) {
                    returnResult();
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Idle with lastVisiblePosition + 1 equal to the item count means the footer row,
                // the last row, is visible. Example: 10 hits give 11 rows, so position 10 is the
                // footer.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    //监听滚动状态的改变，如果滚动到底部，而且为空闲状态
                    if (loading) {

                    } else {//如果不在加载，看是否有下一页
                        //是最后一页？
                        if(currentPage<pageCount){
                            //有下一页，可加载
                            loading = true;
                            // Shows the spinner footer, then bumps the page and asks for the next
                            // one. With pageMax 3, pages 2 and 3 load on two scrolls and a third
                            // shows "no more".
                            adapter.setFooterState(1);
                            //获取下一页数据
                            currentPage=(currentPage+1);
                            search(keyword, currentPage);
                        }else{
                            // All pages are loaded, so the footer switches to its no-more state.
                            adapter.setFooterState(2);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // findLastVisibleItemPosition can return RecyclerView.NO_POSITION (-1) when no row
                // is laid out.
                super.onScrolled(recyclerView, dx, dy);
                //拿到当前屏幕最后可见的item的位置
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        //帮助布局的监听事件
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values come from requestHelpInfo; until that reply arrives, or when it
                // fails, the tap does nothing.
                if (helpTitle != null && helpUrl != null) {
                    Intent intent = new Intent(context, WebBrowserActivity.class);
                    intent.putExtra("title", helpTitle);
                    intent.putExtra("url", helpUrl);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 帮助信息的请求
     */
    private void requestHelpInfo() {
        // Only a "0" result fills helpUrl and helpTitle from the first element of "contents"; a
        // missing key throws JSONException, which is only printed, and failures are ignored.
        BusCardApi.getInstance(this).queryCommon("问题求助", "QA", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                if ("0".equals(obj.optString("result"))) {
                    try {
                        helpUrl = obj.getJSONArray("contents").getJSONObject(0).getString("url");
                        helpTitle = obj.getJSONArray("contents").getJSONObject(0).getString("title");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {

            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Sends back the same data as returnResult, so the caller gets the current text whether the
     * user taps cancel or presses Back.
     */
    @Override
    public void onBackPressed() {
        keyword = searchEdit.getText().toString();
        Intent intent = new Intent(context, HomeSearchActivity.class);
        intent.putExtra("searchContent", keyword);
        setResult(99, intent);
        super.onBackPressed();
    }

    /**
     * 点击"取消"返回
     */
    private void returnResult() {
        // Reads the box before finishing so the caller receives whatever text is there, including
        // an empty string.
        keyword = searchEdit.getText().toString();

        Intent intent = new Intent(context, HomeSearchActivity.class);
        intent.putExtra("searchContent", keyword);
        setResult(99, intent);
        finish();
    }


    //初始化，查询获取数据
    private void initSearchFromIntent() {
        // The extra may be absent; the text box is then left as is, but search() still runs with
        // the null or empty keyword.
        keyword = getIntent().getStringExtra("searchContent");
        if (!TextUtils.isEmpty(keyword)) {
            searchEdit.setText(keyword);
            clearButton.setVisibility(View.VISIBLE);
        }
        // Loaded before any Enter press so the duplicate check in the key listener sees the stored
        // history.
        historyWords=searchHistory.getKeywords();
        search(keyword, 1);
    }
    //初始化关联变量
    private void initViews() {
        dataLayout = (LinearLayout) findViewById(R.id.ll_search_data);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_search_data_none);
        recyclerView = findViewById(R.id.recyclerView);
        //设置layoutManager
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off so the list's own scroll events drive the paging listener.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        searchEdit = findViewById(R.id.edit_search);
        helpLayout = (LinearLayout) findViewById(R.id.tv_prople_help);
        searchButton = (TextView) findViewById(R.id.tv_search);
        clearButton = findViewById(R.id.delete_words);
    }

    /***************
     * 请求搜索数据
     * @param word
     * @param page
     */
    private void search(String word, final int page) {
        // A dialog is built on every call but shown only for page 1; later pages signal progress
        // through the footer spinner instead.
        final Dialog loadingDialog = DialogUtils.creatRequestDialog(context, "正在加载中");
        // A page-1 search restarts paging at page 1 and puts the footer in its loading state; the
        // isFinishing check keeps the dialog from opening on a closing activity.
        if (!isFinishing() && page == 1) {
            loadingDialog.show();
            adapter.setFooterState(1);
            currentPage = page;
        }
        //开始搜索
        SearchApi.getInstance(this).search(word, page, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject obj) {
                LogUtil.d("%s", "搜索结果成功》》" + obj.toString());
                searchButton.setText("取消");
                loadingDialog.dismiss();
                try {
                    String result = obj.optString("result");
                    // optInt gives 0 when "pageMax" is missing, so currentPage >= pageCount then
                    // holds and the footer shows no-more.
                    pageCount = obj.optInt("pageMax");
                    // Checked before the result code, so even a non-"0" reply can set the footer
                    // to no-more.
                    if(currentPage>=pageCount){
                        //最后一页了，不显示自动加载ui
                        adapter.setFooterState(2);
                    }
                    if ("0".equals(result)) {
                        JSONArray array = obj.optJSONArray("searchList");
                        // Page 1 replaces the whole list; later pages append, which is how
                        // scrolling grows the list.
                        if (page == 1) {
                            searchResults.clear();//清空已请求的list
                        }
                        // A null "searchList" makes array.length() throw; the catch below then
                        // leaves the current list in place and only updates visibility.
                        pageResults.clear();
                        //解析array,封装到searchItem中
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.optJSONObject(i);
                            int linkMode = jsonObject.optInt("linkMode");
                            String links = jsonObject.optString("links");
                            String isSsoLogin = jsonObject.optString("isSSOLogin");
                            String isNeedLogin = jsonObject.optString("isNeedLogin");
                            String ssoLoginUrl = jsonObject.optString("SSOLoginUrl");
                            String ssoId = jsonObject.optString("ssoId");
                            String bannerUrl = jsonObject.optString("bannerUrl");
                            String webTitle = jsonObject.optString("webTitle");
                            String isShare = jsonObject.optString("isShare");
                            String linkApp = jsonObject.optString("linkApp");
                            String contentId = jsonObject.optString("contentId");
                            String contentName = jsonObject.optString("contentName");
                            String dataObjectType = jsonObject.optString("dataObjectType");
                            String dataType = jsonObject.optString("dataType");
                            String imgUrl = jsonObject.optString("imgUrl");
                            int imgWidth = jsonObject.optInt("imgWidth");
                            int imgHeight = jsonObject.optInt("imgHeight");
                            int mode = jsonObject.optInt("mode");
                            String elecCouponId = jsonObject.optString("elecCouponID");
                            // Entries whose clientType is "2" are dropped and never shown; all
                            // other fields default to empty strings or 0 when absent.
                            if (!"2".equals(jsonObject.optString("clientType"))) {
                                selectedItem = new SearchItem(linkMode, links, isSsoLogin, isNeedLogin, ssoLoginUrl, ssoId,
                                        bannerUrl, webTitle, isShare, linkApp, contentId, contentName, dataObjectType,
                                        dataType, imgUrl, imgWidth, imgHeight, mode, elecCouponId);
                                pageResults.add(selectedItem);
                            }
                        }
                        //添加到显示的list中
                        if(pageResults.size()>0){
                            searchResults.addAll( pageResults );
                        }
                        if ( searchResults.size() > 0 ) {
                            dataLayout.setVisibility( View.VISIBLE );
                            emptyLayout.setVisibility( View.GONE );
                        } else {
                            emptyLayout.setVisibility( View.VISIBLE );
                            dataLayout.setVisibility( View.GONE );
                        }
                        // Cleared here so the scroll listener can request the next page.
                        loading = false;
                        if(adapter==null){
                            adapter = new SearchResultAdapter(context,searchResults);
                            recyclerView.setAdapter( adapter );
                        }else{
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("%s", "搜索结果异常》》" + e.toString());
                    loading = false;
                    if ( searchResults.size() > 0 ) {
                        dataLayout.setVisibility( View.VISIBLE );
                        emptyLayout.setVisibility( View.GONE );
                    } else {
                        emptyLayout.setVisibility( View.VISIBLE );
                        dataLayout.setVisibility( View.GONE );
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                LogUtil.d("%s", "搜索结果失败》》" + message.toString());
                loadingDialog.dismiss();
                loading = false;
                if (page > 1) {
                    currentPage = page - 1;
                    adapter.setFooterState(2);
                }
                if ( searchResults.size() > 0 ) {
                    dataLayout.setVisibility( View.VISIBLE );
                    emptyLayout.setVisibility( View.GONE );
                } else {
                    emptyLayout.setVisibility( View.VISIBLE );
                    dataLayout.setVisibility( View.GONE );
                }
            }

            @Override
            public void onError(String message) {
                LogUtil.d("%s", "搜索结果错误》》" + message.toString());
                loadingDialog.dismiss();
                loading = false;
                if (page > 1) {
                    currentPage = page - 1;
                    adapter.setFooterState(2);
                }
                if ( searchResults.size() > 0 ) {
                    dataLayout.setVisibility( View.VISIBLE );
                    emptyLayout.setVisibility( View.GONE );
                } else {
                    emptyLayout.setVisibility( View.VISIBLE );
                    dataLayout.setVisibility( View.GONE );
                }
            }
        });
    }

    /**
     * Routes a tapped hit; any exception thrown while routing, including from the open* helpers,
     * is caught and printed.
     */
    private void openSearchItem(SearchItem searchItem) {
        try {
            //根据模式不同跳转到相应的界面
            String linkApp = searchItem.linkApp;
            String links = searchItem.links;
            String bannerUrl = searchItem.bannerUrl;//banner跳转所需的URL
            String isShare = searchItem.isShare;//获取分享属性
            String webTitle = searchItem.webTitle;
            int mode = searchItem.mode;
            int linkMode = searchItem.linkMode;
            String isSsoLogin = searchItem.isSSOLogin;
            String ssoLoginUrl = searchItem.ssoLoginUrl;
            String ssoId = searchItem.ssoId;
            String elecCouponId = searchItem.elecCouponId;
            //点击跳转之前，看是否需要登陆
            String needLogin = searchItem.isNeedLogin;
            //看类型，app,banner,tradingArea,favourite
            String dataObjectType = searchItem.dataObjectType;
            // needLogin "1" with no logged-in user shows a confirm dialog instead of opening the
            // item; the item is not opened after login.
            if ("1".equals(needLogin) && !MainActivity.instance.isLoggedIn()) {
                final Dialog loginDialog = new Dialog(context, R.style.DialogConfrim);
                loginDialog.setContentView(R.layout.dialog_yesno);
                WindowManager.LayoutParams wm = loginDialog.getWindow().getAttributes();
                // The dialog is 82% of the screen width, e.g. 1080 px wide gives 885 px.
                wm.width = (int) (AppUtils.getScreenWidth(context) * 0.82);
                wm.gravity = Gravity.CENTER;
                loginDialog.setCanceledOnTouchOutside(false);
                // Back is consumed so the dialog closes only through its two buttons; touching
                // outside is also disabled above.
                loginDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog,
                                         int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });

                TextView labelTv = (TextView) loginDialog
                        .findViewById(R.id.dialog_message_label);
                labelTv.setText("您还未登录，确定登录吗？");
                Button confirmButton = (Button) loginDialog
                        .findViewById(R.id.confirm_button);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        loginDialog.dismiss();
                    }
                });

                Button cancelButton = (Button) loginDialog
                        .findViewById(R.id.cancel_button);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loginDialog.dismiss();
                    }
                });
                // Visibility is checked on MainActivity.instance, not on this activity.
                if (!MainActivity.instance.isFinishing()) {
                    loginDialog.show();
                }
            } else {
                // For "app" and "favourite", linkMode 1 to 4 selects app, banner detail, web page
                // or URI; any other linkMode does nothing.
                if ("app".equals(dataObjectType)) {
                    switch (linkMode) {
                        case 1:
                            openLinkApp(linkApp);//跳转应用
                            break;
                        case 2:
                            openBannerDetail(bannerUrl);//跳转banner详情
                            break;
                        case 3:
                            openWebPage(links, isShare, webTitle, mode, isSsoLogin, ssoLoginUrl, ssoId, elecCouponId);//跳转到web页面
                            break;
                        case 4:
                            openUri(links);//跳转到intent的page页面<Uri页面>
                            break;
                    }
                } else if ("banner".equals(dataObjectType)) {
                    switch (linkMode) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            openBannerDetail(bannerUrl);//点banner跳转到banner详情
                            break;
                        case 5:
                            openLinkApp(linkApp);//跳转应用
                            break;
                        case 6:
                            openWebPage(links, isShare, webTitle, mode, isSsoLogin, ssoLoginUrl, ssoId, elecCouponId);//跳转到web页面
                            break;
                        case 7:
                            openUri(links);//跳转到intent的page页面<Uri页面>
                            break;
                    }
                } else if ("tradingArea".equals(dataObjectType)) {
                    //直接按照这个交易区的结构解析跳转
                    openTradingArea(needLogin, links, isShare, webTitle, mode, isSsoLogin, ssoLoginUrl, ssoId, elecCouponId);
                } else if ("favourite".equals(dataObjectType)) {
                    switch (linkMode) {
                        case 1:
                            openLinkApp(linkApp);//跳转应用
                            break;
                        case 2:
                            openBannerDetail(bannerUrl);//点banner跳转到banner详情
                            break;
                        case 3:
                            openWebPage(links, isShare, webTitle, mode, isSsoLogin, ssoLoginUrl, ssoId, elecCouponId);//跳转到web页面
                            break;
                        case 4:
                            openUri(links);//跳转到intent的page页面<Uri页面>
                            break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //一、打开一个intent的uri页面
    private void openUri(String url) {
        // Uses the generic VIEW action, so the system picks the target for the parsed URI;
        // startActivity throws if nothing can handle it, which openSearchItem catches.
        intent = new Intent();
        intent.setAction( "android.intent.action.VIEW" );
        Uri intentUrl = Uri.parse( url );
        intent.setData( intentUrl );
        startActivity( intent );
    }

    //二、跳转到web页面
    private void openWebPage(String url, String isSharePage, String title, int mode, String isSso, String ssoUrl, String ssoID, String elecCouponId) {
        // isSso "1" fetches a signed URL through openSsoPage first; any other value opens the link
        // as given.
        if ("1".equals(isSso)) {
            openSsoPage(isSharePage, ssoUrl, ssoID, url, title, elecCouponId, mode);
        } else {
            intent = new Intent( context, WebBrowserActivity.class );
            intent.putExtra( "title", title );
            intent.putExtra( "url", url);
            intent.putExtra( "isShare", isSharePage );
            startActivity( intent );
        }
    }

    //三、打开交易区的页面
    private void openTradingArea(String isTrading, String url, String isShare, String title, int mode, String isSso, String ssoUrl, String ssoID, String elecCouponId) {
        // mode 2 opens the link in a web view; every other mode goes through the trading-area SSO
        // path with mode passed as text. isTrading receives the item's isNeedLogin value.
        if (mode == 2) {
            AppUtils.getInstance().gotoWebViewApp(HomeSearchResultActivity.this, isTrading, isSso, ssoUrl, ssoID, isShare, title, url);
        } else {
            AppUtils.getInstance().tradingAreaSSO(HomeSearchResultActivity.this, ssoID, String.valueOf( mode ), elecCouponId, title, isShare);
        }
    }

    //四、打开banner的详情页面
    private void openBannerDetail(String bannerUrl) {
        String strBannerUrl, c;
        // Splits on the literal "?c=" (the ? is escaped for the regex). Example: "a/b?c=42" gives
        // url "a/b" and c "42".
        String str[] = bannerUrl.split("\\?c=");
        strBannerUrl = str[0];
        // A bannerUrl without "?c=" yields a one-element array, so this index throws and
        // openSearchItem's catch ends the tap.
        c = str[1];
        intent = new Intent( context, BannerDetailActivity.class );
        intent.putExtra( "c", c );
        intent.putExtra( "url", strBannerUrl );
        startActivity( intent );
    }

    //五、打开内部应用
    private void openLinkApp(String url) {
        // Delegates entirely to AppUtils.gotoLinkApp with the item's linkApp value.
        AppUtils.getInstance().gotoLinkApp(context, url);
    }

    //六、通过Sso的方式打开网页
    private void openSsoPage(String isShare, String ssoUrl, String ssoId, String linksUrl, String title, String elecCouponId, int mode) {
        try {
            final String share = isShare;
            final String defaultUrl = linksUrl;
            final String defaultTitle = title;
            // The coupon id and mode are posted with the ssoId so the server can build the signed
            // link.
            Map<String, String> params = new HashMap<>();
            params.put("ssoId", ssoId);
            params.put("elecCouponID", elecCouponId);
            params.put("mode", String.valueOf( mode ));
            // Only a successful reply opens a page; onFail and onError just log, so the tap then
            // has no visible effect.
            HttpHelper.post(ssoUrl, params, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject obj) {
                    try {
                        LogUtil.d("%s", "搜索web成功》》" + obj.toString());
                        String result = obj.optString("result");
                        String url = "";
                        String title = "";
                        // Each pass of the loop overwrites title and url, so the last entry of
                        // "content" wins; an empty array opens the browser with empty title and
                        // url, and a missing array throws and is caught.
                        if ("0".equals(result)) {
                            JSONArray arry = obj.optJSONArray("content");
                            for (int i = 0; i < arry.length(); i++) {
                                JSONObject jsonObject = arry.optJSONObject(i);
                                String sso_url = jsonObject.optString("SSOUrl");
                                title = jsonObject.optString("name");
                                // Example: SSOUrl "x?t=1", elecCouponID "7", mode "3" give
                                // "x?t=1&elecCouponID=7&mode=3"; the SSOUrl must already contain a
                                // query for the "&" to join correctly.
                                url = sso_url + "&elecCouponID=" + jsonObject.optString("elecCouponID") + "&mode=" + jsonObject.optString("mode");
                            }
                            //打开拼装的url
                            Intent intent = new Intent(context, WebBrowserActivity.class);
                            intent.putExtra("title", title);
                            intent.putExtra("url", url);
                            intent.putExtra("isShare", share);
                            startActivity(intent);
                        } else {
                            //打开默认的url
                            Intent intent = new Intent(context, WebBrowserActivity.class);
                            intent.putExtra("title", defaultTitle);
                            intent.putExtra("url", defaultUrl);
                            intent.putExtra("isShare", share);
                            startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    LogUtil.d("%s", "搜索web失败》》" + message.toString());
                }

                @Override
                public void onError(String message) {
                    LogUtil.d("%s", "搜索web错误》》" + message.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 让软键盘隐藏
     */
    public void hideKeyboard() {
        // With nothing focused there is no window token to use, so the keyboard is left as is.
        if (getCurrentFocus() != null) {
            // 隐藏软键盘
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    //dp转换到px
    private int dpToPx(float dp) {
        // applyDimension scales by display density and the cast truncates; e.g. 76 dp at density
        // 2.0 gives 152 px.
        Resources r = getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * recyclerView的adapter
     */
    public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Shows the items plus one extra footer row; the footer is always the last position, so
         * getItemCount is items.size() + 1.
         */
        private Context context;
        private List<SearchItem> items;
        private final int TYPE_APP = 0;
        private final int TYPE_BANNER = 1;
        private final int TYPE_LINK = 2;//链接
        /**
         * Set through setFooterState by the activity's search and scroll code.
         */
        private int footerState=1;//footerview的两种状态 ；1，加载中，2，没有更多

        public SearchResultAdapter(Context context, List<SearchItem> items) {
            this.items = items;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //根据viewType创建不同的view,来绑定不同的数据
            RecyclerView.ViewHolder holder;
            // Any type not matched falls back to the link layout and holder, just like TYPE_LINK.
            if (viewType == TYPE_APP) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_home_search_a, parent, false);
                holder = new AppViewHolder(v);
            } else if (viewType == TYPE_BANNER) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_home_search_b, parent, false);
                holder = new BannerViewHolder(v);
            }else if(viewType==footerViewType){
                View v = LayoutInflater.from(context).inflate(R.layout.item_home_search_foot, parent, false);
                holder = new FooterViewHolder(v);
            } else if (viewType == TYPE_LINK) {
                View v = LayoutInflater.from(context).inflate(R.layout.item_home_search_c, parent, false);
                holder = new LinkViewHolder(v);
            } else {
                View v = LayoutInflater.from(context).inflate(R.layout.item_home_search_c, parent, false);
                holder = new LinkViewHolder(v);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Position 0 is the footer only when the list is empty; these settings are applied
            // first, and the footerState switch below then sets the views again.
            if(position==0&&holder instanceof FooterViewHolder){
                ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                ((FooterViewHolder) holder).lineOne.setVisibility(View.GONE);
                ((FooterViewHolder) holder).lineTwo.setVisibility(View.GONE);
                ((FooterViewHolder) holder).loadingText.setText("");
            }
            // State 1 shows the spinner with "loading" text; state 2 hides the spinner and clears
            // the text.
            if (holder instanceof FooterViewHolder){
                switch (footerState) {
                    case 1:
                        ((FooterViewHolder) holder).progressBar.setVisibility(View.VISIBLE);
                        ((FooterViewHolder) holder).lineOne.setVisibility(View.GONE);
                        ((FooterViewHolder) holder).lineTwo.setVisibility(View.GONE);
                        ((FooterViewHolder) holder).loadingText.setText("正在加载...");
                        break;
                    // State 2 leaves lineOne and lineTwo as they were.
                    case 2:  //到底了
                        ((FooterViewHolder) holder).progressBar.setVisibility(View.GONE);
                        ((FooterViewHolder) holder).loadingText.setText("");
                        ((FooterViewHolder) holder).loadingText.setTextColor(getResources().getColor(R.color.black));
                        break;
                }
            }
            // Data rows read items at the same position as the adapter; the footer never reaches
            // these branches because it is checked by holder type.
            if (holder instanceof AppViewHolder) {
                selectedItem = items.get(position);
                Glide.with(HomeSearchResultActivity.this.context).load(selectedItem.imgUrl).dontAnimate()
                        .error(R.drawable.icon_news_default)
                        .into(((AppViewHolder) holder).image);
                ((AppViewHolder) holder).description.setText(selectedItem.contentName);
                ((AppViewHolder) holder).type.setText(selectedItem.dataType);
                // Only the last data row, where items.size() == position + 1, shows topLine; every
                // other App row hides it, which also resets recycled views.
                bindItemClick(((AppViewHolder) holder).contentLayout, items, position);//item的布局被点击
                //如果是倒数第一条,底部布局重新设置
                if (items.size() == position + 1) {
                    ((AppViewHolder) holder).topLine.setVisibility(View.VISIBLE);
                } else {
                    ((AppViewHolder) holder).topLine.setVisibility(View.GONE);
                }
            } else if (holder instanceof BannerViewHolder) {
                selectedItem = items.get(position);
                Glide.with(HomeSearchResultActivity.this.context).load(selectedItem.imgUrl).dontAnimate()
                        .error(R.drawable.default_business_online_main)
                        .into(((BannerViewHolder) holder).image);
                ((BannerViewHolder) holder).description.setText(selectedItem.contentName);
                ((BannerViewHolder) holder).type.setText(selectedItem.dataType);
                bindItemClick(((BannerViewHolder) holder).contentLayout, items, position);
            } else if (holder instanceof LinkViewHolder) {
                selectedItem = items.get(position);
                try {
                    LinearLayout.LayoutParams vgp =
                            (LinearLayout.LayoutParams) ((LinkViewHolder) holder).image.getLayoutParams();
                    // Scales the image to a 76 dp height while keeping its aspect ratio. Example:
                    // 200×100 at density 2 gives 200 × 152 / 100 = 304 px; an imgHeight of 0
                    // throws ArithmeticException, which is caught and the old width kept.
                    vgp.width = selectedItem.imgWidth * dpToPx(76) / selectedItem.imgHeight;
                    ((LinkViewHolder) holder).image.setLayoutParams(vgp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Glide.with(HomeSearchResultActivity.this.context).load(selectedItem.imgUrl).dontAnimate()
                        .error(R.drawable.default_business_online_main)
                        .into(((LinkViewHolder) holder).image);
                ((LinkViewHolder) holder).description.setText(selectedItem.contentName);
                ((LinkViewHolder) holder).type.setText(selectedItem.dataType);
                bindItemClick(((LinkViewHolder) holder).contentLayout, items, position);
            }
        }

        //绑定点击事件
        private void bindItemClick(View view, final List<SearchItem> items, final int position) {
            // The listener captures position when the row is bound, so it reads items at that
            // index when tapped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //跳转
                    long curClick = System.currentTimeMillis();
                    // Uses a strict > 500 ms gate, while the Enter handler uses >= 500 ms; both
                    // share lastClickTime.
                    if ((curClick - lastClickTime) > 500L) {
                        lastClickTime = curClick;
                        selectedItem = items.get(position);
                        openSearchItem(selectedItem);
                    }
                }
            });

        }

        @Override
        public int getItemViewType(int position) {
            int type;
            // The last position is always the footer, so with an empty list position 0 is the
            // footer.
            if ((position + 1) == getItemCount()) {//只有一条时，type也是5
                type = footerViewType;
            } else {
                // Only "app" and "banner" get their own layouts; every other dataObjectType,
                // including tradingArea and favourite, is drawn as a link row.
                itemType = items.get(position).dataObjectType;
                if ("app".equals(itemType)) {
                    type = TYPE_APP;
                } else if ("banner".equals(itemType)) {
                    type = TYPE_BANNER;
                } else {
                    type = TYPE_LINK;
                }
            }
            return type;
        }


        /**
         * The extra row is the footer, so the list never reports zero rows even with no hits.
         */
        @Override
        public int getItemCount() {
            //多加了一个
            return items.size()+1;
        }

        //设置脚布局的状态机，在本adapter的实例中设置，这样刷新ui
        public void setFooterState(int state){
            // Rebinds every row so the visible footer picks up the new state at once.
            this.footerState=state;
            notifyDataSetChanged();
        }




        /**
         * Holds the views of the app row layout; topLine is toggled only for the last data row.
         */
        public class AppViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView description;
            public TextView type;
            public LinearLayout bottomLayout;
            public LinearLayout contentLayout;
            public LinearLayout topLine;

            public AppViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.search_image);
                description = itemView.findViewById(R.id.search_description);
                type = itemView.findViewById(R.id.search_type);
                bottomLayout = itemView.findViewById(R.id.bottom_ly01);
                contentLayout = itemView.findViewById(R.id.ll_content_all);
                topLine = itemView.findViewById(R.id.ll_top_line);
            }
        }

        /**
         * Holds the views of the banner row layout, which has the same ids as the app row apart
         * from topLine.
         */
        public class BannerViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView description;
            public TextView type;
            public LinearLayout bottomLayout;
            public LinearLayout contentLayout;

            public BannerViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.search_image);
                description = itemView.findViewById(R.id.search_description);
                type = itemView.findViewById(R.id.search_type);
                bottomLayout = itemView.findViewById(R.id.bottom_ly01);
                contentLayout = itemView.findViewById(R.id.ll_content_all);
            }
        }

        /**
         * Holds the views of the link row layout, whose image width is set per item from its
         * reported size.
         */
        class LinkViewHolder extends RecyclerView.ViewHolder {
            public ImageView image;
            public TextView description;
            public TextView type;
            public LinearLayout bottomLayout;
            public LinearLayout contentLayout;

            public LinkViewHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.search_image);
                description = itemView.findViewById(R.id.search_description);
                type = itemView.findViewById(R.id.search_type);
                bottomLayout = itemView.findViewById(R.id.bottom_ly01);
                contentLayout = itemView.findViewById(R.id.ll_content_all);
            }
        }

        //footerViewHolder 的Holder
        class FooterViewHolder extends RecyclerView.ViewHolder{
            /**
             * Views of the footer row that onBindViewHolder switches between the loading and
             * no-more states.
             */
            private ProgressBar progressBar;
            private TextView loadingText;
            private TextView lineOne;
            private TextView lineTwo;
            public FooterViewHolder(View itemView) {
                super(itemView);
                progressBar= (ProgressBar) itemView.findViewById(R.id.progressbar);
                loadingText= (TextView) itemView.findViewById(R.id.foot_view_item_tv);
                lineOne= (TextView) itemView.findViewById(R.id.tv_line1);
                lineTwo= (TextView) itemView.findViewById(R.id.tv_line2);
            }
        }
    }

}
