/*
 * Shows the outcome of an exam appointment passed in through Intent extras. Only after a
 * successful appointment does it start a scratch-card award flow. showResultFromIntent fills in
 * the texts and, on success, calls queryAwardByType to fetch the current award state, which
 * decides whether the scratch area is hidden, shown as laid out, or shown already revealed.
 * Tapping the scratch image calls drawAward, which requests the award itself and renders it with
 * the same linkType rules. Both requests share the mDialog field for their loading dialog and the
 * fixed checkMarkType value.
 */
package com.calnolor.wirelesscityahyd.activity.schoolCheckMark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ScanPayManager;
import com.calnolor.wirelesscityahyd.appwidget.ScratchCardView;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;
import com.calnolor.wirelesscityahyd.util.WeexUtils;

import org.json.JSONObject;

public class AppointmentSuccessOrDefeatedActivity extends Activity {

    private TextView markText;
    private TextView contentText;
    private TextView content1Text;
    private TextView content2Text;
    private TextView content01Text;
    private TextView studentNumberText;
    private TextView phoneNumberText;

    private LinearLayout thanksLayout;
    private LinearLayout awardLayout;
    private LinearLayout ggLayout;

    /**
     * 刮刮卡
     */
    private ScratchCardView scratchCardView;

    private TextView tipsText;
    private TextView awardText;
    private TextView goAwardText;

