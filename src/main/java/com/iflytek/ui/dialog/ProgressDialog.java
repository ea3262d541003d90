/*
 * Loading dialog. The constructor sets cancelability, shows the message only when it is non-empty,
 * and starts a rotate animation on the progress view; dismiss stops that animation before closing.
 */
package com.iflytek.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.iflytek.kmusic.sdk.R;

public final class ProgressDialog extends BaseDialog {

    private ProgressDialog(Context context, Builder builder) {
        super(context);

        setCancelable(builder.cancelable);

        viewHelper.bindView(R.id.basic_txt_message)
                .setText(builder.message)
                .setVisibility(TextUtils.isEmpty(builder.message) ? View.GONE : View.VISIBLE);

        // Setting a linear interpolator on the loaded animation keeps the rotation speed constant.
        Animation itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.ksdk_basic_loading_rotate);
        itemAnimation.setInterpolator(new LinearInterpolator());
        viewHelper.findView(R.id.basic_progress).setAnimation(itemAnimation);
        itemAnimation.start();
    }

    @Override
    public final void dismiss() {
        // Cancelling and clearing before super.dismiss stops the animation and detaches it from
        // the view once the dialog closes.
        View progress = viewHelper.findView(R.id.basic_progress);
        Animation animation = progress.getAnimation();
        if (animation != null) {
            animation.cancel();
        }
        progress.clearAnimation();
        super.dismiss();
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.ksdk_basic_dialog_progress;
    }

    public static final class Builder {

        private Context context;

        private boolean cancelable;

        private CharSequence message;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder message(CharSequence message) {
            this.message = message;
            return this;
        }

        public final ProgressDialog build() {
            return new ProgressDialog(this.context, this);
        }

    }

}
