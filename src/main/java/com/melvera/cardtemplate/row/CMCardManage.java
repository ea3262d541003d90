/*
 * Abstract entry point that turns card JSON into a View and holds the share callback that card
 * rows forward to. getInstance returns a single CMCardMgr, created the first time the holder class
 * is loaded, which happens on the first getInstance call.
 */
package com.melvera.cardtemplate.row;

import android.content.Context;
import android.view.View;

import com.melvera.cardtemplate.bean.ShareBean;

/**
 * <p>CMCardManage </p>
 *
 */
public abstract class CMCardManage {

    /**
     * Read by CMCardMgr each time a marketing card is shared, so a listener set after a card is
     * built still receives its shares.
     */
    protected OnShareListener onShareListener;

    public static CMCardManage getInstance() {
        return CMCardManage.ICardHolder.instance;
    }

    /**
     * 通过卡片的json数据生成卡片的view
     *
     * @param context 上下文
     */
    public abstract View getCardByJson(Context context, String source);

    /**
     * 设置分享卡片的回调
     */
    public void setOnShareListener(OnShareListener onShareListener) {
        this.onShareListener = onShareListener;
    }

    /**
     * 分享卡片的回调接口
     */
    public interface OnShareListener {
        void share(ShareBean bean);
    }


    private static class ICardHolder {
        private static CMCardMgr instance = new CMCardMgr();
    }
}
