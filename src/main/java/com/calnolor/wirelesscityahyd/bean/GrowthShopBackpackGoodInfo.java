/*
 * Models one item in a user's backpack: its id, type, name, gold-bean price, three image
 * references, use state, quantity and expiry, all as nullable strings. Instances move between
 * Android components as a Parcelable. writeToParcel writes the eleven strings in declaration
 * order, and the private Parcel constructor, reached through CREATOR, reads them back in that
 * order. Numeric-looking values such as goldbean_amount and total are not parsed here, so code
 * that reads them must handle null or non-numeric text.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @Description: 背包商品信息
 */
public class GrowthShopBackpackGoodInfo implements Parcelable {
    private String username;//	String	用户名
    private String goods_id;//	String	商品ID
    private String goods_type;//	String	商品类型
    private String goods_name;//	String	商品名称
    /**
     * Held as text; nothing in this class converts it to a number.
     */
    private String goldbean_amount;//	String	和商品对应的金豆价格
    private String homepage_image;//	String	首页图片
    private String eject_image;//	String	弹出图片
    private String preview_image;//	String	预览图片
    private String isuse;//	String	使用状态
    private String total;//	String	商品总数量
    private String expire_time;//	String	失效时间

    /**
     * Starts with every field null; the setters fill it in.
     */
    public GrowthShopBackpackGoodInfo() {//无参构造方法
    }

    /**
     * Must read the same eleven strings, from username through expire_time, in the same order
     * writeToParcel writes them. A mismatch silently shifts values: if the first read were
     * removed, goods_id would receive the username text and each later field the value meant for
     * the one before it.
     */
    private GrowthShopBackpackGoodInfo(Parcel source) {
        username = source.readString();
        goods_id = source.readString();
        goods_type = source.readString();
        goods_name = source.readString();
        goldbean_amount = source.readString();
        homepage_image = source.readString();
        eject_image = source.readString();
        preview_image = source.readString();
        isuse = source.readString();
        total = source.readString();
        expire_time = source.readString();
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_type() {
        return goods_type;
    }

    public void setGoods_type(String goods_type) {
        this.goods_type = goods_type;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoldbean_amount() {
        return goldbean_amount;
    }

    public void setGoldbean_amount(String goldbean_amount) {
        this.goldbean_amount = goldbean_amount;
    }

    public String getHomepage_image() {
        return homepage_image;
    }

    public void setHomepage_image(String homepage_image) {
        this.homepage_image = homepage_image;
    }

    public String getEject_image() {
        return eject_image;
    }

    public void setEject_image(String eject_image) {
        this.eject_image = eject_image;
    }

    public String getPreview_image() {
        return preview_image;
    }

    public void setPreview_image(String preview_image) {
        this.preview_image = preview_image;
    }

    public String getIsuse() {
        return isuse;
    }

    public void setIsuse(String isuse) {
        this.isuse = isuse;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel.writeString handles null, so partly filled items round-trip with the same nulls.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(goods_id);
        dest.writeString(goods_type);
        dest.writeString(goods_name);
        dest.writeString(goldbean_amount);
        dest.writeString(homepage_image);
        dest.writeString(eject_image);
        dest.writeString(preview_image);
        dest.writeString(isuse);
        dest.writeString(total);
        dest.writeString(expire_time);
    }

    /**
     * Framework entry point for unparcelling, for example when items are placed in an Intent or
     * Bundle; newArray returns an array of nulls.
     */
    public static final Creator<GrowthShopBackpackGoodInfo> CREATOR = new Creator<GrowthShopBackpackGoodInfo>() {

        public GrowthShopBackpackGoodInfo createFromParcel(Parcel source) {
            return new GrowthShopBackpackGoodInfo(source);
        }

        public GrowthShopBackpackGoodInfo[] newArray(int size) {
            return new GrowthShopBackpackGoodInfo[size];
        }
    };

    /**
     * Prints every field, with null ones shown as null, for debugging.
     */
    @Override
    public String toString() {
        return "GrowthShopBackpackGoodInfo{" +
                "username='" + username + '\'' +
                ", goods_id='" + goods_id + '\'' +
                ", goods_type='" + goods_type + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", goldbean_amount='" + goldbean_amount + '\'' +
                ", homepage_image='" + homepage_image + '\'' +
                ", eject_image='" + eject_image + '\'' +
                ", preview_image='" + preview_image + '\'' +
                ", isuse='" + isuse + '\'' +
                ", total='" + total + '\'' +
                ", expire_time='" + expire_time + '\'' +
                '}';
    }
}
