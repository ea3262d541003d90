/*
 * Shows one of three dialog layouts, chosen by the "mode" argument, with content taken from the
 * other arguments. onCreate copies "mode", "retmsg", "isVip" and the "tipBeens" list from the
 * argument Bundle into fields. onCreateView then sets the window animation, background and title,
 * inflates the matching layout and fills it from those fields, loading images through Glide. The
 * show and dismiss overrides do nothing when there is no manager or when the dialog is already in
 * the target state. The onAttach pair forwards the context to the onContextReady hook.
 */
package com.calnolor.wirelesscityahyd.activity.gameFuBen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calnolor.wirelesscityahyd.R;

import java.util.ArrayList;

public class GameDialogFragment extends DialogFragment {
    /**
     * Stays null when mode is not "1", "2" or "3", so onCreateView then returns no view.
     */
    private View contentView;
    private String retMsg;
    private String mode;
    private boolean vip;
    private ArrayList<GameTip> tips;
    /**
     * Scratch value reused in turn for each of the three tip rows in mode 1.
     */
    private String tipText;

    /**
     * On API 23 and above this overload calls the hook. The version checks here and in
     * onAttach(Activity) make sure only one of the two overloads calls onContextReady.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT >= 23) {
            onContextReady(context);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < 23) {
            onContextReady(activity);
        }
    }

    /**
     * Empty hook for subclasses. It receives the attached context once per attach.
     */
    protected void onContextReady(Context context) {
    }

