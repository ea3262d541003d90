/*
 * Shows the user's saved cameras in a two-group expandable list, city cameras first and scenic
 * cameras second, and lets the user play one or remove it from favorites. Loading is a chain: the
 * city query fills group 0, and its callback then starts the scenic query, which adds group 1 and
 * builds or refreshes the adapter. Tapping an item starts the player for a result, and a matching
 * result runs the chain again through onReload. Static refresh flags on CityJingQvShiPinActivity
 * and NewBaiduMapActivity are the shared state that tells other screens to reload.
 */
package com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.fragment;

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
import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.CityJingQvShiPinActivity;
import com.calnolor.wirelesscityahyd.activity.cityJingQvShiPin.ScenicVideoApi;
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
 * 收藏Tab页
 * 
 */
public class CollectFragment extends BaseCityFragment {

    private ExpandableListView listView; // 收藏设备列表
    private ExpandableShipinAdapter adapter = null; // 收藏设备适配器
    private List<String> groupTitles; // 组标题
    private List<List<RoadDataBean>> groupItems; // 组内容
    /**
     * Set only after a successful scenic query; refreshList does nothing until then.
     */
    private boolean cityLoaded = false; // 是否已加载收藏数据
    /**
     * Record which group the last played item came from; both are cleared whenever any activity
     * result comes back.
     */
    private boolean cityClicked = false; // 是否点击了城市综合监控视频子项
    private boolean scenicClicked = false; // 是否点击了景区监控视频子项

    private CityJingQvShiPinActivity cityActivity;
    private List<RoadDataBean> cityList; // 城市综合监控视频列表
    private List<RoadDataBean> scenicList; // 景区监控视频列表
    /**
     * Built by the child click listener and read later by the handler, so it always holds the most
     * recently tapped item.
     */
    private Intent playIntent; // 跳转到播放视频的Intent对象

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These lists must exist before super.onCreateView, because that call runs initView and
        // loadData, which the load callbacks and adapter depend on. Titles are fixed at index 0
        // city and 1 scenic, matching the order in which the two queries add their lists.
        cityList = new ArrayList<RoadDataBean>();
        scenicList = new ArrayList<RoadDataBean>();
        groupTitles = new ArrayList<String>();
        groupTitles.add("城市视频");
        groupTitles.add("景区视频");
        groupItems = new ArrayList<List<RoadDataBean>>();
        View view = super.onCreateView(inflater, container, savedInstanceState);

