/*
 * A dialog activity lists the permission hints passed in its intent and closes itself once the
 * user moves elsewhere. The hints arrive as one string in TIPS_INTENT_EXTRA, are split on '|', and
 * each becomes a TextView in a vertical layout that is added to the dialog body. If the extra is
 * missing, the activity finishes. The single cancel button also finishes it. On each pause it
 * schedules a check one second later that reads the top activity of the front task. The dialog
 * finishes unless that top activity is this class or equals the "targetPkg" extra. onDestroy
 * removes the pending check.
 */
package com.iflytek.viafly.permissionguide;

import android.app.ActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.base.debug.DebugLog;
import com.iflytek.viafly.ui.activity.BaseDialog;
import com.iflytek.viafly.util.string.StringUtil;
import com.iflytek.yd.util.UIUtil;

import java.util.List;

public class PermissionTipDialog extends BaseDialog {
    private static final String TAG = PermissionTipDialog.class.getSimpleName();
    public static final String TIPS_INTENT_EXTRA = "TIPS_INTENT_EXTRA";
    /**
     * String.split takes a regex, so the pipe is escaped. A bare "|" would match the empty string
     * and split between every character.
     */
    private static final String TIP_SPLIT = "\\|";

    private String mTips;
    private String targetPkg;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is null when the extra is absent; the delayed check then compares only against this
        // class name.
        targetPkg = getIntent().getStringExtra("targetPkg");
        handler = new Handler();
    }

    @Override
    protected void setView() {
        setContentView(mDialogView);

        View subContentView = getSubContentView();
        // The body keeps a floor of 103 dp, and its height is set to WRAP_CONTENT so it can grow
        // with the number of tips.
        mDialogView.getBody().setMinimumHeight(UIUtil.dip2px(this, 103));
        ViewGroup.LayoutParams layoutParams = mDialogView.getBody().getLayoutParams();
        if (layoutParams != null) {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // 加入Tips正文内容
        mDialogView.getBody().addView(subContentView);
    }

    /**
     * 设置中间正文内容View
     *
     * @return 包含各条Tip的布局
     */
    private View getSubContentView() {

        LinearLayout tips = new LinearLayout(this);
        tips.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        tips.setOrientation(LinearLayout.VERTICAL);

        // 获取Tips提示，增加Tip
        String[] promptTips = getPromptTips();
        // The array is null when the extra was missing; finish has already been requested then,
        // and an empty layout is returned.
        if (promptTips != null) {
            for (int i = 0, len = promptTips.length; i < len; i++) {
                TextView tipTxtView = new TextView(this);
                tipTxtView.setPadding(
                        UIUtil.dip2px(getApplicationContext(), 25), 0,
                        UIUtil.dip2px(getApplicationContext(), 20), 0);
                tipTxtView.setEllipsize(TextUtils.TruncateAt.END);
                tipTxtView.setText(promptTips[i]);
                tipTxtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
                tipTxtView.setTextColor(Color.parseColor("#515151"));
                tips.addView(tipTxtView);

                // Each tip gets a 20 dp top margin, which spaces it from the previous tip or from
                // the body's top edge.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                params.setMargins(
                        0,
                        UIUtil.dip2px(getApplicationContext(), 20), 0, 0);
                tipTxtView.setLayoutParams(params);
            }
        }

        return tips;
    }

    /**
     * 从哪里启动的本界面，就需要将本界面认作是那个来源携带的Tips设置展示出来
     *
     * @return 如果没有指定Tips展示，则返回null
     */
    private String[] getPromptTips() {
        String[] promptTips = null;
        Intent intent = getIntent();
        if (null == intent || null == intent.getStringExtra(TIPS_INTENT_EXTRA)) {
            DebugLog.e(TAG,
                    "onCreate null == intent || null == intent.getSerializableExtra(TIPS_INTENT_EXTRA");
            // finish only requests closing, so setView still runs to completion with a null tip
            // array.
            finish();
        } else {
            // 取得传递过来的对象
            mTips = intent.getStringExtra(TIPS_INTENT_EXTRA);
            if (null != mTips) {
                // "a|b" gives ["a","b"]. String.split drops trailing empty strings, so "a|b|" also
                // gives two entries.
                promptTips = mTips.split(TIP_SPLIT);
            }
        }
        return promptTips;
    }

    @Override
    protected void registerListener() {
        mDialogView.getSingleCancelButton().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mDialogView.getSingleCancelButton()) {
            // 关闭视图
            finish();
        }
    }

    @Override
    protected void onPause() {
        DebugLog.d(TAG, "onPause");
        super.onPause();
        // The one-second delay lets the next activity reach the front before the check. Every
        // pause posts another run, so several can be queued.
        handler.postDelayed(delayTask, 1000);
    }

    private Runnable delayTask = new Runnable() {

        @Override
        public void run() {
            String topActivity = getTopActivity();
            DebugLog.d(TAG, "delayTask.run | topActivity = " + topActivity + ", targetPkg = " + targetPkg);
            // The dialog stays open while it or the target is on top, and isFinishing stops a
            // second finish call.
            if(!StringUtil.equals(topActivity, PermissionTipDialog.class.getName())
                && !StringUtil.equals(topActivity, targetPkg)
                && !isFinishing()) {
                PermissionTipDialog.this.finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the queued check prevents it from running against a destroyed activity.
        handler.removeCallbacks(delayTask);
    }

    private String getTopActivity() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // Asking for one task returns at most the front task; since Android 5.0 this call is
            // limited to the caller's own tasks.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks != null && tasks.size() > 0)
                return tasks.get(0).topActivity.getClassName();
        } catch (Exception e) {
            // Any failure, such as a missing permission, is logged here, and the method returns
            // null.
            DebugLog.i(TAG, "", e);
        }
        return null;
    }

}
