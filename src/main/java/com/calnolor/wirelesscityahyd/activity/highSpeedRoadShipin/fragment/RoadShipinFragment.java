/*
 * Shows highway camera devices for one city as an expandable list grouped by road, with name
 * search, collect toggles and playback. Data flows from loadRoadVideos through CityVideoManager
 * into groupedVideos. refreshGroups then flattens it into groupTitles, childLists, allVideos and
 * the parallel searchKeys array, and rebuilds the search and list adapters. Both adapters are
 * created once and wrap these same list objects, so later reloads clear and refill the lists in
 * place and only notify. Tapping a device stores an Intent in playIntent, and playHandler launches
 * it with request code 120. onActivityResult reloads for result code 100 or 99.
 */
package com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.HighSpeedActivity;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.TextIjkPlayActivity;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadDataBean;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadExpandableAdapter;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadListAdapter;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadDataParser;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CityVideoManager;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 高速路视频Fragment
 */
public class RoadShipinFragment extends BaseShipinFragment {
    private ExpandableListView expandList;
    private AutoCompleteTextView searchInput;
    private ListView searchListView;
    private LinearLayout emptyLayout;
    private RoadExpandableAdapter roadAdapter;
    private RoadListAdapter searchAdapter;

    /**
     * Road data keyed by group title. It is reassigned on each successful load, so only the
     * current map is valid.
     */
    private Map<String, List<RoadDataBean>> groupedVideos;
    private List<String> groupTitles;
    /**
     * One list per group, in the same order as groupTitles. The lists are the map's own lists, not
     * copies, so RoadDataBean objects are shared with allVideos and searchResults.
     */
    private List<List<RoadDataBean>> childLists;
    /**
     * Every device in all groups, flattened in group iteration order. Index i here always matches
     * searchKeys[i].
     */
    private List<RoadDataBean> allVideos;
    private List<RoadDataBean> searchResults;
    /**
     * Device names parallel to allVideos. The search code maps a matching index back to
     * allVideos.get(i).
     */
    private String[] searchKeys;
    /**
     * City used for every reload. It starts from the fragment arguments and is overwritten by
     * onFilterChanged.
     */
    private String cityId;

