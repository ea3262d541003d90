/*
 * A base fragment for a settings screen shown as a list of preference items. onCreate makes the
 * backing list, wraps it in an XListAdapter and calls the subclass's loadData to fill it.
 * onCreateView then builds a styled XListView on that adapter. The adapter and mXPreferences share
 * one list, so add and remove refresh the list view and are visible in mXPreferences too. The
 * background and min-height helpers skip index 0 and style the items from index 1 on as one group.
 * onDestroy clears and drops both the adapter and the list, so the helpers must not run after it.
 */
package com.iflytek.viafly.settings.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.iflytek.base.skin.customView.XListView;
import com.iflytek.base.skin.customView.XRelativeLayout;
import com.iflytek.viafly.settings.custompreferences.XBasePreference;
import com.iflytek.viafly.settings.custompreferences.XPreference;
import com.iflytek.yd.ui.BaseFragment;
import com.iflytek.yd.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class XPreferenceFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private List<XBasePreference> mXPreferences;
    private XListView mListView;

    private XListAdapter mXListAdapter;

    protected void add(int location, XBasePreference object) {
        mXListAdapter.add(location, object);
    }

    protected void add(XBasePreference object) {
        mXListAdapter.add(object);
    }

    /**
     * The search uses identity (==), not equals. If preFixItem is not in the list, nothing is
     * added. Example: preFixItem at index 2 puts item at index 3.
     */
    protected void addAfterFixedItem(XBasePreference preFixItem, XBasePreference item) {
        if (preFixItem == null || item == null) {
            return;
        }

        int index = -1;
        if (null != mXPreferences) {
            for (int i = 0; i < mXPreferences.size(); i++) {
                if (mXPreferences.get(i) == preFixItem) {
                    index = i;
                    break;
                }
            }
        }

        if (index != -1) {
            add(index + 1, item);
        }
    }

    /**
     * This runs from onCreate before any view exists, so mListView is still null while it
     * executes.
     */
    protected abstract void loadData(Context context);

    protected XPreference getItemAtPosition(int position) {
        // The cast throws ClassCastException if the row at that position is a XBasePreference that
        // is not an XPreference.
        return (XPreference) mListView.getItemAtPosition(position);
    }

    protected final XListAdapter getListAdapter() {
        return mXListAdapter;
    }

    protected final XListView getListView() {
        return mListView;
    }

    protected final void hideListView() {
        mListView.setVisibility(View.GONE);
    }

    protected final void notifyDataSetChanged() {
        mXListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();

        mXPreferences = new ArrayList<XBasePreference>();
        // Layout id 0 is never inflated, because XListAdapter.getView returns each item's own
        // view.
        mXListAdapter = new XListAdapter(activity, mXPreferences, 0);
        loadData(activity);
    }

    @Override
    public XRelativeLayout onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity activity = getActivity();
        XRelativeLayout view = super.onCreateView(inflater, container, savedInstanceState);

        mListView = new XListView(activity);
        mListView.setPadding(UIUtil.dip2px(activity, 7), 0, UIUtil.dip2px(activity, 7), 0);
        mListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mListView.setScrollingCacheEnabled(false);
        mListView.setOnItemClickListener(this);
        // With no divider, selector or fading edge, the look of the rows comes only from the
        // backgrounds set by setChildrenBackground.
        mListView.setDividerHeight(0);
        mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setFadingEdgeLength(0);
        mListView.setVerticalFadingEdgeEnabled(false);
        mListView.setAdapter(mXListAdapter);

        addContentView(mListView);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mListView != null) {
            // Row views are detached without requesting a layout and the list view is dropped; the
            // adapter and items survive until onDestroy.
            mListView.removeAllViewsInLayout();
            mListView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mXListAdapter != null) {
            // Clearing the adapter also empties mXPreferences, because both share one list, so the
            // clear below acts on an empty list.
            mXListAdapter.clear();
            mXListAdapter = null;
        }

        if (mXPreferences != null) {
            mXPreferences.clear();
            mXPreferences = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleText("设置");
    }

    protected void remove(int location) {
        // Only the upper bound is checked, so a negative location still throws.
        if (location < mXPreferences.size()) {
            mXListAdapter.remove(location);
        }
    }

    protected void remove(XBasePreference object) {
        mXListAdapter.remove(object);
    }

    protected void setChildrenBackground() {
        int preferenceSize = mXPreferences.size();
        // With size 2 the one group item gets the single-item background. With size 4, index 1 is
        // top, 2 is middle and 3 is bottom. Sizes 0 and 1 change nothing.
        if (preferenceSize == 2) {
            mXPreferences.get(1).setItemBackground("statelist.setting_list_item_states");
        } else {
            for (int i = 1; i < preferenceSize; i++) {
                if (i == 1) {
                    mXPreferences.get(i).setItemBackground("statelist.setting_list_item_top_states");
                } else if (i == preferenceSize - 1) {
                    mXPreferences.get(i).setItemBackground("statelist.setting_list_item_bottom_states");
                } else {
                    mXPreferences.get(i).setItemBackground("statelist.setting_list_item_middle_states");
                }
            }
        }
    }

    protected void setGroupMinHeight(int groupMinHeight) {
        FragmentActivity activity = getActivity();
        for (int i = 1; i < mXPreferences.size(); i++) {
            // The first and last group items get 2 extra. Example with groupMinHeight 48 and size
            // 4: indexes 1 and 3 get 50, and index 2 gets 48. With size 2, index 1 is both first
            // and last and gets 50.
            if (i == 1 || i == mXPreferences.size() - 1) {
                mXPreferences.get(i).setLayoutMinHeight(activity, groupMinHeight + 2);
            } else {
                mXPreferences.get(i).setLayoutMinHeight(activity, groupMinHeight);
            }
        }
    }

    protected void showListView() {
        mListView.setVisibility(View.VISIBLE);
    }
}
