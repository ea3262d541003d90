/*
 * Shows the user's collected videos in an ExpandableListView with two groups, filled by two
 * chained queries. loadCityCollects asks for type "12" and, on a normal reply, starts
 * loadScenicCollects with type "11", whose callbacks build or refresh the adapter. groupData holds
 * the two lists in group order, and the check listener removes an item from its group once
 * cancelCollect succeeds. A child click starts IjkPlayActivity for result. On return,
 * onActivityResult reloads both lists and sets static refresh flags on NewBaiduMapActivity for the
 * groups that were played from.
 */
package com.calnolor.wirelesscityahyd.activity.cityShipin.cityvideo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.cityShipin.ExpandableShipinAdapter;
import com.calnolor.wirelesscityahyd.activity.cityShipin.IjkPlayActivity;
import com.calnolor.wirelesscityahyd.activity.cityShipin.NewBaiduMapActivity;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadDataBean;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadDataParser;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CityVideoManager;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 视频收藏 Fragment
 */
public class ShipinCollectFragment extends BaseShipinFragment {


    private ExpandableListView listView;
    private List<String> groupTitles;
    /**
     * Index 0 is the city list and index 1 the scenic list. The adapter is given this same list
     * object, so it is cleared and refilled in place rather than replaced.
     */
    private List<List<RoadDataBean>> groupData;

    private ExpandableShipinAdapter adapter = null;

    private List<RoadDataBean> cityCollects;
    private List<RoadDataBean> scenicCollects;
    private NewBaiduMapActivity mapActivity2;
    /**
     * Set only after a successful scenic query, so refreshData does nothing while the adapter may
     * still be null.
     */
    private boolean scenicLoaded = false;

    /**
     * Built by the child click listener and read by playHandler, which starts it after a short
     * delay; each click overwrites any earlier intent not yet started.
     */
    private Intent playIntent;
    /**
     * These mark which group a video was played from; onActivityResult reads them and then resets
     * them.
     */
    private boolean cityChanged = false;
    private boolean scenicChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lists and group titles are created before super.onCreateView, because that call runs
        // requestData, whose query callbacks use them.
        cityCollects = new ArrayList<>();
        scenicCollects = new ArrayList<>();

        groupTitles = new ArrayList<>();
        groupTitles.add("城市视频");
        groupTitles.add("景区视频");

        mapActivity2 = (NewBaiduMapActivity) this.getActivity();

        groupData = new ArrayList<>();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View createContentView() {
        return View.inflate(context, R.layout.fragment_city_collect_shipin, null);
    }

