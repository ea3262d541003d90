/*
 * Shows a payment-failure screen. It displays the message passed in the "failedMsg" extra and an
 * underlined link that opens another app through AppUtils. On creation it calls loadRuleInfo,
 * which fetches the "payError" common data while a loading dialog is shown. On success it replaces
 * the link's text with the first entry's "keyword" rendered as HTML. Every callback path dismisses
 * the dialog.
 */
package com.calnolor.wirelesscityahyd.activity.checkoutCounter;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.api.ActivityApi;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayFailedAcitivity extends BaseActivity {

    private Button backButton3;
    private TextView hebaoLinkView;
    private TextView resultTipView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fail);
        resultTipView = (TextView) findViewById(R.id.tv_result_tip);
        // Both this button and the header back view simply finish, with no result set.
        backButton3 = (Button) findViewById(R.id.btn_result_back);
        hebaoLinkView = (TextView) findViewById(R.id.btn_result_gohebao);
        backButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout goBack = (LinearLayout) findViewById(R.id.layout_header_back);
        title.setText("支付失败");
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        resultTipView.setText(getIntent().getStringExtra("failedMsg"));
        TextPaint textPaint=hebaoLinkView.getPaint();
        // setFlags replaces all existing paint flags with the underline flag, rather than adding
        // it to them.
        textPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        hebaoLinkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.getInstance().gotoLinkApp(PayFailedAcitivity.this, "newHebao");
            }
        });
        // Runs after the views are bound, because the success callback writes into hebaoLinkView.
        loadRuleInfo();
    }

    /**
     * 活动规则
     * */
    public void loadRuleInfo(){
        // The dialog is shown only while the activity is not finishing, but all three callbacks
        // call dismiss regardless.
        final Dialog dialog = DialogUtils.creatRequestDialog(this, "加载中...");
        if(!this.isFinishing()){
            dialog.show();
        }
        ActivityApi.getInstance(this).getCommonData("payError", "订单失败", new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                dialog.dismiss();
                try{

                    AppUtils.Trace("活动规则response==" + response.toString());
                    Log.i("活动规则response==", response.toString());

                    // A non-zero "result" only logs a trace, so the link keeps its layout text.
                    if (response.optInt("result")!=0)
                    {
                        AppUtils.Trace("getRuleInfo$$$ 活动规则" );
                    }
                    else
                    {
                        // A missing "contents" key, an empty array or a first entry without
                        // "keyword" throws JSONException. That is caught below and leaves the link
                        // text unchanged.
                        JSONArray ruleArrays=response.getJSONArray("contents");
                        if(ruleArrays!=null){
                            String ruleText=ruleArrays.getJSONObject(0).getString("keyword");
                            // Html.fromHtml renders the server text, so markup in "keyword" is
                            // shown as formatted text.
                            hebaoLinkView.setText(Html.fromHtml(ruleText));
                        }
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int fail, String description) {
                // Failure and error responses only close the dialog, and the default link text
                // stays.
                dialog.dismiss();
            }

            @Override
            public void onError(String description) {
                dialog.dismiss();
            }
        });
    }
}