    /**
     * mode:1.mode为1时显示提示信息,mode为2时玩法介绍，mode为3时显示景点信息
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments mode is "", so no layout is inflated. With arguments but a missing
        // key, getString returns null, and mode null also inflates nothing.
        mode = (bundle != null ? bundle.getString("mode") : "");
        retMsg = (bundle != null ? bundle.getString("retmsg") : "");
        vip = (bundle != null ? bundle.getBoolean("isVip") : false);
        // An unchecked cast. If the key is absent, getSerializable returns null and tips stays
        // null.
        tips = (bundle != null ? (ArrayList<GameTip>) bundle.getSerializable("tipBeens") : new ArrayList<GameTip>());
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The window is configured here because the dialog gets its content only after
        // onCreateView returns, and requestWindowFeature must run before content is set.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 设置窗口动画
        if ("1".equals(mode)) {
            layoutParams.windowAnimations = R.style.GameDialog;
        } else if ("2".equals(mode)) {
            layoutParams.windowAnimations = R.style.GameDialog01;
        }
        window.setAttributes(layoutParams);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        if ("1".equals(mode)) {
            contentView = inflater.inflate(R.layout.game_layout_dialog, container, false);
            ImageView close = (ImageView) contentView.findViewById(R.id.close);
            ImageView iknow = (ImageView) contentView.findViewById(R.id.iknow);
            final LinearLayout llBackground = (LinearLayout) contentView.findViewById(R.id.background_content);
            final ImageView image = (ImageView) contentView.findViewById(R.id.shijing_imager);
            final TextView name = (TextView) contentView.findViewById(R.id.jingdian_name);
            final TextView intro = (TextView) contentView.findViewById(R.id.jingdian_content);
            RelativeLayout rl = (RelativeLayout) contentView.findViewById(R.id.rl);
            RelativeLayout rl01 = (RelativeLayout) contentView.findViewById(R.id.rl_01);
            RelativeLayout rl02 = (RelativeLayout) contentView.findViewById(R.id.rl_02);
            final TextView text = (TextView) contentView.findViewById(R.id.text);
            final ImageView log = (ImageView) contentView.findViewById(R.id.log);
            final TextView text01 = (TextView) contentView.findViewById(R.id.text01);
            final ImageView log01 = (ImageView) contentView.findViewById(R.id.log01);
            final TextView text02 = (TextView) contentView.findViewById(R.id.text02);
            final ImageView log02 = (ImageView) contentView.findViewById(R.id.log02);

            // Mode 1 needs at least one tip, because index 0 is read here before the size checks
            // below.
            name.setText("景点名称：" + tips.get(0).name);
            intro.setText("景点介绍：" + tips.get(0).intro);

            // The width is divided by 3 but the height is not. For example, width 300 and height
            // 200 at density 2 give 200 px by 400 px.
            Glide.with(this).load(tips.get(0).imageUrl).asBitmap()
                    .override(dpToPx(tips.get(0).width / 3), dpToPx(tips.get(0).height)).into(image);
            // Tips fill at most three rows (rl, rl01, rl02). Any tip past the third is ignored.
            if (tips.size() > 0) {
                tipText = tips.get(0).text;
                // Every bracket form becomes a full-width "（" so that a single split can cut the
                // text. For example, "Gift(x2)" becomes "Gift（x2（" and splits into ["Gift", "x2"],
                // because split drops trailing empty strings.
                tipText = tipText.replace(")", "（");
                tipText = tipText.replace("(", "（");
                tipText = tipText.replace("）", "（");
                String[] temp = tipText.split("（");
                // With a bracket, VIP users see "Gift<font color='#FF0000'>(x2)</font>" and others
                // see only "Gift". Text after a second bracket pair is dropped. Without a bracket,
                // the text is used unchanged as HTML.
                if (temp.length >= 2) {
                    String text1 = temp[0];
                    String text2 = "(" + temp[1] + ")";
                    tipText=vip?text1+"<font color='#FF0000'>" + text2 + "</font>" : text1;
                }
                text.setText(Html.fromHtml(tipText));
                // The literal string "null" counts as a missing icon, the same as null or empty,
                // and the built-in jyz drawable is used instead.
                if (!TextUtils.isEmpty(tips.get(0).icon) && !"null".equals(tips.get(0).icon)) {
                    // The icon is sized to 52x45 dp and is not cached on disk, so it is fetched
                    // again each time.
                    Glide.with(this).load(tips.get(0).icon).asBitmap().override(dpToPx(52), dpToPx(45)).diskCacheStrategy(DiskCacheStrategy.NONE).into(log);
                } else {
                    log.setImageResource(R.drawable.jyz);
                }
                rl.setVisibility(View.VISIBLE);
            }

            // Same formatting, icon fallback and reveal rules as the first row, applied to the
            // second tip.
            if (tips.size() > 1) {
                tipText = tips.get(1).text;
                tipText = tipText.replace(")", "（");
                tipText = tipText.replace("(", "（");
                tipText = tipText.replace("）", "（");
                String[] temp = tipText.split("（");
                if (temp.length >= 2) {
                    String text1 = temp[0];
                    String text2 = "(" + temp[1] + ")";
                    tipText=vip?text1+"<font color='#FF0000'>" + text2 + "</font>" : text1;
                }
                text01.setText(Html.fromHtml(tipText));
                if (!TextUtils.isEmpty(tips.get(1).icon) && !"null".equals(tips.get(1).icon)) {
                    Glide.with(this).load(tips.get(1).icon).asBitmap().override(dpToPx(52), dpToPx(45)).diskCacheStrategy(DiskCacheStrategy.NONE).into(log01);
                } else {
                    log01.setImageResource(R.drawable.jyz);
                }
                rl01.setVisibility(View.VISIBLE);
            }

            // Same rules applied to the third tip.
            if (tips.size() > 2) {
                tipText = tips.get(2).text;
                tipText = tipText.replace(")", "（");
                tipText = tipText.replace("(", "（");
                tipText = tipText.replace("）", "（");
                String[] temp = tipText.split("（");
                if (temp.length >= 2) {
                    String text1 = temp[0];
                    String text2 = "(" + temp[1] + ")";
                    tipText=vip?text1+"<font color='#FF0000'>" + text2 + "</font>" : text1;
                }
                text02.setText(Html.fromHtml(tipText));
                if (!TextUtils.isEmpty(tips.get(2).icon) && !"null".equals(tips.get(2).icon)) {
                    Glide.with(this).load(tips.get(2).icon).asBitmap().override(dpToPx(52), dpToPx(45)).diskCacheStrategy(DiskCacheStrategy.NONE).into(log02);
                } else {
                    log02.setImageResource(R.drawable.jyz);
                }
                rl02.setVisibility(View.VISIBLE);
            }

            // Both the close and "iknow" buttons simply dismiss the dialog.
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            iknow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

        } else if ("2".equals(mode)) {
            contentView = inflater.inflate(R.layout.game_layout_dialog_game, container, false);
            ImageView close = (ImageView) contentView.findViewById(R.id.close);
            final TextView textView = (TextView) contentView.findViewById(R.id.background);
            final LinearLayout llBackground = (LinearLayout) contentView.findViewById(R.id.ll_background);
            // The local background is decoded at 318x428 dp and delivered later to this target.
            // The layout is therefore sized only once the callback runs.
            Glide.with(this).load(R.drawable.hf_introduction_bg).asBitmap().override(dpToPx(318), dpToPx(428)).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap result, GlideAnimation<? super Bitmap> glideAnimation) {
                            BitmapDrawable background = new BitmapDrawable(result);
                            llBackground.setBackground(background);
                            int width = result.getWidth();
                            int height = result.getHeight();
                            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) llBackground.getLayoutParams();
                            // The bitmap size is divided by 3 and converted again. For example, a
                            // 636 px wide bitmap at density 2 gives dpToPx(212) = 424 px.
                            linearParams.height = dpToPx(height / 3); // 高
                            linearParams.width = dpToPx(width / 3); // 宽
                            llBackground.setLayoutParams(linearParams);

                        }
                    });

            // retMsg is rendered as HTML, so its tags shape the displayed text.
            textView.setText(Html.fromHtml(retMsg));
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

        } else if ("3".equals(mode)) {
            // Mode 3 reuses the mode 1 layout but hides the tip row and the jiangpin view, leaving
            // only the name, intro and image. Like mode 1, it needs a non-empty tips list.
            contentView = inflater.inflate(R.layout.game_layout_dialog, container, false);
            ImageView close = (ImageView) contentView.findViewById(R.id.close);
            ImageView iknow = (ImageView) contentView.findViewById(R.id.iknow);
            final LinearLayout llBackground = (LinearLayout) contentView.findViewById(R.id.background_content);
            final ImageView image = (ImageView) contentView.findViewById(R.id.shijing_imager);
            final TextView name = (TextView) contentView.findViewById(R.id.jingdian_name);
            final TextView intro = (TextView) contentView.findViewById(R.id.jingdian_content);
            RelativeLayout rl = (RelativeLayout) contentView.findViewById(R.id.rl);
            TextView jiangpin = (TextView) contentView.findViewById(R.id.jiangpin);
            jiangpin.setVisibility(View.GONE);
            rl.setVisibility(View.GONE);

            name.setText("景点名称：" + tips.get(0).name);
            intro.setText("景点介绍：" + tips.get(0).intro);

            Glide.with(this).load(tips.get(0).imageUrl).asBitmap()
                    .override(dpToPx(tips.get(0).width / 3), dpToPx(tips.get(0).height)).into(image);

            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            iknow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
        }

        return contentView;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // && binds tighter than ||, so this returns when the manager is null, or when a dialog
        // exists and is already showing. A second show on a visible dialog is therefore ignored.
        if ((manager == null) || getDialog() != null && getDialog().isShowing()) {
            return;
        }
        // When the state is already saved, the exception is swallowed. The dialog is then simply
        // not shown, and the caller is not told.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
            // Applications may not perform transactions that add, remove, or
            // replace Fragment UIs after onSaveInstanceState(Bundle) has been
            // called.
        }
    }

    /**
     * @param allowStateLoss true时调用dismissAllowingStateLoss()，false时调用dismiss()
     */
    public void dismissDialog(boolean allowStateLoss) {
        // Lets the caller choose whether the dismissal may be lost if the host state has already
        // been saved.
        if (allowStateLoss) {
            dismissAllowingStateLoss();
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Does nothing unless a dialog exists and is visible, so repeated calls or calls before
        // show have no effect.
        if (getDialog() != null && getDialog().isShowing()) {
            super.dismiss();
        }
    }

    @Override
    public void dismissAllowingStateLoss() {
        // The same guard as dismiss, applied to the state-loss variant.
        if (getDialog() != null && getDialog().isShowing()) {
            super.dismissAllowingStateLoss();
        }
    }

    /**
     * Converts dp to px, adding 0.5 so positive values round to the nearest pixel. For example, 45
     * dp at density 1.5 gives 67.5 + 0.5, which truncates to 68.
     */
    public int dpToPx(float dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) (dp * (displayMetrics.density) + 0.5f);
    }
}
