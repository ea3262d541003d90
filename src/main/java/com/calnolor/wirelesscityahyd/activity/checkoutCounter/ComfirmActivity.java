/*
 * Builds an order-confirmation screen: it reads an order from the launching Intent, asks the
 * server which discount and payment options apply, and then places the order through the business
 * API that matches the "appId" extra. Data flows from onCreate to initView, which reads the extras
 * for the current appId and lays out the order list. initView then calls loadDiscount, which
 * rewrites payMoney, refreshes billList, picks a default payMode and may call loadAddress. pay
 * runs when the button is clicked: it maps payMode to a per-business channel, calls the matching
 * API and, on success, either hands an ORDERSESSIONS envelope to IPOSUtils.iPay, opens
 * WebBrowserActivity, or posts to smsTipHandler. iPay outcomes return through retHandler, which
 * opens PaySuccessActivity with billList or PayFailedAcitivity. payMode, payMoney, token and
 * showAddressFlag are shared across these steps, so pay depends on loadDiscount or the pay-mode
 * chooser having set payMode first.
 */
package com.calnolor.wirelesscityahyd.activity.checkoutCounter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hisun.b2c.api.core.IPOSUtils;
import com.hisun.b2c.api.util.IPOSID;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.business.BusinessShoppingCartActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.bean.PayInfo;
import com.calnolor.wirelesscityahyd.activity.hospital.MoreServer;
import com.calnolor.wirelesscityahyd.activity.illegalquery.IllegalQueryService;
import com.calnolor.wirelesscityahyd.activity.refuel.RefuelApi;
import com.calnolor.wirelesscityahyd.activity.setting.adressManage.AddressListActivity;
import com.calnolor.wirelesscityahyd.activity.transportation.SubwayApi;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.adapter.ConfirmOrderAdapter;
import com.calnolor.wirelesscityahyd.api.AccountApi;
import com.calnolor.wirelesscityahyd.api.AddressApi;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.api.GameApi;
import com.calnolor.wirelesscityahyd.api.GameService;
import com.calnolor.wirelesscityahyd.api.HospitalApi;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.api.MealCardApi;
import com.calnolor.wirelesscityahyd.api.OneCardApi;
import com.calnolor.wirelesscityahyd.api.VipManager;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered in initView as the click listener for the pay button, the pay-mode row, the order
 * expand row and the underlined link text; onClick routes each click by view id.
 */
public class ComfirmActivity extends BaseActivity implements OnClickListener {

    private TextView nameNumberText;// 收货人信息
    private TextView addressText;
    private TextView roadText;// 详细地址信息
    private TextView changeAddressText;// 更改地址信息
    /**
     * Created once in initView and shared by every payment branch. pay hands it session envelopes
     * through iPay, onActivityResult forwards unmatched request codes to it, and onDestroy
     * releases it.
     */
    private IPOSUtils payUtils;
    private TextView payModeTips;
    private TextView discountText;
    private TextView ecouponText;
    private TextView discountCouponText;
    private RelativeLayout payModeLayout;// 支付方式
    private TextView payModeText1; // 支付方式标题
    private TextView payModeText2;
    private ImageView payModeIcon; // 支付方式图标
    private TextView bottomMoney;
    private LinearLayout orderDetailLayout;// 异步数据
    private LinearLayout discountLayout;
    private LinearLayout ecouponLayout;
    private ListView orderListView;
    /**
     * Order summary lines from the "orderList" extra. It may be null; in that case the expand row
     * stays hidden and billList starts empty.
     */
    private ArrayList<String> orderList;// 订单信息
    /**
     * Holds the first four lines of orderList when it has more than four; it backs the list while
     * the list is collapsed.
     */
    private List<String> displayOrders;// 收起时显示的订单信息
    private RelativeLayout orderMoreLayout;// 展开订单RelativeLayout
    private ImageView orderMoreImg;
    private Button payButton;
    private TextView goHebaoText;// 去和包预授权
    /**
     * Business code from the launching Intent. It selects the extra-reading branch in initView,
     * the API branch in pay and the titles in goToPaySuccess. equals is called on it directly, so
     * the extra must be present.
     */
    private String appId;// 业务类型代码
    private ConfirmOrderAdapter orderAdapter;
    private String elecCouponId;// 电子券ID
    /**
     * Amount in yuan as a decimal string. initView seeds it from the extras, loadDiscount rewrites
     * it with the discount and postage, and the bottom total shows the result.
     */
    private String payMoney;// 支付金额
    /**
     * Seeded from the first entry of the server's payType list in loadDiscount, and replaced by
     * the chooser's answer in onActivityResult. pay's branches compare it against the six codes,
     * so one of those two steps must have set it before the pay button is used.
     */
    private String payMode;// 支付方式(ALIPAY:支付宝;WXPAY:微信;CMPAY:和包;safe:安全支付;wap:手机Wap支付;sms:短信支付)
    /**
     * Channel code sent to the business API, derived from payMode inside pay. Each business has
     * its own mapping: "safe" becomes "wap" for lifePay, "app" for billRecharge, "1" for
     * cardRecharge and "8" for gamePay.
     */
    private String payChannel;// 支付渠道
    /**
     * Product type string passed to getAppDiscount. initView turns an empty or literal "null"
     * value into "", and loadDiscount does the same for a missing one.
     */
    private String payTypeString = "";
    /**
     * Number of copies sent by the coupon payment calls. initView resets an empty or missing "num"
     * extra back to "1".
     */
    private String quantity = "1";// 购买份数
    /**
     * Goods nature code for coupon orders. "1" sends coupon purchases down the address-carrying
     * API calls in pay; an empty or missing value is reset to "0" after the extras are read.
     */
    private String nature = "0";// 商品属性+商品类型
    /**
     * Postage from the "mailMoney" extra. When non-empty, loadDiscount adds it to payMoney after
     * every discount branch, so postage itself is not discounted.
     */
    private String mailMoney = "";
    /**
     * Id of the chosen delivery address, passed to AddressListActivity. It starts as the literal
     * text "addressId" until loadAddress or an address-picker result replaces it.
     */
    private String addressId = "addressId";

    // 生活缴费
    private String city;
    private String amount;
    private String payAccount;
    private String payerName;
    private String bizType, phoneNo;// 账户类型;手机号
    /**
     * Amount that the lifePay, billRecharge, cardRecharge and refuelCard APIs receive. It is
     * copied from the extras before loadDiscount runs, so discount and postage changes to payMoney
     * do not reach it.
     */
    private String rechargeMoney;
    /**
     * The "username" preference from "HshConfigData". It is the account key for the address list
     * and the USRTOKEN value in every ORDERSESSIONS envelope built by pay.
     */
    private String token;
    private String userName2;
    /**
     * Private preferences file opened in onCreate. pay rereads "username" from it for several API
     * calls instead of using token.
     */
    private SharedPreferences prefs3;
    private String orgNo = "";
    /**
     * Bill category for getAppDiscount. It is set to "electricityFees" only when a lifePay order
     * has bizType "power", and stays "" otherwise.
     */
    private String billCategory = "";

    // 查違章
    private String payNumber; // 账单流水
    private String illegalPayNumber;
    private String licence, vehicleType, frameNumber; // 车牌号码类型 车架号
    private String illegalMoney; // 违章金额

    private boolean autoLoad = true;
    private boolean needsRefresh = false;
    /**
     * True while the order list shows every line; the expand row in onClick flips it.
     */
    private boolean orderListExpanded = false;// 是否展开
    /**
     * "PayBatch" extra, read only for coupons orders. When true, pay uses the batch coupon APIs.
     */
    private boolean payBatch = false;
    /**
     * Lines shown on PaySuccessActivity. It starts as a separate copy of orderList, so
     * loadDiscount can swap its amount line for the discounted figure without altering the list on
     * screen.
     */
    private ArrayList<String> billList;// 支付成功页账单信息
    private String contactName;// 收件人
    private String contactMobile;// 手机号
    /**
     * Region text plus street text joined without a separator. pay sends contactName +
     * contactMobile + fullAddress as one string for address-carrying coupon orders.
     */
    private String fullAddress;// PRO_CODE+CITY_CODE+AREA_CODE+ADDRESS

    private String schoolNo;// 各高校ID
    private String cardNo;// 卡号
    private String studentNo;// 学号
    private String studentName;// 学生姓名
    private String campusPayMoney;// 服务费
    private String vipStepId; // vipstepId
    private String vipMoney; // vip套餐
    private String serviceType;
    private String extraParam1;
    private String extraParam2;

    /**
     * Dialog built by smsTipHandler. Its confirm button dismisses it and finishes the activity.
     */
    private Dialog tipDialog;
    /**
     * Created in onCreate on the main thread, so a message with what 0 from any payment callback
     * shows the SMS notice on that thread. Every "sms" case in pay posts exactly that message.
     */
    private Handler smsTipHandler;
    /**
     * Comma-separated pay codes from the discount response. Its first entry sets the default
     * payMode, and the whole string is handed to CheckOutPayModeActivity so the chooser can offer
     * every code.
     */
    private String payTypeList;

    private LinearLayout addressLayout;
    /**
     * "isShowAddress" value from the discount response. "1" shows and loads the address block, and
     * pay then refuses address-carrying coupon and helifeSeckill orders while no recipient line is
     * shown.
     */
    private String showAddressFlag = "";
    private String refuelPayNumber; // 订单号
    private String productId;
    private String newNumber; // 新订单号
    private String faceValueType; // 加油充值类型

    /**
     * Parcelable read from "FLAG_RECHARGE_PAY_INFO". It is set only for gamePay, and
     * buildGameParams reads it.
     */
    private PayInfo payInfo;
    /**
     * Request parameters for the game order. They are built once per click in pay and resent
     * unchanged if the first reply reports status "2".
     */
    private Map<String, String> gameParamMap = new HashMap<>(); // 游戏支付参数
    /**
     * Pay link and query string from the latest game order reply. ALIPAY, WXPAY and wap join them
     * as payUrl + "?" + payParams.
     */
    private String payUrl; // 游戏接口：支付链接
    private String payParams; // 游戏接口：支付参数
    /**
     * Client IPv4 address sent with coupon and game orders. It is set to "" whenever the detected
     * value fails isValidIp.
     */
    private String rechargeIp = "";

