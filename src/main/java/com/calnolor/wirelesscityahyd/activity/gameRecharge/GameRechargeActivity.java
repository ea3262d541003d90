/*
 * Builds a game recharge form from server data and hands the filled order to a confirmation
 * screen. On start it reads a catalog id and game name from the launching intent and requests the
 * product list. The first product's ids are used to request a recharge template, and buildFields
 * turns that template's first element into rows of text inputs, selectors, rate and tip lines.
 * Selector rows open picker activities; onActivityResult writes each picked id into a String field
 * and the picked text into that row's value view. The confirm button checks the inputs against the
 * parallel valueViews and labels lists, fills PayInfo and opens ComfirmActivity.
 */
package com.calnolor.wirelesscityahyd.activity.gameRecharge;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.activity.gameRecharge.bean.PayInfo;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GameService;
import com.calnolor.wirelesscityahyd.bean.GameGoodsInfo;
import com.calnolor.wirelesscityahyd.bean.GameMoneyInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * desc   : 游戏充值
 */
public class GameRechargeActivity extends BaseActivity {

    /**
     * Read from the "gameCatalogID" intent extra in initView and sent unchanged to
     * getMchGameProduct; it is null if the extra is absent.
     */
    private String gameCatalogId = "";//商品id

    /**
     * Taken from the first product's "cpID", or from the goods picker's "productId" result; sent
     * to getTemplate and copied into PayInfo at confirm.
     */
    private String productId = "";//产品id

    /**
     * Taken from the first product's "gamepID" or the goods picker result; used by getTemplate,
     * both area and server pickers and PayInfo.
     */
    private String gameId = "";//游戏id

    /**
     * Set only by the area picker result; an empty string means no area is chosen yet, which
     * blocks the server selector.
     */
    private String areaId = "";//区域ID

    /**
     * Set by the server picker result and copied into PayInfo only when a server row exists in the
     * form.
     */
    private String serverId = "";//服务器id

    /**
     * Id returned by the amount picker; it is also passed back to the picker as the current choice
     * and is what the order summary shows after the price label.
     */
    private String payMoneyId = "";//充值金额id

    /**
     * Recharge type id from the picker, also passed back to the picker as the current choice.
     */
    private String rechargeTypeId = "";//充值类型ID

    /**
     * Account type id from the picker, also passed back to the picker as the current choice.
     */
    private String accountTypeId = "";//账号类型ID

    /**
     * Value view of the amount row; reassigned every time the form is rebuilt and null until an
     * amount row exists.
     */
    private TextView amountText;

    private TextView rechargeTypeText;

    private TextView accountTypeText;

    private TextView areaText;

    /**
     * Stays null when the template has no server row, which is why the area result checks it
     * before clearing it.
     */
    private TextView serverText;//区、服务器

    /**
     * Filled only when confirm passes validation, then parcelled to the confirmation screen;
     * replaced with a new instance when another product is chosen.
     */
    private PayInfo payInfo;

    /**
     * Summary lines for the confirmation screen, rebuilt on every confirm.
     */
    private ArrayList<String> orderList;

    private String gameName;

    /**
     * Each picker is started with its own request code; onActivityResult pairs it with the result
     * code that picker returns (100 for the money pickers, 200 area, 300 server, 400 goods).
     */
    private int amountRequestCode = 1000;

    private int rechargeTypeRequestCode = 1001;

    private int accountTypeRequestCode = 1002;

    private int areaRequestCode = 2000;

    private int serverRequestCode = 3000;

    private int goodsRequestCode = 4000;

    /**
     * Parallel to labels: index i of both lists refers to the same selector row, in the order the
     * rows were built.
     */
    private List<TextView> valueViews;

    /**
     * Template label text of each selector row; the confirm handler both shows it in the "请选择"
     * alert and matches substrings of it to decide which PayInfo fields the row fills.
     */
    private List<String> labels;

    /**
     * Slot 0 holds the field label from the template, slot 1 the first entry and slot 2 the
     * confirmation entry; the text watchers keep slots 1 and 2 current.
     */
    private String[] accountInputs;//用户账号 确认输入框

    /**
     * Same layout as accountInputs; an empty slot 0 means the template has no game account field,
     * so confirm skips that check.
     */
    private String[] gameAccountInputs;

    private LinearLayout goodsSelectLayout;

    private TextView productNameView;

    private ImageView arrowView;

