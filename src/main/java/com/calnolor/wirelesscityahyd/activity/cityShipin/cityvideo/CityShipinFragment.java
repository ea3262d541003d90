/*
 * Shows a city's video devices as an expandable list grouped by the keys RoadDataParser returns,
 * with a name search that swaps in a flat result list. requestShipinList fetches the devices
 * through CityVideoManager, and refreshLists flattens the groups into parallel lists that feed the
 * autocomplete box, the search result list and the grouped list. In both lists a logged-in user
 * can add a device to favorites or remove it, and the checkbox is set back if the call fails.
 * Clicking a device stores a player intent that the handler starts with request code 77, and a
 * result of 99 or 100 reloads the list.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin.cityvideo;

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
import com.calnolor.wirelesscityahyd.activity.cityShipin.IjkPlayActivity;
import com.calnolor.wirelesscityahyd.activity.cityShipin.NewBaiduMapActivity;
import com.calnolor.wirelesscityahyd.activity.cityShipin.ShipinListAdapter;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadDataBean;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadDataParser;
import com.calnolor.wirelesscityahyd.adapter.ShipinExpandableAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CityVideoManager;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The members context, username, loginFlag and mapActivity are not declared here and come from
 * BaseShipinFragment, whose createContentView, initView, initData, requestData and onPageShown
 * hooks this class overrides.
 */
public class CityShipinFragment extends BaseShipinFragment {

    private AutoCompleteTextView searchInput;
    private ExpandableListView shipinList;
    private ShipinExpandableAdapter groupAdapter = null;

    /**
     * Maps each group name to its devices, in the iteration order of the map RoadDataParser
     * builds; a successful fetch replaces the whole map.
     */
    private LinkedHashMap<String, List<RoadDataBean>> shipinGroups;
    /**
     * Every device of every group, flattened in group order; itemNames and both search paths index
     * into it by position.
     */
    private List<RoadDataBean> allItems;
    /**
     * groupNames.get(g) is the header of group g and groupItems.get(g) holds its children, so both
     * lists must always be filled together and in the same order.
     */
    private List<String> groupNames;
    private List<List<RoadDataBean>> groupItems;

    private ListView searchList;
    private ShipinListAdapter searchAdapter = null;

    /**
     * Parallel to allItems: itemNames[i] is allItems.get(i).deviceName, which is how a matched
     * name is mapped back to its device.
     */
    private String[] itemNames;
    /**
     * Filled in place by the autocomplete click and by the Enter key search, and read by position
     * in the search list's click and checkbox listeners.
     */
    private List<RoadDataBean> searchResults;

    private String cityId;
    /**
     * Written by either list's click listener and read by the handler 50 ms later, so the handler
     * starts whichever intent is stored when its message arrives.
     */
    private Intent pendingIntent;
    /**
     * Reloaded from resources each time a favorite call succeeds and set as the left drawable of
     * that checkbox.
     */
    private Drawable favoriteDrawable;
    private LinearLayout emptyLayout;
    /**
     * The hosting activity cast to NewBaiduMapActivity, used to set its returnToMap flag after a
     * favorite change or a player result.
     */
    private NewBaiduMapActivity mapActivity3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Without arguments the city defaults to "551"; if arguments exist but lack the key,
        // Bundle.getString yields null and that null is sent with the request.
        cityId = args != null ? args.getString("cityId") : "551";
        // Every collection is created again on each onCreateView, so a recreated view starts with
        // empty data until the next fetch.
        shipinGroups = new LinkedHashMap<>();
        allItems = new ArrayList<>();
        groupNames = new ArrayList<>();
        groupItems = new ArrayList<>();
        searchResults = new ArrayList<>();
        // Throws ClassCastException if this fragment is hosted by any activity other than
        // NewBaiduMapActivity.
        mapActivity3 = (NewBaiduMapActivity) getActivity();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View createContentView() {
        // Inflated without a parent, so the layout's root layout parameters are not applied here.
        return View.inflate(context, R.layout.fragment_city_shipin, null);
    }

    @Override
    protected void initView(View rootView) {
        searchInput = rootView.findViewById(R.id.edit_search);
        // Keeps the search box from starting focused when the view is built.
        searchInput.clearFocus();
        shipinList = rootView.findViewById(R.id.shipin_listView);
        // Passing null removes the default expand/collapse arrow from the group rows.
        shipinList.setGroupIndicator(null);
        searchList = rootView.findViewById(R.id.search_listView);
        // Shown by refreshLists when the fetch produced no groups, hidden otherwise.
        emptyLayout = rootView.findViewById(R.id.ll_nhave_shipin);
    }

