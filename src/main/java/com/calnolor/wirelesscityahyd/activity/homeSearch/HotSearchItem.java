package com.calnolor.wirelesscityahyd.activity.homeSearch;

/**
 * A hot search key: the word shown on the search screen and the entry that it opens.
 */
public class HotSearchItem extends SearchItem {
    /**
     * The search word itself. The other fields decide what opening it does.
     */
    public String keyName;

    /**
     * keyName comes first. The rest follow SearchItem's constructor order.
     */
    public HotSearchItem(String keyName, int linkMode, String links, String isSSOLogin, String isNeedLogin,
            String ssoLoginUrl, String ssoId, String bannerUrl, String webTitle, String isShare, String linkApp,
            String contentId, String contentName, String dataObjectType, String dataType, String imgUrl, int imgWidth,
            int imgHeight, int mode, String elecCouponId) {
        super(linkMode, links, isSSOLogin, isNeedLogin, ssoLoginUrl, ssoId, bannerUrl, webTitle, isShare, linkApp,
                contentId, contentName, dataObjectType, dataType, imgUrl, imgWidth, imgHeight, mode, elecCouponId);
        this.keyName = keyName;
    }
}
