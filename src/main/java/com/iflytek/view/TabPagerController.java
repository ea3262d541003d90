package com.iflytek.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.HorizontalScrollView;

import com.iflytek.utils.adapter.PagerFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Automatically switching Tab, PagerAdapter and TabChange Callback.
 */
public final class TabPagerController implements ViewPager.OnPageChangeListener {

    List<Pair<View, Fragment>> tabs = new ArrayList<>();
    ViewPager viewPager;
    private ViewGroup scrollContainer;
    private SliderContainer sliderContainer;

    public TabPagerController() {
    }

    /**
     * tell the fragment whether its tab has been selected
     */
    public interface TabSelectionCallback {
        void onSelected(boolean isSelected);
    }

    private void updateSelection(int index) {
        View selectedView = null;

        // Exactly one tab, the one at index, ends up selected and checked; an index out of range
        // clears them all and passes null to the slider.
        final int count = tabs.size();
        for (int i = 0; i < count; ++i) {
            @SuppressWarnings({"unchecked", "rawtypes", "RawUseOfParameterizedType"})
            Pair<View, Fragment> pair = tabs.get(i);
            pair.first.setSelected(index == i);
            if (pair.first instanceof Checkable) {
                ((Checkable) pair.first).setChecked(index == i);
            }
            if (index == i) {
                selectedView = pair.first;
            }
        }

        if (sliderContainer != null) {
            sliderContainer.setPosition(selectedView);
        }
    }

    public final TabPagerController selectTab(int index) {
        updateSelection(index);//更新状态
        // Requires setViewPager to have been called first.
        viewPager.setCurrentItem(index);
        return this;
    }

    /**
     * Use for change the viewPager instance.
     *
     * @param newViewPager The new view pager to control.
     * @return self reference
     */
    public final TabPagerController setViewPager(ViewPager newViewPager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }

        // Tabs registered with the previous pager are dropped; call addTab again after switching
        // pagers.
        tabs.clear();

        viewPager = newViewPager;

        viewPager.addOnPageChangeListener(this);

        Context context = viewPager.getContext();
        // A context that is not a FragmentActivity leaves the adapter with a null FragmentManager.
        FragmentManager fragmentManager = null;
        if (context instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
        PagerFragmentAdapter adapter = new PagerFragmentAdapter(fragmentManager);
        viewPager.setAdapter(adapter);

        return this;
    }

    /**
     * Register a tab and it's fragment.
     *
     * @param tab      It's the tab view instance, null is ignored.
     * @param fragment It's the fragment of the tab, null is ignored.
     * @return self reference
     */
    public final TabPagerController addTab(View tab, Fragment fragment) {
        if (tab == null || fragment == null) {
            return this;
        }
        // Tab order matches page order, since fragments are appended to the adapter in the same
        // sequence.
        tabs.add(new Pair<>(tab, fragment));

        // change pager
        PagerAdapter adapter = viewPager.getAdapter();
        // Tabs are only mirrored into the pager while the adapter is still the one setViewPager
        // installed.
        if (adapter instanceof PagerFragmentAdapter) {
            ((PagerFragmentAdapter) adapter).addFragment(fragment).notifyDataSetChanged();
        }
        // change tab
        tab.setOnClickListener(TabClickListener.create(this));
        return this;
    }

    /**
     * Set a animator container, for showing tab selection state. It can be null.
     *
     * @param sliderContainer It's the container for tab.
     * @return self reference
     */
    public final TabPagerController setSliderContainer(SliderContainer sliderContainer) {
        this.sliderContainer = sliderContainer;
        return this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        updateSelection(position);

        @SuppressWarnings({"rawtypes", "unchecked", "RawUseOfParameterizedType"})
        Pair<View, Fragment> cell = tabs.get(position);
        // scrollContainer is never assigned here, so this scroll step does not run.
        if (scrollContainer != null && scrollContainer instanceof HorizontalScrollView) {
            int[] location = new int[2];
            cell.first.getLocationInWindow(location);
            ((HorizontalScrollView) scrollContainer).smoothScrollTo(location[0], 0);
        }

        // fragment callback
        final int count = tabs.size();
        // Every fragment that implements the callback hears whether it is the one now selected.
        for (int i = 0; i < count; ++i) {
            @SuppressWarnings({"unchecked", "rawtypes", "RawUseOfParameterizedType"})
            Pair<View, Fragment> pair = tabs.get(i);
            if (pair.second instanceof TabSelectionCallback) {
                ((TabSelectionCallback) pair.second).onSelected(i == position);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
