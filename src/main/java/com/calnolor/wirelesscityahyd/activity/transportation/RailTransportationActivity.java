/*
 * Shows one of two layouts depending on the isOpenSubway extra; the open layout also fetches the
 * balance from SubwayApi. The agreement text and its link are fetched each time the screen is
 * created, whichever layout shows, and the link is passed to the help screen. Opening the service
 * switches to the open layout when the server answers retcode "0". Recharge needs an amount picked
 * from the resource array and sends it, with the stored user name as account, to the checkout
 * confirm screen.
 */
package com.calnolor.wirelesscityahyd.activity.transportation;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.checkoutCounter.ComfirmActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轨道交通 (合肥地铁快捷通): with isOpenSubway "1" the user's service is open and the screen shows its
 * balance, the top-up amounts and the ways to the records and help; otherwise it shows the
 * service agreement and opens the service.
 */
public class RailTransportationActivity extends BaseActivity implements View.OnClickListener {

    private View openLayout;
    private View closedLayout;
    private TextView amountText;
    private TextView agreementText;
    /**
     * Starts empty so the help screen gets "" rather than null when the agreement has not loaded
     * yet.
     */
    private String agreementUrl = "";
    /**
     * Null until the user taps an amount, after which it holds the picked array entry as shown.
     * Recharge refuses to go on while it is null.
     */
    private String chosenAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rail_transportation);
        openLayout = findViewById(R.id.layout_subway_open);
        closedLayout = findViewById(R.id.layout_subway_closed);
        amountText = (TextView) findViewById(R.id.tv_subway_amount);
        agreementText = (TextView) findViewById(R.id.tv_subway_agreement);
        findViewById(R.id.back_login).setOnClickListener(this);
        findViewById(R.id.btn_open_subway).setOnClickListener(this);
        findViewById(R.id.btn_subway_recharge).setOnClickListener(this);
        findViewById(R.id.layout_consume).setOnClickListener(this);
        findViewById(R.id.layout_more_help).setOnClickListener(this);

        // Final so the click listener can map the tapped position back to its entry; the adapter
        // shows the same array in the same order.
        final String[] amounts = getResources().getStringArray(R.array.svc_subway_amounts);
        ChooseMoneyLayout amountGrid = (ChooseMoneyLayout) findViewById(R.id.choose_money);
        amountGrid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, amounts));
        amountGrid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        amountGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chosenAmount = amounts[position];
            }
        });
        loadAgreement();
        // A missing extra, or any value other than "1", shows the closed layout.
        showState("1".equals(getIntent().getStringExtra("isOpenSubway")));
    }

    private void showState(boolean open) {
        openLayout.setVisibility(open ? View.VISIBLE : View.GONE);
        closedLayout.setVisibility(open ? View.GONE : View.VISIBLE);
        if (open) {
            // The balance is fetched only for an open service: here on start, and again after a
            // successful open.
            loadAmount();
        }
    }

    private void loadAmount() {
        SubwayApi.getInstance(this).queryAmount(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // Only retcode "0" updates the text. Any other answer, failure or error leaves the
                // balance as it was, with no message.
                if ("0".equals(response.optString("retcode"))) {
                    amountText.setText(getString(R.string.svc_subway_amount, yuan(response.optString("retdata"))));
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    /** The balance that the service gives in fen, in yuan with two decimals; "" when it is no number. */
    public static String yuan(String fen) {
        // Example: "1234" gives "12.34" and "5" gives "0.05". A missing retdata arrives as "" from
        // optString, which fails to parse and gives "".
        try {
            return new DecimalFormat("0.00").format(Double.parseDouble(fen) / 100);
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private void loadAgreement() {
        SubwayApi.getInstance(this).queryAgreement(new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray contents = response.optJSONArray("contents");
                // Only the first entry of contents is used: its description is shown as HTML, and
                // its links becomes the help link.
                if (contents != null && contents.length() > 0) {
                    JSONObject notice = contents.optJSONObject(0);
                    agreementText.setText(Html.fromHtml(notice.optString("description")));
                    agreementUrl = notice.optString("links");
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_login:
                finish();
                break;
            case R.id.btn_open_subway:
                SubwayApi.getInstance(this).openSubway(new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The server's retmsg is shown whatever the retcode, so the user sees the
                        // reason when opening is refused.
                        Toast.makeText(RailTransportationActivity.this, response.optString("retmsg"), Toast.LENGTH_SHORT).show();
                        if ("0".equals(response.optString("retcode"))) {
                            showState(true);
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        Toast.makeText(RailTransportationActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String msg) {
                        Toast.makeText(RailTransportationActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
                break;
            case R.id.btn_subway_recharge:
                if (chosenAmount == null) {
                    Toast.makeText(this, R.string.svc_subway_choose_amount, Toast.LENGTH_SHORT).show();
                    break;
                }
                // The account is the "username" saved in the HshConfigData preferences, or "" when
                // none is saved. The same value is used both in the order line and as payNumber.
                String account = getSharedPreferences("HshConfigData", MODE_PRIVATE).getString("username", "");
                ArrayList<String> orderList = new ArrayList<String>();
                orderList.add("名称：合肥地铁快捷通充值");
                orderList.add("账号：" + account);
                // The amount goes to the confirm screen as the picked string, both in the order
                // text and as payMoney.
                orderList.add("金额：￥" + chosenAmount);
                Intent pay = new Intent(this, ComfirmActivity.class);
                pay.putExtra("appId", "railTransportation");
                pay.putExtra("payNumber", account);
                pay.putExtra("payMoney", chosenAmount);
                pay.putStringArrayListExtra("orderList", orderList);
                startActivity(pay);
                break;
            case R.id.layout_consume:
                startActivity(new Intent(this, RailTransportationPaymentActivity.class));
                break;
            case R.id.layout_more_help:
                // The help screen receives the agreement link under "userXuZhi", or "" when it has
                // not loaded yet.
                startActivity(new Intent(this, RailTransPortationMoreHelpActivity.class).putExtra("userXuZhi", agreementUrl));
                break;
        }
    }
}
