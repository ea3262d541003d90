/*
 * Shows a card-template message in one of two forms, chosen by the boolean "isBusiness" attribute.
 * A business message carries a JSON body whose bean.rspInfo drives a success or failure panel. Any
 * other message passes its "cardInfo" extra, tagged with its history flag, to CMCardMgr, and the
 * card view it builds is placed in the container. When that view is a fee inquiry card, its
 * buttons either open a web page or run a business request. The request goes first through a plain
 * confirm popup or a verification dialog chosen by the button's authType, and both paths hand the
 * result to itemClickListener.onCardTemplate.
 */
package com.melvera.cmallmediaui.widget.chatrow;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvera.cardtemplate.bean.Buttons;
import com.melvera.cardtemplate.bean.CMCardContentText;
import com.melvera.cardtemplate.bean.CMCardTextType;
import com.melvera.cardtemplate.row.CMCardMgr;
import com.melvera.cardtemplate.row.CMChatRowFeeInquiry;
import com.melvera.cardtemplate.ui.CMCardHtml5Activity;
import com.melvera.cardtemplate.views.CMCardRowButtonLayout;
import com.melvera.cardtemplate.views.CustomDialog;
import com.melvera.cmallmedialib.utils.CmosLog;
import com.melvera.cmallmedialib.utils.httputils.HttpUtils;
import com.melvera.cmallmedialib.utils.httputils.callback.CommCallback;
import com.melvera.cmallmediaui.R;
import com.melvera.cmallmediaui.widget.PopWinCenter;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用卡片
 *
 */
public class CMChatRowCardTemplate extends CMChatRow {


    /**
     * Holds the template card built from cardInfo; shown only for non-business messages.
     */
    private LinearLayout cardView;

    /**
     * Result panel for business messages; it is visible exactly when cardView is hidden.
     */
    private RelativeLayout business;
    private ImageView img;
    private TextView tips, content;
    /**
     * Title of the card whose button was last tapped; it is set in the button listener and read
     * later when the confirm popup is built.
     */
    String title = null;

