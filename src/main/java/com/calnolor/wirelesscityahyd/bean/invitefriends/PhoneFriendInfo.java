package com.calnolor.wirelesscityahyd.bean.invitefriends;

import java.io.Serializable;

/**
 * A contact of the phone.
 */
public class PhoneFriendInfo implements Serializable {
    private String friendName;
    private String phoneNumber;

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
