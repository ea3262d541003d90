/*
 * Shows the user's coupons in three lists: usable, used and expired. initViews opens the
 * "HshConfigData" preferences, builds the three adapters over lists that are kept for the
 * fragment's life, and makes the used and expired titles toggle their lists. The inherited
 * loadData does nothing, so coupons arrive only through requestCoupons, which refresh also calls.
 * That request sends the stored username, parses the reply with Gson, sorts coupons by status into
 * the adapters' lists, and then notifies each adapter.
 */
package com.calnolor.wirelesscityahyd.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.adapter.BusinessYhqAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.appwidget.NoScrollListView;
import com.calnolor.wirelesscityahyd.bean.BusinessYHQRightInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponFragment extends LoadingFragment {
    private NoScrollListView usableList;
    private NoScrollListView usedList;
    private NoScrollListView expiredList;
    private LinearLayout usedTitleLayout;
    private LinearLayout expiredTitleLayout;
    private ImageView usedArrow;
    private ImageView expiredArrow;
    private RelativeLayout emptyView;
    private BusinessYhqAdapter usableAdapter;
    private BusinessYhqAdapter usedAdapter;
    private BusinessYhqAdapter expiredAdapter;
    /**
     * allCoupons keeps every parsed coupon; the three lists below are the adapters' own lists, so
     * they are cleared and refilled in place and never replaced.
     */
    private ArrayList<BusinessYHQRightInfo> allCoupons;
    private ArrayList<BusinessYHQRightInfo> usableCoupons;
    private ArrayList<BusinessYHQRightInfo> usedCoupons;
    private ArrayList<BusinessYHQRightInfo> expiredCoupons;
    /**
     * Both groups start collapsed; the flags choose which branch the next title tap takes.
     */
    private boolean usedExpanded = false;
    private boolean expiredExpanded = false;
    private SharedPreferences preferences;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_business_yhq_right;
    }

    @Override
    protected void initViews() {
        // requestCoupons reads the username from these preferences, so it must not run before
        // initViews has set this field.
        preferences = getActivity().getSharedPreferences("HshConfigData", Activity.MODE_PRIVATE);
        allCoupons = new ArrayList<>();
        usableCoupons = new ArrayList<>();
        usedCoupons = new ArrayList<>();
        expiredCoupons = new ArrayList<>();

        emptyView = (RelativeLayout) rootView.findViewById(R.id.yhq_right_none_use);
        usableList = (NoScrollListView) rootView.findViewById(R.id.yhq_right_list_use);
        usedList = (NoScrollListView) rootView.findViewById(R.id.yhq_right_list_used);
        expiredList = (NoScrollListView) rootView.findViewById(R.id.yhq_right_list_outdate);
        usedArrow = (ImageView) rootView.findViewById(R.id.yhq_right_userd_title_arrow);
        expiredArrow = (ImageView) rootView.findViewById(R.id.yhq_right_outdate_title_arrow);
        usedTitleLayout = (LinearLayout) rootView.findViewById(R.id.yhq_right_userd_title);
        expiredTitleLayout = (LinearLayout) rootView.findViewById(R.id.yhq_right_outdate_title);

        // Each adapter gets the list object itself, so notifyDataSetChanged after a refill is
        // enough to show new data.
        usableAdapter = new BusinessYhqAdapter(getActivity(), usableCoupons);
        usedAdapter = new BusinessYhqAdapter(getActivity(), usedCoupons);
        expiredAdapter = new BusinessYhqAdapter(getActivity(), expiredCoupons);

        usableList.setAdapter(usableAdapter);
        usedList.setAdapter(usedAdapter);
        expiredList.setAdapter(expiredAdapter);

        usedList.setVisibility(View.GONE);
        expiredList.setVisibility(View.GONE);

        usedArrow.setImageResource(R.drawable.xialay);
        expiredArrow.setImageResource(R.drawable.xialay);

        usedTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on an empty group shows a toast and leaves the list, arrow and flag as
                // they are.
                if (usedCoupons == null || usedCoupons.size() == 0) {
                    Toast.makeText(getActivity(), "暂无已使用优惠券", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (usedExpanded) {
                    usedList.setVisibility(View.GONE);
                    usedArrow.setImageResource(R.drawable.xialay);
                    usedExpanded = false;
                } else {
                    usedList.setVisibility(View.VISIBLE);
                    usedArrow.setImageResource(R.drawable.xialax);
                    usedExpanded = true;
                }
            }
        });

        expiredTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (expiredCoupons == null || expiredCoupons.size() == 0) {
                    Toast.makeText(getActivity(), "暂无已失效优惠券", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (expiredExpanded) {
                    expiredList.setVisibility(View.GONE);
                    expiredArrow.setImageResource(R.drawable.xialay);
                    expiredExpanded = false;
                } else {
                    expiredList.setVisibility(View.VISIBLE);
                    expiredArrow.setImageResource(R.drawable.xialax);
                    expiredExpanded = true;
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    public void requestCoupons() {
        // The blocking dialog is dismissed in all three callback paths, whichever one the request
        // ends in.
        final Dialog dialog = DialogUtils.creatRequestDialog(getActivity(), "正在加载...");
        dialog.show();
        // The username falls back to an empty string when none is stored; the other four arguments
        // are fixed.
        MallApi.getInstance(getActivity()).getUserSpecials("", "1", "0", "", preferences.getString("username", ""), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try {
                    // A sessioncode of "2" shows the session dialog with retmsg and returns,
                    // leaving the lists and views as they were.
                    if ("2".equals(data.optString("sessioncode"))) {
                        String retmsg = data.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog(getActivity(), retmsg);
                        return;
                    }
                    AppUtils.Trace("我的优惠券" + data.toString());
                    //判断返回码
                    if (data.optString("retcode").equals("0")) {
                        // All four lists are cleared first, so repeated refreshes do not add
                        // duplicate coupons.
                        allCoupons.clear();
                        usableCoupons.clear();
                        usedCoupons.clear();
                        expiredCoupons.clear();

                        JSONArray retObjs = data.optJSONArray("retdata");
                        // With null or empty retdata the empty view is shown and all lists stay
                        // empty after the clear.
                        if (retObjs == null || retObjs.length() <= 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            Gson gson = new Gson();
                            for (int i = 0; i < retObjs.length(); i++) {
                                BusinessYHQRightInfo rightInfo = gson.fromJson(retObjs.get(i).toString(), BusinessYHQRightInfo.class);
                                allCoupons.add(rightInfo);
                            }
                            // Status "1" goes to usable, "3" to used and "4" to expired. For
                            // example, statuses 1, 3, 2, 4 give one coupon in each group, and the
                            // "2" coupon stays only in allCoupons.
                            for (int i = 0; i < allCoupons.size(); i++) {
                                //可使用的优惠券
                                if(allCoupons.get(i).getStatus().equals("1")){
                                    usableCoupons.add(allCoupons.get(i));
                                }
                                //已使用的优惠券
                                else if (allCoupons.get(i).getStatus().equals("3")) {
                                    usedCoupons.add(allCoupons.get(i));
                                }
                                //已失效的优惠券
                                else if (allCoupons.get(i).getStatus().equals("4")) {
                                    expiredCoupons.add(allCoupons.get(i));
                                }
                            }
                            //可使用组
                            if (usableCoupons == null || usableCoupons.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                        // After these steps all three lists are VISIBLE, whatever the expanded
                        // flags hold; the flags and arrows are not changed here.
                        usableList.setVisibility(View.GONE);
                        usableAdapter.notifyDataSetChanged();
                        usableList.setVisibility(View.VISIBLE);
                        usedList.setVisibility(View.GONE);
                        usedAdapter.notifyDataSetChanged();
                        usedList.setVisibility(View.VISIBLE);
                        //已失效
                        expiredList.setVisibility(View.GONE);
                        expiredAdapter.notifyDataSetChanged();
                        expiredList.setVisibility(View.VISIBLE);
                    } else {
                        // Any retcode other than "0" is only traced; the lists keep their previous
                        // contents.
                        AppUtils.Trace("我的优惠券获取失败");
                    }
                } catch (Exception e) {
                    // Any exception in parsing is printed and swallowed, so the lists may hold
                    // only the coupons sorted before it was thrown.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code, String error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Same as requestCoupons: it shows the dialog and reloads every group.
     */
    public void refresh() {
        requestCoupons();
    }
}
