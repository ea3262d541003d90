/*
 * Base for the SDK dialogs. The constructor sets up the window, inflates the layout chosen by the
 * subclass's getLayoutId and points the shared viewHelper at the content view, so subclasses bind
 * widgets through viewHelper once super(context) returns. DismissClickListener is the shared
 * button handler: it closes the dialog, then runs an optional callback.
 */
package com.iflytek.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.iflytek.kmusic.sdk.R;
import com.iflytek.utils.AppUtils2;
import com.iflytek.view.ViewHelper2;

public abstract class BaseDialog extends Dialog {

    public interface Callback {
        void call();
    }

    public interface ItemSelectListener<T> {
        void onItemSelected(int position);
    }

    public final ViewHelper2 viewHelper = new ViewHelper2();

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    protected abstract int getLayoutId();

    protected int getGravity() {
        return Gravity.CENTER;
    }

    /**
     * getGravity and getLayoutId are called from this constructor, before any subclass fields are
     * initialised, so overrides must return constants rather than read instance state.
     */
    public BaseDialog(Context context) {
        super(context);

        Window window = getWindow();
        if (window != null) {
            // requestFeature has to run before setContentView below, or Android throws an
            // AndroidRuntimeException.
            window.requestFeature(Window.FEATURE_NO_TITLE);// 设置窗口无标题栏
            window.setWindowAnimations(R.style.ksdk_basic_anim_dialog_default);// 设置默认的动画
            window.setBackgroundDrawable(new BitmapDrawable());

            // gravity
            window.setGravity(getGravity());
        }

        setContentView(getLayoutId());
        viewHelper.setView(AppUtils2.findContentView(getWindow()));
    }

    static final class DismissClickListener implements View.OnClickListener {

        private BaseDialog dialog;
        private Callback callback;

        DismissClickListener(BaseDialog dialog, Callback callback) {
            this.dialog = dialog;
            this.callback = callback;
        }

        @Override
        public final void onClick(View v) {
            if (this.dialog != null && this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (this.callback != null) {
                this.callback.call();
            }
        }
    }

}
