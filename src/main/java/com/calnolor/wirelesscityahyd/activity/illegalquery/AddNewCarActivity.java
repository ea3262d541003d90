/*
 * Runs the screen for adding a car to the violation-query service: the user enters a plate number,
 * the last six characters of the frame number and a plate type. onCreate fills the fields from
 * intent extras. loadData then fetches the plate types for the picker and the remaining quick-bind
 * count, and that count decides which save control appears. Both save controls run the same field
 * checks and call queryCar, which verifies the licence. The quick path then binds the car through
 * bindCar and finishes with resultCode, while the normal path opens ComfirmActivity with an order
 * summary. The picker listener, the confirm button and loadData share selectedContent, selectedId
 * and typeId.
 */
package com.calnolor.wirelesscityahyd.activity.illegalquery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加新车
 */
public class AddNewCarActivity extends Activity {
    // 选择号牌类型
    private LinearLayout chooseTypeLayout;
    // 取消按钮和确定按钮
    private TextView cancelView, confirmView;
    // 号牌类型
    private TextView typeText;
    // 滚轮选择器
    private PickerScrollView pickerScrollView;
    /**
     * Becomes true only when loadData receives more than one plate type; until then a tap on the
     * type row does nothing.
     */
    private boolean pickerEnabled;
    // 服务时间
    private TextView timeText;
    // 用于快速保存的layout
    private LinearLayout vipSaveLayout;
    /**
     * Passed to setResult after a successful bind so the calling screen can tell that a car was
     * added; it is public, static and not final.
     */
    public static int resultCode = 102;
    private TextView vipCountText;
    private RelativeLayout pickerLayout;
    private InputMethodManager inputMethodManager;
    // 车牌号
    private TextView carNumberView;
    // 车架号
    private TextView frameNumberView;
    // 提示说明
    private RelativeLayout tipsLayout;
    // 号牌类型请参照以下说明的问号
    private ImageView helpIcon;
    /**
     * selectedContent and selectedId hold the picker's current choice; they reach typeText and
     * typeId only when the confirm button is pressed, so cancelling keeps the earlier type.
     */
    private String selectedContent;
    private String selectedId;
    /**
     * Plate type code sent to verifyLicence and createMembership; it stays null until loadData or
     * the confirm button sets it.
     */
    private String typeId;
    private RelativeLayout backLayout;
    /**
     * Created in loadData and cleared and refilled by each startConfirm call.
     */
    private ArrayList<String> orderList;
    private List<Pickers> pickers;
    private Button saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.illegal_add_car);
        // initViews must run before loadData, because the network callbacks write into views that
        // must already be looked up.
        initViews();
        initListeners();
        pickerEnabled = false;
        // Any exception from loadData is swallowed, so the screen still opens and only the save
        // controls may stay unset.
        try {
            loadData();
        } catch (Exception e) {
        }
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        pickerLayout = (RelativeLayout) findViewById(R.id.picker_rel);
        pickerScrollView = (PickerScrollView) findViewById(R.id.pickerscrlllview);
        chooseTypeLayout = (LinearLayout) findViewById(R.id.choose_type);
        typeText = (TextView) findViewById(R.id.text_type);
        cancelView = (TextView) findViewById(R.id.cancel);
        confirmView = (TextView) findViewById(R.id.comfirm);
        helpIcon = (ImageView) findViewById(R.id.yiwen);
        tipsLayout = (RelativeLayout) findViewById(R.id.tips);
        timeText = (TextView) findViewById(R.id.time);
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        backLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The picker overlay starts hidden; the type row opens it once plate types are loaded.
        pickerLayout.setVisibility(View.GONE);
        vipSaveLayout = (LinearLayout) findViewById(R.id.vip_save);
        vipCountText = (TextView) findViewById(R.id.vip_count);
        // The first four characters of today's yyyy-MM-dd text are parsed as the year and raised
        // by one, then the "-MM-dd" tail is appended, so the shown service period runs from today
        // to the same day next year.
        String beginTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System
                .currentTimeMillis()));
        String time = (Integer.parseInt(beginTime.substring(0, 4)) + 1)
                + beginTime.substring(4, beginTime.length());

        timeText.setText(beginTime + "至" + time);
        carNumberView = (TextView) findViewById(R.id.car_number);
        frameNumberView = (TextView) findViewById(R.id.frame_number);
        saveButton = (Button) findViewById(R.id.save);
        // The plate and frame fields may be prefilled from the caller's "car_number" and
        // "frame_number" extras.
        carNumberView.setText(getIntent().getStringExtra("car_number"));
        frameNumberView.setText(getIntent().getStringExtra("frame_number"));
    }

    private void initListeners() {
        /**
         * 选项选择
         */
        PickerScrollView.OnSelectListener listener = new PickerScrollView.OnSelectListener() {
            @Override
            public void onSelect(Pickers pickers) {
                // Only records the scrolled-to entry; the visible type text changes when the
                // confirm button is pressed.
                selectedContent = pickers.getShowConetnt();
                selectedId = pickers.getShowId();
            }
        };
        pickerScrollView.setOnSelectListener(listener);

        /**
         * 文字选择控件点击事件
         */
        chooseTypeLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (pickerEnabled) {
                    // The keyboard is hidden before the picker is shown so it cannot cover the
                    // picker.
                    inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                    pickerLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        pickerLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap on the overlay itself closes the picker without applying the choice, the
                // same as the cancel button.
                pickerLayout.setVisibility(View.GONE);
            }
        });

        /**
         * 取消按钮点击事件
         */
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerLayout.setVisibility(View.GONE);
            }
        });

        /**
         * 确定按钮点击事件
         */
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerLayout.setVisibility(View.GONE);
                // Applies the pending choice: the name goes to the label and the code to typeId,
                // which is used by later verify and bind requests.
                typeText.setText(selectedContent);
                typeId = selectedId;
            }
        });

        helpIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsLayout.setVisibility(View.VISIBLE);
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        tipsLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                tipsLayout.setVisibility(View.GONE);
            }
        });

        saveButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // The plate text is upper-cased before the checks, so the checks and the later
                // requests see capital letters.
                carNumberView.setText(carNumberView.getText().toString().toUpperCase());
                // The compared literals are the hint texts, and a field that still shows one
                // counts as empty; plate, frame and type are checked in that order, and only the
                // first failure is reported.
                if (carNumberView.getText().length() == 0
                        || carNumberView.getText().toString().equals("请输入完整的车牌号码")) {
                    Toast.makeText(AddNewCarActivity.this, "请输入车牌号", Toast.LENGTH_SHORT).show();
                } else if (frameNumberView.getText().length() == 0
                        || frameNumberView.getText().toString().equals("请输入车架号后6位")) {
                    Toast.makeText(AddNewCarActivity.this, "请输入车架号后六位", Toast.LENGTH_SHORT)
                            .show();
                } else if (typeText.getText().length() == 0
                        || typeText.getText().toString().equals("请选择号牌类型")) {
                    Toast.makeText(AddNewCarActivity.this, "请选择号牌类型", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // false selects the confirm-screen path in queryCar; exceptions are
                        // swallowed, so a failure here gives no message.
                        queryCar(false);
                    } catch (Exception e) {
                    }
                }
            }
        });

        // Quick bind runs the same three checks as the save button, then passes true so a verified
        // car is bound at once.
        vipSaveLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                carNumberView.setText(carNumberView.getText().toString().toUpperCase());
                if (carNumberView.getText().length() == 0
                        || carNumberView.getText().toString().equals("请输入完整的车牌号码")) {
                    Toast.makeText(AddNewCarActivity.this, "请输入车牌号", Toast.LENGTH_SHORT).show();
                } else if (frameNumberView.getText().length() == 0
                        || frameNumberView.getText().toString().equals("请输入车架号后6位")) {
                    Toast.makeText(AddNewCarActivity.this, "请输入车架号后六位", Toast.LENGTH_SHORT)
                            .show();
                } else if (typeText.getText().length() == 0
                        || typeText.getText().toString().equals("请选择号牌类型")) {
                    Toast.makeText(AddNewCarActivity.this, "请选择号牌类型", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        queryCar(true);
                    } catch (Exception e) {
                    }
                }

            }
        });
        carNumberView.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {

                // Runs both when focus is gained and when it is lost, so typed letters end up
                // upper-case even without pressing save.
                carNumberView.setText(carNumberView.getText().toString().toUpperCase());
            }
        });

    }

    /**
     * Shows a progress dialog unless the activity is finishing and calls createMembership. Each of
     * the three callbacks dismisses the dialog. A retcode of "0" sets resultCode and closes the
     * screen; any other code shows retmsg, and error or fail shows the given message.
     */
    private void bindCar(String number, String licence, String type, String frameNumber) {
        Dialog creatRequestDialog = DialogUtils.creatRequestDialog(this, "正在绑定车辆...");
        if (!this.isFinishing()) {
            creatRequestDialog.show();
        }
        IllegalQueryService.getInstance(this).createMembership(number, licence, type, frameNumber,
                new ApiCallback() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        creatRequestDialog.dismiss();
                        if (result.optString("retcode").equals("0")) {
                            Toast.makeText(AddNewCarActivity.this, "绑定成功", Toast.LENGTH_SHORT)
                                    .show();
                            Intent intent = new Intent();
                            setResult(resultCode, intent);
                            finish();
                        } else {
                            Toast.makeText(AddNewCarActivity.this, result.optString("retmsg"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        creatRequestDialog.dismiss();
                        Toast.makeText(AddNewCarActivity.this, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(int statuCode, String statuMsg) {
                        creatRequestDialog.dismiss();
                        Toast.makeText(AddNewCarActivity.this, statuMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Sends the entered plate with the province character "皖" prepended, so the user types it
     * without that character. It also sends typeId, the frame text and the caller's "username"
     * extra to verifyLicence. The dialog is dismissed in each callback.
     */
    private void queryCar(final Boolean isFast) {
        Dialog creatRequestDialog = DialogUtils.creatRequestDialog(this, "正在验证信息...");
        if (!this.isFinishing()) {
            creatRequestDialog.show();
        }
        IllegalQueryService.getInstance(this).verifyLicence(
                getIntent().getStringExtra("username"),
                "皖" + carNumberView.getText().toString(), typeId,
                frameNumberView.getText().toString(), new ApiCallback() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        creatRequestDialog.dismiss();
                        if (result.optString("retcode").equals("0")) {
                            // licence, type, frameNumber and the validity period come from
                            // retdata; the validity is built as effDate + "至" + expDate.
                            String licence = result.optJSONObject("retdata").optString("licence");
                            String type = result.optJSONObject("retdata").optString("type");
                            String frame = result.optJSONObject("retdata").optString("frameNumber");
                            String validity = result.optJSONObject("retdata").optString("effDate")
                                    + "至"
                                    + result.optJSONObject("retdata").optString("expDate");
                            // The quick path binds with the values typed on screen, not the ones
                            // returned, and never opens the confirm screen.
                            if (isFast) {
                                bindCar(getIntent().getStringExtra("username"), "皖"
                                        + carNumberView.getText().toString(), typeId,
                                        frameNumberView.getText().toString());
                            } else {
                                startConfirm(licence, type, frame, validity);
                            }
                        } else {
                            // Any non-"0" retcode shows the server's retmsg and leaves the form as
                            // it is.
                            Toast.makeText(AddNewCarActivity.this, result.optString("retmsg"),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        creatRequestDialog.dismiss();
                        Toast.makeText(AddNewCarActivity.this, error, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFail(int statuCode, String statuMsg) {
                        creatRequestDialog.dismiss();
                        Toast.makeText(AddNewCarActivity.this, statuMsg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Builds four summary lines for the confirm screen: the service name, the returned plate, the
     * validity and a fixed fee of 4 per year. It also passes the amount "4", the username and the
     * returned licence, type and frame number as extras. This activity is not finished here, so
     * going back returns to the form. orderList must already have been created by loadData.
     */
    private void startConfirm(String licence, String type, String frame, String validity) {
        orderList.clear();
        orderList.add("名称：" + "违章查缴会员办理");
        orderList.add("车牌号：" + licence);
        orderList.add("有效期：" + validity);
        orderList.add("费用：" + "4元/年");
        Intent toConfirm = new Intent(AddNewCarActivity.this, ComfirmActivity.class);
        toConfirm.putExtra("appId", "violateRegulationsQuery");
        toConfirm.putStringArrayListExtra("orderList", orderList);
        toConfirm.putExtra("illegalPayNumber", getIntent().getStringExtra("username"));
        toConfirm.putExtra("illegalMoney", "4");
        toConfirm.putExtra("licence", licence);
        toConfirm.putExtra("type", type);
        toConfirm.putExtra("frameNumber", frame);
        startActivity(toConfirm);
    }

    /**
     * Starts two requests one after the other, and nothing orders their callbacks relative to each
     * other. The progress dialog belongs only to the second request.
     */
    private void loadData() {
        orderList = new ArrayList<String>();
        pickers = new ArrayList<Pickers>();
        IllegalQueryService.getInstance(this).queryTypeCars(new ApiCallback() {

            @Override
            public void onSuccess(JSONObject result) {
                Log.e("log--", result.toString());
                if (result.optString("retcode").equals("0")) {
                    JSONArray jArray = result.optJSONArray("retdata");
                    // The picker is filled only when more than one type arrives; with zero or one
                    // type, pickerEnabled stays false and typeId keeps its earlier value.
                    if (jArray.length() > 1) {
                        pickerEnabled = true;
                        for (int i = 0; i < jArray.length(); i++) {
                            pickers.add(new Pickers(jArray.optJSONObject(i).optString("name"),
                                    jArray.optJSONObject(i).optString("type")));
                            // An entry whose name equals the caller's "type" extra becomes the
                            // selection and is shown. Otherwise, while typeId is still null, entry
                            // 1 becomes the default without changing the label. For example, with
                            // types A, B, C and extra "C", step 0 sets B's code, step 1 changes
                            // nothing and step 2 replaces it with C's.
                            if (getIntent().getStringExtra("type").equals(
                                    jArray.optJSONObject(i).optString("name"))) {
                                selectedContent = jArray.optJSONObject(i).optString("name");
                                typeText.setText(jArray.optJSONObject(i).optString("name"));
                                selectedId = jArray.optJSONObject(i).optString("type");
                                typeId = jArray.optJSONObject(i).optString("type");
                            } else if (typeId == null) {
                                selectedContent = jArray.optJSONObject(1).optString("name");
                                selectedId = jArray.optJSONObject(1).optString("type");
                                typeId = jArray.optJSONObject(1).optString("type");
                            }
                        }
                        // The picker gets the whole list only after the loop, and its highlight is
                        // set to index 1 whichever entry matched the extra.
                        pickerScrollView.setData(pickers);
                        pickerScrollView.setSelected(1);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }

            @Override
            public void onFail(int statuCode, String statuMsg) {

            }
        });
        // The dialog is shown after the type request has been sent and is dismissed only by the
        // vip-count callbacks.
        Dialog creatRequestDialog = DialogUtils.creatRequestDialog(this, "获取会员信息...");
        if (!isFinishing()) {
            creatRequestDialog.show();
        }
        IllegalQueryService.getInstance(this).getVipPowerCount(new ApiCallback() {

            @Override
            public void onSuccess(JSONObject result) {
                creatRequestDialog.dismiss();
                Log.e("getVipPowerCount--", result.toString());
                if (result.optString("retcode").equals("0")) {
                    // retdata is the number of quick binds left; a positive value such as 3 shows
                    // the quick layout with "(剩余3次机会）", while zero, a non-"0" retcode, an error or
                    // a fail shows the normal save button instead, so exactly one of the two is
                    // made visible here.
                    int count = result.optInt("retdata");
                    if (count > 0) {
                        vipSaveLayout.setVisibility(View.VISIBLE);
                        vipCountText.setText("(剩余" + count + "次机会）");
                    } else {
                        saveButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    saveButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String error) {
                creatRequestDialog.dismiss();
                saveButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFail(int statuCode, String statuMsg) {
                creatRequestDialog.dismiss();
                saveButton.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch-down that no child view consumed hides the keyboard; the focus and its window
        // token are checked first, because either may be null.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        // The event is still passed to the base class, so the default handling and return value
        // are kept.
        return super.onTouchEvent(event);
    }

}
