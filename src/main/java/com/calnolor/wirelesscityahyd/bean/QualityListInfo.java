/*
 * Holds one product-list entry as thirteen text fields and can be passed between Android
 * components as a Parcelable. writeToParcel writes every field as a String in a fixed order, and
 * the private Parcel constructor, reached through CREATOR, reads them back in that same order.
 * That order follows the long constructor's parameters, not the field declarations, so direction
 * and coupontype swap places compared with the field list. Any new field must be added at the same
 * position in both methods, or every later value lands in the wrong field.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 商品列表详情
 */

public class QualityListInfo implements Parcelable {
    private String activityid;//活动ID
    private String couponname;//商品名称
    private String direction;//活动链接
    private String coupontype;//优惠券类型
    private String expiredate;//过期时间
    private String merchantname;//商户名称
    private String numofsold;//销售数量
    private String picture;//图片路径
    private String pictureremark;//图片备注
    /**
     * price and realprice are text, so comparing or summing them needs parsing by the caller.
     */
    private String price;//金额
    private String realprice;//活动价格
    private String remark;//活动简介
    private String storedetail;

    // The arguments are not stored; all fields stay null.
    public QualityListInfo(String activityid, String couponname, String coupontype, String direction, String expiredate, String merchantname, String numofsold, String picture, String pictureremark, String price, String realprice, String remark, String storedetail) {
    }

    /**
     * Leaves every field null; values come from the setters.
     */
    public QualityListInfo() {
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them. A Parcel carries no field
     * names, so position alone decides which value lands where.
     */
    private QualityListInfo(Parcel in) {
        activityid = in.readString();
        couponname = in.readString();
        coupontype = in.readString();
        direction = in.readString();
        expiredate = in.readString();
        merchantname = in.readString();
        numofsold = in.readString();
        picture = in.readString();
        pictureremark = in.readString();
        price = in.readString();
        realprice = in.readString();
        remark = in.readString();
        storedetail = in.readString();
    }

    /**
     * Android looks up this public static final field named CREATOR to rebuild the object from a
     * Parcel; renaming it or making it non-static makes unmarshalling fail.
     */
    public static final Creator<QualityListInfo> CREATOR = new Creator<QualityListInfo>() {
        @Override
        public QualityListInfo createFromParcel(Parcel in) {
            return new QualityListInfo(in);
        }

        // Returns an array of the given size filled with nulls, used when a typed array of these
        // objects is unparcelled.
        @Override
        public QualityListInfo[] newArray(int size) {
            return new QualityListInfo[size];
        }
    };

    public String getActivityid() {
        return activityid;
    }

    public void setActivityid(String activityid) {
        this.activityid = activityid;
    }

    public String getCouponname() {
        return couponname;
    }

    public void setCouponname(String couponname) {
        this.couponname = couponname;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getCoupontype() {
        return coupontype;
    }

    public void setCoupontype(String coupontype) {
        this.coupontype = coupontype;
    }

    public String getExpiredate() {
        return expiredate;
    }

    public void setExpiredate(String expiredate) {
        this.expiredate = expiredate;
    }

    public String getMerchantname() {
        return merchantname;
    }

    public void setMerchantname(String merchantname) {
        this.merchantname = merchantname;
    }

    public String getNumofsold() {
        return numofsold;
    }

    public void setNumofsold(String numofsold) {
        this.numofsold = numofsold;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPictureremark() {
        return pictureremark;
    }

    public void setPictureremark(String pictureremark) {
        this.pictureremark = pictureremark;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getRealprice() {
        return realprice;
    }

    public void setRealprice(String realprice) {
        this.realprice = realprice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStoredetail() {
        return storedetail;
    }

    public void setStoredetail(String storedetail) {
        this.storedetail = storedetail;
    }

    /**
     * Lists the fields in parcel order rather than declaration order, each single-quoted, so a
     * null shows as 'null'.
     */
    @Override
    public String toString() {
        return "QualityListInfo{" +
                "activityid='" + activityid + '\'' +
                ", couponname='" + couponname + '\'' +
                ", coupontype='" + coupontype + '\'' +
                ", direction='" + direction + '\'' +
                ", expiredate='" + expiredate + '\'' +
                ", merchantname='" + merchantname + '\'' +
                ", numofsold='" + numofsold + '\'' +
                ", picture='" + picture + '\'' +
                ", pictureremark='" + pictureremark + '\'' +
                ", price='" + price + '\'' +
                ", realprice='" + realprice + '\'' +
                ", remark='" + remark + '\'' +
                ", storedetail='" + storedetail + '\'' +
                '}';
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not read. writeString accepts null and the matching readString returns null for it,
     * so unset fields survive the round trip as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(activityid);
        dest.writeString(couponname);
        dest.writeString(coupontype);
        dest.writeString(direction);
        dest.writeString(expiredate);
        dest.writeString(merchantname);
        dest.writeString(numofsold);
        dest.writeString(picture);
        dest.writeString(pictureremark);
        dest.writeString(price);
        dest.writeString(realprice);
        dest.writeString(remark);
        dest.writeString(storedetail);
    }
}