    private ImageView scratchImage;
    /**
     * Loading dialog shared by both award requests. Each request replaces it with a new dialog,
     * and the callbacks dismiss whichever dialog the field holds when the reply arrives.
     */
    private Dialog mDialog;
    private Activity activity;
    /**
     * Sent as the type argument to both award requests.
     */
    private String checkMarkType = "checkMark";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_success_or_defeated);

        activity = this;

        markText = (TextView) findViewById(R.id.tv_mark_text);
        contentText = (TextView) findViewById(R.id.tv_content);
        content1Text = (TextView) findViewById(R.id.tv_content1);
        content2Text = (TextView) findViewById(R.id.tv_content2);
        content01Text = (TextView) findViewById(R.id.tv_content01);
        studentNumberText = (TextView) findViewById(R.id.tv_student_number);
        phoneNumberText = (TextView) findViewById(R.id.tv_phone_number);

        // The back control only finishes this activity.
        findViewById(R.id.back_login).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppointmentSuccessOrDefeatedActivity.this.finish();
            }
        });

        thanksLayout = (LinearLayout) findViewById(R.id.layout_thanks);
        awardLayout = (LinearLayout) findViewById(R.id.layout_award);
        ggLayout = (LinearLayout) findViewById(R.id.linearLayout_ggl);
        scratchImage = (ImageView) findViewById(R.id.imageview_scratch);

        scratchCardView = (ScratchCardView) findViewById(R.id.scratchCardView);

        tipsText = (TextView) findViewById(R.id.textview_tips);
        awardText = (TextView) findViewById(R.id.textview_award);
        goAwardText = (TextView) findViewById(R.id.textview_goaward);

        // Each handled tap on the scratch image sends a new award request through drawAward.
        scratchImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                drawAward();
            }
        });

        // Called last, after every view field is bound, because it may start queryAwardByType,
        // whose reply writes to those fields.
        showResultFromIntent();
    }

    private void showResultFromIntent() {
        String finishText = getIntent().getStringExtra("appointmentFinishText");
        String retmsg = getIntent().getStringExtra("retmsg");
        String isSuccess = getIntent().getStringExtra("isSuccess");
        String phoneNumber = getIntent().getStringExtra("phoneNumber");
        String number = getIntent().getStringExtra("number");

        if (!TextUtils.isEmpty(finishText)) {
            // finishText is rendered as HTML, so markup in the extra appears as formatting.
            markText.setText(Html.fromHtml(finishText));
        }

        // isSuccess is a string extra. Only the exact value "true" counts as success, and a
        // missing extra takes the failure branch.
        if ("true".equals(isSuccess)) {
            contentText.setText("预约成功!");
            content1Text.setVisibility(View.VISIBLE);
            content2Text.setVisibility(View.VISIBLE);
            // The award state is queried only after a successful appointment. On failure, the
            // scratch area keeps whatever visibility the layout gives it.
            queryAwardByType();
        } else {
            contentText.setText("预约失败！");
            content01Text.setVisibility(View.VISIBLE);
        }

        // retmsg is written to content01Text in both branches, but that view is made visible only
        // on failure.
        if (!TextUtils.isEmpty(retmsg)) {
            content01Text.setText(Html.fromHtml(retmsg));
        }

        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneNumberText.setText("预约手机号：" + phoneNumber);
        }

        if (!TextUtils.isEmpty(number)) {
            studentNumberText.setText("准考证号：" + number);
        }
    }

    private void queryAwardByType() {
        String loadingMsg = "正在获取...";

        mDialog = DialogUtils.creatRequestDialog(activity, loadingMsg);

        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }

        // The reply drives the scratch area. sessioncode "2" opens the session dialog. A retcode
        // other than "0" is only traced. Otherwise, showType and linkType from retdata decide what
        // is shown.
        ScanPayManager.getInstance(activity).getAwardResultByType(checkMarkType, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // The dialog is dismissed first, so it closes for every success reply, including a
                // null one.
                mDialog.dismiss();
                if (response == null)
                    return;

                try {
                    String sessioncode = response.optString("sessioncode");

                    if ("2".equals(sessioncode)) {
                        String retMsg = response.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog(activity, retMsg);
                        return;
                    }

                    String retCode = response.optString("retcode");
                    if (!"0".equals(retCode)) {
                        AppUtils.Trace("$$$getAwardResultByType fail");
                        return;
                    }

                    String retMsg = response.optString("retmsg");
                    // A missing retdata makes the next line throw NullPointerException. The catch
                    // below swallows it and leaves the views unchanged.
                    JSONObject retData = response.optJSONObject("retdata");
                    final String linkType = retData.optString("linkType");
                    String showType = retData.optString("showType");//刮卡类型  -1 未中奖    0 未刮卡  	1 已刮卡

                    // showType "-1" hides the whole scratch area, and "0" shows it with the
                    // scratch card, image and tips as the layout sets them. "1" shows the result
                    // as already revealed. Any other value changes nothing.
                    if ("-1".equals(showType)) {
                        ggLayout.setVisibility(View.GONE);
                    } else if ("0".equals(showType)) {
                        ggLayout.setVisibility(View.VISIBLE);
                    } else if ("1".equals(showType)) {
                        ggLayout.setVisibility(View.VISIBLE);
                        scratchCardView.setVisibility(View.GONE);
                        scratchImage.setVisibility(View.GONE);
                        tipsText.setVisibility(View.GONE);
                        awardText.setVisibility(View.VISIBLE);

                        // linkType "0" shows the thanks layout instead of an award. Any other
                        // value shows the award layout with the prize name, and the values "1",
                        // "2", "3", "40" and "41" also set the claim text below it. For any other
                        // value, goAwardText keeps whatever text and listener it already had.
                        if ("0".equals(linkType)) {
                            awardLayout.setVisibility(View.GONE);
                            thanksLayout.setVisibility(View.VISIBLE);
                        } else {
                            awardLayout.setVisibility(View.VISIBLE);
                            thanksLayout.setVisibility(View.GONE);
                            String name = retData.optString("name");
                            awardText.setText(name);
                            // linkType "1" makes the claim text open the prize center Weex page,
                            // whose address is built from AppConfig.weexBaseUrl.
                            if ("1".equals(linkType)) {
                                goAwardText.setText(Html.fromHtml("<font color='#989999'>前往</font><font color='#1497ea'><u>领奖中心</u></font><font color='#989999'>领取</font>"));
                                goAwardText.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        Uri uri = Uri.parse(AppConfig.weexBaseUrl + "/dist/prizeCenter/prizeCenter.js");
                                        WeexUtils.startWeexPageContext(activity, uri);
                                    }
                                });
                            } else if ("2".equals(linkType)) {
                                goAwardText.setText(Html.fromHtml("<font color='#1497ea'><u>点击领取</u></font>"));
                                // linkUrl is read now and captured as final by the click listener,
                                // which passes it to WebBrowserActivity under the "url" extra key.
                                final String linkUrl = retData.optString("linkUrl");
                                goAwardText.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        Intent intent = new Intent(activity, WebBrowserActivity.class);
                                        Bundle args = new Bundle();
                                        args.putString("url", linkUrl);
                                        intent.putExtras(args);
                                        activity.startActivity(intent);
                                    }
                                });
                            } else if ("3".equals(linkType)) {
                                // Type "3" sets only the text and no click listener.
                                goAwardText.setText(Html.fromHtml("<font color='#989999'>请注意查收短信</font>"));
                            } else if ("40".equals(linkType) || "41".equals(linkType)) {
                                final String isShare = retData.optString("isShare");
                                final String webTitle = retData.optString("webTitle");
                                final String links = retData.optString("links");
                                final String ssoId = retData.optString("ssoId");
                                goAwardText.setText(Html.fromHtml("<font color='#989999'>前往</font><font color='#1497ea'><u>大转盘</u></font><font color='#989999'>抽奖</font>"));
                                goAwardText.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        AppUtils.getInstance().gotoWebViewApp(activity, "1", "1", "", ssoId, isShare, webTitle, links);
                                    }
                                });
                            }
                        }
                    }

                } catch (Exception e) {
                    // Any exception while reading the reply or updating the views is printed and
                    // dropped.
                    e.printStackTrace();
                }
            }

            // Failures and errors only close the dialog, and no message is shown.
            @Override
            public void onFail(int responseCode, String errorMessage) {
                mDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Requests the actual prize for the scratch card. Unlike queryAwardByType, it shows retmsg as
     * a toast when retcode is not "0". For a result, it leaves the scratch card view visible and
     * calls setStart(true) on it instead of hiding it.
     */
    private void drawAward() {
        String loadingMsg = "正在获取...";

        mDialog = DialogUtils.creatRequestDialog(activity, loadingMsg);
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }

        ScanPayManager.getInstance(activity).getAwardResult(checkMarkType, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                mDialog.dismiss();
                if (response == null)
                    return;

                try {
                    String sessioncode = response.optString("sessioncode");

                    if ("2".equals(sessioncode)) {
                        String retMsg = response.optString("retmsg");
                        AppUtils.getInstance().showSessionDialog(activity, retMsg);
                        return;
                    }

                    String retCode = response.optString("retcode");
                    if (!"0".equals(retCode)) {
                        AppUtils.Trace("$$$getAwardResult fail");
                        String retMsg = response.optString("retmsg");
                        Toast.makeText(activity, retMsg, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    String retMsg = response.optString("retmsg");
                    JSONObject retData = response.optJSONObject("retdata");
                    String linkType = retData.optString("linkType");

                    // linkType "-1" shows retmsg as a toast and leaves the scratch image and tips
                    // visible, so the image can be tapped again.
                    if ("-1".equals(linkType)) {
                        Toast.makeText(activity, retMsg, Toast.LENGTH_SHORT).show();
                    } else {
                        // For any other linkType, the tips and scratch image are hidden before the
                        // result is filled in. ggLayout is not touched here and keeps the
                        // visibility set by queryAwardByType.
                        tipsText.setVisibility(View.GONE);
                        scratchImage.setVisibility(View.GONE);
                        awardText.setVisibility(View.VISIBLE);
                        // setStart(true) is called before the result views below are filled, and
                        // the scratch card view stays visible, unlike in the showType "1" path.
                        scratchCardView.setStart(true);

                        // These linkType branches mirror those in queryAwardByType, so any change
                        // to the claim texts or their targets has to be made in both places.
                        if ("0".equals(linkType)) {
                            awardLayout.setVisibility(View.GONE);
                            thanksLayout.setVisibility(View.VISIBLE);


                        } else {
                            awardLayout.setVisibility(View.VISIBLE);
                            thanksLayout.setVisibility(View.GONE);
                            String name = retData.optString("name");
                            awardText.setText(name);
                            if ("1".equals(linkType)) {
                                goAwardText.setText(Html.fromHtml("<font color='#989999'>前往</font><font color='#1497ea'><u>领奖中心</u></font><font color='#989999'>领取</font>"));
                                goAwardText.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        Uri uri = Uri.parse(AppConfig.weexBaseUrl + "/dist/prizeCenter/prizeCenter.js");
                                        WeexUtils.startWeexPageContext(activity, uri);
                                    }
                                });
                            } else if ("2".equals(linkType)) {
                                goAwardText.setText(Html.fromHtml("<font color='#1497ea'><u>点击领取</u></font>"));
                                final String linkUrl = retData.optString("linkUrl");
                                goAwardText.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        Intent intent = new Intent(activity, WebBrowserActivity.class);
                                        Bundle args = new Bundle();
                                        args.putString("url", linkUrl);
                                        intent.putExtras(args);
                                        activity.startActivity(intent);
                                    }
                                });

                            } else if ("3".equals(linkType)) {
                                goAwardText.setText(Html.fromHtml("<font color='#989999'>请注意查收短信</font>"));
                            } else if ("40".equals(linkType) || "41".equals(linkType)) {
                                final String isShare = retData.optString("isShare");
                                final String webTitle = retData.optString("webTitle");
                                final String links = retData.optString("links");
                                final String ssoId = retData.optString("ssoId");
                                goAwardText.setText(Html.fromHtml("<font color='#989999'>前往</font><font color='#1497ea'><u>大转盘</u></font><font color='#989999'>抽奖</font>"));
                                goAwardText.setOnClickListener(new NoDoubleClickListener() {
                                    @Override
                                    public void onNoDoubleClick(View v) {
                                        AppUtils.getInstance().gotoWebViewApp(activity, "1", "1", "", ssoId, isShare, webTitle, links);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int responseCode, String errorMessage) {
                mDialog.dismiss();
            }

            @Override
            public void onError(String errorMessage) {
                mDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scratchCardView.getHandler() != null) {

        }
        // Passing null removes every pending callback and message on the scratch card view's
        // handler, so none of them runs after the activity is destroyed.
        scratchCardView.getHandler().removeCallbacksAndMessages(null);
    }
}
