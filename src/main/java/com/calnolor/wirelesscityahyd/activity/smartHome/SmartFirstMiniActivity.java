/*
 * First step of a gateway setup flow: the screen can reveal a hint row, its next-step link moves
 * on to SmartLinkedNetworkActivity, and its other-color link opens a troubleshooting dialog. The
 * hint row is shown only when the launching intent carries "showHintStep" equal to "true". This
 * screen always passes that same extra on to the next one.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnolor.wirelesscityahyd.R;

public class SmartFirstMiniActivity extends SmartHomeBaseActivity {

    private RelativeLayout backLayout;
    private RelativeLayout hintStepLayout;

    private TextView nextStepText;
    private TextView otherColorText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_first_mini;
    }

    @Override
    public void initViews() {
        hintStepLayout = (RelativeLayout) findViewById(R.id.hint_step);
        backLayout = (RelativeLayout) findViewById(R.id.back_login);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        nextStepText = (TextView) findViewById(R.id.next_step);
        otherColorText = (TextView) findViewById(R.id.other_color);
    }

    @Override
    protected void initData() {
        String showHintStep = getIntent().getStringExtra("showHintStep");
        // Any other value, or no extra at all, leaves the hint row with whatever visibility the
        // layout gives it.
        if (!TextUtils.isEmpty(showHintStep) && "true".equals(showHintStep)) {
            hintStepLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void bindListeners() {
        nextStepText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SmartLinkedNetworkActivity.class);
                intent.putExtra("showHintStep", "true");
                startActivity(intent);
            }
        });

        otherColorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPilotLightDialog();
            }
        });
    }

    /**
     * Builds and shows a modal dialog that can be closed only through its know_text button, since
     * touches outside and the back key are both ignored.
     */
    private void showPilotLightDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogConfrim);
        dialog.setContentView(R.layout.dialog_smart_pilot_light);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Returning true consumes the back key so the dialog stays open.
                    return true;
                }
                return false;
            }
        });

        TextView titleText = (TextView) dialog.findViewById(R.id.title_text);
        titleText.setText("指示灯处于其他状态");

        TextView contentText = (TextView) dialog.findViewById(R.id.content_text);
        // Html.fromHtml turns the <br/> tags into line breaks, putting each of the three numbered
        // tips on its own line.
        contentText.setText(Html.fromHtml("1、网关呈湖蓝色，请耐心等待，直至网关语音播报“欢迎使用网关”；<br/>" +
                "2、网关呈现其它颜色，该网关可能已经配置网络，请重新扫描设备二维码，选择“已经绑定”；<br/>" +
                "3、如仍有问题，请长按网关上set键10s恢复出厂设置后重新扫描二维码再试；"));

        TextView knowText = (TextView) dialog.findViewById(R.id.know_text);
        knowText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // Skips showing when the activity is finishing, since a dialog window cannot be attached
        // to an activity that is going away.
        if (!isFinishing()) {
            dialog.show();
        }
    }
}
