/*
 * Shows scenic-area camera devices in two linked lists: a left list of areas and a right list of
 * every device laid out in area order, plus a search box whose matches appear in a third list.
 * loadDevices fetches the data and rebuilds areas and devices together, so each area stores the
 * index of its first device; it then rebinds the adapters and the search wiring. Tapping an area
 * scrolls the device list to that index, and scrolling the device list highlights the area of its
 * top row, with scrollSyncEnabled and selectHandler keeping the two from undoing each other for
 * half a second. Tapping a device or a search result fills playIntent and posts to playHandler,
 * which starts the player with request code 77. Favorite toggles in either list call the server
 * and copy the outcome into each device's isCollect, where "0" marks a favorite.
 */
package com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.CityJingQvShiPinActivity;
import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.ScenicVideoAdapter;
import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.ScenicVideoApi;
import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.model.DeviceInfo2;
import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.model.StringIntPair;
import com.calnolor.wirelesscityahyd.activity.cityShipin.IjkPlayActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CityVideoManager;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fragment built on BaseCityFragment; context, username and activity used below are not declared
 * here, so they come from that base class.
 */
public class JingQvFragment extends BaseCityFragment
{
    /**
     * Right-hand list; its row positions are the indices into devices.
     */
    private ListView deviceListView;

    /**
     * Left-hand list, one row per entry in areas.
     */
    private ListView areaListView;

    /**
     * Results list, made visible only when a search finds matches; it is hidden again when the
     * search text is emptied, when playback starts and on reload.
     */
    private ListView searchListView;

    /**
     * Search box whose dropdown suggestions come from searchNames.
     */
    private AutoCompleteTextView searchInput;

    /**
     * Shows the name of the area whose device is at the top of the device list.
     */
    private TextView titleView;

