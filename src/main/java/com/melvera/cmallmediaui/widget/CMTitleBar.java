/*
 * A title bar that inflates a fixed layout into itself, keeps references to its left, right,
 * title, avatar and root child views, and then applies optional XML attributes for the title text,
 * the left and right images and the background. Each constructor reaches init, which inflates and
 * looks up children before parseStyle writes into them. After that, the public setters just
 * forward to those cached views. The right section starts hidden and shows only when a caller
 * changes its visibility.
 */
package com.melvera.cmallmediaui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvera.cmallmediaui.R;

/**
 * 公共的TitleBar
 */
public class CMTitleBar extends RelativeLayout {

    protected RelativeLayout leftLayout;
    protected ImageView leftImage;
    protected RelativeLayout rightLayout;
    protected TextView titleView;
    protected ImageView rightImage;
    protected ImageView titleAvatar;
    protected RelativeLayout titleLayout;

    /**
     * defStyle is dropped here and the call goes to the two-argument form, so a default style
     * passed in is never applied.
     */
    public CMTitleBar(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    public CMTitleBar(Context context) {
        super(context);
        init(context, null);
    }

    public CMTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this as the root attaches the layout's children directly to this
        // RelativeLayout; the findViewById lookups below only work after it, and parseStyle must
        // come last because it writes into titleView, leftImage, rightImage and titleLayout.
        LayoutInflater.from(context).inflate(R.layout.cm_widget_title_bar,
                this);

        leftLayout = (RelativeLayout) findViewById(R.id.left_layout);
        leftImage = (ImageView) findViewById(R.id.left_image);
        rightLayout = (RelativeLayout) findViewById(R.id.right_layout);
        rightImage = (ImageView) findViewById(R.id.right_image);
        titleAvatar = (ImageView) findViewById(R.id.iv_title_avatar);
        // Hidden by default; callers reveal the right section through setRightLayoutVisibility.
        rightLayout.setVisibility(GONE);
        titleView = (TextView) findViewById(R.id.title);
        titleLayout = (RelativeLayout) findViewById(R.id.root);

        parseStyle(context, attrs);
    }

    private void parseStyle(Context context, AttributeSet attrs) {
        // The code-only constructor passes null attrs, so nothing is read and the layout's own
        // defaults stay.
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs,
                    R.styleable.cmui_CMTitleBar);
            // With no title attribute this is null, and setText then leaves the TextView empty,
            // replacing any text the layout gave it.
            String title = ta.getString(R.styleable.cmui_CMTitleBar_cmui_titleBarTitle);
            titleView.setText(title);
            Drawable leftImageDrawable = ta
                    .getDrawable(R.styleable.cmui_CMTitleBar_cmui_titleBarLeftImage);
            // Images and background are only replaced when an attribute supplies a drawable, so
            // the layout's defaults stay otherwise.
            if (leftImageDrawable != null) {
                leftImage.setImageDrawable(leftImageDrawable);
            }
            Drawable rightImageDrawable = ta
                    .getDrawable(R.styleable.cmui_CMTitleBar_cmui_titleBarRightImage);
            if (rightImageDrawable != null) {
                rightImage.setImageDrawable(rightImageDrawable);
            }

            Drawable titleBarBackground = ta
                    .getDrawable(R.styleable.cmui_CMTitleBar_cmui_titleBarBackground);
            if (titleBarBackground != null)
                titleLayout.setBackgroundDrawable(titleBarBackground);

            // Recycled only after every read, since a TypedArray must not be used once recycled.
            ta.recycle();
        }
    }

    public RelativeLayout getLeftLayout() {
        return leftLayout;
    }

    public RelativeLayout getRightLayout() {
        return rightLayout;
    }

    public void setAvatarBackgroundResource(int resId) {
        titleAvatar.setBackgroundResource(resId);
    }

    public void setAvatarImageResource(int resId) {
        // Any exception from setting the image is printed and swallowed, so the avatar keeps its
        // previous image.
        try {
            titleAvatar.setImageResource(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Colors the inner root layout rather than this container, the same view that
     * cmui_titleBarBackground paints.
     */
    @Override
    public void setBackgroundColor(int color) {
        titleLayout.setBackgroundColor(color);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public void setLeftLayoutVisibility(int visibility) {
        leftLayout.setVisibility(visibility);
    }

    public void setRightImageResource(int resId) {
        rightImage.setImageResource(resId);
    }

    public void setRightLayoutClickListener(OnClickListener listener) {
        rightLayout.setOnClickListener(listener);
    }

    public void setRightLayoutVisibility(int visibility) {
        rightLayout.setVisibility(visibility);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
