/*
 * Last step of a hospital appointment: it shows the doctor, hospital, department, time and fee,
 * copied in onCreate from public statics of the earlier list activities. Two requests start in
 * onCreate: one learns whether a clinic card number is required, the other loads the default
 * patient. Patient data is shared through the "HshConfigData" preferences. Tapping the patient row
 * writes the current name there and opens ChoosePatientVisits. onResume reads patientName,
 * patientTel, patientCardNo and membSex back, so it runs after onCreate and after each return from
 * the picker. submit checks the patient and card inputs and sends everything to submitRegOrder,
 * then opens HosRegistResult with a success or failure flag.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HospitalApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterInfoCommitActivity extends BaseActivity {

	private ImageView backImage;
	private ImageView doctorImageView;
	private TextView titleLabel;
	private TextView doctorNameLabel;
	private TextView doctorTitleLabel;
	private TextView hospitalNameLabel;
	private TextView departmentNameLabel;
	private TextView timeLabel;
	private TextView moneyLabel;
	private TextView patientNameLabel ;
	private EditText clinicCardInput;
	private LinearLayout patientLayout;
	private InputMethodManager inputMethodManager;
	private SharedPreferences prefs;

	private String hospitalCode;
	private String hospitalName;
	private String departmentCode;
	private String departmentName;
	private String doctorCode;
	private String doctorName;
	private String doctorTitle;
	private String scheduleDate;
	private String scheduleHosId;
	private String scheduleTime;
	private String scheduleNo;
	private String scheduleSession;
	private String scheduleRoom;
	private String scheduleRegion;
	private String registerFee;
	private String memberId;
	private String memberName;
	/**
	 * Kept as "1" when neither the default-member response nor the preferences carry a sex value,
	 * since both reads use it as their default.
	 */
	private String memberSex= "1";
	private String patientName;
	private String patientPhone;
	private String patientCardNo;

	private String userName;

	private Drawable doctorImage;
    /**
     * Stays "0" unless the form-controls response returns "1"; submit demands card input only for
     * "1".
     */
    private String isMustClinicCard = "0";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_register_info_commit);

		titleLabel = (TextView) findViewById(R.id.title_label);
	    titleLabel.setText("预约信息");

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		doctorNameLabel = (TextView) findViewById(R.id.name);
		doctorTitleLabel = (TextView) findViewById(R.id.lczc);
		hospitalNameLabel = (TextView) findViewById(R.id.hospital_name);
		departmentNameLabel = (TextView) findViewById(R.id.department_name);
		timeLabel = (TextView) findViewById(R.id.time);
		moneyLabel = (TextView) findViewById(R.id.money);
		patientNameLabel = (TextView) findViewById(R.id.patient_name);
		patientLayout = (LinearLayout) findViewById(R.id.patient_name_L);
		clinicCardInput = (EditText) findViewById(R.id.clinicCard);
		doctorImageView = (ImageView) findViewById(R.id.doctor_image);
		backImage = (ImageView) findViewById(R.id.back_imgview);
		prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
		// An empty string is used when no username is stored, and it is then sent as-is to both
		// API calls.
		userName = prefs.getString("username", "");
		
		
		// Any exception in this block is swallowed, so every step after the one that fails is
		// skipped.
		try {
			scheduleHosId = ScheduleListActivity.modeId;
			hospitalCode = HospitalListActivity.selectedHospitalId;// 医院ID
			hospitalName = HospitalListActivity.selectedHospitalName;// 医院名称
			departmentCode = DepartmentListActivity.departmentId;// 科室ID
			departmentName = DepartmentListActivity.departmentName;// 科室名称
			doctorCode = DoctorListActivity.doctorSn;// 医生ID
			doctorName = DoctorListActivity.doctorName;// 医生名字
			scheduleNo = ScheduleListActivity.numberSn;// 预约号序
			scheduleSession = ScheduleListActivity.specialPrice;
			scheduleRoom = ScheduleListActivity.registerDate;
			scheduleRegion = ScheduleListActivity.timeId;// 时段ID
			scheduleTime = ScheduleListActivity.commendTime;// 预约时间
			doctorTitle = DoctorListActivity.doctorTitle;// 医生职称
			scheduleDate = ScheduleListActivity.scheduleDate;// 预约日期
			registerFee = ScheduleListActivity.typeNameText;// 计费价格
			doctorImage = DoctorListActivity.doctorImage;// 医生头像
			
			// Only the first entry of retdata.list is read. A missing key throws before
			// assignment, so isMustClinicCard keeps its previous value.
			HospitalApi.getInstance(this).getInputFormControls(hospitalCode, departmentCode, doctorCode, new ApiCallback() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					AppUtils.Trace("log===" + jsonObject);
					try {
						isMustClinicCard = (jsonObject.getJSONObject("retdata").getJSONArray("list"))
								.getJSONObject(0).getString("isMust");
						if (isMustClinicCard.equals("1")) {
							clinicCardInput.setHint("请输入就诊卡号(必填)");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onFail(int errorCode, String errorMessage) {
				}

				@Override
				public void onError(String errorMessage) {
					
				}
			});

			doctorNameLabel.setText(doctorName); // 医生姓名
			doctorTitleLabel.setText(doctorTitle); // 医生职称
			hospitalNameLabel.setText(hospitalName); // 医院名称
			departmentNameLabel.setText(departmentName); // 科室名称
			// Date and time are joined with no separator.
			timeLabel.setText(scheduleDate + scheduleTime); // 预约时间
			moneyLabel.setText(registerFee); // 费用

			doctorImageView.setImageDrawable(doctorImage); // 医生头像


		} catch (Exception e) {
		}
		
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		patientLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterInfoCommitActivity.this,ChoosePatientVisits.class);
				// The editor first writes two-space placeholders, then replaces patientName with
				// the label text when it is non-empty. commit stores these synchronously before
				// the picker starts.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("patientName", "  ");
				editor.putString("ChooseMemberId", "  ");
				if (!patientNameLabel.getText().toString().equals("")) {
					editor.putString("patientName", patientNameLabel.getText().toString());
					editor.putString("ChooseMemberId", "  ");
				}
				editor.commit();
				// The picked patient is read back in onResume from preferences, not from an
				// activity result.
				startActivityForResult(intent,0);
			}
		});

		/**
		 * 获取默认就诊人信息
		 */
		HospitalApi.getInstance(RegisterInfoCommitActivity.this).getDefaultMember(
				userName, new ApiCallback() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						AppUtils.Trace("log--====默认就诊人====" + jsonObject);

						try {
							// On retcode "0", all patient fields come from the first list entry.
							// The response can arrive after onResume, and it then overwrites the
							// label set there.
							if (jsonObject.getString("retcode").equals("0")) {
								patientName = (jsonObject.getJSONObject("retdata")
										.getJSONArray("list")).getJSONObject(0)
										.getString("membName");
								patientNameLabel.setText(patientName);
								memberName = patientName;
								patientPhone = (jsonObject.getJSONObject("retdata")
										.getJSONArray("list")).getJSONObject(0)
										.getString("phoneNo");
								patientCardNo = (jsonObject.getJSONObject("retdata")
										.getJSONArray("list")).getJSONObject(0)
										.getString("cardNo");
								memberId = (jsonObject.getJSONObject("retdata")
										.getJSONArray("list")).getJSONObject(0)
										.getString("membId");
								memberSex = (jsonObject.getJSONObject("retdata")
										.getJSONArray("list")).getJSONObject(0)
										.optString("membSex", memberSex);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFail(int errorCode, String errorMessage) {
						
					}

					@Override
					public void onError(String errorMessage) {
						
					}
				});
	}

	/**
	 * The checks run in order: no patient (placeholder text or empty label), then a required card
	 * left blank. Only when both pass is the order sent.
	 */
	public void submit(View v) {
		if (patientNameLabel.getText().equals("选择就诊人") || patientNameLabel.getText().length() <= 0) {
			Toast.makeText(RegisterInfoCommitActivity.this, "请选择就诊人", Toast.LENGTH_SHORT).show();
		} else if (isMustClinicCard.equals("1") && clinicCardInput.getText().toString().length()==0) {
			Toast.makeText(RegisterInfoCommitActivity.this, "请输入就诊卡", Toast.LENGTH_SHORT).show();
		} else {
			final Dialog dialog = DialogUtils.creatRequestDialog(
					RegisterInfoCommitActivity.this, "正在提交...");
			if(!isFinishing())
			dialog.show();
			// The patient values sent are whichever of the default-member response or onResume's
			// preference read came last.
			HospitalApi.getInstance(this).submitRegOrder(
					userName, patientName, patientPhone, patientCardNo, 
					scheduleHosId, hospitalCode, hospitalName, departmentCode, departmentName,
					doctorCode, doctorName, scheduleNo, scheduleSession, 
					scheduleRoom, scheduleRegion, clinicCardInput.getText().toString(), memberSex,
					scheduleTime,
					new ApiCallback() {
						@Override
						public void onSuccess(JSONObject jsonObject) {
							AppUtils.Trace("log--===" + jsonObject);
							dialog.dismiss();
							try {
								// Both outcomes open HosRegistResult; flag "0" marks retcode "0"
								// and "1" marks any other code. This activity stays on the back
								// stack.
								if (jsonObject.getString("retcode").equals("0")) {
									Intent intent = new Intent(RegisterInfoCommitActivity.this,HosRegistResult.class);
									intent.putExtra("flag", "0");
									startActivity(intent);

								}else{
									Intent intent = new Intent(RegisterInfoCommitActivity.this,HosRegistResult.class);
									intent.putExtra("flag", "1");
									startActivity(intent);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFail(int errorCode, String errorMessage) {
							dialog.dismiss();
							Toast.makeText(RegisterInfoCommitActivity.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onError(String errorMessage) {
							dialog.dismiss();
						}
					});
		}
		
	}
    @Override
	protected void onResume() {
    	// Missing keys become empty strings here, and membSex keeps the current memberSex.
    	patientName = prefs.getString("patientName", "");
    	patientPhone = prefs.getString("patientTel", "");
    	patientCardNo = prefs.getString("patientCardNo", "");
    	memberSex = prefs.getString("membSex", memberSex);
    	// A changed patient clears the card field, so a card typed for the previous name is not
    	// submitted with the new one. Example: label "A" with stored "B" clears the card and shows
    	// "B".
    	if (!patientName.equals(patientNameLabel.getText().toString())) {
    		clinicCardInput.setText("");
		}
    	patientNameLabel.setText(patientName);
		super.onResume();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onTouchEvent only receives touches no view consumed, so a press on empty space hides the
		// keyboard of the focused field.
		if (event.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

		return super.onTouchEvent(event);
	}
}
