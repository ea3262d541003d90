/*
 * Collects a recipient name, mobile number, region and street address, checks them locally, and
 * sends them through AddressApi.saveAddress. The mode, username and address id sent with the
 * request come from the launching intent. initViews prefills the form from extras when a non-empty
 * name is passed; otherwise it keeps the default region in provinceCode, cityCode and areaCode and
 * leaves the region label empty. The region picker writes its choice into those same three fields,
 * which the save request reads. The activity finishes with 101 after a successful save and 102
 * when the user backs out.
 */
package com.calnolor.wirelesscityahyd.activity.setting.adressManage;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.setting.adressManage.citypickerview.widget.CityPicker;
import com.calnolor.wirelesscityahyd.api.AddressApi;
import com.calnolor.wirelesscityahyd.api.ApiCallback;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddAddressActivity extends Activity {
    private EditText nameInput;
    private EditText phoneInput;
    private EditText addressInput;
    private LinearLayout areaLayout;
    private CityPicker cityPicker;
    private RelativeLayout backLayout;
    private Button saveButton;
    private String username;
    private TextView areaText;
    /**
     * Region values sent on save and used to preselect the picker. These defaults apply only when
     * no name is passed; otherwise intent extras or a picker selection replace them.
     */
    private String provinceCode = "安徽省";
    private String cityCode = "合肥市";
    private String areaCode = "包河区";
    private String addressId = "";//地址id
    private String mode;
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_address);
        // initViews can run before username, addressId and mode are read because those fields are
        // only used once the save button is clicked.
        initViews();
        username = this.getIntent().getStringExtra("username");
        addressId = this.getIntent().getStringExtra("id");
        mode = this.getIntent().getStringExtra("mode");
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        areaLayout = (LinearLayout) findViewById(R.id.choose_diqu);
        areaText = (TextView) findViewById(R.id.text_diqu);
        nameInput = (EditText) findViewById(R.id.name);
        phoneInput = (EditText) findViewById(R.id.phone);
        addressInput = (EditText) findViewById(R.id.address_dizhi);
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 102 tells the list screen nothing was saved, so it skips reloading.
                setResult(102);
                finish();
            }
        });
        saveButton = (Button) findViewById(R.id.save);
        nameInput.setText(this.getIntent().getStringExtra("name"));
        // A non-empty name is the only test for edit mode, and it overwrites every other field,
        // including the three region values, from extras. A new entry arrives with an empty name,
        // so the defaults stay and the label stays empty until a region is picked.
        if (nameInput.getText().toString().length() > 0) {
            phoneInput.setText(this.getIntent().getStringExtra("phone"));
            provinceCode = this.getIntent().getStringExtra("PRO_CODE");
            cityCode = this.getIntent().getStringExtra("CITY_CODE");
            areaCode = this.getIntent().getStringExtra("AREA_CODE");
            areaText.setText(provinceCode + " " + cityCode + " " + areaCode);
            addressInput.setText(this.getIntent().getStringExtra("address_dizhi"));
        }

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure with one message; the request
                // is sent only when all five pass.
                if (nameInput.getText().length() == 0) {
                    Toast.makeText(AddAddressActivity.this, "请输入姓名", Toast.LENGTH_SHORT).show();
                } else if (findIllegalChar(nameInput.getText().toString()) != 't') {
                    Toast.makeText(AddAddressActivity.this, "姓名不能包含非法字符", Toast.LENGTH_SHORT).show();
                } else if (phoneInput.getText().length() != 11
                        || !isValidPhone(phoneInput.getText().toString())) {
                    Toast.makeText(AddAddressActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else if (areaText.getText().length() == 0) {
                    Toast.makeText(AddAddressActivity.this, "请选择地区", Toast.LENGTH_SHORT).show();
                } else if (addressInput.getText().length() == 0) {
                    Toast.makeText(AddAddressActivity.this, "请填写详细地址",
                            Toast.LENGTH_SHORT).show();
                } else {
                    AddressApi.getInstance(AddAddressActivity.this).saveAddress(mode, username, nameInput.getText().toString(), phoneInput.getText().toString(), provinceCode, cityCode, areaCode, addressInput.getText().toString(), addressId, new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject data) {
                            try {
                                // Only retcode "0" counts as success; any other code keeps the
                                // form open and shows retmsg. onFail and onError do nothing, so a
                                // failed request leaves the screen unchanged and shows no message.
                                if (data.getString("retcode").equals("0")) {
                                    Toast.makeText(AddAddressActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                    setResult(101);
                                    finish();
                                } else {
                                    Toast.makeText(AddAddressActivity.this, data.getString("retmsg"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int errorCode, String errorMessage) {

                        }

                        @Override
                        public void onError(String message) {

                        }
                    });
                }
            }
        });
        areaLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                inputMethodManager.hideSoftInputFromWindow(AddAddressActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                cityPicker = new CityPicker.CityPickerBuilder(AddAddressActivity.this)
                        .textSize(16)
                        .backgroundColor("#ffffff")
                        .titleBackgroundColor("#ffffff")
                        .cancelTextColor("#3d3d3d")
                        .confirmTextColor("#1497ea")
                        .popupBackgroundColor(0xFFFFFF)
                        .province(provinceCode)            //省
                        .city(cityCode)            //市
                        .district(areaCode)            //区镇
                        .textColor(Color.parseColor("#3d3d3d"))
                        .provinceCyclic(false)
                        .cityCyclic(false)
                        .districtCyclic(false)
                        .visibleItemsCount(3)
                        .itemPadding(25)
                        .build();

                cityPicker.show();
                cityPicker.setOnCitySelectListener(new CityPicker.OnCitySelectListener() {
                    @Override
                    public void onSelect(String... city) {
                        // The three fields and the label change together, so what is shown matches
                        // what saveAddress sends.
                        provinceCode = city[0];
                        cityCode = city[1];
                        areaCode = city[2];
                        areaText.setText(city[0] + " " + city[1] + " " + city[2]);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        });
    }

    /**
     * Compares each input character against the fixed list and returns the first one found there,
     * or 't' when none matches. For example, "Li#Ming" returns '#', and an empty input returns
     * 't'.
     */
    public static char findIllegalChar(String sString) {
        String illegalChars = "`~!#%^&*=+\\|{};:'\",<>/?○●★☆☉♀♂※¤╬の〆，。“”！@#￥%……&*（）：？/；—";
        for (int i = 0; i < sString.length(); i++) {
            for (int j = 0; j < illegalChars.length(); j++) {
                if (sString.charAt(i) == illegalChars.charAt(j)) {
                    return sString.charAt(i);//返回非法字符
                }
            }
        }
        return 't';
    }

    public static boolean isValidPhone(String phone) {
        // Optional prefix 0, 86 or 17951, then 13x, 14x, 15x, 17x or 18x, then exactly eight
        // digits. matches() needs the whole string to fit, so "13812345678" passes and
        // "12812345678" fails.
        String check_phone = "^(0|86|17951)?(13[0-9]|15[0-9]|17[0-9]|18[0-9]|14[0-9])[0-9]{8}$";

        Pattern regex = Pattern.compile(check_phone);
        Matcher matcher = regex.matcher(phone);
        return matcher.matches();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that reaches the activity itself, rather than being consumed by a child view,
        // hides the keyboard. The null checks skip this when nothing holds focus.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onBackPressed() {
        setResult(102);
        finish();
    }
}
