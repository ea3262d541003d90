/*
 * Holds three result tabs for songs, singers and users in a pager with a slider indicator.
 * showResults sends the same keyword to all three child fragments. It then switches to the tab
 * that matches the action.
 */
package com.iflytek.kmusic.sdk.search;

import android.support.v4.view.ViewPager;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.ui.list.BaseFragment2;
import com.iflytek.view.SliderContainer;
import com.iflytek.view.TabPagerController;

public final class SearchResultFragment extends BaseFragment2 {

    private SongSearchFragment accompanyFragment;
    private SingerResultFragment singerFragment;// 歌手搜索
    private UserSearchList userFragment;// 用户搜索
    /**
     * Ties the three tab buttons, the pager and the slider together. Tabs are indexed 0 to 2 in
     * the order they are added.
     */
    private final TabPagerController tabPager = new TabPagerController();

    @Override
    protected final int getLayoutId() {
        return R.layout.ksdk_view_search_result;
    }

    @Override
    protected final void initViews() {
        accompanyFragment = new SongSearchFragment();
        singerFragment = new SingerResultFragment();
        userFragment = new UserSearchList();
        ViewPager pager = viewFinder.findViewPager(R.id.pager);
        // A limit of 2 keeps all three pages alive, so each tab keeps its loaded results while the
        // user switches tabs.
        pager.setOffscreenPageLimit(2);
        SliderContainer slider = (SliderContainer) viewFinder.findView(R.id.slider);
        slider.setSliderResource(R.drawable.ksdk_bg_slider);
        tabPager.setViewPager(pager).setSliderContainer(slider).addTab(viewFinder.findView(R.id.btn_accompany), accompanyFragment)
                .addTab(viewFinder.findView(R.id.btn_singer), singerFragment)
                .addTab(viewFinder.findView(R.id.btn_user), userFragment)
                .selectTab(0);
    }

    /**
     * initViews must have run first, because the child fragments are created there. The action
     * "artist" selects tab 1, "user" selects tab 2, and any other value, including null, selects
     * tab 0.
     */
    public final void showResults(String keyword, String action) {
        // All three fragments are searched, not only the visible one, so every tab is already
        // filled when the user switches to it.
        accompanyFragment.search(keyword, false);
        singerFragment.search(keyword, false);
        userFragment.search(keyword);
        int position = 0;// 默认搜索伴奏
        if ("artist".equals(action)) {
            position = 1;
        } else if ("user".equals(action)) {
            position = 2;
        }
        tabPager.selectTab(position);
    }
}
