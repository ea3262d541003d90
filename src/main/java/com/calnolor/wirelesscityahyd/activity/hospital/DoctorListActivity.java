/*
 * Lists the doctors of one department under two tabs: all doctors, fetched as page 1 of up to 90,
 * or doctors for one of the next seven days. onCreate builds the seven date tabs, wires the
 * listeners and then clicks the doctor tab so that the first load is the full list. Both loaders
 * clear the shared doctors list and refresh the adapter before the request. After a reply they
 * show the empty view when the result is empty or retcode is not 0. Tapping a doctor stores its
 * shown name, title and avatar in static fields and opens ScheduleListActivity with the hospital
 * id and doctorSn from that row's JSON.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HospitalApi;
import com.calnolor.wirelesscityahyd.util.DateUtil;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.Utility;
import com.calnolor.wirelesscityahyd.util.ViewHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class: DoctorListActivity
 * Description:医生列表
 */
public class DoctorListActivity extends BaseActivity {
    /**
     * Static fields read by later screens. The drawable is whatever the row's ImageView holds at
     * tap time, so it is the ysmr placeholder if Glide has not finished loading.
     */
    public static Drawable doctorImage;//医生头像
    public static String doctorName, doctorTitle, doctorSn;

    private FrameLayout dateTab, doctorTab;
    private ListView doctorList;
    private LinearLayout dateLayout;
    private GenericListAdapter<JSONObject> doctorAdapter;
    /**
     * yyyy-MM-dd strings. Index i matches the i-th date view added to dateLayout, which selectDate
     * relies on.
     */
    private List<String> dates = new ArrayList<>();
    private List<JSONObject> doctors = new ArrayList<JSONObject>();
    private String departmentId = "";
    private String hospitalId = "";
    private int page = 1;
    private int pageSize = 90;
    private RelativeLayout emptyView;//空view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_hospital_doctor_list);

        departmentId = getIntent().getStringExtra("DepartmentID");
        hospitalId = getIntent().getStringExtra("HospitalID");

