/*
 * Form for adding a patient under the account named by the launching intent's "username" extra.
 * The user enters a name, ID number and phone, picks a gender and may toggle set-as-default;
 * genderCode and isDefault hold those choices as "1"/"2" codes. Saving checks the field lengths,
 * shows a progress dialog and sends everything through HospitalApi.addMember, returning to
 * ChoosePatientVisits only when the reply's retcode is "0". The back arrow and system back also
 * open ChoosePatientVisits and finish, and editor actions or an unhandled touch hide the soft
 * keyboard.
 */
package com.calnolor.wirelesscityahyd.activity.hospital;

import android.app.Dialog;
import android.content.Context;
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

public class AddPatientVisits extends BaseActivity {
    private TextView titleView7;

    private InputMethodManager inputMethodManager;
    private EditText nameEdit;
    private EditText cardNumberEdit;
    private EditText phoneEdit;
    private RadioButton manRadio, womanRadio;
    private Button saveButton;

    private RelativeLayout setDefLayout;
    private ImageView defaultImage;

    private ImageView backImage;

    /**
     * Gender code sent to the server: "1" from the man radio and "2" from the woman radio; it
     * starts as "1" to match the man radio checked in onCreate.
     */
    private String genderCode = "1";
    /**
     * Default flag sent to the server: "1" when set as default and "2" otherwise; it starts at
     * "2".
     */
    private String isDefault = "2";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_add_patient);

        titleView7 = findViewById(R.id.title_label);
        titleView7.setText("添加就诊人");

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        nameEdit = findViewById(R.id.name);
        cardNumberEdit = findViewById(R.id.cardNumber);
        phoneEdit = findViewById(R.id.phone);
        saveButton = findViewById(R.id.save);
        manRadio = findViewById(R.id.radioButtonMan);
        womanRadio = findViewById(R.id.radioButtonWoman);
        setDefLayout = findViewById(R.id.setDef);
        defaultImage = findViewById(R.id.image_deft);

        // Returning true marks the action as handled, so the keyboard is hidden and the editor's
        // own action does not run.
        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        });
        cardNumberEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        });
        phoneEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        });

        backImage = findViewById(R.id.back_imgview);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the patient list as a new activity and finishes this one, so the form
                // leaves the back stack.
                Intent intent = new Intent(AddPatientVisits.this, ChoosePatientVisits.class);
                startActivity(intent);
                finish();
            }
        });

        // Only clicks change genderCode, so this initial check must agree with its starting value
        // "1".
        manRadio.setChecked(true);
        manRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderCode = "1";
            }
        });

        womanRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderCode = "2";
            }
        });

        manRadio.isChecked();

        setDefLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the icon, showing szmr for "1" and wszmr for
                // "2".
                if (isDefault.equals("1")){
                    isDefault = "2";
                    defaultImage.setImageResource(R.drawable.wszmr);
                }else {
                    isDefault = "1";
                    defaultImage.setImageResource(R.drawable.szmr);
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With default on, a single space is committed to "patientName" in the
                // HshConfigData preferences; this runs before the checks below, on every save
                // press.
                if (isDefault.equals("1")){
                    // 生成共享偏好实例
                    SharedPreferences prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);
                    // 获取编辑器
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("patientName", " ");
                    // commit() writes the preferences synchronously on this thread.
                    editor.commit();
                }
                // The checks test length only: the name must be non-empty, the ID number exactly
                // 18 characters and the phone exactly 11. A 17-character ID or a 12-digit phone is
                // rejected with a toast and nothing is sent.
                if (nameEdit.length() == 0){
                    Toast.makeText(AddPatientVisits.this,"请输入姓名",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (cardNumberEdit.length() != 18){
                    Toast.makeText(AddPatientVisits.this,"请输入18位正确身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (phoneEdit.length() != 11){
                    Toast.makeText(AddPatientVisits.this,"请输入正确手机号", Toast.LENGTH_SHORT).show();
                    return;
                }

                final Dialog requestDialog = DialogUtils.creatRequestDialog(AddPatientVisits.this,"正在获取...");
                // The dialog is shown only while the activity is not finishing; each callback
                // below dismisses it.
                if (!AddPatientVisits.this.isFinishing()) {
                    requestDialog.show();
                }

                // Arguments go in this order: username from the intent, name, ID number, gender
                // code, phone, default flag.
                HospitalApi.getInstance(AddPatientVisits.this).addMember(
                        getIntent().getStringExtra("username"),
                        nameEdit.getText().toString(),cardNumberEdit.getText().toString(),
                        genderCode, phoneEdit.getText().toString(), isDefault,
                        new ApiCallback(){

                            @Override
                            public void onSuccess(JSONObject result){
                                // Dismissed first, so the dialog closes whatever the reply holds.
                                requestDialog.dismiss();

                                try {
                                    // A retcode of "0" means success; any other code shows the
                                    // server's retmsg and keeps the form open. A missing key
                                    // throws JSONException, which is only printed, so no toast
                                    // appears.
                                    if(result.getString("retcode").equals("0")){
                                        Toast.makeText(AddPatientVisits.this,"添加就诊人成功", Toast.LENGTH_SHORT).show();
                                        Intent intent = new Intent(AddPatientVisits.this, ChoosePatientVisits.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        Toast.makeText(AddPatientVisits.this,result.getString("retmsg"), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }

                            @Override
                            public void onFail(int errorCode, String msg){
                                requestDialog.dismiss();
                                // Shows the same network message whatever errorCode is.
                                Toast.makeText(AddPatientVisits.this,"请检查网络是否可用",Toast.LENGTH_SHORT).show();

                            }

                            @Override
                            public void onError(String error){
                                // Only closes the dialog; no message is shown.
                                requestDialog.dismiss();

                            }

                        }
                );
            }
        });

    }

    @Override
    public void onBackPressed() {
        // System back behaves like the back arrow: the patient list is started afresh and this
        // activity finishes.
        Intent intent = new Intent(AddPatientVisits.this, ChoosePatientVisits.class);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives touches that no view consumed, such as taps on empty
        // space, and these hide the keyboard; the null checks cover the case where no view has
        // focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
