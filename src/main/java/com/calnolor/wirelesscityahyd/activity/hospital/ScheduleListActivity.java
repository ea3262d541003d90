/*
 * Lists a doctor's bookable schedule slots and takes the user from a slot to the registration
 * form. onCreate reads the hospital, department and doctor ids from the Intent and loads page 1.
 * Each row shows date, weekday, half-day, type and price, and its button is enabled only for open
 * slots. Tapping a button stores the slot's values in public static fields, queries that slot's
 * numbers and shows them in a picker. Picking a number stores it and the recommended time in the
 * same static fields, then opens RegisterInfoCommitActivity with an Intent that has no extras, so
 * those fields are what carry the choice.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.appwidget.popup.ItemPickerPopup;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HospitalApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DateUtil;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleListActivity extends BaseActivity {
    private ListView listView;
    private GenericListAdapter<JSONObject> adapter;
    private RelativeLayout noScheduleView;
    /**
     * Backing list shared with the adapter; loadSchedules clears it for page 1 and appends to it
     * for later pages.
     */
    private List<JSONObject> schedules = new ArrayList<>();

    private String hospitalId = "";
    private String departmentId = "";
    private String doctorSn = "";
    /**
     * Never assigned in this class, so the request is always sent with an empty date filter.
     */
    private String dateFilter = "";

    private int pageNo = 1;
    /**
     * Up to 90 slots are requested in one page.
     */
    private int pageSize = 90;

    /**
     * Written by the row button and the picker and left for the next screen; as statics they
     * persist across activity instances until overwritten.
     */
    public static String scheduleDate;
    public static String typeNameText;
    public static String specialPrice;
    public static String registerDate;
    public static String timeId;
    public static String modeId;
    public static String numberSn;
    public static String commendTime;

    /**
     * Parses registerDate strings in yyyy-MM-dd form so the weekday can be computed.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Date plus half-day text of the last tapped row, handed to the picker together with the
     * numbers.
     */
    private String selectedSlot = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_doctor_schedule);
        setHeader("预约挂号");

        readIntentExtras();
        initViews();
        initListeners();
        loadSchedules(1, true);
    }
    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Missing keys fall back to empty strings rather than null.
        hospitalId = bundle.getString("HospitalID", "");
        departmentId = bundle.getString("DepartmentID", "");
        doctorSn = bundle.getString("DoctorSn", "");
    }

    private void initViews() {

        noScheduleView = (RelativeLayout) findView(R.id.no_schdu);
        listView = (ListView) findView(R.id.lv_schedule);

        // 配置适配器
        adapter = new GenericListAdapter<JSONObject>(this, schedules, R.layout.item_doctor_schedule) {

            @Override
            public void convert(final CommonViewHolder holder, final JSONObject item) {
                try {
                    final String date = item.optString("registerDate");
                    // An unparseable date throws into the catch below, so the rest of this row
                    // keeps whatever a recycled view already showed.
                    final String week = DateUtil.getWeekOfDate(dateFormat.parse(date));
                    final String[] durationNames1 = new String[] {"上午", "下午", "晚上"};
                    // timeId values 1, 2 and 3 map to morning, afternoon and evening; any other
                    // value throws an index error and the rest of the row is not bound.
                    final String duration = durationNames1[item.optInt("timeId") - 1];
                    holder.setText(R.id.schedule_date, date + "  " + week + "  " + duration);

                    // The integer price is divided by 100 and formatted with two decimals, so a
                    // specialPrice of 1250 renders as 12.50元.
                    float price1 = item.optInt("specialPrice") / 100.0f;
                    holder.setText(R.id.type_name, String.format("%s  %.2f元", item.optString("typeName"), price1));

                    Button btnRegister = (Button) holder.getView(R.id.btn_register);
                    // A slot is bookable only when both numberStatus and arrangeStatus equal 1;
                    // the click listener is attached either way, but a disabled button receives no
                    // clicks.
                    if(item.optInt("numberStatus") == 1 && item.optInt("arrangeStatus") == 1) {
                        btnRegister.setText("预约");
                        btnRegister.setEnabled(true);
                    }else {
                        btnRegister.setText("不可约");
                        btnRegister.setEnabled(false);
                    }
                    btnRegister.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // These values come from the rendered text, so scheduleDate holds
                            // date, weekday and half-day together, and typeNameText includes the
                            // formatted price.
                            scheduleDate = ((TextView) holder.getConvertView().findViewById(R.id.schedule_date)).getText().toString();
                            typeNameText = ((TextView) holder.getConvertView().findViewById(R.id.type_name)).getText().toString();
                            specialPrice = "" + item.optInt("specialPrice");

                            registerDate = date;
                            timeId = "" + item.optInt("timeId"); // 1，上午， 2，下午， 3，晚上
                            modeId = item.optString("modeId");

                            selectedSlot = date + "  " + duration;
                            // Fetches the individual numbers for this slot; the picker appears
                            // only if that request returns retcode 0.
                            loadArrangeDetail(item.optString("arrangeID"));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        listView.setAdapter(adapter);
    }
    // 点击预约
    private void showItemPicker(final List<JSONObject> listData1, final JSONObject detail) {
        // listData1 is built from the same retdata list as detail, so a picker position indexes
        // both of them in step.
        ItemPickerPopup popupWindow = new ItemPickerPopup(this, listData1, selectedSlot) {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // modeId 0 takes numberSN as the chosen number; any other mode takes store
                    // instead.
                    if(modeId.equals("0")){
                        numberSn = detail.getJSONObject("retdata").getJSONArray("list").getJSONObject(position).getString("numberSN");
                    }else {
                        numberSn = detail.getJSONObject("retdata").getJSONArray("list").getJSONObject(position).getString("store");
                    }
                    // A non-empty commendTime is used first, then a non-empty commendScope, and
                    // otherwise an empty string.
                    if(detail.getJSONObject("retdata").getJSONArray("list").getJSONObject(position).getString("commendTime").length() > 0){
                        commendTime = detail.getJSONObject("retdata").getJSONArray("list").getJSONObject(position).getString("commendTime");
                    }else if(detail.getJSONObject("retdata").getJSONArray("list").getJSONObject(position).getString("commendScope").length() > 0){
                        commendTime = detail.getJSONObject("retdata").getJSONArray("list").getJSONObject(position).getString("commendScope");
                    }else {
                        commendTime = "";
                    }
                } catch (JSONException e) {
                    // A missing key stops the remaining assignments, so earlier fields hold new
                    // values and later ones keep their old values; the next screen opens
                    // regardless.
                    e.printStackTrace();
                }
                Intent intent = new Intent(ScheduleListActivity.this, RegisterInfoCommitActivity.class);
                startActivity(intent);
            }
        };
        popupWindow.show(getWindow().getDecorView());
    }
    private void initListeners() {
    }
    /**
     * Page 1 starts a fresh list, while higher page numbers append to the rows already shown.
     */
    private void loadSchedules(int pageNumber, boolean showDialog) {
        if(pageNumber == 1) {
            schedules.clear();
        }

        pageNo = pageNumber;

        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取...");
        // The dialog is not shown when showDialog is false or the activity is finishing, but every
        // callback still dismisses it.
        if(showDialog && !isFinishing()) {
            dialog.show();
        }

        HospitalApi.getInstance(this).getArrangeWater(hospitalId, departmentId, doctorSn, dateFilter, pageNo, pageSize,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject json) {
                        dialog.dismiss();

                        // Only retcode 0 changes the list; any other code shows retmsg as a toast
                        // and leaves the rows as they were.
                        if (json.optInt("retcode") == 0) {
                            AppUtils.Trace("log-------" + json);
                            JSONArray array = json.optJSONObject("retdata").optJSONArray("list");
                            Utility.addJSONArray2List(array, schedules);
                            adapter.notifyDataSetChanged();
                            // The empty-state view depends on the whole accumulated list, not only
                            // on the page just loaded.
                            if(schedules.size() == 0) {
                                noScheduleView.setVisibility(View.VISIBLE);
                            }else {
                                noScheduleView.setVisibility(View.GONE);
                            }
                        } else {
                            Utility.showToast(ScheduleListActivity.this,json.optString("retmsg"));
                        }
                    }

                    @Override
                    public void onFail(int statusCode, String responseString) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String e) {
                        dialog.dismiss();
                    }
                });
    }


    private void loadArrangeDetail(String arrangeId) {
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取...");
        if(!isFinishing()) {
            dialog.show();
        }

        HospitalApi.getInstance(this).queryNumbers(arrangeId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject json) {
                AppUtils.Trace("log-----" + json);
                dialog.dismiss();
                // For a non-zero retcode the dialog closes and nothing else is shown.
                if (json.optInt("retcode") == 0) {
                    List<JSONObject> listData = new ArrayList<>();
                    JSONArray array = json.optJSONObject("retdata").optJSONArray("list");
                    Utility.addJSONArray2List(array, listData);
                    showItemPicker(listData, json);
                }
            }

            @Override
            public void onFail(int statusCode, String responseString) {
                dialog.dismiss();
            }

            @Override
            public void onError(String e) {
                dialog.dismiss();
            }
        });
    }
}
