/*
 * Holds one labelled entry of a bill detail as five strings and lets it travel between Android
 * components as a Parcelable. writeToParcel and the private Parcel constructor move the fields in
 * the same fixed order: name, value, orderNum, isCopy, isShow. That order is the only thing that
 * matches them up, so any added field must go at the same position in both.
 */
package com.calnolor.wirelesscityahyd.bean.billdetail;

import android.os.Parcel;
import android.os.Parcelable;

public class BillDetailInfo implements Parcelable {


    private String  name       ;
    private String  value       ;
    private String  orderNum       ;
    private String  isCopy       ;
    private String  isShow       ;

    public BillDetailInfo() {
    }

    /**
     * Reads the strings back in the order writeToParcel wrote them; a null string written there
     * comes back as null.
     */
    private BillDetailInfo(Parcel in) {
        name = in.readString();
        value = in.readString();
        orderNum = in.readString();
        isCopy = in.readString();
        isShow = in.readString();

    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays from a Parcel; a
     * Parcelable class without it cannot be unparcelled.
     */
    public static final Parcelable.Creator<BillDetailInfo> CREATOR = new Parcelable.Creator<BillDetailInfo>() {
        @Override
        public BillDetailInfo createFromParcel(Parcel in) {
            return new BillDetailInfo(in);
        }

        @Override
        public BillDetailInfo[] newArray(int size) {
            return new BillDetailInfo[size];
        }
    };

    /**
     * The upper-case accessor names map to lower-case fields, for example setORDERNUM writes
     * orderNum.
     */
    public String getNAME() {
        return name;
    }

    public void setNAME(String NAME) {
        this.name = NAME;
    }

    public String getVALUE() {
        return value;
    }

    public void setVALUE(String VALUE) {
        this.value = VALUE;
    }

    public String getORDERNUM() {
        return orderNum;
    }

    public void setORDERNUM(String no) {
        this.orderNum = no;
    }

    public String getISCOPY() {
        return isCopy;
    }

    public void setISCOPY(String ISCOPY) {
        this.isCopy = ISCOPY;
    }

    public String getISSHOW() {
        return isShow;
    }

    public void setISSHOW(String ISSHOW) {
        this.isShow = ISSHOW;
    }

    @Override
    public String toString() {
        return "BillDetailInfo{" +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", orderNum='" + orderNum + '\'' +
                ", isCopy='" + isCopy + '\'' +
                ", isShow='" + isShow + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(value);
        dest.writeString(orderNum);
        dest.writeString(isCopy);
        dest.writeString(isShow);
    }
}
