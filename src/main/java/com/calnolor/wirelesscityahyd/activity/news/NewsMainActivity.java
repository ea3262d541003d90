/*
 * Shows a news screen with a scrolling strip of channel tabs above a ViewPager that holds one
 * NewsListFragment page per channel. On create it reads the login state from SharedPreferences to
 * choose the user key, then loads that user's "show" channels from ChannelStore. If any are
 * stored, the tabs and pages are built at once; either way the channel list is then fetched from
 * the server. A successful reply replaces the stored show and hide channels, and it rebuilds the
 * pages only when nothing was stored before. Tab taps move the pager and page changes call
 * selectChannel, so columnSelectIndex keeps both views in step.
 */
package com.calnolor.wirelesscityahyd.activity.news;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.MyApplication;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.news.adapter.ChannelFragmentAdapter;
import com.calnolor.wirelesscityahyd.activity.news.view.ColumnHorizontalScrollView;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.NewsApi;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.bean.ChannelBean;
import com.calnolor.wirelesscityahyd.database.dao.ChannelStore;
import com.calnolor.wirelesscityahyd.fragment.news.NewsListFragment;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NetUtils;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsMainActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate, so it refers to the most recently created instance.
     */
    public static NewsMainActivity instance = null;
    /**
     * 自定义HorizontalScrollView
     */
    private ColumnHorizontalScrollView mColumnHorizontalScrollView;
    /**
     * Holds one inflated tab per channel, in the same order as channels and the pager pages. The
     * tab click handler and selectChannel rely on child index i matching page i.
     */
    private LinearLayout mRadioGroup_content;
    /**
     * 左阴影部分
     */
    public ImageView shade_left;
    /**
     * 右阴影部分
     */
    public ImageView shade_right;
    /**
     * HorizontalScrollView下面的ViewPager
     */
    private ViewPager mViewPager;

    /**
     * 频道选择页面的请求码
     */
    private final int GRID_NEWS_RESULT = 101;

    /**
     * 当前选中的栏目
     */
    private int columnSelectIndex = 0;

    /**
     * 屏幕宽度
     */
    private int mScreenWidth = 0;
    /**
     * Item宽度
     */
    private int mItemWidth = 0;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    private RelativeLayout rl_column;
    ChannelStore channelStore;
    /**
     * Stays at this default unless havelogin is "true". It keys both the local channel query and
     * the server request, and it is stamped on every ChannelBean parsed from the server.
     */
    private String username = "123456";
    private String loginState;
    /**
     * The channels currently shown as tabs and pages. loadChannels, onActivityResult and a
     * first-load parseChannels each replace it before calling setupPages.
     */
    private List<ChannelBean> channels;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_news_main);
        TextView mHeaderText = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout mHeaderBackLayout = (LinearLayout) findViewById(R.id.layout_header_back);
        mHeaderBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mHeaderText.setText("热点新闻");
        // The caller can pick the initially selected tab through the "index" extra; it defaults to
        // 0, the first channel.
        columnSelectIndex = getIntent().getIntExtra("index", 0);
        prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        loginState = prefs.getString("havelogin", "false");
        if ("true".equals(loginState)) {
            username = prefs.getString("username", "123456");
        }
        // The store must exist, and initViews must run, before loadChannels, because that method
        // queries the store and may build pages into these views right away.
        channelStore = new ChannelStore(NewsMainActivity.this);
        initViews();
        loadChannels();

        ImageView share = (ImageView) findViewById(R.id.layout_header_img);
        share.setImageResource(R.drawable.icon_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!NetUtils.isNetAvailable(MyApplication.getContext())) {
                    Toast.makeText(MyApplication.getContext(), "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                } else {
                    Intent it = new Intent();
                    it.setClass(NewsMainActivity.this, ShareSelectPopupWindow.class);
                    it.putExtra("appInfo", "热点新闻");
                    startActivity(it);
                }

            }
        });
        UserApi userApi = UserApi.getInstance(NewsMainActivity.this);
        // All three callbacks are empty, so the report's outcome has no effect on the screen.
        userApi.reportClient("热点新闻", "", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject resultJson) {
            }

            @Override
            public void onFail(int errorCode, String returnInfo) {

            }

            @Override
            public void onError(String errorInfo) {

            }
        });
    }


    /**
     * 初始化布局View
     */
    private void initViews() {
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
		/*初始化mItemWidth， mScreenWidth*/
        mScreenWidth = AppUtils.getScreenWidth(this);//获取分辨率宽度
        // mItemWidth为屏幕宽度的1/6
        mItemWidth = mScreenWidth / 6;
        mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findView(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) findViewById(R.id.mRadioGroup_content);
        ll_more_columns = (LinearLayout) findViewById(R.id.ll_more_columns);
        rl_column = (RelativeLayout) findViewById(R.id.rl_column);
        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        shade_left = (ImageView) findViewById(R.id.shade_left);
        shade_right = (ImageView) findViewById(R.id.shade_right);
        ll_more_columns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_channel = new Intent(getApplicationContext(), ChannelActivity.class);
                intent_channel.putExtra("index", columnSelectIndex);
                startActivityForResult(intent_channel, GRID_NEWS_RESULT);
            }

        });

    }

    /**
     * 初始化页面
     */

    private void setupPages() {
        initChannelColumn();
        setViewPagerAdapter();
    }

    /**
     * isFirst stays true when the store returns null or an empty list. In that case nothing is
     * built here, the loading dialog is shown, and the server reply builds the pages.
     */
    private void loadChannels() {
        channels = channelStore.queryChannels(username, "show");
        boolean isFirst = true;
        if (null != channels && channels.size() > 0) {
            isFirst = false;//本地已有频道数据，不显示加载框
            setupPages();

        }
        fetchChannels(username, isFirst);
    }

    /**
     * 初始化频道列
     */
    private void initChannelColumn() {
        // Clearing first lets this run again after a channel edit without adding a second set of
        // tabs.
        mRadioGroup_content.removeAllViews();
        int count = channels.size();
        // Hands the scroll view the screen width, the tab container, both shade images, the
        // more-columns button and its row.
        mColumnHorizontalScrollView.setParam(this, mScreenWidth, mRadioGroup_content,
                shade_left, shade_right, ll_more_columns, rl_column);
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            // The 5 px margins on each side make each tab take mItemWidth + 10 px of strip width.
            params.setMargins(5, 0, 5, 0);
            FrameLayout column = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.item_news_channel, null);
            TextView columnTextView = (TextView) column.findViewById(R.id.news_channel);
            View columnTextLine = column.findViewById(R.id.news_channel_line);
            columnTextView.setText(channels.get(i).getChName());
            if (columnSelectIndex == i) {
                columnTextView.setSelected(true);
                columnTextView.setTextColor(getResources().getColor(R.color.themeColor));
                columnTextLine.setVisibility(View.VISIBLE);
            } else {
                columnTextView.setSelected(false);
                columnTextView.setTextColor(getResources().getColor(R.color.deepengray));
                columnTextLine.setVisibility(View.GONE);
            }
            column.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Within this handler, i is the child index. The tab whose view equals the
                    // clicked view v gets the highlight, and the pager moves to that same index.
                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        FrameLayout tray = (FrameLayout) mRadioGroup_content
                                .getChildAt(i);
                        TextView textView = (TextView) tray.findViewById(R.id.news_channel);
                        View textLine = tray.findViewById(R.id.news_channel_line);
                        if (tray != v) {
                            textView.setSelected(false);
                            textView.setTextColor(getResources().getColor(R.color.deepengray));
                            textLine.setVisibility(View.GONE);
                        } else {
                            textView.setSelected(true);
                            textView.setTextColor(getResources().getColor(R.color.themeColor));
                            textLine.setVisibility(View.VISIBLE);
                            mViewPager.setCurrentItem(i);//加载内容
                        }
                    }
                }
            });
            // Inserting at index i keeps the tab order identical to the channels list and the
            // fragment list.
            mRadioGroup_content.addView(column, i, params);
        }
    }

    /**
     * 选择的Column里面的Tab
     */
    private void selectChannel(int position) {
        // Expects position to have a tab already added, since the child view at that index is read
        // directly.
        columnSelectIndex = position;
        View checkView = mRadioGroup_content.getChildAt(columnSelectIndex);
        int width = checkView.getMeasuredWidth();
        int left = checkView.getLeft();
        // Scrolls so the tab sits half its width in from the strip's left edge. For example, left
        // 540 and width 180 give a scrollX of 450.
        int scrollX = left - width / 2;
        mColumnHorizontalScrollView.smoothScrollTo(scrollX, 0);
        //判断是否选中
        for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
            FrameLayout tray = (FrameLayout) mRadioGroup_content.getChildAt(j);
            TextView textView = (TextView) tray.findViewById(R.id.news_channel);
            View textLine = tray.findViewById(R.id.news_channel_line);
            boolean checkState = false;
            if (j == position) {
                textView.setTextColor(getResources().getColor(
                        R.color.themeColor));
                textLine.setVisibility(View.VISIBLE);
                checkState = true;
            } else {
                textView.setTextColor(getResources().getColor(
                        R.color.deepengray));
                textLine.setVisibility(View.GONE);
            }
            // The selected state is applied to checkView on every pass, while the text colour and
            // underline follow each tray's own index.
            checkView.setSelected(checkState);
        }
    }

    /**
     * 频道的ViewPager适配器
     */

    private ChannelFragmentAdapter mAdapetr;

    private LinearLayout ll_more_columns;

    /**
     * 初始化ViewPager
     */
    private void setViewPagerAdapter() {
        // Rebuilding from scratch gives one fragment per current channel. Each fragment gets the
        // channel's en_name under the "text" argument.
        fragments.clear();
        int count = channels.size();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            data.putString("text", channels.get(i).getEnName());
            NewsListFragment newfragment = new NewsListFragment();
            newfragment.setArguments(data);
            fragments.add(newfragment);
        }
        if (mViewPager != null) {
            // Detaches the old adapter before the new fragment list is attached.
            mViewPager.setAdapter(null);
        }
        mAdapetr = new ChannelFragmentAdapter(getSupportFragmentManager(), fragments);
        // A limit equal to the page count keeps every channel's page alive once it is created,
        // instead of destroying pages as the user swipes away.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(mAdapetr);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectChannel(position);
            }
        });
        // The index is applied to the pager here, but the tab highlight and scroll are posted.
        // Tabs added in this pass have no measured width or left position until layout has run.
        mViewPager.setCurrentItem(columnSelectIndex);
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                selectChannel(columnSelectIndex);
            }
        });
    }

    /**
     * 选择频道后的返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads only when ChannelActivity returns RESULT_OK for request 101. A cancelled return
        // keeps the current tabs and pages.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GRID_NEWS_RESULT:
                    channels = channelStore.queryChannels(username, "show");
                    setupPages();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The dialog appears only on a first load while the activity is not finishing. Every callback
     * dismisses it, so it never stays open after a reply or error.
     */
    private void fetchChannels(String u, final boolean isFirst) {
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取...");

        if (isFirst && !isFinishing()) {
            dialog.show();
        }
        NewsApi.getInstance(this).getCustomizeCategory(u, new ApiCallback() {

            @Override
            public void onSuccess(final JSONObject resultJson) {
                dialog.dismiss();
                int retcode = resultJson.optInt("retcode");
                String retmsg = resultJson.optString("retmsg");

                // retcode 0 means success and carries retdata. Any other code only shows retmsg,
                // and the local store is left unchanged.
                if (retcode == 0) {
                    JSONObject data = resultJson.optJSONObject("retdata");
                    parseChannels(data, isFirst);
                } else {
                    Utility.showToast(NewsMainActivity.this, retmsg);
                }
            }

            @Override
            public void onFail(int errorCode, String returnInfo) {
                dialog.dismiss();
                Utility.showToast(NewsMainActivity.this, returnInfo);
            }

            @Override
            public void onError(String errorInfo) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 解析服务器返回的频道，并替换本地保存的频道数据
     */
    private void parseChannels(JSONObject data, boolean isFirst) {
        // Both customizeCat and other must be present in data, because the loops call length() on
        // what optJSONArray returns. Each bean's list index is saved as its order, with "show" or
        // "hide" as its state.
        List<ChannelBean> showList = new ArrayList<>();
        JSONArray showJsonArray = data.optJSONArray("customizeCat");

        for (int i = 0; i < showJsonArray.length(); i++) {
            JSONObject showChannelJson = showJsonArray.optJSONObject(i);
            showList.add(new ChannelBean(showChannelJson.optString("ch_name"),
                    showChannelJson.optString("en_name"), "show", username,i));
        }
        // When channels were already stored, the visible pages are left alone; only the stored
        // data is refreshed, and it appears on the next load.
        if (isFirst) {
            channels = showList;
            setupPages();
        }
        List<ChannelBean> hideList = new ArrayList<>();
        JSONArray hideJsonArray = data.optJSONArray("other");
        for (int i = 0; i < hideJsonArray.length(); i++) {
            JSONObject hideChannelJson = hideJsonArray.optJSONObject(i);
            hideList.add(new ChannelBean(hideChannelJson.optString("ch_name"),
                    hideChannelJson.optString("en_name"),
                    "hide", username,i));
        }
        // All of the user's old rows are deleted before both lists are inserted, so channels
        // missing from the new reply do not remain. The two insert results are only logged.
        channelStore.deleteChannels(username);
        boolean showchannel = channelStore.insertChannels(showList);
        boolean hidechannel = channelStore.insertChannels(hideList);
        Log.e("saveChannelData", showchannel + "===========" + hidechannel);
    }
}
