/*
 * Lets the user edit or delete one saved patient record. The form is filled from intent extras,
 * and two string flags track the sex choice and whether the record is the default. Save validates
 * the fields in order and sends them through HospitalApi.modifyMember. Delete asks for
 * confirmation and then calls HospitalApi.deleteMember. A reply with retcode "0" returns the user
 * to ChoosePatientVisits, and any other reply shows the server's retmsg.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.HospitalApi;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPatient extends BaseActivity {

	private EditText nameEdit;
	private EditText cardNumberEdit;
	private EditText phoneEdit;
	private Button saveButton, deleteButton;
	private RadioButton manRadio, womanRadio;
	private RelativeLayout defaultLayout;
	private ImageView defaultImage;
	private ImageView backImage;
	private TextView titleView5;
	private InputMethodManager inputMethodManager;

	/**
	 * Holds "1" when the man radio is chosen and "2" for woman. It is replaced in onCreate by the
	 * membSex extra and sent unchanged to modifyMember.
	 */
	private String sexFlag = "1";
	/**
	 * Holds "1" when the record is marked default and anything else otherwise. The default-row
	 * click toggles it between "1" and "2" and swaps the icon to match.
	 */
	private String defaultFlag = "2";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_edit_patient);


		titleView5 = (TextView) findViewById(R.id.title_label);
		titleView5.setText("编辑就诊人");

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		nameEdit = (EditText) findViewById(R.id.name);
		cardNumberEdit = (EditText) findViewById(R.id.cardNumber);
		phoneEdit = (EditText) findViewById(R.id.phone);
		saveButton = (Button) findViewById(R.id.save);
		deleteButton = (Button) findViewById(R.id.delet);
		manRadio = (RadioButton) findViewById(R.id.radioButtonMan);
		womanRadio = (RadioButton) findViewById(R.id.radioButtonWoman);
		defaultLayout = (RelativeLayout) findViewById(R.id.setDef);
		defaultImage = (ImageView) findViewById(R.id.image_deft);
		backImage = (ImageView) findViewById(R.id.back_imgview);

		// Starts ChoosePatientVisits and finishes, rather than only popping the back stack, so the
		// list screen is rebuilt after an edit; onBackPressed does the same.
		backImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(EditPatient.this, ChoosePatientVisits.class);
				startActivity(intent);
				finish();
			}
		});

		nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				// Returning true consumes the IME action, so pressing the keyboard's action key
				// only hides the keyboard and never moves focus to the next field.
				inputMethodManager.hideSoftInputFromWindow(EditPatient.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				return true;
			}
		});

		cardNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				inputMethodManager.hideSoftInputFromWindow(EditPatient.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				return true;
			}
		});

		phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
				inputMethodManager.hideSoftInputFromWindow(EditPatient.this.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				return true;
			}
		});

		nameEdit.setText(getIntent().getStringExtra("patientName"));
		nameEdit.clearFocus();
		cardNumberEdit.setText(getIntent().getStringExtra("patientCardNo"));
		phoneEdit.setText(getIntent().getStringExtra("patientTel"));
		// Any value other than "1", including "2", checks the woman radio, so the radio state and
		// sexFlag agree from the start.
		sexFlag = getIntent().getStringExtra("membSex");
		defaultFlag = getIntent().getStringExtra("isDefault");
		if (sexFlag.equals("1")) {
			manRadio.setChecked(true);
		} else {
			womanRadio.setChecked(true);
		}
		manRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sexFlag = "1";
			}
		});
		// The icon is chosen from the incoming flag so it matches what the toggle below will flip;
		// for example, isDefault "1" shows szmr and the first tap changes it to "2" and wszmr.
		if (defaultFlag.equals("1")) {
			defaultImage.setImageResource(R.drawable.szmr);
		} else {
			defaultImage.setImageResource(R.drawable.wszmr);
		}
		womanRadio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				sexFlag = "2";
			}
		});

		defaultLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (defaultFlag.equals("1")) {
					defaultFlag = "2";
					defaultImage.setImageResource(R.drawable.wszmr);
				} else {
					defaultFlag = "1";
					defaultImage.setImageResource(R.drawable.szmr);
				}
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This write runs before validation, so it happens even when one of the checks
				// below rejects the form and nothing is sent.
				if (defaultFlag.equals("1")) {
					SharedPreferences.Editor editor = EditPatient.this.getSharedPreferences("HshConfigData", MODE_PRIVATE)
							.edit();
					editor.putString("patientName", " ");
					editor.commit();
				}
				// The checks run in order and only the first failure is shown; for example, an
				// empty name with a 17-character card number reports only the name. The card
				// number must be exactly 18 characters and the phone exactly 11, but their content
				// is not checked.
				if (nameEdit.length() == 0) {
					Toast.makeText(EditPatient.this, "请输入姓名", Toast.LENGTH_SHORT).show();
				} else if (cardNumberEdit.length() != 18) {
					Toast.makeText(EditPatient.this, "请输入正确18位身份证号", Toast.LENGTH_SHORT).show();
				} else if (phoneEdit.length() != 11) {
					Toast.makeText(EditPatient.this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
				} else {
					final Dialog dialog = DialogUtils.creatRequestDialog(EditPatient.this, "正在获取...");
					// The progress dialog is shown only while the activity is not finishing, since
					// showing a dialog on a finishing activity can fail its window.
					if (!isFinishing()) {
						dialog.show();
					}
					// The record id and username come from the launching intent, not from the
					// form, so the extras must carry membId and username for the right record to
					// be changed.
					HospitalApi.getInstance(EditPatient.this).modifyMember(getIntent().getStringExtra("membId"),
							getIntent().getStringExtra("username"),
							nameEdit.getText().toString(), cardNumberEdit.getText().toString(), sexFlag,
							phoneEdit.getText().toString(), defaultFlag, new ApiCallback() {
								@Override
								public void onSuccess(JSONObject json) {
									// Each outcome dismisses the progress dialog first, so the
									// spinner never outlives the request.
									dialog.dismiss();
									try {
										if (json.getString("retcode").equals("0")) {
											Toast.makeText(EditPatient.this, "修改成功", Toast.LENGTH_SHORT).show();
											Intent intent = new Intent(EditPatient.this, ChoosePatientVisits.class);
											startActivity(intent);
											finish();
										} else {
											Toast.makeText(EditPatient.this, json.getString("retmsg"), Toast.LENGTH_SHORT)
													.show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFail(int errorCode, String msg) {
									dialog.dismiss();
									// A transport failure always shows the same network message,
									// whatever errorCode and msg carry; onError only clears the
									// spinner.
									Toast.makeText(EditPatient.this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onError(String msg) {
									dialog.dismiss();
								}
							});
				}
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Builds a confirmation dialog from dialog_ok_cancel. Touching outside it does
				// nothing, and the key listener consumes BACK, so the confirm or cancel view is
				// the only way to close it.
				final Dialog dialog = new Dialog(EditPatient.this, R.style.DialogConfrim);
				dialog.setContentView(R.layout.dialog_ok_cancel);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK) {
							return true;
						}
						return false;
					}
				});
				TextView title = (TextView) dialog.findViewById(R.id.city_text);
				title.setText("您确定要删除吗？");
				TextView queren = (TextView) dialog.findViewById(R.id.queren);
				TextView cancel = (TextView) dialog.findViewById(R.id.cancel);
				queren.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// The delete request is sent and the dialog is dismissed at once, without
						// waiting for the reply; the callback later either leaves the screen or
						// shows retmsg.
						HospitalApi.getInstance(EditPatient.this).deleteMember(getIntent().getStringExtra("membId"),
								new ApiCallback() {
									@Override
									public void onSuccess(JSONObject json) {
										try {
											if (json.getString("retcode").equals("0")) {
												Toast.makeText(EditPatient.this, "删除成功", Toast.LENGTH_SHORT).show();
												Intent intent = new Intent(EditPatient.this, ChoosePatientVisits.class);
												startActivity(intent);
												finish();
											} else {
												Toast.makeText(EditPatient.this, json.getString("retmsg"), Toast.LENGTH_SHORT)
														.show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}

									@Override
									public void onFail(int errorCode, String msg) {
									}

									@Override
									public void onError(String msg) {
									}
								});
						dialog.dismiss();
					}
				});
				cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						dialog.dismiss();
					}
				});
				if (!isFinishing()) {
					dialog.show();
				}
			}
		});

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hides the keyboard on a touch-down that reaches the activity. The current focus and its
		// window token are checked first because either can be null when no view holds focus.
		if (MotionEvent.ACTION_DOWN == event.getAction()
				&& getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			inputMethodManager.hideSoftInputFromWindow(EditPatient.this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(EditPatient.this, ChoosePatientVisits.class));
		finish();
	}
}
