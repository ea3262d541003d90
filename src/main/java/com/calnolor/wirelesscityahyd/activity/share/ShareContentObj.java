/*
 * Serializable holder for the text, URL and image path of each share target, passed to
 * BaiduShareSelectPopupWindow as the "ShareContentObj" intent extra. Every field starts as "", so
 * an unset value reads as an empty string rather than null unless a setter is given null.
 */
package com.calnolor.wirelesscityahyd.activity.share;

import java.io.Serializable;

public class ShareContentObj implements Serializable {
    /**
     * The share screen reads only sinaShareImagePath from this group, to cache that image; WeChat
     * messages take nothing from it.
     */
    private String sinaShareText = "";
    private String sinaShareUrl = "";
    private String sinaShareImagePath = "";

    /**
     * A Moments share uses pyqShareText as both message title and description.
     */
    private String pyqShareText = "";
    private String pyqShareUrl = "";
    private String pyqShareImagePath = "";

    /**
     * Title of a friend-chat share; fillDefaultShareContent sets it from the screen's default
     * title.
     */
    private String shareTile = "";
    private String shareUrl = "";

    /**
     * A friend-chat share takes its description, URL and cached thumbnail from this group.
     */
    private String wxhyShareText = "";
    private String wxhyShareUrl = "";
    private String wxhyShareImagePath = "";

    /**
     * 获取新浪微博分享文本
     * @return
     */
    public String getSinaShareText() {
        return sinaShareText;
    }

    public void setSinaShareText(String sinaShareText) {
        this.sinaShareText = sinaShareText;
    }

    public String getSinaShareUrl() {
        return sinaShareUrl;
    }

    public void setSinaShareUrl(String sinaShareUrl) {
        this.sinaShareUrl = sinaShareUrl;
    }

    public String getSinaShareImagePath() {
        return sinaShareImagePath;
    }

    public void setSinaShareImagePath(String sinaShareImagePath) {
        this.sinaShareImagePath = sinaShareImagePath;
    }

    /**
     * 获取微信朋友圈分享文本
     * @return
     */
    public String getPyqShareText() {
        return pyqShareText;
    }

    public void setPyqShareText(String pyqShareText) {
        this.pyqShareText = pyqShareText;
    }

    public String getPyqShareUrl() {
        return pyqShareUrl;
    }

    public void setPyqShareUrl(String pyqShareUrl) {
        this.pyqShareUrl = pyqShareUrl;
    }

    public String getPyqShareImagePath() {
        return pyqShareImagePath;
    }

    public void setPyqShareImagePath(String pyqShareImagePath) {
        this.pyqShareImagePath = pyqShareImagePath;
    }

    public String getShareTile() {
        return shareTile;
    }

    public void setShareTile(String shareTile) {
        this.shareTile = shareTile;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getWxhyShareText() {
        return wxhyShareText;
    }

    public void setWxhyShareText(String wxhyShareText) {
        this.wxhyShareText = wxhyShareText;
    }

    public String getWxhyShareUrl() {
        return wxhyShareUrl;
    }

    public void setWxhyShareUrl(String wxhyShareUrl) {
        this.wxhyShareUrl = wxhyShareUrl;
    }

    public String getWxhyShareImagePath() {
        return wxhyShareImagePath;
    }

    public void setWxhyShareImagePath(String wxhyShareImagePath) {
        this.wxhyShareImagePath = wxhyShareImagePath;
    }
}