    private LinearLayout contentLayout;

    private Button confirmButton;

    private Dialog loadingDialog;

    /**
     * Every product returned by the product request, handed whole to the goods picker.
     */
    private ArrayList<GameGoodsInfo> goodsList;

    /**
     * Amount options parsed from the template's "num" entries; emptied only when another product
     * is picked.
     */
    private ArrayList<GameMoneyInfo> amountList;

    /**
     * Filled by addTypeSelector from the "account_type" entry's data and handed to the picker.
     */
    private ArrayList<GameMoneyInfo> accountTypeList;

    /**
     * Filled by addTypeSelector from the "recharge_type" entry's data and handed to the picker.
     */
    private ArrayList<GameMoneyInfo> rechargeTypeList;

    /**
     * The template's "retdata" array; only its element 0 is read, through its "accout_list" and
     * "gameFields" arrays.
     */
    private JSONArray templateArray;

    /**
     * Inflates the layout, then initView sets up state and starts the product request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_recharge);

        initView();

    }

    /**
     * Creates the collections before any request is made, because the request callbacks and field
     * builders append to them; the final loadGoods call begins the load chain.
     */
    public void initView() {
        orderList = new ArrayList<String>();
        payInfo = new PayInfo();
        amountList = new ArrayList<GameMoneyInfo>();
        goodsList = new ArrayList<GameGoodsInfo>();
        accountTypeList = new ArrayList<GameMoneyInfo>();
        rechargeTypeList = new ArrayList<GameMoneyInfo>();
        accountInputs = new String[3];
        gameAccountInputs = new String[3];
        valueViews = new LinkedList<TextView>();
        labels = new LinkedList<String>();

        // Created once and shown by loadGoods; each failure path of either request dismisses it,
        // and on success the template callback does.
        loadingDialog = DialogUtils.creatRequestDialog(GameRechargeActivity.this, "正在获取商品信息...");
        // A failure here only prints the stack trace, leaving the ids as they are, and the product
        // request still runs.
        try {
            gameCatalogId = getIntent().getStringExtra("gameCatalogID");
            gameName = getIntent().getStringExtra("gameName");
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextView head_title = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout layout_header_back = (LinearLayout) findViewById(R.id.layout_header_back);
        layout_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameRechargeActivity.this.finish();
            }
        });
        head_title.setText("充值");

        goodsSelectLayout = (LinearLayout) findViewById(R.id.liaction_recharge_content_left_select_layout_click);
        productNameView = (TextView) findViewById(R.id.liaction_recharge_left_content_select_product_name);
        arrowView = (ImageView) findViewById(R.id.liaction_recharge_left_content_select_product_name_arrow);
        contentLayout = (LinearLayout) findViewById(R.id.frame_layout_recharge_content_left_father);
        confirmButton = (Button) findViewById(R.id.liaction_recharge_left_content_button_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in a fixed order and stop at the first failure: user account empty,
                // its confirmation empty, then the two entries unequal (handled in the last else);
                // after that the game account, then every selector row.
                if (TextUtils.isEmpty(accountInputs[1])) {
                    DialogUtils.createAlertDialog(GameRechargeActivity.this, accountInputs[0] + "不能为空", "确定").show();
                } else if (TextUtils.isEmpty(accountInputs[2])) {
                    DialogUtils.createAlertDialog(GameRechargeActivity.this, "请确认" + accountInputs[0], "确定").show();
                } else {
                    if (accountInputs[1].equals(accountInputs[2])) {

                        // Only a template with a game_account entry sets slot 0, so forms without
                        // that field pass straight to the selector checks.
                        if (!TextUtils.isEmpty(gameAccountInputs[0])) {
                            if (TextUtils.isEmpty(gameAccountInputs[1])) {
                                DialogUtils.createAlertDialog(GameRechargeActivity.this, gameAccountInputs[0] + "不能为空", "确定").show();
                                return;
                            } else if (TextUtils.isEmpty(gameAccountInputs[2])) {
                                DialogUtils.createAlertDialog(GameRechargeActivity.this, "请确认" + gameAccountInputs[0], "确定").show();
                                return;
                            } else {
                                if (gameAccountInputs[1].equals(gameAccountInputs[2])) {
                                    payInfo.setGameAccount(gameAccountInputs[1]);
                                } else {
                                    DialogUtils.createAlertDialog(GameRechargeActivity.this, gameAccountInputs[0] + "两次输入不一致", "确定").show();
                                    return;
                                }
                            }

                        }

                        // Walks the rows in build order, so the first empty selector decides the
                        // alert. Example: area set but server blank gives "请选择" plus the server
                        // row's label, and nothing is sent.
                        for (int i = 0; i < valueViews.size(); i++) {
                            if (TextUtils.isEmpty(valueViews.get(i).getText().toString())) {
                                DialogUtils.createAlertDialog(GameRechargeActivity.this, "请选择" + labels.get(i), "确定").show();
                                return;
                            } else {
                                // Routing relies on the label text, not the template field name;
                                // the first matching substring in this chain wins, and a label
                                // matching none must still be filled but copies nothing.
                                if (labels.get(i).contains("区域")) {
                                    payInfo.setAreaName(valueViews.get(i).getText().toString());
                                    payInfo.setAreaID(areaId);
                                } else if (labels.get(i).contains("服务器")) {
                                    payInfo.setServerName(valueViews.get(i).getText().toString());
                                    payInfo.setServerID(serverId);
                                } else if (labels.get(i).contains("金额")) {
                                    payInfo.setPayMoney(payMoneyId);
                                    payInfo.setRechargeAmout(valueViews.get(i).getText().toString());
                                } else if (labels.get(i).contains("充值类型")) {
                                    payInfo.setRechargeType(rechargeTypeId);
                                    payInfo.setRechargeTypeName(valueViews.get(i).getText().toString());
                                } else if (labels.get(i).contains("账号类型")) {
                                    payInfo.setAccountType(accountTypeId);
                                    payInfo.setAccountTypeName(valueViews.get(i).getText().toString());
                                }
                            }
                        }
                        // Copied after the loop because these values come from the account inputs
                        // and the loaded product, not from selector rows.
                        payInfo.setUserAccount(accountInputs[1]);
                        payInfo.setGameName(gameName);
                        payInfo.setGameID(gameId);
                        payInfo.setProductID(productId);

                        // Cleared first so repeated taps on confirm do not pile up summary lines.
                        orderList.clear();
                        orderList.add("名称：" + payInfo.getGameName());
                        orderList.add("账号：" + payInfo.getUserAccount());
                        orderList.add("原价：￥" + payInfo.getPayMoney());

                        // The confirmation screen receives the PayInfo parcel, an "appId" of
                        // "gamePay" and the summary lines.
                        Intent intent = new Intent(GameRechargeActivity.this, ComfirmActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("FLAG_RECHARGE_PAY_INFO", payInfo);
                        intent.putExtras(bundle);
                        intent.putExtra("appId", "gamePay");
                        intent.putStringArrayListExtra("orderList", orderList);
                        startActivity(intent);
                        //noinspection UnnecessaryReturnStatement
                        return;
                    } else {
                        DialogUtils.createAlertDialog(GameRechargeActivity.this, accountInputs[0] + "两次输入不一致", "确定").show();
                        return;
                    }
                }
            }
        });
        loadGoods();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN runs the normal activity dispatch, after hiding the soft keyboard when
        // isTouchOutsideEditText reports the touch is away from the focused view.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }

        // Other actions go straight to the window, falling back to onTouchEvent when no view
        // consumes them.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }


    //获取商品
    public void loadGoods() {
        // Success with products leaves the dialog open for the template request; every other
        // outcome here dismisses it.
        loadingDialog.show();
        GameService.getInstance(GameRechargeActivity.this).getMchGameProduct(gameCatalogId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Log.i("商品信息response", response.toString());
                    String retcode = response.optString("retcode");
                    // A retcode other than "0" only dismisses the dialog and logs, leaving the
                    // form empty and the confirm handler with no rows to check.
                    if (TextUtils.equals("0", retcode)) {
                        if (response.optJSONArray("retdata") != null && response.optJSONArray("retdata").length() != 0) {
                            JSONArray jsonArray = response.optJSONArray("retdata");
                            // The first product is preselected, and its "cpID" and "gamepID" are
                            // the ids the template request uses.
                            productNameView.setText(jsonArray.optJSONObject(0).optString("gamepName"));
                            productId = jsonArray.optJSONObject(0).optString("cpID");
                            gameId = jsonArray.optJSONObject(0).optString("gamepID");
                            Gson gson = new Gson();
                            // Every entry, including the first, is parsed into goodsList so the
                            // picker can show the full list.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                GameGoodsInfo goodsInfo = gson.fromJson(jsonArray.get(i).toString(), GameGoodsInfo.class);
                                goodsList.add(goodsInfo);
                            }
                            // With one product the chooser is disabled and its arrow hidden; with
                            // more, a tap opens the goods picker with the current gameId marked,
                            // and the answer comes back under goodsRequestCode.
                            if (jsonArray.length() == 1) {
                                goodsSelectLayout.setClickable(false);
                                arrowView.setVisibility(View.GONE);
                            } else if (jsonArray.length() > 1) {
                                goodsSelectLayout.setClickable(true);
                                arrowView.setVisibility(View.VISIBLE);
                                goodsSelectLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(GameRechargeActivity.this, GoodSelectActivity.class);
                                        intent.putParcelableArrayListExtra("gamepList", goodsList);
                                        intent.putExtra("gamepId", gameId);
                                        startActivityForResult(intent, goodsRequestCode);
                                    }
                                });
                            }

                            // The template request needs productId and gameId, so it is only
                            // started after they are set above.
                            loadTemplate();

                        } else {

                            // An empty product list dismisses the loading dialog and shows a
                            // "暂无商品" notice whose button closes the activity.
                            loadingDialog.dismiss();

                            final Dialog advertDialog = new Dialog(GameRechargeActivity.this,R.style.DialogConfrim);
                            advertDialog.setContentView(R.layout.dialog_message);

                            WindowManager.LayoutParams advertDialogParams = advertDialog.getWindow().getAttributes();
                            // Width is 82% of the screen, truncated by the int cast: a 1080 px
                            // screen gives 885 px.
                            advertDialogParams.width = (int)(AppUtils.getScreenWidth(GameRechargeActivity.this) * 0.82);
                            advertDialogParams.gravity= Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                            advertDialog.setCanceledOnTouchOutside(true);

                            TextView message = (TextView) advertDialog.findViewById(R.id.dialog_message_label);
                            message.setText("暂无商品");
                            Button confirm_button = (Button) advertDialog.findViewById(R.id.confirm_button);
                            confirm_button.setText("确定");
                            confirm_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    advertDialog.dismiss();
                                    GameRechargeActivity.this.finish();
                                }
                            });
                            // Skips the notice when the activity is already finishing.
                            if (!isFinishing()) advertDialog.show();

                        }
                    } else {
                        loadingDialog.dismiss();
                        Log.i("getMchGameProduct$$$", "获取商品信息失败");
                    }
                } catch (Exception e) {
                    // A parsing failure only dismisses the dialog and prints the stack trace.
                    loadingDialog.dismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String errorInfo) {
                // A failed request closes the loading dialog without any message; onError below
                // also shows the error text.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String errorInfo) {
                loadingDialog.dismiss();
                Toast.makeText(GameRechargeActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });

    }

    //获取充值模板
    public void loadTemplate() {
        // Called both from the product callback and after a product change; in either case the
        // loading dialog is already showing and every callback path dismisses it.
        GameService.getInstance(GameRechargeActivity.this).getTemplate(productId, gameId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                try {
                    Log.i("充值模板response", response.toString());
                    String retcode = response.optString("retcode");
                    // On any failure below, the confirm button is disabled so an order cannot be
                    // sent without a template.
                    if (TextUtils.equals("0", retcode)) {
                        if (response.optJSONArray("retdata") != null && response.optJSONArray("retdata").length() != 0) {
                            // Stored in the field because buildFields and every add helper read
                            // the template from here.
                            templateArray = response.optJSONArray("retdata");
                            // Each "gameFields" entry named "num" has its "data" items parsed into
                            // amountList for the amount picker; this must happen before
                            // buildFields builds the amount row.
                            if (templateArray.optJSONObject(0).optJSONArray("gameFields") != null && templateArray.optJSONObject(0).optJSONArray("gameFields").length() > 0) {
                                Gson gson = new Gson();
                                for (int j = 0; j < templateArray.optJSONObject(0).optJSONArray("gameFields").length(); j++) {
                                    if (templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(j).optString("name").equals("num")) {
                                        for (int i = 0; i < templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(j).optJSONArray("data").length(); i++) {
                                            GameMoneyInfo moneyInfo = gson.fromJson(templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(j).optJSONArray("data").get(i).toString(), GameMoneyInfo.class);
                                            amountList.add(moneyInfo);
                                        }
                                    }
                                }
                            }

                            // Runs inside the try block, so an exception while building rows is
                            // caught below and disables the confirm button.
                            buildFields();

                        } else {

                            // An empty template gets the same "暂无商品" notice as an empty product
                            // list, and confirm is disabled.
                            final Dialog advertDialog = new Dialog(GameRechargeActivity.this,R.style.DialogConfrim);
                            advertDialog.setContentView(R.layout.dialog_message);

                            WindowManager.LayoutParams advertDialogParams = advertDialog.getWindow().getAttributes();
                            advertDialogParams.width = (int)(AppUtils.getScreenWidth(GameRechargeActivity.this) * 0.82);
                            advertDialogParams.gravity= Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL;
                            advertDialog.setCanceledOnTouchOutside(true);

                            TextView message = (TextView) advertDialog.findViewById(R.id.dialog_message_label);
                            message.setText("暂无商品");
                            Button confirm_button = (Button) advertDialog.findViewById(R.id.confirm_button);
                            confirm_button.setText("确定");
                            confirm_button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    advertDialog.dismiss();
                                    GameRechargeActivity.this.finish();
                                }
                            });
                            if (!GameRechargeActivity.this.isFinishing()) advertDialog.show();

                            confirmButton.setEnabled(false);
                        }
                    } else {
                        // A retcode other than "0" only logs and disables confirm; no message is
                        // shown.
                        Log.i("getTemplate$$$", "获取充值模板失败");
                        confirmButton.setEnabled(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    confirmButton.setEnabled(false);
                }
            }

            @Override
            public void onFail(int errorCode, String errorInfo) {
                loadingDialog.dismiss();
                confirmButton.setEnabled(false);
            }

            @Override
            public void onError(String errorInfo) {
                loadingDialog.dismiss();
                confirmButton.setEnabled(false);
                Toast.makeText(GameRechargeActivity.this, errorInfo, Toast.LENGTH_SHORT).show();
            }
        });
        // Runs as soon as getTemplate returns, so confirm is enabled again on every load; the
        // failure paths in the callback above set it back to false.
        confirmButton.setEnabled(true);
    }

    /**
     * Rebuilds the whole form: old rows are removed, input state and row lists reset, account rows
     * added first, then "gameFields" rows in the server's order; names other than the five handled
     * are skipped.
     */
    public void buildFields() {
        //链接模板生成界面
        contentLayout.removeAllViews();


        // Reset because the old input rows are gone; without it text typed for a previous product
        // would still pass validation.
        accountInputs[0] = "";
        accountInputs[1] = "";
        accountInputs[2] = "";

        gameAccountInputs[0] = "";
        gameAccountInputs[1] = "";
        gameAccountInputs[2] = "";

        // Cleared so validation only sees rows of the form being built; the add helpers append to
        // both lists.
        valueViews.clear();
        labels.clear();

        buildAccountFields();


        // Each entry is dispatched by its "name" to the helper that builds its row, passing its
        // index so the helper can read its "text" and "data".
        if (templateArray.optJSONObject(0).optJSONArray("gameFields") != null && templateArray.optJSONObject(0).optJSONArray("gameFields").length() > 0) {
            for (int i = 0; i < templateArray.optJSONObject(0).optJSONArray("gameFields").length(); i++) {
                if (templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(i).optString("name").equals("exchange_rate")) {
                    addExchangeRate(i);
                } else if (templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(i).optString("name").equals("tip")) {
                    addTip(i);
                } else if (templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(i).optString("name").equals("num")) {
                    addAmountSelector(i);
                } else if (templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(i).optString("name").equals("area_id")) {
                    addAreaSelector(i);
                } else if (templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(i).optString("name").equals("server_id")) {
                    addServerSelector(i);
                }
            }
        }

    }

    private void addDivider() {
        // Added under each row to separate the rows in contentLayout.
        View view = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_bottom_line, null);
        contentLayout.addView(view);
    }

    /**
     * Each "accout_list" entry becomes rows: user_account and game_account each get an input row
     * plus a confirmation row, while recharge_type and account_type get selector rows. The
     * template's first element must carry an "accout_list" array; without it length() throws,
     * which loadTemplate's catch turns into a disabled confirm button.
     */
    public void buildAccountFields() {
        for (int i = 0; i < templateArray.optJSONObject(0).optJSONArray("accout_list").length(); i++) {
            if (templateArray.optJSONObject(0).optJSONArray("accout_list").optJSONObject(i).optString("name").equals("user_account")) {
                String name = templateArray.optJSONObject(0).optJSONArray("accout_list").optJSONObject(i).optString("text");
                View view = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_edit_no_money, contentLayout, false);
                TextView label = (TextView) view.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_text_view);
                label.setText(name);
                final EditText editText = (EditText) view.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_edit_view);
                editText.setHint("请输入" + name);
                contentLayout.addView(view);

                // The label is kept in slot 0 because the confirm alerts are built from it.
                accountInputs[0] = name;
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        // Copies the whole field text into slot 1 after every edit, so the array
                        // always holds the current input.
                        accountInputs[1] = editText.getText().toString();
                    }
                });
                addDivider();//添加分割线

                // Second row for the same value; its text goes to slot 2 and confirm requires it
                // to equal slot 1.
                View view2 = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_edit_no_money, contentLayout, false);
                TextView label2 = (TextView) view2.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_text_view);
                label2.setText("确认" + name);
                final EditText editText2 = (EditText) view2.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_edit_view);
                editText2.setHint("请再次输入" + name);
                contentLayout.addView(view2);

                editText2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        accountInputs[2] = editText2.getText().toString();
                    }
                });
                addDivider();//添加分割线
            } else if (templateArray.optJSONObject(0).optJSONArray("accout_list").optJSONObject(i).optString("name").equals("game_account")) {
                String name = templateArray.optJSONObject(0).optJSONArray("accout_list").optJSONObject(i).optString("text");
                View view = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_edit_no_money, contentLayout, false);
                TextView label = (TextView) view.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_text_view);
                label.setText(name);
                final EditText editText = (EditText) view.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_edit_view);
                editText.setHint("请输入" + name);
                contentLayout.addView(view);

                // Setting slot 0 is what turns on the game account checks in the confirm handler.
                gameAccountInputs[0] = name;
                editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        gameAccountInputs[1] = editText.getText().toString();
                    }
                });
                addDivider();//添加分割线

                View view2 = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_edit_no_money, contentLayout, false);
                TextView label2 = (TextView) view2.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_text_view);
                label2.setText("确认" + name);
                final EditText editText2 = (EditText) view2.findViewById(R.id.activity_recharge_content_left_common_view_part_edit_edit_view);
                editText2.setHint("请再次输入" + name);
                contentLayout.addView(view2);

                editText2.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        gameAccountInputs[2] = editText2.getText().toString();
                    }
                });
                addDivider();//添加分割线
            } else if (templateArray.optJSONObject(0).optJSONArray("accout_list").optJSONObject(i).optString("name").equals("recharge_type")) {
                // Both type entries share one helper, which branches on the entry name.
                addTypeSelector(i);
            } else if (templateArray.optJSONObject(0).optJSONArray("accout_list").optJSONObject(i).optString("name").equals("account_type")) {
                addTypeSelector(i);
            }
        }
    }

    /**
     * Parses the entry's "data" into the matching list, builds a selector row, and registers its
     * value view and label for validation. A tap opens MoneySelectActivity with that list and the
     * current id, and the picked result returns under the matching request code.
     */
    private void addTypeSelector(int fieldIndex) {
        final String name = templateArray.optJSONObject(0).optJSONArray("accout_list").optJSONObject(fieldIndex).optString("text");
        String id = templateArray.optJSONObject(0).optJSONArray("accout_list").optJSONObject(fieldIndex).optString("name");
        JSONArray jsonArray = templateArray.optJSONObject(0).optJSONArray("accout_list").optJSONObject(fieldIndex).optJSONArray("data");
        try {
            Gson gson = new Gson();
            // Appends without clearing; the lists are emptied only on a product change, just
            // before the template is reloaded.
            for (int j = 0; j < jsonArray.length(); j++) {
                if (id.equals("account_type")) {
                    accountTypeList.add(gson.fromJson(jsonArray.get(j).toString(), GameMoneyInfo.class));
                } else if (id.equals("recharge_type")) {
                    rechargeTypeList.add(gson.fromJson(jsonArray.get(j).toString(), GameMoneyInfo.class));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        View view = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_select, contentLayout, false);
        TextView label_top = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_up);
        label_top.setText(name);
        // This helper is only called for recharge_type and account_type, so the else branch
        // handles recharge_type.
        if (id.equals("account_type")) {
            accountTypeText = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_down);
        } else {
            rechargeTypeText = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_down);
        }
        contentLayout.addView(view);
        addDivider();//添加分割线

        // Copied into a final local so the click listener can read it.
        final String finalId1 = id;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalId1.equals("account_type")) {
                    Intent intent = new Intent(GameRechargeActivity.this, MoneySelectActivity.class);
                    intent.putParcelableArrayListExtra("moneyList", accountTypeList);
                    intent.putExtra("moneyId", accountTypeId);
                    startActivityForResult(intent, accountTypeRequestCode);
                } else if (finalId1.equals("recharge_type")) {
                    Intent intent = new Intent(GameRechargeActivity.this, MoneySelectActivity.class);
                    intent.putParcelableArrayListExtra("moneyList", rechargeTypeList);
                    intent.putExtra("moneyId", rechargeTypeId);
                    startActivityForResult(intent, rechargeTypeRequestCode);
                }
            }
        });

        // Added to both parallel lists at the same point, keeping their indexes aligned.
        if (id.equals("account_type")) {
            valueViews.add(accountTypeText);
        } else {
            valueViews.add(rechargeTypeText);
        }
        labels.add(name);
    }

    /**
     * Builds the amount row, whose tap opens MoneySelectActivity with amountList and the current
     * payMoneyId; a result code of 100 under amountRequestCode fills amountText.
     */
    private void addAmountSelector(int fieldIndex) {
        final String name = templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("text");
        String id = templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("name");
        View view = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_select, contentLayout, false);
        TextView label_top = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_up);
        label_top.setText(name);

        amountText = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_down);
        contentLayout.addView(view);
        addDivider();//添加分割线

        final String finalId = id;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // buildFields only calls this helper for entries named "num", so this check
                // passes.
                if (finalId.equals("num")) {
                    Intent intent = new Intent(GameRechargeActivity.this, MoneySelectActivity.class);
                    intent.putParcelableArrayListExtra("moneyList", amountList);
                    intent.putExtra("moneyId", payMoneyId);
                    startActivityForResult(intent, amountRequestCode);
                }
            }
        });
        valueViews.add(amountText);
        labels.add(name);
    }

    /**
     * Builds the area row; its tap opens AreaOrServerSelectActivity with the game id, the shown
     * area name and the row label as title. The picked area returns under areaRequestCode with
     * result code 200.
     */
    private void addAreaSelector(int fieldIndex) {
        final String name = templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("text");
        String id = templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("name");
        View view = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_select, contentLayout, false);
        TextView label_top = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_up);
        label_top.setText(name);

        areaText = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_down);
        contentLayout.addView(view);
        addDivider();//添加分割线

        final String finalId = id;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalId.equals("area_id")) {
                    Intent intent = new Intent(GameRechargeActivity.this, AreaOrServerSelectActivity.class);
                    intent.putExtra("game_id", gameId);
                    // The area list is requested with an area_id of "0", whereas the server row
                    // passes the chosen area's id to the same picker.
                    intent.putExtra("area_id", "0");
                    intent.putExtra("textname", areaText.getText().toString());
                    intent.putExtra("title", name);
                    startActivityForResult(intent, areaRequestCode);
                }
            }
        });
        valueViews.add(areaText);
        labels.add(name);
    }

    /**
     * Builds the server row; its tap needs an area first, then opens the same picker with that
     * area's id and returns under serverRequestCode with result code 300.
     */
    private void addServerSelector(int fieldIndex) {
        final String name = templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("text");
        String id = templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("name");
        View view = inflater.inflate(R.layout.activity_recharge_content_left_common_view_part_select, contentLayout, false);
        TextView label_top = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_up);
        label_top.setText(name);

        serverText = (TextView) view.findViewById(R.id.liaction_recharge_left_content_select_product_name_down);
        contentLayout.addView(view);
        addDivider();//添加分割线

        final String finalId = id;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalId.equals("server_id")) {
                    // areaId is empty until an area result arrives, so tapping the server row
                    // first only shows a toast.
                    if (areaId.equals("")) {
                        Toast.makeText(GameRechargeActivity.this, "请先选择充值区域", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(GameRechargeActivity.this, AreaOrServerSelectActivity.class);
                        intent.putExtra("game_id", gameId);
                        intent.putExtra("area_id", areaId);
                        intent.putExtra("textname", serverText.getText().toString());
                        intent.putExtra("title", name);
                        startActivityForResult(intent, serverRequestCode);
                    }
                }
            }
        });
        valueViews.add(serverText);
        labels.add(name);
    }

    /**
     * Shows the template's label and a rate built from the first "data" item only. For example,
     * parvalue "1", rate "10" and unit "点" give "1元=10点".
     */
    public void addExchangeRate(int fieldIndex) {//添加兑换比率
        String tip = templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("text");
        JSONArray jsonArray = templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optJSONArray("data");
        View view = inflater.inflate(R.layout.activity_recharge_content_left_exchange_view_part, contentLayout, false);
        TextView label = (TextView) view.findViewById(R.id.activity_recharge_content_left_exchange_view_part_left_text_view);
        label.setText(tip);
        String rate = jsonArray.optJSONObject(0).optString("parvalue") + "元=" + jsonArray.optJSONObject(0).optString("rate") + jsonArray.optJSONObject(0).optString("unit");
        TextView textView = (TextView) view.findViewById(R.id.activity_recharge_content_left_exchange_view_part_right_edit_view);
        textView.setText(rate);
        contentLayout.addView(view);
        addDivider();//添加分割线
    }

    /**
     * Shows one line of the form label + "：" + data, where "data" is read as a string.
     */
    public void addTip(int fieldIndex) {//添加提示
        String label = templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("text");
        String tip = templateArray.optJSONObject(0).optJSONArray("gameFields").optJSONObject(fieldIndex).optString("data");
        View view = inflater.inflate(R.layout.activity_recharge_content_left_tip_view_part, contentLayout, false);
        TextView textView = (TextView) view.findViewById(R.id.activity_recharge_content_left_tip_view_part_left_text_view);
        textView.setText(label + "：" + tip);
        contentLayout.addView(view);
        addDivider();//添加分割线
    }

    /**
     * Acts only when both the request code and the expected result code match; any other result,
     * such as a cancelled picker, leaves the earlier choice unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every money picker returns its choice as "moneyId" and the shown text as "moneyValue";
        // the id goes into the String field and the text into the row read by validation.
        if (requestCode == amountRequestCode && resultCode == 100) {
            payMoneyId = data.getStringExtra("moneyId");
            amountText.setText(data.getStringExtra("moneyValue"));
        } else if (requestCode == rechargeTypeRequestCode && resultCode == 100) {
            rechargeTypeId = data.getStringExtra("moneyId");
            rechargeTypeText.setText(data.getStringExtra("moneyValue"));
        } else if (requestCode == accountTypeRequestCode && resultCode == 100) {
            accountTypeId = data.getStringExtra("moneyId");
            accountTypeText.setText(data.getStringExtra("moneyValue"));
        } else if (requestCode == areaRequestCode && resultCode == 200) {
            // The area id is always stored; the name and the server row are only reset when a
            // different area name comes back, so picking the same area again keeps the chosen
            // server.
            areaId = data.getStringExtra("area_id");
            if (!data.getStringExtra("area_name").equals(areaText.getText().toString())) {
                areaText.setText(data.getStringExtra("area_name"));

                // serverText is null when the template has no server row.
                if (serverText != null) {
                    serverText.setText("");
                }
            }
        } else if (requestCode == serverRequestCode && resultCode == 300) {
            // The server picker is the area picker reused, so the server id also arrives in the
            // "area_id" extra.
            serverId = data.getStringExtra("area_id");
            serverText.setText(data.getStringExtra("area_name"));
        } else if (requestCode == goodsRequestCode && resultCode == 400) {
            // Choosing another product updates the ids and the name, clears the earlier
            // selections and reloads the template so the form is rebuilt for the new product.
            productId = data.getStringExtra("productId");
            gameId = data.getStringExtra("gamepId");
            productNameView.setText(data.getStringExtra("gamepName"));
            areaId = "";
            serverId = "";
            payMoneyId = "";
            rechargeTypeId = "";
            accountTypeId = "";
            // Emptied because loadTemplate and addTypeSelector only append to these lists.
            amountList.clear();
            accountTypeList.clear();
            rechargeTypeList.clear();
            // A new PayInfo keeps fields set for the previous product out of the next order.
            payInfo = new PayInfo();
            // loadTemplate does not show the dialog itself, yet its callbacks dismiss it, so it is
            // shown here.
            loadingDialog.show();
            loadTemplate();
        }
    }

}