    public CMChatRowCardTemplate(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.cm_row_card_template, this);
    }


    @Override
    protected void onFindViewById() {
        cardView = (LinearLayout) findViewById(R.id.cm_card_template_view);
        business = (RelativeLayout) findViewById(R.id.cm_card_template_business);
        img = (ImageView) findViewById(R.id.cm_card_template_business_img);
        tips = (TextView) findViewById(R.id.cm_card_template_business_tips);
        content = (TextView) findViewById(R.id.cm_card_template_business_content);

    }

    @Override
    protected void onUpdateView() {


    }

    @Override
    protected void onSetUpView() {


        // The attribute defaults to false, so messages without it are rendered as template cards.
        boolean isBusiness = message.getBooleanAttribute("isBusiness", false);

        CmosLog.d("CMChatRowCardTemplate", "请求  isBusiness   " + isBusiness);


        if (isBusiness) {
            cardView.setVisibility(View.GONE);
            business.setVisibility(View.VISIBLE);

            try {
                EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                CmosLog.d("CMChatRowCardTemplate", "请求  txtBody.getMessage()   " + txtBody.getMessage());

                // The body text must be JSON; if it is not, the exception is caught and the panel
                // keeps whatever image and text it already had.
                JSONObject jsonObject = new JSONObject(txtBody.getMessage());

                // A missing "bean" or "rspInfo" is treated as an empty object, so the values
                // below fall back to their defaults.
                JSONObject beanJson = jsonObject.optJSONObject("bean");
                JSONObject rspInfo = beanJson != null ? beanJson.optJSONObject("rspInfo") : null;
                if (rspInfo == null) {
                    rspInfo = new JSONObject();
                }
                String rspCode = rspInfo.optString("rspCode", "");
                String rspDesc = rspInfo.optString("rspDesc", "");
                String productName = rspInfo.optString("productName", "");

                // Only rspCode "1000" counts as success. Any other code, including the empty
                // default, shows the failure text with rspDesc as the reason.
                if (rspCode.equals("1000")) {
                    img.setImageResource(R.drawable.cm_layout_phone_package_success);
                    tips.setText("办理成功!");
                    tips.setTextColor(context.getResources().getColor(R.color.cmui_blue));
                    content.setText("您已成功办理" + productName);
                } else {
                    img.setImageResource(R.drawable.cm_layout_phone_package_fail);
                    tips.setText("办理失败!");
                    tips.setTextColor(context.getResources().getColor(R.color.cmui_holo_red_light));
                    content.setText(productName + "失败原因:\n" + rspDesc);

                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        } else {
            cardView.setVisibility(View.VISIBLE);
            business.setVisibility(View.GONE);


            String cardInfo = (String) message.ext().get("cardInfo");


            try {
                JSONObject jsonObject = new JSONObject(cardInfo);
                // The card_history_message attribute is copied into the card JSON as isHistory,
                // defaulting to false; if parsing fails, cardInfo is passed on unchanged without
                // it.
                jsonObject.put("isHistory", message.getBooleanAttribute("card_history_message", false));
                cardInfo = jsonObject.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            CmosLog.d("CMChatRowCardTemplate", "请求  cardInfo   " + cardInfo);

            View view = CMCardMgr.getInstance().getCardByJson(context, cardInfo);

            // Only fee inquiry cards get button handlers; other card types are added as built.
            if (view instanceof CMChatRowFeeInquiry) {

                cardtemplate(view);
            }
            // The container is cleared first, so it holds only the one card built for this
            // message.
            if (cardView.getChildCount() > 0) {

                cardView.removeAllViews();

            }
            cardView.addView(view);
        }


    }

    @Override
    protected void onBubbleClick() {
    }


    /**
     * 业务办理
     *
     * @param rootView
     */
    private void cardtemplate(final View rootView) {

        // The casts expect the fee inquiry card's base data to be a CMCardTextType whose content
        // is a CMCardContentText, which is read again on each click.
        final CMChatRowFeeInquiry view = (CMChatRowFeeInquiry) rootView;
        final CMCardTextType bean = (CMCardTextType) view.cmCardBase;

        view.buttonLayout.setBtnOnClickListener(new CMCardRowButtonLayout.BtnOnClickListener() {
            @Override
            public void onClick(View view) {

                // Each button view carries its Buttons data as its tag.
                final Buttons button = (Buttons) view.getTag();

                title = ((CMCardContentText) bean.cardContent).cardTxtTitle.title;
                CmosLog.d("cardtemplate", "请求button.actionType   " + button.actionType);
                // actionType "0" opens buttonUrl in CMCardHtml5Activity and "1" starts the request
                // flow; any other value does nothing.
                if ("0".equals(button.actionType)) {

                    Intent intent = new Intent(context, CMCardHtml5Activity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", button.buttonUrl);
                    intent.putExtra("bundle", bundle);
                    context.startActivity(intent);

                } else if ("1".equals(button.actionType)) {
                    cardtemplate(button, rootView);
                }


            }
        });
    }

    /**
     * Chooses how the request is confirmed from authType. "0" asks for a plain confirmation, while
     * "1", "2" and "3" open the verification code, ID card and password dialogs; other values do
     * nothing.
     */
    private void cardtemplate(final Buttons button, View view) {
        CmosLog.d("cardtemplate", "请求  authType   " + button.authType);
        if ("0".equals(button.authType)) {

            final PopWinCenter popWinCenter = new PopWinCenter(context, title);
            popWinCenter.showAtLocation(view, Gravity.CENTER, 0, 0);
            popWinCenter.setOnItemClickListener(new PopWinCenter.OnItemClickListener() {
                @Override
                public void setOnItemClick(View view) {
                    if (view.getId() == R.id.cm_pop_center_cancel) {
                        popWinCenter.dismiss();
                    } else if (view.getId() == R.id.cm_pop_center_confirm) {

                        // Only the confirm button sends the request; cancel just dismisses the
                        // popup.
                        requestBusiness(button);

                        popWinCenter.dismiss();
                    }
                }
            });

        } else if ("1".equals(button.authType)) {
            showPopWinIdentify(1, button, view);

        } else if ("2".equals(button.authType)) {
            showPopWinIdentify(2, button, view);

        } else if ("3".equals(button.authType)) {
            showPopWinIdentify(3, button, view);
        }


    }


    /**
     * 无验证办理
     */
    private void requestBusiness(final Buttons button) {

        CmosLog.d("cardtemplate",
                "无验证办理   " + button.buttonUrl + "  button.serviceSeq" + button.serviceSeq);
        // Posts to buttonUrl with the service sequence and authType. Password, verifyCode and
        // idCard are sent as empty strings because this path has no verification step.
        HttpUtils.build().url(button.buttonUrl)

                .addParam("serviceSeq", button.serviceSeq)
                .addParam("password", "")
                .addParam("verifyCode", "")
                .addParam("idCard", "")
                .addParam("authType", button.authType)

                .onExecuteByPost(new CommCallback<String>() {
                    @Override
                    public void onFailed(Throwable t) {
                        t.printStackTrace();
                        CmosLog.d("cardtemplate", "无验证办理失败!  " + t.getMessage());
                        // The failure toast shows a fixed text and does not include the error
                        // message.
                        Toast.makeText(context, "业务办理失败 ： ", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSucceed(String result) {

                        CmosLog.d("cardtemplate", "无验证办理成功!  " + result);

                        // The raw response string is handed on unparsed.
                        itemClickListener.onCardTemplate(result);
                    }

                });

    }


    /**
     * 显示验证对话框（验证码、身份证、密码）
     */
    private void showPopWinIdentify(int type, final Buttons button, View view) {
        // The type number selects the dialog: 1 for verification code, 2 for ID card, 3 for
        // password. The Builder also receives the button.
        CustomDialog.Builder build = new CustomDialog.Builder(context, type, true, button);
        if (type == 1) {
            build.createVerificationCode().show();
        } else if (type == 2) {
            build.createIDCardDialog().show();
        } else if (type == 3) {
            build.createPasswordDialog().show();
        }

        // The success listener is registered after the dialog is shown, and its result is
        // forwarded the same way requestBusiness forwards a server response.
        build.setSuccessInterListener(new CustomDialog.Builder.successInterListener() {
            @Override
            public void success(String result) {

                CmosLog.d("cardtemplate", "回调成功   ");

                itemClickListener.onCardTemplate(result);
            }
        });

    }
}
