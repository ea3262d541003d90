package com.calnolor.wirelesscityahyd.activity.transportation;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 地铁快捷通: the subway pass. "isOpenSubway" "0" means the user has opened it: the screen offers
 * the recharge amounts that the server gives, recharges through the checkout counter and shows the
 * rides; any other value shows the agreement and the button that opens the pass.
 */
public class RailTransportationActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout openLayout;
    private LinearLayout accountLayout;
    private ChooseMoneyLayout moneyGrid;
    private final List<String> amounts = new ArrayList<String>();
    private ArrayAdapter<String> amountAdapter;
    private String agreementUrl = "";
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rail_transportation);
        prefs = getSharedPreferences("HshConfigData", MODE_PRIVATE);

        openLayout = (LinearLayout) findViewById(R.id.rail_open_layout);
        accountLayout = (LinearLayout) findViewById(R.id.rail_account_layout);
        moneyGrid = (ChooseMoneyLayout) findViewById(R.id.rail_money_grid);
        amountAdapter = new ArrayAdapter<String>(this, R.layout.item_rail_money, amounts);
        moneyGrid.setAdapter(amountAdapter);
        moneyGrid.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                moneyGrid.setItemChecked(position, true);
            }
        });

        findViewById(R.id.back_login).setOnClickListener(this);
        findViewById(R.id.rail_more).setOnClickListener(this);
        findViewById(R.id.rail_agreement).setOnClickListener(this);
        findViewById(R.id.rail_open_button).setOnClickListener(this);
        findViewById(R.id.rail_recharge_button).setOnClickListener(this);
        findViewById(R.id.rail_records).setOnClickListener(this);

        if ("0".equals(getIntent().getStringExtra("isOpenSubway"))) {
            showAccount();
        } else {
            openLayout.setVisibility(View.VISIBLE);
        }
        loadAgreement();
    }

    private void showAccount() {
        openLayout.setVisibility(View.GONE);
        accountLayout.setVisibility(View.VISIBLE);
        SubwayApi.getInstance(this).queryAmount(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (!"0".equals(response.optString("retcode"))) {
                    showMessage(response.optString("retmsg"));
                    return;
                }
                amounts.clear();
                JSONArray list = response.optJSONArray("retdata");
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    amounts.add(item != null ? item.optString("amount") : list.optString(i));
                }
                amountAdapter.notifyDataSetChanged();
                if (!amounts.isEmpty()) {
                    moneyGrid.setItemChecked(0, true);
                }
            }

            @Override
            public void onFail(int ret, String msg) {
                showMessage(msg);
            }

            @Override
            public void onError(String msg) {
                showMessage("网络连接失败，请重试！");
            }
        });
    }

    /** The agreement's page: the portal's common answer names it. */
    private void loadAgreement() {
        SubwayApi.getInstance(this).queryAgreement(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray contents = response.optJSONArray("contents");
                if ("0".equals(response.optString("result")) && contents != null && contents.optJSONObject(0) != null) {
                    agreementUrl = contents.optJSONObject(0).optString("url");
                }
            }

            @Override
            public void onFail(int ret, String msg) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    private void openSubway() {
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "正在开通...");
        if (!isFinishing()) {
            dialog.show();
        }
        SubwayApi.getInstance(this).openSubway(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.dismiss();
                if ("0".equals(response.optString("retcode"))) {
                    showMessage("开通成功");
                    showAccount();
                } else {
                    showMessage(response.optString("retmsg"));
                }
            }

            @Override
            public void onFail(int ret, String msg) {
                dialog.dismiss();
                showMessage(msg);
            }

            @Override
            public void onError(String msg) {
                dialog.dismiss();
                showMessage("网络连接失败，请重试！");
            }
        });
    }

    private void recharge() {
        int position = moneyGrid.getCheckedItemPosition();
        if (position < 0 || position >= amounts.size()) {
            showMessage("请选择充值金额");
            return;
        }
        Intent intent = new Intent(this, ComfirmActivity.class);
        intent.putExtra("appId", "railTransportation");
        intent.putExtra("payNumber", prefs.getString("username", ""));
        intent.putExtra("payMoney", amounts.get(position));
        startActivity(intent);
    }

    private void showMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_login:
                finish();
                break;
            case R.id.rail_more:
                intent = new Intent(this, RailTransPortationMoreHelpActivity.class);
                intent.putExtra("userXuZhi", agreementUrl);
                startActivity(intent);
                break;
            case R.id.rail_agreement:
                intent = new Intent(this, WebBrowserActivity.class);
                intent.putExtra("title", "地铁须知与协议");
                intent.putExtra("url", agreementUrl);
                intent.putExtra("isShare", "0");
                startActivity(intent);
                break;
            case R.id.rail_open_button:
                openSubway();
                break;
            case R.id.rail_recharge_button:
                recharge();
                break;
            case R.id.rail_records:
                startActivity(new Intent(this, RailTransportationPaymentActivity.class));
                break;
            default:
                break;
        }
    }
}
