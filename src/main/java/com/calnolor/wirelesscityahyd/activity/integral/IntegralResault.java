/*
 * Shows the result of a points exchange, building its message from the "money" extra so that, for
 * example, "5" reads as 5 yuan of vouchers. It offers three exits: the header back area finishes
 * the page, continuepay returns to IntegralActivity, and back goes to MainActivity.
 */
package com.calnolor.wirelesscityahyd.activity.integral;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;

public class IntegralResault extends BaseActivity {
    private RelativeLayout backLayout;
    TextView moneyText;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intergral_paysuccese);

        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        moneyText = (TextView) findViewById(R.id.moneystr);
        intent = getIntent();
        String money = intent.getStringExtra("money");
        // If the sender gave no "money" extra, getStringExtra returns null and the text shows the
        // word "null" in place of the amount.
        moneyText.setText("您已兑换"+money+"元和包券，请注意查收！");

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Finishing after starting IntegralActivity keeps this result page out of the back stack, so
     * going back from the new page does not show it again.
     */
    public void continuepay(View v){
        Intent i = new Intent(IntegralResault.this,IntegralActivity.class);
        startActivity(i);
        finish();
    }
    /**
     * Opens MainActivity and closes this page; it is likely bound from the layout's onClick
     * attribute, since nothing in this class calls it.
     */
    public void back(View v){
        Intent i = new Intent(IntegralResault.this, MainActivity.class);
        startActivity(i);
        finish();
    }
}
