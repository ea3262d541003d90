/*
 * Holds eighteen string values in a mutable bean that can travel inside an Android Parcel.
 * writeToParcel writes the fields one after another in a fixed order. The private Parcel
 * constructor, reached only through CREATOR.createFromParcel, reads them back in that same order.
 * Getters and setters only read and assign the fields, with no checks or conversion. toString
 * joins every field into one text for logging.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessOfflineDetailMoreInfo implements Parcelable{
    private String address;
    private String city;
    private String contactInfo;
    private String createTime;
    private String des;
    private String hitRank;
    /**
     * lat and lon are kept as plain strings. Nothing in this class parses them or checks their
     * range, so any text, empty or null, passes through a setter or a Parcel unchanged.
     */
    private String lat;
    private String lon;
    private String manualRank;
    private String merId;
    private String pic;
    private String remark;
    private String shopCode;
    private String shopId;
    private String shopName;
    private String smallPic;
    private String tradingArea;
    private String type;

    public BusinessOfflineDetailMoreInfo() {
    }

    /**
     * The reads must run in exactly the order writeToParcel writes, because a Parcel stores values
     * by position, not by name. If the lat and lon reads were swapped, for example, the longitude
     * written from lon would land in lat. A new field therefore needs a read here at the same
     * place as its write below, or every later field shifts by one.
     */
    private BusinessOfflineDetailMoreInfo(Parcel in) {
        this.address = in.readString();
        this.city = in.readString();
        this.contactInfo = in.readString();
        this.createTime = in.readString();
        this.des = in.readString();
        this.hitRank = in.readString();
        this.lat = in.readString();
        this.lon = in.readString();
        this.manualRank = in.readString();
        this.merId = in.readString();
        this.pic = in.readString();
        this.remark = in.readString();
        this.shopCode = in.readString();
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.smallPic = in.readString();
        this.tradingArea = in.readString();
        this.type = in.readString();
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getHitRank() {
        return hitRank;
    }

    public void setHitRank(String hitRank) {
        this.hitRank = hitRank;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getManualRank() {
        return manualRank;
    }

    public void setManualRank(String manualRank) {
        this.manualRank = manualRank;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getMerId() {
        return merId;
    }

    public void setMerId(String merId) {
        this.merId = merId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getShopCode() {
        return shopCode;
    }

    public void setShopCode(String shopCode) {
        this.shopCode = shopCode;
    }

    public String getShopId() {
        return shopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getSmallPic() {
        return smallPic;
    }

    public void setSmallPic(String smallPic) {
        this.smallPic = smallPic;
    }

    public String getTradingArea() {
        return tradingArea;
    }

    public void setTradingArea(String tradingArea) {
        this.tradingArea = tradingArea;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The result is the class name and an opening brace, then one ", name='value'" piece per
        // field, then a closing brace. Null fields print as null inside the quotes, so a fresh
        // object gives address='null' and so on.
        return "BusinessOfflineDetailMoreInfo{" +
                ", address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", contactInfo='" + contactInfo + '\'' +
                ", createTime='" + createTime + '\'' +
                ", des='" + des + '\'' +
                ", hitRank='" + hitRank + '\'' +
                ", lat='" + lat + '\'' +
                ", lon='" + lon + '\'' +
                ", manualRank='" + manualRank + '\'' +
                ", merId='" + merId + '\'' +
                ", pic='" + pic + '\'' +
                ", remark='" + remark + '\'' +
                ", shopCode='" + shopCode + '\'' +
                ", shopId='" + shopId + '\'' +
                ", shopName='" + shopName + '\'' +
                ", smallPic='" + smallPic + '\'' +
                ", tradingArea='" + tradingArea + '\'' +
                ", type='" + type + '\'' +
                '}';
    }

    /**
     * Returns 0 because only strings are written and no file descriptors go into the Parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * The flags argument i is not used. Each field goes through writeString, which also accepts
     * null and gives null back on readString, so unset fields survive a round trip as null.
     */
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.address);
        parcel.writeString(this.city);
        parcel.writeString(this.contactInfo);
        parcel.writeString(this.createTime);
        parcel.writeString(this.des);
        parcel.writeString(this.hitRank);
        parcel.writeString(this.lat);
        parcel.writeString(this.lon);
        parcel.writeString(this.manualRank);
        parcel.writeString(this.merId);
        parcel.writeString(this.pic);
        parcel.writeString(this.remark);
        parcel.writeString(this.shopCode);
        parcel.writeString(this.shopId);
        parcel.writeString(this.shopName);
        parcel.writeString(this.smallPic);
        parcel.writeString(this.tradingArea);
        parcel.writeString(this.type);
    }

    /**
     * The Android Parcelable contract needs this static CREATOR to rebuild objects.
     * createFromParcel hands the Parcel to the private constructor, and newArray returns an array
     * of the requested size filled with nulls.
     */
    public static final Creator<BusinessOfflineDetailMoreInfo> CREATOR = new Creator<BusinessOfflineDetailMoreInfo>() {
        @Override
        public BusinessOfflineDetailMoreInfo createFromParcel(Parcel in) {
            return new BusinessOfflineDetailMoreInfo(in);
        }

        @Override
        public BusinessOfflineDetailMoreInfo[] newArray(int size) {
            return new BusinessOfflineDetailMoreInfo[size];
        }
    };
}
