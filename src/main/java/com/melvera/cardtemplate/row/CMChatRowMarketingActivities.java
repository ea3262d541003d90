/*
 * Marketing card row that shows a title, text and cover image taken from CMCardSalesBean.sales. A
 * tap on the bubble opens CMCardHtml5Activity with the sale URL. A long press shows a popup whose
 * share action copies the sales fields into a ShareBean for onShareListener, which CMCardMgr
 * connects to the manager-level listener. onSetUpView stores the sales entry in salesBean, and the
 * long-press handler reads it later.
 */
package com.melvera.cardtemplate.row;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvera.cardtemplate.R;
import com.melvera.cardtemplate.bean.CMCardBase;
import com.melvera.cardtemplate.bean.CMCardSalesBean;
import com.melvera.cardtemplate.bean.ShareBean;
import com.melvera.cardtemplate.ui.CMCardHtml5Activity;
import com.melvera.cardtemplate.views.PopupWinView;
import com.melvera.cmallmedialib.utils.glide.CMGlide;
import com.melvera.cmallmedialib.utils.glide.request.CMRequestOptions;

/**
 * 营销活动卡片
 *
 */
public class CMChatRowMarketingActivities extends CMChatBaseRow {

    private TextView title_txt;
    private TextView content_txt;
    private ImageView imageView;
    /**
     * Assigned during the base constructor through onSetUpView; it has no initializer because one
     * would reset it to null once this constructor resumes.
     */
    private CMCardSalesBean.Sales salesBean;

    public CMChatRowMarketingActivities(Context context, CMCardBase cmCardBase) {
        super(context, cmCardBase);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(R.layout.cm_row_marketing_activites, this);
    }

    @Override
    protected void onFindViewById() {
        // Must be set here so the base class wires the tap to onBubbleClick right after this hook
        // returns.
        bubbleLayout = (View) findViewById(R.id.bubble);
        title_txt = (TextView) findViewById(R.id.cm_row_txt_marketing_title);
        content_txt = (TextView) findViewById(R.id.cm_row_txt_marketing_content);
        imageView = (ImageView) findViewById(R.id.cm_row_txt_marketing_cover);
        bubbleLayout.setOnLongClickListener(new OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // A new popup is built on each long press and dismissed by its own share action.
                final PopupWinView popupWinView = new PopupWinView(context);
                popupWinView.setOnPopClickEvent(new PopupWinView.PopClickEvent() {
                    @Override
                    public void onShareClick() {
                        // Sends nothing when there is no sales data or no listener, but the popup
                        // is dismissed either way.
                        if (salesBean != null && onShareListener != null) {
                            ShareBean bean = new ShareBean();
                            bean.title = salesBean.title;
                            bean.content = salesBean.content;
                            bean.url = salesBean.saleUrl;
                            bean.imgUrl = salesBean.img;
                            onShareListener.share(bean);
                        }
                        popupWinView.dismiss();
                    }
                });
                popupWinView.show(bubbleLayout);
                // Returning true consumes the long press, so the click handler does not also open
                // the page.
                return true;
            }
        });
    }

    @Override
    protected void onUpdateView() {

    }

    @Override
    protected void onSetUpView() {
        if (null != cmCardBase) {
            // CMCardMgr deserialized this card as CMCardBase<CMCardSalesBean>; another content
            // type would fail this cast.
            CMCardSalesBean cardSalesBean = (CMCardSalesBean) cmCardBase.cardContent;
            if (null != cardSalesBean && null != cardSalesBean.sales) {
                salesBean = cardSalesBean.sales;
                title_txt.setText(cardSalesBean.sales.title);
                content_txt.setText(cardSalesBean.sales.content);
                //加载显示图片
                CMRequestOptions options = CMRequestOptions.overrideOf(90,120)
                        .placeholder(R.drawable.mp_default_image)     //图片加载出来前，显示的图片
                        .error(R.drawable.mp_default_image)          //图片加载失败后，显示的图片
                        .centerCrop();
                // The image is requested at 90 by 120 and center-cropped, and the default image
                // shows while loading and after a failure.
                CMGlide.with(CMChatRowMarketingActivities.this).load(cardSalesBean.sales.img).apply(options).into(imageView);
            }
        }
    }

    @Override
    protected void onBubbleClick() {

        //点击进入html页面
        CMCardSalesBean cardSalesBean = null == cmCardBase ? null : (CMCardSalesBean) cmCardBase.cardContent;
        // Without a non-empty saleUrl the tap does nothing.
        if (null != cardSalesBean && null != cardSalesBean.sales && !TextUtils.isEmpty(cardSalesBean.sales.saleUrl)) {
            Intent intent = new Intent(context, CMCardHtml5Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", cardSalesBean.sales.saleUrl);
            // The URL is nested in a Bundle under "bundle", so the receiver must read that bundle
            // first and then its "url" string.
            intent.putExtra("bundle", bundle);
            // context is an Activity, as the base constructor requires, so no new-task flag is
            // needed.
            context.startActivity(intent);
        }
    }
}
