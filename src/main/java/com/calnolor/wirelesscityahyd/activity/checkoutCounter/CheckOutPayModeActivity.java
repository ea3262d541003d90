/*
 * Lets the user pick one payment method from the comma-separated list the caller passes in the
 * intent, then hands the choice back through setResult. onCreate must run initViews before
 * initPayModes, because initViews sets the inflater and the container that the row-building loop
 * uses. The payMode field is the shared state. It starts as the caller's current choice, sets
 * which row shows the selected mark, and is overwritten by whichever row is tapped. Every exit
 * path, the header back button or a row tap, returns result code 100 with the extra "payMode" and
 * closes the screen.
 */
package com.calnolor.wirelesscityahyd.activity.checkoutCounter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;

/**
 * 选择支付方式
 * */
public class CheckOutPayModeActivity extends BaseActivity{

    /**
     * Parent view that receives one inflated row per entry in payTypes, in list order.
     */
    private LinearLayout payTypesLayout;
    protected LayoutInflater inflater;
    /**
     * Default choice, but initPayModes replaces it with the caller's "payMode" extra before any
     * row is built. If that extra is absent the field becomes null, so no row is marked.
     */
    private String payMode="ALIPAY";
    /**
     * Raw comma-separated codes from the "payType" extra, for example "ALIPAY,WXPAY". Each token
     * is matched exactly as written, with no trimming.
     */
    private String payTypes;


    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or its findViewById lookups would return null.
        setContentView(R.layout.comfirm_paymode);
        initViews();
        initPayModes();
    }

    public void initViews(){
        inflater=LayoutInflater.from(this);
        TextView title= (TextView) findViewById(R.id.layout_header_text);
        LinearLayout goBack=(LinearLayout)findViewById(R.id.layout_header_back);
        // Going back still returns code 100 with the current payMode, so the caller gets the
        // unchanged choice rather than a cancel.
        goBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(CheckOutPayModeActivity.this,ComfirmActivity.class);
                intent.putExtra("payMode",payMode);
                setResult(100, intent);
                finish();
            }
        });
        title.setText("支付方式");
        payTypesLayout= (LinearLayout) findViewById(R.id.comfirm_paymode_paytypes_layout);
    }

    /**
     * Builds one row per code in payTypes. Null or empty payTypes leaves the container empty.
     * Known codes get an icon, two identical labels and a click handler. Any other token, such as
     * " WXPAY" with a leading space, is still added as a row with the layout's default contents
     * and no handler.
     */
    public void initPayModes(){
        try {
            // Both reads happen here rather than in initViews, so the check marks below compare
            // against the caller's choice.
            payMode=getIntent().getStringExtra("payMode");
            payTypes=getIntent().getStringExtra("payType");
        }catch (Exception e){
            e.printStackTrace();
        }
        if(!TextUtils.isEmpty(payTypes)){
            // Example: "ALIPAY,WXPAY" gives two rows. A repeated code gives duplicate rows, and
            // both are marked if it matches payMode.
            String[] payItems= payTypes.split(",");
            for (int i=0;i<payItems.length;i++){
                // attachToRoot is false so the row gets the container's layout params without
                // being added twice. It is attached explicitly at the end of the loop.
                View itemView=inflater.inflate(R.layout.layout_paymode_listitem,payTypesLayout,false);
                RelativeLayout itemLayout= (RelativeLayout) itemView.findViewById(R.id.comfirm_paymode_item_layout);
                ImageView itemIcon= (ImageView) itemView.findViewById(R.id.comfirm_paymode_item_icon);
                TextView itemText1= (TextView) itemView.findViewById(R.id.confirm_paymode_item_text1);
                TextView itemText2= (TextView) itemView.findViewById(R.id.confirm_paymode_item_text2);
                ImageView itemImgView= (ImageView) itemView.findViewById(R.id.confirm_paymode_item_checkimg);
                if(payItems[i].equals("ALIPAY")){
                    itemIcon.setImageResource(R.drawable.zfbzf);
                    itemText1.setText("支付宝支付");
                    itemText2.setText("支付宝支付");
                    // Example: with payMode "WXPAY", this row gets check1 (unselected) and the
                    // WXPAY row gets check2 (selected).
                    if(payItems[i].equals(payMode)){
                        itemImgView.setImageResource(R.drawable.game_listitem_check2);
                    }else {
                        itemImgView.setImageResource(R.drawable.game_listitem_check1);
                    }
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The field is updated before building the result, so the returned
                            // extra is the tapped code and not the one passed in.
                            payMode="ALIPAY";
                            Intent intent=new Intent(CheckOutPayModeActivity.this,ComfirmActivity.class);
                            intent.putExtra("payMode",payMode);
                            setResult(100, intent);
                            finish();
                        }
                    });
                }else if(payItems[i].equals("WXPAY")){
                    itemIcon.setImageResource(R.drawable.wxzf);
                    itemText1.setText("微信支付");
                    itemText2.setText("微信支付");
                    if(payItems[i].equals(payMode)){
                        itemImgView.setImageResource(R.drawable.game_listitem_check2);
                    }else {
                        itemImgView.setImageResource(R.drawable.game_listitem_check1);
                    }
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            payMode="WXPAY";
                            Intent intent=new Intent(CheckOutPayModeActivity.this,ComfirmActivity.class);
                            intent.putExtra("payMode",payMode);
                            setResult(100, intent);
                            finish();
                        }
                    });
                }else if(payItems[i].equals("CMPAY")){
                    itemIcon.setImageResource(R.drawable.hbzf);
                    itemText1.setText("和包支付");
                    itemText2.setText("和包支付");
                    if(payItems[i].equals(payMode)){
                        itemImgView.setImageResource(R.drawable.game_listitem_check2);
                    }else {
                        itemImgView.setImageResource(R.drawable.game_listitem_check1);
                    }
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            payMode="CMPAY";
                            Intent intent=new Intent(CheckOutPayModeActivity.this,ComfirmActivity.class);
                            intent.putExtra("payMode",payMode);
                            setResult(100, intent);
                            finish();
                        }
                    });
                }else if(payItems[i].equals("safe")){
                    // The "safe", "wap" and "sms" rows reuse the same icon as CMPAY and differ
                    // only in their labels and returned code.
                    itemIcon.setImageResource(R.drawable.hbzf);
                    itemText1.setText("安全支付");
                    itemText2.setText("安全支付");
                    if(payItems[i].equals(payMode)){
                        itemImgView.setImageResource(R.drawable.game_listitem_check2);
                    }else {
                        itemImgView.setImageResource(R.drawable.game_listitem_check1);
                    }
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            payMode="safe";
                            Intent intent=new Intent(CheckOutPayModeActivity.this,ComfirmActivity.class);
                            intent.putExtra("payMode",payMode);
                            setResult(100, intent);
                            finish();
                        }
                    });
                }else if (payItems[i].equals("wap")) {
                    itemIcon.setImageResource(R.drawable.hbzf);
                    itemText1.setText("页面支付");
                    itemText2.setText("页面支付");
                    if(payItems[i].equals(payMode)){
                        itemImgView.setImageResource(R.drawable.game_listitem_check2);
                    }else {
                        itemImgView.setImageResource(R.drawable.game_listitem_check1);
                    }
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            payMode="wap";
                            Intent intent=new Intent(CheckOutPayModeActivity.this,ComfirmActivity.class);
                            intent.putExtra("payMode",payMode);
                            setResult(100, intent);
                            finish();
                        }
                    });
                }else if (payItems[i].equals("sms")){
                    itemIcon.setImageResource(R.drawable.hbzf);
                    itemText1.setText("短信支付");
                    itemText2.setText("短信支付");
                    if(payItems[i].equals(payMode)){
                        itemImgView.setImageResource(R.drawable.game_listitem_check2);
                    }else {
                        itemImgView.setImageResource(R.drawable.game_listitem_check1);
                    }
                    itemLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            payMode="sms";
                            Intent intent=new Intent(CheckOutPayModeActivity.this,ComfirmActivity.class);
                            intent.putExtra("payMode",payMode);
                            setResult(100, intent);
                            finish();
                        }
                    });
                }
                // Runs for every token, including unrecognised ones, so the number of rows always
                // equals the number of tokens.
                payTypesLayout.addView(itemView);
            }
        }
    }
}
