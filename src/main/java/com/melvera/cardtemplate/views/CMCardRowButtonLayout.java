/*
 * Builds a horizontal row with one button for each Buttons entry, sharing the width evenly and
 * styling each button from the entry's hex colours. bindView inflates each button, works out its
 * fill and text colours, wraps them in a rounded GradientDrawable, stores the entry as the tag and
 * sends clicks to the single BtnOnClickListener. The clickable string is read during bindView, so
 * it must be set first; changing it afterwards does not restyle buttons already added. bindView
 * only adds views, so a second call appends another set of buttons.
 */
package com.melvera.cardtemplate.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.melvera.cardtemplate.R;
import com.melvera.cardtemplate.bean.Buttons;
import com.melvera.cmallmedialib.utils.CmosLog;

import java.util.List;
import java.util.regex.Pattern;

public class CMCardRowButtonLayout extends LinearLayout {

    Context mContext;
    BtnOnClickListener mBtnOnClickListener;
    /**
     * The text "true" disables every button; any other value, including null, leaves them
     * clickable.
     */
    String clickable;

    public CMCardRowButtonLayout(Context context){
        super(context);
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    public CMCardRowButtonLayout(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    public CMCardRowButtonLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context,attrs, defStyleAttr);
        mContext = context;
        setOrientation(HORIZONTAL);
    }

    public void bindView(List<Buttons> buttonsList){
        if (buttonsList != null && buttonsList.size() > 0) {
            // The weight sum equals the button count and each button has weight 1, so three
            // buttons get a third of the width each. The margins of 20 are raw pixels, unlike the
            // 40dp height, which dip2px converts.
            setWeightSum(buttonsList.size());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip2px(40), 1);
            params.leftMargin = 20;
            params.rightMargin = 20;
            params.bottomMargin = 20;

            //动态添加按钮
            for (int i = 0; i < buttonsList.size(); i++) {
                // Inflating with a null parent drops the layout attributes of the XML root, so
                // layout params are set explicitly on the next line.
                final Button button = (Button) LayoutInflater.from(mContext).inflate(R.layout.cm_card_fee_inquiry_custom_button, null);
                button.setLayoutParams(params);
                // An empty buttonColor gets the default selector and white text, while a value
                // that fails the pattern keeps the inflated background. In both cases the
                // GradientDrawable set below replaces this background.
                if (TextUtils.isEmpty(buttonsList.get(i).buttonColor)) {
                    button.setBackgroundResource(R.drawable.cm_btn_ok_selector);
                    button.setTextColor(Color.parseColor("#FFFFFF"));
                } else {
                    // Only # followed by 6 or 8 hex digits matches, such as #1A2B3C or #801A2B3C.
                    // Short forms like #FFF and colour names are rejected, so Color.parseColor
                    // never receives them.
                    if (Pattern.matches("#[a-f0-9A-F]{6}|#[a-f0-9A-F]{8}", buttonsList.get(i).buttonColor)) {
                        button.setBackgroundColor(Color.parseColor(buttonsList.get(i).buttonColor));
                    }
                }
                int buttonTitleColor = Color.parseColor("#FFFFFF");
                int buttonColor = getResources().getColor(R.color.cmcard_btn_blue_normal);
                // Custom colours are used only when both fields are non-empty. If only buttonColor
                // is #FF0000 and no title colour is given, the button is still filled with the
                // blue resource and has white text.
                if (!TextUtils.isEmpty(buttonsList.get(i).buttonColor)
                        && !TextUtils.isEmpty(buttonsList.get(i).buttonTitleColor)) {
                    if(Pattern.matches("#[a-f0-9A-F]{6}|#[a-f0-9A-F]{8}",buttonsList.get(i).buttonColor)){
                        buttonColor = Color.parseColor(buttonsList.get(i).buttonColor);
                    }
                    if(Pattern.matches("#[a-f0-9A-F]{6}|#[a-f0-9A-F]{8}",buttonsList.get(i).buttonTitleColor)){
                        buttonTitleColor = Color.parseColor(buttonsList.get(i).buttonTitleColor);
                    }
                }
                GradientDrawable gd = new GradientDrawable();//创建drawable
                gd.setCornerRadius(dip2px(6));
                // The stroke width of 1 is in pixels and uses the text colour, so the border
                // matches the title.
                gd.setStroke(1, buttonTitleColor);
                gd.setColor(buttonColor);
                button.setBackground(gd);
                button.setTextColor(buttonTitleColor);
                button.setText(buttonsList.get(i).buttonText);
                // The Buttons entry is stored on the tag, so a listener can read it back from the
                // view passed to onClick.
                button.setTag(buttonsList.get(i));
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(mBtnOnClickListener!=null)mBtnOnClickListener.onClick(button);
                    }
                });
                //row中的一个button,clickable标签为true时，设置为不可点击
                CmosLog.w("cardtemplate", "getClickable() : " + getClickable());
                // This check runs after the drawable is set, so a disabled button ends up with the
                // gray shape and white text whatever colours the entry gave.
                if("true".equals(getClickable())){
                    CmosLog.w("cardtemplate", " 设置为灰色 不可点击");
                    button.setBackgroundResource(R.drawable.cm_btn_gray_normal_shape);
                    button.setTextColor(Color.parseColor("#FFFFFF"));
                    // setOnClickListener above makes the view clickable again, so this call has to
                    // come after it to take effect.
                    button.setClickable(false);
                }else {
                    button.setClickable(true);
                }
                addView(button);
            }
        }
    }

    public void setBtnOnClickListener(BtnOnClickListener btnOnClickListener){
        mBtnOnClickListener = btnOnClickListener;
    }

    public interface BtnOnClickListener {
        void onClick(View view);
    }

    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 6dp at density 2.625 gives 15.75 + 0.5 = 16.25,
        // which becomes 16 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public String getClickable() {
        return clickable;
    }

    /**
     * Overloads View.setClickable(boolean) with a String parameter; only this form feeds the
     * disable check in bindView.
     */
    public void setClickable(String clickable) {
        this.clickable = clickable;
    }
}
