package com.melvera.cardtemplate.bean;

/**
 * Content to share: a title, body text, an image address and a web page address.
 */
public class ShareBean {

    /**
     * title              分享的标题
     * content            分享的内容
     * imgUrl             分享的图片地址
     * url                分享的网页
     */

    public String title;
    public String content;
    public String imgUrl;
    public String url;
}
