/*
 * Lets the user enter or change a family's water-fee account number, pick a county or district of
 * the family's city, and submit it as a bill query. onCreate reads the city, family name, account
 * number and the "FORWARD_PAGE" mode from the launching intent, then sets the title, the input
 * hint and the remark. It then calls loadTownList, whose asynchronous reply fills townList and the
 * town label. Three child screens return through onActivityResult with request codes 0 (family
 * name), 222 (history account) and 1212 (town). submitPayment sends the query and, on success,
 * passes the returned bill fields to WaterFee_SearchActivity and finishes this screen.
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class WaterFeeActivity extends BaseActivity implements OnClickListener {

    private View familyNameLayout;
    private TextView familyNameLabel;
    private EditText businessNumEdit;

    private Button historyAcctButton;
    private Button nextStepButton;

    private Intent intent;
    /**
     * Account number from the launching intent. In add mode submitPayment overwrites it with the
     * typed text; in edit mode it keeps the original, so queryBill receives both the old and the
     * new number.
     */
    private String businessNum = "";
    /**
     * Town name to preselect once loadTownList gets its reply; null or empty means the first town
     * is chosen.
     */
    private String waterCity = "";
    /**
     * Index of the family from the "FAMILY_INDEX" extra, -1 when absent; sent to queryBill and, as
     * a string, to the history screen.
     */
    private int familyIndex;
    private String serviceType; //业务类型
    private String currentBusinessNum; //当前输入的户号
    private TextView headerRightText;
    private TextView titleText;
    private LinearLayout headerBackLayout;
    private TextView remarkLabel;

    private String familyCity;
    private RelativeLayout familyTownLayout;
    private TextView familyTownLabel;
    /**
     * Filled only by the loadTownList reply and passed as-is to the town picker, so a tap made
     * before the reply arrives opens the picker with an empty list.
     */
    private ArrayList<String> townList;
    /**
     * Only the "username" entry is read, on submit, with "" as its default.
     */
    private SharedPreferences sharedPrefs;

    private ImageView arrowIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_fee);
        sharedPrefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        townList = new ArrayList<String>();
        familyNameLayout = findViewById(R.id.family_name_layout);
        familyNameLabel = (TextView) findViewById(R.id.family_name_label);
        businessNumEdit = (EditText) findViewById(R.id.business_num_edit);
        historyAcctButton = (Button) findViewById(R.id.history_acct_button);
        nextStepButton = (Button) findViewById(R.id.next_step_button);
        headerRightText = (TextView) findViewById(R.id.layout_header_right_text);
        titleText = (TextView) findViewById(R.id.layout_header_title_text);
        headerBackLayout = (LinearLayout) findViewById(R.id.layout_header_back);
        remarkLabel = (TextView) findViewById(R.id.remark_label);

        familyTownLayout = (RelativeLayout) findViewById(R.id.family_town_layout);
        familyTownLabel = (TextView) findViewById(R.id.family_town_label);

        arrowIcon = (ImageView) findViewById(R.id.arrow_1);

        nextStepButton.setOnClickListener(this);
        intent = getIntent();
        waterCity = intent.getStringExtra("waterCity");

        // "FORWARD_ADD" selects add mode; any other value, null included, is treated as edit mode
        // here and in submitPayment.
        final String forwardPage = intent.getStringExtra("FORWARD_PAGE");

        headerRightText.setText(intent.getStringExtra("FAMILY_CITY"));

        headerBackLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The family-name row only gets a click listener when the edit flag is "1", so the
        // family_name_layout case in onClick can only fire then.
        if (app.getFamilyEditFlag().equals("1")) {
            arrowIcon.setVisibility(View.VISIBLE);
            familyNameLayout.setClickable(true);
            familyNameLayout.setOnClickListener(this);
        } else {
            arrowIcon.setVisibility(View.INVISIBLE);
        }

        // The "FAMILY_CITY" extra must be present: equals is called on it directly, and familyCity
        // below comes from the same extra.
        if (intent.getStringExtra("FAMILY_CITY").equals("阜阳")) { //阜阳单独名称显示
            remarkLabel.setText("目前仅支持阜阳市区进行水费查缴！");
        } else {
            remarkLabel.setText("");
        }

        // Only add mode shows the history button and registers its listener, so an account used
        // before can be picked from LivingPayHistoryActivity.
        if ("FORWARD_ADD".equals(forwardPage)) {
            titleText.setText("新增水费账户");
            familyNameLabel.setText(intent.getStringExtra("FAMILY_NAME"));
            historyAcctButton.setVisibility(View.VISIBLE);
            historyAcctButton.setOnClickListener(this);
        } else {
            titleText.setText("修改水费账户");
            familyNameLabel.setText(intent.getStringExtra("FAMILY_NAME"));
            historyAcctButton.setVisibility(View.INVISIBLE);
        }
        businessNum = intent.getStringExtra("BUSINESS_NUM");
        familyIndex = intent.getIntExtra("FAMILY_INDEX", -1);
        // Both fields start equal; submitPayment later replaces currentBusinessNum with the edited
        // text.
        currentBusinessNum = businessNum;

        businessNumEdit.setText(businessNum);
        // Moves the cursor to the end of the prefilled number; skipped for null or empty, where
        // there is nothing to select past.
        if (businessNum != null && !businessNum.equals("")) {
            businessNumEdit.setSelection(businessNum.length());
        }

        // Must be set before setHintByCity and loadTownList, which both read familyCity.
        familyCity = intent.getStringExtra("FAMILY_CITY");

        setHintByCity();

        loadTownList();

        familyTownLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent townIntent = new Intent(WaterFeeActivity.this, CityTownActivity.class);
                townIntent.putStringArrayListExtra("townList", townList);
                townIntent.putExtra("FAMILY_NAME", familyTownLabel.getText().toString());
                // Request code 1212 is matched in onActivityResult, which copies the "town" extra
                // into the label.
                startActivityForResult(townIntent, 1212);
            }
        });

    }

    /**
     * Asynchronous: on retcode 0 with a non-empty retdata object, every value (keys are ignored)
     * is appended to townList in key iteration order and the town row is shown. On retcode 0 with
     * empty or missing retdata the row is hidden and the label cleared, so submitPayment later
     * falls back to the city name. A nonzero retcode changes nothing, and onFail only shows a
     * toast.
     */
    public void loadTownList() { //根据城市获取县区名称

        Log.i("familyCity", familyCity);

        FamilyPayApi.getInstance(this).getCountiesByCity(familyCity,
                new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        Log.i("城市区县response$$", response.toString());
                        int retcode = response.optInt("retcode");
                        if (retcode == 0) {
                            JSONObject townObj = response.optJSONObject("retdata");
                            if (townObj != null && townObj.length() > 0) {
                                Iterator<String> sIterator = townObj.keys();
                                try {
                                    // An exception from getString ends the loop early; towns added
                                    // before it stay in the list.
                                    while (sIterator.hasNext()) {
                                        String key = sIterator.next();
                                        townList.add(townObj.getString(key));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // With a preset waterCity the label is set only on an exact match;
                                // if no town matches, the label keeps whatever text it already
                                // had. For example, waterCity "X" with towns ["A","B"] leaves the
                                // label unchanged.
                                if (waterCity != null
                                        && !waterCity.equals("")) {

                                    for (int i = 0; i < townList.size(); i++) {
                                        if (townList.get(i).equals(waterCity)) {
                                            familyTownLabel.setText(townList.get(i));
                                        }
                                    }

                                } else {
                                    // Without a preset, the first town in iteration order becomes
                                    // the default selection.
                                    familyTownLabel.setText(townList.get(0));
                                }
                                familyTownLayout.setVisibility(View.VISIBLE);
                            } else { //该城市下没有县区
                                familyTownLayout.setVisibility(View.GONE);
                                familyTownLabel.setText("");
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorInfo) {
                        Log.i("城市区县查询失败", errorInfo);
                        Toast.makeText(WaterFeeActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String error) {

                    }
                });

    }


    /**
     * On ACTION_DOWN, hides the soft keyboard when isTouchOutsideEditText reports the touch
     * outside the focused view, then dispatches normally. Every other action goes to the window
     * first and falls back to onTouchEvent only when no view consumed it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        // family_name_layout is clickable only when the edit flag is "1", and history_acct_button
        // only in add mode.
        int id = v.getId();
        Intent i;
        Dialog dialog;
        switch (id) {

            case R.id.family_name_layout:
                i = new Intent(this, FamilyNameActivity.class);
                i.putExtra("FAMILY_NAME", familyNameLabel.getText().toString());
                startActivityForResult(i, 0);
                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                break;

            case R.id.history_acct_button:
                openPaymentHistory();
                break;
            case R.id.next_step_button:
                // An empty account number shows an alert and never reaches submitPayment; the
                // isFinishing check keeps the dialog from being shown on a closing activity.
                if (businessNumEdit.getText().toString().equals("")) {
                    DialogUtils dialogUtils = new DialogUtils();
                    dialog = dialogUtils.createAlertDialog(this, "户号不能为空", "确定");
                    if (!isFinishing()) {
                        dialog.show();
                    }
                    return;
                }

                submitPayment();
                break;
            default:
                break;
        }
    }

    /**
     * Each result is handled only with RESULT_OK: 0 sets the family name, 222 sets the account
     * number from history, 1212 sets the chosen town.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0 && RESULT_OK == resultCode) {
            familyNameLabel.setText(data.getStringExtra("FAMILY_NAME"));
        }

        if (requestCode == 222 && resultCode == RESULT_OK) {
            businessNumEdit.setText(data.getStringExtra("businessNum"));
            // Puts the cursor after the returned number, unless history returned an empty value.
            if (!businessNumEdit.getText().toString().equals("")) {
                businessNumEdit.setSelection(businessNumEdit.getText().toString().length());
            }
        }

        if (requestCode == 1212 && resultCode == RESULT_OK) {
            familyTownLabel.setText(data.getStringExtra("town"));
        }
    }

    /**
     * Builds and sends the bill query. Add mode uses queryType 1 and sets businessNum to the typed
     * text, so both numbers sent are equal. Edit mode uses queryType 2 and keeps the original
     * businessNum, so editing account A to B sends currentBusinessNum B with businessNum A. Only
     * the edit branch re-checks for empty input; the add branch relies on the check in onClick.
     */
    private void submitPayment() {
        int queryType = 0; //查询类型

        Intent intent = getIntent();
        String forwardPage = intent.getStringExtra("FORWARD_PAGE");

        String name = familyNameLabel.getText().toString();
        serviceType = "water";
        currentBusinessNum = businessNumEdit.getText().toString();

        if ("FORWARD_ADD".equals(forwardPage)) {
            //查询类型：1-添加，2-直接查询
            queryType = 1;
            businessNum = businessNumEdit.getText().toString();
        } else {
            queryType = 2;
            if (TextUtils.isEmpty(currentBusinessNum)) {
                Toast.makeText(this, "请输入账户号", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The progress dialog is dismissed in all three callbacks, so every reply path closes it.
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在处理，请稍后...");
        if (!isFinishing()) {
            dialog.show();
        }

        // The refresh flag is set before the request, whatever its outcome.
        app.setRefreshFlag(true);

        FamilyPayApi.getInstance(this).queryBill(familyIndex, sharedPrefs.getString("username", ""), name, familyCity, familyTownLabel.getText().toString(),
                queryType, serviceType, currentBusinessNum, businessNum, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        dialog.dismiss();
                        Log.i("查询response$$", response.toString());
                        // A sessioncode of "2" takes priority over retcode: only the session
                        // dialog is shown and the screen stays open.
                        String sessionChangeCode = response.optString("sessioncode");
                        if ("2".equals(sessionChangeCode)) {
                            String sessionMsg = response.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(WaterFeeActivity.this, sessionMsg);
                        } else {
                            int retCode = response.optInt("retcode");
                            String retMsg = response.optString("retmsg");
                            if (retCode == 0) {
                                app.setAccountFlag("1");
                                JSONObject retData = response.optJSONObject("retdata");

                                // The town is sent as "country" when one is selected; for a city
                                // with no towns (label cleared) the city name from the header is
                                // used instead.
                                String country = "";
                                if (!familyTownLabel.getText().toString().equals("")) {
                                    country = familyTownLabel.getText().toString();
                                } else {
                                    country = headerRightText.getText().toString();
                                }
                                Intent searchIntent = new Intent(WaterFeeActivity.this, WaterFee_SearchActivity.class);
                                searchIntent.putExtra("FAMILY_CITY", headerRightText.getText().toString());
                                searchIntent.putExtra("country", country);
                                // On retcode 0 the reply's retdata object is read directly, so a
                                // success reply is expected to carry it.
                                searchIntent.putExtra("ADDRESS", retData.optString("address"));
                                searchIntent.putExtra("NAME", retData.optString("name"));
                                searchIntent.putExtra("AMOUT", retData.optString("amout"));
                                searchIntent.putExtra("BUSINESS_NUM", retData.optString("businessNum"));
                                startActivity(searchIntent);
                                finish();
                                overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_from_left);
                            } else {
                                // An exact match on this message shows it as a toast and keeps the
                                // user on this screen to change the number.
                                if (retMsg.equals("尊敬的用户，该账户已经存在。")) {
                                    Toast.makeText(WaterFeeActivity.this, retMsg, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Codes 1111 and 2222 forward the server message to the error
                                    // screen and close this one; 3333 shows retdata as a toast and
                                    // stays; any other code opens the error screen with a fixed
                                    // message.
                                    if (retCode == 1111) {
                                        Intent i = new Intent(WaterFeeActivity.this, ResultErrorActivity.class);
                                        i.putExtra("retmsg", retMsg);
                                        startActivity(i);
                                        finish();
                                    } else if (retCode == 2222) {
                                        Intent i = new Intent(WaterFeeActivity.this, ResultErrorActivity.class);
                                        i.putExtra("retmsg", retMsg);
                                        startActivity(i);
                                        finish();
                                    } else if (retCode == 3333) {
                                        Toast.makeText(WaterFeeActivity.this, response.optString("retdata"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Intent i = new Intent(WaterFeeActivity.this, ResultErrorActivity.class);
                                        i.putExtra("retmsg", "当前输入账户有误或未出账");
                                        startActivity(i);
                                        finish();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorInfo) {
                        dialog.dismiss();
                        Log.i("水费信息查询失败", errorInfo);
                        Toast.makeText(WaterFeeActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
                    }

                    // Here only the dialog is closed; no message is shown.
                    @Override
                    public void onError(String error) {
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Opens the account history for this family and water type; the choice comes back under
     * request code 222.
     */
    private void openPaymentHistory() {
        Intent intent = new Intent(WaterFeeActivity.this, LivingPayHistoryActivity.class);
        intent.putExtra("familyIndex", String.valueOf(familyIndex));
        intent.putExtra("city", headerRightText.getText().toString());
        intent.putExtra("type", "water");
        startActivityForResult(intent, 222);
    }

    /**
     * Sets a per-city input hint; a city not listed keeps the layout's own hint. familyCity must
     * not be null, since a switch on a null String throws.
     */
    public void setHintByCity() {
        switch (familyCity) {

            case "合肥":
                businessNumEdit.setHint("查看纸质账单或拨打64422666");
                break;
            case "安庆":
                businessNumEdit.setHint("查看纸质账单或拨打5570000");
                break;
            case "亳州":
                businessNumEdit.setHint("查看纸质账单或拨打5579123");
                break;
            case "宿州":
                businessNumEdit.setHint("查看纸质账单或拨打3688100");
                break;
            case "阜阳":
                businessNumEdit.setHint("查看纸质账单或拨打2561234");
                break;
            case "蚌埠":
                businessNumEdit.setHint("查看纸质账单或拨打4029111");
                break;
            case "淮南":
                businessNumEdit.setHint("查看纸质账单或拨打2608000");
                break;
            case "滁州":
                businessNumEdit.setHint("查看纸质账单或拨打3064110");
                break;
            case "六安":
                businessNumEdit.setHint("查看纸质账单或拨打3332211");
                break;
            case "芜湖":
                businessNumEdit.setHint("查看纸质账单或拨打5018000");
                break;
            case "马鞍山":
                businessNumEdit.setHint("查看纸质账单或拨打2470001");
                break;
            case "铜陵":
                businessNumEdit.setHint("查看纸质账单或拨打5880000");
                break;
            case "淮北":
                businessNumEdit.setHint("查看纸质账单或拨打05613052786");
                break;
            case "池州":
                businessNumEdit.setHint("查看纸质账单或拨打4008996789");
                break;
            case "宣城":
                businessNumEdit.setHint("查看纸质账单或拨打3021789");
                break;
            case "黄山":
                businessNumEdit.setHint("查看纸质账单或拨打2533333");
                break;
            default:
                break;
        }
    }

}
