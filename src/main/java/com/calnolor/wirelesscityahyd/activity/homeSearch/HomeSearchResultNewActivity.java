/*
 * Shows search results for a keyword. The keyword comes from the launching intent. The server
 * response is grouped into sections, and each section is drawn as a header plus a list that
 * reveals five more rows per tap on its more button. searchRemote fills groups, and
 * buildResultViews inflates one section per group. It records each section's item list and adapter
 * in parallel lists, indexed by the more button's view id. Row taps go through handleItemClick,
 * which routes by dataObjectType and linkMode. Enter reruns the search, while emptying the field
 * hands its text back with result code 99.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;
import com.calnolor.wirelesscityahyd.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the result screen. The adapters, holder and group types are inner classes so they
 * can read and write this activity's shared fields, such as currentItem, lastClickTime and the
 * click-routing methods.
 */
public class HomeSearchResultNewActivity extends BaseActivity {

    private LinearLayout contentLayout;
    /**
     * Shown when a search yields no usable group or the request fails. It is hidden again only
     * when a later search produces at least one group.
     */
    private LinearLayout noDataLayout;
    private LinearLayout peopleHelpLayout;
    private LinearLayout kefuLayout;
    /**
     * Search field. Its text, its hint and its key events start new searches, and emptying it
     * closes this screen.
     */
    private AutoCompleteTextView editSearch;
    private ImageView deleteWords;
    private TextView searchView;
    /**
     * Reused by openUrlInBrowser and openBannerDetail to hold the intent each of them starts.
     */
    private Intent intent;
    private Context context;
    /**
     * qaUrl and qaTitle are filled by loadQaEntry from the first entry of its response. Both stay
     * null until that request succeeds.
     */
    private String qaUrl;
    private String qaTitle;

    /**
     * Scratch fields written for each group and each value entry while searchRemote parses a
     * response. After parsing they hold the last entry's values, and each SearchItem receives
     * copies of them through its constructor.
     */
    private String groupKey, typeName, contentName, dataType, contentId, dataObjectType, imgUrl, links, webTitle,
            SSOLoginUrl, isSSOLogin, isNeedLogin, bannerUrl, elecCouponId,
            linkApp, isShare, ssoId, clientType;
    /**
     * Numeric counterparts of the parse scratch fields above. optInt yields 0 for any absent key,
     * so a missing mode or linkMode reads as 0.
     */
    private int typeCode, imgWidth, imgHeight, mode, linkMode;

    /**
     * Shows a short toast for messages whose what is 1. The text is taken from the message bundle
     * under the key msg, and every other what value is ignored.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    String text = msg.getData().getString("msg");
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * In-memory copy of the stored keywords, loaded in readSearchIntent. The enter handler keeps
     * it most recent first and without repeats, mirroring each change to historyStore.
     */
    private List<String> historyKeywords = new ArrayList<>();
    private SearchHistoryStore historyStore;
    /**
     * Shared debounce timestamp. It is written by the key listener and by row taps, and read by
     * the more buttons, so these gates interact with each other.
     */
    private long lastClickTime;
    /**
     * Current search text. It is overwritten by the intent extra, by enter handling and by
     * returnToSearch.
     */
    private String searchContent;
    private String hint;

    /**
     * Order matters here. The lists must exist before a search callback fills them, and
     * historyStore must be set before readSearchIntent reads keywords. Views must be bound before
     * readSearchIntent touches editSearch. Listeners are attached after the field is prefilled, so
     * the intent's text never reaches the text watcher.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_search_result_new);
        groups = new ArrayList<>();
        pendingGroups = new ArrayList<>();
        itemLists = new ArrayList<>();
        adapters = new ArrayList<>();
        context = HomeSearchResultNewActivity.this;
        historyStore = SearchHistoryStore.getInstance(this);
        bindViews();
        readSearchIntent();
        bindListeners();
        loadQaEntry();
    }

    /**
     * Restores the keyword passed under searchContent and runs the first search with it. The
     * search is sent even when the extra is empty or absent. The field and delete icon are only
     * updated for non-empty text.
     */
    private void readSearchIntent() {
        Intent intent = getIntent();
        searchContent = intent.getStringExtra("searchContent");
        if (!TextUtils.isEmpty(searchContent)) {
            deleteWords.setVisibility(View.VISIBLE);
            editSearch.setText(searchContent);
        }
        // Replaces the initially empty list with the stored keywords. This must happen before the
        // enter handler consults historyKeywords.
        historyKeywords = historyStore.getKeywords();
        searchRemote(searchContent);
    }

