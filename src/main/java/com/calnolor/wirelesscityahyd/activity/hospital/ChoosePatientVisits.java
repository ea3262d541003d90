/*
 * Shows the logged-in user's patients, fetched from the hospital API, and stores the chosen
 * patient's name, phone, card number and sex in the "HshConfigData" preferences before closing.
 * The adapter's convert does more than draw rows: when it binds the default row (isDefault "1"),
 * or a row whose name matches the saved name, it copies that row into the patientName, patientTel,
 * patientCardNo and memberSex fields and remembers its check image in defaultImage. The back arrow
 * and the system back key write those fields to preferences. Tapping a row instead writes that
 * row's own values. The edit and add buttons open other screens and finish this one.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.adapter.list.CommonViewHolder;
import com.calnolor.wirelesscityahyd.adapter.list.GenericListAdapter;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HospitalApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class: ChoosePatientVisits
 * Description:选择就诊人
 */
public class ChoosePatientVisits extends BaseActivity {
    private ListView patientList;//就诊人列表
    /**
     * Built in initPatientList over the patients list, so it must exist before loadPatients calls
     * notifyDataSetChanged.
     */
    private GenericListAdapter<JSONObject> patientAdapter;//就诊人适配器
    private List<JSONObject> patients = new ArrayList<JSONObject>();//就诊人列表数据
    private String username;//用户名
    private String patientName;//就诊人姓名
    /**
     * Also holds the current selection together with patientName, patientTel and patientCardNo;
     * all four are filled only while rows are bound and are saved on back.
     */
    private String memberSex;//就诊人性别，"1":男，其他：女
    private String patientCardNo;//就诊人卡号
    private String patientTel;//就诊人手机号
    /**
     * Check image of the row currently shown as selected, kept so that a later selection can turn
     * it back to the unselected picture.
     */
    private ImageView defaultImage;//被选中就诊人
    /**
     * Name saved by an earlier pick; a non-default row whose membName equals it is drawn as
     * selected.
     */
    private String savedPatientName;//本地存储已选就诊人姓名
    private LinearLayout addPatientButton;//添加就诊人按钮
    private String chosenMemberId;//被选中就诊人Id
    private ImageView backButton5;//返回
    private SharedPreferences prefs;//配置文件
    private TextView titleLabel; // 文本标题

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_choose_patient_visits);
        titleLabel = findViewById(R.id.title_label);
        patientList = findViewById(R.id.patient_list);
        addPatientButton = findViewById(R.id.add_patient);
        prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
        titleLabel.setText("选择就诊人");

        // Falls back to an empty string when no username has been saved; that value is still sent
        // to getMemberList.
        username = prefs.getString("username", "");

        backButton5 = findViewById(R.id.back_imgview);
        backButton5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persists whatever selection convert last recorded, not necessarily the row the
                // user looked at.
                Editor editor = prefs.edit();
                editor.putString("patientName", patientName);
                editor.putString("patientTel", patientTel);
                editor.putString("patientCardNo", patientCardNo);
                editor.putString("membSex", memberSex);
                editor.commit();
                finish();
            }
        });

        chosenMemberId = prefs.getString("ChooseMemberId", "");
        savedPatientName = prefs.getString("patientName", "");
        // The adapter is created before the request so that the success callback has an adapter to
        // refresh.
        initPatientList();
        // Empties the list before the request so results are added to an empty list.
        patients.clear();
        loadPatients();
    }

    //加载就诊人列表
    private void loadPatients() {
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在获取...");
        // The progress dialog is shown only while the activity is not finishing.
        if (!isFinishing()) {
            dialog.show();
        }
        HospitalApi.getInstance(this).getMemberList(username, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                AppUtils.Trace("log-- ===就诊人列表==" + result);
                dialog.dismiss();
                try {

                    // getString throws JSONException when retcode is missing; the catch below only
                    // prints it, and the list stays empty.
                    if (result.getString("retcode").equals("0")) {
                        JSONArray jsonArray = result.optJSONObject("retdata").optJSONArray("list");
                        Utility.addJSONArray2List(jsonArray, patients);
                        // Clears the selection before the rebind, so only rows bound after
                        // notifyDataSetChanged can set it again; with no default or matching row,
                        // back saves empty strings.
                        patientName = "";
                        patientTel = "";
                        patientCardNo = "";
                        memberSex = "";
                        try {
                            patientAdapter.notifyDataSetChanged();
                        } catch (Exception e) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFail(int errorNo, String retMsg) {
                // On failure or error only the dialog is closed and the list stays empty.
                dialog.dismiss();
            }

            @Override
            public void onError(String errorMsg) {
                dialog.dismiss();
            }
        });
    }

    //初始化就诊人信息
    private void initPatientList() {
        //就诊人列表适配器
        AppUtils.Trace("log-- mMenberList==" + patients);
        patientAdapter = new GenericListAdapter<JSONObject>(this, patients, R.layout.activity_hospital_patientmenber_list_item) {

            @Override
            public void convert(CommonViewHolder holder, JSONObject item) {
                String username = item.optString("membName");
                String memberId = item.optString("membId");
                // Names up to 5 characters are shown whole; a 6-character name shows its first 4
                // characters followed by "...".
                if (username.length() <= 5) {
                    holder.setText(R.id.item_name, username);
                } else {
                    holder.setText(R.id.item_name, username.substring(0, 4) + "...");
                }
                String sex = item.optString("membSex");
                String defaults = item.optString("isDefault");
                // A default row is always marked selected and becomes the current selection,
                // whatever name was saved earlier.
                if (defaults.equals("1")) {
                    if (sex.equals("1")) {
                        holder.setText(R.id.item_sex, "男");
                        holder.setText(R.id.deft, "【默认】");
                        holder.setImageResource(R.id.item_isdef, R.drawable.szmr);
                        defaultImage = holder.getView(R.id.item_isdef);
                        patientName = item.optString("membName");
                        patientTel = item.optString("phoneNo");
                        patientCardNo = item.optString("cardNo");
                        memberSex = item.optString("membSex");
                    } else {
                        holder.setText(R.id.item_sex, "女");
                        holder.setText(R.id.deft, "【默认】");
                        holder.setImageResource(R.id.item_isdef, R.drawable.szmr);
                        defaultImage = holder.getView(R.id.item_isdef);
                        patientName = item.optString("membName");
                        patientTel = item.optString("phoneNo");
                        patientCardNo = item.optString("cardNo");
                        memberSex = item.optString("membSex");
                    }
                } else {

                    // A non-default row is drawn unselected unless its name matches the saved
                    // name. If several rows qualify, the last one bound sets the fields and
                    // defaultImage.
                    holder.setImageResource(R.id.item_isdef, R.drawable.wszmr);
                    // Matches on membName only, so two patients with the same name are both
                    // treated as the saved one.
                    if (username.equals(savedPatientName)) {
                        if (defaultImage != null) {
                            defaultImage.setImageResource(R.drawable.wszmr);
                        }
                        holder.setImageResource(R.id.item_isdef, R.drawable.szmr);
                        defaultImage = holder.getView(R.id.item_isdef);
                        patientName = item.optString("membName");
                        patientTel = item.optString("phoneNo");
                        patientCardNo = item.optString("cardNo");
                        memberSex = item.optString("membSex");
                    }

                    holder.setText(R.id.deft, "");
                    if (sex.equals("1")) {
                        holder.setText(R.id.item_sex, "男");

                    } else {
                        holder.setText(R.id.item_sex, "女");
                    }
                }

                //18位证件号只显示首尾
                String cardNo = item.optString("cardNo");
                // An 18-character number keeps characters 0–2 and 15–17 with nine asterisks
                // between, giving 15 characters shown; any other length is shown unmasked.
                if (cardNo.length() == 18) {
                    holder.setText(R.id.item_cardNo, cardNo.substring(0, 3) + "*********" + cardNo.substring(15, cardNo.length()));
                } else {
                    holder.setText(R.id.item_cardNo, cardNo);
                }
                //11位手机号隐藏中间四位
                String phone = item.optString("phoneNo");
                // An 11-character number keeps characters 0–2 and 7–10 with four asterisks
                // replacing characters 3–6; any other length is shown as is.
                if (phone.length() == 11) {
                    holder.setText(R.id.item_phone, phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
                } else {
                    holder.setText(R.id.item_phone, phone);
                }
                RelativeLayout edit = holder.getView(R.id.patientinfo_edit);
                edit.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chosenMemberId = memberId;
                        // Passes the unmasked phone and card number, the raw sex code and
                        // isDefault, so the edit screen receives the full values.
                        Intent intent = new Intent(ChoosePatientVisits.this, EditPatient.class);
                        intent.putExtra("patientName", username);
                        intent.putExtra("patientTel", phone);
                        intent.putExtra("patientCardNo", cardNo);
                        intent.putExtra("membSex", sex);
                        // The qualified name is needed because the local variable username here
                        // holds the row's membName.
                        intent.putExtra("username", ChoosePatientVisits.this.username);
                        intent.putExtra("membId", memberId);
                        intent.putExtra("isDefault", defaults);
                        startActivity(intent);
                        finish();
                    }
                });

                holder.getView(R.id.item_choose).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the previous check mark before marking this row, so only one row
                        // shows as selected.
                        if (defaultImage != null) {
                            defaultImage.setImageResource(R.drawable.wszmr);
                        }
                        chosenMemberId = memberId;
                        holder.setImageResource(R.id.item_isdef, R.drawable.szmr);
                        // Saves this row's own values directly and does not go through the
                        // patientName fields.
                        Editor editor = prefs.edit();
                        editor.putString("patientName", username);
                        editor.putString("patientTel", phone);
                        editor.putString("patientCardNo", cardNo);
                        editor.putString("membSex", sex);
                        editor.commit();
                        finish();
                    }
                });
            }

        };
        patientList.setAdapter(patientAdapter);
        addPatientButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes only the account username; this screen finishes, so it is built afresh
                // the next time it is opened.
                Intent i = new Intent(ChoosePatientVisits.this, AddPatientVisits.class);
                i.putExtra("username", username);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same writes as the back arrow, so the system back key and the on-screen back keep the
        // same selection.
        Editor editor = prefs.edit();
        editor.putString("patientName", patientName);
        editor.putString("patientTel", patientTel);
        editor.putString("patientCardNo", patientCardNo);
        editor.putString("membSex", memberSex);
        editor.commit();
        finish();
    }

}
