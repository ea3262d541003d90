/*
 * Help menu for the rail-transit service, with one debounced click handler for all four controls.
 * The controls open the cancellation screen or a web page for the user notice, start the share
 * popup when online, or close the screen. The notice URL comes from the launching intent's
 * "userXuZhi" extra.
 */
package com.calnolor.wirelesscityahyd.activity.transportation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.activity.BaseActivity;
import com.calnolor.wirelesscityahyd.activity.share.ShareSelectPopupWindow;
import com.calnolor.wirelesscityahyd.activity.webBrowser.WebBrowserActivity;
import com.calnolor.wirelesscityahyd.util.NetUtils;

import java.util.Calendar;

public class RailTransPortationMoreHelpActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backLayout;
    private RelativeLayout deleteUserLayout;
    private RelativeLayout helpUserLayout;
    private ImageView  shareButton;

    private String userNotice;//用户须知

    /**
     * Reused by every click branch; each branch assigns a fresh Intent before starting it.
     */
    private Intent intent;
    /**
     * Time of the last accepted click in ms. It starts at 0, so the first click always passes.
     */
    private long lastClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rail_trans_portation_more_help);
        findViews();
        readNoticeExtra();
        bindListeners();
    }

    private void bindListeners() {
        deleteUserLayout.setOnClickListener(this);
        helpUserLayout.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        backLayout.setOnClickListener(this);
    }

    private void readNoticeExtra() {
        // A missing extra becomes "", so WebBrowserActivity receives an empty URL instead of null.
        userNotice = getIntent().getStringExtra("userXuZhi");
        if (userNotice == null) {
            userNotice = "";
        }
    }

    private void findViews() {
        deleteUserLayout = (RelativeLayout) findViewById(R.id.delete_user);
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        helpUserLayout = (RelativeLayout) findViewById(R.id.help_user);
        shareButton = (ImageView) findViewById(R.id.iv_share);
    }

    @Override
    public void onClick(View v) {
        // 防止500毫秒内重复点击
        long clickTime = Calendar.getInstance().getTimeInMillis();
        // Ignored clicks do not update lastClickTime, so the gap is measured from the last
        // accepted click. With an accepted click at 1000, a click at 1300 (gap 300) is dropped and
        // one at 1600 (gap 600) is accepted.
        if (clickTime - lastClickTime < 500) {
            return;
        } else {
            lastClickTime = clickTime;
        }

        switch (v.getId()) {
            case R.id.delete_user:
                intent = new Intent(this, RailTransPortationDeleteUserActivity.class);
                startActivity(intent);
                break;
            case R.id.back_login:
                finish();
                break;
            case R.id.help_user:
                intent = new Intent(this, WebBrowserActivity.class);
                intent.putExtra("title", "用户须知");
                intent.putExtra("url", userNotice);
                // isShare is passed as the string "0", not as a boolean.
                intent.putExtra("isShare", "0");
                startActivity(intent);
                break;
            case R.id.iv_share:
                // Sharing is blocked offline with a toast, the same check the cancellation screen
                // uses.
                if (!NetUtils.isNetAvailable(this)) {
                    Toast.makeText(this, "请检查网络是否可用", Toast.LENGTH_SHORT).show();
                }else {
                    intent = new Intent();
                    intent.setClass(this, ShareSelectPopupWindow.class);
                    intent.putExtra("appInfo", "合肥地铁快捷通");
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }
}
