/*
 * Shows electronic coupons in a pull-to-refresh RecyclerView and decides what a tap on a coupon
 * opens. The base adapter's three hooks hand off to createHolder, newHolder and bindHolder.
 * bindHolder fills the price, sales count, star rating and image for each row and attaches a click
 * listener. Each click first reads the shared "havelogin" preference, and a logged-out user only
 * gets a login confirm dialog. A logged-in user is routed by the item's order source, either to
 * the trading-area sign-on helper or to a chain of steps: a coupon-detail request, a signed post
 * on a new thread, and then either a web browser activity or a message sent to the Handler the
 * caller supplied.
 */
package com.calnolor.wirelesscityahyd.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;
import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.LoginActivity;
import com.calnolor.wirelesscityahyd.activity.business.BusinessEcouponMainActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.MallApi;
import com.calnolor.wirelesscityahyd.api.ServiceApi;
import com.calnolor.wirelesscityahyd.api.TextCallback;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.bean.BusinessEcouponInfo;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

/**
 * The caller's list is kept by reference, so items it adds or removes show up in the next count
 * and bind.
 */
public class EcouponListAdapter extends BaseRecyclerAdapter {
    private final List<BusinessEcouponInfo> items;
    private final Context context;
    /**
     * Receives a message with what set to 1 and the server text under "msg" when the signed post
     * returns a failure code; only the signed branch uses it.
     */
    private Handler handler;
    /**
     * Opened from the "HshConfigData" file in the constructor; only the "havelogin" key is read,
     * and it is read on every click, so a login done elsewhere applies without rebinding.
     */
    private SharedPreferences prefs;
    /**
     * The constructor always overwrites this default; it is passed through unchanged to
     * tradingAreaSSO for coupons whose order source is not "2".
     */
    private String tradingAreaType = "tradingArea";
    @Override
    public RecyclerView.ViewHolder getViewHolder(View view) {
        // Holders built here have every view field left null, because isItem false skips all the
        // lookups.
        return newHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, boolean isItem) {
        // The cast holds because both holder factories in this adapter return EcouponHolder.
        bindHolder((EcouponHolder) holder, position, isItem);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        return createHolder(parent, viewType, isItem);
    }

    public EcouponListAdapter(Context context,  List<BusinessEcouponInfo> items, Handler handler, String tradingAreaType) {
        this.context = context;
        this.items = items;
        this.handler = handler;
        this.tradingAreaType = tradingAreaType;
        prefs = this.context.getSharedPreferences("HshConfigData", Context.MODE_PRIVATE);
    }

