/*
 * Lets the user move news channels between two grids and saves the choice when the screen is left.
 * The user name comes from the shared "HshConfigData" preferences. The two channel lists are
 * loaded from ChannelStore under that name and copied as names into two ArrayAdapters. Each tap
 * moves a bean from one list to the other, marks the screen as changed and rebuilds both grids.
 * onBackPressed is the single exit. Only after a change does it rewrite the stored rows, send the
 * new order to NewsApi and set RESULT_OK.
 */
package com.calnolor.wirelesscityahyd.activity.news;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.NewsApi;
import com.calnolor.wirelesscityahyd.bean.ChannelBean;
import com.calnolor.wirelesscityahyd.database.dao.ChannelStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Channel editor of the news screen: a tap moves a channel between "my channels" and "more
 * channels". On leaving, a changed choice is stored, sent to the server and reported with
 * RESULT_OK so that the news screen rebuilds its strip.
 */
public class ChannelActivity extends BaseActivity {

    private ChannelStore channelStore;
    /**
     * Fallback user key, used when nobody is signed in; the store queries, the rewrite and the
     * server update all go under whatever name this holds.
     */
    private String username = "123456";
    /**
     * List order is grid order: refreshGrids adds names in list order, so grid position i is list
     * index i.
     */
    private List<ChannelBean> shownChannels;
    private List<ChannelBean> otherChannels;
    private ArrayAdapter<String> shownAdapter;
    private ArrayAdapter<String> otherAdapter;
    /**
     * Set by any move, even one that is later undone, and never cleared; leaving saves whenever it
     * is true.
     */
    private boolean changed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_channel);
        ((TextView) findViewById(R.id.layout_header_text)).setText("频道管理");
        ((LinearLayout) findViewById(R.id.layout_header_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button goes through onBackPressed, so it saves the same way as
                // the system back key.
                onBackPressed();
            }
        });
        SharedPreferences prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        // The stored name is used only when "havelogin" is exactly the string "true"; any other
        // value keeps the fallback.
        if ("true".equals(prefs.getString("havelogin", "false"))) {
            username = prefs.getString("username", "123456");
        }
        channelStore = new ChannelStore(this);
        // "show" and "hide" are the same flag values that moveChannel writes into a moved bean.
        shownChannels = channelStore.queryChannels(username, "show");
        otherChannels = channelStore.queryChannels(username, "hide");
        // Both adapters start empty; refreshGrids at the end of onCreate fills them from the
        // lists.
        shownAdapter = new ArrayAdapter<String>(this, R.layout.item_news_channel_grid, R.id.news_channel_name);
        otherAdapter = new ArrayAdapter<String>(this, R.layout.item_news_channel_grid, R.id.news_channel_name);
        GridView shownGrid = (GridView) findViewById(R.id.gv_user_channel);
        GridView otherGrid = (GridView) findViewById(R.id.gv_other_channel);
        shownGrid.setAdapter(shownAdapter);
        otherGrid.setAdapter(otherAdapter);
        shownGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The strip keeps at least one channel.
                if (shownChannels.size() > 1) {
                    // After this the tapped channel is last in the other grid, and the remaining
                    // channels in this grid close the gap.
                    moveChannel(shownChannels, otherChannels, position, "hide");
                }
            }
        });
        otherGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No lower limit applies here: any hidden channel can be added, including the last
                // one.
                moveChannel(otherChannels, shownChannels, position, "show");
            }
        });
        refreshGrids();
    }

    /**
     * Removes the bean at the tapped position, sets its flag and appends it to the end of the
     * other list. For example, tapping B in [A, B, C] leaves [A, C], and B lands after the other
     * list's last entry.
     */
    private void moveChannel(List<ChannelBean> from, List<ChannelBean> to, int position, String isShow) {
        ChannelBean channel = from.remove(position);
        channel.setIsShow(isShow);
        to.add(channel);
        changed = true;
        refreshGrids();
    }

    /**
     * Rebuilds both adapters from scratch after every move, so the grids never drift from the
     * lists that moveChannel indexes into.
     */
    private void refreshGrids() {
        shownAdapter.clear();
        for (ChannelBean channel : shownChannels) {
            shownAdapter.add(channel.getChName());
        }
        otherAdapter.clear();
        for (ChannelBean channel : otherChannels) {
            otherAdapter.add(channel.getChName());
        }
    }

    @Override
    public void onBackPressed() {
        // With no change nothing is stored or sent, and the result is left at the activity
        // default.
        if (changed) {
            saveChannels();
            setResult(RESULT_OK);
        }
        finish();
    }

    /**
     * Ranks restart at 0 in each list, so each list's rank order is its grid order. Only the shown
     * channels' codes are sent: shown [A, B] with codes "a" and "b" gives "a,b".
     */
    private void saveChannels() {
        List<String> codes = new ArrayList<String>();
        for (int i = 0; i < shownChannels.size(); i++) {
            shownChannels.get(i).setRank(i);
            codes.add(shownChannels.get(i).getEnName());
        }
        for (int i = 0; i < otherChannels.size(); i++) {
            otherChannels.get(i).setRank(i);
        }
        // Every row for the user is deleted first and then both lists are inserted, so the stored
        // rows match the two lists exactly.
        channelStore.deleteChannels(username);
        channelStore.insertChannels(shownChannels);
        channelStore.insertChannels(otherChannels);
        // The server receives the shown channels' enName values in strip order, joined by commas.
        NewsApi.getInstance(this).updateCustomizeCategory(username, TextUtils.join(",", codes), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onFail(int errorCode, String msg) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }
}