    @Override
    public void onPageShown() {
        // Each time the page is shown it returns to the grouped list, hiding any search results
        // left on screen.
        searchList.setVisibility(View.GONE);
        shipinList.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void requestData() {
        // Loads devices for the current cityId and user with the same type "12" that every reload
        // in this class uses.
        requestShipinList("12", cityId, username);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the player, which the handler starts with request code 77, are handled
        // here.
        if (77 == requestCode) {
            // A result of 99 or 100 reloads the device list and raises the shared flags; any other
            // result only restores the grouped view below.
            if (100 == resultCode || 99 == resultCode) {
                NewBaiduMapActivity.refreshAllTab = false;
                requestShipinList("12", cityId, username);
                mapActivity3.returnToMap = true;
                NewBaiduMapActivity.refreshCollectTab = true;
            }
            // Whatever the result code, the player returns to the grouped list rather than to
            // search results.
            searchList.setVisibility(View.GONE);
            shipinList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefreshRequested(String cityId) {
        // Storing the new city means later reloads from requestData and onActivityResult also use
        // it.
        this.cityId = cityId;
        NewBaiduMapActivity.refreshAllTab = false;
        requestShipinList("12", cityId, username);
    }

    public void requestShipinList(String type, String cityId, String userName) {
        // Every path of the callback hides the loading state again: onSuccess through
        // refreshLists, the other two directly.
        mapActivity.showLoading();
        CityVideoManager.getInstance(context).getDeviceList(
                type,
                cityId,
                userName,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        shipinGroups.clear();
                        // The parsed map replaces the field, and refreshLists rebuilds all derived
                        // lists and adapters from it.
                        shipinGroups = RoadDataParser.parseGroupedRoads(response);
                        AppUtils.Trace("zhanghao=" + response.toString());
                        refreshLists();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // On a failure code the lists are emptied so the empty layout shows,
                        // whereas onError leaves the previous list on screen.
                        shipinGroups.clear();
                        refreshLists();
                        mapActivity.hideLoading();
                        // The static refreshAllTab flag is cleared before each reload request and
                        // set back to true only when the request does not succeed.
                        NewBaiduMapActivity.refreshAllTab = true;
                    }

                    @Override
                    public void onError(String msg) {
                        mapActivity.hideLoading();
                        NewBaiduMapActivity.refreshAllTab = true;
                    }
                }
        );
    }

    private void refreshLists() {
        // The lists are cleared and refilled in place instead of being replaced, so the same
        // instances passed to the adapters when they were created are the ones refreshed.
        allItems.clear();
        groupItems.clear();
        groupNames.clear();
        // Example: groups {A: [x, y], B: [z]} give allItems [x, y, z], groupNames [A, B],
        // groupItems [[x, y], [z]], and below itemNames [x.deviceName, y.deviceName,
        // z.deviceName].
        Iterator<Map.Entry<String, List<RoadDataBean>>> it = shipinGroups.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<RoadDataBean>> entry = it.next();
            List<RoadDataBean> items = entry.getValue();
            for (int i = 0; i < items.size(); i++) {
                RoadDataBean item = items.get(i);
                allItems.add(item);
            }
            // The group's own list is added, not a copy, so a child item here is the same object
            // as its entry in allItems.
            groupItems.add(items);
            groupNames.add(entry.getKey());
        }
        // Zero groups means the response held no devices or the request failed, and the empty
        // layout is shown instead.
        if (groupNames.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.GONE);
        }

        // Rebuilt on each refresh so its indexes keep matching allItems after the data changes.
        itemNames = new String[allItems.size()];
        for (int j = 0; j < allItems.size(); j++) {
            itemNames[j] = allItems.get(j).deviceName;
        }

