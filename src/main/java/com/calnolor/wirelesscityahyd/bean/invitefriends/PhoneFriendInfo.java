/*
 * Holds a contact's name and number. It supports both Java serialization and Android parceling,
 * where writeToParcel and the private Parcel constructor must handle the two fields in the same
 * order.
 */
package com.calnolor.wirelesscityahyd.bean.invitefriends;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A contact of the phone; the invite screens hand lists of them to the invite records as
 * parcelables.
 */
public class PhoneFriendInfo implements Serializable, Parcelable {
    private String friendName;
    private String phoneNumber;

    public PhoneFriendInfo() {
    }

    /**
     * This reads the name and then the number, the same order writeToParcel writes them, and
     * swapping either side would exchange the two values.
     */
    private PhoneFriendInfo(Parcel source) {
        friendName = source.readString();
        phoneNumber = source.readString();
    }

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

    @Override
    public int describeContents() {
        // The value 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (name, then number) must match the read order in the private
        // constructor.
        dest.writeString(friendName);
        dest.writeString(phoneNumber);
    }

    public static final Creator<PhoneFriendInfo> CREATOR = new Creator<PhoneFriendInfo>() {
        @Override
        public PhoneFriendInfo createFromParcel(Parcel source) {
            return new PhoneFriendInfo(source);
        }

        @Override
        public PhoneFriendInfo[] newArray(int size) {
            // Parcelable arrays need this method, and it returns an array whose slots are all
            // null.
            return new PhoneFriendInfo[size];
        }
    };
}
