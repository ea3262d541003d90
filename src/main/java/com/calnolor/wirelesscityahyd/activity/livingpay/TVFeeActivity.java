/*
 * Lets the user add or edit a cable-TV fee account for a family, then looks up its bill. onCreate
 * fills the header, family name, account number and payment unit from the launching Intent, and
 * the city text decides the default unit and whether it can be changed. The pickers started from
 * onClick send their choices back through onActivityResult under request codes 0, 1 and 222. The
 * next-step button runs queryTvFee, which maps the unit label to a tvType code and sends the bill
 * query. Its callback then opens the result screen, opens an error screen or shows a toast,
 * depending on the codes returned.
 */
package com.calnolor.wirelesscityahyd.activity.livingpay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONObject;

public class TVFeeActivity extends BaseActivity implements View.OnClickListener {

    private View familyNameLayout, paymentUnitLayout;
    private TextView familyNameLabel, paymentUnitLabel, headerTitleText, headerRightText;
    private EditText businessNumEdit;
    private Button historyAcctButton, nextStepButton;
    private LinearLayout headerBackLayout;
    private Intent activityIntent;
    private SharedPreferences sharedPrefs;

    /**
     * Number from the BUSINESS_NUM extra. On the add path queryTvFee overwrites it with the typed
     * text; on the edit path it keeps the original value, so the request carries the old number as
     * well as the new one.
     */
    private String businessNum = "";
    private String city;
    /**
     * Comes from FAMILY_INDEX and is -1 when the extra is absent. It is sent with the bill query
     * and, as a string, to the history screen.
     */
    private int familyIndex;
    private String tvType;
    /**
     * Holds the number in the edit box at query time. It starts equal to businessNum.
     */
    private String lastBusinessNum;
    private ImageView arrowImage;