    public EcouponHolder createHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflates with a null parent, so the RecyclerView's layout params are not applied to the
        // root; isItem true makes the holder look up all its child views.
        View layout = LayoutInflater.from(context).inflate(R.layout.layout_business_ecoupon_listitem, null);
        return new EcouponHolder(layout, true);
    }

    @Override
    public int getAdapterItemCount() {
        // A null list counts as empty instead of failing.
        return items == null?0:items.size();
    }

    /**
     * Fills one row from items[position] and leaves a null entry's recycled row as it was. Sales
     * and hit counts are each the sum of a real and a virtual numeric string, and an empty string
     * counts as 0.
     */
    public void bindHolder(final EcouponHolder holder, final int position, boolean isItem) {
        if (items != null && items.get(position)!=null) {
            // Has no grouping and at most eleven fraction digits, with trailing zeros dropped:
            // 1990 cents / 100 shows 19.9, 500 shows 5 and 0 shows 0.
            DecimalFormat formatCount = new DecimalFormat("###################.###########");
            int salesCount = 0;

            // For example, a saleRank of "12" and a virtualSale of "300" display a sales count of
            // 312.
            if(!TextUtils.isEmpty(items.get(position).getSaleRank())){
                salesCount = Integer.valueOf(items.get(position).getSaleRank());
            }
            if(!TextUtils.isEmpty(items.get(position).getVirtualSale())){
                salesCount = salesCount + Integer.valueOf(items.get(position).getVirtualSale());
            }
            holder.salesCount.setText("销量：" + salesCount);

            // Activity price and pay amount arrive as cent strings; the activity price may also be
            // the literal text "null", which is treated as absent.
            String price = items.get(position).getactivityPrice();
            if (!TextUtils.isEmpty(price)&&!"null".equals(price))
                price = formatCount.format(Double.valueOf(price) / 100);
            String oldprice = items.get(position).getpayAmount();
            if (!TextUtils.isEmpty(oldprice))
                oldprice = formatCount.format(Double.valueOf(oldprice) / 100);

            // A usable activity price switches the row to the discount layout, with the pay amount
            // shown beside it as the old price; otherwise only the plain price layout shows the
            // pay amount.
            if (!TextUtils.isEmpty(price)&&!"null".equals(price)) {
                holder.priceLayout.setVisibility(View.GONE);
                holder.discountLayout.setVisibility(View.VISIBLE);
                // A zero pay amount formats to "0", so the text is blanked instead of showing a
                // zero price.
                if (!"0".equals(oldprice)&&!"0.00".equals(oldprice)) {
                    holder.oldPrice.setText(oldprice+"元");
                }
                else {
                    holder.oldPrice.setText("");
                }
                holder.discountPrice.setText(price+"元");
            } else {
                holder.priceLayout.setVisibility(View.VISIBLE);
                holder.discountLayout.setVisibility(View.GONE);
                if (!"0".equals(oldprice)&&!"0.00".equals(oldprice)) {
                    holder.price.setText(oldprice+"元");
                }
                else {
                    holder.price.setText("");
                }
            }

            holder.name.setText( items.get(position).getElecCouponName());

            // Hit rank plus virtual hits is bucketed in steps of 5000. For example, 0 gives 1
            // star, 7200 gives 2, 20000 gives 4 and 20001 gives 5.
            int hitRank = 0;
            if(!TextUtils.isEmpty(items.get(position).getHitRank())){
                hitRank = Integer.valueOf(items.get(position).getHitRank());
            }
            if(!TextUtils.isEmpty(items.get(position).getVirtualHit())){
                hitRank = hitRank + Integer.valueOf(items.get(position).getVirtualHit());
            }
            if(hitRank<=5000){
                holder.ratingBar.setRating(1f);
            }else if(hitRank<=10000){
                holder.ratingBar.setRating(2f);
            }else if(hitRank<=15000){
                holder.ratingBar.setRating(3f);
            }else if(hitRank<=20000){
                holder.ratingBar.setRating(4f);
            }else{
                holder.ratingBar.setRating(5f);
            }

            // The default coupon drawable is used both while loading and when the load fails.
            Glide.with(context).load(items.get(position).getSmallImageUrl()).placeholder(R.drawable.ecoupon_default).error(R.drawable.ecoupon_default).into(holder.image);
            // position is captured at bind time, so a tap acts on whatever entry sits at that
            // index in items when it is clicked.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Any value other than exactly "true", including a missing key, is treated as
                    // logged out.
                    String haveLogin = prefs.getString("havelogin","");
                    if (!haveLogin.equals("true")){
                        // The dialog's window attributes are set to 82% of the screen width and
                        // centered. Outside touches and Back are both blocked, so only its two
                        // buttons close it.
                        final Dialog dialog_ogin = new Dialog(context, R.style.DialogConfrim);//跳转登陆
                        dialog_ogin.setContentView(R.layout.dialog_yesno);
                        WindowManager.LayoutParams attr = dialog_ogin.getWindow().getAttributes();
                        double screenWidth = AppUtils.getScreenWidth(context);
                        attr.width = (int) (screenWidth*0.82);
                        attr.gravity = Gravity.CENTER;
                        dialog_ogin.setCanceledOnTouchOutside(false);
                        dialog_ogin.setOnKeyListener(new Dialog.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog1,
                                                 int keyCode, KeyEvent event) {
                                // Returning true for Back consumes the key, which keeps the dialog
                                // open; every other key passes through.
                                switch (keyCode) {
                                    case KeyEvent.KEYCODE_BACK:
                                    {
                                        return true;
                                    }
                                    default:
                                        break;
                                }
                                return false;
                            }
                        });

                        TextView tv_content = (TextView) dialog_ogin.findViewById(R.id.dialog_message_label);
                        tv_content.setText("您还未登录，确定登录吗？");

                        Button btn_ok = (Button) dialog_ogin.findViewById(R.id.confirm_button);
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Login is started before the dialog is dismissed.
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                                dialog_ogin.dismiss();
                            }
                        });
                        Button btn_cancel = (Button) dialog_ogin.findViewById(R.id.cancel_button);
                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog_ogin.dismiss();
                            }
                        });
                        dialog_ogin.show();
                    }else{

                    // Order source "2" takes the signed sign-on path; any other non-empty value
                    // goes to tradingAreaSSO, and an empty value makes the tap do nothing.
                    String orderFrom = items.get(position).getOrderFrom();
                    if (!TextUtils.isEmpty(orderFrom)){
                        if(orderFrom.equals("2")){

                            // Reports the coupon name with an empty second argument; all three
                            // callbacks are empty and nothing after this call waits on it.
                            UserApi.getInstance(context).reportClient(items.get(position).getElecCouponName(),"",new ApiCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {

                                }
                                @Override
                                public void onFail(int errorCode, String errorMsg) {

                                }
                                @Override
                                public void onError(String error) {

                                }
                            });

                            // The progress dialog is shown only if the host activity is not
                            // finishing; the cast requires the context to be a
                            // BusinessEcouponMainActivity.
                            final Dialog dialog = DialogUtils.creatRequestDialog(context, "正在获取和包信息...");
                            if(!((BusinessEcouponMainActivity)context).isFinishing()){
                                dialog.show();
                            }


                            // Each of the three callbacks dismisses the progress dialog before
                            // anything else, so a failure or error simply closes it.
                            MallApi.getInstance(context).getElecCouponById(items.get(position).getId(), new ApiCallback() {
                                @Override
                                public void onSuccess(JSONObject response) {
                                    dialog.dismiss();
                                    try {
                                        // the response carries tokens and signatures, so only the code is logged
                                        AppUtils.Trace("电子券详情response retcode="+response.optInt("retcode"));
                                        // A retcode of 0 means success. The seven fields are read
                                        // with getString, so if any one is absent the catch below
                                        // swallows the exception and nothing opens.
                                        if(response.optInt("retcode") == 0){
                                            JSONObject result = response.optJSONObject("retdata");
                                            final String authenUrl = result.getString("authen_url");
                                            final String access_token = result.getString("ACCESS_TOKEN");
                                            final String accessUrl = result.getString("ACCESS_URL");
                                            final String MBL_NO = result.getString("MBL_NO");
                                            final String COOP_ID = result.getString("COOP_ID");
                                            final String SIG_VAL = result.getString("SIG_VAL");
                                            final String REQ_TM = result.getString("REQ_TM");

                                            // The signed post runs on a new thread; its result
                                            // reaches the screen through startActivity or the
                                            // Handler.
                                            new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ServiceApi.getInstance(context).submitSignedPost(authenUrl, access_token, MBL_NO, COOP_ID, SIG_VAL, REQ_TM, new TextCallback() {
                                                        @Override
                                                        public void onSuccess(String response) {
                                                            try {
                                                                JSONObject responseObj = new JSONObject(response);
                                                                String RSP_CD = responseObj.getString("RSP_CD");
                                                                String RSP_MSG = responseObj.getString("RSP_MSG");
                                                                // "000000" is the only success code. The six
                                                                // returned fields are each appended with a leading
                                                                // "&", so ACCESS_URL must already carry a query
                                                                // string.
                                                                if(RSP_CD != null && RSP_CD.equals("000000")){
                                                                    String SERVICE = responseObj.getString("SERVICE");
                                                                    String VERSION = responseObj.getString("VERSION");
                                                                    String PARTNER = responseObj.getString("PARTNER");
                                                                    String SIGN_TYPE = responseObj.getString("SIGN_TYPE");
                                                                    String CREDTENTIAL = responseObj.getString("CREDTENTIAL");
                                                                    String SIGN_DATA = responseObj.getString("SIGN_DATA");
                                                                    StringBuilder sb = new StringBuilder(accessUrl);
                                                                    sb.append("&SERVICE=" + SERVICE)
                                                                            .append("&VERSION=" + VERSION)
                                                                            .append("&PARTNER=" + PARTNER)
                                                                            .append("&SIGN_TYPE=" + SIGN_TYPE)
                                                                            .append("&CREDTENTIAL=" + CREDTENTIAL)
                                                                            .append("&SIGN_DATA=" + SIGN_DATA);
                                                                    // The browser receives the assembled URL together
                                                                    // with a fixed title, an empty share flag and a
                                                                    // sign-on token type.
                                                                    Intent intent = new Intent(context, WebBrowserActivity.class);
                                                                    Bundle bundle = new Bundle();
                                                                    bundle.putString("title", "中国移动和包");
                                                                    bundle.putString("isShare", "");
                                                                    bundle.putString("url", sb.toString());
                                                                    bundle.putString("tokeType", "hebaoSSO");
                                                                    intent.putExtras(bundle);
                                                                    context.startActivity(intent);
                                                                }else{
                                                                    // A failure code becomes a what-1 message that
                                                                    // carries RSP_MSG under "msg", for the caller's
                                                                    // Handler to act on.
                                                                    if(RSP_MSG != null){
                                                                        Message message = new Message();
                                                                        message.what = 1;
                                                                        Bundle bundle = new Bundle();
                                                                        bundle.putString("msg", RSP_MSG);
                                                                        message.setData(bundle);
                                                                        handler.sendMessage(message);
                                                                    }
                                                                }
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        public void onError(String error) {

                                                        }
                                                    });
                                                }
                                            }).start();
                                        }else{
                                            // A nonzero retcode is only traced; the user just sees
                                            // the progress dialog close.
                                            AppUtils.Trace("getHebaoBanlance$$$获取电子券详情失败");
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFail(int errorCode, String errorMsg) {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onError(String error) {
                                    dialog.dismiss();
                                }
                            });
                        }else{
                            // Passes the template type, id, share title and share flag, together
                            // with the adapter's trading-area type, to the sign-on helper; the
                            // context must be an Activity.
                            BusinessEcouponInfo info = items.get(position);
                            String param = info.getTemplateType();
                            String id = info.getId();
                            String title = info.getShareTitle();
                            String shareFlag = info.getShareFlag();
                            AppUtils.getInstance().tradingAreaSSO((Activity)context,tradingAreaType,param,id,title,shareFlag);
                        }
                    }
                }}
            });
        }
    }
    public EcouponHolder newHolder(View view){
        return new EcouponHolder(view,false);
    }

    /**
     * Holds one row's views. A holder made with isItem false keeps every field null.
     */
    public class EcouponHolder extends RecyclerView.ViewHolder {

        LinearLayout layout, priceLayout, discountLayout;
        ImageView image;
        TextView salesCount, price, oldPrice, discountPrice, name;
        RatingBar ratingBar;

        public EcouponHolder(View itemLayoutView,boolean isItem) {
            super(itemLayoutView);
            // Child views are looked up only for item rows, and each id must exist in the list
            // item layout.
            if(isItem) {
                image = (ImageView) itemLayoutView.findViewById(R.id.business_online_listitem_img);
                salesCount = (TextView) itemLayoutView.findViewById(R.id.business_online_listitem_count);
                priceLayout = (LinearLayout) itemLayoutView.findViewById(R.id.listitem_price_linelay);
                price = (TextView) itemLayoutView.findViewById(R.id.business_online_listitem_price);
                discountLayout = (LinearLayout) itemLayoutView.findViewById(R.id.listitem_price_discount_linelay);
                oldPrice = (TextView) itemLayoutView.findViewById(R.id.business_online_listitem_price2);
                discountPrice = (TextView) itemLayoutView.findViewById(R.id.business_online_listitem_price_discount);
                name = (TextView) itemLayoutView.findViewById(R.id.business_online_listitem_name);
                layout = (LinearLayout) itemLayoutView.findViewById(R.id.business_online_listitem_layout);
                ratingBar = (RatingBar) itemLayoutView.findViewById(R.id.ratingbar);
            }
        }

    }

}
