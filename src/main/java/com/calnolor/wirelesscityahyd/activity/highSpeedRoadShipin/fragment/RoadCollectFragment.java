/*
 * Shows the signed-in user's collected roads in a list and lets the user play or un-collect each
 * one. CityVideoManager.queryCollect supplies the data, RoadDataParser.parseRoadList turns it into
 * allRoads, and a copy goes into displayedRoads, the list the RoadCollectAdapter draws. Tapping a
 * row starts TextIjkPlayActivity after a short Handler delay with request code 121, and a matching
 * result reloads the list. Tapping a row's CheckBox calls cancelCollect and drops the road locally
 * on success, and loads and removals also set the static collectionDirty and roadAllDirty flags on
 * HighSpeedActivity.
 */
package com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.HighSpeedActivity;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadCollectAdapter;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadDataBean;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.RoadDataParser;
import com.calnolor.wirelesscityahyd.activity.highSpeedRoadShipin.TextIjkPlayActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.CityVideoManager;
import com.calnolor.wirelesscityahyd.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 收藏道路Fragment
 */
public class RoadCollectFragment extends BaseShipinFragment {

    private ListView listView;
    private LinearLayout emptyView;
    private RoadCollectAdapter adapter = null;

    private List<RoadDataBean> allRoads;
    /**
     * allRoads holds the last server result and displayedRoads is what the adapter shows; both are
     * refilled with clear and addAll, never replaced, so the adapter's reference to displayedRoads
     * stays the live list.
     */
    private List<RoadDataBean> displayedRoads;
    /** 数据加载标志 */
    private boolean dataLoaded = false;

