/*
 * Builds the MiGu screen from its intent: the "flag" extra picks the header title, and the "url"
 * extra is passed as the "weex_url" argument of a VideoWebFragment placed in the migu_content
 * area. Both the header's back arrow and the Back key hand control to the fragment's navigateBack,
 * so this activity never finishes on those alone. showExitDialog, hideHeader and showHeader are
 * public, so other code can drive the confirm dialog and the header.
 */
package com.calnolor.wirelesscityahyd.activity.migu;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.util.AppUtils;

/**
 * The MiGu video and reading pages: a header over the web page of VideoWebFragment, which signs the
 * user on to MiGu and opens the page the sign-on gives ("url" is the fallback). "flag" tells which
 * part of MiGu is opened and so the title.
 */
public class MiGuActivity extends BaseActivity {

    /** Set once the page went back in its own history; from then on leaving asks first. */
    public boolean canGoBackInWeb = false;
    /**
     * Set in onCreate and used by hideHeader and showHeader; it is null before onCreate runs.
     */
    private LinearLayout headerLayout;
    private VideoWebFragment videoFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_migu);
        headerLayout = (LinearLayout) findViewById(R.id.head_migu);
        ((TextView) findViewById(R.id.layout_header_text)).setText(titleOf(getIntent().getStringExtra("flag")));
        // The back arrow does not finish the screen itself; like onBackPressed it defers to the
        // fragment, so the web page decides first.
        findViewById(R.id.layout_header_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoFragment.navigateBack();
            }
        });
        // The click listener above reads videoFragment only when clicked, by which time this line
        // has set it.
        videoFragment = new VideoWebFragment();
        Bundle args = new Bundle();
        String url = getIntent().getStringExtra("url");
        // A missing "url" extra becomes the empty string, so the fragment never gets a null under
        // "weex_url".
        args.putString("weex_url", url == null ? "" : url);
        videoFragment.setArguments(args);
        // replace swaps out any fragment already in migu_content, such as one the system restored,
        // for this new one.
        getSupportFragmentManager().beginTransaction().replace(R.id.migu_content, videoFragment).commit();
    }

    /**
     * Compares the constant to flag, so a null flag is safe; null or any unknown flag, such as
     * "abc", falls through to 咪咕视频.
     */
    static String titleOf(String flag) {
        if ("miguRead".equals(flag)) {
            return "咪咕阅读";
        } else if ("miguCollect".equals(flag)) {
            return "我的收藏";
        } else if ("intentTab".equals(flag)) {
            return "咪咕直播";
        }
        return "咪咕视频";
    }

    @Override
    public void onBackPressed() {
        // The Back key never finishes the screen directly; whether the page steps back or
        // something else happens is up to navigateBack.
        videoFragment.navigateBack();
    }

    public void showExitDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_yesno);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog takes 82% of the screen width; on a 1080 px wide screen that is (int) 885.6 =
        // 885 px.
        lp.width = (int) (AppUtils.getScreenWidth(this) * 0.82);
        lp.gravity = Gravity.CENTER;
        ((TextView) dialog.findViewById(R.id.dialog_message_label)).setText("您要关闭咪咕页面吗?");
        ((Button) dialog.findViewById(R.id.confirm_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before finish so its window is not left attached to a
                // finishing activity.
                finish();
            }
        });
        ((Button) dialog.findViewById(R.id.cancel_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Showing a dialog for an activity that is finishing can fail on a dead window token, so
        // it is skipped then.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * GONE takes the header out of the layout, so the content below can use its space.
     */
    public void hideHeader() {
        headerLayout.setVisibility(View.GONE);
    }

    public void showHeader() {
        headerLayout.setVisibility(View.VISIBLE);
    }
}