    /**
     * Shared between both list click listeners and playHandler. If a second tap lands within the
     * 50 ms delay, the later Intent is the one launched.
     */
    private Intent playIntent;
    private Drawable cachedDrawable;
    /**
     * Ignores msg.what and simply starts whatever playIntent holds. Request code 120 is the one
     * onActivityResult checks for.
     */
    Handler playHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startActivityForResult(playIntent, 120);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no arguments the city falls back to "551". If arguments exist but lack "cityId",
        // Bundle.getString yields null and that is passed to the request.
        Bundle args = getArguments();
        cityId = args != null ? args.getString("cityId") : "551";
        // The collections are created before handing off to the base class, so callbacks and
        // adapters that wrap these list objects never see null.
        groupedVideos = new HashMap<>();
        groupTitles = new ArrayList<>();
        childLists = new ArrayList<>();
        allVideos = new ArrayList<>();
        searchResults = new ArrayList<>();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the player launched by playHandler are handled here.
        if (120 == requestCode) {
            // Result codes 100 and 99 trigger a fresh load and flag the collection list as stale.
            // The player may have changed a device's collect state.
            if (100 == resultCode || 99 == resultCode) {
                HighSpeedActivity.roadAllDirty = false;
                // The reload uses the cityId field, which onFilterChanged keeps up to date with
                // the current filter city.
                loadRoadVideos("10", cityId, username);
                HighSpeedActivity.collectionDirty = true;
            }
            // For any result from the player, the search view is hidden and the grouped list
            // shown, even when no reload happens.
            searchListView.setVisibility(View.GONE);
            expandList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View createContentView() {
        // Inflated without a parent; the base class decides where the view is attached.
        return View.inflate(activity, R.layout.fragment_road_shipin, null);
    }

    @Override
    protected void initViews(View contentView) {
        expandList = contentView.findViewById(R.id.lv_road_item);
        // Passing null removes the default expand arrow from group rows.
        expandList.setGroupIndicator(null);
        expandList.setVisibility(View.VISIBLE);

        searchInput = contentView.findViewById(R.id.et_search);
        // Keeps the keyboard from opening as soon as the fragment appears.
        searchInput.clearFocus();

        searchListView = contentView.findViewById(R.id.search_listView);
        emptyLayout = contentView.findViewById(R.id.ll_nhave_shipin);
    }

    @Override
    protected void setupListeners() {
        // 搜索监听在setupSearch中设置
    }

    @Override
    protected void loadData() {
        // Initial load uses video type "10", the same type used by every reload in this class.
        loadRoadVideos("10", cityId, username);
    }

    @Override
    public void onFilterChanged(String cityId) {
        super.onFilterChanged(cityId);
        // Saved so later reloads, such as the one after playback, stay on the selected city.
        this.cityId = cityId;
        HighSpeedActivity.roadAllDirty = false;
        loadRoadVideos("10", cityId, username);
    }

    @Override
    public void onHide() {
        // Leaving the tab resets the view to the grouped list so a stale search result isn't shown
        // on return.
        searchListView.setVisibility(View.GONE);
        expandList.setVisibility(View.VISIBLE);
    }

    public void loadRoadVideos(String videoType, String cityCode, String userId) {
        // The dialog is dismissed by refreshGroups on success, and directly in the fail and error
        // callbacks.
        highSpeedActivity.showLoadingDialog();
        CityVideoManager.getInstance(activity).getDeviceList(videoType, cityCode, userId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Clears the old map and then swaps in the parsed one. refreshGroups rebuilds
                // every derived list from whatever map is current.
                groupedVideos.clear();
                groupedVideos = RoadDataParser.parseGroupedRoads(result);
                refreshGroups();
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the map is emptied and refreshGroups runs, so the empty-state layout
                // is shown instead of old data.
                groupedVideos.clear();
                refreshGroups();
                highSpeedActivity.dismissLoadingDialog();
                // A failed load marks the road list dirty so the activity can reload it later.
                HighSpeedActivity.roadAllDirty = true;
            }

            @Override
            public void onError(String error) {
                // onError leaves the previous data and lists untouched and only removes the
                // dialog.
                highSpeedActivity.dismissLoadingDialog();
            }
        });
    }

    private void refreshGroups() {
        // The lists are cleared rather than recreated because the adapters hold references to
        // these exact objects.
        childLists.clear();
        groupTitles.clear();
        allVideos.clear();

        // Each map entry becomes one group. Its title is the entry's key. Group order follows HashMap
        // iteration, not the response order.
        for (Map.Entry<String, List<RoadDataBean>> entry : groupedVideos.entrySet()) {
            // Example: groups A with two devices and B with one give allVideos indexes 0 and 1
            // from A and 2 from B. The group order depends on the map's iteration.
            List<RoadDataBean> videos = entry.getValue();
            for (int i = 0; i < videos.size(); i++) {
                RoadDataBean video = videos.get(i);
                allVideos.add(video);
            }
            // The map's own list is added, so the adapter reads the same RoadDataBean instances
            // the search code edits.
            childLists.add(videos);
            groupTitles.add(entry.getKey());
        }

        // When the map is empty, after a failure or an empty response, the empty layout is shown.
        if (groupTitles.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // Rebuilt on every refresh so its length and order match allVideos. With three devices,
        // searchKeys has indexes 0 to 2.
        searchKeys = new String[allVideos.size()];
        for (int i = 0; i < allVideos.size(); i++) {
            searchKeys[i] = allVideos.get(i).deviceName;
        }

        // Search is wired first, then the search list, then the grouped list. setupExpandableList
        // notifies the adapter on later refreshes.
        setupSearch();
        setupSearchList();
        setupExpandableList();
        highSpeedActivity.dismissLoadingDialog();
    }

    private void setupExpandableList() {
        // On the first call this builds the adapter and all its listeners. Later calls only
        // notify, because the backing lists were refilled in place.
        if (roadAdapter == null) {
            roadAdapter = new RoadExpandableAdapter(activity, groupTitles, childLists);
            roadAdapter.setClickListener(new RoadExpandableAdapter.CollectClickListener() {
                @Override
                public void onCollectClick(final int groupPos, final int childPos, final CheckBox checkBox) {
                    // Positions come straight from the adapter's view of childLists, so they match
                    // the current refill.
                    final RoadDataBean video = childLists.get(groupPos).get(childPos);

                    // The checkbox state has already flipped when this runs. Unchecked means the
                    // user is removing the device, checked means adding it.
                    if (!checkBox.isChecked()) {
                        CityVideoManager.getInstance(activity).cancelCollect(video.deviceNo, username, new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                // Session code "2" only opens the session dialog. The checkbox is
                                // not reverted and the device's state stays unchanged.
                                if ("2".equals(result.optString("sessioncode"))) {
                                    String msg = result.optString("retmsg");
                                    AppUtils.getInstance().showSessionDialog(getActivity(), msg);
                                } else {
                                    String msg = result.optString("retmsg");
                                    // Only retcode "0" counts as success. Any other code shows the
                                    // server message and restores the checkbox to checked.
                                    if ("0".equals(result.optString("retcode"))) {
                                        cachedDrawable = getResources().getDrawable(R.drawable.shipin_cancel_bg);
                                        cachedDrawable.setBounds(0, 0, cachedDrawable.getMinimumWidth(), cachedDrawable.getMinimumHeight());
                                        checkBox.setCompoundDrawables(cachedDrawable, null, null, null);
                                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                        HighSpeedActivity.collectionDirty = true;
                                        // After a successful cancel, isCollect is set to "1". The
                                        // player receives this value as "is_collect".
                                        video.isCollect = "1";
                                        roadAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                        // Restoring the check keeps the box in line with the
                                        // unchanged server state.
                                        checkBox.setChecked(true);
                                    }
                                }
                            }

                            @Override
                            public void onFail(int code, String message) {
                                Toast.makeText(activity, "取消收藏列表失败", Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(true);
                            }

                            @Override
                            public void onError(String error) {
                                Toast.makeText(activity, "取消收藏列表失败", Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(true);
                            }
                        });
                    } else {
                        // Mirrors the cancel flow. A success sets the collected icon and isCollect
                        // "0", while any failure unchecks the box again.
                        CityVideoManager.getInstance(activity).collectDevice(video.deviceNo, username, new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                if ("2".equals(result.optString("sessioncode"))) {
                                    String msg = result.optString("retmsg");
                                    AppUtils.getInstance().showSessionDialog(getActivity(), msg);
                                } else {
                                    String msg = result.optString("retmsg");
                                    if ("0".equals(result.optString("retcode"))) {
                                        cachedDrawable = getResources().getDrawable(R.drawable.shipin_bg);
                                        cachedDrawable.setBounds(0, 0, cachedDrawable.getMinimumWidth(), cachedDrawable.getMinimumHeight());
                                        checkBox.setCompoundDrawables(cachedDrawable, null, null, null);
                                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                        HighSpeedActivity.collectionDirty = true;
                                        video.isCollect = "0";
                                        roadAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                        checkBox.setChecked(false);
                                    }
                                }
                            }

                            @Override
                            public void onFail(int code, String message) {
                                Toast.makeText(activity, "添加收藏列表失败", Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(false);
                            }

                            @Override
                            public void onError(String error) {
                                Toast.makeText(activity, "添加收藏列表失败", Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(false);
                            }
                        });
                    }
                }
            });
            // Attached once; later data changes reach the view through notifyDataSetChanged.
            expandList.setAdapter(roadAdapter);

            // Only the first group is expanded, and only when the adapter is first built, so
            // reloads keep the user's expansion state.
            if (groupTitles.size() > 0) {
                expandList.expandGroup(0);
            }

            expandList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    // Reads from childLists, the same data the adapter shows, so positions line
                    // up.
                    RoadDataBean videoItem = childLists.get(groupPosition).get(childPosition);
                    playIntent = new Intent(activity, TextIjkPlayActivity.class);
                    playIntent.putExtra("playPath", "");
                    playIntent.putExtra("deviceId", videoItem.deviceNo);
                    playIntent.putExtra("isMap", "false");
                    playIntent.putExtra("is_collect", videoItem.isCollect);
                    playIntent.putExtra("name", videoItem.deviceName);
                    // Posts a delayed message instead of starting the activity here. playHandler
                    // fires after 50 ms using the playIntent field set just above.
                    playHandler.sendEmptyMessageDelayed(88, 50);
                    // Returning false leaves the click unconsumed.
                    return false;
                }
            });

            // Returning false lets the default expand or collapse still happen after the keyboard
            // is hidden.
            expandList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    highSpeedActivity.hideSoftKeyboard();
                    return false;
                }
            });
        } else {
            // Covers every reload after the first. groupTitles and childLists were refilled in
            // place, so a notify is enough.
            roadAdapter.notifyDataSetChanged();
        }
    }

    private void setupSearch() {
        // Suggestions appear from the first typed character.
        searchInput.setThreshold(1);
        // A new suggestion adapter is set each refresh because searchKeys is replaced with a new
        // array.
        searchInput.setAdapter(new ArrayAdapter<String>(activity, R.layout.auto_search_item, searchKeys));
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped suggestion is an exact device name. Every device with that name is
                // collected, so duplicate names give several results.
                String selectedName = ((TextView) view).getText().toString();
                searchResults.clear();
                // Relies on searchKeys and allVideos sharing indexes. A match at i selects
                // allVideos.get(i).
                for (int i = 0; i < searchKeys.length; i++) {
                    if (selectedName.equals(searchKeys[i])) {
                        searchResults.add(allVideos.get(i));
                    }
                }

                if (searchResults.size() == 0) {
                    Toast.makeText(activity, "搜索内容为空！", Toast.LENGTH_SHORT).show();
                } else {
                    searchAdapter.notifyDataSetChanged();
                    highSpeedActivity.hideSoftKeyboard();
                    searchListView.setVisibility(View.VISIBLE);
                    expandList.setVisibility(View.GONE);
                }
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    highSpeedActivity.hideSoftKeyboard();
                    searchInput.dismissDropDown();
                    // Enter runs a substring search on the trimmed text. Typing "G3" matches every
                    // name containing "G3".
                    String keyword = searchInput.getText().toString().trim();

                    // A blank or whitespace-only query is ignored and the current view stays as it
                    // is.
                    if (!TextUtils.isEmpty(keyword)) {
                        searchResults.clear();
                        for (int i = 0; i < searchKeys.length; i++) {
                            if (searchKeys[i].contains(keyword)) {
                                searchResults.add(allVideos.get(i));
                            }
                        }

                        if (searchResults.size() == 0) {
                            Toast.makeText(activity, "搜索内容为空！", Toast.LENGTH_SHORT).show();
                        } else {
                            searchListView.setVisibility(View.VISIBLE);
                            expandList.setVisibility(View.GONE);
                            searchAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The key event is never consumed, so the text field still handles Enter itself.
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the search box returns to the grouped list. Non-empty text doesn't
                // switch views by itself.
                if (s.length() == 0) {
                    searchListView.setVisibility(View.GONE);
                    expandList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setupSearchList() {
        // Built once around searchResults. Both search handlers clear and refill that same list
        // and then notify.
        if (searchAdapter == null) {
            searchAdapter = new RoadListAdapter(activity, searchResults);
            searchAdapter.setOnCheckListener(new RoadListAdapter.OnCheckBoxClickListener() {
                @Override
                public void onCheck(int position, final CheckBox checkBox) {
                    String deviceNo = searchResults.get(position).deviceNo;
                    // This RoadDataBean is the same object held in childLists, so updating
                    // isCollect here also changes the grouped list.
                    final RoadDataBean video = searchResults.get(position);

                    if (!checkBox.isChecked()) {
                        CityVideoManager.getInstance(activity).cancelCollect(deviceNo, username, new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                if ("2".equals(result.optString("sessioncode"))) {
                                    String msg = result.optString("retmsg");
                                    AppUtils.getInstance().showSessionDialog(getActivity(), msg);
                                } else {
                                    String msg = result.optString("retmsg");
                                    if ("0".equals(result.optString("retcode"))) {
                                        cachedDrawable = getResources().getDrawable(R.drawable.shipin_cancel_bg);
                                        cachedDrawable.setBounds(0, 0, cachedDrawable.getMinimumWidth(), cachedDrawable.getMinimumHeight());
                                        checkBox.setCompoundDrawables(cachedDrawable, null, null, null);
                                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                        HighSpeedActivity.collectionDirty = true;
                                        video.isCollect = "1";
                                        // The grouped adapter is notified because the shared
                                        // RoadDataBean changed and the grouped list must show the
                                        // new state.
                                        roadAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                        checkBox.setChecked(true);
                                    }
                                }
                            }

                            @Override
                            public void onFail(int code, String message) {
                                Toast.makeText(activity, "取消收藏列表失败", Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(true);
                            }

                            @Override
                            public void onError(String error) {
                                Toast.makeText(activity, "取消收藏列表失败", Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(true);
                            }
                        });
                    } else {
                        CityVideoManager.getInstance(activity).collectDevice(deviceNo, username, new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                if ("2".equals(result.optString("sessioncode"))) {
                                    String msg = result.optString("retmsg");
                                    AppUtils.getInstance().showSessionDialog(getActivity(), msg);
                                } else {
                                    String msg = result.optString("retmsg");
                                    if ("0".equals(result.optString("retcode"))) {
                                        // Same success path as the grouped list. The collected
                                        // icon and isCollect "0" are applied to the shared bean,
                                        // then the grouped adapter refreshes.
                                        cachedDrawable = getResources().getDrawable(R.drawable.shipin_bg);
                                        cachedDrawable.setBounds(0, 0, cachedDrawable.getMinimumWidth(), cachedDrawable.getMinimumHeight());
                                        checkBox.setCompoundDrawables(cachedDrawable, null, null, null);
                                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                        HighSpeedActivity.collectionDirty = true;
                                        video.isCollect = "0";
                                        roadAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                                        checkBox.setChecked(false);
                                    }
                                }
                            }

                            @Override
                            public void onFail(int code, String message) {
                                Toast.makeText(activity, "添加收藏列表失败", Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(false);
                            }

                            @Override
                            public void onError(String error) {
                                Toast.makeText(activity, "添加收藏列表失败", Toast.LENGTH_SHORT).show();
                                checkBox.setChecked(false);
                            }
                        });
                    }
                }
            });
            // Links the adapter to the view; the item click listener for playback is registered
            // next.
            searchListView.setAdapter(searchAdapter);

            searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Uses searchResults, which holds the devices currently shown in the search
                    // list.
                    RoadDataBean videoItem = searchResults.get(position);
                    playIntent = new Intent(activity, TextIjkPlayActivity.class);
                    playIntent.putExtra("playPath", "");
                    playIntent.putExtra("deviceId", videoItem.deviceNo);
                    playIntent.putExtra("isMap", "false");
                    playIntent.putExtra("is_collect", videoItem.isCollect);
                    playIntent.putExtra("name", videoItem.deviceName);
                    // Launches through the same delayed handler and request code as the grouped
                    // list, so onActivityResult treats both alike.
                    playHandler.sendEmptyMessageDelayed(88, 50);
                }
            });

            searchListView.setAdapter(searchAdapter);
        } else {
            // On later refreshes the existing adapter keeps wrapping searchResults and only needs
            // a notify.
            searchAdapter.notifyDataSetChanged();
        }
    }
}
