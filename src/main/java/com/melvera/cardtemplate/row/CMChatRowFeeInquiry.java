/*
 * Text card row that binds a CMCardTextType into the fee inquiry layout: a header of name and
 * value, a title and subtitle, a content panel and a row of buttons. When the title ends in the
 * currency character, only that last character is drawn at 15 dp. It expects cmCardBase to be a
 * CMCardTextType, which CMCardMgr supplies for type 001 cards. Its onSetUpView runs from the base
 * constructor after onFindViewById, so the view fields are already set.
 */
package com.melvera.cardtemplate.row;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.melvera.cardtemplate.R;
import com.melvera.cardtemplate.bean.CMCardBase;
import com.melvera.cardtemplate.bean.CMCardContentText;
import com.melvera.cardtemplate.bean.CMCardTextType;
import com.melvera.cardtemplate.views.CMCardRowButtonLayout;
import com.melvera.cardtemplate.views.CMCardTextPanelLinearLayout;
import com.melvera.cmallmedialib.utils.CmosLog;

/**
 * 文本卡片
 *
 */
public class CMChatRowFeeInquiry extends CMChatBaseRow {
    public CMCardRowButtonLayout buttonLayout;
    TextView headerName;
    TextView headerValue;
    TextView subTitle;
    TextView cm_cardTxtTitle_title;
    CMCardTextPanelLinearLayout panelLinearLayout;

    public CMChatRowFeeInquiry(Context context, CMCardBase cmCardBase) {
        super(context, cmCardBase);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.cm_row_fee_inquiry, this);
    }

    @Override
    protected void onFindViewById() {
        headerName = (TextView) findViewById(R.id.cm_cardHeader_itemName);
        headerValue = (TextView) findViewById(R.id.cm_cardHeader_itemValue);
        subTitle = (TextView) findViewById(R.id.cm_cardTxtTitle_subTitle);
        cm_cardTxtTitle_title = (TextView) findViewById(R.id.cm_cardTxtTitle_title);
        panelLinearLayout = (CMCardTextPanelLinearLayout) findViewById(R.id.cm_card_panel);
        buttonLayout = (CMCardRowButtonLayout) findViewById(R.id.cm_card_buttons);
    }

    @Override
    protected void onUpdateView() {

    }

    @Override
    protected void onSetUpView() {
        // Any other CMCardBase subtype makes this cast throw ClassCastException; null skips all
        // binding.
        CMCardTextType cmCardTextType = (CMCardTextType) cmCardBase;
        if (cmCardTextType != null && cmCardTextType.cardContent != null) {
            // 第一行：header
            if (cmCardTextType.cardContent.cardHeader != null) {
                // String concatenation turns a null itemName into the text "null:".
                headerName.setText(cmCardTextType.cardContent.cardHeader.itemName + ":");
                headerValue.setText(cmCardTextType.cardContent.cardHeader.itemValue);
            }
            // 第二行：title
            if (cmCardTextType.cardContent.cardTxtTitle != null) {
                subTitle.setText(cmCardTextType.cardContent.cardTxtTitle.subTitle);
                cm_cardTxtTitle_title.setText(cmCardTextType.cardContent.cardTxtTitle.title);

                // Example: title "12.50元" has length 6, so the span covers index 5 to 6, the
                // currency character only; the rest keeps the XML text size.
                if(!TextUtils.isEmpty(cmCardTextType.cardContent.cardTxtTitle.title) && cmCardTextType.cardContent.cardTxtTitle.title.endsWith("元")){
                    // Wraps the text just set on the view, which equals title, so the title's
                    // indices are valid for the spannable.
                    Spannable wordtoSpan = new SpannableString(cm_cardTxtTitle_title.getText());
                    wordtoSpan.setSpan(new AbsoluteSizeSpan(dip2px(15)), cmCardTextType.cardContent.cardTxtTitle.title.length()-1, cmCardTextType.cardContent.cardTxtTitle.title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    cm_cardTxtTitle_title.setText(wordtoSpan);
                }
            }
            // 第三行：content
            panelLinearLayout.bindView(cmCardTextType.cardContent.cardTxtPanel);
            CmosLog.w("cardtemplate" , "isHistory() : "+cmCardTextType.isHistory);
            // The isHistory string comes from CMCardMgr, defaulting to "false", and is passed to
            // the button layout's own setClickable overload.
            buttonLayout.setClickable(cmCardTextType.isHistory);
            // 第四行：button
            buttonLayout.bindView(((CMCardContentText) cmCardTextType.cardContent).buttons);
        }
    }

    @Override
    protected void onBubbleClick() {

    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel, e.g. 15 dp at density 2.0 gives
     * 30.5 and then 30, and at density 1.5 gives 23.0 and then 23.
     */
    public int dip2px(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
