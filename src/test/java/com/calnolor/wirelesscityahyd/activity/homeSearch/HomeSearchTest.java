package com.calnolor.wirelesscityahyd.activity.homeSearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.ServicesPortal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 首页搜索: a word searched is kept in the history and its results are asked for by type. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    @Test
    public void aSearchedWordIsKeptAndItsResultsAreShown() throws Exception {
        ServicesPortal portal = ServicesPortal.start().answer("/publish/clt/resource/portal/v1/searchTypes.jsp",
                "{\"result\":\"0\",\"searchList\":[{\"key\":\"appMapList\",\"typeName\":\"应用\",\"object\":1,\"value\":["
                        + "{\"contentName\":\"地铁快捷通\",\"linkMode\":1,\"linkApp\":\"railTransportation\"}]}]}");
        SearchHistoryStore.getInstance(RuntimeEnvironment.getApplication()).clearKeywords();
        HomeSearchActivity search = Robolectric.buildActivity(HomeSearchActivity.class).setup().get();
        AutoCompleteTextView box = (AutoCompleteTextView) search.findViewById(R.id.edit_search);
        box.setText("地铁");
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("地铁", SearchHistoryStore.getInstance(RuntimeEnvironment.getApplication()).getKeywords().get(0));
        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("地铁", results.getStringExtra("searchContent"));

        HomeSearchResultNewActivity result = Robolectric.buildActivity(HomeSearchResultNewActivity.class, results).setup().get();
        assertEquals("地铁", portal.form("/publish/clt/resource/portal/v1/searchTypes.jsp").get("k"));
        android.widget.LinearLayout content = (android.widget.LinearLayout) result.findViewById(R.id.ll_search_content);
        ServicesPortal.waitFor(() -> content.getChildCount() > 0);
        assertEquals(1, content.getChildCount());
    }
}
