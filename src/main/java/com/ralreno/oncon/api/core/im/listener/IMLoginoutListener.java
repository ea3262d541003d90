/*
 * Callback contract for an outcome: onSuccess on success, otherwise onError with one of six
 * ERRORCODE categories (network, missing account info, connection, generic, account format,
 * password format) and a message.
 */
package com.ralreno.oncon.api.core.im.listener;

public interface IMLoginoutListener {
    enum ERRORCODE {
        /**
         * 亲，您的网络不给力啊，请检查网络设置
         */
        NO_NETWORK,
        /**
         * 亲，您的账户信息好像不全啊（{0}）
         */
        ACCOUNT_MISSINFO,
        /**
         * 亲，连不上服务器啊。
         */
        CONNECT_FAIL,
        /**
         * 亲，发生错误啦
         */
        ERROR,
        /**
         * 亲，您的手机号码呢，您的手机号码格式似乎有问题
         */
        ACCOUNT_FORMAT_ERROR,
        /**
         * 亲，您的密码似乎有问题啊
         */
        PASSWD_FORMAT_ERROR;
    }

    /**
     * msg carries the text that goes with code; the ACCOUNT_MISSINFO description has a {0} slot
     * for detail.
     */
    void onError(ERRORCODE code, String msg);

    void onSuccess();
}