    /**
     * Reads the token before initView runs, because loadAddress and the envelopes in pay depend on
     * it. The SMS handler is also created before initView, so it exists before any payment reply
     * can arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comfirm);
        // Opened in private mode; its "username" entry doubles as the session token used
        // throughout this screen.
        prefs3 = getSharedPreferences("HshConfigData", Activity.MODE_PRIVATE);
        token = prefs3.getString("username", "");

        // Handles only message code 0, which builds and shows the SMS notice. Outside taps are
        // disabled, so the user must press the button, and that also finishes the activity.
        smsTipHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        tipDialog = new Dialog(ComfirmActivity.this, R.style.DialogConfrim);
                        tipDialog.setContentView(R.layout.dialog_message);
                        WindowManager.LayoutParams confirmParams = tipDialog.getWindow()
                                .getAttributes();
                        // The dialog is 82% of the screen width, truncated to an int; on a
                        // 1080-pixel-wide screen, 1080 × 0.82 = 885.6 gives 885.
                        int confirmWidth = (int) ((AppUtils
                                .getScreenWidth(ComfirmActivity.this)) * 0.82);
                        confirmParams.width = confirmWidth;
                        confirmParams.gravity = Gravity.CENTER;
                        tipDialog.setCanceledOnTouchOutside(false);
                        TextView tisMessageTV = (TextView) tipDialog
                                .findViewById(R.id.dialog_message_label);
                        tisMessageTV
                                .setText("支付短信已发送，请在收到短信后尽快支付，支付完成后会有短信提示支付状态");
                        Button confirmButton = (Button) tipDialog.findViewById(R.id.confirm_button);
                        confirmButton.setText("确定");
                        confirmButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (tipDialog != null) {
                                    tipDialog.dismiss();
                                    // Finishing here closes the confirmation screen once the user
                                    // has acknowledged the notice.
                                    finish();
                                }
                            }
                        });
                        // Skipped while the activity is finishing, because showing a dialog over a
                        // window that is being torn down can throw.
                        if (!isFinishing()) {
                            tipDialog.show();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // initView ends by calling loadDiscount, so the discount request starts as soon as the
        // screen is created.
        initView();
    }

    /**
     * On ACTION_DOWN, hides the soft keyboard when isTouchOutsideEditText reports that the touch
     * lies outside the focused view, then delegates to the framework. Other actions go straight to
     * the window and then to onTouchEvent, the same order the framework uses for events that are
     * not a down.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result;
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            // getCurrentFocus may return null when nothing has focus; the window token is read
            // only after the helper returns true.
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager im = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            // super.dispatchTouchEvent is still used for the down event, so onUserInteraction and
            // normal view dispatch keep running.
            result = super.dispatchTouchEvent(ev);
        } else {
            result = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return result;
    }

    // 显示收货地址并加载地址列表
    private void loadAddress() {
        // Shows the address block, wires the change link and fetches the user's address list with
        // token. loadDiscount calls it only when the server sets isShowAddress to "1". Failures
        // and errors are ignored, leaving the block with its layout defaults.
        addressLayout.setVisibility(View.VISIBLE);
        // Request code 101 is the one onActivityResult matches for AddressListActivity; "from" and
        // the current addressId are passed along with it.
        changeAddressText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent addressListIntent = new Intent(ComfirmActivity.this,
                        AddressListActivity.class);
                addressListIntent.putExtra("from", "paycenter");
                addressListIntent.putExtra("addressId", addressId);
                startActivityForResult(addressListIntent, 101);
            }
        });
        // The token doubles as the account key for the address service.
        AddressApi.getInstance(ComfirmActivity.this).getAddress(token, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    boolean defaulAddress = false;
                    // Only retcode "0" updates the view; any other code leaves the block as it
                    // was. getString throws when retcode is missing, and the catch below absorbs
                    // that.
                    if (result.getString("retcode").equals("0")) {
                        JSONArray array = result.optJSONArray("retdata");
                        // The link reads "add address" for an empty list and "change address"
                        // otherwise.
                        if(array.length()==0){
                            changeAddressText.setText(" 添加地址 ");
                        }else{
                            changeAddressText.setText(" 更换地址 ");
                        }
                        for (int i = 0; i < array.length(); i++) {
                            // Each entry flagged DEFAULT_FLAG "1" overwrites the shown contact, so
                            // when several entries are flagged the last one wins.
                            if(array.optJSONObject(i).optString("DEFAULT_FLAG").equals("1")){
                                defaulAddress = true;
                                JSONObject object = array.optJSONObject(i);
                                contactName = object.optString("NAME");
                                contactMobile = object.optString("MOBILE");
                                // Masks the middle of the phone number by keeping characters 0 to
                                // 2, adding four asterisks, then keeping everything from index 7.
                                // "13812345678" shows as "138****5678".
                                nameNumberText.setText(contactName + "  " + contactMobile.substring(0, 3) + "****" + contactMobile.substring(7, contactMobile.length()));
                                addressText.setText(object.optString("PRO_CODE")+" "+object.optString("CITY_CODE") + " " +object.optString("AREA_CODE"));
                                roadText.setText(object.optString("ADDRESS"));
                                // fullAddress is read back from the TextViews, so it matches
                                // exactly what the user sees.
                                fullAddress = addressText.getText().toString() + roadText.getText().toString();
                                // Remembered so the address picker can be opened with this entry
                                // selected.
                                addressId = object.optString("ID");
                            }
                        }
                        //若后台数据无默认地址们默认显示第一条
                        if(!defaulAddress&&array.length()>0){
                            // When no entry is flagged as default, the first entry is shown. Here
                            // the province, city and area codes are joined without the spaces used
                            // in the default branch.
                            JSONObject object = array.optJSONObject(0);
                            contactName = object.optString("NAME");
                            contactMobile = object.optString("MOBILE");
                            nameNumberText.setText(contactName + "  " + contactMobile.substring(0, 3) + "****" + contactMobile.substring(7, contactMobile.length()));
                            addressText.setText(object.optString("PRO_CODE")+object.optString("CITY_CODE") + object.optString("AREA_CODE"));
                            roadText.setText(object.optString("ADDRESS"));
                            fullAddress = addressText.getText().toString() + roadText.getText().toString();
                            addressId = object.optString("ID");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFail(int code, String error) {
            }
            @Override
            public void onError(String msg) {
            }
        });

    }

    /**
     * Binds the views, copies the order lines, reads the extras that belong to the current appId,
     * sizes the order list and finally starts loadDiscount. Every business branch in pay relies on
     * the fields filled here.
     */
    public void initView() {
        addressLayout = (LinearLayout) findViewById(R.id.show_address);
        changeAddressText = (TextView) findViewById(R.id.change_address);
        nameNumberText = (TextView) findViewById(R.id.name_number);
        addressText = (TextView) findViewById(R.id.address);
        roadText = (TextView) findViewById(R.id.road);

        // Constructed with this activity; onActivityResult and onDestroy forward to it later.
        payUtils = new IPOSUtils(this);
        TextView activityTitle = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout backButton = (LinearLayout) this.findViewById(R.id.layout_header_back);
        backButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        activityTitle.setText("订单确认");
        // 获取信息
        orderList = new ArrayList<String>();
        displayOrders = new ArrayList<String>();
        billList = new ArrayList<String>();

        // Replaces the empty list created above. getStringArrayListExtra returns null when the
        // extra is absent, and the checks that follow handle that case.
        orderList = getIntent().getStringArrayListExtra("orderList");
        // billList receives its own copy of the lines, so later amount edits in loadDiscount leave
        // orderList and the on-screen list unchanged.
        if (orderList != null && orderList.size() > 0) {
            for (int i = 0; i < orderList.size(); i++) {
                billList.add(orderList.get(i));
            }
        }
        appId = getIntent().getStringExtra("appId");
        // Coupon orders read their extras inside try, so a failure only prints a stack trace.
        // nature and quantity are checked again after the whole chain, so a missing value there
        // falls back to "0" and "1".
        if (appId.equals("coupons")) {
            try {
                elecCouponId = getIntent().getStringExtra("elecCouponID");
                payMoney = getIntent().getStringExtra("payMoney");
                payTypeString = getIntent().getStringExtra("payTypeString");
                nature = getIntent().getStringExtra("nature");
                quantity = getIntent().getStringExtra("num");
                // Only coupon orders read "PayBatch"; every other business leaves payBatch false.
                payBatch = getIntent().getBooleanExtra("PayBatch", false);
                // 防止报错 bug 预防
                if (TextUtils.isEmpty(payTypeString) || "null".equals(payTypeString)) {
                    // Both an empty value and the literal text "null" count as no product type.
                    payTypeString = "";
                }
                mailMoney = getIntent().getStringExtra("mailMoney");
                // 防止报错 bug 预防
                if (TextUtils.isEmpty(mailMoney) || "null".equals(mailMoney)) {
                    mailMoney = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (appId.equals("helifeSeckill")) {
            // helifeSeckill reads the same extras as coupons except "PayBatch", so it never takes
            // the batch path in pay.
            try {
                elecCouponId = getIntent().getStringExtra("elecCouponID");
                payMoney = getIntent().getStringExtra("payMoney");
                payTypeString = getIntent().getStringExtra("payTypeString");
                if (TextUtils.isEmpty(payTypeString) || "null".equals(payTypeString)) {
                    payTypeString = "";
                }
                nature = getIntent().getStringExtra("nature");
                quantity = getIntent().getStringExtra("num");

                mailMoney = getIntent().getStringExtra("mailMoney");
                // 防止报错 bug 预防
                if (TextUtils.isEmpty(mailMoney) || "null".equals(mailMoney)) {
                    mailMoney = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (appId.equals("lifePay")) {// 生活缴费
            // lifePay stores the raw "amount" extra and derives the positive figure from it.
            // payAccount, city, bizType and orgNo go straight to jxtPay or jxtPayWithCustomer.
            city = getIntent().getStringExtra("city");
            amount = getIntent().getStringExtra("amount");
            payAccount = getIntent().getStringExtra("account");
            payerName = getIntent().getStringExtra("name");
            bizType = getIntent().getStringExtra("type");
            orgNo = getIntent().getStringExtra("orgNo");
            // When the amount contains a minus sign, its first character is dropped for both
            // payMoney and rechargeMoney; "-35.20" becomes "35.20".
            if (amount.contains("-")) {
                payMoney = amount.substring(1, amount.length());
                rechargeMoney = amount.substring(1, amount.length());
            } else {
                payMoney = amount;
                rechargeMoney = amount;
            }
            // Only "agtv" accounts carry a phone number, and pay sends those orders through
            // jxtPayWithCustomer.
            if (bizType.equals("agtv")) {
                phoneNo = getIntent().getStringExtra("phoneNo");
            }
            // "power" bills are the only ones given a billCategory, which changes the discount
            // query.
            if ("power".equals(bizType)) {
                billCategory = "electricityFees";
            }
            // orgNo is sent to jxtPay, so a missing extra is turned into "".
            if (orgNo == null) {
                orgNo = "";
            }
        } else if (appId.equals("billRecharge")) {// 话费充值
            // The same "payMoney" extra seeds both the displayed amount and rechargeMoney; pay
            // converts rechargeMoney to fen for farePay.
            payNumber = getIntent().getStringExtra("payNumber");
            payMoney = getIntent().getStringExtra("payMoney");
            rechargeMoney = getIntent().getStringExtra("payMoney");
        } else if (appId.equals("violateRegulationsQuery")) {// 查違章
            // illegalMoney is what createPayment receives; payMoney is a separate copy that
            // loadDiscount may change.
            illegalPayNumber = getIntent().getStringExtra("illegalPayNumber");
            payMoney = getIntent().getStringExtra("illegalMoney");
            illegalMoney = getIntent().getStringExtra("illegalMoney");
            licence = getIntent().getStringExtra("licence");
            vehicleType = getIntent().getStringExtra("type");
            frameNumber = getIntent().getStringExtra("frameNumber");
        } else if (appId.equals("cardRecharge")) {// 工卡充值
            // For cardRecharge, "businessNum" becomes payAccount and "name" becomes payerName.
            payerName = getIntent().getStringExtra("name");
            payMoney = getIntent().getStringExtra("amount");
            rechargeMoney = getIntent().getStringExtra("amount");
            payAccount = getIntent().getStringExtra("businessNum");
        } else if (appId.equals("refuelCard")) { // 加油卡充值
            // The refuel order sends newNumber, productId and faceValueType. rechargeMoney is
            // later rounded to whole units by formatAmount.
            payMoney = getIntent().getStringExtra("billMoney");
            rechargeMoney = getIntent().getStringExtra("billMoney");
            refuelPayNumber = getIntent().getStringExtra("paynumber");
            newNumber = getIntent().getStringExtra("newNumber");
            productId = getIntent().getStringExtra("productId");
            faceValueType = getIntent().getStringExtra("faceValueType");
        } else if (appId.equals("gamePay")) { // 游戏充值
            // getExtras must be non-null here; the amount comes from the PayInfo object rather
            // than from a string extra.
            payInfo = (PayInfo) getIntent().getExtras().getParcelable("FLAG_RECHARGE_PAY_INFO");
            payMoney = payInfo.getPayMoney();
        } else if (appId.equals("appointNum")) {// 预约挂号
            payMoney = getIntent().getStringExtra("payMoney");
        } else if (appId.equals("campusCard")) {// 校园一卡通
            // campusPayMoney is sent to the campus card API as it arrived; payMoney is the copy
            // that is shown and may be discounted.
            schoolNo = getIntent().getStringExtra("schoolNo");
            cardNo = getIntent().getStringExtra("cardNo");
            studentNo = getIntent().getStringExtra("studentNo");
            studentName = getIntent().getStringExtra("studentName");
            campusPayMoney = getIntent().getStringExtra("payMoney");
            payMoney = getIntent().getStringExtra("payMoney");
        } else if (appId.equals("MyMember")) {// vip会员
            // vipMoney, not payMoney, is what createPayOrder receives.
            vipStepId = getIntent().getStringExtra("vipStepId");
            vipMoney = getIntent().getStringExtra("vipMoney");
            payMoney = getIntent().getStringExtra("payMoney");
        } else if (appId.equals("railTransportation")) { // 轨道交通充值
            // Of all the businesses, only railTransportation sends payMoney itself, after
            // loadDiscount has adjusted it and converted to fen in pay.
            payNumber = getIntent().getStringExtra("payNumber");
            payMoney = getIntent().getStringExtra("payMoney");
        }else {// 其他业务
            // Any appId not matched above is treated as a generic order; "type", "param1" and
            // "param2" are forwarded unchanged to callCommonMethodWithoutUser.
            serviceType = getIntent().getStringExtra("type");
            extraParam1 = getIntent().getStringExtra("param1");
            extraParam2 = getIntent().getStringExtra("param2");
            payMoney = getIntent().getStringExtra("payMoney");
        }

        // Applies to every business, so pay can compare nature with "1" without a null check.
        if (TextUtils.isEmpty(nature)) {
            nature = "0";
        }
        // quantity falls back to "1" the same way for every business.
        if (TextUtils.isEmpty(quantity)) {
            quantity = "1";
        }
        payModeTips = (TextView) findViewById(R.id.comfirm_paymode_tips);

        orderDetailLayout = (LinearLayout) findViewById(R.id.comfirm_activity_layout);
        discountLayout = (LinearLayout) findViewById(R.id.comfirm_activity_discount_layout);
        ecouponLayout = (LinearLayout) findViewById(R.id.comfirm_activity_ecoupon_layout);

        orderListView = (ListView) findViewById(R.id.comfirm_order_listview);
        discountText = (TextView) findViewById(R.id.comfirm_activity_discount);
        ecouponText = (TextView) findViewById(R.id.comfirm_activity_ecoupon);
        discountCouponText = (TextView) findViewById(R.id.comfirm_activity_discount_coupon);
        payModeText1 = (TextView) findViewById(R.id.comfirm_paymode_text1);
        payModeText2 = (TextView) findViewById(R.id.comfirm_paymode_text2);
        goHebaoText = (TextView) findViewById(R.id.comfirm_activity_go_hebao);
        bottomMoney = (TextView) findViewById(R.id.comfirm_bottom_money);
        payModeIcon = (ImageView) findViewById(R.id.comfirm_paymode_icon);

        orderMoreImg = (ImageView) findViewById(R.id.comfirm_order_more_img);
        payButton = (Button) findViewById(R.id.comfirm_bottom_pay_btn);
        payModeLayout = (RelativeLayout) findViewById(R.id.comfirm_paymode_layout);
        orderMoreLayout = (RelativeLayout) findViewById(R.id.comfirm_order_more_layout);

        // These four views share this activity's onClick, which switches on their ids.
        payButton.setOnClickListener(this);
        payModeLayout.setOnClickListener(this);
        orderMoreLayout.setOnClickListener(this);
        goHebaoText.setOnClickListener(this);
        goHebaoText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // With no lines, the list keeps its layout height and the expand row is hidden.
        if (orderList != null && orderList.size() != 0) {
            // Lists longer than four start collapsed: four lines go to the adapter and the expand
            // row becomes visible.
            if (orderList.size() > 4) {
                orderMoreLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < 4; i++) {
                    displayOrders.add(orderList.get(i));
                }
                orderAdapter = new ConfirmOrderAdapter(this, displayOrders);
                orderListView.setAdapter(orderAdapter);
                // Row 0 is measured with an unspecified spec (measure(0, 0)), and its height is
                // used for every row, so the ListView gets an explicit total height.
                View listItem = orderAdapter.getView(0, null, orderListView);
                listItem.measure(0, 0);
                ViewGroup.LayoutParams params = orderListView.getLayoutParams();
                // The collapsed height is three rows plus dividers; with 120-pixel rows and
                // 2-pixel dividers this is (120 + 2) × 3 = 366 pixels.
                params.height = (listItem.getMeasuredHeight() + orderListView.getDividerHeight()) * 3;
                orderListView.setLayoutParams(params);
            } else {
                orderMoreLayout.setVisibility(View.GONE);
                orderAdapter = new ConfirmOrderAdapter(this, orderList);
                orderListView.setAdapter(orderAdapter);
                View listItem = orderAdapter.getView(0, null, orderListView);
                listItem.measure(0, 0);
                ViewGroup.LayoutParams params = orderListView.getLayoutParams();
                // Short lists get one row per line; three lines of 120-pixel rows with 2-pixel
                // dividers give (120 + 2) × 3 = 366 pixels.
                params.height = (listItem.getMeasuredHeight() + orderListView.getDividerHeight())
                        * orderAdapter.getCount();
                orderListView.setLayoutParams(params);
            }
        } else {
            orderMoreLayout.setVisibility(View.GONE);
        }
        // Called last, so appId, payTypeString, nature, billCategory and payMoney are already set
        // when the discount request is built.
        loadDiscount();
    }

    /**
     * Fetches the discount rule for this appId and applies the first entry of "content". It
     * chooses which discount block is visible, may rewrite payMoney and billList, adds postage,
     * fills the bottom total and sets the default payMode. Because payMoney is rewritten in place,
     * a second run would discount an already discounted amount; initView is its only caller.
     */
    public void loadDiscount() {
        // The loading dialog is dismissed in each of the three callback paths.
        final Dialog loadingDialog = DialogUtils.creatRequestDialog(this, "正在获取折扣信息...");
        if (!isFinishing()) {
            loadingDialog.show();
        }
        if (payTypeString == null) {
            payTypeString = "";
        }
        // 查询折扣优惠信息
        FamilyPayApi.getInstance(ComfirmActivity.this).getAppDiscount(appId, payTypeString, nature,
                billCategory, new ApiCallback() {

                    @Override
                    public void onSuccess(JSONObject object) {
                        loadingDialog.dismiss();
                        AppUtils.Trace("折扣信息" + object.toString());
                        // A "result" other than 0, an empty "content" array or an empty payType
                        // list opens the blocking network-error dialog, which finishes the
                        // activity when confirmed.
                        if (object.optInt("result") == 0) {
                            JSONArray array = object.optJSONArray("content");
                            if (array == null || array.length() <= 0) {
                                showNetworkError();
                            } else {
                                try {
                                    // 是否显示收货地址
                                    showAddressFlag = array.optJSONObject(0).optString("isShowAddress");
                                    // Only "1" shows the address block and loads the list; any
                                    // other value hides it, and pay then treats helifeSeckill
                                    // orders as needing no address.
                                    if (showAddressFlag.equals("1")) {
                                        loadAddress();
                                    } else {
                                        addressLayout.setVisibility(View.GONE);
                                    }
                                    // 保留两位小数
                                    DecimalFormat df = new DecimalFormat("0.00");
                                    // selectType "1" is a percentage discount. A discountInfo
                                    // containing "100" hides the detail row and leaves payMoney
                                    // unchanged.
                                    if (array.getJSONObject(0).optString("selectType").equals(
                                            "1")) {
                                        discountLayout.setVisibility(View.VISIBLE);
                                        ecouponLayout.setVisibility(View.GONE);
                                        if (!array.getJSONObject(0).optString("discountInfo")
                                                .contains("100")) {
                                            orderDetailLayout.setVisibility(View.VISIBLE);
                                            discountText.setText(array.getJSONObject(0).optString(
                                                    "discountInfo"));
                                            String appDiscount = array.getJSONObject(0).optString(
                                                    "appDiscount");// 折扣率
                                            try {
                                                // appDiscount is the percentage actually paid:
                                                // "59.90" at "80" gives 59.90 × 80 / 100 = 47.92. A
                                                // non-numeric value throws before anything is
                                                // assigned, leaving payMoney and billList as they
                                                // were.
                                                payMoney = df
                                                        .format(Double.valueOf(payMoney)
                                                                * Double.valueOf(appDiscount)
                                                                / 100.0)
                                                        + "";
                                                // Lines containing the ￥ sign are dropped from
                                                // billList, and one line with the new amount is
                                                // appended, so the success page shows the discounted
                                                // figure.
                                                for (int i = 0; i < billList.size(); i++) {
                                                    if (billList.get(i).contains("￥")) {
                                                        billList.remove(i);
                                                    }
                                                }
                                                // The appended line contains ￥, so it is also what a
                                                // later refresh of billList would match.
                                                billList.add("金额：￥" + payMoney);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            orderDetailLayout.setVisibility(View.GONE);
                                        }
                                    }
                                    // 返现形式
                                    else if (array.getJSONObject(0).optString("selectType").equals(
                                            "2")
                                            || array.getJSONObject(0).optString("selectType")
                                            .equals("4")) {
                                        // selectType "2" and "4" are cashback offers. payMoney is
                                        // not reduced here; the text only tells the user how much
                                        // comes back.
                                        discountLayout.setVisibility(View.VISIBLE);
                                        ecouponLayout.setVisibility(View.GONE);
                                        orderDetailLayout.setVisibility(View.VISIBLE);
                                        String appDiscount = array.getJSONObject(0).optString(
                                                "appDiscount");// 折扣率
                                        try {
                                            // Cashback is (100 − appDiscount) percent of the
                                            // amount: with appDiscount "95" on 200.00 it is 5 ×
                                            // 200 / 100 = 10.00.
                                            double payForegin = Double.valueOf(payMoney);
                                            // 返现金额
                                            String disCountMoney = df
                                                    .format((100.0 - Double
                                                            .valueOf(appDiscount))
                                                            * payForegin
                                                            / 100.0)
                                                    + "";
                                            // The dark text colour is set first; the spans
                                            // appended later colour only their own ranges.
                                            discountText.setTextColor(Color.parseColor("#3d3d3d"));

                                            final String custMsgDesc = array.getJSONObject(0)
                                                    .optString("afterEleccouponsDes");
                                            // The "afterEleccouponsDes" template is split at "(",
                                            // ")" and "*". Text before "(" is plain, the bracketed
                                            // part becomes a clickable title, text between ")" and
                                            // "*" follows, the cashback amount replaces "*", and
                                            // the rest ends the sentence. "Pay now (Rules) and get
                                            // * back" renders as "Pay now ", the link "Rules", "
                                            // and get ", "10.00元", " back".
                                            String custMsgDescFront = custMsgDesc.substring(0,
                                                    custMsgDesc.indexOf("("));// 括号前半部分
                                            String title = custMsgDesc.substring(
                                                    custMsgDesc.indexOf("(") + 1, // 括号之间部分
                                                    custMsgDesc.indexOf(")"));
                                            // The span is built from the bracketed part alone, so
                                            // it covers the whole title.
                                            SpannableString titleSpanableString = new SpannableString(title);
                                            // 返现规则
                                            final String rule = array.getJSONObject(0).optString(
                                                    "afterEleccouponsRule");
                                            // Tapping the title opens a dialog showing the title
                                            // and the HTML rule text from "afterEleccouponsRule";
                                            // updateDrawState draws the title blue and underlined.
                                            titleSpanableString.setSpan(new ClickableSpan() {// 字符点击事件
                                                        @Override
                                                        public void onClick(View widget) {
                                                            // 弹出规则说明对话框
                                                            final Dialog ruleDialog = new Dialog(ComfirmActivity.this, R.style.DialogConfrim);
                                                            ruleDialog.setContentView(R.layout.dialog_discount_rule);
                                                            TextView discountRuleTv = (TextView) ruleDialog
                                                                    .findViewById(R.id.text_discount_rule);
                                                            TextView discountTitleTv = (TextView) ruleDialog
                                                                    .findViewById(R.id.text_discount_title);
                                                            // title and rule are captured as final locals, so
                                                            // each tap shows the values from this response.
                                                            discountTitleTv.setText(title);
                                                            discountRuleTv.setText(Html.fromHtml(rule));
                                                            WindowManager.LayoutParams params = ruleDialog
                                                                    .getWindow().getAttributes();
                                                            int width = AppUtils.getScreenWidth(ComfirmActivity.this);
                                                            int height = AppUtils.getScreenHeight(ComfirmActivity.this);
                                                            // The rule dialog is 70% of the screen height and
                                                            // 82% of its width, centred. It can be closed by an
                                                            // outside tap or by its button.
                                                            params.height = (int) (height * 0.7);
                                                            params.width = (int) (width * 0.82);
                                                            params.gravity = Gravity.CENTER;
                                                            ruleDialog.setCanceledOnTouchOutside(true);
                                                            Button confirmButton = (Button) ruleDialog
                                                                    .findViewById(R.id.confirm_button);
                                                            confirmButton.setOnClickListener(new OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    ruleDialog.dismiss();
                                                                }
                                                            });
                                                            if (!isFinishing()) {
                                                                ruleDialog.show();
                                                            }
                                                        }
                                                        public void updateDrawState(TextPaint ds) {
                                                            super.updateDrawState(ds);
                                                            ds.setColor(Color.parseColor("#1497ea"));// 设置文件颜色
                                                            ds.setUnderlineText(true);// 设置下划线
                                                        };
                                                    }, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                            // For selectType "4" the cashback is capped: 10.00
                                            // against a limitMoney of "8" becomes "8". The limit
                                            // is copied as the server wrote it, so it may lack two
                                            // decimals.
                                            if (array.getJSONObject(0).optString("selectType")
                                                    .equals("4")) {// 返现金额不超过上限
                                                String limitMoney = array.getJSONObject(0)
                                                        .optString(
                                                                "limitMoney");
                                                // limitMoney must parse as a number; otherwise the
                                                // catch stops this branch before discountText is
                                                // touched, so the view keeps its earlier text.
                                                double tempMoney = Double
                                                        .valueOf(disCountMoney);
                                                if (Double
                                                        .compare(tempMoney, Double.valueOf(limitMoney)) > 0) {
                                                    disCountMoney = limitMoney;
                                                }

                                            }
                                            // The yuan unit is appended before styling, so it
                                            // falls inside the red span.
                                            disCountMoney += "元";
                                            SpannableString disCountMoneyS = new SpannableString(
                                                    disCountMoney);
                                            // This span's click handler is empty; the span only
                                            // colours the amount red with no underline.
                                            disCountMoneyS.setSpan(new ClickableSpan() {
                                                @Override
                                                public void onClick(View widget) {
                                                }

                                                public void updateDrawState(TextPaint ds) {
                                                    super.updateDrawState(ds);
                                                    ds.setColor(Color.parseColor("#f23030"));// 设置文件颜色
                                                    ds.setUnderlineText(false);// 设置下划线
                                                };
                                            }, 0, disCountMoney.length(),
                                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                            // setText resets the view, and the remaining pieces
                                            // are then appended in template order.
                                            discountText.setText(custMsgDescFront);
                                            discountText.append(titleSpanableString);
                                            // The slice between ")" and "*" needs ")" to come
                                            // before "*"; otherwise substring throws, and the text
                                            // stops where it had got to.
                                            discountText.append(custMsgDesc.substring(custMsgDesc
                                                            .indexOf(")") + 1,
                                                    custMsgDesc.indexOf("*")));
                                            discountText.append(disCountMoneyS);
                                            discountText.append(custMsgDesc.substring(custMsgDesc
                                                    .indexOf("*") + 1));
                                            // LinkMovementMethod lets the title span receive taps.
                                            discountText.setMovementMethod(LinkMovementMethod
                                                    .getInstance());
                                        } catch (Exception e) {
                                            // Parse and substring failures end up here. payMoney
                                            // is never changed in this branch, so a failure
                                            // affects only the text.
                                            e.printStackTrace();
                                        }

                                    }
                                    // 折扣，优惠金额不超过limitMoney
                                    else if (array.getJSONObject(0).optString("selectType").equals(
                                            "3")) {
                                        // selectType "3" is a percentage discount whose saving is
                                        // capped at limitMoney.
                                        discountLayout.setVisibility(View.VISIBLE);
                                        ecouponLayout.setVisibility(View.GONE);
                                        orderDetailLayout.setVisibility(View.VISIBLE);
                                        discountText.setText(array.getJSONObject(0).optString(
                                                "discountInfo"));
                                        String appDiscount = array.getJSONObject(0).optString(
                                                "appDiscount");// 折扣率
                                        String limitMoney = array.getJSONObject(0).optString(
                                                "limitMoney");// 节约金额
                                        try {
                                            // The saving is the amount minus the discounted
                                            // amount. With appDiscount "90" and limitMoney "5",
                                            // 100.00 saves 10, which is at least 5, so payMoney
                                            // becomes 95.00. 30.00 saves 3, which is below 5, so
                                            // payMoney becomes 27.00.
                                            if ((Double.valueOf(payMoney) - (Double
                                                    .valueOf(payMoney) * Double.valueOf(appDiscount) / 100.0)) >= Double
                                                    .valueOf(limitMoney)) {
                                                payMoney = df.format(Double.valueOf(payMoney)
                                                        - Double.valueOf(limitMoney))
                                                        + "";
                                            } else {
                                                payMoney = df.format(Double.valueOf(payMoney)
                                                        * Double.valueOf(appDiscount)
                                                        / 100.0)
                                                        + "";
                                            }

                                            // Refreshes billList the same way as selectType "1".
                                            for (int i = 0; i < billList.size(); i++) {
                                                if (billList.get(i).contains("￥")) {
                                                    billList.remove(i);
                                                }
                                            }
                                            billList.add("金额：￥" + payMoney);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // 满减电子券
                                    else if (array.getJSONObject(0).optString("selectType").equals(
                                            "5")) {
                                        // selectType "5" is a spend-and-reduce coupon: "filled" is
                                        // the threshold and "return" is the amount taken off.
                                        discountLayout.setVisibility(View.GONE);
                                        ecouponLayout.setVisibility(View.VISIBLE);
                                        orderDetailLayout.setVisibility(View.VISIBLE);
                                        ecouponText.setText(array.getJSONObject(0).optString(
                                                "discountInfo"));
                                        String appDiscount = array.getJSONObject(0).optString(
                                                "filled");// 足
                                        String limitMoney = array.getJSONObject(0).optString(
                                                "return");// 送

                                        try {
                                            // With filled "100" and return "20", 150.00 becomes
                                            // 130.00, while 99.00 stays 99.00 and is only
                                            // reformatted to two decimals.
                                            if (Double.valueOf(payMoney) >= Double
                                                    .valueOf(appDiscount)) {
                                                payMoney = df.format(Double.valueOf(payMoney)
                                                        - Double.valueOf(limitMoney))
                                                        + "";
                                            } else {
                                                payMoney = df.format(Double.valueOf(payMoney))
                                                        + "";
                                            }

                                            for (int i = 0; i < billList.size(); i++) {
                                                if (billList.get(i).contains("￥")) {
                                                    billList.remove(i);
                                                }
                                            }
                                            billList.add("金额：￥" + payMoney);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // 电子券信息
                                    else if (array.getJSONObject(0).optString("selectType").equals(
                                            "6")) {
                                        // selectType "6" only shows couponsInfo; payMoney is
                                        // untouched.
                                        discountLayout.setVisibility(View.GONE);
                                        ecouponLayout.setVisibility(View.VISIBLE);
                                        orderDetailLayout.setVisibility(View.VISIBLE);
                                        ecouponText.setText(array.getJSONObject(0).optString(
                                                "couponsInfo"));
                                    }
                                    // selectType是0 的时候是不用显示异步信息的
                                    else if (array.getJSONObject(0).optString("selectType").equals(
                                            "0")) {
                                        // Both "0" and any unknown selectType hide the whole
                                        // detail area.
                                        orderDetailLayout.setVisibility(View.GONE);
                                    } else {
                                        orderDetailLayout.setVisibility(View.GONE);
                                    }
                                    // The pay-mode hint is rendered as HTML from "description".
                                    payModeTips.setText(Html.fromHtml(array.getJSONObject(0)
                                            .optString("description")));

                                    try {
                                        // Postage is added after every discount branch, so it is
                                        // never reduced: 130.00 plus a mailMoney of "10" gives
                                        // 140.00.
                                        if (!TextUtils.isEmpty(mailMoney)) {
                                            // 加上邮费
                                            payMoney = df.format(Double.valueOf(payMoney)
                                                    + Double.valueOf(mailMoney))
                                                    + "";
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    // The bottom total is built as two-colour HTML; it is the only
                                    // place the final amount is shown.
                                    bottomMoney.setText(Html.fromHtml("<font color='#3d3d3d'>支付金额：</font><font color='#f23030'>￥"
                                            + payMoney + "</font>"));
                                    // payTypeList is stored whole so the chooser can offer every
                                    // code; only its first entry decides the default.
                                    payTypeList = array.getJSONObject(0).optString("payType");
                                    if (!TextUtils.isEmpty(payTypeList)) {
                                        // split(",") keeps the server's order, so "CMPAY,ALIPAY"
                                        // makes CMPAY the default.
                                        String[] type = payTypeList.split(",");
                                        // A first entry that matches none of the six codes leaves
                                        // payMode and the pay-mode labels unchanged.
                                        if (type[0].equals("ALIPAY")) {
                                            // 显示支付的支付方式
                                            payMode = "ALIPAY";
                                            payModeText1.setText("支付宝支付");
                                            payModeText2.setText("支付宝支付");
                                            payModeIcon.setImageResource(R.drawable.zfbzf);
                                        } else if (type[0].equals("WXPAY")) {
                                            // 显示支付的支付方式
                                            payMode = "WXPAY";
                                            payModeText1.setText("微信支付");
                                            payModeText2.setText("微信支付");
                                            payModeIcon.setImageResource(R.drawable.wxzf);
                                        } else if (type[0].equals("CMPAY")) {
                                            // 显示支付的支付方式
                                            payMode = "CMPAY";
                                            payModeText1.setText("和包支付");
                                            payModeText2.setText("和包支付");
                                            payModeIcon.setImageResource(R.drawable.hbzf);
                                        } else if (type[0].equals("safe")) {
                                            // 显示支付的支付方式
                                            payMode = "safe";
                                            payModeText1.setText("安全支付");
                                            payModeText2.setText("安全支付");
                                            payModeIcon.setImageResource(R.drawable.hbzf);
                                        } else if (type[0].equals("wap")) {
                                            // 显示支付的支付方式
                                            payMode = "wap";
                                            payModeText1.setText("页面支付");
                                            payModeText2.setText("页面支付");
                                            payModeIcon.setImageResource(R.drawable.hbzf);
                                        } else if (type[0].equals("sms")) {
                                            // 显示支付的支付方式
                                            payMode = "sms";
                                            payModeText1.setText("短信支付");
                                            payModeText2.setText("短信支付");
                                            payModeIcon.setImageResource(R.drawable.hbzf);
                                        }
                                    } else {
                                        showNetworkError();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // A result other than 0 is handled the same way as a transport
                            // failure.
                            showNetworkError();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        // Failures and errors both close the loading dialog and show the blocking
                        // error dialog.
                        loadingDialog.dismiss();
                        showNetworkError();
                    }

                    @Override
                    public void onError(String msg) {
                        loadingDialog.dismiss();
                        showNetworkError();
                    }
                });
    }

    /**
     * Shows a blocking notice: outside taps are ignored and the back key is consumed, so the only
     * exit is the button, which dismisses the dialog and finishes the activity.
     */
    public void showNetworkError() {
        final Dialog dialog = new Dialog(ComfirmActivity.this, R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_message);
        WindowManager.LayoutParams detailedExchangeParams = dialog.getWindow().getAttributes();
        int orderWidth = (int) ((AppUtils.getScreenWidth(ComfirmActivity.this)) * 0.82);
        detailedExchangeParams.width = orderWidth;
        detailedExchangeParams.gravity = Gravity.CENTER;
        dialog.setCanceledOnTouchOutside(false);
        // Returning true for KEYCODE_BACK consumes the key, so back neither closes the dialog nor
        // leaves the activity.
        dialog.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        TextView tisMessageTV = (TextView) dialog.findViewById(R.id.dialog_message_label);

        tisMessageTV.setText("网络繁忙，请稍后重试");

        Button confirmButton = (Button) dialog.findViewById(R.id.confirm_button);
        confirmButton.setText("确定");
        // The dialog is final so this listener can dismiss it; finish then leaves a screen whose
        // discount data never arrived.
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Handles two request codes itself, 1000 from the pay-mode chooser and 101 from the address
     * list. Everything else goes to payUtils, including those two codes when they return a
     * different result code. Exceptions in both handled branches are swallowed, for example when
     * data is null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the result code the chooser returns with the selected mode.
        if (requestCode == 1000 && resultCode == 100) {
            try {
                // The chooser returns the code in "payMode"; the labels and icon follow the same
                // six-code mapping as loadDiscount.
                payMode = data.getStringExtra("payMode");
                if (payMode.equals("ALIPAY")) {
                    // 显示支付的支付方式
                    payModeText1.setText("支付宝支付");
                    payModeText2.setText("支付宝支付");
                    payModeIcon.setImageResource(R.drawable.zfbzf);
                } else if (payMode.equals("WXPAY")) {
                    // 显示支付的支付方式
                    payModeText1.setText("微信支付");
                    payModeText2.setText("微信支付");
                    payModeIcon.setImageResource(R.drawable.wxzf);
                } else if (payMode.equals("CMPAY")) {
                    // 显示支付的支付方式
                    payModeText1.setText("和包支付");
                    payModeText2.setText("和包支付");
                    payModeIcon.setImageResource(R.drawable.hbzf);
                } else if (payMode.equals("safe")) {
                    // 显示支付的支付方式
                    payModeText1.setText("安全支付");
                    payModeText2.setText("安全支付");
                    payModeIcon.setImageResource(R.drawable.hbzf);
                } else if (payMode.equals("wap")) {
                    // 显示支付的支付方式
                    payModeText1.setText("页面支付");
                    payModeText2.setText("页面支付");
                    payModeIcon.setImageResource(R.drawable.hbzf);
                } else if (payMode.equals("sms")) {
                    // 显示支付的支付方式
                    payModeText1.setText("短信支付");
                    payModeText2.setText("短信支付");
                    payModeIcon.setImageResource(R.drawable.hbzf);
                }
            } catch (Exception e) {

            }
        } else if (requestCode == 101 && resultCode == AddressListActivity.resultCode) {
            // NAME, MOBILE, PRO_CODE, ADDRESS and ID arrive as extras from the address list.
            try {
                contactName = data.getStringExtra("NAME");
                contactMobile = data.getStringExtra("MOBILE");
                // An empty NAME means no address was returned. The block is cleared and the link
                // offers to add one, which also makes pay reject address-carrying orders while the
                // server requires an address.
                if (contactName.equals("")) {
                    changeAddressText.setText(" 添加地址 ");
                    nameNumberText.setText("");
                    addressText.setText("");
                    roadText.setText("");
                } else {
                    changeAddressText.setText(" 更换地址 ");
                    // Uses the same masking as loadAddress: "13812345678" shows as "138****5678".
                    nameNumberText.setText(contactName + "  " + contactMobile.substring(0, 3) + "****" + contactMobile.substring(7, contactMobile.length()));
                    // Only PRO_CODE is shown on the region line here, so fullAddress is built from
                    // PRO_CODE and ADDRESS alone.
                    addressText.setText(data.getStringExtra("PRO_CODE"));
                    roadText.setText(data.getStringExtra("ADDRESS"));
                }
                // fullAddress is rebuilt from the TextViews even after they were cleared, in which
                // case it becomes "".
                fullAddress = addressText.getText().toString() + roadText.getText().toString();
                // addressId takes the returned ID; getStringExtra gives null if the result carries
                // none.
                addressId = data.getStringExtra("ID");
            } catch (Exception e) {

            }
        } else {
            // All other results are handed to payUtils.
            payUtils.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Handles the four views registered in initView; clicks from any other view do nothing.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.comfirm_paymode_layout: // 支付方式
                // The chooser receives the current mode and the server's comma-separated list, and
                // it answers under request code 1000.
                Intent payMode = new Intent(this, CheckOutPayModeActivity.class);
                payMode.putExtra("payMode", this.payMode);
                payMode.putExtra("payType", payTypeList);
                startActivityForResult(payMode, 1000);
                break;
            case R.id.comfirm_order_more_layout: // 展开或收缩购买详情
                // Collapsing shows displayOrders at one row per line, which is four rows;
                // expanding shows all of orderList. In both cases the row height comes from row 0
                // of the new adapter, as in initView.
                if (orderListExpanded) {
                    // The arrow icon is swapped together with the adapter, so it always matches
                    // orderListExpanded.
                    orderMoreImg.setImageResource(R.drawable.djzdzk);
                    orderAdapter = new ConfirmOrderAdapter(this, displayOrders);
                    orderListView.setAdapter(orderAdapter);
                    View listItem = orderAdapter.getView(0, null, orderListView);
                    listItem.measure(0, 0);
                    ViewGroup.LayoutParams params = orderListView.getLayoutParams();
                    params.height = (listItem.getMeasuredHeight() + orderListView.getDividerHeight())
                            * orderAdapter.getCount();
                    orderListView.setLayoutParams(params);
                    orderListExpanded = false;
                } else {
                    orderMoreImg.setImageResource(R.drawable.djzdsq);
                    orderAdapter = new ConfirmOrderAdapter(this, orderList);
                    orderListView.setAdapter(orderAdapter);
                    View listItem = orderAdapter.getView(0, null, orderListView);
                    listItem.measure(0, 0);
                    ViewGroup.LayoutParams params = orderListView.getLayoutParams();
                    params.height = (listItem.getMeasuredHeight() + orderListView.getDividerHeight()) * orderAdapter.getCount();
                    orderListView.setLayoutParams(params);
                    orderListExpanded = true;
                }
                break;
            case R.id.comfirm_activity_go_hebao: // 跳转和包预授权
                AppUtils.getInstance().gotoLinkApp(this, "newHebao");
                break;
            case R.id.comfirm_bottom_pay_btn: // 提交订单，跳转至支付页面
                pay();
                break;
        }
    }

    /**
     * Receives the outcome of payUtils.iPay. A reply starting with "URL" counts as success and
     * opens PaySuccessActivity. Anything else is a failure, and the code between the first "[" and
     * the final character is shown on the failure page. The handler is created with the activity
     * on the main thread, so both screens are started from that thread.
     */
    private Handler retHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.obj is cast to String before what is checked, so every message sent here must
            // carry a String.
            String strRet = (String) msg.obj;
            AppUtils.Trace("$$$strRet==" + strRet);
            switch (msg.what) {
                case IPOSID.PAY_REQUEST:
                    Log.i("======== 获得支付状态码为; ", strRet);
                    if (!strRet.startsWith("URL")) {// 手机安全支付返回参数
                        // For "ERR[0102]", the text between "[" and the last character is "0102".
                        // Without a "[", the start index is 0, so only the last character is cut.
                        String returnVal = strRet.substring(strRet.indexOf("[") + 1,
                                strRet.length() - 1);
                        showPayFailed(returnVal);
                    } else {
                        // The success screen receives billList, which already holds the discounted
                        // amount line.
                        goToPaySuccess();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 调用支付接口
     */
    public void pay() {
        // Shows a loading dialog and routes the order by appId. Coupon and helifeSeckill orders go
        // to one of four MallApi calls, chosen by payBatch, nature and showAddressFlag; every
        // other business has its own API and payChannel mapping. Each success callback extracts a
        // session id or link and dispatches on payMode; failure handling varies by branch, from a
        // toast to just closing the dialog.
        final Dialog loadingDialog = DialogUtils.creatRequestDialog(this,
                "正在支付...");
        if (!isFinishing()) {
            loadingDialog.show();
        }
        // Batch coupon orders use the address-carrying batch API when nature is "1" and the plain
        // batch API otherwise.
        if (appId.equals("coupons") && payBatch) {// 批量支付
            // 如果是1的话就是实体商品
            if (nature.equals("1")) {
                // 获取WIFI连接情况
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(
                        WIFI_SERVICE);
                // The client IP comes from Wi-Fi while the radio is enabled, and otherwise from
                // the first non-loopback IPv4 interface; a value that fails isValidIp is sent as
                // "".
                if (wifiManager.isWifiEnabled()) {
                    rechargeIp = getWifiIp();
                } else {
                    // 获取无线网络连接情况
                    rechargeIp = getNetworkIp();
                }
                if (!isValidIp(rechargeIp)) {
                    rechargeIp = "";
                }
                // Recipient name, phone and full address are sent as one concatenated string.
                String addressOrder = contactName+contactMobile+fullAddress;
                // 实体商品需要收货地址，非实体商品收货地址可不填写
                if (nameNumberText.getText().toString().length() == 0&&showAddressFlag.equals("1")) {
                    // Reached when the recipient line is empty and the server set isShowAddress to
                    // "1"; no order is sent and the loading dialog is closed.
                    Toast.makeText(this, "请添加收货地址", Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                } else {
                    // The username preference is read again here instead of using token.
                    MallApi.getInstance(this).payElecCouponBatchWithAddress(elecCouponId, quantity, payMode,
                            prefs3.getString("username", ""), rechargeIp, addressOrder,
                            new ApiCallback() {
                                @Override
                                public void onSuccess(JSONObject jsonObject) {
                                    loadingDialog.dismiss();
                                    AppUtils.Trace("支付返回信息" + jsonObject);
                                    // sessioncode "2" is checked before retcode and shows the
                                    // session dialog through AppUtils.
                                    if ("2".equals(jsonObject.optString("sessioncode"))) {
                                        String errorMsg = jsonObject.optString("retmsg");
                                        AppUtils.getInstance().showSessionDialog(
                                                ComfirmActivity.this, errorMsg);
                                    } else {
                                        int code = jsonObject.optInt("retcode");
                                        String message = jsonObject.optString("retmsg");
                                        if (code == 0) {
                                            //购物车更新标识
                                            try {
                                                // A static flag on the cart screen, set after the
                                                // server accepts a batch order.
                                                BusinessShoppingCartActivity.needRefresh = true;
                                            } catch (Exception e) {

                                            }
                                            // For CMPAY, retdata is a link string whose text after
                                            // the first "=" is the session id.
                                            if (payMode.equals("CMPAY")) {
                                                String redirectUrl = jsonObject.optString("retdata");
                                                // Everything after the first "=" is kept:
                                                // "…?SESSIONID=AB12" gives "AB12".
                                                String sessionid = redirectUrl.substring(redirectUrl
                                                        .indexOf("=") + 1);
                                                Log.i("_sessionId === ", sessionid);
                                                // The envelope wraps the session id and the token as
                                                // USRTOKEN; iPay reports back to retHandler with
                                                // what set to PAY_REQUEST.
                                                String data = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                        + "</SESSIONID><USRTOKEN>" + token
                                                        + "</USRTOKEN></ORDERSESSIONS>";
                                                try {
                                                    payUtils.iPay(data, IPOSID.PAY_REQUEST,
                                                            retHandler);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }  else if (payMode.equals("ALIPAY") || payMode.equals("WXPAY")) {// 支付宝或微信支付
                                                // For ALIPAY and WXPAY, retdata is the page to open
                                                // in WebBrowserActivity.
                                                String orderUrl = jsonObject.optString("retdata");
                                                Intent orderWebView = new Intent(ComfirmActivity.this,
                                                        WebBrowserActivity.class);
                                                orderWebView.putExtra("url", orderUrl);
                                                orderWebView.putExtra("title", "订单提交");
                                                orderWebView.putExtra("appId", appId);
                                                startActivity(orderWebView);
                                            } else if (payMode.equals("wap")) {// 手机网页支付
                                                // Batch replies carry the wap link in a top-level
                                                // "PAY_URL"; a missing value or one that does not
                                                // start with "http" opens the failure page with
                                                // retmsg.
                                                String payUrl = jsonObject.optString("PAY_URL");
                                                if (TextUtils.isEmpty(payUrl)
                                                        || !payUrl.startsWith("http")) {
                                                    showPayFailed(jsonObject
                                                            .optString("retmsg"));
                                                } else {
                                                    openWebPage(payUrl);
                                                }
                                            } else if (payMode.equals("sms")) {// 短信支付
                                                // Posts message 0 so smsTipHandler shows the SMS
                                                // notice; confirming it finishes the activity.
                                                Message smsTip = new Message();
                                                smsTip.what = 0;
                                                smsTipHandler.sendMessage(smsTip);
                                            } else if (payMode.equals("safe")) {// 安全支付
                                                // Batch "safe" replies also take the session id from
                                                // PAY_URL, after its first "=".
                                                String safeUrl = jsonObject.optString("PAY_URL");
                                                String sessionid = safeUrl.substring(safeUrl
                                                        .indexOf("=") + 1);
                                                String data = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                        + "</SESSIONID><USRTOKEN>" + token
                                                        + "</USRTOKEN></ORDERSESSIONS>";
                                                try {
                                                    payUtils.iPay(data, IPOSID.PAY_REQUEST,
                                                            retHandler);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        } else {
                                            // A duration of 0 is Toast.LENGTH_SHORT.
                                            Toast.makeText(ComfirmActivity.this, message, 0).show();
                                        }
                                    }
                                }
                                @Override
                                public void onFail(int i, String s) {
                                    // The error text is shown in a toast and the activity stays
                                    // open.
                                    loadingDialog.dismiss();
                                    Toast.makeText(ComfirmActivity.this, s, 0).show();
                                }
                                @Override
                                public void onError(String s) {
                                    loadingDialog.dismiss();
                                    Toast.makeText(ComfirmActivity.this, s, 0).show();
                                }
                            });
                }
            } else {
                // Non-physical batch orders send no address; otherwise the flow matches the branch
                // above.
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(
                        WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {
                    rechargeIp = getWifiIp();
                } else {
                    // 获取无线网络连接情况
                    rechargeIp = getNetworkIp();
                }
                if (!isValidIp(rechargeIp)) {
                    rechargeIp = "";
                }
                // Takes the same arguments as the address version, minus the address string.
                MallApi.getInstance(this).payElecCouponBatch(elecCouponId, quantity, payMode,
                        prefs3.getString("username", ""), rechargeIp, new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                loadingDialog.dismiss();
                                AppUtils.Trace("支付返回信息" + jsonObject);
                                if ("2".equals(jsonObject.optString("sessioncode"))) {
                                    String errorMsg = jsonObject.optString("retmsg");
                                    AppUtils.getInstance().showSessionDialog(ComfirmActivity.this,
                                            errorMsg);
                                } else {
                                    int code = jsonObject.optInt("retcode");
                                    String message = jsonObject.optString("retmsg");
                                    if (code == 0) {
                                        //购物车更新标识
                                        try {
                                            BusinessShoppingCartActivity.needRefresh = true;
                                        } catch (Exception e) {

                                        }
                                        if (payMode.equals("CMPAY")) {
                                            String redirectUrl = jsonObject.optString("retdata");
                                            String sessionid = redirectUrl.substring(redirectUrl
                                                    .indexOf("=") + 1);
                                            Log.i("_sessionId === ", sessionid);
                                            String data = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                    + "</SESSIONID><USRTOKEN>" + token
                                                    + "</USRTOKEN></ORDERSESSIONS>";
                                            try {
                                                payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (payMode.equals("ALIPAY") || payMode.equals("WXPAY")) {// 支付宝或微信支付
                                            String orderUrl = jsonObject.optString("retdata");
                                            Intent orderWebView = new Intent(ComfirmActivity.this,
                                                    WebBrowserActivity.class);
                                            orderWebView.putExtra("url", orderUrl);
                                            orderWebView.putExtra("title", "订单提交");
                                            orderWebView.putExtra("appId", appId);
                                            startActivity(orderWebView);
                                        } else if (payMode.equals("wap")) {// 手机网页支付
                                            String payUrl = jsonObject.optString("PAY_URL");
                                            if (TextUtils.isEmpty(payUrl)
                                                    || !payUrl.startsWith("http")) {
                                                showPayFailed(jsonObject.optString("retmsg"));
                                            } else {
                                                openWebPage(payUrl);
                                            }
                                        } else if (payMode.equals("sms")) {// 短信支付
                                            Message smsTip = new Message();
                                            smsTip.what = 0;
                                            smsTipHandler.sendMessage(smsTip);
                                        } else if (payMode.equals("safe")) {// 安全支付
                                            String safeUrl = jsonObject.optString("PAY_URL");
                                            String sessionid = safeUrl.substring(safeUrl
                                                    .indexOf("=") + 1);
                                            String data = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                    + "</SESSIONID><USRTOKEN>" + token
                                                    + "</USRTOKEN></ORDERSESSIONS>";
                                            try {
                                                payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(ComfirmActivity.this, message, 0).show();
                                    }
                                }
                            }
                            @Override
                            public void onFail(int i, String s) {
                                loadingDialog.dismiss();
                                Toast.makeText(ComfirmActivity.this, s, 0).show();
                            }
                            @Override
                            public void onError(String s) {
                                loadingDialog.dismiss();
                                Toast.makeText(ComfirmActivity.this, s, 0).show();
                            }
                        });
            }
        } else if (appId.equals("coupons") && (!nature.equals("1")) || appId.equals("helifeSeckill") && !showAddressFlag.equals("1")) {// 无需收货地址的支付
            // 获取WIFI连接情况
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            // Coupon orders whose nature is not "1", and helifeSeckill orders without an address
            // block, use payElecCoupon. Because && binds tighter than ||, the condition reads as
            // (coupons and not physical) or (helifeSeckill and no address).
            if (wifiManager.isWifiEnabled()) {
                rechargeIp = getWifiIp();
            } else {
                // 获取无线网络连接情况
                rechargeIp = getNetworkIp();
            }
            if (!isValidIp(rechargeIp)) {
                rechargeIp = "";
            }
            MallApi.getInstance(this).payElecCoupon(elecCouponId, quantity, payMode,
                    prefs3.getString("username", ""), rechargeIp,
                    new ApiCallback() {

                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            loadingDialog.dismiss();
                            AppUtils.Trace("支付返回信息" + jsonObject);
                            if ("2".equals(jsonObject.optString("sessioncode"))) {
                                String errorMsg = jsonObject.optString("retmsg");
                                AppUtils.getInstance().showSessionDialog(
                                        ComfirmActivity.this, errorMsg);
                            } else {
                                int code = jsonObject.optInt("retcode");
                                String message = jsonObject.optString("retmsg");

                                // These success paths do not set the cart refresh flag that the
                                // batch branches set.
                                if (code == 0) {
                                    if (payMode.equals("CMPAY")) {
                                        String redirectUrl = jsonObject.optString("retdata");
                                        String sessionid = redirectUrl.substring(redirectUrl
                                                .indexOf("=") + 1);
                                        Log.i("_sessionId === ", sessionid);
                                        String data = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                + "</SESSIONID><USRTOKEN>" + token
                                                + "</USRTOKEN></ORDERSESSIONS>";
                                        try {
                                            payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }  else if (payMode.equals("ALIPAY") || payMode.equals("WXPAY")) {// 支付宝或微信支付
                                        String orderUrl = jsonObject.optString("retdata");
                                        Intent orderWebView = new Intent(ComfirmActivity.this,
                                                WebBrowserActivity.class);
                                        orderWebView.putExtra("url", orderUrl);
                                        orderWebView.putExtra("title", "订单提交");
                                        orderWebView.putExtra("appId", appId);
                                        startActivity(orderWebView);
                                    } else if (payMode.equals("wap")) {// 手机网页支付
                                        // Here retdata is an object, and the wap link is URL +
                                        // "?SESSIONID=" + SESSIONID. A missing URL yields a string
                                        // starting with "?", which fails the http check.
                                        JSONObject retdata = jsonObject.optJSONObject("retdata");
                                        String payUrl = retdata.optString("URL") + "?SESSIONID="
                                                + retdata.optString("SESSIONID");
                                        // The http check covers both a missing URL and a value
                                        // that is not a link.
                                        if (TextUtils.isEmpty(payUrl) || !payUrl.startsWith("http")) {
                                            showPayFailed(jsonObject.optString("retmsg"));
                                        } else {
                                            openWebPage(payUrl);
                                        }
                                    } else if (payMode.equals("sms")) {// 短信支付
                                        Message smsTip = new Message();
                                        smsTip.what = 0;
                                        smsTipHandler.sendMessage(smsTip);
                                    } else if (payMode.equals("safe")) {// 安全支付
                                        // "safe" reads SESSIONID straight from the retdata object
                                        // instead of cutting it out of a link.
                                        JSONObject retdata = jsonObject.optJSONObject("retdata");
                                        String sessionid = retdata.optString("SESSIONID");
                                        Log.i("_sessionId === ", sessionid);
                                        String data = "<ORDERSESSIONS><SESSIONID>" + sessionid + "</SESSIONID><USRTOKEN>" + token + "</USRTOKEN></ORDERSESSIONS>";
                                        try {
                                            payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Toast.makeText(ComfirmActivity.this, message, 0).show();
                                }
                            }
                        }

                        @Override
                        public void onFail(int i, String s) {
                            loadingDialog.dismiss();
                            Toast.makeText(ComfirmActivity.this, s, 0).show();
                        }

                        @Override
                        public void onError(String s) {
                            loadingDialog.dismiss();
                            Toast.makeText(ComfirmActivity.this, s, 0).show();
                        }
                    });

        } else if (appId.equals("coupons")
                && nature.equals("1")
                ||(appId.equals("helifeSeckill") && showAddressFlag.equals("1"))) {// 需要收货地址的支付
            // 获取WIFI连接情况
            WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            // Physical coupon orders, and helifeSeckill orders whose address block is shown, use
            // payElecCouponWithAddress.
            if (wifiManager.isWifiEnabled()) {
                rechargeIp = getWifiIp();
            } else {
                // 获取无线网络连接情况
                rechargeIp = getNetworkIp();
            }
            if (!isValidIp(rechargeIp)) {
                rechargeIp = "";
            }

            // The same concatenated recipient string as the batch branch.
            String addressOrder = contactName+contactMobile+fullAddress;
            // The same address guard as the batch branch.
            if (nameNumberText.getText().toString().length() == 0&&showAddressFlag.equals("1")) {
                Toast.makeText(this, "请添加收货地址", Toast.LENGTH_SHORT).show();
                loadingDialog.dismiss();
            } else {
                // Replies are parsed as in the plain coupon branch: retdata is a string for CMPAY,
                // ALIPAY and WXPAY, and an object for wap and safe.
                MallApi.getInstance(this).payElecCouponWithAddress(elecCouponId, quantity, payMode,
                        prefs3.getString("username", ""), rechargeIp, addressOrder,
                        new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                loadingDialog.dismiss();
                                AppUtils.Trace("支付返回信息" + jsonObject);
                                if ("2".equals(jsonObject.optString("sessioncode"))) {
                                    String errorMsg = jsonObject.optString("retmsg");
                                    AppUtils.getInstance().showSessionDialog(ComfirmActivity.this,
                                            errorMsg);
                                } else {
                                    int code = jsonObject.optInt("retcode");
                                    String message = jsonObject.optString("retmsg");
                                    if (code == 0) {
                                        if (payMode.equals("CMPAY")) {
                                            String redirectUrl = jsonObject.optString("retdata");
                                            String sessionid = redirectUrl.substring(redirectUrl
                                                    .indexOf("=") + 1);
                                            Log.i("_sessionId === ", sessionid);
                                            String data = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                    + "</SESSIONID><USRTOKEN>" + token
                                                    + "</USRTOKEN></ORDERSESSIONS>";
                                            try {
                                                payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }  else if (payMode.equals("ALIPAY") || payMode.equals("WXPAY")) {// 支付宝或微信支付
                                            String orderUrl = jsonObject.optString("retdata");
                                            Intent orderWebView = new Intent(ComfirmActivity.this,
                                                    WebBrowserActivity.class);
                                            orderWebView.putExtra("url", orderUrl);
                                            orderWebView.putExtra("title", "订单提交");
                                            orderWebView.putExtra("appId", appId);
                                            startActivity(orderWebView);
                                        } else if (payMode.equals("wap")) {// 手机网页支付
                                            JSONObject retdata = jsonObject.optJSONObject("retdata");
                                            String payUrl = retdata.optString("URL") + "?SESSIONID="
                                                    + retdata.optString("SESSIONID");
                                            if (TextUtils.isEmpty(payUrl)
                                                    || !payUrl.startsWith("http")) {
                                                showPayFailed(jsonObject.optString("retmsg"));
                                            } else {
                                                openWebPage(payUrl);
                                            }
                                        } else if (payMode.equals("sms")) {// 短信支付
                                            Message smsTip = new Message();
                                            smsTip.what = 0;
                                            smsTipHandler.sendMessage(smsTip);
                                        } else if (payMode.equals("safe")) {// 安全支付
                                            JSONObject retdata = jsonObject.optJSONObject("retdata");
                                            String sessionid = retdata.optString("SESSIONID");
                                            Log.i("_sessionId === ", sessionid);
                                            String data = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                    + "</SESSIONID><USRTOKEN>" + token
                                                    + "</USRTOKEN></ORDERSESSIONS>";
                                            try {
                                                payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        Toast.makeText(ComfirmActivity.this, message, 0).show();
                                    }
                                }
                            }
                            @Override
                            public void onFail(int i, String s) {
                                loadingDialog.dismiss();
                                Toast.makeText(ComfirmActivity.this, s, 0).show();
                            }
                            @Override
                            public void onError(String s) {
                                loadingDialog.dismiss();
                                Toast.makeText(ComfirmActivity.this, s, 0).show();
                            }
                        });
            }
        } else if (appId.equals("lifePay")) {// 生活缴费
            // lifePay channel mapping: "safe" and "wap" both become "wap", "sms" stays "sms", and
            // other codes pass through unchanged.
            if (payMode.equals("safe") || payMode.equals("wap")) {
                payChannel = "wap";
            } else if (payMode.equals("sms")) {
                payChannel = "sms";
            } else {
                payChannel = payMode;
            }

            // userName2 holds the username preference and is sent as the payer account.
            userName2 = prefs3.getString("username", "");
            // Cable accounts also send phoneNo and payerName; other bill types send orgNo instead.
            if (bizType.equals("agtv")) { // 有线电视
                // 生活缴费充值(有线电视)
                FamilyPayApi.getInstance(this).jxtPayWithCustomer(
                        payChannel, payAccount, city, bizType, userName2, rechargeMoney,
                        phoneNo, payerName, new ApiCallback() {

                            @Override
                            public void onSuccess(JSONObject object) {
                                loadingDialog.dismiss();
                                Log.i("充值请求返回", object.toString());
                                try {
                                    // On retcode 0, retdata is a link whose text after the first
                                    // "=" is the session id, and every pay mode is dispatched from
                                    // that one value.
                                    if (object != null && object.optInt("retcode") == 0) {
                                        String redirectUrl = object.optString("retdata");
                                        if (redirectUrl == null) {
                                            showPayFailed(object.optString("retmsg"));
                                            return;
                                        }
                                        // For example, retdata "…?SESSIONID=Q1" gives the session
                                        // id "Q1". The envelope is built up front even when the
                                        // chosen mode does not use it.
                                        String sessionid = redirectUrl.substring(redirectUrl
                                                .indexOf("=") + 1);
                                        Log.i("_sessionId === ", sessionid);
                                        String data = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                + "</SESSIONID><USRTOKEN>" + token
                                                + "</USRTOKEN></ORDERSESSIONS>";
                                        // The Intent is prepared here but started only by the
                                        // ALIPAY and WXPAY cases.
                                        Intent intent = new Intent(ComfirmActivity.this,
                                                WebBrowserActivity.class);
                                        intent.putExtra("title", "订单提交");
                                        intent.putExtra("appId", appId);
                                        // A switch on the String: ALIPAY and WXPAY open retdata in
                                        // WebBrowserActivity, CMPAY and safe send the envelope to
                                        // iPay, wap opens retdata only when it starts with "http",
                                        // and sms shows the notice.
                                        switch (payMode) {
                                            case "CMPAY":
                                                try {
                                                    payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            case "ALIPAY":
                                                intent.putExtra("url", redirectUrl);
                                                startActivity(intent);
                                                break;
                                            case "WXPAY":
                                                intent.putExtra("url", redirectUrl);
                                                startActivity(intent);
                                                break;
                                            case "safe":
                                                try {
                                                    payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            case "wap":
                                                // A link that is not http opens the failure page and
                                                // returns before any web page starts.
                                                if (redirectUrl == null
                                                        || !redirectUrl
                                                        .startsWith("http")) {
                                                    showPayFailed(object.getString("retmsg"));
                                                    return;
                                                }
                                                openWebPage(redirectUrl);
                                                break;
                                            case "sms":
                                                // 短信充值
                                                Message smsTip = new Message();
                                                smsTip.what = 0;
                                                smsTipHandler.sendMessage(smsTip);
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        // A non-zero retcode opens the failure page; getString
                                        // throws when retmsg is missing, and the catch below
                                        // absorbs that.
                                        showPayFailed(object.getString("retmsg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(int i, String s) {
                                // Failures only close the loading dialog and log; the user sees no
                                // message.
                                loadingDialog.dismiss();
                                Log.i("充值请求失败", "");
                            }

                            @Override
                            public void onError(String error) {
                                loadingDialog.dismiss();
                            }

                        });
            } else { // 充电费、话费
                // 生活缴费充值(充电费、话费)
                FamilyPayApi.getInstance(this).jxtPay(
                        payChannel, payAccount, city, bizType, userName2, rechargeMoney, orgNo,
                        new ApiCallback() {

                            @Override
                            public void onSuccess(JSONObject object) {
                                loadingDialog.dismiss();
                                Log.i("充值请求返回", object.toString());
                                try {
                                    // Parsing and dispatch are the same as in the cable branch
                                    // above.
                                    if (object != null && object.optInt("retcode") == 0) {
                                        String redirectUrl = object.optString("retdata");
                                        if (redirectUrl == null) {
                                            showPayFailed(object.optString("retmsg"));
                                            return;
                                        }
                                        String sessionid = redirectUrl.substring(redirectUrl
                                                .indexOf("=") + 1);
                                        Log.i("_sessionId === ", sessionid);
                                        String data = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                + "</SESSIONID><USRTOKEN>" + token
                                                + "</USRTOKEN></ORDERSESSIONS>";

                                        Intent intent = new Intent(ComfirmActivity.this,
                                                WebBrowserActivity.class);
                                        intent.putExtra("title", "订单提交");
                                        intent.putExtra("appId", appId);
                                        switch (payMode) {
                                            case "CMPAY":
                                                try {
                                                    payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            case "ALIPAY":
                                                intent.putExtra("url", redirectUrl);
                                                startActivity(intent);
                                                break;
                                            case "WXPAY":
                                                intent.putExtra("url", redirectUrl);
                                                startActivity(intent);
                                                break;
                                            case "safe":
                                                try {
                                                    payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                break;
                                            case "wap":
                                                if (redirectUrl == null
                                                        || !redirectUrl
                                                        .startsWith("http")) {
                                                    showPayFailed(object.getString("retmsg"));
                                                    return;
                                                }
                                                openWebPage(redirectUrl);
                                                break;
                                            case "sms":
                                                // 短信充值
                                                Message smsTip = new Message();
                                                smsTip.what = 0;
                                                smsTipHandler.sendMessage(smsTip);
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        showPayFailed(object.getString("retmsg"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onFail(int i, String s) {
                                loadingDialog.dismiss();
                                Log.i("充值请求失败", "");
                            }
                            @Override
                            public void onError(String error) {
                                loadingDialog.dismiss();
                            }

                        });
            }
        } else if (appId.equals("railTransportation")) { // 轨道交通充值
            // 金额单位转换为分
            String payNum = new DecimalFormat("0").format(Double.valueOf(payMoney) * 100);
            // The amount is sent in fen, using payMoney after loadDiscount: DecimalFormat("0")
            // turns 12.50 × 100 into "1250". payMode itself, not a mapped channel, is passed to
            // paySubway.
            SubwayApi.getInstance(ComfirmActivity.this).paySubway(payMode, payNumber, payNum, new ApiCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    loadingDialog.dismiss();
                    AppUtils.Trace("支付返回信息" + jsonObject);
                    if ("2".equals(jsonObject.optString("sessioncode"))) {
                        String errorMsg = jsonObject.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog(ComfirmActivity.this, errorMsg);
                    } else {
                        int code = jsonObject.optInt("retcode");
                        String message = jsonObject.optString("retmsg");
                        // Replies are parsed as in the plain coupon branch: retdata is a string
                        // for CMPAY, ALIPAY and WXPAY, and an object for wap and safe.
                        if (code == 0) {
                            if (payMode.equals("CMPAY")) {
                                String redirectUrl = jsonObject.optString("retdata");
                                String sessionid = redirectUrl.substring(redirectUrl.indexOf("=") + 1);
                                Log.i("_sessionId === ", sessionid);
                                String data = "<ORDERSESSIONS><SESSIONID>" + sessionid + "</SESSIONID><USRTOKEN>" + token + "</USRTOKEN></ORDERSESSIONS>";
                                try {
                                    payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }  else if (payMode.equals("ALIPAY") || payMode.equals("WXPAY")) {// 支付宝或微信支付
                                String orderUrl = jsonObject.optString("retdata");
                                Intent orderWebView = new Intent(ComfirmActivity.this,
                                        WebBrowserActivity.class);
                                orderWebView.putExtra("url", orderUrl);
                                orderWebView.putExtra("title", "订单提交");
                                orderWebView.putExtra("appId", appId);
                                startActivity(orderWebView);
                            } else if (payMode.equals("wap")) {// 手机网页支付
                                JSONObject retdata = jsonObject.optJSONObject("retdata");
                                String payUrl = retdata.optString("URL") + "?SESSIONID="
                                        + retdata.optString("SESSIONID");
                                if (TextUtils.isEmpty(payUrl)
                                        || !payUrl.startsWith("http")) {
                                    showPayFailed(jsonObject.optString("retmsg"));
                                } else {
                                    openWebPage(payUrl);
                                }
                            } else if (payMode.equals("sms")) {// 短信支付
                                Message smsTip = new Message();
                                smsTip.what = 0;
                                smsTipHandler.sendMessage(smsTip);
                            } else if (payMode.equals("safe")) {// 安全支付
                                JSONObject retdata = jsonObject.optJSONObject("retdata");
                                String sessionid = retdata.optString("SESSIONID");
                                Log.i("_sessionId === ", sessionid);
                                String data = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                        + "</SESSIONID><USRTOKEN>" + token
                                        + "</USRTOKEN></ORDERSESSIONS>";
                                try {
                                    payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            Toast.makeText(ComfirmActivity.this, message, 0).show();
                        }
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    loadingDialog.dismiss();
                    Toast.makeText(ComfirmActivity.this, s, 0).show();
                }

                @Override
                public void onError(String s) {
                    loadingDialog.dismiss();
                    Toast.makeText(ComfirmActivity.this, s, 0).show();
                }
            });

        } else if (appId.equals("billRecharge")) {// 话费充值
            // billRecharge maps "safe" to "app", "wap" to "wap" and "sms" to "sms"; other codes
            // pass through.
            if (payMode.equals("safe")) {
                payChannel = "app";
            } else if (payMode.equals("wap")) {
                payChannel = "wap";
            } else if (payMode.equals("sms")) {
                payChannel = "sms";
            } else {
                payChannel = payMode;
            }
            // rechargeMoney, the undiscounted amount from the extras, is converted to fen below,
            // so "30" becomes "3000".
            userName2 = prefs3.getString("username", "");

            // 金额单位转换为分
            String payNum = new DecimalFormat("0").format(Double.valueOf(rechargeMoney) * 100);
            // 话费充值
            AccountApi.getInstance(this).farePay(payChannel,
                    userName2, payNum, payNumber,
                    new ApiCallback() {

                        @Override
                        public void onSuccess(JSONObject object) {
                            loadingDialog.dismiss();
                            AppUtils.Trace("充值请求返回 = " + object.toString());
                            try {
                                // The Intent is shared by the ALIPAY and WXPAY cases below.
                                if (object != null && object.optInt("retcode") == 0) {
                                    Intent intent = new Intent(ComfirmActivity.this, WebBrowserActivity.class);
                                    intent.putExtra("title", "订单提交");
                                    intent.putExtra("appId", appId);
                                    // For safe and wap, retdata is an object with a redirecturl field. The
                                    // ALIPAY, WXPAY and CMPAY paths below instead read retdata as
                                    // a plain string from the same response.
                                    JSONObject retObject = object.optJSONObject("retdata");
                                    String retData = retObject == null ? null : retObject.optString(
                                            "redirecturl");
                                    if (payMode.equals("safe")) {// 安全支付
                                        // "safe" needs redirecturl to start with "http"; otherwise
                                        // the failure page opens and no payment starts.
                                        if (retData == null || !retData.startsWith("http")
                                                || retData == null) {
                                            showPayFailed(object.optString("retmsg"));
                                            return;
                                        }
                                        // The session id is the text after the first "ID=", three
                                        // characters past its index: "…?SESSIONID=XY9" gives
                                        // "XY9".
                                        String sessionid = retData.substring(retData
                                                .indexOf("ID=") + 3);
                                        AppUtils.Trace("_sessionId = " + sessionid);
                                        String data = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                + "</SESSIONID><USRTOKEN>" + token
                                                + "</USRTOKEN></ORDERSESSIONS>";
                                        try {
                                            payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (payMode.equals("wap")) {// 手机网页支付
                                        if (retData == null || !retData.startsWith("http")
                                                || retData == null) {
                                            showPayFailed(object.optString("retmsg"));
                                            return;
                                        }
                                        openWebPage(retData);
                                    } else if (payMode.equals("sms")) {// 短信支付
                                        // 短信充值
                                        Message smsTip = new Message();
                                        smsTip.what = 0;
                                        smsTipHandler.sendMessage(smsTip);
                                    } else if (payMode.equals("ALIPAY")) { // 支付宝支付
                                        // ALIPAY and WXPAY read retdata as a plain link and open
                                        // it without a format check.
                                        String orderUrl = object.optString("retdata");
                                        intent.putExtra("url", orderUrl);
                                        startActivity(intent);
                                    } else if (payMode.equals("WXPAY")) { // 微信支付
                                        String orderUrl = object.optString("retdata");
                                        intent.putExtra("url", orderUrl);
                                        startActivity(intent);
                                    } else if (payMode.equals("CMPAY")) {// 和包支付
                                        // CMPAY reads retdata as a string and checks that it is an
                                        // http link before taking the id after "=".
                                        String redirectUrl = object.optString("retdata");
                                        if (TextUtils.isEmpty(redirectUrl)
                                                || !redirectUrl.startsWith("http")) {
                                            showPayFailed(object.optString("retmsg"));
                                            return;
                                        }
                                        String sessionid = redirectUrl.substring(redirectUrl
                                                .indexOf("=") + 1);
                                        AppUtils.Trace("_sessionId = " + sessionid);
                                        String data = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                + "</SESSIONID><USRTOKEN>" + token
                                                + "</USRTOKEN></ORDERSESSIONS>";
                                        try {
                                            payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    AppUtils.Trace("充值请求返回 = " + object.toString());
                                    showPayFailed(object.optString("retmsg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int i, String s) {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(String error) {
                            loadingDialog.dismiss();
                        }
                    });
        } else if (appId.equals("violateRegulationsQuery")) {// 查违章
            // Violation payments map "safe" and "wap" to "wap" and keep "sms"; other codes pass
            // through.
            if (payMode.equals("safe")) {
                payChannel = "wap";
            } else if (payMode.equals("wap")) {
                payChannel = "wap";
            } else if (payMode.equals("sms")) {
                payChannel = "sms";
            } else {
                payChannel = payMode;
            }

            userName2 = prefs3.getString("username", "");
            DecimalFormat df1 = new DecimalFormat("0");

            // Sends illegalMoney from the extras, not the displayed payMoney.
            IllegalQueryService.getInstance(this).createPayment(userName2, licence, vehicleType,
                    frameNumber, illegalMoney, payChannel, new ApiCallback() {

                        @Override
                        public void onSuccess(JSONObject object) {
                            loadingDialog.dismiss();
                            AppUtils.Trace("充值请求返回 = " + object.toString());
                            try {
                                // Only retcode 0 proceeds; any other code opens the failure page
                                // with retmsg.
                                if (object != null && object.optInt("retcode") == 0) {
                                    String redirectUrl = null;
                                    String method = null;
                                    String Url = null;
                                    try {
                                        // SESSIONID, method and URL come from the retdata object.
                                        // If retdata is absent the call throws, the catch leaves
                                        // all three null, and wap then opens the failure page.
                                        redirectUrl = object.optJSONObject("retdata").optString(
                                                "SESSIONID");
                                        method = object.optJSONObject("retdata").optString(
                                                "method");
                                        Url = object.optJSONObject("retdata").optString(
                                                "URL");
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                    Intent intent = new Intent(ComfirmActivity.this,
                                            WebBrowserActivity.class);
                                    intent.putExtra("title", "订单提交");
                                    intent.putExtra("appId", appId);
                                    // "safe" sends SESSIONID directly in the envelope.
                                    if (payMode.equals("safe")) {// 和包E12支付
                                        Log.i("paylog", "_sessionId === " + redirectUrl);
                                        String data = "<ORDERSESSIONS><SESSIONID>" + redirectUrl
                                                + "</SESSIONID><USRTOKEN>" + token
                                                + "</USRTOKEN></ORDERSESSIONS>";
                                        try {
                                            payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (payMode.equals("wap")) {// 手机网页支付
                                        try {
                                            // A null URL, or one that does not start with "http",
                                            // opens the failure page.
                                            if (Url == null || !Url.startsWith("http")
                                                    || Url == null) {
                                                showPayFailed(object.optString("retmsg"));
                                                return;
                                            }
                                            // The wap link joins three fields: URL "…/pay", method
                                            // "m1" and id "S7" give
                                            // "…/pay?method=m1&SESSIONID=S7".
                                            String payurl = Url + "?method=" + method
                                                    + "&SESSIONID=" + redirectUrl;
                                            openWebPage(payurl);
                                            return;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (payMode.equals("sms")) {// 短信支付
                                        // 短信充值
                                        Message smsTip = new Message();
                                        smsTip.what = 0;
                                        smsTipHandler.sendMessage(smsTip);
                                    } else if (payMode.equals("ALIPAY")) { // 支付宝支付
                                        // ALIPAY and WXPAY treat retdata as the page link itself.
                                        String orderUrl = object.optString("retdata");
                                        intent.putExtra("url", orderUrl);
                                        startActivity(intent);
                                    } else if (payMode.equals("WXPAY")) { // 微信支付
                                        String orderUrl = object.optString("retdata");
                                        intent.putExtra("url", orderUrl);
                                        startActivity(intent);
                                    } else if (payMode.equals("CMPAY")) {// 和包支付
                                        String redirectUrl2 = object.optString("retdata");
                                        if (TextUtils.isEmpty(redirectUrl2)
                                                || !redirectUrl2.startsWith("http")) {
                                            showPayFailed(object.optString("retmsg"));
                                            return;
                                        }
                                        String sessionid = redirectUrl2.substring(redirectUrl2
                                                .indexOf("=") + 1);
                                        AppUtils.Trace("_sessionId = " + sessionid);
                                        String data = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                + "</SESSIONID><USRTOKEN>" + token
                                                + "</USRTOKEN></ORDERSESSIONS>";
                                        try {
                                            payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    AppUtils.Trace("充值请求返回 = " + object.toString());
                                    showPayFailed(object.optString("retmsg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int i, String s) {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(String error) {
                            loadingDialog.dismiss();
                        }
                    });
        } else if (appId.equals("cardRecharge")) {// 工卡充值
            // Card top-ups map "safe" and "wap" to "1" and "sms" to "2"; other codes pass through.
            if (payMode.equals("safe")) {
                payChannel = "1";
            } else if (payMode.equals("wap")) {
                payChannel = "1";
            } else if (payMode.equals("sms")) {
                payChannel = "2";
            } else {
                payChannel = payMode;
            }

            // recharge receives the username preference in two argument positions, the fixed
            // source "app" and the undiscounted rechargeMoney.
            userName2 = prefs3.getString("username", "");
            // 工卡充值
            MealCardApi.getInstance(this).recharge(
                    payChannel, payAccount,
                    prefs3.getString("username", ""), prefs3.getString("username", ""),
                    "app", rechargeMoney,
                    new ApiCallback() {

                        @Override
                        public void onSuccess(JSONObject object) {
                            loadingDialog.dismiss();
                            Log.i("充值请求返回", object.toString());
                            try {
                                // retcode is checked first as the string "0"; getString throws
                                // when it is missing, and the catch below absorbs that. A
                                // different code closes the dialog without showing a message.
                                if (object.getString("retcode").equals("0")) {
                                    if (object != null && object.optInt("retcode") == 0) {
                                        // A missing retdata becomes an empty object, so the
                                        // optString calls below return "" instead of being made on
                                        // null.
                                        JSONObject retObject = object.optJSONObject("retdata");
                                        if (retObject == null) {
                                            retObject = new JSONObject();
                                        }
                                        // SESSIONID is "" when retdata lacks it; the envelope is
                                        // built regardless.
                                        String redirectUrl = retObject
                                                .optString("SESSIONID").toString();
                                        Log.i("_sessionId === ", redirectUrl);
                                        String data = "<ORDERSESSIONS><SESSIONID>" + redirectUrl
                                                + "</SESSIONID><USRTOKEN>" + token
                                                + "</USRTOKEN></ORDERSESSIONS>";
                                        Intent intent = new Intent(ComfirmActivity.this,
                                                WebBrowserActivity.class);
                                        intent.putExtra("title", "订单提交");
                                        intent.putExtra("appId", appId);
                                        // With an empty retdata the link is "?method=&SESSIONID=",
                                        // which fails the http check, so wap mode opens the
                                        // failure page.
                                        String payUrl = retObject.optString(
                                                "URL")
                                                + "?method="
                                                + retObject.optString(
                                                "method")
                                                + "&SESSIONID="
                                                + retObject.optString(
                                                "SESSIONID");
                                        // "safe" sends the SESSIONID envelope built above.
                                        if (payMode.equals("safe")) {// 和包E12支付
                                            try {
                                                payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                                Log.i("======== 11111; ", "111111111");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (payMode.equals("wap")) {// 手机网页支付
                                            try {
                                                if (payUrl == null || !payUrl.startsWith("http")
                                                        || payUrl == null) {
                                                    showPayFailed(object.optString("retmsg"));
                                                    return;
                                                }
                                                openWebPage(payUrl);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (payMode.equals("sms")) {// 短信支付
                                            // 短信充值
                                            Message smsTip = new Message();
                                            smsTip.what = 0;
                                            smsTipHandler.sendMessage(smsTip);
                                        } else if (payMode.equals("ALIPAY")) { // 支付宝支付
                                            String orderUrl = object.optString("retdata");
                                            intent.putExtra("url", orderUrl);
                                            startActivity(intent);
                                        } else if (payMode.equals("WXPAY")) { // 微信支付
                                            String orderUrl = object.optString("retdata");
                                            intent.putExtra("url", orderUrl);
                                            startActivity(intent);
                                        } else if (payMode.equals("CMPAY")) {// 和包支付
                                            String redirectUrl2 = object.optString("retdata");
                                            if (TextUtils.isEmpty(redirectUrl2)
                                                    || !redirectUrl2.startsWith("http")) {
                                                showPayFailed(object.optString("retmsg"));
                                                return;
                                            }
                                            String sessionid = redirectUrl2.substring(redirectUrl2
                                                    .indexOf("=") + 1);
                                            AppUtils.Trace("_sessionId = " + sessionid);
                                            // This envelope uses the sessionid parsed from retdata
                                            // on the previous lines.
                                            String data1 = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                    + "</SESSIONID><USRTOKEN>" + token
                                                    + "</USRTOKEN></ORDERSESSIONS>";
                                            try {
                                                payUtils.iPay(data1, IPOSID.PAY_REQUEST, retHandler);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        Log.i("充值请求返回", object.toString());
                                        showPayFailed(object.optString("retmsg"));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int i, String s) {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(String error) {
                            loadingDialog.dismiss();
                        }
                    });
        } else if (appId.equals("refuelCard")) {// 加油卡充值
            // Refuel orders map "safe" and "wap" to "wap" and keep "sms"; other codes pass
            // through.
            if (payMode.equals("safe")) {
                payChannel = "wap";
            } else if (payMode.equals("wap")) {
                payChannel = "wap";
            } else if (payMode.equals("sms")) {
                payChannel = "sms";
            } else {
                payChannel = payMode;
            }

            userName2 = prefs3.getString("username", "");

            double price = Double.parseDouble(rechargeMoney);

            // salePrice is rechargeMoney rounded to a whole number by formatAmount; with half-even
            // rounding, 99.5 gives "100" and 100.5 gives "100".
            String salPrice = formatAmount(price);
            String salePrice = salPrice;
            String customerMobile = prefs3.getString("username", "");
            // 加油卡充值下单
            RefuelApi.getInstance(this).payByHb(customerMobile, payChannel, newNumber, productId, salePrice,
                    faceValueType, new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            loadingDialog.dismiss();
                            AppUtils.Trace("paylog" + object.toString());
                            // On retcode 0 the reply is parsed as in the violation branch, with
                            // SESSIONID, method and URL read from a retdata object.
                            if (object != null && object.optInt("retcode") == 0) {
                                String redirectUrl = null;
                                String method = null;
                                String Url = null;
                                try {
                                    redirectUrl = object.optJSONObject("retdata").optString("SESSIONID");
                                    method = object.optJSONObject("retdata").optString("method");
                                    Url = object.optJSONObject("retdata").optString("URL");
                                } catch (Exception e1) {
                                    e1.printStackTrace();
                                }
                                Intent intent = new Intent(ComfirmActivity.this, WebBrowserActivity.class);
                                intent.putExtra("title", "订单提交");
                                intent.putExtra("appId", appId);
                                if (payMode.equals("safe")) {// 和包E12支付
                                    Log.i("paylog", "_sessionId === " + redirectUrl);
                                    String data = "<ORDERSESSIONS><SESSIONID>" + redirectUrl + "</SESSIONID><USRTOKEN>" + token
                                            + "</USRTOKEN></ORDERSESSIONS>";
                                    try {
                                        payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (payMode.equals("wap")) {// 手机网页支付
                                    try {
                                        if (Url == null || !Url.startsWith("http") || Url == null) {
                                            showPayFailed(object
                                                    .optString("retmsg"));
                                            return;
                                        }
                                        // The same URL?method=…&SESSIONID=… link as the violation
                                        // branch.
                                        String payurl = Url + "?method=" + method + "&SESSIONID=" + redirectUrl;
                                        openWebPage(payurl);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (payMode.equals("sms")) {// 短信支付
                                    // 短信充值
                                    Message smsTip = new Message();
                                    smsTip.what = 0;
                                    smsTipHandler.sendMessage(smsTip);
                                } else if (payMode.equals("ALIPAY")) { // 支付宝支付
                                    String orderUrl = object.optString("retdata");
                                    intent.putExtra("url", orderUrl);
                                    startActivity(intent);
                                } else if (payMode.equals("WXPAY")) { // 微信支付
                                    String orderUrl = object.optString("retdata");
                                    intent.putExtra("url", orderUrl);
                                    startActivity(intent);
                                } else if (payMode.equals("CMPAY")) {// 和包支付
                                    String redirectUrl2 = object.optString("retdata");
                                    if (TextUtils.isEmpty(redirectUrl2) || !redirectUrl2.startsWith("http")) {
                                        showPayFailed(object.optString("retmsg"));
                                        return;
                                    }
                                    String sessionid = redirectUrl2.substring(redirectUrl2.indexOf("=") + 1);
                                    AppUtils.Trace("_sessionId = " + sessionid);
                                    // As in cardRecharge, the envelope carries the sessionid
                                    // parsed from retdata.
                                    String data1 = "<ORDERSESSIONS><SESSIONID>" + sessionid + "</SESSIONID><USRTOKEN>" + token
                                            + "</USRTOKEN></ORDERSESSIONS>";
                                    try {
                                        payUtils.iPay(data1, IPOSID.PAY_REQUEST, retHandler);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                try {
                                    showPayFailed(object.optString("retmsg"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFail(int i, String s) {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(String s) {
                            loadingDialog.dismiss();
                        }
                    });

        } else if (appId.equals("gamePay")) { // 游戏充值
            // Game orders map "safe" and "wap" to "8" and "sms" to "6"; other codes pass through.
            if (payMode.equals("safe")) {
                payChannel = "8";
            } else if (payMode.equals("wap")) {
                payChannel = "8";
            } else if (payMode.equals("sms")) {
                payChannel = "6";
            } else {
                payChannel = payMode;
            }

            userName2 = prefs3.getString("username", "");

            // buildGameParams also refreshes rechargeIp. payType and phoneNum are added
            // afterwards, so the map is complete before the worker thread starts.
            gameParamMap = buildGameParams();
            gameParamMap.put("payType", payChannel);
            gameParamMap.put("phoneNum", userName2);
            // The order is placed from a newly started thread rather than the calling one; the
            // retry below does the same.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // GameService receives the full parameter map; its callback handles
                        // session expiry, retcode and the order status in that order.
                        GameService.getInstance(ComfirmActivity.this).orderRecharge(gameParamMap, new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject jsonObject) {
                                loadingDialog.dismiss();
                                try {
                                    Log.i("充值请求返回", jsonObject.toString());
                                    // Session expiry ("2") is checked before retcode.
                                    if ("2".equals(jsonObject.optString("sessioncode"))) {
                                        String errorMsg = jsonObject.optString("retmsg");
                                        AppUtils.getInstance().showSessionDialog(
                                                ComfirmActivity.this, errorMsg);
                                    } else {
                                        if (jsonObject != null && jsonObject.optInt("retcode") == 0) {
                                            // An empty or missing retdata array is treated as a
                                            // failed order.
                                            JSONArray jsonArray = jsonObject.optJSONArray("retdata");
                                            if (jsonArray == null || jsonArray.length() <= 0) {
                                                showPayFailed(jsonObject.optString("retmsg"));
                                            } else {
                                                // Only the first element of the retdata array is
                                                // read.
                                                JSONObject object = (JSONObject) jsonArray.get(0);
                                                payUrl = object.optString("payUrl");
                                                payParams = object.optString("params");
                                                // The session id is the text after the first "=" of
                                                // params, so "SESSIONID=K5" gives "K5". It feeds
                                                // both the CMPAY and safe envelopes.
                                                String sessionid = payParams.substring(payParams.indexOf("=") + 1);
                                                Log.i("_sessionId === ", sessionid);
                                                String data = "<ORDERSESSIONS><SESSIONID>" + sessionid +
                                                        "</SESSIONID><USRTOKEN>" + token +
                                                        "</USRTOKEN></ORDERSESSIONS>";
                                                Intent intent = new Intent(ComfirmActivity.this,
                                                        WebBrowserActivity.class);
                                                intent.putExtra("title", "订单提交");
                                                intent.putExtra("appId", appId);
                                                // Status "1" means the order was placed, so the code
                                                // dispatches on payMode. Status "2" means it is
                                                // still processing, so the same order is sent once
                                                // more. Any other status shows a fixed failure
                                                // message.
                                                if (object.optString("status").equals("1")) {// 下单成功
                                                    switch (payMode) {
                                                        case "ALIPAY":
                                                            // Pay links are payUrl + "?" + params; payUrl
                                                            // "…/pay" with params "SESSIONID=K5" gives
                                                            // "…/pay?SESSIONID=K5".
                                                            String orderUrl = payUrl + "?" + payParams;
                                                            intent.putExtra("url", orderUrl);
                                                            startActivity(intent);
                                                            break;
                                                        case "WXPAY":
                                                            String orderUrl2 = payUrl + "?" + payParams;
                                                            intent.putExtra("url", orderUrl2);
                                                            startActivity(intent);
                                                            break;
                                                        case "CMPAY":
                                                            String redirectUrl2 = payUrl + "?" + payParams;
                                                            if (TextUtils.isEmpty(redirectUrl2)
                                                                    || !redirectUrl2.startsWith("http")) {
                                                                showPayFailed(jsonObject.optString("retmsg"));
                                                                return;
                                                            }
                                                            String sessionid1 = redirectUrl2.substring(redirectUrl2
                                                                    .indexOf("=") + 1);
                                                            AppUtils.Trace("_sessionId = " + sessionid1);
                                                            // The CMPAY envelope uses sessionid from params,
                                                            // while sessionid1 from the link is only logged.
                                                            String data1 = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                                    + "</SESSIONID><USRTOKEN>" + token
                                                                    + "</USRTOKEN></ORDERSESSIONS>";
                                                            try {
                                                                payUtils.iPay(data1, IPOSID.PAY_REQUEST, retHandler);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            break;
                                                        case "safe":
                                                            // "safe" and "wap" both require payUrl to start with
                                                            // "http" and params to be non-null; otherwise the
                                                            // failure page opens.
                                                            if (payUrl == null || !payUrl.startsWith("http")
                                                                    || payParams == null) {
                                                                showPayFailed(jsonObject.optString("retmsg"));
                                                                return;
                                                            }
                                                            try {
                                                                payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                            break;
                                                        case "wap":
                                                            if (payUrl == null || !payUrl.startsWith("http")
                                                                    || payParams == null) {
                                                                showPayFailed(jsonObject.optString("retmsg"));
                                                                return;
                                                            }
                                                            String url = payUrl + "?" + payParams;
                                                            openWebPage(url);
                                                            break;
                                                        case "sms":
                                                            // 短信充值
                                                            Message smsTip = new Message();
                                                            smsTip.what = 0;
                                                            smsTipHandler.sendMessage(smsTip);
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                } else if (object.optString("status").equals("2")) {// 下单中
                                                    // 重新下单
                                                    new Thread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            try {
                                                                // The retry resends the unchanged gameParamMap and
                                                                // parses the reply the same way. A second status "2"
                                                                // ends on the failure page instead of retrying
                                                                // again, so one click sends at most two orders.
                                                                GameService.getInstance(ComfirmActivity.this).orderRecharge(gameParamMap, new ApiCallback() {
                                                                    @Override
                                                                    public void onSuccess(JSONObject jsonObject) {
                                                                        loadingDialog.dismiss();
                                                                        try {
                                                                            Log.i("充值请求返回", jsonObject.toString());
                                                                            if ("2".equals(jsonObject.optString("sessioncode"))) {
                                                                                String errorMsg = jsonObject.optString("retmsg");
                                                                                AppUtils.getInstance().showSessionDialog(
                                                                                        ComfirmActivity.this, errorMsg);
                                                                            } else {
                                                                                if (jsonObject != null && jsonObject.optInt("retcode") == 0) {
                                                                                    JSONArray jsonArray = jsonObject.optJSONArray("retdata");
                                                                                    JSONObject object = (JSONObject) jsonArray.get(0);
                                                                                    payUrl = object.optString("payUrl");
                                                                                    payParams = object.optString("params");
                                                                                    String sessionid = payParams.substring(payParams.indexOf("=") + 1);
                                                                                    Log.i("_sessionId === ", sessionid);
                                                                                    String data = "<ORDERSESSIONS><SESSIONID>" + sessionid +
                                                                                            "</SESSIONID><USRTOKEN>" + token +
                                                                                            "</USRTOKEN></ORDERSESSIONS>";
                                                                                    Intent intent = new Intent(ComfirmActivity.this,
                                                                                            WebBrowserActivity.class);
                                                                                    intent.putExtra("title", "订单提交");
                                                                                    intent.putExtra("appId", appId);
                                                                                    if (object.optString("status").equals("1")) {// 下单成功
                                                                                        switch (payMode) {
                                                                                            case "ALIPAY":
                                                                                                String orderUrl = payUrl + "?" + payParams;
                                                                                                intent.putExtra("url", orderUrl);
                                                                                                startActivity(intent);
                                                                                                break;
                                                                                            case "WXPAY":
                                                                                                String orderUrl2 = payUrl + "?" + payParams;
                                                                                                intent.putExtra("url", orderUrl2);
                                                                                                startActivity(intent);
                                                                                                break;
                                                                                            case "CMPAY":
                                                                                                String redirectUrl2 = payUrl + "?" + payParams;
                                                                                                if (TextUtils.isEmpty(redirectUrl2)
                                                                                                        || !redirectUrl2.startsWith("http")) {
                                                                                                    showPayFailed(jsonObject.optString("retmsg"));
                                                                                                    return;
                                                                                                }
                                                                                                String sessionid1 = redirectUrl2.substring
                                                                                                        (redirectUrl2.indexOf("=") + 1);
                                                                                                AppUtils.Trace("_sessionId = " + sessionid1);
                                                                                                String data1 = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                                                                        + "</SESSIONID><USRTOKEN>" + token
                                                                                                        + "</USRTOKEN></ORDERSESSIONS>";
                                                                                                try {
                                                                                                    payUtils.iPay(data1, IPOSID.PAY_REQUEST, retHandler);
                                                                                                } catch (Exception e) {
                                                                                                    e.printStackTrace();
                                                                                                }
                                                                                                break;
                                                                                            case "safe":
                                                                                                if (payUrl == null || !payUrl.startsWith("http")
                                                                                                        || payParams == null) {
                                                                                                    showPayFailed(jsonObject.optString("retmsg"));
                                                                                                    return;
                                                                                                }
                                                                                                try {
                                                                                                    payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                                                                                } catch (Exception e) {
                                                                                                    e.printStackTrace();
                                                                                                }
                                                                                                break;
                                                                                            case "wap":
                                                                                                if (payUrl == null || !payUrl.startsWith("http")
                                                                                                        || payParams == null) {
                                                                                                    showPayFailed(jsonObject.optString("retmsg"));
                                                                                                    return;
                                                                                                }
                                                                                                String url = payUrl + "?" + payParams;
                                                                                                openWebPage(url);
                                                                                                break;
                                                                                            case "sms":
                                                                                                // 短信充值
                                                                                                Message smsTip = new Message();
                                                                                                smsTip.what = 0;
                                                                                                smsTipHandler.sendMessage(smsTip);
                                                                                                break;
                                                                                            default:
                                                                                                break;
                                                                                        }
                                                                                    } else if (object.optString("status").equals("2")) {// 下单中
                                                                                        // A second "processing" status, like any other
                                                                                        // status except "1", shows the fixed failure
                                                                                        // message.
                                                                                        showPayFailed("下单失败，请稍后再试");
                                                                                    } else {
                                                                                        showPayFailed("下单失败，请稍后再试");
                                                                                    }
                                                                                } else {
                                                                                    showPayFailed(jsonObject.optString("retmsg"));
                                                                                }
                                                                            }
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFail(int i, String s) {
                                                                        loadingDialog.dismiss();
                                                                    }

                                                                    @Override
                                                                    public void onError(String s) {
                                                                        loadingDialog.dismiss();
                                                                    }
                                                                });
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }).start();
                                                } else {
                                                    showPayFailed("下单失败，请稍后再试");
                                                }
                                            }
                                        } else {
                                            showPayFailed(jsonObject.optString("retmsg"));
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFail(int i, String s) {
                                loadingDialog.dismiss();
                            }

                            @Override
                            public void onError(String s) {
                                loadingDialog.dismiss();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        } else if (appId.equals("appointNum")) {// 预约挂号

            // Appointment payments map "safe" and "wap" to "wap" and keep "sms"; other codes pass
            // through.
            if (payMode.equals("safe")) {
                payChannel = "wap";
            } else if (payMode.equals("wap")) {
                payChannel = "wap";
            } else if (payMode.equals("sms")) {
                payChannel = "sms";
            } else {
                payChannel = payMode;
            }

            userName2 = prefs3.getString("username", "");
            // The first argument is read statically from MoreServer.expiryText; no amount is sent.
            HospitalApi.getInstance(this)
                    .buyIncrements(MoreServer.expiryText,payChannel,userName2,new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            AppUtils.Trace("log--==" + result);
                            loadingDialog.dismiss();
                            try {
                                // The string retcode "0" is checked first; any other code is shown
                                // as a toast rather than on the failure page.
                                if (result.getString("retcode").equals("0")) {
                                    if (result != null && result.optInt("retcode") == 0) {
                                        Intent intent = new Intent(ComfirmActivity.this,WebBrowserActivity.class);
                                        intent.putExtra("title", "订单提交");
                                        intent.putExtra("appId", appId);

                                        // A missing retdata is replaced by an empty object, as in
                                        // cardRecharge.
                                        JSONObject retObject = result.optJSONObject("retdata");
                                        if (retObject == null) {
                                            retObject = new JSONObject();
                                        }
                                        // The link is URL "?method=" method "&SESSIONID=" id. With
                                        // an empty retdata it is "?method=&SESSIONID=", and wap
                                        // then shows the failure page.
                                        String payUrl = retObject.optString("URL") + "?method="
                                                + retObject.optString("method") + "&SESSIONID="
                                                + retObject.optString("SESSIONID");
                                        if (payMode.equals("safe")) {// 和包E12支付
                                            // "safe" sends SESSIONID from retdata directly.
                                            String data = "<ORDERSESSIONS><SESSIONID>" + retObject.optString("SESSIONID").toString()
                                                    + "</SESSIONID><USRTOKEN>" + token
                                                    + "</USRTOKEN></ORDERSESSIONS>";
                                            try {
                                                payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (payMode.equals("wap")) {// 手机网页支付
                                            try {
                                                if (payUrl == null|| !payUrl.startsWith("http") || payUrl == null) {
                                                    showPayFailed(result.optString("retmsg"));
                                                    return;
                                                }
                                                openWebPage(payUrl);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        } else if (payMode.equals("sms")) {// 短信支付
                                            // 短信充值
                                            Message smsTip = new Message();
                                            smsTip.what = 0;
                                            smsTipHandler.sendMessage(smsTip);
                                        }  else if (payMode.equals("ALIPAY")) { // 支付宝支付
                                            String orderUrl = result.optString("retdata");
                                            intent.putExtra("url", orderUrl);
                                            startActivity(intent);
                                        } else if (payMode.equals("WXPAY")) { // 微信支付
                                            String orderUrl = result.optString("retdata");
                                            intent.putExtra("url", orderUrl);
                                            startActivity(intent);
                                        } else if (payMode.equals("CMPAY")) {// 和包支付
                                            String redirectUrl2 = result.optString("retdata");
                                            if (TextUtils.isEmpty(redirectUrl2)
                                                    || !redirectUrl2.startsWith("http")) {
                                                showPayFailed(result.optString("retmsg"));
                                                return;
                                            }
                                            String sessionid = redirectUrl2.substring(redirectUrl2
                                                    .indexOf("=") + 1);
                                            AppUtils.Trace("_sessionId = " + sessionid);
                                            String data1 = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                    + "</SESSIONID><USRTOKEN>" + token
                                                    + "</USRTOKEN></ORDERSESSIONS>";
                                            try {
                                                payUtils.iPay(data1, IPOSID.PAY_REQUEST, retHandler);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        showPayFailed(result.optString("retmsg"));
                                    }
                                } else {
                                    Toast.makeText(ComfirmActivity.this, result.optString("retmsg"), 0).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int i, String s) {
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(String s) {
                            loadingDialog.dismiss();
                        }
                    });
        } else if (appId.equals("campusCard")){
            // Campus card payments map "safe" and "wap" to "wap" and keep "sms"; other codes pass
            // through.
            if (payMode.equals("safe")) {
                payChannel = "wap";
            } else if (payMode.equals("wap")) {
                payChannel = "wap";
            } else if (payMode.equals("sms")) {
                payChannel = "sms";
            } else {
                payChannel = payMode;
            }
            userName2 = prefs3.getString("username", "");
            AppUtils.Trace("log--===" + userName2 + schoolNo + cardNo + studentNo + studentName + campusPayMoney + payChannel);
            // Sends campusPayMoney from the extras, not the possibly discounted payMoney.
            OneCardApi.getInstance(this).payToHebao(userName2, schoolNo, cardNo, studentNo, studentName, campusPayMoney, payChannel, new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject object) {
                            loadingDialog.dismiss();
                            AppUtils.Trace("充值请求返回 = " + object.toString());
                            try {
                                if (object != null && object.optInt("retcode") == 0) {
                                    Intent intent = new Intent(ComfirmActivity.this, WebBrowserActivity.class);
                                    intent.putExtra("title", "订单提交");
                                    intent.putExtra("appId", appId);
                                    if (payMode.equals("safe")) {// 和包安全支付
                                        // "safe" reads SESSIONID from the retdata object. wap
                                        // builds URL + "?SESSIONID=" + id, without a method
                                        // parameter.
                                        String sessionid = object.optJSONObject("retdata").optString("SESSIONID");
                                        AppUtils.Trace("_sessionId = " + sessionid);
                                        String data1 = "<ORDERSESSIONS><SESSIONID>" + sessionid + "</SESSIONID><USRTOKEN>" + token + "</USRTOKEN></ORDERSESSIONS>";
                                        try {
                                            payUtils.iPay(data1, IPOSID.PAY_REQUEST, retHandler);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else if (payMode.equals("wap")) {// 和包wap支付
                                        String payUrl = object.optJSONObject("retdata").optString("URL") + "?SESSIONID="
                                                + object.optJSONObject("retdata").optString("SESSIONID");
                                        if (payUrl == null || !payUrl.startsWith("http") || payUrl == null) {
                                            showPayFailed(object.optString("retmsg"));
                                            return;
                                        }
                                        openWebPage(payUrl);
                                    } else if (payMode.equals("sms")) {// 短信支付
                                        // 短信充值
                                        Message smsTip = new Message();
                                        smsTip.what = 0;
                                        smsTipHandler.sendMessage(smsTip);
                                    } else if (payMode.equals("ALIPAY")) {// 支付宝支付
                                        String orderUrl = object.optString("retdata");
                                        intent.putExtra("url", orderUrl);
                                        startActivity(intent);
                                    } else if (payMode.equals("WXPAY")) {// 微信支付
                                        String orderUrl = object.optString("retdata");
                                        intent.putExtra("url", orderUrl);
                                        startActivity(intent);
                                    } else if (payMode.equals("CMPAY")) {// 和包H5支付
                                        String redirectUrl2 = object.optString("retdata");
                                        if (TextUtils.isEmpty(redirectUrl2) || !redirectUrl2.startsWith("http")) {
                                            showPayFailed(object.optString("retmsg"));
                                            return;
                                        }
                                        String sessionid = redirectUrl2.substring(redirectUrl2
                                                .indexOf("=") + 1);
                                        AppUtils.Trace("_sessionId = " + sessionid);
                                        String data1 = "<ORDERSESSIONS><SESSIONID>" + sessionid
                                                + "</SESSIONID><USRTOKEN>" + token
                                                + "</USRTOKEN></ORDERSESSIONS>";
                                        try {
                                            payUtils.iPay(data1, IPOSID.PAY_REQUEST, retHandler);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    AppUtils.Trace("充值请求返回 = " + object.toString());
                                    showPayFailed(object.optString("retmsg"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onFail(int i, String s) {
                            loadingDialog.dismiss();
                        }
                        @Override
                        public void onError(String s) {
                            loadingDialog.dismiss();
                        }
                    });
        } else if(appId.equals("MyMember")) {
            // Membership payments map "safe" and "wap" to "wap" and keep "sms"; other codes pass
            // through.
            if (payMode.equals("safe")) {
                payChannel = "wap";
            } else if (payMode.equals("wap")) {
                payChannel = "wap";
            } else if (payMode.equals("sms")) {
                payChannel = "sms";
            } else {
                payChannel = payMode;
            }
            // Sends the username preference, vipStepId, the channel and vipMoney; replies are
            // parsed as in the campus card branch.
            VipManager.getInstance(ComfirmActivity.this).createPayOrder(prefs3.getString("username", ""),vipStepId,payChannel,vipMoney,new ApiCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    loadingDialog.dismiss();
                    AppUtils.Trace("充值请求返回 = " + object.toString());
                    try {
                        if (object != null && object.optInt("retcode") == 0) {
                            Intent intent = new Intent(ComfirmActivity.this, WebBrowserActivity.class);
                            intent.putExtra("title", "订单提交");
                            intent.putExtra("appId", appId);
                            if (payMode.equals("safe")) {// 和包安全支付
                                String sessionid = object.optJSONObject("retdata").optString("SESSIONID");
                                AppUtils.Trace("_sessionId = " + sessionid);
                                String data1 = "<ORDERSESSIONS><SESSIONID>" + sessionid + "</SESSIONID><USRTOKEN>" + token + "</USRTOKEN></ORDERSESSIONS>";
                                try {
                                    payUtils.iPay(data1, IPOSID.PAY_REQUEST, retHandler);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (payMode.equals("wap")) {// 和包wap支付
                                String payUrl = object.optJSONObject("retdata").optString("URL") + "?SESSIONID="
                                        + object.optJSONObject("retdata").optString("SESSIONID");
                                if (payUrl == null || !payUrl.startsWith("http") || payUrl == null) {
                                    showPayFailed(object.optString("retmsg"));
                                    return;
                                }
                                openWebPage(payUrl);
                            } else if (payMode.equals("sms")) {// 短信支付
                                // 短信充值
                                Message smsTip = new Message();
                                smsTip.what = 0;
                                smsTipHandler.sendMessage(smsTip);
                            } else if (payMode.equals("ALIPAY")) {// 支付宝支付
                                String orderUrl = object.optString("retdata");
                                intent.putExtra("url", orderUrl);
                                startActivity(intent);
                            } else if (payMode.equals("WXPAY")) {// 微信支付
                                String orderUrl = object.optString("retdata");
                                intent.putExtra("url", orderUrl);
                                startActivity(intent);
                            } else if (payMode.equals("CMPAY")) {// 和包H5支付
                                String redirectUrl2 = object.optString("retdata");
                                if (TextUtils.isEmpty(redirectUrl2) || !redirectUrl2.startsWith("http")) {
                                    showPayFailed(object.optString("retmsg"));
                                    return;
                                }
                                String sessionid = redirectUrl2.substring(redirectUrl2.indexOf("=") + 1);
                                AppUtils.Trace("_sessionId = " + sessionid);
                                String data1 = "<ORDERSESSIONS><SESSIONID>" + sessionid + "</SESSIONID><USRTOKEN>" + token + "</USRTOKEN></ORDERSESSIONS>";
                                try {
                                    payUtils.iPay(data1, IPOSID.PAY_REQUEST, retHandler);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            AppUtils.Trace("充值请求返回 = " + object.toString());
                            showPayFailed(object.optString("retmsg"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onFail(int i, String s) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(String s) {
                    loadingDialog.dismiss();
                }
            });
        }else {
            // 其他业务通用支付接口
            if (payMode.equals("safe")) {
                // Generic orders map "safe" and "wap" to "wap" and keep "sms"; other codes pass
                // through.
                payChannel = "wap";
            } else if (payMode.equals("wap")) {
                payChannel = "wap";
            } else if (payMode.equals("sms")) {
                payChannel = "sms";
            } else {
                payChannel = payMode;
            }
            // Forwards the three extras read in initView together with the channel. The reply is
            // parsed as in the refuel branch, with SESSIONID, method and URL taken from a retdata
            // object.
            GameApi.getInstance(this).callCommonMethodWithoutUser(serviceType,extraParam1,extraParam2,payChannel,new ApiCallback() {
                @Override
                public void onSuccess(JSONObject object) {
                    String redirectUrl = null;
                    String method = null;
                    String Url = null;
                    loadingDialog.dismiss();
                    AppUtils.Trace("paylog" + object.toString());
                    if (object != null && object.optInt("retcode") == 0) {
                        try {
                            redirectUrl = object.optJSONObject("retdata").optString("SESSIONID");
                            method = object.optJSONObject("retdata").optString("method");
                            Url = object.optJSONObject("retdata").optString("URL");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        Intent intent = new Intent(ComfirmActivity.this,WebBrowserActivity.class);
                        intent.putExtra("title", "订单提交");
                        intent.putExtra("appId", appId);
                        // "safe" sends SESSIONID directly in the envelope.
                        if (payMode.equals("safe")) {// 和包E12支付
                            Log.i("paylog", "_sessionId === " + redirectUrl);
                            String data = "<ORDERSESSIONS><SESSIONID>" + redirectUrl
                                    + "</SESSIONID><USRTOKEN>" + token + "</USRTOKEN></ORDERSESSIONS>";
                            try {
                                payUtils.iPay(data, IPOSID.PAY_REQUEST, retHandler);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (payMode.equals("wap")) {// 手机网页支付
                            try {
                                if (Url == null || !Url.startsWith("http") || Url == null) {
                                    showPayFailed(object.optString("retmsg"));
                                    return;
                                }
                                // The link has the form URL?method=…&SESSIONID=…, as for refuel
                                // and violation orders.
                                String payurl = Url+ "?method=" + method+ "&SESSIONID=" + redirectUrl;
                                openWebPage(payurl);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (payMode.equals("sms")) {// 短信支付
                            // 短信充值
                            Message smsTip = new Message();
                            smsTip.what = 0;
                            smsTipHandler.sendMessage(smsTip);
                        } else if (payMode.equals("ALIPAY")) { // 支付宝支付
                            String orderUrl = object.optString("retdata");
                            intent.putExtra("url", orderUrl);
                            startActivity(intent);
                        } else if (payMode.equals("WXPAY")) { // 微信支付
                            String orderUrl = object.optString("retdata");
                            intent.putExtra("url", orderUrl);
                            startActivity(intent);
                        } else if (payMode.equals("CMPAY")) {// 和包支付
                            String redirectUrl2 = object.optString("retdata");
                            if (TextUtils.isEmpty(redirectUrl2) || !redirectUrl2.startsWith("http")) {
                                showPayFailed(object.optString("retmsg"));
                                return;
                            }
                            String sessionid = redirectUrl2.substring(redirectUrl2.indexOf("=") + 1);
                            AppUtils.Trace("_sessionId = " + sessionid);
                            // As in the refuel path, the CMPAY envelope uses the id parsed from
                            // retdata.
                            String data1 = "<ORDERSESSIONS><SESSIONID>" + sessionid + "</SESSIONID><USRTOKEN>"
                                    + token+ "</USRTOKEN></ORDERSESSIONS>";
                            try {
                                payUtils.iPay(data1, IPOSID.PAY_REQUEST, retHandler);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        try {
                            showPayFailed(object.optString("retmsg"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFail(int i, String s) {
                    loadingDialog.dismiss();
                }

                @Override
                public void onError(String s) {
                    loadingDialog.dismiss();
                }
            });
        }

    }

    @Override
    protected void onDestroy() {
        // Releases payUtils before the activity itself is torn down.
        payUtils.onDestroy();
        super.onDestroy();
    }

    /**
     * Rounds to a whole number with DecimalFormat("0") and half-even rounding, so 49.5 gives "50"
     * and 50.5 gives "50". If formatting throws, "--" is returned.
     */
    private String formatAmount(double amount) {
        String salePrice = "--";
        try {
            DecimalFormat dftwo = new DecimalFormat("0");
            salePrice = dftwo.format(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return salePrice;
    }

    /**
     * Opens PaySuccessActivity with billList as "billData" plus appId; the title and button text
     * depend on appId. railTransportation gets a title but no button text, and an appId not listed
     * here gets neither.
     */
    private void goToPaySuccess() {
        Intent btnIntent = new Intent(this, PaySuccessActivity.class);
        btnIntent.putStringArrayListExtra("billData", billList);
        btnIntent.putExtra("appId", appId);

        // coupons and helifeSeckill share a generic title and a continue-shopping button.
        if (appId.equals("coupons") || appId.equals("helifeSeckill")) {
            btnIntent.putExtra("title", "您的账单如下：");
            btnIntent.putExtra("buttonText", "继续购买");
        } else if (appId.equals("lifePay")) {
            btnIntent.putExtra("title", "您的【生活缴费】账单如下：");
            btnIntent.putExtra("buttonText", "继续缴费");
        } else if (appId.equals("billRecharge")) {
            btnIntent.putExtra("title", "您的【话费充值】账单如下：");
            btnIntent.putExtra("buttonText", "继续充值");
        } else if (appId.equals("violateRegulationsQuery")) {
            btnIntent.putExtra("title", "您的【违章查缴会员】账单如下：");
            btnIntent.putExtra("buttonText", "继续充值");
        } else if (appId.equals("cardRecharge")) {
            btnIntent.putExtra("title", "您的【工卡充值】账单如下：");
            btnIntent.putExtra("buttonText", "继续充值");
        } else if (appId.equals("refuelCard")) {
            btnIntent.putExtra("title", "您的【加油卡充值】账单如下：");
            btnIntent.putExtra("buttonText", "继续充值");
        } else if (appId.equals("appointNum")) {
            btnIntent.putExtra("title", "您的【预约挂号增值服务】账单如下：");
            btnIntent.putExtra("buttonText", "继续购买");
        } else if (appId.equals("gamePay")) {
            btnIntent.putExtra("title", "您的【游戏充值】账单如下：");
            btnIntent.putExtra("buttonText", "继续充值");
        } else if (appId.equals("campusCard")) {
            btnIntent.putExtra("title", "您的【校园一卡通】账单如下：");
            btnIntent.putExtra("buttonText", "继续充值");
        } else if (appId.equals("MyMember")) {
            btnIntent.putExtra("title", "您的【会员体系】账单如下：");
            btnIntent.putExtra("buttonText", "继续充值");
        } else if (appId.equals("railTransportation")) {
            btnIntent.putExtra("title", "您的【快捷通】账单如下：");
        }
        // Started without finishing this activity.
        startActivity(btnIntent);
    }

    /**
     * Opens url in WebBrowserActivity with the same title and appId extras that the inline ALIPAY
     * and WXPAY paths set.
     */
    private void openWebPage(String url) {
        Intent orderWebView = new Intent(ComfirmActivity.this,
                WebBrowserActivity.class);
        orderWebView.putExtra("url", url);
        orderWebView.putExtra("title", "订单提交");
        orderWebView.putExtra("appId", appId);
        startActivity(orderWebView);
    }

    /**
     * Opens PayFailedAcitivity with the message in "failedMsg"; this activity is not finished.
     */
    private void showPayFailed(String failedMsg){
        Intent intent = new Intent(ComfirmActivity.this,PayFailedAcitivity.class);
        intent.putExtra("failedMsg",failedMsg);
        startActivity(intent);
    }

    /**
     * 游戏充值参数
     * @return
     */
    private Map<String, String> buildGameParams() {
        // Builds the game order map from payInfo, which only gamePay sets, and adds the current
        // client IP and a readable snapshot of the order. "rechargeAmout" is filled from
        // getPayMoney, while the snapshot shows getRechargeAmout.
        Map<String, String> params = new HashMap<String, String>();
        params.put("productID", payInfo.getProductID());
        params.put("userAccount", payInfo.getUserAccount());
        params.put("rechargeAmout", payInfo.getPayMoney());
        params.put("accountType", payInfo.getAccountType());
        params.put("rechargeType", payInfo.getRechargeType());
        params.put("gameID", payInfo.getGameID());
        params.put("areaID", payInfo.getAreaID());
        params.put("serverID", payInfo.getServerID());
        params.put("gameAccount", payInfo.getGameAccount());
        params.put("roleID", payInfo.getRoleID());
        // Uses the same IP selection as the coupon branches; the result is also stored in
        // rechargeIp.
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(
                WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            rechargeIp = getWifiIp();
        } else {
            // 获取无线网络连接情况
            rechargeIp = getNetworkIp();
        }
        if (!isValidIp(rechargeIp)) {
            rechargeIp = "";
        }
        // "rechargeIP" carries the same value the coupon calls send, or "" when it is invalid.
        params.put("rechargeIP", rechargeIp);

        // The snapshot joins the non-empty fields as "label:value|" and cuts off the final "|";
        // account "u1" and game "G1" give "玩家账号:u1|充值游戏:G1".
        StringBuilder snapshot = new StringBuilder();
        if (!TextUtils.isEmpty(payInfo.getUserAccount())) {
            snapshot.append("玩家账号:");
            snapshot.append(payInfo.getUserAccount());
            snapshot.append("|");
        }
        if (!TextUtils.isEmpty(payInfo.getGameName())) {
            snapshot.append("充值游戏:");
            snapshot.append(payInfo.getGameName());
            snapshot.append("|");
        }
        if (!TextUtils.isEmpty(payInfo.getRechargeAmout())) {
            snapshot.append("充值数量:");
            snapshot.append(payInfo.getRechargeAmout());
            snapshot.append("|");
        }
        if (!TextUtils.isEmpty(payInfo.getAreaName())) {
            snapshot.append("充值区域:");
            snapshot.append(payInfo.getAreaName());
            snapshot.append("|");
        }
        if (!TextUtils.isEmpty(payInfo.getServerName())) {
            snapshot.append("充值服务器:");
            snapshot.append(payInfo.getServerName());
            snapshot.append("|");
        }
        if (!TextUtils.isEmpty(payInfo.getAccountTypeName())) {
            snapshot.append("帐号类型:");
            snapshot.append(payInfo.getAccountTypeName());
            snapshot.append("|");
        }
        if (!TextUtils.isEmpty(payInfo.getRechargeTypeName())) {
            snapshot.append("充值类型:");
            snapshot.append(payInfo.getRechargeTypeName());
            snapshot.append("|");
        }
        if (!TextUtils.isEmpty(payInfo.getGameAccount())) {
            snapshot.append("游戏帐号:");
            snapshot.append(payInfo.getGameAccount());
            snapshot.append("|");
        }
        if (!TextUtils.isEmpty(payInfo.getRoleName())) {
            snapshot.append("游戏角色:");
            snapshot.append(payInfo.getRoleName());
            snapshot.append("|");
        }
        params.put("snapshot", snapshot.toString().substring(0, snapshot.length() - 1));

        Log.i("提交数据:\n", params.toString());

        return params;
    }

    public String getWifiIp() {

        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        // getConnectionInfo describes the current Wi-Fi connection, and getIpAddress returns its
        // IPv4 address packed into an int.
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        // 得到IPV4地址
        String ipAddress = intToIp(wifiInfo.getIpAddress());

        return ipAddress;

    }

    /**
     * 将得到的int类型的IP转换为String类型
     *
     * @param ip
     * @return
     */
    private String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF)

                + "." + (ip >> 24 & 0xFF);

    }

    /**
     * Walks the network interfaces in enumeration order and returns the first non-loopback IPv4
     * address. It returns "" when none is found or when the enumeration throws.
     */
    public String getNetworkIp() {

        try {
            // The outer loop walks the interfaces and the inner loop walks each interface's
            // addresses; the first match returns at once.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {

                NetworkInterface intf = en.nextElement();

                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {

                    InetAddress inetAddress = enumIpAddr.nextElement();

                    // Loopback addresses and IPv6 addresses are skipped.
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {

                        return inetAddress.getHostAddress().toString();

                    }

                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return "";

    }

    private boolean isValidIp(String ipAddress) {
        boolean isValidIp = false;
        try {
            // split takes a regular expression, so the dot is escaped; an empty string yields one
            // part and fails the count.
            String[] ip = ipAddress.split("\\.");
            // Any part count other than four leaves isValidIp false.
            if (ip.length == 4) {
                for (String child : ip) {
                    // A part such as "" or "a" throws here, and the catch makes the method return
                    // false.
                    int cni = Integer.parseInt(child);
                    if (cni < 0 || cni > 255) {
                        return false;
                    }
                }
                isValidIp = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only when all four parts were in range.
        return isValidIp;
    }

}