        // setupSearch must run after itemNames is rebuilt because it wraps that array in the
        // autocomplete adapter; the two list adapters come after the data lists are filled.
        setupSearch();
        setupSearchAdapter();
        setupGroupAdapter();
        mapActivity.hideLoading();
    }

    private void setupGroupAdapter() {
        // The grouped adapter and its listeners are created once; later refreshes only notify it
        // that the shared lists changed.
        if (groupAdapter == null) {
            groupAdapter = new ShipinExpandableAdapter(context, groupNames, groupItems);
            groupAdapter.hideLocation = true;
            groupAdapter.setCheckListener(new ShipinExpandableAdapter.CheckChangeListener() {
                @Override
                public void onItemChecked(int groupPosition, int childPosition, final CheckBox checkBox) {
                    // The clicked child is looked up from groupItems by the same group and child
                    // positions the adapter draws from.
                    final RoadDataBean item = groupItems.get(groupPosition).get(childPosition);
                    // Only a loginFlag of exactly "true" allows favorite changes; otherwise just a
                    // login prompt toast is shown and no request is sent.
                    if ("true".equals(loginFlag)) {
                        // The checkbox's current state is taken as the user's request: unchecked
                        // sends cancelCollect, checked sends collectDevice, and a failed call puts
                        // the box back to its previous state.
                        if (!checkBox.isChecked()) {
                            CityVideoManager.getInstance(context).cancelCollect(
                                    item.deviceNo,
                                    username,
                                    new ApiCallback() {

                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            // When sessioncode is "2", the retmsg is shown in a
                                            // session dialog and neither the checkbox nor the item
                                            // is changed.
                                            if ("2".equals(response.optString("sessioncode"))) {
                                                String retmsg = response.optString("retmsg");
                                                AppUtils.getInstance().showSessionDialog(getActivity(), retmsg);
                                            } else {
                                                String ret = response.optString("retmsg");
                                                String retcode = response.optString("retcode");
                                                // A retcode of "0" counts as success: the icon is
                                                // swapped, the message toasted, isCollect set to
                                                // "1", the grouped list redrawn and the collect tab
                                                // and map flagged for refresh.
                                                if ("0".equals(retcode)) {
                                                    favoriteDrawable = getResources().getDrawable(R.drawable.shipin_cancel_bg);
                                                    favoriteDrawable.setBounds(0, 0, favoriteDrawable.getMinimumWidth(), favoriteDrawable.getMinimumHeight());
                                                    checkBox.setCompoundDrawables(favoriteDrawable, null, null, null);
                                                    Toast.makeText(context, ret, 0).show();
                                                    NewBaiduMapActivity.refreshCollectTab = true;
                                                    item.isCollect = "1";
                                                    groupAdapter.notifyDataSetChanged();
                                                    mapActivity3.returnToMap = true;
                                                } else {
                                                    Toast.makeText(context, ret, 0).show();
                                                    checkBox.setChecked(true);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFail(int code, String msg) {
                                            // A failure code or a network error both show the same
                                            // fixed toast and restore the checked state.
                                            Toast.makeText(context, "取消收藏列表失败", 0).show();
                                            checkBox.setChecked(true);
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            Toast.makeText(context, "取消收藏列表失败", 0).show();
                                            checkBox.setChecked(true);
                                        }
                                    }
                            );
                        } else {
                            CityVideoManager.getInstance(context).collectDevice(
                                    item.deviceNo,
                                    username,
                                    new ApiCallback() {
                                        @Override
                                        public void onSuccess(JSONObject response) {
                                            // Mirrors the cancel branch: the same sessioncode and
                                            // retcode checks, but success sets isCollect to "0"
                                            // and failure unchecks the box.
                                            if ("2".equals(response.optString("sessioncode"))) {
                                                String retmsg = response.optString("retmsg");
                                                AppUtils.getInstance().showSessionDialog(getActivity(), retmsg);
                                            } else {
                                                String ret = response.optString("retmsg");
                                                String retcode = response.optString("retcode");
                                                if ("0".equals(retcode)) {
                                                    favoriteDrawable = getResources().getDrawable(R.drawable.shipin_bg);
                                                    favoriteDrawable.setBounds(0, 0, favoriteDrawable.getMinimumWidth(), favoriteDrawable.getMinimumHeight());
                                                    checkBox.setCompoundDrawables(favoriteDrawable, null, null, null);
                                                    Toast.makeText(context, ret, 0).show();
                                                    NewBaiduMapActivity.refreshCollectTab = true;
                                                    item.isCollect = "0";
                                                    groupAdapter.notifyDataSetChanged();
                                                    mapActivity3.returnToMap = true;
                                                } else {
                                                    Toast.makeText(context, ret, 0).show();
                                                    checkBox.setChecked(false);
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFail(int code, String msg) {
                                            Toast.makeText(context, "添加收藏列表失败", 0).show();
                                            checkBox.setChecked(false);
                                        }

                                        @Override
                                        public void onError(String msg) {
                                            Toast.makeText(context, "添加收藏列表失败", 0).show();
                                            checkBox.setChecked(false);
                                        }
                                    }
                            );
                        }
                    } else {
                        // Shows a login prompt toast instead of sending a request.
                        Toast.makeText(context, "请先登录", 0).show();
                    }
                }
            });
            shipinList.setAdapter(groupAdapter);
            // Only on first creation is the first group expanded, and only if one exists; later
            // refreshes keep whatever the user expanded.
            if (groupNames.size() > 0) {
                shipinList.expandGroup(0);
            }

            shipinList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(
                        ExpandableListView parent,
                        View v,
                        int groupPosition,
                        int childPosition,
                        long id
                ) {
                    // The intent carries the device number, name and favorite state with an empty
                    // playPath and isMap "false" for IjkPlayActivity.
                    RoadDataBean target = groupItems.get(groupPosition).get(childPosition);
                    String deviceId = target.deviceNo;
                    pendingIntent = new Intent(context, IjkPlayActivity.class);
                    pendingIntent.putExtra("playPath", "");
                    pendingIntent.putExtra("deviceId", target.deviceNo);
                    pendingIntent.putExtra("isMap", "false");
                    pendingIntent.putExtra("is_collect", target.isCollect);
                    pendingIntent.putExtra("name", target.deviceName);
                    // The launch is deferred by 50 ms through the handler, which ignores the
                    // message code 88 and starts pendingIntent.
                    handler.sendEmptyMessageDelayed(88, 50);
                    // Returning false leaves the click unconsumed by this listener.
                    return false;
                }
            });
            shipinList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(
                        ExpandableListView parent,
                        View v,
                        int groupPosition,
                        long id
                ) {
                    // Hides the keyboard on group taps; returning false keeps the default expand
                    // and collapse behaviour.
                    mapActivity.hideKeyboard();
                    return false;
                }
            });
        } else {
            // Later refreshes redraw from the same groupNames and groupItems instances cleared and
            // refilled in refreshLists.
            groupAdapter.notifyDataSetChanged();
        }
    }

    private void setupSearch() {
        // Suggestions appear after the first typed character.
        searchInput.setThreshold(1);
        // This local adapter shadows the searchAdapter field, so the listeners below reach the
        // result list adapter through CityShipinFragment.this.searchAdapter.
        ArrayAdapter<String> searchAdapter = new ArrayAdapter<>(
                context,
                R.layout.auto_search_item,
                itemNames
        );
        searchInput.setAdapter(searchAdapter);
        // The listeners are set again on every refresh so they use the current itemNames and
        // allItems.
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a suggestion matches names exactly, so every device sharing that name is
                // added: with names [Gate, Road, Gate], picking Gate adds entries 0 and 2.
                String keyword = ((TextView) view).getText().toString();
                searchResults.clear();
                for (int i = 0; i < itemNames.length; i++) {
                    if (keyword.equals(itemNames[i])) {
                        searchResults.add(allItems.get(i));
                    }
                }
                if (searchResults.size() == 0) {
                    Toast.makeText(context, "搜索内容为空！", Toast.LENGTH_SHORT).show();
                } else {
                    // Results are shown only when at least one matched; otherwise a toast appears
                    // and the grouped list stays.
                    CityShipinFragment.this.searchAdapter.notifyDataSetChanged();
                    mapActivity.hideKeyboard();
                    searchList.setVisibility(View.VISIBLE);
                    shipinList.setVisibility(View.GONE);
                }
            }
        });
        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter runs a substring search on the trimmed text; blank text does nothing
                // besides closing the keyboard and dropdown.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    mapActivity.hideKeyboard();
                    searchInput.dismissDropDown();
                    String keyword = searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(keyword)) {
                        searchResults.clear();
                        for (int i = 0; i < itemNames.length; i++) {
                            // contains is case-sensitive: with names [North Gate, North Road,
                            // South Gate], "Gate" returns entries 0 and 2, while "gate" returns
                            // none.
                            if (itemNames[i].contains(keyword)) {
                                searchResults.add(allItems.get(i));
                            }
                        }
                        if (searchResults.size() == 0) {
                            Toast.makeText(context, "搜索内容为空！", Toast.LENGTH_SHORT).show();
                        } else {
                            searchList.setVisibility(View.VISIBLE);
                            shipinList.setVisibility(View.GONE);
                            CityShipinFragment.this.searchAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Returning false lets the key event continue to the text box's default handling.
                return false;
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Emptying the search box returns from search results to the grouped list.
                if (s.length() == 0) {
                    searchList.setVisibility(View.GONE);
                    shipinList.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setupSearchAdapter() {
        // Created once around searchResults, which the searches refill in place before notifying
        // this adapter.
        if (searchAdapter == null) {
            searchAdapter = new ShipinListAdapter(context, searchResults);
            searchAdapter.editMode = true;
            searchAdapter.setExpandableAdapter(new ShipinListAdapter.ItemCheckListener() {
                @Override
                public void onCheckChanged(int position, final CheckBox checkBox) {
                    // Favorite toggling here follows the same login-free rules as the grouped
                    // list, but the item comes from searchResults by position.
                    final RoadDataBean item = searchResults.get(position);
                    String deviceNo = item.deviceNo;
                    // The item is the same object held in groupItems, so updating isCollect and
                    // notifying groupAdapter also updates the grouped list.
                    if (!checkBox.isChecked()) {
                        CityVideoManager.getInstance(context).cancelCollect(
                                deviceNo,
                                username,
                                new ApiCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        if ("2".equals(response.optString("sessioncode"))) {
                                            String retmsg = response.optString("retmsg");
                                            AppUtils.getInstance().showSessionDialog(getActivity(), retmsg);
                                        } else {
                                            String ret = response.optString("retmsg");
                                            String retcode = response.optString("retcode");
                                            // On success the row icon, favorite flag and shared
                                            // refresh flags change exactly as in the grouped
                                            // list's cancel branch.
                                            if ("0".equals(retcode)) {
                                                favoriteDrawable = getResources().getDrawable(R.drawable.shipin_cancel_bg);
                                                favoriteDrawable.setBounds(0, 0, favoriteDrawable.getMinimumWidth(), favoriteDrawable.getMinimumHeight());
                                                checkBox.setCompoundDrawables(favoriteDrawable, null, null, null);
                                                Toast.makeText(context, ret, 0).show();
                                                NewBaiduMapActivity.refreshCollectTab = true;
                                                item.isCollect = "1";
                                                groupAdapter.notifyDataSetChanged();
                                                mapActivity3.returnToMap = true;
                                            } else {
                                                Toast.makeText(context, ret, 0).show();
                                                checkBox.setChecked(true);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        Toast.makeText(context, "取消收藏列表失败", 0).show();
                                        checkBox.setChecked(true);
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        Toast.makeText(context, "取消收藏列表失败", 0).show();
                                        checkBox.setChecked(true);
                                    }
                                }
                        );
                    } else {
                        CityVideoManager.getInstance(context).collectDevice(
                                deviceNo,
                                username,
                                new ApiCallback() {
                                    @Override
                                    public void onSuccess(JSONObject response) {
                                        if ("2".equals(response.optString("sessioncode"))) {
                                            String retmsg = response.optString("retmsg");
                                            AppUtils.getInstance().showSessionDialog(getActivity(), retmsg);
                                        } else {
                                            String ret = response.optString("retmsg");
                                            String retcode = response.optString("retcode");
                                            // On success isCollect becomes "0", matching the
                                            // grouped list's collect branch.
                                            if ("0".equals(retcode)) {
                                                favoriteDrawable = getResources().getDrawable(R.drawable.shipin_bg);
                                                favoriteDrawable.setBounds(0, 0, favoriteDrawable.getMinimumWidth(), favoriteDrawable.getMinimumHeight());
                                                checkBox.setCompoundDrawables(favoriteDrawable, null, null, null);
                                                Toast.makeText(context, ret, 0).show();
                                                NewBaiduMapActivity.refreshCollectTab = true;
                                                item.isCollect = "0";
                                                groupAdapter.notifyDataSetChanged();
                                                mapActivity3.returnToMap = true;
                                            } else {
                                                Toast.makeText(context, ret, 0).show();
                                                checkBox.setChecked(false);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFail(int code, String msg) {
                                        Toast.makeText(context, "添加收藏列表失败", 0).show();
                                        checkBox.setChecked(false);
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        Toast.makeText(context, "添加收藏列表失败", 0).show();
                                        checkBox.setChecked(false);
                                    }
                                }
                        );
                    }
                }
            });
            // The click listener is attached once with the adapter, so it always reads the current
            // searchResults.
            searchList.setAdapter(searchAdapter);
            searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Builds the same player intent as the grouped list, from the clicked search
                    // result.
                    RoadDataBean result = searchResults.get(position);
                    pendingIntent = new Intent(context, IjkPlayActivity.class);
                    pendingIntent.putExtra("playPath", "");
                    pendingIntent.putExtra("deviceId", result.deviceNo);
                    pendingIntent.putExtra("isMap", "false");
                    pendingIntent.putExtra("is_collect", result.isCollect);
                    pendingIntent.putExtra("name", result.deviceName);
                    // Deferred through the handler like a grouped list click, so the launch uses
                    // the stored pendingIntent.
                    handler.sendEmptyMessageDelayed(88, 50);
                }
            });
        } else {
            searchAdapter.notifyDataSetChanged();
        }
    }

    // Starts the player with the most recently prepared intent.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Request code 77 routes the player's result back to onActivityResult, which reloads
            // the list on result codes 99 and 100.
            startActivityForResult(pendingIntent, 77);
        }
    };
}
