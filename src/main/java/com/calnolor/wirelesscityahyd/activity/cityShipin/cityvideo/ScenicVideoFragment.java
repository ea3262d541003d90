/*
 * Shows scenic-area camera devices in two linked lists, area names on the left and all devices
 * grouped under area headers on the right, plus a search box whose results open in an overlay
 * list. loadScenicData flattens each area's devList into devices and records, in areas, the index
 * of that area's first device. It then rebuilds both adapters and the search name array. A left
 * click scrolls the right list to that index, and right-list scrolling moves the left highlight
 * and title back. Tapping a device launches IjkPlayActivity with request code 77, and favourite
 * toggles call collectDevice or cancelCollect.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin.cityvideo;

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
import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.ScenicVideoAdapter;
import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.model.DeviceInfo2;
import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.model.StringIntPair;
import com.calnolor.wirelesscityahyd.activity.cityShipin.IjkPlayActivity;
import com.calnolor.wirelesscityahyd.activity.cityShipin.NewBaiduMapActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CityVideoManager;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScenicVideoFragment extends BaseShipinFragment {
    private ListView leftList;
    private ListView rightList;
    private TextView titleText;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    /**
     * Flat list of every device, ordered area by area as the response lists them; RightAdapter,
     * the scroll listener and the search arrays all index into it.
     */
    private ArrayList<DeviceInfo2> devices = new ArrayList<>();
    /**
     * One entry per area: its name and the position in devices of that area's first device, so a
     * left click can scroll the right list straight to it.
     */
    private ArrayList<StringIntPair> areas = new ArrayList<>();
    /**
     * Area currently shown in the title and highlighted on the left; onScroll compares against it
     * so the left list only jumps when the area changes.
     */
    private int selectedArea = 0;
    /**
     * The hosting activity, cast in requestData; loadScenicData calls its loading indicator, so
     * the cast must happen before any load.
     */
    private NewBaiduMapActivity mapActivity4;
    /**
     * Adapter of the search overlay list, created once by setupDeviceList over filteredDevices and
     * only notified on later loads.
     */
    private ScenicVideoAdapter checkAdapter = null;
    /**
     * Device names in the same order as devices, so index i in one matches index i in the other;
     * both searches rely on that to map a matching name back to its device.
     */
    private String[] deviceNames;
    /**
     * Search results; they hold the same DeviceInfo2 objects taken from devices, so a favourite
     * change made from the search list also shows in the right list.
     */
    private ArrayList<DeviceInfo2> filteredDevices;
    private Drawable drawable;
    /**
     * Built by a device click in either list and launched later by playHandler.
     */
    private Intent playIntent;
    private ListView searchList;
    private AutoCompleteTextView searchView;
    /**
     * Cleared for 500 ms after a left-list click so the scroll events caused by the programmatic
     * jump do not move the left highlight; enableScrollHandler sets it back.
     */
    private boolean scrollEnabled = true;

    /**
     * Launches the player held in playIntent with request code 77, which onActivityResult checks,
     * and hides the search overlay so it is closed when the player returns.
     */
    Handler playHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startActivityForResult(playIntent, 77);
            searchList.setVisibility(View.GONE);
        }
    };

    /**
     * Receives the delayed message from a left-list click and lets right-list scrolling drive the
     * left list again.
     */
    Handler enableScrollHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            scrollEnabled = true;
        }
    };

    @Override
    public View createContentView() {
        return View.inflate(context, R.layout.fragment_shipin_jingqv, null);
    }

    @Override
    protected void initView(View rootView) {
        searchView = (AutoCompleteTextView) rootView.findViewById(R.id.edit_search);
        searchView.clearFocus();
        searchList = (ListView) rootView.findViewById(R.id.search);
        rightList = (ListView) rootView.findViewById(R.id.lv_Right);
        leftList = (ListView) rootView.findViewById(R.id.lv_left);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
    }

    @Override
    protected void initData() {
        // A left click jumps the right list to the area's first device. Example: with area A
        // holding 3 devices and area B holding 2, areas stores A at 0 and B at 3, so clicking B
        // selects right position 3.
        leftList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final int count = areas.get(position).count;
                //handle linkage between left/right lists
                scrollEnabled = false;
                // Posting runs the jump on a later pass of the UI thread; the -10 offset puts the
                // item's top 10 pixels above the list's top edge.
                rightList.post(new Runnable() {
                    @Override
                    public void run() {
                        rightList.setSelectionFromTop(count,-10);
                    }
                });
                // Turns scroll syncing back on after 500 ms; the handler does not look at the
                // message code.
                enableScrollHandler.sendEmptyMessageDelayed(88,500);

                selectedArea = position;
                titleText.setText(areas.get(position).text);
                //change color of left item
                leftAdapter.setSelectedIndex(position);
            }
        });
        //keep the left list and title in sync with the first visible device
        rightList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            // Maps the first visible device to its area through areaIndex, which is used as an
            // index into both areas and the left list. The left highlight and selection move only
            // when the area changed and syncing is on, but the title and selectedArea follow the
            // scroll even during the 500 ms after a left click.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (devices.size() > 0) {
                    int arr = devices.get(firstVisibleItem).areaIndex;
                    if (selectedArea != arr && scrollEnabled) {
                        leftAdapter.setSelectedIndex(arr);
                        selectedArea = arr;
                        leftList.setSelection(arr);
                    }
                    titleText.setText(areas.get(arr).text);
                    selectedArea = arr;
                }
            }
        });

    }

    @Override
    protected void requestData() {
        // Must come before loadScenicData, which calls showLoading on this activity.
        mapActivity4 = (NewBaiduMapActivity) getActivity();
        // The city id is the fixed "11" here and in both reload paths.
        loadScenicData("11", username);
        filteredDevices = new ArrayList<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the player started with request code 77 counts, and only its result codes 100 and
        // 99 trigger a reload and mark the collection tab for refresh; any other result leaves the
        // lists as they are.
        if (77 == requestCode && (100 == resultCode||99==resultCode)) {
            refreshData2();
            searchList.setVisibility(View.GONE);
            NewBaiduMapActivity.refreshCollectTab=true;
        }
    }

    //请求景区设备
    public void loadScenicData(String cityid, String username) {
        // The loading indicator is hidden again in each of the three callback paths.
        mapActivity4.showLoading();
        CityVideoManager.getInstance(context).getScenicDevices(cityid, username, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject retObj) {
                mapActivity4.hideLoading();
                AppUtils.Trace("lisi景区成功" + retObj.toString());
                // Old data is dropped and the adapters notified before parsing, so a response
                // whose retcode is not "0" leaves both lists empty rather than showing the
                // previous load.
                areas.clear();
                devices.clear();
                if (leftAdapter != null) {
                    leftAdapter.notifyDataSetChanged();
                }
                if (rightAdapter != null) {
                    rightAdapter.notifyDataSetChanged();
                }
                try {
                    if ("0".equals(retObj.optString("retcode"))) {
                        JSONArray retdata = retObj.optJSONArray("retdata");
                        for (int i = 0; retdata != null && i < retdata.length(); i++) {
                            JSONObject devObject = retdata.optJSONObject(i);
                            JSONArray devList = devObject.optJSONArray("devList");
                            String arrName = devObject.optString("araName");
                            // The area is added before its devices, so its stored index is the
                            // current size of devices, which is the position its first device is
                            // about to take.
                            areas.add(new StringIntPair(arrName, devices.size()));
                            for (int j = 0; j < devList.length(); j++) {
                                JSONObject pushObject = devList.optJSONObject(j);
                                double devLatitude = pushObject.optDouble("dev_dimension");
                                double devdevLongitude = pushObject.optDouble("dev_longitude");
                                String devName = pushObject.optString("device_name");
                                String devId = pushObject.optString("device_no");
                                String is_collect = pushObject.optString("is_collect");
                                // The last argument is the loop index i, the position of this area
                                // in areas.
                                DeviceInfo2 deviceInfo = new DeviceInfo2(devLatitude, devdevLongitude, devName, devId, is_collect, arrName, i);
                                devices.add(deviceInfo);
                            }
                        }
                        // Adapters are created on the first successful load and only notified on
                        // later ones, because the lists keep reading the same areas and devices
                        // collections.
                        if (leftAdapter == null) {
                            leftAdapter = new LeftAdapter();
                            leftList.setAdapter(leftAdapter);
                        } else {
                            leftAdapter.notifyDataSetChanged();
                        }
                        // The title is only set when at least one area came back.
                        if (!areas.isEmpty()) {
                            titleText.setText(areas.get(0).text);
                        }
                        if (rightAdapter == null) {
                            rightAdapter = new RightAdapter();
                            rightList.setAdapter(rightAdapter);
                        } else {
                            rightAdapter.notifyDataSetChanged();
                        }

                        //search functionality
                        deviceNames = new String[devices.size()];
                        for (int i = 0; i < devices.size(); i++) {
                            deviceNames[i] = devices.get(i).deviceName;
                        }
                        // setupSearch runs before setupDeviceList; checkAdapter is only touched
                        // from search listeners, which fire after both have run.
                        setupSearch();
                        setupDeviceList();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }

            @Override
            public void onFail(int code, String msg) {
                AppUtils.Trace("lisi景区失败" + msg.toString());
                mapActivity4.hideLoading();
            }

            @Override
            public void onError(String errorMsg) {
                AppUtils.Trace("lisi景区超时" + errorMsg.toString());
                mapActivity4.hideLoading();
            }
        });
    }

    /**
     * Called when the player returns with result 100 or 99; hides the search overlay and reloads
     * the same city data.
     */
    public void refreshData2() {
        searchList.setVisibility(View.GONE);
        loadScenicData("11", username);
    }

    @Override
    public void onRefreshRequested(String arrName) {
        super.onRefreshRequested(arrName);
        NewBaiduMapActivity.refreshJingqueTab = false;
        searchList.setVisibility(View.GONE);
        loadScenicData("11", username);
    }

    @Override
    public void onPageHidden() {
        searchList.setVisibility(View.GONE);
    }

    private void setupSearch() {
        // A threshold of 1 shows name suggestions from the first typed character.
        searchView.setThreshold(1);
        // A new suggestion adapter is built over the current deviceNames on every load, replacing
        // the one from the previous load.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, R.layout.auto_search_item, deviceNames);
        searchView.setAdapter(adapter);

        // Choosing a suggestion keeps the devices whose name equals the chosen text exactly; when
        // several devices share that name, all of them are kept. Results show in the overlay list
        // after the keyboard is hidden.
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String content = ((TextView) view).getText().toString();
                // filteredDevices is refilled in place because checkAdapter was built over this
                // list object.
                filteredDevices.clear();
                for (int i = 0; i < deviceNames.length; i++) {
                    if (content.equals(deviceNames[i])) {
                        filteredDevices.add(devices.get(i));
                    }
                }
                if (filteredDevices.size() == 0) {
                    Toast.makeText(context, "搜索内容为空！", Toast.LENGTH_SHORT).show();
                } else {
                    checkAdapter.notifyDataSetChanged();
                    mapActivity.hideKeyboard();
                    searchList.setVisibility(View.VISIBLE);
                }
            }
        });

        // Enter runs a substring search on the trimmed text: with names "East Gate" and "West
        // Gate", the query "Gate" keeps both and "East" keeps one. An empty query does nothing,
        // and returning false lets the key event continue to the view's default handling.
        searchView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    mapActivity.hideKeyboard();
                    searchView.dismissDropDown();
                    String query = searchView.getText().toString().trim();
                    if (!TextUtils.isEmpty(query)) {
                        filteredDevices.clear();
                        for (int i = 0; i < deviceNames.length; i++) {
                            if (deviceNames[i].contains(query)) {
                                filteredDevices.add(devices.get(i));
                            }
                        }
                        if (filteredDevices.size() == 0) {
                            Toast.makeText(context, "搜索内容为空！", Toast.LENGTH_SHORT).show();
                        } else {
                            searchList.setVisibility(View.VISIBLE);
                            checkAdapter.notifyDataSetChanged();
                        }
                    }
                }

                return false;
            }
        });
        // Clearing the box hides the result overlay; other text changes leave it as it is.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() == 0) {
                    searchList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void setupDeviceList() {
        // The overlay adapter and its listeners are built only on the first load; later loads just
        // notify it.
        if (checkAdapter == null) {
            checkAdapter = new ScenicVideoAdapter(context, filteredDevices);
            checkAdapter.hideMap=true;
            // The checkbox's new state picks the request: unchecked cancels the favourite, checked
            // adds it. A failed request or a non-zero retcode sets the box back to its previous
            // state.
            checkAdapter.setCheckListener(new ScenicVideoAdapter.OnCheckClickListener() {
                @Override
                public void onCheckClick(int position, final CheckBox cb) {
                    final DeviceInfo2 deviceInfo = filteredDevices.get(position);
                    final String channelId = deviceInfo.deviceNo;
                    if (!cb.isChecked()) {
                        CityVideoManager.getInstance(context).cancelCollect(channelId, username, new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject retObj) {
                                // Session code "2" only shows the session dialog with the server
                                // message; the checkbox and isCollect are left unchanged.
                                if ("2".equals(retObj.optString("sessioncode"))) {
                                String retmsg=retObj.optString("retmsg");
                                AppUtils.getInstance().showSessionDialog(getActivity(),retmsg);
                            }else{
                                String retmsg = retObj.optString("retmsg");
                                if ("0".equals(retObj.optString("retcode"))) {
                                    // On success the checkbox icon, isCollect and the right list
                                    // are updated together; "1" marks the device as not
                                    // favourited, which RightAdapter draws with the spwsc icon.
                                    drawable = getResources().getDrawable(R.drawable.shipin_cancel_bg);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    cb.setCompoundDrawables(drawable, null, null, null);
                                    Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                                    NewBaiduMapActivity.refreshCollectTab = true;
                                    deviceInfo.isCollect = "1";
                                    rightAdapter.notifyDataSetChanged();
                                } else {
                                    Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                                    cb.setChecked(true);
                                }
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                Toast.makeText(context, "取消收藏列表失败", Toast.LENGTH_SHORT).show();
                                cb.setChecked(true);
                            }

                            @Override
                            public void onError(String errorMsg) {
                                Toast.makeText(context, "取消收藏列表失败", Toast.LENGTH_SHORT).show();
                                cb.setChecked(true);
                            }
                        });
                    } else {
                        CityVideoManager.getInstance(context).collectDevice(channelId, username, new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject retObj) {
                                if ("2".equals(retObj.optString("sessioncode"))) {
                                String retmsg=retObj.optString("retmsg");
                                AppUtils.getInstance().showSessionDialog(getActivity(),retmsg);
                            }else{
                                String retmsg = retObj.optString("retmsg");
                                if ("0".equals(retObj.optString("retcode"))) {
                                    drawable = getResources().getDrawable(R.drawable.shipin_bg);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                    cb.setCompoundDrawables(drawable, null, null, null);
                                    Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                                    NewBaiduMapActivity.refreshCollectTab = true;

                                    // "0" marks the device as favourited; notifying rightAdapter
                                    // redraws its icon in the main list, which holds this same
                                    // object.
                                    deviceInfo.isCollect = "0";
                                    rightAdapter.notifyDataSetChanged();

                                } else {
                                    Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                                    cb.setChecked(false);
                                }
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                Toast.makeText(context, "添加收藏列表失败", Toast.LENGTH_SHORT).show();
                                cb.setChecked(false);
                            }

                            @Override
                            public void onError(String errorMsg) {
                                Toast.makeText(context, "添加收藏列表失败", Toast.LENGTH_SHORT).show();
                                cb.setChecked(false);
                            }
                        });
                    }
                }
            });
            // Search results play on click just like right-list rows, with the same extras and the
            // same 50 ms delay.
            searchList.setAdapter(checkAdapter);

            searchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    final DeviceInfo2 deviceInfo = filteredDevices.get(position);

                    playIntent = new Intent(context, IjkPlayActivity.class);
                    playIntent.putExtra("playPath", "");
                    playIntent.putExtra("deviceId", deviceInfo.deviceNo);
                    playIntent.putExtra("isMap", "false");
                    playIntent.putExtra("is_collect", deviceInfo.isCollect);
                    playIntent.putExtra("name", deviceInfo.deviceName);
                    playHandler.sendEmptyMessageDelayed(88, 50);
                }
            });
        } else {
            checkAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lists the area names from areas and paints the row at selectedIndex with the highlight
     * colours and every other row with the plain ones.
     */
    public class LeftAdapter extends BaseAdapter {
        private int selectedIndex = 0;

        /**
         * Redraws right away so the highlight moves as soon as the index changes.
         */
        public void setSelectedIndex(int index) {
            this.selectedIndex = index;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return areas.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LeftViewHolder leftViewHolder;
            // A recycled row keeps its holder in the tag, so findViewById runs only once per row
            // view.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_shipin_jingqv_left, null);
                leftViewHolder = new LeftViewHolder();
                convertView.setTag(leftViewHolder);
                leftViewHolder.labelText = (TextView) convertView.findViewById(R.id.tv_left);
                leftViewHolder.labelBackground = (RelativeLayout) convertView.findViewById(R.id.blue);
            } else {
                leftViewHolder = (LeftViewHolder) convertView.getTag();
            }
            leftViewHolder.labelText.setTag(position);
            leftViewHolder.labelText.setText(areas.get(position).text);
            // Both branches set colours, so a recycled row never keeps the highlight of the
            // position it showed before.
            if (selectedIndex == position) {
                leftViewHolder.labelBackground.setBackgroundColor(Color.parseColor("#1497ea"));
                leftViewHolder.labelText.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                leftViewHolder.labelBackground.setBackgroundColor(Color.parseColor("#FFFFFF"));
                leftViewHolder.labelText.setTextColor(Color.parseColor("#000000"));
            }
            return convertView;
        }

        public class LeftViewHolder {
            TextView labelText;
            RelativeLayout labelBackground;
        }
    }


    /**
     * Shows every device in order, drawing an area header above the first device of each area,
     * plus a favourite icon and a play action on each row.
     */
    public class RightAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RightViewHolder rightViewHolder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_shipin_jingqv_right, null);
                rightViewHolder = new RightViewHolder();
                convertView.setTag(rightViewHolder);
                rightViewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_road_name);
                rightViewHolder.countText = (TextView) convertView.findViewById(R.id.tv_right);
                rightViewHolder.favIcon = (ImageView) convertView.findViewById(R.id.iv_ishoucang);
                rightViewHolder.topLine = (LinearLayout) convertView.findViewById(R.id.line);
                rightViewHolder.extraLayout = (LinearLayout) convertView.findViewById(R.id.add_hight);
                rightViewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.ll_shipin_item);
                rightViewHolder.dividerLayout = (LinearLayout) convertView.findViewById(R.id.line_add);
            } else {
                rightViewHolder = (RightViewHolder) convertView.getTag();
            }

            rightViewHolder.nameText.setText(devices.get(position).deviceName);
            // Each row is compared with the one before it: position 0 shows the area name without
            // a divider, a row in the same area hides the header and uses the jqspxx divider, and
            // the first row of a new area shows the header with a gray divider. Example: area A
            // with 2 devices and area B with 1 give header, same-area and new-area for rows 0, 1
            // and 2.
            if (position == 0) {//first item shows its area header
                rightViewHolder.topLine.setVisibility(View.VISIBLE);
                rightViewHolder.countText.setText(devices.get(position).areaName);
                rightViewHolder.dividerLayout.setVisibility(View.GONE);
            } else if (TextUtils.equals(devices.get(position).areaName, (devices.get(position - 1).areaName))) {
                //same area as the previous item
                rightViewHolder.topLine.setVisibility(View.GONE);
                rightViewHolder.dividerLayout.setVisibility(View.VISIBLE);
                rightViewHolder.dividerLayout.setBackgroundResource(R.drawable.jqspxx);
            } else {//area differs from the previous item
                rightViewHolder.topLine.setVisibility(View.VISIBLE);
                rightViewHolder.dividerLayout.setVisibility(View.VISIBLE);
                rightViewHolder.countText.setText(devices.get(position).areaName);
                rightViewHolder.dividerLayout.setBackgroundResource(R.color.gray);
            }

            // Only the last row shows the extra bottom layout; every other row hides it, since
            // rows are recycled.
            if (position == devices.size() - 1) {//last item
                rightViewHolder.extraLayout.setVisibility(View.VISIBLE);
            } else {
                rightViewHolder.extraLayout.setVisibility(View.GONE);
            }

            // Captured as final so the listeners below, set again on every bind, act on this
            // position's device and not on whatever a recycled row showed before.
            final DeviceInfo2 device = devices.get(position);
            if ("0".equals(device.isCollect)) {
                rightViewHolder.favIcon.setImageResource(R.drawable.spsc);
            } else {
                rightViewHolder.favIcon.setImageResource(R.drawable.spwsc);
            }
            // The icon reads isCollect at click time: "0" cancels the favourite, any other value
            // adds it.
            rightViewHolder.favIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView iv = (ImageView) v;
                    if ("0".equals(device.isCollect)) {
                        cancelFavorite(device, iv);
                    } else {
                        addFavorite(device, iv);
                    }
                }
            });
            // A row click stores the player intent; playHandler launches it 50 ms later.
            rightViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
         * Only retcode "0" changes the icon and sets isCollect to "1"; session code "2" opens the
         * session dialog, and other codes, failures and errors only show a toast, so the row keeps
         * its previous state.
         */
        private void cancelFavorite(final DeviceInfo2 device, final ImageView iv) {
            CityVideoManager.getInstance(context).cancelCollect(device.deviceNo, username, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject retObj) {
                    if ("2".equals(retObj.optString("sessioncode"))) {
                        String retmsg=retObj.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog(getActivity(),retmsg);
                    }else{
                        String retmsg = retObj.optString("retmsg");
                        if ("0".equals(retObj.optString("retcode"))) {
                            iv.setImageResource(R.drawable.spwsc);
                            Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                            NewBaiduMapActivity.refreshCollectTab = true;
                            device.isCollect = "1";
                        } else {
                            Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    Toast.makeText(context, "取消收藏列表失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String errorMsg) {
                    Toast.makeText(context, "取消收藏列表失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        /**
         * Works like cancelFavorite in the other direction: retcode "0" sets the favourite icon,
         * sets isCollect to "0" and marks the collection tab for refresh. The response, failure
         * message and error text are each written to the debug log.
         */
        private void addFavorite(final DeviceInfo2 device, final ImageView iv) {
            CityVideoManager.getInstance(context).collectDevice(device.deviceNo, username, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject retObj) {
                    LogUtil.d("%s", "收藏成功》》" + retObj.toString());
                    if ("2".equals(retObj.optString("sessioncode"))) {
                        String retmsg=retObj.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog(getActivity(),retmsg);
                    }else{
                        String retmsg = retObj.optString("retmsg");
                        if ("0".equals(retObj.optString("retcode"))) {
                            iv.setImageResource(R.drawable.spsc);
                            Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                            NewBaiduMapActivity.refreshCollectTab = true;
                            device.isCollect = "0";
                        } else {
                            Toast.makeText(context, retmsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    LogUtil.d("%s", "收藏成功》》" + msg.toString());
                    Toast.makeText(context, "添加收藏列表失败", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(String errorMsg) {
                    LogUtil.d("%s", "收藏成功》》" + errorMsg.toString());
                    Toast.makeText(context, "添加收藏列表失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        public class RightViewHolder {
            LinearLayout itemLayout;
            LinearLayout topLine;
            TextView nameText;
            TextView countText;
            LinearLayout extraLayout;
            ImageView favIcon;
            LinearLayout dividerLayout;
        }
    }
}
