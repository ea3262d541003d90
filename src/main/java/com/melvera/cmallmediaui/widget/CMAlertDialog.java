/*
 * Shows a message dialog with an OK button and an optional Cancel button, and reports which one
 * was pressed to an AlertDialogUser callback. The constructors only store the text, flags and
 * callback. The views are looked up and filled in onCreate, when the dialog is first shown. Both
 * buttons share one click listener that routes by view id to onOk or onCancel. Each of these
 * dismisses the dialog and then calls onResult with true or false and the stored bundle.
 */
package com.melvera.cmallmediaui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvera.cmallmediaui.R;

public class CMAlertDialog extends Dialog {

    /**
     * Read only in onCreate: a null or empty title leaves the title view as the layout defines it,
     * and a null msg leaves the message view's layout text.
     */
    private String title, msg;
    private AlertDialogUser user;
    private boolean showCancel = false;
    /**
     * Handed back unchanged to onResult; it stays null unless one of the bundle-taking
     * constructors ran.
     */
    private Bundle bundle;
    /**
     * When null, the OK button keeps the label from the layout.
     */
    private String btn_ok = null;
    /**
     * Both isResend and isManualTime have the same effect in onCreate: the message is centered and
     * given 20-pixel margins on every side.
     */
    private boolean isResend = false;
    private boolean isManualTime = false;

    /**
     * Uses the shared cmui_prompt string as the title. No callback is stored, so either button
     * only dismisses the dialog.
     */
    public CMAlertDialog(Context context, int strResId) {
        super(context);
        this.title = context.getResources().getString(R.string.cmui_prompt);
        this.msg = context.getResources().getString(strResId);
        this.setCanceledOnTouchOutside(true);
    }

    public CMAlertDialog(Context context, int titleResId, int strResId) {
        super(context);
        this.title = context.getResources().getString(titleResId);
        this.msg = context.getResources().getString(strResId);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * strResId becomes the OK button label and Resend becomes the message. The empty title makes
     * onCreate skip the title view.
     */
    public CMAlertDialog(Context context, int strResId, int Resend,
                         Bundle bundle, AlertDialogUser user, boolean showcancel) {
        super(context, R.style.cmui_CMAlertDialogStyle);
        this.title = "";
        this.btn_ok = context.getResources().getString(strResId);
        this.msg = context.getResources().getString(Resend);
        this.user = user;
        this.bundle = bundle;
        this.showCancel = showcancel;
        this.setCanceledOnTouchOutside(true);
        isResend = true;
    }

    public CMAlertDialog(Context context, String string) {
        super(context);
        this.title = context.getResources().getString(R.string.cmui_prompt);
        this.msg = string;
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Unlike the constructors above it, except the Resend one, this uses the
     * cmui_CMAlertDialogStyle theme.
     */
    public CMAlertDialog(Context context, String title, String msg) {
        super(context, R.style.cmui_CMAlertDialogStyle);
        this.title = title;
        this.msg = msg;
        this.setCanceledOnTouchOutside(true);
    }

    public CMAlertDialog(Context context, String title, String msg, Bundle bundle, AlertDialogUser user, boolean showCancel) {
        super(context);
        this.title = title;
        this.msg = msg;
        this.user = user;
        this.bundle = bundle;
        this.showCancel = showCancel;
        this.setCanceledOnTouchOutside(true);

    }

    public CMAlertDialog(Context context, String title, String msg, String btn_ok,
                         AlertDialogUser user, boolean showCancel) {
        super(context, R.style.cmui_CMAlertDialogStyle);
        this.title = title;
        this.msg = msg;
        this.btn_ok = btn_ok;
        this.user = user;
        this.showCancel = showCancel;
        this.setCanceledOnTouchOutside(true);
        isManualTime = true;
    }

    /**
     * Same as the constructor above, except that the caller decides whether touching outside
     * cancels the dialog.
     */
    public CMAlertDialog(Context context, String title, String msg, String btn_ok,
                         AlertDialogUser user, boolean showCancel, boolean isCancelableWhenTouchOutside) {
        super(context, R.style.cmui_CMAlertDialogStyle);
        this.title = title;
        this.msg = msg;
        this.btn_ok = btn_ok;
        this.user = user;
        this.showCancel = showCancel;
        this.setCanceledOnTouchOutside(isCancelableWhenTouchOutside);
        isManualTime = true;
    }

    /**
     * Dismisses first, then reports false with the stored bundle. With no user set, the press only
     * closes the dialog.
     */
    public void onCancel(View v) {
        dismiss();
        if (user != null) {
            user.onResult(false, bundle);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or Android throws,
        // so this order is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.cm_layout_alert_dialog);

        final Button btnCancel = (Button) findViewById(R.id.btn_cancel);
        final Button btnOk = (Button) findViewById(R.id.btn_ok);
        final TextView tvTitle = (TextView) findViewById(R.id.title);
        final TextView alertMessage = (TextView) findViewById(R.id.alert_message);
        // This sets the window title, which FEATURE_NO_TITLE keeps from showing. The visible title
        // is the tvTitle text set below.
        setTitle(title);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_ok) {
                    onOk(v);
                } else if (v.getId() == R.id.btn_cancel) {
                    onCancel(v);
                }

            }
        };
        btnCancel.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);

        if (title != null && !("").equals(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }

        if (btn_ok != null) {
            btnOk.setText(btn_ok);
        }

        // Visibility is set in both branches, so the layout's default for the Cancel button never
        // applies.
        if (showCancel) {
            btnCancel.setVisibility(View.VISIBLE);
        } else {
            btnCancel.setVisibility(View.GONE);
        }

        if (msg != null) {
            TextView alertMessage1 = (TextView) findViewById(R.id.alert_message);
            alertMessage1.setText(msg);
        }


        // setMargins works in pixels and edits the existing params object in place before the
        // first layout pass, so no setLayoutParams call is needed.
        if (isManualTime) {
            alertMessage.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) alertMessage.getLayoutParams();
            l.setMargins(20, 20, 20, 20);
        }

        if (isResend) {
            alertMessage.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams l = (LinearLayout.LayoutParams) alertMessage.getLayoutParams();
            l.setMargins(20, 20, 20, 20);
        }

    }

    /**
     * Dismisses, then reports true with the stored bundle, which may be null.
     */
    public void onOk(View v) {
        dismiss();
        if (user != null) {
            user.onResult(true, bundle);
        }

    }

    /**
     * confirm is true for OK and false for Cancel. bundle is whatever the constructor received.
     */
    public interface AlertDialogUser {
        void onResult(boolean confirm, Bundle bundle);


    }


}
