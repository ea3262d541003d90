/*
 * Hosts the song selection screen: a pager of three tabbed fragments with a slider, plus back and
 * search buttons in the title bar. One TabPagerController pairs each tab button with its fragment.
 * The page from the route parameter is selected only after the views are laid out.
 */
package com.iflytek.kmusic.sdk.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.search.SongHomeFragment;
import com.iflytek.kmusic.sdk.search.SongListFragment;
import com.iflytek.kmusic.sdk.search.WorksListFragment;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.view.SliderContainer;
import com.iflytek.view.TabPagerController;

/**
 * 选歌主界面
 */
@Router.Route(
        name = "selectSong"
)
public final class SelectSongActivity extends AbsActionBarActivity {
    /**
     * Starts at 0; the route parameter named page is bound to this field.
     */
    @Router.Param(name = "page")
    int currentPage = 0;
    final TabPagerController pagerBinder = new TabPagerController();

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // content
        setContentView(R.layout.ksdk_activity_select_song);
        getTitleBar().setContentView(R.layout.ksdk_view_title_select_song);

        final SliderContainer container = (SliderContainer) viewFinder.findView(R.id.slider);
        container.setSliderResource(
                R.drawable.ksdk_bg_slider
        );

        final ViewPager viewPager = viewFinder.findViewPager(R.id.pager);
        // With three pages, a limit of 2 keeps every other page alive from any tab; from the first
        // tab, for example, both the second and third stay built.
        viewPager.setOffscreenPageLimit(
                2
        );
        // Tabs are added in this order: btn_select with SongHomeFragment, btn_already with
        // SongListFragment, then btn_native with WorksListFragment.
        pagerBinder.setViewPager(
                viewPager
        ).setSliderContainer(container).addTab(
                viewFinder.findView(R.id.btn_select),
                new SongHomeFragment()
        ).addTab(
                viewFinder.findView(R.id.btn_already),
                new SongListFragment()
        ).addTab(
                viewFinder.findView(R.id.btn_native),
                new WorksListFragment()
        );

        // back
        viewFinder.bindView(R.id.btn_back).setOnClickAction(SelectSongFinishCallback.create(this));

        // search
        viewFinder.bindView(R.id.btn_search).setOnClickAction(
                Router.build(SearchCenterActivity.class)::navigate
        );

        // select the requested page once the views are laid out
        viewFinder.whenLaidOut(() -> pagerBinder.selectTab(currentPage));

    }
}
