/*
 * Runs a three-tab friends screen: a paged server list of the user's friends with swipe buttons to
 * add a remark or delete, the device contacts matched against the server's invite data with a
 * letter index and search, and a paged list of incoming friend requests that can be accepted or
 * refused. The intent extra "flag" picks the starting tab, and each tab loads its data only the
 * first time it is shown, guarded by a NotLoaded flag. Server calls go through GrowUpService with
 * ApiCallback, and the results are appended to the lists myFriends, newFriends and inviteStates,
 * which the adapters share by reference. Accepting a request refreshes the friend count and, if
 * the friend list was already loaded, reloads it from page 0. The search box filters only the
 * contacts tab, using pinyin prefix matching for letter-only input and substring matching
 * otherwise.
 */
package com.calnolor.wirelesscityahyd.activity.growthSystem;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.friends.pinyin.PinyinUtils;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.GrowthBaseActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.adapter.InviteFriendsAdapter;
import com.calnolor.wirelesscityahyd.adapter.MyFriendAdapter;
import com.calnolor.wirelesscityahyd.adapter.NewFriendAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GrowUpService;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.appwidget.IndexBar;
import com.calnolor.wirelesscityahyd.appwidget.decoration.SectionDecoration;
import com.calnolor.wirelesscityahyd.appwidget.refresh.CustomFooter;
import com.calnolor.wirelesscityahyd.appwidget.swipe.SwipeMenu;
import com.calnolor.wirelesscityahyd.appwidget.swipe.SwipeMenuBridge;
import com.calnolor.wirelesscityahyd.appwidget.swipe.SwipeMenuCreator;
import com.calnolor.wirelesscityahyd.appwidget.swipe.SwipeMenuItem;
import com.calnolor.wirelesscityahyd.appwidget.swipe.SwipeMenuItemClickListener;
import com.calnolor.wirelesscityahyd.appwidget.swipe.SwipeMenuRecyclerView;
import com.calnolor.wirelesscityahyd.bean.GrowthMyFriendInfo;
import com.calnolor.wirelesscityahyd.bean.NewFriendListInfo;
import com.calnolor.wirelesscityahyd.bean.invitefriends.InviteNoResponse;
import com.calnolor.wirelesscityahyd.bean.invitefriends.InviteState;
import com.calnolor.wirelesscityahyd.bean.invitefriends.PhoneFriendInfo;
import com.calnolor.wirelesscityahyd.callback.OnCountListener;
import com.calnolor.wirelesscityahyd.callback.OnPositionListener;
import com.calnolor.wirelesscityahyd.callback.OnStateListener;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 成长体系-好友管理主界面
 */
public class GrowthSystemFriendMainActivity extends GrowthBaseActivity {

    private TextView inviteLabel;
    private EditText searchEdit;
    private SharedPreferences prefs;
    /**
     * deleteDialog is kept in a field so the confirm listener created with it can dismiss it.
     * loadingDialog is created once in initViews and is used only by loadMyFriends; the other
     * requests each create their own dialog.
     */
    private Dialog deleteDialog, loadingDialog;
    /**
     * Holds the last trimmed search text, taken from the box when the keyboard's search action
     * fires or the search icon is tapped.
     */
    private String keyword;
    /**
     * Only "0" and "1" select a tab at startup; any other value runs neither branch in initViews,
     * so no tab is checked and nothing loads until the user picks a tab.
     */
    private String tabFlag = "0"; //标记打开哪个tab,0-我的好友，1-新朋友
    private ImageView searchClear;//删除按钮
    private Button goShareButton;
    private RelativeLayout searchLayout;
    /**
     * Each NotLoaded flag is cleared right after its first load call is issued, not when that load
     * succeeds, so switching tabs again does not repeat the request.
     */
    private boolean phoneListNotLoaded = true;
    private boolean newFriendNotLoaded = true;
    private boolean myFriendNotLoaded = true;
    /**
     * myFriendPage is a zero-based page index; the request offset is pageSize * page, so page 3
     * sends offset "30" and size "10".
     */
    private int myFriendPage = 0, pageSize = 10;
    /**
     * newFriendPage is advanced by reloadNewFriends and read by loadNewFriends' empty-page check;
     * its offset is computed the same way as for my friends.
     */
    private int newFriendPage = 0, newFriendPageSize = 10;
    /**
     * Request code used when asking for READ_CONTACTS; onRequestPermissionsResult acts only on
     * results carrying this code.
     */
    private static final int WRITE_PERMISSION_REQUEST_CODE = 0x1001;
    /**
     * Starts true and is set by loadFriendCount. Its current value is handed to every
     * InviteFriendsAdapter built, so a later change shows only after the contacts adapter is
     * rebuilt.
     */
    private boolean canInvite = true;
    /**
     * Strings that loadFriendCount parses as integers and compares to decide canInvite.
     */
    private String friendLimit, friendCount;

    private RadioGroup tabGroup;
    private RadioButton myFriendTab, phoneListTab, newFriendTab;
    private LinearLayout myFriendLayout, phoneListLayout, newFriendLayout, myFriendEmptyLayout, phoneListEmptyLayout, newFriendEmptyLayout;
    private Button goPhoneListButton;

    //成长体系-通讯录好友
    private Cursor contactsCursor;
    /**
     * Contacts read from the device, each holding a display name and a normalized number;
     * showPhoneFriends uses them to put names on the server's InviteState entries.
     */
    private List<PhoneFriendInfo> phoneFriends;
    /**
     * The full contact list after server matching. Searches build filtered copies from it and
     * leave it unchanged, so an empty search can restore every contact. filterFriends does nothing
     * while it is null or empty.
     */
    private List<InviteState> inviteStates;
    private RecyclerView phoneRecycler;
    /**
     * Kept so that each rebuild of the contacts list can remove the old section decoration before
     * adding a new one; without the removal, headers from both decorations would be drawn.
     */
    private SectionDecoration sectionDecoration;
    private InviteFriendsAdapter phoneFriendAdapter;
    /**
     * Side letter index. It is always given the same list as the contacts adapter and scrolls the
     * list through phoneLayoutManager, so index positions match adapter positions.
     */
    private IndexBar indexBar;
    private TextView sideBarHint;
    private LinearLayoutManager phoneLayoutManager;

