/*
 * Shows the screen after a scan payment succeeds: a scratch-card award area and a grid of
 * recommended apps, both filled from server calls started in onCreate. appId comes from the
 * "appId" intent extra, with a fixed default, and is sent with every request. loadAwardInfo uses
 * showType to decide whether the award area is hidden, shows an unscratched card, or shows the
 * result at once. Tapping the scratch image calls drawAward, which fetches and reveals the result.
 * Both award paths turn linkType into the same label and click action on goAwardText.
 */
package com.calnolor.wirelesscityahyd.activity.business;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.MainActivity;
import com.calnolor.wirelesscityahyd.activity.bill.MyBillActivity;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.GameService;
import com.calnolor.wirelesscityahyd.api.ScanPayManager;
import com.calnolor.wirelesscityahyd.api.UserApi;
import com.calnolor.wirelesscityahyd.appwidget.ScratchCardView;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;
import com.calnolor.wirelesscityahyd.util.WeexUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 支付成功
 */
public class ScanPaySuccessActivity extends BaseActivity {
    private Button goBackButton;

    private Button continueButton;

    private TextView appTitleText;

    private GridView appGridView;

    /**
     * Set by loadRecommendApps and read directly by AppGridAdapter; null until a successful reply,
     * which makes the adapter count 0.
     */
    private JSONArray recommendApps;

    private AppGridAdapter appAdapter;

    private LinearLayout appLayout;

    private LinearLayout thanksLayout;

    private LinearLayout awardLayout;

    private LinearLayout adLayout;

    /**
     * Started by drawAward; its pending handler work is cleared in onDestroy.
     */
    private ScratchCardView scratchCard;

    private TextView tipsText;

    private TextView awardText;

    private TextView goAwardText;

    private ImageView scratchImage;

    /**
     * Shared by loadAwardInfo and drawAward; each request overwrites it, and every reply callback
     * dismisses whatever dialog the field holds when it runs.
     */
    private Dialog loadingDialog;