        // The department name from the intent extra becomes the header title.
        setHeader(getIntent().getStringExtra("DepartmentName"), new Object[0]);
        initViews();
        setListeners();
        // Must run after setListeners, since the click triggers the doctor tab listener and with
        // it loadDoctors(1, true).
        doctorTab.performClick();
    }

    //初始化view
    private void initViews() {
        dateTab = findView(R.id.fl_date);
        doctorTab = findView(R.id.fl_doctor);
        doctorList = findView(R.id.lv_doctor);
        dateLayout = findView(R.id.ll_date);
        emptyView = findView(R.id.no_doctor);
        initDateTabs();
        doctorAdapter = new GenericListAdapter<JSONObject>(this, doctors, R.layout.item_hospital_doctor) {
            @Override
            public void convert(CommonViewHolder holder, JSONObject item) {
                holder.setText(R.id.doctor_name, item.optString("doctorName"));
                holder.setText(R.id.doctor_lczc, item.optString("lczcName"));
                holder.setText(R.id.doctor_dept, item.optString("skill"));

                ImageView imageView = holder.getView(R.id.doctor_image);
                if (!TextUtils.isEmpty(item.optString("photoUri"))) {
                    // A failed image load falls back to the ysmr drawable; an empty photoUri uses
                    // it directly without Glide.
                    Glide.with(context).load(item.optString("photoUri")).error(R.drawable.ysmr).into(imageView);
                } else {
                    imageView.setImageResource(R.drawable.ysmr);
                }
            }
        };
        doctorList.setAdapter(doctorAdapter);
    }

    //生成未来7天的日期标签
    private void initDateTabs() {
        // Integer division of the screen width minus 20dp into seven equal columns. For example, a
        // 1080px screen with dp2px returning 60 gives (1080 - 60) / 7 = 145px per tab.
        int itemWidth = (Utility.getDisplayMetrics(this).widthPixels - Utility.dp2px(this, 20.0F)) / 7;
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // i from 0 to 6 gives seven tabs, each labelled with a weekday and MM-dd, and each date is
        // stored in the matching slot of dates.
        for (int i = 0; i < 7; i++) {
            Date date = DateUtil.getDateByDay(Calendar.DAY_OF_MONTH, i);
            View dateView = layoutInflater.inflate(R.layout.item_date, null);
            ViewHelper.setText(dateView, R.id.date_week, DateUtil.getWeekOfDate(date));
            ViewHelper.setText(dateView, R.id.date_string, DateUtil.formatDate(date, "MM-dd"));
            // A final copy is needed because the anonymous listener cannot capture the changing
            // loop variable.
            final int index = i;
            dateView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectDate(index);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            dateLayout.addView(dateView, params);
            dates.add(DateUtil.formatDate(date, "yyyy-MM-dd"));
        }
    }

    private void selectDate(int index) {
        // Requires dateLayout to have exactly the seven date views as children 0–6; child i is
        // selected only when i equals the tapped index.
        for (int i = 0; i < 7; i++) {
            ViewGroup container = (ViewGroup) dateLayout.getChildAt(i);
            if (index == i) {
                container.setSelected(true);
            } else {
                container.setSelected(false);
            }
        }
        loadDoctorsByDate(dates.get(index));
    }


    //设置监听
    private void setListeners() {
        ViewHelper.setOnClickListener(this, R.id.back_layout, finishListener);

        doctorTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Each tab is a FrameLayout whose child 0 carries the selected state and whose
                // child 1 is shown only for the active tab.
                doctorTab.getChildAt(0).setSelected(true);
                doctorTab.getChildAt(1).setVisibility(View.VISIBLE);
                dateTab.getChildAt(0).setSelected(false);
                dateTab.getChildAt(1).setVisibility(View.GONE);
                ViewHelper.setVisibility(DoctorListActivity.this, R.id.ll_doctor_date, View.GONE);
                // Every tap on the doctor tab reloads page 1 from scratch with a dialog.
                loadDoctors(1, true);
            }
        });
        dateTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                doctorTab.getChildAt(0).setSelected(false);
                doctorTab.getChildAt(1).setVisibility(View.GONE);
                dateTab.getChildAt(0).setSelected(true);
                dateTab.getChildAt(1).setVisibility(View.VISIBLE);
                ViewHelper.setVisibility(DoctorListActivity.this, R.id.ll_doctor_date, View.VISIBLE);
                // Switching to the date tab always starts on index 0, the first generated date.
                selectDate(0);
            }
        });
        doctorList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                doctorName = ((TextView) view.findViewById(R.id.doctor_name)).getText().toString();
                doctorTitle = ((TextView) view.findViewById(R.id.doctor_lczc)).getText().toString();
                doctorImage = ((ImageView) view.findViewById(R.id.doctor_image)).getDrawable();

                Intent intent = new Intent(DoctorListActivity.this, ScheduleListActivity.class);
                // Uses the row's JSON for hospitalId, not the hospitalId field taken from this
                // activity's intent.
                JSONObject jsonObject = doctors.get(position);
                intent.putExtra("HospitalID", jsonObject.optString("hospitalId"));
                intent.putExtra("DoctorSn", jsonObject.optString("doctorSn"));
                doctorSn = jsonObject.optString("doctorSn");
                startActivity(intent);
            }
        });
    }


    //加载医生列表
    private void loadDoctors(int page, boolean isFirstLoad) {
        // Clearing and refreshing immediately removes the old rows from the screen while the
        // request is pending.
        if (page == 1) {
            doctors.clear();
            doctorAdapter.notifyDataSetChanged();
        }
        this.page = page;
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取...");
        if (isFirstLoad && !isFinishing()) {
            dialog.show();
        }
        // Filters by department only; the hospital id is not sent on this call.
        HospitalApi.getInstance(this).getDoctorList(departmentId, this.page, this.pageSize, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                dialog.dismiss();
                // optInt returns 0 for a missing retcode, so such a reply is handled as success.
                if (result.optInt("retcode") == 0) {
                    JSONObject data = result.optJSONObject("retdata");
                    JSONArray arr = data.optJSONArray("list");
                    Utility.addJSONArray2List(arr, doctors);
                    if (doctors.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    doctorAdapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errorNo, String retMsg) {
                // On failure the list stays as it was after the clear for page 1, and the adapter
                // was already refreshed then.
                dialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                dialog.dismiss();
            }
        });
    }

    //按日期加载医生列表
    private void loadDoctorsByDate(String date) {
        // Always starts from an empty list, with no paging. A failure or error leaves the list
        // empty and the empty view unchanged.
        doctors.clear();
        doctorAdapter.notifyDataSetChanged();
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取...");
        if (!isFinishing()) {
            dialog.show();
        }
        // Unlike loadDoctors, this call sends the hospital id, the department id and the
        // yyyy-MM-dd date.
        HospitalApi.getInstance(this).getDoctorListByDate(hospitalId, departmentId, date, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                dialog.dismiss();
                if (result.optInt("retcode") == 0) {
                    JSONObject data = result.optJSONObject("retdata");
                    JSONArray arr = data.optJSONArray("list");
                    Utility.addJSONArray2List(arr, doctors);
                    if (doctors.size() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    doctorAdapter.notifyDataSetChanged();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errorNo, String retMsg) {
                dialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                dialog.dismiss();
            }
        });
    }
}
