/*
 * Shows one coupon's picture and its rules and offers a button to use it. onCreate reads the
 * coupon details from the launching Intent, then runs initViews, bindListeners and loadRules in
 * that order, because the later two use the views the first one finds. The use button opens a web
 * app when an ssoId was supplied; otherwise it opens the e-coupon business page with the coupon's
 * type name and ID.
 */
package com.calnolor.wirelesscityahyd.activity.introduction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessEcouponMainActivity;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;

public class CouponsIntroduction extends BaseActivity {

    private ImageView kdgImage;
    private LinearLayout ruleLayout;
    private TextView useButton;

    private Activity activity;
    /**
     * All four come from Intent extras; ruleText and mTitle are replaced with "" when missing,
     * while typeName and couponId may stay null and are forwarded as they are.
     */
    private String ruleText, typeName, couponId, mTitle;
    private LinearLayout backLayout;
    private String picUrl;
    private String ssoId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons_introduction);

        this.activity = this;

        Intent intent = getIntent();
        this.picUrl = intent.getStringExtra("picUrl");
        this.ruleText = intent.getStringExtra("ruleText");
        this.typeName = intent.getStringExtra("intnetTypename");
        this.couponId = intent.getStringExtra("ID");
        this.ssoId = intent.getStringExtra("ssoId");
        mTitle = intent.getStringExtra("mTitle");//添加自定义标题
        // Without this default, ruleText.split in loadRules would throw on a missing extra.
        if (TextUtils.isEmpty(ruleText)) {
            ruleText = "";
        }
        if(TextUtils.isEmpty(mTitle)){
            mTitle = "";
        }
        initViews();

        bindListeners();

        loadRules();
    }

    public void initViews() {
        TextView t = (TextView) findViewById(R.id.layout_header_text);
        t.setText(mTitle);
        backLayout = (LinearLayout) findViewById(R.id.layout_header_back);
        kdgImage = (ImageView) findViewById(R.id.image_kdg);
        ruleLayout = (LinearLayout) findViewById(R.id.layout_ruletxt);
        useButton = (TextView) findViewById(R.id.btn_use);
    }

    private void bindListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // NoDoubleClickListener filters rapid repeat taps, so a double tap does not start two
        // screens.
        useButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // A non-empty ssoId takes precedence, and in that case typeName and couponId are
                // not used at all.
                if (!TextUtils.isEmpty(ssoId)) {
                    AppUtils.getInstance().gotoWebViewApp(activity, "1", "1", "", ssoId, "0","", "");
                } else {
                    Intent kdgIntent = new Intent(activity, BusinessEcouponMainActivity.class);
                    kdgIntent.putExtra("intnetTypename", typeName);
                    kdgIntent.putExtra("ID", couponId);
                    activity.startActivity(kdgIntent);
                }
            }
        });
    }

    private void loadRules() {
        // The image request starts only when a URL was supplied; otherwise the ImageView keeps
        // whatever the layout gives it.
        if (!TextUtils.isEmpty(picUrl)) {
            Glide.with(activity)
                    .load(picUrl)
                    .into(kdgImage);
        }

        // 动态加载优惠券规则
        String[] ruleTexts = ruleText.split("<br>");
        // Rules are split on the literal text "<br>", so "a<br>b" gives two rows; an empty
        // ruleText still gives one row with empty text, because "".split returns a single empty
        // string.
        for (int i = 0; i < ruleTexts.length; i++) {
            final LayoutInflater factory = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the row's root layout parameters are not applied until
            // addView places it into ruleLayout.
            final LinearLayout layout = (LinearLayout) factory.inflate(R.layout.item_coupons_rule, null);
            final TextView ruleTxt = (TextView) layout.findViewById(R.id.txt_rule_content);
            ruleTxt.setText(ruleTexts[i]);
            ruleLayout.addView(layout);
        }
    }
}