    /*消息队列*/
    Handler playHandler = new Handler()
    {
        // Runs 50 ms after a device or search row is tapped and reads whatever playIntent holds at
        // that moment, so the tap handlers must assign playIntent before posting. Request code 77
        // is the one onActivityResult checks.
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            startActivityForResult(playIntent, 77);
            searchListView.setVisibility(View.GONE);
        }
    };

    /**
     * Holds the icon drawn beside the search checkbox; the callbacks set its bounds from its
     * minimum size because setCompoundDrawables draws nothing for a drawable without bounds.
     */
    private Drawable favoriteDrawable;

    /*播放数据*/
    private Intent playIntent;

    /**
     * Host activity, cast in loadData; loadDevices uses it for the loading indicator, so loadData
     * must run before any load.
     */
    private CityJingQvShiPinActivity cityActivity;

    /**
     * All devices of all areas in server order; index i here is row i of the device list and
     * matches searchNames[i].
     */
    private ArrayList<DeviceInfo2> devices = new ArrayList<DeviceInfo2>();

    /**
     * One entry per area: text is the area name and count is the index in devices of that area's
     * first device, not how many devices it has.
     */
    private ArrayList<StringIntPair> areas = new ArrayList<StringIntPair>();

    private DeviceAdapter deviceAdapter;

    private AreaAdapter areaAdapter;

    /**
     * Index into areas of the area last selected, set both by area taps and by scrolling.
     */
    private int selectedArea = 0;

    /**
     * Device names in the same order as devices, rebuilt on each successful load; the search
     * listeners turn a matching index i straight into devices.get(i).
     */
    private String[] searchNames;

    /**
     * Matches of the latest search; the search adapter is given this same list, so it is only
     * cleared and refilled, never reassigned after loadData.
     */
    private ArrayList<DeviceInfo2> filteredDevices;

    /**
     * Created on the first successful load and bound to searchListView; later loads only notify
     * it.
     */
    private ScenicVideoAdapter searchAdapter = null;
    /**
     * Turns scroll-to-area syncing back on 500 ms after an area tap, once the programmatic jump of
     * the device list has had time to fire its scroll callbacks.
     */
    Handler selectHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            scrollSyncEnabled = true;
        }
    };

    /**
     * While false, onScroll still updates the title and selectedArea but does not move the left
     * list's highlight or position, so the jump caused by an area tap cannot reselect a different
     * area.
     */
    private boolean scrollSyncEnabled = true;

    @Override
    public View createContentView() {
        return View.inflate(context, R.layout.fragment_shipin_jingqv, null);
    }

    /**
     * Only looks up views; listeners are attached in setListeners and adapters only after data
     * arrives.
     */
    @Override
    protected void initView(View rootView)
    {
        searchInput = (AutoCompleteTextView)rootView.findViewById(R.id.edit_search);
        searchInput.clearFocus();
        searchListView = (ListView)rootView.findViewById(R.id.search);
        deviceListView = (ListView)rootView.findViewById(R.id.lv_Right);
        areaListView = (ListView)rootView.findViewById(R.id.lv_left);
        titleView = (TextView)rootView.findViewById(R.id.tv_title);
    }

    @Override
    protected void setListeners()
    {
        // Jumps the device list to the first device of the tapped area. Example: area A with 3
        // devices and area B with 2 give counts 0 and 3, so tapping B selects row 3.
        areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                final int start = areas.get(position).count;
                // Paused before the jump so its scroll callbacks leave the tapped area
                // highlighted; selectHandler sets it back to true 500 ms later.
                scrollSyncEnabled = false;
                // The selection runs from the list's message queue rather than at once; the -10
                // offset puts the row 10 pixels above the list's top edge.
                deviceListView.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        deviceListView.setSelectionFromTop(start, -10);
                    }
                });
                selectHandler.sendEmptyMessageDelayed(88, 500);
                selectedArea = position;
                titleView.setText(areas.get(position).text);
                // Redraws the left list so the tapped row gets the highlight colors.
                areaAdapter.selectArea(position);
            }
        });
        deviceListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // With no devices, get(firstVisibleItem) would throw, so nothing is synced until
                // data has loaded.
                if (devices.size() > 0) {
                    // The top visible device decides the area; in the example above, row 3 belongs
                    // to B, so its areaIndex is 1 and B becomes selected.
                    int area = devices.get(firstVisibleItem).areaIndex;
                    // The left list only moves when the area actually changed and no area tap is
                    // still in its 500 ms window.
                    if (selectedArea != area && scrollSyncEnabled) {
                        areaAdapter.selectArea(area);
                        selectedArea = area;
                        areaListView.setSelection(area);
                    }
                    // Title and selectedArea follow the top row even while syncing is paused.
                    titleView.setText(areas.get(area).text);
                    selectedArea = area;
                }
            }
        });
    }

    @Override
    protected void loadData()
    {
        cityActivity = (CityJingQvShiPinActivity)getActivity();
        // City id "11" is fixed here and in reloadDevices.
        loadDevices("11", username);
        // This list object is the one setupSearchAdapter later passes to the search adapter.
        filteredDevices = new ArrayList<DeviceInfo2>();
    }

    /**
     * Only the player started with request code 77 is handled; result codes 100 and 99 both reload
     * the devices, hide the search list and set the static favoriteRefreshEnabled flag, and any
     * other code changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (77 == requestCode) {
            if (100 == resultCode || 99 == resultCode) {
                reloadDevices();
                searchListView.setVisibility(View.GONE);
                CityJingQvShiPinActivity.favoriteRefreshEnabled = true;
            }
        }
    }

    /**
     * Fetches every area with its devices for a city and user, then rebuilds both lists, the two
     * adapters and the search setup. The host's loading indicator stays up until one of the three
     * callbacks runs.
     */
    public void loadDevices(String cityId, String user)
    {
        cityActivity.showLoading();
        ScenicVideoApi.getInstance(context).getScenicDevices(cityId, user, new ApiCallback()
        {
            @Override
            public void onSuccess(JSONObject json)
            {
                cityActivity.hideLoading();
                AppUtils.Trace("lisi" + json.toString());
                // Both lists are emptied and the adapters notified before parsing, so a reply
                // whose retcode is not "0" leaves the lists empty rather than showing earlier
                // data.
                areas.clear();
                devices.clear();
                if (areaAdapter != null) {
                    areaAdapter.notifyDataSetChanged();
                }
                if (deviceAdapter != null) {
                    deviceAdapter.notifyDataSetChanged();
                }
                try {
                    String code = json.optString("retcode");
                    if ("0".equals(code)) {
                        JSONArray array = json.optJSONArray("retdata");
                        // Relies on retdata and each devList being present; a missing array makes
                        // length() throw, and the catch below only prints the stack trace, leaving
                        // whatever was added so far.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject areaJson = array.optJSONObject(i);
                            JSONArray devArray = areaJson.optJSONArray("devList");
                            String areaName = areaJson.optString("araName");
                            // The area is recorded before its devices are added, so count equals
                            // the index its first device will get; an area with an empty devList
                            // gets the same index as the area after it.
                            areas.add(new StringIntPair(areaName, devices.size()));
                            for (int j = 0; j < devArray.length(); j++) {
                                JSONObject dev = devArray.optJSONObject(j);
                                double dimension = dev.optDouble("dev_dimension");
                                double longitude = dev.optDouble("dev_longitude");
                                String name = dev.optString("device_name");
                                String deviceNo = dev.optString("device_no");
                                String is_collect = dev.optString("is_collect");
                                // The last argument is the area's index i in areas, which onScroll
                                // reads back through areaIndex to find the area of a row.
                                DeviceInfo2 info = new DeviceInfo2(dimension, longitude, name, deviceNo, is_collect, areaName, i);
                                devices.add(info);
                            }
                        }

                        // Adapters are created on the first load and only notified afterwards,
                        // since both read the shared lists directly on each draw.
                        if (areaAdapter == null) {
                            areaAdapter = new AreaAdapter();
                            areaListView.setAdapter(areaAdapter);
                        } else {
                            areaAdapter.notifyDataSetChanged();
                        }
                        // The title is only set when at least one area came back.
                        if (!areas.isEmpty()) {
                            titleView.setText(areas.get(0).text);
                        }

                        if (deviceAdapter == null) {
                            deviceAdapter = new DeviceAdapter();
                            deviceListView.setAdapter(deviceAdapter);
                        } else {
                            deviceAdapter.notifyDataSetChanged();
                        }
                        ///设置自动完成
                        searchNames = new String[devices.size()];
                        // Names are copied in the same order as devices so an index found by name
                        // maps straight to its device.
                        for (int i = 0; i < devices.size(); i++) {
                            String n = devices.get(i).deviceName;
                            searchNames[i] = n;
                        }
                        // Both run on every successful load: setupSearch rebinds the suggestions
                        // to the new names, and setupSearchAdapter only notifies once its adapter
                        // exists.
                        setupSearch();
                        setupSearchAdapter();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // The lists were not touched on this path, so the data from the previous load stays on
            // screen.
            @Override
            public void onFail(int code, String desc)
            {
                AppUtils.Trace("lisi" + desc.toString());
                cityActivity.hideLoading();
            }

            @Override
            public void onError(String message)
            {
                AppUtils.Trace("lisi" + message.toString());
                cityActivity.hideLoading();
            }
        });
    }

    /**
     * Hides stale search results, loads again for the same fixed city, and clears the host's
     * static scenicRefreshEnabled flag.
     */
    public void reloadDevices()
    {
        searchListView.setVisibility(View.GONE);
        loadDevices("11", username);
        CityJingQvShiPinActivity.scenicRefreshEnabled = false;
    }

    /**
     * A dropdown pick searches by exact name, the Enter key searches by substring, and clearing
     * the text hides the results.
     */
    private void setupSearch() {
        // Suggestions start showing after one typed character.
        searchInput.setThreshold(1);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.auto_search_item, searchNames);
        searchInput.setAdapter(adapter);
        searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Exact match against the picked suggestion; every device carrying a duplicate
                // name matches, so filteredDevices can hold several rows.
                String text = ((TextView) view).getText().toString();
                filteredDevices.clear();
                for (int i = 0; i < searchNames.length; i++) {
                    if (text.equals(searchNames[i])) {
                        filteredDevices.add(devices.get(i));
                    }
                }
                // No match shows a toast and leaves the results list as it was.
                if (filteredDevices.size() == 0) {
                    Toast.makeText(context, "搜索内容为空！", Toast.LENGTH_SHORT).show();
                } else {
                    searchAdapter.notifyDataSetChanged();
                    activity.hideKeyboard();
                    searchListView.setVisibility(View.VISIBLE);
                }
            }
        });

        searchInput.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter runs a substring search on the trimmed text, and blank text does nothing.
                // Example: text contained in two device names lists both devices.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    activity.hideKeyboard();
                    searchInput.dismissDropDown();
                    String text = searchInput.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        filteredDevices.clear();
                        for (int i = 0; i < searchNames.length; i++) {
                            if (searchNames[i].contains(text)) {
                                filteredDevices.add(devices.get(i));
                            }
                        }
                        if (filteredDevices.size() == 0) {
                            Toast.makeText(context, "搜索内容为空！", Toast.LENGTH_SHORT).show();
                        } else {
                            searchListView.setVisibility(View.VISIBLE);
                            searchAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // Returns false so the key event is not consumed and the text view still handles
                // it.
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Emptying the box hides the results; typing alone never shows them, only a
                // finished search does.
                if (s.length() == 0) {
                    searchListView.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds the search results adapter once, bound to filteredDevices, and wires its favorite
     * checkbox and row taps; on later calls it only refreshes.
     */
    private void setupSearchAdapter() {
        if (searchAdapter == null) {
            searchAdapter = new ScenicVideoAdapter(context, filteredDevices);
            searchAdapter.hideMap = true;
            // The checkbox already shows its new state when this runs: unchecked means remove the
            // favorite, checked means add it. Every failure path restores the previous checked
            // state, while success repaints the icon, stores the new isCollect and refreshes the
            // main device list so both lists agree.
            searchAdapter.setCheckListener(new ScenicVideoAdapter.OnCheckClickListener() {
                @Override
                public void onCheckClick(int position, final CheckBox favorite) {
                    //收藏
                    final DeviceInfo2 dev = filteredDevices.get(position);
                    String deviceNo = dev.deviceNo;
                    // filteredDevices holds the same objects as devices, so changing dev.isCollect
                    // here also changes what the main list draws.
                    if (!favorite.isChecked()) {
                        //取消收藏
                        CityVideoManager.getInstance(context).cancelCollect(deviceNo, username, new ApiCallback() {

                            @Override
                            public void onSuccess(JSONObject json) {
                                String sessioncode = json.optString("sessioncode");
                                // sessioncode "2" is handled before retcode: only the session
                                // dialog is shown and the checkbox is left as the user set it.
                                if ("2".equals(sessioncode)) {
                                    String retmsg = json.optString("retmsg");
                                    AppUtils.getInstance().showSessionDialog(getActivity(), retmsg);
                                } else {
                                    String retmsg = json.optString("retmsg");
                                    if ("0".equals(json.optString("retcode"))) {
                                        favoriteDrawable = getResources().getDrawable(R.drawable.shipin_cancel_bg);
                                        favoriteDrawable.setBounds(0, 0, favoriteDrawable.getMinimumWidth(), favoriteDrawable.getMinimumHeight());
                                        favorite.setCompoundDrawables(favoriteDrawable, null, null, null);
                                        Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                                        CityJingQvShiPinActivity.favoriteRefreshEnabled = true;
                                        // "1" marks a device that is not a favorite; DeviceAdapter
                                        // draws it with spwsc.
                                        dev.isCollect = "1";
                                        deviceAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                                        favorite.setChecked(true);
                                    }
                                }
                            }

                            @Override
                            public void onFail(int code, String desc) {
                                Toast.makeText(context, "取消收藏列表失败", Toast.LENGTH_SHORT).show();
                                favorite.setChecked(true);
                            }

                            @Override
                            public void onError(String message) {
                                Toast.makeText(context, "取消收藏列表失败", Toast.LENGTH_SHORT).show();
                                favorite.setChecked(true);
                            }
                        });
                    } else {
                        //收藏设备
                        CityVideoManager.getInstance(context).collectDevice(deviceNo, username, new ApiCallback() {

                            @Override
                            public void onSuccess(JSONObject json) {
                                String sessioncode = json.optString("sessioncode");
                                if ("2".equals(sessioncode)) {
                                    String retmsg = json.optString("retmsg");
                                    AppUtils.getInstance().showSessionDialog(getActivity(), retmsg);
                                } else {
                                    String retmsg = json.optString("retmsg");
                                    if ("0".equals(json.optString("retcode"))) {
                                        favoriteDrawable = getResources().getDrawable(R.drawable.shipin_bg);
                                        favoriteDrawable.setBounds(0, 0, favoriteDrawable.getMinimumWidth(), favoriteDrawable.getMinimumHeight());
                                        favorite.setCompoundDrawables(favoriteDrawable, null, null, null);
                                        Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                                        CityJingQvShiPinActivity.favoriteRefreshEnabled = true;
                                        // "0" marks a favorite, matching the check in
                                        // DeviceAdapter.
                                        dev.isCollect = "0";
                                        deviceAdapter.notifyDataSetChanged();
                                    } else {
                                        Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                                        favorite.setChecked(false);
                                    }
                                }
                            }

                            @Override
                            public void onFail(int code, String desc) {
                                Toast.makeText(context, "添加收藏列表失败", Toast.LENGTH_SHORT).show();
                                favorite.setChecked(false);
                            }

                            @Override
                            public void onError(String message) {
                                Toast.makeText(context, "添加收藏列表失败", Toast.LENGTH_SHORT).show();
                                favorite.setChecked(false);
                            }
                        });
                    }
                }
            });
            searchListView.setAdapter(searchAdapter);
            // Search rows build the same extras as device rows; playHandler starts the player 50
            // ms later and hides the search list.
            searchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    final DeviceInfo2 device = filteredDevices.get(position);
                    //播放视频
                    playIntent = new Intent(context, IjkPlayActivity.class);
                    // playPath is sent empty; the device number, favorite state and name come from
                    // the tapped result.
                    playIntent.putExtra("playPath", "");
                    playIntent.putExtra("deviceId", device.deviceNo);
                    playIntent.putExtra("isMap", "false");
                    playIntent.putExtra("is_collect", device.isCollect);
                    playIntent.putExtra("name", device.deviceName);
                    playHandler.sendEmptyMessageDelayed(88, 50);
                }
            });
        } else {
            // The adapter already holds filteredDevices, so a refresh is all a later load needs.
            searchAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws areas as the left list and highlights the row at selectedIndex; the fragment keeps it
     * in step with selectedArea through selectArea.
     */
    public class AreaAdapter extends BaseAdapter
    {
        private int selectedIndex = 0;

        /**
         * Redraws every row so the old highlight is cleared as the new one is applied.
         */
        public void selectArea(int index)
        {
            selectedIndex = index;
            notifyDataSetChanged();
        }

        @Override
        public int getCount()
        {
            return areas.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            AreaViewHolder viewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_shipin_jingqv_left, null);
                viewHolder = new AreaViewHolder();
                convertView.setTag(viewHolder);
                viewHolder.nameView = (TextView)convertView.findViewById(R.id.tv_left);
                viewHolder.blueLayout = (RelativeLayout)convertView.findViewById(R.id.blue);
            } else {
                viewHolder = (AreaViewHolder)convertView.getTag();
            }
            // The name view is tagged with its current position on every bind, so the tag follows
            // the row through recycling.
            viewHolder.nameView.setTag(position);
            viewHolder.nameView.setText(areas.get(position).text);
            // Both branches set background and text color because rows are recycled, and a row
            // that was highlighted before must be reset to white.
            if (selectedIndex == position) {
                viewHolder.blueLayout.setBackgroundColor(Color.parseColor("#1497ea"));
                viewHolder.nameView.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                viewHolder.blueLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
                viewHolder.nameView.setTextColor(Color.parseColor("#000000"));
            }
            return convertView;
        }

        /**
         * Caches an area row's views so they are looked up once per inflated row.
         */
        public class AreaViewHolder
        {
            TextView nameView;

            RelativeLayout blueLayout;
        }

    }

    /**
     * Draws devices as the right list, showing an area header above the first device of each area,
     * and handles favorite and play taps for each row.
     */
    public class DeviceAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return devices.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            DeviceViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_shipin_jingqv_right, null);
                holder = new DeviceViewHolder();
                convertView.setTag(holder);
                holder.nameView = (TextView)convertView.findViewById(R.id.tv_road_name);
                holder.rightView = (TextView)convertView.findViewById(R.id.tv_right);
                holder.favoriteIcon = (ImageView)convertView.findViewById(R.id.iv_ishoucang);
                holder.lineView = (LinearLayout)convertView.findViewById(R.id.line);
                holder.addHeightView = (LinearLayout)convertView.findViewById(R.id.add_hight);
                holder.itemLayout = (LinearLayout)convertView.findViewById(R.id.ll_shipin_item);
                holder.lineAddView = (LinearLayout)convertView.findViewById(R.id.line_add);
            } else {
                holder = (DeviceViewHolder)convertView.getTag();
            }
            holder.nameView.setText(devices.get(position).deviceName);

            // Row 0 always shows its area header and no separator; a later row shows the header
            // with a gray separator when its area name differs from the row before, otherwise the
            // header is hidden and the drawable separator is shown. Example: areas A with 3
            // devices and B with 2 show headers at rows 0 and 3.
            if(position == 0){
                holder.lineView.setVisibility(View.VISIBLE);
                holder.rightView.setText(devices.get(position).areaName);
                holder.lineAddView.setVisibility(View.GONE);
            }else {
                // Grouping compares areaName, not areaIndex, so two neighboring areas with the
                // same name share one header.
                if(!TextUtils.equals(devices.get(position).areaName,devices.get(position-1).areaName)){
                    holder.lineView.setVisibility(View.VISIBLE);
                    holder.lineAddView.setVisibility(View.VISIBLE);
                    holder.rightView.setText(devices.get(position).areaName);
                    holder.lineAddView.setBackgroundResource(R.color.gray);
                }else {
                    holder.lineView.setVisibility(View.GONE);
                    holder.lineAddView.setVisibility(View.VISIBLE);
                    holder.lineAddView.setBackgroundResource(R.drawable.jqspxx);
                }
            }

            // Only the last row shows addHeightView; every other row hides it, which also resets
            // recycled rows.
            if (position == devices.size() - 1) {
                holder.addHeightView.setVisibility(View.VISIBLE);
            } else {
                holder.addHeightView.setVisibility(View.GONE);
            }

            final DeviceInfo2 device = devices.get(position);
            // "0" means favorite and gets spsc; any other value gets spwsc.
            if ("0".equals(device.isCollect)) {
                holder.favoriteIcon.setImageResource(R.drawable.spsc);
            } else {
                holder.favoriteIcon.setImageResource(R.drawable.spwsc);
            }
            // Listeners are set on each bind and capture this position's device, so a recycled row
            // acts on the device it now shows.
            holder.favoriteIcon.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    final ImageView icon = (ImageView)v;
                    // The action is chosen from isCollect at tap time, so a change made by an
                    // earlier tap is respected.
                    if ("0".equals(device.isCollect)) {
                        //点击取消收藏
                        cancelFavorite(device, icon);
                    } else {
                        //点击收藏
                        addFavorite(device, icon);
                    }

                }
            });

            // Fills playIntent, then posts to playHandler, which starts the player with request
            // code 77 after 50 ms.
            holder.itemLayout.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //播放视频
                    playIntent = new Intent(context, IjkPlayActivity.class);
                    playIntent.putExtra("playPath", "");
                    playIntent.putExtra("deviceId", device.deviceNo);
                    playIntent.putExtra("isMap", "false");
                    playIntent.putExtra("is_collect", device.isCollect);
                    playIntent.putExtra("name", device.deviceName);
                    playHandler.sendEmptyMessageDelayed(88, 50);
                }
            });

            return convertView;
        }

        /**
         * Removes the device from the favorites on the server. Success updates the tapped icon and
         * isCollect in place without notifying the adapter; failure only shows a toast, since
         * nothing was changed before the call.
         */
        private void cancelFavorite(final DeviceInfo2 device, final ImageView icon)
        {
            ScenicVideoApi.getInstance(context).cancelCollect(device.deviceNo, username, new ApiCallback()
            {
                @Override
                public void onSuccess(JSONObject json)
                {
                    String sessioncode = json.optString("sessioncode");
                    // sessioncode "2" only shows the session dialog; icon and isCollect stay as
                    // they were.
                    if ("2".equals(sessioncode)) {
                        String retmsg = json.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog(getActivity(), retmsg);
                    } else {
                        String retmsg = json.optString("retmsg");
                        if ("0".equals(json.optString("retcode"))) {
                            icon.setImageResource(R.drawable.spwsc);
                            Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                            // Keeps the model in step with the icon, so a later redraw or tap sees
                            // the new state.
                            device.isCollect = "1";
                            CityJingQvShiPinActivity.favoriteRefreshEnabled = true;
                        } else {
                            Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFail(int code, String desc)
                {
                    Toast.makeText(context, "取消收藏列表失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String message)
                {
                    Toast.makeText(context, "取消收藏列表失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Adds the device to the favorites on the server; success sets spsc and isCollect "0", and
         * failure only shows a toast.
         */
        private void addFavorite(final DeviceInfo2 device, final ImageView icon)
        {
            ScenicVideoApi.getInstance(context).collectDevice(device.deviceNo, username, new ApiCallback()
            {
                @Override
                public void onSuccess(JSONObject json)
                {
                    String sessioncode = json.optString("sessioncode");
                    if ("2".equals(sessioncode)) {
                        String retmsg = json.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog(getActivity(), retmsg);
                    } else {
                        String retmsg = json.optString("retmsg");
                        if ("0".equals(json.optString("retcode"))) {
                            icon.setImageResource(R.drawable.spsc);
                            Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                            // Setting "0" makes the next tap on this icon take the cancel path.
                            device.isCollect = "0";
                            CityJingQvShiPinActivity.favoriteRefreshEnabled = true;
                        } else {
                            Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFail(int code, String desc)
                {
                    Toast.makeText(context, "添加收藏列表失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String message)
                {
                    Toast.makeText(context, "添加收藏列表失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Caches a device row's views so getView looks them up once per inflated row.
         */
        public class DeviceViewHolder
        {
            TextView nameView;

            TextView rightView;

            ImageView favoriteIcon;

            LinearLayout lineView;

            LinearLayout addHeightView;

            LinearLayout itemLayout;

            LinearLayout lineAddView;

        }
    }
}