    /** 播放意图 */
    private Intent playIntent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Created before the base onCreateView, because that call runs loadData and so starts the
        // query whose callback fills these lists.
        allRoads = new ArrayList<RoadDataBean>();
        displayedRoads = new ArrayList<RoadDataBean>();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 播放页面返回后重新加载收藏列表
        if (121 == requestCode && (100 == resultCode || 99 == resultCode)) {
            // Reloads only for the play screen started with request code 121 and only for result
            // codes 100 or 99; any other result leaves the list untouched.
            HighSpeedActivity.collectionDirty = false;
            // username is the value BaseShipinFragment last read from preferences, re-read on each
            // resume, and stays empty when not logged in.
            loadCollectList(username, "10");
            HighSpeedActivity.roadAllDirty = true;
        }
    }

    @Override
    public View createContentView() {
        return View.inflate(activity, R.layout.fragment_road_collect_shipin, null);
    }

    @Override
    protected void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_collect_road_item);
        emptyView = (LinearLayout) view.findViewById(R.id.ll_nhave_shipin);
    }

    @Override
    protected void setupListeners() {
    }

    @Override
    protected void loadData() {
        loadCollectList(username, "10");
    }

    @Override
    public void onFilterChanged(String date) {
        super.onFilterChanged(date);
        // The date is ignored; any filter change reloads the whole collection.
        HighSpeedActivity.collectionDirty = false;
        loadCollectList(username, "10");
    }

    /**
     * 获取收藏道路列表
     */
    public void loadCollectList(String userName, String roleID) {
        highSpeedActivity.showLoadingDialog();
        CityVideoManager.getInstance(activity).queryCollect(userName, roleID, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // A sessioncode of "2" only shows the session dialog, leaving the lists and empty
                // view unchanged.
                if("2".equals(data.optString("sessioncode"))){
                    String retmsg = data.optString("retmsg");
                    AppUtils.getInstance().showSessionDialog(getActivity(),retmsg);
                    highSpeedActivity.dismissLoadingDialog();
                }else{

                    // parseRoadList returns an empty list for a non-zero retcode, so such a reply
                    // empties the screen and shows the empty view.
                    displayedRoads.clear();
                    allRoads.clear();
                    allRoads.addAll(RoadDataParser.parseRoadList(data));
                    // 默认显示所有数据
                    displayedRoads.addAll(allRoads);
                    if(displayedRoads.size() == 0){
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                    }
                    updateAdapter();
                    highSpeedActivity.dismissLoadingDialog();
                    // 标记数据已加载
                    dataLoaded = true;
                }
            }

            @Override
            public void onFail(int retcode, String retmsg) {
                // 用已有的全部数据重置显示列表
                displayedRoads.clear();
                // After a failed load the last loaded data stays on screen and collectionDirty is
                // set to true; the callers in this fragment clear it before starting a load.
                displayedRoads.addAll(allRoads);
                updateAdapter();
                HighSpeedActivity.collectionDirty = true;
                highSpeedActivity.dismissLoadingDialog();
                if(displayedRoads.size() == 0){
                    emptyView.setVisibility(View.VISIBLE);
                }else{
                    emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String errorMsg) {
                // Only the loading dialog is closed; the lists, adapter and empty view keep their
                // earlier state.
                highSpeedActivity.dismissLoadingDialog();
            }
        });
    }

    /**
     * Handler用于延迟启动播放页面
     */
    Handler playHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message, whatever its code, starts the play screen with the playIntent built by
            // the last row tap, and request code 121 routes the result back to onActivityResult.
            startActivityForResult(playIntent,121);
        }
    };

    @Override
    public void onShow() {
        super.onShow();
        // The adapter exists only after the first successful load, so this flag guards
        // notifyDataSetChanged; after that, displayedRoads is reset to every loaded road.
        if (dataLoaded) {
            // 同步displayedRoads和allRoads的数据
            displayedRoads.clear();
            displayedRoads.addAll(allRoads);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新列表适配器
     */
    private void updateAdapter() {
        // The adapter and its listeners are built once, on the first update; later updates only
        // notify, which works because the adapter keeps the same displayedRoads object.
        if (adapter == null) {
            // 创建适配器
            adapter = new RoadCollectAdapter(activity, displayedRoads);
            listView.setAdapter(adapter);

            // 设置列表项点击监听器
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions index displayedRoads, the same list the adapter draws, so a tapped
                    // row maps to its bean.
                    String device_no = displayedRoads.get(position).deviceNo;//设备id
                    playIntent = new Intent(activity, TextIjkPlayActivity.class);
                    playIntent.putExtra("playPath", "");
                    playIntent.putExtra("deviceId", device_no);
                    playIntent.putExtra("isMap","false");
                    // is_collect goes as "0" because every road in this list is collected.
                    playIntent.putExtra("is_collect","0");
                    playIntent.putExtra("name", displayedRoads.get(position).deviceName);//设备名称
                    // The play screen starts 50 ms later, from handleMessage.
                    playHandler.sendEmptyMessageDelayed(88, 50);
                }
            });

            // 设置复选框点击监听器
            adapter.setCheckListener(new RoadCollectAdapter.CollectCheckListener() {
                @Override
                public void onCollectCheck(int position, CheckBox checkBox) {
                    // 删除 - 收藏道路列表中的当前项
                    final RoadDataBean road = displayedRoads.get(position);
                    String deviceNo = displayedRoads.get(position).deviceNo;
                    CityVideoManager.getInstance(activity).cancelCollect(deviceNo,username,new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            //session判断
                            if("2".equals(data.optString("sessioncode"))){
                                String retmsg = data.optString("retmsg");
                                AppUtils.getInstance().showSessionDialog(getActivity(),retmsg);
                            }else{
                                String retmsg = data.optString("retmsg");
                                String retcode=data.optString("retcode");
                                if("0".equals(retcode)){
                                    Toast.makeText(activity, retmsg, Toast.LENGTH_SHORT).show();
                                    // 从收藏列表中移除
                                    road.isCollect = "1";  // 更新为未收藏状态
                                    displayedRoads.remove(road);
                                    allRoads.remove(road);
                                    adapter.notifyDataSetChanged();
                                    HighSpeedActivity.roadAllDirty = true;
                                    if(displayedRoads.size() == 0){
                                        emptyView.setVisibility(View.VISIBLE);
                                    }else{
                                        emptyView.setVisibility(View.GONE);
                                    }
                                }else{
                                    Toast.makeText(activity, retmsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onFail(int retcode, String retmsg) {
                            // A failed call only shows a toast: the road stays in the list, and
                            // the CheckBox keeps the state the tap gave it until the row is bound
                            // again.
                            Toast.makeText(activity, "删除收藏列表失败", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onError(String errorMsg) {
                        }
                    });
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }
}
