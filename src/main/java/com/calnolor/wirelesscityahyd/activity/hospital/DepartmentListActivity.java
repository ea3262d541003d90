/*
 * Shows the departments of the hospital whose id arrives in the "HospitalID" extra. It loads one
 * page of up to 90 entries from the hospital API and shows each deptName. Tapping a row opens
 * DoctorListActivity with the hospital id and the department's hosDeptId and name, and also copies
 * the name and id into static fields. A header button opens GuahaogzActivity for the same
 * hospital. An empty result, a non-zero retcode, a failure or an error hides the list and shows
 * the empty view.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HospitalApi;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class: DepartmentListActivity
 * Description:科室列表
 */
public class DepartmentListActivity extends BaseActivity {

    /**
     * Static, so they keep the last tapped department beyond this activity's lifetime; each row
     * tap overwrites both.
     */
    public static String departmentName;//科室名字
    public static String departmentId;//科室id

    private ListView departmentList;//科室列表
    private GenericListAdapter<JSONObject> departmentAdapter;
    private RelativeLayout emptyView;//空视图
    private List<JSONObject> departments = new ArrayList<JSONObject>();

    private String hospitalId = "";//医院id
    /**
     * Only page 1 is ever requested here; loadDepartments clears the list only for page 1, so any
     * later page would be added to it.
     */
    private int page = 1;//分页从1开始
    private int pageSize = 90;//页大小


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_hospital_department_list);
        super.setHeader("科室选择");
        // Null if the extra is absent, and then null is sent as the hospital id.
        hospitalId = getIntent().getStringExtra("HospitalID");
        initViews();
        setListeners();
        // Page 1 with isFirstLoad true, so the list is cleared and the progress dialog is shown.
        loadDepartments(1, true);
    }

    //初始化view
    private void initViews() {
        departmentList = findView(R.id.lv_department);
        emptyView = findView(R.id.noDepart);
        departmentAdapter = new GenericListAdapter<JSONObject>(this, departments, R.layout.item_hospital_department) {
            @Override
            public void convert(CommonViewHolder holder, JSONObject item) {
                holder.setText(R.id.department_name, item.optString("deptName"));
            }
        };
        departmentList.setAdapter(departmentAdapter);
        findViewById(R.id.ghgz_id).setVisibility(View.VISIBLE);
        findViewById(R.id.ghgz_id).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(DepartmentListActivity.this, GuahaogzActivity.class);
                intent.putExtra("id", hospitalId);
                startActivity(intent);
            }
        });
    }

    //设置监听
    private void setListeners() {
        departmentList.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Taken from the row's TextView, which convert filled from deptName, so it matches
                // the DepartmentName extra below.
                departmentName = ((TextView) view.findViewById(R.id.department_name)).getText().toString();

                Intent intent = new Intent(DepartmentListActivity.this, DoctorListActivity.class);
                intent.putExtra("HospitalID", hospitalId);
                intent.putExtra("DepartmentID", departments.get(position).optString("hosDeptId"));
                intent.putExtra("DepartmentName", departments.get(position).optString("deptName"));

                departmentId = departments.get(position).optString("hosDeptId");
                startActivity(intent);
            }
        });
    }

    //加载科室列表
    private void loadDepartments(int page, boolean isFirstLoad) {
        if (page == 1) {
            departments.clear();
        }
        this.page = page;
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取...");
        if (isFirstLoad && !isFinishing()) {
            dialog.show();
        }
        HospitalApi.getInstance(this).getDepartmentList(hospitalId, this.page, this.pageSize, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                dialog.dismiss();
                // optInt returns 0 when retcode is missing and converts a "0" string, so both
                // count as success.
                if (result.optInt("retcode") == 0) {
                    JSONObject data = result.optJSONObject("retdata");
                    JSONArray departmentArray = data.optJSONArray("list");
                    Utility.addJSONArray2List(departmentArray, departments);
                    departmentAdapter.notifyDataSetChanged();
                    // The list is hidden only when nothing was added; a non-empty result leaves
                    // visibility as it was.
                    if (departments.size() == 0) {
                        departmentList.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    departmentList.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFail(int errorNo, String retMsg) {
                dialog.dismiss();
                departmentList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(String errorMsg) {
                dialog.dismiss();
                departmentList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
    }
}
