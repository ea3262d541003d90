/*
 * Runs a keyword search from the text field in the title bar and switches among three fragments
 * held by one FragmentSwitcher: a SearchHistoryFragment shown first, a SearchSuggestList and a
 * SearchResultFragment. A search can start from the keyboard action, from the search button, or
 * from either list fragment through the shared SearchListener. onSearch trims the text and shows a
 * toast when it is empty. Otherwise it shows the result fragment, records the keyword in the
 * history fragment, asks for results and hides the keyboard. performSearch fills the field without
 * firing the text watcher and then clicks the search button, carrying the search type as that
 * button's tag.
 */
package com.iflytek.kmusic.sdk.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.kmusic.sdk.callbacks.SdkViewHelper;
import com.iflytek.kmusic.sdk.search.SearchHistoryFragment;
import com.iflytek.kmusic.sdk.search.SearchResultFragment;
import com.iflytek.kmusic.sdk.search.SearchSuggestList;
import com.iflytek.module.Router;
import com.iflytek.ui.activity.AbsActionBarActivity;
import com.iflytek.utils.ToastUtils;
import com.iflytek.view.FragmentSwitcher;

/**
 * 搜索中心
 */
@Router.Route(name = "search")
public final class SearchCenterActivity extends AbsActionBarActivity {
    SearchHistoryFragment suggestFragment;
    SearchSuggestList resultFragment;
    /**
     * 搜索结果
     */
    private SearchResultFragment historyFragment;
    FragmentSwitcher fragmentSwitcher;

    /**
     * Kept in a field so that onDestroy and performSearch remove the same instance that onCreate
     * added.
     */
    final TextWatcher textWatcher = new SearchTextWatcher(this);
    /**
     * Always returns true, so the action is consumed; a search started from the keyboard passes no
     * search type.
     */
    private final TextView.OnEditorActionListener editorActionListener = (v, actionId, event) -> {
        // search on the keyboard's search key or an unspecified action
        if (EditorInfo.IME_ACTION_SEARCH == actionId || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
            onSearch(viewFinder.getText(R.id.edt_content), null);
        }
        return true;
    };
    /**
     * One listener instance is given to both the history fragment and the suggest list.
     */
    private final SearchListener searchListener = SearchCenterCallback.create(this);
    EditText etKeyword;

    @Override
    public final void onBackPressed() {
        // While results are shown, back clears the field instead of leaving; from the other two
        // fragments it falls through to the default back handling.
        if (historyFragment == fragmentSwitcher.getVisibleFragment()) {
            viewFinder.bindView(R.id.edt_content).setText(null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // layout
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(8236723);
        setContentView(frameLayout);
        getTitleBar().setContentView(R.layout.ksdk_view_title_search_center);

        // fragment
        suggestFragment = new SearchHistoryFragment().setListener(searchListener);
        resultFragment = new SearchSuggestList().setListener(searchListener);
        historyFragment = new SearchResultFragment();
        // showOnly leaves the SearchHistoryFragment as the visible fragment at start.
        fragmentSwitcher = new FragmentSwitcher(getSupportFragmentManager()).addFragments(
                suggestFragment,
                resultFragment,
                historyFragment
        ).showOnly(suggestFragment);

        // listener
        final TextView textView = (TextView) viewFinder.findView(R.id.edt_content);
        textView.addTextChangedListener(textWatcher);
        textView.setOnEditorActionListener(editorActionListener);
        etKeyword = viewFinder.findEditText(R.id.edt_content);
        viewFinder.bindView(R.id.btn_search).setOnClick(SearchCenterClickListener.create(this));
        viewFinder.bindView(R.id.btn_clear).setOnClick(SearchCenterClearListener.create(this));

        // Opens the keyboard on the field 500 ms after creation.
        runDelayed(() -> SdkViewHelper.setSoftInputVisible(
                viewFinder.findEditText(R.id.edt_content),
                true
        ), 500L);
    }

    @Override
    protected final void onDestroy() {
        final TextView textView = (TextView) viewFinder.findView(R.id.edt_content);
        // Detaches the listeners added in onCreate before the base teardown runs.
        textView.removeTextChangedListener(textWatcher);
        textView.setOnEditorActionListener(null);
        super.onDestroy();
    }


    private void onSearch(String s, String searchTypeString) {
        // A null text skips the trim and is caught by the isEmpty check; text of only spaces trims
        // to empty and also shows the toast.
        if (s != null) {
            s = s.trim();
        }
        if (TextUtils.isEmpty(s)) {
            ToastUtils.showEmpty();
        } else {
            fragmentSwitcher.showOnly(historyFragment);
            suggestFragment.addKeyword(s);
            historyFragment.showResults(s, searchTypeString);

            SdkViewHelper.setSoftInputVisible(
                    viewFinder.findEditText(R.id.edt_content),
                    false
            );
        }
    }

    final void performSearch(String text, String searchTypeString) {
        // fill in the text without triggering the watcher, then run the search
        TextView textView = (TextView) viewFinder.findView(R.id.edt_content);
        // Removing the watcher first keeps setText from reaching it; it is added back after the
        // click, so later typing is watched again.
        textView.removeTextChangedListener(textWatcher);
        viewFinder.bindView(R.id.edt_content).setText(text);
        viewFinder.bindView(R.id.btn_clear).setVisibility(View.VISIBLE);
        // The type travels on the button as its tag, and startSearch, given that view, reads it
        // and clears it.
        viewFinder.bindView(R.id.btn_search).setTag(searchTypeString).click();
        textView.addTextChangedListener(textWatcher);
    }

    final void startSearch(View view) {
        final Object tag = view.getTag();
        // Clearing the tag means a later plain click on the same view searches with a null type; a
        // non-null tag is passed on as its string form.
        view.setTag(null);
        onSearch(viewFinder.getText(R.id.edt_content), tag == null ? null : String.valueOf(tag));
    }

    /**
     * Implemented by the callback held in searchListener; text is the raw keyword and
     * searchTypeString may be null.
     */
    public interface SearchListener {
        void onSearch(String text, String searchTypeString);
    }
}