    /**
     * Default used when the intent has no usable "appId"; the same value is restored after the
     * intent read if it comes back empty.
     */
    private String appId = "scancodepay";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanpay_success);
        // Binding views also starts both network loads, so the layout must be set before this
        // call.
        initViews();
    }

    private void initViews() {
        TextView headTv = (TextView) findViewById(R.id.layout_header_text);
        LinearLayout backLayout = (LinearLayout) findViewById(R.id.layout_header_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ScanPaySuccessActivity.this.finish();
            }
        });
        headTv.setText("支付成功");
        goBackButton = (Button) findViewById(R.id.pay_success_goback);
        continueButton = (Button) findViewById(R.id.pay_success_continue);
        appTitleText = (TextView) findViewById(R.id.pay_success_app_title);
        appGridView = (GridView) findViewById(R.id.pay_success_app_gridView);
        appLayout = (LinearLayout) findViewById(R.id.pay_success_app);
        thanksLayout = (LinearLayout) findViewById(R.id.layout_thanks);
        awardLayout = (LinearLayout) findViewById(R.id.layout_award);
        adLayout = (LinearLayout) findViewById(R.id.linearLayout_ggl);

        // getStringExtra gives null when the extra is absent; the empty check below turns that
        // back into the default.
        try {
            appId = getIntent().getStringExtra("appId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Must run before loadData, since both requests send appId.
        if (TextUtils.isEmpty(appId)) {
            appId = "scancodepay";
        }

        scratchImage = (ImageView) findViewById(R.id.imageview_scratch);
        scratchCard = (ScratchCardView) findViewById(R.id.scratchCardView);
        tipsText = (TextView) findViewById(R.id.textview_tips);
        awardText = (TextView) findViewById(R.id.textview_award);
        goAwardText = (TextView) findViewById(R.id.textview_goaward);

        // The scratch image is the only entry to drawAward; drawAward hides it once a result is
        // shown.
        scratchImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                drawAward();
            }
        });

        goBackButton.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                // Going home opens the main screen and closes this one, so back does not return to
                // the success page.
                Intent intent = new Intent(ScanPaySuccessActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        continueButton.setOnClickListener(new NoDoubleClickListener() {

            @Override
            public void onNoDoubleClick(View v) {
                Intent intent = new Intent(ScanPaySuccessActivity.this, MyBillActivity.class);
                // The click report's reply is ignored; navigation below does not wait for it.
                UserApi.getInstance(ScanPaySuccessActivity.this).reportClient("账单明细", "",
                        new ApiCallback() {

                            @Override
                            public void onSuccess(JSONObject response) {

                            }

                            @Override
                            public void onFail(int code, String msg) {

                            }

                            @Override
                            public void onError(String msg) {

                            }
                        });

                // Opens the bill list with type "0" and an empty date, then finishes this screen.
                intent.putExtra("type", "0");
                intent.putExtra("currDate", "");
                startActivity(intent);
                finish();
            }
        });

        // Runs last so that every view the reply callbacks touch is already bound.
        loadData();
    }

    // 加载推荐应用、获取刮卡信息
    private void loadData() {
        // 获取刮卡及中奖信息
        loadAwardInfo();

        // 加载应用
        loadRecommendApps();
    }

    /**
     * 加载推荐应用
     */
    public void loadRecommendApps() {
        GameService.getInstance(this).getPaySuccessRecom(appId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                AppUtils.Trace("推荐应用" + data.toString());
                int result = data.optInt("result");
                // Only result 0 changes the grid section; any other value leaves it as laid out.
                if (result == 0) {

                    try {
                        String isShowPay = data.optString("isShowPay");
                        String payRecommendName = data.optString("payRecommendName");
                        recommendApps = data.optJSONArray("payRecommend");
                        appTitleText.setText(Html.fromHtml(payRecommendName));
                        // The grid is shown only when isShowPay is "1" and at least one app is
                        // returned; otherwise the whole section is hidden.
                        if ("1".equals(isShowPay) && recommendApps != null && recommendApps.length() > 0) {

                            appAdapter = new AppGridAdapter();
                            appGridView.setAdapter(appAdapter);

                            int hight = 0;
                            // One cell is built with no recycled view and measured with spec 0,
                            // which is MeasureSpec UNSPECIFIED, to get its natural height.
                            View xiangxia = appAdapter.getView(0, null, appGridView);
                            xiangxia.measure(0, 0);
                            // 每行4个，按行数计算表格高度
                            if (recommendApps.length() % 4 != 0) {
                                // Rows are rounded up: 6 apps gives 6 % 4 = 2, so 6 / 4 + 1 = 2
                                // rows; 8 apps gives 8 / 4 = 2 rows; 3 apps gives 1 row.
                                int rows = recommendApps.length() / 4 + 1;
                                hight = xiangxia.getMeasuredHeight() * rows;
                            } else {
                                int rows = recommendApps.length() / 4;
                                hight = xiangxia.getMeasuredHeight() * rows;
                            }

                            // The computed height replaces the grid's layout height.
                            ViewGroup.LayoutParams mParams = appGridView.getLayoutParams();
                            mParams.height = hight;
                            appGridView.setLayoutParams(mParams);

                            appLayout.setVisibility(View.VISIBLE);
                        } else {
                            appLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // Any exception while filling the grid is only logged, leaving the section
                        // as it was.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                // A failure reply shows the server message; onError below shows nothing.
                Toast.makeText(ScanPaySuccessActivity.this, message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(String message) {

            }
        });

    }

    private void loadAwardInfo() {
        // A new dialog is made on every call; it is shown only if creation succeeded and it is not
        // already showing.
        loadingDialog = DialogUtils.creatRequestDialog(ScanPaySuccessActivity.this, "正在获取...");
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        ScanPayManager.getInstance(ScanPaySuccessActivity.this).getAwardResultByType(appId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The dialog is dismissed first on every reply, so parse errors below cannot leave
                // it open.
                loadingDialog.dismiss();
                if (response != null) {
                    try {

                        String sessionCode = response.optString("sessioncode");
                        // A sessioncode of "2" is checked before retcode: it shows the session
                        // dialog and skips all award handling.
                        if ("2".equals(sessionCode)) {
                            String retMsg = response.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(ScanPaySuccessActivity.this, retMsg);
                        } else {

                            String retCode = response.optString("retcode");

                            if ("0".equals(retCode)) {
                                String retMsg = response.optString("retmsg");
                                // If retdata is absent this is null, and the NullPointerException
                                // on the next line is caught below, leaving the award area
                                // unchanged.
                                JSONObject retData = response.optJSONObject("retdata");

                                String linkType = retData.optString("linkType");
                                // showType values other than -1, 0 and 1 leave adLayout with its
                                // layout visibility.
                                String showType = retData.optString("showType");
                                if ("-1".equals(showType)) {// 全隐藏
                                    adLayout.setVisibility(View.GONE);
                                } else if ("0".equals(showType)) {// 显示刮卡区域
                                    // The card and scratch image stay visible and wait for a tap,
                                    // which calls drawAward.
                                    adLayout.setVisibility(View.VISIBLE);
                                } else if ("1".equals(showType)) {// 隐藏刮卡，直接显示结果
                                    // The branches from here mirror drawAward's result handling,
                                    // but with no request, and the scratch card is hidden instead
                                    // of started.
                                    adLayout.setVisibility(View.VISIBLE);
                                    scratchCard.setVisibility(View.GONE);
                                    scratchImage.setVisibility(View.GONE);
                                    tipsText.setVisibility(View.GONE);
                                    awardText.setVisibility(View.VISIBLE);

                                    // Thanks and award layouts are exclusive: exactly one of them
                                    // is made visible.
                                    if ("0".equals(linkType)) {// 谢谢惠顾
                                        awardLayout.setVisibility(View.GONE);
                                        thanksLayout.setVisibility(View.VISIBLE);
                                    } else {

                                        awardLayout.setVisibility(View.VISIBLE);
                                        thanksLayout.setVisibility(View.GONE);

                                        // Any linkType other than 0 fills in the award name; types
                                        // outside 1, 2, 3, 40 and 41 leave goAwardText's text and
                                        // listener unchanged.
                                        String awardName = retData.optString("name");
                                        awardText.setText(awardName);

                                        if ("1".equals(linkType)) {// 前往领奖中心领取奖品
                                            goAwardText.setText(Html
                                                    .fromHtml("<font color='#989999'>前往</font><font color='#1497ea'><u>领奖中心</u></font><font color='#989999'>领取</font>"));
                                            goAwardText.setOnClickListener(new NoDoubleClickListener() {

                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    Uri uri = Uri.parse(
                                                            AppConfig.weexBaseUrl + "/dist/prizeCenter/prizeCenter.js");
                                                    WeexUtils.startWeexPageContext(ScanPaySuccessActivity.this, uri);

                                                }
                                            });
                                        } else if ("2".equals(linkType)) {// 领取链接
                                            goAwardText.setText(Html.fromHtml("<font color='#1497ea'><u>点击领取</u></font>"));
                                            // linkUrl is read now and captured as final, so a
                                            // later tap opens this value in WebBrowserActivity
                                            // under the "url" key.
                                            final String linkUrl = retData.optString("linkUrl");
                                            goAwardText.setOnClickListener(new NoDoubleClickListener() {

                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    Intent intent = new Intent(ScanPaySuccessActivity.this,
                                                            WebBrowserActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("url", linkUrl);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                }
                                            });
                                        } else if ("3".equals(linkType)) {// 注意查收短信
                                            // This case sets only text; no click listener is
                                            // attached here.
                                            goAwardText.setText(
                                                    Html.fromHtml("<font color='#989999'>请注意查收短信</font>"));
                                        } else if ("40".equals(linkType) || "41".equals(linkType)) {// 前往大转盘
                                            // The four server fields are captured for the click,
                                            // which passes them to gotoWebViewApp with the fixed
                                            // leading arguments "1", "1" and "".
                                            final String isShare = retData.optString("isShare");
                                            final String webTitle = retData.optString("webTitle");
                                            final String links = retData.optString("links");
                                            final String ssoId = retData.optString("ssoId");
                                            goAwardText.setText(
                                                    Html.fromHtml("<font color='#989999'>前往</font><font color='#1497ea'><u>大转盘</u></font><font color='#989999'>抽奖</font>"));
                                            goAwardText.setOnClickListener(new NoDoubleClickListener() {

                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    AppUtils.getInstance().gotoWebViewApp(ScanPaySuccessActivity.this,
                                                            "1", "1", "", ssoId, isShare, webTitle, links);
                                                }
                                            });
                                        }

                                    }
                                }

                            } else {
                                // 获取失败
                                AppUtils.Trace("$$$getAwardResultByType fail");
                            }

                        }

                    } catch (Exception e) {
                        // Parsing errors are only logged; the dialog was already dismissed above.
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                // Failure and error replies only close the dialog, with no message to the user.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * Requests the draw result for appId through the same dialog-then-request pattern as
     * loadAwardInfo, but with getAwardResult.
     */
    private void drawAward() {
        loadingDialog = DialogUtils.creatRequestDialog(ScanPaySuccessActivity.this, "正在获取...");
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        ScanPayManager.getInstance(ScanPaySuccessActivity.this).getAwardResult(appId, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                if (response != null) {
                    try {
                        // The variable first holds sessioncode and is then reused for retcode
                        // below.
                        String retCode = response.optString("sessioncode");
                        if ("2".equals(retCode)) {
                            String retMsg = response.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(ScanPaySuccessActivity.this, retMsg);
                        } else {

                            retCode = response.optString("retcode");

                            if ("0".equals(retCode)) {
                                String retMsg = response.optString("retmsg");
                                JSONObject retData = response.optJSONObject("retdata");

                                String linkType = retData.optString("linkType");
                                // A linkType of -1 only shows retmsg; the scratch image stays
                                // visible, so the user can tap again.
                                if ("-1".equals(linkType)) {
                                    Toast.makeText(ScanPaySuccessActivity.this, retMsg, Toast.LENGTH_SHORT).show();
                                } else {
                                    // Hiding the scratch image removes the only way to call
                                    // drawAward again.
                                    tipsText.setVisibility(View.GONE);
                                    scratchImage.setVisibility(View.GONE);
                                    awardText.setVisibility(View.VISIBLE);

                                    // The card is started before the result views below are filled
                                    // in.
                                    scratchCard.setStart(true);

                                    if ("0".equals(linkType)) {// 谢谢惠顾
                                        awardLayout.setVisibility(View.GONE);
                                        thanksLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        awardLayout.setVisibility(View.VISIBLE);
                                        thanksLayout.setVisibility(View.GONE);

                                        String awardName = retData.optString("name");
                                        awardText.setText(awardName);

                                        if ("1".equals(linkType)) {// 前往领奖中心领取奖品
                                            goAwardText.setText(Html
                                                    .fromHtml("<font color='#989999'>前往</font><font color='#1497ea'><u>领奖中心</u></font><font color='#989999'>领取</font>"));
                                            goAwardText.setOnClickListener(new NoDoubleClickListener() {

                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    Uri uri = Uri.parse(
                                                            AppConfig.weexBaseUrl + "/dist/prizeCenter/prizeCenter.js");
                                                    WeexUtils.startWeexPageContext(ScanPaySuccessActivity.this, uri);

                                                }
                                            });
                                        } else if ("2".equals(linkType)) {// 领取链接
                                            goAwardText.setText(Html.fromHtml("<font color='#1497ea'><u>点击领取</u></font>"));
                                            final String linkUrl = retData.optString("linkUrl");
                                            goAwardText.setOnClickListener(new NoDoubleClickListener() {

                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    Intent intent = new Intent(ScanPaySuccessActivity.this,
                                                            WebBrowserActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("url", linkUrl);
                                                    intent.putExtras(bundle);
                                                    startActivity(intent);
                                                }
                                            });
                                        } else if ("3".equals(linkType)) {// 注意查收短信
                                            goAwardText.setText(
                                                    Html.fromHtml("<font color='#989999'>请注意查收短信</font>"));
                                        } else if ("40".equals(linkType) || "41".equals(linkType)) {// 前往大转盘
                                            final String isShare = retData.optString("isShare");
                                            final String webTitle = retData.optString("webTitle");
                                            final String links = retData.optString("links");
                                            final String ssoId = retData.optString("ssoId");
                                            goAwardText.setText(
                                                    Html.fromHtml("<font color='#989999'>前往</font><font color='#1497ea'><u>大转盘</u></font><font color='#989999'>抽奖</font>"));
                                            goAwardText.setOnClickListener(new NoDoubleClickListener() {

                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    AppUtils.getInstance().gotoWebViewApp(ScanPaySuccessActivity.this,
                                                            "1", "1", "", ssoId, isShare, webTitle, links);
                                                }
                                            });
                                        }

                                    }

                                }
                            } else {
                                // 获取失败
                                AppUtils.Trace("$$$getAwardResult fail");
                                // Unlike loadAwardInfo, a non-zero retcode here shows the server
                                // message to the user.
                                String retMsg = response.optString("retmsg");
                                Toast.makeText(ScanPaySuccessActivity.this, retMsg, Toast.LENGTH_SHORT).show();
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
            }
        });

    }

    /**
     * Holds one grid cell's child views; it is stored as the cell's tag so recycled cells skip the
     * lookups.
     */
    class ViewHolder {
        public TextView titleText;
        public ImageView iconView;
        public LinearLayout itemLayout;
    }

    /**
     * Reads the activity's recommendApps directly, so a new reply that replaces the array must be
     * followed by a new adapter or a data-change notification.
     */
    public class AppGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {

            return recommendApps != null ? recommendApps.length() : 0;
        }

        @Override
        public Object getItem(int position) {

            // optJSONObject returns null for an index out of range or an entry that is not an
            // object.
            return recommendApps.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;

            // A null convertView means a fresh cell; otherwise the holder saved in its tag is
            // reused.
            if (convertView == null) {

                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(ScanPaySuccessActivity.this)
                        .inflate(R.layout.pay_success_app_gridview_item, null);

                viewHolder.titleText = (TextView) convertView.findViewById(R.id.pay_success_app_gridView_item_text);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.pay_success_app_gridView_item_icon);
                viewHolder.itemLayout = (LinearLayout) convertView.findViewById(R.id.pay_success_app_gridView_item);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // A non-object entry leaves the title and icon as the layout default or as a recycled
            // cell last showed them.
            if (recommendApps.optJSONObject(position) != null) {
                viewHolder.titleText.setText(recommendApps.optJSONObject(position).optString("appName"));
                Glide.with(ScanPaySuccessActivity.this).load(recommendApps.optJSONObject(position).optString("imageUrl"))
                        .into(viewHolder.iconView);
            }

            // The listener is reset on every bind so it always uses this call's position rather
            // than a recycled cell's.
            viewHolder.itemLayout.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    try {
                        // A missing entry throws here and is caught, so a tap on it does nothing.
                        AppUtils.getInstance().gotoLinkApp(ScanPaySuccessActivity.this,
                                recommendApps.optJSONObject(position).optString("linkApp"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止刮卡动画
        if (scratchCard.getHandler() != null) {
            scratchCard.getHandler().removeCallbacksAndMessages(null);
        }
    }
}
