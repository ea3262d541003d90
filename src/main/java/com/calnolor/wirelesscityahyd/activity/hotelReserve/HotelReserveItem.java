package com.calnolor.wirelesscityahyd.activity.hotelReserve;

import com.calnolor.wirelesscityahyd.activity.illegalquery.IllegalQueryItem;

/**
 * One hotel booking entry: a portal app entry that may first show its description as a prompt
 * (isPrompt "1").
 */
public class HotelReserveItem extends IllegalQueryItem {
    /**
     * Kept as the string the portal sends.
     */
    public String isPrompt;

    /**
     * This takes IllegalQueryItem's fifteen arguments in their order, with isPrompt added last.
     */
    public HotelReserveItem(String appName, String imageUrl, int linkMode, String links, String isSsoLogin,
            String isNeedLogin, String ssoLoginUrl, String ssoId, String bannerUrl, String webTitle, String isShare,
            String linkApp, String contId, String weiZhangType, String description, String isPrompt) {
        super(appName, imageUrl, linkMode, links, isSsoLogin, isNeedLogin, ssoLoginUrl, ssoId, bannerUrl, webTitle,
                isShare, linkApp, contId, weiZhangType, description);
        this.isPrompt = isPrompt;
    }
}
