/*
 * Describes one shop item with its images, award id, times, gold-bean amount, name, type, display
 * flags, price text, remark and sort key, plus a list of GrowthDaoJvPropertyBean attributes.
 * Values are set through setters and moved between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor, reached through CREATOR, handle the same
 * seventeen string fields in the same order. Changing one of them therefore means changing the
 * other at the same position.
 */
package com.calnolor.wirelesscityahyd.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @Description: 商店商品信息
 */
public class GrowthShopGoodInfo implements Parcelable {
    private String animationImage;//String用于表情的动画url
    private String awardID;//String用于发放商品的id
    private String createTime;//String创建时间
    private String ejectImage;//String用于弹出
    private String expireTime;//String失效时间
    /**
     * Kept as text; nothing in this class converts it to a number, so null or non-numeric values
     * reach whatever reads it.
     */
    private String goldBeanAmount;//String金豆数量
    private String goodsName;//String商品名称
    private String goodsType;//String商品类型
    private String homePageImage;//String首页图片
    private String id;//StringId
    private String isInitial;//String是否是购物系统初始数据
    private String personType;//String自身类别和用户购买类型的对应关系|自身类别
    private String previewImage;//String预览图
    private String priceDesc;//String价格描述
    private String remark;//String备注
    private String sort;//String排序
    private String isBuy;//String用于记录是否购买
    /**
     * Not read or written by the Parcel methods. It stays null until setGoodsAttrList is called,
     * and a copy created through CREATOR also starts with it null.
     */
    private List<GrowthDaoJvPropertyBean> goodsAttrList;

    /**
     * All fields, including goodsAttrList, stay null until set.
     */
    public GrowthShopGoodInfo() {//无参构造方法
    }

    /**
     * Reads seventeen strings, from animationImage through isBuy, in the order writeToParcel
     * writes them. The order, not the names, decides which value lands where, so both methods must
     * be edited together.
     */
    private GrowthShopGoodInfo(Parcel source) {
        animationImage = source.readString();
        awardID = source.readString();
        createTime = source.readString();
        ejectImage = source.readString();
        expireTime = source.readString();
        goldBeanAmount = source.readString();
        goodsName = source.readString();
        goodsType = source.readString();
        homePageImage = source.readString();
        id = source.readString();
        isInitial = source.readString();
        personType = source.readString();
        previewImage = source.readString();
        priceDesc = source.readString();
        remark = source.readString();
        sort = source.readString();
        isBuy = source.readString();
    }

    public String getAnimationImage() {
        return animationImage;
    }

    public void setAnimationImage(String animationImage) {
        this.animationImage = animationImage;
    }

    public String getAwardID() {
        return awardID;
    }

    public void setAwardID(String awardID) {
        this.awardID = awardID;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getEjectImage() {
        return ejectImage;
    }

    public void setEjectImage(String ejectImage) {
        this.ejectImage = ejectImage;
    }

    public String getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public String getGoldBeanAmount() {
        return goldBeanAmount;
    }

    public void setGoldBeanAmount(String goldBeanAmount) {
        this.goldBeanAmount = goldBeanAmount;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getHomePageImage() {
        return homePageImage;
    }

    public void setHomePageImage(String homePageImage) {
        this.homePageImage = homePageImage;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsInitial() {
        return isInitial;
    }

    public void setIsInitial(String isInitial) {
        this.isInitial = isInitial;
    }

    public String getPersonType() {
        return personType;
    }

    public void setPersonType(String personType) {
        this.personType = personType;
    }

    public String getPreviewImage() {
        return previewImage;
    }

    public void setPreviewImage(String previewImage) {
        this.previewImage = previewImage;
    }

    public String getPriceDesc() {
        return priceDesc;
    }

    public void setPriceDesc(String priceDesc) {
        this.priceDesc = priceDesc;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public void setIsBuy(String isBuy) {
        this.isBuy = isBuy;
    }

    /**
     * Returns the stored list itself, not a copy, so edits made through it change this item's
     * attributes.
     */
    public List<GrowthDaoJvPropertyBean> getGoodsAttrList() {
        return goodsAttrList;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through this object.
     */
    public void setGoodsAttrList(List<GrowthDaoJvPropertyBean> goodsAttrList) {
        this.goodsAttrList = goodsAttrList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes seventeen strings, nulls allowed, ending with isBuy. A new string field must be
     * written at the same position that the constructor reads it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(animationImage);
        dest.writeString(awardID);
        dest.writeString(createTime);
        dest.writeString(ejectImage);
        dest.writeString(expireTime);
        dest.writeString(goldBeanAmount);
        dest.writeString(goodsName);
        dest.writeString(goodsType);
        dest.writeString(homePageImage);
        dest.writeString(id);
        dest.writeString(isInitial);
        dest.writeString(personType);
        dest.writeString(previewImage);
        dest.writeString(priceDesc);
        dest.writeString(remark);
        dest.writeString(sort);
        dest.writeString(isBuy);
    }

    /**
     * Static field that Android finds by name; createFromParcel delegates to the private
     * constructor, and newArray returns an array of nulls.
     */
    public static final Creator<GrowthShopGoodInfo> CREATOR = new Creator<GrowthShopGoodInfo>() {

        public GrowthShopGoodInfo createFromParcel(Parcel source) {
            return new GrowthShopGoodInfo(source);
        }

        public GrowthShopGoodInfo[] newArray(int size) {
            return new GrowthShopGoodInfo[size];
        }
    };

    /**
     * Lists the seventeen string fields but not goodsAttrList.
     */
    @Override
    public String toString() {
        return "GrowthShopGoodInfo{" +
                ", animationImage='" + animationImage + '\'' +
                ", awardID='" + awardID + '\'' +
                ", createTime='" + createTime + '\'' +
                ", ejectImage='" + ejectImage + '\'' +
                ", expireTime='" + expireTime + '\'' +
                ", goldBeanAmount='" + goldBeanAmount + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsType='" + goodsType + '\'' +
                ", homePageImage='" + homePageImage + '\'' +
                ", id='" + id + '\'' +
                ", isInitial='" + isInitial + '\'' +
                ", personType='" + personType + '\'' +
                ", previewImage='" + previewImage + '\'' +
                ", priceDesc='" + priceDesc + '\'' +
                ", remark='" + remark + '\'' +
                ", sort='" + sort + '\'' +
                ", isBuy='" + isBuy + '\'' +
                '}';
    }
}
