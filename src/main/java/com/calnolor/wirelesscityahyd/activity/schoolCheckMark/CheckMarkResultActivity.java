/*
 * Shows a student's exam scores from the launching Intent, two subjects per row, and builds a
 * second, detached copy of the same scores for a share image. On start it asks ScanPayManager for
 * the current scratch-card state and shows, hides or fills the prize area from the reply. Tapping
 * the scratch cover asks for a draw and fills the same views. Sharing runs as a chain: confirm
 * dialog, then loadShareImage fetches a background image URL, then messageHandler loads it with
 * Glide, then captureView renders the detached score view, mergeBitmaps draws it onto the
 * background, saveShareImage writes a PNG into shareImageUrl, and ShareDailySentence opens with
 * that path. Each request replaces the shared loadingDialog, which its own callbacks then dismiss.
 */
package com.calnolor.wirelesscityahyd.activity.schoolCheckMark;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.config.AppConfig;
import com.calnolor.wirelesscityahyd.activity.share.ShareDailySentence;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.api.ActivityApi;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.api.ScanPayManager;
import com.calnolor.wirelesscityahyd.appwidget.ScratchCardView;
import com.calnolor.wirelesscityahyd.util.AppUtils;
import com.calnolor.wirelesscityahyd.util.DialogUtils;
import com.calnolor.wirelesscityahyd.util.NoDoubleClickListener;
import com.calnolor.wirelesscityahyd.util.WeexUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckMarkResultActivity extends Activity {
    private LinearLayout resultList;
    private Activity activity;
    /**
     * Subject entries from the "markBeens" extra: each key is printed as the label and each value
     * as the score. initViews reads its size without a null check, so the extra must be present.
     */
    private ArrayList<MarkBean> markList;
    /**
     * currentMark and nextMark are scratch slots reused by both row-building loops, so after
     * initViews they only hold the last pair drawn.
     */
    MarkBean currentMark;
    MarkBean nextMark;
    /**
     * Key is shown as the name and value as the ticket number; may be null, in which case both
     * header texts keep their layout defaults.
     */
    private MarkBean markBean;
    private String totalScore;
    private String appointmentFinishText;
    /**
     * Inflated without a parent and never added to the window; captureView measures and lays it
     * out itself before drawing it.
     */
    private LinearLayout xuanyaoView;
    private Button xuanyaoButton;
    /**
     * Shared by all three requests; each new request overwrites it, so a callback dismisses
     * whichever dialog was created most recently.
     */
    private Dialog loadingDialog;
    private LinearLayout thanksLayout;
    private LinearLayout awardLayout;
    private LinearLayout prizeLayout;
    private ScratchCardView scratchCard;
    private TextView tipsText;
    private TextView awardText;
    private TextView goAwardText;
    private ImageView   scratchImage;
    /**
     * Stays empty until saveShareImage writes a file; if a save fails, the share screen is still
     * opened with the previous value.
     */
    private String shareImageUrl = "";
    /**
     * Sent to both award requests to select which activity's scratch card is queried.
     */
    private String markType = "checkMark";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_mark_result);
        activity = this;
        findViewById(R.id.back_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Extras are read before initViews because that method fills the texts and rows from them.
        markList = (ArrayList<MarkBean>) getIntent().getSerializableExtra("markBeens");
        markBean = (MarkBean) getIntent().getSerializableExtra("markBean");
        totalScore = getIntent().getStringExtra("totalScore");
        appointmentFinishText = getIntent().getStringExtra("appointmentFinishText");
        // Order matters: initListeners attaches to views looked up in initViews, and loadData's
        // callback toggles those same views.
        initViews();
        initListeners();
        loadData();
    }
    private void initViews(){
        resultList = (LinearLayout) findViewById(R.id.lv_mark_result);
        TextView tv_name = (TextView) findViewById(R.id.tv_name);
        TextView tv_number = (TextView) findViewById(R.id.tv_number);
        TextView tv_total_score = (TextView) findViewById(R.id.tv_total_score);
        TextView tv_mark_text = (TextView) findViewById(R.id.tv_mark_text);
        xuanyaoButton = (Button) findViewById(R.id.btn_checkmark_xuanyao);
        thanksLayout = (LinearLayout) findViewById(R.id.layout_thanks);
        awardLayout = (LinearLayout) findViewById(R.id.layout_award);
        prizeLayout = (LinearLayout) findViewById(R.id.linearLayout_ggl);
        scratchImage = (ImageView) findViewById(R.id.imageview_scratch);
        scratchCard = (ScratchCardView) findViewById(R.id.scratchCardView);
        tipsText = (TextView) findViewById(R.id.textview_tips);
        awardText = (TextView) findViewById(R.id.textview_award);
        goAwardText = (TextView) findViewById(R.id.textview_goaward);
        // Rendered through Html.fromHtml so markup in the passed text is shown as formatting
        // rather than raw tags.
        if(!TextUtils.isEmpty(appointmentFinishText)){
            tv_mark_text.setText(Html.fromHtml(appointmentFinishText));
        }
        if(markBean!=null){
            tv_name.setText("姓名："+markBean.key);
            tv_number.setText("准考证号："+markBean.value);
        }
        if(!TextUtils.isEmpty(totalScore)){
            tv_total_score.setText("总分：" + totalScore);
        }
        LinearLayout item ;
        // Rows hold two subjects each, so the row count rounds up: 5 marks gives 5/2 = 2 plus 1 =
        // 3 rows using indices (0,1), (2,3) and (4); 4 marks gives 2 full rows.
        boolean isOdd = markList.size() % 2 == 0 ?false:true;
        int count = markList.size() / 2 + (isOdd?1:0);
        for (int i = 0 ; i < count;i++){
            currentMark = markList.get(i*2);
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            item = (LinearLayout) inflater.inflate(R.layout.check_mark_item, null);
            TextView score1 = (TextView) item.findViewById(R.id.tv_score1);
            TextView score2 = (TextView) item.findViewById(R.id.tv_score2);
            score1.setText(currentMark.key + "：" + currentMark.value);
            // On the last row of an odd-sized list there is no partner at index 2i+1, which would
            // be out of range, so tv_score2 keeps its layout text.
            if(isOdd && i == count-1){
            }else {
                nextMark = markList.get(i*2+1);
                score2.setText(nextMark.key+"：" +nextMark.value);
            }
            resultList.addView(item);
        }
        // Detached copy of the score card used only as the picture for sharing.
        xuanyaoView = (LinearLayout) ((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.check_mark_xuanyao, null);
        LinearLayout markLayout = (LinearLayout) xuanyaoView.findViewById(R.id.layout_mark_xuanyao);
        // Fixed pixel size: width 690, height 178 plus 59 per row, so 3 rows give 178 + 177 = 355
        // pixels; these are raw pixels, not density-scaled.
        LinearLayout.LayoutParams laylp =  new LinearLayout.LayoutParams(690, 178 + count * 59);
        markLayout.setLayoutParams(laylp);

        // The local item variable is reused here to hold the detached view's row container.
        item = (LinearLayout) xuanyaoView.findViewById(R.id.lv_mark_result);
        TextView tv_name_xuanyao = (TextView) xuanyaoView.findViewById(R.id.tv_name);
        TextView tv_number_xuanyao = (TextView) xuanyaoView.findViewById(R.id.tv_number);
        TextView tv_total_score_xuanyao = (TextView) xuanyaoView.findViewById(R.id.tv_total_score);
        if(markBean!=null){
            tv_name_xuanyao.setText("姓名："+markBean.key);
            tv_number_xuanyao.setText("准考证号："+markBean.value);
        }
        if(!TextUtils.isEmpty(totalScore)){
            tv_total_score_xuanyao.setText("总分：" + totalScore);
        }
        // Same pairing as the on-screen loop, but with the share item layout and added to the
        // detached container.
        for (int i = 0 ; i < count;i++){
            currentMark = markList.get(i*2);
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            LinearLayout recordItem =(LinearLayout) inflater.inflate(R.layout.check_mark_xuanyao_item, null);
            TextView score1 = (TextView) recordItem.findViewById(R.id.tv_score1);
            TextView score2 = (TextView) recordItem.findViewById(R.id.tv_score2);
            score1.setText(currentMark.key + "：" + currentMark.value);
            if(isOdd && i == count-1){
            }else {
                nextMark = markList.get(i*2+1);
                score2.setText(nextMark.key+"：" +nextMark.value);
            }
            item.addView(recordItem);
        }
    }
    private void initListeners(){
        // The page button only opens the confirm dialog; the image request starts after the user
        // confirms there.
        xuanyaoButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                showShareConfirmDialog();
            }
        });
        // Tapping the cover over the scratch card is what triggers the draw request.
        scratchImage.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                loadAwardResult();
            }
        });
    }
    private void loadData() {
        //更新抽奖列表显示
        loadAwardResultByType();
    }
    /**
     * 查询该活动的领奖结果：
     */
    private void loadAwardResultByType() {
        //显示加载动画
        loadingDialog = DialogUtils.creatRequestDialog(activity, "正在获取...");
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        // Replies share one shape: sessioncode "2" means the login has expired and shows a dialog
        // with retmsg; otherwise retcode "0" means success and details sit in retdata.
        ScanPayManager.getInstance(activity).getAwardResultByType(markType, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                //关闭加载动画
                loadingDialog.dismiss();
                if(response != null){
                    try {
                        String sessioncode = response.optString("sessioncode");
                        String retcode;
                        if("2".equals(sessioncode)){
                            String retmsg = response.optString("retmsg");
                            //弹框提示登录信息过期，重新登录
                            AppUtils.getInstance().showSessionDialog(activity, retmsg);
                        }else{
                            retcode = response.optString("retcode");
                            // A non-zero retcode is only traced; the prize area keeps whatever
                            // visibility the layout gives it.
                            if(!"0".equals(retcode)){
                                AppUtils.Trace("$$$getAwardResultByType fail");
                            }else{
                                response.optString("retmsg");
                                // retdata is used without a null check; if it is absent, the call
                                // below throws and the catch at the end only prints the stack
                                // trace, leaving the views unchanged.
                                JSONObject retdata = response.optJSONObject("retdata");
                                String linkType = retdata.optString("linkType");
                                // showType picks one of three states: "-1" hides the prize area,
                                // "0" shows the untouched card, and "1" shows a finished draw's
                                // result.
                                String showType = retdata.optString("showType");
                                if("-1".equals(showType)){ //不显示刮奖栏内容
                                    prizeLayout.setVisibility(View.GONE);
                                }else if("0".equals(showType)){ //显示刮奖栏，等待用户刮扣
                                    prizeLayout.setVisibility(View.VISIBLE);
                                }else if("1".equals(showType)){ //领奖过程结束，展示领奖结果
                                    // Restores a draw finished in an earlier visit: the card, the
                                    // cover and the tip are all hidden, so only the result text
                                    // remains, with no scratching.
                                    prizeLayout.setVisibility(View.VISIBLE);
                                    scratchCard.setVisibility(View.GONE);
                                    scratchImage.setVisibility(View.GONE);
                                    tipsText.setVisibility(View.GONE);
                                    awardText.setVisibility(View.VISIBLE);
                                    // linkType selects the claim route: "0" no prize, "1" prize
                                    // centre page, "2" web link, "3" SMS notice, "40" or "41"
                                    // wheel page. For any other value the prize name is shown, but
                                    // goAwardText keeps its layout text and has no listener set
                                    // here.
                                    if("0".equals(linkType)){ //无奖
                                        awardLayout.setVisibility(View.GONE);
                                        thanksLayout.setVisibility(View.VISIBLE);
                                    }else{ //有奖
                                        awardLayout.setVisibility(View.VISIBLE);
                                        thanksLayout.setVisibility(View.GONE);
                                        String prizeName = retdata.optString("name");
                                        awardText.setText(prizeName);
                                        if("1".equals(linkType)){//奖品类需定位领取
                                            goAwardText.setText(Html.fromHtml("<font color='#989999'>前往</font><font color='#1497ea'><u>领奖中心</u></font><font color='#989999'>领取</font>"));
                                            goAwardText.setOnClickListener(new NoDoubleClickListener() {
                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    //跳转至weex领奖中心页面
                                                    String splicedUrl =
                                                            AppConfig.weexBaseUrl+"/dist/prizeCenter/prizeCenter.js";
                                                    Uri weexUri = Uri.parse(splicedUrl);
                                                    WeexUtils.startWeexPageContext(activity,weexUri);
                                                }
                                            });
                                        }else if("2".equals(linkType)){//url链接
                                            goAwardText.setText(Html.fromHtml("<font color='#1497ea'><u>点击领取</u></font>"));
                                            // Captured as final when the reply arrives so the
                                            // click listener opens the URL from this reply.
                                            final String linkUrl = retdata.optString("linkUrl");
                                            goAwardText.setOnClickListener(new NoDoubleClickListener() {
                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("url", linkUrl);
                                                    intent.putExtras(bundle);
                                                    activity.startActivity(intent);
                                                }
                                            });
                                        }else if("3".equals(linkType)){ //需注意查收短信
                                            goAwardText.setText(Html.fromHtml("<font color='#989999'>请注意查收短信</font>"));
                                        }else if("40".equals(linkType) || "41".equals(linkType)){ //转盘抽奖
                                            // All four values are captured now, because the wheel
                                            // page is opened later on click.
                                            final String isShare = retdata.optString("isShare");
                                            final String webTitle = retdata.optString("webTitle");
                                            final String links = retdata.optString("links");
                                            final String ssoId = retdata.optString("ssoId");
                                            goAwardText.setText(Html.fromHtml("<font color='#989999'>前往</font><font color='#1497ea'><u>大转盘</u></font><font color='#989999'>抽奖</font>"));
                                            goAwardText.setOnClickListener(new NoDoubleClickListener() {
                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    AppUtils.getInstance().gotoWebViewApp(activity, "1",  "1", "", ssoId, isShare, webTitle, links);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFail(int resultCode, String message) {
                loadingDialog.dismiss();
            }
            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
            }
        });
    }
    /**
     * 刮刮乐抽奖空间
     * */
    private void loadAwardResult() {
        //显示加载动画
        loadingDialog = DialogUtils.creatRequestDialog(activity, "正在获取...");
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        // Same reply shape as loadAwardResultByType, but here a non-zero retcode also shows retmsg
        // in a toast.
        ScanPayManager.getInstance(activity).getAwardResult(markType, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                //关闭加载动画
                loadingDialog.dismiss();
                if(response != null){
                    try {
                        String sessioncode = response.optString("sessioncode");
                        String retcode;
                        if("2".equals(sessioncode)){
                            String retmsg = response.optString("retmsg");
                            AppUtils.getInstance().showSessionDialog(activity, retmsg);
                        }else{
                            retcode = response.optString("retcode");
                            if(!"0".equals(retcode)){
                                AppUtils.Trace("$$$getAwardResult fail");
                                String retMsg = response.optString("retmsg");
                                Toast.makeText(activity, retMsg, Toast.LENGTH_SHORT).show();
                            }else{
                                String retmsg = response.optString("retmsg");
                                JSONObject retdata = response.optJSONObject("retdata");
                                String linkType = retdata.optString("linkType");
                                // linkType "-1" means the draw itself failed. The cover stays
                                // visible, so the user can tap it and send the request again.
                                if("-1".equals(linkType)){//抽奖失败
                                    Toast.makeText(activity, retmsg, Toast.LENGTH_SHORT).show();
                                }else{
                                    //抽奖结果处理
                                    tipsText.setVisibility(View.GONE);//隐藏提示文字
                                    scratchImage.setVisibility(View.GONE);
                                    awardText.setVisibility(View.VISIBLE);////显示抽取到的奖
                                    scratchCard.setStart(true);
                                    if("0".equals(linkType)){ //无奖
                                        awardLayout.setVisibility(View.GONE);
                                        thanksLayout.setVisibility(View.VISIBLE);
                                    }else{ //有奖
                                        awardLayout.setVisibility(View.VISIBLE);
                                        thanksLayout.setVisibility(View.GONE);
                                        String prizeName = retdata.optString("name");
                                        awardText.setText(prizeName);

                                        // The link handling below repeats the one in
                                        // loadAwardResultByType case for case; changes to one
                                        // should be made to both so a fresh draw and a restored
                                        // one look the same.
                                        if("1".equals(linkType)){//奖品类需定位领取
                                            goAwardText.setText(Html.fromHtml("<font color='#989999'>前往</font><font color='#1497ea'><u>领奖中心</u></font><font color='#989999'>领取</font>"));
                                            goAwardText.setOnClickListener(new NoDoubleClickListener() {
                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    //跳转至weex领奖中心页面
                                                    String splicedUrl = AppConfig.weexBaseUrl+"/dist/prizeCenter/prizeCenter.js";
                                                    Uri weexUri = Uri.parse(splicedUrl);
                                                    WeexUtils.startWeexPageContext(activity,weexUri);
                                                }
                                            });
                                        }else if("2".equals(linkType)){//url链接
                                            goAwardText.setText(Html.fromHtml("<font color='#1497ea'><u>点击领取</u></font>"));
                                            final String linkUrl = retdata.optString("linkUrl");
                                            goAwardText.setOnClickListener(new NoDoubleClickListener() {
                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    Intent intent = new Intent(activity, WebBrowserActivity.class);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("url", linkUrl);
                                                    intent.putExtras(bundle);
                                                    activity.startActivity(intent);
                                                }
                                            });
                                        }else if("3".equals(linkType)){ //需注意查收短信
                                            goAwardText.setText(Html.fromHtml("<font color='#989999'>请注意查收短信</font>"));
                                        }else if("40".equals(linkType) || "41".equals(linkType)){ //转盘抽奖
                                            final String isShare = retdata.optString("isShare");
                                            final String webTitle = retdata.optString("webTitle");
                                            final String links = retdata.optString("links");
                                            final String ssoId = retdata.optString("ssoId");
                                            goAwardText.setText(Html.fromHtml("<font color='#989999'>前往</font><font color='#1497ea'><u>大转盘</u></font><font color='#989999'>抽奖</font>"));
                                            goAwardText.setOnClickListener(new NoDoubleClickListener() {
                                                @Override
                                                public void onNoDoubleClick(View v) {
                                                    AppUtils.getInstance().gotoWebViewApp(activity, "1",  "1", "", ssoId, isShare, webTitle, links);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A missing retdata or another failure ends here after the cover and tip
                        // may already have been hidden.
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFail(int resultCode, String message) {
                // Only the dialog is closed; the cover stays visible for another try.
                loadingDialog.dismiss();
            }
            @Override
            public void onError(String message) {
                loadingDialog.dismiss();
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getHandler is null when the view is not attached to a window. A null token removes every
        // pending callback and message on that handler.
        if(scratchCard.getHandler()!=null){
            scratchCard.getHandler().removeCallbacksAndMessages(null);
        }
        // Drops any queued image-URL message so no new Glide load starts after the activity is
        // gone.
        if(messageHandler!=null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
    }
    private Bitmap captureView(View v){
        // UNSPECIFIED measure specs let the detached view choose its own size, which the fixed
        // size on its inner mark layout shapes.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
        // A view that was never attached has no bounds until layout is called, and without bounds
        // the drawing cache would have nothing to draw.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        // Copies the drawing cache into a new bitmap so the result is separate from the view's
        // cache.
        return Bitmap.createBitmap(v.getDrawingCache());
    }

    /**
     * Asks the common-data API for the background image set up under "checkMark" with the given
     * title, and passes its URL on to messageHandler.
     */
    public void loadShareImage() {
        loadingDialog = DialogUtils.creatRequestDialog(activity, "正在获取...");
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        ActivityApi.getInstance(this).getCommonData("checkMark", "中考查询炫耀图",new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                try {
                    String result;
                    result = response.optString("result");
                    // This API reports success with a "result" key of "0", unlike the award
                    // replies, which use retcode.
                    if ("0".equals(result)) {
                        JSONArray contents = response.optJSONArray("contents");
                        // Takes the first image of the first content entry; if any level is
                        // missing, the chain throws and the catch below only prints it, so no
                        // share starts.
                        String imageUrl = contents.optJSONObject(0).optJSONArray("images").optJSONObject(0).optString("imageUrl");
                        AppUtils.Trace("getXuanYaopic imageUrl= " + imageUrl);
                        // The URL goes through messageHandler, created on the main thread with the
                        // activity, so the Glide load and the view capture run there whatever
                        // thread this callback uses.
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("imageUrl", imageUrl);
                        msg.setData(bundle1);
                        messageHandler.sendMessage(msg);
                    } else {
                        // On failure the server's retmsg is shown as a toast.
                        String msg = response.optString("retmsg");
                        Toast.makeText(CheckMarkResultActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int resultCode, String message) {
                // Failures close the dialog without telling the user.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onError(String message) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
    //合并两张图片
    private Bitmap mergeBitmaps(Bitmap btWhole, Bitmap btPart) {
        // Returns null when there is no background, which later leads saveShareImage to show its
        // error toast.
        Bitmap bitmap= null;
        if(btWhole!=null) {
            // 获取bitmap_whole的宽高
            int whole_w = btWhole.getWidth();
            int whole_h = btWhole.getHeight();
            // The output is exactly the background's size, so any part of the score card past its
            // right or bottom edge is cut off.
            bitmap = Bitmap.createBitmap(whole_w, whole_h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(btWhole, 0f, 0f, null);// 在 0，0坐标开始画入整图
            // The score card is placed at a fixed pixel offset of 30 across and 310 down, whatever
            // the background's size.
            canvas.drawBitmap(btPart, 30f, 310f, null);//在30，310坐标开始画入第二张图片
            canvas.save(Canvas.ALL_SAVE_FLAG);// 保存
            canvas.restore();
        }
        return bitmap;
    }
    private void saveShareImage(Bitmap bitmap) {
        // The file goes under a "hshDownload" folder at the external storage root, and only when
        // that storage is mounted.
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String path = sdcardDir.getPath() + "/hshDownload/";
            File path1 = new File(path);
            if (!path1.exists()) {
                // mkdir creates just this one folder level, which is enough because the storage
                // root already exists.
                path1.mkdir();
            }
            if (bitmap != null) {
                File file = new File(path, "checkmark_xuanyao_share.png");
                // Always the same file name, so each share overwrites the previous image.
                if (file.exists()) {
                    file.delete();
                }
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                    // The path is recorded only after the stream is flushed and closed; if writing
                    // throws, shareImageUrl keeps its old value.
                    shareImageUrl = path+"checkmark_xuanyao_share.png";
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // A null bitmap, from a failed decode or a missing background, shows this toast,
                // but the caller still opens the share screen afterwards.
                Toast.makeText(CheckMarkResultActivity.this, "分享出错", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(CheckMarkResultActivity.this, "分享出错", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles only what == 1, which loadShareImage sends with the image URL in its data bundle;
     * other codes are ignored.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            switch (msg.what) {
                case 1:
                    //获取到下载地址信息，执行下载操作
                    String imageUrl = data.getString("imageUrl");
                    //获取图片
                    Glide.with(activity)
                            .load(imageUrl)
                            .asBitmap()
                            .toBytes()
                            .into(new SimpleTarget<byte[]>() {
                                @Override
                                public void onResourceReady(byte[] resource, GlideAnimation<? super byte[]> glideAnimation) {
                                    try {
                                        // Glide delivers the encoded image bytes, and decodeBitmap
                                        // turns them back into a Bitmap before merging.
                                        Bitmap bitmap1 = decodeBitmap(resource);
                                        // The score card is captured at this point, after the
                                        // download, so it reflects the detached view as built in
                                        // initViews.
                                        Bitmap bitmap2 = captureView(xuanyaoView);
                                        Bitmap bitmap = mergeBitmaps(bitmap1, bitmap2);
                                        saveShareImage(bitmap);
                                        // The share screen is opened even when saving failed, and
                                        // then receives the previous or empty shareImageUrl.
                                        Intent intent = new Intent();
                                        intent.setClass(activity, ShareDailySentence.class);
                                        intent.putExtra("appInfo", "中考查询炫耀");
                                        intent.putExtra("imgurl", shareImageUrl);
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    break;
            }
        }
    };

    Bitmap decodeBitmap(byte[] bytes){
        Bitmap bitmap = null;
        // Zero-length input returns null rather than calling the decoder; BitmapFactory itself
        // also returns null for bytes it cannot decode.
        if (bytes.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }
        return bitmap;
    }

    private void showShareConfirmDialog() {
        final Dialog dialog;
        dialog = new Dialog(activity, R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_xuanyao_message);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams v = window.getAttributes();
        //设置宽度为屏幕的82%
        v.width = (int) (AppUtils.getScreenWidth(activity) * 0.82);
        v.gravity = Gravity.CENTER;
        // Touches outside are ignored, so the dialog closes only through the back key handled
        // below, the delete icon, or confirming.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    // Returning true consumes the back key so it closes only the dialog, not the
                    // activity behind it.
                    return true;
                } else {
                    return false;
                }
            }
        });
        ImageView delete = (ImageView) dialog.findViewById(R.id.iv_delete);
        CheckBox agree = (CheckBox) dialog.findViewById(R.id.agree);
        // This button shares its id with the page's share button but is looked up inside the
        // dialog's own layout.
        final Button confirmButton = (Button) dialog.findViewById(R.id.btn_checkmark_xuanyao);
        agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the box disables the confirm button, and checking enables it. The
                // enabled state depends entirely on this listener and on the box's starting state
                // in the layout, which is checked.
                if(!isChecked){
                    confirmButton.setBackgroundResource(R.drawable.button_gray_bg);
                    confirmButton.setEnabled(false);
                }else{
                    confirmButton.setBackgroundResource(R.drawable.button_blue_bg);
                    confirmButton.setEnabled(true);
                }
            }
        });
        // The delete icon closes the dialog without starting the share.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The dialog is closed before the request so the loading dialog shown by
                // loadShareImage is not layered under it.
                dialog.dismiss();
                loadShareImage();
            }
        });
        // Skips showing when the activity is already finishing, since a dialog cannot be attached
        // to a window that is being torn down.
        if (!this.isFinishing()) {
            dialog.show();
        }
    }
}