    private void initUI() {
        setContentView(R.layout.activity_tvfee);
        // The username stored in this preferences file is read later and passed with the bill
        // query.
        sharedPrefs = getSharedPreferences("HshConfigData", 0);

        familyNameLayout = findViewById(R.id.family_name_layout);
        familyNameLabel = (TextView) findViewById(R.id.family_name_label);
        businessNumEdit = (EditText) findViewById(R.id.business_num_edit);
        paymentUnitLayout = findViewById(R.id.payment_unit_layout);
        // Here only this layout and the next-step button get the activity as their listener;
        // onCreate wires the family-name layout and the history button depending on flags.
        paymentUnitLayout.setOnClickListener(this);
        paymentUnitLabel = (TextView) findViewById(R.id.payment_unit_label);
        historyAcctButton = (Button) findViewById(R.id.history_acct_button);
        nextStepButton = (Button) findViewById(R.id.next_step_button);
        headerRightText = (TextView) findViewById(R.id.layout_header_right_text);
        headerTitleText = (TextView) findViewById(R.id.layout_header_title_text);
        headerBackLayout = (LinearLayout) findViewById(R.id.layout_header_back);
        arrowImage = (ImageView) findViewById(R.id.arrow_1);
        nextStepButton.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initUI();

        activityIntent = this.getIntent();
        String forwardPage = activityIntent.getStringExtra("FORWARD_PAGE");
        headerRightText.setText(activityIntent.getStringExtra("FAMILY_CITY"));
        familyIndex = activityIntent.getIntExtra("FAMILY_INDEX", -1);
        headerBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TVFeeActivity.this.finish();
            }
        });
        // The family name can be changed only when the app's edit flag is "1". Otherwise the arrow
        // is hidden and no listener is set, so taps never reach onClick.
        if (app.getFamilyEditFlag().equals("1")) {
            arrowImage.setVisibility(View.VISIBLE);
            familyNameLayout.setClickable(true);
            familyNameLayout.setOnClickListener(this);
        } else {
            arrowImage.setVisibility(View.INVISIBLE);
        }

        // FORWARD_ADD selects the add title and shows the history button. Any other value, or no
        // value, is treated as editing.
        if ("FORWARD_ADD".equals(forwardPage)) {
            headerTitleText.setText("新增有线电视费账户");
            familyNameLabel.setText(activityIntent.getStringExtra("FAMILY_NAME"));
            historyAcctButton.setVisibility(View.VISIBLE);
            historyAcctButton.setOnClickListener(this);
        } else {
            headerTitleText.setText("修改有线电视费账户");
            familyNameLabel.setText(activityIntent.getStringExtra("FAMILY_NAME"));
            historyAcctButton.setVisibility(View.INVISIBLE);
        }
        businessNum = activityIntent.getStringExtra("BUSINESS_NUM");
        lastBusinessNum = businessNum;
        businessNumEdit.setText(businessNum);
        // The cursor moves to the end of a pre-filled number only when the extra holds non-empty
        // text.
        if (businessNum != null && !businessNum.equals("")) {
            businessNumEdit.setSelection(businessNum.length());
        }
        // The default unit follows the header city. Each of the two named cities gets a clickable
        // selector with its own default, which a tvType extra of "agtv" or that city's code can
        // override. Any other city is fixed to the unit that queryTvFee maps to "agtv" and cannot
        // be changed.
        if (headerRightText.getText().toString().equals("合肥")) {
            paymentUnitLabel.setText("合肥有线");
            paymentUnitLayout.setClickable(true);
            if (activityIntent.hasExtra("tvType")) {
                if (activityIntent.getStringExtra("tvType").equals("agtv")) {
                    paymentUnitLabel.setText("安广网络");
                } else if (activityIntent.getStringExtra("tvType").equals("hftv")) {
                    paymentUnitLabel.setText("合肥有线");
                }
            }
        } else if (headerRightText.getText().toString().equals("芜湖")) {
            paymentUnitLabel.setText("中广网络");
            paymentUnitLayout.setClickable(true);
            if (activityIntent.hasExtra("tvType")) {
                if (activityIntent.getStringExtra("tvType").equals("agtv")) {
                    paymentUnitLabel.setText("安广网络");
                } else if (activityIntent.getStringExtra("tvType").equals("whtv")) {
                    paymentUnitLabel.setText("中广网络");
                }
            }
        } else {
            paymentUnitLabel.setText("安广网络");
            paymentUnitLayout.setClickable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only views given this activity as their listener reach this dispatch by id.
        switch (v.getId()) {
            case R.id.history_acct_button: {
                openPaymentHistory();
            }
            break;
            case R.id.family_name_layout: {
                Intent intent = new Intent(TVFeeActivity.this, FamilyNameActivity.class);
                intent.putExtra("FAMILY_NAME", familyNameLabel.getText().toString());
                // onActivityResult matches request code 0 to read back FAMILY_NAME.
                startActivityForResult(intent, 0);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            }
            break;
            case R.id.payment_unit_layout: {
                Intent intent = new Intent(TVFeeActivity.this, PaymentUnitActivity.class);
                intent.putExtra("city", headerRightText.getText().toString());
                intent.putExtra("tvType", paymentUnitLabel.getText().toString());
                // Request code 1 returns PAYMENT_UNIT. The current city and unit label are sent to
                // the picker.
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
            }
            break;
            case R.id.next_step_button: {
                // An empty number shows an alert and stops here. The dialog is not shown while the
                // activity is finishing.
                if (businessNumEdit.getText().toString().equals("")) {
                    DialogUtils dialogUtils = new DialogUtils();
                    Dialog alertDialog = dialogUtils.createAlertDialog(this, "户号不能为空", "确定");
                    if (!TVFeeActivity.this.isFinishing()) {
                        alertDialog.show();
                    }

                    return;
                } else {
                    queryTvFee();
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * When isTouchOutsideEditText reports that a press began outside the focused view, the soft
     * keyboard is hidden and the press is then dispatched as usual. Later events go to the window
     * first and fall back to onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }

        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 0 comes from the family-name picker and code 1 from the unit picker. Each result is
        // applied only with RESULT_OK.
        if (requestCode == 0 && RESULT_OK == resultCode) {
            familyNameLabel.setText(data.getStringExtra("FAMILY_NAME"));
        } else if (requestCode == 1 && RESULT_OK == resultCode) {
            paymentUnitLabel.setText(data.getStringExtra("PAYMENT_UNIT"));
        }
        // Code 222 comes from the history screen, and -1 is the value of RESULT_OK. The cursor
        // moves to the end whenever the box has text, even when no number came back.
        if (requestCode == 222) {
            if (resultCode == -1) {
                businessNumEdit.setText(data.getStringExtra("businessNum"));
            }
            if (!businessNumEdit.getText().toString().equals("")) {
                businessNumEdit.setSelection(businessNumEdit.getText().toString().length());
            }

        }
    }


    /**
     * FORWARD_PAGE and FAMILY_CITY are read again from the Intent here, not from the header text.
     */
    private void queryTvFee() {
        Intent intent = getIntent();
        String forwardPage = intent.getStringExtra("FORWARD_PAGE");
        String nickName = familyNameLabel.getText().toString();
        city = intent.getStringExtra("FAMILY_CITY");
        tvType = "";
        // A label that matches none of the three units leaves tvType empty.
        if (paymentUnitLabel.getText().toString().equals("合肥有线")) {
            tvType = "hftv";
        } else if (paymentUnitLabel.getText().toString().equals("中广网络")) {
            tvType = "whtv";
        } else if (paymentUnitLabel.getText().toString().equals("安广网络")) {
            tvType = "agtv";
        }

        lastBusinessNum = businessNumEdit.getText().toString();
        int type = 2;//1：新增， 2：修改

        // On add, old and new numbers are both the typed value. On edit, businessNum still holds
        // the launch value.
        if ("FORWARD_ADD".equals(forwardPage)) {
            businessNum = businessNumEdit.getText().toString();
            type = 1;

        } else {
            // On edit, an empty number shows a toast and returns before any dialog or request.
            if (TextUtils.isEmpty(lastBusinessNum)) {
                Toast.makeText(TVFeeActivity.this, "请输入账户号", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        final Dialog loadingDialog = DialogUtils.creatRequestDialog(TVFeeActivity.this, "正在处理，请稍后...");
        if (!TVFeeActivity.this.isFinishing()) {
            loadingDialog.show();
        }
        // The refresh flag is set before sending, so it stays set even if the request fails.
        app.setRefreshFlag(true);
        // Arguments in order: family index, stored username (empty if none), nickname, city, an
        // empty string, type, tvType, the typed number, then businessNum.
        FamilyPayApi.getInstance(this).queryBill(familyIndex, sharedPrefs.getString("username", ""), nickName,
                city, "", type, tvType, lastBusinessNum,
                businessNum, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // Every callback path dismisses the loading dialog first.
                        loadingDialog.dismiss();
                        Log.i("查询response$$", response.toString());

                        String sessionCode = response.optString("sessioncode");
                        // A sessioncode of "2" goes to the shared session dialog before retcode is
                        // examined.
                        if ("2".equals(sessionCode)) {
                            String sessionCodeMsg = response.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(TVFeeActivity.this, sessionCodeMsg);
                        } else {
                            int retcode = response.optInt("retcode");
                            String retmsg = response.optString("retmsg");
                            // On success, retdata's address, name, amount (sent under the "AMOUT"
                            // key), phone and number go to the result screen, and this screen
                            // closes.
                            if (retcode == 0) {//查询成功
                                app.setAccountFlag("1");
                                JSONObject retdata = response.optJSONObject("retdata");
                                Intent intent = new Intent(TVFeeActivity.this, TVFee_SearchActivity.class);
                                intent.putExtra("FAMILY_CITY", headerRightText.getText().toString());
                                intent.putExtra("ADDRESS", retdata.optString("address"));
                                intent.putExtra("NAME", retdata.optString("name"));
                                intent.putExtra("AMOUT", retdata.optString("amout"));
                                intent.putExtra("type", tvType);
                                intent.putExtra("phoneNo", retdata.optString("phoneNo"));
                                intent.putExtra("BUSINESS_NUM", retdata.optString("businessNum"));
                                startActivity(intent);
                                TVFeeActivity.this.finish(); //关掉当前界面
                                TVFeeActivity.this.overridePendingTransition(R.anim.slide_in_from_left,
                                        R.anim.slide_out_from_left);
                            } else if (retmsg.equals("尊敬的用户，该账户已经存在。")) {
                                Toast.makeText(TVFeeActivity.this, retmsg, Toast.LENGTH_SHORT).show();
                            } else if (retcode == 1111) {
                                Intent intent = new Intent(TVFeeActivity.this, ResultErrorActivity.class);
                                intent.putExtra("retmsg", retmsg);

                                startActivity(intent);
                                TVFeeActivity.this.finish();
                            } else if (retcode == 2222) {
                                Intent intent = new Intent(TVFeeActivity.this, ResultErrorActivity.class);
                                intent.putExtra("retmsg", retmsg);

                                startActivity(intent);
                                TVFeeActivity.this.finish();
                            } else if (retcode == 3333) {
                                Toast.makeText(TVFeeActivity.this, response.optString("retdata"), Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(TVFeeActivity.this, ResultErrorActivity.class);
                                intent.putExtra("retmsg", "当前输入账户有误或未出账");
                                startActivity(intent);
                                TVFeeActivity.this.finish();
                            }
                        }
                    }

                    @Override
                    public void onFail(int status, String msg) {
                        loadingDialog.dismiss();
                        Log.i("有线电视信息查询失败", msg);
                        Toast.makeText(TVFeeActivity.this, msg, Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onError(String msg) {
                        loadingDialog.dismiss();
                    }
                });

    }

    /**
     * Uses request code 222, which onActivityResult reads to fill the number box. familyIndex is
     * sent as a string, and type is fixed to "tv".
     */
    private void openPaymentHistory() {
        Intent intent = new Intent(TVFeeActivity.this, LivingPayHistoryActivity.class);
        intent.putExtra("familyIndex", String.valueOf(familyIndex));
        intent.putExtra("city", headerRightText.getText().toString());
        intent.putExtra("type", "tv");
        startActivityForResult(intent, 222);
    }

}
