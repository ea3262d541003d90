/*
 * Holds the shared layout, field lookup and confirm flow of the edit screens. A subclass fills in
 * the title and hints, supplies the empty-field message, sends the values through submit, and may
 * replace onDone. On confirm both fields are trimmed and a progress dialog is shown; each callback
 * path dismisses it before showing its toast.
 */
package com.calnolor.wirelesscityahyd.activity.smartHome;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calnolor.wirelesscityahyd.R;
import com.calnolor.wirelesscityahyd.api.ApiCallback;
import com.calnolor.wirelesscityahyd.util.DialogUtils;

import org.json.JSONObject;

/**
 * The gateway screens that send one or two typed values to the server (rename, password, bind):
 * an empty field is refused, and a retcode "0" answer ends the screen.
 */
abstract class SmartEditActivity extends SmartHomeBaseActivity {

    /**
     * Protected so that subclasses can set text, hints, input type and visibility on them in their
     * initData.
     */
    protected TextView titleText;
    protected EditText firstEdit;
    protected EditText secondEdit;
    protected TextView confirmText;
    private Dialog requestDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_edit;
    }

    @Override
    public void initViews() {
        titleText = (TextView) findViewById(R.id.title_text);
        firstEdit = (EditText) findViewById(R.id.edit_first);
        secondEdit = (EditText) findViewById(R.id.edit_second);
        confirmText = (TextView) findViewById(R.id.confirm_text);
    }

    @Override
    protected void bindListeners() {
        ((RelativeLayout) findViewById(R.id.back_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String first = firstEdit.getText().toString().trim();
                String second = secondEdit.getText().toString().trim();
                // The second field counts only while it is visible, so a subclass that hides it
                // needs just the first.
                if (TextUtils.isEmpty(first) || (secondEdit.getVisibility() == View.VISIBLE && TextUtils.isEmpty(second))) {
                    Toast.makeText(context, emptyHint(), Toast.LENGTH_SHORT).show();
                    return;
                }
                requestDialog = DialogUtils.creatRequestDialog(context, "正在提交...");
                // When the activity is finishing, the dialog is still created and later dismissed;
                // only showing it is skipped.
                if (!isFinishing()) {
                    requestDialog.show();
                }
                submit(first, second, new ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        requestDialog.dismiss();
                        if ("0".equals(response.optString("retcode"))) {
                            Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                            // onDone gets the first field read again from the edit box, not the
                            // value that was sent. For the bind screen that value is the password.
                            onDone(firstEdit.getText().toString().trim());
                        } else {
                            // Any retcode other than "0" keeps the screen open and shows the
                            // server's retmsg.
                            Toast.makeText(context, response.optString("retmsg"), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        requestDialog.dismiss();
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(String msg) {
                        requestDialog.dismiss();
                        // A transport error shows a fixed message, while onFail shows the message
                        // it was given.
                        Toast.makeText(context, "请求失败，请稍后再试", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    protected abstract String emptyHint();

    protected abstract void submit(String first, String second, ApiCallback callback);

    /** After the server took the value: by default the screen closes. */
    protected void onDone(String first) {
        finish();
    }
}