    //成长体系-我的好友
    private SwipeMenuRecyclerView myFriendRecycler;
    private MyFriendAdapter myFriendAdapter;
    /**
     * Shared with myFriendAdapter by reference. Every change here is followed by
     * notifyDataSetChanged. Loads only append to it, so a reload from page 0 must clear it first.
     */
    private ArrayList<GrowthMyFriendInfo> myFriends;
    /**
     * Cleared when a page comes back shorter than 10 rows, empty, failed or unparsable. The scroll
     * listener stops requesting further pages once it is false.
     */
    private boolean hasMoreMyFriends = true;
    /**
     * True while a friend-list request is in flight. The scroll listener checks it so that
     * repeated scroll callbacks at the bottom do not start parallel requests for the next page.
     */
    private boolean myFriendLoading = false;

    //成长体系-新朋友
    private XRefreshView newFriendRefresh;
    private RecyclerView newFriendRecycler;
    private NewFriendAdapter newFriendAdapter;
    /**
     * Shared with newFriendAdapter. The accept and refuse listeners index into it by adapter
     * position, and handleNewFriend removes the handled row from it.
     */
    private List<NewFriendListInfo> newFriends;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up every view by id.
        setContentView(R.layout.activity_growth_system_friend);
        initViews();
    }

    public void initViews() {
        // This preferences file stores the isFirstInGrowthFriend flag, which limits the swipe-menu
        // hint in loadMyFriends to the first visit.
        prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        loadingDialog = DialogUtils.creatRequestDialog(this, "正在加载...");

        try {
            // The exception catch only covers reading the extra. A missing extra keeps the
            // default "0", my friends.
            tabFlag = getIntent().getStringExtra("flag");//记录是打开哪个tab页
            // getStringExtra returns null when the extra is absent, so a plain launch falls back
            // to the my friends tab.
            if (tabFlag == null) {
                tabFlag = "0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView title_textview = (TextView) findViewById(R.id.layout_header_text);
        inviteLabel = (TextView) findViewById(R.id.tv_edit);
        inviteLabel.setText("微信邀请");
        inviteLabel.setVisibility(View.VISIBLE);
        // The header link and goShareButton run the same check: with no network they only show a
        // toast; otherwise they open the share screen tagged "成长体系".
        inviteLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetUtils.isNetAvailable(MyApplication.getContext())) {
                    Toast.makeText(MyApplication.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(GrowthSystemFriendMainActivity.this, ShareSelectPopupWindow.class);
                    intent.putExtra("appInfo", "成长体系");
                    startActivity(intent);
                }
            }
        });
        //返回键
        LinearLayout back_layout = (LinearLayout) findViewById(R.id.layout_header_back);
        back_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title_textview.setText("好友");
        // Reports the visit to this page. Every callback is empty, so the result has no effect on
        // the screen.
        UserApi.getInstance(this).reportClient("好友", "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFail(int retcode, String retmsg) {

            }

            @Override
            public void onError(String retmsg) {

            }
        });
        //搜索框
        searchEdit = (EditText) findViewById(R.id.et_keyword);
        searchClear = (ImageView) findViewById(R.id.imageButton_search_edit_delete);
        searchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the text to empty also fires afterTextChanged below, which hides this
                // icon and calls filterFriends("") a second time.
                searchEdit.setText("");
                filterFriends("");//重置内容
            }
        });

        //3个tab控件
        tabGroup = (RadioGroup) findViewById(R.id.growth_system_friend_radiogp);
        myFriendTab = (RadioButton) findViewById(R.id.friend_tab_myfriend);
        phoneListTab = (RadioButton) findViewById(R.id.friend_tab_phone_list);
        newFriendTab = (RadioButton) findViewById(R.id.friend_tab_new_friend);

        myFriendLayout = (LinearLayout) findViewById(R.id.growth_system_friend_layout_myfriend);
        phoneListLayout = (LinearLayout) findViewById(R.id.growth_system_friend_layout_phone_list);
        newFriendLayout = (LinearLayout) findViewById(R.id.growth_system_friend_layout_newfriend);
        myFriendEmptyLayout = (LinearLayout) findViewById(R.id.nodata_myfriend);
        myFriendEmptyLayout.setVisibility(View.GONE);
        phoneListEmptyLayout = (LinearLayout) findViewById(R.id.nodata_phone_list);
        newFriendEmptyLayout = (LinearLayout) findViewById(R.id.nodata_newfriend);
        newFriendEmptyLayout.setVisibility(View.GONE);

        goPhoneListButton = (Button) findViewById(R.id.growth_system_myfriend_go_phonelist);
        goShareButton = (Button) findViewById(R.id.growth_system_myfriend_go_share);
        goShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetUtils.isNetAvailable(MyApplication.getContext())) {
                    Toast.makeText(MyApplication.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setClass(GrowthSystemFriendMainActivity.this, ShareSelectPopupWindow.class);
                    intent.putExtra("appInfo", "成长体系");
                    startActivity(intent);
                }
            }
        });

        newFriendRecycler = (RecyclerView) findViewById(R.id.rv_bill_list_newfriend);
        newFriendRefresh = (XRefreshView) findViewById(R.id.xrefreshview_newfriend);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // The new-friend list uses a plain vertical layout; its paging comes from the XRefreshView
        // set up in initXRefresh.
        newFriendRecycler.setLayoutManager(layoutManager);


        phoneRecycler = (RecyclerView) findViewById(R.id.rv_bill_list_phone_list);
        phoneLayoutManager = new LinearLayoutManager(this);
        phoneRecycler.setLayoutManager(phoneLayoutManager);

        searchLayout = (RelativeLayout) findViewById(R.id.growth_searchimg);
        searchLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Hides the keyboard first, then filters the contacts with the trimmed text.
                hideKeyboard(searchEdit);
                keyword = searchEdit.getText().toString().trim();
                filterFriends(keyword);
            }
        });
        sideBarHint = (TextView) findViewById(R.id.tvSideBarHint);
        indexBar = (IndexBar) findViewById(R.id.indexBar);//IndexBar
        myFriends = new ArrayList<>();//我的好友数据存储
        //软件盘的监听
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Only the IME search action is handled. Returning true consumes that action;
                // every other action returns false and is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    keyword = searchEdit.getText().toString().trim();
                    InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    filterFriends(keyword);
                    flag = true;
                }
                return flag;
            }
        });
        //监听删除按钮
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An emptied box restores the full contacts list at once. Non-empty text only
                // shows the clear icon; filtering waits for an explicit search.
                if (searchEdit.getText().toString().equals("")) {
                    searchClear.setVisibility(View.GONE);
                    filterFriends("");
                } else {
                    searchClear.setVisibility(View.VISIBLE);
                }
            }
        });
        //刷新我的好友
        myFriendRecycler = (SwipeMenuRecyclerView) findViewById(R.id.rv_bill_list_myfriend);
        myFriendRecycler.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        // The friend list is paged through myFriendScrollListener rather than a refresh widget.
        myFriendRecycler.setHasFixedSize(true);
        myFriendRecycler.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画
        myFriendRecycler.addOnScrollListener(myFriendScrollListener);//加载更多监听
        myFriendRecycler.setSwipeMenuCreator(swipeMenuCreator);//给每个条目创建的侧滑菜单。
        myFriendRecycler.setSwipeMenuItemClickListener(swipeMenuItemListener);//item点击监听
        // The adapter receives the same myFriends object that loadMyFriends appends to, so
        // notifyDataSetChanged is enough to show new rows.
        myFriendAdapter = new MyFriendAdapter(myFriends, GrowthSystemFriendMainActivity.this);
        myFriendAdapter.setClickListener(myFriendItemListener);
        myFriendRecycler.setAdapter(myFriendAdapter);
        //新朋友
        newFriends = new ArrayList<>();
        newFriendAdapter = new NewFriendAdapter(GrowthSystemFriendMainActivity.this, newFriends);
        newFriendAdapter.setCustomLoadMoreView(new CustomFooter(this));
        newFriendAdapter.setAcceptListener(new OnStateListener() {//接受请求
            @Override
            public void onChanged(int position) {
                // Accept sends type "2" with the user name of the tapped row; refuse sends type
                // "3". Both resolve the row through newFriends at the reported position.
                handleNewFriend("2", newFriends.get(position).getUserName(), position);
            }
        });
        newFriendAdapter.setRefuseListener(new OnPositionListener() {//拒绝请求
            @Override
            public void onChanged(int position) {
                handleNewFriend("3", newFriends.get(position).getUserName(), position);
            }
        });

        newFriendRecycler.setAdapter(newFriendAdapter);
        // initXRefresh runs after the adapter is attached, and loadFriendCount starts before the
        // first contacts load, so canInvite can already be set when the contacts adapter is built.
        initXRefresh();//设置刷新控件
        loadFriendCount();//获取好友数量上限，检查是否还可以继续添加好友
        //点击去添加手机好友
        goPhoneListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {//直接打开手机好友
                // When the contacts tab is not yet checked, setChecked fires the group listener,
                // which switches the layouts and starts the first contacts load. The lines below
                // repeat the switch so the button also works when the tab is already checked, and
                // the flag keeps the contacts from loading twice.
                phoneListTab.setChecked(true);
                myFriendTab.setBackgroundResource(R.drawable.transparent);
                phoneListTab.setBackgroundResource(R.drawable.growth_friend_select_bg);
                newFriendTab.setBackgroundResource(R.drawable.transparent);
                myFriendLayout.setVisibility(View.GONE);
                phoneListLayout.setVisibility(View.VISIBLE);
                newFriendLayout.setVisibility(View.GONE);
                if (phoneListNotLoaded){//首次打开加载通讯录
                    loadPhoneFriends();
                    phoneListNotLoaded = false;
                }
            }
        });


        // The starting tab is chosen before the group listener is attached, so this setChecked
        // does not fire it. The first load is therefore called directly here and its flag cleared.
        if (tabFlag.equals("0")) {//默认打开我的好友
            myFriendTab.setChecked(true);
            myFriendTab.setBackgroundResource(R.drawable.growth_friend_select_bg);
            phoneListTab.setBackgroundResource(R.drawable.transparent);
            newFriendTab.setBackgroundResource(R.drawable.transparent);
            myFriendLayout.setVisibility(View.VISIBLE);
            phoneListLayout.setVisibility(View.GONE);
            newFriendLayout.setVisibility(View.GONE);
            loadMyFriends(myFriendPage, true);//首次加载我的好友
            myFriendNotLoaded = false;
        } else if (tabFlag.equals("1")) {//打开新朋友
            newFriendTab.setChecked(true);
            myFriendTab.setBackgroundResource(R.drawable.transparent);
            phoneListTab.setBackgroundResource(R.drawable.transparent);
            newFriendTab.setBackgroundResource(R.drawable.growth_friend_select_bg);
            myFriendLayout.setVisibility(View.GONE);
            phoneListLayout.setVisibility(View.GONE);
            newFriendLayout.setVisibility(View.VISIBLE);
            loadNewFriends(newFriendPage, true);//首次加载新朋友
            newFriendNotLoaded = false;
        }

        // Each case highlights the chosen tab, shows only its layout and loads its data once. The
        // setChecked calls repeat a state the group already holds, so they fire no further change.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.friend_tab_myfriend:
                        myFriendTab.setChecked(true);
                        myFriendTab.setBackgroundResource(R.drawable.growth_friend_select_bg);
                        phoneListTab.setBackgroundResource(R.drawable.transparent);
                        newFriendTab.setBackgroundResource(R.drawable.transparent);
                        myFriendLayout.setVisibility(View.VISIBLE);
                        phoneListLayout.setVisibility(View.GONE);
                        newFriendLayout.setVisibility(View.GONE);
                        if (myFriendNotLoaded) {
                            loadMyFriends(myFriendPage, true);//首次加载我的好友
                            myFriendNotLoaded = false;
                        }
                        break;
                    case R.id.friend_tab_phone_list:
                        phoneListTab.setChecked(true);
                        myFriendTab.setBackgroundResource(R.drawable.transparent);
                        phoneListTab.setBackgroundResource(R.drawable.growth_friend_select_bg);
                        newFriendTab.setBackgroundResource(R.drawable.transparent);
                        myFriendLayout.setVisibility(View.GONE);
                        phoneListLayout.setVisibility(View.VISIBLE);
                        newFriendLayout.setVisibility(View.GONE);
                        if (phoneListNotLoaded) {//首次加载通讯录
                            loadPhoneFriends();
                            phoneListNotLoaded = false;
                        }
                        break;
                    case R.id.friend_tab_new_friend:
                        newFriendTab.setChecked(true);
                        myFriendTab.setBackgroundResource(R.drawable.transparent);
                        phoneListTab.setBackgroundResource(R.drawable.transparent);
                        newFriendTab.setBackgroundResource(R.drawable.growth_friend_select_bg);
                        myFriendLayout.setVisibility(View.GONE);
                        phoneListLayout.setVisibility(View.GONE);
                        newFriendLayout.setVisibility(View.VISIBLE);
                        if (newFriendNotLoaded) {
                            loadNewFriends(newFriendPage, true);//首次加载新朋友
                            newFriendNotLoaded = false;
                        }
                        break;
                }
            }
        });

    }

    //获取好友数量和上限
    public void loadFriendCount() {
        // Fetches the friend count and limit and sets canInvite. Failures and errors are ignored,
        // leaving canInvite as it was.
        GrowUpService.getInstance(this).friendNumAndLimit(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    AppUtils.Trace("好友数量和上限" + response.toString());
                    // A non-zero retcode is only logged, and canInvite keeps its current value.
                    if (response.optInt("retcode") != 0) {
                        AppUtils.Trace("好友数量和上限获取失败");
                    } else {//访问成功
                        try {
                            // Example: count "20" with limit "20" gives canInvite false, and "19"
                            // with "20" gives true. If either string does not parse, the inner
                            // catch leaves canInvite unchanged.
                            if (Integer.valueOf(friendCount) >= Integer.valueOf(friendLimit)) {
                                canInvite = false;
                            } else {
                                canInvite = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int retcode, String retmsg) {

            }

            @Override
            public void onError(String retmsg) {

            }
        });
    }

    //加载我的好友押入到数组中
    public void loadMyFriends(final int page, final boolean flag) {
        // flag decides whether the loading dialog appears; paging loads pass false so scrolling is
        // not interrupted. The isFinishing check avoids showing a dialog over an activity that is
        // closing.
        if (flag && !isFinishing()) {// 正在加载
            loadingDialog.show();
        }
        myFriendLoading = true;
        // Offset and size are sent as strings: page 0 sends "0" and "10", page 2 sends "20" and
        // "10".
        GrowUpService.getInstance(this).getFriendList((pageSize * page) + "", pageSize + "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Every callback path clears myFriendLoading and dismisses the dialog, so the
                // scroll listener can request again after any outcome.
                myFriendLoading = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    AppUtils.Trace("获取好友列表" + response.toString());
                    // A server error stops further paging and shows the server's retmsg.
                    if (response.optInt("retcode") != 0) {
                        AppUtils.Trace("获取好友列表失败");
                        hasMoreMyFriends = false;
                        Toast.makeText(GrowthSystemFriendMainActivity.this, response.optString("retmsg"), Toast.LENGTH_SHORT).show();
                    } else {//访问成功
                        JSONArray data = response.optJSONArray("retdata");
                        if (data != null && data.length() > 0) {
                            myFriendEmptyLayout.setVisibility(View.GONE);
                            // 10 equals pageSize, so a shorter page is the last one. A final page
                            // of exactly 10 rows leaves paging on; the next request then comes
                            // back empty and turns it off.
                            if (data.length() < 10) {//判断是否还需要加载
                                hasMoreMyFriends = false;
                            }
                            Gson gson = new Gson();
                            for (int i = 0; i < data.length(); i++) {
                                // Each entry is parsed by Gson from its own JSON text and
                                // appended, keeping server order after the rows already loaded.
                                GrowthMyFriendInfo info = gson.fromJson(data.get(i).toString(), GrowthMyFriendInfo.class);
                                myFriends.add(info);
                            }
                            myFriendAdapter.notifyDataSetChanged();
                            //设置是否是第一次打开，第一次打开显示新功能介绍
                            try {
                                // One-time hint, shown only while the preference is absent or true
                                // and on page 0: the swipe menu of row 0 opens at 800 ms and
                                // closes at 1600 ms. The preference is set to false at once with
                                // commit, which writes synchronously, so the hint never runs
                                // again.
                                if (prefs.getBoolean("isFirstInGrowthFriend", true) && myFriendPage == 0) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            myFriendRecycler.openMenu(0);
                                        }
                                    }, 800);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            myFriendRecycler.closeMenu();
                                        }
                                    }, 1600);
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putBoolean("isFirstInGrowthFriend", false);
                                    editor.commit();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // An empty page ends paging. The empty layout appears only for page 0,
                            // so an empty later page keeps the rows already shown.
                            hasMoreMyFriends = false;
                            if (myFriendPage == 0) {
                                myFriendEmptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure partway through keeps the rows already added but stops
                    // further paging.
                    hasMoreMyFriends = false;
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int retcode, String retmsg) {
                myFriendLoading = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A failed or errored request stops paging, so scrolling to the bottom no longer
                // retries.
                hasMoreMyFriends = false;
            }

            @Override
            public void onError(String retmsg) {
                myFriendLoading = false;
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                hasMoreMyFriends = false;
            }
        });

    }

    //初始化XRefresh
    private void initXRefresh() {
        // Only load-more is enabled; pull-down refresh is off and onRefresh below is empty.
        newFriendRefresh.setPullLoadEnable(true);//设置是否可以上拉加载更多
        newFriendRefresh.setPullRefreshEnable(false);//设置是否可以下拉刷新
        newFriendRefresh.setAutoRefresh(false);//设置自动刷新
        newFriendRefresh.setAutoLoadMore(true);//设置自动加载更多
        newFriendRefresh.setPinnedTime(1000);//设置刷新完成以后，headerview固定的时间
        newFriendRefresh.setMoveForHorizontal(true);
        newFriendRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh() {//刷新
            }

            @Override
            public void onLoadMore(boolean isSilence) {//加载更多
                // Asks for the next page; reloadNewFriends stores the page number before the
                // request starts.
                reloadNewFriends(newFriendPage + 1, false);
            }
        });
    }

    //加载数据
    private void reloadNewFriends(int page, boolean showLoading) {
        // loadNewFriends only appends, so a load from page 0 must clear the old rows first.
        if (page == 0) {//重新刷新 要重置数据
            newFriends.clear();
        }
        // The page is stored before the request so that loadNewFriends' empty-page check, which
        // reads newFriendPage, sees the page being loaded.
        newFriendPage = page;
        loadNewFriends(newFriendPage, showLoading);
    }

    // 删除好友
    public void deleteFriend(final String friendPhone, final int position) {
        // Each deletion gets its own dialog, so an overlapping delete or load cannot dismiss it.
        final Dialog dialog = DialogUtils.creatRequestDialog(GrowthSystemFriendMainActivity.this, "正在删除...");
        // 正在加载
        if (!isFinishing()) {
            dialog.show();
        }
        GrowUpService.getInstance(this).delFriend(friendPhone, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.dismiss();
                try {
                    AppUtils.Trace("删除好友" + response.toString());
                    if (response.optInt("retcode") != 0) {
                        AppUtils.Trace("删除好友失败");
                        Toast.makeText(GrowthSystemFriendMainActivity.this, response.optString("retmsg"), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(GrowthSystemFriendMainActivity.this, "删除好友成功", Toast.LENGTH_SHORT).show();
                        // Removes the row by the position captured when the delete button was
                        // tapped, but only after the server confirms with retcode 0.
                        myFriends.remove(position);
                        myFriendAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int retcode, String retmsg) {
                dialog.dismiss();
            }

            @Override
            public void onError(String retmsg) {
                dialog.dismiss();
            }
        });
    }

    public void loadPhoneFriends() {
        // Fresh lists are created for each load, so reloading cannot append duplicates to earlier
        // results.
        phoneFriends = new ArrayList<>();
        inviteStates = new ArrayList<>();
        // From API 23 the contacts permission is granted at runtime. Older versions grant it at
        // install time, so the contacts are read directly.
        if (Build.VERSION.SDK_INT >= 23) {//动态获取通讯录权限
            requestContactsPermission();
        } else {//小于6.0的直接读取
            readContacts();
        }
    }

    private void requestContactsPermission() {
        // When the permission is missing, the request is shown and reading waits for
        // onRequestPermissionsResult; otherwise the contacts are read at once.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.READ_CONTACTS},
                    WRITE_PERMISSION_REQUEST_CODE);
        } else {
            // Permission is already available
            readContacts();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case WRITE_PERMISSION_REQUEST_CODE: {
                // grantResults is empty when the request is cancelled. Only the first result is
                // checked because only one permission was requested.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    readContacts();
                } else {//拒绝获取权限
                    // On denial the contacts tab stays empty, and phoneListNotLoaded is already
                    // false, so switching tabs does not ask again.
                    Toast.makeText(this, "无读取联系人权限", Toast.LENGTH_SHORT).show();
                    AppUtils.Trace("无读取联系人权限！");
                }
                return;
            }
        }
    }

    // 获取通讯录
    public void readContacts() {
        try {
            // 查询联系人数据
            contactsCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null,
                    "display_name COLLATE LOCALIZED ASC");
            if (contactsCursor != null) {
                int numcont = contactsCursor.getCount();
                if (numcont > 0) {
                    // The cursor starts before the first row, so each moveToNext steps to row i,
                    // and the loop runs getCount times.
                    for (int i = 0; i < numcont; i++) {
                        contactsCursor.moveToNext();
                        // 获取联系人的姓名
                        String username = contactsCursor.getString(contactsCursor.getColumnIndex("display_name"));
                        if (username == null)
                            username = "";
                        // 获取联系人的手机号码
                        String userphone = contactsCursor.getString(contactsCursor.getColumnIndex("data1"));// 取得号码
                        // 去除空格、+86和-号
                        String phonenu = userphone.replace(" ", "").replace("+86", "").replace("-", "");
                        // 把得到的联系人、手机号放入列表中
                        PhoneFriendInfo info = new PhoneFriendInfo();
                        info.setFriendName(username);
                        info.setPhoneNumber(phonenu);
                        phoneFriends.add(info);
                    }
                }
            }
            // Any exception while reading is caught here, and the contacts already collected are
            // kept for the check below.
            contactsCursor.close();//移到数据库后关闭游标
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no contacts the empty layout is shown and no server request is made.
        if (phoneFriends == null || phoneFriends.size() == 0) {//判断通讯录是否为空
            phoneListEmptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "加载中...");
        // 正在加载
        if (!isFinishing()) {
            dialog.show();
        }
        // Sends every collected contact to the server, which answers with InviteState entries
        // keyed by number; showPhoneFriends matches them back to local names.
        GrowUpService.getInstance(this).getInvateNo(phoneFriends, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.dismiss();
                try {
                    AppUtils.Trace("通讯录列表" + response.toString());
                    // sessioncode "2" shows the session dialog with the server message instead of
                    // the list.
                    if ("2".equals(response.optString("sessioncode"))) {
                        String msg = response.optString("retmsg");
                        AppUtils utils = AppUtils.getInstance();
                        utils.showSessionDialog(GrowthSystemFriendMainActivity.this, msg);
                    } else {
                        // 转化json
                        String jsonString = response.toString();
                        if (!TextUtils.isEmpty(jsonString)) {
                            // fastjson maps the whole response onto InviteNoResponse. Only retcode
                            // "0" with non-null retdata shows the list; another retcode shows
                            // retmsg, and a missing retcode shows a generic data error.
                            InviteNoResponse resp = JSON.parseObject(jsonString, InviteNoResponse.class);
                            if (resp != null && !TextUtils.isEmpty(resp.getRetcode())) {
                                // 成功
                                if ("0".equals(resp.getRetcode()) && resp.getRetdata() != null) {
                                    showPhoneFriends(resp.getRetdata());
                                } else {
                                    Toast.makeText(GrowthSystemFriendMainActivity.this, resp.getRetmsg(), Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(GrowthSystemFriendMainActivity.this, "数据错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int retcode, String retmsg) {
                AppUtils.Trace(retmsg);
                Toast.makeText(GrowthSystemFriendMainActivity.this, retmsg, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void onError(String retmsg) {
                Toast.makeText(GrowthSystemFriendMainActivity.this, retmsg, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });
    }

    // 显示通讯录状态
    private void showPhoneFriends(List<InviteState> inviteNos) {
        // For each returned state, the first contact whose normalized number is identical supplies
        // the name and its pinyin. States with no matching contact are still added, without a
        // name. The nested loop costs states times contacts comparisons.
        for (InviteState state : inviteNos) {
            for (PhoneFriendInfo phoneFriendInfo : phoneFriends) {
                if (state.getInvateNo().equals(phoneFriendInfo.getPhoneNumber())) {
                    state.setInvateName(phoneFriendInfo.getFriendName());
                    String pinyin = PinyinUtils.toPinyin(phoneFriendInfo.getFriendName());
                    state.setNamePinYin(pinyin);
                    break;
                }
            }
            // Appends to inviteStates, the full list that the search later filters and restores.
            inviteStates.add(state);
        }
        if (inviteStates != null && inviteStates.size() > 0) {
            // The adapter takes the current canInvite value. The decoration and index bar get the
            // same list so their positions line up with the adapter's. They sit inside the try so
            // a failure there still leaves the adapter in place.
            phoneFriendAdapter = new InviteFriendsAdapter(GrowthSystemFriendMainActivity.this, inviteStates, canInvite);
            phoneRecycler.setAdapter(phoneFriendAdapter);
            try {
                sectionDecoration = new SectionDecoration(GrowthSystemFriendMainActivity.this, inviteStates);
                phoneRecycler.addItemDecoration(sectionDecoration);
                indexBar.setHintTextView(sideBarHint)
                        .setNeedRealIndex(false)
                        .setLayoutManager(phoneLayoutManager)
                        .setSourceData(inviteStates);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            phoneListEmptyLayout.setVisibility(View.VISIBLE);
        }
    }

    //加载新朋友
    public void loadNewFriends(int page, boolean showLoading) {
        // A new dialog is made for each call but shown only when showLoading is true; load-more
        // calls pass false.
        final Dialog dialog = DialogUtils.creatRequestDialog(GrowthSystemFriendMainActivity.this, "正在加载...");
        // 正在加载
        if (showLoading && !isFinishing()) {
            dialog.show();
        }
        // Offset is newFriendPageSize * page, so page 1 sends "10" and "10".
        GrowUpService.getInstance(this).newFriendList((newFriendPageSize * page) + "", newFriendPageSize + "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    AppUtils.Trace("新好友" + response.toString());
                    if (response.optInt("retcode") != 0) {
                        AppUtils.Trace("新好友获取失败");
                        // A server error ends the footer's loading state and turns off both manual
                        // and automatic load-more.
                        newFriendRefresh.stopLoadMore();
                        newFriendRefresh.setPullLoadEnable(false);
                        newFriendRefresh.setAutoLoadMore(false);
                        Toast.makeText(GrowthSystemFriendMainActivity.this, response.optString("retmsg"), Toast.LENGTH_SHORT).show();
                    } else {//访问成功
                        JSONArray data = response.optJSONArray("retdata");
                        if (data != null && data.length() > 0) {
                            newFriendEmptyLayout.setVisibility(View.GONE);
                            // 10 equals newFriendPageSize; a shorter page turns off load-more
                            // because no further rows are expected.
                            if (data.length() < 10) {//判断是否还需要加载
                                newFriendRefresh.setPullLoadEnable(false);
                                newFriendRefresh.setAutoLoadMore(false);
                            }
                            Gson gson = new Gson();
                            for (int i = 0; i < data.length(); i++) {
                                NewFriendListInfo info = gson.fromJson(data.get(i).toString(), NewFriendListInfo.class);
                                newFriends.add(info);
                            }
                            // Ends the footer's loading state after the rows are appended, then
                            // refreshes the adapter.
                            newFriendRefresh.stopLoadMore();
                            newFriendAdapter.notifyDataSetChanged();
                        } else {
                            newFriendRefresh.stopLoadMore();
                            newFriendRefresh.setPullLoadEnable(false);
                            newFriendRefresh.setAutoLoadMore(false);
                            // The empty layout appears only when the first page itself is empty.
                            if (newFriendPage == 0) {
                                newFriendEmptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A parse failure keeps the rows already appended and turns off load-more.
                    newFriendRefresh.stopLoadMore();
                    newFriendRefresh.setPullLoadEnable(false);
                    newFriendRefresh.setAutoLoadMore(false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int retcode, String retmsg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Failures and errors turn off load-more for the rest of the session.
                newFriendRefresh.stopLoadMore();
                newFriendRefresh.setPullLoadEnable(false);
                newFriendRefresh.setAutoLoadMore(false);
            }

            @Override
            public void onError(String retmsg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                newFriendRefresh.stopLoadMore();
                newFriendRefresh.setPullLoadEnable(false);
                newFriendRefresh.setAutoLoadMore(false);
            }
        });

    }

    //处理新好友请求(2-接受   3-拒绝)
    public void handleNewFriend(final String type, String name, final int position) {
        // type is "2" to accept or "3" to refuse; name is the requester's user name from the
        // tapped row.
        final Dialog dialog = DialogUtils.creatRequestDialog(GrowthSystemFriendMainActivity.this, "正在加载...");
        // 正在加载
        if (!isFinishing()) {
            dialog.show();
        }
        GrowUpService.getInstance(this).answer(type, name, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    AppUtils.Trace("新朋友接受/拒绝" + response.toString());
                    if (response.optInt("retcode") != 0) {
                        AppUtils.Trace("新朋友接受/拒绝接口失败");
                        // Both failure and success show the server's retmsg in a tip dialog; only
                        // success changes the list.
                        showTip(response.optString("retmsg"));
                    } else {
                        showTip(response.optString("retmsg"));
                        // Removes the handled request by the position captured at tap time; when
                        // none remain, the empty layout is shown.
                        newFriends.remove(position);
                        newFriendAdapter.notifyDataSetChanged();
                        if (newFriends.size() == 0) {
                            newFriendEmptyLayout.setVisibility(View.VISIBLE);
                        }
                        // Accepting changes the friend count, so canInvite is refreshed.
                        if (type.equals("2")) {//接受的情况下，刷新好友上限和我的好友列表
                            loadFriendCount();
                            // The friend list reloads only if it was loaded before; otherwise its
                            // first tab visit loads fresh data anyway. Page 0 and clear come first
                            // because loadMyFriends appends.
                            if (!myFriendNotLoaded) {//我的好友已加载过的情况下才刷新
                                myFriendPage = 0;
                                myFriends.clear();
                                loadMyFriends(myFriendPage, false);
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int retcode, String retmsg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String retmsg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    //提示弹窗
    private void showTip(String retmsg) {
        // An empty message shows nothing. The dialog is built on the inherited context field.
        if (!TextUtils.isEmpty(retmsg)) {
            Dialog dialog = DialogUtils.createGrowthTipDialog(context, retmsg, "我知道啦");
            dialog.show();
        }
    }

    //创建侧滑开始
    @SuppressWarnings("PointlessBooleanExpression")
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {

        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {

            // Both buttons share this 65 dp width, a 45 dp content height and a 22 dp left margin.
            int width = dpToPx(65);
            SwipeMenuItem addRemark = new SwipeMenuItem(GrowthSystemFriendMainActivity.this)
                    .setBackground(R.drawable.myfriend_beizhu_green_bg) // 按钮的背景图片。
                    .setText("备注") // 标题。
                    .setTextSize(12) // 标题字体大小。
                    .setTextColor(Color.WHITE) // 设置标题字体颜色。
                    .setWidth(width) // 宽度。
                    .setHeight(LinearLayout.LayoutParams.MATCH_PARENT) // 高度。
                    .setContentHeight(dpToPx(45)).setLeftMargin(dpToPx(22));//设置内容高度,左边距

            // The order of addMenuItem sets menuPosition in swipeMenuItemListener: remark is 0 and
            // delete is 1.
            rightMenu.addMenuItem(addRemark);// 添加一个按钮到右侧。

            SwipeMenuItem deleteItem = new SwipeMenuItem(GrowthSystemFriendMainActivity.this).setBackground(R.drawable.myfriend_delete_red_bg) // 按钮的背景图片。
                    .setText("删除") // 标题。
                    .setTextSize(12) // 标题字体大小。
                    .setTextColor(Color.WHITE) // 设置标题字体颜色。
                    .setWidth(width) // 宽度。
                    .setHeight(LinearLayout.LayoutParams.MATCH_PARENT) // 高度。
                    .setContentHeight(dpToPx(45)).setLeftMargin(dpToPx(22));//设置内容高度,左边距

            rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧。
        }
    };
    //创建侧滑结束

    //监听点击事件
    private OnCountListener myFriendItemListener = new OnCountListener() {
        @Override
        public void onChanged(int position) {
            // Opens the friend's profile, passing the friend's phone number as "otherUserName".
            Intent intent = new Intent(GrowthSystemFriendMainActivity.this, GrowthSystemOthersActivity.class);
            intent.putExtra("otherUserName", myFriends.get(position).getFriendPhone());
            startActivity(intent);
        }
    };
    //监听加载更多
    private RecyclerView.OnScrollListener myFriendScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // canScrollVertically(1) is false once the list cannot scroll further down. Because
            // this runs on every scroll callback at the bottom, hasMoreMyFriends and
            // myFriendLoading keep it to one request per page. The page is advanced before the
            // request is made.
            if (!recyclerView.canScrollVertically(1)) {// 手指不能向上滑动了
                if (hasMoreMyFriends && !myFriendLoading) {
                    myFriendPage++;
                    if (myFriendPage == 0) {
                        myFriends.clear();
                    }
                    loadMyFriends(myFriendPage, false);
                }
            }
        }

    };
    //item 的监听事件
    private SwipeMenuItemClickListener swipeMenuItemListener = new SwipeMenuItemClickListener() {
        /**
         * Item的Menu点击。
         *
         * @param menuBridge 菜单条目的控制桥。
         * @param position   菜单所在RecyclerView中的position。
         * @param menuPosition    菜单上Menu的index。
         * @param direction   菜单方向。
         */
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int position, int menuPosition, int direction) {
            // 先关闭菜单
            menuBridge.closeMenu();
            // The menu closes before acting. position is the row whose menu was tapped, and it is
            // used to read that friend's phone.
            if (menuPosition == 0) {//备注
                showRemarkDialog(context, myFriends.get(position).getFriendPhone(), position);
            } else if (menuPosition == 1) {//删除
                // Deletion waits for confirmation; the confirm listener dismisses deleteDialog and
                // then deletes the friend at the same position.
                deleteDialog = DialogUtils.createGrowthFriendDeleteDialog(context, "确定删除该好友么", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                        deleteFriend(myFriends.get(position).getFriendPhone(), position);
                    }
                });
                deleteDialog.show();
            }
        }
    };

    //dp转px
    private int dpToPx(int dp) {
        // Converts using the screen density, and the cast drops any fraction: at density 3.0, 65
        // dp gives 195 px; at 2.625 it gives 170.625, stored as 170.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN checks focus. If the inherited isTouchOutsideEditText returns true for
        // the focused view, the keyboard is hidden, and then the event is dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                // 收起键盘
                InputMethodManager keyBoardManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != keyBoardManager) {
                    keyBoardManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window first and fall back to onTouchEvent when the window does
        // not consume them, the same as the platform's default for non-down events.
        return getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
    }

    //信息筛选
    public void filterFriends(String keyword) {
        // Nothing can be filtered until the contacts have been loaded and matched.
        if (inviteStates == null || inviteStates.size() == 0) {
            return;
        }
        if (keyword == null || keyword.equals("")) {//如果搜索框为空，则显示全部联系人
            // An empty keyword rebuilds the adapter, decoration and index bar from the full
            // inviteStates list.
            phoneFriendAdapter = new InviteFriendsAdapter(GrowthSystemFriendMainActivity.this, inviteStates, canInvite);
            phoneRecycler.setAdapter(phoneFriendAdapter);
            try {
                if (sectionDecoration != null) {
                    // The old decoration is removed first; otherwise headers from both decorations
                    // would be drawn over the rows.
                    phoneRecycler.removeItemDecoration(sectionDecoration);
                }
                sectionDecoration = new SectionDecoration(GrowthSystemFriendMainActivity.this, inviteStates);
                phoneRecycler.addItemDecoration(sectionDecoration);
                indexBar.setHintTextView(sideBarHint)
                        .setNeedRealIndex(false)
                        .setLayoutManager(phoneLayoutManager)
                        .setSourceData(inviteStates);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        //判断是否全为字母
        if (isLetters(keyword)) {//全为字母
            searchByPinyin(keyword, inviteStates);
        } else {
            searchByName(keyword, inviteStates);
        }

    }

    //以字母搜索汉字
    public void searchByPinyin(String pinyin, List<InviteState> list) {
        // Matches go into a new list, so inviteStates stays complete for the next search.
        List<InviteState> filterDateList = new ArrayList<InviteState>();
        for (InviteState contact : list) {
            if (matchFriend(contact, pinyin)) {//把该联系人添加进返回的数组
                filterDateList.add(contact);
            }
        }
        if (filterDateList != null && filterDateList.size() != 0) {
            phoneFriendAdapter = new InviteFriendsAdapter(GrowthSystemFriendMainActivity.this, filterDateList, canInvite);
            phoneRecycler.setAdapter(phoneFriendAdapter);
            try {
                if (sectionDecoration != null) {
                    phoneRecycler.removeItemDecoration(sectionDecoration);
                }
                sectionDecoration = new SectionDecoration(GrowthSystemFriendMainActivity.this, filterDateList);
                phoneRecycler.addItemDecoration(sectionDecoration);
                indexBar.setHintTextView(sideBarHint)
                        .setNeedRealIndex(false)
                        .setLayoutManager(phoneLayoutManager)
                        .setSourceData(filterDateList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No matches: a toast is shown and an empty adapter replaces the list.
            Toast.makeText(GrowthSystemFriendMainActivity.this, "搜索内容为空！", Toast.LENGTH_SHORT).show();
            phoneFriendAdapter = new InviteFriendsAdapter(GrowthSystemFriendMainActivity.this, filterDateList, canInvite);
            phoneRecycler.setAdapter(phoneFriendAdapter);
        }
    }

    //以中文搜索，并且判断手机
    public void searchByName(String name, List<InviteState> list) {
        List<InviteState> filterDateList = new ArrayList<InviteState>();
        for (InviteState contact : list) {
            // Case-sensitive substring test on the name or the number: "0000" matches every number
            // containing it, and "张" matches every name containing it.
            if (contact.getInvateName().contains(name) || contact.getInvateNo().contains(name)) {//把该联系人添加进返回的数组
                filterDateList.add(contact);
            }
        }
        if (filterDateList != null && filterDateList.size() != 0) {
            phoneFriendAdapter = new InviteFriendsAdapter(GrowthSystemFriendMainActivity.this, filterDateList, canInvite);
            phoneRecycler.setAdapter(phoneFriendAdapter);
            try {
                if (sectionDecoration != null) {
                    phoneRecycler.removeItemDecoration(sectionDecoration);
                }
                sectionDecoration = new SectionDecoration(GrowthSystemFriendMainActivity.this, filterDateList);
                phoneRecycler.addItemDecoration(sectionDecoration);
                indexBar.setHintTextView(sideBarHint)
                        .setNeedRealIndex(false)
                        .setLayoutManager(phoneLayoutManager)
                        .setSourceData(filterDateList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(GrowthSystemFriendMainActivity.this, "搜索内容为空！", Toast.LENGTH_SHORT).show();
            phoneFriendAdapter = new InviteFriendsAdapter(GrowthSystemFriendMainActivity.this, filterDateList, canInvite);
            phoneRecycler.setAdapter(phoneFriendAdapter);
        }
    }

    //判断联系人是否与拼音匹配
    public boolean matchFriend(InviteState contact, String filterStr) {
        boolean flag = false;
        // An empty name or filter never matches.
        if (TextUtils.isEmpty(contact.getInvateName()) || TextUtils.isEmpty(filterStr)) {
            return flag;
        }
        int filterlen = filterStr.length();
        // Filters of 2 to 5 characters are matched case-insensitively against the start of pinyin
        // freshly computed from the name. filterStr holds only letters and spaces here, so none of
        // its characters has a special regex meaning.
        if (filterlen > 1 && filterlen < 6) {
            String pinyin = PinyinUtils.toPinyin(contact.getInvateName());
            Pattern p = Pattern.compile(
                    "^" + filterStr, Pattern.CASE_INSENSITIVE);
            Matcher m = p.matcher(pinyin);
            flag = m.find();
        }
        // Fallback and only path for 1-letter or 6+-letter filters: a case-sensitive prefix test
        // against the pinyin stored by showPhoneFriends.
        if (!flag) {
            //判断拼音是否以输入内容开头
            String str = contact.getNamePinYin();
            flag = str.startsWith(filterStr);
        }
        return flag;
    }

    //判断是否只含字母和空格
    public boolean isLetters(String str) {
        // The * lets the empty string match too, and matches() requires the whole string to
        // consist of these characters.
        String regex = "[ a-zA-Z]*";
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        return m.matches();
    }

    private boolean hideKeyboard(EditText edit) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean flag = false;
        // isActive is true when edit is the keyboard's current target. Focus moves to
        // phoneRecycler before hiding, and the return value reports whether a hide was requested.
        if (imm.isActive(edit)) {
            if (phoneRecycler != null) {
                phoneRecycler.requestFocus();
            }
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            flag = true;
        }
        return flag;
    }

    //好友备注
    public void showRemarkDialog(final Context context, final String phone, final int position) {
        final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_growth_friend_remark);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值
        // The dialog is 65% of the screen width and centered; on a 1080 px screen, 1080 * 0.65 =
        // 702 px.
        lp.width = (int) (AppUtils.getScreenWidth(context) * 0.65); // 宽度
        lp.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(true);
        final EditText remarkEdit = (EditText) dialog.findViewById(R.id.edit_friedn_remark);
        Button confirm_button = (Button) dialog.findViewById(R.id.confirm_button);
        confirm_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String remark = remarkEdit.getText().toString().trim();
                AppUtils.Trace("beizhu==" + remark);
                // A blank remark, after trimming, is rejected with a toast and nothing is sent.
                if (TextUtils.isEmpty(remark)) {
                    Toast.makeText(GrowthSystemFriendMainActivity.this, "备注名不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The local nickname changes at once, without waiting for the server, and
                    // setRemark ignores every outcome, so the list shows the new remark even if
                    // the server rejects it.
                    setRemark(phone, remark);
                    myFriends.get(position).setNickName(remark);
                    myFriendAdapter.notifyDataSetChanged();
                }
            }
        });
        Button cancel_button = (Button) dialog.findViewById(R.id.cancel_button);
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    // 修改备注
    public void setRemark(String phone, String remark) {
        // Sends the remark for this phone number; all three callbacks are empty.
        GrowUpService.getInstance(this).remarkFriend(phone, remark, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onFail(int retcode, String retmsg) {
            }

            @Override
            public void onError(String retmsg) {
            }
        });
    }
}
