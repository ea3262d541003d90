/*
 * Holds an id and a value string and can travel either as Serializable or as Parcelable. The
 * parcel form writes id and then value, and the private constructor reads them back in that order;
 * CREATOR rebuilds single objects and arrays from parcels.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A recharge amount or account type of a game; the recharge screens hand lists of them to the
 * picker screens as parcelables.
 */
public class GameMoneyInfo implements Serializable, Parcelable {
    private String id;
    private String value;

    public GameMoneyInfo() {
    }

    /**
     * Reads in the order writeToParcel writes; swapping either side would put the id into value
     * and the value into id.
     */
    private GameMoneyInfo(Parcel source) {
        id = source.readString();
        value = source.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(value);
    }

    public static final Creator<GameMoneyInfo> CREATOR = new Creator<GameMoneyInfo>() {
        @Override
        public GameMoneyInfo createFromParcel(Parcel source) {
            return new GameMoneyInfo(source);
        }

        @Override
        public GameMoneyInfo[] newArray(int size) {
            return new GameMoneyInfo[size];
        }
    };
}