    @Override
    protected void initView(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.shoucang_listView);
        listView.setGroupIndicator(null);
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void requestData() {
        // Without a login nothing is queried and setupAdapter is never reached, so the list has no
        // adapter until a refresh.
        if ("true".equals(loginFlag)) {
            loadCityCollects(username, "12");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tab flags are set only for result code 100 or 99 on request 99; the changed flags
        // below are reset after every result, whatever its request.
        if (99 == requestCode) {
            //重新加载列表
            if (100 == resultCode || 99 == resultCode) {
                onRefreshRequested("");

                if (cityChanged) {
                    NewBaiduMapActivity.refreshAllTab = true;
                }
                if (scenicChanged) {
                    NewBaiduMapActivity.refreshJingqueTab = true;
                }
            }
        }
        cityChanged = false;
        scenicChanged = false;
    }

    @Override
    public void onRefreshRequested(String flag) {
        super.onRefreshRequested(flag);
        if (listView != null) {
            // Both groups are collapsed before the reload; setupAdapter expands group 0 only when
            // it first creates the adapter.
            for (int i=0; i<2; i++) {
                listView.collapseGroup(i);
            }
        }

        // Cleared here; the fail callbacks set it back to true, so a failed load leaves it set.
        NewBaiduMapActivity.refreshCollectTab = false;

        loadCityCollects(username, "12");
    }


    public void loadCityCollects(String userNo, String type) {
        mapActivity.showLoading();
        CityVideoManager.getInstance(context)
                .queryCollect(userNo, type, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Session code "2" stops the chain here, so the loading indicator is
                        // hidden by this path.
                        if ("2".equals(response.optString("sessioncode"))) {
                            String msg = response.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(getActivity(), msg);
                            mapActivity.hideLoading();
                            return;
                        }
                        // groupData is emptied so that the scenic callback's append lands at index
                        // 1.
                        cityCollects.clear();
                        groupData.clear();
                        cityCollects = RoadDataParser.parseRoadList(response);
                        groupData.add(cityCollects);

                        loadScenicCollects(userNo, "11");
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // On failure the previous city list stays in group 0 and the scenic query
                        // still runs; hideLoading is called here and again by the scenic
                        // callbacks.
                        groupData.clear();
                        groupData.add(cityCollects);

                        loadScenicCollects(userNo, "11");

                        NewBaiduMapActivity.refreshCollectTab = true;
                        mapActivity.hideLoading();
                    }

                    @Override
                    public void onError(String message) {
                        // An error ends the chain: groupData and the adapter are left as they
                        // were.
                        mapActivity.hideLoading();
                    }
                });
    }

    public void loadScenicCollects(String userNo, String type) {
        CityVideoManager.getInstance(context)
                .queryCollect(userNo, type, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        if ("2".equals(response.optString("sessioncode"))) {
                            String msg = response.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(getActivity(), msg);
                            mapActivity.hideLoading();
                            return;
                        }
                        scenicCollects.clear();

                        scenicCollects = RoadDataParser.parseRoadList(response);
                        // This relies on loadCityCollects having just cleared groupData and added
                        // group 0, so this list becomes group 1.
                        groupData.add(scenicCollects);
                        setupAdapter();
                        mapActivity.hideLoading();
                        scenicLoaded = true;
                    }

                    @Override
                    public void onFail(int code, String message) {
                        groupData.add(scenicCollects);
                        setupAdapter();

                        NewBaiduMapActivity.refreshCollectTab = true;

                        mapActivity.hideLoading();
                    }

                    @Override
                    public void onError(String message) {
                        // Unlike the city query, an error here still shows the lists, using the
                        // previous scenic data.
                        groupData.add(scenicCollects);
                        setupAdapter();
                        mapActivity.hideLoading();
                    }
                });


    }

    @Override
    public void refreshData() {
        super.refreshData();
        if (scenicLoaded) {
            // Rebuilds groupData from the two kept lists without a network call and redraws.
            groupData.clear();
            groupData.add(cityCollects);
            groupData.add(scenicCollects);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupAdapter() {
        // The adapter and its listeners are built once; later loads only notify, because the
        // adapter holds groupData itself.
        if (adapter == null) {


            adapter = new ExpandableShipinAdapter(context, groupTitles, groupData);
            adapter.setCheckListener(new ExpandableShipinAdapter.ChildCheckListener() {
                @Override
                public void onChildCheckChanged(int groupPosition, int childPosition, final CheckBox checkBox) {
                    // Looked up by position when the box changes, and kept final so that the
                    // callback removes this exact object even if positions shift.
                    final RoadDataBean road = groupData.get(groupPosition).get(childPosition);

                    CityVideoManager.getInstance(context).cancelCollect(road.deviceNo, username, new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject response) {
                            if ("2".equals(response.optString("sessioncode"))) {
                                String msg = response.optString("retmsg");
                                AppUtils.getInstance().showSessionDialog(getActivity(), msg);
                            } else {
                                String msg = response.optString("retmsg");
                                if ("0".equals(response.optString("retcode"))) {      //取消收藏
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                    road.isCollect = "1";
                                    groupData.get(groupPosition).remove(road);

                                    adapter.notifyDataSetChanged();

                                    // Group 0 raises refreshAllTab; any other group raises
                                    // refreshJingqueTab.
                                    if (groupPosition == 0) {
                                        NewBaiduMapActivity.refreshAllTab = true;
                                    } else {
                                        NewBaiduMapActivity.refreshJingqueTab = true;
                                    }

                                    mapActivity2.returnToMap = true;
                                } else {
                                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            Toast.makeText(context, "取消收藏列表失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                }
            });

            listView.setAdapter(adapter);

            // Group 0 is present here because the city callback added it before starting the
            // scenic query; it is expanded only when it has items.
            if (groupData.get(0).size() > 0) {
                listView.expandGroup(0);
            }

            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    final RoadDataBean road = groupData.get(groupPosition).get(childPosition);
                    if (groupPosition == 0) {
                        cityChanged = true;
                    } else {
                        scenicChanged = true;
                    }
                    playIntent = new Intent(context, IjkPlayActivity.class);
                    playIntent.putExtra("playPath","");
                    playIntent.putExtra("deviceId", road.deviceNo);
                    playIntent.putExtra("isMap", "false");
                    playIntent.putExtra("is_collect", road.isCollect);
                    playIntent.putExtra("name", road.deviceName);

                    // The player is started from playHandler 50 ms later rather than here; the
                    // handler does not check the message value 88.
                    playHandler.sendEmptyMessageDelayed(88, 50);

                    // Returning false does not consume the click, so the list's own child click
                    // handling still runs.
                    return false;
                }
            });

            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    List<RoadDataBean> groupRoadList = groupData.get(groupPosition);

                    // An empty group only shows a toast; returning false still lets the list
                    // expand or collapse it.
                    if (groupRoadList.size() == 0 && groupRoadList.size() == 0) {
                        if (groupPosition == 0) {
                            Toast.makeText(context, "您还没有收藏城市视频", Toast.LENGTH_SHORT).show();
                        } else if (groupPosition == 1) {
                            Toast.makeText(context, "您还没有收藏景区视频", Toast.LENGTH_SHORT).show();
                        }
                    }
                    return false;
                }
            });

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. Any message starts
     * playIntent with request code 99, which is the code onActivityResult checks.
     */
    Handler playHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startActivityForResult(playIntent, 99);
        }
    };
}