    /**
     * Must run before any method that reads these view fields, since each of them is null until
     * this lookup.
     */
    private void bindViews() {
        contentLayout = (LinearLayout) findViewById(R.id.ll_search_content);
        noDataLayout = (LinearLayout) findViewById(R.id.ll_search_data_none);
        kefuLayout = (LinearLayout) findViewById(R.id.ll_kefu);
        editSearch = (AutoCompleteTextView) findViewById(R.id.edit_search);
        searchView = (TextView) findViewById(R.id.tv_search);
        deleteWords = (ImageView) findViewById(R.id.delete_words);
        peopleHelpLayout = (LinearLayout) findViewById(R.id.tv_prople_help);
    }

    /**
     * Wires the search field and the action buttons. All of these handlers share searchContent and
     * lastClickTime with the rest of the activity.
     */
    private void bindListeners() {
        // Tapping the search label does not search again. It hands the current field text back to
        // the previous screen and closes this one.
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnToSearch();
            }
        });

        // Setting empty text also fires the text watcher, which calls returnToSearch itself. On
        // this path both calls return the same empty text with code 99.
        deleteWords.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editSearch.setText("");
                returnToSearch();
            }
        });

        // Runs a new search on enter and always returns false, so every key, enter included, still
        // reaches the field's default handling.
        editSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any key event within 500 ms of the last accepted one is ignored. For a quick
                // enter press this usually skips the key-up after a handled key-down. The
                // timestamp moves for every accepted key, not just enter.
                long currentTime = System.currentTimeMillis();
                if (currentTime - lastClickTime < 500) return false;
                lastClickTime = currentTime;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard();
                    editSearch.dismissDropDown();
                    // The typed text takes priority. The hint is only used when the field is
                    // empty.
                    searchContent = editSearch.getText().toString();
                    hint = editSearch.getHint().toString();

                    // Keeps history most recent first without duplicates. New text is added to the
                    // store, and a repeat is removed from the list and touched in the store.
                    // Either way it is then put at the front of the list. Example: the list is [a,
                    // b] and b is entered, so b is removed to give [a], then inserted at index 0
                    // to give [b, a].
                    if (!TextUtils.isEmpty(searchContent)) {
                        if (!historyKeywords.contains(searchContent)) {
                            historyStore.addKeyword(searchContent);
                        } else {
                            historyKeywords.remove(searchContent);
                            historyStore.touchKeyword(searchContent);
                        }
                        historyKeywords.add(0, searchContent);
                        // Old sections must be removed first, because buildResultViews only
                        // appends to contentLayout.
                        contentLayout.removeAllViews();
                        searchRemote(searchContent);
                    } else {
                        // An empty field falls back to the current hint unless the hint equals the
                        // fixed text compared here. The hint is then written into the field and
                        // treated exactly like typed text.
                        if (!TextUtils.isEmpty(hint) && !"搜索名称".equals(hint)) {
                            editSearch.setText(hint);
                            searchContent = hint;
                            if (!historyKeywords.contains(searchContent)) {
                                historyStore.addKeyword(searchContent);
                            } else {
                                historyKeywords.remove(searchContent);
                                historyStore.touchKeyword(searchContent);
                            }
                            historyKeywords.add(0, searchContent);
                            contentLayout.removeAllViews();
                            searchRemote(searchContent);
                        }
                    }
                }
                return false;
            }
        });

        // Keeps the delete icon in step with the text. Deleting the last character leaves the
        // screen immediately through returnToSearch.
        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    returnToSearch();
                    deleteWords.setVisibility(View.GONE);
                } else {
                    deleteWords.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Opens the help page only after loadQaEntry has filled both the title and the url. Until
        // then taps do nothing.
        peopleHelpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qaTitle != null && qaUrl != null) {
                    Intent webIntent = new Intent(context, WebBrowserActivity.class);
                    webIntent.putExtra("title", qaTitle);
                    webIntent.putExtra("url", qaUrl);
                    startActivity(webIntent);
                }
            }
        });

        // Opens the same page as the help entry, reading qaTitle and qaUrl at the moment of the
        // tap.
        kefuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(context, WebBrowserActivity.class);
                webIntent.putExtra("title", qaTitle);
                webIntent.putExtra("url", qaUrl);
                startActivity(webIntent);
            }
        });
    }

    /**
     * Returns the field text as result data with code 99 under the key searchContent, then
     * finishes. The component set on the intent does not affect delivery, because setResult hands
     * the intent to the activity that started this one.
     */
    private void returnToSearch() {
        searchContent = editSearch.getText().toString();
        Intent intent = new Intent(context, HomeSearchActivity.class);
        intent.putExtra("searchContent", searchContent);
        setResult(99, intent);
        finish();
    }

    /**
     * Fetches the help page's title and url in the background. The result is only stored on fields
     * that the help and service entries read at tap time.
     */
    private void loadQaEntry() {
        BusCardApi.getInstance(this).queryCommon("问题求助", "QA", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if ("0".equals(response.optString("result"))) {
                    try {
                        // Both values come from element 0 of contents. If contents is absent or
                        // empty, the JSON getters throw JSONException, which is caught, and both
                        // fields keep their previous values.
                        qaUrl = response.getJSONArray("contents").getJSONObject(0).getString("url");
                        qaTitle = response.getJSONArray("contents").getJSONObject(0).getString("title");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
            }

            @Override
            public void onError(String s) {
            }
        });
    }

    /**
     * Shows a loading dialog, requests search results for text, and on success rebuilds groups and
     * the section views. Every callback dismisses the dialog. Failures and errors only reveal the
     * no-data layout and leave the existing sections in place.
     */
    private void searchRemote(String text) {
        final Dialog dialog = DialogUtils.creatRequestDialog(HomeSearchResultNewActivity.this, "正在加载中");
        // The dialog is not shown while the activity is finishing, but it is still dismissed in
        // each callback.
        if (!HomeSearchResultNewActivity.this.isFinishing()) {
            dialog.show();
        }
        SearchApi.getInstance(HomeSearchResultNewActivity.this).getSearchTypes(text, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LogUtil.d("%s", "搜索结果成功》》" + response.toString());
                dialog.dismiss();
                // Button ids restart at 0 for each successful response. buildResultViews clears
                // itemLists and adapters, so ids again match indexes in those lists.
                moreButtonId = 0;
                try {
                    // When result is not 0, nothing else happens. The dialog is gone, but the old
                    // sections and the no-data state stay as they were.
                    if ("0".equals(response.optString("result"))) {
                        JSONArray mSearchListJson = response.optJSONArray("searchList");
                        // The previous response's groups are dropped before parsing, so groups
                        // only ever reflects the latest successful response.
                        groups.clear();
                        // If searchList or a value array is absent, optJSONArray returns null. The
                        // length call then throws, and control jumps to the catch below without
                        // building any views.
                        for (int a = 0; a < mSearchListJson.length(); a++) {
                            JSONObject json = mSearchListJson.optJSONObject(a);
                            groupKey = json.optString("key");
                            typeName = json.optString("typeName");
                            typeCode = json.optInt("object");

                            JSONArray mSearchValuesJson = json.optJSONArray("value");
                            // A fresh list per group is needed, because each SearchGroup keeps a
                            // reference to the list it is given.
                            itemList = new ArrayList<>();
                            for (int b = 0; b < mSearchValuesJson.length(); b++) {
                                JSONObject value = mSearchValuesJson.optJSONObject(b);
                                linkMode = value.optInt("linkMode");
                                links = value.optString("links");
                                isSSOLogin = value.optString("isSSOLogin");
                                isNeedLogin = value.optString("isNeedLogin");
                                SSOLoginUrl = value.optString("SSOLoginUrl");
                                ssoId = value.optString("ssoId");
                                bannerUrl = value.optString("bannerUrl");
                                webTitle = value.optString("webTitle");
                                isShare = value.optString("isShare");
                                linkApp = value.optString("linkApp");
                                contentId = value.optString("contentId");
                                contentName = value.optString("contentName");
                                dataObjectType = value.optString("dataObjectType");
                                dataType = value.optString("dataType");
                                imgUrl = value.optString("imgUrl");
                                imgWidth = value.optInt("imgWidth");
                                imgHeight = value.optInt("imgHeight");
                                mode = value.optInt("mode");
                                elecCouponId = value.optString("elecCouponID");
                                clientType = value.optString("clientType");
                                // Entries whose clientType is exactly 2 are skipped. Any other
                                // value, including an absent one read as an empty string, is kept.
                                if (!"2".equals(clientType)) {
                                    currentItem = new SearchItem(linkMode, links, isSSOLogin, isNeedLogin, SSOLoginUrl,
                                            ssoId, bannerUrl, webTitle, isShare, linkApp, contentId, contentName,
                                            dataObjectType, dataType, imgUrl, imgWidth, imgHeight, mode, elecCouponId);
                                    itemList.add(currentItem);
                                }
                            }
                            // Groups whose entries were all skipped are dropped, so a response
                            // made only of such entries ends in the no-data layout.
                            if (itemList.size() > 0) {
                                currentGroup = new SearchGroup(itemList, groupKey, typeName, typeCode);
                                groups.add(currentGroup);
                            }
                        }
                        // Zero groups shows the no-data layout. Otherwise that layout is hidden
                        // and one section per group is appended.
                        if (groups.size() == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            buildResultViews();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The no-data layout is shown even if an earlier search left sections on screen.
            @Override
            public void onFail(int code, String message) {
                LogUtil.d("%s", "搜索结果失败》》" + message.toString());
                noDataLayout.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }

            @Override
            public void onError(String s) {
                LogUtil.d("%s", "搜索结果错误》》" + s.toString());
                noDataLayout.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        });

    }

    /**
     * Appends one section per group to contentLayout. The group key picks the layout: appMapList,
     * bannerMapList, or the card layout for any other key. Each section starts with at most five
     * rows. Its list and adapter are stored at the index given to its more button as a view id.
     */
    private void buildResultViews() {
        // These parallel lists are indexed by moreButtonId. Clearing them here, together with the
        // reset in searchRemote, keeps each new button id equal to its section's index.
        itemLists.clear();
        adapters.clear();
        for (int i = 0; i < groups.size(); i++) {
            currentGroup = groups.get(i);
            // The new list is replaced at once by the group's own list. The adapter, itemLists and
            // the group therefore all share one list object.
            currentItems = new ArrayList<>();
            currentItems = currentGroup.items;
            if ("appMapList".equals(currentGroup.key)) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_home_search_new_a, null);
                final LinearLayout moreButton = (LinearLayout) linearLayout.findViewById(R.id.more_app);
                TextView toutiao = (TextView) linearLayout.findViewById(R.id.tv_type_name);
                toutiao.setText(currentGroup.typeName);
                MyRecyclerView recyclerView = (MyRecyclerView) linearLayout.findViewById(R.id.recyclerView_app);
                contentLayout.addView(linearLayout);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                // Initial visible count. With 12 items the adapter starts at 5 and the more button
                // stays. With 4 items it starts at 4 and the button is hidden.
                if (currentItems.size() > 5) {
                    appAdapter = new ChildAppAdapter(this, currentItems, 5);
                } else {
                    appAdapter = new ChildAppAdapter(this, currentItems, currentItems.size());
                    moreButton.setVisibility(View.GONE);
                }
                recyclerView.setAdapter(appAdapter);
                itemLists.add(currentItems);
                adapters.add(appAdapter);
                // the view id is the index into itemLists and adapters
                moreButton.setId(moreButtonId);
                // Each section consumes one id, so the next section of any kind gets the next
                // index.
                moreButtonId++;
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This gate reads lastClickTime but never updates it. It only blocks taps
                        // within 700 ms of a key press or row tap, not repeated more taps.
                        if (System.currentTimeMillis() - lastClickTime < 700) return;
                        // The clicked button's id selects its own section from the shared lists.
                        // Closure variables are not used, because currentItems and currentAdapter
                        // are shared fields that later sections overwrite.
                        int currentViewId = v.getId();
                        currentItems = itemLists.get(currentViewId);
                        currentAdapter = adapters.get(currentViewId);
                        LogUtil.d("%s", "我点了更多》》" + currentItems.size());
                        // Reveals up to five more rows. With 12 items: first tap, 7 remain, which
                        // is more than 5, so the count goes from 5 to 10. Second tap, 2 remain, so
                        // the count becomes 12 and the button is hidden. Exactly 5 remaining also
                        // takes the final branch.
                        if (currentAdapter.getItemCount() < currentItems.size()) {
                            int a = currentItems.size() - currentAdapter.getItemCount();
                            if (a > 5) {
                                currentAdapter.setItemCount(currentAdapter.getItemCount() + 5);
                            } else {
                                currentAdapter.setItemCount(currentItems.size());
                                moreButton.setVisibility(View.GONE);
                            }
                            currentAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                // Same structure as the app section, but with the banner layout, its own button
                // and BannerAdapter.
                if ("bannerMapList".equals(currentGroup.key)) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_home_search_new_c, null);
                    final LinearLayout moreButton = (LinearLayout) linearLayout.findViewById(R.id.more_banner);
                    TextView toutiao = (TextView) linearLayout.findViewById(R.id.tv_type_name);
                    toutiao.setText(currentGroup.typeName);
                    MyRecyclerView recyclerView = (MyRecyclerView) linearLayout.findViewById(R.id.recyclerView_banner);
                    contentLayout.addView(linearLayout);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    if (currentItems.size() > 5) {
                        bannerAdapter = new BannerAdapter(this, currentItems, 5);
                    } else {
                        bannerAdapter = new BannerAdapter(this, currentItems, currentItems.size());
                        moreButton.setVisibility(View.GONE);
                    }
                    recyclerView.setAdapter(bannerAdapter);
                    itemLists.add(currentItems);
                    adapters.add(bannerAdapter);
                    moreButton.setId(moreButtonId);
                    moreButtonId++;
                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (System.currentTimeMillis() - lastClickTime < 700) return;
                            int currentViewId = v.getId();
                            currentItems = itemLists.get(currentViewId);
                            currentAdapter = adapters.get(currentViewId);
                            LogUtil.d("%s", "我点了更多》》" + currentItems.size());
                            if (currentAdapter.getItemCount() < currentItems.size()) {
                                int a = currentItems.size() - currentAdapter.getItemCount();
                                if (a > 5) {
                                    currentAdapter.setItemCount(currentAdapter.getItemCount() + 5);
                                } else {
                                    currentAdapter.setItemCount(currentItems.size());
                                    moreButton.setVisibility(View.GONE);
                                }
                                currentAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                } else {
                    // Every key other than appMapList and bannerMapList uses the card layout and
                    // CardAdapter.
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.item_home_search_new_b, null);
                    final LinearLayout moreButton = (LinearLayout) linearLayout.findViewById(R.id.more_commodity);
                    TextView toutiao = (TextView) linearLayout.findViewById(R.id.tv_type_name);
                    toutiao.setText(currentGroup.typeName);
                    MyRecyclerView recyclerView = (MyRecyclerView) linearLayout.findViewById(R.id.recyclerView_commodity);
                    contentLayout.addView(linearLayout);
                    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
                    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                    recyclerView.setLayoutManager(linearLayoutManager);
                    if (currentItems.size() > 5) {
                        commodityAdapter = new CardAdapter(this, currentItems, 5);
                    } else {
                        moreButton.setVisibility(View.GONE);
                        commodityAdapter = new CardAdapter(this, currentItems, currentItems.size());
                    }
                    recyclerView.setAdapter(commodityAdapter);
                    itemLists.add(currentItems);
                    adapters.add(commodityAdapter);
                    moreButton.setId(moreButtonId);
                    moreButtonId++;
                    moreButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (System.currentTimeMillis() - lastClickTime < 700) return;
                            int currentViewId = v.getId();
                            currentItems = itemLists.get(currentViewId);
                            currentAdapter = adapters.get(currentViewId);
                            if (currentAdapter.getItemCount() < currentItems.size()) {
                                int a = currentItems.size() - currentAdapter.getItemCount();
                                if (a > 5) {
                                    currentAdapter.setItemCount(currentAdapter.getItemCount() + 5);
                                } else {
                                    currentAdapter.setItemCount(currentItems.size());
                                    moreButton.setVisibility(View.GONE);
                                }
                                currentAdapter.notifyDataSetChanged();
                            }

                        }
                    });
                }
            }
        }
    }

    /**
     * Each field holds only the most recently created adapter of its kind, because every section
     * overwrites it. The more buttons use adapters instead.
     */
    private ChildAppAdapter appAdapter;
    private BannerAdapter bannerAdapter;
    private CardAdapter commodityAdapter;
    /**
     * Scratch reference set by a more-button tap from adapters, at the tapped button's id.
     */
    private BaseSearchAdapter currentAdapter;
    private List<SearchGroup> groups;
    /**
     * Allocated in onCreate. It is not otherwise read or written by the code here.
     */
    private List<SearchGroup> pendingGroups;
    private SearchGroup currentGroup;
    private List<SearchItem> currentItems;
    private List<SearchItem> itemList;
    /**
     * Item lists in section order, parallel to adapters. Index i is the section whose more button
     * has id i.
     */
    private List<List<SearchItem>> itemLists;
    /**
     * Shared scratch item. Adapter binding and row taps both overwrite it, so its value is only
     * meaningful right after the write.
     */
    private SearchItem currentItem;
    private List<BaseSearchAdapter> adapters;

    /**
     * Next id to give a more button. It is reset to 0 by each successful search response.
     */
    private int moreButtonId = 0;

    /**
     * Acts on a tapped row. If login is required and the user is not logged in, it only shows a
     * login prompt. Otherwise it dispatches on dataObjectType and then on linkMode to one of the
     * open methods. Any exception thrown while routing or opening is caught and printed at the
     * end.
     */
    private void handleItemClick(SearchItem currentItem) {
        try {
            String linkApp = currentItem.linkApp;
            String link1 = currentItem.links;
            String link2 = currentItem.bannerUrl;
            String isShare = currentItem.isShare;
            String webTitle = currentItem.webTitle;
            int mode = currentItem.mode;
            int berryenLink = currentItem.linkMode;
            String ssoLogin = currentItem.isSSOLogin;
            String ssoLoginUrl = currentItem.ssoLoginUrl;
            String ssoId = currentItem.ssoId;
            String needLogin = currentItem.isNeedLogin;
            String elecCouponId = currentItem.elecCouponId;
            String dataObjectType = currentItem.dataObjectType;

            // Login is required only when isNeedLogin is exactly 1. The login state comes from the
            // static MainActivity.instance.
            if ("1".equals(needLogin) && !MainActivity.instance.isLoggedIn()) {
                final Dialog dialog = new Dialog(context, R.style.DialogConfrim);
                dialog.setContentView(R.layout.dialog_yesno);
                // The dialog is sized to 82 percent of the screen width and centered.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.width = (int) (AppUtils.getScreenWidth(context) * 0.82);
                params.gravity = Gravity.CENTER;
                dialog.setCanceledOnTouchOutside(false);
                // Swallows the back key, and outside touches are disabled above. The prompt can
                // therefore only be closed with its two buttons.
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        }
                        return false;
                    }
                });
                TextView message = (TextView) dialog.findViewById(R.id.dialog_message_label);
                message.setText("您还未登录，确定登录吗？");
                Button confirm = (Button) dialog.findViewById(R.id.confirm_button);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent loginIntent = new Intent(context, LoginActivity.class);
                        startActivity(loginIntent);
                        dialog.dismiss();
                    }
                });
                Button cancel = (Button) dialog.findViewById(R.id.cancel_button);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Visibility depends on MainActivity.instance not finishing, not on this
                // activity's own state.
                if (!MainActivity.instance.isFinishing()) {
                    dialog.show();
                }
                // Nothing is opened after the prompt. The user must log in and tap the row again.
                return;
            }

            // App items map linkMode 1 to a linked app, 2 to banner detail, 3 to the in-app web
            // view and 4 to the external browser. Any other value does nothing.
            if ("app".equals(dataObjectType)) {
                switch (berryenLink) {
                    case 1:
                        openLinkApp(linkApp);
                        break;
                    case 2:
                        openBannerDetail(link2);
                        break;
                    case 3:
                        openWebViewApp(needLogin, link1, isShare, webTitle, mode, ssoLogin, ssoLoginUrl, ssoId, elecCouponId);
                        break;
                    case 4:
                        openUrlInBrowser(link1);
                        break;
                }
                return;
            }

            // Banner items use their own numbering: 5 opens a linked app, 6 the web view, 7 the
            // browser, and 1 through 4 all open banner detail.
            if ("banner".equals(dataObjectType)) {
                switch (berryenLink) {
                    case 5:
                        openLinkApp(linkApp);
                        break;
                    case 6:
                        openWebViewApp(needLogin, link1, isShare, webTitle, mode, ssoLogin, ssoLoginUrl, ssoId, elecCouponId);
                        break;
                    case 7:
                        openUrlInBrowser(link1);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                        openBannerDetail(link2);
                        break;
                }
                return;
            }

            // Trading area items ignore linkMode entirely. openTradingArea chooses the target from
            // mode instead.
            if ("tradingArea".equals(dataObjectType)) {
                openTradingArea(needLogin, link1, isShare, webTitle, mode, ssoLogin, ssoLoginUrl, ssoId, elecCouponId);
                return;
            }

            // Favourite items use the same linkMode mapping as app items. Any other dataObjectType
            // is ignored.
            if ("favourite".equals(dataObjectType)) {
                switch (berryenLink) {
                    case 1:
                        openLinkApp(linkApp);
                        break;
                    case 2:
                        openBannerDetail(link2);
                        break;
                    case 3:
                        openWebViewApp(needLogin, link1, isShare, webTitle, mode, ssoLogin, ssoLoginUrl, ssoId, elecCouponId);
                        break;
                    case 4:
                        openUrlInBrowser(link1);
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens link1 in whichever app handles the URI. If none does, startActivity throws
     * ActivityNotFoundException, which handleItemClick catches.
     */
    private void openUrlInBrowser(String link1) {
        intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(link1);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Forwards to the shared web view launcher. mode and elecCouponId are accepted but not passed
     * on.
     */
    private void openWebViewApp(String needLogin, String link1, String isShare, String webTitle, int mode, String ssoLogin, String ssoLoginUrl, String ssoId, String elecCouponId) {
        AppUtils.getInstance().gotoWebViewApp(this, needLogin, ssoLogin, ssoLoginUrl, ssoId, isShare, webTitle, link1);
    }

    /**
     * Mode 2 opens link1 in the web view. Any other mode, including 0 from a missing key, goes
     * through the trading area SSO call, with the mode passed as its decimal string.
     */
    private void openTradingArea(String needLogin, String link1, String isShare, String webTitle, int mode, String ssoLogin, String ssoLoginUrl, String ssoId, String elecCouponId) {
        if (mode == 2) {
            AppUtils.getInstance().gotoWebViewApp(this, needLogin, ssoLogin, ssoLoginUrl, ssoId, isShare, webTitle, link1);
        } else {
            AppUtils.getInstance().tradingAreaSSO(this, ssoId, String.valueOf(mode), elecCouponId, webTitle, isShare);
        }
    }

    /**
     * Expects url to contain the literal text ?c=, with the question mark escaped because split
     * takes a regex. For a url of the form A?c=B, A is passed as url and B as c. Without the
     * separator, strings[1] throws, and the caller's catch handles it.
     */
    private void openBannerDetail(String url) {
        String[] strings = url.split("\\?c=");
        String link = strings[0];
        String keyc = strings[1];
        intent = new Intent(context, BannerDetailActivity.class);
        intent.putExtra("c", keyc);
        intent.putExtra("url", link);
        startActivity(intent);
    }

    /**
     * Delegates to AppUtils with this activity's context.
     */
    private void openLinkApp(String linkApp) {
        AppUtils.getInstance().gotoLinkApp(context, linkApp);
    }

    /**
     * Hides the soft keyboard only when some view has focus, because the window token is taken
     * from that view.
     */
    public void hideKeyboard() {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Common base for the three section adapters. It lets the more buttons and the adapters list
     * treat them alike. Its own methods create nothing, show zero rows and ignore setItemCount, so
     * only subclasses are ever attached to a list.
     */
    public class BaseSearchAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Delegates so subclasses can return the concrete ItemHolder type. The base version
            // returns null.
            return createItemHolder(parent, viewType);
        }

        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            return null;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast is valid because every subclass creates ItemHolder instances.
            bindItemHolder((ItemHolder) holder, position);
        }

        public void bindItemHolder(ItemHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            return 0;
        }

        /**
         * Lets a more button change how many rows are shown without touching the item list.
         * Callers must follow it with notifyDataSetChanged.
         */
        public void setItemCount(int itemCount) {

        }
    }

    /**
     * Banner section adapter. It shows the first itemCount entries of a shared list using the
     * item_home_search_b row layout.
     */
    public class BannerAdapter extends BaseSearchAdapter {

        /**
         * itemCount is the visible row count and can be smaller than items.size(). It must never
         * exceed items.size(), or binding would read past the list.
         */
        public BannerAdapter(Context context, List<SearchItem> items, int itemCount) {
            inflater = LayoutInflater.from(context);
            this.items = items;
            this.itemCount = itemCount;
        }

        private LayoutInflater inflater;
        private List<SearchItem> items;
        private int itemCount;

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        @Override
        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_home_search_b, parent, false);
            ItemHolder holder = new ItemHolder(view);
            holder.image = (ImageView) view.findViewById(R.id.search_image);
            holder.description = (TextView) view.findViewById(R.id.search_description);
            holder.type = (TextView) view.findViewById(R.id.search_type);
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_content_all);
            return holder;
        }

        /**
         * Fills one row from items at position and writes it into the activity's shared
         * currentItem. The image falls back to the default news icon if loading fails.
         */
        @Override
        public void bindItemHolder(ItemHolder holder, int position) {
            currentItem = items.get(position);
            Glide.with(context)
                    .load(currentItem.imgUrl)
                    .dontAnimate().error(R.drawable.icon_news_default)
                    .into(holder.image);
            holder.description.setText(currentItem.contentName);
            holder.type.setText(currentItem.dataType);

            // The listener is reattached on every bind, so a recycled row always points at its
            // current position.
            bindClickListener(holder.contentLayout, items, position);
        }

        /**
         * Accepts a tap only after more than 500 ms since the last accepted tap or key. It then
         * updates the shared timestamp and opens the item at the position captured at bind time.
         */
        private void bindClickListener(View itemView, final List<SearchItem> items, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime > 500) {
                        lastClickTime = currentTime;
                        currentItem = items.get(position);
                        handleItemClick(currentItem);
                    }
                }
            });
        }
    }

    /**
     * App section adapter. It is identical to BannerAdapter except for the
     * item_home_search_child_a row layout.
     */
    public class ChildAppAdapter extends BaseSearchAdapter {

        /**
         * itemCount is the initial visible row count, at most five, and is later raised by the
         * section's more button.
         */
        public ChildAppAdapter(Context context, List<SearchItem> items, int itemCount) {
            inflater = LayoutInflater.from(context);
            this.items = items;
            this.itemCount = itemCount;
        }

        private LayoutInflater inflater;
        private List<SearchItem> items;
        private int itemCount;

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        @Override
        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_home_search_child_a, parent, false);
            ItemHolder holder = new ItemHolder(view);
            holder.image = (ImageView) view.findViewById(R.id.search_image);
            holder.description = (TextView) view.findViewById(R.id.search_description);
            holder.type = (TextView) view.findViewById(R.id.search_type);
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_content_all);
            return holder;
        }

        /**
         * Binds one row like BannerAdapter does, overwriting the shared currentItem as it goes.
         */
        @Override
        public void bindItemHolder(ItemHolder holder, int position) {
            currentItem = items.get(position);
            Glide.with(context)
                    .load(currentItem.imgUrl)
                    .dontAnimate().error(R.drawable.icon_news_default)
                    .into(holder.image);
            holder.description.setText(currentItem.contentName);
            holder.type.setText(currentItem.dataType);

            bindClickListener(holder.contentLayout, items, position);
        }

        /**
         * Applies the same 500 ms gate shared with the other adapters and the search field, then
         * routes the item through handleItemClick.
         */
        private void bindClickListener(View itemView, final List<SearchItem> items, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime > 500) {
                        lastClickTime = currentTime;
                        currentItem = items.get(position);
                        handleItemClick(currentItem);
                    }
                }
            });
        }
    }

    /**
     * Card adapter used for every section key other than appMapList and bannerMapList. It differs
     * from the others only in the item_home_search_c row layout.
     */
    public class CardAdapter extends BaseSearchAdapter {

        public CardAdapter(Context context, List<SearchItem> items, int itemCount) {
            inflater = LayoutInflater.from(context);
            this.items = items;
            this.itemCount = itemCount;
        }

        private LayoutInflater inflater;
        private List<SearchItem> items;
        private int itemCount;

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public void setItemCount(int itemCount) {
            this.itemCount = itemCount;
        }

        @Override
        public ItemHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_home_search_c, parent, false);
            ItemHolder holder = new ItemHolder(view);
            holder.image = (ImageView) view.findViewById(R.id.search_image);
            holder.description = (TextView) view.findViewById(R.id.search_description);
            holder.type = (TextView) view.findViewById(R.id.search_type);
            holder.contentLayout = (LinearLayout) view.findViewById(R.id.ll_content_all);
            return holder;
        }

        /**
         * Binds image, name and type text for one row, writing the shared currentItem.
         */
        @Override
        public void bindItemHolder(ItemHolder holder, int position) {
            currentItem = items.get(position);
            Glide.with(context)
                    .load(currentItem.imgUrl)
                    .dontAnimate().error(R.drawable.icon_news_default)
                    .into(holder.image);
            holder.description.setText(currentItem.contentName);
            holder.type.setText(currentItem.dataType);

            bindClickListener(holder.contentLayout, items, position);
        }

        /**
         * Uses the same tap gate and routing as the other adapters, so a tap in any section blocks
         * taps in all sections for 500 ms.
         */
        private void bindClickListener(View itemView, final List<SearchItem> items, final int position) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime > 500) {
                        lastClickTime = currentTime;
                        currentItem = items.get(position);
                        handleItemClick(currentItem);
                    }
                }
            });
        }
    }

    /**
     * Row holder shared by all three adapters. Its fields are filled by createItemHolder, and
     * contentLayout is the view that receives row taps.
     */
    public class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }

        ImageView image;
        TextView description;
        TextView type;
        LinearLayout contentLayout;
    }

    /**
     * One result section. key picks the section layout, typeName is shown as its header, and
     * typeCode carries the response's object value. items is the same list object the adapter and
     * itemLists use.
     */
    public class SearchGroup {
        public SearchGroup(List<SearchItem> items, String key, String typeName, int typeCode) {
            this.items = items;
            this.key = key;
            this.typeName = typeName;
            this.typeCode = typeCode;
        }

        public List<SearchItem> items;
        public String key;
        public String typeName;
        public int typeCode;
    }

}