        return view;
    }

    @Override
    public View createContentView() {
        return View.inflate(context, R.layout.fragment_shipin_jingqv_collect, null);
    }

    @Override
    protected void initView(View view) {
        listView = (ExpandableListView) view.findViewById(R.id.shoucang_listView);
        listView.setGroupIndicator(null);
    }

    @Override
    protected void setListeners() {

    }

    @Override
    protected void loadData() {
        cityActivity = ((CityJingQvShiPinActivity) getActivity());
        // Logged-out users get no query, so the adapter is never built and the list stays empty.
        if ("true".equals(loginFlag)) {
            loadCityCollect(username, "12");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload only for request code 99, the code used when starting the player, with result
        // code 100 or 99; the scenic tab is then flagged to refresh too.
        if ((99 == requestCode) && ((100 == resultCode) || (99 == resultCode))) {
            onReload("551");
            CityJingQvShiPinActivity.scenicRefreshEnabled = true;
        }
        cityClicked = false;
        scenicClicked = false;
    }

    @Override
    public void onReload(String id) {
        super.onReload(id);
        if (listView != null) {
            // Indexes 0 and 1 cover the two groups; the null check guards a call made before
            // initView has set the view.
            for (int i = 0; i < 2; i++) {
                listView.collapseGroup(i);
            }
        }
        loadCityCollect(username, "12");
        CityJingQvShiPinActivity.favoriteRefreshEnabled = false;
    }

    /**
     * The message code is not read; any message starts the player held in playIntent with request
     * code 99, which onActivityResult checks.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            startActivityForResult(playIntent, 99);
        };
    };

    // 加载城市级收藏列表
    public void loadCityCollect(final String username, String wtype) {
        cityActivity.showLoading();
        ScenicVideoApi.getInstance(context).queryCollect(username, wtype, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                cityActivity.hideLoading();
                String sessionCode = jsonObject.optString("sessioncode");
                // Session code "2" shows the session dialog and ends the chain, so the scenic
                // query is not made and the list keeps its old contents.
                if ("2".equals(sessionCode)) {
                    String msg = jsonObject.optString("retmsg");
                    AppUtils.getInstance().showSessionDialog(getActivity(), msg);
                } else {
                    // groupItems is cleared before the city list goes in, so the city list lands
                    // at index 0 and the scenic list appended later lands at index 1.
                    cityList.clear();
                    groupItems.clear();
                    cityList = RoadDataParser.parseRoadList(jsonObject);
                    groupItems.add(cityList);
                    // 加载景区级收藏列表
                    loadScenicCollect(username, "11");
                }
            }

            @Override
            public void onFail(int errorCode, String error) {
                // On failure the previous city list is reused, so a failed reload still shows the
                // old city items; the scenic query runs anyway and the map screen is flagged to
                // refresh its collect tab.
                groupItems.clear();
                groupItems.add(cityList);
                loadScenicCollect(username, "11");
                NewBaiduMapActivity.refreshCollectTab = true;
                cityActivity.hideLoading();
            }

            @Override
            public void onError(String error) {
                // Only the spinner is hidden; the scenic query is not made, so groupItems and the
                // adapter keep their previous contents.
                cityActivity.hideLoading();
            }
        });
    }

    // 加载景区级收藏列表
    public void loadScenicCollect(String username, String wtype) {
        // Uses CityVideoManager with type "11", unlike the city query's ScenicVideoApi with type
        // "12"; no spinner is shown or hidden here.
        CityVideoManager.getInstance(context).queryCollect(username, wtype, new ApiCallback() {

            @Override
            public void onSuccess(JSONObject jsonObject) {
                String sessionCode = jsonObject.optString("sessioncode");
                if ("2".equals(sessionCode)) {
                    String msg = jsonObject.optString("retmsg");
                    AppUtils.getInstance().showSessionDialog(getActivity(), msg);
                } else {
                    scenicList.clear();
                    scenicList = RoadDataParser.parseRoadList(jsonObject);
                    groupItems.add(scenicList);
                    setupAdapter();
                    cityLoaded = true;
                }
            }

            @Override
            public void onFail(int errorCode, String error) {
                // The failure and error paths still append the old scenic list and build the
                // adapter, so group 1 exists without fresh data; only onSuccess sets cityLoaded.
                groupItems.add(scenicList);
                setupAdapter();
                NewBaiduMapActivity.refreshCollectTab = true;
            }

            @Override
            public void onError(String error) {
                groupItems.add(scenicList);
                setupAdapter();
            }
        });
    }

    @Override
    public void refreshList() {
        super.refreshList();
        // Restores the two-group layout from the last loaded lists, cityList at 0 and scenicList
        // at 1, then redraws.
        if (cityLoaded) {
            groupItems.clear();
            groupItems.add(cityList);
            groupItems.add(scenicList);
            adapter.notifyDataSetChanged();
        }
    }

    private void setupAdapter() {
        // The adapter is built once from the groupItems list object; later loads refill that same
        // list and only call notifyDataSetChanged.
        if (null == adapter) {
            adapter = new ExpandableShipinAdapter(context, groupTitles, groupItems);
            adapter.setCheckListener(new ExpandableShipinAdapter.ChildCheckListener() {

                @Override
                public void onChildCheckChanged(final int groupPos, int childPos, CheckBox button) {
                    final RoadDataBean bean = groupItems.get(groupPos).get(childPos);
                    // Both groups remove favorites through CityVideoManager, by device number and
                    // current user name.
                    CityVideoManager.getInstance(context).cancelCollect(bean.deviceNo, username,
                            new ApiCallback() {

                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    String sessionCode = jsonObject.optString("sessioncode");
                                    if ("2".equals(sessionCode)) {
                                        String msg = jsonObject.optString("retmsg");
                                        AppUtils.getInstance().showSessionDialog(getActivity(), msg);
                                    } else {
                                        String msg = jsonObject.optString("retmsg");
                                        // Removal succeeded only when retcode is "0". The bean is
                                        // then marked with isCollect "1" and dropped from its
                                        // group; for example, unchecking the second scenic item
                                        // removes it from groupItems.get(1) and redraws. Only
                                        // removals outside group 0 flag the scenic tab.
                                        if ("0".equals(jsonObject.optString("retcode"))) {
                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                            bean.isCollect = "1";
                                            groupItems.get(groupPos).remove(bean);
                                            adapter.notifyDataSetChanged();
                                            if (groupPos != 0) {
                                                CityJingQvShiPinActivity.scenicRefreshEnabled = true;
                                            }
                                        } else {
                                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String error) {
                                    Toast.makeText(context, "取消收藏列表失败", Toast.LENGTH_SHORT)
                                            .show();
                                }

                                @Override
                                public void onError(String error) {
                                }
                            });
                }
            });
            listView.setAdapter(adapter);
            // Only the city group opens automatically, and only when it has items.
            if (groupItems.get(0).size() > 0) {
                listView.expandGroup(0);
            }

            listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                            int childPosition, long id) {
                    final RoadDataBean bean = groupItems.get(groupPosition).get(
                            childPosition);
                    if (groupPosition == 0) {
                        cityClicked = true;
                    } else {
                        scenicClicked = true;
                    }
                    playIntent = new Intent(context, IjkPlayActivity.class);
                    playIntent.putExtra("playPath", "");
                    playIntent.putExtra("deviceId", bean.deviceNo);
                    playIntent.putExtra("isMap", "false");
                    playIntent.putExtra("is_collect", bean.isCollect);
                    playIntent.putExtra("name", bean.deviceName);

                    // The player is not started inside the click callback; it is started 50 ms
                    // later by the handler.
                    handler.sendEmptyMessageDelayed(88, 50);
                    return false;
                }
            });

            listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                            long id) {
                    List<RoadDataBean> groupDatas = groupItems.get(groupPosition);
                    // An empty group shows a toast saying which kind has no favorites; returning
                    // false still lets the list expand or collapse the group.
                    if (groupDatas.size() == 0 && groupDatas.size() == 0) {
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
}
