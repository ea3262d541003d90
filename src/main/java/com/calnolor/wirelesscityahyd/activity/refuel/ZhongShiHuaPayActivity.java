/*
 * Lets the user enter a 19-digit fuel card number, look up its rechargeable products, pick a face
 * value and go on to a confirmation screen with the price after deductions and discounts.
 * CardNumberWatcher groups the typed digits in fours; once the text reaches 23 characters it calls
 * queryCardInfo, which refills priceList and selects the first product. PriceAdapter then shows
 * those products. Price selection runs calculateAmount and then applyDiscount, which uses the
 * discount rules fetched once by loadDiscount. Paying is allowed only after the terms are ticked,
 * and it first checks the server clock against the recharge window before submitOrder builds the
 * order.
 */
package com.calnolor.wirelesscityahyd.activity.refuel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.FamilyPayApi;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.LogUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhongShiHuaPayActivity extends BaseActivity implements OnClickListener {
    private RelativeLayout backLayout, recordLayout;
    private Button payButton, deleteButton;
    private GridView priceGrid;
    private EditText numberEdit, moneyEdit;
    private TextView contentView, termsView, deductionView,billMoneyView ;
    private LinearLayout agreeLayout, moneyLayout;
    private ImageView agreeImage;
    private PriceAdapter priceAdapter;
    /**
     * Backs PriceAdapter; it starts with four local entries and is cleared and refilled by each
     * successful card lookup, so indexes in selectedIndex refer to its current contents.
     */
    private List<CardNumberDataBean> priceList;
    private ArrayList<String> orderItems;
    private InputMethodManager inputMethod;
    private Context context;
    /**
     * Numeric form of unitPrice; it falls back to 0 when the product price text does not parse.
     */
    private double priceValue = 0;
    /**
     * Whether the terms box is ticked; the pay button is enabled exactly when this is true.
     */
    private boolean agreed = false;
    private SharedPreferences prefs;
    /**
     * Position of the highlighted price in priceList, or -1 when no price is selected.
     */
    private int selectedIndex = -1;
    private String username, description;
    private String[] cardParts;
    private String cardNumber, productId, unitPrice;
    /**
     * priceEnabled lets the grid buttons be clicked, cardComplete records that a full 23-character
     * number was reached, and cardValid is set only after a lookup that found at least one
     * product; submitOrder refuses to continue without it.
     */
    private boolean priceEnabled = false, cardComplete = false,specialCard = false,cardValid = false;
    /**
     * Text of the last lookup failure; submitOrder shows it when cardValid is false.
     */
    private String errorMessage;
    /**
     * deduction is read back from the deduction label, and amount is the selected price minus that
     * deduction, before any discount.
     */
    private double deduction,amount;
    /**
     * billMoney is the discounted total formatted with two decimals; faceValueType holds the
     * productType of the selected product.
     */
    private String faceValueType,billMoney;
    private CardNumberDataBean selectedPrice ;
    /**
     * Discount rules kept from loadDiscount so that calculateAmount can apply them again on every
     * price change; this is null until that request succeeds.
     */
    private JSONArray discountInfo;
    /**
     * Loads the stored username and the saved card number settings first, because setupListeners
     * reads prefs and may restore a card number that immediately triggers a lookup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhong_shi_hua_pay);
        context = this;
        prefs = getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
        username = prefs.getString("username", "");
        inputMethod = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        findViews();
        loadDescription();
        setupListeners();
        loadDiscount() ;
    }

    /**
     * Binds the views and creates the order line list; no listeners are attached here.
     */
    private void findViews() {
        orderItems = new ArrayList<String>();
        contentView = (TextView) findViewById(R.id.tv_content);
        priceGrid = (GridView) findViewById(R.id.gv_price);
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        recordLayout = (RelativeLayout) findViewById(R.id.rl_bill_record);
        agreeImage = (ImageView) findViewById(R.id.iv_agree);
        agreeLayout = (LinearLayout) findViewById(R.id.ll_agree);
        numberEdit = (EditText) findViewById(R.id.bill_edit_number);
        moneyEdit = (EditText) findViewById(R.id.bill_edit_money);
        moneyLayout = (LinearLayout) findViewById(R.id.ll_bill_edit_money);
        deleteButton = (Button) findViewById(R.id.bill_deleteNumber);
        payButton = (Button) findViewById(R.id.bill_press);
        termsView = (TextView) findViewById(R.id.tv_terms);
        deductionView = (TextView) findViewById(R.id.tv_deduction_money);
        billMoneyView = (TextView) findViewById(R.id.tv_bill_money);

        // The pay button stays disabled until the terms box is ticked in onClick.
        payButton.setEnabled(false);
        payButton.setBackgroundResource(R.drawable.jykfhsy);
    }

    /**
     * Seeds the price list, attaches the card number watcher and restores the last used number,
     * then wires the click and keyboard handlers.
     */
    private void setupListeners() {
        // select price
        priceList = new ArrayList<CardNumberDataBean>();
        priceList.add(new CardNumberDataBean(1.00, null, "100", null));
        priceList.add(new CardNumberDataBean(1.00, null, "200", null));
        priceList.add(new CardNumberDataBean(1.00, null, "500", null));
        priceList.add(new CardNumberDataBean(1.00, null, "1000", null));
        // The watcher is attached before the saved number is put back, so a restored 23-character
        // number goes through formatting and starts a card lookup on its own.
        numberEdit.addTextChangedListener(new CardNumberWatcher());
        cardNumber = prefs.getString("refuel_shihua_number", "");
        // With no saved number the placeholder prices are shown right away; otherwise the adapter
        // is first created when the lookup callback calls refreshPriceGrid.
        if (TextUtils.isEmpty(cardNumber)) {
            refreshPriceGrid();
        }
        numberEdit.setText(cardNumber);
        backLayout.setOnClickListener(this);
        agreeLayout.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);
        termsView.setOnClickListener(this);
        // Pressing the keyboard action key only hides the soft keyboard; returning true consumes
        // the action.
        numberEdit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                inputMethod.hideSoftInputFromWindow(ZhongShiHuaPayActivity.this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        });

        moneyEdit.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                inputMethod.hideSoftInputFromWindow(ZhongShiHuaPayActivity.this.getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                return true;
            }
        });


    }

    /**
     * 加载提示信息
     */
    private void loadDescription() {
        // Fetches the tip text and renders it as HTML in contentView; any failure inside the
        // success handler is only printed.
        RefuelApi.getInstance(context).getRefuelTips(new ApiCallback() {

            @Override
            public void onSuccess(JSONObject response) {
                try {


                    LogUtil.d("%s", "加油卡请求成功》》" + response.toString());

                    // Any result other than "0" leaves the tip area unchanged without a message.
                    if ("0".equals(response.optString("result"))) {
                        JSONArray contents = response.optJSONArray("contents");
                        // Each entry overwrites the same view, so only the last description in the
                        // array stays visible.
                        for (int i = 0; i < contents.length(); i++) {
                            JSONObject jo = contents.optJSONObject(i);
                            description = jo.optString("description");
                            contentView.setText(Html.fromHtml(description));
                            LogUtil.d("%s", "加油卡请求description》》" + description);

                        }


                    }

                } catch (Exception e){
                    e.printStackTrace();
                }


            }

            @Override
            public void onFail(int errorCode, String errorMessage) {
                LogUtil.d("%s", "加油卡请求失败》》" + errorMessage);
                Toast.makeText(ZhongShiHuaPayActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String errorMessage) {
                LogUtil.d("%s", "加油卡请求error》》" + errorMessage);
            }
        });
    }

    /**
     * Creates and attaches the adapter on first use and only notifies it after that; every change
     * to priceList, selectedIndex or priceEnabled needs this call to show.
     */
    public void refreshPriceGrid() {
        if (priceAdapter == null) {
            priceAdapter = new PriceAdapter();
            priceGrid.setAdapter(priceAdapter);
        } else {
            priceAdapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, whatever its code.
        if (data == null) {
            return;
        }
        // Result code 88 carries a picked card number; setting it on the field runs the watcher,
        // so a full number is looked up again.
        switch (resultCode) {
            case 88:
                cardNumber = data.getStringExtra("number");
                numberEdit.setText(cardNumber);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_login:
                finish();
                break;

            // Paying does not submit directly: the server time is fetched first, and submitOrder
            // runs only inside the recharge window.
            case R.id.bill_press:
                checkRechargeTime();
                break;
            case R.id.rl_bill_record:
                intent = new Intent(context, RefuelCardRecordActivity.class);
                startActivityForResult(intent, 100);
                break;
            // Toggles the terms checkbox image and enables or disables the pay button to match;
            // the flag is flipped after the UI update, so the branch tests the old state.
            case R.id.ll_agree:
                if (agreed) {
                    agreeImage.setImageResource(R.drawable.wtytkh);
                    payButton.setEnabled(false);
                    payButton.setBackgroundResource(R.drawable.button_gray_bg);
                } else {
                    agreeImage.setImageResource(R.drawable.wtytkl);
                    payButton.setEnabled(true);
                    payButton.setBackgroundResource(R.drawable.button_blue_bg);
                }
                agreed = !agreed;
                break;

            case R.id.tv_terms:
                this.startActivity(new Intent(ZhongShiHuaPayActivity.this,
                        ServiceTextActivity.class));
                break;
            default:
                break;
        }
    }
    /**
         *  获取系统时间
         */
        private void checkRechargeTime(){
            // Asks the server for the current time instead of trusting the device clock; a nonzero
            // retcode does nothing, and failure or error only shows a toast.
            RefuelApi.getInstance(context).getBusTime(new ApiCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    final String retcode = response.optString("retcode");
                    LogUtil.d("%s", "系统时间请求成功  >>>" + response.toString());
                    if ("0".equals(retcode)) {
                        String retdata = response.optString("retdata");
                        LogUtil.d("%s", "retdata  >>>" + retdata);
                        boolean state = isInRechargeTime(retdata);
                        if (state){
                            submitOrder();
                        }else {
                            Toast.makeText(ZhongShiHuaPayActivity.this,"充值时间：早9:30--晚20:00",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                @Override
                public void onFail(int errorCode, String errorMessage) {
                    Toast.makeText(ZhongShiHuaPayActivity.this,"请检查网络是否可用",Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onError(String errorMessage) {
                    Toast.makeText(ZhongShiHuaPayActivity.this,"网络连接超时",Toast.LENGTH_SHORT).show();
                }
            });
        }
        /**
         * Returns whether the given server time falls between 9:30 and 20:00 of that same day,
         * inclusive at both ends.
         */
        public boolean isInRechargeTime(String time){
            boolean inRange = false;
            boolean inTime = true;
            Time now = new Time();
            // start and end copy the date of the parsed time and override only the hour and
            // minute, so they stay on the same day as now.
            long currentTime = parseTime(time);
            now.set(currentTime);
            Time start = new Time();
            start.set(currentTime);
            start.hour = 9;
            start.minute = 30;
            Time end = new Time();
            end.set(currentTime);
            end.hour = 20;
            end.minute = 0;
            // If the start is not before the end, the window is treated as crossing midnight:
            // start moves back one day and the result depends on whether now lies within the first
            // day after that start. Otherwise now before 9:30 or after 20:00 gives false.
            if(!start.before(end)){
                //时段跨越零点：开始时间取前一天
                start.set(start.toMillis(true) - 86400000L);
                if (!now.before(start) && !now.after(end)) {
                    inRange = true;
                }
                Time t = new Time();
                t.set(start.toMillis(true) + 86400000L);
                if (now.before(t)) {
                    inTime = inRange;
                }
            }
            else if (now.before(start) || now.after(end)) {
                //普通情况直接比较
                inTime = false;
            }
            return inTime ;
        }
        /**
         * Turns the server time string into epoch milliseconds. The first twelve characters are
         * read as year, month, day, hour and minute, rebuilt into a labelled string and parsed in
         * China locale.
         */
        private long parseTime(String strTime){
            long currentTime = System.currentTimeMillis();
            LogUtil.d("%s", "System.currentTimeMillis  >>>" + currentTime);
            String stringTime = null;
            try {
                // A string shorter than twelve characters throws here; the catch below then keeps
                // the device time.
                stringTime = strTime.substring(0, 4) + "年" + strTime.substring(4, 6) + "月" + strTime.substring(6, 8) + "日" + strTime.substring(8, 10) + "时" + strTime.substring(10, 12) + "分" + strTime.substring(10, 12) + "秒";
                LogUtil.d("%s", "stringTime  >>>" + stringTime);
                SimpleDateFormat sdr = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒", Locale.CHINA);
                Date date = new Date();
                currentTime = sdr.parse(stringTime).getTime();
                LogUtil.d("%s", "currentTime  >>>" + currentTime);
            } catch (Exception e){
                e.printStackTrace();
            }
            // On any parse failure this is the device's System.currentTimeMillis value, so the
            // window check then uses the local clock.
            return currentTime;
        }
    /**
     * 交纳卡费，提交订单
     */
    private void submitOrder() {
        // Validates the entered number and the lookup state, stores the number for next time and
        // hands the order details to the confirmation screen.
        cardNumber = numberEdit.getText().toString().trim();

        if (TextUtils.isEmpty(cardNumber)) {
            Toast.makeText(this,"卡号不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        String newNumber = stripSpaces(cardNumber);
        // A valid number has 19 digits once the grouping spaces are removed, matching the
        // 23-character formatted length checked in the watcher.
        if (newNumber.length() != 19) {
            Toast.makeText(this,"卡号格式不正确",Toast.LENGTH_SHORT).show();
            return;
        }
        // A well-formed number still needs a successful lookup; otherwise the reason from that
        // lookup is shown.
        if (!cardValid) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
            return;
        }


        // The spaced form is saved, so restoring it in setupListeners gives the 23-character text
        // that starts a lookup.
        prefs.edit().putString("refuel_shihua_number", cardNumber)
                .commit();

        orderItems.clear();
        orderItems.add("产品名称：中石化加油卡");
        orderItems.add("加油卡卡号：" + newNumber);
        orderItems.add("单价：￥" + unitPrice);
        orderItems.add("产品ID：" + productId);

        // billMoney is the discounted total and paynumber the undiscounted unit price; both come
        // from the most recent price selection.
        Intent intent = new Intent(context, ComfirmActivity.class);
        intent.putExtra("appId", "refuelCard");
        intent.putStringArrayListExtra("orderList", orderItems);
        intent.putExtra("billMoney", billMoney);
        intent.putExtra("paynumber", unitPrice);
        intent.putExtra("newNumber", newNumber);
        intent.putExtra("productId", productId);
        intent.putExtra("faceValueType", faceValueType);
        startActivity(intent);
    }



    /**
     * Looks up the card and, when it is a type "1" card in status "04", replaces priceList with
     * its products and preselects the first one. Every other outcome leaves no price selected and
     * the grid disabled. A loading dialog covers the request and is dismissed in each callback.
     */
    private void queryCardInfo(String number) {

        final Dialog dialog = DialogUtils.creatRequestDialog(context,
                "正在加载...");
        // The dialog is not shown once the activity is finishing, since it needs a live window.
        if (!isFinishing())
            dialog.show();
        // The card is treated as invalid while the request is in flight, so paying cannot use the
        // result of an earlier number.
        cardValid = false;
        Log.i("zhanghao", number);
        RefuelApi.getInstance(context).getGasCardInfo(number,
                new ApiCallback() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtil.d("%s", "请求成功  >>>" + response.toString());
                        String retcode = response.optString("retcode");
                        if ("0".equals(retcode)) {
                            JSONObject retdata = response.optJSONObject("retdata");
                            String gasCardStatus = retdata.optString("gasCardStatus");
                            String gasCardType = retdata.optString("gasCardType");
                            // Both the status and the card type must match; any other status gives
                            // "not tradable", and any other type gives the wrong-card message.
                            if ("04".equals(gasCardStatus)) {
                                if ("1".equals(gasCardType)) {

                                    // The placeholder or earlier products are replaced by the
                                    // products parsed from this response.
                                    priceList.clear();
                                    priceList.addAll(RefuelParser
                                            .parseProducts(response));
                                    if (priceList.size() > 0){
                                        selectedPrice = priceList.get(0);
                                        // A first product of type "2" is dropped from the choices
                                        // and marks the card as special; only the first entry is
                                        // checked.
                                        if ("2".equals(selectedPrice.productType)){//特殊的加油卡类型
                                            priceList.remove(selectedPrice);
                                            specialCard = true;
                                        }else{
                                            specialCard = false;
                                        }
                                    }


                                    // A card with no products, or whose only product was the type
                                    // "2" entry, is treated as not tradable.
                                    if (priceList.isEmpty()) {
                                        errorMessage = "此卡不可被交易";
                                        Toast.makeText(ZhongShiHuaPayActivity.this,
                                                errorMessage, Toast.LENGTH_SHORT)
                                                .show();
                                        selectedIndex = -1;
                                        priceEnabled = false;
                                        refreshPriceGrid();
                                        dialog.dismiss();
                                        return;
                                    }
                                    // The first remaining product becomes the selection, and its
                                    // unit price, id and type fill the same fields a grid click
                                    // would set.
                                    priceEnabled = true;
                                    selectedIndex = 0;
                                    try {
                                        // Defaults the selection to the first remaining product.
                                        // The list is known to be non-empty at this point.
                                        unitPrice = priceList.get(0).productPrice;
                                        priceValue = Double
                                                .parseDouble(unitPrice);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        priceValue = 0;
                                    }
                                    productId = priceList.get(0).productId;
                                    faceValueType = priceList.get(0).productType;
                                    calculateAmount(priceValue);
                                    refreshPriceGrid();
                                    // Valid is set only after the price and total are worked out,
                                    // so submitOrder sees consistent order data.
                                    cardValid = true;
                                } else {
                                    errorMessage = "不是中国石化加油卡";
                                    Toast.makeText(ZhongShiHuaPayActivity.this,
                                            errorMessage, Toast.LENGTH_SHORT)
                                            .show();
                                    selectedIndex = -1;
                                    priceEnabled = false;
                                    refreshPriceGrid();
                                }
                            } else {
                                errorMessage = "此卡不可被交易";
                                Toast.makeText(ZhongShiHuaPayActivity.this,
                                        errorMessage, Toast.LENGTH_SHORT)
                                        .show();
                                selectedIndex = -1;
                                priceEnabled = false;
                                refreshPriceGrid();
                            }
                        } else {
                            // A nonzero retcode shows the server's own retmsg and also becomes the
                            // message submitOrder shows later.
                            errorMessage = response.optString("retmsg");
                            Toast.makeText(ZhongShiHuaPayActivity.this,
                                    errorMessage, Toast.LENGTH_SHORT)
                                    .show();
                            selectedIndex = -1;
                            priceEnabled = false;
                            refreshPriceGrid();
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onFail(int errorCode, String errMsg) {
                        // Network failures keep the current list but refresh the grid, and
                        // cardValid stays false from the start of the lookup.
                        refreshPriceGrid();
                        errorMessage = "请检查网络是否可用";
                        Toast.makeText(ZhongShiHuaPayActivity.this,
                                errorMessage, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(String errMsg) {
                        refreshPriceGrid();
                        errorMessage = "连接超时";
                        Toast.makeText(ZhongShiHuaPayActivity.this,
                                errorMessage, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });

    }


    /**
     * Fetches the discount rules once at startup; on any failure the total is shown without a
     * discount.
     */
    public void loadDiscount() {
        FamilyPayApi.getInstance(this).getAppDiscount("cardRecharge", "", "0",
                "", new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        AppUtils.Trace("折扣信息" + response.toString());
                        // The rules are kept for later price changes; while amount is still 0 this
                        // first application shows 0.00.
                        if (response.optInt("result") == 0) {
                            discountInfo = response.optJSONArray("content");
                            applyDiscount(discountInfo);
                        } else {
                            // Without rules the bill equals amount, formatted to two decimals.
                            DecimalFormat df = new DecimalFormat("0.00");
                            billMoney = df.format(amount);
                            billMoneyView.setText(billMoney + "元");
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        billMoney = df.format(amount);
                        billMoneyView.setText(billMoney + "元");
                    }

                    @Override
                    public void onError(String errorMessage) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        billMoney = df.format(amount);
                        billMoneyView.setText(billMoney + "元");
                    }
                });
    }

    /**
     * 应用折扣信息
     */
    public void applyDiscount(JSONArray content) {
        // Works out billMoney from amount using only the first rule's selectType and shows it. An
        // unknown type, an empty or null array, or any parse error gives the plain amount.
        DecimalFormat df = new DecimalFormat("0.00");

        if (content != null && content.length() > 0) {
            try {
                // Type "0" means no discount.
                if (content.optJSONObject(0).optString("selectType").equals("0")) {//无折扣
                    billMoney = df.format(amount);
                } else if (content.optJSONObject(0).optString("selectType")
                        .equals("1")) {// 折扣
                    String discount = content.optJSONObject(0).optString("appDiscount");
                    // Type "1" treats appDiscount as a percentage to pay: an amount of 100 at
                    // discount 95 bills 95.00.
                    billMoney = df.format(amount * Double.valueOf(discount) / 100);
                } else if (content.optJSONObject(0).optString("selectType")
                        .equals("3")) {// 折扣，优惠额以 limitMoney 为上限
                    String discount = content.optJSONObject(0).optString("appDiscount");
                    String minPrice = content.optJSONObject(0).optString("limitMoney");

                    // For type "3" this is the saving, not the price. The saving is capped at
                    // limitMoney: with amount 500, discount 90 and limit 20 the saving is 50, so
                    // the bill is 480.00. With amount 100 the saving is 10, so the bill is 90.00.
                    double price = amount - amount*Double.valueOf(discount) / 100;

                    if (price >= Double.valueOf(minPrice)) {
                        double x = amount-Double.valueOf(minPrice);
                        billMoney = df.format(x);

                    } else {
                        billMoney = df.format(amount*Double.valueOf(discount) / 100);
                    }

                } else if (content.optJSONObject(0).optString("selectType")
                        .equals("5")) {// 满额减
                    String filled = content.optJSONObject(0).optString("filled");
                    String returnMoney = content.optJSONObject(0).optString(
                            "return");

                    // Type "5" subtracts the return value once amount reaches the filled
                    // threshold: with filled 200 and return 10, an amount of 200 bills 190.00 and
                    // 199 bills 199.00.
                    if (amount >= Double.valueOf(filled)) {
                        billMoney = df.format(amount - Double.valueOf(returnMoney));
                    } else {
                        billMoney = df.format(amount);
                    }
                } else {
                    billMoney = df.format(amount);
                }
                billMoneyView.setText(billMoney + "元");
            } catch (Exception e) {
                // 折扣信息错误
                billMoney = df.format(amount);
                billMoneyView.setText(billMoney + "元");
                // An empty field makes Double.valueOf throw, and a missing first object throws
                // too; both land here and bill the plain amount.
                e.printStackTrace();
            }
        } else {
            // Also reached when the rules were never loaded, because calculateAmount passes the
            // stored null.
            billMoney = df.format(amount);
            billMoneyView.setText(billMoney + "元");
        }
    }

    /**
     * Joins the parts between single spaces, so "1234 5678" becomes "12345678"; cardParts is
     * reused as scratch space on every call.
     */
    public String stripSpaces(String cardNumber){
        String newNumber = "";
        cardParts = cardNumber.split(" ");

        for (int i = 0; i < cardParts.length; i++){
            newNumber += cardParts[i];
        }

        return newNumber;
    }







    /**
     * Clears the card number and the price selection; clearing the text also runs the watcher,
     * which hides the delete button.
     */
    public void deleteNumber(View view) {
        numberEdit.setText("");
        selectedIndex = -1;
        cardComplete = false;
        priceEnabled = false;
        refreshPriceGrid();
    }

    /**
     * Shows one button per entry in priceList; clicking a button selects it and recalculates the
     * total.
     */
    public class PriceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return priceList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh view is inflated on every call, so state from an earlier position never
            // carries over.
            View view = View.inflate(context, R.layout.item_refuel_price, null);
            Button priceButton = (Button) view.findViewById(R.id.btn_price);
            priceButton.setText(priceList.get(position).productPrice);
            // Buttons are only ever disabled here, never re-enabled; a fresh inflate starts them
            // enabled, so priceEnabled alone decides.
            if (!priceEnabled) {
                priceButton.setEnabled(false);
            }
            if (position == selectedIndex) {
                priceButton.setTextColor(Color.parseColor("#ffffff"));

                priceButton.setBackgroundResource(R.drawable.bill_pay_blue_button);
            } else {
                priceButton.setTextColor(Color.parseColor("#a4a4a4"));
                priceButton.setBackgroundResource(R.drawable.bill_pay_blank_button);
            }
            priceButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    inputMethod.hideSoftInputFromWindow(ZhongShiHuaPayActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Picking a fixed price clears the free amount field.
                    moneyEdit.setText("");
                    selectedIndex = position;
                    priceAdapter.notifyDataSetChanged();
                    // 选择面值之后获取到面值数额并计算总额
                    try {
                        unitPrice = priceList.get(position).productPrice;
                        priceValue = Double.parseDouble(unitPrice);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        priceValue = 0;
                    }

                    // The total is recalculated before productId and faceValueType are updated;
                    // calculateAmount reads neither field.
                    calculateAmount(priceValue);
                    productId = priceList.get(position).productId;
                    faceValueType = priceList.get(position).productType;
                }
            });
            return view;
        }

    }





    /**
     * 计算实际付款金额
     */
    private void calculateAmount(double price) {
        // Reads the deduction from its label, subtracts it from the price into amount, then
        // applies the stored discount rules to set billMoney.
        String deductionMoney = deductionView.getText().toString().trim();
        try {
            // The label is expected to wrap the number in one leading and one trailing character;
            // if the inner text does not parse, the deduction counts as 0.
            deduction = Double.parseDouble(deductionMoney.substring(1, deductionMoney.length()-1));
            AppUtils.Trace("zhanghao" + deduction);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            deduction = 0;
        }
        // With price 100 and deduction 5, amount is 95 before the discount.
        amount = price-deduction;
        applyDiscount(discountInfo) ;
    }



    /**
     * Keeps the card number grouped in blocks of four and starts a lookup once all 19 digits are
     * present.
     */
    public class CardNumberWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence text, int i, int i1, int i2) {
        }
        //每的第5、10、15、20的地方插入一个空格。这些地方如果原来存在空格，先去除，然后再插入，否则光标处理起来麻烦
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // An empty field hides the delete button, and no formatting is done.
            if ((s != null) && (s.length() != 0)) {
                deleteButton.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                for(int i=0;i<s.length();i++){
                    // Spaces are kept only at indexes 4, 9, 14 and 19 and removed elsewhere.
                    // Whenever the builder reaches length 5, 10, 15 or 20 with a digit at the end,
                    // a space is put before that digit. Typing "12345" gives "1234 5".
                    if(i==4||i==9||i==14||i==19 || s.charAt(i) != ' '){//（如果原来存在空格则不需要加空格）
                        sb.append(s.charAt(i));
                        if(sb.length()==5||sb.length()==10||sb.length()==15||sb.length()==20){
                            if(sb.charAt(sb.length()-1) != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }

                // The setText calls below run this method again, and that second pass finds the
                // text already formatted, so the nesting ends.
                if (!sb.toString().equals(s.toString())) {
                    //处理光标位置，原则是当前光标后面有几个空格就跳过几个空格。
                    //主要是在插入，删除时当前位置正好是空格时小心处理
                    int index = start + 1;//光标左边字母后面包括本身有几个空格就跳过几个
                    // The cursor goes one past the edit, and one further when a space now sits at
                    // the edit point. For "1234" plus a typed "5" (start 4, before 0), the builder
                    // is "1234 5" and the cursor lands at 6, after the 5.
                    if (sb.charAt(start) == ' ') {//如果正好是空格（插入时输入内容的情况），需要判断是在空格右边还是左边，然后分别处理
                        if (before == 0) {//原来没有字母，输入内容
                            index++;//把光标往右边移，包括本身右边的空格都要跳过
                        } else {//原来有内容，光标位于空格左边，前面已经被删除了一个字母，因此需要跳过前面的一个空格
                            // When deleting next to a space, the trailing character is dropped
                            // first, then the cursor steps back over the space.
                            numberEdit.setText(sb.subSequence(0, sb.length() - 1));//已经删除了一个字母，所以需要把最后的空格也去掉才好处理
                            index--;//跳过前面的空格
                        }
                    } else if(before==1){//删除时光标左边字母有可能是空格
                        index--;
                    }
                    // Setting the text resets the cursor, so the selection must be put back after
                    // it.
                    numberEdit.setText(sb.toString());
                    numberEdit.setSelection(index);
                }
            } else {
                deleteButton.setVisibility(View.GONE);

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

            // 23 characters is 19 digits plus four spaces; the lookup gets the digits only.
            if (s.length() == 23) {
                String newNumber = stripSpaces(s.toString());
                queryCardInfo(newNumber);
                cardComplete = true;
            } else if (cardComplete == true) {
                selectedIndex = -1;
                cardComplete = false;
                priceEnabled = false;
                refreshPriceGrid();
            }
        }
    }
}
